package pdgf.core.dataGenerator.beans;

import java.util.Arrays;

import org.apache.log4j.Logger;

import pdgf.core.dataGenerator.UpdateBlackBox;
import pdgf.util.Constants;
import pdgf.util.StaticHelper;

/**
 * The Class Update represents a single Update Instance. 
 */
public class Update {

	/** The log. */
	private static final Logger log = Logger.getLogger(Update.class);
	
	/** The id. */
	private long id;
	
	/** The update id. */
	private int updateID;
	
	/** The action. */
	private UpdateBlackBox.ACTION action;
	
	/** The in update row id. */
	private long inUpdateRowID;
	
	/** The rows till last update. */
	private long rowsTillLastUpdate;
	
	/** The rows this update. */
	private long rowsThisUpdate;
	
	/** The table id. */
	private int tableID;
	
	/** The cached field update i ds. */
	private int[] cachedFieldUpdateIDs;
	
	/** The update bb. */
	private UpdateBlackBox updateBB;
	
	/** The is last update. */
	private boolean isLastUpdate = false;

	/**
	 * Index from which the actual ID of this update is looked up in the
	 * update black box; negative if not set.
	 */
	private long idx = Integer.MIN_VALUE;

	/** The initializer. */
	protected UpdateInitializer initializer;

	/**
	 * Instantiates a new update.
	 *
	 * @param isLastUpdate the is last update
	 */
	public Update(boolean isLastUpdate) {
		this.isLastUpdate = isLastUpdate;
	}

	/**
	 * Instantiates a new update.
	 *
	 * @param u the u
	 */
	public Update(Update u) {
		id = u.id;
		action = u.action;
		updateID = u.updateID;
		inUpdateRowID = u.inUpdateRowID;
		cachedFieldUpdateIDs = u.cachedFieldUpdateIDs;
		updateBB = u.updateBB;
		isLastUpdate = u.isLastUpdate;
		rowsThisUpdate = u.rowsThisUpdate;
		tableID = u.tableID;
		rowsTillLastUpdate = u.rowsTillLastUpdate;
		idx = u.idx;
		initializer = u.initializer;
	}
	
	/**
	 * Instantiates a new update.
	 *
	 * @param action the action
	 * @param updateID the update id
	 * @param inUpdateRowID the in update row id
	 * @param rowsThisUpdate the rows this update
	 * @param rowsTillLastUpdate the rows till last update
	 * @param tableID the table id
	 * @param updateBlackBox the update black box
	 * @param idx the idx
	 */
	public Update (UpdateBlackBox.ACTION action, int updateID, long inUpdateRowID, 
			long rowsThisUpdate, long rowsTillLastUpdate, int tableID, UpdateBlackBox updateBlackBox, long idx) {
		this.idx = idx;
		id = Integer.MIN_VALUE;
		this.action = action;
		this.updateID = updateID;
		this.inUpdateRowID = inUpdateRowID;
		this.updateBB = updateBlackBox;
		this.tableID = tableID;
		this.rowsTillLastUpdate = rowsTillLastUpdate;
		this.rowsThisUpdate = rowsThisUpdate;
		if(Constants.VALIDATE_MODE){
			initializeIDFromIndex(updateBlackBox);
		}
	}

	/**
	 * Instantiates a new update.
	 *
	 * @param id the id
	 * @param action the action
	 * @param updateID the update id
	 * @param inUpdateRowID the in update row ID
	 * @param rowsThisUpdate the rows this update
	 * @param rowsTillLastUpdate the rows till last update
	 * @param tableID the table id
	 * @param updateBlackBox the update black box
	 */
	public Update(long id, UpdateBlackBox.ACTION action, int updateID, long inUpdateRowID, 
			long rowsThisUpdate, long rowsTillLastUpdate, int tableID,
			UpdateBlackBox updateBlackBox) {
		this.id = id;
		this.action = action;
		this.updateID = updateID;
		this.inUpdateRowID = inUpdateRowID;
		this.updateBB = updateBlackBox;
		this.tableID = tableID;
		this.rowsTillLastUpdate = rowsTillLastUpdate;
		this.rowsThisUpdate = rowsThisUpdate;
	}

	/**
	 * Initializes this update
	 * 
	 * @param ubb
	 */
	public void initialize(UpdateBlackBox ubb) {
		if (initializer == null) {
			runDefaultInitializer(ubb);
		} else {
			initializer.initialize(this, ubb);
		}
		if(Constants.VALIDATE_MODE){
			validate(ubb);
		}
	}

