package pdgf.core.dataGenerator;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

import pdgf.common.util.xml.XmlException;
import pdgf.core.dataGenerator.beans.Update;
import pdgf.core.dataGenerator.beans.WorkUnit;
import pdgf.core.dataGenerator.seeding.SeedingStrategy;
import pdgf.core.dbSchema.Element;
import pdgf.core.dbSchema.Field;
import pdgf.core.dbSchema.Table;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.plugin.AbstractPDGFRandom;
import pdgf.plugin.Distribution;
import pdgf.plugin.PDGFPlugin;
import pdgf.util.math.BijectivePermutation;

/**
 * Computes which ids of an incrementally updated table are new, changed and deleted in each update.
 * <p>
 * Update 0 is the historical load: the table's size in new ids. Every later update has the same number of rows,
 * the fewest whose share of new rows (new percentage) reaches the minimum new rows per update (the minimum
 * itself when no new rows are configured), split into new, changed and deleted rows by the percentages;
 * deletes and changes are capped by the ids that exist before the update. Ids are 0..maxID and grow by the
 * new rows of each update.
 * <p>
 * Seeds derive from the element's configured seed, else from the table's seed.
 * Which ids are deleted and changed is computed without tables: all ids form a deletion queue, ordered by the
 * update that created them and, within one update, by a {@link BijectivePermutation}. Update u deletes the queue
 * positions from the number of ids deleted before u on; it changes ids picked by a permutation of the queue
 * positions that are neither deleted before nor in u. The rows of an update are ordered by a permutation
 * of its rows.
 */
public class UpdateBlackBox extends Element<Table> implements PDGFPlugin {

    private static final Logger log = Logger.getLogger(UpdateBlackBox.class);

    /** salts of the seeds derived from the table seed */
    private static final long SEED_LINES = 1, SEED_CREATED = 2, SEED_CHANGED = 3, SEED_FIELD = 4;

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

