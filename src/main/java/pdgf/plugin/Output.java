package pdgf.plugin;

import java.io.IOException;

import pdgf.core.dataGenerator.beans.RowDataDTO;
import pdgf.core.dbSchema.Element;
import pdgf.core.exceptions.ConfigurationException;

/**
 * Base of the outputs that take the generated rows of a table.
 */
public abstract class Output extends Element<Element> implements PDGFPlugin {

    /** the table whose rows this output takes */
    protected int outputID = -1;
    /** an inactive output is not used: its table falls back to a new output of the default node */
    protected boolean active = true;

    public Output(String description) throws ConfigurationException {
        super("output", description, null, "generation");
    }

    /**
     * Takes a table id: an output serves one table, and outputID stays -1 until this is called.
     */
    public void setOutputID(int tableID) {
        this.outputID = tableID;
    }

    /**
     * open() comes before the first append(); as DummyOutput shows, isClosed() reports false from
     * open() until close().
     */
    public abstract void open() throws IOException, ConfigurationException;

    public abstract void close() throws IOException;

    public abstract boolean isClosed();

    public boolean isActive() {
        return active;
    }

    public abstract void tableChanged(int tableID, int updateID, long sortingID);

    public abstract void append(RowDataDTO row, long sortingID, int workerID) throws IOException;

    public abstract void flush(long sortingID, int workerID) throws IOException;
}
