/*
 * Holds one recipient of a notification (a user, security group, email address or token) in an
 * 18-slot field array described by COL_INFO. It can be built empty with or without audit defaults,
 * from a ResultSet, or from a WorkflowStepSecurity. getFieldAt derives RECIPIENT_NAME from
 * whichever identity slot is filled. For saving, setCallableStatement binds the save event, ten
 * fields and the debug level to positions 1 to 12, and applyReturnPacketHook writes the server
 * timestamp back, plus the new key after an insert. clone keeps the saved state, whereas newClone
 * produces an unsaved copy owned by the current user.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.bean.WorkflowStepSecurity;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Capsules are used whenever some information needs to flow from the client to
 * the server (and back sometimes, depending on the event)<p>
 *
 * If you need to modify this file in any way (be careful), match the modified
 * file to the corresponding schema.
 */
public class NotificationRecipientCapsule extends BaseCapsule implements CLTableModelAccessible, Cloneable {
    public static final int NOTIFICATION_RECIPIENT_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int NOTIFICATION_ID = 5;
    public static final int USER_ID = 6;
    public static final int SECURITY_GROUP_ID = 7;
    public static final int EMAIL_ADDRESS = 8;
    public static final int TOKEN = 9;
    public static final int RECIPIENT_TYPE_CODE = 10;
    public static final int RECIPIENT_TYPE_MEANING = 11;
    public static final int USER_NAME = 12;
    public static final int SECURITY_GROUP_NAME = 13;
    public static final int RECIPIENT_NAME = 14;
    public static final int TOKEN_TYPE_CODE = 15;
    public static final int DISTRIBUTION_TYPE_CODE = 16;
    public static final int DISTRIBUTION_TYPE_MEANING = 17;
    /**
     * The numeric types are java.sql.Types codes: 4 is INTEGER, 93 is TIMESTAMP and 12 is VARCHAR.
     * The three entries with labels resolve their text from the resource bundle once, when the
     * class loads.
     */
    public static ColumnInfo[] COL_INFO = new ColumnInfo[] {
        /*0*/new ColumnInfo("NOTIFICATION_RECIPIENT_ID", 4, false),
        /*1*/new ColumnInfo("CREATION_DATE", 93, false),
        /*2*/new ColumnInfo("CREATED_BY", 4, false),
        /*3*/new ColumnInfo("LAST_UPDATE_DATE", 93, false),
        /*4*/new ColumnInfo("LAST_UPDATED_BY", 4, false),
        /*5*/new ColumnInfo("NOTIFICATION_ID", 4, false),
        /*6*/new ColumnInfo("USER_ID", 4, false),
        /*7*/new ColumnInfo("SECURITY_GROUP_ID", 4, false),
        /*8*/new ColumnInfo("EMAIL_ADDRESS", 12, false),
        /*9*/new ColumnInfo("TOKEN", 12, false),
        /*10*/new ColumnInfo("RECIPIENT_TYPE_CODE", 12, false),
        /*11*/new ColumnInfo("RECIPIENT_TYPE_MEANING", 12, ResourceUtil.getValue("KNTA_Resources", "RECIPIENT_TYPE_COLUMN_LABEL.TXT"), 1, false),
        /*12*/new ColumnInfo("USER_NAME", 12, false),
        /*13*/new ColumnInfo("SECURITY_GROUP_NAME", 12, false),
        /*14*/new ColumnInfo("RECIPIENT_NAME", 12, ResourceUtil.getValue("KNTA_Resources", "RECIPIENT_COLUMN_LABEL.TXT"), 3),
        /*15*/new ColumnInfo("TOKEN_TYPE_CODE", 12, false),
        /*16*/new ColumnInfo("DISTRIBUTION_TYPE_CODE", 12, false),
        /*17*/new ColumnInfo("DISTRIBUTION_TYPE_MEANING", 12, ResourceUtil.getValue("KNTA_Resources", "DISTRIBUTION_TYPE_COLUMN_LABEL.TXT"), 2, false)
    };
    public void setID(Integer id) {
        setFieldAt(NOTIFICATION_RECIPIENT_ID, id);
    }
    public Integer getID() {
        return (Integer) getFieldAt(NOTIFICATION_RECIPIENT_ID);
    }

