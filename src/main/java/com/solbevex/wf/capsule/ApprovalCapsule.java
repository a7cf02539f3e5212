/*
 * Holds one approval definition as a flat field array indexed by the int constants, with COL_INFO
 * giving the column name and SQL type at each index. A capsule is built blank or from a result-set
 * row. Saving binds its fields, in a fixed order, as callable-statement parameters headed by an
 * INSERT, UPDATE or DELETE event. The save result then comes back through
 * applyReturnPacketLockHook, which fills audit columns and the id. Columns from
 * USER_DATA_SET_CONTEXT_ID onward hold twenty USER_DATA and VISIBLE_USER_DATA pairs, passed to and
 * from CapsuleUtils.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.UserDataImplementer;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * The index constants and COL_INFO must stay in the same order, since every accessor and the
 * statement binding read capsuleFields by position.
 */
public class ApprovalCapsule extends LockableCapsule implements Cloneable, UserDataImplementer {

    /**
     * Primary key constant
     */
    public static final String PRIMARY_KEY = "p_approval_id";

    /**
     * This field is not part of the entity
     */
    private boolean copyFlag = false;

    /**
     * Field indexes
     */

	/* 0 */public static final int APPROVAL_ID = 0;
	/* 1 */public static final int CREATED_BY = 1;
	/* 2 */public static final int CREATION_DATE = 2;
	/* 3 */public static final int LAST_UPDATED_BY = 3;
	/* 4 */public static final int LAST_UPDATE_DATE = 4;
	/* 5 */public static final int ENTITY_LAST_UPDATE_DATE = 5;
	/* 6 */public static final int APPROVAL_NAME = 6;
	/* 7 */public static final int DESCRIPTION = 7;
	/* 8 */public static final int PRODUCT_SCOPE_CODE = 8;
	/* 9 */public static final int RESULT_VALIDATION_ID = 9;
	/* 10 */public static final int TIMEOUT_VALUE = 10;
	/* 11 */public static final int TIMEOUT_UNIT_CODE = 11;
	/* 12 */public static final int APPROVALS_REQUIRED_CODE = 12;
	/* 13 */public static final int ICON_NAME = 13;
	/* 14 */public static final int ENABLED_FLAG = 14;
	/* 15 */public static final int IN_USE_FLAG = 15;
	/* 16 */public static final int USER_DATA_SET_CONTEXT_ID = 16;
	/* 17 */public static final int USER_DATA1 = 17;
	/* 18 */public static final int VISIBLE_USER_DATA1 = 18;
	/* 19 */public static final int USER_DATA2 = 19;
	/* 20 */public static final int VISIBLE_USER_DATA2 = 20;
	/* 21 */public static final int USER_DATA3 = 21;
	/* 22 */public static final int VISIBLE_USER_DATA3 = 22;
	/* 23 */public static final int USER_DATA4 = 23;
	/* 24 */public static final int VISIBLE_USER_DATA4 = 24;
	/* 25 */public static final int USER_DATA5 = 25;
	/* 26 */public static final int VISIBLE_USER_DATA5 = 26;
	/* 27 */public static final int USER_DATA6 = 27;
	/* 28 */public static final int VISIBLE_USER_DATA6 = 28;
	/* 29 */public static final int USER_DATA7 = 29;
	/* 30 */public static final int VISIBLE_USER_DATA7 = 30;
	/* 31 */public static final int USER_DATA8 = 31;
	/* 32 */public static final int VISIBLE_USER_DATA8 = 32;
	/* 33 */public static final int USER_DATA9 = 33;
	/* 34 */public static final int VISIBLE_USER_DATA9 = 34;
	/* 35 */public static final int USER_DATA10 = 35;
	/* 36 */public static final int VISIBLE_USER_DATA10 = 36;
	/* 37 */public static final int USER_DATA11 = 37;
	/* 38 */public static final int VISIBLE_USER_DATA11 = 38;
	/* 39 */public static final int USER_DATA12 = 39;
	/* 40 */public static final int VISIBLE_USER_DATA12 = 40;
	/* 41 */public static final int USER_DATA13 = 41;
	/* 42 */public static final int VISIBLE_USER_DATA13 = 42;
	/* 43 */public static final int USER_DATA14 = 43;
	/* 44 */public static final int VISIBLE_USER_DATA14 = 44;
	/* 45 */public static final int USER_DATA15 = 45;
	/* 46 */public static final int VISIBLE_USER_DATA15 = 46;
	/* 47 */public static final int USER_DATA16 = 47;
	/* 48 */public static final int VISIBLE_USER_DATA16 = 48;
	/* 49 */public static final int USER_DATA17 = 49;
	/* 50 */public static final int VISIBLE_USER_DATA17 = 50;
	/* 51 */public static final int USER_DATA18 = 51;
	/* 52 */public static final int VISIBLE_USER_DATA18 = 52;
	/* 53 */public static final int USER_DATA19 = 53;
	/* 54 */public static final int VISIBLE_USER_DATA19 = 54;
	/* 55 */public static final int USER_DATA20 = 55;
	/* 56 */public static final int VISIBLE_USER_DATA20 = 56;

