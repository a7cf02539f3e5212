/*
 * Serves environment groups on the server side: it searches groups with optional filters, loads
 * one group with its two security lists, expands comma-separated environment id lists into
 * capsules or an app code tree, and saves, deletes and copies groups through stored procedures. Id
 * lists go through splitIdList to get bind values and through breakLongList to get placeholders,
 * and both get the same string, so the counts match. A save runs the row procedure, rewrites the
 * primary source rows and saves security on one session, then commits once. Inner constructors
 * turn result rows into capsules, and inner preparers leave parameter binding to the capsule.
 */
package com.solbevex.env.server;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.DynamicAgent;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.env.capsule.EnvGroupCapsule;
import com.solbevex.env.capsule.EnvGroupSeqTableCapsule;
import com.solbevex.env.capsule.EnvGroupSourceEnvCapsule;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.env.util.EnvGroupAppTabAppCodeNode;
import com.solbevex.env.util.EnvGroupAppTabEnvNode;
import com.solbevex.env.util.EnvGroupAppTabRootNode;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class EnvGroupAgent extends DynamicAgent {

	/**
	 * Uses the ceg alias, so it only fits the joined query built in executeQuery.
	 */
	private final static String TABLE_SPECIFIC_ENV_GROUP_NAME_ORDER_CLAUSE = "order by ceg.env_group_name";
	/**
	 * Full column list from the capsule's column info; loadEnvGroupCapsuleWrapper appends the
	 * WHERE clause after the trailing newline.
	 */
	private final static String SELECT_ENV_GROUP_FULL = (new StringBuffer())
			.append(DBUtils.buildSelect(EnvGroupCapsule.COL_INFO, true)).append("FROM kenv_env_groups_v\n").toString();
	/**
	 * Same as the full select but built with the false flag, paired with an
	 * EGCapConstructor(false) so setFields reads the matching columns.
	 */
	private final static String SELECT_ENV_GROUP_PARTIAL = (new StringBuffer()).append(
			DBUtils.buildSelect(EnvGroupCapsule.COL_INFO, false)).append("FROM kenv_env_groups_v\n").toString();
	/**
	 * Base environment select; loadEnvGroupEnvs appends an id filter to it for each id.
	 */
	private final static String SELECT_ENVS = (new StringBuffer()).append(
			DBUtils.buildSelect(EnvironmentCapsule.COL_INFO, true)).append("FROM kenv_environments_v\n").toString();
	private final static String ENV_ORDER_CLAUSE = " order by environment_id\n";

	public final static String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES";
	public static ColumnInfo[] STORED_QUERIES_MAP = StoredQueryAgent.buildQueryMap(new MeaningInfo[] {});

	/**
	 * Shared by all static and instance methods here; SQL failures are logged at DEBUG with the
	 * caller's username before being wrapped.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.dlv.envRefresh");

	/*
	 * Execute a basic query to populate the relevant info.
	 */
	public static TablePacket executeQuery(ServerConnectionImpl serverCon, QueryCapsule qc) throws AppException {
		// build the where clause with the sql builder using the qc.
		StringBuffer queryBuffer = new StringBuffer();
		// DISTINCT is needed because the outer joins return one row per group, environment and app
		// combination.
		queryBuffer.append("SELECT DISTINCT ceg.ENV_GROUP_ID, ceg.CREATED_BY, ");
		queryBuffer.append("ceg.CREATION_DATE, ceg.LAST_UPDATE_DATE, ceg.LAST_UPDATED_BY, ");
		queryBuffer.append("ceg.ENTITY_LAST_UPDATE_DATE, ceg.ENV_GROUP_NAME, ");
		queryBuffer.append("ceg.DESCRIPTION, ceg.ENABLED_FLAG, ceg.PARALLEL_FLAG, ");
		queryBuffer.append("ceg.ENV_GROUP_PRIM_SOURCE_ID, ceg.ENV_GROUP_PRIM_SOURCE_NAME, ceg.ENV_GROUP_ENV_INFO ");
		queryBuffer.append("FROM kenv_env_groups_v ceg, kenv_env_group_env_apps_v cegea, kenv_env_group_envs_v cege");
		// The Oracle (+) outer joins keep groups that have no environments or app rows when no
		// environment or app code filter is given.
		queryBuffer.append(" WHERE ceg.ENV_GROUP_ID = cegea.ENV_GROUP_ID (+)");
		queryBuffer.append("   AND ceg.ENV_GROUP_ID = cege.ENV_GROUP_ID (+)");

		// Parameter 1 filters on group name. A parameter that is null, blank or a lone "%" adds no
		// filter, because it would match everything.
		Object queryParam = (String) qc.getQueryParameterAt(1);

		if (queryParam != null && !((String) queryParam).trim().equals("")
				&& !((String) queryParam).trim().equals("%")) {
			queryBuffer.append(DBUtils.createIndexedLikeFilter("ceg.ENV_GROUP_NAME", (String) queryParam, true));
		}

		// Parameter 2 filters on the name of any environment in the group, through the cege join.
		queryParam = (String) qc.getQueryParameterAt(2);

		if (queryParam != null && !((String) queryParam).trim().equals("")
				&& !((String) queryParam).trim().equals("%")) {
			queryBuffer.append(DBUtils.createIndexedLikeFilter("cege.ENVIRONMENT_NAME", (String) queryParam, true));
		}

		// Parameter 3 filters on app code through the cegea join.
		queryParam = (String) qc.getQueryParameterAt(3);

		if (queryParam != null && !((String) queryParam).trim().equals("")
				&& !((String) queryParam).trim().equals("%")) {
			queryBuffer.append(DBUtils.createIndexedLikeFilter("cegea.APP_CODE", (String) queryParam, true));
		}

		// Parameter 4 filters on the enabled flag, using the unindexed variant of the like filter.
		queryParam = (String) qc.getQueryParameterAt(4);

		if (queryParam != null && !((String) queryParam).trim().equals("")
				&& !((String) queryParam).trim().equals("%")) {
			queryBuffer.append(DBUtils.createUnindexedLikeFilter("ceg.ENABLED_FLAG", (String) queryParam, true));
		}

		queryBuffer.append(TABLE_SPECIFIC_ENV_GROUP_NAME_ORDER_CLAUSE);

		// Rows are built as partial capsules, matching the columns listed in the select above.
		return new TablePacket(AgentUtils.runPSQuery(serverCon, queryBuffer.toString(), new EGCapConstructor(false)));
	}

	/**
	 * Returns a packet holding the full capsule under key 58 and the two security lists under 291
	 * and 292, which are the keys saveEntity reads back. If no group has this key, the capsule
	 * slot holds null.
	 */
	public DynamicPacket loadEntity(ServerConnectionImpl serverCon, Integer primaryKey) throws AppException {
		EnvGroupCapsule newCap = null;
		DynamicPacket packet = new DynamicPacket();
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			newCap = loadEnvGroupCapsuleWrapper(queryCon, primaryKey, true);
			// Both security loads use the same entity code and key; the second call differs only
			// by its extra argument 1.
			List ownership = EntitySecurityAgent.loadEntitySecurity(serverCon, 58, primaryKey.intValue());
			List access = EntitySecurityAgent.loadEntitySecurity(serverCon, 58, primaryKey.intValue(), 1);
			packet.setObject(58, newCap);
			packet.setObject(291, ownership);
			packet.setObject(292, access);
		} finally {
			// Runs even when the load throws, so the session is always returned.
			serverCon.releaseDBSession(dbs);
		}
		return packet;
	}

	/**
	 * Opens its own session for a single lookup; copyEntity uses it with fullRows false to return
	 * the new copy.
	 */
	private static EnvGroupCapsule loadEnvGroupCapsule(ServerConnectionImpl serverCon, Integer primaryKeyValue,
			boolean fullRows) throws AppException {
		DBSession dbs = null;
		EnvGroupCapsule cap = null;
		try {
			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			cap = loadEnvGroupCapsuleWrapper(queryCon, primaryKeyValue, fullRows);
		} finally {
			serverCon.releaseDBSession(dbs);
		}
		return cap;
	}

	/**
	 * Returns the first matching row as a capsule, or null when the key matches nothing. The
	 * fullRow flag picks the column list and is passed to the constructor so the fields it reads
	 * match the select.
	 */
	private static EnvGroupCapsule loadEnvGroupCapsuleWrapper(Connection queryCon, Integer primaryKeyValue,
			boolean fullRow) throws AppException {
		StringBuffer query;

		if (fullRow) {
			query = new StringBuffer(SELECT_ENV_GROUP_FULL);
		} else {
			query = new StringBuffer(SELECT_ENV_GROUP_PARTIAL);
		}

		query.append("WHERE ENV_GROUP_ID = ?");

		List results = AgentUtils.runPSQuery(queryCon, query.toString(), new String[] { primaryKeyValue.toString() },
				new EGCapConstructor(fullRow));

		if (results == null || results.isEmpty()) {
			return null;
		}

		return (EnvGroupCapsule) results.get(0);
	}

	/**
	 * Returns one EnvGroupSeqTableCapsule per environment whose id is in the comma-separated list.
	 * The SEQ column is the literal -1 for each row.
	 */
	public static List loadEnvInfo(ServerConnectionImpl serverCon, String dataToLoad, boolean order)
			throws AppException {
		DBSession dbs = null;

		Statement stmt = null;

		// get the username for logging.
		String username = serverCon.getUsername();

		// dataToLoad is a comma separated list of environment ids.
		try {
			List envInfoCapsules = new ArrayList();
			// This has to be split the same way as the breakLongList call below, so that binding
			// position i + 1 matches the i-th placeholder.
			List ids = splitIdList(dataToLoad);
			String query = (new StringBuffer())
					.append(
							"SELECT ENVIRONMENT_ID, ENVIRONMENT_NAME, -1 SEQ, DESCRIPTION  FROM KENV_ENVIRONMENTS  WHERE ")
					.append(breakLongList("ENVIRONMENT_ID", dataToLoad)).toString();
			// With order set, rows come back by environment name, descending.
			if (order)
				query = query.concat(" ORDER BY ENVIRONMENT_NAME DESC");

			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			PreparedStatement pstmt = queryCon.prepareStatement(query);
			// Keeping a second reference lets the finally block close the statement if preparing
			// or executing fails.
			stmt = pstmt;
			for (int i = 0; i < ids.size(); i++) {
				pstmt.setString(i + 1, (String) ids.get(i));
			}
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				EnvGroupSeqTableCapsule tableCap = new EnvGroupSeqTableCapsule();

				tableCap.setFields(rs, EnvGroupSeqTableCapsule.COL_INFO, true);
				envInfoCapsules.add(tableCap);
			}
			stmt.close();
			// Cleared after the normal close so hardClose in finally does not act on it again.
			stmt = null;
			return envInfoCapsules;
		} catch (SQLException ex) {
			logger.log(LogLevel.DEBUG, ex, username);
			throw new AppException(ex);
		} finally {
			DBUtils.hardClose(stmt);
			serverCon.releaseDBSession(dbs);
		}

	}

	/**
	 * Runs one single-row query per id in the comma-separated list and collects the environment
	 * capsules it finds. Ids with no matching row add nothing.
	 */
	public static List loadEnvGroupEnvs(ServerConnectionImpl serverCon, String envs) throws AppException {
		List results = new ArrayList();
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			// Unlike splitIdList, tokens are not trimmed here, so "5, 6" passes " 6" as the bind
			// value.
			StringTokenizer st = new StringTokenizer(envs, ",", false);

			while (st.hasMoreTokens()) {
				String env_id = st.nextToken();
				// Only the exact token '' is skipped; an empty list gives an empty result.
				if (env_id.equals("''"))
					continue;

				String query = (new StringBuffer()).append(SELECT_ENVS).append(" where ENVIRONMENT_ID = ? ").toString();

				Object o = com.solbevex.core.util.AgentUtils.runSingularPSQuery(queryCon, query.toString(), env_id,
						new EGECapConstructor(true));

				if (o != null) {
					results.add(o);
				}
			}
		} finally {
			serverCon.releaseDBSession(dbs);
		}
		return results;
	}

	/**
	 * Builds the app code tree for the given environments and marks the primary
	 * source environments of the env group, if one is given.
	 * 
	 * @param serverCon
	 * @param envGroupID
	 * @param envGroupEnvIDs
	 * 
	 * @throws AppException
	 * 
	 */
	public static EnvGroupAppTabRootNode loadEnvGroupAppCodeInfo(ServerConnectionImpl serverCon, Integer envGroupID,
			String envGroupEnvIDs) throws AppException {
		// The tree is root, then app code nodes, then environment nodes. An empty id list still
		// runs the query, with IN (NULL), and returns a root with no app codes.
		EnvGroupAppTabRootNode rootNode = new EnvGroupAppTabRootNode();
		PreparedStatement pstmt = null;
		DBSession dbs = null;
		String username = serverCon.getUsername();
		try {
			dbs = serverCon.getNewDBSession();
			Connection conn = dbs.getConnection();
			String query = (new StringBuffer())
					.append(
							" SELECT ea.app_code, ea.environment_id, e.environment_name FROM kenv_environments e,      kenv_env_apps ea WHERE e.environment_id = ea.environment_id AND   ")
					.append(breakLongList("ea.environment_id", envGroupEnvIDs)).append(
							" ORDER BY ea.app_code, e.environment_name").toString();
			pstmt = conn.prepareStatement(query);
			// Bound in the same order breakLongList placed its placeholders.
			List envIDs = splitIdList(envGroupEnvIDs);
			for (int i = 0; i < envIDs.size(); i++) {
				pstmt.setString(i + 1, (String) envIDs.get(i));
			}
			ResultSet rs = pstmt.executeQuery();
			String currentAppCode = null;
			EnvGroupAppTabAppCodeNode appCodeNode = null;
			while (rs.next()) {
				String appCode = rs.getString("APP_CODE");
				Integer environmentID = new Integer(rs.getInt("ENVIRONMENT_ID"));
				String environmentName = rs.getString("ENVIRONMENT_NAME");
				// The query is ordered by app code, so rows for one code arrive together and a new
				// node is started only when the code changes. On the first row currentAppCode is
				// null, so a node is always created.
				if (!appCode.equals(currentAppCode)) {
					appCodeNode = new EnvGroupAppTabAppCodeNode();
					appCodeNode.appCode = appCode;
					rootNode.appCodes.add(appCodeNode);
				}

				EnvGroupAppTabEnvNode envNode = new EnvGroupAppTabEnvNode();
				envNode.environmentID = environmentID;
				envNode.environmentName = environmentName;
				// Every environment starts as non-primary; the second pass below marks the stored
				// primary sources.
				envNode.isPrimarySource = Boolean.FALSE;
				envNode.parent = appCodeNode;
				appCodeNode.environments.add(envNode);

				currentAppCode = appCode;
			}

			pstmt.close();
			pstmt = null;

			//
			// Now set the primary source environments from the existing
			// primary source
			// environment info for the entity (if this info exists)
			//
			if (envGroupID != null) {
				query = (new StringBuffer()).append(
						" SELECT app_code, environment_id FROM   kenv_env_group_prim_sources WHERE  env_group_id = ")
						.append(envGroupID.toString()).append(" AND    app_code IS NOT NULL").append(" ORDER BY app_code")
						.toString();
				pstmt = conn.prepareStatement(query);
				rs = pstmt.executeQuery();
				while (rs.next()) {
					String appCode = rs.getString("APP_CODE");
					Integer environmentID = new Integer(rs.getInt("ENVIRONMENT_ID"));
					// A NullPointerException from the lookup chain is caught and only that row is
					// skipped, so one pair not found in the tree does not stop the load.
					try {
						rootNode.getAppCodeNode(appCode).getEnvNode(environmentID).isPrimarySource = Boolean.TRUE;
					} catch (NullPointerException e) {
					} // Just ignore it
				}

				pstmt.close();
				pstmt = null;
			}
		} catch (SQLException se) {
			logger.log(LogLevel.DEBUG, se, username);
			throw new AppException(se);
		} finally {
			DBUtils.hardClose(pstmt);
			serverCon.releaseDBSession(dbs);
		}

		return rootNode;
	}

	// Splits a comma separated list of ids into its items.
	private static List splitIdList(String list) {
		// Tokens are trimmed, and empty ones or the literal '' are dropped; for example "3, ,'',7"
		// gives ["3","7"], and null gives an empty list.
		List items = new ArrayList();
		if (list == null) {
			return items;
		}
		StringTokenizer st = new StringTokenizer(list, ",");
		while (st.hasMoreTokens()) {
			String item = st.nextToken().trim();
			if (item.length() > 0 && !item.equals("''")) {
				items.add(item);
			}
		}
		return items;
	}

	// Splits the list into IN clauses of at most 254 bind parameters each, joined by OR.
	private static String breakLongList(String column, String list) {
		// Makes items/254 + 1 groups. For 300 ids: group 0 gets 254 placeholders and group 1 gets
		// 46, giving "(col IN (?,...) OR col IN (?,...))". The placeholder count always equals the
		// item count.
		List items = splitIdList(list);
		StringBuffer result = new StringBuffer("(");

		for (int i = 0; i < items.size() / 254 + 1; i++) {
			if (i > 0) {
				result.append(" OR ");
			}

			result.append((new StringBuffer()).append(column).append(" IN (").toString());
			// Happens when the item count is an exact multiple of 254, including zero. For 254
			// items the second group becomes "col IN (NULL)", which matches no row but keeps the
			// SQL valid.
			if (i * 254 >= items.size()) {
				result.append("NULL");
			}
			for (int j = i * 254; j < (i + 1) * 254 && j < items.size(); j++) {
				// A comma goes before each placeholder in the group except the first.
				if (j > i * 254) {
					result.append(",");
				}

				result.append("?");
			}

			result.append(")");
		}

		result.append(")");

		return result.toString();
	}

	/**
	 * Method saveEntity
	 * 
	 * 
	 * @param serverCon
	 * @param savePacket
	 * 
	 * @throws AppException
	 * 
	 */
	public DynamicPacket saveEntity(ServerConnectionImpl serverCon, DynamicPacket savePacket) throws AppException {
		// Expects the capsule under key 58 and optional security lists under 291 and 292.
		EnvGroupCapsule cap = (EnvGroupCapsule) savePacket.getObject(58);
		DBSession dbSession = null;
		boolean locked = false;
		String username = serverCon.getUsername();

		try {
			// A locked capsule reuses the session tied to its lock; otherwise a fresh session is
			// used and released afterwards.
			if (cap.isLocked()) {
				locked = true;
				dbSession = serverCon.getDBSession(cap);
			} else {
				dbSession = serverCon.getNewDBSession();
			}

			CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon, "KENV_ENV_GROUPS_TH.Process_Row",
					dbSession, locked, new EnvGroupCSPreparer(cap));

			logger.log(LogLevel.DEBUG, (new StringBuffer()).append("saved Environment Group: ")
					.append(cap.getFieldAt(EnvGroupCapsule.ENV_GROUP_NAME)).toString(), username);

			// The procedure returns the group key in P_ENV_GROUP_ID, which is needed for both new
			// and existing groups before the dependent rows can be written.
			int primaryKey = csr.getInt("P_ENV_GROUP_ID");

			// Now we need to save the app_code information. That is, for
			// those app_codes for which we need to capture a primary source
			// enviroment.
			EnvGroupAgent.savePrimSourceInfo(serverCon, dbSession, primaryKey, cap.getAppCodePrimSrcInfo());

			Object ownership = savePacket.getObject(291);
			Object ownershipResult = EntitySecurityAgent.saveEntitySecurity(serverCon, dbSession, true,
					(List) ownership, 58, primaryKey);
			Object access = savePacket.getObject(292);
			Object accessResult = EntitySecurityAgent.saveEntitySecurity(serverCon, dbSession, true, (List) access,
					58, primaryKey);
			// A single commit covers the group row, primary sources, ownership and access.
			dbSession.getConnection().commit();
			// Cleared after the commit; rollbackOrRelease in finally receives this flag.
			locked = false;

			// The return packet mirrors the request keys: the save result under 58 and the two
			// security results under 291 and 292.
			EntityReturnPacket retPack = new EntityReturnPacket(cap.getSaveEvent(), csr, "P_ENV_GROUP_ID");

			DynamicPacket dpack = new DynamicPacket();
			dpack.setObject(58, retPack);
			dpack.setObject(291, ownershipResult);
			dpack.setObject(292, accessResult);
			return dpack;
		} catch (SQLException se) {
			logger.log(LogLevel.DEBUG, se, username);
			throw new AppException(se);
		} finally {
			DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
		}
	}

	/**
	 * This method will save the primary source information for the specific env
	 * group. The list contains a comma separated list of pairs, that is
	 * app_code values and primary source environmentID values.
	 * 
	 * @param serverCon
	 * @param dbSession
	 * @param envGroupID
	 * @param appCodePrimSrcInfo
	 * 
	 * @throws AppException
	 */
	public static void savePrimSourceInfo(ServerConnectionImpl serverCon, DBSession dbSession, int envGroupID,
			String appCodePrimSrcInfo) throws AppException {
		// The delete and inserts run on the caller's session and are not committed here. Input
		// such as "AP=12,GL=15" inserts two rows, (AP,12) and (GL,15).
		PreparedStatement pstmt = null;
		String username = serverCon.getUsername();
		try {
			// First remove any current rows that exist for the specified env
			// group
			String sql = (new StringBuffer()).append(" DELETE FROM kenv_env_group_prim_sources WHERE  env_group_id = ")
					.append(envGroupID).append(" AND    app_code IS NOT NULL").toString();
			pstmt = dbSession.getConnection().prepareStatement(sql);
			pstmt.execute();
		} catch (SQLException se) {
			logger.log(LogLevel.DEBUG, se, username);
			throw new AppException(se);
		} finally {
			DBUtils.hardClose(pstmt);
		}

		// A null list leaves the group with no app code primary sources, because the delete above
		// has already run.
		if (appCodePrimSrcInfo == null)
			return;

		StringTokenizer st1 = new StringTokenizer(appCodePrimSrcInfo, ",");
		while (st1.hasMoreTokens()) {
			String token1 = st1.nextToken();
			// A pair with no "=" makes the second nextToken throw NoSuchElementException, and the
			// rows inserted before it stay in the uncommitted session.
			StringTokenizer st2 = new StringTokenizer(token1, "=");
			String appCode = st2.nextToken();
			String environmentID = st2.nextToken();
			try {
				// For each pair insert a row into the table
				String sql = " INSERT INTO kenv_env_group_prim_sources VALUES (kenv_env_group_prim_sources_s.NEXTVAL, "
						+ "?, CURRENT_DATE, ?, CURRENT_DATE, ?, ?, ?)";
				// A new statement is prepared for each pair and closed in finally before the next
				// one.
				pstmt = dbSession.getConnection().prepareStatement(sql);
				// The current user id is bound twice, once beside each CURRENT_DATE value,
				// followed by the group id, app code and environment id.
				pstmt.setObject(1, serverCon.getUserID());
				pstmt.setObject(2, serverCon.getUserID());
				pstmt.setInt(3, envGroupID);
				pstmt.setString(4, appCode);
				pstmt.setString(5, environmentID);
				pstmt.execute();
			} catch (SQLException se) {
				throw new AppException(se);
			} finally {
				DBUtils.hardClose(pstmt);
			}
		}
	}

	/**
	 * Delete will delete entities. The deleteEntity Callable Statement will
	 * throw an app exception if it finds one of the Environment Groups is not
	 * deletable due to RI rules dependencies etc...
	 * 
	 * @param serverCon ServerConnectionImpl
	 * @param caps the capsules to delete
	 * @exception AppException
	 */
	public void deleteEntities(ServerConnectionImpl serverCon, BaseCapsule[] caps) throws AppException {
		EnvGroupCSPreparer[] preparers = new EnvGroupCSPreparer[caps.length];

		// The check looks only at capsule 0's lock, and that lock is the one passed to the
		// procedure run for the whole batch.
		if (caps.length == 0 || !((LockableCapsule) caps[0]).isLocked()) {
			throw new AppException("KNTA_Messages", "INTERNAL_ERROR",
					"delete called with an empty vector or unlocked capsule"); //$NON-NLS-2$
		}

		// loop over the caps and prepare all.
		for (int i = 0; i < caps.length; i++) {
			// Every capsule is checked before any procedure runs, so one denial aborts the whole
			// batch with nothing deleted.
			if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(),
					58, Integer.parseInt(((EnvGroupCapsule) caps[i]).getPrimaryKeyValue()))) {
				throw new AppException("KNTA_Messages", "DELETE_ACCESS_DENIED", new String[] { EntityInfo
						.getEntityName(58) });
			}
			// The same preparer class as saveEntity; the capsule's own setCallableStatement binds
			// the procedure's parameters.
			preparers[i] = new EnvGroupCSPreparer((EnvGroupCapsule) caps[i]);
		}

		// now call the callable statement.
		AgentUtils.runCallableStatement(serverCon, "KENV_ENV_GROUPS_TH.PROCESS_ROW", (LockableCapsule) caps[0],
				preparers);
	}

	/**
	 * This method will be used to Copy existing EnvGroups. The EnvGroup passed
	 * in will be the "template" for the copy. This routine will return the
	 * EnvGroupCapsule that is the new copy.
	 * 
	 * @param serverCon
	 * @param cap
	 */
	public BaseCapsule copyEntity(ServerConnectionImpl serverCon, BaseCapsule cap) throws AppException {

		if (cap == null) {
			throw new AppException("KNTA_Messages", "INTERNAL_ERROR",
					"Tried to copy a null or empty Environment Group."); //$NON-NLS-2$
		}

		// Copying requires the same access check as delete, on the template's key.
		if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(),
				58, Integer.parseInt(((EnvGroupCapsule) cap).getPrimaryKeyValue()))) {
			throw new AppException("KNTA_Messages", "COPY_ACCESS_DENIED", new String[] { EntityInfo
					.getEntityName(58) });
		}

		// This call gets no session argument, unlike saveEntity.
		CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon, "KENV_ENV_GROUPS_CP.Copy",
				new CopyEnvGroupCSPreparer((EnvGroupCapsule) cap, serverCon.getUserID()));

		// The copy procedure returns the new key as a string; the new group is reloaded as a
		// partial capsule on a separate session.
		return loadEnvGroupCapsule(serverCon, new Integer(csr.getString("P_ENV_GROUP_ID")), false);
	}

	// ///////////////////////////////////////////////////////////////////////
	//
	// Inner class to build env group capsules from query rows
	//
	// ///////////////////////////////////////////////////////////////////////
	private static class EGCapConstructor implements QueryResultConstructor {
		boolean fullRow;

		/**
		 * Constructor EGCapConstructor
		 * 
		 * 
		 * @param fullRow
		 * 
		 */
		public EGCapConstructor(boolean fullRow) {
			this.fullRow = fullRow;
		}

		/**
		 * Called once per result row; the stored flag chooses whether setFields reads the full or
		 * the partial column set.
		 */
		public Object create(ResultSet rs) throws SQLException, AppException {
			EnvGroupCapsule envGroupCap = new EnvGroupCapsule();
			envGroupCap.setFields(rs, EnvGroupCapsule.COL_INFO, fullRow);
			return envGroupCap;
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	//
	// Inner class to build environment capsules from query rows
	//
	// ///////////////////////////////////////////////////////////////////////
	private static class EGECapConstructor implements QueryResultConstructor {
		boolean fullRow;

		/**
		 * Constructor EGECapConstructor
		 * 
		 * 
		 * @param fullRow
		 * 
		 */
		public EGECapConstructor(boolean fullRow) {
			this.fullRow = fullRow;
		}

		/**
		 * Builds the capsule straight from the current row.
		 */
		public Object create(ResultSet rs) throws SQLException, AppException {
			EnvironmentCapsule envCap = new EnvironmentCapsule(rs);
			return envCap;
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	//
	// INNER CLASS TO HANDLE THE SAVE STUFF.
	//
	// ///////////////////////////////////////////////////////////////////////
	class EnvGroupCSPreparer implements CallableStatementPreparer {
		EnvGroupCapsule cap;

		/**
		 * Constructor EnvGroupCSPreparer
		 * 
		 * 
		 * @param cap
		 * 
		 */
		public EnvGroupCSPreparer(EnvGroupCapsule cap) {
			this.cap = cap;
		}

		/**
		 * Binding the parameters for Process_Row, for both save and delete, is done by the
		 * capsule.
		 */
		public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException,
				AppException {
			cap.setCallableStatement(csi, cs, userDebug);
		}			
	}

	class EnvGroupSourceEnvCSPreparer {
		EnvGroupSourceEnvCapsule cap;

		/**
		 * Constructor EnvGroupSourceEnvCSPreparer
		 * 
		 * 
		 * @param cap
		 * 
		 */
		public EnvGroupSourceEnvCSPreparer(EnvGroupSourceEnvCapsule cap) {
			this.cap = cap;
		}

		/**
		 * Hands binding to the source environment capsule in the same way as EnvGroupCSPreparer.
		 */
		public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException,
				AppException {
			cap.setCallableStatement(csi, cs, userDebug);
		}

	}

	class CopyEnvGroupCSPreparer implements CallableStatementPreparer {
		EnvGroupCapsule cap;
		Integer userID;

		/**
		 * Constructor CopyEnvGroupCSPreparer
		 * 
		 * 
		 * @param cap
		 * @param userID
		 * 
		 */
		public CopyEnvGroupCSPreparer(EnvGroupCapsule cap, Integer userID) {
			this.cap = cap;
			this.userID = userID;
		}

		/**
		 * Passes the caller's user id with the template capsule so the copy procedure receives
		 * both.
		 */
		public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException,	AppException {
			cap.setCopyCallableStatement(csi, cs, userID, userDebug);
		}	
	}	
}
