/*
 * Holds one override rule row as an array of field values indexed by the ordinal constants.
 * COL_INFO gives each column's name and SQL type, and for displayed columns a resource-bundle
 * header and a meaning lookup. A capsule is either built empty with defaults or filled from the
 * current ResultSet row. setCallableStatement then binds its fields, together with the save event
 * and a debug level, to a stored procedure call. After the save, applyReturnPacketLockHook writes
 * the returned ID and timestamps back. setCopyCallableStatement binds a smaller parameter set for
 * a separate call.
 */
package com.solbevex.tmg.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class OverrideRuleCapsule extends LockableCapsule implements CLTableModelAccessible, Cloneable {


	// Primary key constants
	public static final String PRIMARY_KEY_PARAMETER = "P_OVERRIDE_RULE_ID";

	public static final String PRIMARY_KEY_COLUMN = "OVERRIDE_RULE_ID";

	// Field Ordinal constants
	public static final int OVERRIDE_RULE_ID = 0;

	/**
	 * The ordinals index both capsuleFields and, through getColumnNameAt and getColumnHeader,
	 * COL_INFO, so each constant must equal its column's position in COL_INFO. Inserting a column
	 * means renumbering every later constant and the literal indexes in the getters below.
	 */
	public static final int CREATION_DATE = 1;

	public static final int CREATED_BY = 2;

	public static final int LAST_UPDATE_DATE = 3;

	public static final int ENTITY_LAST_UPDATE_DATE = 4;

	public static final int LAST_UPDATED_BY = 5;

	public static final int OVERRIDE_RULE_NAME = 6;

	public static final int DESCRIPTION = 7;

	public static final int WORK_ITEM_TYPE_CODE = 8;

	public static final int WORK_ITEM_SET_ID = 9;

	public static final int WORK_ITEM_ID = 10;

	public static final int DEPARTMENT_CODE = 11;

	public static final int RESOURCE_TITLE_CODE = 12;

	public static final int RATE_UNIT_CODE = 13;

	public static final int RATE = 14;

	public static final int APPROVAL_TYPE_CODE = 15;

	public static final int APPROVAL_ID = 16;

	public static final int BILLING_TYPE_CODE = 17;

	public static final int BILLING_ID = 18;

	public static final int OVERRIDE_RESOURCE_CC_FLAG = 19;

	public static final int OVERRIDE_WORK_ALLOC_CC_FLAG = 20;

	public static final int CHARGE_CODES_UPDATEABLE_FLAG = 21;

	public static final int CHARGE_CODES_REQUIRED_FLAG = 22;

	public static final int ENABLED_FLAG = 23;

	public static final int REGION_ID = 24;






	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	/**
	 * Maps an ordinal to its database column name, e.g. 6 gives OVERRIDE_RULE_NAME. An index
	 * outside 0..24 throws ArrayIndexOutOfBoundsException.
	 */
	public String getColumnNameAt(int index) {
		return COL_INFO[index].getColumnName();
	}

    // Capsule Field Info
	public static ColumnInfo[] COL_INFO = {
		new ColumnInfo("OVERRIDE_RULE_ID", java.sql.Types.INTEGER, false),
		new ColumnInfo("CREATION_DATE", java.sql.Types.TIMESTAMP),
		new ColumnInfo("CREATED_BY", java.sql.Types.INTEGER),
		new ColumnInfo("LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP),
		new ColumnInfo("ENTITY_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP, false),
		new ColumnInfo("LAST_UPDATED_BY", java.sql.Types.INTEGER, false),
		new ColumnInfo("OVERRIDE_RULE_NAME", java.sql.Types.VARCHAR,
			ResourceUtil.getValue("KTMG_Resources", "OVERRIDE_RULE_NAME_COLUMN_HEADER.TXT"), 1, false),
		new ColumnInfo("DESCRIPTION", java.sql.Types.VARCHAR,
			ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 2, false),
		new ColumnInfo("WORK_ITEM_TYPE_CODE", java.sql.Types.VARCHAR,
			ResourceUtil.getValue("KTMG_Resources", "WORK_ITEM_TYPE_COLUMN_HEADER.TXT"), 3, false, new MeaningInfo("WORK_ITEM_TYPE")),
		new ColumnInfo("WORK_ITEM_SET_ID", java.sql.Types.INTEGER,
			ResourceUtil.getValue("KTMG_Resources", "WORK_ITEM_SET_COLUMN_HEADER.TXT"), 4, false, new MeaningInfo("WORK_ITEM_SET")),
		new ColumnInfo("WORK_ITEM_ID", java.sql.Types.INTEGER,
			ResourceUtil.getValue("KTMG_Resources", "WORK_ITEM_COLUMN_HEADER.TXT"), 5, false, new MeaningInfo("WORK_ITEM")),
		new ColumnInfo("DEPARTMENT_CODE", java.sql.Types.VARCHAR,
			ResourceUtil.getValue("KCRT_Resources", "DEPARTMENT_COLUMN_HEADER.TXT"), 7, false, new MeaningInfo("DEPARTMENT")),
		new ColumnInfo("RESOURCE_TITLE_CODE", java.sql.Types.VARCHAR,
			ResourceUtil.getValue("KNTA_Resources", "TITLE.TXT"), 6, false, new MeaningInfo("RESOURCE_TITLE")),
		new ColumnInfo("RATE_UNIT_CODE", java.sql.Types.VARCHAR),
		new ColumnInfo("RATE", java.sql.Types.FLOAT, ResourceUtil.getValue("KTMG_Resources", "HOURLY_RATE_COLUMN_HEADER.TXT"), 8, false),
		new ColumnInfo("APPROVAL_TYPE_CODE", java.sql.Types.VARCHAR,
			ResourceUtil.getValue("KTMG_Resources", "APPROVAL_TYPE_COLUMN_HEADER.TXT"), 9, false, new MeaningInfo("APPROVAL_TYPE")),
		new ColumnInfo("APPROVAL_ID", java.sql.Types.INTEGER,
			ResourceUtil.getValue("KTMG_Resources", "APPROVAL_COLUMN_HEADER.TXT"), 10, false, new MeaningInfo("APPROVAL")),
		new ColumnInfo("BILLING_TYPE_CODE", java.sql.Types.VARCHAR,
			ResourceUtil.getValue("KTMG_Resources", "BILLING_TYPE_COLUMN_HEADER.TXT"), 11, false, new MeaningInfo("BILLING_TYPE")),
		new ColumnInfo("BILLING_ID", java.sql.Types.INTEGER,
			ResourceUtil.getValue("KTMG_Resources", "BILLING_COLUMN_HEADER.TXT"), 12, false, new MeaningInfo("BILLING")),
		new ColumnInfo("OVERRIDE_RESOURCE_CC_FLAG", java.sql.Types.VARCHAR),
		new ColumnInfo("OVERRIDE_WORK_ALLOC_CC_FLAG", java.sql.Types.VARCHAR),
		new ColumnInfo("CHARGE_CODES_UPDATEABLE_FLAG", java.sql.Types.VARCHAR),
		new ColumnInfo("CHARGE_CODES_REQUIRED_FLAG", java.sql.Types.VARCHAR),
		new ColumnInfo("ENABLED_FLAG", java.sql.Types.VARCHAR,
			ResourceUtil.getValue("KNTA_Resources", "OVERRIDE_RULE_ENABLED_COL_LABEL.TXT"), 13, false),
		new ColumnInfo("REGION_ID", java.sql.Types.INTEGER),
	};

	/**
	 * Headers come from the ResourceUtil lookups made once, when the class loads and COL_INFO is
	 * built.
	 */
	public String getColumnHeader(int col) {
		return COL_INFO[col].getColumnHeader();
	}


	// Capsule API
	public Timestamp getLastUpdateDate() {
        // Index 3 is LAST_UPDATE_DATE. This literal, like 4 and 5 below, must follow any change to
        // the ordinals.
        return (Timestamp) capsuleFields[3];
    }

	public Timestamp getEntityLastUpdateDate() {
		return (Timestamp)capsuleFields[4];
	}

	public int getLastUpdatedBy() {
		// Unboxes the stored Integer, so it throws NullPointerException while LAST_UPDATED_BY is
		// unset.
		return ((Integer)capsuleFields[5]).intValue();
	}


    public String getPrimaryKeyValue() {
		// Gives the ID in decimal, e.g. 42 becomes "42". A capsule from the default constructor
		// yields "-1" until an insert replaces the ID.
		return ((Integer)getFieldAt(OverrideRuleCapsule.OVERRIDE_RULE_ID)).toString();
    }

	public String getUserPrimaryKeyValue() {
		// Returns the rule name rather than the numeric ID.
		return (String)getFieldAt(OverrideRuleCapsule.OVERRIDE_RULE_NAME);
    }

	public int getEntityID() {
		// Fixed entity number for this capsule type; ResGroupCCRuleCapsule returns 80.
		return 79;
	}


    public String getFieldNameAt(int col) {
       return getColumnNameAt(col);
    }

	public void setLastUpdateDate(String dateString) {
		// Timestamp.valueOf accepts only the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
		// IllegalArgumentException for any other text.
		setFieldAt(OverrideRuleCapsule.LAST_UPDATE_DATE, Timestamp.valueOf(dateString));

	}
    /** Default constructor */
    public OverrideRuleCapsule() {
        // Only the ID, enabled flag, approval ID and billing ID get defaults. The empty CodeString
        // objects let setCallableStatement cast those two ID fields without hitting null.
        setCapsuleDefaults();
    }


    public OverrideRuleCapsule(ResultSet rs)
    throws SQLException {
        // Neither ResultSet constructor applies setCapsuleDefaults, so every field comes from the
        // row alone.
        this(rs, true);
    }


    public OverrideRuleCapsule(ResultSet rs, boolean fullRows)
    throws SQLException {
		setFields(rs, COL_INFO, fullRows);
    }

	protected void applyReturnPacketLockHook(ReturnPacket rp) {
		// The cast requires an EntityReturnPacket; any other ReturnPacket throws
		// ClassCastException.
		EntityReturnPacket erp = (EntityReturnPacket)rp;
		//always set the new date
		setFieldAt(OverrideRuleCapsule.ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());
		// The entity date is stored before the event is checked, so even an event rejected below
		// has already updated it. A null event throws NullPointerException here.
		String event = erp.getEvent();
		if (event.equals("INSERT")) {
			setFieldAt(OverrideRuleCapsule.LAST_UPDATE_DATE, erp.getLastUpdateDate());
			// On INSERT, the key returned for the new row replaces the default ID, and the
			// returned last-update date doubles as the creation date.
			setFieldAt(OverrideRuleCapsule.OVERRIDE_RULE_ID, erp.getPrimaryKeyAsInteger());
			setFieldAt(OverrideRuleCapsule.CREATION_DATE, erp.getLastUpdateDate());
		} else if (event.equals("UPDATE")) {
			setFieldAt(OverrideRuleCapsule.LAST_UPDATE_DATE, erp.getLastUpdateDate());
		} else if (!event.equals("TIMESTAMP")) {
			// TIMESTAMP changes only the entity date set above. Any other event, e.g. "DELETE", is
			// rejected with the event text as the message.
			throw new IllegalArgumentException(event);
		}
	}

	public void setCapsuleDefaults() {
		// setCallableStatement unboxes this field, so the default keeps a new capsule bindable
		// before it has a real ID.
		setFieldAt(OVERRIDE_RULE_ID, new Integer(-1));
		setFieldAt(ENABLED_FLAG, "Y");
		setFieldAt(APPROVAL_ID, new CodeString());
		setFieldAt(BILLING_ID, new CodeString());
		setDirty(true);
	    setUpdate(false);
	}

    /**
     * Binds 23 parameters whose positions must match the procedure's parameter list: the save
     * event first, then the fields in ordinal order, and the debug level last. Code-valued fields
     * must already hold CodeString objects, or the casts throw ClassCastException or
     * NullPointerException.
     */
    public void setCallableStatement(CallableStatementInfo csi,
									  CallableStatement cs, int userDebug)
	throws SQLException {

    	csi.setString(cs, 1, getSaveEvent());
    	csi.setInt(cs, 2, ((Integer)capsuleFields[OVERRIDE_RULE_ID]).intValue());
    	csi.setInt(cs, 3, ((Integer)capsuleFields[LAST_UPDATED_BY]).intValue());
		csi.setString(cs, 4, (String)capsuleFields[OVERRIDE_RULE_NAME]);
		csi.setString(cs, 5, (String)capsuleFields[DESCRIPTION]);
		csi.setString(cs, 6, ((CodeString)capsuleFields[WORK_ITEM_TYPE_CODE]).getCodeAsString());
		csi.setInt(cs, 7, ((CodeString)capsuleFields[WORK_ITEM_SET_ID]).getCodeAsInteger());
		csi.setInt(cs, 8, ((CodeString)capsuleFields[WORK_ITEM_ID]).getCodeAsInteger());
		csi.setString(cs, 9, ((CodeString)capsuleFields[DEPARTMENT_CODE]).getCodeAsString());
		csi.setString(cs, 10, ((CodeString)capsuleFields[RESOURCE_TITLE_CODE]).getCodeAsString());
		csi.setString(cs, 11, (String)capsuleFields[RATE_UNIT_CODE]);

		// RATE may hold a BigDecimal or a Float. A BigDecimal 12.50 is sent as 12.5f, a value of
		// any other type is sent as 0, and null is sent as SQL NULL rather than 0.
		Object rateO = capsuleFields[RATE];
		float rateF = 0;
		if (rateO!=null) {
			if (rateO instanceof BigDecimal) {
				rateF = ((BigDecimal)rateO).floatValue();
			} else if (rateO instanceof Float) {
				rateF = ((Float)rateO).floatValue();
			}
			csi.setFloat(cs, 12, rateF);
		} else {
			csi.setNull(cs, 12);
		}

		csi.setString(cs, 13, ((CodeString)capsuleFields[APPROVAL_TYPE_CODE]).getCodeAsString());
		csi.setInt(cs, 14, ((CodeString)capsuleFields[APPROVAL_ID]).getCodeAsInteger());
		csi.setString(cs, 15, ((CodeString)capsuleFields[BILLING_TYPE_CODE]).getCodeAsString());
		csi.setInt(cs, 16, ((CodeString)capsuleFields[BILLING_ID]).getCodeAsInteger());
		// Flag fields go through getCodeAsString because they may hold either a CodeString or a
		// plain value such as "Y".
		csi.setString(cs, 17, getCodeAsString(OVERRIDE_RESOURCE_CC_FLAG));
		csi.setString(cs, 18, getCodeAsString(OVERRIDE_WORK_ALLOC_CC_FLAG));
		csi.setString(cs, 19, getCodeAsString(CHARGE_CODES_UPDATEABLE_FLAG));
		csi.setString(cs, 20, getCodeAsString(CHARGE_CODES_REQUIRED_FLAG));
		csi.setString(cs, 21, (String)capsuleFields[ENABLED_FLAG]);
		Object regionId = capsuleFields[REGION_ID];
		// A missing or empty region is sent as 0. Otherwise the value's text is parsed, so Integer
		// 7 gives 7, while non-numeric text throws NumberFormatException.
		if (regionId == null || regionId.equals("")) regionId = "0";
		csi.setInt(cs, 22, new Integer(regionId.toString()).intValue());
		csi.setInt(cs, 23, userDebug);
	}

	//shortcut for the flag fields, which may hold a CodeString or a plain value
	private String getCodeAsString(int index) {
		// A CodeString yields its code, any other non-null value its toString (e.g. "N" stays
		// "N"), and null yields null.
		Object o = capsuleFields[index];
		if (o instanceof CodeString) {
			CodeString cs = (CodeString)capsuleFields[index];
			if (cs==null)
				return null;
			return cs.getCodeAsString();
		} else if (o!=null) {
			return o.toString();
		} else {
			return null;
		}
	}

	/**
	 * Binds four parameters in this order: ID, updating user, rule name, debug level. Neither the
	 * save event nor any other field is sent.
	 */
	public void setCopyCallableStatement(CallableStatementInfo csi, CallableStatement cs, int debugLevel)
	throws SQLException {
    	csi.setInt(cs,1, ((Integer)capsuleFields[OVERRIDE_RULE_ID]).intValue());
    	csi.setInt(cs,2, ((Integer)capsuleFields[LAST_UPDATED_BY]).intValue());
		csi.setString(cs, 3, (String)capsuleFields[OVERRIDE_RULE_NAME]);
		csi.setInt(cs, 4, debugLevel);
	}

}
