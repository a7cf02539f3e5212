/*
 * Read-only holder for one status transaction row. The constructors fill an array, indexed by the
 * ordinal constants, from the current ResultSet row according to COL_INFO. The accessors map
 * ordinals to column names. Unlike the lockable capsules, it binds no stored procedure, and
 * applyReturnPacketHook rejects any return packet.
 */
package com.solbevex.tmg.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;

public class StatusTransactionCapsule extends BaseCapsule  {





	// Field Ordinal constants

	public static final int STATUS_TRANSACTION_ID = 0;






	/**
	 * The constants must match the positions in COL_INFO. LAST_UPPATED_BY_USERNAME is spelled
	 * exactly like its column entry, so a rename must change both together.
	 */
	public static final int CREATION_DATE = 1;

	public static final int CREATED_BY = 2;

	public static final int LAST_UPDATE_DATE = 3;

	public static final int LAST_UPDATED_BY = 4;

	public static final int LAST_UPPATED_BY_USERNAME = 5;

	public static final int LAST_UPDATED_BY_FULL_NAME = 6;

	public static final int SOURCE_ID = 7;

	public static final int SOURCE_TYPE = 8;

	public static final int OLD_STATUS_CODE = 9;

	public static final int OLD_STATUS = 10;

	public static final int NEW_STATUS_CODE = 11;

	public static final int NEW_STATUS = 12;






    // Capsule Field Info
	public static ColumnInfo[] COL_INFO = {

	new ColumnInfo("STATUS_TRANSACTION_ID",java.sql.Types.INTEGER),
	new ColumnInfo("CREATION_DATE",java.sql.Types.TIMESTAMP),
	new ColumnInfo("CREATED_BY",java.sql.Types.INTEGER),
	new ColumnInfo("LAST_UPDATE_DATE",java.sql.Types.TIMESTAMP, false),
	new ColumnInfo("LAST_UPDATED_BY",java.sql.Types.INTEGER),
	new ColumnInfo("LAST_UPPATED_BY_USERNAME",java.sql.Types.VARCHAR, false),
	new ColumnInfo("LAST_UPDATED_BY_FULL_NAME",java.sql.Types.VARCHAR, false),
	new ColumnInfo("SOURCE_ID",java.sql.Types.INTEGER),
	new ColumnInfo("SOURCE_TYPE",java.sql.Types.VARCHAR ),
	new ColumnInfo("OLD_STATUS_CODE",java.sql.Types.VARCHAR),
	new ColumnInfo("OLD_STATUS",java.sql.Types.VARCHAR, false),
	new ColumnInfo("NEW_STATUS_CODE",java.sql.Types.VARCHAR),
	new ColumnInfo("NEW_STATUS",java.sql.Types.VARCHAR, false),
	};



    /** Default constructor */
    public StatusTransactionCapsule() {

    }


	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	public String getColumnNameAt(int index) {
		return COL_INFO[index].getColumnName();
	}

    public StatusTransactionCapsule(ResultSet rs)
    throws SQLException {
        // The default constructor leaves every field unset; only these ResultSet constructors fill
        // the capsule.
        this(rs, true);
    }

    public StatusTransactionCapsule(ResultSet rs, boolean fullRows)
    throws SQLException {
		setFields(rs, COL_INFO, fullRows);
    }


    public String getFieldNameAt(int col) {
       return getColumnNameAt(col);
    }


	protected void applyReturnPacketHook(ReturnPacket rp) {
		// Applying a save result always fails with IllegalArgumentException, since this capsule
		// offers no save binding to produce one.
		throw new IllegalArgumentException("not supported");
	}

}
