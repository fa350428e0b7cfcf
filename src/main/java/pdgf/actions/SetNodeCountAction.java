/*
 * Sets how many nodes share the generation from the single parameter (tokens[0] is the command),
 * parsed by ActionSupport.wholeNumber, then prints the count read back from the project rather
 * than the input.
 */
package pdgf.actions;

import pdgf.Controller;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class SetNodeCountAction extends Action {

    public SetNodeCountAction() {
        super("nodecount", "nc", "n", "sets the number of nodes that share the generation", 1, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        Controller.getInstance().getProject().setNodeCount(ActionSupport.wholeNumber(tokens[1]));
        System.out.println("node count: " + Controller.getInstance().getProject().getNodeCount());
    }
}
