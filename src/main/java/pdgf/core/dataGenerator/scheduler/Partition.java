package pdgf.core.dataGenerator.scheduler;

import pdgf.util.StaticHelper;

/**
 * Defines a partition of the loading or update process of a
 * whole table. 
 */
public class Partition{
    public int tableID;
    public int updateID;
    public long rowStart;
    public long rowStop;
    public boolean isExcluded;
    
    /**
     * The default constructor parameters should be self explanatory
     * @param tableID refers to the table of which this Partition partly generates data
     * @param updateID refers to the update creating new or updating existing data
     * @param rowStart refers to the global identifier of the first row
     * @param rowStop refers to the global identifier of the last row
     * @param isExcluded specifies whether the row range should be generated or excluded (rare)
     */
    public Partition(int tableID, int updateID, long rowStart, long rowStop, boolean isExcluded)
    {
        this.tableID = tableID;
        this.updateID = updateID;
        this.rowStart = rowStart;
        this.rowStop = rowStop;
        this.isExcluded = isExcluded;
    } 

    /**
     * see {@link #Partition(int, int, long, long, boolean)}  
     */
    public Partition(int tableID, int updateID, long rowStart, long rowStop)
    {
        this(tableID, updateID, rowStart, rowStop, false);
    }

    /**
     * Copy constructor
     * @param source
     */
    public Partition(Partition source)
    {
        this.tableID = source.tableID;
        this.updateID = source.updateID;
        this.rowStart = source.rowStart;
        this.rowStop = source.rowStop;
        this.isExcluded = source.isExcluded;
    }

    /**
     * @return the tableID
     */
    public int getTableID()
    {
        return tableID;
    }

    /**
     * @param tableID
     *            the tableID to set
     */
    public void setTableID(int tableID)
    {
        this.tableID = tableID;
    }

    /**
     * @return the updateID
     */
    public int getUpdateID()
    {
        return updateID;
    }

    /**
     * @param updateID
     *            the updateID to set
     */
    public void setUpdateID(int updateID)
    {
        this.updateID = updateID;
    }

    /**
     * @return the rowStart
     */
    public long getRowStart()
    {
        return rowStart;
    }

    /**
     * @param rowStart
     *            the rowStart to set
     */
    public void setRowStart(long rowStart)
    {
        this.rowStart = rowStart;
    }

    /**
     * @return the rowStop
     */
    public long getRowStop()
    {
        return rowStop;
    }

    /**
     * @param rowStop
     *            the rowStop to set
     */
    public void setRowStop(long rowStop)
    {
        this.rowStop = rowStop;
    }

    /**
     * Sets whether this Partition should be generated or excluded (rare)
     */
    public void setExcluded(boolean isExcluded)
    {
        this.isExcluded = isExcluded;
    }

    /**
     * True if this Partition should be excluded (rare)
     */
    public boolean isExcluded()
    {
        return isExcluded;
    }

    @Override
    public String toString()
    {
        return ""
                + StaticHelper.d("") + ""
                + tableID + ""
                + StaticHelper.d("") + ""
                + updateID + ""
                + StaticHelper.d("") + ""
                + isExcluded + ""
                + StaticHelper.d("") + ""
                + rowStart + ""
                + StaticHelper.d("") + ""
                + rowStop + ""
                + StaticHelper.d("") + ""
                + super.toString();
    }
}