	/**
	 * Validate.
	 *
	 * @param ubb the ubb
	 */
	private void validate(UpdateBlackBox ubb) {
		UpdateBlackBox.ACTION verify = ubb.isAction(
				getId(), getUpdateID());
		if (getAction() != verify) {
			log.warn("" + StaticHelper.d("") + "" 
					+ verify + "" + StaticHelper.d("") + "" + this);
		}
		switch (getAction()) {
		case ACTION_NEW:
			if (!ubb.isNew(getId(), getUpdateID())) {
				throw new IllegalArgumentException(
						"" + StaticHelper.d("") + "" + getId()
								+ "" + StaticHelper.d("") + "" + verify
								+ "" + StaticHelper.d("") + "" + ubb.getNewInWhichUpdateID(getId())
								+ "" + StaticHelper.d("") + "" + this);
			}
			break;
		case ACTION_CHANGE:
			if (!ubb.isChanged(getId(), getUpdateID())) {
				throw new IllegalArgumentException(
						"" + StaticHelper.d("") + "" + getId()
								+ "" + StaticHelper.d("") + "" + verify
								+ "" + StaticHelper.d("") + "" + this);
			}
			break;
		case ACTION_DELETE:
			if (!ubb.isDeleted(getId(), getUpdateID())) {
				throw new IllegalArgumentException(
						"" + StaticHelper.d("") + "" + getId()
								+ "" + StaticHelper.d("") + "" + verify
								+ "" + StaticHelper.d("") + "" + ubb.getLastAction(getId(), ubb.getLastUpdateID())
								+ "" + StaticHelper.d("") + "" + this);
			}
			break;
		default:
			throw new IllegalArgumentException(
					"" + StaticHelper.d("") + ""
							+ getAction());
		}
	}

	/**
	 * Checks if is last update.
	 *
	 * @return true, if is last update
	 */
	public boolean isLastUpdate() {
		return isLastUpdate;
	}

	/**
	 * Gets the action.
	 *
	 * @return the action
	 */
	public UpdateBlackBox.ACTION getAction() {
		return action;
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * Sets the id.
	 *
	 * @param id
	 *            the new id
	 */
	public void setID(long id) {
		this.id = id;
	}

	/**
	 * Gets the update black box.
	 *
	 * @return the update black box
	 */
	public UpdateBlackBox getUpdateBlackBox() {
		return updateBB;
	}

	/**
	 * Gets the field update id.
	 *
	 * @param fieldID
	 *            the field id
	 * @return the field update id
	 */
	public int getFieldUpdateID(int fieldID) {
		if (cachedFieldUpdateIDs == null) {
			return updateBB.getUpdateIDofLastFieldChange(action, id, updateID,
					fieldID);
		}
		return cachedFieldUpdateIDs[fieldID];
	}

	/**
	 * Gets the field update i ds.
	 *
	 * @return the field update i ds
	 */
	public int[] getFieldUpdateIDs() {
		return cachedFieldUpdateIDs;
	}

	/**
	 * Gets the highest row id last update.
	 *
	 * @return the highest row id last update
	 */
	public long getHighestRowIDLastUpdate() {
		if (Constants.VALIDATE_MODE) {
			if (rowsTillLastUpdate < 0) {
				throw new IllegalAccessError(
						"" + StaticHelper.d("") + ""
								+ rowsTillLastUpdate);
			}
		}
		return rowsTillLastUpdate;
	}

	/**
	 * Gets the global row id.
	 *
	 * @return the global row id
	 */
	public long getGlobalRowID() {
		if (rowsTillLastUpdate < 0) {
			return inUpdateRowID;
		} else {
			return inUpdateRowID + rowsTillLastUpdate + 1;
		}
	}

	/**
	 * Sets the in update row id.
	 *
	 * @param rowID
	 *            the new in update row id
	 */
	public void setInUpdateRowID(long rowID) {
		inUpdateRowID = rowID;
	}

	/**
	 * Gets the in update row id.
	 *
	 * @return the in update row id
	 */
	public long getInUpdateRowID() {
		if (inUpdateRowID == Integer.MIN_VALUE) {
			inUpdateRowID = updateBB.getRowID(id, updateID, action);
		}
		return inUpdateRowID;
	}

	/**
	 * Sets the rows this update.
	 *
	 * @param rowsThisUpdate
	 *            the new rows this update
	 */
	public void setRowsThisUpdate(long rowsThisUpdate) {
		this.rowsThisUpdate = rowsThisUpdate;
	}

	/**
	 * Gets the rows this update.
	 *
	 * @return the rows this update
	 */
	public long getRowsThisUpdate() {
		return rowsThisUpdate;
	}

	/**
	 * Sets the update id.
	 *
	 * @param updateID the new update id
	 */
	public void setUpdateID(int updateID) {
		this.updateID = updateID;
	}

	/**
	 * Gets the update id.
	 *
	 * @return the update id
	 */
	public int getUpdateID() {
		return updateID;
	}

	/**
	 * Gets the table id.
	 *
	 * @return the table id
	 */
	public int getTableID() {
		return tableID;
	}

	/**
	 * Sets the update initializer.
	 *
	 * @param ui the new update initializer
	 */
	public void setUpdateInitializer(UpdateInitializer ui) {
		initializer = ui;
	}

	/**
	 * Gets the IDX.
	 *
	 * @return the index used to look up the ID of this update
	 */
	public long getIDX() {
		if (idx < 0) {
			throw new IllegalAccessError("" + StaticHelper.d("") + "");
		}
		return idx;
	}
	
	/**
	 * To string.
	 *
	 * @return the java.lang. string
	 */
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(getClass().getSimpleName());
		buf.append("" + StaticHelper.d("") + "");
		if (isLastUpdate()) {
			buf.append("" + StaticHelper.d("") + "");
		}
		buf.append("" + StaticHelper.d("") + "");
		buf.append(id);
		buf.append("" + StaticHelper.d("") + "");
		buf.append(updateID);
		buf.append("" + StaticHelper.d("") + "");
		buf.append(action);
		buf.append("" + StaticHelper.d("") + "");
		buf.append(inUpdateRowID);
		buf.append("" + StaticHelper.d("") + "");
		buf.append(getGlobalRowID());
		buf.append("" + StaticHelper.d("") + "");
		buf.append(rowsTillLastUpdate);
		buf.append("" + StaticHelper.d("") + "");
		buf.append(getRowsThisUpdate());
		buf.append("" + StaticHelper.d("") + "");
		buf.append(updateBB == null ? "" + StaticHelper.d("") + "" : updateBB.getTable().getName());
		buf.append("" + StaticHelper.d("") + "");
		buf.append(updateBB == null ? "" + StaticHelper.d("") + "" : 
			(updateID > 0 ? updateBB.getMaxID(updateID-1) : "" + StaticHelper.d("") + ""));
		buf.append("" + StaticHelper.d("") + "");
		if(cachedFieldUpdateIDs != null){
			buf.append(Arrays.toString(cachedFieldUpdateIDs));
		} else {
			buf.append("" + StaticHelper.d("") + "");
		}
		return buf.append("" + StaticHelper.d("") + "").toString();
	}

	
	/**
	 * Update initializer.
	 */
	public interface UpdateInitializer {
		/**
		 * Initialize.
		 *
		 * @param u the u
		 * @param BlackBox the black box
		 */
		abstract void initialize(Update u, UpdateBlackBox BlackBox);
	}

