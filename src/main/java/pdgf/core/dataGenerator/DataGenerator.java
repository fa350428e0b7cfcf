package pdgf.core.dataGenerator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;

import pdgf.Controller;
import pdgf.common.NumberUtils;
import pdgf.common.Signaler;
import pdgf.common.events.GenerationEvent;
import pdgf.common.events.GenerationEvent.GenEvent;
import pdgf.common.events.GenerationEventListener;
import pdgf.common.events.MetaSchedulerProgress;
import pdgf.common.events.ProgressEventListener;
import pdgf.common.io.IOUtil;
import pdgf.common.jmx.PDGFDebugger;
import pdgf.common.jmx.SelfMonitoring;
import pdgf.common.jmx.SelfMonitoring.ThreadStatistic;
import pdgf.common.util.xml.XmlException;
import pdgf.core.dataGenerator.scheduler.MetaScheduler;
import pdgf.core.dataGenerator.scheduler.ProgressStatistics;
import pdgf.core.dataGenerator.worker.AbstractWorker;
import pdgf.core.dbSchema.Element;
import pdgf.core.dbSchema.Project;
import pdgf.core.dbSchema.Table;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.core.exceptions.DataGenerationException;
import pdgf.output.FileOutputIF;
import pdgf.output.FileOutputSkeleton;
import pdgf.plugin.Output;
import pdgf.util.Constants;
import pdgf.util.StaticHelper;
import pdgf.util.caching.MemoryAllocatorIF;
import pdgf.util.caching.MemoryManager;
import pdgf.util.math.BijectivePermutation;

public class DataGenerator implements MemoryManager {

	private static final Logger log = Logger.getLogger(DataGenerator.class);

	/**
	 * the project for random data generation
	 */
	private Project project = null;
	/**
	 * the Controller instance of this PDGF instance, used to quit 
	 * after a finished generation 
	 */
	private Controller controller = null;
	/**
	 * should finished generation also close pdgf? 
	 */
	private boolean closeAfterFinish = false;
	/**
	 * the scheduler used for the generation
	 */
	private MetaScheduler metaScheduler = null;
	/**
	 * start time of generation in ms 
	 */
	private long starttime;
	/**
     * reference to the memory allocators, used for memory validation.
     */
    private List<MemoryAllocatorIF> memoryAllocators = new ArrayList<MemoryAllocatorIF>();

	private boolean registeringAllowed = true;
	private Project[] perWorkerProjects = null;
	private Queue<GenerationEventListener> generationEventListener = new ConcurrentLinkedQueue<GenerationEventListener>();
	private Queue<ProgressEventListener> progressEventListeners = new ConcurrentLinkedQueue<ProgressEventListener>();
	
	private Signaler keepAliveSignaler;
	private ProgressStatistics updateProgressThread;
	
    private static final int MiB_PER_THREAD_recomended = 7 * 1000 * 1000;
    private static final int MiB_PER_THREAD_min = 5 * 1000 * 1000;
	
