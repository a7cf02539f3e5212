/*
 * Authenticates users at logon and builds what a session needs once the credentials are accepted.
 * validateLogonAttempt is the main entry point. It either redeems a one-time key or calls
 * checkUserAccess, which limits repeated failures, loads the user row, checks the password itself
 * or through a pluggable login module, and merges license and grant keys into one AccessKey; the
 * caller then adds the user's security groups and site key to a LogonPacket. completeLogon and
 * changePassword work on a packet that already holds a server connection and a user. Further
 * helpers issue and redeem one-time keys through stored procedures, and issue and consume
 * single-use web session keys kept in a table.
 */
package com.solbevex.core.server;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.LicenseException;
import com.solbevex.core.util.LicenseManager;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SecurityGroupInfo;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.security.auth.SolbevexCallbackHandler;
import com.solbevex.sc.security.auth.LoginContext;
import com.solbevex.sc.security.auth.LoginException;
import com.solbevex.sc.security.auth.SingleSignOn;
import com.solbevex.sc.server.UserDataAgent;

import java.security.SecureRandom;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Every member is static, so callers use the class directly; the only shared mutable state is the
 * web session random generator and the cached Class handed to the logging level lookup.
 */
public class LogonAgent extends BaseAgent {
    /**
     * The one-time-key and web-session methods use this logger to record failures at DEBUG before
     * they rethrow them.
     */
    protected static Logger logger =
            LogManager.getLogger("com.solbevex.core.server");
    //use to force login even if the password for the user is expired
    public static final boolean IGNORE_PASSWORD_EXPIRATION = true;
    /**
     * When passed as ignorePasswordExpiration, an expired stored password makes built-in
     * authentication raise PasswordExpiredException instead of accepting the logon.
     */
    public static final boolean ALLOW_PASSWORD_EXPIRATION = false;

    /**
     * Counts failed attempts for the username, matched case-insensitively, that fall inside the
     * last :interval minutes and come after that user's latest successful attempt. 1/(24*60) of a
     * day is one minute, so an :interval of 30 reaches back to CURRENT_DATE minus 30/1440 days.
     * With no success on record, NVL substitutes -2 for the comparison id, and a later success
     * resets the count. The four LIKE prefixes cover every case combination of the first two
     * characters, so they admit the same rows the UPPER equality selects.
     */
    private static final String RECENT_USER_LOGONS = "SELECT COUNT(*)            FROM KNTA_LOGON_ATTEMPTS  la1  WHERE  UPPER(username) = UPPER(:username) \n   AND (username like UPPER( substr(:username,1,2)) ||  '%'    OR username like (LOWER( substr(:username,1,1) ) || UPPER( substr(:username,2,1) ) || '%' )     OR username like (UPPER( substr(:username,1,1) ) || LOWER( substr(:username,2,1) ) || '%' )     OR username like LOWER( substr(:username,1,2) )  || '%' )   AND   creation_date > (CURRENT_DATE - ((1/(24*60)) * :interval ))    AND   success_flag = 'N'    AND logon_attempt_id > ( SELECT NVL (max(logon_attempt_id), -2)                            FROM knta_logon_attempts la2                            WHERE la2.username = la1.username                            AND success_flag = 'Y'                            ) ";

    /**
     * Latest creation_date among successful attempts for one user id; getPreviousLogonTime binds
     * the single positional parameter.
     */
    private static final String PREVIOUS_SUCCESSFUL_LOGON = "SELECT MAX(creation_date) FROM KNTA_LOGON_ATTEMPTS    WHERE success_flag = 'Y'  AND user_id = ? ";


    /**
     * The column order must match the PASSWORD through USER_ID constants below, because callers
     * read this row by position. PASSWORD_EXPIRED_FLAG is 'N' only while the expiration date is
     * strictly ahead, and a null date counts as tomorrow. BEFORE_START_DATE_FLAG is 'Y' only when
     * the truncated start date is later than now, and a null date counts as yesterday.
     * BEFORE_END_DATE_FLAG is 'Y' only while now is earlier than the truncated end date, and a
     * null date counts as tomorrow, so a user is cut off from midnight of the end date.
     */
    private static final String SELECT_USER_LOGON = "SELECT cu.password PASSWORD,cu.authentication_mode AUTHENTICATION_MODE, DECODE(SIGN(NVL(cu.password_expiration_date,(CURRENT_DATE + 1)) - CURRENT_DATE), 1, 'N','Y' )   PASSWORD_EXPIRED_FLAG, DECODE(SIGN(CURRENT_DATE - NVL(TRUNC(cu.start_date),(CURRENT_DATE - 1))),-1, 'Y','N' )                 BEFORE_START_DATE_FLAG, DECODE(SIGN(CURRENT_DATE - NVL(TRUNC(cu.end_date),(CURRENT_DATE + 1))), -1, 'Y','N' )                  BEFORE_END_DATE_FLAG, cu.logon_identifier LOGON_IDENTIFIER, cu.domain DOMAIN, cu.user_id USER_ID \n FROM   knta_users cu \n WHERE  UPPER(cu.username) = UPPER(:username) \n   AND (cu.username like UPPER( substr(:username,1,2)) ||  '%'    OR cu.username like (LOWER( substr(:username,1,1) ) || UPPER( substr(:username,2,1) ) || '%' )     OR cu.username like (UPPER( substr(:username,1,1) ) || LOWER( substr(:username,2,1) ) || '%' )     OR cu.username like LOWER( substr(:username,1,2) )  || '%' )";
    /**
     * Collects the distinct grant keys reachable through the user's security groups, skipping
     * groups whose enabled_flag is not 'Y'; the username is matched the same way as in
     * SELECT_USER_LOGON.
     */
    private static final String SELECT_USER_ACCESS_GRANT = "SELECT DISTINCT cag.access_grant_key\n  FROM   knta_users cu, knta_user_security cus, knta_security_groups csg, knta_access_security cas, knta_access_grants cag\n WHERE  cus.user_id = cu.user_id   AND  csg.security_group_id = cus.security_group_id   AND  cas.security_group_id = csg.security_group_id   AND  csg.enabled_flag = 'Y'   AND  cag.access_grant_id = cas.access_grant_id   AND  UPPER(cu.username) = UPPER(:username) \n   AND (cu.username like UPPER( substr(:username,1,2)) ||  '%'    OR cu.username like (LOWER( substr(:username,1,1) ) || UPPER( substr(:username,2,1) ) || '%' )     OR cu.username like (UPPER( substr(:username,1,1) ) || LOWER( substr(:username,2,1) ) || '%' )     OR cu.username like LOWER( substr(:username,1,2) )  || '%' )";
    /**
     * Same join as SELECT_USER_ACCESS_GRANT, keyed by the numeric user id bound as :userid.
     */
    private static final String SELECT_USER_ACCESS_GRANT_BY_USERID = "SELECT DISTINCT cag.access_grant_key\n  FROM   knta_users cu, knta_user_security cus, knta_security_groups csg, knta_access_security cas, knta_access_grants cag\n WHERE  cus.user_id = cu.user_id   AND  csg.security_group_id = cus.security_group_id   AND  cas.security_group_id = csg.security_group_id   AND  csg.enabled_flag = 'Y'   AND  cag.access_grant_id = cas.access_grant_id   AND  cu.user_id = :userid ";
    /**
     * Product keys licensed to the user. When this returns no rows, checkUserAccess refuses the
     * logon with LOGON_USER_NO_PRODUCTS.
     */
    private static final String SELECT_USER_LICENSE = "SELECT product_key From knta_user_products_v \n WHERE UPPER(username) = UPPER(:username) \n   AND (username like UPPER( substr(:username,1,2)) ||  '%'    OR username like (LOWER( substr(:username,1,1) ) || UPPER( substr(:username,2,1) ) || '%' )     OR username like (UPPER( substr(:username,1,1) ) || LOWER( substr(:username,2,1) ) || '%' )     OR username like LOWER( substr(:username,1,2) )  || '%' )";
    private static final String SELECT_USER_LICENSE_BY_USERID = "SELECT product_key From knta_user_products_v \n WHERE user_id = :userid \n";
    /**
     * Returns one row per pair of enabled security group and grant key, which
     * getUserSecurityGroups folds into one AccessKey per group; GROUP BY on both columns removes
     * repeated pairs.
     */
    private static final String SELECT_USER_SECURITY = "SELECT sg.security_group_id, ag.access_grant_key   FROM   knta_users cu, knta_user_security cus, knta_security_groups sg, knta_access_security acsec, knta_access_grants ag  WHERE  cus.user_id = cu.user_id   AND    sg.security_group_id = cus.security_group_id   AND    acsec.security_group_id = sg.security_group_id   AND    sg.enabled_flag = 'Y'   AND    ag.access_grant_id = acsec.access_grant_id   AND  UPPER(cu.username) = UPPER(:username) \n   AND (username like UPPER( substr(:username,1,2)) ||  '%'    OR username like (LOWER( substr(:username,1,1) ) || UPPER( substr(:username,2,1) ) || '%' )     OR username like (UPPER( substr(:username,1,1) ) || LOWER( substr(:username,2,1) ) || '%' )     OR username like LOWER( substr(:username,1,2) )  || '%' ) GROUP BY sg.security_group_id,ag.access_grant_key";
    
