/*
 * An output that accepts every call of the output life cycle but discards every row, keeping only
 * an open or closed flag so callers can still check its state.
 */
package pdgf.output;

import java.io.IOException;

import pdgf.common.util.xml.XmlException;
import pdgf.core.dataGenerator.beans.RowDataDTO;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.plugin.Output;

/**
 * Takes the rows and writes nothing.
 */
public class DummyOutput extends Output {

    /**
     * Starts closed until open() is called; volatile so a thread checking isClosed sees a change
     * made by another thread.
     */
    private volatile boolean closed = true;

    public DummyOutput() throws ConfigurationException {
        super("");
    }

    @Override
    public void open() throws IOException, ConfigurationException {
        closed = false;
    }

    @Override
    public void close() throws IOException {
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void tableChanged(int tableID, int updateID, long sortingID) {
    }

    /**
     * Drops the row; sortingID and workerID are ignored.
     */
    @Override
    public void append(RowDataDTO row, long sortingID, int workerID) throws IOException {
    }

    @Override
    public void flush(long sortingID, int workerID) throws IOException {
    }

    @Override
    public void initialize(int workers) throws ConfigurationException, XmlException {
    }

    @Override
    protected void initStage0_configParsers_() throws ConfigurationException {
    }
}
