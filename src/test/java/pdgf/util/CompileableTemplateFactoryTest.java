/*
 * Checks that CompileableTemplateFactory compiles method source into a subclass of a given
 * abstract class and returns an instance of it, with the listed classes usable by simple name, and
 * that a compile error surfaces as a ConfigurationException whose message names the offending
 * symbol.
 */
package pdgf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import pdgf.core.exceptions.ConfigurationException;

public class CompileableTemplateFactoryTest {

    /** a template like TemplatePartitioner's nested ones */
    public abstract static class Shape {
        public abstract int area(int w);
    }

    @Test
    public void compilesASubclassOfTheTemplate() throws Exception {
        // For w = 3 the list is [3, 4], so area returns 12; List is named in the class array
        // passed below.
        String[] body = { "public int area(int w) { List<Integer> l = List.of(w, w + 1); return l.get(0) * l.get(1); }" };
        // The name has a space and a dash, yet the template still compiles.
        Shape s = CompileableTemplateFactory.instance().getTemplateClass("my shape-1", body, Shape.class,
                new Class[] { List.class });
        assertEquals(12, s.area(3));
    }

    @Test
    public void aCompileErrorReportsTheDiagnostic() throws Exception {
        String[] body = { "public int area(int w) { return undefinedThing; }" };
        try {
            CompileableTemplateFactory.instance().getTemplateClass("", body, Shape.class, new Class[0]);
            fail("compiled a broken template");
        } catch (ConfigurationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("undefinedThing"));
        }
    }
}
