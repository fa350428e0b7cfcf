package pdgf.core.dataGenerator.seeding;

/**
 * The levels of the seeding hierarchy.
 */
public enum SeedingScope {
    /**
     * Ordered from the widest level to the narrowest.
     */
    PROJECT, TABLE, FIELD
}
