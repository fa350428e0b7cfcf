package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class SetWorkersAction extends Action {

    public SetWorkersAction() {
        super("workers", "w", "n", "sets the number of worker threads", 1, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
