package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class SetScaleFactorAction extends Action {

    public SetScaleFactorAction() {
        super("scalefactor", "sf", "value", "sets the main scale factor", 1, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
