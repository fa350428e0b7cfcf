/*
 * Checks that PdgfDefaultRandom yields a fixed sequence per seed: setSeed restarts it, a new
 * instance repeats it, another seed changes each value, and nextLongForSeed(i, seed) returns the
 * i-th value directly.
 */
package pdgf.util.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class PdgfDefaultRandomTest {

    /**
     * Reseeds the given generator and draws five values in order.
     */
    private static long[] sequence(PdgfDefaultRandom rng, long seed) {
        rng.setSeed(seed);
        long[] values = new long[5];
        for (int i = 0; i < values.length; i++) {
            values[i] = rng.nextLong();
        }
        return values;
    }

    @Test
    public void aSeedGivesItsOwnSequenceEveryTime() {
        PdgfDefaultRandom rng = new PdgfDefaultRandom();
        long[] first = sequence(rng, 42);
        // setSeed starts the sequence again, another instance gives the same
        assertEquals(first[0], sequence(rng, 42)[0]);
        long[] again = sequence(new PdgfDefaultRandom(), 42);
        long[] other = sequence(rng, 43);
        for (int i = 0; i < first.length; i++) {
            assertEquals(first[i], again[i]);
            // Positions count from 0, so index i matches the i-th draw after setSeed.
            assertEquals(first[i], rng.nextLongForSeed(i, 42));
            assertNotEquals(first[i], other[i]);
            if (i > 0) {
                assertNotEquals(first[i - 1], first[i]);
            }
        }
        // a position is reached directly in the sequence of the current seed
        rng.setSeed(42);
        // The positional read leaves the sequence where it was, so the next plain draw is still
        // the first value.
        assertEquals(first[3], rng.nextLong(3));
        assertEquals(first[0], rng.nextLong());
    }
}
