/*
 * Drives one shared Controller through runCommand with token arrays, captures what each command
 * prints to System.out, and checks that text and the state the commands leave behind. It covers
 * unknown commands and wrong argument counts, help, verbose and thread dump, load and reload,
 * plugin listing and detail, doc, and loadplugins. The controller is created once for the whole
 * class. The log level, loaded project, command history and added plugin classes therefore carry
 * over between tests, so verboseAndThreadDump puts the root log level back itself.
 */
package pdgf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Test;

import pdgf.core.dbSchema.Field;
import pdgf.core.dbSchema.Project;
import pdgf.core.dbSchema.Table;
import pdgf.output.DummyOutput;
import pdgf.plugin.Output;

/**
 * The shell's command line runner and the commands of the shell, config and plugin families.
 */
public class ControllerTest {

    /**
     * Shared by every test and created once in setUp with no command line arguments.
     */
    private static Controller c;
    /**
     * Text printed by the latest run call; it is reassigned in the finally block, so it is set
     * even when the command throws.
     */
    private String out;

    @BeforeClass
    public static void setUp() throws Exception {
        c = Controller.createInstance(new String[0]);
    }

    /** runs a command line as the shell does; the printed text goes to out */
    private boolean run(String... tokens) {
        // The real stream is kept so it can be restored even if runCommand throws; otherwise all
        // later output of the JVM would go into a discarded buffer.
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush is on, so println output is in buf before it is read.
        System.setOut(new PrintStream(buf, true));
        try {
            return c.runCommand(tokens);
        } finally {
            System.setOut(old);
            out = buf.toString();
        }
    }

    @Test
    public void unknownCommandAndParameterCount() {
        assertFalse(run("nosuch", "x"));
        assertEquals("Unknown command: nosuch (help lists the commands)", out.trim());
        // too many: exit is not run, so the JVM goes on
        assertFalse(run("-exit", "now"));
        assertEquals("Usage: exit (q)", out.trim());
        // Too few parameters: the short name pd is accepted, and the usage line shows the long
        // name with the short one in parentheses.
        assertFalse(run("pd"));
        assertEquals("Usage: plugin (pd) class", out.trim());
        // A refused command line is still recorded as the newest history entry, with its tokens as
        // given.
        assertEquals("pd", c.getCommandHistory().get(c.getCommandHistory().size() - 1)[0]);
    }

    @Test
    public void help() {
        assertTrue(run("help"));
        assertEquals(32, out.split("\n").length); // header and 31 commands, each once
        assertTrue(out.contains("workers (w) n"));
        // A command named as the argument, here the dashed short name -q, makes help print only
        // that command's usage line.
        assertTrue(run("h", "-q"));
        assertTrue(out.trim().startsWith("exit (q)"));
        assertFalse(run("help", "nosuch"));
        assertEquals("help: Unknown command: nosuch", out.trim());
    }

    @Test
    public void verboseAndThreadDump() {
        Level old = Logger.getRootLogger().getLevel();
        try {
            // The unknown level fails the command, and the message is checked as a prefix only.
            assertFalse(run("verbose", "loud"));
            assertTrue(out.startsWith("verbose: Unknown log level: loud"));
            assertTrue(run("v", "warn"));
            assertEquals(Level.WARN, Logger.getRootLogger().getLevel());
            // Without an argument the level is set to DEBUG.
            assertTrue(run("verbose"));
            assertEquals(Level.DEBUG, Logger.getRootLogger().getLevel());
        } finally {
            // Restored by hand because the root logger outlives this test and the shared
            // controller.
            Logger.getRootLogger().setLevel(old);
        }
        assertTrue(run("td"));
        // The dump lists the calling test thread by quoted name in state RUNNABLE, followed by its
        // indented stack frames.
        assertTrue(out.contains("\"" + Thread.currentThread().getName() + "\" RUNNABLE\n    at "));
    }

