/*
 * Holds one release record as a flat Object array whose slots are addressed by the int constants,
 * describes each slot through COL_INFO, and binds the slots to stored-procedure positions for save
 * and copy calls. setCapsuleDefaults or the caller fills the array, setCallableStatement sends it
 * to the save call, and applyReturnPacketLockHook writes the returned key and timestamps back into
 * the same array. Some named slots alias generic ones: the release name is PARAMETER1, status is
 * PARAMETER2, description is PARAMETER5, and isManager reads a user id from PARAMETER3. The index
 * constants, the order of COL_INFO and the binding positions must all stay in step.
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
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ParameterSetImplementer;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Acts as a parameter-set holder through getParameterOffset and getParameterCount, which together
 * place 30 parameter pairs right after PARAMETER_SET_CONTEXT_ID.
 */
public class ReleaseCapsule extends LockableCapsule implements DBConstants, ParameterSetImplementer {
	/**
	 * Matches the column name of the RELEASE_ID entry at index 0 of COL_INFO.
	 */
	public static final String PRIMARY_KEY_PARAMETER = "RELEASE_ID";

	/**
	 * Each constant is a position both in capsuleFields and in COL_INFO, so an entry inserted in
	 * one must be mirrored in the other at the same index.
	 */
	public static final int RELEASE_ID = 0;

	public static final int CREATED_BY = 1;

	public static final int CREATION_DATE = 2;

	public static final int LAST_UPDATED_BY = 3;

	public static final int LAST_UPDATE_DATE = 4;

	public static final int ENTITY_LAST_UPDATE_DATE = 5;

	public static final int RELEASE_TYPE_ID = 6;

	/**
	 * getParameterOffset returns this index, so the generic parameter slots start one past it, at
	 * 8.
	 */
	public static final int PARAMETER_SET_CONTEXT_ID = 7;

	/**
	 * PARAMETER n sits at 6 + 2n and VISIBLE_PARAMETER n at 7 + 2n; for n = 30 that is 66 and 67,
	 * giving 68 slots in all.
	 */
	public static final int PARAMETER1 = 8;
  
	/**
	 * Alias only: getUserPrimaryKeyValue and setCopyCallableStatement read the release name from
	 * this generic slot.
	 */
	public static final int RELEASE_NAME = PARAMETER1;

	public static final int VISIBLE_PARAMETER1 = 9;

	public static final int PARAMETER2 = 10;

	/**
	 * getStatusCode reads this raw slot, while COL_INFO puts the status column label on
	 * VISIBLE_PARAMETER2 instead.
	 */
	public static final int RELEASE_STATUS = PARAMETER2;
  
	public static final int VISIBLE_PARAMETER2 = 11;

	public static final int PARAMETER3 = 12;

	public static final int VISIBLE_PARAMETER3 = 13;

	public static final int PARAMETER4 = 14;

	public static final int VISIBLE_PARAMETER4 = 15;

	public static final int PARAMETER5 = 16;

	/**
	 * As with status, the description label in COL_INFO is on VISIBLE_PARAMETER5, not on this
	 * slot.
	 */
	public static final int DESCRIPTION = PARAMETER5;
	
	public static final int VISIBLE_PARAMETER5 = 17;

	public static final int PARAMETER6 = 18;

	public static final int VISIBLE_PARAMETER6 = 19;

	public static final int PARAMETER7 = 20;

	public static final int VISIBLE_PARAMETER7 = 21;

	public static final int PARAMETER8 = 22;

	public static final int VISIBLE_PARAMETER8 = 23;

	public static final int PARAMETER9 = 24;

	public static final int VISIBLE_PARAMETER9 = 25;

	public static final int PARAMETER10 = 26;

	public static final int VISIBLE_PARAMETER10 = 27;

	public static final int PARAMETER11 = 28;

	public static final int VISIBLE_PARAMETER11 = 29;

	public static final int PARAMETER12 = 30;

	public static final int VISIBLE_PARAMETER12 = 31;

