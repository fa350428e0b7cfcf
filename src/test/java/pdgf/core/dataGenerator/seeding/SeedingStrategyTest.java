/*
 * Checks that SeedingStrategy.getGenericSeed is repeatable, changes with the root seed, with each
 * level value and with level order, gives the same result level by level as all at once, and
 * returns the root for a null level array.
 */
package pdgf.core.dataGenerator.seeding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class SeedingStrategyTest {

    @Test
    public void genericSeedDependsOnRootAndEveryLevel() {
        long seed = SeedingStrategy.getGenericSeed(7, 1, 2, 3);
        assertEquals(seed, SeedingStrategy.getGenericSeed(7, 1, 2, 3));
        assertNotEquals(seed, SeedingStrategy.getGenericSeed(8, 1, 2, 3));
        assertNotEquals(seed, SeedingStrategy.getGenericSeed(7, 1, 2, 4));
        assertNotEquals(seed, SeedingStrategy.getGenericSeed(7, 3, 2, 1));
        // each level derives from the seed of the one above
        assertEquals(seed, SeedingStrategy.getGenericSeed(SeedingStrategy.getGenericSeed(7, 1, 2), 3));
        assertEquals(7, SeedingStrategy.getGenericSeed(7, (long[]) null));
    }
}
