package pdgf.core.dataGenerator.scheduler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

import pdgf.Controller;
import pdgf.common.NumberUtils;
import pdgf.common.PDGFProperties;
import pdgf.common.Signaler;
import pdgf.common.events.MetaSchedulerProgress;
import pdgf.common.events.TableProgress;
import pdgf.common.events.UpdateProgress;
import pdgf.common.jmx.SelfMonitoring;
import pdgf.common.util.xml.XmlException;
import pdgf.core.dataGenerator.DataGenerator;
import pdgf.core.dataGenerator.worker.AbstractWorker;
import pdgf.core.dbSchema.Project;
import pdgf.core.dbSchema.Table;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.core.exceptions.NotSupportedException;
import pdgf.output.FileOutputIF;
import pdgf.plugin.Output;
import pdgf.plugin.Scheduler;
import pdgf.util.Constants;
import pdgf.util.StaticHelper;

/**
 * The centralized scheduler across all tables
 */
public class MetaScheduler {

	private final Logger log;
	{
		log = Logger.getLogger(MetaScheduler.class);
	}

	/**
	 * The update id used while historical data is generated.
	 */
	private static final int UPDATID_HISTORICAL = 0;

	/**
	 * The update id of the first incremental update.
	 */
	private static final int UPDATID_FIRST_INCREMENTAL = 0;
	/**
	 * Flag to enable some debugging/measuring code...
	 */
	private static final boolean DEBUG = false;
	/**
	 * Reference to the current data generator it is used with.
	 */
	private DataGenerator dataGenerator;
	/**
	 * The currently used project.
	 */
	private Project p;

	private Project[] perWorkerProjects;
	/**
	 * The workers concurrently or sequentially working on the tables.
	 */
	private AbstractWorker[] workers = null;

	/**
	 * The different table Schedulers
	 */
	private Scheduler[] schedulers;
	/**
	 * The current table ID in the static list of tables.
	 */
	private int currentTableID;

	/**
	 * The list of work units the scheduler has to complete.
	 */
	private Partition[] tablesToGenerate;
	/**
	 * The list of tables to be generated. Just convenience for the progress
	 * report.
	 */
	private String[] tableToGenerateNames;
	/**
	 * The actual scheduler used for the table.
	 */
	private Scheduler currentlyActiveScheduler;
	/**
	 * The current update in the current table. 0 if it has no updates or
	 * historical data is generated.
	 */
	private int currTableUpdateID = 0;
	/**
	 * The system time of the starting time.
	 */
	private long starttime = -1;

	/**
	 * The start time the current table was start processed.
	 */
	private long tableStartTime = Integer.MIN_VALUE;
	/**
	 * The system time the last update of the current table was started.
	 */
	private long updateStartTime = 0;

	/**
	 * Is the scheduling system paused?
	 */
	private boolean isPaused;
	/**
	 * The written output size of the last just completed update.
	 */
	private long lastUpdateOutputSize = 0;
	/**
	 * The written output size of the last just completed table.
	 */
	private long lastTableOutputSize = 0;
	/**
	 * The time of the table progress report.
	 */
	private long lastProgressReportTime;
	/**
	 * The last update id for a potential progress report.
	 */
	private int progressReport_lastUpdateID;

	/**
	 * The barrier to regain information of the state of all threads.
	 */
	private CyclicBarrier allPausedBarrier;
	/**
	 * The currently active output.
	 */
	private Output currentlyActiveOutput;
	/**
	 * The thread used to switch the currently active scheduler.
	 */
	private Signaler contextSwitchThread;
	/**
	 * Whether to print short progress information on every update.
	 */
	private boolean printContinousInformationOnUpdate=false;
	/*
	 * Private helper to clear a line.
	 */
	
	private static final String blankLine;
	
	static {
		char[] blank = new char[80];
		Arrays.fill(blank, ' ');
		blank[0] = '\r';
		blankLine = new String(blank);
	}

	/**
	 * Create a new meta scheduler
	 * 
	 * @param dataGenerator
	 *            the data generator it is used with
	 */
	public MetaScheduler(DataGenerator dataGenerator) {
		this.dataGenerator = dataGenerator;
	}

