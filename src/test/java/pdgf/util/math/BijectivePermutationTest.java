/*
 * Checks that BijectivePermutation maps 0..n-1 onto itself one to one and that
 * getInversePermutation undoes each mapping, for sizes from 1 to 1000, where at least one value
 * must move; a second test round-trips chosen values over a domain of Long.MAX_VALUE.
 */
package pdgf.util.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BijectivePermutationTest {

    @Test
    public void permutesEveryValueOnceAndInvertsExactly() {
        for (long n : new long[] {1, 2, 3, 16, 1000}) {
            BijectivePermutation p = new BijectivePermutation(n, 42 + n);
            // Marks outputs already produced; a repeat would mean two inputs share one output.
            boolean[] seen = new boolean[(int) n];
            boolean identity = true;
            for (long x = 0; x < n; x++) {
                long y = p.getPermutation(x);
                assertTrue(n + ": " + y, y >= 0 && y < n && !seen[(int) y]);
                seen[(int) y] = true;
                assertEquals(x, p.getInversePermutation(y));
                identity &= x == y;
            }
            // Small sizes may legitimately stay unchanged (n = 1 can only map 0 to 0), so only n =
            // 1000 must move a value.
            if (n == 1000) {
                assertFalse("n=1000 left unpermuted", identity);
            }
        }
    }

    @Test
    public void largeDomainRoundTrips() {
        BijectivePermutation p = new BijectivePermutation(Long.MAX_VALUE, 7);
        for (long x : new long[] {0, 1, 123456789L, Long.MAX_VALUE - 1}) {
            long y = p.getPermutation(x);
            // Outputs stay non-negative even for inputs near the top of the long range.
            assertTrue(y >= 0);
            assertEquals(x, p.getInversePermutation(y));
        }
    }
}
