/*
 * Holds one security rule for a parameter set field as an 18 slot Object array. Slots 0 to 12
 * mirror columns, while 13 to 17 carry names and flags used for display. SECURITY_NAME is resolved
 * from the user, else the security group, else the token, both when a row is loaded and on every
 * getFieldAt read. The compare methods decide whether two rules target the same grantee, using the
 * token when a token type matches and otherwise the user or group ID. setCallableStatement binds
 * the saved columns to a 12 parameter call, and enableChanged is a local flag that clone carries
 * over.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class FieldSecurityCapsule extends BaseCapsule implements Cloneable {
    public static final int FIELD_SECURITY_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int PARAMETER_SET_FIELD_ID = 5;
    public static final int SECURITY_TYPE_CODE = 6;
    public static final int SECURITY_GROUP_ID = 7;
    public static final int USER_ID = 8;
    public static final int TOKEN_TYPE_CODE = 9;
    public static final int TOKEN = 10;
    public static final int EDITABLE_FLAG = 11;
    public static final int ENABLED_FLAG = 12;
    public static final int SECURITY_TYPE_MEANING = 13;
    public static final int SECURITY_GROUP_NAME = 14;
    public static final int USER_NAME = 15;
    public static final int SECURITY_NAME = 16;
    public static final int VISIBLE_FLAG = 17;

    /**
     * The four labelled entries look up their text through ResourceUtil once, when the class is
     * initialized.
     */
    public static ColumnInfo[]
            COL_INFO = new ColumnInfo[]
            {
                new ColumnInfo("FIELD_SECURITY_ID", Types.INTEGER, false),
                new ColumnInfo("CREATION_DATE", Types.TIMESTAMP, false),
                new ColumnInfo("CREATED_BY", Types.INTEGER, false),
                new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP, false),
                new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER, false),
                new ColumnInfo("PARAMETER_SET_FIELD_ID", Types.INTEGER, false),
                new ColumnInfo("SECURITY_TYPE_CODE", Types.VARCHAR, false),
                new ColumnInfo("SECURITY_GROUP_ID", Types.INTEGER, false),
                new ColumnInfo("USER_ID", Types.INTEGER, false),
                new ColumnInfo("TOKEN_TYPE_CODE", Types.VARCHAR, false),
                new ColumnInfo("TOKEN", Types.VARCHAR, false),
                new ColumnInfo("EDITABLE_FLAG", Types.VARCHAR, ResourceUtil.getValue("KCRT_Resources", "EDITABLE_COLUMN_LABEL.TXT"),
                        4, false),
                new ColumnInfo("ENABLED_FLAG", Types.VARCHAR, false),
                new ColumnInfo("SECURITY_TYPE_MEANING", Types.VARCHAR, ResourceUtil.getValue("KWFL_Resources", "SECURITY_TYPE_COLUMN_LABEL.TXT"),
                        1, false),
                new ColumnInfo("SECURITY_GROUP_NAME", Types.VARCHAR, false),
                new ColumnInfo("USER_NAME", Types.VARCHAR, false),
                new ColumnInfo("SECURITY_NAME", Types.VARCHAR, ResourceUtil.getValue("KWFL_Resources", "SECURITY_COLUMN_LABEL.TXT"),
                        2),
                new ColumnInfo("VISIBLE_FLAG", Types.VARCHAR, ResourceUtil.getValue("KCRT_Resources", "VISIBLE_COLUMN_LABEL.TXT"),
                        3),
            };

    /**
     * Not a column, so it is never loaded or saved; clone copies it and toggleEnableChanged flips
     * it.
     */
    protected boolean enableChanged = false;

    /**
     * Sizes the array through getColumnInfo, giving 18 slots here, before any defaults are written
     * into it.
     */
    protected void initCapsule(boolean setDefaults) {
        setCapsuleFields(new Object[getColumnInfo().length]);
        if (setDefaults)
            setDefaults();
    }

    public FieldSecurityCapsule() {
        initCapsule(true);
    }

    /**
     * Passing false leaves every slot null; clone and the ResultSet constructor rely on this so
     * the defaults never overwrite copied or loaded values.
     */
    public FieldSecurityCapsule(boolean setDefaults) {
        initCapsule(setDefaults);
    }

    public FieldSecurityCapsule(ResultSet rs) throws SQLException {
        initCapsule(false);
        setFields(rs, COL_INFO, false);
        // SECURITY_NAME takes the first non-empty value among USER_NAME and SECURITY_GROUP_NAME,
        // else TOKEN even if TOKEN is null. For example, an empty USER_NAME and a group of
        // "Admins" give "Admins".
        String userName = (String) getFieldAt(USER_NAME);
        String groupName = (String) getFieldAt(SECURITY_GROUP_NAME);
        if (userName != null && !"".equals(userName))
            setFieldAt(SECURITY_NAME, userName);
        else if (groupName != null && !"".equals(groupName))
            setFieldAt(SECURITY_NAME, getFieldAt(SECURITY_GROUP_NAME));
        else
            setFieldAt(SECURITY_NAME, getFieldAt(TOKEN));
        // Every loaded row is marked visible, while ENABLED_FLAG keeps its value from the row.
        setFieldAt(VISIBLE_FLAG, "Y");
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * Both audit user slots take the current session user from SessionManager; CREATION_DATE and
     * LAST_UPDATE_DATE are left null.
     */
    public void setDefaults() {
        setFieldAt(VISIBLE_FLAG, "Y");
        setFieldAt(ENABLED_FLAG, "Y");
        setFieldAt(CREATED_BY, SessionManager.getUserID());
        setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
    }

    /**
     * SECURITY_NAME is computed on each read, keyed on USER_ID and SECURITY_GROUP_ID rather than
     * on the names, so the stored slot is never returned. Whichever name or token slot is chosen
     * must be non-null, because it is converted with toString.
     */
    public Object getFieldAt(int i) {
        if (i == SECURITY_NAME) {
            if (capsuleFields[USER_ID] != null && !capsuleFields[USER_ID].equals(""))
                return capsuleFields[USER_NAME].toString();
            if (capsuleFields[SECURITY_GROUP_ID] != null && !capsuleFields[SECURITY_GROUP_ID].equals(""))
                return capsuleFields[SECURITY_GROUP_NAME].toString();
            else
                return capsuleFields[TOKEN].toString();
        }
        // All other indexes read the stored slot.
        return (super.getFieldAt(i));
    }

    public Object clone() {
        // Built without defaults so the inherited cloneHelper's copied values stand; the dirty,
        // update, deleted and enableChanged flags are then copied one by one.
        FieldSecurityCapsule clone = new FieldSecurityCapsule(false);
        super.cloneHelper(clone);
        clone.setDirty(isDirty());
        clone.setUpdate(isUpdate());
        clone.setDeleted(isDeleted());
        clone.setEnableChanged(isEnableChanged());
        return clone;
    }

    /**
     * Both sides must share SECURITY_TYPE_CODE and ENABLED_FLAG, and this side's values must be
     * non-null. If this side has a non-empty token type equal to the other's, the rules match only
     * on an equal non-empty TOKEN; otherwise an equal non-null USER_ID or SECURITY_GROUP_ID
     * matches. For example, with the same type, both enabled, no token type and USER_ID 5 on both,
     * the result is true.
     */
    public boolean compareCapsuleContents(FieldSecurityCapsule anotherRecord) {

        if (!capsuleFields[SECURITY_TYPE_CODE].equals(anotherRecord.getFieldAt(SECURITY_TYPE_CODE)) || !capsuleFields[ENABLED_FLAG].equals(anotherRecord.getFieldAt(ENABLED_FLAG)))
            return false;
        else if (capsuleFields[TOKEN_TYPE_CODE] != null && !capsuleFields[TOKEN_TYPE_CODE].equals("") && capsuleFields[TOKEN_TYPE_CODE].equals(anotherRecord.getFieldAt(TOKEN_TYPE_CODE))) {
            if (capsuleFields[TOKEN] != null && !capsuleFields[TOKEN].equals("") && capsuleFields[TOKEN].equals(anotherRecord.getFieldAt(TOKEN)))
                return true;
            else
                return false;
        } else if ((capsuleFields[USER_ID] != null && capsuleFields[USER_ID].equals(anotherRecord.getFieldAt(USER_ID))) || (capsuleFields[SECURITY_GROUP_ID] != null && capsuleFields[SECURITY_GROUP_ID].equals(anotherRecord.getFieldAt(SECURITY_GROUP_ID))))
            return true;
        else
            return false;
    }

    /**
     * Same rules as compareCapsuleContents, except that ENABLED_FLAG is ignored, so rules that
     * differ only in enabled state count as equal.
     */
    public boolean compareCapsuleContentsForMulti(FieldSecurityCapsule anotherRecord) {
        if (!capsuleFields[SECURITY_TYPE_CODE].equals(anotherRecord.getFieldAt(SECURITY_TYPE_CODE)))
            return false;
        else if (capsuleFields[TOKEN_TYPE_CODE] != null && !capsuleFields[TOKEN_TYPE_CODE].equals("") && capsuleFields[TOKEN_TYPE_CODE].equals(anotherRecord.getFieldAt(TOKEN_TYPE_CODE))) {
            if (capsuleFields[TOKEN] != null && !capsuleFields[TOKEN].equals("") && capsuleFields[TOKEN].equals(anotherRecord.getFieldAt(TOKEN)))
                return true;
            else
                return false;
        } else if ((capsuleFields[USER_ID] != null && capsuleFields[USER_ID].equals(anotherRecord.getFieldAt(USER_ID))) || (capsuleFields[SECURITY_GROUP_ID] != null && capsuleFields[SECURITY_GROUP_ID].equals(anotherRecord.getFieldAt(SECURITY_GROUP_ID))))
            return true;
        else
            return false;
    }

    /**
     * @param anotherRecord FieldSecurityCapsule to compare
     * @return true if current and input records have same non-empty token
     */
    public boolean compareTokens(FieldSecurityCapsule anotherRecord) {
        if (capsuleFields[TOKEN] != null && !capsuleFields[TOKEN].equals("") && capsuleFields[TOKEN].equals(anotherRecord.getFieldAt(TOKEN)))
            return true;
        else
            return false;
    }

    /**
     * Binds twelve parameters in a fixed order that must match the called statement: save event,
     * id, updater, field, type, group, user, token type, token, editable, enabled and debug level.
     * The creation columns and the display columns from 13 to 17 are not sent.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cstmt, int userDebugLevel) throws SQLException {
        csi.setString(cstmt, 1, getSaveEvent());

        csi.setInt(cstmt, 2, capsuleFields[FIELD_SECURITY_ID]);
        csi.setInt(cstmt, 3, capsuleFields[LAST_UPDATED_BY]);
        csi.setInt(cstmt, 4, capsuleFields[PARAMETER_SET_FIELD_ID]);
        csi.setString(cstmt, 5, capsuleFields[SECURITY_TYPE_CODE]);
        csi.setInt(cstmt, 6, capsuleFields[SECURITY_GROUP_ID]);
        csi.setInt(cstmt, 7, capsuleFields[USER_ID]);
        csi.setString(cstmt, 8, capsuleFields[TOKEN_TYPE_CODE]);
        csi.setString(cstmt, 9, capsuleFields[TOKEN]);
        csi.setString(cstmt, 10, capsuleFields[EDITABLE_FLAG]);
        csi.setString(cstmt, 11, capsuleFields[ENABLED_FLAG]);
        // The debug level comes from the caller and is not stored in the capsule.
        csi.setInt(cstmt, 12, new Integer(userDebugLevel));
    }

    /**
     * Empty, so applying a ReturnPacket changes nothing in this capsule.
     */
    protected void applyReturnPacketHook(ReturnPacket rp) {

    }

    public void setEnableChanged(boolean enableChanged) {
        this.enableChanged = enableChanged;
    }

    public boolean isEnableChanged() {
        return enableChanged;
    }

    /**
     * Two toggles cancel each other, so the flag ends true only after an odd number of flips since
     * it was last set.
     */
    public void toggleEnableChanged() {
        enableChanged = !enableChanged;
    }
}
