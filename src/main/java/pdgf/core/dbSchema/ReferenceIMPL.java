package pdgf.core.dbSchema;

import java.text.ParseException;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

import pdgf.common.util.xml.XmlException;
import pdgf.core.dataGenerator.UpdateBlackBox;
import pdgf.core.dataGenerator.beans.FieldValueDTO;
import pdgf.core.dataGenerator.beans.GenerationContext;
import pdgf.core.dataGenerator.beans.Update;
import pdgf.core.dataGenerator.scheduler.Partition;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.core.exceptions.GenerationException;
import pdgf.core.exceptions.ReferenceExecption;
import pdgf.core.parser.AbstractParser;
import pdgf.core.parser.BooleanParser;
import pdgf.core.parser.LongParser;
import pdgf.core.parser.StringParser;
import pdgf.plugin.AbstractPDGFRandom;
import pdgf.plugin.Distribution;
import pdgf.plugin.Generator;
import pdgf.util.Constants;
import pdgf.util.StaticHelper;

/**
 * Provides access and helper functions for field independent reference.
 * <br/><br/> 
 * This class provides the necessary functions to retrieve the referenced value independent of 
 * the referenced field. Meaning the it does not make any assumptions which {@link Element}'s
 * are involved into the reference process.
 * <br/>
 * The main functions {@link #getReferencedValue(long, int, GenerationContext)} and {@link #getIntraTupelReference(GenerationContext, FieldValueDTO)}
 * are designed to be exact as fast as possible and require as little additional objects as possible.
 * 
 *
 */
public class ReferenceIMPL extends Element<Generator> implements Reference {

    private static final Logger log = Logger.getLogger(ReferenceIMPL.class);
    //XML config parameter
    public static final String NODE_PARSER_referencedField = "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_referencedTable = "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_reference = "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_generatorByID = "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_minID = "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_maxID = "" + StaticHelper.d("") + "";
    public static final String NODE_PARSER_minID_desc = NODE_PARSER_minID + ""
            + StaticHelper.d("")
            + "" + NODE_PARSER_minID + "" + StaticHelper.d("") + "" + NODE_PARSER_maxID + ""
            + StaticHelper.d("") + "";
    public static final String NODE_PARSER_maxID_desc = NODE_PARSER_maxID + ""
            + StaticHelper.d("")
            + "" + NODE_PARSER_minID + "" + StaticHelper.d("") + "" + NODE_PARSER_maxID + ""
            + StaticHelper.d("") + "";
    

	private static final String ATTR_PARSER_minIDFromSchedulerPrepartitioner = "" + StaticHelper.d("")
			+ "";
	private static final String ATTR_PARSER_minIDFromSchedulerPrepartitioner_desc = ""
	        + StaticHelper.d("")
	        + "" + NODE_PARSER_minID + "" + StaticHelper.d("") + "";
	private static final String ATTR_PARSER_maxIDFromSchedulerPrepartitioner = ""
	        + StaticHelper.d("") + "";
	private static final String ATTR_PARSER_maxIDFromSchedulerPrepartitioner_desc = ""
	        + StaticHelper.d("")
	        + "" + NODE_PARSER_maxID + "" + StaticHelper.d("") + "";


    private boolean minIDFromPrepartitioner = false;
    private boolean maxIDFromPrepartitioner = false;
    private String minIDString  = null;
    private String maxIDString = null;
    private long minID = 0;
    private long maxID = Integer.MIN_VALUE;
    
    //References
    private String generatorID;
    private int refTableID;
    private Table refTable;
    private String refTableName = null;
    private Field refField;    
    private Generator refFieldGenerator;
    private String refFieldName;
    private FieldValueDTO refFieldLocalDTO;
    
    private UpdateBlackBox refTableUpdateBlackBox;
    private boolean refTableIsIncrementalUpdate;
    private boolean  isIntraTupelReference;
    private GenerationContext internalCachedGC = new GenerationContext();
    
    private int refFieldID;
    private Generator generatorByID;
    
    // Copy Field relevant info from parent field
	private Object parentHasDistribution;
	private Distribution parentDistribution;
	private Generator parent;
	
