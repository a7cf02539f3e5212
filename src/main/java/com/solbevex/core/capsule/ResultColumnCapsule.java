/*
 * Holds one result-column row in an object array indexed by the constants, whose order matches
 * COL_INFO. It is built either empty or from a ResultSet. setCallableStatement binds it
 * positionally to a save call. The static getResultColumnSpan maps a component type number to a
 * column span of 1 or 2.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ResultColumnCapsule extends BaseCapsule {

    public static final int RESULT_COLUMN_ID = 0;

    public static final int CREATION_DATE = 1;

    public static final int CREATED_BY = 2;

    public static final int LAST_UPDATE_DATE = 3;

    public static final int LAST_UPDATED_BY = 4;

    public static final int PARAMETER_SET_FIELD_ID = 5;

    public static final int TOKEN = 6;

    public static final int PROMPT = 7;

    public static final int SEQ = 8;

    public static final int PIXEL_WIDTH = 9;

    public static final int PARENT_TYPE_CODE = 10;

    public static final int PARENT_ID = 11;

    public static final int SORT_DATA_TYPE = 12;

    /**
     * Thirteen entries, one per index constant from 0 to 12, in the same order.
     */
    public static ColumnInfo[] COL_INFO = {
            new ColumnInfo("RESULT_COLUMN_ID", Types.INTEGER),
            new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
            new ColumnInfo("CREATED_BY", Types.INTEGER),
            new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
            new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
            new ColumnInfo("PARAMETER_SET_FIELD_ID", Types.INTEGER),
            new ColumnInfo("TOKEN", Types.VARCHAR),
            new ColumnInfo("PROMPT", Types.VARCHAR),
            new ColumnInfo("SEQ", Types.INTEGER),
            new ColumnInfo("PIXEL_WIDTH", Types.INTEGER),
            new ColumnInfo("PARENT_TYPE_CODE", Types.VARCHAR),
            new ColumnInfo("PARENT_ID", Types.INTEGER),
            new ColumnInfo("SORT_DATA_TYPE", Types.VARCHAR),
    };

    public ResultColumnCapsule() {
        // All slots start null, so they must be filled before setCallableStatement casts and binds
        // them.
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public ResultColumnCapsule(ResultSet rs) throws SQLException {
        // Unlike the empty constructor, this one propagates any SQLException to the caller.
        setFields(rs, COL_INFO, true);
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
        // Binds 12 positional parameters: the save event, then fields in the order the statement
        // expects. The creation fields and both dates are not sent.
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, (Integer) capsuleFields[ResultColumnCapsule.RESULT_COLUMN_ID]);
        csi.setInt(cs, 3, (Integer) capsuleFields[ResultColumnCapsule.LAST_UPDATED_BY]);
        csi.setInt(cs, 4, (Integer) capsuleFields[ResultColumnCapsule.PARAMETER_SET_FIELD_ID]);
        csi.setString(cs, 5, (String) capsuleFields[ResultColumnCapsule.TOKEN]);
        csi.setString(cs, 6, (String) capsuleFields[ResultColumnCapsule.PROMPT]);
        csi.setInt(cs, 7, (Integer) capsuleFields[ResultColumnCapsule.SEQ]);
        csi.setInt(cs, 8, (Integer) capsuleFields[ResultColumnCapsule.PIXEL_WIDTH]);
        csi.setString(cs, 9, (String) capsuleFields[ResultColumnCapsule.PARENT_TYPE_CODE]);
        csi.setInt(cs, 10, ((Integer) capsuleFields[ResultColumnCapsule.PARENT_ID]));
        csi.setString(cs, 11, (String) capsuleFields[ResultColumnCapsule.SORT_DATA_TYPE]);
        csi.setInt(cs, 12, new Integer(userDebug));
    }

    /**
     * Left empty, so after an insert RESULT_COLUMN_ID is not filled from the returned key.
     */
    protected void applyReturnPacketHook(ReturnPacket rp) {
    }

    public static final int NORMAL_COLUMN_SPAN = 1;

    public static final int TEXT_COLUMN_SPAN = 2;

    /**
     * Component types 1 and 5 give TEXT_COLUMN_SPAN (2); any other value, such as 3 or 0, gives
     * NORMAL_COLUMN_SPAN (1).
     */
    public static int getResultColumnSpan(int componentType) {

        switch (componentType) {
        case 1:
            return ResultColumnCapsule.TEXT_COLUMN_SPAN;

        case 5:
            return ResultColumnCapsule.TEXT_COLUMN_SPAN;

        default:
            return ResultColumnCapsule.NORMAL_COLUMN_SPAN;
        }
    }
}
