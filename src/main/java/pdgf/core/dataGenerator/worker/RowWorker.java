package pdgf.core.dataGenerator.worker;

import org.apache.log4j.Logger;

import pdgf.core.dataGenerator.beans.FieldValueDTO;
import pdgf.core.dataGenerator.beans.GenerationContext;
import pdgf.core.dataGenerator.beans.RowDataDTO;
import pdgf.core.dataGenerator.beans.WorkUnit;
import pdgf.core.dataGenerator.scheduler.MetaScheduler;
import pdgf.core.dataGenerator.scheduler.SchedulerIF;
import pdgf.core.dbSchema.Field;
import pdgf.core.dbSchema.Project;
import pdgf.core.dbSchema.Table;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.plugin.Generator;
import pdgf.util.StaticHelper;

public final class RowWorker extends AbstractWorker {

    private final Logger log = Logger.getLogger(RowWorker.class);
    private static final boolean DEBUG = false;
    // currently handled information
    private int lastTableID = Integer.MIN_VALUE;
    private Table currentTable = null;
    private Generator[] currentGenerators;
    private FieldValueDTO[][] currentFvDTOsPerRowData;

    /**
     * @param workUnitMaxSize
     * @param p
     * @param workerCount
     * @param workerID
     * @param scheduler
     * @param metaScheduler
     * @throws pdgf.core.exceptions.ConfigurationException
     */
    public RowWorker(
            int workUnitMaxSize,
            Project p,
            int workerCount,
            int workerID,
            SchedulerIF scheduler,
            MetaScheduler metaScheduler) throws ConfigurationException {
        super(workUnitMaxSize, p, workerCount, workerID,
                scheduler, metaScheduler);
    }

    @Override
    protected final void doWorkUnit(WorkUnit workUnit) throws Exception {
        // context variable
        int currentTableID = workUnit.tableID;
        if (currentTableID < 0) {
            throw new RuntimeException(""
                    + StaticHelper.d("")
                    + "");
        }
        long workUnitRowStart = workUnit.rowStart;
        long workUnitRowStop = workUnit.rowStop;
        int updateID = workUnit.updateID;
        long sortingID = workUnit.sortingID;
        // table change
        checkCache(currentTableID);
        // context
        GenerationContext generationContext = generationContext_cached;
        generationContext.setUpdateID(updateID);
        // get objects from cache
        FieldValueDTO[][] fvDTOsPerRowDTO = currentFvDTOsPerRowData;
        Generator[] generators = currentGenerators;
        int lastFieldIDinTable = generators.length;
        // hoist
        RowDataDTO[] rDTOs = rowDataDTOCache;
        // positioning
        int posInWorkunitArrays = 0;
        for (long currentRowID = workUnitRowStart; currentRowID
                <= workUnitRowStop; currentRowID++) {
            if (!running) {
                return;
            }
            // FVDTOs
            FieldValueDTO[] fvDTOs = fvDTOsPerRowDTO[posInWorkunitArrays];
            // RowDataDTO
            RowDataDTO rowData = rDTOs[posInWorkunitArrays];
            rowData.set(currentRowID, fvDTOs);
            // set rowID info
            generationContext.setRowIDinfo(currentRowID, currentRowID);
            // !!!!! start of innerloop!!!!!
            // create fieldwise generations
            for (int currentFieldId = 0; currentFieldId
                    < lastFieldIDinTable; currentFieldId++) {
                // VALUE DTO check for reuse
                // take at this position
                FieldValueDTO currFieldValueDto =
                        fvDTOs[currentFieldId];
                // reuse
                currFieldValueDto.reset();
                // TODO join/clean
                generators[currentFieldId].getNextValue(
                        currentRowID, updateID, generationContext, currFieldValueDto);
            }
            // !!!!!!end of innerloop!!!!!
            // append the results
            append(rowData, sortingID);
            // advance to the next cache position
            posInWorkunitArrays++;
        }
        // notifies the outputs that this particular workunit is done
        flush(sortingID);
    }

    /**
     * check cache and buildup arrays if the table ID has changed
     * @param currentTableID
     */
    private void checkCache(int currentTableID) {
        if (currentTableID != lastTableID
                || lastTableID < 0) {
            // build up caching Objects for this table
            lastTableID = currentTableID;
            // get the current table
            currentTable = project.getTable(
                    currentTableID);
            // get the current fields
            Field[] fields = currentTable.getFields();
            // gens
            Generator[] gens = new Generator[fields.length];
            for (int i = 0; i < gens.length; i++) {
                gens[i] = fields[i].getGenerator();
            }
            // update
            currentGenerators = gens;
            // get objects from cache, handles the intialization itself
            currentFvDTOsPerRowData = getFieldValueDTOs(currentTableID);
        }
    }

    @Override
    protected void initialize_() {
    }

    @Override
    public WorkUnit getNewWorkUnit() {
        return new WorkUnit();
    }
}
