/*
 * Holds one filter of a saved search, linked to that search by SAVED_SEARCH_ID, as an Object array
 * laid out by the nine COL_INFO columns. It is built either from a ResultSet row or from empty
 * slots. setCallableStatement binds it to a save procedure, and nothing from the save result is
 * written back.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SavedSearchFilterCapsule extends BaseCapsule {
    public static final int SAVED_SEARCH_FILTER_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int SAVED_SEARCH_ID = 5;
    public static final int FILTER_NAME = 6;
    public static final int FILTER_HIDDEN_VALUE = 7;
    public static final int FILTER_VISIBLE_VALUE = 8;

    /**
     * Column order must match the index constants 0 to 8.
     */
    public static ColumnInfo[] COL_INFO = new ColumnInfo[] {new ColumnInfo("SAVED_SEARCH_FILTER_ID", java.sql.Types.INTEGER), new ColumnInfo("CREATION_DATE", java.sql.Types.TIMESTAMP), new ColumnInfo("CREATED_BY", java.sql.Types.INTEGER),
    new ColumnInfo("LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP), new ColumnInfo("LAST_UPDATED_BY", java.sql.Types.INTEGER),
    new ColumnInfo("SAVED_SEARCH_ID", java.sql.Types.INTEGER), new ColumnInfo("FILTER_NAME", java.sql.Types.VARCHAR), new ColumnInfo("FILTER_HIDDEN_VALUE", java.sql.Types.VARCHAR), new ColumnInfo("FILTER_VISIBLE_VALUE", java.sql.Types.VARCHAR)};

    public SavedSearchFilterCapsule() {
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public SavedSearchFilterCapsule(ResultSet rs) throws SQLException {
        // Always passes true for the full-rows flag that ScheduledTaskCapsule leaves to its
        // callers.
        setFields(rs, COL_INFO, true);
    }

    /**
     * Gets the column layout of this capsule
     *
     * @return ColumnInfo[]
     */
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * Binds the capsule fields to the parameters of the save procedure.
     */

    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
        // Eight parameters: save event, filter id, updater, parent search id, then the name,
        // hidden value and visible value as strings, then the debug level.
        csi.setString(cs, 1, getSaveEvent());
        // The three Integer fields must be non-null for intValue; the String casts accept null.
        csi.setInt(cs, 2, ((Integer) capsuleFields[SAVED_SEARCH_FILTER_ID]).intValue());
        csi.setInt(cs, 3, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
        csi.setInt(cs, 4, ((Integer) capsuleFields[SAVED_SEARCH_ID]).intValue());
        csi.setString(cs, 5, (String) capsuleFields[FILTER_NAME]);
        csi.setString(cs, 6, (String) capsuleFields[FILTER_HIDDEN_VALUE]);
        csi.setString(cs, 7, (String) capsuleFields[FILTER_VISIBLE_VALUE]);
        csi.setInt(cs, 8, new Integer(userDebug).intValue());
    }


    /**
     * No ReturnPacket values need to be applied to this capsule.
     *
     * @param rp ReturnPacket to apply to Capsule
     */

    protected void applyReturnPacketHook(ReturnPacket rp) {
    }
}