	private boolean activateLastValueCacheOnReferencedGenerator;

    /**
     *Instantiates a new reference impl.
     *
     * @throws XmlException the xml exception
     * @throws ConfigurationException the configuration exception
     */
    public ReferenceIMPL() throws XmlException, ConfigurationException {
        this(null);
    }

    /**
     * Instantiates a new reference impl.
     *
     * @param parent the parent
     * @throws XmlException the xml exception
     * @throws ConfigurationException the configuration exception
     */
    public ReferenceIMPL(Generator parent) throws XmlException, ConfigurationException {
        this(parent, NODE_PARSER_reference);
    }

    /**
     * Instantiates a new reference impl.
     *
     * @param parent the parent
     * @param nodeTagName the node tag name
     * @throws XmlException the xml exception
     * @throws ConfigurationException the configuration exception
     */
    public ReferenceIMPL(Generator parent, String nodeTagName) throws XmlException, ConfigurationException {
        super(nodeTagName, "" + StaticHelper.d("") + "", parent);
        this.setName("" + StaticHelper.d("") + "");
    }

    /* (non-Javadoc)
     * @see pdgf.core.dbSchema.Element#initStage3_Referenzes()
     */
    @Override
    protected void initStage3_Referenzes() throws XmlException, ConfigurationException {
        Project p = getProject();
        Element e;
        if (refTableName == null) {
            for (e = this; !(e instanceof Table) && e != null; e = e.getParent()) ;
            if (e == null) {
                error("" + StaticHelper.d("") + "");
            }
            refTable = (Table) e;
        } else {
            refTable = p.getTable(refTableName);
        }
        if (refTable == null) {
            throw new XmlException(this.getNodeInfo() + "" + StaticHelper.d("") + "" + "" + StaticHelper.d("") + "" + refTableName + "" + StaticHelper.d("") + "");
        }
        refField = refTable.getField(refFieldName);
        if (refField == null) {
            throw new XmlException(this.getNodeInfo() + "" + StaticHelper.d("") + "" + "" + StaticHelper.d("") + "" + refFieldName + "" + StaticHelper.d("") + "" + refTableName + "" + StaticHelper.d("") + "");
        }
        super.initStage3_Referenzes();
    }

    /* (non-Javadoc)
     * @see pdgf.core.dbSchema.Element#initStage7_SuperclassInitialize(int)
     */
    @Override
    public void initStage7_SuperclassInitialize(int workers) throws ConfigurationException, XmlException {
        refTableID = this.refTable.getTableID();
        refFieldID = this.refField.getFieldID();
        this.refFieldGenerator = refField.getGenerator();
        isIntraTupelReference = getParent().getParentField().getParent() == this.refTable;
        if((isIntraTupelReference && this.activateLastValueCacheOnReferencedGenerator) || Constants.ENABLE_LAST_VALUE_CACHE_FOR_ALL_REFERENCES) {
        	refFieldGenerator.enableLastValueCacheHint();
        }
        this.refFieldLocalDTO = refField.getNewFieldValueDTO();
        this.refTableIsIncrementalUpdate = refTable.isIncrementalUpdate();
        if (generatorID != null && !generatorID.isEmpty()) {
            Element e = StaticHelper.getElementByID(this.refField, generatorID);
            if (e instanceof Generator) {
                this.generatorByID = (Generator) e;
            } else {
                error("" + StaticHelper.d("") + "" + generatorID + "" + StaticHelper.d("") + "" + refField.getNodeInfo());
            }
        } else {
            this.generatorByID = this.refFieldGenerator;
        }
        if(this.activateLastValueCacheOnReferencedGenerator) {
        	this.enableLastValueCache();
        }
        //Get parent information              
		this.parentHasDistribution = getParent().usesDistribution();
		this.parentDistribution = getParent().getDistribution();
		this.parent = getParent();
		if(getProject().isClone()){
			ReferenceIMPL source = (ReferenceIMPL) getCloneSource();			
			minID = source.minID;
			maxID = source.maxID;
		}else{
			if (minIDFromPrepartitioner){
				Partition prePartition = refTable.getScheduler().getPartitioner().getPrePartition(getProject(), refTable);
				minID  = prePartition.rowStart;
				if(log.isDebugEnabled()){
					log.debug("" + StaticHelper.d("") + "" + minID + "" + StaticHelper.d("") + "" + refTable.getSize() + "" + StaticHelper.d("") + "" +  this);
	            }
			}
			if (maxIDFromPrepartitioner){
				Partition prePartition = refTable.getScheduler().getPartitioner().getPrePartition(getProject(), refTable);
				maxID  = prePartition.rowStop;
				if(log.isDebugEnabled()){
					log.debug("" + StaticHelper.d("") + "" + maxID + "" + StaticHelper.d("") + "" + refTable.getSize() + "" + StaticHelper.d("") + "" + this);
	            }
			}

			if (minIDString != null) {
				try {
					minID = LongParser.parseStringToLong(minIDString, this);
				} catch (ParseException e) {
					this.getNodeParser(NODE_PARSER_minID).error(e);
				}
				if (minID < 0) {
					this.getNodeParser(NODE_PARSER_minID).error("" + StaticHelper.d("") + "" + minID);
				}
			}
			if (maxIDString != null) {
				try {
					maxID = LongParser.parseStringToLong(maxIDString, this);
				} catch (ParseException e) {
					this.getNodeParser(NODE_PARSER_maxID).error(e);
				}
				if (maxID < 0) {
					this.getNodeParser(NODE_PARSER_maxID).error("" + StaticHelper.d("") + "" + maxID);
				}
			}
			if (maxID < 0) {
				maxID = refTable.getSize() - 1;
			}
			if (maxID < minID) {
				throw new ConfigurationException(NODE_PARSER_maxID + "" + StaticHelper.d("") + "" + maxID + "" + StaticHelper.d("") + "" + NODE_PARSER_minID + "" + StaticHelper.d("") + "" + minID + "" + StaticHelper.d("") + "");
			}
		}        
    }
    
