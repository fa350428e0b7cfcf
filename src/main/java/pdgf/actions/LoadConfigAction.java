package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class LoadConfigAction extends Action {

    public LoadConfigAction() {
        super("load", "l", "file...", "loads XML config files (schema, generation, or both in one file)", 1, Integer.MAX_VALUE, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
