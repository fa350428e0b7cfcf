/*
 * Builds the seeding strategy of one table from the root strategy and the project that the table
 * returns from getProject.
 */
package pdgf.core.dataGenerator.seeding;

import pdgf.core.dbSchema.Table;

/**
 * The seeds of one table.
 */
public class SeedingStrategyTable extends SeedingStrategy {

    public SeedingStrategyTable(SeedingStrategy root, Table table) {
        super(root, table.getProject());
    }
}
