package pdgf.core.dataGenerator.scheduler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

import pdgf.common.NumberUtils;
import pdgf.common.events.UpdateProgress;
import pdgf.common.util.xml.XmlException;
import pdgf.core.dataGenerator.CDCUpdateProducer;
import pdgf.core.dataGenerator.UpdateBlackBox;
import pdgf.core.dataGenerator.beans.WorkUnit;
import pdgf.core.dataGenerator.worker.AbstractWorker;
import pdgf.core.dataGenerator.worker.UpdateRowWorker;
import pdgf.core.dbSchema.Project;
import pdgf.core.dbSchema.Table;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.plugin.Scheduler;
import pdgf.util.Constants;
import pdgf.util.StaticHelper;

/**
 * scheduler which is responsible for doing incremental updates
 */
public class UpdateScheduler extends Scheduler {

    private final Logger log = Logger.getLogger(UpdateScheduler.class);    
    private static final int WORKUNIT_SIZE = Constants.CONCURRENT_SCHED_DEFAULT_WORKUNIT_SIZE;
    private BlockingQueue<WorkUnit> updatesQueue;

    private AtomicLong rowsDone = new AtomicLong(0);   
    private long startRow = 0;

    private long generatingRowCount;
    
    public UpdateScheduler() throws ConfigurationException {
        super(WORKUNIT_SIZE, ""
                    + StaticHelper.d("") + "", true);
    
    }

    @Override
    public WorkUnit getNextWorkunit(int workerID, WorkUnit workerDTO) {
        try {
            WorkUnit wu = updatesQueue.take();
            if (wu.updates[0].isLastUpdate()) {
                wu.pause=true;
                generationFinished();
            }
            rowsDone.addAndGet(wu.updates.length);
            return wu;
        } catch (InterruptedException e) {
            log.fatal(e);
        }
        return null;   
    }

    @Override
    public void start() {
        super.start();
        rowsDone.set(0);   
        startRow = 0;	
        Partition schedWU = getCurrentSchedulerWU();
        int updateID = schedWU.updateID; 
        int tableID = schedWU.tableID;

        Table table = getProject().getTable(tableID);
        UpdateBlackBox updateBB = table.getUpdateBlackBox();

        // initialize queue
        updatesQueue = Constants.BLOCKING_QUEUES_STRATEGY.getDefaultInstance(
        		Constants.CONCURRENT_SCHED_QUEUE_SIZE_PER_WORKER
        		* getWorkerCount(), WorkUnit.class);
                
        startTime = System.currentTimeMillis();
        // get producer initialize and start
        CDCUpdateProducer producer = createWorkunitProducer(updateID,
                updatesQueue, getWorkunitSize(),
                getWorkerCount(), updateBB);
        
        generatingRowCount = producer.getGeneratedRows();

        // start producer thread
        producer.start();

        // if benchmark execution skip the generation
        if (Constants.CONCURRENT_BENCHMARK_PRODUCER) {
            long benchTime = System.nanoTime();
            long count = 0;
            WorkUnit wu;
            try {
                do {
                    wu = updatesQueue.take();
                    count++;
                } while (!wu.updates[0].isLastUpdate());
                updatesQueue.put(wu);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            benchTime = System.nanoTime() - benchTime;
            long throughput = (long) ( ( (double) count) * TimeUnit.SECONDS.toNanos(1) / benchTime);
            log.info("" + StaticHelper.d("") + ""
                    + count
                    + "" + StaticHelper.d("") + ""
                    + NumberUtils.formatNanoTime(benchTime)
                    + "" + StaticHelper.d("") + ""
                    + throughput);
        }        
    }

    private CDCUpdateProducer createWorkunitProducer(int updateID,
            BlockingQueue<WorkUnit> updatesQueue, int workunitSize,
            int workerCount, UpdateBlackBox updateBB) {
        CDCUpdateProducer producer = updateBB.getUpdates(updateID, updatesQueue, workunitSize,
                workerCount);
        return producer;
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void pause() {
        // Do Nothing
    }

    @Override
    public boolean isPauseSupported() {
        return false;
    }

    @Override
    public UpdateProgress getProgress() {
        if (schedulerWU != null) {
            int tableID = schedulerWU.tableID;
            if (tableID >= 0) {
                long curRow = rowsDone.get();
                long elapsedTime = 1 + (((stopped) ? stopTime : (System.currentTimeMillis())) - startTime);
                String tableName = getProject().getTable(tableID).getName();
                UpdateProgress p = new UpdateProgress(tableName,
                		schedulerWU.updateID, startTime, elapsedTime,
                        startRow, generatingRowCount, curRow);
                return p;
            }
        }
        return null;
    }

    @Override
    public void schedulerWorkUnitChanged(Partition schedulerWU) throws ConfigurationException {
        super.schedulerWorkUnitChanged(schedulerWU);
        // check if table supports updates
        if (!getProject().getTable(schedulerWU.tableID).isIncrementalUpdate()) {
            throw new ConfigurationException(getNodeInfo()
                    + "" + StaticHelper.d("") + ""
                    + Table.ATTRIBUTE_PARSER_type
                    + "" + StaticHelper.d("") + ""
                    + Table.NODE_PARSER_table + "" + StaticHelper.d("") + ""
                    + Table.ATTRIBUTE_PARSER_type + "" + StaticHelper.d("") + ""
                    + Table.Type.Update
                    + "" + StaticHelper.d("") + "");
        }            	
    }

    @Override
    public AbstractWorker getNewSchedulerWorker(Project p, int workerCount, int workerID, SchedulerIF scheduler, MetaScheduler metaScheduler) throws ConfigurationException {
        return new UpdateRowWorker(getWorkunitSize(), p, workerCount,
                workerID, scheduler, metaScheduler);
    }

    @Override
    public Class getSchedulerWorkerClass() {
        return UpdateRowWorker.class;
    }

    @Override
    public void initialize(int workers) throws ConfigurationException, XmlException {
        // check if table supports updates
        if ((getParent() instanceof Table)
                && !((Table) getParent()).isIncrementalUpdate()) {
            throw new ConfigurationException(getNodeInfo()
                    + "" + StaticHelper.d("") + ""
                    + Table.ATTRIBUTE_PARSER_type
                    + "" + StaticHelper.d("") + ""
                    + Table.NODE_PARSER_table + "" + StaticHelper.d("") + ""
                    + Table.ATTRIBUTE_PARSER_type + "" + StaticHelper.d("") + ""
                    + Table.Type.Update
                    + "" + StaticHelper.d("") + "");
        }
    }

    @Override
    protected void initStage0_configParsers() {
    }

    @Override
    public long getFirstSortingIDForPartition(Partition wu) {
        return 0;
    }
}
