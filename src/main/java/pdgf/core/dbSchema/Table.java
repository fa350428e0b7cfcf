package pdgf.core.dbSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pdgf.Controller;
import pdgf.common.NumberUtils;
import pdgf.common.util.xml.XMLUtil;
import pdgf.common.util.xml.XmlException;
import pdgf.core.dataGenerator.UpdateBlackBox;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.core.exceptions.InvalidElementException;
import pdgf.core.parser.AbstractParser;
import pdgf.core.parser.BooleanParser;
import pdgf.core.parser.DoubleParser;
import pdgf.core.parser.LongParser;
import pdgf.core.parser.OutputNodeParser;
import pdgf.core.parser.SchedulerNodeParser;
import pdgf.core.parser.StringParser;
import pdgf.plugin.Output;
import pdgf.plugin.Scheduler;
import pdgf.util.ElementFactory;
import pdgf.util.StaticHelper;

public class Table extends Element<Project>{

    private static final Logger log = Logger.getLogger(Table.class);
    
    public static final String ATTRIBUTE_PARSER_type =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_table =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_fields =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_fixedSize =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_static =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_exclude =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_updateBB =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_subTable =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_size =
            "" + StaticHelper.d("") + "";
    
    public static final String Node_PARSER_sameSeedAs = 
            "" + StaticHelper.d("") + "";
    
    //update system description
    public static final String NODE_PARSER_isIncremental =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_updateLastID =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_updateFirstID =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_newPercentage =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_changedPercentage =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_deletePercentage =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_minUpdateSize =
            "" + StaticHelper.d("") + "";


    public static final String NODE_PARSER_updateLastID_desc =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_updateFirstID_desc =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_newPercentage_desc =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_changedPercentage_desc =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_deletePercentage_desc =
            "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_minUpdateSize_desc =
            "" + StaticHelper.d("") + ""
            + NODE_PARSER_newPercentage + "" + StaticHelper.d("") + "" 
            + NODE_PARSER_changedPercentage + "" + StaticHelper.d("") + "" 
            + NODE_PARSER_changedPercentage + ""
            + StaticHelper.d("") + "";
    public static final String NODE_PARSER_isIncremental_desc =
            "" + StaticHelper.d("") + "";
    public static final String Node_PARSER_sameSeedAs_desc = 
            "" + StaticHelper.d("") + "";
    private static final String NODE_PARSER_size_desc =
            "" + StaticHelper.d("") + ""
            + NODE_PARSER_isIncremental + "" + StaticHelper.d("") + "" 
            + NODE_PARSER_size + "" + StaticHelper.d("") + "" 
            + NODE_PARSER_minUpdateSize + "" + StaticHelper.d("") + "" 
            + NODE_PARSER_deletePercentage + "" + StaticHelper.d("") + "";
    
    private static final String ATTRIBUATE_PARSER_Name_desc =
        "" + StaticHelper.d("") + "";

    public static final int LAST_TABLE_ID = -2147483647;

    public enum Type {

        Standard("" + StaticHelper.d("") + ""),
        Composite("" + StaticHelper.d("") + ""),
        Update("" + StaticHelper.d("") + ""),
        CompositeUpdate("" + StaticHelper.d("") + "");
        private final String type;

        private Type(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            return type;
        }

        public static String availableTypesAsString() {
            StringBuilder availableTypes = new StringBuilder();
            for (Type t : Type.values()) {
                availableTypes.append(t.toString()).append("" + StaticHelper.d("") + "");
            }
            return availableTypes.toString();
        }

        public static String[] availableTypesAsArray() {
            Type[] vals = values();
            String[] result = new String[vals.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = vals[i].toString();
            }
            return result;
        }

        public static Type getDefault() {
            return Type.Standard;
        }

        public static Type getType(String type) {
            for (Type t : Type.values()) {
                if (t.toString().equalsIgnoreCase(type)) {
                    return t;
                }
            }
            return Type.Standard;
        }
    }



    private Type tableType = Type.getDefault();

    
    private boolean isStatic = false;

    private boolean isExcluded = false;

    /** ID of the Table within the scheme */
    private int tableID = Integer.MIN_VALUE;

    private long size = Integer.MIN_VALUE;

