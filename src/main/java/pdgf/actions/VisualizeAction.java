package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class VisualizeAction extends Action {

    public VisualizeAction() {
        super("visualize", "vis", "[file]", "shows the loaded schema as a tree", 0, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
