package pdgf.core.exceptions;

public class ReferenceExecption extends GenerationException {

    private static final long serialVersionUID = 1L;

    public ReferenceExecption(String message) {
        super(message);
    }

    public ReferenceExecption(Throwable cause) {
        super(cause);
    }

    public ReferenceExecption(String message, Throwable cause) {
        super(message, cause);
    }
}
