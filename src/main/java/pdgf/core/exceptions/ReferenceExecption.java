/*
 * Unchecked because it extends GenerationException; it carries only a message.
 */
package pdgf.core.exceptions;

public class ReferenceExecption extends GenerationException {

    private static final long serialVersionUID = 1L;

    public ReferenceExecption(String message) {
        super(message);
    }
}
