package pdgf.core.dbSchema;

import java.sql.Types;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

import pdgf.common.NumberUtils;
import pdgf.common.util.xml.XmlException;
import pdgf.core.dataGenerator.beans.FieldValueDTO;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.core.parser.AbstractParser;
import pdgf.core.parser.BooleanParser;
import pdgf.core.parser.DoubleParser;
import pdgf.core.parser.GeneratorNodeParser;
import pdgf.core.parser.LongParser;
import pdgf.plugin.Generator;
import pdgf.util.Constants;
import pdgf.util.StaticHelper;

/**
 * 
 * The Class Field carries all the information for a column (aka field) of a
 * table.
 * 
 */
public  class Field extends Element<Table> implements Cloneable {

	// some constants to unify parser String between subclasses
	public static final String NODE_PARSER_field_desc = "" + StaticHelper.d("");

	private static final Logger log = Logger.getLogger(Field.class);
	public static final String Node_PARSER_field = "" + StaticHelper.d("");

	public static final String ATTR_PARSER_null = "" + StaticHelper.d("");

	public static final String ATTR_PARSER_unique = "" + StaticHelper.d("");

	public static final String ATTR_PARSER_primary = "" + StaticHelper.d("");

	public static final String ATTR_PARSER_size = "" + StaticHelper.d("");

	public static final String ATTR_PARSER_type = "" + StaticHelper.d("");

	private static final String NODE_PARSER_updatePercentage = "" + StaticHelper.d("");

	public static final String NODE_PARSER_updatePercentage_desc = "" + StaticHelper.d("");

	public static final String ATTR_PARSER_size_DESC = "" + StaticHelper.d("");

	public static final String ATTR_PARSER_unique_desc = "" + StaticHelper.d("");

	public static final String ATTR_PARSER_type_desc = "" + StaticHelper.d("");

	public static final String ATTR_PARSER_primary_desc = "" + StaticHelper.d("");

	public static final String ATTR_PARSER_null_desc = "" + StaticHelper.d("");

	private int fieldID;
	private int parentTableID;

	// stays private. direct value access is not possible. getters are safe.
	// setters are not.
	private String type; // native type
	private int typeAsInt; // type as java.sql type
	private boolean unique = false;
	private boolean primary = false;
	private boolean nullable = false;
	private Generator generator;
	private double updatePercentage = Constants.DEFAULT_FIELD_UPDATE_PERCENTAGE;

	private int hashCode;

	private int size;

	public Field(String type, int size) throws ConfigurationException {
		this(null);

		Integer sqlType = StaticHelper.getSQLType(type);
		if (sqlType == null) {
			try {
				error("" + StaticHelper.d("") + "" + type + "" + StaticHelper.d("") + "");
			} catch (XmlException e) {
				throw new ConfigurationException(e);
			}
		} else {
			this.typeAsInt = sqlType;
			this.type = type;
		}

		this.size = size;
	}

	public Field() throws ConfigurationException {
		this(null);
	}

	public Field(Table t) throws ConfigurationException {
		super(Field.Node_PARSER_field, Field.NODE_PARSER_field_desc, t);
	}

	@Override
	public void initStage2_NodeRelations() throws XmlException, ConfigurationException {
		// initialize parent relationship:
		super.initStage2_NodeRelations();
		parentTableID = getParent().getTableID();
		hashCode = NumberUtils.pack((short) parentTableID, (short) fieldID);
	}

	@Override
	public void initStage7_SuperclassInitialize(int workers) throws ConfigurationException, XmlException {
		// negative sizes are reset to 0
		if (this.getSize() < 0) {
			this.size = 0;
		}

		if (primary && nullable && !Constants.PRIMARY_KEY_CAN_BE_NULL) {
			throw new XmlException(this.getNodeInfo() + "" + StaticHelper.d("") + "" + Field.ATTR_PARSER_primary + ""
					+ StaticHelper.d("") + "" + Field.ATTR_PARSER_null + "" + StaticHelper.d("") + "");
		}
	}

	public int getSize() {
		return this.size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public void initialize(int workers) throws ConfigurationException, XmlException {

	}

	@Override
	public Long getSeed() {
		if (seed == null) {
			return getProject().getSeedingStrategy().getFieldSeed(fieldID, parentTableID);
		} else {
			return seed;
		}
	}

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * Gets the type ID.
	 * 
	 * @return SQL-type ID
	 */
	public int getTypeID() {
		return typeAsInt;
	}

	/**
	 * Checks if this {@link Field} is unique.
	 * 
	 * @return true, if is unique
	 */
	public boolean isUnique() {
		return unique;
	}

	/**
	 * Sets the unique.
	 * 
	 * @param unique
	 *            the new unique
	 */
	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	/**
	 * Checks if the {@link Field} is primary.
	 * 
	 * @return true, if is primary
	 */
	public boolean isPrimary() {
		return primary;
	}

	/**
	 * Sets the primary.
	 * 
	 * @param primary
	 *            the new primary
	 */
	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public double getUpdatePercentage() {
		return this.updatePercentage;
	}

	public FieldValueDTO getNewFieldValueDTO() {
		return new FieldValueDTO(typeAsInt, this);
	}

	public void setisNullable(boolean v) {
		this.nullable = v;
	}

	public boolean isNullable() {
		return this.nullable;
	}

	public void setFieldID(int fieldID) {
		this.fieldID = fieldID;
	}

	public int getFieldID() {
		return fieldID;
	}

	public int getParentTableID() {
		return this.parentTableID;
	}

	public void setUpdatePct(double updatePercentage) {
		this.updatePercentage = updatePercentage;

	}

	public Generator getGenerator() {
		return this.generator;
	}

	@Override
	public int hashCode() {
		return hashCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Field) {
			Field f = (Field) obj;
			return (f.parentTableID == parentTableID) && (f.fieldID == fieldID);
		}
		return false;
	}

