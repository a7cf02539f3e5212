/*
 * Authenticates a request by single sign-on: signedOn reads the user name from one HTTP request
 * header, whose name comes from the sso.conf file and is kept in static state. It records that
 * user and this handler in the caller's table and returns a Subject for the user. The header name
 * is parsed on first use and shared by all later calls and instances.
 */
package com.solbevex.sc.security.auth;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConfigAgent;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class GenericSingleSignOn implements SingleSignOn {

    protected static Logger logger = LogManager
            .getLogger("com.solbevex.sc.authentication");

    public static final String USERNAME = "USERNAME";

    public static final String CANNOT_READ_SSO_FILE = " Cannot Read the sso.conf file ";

    private static final String SSO_CONF_FILENAME = "integration/sso/sso.conf";

    /**
     * Header name read from sso.conf; while it stays null, each signedOn call parses the file
     * again.
     */
    protected static String userIdHeader = null;

    protected static List propList;

    private static int INITIAL_VECTOR_EXTENTS = 5;

    public synchronized boolean init() {
        return true;
    }

    /**
     * Returns null, not an exception, when the request lacks the header; dataSource must be an
     * HttpServletRequest, or the cast fails and is wrapped in an AppException.
     */
    public synchronized Subject signedOn(Object dataSource,
            Hashtable userInfo) throws AppException {

        try {
            // Read the Header from the data source
            if (userIdHeader == null)
                parseConfigFile();
            HttpServletRequest request = (HttpServletRequest) dataSource;
            String userName = request.getHeader(userIdHeader);
            logger.log(LogLevel.DEBUG, "SSO " + "USER HEADER : " + userIdHeader);
            logger.log(LogLevel.DEBUG, "SSO " + "USER NAME : " + userName);
            // Logs every request header and its value at debug level.
            Enumeration headerNames = request.getHeaderNames();
            while (headerNames.hasMoreElements()) {
                String header = (String) headerNames.nextElement();
                logger.log(LogLevel.DEBUG, header + " = " + request
                        .getHeader(header));
            }
            if (userName != null) {
                // Surrounding spaces are trimmed, so a header value of " user1 " is stored and
                // signed on as "user1".
                userName = userName.trim();
                userInfo.put(USERNAME, userName);
                userInfo.put(SINGLE_SIGN_ON, this);
                return new Subject(userName);
            } else {
                logger.log(LogLevel.ERROR, "SSO " + "USER HEADER : " + userIdHeader);
                logger.log(LogLevel.ERROR, "SSO " + "USER NAME : " + userName);
                return null;
            }
        } catch (IOException io) {
            // Only a failure reading sso.conf lands here; a missing USERNAME entry raises an
            // AppException, which falls to the general catch below.
            logger.log(LogLevel.ERROR, CANNOT_READ_SSO_FILE
                    + io.getMessage());
            throw new AppException("KNTA_Messages","SSO_CONF_FILE_ERROR");
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /*
     * Parses the property files.
     */
    private static void parseConfigFile() throws IOException, AppException {
        propList = new Vector(INITIAL_VECTOR_EXTENTS);
        ServerConfigAgent.parseFile(SSO_CONF_FILENAME, propList, true, null);
        // Each parsed Properties block overwrites the header name, so the USERNAME value of the
        // last block wins, and a last block without one yields null.
        Iterator e = propList.iterator();
        while (e.hasNext()) {
            Properties prop = (Properties) e.next();
            userIdHeader = prop.getProperty(USERNAME);
        }
        if (userIdHeader == null || userIdHeader.trim().equals("")) {
            throw new AppException("KNTA_Messages","NO_USERNAME_ATTRIBUTE_SSO_CONF");
        } else {
            userIdHeader = userIdHeader.trim();
        }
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
