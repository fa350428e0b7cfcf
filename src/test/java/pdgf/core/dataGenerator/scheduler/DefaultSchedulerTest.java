/*
 * Checks that DefaultScheduler splits a configured partition into consecutive work units for
 * concurrent workers, tells each worker to pause once rows run out, and signals its meta scheduler
 * once per partition. Each round configures a partition, calls start(), runs three threads that
 * call getNextWorkunit until they are told to pause, then sorts the collected units by first row
 * and checks that they tile the range. The second round reuses the same scheduler on the next
 * range of rows.
 */
package pdgf.core.dataGenerator.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import pdgf.core.dataGenerator.beans.WorkUnit;
import pdgf.core.dbSchema.Project;
import pdgf.util.Constants;

public class DefaultSchedulerTest {

    /**
     * Rows per work unit; the partition ranges below are built from it, so the number of units is
     * known in advance.
     */
    private static final int WU = Constants.CONCURRENT_SCHED_DEFAULT_WORKUNIT_SIZE;

    /** the workers ask for work units until paused; returns the units they got, sorted by first row */
    private static List<long[]> runWorkers(final DefaultScheduler s, int workers) throws Exception {
        // All worker threads share this list, so every add is synchronized on it.
        final List<long[]> units = new ArrayList<long[]>();
        Thread[] threads = new Thread[workers];
        for (int w = 0; w < workers; w++) {
            final int workerID = w;
            threads[w] = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each worker reuses one WorkUnit, so its fields are copied into a new array
                    // before the next call overwrites them.
                    WorkUnit wu = new WorkUnit();
                    // The worker's loop index serves as its ID; the unit flagged pause carries no
                    // rows and is not recorded.
                    while (!s.getNextWorkunit(workerID, wu).pause) {
                        synchronized (units) {
                            units.add(new long[] { wu.rowStart, wu.rowStop, wu.sortingID, wu.tableID });
                        }
                    }
                }
            });
            threads[w].start();
        }
        for (Thread t : threads) {
            // Waits up to ten seconds per thread; a thread still alive means the scheduler never
            // told it to pause.
            t.join(10000);
            assertFalse(t.isAlive());
        }
        // Units arrive in whatever order the threads interleave, so sorting by rowStart restores
        // row order for the checks.
        units.sort((a, b) -> Long.compare(a[0], b[0]));
        return units;
    }

    @Test
    public void workersShareThePartitionUntilAllAreFinished() throws Exception {
        final Semaphore finishedSignals = new Semaphore(0);
        DefaultScheduler s = new DefaultScheduler();
        // Stub meta scheduler that only counts finished signals in the semaphore.
        s.setMetaScheduler(new MetaScheduler(null) {
            @Override
            public void schedulerFinishedSignal() {
                finishedSignals.release();
            }
        });
        // Only the array length matters here: three empty slots give a worker count of three.
        s.setPerThreadProjects(new Project[3]);
        assertEquals(3, s.getWorkerCount());

        // rows 500 .. 500+2WU+99: two full units and a short last one
        long first = 500;
        long last = first + 2 * WU + 99;
        for (int round = 0; round < 2; round++) {
            s.configureWorkTask(new Partition(2, 0, first, last));
            s.start();
            List<long[]> units = runWorkers(s, 3);
            assertEquals(3, units.size());
            long next = first;
            for (long[] u : units) {
                assertEquals(next, u[0]);
                // sortingID equals rowStart / WU, so it counts units from row 0 rather than from
                // the partition's first row.
                assertEquals(u[0] / WU, u[2]);
                assertEquals(2, u[3]);
                next = u[1] + 1;
            }
            assertEquals(last, units.get(2)[1]);
            // The third unit holds the 100 rows left over after two full units.
            assertEquals(100, units.get(2)[1] - units.get(2)[0] + 1);
            // the last of the three workers to pause signals the meta scheduler, once
            assertTrue(finishedSignals.tryAcquire(10, TimeUnit.SECONDS));
            // A second release within 200 ms would mean that more than one worker signalled.
            assertFalse(finishedSignals.tryAcquire(200, TimeUnit.MILLISECONDS));
            // start() resets the scheduler for the next partition
            first = last + 1;
            last = first + 2 * WU + 99;
        }
    }
}
