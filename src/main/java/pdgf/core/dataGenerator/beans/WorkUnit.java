package pdgf.core.dataGenerator.beans;

/**
 * A part of the work of a scheduler, handed to one worker: a row range of a table, or a batch of updates.
 */
public class WorkUnit {

    /** the table of the rows; negative for a batch of updates, whose updates name their tables */
    public int tableID = -1;
    /**
     * The update whose rows these are.
     */
    public int updateID;
    public long rowStart;
    public long rowStop;
    /** order of the work unit within its partition, used by the outputs to sort */
    public long sortingID;
    /** the worker pauses instead of working */
    public boolean pause = false;
    /** the updates to generate */
    public Update[] updates;
    /** work units that are generated together as one */
    public WorkUnit[] subWus;
    /** the first id of the rows */
    public long id;

    /**
     * tableID stays -1, so the unit counts as a batch of updates until set is called.
     */
    public WorkUnit() {
    }

    /**
     * tableID stays -1, which marks a batch of updates.
     */
    public WorkUnit(long sortingID, Update[] updates) {
        this.sortingID = sortingID;
        this.updates = updates;
    }

    /**
     * Leaves sortingID as it was.
     */
    public void set(int tableID, int updateID, long rowStart, long rowStop) {
        this.tableID = tableID;
        this.updateID = updateID;
        this.rowStart = rowStart;
        this.rowStop = rowStop;
    }

    public void set(int tableID, int updateID, long rowStart, long rowStop, long sortingID) {
        set(tableID, updateID, rowStart, rowStop);
        this.sortingID = sortingID;
    }
}
