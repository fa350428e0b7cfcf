package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class BenchmarkGeneratorAction extends Action {

    public BenchmarkGeneratorAction() {
        super("benchgen", "bg", "table field [n]", "times n values of the generator of a field", 2, 3, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