    private static final String SELECT_USER_SECURITY_BY_USER_ID = "SELECT sg.security_group_id, ag.access_grant_key   FROM   knta_users cu, knta_user_security cus, knta_security_groups sg, knta_access_security acsec, knta_access_grants ag  WHERE  cus.user_id = cu.user_id   AND    sg.security_group_id = cus.security_group_id   AND    acsec.security_group_id = sg.security_group_id   AND    sg.enabled_flag = 'Y'   AND    ag.access_grant_id = acsec.access_grant_id   AND  cu.user_id = :user_id \n GROUP BY sg.security_group_id,ag.access_grant_key";
    
    /**
     * Resolves a logon identifier to its username, using the same case-insensitive match as the
     * username queries.
     */
    private static final String GET_USER_NAME = "SELECT username FROM knta_users  WHERE  UPPER(logon_identifier) = UPPER(:logon_idfr) \n   AND (logon_identifier like UPPER( substr(:logon_idfr,1,2)) ||  '%'    OR logon_identifier like (LOWER( substr(:logon_idfr,1,1) ) || UPPER( substr(:logon_idfr,2,1) ) || '%' )     OR logon_identifier like (UPPER( substr(:logon_idfr,1,1) ) || LOWER( substr(:logon_idfr,2,1) ) || '%' )     OR logon_identifier like LOWER( substr(:logon_idfr,1,2) )  || '%' )";
    /**
     * Column positions in a SELECT_USER_LOGON row; changing that query's select list means
     * renumbering these.
     */
    protected static final int PASSWORD = 1;
    protected static final int AUTHENTICATION_MODE = 2;
    protected static final int PASSWORD_EXPIRED_FLAG = 3;
    protected static final int BEFORE_START_DATE_FLAG = 4;
    protected static final int BEFORE_END_DATE_FLAG = 5;
    protected static final int LOGON_IDFR = 6;
    protected static final int DOMAIN = 7;
    protected static final int USER_ID = 8;

    /**
     * Returns the username to validate. When the server logs on by logon
     * identifier, the identifier passed is resolved to its username.
     */
    public static String getUserToValidate(String logon_idfr, Connection queryCon)
            throws AppException, AuthenticationException {
        // When LOGON_METHOD selects LOGON_ID, the value is treated as a logon identifier and
        // replaced by the matching username; otherwise it is returned unchanged.
        if (checkLogonMethod()) {
            logon_idfr = getUserNameByLogonName(logon_idfr, queryCon);
        }
        return logon_idfr;
    }

    public static boolean checkLogonMethod() {
        // True only for the exact, case-sensitive value LOGON_ID.
        if (Server.getStringServerProperty("LOGON_METHOD").equals("LOGON_ID")) {
            return true;
        }
        return false;
    }

    public static String getUserNameByLogonName(String logon_idfr,
            Connection queryCon) throws AppException, AuthenticationException {
        ParameterizedStatement stmt = null;
        ResultSet rs = null;
        String username = null;
        try {
            rs = null;
            stmt = new ParameterizedStatement(queryCon, GET_USER_NAME);
            stmt.setString("logon_idfr", logon_idfr);
            rs = stmt.executeQuery();
            // An unknown identifier gets the same message as a wrong password.
            if (!rs.next()) {
                throw new AuthenticationException(ResourceUtil.getMessage(
                        "KNTA_Messages", "INVALID_USER_OR_PASSWORD"));
            }
            // If several users share the identifier, the first row returned wins; the query has no
            // ORDER BY.
            username = rs.getString(1);
        } catch (SQLException sqlex) {
            throw new AppException(sqlex);
        }
        finally {
            // Runs on every path, including the AuthenticationException thrown above.
            DBUtils.hardClose(rs);
            DBUtils.hardClose(stmt);
        }
        return username;
    }

    /**
     * Convenience form with no one-time key and no client address, so it always takes the password
     * path.
     */
    public static LogonPacket validateLogonAttempt(String username,
            String passwd, boolean ignorePasswordExpiration, Connection queryCon)
            throws AppException, LicenseException, AuthenticationException,
            PasswordExpiredException {
        return validateLogonAttempt(username, passwd, ignorePasswordExpiration,
                queryCon, null/*oneTimeKey*/, null/*clientAddress*/);
    }

