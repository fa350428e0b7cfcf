package pdgf.core.dbSchema;

import static pdgf.util.StaticHelper.d;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import pdgf.Controller;
import pdgf.common.NumberUtils;
import pdgf.common.Timer;
import pdgf.common.io.IOUtil;
import pdgf.common.util.xml.XMLUtil;
import pdgf.common.util.xml.XmlException;
import pdgf.core.dataGenerator.seeding.SeedingStrategy;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.core.exceptions.InvalidElementException;
import pdgf.core.parser.AbstractParser;
import pdgf.core.parser.OutputNodeParser;
import pdgf.core.parser.SchedulerNodeParser;
import pdgf.plugin.Output;
import pdgf.plugin.PDGFPlugin;
import pdgf.plugin.Scheduler;
import pdgf.util.Constants;
import pdgf.util.ElementFactory;
import pdgf.util.StaticHelper;

/**
 * @note Ignore unknown attributes for this node and childs
 */
public final class Project extends Element<Element> implements Cloneable {
	/**
	 * Log4j internal logger
	 */
	private static final Logger log = Logger.getLogger(Project.class);
	public static final String ATTR_PARSER_Version = d("");
	public static final String NODE_PARSER_property = d("");
	public static final String NODE_PARSER_property_ATTR_type = d("");
	public static final String NODE_PARSER_property_ATTR_name = d("");
	public static final String NODE_PARSER_output_desc = d("");
	public static final String NODE_PARSER_tables = d("");
	public static final String NODE_PARSER_table = Table.NODE_PARSER_table;
	public static final String NODE_PARSER_scheduler = "scheduler";
	public static final String NODE_PARSER_scheduler_desc = d("");
	public static final String NODE_PARSER_output = "output";
	public static final String PARSER_GENERIC_PLUGIN = d("");
	/**
	 * Properties of the Project
	 */
	private HashMap<String, Double> properties = new HashMap<String, Double>();
	public static final String MAIN_SCALE_FACTOR_KEY = d("");

	/**
	 * Number of nodes for the node-parameter
	 */
	private int nodeCount = 1;

	/**
	 * Node of this node specified in node parameter
	 */
	private int nodeNumber = 1;

	/**
	 * Number of worker threads for output
	 */
	private int workerCount = Integer.MIN_VALUE;

	/**
	 * Version number specified in config file
	 */
	private String targetVersion = null;

	/**
	 * Array of all table elements
	 */
	private Table tables[];

	/**
	 * Map for efficient access to tables: table name -> table id
	 */
	private HashMap<String, Integer> tableIDs = new HashMap<String, Integer>();

	/**
	 * Per Table Scheduler
	 */
	private Scheduler schedulers[] = null;

	/**
	 * Default scheduler node of the generation config
	 */
	private Node defaultSchedulerNode = null;

	/**
	 * Per Table Outputs
	 */
	private Output outputs[] = null;

	/**
	 * Default output node of the generation config
	 */
	private Node defaultOutputNode;

	/**
	 * Is initialized?
	 */
	private boolean isInitialized = false;

	/**
	 * Seeding strategy
	 */
	private SeedingStrategy seedingStrategy;

	private Project rootProject;

	private boolean isClone = false;

	private Node schemaConfigFileNode;
	private Node generationConfigFileNode;

	private byte schemaConfigFileBytes[] = null;
	private byte generationConfigFileBytes[] = null;

	private boolean schemaConfigLoaded = false;
	private boolean generationConfigLoaded = false;

	private Controller controller;

	private static final String foo = null;
	private static final String bar = null;

	public Project() throws ConfigurationException {
		super("schema", d(""));
	}

	public Project(Controller ctrl, Object marker)
			throws ConfigurationException {
		super("schema", d(""));
		controller = ctrl;
		setParent(null);
		setRootElement(this);
	}

	private String getStackTrace(StackTraceElement[] stackTrace) {
		return d("");
	}

	public final void loadhc(Object marker) {

	}

	private final Node getConf(String configName, Object marker) {
		return null;
	}

	private static Node findStartNode(Node startNode, String wichConfigFile) {
		if (startNode == null) {
			return null;
		}
		if (startNode.getNodeName().equalsIgnoreCase(wichConfigFile)) {
			return startNode;
		}

		if (startNode instanceof Document) {
			Document doc = (Document) startNode;
			startNode = doc.getFirstChild();
		}

		Node node = startNode;
		do {
			if (node.hasChildNodes()
					&& node.getNodeName().equalsIgnoreCase(wichConfigFile)) {
				return node;
			}
		} while ((node = node.getNextSibling()) != null);

		return null;
	}

	public static void main(String[] args) {
	}

