package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class PrintReferencesAction extends Action {

    public PrintReferencesAction() {
        super("references", "ref", "", "lists the references between fields", 0, 0, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
