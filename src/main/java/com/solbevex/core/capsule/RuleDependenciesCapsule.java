/*
 * Holds one rule-dependency row as an object array indexed by the constants, in COL_INFO order.
 * setCallableStatement binds ten parameters for a save, and applyReturnPacketHook stores the
 * returned dependency id. getIndexOfDisplayData marks the row invalid when DELETED_FLAG or
 * INVALID_COMPONENT_TYPE_FLAG is "Y". The table model reads this through
 * CellDisplayableTableModelAccessible.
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

public class RuleDependenciesCapsule extends BaseCapsule implements CellDisplayableTableModelAccessible {

    public static final int PARAM_RULE_DEPENDENCY_ID = 0;

    public static final int CREATION_DATE = 1;

    public static final int CREATED_BY = 2;

    public static final int LAST_UPDATE_DATE = 3;

    public static final int LAST_UPDATED_BY = 4;

    public static final int ENTITY_LAST_UPDATE_DATE = 5;

    public static final int PARAM_RULE_ID = 6;

    public static final int PARAMETER_SET_FIELD_ID = 7;

    public static final int VISIBLE_PARAMETER = 8;

    public static final int PARAMETER = 9;

    public static final int ALL_VALUES_FLAG = 10;

    public static final int FIELD_TYPE = 11;

    public static final int VALIDATION_ID = 12;

    public static final int VISIBLE_TOKEN = 13;

    public static final int TOKEN = 14;

    public static final int DELETED_FLAG = 15;

    public static final int INVALID_COMPONENT_TYPE_FLAG = 16;

    public static final int CONDITION_CODE = 17;

    /**
     * Eighteen entries matching indexes 0 to 17. PARAMETER_SET_FIELD_ID and VALIDATION_ID each
     * carry a MeaningInfo.
     */
    public static ColumnInfo[] COL_INFO = {
            new ColumnInfo("PARAM_RULE_DEPENDENCY_ID", java.sql.Types.INTEGER, false),
            new ColumnInfo("CREATION_DATE", java.sql.Types.TIMESTAMP, false),
            new ColumnInfo("CREATED_BY", java.sql.Types.INTEGER, false),
            new ColumnInfo("LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP, false),
            new ColumnInfo("LAST_UPDATED_BY", java.sql.Types.INTEGER, false),
            new ColumnInfo("ENTITY_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP, false),
            new ColumnInfo("PARAM_RULE_ID", java.sql.Types.INTEGER, false),
            new ColumnInfo("PARAMETER_SET_FIELD_ID", java.sql.Types.INTEGER, ResourceUtil.getValue("KNTA_Resources", "FIELD_NAME.TXT"), 1, false,
                    new MeaningInfo("PROMPT")),
            new ColumnInfo("VISIBLE_PARAMETER", java.sql.Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "VALUE.TXT"), 2),
            new ColumnInfo("PARAMETER", java.sql.Types.VARCHAR, false),
            new ColumnInfo("ALL_VALUES_FLAG", java.sql.Types.VARCHAR, false),
            new ColumnInfo("FIELD_TYPE", java.sql.Types.VARCHAR),
            new ColumnInfo("VALIDATION_ID", java.sql.Types.INTEGER, false, new MeaningInfo("VALIDATION_NAME")),
            new ColumnInfo("VISIBLE_TOKEN", java.sql.Types.VARCHAR, false),
            new ColumnInfo("TOKEN", java.sql.Types.VARCHAR, false),
            new ColumnInfo("DELETED_FLAG", java.sql.Types.VARCHAR),
            new ColumnInfo("INVALID_COMPONENT_TYPE_FLAG", java.sql.Types.VARCHAR),
            new ColumnInfo("CONDITION_CODE", java.sql.Types.VARCHAR, false) };

    /**
     * @see com.solbevex.core.capsule.BaseCapsule#setCallableStatement(com.solbevex.core.db.CallableStatementInfo,
     *      java.sql.CallableStatement, int)
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {

        // Binds 10 positional parameters, led by the save event. Token, validation and the two
        // display flags are read-only here and not sent.
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, (Integer) capsuleFields[PARAM_RULE_DEPENDENCY_ID]);
        csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setInt(cs, 4, (Integer) capsuleFields[PARAM_RULE_ID]);
        // PARAMETER_SET_FIELD_ID must hold a CodeString; its code is sent as an Integer.
        csi.setInt(cs, 5, ((CodeString) capsuleFields[PARAMETER_SET_FIELD_ID]).getCodeAsInteger());
        csi.setString(cs, 6, (String) capsuleFields[VISIBLE_PARAMETER]);
        csi.setString(cs, 7, (String) capsuleFields[PARAMETER]);
        csi.setString(cs, 8, (String) capsuleFields[ALL_VALUES_FLAG]);
        // CONDITION_CODE is cast to a plain String, unlike the CodeString-valued field above.
        csi.setString(cs, 9, (String) capsuleFields[CONDITION_CODE]);
        csi.setInt(cs, 10, new Integer(userDebug));
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    protected void applyReturnPacketHook(ReturnPacket rp) {
        // Stores the key the save returned, so getPrimaryKeyString reports it afterwards.
        setFieldAt(PARAM_RULE_DEPENDENCY_ID, rp.getPrimaryKeyAsInteger());
    }

    public RuleDependenciesCapsule() {
        // Every slot starts null; the binding and display code expect them filled first.
        capsuleFields = new Object[COL_INFO.length];
    }

    public Object clone() {
        // Builds a blank capsule and lets cloneHelper copy the base state; no other fields need
        // copying.
        RuleDependenciesCapsule rdc = new RuleDependenciesCapsule();
        super.cloneHelper(rdc);
        return rdc;
    }

    /**
     * Returns the String representation of the primary key.
     * 
     * @return String
     */
    public String getPrimaryKeyString() {
        // Returns null for a dependency not yet saved, otherwise the id's text form.
        if (getFieldAt(PARAM_RULE_DEPENDENCY_ID) != null)
            return getFieldAt(PARAM_RULE_DEPENDENCY_ID).toString();
        else
            return null;
    }

    public static final int NORMAL_DISPLAY_INDEX = 0;

    public static final int INVALID_DISPLAY_INDEX = 1;

    /**
     * Intentionally ignores the argument; the index is recomputed from the two flags.
     */
    public void setIndexOfDisplayData(int i) {
    }

    /**
     * getIndexOfDisplayData, implementation of CellDisplayableTableModelAccessible
     * 
     * @return index of DisplayData
     */
    public int getIndexOfDisplayData() {
        // Both flags "N" gives 0. DELETED_FLAG "N" with INVALID_COMPONENT_TYPE_FLAG "Y" gives 1.
        // The second flag is read only when the first is not "Y".
        if (getFieldAt(DELETED_FLAG).toString().equals("Y") || getFieldAt(INVALID_COMPONENT_TYPE_FLAG).toString().equals("Y"))
            return INVALID_DISPLAY_INDEX;
        else
            return NORMAL_DISPLAY_INDEX;
    }

}
