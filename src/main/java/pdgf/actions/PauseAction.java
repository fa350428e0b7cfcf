/*
 * Asks the data generator to pause and reports one of three outcomes: no generation has started,
 * the generation paused, or the generator refused.
 */
package pdgf.actions;

import pdgf.Controller;
import pdgf.core.dataGenerator.DataGenerator;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class PauseAction extends Action {

    public PauseAction() {
        super("pause", "p", "", "pauses the generation", 0, 0, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        DataGenerator generator = Controller.getInstance().getDataGenerator();
        if (!generator.isStarted()) {
            System.out.println("No generation is running");
        } else if (generator.pause()) {
            System.out.println("Generation paused");
        } else {
            System.out.println("The running generation can't be paused");
        }
    }
}
