package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class AutoProgressAction extends Action {

    public AutoProgressAction() {
        super("autoprogress", "ap", "[ms]", "shows the progress every ms milliseconds, 0 stops it", 0, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
