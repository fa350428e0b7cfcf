/*
 * Stops the controller's data generator only when it reports it has started; otherwise it prints a
 * notice and returns without calling stop. The generator is fetched once, so the check and the
 * stop act on the same instance.
 */
package pdgf.actions;

import pdgf.Controller;
import pdgf.core.dataGenerator.DataGenerator;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class StopAction extends Action {

    public StopAction() {
        super("stop", "st", "", "stops the generation", 0, 0, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        DataGenerator generator = Controller.getInstance().getDataGenerator();
        if (!generator.isStarted()) {
            System.out.println("No generation is running");
            return;
        }
        generator.stop();
        System.out.println("Generation stopped");
    }
}
