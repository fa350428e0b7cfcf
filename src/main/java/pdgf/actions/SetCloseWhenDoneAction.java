/*
 * Tells the controller's data generator to close the program once the generation finishes, then
 * confirms this on the console; the command takes no parameters.
 */
package pdgf.actions;

import pdgf.Controller;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class SetCloseWhenDoneAction extends Action {

    public SetCloseWhenDoneAction() {
        super("closewhendone", "c", "", "quits when the generation is done", 0, 0, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        Controller.getInstance().getDataGenerator().setCloseAfterFinish(true);
        System.out.println("The program quits when the generation is done");
    }
}
