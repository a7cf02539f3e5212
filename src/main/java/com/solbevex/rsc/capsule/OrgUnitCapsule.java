/*
 * Holds one org unit row as an array of field values, where each int constant is a position in
 * both that array and COL_INFO, which gives the column's name and SQL type. A capsule starts
 * either from setCapsuleDefaults or from one ResultSet row read through setFields with COL_INFO.
 * To save it, setCallableStatement binds 54 parameters in a fixed order: the save event, key and
 * audit fields, the coded and source fields, twenty user-data pairs and a debug int. After the
 * save, applyReturnPacketLockHook writes the returned timestamps and, for an insert, the new key
 * back into the same fields. toString and getManagerHoverText read those fields for display.
 */
package com.solbevex.rsc.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.WebUtils;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.servlet.jsp.PageContext;

public class OrgUnitCapsule extends LockableCapsule implements Cloneable {

    public static final String PRIMARY_KEY_PARAMETER = "P_ORG_UNIT_ID";

    public static final String PRIMARY_KEY_COLUMN = "ORG_UNIT_ID";

    /**
     * Each index must match the position of its ColumnInfo in COL_INFO, because getFieldAt,
     * setFieldAt and capsuleFields all use the constant as a plain array index. For example,
     * ORG_UNIT_NAME is 6 and the seventh COL_INFO entry is ORG_UNIT_NAME. The constants run from 0
     * to 60, so COL_INFO must hold 61 entries.
     */
    public static final int ORG_UNIT_ID = 0;

    public static final int CREATION_DATE = 1;

    public static final int CREATED_BY = 2;

    public static final int LAST_UPDATE_DATE = 3;

    public static final int LAST_UPDATED_BY = 4;

    public static final int ENTITY_LAST_UPDATE_DATE = 5;

    public static final int ORG_UNIT_NAME = 6;

    public static final int PARENT_ORG_UNIT_ID = 7;

    public static final int MANAGER_ID = 8;

    public static final int MANAGER_LAST_NAME = 9;

    public static final int MANAGER_FIRST_NAME = 10;

    public static final int MANAGER_EMAIL_ADDRESS = 11;

    public static final int MANAGER_PHONE_NUMBER = 12;

    public static final int DEPARTMENT_CODE = 13;

    public static final int LOCATION_CODE = 14;

    public static final int CATEGORY_CODE = 15;

    public static final int ENABLED_FLAG = 16;

    public static final int TOTAL_DIRECT_MEMBER = 17;

    public static final int SOURCE = 18;

    public static final int SOURCE_TYPE_CODE = 19;

    public static final int USER_DATA_SET_CONTEXT_ID = 20;

    public static final int USER_DATA1 = 21;

    public static final int VISIBLE_USER_DATA1 = 22;

    public static final int USER_DATA2 = 23;

    public static final int VISIBLE_USER_DATA2 = 24;

    public static final int USER_DATA3 = 25;

    public static final int VISIBLE_USER_DATA3 = 26;

    public static final int USER_DATA4 = 27;

    public static final int VISIBLE_USER_DATA4 = 28;

    public static final int USER_DATA5 = 29;

    public static final int VISIBLE_USER_DATA5 = 30;

    public static final int USER_DATA6 = 31;

    public static final int VISIBLE_USER_DATA6 = 32;

    public static final int USER_DATA7 = 33;

    public static final int VISIBLE_USER_DATA7 = 34;

    public static final int USER_DATA8 = 35;

    public static final int VISIBLE_USER_DATA8 = 36;

    public static final int USER_DATA9 = 37;

    public static final int VISIBLE_USER_DATA9 = 38;

    public static final int USER_DATA10 = 39;

    public static final int VISIBLE_USER_DATA10 = 40;

    public static final int USER_DATA11 = 41;

    public static final int VISIBLE_USER_DATA11 = 42;

    public static final int USER_DATA12 = 43;

    public static final int VISIBLE_USER_DATA12 = 44;

    public static final int USER_DATA13 = 45;

    public static final int VISIBLE_USER_DATA13 = 46;

    public static final int USER_DATA14 = 47;

