/*
 * Prints one line per reference held by a field's generator in the loaded project, as table.field
 * -> target, walking every table and then every field in order. ActionSupport.references gathers
 * each generator's references into a new list, and a counter across all fields prints "No
 * references" only when none were found at all.
 */
package pdgf.actions;

import java.util.ArrayList;

import pdgf.core.dbSchema.Field;
import pdgf.core.dbSchema.ReferenceIMPL;
import pdgf.core.dbSchema.Table;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class PrintReferencesAction extends Action {

    public PrintReferencesAction() {
        super("references", "ref", "", "lists the references between fields", 0, 0, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        int count = 0;
        for (Table table : ActionSupport.loadedProject().getTables()) {
            for (Field field : table.getFields()) {
                for (ReferenceIMPL ref : ActionSupport.references(field.getGenerator(), new ArrayList<ReferenceIMPL>())) {
                    System.out.println(table.getName() + "." + field.getName() + " -> " + ActionSupport.target(ref));
                    count++;
                }
            }
        }
        if (count == 0) {
            System.out.println("No references");
        }
    }
}
