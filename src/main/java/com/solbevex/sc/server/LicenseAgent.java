package com.solbevex.sc.server;

import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.LicenseInfo;
import com.solbevex.core.util.LicenseManager;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.sc.capsule.LicenseUsageAccCapsule;
import com.solbevex.sc.capsule.LicenseUsageCapsule;
import com.solbevex.sc.packet.LicenseUsagePacket;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class handles all the interactions with the db for the license objects
 */
public class LicenseAgent extends BaseAgent {

	protected static Logger logger = LogManager.getLogger("com.solbevex.sc");

	private static String SELECT_LICENSE_USAGE = "SELECT product_id, product_name, product_key, license_in_use, displayed_name \n"
			+ " FROM knta_license_usage_v \n";

	private static String SELECT_ACC_USAGE = "SELECT accelerator_id, accelerator_name, version\n FROM kacc_accelerators \n";

	private static String SELECT_NUM_USERS = "SELECT /*+rule*/ count(user_id) \n FROM knta_users_v u \n";

	/**
	 * Starts with " and", so it is only valid after a where clause that already has at least one
	 * condition. A null end_date counts as enabled because current_date + 1 is always later than
	 * current_date.
	 */
	private static String SELECT_NUM_USERS_ENABLED_USERS_CLAUSE = " and NVL( end_date, ( current_date + 1 ) ) >"
			+ " current_date";

	/**
	 * The "?" is not a JDBC bind parameter. loadUserLicense replaces it as text with the caller's
	 * where clause, so the query runs as a plain Statement. The clause is also placed after
	 * "knta_users_v u" in SELECT_NUM_USERS, so it must be valid SQL in both positions.
	 */
	private static String SELECT_USER_LICENSE_USAGE = "select p.product_key, c.license_in_use"
			+ "\n from knta_products p, "
			+ "\n (  select count(up1.user_id) license_in_use, product_id"
			+ "\n      from knta_user_products up1, knta_users u"
			+ "\n     where up1.user_id = u.user_id"
			+ "\n       and  u.user_id != 1"
			+ "\n       and NVL( u.end_date, ( CURRENT_DATE + 1 ) ) > CURRENT_DATE"
			+ "\n       and u.user_id in ( select u2.user_id from knta_users_v u2  ? )"
			+ "\n     group by product_id) c"
			+ "\n where c.product_id = p.product_id";

	/**
	 * LicenseUsageCapsule list for core and product license info.
	 */
	private static ArrayList coreLicenseUsageCaps;

	/**
	 * LicenseUsageCapsule list for the accelerators that have been installed.
	 */
	private static List licenseUsageAccCaps;

	/**
	 * The most recently loaded License Usage packet.
	 */
	private static LicenseUsagePacket licensePacket;

	/**
	 * Maximum number of users to return from the search.
	 */
	private static final int MAX_USERS_LOADED = 500;

	/**
	 * This QRC creates a LicenseUsageCapsule object from a ResultSet
	 */
	private static QueryResultConstructor licenseUsageQRC = new QueryResultConstructor() {
		public Object create(ResultSet rs) throws SQLException {
			return new LicenseUsageCapsule(rs);
		}
	};

	/**
	 * This QRC creates a LicenseUsageAccCapsule object from a ResultSet
	 */
	private static QueryResultConstructor licenseUsageAccQRC = new QueryResultConstructor() {
		public Object create(ResultSet rs) throws SQLException {
			return new LicenseUsageAccCapsule(rs);
		}
	};


	/**
	 * This method loads the LicenseUsageCapsules into the LicenseUsagePacket.
	 * It combines the existing license information. If existing license
	 * information is not supplied in the license file, then it is calculated
	 * with zero for the total and available.
	 * 
	 * @param serverCon
	 * @return LicenseUsagePacket
	 * @throws AppException
	 */
	public static LicenseUsagePacket loadLicenseUsage(ServerConnectionImpl serverCon) throws AppException {

		// Both queries run on separate sessions, and each session is released before the next step
		// starts.
		List productCaps = getLicenseUsages(serverCon);
		licenseUsageAccCaps = getLicenseUsageAcc(serverCon);

		setLicenseInfo(productCaps);

		//add all the core license capsules to the packet
		licensePacket = new LicenseUsagePacket(coreLicenseUsageCaps, licenseUsageAccCaps);

		return licensePacket;
	}


