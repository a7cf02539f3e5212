/*
 * Serves server requests for environment refresh groups and their lines: searching, loading,
 * creating, copying, saving, deleting, cancelling and closing groups, and changing which lines a
 * group holds. The static initializer builds the SELECT column lists once from the capsules'
 * column metadata, and each method appends its own FROM, WHERE and ORDER BY. The
 * QueryResultConstructor inner classes turn rows into capsules, and the CallableStatementPreparer
 * inner classes bind stored procedure inputs. Writes use the capsule's own session when it is
 * locked and a new pooled session otherwise; each commits, then clears its locked flag so the
 * finally block's rollbackOrRelease receives false after success. Most mutating methods end by
 * reloading the group, so callers get the stored state back.
 */
package com.solbevex.env.server;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.TextConstants;
import com.solbevex.env.capsule.EnvRefreshCapsule;
import com.solbevex.env.capsule.EnvRefreshLineCapsule;
import com.solbevex.env.packet.EnvRefreshReturnPacket;
import com.solbevex.env.packet.EnvRefreshSavePacket;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This is the Agent class for DLV Environment Refresher.
 * <p>
 * It follows standard patterns for executing queries.
 */
public class EnvRefreshAgent extends BaseAgent
{
	/**
	 * Used for the debug dumps in delete and save; its name is also passed to
	 * LogManager.getCurrentLoggingLevel to pick the database log level for procedure calls.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.dlv.envRefresh");

	/**
	 * Positions of the search parameters in the QueryCapsule read by executeQuery; the same
	 * numbers link meaning columns to parameters in STORED_QUERIES_MAP, so changing one means
	 * changing both.
	 */
	private static final int QUERY_INDEX_REFRESH_GROUP_NAME = 1;

	private static final int QUERY_INDEX_CREATED_BY = 2;

	private static final int QUERY_INDEX_REFRESHED_ENV_ID = 3;

	private static final int QUERY_INDEX_FROM_ENV_ID = 4;

	private static final int QUERY_INDEX_STATUS_CODE = 5;

	// Queries
	public static String SELECT_ENV_REFRESH_PARTIAL = null;

	public static String SELECT_ENV_REFRESH_FULL = null;

	public static String SELECT_REFRESH_LINE_PARTIAL = null;

	public static String SELECT_REFRESH_LINE_FULL = null;

	public static String SELECT_NEXT_REFRESH_GROUP_ID = null;

	public static String CANCEL_ENV_REFRESH = null;
	
	public static String CLOSE_ENV_REFRESH = null;

	public static String INCLUDE_REFRESH_LINES = null;

	public static String SELECT_WORKFLOW_NAME = null;

	/**
	 * Maps the four code-valued search parameters (created by, refreshed env, from env, status) to
	 * their display-name columns; the name parameter at index 1 has no entry because it is plain
	 * text.
	 */
	public static ColumnInfo[] STORED_QUERIES_MAP = StoredQueryAgent
			.buildQueryMap(new MeaningInfo[] {
					new MeaningInfo("CREATED_BY_USERNAME", QUERY_INDEX_CREATED_BY),
					new MeaningInfo("REFRESHED_ENV_NAME", QUERY_INDEX_REFRESHED_ENV_ID),
					new MeaningInfo("FROM_ENV_NAME", QUERY_INDEX_FROM_ENV_ID),
					new MeaningInfo("STATUS_MEANING", QUERY_INDEX_STATUS_CODE)});

	/**
	 * Sorts by name as text, descending, so the default numeric names "9" and "10" come out as "9"
	 * then "10".
	 */
	public static final String ORDER_BY_CLAUSE = "ORDER BY refresh_group_name desc";

	public static final String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES_IS_ER_V";

	// Cached class reference used for the logging level lookup
	static Class agentClass;

	// *******************************************
	// Static Initializer
	// *******************************************
	static
	{
		// build select statements
		SELECT_ENV_REFRESH_PARTIAL = DBUtils.buildSelect(EnvRefreshCapsule.COL_INFO, false);
		// Partial and full selects come from the same column metadata, and the boolean picks the
		// wider column set. None carries a FROM clause, so every caller appends its own view and
		// filter.
		SELECT_ENV_REFRESH_FULL = DBUtils.buildSelect(EnvRefreshCapsule.COL_INFO, true);
		SELECT_REFRESH_LINE_PARTIAL = DBUtils.buildSelect(EnvRefreshLineCapsule.COL_INFO, false);
		SELECT_REFRESH_LINE_FULL = DBUtils.buildSelect(EnvRefreshLineCapsule.COL_INFO, true);
		// Returns one row holding the next group id from the sequence and the database's current
		// date, both read by loadNewEnvRefresh.
		SELECT_NEXT_REFRESH_GROUP_ID = "SELECT KNTA_REFRESH_GROUPS_S.NEXTVAL, CURRENT_DATE FROM sys.dual";
		// These updates have no WHERE clause; the cancel, close and include methods append one
		// with bind placeholders, and the trailing space keeps the appended WHERE separate.
		CANCEL_ENV_REFRESH = "UPDATE knta_refresh_groups SET status_code='CANCELED' ";
		CLOSE_ENV_REFRESH = "UPDATE knta_refresh_groups SET status_code='CLOSED' ";
		INCLUDE_REFRESH_LINES = "UPDATE knta_refresh_lines SET status_code='PENDING' ";
		// Ends in an equals sign, and loadWorkflowName appends the Integer package id right after
		// it.
		SELECT_WORKFLOW_NAME = "SELECT wf.workflow_name " +
				"FROM kdlv_packages cr, kwfl_workflows wf " +
				"WHERE cr.workflow_id = wf.workflow_id " +
				"AND cr.package_id = ";
	}

