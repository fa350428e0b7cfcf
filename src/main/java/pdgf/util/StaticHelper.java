/*
 * Collects stateless helpers: a small arithmetic evaluator over named numeric properties, handling
 * of ${name} property wrappers, lookups of SQL type codes and of elements by id in a tree, hex
 * formatting, diagnostics such as garbage collection requests, caller stack text and generation
 * statistics, and a restart of the program in a new JVM. The evaluator's position lives in a
 * TermParser built fresh for each term.
 */
package pdgf.util;

import java.lang.reflect.Field;
import java.sql.Types;
import java.text.ParseException;
import java.util.Map;

import org.w3c.dom.Node;

import pdgf.common.util.xml.XMLUtil;
import pdgf.core.dbSchema.Element;
import pdgf.core.dbSchema.Project;
import pdgf.core.exceptions.ConfigurationException;

/**
 * Helper functions used all over the program.
 */
public final class StaticHelper {

    private StaticHelper() {
    }

    /**
     * Hidden text of the program: returned unchanged.
     */
    public static String d(String s) {
        return s;
    }

    /**
     * Evaluates a number term with + - * /, parentheses, numbers and property names (bare or as ${name}).
     * 
     * @throws ParseException
     *             if the term is malformed or names an unknown property
     */
    public static double parsePropertiesTerm(String term, Element element, Map<String, Double> properties)
            throws ParseException {
        // A null term fails at position 0; an empty or blank term fails later in factor, since
        // peek yields the end marker and no name is found.
        if (term == null) {
            throw new ParseException("no term given", 0);
        }
        TermParser p = new TermParser(term, properties);
        double result = p.sum();
        p.skipSpaces();
        // sum stops at the first character it can't use, so leftover text is an error: "2 3" reads
        // 2, then fails at position 2.
        if (p.pos < term.length()) {
            throw p.malformed();
        }
        return result;
    }

    /**
     * Recursive descent evaluator of {@link #parsePropertiesTerm(String, Element, Map)}.
     */
    private static final class TermParser {
        private final String text;
        private final Map<String, Double> properties;
        private int pos = 0;

        TermParser(String text, Map<String, Double> properties) {
            this.text = text;
            this.properties = properties;
        }

        double sum() throws ParseException {
            double v = product();
            // Lowest precedence, folded left to right: "8-2-1" becomes (8-2)-1 = 5, and "2+3*4" is
            // 2 plus the product 12, giving 14.
            for (char c = peek(); c == '+' || c == '-'; c = peek()) {
                pos++;
                v = c == '+' ? v + product() : v - product();
            }
            return v;
        }

        double product() throws ParseException {
            double v = factor();
            for (char c = peek(); c == '*' || c == '/'; c = peek()) {
                pos++;
                // Plain double arithmetic, so dividing by zero gives Infinity or NaN rather than
                // an exception.
                v = c == '*' ? v * factor() : v / factor();
            }
            return v;
        }

