package pdgf.core.dataGenerator.scheduler;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import pdgf.common.events.UpdateProgress;
import pdgf.common.util.xml.XmlException;
import pdgf.core.dataGenerator.beans.WorkUnit;
import pdgf.core.dataGenerator.worker.AbstractWorker;
import pdgf.core.dataGenerator.worker.RowWorker;
import pdgf.core.dbSchema.Project;
import pdgf.core.dbSchema.Table;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.core.exceptions.NotSupportedException;
import pdgf.plugin.Scheduler;
import pdgf.util.Constants;
import pdgf.util.StaticHelper;

/**
 * This Scheduler proceeds row by row.
 * It has a default workunit size of 
 * {@link Constants#CONCURRENT_SCHED_DEFAULT_WORKUNIT_SIZE}
 */
public class DefaultScheduler extends Scheduler {

    private final boolean DEBUG = false;

    private final Logger log = Logger.getLogger(DefaultScheduler.class);

    private static final int WORKUNIT_SIZE = Constants.CONCURRENT_SCHED_DEFAULT_WORKUNIT_SIZE;

    /*
     * scheduler state
     */
    private AtomicLong curRow = new AtomicLong(0);
    private Table currentTable = null;

    /**
     * Constructor sets workunit size and description.
     * @throws ConfigurationException 
     */
    public DefaultScheduler() throws ConfigurationException {
        super(
                WORKUNIT_SIZE,
                ""
                        + StaticHelper.d("") + "" + 
                        Constants.CONCURRENT_SCHED_DEFAULT_WORKUNIT_SIZE + ""
                        + StaticHelper.d("") + "", 
                false);
    }

    /**
     * Request for a new workunit.
     * Either gets the next set of rows or marks the scheduler as finished, once
     * curRow > schedWU.rowStop or the scheduler was stopped.
     */
    @Override
    public WorkUnit getNextWorkunit(int workerID, WorkUnit wu) {
        Partition schedWU = this.schedulerWU;

        //curRow always contains the next initial row to schedule
        long wuFirstRow = curRow.getAndAdd(WORKUNIT_SIZE);

        if (wuFirstRow > schedWU.rowStop || stopped) { 
            wu.set(
                    schedWU.tableID, 
                    schedWU.updateID, 
                    -1L, 
                    -1L); 
            wu.pause = true;
            generationFinished(schedWU);
        } else { 
            long wuLastRow = wuFirstRow + WORKUNIT_SIZE - 1;
            if (wuLastRow > schedWU.rowStop) {
                wuLastRow = schedWU.rowStop;
            }
            
            wu.set(
                    schedWU.tableID, schedWU.updateID, 
                    wuFirstRow, wuLastRow, 
                    calculateSortingID(wuFirstRow));
        }
        return wu;
    }

    /**
     * Simple mechanism to record the finished Scheduler.
     * The generation is finished once all workers agree that there was no new
     * workunit left.
     */
    protected void generationFinished(Partition schedWU)
    {
        if (finishedWorkers.incrementAndGet() == this.workerCount)
        {
            stopped=true;
            this.stopTime = System.currentTimeMillis();
            if (log.isEnabledFor(Level.DEBUG))
                this.log.debug(
                        "" + StaticHelper.d("") + ""
                                + schedWU.rowStop + "" + StaticHelper.d("") + ""
                                + schedWU.rowStop
                                * this.getProject().getTable(schedWU.tableID)
                                        .getFields().length * 1000L
                                / (this.stopTime - this.startTime + 1));

            //signal the meta scheduler that this scheduler is finished
            Thread t = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    DefaultScheduler.this.metascheduler.schedulerFinishedSignal();
                }
            });
            t.setPriority(
                    Constants.CONCURRENT_SCHEDULER_SIGNALR_PRIORITY);
            t.start();
        }
    }

    /**
     * Start the scheduling process.
     */
    @Override
    public void start()
    {
        super.start();
    }

    /**
     * Not supported for DefaultScheduler
     */
    @Override
    public boolean isPauseSupported()
    {
        return false;
    }

    /**
     * Stop the ongoing generation (without storing scheduler state)
     * 
     * @throws NotSupportedException
     */
    @Override
    public void stop() throws NotSupportedException
    {
        stopped = true;
    }

    /**
     * Not supported for DefaultScheduler
     */
    @Override
    public void pause() throws NotSupportedException
    {
        throw new NotSupportedException("" + StaticHelper.d("") + "");
    }

    /**
     * Checks the scheduler status.
     * 
     * @return null if scheduler is currently unused
     * @throws NotSupportedException
     */
    @Override
    public UpdateProgress getProgress() throws NotSupportedException
    {
        if (curRow != null && schedulerWU != null)
        {
            int tableID = schedulerWU.tableID;
            if(tableID < 0) //no table assigned
                return null;
            long currentRow = curRow.get();
            long elapsedTime = 1 + (stopped ? stopTime - startTime : System
                    .currentTimeMillis()
                    - startTime);

            String tableName = this.getProject().getTable(tableID).getName();

            UpdateProgress p = new UpdateProgress(
                    tableName, schedulerWU.updateID, 
                    startTime, elapsedTime, 
                    schedulerWU.rowStart, schedulerWU.rowStop, currentRow);
            return p;
        } else
            return null;
    }

    /**
     * Set the internal row counter to the beginning.
     */
    @Override
    public void schedulerWorkUnitChanged(Partition schedulerWU)
            throws ConfigurationException
    {
        super.schedulerWorkUnitChanged(schedulerWU);

        // start to schedule with the first row in the interval
        this.curRow.set(schedulerWU.rowStart);
    }

    /**
     * Returns the sorting ID of the first workunit of a partition.
     */
    @Override
    public long getFirstSortingIDForPartition(Partition schedulerWU)
    {
        return calculateSortingID(schedulerWU.rowStart);
    }

    /**
     * Calculate the corresponding iteration id depending on the row id
     */
    private long calculateSortingID(long currentRow)
    {
        return currentRow / WORKUNIT_SIZE;
    }

    @Override
    public Class getSchedulerWorkerClass()
    {
        return RowWorker.class;
    }

    @Override
    public AbstractWorker getNewSchedulerWorker(
            Project p, int workerCount, int workerID, SchedulerIF scheduler,
            MetaScheduler metaScheduler) throws ConfigurationException
    {
        return new RowWorker(this.getWorkunitSize(), p, workerCount, workerID,
                scheduler, metaScheduler);
    }

    // ============================================================
    // ======================= XML Config =========================
    // ============================================================
    @Override
    public void initialize(int workers) throws ConfigurationException, XmlException
    {
        //no parsing needed
    }

    @Override
    protected void initStage0_configParsers()
    {
        //no parsing needed
    }

}
