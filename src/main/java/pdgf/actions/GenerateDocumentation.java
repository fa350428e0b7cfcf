/*
 * Writes a text documentation of the config elements: the Project, Table and Field classes first,
 * then every known plugin. Each class is described by PluginDetailAction.describe, with a blank
 * line after it. With a file parameter the text goes to that file in UTF-8, otherwise to the
 * console.
 */
package pdgf.actions;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import pdgf.Controller;
import pdgf.common.io.IOUtil;
import pdgf.core.dbSchema.Field;
import pdgf.core.dbSchema.Project;
import pdgf.core.dbSchema.Table;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class GenerateDocumentation extends Action {

    public GenerateDocumentation() {
        super("doc", "gd", "[file]", "documents the config elements and every plugin, to the file or the console", 0, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        List<Class> classes = new ArrayList<Class>(List.of(Project.class, Table.class, Field.class));
        // Object.class matches every plugin class, so this adds all known plugins.
        classes.addAll(Controller.getInstance().getPlugins(Object.class));
        StringBuilder sb = new StringBuilder();
        for (Class c : classes) {
            // A class that fails to be described gets an error line instead, so one bad plugin
            // doesn't stop the rest.
            try {
                PluginDetailAction.describe(c.getName(), sb);
            } catch (Exception e) {
                sb.append(c.getName()).append("\n  not described: ").append(e.getMessage()).append('\n');
            }
            sb.append('\n');
        }
        if (tokens.length > 1) {
            File f = IOUtil.newFile(tokens[1]);
            Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
            System.out.println("Documentation of " + classes.size() + " classes written to " + f.getAbsolutePath());
        } else {
            System.out.print(sb);
        }
    }
}
