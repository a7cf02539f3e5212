/*
 * Holds one search category row, owned by a user and ordered by SEQ, as an Object array laid out
 * by COL_INFO. SavedSearchCapsule rows refer to a category through SEARCH_CATEGORY_ID. It is built
 * either from a ResultSet row or from empty slots. setCallableStatement binds it to a save
 * procedure, and the save result is not written back.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SearchCategoryCapsule extends BaseCapsule {
    public static final int SEARCH_CATEGORY_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int SEARCH_CATEGORY_NAME = 5;
    public static final int USER_ID = 6;
    public static final int SEQ = 7;
    public static final int EDITABLE_FLAG = 8;

    /**
     * Nine columns in index order 0 to 8, matching the constants above.
     */
    public static ColumnInfo[] COL_INFO = new ColumnInfo[] {new ColumnInfo("SEARCH_CATEGORY_ID", java.sql.Types.INTEGER), // PK
    new ColumnInfo("CREATION_DATE", java.sql.Types.TIMESTAMP), new ColumnInfo("CREATED_BY", java.sql.Types.INTEGER),
    new ColumnInfo("LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP), new ColumnInfo("LAST_UPDATED_BY", java.sql.Types.INTEGER),
    new ColumnInfo("SEARCH_CATEGORY_NAME", java.sql.Types.VARCHAR), new ColumnInfo("USER_ID", java.sql.Types.INTEGER), new ColumnInfo("SEQ", java.sql.Types.INTEGER), new ColumnInfo("EDITABLE_FLAG", java.sql.Types.VARCHAR)};

    public SearchCategoryCapsule() {
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public SearchCategoryCapsule(ResultSet rs) throws SQLException {
        // Always passes true for the full-rows flag that ScheduledTaskCapsule lets callers choose.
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
        // Eight parameters: save event, category id, updater, name, user id, sequence, editable
        // flag, debug level. The four Integer fields must be non-null for intValue, while the
        // casts for the name and the flag accept null.
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, ((Integer) capsuleFields[SEARCH_CATEGORY_ID]).intValue());
        csi.setInt(cs, 3, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
        csi.setString(cs, 4, (String) capsuleFields[SEARCH_CATEGORY_NAME]);
        csi.setInt(cs, 5, ((Integer) capsuleFields[USER_ID]).intValue());
        csi.setInt(cs, 6, ((Integer) capsuleFields[SEQ]).intValue());
        csi.setString(cs, 7, (String) capsuleFields[EDITABLE_FLAG]);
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
