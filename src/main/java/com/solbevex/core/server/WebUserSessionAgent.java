/*
 * Saves a user session row by running the KNTA_USER_SESSIONS_TH.PROCESS_ROW handler through
 * AgentUtils.runCallableStatement, then committing on the session's connection.
 * UserSessionPreparer binds the capsule's values to the call when AgentUtils asks it to prepare
 * the statement.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.UserSessionCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.web.util.SolbevexJspException;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * Saves web user sessions through their table handler.
 *
 */
public class WebUserSessionAgent
{

	// --------------------------------------------------------------------

	public static void saveUserSession(ServerConnectionImpl serverCon, UserSessionCapsule usc)
			    throws SolbevexJspException, AppException
	{
		DBSession dbSession = null;
		boolean locked = false;
		try
		{
			// A fresh session is taken for each save and released in the finally block, whether
			// the save succeeds or fails.
			dbSession = serverCon.getNewDBSession();

			AgentUtils.runCallableStatement(serverCon, "KNTA_USER_SESSIONS_TH.PROCESS_ROW",
					dbSession, locked, new UserSessionPreparer(usc));
			dbSession.getConnection().commit();
		}
		catch (Exception e)
		{
			// Every failure, including AppException and SQLException from the call or the commit,
			// is rethrown wrapped in a SolbevexJspException.
			throw new SolbevexJspException(e);
		}
		finally
		{
			serverCon.releaseDBSession(dbSession);
		}
	}

	// --------------------------------------------------------------------

	private static class UserSessionPreparer implements
			    CallableStatementPreparer
	{
		UserSessionCapsule usCap;

		public UserSessionPreparer(UserSessionCapsule usCap)
		{
			this.usCap = usCap;
		}

		/**
		 * Forwards the statement info, call and debug level unchanged to the capsule, which binds
		 * its own fields.
		 */
		public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
				    throws SQLException, AppException
		{
			usCap.setCallableStatement(csi, cs, userDebug);
		}
	}
}
