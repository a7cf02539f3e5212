/*
 * Reads one user's regional settings row and layers server-wide text-direction properties onto it,
 * and saves settings through the KNTA_USER_REGIONAL_SETTINGS_TH.PROCESS_ROW database handler. Each
 * ServerConnectionImpl overload obtains a DB session, passes its Connection to the Connection
 * overload of the same name, and releases or rolls back the session afterwards. Reads run a plain
 * Statement built from a fixed select plus the user ID. Saves prepare the call from a
 * CallableStatementInfo, let the capsule bind its parameters, execute, and commit only when the
 * handler reports message type 0.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.DBUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Specific class extension of a BaseAgent for creating a custom object type of
 * <CODE>UserRegionalSettingsCapsule</CODE>.
 *
 *
 */
public class UserRegionalSettingsAgent extends BaseAgent
{

	/**
	 * Its name is also the logger name passed to LogManager when saveUserRegionalSettings looks up
	 * the caller's current logging level.
	 */
	public static Logger logger = LogManager
			.getLogger("com.solbevex.core.internationalization");

	/**
	 * SQL expression
	 */
	private static String SELECT_USER_REGIONAL_SETTINGS = new StringBuffer().append(
			DBUtils.buildSelect(UserRegionalSettingsCapsule.COL_INFO, true)).append(
			"FROM knta_user_regional_settings\n").append("WHERE user_id = ").toString();

	/**
	 * Column indexes.
	 */
	private final static int CODE_COLUMN = 1;
	private final static int MEANING_COLUMN = 2;

	/**
	 * This method restrieves UserRegionalSettings information of given user.
	 *
	 */
	public static UserRegionalSettingsCapsule getUserRegionalSettings(ServerConnectionImpl serverCon,
			    Integer userID) throws AppException
	{
		DBSession dbs = null;
		try
		{
			dbs = serverCon.getNewDBSession();
			UserRegionalSettingsCapsule ursc =
					getUserRegionalSettings(dbs.getConnection(), userID);
			return ursc;
		}
		catch (AppException ex)
		{
			// The AppException from the inner read is wrapped in a new AppException; the session
			// is still released in the finally block.
			throw new AppException(ex);
		}
		finally
		{
			// Runs on success and on failure, so the session obtained at the start of the try is
			// handed back whether or not the read succeeds.
			serverCon.releaseDBSession(dbs);
		}
	}

	// --------------------------------------------------------------------

	/**
	 * This method restrieves UserRegionalSettings information of given user.
	 *
	 */
	public static UserRegionalSettingsCapsule getUserRegionalSettings(Connection dbConnection,
			    Integer userID) throws AppException
	{

		Statement stmt = null;
		try
		{
			stmt = dbConnection.createStatement();
			// The shared select ends in "WHERE user_id = ", so the user ID text completes the
			// clause; a null userID fails here with a NullPointerException from toString.
			String query =
					new StringBuffer().append(SELECT_USER_REGIONAL_SETTINGS).append(
							userID.toString()).toString();

			// execute the query
			ResultSet rs = stmt.executeQuery(query);
			UserRegionalSettingsCapsule ursc = null;
			// Only the first row is read; when the user has no row, AppException is thrown with
			// the NO_USER_REGIONAL_SETTINGS message key.
			if (rs.next())
			{
				ursc = new UserRegionalSettingsCapsule(rs);
			}
			else
			{
				throw new AppException("KNTA_Messages", "NO_USER_REGIONAL_SETTINGS");
			}
			// Closed on the success path before the property lookups; the hardClose in the finally
			// block covers the paths that throw earlier.
			stmt.close();
			stmt = null;
			String layoutDirection = ServerConfigAgent.getServerProperty("I18N_LAYOUT_DIRECTION");
			// Directions fall back in a chain: an empty or null section direction takes the layout
			// direction, and an empty or null caret direction takes the section direction.
			// Example: layout "RTL", section "", caret null gives "RTL" for all three. The layout
			// direction has no fallback.
			String sectionDirection =
					ServerConfigAgent.getServerProperty("I18N_SECTION_DIRECTION");
			if (sectionDirection == null || "".equals(sectionDirection))
			{
				sectionDirection = layoutDirection;
			}
			String caretDirection = ServerConfigAgent.getServerProperty("I18N_CARET_DIRECTION");
			if (caretDirection == null || "".equals(caretDirection))
			{
				caretDirection = sectionDirection;
			}
			ursc.setLayoutDirection(layoutDirection);
			ursc.setSectionDirection(sectionDirection);
			ursc.setCaretDirection(caretDirection);
			return ursc;
		}
		catch (SQLException ex)
		{
			// Only SQLException is caught and wrapped; the AppException thrown for a missing row
			// passes straight out.
			throw new AppException(ex);
		}
		finally
		{
			DBUtils.hardClose(stmt);
		}
	}

