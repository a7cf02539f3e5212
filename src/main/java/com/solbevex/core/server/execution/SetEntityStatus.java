/*
 * Sets the status of entities chosen by a comma-separated name list or ID list, then evicts them
 * from a named cache. The framework calls parse first to fill the fields. execute then splits the
 * lists, opens its own JDBC connection from the server configuration, resolves the status code
 * from a lookup and applies it. For most caches, SQL updates the status table and an active flag
 * per ID before the cache entries are removed. For "staffingprofile", the integration action
 * updates each entity and the cache is left alone.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.melsaro.itg.util.integration.IntegrationUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

/**
 * Sets the status of the entities given by a list of names or IDs to the code
 * of a lookup (or a default code when no lookup matches), then removes those
 * entities from the named cache. Staffing profiles are updated through the
 * integration action instead of by SQL.
 */
public class SetEntityStatus extends BaseCommand {

	private static final String CACHE_NAME_SWITCH = "-cacheName";
	private static final String LOOKUP_TYPE_SWITCH = "-lookupType";
	private static final String LOOKUP_MEANING_SWITCH = "-lookupMeaning";
	private static final String LOOKUP_CODE_SWITCH = "-lookupCode";
	private static final String TABLE_NAME_SWITCH = "-tableName";
	private static final String USER_KEY_COL_SWITCH = "-userKeyCol";
	private static final String USER_KEY_ID_COL_SWITCH = "-userKeyIDCol";
	private static final String PRIMARY_KEY_COL_SWITCH = "-primaryKeyCol";
	private static final String USER_KEY_LIST_SWITCH = "-nameList";
	private static final String USER_ID_SWITCH = "-userId";
	private static final String USE_NAMES_FLAG_SWITCH = "-useNamesFlag";
	private static final String USER_KEY_ID_LIST_SWITCH = "-idList";

	/**
	 * Printed after each parse error; the switch names come from the constants above, so the text
	 * follows them.
	 */
	private static final String USAGE = "   Usage: java SetEntityStatus "
			+ CACHE_NAME_SWITCH + " Cache_Name \n          " + LOOKUP_TYPE_SWITCH + " Lookup_Type \n          "
			+ LOOKUP_MEANING_SWITCH + " Lookup_Meaning \n          " + LOOKUP_CODE_SWITCH + " Lookup_Code \n          "
			+ TABLE_NAME_SWITCH + " Table_Name \n          " + USER_KEY_COL_SWITCH + " User_Key_Column \n          "
			+ PRIMARY_KEY_COL_SWITCH + " Primary_Key_Column \n          "
			+ USE_NAMES_FLAG_SWITCH + " {Y if using names list, N if using IDs list} \n          "
			+ USER_KEY_LIST_SWITCH + " {comma-separated list of names with no spaces} \n          "
			+ USER_KEY_ID_LIST_SWITCH + " {comma-separated list of IDs with no spaces} \n          "
			+ USER_ID_SWITCH + " User_ID";

	/**
	 * The meaning is matched case-insensitively, but lookup_type must match exactly.
	 */
	private static final String LOOKUP_CODE_QUERY = "SELECT lookup_code FROM knta_lookups \n "
			+ "WHERE lookup_type = ? \n " + "  AND UPPER(meaning) = UPPER(?)";

	private String cacheName = null;
	private String lookupType = null;
	private String lookupMeaning = null;
	/**
	 * Optional default used only when the lookup query returns no row.
	 */
	private String lookupCode = null;
	private String tableName = null;
	private String userKeyColumn = null;
	private String userKeyIDColumn = null;
	private String primaryKeyColumn = null;
	private Integer userID = null;
	private String nameString = null;
	private String idString = null;
	private String useNamesFlag = null;
	/**
	 * Built by execute from nameString and idString; useNamesFlag decides which one is read, with
	 * "N" meaning IDs and any other value meaning names.
	 */
	private List nameList = null;
	private List idList = null;
	/**
	 * Opened by setupConnection, shared by every helper, and closed at the end of execute.
	 */
	private Connection conn = null;
	
	public boolean isTimeable() {
		return false;
	}

