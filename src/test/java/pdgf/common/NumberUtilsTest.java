/*
 * Checks NumberUtils with fixed inputs and expected outputs: durations in milliseconds and
 * nanoseconds, byte counts with binary units, throughput, packing two shorts into an int, half-up
 * rounding and double comparison within a tolerance.
 */
package pdgf.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NumberUtilsTest {

    @Test
    public void formatsTimesBytesAndThroughput() {
        // 3723004 ms = 3600000 (1 h) + 120000 (2 min) + 3000 (3 s) + 4 ms. The 2005000000 ns case
        // below shows that zero parts are left out.
        assertEquals("1h 2min 3s 4ms", NumberUtils.formatTime(3723004L));
        assertEquals("0ms", NumberUtils.formatTime(0L));
        assertEquals("1500ns", NumberUtils.formatNanoTime(1500L));
        assertEquals("2s 5ms", NumberUtils.formatNanoTime(2005000000L));
        assertEquals("512 B", NumberUtils.formatBytes(512L));
        // 1536 / 1024 = 1.5, printed with two decimals.
        assertEquals("1.50 KiB", NumberUtils.formatBytes(1536L));
        assertEquals("3.00 GiB", NumberUtils.formatBytes(3L << 30));
        // 1 MiB in 500 ms is 2 MiB per second.
        assertEquals("2.00 MiB/s", NumberUtils.formatBytesPerMillisecond(500L, 1L << 20));
        // no division by zero for a run that took no measurable time
        assertEquals("1000 B/s", NumberUtils.formatBytesPerMillisecond(0L, 1L));
    }

    @Test
    public void packsRoundsAndCompares() {
        // the low half must not sign-extend over the high half
        assertEquals(0x0001FFFF, NumberUtils.pack((short) 1, (short) -1));
        assertEquals(0xFFFF0002, NumberUtils.pack((short) -1, (short) 2));
        assertEquals(0.13, NumberUtils.roundDoubleFastHalfUp(0.125, 2), 0.0);
        // Half-up rounds ties away from zero, so -0.125 becomes -0.13.
        assertEquals(-0.13, NumberUtils.roundDoubleFastHalfUp(-0.125, 2), 0.0);
        // The binary sum of 33.3 + 33.3 + 33.4 is not exactly 100.0, yet it counts as equal; a gap
        // of 0.01 does not.
        assertTrue(NumberUtils.compareDoubleWithPrecision(100.0, 33.3 + 33.3 + 33.4));
        assertFalse(NumberUtils.compareDoubleWithPrecision(100.0, 99.99));
    }
}
