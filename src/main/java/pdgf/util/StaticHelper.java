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
        return java.util.HexFormat.of().formatHex(bytes);
    }

    public static void collectGarbage() {
        for (int i = 0; i < 3; i++) {
            System.gc();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public static String getCallerTree(int depth) {
        // 0: getStackTrace, 1: getCallerTree, 2: the method asking, 3: its caller
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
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
        if (exit) {
            pdgf.Controller.getInstance().doQuitCMD(false);
        }
    }
}
