package pdgf.util;

import java.net.URL;

import org.w3c.dom.Node;

import pdgf.common.util.xml.XmlException;
import pdgf.core.dbSchema.Element;
import pdgf.core.exceptions.ConfigurationException;

/**
 * Creates elements and plugins by class name.
 */
public final class ElementFactory {

    private static final ElementFactory INSTANCE = new ElementFactory();

    private ElementFactory() {
    }

    public static ElementFactory instance() {
        return INSTANCE;
    }

    /**
     * Adds a jar or class folder to the class loader that plugins are loaded from.
     */
    public void addPluginLocation(URL location) {
        throw new UnsupportedOperationException("not written");
    }

    /** @return the class loader that plugins are loaded from */
    public ClassLoader getClassLoader() {
        throw new UnsupportedOperationException("not written");
    }

    public Object getElementInstance(String className) throws ClassNotFoundException {
        throw new UnsupportedOperationException("not written");
    }

    public <T> T getElementInstance(Class<? extends T> clazz, Class<T> expectedType) throws ClassNotFoundException {
        throw new UnsupportedOperationException("not written");
    }

    public <T extends Element> T getElementInstance(Node node, Class<T> expectedType, Element parent)
            throws XmlException, ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }

    public <T extends Element> T getElementInstance(Node node, Class<T> expectedType, Element parent, String section)
            throws XmlException, ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }
}
