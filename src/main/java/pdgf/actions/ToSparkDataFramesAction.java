package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class ToSparkDataFramesAction extends Action {

    public ToSparkDataFramesAction() {
        super("sparkdf", "sdf", "[file]", "writes a Spark StructType schema for each table", 0, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        throw new UnsupportedOperationException("not written");
    }
}