	public DataGenerator() {

		metaScheduler = new MetaScheduler(this);
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				shutdown();
			}
		}, "" + StaticHelper.d("") + ""));
		//this updateProgressThread should always run
		startStatistics(metaScheduler, true);
	}

	public DataGenerator(Controller controller, Project project) {

		this();

		this.project = project;
		this.controller = controller;
	}

	/**
	 * Singlethreaded phase: setup project and prepare internal structures for generation
	 */
	public synchronized void initialize() throws ConfigurationException, XmlException {

		if (started) {
			log.warn("" + StaticHelper.d("") + "");
			return;
		}
		log.info("" + StaticHelper.d("") + "");
		long start = System.currentTimeMillis();
		//generation is not initialized any more after calling initialize
		isInitialized = false;
		
		if (project == null) {
			throw new ConfigurationException("" + StaticHelper.d("") + "");
		}

		/*
		 * check if the project is loaded 
		 * check if the configuration is loaded
		 * check for number of nodes and current node
		 * check for number of workers, auto detect if 
		 */
		int workerCount = initRootProject();

		// don't register memory allocators anymore
		setRegisteringMemoryAllocatorsAllowed(false);

		/*
		 * create worker projects for parallel generation
		 */
		log.debug("" + StaticHelper.d("") + "" + BijectivePermutation.debug_GetInstanceCount());
		//free old perWorkerProjects
		perWorkerProjects = null;
		perWorkerProjects = project.initStage5_ClonePerThread(workerCount);
		log.debug("" + StaticHelper.d("") + "" + BijectivePermutation.debug_GetInstanceCount());
		/*
		 * initialize meta scheduler with the generated projects 
		 */
		metaScheduler.initialize(project, perWorkerProjects, workerCount);
		
		/*
		 * set state to initialized
		 */
		isInitialized = true;
		notifyGenerationEventListners(new GenerationEvent(GenEvent.PARALLEL_INITIALIZATION_FINISHED));
		log.info("" + StaticHelper.d("") + ""+NumberUtils.formatTime(System.currentTimeMillis() - start));
	}

	/**
	 * Initialize all properties of the root-project element
	 * @return number of threads to use
	 */
	public int initRootProject() throws ConfigurationException, XmlException{
		/*
		 * check if the project is loaded 
		 * check if the configuration is loaded
		 * check for number of nodes and current node
		 * check for number of workers, auto detect if 
		 */
		checkProjectConfigurationPreConds();
		int workerCount = project.getWorkers();
		if(	workerCount==Integer.MIN_VALUE || workerCount<1 ) {
			workerCount = Runtime.getRuntime().availableProcessors();
			project.setWorkers(workerCount);
			log.info( getNodeInfo() + "" + StaticHelper.d("") + "" + workerCount + "" + StaticHelper.d("") + "");
		}
		
		if (!project.isInitialized()) {
			/*
			 * set the master seeds for the project
			 */
			project.initStage6_RNGs(workerCount);
			/*
			 * initialize the project, for each table singlethreaded
			 */
			project.initStage7_SuperclassInitialize_(workerCount);
			project.initStage8_initialize_(workerCount);
		}//if 

		/*
		 * check again for initialization
		 */
		if (!project.isInitialized()) {
			throw new ConfigurationException("" + StaticHelper.d("") + "" + project.getWorkers());
		}
		notifyGenerationEventListners(new GenerationEvent(GenEvent.INITIALIZATION_FINISHED));
		log.debug("" + StaticHelper.d("") + "");
		return workerCount;
	}

	
	/**
	 * Pause the data generation
	 * @return
	 */
	public synchronized boolean pause() {

		if (!started) {
			log.info("" + StaticHelper.d("") + "");
			return false;
		}
		metaScheduler.pause();
		notifyGenerationEventListners(new GenerationEvent(GenEvent.GENERATION_PAUSED));
		return metaScheduler.isPaused();
	}

	/**
	 * Start data generation
	 * @return
	 */
	public synchronized boolean start() throws DataGenerationException {

		if (started) {
			log.warn("" + StaticHelper.d("") + "");
			return false;
		}
		
		try {
			/*
			 * start initialization step
			 */
			initialize();
			/*
			 * check for initialization
			 */
			if (!isInitialized()) {
				throw new ConfigurationException("" + StaticHelper.d("") + "");
			}
			log.warn("" + StaticHelper.d("") + "");
			
			successfulFinished = false;
			started = true;
			endtime = Integer.MIN_VALUE;
			starttime = System.currentTimeMillis();

			checktOutputs();
			log.info("" + StaticHelper.d("") + ""+NumberUtils.formatTime(
				System.currentTimeMillis()-
				Controller.getInstance().startTime
			));
			metaScheduler.start();
			notifyGenerationEventListners(new GenerationEvent(GenEvent.GENERATION_STARTED));

			resumeStatistics();
		}
		catch (Exception e) {
			PDGFDebugger.addException(e, this);
			log.warn(e.getMessage(),e);
			log.debug("" + StaticHelper.d("") + ""+getClass().getName()+"" + StaticHelper.d("") + ""+PDGFDebugger.fullDump());
			stop();
			throw new DataGenerationException(e);
		}
		return true;
	}

	private boolean isInitialized = false;
	private boolean started = false;

	public synchronized boolean isStarted() {
		return started;
	}

	public void stop() {
		if (started) {
			started = false;
			//stop updating progress
			stopStatistics(true);

			long timer = System.currentTimeMillis();
			
			shutdown();

			//send final progress status to the listeners 
			if (updateProgressThread!=null) {
				updateProgressThread.sendStatisticsUpdateToListeners(progressEventListeners);				
			}

			if (successfulFinished) {
				log.warn("" + StaticHelper.d("") + ""+getNodeInfo());
				notifyGenerationEventListners(new GenerationEvent(GenEvent.GENERATION_FINISHED));
				outputFinalGenerationReports();
			} else {
				log.warn("" + StaticHelper.d("") + ""+getNodeInfo());
				notifyGenerationEventListners(new GenerationEvent(GenEvent.GENERATION_ABORTED));
			}
			endtime = System.currentTimeMillis();
			log.debug("" + StaticHelper.d("") + ""+NumberUtils.formatTime(endtime-timer));
			
		}
	}
	/**
	 * Print generation statistics of the first worker project.
	 */
	private static void printGeneratorStatistis(Project[] perWorkerProjects) {
		String result = StaticHelper.printGenStatisticsProject(perWorkerProjects[0], true);
		log.info( result );
	}


	private void shutdown() {
		
		if (metaScheduler != null) {
			metaScheduler.stop();
		}
		//request each outputter [per table] to close the output
		try {
			if (project!=null) {
				Output[] outs = project.getTableOutputs();
				if (outs!=null && outs.length>0) {
					for (Output output : outs) {
						try {
							if (output!=null) {
								output.close();								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			if (Constants.OUTPUT_FILE_CALCMD5) {
				Map<String, String> fileDigests = FileOutputSkeleton.digests;
				synchronized (fileDigests) {
					if (!fileDigests.isEmpty()) {
						MessageDigest mdALLFiles = null;
						try {
							mdALLFiles = MessageDigest.getInstance("" + StaticHelper.d("") + "");
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
						StringBuilder digestsAsString = new StringBuilder();
						for (Entry<String, String> e : fileDigests.entrySet()) {
							digestsAsString.append(e.getKey())
							.append("" + StaticHelper.d("") + "").append(e.getValue())
							.append(Constants.DEFAULT_LINESEPARATOR);
							mdALLFiles.update(e.getValue().getBytes("" + StaticHelper.d("") + ""));
						}
						fileDigests.clear();
						byte[] thedigest = mdALLFiles.digest();
						String allFilesDigest = StaticHelper.toHexString(thedigest);
						String fileName = (new SimpleDateFormat("" + StaticHelper.d("") + "",Locale.GERMANY))
							.format(new Date())
						+"" + StaticHelper.d("") + ""+allFilesDigest
						+"" + StaticHelper.d("") + "";
						File f = IOUtil.newFile(Constants.PDGF_LOG_FOLDER,fileName);
						FileWriter fw = new FileWriter(f);
						try {
							fw.write("" + StaticHelper.d("") + ""+StaticHelper.toHexString(thedigest)+Constants.DEFAULT_LINESEPARATOR);
							fw.write(digestsAsString.toString());
							fw.flush();
						} finally {
							fw.close();
						}
						log.debug("" + StaticHelper.d("") + ""+BijectivePermutation.debug_GetInstanceCount());
						log.info("" + StaticHelper.d("") + ""+allFilesDigest+"" + StaticHelper.d("") + ""+fileName);
						log.debug(digestsAsString);
					}
				}//synchronized
			}//IF	
		} catch (IOException e) {
			log.fatal(e);
		}			
	}


	/**
	 * Project compiled successfully and is executable?
	 * @return
	 */
	public synchronized boolean isInitialized() {
		return isInitialized;
	}

	public synchronized void setCloseAfterFinish(boolean b) {
		this.closeAfterFinish = b;
	}

	public synchronized boolean getCloseAfterFinish() {
		return closeAfterFinish;
	}

	public synchronized void configChanged(boolean schemaConfLoaded,boolean generationConfLoaded) {
		isInitialized = false;

		if (!schemaConfLoaded && !generationConfLoaded) {
			notifyGenerationEventListners(new GenerationEvent(GenEvent.NO_CONFIG_LOADED));
		} else if (schemaConfLoaded && !generationConfLoaded) {
			notifyGenerationEventListners(new GenerationEvent(GenEvent.SCHEMA_CONFIG_LOADED));
		} else if (schemaConfLoaded && generationConfLoaded) {
			notifyGenerationEventListners(new GenerationEvent(GenEvent.GENERATION_CONFIGLOADED));
		}
	}

	public MetaScheduler getMetaScheduler() {
		return metaScheduler;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		if (project!=null) {
			this.project = project;
		}
	}

	
	private void checkMemory() {

		StaticHelper.collectGarbage();
		
		Runtime runtime = Runtime.getRuntime();
		long maxMemory = runtime.maxMemory();
		long totalMemory = runtime.totalMemory();
		long freeMemory = runtime.freeMemory();
		long memInUse = totalMemory - freeMemory;
		// desire from memory 
		long desiredVM_EDEN_MemSize = MiB_PER_THREAD_recomended;
		long desiredVM_EDEN_MemSize_min = MiB_PER_THREAD_min;
		
		
		desiredVM_EDEN_MemSize *= (long)project.getWorkers();
		desiredVM_EDEN_MemSize_min *= (long)project.getWorkers();
		// get memory amount for all Tables on that node
		long maxAll = 0;
		long[] maxTables = new long[project.getTables().length];

		Table curTable = null;

		for (MemoryAllocatorIF allocator : memoryAllocators){
			curTable = allocator.getParentTable();

			if ( curTable == null) {
	            maxAll +=allocator.getMemorySize();
	        } else {
	        	if(!curTable.isExcluded()){
	        		maxTables[curTable.getTableID()] += allocator.getMemorySize();
	        	}
	        }
		}
		// get max amount of memory on single node and single table
		long maxMemOfAllTables = 0;
		for (int i = 0; i < maxTables.length; i++) {
			maxMemOfAllTables = Math.max(maxMemOfAllTables, maxTables[i]);
		}

		//get maximum amount of memory for storing all tables on a node
		long oldGenRequired = memInUse + Math.max(maxMemOfAllTables, maxAll);
		
		oldGenRequired = (long)(oldGenRequired + Math.max(1,Math.log((oldGenRequired/1000)/1000))*20*1000*1000);
		
		long desiredVMMemSize;
		long desiredVMMemSize_min;
		int oldNewRatio;

		if (oldGenRequired < desiredVM_EDEN_MemSize) {//adjust EDEN
			//  minimal settings for tiny tables...
			// ADJUST EDEN TOO, we need a EDEN size with at least
			// desiredVM_EDEN_MemSize...
			oldNewRatio = 1;
			desiredVMMemSize_min = desiredVM_EDEN_MemSize_min * 2;
			desiredVMMemSize = desiredVM_EDEN_MemSize * 2;
		} else {
			// set VM memory
			// settings for bigger tables and given EDEN size
			// set EDEN
			oldNewRatio = (int) (oldGenRequired / desiredVM_EDEN_MemSize);
			desiredVMMemSize_min = oldGenRequired + (oldGenRequired / oldNewRatio);
			desiredVMMemSize = desiredVMMemSize_min;
		}
		//compare with current memory settings
		if (maxMemory < desiredVMMemSize) {
			desiredVMMemSize_min += memInUse;
			desiredVMMemSize += memInUse;
			
			desiredVMMemSize = desiredVMMemSize 
				* 1024L * 1024L 
				/ 1000L 
				/ 1000L ;
			
			desiredVMMemSize_min = desiredVMMemSize_min 
				* 1024L * 1024L 
				/ 1000L 
				/ 1000L ;

			String jvmMemSize = (long)Math.ceil((double)desiredVMMemSize/1000000d)+"" + StaticHelper.d("") + ""; 
			String jvmMemSize_min = (long)Math.ceil((double)desiredVMMemSize_min/1000000d)+"" + StaticHelper.d("") + ""; 
			
			String[] args = Controller.getInstance().getStartArguments();
			StringBuilder mainArgumentsString = new StringBuilder();
			for (int i = 0; i < args.length; i++) {
				mainArgumentsString.append(args[i]).append(' ');
			}

			StringBuilder message = new StringBuilder();
			message.append("" + StaticHelper.d("") + "")
				.append(project.getWorkers()).append("" + StaticHelper.d("") + "");
			message.append(NumberUtils.formatBytes(maxMemory));
			message.append("" + StaticHelper.d("") + "");
			message.append("" + StaticHelper.d("") + "")
				.append(jvmMemSize_min)
				.append("" + StaticHelper.d("") + "")		 
				.append(jvmMemSize)
				.append("" + StaticHelper.d("") + "");	
			message.append("" + StaticHelper.d("") + "")
				.append(jvmMemSize_min)
				.append("" + StaticHelper.d("") + "")		 
				.append(jvmMemSize_min)
				.append("" + StaticHelper.d("") + "")		
				.append(oldNewRatio)
				.append("" + StaticHelper.d("") + "")
				.append(mainArgumentsString);
			message.append("" + StaticHelper.d("") + "")
				.append(jvmMemSize)
				.append("" + StaticHelper.d("") + "")		 
				.append(jvmMemSize)
				.append("" + StaticHelper.d("") + "")		
				.append(oldNewRatio)
				.append("" + StaticHelper.d("") + "")
				.append(mainArgumentsString);
			log.warn(message.toString());
			//
			// do we need to adjust memory settings
			// prompt the user to restart with new JVM memory settings? 
			//
			if(Constants.MEMORY_CHECK_RESTART_PROMT_ENABLED){
				int action = -1;
				do {
					message.setLength(0);
					message.append("" + StaticHelper.d("") + "");
					message.append("");
					message.append("" + StaticHelper.d("") + "");
					log.warn(message.toString());
					try {
						action = Integer.parseInt(Controller.getInstance().getConsoleInputStream().readLine());
					} catch (IOException e) {
						log.fatal(e);
						Controller.getInstance().doQuitCMD(true);
					} catch (NumberFormatException e) {
						// ignore
					}
				} while (action < 0 || action > 2);
				
				String[] jvmSettings = null;
				//restart with Old gen adjustment, minimal settings
				if (action == 1) {
					jvmSettings = new String[3];
					jvmSettings[0] = "" + StaticHelper.d("") + ""	+oldNewRatio;
					jvmSettings[1] = "" + StaticHelper.d("") + ""	+jvmMemSize_min;
					jvmSettings[2] = "" + StaticHelper.d("") + ""	+jvmMemSize_min;
				} else if (action == 2) {
					// recomended settings NewRatio
					jvmSettings = new String[3];
					jvmSettings[0] = "" + StaticHelper.d("") + ""	+oldNewRatio;
					jvmSettings[1] = "" + StaticHelper.d("") + ""	+jvmMemSize;
					jvmSettings[2] = "" + StaticHelper.d("") + ""	+jvmMemSize;
				}
				
				if (jvmSettings!=null) {
					perWorkerProjects = null;
					try {
						StaticHelper.restartApplication(jvmSettings,args,true);
					} catch (ConfigurationException e) {
						log.fatal(e);
						Controller.getInstance().doQuitCMD(true);
					}
					// quit application, should't really work to call this method
					Controller.getInstance().doQuitCMD(false);
				}//IF restart com-line is successfully build
			}
		} //IFs
	}


	/**
	 * Initialize the table outputs that are still closed.
	 * @throws ConfigurationException 
	 * @throws XmlException 
	 */
	private void checktOutputs() throws ConfigurationException, XmlException{
		for (Output o : project.getTableOutputs()) {
			if (o!=null && o.isClosed()) {
				o.initialize(project.getWorkers());
			}
		}
	}
	
	/**
	 * 
	 * @throws ConfigurationException 
	 */
	private void checkProjectConfigurationPreConds() throws ConfigurationException {
		/*
		 * config loaded?
		 */
		if (project == null) {
			throw new ConfigurationException("" + StaticHelper.d("") + "");
		}
		if (!project.isSchemaConfigLoaded()) {
			throw new ConfigurationException("" + StaticHelper.d("") + "" + "schema" + "" + StaticHelper.d("") + "");
		}
		if (!project.isGenerationConfigLoaded()) {
			throw new ConfigurationException("" + StaticHelper.d("") + "" + "generation" + "" + StaticHelper.d("") + "");
		}
		if(project.getNodeCount()<1) {
			throw new ConfigurationException("" + StaticHelper.d("") + "");
		}
		if(project.getNodeNumber()<1) {
			throw new ConfigurationException("" + StaticHelper.d("") + "");
		}
	}

	/**
	 * Output generated file collections and store the
	 * measured statistics. 
	 */
	private void outputFinalGenerationReports() {
		long maxTime = 0;
		long averageTime = 0;
		long overall;
		long writtenBytes = 0L;

		if(endtime==Integer.MIN_VALUE){
			endtime = System.currentTimeMillis();
		}
		overall = endtime - starttime;
		
		AbstractWorker[] workers = metaScheduler.getWorkers();
		if (workers!=null && workers[0]!=null) {
			for (int i = 0; i < workers.length; i++) {
				if (workers[i]!=null) {
					long time = workers[i].getTimeElapsedWorker();
					averageTime += time;
					maxTime = Math.max(maxTime, time);					
				}
			}
			averageTime = averageTime / workers.length;
			
			String msg = "" + StaticHelper.d("") + "" +project.getNodeNumber() + "" + StaticHelper.d("") + ""+NumberUtils.formatTime(maxTime)
					+"" + StaticHelper.d("") + ""+NumberUtils.formatTime(averageTime) ;
			log.debug(msg );

			msg = "" + StaticHelper.d("") + "" +project.getNodeNumber() + "" + StaticHelper.d("") + ""+NumberUtils.formatTime(overall);
			log.debug(msg);
				
			Output[] outputs = project.getTableOutputs();
			for (Output output : outputs) {
				if ( output != null && output instanceof FileOutputIF) {
					// show statistics only for FileOutputs
					FileOutputIF out = (FileOutputIF) output;
					if(out.getWritenBytes()>0){
						writtenBytes += out.getWritenBytes();
					}
				}
			}
			
			log.warn("" + StaticHelper.d("") + "" + Constants.SELF_MONITORING_Comment + "" + StaticHelper.d("") + ""		
					+ getNodeInfo() + "" + StaticHelper.d("") + ""
					+ NumberUtils.formatTime(overall) + "" + StaticHelper.d("") + ""
					+NumberUtils.formatBytes(writtenBytes)+"" + StaticHelper.d("") + ""
					+NumberUtils.formatBytesPerMillisecond(overall, writtenBytes)+"" + StaticHelper.d("") + "");

			if(Constants.SELF_MONITORING_ENABLED){

				SelfMonitoring.instance().storeGenerationInfo("" + StaticHelper.d("") + "", overall, writtenBytes, NumberUtils.formatBytesPerMillisecond(overall, writtenBytes));
				log.debug(getSelfMonitoringStatistics(overall,Constants.SELF_MONITORING_HUMANREADABLE).toString());
			}
		}
	}

	private String getNodeInfo() {
		if (project!=null && project.getNodeCount()>1) {
			return project.getNodeNumber()+"" + StaticHelper.d("") + ""+project.getNodeCount();
		}
		return "" + StaticHelper.d("") + "";
	}

	protected void writeStatisticsFile(String statisticsFileName,String header, StringBuilder csvOut) {
		File f = null;
		FileWriter fw = null;
		try {
			//csv readable finally
			f = IOUtil.newFile(Constants.PDGF_LOG_FOLDER, statisticsFileName);
			fw = new FileWriter(f, true);
			if (header!=null && f.length()<=0 ) {
				fw.write(header);
			}
			fw.write(csvOut.toString());
			log.debug("" + StaticHelper.d("") + ""
					+getNodeInfo()+"" + StaticHelper.d("") + ""
					+f.getAbsolutePath());
			fw.close();
			fw = null;
		} catch (Exception e) {
			log.error("" + StaticHelper.d("") + ""+getNodeInfo()+"" + StaticHelper.d("") + ""+statisticsFileName+"" + StaticHelper.d("") + ""+e.getMessage(),e);
			log.debug(f.getName()+"" + StaticHelper.d("") + ""+csvOut.toString());
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					log.trace(e);
				}
			}
			fw = null;
		}
	}	
	
	
	protected StringBuilder getSelfMonitoringStatistics(long overall,boolean humanReadable){

		StringBuilder statisticsBuffer = new StringBuilder();
		StringBuilder tableStatistics = new StringBuilder();

		HashMap<String, ArrayList<ThreadStatistic>>	threadCache = SelfMonitoring.instance().getThreadCache();
		HashMap<String, ArrayList<Object>> generationCache = SelfMonitoring.instance().getGenerationCache();
		
		List<String> sortedThreadKeys = new ArrayList<String>();
		sortedThreadKeys.addAll(threadCache.keySet());
		Collections.sort(sortedThreadKeys);
		
		List<String> sortedGenerationKeys = new ArrayList<String>();
		sortedGenerationKeys.addAll(generationCache.keySet());
		Collections.sort(sortedGenerationKeys);
		
		long[] summs;
		
		long timeStamp = System.currentTimeMillis();
		String threadStatistics_header = "" + StaticHelper.d("") + "";
		if(project.getNodeNumber()==1){
			threadStatistics_header = "" + StaticHelper.d("") + "";
		}
		//without statistics files, the header is part of the returned text
		if(!Constants.GENERATION_STATISTICS_TO_FILE){
			statisticsBuffer.append("" + StaticHelper.d("") + "");
			statisticsBuffer.append(threadStatistics_header);
		}
		
		long totalTime_ns = overall*1000000;
		//print out
		for (String key : sortedThreadKeys) {
			ArrayList<ThreadStatistic> list = threadCache.get(key);
			if (list==null) {
				continue;
			}
				summs = new long[6];
			
				for (ThreadStatistic s : list) {
					summs[0] += s.cpuTime;
					summs[1] += s.userTime;
					if (s.extendedThreadInfo!=null) {
						summs[2] += s.extendedThreadInfo.getBlockedCount();
						summs[3] += s.extendedThreadInfo.getBlockedTime();
						summs[4] += s.extendedThreadInfo.getWaitedCount();
						summs[5] += s.extendedThreadInfo.getWaitedTime();
					}
				}
				summs[3] *= 1000000;
				summs[5] *= 1000000;
				statisticsBuffer.append(timeStamp).append(';');
				statisticsBuffer.append(getProject().getNodeNumber()).append(';');
				statisticsBuffer.append(getProject().getNodeCount()).append(';');
				statisticsBuffer.append(getProject().getName()).append(';');
				statisticsBuffer.append(getProject().getMainScaleFactor()).append(';');
				statisticsBuffer.append(getProject().getWorkers()).append(';');
				statisticsBuffer.append(key).append(';');
				if (humanReadable) {
					statisticsBuffer.append(NumberUtils.formatNanoTime(summs[0]));
				}else {
					statisticsBuffer.append(summs[0]);
				}
				statisticsBuffer.append(';');
				if (humanReadable) {
					statisticsBuffer.append(NumberUtils.formatNanoTime(summs[1]));
				}else {
					statisticsBuffer.append(summs[1]);
				}
				statisticsBuffer.append(';');
				if(list!=null && !list.isEmpty() && list.get(0).extendedThreadInfo!=null){
					statisticsBuffer.append(summs[2]).append(';');
					if (humanReadable) {
						statisticsBuffer.append(NumberUtils.formatNanoTime(summs[3]));
					}else {
						statisticsBuffer.append(summs[3]);
					}
					statisticsBuffer.append(';');
					statisticsBuffer.append(summs[4]).append(';');
					if (humanReadable) {
						statisticsBuffer.append(NumberUtils.formatNanoTime(summs[5]));
					}else {
						statisticsBuffer.append(summs[5]);
					}
					statisticsBuffer.append(';');
					// Percentage Running
					
					long summTimes = summs[5]+summs[3]+summs[0];
					//to avoid nan
					double percentageRunning = 100.0*(double)summs[0]/(double)(summTimes+1);
					if (humanReadable) {
						statisticsBuffer.append(NumberUtils.formatNanoTime(summTimes));
					}else {
						statisticsBuffer.append(summTimes);
					}
					statisticsBuffer.append(';');
					statisticsBuffer.append(NumberUtils.roundDoubleFastHalfUp(percentageRunning, 3)).append(';');
					
					double percentageRunningTotal = (100.0*(double)summs[0]/(double)(totalTime_ns+1));
					statisticsBuffer.append(NumberUtils.roundDoubleFastHalfUp(percentageRunningTotal, 3));
				}
				statisticsBuffer.append(';').append(Constants.SELF_MONITORING_Comment);
				statisticsBuffer.append('\n');
		}
		if(Constants.GENERATION_STATISTICS_TO_FILE){
			String filename = "GenerationStatistics"+StaticHelper.d("")+""+project.getNodeNumber()+""+StaticHelper.d("")+"";
			writeStatisticsFile(filename, threadStatistics_header, statisticsBuffer);
		}
		// table statistics
		String header = "" + StaticHelper.d("") + "";
		if(project.getNodeNumber()==1){
			header = "" + StaticHelper.d("") + "";
		}
		if(!Constants.GENERATION_STATISTICS_TO_FILE){
			tableStatistics.append("" + StaticHelper.d("") + "");
			tableStatistics.append(header);
		}
		for (String key : sortedGenerationKeys) {
			ArrayList<Object> list = generationCache.get(key);
			tableStatistics.append(timeStamp).append(';');
			tableStatistics.append(getProject().getNodeNumber()).append(';');
			tableStatistics.append(getProject().getNodeCount()).append(';');
			tableStatistics.append(getProject().getName()).append(';');
			tableStatistics.append(getProject().getMainScaleFactor()).append(';');
			tableStatistics.append(getProject().getWorkers()).append(';');
			tableStatistics.append(key).append(';');
			
			if(list!=null && !list.isEmpty()){
				for (Object o : list) {
					tableStatistics.append(o).append(';');
				}
			}

			tableStatistics.append(';').append(Constants.SELF_MONITORING_Comment);
			tableStatistics.append('\n');					
		}
		if(Constants.GENERATION_STATISTICS_TO_FILE){
			String tableStatisticsFileName = "TableGenerationStatistics"+StaticHelper.d("")+""+project.getNodeNumber()+""+StaticHelper.d("")+"";
			writeStatisticsFile(tableStatisticsFileName, header, tableStatistics);
		}
		
		return (statisticsBuffer.append('\n').append(tableStatistics));
	}

	private long endtime = Integer.MIN_VALUE;
	
	private boolean successfulFinished = false;

	/**
	 * 
	 * @param msg
	 * @param successful
	 */
	public synchronized void notifyGenerationFinished(String msg, boolean successful){
		//first stop all threads, then quit application
		successfulFinished = successful;
		
		log.info(msg);
		stop();
		if (closeAfterFinish && controller!=null) {
			controller.doQuitCMD(false);
		}
	}
	
	@Override
	public boolean setRegisteringMemoryAllocatorsAllowed(boolean newVal) {
		boolean old = registeringAllowed;
		registeringAllowed = newVal;
		return old;
	}

	@Override
	public List<MemoryAllocatorIF> getMemoryAlloccators() {
		return memoryAllocators;
	}

	@Override
	public void registerMemoryAllocator(MemoryAllocatorIF allocator) {
		if (registeringAllowed) {
			if (allocator instanceof Element) {
				log.debug("" + StaticHelper.d("") + ""
						+ ((Element) allocator).getNodeInfo());
			}
			memoryAllocators.add(allocator);
		}
	}

	private GenerationEvent generationStatus;

	public GenerationEvent getGenerationEvent() {
		return generationStatus;
	}
	/**
	 *
	 * @param listener
	 */
	public void registerGenerationEventListener(GenerationEventListener listener) {
		log.info("" + StaticHelper.d("") + ""
				+ listener.getClass().getName());
		generationEventListener.add(listener);
	}
	/**
	 * 
	 * @param listener
	 */
	public void removeGenerationEventListener(GenerationEventListener listener) {
		generationEventListener.remove(listener);
	}
	/**
	 * 
	 * @param event
	 */
	public void notifyGenerationEventListners(GenerationEvent event){
		generationStatus = event;
		for (GenerationEventListener listener : generationEventListener) {
			listener.newGenerationEvent(event);
		}
	}
	
	public Queue<ProgressEventListener> getProgressListeners() {
		return progressEventListeners;
	}

	public MetaSchedulerProgress getProgress() {
		if (this.metaScheduler != null) {
			return metaScheduler.getProgress();
		}
		return null;
	}

	public void notifyProgressUpdate() {
		if (updateProgressThread != null) {
			updateProgressThread.unscheduledProgressWakeUp();
		}
	}
	/**
	 * 
	 * @param progressEventListener
	 */
	public void registerProgressEventListener(ProgressEventListener progressEventListener) {
		log.debug("" + StaticHelper.d("") + ""
			+ StaticHelper.getCallerTree( 3)
			+progressEventListener.getClass().getName());
		this.progressEventListeners.add(progressEventListener);
	}
	/**
	 * 
	 * @param milliseconds time interval in milliseconds to sleep for
	 */
	public void setGenerationProgressUpdateInterval(long milliseconds) {		
		if (updateProgressThread != null) {
			updateProgressThread.setUpdateInterval(milliseconds);
		}
	}
	/**
	 * 
	 * @return time interval in milliseconds to sleep in the update thread 
	 */
	public long getGenerationProgressUpdateInterval() {
		if (updateProgressThread != null) {
			return updateProgressThread.getUpdateInterval();
		}
		return 0;
	}
	/**
	 * 
	 * @param progressEventListener
	 */
	public void removeProgressEventListener(ProgressEventListener progressEventListener) {
		progressEventListeners.remove(progressEventListener);
	}

	public long getStartTime() {
		return this.starttime;
	}
	
	public long getRunningTime() {
		return (this.endtime==Integer.MIN_VALUE ? System.currentTimeMillis() : endtime) - starttime;
	}
	
	private void resumeStatistics() {
		// stop() ends the progress thread: a new start needs a new one, with the same interval
		if (updateProgressThread==null || !updateProgressThread.isAlive()) {
			long interval = getGenerationProgressUpdateInterval();
			updateProgressThread = null;
			startStatistics(this.metaScheduler,false);
			setGenerationProgressUpdateInterval(interval);
		}else {			
			updateProgressThread.resumeMe();
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void startStatistics(MetaScheduler m,boolean startPaused) {
		if (updateProgressThread==null) {
			updateProgressThread = new ProgressStatistics(m);
			if(startPaused){
				updateProgressThread.pauseMe();
			}
			updateProgressThread.start();			
		}else {
			updateProgressThread.resumeMe();
		}		
	}

	private void stopStatistics(boolean down) {
		if (updateProgressThread != null) {
			if (down) {
				updateProgressThread.stopMe();
				updateProgressThread.interrupt();
				try {
					//wait until it's really finished
					updateProgressThread.join(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else {
				updateProgressThread.pauseMe();
			}
			updateProgressThread.clear();
		}
	}

}
