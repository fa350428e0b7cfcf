package pdgf.core.dataGenerator;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

import pdgf.common.jmx.SelfMonitoring;
import pdgf.core.dataGenerator.beans.Update;
import pdgf.core.dataGenerator.beans.WorkUnit;
import pdgf.core.dbSchema.Table;
import pdgf.util.Constants;
import pdgf.util.StaticHelper;
import pdgf.util.math.BijectivePermutation;

/**
 * Superclass for different CDC update producing strategies.
 * 
 */
public class CDCUpdateProducer extends Thread {

    private static final Logger log = Logger.getLogger(CDCUpdateProducer.class);
    private static final boolean DEBUG = false;
    private Thread self;
    private final BlockingQueue<WorkUnit> queue;
    protected final AtomicBoolean finished = new AtomicBoolean(false);
    protected final int updateID;
    private final int workUnitSize;
    private Update[] updates;
    private int updatesCache_pos = 0;
    private int workerCount;
    protected UpdateBlackBox ubb;
    public long currentSortingID;

    /**
     * Create new CDCUpdateProducer.
     * 
     * @param ubb Reference to {@link UpdateBlackBox} this updated belongs to
     * @param updateID this updates update ID
     * @param q Concurrent updates queue where produced {@link Update}s go.
     * @param suggestMaxWorkunitSize suggested number of {@link Update}s in one Workunit.
     * @param workers the number of consumer/worker threads
     */
    public CDCUpdateProducer(UpdateBlackBox ubb, int updateID,
            BlockingQueue<WorkUnit> q, final int suggestMaxWorkunitSize,
            final int workers) {
        super("" + StaticHelper.d("")
                + ((ubb.getTable() != null) ? ubb.getTable().getName() : "" + StaticHelper.d(""))
                + StaticHelper.d("") + updateID
                + StaticHelper.d(""));

        this.setPriority(Constants.CONCURRENT_PRODUCER_PRIORITY);
        this.setDaemon(false);
        this.currentSortingID = 0; 
        this.ubb = ubb;
        this.queue = q;
        self = this;
        
        this.updateID = updateID;
        this.workerCount = workers;
        this.workUnitSize = calcAdaptiveWorkUnitSize(ubb, updateID, suggestMaxWorkunitSize, workers);
        updates = new Update[workUnitSize];
    }

    private static int calcAdaptiveWorkUnitSize(UpdateBlackBox ubb, final int updateID,
            final int suggestedWUSize, final int workerCount) {
        // calc adaptive extra work unit size for small updates.
        long rowsInUpdated = ubb.getRowsInUpdate(updateID);

        int workUnitSize = suggestedWUSize;

        if (rowsInUpdated < workerCount) {
            workUnitSize = 1;
        } else {
            // if fewer than 5 work units per worker would be created, shrink
            // the work unit size so each worker gets about 5 work units
            if (rowsInUpdated / (suggestedWUSize * workerCount) < 5) {
                workUnitSize = (int) (rowsInUpdated / (workerCount * 5));
                workUnitSize = workUnitSize < 1 ? 1 : workUnitSize;
            }
        }
        return workUnitSize;
    }

    public UpdateBlackBox.RowIDProvider getRowIdMappigProvider() {
        if (this.getClass() != CDCUpdateProducer.class) {
            throw new IllegalAccessError("" + StaticHelper.d("")
                    + this.getClass().getName() + StaticHelper.d(""));
        }
        return DefaultRowIDProivder.INSTANCE;
    }

    /**
     * Check whether this producer is finish with the update generation.
     * 
     * @return <code>true</code> if this producer finished with the generation
     * of updates and <code>false</code> otherwise.
     */
    public boolean finished() {
        return this.finished.get();
    }

