/*
 * Holds one resource-group charge-code rule row in an array indexed by the ordinal constants.
 * COL_INFO gives each column's name and SQL type, and for the three displayed columns a
 * resource-bundle header and a meaning lookup. A capsule is filled from the current ResultSet row
 * or left empty by the default constructor. setCallableStatement binds its fields after the save
 * event for a stored procedure call. No entity date or user-facing key is kept, and a return
 * packet changes none of the fields.
 */
package com.solbevex.tmg.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class ResGroupCCRuleCapsule  extends LockableCapsule implements CLTableModelAccessible, Cloneable {





	// Field Ordinal constants

	public static final int RES_GROUP_CC_RULE_ID = 0;






	/**
	 * These constants index both capsuleFields and COL_INFO, so each must stay equal to its
	 * column's position in COL_INFO.
	 */
	public static final int CREATION_DATE = 1;

	public static final int CREATED_BY = 2;

	public static final int LAST_UPDATE_DATE = 3;

	public static final int LAST_UPDATED_BY = 4;

	public static final int SECURITY_GROUP_ID = 5;

	public static final int RESTRICTION_TYPE_CODE = 6;

	public static final int VALUE = 7;

	public static final int ENABLED_FLAG = 8;




	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	public String getColumnNameAt(int index) {
		return COL_INFO[index].getColumnName();
	}

    // Capsule Field Info
	public static ColumnInfo[] COL_INFO = {

	new ColumnInfo("RES_GROUP_CC_RULE_ID",java.sql.Types.INTEGER),
	new ColumnInfo("CREATION_DATE",java.sql.Types.TIMESTAMP),
	new ColumnInfo("CREATED_BY",java.sql.Types.INTEGER),
	new ColumnInfo("LAST_UPDATE_DATE",java.sql.Types.TIMESTAMP),
	new ColumnInfo("LAST_UPDATED_BY",java.sql.Types.INTEGER),
	new ColumnInfo("SECURITY_GROUP_ID",java.sql.Types.INTEGER),
	new ColumnInfo("RESTRICTION_TYPE_CODE",java.sql.Types.VARCHAR,
			ResourceUtil.getValue("KNTA_Resources", "TYPE_COLUMN_NAME.TXT"), 1, new MeaningInfo("RESTRICTION_TYPE")),
	new ColumnInfo("VALUE",java.sql.Types.VARCHAR,
			ResourceUtil.getValue("KNTA_Resources", "VALUE.TXT"), 2, new MeaningInfo("VISIBLE_VALUE")),
	new ColumnInfo("ENABLED_FLAG",java.sql.Types.VARCHAR,
			ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"), 3),
	};

	public String getColumnHeader(int col) {
		return COL_INFO[col].getColumnHeader();
	}


		public Timestamp getLastUpdateDate() {
		// Index 3 is LAST_UPDATE_DATE, and the literal must follow any reordering; LAST_UPDATED_BY
		// is read the same way at index 4.
		return (Timestamp)capsuleFields[3];
	}

	/**
	 * No entity date is tracked, so callers always get null.
	 */
	public Timestamp getEntityLastUpdateDate() {
		return null;
	}

	public int getLastUpdatedBy() {
		return ((Integer)capsuleFields[4]).intValue();
	}

    public String getPrimaryKeyValue() {
		return ((Integer)getFieldAt(ResGroupCCRuleCapsule.RES_GROUP_CC_RULE_ID)).toString();
    }

	/**
	 * There is no name-style key; null is returned in place of one.
	 */
	public String getUserPrimaryKeyValue() {
		return null;
	}

	public int getEntityID() {
		return 80;
	}
		public void setLastUpdateDate(String dateString) {
		setFieldAt(ResGroupCCRuleCapsule.LAST_UPDATE_DATE, Timestamp.valueOf(dateString));
	}


	/** Default constructor */
    public ResGroupCCRuleCapsule() {

    }

    public ResGroupCCRuleCapsule(ResultSet rs)
    throws SQLException {
        this(rs, true);
    }

    /**
     * No constructor applies defaults, so every field stays null until it is set or read from a
     * row.
     */
    public ResGroupCCRuleCapsule(ResultSet rs, boolean fullRows)
    throws SQLException {
		setFields(rs, COL_INFO, fullRows);
    }

    public String getFieldNameAt(int col) {
       return getColumnNameAt(col);
    }

    /**
     * Binds 8 parameters in procedure order: save event, ID, updating user, security group,
     * restriction type code, value code, enabled flag, debug level. The ID, user and group fields
     * must hold Integers and the two code fields CodeStrings, or the unboxing and casts throw.
     */
    public void setCallableStatement(
									CallableStatementInfo csi,
									CallableStatement cs,
									int userDebug)
	throws SQLException {
    	csi.setString(cs,1, getSaveEvent());
    	csi.setInt(cs,2, ((Integer)capsuleFields[RES_GROUP_CC_RULE_ID]).intValue());
    	csi.setInt(cs,3, ((Integer)capsuleFields[LAST_UPDATED_BY]).intValue());
    	csi.setInt(cs,4, ((Integer)capsuleFields[SECURITY_GROUP_ID]).intValue());
		csi.setString(cs, 5, ((CodeString)capsuleFields[RESTRICTION_TYPE_CODE]).getCodeAsString());
		csi.setString(cs, 6, ((CodeString)capsuleFields[VALUE]).getCodeAsString());
		csi.setString(cs,	 7, (String)capsuleFields[ENABLED_FLAG]);
		csi.setInt(cs,		 8, userDebug);
	}

	/**
	 * Does nothing, so applying a return packet leaves the ID and dates exactly as they were.
	 */
	protected void applyReturnPacketLockHook(ReturnPacket rp) {

	}

}
