/*
 * Hands the reload command to LoadConfigAction.reload, which repeats the last load; it takes no
 * parameters and prints nothing itself.
 */
package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class ReLoadConfigAction extends Action {

    public ReLoadConfigAction() {
        super("reload", "rl", "", "loads the files of the last load again", 0, 0, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        LoadConfigAction.reload();
    }
}