    /** ID of last update for incremental updates */
    private int updateLastID = Integer.MIN_VALUE;
    
    /** ID of first update */
    private int updateFirstID = Integer.MIN_VALUE;
    
    /** percentage of new rows */
    private double newPercentage = Double.NaN;
    
    /** percentage of rows that will be updated */
    private double changedPercentage = Double.NaN;
    
    /** percentage of rows that will be deleted */
    private double deletePercentage = Double.NaN;
    
    /** minimum number of rows that will be inserted per update */
    private long minNewRowsPerUpdate = Integer.MIN_VALUE;
    

    /** Table Fields */
    private Field[] fields;
    /** mapping of field names to field IDs (ordering from XML configuration)*/
    private HashMap<String, Integer> fieldIDs = new HashMap<String, Integer>();

    private UpdateBlackBox updateBlackBox = null;
    /** Subtables for Table with type CompositeTable */
    private String[] subTableNames = null;
    private Table[] subTables = null;
    /** Generates the value of the same seed as another table */
    private Table sameSeedAsTable = null;
    private String sameSeedAsTableName = null;

    public Table(Project parent) throws XmlException, ConfigurationException {
        super(
            NODE_PARSER_table,
            "" + StaticHelper.d("") + "",
            parent);
    }
    
    public Table() throws ConfigurationException {
        super(
                NODE_PARSER_table,
                "" + StaticHelper.d("") + "");
    }


    @Override
    public void initStage2_NodeRelations() throws XmlException, ConfigurationException {
        initStage1_1_GetValuesFromGenericParser(); //executed after XML parsing
        super.initStage2_NodeRelations(); //calls next stages
    }

