/*
 * Checks that a Generator's value depends only on the row and update it is asked for, using a die
 * that rolls 1 to 6 from the rng it is handed. The test sets the project seed through its seed
 * node parser, builds a 100-row table with one field, creates the RNGs, attaches the die to the
 * field, and draws every row forwards and then backwards. It also checks the last-value cache: a
 * hit for the same row and update, a miss for another row or update, and with the cache hint
 * enabled a repeated row skips nextValue.
 */
package pdgf.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pdgf.common.util.xml.XMLUtil;
import pdgf.core.dataGenerator.beans.FieldValueDTO;
import pdgf.core.dataGenerator.beans.GenerationContext;
import pdgf.core.dbSchema.Field;
import pdgf.core.dbSchema.Project;
import pdgf.core.dbSchema.Table;

public class GeneratorTest {

    /** draws a die roll from the seeded rng */
    public static class Die extends Generator {
        /**
         * Counts nextValue calls, so the test can see whether a cached row was generated again.
         */
        int calls;

        public Die() throws Exception {
            super("die");
        }

        @Override
        protected void nextValue(AbstractPDGFRandom rng, GenerationContext gc, FieldValueDTO v) {
            calls++;
            // Both bounds are inclusive, as the test expects rolls from 1 through 6.
            v.setBothValues(getRandomSample(1, 6, rng));
        }

        @Override
        protected void initStage0_configParsers_() {
        }

        @Override
        public void initialize(int workers) {
        }
    }

    private static Object value(Generator g, long id, int updateID, GenerationContext gc) {
        FieldValueDTO v = new FieldValueDTO();
        // The context carries the row and update, which the cache checks below compare against.
        gc.setRowIDinfo(id, id, updateID);
        g.getNextValue(id, updateID, gc, v);
        return v.getValue();
    }

    @Test
    public void valueDependsOnRowOnlyAndIsCachedForItsRow() throws Exception {
        Project p = new Project(null, new Object());
        p.getNodeParser("seed").execute(XMLUtil.getXMLNodeFromByteArray("<seed>5</seed>".getBytes()).getFirstChild());
        Table t = new Table(p);
        t.setTableID(0);
        t.setSize(100);
        Field f = new Field(t);
        t.setFields(new Field[] { f });
        p.setTables(new Table[] { t });
        // RNGs are created for one worker only after the seed and the tables are set.
        p.initStage6_RNGs(1);
        Die g = new Die();
        f.addChild(g);
        GenerationContext gc = new GenerationContext();
        Object[] values = new Object[100];
        boolean varies = false;
        for (int id = 0; id < values.length; id++) {
            values[id] = value(g, id, 0, gc);
            long roll = (Long) values[id];
            assertTrue(roll >= 1 && roll <= 6);
            varies |= !values[id].equals(values[0]);
        }
        // At least one of the 100 rolls must differ from the first, so a constant generator fails.
        assertTrue(varies);
        // backwards, the same rows give the same values
        for (int id = values.length - 1; id >= 0; id--) {
            assertEquals(values[id], value(g, id, 0, gc));
        }
        Object v = value(g, 7, 0, gc);
        assertTrue(g.getLastValueCache().isCacheHit(gc));
        FieldValueDTO cached = new FieldValueDTO();
        g.getLastValueCache().retriveCachedValues(cached);
        assertEquals(v, cached.getValue());
        // with the hint, the cached row is not generated again
        g.enableLastValueCacheHint();
        int calls = g.calls;
        assertEquals(v, value(g, 7, 0, gc));
        assertEquals(calls, g.calls);
        // Row 8 under the same update misses the cache.
        gc.setRowIDinfo(8, 8);
        assertFalse(g.getLastValueCache().isCacheHit(gc));
        // Row 7 under update 1 also misses, so the cache tells updates of a row apart.
        gc.setRowIDinfo(7, 7, 1);
        assertFalse(g.getLastValueCache().isCacheHit(gc));
    }
}
