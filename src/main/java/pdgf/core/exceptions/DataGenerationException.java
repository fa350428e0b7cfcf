/*
 * Checked exception that only wraps a cause; its message is the cause's toString.
 */
package pdgf.core.exceptions;

public class DataGenerationException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataGenerationException(Throwable cause) {
        super(cause);
    }
}
