/*
 * Prints the first rows of a table as text. A header of field names comes first, then one line per
 * row with each field's generated value, with fields separated by " | ". It prints 10 rows by
 * default, starting at row 0.
 */
package pdgf.actions;

import pdgf.core.dataGenerator.beans.GenerationContext;
import pdgf.core.dbSchema.Field;
import pdgf.core.dbSchema.Project;
import pdgf.core.dbSchema.Table;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class GetSampleAction extends Action {

    public GetSampleAction() {
        super("sample", "gs", "table [rows]", "prints the first rows of a table", 1, 2, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        Project project = ActionSupport.loadedProject();
        Table table = ActionSupport.table(project, tokens[1]);
        int rows = tokens.length > 2 ? ActionSupport.wholeNumber(tokens[2]) : 10;
        // Initializes the project before the first value is generated, because the generators need
        // it.
        ActionSupport.initialize(project);
        Field[] fields = table.getFields();
        GenerationContext gc = new GenerationContext();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            sb.append(i > 0 ? " | " : "").append(fields[i].getName());
        }
        System.out.println(sb);
        // A rows value of 0 or below prints only the header line.
        for (long row = 0; row < rows; row++) {
            sb.setLength(0);
            for (int i = 0; i < fields.length; i++) {
                sb.append(i > 0 ? " | " : "")
                        .append(ActionSupport.value(fields[i], row, gc, fields[i].getNewFieldValueDTO()));
            }
            System.out.println(sb);
        }
    }
}
