package pdgf.core.dataGenerator.worker;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import pdgf.Controller;
import pdgf.common.jmx.SelfMonitoring;
import pdgf.core.dataGenerator.DataGenerator;
import pdgf.core.dataGenerator.beans.FieldValueDTO;
import pdgf.core.dataGenerator.beans.GenerationContext;
import pdgf.core.dataGenerator.beans.RowDataDTO;
import pdgf.core.dataGenerator.beans.WorkUnit;
import pdgf.core.dataGenerator.scheduler.MetaScheduler;
import pdgf.core.dataGenerator.scheduler.SchedulerIF;
import pdgf.core.dataGenerator.seeding.SeedingStrategy;
import pdgf.core.dbSchema.Field;
import pdgf.core.dbSchema.Project;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.plugin.Output;
import pdgf.util.Constants;
import pdgf.util.StaticHelper;

public abstract class AbstractWorker extends Thread {

    private final Logger log = Logger.getLogger(AbstractWorker.class);

    // true while the worker should keep working, used to stop the worker
    protected transient volatile boolean running = false;
    /**
     * set once the worker thread has terminated
     */
    public transient volatile boolean hasDied = false;
    protected transient volatile boolean paused = false;
    // locking to pause/resume the worker
    private ReentrantLock pauseLock = new ReentrantLock();
    private Condition resumeCondition = pauseLock.newCondition();
    // notified when the worker pauses
    protected MetaScheduler metaScheduler;
    // the node number in a cluster
    protected int nodeID;
    // how many worker are their
    protected int workerCount;
    // the id of this worker
    protected int workerID;
    // context cached during generation
    protected GenerationContext generationContext_cached = new GenerationContext();
    // where to dump the rows contents
    private Output output;
    // the data generator
    protected DataGenerator dg;
    // holds the scheduler
    protected SchedulerIF scheduler;
    // seeding strategy
    protected SeedingStrategy seeding;
    // Project containing all gathered information for this schema 
    protected Project project;
    // default WU
    private WorkUnit defaultWorkUnit;
    // true enables log outputs
    protected boolean logStatistics = true;
    // worker's start time
    protected long workerStartTime;
    // the worker process time
    private long timeElapsedWorker;
    // set to receive per worker statistics
    private long timeElepasedWU;

    // number of rows per work unit for which the DTOs are built and cached
    private int workUnitMaxSize;
    // RowDataDTO cache per workunit
    protected RowDataDTO[] rowDataDTOCache;  // only needed per work unit
    // FieldValuesDTO cache memory
    // all fields of a table have as many entries as the work unit is large...
    private FieldValueDTO[][][] fieldValueDTOCache;
    public Throwable callerStackTrace;

    private long workCounter = 0;

    /**
     * 
     * @param workUnitMaxSize
     * @param p
     * @param workerCount
     * @param workerID
     * @param scheduler
     * @param metaScheduler 
     * @throws pdgf.core.exceptions.ConfigurationException 
     */
    public AbstractWorker(int workUnitMaxSize,
            Project p,
            int workerCount,
            int workerID,
            SchedulerIF scheduler,
            MetaScheduler metaScheduler)
            throws ConfigurationException {
        setProject(p);
        setPriority(Constants.CONCURRENT_WORKER_PRIORITY);
        setDaemon(false);
        // how many worker are there
        this.workerCount = workerCount;
        // given id
        this.workerID = workerID;
        // scheduler who schedules the workunits
        this.scheduler = scheduler;
        this.metaScheduler = metaScheduler;
        setName("" + StaticHelper.d("") + "" + workerID + "" + StaticHelper.d("") + ""
                + workerCount);
        this.workUnitMaxSize = workUnitMaxSize;
        fieldValueDTOCache = new FieldValueDTO[p.getTables().length][][];
    }

    /**
     * 
     * @throws pdgf.core.exceptions.ConfigurationException 
     */
    public void initialize() throws ConfigurationException {
        paused = false;
        defaultWorkUnit = getNewWorkUnit();
        nodeID = project.getNodeNumber();
        // get the seeding 
        seeding = project.getSeedingStrategy();

        RowDataDTO[] tmp =
                new RowDataDTO[workUnitMaxSize];
        for (int i = 0; i < tmp.length; i++) {
            tmp[i] = new RowDataDTO();
        }
        rowDataDTOCache = tmp;
        initialize_();
    }

