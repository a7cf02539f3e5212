/*
 * Read-only holder for one time sheet approval detail row, filled from the current ResultSet row
 * through the five-column COL_INFO and indexed by the ordinal constants.
 */
package com.solbevex.tmg.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;

public class TimeSheetApprovalDetailsCapsule  extends BaseCapsule  {





	// Field Ordinal constants

	public static final int TIME_SHEET_ID = 0;



	/**
	 * Ordinals 0 to 4 must keep matching the COL_INFO order, since getColumnNameAt indexes that
	 * array directly.
	 */
	public static final int FULL_NAME = 1;

	public static final int ACTION_TYPE = 2;

	public static final int MEMBER_TYPE = 3;

	public static final int MEMBER_VALUE = 4;





    // Capsule Field Info
	public static ColumnInfo[] COL_INFO = {

	new ColumnInfo("TIME_SHEET_ID",java.sql.Types.INTEGER),
	new ColumnInfo("FULL_NAME",java.sql.Types.VARCHAR),
	new ColumnInfo("ACTION_TYPE",java.sql.Types.VARCHAR),
	new ColumnInfo("MEMBER_TYPE",java.sql.Types.VARCHAR),
	new ColumnInfo("MEMBER_VALUE",java.sql.Types.VARCHAR)

	};




	/** Default constructor */
    public TimeSheetApprovalDetailsCapsule() {

    }


	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	public String getColumnNameAt(int index) {
		return COL_INFO[index].getColumnName();
	}

    public TimeSheetApprovalDetailsCapsule(ResultSet rs)
    throws SQLException {
        // The default constructor sets nothing, so only these constructors give the capsule any
        // field values.
        this(rs, true);
    }

    public TimeSheetApprovalDetailsCapsule(ResultSet rs, boolean fullRows)
    throws SQLException {
		setFields(rs, COL_INFO, fullRows);
    }


    public String getFieldNameAt(int col) {
       return getColumnNameAt(col);
    }


	protected void applyReturnPacketHook(ReturnPacket rp) {
		// Any return packet is rejected, as in StatusTransactionCapsule, since nothing here is
		// written back.
		throw new IllegalArgumentException("not supported");
	}

}
