package pdgf.util.caching;

import pdgf.core.dbSchema.Table;

/**
 * An element that holds memory during the generation.
 */
public interface MemoryAllocatorIF {

    /** @return the table the memory belongs to, or null if it is used for all tables */
    Table getParentTable();

    /** @return the bytes held */
    long getMemorySize();
}
