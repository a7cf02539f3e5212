/*
 * Holds one saved-search row as an Object array laid out by COL_INFO and sends it to a save
 * procedure. The ResultSet constructor fills the row from the current result row. The no-argument
 * constructor allocates empty slots to be set field by field. setCallableStatement binds the
 * fields in the procedure's argument order, and no values from the save result are written back.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SavedSearchCapsule extends BaseCapsule {
    public static final int SAVED_SEARCH_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int SAVED_SEARCH_NAME = 5;
    public static final int SAVED_SEARCH_SEQ = 6;
    public static final int SEARCH_CATEGORY_ID = 7;
    public static final int SEARCH_CATEGORY_NAME = 8;
    public static final int USER_ID = 9;
    public static final int SEARCH_CATEGORY_SEQ = 10;
    public static final int ENTITY_ID = 11;
    public static final int SEARCH_JSP = 12;
    public static final int RESULT_JSP = 13;
    /**
     * SEQ is an alias of SAVED_SEARCH_SEQ, since both are 6; SEARCH_TYPE_ID at 14 is the last
     * column of COL_INFO.
     */
    public static final int SEQ = 6;
    public static final int SEARCH_TYPE_ID = 14;

    /**
     * Fifteen columns; SEARCH_CATEGORY_NAME, SEARCH_CATEGORY_SEQ, SEARCH_JSP and RESULT_JSP are
     * loaded but not sent by setCallableStatement.
     */
    public static ColumnInfo[] COL_INFO = new ColumnInfo[] {new ColumnInfo("SAVED_SEARCH_ID", java.sql.Types.INTEGER), new ColumnInfo("CREATION_DATE", java.sql.Types.TIMESTAMP), new ColumnInfo("CREATED_BY", java.sql.Types.INTEGER),
    new ColumnInfo("LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP), new ColumnInfo("LAST_UPDATED_BY", java.sql.Types.INTEGER),
    new ColumnInfo("SAVED_SEARCH_NAME", java.sql.Types.VARCHAR), new ColumnInfo("SAVED_SEARCH_SEQ", java.sql.Types.INTEGER), new ColumnInfo("SEARCH_CATEGORY_ID", java.sql.Types.INTEGER), // FK
    new ColumnInfo("SEARCH_CATEGORY_NAME", java.sql.Types.VARCHAR),
    new ColumnInfo("USER_ID", java.sql.Types.INTEGER), // FK
    new ColumnInfo("SEARCH_CATEGORY_SEQ", java.sql.Types.INTEGER),
    new ColumnInfo("ENTITY_ID", java.sql.Types.INTEGER), // FK
    new ColumnInfo("SEARCH_JSP", java.sql.Types.VARCHAR), new ColumnInfo("RESULT_JSP", java.sql.Types.VARCHAR), new ColumnInfo("SEARCH_TYPE_ID", java.sql.Types.INTEGER)};

    public SavedSearchCapsule() {
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public SavedSearchCapsule(ResultSet rs) throws SQLException {
        // Always passes true for the full-rows flag that ScheduledTaskCapsule lets its callers
        // choose.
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
        // Nine parameters in order: save event, id, updater, name, category id, sequence, entity
        // id, search type, debug level. Every Integer field must be non-null because of the
        // intValue unboxing, while the String cast alone accepts a null name.
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, ((Integer) capsuleFields[SAVED_SEARCH_ID]).intValue());
        csi.setInt(cs, 3, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
        csi.setString(cs, 4, (String) capsuleFields[SAVED_SEARCH_NAME]);
        csi.setInt(cs, 5, ((Integer) capsuleFields[SEARCH_CATEGORY_ID]).intValue());
        csi.setInt(cs, 6, ((Integer) capsuleFields[SAVED_SEARCH_SEQ]).intValue());
        csi.setInt(cs, 7, ((Integer) capsuleFields[ENTITY_ID]).intValue());
        csi.setInt(cs, 8, ((Integer) capsuleFields[SEARCH_TYPE_ID]).intValue());
        csi.setInt(cs, 9, new Integer(userDebug).intValue());
    }


    /**
     * No ReturnPacket values need to be applied to this capsule.
     *
     * @param rp ReturnPacket to apply to Capsule
     */

    protected void applyReturnPacketHook(ReturnPacket rp) {
    }
}
