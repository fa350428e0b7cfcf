/*
 * Parses the single parameter with ActionSupport.number, sets it as the project's main scale
 * factor and echoes the parsed double, so an input of 10 shows as 10.0.
 */
package pdgf.actions;

import pdgf.Controller;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class SetScaleFactorAction extends Action {

    public SetScaleFactorAction() {
        super("scalefactor", "sf", "value", "sets the main scale factor", 1, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        double value = ActionSupport.number(tokens[1]);
        Controller.getInstance().getProject().setMainScaleFactor(value);
        System.out.println("scale factor: " + value);
    }
}
