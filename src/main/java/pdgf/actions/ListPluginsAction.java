/*
 * Lists the known plugin classes grouped by base type, in the order of TYPES. Without a parameter
 * every non-empty group is shown, and each class appears only under the first type it matches.
 * With a type name (simple or full, case ignored) only that group is shown, even when it is empty.
 * An unknown name throws an error that lists the types.
 */
package pdgf.actions;

import java.util.HashSet;
import java.util.Set;

import pdgf.Controller;
import pdgf.core.dataGenerator.UpdateBlackBox;
import pdgf.core.dbSchema.Partitioner;
import pdgf.core.exceptions.ActionRunPreconditionException;
import pdgf.plugin.AbstractPDGFRandom;
import pdgf.plugin.Distribution;
import pdgf.plugin.Generator;
import pdgf.plugin.Output;
import pdgf.plugin.PDGFPlugin;
import pdgf.plugin.Scheduler;

public final class ListPluginsAction extends Action {

    /** the base types plugins are listed by; the last one takes the plugins of no other type */
    private static final Class[] TYPES = { Scheduler.class, Partitioner.class, Output.class, Generator.class,
            Distribution.class, AbstractPDGFRandom.class, UpdateBlackBox.class, PDGFPlugin.class };

    public ListPluginsAction() {
        super("plugins", "lsp", "[type]", "lists the known plugin classes by base type", 0, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        boolean all = tokens.length == 1;
        StringBuilder sb = new StringBuilder();
        StringBuilder names = new StringBuilder();
        Set<Class> listed = new HashSet<Class>();
        boolean found = false;
        for (Class type : TYPES) {
            names.append(' ').append(type.getSimpleName());
            if (all || type.getSimpleName().equalsIgnoreCase(tokens[1]) || type.getName().equalsIgnoreCase(tokens[1])) {
                found = true;
                StringBuilder group = new StringBuilder();
                for (Class c : Controller.getInstance().getPlugins(type)) {
                    // In all mode a class already listed under an earlier type is skipped, so
                    // PDGFPlugin, last in TYPES, keeps only classes of no other type. With a named
                    // type, every match is listed.
                    if (listed.add(c) || !all) {
                        group.append("  ").append(c.getName()).append('\n');
                    }
                }
                // Empty groups are dropped in all mode but shown for a named type, so the user
                // sees that this type had no plugins.
                if (group.length() > 0 || !all) {
                    sb.append(type.getSimpleName()).append(":\n").append(group);
                }
            }
        }
        if (!found) {
            throw new ActionRunPreconditionException("Unknown plugin type: " + tokens[1] + " (types:" + names + ")");
        }
        System.out.print(sb);
    }
}
