package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class SetNodeNumberAction extends Action {

    public SetNodeNumberAction() {
        super("nodenumber", "nn", "n", "sets the number of this node (1..nodecount)", 1, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
