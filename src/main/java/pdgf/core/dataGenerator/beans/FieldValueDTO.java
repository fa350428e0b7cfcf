package pdgf.core.dataGenerator.beans;

import pdgf.core.dbSchema.Field;
import pdgf.util.StaticHelper;

/**
 * The Class FieldValueDTO.
 */
public final class FieldValueDTO implements Cloneable {

	// the actual content of field
	/** The value. */
	public Object value = null;

	// number representation of content should the direct representation not be
	// a number or a null string.
	// Used in calculations
	/** The plain value. */
	public Object plainValue = null;

	// physicalSize
	/** The field size. */
	public long fieldSize;

	// SQL data type of field
	/** The type. */
	private int type;

	// the field for which this object holds data
	/** The field. */
	private Field field = null;

	// update id of update this tuple is in
	/** The update idupdate. */
	private int updateIDUpdate = 0;
	
	// last update for which this field was changed
	/** The update idfield. */
	private int updateIDField = 0;

	/** The Constant nullString. */
	public static final String nullString =
			"" + StaticHelper.d("") + "";
	
	/**
	 * Instantiates a new field value DTO.
	 */
	public FieldValueDTO() {
		
	}

	/**
	 * Instantiates a new field value DTO.
	 *
	 * @param type
	 *            the type
	 * @param field
	 *            the field
	 */
	public FieldValueDTO(int type, Field field) {
		this.type = type;
		this.field = field;
		fieldSize = field.getSize();
	}
	
	/**
	 * Gets the SQL type.
	 *
	 * @return the SQL type
	 */
	public int getSQLType() {
		return type;
	}

	/**
	 * Sets the SQL type.
	 *
	 * @param type
	 *            the new SQL type
	 */
	public void setSQLType(int type) {
		this.type = type;
	}

	/**
	 * Gets the field.
	 *
	 * @return the field
	 */
	public Field getField() {
		return field;
	}

	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Sets the value.
	 *
	 * @param value
	 *            the new value
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * Sets the plain value.
	 *
	 * @param plainValue
	 *            the new plain value
	 */
	public void setPlainValue(Object plainValue) {
		this.plainValue = plainValue;
	}

	/**
	 * Gets the plain value.
	 *
	 * @return the plain value
	 */
	public Object getPlainValue() {
		return plainValue;
	}

	/**
	 * Sets the both values.
	 *
	 * @param value
	 *            the new both values
	 */
	public void setBothValues(Object value) {
		this.value = value;
		this.plainValue = value;
	}
	
	/**
	 * Sets the both values.
	 *
	 * @param value
	 *            the value
	 * @param plainValue
	 *            the plain value
	 */
	public void setBothValues(Object value, Object plainValue) {
		this.value = value;
		this.plainValue = plainValue;
	}

	/**
	 * Sets the values.
	 *
	 * @param fvDTO
	 *            the new values
	 */
	public void setValues(FieldValueDTO fvDTO) {
		value = fvDTO.value;
		plainValue = fvDTO.plainValue;
	}

	/**
	 * Sets both the last Update ID and the Update ID for which field change
	 * information is stored.
	 * 
	 * @param updateIDUpdate
	 *            the new update info
	 * @param updateIDField
	 *            the update ID for which field value change information is
	 *            stored.
	 */
	public void setUpdateInfo(int updateIDUpdate, int updateIDField) {
		this.updateIDUpdate = updateIDUpdate;
		this.updateIDField = updateIDField;
	}

	/**
	 * Sets the update id update.
	 *
	 * @param updateIDUpdate
	 *            the new update id update
	 */
	public void setUpdateIDUpdate(int updateIDUpdate) {
		this.updateIDUpdate = updateIDUpdate;

	}

	/**
	 * Gets the update id update.
	 *
	 * @return the update id update
	 */
	public int getUpdateIDUpdate() {
		return updateIDUpdate;
	}

	/**
	 * Sets the update id field.
	 *
	 * @param updateIDField
	 *            the new update id field
	 */
	public void setUpdateIDField(int updateIDField) {
		this.updateIDField = updateIDField;
	}

	/**
	 * Gets the update id field.
	 *
	 * @return the update id field
	 */
	public int getUpdateIDField() {
		return updateIDField;
	}

	/**
	 * Changed this update.
	 *
	 * @return true, if successful
	 */
	public boolean changedThisUpdate() {
		return updateIDField == updateIDUpdate;
	}

	/**
	 * Gets the long value.
	 *
	 * @return the long value
	 */
	public long getLongValue() {
		if (plainValue != null) {
			return getLongValue(plainValue);
		}
		return getLongValue(value);
	}

	/**
	 * Gets the long value.
	 *
	 * @param plainValue
	 *            the plain value
	 * @return the long value
	 */
	private static long getLongValue(Object plainValue) {
		if (plainValue instanceof Number) {
			return ((Number) plainValue).longValue();
		}
		throw new NumberFormatException(
				"" + StaticHelper.d("") + "" + plainValue);
	}

	/**
	 * Gets the int value.
	 *
	 * @return the int value
	 */
	public int getIntValue() {
		if (plainValue != null) {
			return getIntValue(plainValue);
		}
		return getIntValue(value);
	}

	/**
	 * Gets the int value.
	 *
	 * @param plainValue
	 *            the plain value
	 * @return the int value
	 */
	private static int getIntValue(Object plainValue) {
		if (plainValue instanceof Number) {
			return ((Number) plainValue).intValue();
		}
		throw new NumberFormatException(
				"" + StaticHelper.d("") + "" + plainValue);
	}

	/**
	 * Gets the double value.
	 *
	 * @return the double value
	 */
	public double getDoubleValue() {
		if (plainValue != null) {
			return getDoubleValue(plainValue);
		} 
		return getDoubleValue(value);
	}

	/**
	 * Gets the double value.
	 *
	 * @param plainValue
	 *            the plain value
	 * @return the double value
	 */
	private static double getDoubleValue(Object plainValue) {
		if (plainValue instanceof Number) {
			return ((Number) plainValue).doubleValue();
		}
		throw new NumberFormatException(
				"" + StaticHelper.d("") + "" + plainValue);
	}

	/**
	 * Sets value and plain value to null.
	 */
	public void reset() {
		value = null;
		plainValue = null;
	}

	/**
	 * Clone.
	 *
	 * @return the field value DTO
	 * @throws CloneNotSupportedException
	 *             the clone not supported exception
	 */
	public FieldValueDTO clone() throws CloneNotSupportedException {
		return (FieldValueDTO) super.clone();
	}

	/**
	 * Returns the result of value.toString(), or nullString if value is null.
	 * 
	 * @return the string
	 */
	public String toString() {
		if (value == null) {
			return nullString;
		}
		return value.toString();
	}
}