	public static final int PARAMETER13 = 32;

	public static final int VISIBLE_PARAMETER13 = 33;

	public static final int PARAMETER14 = 34;

	public static final int VISIBLE_PARAMETER14 = 35;

	public static final int PARAMETER15 = 36;

	public static final int VISIBLE_PARAMETER15 = 37;

	public static final int PARAMETER16 = 38;

	public static final int VISIBLE_PARAMETER16 = 39;

	public static final int PARAMETER17 = 40;

	public static final int VISIBLE_PARAMETER17 = 41;

	public static final int PARAMETER18 = 42;

	public static final int VISIBLE_PARAMETER18 = 43;

	public static final int PARAMETER19 = 44;

	public static final int VISIBLE_PARAMETER19 = 45;

	public static final int PARAMETER20 = 46;

	public static final int VISIBLE_PARAMETER20 = 47;

	public static final int PARAMETER21 = 48;

	public static final int VISIBLE_PARAMETER21 = 49;

	public static final int PARAMETER22 = 50;

	public static final int VISIBLE_PARAMETER22 = 51;

	public static final int PARAMETER23 = 52;

	public static final int VISIBLE_PARAMETER23 = 53;

	public static final int PARAMETER24 = 54;

	public static final int VISIBLE_PARAMETER24 = 55;

	public static final int PARAMETER25 = 56;

	public static final int VISIBLE_PARAMETER25 = 57;

	public static final int PARAMETER26 = 58;

	public static final int VISIBLE_PARAMETER26 = 59;

	public static final int PARAMETER27 = 60;

	public static final int VISIBLE_PARAMETER27 = 61;

	public static final int PARAMETER28 = 62;

	public static final int VISIBLE_PARAMETER28 = 63;

	public static final int PARAMETER29 = 64;

	public static final int VISIBLE_PARAMETER29 = 65;

	public static final int PARAMETER30 = 66;

	public static final int VISIBLE_PARAMETER30 = 67;

