package pdgf.core.dataGenerator.seeding;

import java.util.MissingFormatArgumentException;

import org.apache.log4j.Logger;

import pdgf.core.dbSchema.Field;
import pdgf.core.dbSchema.Project;
import pdgf.core.dbSchema.Table;
import pdgf.plugin.AbstractPDGFRandom;
import pdgf.util.StaticHelper;
import pdgf.util.random.PdgfDefaultRandom;

/**
 * holds the seeds for one data generation. Seeds are hardwired to 3
 * levels: Project, Table, Field.
 */
public class SeedingStrategy {

    private static final Logger log = Logger.getLogger(SeedingStrategy.class);
    protected AbstractPDGFRandom rng;
    private Project p;
    protected long projectSeed;
    protected long[] tableSeeds;
    protected long[][] fieldSeeds;
    protected long[][][] updatedSeeds;

    public SeedingStrategy(SeedingStrategy root, Project p) {
        this.p = p;
        this.projectSeed = root.projectSeed;
        rng = p.getNewElementRng(Long.valueOf(projectSeed));
        tableSeeds = root.tableSeeds;
        fieldSeeds = root.fieldSeeds;
        updatedSeeds = root.updatedSeeds;
    }

    public SeedingStrategy(Project p) {
        this.p = p;
        initialize(p);
    }

    public SeedingStrategy getSeedingStrategy(SeedingScope s, int... params) throws MissingFormatArgumentException {
        int tableID;
        switch (s) {
            case PROJECT:
                return new SeedingStrategy(this, p);
            case TABLE:
                if (params != null && params.length >= 1) {
                    tableID = params[0];
                    return new SeedingStrategyTable(this, p.getTable(tableID));
                } else {
                    throw new MissingFormatArgumentException("" + StaticHelper.d("") + ""
                            + s.name()
                            + "" + StaticHelper.d("") + "");
                }
            case FIELD:
                if (params != null && params.length >= 2) {
                    tableID = params[0];
                    int fieldID = params[1];
                    return new SeedingStrategyField(this, p.getTable(tableID).getField(fieldID));
                } else {
                    throw new MissingFormatArgumentException("" + StaticHelper.d("") + ""
                            + s.name()
                            + "" + StaticHelper.d("") + "");
                }
            default:
                throw new RuntimeException("" + StaticHelper.d("") + "");
        }
    }

    private void initialize(Project p) {
        projectSeed = p.getSeed();
        rng = p.getNewElementRng(Long.valueOf(projectSeed));
        Table[] tables = p.getTables();
        tableSeeds = new long[tables.length];
        fieldSeeds = new long[tables.length][];
        updatedSeeds = new long[tables.length][][];

        for (int i = 0; i < tables.length; i++) {
            initTable(tables[i]);
        }
    }

    private void initTable(Table table) {
        // get tableID
        int tableID = table.getTableID();
        // get fields
        Field[] fields = table.getFields();
        fieldSeeds[tableID] = new long[fields.length];
        updatedSeeds[tableID] = new long[fields.length][];
        // get updates
        int updateCount;
        // if incremental updates is used get the last update
        // so you can generate all update seeds for all updates
        if (table.isIncrementalUpdate()) {
            // get last generatingUpdateID and add 1 because the udpateIDs start at 0
            updateCount = table.getUpdateLastID() + 1;
            if (updateCount < 0) {
                log.fatal("" + StaticHelper.d("") + ""
                        + table.getName()
                        + "" + StaticHelper.d("") + ""
                        + table.getUpdateLastID());
            }
        } else {
            // otherwise make up one
            updateCount = 1;
        }

        // get seed for table
        // same-seed-as could use otherTable for internal generating
        // it has to use the same id for RNG so the seeds will be
        // the same and a new table is not required
        long tableSeed;
        if (table.getSameSeedAsTable() != null) {
            tableSeed = rng.nextLongForSeed(table.getSameSeedAsTable().getTableID(), projectSeed);
        } else {
            tableSeed = rng.nextLongForSeed(tableID, projectSeed);
        }
        tableSeeds[tableID] = tableSeed;

        // get fields seeds
        for (int j = 0; j < fields.length; j++) {
            int fieldID = fields[j].getFieldID();
            long tmpFieldSeed = rng.nextLongForSeed(fieldID, tableSeed);
            fieldSeeds[tableID][fieldID] = tmpFieldSeed;

            // get update seeds
            updatedSeeds[tableID][fieldID] = new long[updateCount];
            for (int updateID = 0; updateID < updateCount; updateID++) {
                long tmpUpdateSeed = rng.nextLongForSeed(updateID, tmpFieldSeed);
                updatedSeeds[tableID][fieldID][updateID] = tmpUpdateSeed;
            }
        }
    }

    public long getProjectSeed() {
        return projectSeed;
    }

    public long getTableSeed(int tableID) {
        return tableSeeds[tableID];
    }

    public long getFieldSeed(int fieldID, int tableID) {
        return fieldSeeds[tableID][fieldID];
    }

    public long getUpdateSeed(int updateID, int fieldID, int tableID) {
        return updatedSeeds[tableID][fieldID][updateID];
    }

    public long getRowSeed(int updateID, long id, int fieldID, int tableID) {
        return rng.nextLongForSeed(id, updatedSeeds[tableID][fieldID][updateID]);
    }

    public static long getGenericSeed(long rootSeed, long... levelIDs) {
        if (levelIDs == null) {
            return rootSeed;
        }
        long curSeed = rootSeed;
        for (long levelID : levelIDs) {
            curSeed = PdgfDefaultRandom.nextLongForSeed_(levelID, curSeed);
        }
        return curSeed;
    }
}