    /**
     * Builds the LogonPacket for a session. A non-empty oneTimeKey replaces the password: its
     * decoded code and meaning are the key id and the key, which useOneTimeKey redeems while also
     * filling in the user id. Otherwise checkUserAccess verifies the password and fills the same
     * one-element array. Either way the resulting key must pass the grant check and the server
     * mode check before the packet receives the key, the security groups and the site key, and
     * before UserDataAgent gets the key and site key.
     */
    public static LogonPacket validateLogonAttempt(String username,
            String passwd, boolean ignorePasswordExpiration,
            Connection queryCon, String oneTimeKey, String clientAddress)
            throws AppException, LicenseException, AuthenticationException,
            PasswordExpiredException {
        LogonPacket logonPacket = new LogonPacket();
        int[] userID = null;
        // attach any core license expiration warning
        logonPacket.setLicenseWarning(LicenseManager.checkCoreExpirationDate());
        AccessKey userKey = null;
        // On this path the username the caller supplied is ignored and replaced by the one stored
        // with the key.
        if ((oneTimeKey != null) && (oneTimeKey.length() > 0)) {
            CodeString oneTimeKeyCodeString =
                    CodeString.decode(oneTimeKey);
            String keyId =
                    oneTimeKeyCodeString.getCodeAsString();
            String key =
                    oneTimeKeyCodeString.getMeaning();
            // A one-element array serves as an out parameter, so the callee can return the user id
            // alongside its main result.
            userID = new int[1];
            username = useOneTimeKey(queryCon, keyId, key, userID);
            // The procedure returned no username, so the key is rejected.
            if (username == null) {
                throw new AuthenticationException("Invalid Applet Key");
            }
            // The packet's logon name is set only on this path, because here the caller's username
            // was replaced.
            userKey =
                    getUserAccess(new Integer(userID[0]), queryCon);
            logonPacket.setLogonName(username);
        } else {
            userID = new int[1];
            // checkUserAccess returns only a non-null key, because a user without licensed
            // products is rejected inside it.
            userKey =
                    checkUserAccess(username, passwd, ignorePasswordExpiration,
                    queryCon, null/*userInfo*/, null/*loginContext*/, clientAddress, userID);
        }

        // the user needs at least one of the grants 1 to 8
        if (!(userKey.canUnlock(1) ||
            userKey.canUnlock(2) ||
            userKey.canUnlock(3) ||
            userKey.canUnlock(4) ||
            userKey.canUnlock(5) ||
            userKey.canUnlock(6) ||
            userKey.canUnlock(7) ||
            userKey.canUnlock(8))) {
            throw new AuthenticationException(ResourceUtil.getMessage(
                    "KNTA_Messages", "NO_PERMISSION_FOR_SOLBEVEX"));
        }

        // in restricted server mode only users holding grant 1018 may log on
        if ("RESTRICTED".equals(Server.getStringServerProperty("SERVER_MODE")) &&
                !userKey.canUnlock(1018)) {
            throw new AuthenticationException(ResourceUtil.getMessage(
                    "KNTA_Messages", "NO_PERMISSION_RESTRICTED_MODE"));
        }
        logonPacket.setUserKey(userKey);
        // userID is non-null on both paths, so the groups are looked up by id, not by name.
        List securityGroups =
                getUserSecurityGroups(username, userID, queryCon);
        logonPacket.setUserSecurityGroups(securityGroups);
        // get site key and store in LogonPacket object
        logonPacket.setSiteKey(LicenseManager.getSiteKey());
        // store in thread local
        UserDataAgent.setUserKey(userKey);
        // These setters run only after every check above has passed, so a rejected logon leaves
        // them untouched.
        UserDataAgent.setSiteKey(LicenseManager.getSiteKey());
        return logonPacket;
    }

    /**
     * Gives the exception its own message type and name, unlike the plain-message exceptions used
     * for bad credentials; the text embeds the configured LOGON_TRIES_INTERVAL.
     */
    private static AuthenticationException getTooManyLogonAttempsException() {
        String messageText =
                MessageFormatter.formatMessage(ResourceUtil.getMessage(
                "KNTA_Messages", "LOGON_LIMIT_EXCEEDED"),
                Server.getStringServerProperty("LOGON_TRIES_INTERVAL"));
        AuthenticationException ae =
                new AuthenticationException(10,
                "LOGON_LIMIT_EXCEEDED",
                messageText, null);
        return ae;
    }


    /**
     * Username-keyed variant; passing null for userID selects the by-name query.
     */
    protected static List getUserSecurityGroups(String username,
            Connection queryCon) throws AppException {
        return getUserSecurityGroups(username, null, queryCon);
    }

    /**
     * Builds one SecurityGroupInfo per enabled security group, holding the grant keys that group
     * gives the user. For rows (5,1), (5,3) and (7,1) the result is group 5 with keys 1 and 3, and
     * group 7 with key 1. When the array is given, only userID[0] is read. The list follows
     * HashMap iteration order, so the order is unspecified, and a user with no group rows gets an
     * empty list.
     */
    protected static List getUserSecurityGroups(String username, int[] userID,
            Connection queryCon) throws AppException {
        List groups = new ArrayList();
        ParameterizedStatement stmt = null;
        ResultSet rs = null;
        try {
            if (userID == null) {
                stmt = new ParameterizedStatement(queryCon, SELECT_USER_SECURITY);
                stmt.setString("username", username);
            } else {
                stmt = new ParameterizedStatement(queryCon, SELECT_USER_SECURITY_BY_USER_ID);
                stmt.setInt("user_id",userID[0]);
            }
            rs = stmt.executeQuery();
            HashMap securityGroupInfoMap = new HashMap();
            // The first row for a group creates its AccessKey; later rows for the same group add
            // to it.
            while (rs.next()) {
                Integer key = new Integer(rs.getInt(1));
                Object o = securityGroupInfoMap.get(key);
                if (o == null) {
                    AccessKey userKey = new AccessKey();
                    userKey.addAccessKey(rs.getInt(2));
                    securityGroupInfoMap.put(key, userKey);
                } else {
                    ((AccessKey) o).addAccessKey(rs.getInt(2));
                }
            }
            Iterator iterator = securityGroupInfoMap.keySet().iterator();
            while (iterator.hasNext()) {
                Integer key = (Integer) iterator.next();
                SecurityGroupInfo groupInfo = new SecurityGroupInfo();
                groupInfo.setID(key);
                groupInfo.setKey((AccessKey) securityGroupInfoMap.get(key));
                groups.add(groupInfo);
            }
            // These are closed here and again through hardClose in finally, which also covers the
            // exception path.
            rs.close();
            stmt.close();
            stmt = null;
        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(stmt);
        }
        return groups;
    }
    /**
     * Shorthand with no SSO data, no login context and no client address.
     */
    public static AccessKey checkUserAccess(String username, String passwd,
            boolean ignorePasswordExpiration, Connection queryCon)
            throws AppException, AuthenticationException,
            PasswordExpiredException {
        return checkUserAccess(username, passwd, ignorePasswordExpiration,
                queryCon, null/*userInfo*/, null/*loginContext*/, null/*clientAddress*/);
    }

