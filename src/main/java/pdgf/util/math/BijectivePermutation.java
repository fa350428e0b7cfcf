package pdgf.util.math;

/**
 * A bijective mapping of the numbers 0..n-1 onto themselves, computed without tables.
 */
public class BijectivePermutation {

    public BijectivePermutation(long n, long seed) {
        throw new UnsupportedOperationException("not written");
    }

    public long getPermutation(long x) {
        throw new UnsupportedOperationException("not written");
    }

    public long getInversePermutation(long y) {
        throw new UnsupportedOperationException("not written");
    }

    /** @return the number of permutations created so far */
    public static long debug_GetInstanceCount() {
        throw new UnsupportedOperationException("not written");
    }
}
