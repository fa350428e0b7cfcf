/*
 * Finds a field by table and field name in the loaded project, initializes the project and prints
 * the value its generator gives for rows 0 to n-1.
 */
package pdgf.actions;

import pdgf.core.dataGenerator.beans.GenerationContext;
import pdgf.core.dbSchema.Field;
import pdgf.core.dbSchema.Project;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class TestGeneratorAction extends Action {

    public TestGeneratorAction() {
        super("testgen", "tg", "table field [n]", "prints n values of the generator of a field", 2, 3, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        Project project = ActionSupport.loadedProject();
        Field field = ActionSupport.field(ActionSupport.table(project, tokens[1]), tokens[2]);
        // The optional third parameter sets n, with 10 as the default; "testgen t f 3" prints rows
        // 0, 1 and 2.
        int n = tokens.length > 3 ? ActionSupport.wholeNumber(tokens[3]) : 10;
        ActionSupport.initialize(project);
        // One GenerationContext serves all rows, while each row gets a fresh value object from the
        // field.
        GenerationContext gc = new GenerationContext();
        for (long row = 0; row < n; row++) {
            System.out.println(row + ": " + ActionSupport.value(field, row, gc, field.getNewFieldValueDTO()));
        }
    }
}
