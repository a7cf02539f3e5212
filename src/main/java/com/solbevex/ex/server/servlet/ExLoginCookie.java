package com.solbevex.ex.server.servlet;

import com.solbevex.core.util.PasswordManager;
import com.solbevex.ex.util.ExpressUtils;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/** This class is a wrapper for the cookie used to autologon users.
 * The cookie value has the following form:<br>
 * <code>VERSION|USERNAME|PASSWORD</code><br>
 * where USERNAME is the login name and PASSWORD is the encrypted password.
 * If there is no user/password then only the version appears. */
public class ExLoginCookie {

	public static boolean IS_ENABLED;

	/**
	 * Stays 0 until assigned, and a max age of 0 makes both toCookie and makeCookie produce
	 * cookies the browser deletes.
	 */
	public static int SERVER_SET_MAX_AGE;

	public final static String COOKIE_TOGGLE = "ENABLE_LOGIN_COOKIE";

	public final static String TOGGLE_ON = "on";

	public final static String COOKIE_VERSION = "3.0";

	public final static String ERROR_OLD_VERSION_DETECTED = "cookiemessage = oldCookieVersion;";

	public final static String ERROR_COOKIE_CORRUPTED = "cookiemessage = cookieCorrupted;";

	public final static String ERROR_INVALID_LOGIN = "cookiemessage = invalidCookieLogin;";

	public final static String COOKIE_SUFFIX = "LOGININFO";

	protected static final String DELIMITER = "|";

	protected String name;

	protected String username = null;

	protected String password = null;

	protected String errorMessage = "";

	public ExLoginCookie(HttpServletRequest req) {
		// The same name formula is used in makeCookie and getLoginCookie; all three must agree.
		name = ExpressUtils.getServletHandle(req) + COOKIE_SUFFIX;

		// Find the cookie
		Cookie cookie = getLoginCookie(req);

		// If its not there, just return
		if (cookie == null) {
			return;
		}

		StringTokenizer strTker = new StringTokenizer(cookie.getValue(), DELIMITER);

		try {

			// Get the version
			String version = strTker.nextToken();

			// If its not the same version that we like, then bail
			if (!version.equals(COOKIE_VERSION) && strTker.hasMoreTokens()) {
				errorMessage = ERROR_OLD_VERSION_DETECTED;

				return;
			}

			// If the cookie contains no real data, just return it
			if (strTker.hasMoreTokens()) {
				// StringTokenizer skips empty tokens, so "3.0||p" reads "p" as the username and
				// then runs out at the password.
				username = strTker.nextToken();
				password = strTker.nextToken();
			}

		} catch (NoSuchElementException nsee) {
			errorMessage = ERROR_COOKIE_CORRUPTED;
			// The username may already be set when the password token is missing, so both are
			// cleared to keep isEnabled false.
			username = null;
			password = null;
		}

	}

	/** Returns true if the cookie contains a un and pwd. */
	public boolean isEnabled() {
		return username != null;
	}

	public boolean hasErrorMessage() {
		return !errorMessage.equals("");
	}

	/** Returns the error message of the cookie. Note: Will return the empty string
	 * if we have no error message. */
	public String getErrorMessage() {
		return errorMessage;
	}

	// Return the username
	public String getUsername() {
		return username;
	}

	// Return the password
	public String getPassword() {
		try {
			// Any exception from decryption is swallowed and a single space is returned, so this
			// never returns null.
			return PasswordManager.decryptDES(password);
		} catch (Exception e) {
		}

		return " ";
	}

	/** Erases the contents of the underlying cookie, if any. */
	public void reset() {
		username = null;
		password = null;
	}

	/** Serialize this cookie. */
	public Cookie toCookie() {
		// The password is written exactly as it was read, without re-encrypting. Neither field may
		// contain '|'.
		StringBuffer cookieValue = new StringBuffer(COOKIE_VERSION);

		// If we have a username and password
		if (username != null) {
			// Add the username
			cookieValue.append(DELIMITER + username);

			// Add the password
			cookieValue.append(DELIMITER + password);

		}

		// Make and set the cookie
		Cookie cookie = new Cookie(name, cookieValue.toString());

		// If we have no username, then we want to make sure
		// we kill the cookie... a cheap way to properly destroy a cookie
		// is to set its age to zero.
		//
		if (username == null) {
			cookie.setMaxAge(0);
		} else {
			cookie.setMaxAge(SERVER_SET_MAX_AGE);
		}

		return cookie;
	}

	// Mainly for debugging.
	public String toString() {
		// The result includes the stored password token.
		return "NAME: " + name + " VALUE: " + toCookie().getValue();
	}

	/** Use this as a way to make a user/password cookie without
	 * specifying a whole lot of garbage. */
	public static Cookie makeCookie(HttpServletRequest req, String un, String pwd) {
		// Takes a plain password and encrypts it, unlike toCookie.
		String name = ExpressUtils.getServletHandle(req) + COOKIE_SUFFIX;

		StringBuffer cookieValue = new StringBuffer(COOKIE_VERSION);

		// Add the username.
		cookieValue.append(DELIMITER + un);

		// Add the password.
		cookieValue.append(DELIMITER + PasswordManager.encryptDES(pwd));

		Cookie cookie = new Cookie(name, cookieValue.toString());

		cookie.setMaxAge(SERVER_SET_MAX_AGE);

		return cookie;
	}

	/**
	 * Returns the first cookie whose name matches exactly, or null.
	 */
	public static Cookie getLoginCookie(HttpServletRequest req) {
		// Figure out the name
		String name = ExpressUtils.getServletHandle(req) + COOKIE_SUFFIX;

		// Look thru the cookies
		Cookie[] cookies = req.getCookies();

		// The request may carry no cookies at all
		if (cookies == null) {
			return null;
		}

		// For each cookie
		for (int i = 0; i < cookies.length; ++i) {
			// If it's the cookie we want
			if (cookies[i].getName().equals(name)) {
				return cookies[i];
			}
		}

		// Not found = return null
		return null;
	}

}
