/*
 * Overrides a numeric property: the second parameter is parsed by ActionSupport.number and stored
 * under the name given first in the controller's system properties.
 */
package pdgf.actions;

import pdgf.Controller;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class SetPropertyAction extends Action {

    public SetPropertyAction() {
        super("property", "prop", "name value", "overrides a number property", 2, 2, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        double value = ActionSupport.number(tokens[2]);
        Controller.getInstance().getSystemProperties().put(tokens[1], value);
        // The value is a double, so an input of 5 is echoed as 5.0.
        System.out.println("property " + tokens[1] + " = " + value);
    }
}