    public Integer getNotificationID()  {
        return (Integer) getFieldAt(NOTIFICATION_ID);
    }
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }
    /**
     * Stamps CREATED_BY and LAST_UPDATED_BY with the session user through setCapsuleDefaults.
     */
    public NotificationRecipientCapsule() {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setCapsuleDefaults();
    }
    @Override
    public void setCapsuleDefaults() {
        setFieldAt(CREATED_BY, SessionManager.getUserID());
        setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
    }

    /**
     * Passing false leaves every slot null; clone uses this so that copied values are not mixed
     * with the current user's defaults.
     */
    public NotificationRecipientCapsule(boolean shouldSetDefaults) {
        setCapsuleFields(new Object[getColumnInfo().length]);
        if(shouldSetDefaults) {
            setCapsuleDefaults();
        }
    }
    /**
     * Row data is loaded with no defaults applied, so the audit fields keep the values read from
     * the database.
     */
    public NotificationRecipientCapsule(ResultSet rs) throws SQLException {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFields(rs, COL_INFO, false);
    }

    public NotificationRecipientCapsule(WorkflowStepSecurity sec) {
        // The capsule is marked dirty first because a recipient built this way has not been saved
        // yet.
        setDirty(true); // In this case, is dirty because it is new
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFieldAt(CREATED_BY, SessionManager.getUserID());
        setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());

        // When sec is null, the result is a dirty recipient with only the two audit fields set.
        if (sec == null) return;

        // Only one of the three below is expected to have a value
        setFieldAt(USER_ID, sec.getUserId());
        // The email slot is cleared explicitly, so a recipient built this way is identified only
        // by user, group or token.
        setFieldAt(SECURITY_GROUP_ID, sec.getSecurityGroupId());
        setFieldAt(EMAIL_ADDRESS, null);

        setFieldAt(TOKEN, sec.getToken());

        setFieldAt(RECIPIENT_TYPE_CODE, sec.getSecurityTypeCode());
        setFieldAt(RECIPIENT_TYPE_MEANING, sec.getSecurityTypeMeaning());
        setFieldAt(USER_NAME, sec.getUserName());
        setFieldAt(SECURITY_GROUP_NAME, sec.getSecurityGroupName());
        setFieldAt(RECIPIENT_NAME, sec.getSecurityName());

        setFieldAt(TOKEN_TYPE_CODE, sec.getTokenTypeCode());

        // Recipients built from a security entry always use distribution type TO, with its
        // localized label.
        setFieldAt(DISTRIBUTION_TYPE_CODE, "TO");
        setFieldAt(DISTRIBUTION_TYPE_MEANING, ResourceUtil.getValue("KNTA_Resources", "TO_RECIPIENT_LABEL.TXT"));
    }
    public Object getFieldAt(int col) {
        // Special case for RECIPIENT_NAME:
        if(col==RECIPIENT_NAME) {
            // RECIPIENT_NAME is derived by precedence: USER_ID, then SECURITY_GROUP_ID, then
            // EMAIL_ADDRESS, then TOKEN, and the first slot that is non-null and not "" wins. With
            // USER_ID 5 and SECURITY_GROUP_ID 9, the result is USER_NAME. When an ID wins, its
            // name slot must be non-null, because toString is called on it.
            if((capsuleFields[USER_ID] != null) && (!capsuleFields[USER_ID].equals("")))
                return(capsuleFields[USER_NAME].toString());
            else if((capsuleFields[SECURITY_GROUP_ID] != null) && (!capsuleFields[SECURITY_GROUP_ID].equals("")))
                return(capsuleFields[SECURITY_GROUP_NAME].toString());
            else if((capsuleFields[EMAIL_ADDRESS] != null) && (!capsuleFields[EMAIL_ADDRESS].equals("")))
                return(capsuleFields[EMAIL_ADDRESS].toString());
            else if((capsuleFields[TOKEN] != null) && (!capsuleFields[TOKEN].equals("")))
                return(capsuleFields[TOKEN].toString());
            else {
                // When no identity slot is filled, the recipient has no name.
                return(null);
            }
        }
        else
            return(super.getFieldAt(col));
    }
    /**
     * The parameter positions must match the order of the stored procedure's parameters; fields
     * are read straight from capsuleFields, bypassing the getFieldAt override.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, (Integer) capsuleFields[NOTIFICATION_RECIPIENT_ID]);
        csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setInt(cs, 4, (Integer) capsuleFields[NOTIFICATION_ID]);
        csi.setInt(cs, 5, (Integer) capsuleFields[USER_ID]);
        csi.setInt(cs, 6, (Integer) capsuleFields[SECURITY_GROUP_ID]);
        csi.setString(cs, 7, (String) capsuleFields[EMAIL_ADDRESS]);
        csi.setString(cs, 8, (String) capsuleFields[TOKEN]);
        csi.setString(cs, 9, (String) capsuleFields[RECIPIENT_TYPE_CODE]);
        csi.setString(cs, 10, (String) capsuleFields[TOKEN_TYPE_CODE]);
        csi.setString(cs, 11, (String) capsuleFields[DISTRIBUTION_TYPE_CODE]);
        // The debug level is always the last parameter, in position 12.
        csi.setInt(cs, 12, new Integer(userDebug));
    }

    /**
     *  This method is useful to set capsule properties using the current server timeStamp
     * generated upon saving the capsule being represented on the server.
     * @param rp ReturnPacket
     */
    @Override
    protected void applyReturnPacketHook(ReturnPacket rp) {
        // LAST_UPDATE_DATE is always taken from the server. After an INSERT, the same timestamp
        // becomes CREATION_DATE and the key generated by the server becomes the ID, so later saves
        // update that row.
        setFieldAt(LAST_UPDATE_DATE, rp.getLastUpdateDate());
        if (rp.getEvent().equals("INSERT")) {
            setFieldAt(CREATION_DATE, rp.getLastUpdateDate());
            setFieldAt(NOTIFICATION_RECIPIENT_ID, rp.getPrimaryKeyAsInteger());
        }
    }
    /**
     * Creates and returns a copy of this object.
     */
    @Override
    public Object clone() {
        // The no-defaults constructor is used so that cloneHelper's copied values stand as they
        // are; the update, dirty and deleted flags are then copied so the copy saves the same way
        // the original would.
        NotificationRecipientCapsule copy = new NotificationRecipientCapsule(false);
        cloneHelper(copy);
        copy.setUpdate(this.isUpdate());
        copy.setDirty(this.isDirty());
        copy.setDeleted(this.isDeleted());

        return copy;
    }

    /**
     * Creates and returns a copy of this object as a new, unsaved capsule.
     */
    public Object newClone() {
        NotificationRecipientCapsule copy = new NotificationRecipientCapsule();
        // The ID of the fresh capsule is null, because its constructor sets only the audit fields;
        // it is saved here so it can be put back after cloneHelper copies the original's ID.
        Integer id = copy.getID();

        cloneHelper(copy);
        // Restoring the null ID, with update false and dirty true, makes a save of the copy insert
        // a new row.
        copy.setID(id);
        copy.setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
        copy.setUpdate(false);
        copy.setDirty(true);
        // The audit fields are set again after the copy, so the copy belongs to the current
        // session user and not to the original's creator.
        copy.setFieldAt(CREATED_BY, SessionManager.getUserID());
        copy.setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
        return copy;
    }
}
