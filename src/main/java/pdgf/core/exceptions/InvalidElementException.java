package pdgf.core.exceptions;

public class InvalidElementException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidElementException(String message) {
        super(message);
    }

    public InvalidElementException(Throwable cause) {
        super(cause);
    }

    public InvalidElementException(String message, Throwable cause) {
        super(message, cause);
    }
}
