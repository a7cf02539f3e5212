/*
 * Records a single logon attempt, successful or not, as a capsule of eight fields that is written
 * out through a callable statement. The constructor fills the creator, user, name, address,
 * outcome and failure-message fields, leaving the ID and creation date empty. setCallableStatement
 * then binds seven parameters: the save event first, then six fields in column order. The abstract
 * lock and update methods of LockableCapsule are answered from the creation fields or with fixed
 * values, and the lock hook does nothing.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class LogonAttemptCapsule extends LockableCapsule {

	/**
	 * Stored as CREATED_BY for every attempt built here, and read back by getLastUpdatedBy.
	 */
	private static final Integer CREATED_BY_USER_ID = new Integer(0);

	public final static int LOGON_ATTEMPT_ID = 0;
	public final static int CREATION_DATE = 1;
	public final static int CREATED_BY = 2;
	public final static int USER_ID = 3;
	public final static int USERNAME = 4;
	public final static int CLIENT_ADDRESS = 5;
	public final static int SUCCESS_FLAG = 6;
	public final static int FAILURE_MESSAGE_NAME = 7;

	public static ColumnInfo[] COL_INFO = {
		new ColumnInfo("LOGON_ATTEMPT_ID", Types.INTEGER),
		new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
		new ColumnInfo("CREATED_BY", Types.INTEGER),
		new ColumnInfo("USER_ID", Types.INTEGER),
		new ColumnInfo("USERNAME", Types.VARCHAR),
		new ColumnInfo("CLIENT_ADDRESS", Types.VARCHAR),
		new ColumnInfo("SUCCESS_FLAG", Types.VARCHAR),
		new ColumnInfo("FAILURE_MESSAGE_NAME", Types.VARCHAR)
		};

	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	public String getColumnNameAt(int i) {
		return COL_INFO[i].getColumnName();
	}

	public String getMeaningColumnNameAt(int i){
	    return COL_INFO[i].getMeaningColumnName();
	}
	
	public Timestamp getLastUpdateDate() {
		// The creation date doubles as the last-update date; the constructor leaves it null, so
		// this returns null until the slot is filled.
		return (Timestamp)capsuleFields[CREATION_DATE];
	}

	public Timestamp getEntityLastUpdateDate() {
		return (Timestamp)capsuleFields[CREATION_DATE];
	}

	public int getLastUpdatedBy() {
		// Unboxes CREATED_BY, which the constructor sets to 0, so attempts built here report 0.
		return ((Integer)capsuleFields[CREATED_BY]).intValue();
	}

	public String getPrimaryKeyValue() {
		// Requires LOGON_ATTEMPT_ID to be set: while the slot is null, as right after
		// construction, the call throws NullPointerException, and isSeeded in LockableCapsule
		// reaches it too.
		return ((Integer)getFieldAt(LOGON_ATTEMPT_ID)).toString();
	}
	
	public String getUserPrimaryKeyValue() {
		return null;
	}
	
	public int getEntityID() {
		return -1;
	}
	
	/**
	 * Ignores its argument, so CREATION_DATE changes only through setFieldAt.
	 */
	public void setLastUpdateDate(String lastUpdateDate) {
	  // no-op
	}

	/**
	 * The ID and creation date are left null. The user ID may be null, and setCallableStatement
	 * then passes it as a SQL null.
	 */
	public LogonAttemptCapsule(Integer userID, String username, String clientAddress, boolean successFlag, String failureMessageName) {
		// The implicit LockableCapsule constructor has already sized the field array to the eight
		// COL_INFO entries, so these slots exist.
		setFieldAt(CREATED_BY, CREATED_BY_USER_ID);
		setFieldAt(USER_ID, userID);
		setFieldAt(USERNAME, username);
		setFieldAt(CLIENT_ADDRESS, clientAddress);
		// The outcome is kept as the string "Y" or "N" to fit the VARCHAR SUCCESS_FLAG column.
		if (successFlag) {
			setFieldAt(SUCCESS_FLAG,"Y");
		} else {
			setFieldAt(SUCCESS_FLAG,"N");
		}
		setFieldAt(FAILURE_MESSAGE_NAME, failureMessageName);
	}

	public void setCallableStatement(
		CallableStatementInfo csi,
		CallableStatement cs)
		throws SQLException {
		// getSaveEvent gives TIMESTAMP for an updated, clean, undeleted capsule and otherwise the
		// inherited event; parameters 2 to 7 follow the fields from CREATED_BY to
		// FAILURE_MESSAGE_NAME.
		csi.setString(cs, 1, getSaveEvent());
		csi.setInt(cs, 2, ((Integer)capsuleFields[CREATED_BY]).intValue());
		// Passed boxed, unlike CREATED_BY above, so a null user ID reaches csi as null instead of
		// failing on unboxing here.
		csi.setInt(cs, 3, (Integer)capsuleFields[USER_ID]);
		csi.setString(cs, 4, (String)capsuleFields[USERNAME]);
		csi.setString(cs, 5, (String)capsuleFields[CLIENT_ADDRESS]);
		csi.setString(cs, 6, (String)capsuleFields[SUCCESS_FLAG]);
		csi.setString(cs, 7, (String)capsuleFields[FAILURE_MESSAGE_NAME]);
	}

	/**
	 * @see com.solbevex.core.capsule.LockableCapsule
	 */
	protected void applyReturnPacketLockHook(ReturnPacket rp) {
		// nothing to apply
	}

}