    public void initStage1_1_GetValuesFromGenericParser()
            throws ConfigurationException,
            XmlException {
        if (isIncrementalUpdate()) {
            StringBuilder err = new StringBuilder();

            if (updateFirstID < 0) {
                updateFirstID = 0;
            }
            if (updateFirstID > updateLastID) {
                err.append('<').append(NODE_PARSER_updateFirstID);
                err.append("" + StaticHelper.d("") + "");
                err.append(NODE_PARSER_updateLastID).append("" + StaticHelper.d("") + "");
            }
            
            if (Double.isNaN(newPercentage) || newPercentage < 0 || newPercentage > 100) {
                err.append('<').append(NODE_PARSER_newPercentage);
                err.append("" + StaticHelper.d("") + "");
                err.append(newPercentage).append("" + StaticHelper.d("") + "");
            }
            
            if (Double.isNaN(changedPercentage) || changedPercentage < 0 || changedPercentage > 100) {
                err.append('<').append(NODE_PARSER_changedPercentage);
                err.append("" + StaticHelper.d("") + "");
                err.append(changedPercentage).append("" + StaticHelper.d("") + "");
            }
            
            if (Double.isNaN(deletePercentage) || deletePercentage < 0 || deletePercentage > 100) {
                err.append('<').append(NODE_PARSER_deletePercentage);
                err.append("" + StaticHelper.d("") + "");
                err.append(deletePercentage).append("" + StaticHelper.d("") + "");
            }

            if (minNewRowsPerUpdate == Integer.MIN_VALUE || minNewRowsPerUpdate < 1) {
                err.append('<').append(NODE_PARSER_minUpdateSize);
                err.append("" + StaticHelper.d("") + "");
                err.append(minNewRowsPerUpdate).append("" + StaticHelper.d("") + "");
            }
            
            if (updateLastID == Integer.MIN_VALUE || updateLastID < 0) {
                err.append('<').append(NODE_PARSER_updateLastID);
                err.append("" + StaticHelper.d("") + "");
                err.append(updateLastID).append("" + StaticHelper.d("") + "");
            }
            
            if (!NumberUtils.compareDoubleWithPrecision(100.0,
                    newPercentage + deletePercentage + changedPercentage)) {
                err.append("" + StaticHelper.d("") + "").append(NODE_PARSER_changedPercentage);
                err.append("" + StaticHelper.d("") + "").append(changedPercentage);
                err.append("" + StaticHelper.d("") + "").append(NODE_PARSER_deletePercentage);
                err.append("" + StaticHelper.d("") + "").append(deletePercentage);
                err.append("" + StaticHelper.d("") + "").append(NODE_PARSER_newPercentage);
                err.append("" + StaticHelper.d("") + "").append(newPercentage);
                err.append("" + StaticHelper.d("") + "").append(newPercentage + deletePercentage + changedPercentage);
            }
            
            if (err.length() != 0) {
                throw new XmlException(this.getNodeInfo() + "" + StaticHelper.d("") + "" 
                        + NODE_PARSER_isIncremental + "" + StaticHelper.d("") + "" 
                        + err.toString());
            }
        }

        if (!this.getProject().isClone()
            && getProject().isGenerationConfigLoaded()) {
            //load generation elements (Output, Scheduler)

            //Parse SchedulerNodeParser on table-level
            SchedulerNodeParser snp = (SchedulerNodeParser) getNodeParser(
                    Project.NODE_PARSER_scheduler,
                "generation"); //check if scheduler over table has been set
            Scheduler tableSpecificScheduler;
            if (snp.isExecuted()) { //if scheduler node parser was executed
                //take over the scheduler defined on table-level
                tableSpecificScheduler = snp.getScheduler();
                snp.setScheduler(null);
            } else { //provide new instance for scheduler
                tableSpecificScheduler = SchedulerNodeParser.getNewScheduler(
                        this.getParent().getDefaultSchedulerNode());
            }

            if (isIncrementalUpdate() && !tableSpecificScheduler.updatesSupported()) {
                throw new XmlException(getNodeInfo() + "" + StaticHelper.d("") + "" 
                        + tableSpecificScheduler.getNodeInfo() + "" + StaticHelper.d("") + "");
            }

            //store the table-level schedulers
            getParent().setTableScheduler(tableID, tableSpecificScheduler);
            //register table-level scheduler with the table id
            tableSpecificScheduler.setSchedulerID(tableID);
            //add it to the children nodes -> manages it over stages
            try {
                addChild(tableSpecificScheduler);
            } catch (InvalidElementException e) {
                throw new XmlException(getNodeInfo() + e.getMessage());
            }

            //parse outputNodeParser on table-level
            OutputNodeParser onp = (OutputNodeParser) getNodeParser(
                    Project.NODE_PARSER_output,
                "generation");
            Output tableSpecificOutput;
            if (onp.isExecuted() && ((tableSpecificOutput=onp.getOutput())!=null)) {
                //take over the output defined on table-level
                tableSpecificOutput.setOutputID(tableID);
                onp.setOutput(null);
            } else {
                tableSpecificOutput = OutputNodeParser.getNewOutput(this.getParent().getDefaultOutputNode(), this);
                tableSpecificOutput.setOutputID(tableID);
            }
            //store the table-level output
            getParent().setTableOutput(tableID, tableSpecificOutput);
            //add it to the children nodes -> manages it over stages
            try {
                addChild(tableSpecificOutput);
            } catch (InvalidElementException e) {
                throw new XmlException(getNodeInfo() + e.getMessage());
            }
        }
        if(isIncrementalUpdate()){
            // create a default update black box if none was configured
            UpdateBBParser ubbParser = (UpdateBBParser) getNodeParser(NODE_PARSER_updateBB);
            if(updateBlackBox==null){
                updateBlackBox = new UpdateBlackBox();
                try {
                    addChild(updateBlackBox);
                } catch (InvalidElementException e) {
                    throw new ConfigurationException(XMLUtil.getXmlNodePath(
                        ubbParser.getLastNode())+"" + StaticHelper.d("") + ""+e.getMessage());
                }
            }
        }
    }

