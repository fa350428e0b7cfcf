package pdgf.util.caching;

import java.util.List;

/**
 * Keeps the {@link MemoryAllocatorIF}s of a generation.
 */
public interface MemoryManager {

    boolean setRegisteringMemoryAllocatorsAllowed(boolean newVal);

    List<MemoryAllocatorIF> getMemoryAlloccators();

    /**
     * Adds an allocator to the ones this manager keeps for the generation.
     */
    void registerMemoryAllocator(MemoryAllocatorIF allocator);
}