    @Override
	public void initialize(int workers) throws ConfigurationException, XmlException {
		if (refTableIsIncrementalUpdate) {
            refTableUpdateBlackBox = refTable.getUpdateBlackBox();
            if (refTableUpdateBlackBox == null) {
                error("" + StaticHelper.d("") + "");
            }
        }
	}

	@Override
	public FieldValueDTO getReferencedValue(long id, int updateID, GenerationContext currentGC) throws ReferenceExecption {
		//Re use the referenced field object
		getReferencedValue(id, updateID, currentGC, refFieldLocalDTO, null);
		return refFieldLocalDTO;
	}
    
    @Override
    public GenerationContext getReferencedValue(long id, int updateID, GenerationContext currentGC, FieldValueDTO currentFieldValue) throws ReferenceExecption {
    	return getReferencedValue( id,  updateID,  currentGC, currentFieldValue,  null); 
    }
    @Override
    public GenerationContext getReferencedValue(long id, int updateID, GenerationContext currentGC, FieldValueDTO currentFieldValue, Update providedUpdate) throws ReferenceExecption  {
    	int fieldUpdateID;
        GenerationContext gcToUse;
    	if (updateID < 0)
            throw new GenerationException("" + StaticHelper.d("") + "" + updateID);    	
    	if(!refTableIsIncrementalUpdate){
    		fieldUpdateID = 0;
    		gcToUse = internalCachedGC;
    		gcToUse.setRowIDinfo(id, id, 0);
    	}else{
            //Intra tuple reference?
            if (isIntraTupelReference && validateUpdate(currentGC.getUpdate(), id, updateID, refTableID)){
                gcToUse = currentGC;
            	Update updateToUse = gcToUse.getUpdate();
            	fieldUpdateID = updateToUse.getFieldUpdateID(refFieldID);
            	if (Constants.VALIDATE_MODE) verifyChosenIds(id, fieldUpdateID,updateToUse );
            }else if (validateUpdate(providedUpdate, id, updateID, refTableID)){
            	Update updateToUse = providedUpdate;
            	gcToUse = internalCachedGC;
            	gcToUse.setUpdate(updateToUse);
            	fieldUpdateID = updateToUse.getFieldUpdateID(refFieldID);
            	if (Constants.VALIDATE_MODE) verifyChosenIds(id, fieldUpdateID,updateToUse );
            }else{
            	//Obtain the latest available update.            	
                Update updateToUse = refTableUpdateBlackBox.getUpdate(id, updateID); 
            	
            	gcToUse = internalCachedGC;
            	gcToUse.setUpdate(updateToUse);            	
            	fieldUpdateID = updateToUse.getFieldUpdateID(refFieldID);
            	if (Constants.VALIDATE_MODE) verifyChosenIds(id, fieldUpdateID,updateToUse );
            }
    	}
                
        //Get value 
        refFieldGenerator.getNextValue(id, fieldUpdateID,  gcToUse, currentFieldValue);
    	//Do a sanity check if the referenced generators retrieved value can be found as a cache hit        
        if(!this.getLastValueCacheOfGenByID().isCacheHit(gcToUse))
        	throwInvalidReferenceExcpetion(gcToUse);
        
        // But obtain the value from the correct Generator
        this.getLastValueCacheOfGenByID().retriveCachedValues(currentFieldValue);
        
        return gcToUse;
    }

