package pdgf.core.dataGenerator.scheduler;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

import pdgf.common.util.xml.XMLUtil;
import pdgf.common.util.xml.XmlException;
import pdgf.core.dbSchema.Project;
import pdgf.core.dbSchema.Table;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.core.parser.AbstractParser;
import pdgf.util.CompileableTemplateFactory;
import pdgf.util.StaticHelper;

/**
 * This Partitioner can use templates as input sources for Partition code.
 */
public class TemplatePartitioner extends DefaultPartitioner
{
    private static final Logger log = Logger.getLogger(DefaultPartitioner.class);
  
    /*
     * source templates
     */
    private String prePartitionSource = null;
    private String nodePartitionSource = null;
 
    /*
     * templates
     */
    private PrePartitionerTemplate prePartitioner = null;
    private NodePartitionerTemplate nodePartitioner = null;

    /**
     * Constructor
     * @throws ConfigurationException 
     */
    public TemplatePartitioner() throws ConfigurationException
    {
        setDescription(
                ""
                + StaticHelper
                .d("")
                + ""); 
    }

    @Override
    public Partition getPrePartition(Project p, Table t)
    {
        if (prePartitioner != null)
            return prePartitioner.getPrePartition(p, t);
        else
            return super.getPrePartition(p, t);
    }

    /**
     * @param p
     * @param t 
     */
    public Partition getDefaultPrePartition(Project p, Table t)
    {
        return super.getPrePartition(p, t);
    }

    
    @Override
    public Partition getNodePartition(Project p, Partition prepartition)
    {
        if (nodePartitioner != null)
            return nodePartitioner.getNodePartition(p, prepartition);
        else
            return super.getNodePartition(p, prepartition);
    }

    
    /**
     * @param p
     * @param prepartition 
     */
    public Partition getDefaultNodePartition(Project p, Partition prepartition)
    {
        return super.getNodePartition(p, prepartition);
    }

    
    @Override
    protected void initStage0_configParsers() throws ConfigurationException
    {
        /* parse default sub-parsers */
        super.initStage0_configParsers();

        // <PrePartitionerTemplate> Call:
        // Partition getPrePartition(Project p, Table t)
        //template parser
        this.addNodeParser(new AbstractParser<TemplatePartitioner>(
                0,          // occurs at most once
                1,
                true,       // use unknownNodeComments only
                "" + StaticHelper.d("") + "", 
                this, "" + StaticHelper.d("") + "", null)
        {
            @Override
            protected void parse(Node node)
                    throws XmlException, ConfigurationException
            {
                String text = XMLUtil.getXmlNodeTreeCommentAsString(
                        node,this.getName());
                TemplatePartitioner.this.prePartitionSource = text;
                TemplatePartitioner.this.prePartitioner = 
                        PrePartitionerTemplate.instance(
                                TemplatePartitioner.this.getNodeInfo(),
                                TemplatePartitioner.this.prePartitionSource);
                /*
                 * pass the project and the parent partitioner to the template
                 */
                if (TemplatePartitioner.this.getParent().getProject() == null)
                    throw new ConfigurationException(
                            "" + 
                            StaticHelper
                            .d("") + "");
                TemplatePartitioner.this.prePartitioner.set(
                        TemplatePartitioner.this.getParent().getProject(),
                        this.getParserParent());
                if (TemplatePartitioner.log.isDebugEnabled())
                    TemplatePartitioner.log
                            .debug(""
                            + StaticHelper
                            .d("")
                            + ""
                            + this);
            }
        }
        ); 
 
        // <NodePartitionerTemplate> Call:
        // Partition getNodePartition(Project p, Partition nodePartition)
        //template parser
        this.addNodeParser(
                new AbstractParser<TemplatePartitioner>(
                        0,          // occurs at most once
                        1,
                        true,       // use unknownNodeComments only
                        "" + StaticHelper.d("") + "", 
                        this, "" + StaticHelper.d("") + "", null)
        {
                    @Override
                    protected void parse(Node node)
                            throws XmlException, ConfigurationException
            {
                String text = XMLUtil.getXmlNodeTreeCommentAsString(
                        node, this.getName());
                TemplatePartitioner.this.nodePartitionSource = text;
                TemplatePartitioner.this.nodePartitioner = 
                        NodePartitionerTemplate.instance(
                                TemplatePartitioner.this.getNodeInfo(),
                                TemplatePartitioner.this.nodePartitionSource);
                /*
                 * pass the project and the parent partitioner to the template
                 */
                if (TemplatePartitioner.this.getParent().getProject() == null)
                    throw new ConfigurationException(
                            "" + 
                            StaticHelper
                            .d("") + "");
                        TemplatePartitioner.this.nodePartitioner.set(
                                TemplatePartitioner.this.getParent().getProject(),
                                this.getParserParent());
                if (TemplatePartitioner.log.isDebugEnabled())
                    TemplatePartitioner.log
                            .debug(""
                            + StaticHelper
                            .d("")
                            + ""
                            + this);
                }
        }
        );
    }

    @Override
    public void initialize(int workers)
            throws ConfigurationException, XmlException
    {
        if (this.prePartitionSource != null && log.isDebugEnabled())
            log.debug(
                    ""
                    + StaticHelper
                    .d("")
                    + ""
                    + super.getClass() + "" + StaticHelper
                        .d(
                    "") + "" + this);
        if (this.nodePartitionSource != null && log.isDebugEnabled())
            log.debug(
                    ""
                    + StaticHelper
                    .d("")
                    + ""
                            + super.getClass() + "" + StaticHelper
                        .d(
                    "") + "" + this);
    }
  
