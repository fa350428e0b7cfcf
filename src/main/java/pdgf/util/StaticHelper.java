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
        if (term == null) {
            throw new ParseException("no term given", 0);
        }
        TermParser p = new TermParser(term, properties);
        double result = p.sum();
        p.skipSpaces();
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
                v = c == '*' ? v * factor() : v / factor();
            }
            return v;
        }

        double factor() throws ParseException {
            char c = peek();
            if (c == '+' || c == '-') {
                pos++;
                return c == '-' ? -factor() : factor();
            }
            if (c == '(') {
                pos++;
                double v = sum();
                if (peek() != ')') {
                    throw malformed();
                }
                pos++;
                return v;
            }
            int start = pos;
            if (Character.isDigit(c) || c == '.') {
                while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'
                        || ((text.charAt(pos) == 'e' || text.charAt(pos) == 'E') && pos + 1 < text.length()
                                && (Character.isDigit(text.charAt(pos + 1)) || text.charAt(pos + 1) == '-')))) {
                    pos += text.charAt(pos) == 'e' || text.charAt(pos) == 'E' ? 2 : 1;
                }
                try {
                    return Double.parseDouble(text.substring(start, pos));
                } catch (NumberFormatException e) {
                    throw new ParseException("malformed number '" + text.substring(start, pos) + "' in term '" + text
                            + "'", start);
                }
            }
            boolean wrapped = text.startsWith("${", pos);
            if (wrapped) {
                pos += 2;
                start = pos;
            }
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'
                    || (text.charAt(pos) == '.' && pos > start))) {
                pos++;
            }
            if (pos == start || (wrapped && (pos >= text.length() || text.charAt(pos) != '}'))) {
                throw malformed();
            }
            String name = text.substring(start, pos);
            if (wrapped) {
                pos++;
            }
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
        return n.substring(2, n.length() - 1).trim();
    }

    /**
     * Replaces every "${name}" in text with prefix + name + suffix.
     */
    public static String stripAllDollarWrapers(String text, String prefix, String suffix) throws ParseException {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (int start = text.indexOf("${"); start >= 0; start = text.indexOf("${", from)) {
            int end = text.indexOf('}', start);
            if (end < 0) {
                throw new ParseException("unclosed ${ in '" + text + "'", start);
            }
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
        throw new UnsupportedOperationException("not written");
    }

    public static void collectGarbage() {
        throw new UnsupportedOperationException("not written");
    }

    public static String getCallerTree(int depth) {
        throw new UnsupportedOperationException("not written");
    }

    public static String printGenStatisticsProject(Project project, boolean verbose) {
        throw new UnsupportedOperationException("not written");
    }

    public static void restartApplication(String[] jvmSettings, String[] args, boolean exit)
            throws ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }
}