	private void throwInvalidReferenceExcpetion(GenerationContext gcToUse) {
		throw new ReferenceExecption("" + StaticHelper.d("") + "" + this + "" + StaticHelper.d("") + "" + this.generatorByID + "" + StaticHelper.d("") + "" + gcToUse +  "" + StaticHelper.d("") + "" + this.getLastValueCacheOfGenByID());
	}
	static final AtomicLong reuseUpdateObjcounter = new AtomicLong();
	@Override
	public void getIntraTupelReference(GenerationContext providedGC, FieldValueDTO currentFieldValue){
		if (Constants.VALIDATE_MODE && !isIntraTupelReference){			
			notIntraTupleRefError();
		}
		int fieldUpdateID;
		if (refTableIsIncrementalUpdate){
			fieldUpdateID = providedGC.getUpdate().getFieldUpdateID(refFieldID);
		}else{
			fieldUpdateID = 0;
		}
		refFieldGenerator.getNextValue(providedGC.getID(), fieldUpdateID , providedGC,  currentFieldValue);
	}

	public void notIntraTupleRefError()
			throws IllegalAccessError {
		throw new IllegalAccessError("" + StaticHelper.d("") + "");
	}
	
    private void verifyChosenIds(long id, int fieldUpdateID, Update updateToUse) {
        int updateID = updateToUse.getUpdateID();
        int lastvalidUpdateID = refTableUpdateBlackBox.getLastUpdateID();
        int newInUpdateID = refTableUpdateBlackBox.getNewInWhichUpdateID(id);
        long maxID = refTableUpdateBlackBox.getMaxID(updateID);
        long maxID_minusOneUpdateID = (updateID > 0) ? refTableUpdateBlackBox.getMaxID(updateID-1) : -1;
        //1. UpdateID must be in valid range, that means: between 0 and last update id
        boolean updateIDBoundsCheck = (updateID >= 0 && updateID <= lastvalidUpdateID);
        
        //2. Field update id must be in valid range. That means: between 0 and the current updateID
        boolean fieldUpdateIDBoundsCheck = (fieldUpdateID >= 0 && fieldUpdateID <= updateID);
        //3. The field update must be after this ID was created. That means: between update ID where the ID was created and the current updateID for the field
        boolean fieldUpdateIDBeforeNewCheck = (fieldUpdateID >= newInUpdateID && fieldUpdateID <= updateID);
        //4. ID must be in valid bounds. That means within the highest available ID limit
        boolean idBoundsCheck = (id >= 0 && id <= maxID);
        //5. If update object has planed action UPDATE then the applied ID must be below the maxID for this update.
        boolean idActionBoundsCheck = (updateToUse.getAction() == UpdateBlackBox.ACTION.ACTION_NEW || id <=  maxID_minusOneUpdateID);
        //6. If update object has planed action NEW then the applied ID must be between maxIDFromLastUpdate and highest ID from this update is created by
        boolean actionNewIdBoundsCheck = (updateToUse.getAction() != UpdateBlackBox.ACTION.ACTION_NEW  ||  updateToUse.getAction() == UpdateBlackBox.ACTION.ACTION_NEW && id >  maxID_minusOneUpdateID && id <= maxID);
        //7. ID must have only one update to belong to
        boolean actionNewUpdateIDMatchCheck = (updateToUse.getAction() != UpdateBlackBox.ACTION.ACTION_NEW || (refTableUpdateBlackBox.getNewInWhichUpdateID(id) == fieldUpdateID && fieldUpdateID == updateToUse.getUpdateID()));
       
        if(!(updateIDBoundsCheck && fieldUpdateIDBoundsCheck && fieldUpdateIDBeforeNewCheck && idBoundsCheck && idActionBoundsCheck && actionNewIdBoundsCheck && actionNewUpdateIDMatchCheck)){
        	throw new GenerationException(""
            		+ "" + StaticHelper.d("") + "" + this.getNodeInfo() + "" + StaticHelper.d("") + "" + refField.getNodeInfo() + "" + StaticHelper.d("") + "" + id + "" + StaticHelper.d("") + "" + updateID + "" + StaticHelper.d("") + "" + fieldUpdateID + "" + StaticHelper.d("") + ""
            		+ "" + (updateIDBoundsCheck ? StaticHelper.d("") : StaticHelper.d("") ) + "" + StaticHelper.d("") + "" + updateID + "" + StaticHelper.d("") + "" + lastvalidUpdateID + "" + StaticHelper.d("") + "" + (fieldUpdateIDBoundsCheck ? StaticHelper.d("") : StaticHelper.d("") ) + "" + StaticHelper.d("") + "" +  
            		""							+ StaticHelper.d("") + "" + fieldUpdateID + "" + StaticHelper.d("") + "" + updateID + "" + StaticHelper.d("") + "" + (fieldUpdateIDBeforeNewCheck ? StaticHelper.d("") : StaticHelper.d("") ) + "" + StaticHelper.d("") + "" +  
            		""								+ StaticHelper.d("") + "" + newInUpdateID + "" + StaticHelper.d("") + "" + fieldUpdateID + "" + StaticHelper.d("") + "" + updateID + "" + StaticHelper.d("") + "" + (idBoundsCheck ? StaticHelper.d("") : StaticHelper.d("") ) + "" + StaticHelper.d("") + "" +  
            		""							+ StaticHelper.d("") + "" + id + "" + StaticHelper.d("") + "" + updateID + "" + StaticHelper.d("") + "" + maxID + "" + (idActionBoundsCheck ? StaticHelper.d("") : StaticHelper.d("") ) + "" + StaticHelper.d("") + "" +  
            		""							+ StaticHelper.d("") + "" + id + "" + StaticHelper.d("") + "" + (updateID -1) + "" + StaticHelper.d("") + "" + maxID_minusOneUpdateID + "" + StaticHelper.d("") + "" + (actionNewIdBoundsCheck ? StaticHelper.d("") : StaticHelper.d("") ) + "" + StaticHelper.d("") + "" +
            		""      							+ StaticHelper.d("") + "" + (updateID -1) + "" + StaticHelper.d("") + "" + maxID_minusOneUpdateID + "" + StaticHelper.d("") + "" + id + "" + StaticHelper.d("") + "" + updateID + "" + StaticHelper.d("") + "" + maxID + "" + StaticHelper.d("") + "" + (actionNewUpdateIDMatchCheck ? StaticHelper.d("") : StaticHelper.d("") ) + "" + StaticHelper.d("") + ""
            		+ "" + StaticHelper.d("") + "" + id + "" + StaticHelper.d("") + "" + refTableUpdateBlackBox.getNewInWhichUpdateID(id) + "" + StaticHelper.d("") + "" + fieldUpdateID + "" + StaticHelper.d("") + "" + updateToUse.getUpdateID() + "" + StaticHelper.d("") + "" + 
            		 	 
            		""							+ StaticHelper.d("") + "" + updateID + "" + StaticHelper.d("") + "" + refTableUpdateBlackBox.getNewIDsCountInUpdate(updateID)  + "" + StaticHelper.d("") + "" + updateID + "" + StaticHelper.d("") + "" + refTableUpdateBlackBox.getChangedIDsCountInUpdate(updateID) + "" + StaticHelper.d("") + "" + updateID + "" + StaticHelper.d("") + "" + refTableUpdateBlackBox.getDeletedIDsCountInUpdate(updateID) + "" + StaticHelper.d("") + "" +
            		updateToUse);
        }
	}
    