	/**
	 * This method combines the existing list of LicenseUsageCapsules with the
	 * license info from the license file.
	 * 
	 * @param productCaps
	 */
	private static void setLicenseInfo(List productCaps) {

		// Rebuilt on every load. This static list is shared by every caller of loadLicenseUsage.
		coreLicenseUsageCaps = new ArrayList();

		LicenseInfo licenseInfo;

		List coreLicenseInfos = LicenseManager.getCoreProductLicenseInfo();
		List productLicenseInfos = LicenseManager.getProductLicenseInfo();

		List licenseInfoList = new ArrayList();
		licenseInfoList.addAll(coreLicenseInfos);
		licenseInfoList.addAll(productLicenseInfos);

		for (int productCapsIndex = 0; productCapsIndex < productCaps.size(); productCapsIndex++) {
			LicenseUsageCapsule cap = (LicenseUsageCapsule) productCaps.get(productCapsIndex);

			if (cap != null) {
				// Field 2 of the capsule is read as the product key, matching the third column of
				// SELECT_LICENSE_USAGE.
				int productKeyInUse = ((Integer) cap.getFieldAt(2)).intValue();

				//get the corresponding license info from the license file.
				licenseInfo = getLicenseInfoByProductKey(productKeyInUse, licenseInfoList);

				//updateLicenseUsageCapsule
				updateLicenseUsageCapsule(cap, licenseInfo);
				coreLicenseUsageCaps.add(cap);
			}
		}
	}


	/**
	 * this method retuns the license info object for the product key in use
	 * 
	 * @param productKeyInUse
	 * @param coreLicenseInfos
	 * @return LicenseInfo
	 */
	private static LicenseInfo getLicenseInfoByProductKey(int productKeyInUse, List coreLicenseInfos) {
		LicenseInfo licenseInfo;
		for (int i = 0; i < coreLicenseInfos.size(); i++) {
			licenseInfo = (LicenseInfo) coreLicenseInfos.get(i);

			int productKey = licenseInfo.getProductKey();

			// The first match wins. Core infos are added to the list before product infos, so a
			// core entry takes precedence when keys repeat.
			if (productKeyInUse == productKey) {
				return licenseInfo;
			}
		}

		return null;
	}


	/**
	 * this method updates the license usage capsule with the values from the
	 * license info. If the license info is null default values will be set for
	 * total, available and expiration date.
	 * 
	 * @param cap
	 * @param licenseInfo
	 */
	private static void updateLicenseUsageCapsule(LicenseUsageCapsule cap, LicenseInfo licenseInfo) {

		// Without license info, total and available stay 0 and the expiration date stays null.
		int totalLicense = 0;
		int licenseInUse = 0;
		int availableLicense = 0;
		Calendar expirationDate = null;
		//setting up the default values
		if (licenseInfo != null) {
			totalLicense = licenseInfo.getNumLicense();
			licenseInUse = ((Integer) cap.getFieldAt(3)).intValue();
			// This can go negative when usage exceeds the license count. For example, 10 total and
			// 12 in use give -2 available.
			availableLicense = totalLicense - licenseInUse;
			expirationDate = licenseInfo.getExpirationDate();
		}

		//update the cap.
		cap.setAvailableLicense(availableLicense);
		cap.setTotalLicense(totalLicense);
		cap.setExpirationDate(expirationDate);
	}


