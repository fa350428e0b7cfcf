package pdgf.util.random;

import pdgf.plugin.AbstractPDGFRandom;

/**
 * The default seedable pseudo random number generator.
 * <p>
 * Value i of the sequence of a seed is a 64-bit mix of the seed and i, so every position can be reached
 * directly ({@link #nextLong(long)}) and the same function derives seeds from seeds
 * ({@link #nextLongForSeed_(long, long)}).
 */
public class PdgfDefaultRandom extends AbstractPDGFRandom {

    private static final long GOLDEN_GAMMA = 0x9E3779B97F4A7C15L;

    private long seed;
    private long position;

    @Override
    public void setSeed(long seed) {
        this.seed = seed;
        // A new seed restarts the sequence at its value 0.
        this.position = 0;
    }

    @Override
    public long nextLong() {
        // Post-increment, so the first call after setSeed returns value 0, the same as
        // nextLong(0).
        return nextLongForSeed_(position++, seed);
    }

    @Override
    public long nextLong(long position) {
        return nextLongForSeed_(position, seed);
    }

    @Override
    public long nextLongForSeed(long id, long seed) {
        return nextLongForSeed_(id, seed);
    }

    /**
     * @return value id of the sequence of the given seed
     */
    public static long nextLongForSeed_(long id, long seed) {
        // The result depends only on id and seed. Any position can be computed directly, and
        // nextLong(p) matches the p-th nextLong().
        return mix(mix(seed) + (id + 1) * GOLDEN_GAMMA);
    }

    /** the finalizer of the splitmix64 generator */
    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }
}
