/*
 * Holds one query-detail row as an object array whose slots are addressed by the int constants
 * below, in the same order as COL_INFO. setCallableStatement binds the row to a save call, led by
 * the save event. setBuilderCallableStatement binds a different subset of fields, followed by the
 * context ids, user id and table entity id. Those three values live in separate fields that
 * callers must set beforehand. After a save, applyReturnPacketHook writes the returned key back
 * into the row, and the enabled flag selects the display index used to render it.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CellDisplayableTableModelAccessible;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

public class QueryDetailCapsule extends BaseCapsule implements CellDisplayableTableModelAccessible {

    /**
     * Each constant is both a slot in capsuleFields and a position in COL_INFO, so the two must
     * stay in step.
     */
    public static final int QUERY_DETAIL_ID = 0;

    public static final int CREATED_BY = 1;

    public static final int CREATION_DATE = 2;

    public static final int LAST_UPDATED_BY = 3;

    public static final int LAST_UPDATE_DATE = 4;

    public static final int QUERY_ID = 5;

    public static final int MAX_PARAMETER_SET_FIELD_ID = 6;

    public static final int PROMPT = 7;

    public static final int VALIDATION_ID = 8;

    public static final int TOKEN = 9;

    public static final int PARAMETER_SET_ID = 10;

    public static final int CONDITION_CODE = 11;

    public static final int VISIBLE_VALUE = 12;

    public static final int HIDDEN_VALUE = 13;

    public static final int MULTI_LIST_FLAG = 14;

    public static final int ENABLED_FLAG = 15;

    public static final int CONVERTED_COMPONENT_TYPE_CODE = 16;

    /**
     * COL_INFO has 17 entries (0 to 16), so this index has no slot in capsuleFields; the table
     * entity id is held in the tableEntityId field instead.
     */
    public static final int TABLE_ENTITY_ID = 17;

    /**
     * The array length sizes capsuleFields in the constructor. Entries with a resource label and
     * number, or a MeaningInfo, differ from plain name/type columns only through ColumnInfo's own
     * handling.
     */
    public static ColumnInfo[] COL_INFO = {
            new ColumnInfo("QUERY_DETAIL_ID", Types.INTEGER),
            new ColumnInfo("CREATED_BY", Types.INTEGER),
            new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
            new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
            new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
            new ColumnInfo("QUERY_ID", Types.INTEGER),
            new ColumnInfo("MAX_PARAMETER_SET_FIELD_ID", Types.INTEGER),

            new ColumnInfo("PROMPT", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "FIELD_COLUMN_LABEL.TXT"), 1, false),
            new ColumnInfo("VALIDATION_ID", Types.INTEGER, new MeaningInfo("VALIDATION_NAME")),
            new ColumnInfo("TOKEN", Types.VARCHAR),
            new ColumnInfo("PARAMETER_SET_ID", Types.INTEGER, new MeaningInfo("PARAMETER_SET_TITLE")),
            new ColumnInfo("CONDITION_CODE", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "CONDITION_COLUMN_LABEL.TXT"), 2, false, new MeaningInfo("CONDITION_MEANING")),
            new ColumnInfo("VISIBLE_VALUE", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "VALUE_COLUMN_LABEL.TXT"), 3, false),
            new ColumnInfo("HIDDEN_VALUE", Types.VARCHAR),
            new ColumnInfo("MULTI_LIST_FLAG", Types.VARCHAR),
            new ColumnInfo("ENABLED_FLAG", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"), 4, false),
            new ColumnInfo("CONVERTED_COMPONENT_TYPE_CODE", Types.VARCHAR),
    };

    public QueryDetailCapsule() {
        // Every slot starts as null. VALIDATION_ID, PARAMETER_SET_ID and CONDITION_CODE must hold
        // CodeString values before either binding method runs, because both call getCode on them
        // directly.
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public void applyReturnPacketHook(ReturnPacket rp) {
        // Stores the key the save returned, so a later save of the same capsule binds an existing
        // QUERY_DETAIL_ID.
        setFieldAt(QUERY_DETAIL_ID, rp.getPrimaryKeyAsInteger());
    }

    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
        // Binds 16 positional parameters, and positions must match the called statement's
        // parameter list. Neither CREATED_BY nor either date column is sent.
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, (Integer) capsuleFields[QUERY_DETAIL_ID]);
        csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setInt(cs, 4, (Integer) capsuleFields[QUERY_ID]);
        csi.setInt(cs, 5, (Integer) capsuleFields[MAX_PARAMETER_SET_FIELD_ID]);
        csi.setString(cs, 6, (String) capsuleFields[PROMPT]);
        // The CodeString's code is cast to Integer, so a String code here raises
        // ClassCastException.
        csi.setInt(cs, 7, (Integer) ((CodeString) capsuleFields[VALIDATION_ID]).getCode());
        csi.setString(cs, 8, (String) capsuleFields[TOKEN]);
        csi.setInt(cs, 9, (Integer) ((CodeString) capsuleFields[PARAMETER_SET_ID]).getCode());
        // Unlike the two id codes above, the condition code is expected to be a String.
        csi.setString(cs, 10, (String) ((CodeString) capsuleFields[CONDITION_CODE]).getCode());
        csi.setString(cs, 11, (String) capsuleFields[VISIBLE_VALUE]);
        csi.setString(cs, 12, (String) capsuleFields[HIDDEN_VALUE]);
        csi.setString(cs, 13, (String) capsuleFields[MULTI_LIST_FLAG]);
        csi.setString(cs, 14, (String) capsuleFields[ENABLED_FLAG]);
        csi.setString(cs, 15, (String) capsuleFields[CONVERTED_COMPONENT_TYPE_CODE]);
        csi.setInt(cs, 16, new Integer(userDebug));
    }

    public void setBuilderCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
        // Binds 12 parameters and sends no save event or row ids. If the setters were never
        // called, parameters 9 to 11 carry the defaults "", -1 and -1.
        csi.setString(cs, 1, (String) capsuleFields[TOKEN]);
        csi.setInt(cs, 2, (Integer) ((CodeString) capsuleFields[VALIDATION_ID]).getCode());
        csi.setInt(cs, 3, (Integer) ((CodeString) capsuleFields[PARAMETER_SET_ID]).getCode());
        csi.setString(cs, 4, (String) capsuleFields[PROMPT]);
        csi.setString(cs, 5, (String) capsuleFields[CONVERTED_COMPONENT_TYPE_CODE]);
        csi.setString(cs, 6, (String) ((CodeString) capsuleFields[CONDITION_CODE]).getCode());
        csi.setString(cs, 7, (String) capsuleFields[VISIBLE_VALUE]);
        csi.setString(cs, 8, (String) capsuleFields[HIDDEN_VALUE]);
        csi.setString(cs, 9, getContextIds());
        csi.setInt(cs, 10, getUserId());
        csi.setInt(cs, 11, getTableEntityId());
        csi.setInt(cs, 12, new Integer(userDebug));
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer id) {
        userId = id;
    }

    /**
     * Default of -1 is what the builder call receives when setUserId is never called.
     */
    protected Integer userId = new Integer(-1);

    public void setTableEntityId(String tableEntityId) {
        // A null argument keeps the previous value, so the default -1 survives. A non-numeric
        // string makes the Integer constructor throw NumberFormatException.
        if (tableEntityId != null) {
            this.tableEntityId = new Integer(tableEntityId);
        }
    }

    public Integer getTableEntityId() {
        return tableEntityId;
    }

    protected Integer tableEntityId = new Integer(-1);

    public String getContextIds() {
        return contextIds;
    }

    public void setContextIds(String v) {
        // The stored value is the result of MultiUtils.parseToCommaSepSingleQuotes, not the raw
        // argument, so getContextIds returns the converted form.
        contextIds = MultiUtils.parseToCommaSepSingleQuotes(v);
    }

    protected String contextIds = "";

    public static final int ENABLED_DISPLAY_INDEX = 0;

    public static final int DISABLED_DISPLAY_INDEX = 1;

    /**
     * Intentionally ignores the argument; the index is recomputed from ENABLED_FLAG on every call.
     */
    public void setIndexOfDisplayData(int i) {
    }

    public int getIndexOfDisplayData() {
        // For example, ENABLED_FLAG "Y" gives 0, while "N" or "y" gives 1.
        if (isEnabled())
            return ENABLED_DISPLAY_INDEX;
        else
            return DISABLED_DISPLAY_INDEX;
    }

    public boolean isEnabled() {
        // The comparison is exact and case-sensitive, so only "Y" counts as enabled.
        return getFieldAt(ENABLED_FLAG).toString().equals("Y");
    }

    public void setEnabled(boolean isEnabled) {
        // Writes exactly "Y" or "N", so isEnabled reads back the value set here.
        if (isEnabled)
            setFieldAt(ENABLED_FLAG, "Y");
        else
            setFieldAt(ENABLED_FLAG, "N");
    }

    public String getFieldNameAt(int col) {
        // Valid for 0 to 16 only; passing TABLE_ENTITY_ID (17) throws
        // ArrayIndexOutOfBoundsException.
        return COL_INFO[col].getColumnName();
    }

}