	// --------------------------------------------------------------------

	/**
	 * This method does the work of saving the UserInternationalization Information.
	 *
	 */
	public static EntityReturnPacket saveUserRegionalSettings(ServerConnectionImpl serverCon,
			    UserRegionalSettingsCapsule ursc) throws AppException
	{
		DBSession dbSession = null;
		try
		{
			// The session comes from getDBSession(ursc), not getNewDBSession, which the cleanup in
			// the finally block depends on.
			dbSession = serverCon.getDBSession(ursc); // secures lock
			Connection dbCon = dbSession.getConnection();

			// The level is resolved per user, class and logger name and is passed to the handler
			// as its DB log level.
			LogLevel logLevel =
					LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
							UserRegionalSettingsAgent.class, logger.getName());

			CallableStatementInfo csi =
					serverCon.getCallableStatementInfo("KNTA_USER_REGIONAL_SETTINGS_TH.PROCESS_ROW");
			EntityReturnPacket erp =
					saveUserRegionalSettings(dbCon, ursc, logLevel.getDBLogLevel(), csi);

			// On success the session is released and the variable nulled, so the finally block
			// skips its failure handling.
			serverCon.releaseDBSession(dbSession); // release lock
			dbSession = null;
			return erp;
		}
		catch (AppException ex)
		{
			throw ex;
		}
		finally
		{
			// Reached with a non-null session only when something failed: an update rolls back to
			// the lock point, while a new record's session is released.
			if (dbSession != null)
			{
				if (ursc.isUpdate())
				{
					dbSession.rollbackToLockPoint();
				}
				else
				{
					serverCon.releaseDBSession(dbSession);
				}

			}
		}
	}

	// --------------------------------------------------------------------

	/**
	 * This method does the work of saving the UserInternationalization Information.
	 *
	 */
	public static EntityReturnPacket saveUserRegionalSettings(Connection dbCon,
			    UserRegionalSettingsCapsule ursc, int debugLevel, CallableStatementInfo csi)
			    throws AppException
	{
		boolean locked = false;
		CallableStatement cs = null;
		try
		{
			// prepare, register, and run callable statement handler

			cs = dbCon.prepareCall(csi.call);
			csi.registerOutParameters(cs);
			// The capsule binds its own input values and the debug level onto the prepared call,
			// after out parameters are registered.
			ursc.setCallableStatement(csi, cs, debugLevel);
			cs.execute();

			CallableStatementResults csr = csi.getCallableStatementResults(cs);
			// A non-zero O_MESSAGE_TYPE from the handler becomes an AppException built from the
			// results, thrown before the commit.
			if (csr.getInt("O_MESSAGE_TYPE") != 0)
			{
				throw new AppException(csr);
			}

			// Committed on the caller's connection only after the handler reported message type 0.
			dbCon.commit();
			cs.close();
			cs = null;
			// The returned packet pairs the capsule's save event with the handler results, read
			// through the P_USER_REGIONAL_SETTINGS_ID out parameter.
			return new EntityReturnPacket(ursc.getSaveEvent(), csr, "P_USER_REGIONAL_SETTINGS_ID");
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
		}
	}

	// --------------------------------------------------------------------

	private static class RegionalSettingsPreparer implements
			    CallableStatementPreparer
	{
		/**
		 * Capsule whose setCallableStatement does the binding when prepare is called.
		 */
		UserRegionalSettingsCapsule ursCap;

		public RegionalSettingsPreparer(UserRegionalSettingsCapsule ursCap)
		{
			this.ursCap = ursCap;
		}

		/**
		 * Adapts the capsule to CallableStatementPreparer by forwarding the statement info,
		 * statement and debug level unchanged.
		 */
		public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
				    throws SQLException, AppException
		{
			ursCap.setCallableStatement(csi, cs, userDebug);
		}
	}
}
