/*
 * Holds one charge code row as an array of field values, loaded from a JDBC result set and bound
 * to stored-procedure parameters for saving. The int constants are positions both in capsuleFields
 * and in COL_INFO, so the two must keep the same order. A save binds the fields through
 * setCallableStatement or setCopyCallableStatement. The procedure's return packet is then handed
 * to applyReturnPacketLockHook, which writes the new id and dates back into the fields. The
 * inclusion flag only decides which display-data index is reported.
 */
package com.solbevex.tmg.capsule;

import com.solbevex.core.capsule.EntitySelectionCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class ChargeCodeCapsule extends LockableCapsule implements CLTableModelAccessible, EntitySelectionCapsule {

    public static final String PRIMARY_KEY_PARAMETER = "P_CHARGE_CODE_ID";

    public static final String PRIMARY_KEY_COLUMN = "CHARGE_CODE_ID";

    public static final int CHARGE_CODE_ID = 0;

    public static final int CREATION_DATE = 1;

    public static final int CREATED_BY = 2;

    public static final int LAST_UPDATE_DATE = 3;
    
    /**
     * ENTITY_LAST_UPDATE_DATE sits at index 4, between LAST_UPDATE_DATE and LAST_UPDATED_BY,
     * matching the fifth COL_INFO entry; inserting a column means renumbering every constant after
     * it.
     */
    public static final int ENTITY_LAST_UPDATE_DATE = 4;

    public static final int LAST_UPDATED_BY = 5;

    public static final int CHARGE_CODE_NAME = 6;

    public static final int DESCRIPTION = 7;

    public static final int CHARGE_CODE_CATEGORY_CODE = 8;

    public static final int DEPARTMENT_CODE = 9;

    public static final int CLIENT_CODE = 10;

    public static final int ENABLED_FLAG = 11;

    /**
     * The first six entries (id and audit columns) carry no header. The six shown columns each get
     * a resource-bundle label and a number from 1 to 6, and the three code columns add a
     * MeaningInfo; setCallableStatement casts fields 8 to 10 to CodeString.
     */
    public static ColumnInfo[] COL_INFO = { new ColumnInfo(PRIMARY_KEY_COLUMN, Types.INTEGER, false),
            new ColumnInfo("CREATION_DATE", Types.TIMESTAMP), new ColumnInfo("CREATED_BY", Types.INTEGER),
            new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP), new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP, false), new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER,
                    false),
            new ColumnInfo("CHARGE_CODE_NAME", Types.VARCHAR, ResourceUtil.getValue("KTMG_Resources",
                    "CHARGE_CODE_NAME_COLUMN_LABEL.TXT"), 1, false),
            new ColumnInfo("DESCRIPTION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources",
                    "DESCRIPTION_COLUMN_LABEL.TXT"), 2, false),
            new ColumnInfo("CHARGE_CODE_CATEGORY_CODE", Types.VARCHAR, ResourceUtil.getValue("KTMG_Resources",
                    "CHARGE_CODE_CATEGORY_LABEL.TXT"), 3, false,
                    new MeaningInfo("CHARGE_CODE_CATEGORY")),
            new ColumnInfo("DEPARTMENT_CODE", Types.VARCHAR, ResourceUtil.getValue("KCRT_Resources",
                    "DEPARTMENT_COLUMN_HEADER.TXT"), 4, false,
                    new MeaningInfo("DEPARTMENT")),
            new ColumnInfo("CLIENT_CODE", Types.VARCHAR, ResourceUtil.getValue("KTMG_Resources",
                    "CLIENT_LABEL.TXT"), 5, false, new MeaningInfo("CLIENT")),
            new ColumnInfo("ENABLED_FLAG", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources",
                    "ENABLED_COLUMN_LABEL.TXT"), 6, false) };

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public String getColumnNameAt(int index) {
        return COL_INFO[index].getColumnName();
    }

    public java.sql.Timestamp getLastUpdateDate() {
        return (java.sql.Timestamp) capsuleFields[LAST_UPDATE_DATE];
    }
    
    public java.sql.Timestamp getEntityLastUpdateDate() {
        return (java.sql.Timestamp) capsuleFields[ENTITY_LAST_UPDATE_DATE];
    }

    public int getLastUpdatedBy() {
        // Unboxes the stored Integer, so a row whose LAST_UPDATED_BY field is still null throws
        // NullPointerException here.
        return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
    }

    public String getPrimaryKeyValue() {
        return ((Integer) getFieldAt(CHARGE_CODE_ID)).toString();
    }

    public String getUserPrimaryKeyValue() {
        return ((String) getFieldAt(CHARGE_CODE_NAME)).toString();
    }

    public int getEntityID() {
        // Every charge code capsule reports entity 76, a fixed value rather than one read from the
        // row.
        return 76;
    }

    public void setLastUpdateDate(String pLastUpdateDate) {
        // Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...] and
        // throws IllegalArgumentException on anything else.
        setFieldAt(LAST_UPDATE_DATE, java.sql.Timestamp.valueOf(pLastUpdateDate));
    }

    public ChargeCodeCapsule() {
    }

    public ChargeCodeCapsule(ResultSet result) throws SQLException {
        this(result, true);
    }

    public ChargeCodeCapsule(ResultSet result, boolean fullRows) throws SQLException {
        setFields(result, COL_INFO, fullRows);
    }

    public String getFieldNameAt(int index) {
        return getColumnNameAt(index);
    }

    /**
     * Binds ten parameters, positions 1 to 10, in this order: save event, id, last updated by,
     * name, description, the codes of category, department and client, enabled flag and debug
     * level. The capsuleFields indexes are written as literals, so they must stay in step with the
     * constants above.
     */
    public void setCallableStatement(CallableStatementInfo callableStatement, CallableStatement stmt, int userDebug)
            throws SQLException {
        // First, Save Event
        callableStatement.setString(stmt, 0 + 1, getSaveEvent());
        // Primary key:
        callableStatement.setInt(stmt, 1 + 1, ((Integer) (capsuleFields[0])).intValue());
        // Last Updated By
        callableStatement.setInt(stmt, 2 + 1, ((Integer) (capsuleFields[5])).intValue());
        // Charge Code Name
        callableStatement.setString(stmt, 3 + 1, (String) (capsuleFields[6]));
        // Description
        callableStatement.setString(stmt, 4 + 1, (String) (capsuleFields[7]));
        // Category
        callableStatement.setString(stmt, 5 + 1, ((CodeString) (capsuleFields[8])).getCodeAsString());
        // Department
        callableStatement.setString(stmt, 6 + 1, ((CodeString) (capsuleFields[9])).getCodeAsString());
        // Client
        callableStatement.setString(stmt, 7 + 1, ((CodeString) (capsuleFields[10])).getCodeAsString());
        // enabled flag:
        callableStatement.setString(stmt, 8 + 1, (String) (capsuleFields[11]));
        // Debug level
        callableStatement.setInt(stmt, 9 + 1, userDebug);
    }

    // Used when copying a charge code
    public void setCopyCallableStatement(CallableStatementInfo callableStatement, CallableStatement stmt, int debugLevel)
            throws SQLException {
        // Primary key:
        callableStatement.setInt(stmt, 0 + 1, ((Integer) (capsuleFields[0])).intValue());
        // Last Updated By
        callableStatement.setInt(stmt, 1 + 1, ((Integer) (capsuleFields[LAST_UPDATED_BY])).intValue());
        // Charge code name
        callableStatement.setString(stmt, 2 + 1, (String) (capsuleFields[6]));
		// Debug level
		callableStatement.setInt(stmt, 3 + 1, debugLevel);             
    }

    public String getColumnHeader(int col) {
        return COL_INFO[col].getColumnHeader();
    }
    
    /**
     * Always stores the packet's entity last update date first. On INSERT the generated id is
     * copied in and the packet's last update date becomes both the creation and the last update
     * date. On UPDATE only the last update date changes, and TIMESTAMP changes nothing more. Any
     * other event throws IllegalArgumentException naming that event.
     */
    protected void applyReturnPacketLockHook(ReturnPacket rp) {
        EntityReturnPacket erPacket = (EntityReturnPacket) rp;
        setFieldAt(ENTITY_LAST_UPDATE_DATE, erPacket.getEntityLastUpdateDate());
        String eventType = erPacket.getEvent();
        if (eventType.equals("INSERT")) {
            setFieldAt(LAST_UPDATE_DATE, erPacket.getLastUpdateDate());
            setFieldAt(CHARGE_CODE_ID, erPacket.getPrimaryKeyAsInteger());
            setFieldAt(CREATION_DATE, erPacket.getLastUpdateDate());
        } else if (eventType.equals("UPDATE")) {
            setFieldAt(LAST_UPDATE_DATE, erPacket.getLastUpdateDate());
        } else if (!eventType.equals("TIMESTAMP")) {
            throw new IllegalArgumentException(eventType);
        }
    }

    /**
     * Returns the charge code name, not the numeric id; getPrimaryKeyValue gives the id as text.
     */
    public String getPrimaryKeyString() {
        return (String) (capsuleFields[CHARGE_CODE_NAME]);
    }
	/**
	 * Reports display-data index 1 when the inclusion flag is set and 0 otherwise; for example,
	 * after setInclusionFlag(true) this returns 1.
	 */
	public int getIndexOfDisplayData() {
		if (getInclusionFlag()) {
			return 1;
		}
		return 0;
	}

	/**
	 * Package-visible and false by default, so a new or loaded capsule reports index 0 until
	 * setInclusionFlag(true) is called.
	 */
	boolean inclusionFlag = false;
	public boolean getInclusionFlag() {
		return inclusionFlag;
	}
	public void setInclusionFlag(boolean flag) {
		inclusionFlag = flag;
	};
	// default implementation a no op
	public void setIndexOfDisplayData(int newIndex) {
	}
}