    /**
     * Same as above, but forwards the remote address to the login callback handler.
     */
    public static AccessKey checkUserAccess(String username, String passwd,
            boolean ignorePasswordExpiration, Connection queryCon, String remoteAddr)
            throws AppException, AuthenticationException,
            PasswordExpiredException {
        return checkUserAccess(username, passwd, ignorePasswordExpiration,
                queryCon, null/*userInfo*/, null/*loginContext*/, remoteAddr);
    }

    public static AccessKey checkUserAccess(String username, String passwd,
            boolean ignorePasswordExpiration, Connection queryCon,
            Hashtable userInfo, LoginContext[] loginContext, String clientAddress)
            throws AppException, AuthenticationException,
            PasswordExpiredException {
        return checkUserAccess(username, passwd, ignorePasswordExpiration,
                queryCon, userInfo, loginContext, clientAddress, null);
    }

    /**
     * Full credential check: it returns the user's merged license and grant key, or throws. The
     * steps run in a fixed order: empty-password rejection, throttling, user lookup, choice of
     * authentication mode, password or login-module check, key loading, and finally the date and
     * product checks. Those last checks read the same user row, which must stay open and
     * positioned until validateLogon runs. returnUserId receives the id before authentication, and
     * loginContext receives the successful LoginContext for non-ITG modes.
     */
    public static AccessKey checkUserAccess(String username, String passwd,
            boolean ignorePasswordExpiration, Connection queryCon,
            Hashtable userInfo, LoginContext[] loginContext, String clientAddress, int[] returnUserId)
            throws AppException, AuthenticationException,
            PasswordExpiredException {
        AccessKey userKey = null;
        ParameterizedStatement stmt = null;
        ResultSet rs = null;
        // Zero or a negative value turns throttling off, since the count query runs only when this
        // is positive.
        int maxLogonTries = Server.getIntServerProperty("MAX_LOGON_TRIES");

        try {
            // A SingleSignOn object under SINGLE_SIGN_ON in userInfo that does not ask for
            // reverification skips the enabled-mode check and the password step; the throttle, the
            // user lookup and the date checks still apply.
            boolean isSSOAndNoReverification = false;
            SingleSignOn singleSignOn = null;
            if (userInfo != null) {
                singleSignOn = (SingleSignOn)userInfo.get("SINGLE_SIGN_ON");
                if (singleSignOn != null) {
                    isSSOAndNoReverification = !(singleSignOn.needReverification());
                }
            }
            // Without SSO, a null or empty password is refused before any query runs.
            if (singleSignOn == null && (passwd == null || passwd.length() == 0)) {
                throw new AuthenticationException(ResourceUtil.getMessage(
                    "KNTA_Messages", "INVALID_USER_OR_PASSWORD"));
            }

            // While this is set, any later credential failure reports the logon limit instead of
            // the generic invalid-credentials message.
            boolean lastChance = false;
            // look at the KNTA_LOGON_ATTEMPTS table and see how many logon
            // attempts
            // this user has done in the last LOGON_TRIES_INTERVAL minutes
            if (maxLogonTries > 0) {
                stmt = new ParameterizedStatement(queryCon, RECENT_USER_LOGONS);
                stmt.setString("username", username);
                stmt.setInt("interval", Server.getIntServerProperty(
                        "LOGON_TRIES_INTERVAL"));
                rs = stmt.executeQuery();
                // COUNT(*) without GROUP BY returns exactly one row, so the result of next() is
                // not checked.
                rs.next();
                // Example: with MAX_LOGON_TRIES at 5 and five recent failures since the last
                // success, the count reaches the limit and the logon is refused even with a
                // correct password.
                if (rs.getInt(1) >= maxLogonTries) {
                    throw getTooManyLogonAttempsException();
                }
                if (rs.getInt(1) == maxLogonTries) {
                    lastChance = true;
                }
                // Closed before stmt and rs are reassigned for the user query, because finally
                // closes only the last assignment.
                rs.close();
                stmt.close();
            }

            stmt = new ParameterizedStatement(queryCon, SELECT_USER_LOGON);
            stmt.setString("username", username);
            rs = stmt.executeQuery();
            // A missing user gets the same generic message as a wrong password.
            boolean isUserExist = rs.next();
            if (!isUserExist) {
                if (lastChance) {
                    throw getTooManyLogonAttempsException();
                } else {
                    throw new AuthenticationException(ResourceUtil.getMessage(
                            "KNTA_Messages", "INVALID_USER_OR_PASSWORD"));
                }
            }

            String authMode = rs.getString(AUTHENTICATION_MODE);
            // If the mode stored on the user is not enabled on the server, the server's only mode
            // replaces it when exactly one is configured; with zero or several modes, the logon
            // fails and the message names the stored mode. Example: a disabled stored mode with
            // server modes [ITG] authenticates through ITG.
            if (!isSSOAndNoReverification && !ServerConfigAgent.isAuthModeEnabled(authMode)) {
                String[] modes = ServerConfigAgent.getAuthenticationModes();
                if (modes.length != 1) {
                    throw new AuthenticationException(MessageFormatter.formatMessage(
                        ResourceUtil.getMessage("KNTA_Messages", "INVALID_AUTH_MODE"), authMode));
                }
                authMode = modes[0];
            }

            // The id is written out before authentication, so the caller receives it even when the
            // password check throws.
            Integer userID = new Integer(rs.getInt(USER_ID));
            if (returnUserId != null) {
                returnUserId[0] = userID.intValue();
            }

            if (!isSSOAndNoReverification) {
                // ITG checks the password against this row's PASSWORD column; any other mode name
                // goes to LoginContext as its configuration name.
                if (authMode.equalsIgnoreCase("ITG")) {
                    doSolbevexAuthentication(rs, passwd, lastChance, ignorePasswordExpiration);
                } else {
                    try {
                        // The callback handler carries the username, the row's logon identifier
                        // and domain, the decrypted password, userInfo and the client address for
                        // the login module.
                        LoginContext lc = new LoginContext(authMode,
                            new SolbevexCallbackHandler(username, rs.getString(LOGON_IDFR),
                            PasswordManager.decrypt(passwd), rs.getString(DOMAIN), userInfo, clientAddress));
                        lc.login();
                        // Hands the authenticated context back through the one-element array.
                        if (loginContext != null) {
                            loginContext[0] = lc;
                        }
                    } catch (LoginException le) {
                        // Keeps the login module's message type, name, text and detail, so the
                        // caller sees the same error.
                        throw new AuthenticationException(le.getMessageType(),
                            le.getMessageName(), le.getMessage(), le.getDetailMessage());
                    } catch (Throwable t) {
                        // Any other failure, such as one from decrypting the password or building
                        // the context, becomes a plain AuthenticationException carrying the
                        // throwable's text.
                        throw new AuthenticationException(t.toString());
                    }
                }
            }

            // Licenses are loaded first; if there are none the key stays null and grants are not
            // read.
            if (userID != null) {
                userKey = getUserAccess(
                        queryCon,SELECT_USER_LICENSE_BY_USERID,userID, userKey);
            } else {
                userKey = getUserAccess(queryCon,SELECT_USER_LICENSE,username, userKey);
            }

            boolean isNoProduct = false;
            // if the user does not have access to any products the logon is not
            // allowed
            if (userKey == null) {
                isNoProduct = true;
            } else {
                // Grants are added into the same AccessKey the license query created, so the
                // result holds both kinds of key.
                if (userID != null) {
                    userKey = getUserAccess(queryCon,
                            SELECT_USER_ACCESS_GRANT_BY_USERID,userID, userKey);
                } else {
                    userKey = getUserAccess(queryCon,
                            SELECT_USER_ACCESS_GRANT,username, userKey);
                }
            }
            // Even a fully successful check is refused while lastChance is set.
            if (lastChance) {
                throw getTooManyLogonAttempsException();
            }


            // The date and product checks run last and read flag columns from the still-open user
            // row; the key queries above used their own statements, so this row's cursor is
            // untouched.
            validateLogon(rs, isNoProduct);

            // close these resources up to have no confusion
            rs.close();
            // stmt is nulled so finally does not close it again; rs is still passed to hardClose a
            // second time.
            stmt.close();
            stmt = null;
            // keep queryCon open to run subsequent queries
            return userKey;
        } catch (SQLException sqlex) {
            throw new AppException(sqlex);
        } finally {
            DBUtils.hardClose(stmt);
            DBUtils.hardClose(rs);
        }
    }