    public static final int VISIBLE_USER_DATA14 = 48;

    public static final int USER_DATA15 = 49;

    public static final int VISIBLE_USER_DATA15 = 50;

    public static final int USER_DATA16 = 51;

    public static final int VISIBLE_USER_DATA16 = 52;

    public static final int USER_DATA17 = 53;

    public static final int VISIBLE_USER_DATA17 = 54;

    public static final int USER_DATA18 = 55;

    public static final int VISIBLE_USER_DATA18 = 56;

    public static final int USER_DATA19 = 57;

    public static final int VISIBLE_USER_DATA19 = 58;

    public static final int USER_DATA20 = 59;

    public static final int VISIBLE_USER_DATA20 = 60;

    /**
     * Entries built with a MeaningInfo pair a code column with a second name, such as
     * DEPARTMENT_CODE with DEPARTMENT_MEANING. The fields at those six positions are cast to
     * CodeString when setCallableStatement binds them, while the others are cast to Integer or
     * String.
     */
    public static ColumnInfo[] COL_INFO = { new ColumnInfo(PRIMARY_KEY_COLUMN, java.sql.Types.INTEGER, false),
            new ColumnInfo("CREATION_DATE", java.sql.Types.TIMESTAMP, false),
            new ColumnInfo("CREATED_BY", java.sql.Types.INTEGER, false),
            new ColumnInfo("LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP, false),
            new ColumnInfo("LAST_UPDATED_BY", java.sql.Types.INTEGER, false),
            new ColumnInfo("ENTITY_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP, false),
            new ColumnInfo("ORG_UNIT_NAME", java.sql.Types.VARCHAR, false),
            new ColumnInfo("PARENT_ORG_UNIT_ID", java.sql.Types.INTEGER, false, new MeaningInfo("PARENT_ORG_UNIT_NAME")),
            new ColumnInfo("MANAGER_ID", java.sql.Types.INTEGER, false, new MeaningInfo("MANAGER_USERNAME")),
            new ColumnInfo("MANAGER_LAST_NAME", java.sql.Types.VARCHAR, false),
            new ColumnInfo("MANAGER_FIRST_NAME", java.sql.Types.VARCHAR, false),
            new ColumnInfo("MANAGER_EMAIL_ADDRESS", java.sql.Types.VARCHAR, false),
            new ColumnInfo("MANAGER_PHONE_NUMBER", java.sql.Types.VARCHAR, false),
            new ColumnInfo("DEPARTMENT_CODE", java.sql.Types.VARCHAR, false, new MeaningInfo("DEPARTMENT_MEANING")),
            new ColumnInfo("LOCATION_CODE", java.sql.Types.VARCHAR, false, new MeaningInfo("LOCATION_MEANING")),
            new ColumnInfo("CATEGORY_CODE", java.sql.Types.VARCHAR, false, new MeaningInfo("CATEGORY_MEANING")),
            new ColumnInfo("ENABLED_FLAG", java.sql.Types.VARCHAR, false, new MeaningInfo("ENABLED_MEANING")),
            new ColumnInfo("TOTAL_DIRECT_MEMBER", java.sql.Types.VARCHAR, false), new ColumnInfo("SOURCE", java.sql.Types.VARCHAR),
            new ColumnInfo("SOURCE_TYPE_CODE", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA_SET_CONTEXT_ID", java.sql.Types.INTEGER), new ColumnInfo("USER_DATA1", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA1", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA2", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA2", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA3", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA3", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA4", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA4", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA5", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA5", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA6", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA6", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA7", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA7", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA8", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA8", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA9", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA9", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA10", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA10", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA11", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA11", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA12", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA12", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA13", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA13", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA14", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA14", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA15", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA15", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA16", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA16", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA17", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA17", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA18", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA18", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA19", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA19", java.sql.Types.VARCHAR),
            new ColumnInfo("USER_DATA20", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_USER_DATA20", java.sql.Types.VARCHAR) };

    /**
     * Returns the shared static array itself, so any change a caller makes to it is seen by every
     * capsule and by the index constants above.
     */
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public String getColumnNameAt(int i) {
        return COL_INFO[i].getColumnName();
    }

    /**
     * Casts whatever is stored at the slot, so anything other than a Timestamp or null there fails
     * with ClassCastException.
     */
    public Timestamp getLastUpdateDate() {
        return (Timestamp) capsuleFields[LAST_UPDATE_DATE];
    }

    public Timestamp getEntityLastUpdateDate() {
        return (Timestamp) capsuleFields[ENTITY_LAST_UPDATE_DATE];
    }

    /**
     * Unboxes the stored Integer, so calling this before LAST_UPDATED_BY is set throws
     * NullPointerException.
     */
    public int getLastUpdatedBy() {
        return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
    }

    /**
     * Gives the key as text, for example "-1" for a capsule that only went through
     * setCapsuleDefaults.
     */
    public String getPrimaryKeyValue() {
        return ((Integer) getFieldAt(ORG_UNIT_ID)).toString();
    }

    /**
     * Returns the unique user-facing key of the org unit, i.e. its name.
     * 
     * @return the org unit name.
     */
    public String getUserPrimaryKeyValue() {
        return (String) getFieldAt(ORG_UNIT_NAME);
    }

    public int getEntityID() {
        return 313;
    }

    /**
     * Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...] and
     * throws IllegalArgumentException for anything else.
     */
    public void setLastUpdateDate(String aLastUpdateDate) {
        setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(aLastUpdateDate));
    }

    /**
     * Replaces any existing fields with a new array of 61 nulls, one per COL_INFO entry, and then
     * sets only three of them.
     */
    public void setCapsuleDefaults() {
        this.setCapsuleFields(new Object[this.getColumnInfo().length]);
        // An ID of -1 marks a capsule with no key yet, so saving it with an INSERT event requests a
        // plain insert.
        this.setFieldAt(ORG_UNIT_ID, new Integer(-1));
        // The parent starts as a CodeString of an empty string and -1, and ENABLED_FLAG starts as
        // one of "YES" and "Y". Every other field stays null until it is set.
        this.setFieldAt(PARENT_ORG_UNIT_ID, new CodeString("", new Integer(-1)));
        this.setFieldAt(ENABLED_FLAG, new CodeString("YES", "Y"));
    }

    public OrgUnitCapsule() {
        setCapsuleDefaults();
    }

    /**
     * Delegates with checkSize true. Unlike the no-argument constructor, none of the ResultSet
     * constructors apply setCapsuleDefaults, so all fields come from the row.
     */
    public OrgUnitCapsule(ResultSet rs) throws SQLException {
        this(rs, true);
    }

    public OrgUnitCapsule(ResultSet rs, boolean checkSize) throws SQLException {
        setFields(rs, COL_INFO, checkSize);
    }

    /**
     * Passes the caller's sqlType array through to setFields together with the fixed COL_INFO.
     */
    public OrgUnitCapsule(ResultSet rs, boolean checkSize, int[] sqlType) throws SQLException {

        setFields(rs, COL_INFO, checkSize, sqlType);
    }

    public String getFieldNameAt(int colIdx) {
        return getColumnNameAt(colIdx);
    }

    /**
     * The org unit has no key yet when ORG_UNIT_ID is null, so a plain insert is requested, as it
     * is for an INSERT save event with ID -1; an INSERT save event with any other ID set becomes
     * INSERT-KEEP-ID so the given ID is reused.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebugInt) throws SQLException {
        if (capsuleFields[ORG_UNIT_ID] == null) {
            csi.setString(cs, 1, "INSERT");
        } else if (getSaveEvent().equals("INSERT") && !new Integer(-1).equals(capsuleFields[ORG_UNIT_ID])) {
            csi.setString(cs, 1, "INSERT-KEEP-ID");
        } else {
            csi.setString(cs, 1, getSaveEvent());
        }
        // Parameters 2 to 13 do not follow the index order. The creation fields, LAST_UPDATE_DATE,
        // ENTITY_LAST_UPDATE_DATE, the four manager contact fields and TOTAL_DIRECT_MEMBER are
        // never sent.
        csi.setInt(cs, 2, (Integer) capsuleFields[ORG_UNIT_ID]);
        csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setString(cs, 4, (String) capsuleFields[ORG_UNIT_NAME]);
        csi.setInt(cs, 5, (CodeString) capsuleFields[PARENT_ORG_UNIT_ID]);
        csi.setInt(cs, 6, (CodeString) capsuleFields[MANAGER_ID]);
        csi.setString(cs, 7, (CodeString) capsuleFields[DEPARTMENT_CODE]);
        csi.setString(cs, 8, (CodeString) capsuleFields[LOCATION_CODE]);
        csi.setString(cs, 9, (CodeString) capsuleFields[CATEGORY_CODE]);
        csi.setString(cs, 10, (CodeString) capsuleFields[ENABLED_FLAG]);
        csi.setString(cs, 11, (String) capsuleFields[SOURCE]);
        csi.setString(cs, 12, (String) capsuleFields[SOURCE_TYPE_CODE]);
        csi.setInt(cs, 13, (Integer) capsuleFields[USER_DATA_SET_CONTEXT_ID]);

        // USER_DATAn goes to parameter 12 + 2n and its VISIBLE_ partner to 13 + 2n. For example,
        // USER_DATA5 goes to 22 and VISIBLE_USER_DATA5 to 23, which ends the pairs at 52 and 53.
        csi.setString(cs, 14, (String) capsuleFields[USER_DATA1]);
        csi.setString(cs, 15, (String) capsuleFields[VISIBLE_USER_DATA1]);
        csi.setString(cs, 16, (String) capsuleFields[USER_DATA2]);
        csi.setString(cs, 17, (String) capsuleFields[VISIBLE_USER_DATA2]);
        csi.setString(cs, 18, (String) capsuleFields[USER_DATA3]);
        csi.setString(cs, 19, (String) capsuleFields[VISIBLE_USER_DATA3]);
        csi.setString(cs, 20, (String) capsuleFields[USER_DATA4]);
        csi.setString(cs, 21, (String) capsuleFields[VISIBLE_USER_DATA4]);
        csi.setString(cs, 22, (String) capsuleFields[USER_DATA5]);
        csi.setString(cs, 23, (String) capsuleFields[VISIBLE_USER_DATA5]);
        csi.setString(cs, 24, (String) capsuleFields[USER_DATA6]);
        csi.setString(cs, 25, (String) capsuleFields[VISIBLE_USER_DATA6]);
        csi.setString(cs, 26, (String) capsuleFields[USER_DATA7]);
        csi.setString(cs, 27, (String) capsuleFields[VISIBLE_USER_DATA7]);
        csi.setString(cs, 28, (String) capsuleFields[USER_DATA8]);
        csi.setString(cs, 29, (String) capsuleFields[VISIBLE_USER_DATA8]);
        csi.setString(cs, 30, (String) capsuleFields[USER_DATA9]);
        csi.setString(cs, 31, (String) capsuleFields[VISIBLE_USER_DATA9]);
        csi.setString(cs, 32, (String) capsuleFields[USER_DATA10]);
        csi.setString(cs, 33, (String) capsuleFields[VISIBLE_USER_DATA10]);
        csi.setString(cs, 34, (String) capsuleFields[USER_DATA11]);
        csi.setString(cs, 35, (String) capsuleFields[VISIBLE_USER_DATA11]);
        csi.setString(cs, 36, (String) capsuleFields[USER_DATA12]);
        csi.setString(cs, 37, (String) capsuleFields[VISIBLE_USER_DATA12]);
        csi.setString(cs, 38, (String) capsuleFields[USER_DATA13]);
        csi.setString(cs, 39, (String) capsuleFields[VISIBLE_USER_DATA13]);
        csi.setString(cs, 40, (String) capsuleFields[USER_DATA14]);
        csi.setString(cs, 41, (String) capsuleFields[VISIBLE_USER_DATA14]);
        csi.setString(cs, 42, (String) capsuleFields[USER_DATA15]);
        csi.setString(cs, 43, (String) capsuleFields[VISIBLE_USER_DATA15]);
        csi.setString(cs, 44, (String) capsuleFields[USER_DATA16]);
        csi.setString(cs, 45, (String) capsuleFields[VISIBLE_USER_DATA16]);
        csi.setString(cs, 46, (String) capsuleFields[USER_DATA17]);
        csi.setString(cs, 47, (String) capsuleFields[VISIBLE_USER_DATA17]);
        csi.setString(cs, 48, (String) capsuleFields[USER_DATA18]);
        csi.setString(cs, 49, (String) capsuleFields[VISIBLE_USER_DATA18]);
        csi.setString(cs, 50, (String) capsuleFields[USER_DATA19]);
        csi.setString(cs, 51, (String) capsuleFields[VISIBLE_USER_DATA19]);
        csi.setString(cs, 52, (String) capsuleFields[USER_DATA20]);
        csi.setString(cs, 53, (String) capsuleFields[VISIBLE_USER_DATA20]);
        // The debug value is always the last parameter, 54, so any new column has to be bound
        // before it.
        csi.setInt(cs, 54, userDebugInt);
    }

    private Integer getCodeAsInteger(Object value) {
        return value == null ? null : ((CodeString) value).getCodeAsInteger();
    }

    /**
     * Only an EntityReturnPacket is accepted; any other ReturnPacket is turned into
     * IllegalArgumentException before any field changes.
     */
    protected void applyReturnPacketLockHook(ReturnPacket aRp) {
        EntityReturnPacket erp;
        try {
            erp = (EntityReturnPacket) aRp;
        } catch (ClassCastException cce) {
            throw new IllegalArgumentException("OrgUnitCapsule.applyReturnPacket received " + "invalid EntityReturnPacket");
        }
        // The entity timestamp is copied before the event is checked, so even an unrecognised
        // event leaves it updated when the exception is thrown.
        setFieldAt(ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());
        String rpEvent = erp.getEvent();
        // On INSERT the key from the packet replaces the -1 or null key, and the same timestamp
        // fills both CREATION_DATE and LAST_UPDATE_DATE. UPDATE refreshes only LAST_UPDATE_DATE,
        // and TIMESTAMP changes nothing more.
        if (rpEvent.equals("INSERT")) {
            setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
            setFieldAt(ORG_UNIT_ID, erp.getPrimaryKeyAsInteger());
            setFieldAt(CREATION_DATE, erp.getLastUpdateDate());
        } else if (rpEvent.equals("UPDATE")) {
            setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
        } else if (!rpEvent.equals("TIMESTAMP")) {
            // Any other event name is rejected, with that name as the message.
            throw new IllegalArgumentException(rpEvent);
        }
    }

    public void copyInto(OrgUnitCapsule clone) {
        this.cloneHelper(clone);
    }

    /**
     * Builds the text from the four manager fields only, so it reflects whatever the capsule last
     * loaded, and escapes the result for hover display.
     */
    public String getManagerHoverText(PageContext pageContext) {
        String firstName = (String) getFieldAt(OrgUnitCapsule.MANAGER_FIRST_NAME);
        String lastName = (String) getFieldAt(OrgUnitCapsule.MANAGER_LAST_NAME);
        String email = (String) getFieldAt(OrgUnitCapsule.MANAGER_EMAIL_ADDRESS);
        String phoneNumber = (String) getFieldAt(OrgUnitCapsule.MANAGER_PHONE_NUMBER);
        String retVal = WebUtils.getHoverTextForSingleUser(firstName, lastName, email, phoneNumber, pageContext);
        return WebUtils.escapeForHover(retVal);
    }

    /**
     * Writes one "NAME\t:\tvalue\n" line per COL_INFO entry, showing a CodeString by its code and
     * an unset field as "null". For example, a fresh capsule starts with "ORG_UNIT_ID\t:\t-1".
     */
    public String toString() {
        StringBuffer toRet = new StringBuffer();
        for (int i = 0; i < COL_INFO.length; i++) {
            Object val = getFieldAt(i);
            if (val instanceof CodeString) {
                val = ((CodeString) val).getCode();
            }
            toRet.append(COL_INFO[i].getColumnName() + "\t:\t" + val + "\n");
        }
        return toRet.toString();
    }

}
