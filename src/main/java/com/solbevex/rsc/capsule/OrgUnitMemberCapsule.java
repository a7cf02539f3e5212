/*
 * Holds one org unit membership row as a 15-slot field array, where each int constant is a
 * position in both the array and COL_INFO. A capsule starts empty or from a ResultSet row, and
 * setCallableStatement binds eight save parameters from a subset of the fields. Nothing from a
 * save result is written back, and deepClone copies the fields into a new empty capsule through
 * cloneHelper.
 */
package com.solbevex.rsc.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DeepCloneable;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class OrgUnitMemberCapsule extends BaseCapsule implements DeepCloneable {

    public static final int ORG_UNIT_MEMBER_ID = 0;

    public static final int CREATION_DATE = 1;

    public static final int CREATED_BY = 2;

    public static final int LAST_UPDATE_DATE = 3;

    public static final int LAST_UPDATED_BY = 4;

    public static final int ORG_UNIT_ID = 5;

    public static final int USER_ID = 6;

    public static final int LAST_NAME = 7;

    public static final int FIRST_NAME = 8;

    public static final int EMAIL_ADDRESS = 9;

    public static final int PHONE_NUMBER = 10;

    public static final int FULL_NAME = 11;

    public static final int SOURCE = 12;

    public static final int SOURCE_TYPE_CODE = 13;

    public static final int ENABLED_FLAG = 14;

    /**
     * The ORG_UNIT_ID and USER_ID entries carry a MeaningInfo, and setCallableStatement casts
     * those two fields to CodeString when binding them.
     */
    public static ColumnInfo[] COL_INFO = { new ColumnInfo("ORG_UNIT_MEMBER_ID", java.sql.Types.INTEGER),
            new ColumnInfo("CREATION_DATE", java.sql.Types.TIMESTAMP), new ColumnInfo("CREATED_BY", java.sql.Types.INTEGER),
            new ColumnInfo("LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP), new ColumnInfo("LAST_UPDATED_BY", java.sql.Types.INTEGER),
            new ColumnInfo("ORG_UNIT_ID", java.sql.Types.INTEGER, new MeaningInfo("ORG_UNIT_NAME")),
            new ColumnInfo("USER_ID", java.sql.Types.INTEGER, new MeaningInfo("USERNAME")),
            new ColumnInfo("LAST_NAME", java.sql.Types.VARCHAR), new ColumnInfo("FIRST_NAME", java.sql.Types.VARCHAR),
            new ColumnInfo("EMAIL_ADDRESS", java.sql.Types.VARCHAR), new ColumnInfo("PHONE_NUMBER", java.sql.Types.VARCHAR),
            new ColumnInfo("FULL_NAME", java.sql.Types.VARCHAR), new ColumnInfo("SOURCE", java.sql.Types.VARCHAR),
            new ColumnInfo("SOURCE_TYPE_CODE", java.sql.Types.VARCHAR), new ColumnInfo("ENABLED_FLAG", java.sql.Types.VARCHAR) };

    /**
     * Unlike OrgUnitCapsule, no defaults are applied, so all 15 slots start null, including the
     * member ID.
     */
    public OrgUnitMemberCapsule() {
        this.setCapsuleFields(new Object[this.getColumnInfo().length]);
    }

    public OrgUnitMemberCapsule(ResultSet rs) throws SQLException {
        this.setFields(rs, COL_INFO, true);
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * The save event is sent as it is, with no INSERT-KEEP-ID rewrite. The name, contact,
     * FULL_NAME and ENABLED_FLAG fields are read but never bound.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebugInt) throws SQLException {
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, (Integer) capsuleFields[ORG_UNIT_MEMBER_ID]);
        csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setInt(cs, 4, (CodeString) capsuleFields[ORG_UNIT_ID]);
        csi.setInt(cs, 5, (CodeString) capsuleFields[USER_ID]);
        csi.setString(cs, 6, (String) capsuleFields[SOURCE]);
        csi.setString(cs, 7, (String) capsuleFields[SOURCE_TYPE_CODE]);
        csi.setInt(cs, 8, new Integer(userDebugInt));
    }

    /**
     * Leaves every field unchanged, so a newly inserted member keeps the ID it had before the
     * save.
     */
    protected void applyReturnPacketHook(ReturnPacket aRp) {
    }

    public Object deepClone() {
        OrgUnitMemberCapsule memberCap = new OrgUnitMemberCapsule();
        this.cloneHelper(memberCap);
        return memberCap;
    }

    /**
     * USER_ID may hold a CodeString, whose code is returned as an Integer, or a plain Integer. A
     * null field returns null, and any other type throws ClassCastException.
     */
    public Integer getUserIdAsInteger() {
        Object id = this.getFieldAt(USER_ID);
        if (id == null) {
            return null;
        }
        if (id instanceof CodeString) {
            return ((CodeString) id).getCodeAsInteger();
        }
        return ((Integer) id);
    }

}