    /**
     * Checks a submitted password in ITG mode. The password arrives encrypted and is decrypted
     * with ElGamal, and a RuntimeException from decryption is handled like a wrong password.
     * PasswordManager then compares the plain text with the row's PASSWORD column. Expiration is
     * checked last, so an expired password is reported only after the right password was given.
     */
    private static void doSolbevexAuthentication(ResultSet rs, String passwd,
            boolean lastChance, boolean ignorePasswordExpiration)
            throws AuthenticationException, PasswordExpiredException,
            SQLException {
        String plainTextSubmittedPassword = null;
        try {
            plainTextSubmittedPassword = PasswordManager.decrypt(passwd,
                    "ElGamal");
        } catch (RuntimeException ex) {
            if (lastChance) {
                throw getTooManyLogonAttempsException();
            } else {
                throw new AuthenticationException(ResourceUtil.getMessage(
                        "KNTA_Messages", "INVALID_USER_OR_PASSWORD"));
            }
        }
        if (!PasswordManager.authenticateUserPassword(
                plainTextSubmittedPassword, rs.getString(PASSWORD))) {
            if (lastChance) {
                throw getTooManyLogonAttempsException();
            } else {
                throw new AuthenticationException(ResourceUtil.getMessage(
                        "KNTA_Messages", "INVALID_USER_OR_PASSWORD"));
            }
        }
        // check user's password expiration date
        if (!ignorePasswordExpiration &&
                rs.getString(PASSWORD_EXPIRED_FLAG).equals("Y")) {
            if (lastChance) {
                throw getTooManyLogonAttempsException();
            } else {
                // A distinct exception type, so the caller can tell expiry apart from bad
                // credentials.
                throw new PasswordExpiredException(ResourceUtil.getMessage(
                        "KNTA_Messages", "USER_PASSWORD_EXPIRED"));
            }
        }
    }

    /**
     * The flag values come from SELECT_USER_LOGON. Example: a start date of tomorrow gives
     * BEFORE_START_DATE_FLAG 'Y' and LOGON_USER_DISABLED_FUTURE; an end date of today gives
     * BEFORE_END_DATE_FLAG 'N' and LOGON_USER_DISABLED_PAST; null start and end dates both pass.
     */
    private static void validateLogon(ResultSet rs, boolean isNoProduct)
            throws AuthenticationException, SQLException {
        // check user's start date
        if (rs.getString(BEFORE_START_DATE_FLAG).equals("Y")) {
            throw new AuthenticationException(ResourceUtil.getMessage(
                    "KNTA_Messages", "LOGON_USER_DISABLED_FUTURE"));
        }
        // check user's end date
        if (rs.getString(BEFORE_END_DATE_FLAG).equals("N")) {
            throw new AuthenticationException(ResourceUtil.getMessage(
                    "KNTA_Messages", "LOGON_USER_DISABLED_PAST"));
        }
        // if the user does not have access to any products the logon is not
        // allowed
        if (isNoProduct) {
            // This runs after the password step, so a user without licensed products sees this
            // message only after giving valid credentials.
            throw new AuthenticationException(ResourceUtil.getMessage(
                    "KNTA_Messages", "LOGON_USER_NO_PRODUCTS"));
        }
    }

    /**
     * Assumes that the user has already been authenticated and just gets the
     * user's AccessKey; returns null if the user has no access key.
     */
    public static AccessKey getUserAccess(String username, Connection queryCon)
            throws AppException, AuthenticationException {
        ParameterizedStatement stmt = null;
        AccessKey userKey = null;
        // Grants are read before licenses here, the reverse of checkUserAccess, but the resulting
        // union is the same; the result is null only when both queries return no rows.
        userKey = getUserAccess(queryCon, SELECT_USER_ACCESS_GRANT, username,
                userKey);
        userKey = getUserAccess(queryCon, SELECT_USER_LICENSE, username, userKey);
        return userKey;
    }

    public static AccessKey getUserAccess(Integer userID, Connection queryCon)
            throws AppException, AuthenticationException {
        ParameterizedStatement stmt = null;
        AccessKey userKey = null;
        // Same merge keyed by user id; used by one-time-key logons and by
        // getUserAccess(ServerConnectionImpl).
        userKey = getUserAccess(queryCon, SELECT_USER_ACCESS_GRANT_BY_USERID,
                userID, userKey);
        userKey = getUserAccess(queryCon, SELECT_USER_LICENSE_BY_USERID, userID,
                userKey);
        return userKey;
    }

