package pdgf.core.dataGenerator.beans;

import pdgf.util.StaticHelper;

/**
 * Holds the field values of one generated row together with its row ID and
 * the update it belongs to.
 * 
 * @see FieldValueDTO
 */
public class RowDataDTO implements Cloneable {

	
	/** The field values. */
	public FieldValueDTO fieldValues[];
	
	/** The row. */
	public long row = 0;

	/** The update. */
	private Update update;

	/**
	 * Fw dto.
	 *
	 * @return the field values
	 */
	public FieldValueDTO[] fwDto() {
		return fieldValues;
	}

	/**
	 * Gets the field value.
	 *
	 * @param name
	 *            the name
	 * @return the field value
	 */
	public FieldValueDTO getFieldValue(String name) {

		for (FieldValueDTO f : fieldValues) {
			if (f.getField().getName().equals(name)) {
				return f;
			}
		}

		return null;
	}

	/**
	 * Sets the row.
	 *
	 * @param currentRowID
	 *            the new row
	 */
	public void setRow(long currentRowID) {
		this.row = currentRowID;
	}

	/**
	 * Gets the row.
	 *
	 * @return the row
	 */
	public long getRow() {
		return row;
	}

	/**
	 * Gets the field values list.
	 *
	 * @return the field values list
	 */
	public FieldValueDTO[] getFieldValuesList() {
		return fieldValues;
	}

	/**
	 * Clone.
	 *
	 * @return the row data DTO
	 * @throws CloneNotSupportedException
	 *             the clone not supported exception
	 */
	public RowDataDTO clone() throws CloneNotSupportedException {
		RowDataDTO clone = (RowDataDTO) super.clone();
		FieldValueDTO[] fieldClones = new FieldValueDTO[fieldValues.length];
		for (int i = 0; i < fieldClones.length; i++) {
			fieldClones[i] = fieldValues[i].clone();
		}
		clone.fieldValues = fieldClones;
		return clone;

	}

	/**
	 * Sets the.
	 *
	 * @param currentRowID
	 *            the row id
	 * @param fieldValues
	 *            the field values
	 */
	public void set(long currentRowID, FieldValueDTO[] fieldValues) {
		this.row = currentRowID;
		this.fieldValues = fieldValues;
	}
	
	/**
	 * Sets the.
	 *
	 * @param currentRowID the current row ID
	 * @param fieldValues the field values
	 * @param currentUpdate the current update
	 */
	public void set(long currentRowID, FieldValueDTO[] fieldValues, Update currentUpdate) {
		this.row = currentRowID;
		this.fieldValues = fieldValues;
		this.update = currentUpdate;
	}
	
	/**
	 * Sets the update.
	 *
	 * @param update the new update
	 */
	public void setUpdate(Update update) {
		this.update = update;
	}
	
	/**
	 * Gets the update.
	 *
	 * @return the update
	 */
	public Update getUpdate() {
		return update;
	}

	/**
	 * Sets row and update
	 *
	 * @param currentRowID the current row ID
	 * @param currentUpdate the current update
	 */
	public void set(long currentRowID, Update currentUpdate) {
		row = currentRowID;
		update = currentUpdate;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		return RowDataDTO.class.getSimpleName()
			+ "" + StaticHelper.d("") + ""
			+ row
			+ "" + StaticHelper.d("") + "" + update;
	}

	/**
	 * Resets row and update to unset values.
	 */
	public void reset() {
		row = Integer.MIN_VALUE;
		update = null;
	}
}
