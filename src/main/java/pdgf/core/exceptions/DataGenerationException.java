package pdgf.core.exceptions;

public class DataGenerationException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataGenerationException(String message) {
        super(message);
    }

    public DataGenerationException(Throwable cause) {
        super(cause);
    }

    public DataGenerationException(String message, Throwable cause) {
        super(message, cause);
    }
}
