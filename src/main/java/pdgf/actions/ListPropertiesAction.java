package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class ListPropertiesAction extends Action {

    public ListPropertiesAction() {
        super("properties", "lsprop", "", "lists the properties of the project with their overrides", 0, 0, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
