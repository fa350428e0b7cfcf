/*
 * Unchecked exception with only a message, so callers need not declare it.
 */
package pdgf.core.exceptions;

public class GenerationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public GenerationException(String message) {
        super(message);
    }
}