    /**
     * This abstract class allows for a fast execution of partitioning
     * dynamically on the given input data... 
     */
    abstract public static class PrePartitionerTemplate {
        public Project project;
        private TemplatePartitioner defaultPartitioner;

        // Returns the prepartition of a table that has to be partitioned
        public abstract Partition getPrePartition(Project p, Table t);

        //helper functions to instantiate a dynamic PrePartitioner
        public static PrePartitionerTemplate instance(
                String name, String methodBody) throws ConfigurationException
        {
            StringBuilder sb 
                    = new StringBuilder();
            
            sb.append(
                    ""
                    + StaticHelper
                    .d("")
                    + ""
                            + Partition.class.getName() + "" + StaticHelper
                        .d(
                    "") + ""
                            + Project.class.getName() + "" + StaticHelper
                        .d(
                    "") + ""
                            + Table.class.getName() + "" + StaticHelper
                        .d(
                    "") + "");
            try{
                sb.append(
                        StaticHelper.stripAllDollarWrapers(methodBody,
                        "" + StaticHelper.d("")
                        + "",
                        "" + StaticHelper.d("") + ""));
                sb.append(
                        "" + StaticHelper.d("") + "");
 
                String[] sourcesForMethods = { sb.toString() };
                
                return CompileableTemplateFactory
                        .instance().getTemplateClass(
                                name, sourcesForMethods,
                                PrePartitionerTemplate.class, new Class[0]);
            }catch(Exception e){
                String helper = 
                        ""
                        + StaticHelper
                        .d("")
                        + "" + PrePartitionerTemplate.class.getSimpleName() + ""
                        + StaticHelper
                        .d("")
                        + "" + PrePartitionerTemplate.class.getName() + "" + StaticHelper
                        .d("") + ""
                        + sb.toString()
                        + "" + StaticHelper
                        .d("")
                        + "";
                throw new ConfigurationException(
                        ""
                        + StaticHelper
                        .d("")
                        + ""
                        + e.getClass().getName()
                        + "" + StaticHelper
                        .d("")
                        + "" + e.getMessage()
                        + helper, e);
            }
        }

        public Project getProject()
        {
            return this.project;
        }
        
        public int getNodeCount(){
            return project.getNodeCount();
        }
        public int getNodeNumber(){
            return project.getNodeNumber();
        }
        /**
         * Obtain an initialization xml parameters
         * @throws XmlException 
         */
        public double getProperty(String name) throws XmlException
        {
            return this.project.getXMLProperty(name);
        }
 
        public void set(Project project, TemplatePartitioner defaultPartitioner)
        {
            this.project = project;
            this.defaultPartitioner = defaultPartitioner;
        }
       
        public TemplatePartitioner getParentPartitioner(){
            return this.defaultPartitioner;
        }
  }
 
    /**
     * This abstract class allows for a fast execution of partitioning
     * dynamically on the given input data... 
     */
    abstract public static class NodePartitionerTemplate {
        public Project project;
        private TemplatePartitioner defaultPartitioner;

        // Returns the first chunk the node will generate from the
        // prePartitioning step
        public abstract Partition getNodePartition(Project p, Partition prepartition);

        //helper functions to instantiate a dynamic NodePartitioner
    private static final String methodSignature = "" + StaticHelper.d("") + ""
                + Partition.class.getName() + ""
                + StaticHelper.d("") + "" + Project.class
                .getName()
                        + "" + StaticHelper.d("") + ""
                        + Partition.class
                        .getName()
                        + ""
                + StaticHelper.d("") + "";
    
    private static final String methodTail = "" + StaticHelper.d("") + "";

        public static NodePartitionerTemplate instance(String name,
                String methodBody) throws ConfigurationException
        {
            StringBuilder sb = new StringBuilder(methodSignature);

            try
            {
                sb.append(StaticHelper.stripAllDollarWrapers(
                        methodBody,
                        "" + StaticHelper.d("") + "", 
                        "" + StaticHelper.d("") + ""));
                
                sb.append(methodTail);

                String[] sourcesForMethods = { sb.toString() };

                return CompileableTemplateFactory
                        .instance().getTemplateClass(
                                name, sourcesForMethods,
                                NodePartitionerTemplate.class, new Class[0]);
            }
            catch (Exception e)
            {
                String 
                helper = ""
                        + StaticHelper.d("") + ""
                        + NodePartitionerTemplate.class.getSimpleName()
                        + "" + StaticHelper.d("") + ""
                        + NodePartitionerTemplate.class.getName()
                        + "" + StaticHelper.d("") + "" + sb.toString() + ""
                        + StaticHelper.d("") + "";
                throw new ConfigurationException(
                        ""
                + StaticHelper.d("")
                + ""
                                + e.getClass().getName()
                                + "" + StaticHelper.d("") + "" + e.getMessage()
                                + helper, e);
            }
        }

        public Table getTable(Partition partition)
        {
            return this.project.getTable(partition.tableID);
        }
 
        public Project getProject()
        {
            return this.project;
        }
        
        public int getNodeCount(){
            return project.getNodeCount();
        }
        public int getNodeNumber(){
            return project.getNodeNumber();
        }
        /**
         * Obtain an initialization xml parameters
         * @throws XmlException 
         */
        public double getProperty(String name) throws XmlException
        {
            return this.project.getXMLProperty(name);
        }
  
        public void set(Project project, TemplatePartitioner defaultPartitioner)
        {
            this.project = project;
            this.defaultPartitioner = defaultPartitioner;
        }
       
        public TemplatePartitioner getParentPartitioner(){
            return this.defaultPartitioner;
        }

    }
}
