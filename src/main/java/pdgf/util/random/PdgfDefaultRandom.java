package pdgf.util.random;

import pdgf.plugin.AbstractPDGFRandom;

/**
 * The default seedable pseudo random number generator.
 */
public class PdgfDefaultRandom extends AbstractPDGFRandom {

    @Override
    public void setSeed(long seed) {
        throw new UnsupportedOperationException("not written");
    }

    @Override
    public long nextLong() {
        throw new UnsupportedOperationException("not written");
    }

    @Override
    public long nextLong(long position) {
        throw new UnsupportedOperationException("not written");
    }

    @Override
    public long nextLongForSeed(long id, long seed) {
        return nextLongForSeed_(id, seed);
    }

    public static long nextLongForSeed_(long id, long seed) {
        throw new UnsupportedOperationException("not written");
    }
}
