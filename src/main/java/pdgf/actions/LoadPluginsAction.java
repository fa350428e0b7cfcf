package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class LoadPluginsAction extends Action {

    public LoadPluginsAction() {
        super("loadplugins", "lp", "jar-or-folder...", "adds the plugin classes of jars or class folders", 1, Integer.MAX_VALUE, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
