package pdgf.common.jmx;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the exceptions of a run for a later dump.
 */
public final class PDGFDebugger {

    /**
     * Every access holds its lock; each entry has e at 0 and its source at 1, and entries are
     * never removed.
     */
    private static final List<Object[]> EXCEPTIONS = new ArrayList<Object[]>();

    private PDGFDebugger() {
    }

    /**
     * Keeps e and the object that caught it.
     */
    public static void addException(Exception e, Object source) {
        synchronized (EXCEPTIONS) {
            EXCEPTIONS.add(new Object[] { e, source });
        }
    }

    /**
     * @return every kept exception with its source class and stack trace
     */
    public static String fullDump() {
        StringWriter out = new StringWriter();
        PrintWriter pw = new PrintWriter(out);
        synchronized (EXCEPTIONS) {
            for (Object[] entry : EXCEPTIONS) {
                // Prints the source's class name, not the source itself; a null source shows as
                // unknown.
                pw.println("source: " + (entry[1] == null ? "unknown" : entry[1].getClass().getName()));
                ((Exception) entry[0]).printStackTrace(pw);
            }
        }
        // Flushed before reading, so the StringWriter holds all the printed text.
        pw.flush();
        return out.toString();
    }
}
