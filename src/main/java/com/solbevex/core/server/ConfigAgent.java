/*
 * Reads and writes rows of knta_configs, which hold named parameters grouped by config set id.
 * Reads build a SELECT with an IN list of set ids. The rows are then either folded into nested
 * Hashtables keyed by set id and parameter name, or turned into one ConfigCapsule each through
 * AgentUtils.runPSQuery. Saves pass each capsule to the KNTA_CONFIGS_TH.PROCESS_ROW procedure on a
 * connection the caller supplies, optionally first stamping every capsule with a new set id from
 * the knta_configs_s sequence. The single-id overloads wrap the id in a list and delegate.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.ConfigCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ConfigAgent
{

	///////////////////////////////////////////////////////////////////////////
	/////////////////////        CONSTANTS        /////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	static String SELECT_CONFIGS_CLAUSE = 
		"SELECT config_id, creation_date, created_by, last_update_date, last_updated_by, " + 
		"config_set_id, param_name, param_hidden_value, param_visible_value " + 
		"FROM knta_configs";

	/**
	 * This ordering keeps each set's rows contiguous, which loadConfigs relies on when it groups
	 * rows.
	 */
	static String ORDER_CONFIGS_CLAUSE = "ORDER BY config_set_id ASC";

	static String SELECT_NEW_CONFIG_SET_QUERY = "SELECT knta_configs_s.nextval config_set_id "
			+ "FROM dual";

	///////////////////////////////////////////////////////////////////////////
	/////////////////////        ATTRIBUTES       /////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

	/**
	 * Cached Class object for ConfigAgent. It is filled on first use in processRow through
	 * classForName.
	 */
	static Class configAgentClass;

	///////////////////////////////////////////////////////////////////////////
	////////////////////////       METHODS        /////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	public static Hashtable loadConfigs(ServerConnectionImpl serverCon, Integer configSetID)
			throws AppException
	{
		List configs = new ArrayList();
		configs.add(configSetID);
		return loadConfigs(serverCon, configs);
	}

	public static Hashtable loadConfigs(ServerConnectionImpl serverCon, List configSets)
			throws AppException
	{
		try
		{
			// For the sets [3, 7] the query ends with "WHERE config_set_id in (3, 7) ORDER BY
			// config_set_id ASC".
			String query = SELECT_CONFIGS_CLAUSE + " " + makeWhereConfigsClause(configSets) + " "
					+ ORDER_CONFIGS_CLAUSE;

			ResultSet rs = null;
			DBSession dbs = null;
			Statement stmt = null;
			Hashtable sets = new Hashtable();
			int setID, currentSetID;
			Hashtable currentSet;
			String name, code, meaning;
			try
			{
				dbs = serverCon.getNewDBSession();

				stmt = dbs.getConnection().createStatement();

				rs = stmt.executeQuery(query);
				currentSet = null;
				currentSetID = -1;
				while (rs.next())
				{
					setID = rs.getInt("CONFIG_SET_ID");
					name = rs.getString("PARAM_NAME");
					code = rs.getString("PARAM_HIDDEN_VALUE");
					meaning = rs.getString("PARAM_VISIBLE_VALUE");

					// A change of set id closes the current group: the finished Hashtable is
					// stored under its id and a new one is started. This groups correctly only
					// because rows arrive sorted by set id.
					if (setID != currentSetID)
					{
						if (currentSet != null)
						{
							sets.put(new Integer(currentSetID), currentSet);
						}

						currentSet = new Hashtable();
						currentSetID = setID;
					}

					// Each parameter name maps to a CodeString of its hidden and visible values.
					// If a name repeats within one set, the last row read wins.
					currentSet.put(name, new CodeString(code, meaning));
				}

				// The last group is never closed inside the loop, so it is stored here. When there
				// are no rows nothing is stored, and an empty Hashtable is returned.
				if (currentSet != null)
				{
					sets.put(new Integer(currentSetID), currentSet);
				}

				stmt.close();
				stmt = null;
			} catch (SQLException se)
			{
				throw new AppException(se);
			} finally
			{
				DBUtils.hardClose(stmt);
				// The session is released on every path, including a failed query.
				serverCon.releaseDBSession(dbs);
			}
			return sets;
		} catch (Exception e)
		{
			// Any exception, including the AppException thrown by the inner catch, is wrapped once
			// more in an AppException.
			throw new AppException(e);
		}
	}

	public static List loadConfigCapsules(ServerConnectionImpl serverCon, Integer configSetID)
			throws AppException
	{
		List configCapsules = new ArrayList();
		configCapsules.add(configSetID);
		return loadConfigCapsules(serverCon, configCapsules);
	}

	public static List loadConfigCapsules(ServerConnectionImpl serverCon, List configSets)
			throws AppException
	{
		try
		{
			String query = SELECT_CONFIGS_CLAUSE + " " + makeWhereConfigsClause(configSets) + " "
					+ ORDER_CONFIGS_CLAUSE;
			return AgentUtils.runPSQuery(serverCon, query, new ConfigCapsuleConstructor());
		} catch (Exception e)
		{
			throw new AppException(e);
		}
	}

	/**
	 * Return the configSetID of the saved capsules.
	 */

	public static Integer saveConfigCapsules(ServerConnectionImpl serverCon, Connection dbCon,
			List cfgCapsules, boolean newSet) throws Exception
	{
		Integer configSet;
		try
		{
			// If newSet is false and the list is empty, 0 is returned.
			configSet = new Integer(0);
			if (newSet)
			{
				// The new id is fetched through a separate DB session, not through dbCon.
				configSet = getNewConfigSetID(serverCon);
			}

			Iterator e = cfgCapsules.iterator();
			while (e.hasNext())
			{
				ConfigCapsule cap = (ConfigCapsule) e.next();

				// field 5 holds the config set id
				if (newSet)
				{
					cap.setFieldAt(ConfigCapsule.CONFIG_SET_ID, configSet);
				} else
				{
					// When existing sets are reused, the returned id is the set id of the last
					// capsule processed.
					configSet = (Integer) cap.getFieldAt(ConfigCapsule.CONFIG_SET_ID);
				}

				// Rows are written through dbCon and nothing here commits, so the caller owns the
				// transaction.
				processRow(serverCon, dbCon, cap);
			}

			return configSet;
		} catch (Exception e)
		{
			throw e;
		}
	}

	private static CallableStatementResults processRow(ServerConnectionImpl serverCon,
			Connection dbCon, ConfigCapsule cap) throws AppException, SQLException
	{
		CallableStatement cs = null;
		CallableStatementResults csr;
		CallableStatementInfo csi;
		LogLevel logLevel;
		String username = serverCon.getUsername();
		try
		{
			csi = serverCon.getCallableStatementInfo("KNTA_CONFIGS_TH.PROCESS_ROW", true);
			cs = dbCon.prepareCall(csi.call);
			csi.registerOutParameters(cs);
			// The logging level is looked up for the current user and this class. It is handed to
			// the capsule together with the prepared call.
			logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
					configAgentClass == null ? (configAgentClass = classForName("com.solbevex.core.server.ConfigAgent"))
							: configAgentClass, logger.getName());
			cap.setCallableStatement(csi, cs, logLevel);
			logger.log(LogLevel.DEBUG, csi.toString(), username);
			cs.execute();
			csr = csi.getCallableStatementResults(cs);
			cs.close();
			cs = null;
		} finally
		{
			DBUtils.hardClose(cs);
		}
		// Checked after the statement is closed. Any non-zero message type becomes an AppException
		// that carries the procedure's results.
		if (csr.getInt("O_MESSAGE_TYPE") != 0)
		{
			throw new AppException(csr);
		}
		return csr;

	}

	private static Integer getNewConfigSetID(ServerConnectionImpl serverCon) throws AppException
	{
		ResultSet rs = null;
		DBSession dbs = null;
		Statement stmt = null;
		try
		{
			String query = SELECT_NEW_CONFIG_SET_QUERY;

			dbs = serverCon.getNewDBSession();

			stmt = dbs.getConnection().createStatement();

			rs = stmt.executeQuery(query);
			rs.next();
			// The sequence value is read through the CONFIG_SET_ID alias of the dual query.
			return new Integer(rs.getInt("CONFIG_SET_ID"));
		} catch (SQLException se)
		{
			throw new AppException(se);
		} finally
		{
			DBUtils.hardClose(stmt);
			serverCon.releaseDBSession(dbs);
		}
	}

	private static String makeWhereConfigsClause(List configSets)
	{
		// Joins the ids with ", " inside parentheses after "WHERE config_set_id in". Every element
		// must be an Integer, or the cast fails.
		Iterator e = configSets.iterator();
		StringBuffer set = new StringBuffer();

		set.append("(");
		while (e.hasNext())
		{
			set.append(((Integer) e.next()).toString());
			if (e.hasNext())
			{
				set.append(", ");
			}
		}
		set.append(")");

		return "WHERE config_set_id in " + set.toString();
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////     HELPERS        ////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException ex)
		{
			// Converts the checked exception into an unchecked error, so callers need no handler.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Used in loadConfigCapsules().
	 */

	private static class ConfigCapsuleConstructor implements QueryResultConstructor
	{
		/**
		 * Handed to AgentUtils.runPSQuery. Each call fills a new ConfigCapsule from the current
		 * row of rs using ConfigCapsule.COL_INFO.
		 */
		public Object create(ResultSet rs) throws SQLException, AppException
		{
			ConfigCapsule cap = new ConfigCapsule();
			cap.setFields(rs, ConfigCapsule.COL_INFO);
			return cap;
		}
	}
}
