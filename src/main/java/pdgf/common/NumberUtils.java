package pdgf.common;

import java.util.Locale;

/**
 * Formatting and small calculations on numbers.
 */
public final class NumberUtils {

    /** two doubles closer than this are equal for {@link #compareDoubleWithPrecision(double, double)} */
    private static final double EPSILON = 1e-9;
    private static final String[] BYTE_UNITS = { "B", "KiB", "MiB", "GiB", "TiB", "PiB", "EiB" };
    /**
     * Milliseconds per day, hour, minute, second and millisecond, largest first; must stay aligned
     * with TIME_UNIT_NAMES.
     */
    private static final long[] TIME_UNITS = { 86400000L, 3600000L, 60000L, 1000L, 1L };
    private static final String[] TIME_UNIT_NAMES = { "d", "h", "min", "s", "ms" };

    private NumberUtils() {
    }

    /**
     * @return the time as its non-zero parts, e.g. "1h 2min 3s 4ms"; "0ms" for 0
     */
    public static String formatTime(long milliseconds) {
        if (milliseconds < 0) {
            return "-" + formatTime(-milliseconds);
        }
        StringBuilder sb = new StringBuilder();
        long rest = milliseconds;
        for (int i = 0; i < TIME_UNITS.length; i++) {
            // Largest unit first: 3723004 ms gives 1h with 123004 left, then 2min, 3s and 4ms.
            long n = rest / TIME_UNITS[i];
            rest %= TIME_UNITS[i];
            if (n > 0) {
                sb.append(sb.length() > 0 ? " " : "").append(n).append(TIME_UNIT_NAMES[i]);
            }
        }
        return sb.length() == 0 ? "0ms" : sb.toString();
    }

    /**
     * @return the time as {@link #formatTime(long)} does, or in ns when it is below one millisecond
     */
    public static String formatNanoTime(long nanoseconds) {
        // Below one millisecond, of either sign, the raw ns are printed; above that the
        // sub-millisecond rest is truncated, e.g. 1500000 ns gives 1ms.
        if (Math.abs(nanoseconds) < 1000000L) {
            return nanoseconds + "ns";
        }
        return formatTime(nanoseconds / 1000000L);
    }

    /**
     * @return the size in the largest binary unit that keeps it at or above 1, e.g. "1.50 KiB"; "512 B"
     */
    public static String formatBytes(long bytes) {
        double value = bytes;
        int unit = 0;
        // Stops at EiB, the last unit; e.g. 1536 bytes gives 1.50 KiB.
        while (Math.abs(value) >= 1024 && unit < BYTE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Plain bytes print without decimals, e.g. 512 B.
        if (unit == 0) {
            return bytes + " B";
        }
        // Locale.ROOT keeps the decimal point a '.' whatever the default locale is.
        return String.format(Locale.ROOT, "%.2f %s", value, BYTE_UNITS[unit]);
    }

    /**
     * @return the throughput per second of bytes written in the given milliseconds, e.g. "1.00 MiB/s"
     */
    public static String formatBytesPerMillisecond(long milliseconds, long bytes) {
        // 0 ms counts as 1 to avoid dividing by zero; e.g. 1048576 bytes in 1000 ms gives 1.00
        // MiB/s.
        return formatBytes((long) (bytes * 1000.0 / Math.max(1L, milliseconds))) + "/s";
    }

    /** @return both shorts in one int, high in the upper half */
    public static int pack(short high, short low) {
        // low is masked so a negative low's sign bits don't overwrite the high half; e.g. high 1
        // and low -1 give 0x0001FFFF.
        return (high << 16) | (low & 0xFFFF);
    }

    /**
     * @return value rounded to the given decimals, halves away from zero
     */
    public static double roundDoubleFastHalfUp(double value, int decimals) {
        double factor = Math.pow(10, decimals);
        if (value < 0) {
            // Negative values are rounded on their magnitude so halves go away from zero: -2.5
            // with 0 decimals gives -3.
            return -Math.floor(-value * factor + 0.5) / factor;
        }
        return Math.floor(value * factor + 0.5) / factor;
    }

    /**
     * @return true if a and b differ by less than a small epsilon
     */
    public static boolean compareDoubleWithPrecision(double a, double b) {
        return Math.abs(a - b) < EPSILON;
    }
}
