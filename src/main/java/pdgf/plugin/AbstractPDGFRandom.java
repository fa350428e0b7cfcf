package pdgf.plugin;

/**
 * Base of the seedable pseudo random number generators.
 */
public abstract class AbstractPDGFRandom implements PDGFPlugin {

    /**
     * Generator seeds before every value and relies on the same seed giving the same sequence from
     * nextLong().
     */
    public abstract void setSeed(long seed);

    /** @return the next value of the sequence */
    public abstract long nextLong();

    /** @return the value at the given position of the sequence of the current seed */
    public abstract long nextLong(long position);

    /** @return a seed derived from the given seed and id */
    public abstract long nextLongForSeed(long id, long seed);
}
