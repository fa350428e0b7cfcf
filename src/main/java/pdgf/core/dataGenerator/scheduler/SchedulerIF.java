package pdgf.core.dataGenerator.scheduler;

import pdgf.core.dataGenerator.beans.WorkUnit;
import pdgf.core.dataGenerator.worker.AbstractWorker;
import pdgf.core.dbSchema.Project;
import pdgf.core.exceptions.ConfigurationException;

/**
 * What the workers ask a scheduler for.
 */
public interface SchedulerIF {

    /**
     * Fills the given work unit with the next rows to generate, or marks it to pause.
     */
    WorkUnit getNextWorkunit(int workerID, WorkUnit wu);

    /**
     * Returns a worker with the given ID out of workerCount workers, tied to the given scheduler
     * and meta scheduler.
     */
    AbstractWorker getNewSchedulerWorker(Project p, int workerCount, int workerID, SchedulerIF scheduler,
            MetaScheduler metaScheduler) throws ConfigurationException;
}
