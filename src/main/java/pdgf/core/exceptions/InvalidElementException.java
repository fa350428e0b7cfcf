/*
 * Checked exception with only a message; Element.addChild throws it for a null child or for the
 * element itself.
 */
package pdgf.core.exceptions;

public class InvalidElementException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidElementException(String message) {
        super(message);
    }
}