    /**
     * Adds the first column of every result row to userKey, creating the key on the first row.
     * With no rows, the passed-in key comes back unchanged and may be null; that null is how
     * checkUserAccess detects a user without products. Example: null passed in and rows 2 and 5
     * returned give a new key holding 2 and 5.
     */
    private static AccessKey getUserAccess(Connection queryCon,
            String queryString, String username, AccessKey userKey)
            throws AppException {
        ParameterizedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = new ParameterizedStatement(queryCon, queryString);
            stmt.setString("username", username);
            rs = stmt.executeQuery();
            if (rs.next()) {
                if (userKey == null) {
                    userKey = new AccessKey();
                }
                userKey.addAccessKey(rs.getInt(1));
                while (rs.next()) {
                    userKey.addAccessKey(rs.getInt(1));
                }
                // Closed here only when rows were found; finally closes them on the other paths.
                rs.close();
                stmt.close();
            }
        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(stmt);
        }
        return userKey;
    }

    /**
     * Identical to the username variant except that the parameter is bound as :userid, the name
     * the by-id license and grant queries use. SELECT_USER_SECURITY_BY_USER_ID names its parameter
     * :user_id and is bound in getUserSecurityGroups instead.
     */
    private static AccessKey getUserAccess(Connection queryCon,
            String queryString, Integer userID, AccessKey userKey)
            throws AppException {
        ParameterizedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = new ParameterizedStatement(queryCon, queryString);
            // intValue() is called directly, so userID must be non-null.
            stmt.setInt("userid", userID.intValue());
            rs = stmt.executeQuery();
            if (rs.next()) {
                if (userKey == null) {
                    userKey = new AccessKey();
                }
                userKey.addAccessKey(rs.getInt(1));
                while (rs.next()) {
                    userKey.addAccessKey(rs.getInt(1));
                }
                rs.close();
                stmt.close();
            }
        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(stmt);
        }
        return userKey;
    }

    /**
     * Borrows a new DBSession from the connection and returns it in finally; the stored user id is
     * used when set, otherwise the username.
     */
    public static AccessKey getUserAccess(ServerConnectionImpl serverCon)
            throws AuthenticationException, AppException {
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            AccessKey userKey = null;
            if (serverCon.getUserID() != null) {
                userKey = getUserAccess(serverCon.getUserID(), dbs.getConnection());
            } else {
                userKey = getUserAccess(serverCon.getUsername(), dbs.getConnection());
            }
            return userKey;
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            // Anything other than AppException, such as a failure while getting the session, is
            // wrapped.
            throw new AppException(e);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }


    /**
     * Adds the User, the profiles and the regional settings to the packet after the credentials
     * were accepted. The packet must already hold a server connection and a plugin named Base,
     * both read here.
     */
    public static void completeLogon(String username, LogonPacket logonPacket)
            throws RemoteException, AppException, AuthenticationException {
        RemoteBasePlugin plugin = (RemoteBasePlugin)
                logonPacket.getPluginByName("Base"); 
        User user = null;
        try {
            user = User.getUserByUsername(logonPacket.getServerConnection(),
                    username);
        }
        catch (AppException ae) {
            // This message name signals that more than one user matched the username, which
            // becomes a specific logon error; other AppExceptions pass through unchanged.
            if ("QUERY_RESULTS_>_1".equals(ae.getMessageName())) {
                throw new AuthenticationException(
                        ResourceUtil.getMessage("KNTA_Messages",
                        "FOUND_USERS_WITH_SAME_USERNAME"));
            }
            else {
                throw ae;
            }
        }
        logonPacket.setUser(user);
        Integer userID = user.getUserId();
        try {
            // Any AppException while loading profiles becomes PROFILE_NOT_FOUND and the original
            // error is dropped; failures while loading regional settings below are not translated.
            logonPacket.setUserProfilesCapsule(
                    plugin.getUserProfiles(userID));
        }
        catch (AppException ae) {
            throw new AuthenticationException(
                    ResourceUtil.getMessage("KNTA_Messages",
                    "PROFILE_NOT_FOUND"));
        }
        logonPacket.setUserRegionalSettingsCapsule(
                plugin.getUserRegionalSettings(userID));
    }

    /**
     * Requires a packet whose user was set by completeLogon. The user is locked first. The new
     * password arrives encrypted, is decrypted and then encrypted again into the stored form, and
     * updatePassword receives the old stored password together with the new password as passed in.
     */
    public static void changePassword(LogonPacket logonPacket, String newPasswd)
            throws RemoteException, AppException,
            LockException {
        User user = logonPacket.getUser();
        ServerConnectionImpl serverCon =
                (ServerConnectionImpl) logonPacket.getServerConnection();
        user.lock(serverCon);
        String oldPassword = user.getPassword();
        try {
            String encryptedUserPassword = PasswordManager.encryptUserPassword(
                    PasswordManager.decrypt(newPasswd));
            user.setPassword(encryptedUserPassword);
            user.updatePassword(oldPassword, newPasswd, serverCon);
        } catch (AppException ex) {
            // The lock is released in this method only when an AppException occurs.
            user.unlock();
            throw ex;
        }
    }

    /**
     * Stores a one-time key for a user through the KNTA_APPLET_KEYS_TH.PROCESS_ROW procedure and
     * returns the id the procedure produced. The statement layout comes from the connection, and
     * debug output is requested when the current logging level compares greater than or equal to
     * DEBUG. The session is released as soon as the commit succeeds and the variable is nulled, so
     * finally releases it only on failure paths.
     */
    public static Integer addOneTimeKey(ServerConnectionImpl serverCon,Integer userID, Integer key) throws AppException {
        DBSession dbSession = null;
        Connection dbConnection = null;
        CallableStatementInfo csi = null;
        CallableStatement cs = null;
        CallableStatementResults csr = null;
        String username = serverCon.getUsername();
        try {
            dbSession = serverCon.getNewDBSession();
            dbConnection = dbSession.getConnection();
            // logonAgentClass is filled on first use and reused afterwards.
            LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
                    (logonAgentClass == null) ? (logonAgentClass =
                    classForName("com.solbevex.core.server.LogonAgent")) : logonAgentClass, logger.getName());
            csi = serverCon.getCallableStatementInfo("KNTA_APPLET_KEYS_TH.PROCESS_ROW", logLevel.isGreaterOrEqual(LogLevel.DEBUG));
            cs = dbConnection.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            // Set input parameters
            csi.setString(cs, 1, "INSERT");
            csi.setInt(cs, 3, userID);
            csi.setInt(cs, 4, key);
            csi.setInt(cs, 5, logLevel);
            // execute the stored procedure
            cs.execute();
            csr = csi.getCallableStatementResults(cs);
            // This is thrown before commit, so a reported failure leaves the insert uncommitted in
            // this method.
            if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                // a non-zero message type means the procedure failed
                throw new AppException(csr);
            }
            dbConnection.commit();
            serverCon.releaseDBSession(dbSession);
            dbSession = null;
            return new Integer(csr.getInt("p_applet_key_id"));
        } catch (AppException ax) {
            logger.log(LogLevel.DEBUG, ax, username);
            throw ax;
        } catch (Exception ex) {
            logger.log(LogLevel.DEBUG, ex, username);
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(cs);
            if (dbSession != null) {
                serverCon.releaseDBSession(dbSession);
            }
        }
    }

    /**
     * Variant for callers that hold their own Connection: it declares the procedure's parameters
     * itself, passes the server's default logging level instead of a per-user one, and commits on
     * the given connection. The caller keeps ownership of the connection, and exceptions are
     * wrapped in a new AppException.
     */
    public static Integer addOneTimeKey(Connection dbConnection, Integer userID, Integer key) throws AppException {
        CallableStatementInfo csi = null;
        CallableStatement cs = null;
        CallableStatementResults csr = null;
        try {
            csi = new CallableStatementInfo("KNTA_APPLET_KEYS_TH.PROCESS_ROW");
            csi.add(1, "p_event", 12);
            csi.add(3, "p_applet_key_id", 4);            
            csi.add(1, "p_last_updated_by", 4);
            csi.add(1, "p_applet_key", 4);
            csi.add(1, "p_usr_dbg", 4);
            csi.add(2, "o_message_type", 4);
            csi.add(2, "o_message_name", 12);
            csi.add(2, "o_message", 12);
            // build() runs after all add calls and before csi.call is read for prepareCall.
            csi.build();
            cs = dbConnection.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            // Set input parameters
            csi.setString(cs, 1, "INSERT");
            csi.setInt(cs, 3, userID);
            csi.setInt(cs, 4, key);
            csi.setInt(cs, 5, LogManager.getDefaultServerLoggingLevel());
            // execute the stored procedure
            cs.execute();
            csr = csi.getCallableStatementResults(cs);
            if (csr.getInt("o_message_type") != 0) {
                // a non-zero message type means the procedure failed
                throw new AppException(csr);
            }
            dbConnection.commit();
            return new Integer(csr.getInt("p_applet_key_id"));
        } catch (Exception ex) {
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(cs);
        }
    }    
    /**
     * Redeems a key without asking for the user id.
     */
    public static String useOneTimeKey(ServerConnectionImpl serverCon, Integer keyID, Integer key) throws AppException {
        return useOneTimeKey(serverCon,keyID,key,null);
    }

    /**
     * Redeems a one-time key and returns the username stored with it. Passing an array switches to
     * the USE_APPLET_KEY_GET_USERID procedure and copies o_user_id into the array's first slot.
     * This overload passes 10 as the key's alive minutes, against 1 in the Connection-based
     * overload. No message type is checked, so the outcome shows only in o_username.
     */
    public static String useOneTimeKey(ServerConnectionImpl serverCon, Integer keyID, Integer key, int[] userID) throws AppException {
        DBSession dbSession = null;
        Connection dbConnection = null;
        CallableStatementInfo csi = null;
        CallableStatement cs = null;
        CallableStatementResults csr = null;
        String username = serverCon.getUsername();
        try {
            dbSession = serverCon.getNewDBSession();
            dbConnection = dbSession.getConnection();
            LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
                    (logonAgentClass == null) ? (logonAgentClass =
                    classForName("com.solbevex.core.server.LogonAgent")) : logonAgentClass, logger.getName());
            if (userID != null) {
                csi = serverCon.getCallableStatementInfo("KNTA_APPLET_KEYS_TH.USE_APPLET_KEY_GET_USERID", logLevel.isGreaterOrEqual(LogLevel.DEBUG));
            } else {
                csi = serverCon.getCallableStatementInfo("KNTA_APPLET_KEYS_TH.USE_APPLET_KEY", logLevel.isGreaterOrEqual(LogLevel.DEBUG));
            }
            cs = dbConnection.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            // Set input parameters
            csi.setInt(cs, 1, keyID);
            csi.setInt(cs, 2, key);
            // minutes the key stays alive
            csi.setInt(cs, 3, 10);
            // execute the stored procedure
            cs.execute();
            csr = csi.getCallableStatementResults(cs);

            // Committed before the outputs are read, and the session is released early, as in
            // addOneTimeKey.
            dbConnection.commit();
            serverCon.releaseDBSession(dbSession);
            dbSession = null;
            if (userID != null) {
                userID[0] = csr.getInt("o_user_id");
            }
            return (csr.getString("o_username"));
        } catch (AppException ax) {
            logger.log(LogLevel.DEBUG, ax, username);
            throw ax;
        } catch (Exception ex) {
            logger.log(LogLevel.DEBUG, ex, username);
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(cs);
            if (dbSession != null) {
                serverCon.releaseDBSession(dbSession);
            }
        }
    }

    public static String useOneTimeKey(Connection dbConnection, String keyIdS, String keyS) throws AppException{
        return useOneTimeKey(dbConnection,keyIdS,keyS,null);
    }

    /**
     * Takes the key id and the key as decimal strings, as decoded from a CodeString in
     * validateLogonAttempt; a non-numeric string fails in the Integer constructor and surfaces as
     * an AppException. The parameters are declared here, and o_user_id is added only when an id
     * array is supplied, so the layout matches the chosen procedure.
     */
    public static String useOneTimeKey(Connection dbConnection, String keyIdS, String keyS, int[] userId) throws AppException{

        CallableStatementInfo csi = null;
        CallableStatement cs = null;
        CallableStatementResults csr = null;
        try {
            Integer keyId = new Integer(keyIdS);
            Integer key = new Integer(keyS);
            if (userId != null) {
                 csi = new CallableStatementInfo("KNTA_APPLET_KEYS_TH.USE_APPLET_KEY_GET_USERID");
            } else {
                csi = new CallableStatementInfo("KNTA_APPLET_KEYS_TH.USE_APPLET_KEY");
            }
            csi.add(1, "p_applet_key_id", 4);
            csi.add(1, "p_applet_key", 4);
            csi.add(1, "p_key_alive_mins", 4);
            csi.add(2, "o_username", 12);
            if (userId != null) {
                csi.add(2, "o_user_id", 4);
            }
            csi.build();
            cs = dbConnection.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            // minutes the key stays alive
            int minutes = 1;
            // Set input parameters
            csi.setInt(cs, 1, keyId);
            csi.setInt(cs, 2, key);
            csi.setInt(cs, 3, minutes);
            // execute the stored procedure
            cs.execute();
            csr = csi.getCallableStatementResults(cs);
            // Commits on the caller's connection, which the caller keeps ownership of.
            dbConnection.commit();
            if (userId != null) {
                userId[0] = csr.getInt("o_user_id");
            }
            return (csr.getString("o_username"));
        } catch (Exception ex) {
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(cs);
        }
    }

    /**
     * Redeems a key on a session borrowed from the server instance. The connection is closed
     * through hardClose before the session is released, and an AppException from the release is
     * swallowed so it cannot replace the result or the original error.
     */
    public static String useOneTimeKey(String keyIdS, String keyS) throws AppException{
        ISIntegrityServerImpl serverImpl = Server.getServerImpl();
        DBSession dbSession = null;
        Connection conn = null;
        try{
            dbSession = serverImpl.getNewDBSession();
            conn = dbSession.getConnection();
            return useOneTimeKey(conn,keyIdS,keyS);
        }finally{
            if (conn != null) DBUtils.hardClose(conn);
            try {
                serverImpl.releaseDBSession(dbSession);
            } catch (AppException ae2) {
            }
        }
    }
    /**
     * Returns the latest successful logon time recorded for the user id, running
     * PREVIOUS_SUCCESSFUL_LOGON on the packet's server connection with the id bound as a string
     * and the value built through AgentUtils' Timestamp constructor.
     */
    public static Timestamp getPreviousLogonTime(Integer userId, LogonPacket logonPacket) throws AppException {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) logonPacket.getServerConnection();
        Timestamp previousLogin = (Timestamp) AgentUtils.runSingularPSQuery(serverCon,
                                    PREVIOUS_SUCCESSFUL_LOGON,
                                    userId.toString(),
                                    AgentUtils.getTimestampConstructor());
        return previousLogin;
    }

    /**
     * Generates and saves a key meant to authenticate requests coming from a web
     * session owned by the client.
     * 
     * @param clientAddress a string identifying the client
     * @return the key to be included in subsequent requests from the client
     * @throws AppException if the server fails to generate one for the client
     */
    public static long getWebSessionKey(String clientAddress) throws AppException {
  		// The key is drawn from the shared generator before any database work, so a failed insert
  		// simply discards it.
  		long key = generateWebSessionKey();

      DBSession dbSession = null;
    	Connection dbConnection = null;
    	PreparedStatement prepStatement = null;

    	try {
  			dbSession = Server.getServerImpl().getNewDBSession();
      	dbConnection = dbSession.getConnection();
    
    		// Parameter 1 is the key and parameter 2 the client address.
    		prepStatement =	dbConnection.prepareStatement(INSERT_WEBSESSION_KEY);  	    	  	
      	prepStatement.setLong(1, key);    		
  			prepStatement.setString(2, clientAddress);
  			prepStatement.executeUpdate();
  
  			// Committed before the release; the session is then nulled so finally does not release
  			// it a second time.
  			dbConnection.commit();
  			prepStatement.close();	
  			Server.getServerImpl().releaseDBSession(dbSession);
  			dbSession = null;
  			
  			return key;
    	} catch (AppException ax) {
    		logger.log(LogLevel.DEBUG, ax);
    		throw ax;		
    	} catch (Exception ex) {
    		logger.log(LogLevel.DEBUG, ex);
    		throw new AppException(ex);		
    	} finally {
    		DBUtils.hardClose(prepStatement);
    		if (dbSession != null)
    			Server.getServerImpl().releaseDBSession(dbSession);
 		}			
    }

    /**
     * Consumes a web session key issued to the given client. Returns true if
     * the key existed for that client, false otherwise.
     */
    public static boolean useWebSessionKey(Long key, String clientAddress) throws AppException {
  		// Each key is single use: the matching row is deleted, and a delete count above zero is
  		// what proves the key valid. Both the key and the client address must match, so a key
  		// issued for one address and presented with another deletes nothing and returns false, as
  		// does a second use of the same key.
  		boolean isValidKey = false;

      DBSession dbSession = null;
    	Connection dbConnection = null;
    	PreparedStatement prepStatement = null;

    	try {
  			dbSession = Server.getServerImpl().getNewDBSession();
      	dbConnection = dbSession.getConnection();
    
    		prepStatement =	dbConnection.prepareStatement(DELETE_WEBSESSION_KEY);  	    	  	
      	// setLong unboxes key, so a null key fails here and surfaces as an AppException.
      	prepStatement.setLong(1, key);    		
  			prepStatement.setString(2, clientAddress);

  			int rowsDeleted = prepStatement.executeUpdate();
				if (rowsDeleted > 0) {
					isValidKey = true;
				}

  			prepStatement.close();	
        prepStatement = null;
  
  			// The commit makes the deletion permanent, which is what consumes the key.
  			dbConnection.commit();
  			Server.getServerImpl().releaseDBSession(dbSession);
  			dbSession = null;

  			return isValidKey;
    	} catch (AppException ax) {
    		logger.log(LogLevel.DEBUG, ax);
    		throw ax;		    	
    	} catch (Exception ex) {
    		logger.log(LogLevel.DEBUG, ex);
    		throw new AppException(ex);		    	
    	} finally {
       	DBUtils.hardClose(prepStatement);
       	if (dbSession != null)
       		Server.getServerImpl().releaseDBSession(dbSession);
    	}			
    }
    /**
     * The row id comes from the KNTA_WEBSESSION_KEYS_ID_S sequence and the creation date from the
     * database clock.
     */
    private static final String INSERT_WEBSESSION_KEY = 
      "INSERT INTO KNTA_WEBSESSION_KEYS \n" + 
        "(WEBSESSION_KEY_ID, WEBSESSION_KEY, CREATION_DATE, CLIENT_ADDRESS) \n" +
        "VALUES( KNTA_WEBSESSION_KEYS_ID_S.NEXTVAL, ?, CURRENT_DATE, ?)";

    private static final String DELETE_WEBSESSION_KEY = 
      "DELETE FROM KNTA_WEBSESSION_KEYS \n" + 
        "WHERE WEBSESSION_KEY = ? \n" +
        "AND CLIENT_ADDRESS = ?";
 
	/**
	 * Generates a new random web session key.
	 */
  private synchronized static long generateWebSessionKey() {
      // synchronized serializes calls on the shared generator; boxing and unboxing the value has
      // no other effect.
      Long newKey = new Long(webSessionKeySeed.nextLong());
      return newKey.longValue();
  }

	/**
	 * nextLong can return any long value, negatives included.
	 */
	private static Random webSessionKeySeed = new SecureRandom();

	/**
	 * Cached Class passed to LogManager.getCurrentLoggingLevel; it stays null until the first
	 * one-time-key call fills it.
	 */
	static Class logonAgentClass;

	/**
	    Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
	 */
	static Class classForName(String className) {
		// A missing class is rethrown as an Error, so callers need no checked-exception handling.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
