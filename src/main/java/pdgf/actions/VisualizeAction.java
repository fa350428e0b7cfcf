/*
 * Renders the loaded project as a text tree. It has a schema root, one branch per table, one line
 * per field with its type and its generator's simple class name, and one leaf per reference target
 * under each field. The text goes with the tokens to ActionSupport.print, which receives the
 * optional file parameter.
 */
package pdgf.actions;

import java.util.ArrayList;

import pdgf.core.dbSchema.Field;
import pdgf.core.dbSchema.ReferenceIMPL;
import pdgf.core.dbSchema.Table;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class VisualizeAction extends Action {

    public VisualizeAction() {
        super("visualize", "vis", "[file]", "shows the loaded schema as a tree", 0, 1, 0);
    }

    /**
     * The schema as a text tree: each table, its fields with type and generator class, and their references.
     */
    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        String nl = System.lineSeparator();
        StringBuilder sb = new StringBuilder("schema").append(nl);
        for (Table table : ActionSupport.loadedProject().getTables()) {
            sb.append("+- table ").append(table.getName()).append(nl);
            for (Field field : table.getFields()) {
                // getSimpleName drops the package, so only the generator's bare class name is
                // shown.
                sb.append("|  +- ").append(field.getName()).append(" : ").append(field.getType()).append(", ")
                        .append(field.getGenerator().getClass().getSimpleName()).append(nl);
                for (ReferenceIMPL ref : ActionSupport.references(field.getGenerator(), new ArrayList<ReferenceIMPL>())) {
                    sb.append("|  |  +- -> ").append(ActionSupport.target(ref)).append(nl);
                }
            }
        }
        ActionSupport.print(tokens, sb);
    }
}