        double factor() throws ParseException {
            char c = peek();
            // Unary signs recurse, so "--3" is 3 and "-2*3" is (-2)*3 = -6, as the sign binds
            // tighter than the product.
            if (c == '+' || c == '-') {
                pos++;
                return c == '-' ? -factor() : factor();
            }
            if (c == '(') {
                pos++;
                double v = sum();
                // A parenthesis must close before anything else, so "(1+2" fails at the end of the
                // text.
                if (peek() != ')') {
                    throw malformed();
                }
                pos++;
                return v;
            }
            int start = pos;
            if (Character.isDigit(c) || c == '.') {
                // A number is digits and dots, with an e or E taken only when followed by a digit
                // or '-'; "1e-3" reads whole, while in "1e+3" the scan stops after 1 and the rest
                // becomes trailing text.
                while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'
                        || ((text.charAt(pos) == 'e' || text.charAt(pos) == 'E') && pos + 1 < text.length()
                                && (Character.isDigit(text.charAt(pos + 1)) || text.charAt(pos + 1) == '-')))) {
                    // Steps over the exponent letter and the character after it together, so the
                    // '-' is not read as an operator.
                    pos += text.charAt(pos) == 'e' || text.charAt(pos) == 'E' ? 2 : 1;
                }
                try {
                    return Double.parseDouble(text.substring(start, pos));
                } catch (NumberFormatException e) {
                    // Text that passes the scan can still be no number, such as "1.2.3" or ".",
                    // and is reported at its start.
                    throw new ParseException("malformed number '" + text.substring(start, pos) + "' in term '" + text
                            + "'", start);
                }
            }
            // Not a number, so a property name follows, either bare or inside ${ }; start moves
            // past the wrapper so the name excludes it.
            boolean wrapped = text.startsWith("${", pos);
            if (wrapped) {
                pos += 2;
                start = pos;
            }
            // Names take letters, digits and '_', and a dot only after the first character, so
            // "a.b" is one name.
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'
                    || (text.charAt(pos) == '.' && pos > start))) {
                pos++;
            }
            // Fails on an empty name, as with "*2" or "${}", and on a wrapper with no closing
            // brace.
            if (pos == start || (wrapped && (pos >= text.length() || text.charAt(pos) != '}'))) {
                throw malformed();
            }
            String name = text.substring(start, pos);
            if (wrapped) {
                pos++;
            }
            // A null map makes every name unknown.
            Double value = properties == null ? null : properties.get(name);
            if (value == null) {
                throw new ParseException("unknown property '" + name + "' in term '" + text + "'", start);
            }
            return value;
        }

        char peek() {
            skipSpaces();
            return pos < text.length() ? text.charAt(pos) : '\0';
        }

        void skipSpaces() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        ParseException malformed() {
            return new ParseException("malformed term '" + text + "' at position " + pos, pos);
        }
    }

    /**
     * @return true if min <= value <= max
     */
    public static boolean validateRange(double min, double max, double value) {
        return value >= min && value <= max;
    }

    /**
     * Removes the wrapper of a property reference: "${name}" becomes "name", a plain name stays.
     */
    public static String stripSingleDollarWrapper(String name) throws ParseException {
        String n = name.trim();
        if (!n.startsWith("${")) {
            return n;
        }
        if (!n.endsWith("}")) {
            throw new ParseException("unclosed ${ in '" + name + "'", n.length());
        }
        // "${ a }" gives "a": both the wrapper and the spaces inside it are removed.
        return n.substring(2, n.length() - 1).trim();
    }

    /**
     * Replaces every "${name}" in text with prefix + name + suffix.
     */
    public static String stripAllDollarWrapers(String text, String prefix, String suffix) throws ParseException {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (int start = text.indexOf("${"); start >= 0; start = text.indexOf("${", from)) {
            // Each wrapper ends at the first '}' after its "${", so in "${a${b}}" the name is
            // "a${b" and the last brace is kept as text.
            int end = text.indexOf('}', start);
            if (end < 0) {
                throw new ParseException("unclosed ${ in '" + text + "'", start);
            }
            // With prefix "[" and suffix "]", "x${a}y" becomes "x[a]y"; text without wrappers
            // comes back unchanged.
            sb.append(text, from, start).append(prefix).append(text, start + 2, end).append(suffix);
            from = end + 1;
        }
        return sb.append(text.substring(from)).toString();
    }

    /**
     * @return the plugin class name of a node: its name attribute
     */
    public static String getPluginClassName(Node node) {
        return XMLUtil.getXmlNodeNameAttr(node);
    }

    /**
     * @return the java.sql.Types code of a type name like VARCHAR or varchar(20), or null if unknown
     */
    public static Integer getSQLType(String type) {
        if (type == null) {
            return null;
        }
        String name = type.trim();
        // Anything from the first '(' on is dropped, so "varchar(20)" is matched as VARCHAR
        // against the public field names of java.sql.Types, ignoring case.
        int bracket = name.indexOf('(');
        if (bracket >= 0) {
            name = name.substring(0, bracket).trim();
        }
        for (Field f : Types.class.getFields()) {
            if (f.getName().equalsIgnoreCase(name)) {
                try {
                    return f.getInt(null);
                } catch (IllegalAccessException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * @return the element with that id attribute in the tree below start (start included), or null
     */
    public static Element getElementByID(Element start, String id) {
        // Depth-first with the start before its children, so the first match in that order wins
        // when ids repeat.
        if (id.equals(start.getId())) {
            return start;
        }
        for (Element child : start.getChildren()) {
            Element found = getElementByID(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String toHexString(byte[] bytes) {
        return java.util.HexFormat.of().formatHex(bytes);
    }

    public static void collectGarbage() {
        for (int i = 0; i < 3; i++) {
            System.gc();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and skips the remaining requests.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public static String getCallerTree(int depth) {
        // 0: getStackTrace, 1: getCallerTree, 2: the method asking, 3: its caller
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        // Frames start at index 3 and at most depth are taken, for example depth 2 gives "A.m:12
        // <- B.n:34"; a depth of 0 or less gives an empty string.
        for (int i = 3; i < stack.length && i < 3 + depth; i++) {
            if (i > 3) {
                sb.append(" <- ");
            }
            sb.append(stack[i].getClassName()).append('.').append(stack[i].getMethodName()).append(':')
                    .append(stack[i].getLineNumber());
        }
        return sb.toString();
    }

    public static String printGenStatisticsProject(Project project, boolean verbose) {
        String nl = System.lineSeparator();
        StringBuilder sb = new StringBuilder("project ").append(project.getName());
        pdgf.core.dbSchema.Table[] tables = project.getTables();
        if (tables == null) {
            return sb.append(": no tables").toString();
        }
        sb.append(": ").append(tables.length).append(" tables");
        for (pdgf.core.dbSchema.Table t : tables) {
            sb.append(nl).append("table ").append(t.getName()).append(": ").append(t.getSize()).append(" rows");
            pdgf.core.dbSchema.Field[] fields = t.getFields();
            if (!verbose || fields == null) {
                continue;
            }
            for (pdgf.core.dbSchema.Field f : fields) {
                pdgf.plugin.Generator g = f.getGenerator();
                sb.append(nl).append("  field ").append(f.getName()).append(' ').append(f.getType()).append(": ")
                        .append(g == null ? "no generator" : g.getClass().getName());
            }
        }
        return sb.toString();
    }

    public static void restartApplication(String[] jvmSettings, String[] args, boolean exit)
            throws ConfigurationException {
        java.util.List<String> cmd = new java.util.ArrayList<String>();
        cmd.add(java.nio.file.Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        cmd.addAll(java.util.Arrays.asList(jvmSettings));
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("pdgf.Controller");
        cmd.addAll(java.util.Arrays.asList(args));
        try {
            new ProcessBuilder(cmd).inheritIO().start();
        } catch (java.io.IOException e) {
            throw new ConfigurationException("could not start a new JVM: " + String.join(" ", cmd), e);
        }
        // The new JVM is already started and shares this console through inheritIO before this one
        // quits.
        if (exit) {
            pdgf.Controller.getInstance().doQuitCMD(false);
        }
    }
}
