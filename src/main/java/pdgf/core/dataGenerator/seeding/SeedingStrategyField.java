/*
 * Builds the seeding strategy of one field from the root strategy and the project that the field
 * returns from getProject.
 */
package pdgf.core.dataGenerator.seeding;

import pdgf.core.dbSchema.Field;

/**
 * The seeds of one field.
 */
public class SeedingStrategyField extends SeedingStrategy {

    public SeedingStrategyField(SeedingStrategy root, Field field) {
        super(root, field.getProject());
    }
}
