package pdgf.actions;

import pdgf.Controller;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class StartAction extends Action {

    public StartAction() {
        super("start", "s", "", "starts the generation", 0, 0, 0);
    }

    /**
     * Starts the generation; the DataGenerationException of a failed start carries its reason to the caller.
     */
    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        // A false from start() is reported as an already running generation, not thrown as an
        // error.
        if (Controller.getInstance().getDataGenerator().start()) {
            System.out.println("Generation started");
        } else {
            System.out.println("A generation is already running");
        }
    }
}
