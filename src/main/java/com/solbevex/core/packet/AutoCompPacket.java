package com.solbevex.core.packet;

import com.solbevex.core.db.LiteralPreparer;

import java.util.Map;

/**
 * Encapsulates the information required to run a dynamic (auto-completing) list in the GUI. This packet represents the
 * results of running a dynamic query, along with the information required to save the result set in the options profile
 * of the currently logged-in user.
 * 
 */
public class AutoCompPacket extends BasePacket {

	/**
	 * These constants are for the rowLimiterSwitch field below.
	 */
	public static final int RETURN_ALL_ROWS = 0;
	public static final int RETURN_SUBSET = 1;

	protected String sql;
	protected ValidationContextPacket cp;
	protected String compName;
	protected String cullText;
	protected boolean useProfile;
	protected Integer validationID;
	/**
	 * Holds RETURN_ALL_ROWS or RETURN_SUBSET; startingRow and maxRows describe the subset.
	 */
	protected int rowLimiterSwitch;
	/**
	 * Null until setLiteralPreparer is called.
	 */
	protected LiteralPreparer literalPreparer = null;
	protected int startingRow;
	protected int maxRows;
	/**
	 * Stored as given; the constructor neither copies nor checks it, so null is accepted.
	 */
	protected Map filterFieldMap;

	/**
	 * Constructs an AutoCompPacket with the required information to run a dynamic list.
	 * 
	 * @param sql
	 *            The sql that is to be run.
	 * @param cp
	 *            The ValidationContextPacket used to create the sql. A validationContextPacket can be obtained from a
	 *            TGRequest.
	 * @param compName
	 *            If the sql came from a validation, this should be the component name of the target field (of a field
	 *            attribute, if this is a link field), or null otherwise.
	 * @param cullText
	 *            The current value of the text field connected to this dynamic list.
	 * @param useProfile
	 *            If the user's profile should be updated with the results of running the dynamic list.
	 * @param validationID
	 *            If this autocomp is from a validation, this should be the validation ID.
	 * @param rowLimiterSwitch
	 *            either RETURN_ALL_ROWS or RETURN_SUBSET
	 * @param startingRow
	 *            The row index of the first row being fetched.
	 * @param maxRows
	 *            the maximum number of rows to fetch.
	 * @see com.solbevex.core.packet.AutoCompPacket#RETURN_ALL_ROWS
	 * @see com.solbevex.core.packet.AutoCompPacket#RETURN_SUBSET
	 */
	public AutoCompPacket(String sql, ValidationContextPacket cp, String compName, String cullText, boolean useProfile,
			Integer validationID, int rowLimiterSwitch, int startingRow, int maxRows, Map filterFieldMap) {
		// All arguments are stored unchecked; null sql, cp or cullText are accepted here.
		this.sql = sql;
		this.cp = cp;
		this.compName = compName;
		this.cullText = cullText;
		this.useProfile = useProfile;
		this.validationID = validationID;
		this.rowLimiterSwitch = rowLimiterSwitch;
		this.startingRow = startingRow;
		this.maxRows = maxRows;
		this.filterFieldMap = filterFieldMap;
	}

	/**
	 * Returns the stored SQL.
	 * 
	 * @return SQL.
	 */
	public String getSql() {
		return this.sql;
	}

	/**
	 * Returns the stored ValidationContextPacket.
	 * 
	 * @return ValidationContextPacket.
	 */
	public ValidationContextPacket getValidationContextPacket() {
		return this.cp;
	}

	/**
	 * Returns the stored component name.
	 * 
	 * @return The component name.
	 */
	public String getComponentName() {
		return this.compName;
	}

	/**
	 * Returns the stored current value.
	 * 
	 * @return The current value.
	 */
	public String getCullText() {
		return this.cullText;
	}

	/**
	 * Returns useProfile field.
	 * 
	 * @return useProfile.
	 */
	public boolean getUseProfile() {
		return this.useProfile;
	}

	/**
	 * Returns the stored validation ID.
	 * 
	 * @return The validation ID.
	 */
	public Integer getValidationID() {
		return this.validationID;
	}

	/**
	 * Returns the row limiter switch valiue.
	 * 
	 * @return the row limiter switch value.
	 */
	public int getRowLimiterSwitch() {
		return this.rowLimiterSwitch;
	}

	/**
	 * Sets the stored current value.
	 * 
	 * @param s
	 *            The current value as a String.
	 */
	public void setCullText(String s) {
		this.cullText = s;
	}

	/**
	 * Sets the value of the row limiter switch.
	 * 
	 * @param rlswitch
	 *            either RETURN_ALL_ROWS or RETURN_SUBSET
	 * @see com.solbevex.core.packet.AutoCompPacket#RETURN_ALL_ROWS
	 * @see com.solbevex.core.packet.AutoCompPacket#RETURN_SUBSET
	 */
	public void setRowLimiterSwitch(int rlswitch) {
		this.rowLimiterSwitch = rlswitch;
	}

	/**
	 * Sets the LiteralPreparer on this packet. The LiteralPreparer is used to build the SQL statement for an autocomp
	 * when the SQL statement holds the sql statement for an AutoComp lookup.
	 * 
	 * @param lp
	 *            The LiteralPreparer that was used to build the SQL statement for an AutoComp lookup.
	 */
	public void setLiteralPreparer(LiteralPreparer lp) {
		this.literalPreparer = lp;
	}

	/**
	 * Gets the LiteralPreparer object from this packet. The LiteralPreparer is used to build the SQL statement for an
	 * autocomp.
	 * 
	 * @return A LiteralPreparer object representing the preparer that was used to begin building the SQL statement for
	 *         an AutoComp lookup. May return null if it was not set.
	 */
	public LiteralPreparer getLiteralPreparer() {
		return this.literalPreparer;
	}

	/**
	 * No range check; the value is kept as passed.
	 */
	public void setMaxRows(int newMax) {
		this.maxRows = newMax;
	}

	public int getMaxRows() {
		return this.maxRows;
	}

	public void setStartingRow(int newStartingRow) {
		this.startingRow = newStartingRow;
	}

	public int getStartingRow() {
		return this.startingRow;
	}

	public Map getFilterFieldMap() {
		return filterFieldMap;
	}

	public void setFilterFieldMap(Map filterFieldMap) {
		this.filterFieldMap = filterFieldMap;
	}

}
