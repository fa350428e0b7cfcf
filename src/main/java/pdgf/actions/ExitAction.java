/*
 * Quits the program with exit code 0 through Controller.doQuitCMD, which first stops any running
 * generation. The command takes no parameters.
 */
package pdgf.actions;

import pdgf.Controller;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class ExitAction extends Action {

    public ExitAction() {
        super("exit", "q", "", "stops a running generation and quits", 0, 0, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        Controller.getInstance().doQuitCMD(false);
    }
}
