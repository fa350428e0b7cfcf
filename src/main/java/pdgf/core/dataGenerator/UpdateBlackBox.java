package pdgf.core.dataGenerator;

import java.util.concurrent.BlockingQueue;

import pdgf.common.util.xml.XmlException;
import pdgf.core.dataGenerator.beans.Update;
import pdgf.core.dataGenerator.beans.WorkUnit;
import pdgf.core.dbSchema.Element;
import pdgf.core.dbSchema.Table;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.plugin.AbstractPDGFRandom;
import pdgf.plugin.Distribution;
import pdgf.plugin.PDGFPlugin;
import pdgf.util.math.BijectivePermutation;

/**
 * Computes which ids of an incrementally updated table are new, changed and deleted in each update.
 */
public class UpdateBlackBox extends Element<Table> implements PDGFPlugin {

    public enum ACTION {
        ACTION_NEW, ACTION_CHANGE, ACTION_DELETE
    }

    /**
     * An action and the update it happened in.
     */
    public static class ActionTupel {
        private final int updateID;
        private final ACTION action;

        public ActionTupel(int updateID, ACTION action) {
            this.updateID = updateID;
            this.action = action;
        }

        public int getUpdateID() {
            return updateID;
        }

        public ACTION getAction() {
            return action;
        }
    }

    /**
     * Maps an id of an update to its row within the update.
     */
    public interface RowIDProvider {
        long getRowID(long id, int updateID, ACTION action, UpdateBlackBox updateBB);
    }

    public UpdateBlackBox() throws ConfigurationException {
        super(Table.NODE_PARSER_updateBB, "");
        throw new UnsupportedOperationException("not written");
    }

    public Table getTable() {
        throw new UnsupportedOperationException("not written");
    }

    public int getLastUpdateID() {
        throw new UnsupportedOperationException("not written");
    }

    public void validateUpdateID(int updateID) {
        throw new UnsupportedOperationException("not written");
    }

    public long getRowsInUpdate(int updateID) {
        throw new UnsupportedOperationException("not written");
    }

    public long getNewIDsCountInUpdate(int updateID) {
        throw new UnsupportedOperationException("not written");
    }

    public long getChangedIDsCountInUpdate(int updateID) {
        throw new UnsupportedOperationException("not written");
    }

    public long getDeletedIDsCountInUpdate(int updateID) {
        throw new UnsupportedOperationException("not written");
    }

    public long getMaxID(int updateID) {
        throw new UnsupportedOperationException("not written");
    }

    public long getMaxRowID(int updateID) {
        throw new UnsupportedOperationException("not written");
    }

    public int getNewInWhichUpdateID(long id) {
        throw new UnsupportedOperationException("not written");
    }

    public boolean isNew(long id, int updateID) {
        throw new UnsupportedOperationException("not written");
    }

    public boolean isChanged(long id, int updateID) {
        throw new UnsupportedOperationException("not written");
    }

    public boolean isDeleted(long id, int updateID) {
        throw new UnsupportedOperationException("not written");
    }

    public ACTION isAction(long id, int updateID) {
        throw new UnsupportedOperationException("not written");
    }

    public ActionTupel getLastAction(long id, int updateID) {
        throw new UnsupportedOperationException("not written");
    }

    public int getUpdateIDofLastFieldChange(ACTION action, long id, int updateID, int fieldID) {
        throw new UnsupportedOperationException("not written");
    }

    public int[] getFieldUpdateIDs(ACTION action, long id, int updateID) {
        throw new UnsupportedOperationException("not written");
    }

    public long getRowID(long id, int updateID, ACTION action) {
        throw new UnsupportedOperationException("not written");
    }

    public long getNewID(int updateID, long idx) {
        throw new UnsupportedOperationException("not written");
    }

    public long getChangedID(int updateID, long idx) {
        throw new UnsupportedOperationException("not written");
    }

    public long getDeletedID(int updateID, long idx) {
        throw new UnsupportedOperationException("not written");
    }

    public BijectivePermutation getUpdateLinesPermutation(int updateID) {
        throw new UnsupportedOperationException("not written");
    }

    public DeletedPermutation getDeletedPerm() {
        throw new UnsupportedOperationException("not written");
    }

    public long[] getDeletedPerm_offsets() {
        throw new UnsupportedOperationException("not written");
    }

    public long getRandomExistingID(AbstractPDGFRandom rng, Distribution distribution, int updateID) {
        throw new UnsupportedOperationException("not written");
    }

    public Update getUpdate(long id, int updateID) {
        throw new UnsupportedOperationException("not written");
    }

    public Update getNewUpdateObject(ACTION action, int updateID, long inUpdateRowID, long rowsThisUpdate,
            long rowsTillLastUpdate, int tableID, long idx) {
        throw new UnsupportedOperationException("not written");
    }

    public Update getNewUpdateObject(long id, ACTION action, int updateID, long inUpdateRowID, long rowsThisUpdate,
            long rowsTillLastUpdate, int tableID) {
        throw new UnsupportedOperationException("not written");
    }

    public CDCUpdateProducer getUpdates(int updateID, BlockingQueue<WorkUnit> queue, int workunitSize, int workers) {
        throw new UnsupportedOperationException("not written");
    }

    /**
     * The permutation of the ids that are changed or deleted over all updates.
     */
    public static class DeletedPermutation {

        public Result getInversePermutation(long id, int updateID) {
            throw new UnsupportedOperationException("not written");
        }

        public static class Result {
            public long permutationResult;
        }
    }

    @Override
    public void initStage7_SuperclassInitialize(int workers) throws ConfigurationException, XmlException {
        throw new UnsupportedOperationException("not written");
    }

    @Override
    public void initialize(int workers) throws ConfigurationException, XmlException {
        throw new UnsupportedOperationException("not written");
    }

    @Override
    protected void initStage0_configParsers_() throws ConfigurationException {
    }
}
