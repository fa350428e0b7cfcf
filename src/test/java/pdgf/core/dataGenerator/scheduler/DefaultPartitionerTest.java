/*
 * Checks DefaultPartitioner in two steps: the pre-partition of a table spans all of its rows and
 * keeps its excluded flag, then each node's partition, taken by setting the project's node number,
 * must start where the previous one stopped, and together they must end at the table's last row.
 */
package pdgf.core.dataGenerator.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pdgf.core.dbSchema.Project;
import pdgf.core.dbSchema.Table;

public class DefaultPartitionerTest {

    /** the node partitions of a table of the given size cover it once, in node order */
    private static void assertNodesCoverTable(long size, int nodes) throws Exception {
        Project p = new Project(null, new Object());
        Table t = new Table();
        t.setTableID(3);
        t.setSize(size);
        t.setExcluded(true);
        DefaultPartitioner partitioner = new DefaultPartitioner();
        Partition pre = partitioner.getPrePartition(p, t);
        assertEquals(0, pre.rowStart);
        assertEquals(size - 1, pre.rowStop);
        assertTrue(pre.isExcluded());
        p.setNodeCount(nodes);
        long next = 0;
        // Node numbers run from 1 up to the node count, not from 0.
        for (int node = 1; node <= nodes; node++) {
            p.setNodeNumber(node);
            Partition part = partitioner.getNodePartition(p, pre);
            assertEquals(3, part.tableID);
            assertTrue(part.isExcluded());
            assertEquals(next, part.rowStart);
            // the nodes before the last take the even share
            if (node < nodes) {
                // With 10 rows on 3 nodes, nodes 1 and 2 get 3 rows each (0..2 and 3..5), so the
                // final check forces node 3 to take the remaining 6..9.
                assertEquals(size / nodes, part.rowStop - part.rowStart + 1);
            }
            next = part.rowStop + 1;
        }
        assertEquals(size, next);
    }

    @Test
    public void nodePartitionsCoverTheTableOnceInOrder() throws Exception {
        assertNodesCoverTable(10, 1);
        assertNodesCoverTable(10, 3);
        // Fewer rows than nodes: 2 / 3 is 0, so nodes 1 and 2 get empty ranges whose rowStop is
        // rowStart - 1, and node 3 takes both rows.
        assertNodesCoverTable(2, 3);
    }
}