    private static boolean validateUpdate(Update providedUpdate, long id,	    int updateID, int refTableID) {
    	return (providedUpdate != null && providedUpdate.equals(id, updateID, refTableID));
    }

    //
    // ################ Helper Methods #######################
    //
    /*
     * (non-Javadoc)
     * 
     * @see pdgf.core.dbSchema.Reference#getRefField()
     */
    @Override
    public Field getRefField() {
        return refField;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pdgf.core.dbSchema.Reference#getRefTable()
     */
    @Override
    public Table getRefTable() {
        return refTable;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pdgf.core.dbSchema.Reference#getRefTableName()
     */
    @Override
    public String getRefTableName() {
        return refTableName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * pdgf.core.dbSchema.Reference#getRefTableIsIncrementalUpdateTable()
     */
    @Override
    public boolean getRefTableIsIncrementalUpdateTable() {
        return refTableIsIncrementalUpdate;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pdgf.core.dbSchema.Reference#getRefFieldName()
     */
    @Override
    public String getRefFieldName() {
        return refFieldName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pdgf.core.dbSchema.Reference#getReferencedGenerator()
     */
    @Override
    public Generator getReferencedGenerator() {
        return generatorByID;
    }
    
	@Override
	public long getRandomExistingID(AbstractPDGFRandom rng, int updateID) {
		if (refTableIsIncrementalUpdate){
			return refTableUpdateBlackBox.getRandomExistingID(rng, parentDistribution, updateID);
		} else{
			return parent.getRandomSample(minID, maxID, rng);
		}
	}

	@Override
	public long getRefTableMaxID(int updateID) {
		if (this.refTableIsIncrementalUpdate){
			return refTableUpdateBlackBox.getMaxID(updateID);
		}else{
			return this.maxID;
		}
	}

	@Override
	public int getRefTableID() {
		return this.refTableID;
	}

	@Override
	public boolean isIntraTupelReference() {
		return isIntraTupelReference;
	}
	public String toString_Debug(){
		return this.getClass().getSimpleName() + "" + StaticHelper.d("") + "" + isIntraTupelReference + ""+ StaticHelper.d("") + "" 
    + refTableIsIncrementalUpdate + "" + StaticHelper.d("") + "" + this.getNodeInfo() + "" + StaticHelper.d("") + "" + refFieldGenerator.getNodeInfo() + "" + StaticHelper.d("") + "";
	}
    //
    // ################ Initialization #####
    //
    /*
     * (non-Javadoc)
     * 
     * @see pdgf.core.dbSchema.Element#initStage0_configParsers_()
     */
    @Override
    protected void initStage0_configParsers_() throws ConfigurationException {
        this.getAttrParser("id").setUsed(true);
        removeAttrParser("name");
        addAttrParser(new BooleanParser<Element>(false, true, ATTR_PARSER_minIDFromSchedulerPrepartitioner, ATTR_PARSER_minIDFromSchedulerPrepartitioner_desc, this ) {

    		@Override
    		public void retrieveParsedValues(boolean theParsedValue) throws XmlException, ConfigurationException {   
    			minIDFromPrepartitioner = theParsedValue;
    		}  

    	});

    	addAttrParser(new BooleanParser<Element>(false, true, ATTR_PARSER_maxIDFromSchedulerPrepartitioner, ATTR_PARSER_maxIDFromSchedulerPrepartitioner_desc, this ) {

    		@Override
    		public void retrieveParsedValues(boolean theParsedValue) throws XmlException, ConfigurationException {
    			maxIDFromPrepartitioner = theParsedValue;
    		}  

    	});
        addAttrParser(new ForeignFieldNodeParser(true, true, this));
        addAttrParser(new ForeignTableNodeParser(false, true, this));
        addAttrParser(new GeneratorByID(false, true, this));
        this.addNodeParser(new StringParser(false, true, NODE_PARSER_minID, NODE_PARSER_minID_desc, this ) {
        	@Override
			public void retrieveParsedValues(String value) throws XmlException, ConfigurationException {		
        		minIDString = value;
			}
		});
        this.addNodeParser(new StringParser(false, true, NODE_PARSER_maxID, NODE_PARSER_maxID_desc, this ) {
        	@Override
			public void retrieveParsedValues(String value) throws XmlException, ConfigurationException {		
        		maxIDString = value;
			}
		});
    }

    //
    // ################ Parsers #########
    //
    /**
     * The Class ForeignTableNodeParser.
     */
    private class ForeignTableNodeParser extends AbstractParser<ReferenceIMPL> {

        /**
         * Instantiates a new foreign table node parser.
         *
         * @param required the required
         * @param used the used
         * @param parent the parent
         * @throws ConfigurationException the configuration exception
         */
        public ForeignTableNodeParser(boolean required, boolean used, ReferenceIMPL parent) throws ConfigurationException {
            super(required, used, NODE_PARSER_referencedTable, parent, "" + StaticHelper.d("") + "");
        }

        /* (non-Javadoc)
         * @see pdgf.core.parser.AbstractParser#parse(org.w3c.dom.Node)
         */
        @Override
        protected void parse(Node node) throws XmlException {
            refTableName = node.getTextContent();
        }
    }

    /**
     * The Class ForeignFieldNodeParser.
     */
    private class ForeignFieldNodeParser extends AbstractParser<ReferenceIMPL> {

        /**
         * Instantiates a new foreign field node parser.
         *
         * @param required the required
         * @param used the used
         * @param parent the parent
         * @throws ConfigurationException the configuration exception
         */
        public ForeignFieldNodeParser(boolean required, boolean used, ReferenceIMPL parent) throws ConfigurationException {
            super(required, used, NODE_PARSER_referencedField, parent, "" + StaticHelper.d("") + "");
        }

        /* (non-Javadoc)
         * @see pdgf.core.parser.AbstractParser#parse(org.w3c.dom.Node)
         */
        @Override
        protected void parse(Node node) throws XmlException {
            refFieldName = node.getTextContent();
        }
    }

    /**
     * The Class GeneratorByID.
     */
    private class GeneratorByID extends AbstractParser<ReferenceIMPL> {

        /**
         * Instantiates a new generator by id.
         *
         * @param required the required
         * @param used the used
         * @param parent the parent
         * @throws ConfigurationException the configuration exception
         */
        public GeneratorByID(boolean required, boolean used, ReferenceIMPL parent) throws ConfigurationException {
            super(required, used, NODE_PARSER_generatorByID, parent, "" + StaticHelper.d("") + "");
        }

        /* (non-Javadoc)
         * @see pdgf.core.parser.AbstractParser#parse(org.w3c.dom.Node)
         */
        @Override
        protected void parse(Node node) throws XmlException {
            generatorID = node.getTextContent();
        }
    }

	/**
	 * Returns the {@link Generator.LastValueCache} object the is associated with the generator this reference refers to via genByID
	 * @return the {@link Generator.LastValueCache}
	 */
	@Override
	public Generator.LastValueCache getLastValueCacheOfGenByID() {
		return this.generatorByID.getLastValueCache();
	}
	/**
	 * Enables the use of last value cache on the referenced generator. Additionally on the generator specified in attribute 'generatorByID'
	 */
	public void enableLastValueCache(){
		this.refFieldGenerator.enableLastValueCacheHint();
		if(this.generatorByID!=null){
			this.generatorByID.enableLastValueCacheHint();
		}
	}
	/**
	 * @param activateLastValueCacheOnReferencedGenerator the activateLastValueCacheOnReferencedGenerator to set
	 */
	@Override
	public void setAutoActivateLastValueCacheOnReferencedGenerator(boolean activateLastValueCacheOnReferencedGenerator) {
		this.activateLastValueCacheOnReferencedGenerator = activateLastValueCacheOnReferencedGenerator;
	}

}