	/**
	 * Uses the server entry whose server-name property equals the current server name, or the
	 * first entry when the name is null or no entry matches. For example, with entries for servers
	 * A and B and current name B, index 1 configures the agent and supplies the credentials and
	 * URL.
	 */
	private void setupConnection() throws Exception {
		String name = ServerConfigAgent.getServerName();
		List plainProps = ServerConfigAgent.readServerConf();

		int index = 0;

		if (name != null) {
			ListIterator props = plainProps.listIterator();
			Properties p;
			int i = 0;
			while (props.hasNext()) {
				p = (Properties) props.next();
				if (name.equals(p.getProperty("com.solbevex.core.server.SOLBEVEX_SERVER_NAME"))) {
					index = i;
					break;
				}
				i++;
			}
		}

		ServerConfigAgent.configure((Properties) plainProps.get(index));

		conn = DBUtils.createJdbcConnection(ServerConfigAgent.getDBUser(),
								  			ServerConfigAgent.getDBPassword(),
								  			ServerConfigAgent.getJDBCUrl());

		ServerConfigAgent.setServerMode(conn);
	}

	/**
	 * Returns the code from the last row the query yields. With no row it falls back to the
	 * -lookupCode value, which is null when that switch was omitted; execute treats the null as an
	 * error.
	 */
	private String getLookupCode() throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// obtain the Lookup code using the lookup type and meaning
			ps = conn.prepareStatement(LOOKUP_CODE_QUERY);

			ps.setString(1, lookupType);
			ps.setString(2, lookupMeaning);

			rs = ps.executeQuery();

			String lookupCode = null;
			while (rs.next()) {
				lookupCode = rs.getString(1);
			}

			if (lookupCode == null) {
				lookupCode = this.lookupCode;
			}

