package pdgf.util;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;

import org.w3c.dom.Node;

import pdgf.common.util.xml.XMLUtil;
import pdgf.common.util.xml.XmlException;
import pdgf.core.dbSchema.Element;
import pdgf.core.exceptions.ConfigurationException;

/**
 * Creates elements and plugins by class name. A simple class name is looked up in the program's plugin
 * packages; classes of loaded plugin jars and folders are found through the plugin class loader.
 */
public final class ElementFactory {

    private static final ElementFactory INSTANCE = new ElementFactory();

    /**
     * Tried in this order, so a simple name present in two packages resolves to the earlier one;
     * each entry ends with a dot to be prefixed directly.
     */
    private static final String[] PLUGIN_PACKAGES = { "pdgf.plugin.", "pdgf.core.dataGenerator.scheduler.",
            "pdgf.core.dataGenerator.", "pdgf.output.", "pdgf.util.random.", "pdgf.core.dbSchema." };

    /**
     * One loader for all plugins, so classes from jars added later are found and each class is
     * defined once.
     */
    private final PluginClassLoader classLoader = new PluginClassLoader();

    private ElementFactory() {
    }

    public static ElementFactory instance() {
        return INSTANCE;
    }

    /**
     * Adds a jar or class folder to the class loader that plugins are loaded from.
     */
    public void addPluginLocation(URL location) {
        classLoader.addURL(location);
    }

    /** @return the class loader that plugins are loaded from */
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    private Class<?> findClass(String className) throws ClassNotFoundException {
        if (className == null || className.trim().isEmpty()) {
            throw new ClassNotFoundException("no class name given");
        }
        String name = className.trim();
        try {
            // The name as given is tried first, so a fully qualified name never goes through the
            // package search.
            return classLoader.loadClass(name);
        } catch (ClassNotFoundException e) {
            // Only names without a dot are searched: "DummyOutput" tries pdgf.plugin., the two
            // dataGenerator packages, then finds pdgf.output.DummyOutput.
            if (name.indexOf('.') < 0) {
                for (String pkg : PLUGIN_PACKAGES) {
                    try {
                        return classLoader.loadClass(pkg + name);
                    } catch (ClassNotFoundException notThere) {
                        // next package
                    }
                }
            }
            throw new ClassNotFoundException("class not found: " + name);
        }
    }

    public Object getElementInstance(String className) throws ClassNotFoundException {
        return getElementInstance(findClass(className), Object.class);
    }

    /**
     * Creates an instance of the class through its no-argument constructor.
     * 
     * @throws ClassNotFoundException
     *             if the class is not of the expected type or can't be created
     */
    public <T> T getElementInstance(Class<? extends T> clazz, Class<T> expectedType) throws ClassNotFoundException {
        // Checked before construction, so a class of the wrong type is never instantiated.
        if (!expectedType.isAssignableFrom(clazz)) {
            throw new ClassNotFoundException(clazz.getName() + " is no " + expectedType.getName());
        }
        try {
            return expectedType.cast(clazz.getDeclaredConstructor().newInstance());
        } catch (InvocationTargetException e) {
            // Unwraps the exception the constructor threw, so its own message shows rather than
            // the reflective wrapper's.
            throw new ClassNotFoundException("can't create " + clazz.getName() + ": " + e.getCause().getMessage(),
                    e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new ClassNotFoundException("can't create " + clazz.getName() + ": " + e, e);
        }
    }

    public <T extends Element> T getElementInstance(Node node, Class<T> expectedType, Element parent)
            throws XmlException, ConfigurationException {
        return getElementInstance(node, expectedType, parent, null);
    }

    /**
     * Creates the plugin that the node's name attribute names, adds it as child of the parent and parses the
     * node in the section (the element's own section when null).
     */
    @SuppressWarnings("unchecked")
    public <T extends Element> T getElementInstance(Node node, Class<T> expectedType, Element parent, String section)
            throws XmlException, ConfigurationException {
        if (node == null) {
            throw new XmlException((parent != null ? parent.getNodeInfo() + ": " : "") + "no config node for a "
                    + expectedType.getSimpleName());
        }
        T element;
        try {
            // The unchecked cast is backed by the isAssignableFrom test in
            // getElementInstance(Class, Class).
            element = getElementInstance((Class<? extends T>) findClass(XMLUtil.getXmlNodeNameAttr(node)), expectedType);
        } catch (ClassNotFoundException e) {
            throw new XmlException(XMLUtil.getXmlNodePath(node) + ": " + e.getMessage(), e);
        }
        // Parent and child link are set before parsing, so the element's parent chain is in place
        // while its config is read.
        if (parent != null) {
            element.setParent(parent);
            try {
                parent.addChild(element);
            } catch (pdgf.core.exceptions.InvalidElementException e) {
                throw new XmlException(e);
            }
        }
        // null parses in the element's own section; Scheduler passes "generation" for its
        // partitioner.
        if (section == null) {
            element.initStage1_parseConfig(node);
        } else {
            element.initStage1_parseConfig(node, element.getNodeTagName(), section);
        }
        return element;
    }

    private static final class PluginClassLoader extends URLClassLoader {

        PluginClassLoader() {
            // The parent is this program's loader, so plugins see the program's classes, and
            // classes found there win over plugin copies.
            super(new URL[0], ElementFactory.class.getClassLoader());
        }

        @Override
        protected void addURL(URL url) {
            super.addURL(url);
        }
    }
}
