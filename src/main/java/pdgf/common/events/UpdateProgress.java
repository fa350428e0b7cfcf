/*
 * Snapshot, in final fields, of one update's row range and current row, formatted by toString as
 * one line.
 */
package pdgf.common.events;

/**
 * Progress of the scheduler of one table (one update of it).
 */
public class UpdateProgress {

    public final String tableName;
    public final int updateID;
    public final long startTime;
    public final long elapsedTime;
    public final long rowStart;
    public final long rowStop;
    public final long currentRow;

    public UpdateProgress(String tableName, int updateID, long startTime, long elapsedTime, long rowStart,
            long rowStop, long currentRow) {
        this.tableName = tableName;
        this.updateID = updateID;
        this.startTime = startTime;
        this.elapsedTime = elapsedTime;
        this.rowStart = rowStart;
        this.rowStop = rowStop;
        this.currentRow = currentRow;
    }

    @Override
    public String toString() {
        // The shown row is capped at rowStop + 1, so with rows 0-99 a currentRow of 150 prints as
        // at 100; startTime and elapsedTime are not part of the text.
        return "update " + updateID + " rows " + rowStart + "-" + rowStop + " at " + Math.min(currentRow, rowStop + 1);
    }
}