	/**
	 * One entry per capsule slot in index order, 68 in total; four entries also carry a resource
	 * label and a number from 1 to 4, and CREATED_BY also names the meaning column
	 * CREATED_BY_FULL_NAME.
	 */
	public static ColumnInfo[] COL_INFO = {
			new ColumnInfo("RELEASE_ID", java.sql.Types.INTEGER, false),
			new ColumnInfo("CREATED_BY", java.sql.Types.INTEGER, ResourceUtil.getValue("KNTA_Resources", "CREATED_BY_COLUMN_LABEL.TXT"),
					4, false, new MeaningInfo("CREATED_BY_FULL_NAME")),
			new ColumnInfo("CREATION_DATE", java.sql.Types.TIMESTAMP, false), new ColumnInfo("LAST_UPDATED_BY", java.sql.Types.INTEGER, false),
			new ColumnInfo("LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP, false),
			new ColumnInfo("ENTITY_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP, false), new ColumnInfo("RELEASE_TYPE_ID", java.sql.Types.INTEGER),
			new ColumnInfo("PARAMETER_SET_CONTEXT_ID", java.sql.Types.INTEGER, false),
			new ColumnInfo("PARAMETER1", java.sql.Types.VARCHAR, ResourceUtil.getValue("KREL_Resources", "RELEASE_NAME_COLUMN_LABEL.TXT"), 1, false),
			new ColumnInfo("VISIBLE_PARAMETER1", java.sql.Types.VARCHAR), new ColumnInfo("PARAMETER2", java.sql.Types.VARCHAR), 
			new ColumnInfo("VISIBLE_PARAMETER2", java.sql.Types.VARCHAR, ResourceUtil.getValue("KREL_Resources", "RELEASE_STATUS_COLUMN_LABEL.TXT"), 2, false), 
			new ColumnInfo("PARAMETER3", java.sql.Types.VARCHAR), 
			new ColumnInfo("VISIBLE_PARAMETER3", java.sql.Types.VARCHAR), new ColumnInfo("PARAMETER4", java.sql.Types.VARCHAR), 
			new ColumnInfo("VISIBLE_PARAMETER4", java.sql.Types.VARCHAR), new ColumnInfo("PARAMETER5", java.sql.Types.VARCHAR),
			new ColumnInfo("VISIBLE_PARAMETER5", java.sql.Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 3, false),
			new ColumnInfo("PARAMETER6", java.sql.Types.VARCHAR), 
			new ColumnInfo("VISIBLE_PARAMETER6", java.sql.Types.VARCHAR), new ColumnInfo("PARAMETER7", java.sql.Types.VARCHAR), 
			new ColumnInfo("VISIBLE_PARAMETER7", java.sql.Types.VARCHAR), 
			new ColumnInfo("PARAMETER8", java.sql.Types.VARCHAR), 
			new ColumnInfo("VISIBLE_PARAMETER8", java.sql.Types.VARCHAR), 
			new ColumnInfo("PARAMETER9", java.sql.Types.VARCHAR), 
			new ColumnInfo("VISIBLE_PARAMETER9", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER10", java.sql.Types.VARCHAR), 
			new ColumnInfo("VISIBLE_PARAMETER10", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER11", java.sql.Types.VARCHAR), 
			new ColumnInfo("VISIBLE_PARAMETER11", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER12", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER12", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER13", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER13", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER14", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER14", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER15", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER15", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER16", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER16", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER17", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER17", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER18", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER18", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER19", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER19", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER20", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER20", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER21", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER21", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER22", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER22", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER23", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER23", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER24", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER24", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER25", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER25", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER26", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER26", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER27", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER27", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER28", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER28", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER29", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER29", java.sql.Types.VARCHAR),
			new ColumnInfo("PARAMETER30", java.sql.Types.VARCHAR), new ColumnInfo("VISIBLE_PARAMETER30", java.sql.Types.VARCHAR) };

	/**
	 * Sizes the field array from COL_INFO (68 slots), all null; no defaults are applied until
	 * setCapsuleDefaults is called.
	 */
	public ReleaseCapsule() {
		setCapsuleFields(new Object[getColumnInfo().length]);
	}

	/**
	 * Applies the saved entity's timestamps and, after an insert, its new primary key to this capsule.
	 * 
	 * @param rp
	 *            the returned ReturnPacket
	 */
	protected void applyReturnPacketLockHook(ReturnPacket rp) {
		// Turns a packet of the wrong type into an IllegalArgumentException instead of letting
		// ClassCastException escape.
		EntityReturnPacket erp;
		try {
			erp = (EntityReturnPacket) rp;
		} catch (ClassCastException ex) {
			throw new IllegalArgumentException("ReleaseCapsule.applyReturnPacket received invalid EntityReturnPacket");
		}

		// Written before the event is checked, so this slot is updated for every event, including
		// one that then throws below.
		this.setFieldAt(ReleaseCapsule.ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());

		String event = erp.getEvent();
		// On INSERT the generated key becomes RELEASE_ID and the packet's last-update date becomes
		// CREATION_DATE; for any event other than INSERT or TIMESTAMP only the entity timestamp
		// above changes.
		if (event.equals("INSERT")) {
			this.setFieldAt(ReleaseCapsule.RELEASE_ID, erp.getPrimaryKeyAsInteger());
			this.setFieldAt(ReleaseCapsule.CREATION_DATE, erp.getLastUpdateDate());
		} else if (event.equals("TIMESTAMP")) {
			throw new IllegalArgumentException(new StringBuffer().append("ReleaseCapsule.applyReturnPacket received invalid event ")
					.append(erp.getEvent()).toString());
		}
	}

	/**
	 * Returns the shared static array itself, so changes made through it affect every
	 * ReleaseCapsule.
	 */
	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	/**
	 * i must lie in 0..67; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public String getColumnNameAt(int i) {
		return COL_INFO[i].getColumnName();
	}

	/**
	 * Only entries built with a MeaningInfo, such as CREATED_BY, name a meaning column.
	 */
	public String getMeaningColumnNameAt(int i) {
		return COL_INFO[i].getMeaningColumnName();
	}

	/**
	 * Reads the slot directly; setLastUpdateDate stores a Timestamp there, and the constructor
	 * leaves it null.
	 */
	public Timestamp getLastUpdateDate() {
		return (Timestamp) capsuleFields[LAST_UPDATE_DATE];
	}

	public Timestamp getEntityLastUpdateDate() {
		return (Timestamp) capsuleFields[ENTITY_LAST_UPDATE_DATE];
	}
	
	/**
	 * Unboxes the slot, so it throws NullPointerException on a fresh capsule until
	 * setCapsuleDefaults stores the session user id.
	 */
	public int getLastUpdatedBy() {
		return ((Integer)capsuleFields[LAST_UPDATED_BY]).intValue();
	}

	public Integer getPrimaryKey() {
		return (Integer) getFieldAt(RELEASE_ID);
	}

	/**
	 * Null key gives null; otherwise the Integer's decimal text, so 1201 becomes "1201".
	 */
	public String getPrimaryKeyValue() {
		return (getFieldAt(RELEASE_ID) == null ? null : (getFieldAt(RELEASE_ID)).toString());
	}

	/**
	 * The user-facing key is the release name, which setCapsuleDefaults sets to "" for a new
	 * release.
	 */
	public String getUserPrimaryKeyValue() {
		return (String) getFieldAt(RELEASE_NAME);
	}

	public int getEntityID() {
		return 38;
	}

	/**
	 * Timestamp.valueOf only accepts the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...] and
	 * throws IllegalArgumentException for anything else.
	 */
	public void setLastUpdateDate(String s) {
		setFieldAt(LAST_UPDATE_DATE, java.sql.Timestamp.valueOf(s));
	}

	/**
	 * Binds 66 positions: 1 is the save event, 2 to 5 are ids, 6 to 65 are the parameter pairs and
	 * 66 is the debug level; CREATED_BY, CREATION_DATE and both update-date slots are not sent.
	 */
	public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
		csi.setString(cs, 1, getSaveEvent());
		// RELEASE_ID is bound even when it is still null, since only an INSERT return packet
		// assigns it.
		csi.setInt(cs, 2, (Integer) capsuleFields[ReleaseCapsule.RELEASE_ID]);
		csi.setInt(cs, 3, (Integer) capsuleFields[ReleaseCapsule.LAST_UPDATED_BY]);
		csi.setInt(cs, 4, (Integer) capsuleFields[ReleaseCapsule.RELEASE_TYPE_ID]);
		csi.setInt(cs, 5, (Integer) capsuleFields[ReleaseCapsule.PARAMETER_SET_CONTEXT_ID]);
		// From here each slot s in 8..67 goes to position s - 2, so PARAMETER1 (slot 8) lands at 6
		// and VISIBLE_PARAMETER30 (slot 67) at 65, matching COL_INFO order.
		csi.setString(cs, 6, (String) capsuleFields[ReleaseCapsule.PARAMETER1]);
		csi.setString(cs, 7, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER1]);
		csi.setString(cs, 8, (String) capsuleFields[ReleaseCapsule.PARAMETER2]);
		csi.setString(cs, 9, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER2]);
		csi.setString(cs, 10, (String) capsuleFields[ReleaseCapsule.PARAMETER3]);
		csi.setString(cs, 11, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER3]);
		csi.setString(cs, 12, (String) capsuleFields[ReleaseCapsule.PARAMETER4]);
		csi.setString(cs, 13, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER4]);
		csi.setString(cs, 14, (String) capsuleFields[ReleaseCapsule.PARAMETER5]);
		csi.setString(cs, 15, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER5]);
		csi.setString(cs, 16, (String) capsuleFields[ReleaseCapsule.PARAMETER6]);
		csi.setString(cs, 17, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER6]);
		csi.setString(cs, 18, (String) capsuleFields[ReleaseCapsule.PARAMETER7]);
		csi.setString(cs, 19, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER7]);
		csi.setString(cs, 20, (String) capsuleFields[ReleaseCapsule.PARAMETER8]);
		csi.setString(cs, 21, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER8]);
		csi.setString(cs, 22, (String) capsuleFields[ReleaseCapsule.PARAMETER9]);
		csi.setString(cs, 23, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER9]);
		csi.setString(cs, 24, (String) capsuleFields[ReleaseCapsule.PARAMETER10]);
		csi.setString(cs, 25, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER10]);
		csi.setString(cs, 26, (String) capsuleFields[ReleaseCapsule.PARAMETER11]);
		csi.setString(cs, 27, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER11]);
		csi.setString(cs, 28, (String) capsuleFields[ReleaseCapsule.PARAMETER12]);
		csi.setString(cs, 29, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER12]);
		csi.setString(cs, 30, (String) capsuleFields[ReleaseCapsule.PARAMETER13]);
		csi.setString(cs, 31, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER13]);
		csi.setString(cs, 32, (String) capsuleFields[ReleaseCapsule.PARAMETER14]);
		csi.setString(cs, 33, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER14]);
		csi.setString(cs, 34, (String) capsuleFields[ReleaseCapsule.PARAMETER15]);
		csi.setString(cs, 35, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER15]);
		csi.setString(cs, 36, (String) capsuleFields[ReleaseCapsule.PARAMETER16]);
		csi.setString(cs, 37, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER16]);
		csi.setString(cs, 38, (String) capsuleFields[ReleaseCapsule.PARAMETER17]);
		csi.setString(cs, 39, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER17]);
		csi.setString(cs, 40, (String) capsuleFields[ReleaseCapsule.PARAMETER18]);
		csi.setString(cs, 41, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER18]);
		csi.setString(cs, 42, (String) capsuleFields[ReleaseCapsule.PARAMETER19]);
		csi.setString(cs, 43, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER19]);
		csi.setString(cs, 44, (String) capsuleFields[ReleaseCapsule.PARAMETER20]);
		csi.setString(cs, 45, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER20]);
		csi.setString(cs, 46, (String) capsuleFields[ReleaseCapsule.PARAMETER21]);
		csi.setString(cs, 47, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER21]);
		csi.setString(cs, 48, (String) capsuleFields[ReleaseCapsule.PARAMETER22]);
		csi.setString(cs, 49, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER22]);
		csi.setString(cs, 50, (String) capsuleFields[ReleaseCapsule.PARAMETER23]);
		csi.setString(cs, 51, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER23]);
		csi.setString(cs, 52, (String) capsuleFields[ReleaseCapsule.PARAMETER24]);
		csi.setString(cs, 53, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER24]);
		csi.setString(cs, 54, (String) capsuleFields[ReleaseCapsule.PARAMETER25]);
		csi.setString(cs, 55, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER25]);
		csi.setString(cs, 56, (String) capsuleFields[ReleaseCapsule.PARAMETER26]);
		csi.setString(cs, 57, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER26]);
		csi.setString(cs, 58, (String) capsuleFields[ReleaseCapsule.PARAMETER27]);
		csi.setString(cs, 59, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER27]);
		csi.setString(cs, 60, (String) capsuleFields[ReleaseCapsule.PARAMETER28]);
		csi.setString(cs, 61, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER28]);
		csi.setString(cs, 62, (String) capsuleFields[ReleaseCapsule.PARAMETER29]);
		csi.setString(cs, 63, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER29]);
		csi.setString(cs, 64, (String) capsuleFields[ReleaseCapsule.PARAMETER30]);
		csi.setString(cs, 65, (String) capsuleFields[ReleaseCapsule.VISIBLE_PARAMETER30]);
		// The debug level takes the final position, after all 30 pairs.
		csi.setInt(cs, 66, userDebug);
	}

	/**
	 * The copy call takes four positions: the source release id, the acting user, the name
	 * currently in PARAMETER1 and the debug level.
	 */
	public void setCopyCallableStatement(CallableStatementInfo csi, CallableStatement cs, Integer user_id, int debugLevel) throws SQLException {
		csi.setInt(cs, 1, (Integer) capsuleFields[ReleaseCapsule.RELEASE_ID]);
		csi.setInt(cs, 2, user_id);
		csi.setString(cs, 3, (String) capsuleFields[ReleaseCapsule.PARAMETER1]);
		csi.setInt(cs, 4, debugLevel);
	}

	/**
	 * Sets the Capsule fields to their defaults.
	 */
	public void setCapsuleDefaults()
	{	
		// Replaces the whole array, so every earlier value is dropped and each slot not set below
		// stays null.
		setCapsuleFields(new Object[getColumnInfo().length]);
		// Name and its visible form start as empty strings rather than null, so
		// getUserPrimaryKeyValue returns "" for a new release.
		setFieldAt(ReleaseCapsule.PARAMETER1,"");
		setFieldAt(ReleaseCapsule.VISIBLE_PARAMETER1,"");
		// New releases default to release type 1.
		setFieldAt(ReleaseCapsule.RELEASE_TYPE_ID,new Integer(1));
		// CREATED_BY holds a CodeString of full name and user id here, which is why isCreator also
		// accepts that type in this slot.
		setFieldAt(ReleaseCapsule.CREATED_BY, new CodeString(SessionManager.getUserFullName(), SessionManager.getUserID()));
		// Stored as the raw user id, so getLastUpdatedBy can unbox it and setCallableStatement can
		// bind it at position 3.
		setFieldAt(ReleaseCapsule.LAST_UPDATED_BY, SessionManager.getUserID());
	}

	/**
	 * The parameter set begins right after this index, at PARAMETER1 (slot 8).
	 */
	public int getParameterOffset() {
		return ReleaseCapsule.PARAMETER_SET_CONTEXT_ID;
	}

	/**
	 * Must match the 30 PARAMETER/VISIBLE_PARAMETER pairs; raising it needs new constants,
	 * COL_INFO entries and statement bindings.
	 */
	public int getParameterCount() {
		return 30;
	}
	
	/**
	 * Returns the raw PARAMETER2 value, not its visible form, and null when the slot is unset.
	 */
	public String getStatusCode()
	{
		return (String)getFieldAt(ReleaseCapsule.RELEASE_STATUS);
	}
	
	/**
	 * Starts from the session user as a fallback; when CREATED_BY is null or of another type, the
	 * result is whether currentUserId equals the session user.
	 */
	public boolean isCreator(Integer currentUserId) {
		Integer created_by = SessionManager.getUserID();
		Object createdByField = getFieldAt(ReleaseCapsule.CREATED_BY);
		// Accepts either a plain Integer or a CodeString whose code is the user id; a CodeString
		// with code 15 and currentUserId 15 gives true.
		if (createdByField instanceof Integer)
			created_by = (Integer)createdByField;
		else if (createdByField instanceof CodeString)
			created_by = (Integer)((CodeString)getFieldAt(ReleaseCapsule.CREATED_BY)).getCode();
		// A null currentUserId always gives false here, since Integer.equals(null) is false.
		if (created_by.equals(currentUserId))
			return true;
		else
			return false;
	}
	
	/**
	 * PARAMETER3 is expected to hold a user id as decimal text; null or empty text gives false.
	 */
	public boolean isManager(Integer currentUserId) {
		String managerString = (String) getFieldAt(ReleaseCapsule.PARAMETER3);
		if (managerString != null && !managerString.equals(""))	{
			// Text that is not a valid integer makes new Integer throw NumberFormatException; "42"
			// with currentUserId 42 gives true.
			Integer manager = new Integer(managerString);		
			if (manager.equals(currentUserId	))
				return true;
			else
				return false;			
		}
		return false;
	}
}
