/*
 * Handles server-side user requests: checking and saving password changes, resolving user ids and
 * names, listing products and plug tabs, testing security-group, license and access-grant
 * membership, and loading secured user-data fields, org units and security groups. Each public
 * method casts the RemoteServerConnection to ServerConnectionImpl, borrows a DBSession or
 * ConnectionHolder, runs SQL built from the static strings below, and releases the session in a
 * finally block. updatePassword runs checkPassword first, then records history, saves the user's
 * data bean, commits and evicts the user from the UserDBAdapterImpl cache. The single instance ME
 * holds the only mutable state, a product list cached on first request.
 */
package com.solbevex.sc.server;

import com.solbevex.ac.capsule.PlugTabCapsule;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FieldLevelSecurityUtils;
import com.solbevex.core.util.PasswordConstraints;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.rsc.bean.OrgUnit;
import com.solbevex.rsc.bean.OrgUnitDataBean;
import com.solbevex.rsc.capsule.OrgUnitMemberCapsule;
import com.solbevex.rsc.server.OrgUnitMemberAgent;
import com.solbevex.sc.bean.ITGProduct;
import com.solbevex.sc.bean.SecurityGroup;
import com.solbevex.sc.bean.SecurityGroupDataBean;
import com.solbevex.sc.bean.User;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class UserAgentImpl implements RemoteUserAgent {

    /**
     * The only instance, since the constructor is private; every caller shares it and its
     * availableProducts cache.
     */
    public static final UserAgentImpl ME = new UserAgentImpl();

    /**
     * One-based JDBC column indexes that follow the select-list order of SELECT_PRODUCTS: id,
     * name, description.
     */
    private static final int SOLBEVEX_PRODUCT_ID_COLUMN = 1;
    private static final int SOLBEVEX_PRODUCT_NAME_COLUMN = 2;
    private static final int SOLBEVEX_PRODUCT_DESCRIPTION_COLUMN = 3;

    private static String SELECT_USER_ACCL_PLUG_TABS;
    static {
        // Built once at class load: the columns come from PlugTabCapsule.COL_INFO through
        // DBUtils.buildSelect, then the view is filtered on parent_entity_id 8 and ordered by
        // accelerator_name.
        SELECT_USER_ACCL_PLUG_TABS = (new StringBuffer()).append(DBUtils.buildSelect(PlugTabCapsule.COL_INFO, true)).append("FROM kacc_plug_tabs_v ")
                .append("WHERE parent_entity_id = ").append(8).append(" ORDER BY accelerator_name").toString();
    }

    /**
     * Ordered by name, so the cached product list comes back sorted by product name.
     */
    private static String SELECT_PRODUCTS = "SELECT product_id, product_name, product_description FROM knta_products ORDER BY product_name";
    /**
     * Deliberately unfinished: callers append the user id, " AND ", an IN clause and a closing
     * parenthesis that closes the EXISTS, so the query yields at most one row.
     */
    private static String DOES_USER_HAVE_LICENSE = "Select 1 From SYS.DUAL Where EXISTS ( SELECT 'USER_HAS_LICENSE' From knta_user_products_v Where user_id = ";
    private static String DOES_USER_HAVE_ACCESS_GRANT = "Select 1 From SYS.DUAL Where EXISTS( SELECT 'USER_HAS_AG' From knta_user_access_grants_v Where user_id = ";

    /**
     * Used when loadSecuredUDFields gets no target user; it binds only the viewing user and
     * returns only fields that are hidden or read-only.
     */
    private static String SELECT_SECURED_UD_FIELDS_CONTEXT_ONLY = "SELECT parameter_set_field_id, visible_flag, editable_flag " + "FROM knta_secured_fields_ctx_only_v "
            + "WHERE user_id = ?" + " AND parameter_set_id = 206 " + "AND (visible_flag = 'N' or editable_flag = 'N') ";
    /**
     * Two binds: the first is the viewing user and the second is the primary key of the user
     * record being viewed.
     */
    private static String SELECT_SECURED_UD_FIELDS = "SELECT parameter_set_field_id, visible_flag, editable_flag " + "FROM knta_usr_secured_fields_v "
            + "WHERE user_id = ? " + "AND parameter_set_id = 206 " + "AND user_primary_key = ? " + "AND (visible_flag = 'N' or editable_flag = 'N') ";

    // Case-insensitive username lookup
    private static String SELECT_USER_ID = " SELECT user_id from knta_users " + "  WHERE UPPER(username) = UPPER(:username) "
            + "    AND (username like UPPER( substr(:username,1,2) ) || '%' "
            + "     OR username like (LOWER( substr(:username,1,1) ) || UPPER( substr(:username,2,1) ) || '%') "
            + "      OR username like (UPPER( substr(:username,1,1) ) || LOWER( substr(:username,2,1) ) || '%') "
            + "      OR username like LOWER( substr(:username,1,2) ) || '%' ) ";

    /**
     * The single ? is bound to the user id by the DataBeanLoader in loadOrgUnits; only enabled org
     * units are returned.
     */
    private static String QUERY_ORG_UNITS_FOR_USER = "SELECT ouv.* \n" + "FROM krsc_org_units_v ouv, \n" + "krsc_org_unit_members oum \n"
            + "WHERE ouv.org_unit_id = oum.org_unit_id \n" + "AND ouv.enabled_flag = 'Y' \n" + "AND oum.user_id = ? ";

    /**
     * The same join shape as the org unit query, used by loadSecurityGroups; only enabled groups
     * are returned.
     */
    private static String QUERY_SECURITY_GROUPS_FOR_USER = "SELECT sg.* \n" + "FROM knta_security_groups_v sg, \n" + "knta_user_security us \n"
            + "WHERE sg.security_group_id = us.security_group_id \n" + "AND sg.enabled_flag = 'Y' \n" + "AND us.user_id = ? ";

    /**
     * Product name that doesUserHaveLicense adds to every license check.
     */
    private static final String ADMINISTRATOR_PRODUCT = "Administrator";

    private static final int VECTOR_SIZE_PRODUCTS = 13;

    /**
     * Failures are logged at DEBUG with the username of the connection as context.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.sc");

    /**
     * Filled on the first getAvailableProducts call; after that the same list object is returned
     * without querying again.
     */
    private List availableProducts;

    // Singleton, use ME
    private UserAgentImpl() {

    }

    /**
     * Throws INVALID_PASSWORD if the decrypted new password breaks the configured length, digit or
     * special-character limits. Then, unless reuse checking is off, it reads all of the user's
     * history rows, rejects the password if it matches a row newer than the cutoff, and deletes
     * rows older than the cutoff. It never commits; the deletions live or die with the caller's
     * session.
     */
    public void checkPassword(DBSession dbs, User user, String oldEncryptedPassword, String newEncryptedPassword) throws AppException {
        // Only the new password is decrypted; the old one is used below just as a null check.
        String password = PasswordManager.decrypt(newEncryptedPassword, "ElGamal");

        // The limits are read from server properties on every call, so property changes apply to
        // the next password change.
        PasswordConstraints constraints = new PasswordConstraints(Server.getIntServerProperty("USER_PASSWORD_MIN_LENGTH"),
                Server.getIntServerProperty("USER_PASSWORD_MAX_LENGTH"), Server.getIntServerProperty("USER_PASSWORD_MIN_DIGITS"), Server
                        .getIntServerProperty("USER_PASSWORD_MIN_SPECIAL"));

        if (!constraints.checkPassword(password)) {
            // The message arguments are the same four properties as strings, in constructor order:
            // min length, max length, min digits, min special.
            throw new AppException("KNTA_Messages", "INVALID_PASSWORD", new String[] { Server.getStringServerProperty("USER_PASSWORD_MIN_LENGTH"),
                    Server.getStringServerProperty("USER_PASSWORD_MAX_LENGTH"), Server.getStringServerProperty("USER_PASSWORD_MIN_DIGITS"),
                    Server.getStringServerProperty("USER_PASSWORD_MIN_SPECIAL") });
        }

        int reuseRestrictionCount = Server.getIntServerProperty("PASSWORD_REUSE_RESTRICTION_DAYS");

        // A zero setting or a null old password skips the history entirely, so nothing is checked
        // and nothing is pruned.
        if (reuseRestrictionCount == 0 || oldEncryptedPassword == null) {
            return;
        }

        // The long cast comes before the multiplications; for 30 days the product is 2,592,000,000
        // ms, which would exceed Integer.MAX_VALUE if done in int.
        long restrictionTimeLimit = new Date().getTime() - (long) reuseRestrictionCount * 24l * 60l * 60l * 1000l;

        Statement stmt = null;
        List outdatedRowChangeID = new ArrayList();
        int userID = user.getUserId().intValue();
        try {

            stmt = dbs.getConnection().createStatement();

            // The user id is appended as plain int digits, e.g. "WHERE user_id=42".
            StringBuffer command = new StringBuffer("SELECT password_change_id, password_change_date, password\nFROM knta_password_changes\n");
            command.append(new StringBuffer().append("WHERE user_id=").append(userID).toString());
            ResultSet rs = stmt.executeQuery(command.toString());
            while (rs.next()) {
                // Strictly after the cutoff: a row stamped exactly at the cutoff falls into the
                // outdated branch.
                if (rs.getTimestamp("PASSWORD_CHANGE_DATE").after(new Timestamp(restrictionTimeLimit))) {
                    // The first match aborts the whole scan, so outdated rows collected so far are
                    // not deleted in that case.
                    if (PasswordManager.authenticateUserPassword(password, rs.getString("PASSWORD"))) {
                        String detailMsg = new StringBuffer().append("The new password you just entered was last used on ")
                                .append(DateFormat.getDateInstance(DateFormat.LONG).format(rs.getTimestamp("PASSWORD_CHANGE_DATE")))
                                .append(". You cannot reuse your password. Please enter a different new password.").toString();

                        throw new AppException("KNTA_Messages", "REUSING_PASSWORD", detailMsg);
                    }
                } else {
                    // Ids are collected rather than deleted during the scan, so the delete runs
                    // only after the read statement is closed.
                    outdatedRowChangeID.add(new Integer(rs.getInt("PASSWORD_CHANGE_ID")));
                }
            }
            // Closed here because the variable is reused for the delete; the finally closes
            // whichever statement is still current.
            stmt.close();

            // Drop history entries that are older than the reuse restriction
            if (!outdatedRowChangeID.isEmpty()) {
                stmt = dbs.getConnection().createStatement();
                command = new StringBuffer("DELETE FROM KNTA_PASSWORD_CHANGES\n");
                // The delete runs on the caller's connection and is committed or rolled back with
                // the rest of the caller's transaction.
                command.append(new StringBuffer().append("WHERE").append(DBUtils.createInClause("PASSWORD_CHANGE_ID", outdatedRowChangeID)).toString());
                stmt.execute(command.toString());
                stmt.close();
            }
        } catch (SQLException ex) {
            // Only SQL failures are wrapped; the INVALID_PASSWORD and REUSING_PASSWORD exceptions
            // pass through unchanged.
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(stmt);
        }

    }

    /**
     * Both password arguments go straight to checkPassword, so newPassword must be in the
     * encrypted form it decrypts. On success the history row, the pruning and the saved user bean
     * share one commit; on any failure the finally hands the still-held session to
     * rollbackOrRelease.
     */
    public DataBeanReturnPacket updatePassword(User user, String oldPassword, String newPassword, RemoteServerConnection rsc) throws AppException {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), UserAgentImpl.class, logger.getName());
        DBSession dbSession = null;
        Exception debugEx = null;
        // Passed to rollbackOrRelease in the finally, so it must match the kind of session that
        // was obtained.
        boolean locked = true;
        String username;
        username = serverCon.getUsername();
        try {
            locked = user.isLocked();
            // Locked users get a session tied to the user object; all others get a fresh session.
            if (locked) {
                dbSession = serverCon.getDBSession(user);
            } else {
                dbSession = serverCon.getNewDBSession();
            }
            // Throws before anything is written when the new password breaks the rules or was used
            // recently.
            checkPassword(dbSession, user, oldPassword, newPassword);
            // just add the current password to the history
            UserDBAdapterImpl.updatePasswordHistory(dbSession, user);
            Connection dbCon = dbSession.getConnection();
            // The persister needs the connection, the acting user's id and the debug level before
            // save is called.
            DataBeanTHPersister pers = new DataBeanTHPersister();
            pers.setEvent("UPDATE_PASSWORD");
            pers.setConnection(dbCon);
            pers.setUserID(serverCon.getUserID());
            pers.setUserDebugLevel(logLevel);
            DataBeanReturnPacket result = pers.save(user.getDataBean());
            // This single commit covers the history pruning in checkPassword, the new history row
            // and the saved user data.
            dbCon.commit();
            serverCon.releaseDBSession(dbSession);
            // Nulling marks the session as released, so the finally block neither rolls it back
            // nor releases it again.
            dbSession = null;
            // Evicts the cached User under its key, so the next load reads the saved data.
            UserDBAdapterImpl.ME.getCache().remove(user.getKey());
            return result;
        } catch (AppException ex) {
            // Kept only so the finally block can log it, which happens only while a session is
            // still held.
            debugEx = ex;
            throw ex;
        } catch (Exception ex) {
            debugEx = ex;
            throw new AppException(ex);
        } finally {
            if (dbSession != null) {
                try {
                    // Errors raised while rolling back or logging are swallowed, so the original
                    // exception is what reaches the caller.
                    DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
                    if (debugEx != null) {
                        logger.log(LogLevel.DEBUG, debugEx, username);
                    }
                } catch (Exception ex) {

                }

            }
        }
    }

    public List getAvailableProducts(RemoteServerConnection rsc) throws AppException {
        // The first call queries; every later call returns the stored list, whatever connection it
        // is given.
        if (availableProducts == null) {
            availableProducts = getAvailableProductsPrivate(rsc);
        }
        return availableProducts;
    }

    /**
     * Uses its own new session and releases it in the finally, even when preparing or running the
     * query fails.
     */
    private static List getAvailableProductsPrivate(RemoteServerConnection rsc) throws AppException {
        Connection connection = null;
        List availableProducts = null;
        DBSession dbSession = null;
        ServerConnectionImpl serverConnection = (ServerConnectionImpl) rsc;

        try {
            dbSession = serverConnection.getNewDBSession();
            connection = dbSession.getConnection();

            PreparedStatement preparedStatement = connection.prepareStatement(SELECT_PRODUCTS);

            QueryResultConstructor qrc = getSolbevexProductConstructor();
            // runQuery executes the statement and calls the constructor once per row, in the
            // query's name order.
            availableProducts = AgentUtils.runQuery(preparedStatement, qrc);

        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            serverConnection.releaseDBSession(dbSession);
        }

        return availableProducts;
    }

    private static QueryResultConstructor getSolbevexProductConstructor() {
        // Maps one product row to an ITGProduct; a null id column gives a null Integer, and a
        // non-numeric id string throws NumberFormatException from the Integer constructor.
        return new QueryResultConstructor() {
            public Object create(ResultSet rs) throws SQLException, AppException {
                String productID = rs.getString(SOLBEVEX_PRODUCT_ID_COLUMN);
                String productName = rs.getString(SOLBEVEX_PRODUCT_NAME_COLUMN);
                String productDescription = rs.getString(SOLBEVEX_PRODUCT_DESCRIPTION_COLUMN);

                Integer productIDInteger = null;

                if (productID != null) {
                    productIDInteger = new Integer(productID);
                }

                return new ITGProduct(productIDInteger, productName, productDescription);
            }
        };
    }

    /**
     * userIDs is a comma-separated list of ids; null or empty returns a new empty list without
     * touching the database. The rows come from user_id and username and are mapped by
     * getIntegerCodeStringConstructor.
     */
    public List getUserNames(RemoteServerConnection rsc, String userIDs) throws AppException {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        if (userIDs == null || userIDs.length() < 1) {
            return new ArrayList();
        }

        String whereClause = constructWhereClause(userIDs);

        return AgentUtils.runPSQuery(serverCon, new StringBuffer().append("select user_id, username from knta_users_v ").append(whereClause).toString(),
                AgentUtils.getIntegerCodeStringConstructor());
    }

    /**
     * Starts from the always-false "(0=1)" so each IN group can be appended with "or". Example "5,
     * 7,9" gives "WHERE (0=1)\nor user_id IN(5,7,9)\n AND ENABLED_FLAG = 'Y' \n".
     */
    private static String constructWhereClause(String userIDs) {

        StringBuffer whereClause = new StringBuffer();

        whereClause.append("WHERE (0=1)\n");
        // Each token is trimmed and parsed with Integer.parseInt, so only digits reach the SQL,
        // and a blank or non-numeric token throws NumberFormatException. Input such as ",,,"
        // yields no tokens, leaving "(0=1)" alone.
        StringTokenizer tokens = new StringTokenizer(userIDs, ",");

        StringBuffer inClause = new StringBuffer();
        int count = 0;
        while (tokens.hasMoreTokens()) {

            // An empty buffer means a new IN group is starting, so it gets the "or user_id IN("
            // prefix.
            if (inClause.toString().equals("")) {
                inClause.append("or user_id IN(");
                inClause.append(Integer.parseInt(tokens.nextToken().trim()));
            } else {
                inClause.append(new StringBuffer().append(",").append(Integer.parseInt(tokens.nextToken().trim())).toString());
            }
            count++;

            // Example: 300 ids give one IN list of 254 and a second of 46, joined by "or".
            if (count == 254) { // close the IN() after 254 ids and start a new one
                inClause.append(")");
                whereClause.append(new StringBuffer().append(inClause.toString()).append("\n").toString());
                inClause = new StringBuffer();
                count = 0;
            }
        }
        // Flushes the last partial group; it is skipped when the id count was an exact multiple of
        // 254, because the buffer was just reset.
        if (!inClause.toString().equals("")) {
            inClause.append(")");
            whereClause.append(new StringBuffer().append(inClause.toString()).append("\n").toString());
        }

        whereClause.append(" AND ENABLED_FLAG = 'Y' \n");

        return whereClause.toString();
    }

    /**
     * Returns null when no username matches; otherwise the user is loaded through Home by id.
     */
    public User getUserByUsername(RemoteServerConnection rsc, String username) throws AppException {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        Integer userId = getUserId(serverCon, username);
        if (userId == null) {
            return null;
        }
        return (User) Home.load(User.class, userId, serverCon);
    }

    /**
     * Binds the same value to every :username in SELECT_USER_ID, so the match ignores case and
     * also narrows on the first two characters in four case combinations. The statement is closed
     * before the session is released.
     */
    public static Integer getUserId(ServerConnectionImpl serverCon, String username) throws AppException {
        DBSession dbs = null;
        ParameterizedStatement paramStmt = null;
        try {
            dbs = serverCon.getNewDBSession();
            paramStmt = new ParameterizedStatement(dbs.getConnection(), SELECT_USER_ID);
            paramStmt.setString("username", username);
            // A null result means no match, which getUserByUsername turns into a null user.
            return (Integer) AgentUtils.runSingularParameterizedQuery(paramStmt, AgentUtils.getIntegerConstructor());
        } catch (SQLException ex) {
            logger.log(LogLevel.DEBUG, ex, username);
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(paramStmt);
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Runs the fixed plug-tab query and builds one PlugTabCapsule per row, in accelerator name
     * order; no rows gives an empty list.
     */
    public List getUserAcclPlugTabCapsules(RemoteServerConnection rsc) throws AppException {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;

        PreparedStatement stmt = null;
        List result = new ArrayList();
        DBSession dbs = null;
        String username;
        username = serverCon.getUsername();
        try {
            dbs = serverCon.getNewDBSession();
            stmt = dbs.getConnection().prepareStatement(SELECT_USER_ACCL_PLUG_TABS);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                result.add(new PlugTabCapsule(rs));
            }
            // Closing and nulling here makes the hardClose in the finally a no-op on success.
            stmt.close();
            stmt = null;
        } catch (SQLException ex) {
            logger.log(LogLevel.DEBUG, ex, username);
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }

        return result;

    }

    /**
     * Returns true when the user belongs to at least one of the named groups. Each element's
     * toString is quoted with single quotes doubled, e.g. ["Admins", "O'Neil"] becomes
     * 'Admins','O''Neil'.
     */
    public boolean isUserInSecurityGroup(RemoteServerConnection rsc, Integer userID, List securityGroups) throws AppException {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        DBSession dbSession = null;
        Connection dbConn = null;
        Statement stmt = null;

        // An empty list returns false without any database access, which also keeps the IN list
        // below non-empty.
        if (securityGroups.size() == 0) {
            return false;
        }

        // Eight characters per name is only an initial capacity; the buffer grows as needed.
        StringBuffer sgNames = new StringBuffer(securityGroups.size() * 8);
        for (int i = 0; i < securityGroups.size(); i++) {
            sgNames.append("'");
            sgNames.append(securityGroups.get(i).toString().replace("'", "''"));
            sgNames.append("',");
        }

        StringBuffer sql = new StringBuffer();
        sql.append("SELECT 'USER IS IN SG'\n");
        sql.append("FROM SYS.DUAL\n");
        sql.append("WHERE EXISTS\n");
        sql.append("  (SELECT 'USER IS IN SG' \n");
        sql.append("   FROM KNTA_USER_SECURITY US \n");
        sql.append("   WHERE ");
        sql.append(userID.toString());
        sql.append("   = US.USER_ID \n");
        sql.append("   AND US.SECURITY_GROUP_ID IN \n");
        sql.append("     (SELECT SG.SECURITY_GROUP_ID \n");
        sql.append("      FROM KNTA_SECURITY_GROUPS SG \n");
        sql.append("      WHERE SG.SECURITY_GROUP_NAME IN (");
        // The early return guarantees at least one entry, so there is always a trailing comma to
        // strip.
        sql.append(sgNames.toString().substring(0, sgNames.length() - 1)); // REMOVE TRAILING COMMA
        sql.append("))) \n");

        try {
            dbSession = serverCon.getNewDBSession();
            dbConn = dbSession.getConnection();
            stmt = dbConn.createStatement();
            ResultSet rs = stmt.executeQuery(sql.toString());

            // The EXISTS over SYS.DUAL yields at most one row, so a first row means membership.
            boolean hasResults = rs.next();

            rs.close();
            rs = null;

            stmt.close();
            stmt = null;
            return hasResults;
        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {

            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbSession);

        }

    }

    /**
     * Temporarily adds "Administrator" to the caller's list, so an Administrator license also
     * satisfies the check; the list must be mutable. remove takes out the first equal entry, so
     * the list ends with its original contents.
     */
    public boolean doesUserHaveLicense(RemoteServerConnection rsc, Integer userID, List licenseTypes) throws AppException {

        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;

        StringBuffer query = new StringBuffer(200);

        // An Administrator license always counts; it is added for the query only
        licenseTypes.add(ADMINISTRATOR_PRODUCT);

        // For user 42 this gives "... Where user_id = 42 AND <IN clause on PRODUCT_NAME>)", where
        // the ")" closes the EXISTS.
        query.append(new StringBuffer().append(DOES_USER_HAVE_LICENSE).append(userID.toString()).toString());
        query.append(" AND ");
        query.append(DBUtils.createInClauseForString("PRODUCT_NAME", licenseTypes));
        query.append(")");

        List results = AgentUtils.runPSQuery(serverCon, query.toString(), AgentUtils.getStringConstructor());

        // now remove the Admin product again
        licenseTypes.remove(ADMINISTRATOR_PRODUCT);

        // The EXISTS form returns at most one row, so any row means the user has one of the
        // licenses.
        return (results.size() > 0);
    }

    /**
     * Works like doesUserHaveLicense, but matches ACCESS_GRANT_NAME against the given names only,
     * with no extra name added.
     */
    public boolean doesUserHaveAccessGrant(RemoteServerConnection rsc, Integer userID, List accessGrants) throws AppException {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;

        StringBuffer query = new StringBuffer(200);

        query.append(new StringBuffer().append(DOES_USER_HAVE_ACCESS_GRANT).append(userID.toString()).toString());
        query.append(" AND ");
        query.append(DBUtils.createInClauseForString("ACCESS_GRANT_NAME", accessGrants));
        query.append(")");

        List results = AgentUtils.runPSQuery(serverCon, query.toString(), AgentUtils.getStringConstructor());

        return (results.size() > 0);
    }

    /**
     * The single ? is bound to the user id by runSingularPSQuery in getLastLogonDate.
     */
    private static final String LOAD_LAST_LOGON = "select last_logon_date from knta_users_v where user_id = ?";

    public Timestamp getLastLogonDate(RemoteServerConnection rsc, Integer userID) throws AppException {
        // get last logon date
        return (Timestamp) AgentUtils.runSingularPSQuery((ServerConnectionImpl) rsc, LOAD_LAST_LOGON, userID, AgentUtils.getTimestampConstructor());
    }

    /**
     * Loads the user data fields that the current user cannot see or edit.
     */
    public SecuredFieldsPacket loadSecuredUDFields(RemoteServerConnection rsc, Integer userID) throws AppException {
        // With a userID, it loads the fields secured for that user's record; with null, the
        // context-only view is used. A row hidden and read-only at once is recorded only as
        // FIELD_NOT_VISIBLE, and fields not returned are left out of the packet.
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        DBSession dbs = null;
        Connection con = null;
        PreparedStatement pstmt = null;

        SecuredFieldsPacket securedFields = new SecuredFieldsPacket();

        try {
            dbs = serverCon.getNewDBSession();
            con = dbs.getConnection();
            // Resolve the user tokens so that the security profile
            // assignments hold the correct user id.
            if (userID != null && FieldLevelSecurityUtils.userDataContextHasToken(serverCon, DBConstants.USER_GLOBAL_USER_DATA_CONTEXT_ID)) {
                // Resolution runs on this session's connection, so its writes are covered by the
                // commit after the loop.
                FieldLevelSecurityUtils.resolveFLSTokens(serverCon, con, 8, userID);
            }

            // The packet records the viewing user, not the user whose record is shown.
            securedFields.setUserID(serverCon.getUserID());
            if (userID != null) {
                pstmt = con.prepareStatement(SELECT_SECURED_UD_FIELDS);
                // The viewing user goes first and the target user second, matching the ? order in
                // SELECT_SECURED_UD_FIELDS.
                pstmt.setInt(1, serverCon.getUserID().intValue());
                pstmt.setInt(2, userID.intValue());
            } else {
                pstmt = con.prepareStatement(SELECT_SECURED_UD_FIELDS_CONTEXT_ONLY);
                pstmt.setInt(1, serverCon.getUserID().intValue());
            }

            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                Integer fieldID = new Integer(rs.getInt(1));
                String visibleFlag = rs.getString(2);
                String editableFlag = rs.getString(3);
                // The visible flag is tested first, so hidden takes priority over read-only.
                if ("N".equals(visibleFlag)) {
                    securedFields.setFieldSecurity(fieldID, SecuredFieldsPacket.FIELD_NOT_VISIBLE);
                } else if ("N".equals(editableFlag)) {
                    securedFields.setFieldSecurity(fieldID, SecuredFieldsPacket.FIELD_NOT_EDITABLE);
                }
            }
            rs.close();
            rs = null;
            // commit the resolved field security tokens
            con.commit();

        } catch (SQLException ex) {
            logger.log(LogLevel.DEBUG, ex, serverCon.getUsername());
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(pstmt);
            // Runs on both success and failure; false matches a session obtained from
            // getNewDBSession.
            DBUtils.rollbackOrRelease(serverCon, dbs, false);
        }
        return securedFields;

    }

    /**
     * Loads a collection of Org Units the user is a member of.
     */
    public List loadOrgUnits(RemoteServerConnection rsc, Integer userID) throws AppException {
        // ConnectionHolder.setup and cleanup are paired, with cleanup in the finally.
        // DataBeanLoader binds userID to the single ?, and each fetched bean is wrapped in an
        // OrgUnit.
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        ConnectionHolder c = new ConnectionHolder();
        List orgUnits = new ArrayList();
        try {
            c.setup(serverCon);
            DataBeanLoader orgUnitLoader = new DataBeanLoader(c.con, OrgUnitDataBean.class, QUERY_ORG_UNITS_FOR_USER, new Object[] { userID });
            List dataBeans = orgUnitLoader.fetch();
            for (Iterator i = dataBeans.iterator(); i.hasNext();) {
                OrgUnitDataBean orgUnitData = (OrgUnitDataBean) i.next();
                OrgUnit orgUnit = new OrgUnit(orgUnitData);
                orgUnits.add(orgUnit);
            }
        } finally {
            c.cleanup();
        }
        return orgUnits;
    }

    /**
     * Returns null when OrgUnitMemberAgent finds no primary membership. Otherwise the ORG_UNIT_ID
     * field is read as a CodeString and its integer code is loaded through Home.
     */
    public OrgUnit getPrimaryOrgUnit(RemoteServerConnection rsc, Integer userId) throws AppException {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        OrgUnit orgUnit = null;

        OrgUnitMemberCapsule memCap = OrgUnitMemberAgent.loadPrimaryOrgUnitMemberForUser(serverCon, userId);
        if (memCap != null) {
            CodeString orgUnitCS = (CodeString) memCap.getFieldAt(OrgUnitMemberCapsule.ORG_UNIT_ID);
            orgUnit = (OrgUnit) Home.load(OrgUnit.class, orgUnitCS.getCodeAsInteger(), serverCon);
        }

        return orgUnit;
    }

    /**
     * Loads a collection of Security Groups the user is a member of.
     */
    public List loadSecurityGroups(RemoteServerConnection rsc, Integer userID) throws AppException {
        // Follows the same setup, fetch, wrap and cleanup steps as loadOrgUnits, producing
        // SecurityGroup objects.
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        ConnectionHolder c = new ConnectionHolder();
        List secGroups = new ArrayList();
        try {
            c.setup(serverCon);
            DataBeanLoader secGroupLoader = new DataBeanLoader(c.con, SecurityGroupDataBean.class, QUERY_SECURITY_GROUPS_FOR_USER, new Object[] { userID });
            List dataBeans = secGroupLoader.fetch();
            for (Iterator i = dataBeans.iterator(); i.hasNext();) {
                SecurityGroupDataBean secGroupData = (SecurityGroupDataBean) i.next();
                SecurityGroup secGroup = new SecurityGroup(secGroupData);
                secGroups.add(secGroup);
            }
        } finally {
            c.cleanup();
        }
        return secGroups;
    }
}
