package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class ThreadDump extends Action {

    public ThreadDump() {
        super("threaddump", "td", "", "prints the stack of every live thread", 0, 0, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
