package pdgf.common;

/**
 * Switches given to the program as Java system properties.
 */
public final class PDGFProperties {

    private PDGFProperties() {
    }

    /**
     * @return the boolean value of the Java system property, or defaultValue when it is not set
     */
    public static boolean getSystemProperty(String name, boolean defaultValue) {
        // an empty name can't be a system property (System.getProperty rejects it)
        if (name == null || name.isEmpty()) {
            return defaultValue;
        }
        String value = System.getProperty(name);
        // Trimmed, so " true " counts; any other text, in any case, gives false, not the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