	/**
	 * Called by the agent engine to run a standard query.
	 */
	public static TablePacket executeQuery(ServerConnectionImpl serverCon, QueryCapsule qc)
			throws AppException
	{
		// Create the query buffer
		StringBuffer queryBuffer = new StringBuffer(SELECT_ENV_REFRESH_PARTIAL);

		queryBuffer.append(" FROM knta_refresh_groups_v ");

		// The always-true condition lets every optional filter below begin with AND, whichever of
		// them are present.
		queryBuffer.append(" WHERE 1=1 ");

		// parameter for Env Refresh name
		Object queryParam;
		// The name filter is skipped when it is absent, blank or a lone %, any of which would
		// match every row; otherwise DBUtils builds a LIKE clause on refresh_group_name from the
		// text.
		queryParam = qc.getQueryParameterAt(QUERY_INDEX_REFRESH_GROUP_NAME);
		if (queryParam != null && !((String) queryParam).trim().equals("") && !((String) queryParam).trim().equals("%"))
		{
			queryBuffer.append(DBUtils.createIndexedLikeFilter("refresh_group_name",
					(String) queryParam, true));
		}

		// created by id
		queryParam = qc.getQueryParameterAt(QUERY_INDEX_CREATED_BY);
		// The remaining filters take CodeString parameters and compare their codes, skipping % and
		// empty. Single quotes in a code are doubled before it is embedded, so a code a'b becomes
		// 'a''b' in the SQL.
		if (queryParam != null && !((CodeString) queryParam).getCode().equals("%")
				&& !((CodeString) queryParam).getCode().equals(""))
		{
			queryBuffer.append("AND created_by = '").append(((CodeString) queryParam).getCode().toString().replace("'", "''"))
					.append("'");
		}

		// refreshed Env
		queryParam = qc.getQueryParameterAt(QUERY_INDEX_REFRESHED_ENV_ID);
		if (queryParam != null && !((CodeString) queryParam).getCode().equals("%")
				&& !((CodeString) queryParam).getCode().equals(""))
			queryBuffer.append("AND refreshed_env_id = '").append(
					((CodeString) queryParam).getCode().toString().replace("'", "''")).append("'");

		// From Env
		queryParam = qc.getQueryParameterAt(QUERY_INDEX_FROM_ENV_ID);
		if (queryParam != null && !((CodeString) queryParam).getCode().equals("%")
				&& !((CodeString) queryParam).getCode().equals(""))
			queryBuffer.append("AND from_env_id = '").append(
					((CodeString) queryParam).getCode().toString().replace("'", "''")).append("'");

		// Status Code
		queryParam = qc.getQueryParameterAt(QUERY_INDEX_STATUS_CODE);
		if (queryParam != null && !((CodeString) queryParam).getCode().equals("%")
				&& !((CodeString) queryParam).getCode().equals(""))
			queryBuffer.append("AND status_code = '").append(
					((CodeString) queryParam).getCode().toString().replace("'", "''")).append("'");

		queryBuffer.append(ORDER_BY_CLAUSE);

		// Each row becomes a partial EnvRefreshCapsule, matching the partial column list the query
		// started from.
		return new TablePacket(AgentUtils.runPSQuery(serverCon, queryBuffer.toString(),
				new EnvRefreshCapConstructor(false)));
	}

