package com.solbevex.sc.security.auth;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * Single sign-on behind a SiteMinder web agent: the agent has authenticated the user before the
 * request reaches the server and names the user in the SM_USER request header. The agent owns the
 * session, so the server neither logs the user out nor sends it to its own logon page.
 */
public class SiteMinderSingleSignOn implements SingleSignOn {

    protected static Logger logger = LogManager.getLogger("com.solbevex.sc.authentication");

    /** Request header in which the SiteMinder agent passes the authenticated user. */
    public static final String SM_USER_HEADER = "SM_USER";

    public boolean init() {
        return true;
    }

    /**
     * @param dataSource the HttpServletRequest of the logon
     * @return the signed-on user, or null when the request carries no SiteMinder user
     */
    public Subject signedOn(Object dataSource, Hashtable userInfo) throws AppException {
        // The data source must be an HttpServletRequest; any other object makes this cast throw
        // ClassCastException.
        HttpServletRequest request = (HttpServletRequest) dataSource;
        String userName = request.getHeader(SM_USER_HEADER);
        logger.log(LogLevel.DEBUG, "SiteMinder user: " + userName);
        // A missing or whitespace-only SM_USER header means no SiteMinder sign-on, and userInfo is
        // then left unchanged.
        if (userName == null || userName.trim().length() == 0)
            return null;
        userName = userName.trim();
        // userInfo must not be null. The stored name is the trimmed one, so a header of " abc "
        // gives "abc".
        userInfo.put(GenericSingleSignOn.USERNAME, userName);
        // This instance is stored under SINGLE_SIGN_ON next to the user name, so both come from
        // the same header.
        userInfo.put(SINGLE_SIGN_ON, this);
        return new Subject(userName);
    }

    public boolean needReverification() {
        return false;
    }

    public boolean canLogoutUser() {
        return false;
    }

    public boolean canRedirectToLogon() {
        return false;
    }
}
