/*
 * Holds one row that links a demand field to a request type, addressed by the index constants and
 * described by COL_INFO. A ResultSet constructor fills the fields, and setCallableStatement binds
 * the stored columns, save event first, to a callable statement.
 */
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

public class DemandFieldMappingCapsule extends BaseCapsule {
	public static final int CSI_EVENT_PARAMETER = 1;

	public static final int FIELD_MAPPING_ID = 0;
	public static final int CREATION_DATE = 1;
	public static final int CREATED_BY = 2;
	public static final int LAST_UPDATE_DATE = 3;
	public static final int LAST_UPDATED_BY = 4;
	public static final int DEMAND_SET_REQ_TYPE_ID = 5;
	public static final int REQUEST_TYPE_ID = 6;
	public static final int DEMAND_FIELD_ID = 7;	
	public static final int PARAMETER_SET_FIELD_ID = 8;
	public static final int PROMPT = 9;
	public static final int FIELD_TYPE = 10;	

	/**
	 * PARAMETER_SET_FIELD_ID carries PROMPT as its meaning column rather than as a separate entry.
	 */
	public static ColumnInfo[] COL_INFO = {
			// 0
			new ColumnInfo("FIELD_MAPPING_ID", Types.INTEGER),
			// 1
			new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
			// 2
			new ColumnInfo("CREATED_BY", Types.INTEGER),
			// 3
			new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
			// 4
			new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
			// 5
			new ColumnInfo("DEMAND_SET_REQ_TYPE_ID", Types.INTEGER),
			// 6
			new ColumnInfo("REQUEST_TYPE_ID", Types.INTEGER),
			// 7
			new ColumnInfo("DEMAND_FIELD_ID", Types.INTEGER),
			// 8
			new ColumnInfo("PARAMETER_SET_FIELD_ID", Types.INTEGER, new MeaningInfo("PROMPT")),	
			// 9
			new ColumnInfo("FIELD_TYPE", Types.VARCHAR)				
			};

	/**
	 * Allocates one slot per COL_INFO entry before any field is set; the ResultSet constructor
	 * runs this first.
	 */
	public DemandFieldMappingCapsule() {
		this.setCapsuleFields(new Object[COL_INFO.length]);
	}

	public DemandFieldMappingCapsule(ResultSet rs, boolean fullRows) throws SQLException {
		this();
		this.setFields(rs, COL_INFO, fullRows);
	}

	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	public String getColumnNameAt(int index) {
		return COL_INFO[index].getColumnName();
	}

	public String getMeaningColumnNameAt(int index) {
		return COL_INFO[index].getMeaningColumnName();
	}

	protected void applyReturnPacketHook(ReturnPacket rp) {
	}

	/**
	 * Binds seven parameters in a fixed order that must match the statement csi describes. Unlike
	 * the validation id in DemandFieldCapsule, PARAMETER_SET_FIELD_ID is only ever cast to
	 * CodeString, so a bare Integer there throws ClassCastException.
	 */
	public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug)
			throws SQLException {
		csi.setString(cs, 1, this.getSaveEvent());
		csi.setInt(cs, 2, (Integer) capsuleFields[FIELD_MAPPING_ID]);
		csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
		csi.setInt(cs, 4, (Integer) capsuleFields[DEMAND_SET_REQ_TYPE_ID]);
		csi.setInt(cs, 5, (Integer) capsuleFields[DEMAND_FIELD_ID]);
		csi.setInt(cs, 6, (CodeString) capsuleFields[PARAMETER_SET_FIELD_ID]);		
		csi.setInt(cs, 7, userDebug);
	}
}
