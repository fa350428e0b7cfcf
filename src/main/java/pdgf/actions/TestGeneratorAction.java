package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class TestGeneratorAction extends Action {

    public TestGeneratorAction() {
        super("testgen", "tg", "table field [n]", "prints n values of the generator of a field", 2, 3, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