	@Override
	public final void initStage1_parseConfig(Node node) throws XmlException,
			ConfigurationException {
		super.initStage1_parseConfig(node);
	}

	public final void initStage1_parseByteConfig(byte byte_file[])
			throws SAXException, XmlException, ConfigurationException,
			IOException {
		isInitialized = false;
		Node rootNode = XMLUtil.getXMLNodeFromByteArray(byte_file);
		if (rootNode instanceof Document) {
			Document doc = (Document) rootNode;
			rootNode = doc.getFirstChild();
		}

		long startTime = System.currentTimeMillis();
		boolean validXMLFile = false;

		Node schemaStartNode = findStartNode(rootNode, "schema");
		Node generationStartNode = findStartNode(rootNode,
				"generation");

		if (schemaStartNode != null) {
			validXMLFile = true;
			log.info(d("")
					+ "schema" + d(""));
			if (generationConfigLoaded || schemaConfigLoaded) {
				log.warn(d("") + "schema"
						+ d("") + d("") + "generation"
						+ d(""));

				// A config is already loaded: parse into a fresh project
				Controller.getInstance().createNewProject(new Object() {
				});

				Controller.getInstance().getProject()
						.initStage1_parseByteConfig(byte_file);

				return;
			}

			this.schemaConfigFileBytes = byte_file;
			parseSchemaConfig(schemaStartNode, true, new Object() {
			});
		}

		if (schemaConfigFileNode != null && generationStartNode == null) {
			generationStartNode = findStartNode(schemaStartNode,
					"generation");
			if (generationStartNode != null) {
				log.info(d("")
						+ "generation" + d("") + "schema"
						+ d(""));
			}
		}

		if (generationStartNode != null) {
			validXMLFile = true;
			log.info(d("")
					+ "generation" + d(""));

			generationConfigFileBytes = byte_file;
			if (Constants.HARD_CODED_SCHEMA_BUILD) {
				File outFile = IOUtil.newFile(d(""));
				PrintWriter pw = new PrintWriter(outFile);
				try {
					pw.write(writeNode(schemaConfigFileNode, d("")));
					pw.write(d(""));
					pw.write(writeNode(generationStartNode, d("")));
				} finally {
					pw.close();
				}
				System.out.println(d("") + outFile.getAbsolutePath()
						+ d(""));
			}

			parseGenerationXMLTree(generationStartNode, true, new Object() {
			});
		}

		if (validXMLFile) {
			log.debug(d("")
					+ (System.currentTimeMillis() - startTime));
			log.info(d(""));

			if (isGenerationConfigLoaded() && isSchemaConfigLoaded()) {
				log.info(d(""));
			}
			return;
		} else {
			StringBuilder sb = new StringBuilder();
			do {
				if (rootNode != null) {
					sb.append('<').append(rootNode.getNodeName())
							.append(d(""));
				}
			} while ((rootNode = rootNode.getNextSibling()) != null);

			throw new XmlException(d("")
					+ "schema" + d("") + "generation"
					+ d("") + sb.toString());
		}
	}

