package pdgf.plugin;

import java.util.concurrent.atomic.AtomicInteger;

import pdgf.common.events.UpdateProgress;
import pdgf.core.dataGenerator.scheduler.MetaScheduler;
import pdgf.core.dataGenerator.scheduler.Partition;
import pdgf.core.dataGenerator.scheduler.SchedulerIF;
import pdgf.core.dbSchema.Element;
import pdgf.core.dbSchema.Partitioner;
import pdgf.core.dbSchema.Project;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.core.exceptions.NotSupportedException;

/**
 * Base of the table schedulers: hands the rows of a table partition to the workers in work units.
 */
public abstract class Scheduler extends Element<Element> implements SchedulerIF, PDGFPlugin {

    protected volatile Partition schedulerWU;
    protected volatile boolean stopped = false;
    protected final AtomicInteger finishedWorkers = new AtomicInteger(0);
    protected int workerCount;
    protected long startTime;
    protected long stopTime;
    protected MetaScheduler metascheduler;

    public Scheduler(int workunitSize, String description, boolean updatesSupported) throws ConfigurationException {
        super("scheduler", description, null, "generation");
        throw new UnsupportedOperationException("not written");
    }

    public void start() {
        throw new UnsupportedOperationException("not written");
    }

    public void stop() {
        throw new UnsupportedOperationException("not written");
    }

    public abstract void pause() throws NotSupportedException;

    public abstract boolean isPauseSupported();

    public abstract UpdateProgress getProgress() throws NotSupportedException;

    public abstract long getFirstSortingIDForPartition(Partition partition);

    public abstract Class getSchedulerWorkerClass();

    /**
     * Records that a worker found no work left; the last one signals the meta scheduler.
     */
    protected void generationFinished() {
        throw new UnsupportedOperationException("not written");
    }

    public void schedulerWorkUnitChanged(Partition schedulerWU) throws ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }

    public void configureWorkTask(Partition partition) throws ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }

    public Partition getCurrentSchedulerWU() {
        throw new UnsupportedOperationException("not written");
    }

    public Partitioner getPartitioner() {
        throw new UnsupportedOperationException("not written");
    }

    public int getWorkunitSize() {
        throw new UnsupportedOperationException("not written");
    }

    public int getWorkerCount() {
        throw new UnsupportedOperationException("not written");
    }

    public boolean updatesSupported() {
        throw new UnsupportedOperationException("not written");
    }

    public boolean isDefaultScheduler() {
        throw new UnsupportedOperationException("not written");
    }

    public void setSchedulerID(int tableID) {
        throw new UnsupportedOperationException("not written");
    }

    public void setMetaScheduler(MetaScheduler metaScheduler) {
        throw new UnsupportedOperationException("not written");
    }

    public void setPerThreadProjects(Project[] perThreadProjects) {
        throw new UnsupportedOperationException("not written");
    }

    @Override
    protected final void initStage0_configParsers_() throws ConfigurationException {
        initStage0_configParsers();
    }

    protected abstract void initStage0_configParsers() throws ConfigurationException;
}
