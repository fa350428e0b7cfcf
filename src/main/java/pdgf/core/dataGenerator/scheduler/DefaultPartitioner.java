package pdgf.core.dataGenerator.scheduler;

import pdgf.common.util.xml.XmlException;
import pdgf.core.dbSchema.Partitioner;
import pdgf.core.dbSchema.Project;
import pdgf.core.dbSchema.Table;
import pdgf.core.exceptions.ConfigurationException;

/**
 * Splits the rows of a table evenly over the nodes: the pre-partition is the whole table, each node takes
 * its share of it by node count and node number, the last node the remainder.
 */
public class DefaultPartitioner extends Partitioner {

    public DefaultPartitioner() throws ConfigurationException {
        super("");
    }

    @Override
    public Partition getPrePartition(Project p, Table t) {
        // Rows 0..size-1, both ends included; an empty table gives rowStop -1.
        return new Partition(t.getTableID(), 0, 0, t.getSize() - 1, t.isExcluded());
    }

    @Override
    public Partition getNodePartition(Project p, Partition partition) {
        int nodeCount = p.getNodeCount();
        int nodeNumber = p.getNodeNumber();
        // Node numbers start at 1. Example: 10 rows on 3 nodes: share 3, nodes take 0..2, 3..5 and
        // 6..9.
        long share = (partition.rowStop - partition.rowStart + 1) / nodeCount;
        Partition nodePartition = new Partition(partition);
        nodePartition.rowStart = partition.rowStart + share * (nodeNumber - 1);
        // The last node keeps the copied rowStop and so gets the rows the division left over.
        if (nodeNumber < nodeCount) {
            nodePartition.rowStop = nodePartition.rowStart + share - 1;
        }
        return nodePartition;
    }

    @Override
    protected void initStage0_configParsers() throws ConfigurationException {
    }

    @Override
    public void initialize(int workers) throws ConfigurationException, XmlException {
    }
}
