package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class GetSampleAction extends Action {

    public GetSampleAction() {
        super("sample", "gs", "table [rows]", "prints the first rows of a table", 1, 2, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
