/*
 * Holds one record of a user's access to a resource: its name, load time, access date, error text,
 * application server and browser. The record lives in a capsuleFields array that the constructor
 * sizes from COL_INFO. Typed getters and setters read and write slots through the index constants,
 * and setCallableStatement binds the save event and these values to statement positions 1 to 10.
 * applyReturnPacketHook copies nothing back, so no field, the key included, changes after a save.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.ReturnPacket;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 *
 *	UserSessionCapsule contains information in a user session.
 */
public class UserSessionCapsule extends BaseCapsule implements Serializable, DBConstants {

	public static final String PRIMARY_KEY_PARAMETER = "USER_SESSION_ID";

	/**
	 * Each constant must equal the position of its ColumnInfo in COL_INFO, since getColumnNameAt
	 * and the accessors use the same index.
	 */
	public static final int USER_SESSION_ID = 0;
	public static final int CREATION_DATE = 1;
	public static final int CREATED_BY = 2;
	public static final int LAST_UPDATE_DATE = 3;
	public static final int LAST_UPDATED_BY = 4;
	public static final int RESOURCE_NAME = 5;
	public static final int TIME_TO_LOAD = 6;
	public static final int ACCESS_DATE = 7;
	public static final int ERROR = 8;
	public static final int APP_SERVER = 9;
	public static final int BROWSER = 10;

	public UserSessionCapsule() {
		// The array length comes from getColumnInfo, so adding an entry to COL_INFO widens every
		// new capsule; the getters index this array directly and rely on its being allocated here.
		setCapsuleFields(new Object[getColumnInfo().length]);
	}

	public static ColumnInfo[] COL_INFO = {
			new ColumnInfo(PRIMARY_KEY_PARAMETER, Types.INTEGER, false), 
			new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
			new ColumnInfo("CREATED_BY", Types.INTEGER), 
			new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
			new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER), 
			new ColumnInfo("RESOURCE_NAME", Types.VARCHAR, false),
			new ColumnInfo("TIME_TO_LOAD", Types.INTEGER, false), 
			new ColumnInfo("ACCESS_DATE", Types.TIMESTAMP, false),
			new ColumnInfo("ERROR", Types.VARCHAR), 
			new ColumnInfo("APP_SERVER", Types.VARCHAR), 
			new ColumnInfo("BROWSER", Types.VARCHAR)
											};

	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	public String getColumnNameAt(int index) {
		return COL_INFO[index].getColumnName();
	}

	public String getMeaningColumnNameAt(int index) {
		return COL_INFO[index].getMeaningColumnName();
	}

	public Integer getUserSessionId() {
		return ((Integer) capsuleFields[USER_SESSION_ID]);
	}

	public Integer getCreatedBy() {
		return ((Integer) capsuleFields[CREATED_BY]);
	}

	public String getResourceName() {
		return ((String) capsuleFields[RESOURCE_NAME]);
	}

	public Integer getTimeToLoad() {
		return ((Integer) capsuleFields[TIME_TO_LOAD]);
	}

	public Timestamp getAccessDate() {
		return ((Timestamp) capsuleFields[ACCESS_DATE]);
	}

	public String getError() {
		return ((String) capsuleFields[ERROR]);
	}

	public String getAppServer() {
		return ((String) capsuleFields[APP_SERVER]);
	}

	public String getBrowser() {
		return ((String) capsuleFields[BROWSER]);
	}

	public Integer getPrimaryKey() {
		return (Integer) getFieldAt(USER_SESSION_ID);
	}


	public String getPrimaryKeyValue() {
		// Returns null for a session with no id instead of calling toString on null.
		return ((getFieldAt(USER_SESSION_ID) == null) ? null : getFieldAt(USER_SESSION_ID).toString());
	}

	public String getUserPrimaryKeyValue() {
		return (this.getPrimaryKeyValue());
	}

	public int getEntityID() {
		return 1;
	}

	public void setCreatedBy(Integer UserId) {
		setFieldAt(CREATED_BY, UserId);
	}

	public void setResourceName(String ResourceName) {
		setFieldAt(RESOURCE_NAME, ResourceName);
	}

	public void setTimeToLoad(Integer TimeToLoad) {
		setFieldAt(TIME_TO_LOAD, TimeToLoad);
	}

	public void setAccessDate(Timestamp AccessDate) {
		setFieldAt(ACCESS_DATE, AccessDate);
	}

	public void setError(String Error) {
		setFieldAt(ERROR, Error);
	}

	public void setAppServer(String AppServer) {
		setFieldAt(APP_SERVER, AppServer);
	}

	public void setBrowser(String Browser) {
		setFieldAt(BROWSER, Browser);
	}

	protected void applyReturnPacketHook(ReturnPacket rp) {
		// THERE ARE NO BASE CAPSULE FIELDS TO BE UPDATED IN THIS CAPSULE
	}

	/**
	 * @see com.solbevex.core.capsule.BaseCapsule#setCallableStatement(CallableStatementInfo, CallableStatement, int)
	 */
	public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
		// Positions must match the placeholders of the statement's call: 1 is the save event, 2 to
		// 9 are the key, the creator and six record fields, and 10 is userDebug. The creation and
		// last-update columns are not sent.
		csi.setString(cs, 1, this.getSaveEvent());
		csi.setInt(cs, 2, (Integer) capsuleFields[USER_SESSION_ID]);
		csi.setInt(cs, 3, capsuleFields[CREATED_BY]);
		csi.setString(cs, 4, (String) capsuleFields[RESOURCE_NAME]);
		csi.setInt(cs, 5, (Integer) capsuleFields[TIME_TO_LOAD]);
		csi.setTimestamp(cs, 6, capsuleFields[ACCESS_DATE]);
		csi.setString(cs, 7, (String) capsuleFields[ERROR]);
		csi.setString(cs, 8, (String) capsuleFields[APP_SERVER]);
		csi.setString(cs, 9, (String) capsuleFields[BROWSER]);
		csi.setInt(cs, 10, new Integer(userDebug));
	}

	/**
	 * @see com.solbevex.core.capsule.BaseCapsule#getSaveEvent()
	 */
	public String getSaveEvent() {
		// Passes the parent's event through unchanged, so this class saves with the same event
		// choice as its parent.
		String event = super.getSaveEvent();
		return event;
	}
}
