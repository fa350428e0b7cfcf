/*
 * Checked exception for XML handling, built from a message, a cause, or both.
 */
package pdgf.common.util.xml;

public class XmlException extends Exception {

    private static final long serialVersionUID = 1L;

    public XmlException(String message) {
        super(message);
    }

    public XmlException(Throwable cause) {
        super(cause);
    }

    public XmlException(String message, Throwable cause) {
        super(message, cause);
    }
}
