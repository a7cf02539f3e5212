/*
 * Holds one distribution record as an Object array whose slots are addressed by the int constants
 * below, each equal to the position of the matching COL_INFO entry. The constructor and
 * setCapsuleDefaults size the array from COL_INFO. setCallableStatement copies most slots, in a
 * fixed order, into the positional parameters of a save call, and setCopyCallableStatement binds
 * the four values of a copy call. applyReturnPacketLockHook writes the returned dates and, for an
 * insert, the new key back into the array. The user-data block starting at
 * USER_DATA_SET_CONTEXT_ID is handled through CapsuleUtils, with getUserDataOffset giving its
 * start.
 */
package com.solbevex.rm.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.UserDataImplementer;
import com.solbevex.wf.db.WorkflowConstant;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class DistributionCapsule extends LockableCapsule implements DBConstants, UserDataImplementer {
    /**
     * Same text as the name of COL_INFO's first entry, the slot that DISTRIBUTION_ID indexes.
     */
    public static final String PRIMARY_KEY_PARAMETER = "DISTRIBUTION_ID";

    /**
     * Each constant is both the capsuleFields slot and the COL_INFO position of that column; for
     * example STATUS_CODE 9 is the tenth COL_INFO entry, "STATUS_CODE". Adding or moving a column
     * means renumbering every later constant, reordering COL_INFO to match and checking the
     * parameter order in setCallableStatement.
     */
    public static final int DISTRIBUTION_ID                     = 0;
    public static final int CREATED_BY                          = 1;
    public static final int CREATION_DATE                       = 2;
    public static final int LAST_UPDATED_BY                     = 3;
    public static final int LAST_UPDATE_DATE                    = 4;
    public static final int ENTITY_LAST_UPDATE_DATE             = 5;
    public static final int RELEASE_ID                          = 6;
    public static final int RELEASE_STATUS                      = 7;
    public static final int DISTRIBUTION_NAME                   = 8;
    public static final int STATUS_CODE                         = 9;
    public static final int SUBMITTED_FLAG                      = 10;
    public static final int WORKFLOW_ID                         = 11;
    public static final int FEEDBACK_FLAG                       = 12;
    public static final int FEEDBACK_CODE                       = 13;
    public static final int DESCRIPTION                         = 14;
    /**
     * Start of the user-data block, returned by getUserDataOffset. Twenty USER_DATAn and
     * VISIBLE_USER_DATAn pairs follow at slots 14+2n and 15+2n: n=1 gives 16 and 17, and n=20
     * gives 54 and 55, the last slot, so the array holds 56 values.
     */
    public static final int USER_DATA_SET_CONTEXT_ID            = 15;
    public static final int USER_DATA1                          = 16;
    public static final int VISIBLE_USER_DATA1                  = 17;
    public static final int USER_DATA2                          = 18;
    public static final int VISIBLE_USER_DATA2                  = 19;
    public static final int USER_DATA3                          = 20;
    public static final int VISIBLE_USER_DATA3                  = 21;
    public static final int USER_DATA4                          = 22;
    public static final int VISIBLE_USER_DATA4                  = 23;
    public static final int USER_DATA5                          = 24;
    public static final int VISIBLE_USER_DATA5                  = 25;
    public static final int USER_DATA6                          = 26;
    public static final int VISIBLE_USER_DATA6                  = 27;
    public static final int USER_DATA7                          = 28;
    public static final int VISIBLE_USER_DATA7                  = 29;
    public static final int USER_DATA8                          = 30;
    public static final int VISIBLE_USER_DATA8                  = 31;
    public static final int USER_DATA9                          = 32;
    public static final int VISIBLE_USER_DATA9                  = 33;
    public static final int USER_DATA10                         = 34;
    public static final int VISIBLE_USER_DATA10                 = 35;
    public static final int USER_DATA11                         = 36;
    public static final int VISIBLE_USER_DATA11                 = 37;
    public static final int USER_DATA12                         = 38;
    public static final int VISIBLE_USER_DATA12                 = 39;
    public static final int USER_DATA13                         = 40;
    public static final int VISIBLE_USER_DATA13                 = 41;
    public static final int USER_DATA14                         = 42;
    public static final int VISIBLE_USER_DATA14                 = 43;
    public static final int USER_DATA15                         = 44;
    public static final int VISIBLE_USER_DATA15                 = 45;
    public static final int USER_DATA16                         = 46;
    public static final int VISIBLE_USER_DATA16                 = 47;
    public static final int USER_DATA17                         = 48;
    public static final int VISIBLE_USER_DATA17                 = 49;
    public static final int USER_DATA18                         = 50;
    public static final int VISIBLE_USER_DATA18                 = 51;
    public static final int USER_DATA19                         = 52;
    public static final int VISIBLE_USER_DATA19                 = 53;
    public static final int USER_DATA20                         = 54;
    public static final int VISIBLE_USER_DATA20                 = 55;

    public DistributionCapsule() {
        // Sizing from COL_INFO (56 entries) makes every index constant up to 55 valid. All slots
        // start null, because nothing is defaulted here; setCapsuleDefaults does that.
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    /**
     * Any packet that is not an EntityReturnPacket is reported as IllegalArgumentException instead
     * of ClassCastException. An "INSERT" event also stores the assigned key and the creation date,
     * and a "TIMESTAMP" event is rejected. Any other event only updates the entity date. getEvent
     * must return non-null, since equals is called on it.
     */
    protected void applyReturnPacketLockHook(ReturnPacket rp) {
        EntityReturnPacket erp;
        try {
            erp = (EntityReturnPacket) rp;
        } catch (ClassCastException ex) {
            throw new IllegalArgumentException("DistributionCapsule.applyReturnPacket received invalid EntityReturnPacket");//NOTRANS
        }
        // This runs before the event check, so a packet rejected below for a "TIMESTAMP" event has
        // already changed ENTITY_LAST_UPDATE_DATE when the exception is thrown.
        setFieldAt(ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());
        String event = erp.getEvent();
        if (event.equals("INSERT")) {
            // Fills DISTRIBUTION_ID, which getPrimaryKey, getPrimaryKeyValue and the next
            // setCallableStatement read.
            setFieldAt(DISTRIBUTION_ID, erp.getPrimaryKeyAsInteger());
            // The creation date is taken from the packet's last-update date; no separate creation
            // value is read.
            setFieldAt(CREATION_DATE, erp.getLastUpdateDate());
        } else if (event.equals("TIMESTAMP")) {
            throw new IllegalArgumentException("DistributionCapsule.applyReturnPacket received invalid event " + erp.getEvent());//NOTRANS
        }
    }

    public boolean isClosed() {
        // Matches by substring, not equality, so any code containing CLOSED or CANCELLED (for
        // example "CLOSED_OK") counts as closed. A null status gives false, and a non-null value
        // that is not a CodeString throws ClassCastException.
        if (getFieldAt(STATUS_CODE) != null && (((CodeString) getFieldAt(STATUS_CODE)).getCodeAsString().indexOf("CLOSED") != -1 || ((CodeString) getFieldAt(STATUS_CODE)).getCodeAsString().indexOf("CANCELLED") != -1))//STATE	
            {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSubmitted() {
        // Only the exact string "Y" counts, so "y" or "N" give false. The slot must be non-null
        // because toString is called on it; setCapsuleDefaults puts "N" there.
        return (getFieldAt(SUBMITTED_FLAG).toString().equals("Y"));//STATE	
    }

    /**
     * Returns the shared static array itself, so the same array serves every instance and also
     * sizes each capsule's field array.
     */
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * An index outside 0..55 throws ArrayIndexOutOfBoundsException, so pass one of the index
     * constants.
     */
    public String getColumnNameAt(int index) {
        return COL_INFO[index].getColumnName();
    }

    /**
     * Gives the meaning column named by the entry's MeaningInfo, for example "STATUS_MEANING" for
     * STATUS_CODE (index 9).
     */
    public String getMeaningColumnNameAt(int index) {
        return COL_INFO[index].getMeaningColumnName();
    }

    /**
     * Reads the array directly rather than through getFieldAt, so the slot must hold a Timestamp
     * or null.
     */
    public Timestamp getLastUpdateDate() {
        return ((Timestamp) capsuleFields[LAST_UPDATE_DATE]);
    }

    public Timestamp getEntityLastUpdateDate() {
        return ((Timestamp) capsuleFields[ENTITY_LAST_UPDATE_DATE]);
    }

    /**
     * Unboxes the value, so a null LAST_UPDATED_BY throws NullPointerException; setCapsuleDefaults
     * fills it with the session user.
     */
    public int getLastUpdatedBy() {
        return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
    }

    public Integer getPrimaryKey() {
        return (Integer) getFieldAt(DISTRIBUTION_ID);
    }

    public String getPrimaryKeyValue() {
        // String form of the key, or null while DISTRIBUTION_ID is unset, for example before an
        // INSERT packet has supplied it.
        return getFieldAt(DISTRIBUTION_ID) == null ? null : getFieldAt(DISTRIBUTION_ID).toString();
    }

    public String getUserPrimaryKeyValue() {
        // The user-facing key is the distribution name, so DISTRIBUTION_NAME must hold a String.
        return (String) getFieldAt(DISTRIBUTION_NAME);
    }

    public int getEntityID() {
        return 40;
    }

    public void setLastUpdateDate(String updatedate) {
        // Timestamp.valueOf needs the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
        // IllegalArgumentException for anything else, such as a bare date.
        setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(updatedate));
    }

    /**
     * Binds parameters 1 to 53 in a fixed order: 1 is the save event, 2 to 11 are the key, the
     * updater and the fixed columns, and 12 is the user-data context id. Parameters 13 to 52 are
     * the user-data pairs, with USER_DATAn at 11+2n and VISIBLE_USER_DATAn at 12+2n (n=20 gives 51
     * and 52), and 53 is the debug level. CREATED_BY, CREATION_DATE, LAST_UPDATE_DATE,
     * ENTITY_LAST_UPDATE_DATE and RELEASE_STATUS are not passed. Each cast throws
     * ClassCastException if a slot holds another type.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int p_debug_level) throws SQLException {
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, (Integer) capsuleFields[DISTRIBUTION_ID]);
        csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
        // RELEASE_ID and WORKFLOW_ID go through setInt as CodeString, so these slots must hold
        // CodeString values even though COL_INFO types them INTEGER;
        // setCapsuleDefaults(CodeString) stores RELEASE_ID that way.
        csi.setInt(cs, 4, (CodeString) capsuleFields[RELEASE_ID]);
        csi.setString(cs, 5, (String) capsuleFields[DISTRIBUTION_NAME]);
        // STATUS_CODE and FEEDBACK_CODE are cast to CodeString, so the status default set by
        // setCapsuleDefaults must be one as well; isClosed relies on the same type.
        csi.setString(cs, 6, (CodeString) capsuleFields[STATUS_CODE]);
        csi.setString(cs, 7, (String) capsuleFields[SUBMITTED_FLAG]);
        csi.setInt(cs, 8, (CodeString) capsuleFields[WORKFLOW_ID]);
        csi.setString(cs, 9, (String) capsuleFields[FEEDBACK_FLAG]);
        csi.setString(cs, 10, (CodeString) capsuleFields[FEEDBACK_CODE]);
        csi.setString(cs, 11, (String) capsuleFields[DESCRIPTION]);
        csi.setInt(cs, 12, (Integer) capsuleFields[USER_DATA_SET_CONTEXT_ID]);
        csi.setString(cs, 13, (String) capsuleFields[USER_DATA1]);
        csi.setString(cs, 14, (String) capsuleFields[VISIBLE_USER_DATA1]);
        csi.setString(cs, 15, (String) capsuleFields[USER_DATA2]);
        csi.setString(cs, 16, (String) capsuleFields[VISIBLE_USER_DATA2]);
        csi.setString(cs, 17, (String) capsuleFields[USER_DATA3]);
        csi.setString(cs, 18, (String) capsuleFields[VISIBLE_USER_DATA3]);
        csi.setString(cs, 19, (String) capsuleFields[USER_DATA4]);
        csi.setString(cs, 20, (String) capsuleFields[VISIBLE_USER_DATA4]);
        csi.setString(cs, 21, (String) capsuleFields[USER_DATA5]);
        csi.setString(cs, 22, (String) capsuleFields[VISIBLE_USER_DATA5]);
        csi.setString(cs, 23, (String) capsuleFields[USER_DATA6]);
        csi.setString(cs, 24, (String) capsuleFields[VISIBLE_USER_DATA6]);
        csi.setString(cs, 25, (String) capsuleFields[USER_DATA7]);
        csi.setString(cs, 26, (String) capsuleFields[VISIBLE_USER_DATA7]);
        csi.setString(cs, 27, (String) capsuleFields[USER_DATA8]);
        csi.setString(cs, 28, (String) capsuleFields[VISIBLE_USER_DATA8]);
        csi.setString(cs, 29, (String) capsuleFields[USER_DATA9]);
        csi.setString(cs, 30, (String) capsuleFields[VISIBLE_USER_DATA9]);
        csi.setString(cs, 31, (String) capsuleFields[USER_DATA10]);
        csi.setString(cs, 32, (String) capsuleFields[VISIBLE_USER_DATA10]);
        csi.setString(cs, 33, (String) capsuleFields[USER_DATA11]);
        csi.setString(cs, 34, (String) capsuleFields[VISIBLE_USER_DATA11]);
        csi.setString(cs, 35, (String) capsuleFields[USER_DATA12]);
        csi.setString(cs, 36, (String) capsuleFields[VISIBLE_USER_DATA12]);
        csi.setString(cs, 37, (String) capsuleFields[USER_DATA13]);
        csi.setString(cs, 38, (String) capsuleFields[VISIBLE_USER_DATA13]);
        csi.setString(cs, 39, (String) capsuleFields[USER_DATA14]);
        csi.setString(cs, 40, (String) capsuleFields[VISIBLE_USER_DATA14]);
        csi.setString(cs, 41, (String) capsuleFields[USER_DATA15]);
        csi.setString(cs, 42, (String) capsuleFields[VISIBLE_USER_DATA15]);
        csi.setString(cs, 43, (String) capsuleFields[USER_DATA16]);
        csi.setString(cs, 44, (String) capsuleFields[VISIBLE_USER_DATA16]);
        csi.setString(cs, 45, (String) capsuleFields[USER_DATA17]);
        csi.setString(cs, 46, (String) capsuleFields[VISIBLE_USER_DATA17]);
        csi.setString(cs, 47, (String) capsuleFields[USER_DATA18]);
        csi.setString(cs, 48, (String) capsuleFields[VISIBLE_USER_DATA18]);
        csi.setString(cs, 49, (String) capsuleFields[USER_DATA19]);
        csi.setString(cs, 50, (String) capsuleFields[VISIBLE_USER_DATA19]);
        csi.setString(cs, 51, (String) capsuleFields[USER_DATA20]);
        csi.setString(cs, 52, (String) capsuleFields[VISIBLE_USER_DATA20]);
        csi.setInt(cs, 53, p_debug_level);
    }

    /**
     * A copy call binds only four parameters: this capsule's DISTRIBUTION_ID and
     * DISTRIBUTION_NAME, the given user id, and the debug level.
     */
    public void setCopyCallableStatement(CallableStatementInfo csi, CallableStatement cs, Integer userID, int userDebugLevel) throws SQLException {
        csi.setInt(cs, 1, (Integer) capsuleFields[DISTRIBUTION_ID]);
        csi.setInt(cs, 2, userID);
        csi.setString(cs, 3, (String) capsuleFields[DISTRIBUTION_NAME]);
        csi.setInt(cs, 4, userDebugLevel);
    }

    public void setCapsuleDefaults() {
        // Replaces the whole field array and wipes every earlier value, including the key, so
        // defaults must be set before any other field. Only FEEDBACK_FLAG, CREATED_BY,
        // LAST_UPDATED_BY, STATUS_CODE and SUBMITTED_FLAG get values; the rest stay null.
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFieldAt(FEEDBACK_FLAG, "N");
        // The creator and the last updater both start as the current session user.
        setFieldAt(CREATED_BY, SessionManager.getUserID());
        setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
        setFieldAt(STATUS_CODE, WorkflowConstant.PARENT_STATUS_NEW);
        setFieldAt(SUBMITTED_FLAG, "N");
    }

    public void setCapsuleDefaults(CodeString releaseID) {
        // The reset runs first so that it does not wipe the RELEASE_ID set next.
        setCapsuleDefaults();
        setFieldAt(RELEASE_ID, releaseID);
    }

    public int getUserDataOffset() {
        // Returns 15, the slot of USER_DATA_SET_CONTEXT_ID, so the user-data block is located from
        // this value; moving the block means changing that constant.
        return USER_DATA_SET_CONTEXT_ID;
    }

    public void setUserData(Object[] ud) {
        // Both this method and getUserData delegate to CapsuleUtils, passing this capsule.
        CapsuleUtils.setUserDataFields(this, ud);
    }

    public Object[] getUserData() {
        return CapsuleUtils.getUserDataFields(this);
    }

    /**
     * Column metadata, one entry per slot in the same order as the index constants, 56 entries in
     * all. Labels for DISTRIBUTION_NAME, STATUS_CODE, SUBMITTED_FLAG, WORKFLOW_ID, FEEDBACK_FLAG
     * and DESCRIPTION are looked up through ResourceUtil when the class is initialised. A
     * MeaningInfo names the meaning column that getMeaningColumnNameAt returns, for example
     * "RELEASE_NAME" for RELEASE_ID.
     */
    public static ColumnInfo COL_INFO[] =
    {
        new ColumnInfo("DISTRIBUTION_ID",			Types.INTEGER,		false),
        new ColumnInfo("CREATED_BY",				Types.INTEGER,		false),
        new ColumnInfo("CREATION_DATE",				Types.TIMESTAMP,	false),
        new ColumnInfo("LAST_UPDATED_BY",			Types.INTEGER,		false),
        new ColumnInfo("LAST_UPDATE_DATE",			Types.TIMESTAMP,	false),
        new ColumnInfo("ENTITY_LAST_UPDATE_DATE",	Types.TIMESTAMP,	false),
        new ColumnInfo("RELEASE_ID", 				Types.INTEGER,		false, new MeaningInfo("RELEASE_NAME")),//STATE	
        new ColumnInfo("RELEASE_STATUS",			Types.VARCHAR,		false),
        new ColumnInfo("DISTRIBUTION_NAME",			Types.VARCHAR,		ResourceUtil.getValue("KREL_Resources", "DISTRIBUTION_COLUMN_LABEL.TXT"),		1,	false),
        new ColumnInfo("STATUS_CODE",				Types.VARCHAR,		ResourceUtil.getValue("KNTA_Resources", "STATUS_COLUMN_LABEL.TXT"),					4,		false,	new MeaningInfo("STATUS_MEANING")),
        new ColumnInfo("SUBMITTED_FLAG",			Types.VARCHAR,		ResourceUtil.getValue("KREL_Resources", "SUBMITTED?_COLUMN_LABEL.TXT"),			5,		false),
        new ColumnInfo("WORKFLOW_ID",				Types.INTEGER,		ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_COLUMN_LABEL.TXT"),				3, 	false,	new MeaningInfo("WORKFLOW_NAME")),
        new ColumnInfo("FEEDBACK_FLAG",				Types.VARCHAR,		ResourceUtil.getValue("KREL_Resources", "FEEDBACK_GIVEN?_COLUMN_LABEL.TXT"),	6,		false),
        new ColumnInfo("FEEDBACK_CODE",				Types.VARCHAR,		new MeaningInfo("FEEDBACK_MEANING")),
        new ColumnInfo("DESCRIPTION",				Types.VARCHAR,		ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"),			2, 	false),
        new ColumnInfo("USER_DATA_SET_CONTEXT_ID",	Types.INTEGER),
        new ColumnInfo("USER_DATA1",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA1",		Types.VARCHAR),
        new ColumnInfo("USER_DATA2",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA2",		Types.VARCHAR),
        new ColumnInfo("USER_DATA3",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA3",		Types.VARCHAR),
        new ColumnInfo("USER_DATA4",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA4",		Types.VARCHAR),
        new ColumnInfo("USER_DATA5",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA5",		Types.VARCHAR),
        new ColumnInfo("USER_DATA6",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA6",		Types.VARCHAR),
        new ColumnInfo("USER_DATA7",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA7",		Types.VARCHAR),
        new ColumnInfo("USER_DATA8",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA8",		Types.VARCHAR),
        new ColumnInfo("USER_DATA9",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA9",		Types.VARCHAR),
        new ColumnInfo("USER_DATA10",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA10",		Types.VARCHAR),
        new ColumnInfo("USER_DATA11",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA11",		Types.VARCHAR),
        new ColumnInfo("USER_DATA12",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA12",		Types.VARCHAR),
        new ColumnInfo("USER_DATA13",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA13",		Types.VARCHAR),
        new ColumnInfo("USER_DATA14",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA14",		Types.VARCHAR),
        new ColumnInfo("USER_DATA15",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA15",		Types.VARCHAR),
        new ColumnInfo("USER_DATA16",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA16",		Types.VARCHAR),
        new ColumnInfo("USER_DATA17",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA17",		Types.VARCHAR),
        new ColumnInfo("USER_DATA18",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA18",		Types.VARCHAR),
        new ColumnInfo("USER_DATA19",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA19",		Types.VARCHAR),
        new ColumnInfo("USER_DATA20",				Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA20",		Types.VARCHAR)
    };

    /**
     * Builds one line per column in COL_INFO order: the column name, a tab, a colon, a tab and the
     * value. CodeString values print their getCode result, and null prints as "null".
     */
    public String toString() {
        StringBuffer toRet = new StringBuffer();

        for (int i = 0; i < COL_INFO.length; i++) {
            Object val = getFieldAt(i);
            if (val instanceof CodeString)
                val = ((CodeString) val).getCode();
            toRet.append(COL_INFO[i].getColumnName()).append("\t:\t").append(val).append("\n");//NOTRANS
        }
        return toRet.toString();
    }

}
