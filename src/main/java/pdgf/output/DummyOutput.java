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

    public DummyOutput() throws ConfigurationException {
        super("");
    }

    @Override
    public void open() throws IOException, ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }

    @Override
    public void close() throws IOException {
        throw new UnsupportedOperationException("not written");
    }

    @Override
    public boolean isClosed() {
        throw new UnsupportedOperationException("not written");
    }

    @Override
    public void tableChanged(int tableID, int updateID, long sortingID) {
        throw new UnsupportedOperationException("not written");
    }

    @Override
    public void append(RowDataDTO row, long sortingID, int workerID) throws IOException {
        throw new UnsupportedOperationException("not written");
    }

    @Override
    public void flush(long sortingID, int workerID) throws IOException {
        throw new UnsupportedOperationException("not written");
    }

    @Override
    public void initialize(int workers) throws ConfigurationException, XmlException {
        throw new UnsupportedOperationException("not written");
    }

    @Override
    protected void initStage0_configParsers_() throws ConfigurationException {
    }
}
