/*
 * Prints the data generator's current progress as MetaSchedulerProgress.toString formats it, or
 * "No generation is running" when the generator returns no progress object.
 */
package pdgf.actions;

import pdgf.Controller;
import pdgf.common.events.MetaSchedulerProgress;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class ShowProgressAction extends Action {

    public ShowProgressAction() {
        super("progress", "sp", "", "shows the progress of the generation", 0, 0, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        MetaSchedulerProgress progress = Controller.getInstance().getDataGenerator().getProgress();
        System.out.println(progress == null ? "No generation is running" : progress.toString());
    }
}
