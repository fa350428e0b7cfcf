/*
 * Snapshot, in final fields, of a whole run's progress, which toString turns into one status line
 * that nests the current table's TableProgress text.
 */
package pdgf.common.events;

import pdgf.common.NumberUtils;

/**
 * Progress of a whole generation run over all tables.
 */
public class MetaSchedulerProgress {

    public final String[] tableNames;
    public final int currentTableID;
    public final long startTime;
    public final long elapsedTime;
    public final long writtenBytes;
    public final TableProgress tableProgress;

    public MetaSchedulerProgress(String[] tableNames, int currentTableID, long startTime, long elapsedTime,
            long writtenBytes, TableProgress tableProgress) {
        this.tableNames = tableNames;
        this.currentTableID = currentTableID;
        this.startTime = startTime;
        this.elapsedTime = elapsedTime;
        this.writtenBytes = writtenBytes;
        this.tableProgress = tableProgress;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (currentTableID >= 0 && tableNames != null) {
            // currentTableID counts from zero, so the second of five tables shows as 2/5; a
            // negative ID or missing names leave the position out.
            sb.append(currentTableID + 1).append('/').append(tableNames.length).append(' ');
        }
        if (tableProgress != null) {
            sb.append(tableProgress).append(", ");
        }
        sb.append("elapsed ").append(NumberUtils.formatTime(elapsedTime));
        // Written bytes appear only when above zero, shown by NumberUtils.formatBytes, for example
        // 1536 as 1.50 KiB; startTime is never part of the text.
        if (writtenBytes > 0) {
            sb.append(", ").append(NumberUtils.formatBytes(writtenBytes));
        }
        return sb.toString();
    }
}