	/**
	 * Initializes a metascheduler for all given tables.
	 * 
	 * @param p
	 *            The currently used project object.
	 * @throws ConfigurationException
	 * @throws XmlException
	 */
	public void initialize(Project p, Project[] perThreadProjects,
			int noOfWorkers) throws ConfigurationException, XmlException {
		this.p = p;
		this.perWorkerProjects = perThreadProjects;
		tableStartTime = Integer.MIN_VALUE;
		currentTableID = -1;
		currTableUpdateID = 0;
		lastUpdateOutputSize = 0;
		updateStartTime = 0;
		lastTableOutputSize = 0;
		starttime = -1;
		currentlyActiveOutput = null;

		// initalize the workers
		workers = new AbstractWorker[noOfWorkers];
		schedulers = p.getTableSchedulers();
		for (int tableID = 0; tableID < schedulers.length; tableID++) {
			schedulers[tableID].setMetaScheduler(this);
			schedulers[tableID].setPerThreadProjects(perThreadProjects);
		}
	}

	/**
	 * Starts the whole scheduling process for all tables that are not
	 * excluded.
	 * 
	 * @throws ConfigurationException
	 */
	public void start() throws ConfigurationException {
		ArrayList<Table> tablesToGenerate = new ArrayList<Table>();
		for (Table table : p.getTables()) {
			if (!table.isExcluded()) {
				tablesToGenerate.add(table);
			}
		}
		start(tablesToGenerate.toArray(new Table[tablesToGenerate.size()]));
	}

	/**
	 * Start the scheduling of the given tables.
	 * 
	 * @param tables
	 *            the tables to start scheduling
	 * @throws ConfigurationException
	 */
	public void start(Table[] tables) throws ConfigurationException {
		String[] tableNames = new String[tables.length];
		tablesToGenerate = new Partition[tables.length];
		for (int i = 0; i < tableNames.length; i++) {
			Table t = tables[i];
			tableNames[i] = t.getName();
			Partition prePartition = t.getScheduler().getPartitioner()
					.getPrePartition(t.getProject(), t);
			Partition nodePartition = t.getScheduler().getPartitioner()
					.getNodePartition(t.getProject(), prePartition);
			tablesToGenerate[i] = nodePartition;
		}
		tableToGenerateNames = tableNames;
		if (PDGFProperties.getSystemProperty(
				"" + StaticHelper.d("") + "", false)) {
			System.out.println("" + StaticHelper.d("") + "");
			for (int i = 0; i < tablesToGenerate.length; i++) {
				System.out.println(tablesToGenerate[i]);
			}
		}

		// initialize indeterminate status
		tableStartTime = Integer.MIN_VALUE;
		currentTableID = -1;
		currTableUpdateID = 0;
		lastUpdateOutputSize = 0;
		starttime = -1;

		// initalize the workers
		reInitializeWorkers(schedulers[0], p, perWorkerProjects);

		// initalize context switching thread
		ThreadGroup tg = new ThreadGroup(this.getClass().getSimpleName() + ""
				+ StaticHelper.d("") + "");
		isPaused = false;
		this.contextSwitchThread = new Signaler("" + StaticHelper.d("") + "", tg, false,
				new Signaler.SignalDispatcher() {

					@Override
					public void doSignal() {
						if (!isPaused()) {
							try {
								nextSchedulerWorkUnit();
							} catch (ConfigurationException e) {
								log.fatal("" + StaticHelper.d("") + "", e);
								Controller.getInstance().getDataGenerator()
										.stop();
							}
						}
					}
				}) {
			@Override
			public void run() {
				super.run();
				if (Constants.SELF_MONITORING_ENABLED)
					SelfMonitoring.instance().storeThreadInfo(
							"" + StaticHelper.d("") + "");
			}
		};
		contextSwitchThread
				.setPriority(Constants.CONCURRENT_MEATASCHEDULER_SIGNALR_PRIORITY);
		contextSwitchThread.start();

		// signals the context switch thread once all parties reached the barrier
		Runnable pausedThread = new Runnable() {
			@Override
			public void run() {
				contextSwitchThread.signal();
			}
		};
		allPausedBarrier = new CyclicBarrier(workers.length + 1, pausedThread);
		// start the work :)
		starttime = System.currentTimeMillis();
		nextSchedulerWorkUnit();

		String msg = "" + StaticHelper.d("") + ""
				+ p.getNodeNumber() + "" + StaticHelper.d("") + "" + p.getNodeCount() + ""
				+ StaticHelper.d("") + "" + workers.length + ""
				+ StaticHelper.d("") + "";

		log.debug(msg);
	}

