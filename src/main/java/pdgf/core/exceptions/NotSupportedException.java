/*
 * Unchecked exception carrying only a message; methods need not declare it.
 */
package pdgf.core.exceptions;

public class NotSupportedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NotSupportedException(String message) {
        super(message);
    }
}
