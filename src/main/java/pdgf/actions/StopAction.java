package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class StopAction extends Action {

    public StopAction() {
        super("stop", "st", "", "stops the generation", 0, 0, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
