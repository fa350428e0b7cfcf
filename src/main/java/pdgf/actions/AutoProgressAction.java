/*
 * Turns periodic printing of the data generator's progress on or off. A single shared static
 * listener prints each non-null progress event to the console. execute registers it at most once,
 * changes the generator's update interval when a positive value is given, and removes the listener
 * on 0.
 */
package pdgf.actions;

import pdgf.Controller;
import pdgf.common.events.MetaSchedulerProgress;
import pdgf.common.events.ProgressEventListener;
import pdgf.core.dataGenerator.DataGenerator;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class AutoProgressAction extends Action {

    /** the one listener that prints the progress, null while none is registered */
    private static ProgressEventListener listener;

    public AutoProgressAction() {
        super("autoprogress", "ap", "[ms]", "shows the progress every ms milliseconds, 0 stops it", 0, 1, 0);
    }

    /**
     * Registers the printing listener once and sets the interval, if one is given; 0 removes the listener.
     */
    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        DataGenerator generator = Controller.getInstance().getDataGenerator();
        // -1 marks that no parameter was given: the listener is still registered, but the interval
        // stays as it is.
        long ms = tokens.length > 1 ? ActionSupport.wholeNumber(tokens[1]) : -1;
        // The class lock keeps two concurrent calls from registering two listeners or removing the
        // same one twice.
        synchronized (AutoProgressAction.class) {
            if (ms == 0) {
                if (listener != null) {
                    generator.removeProgressEventListener(listener);
                    listener = null;
                }
                System.out.println("Progress output off");
                return;
            }
            if (listener == null) {
                listener = new ProgressEventListener() {
                    @Override
                    public void progressUpdate(MetaSchedulerProgress progress) {
                        if (progress != null) {
                            System.out.println(progress);
                        }
                    }
                };
                generator.registerProgressEventListener(listener);
            }
        }
        // A negative value such as -5 also gets here and registers the listener, but leaves the
        // interval unchanged.
        if (ms > 0) {
            generator.setGenerationProgressUpdateInterval(ms);
        }
        System.out.println("Progress output every " + generator.getGenerationProgressUpdateInterval() + " ms");
    }
}
