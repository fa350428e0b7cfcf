/*
 * Checked exception carrying only a message, for a precondition of an action run.
 */
package pdgf.core.exceptions;

public class ActionRunPreconditionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ActionRunPreconditionException(String message) {
        super(message);
    }
}
