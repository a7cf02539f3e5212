/*
 * Holds one notification message row in a field array indexed by the int constants and described
 * by COL_INFO, filled from a ResultSet when the object is constructed. The per-column read is
 * overridden so PARENT_TEXT comes through DBUtils.retrieveClobData, while every other column uses
 * the base class read. Typed getters cast the slots to Integer or String. The detail list is kept
 * outside the field array: the first getMessageDetails call fetches it from the session's
 * sysPlugin using NOTIFICATION_COLUMN_ID, unless setMessageDetails has already supplied it.
 * getCodeString builds a display label from the message name and format, keyed by the ID.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.rmi.RemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * This capsule describes a notification message of a notification type,
 * with its subject, header text and the column holding its details.
 */
public class NotificationMessageCapsule extends BaseCapsule
{
    /**
     * Each constant is a slot index into the field array and must equal the position of its entry
     * in COL_INFO; for example, SUBJECT = 7 is the eighth ColumnInfo.
     */
    public static final int NOTIF_TYPE_MESSAGE_ID = 0;
    public static final int CREATED_BY = 1;
    public static final int CREATION_DATE = 2;
    public static final int LAST_UPDATED_BY = 3;
    public static final int LAST_UPDATE_DATE = 4;
    public static final int MESSAGE_NAME = 5;
    public static final int NOTIFICATION_TYPE_ID = 6;
    public static final int SUBJECT = 7;
    public static final int PARENT_TEXT = 8;
    public static final int NOTIFICATION_COLUMN_ID = 9;
    public static final int DEFAULT_FLAG = 10;
    public static final int ENABLED_FLAG = 11;
    public static final int FROM_ADDRESS = 12;
    public static final int FROM_RECIPIENT_TYPE_CODE = 13;
    public static final int FROM_TOKEN_TYPE_CODE = 14;
    public static final int REPLY_TO_ADDRESS = 15;
    public static final int REPLY_TO_RECIPIENT_TYPE_CODE = 16;
    public static final int REPLY_TO_TOKEN_TYPE_CODE = 17;
    public static final int CONTENT_TYPE_CODE = 18;
    public static final int NOTIFICATION_FORMAT_CODE = 19;
    public static final int NOTIFICATION_FORMAT = 20;
    /**
     * The order of these 21 entries (indexes 0 to 20) sets both the array size and what each index
     * means, so a new column needs a constant and an entry at the same position.
     */
    public static ColumnInfo[] COL_INFO = new ColumnInfo[] {
        new ColumnInfo("NOTIF_TYPE_MESSAGE_ID",     Types.INTEGER),
        new ColumnInfo("CREATED_BY",                Types.INTEGER),
        new ColumnInfo("CREATION_DATE",             Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY",           Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE",          Types.TIMESTAMP),
        new ColumnInfo("MESSAGE_NAME",		    Types.VARCHAR),
        new ColumnInfo("NOTIFICATION_TYPE_ID",      Types.INTEGER),
        new ColumnInfo("SUBJECT",                   Types.VARCHAR),
        new ColumnInfo("PARENT_TEXT",               Types.VARCHAR),
        new ColumnInfo("NOTIFICATION_COLUMN_ID",    Types.INTEGER),
        new ColumnInfo("DEFAULT_FLAG",              Types.VARCHAR),
        new ColumnInfo("ENABLED_FLAG",              Types.VARCHAR),
        new ColumnInfo("FROM_ADDRESS",              Types.VARCHAR),
        new ColumnInfo("FROM_RECIPIENT_TYPE_CODE",  Types.VARCHAR),
        new ColumnInfo("FROM_TOKEN_TYPE_CODE",	    Types.VARCHAR),
        new ColumnInfo("REPLY_TO_ADDRESS",      Types.VARCHAR),
        new ColumnInfo("REPLY_TO_RECIPIENT_TYPE_CODE",   Types.VARCHAR),
        new ColumnInfo("REPLY_TO_TOKEN_TYPE_CODE",   Types.VARCHAR),
        new ColumnInfo("CONTENT_TYPE_CODE",                 Types.VARCHAR),
        new ColumnInfo("NOTIFICATION_FORMAT_CODE",                 Types.VARCHAR),
        new ColumnInfo("NOTIFICATION_FORMAT",            Types.VARCHAR)
        };

