package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class ShowHelpAction extends Action {

    public ShowHelpAction() {
        super("help", "h", "[command]", "lists every command with its parameters and description, or one command", 0, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
