package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class StartAction extends Action {

    public StartAction() {
        super("start", "s", "", "starts the generation", 0, 0, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