	/**
	 * This is a helper method for loadLicenseUsage(), it gets the license usage
	 * information from the database and returns a List
	 * 
	 * @param serverCon
	 * @return List
	 * @throws AppException
	 */
	private static List getLicenseUsages(ServerConnectionImpl serverCon) throws AppException {
		DBSession dbs = null;

		try {
			dbs = serverCon.getNewDBSession();

			List licenseUsages = AgentUtils.runPSQuery(dbs.getConnection(), SELECT_LICENSE_USAGE, licenseUsageQRC);

			// A null query result is returned as an empty list, so setLicenseInfo can always
			// iterate.
			if (licenseUsages != null) {
				return licenseUsages;
			} else {
				return new ArrayList();
			}
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}


	/**
	 * This is a helper method for loadLicenseUsage(), it gets the accelerator
	 * usage information from the database and returns a List
	 * 
	 * @param serverCon
	 * @return List
	 * @throws AppException
	 */
	private static List getLicenseUsageAcc(ServerConnectionImpl serverCon) throws AppException {
		DBSession dbs = null;

		try {
			dbs = serverCon.getNewDBSession();

			licenseUsageAccCaps = AgentUtils.runPSQuery(dbs.getConnection(), SELECT_ACC_USAGE, licenseUsageAccQRC);

			if (licenseUsageAccCaps == null) {
				return new ArrayList();
			}

			return licenseUsageAccCaps;
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}


	/**
	 * This load method returns the token parameter map of the global user
	 * data context.
	 * 
	 * @param serverCon
	 * @return Map of tokens
	 * @throws AppException
	 */
	public static Map loadUserUserDataTokenHash(ServerConnectionImpl serverCon) throws AppException {
		// The Class object is looked up once and cached in a static field.
		ParameterSetContext ctx = (ParameterSetContext) Home.load((parameterSetContextClass == null) ? (parameterSetContextClass = classForName("com.solbevex.core.field.bean.ParameterSetContext")) : parameterSetContextClass, DBConstants.USER_GLOBAL_USER_DATA_CONTEXT_ID, serverCon);

		// Returns null when no context is loaded.
		return (ctx != null) ? ctx.getTokenParameterMap(serverCon) : null;
	}


	/**
	 * This method handles the loading of the User license information.
	 * 
	 * @param serverCon
	 * @param whereClause
	 * @param dbSession
	 * @return DynamicPacket
	 * @throws AppException
	 */
	public static DynamicPacket loadUserLicense(ServerConnectionImpl serverCon, String whereClause, DBSession dbSession) throws AppException {
		DynamicPacket returnPacket = new DynamicPacket();
		HashMap licenseHash = new HashMap();

		PreparedStatement userStmt = null;
		Statement licenseStmt = null;
		ResultSet userRS;
		ResultSet licenseRS;

		DBSession dbs = null;

		StringBuffer licenseQuery = new StringBuffer();
		int totalUser = 0;

		ArrayList poolIdList = new ArrayList();

		String username = serverCon.getUsername();

		try {
			//get a new db session
			if (dbSession == null) {
				dbs = serverCon.getNewDBSession();
			} else {
				dbs = dbSession;
			}

			//Get the total number of users which match criteria. The user list
			//is limited to MAX_USERS_LOADED users.
			userStmt = dbs.getConnection().prepareStatement(new StringBuffer().append(SELECT_NUM_USERS).append(whereClause).append(SELECT_NUM_USERS_ENABLED_USERS_CLAUSE).toString());

			userRS = userStmt.executeQuery();

			// The count query yields a single row; if there are no rows, the total stays 0.
			while (userRS.next()) {
				totalUser = userRS.getInt(1);
			}
			//close the statement
			userStmt.close();
			// Packet slots: 1 is the user search result, 2 is the total matching user count, and 3
			// maps product key to licenses in use.
			returnPacket.setObject(2, new Integer(totalUser));

			//build the query string and replace the where clause
			licenseStmt = dbs.getConnection().createStatement();

			//Get the LicenseUsage
			String licenseQuery2 = StringUtils.replaceString(SELECT_USER_LICENSE_USAGE, "?", whereClause);

			licenseRS = licenseStmt.executeQuery(licenseQuery2);

			while (licenseRS.next()) {
				licenseHash.put(new Integer(licenseRS.getInt(1)), new Integer(licenseRS.getInt(2)));
			}

			//close the statement
			licenseStmt.close();

			returnPacket.setObject(3, licenseHash);

			// The full match count stays in slot 2, but the user list is capped at 500 rows.
			// rownum is applied before ORDER BY, so the capped rows are sorted afterwards and are
			// not necessarily the first 500 by username.
			if (totalUser > MAX_USERS_LOADED) {
				whereClause = new StringBuffer().append(whereClause).append(" AND rownum <= ").append(MAX_USERS_LOADED).toString();
			}

			//order the users by username
			whereClause = new StringBuffer().append(whereClause).append(" ORDER BY username ").toString();

			//Get the user list
			QueryResult result = UserSearchAgent.search(serverCon, whereClause);
			returnPacket.setObject(1, result);

		} catch (Exception e) {
			// Logged at DEBUG only, then rethrown wrapped in an AppException.
			logger.log(LogLevel.DEBUG, e, username);
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(userStmt);
			DBUtils.hardClose(licenseStmt);
			//Only release the session if it was created here; a session passed
			//in by the caller stays open.
			if (dbSession == null)
				serverCon.releaseDBSession(dbs);
		}
		return returnPacket;
	}


	/**
	 * This method handles the loading of the User license information.
	 * 
	 * @param serverCon
	 * @param whereClause
	 * @return DynamicPacket
	 * @throws AppException
	 */
	public static DynamicPacket loadUserLicense(ServerConnectionImpl serverCon, String whereClause) throws AppException {
		return loadUserLicense(serverCon, whereClause, null);
	}


	/**
	 * Returns the pool id of the session that holds the lock. On success that session is not
	 * released, and the id must later go to unLockUsers or saveUserLicenses. Message type 10
	 * raises LockException, any other nonzero type raises AppException, and both release the
	 * session first.
	 */
	public static Integer lockAllUsers(ServerConnectionImpl serverCon, String whereClause) throws LockException, AppException {
		Integer poolID = null;
		CallableStatement cs = null;
		CallableStatementResults csr;
		DBSession db = null;
		String messageName = "";

		String username = serverCon.getUsername();
		LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, (licenseAgentClass == null) ? (licenseAgentClass = classForName("com.solbevex.sc.server.LicenseAgent")) : licenseAgentClass, logger.getName());

		try {
			db = serverCon.getNewDBSession();
			poolID = new Integer(db.getPoolID());

			Connection dbc = db.getConnection();

			CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_LOCK.LOCK_ALL_USERS");

			cs = dbc.prepareCall(csi.call);
			csi.registerOutParameters(cs);
			csi.setString(cs, 1, whereClause);
			csi.setInt(cs, 2, serverCon.getUserID());
			csi.setInt(cs, 3, logLevel);

			logger.log(LogLevel.DEBUG, csi, username);

			cs.execute();

			csr = csi.getCallableStatementResults(cs);

			int messageType = csr.getInt("O_MESSAGE_TYPE");
			messageName = csr.getString("O_MESSAGE_NAME");
			// Nulled after closing so the finally block does not close it a second time.
			cs.close();
			cs = null;

			if (messageType == 10) {
				serverCon.releaseDBSession(db);
				throw new LockException(messageName, "rg lock all users failed");
			} else if (messageType != 0) {
				serverCon.releaseDBSession(db);
				throw new AppException(csr);
			}
		} catch (SQLException le) {
			throw new AppException(le);
		} finally {
			DBUtils.hardClose(cs);
		}

		return poolID;
	}


	public static DynamicPacket lockPartialUsers(ServerConnectionImpl serverCon, String whereClause) throws AppException {

		DynamicPacket dp = new DynamicPacket();
		DynamicPacket userLicensePacket = null;

		Integer poolID = null;
		CallableStatement cs = null;
		CallableStatementResults csr;
		DBSession db = null;
		String messageName = "";
		String newWhereClause = "";
		String noLockUsers = "";
		String message = "";

		String username = serverCon.getUsername();
		LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, (licenseAgentClass == null) ? (licenseAgentClass = classForName("com.solbevex.sc.server.LicenseAgent")) : licenseAgentClass, logger.getName());

		try {
			db = serverCon.getNewDBSession();
			poolID = new Integer(db.getPoolID());
			Connection dbc = db.getConnection();

			CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_LOCK.LOCK_PARTIAL_USERS");

			cs = dbc.prepareCall(csi.call);
			csi.registerOutParameters(cs);
			csi.setString(cs, 1, whereClause);
			csi.setInt(cs, 2, serverCon.getUserID());
			csi.setInt(cs, 3, logLevel);

			logger.log(LogLevel.DEBUG, csi, username);

			cs.execute();
			csr = csi.getCallableStatementResults(cs);

			int messageType = csr.getInt("O_MESSAGE_TYPE");
			messageName = csr.getString("O_MESSAGE_NAME");
			newWhereClause = csr.getString("O_WHERE_CLAUSE");
			noLockUsers = csr.getString("O_NOT_LOCKED_USERS");
			// The message is resolved before the type is checked, with the not-locked user list as
			// its only argument.
			message = ResourceUtil.getMessage("KNTA_Messages", messageName).getMessage(new String[] { noLockUsers });

			if (messageType != 0) {
				serverCon.releaseDBSession(db);
				throw new AppException(csr);
			}

			cs.close();
			cs = null;

			//commit the transaction
			dbc.commit();

			//Now get the user license information
			userLicensePacket = LicenseAgent.loadUserLicense(serverCon, newWhereClause, db);
		} catch (SQLException se) {
			throw new AppException(se);
		} finally {
			DBUtils.hardClose(cs);
			//Note:  the db session must not be released - leave it open as that
			//is how the lock is maintained.
		}

		// Slots: 1 is the user license packet, 2 is the where clause returned by the procedure, 3
		// is the message, and 4 is the pool id needed to save or unlock.
		dp.setObject(1, userLicensePacket);
		dp.setObject(2, newWhereClause);
		dp.setObject(3, message);
		dp.setObject(4, poolID);

		return dp;
	}


