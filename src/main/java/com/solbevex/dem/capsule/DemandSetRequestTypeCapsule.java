package com.solbevex.dem.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * This Capsule holds the values of Demand Set Request Type Detail.
 **/
public class DemandSetRequestTypeCapsule extends BaseCapsule {

	// Parameter number for CSI
	public static final int CSI_EVENT_PARAMETER = 1;

	// Table column order pattern
	public static final int DEMAND_SET_REQ_TYPE_ID = 0;

	/**
	 * Indexes must match the order of COL_INFO.
	 */
	public static final int CREATION_DATE = 1;

	public static final int CREATED_BY = 2;

	public static final int LAST_UPDATE_DATE = 3;

	public static final int LAST_UPDATED_BY = 4;

	public static final int DEMAND_SET_ID = 5;

	public static final int REQUEST_TYPE_ID = 6;

	/**
	 * There is no COL_INFO entry at index 7; REQUEST_TYPE_NAME is reached as the meaning column of
	 * REQUEST_TYPE_ID.
	 */
	public static final int REQUEST_TYPE_NAME = 7;

	// Column Info pattern
	public static ColumnInfo[] COL_INFO = {
			new ColumnInfo("DEMAND_SET_REQ_TYPE_ID", Types.INTEGER),
			new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
			new ColumnInfo("CREATED_BY", Types.INTEGER),
			new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
			new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
			new ColumnInfo("DEMAND_SET_ID", Types.INTEGER),
			new ColumnInfo("REQUEST_TYPE_ID", Types.INTEGER, new MeaningInfo("REQUEST_TYPE_NAME"))
	};

	// This constructor will be used for Detail Capsule.
	public DemandSetRequestTypeCapsule() {
		// Sized to COL_INFO, giving 7 slots for indexes 0 to 6.
		setCapsuleFields(new Object[COL_INFO.length]);
	}

	// This constructor will be used for List Capsule
	public DemandSetRequestTypeCapsule(ResultSet rs, boolean fullRows) throws SQLException {
		// Allocates the field array before setFields fills it.
		this();
		// call setFields of BaseCapsule
		setFields(rs, COL_INFO, fullRows);
	}

	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	/**
	 * Return the column name at the given position.
	 */
	public String getColumnNameAt(int position) {
		return COL_INFO[position].getColumnName();
	}

	/**
	 * Return the column name of the meaning column for the given column position
	 * for lookup columns.
	 */
	public String getMeaningColumnNameAt(int position) {
		// Returns REQUEST_TYPE_NAME for position 6, the lookup column.
		return COL_INFO[position].getMeaningColumnName();
	}

	/**
	 * Nothing to apply from the return packet.
	 */
	protected void applyReturnPacketHook(ReturnPacket rp) {

	}

	/**
	 * This method is used by DAO to set the input parameters of callableStatment.
	 */
	public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs,
			int userDebug) throws SQLException {
		csi.setString(cs, 1, getSaveEvent()); // Needed for Insert/Update
		// Unboxing throws NullPointerException if any of these Integer fields is still null.
		csi.setInt(cs, 2, ((Integer) capsuleFields[DEMAND_SET_REQ_TYPE_ID]).intValue()); // Needed
		// for
		// all
		csi.setInt(cs, 3, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
		csi.setInt(cs, 4, ((Integer) capsuleFields[DEMAND_SET_ID]).intValue());
		// The request type is passed as a CodeString rather than as an unboxed int.
		csi.setInt(cs, 5, (CodeString) capsuleFields[REQUEST_TYPE_ID]);
		csi.setInt(cs, 6, userDebug); // DEBUG OPTION Particular User
	}
}
