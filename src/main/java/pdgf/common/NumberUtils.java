package pdgf.common;

/**
 * Formatting and small calculations on numbers.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    public static String formatTime(long milliseconds) {
        throw new UnsupportedOperationException("not written");
    }

    public static String formatNanoTime(long nanoseconds) {
        throw new UnsupportedOperationException("not written");
    }

    public static String formatBytes(long bytes) {
        throw new UnsupportedOperationException("not written");
    }

    public static String formatBytesPerMillisecond(long milliseconds, long bytes) {
        throw new UnsupportedOperationException("not written");
    }

    /** @return both shorts in one int, high in the upper half */
    public static int pack(short high, short low) {
        throw new UnsupportedOperationException("not written");
    }

    public static double roundDoubleFastHalfUp(double value, int decimals) {
        throw new UnsupportedOperationException("not written");
    }

    public static boolean compareDoubleWithPrecision(double a, double b) {
        throw new UnsupportedOperationException("not written");
    }
}
