/*
 * Runs generation commands through the shared run and assertRefused helpers of SettingsActionsTest
 * against a new empty project made before each test. It checks that progress, stop and pause
 * refuse while no generation runs, that autoprogress keeps at most one listener of its own and
 * removes it at 0, and that schema tools need a loaded config.
 */
package pdgf.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pdgf.actions.SettingsActionsTest.assertRefused;
import static pdgf.actions.SettingsActionsTest.run;

import org.junit.Before;
import org.junit.Test;

import pdgf.Controller;
import pdgf.core.dataGenerator.DataGenerator;
import pdgf.core.exceptions.ActionRunPreconditionException;

public class GenerationActionsTest {

    private DataGenerator generator;

    @Before
    public void emptyProject() throws Exception {
        // Recreated before each test, so the listener count always starts from an empty project.
        Controller.createInstance(new String[0]).createNewProject(new Object());
        generator = Controller.getInstance().getDataGenerator();
    }

    @Test
    public void progressStopAndPauseNeedARunningGeneration() throws Exception {
        assertTrue(run("progress").startsWith("No generation is running"));
        assertTrue(run("stop").startsWith("No generation is running"));
        assertTrue(run("pause").startsWith("No generation is running"));
    }

    @Test
    public void autoprogressKeepsOneListenerAndZeroRemovesIt() throws Exception {
        int before = generator.getProgressListeners().size();
        run("autoprogress 500");
        // The second call changes the interval to 200 instead of adding a second listener.
        run("ap 200");
        assertEquals(before + 1, generator.getProgressListeners().size());
        assertEquals(200, generator.getGenerationProgressUpdateInterval());
        run("autoprogress 0");
        assertEquals(before, generator.getProgressListeners().size());
    }

    @Test
    public void schemaToolsNeedALoadedConfig() {
        assertRefused("sample t", ActionRunPreconditionException.class);
    }
}
