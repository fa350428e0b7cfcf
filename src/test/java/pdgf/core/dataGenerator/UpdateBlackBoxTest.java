/*
 * Checks UpdateBlackBox, which decides for each update which ids are new, changed or deleted,
 * against counts and rules the test recomputes itself. box builds one table with two fields and
 * runs the two init stages in order, after which counts, max ids, per-id actions, deleted ids, the
 * queue producer and random existing ids are probed. The action test replays updates 1..5 in
 * order, keeping its own set of deleted ids, to check that an id is only changed or deleted while
 * it exists and that the totals match the reported counts.
 */
package pdgf.core.dataGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

import pdgf.core.dataGenerator.UpdateBlackBox.ACTION;
import pdgf.core.dataGenerator.beans.GenerationContext;
import pdgf.core.dataGenerator.beans.Update;
import pdgf.core.dataGenerator.beans.WorkUnit;
import pdgf.core.dbSchema.Field;
import pdgf.core.dbSchema.Table;
import pdgf.plugin.AbstractPDGFRandom;

public class UpdateBlackBoxTest {

    /** a table of the given size and percentages with two fields (update percentage 100 and 0) */
    private static UpdateBlackBox box(long size, int last, double newPct, double changedPct, double deletePct,
            long minNew) throws Exception {
        Table t = new Table();
        t.setTableID(0);
        t.setSize(size);
        t.setUpdateFirstID(0);
        // Updates run from id 0 to last; size becomes the row count of update 0.
        t.setUpdateLastID(last);
        t.setNewPercentage(newPct);
        t.setChangedPercentage(changedPct);
        t.setDeletePercentage(deletePct);
        t.setMinNewRowsPerUpdate(minNew);
        Field[] fields = {new Field(t), new Field(t)};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setFieldID(i);
            // i = 0 gives field 0 a percentage of 100, and i = 1 gives field 1 a percentage of 0.
            fields[i].setUpdatePct(100 - 100 * i);
        }
        t.setFields(fields);
        UpdateBlackBox ubb = new UpdateBlackBox();
        t.addChild(ubb);
        // The box is attached to the table first, and stage 7 runs before stage 8.
        ubb.initStage7_SuperclassInitialize_(1);
        ubb.initStage8_initialize_(1);
        return ubb;
    }

    @Test
    public void countsKeepPercentagesMinimumAndMaxIDs() throws Exception {
        UpdateBlackBox ubb = box(1000, 6, 30, 50, 20, 10);
        // Update 0 is the full table: all 1000 rows are new, with ids 0..999.
        assertEquals(1000, ubb.getRowsInUpdate(0));
        assertEquals(1000, ubb.getNewIDsCountInUpdate(0));
        assertEquals(0, ubb.getChangedIDsCountInUpdate(0) + ubb.getDeletedIDsCountInUpdate(0));
        assertEquals(999, ubb.getMaxID(0));
        for (int u = 1; u <= 6; u++) {
            long rows = ubb.getRowsInUpdate(u), n = ubb.getNewIDsCountInUpdate(u);
            assertEquals(rows, n + ubb.getChangedIDsCountInUpdate(u) + ubb.getDeletedIDsCountInUpdate(u));
            assertTrue(n >= 10);
            // The new count stays within 1 of 30 percent of the update's rows and never below
            // minNew of 10.
            assertEquals(rows * 0.3, n, 1);
            assertEquals(rows * 0.5, ubb.getChangedIDsCountInUpdate(u), 1);
            // New ids are appended, so the max id grows by exactly the new count and the max row
            // id by all rows of the update.
            assertEquals(ubb.getMaxID(u - 1) + n, ubb.getMaxID(u));
            assertEquals(ubb.getMaxRowID(u - 1) + rows, ubb.getMaxRowID(u));
        }
        // Every created id maps to the single update whose id range holds it; for example, id 999
        // maps to update 0 and id 1000 to update 1, which adds at least 10 ids.
        for (long id = 0; id <= ubb.getMaxID(6); id++) {
            int v = ubb.getNewInWhichUpdateID(id);
            assertTrue(id + " in " + v, id <= ubb.getMaxID(v) && (v == 0 || id > ubb.getMaxID(v - 1)));
        }
        // An id past the last update was never created and maps to -1.
        assertEquals(-1, ubb.getNewInWhichUpdateID(ubb.getMaxID(6) + 1));
    }

    @Test
    public void actionsPerIdFollowTheRulesAlsoWhenDeletesEmptyTheTable() throws Exception {
        // second box: deletes outrun the new rows, so the caps on deletes and changes apply
        for (UpdateBlackBox ubb : new UpdateBlackBox[] {box(200, 5, 40, 40, 20, 8), box(10, 6, 10, 10, 80, 1)}) {
            Set<Long> deleted = new HashSet<>();
            for (int u = 1; u <= 5; u++) {
                long n = 0, c = 0, d = 0;
                // Ids alive before update u: all ids created up to u-1, minus those already
                // deleted.
                long existing = ubb.getMaxID(u - 1) + 1 - deleted.size();
                for (long id = 0; id <= ubb.getMaxID(u); id++) {
                    // null means the id is untouched in update u.
                    ACTION a = ubb.isAction(id, u);
                    if (a == ACTION.ACTION_NEW) {
                        n++;
                    } else if (a != null) {
                        // A change or delete only hits an id that existed before u and is not yet
                        // deleted.
                        assertTrue(id + " " + a + " in " + u, id <= ubb.getMaxID(u - 1) && !deleted.contains(id));
                        // isChanged and isDeleted never both hold for one id in one update.
                        assertTrue(!ubb.isChanged(id, u) || !ubb.isDeleted(id, u));
                        if (a == ACTION.ACTION_CHANGE) {
                            c++;
                        } else {
                            d++;
                        }
                    }
                    UpdateBlackBox.ActionTupel last = ubb.getLastAction(id, u);
                    // The last action up to u is the real action of its update, and it is a delete
                    // exactly when the id is gone.
                    assertTrue(last.getUpdateID() <= u && ubb.isAction(id, last.getUpdateID()) == last.getAction());
                    assertEquals(deleted.contains(id) || a == ACTION.ACTION_DELETE,
                            last.getAction() == ACTION.ACTION_DELETE);
                }
                assertEquals(ubb.getNewIDsCountInUpdate(u), n);
                assertEquals(ubb.getChangedIDsCountInUpdate(u), c);
                assertEquals(ubb.getDeletedIDsCountInUpdate(u), d);
                // Changes plus deletes never exceed the live rows; the delete-heavy second box is
                // held to this cap.
                assertTrue(d + c <= existing);
                // getDeletedID lists the d deleted ids of update u by index 0..d-1.
                for (long i = 0; i < d; i++) {
                    deleted.add(ubb.getDeletedID(u, i));
                }
                // Live count after u = existing - deletes + new, and it must equal max id + 1
                // minus all deleted ids.
                assertEquals(existing - d + n, ubb.getMaxID(u) + 1 - deleted.size());
            }
        }
    }

    @Test
    public void producerQueueKeepsTheRulesOfVerifyChosenIds() throws Exception {
        UpdateBlackBox ubb = box(300, 4, 50, 30, 20, 25);
        for (int updateID : new int[] {0, 3}) {
            LinkedBlockingQueue<WorkUnit> queue = new LinkedBlockingQueue<>();
            // Running the returned task on this thread fills the queue before it is read.
            ubb.getUpdates(updateID, queue, 7, 2).run();
            // maxBefore is -1 for update 0, so there every id counts as new.
            long maxID = ubb.getMaxID(updateID), maxBefore = updateID > 0 ? ubb.getMaxID(updateID - 1) : -1;
            List<Update> updates = new ArrayList<>();
            int markers = 0;
            for (WorkUnit wu : queue) {
                for (Update up : wu.updates) {
                    if (up.isLastUpdate()) {
                        markers++;
                    } else {
                        // All end markers come after every real update in queue order.
                        assertEquals("marker before the end", 0, markers);
                        updates.add(up);
                    }
                }
            }
            assertEquals(2, markers);
            assertEquals(ubb.getRowsInUpdate(updateID), updates.size());
            Set<Long> ids = new HashSet<>();
            for (Update up : updates) {
                long row = up.getInUpdateRowID();
                // The copy must resolve to the same id as the original once both are initialized
                // against the box.
                Update copy = new Update(up);
                GenerationContext gc = new GenerationContext();
                gc.setUpdate(up);
                // A copied GenerationContext keeps the current row of the update set on the
                // original.
                assertEquals(row, new GenerationContext(gc).getCurRow());
                up.initialize(ubb);
                copy.initialize(ubb);
                long id = up.getId();
                assertEquals(id, copy.getId());
                ACTION a = up.getAction();
                int created = ubb.getNewInWhichUpdateID(id);
                assertTrue(up.toString(), ids.add(id) && id >= 0 && id <= maxID);
                assertEquals(a, ubb.isAction(id, updateID));
                // New ids are exactly those above the previous max id, which are also the ids
                // created in this update.
                assertEquals(a == ACTION.ACTION_NEW, id > maxBefore);
                assertEquals(a == ACTION.ACTION_NEW, created == updateID);
                int[] fieldUpdateIDs = up.getFieldUpdateIDs();
                for (int f = 0; f < 2; f++) {
                    // Each field's last change lies between the id's creation and this update.
                    assertTrue(fieldUpdateIDs[f] >= created && fieldUpdateIDs[f] <= updateID);
                    assertEquals(fieldUpdateIDs[f], ubb.getUpdateIDofLastFieldChange(a, id, updateID, f));
                }
                // field 0 changes in every change, field 1 never
                assertEquals(a == ACTION.ACTION_DELETE ? ubb.getLastAction(id, updateID - 1).getUpdateID()
                        : updateID, fieldUpdateIDs[0]);
                assertEquals(created, fieldUpdateIDs[1]);
                // getRowID and getUpdate map the id and action back to the same row and an equal
                // Update.
                assertEquals(row, ubb.getRowID(id, updateID, a));
                assertEquals(up, ubb.getUpdate(id, updateID));
            }
        }
    }

    @Test
    public void randomExistingIDsExistAndUpdateIDsAreChecked() throws Exception {
        // 60 percent deletes on 20 rows leave many deleted ids that random draws must not return.
        UpdateBlackBox ubb = box(20, 3, 20, 20, 60, 2);
        // A stub in which only nextLong yields values, drawn from a java.util.Random seeded with 5
        // so the draws repeat; the positional methods return 0.
        AbstractPDGFRandom rng = new AbstractPDGFRandom() {
            private final Random r = new Random(5);

            public void setSeed(long seed) {
            }

            public long nextLong() {
                return r.nextLong();
            }

            public long nextLong(long position) {
                return 0;
            }

            public long nextLongForSeed(long id, long seed) {
                return 0;
            }
        };
        for (int i = 0; i < 200; i++) {
            long id = ubb.getRandomExistingID(rng, null, 3);
            assertTrue(id <= ubb.getMaxID(3));
            assertTrue(ubb.getLastAction(id, 3).getAction() != ACTION.ACTION_DELETE);
        }
        // The highest id after update 3 did not exist in update 0, so it has no last action there.
        assertNull(ubb.getLastAction(ubb.getMaxID(3), 0));
        // -1 and 4 lie just outside 0..3, the update ids of this box.
        for (int bad : new int[] {-1, 4}) {
            try {
                ubb.validateUpdateID(bad);
                fail("update id " + bad + " accepted");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
