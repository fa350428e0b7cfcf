package pdgf.plugin;

import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Node;

import pdgf.common.events.UpdateProgress;
import pdgf.common.util.xml.XmlException;
import pdgf.core.dataGenerator.scheduler.DefaultPartitioner;
import pdgf.core.dataGenerator.scheduler.MetaScheduler;
import pdgf.core.dataGenerator.scheduler.Partition;
import pdgf.core.dataGenerator.scheduler.SchedulerIF;
import pdgf.core.dbSchema.Element;
import pdgf.core.dbSchema.Partitioner;
import pdgf.core.dbSchema.Project;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.core.exceptions.InvalidElementException;
import pdgf.core.exceptions.NotSupportedException;
import pdgf.core.parser.AbstractParser;
import pdgf.util.Constants;
import pdgf.util.ElementFactory;

/**
 * Base of the table schedulers: hands the rows of a table partition to the workers in work units.
 * <p>
 * The meta scheduler gives a scheduler its partition ({@link #configureWorkTask(Partition)}) and starts it;
 * the workers then ask for work units until each is told to pause, and the last of them makes the scheduler
 * signal the meta scheduler.
 */
public abstract class Scheduler extends Element<Element> implements SchedulerIF, PDGFPlugin {

    /**
     * volatile: configureWorkTask sets it on the meta scheduler's side while worker threads read
     * it.
     */
    protected volatile Partition schedulerWU;
    protected volatile boolean stopped = false;
    /**
     * Atomic because every worker reports its end on its own thread; exactly one increment reaches
     * workerCount.
     */
    protected final AtomicInteger finishedWorkers = new AtomicInteger(0);
    /**
     * Taken from the length of the per-thread projects array; generationFinished compares against
     * it, so it must be set before start().
     */
    protected int workerCount;
    protected long startTime;
    protected long stopTime;
    protected MetaScheduler metascheduler;

    private final int workunitSize;
    private final boolean updatesSupported;
    private Partitioner partitioner;
    private Project[] perThreadProjects;
    private int schedulerID = -1;
    private Node configNode;

    public Scheduler(int workunitSize, String description, boolean updatesSupported) throws ConfigurationException {
        super("scheduler", description, null, "generation");
        this.workunitSize = workunitSize;
        this.updatesSupported = updatesSupported;
        // Every scheduler has a partitioner; the default is replaced when the config names a
        // partitioner node.
        setPartitioner(new DefaultPartitioner());
    }

    /**
     * Resets the state of the last run; the workers may ask for work units from now on.
     */
    public void start() {
        // Without this reset the count of an earlier run passes workerCount and the meta scheduler
        // is never signalled.
        stopped = false;
        finishedWorkers.set(0);
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        stopped = true;
        stopTime = System.currentTimeMillis();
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
        // == rather than >=: only the call that makes the count equal workerCount signals, once
        // per run. With 4 workers, the fourth call signals.
        if (finishedWorkers.incrementAndGet() == workerCount) {
            stop();
            // from another thread: the signal waits for the workers, and the caller is one of them
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    metascheduler.schedulerFinishedSignal();
                }
            }, getClass().getSimpleName() + " finished");
            // Highest priority so the finish signal isn't kept waiting behind the worker threads.
            t.setPriority(Constants.CONCURRENT_SCHEDULER_SIGNALR_PRIORITY);
            t.start();
        }
    }

    /**
     * Called with each new partition, before the scheduler is started.
     */
    public void schedulerWorkUnitChanged(Partition schedulerWU) throws ConfigurationException {
    }

    public void configureWorkTask(Partition partition) throws ConfigurationException {
        this.schedulerWU = partition;
        schedulerWorkUnitChanged(partition);
    }

    public Partition getCurrentSchedulerWU() {
        return schedulerWU;
    }

    public Partitioner getPartitioner() {
        return partitioner;
    }

    private void setPartitioner(Partitioner newPartitioner) throws ConfigurationException {
        try {
            // The old partitioner is taken out of the element tree before the new one goes in, so
            // the tree never holds two.
            if (partitioner != null) {
                removeChild(partitioner);
            }
            newPartitioner.setParent(this);
            addChild(newPartitioner);
        } catch (InvalidElementException e) {
            throw new ConfigurationException(e);
        }
        // Assigned only after the child was added, so a failed add leaves the field naming the
        // previous partitioner.
        partitioner = newPartitioner;
    }

    public int getWorkunitSize() {
        return workunitSize;
    }

    public int getWorkerCount() {
        return workerCount;
    }

    public boolean updatesSupported() {
        return updatesSupported;
    }

    /**
     * @return true if this scheduler was made from the default scheduler node of the project, not a table's own
     */
    public boolean isDefaultScheduler() {
        Project p = getProject();
        // Compares node identity, not content: a table's own node with the same settings is not
        // the default.
        return configNode != null && p != null && configNode == p.getDefaultSchedulerNode();
    }

    /**
     * Records the table this scheduler schedules.
     */
    public void setSchedulerID(int tableID) {
        this.schedulerID = tableID;
    }

    public void setMetaScheduler(MetaScheduler metaScheduler) {
        this.metascheduler = metaScheduler;
    }

    /**
     * Takes the projects of the workers; there is one worker per project.
     */
    public void setPerThreadProjects(Project[] perThreadProjects) {
        this.perThreadProjects = perThreadProjects;
        // workerCount follows the array length; a null array throws here.
        this.workerCount = perThreadProjects.length;
    }

    @Override
    public void initStage1_parseConfig(Node node, String nodeTag, String configSection)
            throws XmlException, ConfigurationException {
        // Kept before parsing, so isDefaultScheduler() works as soon as parsing starts.
        configNode = node;
        super.initStage1_parseConfig(node, nodeTag, configSection);
    }

    @Override
    protected final void initStage0_configParsers_() throws ConfigurationException {
        // final, so subclasses can't drop the partitioner parser; theirs are added by
        // initStage0_configParsers(), called after it.
        addNodeParser(new AbstractParser<Scheduler>(false, true, Partitioner.NODE_PARSER_PARTITIONER, this,
                Partitioner.NODE_PARSER_PARTITONER_DESC, Partitioner.class) {
            @Override
            protected void parse(Node node) throws XmlException, ConfigurationException {
                setPartitioner(ElementFactory.instance().getElementInstance(node, Partitioner.class,
                        getParserParent(), "generation"));
            }
        });
        initStage0_configParsers();
    }

    protected abstract void initStage0_configParsers() throws ConfigurationException;
}
