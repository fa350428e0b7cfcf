package pdgf.common.jmx;

/**
 * Keeps the exceptions of a run for a later dump.
 */
public final class PDGFDebugger {

    private PDGFDebugger() {
    }

    public static void addException(Exception e, Object source) {
        throw new UnsupportedOperationException("not written");
    }

    public static String fullDump() {
        throw new UnsupportedOperationException("not written");
    }
}