	/**
	 * Stops all scheduling/the current generation.
	 */
	public void stop() {
		isPaused = true;
		if (currentlyActiveScheduler != null) {
			currentlyActiveScheduler.stop();
		}
		if (workers != null) {
			// stop the workers
			for (int i = 0; i < workers.length; i++) {
				if (workers[i] != null) {
					log.trace("" + StaticHelper.d("") + "" + p.getNodeNumber() + ""
							+ StaticHelper.d("") + "" + (i + 1)
							+ "" + StaticHelper.d("") + "" + workers[i].isAlive());
					 workers[i].stopWorker();
					log.trace("" + StaticHelper.d("") + "" + p.getNodeNumber() + ""
							+ StaticHelper.d("") + "");
					long start = System.currentTimeMillis();
					 try{
							workers[i].join(100);
							} catch (InterruptedException e) {
								// ignored
							}
					 if (System.currentTimeMillis()-start>100) {
						log.trace("" + StaticHelper.d("") + "" + p.getNodeNumber() + ""
								+ StaticHelper.d("") + "" + (i + 1) + ""
								+ StaticHelper.d("") + "");
						 try{
						workers[i].interrupt();
						workers[i].join(100);
						} catch (InterruptedException e) {
							// ignored
						} catch (SecurityException e) {
							log.warn("" + StaticHelper.d("") + "" + p.getNodeNumber() + ""
									+ StaticHelper.d("") + "" + (i + 1) + ""
									+ StaticHelper.d("") + "");
						}
					 }
				}
			}
			String msg = "" + StaticHelper.d("") + "" + p.getNodeNumber() + ""
					+ StaticHelper.d("") + "";
			log.debug(msg);

		}
		stopContextSwitchThread();
	}

	/**
	 * Pauses the scheduling and generation.
	 */
	public void pause() {
		isPaused = false;
		if (currentlyActiveScheduler.isPauseSupported()) {
			try {
				currentlyActiveScheduler.pause();
				isPaused = true;
			} catch (NotSupportedException e) {
			}
		}
		if (!isPaused) {
			log.warn("" + StaticHelper.d("") + ""
					+ this.getTableToGenerate(this.currentTableID).getName() + ""
					+ StaticHelper.d("") + ""
					+ currentlyActiveScheduler.getName());
		}
	}

	/**
	 * For any reasons... you have to know if the MetaScheduler is paused...
	 * 
	 * @return if the MetaScheduler is paused.
	 */
	public boolean isPaused() {
		return isPaused;
	}

	/**
	 * @return the workers
	 */
	public AbstractWorker[] getWorkers() {
		return workers;
	}

	/**
	 * Convenience method to access the work unit list easier.
	 * 
	 * @param currentTableID
	 *            the id of the current work unit
	 * @return the table of the current work unit
	 */
	private Table getTableToGenerate(int currentTableID) {
		return getTableToGenerate(tablesToGenerate[currentTableID]);
	}

	/**
	 * Just simple access to the table to be generated.
	 * 
	 * @return the table.
	 */
	private Table getTableToGenerate(Partition wu) {
		return p.getTable(wu.tableID);
	}

