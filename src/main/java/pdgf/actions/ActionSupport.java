package pdgf.actions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import pdgf.Controller;
import pdgf.common.util.xml.XmlException;
import pdgf.core.dataGenerator.beans.FieldValueDTO;
import pdgf.core.dataGenerator.beans.GenerationContext;
import pdgf.core.dbSchema.Element;
import pdgf.core.dbSchema.Field;
import pdgf.core.dbSchema.Project;
import pdgf.core.dbSchema.ReferenceIMPL;
import pdgf.core.dbSchema.Table;
import pdgf.core.exceptions.ActionRunPreconditionException;
import pdgf.core.exceptions.ConfigurationException;

/**
 * What several commands share: number parameters, the loaded schema, single generated values and
 * the output to a file or the console.
 */
final class ActionSupport {

    private ActionSupport() {
    }

    /**
     * Accepts every form Double.parseDouble does, such as "1e6" or "NaN". The message names the
     * text because runCommand prints it as it is.
     */
    static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + text);
        }
    }

    static int wholeNumber(String text) {
        double value = number(text);
        // Rejects fractions and values outside the int range: the cast truncates and clamps, so
        // 2.5 becomes 2 and 3e9 becomes Integer.MAX_VALUE, and neither equals the parsed value.
        // NaN casts to 0, so it fails as well. "1e6" passes as 1000000.
        if (value != (int) value) {
            throw new IllegalArgumentException("not a whole number: " + text);
        }
        return (int) value;
    }

    /** @return the Controller's project, if its schema config is loaded */
    static Project loadedProject() throws ActionRunPreconditionException {
        Project project = Controller.getInstance().getProject();
        if (!project.isSchemaConfigLoaded()) {
            throw new ActionRunPreconditionException("No schema config loaded: use load first");
        }
        return project;
    }

    static Table table(Project project, String name) throws ActionRunPreconditionException {
        Table table = project.getTable(name);
        if (table == null) {
            throw new ActionRunPreconditionException("Unknown table: " + name);
        }
        return table;
    }

    static Field field(Table table, String name) throws ActionRunPreconditionException {
        Field field = table.getField(name);
        if (field == null) {
            throw new ActionRunPreconditionException("Unknown field: " + table.getName() + "." + name);
        }
        return field;
    }

    /** Initializes the project (single-threaded) if it isn't yet, so that its generators can run. */
    static void initialize(Project project) throws ConfigurationException, XmlException {
        if (!project.isInitialized()) {
            // initRootProject works on the data generator's project, so the argument should be the
            // Controller's current project.
            Controller.getInstance().getDataGenerator().initRootProject();
        }
    }

    /** Generates the value of the field for the row into the DTO. */
    static FieldValueDTO value(Field field, long row, GenerationContext gc, FieldValueDTO dto) {
        // The row number is passed as both row values. Each call overwrites the context, so one
        // context can serve call after call.
        gc.setRowIDinfo(row, row, 0);
        // The DTO is filled in place and returned. A caller that reuses it resets it before each
        // call.
        field.getGenerator().getNextValue(row, 0, gc, dto);
        return dto;
    }

    /** Adds every reference in the tree below the element to the list. */
    static List<ReferenceIMPL> references(Element<?> element, List<ReferenceIMPL> found) {
        // A null element leaves the list unchanged. The walk is depth-first, and each reference is
        // added before the references below it.
        if (element != null) {
            for (Element<?> child : element.getChildren()) {
                if (child instanceof ReferenceIMPL) {
                    found.add((ReferenceIMPL) child);
                }
                references(child, found);
            }
        }
        return found;
    }

    /** @return reftable.reffield, resolved once the references are, else as configured */
    static String target(ReferenceIMPL ref) {
        // Each part falls back on its own, so a resolved table can be shown together with a field
        // name as configured.
        return (ref.getRefTable() != null ? ref.getRefTable().getName() : ref.getRefTableName()) + "."
                + (ref.getRefField() != null ? ref.getRefField().getName() : ref.getRefFieldName());
    }

    /** Writes the text to the file given as tokens[1], else to the console. */
    static void print(String[] tokens, CharSequence text) throws IOException {
        // tokens[1] is taken as the output path. Files.writeString writes UTF-8 and replaces an
        // existing file.
        if (tokens.length > 1) {
            Files.writeString(Paths.get(tokens[1]), text);
            System.out.println("Written to " + tokens[1]);
        } else {
            System.out.print(text);
        }
    }
}