    @Override
    protected void initStage3_Referenzes()
            throws XmlException,
            ConfigurationException {
        Project p = getProject();
        if (tableType == Type.Composite || tableType == Type.CompositeUpdate) {
            if (subTableNames == null || subTableNames.length <= 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(getNodeInfo());
                sb.append(' ').append(ATTRIBUTE_PARSER_type);
                sb.append("" + StaticHelper.d("") + "").append(tableType);
                sb.append("" + StaticHelper.d("") + "");
                sb.append("" + StaticHelper.d("") + "").append(getNodeTagName()).append(' ').append("name").append("" + StaticHelper.d("") + "").append(this.getName()).append("" + StaticHelper.d("") + "");
                sb.append("" + StaticHelper.d("") + "").append(Project.NODE_PARSER_tables).append('>');
                sb.append("" + StaticHelper.d("") + "").append(Table.NODE_PARSER_table).append(' ').append("name").append("" + StaticHelper.d("") + "");
                sb.append("" + StaticHelper.d("") + "");
                sb.append("" + StaticHelper.d("") + "").append(Project.NODE_PARSER_tables).append('>');
                throw new XmlException(sb.toString());
            }
            subTables = new Table[subTableNames.length];
            for (int i = 0; i < subTableNames.length; i++) {
                Table refTable = p.getTable(subTableNames[i]);
                if (refTable == null) {
                    throw new XmlException(getNodeInfo() + "" + StaticHelper.d("") + ""
                            + "" + StaticHelper.d("") + "" + subTableNames[i] + "" + StaticHelper.d("") + "");
                }
                subTables[i] = refTable;
            }
        }

        StringParser sameSeedAsParser = (StringParser) getNodeParser(Node_PARSER_sameSeedAs);
        if (sameSeedAsTableName != null && !sameSeedAsTableName.isEmpty()) {
            setSameSeedAsTable(getParent().getTable(sameSeedAsTableName));
            if (sameSeedAsTable == null) {
                error(sameSeedAsParser.getLastNode(), "" + StaticHelper.d("") + ""
                        + sameSeedAsParser.getText() + "" + StaticHelper.d("") + "");
            }
            if (this.sameSeedAsTable == this) {
                error(sameSeedAsParser.getLastNode(), XMLUtil.getXmlNodePath(sameSeedAsParser.getLastNode()) + ""
                        + StaticHelper.d("") + ""
                        + getNodeInfo() + "" + StaticHelper.d("") + ""
                        + sameSeedAsTable.getName() + "" + StaticHelper.d("") + ""
                        + sameSeedAsTableName + "" + StaticHelper.d("") + "");
            }
        }

        super.initStage3_Referenzes();
    }

    @Override
    public void initStage7_SuperclassInitialize(int workers) throws ConfigurationException,
            XmlException  {
    }

    @Override
    public void initialize(int workers)
            throws ConfigurationException,
            XmlException {
    }

    public Type getTableType() {
        return tableType;
    }

    public int getFieldID(Field f) {
        return fieldIDs.get(f.getName());
    }

    public int getFieldID(String fieldname){
        return fieldIDs.get(fieldname);
    }

    public long getFieldSeed(String nameOfField){
        return getFieldRNGSeed(fieldIDs.get(nameOfField));
    }

    public long getFieldSeed(Field field)
    {
        return getFieldRNGSeed(fieldIDs.get(field.getName()));
    }
    
    public long getFieldRNGSeed(int fieldNo)
    {
        //Based on given seed reinit rnd
        //Reset seed to table seed
        if(seed == null){
            this.seed = this.getParent().getTableSeed(getTableID());
        }
        getRNG().setSeed(this.seed);
        //calculate individual seed for field
        // fieldNo is used as field ID
        return getRNG().nextLong(fieldNo+1);
    }

    public Field getField(String name) {
        Integer i = fieldIDs.get(name);
        return i == null ? null : fields[i];
    }

    public Field getField(int id) {
        return fields[id];
    }

    public Field[] getFields() {
        return fields;
    }

    public void setTableID(int tableID) {
        this.tableID = tableID;
    }

    public int getTableID() {
        return tableID;
    }

    /** @return true if table is incrementally updated table */
    public boolean isIncrementalUpdate(){
        return this.tableType==Type.Update ||
               this.tableType==Type.CompositeUpdate;
    }

    public double getNewPercentage() {
        return newPercentage;
    }

    public void setNewPercentage(double newPercentage) {
        this.newPercentage = newPercentage;
    }

    public double getChangedPercentage() {
        return changedPercentage;
    }

    public void setChangedPercentage(double changedPercentage) {
        this.changedPercentage = changedPercentage;
    }

    public double getDeletePercentage() {
        return deletePercentage;
    }

    public void setDeletePercentage(double deletePercentage) {
        this.deletePercentage = deletePercentage;
    }

    public long getMinNewRowsPerUpdate() {
        return minNewRowsPerUpdate;
    }

