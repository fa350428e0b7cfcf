package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class SetNodeCountAction extends Action {

    public SetNodeCountAction() {
        super("nodecount", "nc", "n", "sets the number of nodes that share the generation", 1, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
