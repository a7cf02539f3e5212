/*
 * Builds, for two fixed screens, a map of the enabled validation components of each screen.
 * loadProfileForScreen queries knta_validation_profiles for one screen ID, keeps rows whose
 * enabled_flag is 'Y', and stores a ComponentProfilePacket holding each prompt under its component
 * name in a Hashtable that it sets on a ScreenProfilePacket. preloadValidationProfiles calls it
 * for the request screen and the package screen and keys the packets by screen ID. Each call opens
 * and releases its own DB session.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.ComponentProfilePacket;
import com.solbevex.core.packet.ScreenProfilePacket;
import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

/**
 * Loads the enabled validation profiles of each screen.
 *
 */
public class ValidationProfilesLoader extends BaseAgent
{

	protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

	protected static ScreenProfilePacket loadProfileForScreen(ServerConnectionImpl serverCon,
			    Integer screenID) throws AppException
	{
		// Statement object variable
		Statement stmt = null;

		DBSession dbs = null;
		String username = serverCon.getUsername();
		try
		{
			dbs = serverCon.getNewDBSession();
			ScreenProfilePacket spp = new ScreenProfilePacket();
			Hashtable componentProfiles = new Hashtable();
			String id;
			String prompt;
			Connection conn = dbs.getConnection();
			// - Execute the query
			stmt = conn.createStatement();

			StringBuffer sb = new StringBuffer();
			sb.append("select cvp.component_name, ");
			sb.append("       cvp.component_prompt ");
			sb.append("from   knta_validation_profiles cvp ");
			sb.append("where  cvp.screen_id = ");
			// The ID is appended as text; a null screenID yields the literal null in the query.
			sb.append(screenID);
			sb.append(" and   cvp.enabled_flag = 'Y'");

			String screenQuery = sb.toString();
			// The full query text is logged at DEBUG under the caller's username before it runs.
			logger.log(LogLevel.DEBUG, screenQuery, username);
			ResultSet rs = stmt.executeQuery(screenQuery);

			while (rs.next())
			{
				ComponentProfilePacket cpp = new ComponentProfilePacket();
				id = rs.getString(1);
				prompt = rs.getString(2);
				cpp.setPrompt(prompt);
				// Keyed by component name, so a repeated name keeps the last row's prompt;
				// Hashtable rejects a null name or prompt holder with a NullPointerException.
				componentProfiles.put(id, cpp);
			}
			spp.setComponentProfiles(componentProfiles);
			return spp;
		}
		catch (SQLException e)
		{
			throw new AppException(e);
		}
		finally
		{
			DBUtils.hardClose(stmt);
			serverCon.releaseDBSession(dbs);
		}
	}

	/**
	 * Loads the profiles of the request and package screens, keyed by screen ID.
	 *
	 *
	 */
	public static Hashtable preloadValidationProfiles(ServerConnectionImpl serverCon)
			    throws AppException
	{
		Hashtable screenHash = new Hashtable();
		// Each screen is loaded in a separate session; if the first load throws, nothing is
		// returned.
		screenHash.put(DBConstants.REQUEST_SCREEN_ID, loadProfileForScreen(serverCon,
				DBConstants.REQUEST_SCREEN_ID));
		screenHash.put(DBConstants.PKG_SCREEN_ID, loadProfileForScreen(serverCon,
				DBConstants.PKG_SCREEN_ID));

		return screenHash;
	}

}