    abstract public WorkUnit getNewWorkUnit();

    abstract protected void initialize_();

    @Override
    public void run() {
        running = true;
        log.debug("" + StaticHelper.d("") + "" + nodeID + ""
                + StaticHelper.d("") + "" + (workerID + 1) + "" + StaticHelper.d("")
                + "" + workerCount + "" + StaticHelper.d("") + "");
        setWorkerStartTime(System.currentTimeMillis());
        try {
            // endless loop						
            while (running) {
                doWork();
            }
        } catch (Exception e) {
            running = false;
            log.fatal("" + StaticHelper.d("") + "" + this, e);
            assembleDebugInformation(e);
            Controller.getInstance().doQuitCMD(true);
            return;
        } finally {
            flushFVDTOCache();
            running = false;
            hasDied = true;
        }
        if (Constants.SELF_MONITORING_ENABLED) {
            long time = getTimeElapsedWorker();

            SelfMonitoring.instance().storeThreadInfo(getClass().getName()
                    + "" + StaticHelper.d("") + "" + getWorkerID());
            SelfMonitoring.instance().storeGenerationInfo(getClass().getName()
                    + "" + StaticHelper.d("") + "" + getWorkerID(), "" + StaticHelper.d("") + "",
                    workCounter, "" + StaticHelper.d("") + "",
                    (workCounter * 1000) / time);
            SelfMonitoring.instance().storeThreadInfo("" + StaticHelper.d("") + ""
                    + getWorkerID());
            SelfMonitoring.instance().storeGenerationInfo("" + StaticHelper.d("") + ""
                    + getWorkerID(), "" + StaticHelper.d("") + "", workCounter,
                    "" + StaticHelper.d("") + "",
                    (workCounter * 1000) / time);
        }
    }

    private final void doWork() throws Exception {
        // get work from sceduler
        WorkUnit workUnit = scheduler.getNextWorkunit(
                workerID, defaultWorkUnit);
        if (workUnit.pause) {
            // if a give worker should be paused, or the global pause of all
            // workers should be paused
            paused = workUnit.pause;
            // the the worker waits until resumed

            // TODO: think about file stuff and its delays
            flushFVDTOCache();
            metaScheduler.workerPausedSignal(this);

            awaitContinue();
            // reset workunit
            workUnit.pause = false;
            paused = false;
        } else {
            // do the work
            workCounter++;
            doWorkUnit(workUnit);
        }
    }

    abstract protected void doWorkUnit(WorkUnit workUnit)
            throws IOException, Exception;

    protected void append(RowDataDTO rowData, long sortingID)
            throws IOException {
        // send changes to the output
        // let the output take care of dataupdateID updates
        // use a unified structure for outputoutput
        output.append(rowData, sortingID, workerID);
    }

    protected void flush(long sortingID)
            throws IOException {
        // send changes to the output
        // let the output take care of dataupdateID updates
        // use a unified structure for outputoutput
        output.flush(sortingID, workerID);
    }

    protected void assembleDebugInformation(Exception e) {
        // assemble debug information
        StringBuilder commandHistory = new StringBuilder();

        // get the controller command history
        List<String[]> l =
                Controller.getInstance().getCommandHistory();

        // Arguemnts
        for (String s : Controller.getInstance().getStartArguments()) {
            commandHistory.append(s).append(' ');
        }
        commandHistory.append("" + StaticHelper.d("") + "");

        for (String[] strings : l) {
            for (String string : strings) {
                commandHistory.append(string).append(' ');
            }
            commandHistory.append('\n');
        }
        // print debug information
        log.fatal("" + StaticHelper.d("") + "" + getClass().getName() + ""
                + StaticHelper.d("") + "" + (workerID + 1) + "" + StaticHelper.d("") + ""
                + workerCount + "" + StaticHelper.d("") + "" + nodeID + ""
                + StaticHelper.d("") + "", e);

        log.debug(commandHistory.toString());
        log.debug(Constants.toStringDebug());
    }

    /**
     * waits until continue is requested
     */
    private void awaitContinue() {
        try {
            pauseLock.lockInterruptibly();
            try {
                while (paused) {
                    resumeCondition.await();
                }

            } finally {
                pauseLock.unlock();
            }
        } catch (InterruptedException ie) {
            //nothing
        }
    }

