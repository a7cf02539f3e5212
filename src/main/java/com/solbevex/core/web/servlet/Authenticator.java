/*
 * Logs web users on and off. logon picks one credential source per request, in order a KEYID/KEY
 * pair, a configured single sign-on, a saved logon cookie, or the USERNAME/PASSWORD parameters,
 * and exchanges it for a LogonPacket through the ControlFilter. The packet's user, key, plugin,
 * regional settings and a UserInfoPacket are then stored in the HTTP session through SessionData.
 * The request is marked with LOGON_STATUS so checkLogonRequired answers false for the rest of that
 * request. logoff clears the saved cookie, closes the server connection and invalidates the
 * session, and getInstance returns one shared instance that holds only static fields.
 */
package com.solbevex.core.web.servlet;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.LogonAgent;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.ServerVersion;
import com.solbevex.core.server.UserRegionalSettingsAgent;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.MenuStateController;
import com.solbevex.core.web.filter.ControlFilter;
import com.solbevex.core.web.util.NavigationPath;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebURLHelper;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.security.auth.LoginContext;
import com.solbevex.sc.security.auth.SingleSignOn;
import com.solbevex.sc.security.auth.SiteMinderSingleSignOn;
import com.solbevex.sc.security.auth.Subject;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Authenticator {

    /**
     * Request attribute name and value that logon sets at its end; checkLogonRequired reads them
     * so a request that has just logged on is not sent to logon again.
     */
    protected static final String LOGON_STATUS = "LOGON_STATUS";
    protected static final String LOGON_DONE   = "LOGON_DONE";

    private static final long ONE_DAY_MILISECONDS = 1000 * 24 * 60 * 60; // 24 * 60 * 60 * 1000 miliseconds

    // singleton instance
    protected static final Authenticator singletonInstance = new Authenticator();

    protected static Logger logger = LogManager.getLogger("com.solbevex.sc.authentication");

    /**
     * Builds the session's UserInfoPacket from the server's User record, using an empty code and
     * meaning pair when the user has no company. With expireCheck true and authentication mode ITG
     * in any letter case, the password is flagged expired once the current time reaches the
     * expiration timestamp.
     */
    protected UserInfoPacket getUserInfoPacket(String username,
                                               String remoteIP,
                                               AccessKey userKey,
                                               User user,
                                               boolean expireCheck) {
        CodeString userCompanyCS = user.getCompany();
        if (userCompanyCS == null)
            userCompanyCS = new CodeString("", "");
        UserInfoPacket userInfo = new UserInfoPacket(user.getFullName(),
                                                     username,
                                                     user.getUserId(),
                                                     remoteIP,
                                                     userKey,
                                                     userCompanyCS.getMeaning()
                                                                  .toString(),
                                                     userCompanyCS.getCodeAsString());
        // FULLNAME is rebuilt from the separate name parts: first "Ana" and last "Lee" give "Ana
        // Lee", a first name alone gives "Ana " with a trailing space, and both null give an empty
        // string.
        String first = user.getFirstName();
        String last = user.getLastName();
        StringBuffer fullName = new StringBuffer();
        if (first != null) {
            fullName.append(first);
            fullName.append(" ");
        }
        if (last != null)
            fullName.append(last);
        userInfo.setParameter("FULLNAME", fullName.toString());

        String authMode = user.getAuthenticationMode();
        userInfo.setAuthenticationMode(authMode);

        Timestamp exp_date = user.getPasswordExpirationDate();
		/*
		 * If the authentication mode is ITG and the password expiration date
		 * is set and has been reached, flag the password as expired
		 */

        if (expireCheck && exp_date != null && authMode != null
            && authMode.equalsIgnoreCase("ITG")) {
            long expTime = exp_date.getTime();
            long currTime = (new Date()).getTime();
            // Equal times count as expired, since the test is >=.
            if (currTime >= expTime)
                userInfo.setPasswordExpired(true);
        }
        return userInfo;
    }

    /**
     * Decides whether a request must go through logon. It answers true when forced by
     * forceLogonRequired=true, when there is no session or no LogonPacket in it, when a logon page
     * posts a USERNAME, or when KEYID differs from the session's current key id. A request already
     * marked LOGON_DONE, one without KEYID, or one whose KEYID matches answers false. The checks
     * run in this order, so a forced logon wins even on a request already marked done.
     */
    public boolean checkLogonRequired(HttpServletRequest request) {
    	boolean doLogon =
    		request.getParameter("forceLogonRequired") != null &&
    		"true".equals(request.getParameter("forceLogonRequired"));

    	if (doLogon) {
    		logger.log(LogLevel.DEBUG, "checkLogonRequired: true (forced)");
    		return true;
    	}

        // getSession(false) is used so that merely checking never creates a session.
        HttpSession session = request.getSession(false);
        if (session == null) {
            logger.log(LogLevel.DEBUG, "checkLogonRequired: true");
            return true; // logon required because there is no session
        }
        LogonPacket logonPacket = SessionData.getLogonPacket(session);
        if (logonPacket == null) {
            logger.log(LogLevel.DEBUG, "checkLogonRequired: true");
            return true; // logon required because never logged on
        }
        if (LOGON_DONE.equals(request.getAttribute(LOGON_STATUS))) {
            logger.log(LogLevel.DEBUG, "checkLogonRequired: false");
            return false; // already done the logon now
        }

        String username = request.getParameter("USERNAME");
        if (username != null) {
            if ("LOGON_PAGE".equals(request.getParameter("PAGE_TYPE"))) {
                logger.log(LogLevel.DEBUG, "checkLogonRequired: true");
                return true;
            }
        }

        String keyid = request.getParameter("KEYID");
        if (keyid == null) {
            // not a servlet request that developers use to call application
            // functions
            logger.log(LogLevel.DEBUG, "checkLogonRequired: false");
            return false;
        }
        if (keyid.equals(SessionData.getCurrentKeyID(session))) {
            logger.log(LogLevel.DEBUG, "checkLogonRequired: false");
            return false;
        }
        logger.log(LogLevel.DEBUG, "checkLogonRequired: true");
        return true;
    }

    /**
     * Returns the part of the request URI in front of the servlet path, used as the path of the
     * cookies set here. For URI "/app/servlet/Logon" with servlet path "/servlet/Logon" the index
     * is 4 and the result is "/app". When the servlet path is not found the whole URI is returned,
     * and an empty servlet path gives index 0 and an empty result.
     */
    public String getCookiePath(HttpServletRequest request) {
        String requestURI = request.getRequestURI();
        int pathInfoStartIndex = requestURI.indexOf(request.getServletPath());
        pathInfoStartIndex = (pathInfoStartIndex == -1) ? requestURI.length() : pathInfoStartIndex;
        return requestURI.substring(0, pathInfoStartIndex);
    }

    /**
     * get user name and password from request parameters and call
     * logon(HttpServletRequest, HttpServletResponse, ControlFilter, String, String,
     * false)
     */
    public void logon(HttpServletRequest request,
                      HttpServletResponse response,
                      ControlFilter filter) throws AuthenticationException, RemoteException, AppException {
        String username = request.getParameter("USERNAME");
        String password = request.getParameter("PASSWORD");
        logon(request, response, filter, username, password, false);
    }

    /**
     * this logon method takes all the parameters that are needed for logging on
     * a user if the logon info is available from cookie or session, the values
     * passed in method argument will be ignored LogonAgent uses a key pair for
     * user authentication in Single Sign On case, the parameters carry user
     * information, and request object provides an access key for the user
     */
    public void logon(HttpServletRequest request,
                      HttpServletResponse response,
                      ControlFilter filter,
                      String username,
                      String password,
                      boolean fromMSP) throws AuthenticationException, RemoteException, AppException {

        // Only the text after the last newline of KEYID and KEY is kept: "a\nb\n42" becomes "42",
        // and a value with no newline is kept whole because lastIndexOf gives -1 and the substring
        // starts at 0.
        String keyid = request.getParameter("KEYID");
        if (keyid != null)
            keyid = keyid.substring(keyid.lastIndexOf("\n") + 1);
        String key = request.getParameter("KEY");
        if (key != null)
            key = key.substring(key.lastIndexOf("\n") + 1);
        // prevUser and prevPass hold the credentials remembered in the session by an earlier
        // logon; they drive both the early returns for a repeated logon and the decision whether
        // the session now belongs to a different user.
        String prevUser = null;
        String prevPass = null;
        String cookiePath = null;
        LogonPacket logonPacket = null;
        HttpSession session = request.getSession(false);

        // usedCookie makes the session remember the cookie prefix and path for logoff, and
        // expireCheck is turned off for key logons. sameSession decides whether the session gets a
        // connection cleanup listener and remembered credentials, and createNewLogonCookie allows
        // a saved logon cookie only for credentials typed into the request.
        boolean usedCookie = false;
        boolean expireCheck = true;
        boolean sameSession = true;
        boolean createNewLogonCookie = false;
        SingleSignOn singleSignOn = ServerConfigAgent.getSingleSignOn();
        // A non-empty REPORT_JSP parameter lets a key logon go ahead even from a page marked
        // LOGON_PAGE.
        boolean reportSubmission = request.getParameter("REPORT_JSP") != null
            && !request.getParameter("REPORT_JSP").equals("");
        logger.log(LogLevel.DEBUG,
                   "logon: is report submission = " + reportSubmission);
        if (session != null) {
            prevUser = SessionData.getLogonPageRefreshCheckUsername(session);
            logger.log(LogLevel.DEBUG,
                       "logon: checking old session user = " + prevUser);
            prevPass = SessionData.getLogonPageRefreshCheckPassword(session);
        }
        // Key logon is tried first, so a request carrying both KEYID and KEY never reaches single
        // sign-on, cookie or password logon unless it is a logon page that is not a report
        // submission.
        if (keyid != null
            && key != null
            && (reportSubmission || !"LOGON_PAGE".equals(request.getParameter("PAGE_TYPE")))) {
            logger.log(LogLevel.DEBUG, "logon: logon by keyid:key");
            logonPacket = filter.getLogonPacket(keyid,
                                                null,
                                                key,
                                                prevUser,
                                                request.getRemoteAddr());
            expireCheck = false;
            // When the filter returns no packet and the session already has a remembered user, the
            // new key id is recorded on the session and the existing logon is kept without running
            // the session setup below.
            if (logonPacket == null && prevUser != null) {
                SessionData.setCurrentKeyID(session, keyid);
                logger.log(LogLevel.DEBUG,
                           "logon: same user using new key; done");
                return;
            }
        } else if (singleSignOn != null) {
            Hashtable userSSOInfo = new Hashtable();
            Subject subject = singleSignOn.signedOn(request, userSSOInfo);
            if (subject == null) {
                throw new AuthenticationException(
                                                  "Saved logon information is incorrect.  Please logon again.");
            }
            logonPacket = filter.getLogonPacket(subject.getName(),
                                                null,
                                                null,
                                                null,
                                                request.getRemoteAddr(),
                                                userSSOInfo);
        } else if (username == null || password == null) {
            // missing logon info
            if (!LogonCookie.isEnabled()) {
                // Without credentials in the request and with saved logon cookies disabled, the
                // request fails with the INVALID_SESSION message.
                throw new AuthenticationException(ResourceUtil.getMessage("KNTA_Messages",
                                                                          "INVALID_SESSION").toString());
            }
            LogonCookie cookie = new LogonCookie(request,
                                                 SessionData.getURLHelper(session)
                                                            .getBaseURL()
                                                            .replace(':', 'C')
                                                            .replace('/',
                                                                     'S'));
            if (!cookie.isValid()) {
                // the cookie carries its own error message
                if (cookie.hasErrorMessage()) {
                    // we need to set this attribute, so that logon page still
                    // shows logon box checked
                    request.setAttribute("SAVE_LOGON_BOX_CHECKED", "true");
                    throw new AuthenticationException(cookie.getErrorMessage());
                }
                // requests from the ITG dashboard page get an empty error message
                if ("/itg/dashboard/app/portal/PageView.jsp".equals(request.getRequestURI())) {
                    throw new AuthenticationException("");
                }
                throw new AuthenticationException(ResourceUtil.getMessage("KNTA_Messages",
                                                                          "INVALID_SESSION").toString());
            }
            try {
                username = cookie.getUsername();
                password = cookie.getPassword();
                // A cookie holding the credentials already remembered in the session means the
                // user is still logged on, so nothing more is done; this username test is
                // case-sensitive, unlike the one for request parameters.
                if (prevUser != null && prevPass != null
                    && prevUser.equals(username) && prevPass.equals(password))
                    return;
                // The password is encrypted by PasswordManager before it goes to the filter, and
                // an AuthenticationException from the filter is replaced by a generic saved-logon
                // message.
                logonPacket = filter.getLogonPacket(cookie.getUsername(),
                                                    PasswordManager.encrypt(cookie.getPassword()),
                                                    null,
                                                    null,
                                                    request.getRemoteAddr());
                cookiePath = getCookiePath(request);
                usedCookie = true;
            } catch (AuthenticationException e) {
                // we need to set this attribute, so that logon page still
                // shows logon box checked
                request.setAttribute("SAVE_LOGON_BOX_CHECKED", "true");
                throw new AuthenticationException("Saved logon information is incorrect.  Please logon again.");
            }
            Cookie verCookie = new Cookie("KNTA_VERSION",
                                          ServerVersion.getVersionForCookie());
            // Cookie.setMaxAge takes seconds, so 86400000 keeps the version cookie for 1000 days;
            // it is set on cookie and password logons only, not on key or single sign-on logons.
            verCookie.setMaxAge(86400000);
            verCookie.setPath(getCookiePath(request));
            response.addCookie(verCookie);
        } else {
            // got logon info from request
            if (prevUser != null && prevPass != null
                && prevUser.equalsIgnoreCase(username)
                && prevPass.equals(password))
                return;
            /*
             * Web Session Key Verification: Only if ENABLE_WEBSESSION_KEY
             * property is set and our call here is not coming through MSP
             * component.
             */
            if (!fromMSP
                && Server.getBooleanServerProperty("ENABLE_WEBSESSION_KEY",
                                                   true)) {
                // Unless fromMSP is true or the property is off, the web session key must be
                // present, non-blank and accepted by LogonAgent.useWebSessionKey for this client
                // address, or the logon is refused. A value that does not parse as a long makes
                // the Long constructor throw NumberFormatException.
                String webSessionKey = request.getParameter("WebSessionKey");
                if (null == webSessionKey || "".equals(webSessionKey.trim())) {
                    throw new AuthenticationException(ResourceUtil.getValue("KNTA_Resources",
                                                                            "WEB_SESSION_KEY_MISSING.TXT"));
                }
                if (!LogonAgent.useWebSessionKey(new Long(webSessionKey),
                                                 request.getRemoteAddr())) {
                    throw new AuthenticationException(ResourceUtil.getValue("KNTA_Resources",
                                                                            "WEB_SESSION_KEY_EXPIRED.TXT"));
                }
            }
            // Web Session Key Verification Ends here

            createNewLogonCookie = true;
            logonPacket = filter.getLogonPacket(username,
                                                PasswordManager.encrypt(password),
                                                null,
                                                null,
                                                request.getRemoteAddr());
            Cookie verCookie = new Cookie("KNTA_VERSION",
                                          ServerVersion.getVersionForCookie());
            verCookie.setMaxAge(86400000);
            verCookie.setPath(getCookiePath(request));
            response.addCookie(verCookie);
        }

        // different user logged on, clear session
        if (session != null
            && (prevUser == null || !prevUser.equals(username))) {
            // The old server connection's web side is closed and the session invalidated whenever
            // the remembered user is missing or differs, case-sensitively, from this logon's
            // username; for key and single sign-on logons that username is the method argument,
            // which may be null.
            try {
                ServerConnectionImpl oldServerCon = SessionData.getServerConnection(session);
                if (oldServerCon != null) {
                    oldServerCon.closeWebSide();
                }
                SessionData.invalidate(session);
            } catch (IllegalStateException ise) {
                // session was already gone
                // ignore
            }
            logger.log(LogLevel.DEBUG,
                       "logon: sameSession = false (session != null, but different user)");
            sameSession = false;
        }
        if (session == null) {
            logger.log(LogLevel.DEBUG,
                       "logon: sameSession = false (session == null)");
            sameSession = false;
        }

        // getSession() returns the live session or creates a new one, which is what replaces a
        // session just invalidated above; a WebURLHelper is added only if the session lacks one.
        session = request.getSession();
        if (SessionData.getURLHelperNonDestructive(session) == null) {
            SessionData.setURLHelper(session, new WebURLHelper(request));
        }

        // A saved logon cookie is written only for credentials typed into the request, with
        // SAVE_LOGON=on and cookies enabled, and makeCookie receives the plain password argument
        // rather than the encrypted form sent to the filter.
        if (createNewLogonCookie && LogonCookie.isEnabled()) {
            if ("on".equals(request.getParameter("SAVE_LOGON"))) {
                Cookie cookie = LogonCookie.makeCookie(SessionData.getURLHelper(session)
                                                                  .getBaseURL()
                                                                  .replace(':',
                                                                           'C')
                                                                  .replace('/',
                                                                           'S'),
                                                       username,
                                                       password);
                cookiePath = getCookiePath(request);
                cookie.setPath(cookiePath);
                response.addCookie(cookie);
                usedCookie = true;
            }
        }
        // Recording KEYID lets checkLogonRequired skip logon for later requests carrying the same
        // key id.
        if (keyid != null)
            SessionData.setCurrentKeyID(session, keyid);
        if (singleSignOn != null
            && singleSignOn instanceof SiteMinderSingleSignOn) {
            session.setAttribute("SINGLE_SIGNON", "SITEDMINDER");
        }

        // From here on username is the name in the server's user record, so that spelling is what
        // the session remembers.
        username = logonPacket.getUser().getUserName();

        logger.log(LogLevel.DEBUG, "logon: username = " + username);

        // The Base plugin's connection is given the packet's user key; the same plugin is stored
        // in the session below.
        RemoteBasePlugin plugin = (RemoteBasePlugin) logonPacket.getPluginByName("Base");
        ((ServerConnectionImpl) plugin.getServerConnection()).setUserKey(logonPacket.getUserKey());
        DateFormatter.setDatePatterns(logonPacket.getDatePatterns());
        // Regional settings are validated against the browser locale and the installation locale,
        // stored in the session, saved through UserRegionalSettingsAgent, and the session copy is
        // later handed to the packet's connection.
        logonPacket.getUserRegionalSettingsCapsule()
                   .validateRegionalSettingsCapsule(request.getLocale(),
                                                    logonPacket.getInstallationLocale());
        SessionData.setUserRegionalSettingsCapsule(session,
                                                   logonPacket.getUserRegionalSettingsCapsule());
        UserRegionalSettingsCapsule ursc = logonPacket.getUserRegionalSettingsCapsule();
        UserRegionalSettingsAgent.saveUserRegionalSettings((ServerConnectionImpl) logonPacket.getServerConnection(),
                                                           ursc);

        // expireCheck is false for key logons, so only cookie, single sign-on and password logons
        // can mark the password expired.
        UserInfoPacket uip = getUserInfoPacket(username,
                                               request.getRemoteAddr(),
                                               logonPacket.getUserKey(),
                                               logonPacket.getUser(),
                                               expireCheck);
        // PREV_LOGON_TIME is added only when the server reports a previous logon.
        if (logonPacket.getPreviousLogonTime() != null)
            uip.setParameter("PREV_LOGON_TIME",
                             logonPacket.getPreviousLogonTime());
        SessionData.setUserInfoPacket(session, uip);
        logonPacket.getServerConnection()
                   .setUserRegionalSettingsCapsule(SessionData.getUserRegionalSettingsCapsule(session));
        SessionData.setAccessKey(session, logonPacket.getUserKey());
        SessionData.setRemoteBasePlugin(session, plugin);
        SessionData.setLogonPacket(session, logonPacket);

        // Only a new or replaced session gets a connection cleanup listener and remembered
        // credentials, which prevUser and prevPass read on the next logon. For cookie logons the
        // password is the cookie's value, while for key and single sign-on logons it is the method
        // argument.
        if (!sameSession) {
            logger.log(LogLevel.DEBUG,
                       "logon: setting username & password in session");
            RemoteServerConnection sc = logonPacket.getServerConnection();
            SessionData.setServerConnectionCleanupListener(session, sc);
            if (username != null) {
                SessionData.setLogonPageRefreshCheckUsername(session,
                                                             username);
            }
            if (password != null) {
                SessionData.setLogonPageRefreshCheckPassword(session,
                                                             password);
            }
        }
        // The cookie prefix is stored as the raw base URL; logoff applies the same character
        // replacement before overwriting the cookie.
        if (usedCookie) {
            SessionData.setCookieNamePrefix(session,
                                            SessionData.getURLHelper(session)
                                                       .getBaseURL());
            SessionData.setCookiePath(session, cookiePath);
        }

        // Each logon starts with an empty NavigationPath, and LOGON_DONE marks the request for
        // checkLogonRequired.
        SessionData.setNavigationPath(session, new NavigationPath());
        request.setAttribute(LOGON_STATUS, LOGON_DONE);

    }

    /**
     * Ends the user's web session: a saved logon cookie is overwritten when the session recorded
     * one, menu state is saved if KNTA_MENU_STATE_CHANGED is Y, the server connection is closed
     * and any login module logged out, and the session is invalidated. Without a session nothing
     * is done.
     */
    public void logoff(HttpServletRequest request,
                       HttpServletResponse response) {

        logger.log(LogLevel.DEBUG, "logoff");

        HttpSession session = request.getSession(false);
        if (session == null)
            return;
        String cookieNamePrefix = SessionData.getCookieNamePrefix(session);
        if (cookieNamePrefix != null) {
            // overwrite the saved logon cookie with an empty one
            Cookie cookie = LogonCookie.makeCookie(cookieNamePrefix.replace(':',
                                                                            'C')
                                                                   .replace('/',
                                                                            'S'),
                                                   null,
                                                   null);
            cookie.setPath(SessionData.getCookiePath(session));
            response.addCookie(cookie);
        }

        // Menu state is saved before the connection is closed below, since saving goes through the
        // session's server connection.
        String stateChanged = request.getParameter("KNTA_MENU_STATE_CHANGED");
        if ("Y".equals(stateChanged)) {
            MenuStateController.saveMenuState(SessionData.getServerConnection(session),
                                              request.getCookies());
        }

        LogonPacket p = SessionData.getLogonPacket(session);
        // Any exception while closing or logging out is ignored so that the session is still
        // invalidated afterwards.
        try {
            if (p != null) {
                ServerConnectionImpl con = SessionData.getServerConnection(session);
                if (con != null) {
                    con.fireWebSessionClosingMessage();
                }
                p.getServerConnection().closeBothSides();

                // if web-app logged on by using login module
                // logout as well
                LoginContext loginContext = p.getLoginContext();
                if (loginContext != null) {
                    loginContext.logout();
                }
            }
        } catch (Exception ignore) {
        }
        try {
            SessionData.invalidate(session);
        } catch (IllegalStateException ise) {
            // session was already gone
            // ignore
        }
    }

    /**
     * Checks if the single sign on technology allows logout.
     */

    public boolean canLogoutUser() {
        // Without single sign-on, logout is always allowed; otherwise the single sign-on
        // implementation decides.
        SingleSignOn singleSignOn = ServerConfigAgent.getSingleSignOn();
        if (singleSignOn != null) {
            if (!singleSignOn.canLogoutUser())
                return false;
        }
        return true;
    }

    /**
     * This is singeleton implementation. This instance should be used instead
     * of creating a new Authenticator.
     *
     * @return Authenticator
     */
    public static Authenticator getInstance() {
        return singletonInstance;
    }

    /** return true if non-single sign on or if the singleSignOn can redirect */
    public boolean canRedirectToLogon() {
        SingleSignOn singleSignOn = ServerConfigAgent.getSingleSignOn();
        if (singleSignOn != null) {
            return singleSignOn.canRedirectToLogon();
        }
        return true;
    }

    /**
     * Retrieves a new web session key from the server if the
     * ENABLE_WEBSESSION_KEY property is enabled.
     *
     * @param clientAddress -
     *            ip address of the remote client
     * @return long - the web session key, or 0 if ENABLE_WEBSESSION_KEY is
     *         disabled
     * @throws AppException -
     *             if the key cannot be retrieved from the server
     */
    public static long getWebSessionKey(String clientAddress) throws AppException {
        // The property is read with a default of true, the same default logon uses when it demands
        // the key.
        long key = 0;
        if (Server.getBooleanServerProperty("ENABLE_WEBSESSION_KEY", true)) {
            key = LogonAgent.getWebSessionKey(clientAddress);
        }
        return key;
    }
}
