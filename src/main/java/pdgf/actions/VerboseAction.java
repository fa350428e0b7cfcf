package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class VerboseAction extends Action {

    public VerboseAction() {
        super("verbose", "v", "[level]", "sets the log level (DEBUG when none is given)", 0, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