    public void setMinNewRowsPerUpdate(long minNewIDsPerUpdate) {
        this.minNewRowsPerUpdate = minNewIDsPerUpdate;
    }

    public void setUpdateFirstID(int updateFirstID) {
        this.updateFirstID = updateFirstID;
    }

    public int getUpdateFirstID(){
        return updateFirstID;
    }

    public int getUpdateLastID() {
        return updateLastID;
    }

    public void setUpdateLastID(int updateLastID) {
        this.updateLastID = updateLastID;
    }
    
    public void setStatic(boolean Static){
        this.isStatic = Static;
    }
    
    public boolean isStatic() {
        return isStatic;
    }

    public void setExcluded(boolean isExcluded) {
        this.isExcluded = isExcluded;
    }

    public Scheduler getScheduler() {
        return this.getParent().getTableScheduler(getTableID());
    }

    public Output getOutput() {
        return this.getParent().getTableOutput(getTableID());
    }

    public boolean isExcluded() {
        return this.isExcluded;
    }

    public Table getSubTable(String name)
    {
        for(Table t:subTables){
            if(t.getName().equals(name)){
                return t;
            }
        }
        return null;
    }

    public Table getSubTable(int id)
    {
        return subTables[id];
    }

    public Table[] getSubTables()
    {
        return subTables;
    }

    public UpdateBlackBox getUpdateBlackBox(){
        return this.updateBlackBox;
    }

    private void initFields(ArrayList<Field> tmp_fields) throws XmlException {
        //transform fields tmp list into array
        this.fields = tmp_fields.toArray(new Field[tmp_fields.size()]);
        //set the fieldID within this Table to the order how the fields were defined
        for (int j = 0; j < this.fields.length; j++) {
            this.fields[j].setFieldID(j);
            //store the name of the field together with fieldID to access
            // fields later by field name and determine the fieldID from the
            // name
            this.fieldIDs.put(this.fields[j].getName(), j);
            try {
                this.addChild(this.fields[j]);
            } catch (InvalidElementException e) {
                throw new XmlException(e);
            }
        }
    }

    @Override
    public Long getSeed() {
        if (seed == null) {
            if (getParent() != null) {
                seed = this.getParent().getSeedingStrategy().getTableSeed(tableID);
            }
            else {
                seed = (long)tableID; 
            }
        }
        return seed;
    }

    public void setSameSeedAsTable(Table sameSeedAsTable) {
        this.sameSeedAsTable = sameSeedAsTable;
    }
    
    public Table getSameSeedAsTable() {
        return sameSeedAsTable;
    }

    