	/**
	 * Returns an EnvRefreshSavePacket containing a new EnvRefreshCapsule and empty List.
	 */
	public static EnvRefreshSavePacket loadNewEnvRefresh(ServerConnectionImpl serverCon)
			throws AppException
	{
		Statement stmt = null;
		DBSession dbs = null;
		EnvRefreshCapsule erc;
		ResultSet rs;
		Integer group_id;
		try
		{

			// Get a connection from the pool to run the query against ..
			dbs = serverCon.getNewDBSession();
			// Nothing is inserted here: the capsule is only prefilled for a later saveEnvRefresh,
			// although the sequence value is consumed now.
			Connection queryCon = dbs.getConnection();

			stmt = queryCon.createStatement();
			rs = stmt.executeQuery(SELECT_NEXT_REFRESH_GROUP_ID);
			// A select from dual returns exactly one row, so next() is called once without a loop.
			rs.next();

			erc = new EnvRefreshCapsule();
			// The new id doubles as the default group name, so id 1042 gives the name "1042".
			group_id = new Integer(rs.getInt("NEXTVAL"));

			erc.setFieldAt(EnvRefreshCapsule.REFRESH_GROUP_ID, group_id);
			erc.setFieldAt(EnvRefreshCapsule.REFRESH_GROUP_NAME, group_id.toString());
			erc.setFieldAt(EnvRefreshCapsule.CREATION_DATE, rs.getTimestamp("CURRENT_DATE"));
			// created_by pairs the session's username with its user id, while last_updated_by
			// holds only the id.
			erc.setFieldAt(EnvRefreshCapsule.CREATED_BY, new CodeString(serverCon
					.getUsername(), serverCon.getUserID()));
			erc.setFieldAt(EnvRefreshCapsule.LAST_UPDATED_BY, serverCon.getUserID());
			erc.setFieldAt(EnvRefreshCapsule.STATUS_CODE,
					TextConstants.ENV_REFRESH_STATUS_NEW_CS);

			// Nulling the reference after a normal close means the finally block's hardClose
			// receives null on success and the open statement only on the error path.
			stmt.close();
			stmt = null;

			return new EnvRefreshSavePacket(erc, new ArrayList());
		}
		catch (SQLException ex)
		{
			throw new AppException(ex);
		}
		finally
		{
			DBUtils.hardClose(stmt);
			// The session goes back in every path, including when the query throws.
			serverCon.releaseDBSession(dbs);
		}
	}

	/**
	 * Returns an EnvRefreshSavePacket containing the EnvRefreshCapsule and List
	 * for the primaryKeyValue.
	 */
	public static EnvRefreshSavePacket loadExistingEnvRefresh(ServerConnectionImpl serverCon,
			Integer groupID) throws AppException
	{
		try
		{
			// The header is loaded with all columns and the lines with the partial set, both keyed
			// by the same group id; the lines use its string form.
			EnvRefreshCapsule erc = loadEnvRefreshCapsule(serverCon, groupID, true);
			List erlCaps = loadRefreshLines(serverCon, groupID.toString());

			return new EnvRefreshSavePacket(erc, erlCaps);
		}
		catch (SQLException ex)
		{
			throw new AppException(ex);
		}
	}

	/**
	 * Returns an EnvRefreshCapsule for the primaryKeyValue.
	 */
	private static EnvRefreshCapsule loadEnvRefreshCapsule(ServerConnectionImpl serverCon,
			Integer primaryKeyValue, boolean fullRow) throws AppException
	{
		// Create the query buffer
		StringBuffer query;

		// The flag chooses both the column list and how the constructor fills the capsule, so the
		// two always agree.
		if (fullRow)
		{
			query = new StringBuffer(SELECT_ENV_REFRESH_FULL);
		}
		else
		{
			query = new StringBuffer(SELECT_ENV_REFRESH_PARTIAL);
		}

		// The group id is bound as the single parameter by runSingularPSQuery.
		query.append("FROM knta_refresh_groups_v WHERE refresh_group_id = ? ");
		return (EnvRefreshCapsule) AgentUtils.runSingularPSQuery(serverCon, query.toString(),
				primaryKeyValue, new EnvRefreshCapConstructor(fullRow));
	}

	/**
	 * Returns a List containing all the EnvRefreshLineCapsules for the refresh group.
	 */
	private static List loadRefreshLines(ServerConnectionImpl serverCon, String groupID)
			throws SQLException, AppException
	{
		// Create the query buffer
		StringBuffer query = new StringBuffer(SELECT_REFRESH_LINE_PARTIAL);
		query.append("FROM knta_refresh_lines_v \n");
		// The id is embedded as text; the only caller shown passes an Integer's toString, so only
		// a number reaches the SQL.
		query.append("WHERE refresh_group_id = " + groupID + " \n");
		// Newest line ids come first.
		query.append("ORDER BY refresh_line_id DESC");

		List result = AgentUtils.runPSQuery(serverCon, query.toString(),
				new EnvRefreshLineCapConstructor(false));

		EnvRefreshLineCapsule erlCap;
		String de;
		/*
		 * Normalize the do-apply field to a "Y"/"N" flag:
		 * any non-empty value becomes "Y", otherwise "N".
		 */
		for (int i = 0; i < result.size(); i++)
		{
			erlCap = (EnvRefreshLineCapsule) result.get(i);
			// After this loop DETAIL_TEXT holds only the flag, for example "" becomes "N" and any
			// text becomes "Y"; loadLineDetail can fetch the real text for one line.
			de = (String) erlCap.getFieldAt(EnvRefreshLineCapsule.DETAIL_TEXT);

			if (de == null || de.equals(""))
			{ // set do apply String to NO
				erlCap.setFieldAt(EnvRefreshLineCapsule.DETAIL_TEXT, "N");
			}
			else
			{ // set do apply String to YES
				erlCap.setFieldAt(EnvRefreshLineCapsule.DETAIL_TEXT, "Y");
			}
		}
		return result;
	}