    @Override
    public void run() {

        final UpdateBlackBox ubb = this.ubb;
        final Table table = ubb.getTable();
        final int table_ID = table.getTableID();
        final int updateID = this.updateID;
        final long maxIDLastUpdate = updateID > 0 ? ubb
                .getMaxID(updateID - 1) : -1;
        final long maxRowIDLastUpdate = updateID > 0 ? ubb
                .getMaxRowID(updateID - 1) : -1;

        if (updateID == 0) {
            final long historicalSize = ubb.getRowsInUpdate(updateID);
            if (Constants.VALIDATE_MODE
                    && Constants.VALIDATE_MODE_VERBOSE)
                log.warn("" + StaticHelper.d("") + updateID + StaticHelper.d("") + historicalSize
                        + StaticHelper.d("") + 0 + StaticHelper.d("") + table_ID
                        + StaticHelper.d("") + historicalSize);

            generateOnlyNewUpdates(ubb, updateID, maxIDLastUpdate, -1, historicalSize, table_ID);
        } else {
            UpdateBlackBox.ACTION action = null;// NEW,DELETE,CHANGE
            final long rowsInUpdate = ubb.getRowsInUpdate(updateID);
            // number of rows to be marked as NEW
            final long newIDsThisUpdate = ubb.getNewIDsCountInUpdate(updateID);

            if (table.getNewPercentage() == 100) {
                if (Constants.VALIDATE_MODE
                        && Constants.VALIDATE_MODE_VERBOSE)
                    log.warn("" + StaticHelper.d("") + updateID + StaticHelper.d("") + rowsInUpdate
                            + StaticHelper.d("") + maxIDLastUpdate + StaticHelper.d("") + table_ID
                            + StaticHelper.d("") + newIDsThisUpdate);

                generateOnlyNewUpdates(ubb, updateID, maxIDLastUpdate, maxRowIDLastUpdate, rowsInUpdate, table_ID);
            } else {

                final long changeIDsThisUpdate = ubb
                        .getChangedIDsCountInUpdate(updateID);

                // lineMap with permutation lines (which row updates a row ID)
                BijectivePermutation perm = ubb
                        .getUpdateLinesPermutation(updateID);

                // calculate thresholds for different treatments
                final long changedOffset = newIDsThisUpdate
                        + changeIDsThisUpdate;

                // iterate over updates rows
                long currentRow = 0;
                long idx = 0;
                long permVal = 0;
                long pos = 0;
                long newPos = 0;
                while (currentRow < rowsInUpdate) {
                    // get the mapped ID for this line.
                    permVal = perm.getPermutation(currentRow);

                    if (permVal < newIDsThisUpdate) {
                        // mapped ID < ID percentage -> this is a new row.
                        // getting new row ID via temporary position calculation
                        pos = newPos;
                        newPos++;
                        idx = pos;
                        action = UpdateBlackBox.ACTION.ACTION_NEW;
                    } else if (permVal >= newIDsThisUpdate
                            && permVal < changedOffset) {
                        // mapped ID > ID percentage and < updates percentage+id
                        // percentage ->this is a updated row
                        // getting new row ID from mapped permutation.
                        idx = permVal - newIDsThisUpdate;
                        action = UpdateBlackBox.ACTION.ACTION_CHANGE;
                    } else {
                        // mapped ID > ID percentage and >= updates percentage+id
                        // percentage ->this is a deleted row
                        // getting new row ID from mapped permutation.
                        idx = permVal - changedOffset;
                        action = UpdateBlackBox.ACTION.ACTION_DELETE;
                    }

                    Update tmpUp = ubb.getNewUpdateObject(action, updateID,
                            currentRow, rowsInUpdate, maxRowIDLastUpdate,
                            table_ID, idx);

                    enqueueUpdate(tmpUp);
                    currentRow++;
                }
            }
        }
        // needed to help the Updater thread to decide if it can
        // terminate immediately.
        finishUpdate();

        finished.set(true);
        if (Constants.SELF_MONITORING_ENABLED) {
            String key = this.getClass().getName() + '#' + table.getName();
            SelfMonitoring.instance().storeThreadInfo(key);
            key = this.getClass().getName() + StaticHelper.d("");
            SelfMonitoring.instance().storeThreadInfo(key);
        }

    }

    /**
     *
     * @return the number of {@link Update} records generated.
     */
    public long getGeneratedRows() {
        return ubb.getRowsInUpdate(updateID);
    }

