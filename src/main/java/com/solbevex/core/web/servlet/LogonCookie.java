/*
 * Reads and builds the saved-logon cookie, named by a caller prefix plus LOGININFO, whose value is
 * the version followed by the encrypted username and password, separated by "|". The constructor
 * parses an incoming cookie and records an error message for an old or malformed value. The
 * getters decrypt lazily and cache the plain values. makeCookie builds a new cookie with the
 * static maximum age, and encrypt and decrypt split long text into 16-character segments joined by
 * "&". The enable flag and the age are static and shared by all callers.
 */
package com.solbevex.core.web.servlet;

import com.solbevex.core.util.PasswordManager;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class LogonCookie {

    /**
     * Read and written only through the static accessors; nothing else in this class consults it.
     */
    protected static boolean isEnabled = true;
    // Caution: these cookies live for 180 days
    protected static int maxCookieAge = 60 * 60 * 24 * 180;

    public static final String COOKIE_VERSION = "4.5";
    public static final String ERROR_OLD_VERSION_DETECTED = "Saved logon information needs to be updated.  Please logon again.";
    public static final String ERROR_COOKIE_CORRUPTED = "Saved logon information has been corrupted.  Please logon again.";
    public static final String ERROR_INVALID_LOGON = "Saved logon information is incorrect.  Please logon again.";
    public static final String COOKIE_SUFFIX = "LOGININFO";
    protected static final String DELIMITER = "|";
    protected static final String DES_DELIMITER = "&";

    protected String name;
    protected String username = null;
    protected transient String decryptedUsername = null;
    protected String password = null;
    protected transient String decryptedPassword = null;
    protected String errorMessage = "";

    public static boolean isEnabled() {
        return isEnabled;
    }

    public static void setEnabled(boolean enable) {
        isEnabled = enable;
    }

    public static void setMaxCookieAge(int maxAge) {
        // Takes days and stores seconds, e.g. 30 gives 30 * 86400 = 2,592,000; int arithmetic
        // overflows above about 24,855 days.
        maxCookieAge = maxAge * 60 * 60 * 24;
    }

    public LogonCookie(HttpServletRequest req, String cookieNamePrefix) {
        this.name = cookieNamePrefix + COOKIE_SUFFIX;
        Cookie loginCookie = getLogonCookie(req, cookieNamePrefix);

        if (loginCookie != null) {
            // break the cookie value into its tokens
            StringTokenizer strTker = new StringTokenizer(loginCookie.getValue(), DELIMITER);
            try {
                // An old-version error is recorded only when more tokens follow the first; a lone
                // non-matching version token falls through with username still null. A matching
                // version with a username but no password token throws NoSuchElementException,
                // which is handled below.
                if (!strTker.nextToken().equals(COOKIE_VERSION) && strTker.hasMoreTokens()) {
                    errorMessage = ERROR_OLD_VERSION_DETECTED;
                    return;
                }
                if (strTker.hasMoreTokens()) {
                    username = strTker.nextToken();
                    password = strTker.nextToken();
                }
            } catch (NoSuchElementException e) {
                // this shouldn't happen but it's better to let them
                // reenter their info than allow them to get a server
                // exception.
                errorMessage = ERROR_COOKIE_CORRUPTED;
                username = null;
                password = null;
            }
        }
    }

    /**
     * Valid only means a username token was parsed; it is not checked against any account.
     */
    public boolean isValid() {
        return username != null;
    }

    public boolean hasErrorMessage() {
        return !errorMessage.equals("");
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getUsername() {
        try {
            // On failure, including a null username, a single space is returned and nothing is
            // cached, so each later call tries again.
            if (decryptedUsername == null) decryptedUsername = decrypt(username);
            return decryptedUsername;
        } catch (Exception e) {
            return " ";
        }
    }

    public String getPassword() {
        try {
            if (decryptedPassword == null) decryptedPassword = decrypt(password);
            return decryptedPassword;
        } catch (Exception e) {
            return " ";
        }
    }

    /**
     * Shows the stored encrypted tokens, never the decrypted values.
     */
    public String toString() {
        StringBuffer cookieValue = new StringBuffer(COOKIE_VERSION);
        if (username != null) {
            cookieValue.append(DELIMITER + username);
            cookieValue.append(DELIMITER + password);
        }
        return "NAME: " + name + " VALUE: " + cookieValue.toString();
    }

    // static methods to make new cookies

    public static Cookie makeCookie(String cookieNamePrefix, String un, String pwd) {
        String cookieName = cookieNamePrefix + COOKIE_SUFFIX;
        StringBuffer cookieValue = new StringBuffer(COOKIE_VERSION);
        // A null username gives a cookie that holds only the version, which the constructor then
        // parses as not valid.
        if (un != null) {
            cookieValue.append(DELIMITER + encrypt(un));
            cookieValue.append(DELIMITER + encrypt(pwd));
        }
        Cookie loginCookie = new Cookie(cookieName, cookieValue.toString());
        loginCookie.setMaxAge(maxCookieAge);
        return loginCookie;
    }

    private static final int ENCRYPTION_BLOCK_SIZE = 16;

    protected static String encrypt(String text) {
        // A 40-character text gives segments [0,16), [16,32) and [32,40), each encrypted and
        // joined as e1&e2&e3; text of 16 characters or fewer gives one token with no "&".
        if (text.length() <= ENCRYPTION_BLOCK_SIZE) return PasswordManager.encryptDES(text);
        StringBuffer encryptedText = new StringBuffer(100);
        encryptedText.append(PasswordManager.encryptDES(text.substring(0, ENCRYPTION_BLOCK_SIZE)));
        int beginIndex = ENCRYPTION_BLOCK_SIZE;
        int nextIndex = beginIndex + ENCRYPTION_BLOCK_SIZE;
        while (beginIndex < text.length()) {
            encryptedText.append(DES_DELIMITER);
            String segment = text.substring(beginIndex, Math.min(nextIndex, text.length()));
            encryptedText.append(PasswordManager.encryptDES(segment));
            beginIndex = nextIndex;
            nextIndex += ENCRYPTION_BLOCK_SIZE;
        }
        return encryptedText.toString();
    }

    protected static String decrypt(String text) {
        // Segments are decrypted in order and concatenated, then trimmed, so leading or trailing
        // spaces in the original text are lost.
        if (text.indexOf(DES_DELIMITER) == -1) return PasswordManager.decryptDES(text).trim();
        StringTokenizer strTker = new StringTokenizer(text, DES_DELIMITER);
        StringBuffer decryptedText = new StringBuffer(50);
        while (strTker.hasMoreTokens()) {
            decryptedText.append(PasswordManager.decryptDES(strTker.nextToken()));
        }
        return decryptedText.toString().trim();
    }

    public static Cookie getLogonCookie(HttpServletRequest req, String cookieNamePrefix) {
        String cookieName = cookieNamePrefix + COOKIE_SUFFIX;
        Cookie[] cookies = req.getCookies();
        if (cookies == null) return null;
        for (int i = 0; i < cookies.length; i++) {
            // The first cookie with the exact name wins, and any later duplicates are ignored.
            if (cookies[i].getName().equals(cookieName)) {
                return cookies[i];
            }
        }
        return null;
    }
}