    @Override
    protected void initStage0_configParsers_()
            throws ConfigurationException {
        addNodeParser(
                new LongParser(0L, Long.MAX_VALUE, true, true, NODE_PARSER_size, NODE_PARSER_size_desc, this) {

            @Override
            public void retrieveParsedValues(long theParsedValue)
                    throws XmlException,
                    ConfigurationException {
                Table.this.setSize(theParsedValue);
            }
        });
        getNodeParser("rng").setRequired(false).setUsed(true);
        getNodeParser("seed").setRequired(false).setUsed(true);

                
        addAttrParser(new TypeAttrParser(false, true, this));
        
        addNodeParser(new FieldNodeParser(true, true, this));
        addNodeParser(new TablesNodeParser(false, true, this));
        
        addNodeParser(
                new LongParser(0L, Integer.MAX_VALUE, false, true, NODE_PARSER_updateLastID, NODE_PARSER_updateLastID_desc, this) {

            @Override
            public void retrieveParsedValues(long value) throws XmlException,
                    ConfigurationException {
                Table.this.updateLastID = (int) value;
            }
        });
        
        addNodeParser(
                new LongParser(0L, Integer.MAX_VALUE, false, true, NODE_PARSER_updateFirstID, NODE_PARSER_updateFirstID_desc, this) {
            
            @Override
            public void retrieveParsedValues(long value) throws XmlException,
                    ConfigurationException {
                Table.this.updateFirstID = (int) value;
            }
        });
        
        addNodeParser(
                new DoubleParser(0.0, 100.0, false, true, NODE_PARSER_newPercentage, NODE_PARSER_newPercentage_desc, this) {

            @Override
            public void retrieveParsedValues(double value) throws XmlException,
                    ConfigurationException {
                Table.this.newPercentage = value;
            }
        });

        addNodeParser(
                new DoubleParser(0.0, 100.0, false, true, NODE_PARSER_changedPercentage, NODE_PARSER_changedPercentage_desc, this) {

            @Override
            public void retrieveParsedValues(double value) throws XmlException,
                    ConfigurationException {
                Table.this.changedPercentage = value;
            }
        });

        addNodeParser(
                new DoubleParser(0, 100, false, true, NODE_PARSER_deletePercentage, NODE_PARSER_deletePercentage_desc, this) {

            @Override
            public void retrieveParsedValues(double value) throws XmlException,
                    ConfigurationException {
                Table.this.deletePercentage = value;
            }
        });

        addNodeParser(
                new LongParser(0, Long.MAX_VALUE, false, true, NODE_PARSER_minUpdateSize, NODE_PARSER_minUpdateSize_desc, this) {

            @Override
            public void retrieveParsedValues(long value) throws XmlException,
                    ConfigurationException {
                Table.this.minNewRowsPerUpdate = value;
            }
        });

        addNodeParser(new UpdateBBParser(false, true, this));

        addNodeParser(
                new StringParser(false, true, Node_PARSER_sameSeedAs, Node_PARSER_sameSeedAs_desc, this) {

            @Override
            public void retrieveParsedValues(String value) throws XmlException,
                    ConfigurationException {
                Table.this.sameSeedAsTableName = value;
            }
        });


        addAttrParser(new StaticNodeParser(false, true, this), "generation");
        
        addAttrParser(
                new StringParser(true, true, "name", ATTRIBUATE_PARSER_Name_desc, this) {

            @Override
            public void retrieveParsedValues(String value) throws XmlException,
                    ConfigurationException {
                //not needed at the moment
            }
        }, "generation");
        addNodeParser(
                new OutputNodeParser(false, true, Project.NODE_PARSER_output, Project.NODE_PARSER_output_desc, this),
            "generation");
        addNodeParser(
                new SchedulerNodeParser(false, true, Project.NODE_PARSER_scheduler, Project.NODE_PARSER_scheduler_desc, getParent()), "generation");
        addAttrParser(
                new BooleanParser(false, true, NODE_PARSER_exclude,
                "" + StaticHelper.d("") + "",
                this) {

            @Override
            public void retrieveParsedValues(boolean value) throws XmlException,
                    ConfigurationException {
                Table.this.isExcluded = value;
            }
        }, "generation");

    }
    
    private class StaticNodeParser extends AbstractParser<Element> {
        public StaticNodeParser(boolean required, boolean used, Element parent)
                throws ConfigurationException {
            super(required, used,
                Table.NODE_PARSER_static, parent,
                "" + StaticHelper.d("") + "");
        }

        @Override
        protected void parse(Node node) throws XmlException {
            String nodeText=null;
            if(node == null || (nodeText = node.getTextContent()) == null || nodeText.isEmpty()){
                if(isRequired()){
                    error(node, "" + StaticHelper.d("") + "");
                }
            }else{
                Table.this.isStatic = Boolean.parseBoolean(nodeText);
                log.debug("" + StaticHelper.d("") + "" + Table.this.getNodeInfo() + "" 
                        + StaticHelper.d("") + "" + Table.this.isStatic);
            }
        }
                                    
        @Override
        public List<AbstractParser.AllowedValue> getAllowedValues() {
            return AllowedValue.createWithoutDescription(Boolean.toString(true), Boolean.toString(false));
        }
    }
    
    private class ExcludeNodeParser extends AbstractParser<Element> {
        public ExcludeNodeParser(boolean required, boolean used, Element parent)
                throws ConfigurationException {
            super(required, used,
                Table.NODE_PARSER_exclude, parent,
                "" + StaticHelper.d("") + "");
        }

        @Override
        protected void parse(Node node) throws XmlException {
            String nodeText=null;
            if(node == null || (nodeText = node.getTextContent()) == null || nodeText.isEmpty()){
                if(isRequired()){
                    error(node, "" + StaticHelper.d("") + "");
                }
            }else{
                Table.this.isExcluded = Boolean.parseBoolean(nodeText);
            }
        }
                                    
