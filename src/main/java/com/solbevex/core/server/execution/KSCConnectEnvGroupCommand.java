/*
 * Connects to the first usable environment of a named environment group and then runs the
 * inherited connect command against it. parse reads the group name and an optional "client" token
 * that switches every field lookup from server-side to client-side fields. execute collects the
 * group's environment ids ordered by EXECUTION_SEQ and loads those environments. It skips any
 * whose flags are not both "Y", then fills the inherited serviceHost, path and protocol from the
 * chosen side and tries to connect. The first environment that connects hands off to
 * super.execute(); if none does, the log says whether the group was empty or had no reachable
 * environment, and the results fail.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.net.ServiceHost;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.sml.SMLUtils;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.env.server.EnvGroupAgent;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class KSCConnectEnvGroupCommand extends CLConnectCommand
{
	/**
	 * Joins the group to its member environments by group name; the EXECUTION_SEQ ordering sets
	 * the order of ids in the list passed to EnvGroupAgent.
	 */
	private static final String GET_ENVIRONMENT_IDS_SQL =
			"select e.ENVIRONMENT_ID from KENV_ENVIRONMENTS e, KENV_ENV_GROUPS eg, KENV_ENV_GROUP_ENVS ege" +
			" where eg.ENV_GROUP_NAME = ? and eg.ENV_GROUP_ID = ege.ENV_GROUP_ID and ege.ENVIRONMENT_ID = e.ENVIRONMENT_ID" +
			" order by ege.EXECUTION_SEQ";
	
	/**
	 * Matches the lookup code case-insensitively on both sides; USER_DATA1 of the first matching
	 * row becomes the inherited protocol value.
	 */
	private static final String GET_PROTOCOL_CLASS_SQL =
			"select USER_DATA1 from KNTA_LOOKUPS where upper(LOOKUP_CODE) = upper(?)";
	
	/**
	 * Picks server-side or client-side fields for every environment read in execute and for the
	 * flag check in isEnvironmentEnabled; parse sets it false only when the third token is
	 * "client", in any case.
	 */
	private boolean isServer = true;
	/**
	 * Set by parse from the second token; it is the bind value for the id query and appears in
	 * both failure messages.
	 */
	private String envGroupName = null;
	
	/**
	 * Tries environments in list order and stops at the first that connects, so later environments
	 * are never touched once one succeeds.
	 */
	public ExecutionResults execute()
			throws AppException, SQLException
	{		
		logger.debug("KSCConnectEnvGroupCommand - execute()");
		final ExecutionResults exeResults;
		exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
		
		DBSession dbSession = null;
		ServerConnectionImpl serverCon = null;
		List environments = null;
		
		try {
			Integer userId = new Integer(exeContext.getWhoUserID());
			serverCon = SMLUtils.getServerConnection(server, userId);
			dbSession = serverCon.getNewDBSession();
			// Comma-separated ids such as "12,15,7"; an unknown group yields an empty string.
			String envIds = this.getEnvironmentIds(dbSession);
			
			environments = EnvGroupAgent.loadEnvGroupEnvs(serverCon, envIds);
			Iterator iter = environments.iterator();
			while(iter.hasNext()) {
				EnvironmentCapsule env = (EnvironmentCapsule) iter.next();
				// Disabled environments are skipped without a log line, so a group whose members
				// are all disabled ends in the "no available environment" message.
				if(!this.isEnvironmentEnabled(env)) {
					continue;
				}
				// Gets environment data.
				String host = (String) (isServer ? env.getFieldAt( EnvironmentCapsule.SERVER_NAME ) : env.getFieldAt( EnvironmentCapsule.CLIENT_NAME ));
				String userName = (String) (isServer ? env.getFieldAt( EnvironmentCapsule.SERVER_USERNAME) : env.getFieldAt( EnvironmentCapsule.CLIENT_USERNAME));
				String ntDomain = (String) (isServer ? env.getFieldAt( EnvironmentCapsule.SERVER_NT_DOMAIN ) : env.getFieldAt( EnvironmentCapsule.CLIENT_NT_DOMAIN ));
				String password = (String) (isServer ? env.getFieldAt( EnvironmentCapsule.SERVER_PASSWORD ) : env.getFieldAt( EnvironmentCapsule.CLIENT_PASSWORD ));
				String path = (String) (isServer ? env.getFieldAt( EnvironmentCapsule.SERVER_BASE_PATH ) : env.getFieldAt( EnvironmentCapsule.CLIENT_BASE_PATH ));
				CodeString protocol = (CodeString) (isServer ? env.getFieldAt( EnvironmentCapsule.SERVER_CON_PROTOCOL) : env.getFieldAt( EnvironmentCapsule.CLIENT_CON_PROTOCOL));
		
				// The stored password is wrapped in "#!#" markers before decryptPasswords, which
				// receives it in this marked form.
				String encryptedPassword = new StringBuffer().append( "#!#" ).append( password ).append( "#!#" ).toString();
				String decryptedPassword = PasswordManager.decryptPasswords( encryptedPassword );
				// Replaces the inherited serviceHost on each pass so connectAndValidateHost works
				// against the current environment, not a previous one.
				serviceHost = new ServiceHost( host, userName, ntDomain, decryptedPassword );
				this.path = path;
				// Maps the protocol's meaning to the lookup's class name; this is null when no
				// lookup row matches.
				this.protocol = getProtocolClass(dbSession, protocol.getMeaning());
				
				// Every failure, Errors included, is swallowed so the loop moves to the next
				// environment; isConnected() alone decides success.
				try {					 
					connectAndValidateHost(exeResults);
				} catch (Throwable e) {
					// Ignores exception.
				}
				
				if(isConnected()) {
					// The results object built at the top is dropped here; the inherited execute
					// runs with the host, path and protocol just set and supplies the returned
					// results.
					return super.execute();					
				}				
			}
			// Reached only when no environment connected; an empty list is reported as a missing
			// group rather than as an unavailable one.
			if(environments == null || environments.size() == 0) {
				exeLog.eprintln(
						new StringBuffer().append("Environment Group: '").append(envGroupName).append("' doesn't exist.").toString());
			} else {
				exeLog.eprintln(
						new StringBuffer().append("There is no avaliable environment in the Environment Group: ").append(envGroupName).toString());
			}
			exeResults.fail();
		} catch (Throwable e) {
			exeResults.fail();
			logger.error(new StringBuffer().append("Got exception: ").append(e).toString());
		} finally {
			// Returns the session taken at the start to the connection, on success and on failure
			// alike.
			serverCon.releaseDBSession( dbSession );
		}
		return exeResults;
	}

	public boolean isTimeable()
	{
		return true;
	}

	/**
	 * Needs at least the command name and the group name; quotes are trimmed and repeated spaces
	 * merged, so ksc_connect_env_group "My Group" client gives envGroupName "My Group" and
	 * isServer false.
	 */
	public void parse(String command, ResultSet rs)
			throws ParseException, SQLException
	{		
		rawCommand = command;
		CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
		st.setTrimQuotes(true);
		st.setMergeDelimiters(true);
		if(st.countTokens() < 2) {
			throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
					new StringBuffer().append("Wrong number of parameters.\n")
						      .append(rawCommand).toString());
		}
		logger.debug(new StringBuffer().append("command: ").append(rawCommand).append(" token count: ")
				      .append(st.countTokens()).toString());
		st.nextToken();
		envGroupName = st.nextToken();
		// Any third token other than "client" is ignored and the server side stays selected.
		if(st.countTokens() > 0) {
			String s1 = st.nextToken();
			if(s1 != null && s1.equalsIgnoreCase("client"))
				isServer = false;
		}
		
		parseScript( rs );
	}
	
	/**
	 * Joins ENVIRONMENT_ID values in query order with commas, with no separator before the first;
	 * no rows gives "".
	 */
	private String getEnvironmentIds(DBSession dbSession) throws SQLException {
		StringBuffer sb = new StringBuffer();
		PreparedStatement ps = null;		
		ResultSet rs = null;
		try {
			ps = dbSession.getConnection().prepareStatement(GET_ENVIRONMENT_IDS_SQL);
			ps.setString(1, envGroupName);
			rs = ps.executeQuery();
			while(rs.next()) {
				if(sb.length() > 0) {
					sb.append(",");	
				}
				sb.append(rs.getString(1));
			}
		} finally {
			// Closes statement and result set in finally, so they are released even when the query
			// throws.
			DBUtils.hardClose(ps);
			DBUtils.hardClose(rs);
		}
		return sb.toString();
	}
	
	/**
	 * Returns null when no lookup row matches the given protocol meaning.
	 */
	private String getProtocolClass(DBSession dbSession, String protocol) throws SQLException {
		String className = null;
		PreparedStatement ps = null;		
		ResultSet rs = null;
		try {
			ps = dbSession.getConnection().prepareStatement(GET_PROTOCOL_CLASS_SQL);
			ps.setString(1, protocol);
			rs = ps.executeQuery();
			if(rs.next()) {
				className = rs.getString(1);				
			}
		} finally {
			DBUtils.hardClose(ps);
			DBUtils.hardClose(rs);
		}		
		return className;
	}
	
	/**
	 * Both the ENABLED_FLAG field and a second flag, read from field 37 on the server side or 38
	 * on the client side, must equal "Y" ignoring case.
	 */
	private boolean isEnvironmentEnabled(EnvironmentCapsule env) {
		String envEnabledFlag = (String) env.getFieldAt(EnvironmentCapsule.ENABLED_FLAG);
		String machineEnabledFlag = (String) env.getFieldAt(isServer ? 37 : 38);
		if(envEnabledFlag.equalsIgnoreCase("Y") && machineEnabledFlag.equalsIgnoreCase("Y")) {
			return true;
		} else {
			return false;
		}		
	}
}