        @Override
        public String toString() {
            return action + "@" + updateID;
        }
    }

    /**
     * Maps an id of an update to its row within the update.
     */
    public interface RowIDProvider {
        long getRowID(long id, int updateID, ACTION action, UpdateBlackBox updateBB);
    }

    /** per update: rows, new, changed and deleted ids */
    private long[] rows, newIDs, changedIDs, deletedIDs;
    /** per update: highest id and highest row after the update, ids deleted up to and including the update */
    private long[] maxID, maxRowID, deletedTill;
    /** per update u: the deleted ids of update u+1, see {@link #getDeletedPerm_offsets()} */
    private long[] deletedPermOffsets;
    /** per update: order of its rows, order of its new ids in the deletion queue, pick of its changed ids */
    private BijectivePermutation[] linesPerm, createdPerm, changedPerm;
    /** per field of the table: the seed that decides in which changes the field changes */
    private long[] fieldSeeds;
    private final DeletedPermutation deletedPerm = new DeletedPermutation();
    private RowIDProvider rowIDProvider;

    public UpdateBlackBox() throws ConfigurationException {
        super(Table.NODE_PARSER_updateBB,
                "Computes the new, changed and deleted ids of each update of an incrementally updated table");
    }

    public Table getTable() {
        return getParent();
    }

    public int getLastUpdateID() {
        return getTable().getUpdateLastID();
    }

    /**
     * @throws IllegalArgumentException if the update id is not one of 0..last update id
     */
    public void validateUpdateID(int updateID) {
        // Uses the array length, so this only works after initStage7_SuperclassInitialize.
        if (updateID < 0 || updateID >= rows.length) {
            throw new IllegalArgumentException(getNodeInfo() + " update id " + updateID + " is not in 0.."
                    + (rows.length - 1));
        }
    }

    public long getRowsInUpdate(int updateID) {
        return rows[updateID];
    }

    public long getNewIDsCountInUpdate(int updateID) {
        return newIDs[updateID];
    }

    public long getChangedIDsCountInUpdate(int updateID) {
        return changedIDs[updateID];
    }

    public long getDeletedIDsCountInUpdate(int updateID) {
        return deletedIDs[updateID];
    }

    /** @return the highest id after the update */
    public long getMaxID(int updateID) {
        return maxID[updateID];
    }

    /** @return the highest row of all updates up to and including this one */
    public long getMaxRowID(int updateID) {
        return maxRowID[updateID];
    }

    /** @return the update that created the id, -1 if no update did */
    public int getNewInWhichUpdateID(long id) {
        if (id < 0 || id > maxID[maxID.length - 1]) {
            return -1;
        }
        // maxID never decreases, so this finds the first update whose highest id reaches id.
        // Example: maxID {99, 109, 119}, id 105 gives 1.
        int lo = 0, hi = maxID.length - 1;
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (maxID[mid] >= id) {
                hi = mid;
            } else {
                lo = mid + 1;
            }
        }
        return lo;
    }

    public boolean isNew(long id, int updateID) {
        return getNewInWhichUpdateID(id) == updateID;
    }

    public boolean isChanged(long id, int updateID) {
        return existedBefore(id, updateID) && changedAt(queuePos(id), updateID);
    }

    public boolean isDeleted(long id, int updateID) {
        if (!existedBefore(id, updateID)) {
            return false;
        }
        long q = queuePos(id);
        // The update deletes the queue positions from deletedTill[u-1] up to, but not including,
        // deletedTill[u]; update 0 never gets here.
        return q >= deletedTill[updateID - 1] && q < deletedTill[updateID];
    }

    /** @return the action on the id in the update, null if there is none */
    public ACTION isAction(long id, int updateID) {
        // Checked in this order, but the answers exclude each other: changes skip new ids and the
        // queue positions deleted up to the update.
        if (isNew(id, updateID)) {
            return ACTION.ACTION_NEW;
        } else if (isChanged(id, updateID)) {
            return ACTION.ACTION_CHANGE;
        } else if (isDeleted(id, updateID)) {
            return ACTION.ACTION_DELETE;
        }
        return null;
    }

    /** @return the last action on the id up to and including the update, null if the id doesn't exist yet */
    public ActionTupel getLastAction(long id, int updateID) {
        int created = getNewInWhichUpdateID(id);
        if (created < 0 || created > updateID) {
            return null;
        }
        long q = queuePos(id);
        int deleted = deletedIn(q);
        // Deleted ids are never changed afterwards, so the deletion is the last action.
        if (deleted <= updateID) {
            return new ActionTupel(deleted, ACTION.ACTION_DELETE);
        }
        // Walks back from updateID; the first change found is the last one. The creation update is
        // skipped because new ids are not changed there.
        for (int u = updateID; u > created; u--) {
            if (changedAt(q, u)) {
                return new ActionTupel(u, ACTION.ACTION_CHANGE);
            }
        }
        return new ActionTupel(created, ACTION.ACTION_NEW);
    }

    /**
     * @return the last update up to updateID in which the id was new, or changed with a change of the field
     */
    public int getUpdateIDofLastFieldChange(ACTION action, long id, int updateID, int fieldID) {
        int[] result = new int[1];
        // A one slot array lets this share the walk with getFieldUpdateIDs.
        lastFieldChanges(id, updateID, result, fieldID);
        return result[0];
    }

    /** @return for each field of the table, the update of its last change, see getUpdateIDofLastFieldChange */
    public int[] getFieldUpdateIDs(ACTION action, long id, int updateID) {
        int[] result = new int[fieldSeeds.length];
        lastFieldChanges(id, updateID, result, -1);
        return result;
    }

    public long getRowID(long id, int updateID, ACTION action) {
        return rowIDProvider.getRowID(id, updateID, action, this);
    }

    /** @return the idx-th new id of the update */
    public long getNewID(int updateID, long idx) {
        // The new ids of an update are consecutive, right after the previous update's highest id.
        // Example: maxID[u-1] 109 gives 110 first.
        return (updateID > 0 ? maxID[updateID - 1] + 1 : 0) + idx;
    }

    /** @return the idx-th changed id of the update */
    public long getChangedID(int updateID, long idx) {
        // Changed ids follow the deleted ones in the order of update u-1, so updateID must be at
        // least 1.
        return deletedPerm.getPermutation(deletedPermOffsets[updateID - 1] + idx, updateID - 1);
    }

    /** @return the idx-th deleted id of the update */
    public long getDeletedID(int updateID, long idx) {
        // The deleted ids are the first positions of that order, taken in queue order.
        return deletedPerm.getPermutation(idx, updateID - 1);
    }

    /** @return the permutation of the rows of the update */
    public BijectivePermutation getUpdateLinesPermutation(int updateID) {
        return linesPerm[updateID];
    }

    public DeletedPermutation getDeletedPerm() {
        return deletedPerm;
    }

    /**
     * @return per update u, the position in {@link #getDeletedPerm()} (for u) of the first id changed in update
     *         u+1; it is the number of ids deleted in update u+1
     */
    public long[] getDeletedPerm_offsets() {
        return deletedPermOffsets;
    }

    /**
     * @return an id that exists after the update and is not deleted, drawn by the distribution if one is given,
     *         else uniformly by the rng
     */
    public long getRandomExistingID(AbstractPDGFRandom rng, Distribution distribution, int updateID) {
        // Deleted ids are a prefix of the queue, so the living ids sit at positions deletedTill
        // onward. Example: maxID 119, deletedTill 15: 105 ids at 15..119.
        long alive = maxID[updateID] + 1 - deletedTill[updateID];
        // floorMod keeps k in 0..alive-1 for negative draws; at least one living id is needed.
        long k = distribution != null ? distribution.nextLong(rng, 0, alive - 1) : Math.floorMod(rng.nextLong(), alive);
        return idAtQueuePos(deletedTill[updateID] + k);
    }

    /** @return the update of the last action on the id up to updateID; its field update ids are not computed yet */
    public Update getUpdate(long id, int updateID) {
        ActionTupel last = getLastAction(id, updateID);
        int u = last.getUpdateID();
        // Integer.MIN_VALUE marks the field update id as not computed; the last argument is the
        // highest row before update u, -1 for update 0.
        return new Update(id, last.getAction(), u, Integer.MIN_VALUE, rows[u], u > 0 ? maxRowID[u - 1] : -1,
                getTable().getTableID(), this);
    }

    public Update getNewUpdateObject(ACTION action, int updateID, long inUpdateRowID, long rowsThisUpdate,
            long rowsTillLastUpdate, int tableID, long idx) {
        return new Update(action, updateID, inUpdateRowID, rowsThisUpdate, rowsTillLastUpdate, tableID, this, idx);
    }

    public Update getNewUpdateObject(long id, ACTION action, int updateID, long inUpdateRowID, long rowsThisUpdate,
            long rowsTillLastUpdate, int tableID) {
        return new Update(id, action, updateID, inUpdateRowID, rowsThisUpdate, rowsTillLastUpdate, tableID, this);
    }

    /** @return the (not started) producer of the update's work units */
    public CDCUpdateProducer getUpdates(int updateID, BlockingQueue<WorkUnit> queue, int workunitSize, int workers) {
        return new CDCUpdateProducer(this, updateID, queue, workunitSize, workers);
    }

    /**
     * For an update w, orders the ids that exist after w and are not deleted: first the ids deleted in update
     * w+1, then the others, of which the first ones are changed in update w+1.
     */
    public class DeletedPermutation {

        /** @return the position of the id in the order of update updateID */
        public Result getInversePermutation(long id, int updateID) {
            int next = updateID + 1;
            // The position among the ids still living after updateID.
            long pos = queuePos(id) - deletedTill[updateID];
            Result r = new Result();
            // Positions below deletedIDs[next] are the ids deleted in next, unpermuted; the rest
            // go through changedPerm[next]. This inverts getPermutation.
            r.permutationResult = pos < deletedIDs[next] ? pos
                    : deletedIDs[next] + changedPerm[next].getInversePermutation(pos - deletedIDs[next]);
            return r;
        }

        /** @return the id at the position of the order of update updateID */
        public long getPermutation(long position, int updateID) {
            int next = updateID + 1;
            long pos = position < deletedIDs[next] ? position
                    : deletedIDs[next] + changedPerm[next].getPermutation(position - deletedIDs[next]);
            return idAtQueuePos(deletedTill[updateID] + pos);
        }

        public static class Result {
            public long permutationResult;
        }
    }

    @Override
    public void initStage7_SuperclassInitialize(int workers) throws ConfigurationException, XmlException {
        Table t = getTable();
        int last = t.getUpdateLastID();
        // Same seed, same configuration, same ids in every run.
        long rootSeed = seed != null ? seed : t.getSeed();
        rows = new long[last + 1];
        newIDs = new long[last + 1];
        changedIDs = new long[last + 1];
        deletedIDs = new long[last + 1];
        maxID = new long[last + 1];
        maxRowID = new long[last + 1];
        deletedTill = new long[last + 1];
        deletedPermOffsets = new long[last + 1];
        linesPerm = new BijectivePermutation[last + 1];
        createdPerm = new BijectivePermutation[last + 1];
        changedPerm = new BijectivePermutation[last + 1];

        double newPct = t.getNewPercentage();
        long minNew = t.getMinNewRowsPerUpdate();
        // The fewest rows whose new share reaches minNew. Example: minNew 10, new 30%: ceil(1000 /
        // 30) = 34 rows, new max(10, round(10.2)) = 10.
        long updateRows = newPct > 0 ? (long) Math.ceil(minNew * 100.0 / newPct) : minNew;
        // With no new percentage, an update has no new ids and all its rows go to changes and
        // deletes.
        long newPerUpdate = newPct > 0 ? Math.max(minNew, Math.round(updateRows * newPct / 100)) : 0;
        // Capped so new and changed never exceed the rows; deletes take the rest. Example: changed
        // 50%: min(17, 24) = 17, deleted 34 - 10 - 17 = 7.
        long changedPerUpdate = Math.min(Math.round(updateRows * t.getChangedPercentage() / 100),
                updateRows - newPerUpdate);
        long deletedPerUpdate = updateRows - newPerUpdate - changedPerUpdate;

        for (int u = 0; u <= last; u++) {
            if (u == 0) {
                // The historical load only creates ids; nothing exists yet to change or delete.
                newIDs[0] = t.getSize();
            } else {
                // Ids that are created and not yet deleted when update u starts.
                long existing = maxID[u - 1] + 1 - deletedTill[u - 1];
                newIDs[u] = newPerUpdate;
                // Deletes are taken first and changes from what is left, so no id is both deleted
                // and changed in one update.
                deletedIDs[u] = Math.min(deletedPerUpdate, existing);
                changedIDs[u] = Math.min(changedPerUpdate, existing - deletedIDs[u]);
                // Stored at u - 1 because the DeletedPermutation of update u - 1 gives the ids of
                // update u.
                deletedPermOffsets[u - 1] = deletedIDs[u];
            }
            rows[u] = newIDs[u] + changedIDs[u] + deletedIDs[u];
            // Starts at -1 so a table of N rows ends update 0 at id N - 1; an empty table leaves
            // -1.
            maxID[u] = (u > 0 ? maxID[u - 1] : -1) + newIDs[u];
            maxRowID[u] = (u > 0 ? maxRowID[u - 1] : -1) + rows[u];
            deletedTill[u] = (u > 0 ? deletedTill[u - 1] : 0) + deletedIDs[u];
            // Seeded by salt and update, so each update's permutations are distinct and the same
            // in every run.
            linesPerm[u] = new BijectivePermutation(rows[u], SeedingStrategy.getGenericSeed(rootSeed, SEED_LINES, u));
            createdPerm[u] = new BijectivePermutation(newIDs[u],
                    SeedingStrategy.getGenericSeed(rootSeed, SEED_CREATED, u));
            if (u > 0) {
                // Covers the ids that exist before u and are not deleted in u; only its first
                // changedIDs[u] positions are changed.
                changedPerm[u] = new BijectivePermutation(maxID[u - 1] + 1 - deletedTill[u],
                        SeedingStrategy.getGenericSeed(rootSeed, SEED_CHANGED, u));
            }
        }

        Field[] fields = t.getFields();
        fieldSeeds = new long[fields == null ? 0 : fields.length];
        for (int f = 0; f < fieldSeeds.length; f++) {
            fieldSeeds[f] = SeedingStrategy.getGenericSeed(rootSeed, SEED_FIELD, f);
        }
        // The producer is only built for its row id mapping; it is never started and has no queue.
        rowIDProvider = getUpdates(0, null, 1, Integer.MAX_VALUE).getRowIdMappigProvider();
        if (log.isDebugEnabled()) {
            log.debug(getNodeInfo() + " updates 0.." + last + ", rows per update " + updateRows + " (new "
                    + newPerUpdate + ", changed " + changedPerUpdate + ", deleted " + deletedPerUpdate
                    + "), max id " + maxID[last]);
        }
    }

    @Override
    public void initialize(int workers) throws ConfigurationException, XmlException {
    }

    @Override
    protected void initStage0_configParsers_() throws ConfigurationException {
    }

    /** @return true if the id existed before the update */
    private boolean existedBefore(long id, int updateID) {
        // Update 0 has no earlier ids.
        return updateID > 0 && id >= 0 && id <= maxID[updateID - 1];
    }

    /** @return the position of the id in the deletion queue */
    private long queuePos(long id) {
        int u = getNewInWhichUpdateID(id);
        long first = getNewID(u, 0);
        // The ids of an update keep their block in the queue, only reordered within it; the id
        // must exist, or createdPerm[-1] throws.
        return first + createdPerm[u].getInversePermutation(id - first);
    }

    /** @return the id at the position of the deletion queue */
    private long idAtQueuePos(long q) {
        // Queue positions of an update cover the same range as its ids, so its update is found
        // like an id's.
        int u = getNewInWhichUpdateID(q);
        long first = getNewID(u, 0);
        return first + createdPerm[u].getPermutation(q - first);
    }

    /** @return the update that deletes the queue position, Integer.MAX_VALUE if none does */
    private int deletedIn(long q) {
        // hi starts past the end, so a position no update deletes ends there and gives
        // Integer.MAX_VALUE. Example: deletedTill {0, 7, 14}, q 9 gives 2.
        int lo = 0, hi = deletedTill.length;
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (deletedTill[mid] > q) {
                hi = mid;
            } else {
                lo = mid + 1;
            }
        }
        return lo < deletedTill.length ? lo : Integer.MAX_VALUE;
    }

    /** @return true if update u changes the id at the queue position */
    private boolean changedAt(long q, int u) {
        // q <= maxID[u-1] leaves out ids new in u, q >= deletedTill[u] those deleted up to u;
        // changedPerm then picks the changed ones.
        return u > 0 && q >= deletedTill[u] && q <= maxID[u - 1]
                && changedPerm[u].getInversePermutation(q - deletedTill[u]) < changedIDs[u];
    }

    /**
     * Fills result with the last update up to updateID in which the id was new, or changed with a change of the
     * field (of field onlyField, or of field i for result[i] if onlyField is negative).
     */
    private void lastFieldChanges(long id, int updateID, int[] result, int onlyField) {
        int created = getNewInWhichUpdateID(id);
        Arrays.fill(result, -1);
        if (created >= 0 && created < updateID) {
            long q = queuePos(id);
            // Counts unresolved slots so the walk stops once every field has its change.
            int open = result.length;
            // Starts at the last update in which the id still exists; an id new in updateID keeps
            // its creation update.
            for (int u = Math.min(updateID, deletedIn(q) - 1); u > created && open > 0; u--) {
                if (changedAt(q, u)) {
                    for (int i = 0; i < result.length; i++) {
                        // With onlyField given there is a single slot, tested with that field.
                        if (result[i] < 0 && fieldChanges(onlyField < 0 ? i : onlyField, id, u)) {
                            result[i] = u;
                            open--;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < result.length; i++) {
            if (result[i] < 0) {
                // Fields never changed keep the creation update; an id no update created gives -1.
                result[i] = created;
            }
        }
    }

    /** @return true if the field changes in a change of the id in the update, by the field's update percentage */
    private boolean fieldChanges(int fieldID, long id, int updateID) {
        double pct = getTable().getField(fieldID).getUpdatePercentage();
        // 0% or less never changes and 100% or more always does, with no hash needed.
        if (pct <= 0 || pct >= 100) {
            return pct >= 100;
        }
        long h = SeedingStrategy.getGenericSeed(fieldSeeds[fieldID], updateID, id);
        // The top 53 bits make a double in [0, 1), the same for each field seed, update and id.
        return (h >>> 11) * 0x1.0p-53 * 100 < pct;
    }
}
