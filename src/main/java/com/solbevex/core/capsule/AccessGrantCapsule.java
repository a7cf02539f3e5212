package com.solbevex.core.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AccessGrantCapsule extends BaseCapsule implements CLTableModelAccessible {

	/**
	 * Field indexes into the capsule array; they must match the order of COL_INFO.
	 */
	public static final int ACCESS_GRANT_ID = 0;
	public static final int ACCESS_GRANT_NAME = 1;

	public static final int CATEGORY = 2;
	public static final int DESCRIPTION = 3;

	/**
	 * columnInfo maps to the database columns which the capsule deals with.
	 */
	public static ColumnInfo[] COL_INFO =
		{
			new ColumnInfo("ACCESS_GRANT_ID", java.sql.Types.INTEGER),
			new ColumnInfo(
				"ACCESS_GRANT_NAME",
				java.sql.Types.VARCHAR,
				ResourceUtil.getValue("KNTA_Resources", "NAME_COLUMN_LABEL.TXT"),
				2),
			new ColumnInfo(
				"CATEGORY",
				java.sql.Types.VARCHAR,
				ResourceUtil.getValue("KNTA_Resources", "CATEGORY_COLUMN_LABEL.TXT"),
				1),
			new ColumnInfo(
				"DESCRIPTION",
				java.sql.Types.VARCHAR,
				ResourceUtil.getValue(
					"KNTA_Resources",
					"DESCRIPTION_COLUMN_LABEL.TXT"),
				3)};

	public void setID(Integer id) {
		this.setFieldAt(ACCESS_GRANT_ID, id);
	}

	public Integer getID() {
		return (Integer) getFieldAt(ACCESS_GRANT_ID);
	}

	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	public AccessGrantCapsule(ResultSet rs) throws SQLException {
		// The field array is sized from the column info before setFields fills it from the current
		// result set row.
		this.setCapsuleFields(new Object[getColumnInfo().length]);
		setFields(rs, COL_INFO, true);
	}

	/**
	 * returns whether or not two capsules represent the same actual db item
	 * (as opposed to the same capsule object)
	 */
	public boolean equals(Object obj) {
		// Identity is the database ID alone; a capsule with a null ID throws when compared.
		// hashCode is not overridden to match.
		Integer accessGrantID = (Integer) getFieldAt(ACCESS_GRANT_ID);
		if (obj instanceof AccessGrantCapsule) {
			AccessGrantCapsule cap = (AccessGrantCapsule) obj;
			return (accessGrantID.equals(cap.getFieldAt(ACCESS_GRANT_ID)));
		}
		return false;
	}

	/**
	 * sets capsule ID field(s) from return PK
	 * @param rp 
	 * @see com.solbevex.core.packet.ReturnPacket
	 * @see BaseCapsule#applyReturnPacketHook
	 */
	protected void applyReturnPacketHook(ReturnPacket rp) {
		// Only inserts get a newly generated key; updates keep the existing ID.
		if (rp.getEvent().equals("INSERT")) {
			this.setFieldAt(ACCESS_GRANT_ID, rp.getPrimaryKeyAsInteger());
		}
	}
}