        @Override
        public List<AbstractParser.AllowedValue> getAllowedValues() {
            return AllowedValue.createWithoutDescription(Boolean.toString(true), Boolean.toString(false));
        }
    }
    
    /**
     * NodeParser for Fields
     */
     private class FieldNodeParser extends AbstractParser<Table> {

         ArrayList<Field> tmp_fields;

        public FieldNodeParser(
                boolean required,
                boolean used,
                Table parent)
                throws ConfigurationException {
            super(required?1:0, Integer.MAX_VALUE, used, Field.Node_PARSER_field, parent,
                    "" + StaticHelper.d("")+"",
                    Field.class);
        }

        @Override
        protected void parse(Node node) throws XmlException,
                ConfigurationException {
            if (tmp_fields == null) {
                tmp_fields = new ArrayList<Field>();
            }

            Field f = new Field(getParserParent());
            f.initStage1_parseConfig(node);
            tmp_fields.add(f);
            log.trace("" + StaticHelper.d("") + "" + f.getName());
        }

        @Override
        public void retrieveParsedValues() throws XmlException,
                ConfigurationException {
            //initialize fields here
            Table.this.initFields(tmp_fields);
            
            //delete content to avoid parsing twice
            tmp_fields = null;
        }
    }

    private class FieldsNodeParser extends AbstractParser<Table> {

        public FieldsNodeParser(
                boolean required,
                boolean used,
                Table parent)
                throws ConfigurationException {
            super(required, used, Table.NODE_PARSER_fields, parent,
                    "" + StaticHelper.d("")+"",
                    Field.class);
        }

        @Override
        protected void parse(Node node) throws XmlException,
                ConfigurationException {
            if (!node.hasChildNodes()) {
                error(node, "" + StaticHelper.d("") + "" + Table.NODE_PARSER_fields + "" + StaticHelper.d("") + "");
            } else {
                NodeList nodes = node.getChildNodes();
                ArrayList<Field> tmp_fields = new ArrayList<Field>();
                Node tmpNode = null;
                for (int j = 0; j < nodes.getLength(); j++) {
                    tmpNode = nodes.item(j);
                    if (    tmpNode.getNodeType() == Node.ELEMENT_NODE
                            && tmpNode.getNodeName().equalsIgnoreCase(Field.Node_PARSER_field)){
                        Field f = new Field(getParserParent());
                        f.initStage1_parseConfig(tmpNode);
                        tmp_fields.add(f);
                        log.trace("" + StaticHelper.d("") + "" + f.getName());
                    }
                }

                //initialize fields here
                Table.this.initFields(tmp_fields);
            }
        }
    }

    /**
     * NodeParser for the Tables
     */
    private class TablesNodeParser extends AbstractParser<Table> {
        private ArrayList<String> tmp_tables;
        public TablesNodeParser(boolean required, boolean used, Table parent)
                throws ConfigurationException {
            super(required, used, Table.NODE_PARSER_subTable, parent,
                    "" + StaticHelper.d("") + "");
            addSubAttrParser(new AbstractParser<Table>(
                    true, true,
                    "" + StaticHelper.d("") + "",
                    parent,
                    "" + StaticHelper.d("") + "") {
                @Override
                protected void parse(Node node) throws XmlException,
                        ConfigurationException {
                    //check if composite
                    if (tableType != Type.Composite && tableType != Type.CompositeUpdate) {
                        error(node, "" + StaticHelper.d("") + "" + getParserParent().getName() + ""
                                + StaticHelper.d("") + "" + ATTRIBUTE_PARSER_type
                                + "" + StaticHelper.d("") + "" + NODE_PARSER_table
                                + ""
                                + StaticHelper.d("") + "" + ATTRIBUTE_PARSER_type + "" + StaticHelper.d("") + "" + Type.Composite + "" + StaticHelper.d("") + "" + getName() + "" + StaticHelper.d("") + "");
                    }
                    if (!node.hasChildNodes()) {
                        error(node,
                                "" + StaticHelper.d("") + "" + NODE_PARSER_table + "" + StaticHelper.d("") + "");
                    } else {
                        if (tmp_tables == null) {
                            tmp_tables = new ArrayList<String>();
                        }

                        String tableName = node.getTextContent();
                        tmp_tables.add(tableName);
                    }
                }
            });
        }

