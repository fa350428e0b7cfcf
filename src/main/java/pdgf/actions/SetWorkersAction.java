/*
 * Sets the project's number of worker threads from the single parameter, parsed as a whole number,
 * and prints the value read back from the project afterwards.
 */
package pdgf.actions;

import pdgf.Controller;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class SetWorkersAction extends Action {

    public SetWorkersAction() {
        super("workers", "w", "n", "sets the number of worker threads", 1, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        Controller.getInstance().getProject().setWorkers(ActionSupport.wholeNumber(tokens[1]));
        System.out.println("workers: " + Controller.getInstance().getProject().getWorkers());
    }
}