	private static final String writeNode(Node node, String name)
			throws IOException {
		if (Constants.HARD_CODED_SCHEMA_BUILD) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(node);
			oos.close();
			byte[] bytes = bos.toByteArray();
			String blob[] = split(IOUtil.toBase64(bytes), 8191);
			StringBuilder sb = new StringBuilder();
			sb.append(d("") + name + d(""));
			for (int i = 0; i < blob.length; i++) {
				sb.append(d("")).append(blob[i])
						.append(d(""));
				if (i == blob.length - 1) {
					break;
				} else {
					sb.append(d(""));
				}
			}
			sb.append(d(""));
			return sb.toString();
		}
		return null;
	}

	private static String[] split(String blob, int splitSize) {
		int blobLen = blob.length();
		int splits = blobLen / splitSize;
		splits = splits * splitSize == blob.length() ? splits : splits + 1;
		String res[] = new String[splits];
		for (int i = 0; i < res.length; i++) {
			res[i] = blob.substring(i * splitSize,
					Math.min(blobLen, (i + 1) * splitSize));
		}
		return res;
	}

	private void parseSchemaConfig(Node schemaStartNode, boolean checked,
			Object marker) throws XmlException, ConfigurationException {

		if (checked && (generationConfigLoaded || schemaConfigLoaded)) {
			resetAllConfigs();
			log.warn(d("") + "schema"
					+ d("") + getName() + d("")
					+ "generation"
					+ d(""));
		}

		schemaConfigFileNode = schemaStartNode;
		schemaConfigLoaded = true;

		super.initStage1_parseConfig(schemaStartNode);
		initStage2_NodeRelations();
		initStage3_Referenzes();
		initStage4_RNGNames();
	}

	@Override
	public final void initStage1_parseConfig(Node node, String nodeTag,
			String configSection) throws XmlException, ConfigurationException {

		super.initStage1_parseConfig(node, nodeTag, configSection);
	}

	/**
	 * Parses the generation config and runs the following init stages.
	 * 
	 * @param generationNode
	 *            xml node to parse
	 * @param checked
	 *            check the load state of the configs first
	 * @throws XmlException
	 * @throws ConfigurationException
	 */
	private void parseGenerationXMLTree(Node generationNode, boolean checked,
			Object marker) throws XmlException, ConfigurationException {

		if (!generationNode.getNodeName().equalsIgnoreCase(
				"generation")) {
			throw new XmlException("generation"
					+ d("")
					+ "generation"
					+ d(""));
		}

		if (checked) {
			if (!isSchemaConfigLoaded()) {
				throw new ConfigurationException(d("")
						+ "schema" + d("")
						+ "generation"
						+ d(""));
			}

			// generation was already executed, re-load now
			if (this.generationConfigLoaded) {
				resetGenerationConfig();
			}
			generationConfigLoaded = false;
		}

		this.initStage1_parseConfig(generationNode, "generation",
				"generation");

		// is default output valid?
		OutputNodeParser onp = (OutputNodeParser) super.getNodeParser(
				NODE_PARSER_output, "generation");
		this.defaultOutputNode = onp.getLastNode();

		// is default scheduler valid?
		SchedulerNodeParser snp = (SchedulerNodeParser) super
				.getNodeParser(NODE_PARSER_scheduler, "generation");
		this.defaultSchedulerNode = snp.getLastNode();

		if (!this.isClone) {
			if (this.defaultOutputNode == null) {
				throw new XmlException(this.getNodeInfo() + d("")
						+ "output" + d("")
						+ "output" + d("")
						+ "output" + d("") + "generation"
						+ d(""));
			}

			if (this.defaultSchedulerNode == null) {
				throw new XmlException(this.getNodeInfo() + d("")
						+ "scheduler" + d("")
						+ "scheduler" + d("")
						+ "scheduler" + d("") + "generation"
						+ d(""));
			}
		}

		this.generationConfigFileNode = generationNode;
		generationConfigLoaded = true;
		initStage2_NodeRelations();
		initStage3_Referenzes();
		initStage4_RNGNames();
	}

	@Override
	public final Project[] initStage5_ClonePerThread(int workers)
			throws ConfigurationException, XmlException {
		log.info(d(""));

		long start = System.currentTimeMillis();
		Project[] projectClones = new Project[workers];
		Object cloneMarker = new Object() {
		};
		for (int i = 0; i < projectClones.length; i++) {
			projectClones[i] = clone(cloneMarker);
		}
		super.initStage5_ClonePerThread(workers);
		log.info(d("")
				+ NumberUtils.formatTime(System.currentTimeMillis() - start));
		return projectClones;
	}

	@Override
	public void initStage6_RNGs(int workers) throws ConfigurationException,
			XmlException {
		if (this.isClone) {
			this.seedingStrategy = new SeedingStrategy(
					this.rootProject.seedingStrategy, this);
		} else {
			this.seedingStrategy = new SeedingStrategy(this);
		}
		super.initStage6_RNGs(workers);
	}

	@Override
	public void initStage7_SuperclassInitialize(int workersOverride)
			throws ConfigurationException, XmlException {
		isInitialized = false;
		if (!schemaConfigLoaded) {
			throw new ConfigurationException(d(""));
		}

		if (workersOverride >= 1) {
			this.workerCount = workersOverride;
		}

		// Check value for -w

		if (this.workerCount == Integer.MIN_VALUE || this.workerCount <= 0) {
			throw new ConfigurationException(
					d("") + this.workerCount);
		}

		if (this.schedulers == null) {
			this.schedulers = new Scheduler[this.tables.length];
		}

		if (!this.isClone) {
			for (int i = 0; i < this.tables.length; i++) {
				Scheduler sched = this.schedulers[i];
				if (getTable(i).isIncrementalUpdate()
						&& !sched.updatesSupported()) {
					if (sched.isDefaultScheduler()) {
						throw new XmlException(getNodeInfo() + d("")
								+ getTable(i).getNodeInfo()
								+ d("") + sched.getNodeInfo()
								+ d("") + "generation"
								+ d(""));
					} else {
						throw new XmlException(getNodeInfo()
								+ d("") + getTable(i).getNodeInfo()
								+ d("") + sched.getNodeInfo()
								+ d(""));
					}
				}
			}
		}

		if (this.outputs == null) {
			this.outputs = new Output[this.tables.length];
		}

		isInitialized = true;
	}

	@Override
	public void initStage8_initialize_(int workers)
			throws ConfigurationException, XmlException {
		super.initStage8_initialize_(workers);
		if (unInitializedElements != null) {
			Timer t = new Timer(
					3000L,
					d(""));
			t.start();
			boolean overrideTimer = this.isClone;
			while (this.unInitializedElements != null
					&& !this.unInitializedElements.isEmpty()) {
				if (!overrideTimer && !t.isRunning()) {
					log.warn(d("")
							);
					String line;
					do {
						try {
							line = Controller.getInstance()
									.getConsoleInputStream().readLine();
						} catch (IOException e) {
							throw new ConfigurationException(e);
						}
					} while (line == null
							|| line.equalsIgnoreCase(d("")) || line
								.equalsIgnoreCase(d("")));

					if (line.equalsIgnoreCase(d(""))) {
						overrideTimer = true;
					} else {
						log.warn(d("")
								);
						while (this.unInitializedElements != null
								&& !this.unInitializedElements.isEmpty()) {
							log.warn(this.unInitializedElements.poll()
									.getNodeInfo());
						}
						Controller.getInstance().doQuitCMD(true);
					}
				}

				Element currentElement = this.unInitializedElements.poll();
				if (currentElement.getInitState() == InitState.POSTPONED) {
					currentElement
							.setInitState(InitState.POSTPONED_RETRY);
					if (!this.isClone) {
						log.info(d("")
								+ currentElement.getNodeInfo()
								+ d(""));
					}
					currentElement.initStage8_initialize_(workers);
				}
			}

			this.unInitializedElements = null;
		}

		if (Constants.DEBUG && getProject() != null && getProject() == this) {
			log.info(d(""));
		}
	}

	private LinkedList<Element> unInitializedElements = null;
	private String defaultOutputPath = d("");

	public final void initializeMeLater(Element e, String cause) {
		e.setInitState(InitState.POSTPONED);
		if (this.unInitializedElements == null) {
			this.unInitializedElements = new LinkedList<Element>();
		}

		if (!isClone) {
			log.info(d("")
					+ e.getNodeInfo()
					+ d("")
					+ (cause != null ? d("")
							+ cause : d("")));
		}

		this.unInitializedElements.add(e);
	}

	@Override
	public synchronized void initialize(int workersOverride)
			throws ConfigurationException, XmlException {

	}

	@Override
	public boolean isInitialized() {
		return isInitialized;
	}

	public boolean isClone() {
		return isClone;
	}

	public byte[] getSchemaConfigFileBytes() {
		return this.schemaConfigFileBytes;
	}

	public byte[] getGenerationConfigFileBytes() {
		return this.generationConfigFileBytes;
	}

	public boolean isSchemaConfigLoaded() {
		return schemaConfigLoaded;
	}

	public boolean isGenerationConfigLoaded() {
		return generationConfigLoaded;
	}

	public int getNodeCount() {
		return nodeCount;
	}

	public int getNodeNumber() {
		return nodeNumber;
	}

	public void setNodeCount(int number) throws XmlException {
		if (number != nodeCount) {
			isInitialized = false;
		}

		// -nc number
		if (number < 1) {
			throw new XmlException(d(""));
		}
		if (nodeNumber != Integer.MIN_VALUE && nodeNumber > number) {
			// nn <= nc
			throw new XmlException(d("") + number
					+ d("") + nodeNumber);
		}

		this.nodeCount = number;
	}

	public void setNodeNumber(int number) throws XmlException {
		if (number != nodeNumber) {
			isInitialized = false;
		}

		if (this.nodeCount != Integer.MIN_VALUE && number > nodeCount) {
			// nn <= nc
			throw new XmlException(d("")
					);
		}

		this.nodeNumber = number;
	}

	public synchronized void setWorkers(int workers)
			throws ConfigurationException, XmlException {
		if (workers < 1) {
			throw new XmlException(d(""));
		}

		if (workers != workerCount) {
			isInitialized = false;
		}
		this.workerCount = workers;
	}

	public int getWorkers() {
		return workerCount;
	}

	public int getTableID(String tableName) {
		return tableIDs.get(tableName);
	}

	public int getTableID(Table t) {
		return tableIDs.get(t.getName());
	}

	public long getTableSeed(int tableID) {
		getRNG().setSeed(this.seed);
		return getRNG().nextLong(tableID);
	}

	public static class MergerMap<K, V> implements Map<K, V> {
		private Map<K, V> base;
		private Map<K, V> override;

		public MergerMap(Map<K, V> base, Map<K, V> override) {
			this.base = base;
			this.override = override;
		}

		@Override
		public int size() {
			return merge().size();
		}

		@Override
		public boolean isEmpty() {
			return base.isEmpty() && override.isEmpty();
		}

		@Override
		public boolean containsKey(Object key) {
			if (this.override.containsKey(key)) {
				return true;
			} else {
				return this.base.containsKey(key);
			}
		}

		@Override
		public boolean containsValue(Object value) {
			if (this.override.containsValue(value)) {
				return true;
			} else {
				return this.base.containsValue(value);
			}
		}

		@Override
		public V get(Object key) {
			V obj = this.override.get(key);
			if (obj == null) {
				obj = this.base.get(key);
			}
			return obj;
		}

		@Override
		public V put(K key, V value) {
			throw new UnsupportedOperationException();
		}

		@Override
		public V remove(Object key) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void putAll(Map<? extends K, ? extends V> m) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void clear() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Set<K> keySet() {
			return merge().keySet();
		}

		@Override
		public Collection<V> values() {
			return merge().values();
		}

		@Override
		public Set<java.util.Map.Entry<K, V>> entrySet() {
			return merge().entrySet();
		}

		private Map<K, V> merge() {
			Map<K, V> tmp = new HashMap<K, V>(this.base);
			tmp.putAll(this.override);
			return Collections.unmodifiableMap(tmp);
		}
	}

	public Map<String, Double> getXMLProperties() {
		if (this.controller != null) {
			return new MergerMap<String, Double>(this.properties,
					this.controller.getSystemProperties());
		} else {
			return Collections.unmodifiableMap(this.properties);
		}
	}

	@Override
	public double getXMLProperty(String propertieName) throws XmlException {
		Double tmp = getXMLPropertyObject(propertieName);
		if (tmp == null) {
			error(d("") + NODE_PARSER_property
					+ d("") + propertieName
					+ d(""));

		}
		return tmp;
	}

	public Double getXMLPropertyObject(String propertieName)
			throws XmlException {
		Double tmp = null;
		try {
			String cleanPropertieName = StaticHelper
					.stripSingleDollarWrapper(propertieName);
			if (this.controller != null) {
				tmp = this.controller.getSystemProperty(cleanPropertieName);
			}

			if (tmp == null) {
				tmp = this.properties.get(cleanPropertieName);
			}

		} catch (ParseException e) {
			error(e.getMessage(), e);
		}
		return tmp;
	}

	public Double setXMLProperty(String propertieName, double value) {
		return this.properties.put(propertieName, value);
	}

	public void setMainScaleFactor(double scaleFactor) {
		isInitialized = false;
		this.properties.put(MAIN_SCALE_FACTOR_KEY, scaleFactor);
	}

	public Double getMainScaleFactor() {
		try {
			return this.getXMLPropertyObject(MAIN_SCALE_FACTOR_KEY);
		} catch (XmlException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setTableScheduler(int tableID, Scheduler tableSpecificScheduler) {
		if (this.schedulers == null) {
			this.schedulers = new Scheduler[this.getTables().length];
		}

		this.schedulers[tableID] = tableSpecificScheduler;
	}

	public Scheduler[] getTableSchedulers() {
		return this.schedulers;
	}

	public Scheduler getTableScheduler(int id) {
		if (this.schedulers == null) {
			return null;
		}
		return this.schedulers[id];
	}

	public Node getDefaultOutputNode() {
		return this.defaultOutputNode;
	}

	public void setTableOutput(int tableID, Output tableSpecificOutput) {
		if (this.outputs == null) {
			this.outputs = new Output[this.getTables().length];
		}

		this.outputs[tableID] = tableSpecificOutput;
	}

	public Output getTableOutput(int tableId) {
		return this.outputs[tableId];
	}

	public Output[] getTableOutputs() {
		return this.outputs;
	}

	public Table getTable(String name) {
		Integer i = this.tableIDs.get(name);
		return i == null ? null : this.tables[i.intValue()];
	}

	public Table getTable(int id) {
		return this.tables[id];
	}

	public Table[] getTables() {
		return this.tables;
	}

	public String getConfigFileTargetVersion() {
		return this.targetVersion;
	}

	public SeedingStrategy getSeedingStrategy() {
		return seedingStrategy;
	}

	private final Project clone(Object marker) {
		Project projectClone = null;
		try {
			projectClone = new Project(controller, new Object() {
			});

			projectClone.controller = this.controller;
			projectClone.isClone = true;
			projectClone.rootProject = this;
			projectClone.properties = this.properties;
			projectClone.nodeCount = this.nodeCount;
			projectClone.nodeNumber = this.nodeNumber;
			projectClone.workerCount = this.workerCount;
			projectClone.defaultOutputPath = this.defaultOutputPath;

			projectClone.parseSchemaConfig(this.schemaConfigFileNode, false,
					new Object() {
					});
			projectClone.parseGenerationXMLTree(this.generationConfigFileNode,
					false, new Object() {
					});

			projectClone.initStage6_RNGs(this.workerCount);
			projectClone.initStage7_SuperclassInitialize_(workerCount);
			projectClone.initStage8_initialize_(workerCount);

			projectClone.outputs = this.outputs;
			projectClone.schedulers = this.schedulers;
			projectClone.properties = this.properties;
			return projectClone;
		} catch (ConfigurationException e) {
			throw new RuntimeException(e.getMessage(), e);
		} catch (XmlException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public Node getDefaultSchedulerNode() {
		return defaultSchedulerNode;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Project getCloneSource() {
		return this.rootProject;
	}

	public void setDefaultOutputPath(String path) {
		isInitialized = false;
		this.defaultOutputPath = path;
	}

	public String getDefaultOutputPath() {
		return this.defaultOutputPath;
	}

	public void setTables(Table[] newTables) {
		tables = newTables;
	}

	private void resetGenerationConfig() {
		log.warn(d("") + "generation"
				+ d(""));
		generationConfigLoaded = false;
		Element[] todoList = new Element[tables.length + 1];
		todoList[0] = this;
		System.arraycopy(tables, 0, todoList, 1, tables.length);
		for (int j = 0; j < todoList.length; j++) {
			Element currentParrent = todoList[j];

			Element[] children = currentParrent.getChildren();
			currentParrent.clearChilds();
			// Remove generation results/childs
			for (Element child : children) {
				try {
					if (child instanceof Output || child instanceof Scheduler) {
						child.getParent().removeChild(child);
					} else {
						currentParrent.addChild(child);
					}
				} catch (InvalidElementException e) {
					log.fatal(e);
				}
			}

			// Clear NodeParsers
			for (@SuppressWarnings("rawtypes")
			AbstractParser p : currentParrent
					.getNodeParserList("generation")) {
				p.resetExectuionCount();
			}

			for (@SuppressWarnings("rawtypes")
			AbstractParser p : currentParrent
					.getAttrParserList("generation")) {
				p.resetExectuionCount();
			}
		}
		generationConfigLoaded = false;
	}

	private void resetAllConfigs() {
		log.warn(d("") + "schema"
				+ d("") + "generation"
				+ d(""));
		generationConfigLoaded = false;
		schemaConfigLoaded = false;
		this.clearChilds();
		this.setRngName(DEFAULT_RNG);
		this.tableIDs = new HashMap<String, Integer>();
		this.tables = null;
		this.defaultOutputNode = null;
		this.outputs = null;
		this.schedulers = null;
		this.schemaConfigFileNode = null;
		this.generationConfigFileNode = null;
		this.seedingStrategy = null;
		this.isInitialized = false;
		for (AbstractParser p : this.getNodeParserList("generation")) {
			p.resetExectuionCount();
		}
		for (AbstractParser p : this.getNodeParserList("schema")) {
			p.resetExectuionCount();
		}
		for (AbstractParser p : this
				.getAttrParserList("generation")) {
			p.resetExectuionCount();
		}
		for (AbstractParser p : this.getAttrParserList("schema")) {
			p.resetExectuionCount();
		}
	}

	private void checkVersionCompatibillity() {
		if (this.getConfigFileTargetVersion() == null
				|| this.getConfigFileTargetVersion().isEmpty()) {
			AbstractParser attrParser = getAttrParser(ATTR_PARSER_Version);
			if (attrParser != null) {
				log.warn(d("")
						+ attrParser.getParserNodeInfo() + d(""));
			}
		}
	}

	@Override
	protected final void initStage0_configParsers_()
			throws ConfigurationException {
		this.setIgnoreUnkownXMLAttributes(true);
		this.addAttrParser(new VersionAttrParser(false, true, this));
		this.getNodeParser("seed").setRequired(true).setUsed(true);
		this.getNodeParser("").setRequired(false)
				.setUsed(true);
		this.addNodeParser(new PropertyNodeParser(true, true, this));
		this.addNodeParser(new TableNodeParser(true, true, this));
		this.addNodeParser(new GenericPluginLoadParser(false, true, this));
		// Accepts a generation node inside the schema config without parsing it
		this.addNodeParser(new AbstractParser<Element>(false, true,
				"generation", this, d(
						""),
				Element.class) {
			@Override
			protected void parse(Node node) throws XmlException,
					ConfigurationException {
			}
		});
		this.addNodeParser(
				new PropertyNodeParser(false, true, this),
				"generation");
		this.addNodeParser(new GenericPluginLoadParser(false, true, this),
				"generation");
		this.addNodeParser(new SchedulerNodeParser(true, true,
				NODE_PARSER_scheduler, NODE_PARSER_scheduler_desc, this),
				"generation");
		this.addNodeParser(new OutputNodeParser(true, true, NODE_PARSER_output,
				NODE_PARSER_output_desc, this), "generation");
		this.addNodeParser(
				new ProjectSchemaNodeParser(true, true, this),
				"generation");
	}

	private class VersionAttrParser extends AbstractParser<Project> {

		public VersionAttrParser(boolean required, boolean used, Project parent)
				throws ConfigurationException {
			super(required, used, ATTR_PARSER_Version, parent, d(""));
		}

		@Override
		protected void parse(Node node) throws XmlException {
			Project.this.targetVersion = node.getTextContent();
			Project.this.checkVersionCompatibillity();
		}
	}

	private class GenericPluginLoadParser extends
			AbstractParser {
		public GenericPluginLoadParser(boolean isRequired, boolean isUsed,
				Element parent) throws ConfigurationException {
			super(isRequired ? 1 : 0, Integer.MAX_VALUE, isUsed,
					PARSER_GENERIC_PLUGIN, parent, d(""),
					PDGFPlugin.class);
		}

		@Override
		protected void parse(Node node) throws XmlException {
			if (!Project.this.isClone()) {
				String pluginClassName = StaticHelper.getPluginClassName(node);
				try {

					Project.log.debug(d("") + pluginClassName);
					ElementFactory.instance()
							.getElementInstance(pluginClassName);
				} catch (ClassNotFoundException e) {
					error(d("")
							+ pluginClassName + d("")
							+ e.getMessage());
				}
			}
		}

		@Override
		public List<AllowedValue> getAllowedValues() {
			List<Class> list = Controller.getInstance().getPlugins(
					this.getChildType());
			String values[] = new String[list.size()];
			int i = 0;
			for (Class<?> clazz : list) {
				values[i++] = clazz.getName();
			}
			return AllowedValue.createWithoutDescription(values);
		}
	}

	private class PropertyNodeParser extends AbstractParser<Project> {

		private final List<AllowedValue> ALLOWED_VALUES = AllowedValue
				.createWithoutDescription(d(""),
						d(""), d(""),
						d(""), d(""));

		private String propType;
		private String propName;

		public PropertyNodeParser(boolean required, boolean used, Project parent)
				throws ConfigurationException {
			super(required ? 1 : 0, Integer.MAX_VALUE, used,
					NODE_PARSER_property, parent, d(""),
					null);

			this.addSubAttrParser(new AbstractParser<Project>(true, true,
					NODE_PARSER_property_ATTR_type, parent, d(
							"")) {

				@Override
				protected void parse(Node node) throws XmlException,
						ConfigurationException {
					propType = node.getTextContent();
				}
			}.setRequiredExecutions(1, Integer.MAX_VALUE));

			this.addSubAttrParser(new AbstractParser<Project>(true, true,
					NODE_PARSER_property_ATTR_name, parent, d(
							"")) {

				@Override
				protected void parse(Node node) throws XmlException,
						ConfigurationException {
					propName = node.getTextContent();
				}
			}.setRequiredExecutions(1, Integer.MAX_VALUE));
		}

		@Override
		protected void parse(Node node) throws XmlException {
			String propName = XMLUtil.getXmlNodeNameAttr(node).trim();
			try {
				propName = StaticHelper.stripSingleDollarWrapper(propName);

				if (getParserParent().getProject().isClone) {
					if (Project.this.getXMLPropertyObject(propName) == null) {
						error(d("")
								+ propName
								+ d("")
								+ XMLUtil.getXmlNodeTreeCommentAsString(node));
					}
				} else {
					Double result = parseToDouble(node, propName);
					setProperty(propName, result, node);
				}

			} catch (ParseException e) {
				error(node, d(""), e);
			}
		}

		private void setProperty(String key, Double result, Node node)
				throws XmlException {

			if (Project.this.isClone) {
				throw new IllegalAccessError(
						d(""));
			}

			if (Project.this.getXMLPropertyObject(key) != null) {
				Project.log.info(XMLUtil.getXmlNodePath(node, true) + result
						+ d("") + Project.this.getXMLPropertyObject(key)
						+ d(""));
			} else {
				Project.this.setXMLProperty(key, result);
			}
		}

		protected Double parseToDouble(Node node, String propName)
				throws ParseException, XmlException {
			String propType = XMLUtil.getXmlNodeAttributeValue(node,
					d(""));
			double result = Double.NaN;

			String text = XMLUtil.getXmlNodeTreeCommentAsString(node,
					getName());
			if (text == null || text.isEmpty()) {
				error(node,
						d(""));
			}

			if (propType.equalsIgnoreCase(d(""))) {
				result = Project.this.evaluateStringToDouble(text);
			} else if (propType.equalsIgnoreCase(d(""))) {
				result = Project.this.evaluateStringToLong(text);
			} else if (propType.equalsIgnoreCase(d(""))) {
				result = Project.this.evaluateStringToFloorLong(text);
			} else if (propType.equalsIgnoreCase(d(""))) {
				result = Project.this.evaluateStringToCeilLong(text);
			} else if (propType.equalsIgnoreCase(d(""))) {
				result = Project.this.evaluateStringToDate(text, propName);
			} else {
				error(node,
						d("") + propType
								+ d("")
								+ NODE_PARSER_property
								+ d("") + propType
								+ d(""));
			}

			return result;
		}

		@Override
		public List<AllowedValue> getAllowedValues() {
			return this.ALLOWED_VALUES;
		}

	}

	private class TableNodeParser extends AbstractParser<Project> {
		private ArrayList<Table> tmp_tables;

		public TableNodeParser(boolean required, boolean used, Project parent)
				throws ConfigurationException {
			super(required ? 1 : 0, Integer.MAX_VALUE, used, NODE_PARSER_table,
					parent, d(""), Table.class);
		}

		@Override
		protected void parse(Node node) throws XmlException,
				ConfigurationException {
			if (this.tmp_tables == null) {
				this.tmp_tables = new ArrayList<Table>();
			}

			if (Project.log.isEnabledFor(Level.TRACE)) {
				Project.log.trace(d("")
						+ XMLUtil.getXmlNodeNameAttr(node));
			}

			Table t = new Table(this.getParserParent());
			t.initStage1_parseConfig(node);
			this.tmp_tables.add(t);
			try {
				Project.this.addChild(t);
			} catch (InvalidElementException e) {
				throw new XmlException(XMLUtil.getXmlNodePath(node)
						+ e.getMessage());
			}
		}

		@Override
		public void retrieveParsedValues() {
			Project.this.tables = this.tmp_tables.toArray(new Table[0]);
			for (int i = 0; i < Project.this.tables.length; i++) {
				Project.this.tables[i].setTableID(i);
				Project.this.tableIDs.put(Project.this.tables[i].getName(), Integer.valueOf(i));
			}
			this.tmp_tables = null;
		}
	}

	private class ProjectSchemaNodeParser extends AbstractParser<Project> {

		public ProjectSchemaNodeParser(boolean required, boolean used,
				Project parent) throws ConfigurationException {
			super(required, used, "schema", parent, d(""),
					Table.class);
		}

		@Override
		protected void parse(Node node) throws XmlException,
				ConfigurationException {

			// evaluate the tables tag children
			if (!node.hasChildNodes()) {
				error(node,
						d("")
								+ NODE_PARSER_tables
								+ d("")
								+ NODE_PARSER_tables
								+ d(""));
			} else {
				NodeList schemaNodes = node.getChildNodes();
				int childCount = schemaNodes.getLength();
				Node currentNode = null;
				for (int j = 0; j < childCount; j++) {
					currentNode = schemaNodes.item(j);
					if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
						if (currentNode.getNodeName().equalsIgnoreCase(
								NODE_PARSER_tables)) {
							parseTablesNode(currentNode);
						}
					}
				}
			}
		}

		private void parseTablesNode(Node node) throws XmlException,
				ConfigurationException {
			// evaluate the table tags children
			if (!node.hasChildNodes()) {
				error(node, d("")
						+ NODE_PARSER_table + d("")
						+ NODE_PARSER_table + d(""));
			} else {
				NodeList tableNodes = node.getChildNodes();
				int childCount = tableNodes.getLength();
				Node currentNode = null;
				for (int j = 0; j < childCount; j++) {
					currentNode = tableNodes.item(j);
					if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
						if (currentNode.getNodeName().equalsIgnoreCase(
								NODE_PARSER_table)) {
							String tableName = StaticHelper
									.getPluginClassName(currentNode);
							Table t = this.getParserParent()
									.getTable(tableName);
							if (t == null) {
								error(node,
										d("")
												+ tableName
												+ d("")
												+ "schema"
												+ d(""));
							}
							t.initStage1_parseConfig(currentNode,
									t.getNodeTagName(), "generation");
						}
					}
				}

			}

		}

	}

}
