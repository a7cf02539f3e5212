/*
 * Reads and saves a user's KNTA_USER_PROFILES data and lists the screens available to that user.
 * getUserProfiles and getPossibleScreens run plain selects, each on a new DB session released in a
 * finally block. saveUserProfiles sends the capsule through the KNTA_USER_PROFILES_TH.PROCESS_ROW
 * call, commits, and copies the saved capsule into the connection's logon packet.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the agent class which communicates between the DataServerImpl.
 *
 */
public class UserProfilesAgent extends BaseAgent
{
	public static Logger logger	= LogManager.getLogger("com.solbevex.sc.user");
	private static final int	VECTOR_SIZE_SCREENS	= 10;

	/**
	 * getUserProfiles appends the user id after "user_id = ", so this text must end with that
	 * clause.
	 */
	private static final String	SELECT_USER_PROFILES	= new StringBuffer().append(DBUtils.buildSelect(UserProfilesCapsule.COL_INFO, true)).append(
        "FROM knta_user_profiles_v\n").append("WHERE user_id = ").toString();

	private static final String	SELECT_USER_SCREENS	= "SELECT screen_id, screen_name\nFROM knta_user_screens_v\nWHERE user_id = ";

	private static final String	SCREENS_ORDER_CLAUSE	= "\nORDER BY screen_name\n";

	/**
	 * Column positions in the screens query: screen_id is read as the code and screen_name as the
	 * meaning.
	 */
	private static final int	CODE_COLUMN	= 1;
	private static final int	MEANING_COLUMN	= 2;

	/**
	 * Loads the profile of the given user.
	 *
	 * @param serverCon			Current ServerConnection to DB.
	 * @param userID				ID of user
	 * @return the user's profile
	 * @exception AppException appException if an error occurs or no profile exists
	 */
	public static UserProfilesCapsule getUserProfiles(ServerConnectionImpl serverCon, Integer userID)
			throws AppException
	{
		Statement stmt = null;
		DBSession dbs = null;
		try
		{
			dbs = serverCon.getNewDBSession();
			stmt = dbs.getConnection().createStatement();
			String query = new StringBuffer().append(SELECT_USER_PROFILES).append(userID.toString()).toString();
			ResultSet rs = stmt.executeQuery(query);
			if (!rs.next())
			{
				throw new AppException("KNTA_Messages", "INTERNAL_ERROR",
						"Data integrity request - no KNTA_USER_PROFILES record exists for this user.");
			}
            
			UserProfilesCapsule upc = new UserProfilesCapsule(rs);
			
			stmt.close();
			stmt = null;
			return upc;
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
	 * A non-zero O_MESSAGE_TYPE throws before the commit. On success, the returned packet, keyed
	 * on P_USER_PROFILE_ID, has already been applied to upc.
	 */
	public static EntityReturnPacket saveUserProfiles(ServerConnectionImpl serverCon, UserProfilesCapsule upc) 
			throws AppException
	{
		CallableStatement cs = null;

		// Field 22 is set to 50 when empty, before the capsule fills the call parameters.
		if (upc.getFieldAt(22) == null)
		{
			upc.setFieldAt(22, new Integer(50));
		}

		// Unlike the read methods, this session is obtained for the capsule with getDBSession
		// rather than getNewDBSession.
		DBSession dbSession = serverCon.getDBSession(upc);
		try
		{
			Connection dbCon = dbSession.getConnection();		
			// The class object is looked up once and kept in userProfilesAgentClass for later
			// calls.
			LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), userProfilesAgentClass == null
					? userProfilesAgentClass = classForName("com.solbevex.core.server.UserProfilesAgent")
					: userProfilesAgentClass, logger.getName());
			CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_USER_PROFILES_TH.PROCESS_ROW");
			cs = dbCon.prepareCall(csi.call);
			csi.registerOutParameters(cs);
			upc.setCallableStatement(csi, cs, logLevel);
			cs.execute();
			CallableStatementResults csr = csi.getCallableStatementResults(cs);
			if (csr.getInt("O_MESSAGE_TYPE") != 0)
			{
				throw new AppException(csr);
			}

			dbCon.commit();
			cs.close();
			cs = null;
			// Releasing and nulling the session here makes the finally block skip its failure
			// handling on success.
			serverCon.releaseDBSession(dbSession);
			dbSession = null;
			EntityReturnPacket erp = new EntityReturnPacket(upc.getSaveEvent(), csr, "P_USER_PROFILE_ID");
			upc.applyReturnPacket(erp);
			LogonPacket lp = serverCon.getLogonPacket();
			// When present, the logon packet receives the saved capsule so the connection sees the
			// new profile values.
			if (lp != null)
				lp.setUserProfilesCapsule(upc);
			return erp;
		}
		catch (SQLException ex)
		{
			throw new AppException(ex);
		}
		catch (AppException ex)
		{
			throw ex;
		}
		finally
		{
			DBUtils.hardClose(cs);
			// A live session reaches this point only on failure: an update rolls back to the lock
			// point, and an insert releases the session.
			if (dbSession != null)
			{
				if (upc.isUpdate())
					dbSession.rollbackToLockPoint();
				else
					serverCon.releaseDBSession(dbSession);
			}
		}
	}

	/**
	 * This method returns a CodeString array that indicates the screens available to the given user.
	 *
	 * @param serverCon			Current ServerConnection to DB.
	 * @param userID				ID of user
	 * @return an array of code strings pairing each screen name with its id
	 * @exception AppException appException if an error occurs
	 */

	public static CodeString[] getPossibleScreens(ServerConnectionImpl serverCon, Integer userID) 
			throws AppException
	{
		Statement stmt = null;
		List screens = new ArrayList(VECTOR_SIZE_SCREENS);
		DBSession dbs	= null;

		try
		{
			dbs = serverCon.getNewDBSession();
			stmt = dbs.getConnection().createStatement();
			StringBuffer query = new StringBuffer(SELECT_USER_SCREENS);
			query.append(userID.toString());
			query.append(SCREENS_ORDER_CLAUSE);
			ResultSet rs = stmt.executeQuery(query.toString());
			while (rs.next())
				screens.add(new CodeString(rs.getString(MEANING_COLUMN), new Integer(rs.getInt(CODE_COLUMN))));
	        stmt.close();
	        stmt = null;
			CodeString[]	csArray = new CodeString[screens.size()];
			return (CodeString[])screens.toArray(csArray);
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

	static Class	userProfilesAgentClass;

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need not
	 * declare it.
	 */
	static Class classForName(String className)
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
}
// end UserProfilesAgent