	/**
	 * Handles the release of a lock by releasing the locked db session.
	 * 
	 * @param serverCon
	 *            com.solbevex.core.server.ServerConnectionImpl
	 * @param poolID
	 *            pool id of the locked db session in the DBConnectionBroker
	 */
	public static void unLockUsers(ServerConnectionImpl serverCon, Integer poolID) {
		// A null pool id means no lock is held, so there is nothing to release.
		if (poolID == null) {
			return;
		}

		serverCon.getDBConnectionBroker().releaseDBSession(poolID.intValue());
	}


	/**
	 * Runs on the locked session found by poolID. Releasing it after the commit ends the lock. If
	 * the procedure reports an error, the session is not released here, so the lock stays until
	 * unLockUsers is called.
	 */
	public static void saveUserLicenses(ServerConnectionImpl serverCon, String whereClause, String productList, Integer poolID, String deleteList) throws AppException {

		CallableStatement cs = null;
		String username = serverCon.getUsername();
		LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, (licenseAgentClass == null) ? (licenseAgentClass = classForName("com.solbevex.sc.server.LicenseAgent")) : licenseAgentClass, logger.getName());

		try {
			//get the locked db session
			DBSession db = serverCon.getDBSession(poolID);
			Connection dbc = db.getConnection();

			CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_USER_PRODUCTS_TH.UPDATE_MULTIPLE_USERS");

			cs = dbc.prepareCall(csi.call);
			csi.registerOutParameters(cs);
			csi.setString(cs, 1, productList);
			csi.setString(cs, 2, deleteList);
			csi.setString(cs, 3, whereClause);
			csi.setInt(cs, 4, serverCon.getUserID());
			csi.setInt(cs, 5, logLevel);

			logger.log(LogLevel.DEBUG, csi, username);

			cs.execute();
			CallableStatementResults csr = csi.getCallableStatementResults(cs);
			int messageType = csr.getInt("O_MESSAGE_TYPE");

			if (messageType != 0) {
				throw new AppException(csr);
			}

			cs.close();
			dbc.commit();

			//release the connection
			serverCon.releaseDBSession(db);
		} catch (SQLException se) {
			throw new AppException(se);
		} finally {
			DBUtils.hardClose(cs);
		}
	}
	private static Class parameterSetContextClass;
	private static Class licenseAgentClass;

	/**
	 * This method creates a class from the name passed in
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is raised as an Error rather than a checked exception, so callers do
			// not declare it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