	/**
	 * Deletes the EnvRefreshCapsules in the array from the KNTA_REFRESH_GROUPS table.
	 */
	public static void deleteEnvRefreshes(ServerConnectionImpl serverCon, LockableCapsule[] erCaps)
			throws AppException
	{
		String username = serverCon.getUsername();
		EnvRefreshCSPreparer[] preparers;
			// Only the first capsule's lock is checked. An empty array is rejected before any work
			// because erCaps[0] is also passed to runCallableStatement.
			preparers = new EnvRefreshCSPreparer[erCaps.length];

			// Determine if the request is valid
			if (erCaps.length == 0 || (!(erCaps[0]).isLocked()))
				throw new AppException("KNTA_Messages", "INTERNAL_ERROR",
						"delete called with an empty vector or unlocked capsule");

			logger.log(LogLevel.DEBUG,
					"Dumping flags of EnvRefreshCapsules to be deleted...", username);

			for (int i = 0; i < erCaps.length; i++)
			{
				// The flags are set before each preparer is built, and the debug line records the
				// save event they produce for each capsule.
				erCaps[i].setDeleted(true);
				erCaps[i].setUpdate(false);

				logger.log(LogLevel.DEBUG, "erCaps[" + i + "].getSaveEvent()="
						+ erCaps[i].getSaveEvent(), username);

				preparers[i] = new EnvRefreshCSPreparer((EnvRefreshCapsule) erCaps[i]);

			}

			// Uses the same procedure as saveEnvRefresh; what makes this a delete in the shown
			// code is only the flags set above.
			AgentUtils.runCallableStatement(serverCon,
					"KNTA_REFRESH_GROUPS_TH.PROCESS_ROW", erCaps[0], preparers);
	}

	/**
	 * Copies the EnvRefreshCapsule passed in through KNTA_REFRESH_GROUPS_CP.Copy
	 * and returns the newly created EnvRefreshCapsule.
	 */
	public static EnvRefreshCapsule copyEnvRefresh(ServerConnectionImpl serverCon,
			EnvRefreshCapsule erCap) throws AppException
	{
		if (erCap == null)
			throw new AppException("KNTA_Messages", "INTERNAL_ERROR",
					"Tried to copy a null or empty Env Refresh.");

		CallableStatementResults csr;
		// Only the group id of the passed capsule is used; the header and lines to copy are
		// reloaded from the database.
		EnvRefreshSavePacket erSavePac = loadExistingEnvRefresh(serverCon, (Integer) erCap
				.getFieldAt(EnvRefreshCapsule.REFRESH_GROUP_ID));

		List lines = erSavePac.getLinesVector();
		// The line ids go to the copy procedure as one space-separated string. It returns the new
		// group id in P_REFRESH_GROUP_ID, which is parsed to an Integer and used to reload the
		// copy with partial columns.
		StringBuffer refreshLines = new StringBuffer();

		// generate a string point to the lines
		for (int i = 0; i < lines.size(); i++)
		{
			// Each element of the lines list is an EnvRefreshLineCapsule whose field 1 holds the
			// refresh line id. The ids are joined with a trailing space each, so ids 5 and 7 give "5 7
			// ".
			refreshLines.append(String.valueOf(((EnvRefreshLineCapsule) lines.get(i)).getFieldAt(EnvRefreshLineCapsule.REFRESH_LINE_ID)));
			refreshLines.append(" ");
		}


		// Copy KNTA_REFRESH_GROUPS_CP.Copy
		csr = AgentUtils.runCallableStatement(serverCon,
						"KNTA_REFRESH_GROUPS_CP.Copy", new CopyEnvRefreshCSPreparer(
								erSavePac, serverCon.getUserID(), refreshLines.toString()));

		// load the copy by its new primary key
		return loadEnvRefreshCapsule(serverCon, new Integer(csr.getString("P_REFRESH_GROUP_ID")), false);
	}

