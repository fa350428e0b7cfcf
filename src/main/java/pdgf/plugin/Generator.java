package pdgf.plugin;

import org.w3c.dom.Node;

import pdgf.common.util.xml.XmlException;
import pdgf.core.dataGenerator.beans.FieldValueDTO;
import pdgf.core.dataGenerator.beans.GenerationContext;
import pdgf.core.dbSchema.Element;
import pdgf.core.dbSchema.Field;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.core.parser.AbstractParser;
import pdgf.util.ElementFactory;
import pdgf.util.StaticHelper;

/**
 * Base of the value generators of a field.
 * <p>
 * A generator plug-in implements {@link #nextValue(AbstractPDGFRandom, GenerationContext, FieldValueDTO)};
 * {@link #getNextValue(long, int, GenerationContext, FieldValueDTO)} seeds its random number generator with
 * the row seed of the field first, so a value depends only on the field, the row id and the update. Every
 * generated value is kept in the {@link LastValueCache}, for references that check it.
 */
public abstract class Generator extends Element<Element> implements PDGFPlugin {

    public static final String NODE_PARSER_distribution = "" + StaticHelper.d("") + "";

    /**
     * Filled after every generated value whether or not the hint is enabled; only reading from it
     * depends on the hint.
     */
    private final LastValueCache lastValueCache = new LastValueCache();
    private boolean lastValueCacheEnabled;
    private Distribution distribution;
    private Field parentField;

    public Generator(String description) throws ConfigurationException {
        super("gen", description);
        // Creates the distribution the node names, with this generator as parent; without that
        // node distribution stays null and samples are uniform.
        addNodeParser(new AbstractParser<Generator>(false, true, NODE_PARSER_distribution, this,
                "" + StaticHelper.d("") + "", Distribution.class) {
            @Override
            protected void parse(Node node) throws XmlException, ConfigurationException {
                distribution = ElementFactory.instance().getElementInstance(node, Distribution.class,
                        getParserParent());
            }
        });
    }

    /**
     * Generates the value of the field for the given id and update into the DTO.
     */
    public final void getNextValue(long id, int updateID, GenerationContext gc, FieldValueDTO currentFieldValue) {
        // The hit test compares with the id and update of gc; a hit copies value and plain value
        // and skips seeding and generating.
        if (lastValueCacheEnabled && lastValueCache.isCacheHit(gc)) {
            lastValueCache.retriveCachedValues(currentFieldValue);
            return;
        }
        Field field = getParentField();
        AbstractPDGFRandom rng = getRNG();
        // Seeding from update, row id, field id and table id makes the value independent of
        // generation order and of the worker that computes it.
        rng.setSeed(getProject().getSeedingStrategy().getRowSeed(updateID, id, field.getFieldID(),
                field.getParentTableID()));
        nextValue(rng, gc, currentFieldValue);
        // Stored only after nextValue returns, so if generating throws, the cache keeps the
        // previous value.
        lastValueCache.store(gc, currentFieldValue);
    }

    /**
     * Generates the value from the already seeded random number generator.
     */
    protected abstract void nextValue(AbstractPDGFRandom rng, GenerationContext gc, FieldValueDTO currentFieldValue);

    /**
     * From now on a call for the id and update that the {@link LastValueCache} holds takes the cached value.
     */
    public void enableLastValueCacheHint() {
        lastValueCacheEnabled = true;
    }

    public LastValueCache getLastValueCache() {
        return lastValueCache;
    }

    public boolean usesDistribution() {
        return distribution != null;
    }

    public Distribution getDistribution() {
        return distribution;
    }

    /**
     * @return the nearest field up the parents, null if there is none
     */
    public Field getParentField() {
        // Kept once found; a null result is not kept, so the walk repeats on each call until a
        // Field parent exists.
        if (parentField == null) {
            Element e = getParent();
            while (e != null && !(e instanceof Field)) {
                e = e.getParent();
            }
            // The loop stops only at a Field or at null, so this cast can't fail.
            parentField = (Field) e;
        }
        return parentField;
    }

    /**
     * @return a value in [min, max]: from the distribution if there is one, else uniform
     */
    public long getRandomSample(long min, long max, AbstractPDGFRandom rng) {
        if (distribution != null) {
            return distribution.nextLong(rng, min, max);
        }
        // Example: min 5, max 9 gives range 5 and a result in 5..9; min Long.MIN_VALUE, max
        // Long.MAX_VALUE wraps range to 0.
        long range = max - min + 1;
        // range 0: the whole long range; otherwise read unsigned, as it overflows for spans beyond Long.MAX_VALUE
        return range == 0 ? rng.nextLong() : min + Long.remainderUnsigned(rng.nextLong(), range);
    }

    /**
     * The last value a generator produced, with the id and update it was produced for.
     */
    public static class LastValueCache {

        /**
         * The minimum values mark an empty cache; a context carrying exactly these would count as
         * a hit and read null values.
         */
        private long id = Long.MIN_VALUE;
        private int updateID = Integer.MIN_VALUE;
        private Object value;
        private Object plainValue;

        void store(GenerationContext gc, FieldValueDTO dto) {
            value = dto.getValue();
            plainValue = dto.getPlainValue();
            updateID = gc.getUpdateID();
            id = gc.getID();
        }

        /**
         * @return true if the cached value was generated for the id and update of the context
         */
        public boolean isCacheHit(GenerationContext gc) {
            return id == gc.getID() && updateID == gc.getUpdateID();
        }

        public void retriveCachedValues(FieldValueDTO target) {
            target.setBothValues(value, plainValue);
        }

        @Override
        public String toString() {
            return "LastValueCache id " + id + " update " + updateID + " value " + value;
        }
    }
}
