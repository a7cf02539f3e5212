/*
 * Maps one result row onto four fields, three text columns and an integer total, through COL_INFO,
 * whose order matches the index constants. The constructors that take a ResultSet fill the fields
 * from it, and dumpAsText renders them as one line.
 */
package com.solbevex.dem.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Capsule holding the total effort of a category for a period.
 */

public class CPDCapsule extends BaseCapsule {
	public CPDCapsule(ResultSet rs, boolean fullRows) throws SQLException {
		this.setFields(rs, COL_INFO, fullRows);
	}

	public CPDCapsule() {
		capsuleFields = new Object[COL_INFO.length];
	}

	/**
	 * Same as the two-argument constructor with fullRows set to true.
	 */
	public CPDCapsule(ResultSet rs) throws SQLException {
		setFields(rs, COL_INFO, true);
	}

	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	protected void applyReturnPacketHook(ReturnPacket rp) {
	}

	public static final int PERIOD = 0;
	public static final int CATEGORY = 1;
	public static final int CATEGORY_CODE = 2;
	public static final int TOTAL_EFFORT = 3;

	public static ColumnInfo[] COL_INFO = {

	new ColumnInfo("PERIOD", Types.VARCHAR), new ColumnInfo("CATEGORY", Types.VARCHAR), new ColumnInfo(
			"CATEGORY_CODE", Types.VARCHAR), new ColumnInfo("TOTAL_EFFORT", Types.INTEGER) };

	/**
	 * Joins the four fields as NAME :value pairs separated by " -- ". TOTAL_EFFORT must hold an
	 * Integer because toString is called on it.
	 */
	public String dumpAsText() {
		String dt = "PERIOD :" + (String) getFieldAt(PERIOD);
		dt += " -- ";
		dt += "CATEGORY :" + (String) getFieldAt(CATEGORY);
		dt += " -- ";
		dt += "CATEGORY_CODE :" + (String) getFieldAt(CATEGORY_CODE);
		dt += " -- ";
		dt += "TOTAL_EFFORT :" + ((Integer) getFieldAt(TOTAL_EFFORT)).toString();
		return dt;
	}

}