    public void stopWorker() {
        // remember the calling stack trace
        callerStackTrace = new Throwable();
        pauseLock.lock();
        try {
            running = false;
            paused = false;
            resumeCondition.signalAll();
        } finally {
            pauseLock.unlock();
        }

    }

    public void resumeWorker() {
        pauseLock.lock();
        try {
            paused = false;
            resumeCondition.signalAll();
        } finally {
            pauseLock.unlock();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPaused() {
        return paused;
    }

    public MetaScheduler getMetaScheduler() {
        return metaScheduler;
    }

    public void setMetaScheduler(MetaScheduler metaScheduler) {
        this.metaScheduler = metaScheduler;
    }

    public SchedulerIF getScheduler() {
        return scheduler;
    }

    public void setScheduler(SchedulerIF scheduler) {
        this.scheduler = scheduler;
    }

    public DataGenerator getDataGenerator() {
        return dg;
    }

    public void setDataGenerator(DataGenerator dg) {
        this.dg = dg;
    }

    public Output getOutput() {
        return output;
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    public int getWorkerCount() {
        return workerCount;
    }

    public int getWorkerID() {
        return workerID;
    }

    public SeedingStrategy getSeedingStrategy() {
        return seeding;
    }

    public int getNodeID() {
        return nodeID;
    }

    public void setNodeID(int nodeID) {
        this.nodeID = nodeID;
    }

    public Project getProject() {
        return project;
    }

    public final void setProject(Project project) throws ConfigurationException {
        this.project = project;
        if (!project.isClone()) {
            throw new ConfigurationException(""
                    + StaticHelper.d("")
                    + "");
        }
    }

    /**
     * 
     * @param logStatistics 
     */
    public void setLogStatistics(boolean logStatistics) {
        this.logStatistics = logStatistics;
    }

    public boolean isLogStatistics() {
        return logStatistics;
    }

    public long getWorkerStartTime() {
        return workerStartTime;
    }

    public long getTimeElapsedWU() {
        return timeElepasedWU;
    }

    public void logStatistics(boolean doLogging) {
        log.setLevel(Level.WARN);
        setLogStatistics(doLogging);
    }

    public long getTimeElapsedWorker() {
        timeElapsedWorker = System.currentTimeMillis() - workerStartTime;
        timeElapsedWorker = (timeElapsedWorker == 0) ? 1 : timeElapsedWorker;
        return timeElapsedWorker;
    }

    private void setWorkerStartTime(long currentTimeMillis) {
        workerStartTime = currentTimeMillis;
    }

    private void flushFVDTOCache() {
        if (fieldValueDTOCache != null) {
            for (int i = 0; i < fieldValueDTOCache.length; i++) {
                FieldValueDTO[][] tableDTOs = fieldValueDTOCache[i];
                if (tableDTOs != null) {
                    for (int j = 0; j < tableDTOs.length; j++) {
                        FieldValueDTO[] rowDTOs = tableDTOs[j];
                        if (rowDTOs != null) {
                            for (int k = 0; k < rowDTOs.length; k++) {
                                FieldValueDTO f = rowDTOs[k];
                                if (f != null) {
                                    f.reset();
                                }
                            }
                        }
                    }
                }
            }
        }
        if (rowDataDTOCache != null) {
            for (int i = 0; i < rowDataDTOCache.length; i++) {
                RowDataDTO r = rowDataDTOCache[i];
                if (r != null) {
                    r.reset();
                }
            }
        }
    }

    public FieldValueDTO[][] getFieldValueDTOs(int tableID) {
        FieldValueDTO[][] result = null;
        if ((result = fieldValueDTOCache[tableID]) == null) {
            Field[] fields = project.getTable(tableID).getFields();
            result = new FieldValueDTO[workUnitMaxSize][];
            for (int i = 0; i < result.length; i++) {
                FieldValueDTO[] tmp = new FieldValueDTO[fields.length];
                result[i] = tmp;
                for (int fieldID = 0; fieldID < fields.length; fieldID++) {
                    tmp[fieldID] = fields[fieldID].getNewFieldValueDTO();
                }
            }
            fieldValueDTOCache[tableID] = result;
        }
        return result;
    }

    @Override
    public String toString() {
        return getClass().getName() + "" + StaticHelper.d("") + "" + workerID + ""
                + StaticHelper.d("") + "" + workerCount + "" + StaticHelper.d("")
                + "" + nodeID;
    }
}