        @Override
        protected void parse(Node node) throws XmlException,
                ConfigurationException {
            
        }

        @Override
        public void retrieveParsedValues() throws XmlException,
                ConfigurationException {
            if (tmp_tables != null && tmp_tables.size() > 0) {
                subTableNames = tmp_tables.toArray(new String[1]);
            }
        }
    }

    private class UpdateBBParser extends AbstractParser<Table> {

        public UpdateBBParser(
                boolean isRequired,
                boolean isUsed,
                Table parent)
                throws ConfigurationException {
            super(isRequired, isUsed, NODE_PARSER_updateBB, parent,
                    "" + StaticHelper.d("") + "",
                    UpdateBlackBox.class);
        }

        @Override
        protected void parse(Node node)
                throws XmlException,
                ConfigurationException {
            updateBlackBox = ElementFactory.instance().getElementInstance(node, UpdateBlackBox.class, getParserParent());
        }

        @Override
        public List<AllowedValue> getAllowedValues() {
            List<Class> list = Controller.getInstance().getPlugins(getChildType());
            String[] values = new String[list.size()];
            int i = 0;
            for (Class<?> clazz:list) values[i++]=clazz.getName();
            return AllowedValue.createWithoutDescription(values);
        }

    }

    class TypeAttrParser extends AbstractParser<Table>  {

        public TypeAttrParser(
                boolean isRequired,
                boolean isUsed,
                Table parent)
                throws ConfigurationException {
            super(isRequired, isUsed, Table.ATTRIBUTE_PARSER_type, parent,
                    "" + StaticHelper.d("") + "" + Type.availableTypesAsString());
        }

        @Override
        public void parse(Node attr)
                throws XmlException,
                ConfigurationException {
            String text;
            if ((text = attr.getTextContent()) == null || text.isEmpty()) {
                if (isRequired()) {
                    error(attr, "" + StaticHelper.d("") + "" + getName() + "" + StaticHelper.d("") + "");
                }
            } else {
                tableType = Type.getType(text);
                //enable update system
                boolean enableUpdateSystem = tableType == Type.Update || tableType == Type.CompositeUpdate;
                changeUpdateSystem(enableUpdateSystem);
                //special handling for composite tables
                if (tableType == Type.Composite || tableType==Type.CompositeUpdate) {
                    enableCompositeSystem(attr);
                }
            }
        }

        @Override
        public List<AbstractParser.AllowedValue> getAllowedValues() {
            return AllowedValue.createWithoutDescription(Type.availableTypesAsArray());
        }

        public void enableCompositeSystem(Node attr) throws ConfigurationException,
                XmlException {
                // if composite type - require subtable
                Table.this.getNodeParser(NODE_PARSER_subTable).setRequired(true);

                //remove all other fields than subtable
                // - only subtable(s) can be defined
                // - add fake fake field to have field ordering in sdfunction correctly
                Table.this.getNodeParser(Field.Node_PARSER_field).setUsed(false).setRequired(false);
                Field fake = new Field(getParserParent());
                ArrayList<Field> fakeFields = new ArrayList<Field>(1);
                fakeFields.add(fake);
                fake.setName("FAKEFIELD");
                initFields(fakeFields);
        }

        private void changeUpdateSystem(boolean enabled) {
            Table.this.getNodeParser(NODE_PARSER_deletePercentage).setUsed(enabled).setRequired(enabled);
            Table.this.getNodeParser(NODE_PARSER_changedPercentage).setUsed(enabled).setRequired(enabled);
            Table.this.getNodeParser(NODE_PARSER_newPercentage).setUsed(enabled).setRequired(enabled);
            Table.this.getNodeParser(NODE_PARSER_minUpdateSize).setUsed(enabled).setRequired(enabled);
            Table.this.getNodeParser(NODE_PARSER_updateFirstID).setUsed(enabled).setRequired(false);
            Table.this.getNodeParser(NODE_PARSER_updateLastID).setUsed(enabled).setRequired(enabled);
        }
        
    }

    public void setFields(Field[] fields) {
        this.fields = fields;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
