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

    public static double parsePropertiesTerm(String term, Element element, Map<String, Double> properties)
            throws ParseException {
        throw new UnsupportedOperationException("not written");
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
        throw new UnsupportedOperationException("not written");
    }

    /**
     * Replaces every "${name}" in text with prefix + name + suffix.
     */
    public static String stripAllDollarWrapers(String text, String prefix, String suffix) throws ParseException {
        throw new UnsupportedOperationException("not written");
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

    public static Element getElementByID(Element start, String id) {
        throw new UnsupportedOperationException("not written");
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
