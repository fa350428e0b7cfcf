/*
 * Loads one or more XML config files into the Controller's project, in the order given. Every file
 * is read into memory first, so a missing or unreadable file fails the command before any parsing
 * starts. The files are then parsed in turn. The file list is kept for reload, and afterwards the
 * data generator is told, even on failure, which of the schema and generation configs are loaded.
 */
package pdgf.actions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import pdgf.Controller;
import pdgf.core.dbSchema.Project;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class LoadConfigAction extends Action {

    /** the files of the last load, for reload */
    private static String[] lastFiles = null;

    public LoadConfigAction() {
        super("load", "l", "file...", "loads XML config files (schema, generation, or both in one file)", 1, Integer.MAX_VALUE, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        load(Arrays.copyOfRange(tokens, 1, tokens.length));
    }

    /**
     * Loads the files of the last load again.
     */
    static void reload() throws Exception {
        String[] files = lastFiles;
        if (files == null) {
            throw new ActionRunPreconditionException("No config was loaded yet, use load first");
        }
        load(files);
    }

    private static void load(String[] files) throws Exception {
        byte[][] contents = new byte[files.length][];
        for (int i = 0; i < files.length; i++) {
            try {
                Path p = Paths.get(files[i]);
                if (!Files.isRegularFile(p)) {
                    throw new ActionRunPreconditionException("No such file: " + files[i]);
                }
                contents[i] = Files.readAllBytes(p);
            } catch (IOException | InvalidPathException e) {
                throw new ActionRunPreconditionException("Cannot read " + files[i] + ": " + e.getMessage());
            }
        }
        // Set once all files were read but before parsing, so reload repeats these files even if
        // parsing fails.
        lastFiles = files;
        Controller c = Controller.getInstance();
        try {
            for (int i = 0; i < files.length; i++) {
                // parsing may replace the project, so it is read anew each time
                c.getProject().initStage1_parseByteConfig(contents[i]);
                System.out.println("Loaded " + files[i]);
            }
        } catch (Exception e) {
            // a schema that failed to parse is no loaded schema: start over with an empty project
            if (c.getProject().getTables() == null) {
                c.createNewProject(new Object() {
                });
            }
            throw e;
        } finally {
            // Reads the project again here, because the catch block may have replaced it.
            Project project = c.getProject();
            c.getDataGenerator().configChanged(project.isSchemaConfigLoaded(), project.isGenerationConfigLoaded());
        }
    }
}
