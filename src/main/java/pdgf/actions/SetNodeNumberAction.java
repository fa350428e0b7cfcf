/*
 * Sets the number of this node from the single parameter (tokens[0] is the command), parsed by
 * ActionSupport.wholeNumber, and prints the value read back from the project rather than the
 * input.
 */
package pdgf.actions;

import pdgf.Controller;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class SetNodeNumberAction extends Action {

    public SetNodeNumberAction() {
        super("nodenumber", "nn", "n", "sets the number of this node (1..nodecount)", 1, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        Controller.getInstance().getProject().setNodeNumber(ActionSupport.wholeNumber(tokens[1]));
        System.out.println("node number: " + Controller.getInstance().getProject().getNodeNumber());
    }
}
