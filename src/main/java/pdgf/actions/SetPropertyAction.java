package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class SetPropertyAction extends Action {

    public SetPropertyAction() {
        super("property", "prop", "name value", "overrides a number property", 2, 2, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
