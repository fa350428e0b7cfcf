package pdgf.core.dataGenerator.worker;

import java.io.IOException;

import org.apache.log4j.Logger;

import pdgf.core.dataGenerator.UpdateBlackBox;
import pdgf.core.dataGenerator.beans.FieldValueDTO;
import pdgf.core.dataGenerator.beans.RowDataDTO;
import pdgf.core.dataGenerator.beans.Update;
import pdgf.core.dataGenerator.beans.WorkUnit;
import pdgf.core.dataGenerator.scheduler.MetaScheduler;
import pdgf.core.dataGenerator.scheduler.SchedulerIF;
import pdgf.core.dbSchema.Field;
import pdgf.core.dbSchema.Project;
import pdgf.core.dbSchema.Table;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.util.StaticHelper;

public final class DbDumpRowWorker extends AbstractWorker {

    private final Logger log = Logger.getLogger(DbDumpRowWorker.class);
    private static final boolean DEBUG = false;
    // Workunit parameters
    //  tables can share rows
    private long workUnitRowStart;
    private long workUnitRowStop;
    private int lastTableID = Integer.MIN_VALUE;
    private int currentTableID = Integer.MIN_VALUE;
    private Table currentTable = null;

    // Field objects used by the workunits
    private RowDataDTO rowData; // for loop optimization
    private Field[] currentFields;
    private FieldValueDTO[][] fieldValuesPerRowData;
    private FieldValueDTO[] fieldValues;
    private Update currentUpdate;
    private int[] currentFieldUpdateIDs;
    private long currentID;
    private UpdateBlackBox updateBB;
    private long currentUpdateID = -1;


    /**
     * @throws pdgf.core.exceptions.ConfigurationException
     * 
     */
    public DbDumpRowWorker(int workUnitSize,
            Project p,
            int workerCount,
            int workerID,
            SchedulerIF scheduler,
            MetaScheduler metaScheduler)
            throws ConfigurationException {
        super(workUnitSize, p, workerCount, workerID, scheduler, metaScheduler);
    }

    /* (non-Javadoc)
     * @see pdgf.core.dataGenerator.worker.AbstractWorker#doWorkUnit(pdgf.core.dataGenerator.beans.WorkUnit)
     */
    @Override
    protected final void doWorkUnit(WorkUnit batch)
            throws IOException {
        for (int i = 0; i
                < batch.subWus.length; i++) {
            WorkUnit workUnit =
                    batch.subWus[i];
            // update table info used throughout the generator
            if (workUnit.tableID < 0) {
                throw new RuntimeException(""
                        + StaticHelper.d("")
                        + "");
            }
            // remember last and current tableID
            lastTableID = currentTableID;
            currentTableID = workUnit.tableID;

            //update workunit params
            workUnitRowStart =
                    workUnit.rowStart;
            workUnitRowStop =
                    workUnit.rowStop;

            // generate the workunit rows
            // TODO: if a table has no fields at all
            generateRows(workUnit, batch.sortingID);
        }
        // notifies the outputs that this particular workunit is done
        flush(batch.sortingID);
    }

    private final void generateRows(WorkUnit workUnit, long sortingID) throws IOException {
        int pos = 0;
        for (long currentRowID = workUnitRowStart; currentRowID
                <= workUnitRowStop; currentRowID++) {
            if (!running) {
                return;
            }
            // create update
            currentUpdate = createUpdate(workUnit.id, workUnit.updateID, currentRowID);
            currentID = currentUpdate.getId();
            // get objects from cache
            fieldValues = fieldValuesPerRowData[pos];
            rowData = rowDataDTOCache[pos];
            rowData.set(currentRowID, fieldValues, currentUpdate);
            // set rowID info
            generationContext_cached.setCurRowAndUpdate(currentRowID, currentUpdate);
            // generate the row
            generateRow();
            // append the results
            append(rowData, sortingID);
            // advance to the next cache position
            pos++;
        }
    }

    private final void generateRow() {
        int updateID = currentUpdate.getUpdateID();
        long id = currentUpdate.getId();
        int[] fieldUpdateIDs = currentUpdate.getFieldUpdateIDs();
        // create fieldwise generations
        for (int currentFieldId = 0; currentFieldId
                < currentFields.length; currentFieldId++) {
            // VALUE DTO check for reuse
            FieldValueDTO curFieldValueDTO = fieldValues[currentFieldId];
            //             take at this update
            int currentFieldUpdateID =
                    fieldUpdateIDs[currentFieldId];

            // reuse
            curFieldValueDTO.reset();

            curFieldValueDTO.setUpdateInfo(updateID, currentFieldUpdateID);

            // TODO join/clean
            currentFields[currentFieldId].getGenerator().getNextValue(
                           id, currentFieldUpdateID, generationContext_cached, curFieldValueDTO);
        }
    }

    private Update createUpdate(long id, int updateID, long currentRowID) {
        if (lastTableID < 0 || currentTableID != lastTableID) {
            // reset the updateID
            currentUpdateID = -1;
            // get the current table
            currentTable = project.getTable(currentTableID);
            // get the updateBB
            updateBB = currentTable.getUpdateBlackBox();
            // get the current fields
            currentFields = currentTable.getFields();
            // get objects from cache
            fieldValuesPerRowData = getFieldValueDTOs(currentTableID);
        }

        Update newUpdate;

        if (currentUpdateID != updateID) {
            currentUpdateID = updateID;
        }
        newUpdate = updateBB.getUpdate(id, updateID);
        // set the correct values
        // TODO make a sane use of the generate update
        newUpdate.initialize(updateBB);
        newUpdate.setInUpdateRowID(currentRowID);
        return newUpdate;
    }

    @Override
    protected void initialize_() {
        // nothing to do here
    }

    @Override
    public WorkUnit getNewWorkUnit() {
        return new WorkUnit();
    }
}
