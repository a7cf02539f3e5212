/*
 * Holds one row of validation profile data as an array of fields. Integer constants name each
 * slot, and COL_INFO describes the column behind each slot in the same order. A row is loaded
 * through the ResultSet constructor, which hands COL_INFO to the inherited setFields, and is
 * written back by binding selected fields into a CallableStatement. After a save,
 * applyReturnPacketLockHook copies the returned key and timestamps from an EntityReturnPacket into
 * the fields, keeping the capsule in step with what was stored.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class ValidationProfilesCapsule extends com.solbevex.core.capsule.LockableCapsule {

    private static final String VALIDATION_PROFILES_TABLE = "KNTA_VALIDATION_PROFILES";

    private static final String PRIMARY_KEY = "VALIDATION_PROFILE_ID";

    /**
     * Field indexes run from 0 to 20 without gaps, and each must equal the position of its entry
     * in COL_INFO. Accessors and setCallableStatement index capsuleFields by these numbers, some
     * as literals, so renumbering one means changing every use.
     */
    public static final int VALIDATION_PROFILE_ID = 0;


    public static final int CREATION_DATE = 1;


    public static final int CREATED_BY = 2;


    public static final int LAST_UPDATE_DATE = 3;


    public static final int LAST_UPDATED_BY = 4;


    public static final int ENTITY_LAST_UPDATE_DATE = 5;


    public static final int SCREEN_ID = 6;


    public static final int COMPONENT_NAME = 7;


    public static final int COMPONENT_PROMPT = 8;


    public static final int COMPONENT_TABLE_NAME = 9;


    public static final int COMPONENT_COLUMN_NAME = 10;


    public static final int VALIDATION_ID = 11;


    public static final int ORIGINAL_VALIDATION_ID = 12;


    public static final int DESCRIPTION = 13;


    public static final int TRANS_HISTORY_FLAG = 14;


    public static final int NOTES_HISTORY_FLAG = 15;


    public static final int WORKBENCH_ONLY_FLAG = 16;


    public static final int VISIBLE_COLUMN_NAME = 17;


    public static final int VALIDATION_SQL = 18;


    public static final int PRODUCT_NAME = 19;


    public static final int AUDIT_ELIGIBLE_FLAG = 20;


    /**
     * Entry i describes field i; for example, entry 6 is SCREEN_ID and entry 11 is VALIDATION_ID,
     * the only two entries that carry a MeaningInfo. The resource labels are looked up once, when
     * the class is initialised.
     */
    public static ColumnInfo[] COL_INFO = {
            new ColumnInfo("VALIDATION_PROFILE_ID", 4),
            new ColumnInfo("CREATION_DATE", 93),
            new ColumnInfo("CREATED_BY", 4),
            new ColumnInfo("LAST_UPDATE_DATE", 93),
            new ColumnInfo("LAST_UPDATED_BY", 4),
            new ColumnInfo("ENTITY_LAST_UPDATE_DATE", 93),
            new ColumnInfo("SCREEN_ID", 4, ResourceUtil.getValue("KNTA_Resources", "PART_OF_THE_SCREEN_COLUMN_LABEL.TXT"), 3, new MeaningInfo("SCREEN_NAME")),
            new ColumnInfo("COMPONENT_NAME", 12, ResourceUtil.getValue("KNTA_Resources", "COMPONENT_NAME_COLUMN_LABEL.TXT"), 1),
            new ColumnInfo("COMPONENT_PROMPT", 12, ResourceUtil.getValue("KNTA_Resources", "PROMPT_COLUMN_LABEL.TXT"), 4),
            new ColumnInfo("COMPONENT_TABLE_NAME", 12),
            new ColumnInfo("COMPONENT_COLUMN_NAME", 12),
            new ColumnInfo("VALIDATION_ID", 4, ResourceUtil.getValue("KNTA_Resources", "VALIDATION_NAME_COLUMN_LABEL.TXT"), 5, new MeaningInfo("VALIDATION_NAME")),
            new ColumnInfo("ORIGINAL_VALIDATION_ID", 4),
            new ColumnInfo("DESCRIPTION", 12, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 6),
            new ColumnInfo("TRANS_HISTORY_FLAG", 12, ResourceUtil.getValue("KNTA_Resources", "TRANSACTION_HISTORY_COLUMN_LABEL.TXT"), 7),
            new ColumnInfo("NOTES_HISTORY_FLAG", 12, ResourceUtil.getValue("KNTA_Resources", "NOTES_HISTORY_COLUMN_LABEL.TXT"), 8),
            new ColumnInfo("WORKBENCH_ONLY_FLAG", 12),
            new ColumnInfo("VISIBLE_COLUMN_NAME", 12),
            new ColumnInfo("VALIDATION_SQL", 12, ResourceUtil.getValue("KNTA_Resources", "VALIDATION_SQL_COLUMN_LABEL.TXT"), 9),
            new ColumnInfo("PRODUCT_NAME", 12, ResourceUtil.getValue("KNTA_Resources", "PART_OF_THE_PRODUCT_COLUMN_LABEL.TXT"), 2),
            new ColumnInfo("AUDIT_ELIGIBLE_FLAG", 12, ResourceUtil.getValue("KNTA_Resources", "AUDIT_FLAG_COLUMN_LABEL.TXT"), 10)
    };


    public ValidationProfilesCapsule() {
    }


    public ValidationProfilesCapsule(ResultSet rs) throws SQLException {
        // The column-by-column read is delegated to the inherited setFields, driven by COL_INFO.
        setFields(rs, COL_INFO, true);
    }


    public String getPrimaryKeyValue() {
        // Field 0 must hold a non-null Integer, or toString throws NullPointerException; it is set
        // either from the ResultSet or by an INSERT return packet.
        return ((Integer) getFieldAt(VALIDATION_PROFILE_ID)).toString();
    }


    public String getUserPrimaryKeyValue() {
        return getPrimaryKeyValue();
    }


    public Timestamp getEntityLastUpdateDate() {
        return (Timestamp) getFieldAt(ENTITY_LAST_UPDATE_DATE);
    }


    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }


    public String getColumnNameAt(int index) {
        return COL_INFO[index].getColumnName();
    }


    public String getMeaningColumnNameAt(int index) {
        return COL_INFO[index].getMeaningColumnName();
    }


    public Timestamp getLastUpdateDate() {
        // Index 3 here is LAST_UPDATE_DATE, and getLastUpdatedBy reads index 4. Both bypass
        // getFieldAt, so they depend on these literal indexes staying aligned with the constants.
        return (Timestamp) capsuleFields[3];
    }


    public int getLastUpdatedBy() {
        return ((Integer) capsuleFields[4]).intValue();
    }


    public int getEntityID() {
        return 12;
    }


    public void setLastUpdateDate(String dateString) {
        // Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...] and
        // throws IllegalArgumentException for anything else, including a date with no time part.
        setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(dateString));
    }


    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug)
            throws SQLException {
        // Parameter positions are fixed: 1 is the save event, 2 to 15 are fields 0, 4 and 6 to 17
        // in that order, and 16 is the debug level. Every Integer read here must be non-null, or
        // unboxing throws NullPointerException.
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, ((Integer) capsuleFields[0]).intValue());
        csi.setInt(cs, 3, ((Integer) capsuleFields[4]).intValue());
        // SCREEN_ID and VALIDATION_ID are bound from the code of a CodeString, so those fields
        // must hold a CodeString whose code is an Integer; a bare Integer throws
        // ClassCastException.
        csi.setInt(cs, 4, ((Integer) ((CodeString) capsuleFields[6]).getCode()).intValue());
        csi.setString(cs, 5, (String) capsuleFields[7]);
        csi.setString(cs, 6, (String) capsuleFields[8]);
        csi.setString(cs, 7, (String) capsuleFields[9]);
        csi.setString(cs, 8, (String) capsuleFields[10]);
        csi.setInt(cs, 9, ((Integer) ((CodeString) capsuleFields[11]).getCode()).intValue());
        csi.setInt(cs, 10, ((Integer) capsuleFields[12]).intValue());
        csi.setString(cs, 11, (String) capsuleFields[13]);
        csi.setString(cs, 12, (String) capsuleFields[14]);
        csi.setString(cs, 13, (String) capsuleFields[15]);
        csi.setString(cs, 14, (String) capsuleFields[16]);
        csi.setString(cs, 15, (String) capsuleFields[17]);
        csi.setInt(cs, 16, userDebug);
    }


    public String getFieldNameAt(int col) {
        return getColumnNameAt(col);
    }


    protected void applyReturnPacketLockHook(ReturnPacket rp) {
        EntityReturnPacket erp;
        try {
            erp = (EntityReturnPacket) rp;
        } catch (ClassCastException ex) {
            // A packet of any other type is reported as an IllegalArgumentException, so callers
            // see an argument error rather than a cast failure.
            throw new IllegalArgumentException("ValidationProfilesCapsule.applyReturnPacket received invalid EntityReturnPacket");
        }

        // The entity timestamp is written before the event is checked, so even a rejected event
        // leaves it updated when the exception is thrown. A null event throws NullPointerException
        // at the first equals call.
        setFieldAt(ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());
        String event = erp.getEvent();
        if (event.equals("INSERT")) {

            // After an insert, the new key comes from the packet, and creation and last update
            // dates are both set from the packet's last update date, so the two end up equal.
            setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
            setFieldAt(VALIDATION_PROFILE_ID, erp.getPrimaryKeyAsInteger());
            setFieldAt(CREATION_DATE, erp.getLastUpdateDate());
        } else if (event.equals("UPDATE")) {

            setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
        } else if (!event.equals("TIMESTAMP")) {
            // TIMESTAMP changes only the entity timestamp; any event other than INSERT, UPDATE or
            // TIMESTAMP is rejected here.
            throw new IllegalArgumentException((new StringBuffer()).append("ValidationProfilesCapsule.applyReturnPacket received invalid event ").append(erp.getEvent()).toString());
        }
    }


}
