/*
 * Holds one rule-result row as an Object array indexed by the int constants, whose positions match
 * the COL_INFO column layout. A save binds selected fields into a stored-procedure call through
 * setCallableStatement. After the save, applyReturnPacketHook writes the returned primary key back
 * into the row. As a table-model row, getIndexOfDisplayData picks a deleted or normal display
 * style from DELETED_FLAG. The no-argument constructor allocates the field storage, and clone uses
 * it before BaseCapsule.cloneHelper fills the copy.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CellDisplayableTableModelAccessible;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;

public class RuleResultsCapsule extends BaseCapsule implements CellDisplayableTableModelAccessible {

    /**
     * Each constant equals the position of its column in COL_INFO, so the same number indexes both
     * the field array and the column layout.
     */
    public static final int PARAM_RULE_RESULT_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int ENTITY_LAST_UPDATE_DATE = 5;
    public static final int PARAM_RULE_ID = 6;
    public static final int PARAMETER_SET_FIELD_ID = 7;
    public static final int SEQ_NUMBER = 8;
    public static final int FIELD_TYPE = 9;
    /**
     * Index 10 is the VALIDATION_ID column in COL_INFO, which names VALIDATION_NAME as its meaning
     * column.
     */
    public static final int VALIDATION_NAME = 10;
    public static final int VISIBLE_TOKEN = 11;
    public static final int TOKEN = 12;
    public static final int DELETED_FLAG = 13;

    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
        // Positions 1 to 7 must follow the save procedure's argument order: save event, result id,
        // updater, rule id, field code, sequence, debug level.
        csi.setString(cs, 1, getSaveEvent());
        // The casts require non-null Integers here, and a CodeString at PARAMETER_SET_FIELD_ID; a
        // null field throws NullPointerException on unboxing.
        csi.setInt(cs, 2, ((Integer) capsuleFields[PARAM_RULE_RESULT_ID]).intValue());
        csi.setInt(cs, 3, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
        csi.setInt(cs, 4, ((Integer) capsuleFields[PARAM_RULE_ID]).intValue());
        // Only the CodeString's code, as an integer, is sent.
        csi.setInt(cs, 5, ((CodeString) capsuleFields[PARAMETER_SET_FIELD_ID]).getCodeAsInteger());
        csi.setInt(cs, 6, ((Integer) capsuleFields[SEQ_NUMBER]).intValue());
        csi.setInt(cs, 7, new Integer(userDebug).intValue());

    }

    /**
     * Fourteen columns in index order; the labels of three columns come from ResourceUtil lookups
     * that run once, when the class is initialised.
     */
    public static ColumnInfo[] COL_INFO = new ColumnInfo[] {new ColumnInfo("PARAM_RULE_RESULT_ID", java.sql.Types.INTEGER, false), // PK
                                                            new ColumnInfo("CREATION_DATE", java.sql.Types.TIMESTAMP, false), new ColumnInfo("CREATED_BY", java.sql.Types.INTEGER, false),
                                                            new ColumnInfo("LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP, false), new ColumnInfo("LAST_UPDATED_BY", java.sql.Types.INTEGER, false),
                                                            new ColumnInfo("ENTITY_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP, false), new ColumnInfo("PARAM_RULE_ID", java.sql.Types.INTEGER, false), new ColumnInfo("PARAMETER_SET_FIELD_ID", java.sql.Types.INTEGER, ResourceUtil.getValue("KNTA_Resources",
                                                                                                                                                                                                                                                            "FIELD_NAME.TXT"), 1, false, new MeaningInfo("PROMPT")), new ColumnInfo("SEQ_NUMBER", java.sql.Types.INTEGER, false), new ColumnInfo("FIELD_TYPE", java.sql.Types.VARCHAR),
                                                            new ColumnInfo("VALIDATION_ID", java.sql.Types.INTEGER, false, new MeaningInfo("VALIDATION_NAME")),

                                                            new ColumnInfo("VISIBLE_TOKEN", java.sql.Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "TOKEN.TXT"), 3, false), new ColumnInfo("TOKEN", java.sql.Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "COLUMN.TXT"),
                                                                                                                                                                        2, false), new ColumnInfo("DELETED_FLAG", java.sql.Types.VARCHAR)};

    /**
     * Values returned by getIndexOfDisplayData: 0 for a normal row, 1 when DELETED_FLAG is Y.
     */
    public static final int NORMAL_DISPLAY_INDEX = 0;
    public static final int DELETED_DISPLAY_INDEX = 1;

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * Apply ReturnPacket values to Capsule
     * This method may be overriden by subclasses if necessary.
     *
     * @param rp ReturnPacket to apply to Capsule
     */

    protected void applyReturnPacketHook(ReturnPacket rp) {
        // Stores the key produced by the save, so a newly inserted row carries its database id and
        // getPrimaryKeyString then returns it.
        setFieldAt(PARAM_RULE_RESULT_ID, rp.getPrimaryKeyAsInteger());
    }


    public RuleResultsCapsule() {
        // Sizes the field array from COL_INFO, giving 14 null slots, so every index constant is in
        // range.
        capsuleFields = new Object[RuleResultsCapsule.COL_INFO.length];
    }

    /**
     * This method returns an exact copy of a RuleResultsCapsule including all fields
     *
     * @return a clone of this RuleResultsCapsule
     */
    public Object clone() {
        RuleResultsCapsule rrc = new RuleResultsCapsule();
        super.cloneHelper(rrc);
        return rrc;
    }


    /**
     * This method returns the primary key of the capsule as a String.
     *
     * @return the rule result id as a String, or null if it is not set
     */
    public String getPrimaryKeyString() {
        // An id of 42 gives "42"; an unset id gives null instead of an exception.
        if (getFieldAt(RuleResultsCapsule.PARAM_RULE_RESULT_ID) != null)
            return getFieldAt(RuleResultsCapsule.PARAM_RULE_RESULT_ID).toString();
        else
            return null;
    }

    /**
     * Ignores its argument: the display index is always derived from DELETED_FLAG.
     */
    public void setIndexOfDisplayData(int i) {
    }

    public int getIndexOfDisplayData() {
        // Requires DELETED_FLAG to be set; the match is case-sensitive, so only an exact "Y"
        // selects the deleted style, and "y" or "N" selects the normal one.
        if (getFieldAt(DELETED_FLAG).toString().equals("Y"))
            return DELETED_DISPLAY_INDEX;
        else
            return NORMAL_DISPLAY_INDEX;
    }


}
