package pdgf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import pdgf.actions.Action;
import pdgf.actions.ActionFactory;
import pdgf.common.io.resources.ResourceManager;
import pdgf.core.dataGenerator.DataGenerator;
import pdgf.core.dataGenerator.UpdateBlackBox;
import pdgf.core.dataGenerator.scheduler.DefaultPartitioner;
import pdgf.core.dataGenerator.scheduler.DefaultScheduler;
import pdgf.core.dataGenerator.scheduler.TemplatePartitioner;
import pdgf.core.dataGenerator.scheduler.UpdateScheduler;
import pdgf.core.dbSchema.Project;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.output.DummyOutput;
import pdgf.util.random.PdgfDefaultRandom;

/**
 * The start of the program: runs the start arguments as commands, then the shell.
 */
public final class Controller {

    private static final Logger log = Logger.getLogger(Controller.class);

    /** the program's own plugin classes */
    private static final Class[] OWN_PLUGINS = { DefaultScheduler.class, UpdateScheduler.class,
            DefaultPartitioner.class, TemplatePartitioner.class, DummyOutput.class, PdgfDefaultRandom.class,
            UpdateBlackBox.class };

    /**
     * The one Controller. The constructor sets it as its first step, so getInstance returns it
     * while the project and data generator are being built. createInstance resets it to null when
     * that construction fails.
     */
    private static Controller instance;

    /** start time of the program in ms */
    public final long startTime = System.currentTimeMillis();

    private final String[] startArguments;
    private final List<String[]> commandHistory = new ArrayList<String[]>();
    private final HashMap<String, Double> systemProperties = new HashMap<String, Double>();
    /**
     * Starts with the program's own plugins, and loadplugins appends to it. Every access
     * synchronizes on the list itself.
     */
    private final List<Class> plugins = new ArrayList<Class>(Arrays.asList(OWN_PLUGINS));
    private final ResourceManager resourceManager;
    private final DataGenerator dataGenerator;
    private Project project;
    private BufferedReader console;
    private boolean noShell = false;

    private Controller(String[] args) throws ConfigurationException {
        instance = this;
        startArguments = args;
        resourceManager = new ResourceManager();
        project = new Project(this, new Object() {
        });
        dataGenerator = new DataGenerator(this, project);
    }

    public static void main(String[] args) {
        Controller c;
        try {
            c = createInstance(args);
        } catch (ConfigurationException e) {
            System.out.println(e.getMessage());
            System.exit(1);
            return;
        }
        // start arguments: a new command starts at each token with the prefix
        int first = 0;
        // i runs up to args.length inclusive, so the last command is run when the loop ends.
        // Tokens before the first prefixed one form a command of their own. With no arguments the
        // loop body never runs, so runCommand never gets an empty array.
        for (int i = 1; i <= args.length; i++) {
            if (i == args.length || args[i].startsWith(ActionFactory.CMD_PREFIX_AsString)) {
                c.runCommand(Arrays.copyOfRange(args, first, i));
                first = i;
            }
        }
        if (c.noShell) {
            // a running generation quits the program when it ends
            c.dataGenerator.setCloseAfterFinish(true);
            // Without a running generation nothing else would end the program, so it quits here.
            if (!c.dataGenerator.isStarted()) {
                c.doQuitCMD(false);
            }
            return;
        }
        try {
            BufferedReader in = c.getConsoleInputStream();
            String line;
            do {
                System.out.print("> ");
                System.out.flush();
                line = in.readLine();
                // Blank lines are skipped because runCommand reads tokens[0]. Runs of whitespace
                // separate the tokens.
                if (line != null && !line.trim().isEmpty()) {
                    c.runCommand(line.trim().split("\\s+"));
                }
            } while (line != null);
            // Ends the line the last prompt was printed on.
            System.out.println();
        } catch (IOException e) {
            System.out.println("Console: " + e.getMessage());
        }
        c.doQuitCMD(false);
    }

