/*
 * Describes one element class for this command and for doc. The description gives the class name,
 * its description, and for each config section (schema and generation) each attribute and node
 * parser. For each parser it shows whether it is required, its execution count range, its
 * description and its allowed values. The instance comes from ElementFactory by class name, and a
 * class that isn't an Element gets a one-line note instead.
 */
package pdgf.actions;

import java.util.List;

import pdgf.Controller;
import pdgf.core.dbSchema.Element;
import pdgf.core.exceptions.ActionRunPreconditionException;
import pdgf.core.parser.AbstractParser;
import pdgf.core.parser.AbstractParser.AllowedValue;
import pdgf.util.ElementFactory;

public final class PluginDetailAction extends Action {

    /** the config sections of an element */
    private static final String[] SECTIONS = { "schema", "generation" };

    public PluginDetailAction() {
        super("plugin", "pd", "class", "shows the description and the parsers of a plugin", 1, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        String className = tokens[1];
        // a known plugin may be named by its simple name
        for (Class c : Controller.getInstance().getPlugins(Object.class)) {
            // The first match wins, so "dummyoutput" becomes the full name of DummyOutput. A name
            // that matches nothing is passed on unchanged as a full class name.
            if (c.getSimpleName().equalsIgnoreCase(className) || c.getName().equalsIgnoreCase(className)) {
                className = c.getName();
                break;
            }
        }
        StringBuilder sb = new StringBuilder();
        describe(className, sb);
        System.out.print(sb);
    }

    /**
     * Appends the description of an element class and its parsers per config section.
     */
    static void describe(String className, StringBuilder sb) throws Exception {
        // Throws when the class can't be instantiated; doc catches this for each class separately.
        Object o = ElementFactory.instance().getElementInstance(className);
        sb.append(o.getClass().getName()).append('\n');
        if (!(o instanceof Element)) {
            sb.append("  no config parsers\n");
            return;
        }
        Element e = (Element) o;
        sb.append("  description: ").append(e.getDescription()).append('\n');
        for (String section : SECTIONS) {
            AbstractParser[] nodes = e.getNodeParserList(section);
            AbstractParser[] attrs = e.getAttrParserList(section);
            // A section with no parsers is left out, and attributes are listed before nodes.
            if (nodes.length + attrs.length > 0) {
                sb.append("  ").append(section).append(":\n");
                parsers(attrs, sb);
                parsers(nodes, sb);
            }
        }
    }

    private static void parsers(AbstractParser[] list, StringBuilder sb) {
        for (AbstractParser p : list) {
            sb.append("    ").append(p.isAttrParser() ? "attribute" : "node").append(" \"").append(p.getName())
                    .append("\" ").append(p.isRequired() ? "required" : "optional").append(", executions ")
                    .append(p.getMinExecutions()).append("..").append(count(p.getMaxExecutions()));
            if (p.getDescription() != null && !p.getDescription().isEmpty()) {
                sb.append(": ").append(p.getDescription());
            }
            sb.append('\n');
            // A null or empty list prints no allowed-values line.
            List<AllowedValue> values = p.getAllowedValues();
            if (values != null && !values.isEmpty()) {
                sb.append("      allowed values:");
                for (AllowedValue v : values) {
                    // An empty allowed value is shown as "" so that it stays visible.
                    sb.append(' ').append(v.getValue().isEmpty() ? "\"\"" : v.getValue());
                    if (v.getDescription() != null) {
                        sb.append(" (").append(v.getDescription()).append(')');
                    }
                }
                sb.append('\n');
            }
        }
    }

    private static String count(int max) {
        // A negative or Integer.MAX_VALUE maximum means no limit and prints *, giving for example
        // "executions 0..*".
        return max < 0 || max == Integer.MAX_VALUE ? "*" : Integer.toString(max);
    }
}