			return lookupCode;
		} catch (SQLException se) {
			exeLog.println("Error running SQL: " + LOOKUP_CODE_QUERY 
							+ " with lookupType: " + lookupType 
							+ ", meaning: " + lookupMeaning);
			throw se;
		} finally {
			rs = null;

			DBUtils.hardClose(ps);
		}
	}

	/**
	 * Runs two updates and commits them together. The first sets the status and audit columns of
	 * tableName for every listed entity, keyed by the ID column in "N" mode and by the name column
	 * otherwise. The second sets the active flag row by row for each primary key from getIds.
	 * "budget" as cacheName selects the budget linked entities table and budget_id; any other name
	 * selects the benefits table and benefit_id.
	 */
	private void updateStatus(String statusCode) throws SQLException, AppException {
		// prepare the update statement
		StringBuffer updateStatusStatement = new StringBuffer("UPDATE " + tableName);

		updateStatusStatement.append(" SET status_code = ? \n");
		updateStatusStatement.append(" , last_update_date = CURRENT_DATE \n");
		updateStatusStatement.append(" , entity_last_update_date = CURRENT_DATE \n");
		updateStatusStatement.append(" , last_updated_by = ? \n");
		updateStatusStatement.append(" WHERE ");
		
		if ("N".equals(useNamesFlag)) {
			updateStatusStatement.append(DBUtils.createInClause(userKeyIDColumn,	idList));
		} else {
			updateStatusStatement.append(DBUtils.createInClauseForString(userKeyColumn,	nameList));
		}
		
		PreparedStatement psStatus = null;
		PreparedStatement psActive = null;
		
		// prepare the update statement
		StringBuffer updateActiveStatement = new StringBuffer("UPDATE " + (("budget".equals(cacheName))? "KCST_BUDGET_LINKED_ENTITIES" : "KCST_BENEFITS"));
		
		// Only the exact code "APPROVED" gives 'Y'; every other code gives 'N'.
		updateActiveStatement.append(" SET active_flag = " + (("APPROVED".equals(statusCode))? "'Y'" : "'N'") + " \n");
		updateActiveStatement.append(" , last_update_date = CURRENT_DATE \n");
		updateActiveStatement.append(" , entity_last_update_date = CURRENT_DATE \n");
		updateActiveStatement.append(" , last_updated_by = ? \n");
		updateActiveStatement.append(" WHERE " + (("budget".equals(cacheName))? "budget_id" : "benefit_id") + " = ?");
		
		try {
			psStatus = conn.prepareStatement(updateStatusStatement.toString());
			psStatus.setString(1, statusCode);
			psStatus.setInt(2, userID.intValue());
			psStatus.executeUpdate();
			
			psActive = conn.prepareStatement(updateActiveStatement.toString());
			psActive.setInt(1, userID.intValue());
			// In names mode getIds queries the primary keys here, on the same connection and
			// before the commit; each ID is bound as a string.
			for (Iterator i = getIds().iterator(); i.hasNext();) {
				psActive.setString(2, i.next().toString());
				psActive.executeUpdate();
			}
			
			// Skipped when either update throws.
			conn.commit();
		} catch (SQLException se) {
			exeLog.println("Error running SQL: "	+ updateStatusStatement.toString() + " and/or " +updateActiveStatement.toString());
			throw se;
		} finally {
			DBUtils.hardClose(psStatus);
			DBUtils.hardClose(psActive);
		}
	}

	/**
	 * In ID mode returns the parsed ID list as is. In names mode selects primaryKeyColumn from
	 * tableName for the listed names, building each value as an Integer.
	 */
	private List getIds() throws AppException {
		// if using the ID list, just return the idList
		if ("N".equals(useNamesFlag)) {	
			return idList;
		}

		// prepare the SQL query to get the IDs
		StringBuffer idQuery = new StringBuffer("SELECT " + primaryKeyColumn);

		idQuery.append(" FROM ");
		idQuery.append(tableName);
		idQuery.append(" WHERE ");
		idQuery.append(DBUtils.createInClauseForString(userKeyColumn, nameList));

		try {
			return AgentUtils.runPSQuery(conn, idQuery.toString(), AgentUtils.getIntegerConstructor());
		} catch (AppException ae) {
			exeLog.println("Error running SQL: " + idQuery.toString());
			throw ae;
		}
	}

	/**
	 * The lists must be built and the connection opened before the lookup and updates. The early
	 * returns mark an exception failure with no exception. Any thrown exception marks the result
	 * failed and is logged.
	 */
	public ExecutionResults execute() throws AppException, SQLException {
		ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());

		try {
			try {
				// Either list alone is enough at this point.
				if (nameString == null && idString == null) {
					exeLog.println("<font color=red>ERROR: No names or IDs were specified.</font>");

					exeResults.setExceptionFailure(null);

					return exeResults;
				}

				nameList = StringUtils.getArrayListFromString(nameString, ",");
				idList = StringUtils.getArrayListFromString(idString, ",");
				
				exeLog.println("Configuring connection...");
				setupConnection();

				exeLog.println("Querying lookup code...");
				// obtain the Lookup code using the lookup type and meaning
				String lookupCode = getLookupCode();
				
				// Reached when the lookup found no row and no -lookupCode was given.
				if (lookupCode == null) {
					exeLog.println("<font color=red>ERROR: No lookupCode specified and no code found for lookup_type: " 
										+ lookupType 
										+ ", meaning: " 
										+ lookupMeaning 
										+ "</font>");

					exeResults.setExceptionFailure(null);
					
					return exeResults;
				}

				exeLog.println("Updating status to " + lookupCode + "...");
				// Matched case-insensitively; this path skips the cache flush.
				if("staffingprofile".equalsIgnoreCase(cacheName)) {
					updateStaffingProfileStatus(lookupCode);
				} else {
	
					updateStatus(lookupCode);
	
					exeLog.println("Flushing cache...");
	
					Cache cache = CacheManager.getDefault().getCache(cacheName);
	
					// The status update is already committed here, so a missing cache fails the
					// run without undoing it.
					if (cache == null) {
						exeLog.println("<font color=red>ERROR: Unable to find cache "	+ cacheName + "</font>");
	
						exeResults.setExceptionFailure(null);
	
						return exeResults;
					}
	
					List entityPrimaryKeys = getIds();
	
					Iterator i = entityPrimaryKeys.iterator();
	
					while (i.hasNext()) {
						// Cache keys are Integers, so each ID goes through its string form; an ID
						// of 1042 removes key 1042.
						cache.remove(Integer.valueOf(i.next().toString()));
					}
				}
			} finally {
				// Also runs on the early returns above, so the connection is closed there too.
				if (conn != null) {
					conn.close();
				}
			}

			exeResults.succeed();
		} catch (Exception e) {
			exeResults.fail();

			exeLog.println(e);
			e.printStackTrace();
		}

		return exeResults;
	}
	
	/**
	 * The status code must parse as an integer, for example "3". A non-numeric code becomes an
	 * IllegalArgumentException, which the following catch does not wrap and which reaches the
	 * general handler in execute. Each ID or name is sent separately over the shared connection.
	 */
	private void updateStaffingProfileStatus(String statusCode) throws AppException {
		try {
			int status = Integer.parseInt(statusCode);
			if ("N".equals(useNamesFlag))	{
				for (int i = 0 ; i < idList.size(); i++) {
					IntegrationUtils.getUpdateStaffingProfileAction().updateStaffingProfileStatus(new Long(idList.get(i).toString()),status, conn, new Long(userID.longValue()));
				}
			} else {
				for (int i = 0 ; i < nameList.size(); i++) {
					IntegrationUtils.getUpdateStaffingProfileAction().updateStaffingProfileStatus(nameList.get(i).toString(),status, conn,new Long(userID.longValue()));
				}	
			}
		} catch(NumberFormatException nfe){
			throw new IllegalArgumentException("Please enter a valid status for staffing profile.");
		} catch (Exception e) {
			throw new AppException(e);
		}
	}
	
	/**
	 * Drops the first word, expands server tokens, then splits on spaces while keeping quoted text
	 * together. Each switch consumes the next token as its value, so all twelve switches make 24
	 * tokens. The accepted counts of 18 to 24 let up to three switches be left out. Tokens that
	 * match no switch are skipped.
	 */
	public void parse(String command, ResultSet rs) throws ParseException, SQLException {
		int index = command.indexOf(' ');

		if (index >= 0) {
			command = command.substring(index + 1);

			// Support server tokens in the command string
			command = parseTokens(command);

			exeLog.println("Running command: " + command);

			// remove all leading and trailing whitespace
			command = command.trim();

			// Now tokenize the string to obtain all the parameters
			CLStringTokenizer st = new CLStringTokenizer(command, " ", '"');
			st.setTrimQuotes(true);
			st.setMergeDelimiters(true);
			
			int numTokens = st.countTokens();
			if (numTokens != 24 
				&& numTokens != 22
				&& numTokens != 20
				&& numTokens != 18) {
				throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), 
											"Wrong number of parameters to " 
											+ SetEntityStatus.class.getSimpleName() 
											+ ".\n" 
											+ USAGE);
			}
			
			while (st.hasMoreTokens()) {
				String next = st.nextToken();

				if (next.equalsIgnoreCase(CACHE_NAME_SWITCH)) {
					cacheName = st.nextToken();
				} else if (next.equalsIgnoreCase(LOOKUP_TYPE_SWITCH)) {
					lookupType = st.nextToken();
				}else if (next.equalsIgnoreCase(LOOKUP_MEANING_SWITCH)) {
					lookupMeaning = st.nextToken();
				} else if (next.equalsIgnoreCase(LOOKUP_CODE_SWITCH)) {
					lookupCode = st.nextToken();
				} else if (next.equalsIgnoreCase(TABLE_NAME_SWITCH)) {
					tableName = st.nextToken();
				} else if (next.equalsIgnoreCase(USER_KEY_COL_SWITCH)) {
					userKeyColumn = st.nextToken();
				} else if (next.equalsIgnoreCase(USER_KEY_ID_COL_SWITCH)) {
					userKeyIDColumn = st.nextToken();
				} else if (next.equalsIgnoreCase(PRIMARY_KEY_COL_SWITCH)) {
					primaryKeyColumn = st.nextToken();
				} else if (next.equalsIgnoreCase(USER_KEY_LIST_SWITCH)) {
					nameString = st.nextToken();
				} else if (next.equalsIgnoreCase(USER_KEY_ID_LIST_SWITCH)) {
					idString = st.nextToken();
				} else if (next.equalsIgnoreCase(USE_NAMES_FLAG_SWITCH)) {
					useNamesFlag = st.nextToken();
				} else if (next.equalsIgnoreCase(USER_ID_SWITCH)) {
					try {
						userID = Integer.valueOf(st.nextToken());
					} catch (NumberFormatException nfe) {
						throw new ParseException("Invalid userID.\n" + USAGE);
					}
				}
			}

			// The -lookupCode value is not checked. Because && binds tighter than ||, a missing
			// flag is rejected only together with a missing name list, and an "N" flag also needs
			// an ID list.
			if(cacheName == null
				|| lookupType == null
				|| lookupMeaning == null
				// code is optional: uses default code when not set or a mapping is not found
				|| tableName == null
				|| userKeyColumn == null
				|| userKeyIDColumn == null
				|| primaryKeyColumn == null
				|| userID == null
				|| useNamesFlag == null
				&& nameString == null
				|| ("N".equals(useNamesFlag)
					&& idString == null)) {
				throw new ParseException("Missing argument.\n" + USAGE);
			}
		} else {
			throw new ParseException("Improper Usage:\n" + USAGE);
		}
	}
}