    @Test
    public void loadAndReload() throws Exception {
        // Before any load there is nothing to reload, so the command fails.
        assertFalse(run("reload"));
        assertTrue(out.contains("No config was loaded yet"));
        assertFalse(run("load", "/no/such/config.xml"));
        assertEquals("load: No such file: /no/such/config.xml", out.trim());

        // only readable names: the schema misses its hidden required elements, a config error in one line
        Path f = Files.createTempFile("schema", ".xml");
        Files.write(f, "<schema name=\"demo\"><seed>42</seed></schema>".getBytes());
        assertFalse(run("load", f.toString()));
        assertTrue(out, out.startsWith("load: <schema name=\"demo\">"));
        assertEquals(out, 1, out.split("\n").length);
        // Kept to show that reload builds a new Project instead of reusing this one.
        Project first = c.getProject();
        // reload reads the same file again and hands the data generator the project it parsed into
        assertFalse(run("rl"));
        assertTrue(out, out.startsWith("reload: <schema name=\"demo\">"));
        assertNotSame(first, c.getProject());
        assertSame(c.getProject(), c.getDataGenerator().getProject());
    }

    @Test
    public void pluginsListingAndDetail() throws Exception {
        assertTrue(run("plugins", "scheduler"));
        // Matched exactly, including the trailing newline: the type name and a colon, then one
        // indented class name per line. The lower-case argument still finds the type.
        assertEquals("Scheduler:\n  pdgf.core.dataGenerator.scheduler.DefaultScheduler\n"
                + "  pdgf.core.dataGenerator.scheduler.UpdateScheduler\n", out);
        assertFalse(run("lsp", "nosuch"));
        assertTrue(out.startsWith("plugins: Unknown plugin type: nosuch"));
        // The lower-case class name still resolves to pdgf.output.DummyOutput.
        assertTrue(run("plugin", "dummyoutput"));
        assertTrue(out, out.startsWith("pdgf.output.DummyOutput\n  description:"));
        // Each element is listed with its attributes, whether they are optional, and how many
        // times it may occur.
        assertTrue(out, out.contains("\n  generation:\n    attribute \"name\" optional, executions 0..1"));
        assertFalse(run("plugin", "NoSuchPlugin"));
        assertEquals("plugin: class not found: NoSuchPlugin", out.trim());

        // doc writes the plugin descriptions to the file: Project first, then one block per class,
        // each after a blank line.
        File doc = File.createTempFile("doc", ".txt");
        assertTrue(out, run("doc", doc.getPath()));
        String text = new String(Files.readAllBytes(doc.toPath()));
        assertTrue(text.startsWith(Project.class.getName() + "\n"));
        for (Class k : new Class[] { Table.class, Field.class, DummyOutput.class }) {
            assertTrue(text.contains("\n\n" + k.getName() + "\n  description:"));
        }
    }

    @Test
    public void loadPluginsAddsOnlyConcretePlugins() throws Exception {
        Path dir = Files.createTempDirectory("plugins");
        Path src = Files.createDirectories(dir.resolve("src/t"));
        // Only P is a concrete plugin. A is abstract and N implements no plugin type, so an added
        // count of 1 shows both were skipped.
        Files.writeString(src.resolve("P.java"),
                "package t; public class P extends pdgf.output.DummyOutput { public P() throws Exception {} }");
        Files.writeString(src.resolve("A.java"), "package t; public abstract class A implements pdgf.plugin.PDGFPlugin {}");
        Files.writeString(src.resolve("N.java"), "package t; public class N {}");
        Path classes = Files.createDirectories(dir.resolve("classes"));
        // Compiles the three sources in process against the test class path so they can refer to
        // PDGF types; 0 is the compiler's success code.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(),
                "-cp", System.getProperty("java.class.path"), src.resolve("P.java").toString(),
                src.resolve("A.java").toString(), src.resolve("N.java").toString()));

        // One missing path fails the whole command. The valid folder before it adds nothing
        // either, since the next run still reports 1.
        assertFalse(run("loadplugins", classes.toString(), "/no/such.jar"));
        assertEquals("loadplugins: No such jar or folder: /no/such.jar", out.trim());
        assertTrue(run("lp", classes.toString()));
        assertEquals("Added 1 plugin classes", out.trim());
        assertTrue(c.getPlugins(Output.class).stream().anyMatch(k -> k.getName().equals("t.P")));
        // Loading the same folder again adds 0, so classes that are already known are not counted
        // twice.
        assertTrue(run("lp", classes.toString()));
        assertEquals("Added 0 plugin classes", out.trim());
    }
}
