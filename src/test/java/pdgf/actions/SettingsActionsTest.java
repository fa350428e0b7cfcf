/*
 * Runs setting commands by splitting a line on spaces and executing the action that ActionFactory
 * returns for the first token, then reads the values back from the project. The static helpers are
 * reused by GenerationActionsTest. A refused value is thrown from execute rather than printed, and
 * assertRefused checks only the exception type.
 */
package pdgf.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

import pdgf.Controller;
import pdgf.common.util.xml.XmlException;
import pdgf.core.dbSchema.Project;

public class SettingsActionsTest {

    private Project project;

    @Before
    public void freshProject() throws Exception {
        Controller.createInstance(new String[0]).createNewProject(new Object());
        project = Controller.getInstance().getProject();
    }

    /** runs the command line and returns what it printed */
    static String run(String line) throws Exception {
        // Split on single spaces, so no argument can contain a space; the command name stays in
        // tokens[0].
        String[] tokens = line.split(" ");
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            ActionFactory.get(tokens[0]).execute(tokens);
        } finally {
            // If execute throws, the stream is still restored and the exception propagates, so
            // nothing is returned.
            System.setOut(out);
        }
        return buffer.toString();
    }

    static void assertRefused(String line, Class<? extends Exception> type) {
        try {
            run(line);
            // fail throws an AssertionError, which is not an Exception, so the catch below does
            // not swallow it.
            fail(line + " was accepted");
        } catch (Exception e) {
            assertTrue(line + ": " + e, type.isInstance(e));
        }
    }

    @Test
    public void workersAndNodesGoToTheProjectWhichRefusesBadValues() throws Exception {
        run("workers 4");
        assertEquals(4, project.getWorkers());
        assertRefused("workers 0", XmlException.class);
        // A refused value leaves the earlier setting of 4 in place.
        assertEquals(4, project.getWorkers());

        run("nodecount 2");
        // With a node count of 2, node number 3 is refused and 2 is accepted.
        assertRefused("nodenumber 3", XmlException.class);
        run("nn 2");
        assertEquals(2, project.getNodeCount());
        assertEquals(2, project.getNodeNumber());

        run("scalefactor 2.5");
        assertEquals(2.5, project.getMainScaleFactor(), 0);
    }

    @Test
    public void propertyOverridesAreListedAndMarked() throws Exception {
        run("property rows 10");
        assertEquals(10.0, project.getXMLProperties().get("rows"), 0);
        assertTrue(run("properties").contains("rows = 10.0 (override)"));
        // The override lives in the controller's system properties, so it is removed by hand after
        // the check.
        Controller.getInstance().getSystemProperties().remove("rows");
    }
}
