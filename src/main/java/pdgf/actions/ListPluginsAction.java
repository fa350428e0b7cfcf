package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class ListPluginsAction extends Action {

    public ListPluginsAction() {
        super("plugins", "lsp", "[type]", "lists the known plugin classes by base type", 0, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
