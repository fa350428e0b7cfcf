/*
 * Static helpers for XML read into DOM: parsing bytes into a document, reading attributes,
 * describing where a node sits, and rendering a node as text. The path built by getXmlNodePath,
 * from element names and their name attributes, is also the fallback when rendering a node as XML
 * fails.
 */
package pdgf.common.util.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Helpers for DOM nodes.
 */
public final class XMLUtil {

    /**
     * No instances; every member is static.
     */
    private XMLUtil() {
    }

    /**
     * Parses XML bytes into a DOM document; errors are thrown, not printed.
     */
    public static Node getXMLNodeFromByteArray(byte[] bytes) throws SAXException, IOException {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Warnings are dropped, while errors and fatal errors rethrow the SAXParseException,
            // so parsing stops there instead of returning a partial tree.
            builder.setErrorHandler(new ErrorHandler() {
                @Override
                public void warning(SAXParseException e) {
                }

                @Override
                public void error(SAXParseException e) throws SAXException {
                    throw e;
                }

                @Override
                public void fatalError(SAXParseException e) throws SAXException {
                    throw e;
                }
            });
            return builder.parse(new ByteArrayInputStream(bytes));
        } catch (ParserConfigurationException e) {
            // Wrapped so that callers only handle SAXException and IOException.
            throw new SAXException(e);
        }
    }

    /** @return the value of the node's name attribute, or null */
    public static String getXmlNodeNameAttr(Node node) {
        return getXmlNodeAttributeValue(node, "name");
    }

    /** @return the value of the attribute, or null */
    public static String getXmlNodeAttributeValue(Node node, String attributeName) {
        // In DOM only elements have an attribute map; other node types return null here, so they
        // yield null like a missing attribute.
        if (node == null || node.getAttributes() == null) {
            return null;
        }
        Node attr = node.getAttributes().getNamedItem(attributeName);
        return attr == null ? null : attr.getNodeValue();
    }

    /**
     * @return the path of the node from the document's root, like {@code <schema name="demo"><seed>}
     */
    public static String getXmlNodePath(Node node) {
        StringBuilder sb = new StringBuilder();
        Node n = node;
        // An attribute has no parent node, so the walk continues from its owner element; its
        // marker is appended first and the elements are inserted before it, e.g. size on <table
        // name="t"> under <schema name="demo"> gives <schema name="demo"><table name="t"> @size.
        if (n instanceof Attr) {
            sb.append(" @").append(n.getNodeName());
            n = ((Attr) n).getOwnerElement();
        }
        // The walk ends at the first non-element, such as the Document, so the document adds
        // nothing; a null node gives an empty path.
        for (; n != null && n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode()) {
            String name = getXmlNodeNameAttr(n);
            sb.insert(0, "<" + n.getNodeName() + (name != null ? " name=\"" + name + "\"" : "") + ">");
        }
        return sb.toString();
    }

    /**
     * @return the path of the node, with its text when withValue is set
     */
    public static String getXmlNodePath(Node node, boolean withValue) {
        // A null node yields an empty string, as the path alone is empty.
        return getXmlNodePath(node) + (withValue && node != null ? " " + node.getTextContent().trim() + " " : "");
    }

    /**
     * @return the node as XML text
     */
    public static String getXmlNodeTreeCommentAsString(Node node) {
        try {
            StringWriter out = new StringWriter();
            javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
            // Without the declaration only the node's own markup is returned.
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        } catch (TransformerException e) {
            // On failure the location is still reported.
            return getXmlNodePath(node);
        }
    }

    /**
     * @return the text of the node: its text, CDATA and comment children, trimmed
     */
    public static String getXmlNodeTreeCommentAsString(Node node, String name) {
        StringBuilder sb = new StringBuilder();
        NodeList list = node.getChildNodes();
        // Only direct children count, so text of nested elements is skipped: <a> x
        // <!--c--><b>y</b></a> gives "x c".
        for (int i = 0; i < list.getLength(); i++) {
            Node child = list.item(i);
            short type = child.getNodeType();
            if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE || type == Node.COMMENT_NODE) {
                sb.append(child.getNodeValue());
            }
        }
        return sb.toString().trim();
    }
}