	/**
	 * Saves the EnvRefreshCapsule to the database.
	 */
	public static EnvRefreshReturnPacket saveEnvRefresh(ServerConnectionImpl serverCon,
			EnvRefreshSavePacket erSavePac) throws AppException
	{
		EnvRefreshCapsule erCap;
		EntityReturnPacket erp;
		DBSession dbSession = null;
		CallableStatementResults csr;
		boolean locked = false;
		EnvRefreshReturnPacket erReturnPacket;
		String username = serverCon.getUsername();

		erCap = erSavePac.getHeaderCapsule();
			
		try
		{
			// A locked capsule keeps using the session that holds its lock; an unlocked one gets a
			// fresh pooled session.
			if (erCap.isLocked())
			{
				locked = true;
				dbSession = serverCon.getDBSession(erCap);
			}
			else
				dbSession = serverCon.getNewDBSession();

			// Process the header capsule
			logger.log(LogLevel.DEBUG, "saving EnvRefresh: getSaveEvent()="
					+ erCap.getSaveEvent(), username);
			// The session and the lock flag are passed through so the procedure runs inside that
			// session's transaction.
			csr = AgentUtils.runCallableStatement(serverCon, "KNTA_REFRESH_GROUPS_TH.PROCESS_ROW",
					dbSession, locked, new EnvRefreshCSPreparer(erCap));
			
			// Commit comes first, then locked is cleared. If the call throws, locked keeps its
			// value for rollbackOrRelease in the finally block.
			dbSession.getConnection().commit();
			locked = false;
			// The return packet carries the save event and the procedure results, keyed by the
			// P_REFRESH_GROUP_ID output.
			erp = new EntityReturnPacket(erCap.getSaveEvent(), csr, "P_REFRESH_GROUP_ID");

            // No line list is returned here; callers needing lines reload them.
            erReturnPacket =new EnvRefreshReturnPacket(erp, null);
		} // end of try
		catch (SQLException e)
		{
			throw new AppException(e);
		}
		finally
		{
			DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
		}
		return erReturnPacket;
	}

	/**
	 * Re-calculates the lines for the EnvRefreshCapsule passed in
	 */
	public static EnvRefreshSavePacket calculateLines(ServerConnectionImpl serverCon,
			EnvRefreshCapsule erCap) throws AppException
	{
		// Flags "Y","N" ask the procedure to calculate lines without updating packages;
		// updateLines sends the reverse pair.
		runEnvRefreshCallableStatement(serverCon, "KNTA_ENV_REFRESH_PKG.REFRESH_ENV",
				new RefreshEnvCSPreparer(erCap, serverCon.getUserID(), "Y", "N"), erCap);

		return loadExistingEnvRefresh(serverCon, (Integer) erCap
				.getFieldAt(EnvRefreshCapsule.REFRESH_GROUP_ID));
	}

	/**
	 * Runs a named stored procedure on the capsule's session, or a new one if unlocked, binds
	 * inputs through the preparer, commits when STATUS is 0 and throws with STATUS_MESSAGE
	 * otherwise. agentClass is filled lazily on first use for the per-user logging level lookup.
	 */
	private static CallableStatementResults runEnvRefreshCallableStatement(
			ServerConnectionImpl serverCon, String csiName, CallableStatementPreparer csPreparer,
			EnvRefreshCapsule erCap) throws AppException
	{
		CallableStatement cs = null;
		CallableStatementResults csr = new CallableStatementResults();

		//Log setup
		LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
				agentClass == null ? agentClass = loadClass("com.solbevex.env.server.EnvRefreshAgent")
						: agentClass, logger.getName());

		//set up db stuff
		boolean locked = erCap.isLocked();
		// The session is obtained before the try, so a failure here throws without reaching the
		// finally block.
		DBSession dbSession;
		if (locked)
			dbSession = serverCon.getDBSession(erCap);
		else
			dbSession = serverCon.getNewDBSession();

		Connection dbConnection = dbSession.getConnection();