    /**
     * Produces updates that simply add new rows. This is used for update 0 or
     * for updates that specify 100% new rows.
     */
    protected void generateOnlyNewUpdates(final UpdateBlackBox ubb,
            final int updateID,
            final long maxIDLastUpdate,
            final long maxROWIDLastUpdate,
            final long rowsInUpdate,
            final int table_ID) {

        final UpdateBlackBox.ACTION action = UpdateBlackBox.ACTION.ACTION_NEW;
        final long lastID = maxIDLastUpdate + rowsInUpdate;

        if (Constants.VALIDATE_MODE
                && Constants.VALIDATE_MODE_VERBOSE)
            log.warn("" + StaticHelper.d("")
                    + updateID + StaticHelper.d("") + rowsInUpdate
                    + StaticHelper.d("") + maxIDLastUpdate
                    + StaticHelper.d("") + lastID
                    + StaticHelper.d("") + (maxIDLastUpdate + 1)
                    + StaticHelper.d("") + lastID + StaticHelper.d(""));

        long id;
        long row = 0;
        Update tmpUp, verify;
        for (id = maxIDLastUpdate + 1; id <= lastID; id++) {
            if (Constants.VALIDATE_MODE
                    && updateID != ubb.getNewInWhichUpdateID(id))
                throw new IllegalArgumentException(
                        "" + StaticHelper.d("")
                                + StaticHelper.d("")
                                + id
                                + StaticHelper.d("")
                                + updateID
                                + StaticHelper.d("")
                                + ubb.getNewInWhichUpdateID(id)
                                + StaticHelper.d("")
                                + StaticHelper.d("")
                                + maxIDLastUpdate
                                + StaticHelper.d("")
                                + lastID
                                + StaticHelper.d("")
                                + ubb.getNewIDsCountInUpdate(updateID)
                                + StaticHelper.d("") + ubb);

            tmpUp = ubb.getNewUpdateObject(id, action, updateID, row++, rowsInUpdate, maxROWIDLastUpdate, table_ID);

            if (Constants.VALIDATE_MODE) {
                verify = ubb.getUpdate(id, updateID);
                if (!verify.equals(tmpUp))
                    throw new IllegalArgumentException(
                            "" + StaticHelper.d("")
                                    + StaticHelper.d("")
                                    + id + StaticHelper.d("") + updateID
                                    + StaticHelper.d("") + ubb.getNewInWhichUpdateID(id)
                                    + StaticHelper.d("")
                                    + StaticHelper.d("") + maxIDLastUpdate
                                    + StaticHelper.d("") + lastID
                                    + StaticHelper.d("")
                                    + ubb.getNewIDsCountInUpdate(updateID)
                                    + StaticHelper.d("") + tmpUp
                                    + StaticHelper.d("") + verify
                                    + StaticHelper.d("") + ubb);
            }
            enqueueUpdate(tmpUp);
        }
    }

    protected void enqueueUpdate(Update u) {
        updates[updatesCache_pos++] = u;

        if (updatesCache_pos == this.workUnitSize) {
            try {
                queue.put(new WorkUnit(currentSortingID++, updates));
            } catch (InterruptedException e) {
                log.fatal(e);
            }
            updates = new Update[this.workUnitSize];
            updatesCache_pos = 0;
        }
    }

    protected void finishUpdate() {
        if (updatesCache_pos > 0) {
            Update[] lastUpdates = new Update[updatesCache_pos];
            System.arraycopy(updates, 0, lastUpdates, 0, updatesCache_pos);
            try {
                queue.put(new WorkUnit(currentSortingID++, lastUpdates));
            } catch (InterruptedException e) {
            }
        }

        // give each worker a poison pill.
        Update[] poisonPill = new Update[]{new Update(true)};

        try {
            for (int i = 0; i < workerCount; i++) {
                queue.put(new WorkUnit(currentSortingID++, poisonPill));
            }
        } catch (InterruptedException e) {
        }

        updates = new Update[this.workUnitSize];
        updatesCache_pos = 0;
    }

    private static class DefaultRowIDProivder implements UpdateBlackBox.RowIDProvider {

        private static final DefaultRowIDProivder INSTANCE = new DefaultRowIDProivder();

        @Override
        public long getRowID(long id, int updateID,
                UpdateBlackBox.ACTION action, UpdateBlackBox updateBB) {
            if (updateBB.getClass() != UpdateBlackBox.class) {
                throwInvalidInstanceExecption(updateBB);
            }

            updateBB.validateUpdateID(updateID);

            // Historical update does not permute
            // positions. No need to handle special case.
            // Results in same outcome as not using permutations.
            if (updateID == 0) {
                return id;
            }

            final BijectivePermutation perm = updateBB
                    .getUpdateLinesPermutation(updateID);
            final long newOffset = updateBB.getNewIDsCountInUpdate(updateID);
            long row = -1;
            switch (action) {
                case ACTION_NEW:
                    row = newCase(id, updateID, updateBB, perm, newOffset);
                    break;
                case ACTION_CHANGE:
                    row = changeCase(id, updateID, updateBB, perm, newOffset);
                    break;
                case ACTION_DELETE:
                    row = deleteCase(id, updateID, updateBB, perm, newOffset);
                    break;
                default:
                    throwInvalidActionException(updateBB);
            }

            if (row < 0) {
                throwIllegalRowException(id, updateID, action, updateBB, row);
            }

            return row;
        }

