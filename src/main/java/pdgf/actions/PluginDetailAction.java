package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class PluginDetailAction extends Action {

    public PluginDetailAction() {
        super("plugin", "pd", "class", "shows the description and the parsers of a plugin", 1, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
