/*
 * Snapshot, in final fields, of one table's progress, formatted as a line with the table name, the
 * update position for update tables, the elapsed time and, when present, the nested UpdateProgress
 * text.
 */
package pdgf.common.events;

import pdgf.common.NumberUtils;

/**
 * Progress of the table that is generated now.
 */
public class TableProgress {

    public final String tableName;
    public final boolean isUpdateTable;
    public final long startTime;
    public final long elapsedTime;
    public final int updateFirstID;
    public final int updateLastID;
    public final int currentUpdateID;
    public final long writtenBytes;
    public final UpdateProgress updateProgress;

    public TableProgress(String tableName, boolean isUpdateTable, long startTime, long elapsedTime,
            int updateFirstID, int updateLastID, int currentUpdateID, long writtenBytes,
            UpdateProgress updateProgress) {
        this.tableName = tableName;
        this.isUpdateTable = isUpdateTable;
        this.startTime = startTime;
        this.elapsedTime = elapsedTime;
        this.updateFirstID = updateFirstID;
        this.updateLastID = updateLastID;
        this.currentUpdateID = currentUpdateID;
        this.writtenBytes = writtenBytes;
        this.updateProgress = updateProgress;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("table ").append(tableName);
        if (isUpdateTable) {
            // Update tables show the current update ID over the last one, for example update 3/5;
            // updateFirstID is not part of the text.
            sb.append(" update ").append(currentUpdateID).append('/').append(updateLastID);
        }
        // The elapsed time goes through NumberUtils.formatTime, so 3723004 ms shows as 1h 2min 3s
        // 4ms; startTime and writtenBytes are not printed.
        sb.append(", ").append(NumberUtils.formatTime(elapsedTime));
        if (updateProgress != null) {
            sb.append(", ").append(updateProgress);
        }
        return sb.toString();
    }
}
