package pdgf.util.math;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A bijective mapping of the numbers 0..n-1 onto themselves, computed without tables.
 * <p>
 * A keyed Feistel network permutes the numbers below the next power of four that is at least n;
 * values outside 0..n-1 are fed through the network again (cycle walking) until they fall inside.
 * Instances are immutable and may be shared between threads.
 */
public class BijectivePermutation {

    private static final int ROUNDS = 4;
    private static final AtomicLong instances = new AtomicLong();

    private final long n;
    /** bits of one half of the Feistel network */
    private final int halfBits;
    private final long halfMask;
    private final long[] keys = new long[ROUNDS];

    /**
     * @param n the number of values to permute, 0..n-1
     * @param seed the key of the permutation
     */
    public BijectivePermutation(long n, long seed) {
        this.n = n;
        // Bits needed for n-1, with 0 for n of 0 or 1. Example: n = 10 gives n-1 = 9, which is 4
        // bits, so the network covers 0..15.
        int bits = 64 - Long.numberOfLeadingZeros(Math.max(n - 1, 0));
        // Odd bit counts round up so the two halves cover n-1. Example: n = 5 needs 3 bits, giving
        // halfBits 2 and the range 0..15.
        halfBits = (bits + 1) / 2;
        halfMask = (1L << halfBits) - 1;
        long k = seed;
        for (int i = 0; i < ROUNDS; i++) {
            // Each round key comes from the previous one, so the permutation depends only on seed
            // and n.
            k = mix(k + 0x9E3779B97F4A7C15L);
            keys[i] = k;
        }
        // Counts constructions for debug_GetInstanceCount only.
        instances.incrementAndGet();
    }

    /**
     * @param x a value of 0..n-1
     * @return the value x is mapped to
     */
    public long getPermutation(long x) {
        // With n of 0 or 1 the network has no bits, and x is returned unchanged.
        if (n <= 1) {
            return x;
        }
        long y = encrypt(x);
        // This ends because the network permutes 0..2^(2*halfBits)-1, so x's cycle comes back into
        // 0..n-1. With halfBits 32 the joined value can be negative.
        while (y < 0 || y >= n) {
            y = encrypt(y);
        }
        return y;
    }

    /**
     * @param y a value of 0..n-1
     * @return the value that {@link #getPermutation(long)} maps to y
     */
    public long getInversePermutation(long y) {
        if (n <= 1) {
            return y;
        }
        long x = decrypt(y);
        while (x < 0 || x >= n) {
            x = decrypt(x);
        }
        return x;
    }

    /** @return the number of permutations created so far */
    public static long debug_GetInstanceCount() {
        return instances.get();
    }

    private long encrypt(long v) {
        long left = (v >>> halfBits) & halfMask;
        long right = v & halfMask;
        for (int i = 0; i < ROUNDS; i++) {
            long tmp = right;
            // Only the right half goes through mix, so each round can be undone whatever mix does.
            // decrypt runs the keys in reverse order.
            right = left ^ (mix(right ^ keys[i]) & halfMask);
            left = tmp;
        }
        return (left << halfBits) | right;
    }

    private long decrypt(long v) {
        long left = (v >>> halfBits) & halfMask;
        long right = v & halfMask;
        for (int i = ROUNDS - 1; i >= 0; i--) {
            long tmp = left;
            left = right ^ (mix(left ^ keys[i]) & halfMask);
            right = tmp;
        }
        return (left << halfBits) | right;
    }

    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }
}
