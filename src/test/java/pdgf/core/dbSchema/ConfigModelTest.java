package pdgf.core.dbSchema;

import static org.junit.Assert.assertEquals;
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
import pdgf.core.parser.StringParser;
import pdgf.util.StaticHelper;

public class ConfigModelTest {

    private static Exception load(String xml) throws Exception {
        Project p = new Project(null, new Object());
        try {
            p.initStage1_parseByteConfig(xml.getBytes(StandardCharsets.UTF_8));
        } catch (XmlException | ConfigurationException | SAXException e) {
            return e;
        }
        fail("loaded: " + xml);
        return null;
    }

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

    @Test
    public void executionCountsAreChecked() throws Exception {
        assertTrue(load("<schema><seed>1</seed><seed>2</seed></schema>").getMessage()
                .contains("element <seed> found 2 times, allowed 1 to 1"));
        assertTrue(load("<schema name=\"x\"></schema>").getMessage().contains("element <seed> found 0 times"));
    }

    @Test
    public void unknownElementIsAnError() throws Exception {
        assertEquals("<schema><foo>: unknown element <foo>", load("<schema><seed>1</seed><foo/></schema>").getMessage());
    }

    @Test
    public void generationBeforeSchemaIsRefused() throws Exception {
        assertTrue(load("<generation><scheduler name=\"DefaultScheduler\"/></generation>")
                instanceof ConfigurationException);
    }

    @Test
    public void otherFilesAreRefused() throws Exception {
        assertTrue(load("not xml") instanceof SAXException);
        assertTrue(load("<config/>").getMessage().endsWith("<config"));
    }

    @Test
    public void termsFollowPrecedenceAndProperties() throws ParseException {
        Map<String, Double> props = new HashMap<String, Double>();
        props.put("SF", 2.0);
        assertEquals(7.0, StaticHelper.parsePropertiesTerm("1 + 2 * 3", null, props), 0);
        assertEquals(-9.0, StaticHelper.parsePropertiesTerm("(1+2) * -3", null, props), 0);
        assertEquals(2500.0, StaticHelper.parsePropertiesTerm("${SF} * 1e3 + SF*250", null, props), 0);
        assertEquals(0.5, StaticHelper.parsePropertiesTerm("1/SF", null, props), 0);
    }

    @Test
    public void badTermsSayWhy() {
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
            assertEquals("unknown property 'rows' in term 'rows * 2'", e.getMessage());
        }
    }
}
