/*
 * Starts a DataGenerator twice on a project with no loaded schema config and checks that each
 * start throws a DataGenerationException caused by a ConfigurationException, leaving the generator
 * neither started nor initialized.
 */
package pdgf.core.dataGenerator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import pdgf.core.dbSchema.Project;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.core.exceptions.DataGenerationException;

public class DataGeneratorTest {

    @Test
    public void startRefusesWithoutLoadedConfigAndStaysUsable() throws Exception {
        DataGenerator dg = new DataGenerator(null, new Project(null, new Object()));
        // The second attempt shows that a failed start leaves no state behind that changes how the
        // next start fails.
        for (int attempt = 0; attempt < 2; attempt++) {
            try {
                dg.start();
                fail("started without a config");
            } catch (DataGenerationException e) {
                // the reason: the schema config is not loaded
                assertTrue(e.getCause() instanceof ConfigurationException);
                assertTrue(e.getMessage(), e.getMessage().contains("schema"));
            }
            assertFalse(dg.isStarted());
            assertFalse(dg.isInitialized());
        }
    }
}
