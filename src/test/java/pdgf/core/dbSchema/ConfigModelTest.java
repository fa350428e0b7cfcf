/*
 * Checks the configuration model around Project: XML loaded through initStage1_parseByteConfig
 * must fail with specific exceptions and messages for wrong element counts, unknown elements, a
 * generation config without a schema, and non-schema input. It also covers node parser lookup
 * after the relation and reference stages, the retry of elements that postpone themselves with
 * initializeMeLater, how parsers hand on their results, and the property term evaluator in
 * StaticHelper.
 */
package pdgf.core.dbSchema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.xml.sax.SAXException;

import pdgf.common.util.xml.XmlException;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.core.parser.GeneratorNodeParser;
import pdgf.core.parser.OutputNodeParser;
import pdgf.core.parser.StringParser;
import pdgf.output.DummyOutput;
import pdgf.plugin.Generator;
import pdgf.plugin.Output;
import pdgf.util.StaticHelper;

public class ConfigModelTest {

    /**
     * Returns whichever of the three parse exceptions the config raises, so callers can check its
     * type or message; a config that loads fails the test.
     */
    private static Exception load(String xml) throws Exception {
        Project p = new Project(null, new Object());
        try {
            p.initStage1_parseByteConfig(xml.getBytes(StandardCharsets.UTF_8));
        } catch (XmlException | ConfigurationException | SAXException e) {
            return e;
        }
        fail("loaded: " + xml);
        // Never reached, because fail throws; the return only satisfies the compiler.
        return null;
    }

    /**
     * Builds a one-table, one-field project by hand, setting both the arrays and the child links,
     * and runs stages 2 and 3 before asking the table for the parser under sameSeedAs.
     */
    @Test
    public void hiddenNamesFindTheParserRegisteredUnderThem() throws Exception {
        Project p = new Project(null, new Object());
        Table t = new Table(p);
        Field f = new Field(t);
        t.setSize(10);
        t.setFields(new Field[] {f});
        t.addChild(f);
        p.setTables(new Table[] {t});
        p.addChild(t);
        p.initStage2_NodeRelations();
        p.initStage3_Referenzes();
        assertTrue(t.getNodeParser(Table.Node_PARSER_sameSeedAs) instanceof StringParser);
    }

    /** postpones itself on its first call and while the element it needs is not initialized */
    private static class Waiting extends Element<Project> {
        /**
         * Element that has to be initialized first; null means no dependency.
         */
        Element needs;
        /**
         * Counts initialize calls, since the first call always postpones.
         */
        int calls;

        Waiting(Project p) throws ConfigurationException {
            super("waiting", "", p);
        }

        @Override
        protected void initStage0_configParsers_() {
        }

        @Override
        public void initialize(int workers) {
            // Postpones by handing itself back to the parent project, and on the first call it
            // does so whatever the dependency's state.
            if (++calls == 1 || needs != null && !needs.isInitialized()) {
                getParent().initializeMeLater(this, null);
            }
        }
    }

    /**
     * The timeout catches retries that never stop.
     */
    @Test(timeout = 10000)
    public void postponedElementsAreRetriedInTurn() throws Exception {
        Project p = new Project(null, new Object());
        Waiting a = new Waiting(p), b = new Waiting(p);
        a.needs = b;
        p.addChild(b);
        // b is added before a; both postpone on their first call, then on the retry b no longer
        // postpones, and a, finding b initialized, stops on its second call.
        p.addChild(a);
        p.initStage8_initialize_(1);
        assertTrue(a.isInitialized() && b.isInitialized());
        assertEquals(2, a.calls);
    }

    @Test
    public void parsersHandOnNoGeneratorAndTheOutputTheyAreGiven() throws Exception {
        Project p = new Project(null, new Object());
        // The one-slot array lets the anonymous subclass record what it was handed; it starts
        // non-null, so the null check proves the hand-off happened.
        Generator[][] handed = {new Generator[0]};
        new GeneratorNodeParser<Project>(0, 1, true, p) {
            @Override
            public void retrieveGenerators(Generator[] generators) {
                handed[0] = generators;
            }
        }.retrieveParsedValues();
        // With no generator parsed, null is handed on rather than an empty array.
        assertNull(handed[0]);
        OutputNodeParser<Project> onp = new OutputNodeParser<Project>(false, true, "output", "", p);
        Output o = new DummyOutput();
        onp.setOutput(o);
        // getOutput returns the very instance that was set.
        assertSame(o, onp.getOutput());
    }

    @Test
    public void executionCountsAreChecked() throws Exception {
        // Two seeds exceed the allowed count of one, and a schema with none falls short of it.
        assertTrue(load("<schema><seed>1</seed><seed>2</seed></schema>").getMessage()
                .contains("element <seed> found 2 times, allowed 1 to 1"));
        assertTrue(load("<schema name=\"x\"></schema>").getMessage().contains("element <seed> found 0 times"));
    }

    @Test
    public void unknownElementIsAnError() throws Exception {
        // The message gives the path to the offending element and then names it.
        assertEquals("<schema><foo>: unknown element <foo>", load("<schema><seed>1</seed><foo/></schema>").getMessage());
    }

    @Test
    public void generationBeforeSchemaIsRefused() throws Exception {
        assertTrue(load("<generation><scheduler name=\"DefaultScheduler\"/></generation>")
                instanceof ConfigurationException);
    }

    @Test
    public void otherFilesAreRefused() throws Exception {
        // Text that is not XML fails in the SAX parser, while well-formed XML with an unknown root
        // fails with a message ending in its tag.
        assertTrue(load("not xml") instanceof SAXException);
        assertTrue(load("<config/>").getMessage().endsWith("<config"));
    }

    @Test
    public void termsFollowPrecedenceAndProperties() throws ParseException {
        Map<String, Double> props = new HashMap<String, Double>();
        props.put("SF", 2.0);
        // Multiplication binds tighter: 1 + 6 = 7.
        assertEquals(7.0, StaticHelper.parsePropertiesTerm("1 + 2 * 3", null, props), 0);
        // Unary minus applies to the 3 after the bracket: 3 * -3 = -9.
        assertEquals(-9.0, StaticHelper.parsePropertiesTerm("(1+2) * -3", null, props), 0);
        // A property may be written as ${SF} or bare: 2 * 1000 + 2 * 250 = 2500.
        assertEquals(2500.0, StaticHelper.parsePropertiesTerm("${SF} * 1e3 + SF*250", null, props), 0);
        assertEquals(0.5, StaticHelper.parsePropertiesTerm("1/SF", null, props), 0);
    }

    @Test
    public void badTermsSayWhy() {
        // A dangling plus, an open bracket, two numbers with no operator, an unclosed ${ and empty
        // text each count as malformed.
        for (String term : new String[] { "1 +", "(1", "2 3", "${SF", "" }) {
            try {
                StaticHelper.parsePropertiesTerm(term, null, new HashMap<String, Double>());
                fail(term);
            } catch (ParseException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("malformed"));
            }
        }
        try {
            StaticHelper.parsePropertiesTerm("rows * 2", null, new HashMap<String, Double>());
            fail();
        } catch (ParseException e) {
            // An unknown name is reported together with the whole term.
            assertEquals("unknown property 'rows' in term 'rows * 2'", e.getMessage());
        }
    }
}
