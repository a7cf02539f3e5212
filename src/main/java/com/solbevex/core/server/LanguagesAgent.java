/*
 * Reads the installed languages from knta_languages and caches them in two static structures: a
 * list of Locale objects and a table from locale string to NLS language code. The
 * ServerConnectionImpl overload borrows a session, hands its connection to the Connection overload
 * and returns the session to the server connection whether or not the load succeeds.
 * getNLSLangCode only has data after one of the loaders has read at least one row.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class LanguagesAgent extends BaseAgent {
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.fields");

	/**
	 * This list is shared across all callers and is never cleared. Each load appends only
	 * locales not already present, so calling it repeatedly does not produce duplicates.
	 */
	private static List locales = new Vector(0);

	private static final String GET_ALL_LOCALES = 
				"SELECT " +
				"iso_lang_code, iso_country_code," +
				"nls_lang_code " +
				"FROM knta_languages " +
				"WHERE  installed_language_flag = 'Y'";

	/**
	 * Keyed by Locale.toString(), so a row with language "en" and country "US" is stored under
	 * "en_US" and one with no country under "en". A later row with the same key overwrites the
	 * earlier code.
	 */
	private static Hashtable NLSLangCode = new Hashtable(5);

	public static List getSupportedLocales(ServerConnectionImpl serverCon)
		throws AppException {
		DBSession dbSession=null;
		Connection dbConnection=null;
		String username=serverCon.getUsername();
		try {
			dbSession = serverCon.getNewDBSession();
			dbConnection = dbSession.getConnection();
			// The Connection overload fills and returns the same static list, so this assignment
			// leaves the reference unchanged.
			locales = getSupportedLocales(dbConnection);
		} catch (Exception e) {
			logger.log(LogLevel.DEBUG, e,username);
			throw new AppException(e);
		} finally {
			// Guarantee cleanup!
			try {
				// Runs whether the load succeeded or not; any failure while releasing is
				// swallowed, so it cannot replace the AppException thrown above.
				serverCon.releaseDBSession(dbSession);
			} catch (Throwable ignored) {
			}
		}
    

		return locales;
	}

	/**
	 * Loads the installed locales and their NLS language codes.
	 */
	public static List getSupportedLocales(Connection dbConnection)
		throws AppException {
		Locale loc = null;
		String language, region;
		Statement stmt = null;
		try {
			stmt = dbConnection.createStatement();

			ResultSet rs = stmt.executeQuery(GET_ALL_LOCALES);

			while (rs.next()) {
				language = rs.getString(1);
				region = rs.getString(2);
				// A null country column yields a language-only locale.
				if (region == null)
					loc = new Locale(language);
				else
					loc = new Locale(language, region);

				if (!locales.contains(loc))
					locales.add(loc);
				// A null NLS code makes Hashtable.put throw NullPointerException, which is wrapped
				// as AppException below; rows read before it stay in both caches.
				NLSLangCode.put(loc.toString(), rs.getString(3));
			}

			rs.close();
			stmt.close();
			stmt = null;
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(stmt);
		}
		return locales;
	}

	public static Hashtable getNLSLangCode() throws AppException {
		// Empty until a loader has read at least one row, so calling this first fails with
		// LANGUAGES_NOT_SET.
		if (NLSLangCode.isEmpty())
			throw new AppException("KNTA_Messages", "LANGUAGES_NOT_SET");

		return (NLSLangCode);
	}
}
