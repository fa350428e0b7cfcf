package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class PauseAction extends Action {

    public PauseAction() {
        super("pause", "p", "", "pauses the generation", 0, 0, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