        /**
         * Get inverse for deleted ids.
         *
         * @param id Id to calculate inverse for.
         * @param updateID Update in which row relevant for this id is in.
         * @param updateBB Update blackbox in which this id is -or formerly
         * was-.
         * @param perm Permutation enveloping the offset id is in
         * @param newOffset number of new ids in this update.
         * @return row this id has or had in the update given.
         */
        private long deleteCase(long id, int updateID,
                UpdateBlackBox updateBB,
                BijectivePermutation perm,
                long newOffset) {
            final long changedOffset = newOffset
                    + updateBB.getChangedIDsCountInUpdate(updateID);

            long permIDX = updateBB.getDeletedPerm()
                    .getInversePermutation(id, updateID - 1).permutationResult;
            permIDX += changedOffset;
            long row = perm.getInversePermutation(permIDX);
            return row;
        }

        /**
         * Get inverse for changed ids.
         *
         * @param id Id to calculate inverse for.
         * @param updateID Update in which row relevant for this id is in.
         * @param updateBB Update blackbox in which this id is -or formerly
         * was-.
         * @param perm Permutation enveloping the offset id is in
         * @param newOffset number of new ids in this update.
         * @return row this id has or had in the update given.
         */
        private long changeCase(final long id,
                final int updateID,
                final UpdateBlackBox updateBB,
                final BijectivePermutation perm,
                final long newOffset) {

            long permIDX = updateBB.getDeletedPerm()
                    .getInversePermutation(id, updateID - 1).permutationResult
                    - updateBB.getDeletedPerm_offsets()[updateID - 1];
            permIDX += newOffset;
            long row = perm.getInversePermutation(permIDX);
            return row;
        }

        /**
         * Get inverse for new ids.
         *
         * @param id Id to calculate inverse for.
         * @param updateID Update in which row relevant for this id is in.
         * @param updateBB Update blackbox in which this id is -or formerly
         * was-.
         * @param perm Permutation enveloping the offset id is in
         * @param newOffset number of new ids in this update.
         * @return row this id has in the update given, or -1 if not found.
         */
        private long newCase(final long id,
                final int updateID,
                final UpdateBlackBox updateBB,
                final BijectivePermutation perm,
                final long newOffset) {
            // simple case because of fact that ids ar always growing inside a table
            // with this id ID PDGF only has to know the last new ID of the last
            // update
            // fetch last new id

            final long destPos = id - updateBB.getMaxID(updateID - 1) - 1;
            final long rowsInUpdate = updateBB.getRowsInUpdate(updateID);

            // only new IDs (fast)-> destPos = row
            if (newOffset == rowsInUpdate) {
                return destPos;
            }

            long currentRow = 0;
            long pos, permVal, newPos = 0;
            while (currentRow < rowsInUpdate) {
                // get the mapped ID for this line.
                permVal = perm.getPermutation(currentRow);
                if (permVal < newOffset) {
                    // this is a new id
                    pos = newPos;
                    newPos++;
                    if (pos == destPos) {
                        return currentRow;
                    }
                }
                ++currentRow;
            }

            // searched ID was not new in this update.
            return -1;
        }

        public void throwIllegalRowException(long id, int updateID, UpdateBlackBox.ACTION action, UpdateBlackBox updateBB, long row) {
            UpdateBlackBox.ActionTupel at = updateBB.getLastAction(id, updateID);
            throw new IllegalArgumentException(updateBB.getNodeInfo() + StaticHelper.d("") + row + StaticHelper.d("") + id + StaticHelper.d("") + updateID + StaticHelper.d("") + action.name() + StaticHelper.d("") + at.getUpdateID() + StaticHelper.d("") + at.getAction().name() + StaticHelper.d(""));
        }

        public void throwInvalidActionException(UpdateBlackBox updateBB) {
            throw new IllegalArgumentException(updateBB.getNodeInfo() + StaticHelper.d(""));
        }

        public static void throwInvalidInstanceExecption(UpdateBlackBox updateBB)
                throws IllegalAccessError {
            throw new IllegalAccessError("" + StaticHelper.d("") + UpdateBlackBox.class.getSimpleName() + StaticHelper.d("") + updateBB.getClass().getName());
        }
    }
}