	/**
	 * Entry i describes capsuleFields[i], giving 57 entries for constants 0 to 56, so a new column
	 * needs both an entry here and a constant at the matching position. RESULT_VALIDATION_ID alone
	 * carries a MeaningInfo, naming RESULT_VALIDATION_NAME.
	 */
	public static ColumnInfo[] COL_INFO =
		new ColumnInfo[] {
			new ColumnInfo("APPROVAL_ID", Types.INTEGER),
			new ColumnInfo("CREATED_BY", Types.INTEGER),
			new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
			new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
			new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
			new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP),
			new ColumnInfo("APPROVAL_NAME", Types.VARCHAR),
			new ColumnInfo("DESCRIPTION", Types.VARCHAR),
			new ColumnInfo("PRODUCT_SCOPE_CODE", Types.VARCHAR),
			new ColumnInfo("RESULT_VALIDATION_ID", Types.INTEGER, new MeaningInfo("RESULT_VALIDATION_NAME")),
			new ColumnInfo("TIMEOUT_VALUE", Types.INTEGER),
			new ColumnInfo("TIMEOUT_UNIT_CODE", Types.VARCHAR),
			new ColumnInfo("APPROVALS_REQUIRED_CODE", Types.VARCHAR),
			new ColumnInfo("ICON_NAME", Types.VARCHAR),
			new ColumnInfo("ENABLED_FLAG", Types.VARCHAR),
			new ColumnInfo("IN_USE_FLAG", Types.VARCHAR),
			new ColumnInfo("USER_DATA_SET_CONTEXT_ID", Types.INTEGER),
			new ColumnInfo("USER_DATA1", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA1", Types.VARCHAR),
			new ColumnInfo("USER_DATA2", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA2", Types.VARCHAR),
			new ColumnInfo("USER_DATA3", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA3", Types.VARCHAR),
			new ColumnInfo("USER_DATA4", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA4", Types.VARCHAR),
			new ColumnInfo("USER_DATA5", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA5", Types.VARCHAR),
			new ColumnInfo("USER_DATA6", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA6", Types.VARCHAR),
			new ColumnInfo("USER_DATA7", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA7", Types.VARCHAR),
			new ColumnInfo("USER_DATA8", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA8", Types.VARCHAR),
			new ColumnInfo("USER_DATA9", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA9", Types.VARCHAR),
			new ColumnInfo("USER_DATA10", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA10", Types.VARCHAR),
			new ColumnInfo("USER_DATA11", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA11", Types.VARCHAR),
			new ColumnInfo("USER_DATA12", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA12", Types.VARCHAR),
			new ColumnInfo("USER_DATA13", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA13", Types.VARCHAR),
			new ColumnInfo("USER_DATA14", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA14", Types.VARCHAR),
			new ColumnInfo("USER_DATA15", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA15", Types.VARCHAR),
			new ColumnInfo("USER_DATA16", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA16", Types.VARCHAR),
			new ColumnInfo("USER_DATA17", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA17", Types.VARCHAR),
			new ColumnInfo("USER_DATA18", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA18", Types.VARCHAR),
			new ColumnInfo("USER_DATA19", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA19", Types.VARCHAR),
			new ColumnInfo("USER_DATA20", Types.VARCHAR),
			new ColumnInfo("VISIBLE_USER_DATA20", Types.VARCHAR)
	};

	/**
	 * Creates a new blank entity
	 */
	public ApprovalCapsule() {
		super();

		// Sized from COL_INFO so each constant, 0 through 56, has a slot; every slot starts null.
		capsuleFields = new Object[COL_INFO.length];
		this.copyFlag = false;
	}

	/**
	 * Convert the result set into an entity automatically
	 */
	public ApprovalCapsule(ResultSet aRS) throws SQLException {
		// Chains to the blank constructor first so the array exists before setFields fills it from
		// the current row of aRS.
		this();
		setFields(aRS, COL_INFO, true);
	}

	/**
	 * Returns the column name at the given index in the C.L. table
	 */
	public String getFieldNameAt(int fieldIndex) {
		// An index outside 0 to 56 throws ArrayIndexOutOfBoundsException.
		return COL_INFO[fieldIndex].getColumnName();
	}

	/**
	 * Returns the table name in the database
	 */
	public String getTableName() {
		return "KWFL_APPROVALS";
	}

	/**
	 * Returns the primary key column name
	 */
	public String getPrimaryKey() {
		return "APPROVAL_ID";
	}

	/**
	 * Returns the value of the primary key field of this entity instance
	 */
	public String getPrimaryKeyValue() {
		// Needs APPROVAL_ID to be set, because toString is called on the stored value directly.
		return getFieldAt(ApprovalCapsule.APPROVAL_ID).toString();
	}

  public String toString()
  {
  	// An empty string while no name is set yet.
  	return getFieldAt(ApprovalCapsule.APPROVAL_NAME) == null ? "" : getFieldAt(ApprovalCapsule.APPROVAL_NAME).toString();
  }

	/**
	 * copyFlag lives outside capsuleFields, so it is neither read by setFields nor bound in
	 * setCallableStatement.
	 */
	public void setCopyFlag(boolean value) {
		copyFlag = value;
	}

	public boolean getCopyFlag() {
		return copyFlag;
	}

	/**
	 * Treats ids 0 to 9999 as seeded: 42 gives true, while 10000 or -1 give false. The cast needs
	 * an Integer in APPROVAL_ID, so the id must be loaded first.
	 */
	public boolean isSeeded() {
		int val = ((Integer) this.getFieldAt(APPROVAL_ID)).intValue();

		return (val >= 0 && val < 10000);
	}
	/**
	 * Sets values into this entity instance from objects from an array
	 */
	public void setUserData(Object[] aUserData) {
		CapsuleUtils.setUserDataFields(this, aUserData);
	}

	/**
	 * Returns objects containing all user data fields
	 */
	public Object[] getUserData() {
		return CapsuleUtils.getUserDataFields(this);
	}

	/**
	 * Binds 54 parameters: the save event first, then fields 0, 3 and 6 to 14, then 16 to 56, then
	 * the debug value. CREATED_BY, CREATION_DATE, LAST_UPDATE_DATE, ENTITY_LAST_UPDATE_DATE and
	 * IN_USE_FLAG (indexes 1, 2, 4, 5 and 15) are not sent. setInt matches the INTEGER columns of
	 * COL_INFO and setString the VARCHAR ones, so changing a column's type means changing its
	 * setter here too.
	 */
	public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, final int userDebug) throws SQLException {

		// set save event type
		csi.setString(cs, 1, getSaveEvent());
		csi.setInt(cs,2 ,this.capsuleFields[0]);

		csi.setInt(cs,3 ,this.capsuleFields[3]);

		csi.setString(cs,4 ,this.capsuleFields[6]);

		csi.setString(cs,5 ,this.capsuleFields[7]);

		csi.setString(cs,6 ,this.capsuleFields[8]);

		csi.setInt(cs,7 ,this.capsuleFields[9]);

		csi.setInt(cs,8 ,this.capsuleFields[10]);

		csi.setString(cs,9 ,this.capsuleFields[11]);

		csi.setString(cs,10 ,this.capsuleFields[12]);

		csi.setString(cs,11 ,this.capsuleFields[13]);

		csi.setString(cs,12 ,this.capsuleFields[14]);

		// From here on the parameter number is the field index minus 3: USER_DATA1 at index 17
		// goes to parameter 14, and VISIBLE_USER_DATA20 at 56 to parameter 53.
		csi.setInt(cs,13 ,this.capsuleFields[16]);

		csi.setString(cs,14 ,this.capsuleFields[17]);

		csi.setString(cs,15 ,this.capsuleFields[18]);

		csi.setString(cs,16 ,this.capsuleFields[19]);

		csi.setString(cs,17 ,this.capsuleFields[20]);

		csi.setString(cs,18 ,this.capsuleFields[21]);

		csi.setString(cs,19 ,this.capsuleFields[22]);

		csi.setString(cs,20 ,this.capsuleFields[23]);

		csi.setString(cs,21 ,this.capsuleFields[24]);

		csi.setString(cs,22 ,this.capsuleFields[25]);

		csi.setString(cs,23 ,this.capsuleFields[26]);

		csi.setString(cs,24 ,this.capsuleFields[27]);

		csi.setString(cs,25 ,this.capsuleFields[28]);

		csi.setString(cs,26 ,this.capsuleFields[29]);

		csi.setString(cs,27 ,this.capsuleFields[30]);

		csi.setString(cs,28 ,this.capsuleFields[31]);

		csi.setString(cs,29 ,this.capsuleFields[32]);

		csi.setString(cs,30 ,this.capsuleFields[33]);

		csi.setString(cs,31 ,this.capsuleFields[34]);

		csi.setString(cs,32 ,this.capsuleFields[35]);

		csi.setString(cs,33 ,this.capsuleFields[36]);

		csi.setString(cs,34 ,this.capsuleFields[37]);

		csi.setString(cs,35 ,this.capsuleFields[38]);

		csi.setString(cs,36 ,this.capsuleFields[39]);

		csi.setString(cs,37 ,this.capsuleFields[40]);

		csi.setString(cs,38 ,this.capsuleFields[41]);

		csi.setString(cs,39 ,this.capsuleFields[42]);

		csi.setString(cs,40 ,this.capsuleFields[43]);

		csi.setString(cs,41 ,this.capsuleFields[44]);

		csi.setString(cs,42 ,this.capsuleFields[45]);

		csi.setString(cs,43 ,this.capsuleFields[46]);

		csi.setString(cs,44 ,this.capsuleFields[47]);

		csi.setString(cs,45 ,this.capsuleFields[48]);

		csi.setString(cs,46 ,this.capsuleFields[49]);

		csi.setString(cs,47 ,this.capsuleFields[50]);

		csi.setString(cs,48 ,this.capsuleFields[51]);

		csi.setString(cs,49 ,this.capsuleFields[52]);

		csi.setString(cs,50 ,this.capsuleFields[53]);

		csi.setString(cs,51 ,this.capsuleFields[54]);

		csi.setString(cs,52 ,this.capsuleFields[55]);

		csi.setString(cs,53 ,this.capsuleFields[56]);
		// set debug or not
		csi.setInt(cs, 54, new Integer(userDebug));
	}

	/**
	 * isUpdate is tested first, so a capsule reporting both update and deleted yields UPDATE; a
	 * capsule that is neither is sent as INSERT.
	 */
	public String getSaveEvent() {
		if (isUpdate()) {
			return "UPDATE";
		} else if (isDeleted()) {
			return "DELETE";
		} else {
			return "INSERT";
		}
	}

	/**
	 * Applies fields from the given return packet to this capsule.
	 */
	protected void applyReturnPacketLockHook(ReturnPacket aRp) {
		// all capsules should be ERP Entities (versioned, IBE)
		if (aRp instanceof EntityReturnPacket) {
			// Set before CREATION_DATE is defaulted below, because an empty creation date copies
			// this same timestamp.
			capsuleFields[ApprovalCapsule.LAST_UPDATE_DATE] = ((EntityReturnPacket) aRp).getLastUpdateDate();

			this.setFieldAt(ApprovalCapsule.ENTITY_LAST_UPDATE_DATE, (((EntityReturnPacket) aRp).getEntityLastUpdateDate()));
			// Audit fields are filled only when empty, so values already loaded are kept and empty
			// ones take the current session user.
			if (capsuleFields[ApprovalCapsule.LAST_UPDATED_BY] == null) {
				capsuleFields[ApprovalCapsule.LAST_UPDATED_BY] = SessionManager.getUserID();
			}

			if (capsuleFields[ApprovalCapsule.CREATION_DATE] == null) {
				capsuleFields[ApprovalCapsule.CREATION_DATE] = capsuleFields[ApprovalCapsule.LAST_UPDATE_DATE];
			}

			if (capsuleFields[ApprovalCapsule.CREATED_BY] == null) {
				capsuleFields[ApprovalCapsule.CREATED_BY] = SessionManager.getUserID();
			}

			// primary key is taken from the save result when not yet set
			if (capsuleFields[ApprovalCapsule.APPROVAL_ID] == null) {
				capsuleFields[ApprovalCapsule.APPROVAL_ID] = aRp.getPrimaryKeyAsInteger();
			}
		} else {
			// Any other packet type is rejected with a message from the KWFL_Resources bundle,
			// before any field has been changed.
			throw new IllegalArgumentException(ResourceUtil.getValue("KWFL_Resources", "PACKET_MUST_BE_ERP_ERROR.TXT"));
		}
	}

	public ColumnInfo[] getColumnInfo()
	{
		return COL_INFO;
	}


	public Timestamp getLastUpdateDate() {
		return (Timestamp) capsuleFields[ApprovalCapsule.LAST_UPDATE_DATE];
	}


	public void setLastUpdateDate(String aLUD) {
		// Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...] and
		// throws IllegalArgumentException otherwise, including for null.
		capsuleFields[ApprovalCapsule.LAST_UPDATE_DATE] = Timestamp.valueOf(aLUD);
	}


	public int getLastUpdatedBy() {
		// Unboxes the stored Integer, so LAST_UPDATED_BY must be set, as applyReturnPacketLockHook
		// does after a save.
		return ((Integer) capsuleFields[ApprovalCapsule.LAST_UPDATED_BY]).intValue();
	}

	public Timestamp getEntityLastUpdateDate() {
		return (Timestamp) capsuleFields[ApprovalCapsule.ENTITY_LAST_UPDATE_DATE];
	}


	public String getUserPrimaryKeyValue() {
		// Returns the approval name, the same field toString shows, as the user-level key.
		return (String) capsuleFields[ApprovalCapsule.APPROVAL_NAME];
	}

	public int getEntityID()
	{
		return 29;
	}

	public Object clone() {
		// Starts from a new blank capsule so the copy has its own 57-slot array before the
		// inherited cloneHelper is applied.
		ApprovalCapsule clone_ = new ApprovalCapsule();
		this.cloneHelper(clone_);
		return clone_;
	}

  public int getUserDataOffset() {
		// Returns index 16, the context id. The pairs follow it, with USER_DATAn at 15 + 2n and
		// VISIBLE_USER_DATAn at 16 + 2n, so n = 3 gives 21 and 22, and n = 20 ends at 56.
		return ApprovalCapsule.USER_DATA_SET_CONTEXT_ID;
  }


}