	@Override
	protected void initStage0_configParsers_() throws ConfigurationException {
		getNodeParser("").setRequired(false).setUsed(true);

		// the seed node is optional
		getNodeParser("seed").setRequired(false).setUsed(true);
		addAttrParser(new TypeNodeParser(true, true, this));
		addAttrParser(new BooleanParser(false, true, Field.ATTR_PARSER_primary, Field.ATTR_PARSER_primary_desc, this) {
			@Override
			public void retrieveParsedValues(boolean theParsedValue) throws XmlException, ConfigurationException {
				primary = theParsedValue;
			}

		});

		addAttrParser(new BooleanParser(false, true, Field.ATTR_PARSER_null, Field.ATTR_PARSER_null_desc, this) {
			@Override
			public void retrieveParsedValues(boolean theParsedValue) throws XmlException, ConfigurationException {
				nullable = theParsedValue;
			}
		});
		addAttrParser(new BooleanParser(false, true, Field.ATTR_PARSER_unique, Field.ATTR_PARSER_unique_desc, this) {
			@Override
			public void retrieveParsedValues(boolean theParsedValue) throws XmlException, ConfigurationException {
				unique = theParsedValue;
			}
		});
		addAttrParser(new LongParser(0, Integer.MAX_VALUE, false, true, Field.ATTR_PARSER_size, Field.ATTR_PARSER_size_DESC, this) {
			@Override
			public void retrieveParsedValues(long theParsedValue) throws XmlException, ConfigurationException {
				setSize((int)theParsedValue);
			}
		});

		addAttrParser(new DoubleParser(0.0, 100.0, false, true, Field.NODE_PARSER_updatePercentage, Field.NODE_PARSER_updatePercentage_desc,
				this) {
			@Override
			public void retrieveParsedValues(double value) throws XmlException, ConfigurationException {
				updatePercentage = value;
				if (!(updatePercentage <= 100 && updatePercentage >= 0)) {
					error("" + Field.NODE_PARSER_updatePercentage + "" + StaticHelper.d("") + "" + updatePercentage + "" + StaticHelper.d("") + "");
				}
			}
		});

		addNodeParser(new GeneratorNodeParser<Field>(1, 1, true, this) {
			@Override
			public void retrieveGenerators(Generator[] array) throws XmlException {

				if (array == null || array.length > 1) {
					this.error("" + StaticHelper.d("") + ""
							+ "gen" + "" + StaticHelper.d("") + "");
				}
				generator = array[0];
			}
		});

	}

	private class TypeNodeParser extends AbstractParser<Field> {

		public TypeNodeParser(boolean required, boolean used, Field parent) throws ConfigurationException {
			super(required, used, Field.ATTR_PARSER_type, parent, Field.ATTR_PARSER_type_desc);
		}

		@Override
		protected void parse(Node node) throws XmlException {
			String nodeText = null;
			if (node == null || (nodeText = node.getTextContent()) == null || nodeText.isEmpty()) {
				this.error(node,
						"" + StaticHelper.d("") + "" + this.getName() + "" + StaticHelper.d("") + "" + this.getName() + "" + StaticHelper.d("") + "");
			} else {

				type = nodeText;
				Integer sqlType = StaticHelper.getSQLType(type);
				if (sqlType == null) {
					error(node,
							"" + StaticHelper.d("") + "" + type + "" + StaticHelper.d("") + "");
				} else {
					typeAsInt = sqlType;
				}
			}
		}

		@Override
		public List<AllowedValue> getAllowedValues() {
			java.lang.reflect.Field[] fields = Types.class.getFields();
			java.lang.reflect.Field firstfield = null;
			try {
				firstfield = Types.class.getField("" + StaticHelper.d("") + "");
			} catch (NoSuchFieldException e) {
			} catch (SecurityException e) {
			}
			int pos = 0;
			String[] result = new String[fields.length];
			if (firstfield != null) {
				result[pos++] = firstfield.getName();
			}
			for (java.lang.reflect.Field field : fields) {
				if (firstfield == null || !field.getName().equals(firstfield.getName())) {
					result[pos++] = field.getName();
				}
			}

			return AllowedValue.createWithoutDescription(result);
		}
	};

}