        /**
         * Cache for getMessageDetails; null means the list has not been loaded yet or the last
         * load failed.
         */
        private List details;

    /**
     * Parent Text is a Clob, so it is read through DBUtils.retrieveClobData
     */
    public void setFieldAt(int col, ResultSet rs, ColumnInfo colInfo, int rsCol)
        throws SQLException
    {
        // The CLOB is read by column name, not by rsCol, and the text is stored with the
        // two-argument setFieldAt.
        if (col == PARENT_TEXT) {
            setFieldAt(PARENT_TEXT,DBUtils.retrieveClobData(rs, colInfo.getColumnName()));
        } else {
            // Columns other than PARENT_TEXT go through the base class read, which uses the
            // ColumnInfo type.
            super.setFieldAt(col, rs, colInfo, rsCol);
        }
    }

    /**
     *
     * @return ColumnInfo for this capsule
     */
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * Constructor
     */
    public NotificationMessageCapsule(ResultSet rs) throws SQLException
    {
        // The array must exist before setFields fills it, and its length comes from getColumnInfo,
        // which is 21 here.
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFields(rs, COL_INFO, true);
    }

    public Integer getID()
    {
        return (Integer) getFieldAt(NOTIF_TYPE_MESSAGE_ID);
    }

    public Integer getNotificationTypeID()
    {
        return (Integer) getFieldAt(NOTIFICATION_TYPE_ID);
    }

    public Integer getNotificationColumnID()
    {
        return (Integer) getFieldAt(NOTIFICATION_COLUMN_ID);
    }

    /**
     * Returns the from-address, from recipient type and from token type in slots 0 to 2, and the
     * reply-to equivalents in slots 3 to 5; all six fields must be non-null, because new String
     * throws NullPointerException on a null argument.
     */
    public String[] getFromReplyToFields()
    {
	String[] s = new String[6];

	s[0] = new String((String)getFieldAt(FROM_ADDRESS));
	s[1] = new String((String)getFieldAt(FROM_RECIPIENT_TYPE_CODE));
	s[2] = new String((String)getFieldAt(FROM_TOKEN_TYPE_CODE));
	s[3] = new String((String)getFieldAt(REPLY_TO_ADDRESS));
	s[4] = new String((String)getFieldAt(REPLY_TO_RECIPIENT_TYPE_CODE));
	s[5] = new String((String)getFieldAt(REPLY_TO_TOKEN_TYPE_CODE));

	return s;

    }

    public String getMessageSubject()
    {
        return (String) getFieldAt(SUBJECT);
    }

    public String getMessageHeader()
    {
        // The header is the PARENT_TEXT value that setFieldAt loaded from the CLOB.
        return (String) getFieldAt(PARENT_TEXT);
    }

    public List getMessageDetails()
    {
        //Lazy init.
        if (details == null) {
            // If an AppException or RemoteException occurs, it is shown in a dialog over the
            // screen manager and details stays null, so this call returns null and the next call
            // tries the fetch again.
            try
            {
                details = SessionManager.sysPlugin.getNotificationColumnsForID(getNotificationColumnID());
            }
            catch (AppException ae)
            {
                CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ae);
            }
            catch (RemoteException re)
            {
                CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), re);
            }
        }
        return details;
    }

    /**
     * Replaces the cached list; passing null makes the next getMessageDetails call fetch it again.
     */
    public void setMessageDetails(List details) {
        this.details = details;
    }

    public void setNotificationFormatCode(String code) {
        setFieldAt(NOTIFICATION_FORMAT_CODE, code);
    }

    public String getNotificationFormatCode() {
        return (String) getFieldAt(NOTIFICATION_FORMAT_CODE);
    }

    /**
     * Produces "name (format)", so a MESSAGE_NAME of Approval with a NOTIFICATION_FORMAT of HTML
     * gives "Approval (HTML)"; a null field appears as the text "null" through concatenation.
     */
    public CodeString getCodeString() {
        return new CodeString(((String) getFieldAt(MESSAGE_NAME))
                + " (" + (String) (getFieldAt(NOTIFICATION_FORMAT)) + ")", getID());
    }

    /**
     * Saving changes none of this capsule's fields.
     */
    protected void applyReturnPacketHook(ReturnPacket rp) {}

}
