/*
 * Holds one notification row as an array of 33 fields, where each index constant gives a field's
 * position and the entry at the same position in COL_INFO describes it. A capsule starts empty, or
 * with defaults for a new notification (a temporary negative id, the current user, "N"/"Y" flags
 * and HTML format), or filled from a ResultSet row. While it is edited, an "All" event choice is
 * stored as a null visible value and read back as "All", and a partial capsule shows a prefixed
 * description. Saving binds the fields to a callable statement in a fixed order, and the return
 * packet then supplies the update date and, on insert, the database id.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class NotificationCapsule extends BaseCapsule
        implements CLTableModelAccessible, Cloneable
{

    // Prefix used for all messages that are partial
    public static final String PARTIAL_PREFIX =
            ResourceUtil.getValue("KNTA_Resources", "PARTIAL_NOTIFICATION_PREFIX.TXT");

    /**
     * Each constant is both an index into capsuleFields and the position of its column in
     * COL_INFO, so a new column must be appended to both at the same number.
     */
    public static final int NOTIFICATION_ID = 0;
    public static final int CREATED_BY = 1;
    public static final int CREATION_DATE = 2;
    public static final int LAST_UPDATED_BY = 3;
    public static final int LAST_UPDATE_DATE = 4;
    public static final int ENTITY_LAST_UPDATE_DATE = 5;
    public static final int DESCRIPTION = 6;
    public static final int NOTIFICATION_TYPE_ID = 7;
    public static final int CONDITION_VALUE = 8;
    public static final int EVENT_VALUE = 9;
    public static final int VISIBLE_EVENT_VALUE = 10;
    public static final int ENABLED_FLAG = 11;
    public static final int INTERVAL_ID = 12;
    public static final int NOTIF_TYPE_MESSAGE_ID = 13;
    public static final int SUBJECT = 14;
    public static final int PARENT_TEXT = 15;
    public static final int NOTIFICATION_COLUMN_ID = 16;
    public static final int DELETE_FLAG = 17;
    public static final int REMINDER_DAYS = 18;
    public static final int REMINDER_FLAG = 19;
    public static final int HAS_PENDING_NOTIFICATIONS = 20;
    public static final int FROM_ADDRESS = 21;
    public static final int FROM_RECIPIENT_TYPE_CODE = 22;
    public static final int FROM_TOKEN_TYPE_CODE = 23;
    public static final int REPLY_TO_ADDRESS = 24;
    public static final int REPLY_TO_RECIPIENT_TYPE_CODE = 25;
    public static final int REPLY_TO_TOKEN_TYPE_CODE = 26;
    public static final int CONTENT_TYPE_CODE = 27;
    public static final int NOTIFICATION_SET_ID = 28;
    public static final int NOTIFICATION_FORMAT_CODE = 29;
    public static final int PARAMETER_SET_FIELD_ID = 30;
    public static final int SEND_ON_SUBMIT_FLAG = 31;
    public static final int MINUTE_OFFSET = 32;

    public static final int INTERVAL_MEANING = 30;

    protected static Integer FIRST_INTERVAL_ID = new Integer(1);

    /**
     * The array's length sets the size of every capsule's field array (33 entries, indices 0 to
     * 32); only DESCRIPTION, VISIBLE_EVENT_VALUE, ENABLED_FLAG and INTERVAL_ID carry a resource
     * label and a number.
     */
    public static ColumnInfo COL_INFO[] = {
            new ColumnInfo("NOTIFICATION_ID", Types.INTEGER, false), // 0
            new ColumnInfo("CREATED_BY", Types.INTEGER), // 1
            new ColumnInfo("CREATION_DATE", Types.TIMESTAMP), // 2
            new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER), // 3
            new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP), // 4
            new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP), // 5
            new ColumnInfo(
                    "DESCRIPTION",
                    Types.VARCHAR,
                    ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"),
                    2, false), // 6
            new ColumnInfo("NOTIFICATION_TYPE_ID", Types.INTEGER, false), // 7
            new ColumnInfo("CONDITION_VALUE", Types.VARCHAR, false), // 8
            new ColumnInfo("EVENT_VALUE", Types.VARCHAR), // 9
            new ColumnInfo(
                    "VISIBLE_EVENT_VALUE",
                    Types.VARCHAR,
                    ResourceUtil.getValue("KNTA_Resources", "EVENT_COLUMN_LABEL.TXT"),
                    1, false), // 10
            new ColumnInfo(
                    "ENABLED_FLAG",
                    Types.VARCHAR,
                    ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"),
                    4, false), // 11
            new ColumnInfo(
                    "INTERVAL_ID",
                    Types.INTEGER,
                    ResourceUtil.getValue("KNTA_Resources", "INTERVAL_COLUMN_LABEL.TXT"),
                    3,
                    false,
                    new MeaningInfo("INTERVAL_MEANING")), // 12
            new ColumnInfo("NOTIF_TYPE_MESSAGE_ID", Types.INTEGER, false), // 13
            new ColumnInfo("SUBJECT", Types.VARCHAR), // 14
            new ColumnInfo("PARENT_TEXT", Types.VARCHAR), // 15
            new ColumnInfo("NOTIFICATION_COLUMN_ID", Types.INTEGER), // 16
            new ColumnInfo("DELETE_FLAG", Types.VARCHAR), // 17
            new ColumnInfo("REMINDER_DAYS", Types.INTEGER), // 18
            new ColumnInfo("REMINDER_FLAG", Types.VARCHAR), // 19
            new ColumnInfo("HAS_PENDING_NOTIFICATIONS", Types.VARCHAR, false), // 20
            new ColumnInfo("FROM_ADDRESS", Types.VARCHAR),
            new ColumnInfo("FROM_RECIPIENT_TYPE_CODE", Types.VARCHAR),
            new ColumnInfo("FROM_TOKEN_TYPE_CODE", Types.VARCHAR),
            new ColumnInfo("REPLY_TO_ADDRESS", Types.VARCHAR),
            new ColumnInfo("REPLY_TO_RECIPIENT_TYPE_CODE", Types.VARCHAR),
            new ColumnInfo("REPLY_TO_TOKEN_TYPE_CODE", Types.VARCHAR),
            new ColumnInfo("CONTENT_TYPE_CODE", Types.VARCHAR),
            new ColumnInfo("NOTIFICATION_SET_ID", Types.INTEGER, false),
            new ColumnInfo("NOTIFICATION_FORMAT_CODE", Types.VARCHAR),
            new ColumnInfo("PARAMETER_SET_FIELD_ID", Types.INTEGER, false, new MeaningInfo("PROMPT")),
            new ColumnInfo("SEND_ON_SUBMIT_FLAG", Types.VARCHAR),
            new ColumnInfo("MINUTE_OFFSET", Types.INTEGER, false) // 32
    };

    /**
     * Returns the shared static array, so any change to its entries affects every capsule.
     */
    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    /**
     * Transient, so Java serialization skips these flags and a deserialized capsule has them
     * false; isPartial drives the description prefix in getVisibleValueForFieldAt.
     */
    protected transient boolean isPartial = false;
    protected transient boolean isEdited = false;

    /**
     * Constructor for notification capsule with a notification type and
     * message type. Default values are set.
     */
    public NotificationCapsule(Integer typeID, Integer messageType) {
        // The field array must exist before setCapsuleDefaults writes into it.
        setCapsuleFields(new Object[getColumnInfo().length]);
        setCapsuleDefaults(typeID, messageType);
    }

    /**
     * Sets default values for a new capsule.
     */
    public void setCapsuleDefaults(Integer typeID, Integer messageType)
    {
        setFieldAt(NOTIFICATION_TYPE_ID, typeID);
        setFieldAt(NOTIF_TYPE_MESSAGE_ID, messageType);

        // set values for required client fields
        setFieldAt(NOTIFICATION_ID, getUniqueID());
        setFieldAt(CREATED_BY, SessionManager.getUserID());
        setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
        setFieldAt(DELETE_FLAG, "N");
        setFieldAt(REMINDER_FLAG, "N");
        setFieldAt(ENABLED_FLAG, "Y");
        // Flags are stored as "Y"/"N" strings; hasPendingNotifications tests for exactly "Y", so
        // this default reads as false.
        setFieldAt(HAS_PENDING_NOTIFICATIONS, "N");
        setFieldAt(NOTIFICATION_FORMAT_CODE, "text/html");
        setFieldAt(SEND_ON_SUBMIT_FLAG, "N");
    }


    /**
     * Fills the fields from the ResultSet's current row by way of COL_INFO; the rows flag is
     * passed to setFields unchanged.
     */
    public NotificationCapsule(boolean rows, ResultSet rs) throws SQLException
    {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFields(rs, COL_INFO, rows);
    }

    /**
     * Default Constructor. No defaults are set.
     */
    public NotificationCapsule()
    {
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    /**
     * Setting a value in the parent header is called out because it is a clob.
     */
    public void setFieldAt(int col, ResultSet rs, ColumnInfo colInfo, int rsCol) throws SQLException
    {
        // PARENT_TEXT is read by column name through DBUtils.retrieveClobData rather than by
        // rsCol; every other column uses the base handling.
        if (col == PARENT_TEXT)
        {
            setFieldAt(PARENT_TEXT, DBUtils.retrieveClobData(rs, colInfo.getColumnName()));
        }
        else
        {
            super.setFieldAt(col, rs, colInfo, rsCol);
        }
    }


    /**
     * With shouldSetDefaults false, every field stays null, the id included, and both ids passed
     * in are ignored.
     */
    public NotificationCapsule(Integer typeID, Integer messageType, boolean shouldSetDefaults) {
        setCapsuleFields(new Object[getColumnInfo().length]);
        if (shouldSetDefaults) {
            setCapsuleDefaults(typeID, messageType);
        }
    }


    public void setIsPartial(boolean b)
    {
        isPartial = b;
    }

    public boolean getIsPartial()
    {
        return isPartial;
    }

    public void setIsEdited(boolean b)
    {
        isEdited = b;
    }

    public boolean getIsEdited()
    {
        return isEdited;
    }


    public void setID(Integer id)
    {
        setFieldAt(NOTIFICATION_ID, id);
    }

    public Integer getID()
    {
        return (Integer) getFieldAt(NOTIFICATION_ID);
    }

    public Integer getSetID() {
        return (Integer) getFieldAt(NOTIFICATION_SET_ID);
    }

    public void setSetID(Integer setID) {
        setFieldAt(NOTIFICATION_SET_ID, setID);
    }

    public Integer getNotificationTypeID()
    {
        return (Integer) getFieldAt(NOTIFICATION_TYPE_ID);
    }

    public Integer getNotificationColumnID()
    {
        return (Integer) getFieldAt(NOTIFICATION_COLUMN_ID);
    }

    public String getDescription()
    {
        return (String) getFieldAt(DESCRIPTION);
    }

    public void setMessageType(Integer value)
    {
        setFieldAt(NOTIF_TYPE_MESSAGE_ID, value);
    }

    public Integer getMessageType()
    {
        return (Integer) getFieldAt(NOTIF_TYPE_MESSAGE_ID);
    }

    /**
     * An "All" choice is stored as a null visible value while its code still goes to EVENT_VALUE;
     * getFieldAt turns that null back into the "All" meaning, so getEventCodeString returns the
     * same meaning. A null cs throws NullPointerException at getCode.
     */
    public void setEventCodeString(CodeString cs)
    {
        setFieldAt(EVENT_VALUE, (String) cs.getCode());
        if (TextConstants.ALL_CODESTRING.getMeaning().equals(cs.getMeaning()))
        {
            setFieldAt(VISIBLE_EVENT_VALUE, null);
        }
        else
        {
            setFieldAt(VISIBLE_EVENT_VALUE, cs.getMeaning());
        }
    }

    public CodeString getEventCodeString()
    {
        // Built from getFieldAt, so a null or empty visible value comes back as the "All" meaning,
        // not as null.
        return new CodeString((String) getFieldAt(VISIBLE_EVENT_VALUE), getFieldAt(EVENT_VALUE));
    }

    public void setMessageSubject(String subject)
    {
        setFieldAt(SUBJECT, subject);
    }

    /**
     * values needs at least six entries, in this order: from address, from recipient type, from
     * token type, reply-to address, reply-to recipient type, reply-to token type. A shorter array
     * throws ArrayIndexOutOfBoundsException after the earlier fields have already been set.
     */
    public void setFromReplyToFields(String[] values) {
        setFieldAt(FROM_ADDRESS, values[0]);
        setFieldAt(FROM_RECIPIENT_TYPE_CODE, values[1]);
        setFieldAt(FROM_TOKEN_TYPE_CODE, values[2]);
        setFieldAt(REPLY_TO_ADDRESS, values[3]);
        setFieldAt(REPLY_TO_RECIPIENT_TYPE_CODE, values[4]);
        setFieldAt(REPLY_TO_TOKEN_TYPE_CODE, values[5]);
    }

    public String getMessageSubject()
    {
        return (String) getFieldAt(SUBJECT);
    }

    public void setMessageHeader(String header)
    {
        setFieldAt(PARENT_TEXT, header);
    }

    public String getMessageHeader()
    {
        return (String) getFieldAt(PARENT_TEXT);
    }

    public void setNotificationFormatCode(String code)
    {
        setFieldAt(NOTIFICATION_FORMAT_CODE, code);
    }

    public String getNotificationFormatCode()
    {
        return (String) getFieldAt(NOTIFICATION_FORMAT_CODE);
    }

    public boolean hasPendingNotifications()
    {
        // Only the exact string "Y" counts; null or any other value gives false.
        return "Y".equals((String) getFieldAt(HAS_PENDING_NOTIFICATIONS));
    }

    /**
     * Returns -1 if no minute offset is set.
     */
    public int getMinuteOffset() {
        // Example: a null field gives -1, but setMinuteOffset(-1) stores -1 as well, so the return
        // value cannot tell the two apart.
        Integer offs = (Integer) getFieldAt(MINUTE_OFFSET);
        if (offs == null) {
            return -1;
        }
        return offs.intValue();
    }

    public void setMinuteOffset(int offs) {
        setFieldAt(MINUTE_OFFSET, new Integer(offs));
    }

    /**
     * Gets the data in said column. Overridden for the check on the visible
     * event value, if null or empty return "All".
     */
    public Object getFieldAt(int col)
    {
        // Null and "" both map to the "All" meaning; every other column, and any non-empty visible
        // value, passes straight through.
        if (col == VISIBLE_EVENT_VALUE && (super.getFieldAt(col) == null
            || ((String) super.getFieldAt(col)).equals("")))
        {
            return TextConstants.ALL_CODESTRING.getMeaning();
        }
        else
        {
            return super.getFieldAt(col);
        }
    }

    /**
     * Returns field values for display. Will display a special prefix if this
     * object is partial and the requested field is the description.
     */
    public Object getVisibleValueForFieldAt(int col)
    {
        // Example: a partial capsule with description "Review" returns PARTIAL_PREFIX followed by
        // "Review", and a null description yields the prefix alone. A capsule that is not partial,
        // or any other column, uses the base value.
        if (col == DESCRIPTION && getIsPartial())
        {
            String description = getDescription();
            description = description == null ? "" : description;
            return new StringBuffer().append(PARTIAL_PREFIX).append(description).toString();
        }
        else
        {
            return super.getVisibleValueForFieldAt(col);
        }
    }

    /**
     * Called during a save of the capsule.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug)
            throws SQLException
    {

        // Parameters 1 to 29 are positional and must stay in this order. Fields are read from
        // capsuleFields directly, bypassing the getFieldAt override, so an "All" event sends a
        // null visible value. CREATED_BY, CREATION_DATE, LAST_UPDATE_DATE,
        // ENTITY_LAST_UPDATE_DATE, REMINDER_FLAG and HAS_PENDING_NOTIFICATIONS are not bound.
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, (Integer) capsuleFields[NOTIFICATION_ID]);
        csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setString(cs, 4, (String) capsuleFields[DESCRIPTION]);
        csi.setInt(cs, 5, (Integer) capsuleFields[NOTIFICATION_TYPE_ID]);
        csi.setString(cs, 6, (String) capsuleFields[CONDITION_VALUE]);
        csi.setString(cs, 7, (String) capsuleFields[EVENT_VALUE]);
        csi.setString(cs, 8, (String) capsuleFields[VISIBLE_EVENT_VALUE]);
        csi.setString(cs, 9, (String) capsuleFields[ENABLED_FLAG]);
        csi.setInt(cs, 10, (CodeString) capsuleFields[INTERVAL_ID]);
        csi.setInt(cs, 11, (Integer) capsuleFields[NOTIF_TYPE_MESSAGE_ID]);
        csi.setString(cs, 12, (String) capsuleFields[SUBJECT]);
        csi.setString(cs, 13, (String) capsuleFields[PARENT_TEXT]);
        csi.setInt(cs, 14, (Integer) capsuleFields[NOTIFICATION_COLUMN_ID]);
        csi.setString(cs, 15, (String) capsuleFields[DELETE_FLAG]);
        csi.setInt(cs, 16, (Integer) capsuleFields[REMINDER_DAYS]);
        csi.setString(cs, 17, (String) capsuleFields[FROM_ADDRESS]);
        csi.setString(cs, 18, (String) capsuleFields[FROM_RECIPIENT_TYPE_CODE]);
        csi.setString(cs, 19, (String) capsuleFields[FROM_TOKEN_TYPE_CODE]);
        csi.setString(cs, 20, (String) capsuleFields[REPLY_TO_ADDRESS]);
        csi.setString(cs, 21, (String) capsuleFields[REPLY_TO_RECIPIENT_TYPE_CODE]);
        csi.setString(cs, 22, (String) capsuleFields[REPLY_TO_TOKEN_TYPE_CODE]);
        csi.setString(cs, 23, (String) capsuleFields[CONTENT_TYPE_CODE]);
        csi.setInt(cs, 24, (Integer) capsuleFields[NOTIFICATION_SET_ID]);
        csi.setString(cs, 25, (String) capsuleFields[NOTIFICATION_FORMAT_CODE]);
        // PARAMETER_SET_FIELD_ID holds a CodeString, so its code is converted to an Integer; the
        // null check stops an unset field from throwing.
        csi.setInt(cs, 26, capsuleFields[PARAMETER_SET_FIELD_ID] == null ? null : ((CodeString)
                capsuleFields[PARAMETER_SET_FIELD_ID]).getCodeAsInteger());
        csi.setString(cs, 27, (String) capsuleFields[SEND_ON_SUBMIT_FLAG]);
        csi.setInt(cs, 28, capsuleFields[MINUTE_OFFSET] == null ? null : (Integer) capsuleFields[MINUTE_OFFSET]);
        csi.setInt(cs, 29, new Integer(userDebug));
    }


    protected void applyReturnPacketHook(ReturnPacket rp)
    {
        // After a save, the server's timestamp becomes the last update date and the capsule is
        // marked as stored and clean, so later edits start from the saved state.
        setFieldAt(LAST_UPDATE_DATE, rp.getLastUpdateDate());
        setUpdate(true);
        setDirty(false);
        // On insert, the id (negative if it came from getUniqueID) is replaced by the database
        // primary key, and the creation date takes the same timestamp as the update.
        if (rp.getEvent().equals("INSERT"))
        {
            setFieldAt(CREATION_DATE, rp.getLastUpdateDate());
            setFieldAt(NOTIFICATION_ID, rp.getPrimaryKeyAsInteger());
        }
    }

    /**
     * Hands out temporary negative ids for new, unsaved notifications.
     */
    private static int uniqueID = -1;


    /**
     * Post-decrement returns the current counter and then lowers it: the first call gives -1, the
     * next -2, and so on for the life of the JVM. After Integer.MIN_VALUE the int would wrap to a
     * positive value.
     */
    private static Integer getUniqueID()
    {
        return new Integer(uniqueID--);
    }


    public Object clone()
    {
        // The constructor runs setCapsuleDefaults, which takes a new id from the counter, before
        // cloneHelper is applied to the copy. The save-state flags and isPartial are set
        // afterward; isEdited is not copied, so it starts false.
        Object copy = new NotificationCapsule(getNotificationTypeID(), getMessageType());
        cloneHelper((BaseCapsule) copy);
        ((NotificationCapsule) copy).setUpdate(isUpdate());
        ((NotificationCapsule) copy).setDirty(isDirty());
        ((NotificationCapsule) copy).setDeleted(isDeleted());
        ((NotificationCapsule) copy).setIsPartial(getIsPartial());
        return copy;
    }


    public Object newClone()
    {
        // The copy gets defaults, including a fresh negative id, which is read here so it can be
        // restored after cloneHelper. The result is a new unsaved, dirty capsule with no pending
        // notifications, attributed to the current user.
        Object copy = new NotificationCapsule(getNotificationTypeID(), getMessageType());
        Integer id = ((NotificationCapsule) copy).getID();
        cloneHelper((BaseCapsule) copy);
        ((NotificationCapsule) copy).setID(id);
        ((NotificationCapsule) copy).setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
        ((NotificationCapsule) copy).setUpdate(false);
        ((NotificationCapsule) copy).setDirty(true);
        ((NotificationCapsule) copy).setFieldAt(HAS_PENDING_NOTIFICATIONS, "N");
        ((NotificationCapsule) copy).setFieldAt(CREATED_BY, SessionManager.getUserID());
        ((NotificationCapsule) copy).setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
        return copy;
    }

}
