package pdgf.core.dataGenerator.worker;

import org.apache.log4j.Logger;

import pdgf.core.dataGenerator.UpdateBlackBox;
import pdgf.core.dataGenerator.beans.FieldValueDTO;
import pdgf.core.dataGenerator.beans.GenerationContext;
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

public final class UpdateRowWorker extends AbstractWorker {

	private final Logger log = Logger.getLogger(UpdateRowWorker.class);
	private static final boolean DEBUG = false;

	private int lastTableID = Integer.MIN_VALUE;
	private Table currentTable = null;
	private Field[] currentTableFields;
	private FieldValueDTO[][] fvDTOsPerRowData;
	private UpdateBlackBox currentUpdateBB = null;

	public UpdateRowWorker(int workUnitMaxSize, Project p, int workerCount,
			int workerID, SchedulerIF scheduler, MetaScheduler metaScheduler)
			throws ConfigurationException {

		super(workUnitMaxSize, p, workerCount, workerID, scheduler, metaScheduler);
	}

	@Override
	protected final void doWorkUnit(WorkUnit wu) throws Exception {
		if (wu.tableID >= 0) {
			throw new RuntimeException(StaticHelper.d("Fyh3KqR9sXMrsR+wbaPgo/uX+oBxDJ0IcjOzDRGUvHLSenjxgxeznAtnoJf3N85IStK6aEdlAcXpVmPeKhLai5OsOFC5SccDDFTGaRv/9LVfIdcZo0jKMT/hh9nTmg8lLyWCvoOdmbi3ouFiQS78fjcW5w6Kdse61olFnjboWA==") + "");
		}

		// local cached variables
		Update[] updates = wu.updates;
		RowDataDTO[] localRDTOs = rowDataDTOCache;
		GenerationContext generationContext = super.generationContext_cached;

		for (int i = 0; i < updates.length; i++) {
			if (!running) {
				return;
			}

			// get current update ID to scan table and field configuration
			Update currentUpdate = updates[i];
			int currentTableID = currentUpdate.getTableID();

			/////////////////////////////////////////////////////////
			// if table configuration changes reconfigure data structures
			// For each table:
			// - get field schema
			// - get update BB
			// - get field and datagenerators
			// - build reusable FieldValueDTOs
			/////////////////////////////////////////////////////////
			if (lastTableID < 0 || currentTableID != lastTableID) {
				/////// update our cached parameters/information:
				NONBLOCK: {

					currentTable = project.getTable(currentTableID);
					currentUpdateBB = currentTable.getUpdateBlackBox();
					currentTableFields = currentTable.getFields();
					fvDTOsPerRowData = getFieldValueDTOs(currentTableID);

					lastTableID = currentTableID;
				}

			}

			/////////////////////////////////////////////////////////
			////////////////////////////////////////////// generate data
			/////////////////////////////////////////////////////////

			Field[] currentFields = currentTableFields;
			int lastFieldIDinTable = currentFields.length;
			currentUpdate.initialize(currentUpdateBB);
			int[] currentFieldUpdateIDs = currentUpdate.getFieldUpdateIDs(); // an updateID for each field
			long currentRowID = currentUpdate.getInUpdateRowID();
			int updateID = currentUpdate.getUpdateID();
			long currentID = currentUpdate.getId();

			// get corresponding DTOs
			// - fieldValues: one per field in the table the update refers to.
			// - rowData: one per row
			FieldValueDTO[] fieldValues = fvDTOsPerRowData[i];
			RowDataDTO rowData = localRDTOs[i];

			// update the DTO locations and put them in a rowData object
			// rowData is used to move values to real data generation
			rowData.set(currentRowID, fieldValues, currentUpdate);

			generationContext.setCurRowAndUpdate(currentRowID, currentUpdate);

			////////////////////////////////////////////////generate values
			for (int fieldID = 0; fieldID < lastFieldIDinTable; fieldID++) {
				FieldValueDTO currFieldValue = fieldValues[fieldID];

				int fieldUpdateID = currentFieldUpdateIDs[fieldID];
				currFieldValue.setUpdateInfo(updateID, fieldUpdateID);

				currentFields[fieldID].getGenerator()
						.getNextValue(currentID, fieldUpdateID, generationContext,
								currFieldValue);
			}

			//////////////////////////////////////////// commit data
			this.append(rowData, wu.sortingID);

		}
		this.flush(wu.sortingID);
	}

	@Override
	protected void initialize_() {
	}

	@Override
	public WorkUnit getNewWorkUnit() {
		return new WorkUnit();
	}

}
