package pdgf.common;

/**
 * Switches given to the program as Java system properties.
 */
public final class PDGFProperties {

    private PDGFProperties() {
    }

    public static boolean getSystemProperty(String name, boolean defaultValue) {
        throw new UnsupportedOperationException("not written");
    }
}
