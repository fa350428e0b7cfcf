package pdgf.plugin;

import java.io.IOException;

import pdgf.core.dataGenerator.beans.RowDataDTO;
import pdgf.core.dbSchema.Element;
import pdgf.core.exceptions.ConfigurationException;

/**
 * Base of the outputs that take the generated rows of a table.
 */
public abstract class Output extends Element<Element> implements PDGFPlugin {

    public Output(String description) throws ConfigurationException {
        super("output", description, null, "generation");
    }

    public void setOutputID(int tableID) {
        throw new UnsupportedOperationException("not written");
    }

    public abstract void open() throws IOException, ConfigurationException;

    public abstract void close() throws IOException;

    public abstract boolean isClosed();

    public boolean isActive() {
        throw new UnsupportedOperationException("not written");
    }

    public abstract void tableChanged(int tableID, int updateID, long sortingID);

    public abstract void append(RowDataDTO row, long sortingID, int workerID) throws IOException;

    public abstract void flush(long sortingID, int workerID) throws IOException;
}
