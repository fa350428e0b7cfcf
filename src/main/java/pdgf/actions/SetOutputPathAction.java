/*
 * Stores the single parameter unchanged as the project's default output folder and echoes it; the
 * path is neither parsed nor checked here, so it is printed as typed.
 */
package pdgf.actions;

import pdgf.Controller;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class SetOutputPathAction extends Action {

    public SetOutputPathAction() {
        super("output", "o", "path", "sets the default output folder", 1, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        Controller.getInstance().getProject().setDefaultOutputPath(tokens[1]);
        System.out.println("output path: " + tokens[1]);
    }
}
