package pdgf.common.util.xml;

import java.io.IOException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Helpers for DOM nodes.
 */
public final class XMLUtil {

    private XMLUtil() {
    }

    public static Node getXMLNodeFromByteArray(byte[] bytes) throws SAXException, IOException {
        throw new UnsupportedOperationException("not written");
    }

    public static String getXmlNodeNameAttr(Node node) {
        throw new UnsupportedOperationException("not written");
    }

    public static String getXmlNodeAttributeValue(Node node, String attributeName) {
        throw new UnsupportedOperationException("not written");
    }

    public static String getXmlNodePath(Node node) {
        throw new UnsupportedOperationException("not written");
    }

    public static String getXmlNodePath(Node node, boolean withValue) {
        throw new UnsupportedOperationException("not written");
    }

    public static String getXmlNodeTreeCommentAsString(Node node) {
        throw new UnsupportedOperationException("not written");
    }

    public static String getXmlNodeTreeCommentAsString(Node node, String name) {
        throw new UnsupportedOperationException("not written");
    }
}