		try
		{
			// Create and execute the callable statement.
			CallableStatementInfo csi = serverCon.getCallableStatementInfo(csiName);
			// The SQL call text and its out-parameter layout come from a registry keyed by the
			// procedure name.
			cs = dbConnection.prepareCall(csi.call);
			csi.registerOutParameters(cs);
			// The per-user logging level is turned into a database log level that the preparer may
			// pass on.
			csPreparer.prepare(csi, cs, logLevel.getDBLogLevel());
			cs.execute();
			csr = csi.getCallableStatementResults(cs);

			// Check for error status
			int status = csr.getInt("STATUS");
			// A nonzero status goes to rollbackOrRelease before error 50 is thrown with the
			// procedure's message, so nothing from the call is committed.
			if (status != 0)
			{
				DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
				throw new AppException(50, csr.getString("STATUS_MESSAGE"));
			}
			cs.close();
			cs = null;
			// locked is cleared only after a successful commit, so the finally block passes false
			// on success.
			dbConnection.commit();
			locked = false;
		}
		catch (SQLException e)
		{
			throw new AppException(e);
		}
		finally
		{
			DBUtils.hardClose(cs);
			DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
		}
		return csr;
	}

	/**
	 * Hands the id string to the add procedure unparsed, then reloads the group so the caller sees
	 * the lines it produced.
	 */
	public static EnvRefreshSavePacket addLines(ServerConnectionImpl serverCon,
			EnvRefreshCapsule erCap, String packageLineIDs) throws AppException
	{
		runEnvRefreshCallableStatement(serverCon, "KNTA_ENV_REFRESH_PKG.ADD_LINES_TO_GROUP",
				new AddLinesCSPreparer(erCap, packageLineIDs, serverCon.getUserID()), erCap);

		return loadExistingEnvRefresh(serverCon, (Integer) erCap
				.getFieldAt(EnvRefreshCapsule.REFRESH_GROUP_ID));
	}

	/**
	 * Same layout as addLines with the exclude procedure; the whole group is reloaded afterwards.
	 */
	public static EnvRefreshSavePacket excludeLines(ServerConnectionImpl serverCon,
			EnvRefreshCapsule erCap, String packageLineIDs) throws AppException
	{
		runEnvRefreshCallableStatement(serverCon, "KNTA_ENV_REFRESH_PKG.EXCLUDE_LINES_FROM_GROUP",
				new ExcludeLinesCSPreparer(erCap, packageLineIDs, serverCon.getUserID()), erCap);

		return loadExistingEnvRefresh(serverCon, (Integer) erCap
				.getFieldAt(EnvRefreshCapsule.REFRESH_GROUP_ID));
	}

	/**
	 * Unlike add and exclude, include updates the line table directly. For example " 12, 15" gives
	 * Long 12 and 15 with placeholders "?,?", and both lines are set to PENDING.
	 */
	public static EnvRefreshSavePacket includeLines(ServerConnectionImpl serverCon,
			EnvRefreshCapsule erCap, String packageLineIDs) throws AppException
	{
		String[] tokens = packageLineIDs.split(",");
		Object[] lineIDs = new Object[tokens.length];
		StringBuffer placeholders = new StringBuffer();
		for (int i = 0; i < tokens.length; i++)
		{
			try
			{
				// Every token must be a number: "" splits to one empty token and ",1" starts with
				// one, and both end in an AppException naming the bad token. A trailing comma adds
				// no token, because split drops trailing empty strings.
				lineIDs[i] = Long.valueOf(tokens[i].trim());
			}
			catch (NumberFormatException e)
			{
				throw new AppException("KNTA_Messages", "INTERNAL_ERROR",
						"Invalid refresh line ID: " + tokens[i]);
			}
			if (i > 0)
				placeholders.append(",");
			placeholders.append("?");
		}
		// The update matches on line ids only, then the group given by erCap is reloaded.
		String stmt = INCLUDE_REFRESH_LINES + "WHERE refresh_line_id in (" + placeholders + ")";
		executeStatement(serverCon, erCap, stmt, lineIDs);

		return loadExistingEnvRefresh(serverCon, (Integer) erCap
				.getFieldAt(EnvRefreshCapsule.REFRESH_GROUP_ID));
	}

	/**
	 * Reads one line's detail text by line id from the details table.
	 */
	public static String loadLineDetail(ServerConnectionImpl serverCon, Integer refreshLineID)
			throws AppException
	{
		try
		{
			String query = "SELECT detail_text\n";
			query += "FROM KNTA_REFRESH_LINE_DETAILS\n";
			query += "WHERE refresh_line_id = ? ";
			return (String) AgentUtils.runSingularPSQuery(serverCon, query, refreshLineID,
					new QueryResultConstructor()
					{
						public Object create(ResultSet rs) throws SQLException, AppException
						{
							return rs.getString("DETAIL_TEXT");
						}
					});
		}
		catch (Throwable t)
		{
			// The generic helper passes any throwable on unchanged, so an AppException thrown
			// inside keeps its type.
			throw rethrow(t);
		}
	}

	/**
	 * Same procedure as calculateLines with the flags swapped: no calculation, update packages.
	 */
	public static EnvRefreshSavePacket updateLines(ServerConnectionImpl serverCon,
			EnvRefreshCapsule erCap) throws AppException
	{
		runEnvRefreshCallableStatement(serverCon, "KNTA_ENV_REFRESH_PKG.REFRESH_ENV",
				new RefreshEnvCSPreparer(erCap, serverCon.getUserID(), "N", "Y"), erCap);

		return loadExistingEnvRefresh(serverCon, (Integer) erCap
				.getFieldAt(EnvRefreshCapsule.REFRESH_GROUP_ID));
	}

	/**
	 * Each group is updated and committed on its own, so if a later one fails, earlier
	 * cancellations stay in place. Each is then reloaded with partial columns.
	 */
	public static List cancelEnvRefreshes(ServerConnectionImpl serverCon, List erCaps)
			throws AppException
	{
		EnvRefreshCapsule erCap;
		String id, stmt;
		List results = new ArrayList(erCaps.size());
		for (int i = 0; i < erCaps.size(); i++)
		{
			erCap = (EnvRefreshCapsule) erCaps.get(i);
			// The primary key string is parsed with Integer.valueOf, so a non-numeric key throws
			// NumberFormatException.
			id = erCap.getPrimaryKeyValue();

			stmt = CANCEL_ENV_REFRESH + "WHERE refresh_group_id=?";

			executeStatement(serverCon, erCap, stmt, new Object[] { Integer.valueOf(id) });

			results.add(loadEnvRefreshCapsule(serverCon, Integer.valueOf(id), false));
		}

		return results;
	}

	/**
	 * Overload for statements without bind parameters.
	 */
	private static void executeStatement(ServerConnectionImpl serverCon, EnvRefreshCapsule erCap,
			String statement) throws AppException
	{
		executeStatement(serverCon, erCap, statement, new Object[0]);
	}

	/**
	 * Binds params in order, commits, and picks the session by the capsule's lock in the same way
	 * as the other write methods.
	 */
	private static void executeStatement(ServerConnectionImpl serverCon, EnvRefreshCapsule erCap,
			String statement, Object[] params) throws AppException
	{
		PreparedStatement stmt = null;
		DBSession dbSession = null;
		boolean locked = false;

		try
		{
			locked = erCap.isLocked();

			if (erCap.isLocked())
				dbSession = serverCon.getDBSession(erCap);
			else
				dbSession = serverCon.getNewDBSession();

			Connection dbCon = dbSession.getConnection();
			stmt = dbCon.prepareStatement(statement);
			for (int i = 0; i < params.length; i++)
			{
				// JDBC parameters count from 1, so array element 0 binds to the first placeholder.
				stmt.setObject(i + 1, params[i]);
			}
			stmt.execute();
			dbCon.commit();
			locked = false;

			stmt.close();
			stmt = null;
		}
		catch (SQLException ex)
		{
			throw new AppException(ex);
		}
		finally
		{
			DBUtils.hardClose(stmt);
			DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
		}
	}

	/**
	 * Mirrors cancelEnvRefreshes with CLOSED status, committing per group.
	 */
	public static List closeEnvRefreshes(ServerConnectionImpl serverCon, List erCaps)
			throws AppException
	{
		EnvRefreshCapsule erCap;
		String id, stmt;
		List results = new ArrayList(erCaps.size());

		for (int i = 0; i < erCaps.size(); i++)
		{
			erCap = (EnvRefreshCapsule) erCaps.get(i);

			id = erCap.getPrimaryKeyValue();

			stmt = CLOSE_ENV_REFRESH + "WHERE refresh_group_id=?";

			executeStatement(serverCon, erCap, stmt, new Object[] { Integer.valueOf(id) });

			results.add(loadEnvRefreshCapsule(serverCon, Integer.valueOf(id), false));
		}

		return results;
	}

	public static String loadWorkflowName(ServerConnectionImpl serverCon, Integer packageID)
			throws AppException
	{
		Statement stmt = null;
		DBSession dbs = null;
		Connection queryCon;
		String query;
		ResultSet rs;
		String wf;
		try
		{
			dbs = serverCon.getNewDBSession();

			// The Integer is appended as digits directly after the equals sign.
			query = SELECT_WORKFLOW_NAME + packageID;
			queryCon = dbs.getConnection();
			stmt = queryCon.createStatement();
			rs = stmt.executeQuery(query);

			// With no matching package, next() returns false and getString then throws
			// SQLException, which reaches the caller as an AppException.
			rs.next();
			wf = rs.getString("WORKFLOW_NAME");
			stmt.close();
			stmt = null;
			return wf;
		}
		catch (SQLException ex)
		{
			throw new AppException(ex);
		}
		finally
		{
			DBUtils.hardClose(stmt);
			serverCon.releaseDBSession(dbs);
		}
	}

	/**
	 * Holds the reloaded source packet, the calling user's id and the space-separated line ids for
	 * the copy procedure call.
	 */
	private static class CopyEnvRefreshCSPreparer implements CallableStatementPreparer
	{
		EnvRefreshSavePacket erSavePacket;

		Integer userID;

		String refreshLines;

		public CopyEnvRefreshCSPreparer(EnvRefreshSavePacket erSavePac, Integer _userID,
				String refreshLines)
		{
			this.erSavePacket = erSavePac;
			this.userID = _userID;
			this.refreshLines = refreshLines;
		}

		public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
				throws SQLException, AppException
		{
		}		
	}
	
	/**
	 * Builds one line capsule from the current row; fullRow must match the select that produced
	 * the row, or columns will be missing.
	 */
	private static class EnvRefreshLineCapConstructor implements QueryResultConstructor
	{
		boolean fullRow;

		public EnvRefreshLineCapConstructor(boolean _fullRow)
		{
			fullRow = _fullRow;
		}

		public Object create(ResultSet rs) throws SQLException, AppException
		{
			EnvRefreshLineCapsule erlc = new EnvRefreshLineCapsule();
			erlc.setFields(rs, EnvRefreshLineCapsule.COL_INFO, fullRow);
			return erlc;
		}
	}

	/**
	 * Leaves all binding to the capsule, which sets its own fields and save event on the
	 * statement.
	 */
	private static class EnvRefreshCSPreparer implements CallableStatementPreparer
	{
		EnvRefreshCapsule erCap;

		public EnvRefreshCSPreparer(EnvRefreshCapsule erCap)
		{
			this.erCap = erCap;
		}

		public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
				throws SQLException, AppException
		{
			erCap.setCallableStatement(csi, cs, userDebug);
		}
	}

	/**
	 * Class <code>EnvRefreshCapConstructor</code> is a
	 * <code>QueryResultConstructor</code>, used to construct a
	 * <code>EnvRefreshCapsule</code> from a row in a result set.
	 * 
	 */
	private static class EnvRefreshCapConstructor implements QueryResultConstructor
	{
		boolean fullRow;

		public EnvRefreshCapConstructor(boolean _fullRow)
		{
			fullRow = _fullRow;
		}

		public Object create(ResultSet rs) throws SQLException, AppException
		{
			EnvRefreshCapsule erc = new EnvRefreshCapsule();
			erc.setFields(rs, EnvRefreshCapsule.COL_INFO, fullRow);
			return erc;
		}
	}

	/**
	 * Binds group name, group id, a null third input, the id string and the user id at positions 1
	 * to 5.
	 */
	private static class ExcludeLinesCSPreparer implements CallableStatementPreparer
	{
		EnvRefreshCapsule erCap;

		String packageLineIDs;

		Integer userID;

		public ExcludeLinesCSPreparer(EnvRefreshCapsule erCap, String rlIDs, Integer userID)
		{
			this.erCap = erCap;
			packageLineIDs = rlIDs;
			this.userID = userID;
		}

		public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
				throws SQLException, AppException
		{
			csi.setString(cs, 1, (String) erCap.getFieldAt(EnvRefreshCapsule.REFRESH_GROUP_NAME));
			csi.setInt(cs, 2, (Integer) erCap.getFieldAt(EnvRefreshCapsule.REFRESH_GROUP_ID));
			csi.setInt(cs, 3, (Integer) null);
			csi.setString(cs, 4, packageLineIDs);
			csi.setInt(cs, 5, userID);
		}
	}

	/**
	 * Binding layout is the same as the exclude preparer; only the procedure named by the caller
	 * differs.
	 */
	private static class AddLinesCSPreparer implements CallableStatementPreparer
	{
		EnvRefreshCapsule erCap;

		Integer userID;

		String packageLineIDs;

		public AddLinesCSPreparer(EnvRefreshCapsule erCap, String rlIDs, Integer userID)
		{
			this.erCap = erCap;
			packageLineIDs = rlIDs;
			this.userID = userID;
		}

		public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
				throws SQLException, AppException
		{
			csi.setString(cs, 1, (String) erCap.getFieldAt(EnvRefreshCapsule.REFRESH_GROUP_NAME));
			csi.setInt(cs, 2, (Integer) erCap.getFieldAt(EnvRefreshCapsule.REFRESH_GROUP_ID));
			csi.setInt(cs, 3, (Integer) null);
			csi.setString(cs, 4, packageLineIDs);
			csi.setInt(cs, 5, userID);
		}
	}

	/**
	 * The environment ids are CodeString fields passed to a setInt overload that takes a
	 * CodeString.
	 */
	private static class RefreshEnvCSPreparer implements CallableStatementPreparer
	{
		EnvRefreshCapsule erCap;

		Integer userID;

		/**
		 * "Y"/"N" flags sent as the last two inputs to choose between calculating lines and
		 * updating packages.
		 */
		String calculate, updatePackages;

		public RefreshEnvCSPreparer(EnvRefreshCapsule erCap, Integer userID, String cal,
				String updReqs)
		{
			this.erCap = erCap;
			this.userID = userID;
			calculate = cal;
			updatePackages = updReqs;
		}

		public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
				throws SQLException, AppException
		{
			csi.setString(cs, 1, (String) erCap.getFieldAt(EnvRefreshCapsule.REFRESH_GROUP_NAME));
			csi.setInt(cs, 2, (Integer) erCap.getFieldAt(EnvRefreshCapsule.REFRESH_GROUP_ID));
			csi.setInt(cs, 3, (CodeString) erCap
					.getFieldAt(EnvRefreshCapsule.REFRESHED_ENV_ID));
			csi.setInt(cs, 4, (CodeString) erCap.getFieldAt(EnvRefreshCapsule.FROM_ENV_ID));
			csi.setInt(cs, 5, userID);
			csi.setString(cs, 6, calculate);
			csi.setString(cs, 7, updatePackages);
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error so it can be called inside
	 * the logging-level expression.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Rethrows the given throwable without declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// T is inferred at the call site as an unchecked type, so a checked throwable escapes
		// without being declared; the RuntimeException return type lets callers write throw
		// rethrow(t).
		throw (T) thrown;
	}

}