    /**
     * Creates the single instance with an empty project and its data generator, unless it exists already.
     * @param args the start arguments
     */
    public static synchronized Controller createInstance(String[] args) throws ConfigurationException {
        // Only the first successful call builds the instance; the args of later calls are ignored.
        if (instance == null) {
            try {
                new Controller(args);
            } catch (ConfigurationException | RuntimeException e) {
                // The constructor had already set instance, so it is cleared to let a later call
                // try again.
                instance = null;
                throw e;
            }
        }
        return instance;
    }

    public static Controller getInstance() {
        return instance;
    }

    /**
     * Runs one command line, as the shell does: tokens[0] is the command (a leading prefix is accepted), the
     * parameters follow. Failures are printed in one line.
     * @return true when the command ran without error
     */
    public boolean runCommand(String[] tokens) {
        // A copy, so stripping the prefix never changes the caller's array, and the history keeps
        // its own array.
        tokens = tokens.clone();
        if (tokens[0].startsWith(ActionFactory.CMD_PREFIX_AsString)) {
            tokens[0] = tokens[0].substring(1);
        }
        synchronized (commandHistory) {
            // Every command is recorded without its prefix, including unknown ones and those that
            // fail.
            commandHistory.add(tokens);
        }
        Action action = ActionFactory.get(tokens[0]);
        if (action == null) {
            System.out.println("Unknown command: " + tokens[0] + " (help lists the commands)");
            return false;
        }
        int count = tokens.length - 1;
        // count leaves out the command token itself.
        if (count < action.getMinParameterCount() || count > action.getMaxParameterCount()) {
            System.out.println("Usage: " + action.getUsage());
            return false;
        }
        try {
            action.execute(tokens);
            return true;
        } catch (Exception e) {
            // The stack trace goes only to the debug log. The console gets one line, with the
            // exception's class name when it has no message.
            log.debug(action.getCommandName(), e);
            String message = e.getMessage();
            System.out.println(action.getCommandName() + ": "
                    + (message != null && !message.isEmpty() ? message : e.getClass().getSimpleName()));
            return false;
        }
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /**
     * Synchronized with createNewProject, so callers see the project that is currently in place.
     */
    public synchronized Project getProject() {
        return project;
    }

    /**
     * Puts a fresh, empty project in place and hands it to the data generator.
     */
    public synchronized void createNewProject(Object marker) {
        try {
            project = new Project(this, marker);
        } catch (ConfigurationException e) {
            // When this throws, the old project stays in place and the data generator is not
            // touched.
            throw new IllegalStateException(e.getMessage(), e);
        }
        dataGenerator.setProject(project);
    }

    public DataGenerator getDataGenerator() {
        return dataGenerator;
    }

    /**
     * Stops a running generation, then quits the program.
     * @param error exit code 1 when true, else 0
     */
    public void doQuitCMD(boolean error) {
        if (dataGenerator != null) {
            dataGenerator.stop();
        }
        // System.exit does not return.
        System.exit(error ? 1 : 0);
    }

    /** no shell after the start arguments */
    public void setNoShell(boolean noShell) {
        this.noShell = noShell;
    }

    public String[] getStartArguments() {
        return startArguments;
    }

    /**
     * This is the live list. runCommand adds to it while holding its lock, so code that iterates
     * over it should hold the same lock.
     */
    public List<String[]> getCommandHistory() {
        return commandHistory;
    }

    public synchronized BufferedReader getConsoleInputStream() {
        if (console == null) {
            console = new BufferedReader(new InputStreamReader(System.in));
        }
        return console;
    }

    /**
     * @return the known plugin classes (the program's own and those added by loadplugins) assignable to type
     */
    public List<Class> getPlugins(Class type) {
        List<Class> result = new ArrayList<Class>();
        synchronized (plugins) {
            for (Class c : plugins) {
                if (type.isAssignableFrom(c)) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    /**
     * Adds a plugin class to the known plugins.
     * @return false when it was known already
     */
    public boolean addPlugin(Class plugin) {
        synchronized (plugins) {
            // The contains check keeps duplicates out; List.add itself always returns true.
            return !plugins.contains(plugin) && plugins.add(plugin);
        }
    }

    /**
     * The live, unsynchronized map.
     */
    public Map<String, Double> getSystemProperties() {
        return systemProperties;
    }

    public Double getSystemProperty(String name) {
        return systemProperties.get(name);
    }
}
