package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class ShowProgressAction extends Action {

    public ShowProgressAction() {
        super("progress", "sp", "", "shows the progress of the generation", 0, 0, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