	/**
	 * Signals the MetaScheduler that the last Scheduler type finished its work
	 * unit
	 */
	public void schedulerFinishedSignal() {
		if (Constants.SELF_MONITORING_ENABLED) {
			String key;
			if (currentTableID >= 0)
				key = currentlyActiveScheduler.getClass().getName()
						+ "" + StaticHelper.d("") + ""
						+ getTableToGenerate(currentTableID).getName();
			else
				key = currentlyActiveScheduler.getClass().getName();
			SelfMonitoring.instance().storeThreadInfo(key);

			SelfMonitoring.instance().storeThreadInfo(
					"" + StaticHelper.d("") + "");
		}
		try {
			allPausedBarrier.await();
		} catch (InterruptedException e) {
			// TODO: what to do?
		} catch (BrokenBarrierException e) {
			// TODO: what to do?
		}
	}

	/**
	 * Signals the MetaScheduler that the last Scheduler type finished pausing
	 */
	public void schedulerPausedSignal() {
		try {
			allPausedBarrier.await();
		} catch (InterruptedException e) {
			// TODO: what to do?
		} catch (BrokenBarrierException e) {
			// TODO: what to do?
		}
	}

	/**
	 * Signals the MetaScheduler that the last Worker finished pausing
	 * 
	 * @param w
	 */
	public void workerPausedSignal(AbstractWorker w) {
		try {
			allPausedBarrier.await();
		} catch (InterruptedException e) {
			// TODO: what to do?
		} catch (BrokenBarrierException e) {
			// TODO: what to do?
		}
	}

	/**
	 * @return the dataGenerator
	 */
	public DataGenerator getDataGenerator() {
		return dataGenerator;
	}

	/**
	 * Computes the progress for all scheduled tables and returns the progress.
	 * 
	 * @return the progress of the table.
	 */
	public MetaSchedulerProgress getProgress() {
		if (starttime <= 0) {
			return null;
		}
		TableProgress tableProgress = null;
		UpdateProgress updateProgress = null;

		if (currentlyActiveScheduler != null) { 
			try {
				updateProgress = currentlyActiveScheduler.getProgress();
			} catch (NotSupportedException e) {
				// Do nothing, just don't create and update it...
			}
		}
		long totalWrittenBytes = getTotalWrittenBytes();
		long currentTime = System.currentTimeMillis();
		if (tablesToGenerate != null && currentTableID < tablesToGenerate.length
				&& currentTableID>=0) {
			Table currentTable = this.getTableToGenerate(currentTableID);
			boolean isupdateTable = currentTable.isIncrementalUpdate();
			int updateFirstID;
			int updateLastID;
			if (isupdateTable) {
				updateFirstID = currentTable.getUpdateFirstID();
				updateLastID = currentTable.getUpdateLastID();
			} else {
				updateFirstID = 0;
				updateLastID = 0;
			}

			long currentTableByteSize = totalWrittenBytes - lastTableOutputSize;
			long tableProccessingTime = currentTime + 1 - tableStartTime;
			tableProgress = new TableProgress(currentTable
					.getName(), isupdateTable, tableStartTime,
					tableProccessingTime, updateFirstID, updateLastID,
					currTableUpdateID, currentTableByteSize, updateProgress);
		}
		long totalElapasedTime = currentTime + 1 - starttime;
		MetaSchedulerProgress metaProg = new MetaSchedulerProgress(
				this.tableToGenerateNames, currentTableID, starttime,
				totalElapasedTime, totalWrittenBytes, tableProgress);
		return metaProg;
	}

	/**
	 * @return the currentlyActiveScheduler
	 */
	public Scheduler getActiveScheduler() {
		return currentlyActiveScheduler;
	}

	/**
	 * @param s
	 *            the new Scheduler for the workers
	 * @throws ConfigurationException
	 */
	private void reInitializeWorkers(SchedulerIF s, Project p,
			Project[] perWorkerProjects) throws ConfigurationException {
		for (int threadID = 0; threadID < workers.length; threadID++) {
			if (workers[threadID] != null) {
				workers[threadID].stopWorker();
				workers[threadID] = null;
			}
		}
		for (int threadID = 0; threadID < workers.length; threadID++) {
			workers[threadID] = s.getNewSchedulerWorker(
					perWorkerProjects[threadID],
					workers.length, // the number of workers
					threadID, // the own ID
					s, this);
			workers[threadID].initialize();

		}
	}

