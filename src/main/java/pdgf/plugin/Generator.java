package pdgf.plugin;

import pdgf.core.dataGenerator.beans.FieldValueDTO;
import pdgf.core.dataGenerator.beans.GenerationContext;
import pdgf.core.dbSchema.Element;
import pdgf.core.dbSchema.Field;
import pdgf.core.exceptions.ConfigurationException;

/**
 * Base of the value generators of a field.
 */
public abstract class Generator extends Element<Element> implements PDGFPlugin {

    public Generator(String description) throws ConfigurationException {
        super("gen", description);
    }

    /**
     * Generates the value of the field for the given id and update into the DTO.
     */
    public final void getNextValue(long id, int updateID, GenerationContext gc, FieldValueDTO currentFieldValue) {
        throw new UnsupportedOperationException("not written");
    }

    /**
     * Generates the value from the already seeded random number generator.
     */
    protected abstract void nextValue(AbstractPDGFRandom rng, GenerationContext gc, FieldValueDTO currentFieldValue);

    public void enableLastValueCacheHint() {
        throw new UnsupportedOperationException("not written");
    }

    public LastValueCache getLastValueCache() {
        throw new UnsupportedOperationException("not written");
    }

    public boolean usesDistribution() {
        throw new UnsupportedOperationException("not written");
    }

    public Distribution getDistribution() {
        throw new UnsupportedOperationException("not written");
    }

    public Field getParentField() {
        throw new UnsupportedOperationException("not written");
    }

    public long getRandomSample(long min, long max, AbstractPDGFRandom rng) {
        throw new UnsupportedOperationException("not written");
    }

    /**
     * The last value a generator produced, with the id and update it was produced for.
     */
    public static class LastValueCache {

        public boolean isCacheHit(GenerationContext gc) {
            throw new UnsupportedOperationException("not written");
        }

        public void retriveCachedValues(FieldValueDTO target) {
            throw new UnsupportedOperationException("not written");
        }
    }
}
