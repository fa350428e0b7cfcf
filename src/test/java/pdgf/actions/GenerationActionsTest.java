package pdgf.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static pdgf.actions.SettingsActionsTest.assertRefused;
import static pdgf.actions.SettingsActionsTest.run;

import org.junit.Before;
import org.junit.Test;

import pdgf.Controller;
import pdgf.core.dataGenerator.DataGenerator;
import pdgf.core.exceptions.ActionRunPreconditionException;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.core.exceptions.DataGenerationException;

public class GenerationActionsTest {

    private DataGenerator generator;

    @Before
    public void emptyProject() throws Exception {
        Controller.createInstance(new String[0]).createNewProject(new Object());
        generator = Controller.getInstance().getDataGenerator();
    }

    @Test
    public void startWithoutConfigFailsWithTheReasonAndLeavesTheGeneratorUsable() throws Exception {
        for (int i = 0; i < 2; i++) {
            try {
                run("start");
                fail("started without a config");
            } catch (DataGenerationException e) {
                assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof ConfigurationException);
                assertTrue(e.getMessage(), e.getMessage().contains("schema"));
            }
            assertFalse(generator.isStarted());
        }
        assertTrue(run("progress").startsWith("No generation is running"));
        assertTrue(run("stop").startsWith("No generation is running"));
        assertTrue(run("pause").startsWith("No generation is running"));
    }

    @Test
    public void autoprogressKeepsOneListenerAndZeroRemovesIt() throws Exception {
        int before = generator.getProgressListeners().size();
        run("autoprogress 500");
        run("ap 200");
        assertEquals(before + 1, generator.getProgressListeners().size());
        assertEquals(200, generator.getGenerationProgressUpdateInterval());
        run("autoprogress 0");
        assertEquals(before, generator.getProgressListeners().size());
    }

    @Test
    public void schemaToolsNeedALoadedConfig() {
        for (String line : new String[] { "sample t", "testgen t f", "benchgen t f 5", "references", "visualize",
                "sparkdf /tmp/never-written.scala" }) {
            assertRefused(line, ActionRunPreconditionException.class);
        }
    }
}