	/**
	 * Get the next scheduler work unit. This method will also start the new
	 * lowlevel scheduler.
	 * 
	 * @throws ConfigurationException
	 */
	private void nextSchedulerWorkUnit() throws ConfigurationException {
		final int oldTableID = currentTableID;
		final int oldTableUpId = currTableUpdateID;
		boolean nextTableAvailable = true;
		// Check what should be done next: the next update of the current
		// table or the next table
		boolean isNextTable = false;
		notifyProgressListeners();

		if (currentTableID >= 0 && getTableToGenerate(currentTableID).isIncrementalUpdate()) {
			currTableUpdateID += 1;

			// all updates are processed
			if (currTableUpdateID > getTableToGenerate(currentTableID).getUpdateLastID()) {
				nextTableAvailable = this.nextTable();
				isNextTable = true;
			}
		} else {
			nextTableAvailable = this.nextTable();
			isNextTable = true;
		}

		// Now we continue generating...
		if (nextTableAvailable) {
			// Forward call to the scheduler of the new work unit.
			Partition schedulerWU = tablesToGenerate[currentTableID];
			Partition updatePartition = new Partition(schedulerWU);
			updatePartition.setUpdateID(currTableUpdateID);
			currentlyActiveScheduler.configureWorkTask(updatePartition);
			currentlyActiveOutput.tableChanged(getTableToGenerate(currentTableID).getTableID(), currTableUpdateID, currentlyActiveScheduler.getFirstSortingIDForPartition(updatePartition));
			printProgressReport(oldTableID,oldTableUpId,isNextTable);
			currentlyActiveScheduler.start();
			continueWorkers();
			notifyProgressListeners();

		} else {
			// Finished system...
			cleanAfterSuccesfullFinished(oldTableID,oldTableUpId);
		}
	}

	/**
	 * Currently no listeners are notified.
	 */
	private void notifyProgressListeners() {
	}

