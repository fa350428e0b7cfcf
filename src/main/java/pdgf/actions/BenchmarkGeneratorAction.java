/*
 * Measures how fast one field's generator produces values. It generates n values (one million by
 * default) for rows 0 to n-1 into a single reused DTO, then prints the count, the elapsed time and
 * the rate.
 */
package pdgf.actions;

import pdgf.common.NumberUtils;
import pdgf.core.dataGenerator.beans.FieldValueDTO;
import pdgf.core.dataGenerator.beans.GenerationContext;
import pdgf.core.dbSchema.Field;
import pdgf.core.dbSchema.Project;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class BenchmarkGeneratorAction extends Action {

    public BenchmarkGeneratorAction() {
        super("benchgen", "bg", "table field [n]", "times n values of the generator of a field", 2, 3, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        Project project = ActionSupport.loadedProject();
        Field field = ActionSupport.field(ActionSupport.table(project, tokens[1]), tokens[2]);
        int n = tokens.length > 3 ? ActionSupport.wholeNumber(tokens[3]) : 1000000;
        // Initializes the project before the generator is used, since the generators of an
        // uninitialized project can't run.
        ActionSupport.initialize(project);
        GenerationContext gc = new GenerationContext();
        FieldValueDTO dto = field.getNewFieldValueDTO();
        long start = System.nanoTime();
        for (long row = 0; row < n; row++) {
            dto.reset();
            ActionSupport.value(field, row, gc, dto);
        }
        // Takes at least 1 ns so the rate never divides by zero. For example, 1000000 values in
        // 0.5 s gives 2000000 values per second.
        long nanos = Math.max(1, System.nanoTime() - start);
        System.out.println(n + " values in " + NumberUtils.formatNanoTime(nanos) + ": "
                + Math.round(n * 1e9 / nanos) + " values per second");
    }
}
