package com.solbevex.dem.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.WebUtils;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * This Capsule holds the values of Demand Set.
 **/
public class DemandSetCapsule extends LockableCapsule {

	// table column order pattern
	public static final int DEMAND_SET_ID = 0;

	/**
	 * Indexes 0 to 9 must match the order of COL_INFO, since fields are read and stored by
	 * position.
	 */
	public static final int CREATION_DATE = 1;

	public static final int CREATED_BY = 2;

	public static final int LAST_UPDATE_DATE = 3;

	public static final int LAST_UPDATED_BY = 4;

	public static final int ENTITY_LAST_UPDATE_DATE = 5;

	public static final int DEMAND_SET_NAME = 6;

	public static final int DESCRIPTION = 7;

	public static final int VIEW_NAME = 8;

	public static final int ENABLED_FLAG = 9;

	// Column info pattern
	public static ColumnInfo[] COL_INFO = { new ColumnInfo("DEMAND_SET_ID", Types.INTEGER),
			new ColumnInfo("CREATION_DATE", Types.TIMESTAMP), new ColumnInfo("CREATED_BY", Types.INTEGER),
			new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
			new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
			new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP),
			new ColumnInfo("DEMAND_SET_NAME", Types.VARCHAR),
			new ColumnInfo("DESCRIPTION", Types.VARCHAR), new ColumnInfo("VIEW_NAME", Types.VARCHAR)
					, new ColumnInfo("ENABLED_FLAG", Types.VARCHAR) };

	public static final String EVENT_COPY = "COPY";

	// Parameter number for CSI
	public static final int CSI_EVENT_PARAMETER = 1;

	// This constructor will be used for Detail Capsule.
	public DemandSetCapsule() {
		// mark the capsule as non-full.
		this.full = false;
	}

	// This constructor will be used for list capsules
	public DemandSetCapsule(ResultSet rs, boolean fullRows) throws SQLException {
		// call setFields of a BaseCapsule
		setFields(rs, COL_INFO, fullRows);
	}

	/**
	 * Returns the shared static array, so a change made through it affects every capsule of this
	 * class.
	 */
	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	/**
	 * Return the column name at the given position.
	 */
	public String getColumnNameAt(int position) {
		// Throws ArrayIndexOutOfBoundsException for a position outside 0 to 9.
		return COL_INFO[position].getColumnName();
	}

	/**
	 * Return the column name of the meaning column for the given column position
	 * for lookup columns.
	 */
	public String getMeaningColumnNameAt(int position) {
		return COL_INFO[position].getMeaningColumnName();
	}

	/**
	 * Return Last update date
	 */
	public java.sql.Timestamp getLastUpdateDate() {
		// Null until a row is loaded or a return packet sets it.
		return (java.sql.Timestamp) capsuleFields[LAST_UPDATE_DATE];
	}

	/**
	 * Return the entity level last update date. This refers to the last update
	 * for the entity -i.e., regardless event
	 */
	public java.sql.Timestamp getEntityLastUpdateDate() {
		return (java.sql.Timestamp) capsuleFields[ENTITY_LAST_UPDATE_DATE];
	}

	/**
	 * Return LastUpdatedBy
	 */
	public int getLastUpdatedBy() {
		// Unboxing throws NullPointerException if LAST_UPDATED_BY was never set.
		return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
	}

	/**
	 * Returns the demand set ID as the primary key value.
	 */
	public String getPrimaryKeyValue() {
		// Throws NullPointerException while no demand set ID has been assigned, for example before
		// an insert returns.
		return ( (Integer) (getFieldAt(DEMAND_SET_ID))).toString();
	}

	/**
	 * Returns the demand set name, the key value a user should see.
	 */
	public String getUserPrimaryKeyValue() {
		return getFieldAt(DEMAND_SET_NAME).toString();
	}

	/**
	 * Returns the entity ID of the demand set.
	 */
	public int getEntityID() {
		// The same entity ID is returned by the copy, delete and rebuild pseudo capsules, so all
		// of them refer to the demand set entity.
		return 69;
	}

	/**
	 * LastUpdateDate should be set before update
	 */
	public void setLastUpdateDate(String strDate) {
		// Timestamp.valueOf expects the JDBC form yyyy-mm-dd hh:mm:ss[.f...] and throws
		// IllegalArgumentException otherwise.
		setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(strDate));
	}

	/**
	 * Takes an entity return packet as a parameter and applies the return
	 * packet data to this capsule.
	 */
	protected void applyReturnPacketLockHook(ReturnPacket rp) {
		// Only an EntityReturnPacket carries the entity timestamp and event, so any other packet
		// type is rejected.
		EntityReturnPacket erp = null;
		try {
			erp = (EntityReturnPacket) rp;
		}
		catch (ClassCastException e) {
			throw new IllegalArgumentException(ResourceUtil
					.getValue("KCRT_Resources", "RT_CAPSULE_INVALID_ERP_ERROR.TXT"));
		}

		// The entity level date is refreshed for every accepted event, including TIMESTAMP.
		setFieldAt(ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());

		// Based on the event we need to set any values that have changed.
		String strEvent = erp.getEvent();
		// On INSERT the new ID comes back from the packet, and the creation date takes the same
		// value as the last update date.
		if (strEvent.equals("INSERT")) {
			setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
			setFieldAt(DEMAND_SET_ID, erp.getPrimaryKeyAsInteger());
			setFieldAt(CREATION_DATE, erp.getLastUpdateDate());
		}
		else if (strEvent.equals("UPDATE")) {
			setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
		}
		else if (!strEvent.equals("TIMESTAMP")) {
			throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil
					.getValue("KCRT_Resources", "RT_CAPSULE_INVALID_EVENT_ERROR.TXT"),
					new String[] { erp.getEvent() + "" }));
		}
	}

	/**
	 * This method is used by DAO to set the input parameters of callableStatement.
	 * userDebug is used to find out user's debug information if it is done by
	 * individual user
	 */
	public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs,
			int userDebug) throws SQLException {
		// Parameter positions 1 to 8 must match the stored procedure's argument order; the event
		// is parameter 1, as CSI_EVENT_PARAMETER records.
		csi.setString(cs, 1, getSaveEvent()); // Needed for Insert/Update
		csi.setInt(cs, 2, ((Integer) capsuleFields[DEMAND_SET_ID]).intValue()); // Needed for all
		csi.setInt(cs, 3, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
		csi.setString(cs, 4, (String) capsuleFields[DEMAND_SET_NAME]);
		csi.setString(cs, 5, (String) capsuleFields[DESCRIPTION]);
		csi.setString(cs, 6, (String) capsuleFields[VIEW_NAME]);
		csi.setString(cs, 7, (String) capsuleFields[ENABLED_FLAG]);
		csi.setInt(cs, 8, userDebug); // DEBUG OPTION Particular User
	}

	/**
	 * Returns the name of the demand set
	 */
	public String getName() {
		return (String) getFieldAt(DEMAND_SET_NAME);
	}

	/**
	 * Returns the HTML-escaped name of the demand set
	 */
	public String getEncodedName() {
		// Escaped before being written into HTML output.
		return WebUtils.escapeForHTML(this.getName());
	}

	public String getDescription() {
		return (String) getFieldAt(DESCRIPTION);
	}

	/**
	 * Returns the HTML-escaped description of the demand set
	 */
	public String getEncodedDescription() {
		return WebUtils.escapeForHTML(this.getDescription());
	}

}
