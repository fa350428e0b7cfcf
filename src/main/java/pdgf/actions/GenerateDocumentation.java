package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class GenerateDocumentation extends Action {

    public GenerateDocumentation() {
        super("doc", "gd", "[file]", "documents the config elements and every plugin, to the file or the console", 0, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
