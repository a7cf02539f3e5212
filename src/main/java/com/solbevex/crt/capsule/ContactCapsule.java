/*
 * Holds one contact record as a positional Object array, capsuleFields, whose slots are addressed
 * by the index constants and described by COL_INFO. A record is filled from a ResultSet row, from
 * setCapsuleDefaults, or one named token at a time through setCapsuleDataForToken.
 * setCallableStatement and setCopyCallableStatement bind those slots, in fixed parameter order, to
 * a stored-procedure call. applyReturnPacketLockHook then writes back the timestamps and the
 * generated key from the returned packet. Because the index constants, COL_INFO, the token map and
 * the parameter binding all assume the same column order, adding or moving a column means changing
 * all four together.
 */
package com.solbevex.crt.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.UserDataImplementer;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class ContactCapsule extends LockableCapsule implements CLTableModelAccessible, UserDataImplementer, Cloneable {

    /**
     * Starts false and changes only through setUserChanged; no other code in this class reads or
     * writes it, so callers decide what it means.
     */
    boolean userChangedFlag = false;
    /**
     * Matches the position where setCallableStatement binds getSaveEvent(), which is parameter 1.
     */
    public static final int CSI_EVENT_PARAMETER = 1;

    public static final String PRIMARY_KEY = "P_CONTACT_ID";

    /**
     * Each index constant must equal the position of its ColumnInfo in COL_INFO, because getters,
     * setFieldAt calls and getColumnNameAt all use the same number for both arrays; the array
     * holds 55 slots, 0 through 54.
     */
    public static final int CONTACT_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int ENTITY_LAST_UPDATE_DATE = 5;
    public static final int FIRST_NAME = 6;
    public static final int LAST_NAME = 7;
    public static final int FULL_NAME = 8;
    public static final int USER_ID = 9;
    public static final int PHONE_NUMBER = 10;
    public static final int EMAIL_ADDRESS = 11;
    public static final int COMPANY = 12;
    public static final int ENABLED_FLAG = 13;
    public static final int USER_DATA_SET_CONTEXT_ID = 14;
    /**
     * User-data columns come in pairs, USER_DATAn followed by VISIBLE_USER_DATAn, so USER_DATAn
     * sits at index 13 + 2n; for example, USER_DATA3 is 19 and VISIBLE_USER_DATA3 is 20.
     */
    public static final int USER_DATA1 = 15;
    public static final int VISIBLE_USER_DATA1 = 16;
    public static final int USER_DATA2 = 17;
    public static final int VISIBLE_USER_DATA2 = 18;
    public static final int USER_DATA3 = 19;
    public static final int VISIBLE_USER_DATA3 = 20;
    public static final int USER_DATA4 = 21;
    public static final int VISIBLE_USER_DATA4 = 22;
    public static final int USER_DATA5 = 23;
    public static final int VISIBLE_USER_DATA5 = 24;
    public static final int USER_DATA6 = 25;
    public static final int VISIBLE_USER_DATA6 = 26;
    public static final int USER_DATA7 = 27;
    public static final int VISIBLE_USER_DATA7 = 28;
    public static final int USER_DATA8 = 29;
    public static final int VISIBLE_USER_DATA8 = 30;
    public static final int USER_DATA9 = 31;
    public static final int VISIBLE_USER_DATA9 = 32;
    public static final int USER_DATA10 = 33;
    public static final int VISIBLE_USER_DATA10 = 34;
    public static final int USER_DATA11 = 35;
    public static final int VISIBLE_USER_DATA11 = 36;
    public static final int USER_DATA12 = 37;
    public static final int VISIBLE_USER_DATA12 = 38;
    public static final int USER_DATA13 = 39;
    public static final int VISIBLE_USER_DATA13 = 40;
    public static final int USER_DATA14 = 41;
    public static final int VISIBLE_USER_DATA14 = 42;
    public static final int USER_DATA15 = 43;
    public static final int VISIBLE_USER_DATA15 = 44;
    public static final int USER_DATA16 = 45;
    public static final int VISIBLE_USER_DATA16 = 46;
    public static final int USER_DATA17 = 47;
    public static final int VISIBLE_USER_DATA17 = 48;
    public static final int USER_DATA18 = 49;
    public static final int VISIBLE_USER_DATA18 = 50;
    public static final int USER_DATA19 = 51;
    public static final int VISIBLE_USER_DATA19 = 52;
    public static final int USER_DATA20 = 53;
    public static final int VISIBLE_USER_DATA20 = 54;

    /**
     * Only seven columns get a header text from KNTA_Resources and a number: FIRST_NAME 1,
     * LAST_NAME 2, USER_ID 3, PHONE_NUMBER 4, EMAIL_ADDRESS 5, ENABLED_FLAG 6 and COMPANY 7. That
     * number does not follow array position, since COMPANY comes before ENABLED_FLAG in the array.
     * USER_ID and COMPANY also carry a MeaningInfo, which getMeaningColumnNameAt reads. The
     * resource lookups run once, when the class is initialised.
     */
    public static ColumnInfo COL_INFO[] = {
        new ColumnInfo("CONTACT_ID", Types.INTEGER, false), new ColumnInfo("CREATION_DATE", Types.TIMESTAMP), new ColumnInfo("CREATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP), new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER, false), new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP), new ColumnInfo("FIRST_NAME", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "FIRST_NAME_COLUMN_HEADER.TXT"), 1, false), new ColumnInfo("LAST_NAME", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "LAST_NAME_COLUMN_HEADER.TXT"), 2, false),
        new ColumnInfo("FULL_NAME", Types.VARCHAR), new ColumnInfo("USER_ID", Types.INTEGER, ResourceUtil.getValue("KNTA_Resources", "USER_NAME_COLUMN_HEADER.TXT"), 3, false, new MeaningInfo("USERNAME")), new ColumnInfo("PHONE_NUMBER", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "PHONE_NUMBER_COLUMN_HEADER.TXT"), 4, false), new ColumnInfo("EMAIL_ADDRESS", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "EMAIL_ADDRESS_COLUMN_HEADER.TXT"), 5, false), new ColumnInfo("COMPANY", Types.VARCHAR,
        ResourceUtil.getValue("KNTA_Resources", "COMPANY_COLUMN_HEADER.TXT"), 7, false, new MeaningInfo("COMPANY_NAME")), new ColumnInfo("ENABLED_FLAG", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_HEADER.TXT"), 6, false), new ColumnInfo("USER_DATA_SET_CONTEXT_ID", Types.INTEGER), new ColumnInfo("USER_DATA1", Types.VARCHAR), new ColumnInfo("VISIBLE_USER_DATA1", Types.VARCHAR), new ColumnInfo("USER_DATA2", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA2", Types.VARCHAR), new ColumnInfo("USER_DATA3", Types.VARCHAR), new ColumnInfo("VISIBLE_USER_DATA3", Types.VARCHAR), new ColumnInfo("USER_DATA4", Types.VARCHAR), new ColumnInfo("VISIBLE_USER_DATA4", Types.VARCHAR), new ColumnInfo("USER_DATA5", Types.VARCHAR), new ColumnInfo("VISIBLE_USER_DATA5", Types.VARCHAR), new ColumnInfo("USER_DATA6", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA6", Types.VARCHAR), new ColumnInfo("USER_DATA7", Types.VARCHAR), new ColumnInfo("VISIBLE_USER_DATA7", Types.VARCHAR), new ColumnInfo("USER_DATA8", Types.VARCHAR), new ColumnInfo("VISIBLE_USER_DATA8", Types.VARCHAR), new ColumnInfo("USER_DATA9", Types.VARCHAR), new ColumnInfo("VISIBLE_USER_DATA9", Types.VARCHAR), new ColumnInfo("USER_DATA10", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA10", Types.VARCHAR), new ColumnInfo("USER_DATA11", Types.VARCHAR), new ColumnInfo("VISIBLE_USER_DATA11", Types.VARCHAR), new ColumnInfo("USER_DATA12", Types.VARCHAR), new ColumnInfo("VISIBLE_USER_DATA12", Types.VARCHAR), new ColumnInfo("USER_DATA13", Types.VARCHAR), new ColumnInfo("VISIBLE_USER_DATA13", Types.VARCHAR), new ColumnInfo("USER_DATA14", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA14", Types.VARCHAR), new ColumnInfo("USER_DATA15", Types.VARCHAR), new ColumnInfo("VISIBLE_USER_DATA15", Types.VARCHAR), new ColumnInfo("USER_DATA16", Types.VARCHAR), new ColumnInfo("VISIBLE_USER_DATA16", Types.VARCHAR), new ColumnInfo("USER_DATA17", Types.VARCHAR), new ColumnInfo("VISIBLE_USER_DATA17", Types.VARCHAR), new ColumnInfo("USER_DATA18", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA18", Types.VARCHAR), new ColumnInfo("USER_DATA19", Types.VARCHAR), new ColumnInfo("VISIBLE_USER_DATA19", Types.VARCHAR), new ColumnInfo("USER_DATA20", Types.VARCHAR), new ColumnInfo("VISIBLE_USER_DATA20", Types.VARCHAR)
    };

    /**
     * Allocates nothing here; setCapsuleDefaults creates a field array sized to COL_INFO.
     */
    public ContactCapsule() {
    }

    /**
     * Same as the two-argument constructor with fullRows set to true.
     */
    public ContactCapsule(ResultSet rs) throws SQLException {
        this(rs, true);
    }

    public ContactCapsule(ResultSet rs, boolean fullRows) throws SQLException {
        // Fills the fields from rs through the inherited setFields, using this class's COL_INFO,
        // so the layout read from the row is the same layout the index constants expect.
        setFields(rs, COL_INFO, fullRows);
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * colIndex must be in 0..54; anything else throws ArrayIndexOutOfBoundsException.
     */
    public String getColumnNameAt(int colIndex) {
        return COL_INFO[colIndex].getColumnName();
    }

    public String getMeaningColumnNameAt(int colIndex) {
        return COL_INFO[colIndex].getMeaningColumnName();
    }

    public Timestamp getLastUpdateDate() {
        return (Timestamp) capsuleFields[LAST_UPDATE_DATE];
    }

    public Timestamp getEntityLastUpdateDate() {
        return (Timestamp) capsuleFields[ENTITY_LAST_UPDATE_DATE];
    }

    /**
     * Unboxes the slot, so a missing value throws NullPointerException rather than returning 0.
     */
    public int getLastUpdatedBy() {
        return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
    }

    public String getPrimaryKeyValue() {
        // Returns null while no id is set; otherwise returns the id's string form, so an Integer
        // 42 becomes "42".
        return (getFieldAt(CONTACT_ID) == null) ? null : getFieldAt(CONTACT_ID).toString();
    }

    /**
     * Chooses a display key: FULL_NAME when it is non-null and non-empty, else the id string, else
     * null. For example, FULL_NAME "" with CONTACT_ID 42 gives "42". The initial "" is always
     * overwritten by one of the branches.
     */
    public String getUserPrimaryKeyValue() {
        String result = "";
        if (null != getFieldAt(FULL_NAME) && getFieldAt(FULL_NAME).toString().length() > 0) {
            result = getFieldAt(FULL_NAME).toString();
        } else if (null != getPrimaryKeyValue()) {
            result = getPrimaryKeyValue().toString();
        } else {
            result = null;
        }
        return result;
    }

    public int getEntityID() {
        // A fixed entity number, the same for every contact.
        return 201;
    }

    public void setLastUpdateDate(String ts) {
        // Timestamp.valueOf accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...] form. Any other
        // string, including null, throws IllegalArgumentException.
        setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(ts));
    }

    public int getUserDataOffset() {
        // Returns 14, one below USER_DATA1's index of 15. Because the user-data slots are paired,
        // USER_DATAn is at this offset + 2n - 1; for example, n = 2 gives 17.
        return USER_DATA1 - 1;
    }

    /**
     * Applies the database's reply after a save and accepts only an EntityReturnPacket. Any other
     * packet type is turned into an IllegalArgumentException with a localized message. A null
     * packet passes the cast and fails with NullPointerException at the first getter.
     */
    protected void applyReturnPacketLockHook(ReturnPacket rp) {
        EntityReturnPacket erp;
        try {
            erp = (EntityReturnPacket) rp;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(ResourceUtil.getValue("KNTA_Resources", "INVALID_RETURN_PACKET_ERROR.TXT"));
        }

        // performed for every event, before the event is checked
        setFieldAt(ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());

        // A null event would throw NullPointerException at the first equals call, after
        // ENTITY_LAST_UPDATE_DATE has already been written.
        String event = erp.getEvent();

        // On INSERT, the generated key becomes CONTACT_ID, and the one returned timestamp fills
        // both LAST_UPDATE_DATE and CREATION_DATE, so the two dates are equal after an insert.
        // UPDATE refreshes only LAST_UPDATE_DATE. TIMESTAMP keeps just the entity date set above.
        if (event.equals("INSERT")) {
            setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
            setFieldAt(CONTACT_ID, erp.getPrimaryKeyAsInteger());
            setFieldAt(CREATION_DATE, erp.getLastUpdateDate());
        } else if (event.equals("UPDATE")) {
            setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
        } else if (event.equals("TIMESTAMP")) {
            // no update
        } else {
            // An unknown event still leaves the new ENTITY_LAST_UPDATE_DATE in place, because that
            // field was set before the event was checked.
            throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue("KCRT_Resources", "C_CAPSULE_INVALID_EVENT_ERROR.TXT"),
                    new String[] { "" + erp.getEvent() }));
        }
    }

    /**
     * Binds 53 parameters in fixed order: event, id, updater, the three name fields, user, phone,
     * email, company, enabled flag, context id, then the 20 user-data pairs at positions 13 to 52,
     * with debug last. Pair n goes to 2n + 11 and 2n + 12, so pair 20 lands on 51 and 52.
     * CREATION_DATE, CREATED_BY and both update dates are not sent.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
        csi.setString(cs, 1, getSaveEvent());
        // CONTACT_ID, LAST_UPDATED_BY and USER_DATA_SET_CONTEXT_ID are unboxed, so each must hold
        // an Integer before this runs, or NullPointerException is thrown. setCapsuleDefaults
        // leaves CONTACT_ID and the context id null.
        csi.setInt(cs, 2, ((Integer) capsuleFields[CONTACT_ID]).intValue());
        csi.setInt(cs, 3, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
        csi.setString(cs, 4, (String) capsuleFields[FIRST_NAME]);
        csi.setString(cs, 5, (String) capsuleFields[LAST_NAME]);
        csi.setString(cs, 6, (String) capsuleFields[FULL_NAME]);
        // USER_ID may hold an Integer and COMPANY a String; otherwise they are passed as
        // CodeString. Any other non-null type in these slots throws ClassCastException.
        if (capsuleFields[USER_ID] instanceof Integer) {
            csi.setInt(cs, 7, ((Integer) capsuleFields[USER_ID]).intValue());
        } else {
            // A null USER_ID is not an Integer, so it falls into this branch; casting null
            // succeeds, and null reaches the CodeString overload.
            csi.setInt(cs, 7, ((CodeString) capsuleFields[USER_ID]));
        }
        csi.setString(cs, 8, (String) capsuleFields[PHONE_NUMBER]);
        csi.setString(cs, 9, (String) capsuleFields[EMAIL_ADDRESS]);
        if (capsuleFields[COMPANY] instanceof String) {
            csi.setString(cs, 10, (String) capsuleFields[COMPANY]);
        } else {
            // As with USER_ID, a null COMPANY reaches the CodeString overload, while values set
            // through setCapsuleDataForToken are Strings and take the branch above.
            csi.setString(cs, 10, (CodeString) capsuleFields[COMPANY]);
        }
        csi.setString(cs, 11, (String) capsuleFields[ENABLED_FLAG]);
        // This slot has no token in setCapsuleDataForToken, so it must come from the ResultSet or
        // from a direct setFieldAt call.
        csi.setInt(cs, 12, ((Integer) capsuleFields[USER_DATA_SET_CONTEXT_ID]).intValue());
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
        // The debug level is always the final parameter, 53, after all 20 user-data pairs.
        csi.setInt(cs, 53, userDebug);
    }

    /**
     * Sets the field named by token, which must match a column name exactly and with the same
     * case, and returns true. An unknown token returns false and changes nothing. The dates,
     * CREATED_BY, LAST_UPDATED_BY, USER_DATA_SET_CONTEXT_ID and the VISIBLE_ columns are not
     * settable here. A null token throws NullPointerException, and a code that is not a String
     * throws ClassCastException.
     */
    public boolean setCapsuleDataForToken(String token, CodeString DATA) {
        if (token.equals("CONTACT_ID")) {
            // The code is parsed as a decimal integer, so "42" becomes Integer 42, and a
            // non-numeric code throws NumberFormatException.
            setFieldAt(CONTACT_ID, new Integer((String) DATA.getCode()));
            return true;
        } else if (token.equals("FIRST_NAME")) {
            setFieldAt(FIRST_NAME, (String) DATA.getCode());
            return true;
        } else if (token.equals("LAST_NAME")) {
            setFieldAt(LAST_NAME, (String) DATA.getCode());
            return true;
        } else if (token.equals("FULL_NAME")) {
            setFieldAt(FULL_NAME, (String) DATA.getCode());
            return true;
        } else if (token.equals("USER_ID")) {
            // Storing an Integer here makes setCallableStatement take its int branch for USER_ID.
            setFieldAt(USER_ID, new Integer((String) DATA.getCode()));
            return true;
        } else if (token.equals("PHONE_NUMBER")) {
            setFieldAt(PHONE_NUMBER, (String) DATA.getCode());
            return true;
        } else if (token.equals("EMAIL_ADDRESS")) {
            setFieldAt(EMAIL_ADDRESS, (String) DATA.getCode());
            return true;
        } else if (token.equals("COMPANY")) {
            // COMPANY is stored as a plain String holding only the code; the CodeString's meaning
            // is dropped.
            setFieldAt(COMPANY, (String) DATA.getCode());
            return true;
        } else if (token.equals("ENABLED_FLAG")) {
            setFieldAt(ENABLED_FLAG, (String) DATA.getCode());
            return true;
        } else if (token.equals("USER_DATA1")) {
            setFieldAt(USER_DATA1, (String) DATA.getCode());
            // For user-data tokens, the code and the meaning are written as a pair, so the hidden
            // value and the visible value stay in step.
            setFieldAt(VISIBLE_USER_DATA1, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA2")) {
            setFieldAt(USER_DATA2, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA2, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA3")) {
            setFieldAt(USER_DATA3, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA3, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA4")) {
            setFieldAt(USER_DATA4, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA4, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA5")) {
            setFieldAt(USER_DATA5, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA5, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA6")) {
            setFieldAt(USER_DATA6, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA6, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA7")) {
            setFieldAt(USER_DATA7, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA7, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA8")) {
            setFieldAt(USER_DATA8, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA8, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA9")) {
            setFieldAt(USER_DATA9, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA9, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA10")) {
            setFieldAt(USER_DATA10, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA10, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA11")) {
            setFieldAt(USER_DATA11, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA11, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA12")) {
            setFieldAt(USER_DATA12, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA12, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA13")) {
            setFieldAt(USER_DATA13, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA13, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA14")) {
            setFieldAt(USER_DATA14, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA14, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA15")) {
            setFieldAt(USER_DATA15, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA15, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA16")) {
            setFieldAt(USER_DATA16, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA16, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA17")) {
            setFieldAt(USER_DATA17, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA17, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA18")) {
            setFieldAt(USER_DATA18, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA18, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA19")) {
            setFieldAt(USER_DATA19, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA19, DATA.getMeaning());
            return true;
        } else if (token.equals("USER_DATA20")) {
            setFieldAt(USER_DATA20, (String) DATA.getCode());
            setFieldAt(VISIBLE_USER_DATA20, DATA.getMeaning());
            return true;
        }
        // Reached only when no token matched; the record is left unchanged.
        return false;
    }

    /**
     * Replaces all field values with a fresh array of 55 nulls. The five name, phone and email
     * fields are then set to "" so they bind as empty strings instead of null. CONTACT_ID,
     * USER_ID, COMPANY, ENABLED_FLAG, the context id and all user data stay null.
     */
    public void setCapsuleDefaults() {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFieldAt(FIRST_NAME, "");
        setFieldAt(LAST_NAME, "");
        setFieldAt(PHONE_NUMBER, "");
        setFieldAt(EMAIL_ADDRESS, "");
        setFieldAt(FULL_NAME, "");
        // Both the creator and the last updater are taken from the current session user.
        setFieldAt(CREATED_BY, SessionManager.getUserID());
        setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
        return;
    }

    /**
     * Binds seven parameters for a copy: the source CONTACT_ID, the first, last and full names,
     * the email address, the caller's user_id and the debug level. Unlike setCallableStatement, it
     * sends no save event. A null user_id or CONTACT_ID throws NullPointerException when unboxed.
     */
    public void setCopyCallableStatement(CallableStatementInfo csi, CallableStatement cs, Integer user_id, int debugLevel) throws SQLException {
        csi.setInt(cs, 1, ((Integer) capsuleFields[CONTACT_ID]).intValue());
        csi.setString(cs, 2, (String) capsuleFields[FIRST_NAME]);
        csi.setString(cs, 3, (String) capsuleFields[LAST_NAME]);
        csi.setString(cs, 4, (String) capsuleFields[FULL_NAME]);
        csi.setString(cs, 5, (String) capsuleFields[EMAIL_ADDRESS]);
        csi.setInt(cs, 6, user_id.intValue());
        csi.setInt(cs, 7, debugLevel);
    }

    /**
     * Only stores the flag; nothing in this class reacts to it.
     */
    public void setUserChanged(boolean modFlag) {
        userChangedFlag = modFlag;
    }

    /**
     * Returns whatever the last setUserChanged call stored, or false if it was never called.
     */
    public boolean isUserChanged() {
        return userChangedFlag;
    }
}
