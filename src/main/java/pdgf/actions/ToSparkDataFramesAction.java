/*
 * Builds Scala text that declares a Spark StructType per table of the loaded project, with one
 * StructField per field giving its name, a Spark type mapped from its java.sql.Types code, and its
 * nullability. The text is collected in one buffer and passed with the tokens to
 * ActionSupport.print, so the optional file parameter reaches it there.
 */
package pdgf.actions;

import java.sql.Types;

import pdgf.core.dbSchema.Field;
import pdgf.core.dbSchema.Table;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class ToSparkDataFramesAction extends Action {

    public ToSparkDataFramesAction() {
        super("sparkdf", "sdf", "[file]", "writes a Spark StructType schema for each table", 0, 1, 0);
    }

    /**
     * Per table a Spark StructType as Scala text, from the field names, SQL types and nullability.
     */
    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        String nl = System.lineSeparator();
        StringBuilder sb = new StringBuilder();
        for (Table table : ActionSupport.loadedProject().getTables()) {
            // Each table starts with a comment line naming it, followed by its StructType
            // expression.
            sb.append("// table ").append(table.getName()).append(nl).append("StructType(Array(");
            Field[] fields = table.getFields();
            // The comma goes before every field but the first, so fields a and b give
            // StructField("a", …),⏎ StructField("b", …) with no trailing comma.
            for (int i = 0; i < fields.length; i++) {
                sb.append(i > 0 ? "," : "").append(nl).append("  StructField(\"").append(fields[i].getName())
                        .append("\", ").append(sparkType(fields[i].getTypeID())).append(", ")
                        .append(fields[i].isNullable()).append(')');
            }
            sb.append("))").append(nl);
        }
        ActionSupport.print(tokens, sb);
    }

    /** @return the Spark SQL type for a java.sql.Types code; text types and unknown codes give StringType */
    private static String sparkType(int sqlType) {
        switch (sqlType) {
        case Types.BOOLEAN:
        case Types.BIT:
            return "BooleanType";
        case Types.TINYINT:
            return "ByteType";
        case Types.SMALLINT:
            return "ShortType";
        case Types.INTEGER:
            return "IntegerType";
        case Types.BIGINT:
            return "LongType";
        case Types.REAL:
            return "FloatType";
        case Types.FLOAT:
        case Types.DOUBLE:
            return "DoubleType";
        case Types.NUMERIC:
        case Types.DECIMAL:
            // Precision 38 and scale 18 are fixed for every NUMERIC and DECIMAL field, because the
            // field's own precision is never read here.
            return "DecimalType(38, 18)";
        case Types.DATE:
            return "DateType";
        case Types.TIMESTAMP:
        case Types.TIMESTAMP_WITH_TIMEZONE:
            return "TimestampType";
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB:
            return "BinaryType";
        // Every other code, including text types such as VARCHAR, maps to StringType.
        default:
            return "StringType";
        }
    }
}