	/**
	 * Clean all the threads and the meta scheduler after successful finished
	 * work.
	 */
	private void cleanAfterSuccesfullFinished(int oldTableID,int oldTableUpId) {
		/* marks that all work is finished */
		currentTableID = Table.LAST_TABLE_ID;
		// Print the final progress report
		printProgressReport(oldTableID, oldTableUpId,false);
		if (currentlyActiveOutput != null)
			currentlyActiveOutput.tableChanged(Table.LAST_TABLE_ID, -1, -1L);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stops the ContextSwitchThread of the MetaScheduler
				stopContextSwitchThread();

				// inform the generator that we're finished now
				getDataGenerator()
						.notifyGenerationFinished(
								"" + StaticHelper.d("") + "",
								true);
			}
		}, "" + StaticHelper.d("") + "").start();
	}

	/**
	 * Stops the ContextSwitchThread of the MetaScheduler
	 */
	private void stopContextSwitchThread() {
		if (contextSwitchThread != null) {
			contextSwitchThread.stopMe();
			try {
				contextSwitchThread.join(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			contextSwitchThread = null;
		}

	}

	private boolean nextTable() throws ConfigurationException {
		// Iterate forward if possible
		while (++this.currentTableID < this.tablesToGenerate.length
				&& tablesToGenerate[currentTableID].isExcluded())
			;

		// we are done :)!
		if (currentTableID == tablesToGenerate.length) {
			return false;
		}
		if (getTableToGenerate(currentTableID).isIncrementalUpdate()) {
			currTableUpdateID = getTableToGenerate(currentTableID)
					.getUpdateFirstID();
		} else {
			currTableUpdateID = 0;
		}

		// have the scheduler and outputs switched!
		tableChanged();
		return true;
	}

	/**
	 * Notify the different parts of the whole system about this change.
	 * 
	 * @throws ConfigurationException
	 */
	private void tableChanged()
			throws ConfigurationException {
		currentlyActiveScheduler = getTableToGenerate(currentTableID)
				.getScheduler();
		
		if (getTableToGenerate(currentTableID).isIncrementalUpdate()
				&& !currentlyActiveScheduler.updatesSupported()) {
			throw new NotSupportedException(
					"" + StaticHelper.d("") + ""
							+ getTableToGenerate(currentTableID)
									.getNodeInfo()
							+ "" + StaticHelper.d("") + ""
							+ currentlyActiveScheduler.getNodeInfo()
							+ "" + StaticHelper.d("") + "");
		}
		// Check for worker switching!!!
		if (!currentlyActiveScheduler.getSchedulerWorkerClass().isInstance(
				workers[0])) {
			reInitializeWorkers(currentlyActiveScheduler, this.p,
					perWorkerProjects);
		}

		// update the output behavior!
		Output out = getTableToGenerate(currentTableID)

		.getOutput();
		if (out == null) {
			throw new ConfigurationException(
					"" + StaticHelper.d("") + ""
							+ getTableToGenerate(currentTableID)
							+ "" + StaticHelper.d("") + "");
		}
		if (currentlyActiveOutput != out && currentlyActiveOutput != null)
			try {
				currentlyActiveOutput.tableChanged(Table.LAST_TABLE_ID, -1, -1L);
			} catch (Exception e){
				log.fatal(e);
				//-> STOP
				Controller.getInstance().getDataGenerator().stop();
			}
		currentlyActiveOutput = out;
		if (currentlyActiveOutput.isClosed()) {
			try {
				currentlyActiveOutput.open();
			} catch (IOException e) {
				log.fatal(e);
				//-> STOP
				Controller.getInstance().getDataGenerator().stop();
			} catch (ConfigurationException e) {
				log.fatal(e);
				//-> STOP
				Controller.getInstance().getDataGenerator().stop();
			}
		}
		for (int i = 0; i < workers.length; i++) {
			workers[i].setScheduler(currentlyActiveScheduler);
			workers[i].setOutput(currentlyActiveOutput);
		}

	}

	private final void continueWorkers() {
		for (int i = 0; i < workers.length; i++) {
			if (!workers[i].isRunning()) {
				if (workers[i].hasDied){
					log.fatal("" + StaticHelper.d("") + "");
					log.debug("" + StaticHelper.d("") + "",workers[i].callerStackTrace);
				}
				workers[i].start();
			} else {
				workers[i].resumeWorker();
			}
		}

	}

	private long getTotalWrittenBytes() {
		long size = -1;

		Output[] outputs = this.p.getTableOutputs();
		for (Output output : outputs) {
			if (output == null)
				continue;
			if (output instanceof FileOutputIF) {
				if (size > -1)
					size += ((FileOutputIF) output).getWritenBytes();
				else
					size = ((FileOutputIF) output).getWritenBytes();
			}
		}
		return size;
	}

	/**
	 * Prints the generation progress for the given table information to the
	 * progress logger. It will use from prior knowledge of progress the
	 * calculated timings.
	 */
	private void printProgressReport(int generateTableIDX,//
			int generateTableIDXupdateID,
			boolean isNextTable) {
		long currentTime = System.currentTimeMillis();
		if (!isNextTable && currentTableID != Table.LAST_TABLE_ID
				&& (Constants.GENERATION_PROGRESS_UPDATE_INTERVALL <= 0 || currentTime
						- lastProgressReportTime < Constants.GENERATION_PROGRESS_UPDATE_INTERVALL)) {
			return;
		}
		lastProgressReportTime = currentTime;
		
		if (tableStartTime != Integer.MIN_VALUE) {
			long updateProccessingTime = currentTime - updateStartTime;
			updateProccessingTime = (updateProccessingTime == 0 ? 1
					: updateProccessingTime);
			long totalWrittenBytes = getTotalWrittenBytes();
			long currentUpdateSize = totalWrittenBytes - lastUpdateOutputSize;
			lastUpdateOutputSize += currentUpdateSize;
			StringBuilder sb = new StringBuilder();

			if (printContinousInformationOnUpdate) {
				printUpdateGenerationProgress(generateTableIDX, generateTableIDXupdateID,
						updateProccessingTime, currentUpdateSize,//
						sb);
			}
			if (isNextTable && generateTableIDX >= 0
					|| currentTableID == Table.LAST_TABLE_ID) {
				if (this.p.getNodeCount() > 1) {
					sb.append("" + StaticHelper.d("") + "").append(
							p.getNodeNumber()).append("" + StaticHelper.d("") + "").append(
							p.getNodeCount()).append("" + StaticHelper.d("") + "");
				}
				long tableProccessingTime = currentTime - tableStartTime;
				sb.append("" + StaticHelper.d("") + "");
				sb.append((generateTableIDX + 1));
				sb.append("" + StaticHelper.d("") + "");
				sb.append(tablesToGenerate.length);
				sb.append("" + StaticHelper.d("") + "");
				sb.append(getTableToGenerate(generateTableIDX).getName());
				sb.append("" + StaticHelper.d("") + "");
				sb.append(NumberUtils.formatTime(tableProccessingTime));
				long currentTableSize = totalWrittenBytes
						- lastTableOutputSize;
				lastTableOutputSize += currentTableSize;
				if (currentTableSize > 0) {
					sb.append("" + StaticHelper.d("") + "");
					sb.append(NumberUtils.formatBytes(currentTableSize));
					sb.append("" + StaticHelper.d("") + "");
					sb.append(
							NumberUtils.formatBytesPerMillisecond(
							 tableProccessingTime,
									currentTableSize));

				}
				if (Constants.SELF_MONITORING_ENABLED)
					SelfMonitoring.instance().storeGenerationInfo(
							getTableToGenerate(generateTableIDX).getName(),
							tableProccessingTime,
							currentTableSize,
							NumberUtils.formatBytesPerMillisecond(
									 tableProccessingTime,
									 currentTableSize));
							
			} 
			if (Constants.SELF_MONITORING_ENABLED
					&& !getTableToGenerate(generateTableIDX)
							.isIncrementalUpdate())
				SelfMonitoring.instance().storeGenerationInfo(
						getTableToGenerate(generateTableIDX).getName(),
						updateProccessingTime,
						currentUpdateSize,
						NumberUtils.formatBytesPerMillisecond(
								updateProccessingTime, currentUpdateSize));			
			if (sb.length() > 0)
				log.info(sb.toString());
		}
		updateStartTime = currentTime;
		if (isNextTable) {
			tableStartTime = currentTime;
			this.progressReport_lastUpdateID = 0;
			StringBuilder sb = new StringBuilder();

			sb.append("" + StaticHelper.d("") + "");
			if (this.p.getNodeCount() > 1) {
				sb.append("" + StaticHelper.d("") + "").append(
						p.getNodeNumber()).append("" + StaticHelper.d("") + "").append(
						p.getNodeCount()).append("" + StaticHelper.d("") + "");
			}
			sb.append("" + StaticHelper.d("") + "");
			sb.append(currentTableID + 1);
			sb.append("" + StaticHelper.d("") + "");
			sb.append(tablesToGenerate.length);
			sb.append("" + StaticHelper.d("") + "");
			sb.append(getTableToGenerate(currentTableID).getName());
			sb.append("" + StaticHelper.d("") + "");
			if (getTableToGenerate(currentTableID).isIncrementalUpdate()) {
				sb.append("" + StaticHelper.d("") + "");
				if (this.currTableUpdateID == UPDATID_HISTORICAL) {
					sb.append("" + StaticHelper.d("") + "");
				} else {
					sb.append(currTableUpdateID);
					sb.append('/');
					sb.append(getTableToGenerate(currentTableID)
							.getUpdateLastID());
				}
			} else {
				sb.append("" + StaticHelper.d("") + "");
				sb.append((tablesToGenerate[currentTableID].rowStart+1)).append('-').append(
						(tablesToGenerate[currentTableID].rowStop+1));

				sb.append("" + StaticHelper.d("") + "");
				sb.append(getTableToGenerate(currentTableID)
						.getSize());
			}
			if (sb.length() > 0)
				log.info(sb.toString());
		}

	}

	/**
	 * Appends the progress of the last generated update to the given builder.
	 * 
	 * @param tableID
	 * @param updateID
	 * @param updateProccessingTime
	 * @param currentUpdateSize
	 * @param sb
	 */
	private void printUpdateGenerationProgress(int tableID,
			int updateID, long updateProccessingTime, long currentUpdateSize,
			StringBuilder sb) {
		
		sb.append("" + StaticHelper.d("") + "");
		if (this.p.getNodeCount() > 1) {
			sb.append("" + StaticHelper.d("") + "").append(
					p.getNodeNumber()).append("" + StaticHelper.d("") + "").append(
					p.getNodeCount()).append("" + StaticHelper.d("") + "");
		}
		if (getTableToGenerate(tableID).isIncrementalUpdate()) {
			sb.append("" + StaticHelper.d("") + "");
		} else {
			sb.append("" + StaticHelper.d("") + "");
		}
		sb.append(tableID + 1).append(
				"" + StaticHelper.d("") + "").append(
				tablesToGenerate.length);
		sb.append("" + StaticHelper.d("") + "")
				.append(getTableToGenerate(tableID).getName());
		sb.append("" + StaticHelper.d("") + "");
		if (getTableToGenerate(tableID).isIncrementalUpdate()) {
			sb.append("" + StaticHelper.d("") + "");
			if (updateID == UPDATID_FIRST_INCREMENTAL) {
				sb.append("" + StaticHelper.d("") + "");
			} else {
				sb.append(
						this.progressReport_lastUpdateID)
				.append('-');
				sb.append(updateID);
				sb.append('/');
				sb.append(getTableToGenerate(tableID)
						.getUpdateLastID());
				this.progressReport_lastUpdateID=updateID;
			}
		}
		sb.append("" + StaticHelper.d("") + "");
		sb.append(NumberUtils.formatTime(updateProccessingTime));
		if (currentUpdateSize > 0) {
			sb.append("" + StaticHelper.d("") + "");
			sb.append(NumberUtils.formatBytes(currentUpdateSize));
			sb.append("" + StaticHelper.d("") + "");
			sb.append(
					NumberUtils.formatBytesPerMillisecond(
							updateProccessingTime, currentUpdateSize));
		}
	}

	/**
	 * A thread for switching the schedulers, kept separate from the worker
	 * threads.
	 */
	private class PausedThread extends Thread {

		ReentrantLock lock = new ReentrantLock();
		Condition nextSignal = lock.newCondition();
		private boolean doContextSwitch;
		private boolean running = true;

		public PausedThread(ThreadGroup tg) {
			super(tg, "" + StaticHelper.d("") + "");
			doContextSwitch = false;
		}

		@Override
		public void run() {
			while (running) {
				awaitNextSignal();
			}
		}

		private void awaitNextSignal() {
			lock.lock();
			try {
				while (!doContextSwitch && running) {
					this.nextSignal.await();
				}
				doContextSwitch = false;
				if (running)
					dispatchNextSchedulerWorkUnitCall();
			} catch (InterruptedException e) {
				running = false;
				return;
			} finally {
				lock.unlock();
			}
		}

		private void dispatchNextSchedulerWorkUnitCall() {
			if (!isPaused()) {
				try {
					nextSchedulerWorkUnit();
				} catch (ConfigurationException e) {
					log.fatal("" + StaticHelper.d("") + "", e);
					Controller.getInstance().getDataGenerator().stop();
				}
			}
			if (Constants.SELF_MONITORING_ENABLED)
				SelfMonitoring.instance().storeThreadInfo(
						"" + StaticHelper.d("") + "");
		}

		public void doContextSwitch() {
			lock.lock();
			try {
				this.doContextSwitch = true;
				nextSignal.signal();
			} finally {
				lock.unlock();
			}
		}

		public void stopMe() {
			lock.lock();
			try {
				this.doContextSwitch = false;
				this.running = false;
				nextSignal.signal();
			} finally {
				lock.unlock();
			}
		}
	};

	/**
	 * 
	 * @return the active output...
	 */
	public Output getActiveOutput() {
		return currentlyActiveOutput;
	}

}
