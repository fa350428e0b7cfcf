package pdgf.core.dataGenerator.scheduler;

import pdgf.common.util.xml.XmlException;
import pdgf.core.dbSchema.Partitioner;
import pdgf.core.dbSchema.Project;
import pdgf.core.dbSchema.Table;
import pdgf.core.exceptions.ConfigurationException;

/**
 * Splits the rows of a table evenly over the nodes.
 */
public class DefaultPartitioner extends Partitioner {

    public DefaultPartitioner() throws ConfigurationException {
        super("");
    }

    @Override
    public Partition getPrePartition(Project p, Table t) {
        throw new UnsupportedOperationException("not written");
    }

    @Override
    public Partition getNodePartition(Project p, Partition partition) {
        throw new UnsupportedOperationException("not written");
    }

    @Override
    protected void initStage0_configParsers() throws ConfigurationException {
    }

    @Override
    public void initialize(int workers) throws ConfigurationException, XmlException {
    }
}
