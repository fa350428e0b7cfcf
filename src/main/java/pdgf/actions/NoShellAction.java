/*
 * Sets the Controller's no-shell flag, so that after the start arguments main reads no shell input
 * and quits once no generation is running.
 */
package pdgf.actions;

import pdgf.Controller;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class NoShellAction extends Action {

    public NoShellAction() {
        super("noshell", "ns", "", "opens no shell after the start arguments", 0, 0, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        Controller.getInstance().setNoShell(true);
    }
}
