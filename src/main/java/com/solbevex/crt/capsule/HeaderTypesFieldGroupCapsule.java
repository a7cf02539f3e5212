package com.solbevex.crt.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
* <p>Capsule that assigns a FIELD_GROUP to a REQUEST_HEADER_TYPE.</p>
*/

public class HeaderTypesFieldGroupCapsule extends BaseCapsule {
    
	/**
	 * Held only in memory. It is not a COL_INFO column and is never bound to the statement, so it
	 * is not saved.
	 */
	protected boolean isEnabled;
	
    //indexes for the column info
    public static final int HDR_TYPES_FIELD_GROUP_ID = 0;
    /**
     * The indexes must match the order of COL_INFO, which setFields and the statement binding both
     * rely on.
     */
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int REQUEST_HEADER_TYPE_ID = 5;
    public static final int FIELD_GROUP_ID = 6;

    //column info shared between all HeaderTypesFieldGroupCapsule objects
    public static ColumnInfo COL_INFO[] = { 
        new ColumnInfo("HDR_TYPES_FIELD_GROUP_ID", Types.INTEGER), 
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP), 
        new ColumnInfo("CREATED_BY", Types.INTEGER), 
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP), 
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER), 
        new ColumnInfo("REQUEST_HEADER_TYPE_ID", Types.INTEGER), 
		new ColumnInfo("FIELD_GROUP_ID",Types.INTEGER) };

    /**
     * Allocates an empty array of 7 slots, one per column, so that setters can write into it
     * before any row is loaded.
     */
    public HeaderTypesFieldGroupCapsule (){
        if (capsuleFields == null) {
            super.capsuleFields = new Object[COL_INFO.length];
        }
    }

    /**
     * Fills capsuleFields in COL_INFO order from the current row of rs.
     */
    public HeaderTypesFieldGroupCapsule (ResultSet rs, boolean fullRows) throws SQLException {
        setFields(rs, COL_INFO, fullRows);
    }

    /**
     * Binds the save event, the capsule fields and the debug level
     * to the callable statement.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cstmt, int userDebugLevel) throws SQLException {
        // Five fields plus the save event and the debug level are bound, for six parameters in
        // total. Creation and update dates are not sent.
        csi.setString(cstmt, 1, getSaveEvent());

        // Each Integer field must be non-null, or unboxing throws NullPointerException. This
        // includes the id of a row that has not been inserted.
        csi.setInt(cstmt, 2, ((Integer) capsuleFields[HDR_TYPES_FIELD_GROUP_ID]).intValue());
        csi.setInt(cstmt, 3, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
        csi.setInt(cstmt, 4, ((Integer) capsuleFields[REQUEST_HEADER_TYPE_ID]).intValue());
		csi.setInt(cstmt, 5, ((Integer) capsuleFields[FIELD_GROUP_ID]).intValue());
        csi.setInt(cstmt, 6, userDebugLevel);
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * Hook invoked after a return packet has been applied; nothing to do here.
     *
     * @param rp the processed ReturnPacket
     */
    protected void applyReturnPacketHook(ReturnPacket rp) {
        // do nothing
    }

	/**
	 * @return Returns the isEnabled.
	 */
	public boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * @param isEnabled The isEnabled to set.
	 */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}
}