	/**
	 * Returns if this update is already initialized.
	 *
	 * @return true, if is initialized
	 */
	public boolean isInitialized() {
		return cachedFieldUpdateIDs != null;
	}

	/**
	 * Default initialization: resolves the ID from the index if needed and
	 * caches the field update IDs of this update.
	 *
	 * @param ubb
	 *            the ubb
	 */
	public void runDefaultInitializer(UpdateBlackBox ubb) {
		if (isInitialized()) {
			throw new IllegalAccessError(
					"" + StaticHelper.d("") + "");
		}
		this.updateBB = ubb;

		initializeIDFromIndex(ubb);		
		cachedFieldUpdateIDs = ubb
				.getFieldUpdateIDs(
						action, id, updateID);
	}

	/**
	 * Replaces index value with actual ID
	 *
	 * @param updateBB the update BB
	 */
	private void initializeIDFromIndex(UpdateBlackBox updateBB) {
		if (id == Integer.MIN_VALUE) {
			switch (action) {
			case ACTION_NEW:
				id = updateBB.getNewID(updateID, idx);
				break;
			case ACTION_CHANGE:
				id = updateBB.getChangedID(updateID, idx);
				break;
			case ACTION_DELETE:
				id = updateBB.getDeletedID(updateID, idx);
				break;
			default:
				throw new IllegalArgumentException("" + StaticHelper.d("") + "" + action);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		 int hash = 7;
		 hash = 31 * hash + (int) (id ^ (id >>> 32));
		 hash = 31 * hash + updateID;
		 hash = hash ^ action.hashCode();
		 return hash;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// if reference is identical
		if (this == obj)
			return true;
		if(obj instanceof Update)
		{
			Update otherUpdate = (Update)obj;
			return this.id == otherUpdate.id && this.updateID == otherUpdate.updateID
					&& this.action == otherUpdate.action;
		}
		return false;
	}

	/**
	 * Equals.
	 *
	 * @param otherUpdate the other update
	 * @return true, if successful
	 */
	public boolean equals(Update otherUpdate) {
		if(otherUpdate == null){
			return false;
		}
		return this.id == otherUpdate.id && this.updateID == otherUpdate.updateID
				&& this.action == otherUpdate.action;
	}

	/**
	 * Equals.
	 *
	 * @param otherId the other id
	 * @param otherUpdateID the other update id
	 * @param refTableID the ref table id
	 * @return true, if successful
	 */
	public boolean equals(long otherId, int otherUpdateID, int refTableID) {
		return this.id == otherId && this.updateID == otherUpdateID && this.tableID == refTableID;
	}

	/**
	 * Checks if is new.
	 *
	 * @return true, if is new
	 */
	public boolean isNew() {
		return action == UpdateBlackBox.ACTION.ACTION_NEW;
	}

	/**
	 * Checks if is change.
	 *
	 * @return true, if is change
	 */
	public boolean isChange() {
		return action == UpdateBlackBox.ACTION.ACTION_CHANGE;
	}

	/**
	 * Checks if is delete.
	 *
	 * @return true, if is delete
	 */
	public boolean isDelete() {
		return action == UpdateBlackBox.ACTION.ACTION_DELETE;
	}

}
