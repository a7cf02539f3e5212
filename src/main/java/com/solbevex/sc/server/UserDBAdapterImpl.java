/*
 * Loads, saves, copies and disables user records for the server's adapter framework. load builds a
 * User from its data bean, then adds its product cross-table, plug tab instances and ownership,
 * all read on one connection. save writes the data bean and then the resource calendar, password
 * history, plug tab rows, ownership, products, default profiles and documents before committing
 * through the same connection holder. copy clones a user with a stored procedure and gives the
 * clone its own resource calendar; delete end-dates users rather than removing them. Class
 * references are resolved on first use and cached in static fields shared by every method.
 */
package com.solbevex.sc.server;

import com.solbevex.ac.capsule.PlugTabInstanceCapsule;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.SPCaller;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.cal.bean.Calendar;
import com.solbevex.core.cal.server.CalendarDBAdapterImpl;
import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.CrossTablePacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.UserProfilesAgent;
import com.solbevex.core.server.UserRegionalSettingsAgent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.LicenseException;
import com.solbevex.core.util.LicenseManager;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.dms.entityhelpers.DMSUserDataUtils;
import com.solbevex.rsc.server.OrgUnitAgentImpl;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.bean.UserDataBean;
import com.solbevex.sc.bean.UserDataBeanDescriptor;
import com.solbevex.sc.util.ValidationUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Used through the single ME instance, since the constructor is private; all state lives in static
 * fields.
 */
public class UserDBAdapterImpl extends DBAdapter implements RemoteDBAdapter {
    /** Simple reference to an instance of this class */
    public static final UserDBAdapterImpl ME = new UserDBAdapterImpl();

    /** Maximum number of products */
    protected static final int MAX_PRODUCTS = 13;

    // vector size
    private static final int VECTOR_SIZE_USER_PRODUCTS = MAX_PRODUCTS;

    // query to get user products
    private static String SELECT_USER_PRODUCTS = "SELECT product_id, product_name\n" + "FROM knta_user_products_v\n"
            + "WHERE user_id = ?\n" + "ORDER BY product_name\n";

    /**
     * Built once when the class loads. The parent entity is fixed at 8, the same value used for
     * ownership, security and documents below, while parent_id is bound per call to the user id as
     * a string.
     */
    private static String SELECT_PLUG_TAB_INSTANCES_FULL = new StringBuffer()
            .append(DBUtils.buildSelect(PlugTabInstanceCapsule.COL_INFO, true)).append("FROM kacc_plug_tab_instances_v\n")
            .append("WHERE parent_entity_id = ").append(8).append(" \n").append("AND parent_id = ?\n")
            .append("ORDER BY accelerator_name").toString();

    /** Logger. */
    protected static Logger logger = LogManager.getLogger("com.solbevex.sc");

    /**
     * Every read shares the connection opened by setup, and the finally block releases it on
     * success and on failure. An SQLException is logged at debug level under the caller's username
     * and rethrown wrapped in an AppException.
     */
    protected BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(serverCon);

            // The ternary looks the class up only while the cached static field is still null,
            // storing it as a side effect, so later calls reuse it.
            DataBeanLoader loader = new DataBeanLoader(c.con, userDataBeanClass == null
                    ? (userDataBeanClass = classForName("com.solbevex.sc.bean.UserDataBean"))
                    : userDataBeanClass, key);
            User user = new User((UserDataBean) loader.fetchOne());

            // Get user products (this is a join table)
            CrossTablePacket products = new CrossTablePacket(loadUserProducts(c.con, key));
            user.setUserProducts(products);

            // Load Plug tab instances
            List plugTabInstances = loadPlugTabInstances(c.con, key.toString());
            user.setPlugTabInstances(plugTabInstances);

            // Load ownership
            List ownershipObject = EntitySecurityAgent.loadEntitySecurity(c.con, 8, key.intValue());
            user.setOwnership(ownershipObject);

            return user;
        } catch (SQLException ex) {
            logger.log(LogLevel.DEBUG, ex, serverCon.getUsername());
            throw new AppException(ex);
        } finally {
            c.cleanup();
        }
    }

    /**
     * Binds the key to the single placeholder of SELECT_USER_PRODUCTS, whose rows come back
     * ordered by product name, and passes VECTOR_SIZE_USER_PRODUCTS, which equals MAX_PRODUCTS
     * (13). Used by load and by save when a product reload is needed.
     */
    private static List loadUserProducts(Connection conn, Integer key) throws AppException {
        return AgentUtils.loadCodeStringsByKey(conn, VECTOR_SIZE_USER_PRODUCTS, true,
                SELECT_USER_PRODUCTS, key);
    }

    /**
     * Each row of SELECT_PLUG_TAB_INSTANCES_FULL becomes one PlugTabInstanceCapsule through the
     * full-row constructor; the user id is bound as a String.
     */
    private static List loadPlugTabInstances(Connection conn, String userID) throws SQLException, AppException {
        return AgentUtils.runPSQuery(conn, SELECT_PLUG_TAB_INSTANCES_FULL, new String[] { userID },
                new PlugTabInstanceCapConstructor(true));
    }

    /**
     * Saves a user. For a new user a resource calendar is created and the
     * system region is assigned; for an existing user the resource calendar is
     * disabled or re-parented as needed. Password history, plug tab instances,
     * ownership, products, default profiles and documents are saved as well.
     * 
     * @param obj user biz object
     * @param serverCon server connection
     */
    protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon) throws AppException {
        // Holds one ReturnPacket for each plug tab instance that was saved with an event other
        // than DELETE; it is returned under "plugtab".
        List plugTabInstanceResult = new ArrayList();
        User user = (User) obj;
        // Set when the product stored procedure reports a final row count different from the
        // number of products sent, which makes save reload products into the packet.
        boolean returnProduct = false;

        // Getting the user name, irrespective of any transaction related branch
        String username = serverCon.getUsername();
        // The caller's current log level for this class, passed to the persister and used in this
        // method's logging calls.
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(username,
                userDBAdapterImplClass == null ? (userDBAdapterImplClass = classForName("com.solbevex.sc.server.UserDBAdapterImpl"))
                        : userDBAdapterImplClass, logger.getName());

        ConnectionHolder c = new ConnectionHolder();

        try {
            c.setup(serverCon, user);

            // Bean state 0 marks a user not yet stored. This flag drives calendar creation here,
            // the plug tab PARENT_ID assignment and the default profiles and regional settings
            // further down.
            boolean isNew = (user.getBeanState() == 0);
            if (isNew) {
                // A new user gets a new resource calendar whose parent is the system region's
                // calendar. It is disabled when the user is disabled, and it is saved through the
                // same connection holder before the user row is written.
                Region systemRegion = OrgUnitAgentImpl.ME.loadSystemRegion(serverCon);
                Calendar resourceCal = new Calendar(c.srv, "RESOURCE_CALENDAR", null, systemRegion.getCalendar()
                        .getCodeAsInteger(), Boolean.FALSE);
                if (user.getEnabledFlag().equals(Boolean.FALSE)) {
                    resourceCal.setEnabledFlag(Boolean.FALSE);
                }
                CalendarDBAdapterImpl.saveNewResourceCalendar(c, resourceCal, serverCon.getUserID());
                // The calendar id must be on the user bean before pers.save writes the row; the
                // region is forced to the system region and its override flag is cleared.
                user.setCalendarId(resourceCal.getCalendarId());
                // Set the user's region to the system region.
                user.setRegion(new CodeString(systemRegion.getRegionName(), systemRegion.getRegionId()));
                user.setRegionOverrideFlag(Boolean.FALSE);
            } else {
                // For an existing user the calendar is saved only if something changed: the user
                // is disabled, or its parent differs from the calendar of the user's current
                // region. Example: the user's region calendar is 20 and the resource calendar's
                // parent is 10, so the parent becomes 20 and the calendar is saved. An enabled
                // user leaves the calendar's flag as it is.
                Calendar resourceCal = (Calendar) Home.load(calendarClass == null ? (calendarClass = classForName("com.solbevex.core.cal.bean.Calendar"))
                        : calendarClass, user.getCalendarId(), serverCon);
                boolean bCalendarChanged = false;
                // Disable Resource Calendar if enabled flag is disabled.
                if (user.getEnabledFlag().equals(Boolean.FALSE)) {
                    bCalendarChanged = true;
                    resourceCal.setEnabledFlag(Boolean.FALSE);
                }
                Region userReg = (Region) Home.load(regionClass == null ? (regionClass = classForName("com.solbevex.core.region.bean.Region"))
                        : regionClass, user.getRegion().getCodeAsInteger(), serverCon);

                CodeString regionalCalendar = userReg.getCalendar();
                Integer parCalId = regionalCalendar.getCodeAsInteger();

                if (!(resourceCal.getParentCalendarId().equals(parCalId))) {
                    bCalendarChanged = true;
                }
                if (bCalendarChanged) {
                    resourceCal.setParentCalendarId(parCalId);
                    Home.save(resourceCal, serverCon);
                }
            }

            // Save the user
            DataBeanTHPersister pers = new DataBeanTHPersister();
            pers.setConnection(c.con);
            pers.setKeepID(true);
            pers.setUserID(serverCon.getUserID());
            pers.setUserDebugLevel(logLevel);

            // The result is later applied back to the data bean and returned under "header".
            DataBeanReturnPacket result = pers.save(user.getDataBean());
            DataPacket packet = new DataPacket();

            // Deal with the password history now
            if (user.getOldPassword() != null && !user.getOldPassword().equals(user.getPassword())) {
                updatePasswordHistory(c.dbs, user);
            }

            // Apply the return packet back to the data bean
            user.getDataBean().applyReturnPacket(result);

            // Perform the Plug tab Instances save as well
            List plugTabInstanceList = user.getSavePlugTabInstanceList();
            // A null list means there are no plug tab changes. For a new user, each capsule's
            // PARENT_ID is set to the user id taken after the return packet was applied.
            if (plugTabInstanceList != null) {
                for (int i = 0; i < plugTabInstanceList.size(); i++) {
                    PlugTabInstanceCapsule ptic = (PlugTabInstanceCapsule) plugTabInstanceList.get(i);
                    if (isNew) {
                        ptic.setFieldAt(PlugTabInstanceCapsule.PARENT_ID, user.getUserId());
                    }

                    // Only capsules that report needsSave reach the stored procedure. DELETE
                    // events produce no ReturnPacket, so "plugtab" lists only inserts and updates.
                    if (ptic.needsSave()) {
                        String plugTabInstanceEvent = ptic.getSaveEvent();
                        CallableStatementResults csrPlugTabInstances = processPlugTabInstances(serverCon, c.con, ptic);

                        if (!plugTabInstanceEvent.equals("DELETE")) {
                            ReturnPacket childReturnPacket = new ReturnPacket(csrPlugTabInstances,
                                    "P_PLUG_TAB_INSTANCE_ID");
                            plugTabInstanceResult.add(childReturnPacket);
                        }
                    }
                }
            }

            // Save the ownership
            Object ownershipObject = EntitySecurityAgent.saveEntitySecurity(serverCon, c.dbs, true, user.getOwnership(), 8,
                    user.getUserId());

            // Perform the change in Products, if necessary
            CrossTablePacket product = user.getUserProducts();
            // Products go to the stored procedure only when the packet is dirty. Example: three
            // products are sent and O_FINAL_ROWCOUNT is 2, so returnProduct becomes true and the
            // product list is reloaded after the commit. The license check after this step throws
            // LicenseException, which the outer catch turns into LICENSE_USER_MISMATCH.
            if (product.isDirty()) {
                String productEvent = "UPDATE_FOR_USER";

                // Updating the products on the user. We need to read the
                // rows updated and see if the rows updated is the same as what
                // was sent in.
                CallableStatementResults csr = processProductsRow(serverCon, c.con, product, user.getLastUpdatedBy(), user
                        .getUserId(), productEvent);
                int final_rowcount = csr.getInt("O_FINAL_ROWCOUNT");
                if (final_rowcount != product.getAsSave().size()) {
                    returnProduct = true;
                }

                // check for license info
                LicenseManager.checkISLicenses(c.con);
            }

            // Handle the creation of a new user profile
            if (isNew) {
                // Only a new user gets default profiles, seeded with the product save list, and
                // default regional settings from the installation locale.
                UserProfilesCapsule upc = new UserProfilesCapsule();
                upc.setDefaults(user.getLastUpdatedBy(), user.getUserId(), product.getAsSave());
                UserProfilesAgent.saveUserProfiles(serverCon, upc);

                // Also default regional settings.
                UserRegionalSettingsCapsule ursc = new UserRegionalSettingsCapsule();
                ursc.setDefaults(LocaleUtil.getInstallationLocale(), user.getLastUpdatedBy(), user.getUserId());
                UserRegionalSettingsAgent.saveUserRegionalSettings(serverCon, ursc);
            }

            // Save attached documents.

            DMSDocumentSaveGroup docSaveGroup = user.getDocumentSaveGroup();

            // Documents are saved in their own DMS transaction, committed inside the try. The
            // finally block releases it whether or not executeSave succeeds, and entity 8 with the
            // user's primary key identifies the owner.
            if (!docSaveGroup.isEmpty()) {
                DMSTransaction txn = null;

                try {
                    txn = DMSManager.getDriver().getTransaction(c.dbs);
                    docSaveGroup.executeSave(txn, new Integer(8), user.getPrimaryKey());
                    txn.commit();
                } finally {
                    DMSManager.getDriver().releaseTransaction(txn);
                }
            }

            // The document group is cleared whether or not it held documents.
            user.setDocumentSaveGroup(null);

            // The commit comes before the packet is filled, so the plug tab reload below reads the
            // committed rows.
            c.commit();

            packet.setObject("header", result);
            packet.setObject("plugtab", plugTabInstanceResult);
            List reloadedPlugTabs = loadPlugTabInstances(c.con, user.getUserId().toString());
            packet.setObject("reloadedPlugtabs", reloadedPlugTabs);
            packet.setObject("ownership", ownershipObject);
            // The full name is formatted with the server's FULL_NAME_FORMAT property from the
            // saved first and last names.
            String fullNameFormat = ServerConfigAgent.getServerProperty("FULL_NAME_FORMAT");
            packet.setObject("fullname", ValidationUtils.getFullName(fullNameFormat, user.getFirstName(), user.getLastName()));
            packet.setObject("region", user.getRegion());
            packet.setObject("regionOverrideFlag", user.getRegionOverrideFlag());
            packet.setObject("calendarId", user.getCalendarId());

            // If the associated products were updated due to a
            // change on associated products on user's associated role(s) - send
            // back the updated and filtered products.
            if (returnProduct) {
                // A failed product reload is logged; an AppException is rethrown as is and any
                // other exception is wrapped.
                try {
                    packet.setObject("product", loadUserProducts(c.con, user.getUserId()));
                } catch (AppException ex) {
                    logger.log(LogLevel.DEBUG, ex, username);
                    throw ex;
                } catch (Exception ex) {
                    logger.log(LogLevel.DEBUG, ex, username);
                    throw new AppException(ex);
                }
            }

            // The connection is released here and c is set to null so the finally block does not
            // clean up a second time.
            c.cleanup();
            c = null;

            /*
             * The saved product list becomes the queried list and the packet
             * is no longer dirty.
             */
            if (product.isDirty()) {
                product.setAsQuery(product.getAsSave());
                product.setAsSave(null);
                product.setDirty(false);
            }

            return packet;
        } catch (LicenseException ex) {
            // Pass up the LicenseException message string
            System.out.println("exception thrown here");
            ex.printStackTrace();
            // A license failure becomes an AppException carrying the LICENSE_USER_MISMATCH message
            // name and type with the license exception's text.
            logger.log(LogLevel.DEBUG, ex, username);
            throw new AppException(new Message(ResourceUtil.getMessage("KNTA_Messages",
                    "LICENSE_USER_MISMATCH").getMessageName(), ResourceUtil.getMessage(
                    "KNTA_Messages", "LICENSE_USER_MISMATCH").getMessageType(), ex
                    .getMessage()));
        } catch (AppException ex) {
            // AppExceptions pass through unchanged after logging; any other exception is wrapped.
            logger.log(LogLevel.DEBUG, ex, username);
            throw ex;
        } catch (Exception ex) {
            logger.log(LogLevel.DEBUG, ex, username);
            throw new AppException(ex);
        } finally {
            // c is null only when the success path has already cleaned up.
            if (c != null) {
                c.cleanup();
            }
        }
    }

    /**
     * Calls KNTA_USER_PRODUCTS_TH.PROCESS_ROW, asking for debug info only when the log level is at
     * least DEBUG. A nonzero O_MESSAGE_TYPE raises an AppException built from the results. On
     * success the statement is closed and set to null, so hardClose in the finally block acts only
     * on failure paths.
     */
    private static CallableStatementResults processProductsRow(ServerConnectionImpl serverCon, Connection dbCon,
            CrossTablePacket product, Integer update_by, Integer userID, String event) throws AppException, SQLException {
        CallableStatement cs = null;
        String username = serverCon.getUsername();

        LogLevel logLevel = LogManager.getCurrentLoggingLevel(username,
                userDBAdapterImplClass == null ? (userDBAdapterImplClass = classForName("com.solbevex.sc.server.UserDBAdapterImpl"))
                        : userDBAdapterImplClass, logger.getName());

        try {
            CallableStatementResults csr;
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_USER_PRODUCTS_TH.PROCESS_ROW",
                    logLevel.isGreaterOrEqual(LogLevel.DEBUG));
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);

            // Parameter order is the event, the updater, a constant 0, the user id, then the
            // insert and delete lists from the packet, and finally the log level.
            csi.setString(cs, 1, event);
            csi.setInt(cs, 2, update_by);
            csi.setInt(cs, 3, new Integer(0)); // Always set to 0
            csi.setInt(cs, 4, userID);
            csi.setString(cs, 5, product.getInsertList(4));
            csi.setString(cs, 6, product.getDeleteList(4));
            csi.setInt(cs, 7, logLevel);

            logger.log(LogLevel.DEBUG, csi, username);

            cs.execute();

            csr = csi.getCallableStatementResults(cs);
            if (csr.getInt("O_MESSAGE_TYPE") != 0)
                throw new AppException(csr);

            cs.close();
            cs = null;
            return csr;
        } finally {
            DBUtils.hardClose(cs);
        }
    }

    /**
     * Uses the same call pattern for KACC_PLUG_TAB_INSTANCES_TH.PROCESS_ROW, but the capsule binds
     * its own parameters through setCallableStatement.
     */
    private static CallableStatementResults processPlugTabInstances(ServerConnectionImpl serverCon, Connection dbCon,
            PlugTabInstanceCapsule ptiCap) throws AppException, SQLException {
        CallableStatement cs = null;
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
                userDBAdapterImplClass == null ? (userDBAdapterImplClass = classForName("com.solbevex.sc.server.UserDBAdapterImpl"))
                        : userDBAdapterImplClass, logger.getName());

        try {
            CallableStatementResults csr;
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KACC_PLUG_TAB_INSTANCES_TH.PROCESS_ROW");
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            ptiCap.setCallableStatement(csi, cs, logLevel);

            cs.execute();

            csr = csi.getCallableStatementResults(cs);
            if (csr.getInt("O_MESSAGE_TYPE") != 0)
                throw new AppException(csr);

            cs.close();
            cs = null;
            return csr;
        } finally {
            DBUtils.hardClose(cs);
        }
    }

    /** Records an old password in the password history */
    private static String CHANGE_PASSWORD = "INSERT INTO knta_password_changes\n"
            + "(PASSWORD_CHANGE_ID, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE,"
            + "LAST_UPDATED_BY, USER_ID, PASSWORD_CHANGE_DATE, PASSWORD) VALUES"
            + "(knta_password_changes_s.NEXTVAL, CURRENT_DATE, ?, CURRENT_DATE, ?, ?, CURRENT_DATE, ?)";

    /**
     * Does nothing when PASSWORD_REUSE_RESTRICTION_DAYS is 0. Otherwise it inserts one row with a
     * sequence id and CURRENT_DATE stamps, and commits nothing itself. Example: no last updater
     * and user 42 gives 42 for both created_by and last_updated_by.
     */
    public static void updatePasswordHistory(DBSession dbs, User user) throws SQLException {
        int reuseRestrictionCount = Server
                .getIntServerProperty("PASSWORD_REUSE_RESTRICTION_DAYS");
        // Never save old passwords if we're not controlling re-use
        if (reuseRestrictionCount == 0) {
            return;
        }

        PreparedStatement stmt = null;
        Integer createdBy = null;
        Integer lastUpdatedBy = user.getLastUpdatedBy();
        Integer userID = user.getUserId();

        // Created by column cannot be null
        if (lastUpdatedBy == null) {
            lastUpdatedBy = userID;
            createdBy = userID;
        } else {
            createdBy = lastUpdatedBy;
        }

        stmt = dbs.getConnection().prepareStatement(CHANGE_PASSWORD);
        stmt.setInt(1, createdBy.intValue());
        stmt.setInt(2, lastUpdatedBy.intValue());
        stmt.setInt(3, userID.intValue());
        stmt.setString(4, user.getOldPassword());
        stmt.execute();
        stmt.close();
    }

    // points a copied user at its new resource calendar
    private static String SET_COPIED_USER_RESOURCE_CALENDAR_STATEMENT = new StringBuffer().append("UPDATE KNTA_USERS\n")
            .append("   SET CALENDAR_ID = ?\n").append(" WHERE USER_ID = ?").toString();

    /**
     * The access check runs before any connection is opened. The stored procedure, named after the
     * table plus "_CP", takes the source key and the map's "username", "password" and "logon id"
     * values and returns the new user id first. The clone then gets a resource calendar parented
     * on the source user's region calendar, and document user data is copied afterwards.
     */
    protected BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon)
            throws AppException {
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
                userDBAdapterImplClass == null ? (userDBAdapterImplClass = classForName("com.solbevex.sc.server.UserDBAdapterImpl"))
                        : userDBAdapterImplClass, logger.getName());

        ConnectionHolder c = new ConnectionHolder();
        Integer newKey = null;

        Map info = (Map) newInfo;
        // check user security is valid or not
        if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(), 8, key.intValue())) {
            throw new AppException("KNTA_Messages", "COPY_ACCESS_DENIED", new String[] { EntityInfo.getEntityName(8) });
        }

        try {
            c.setup(serverCon);
            SPCaller copier = new SPCaller(new StringBuffer().append(UserDataBeanDescriptor.ME.getTableName())
                    .append("_CP").toString(), "COPY", CP_INS, CP_OUTS, CP_TYPES);
            copier.setConnection(c.con);
            copier.setUserID(c.srv.getUserID());
            copier.setUserDebugLevel(logLevel);
            Object[] vals = copier.call(new Object[] { key, info.get("username"),
                    info.get("password"),
                    info.get("logon id") });
            newKey = (Integer) vals[0];

            // check for license info
            LicenseManager.checkISLicenses(c.con);

            // Loads the source user, not the copy, to read its region and enabled flag.
            User user = (User) Home.load(userClass == null ? (userClass = classForName("com.solbevex.sc.bean.User")) : userClass,
                    key, serverCon);

            Region userRegion = (Region) Home.load(regionClass == null ? (regionClass = classForName("com.solbevex.core.region.bean.Region"))
                    : regionClass, user.getRegion().getCodeAsInteger(), serverCon);

            // Example: the source user's region has calendar 30, so the new calendar's parent is
            // 30, and it is disabled if the source user is disabled.
            Calendar resourceCal = new Calendar(c.srv, "RESOURCE_CALENDAR", null, userRegion.getCalendar().getCodeAsInteger(),
                    Boolean.FALSE);
            if (user.getEnabledFlag().equals(Boolean.FALSE)) {
                resourceCal.setEnabledFlag(Boolean.FALSE);
            }
            CalendarDBAdapterImpl.saveNewResourceCalendar(c, resourceCal, serverCon.getUserID());

            PreparedStatement stmt = null;
            // Points the new user row at the calendar just created, before the single commit.
            stmt = c.con.prepareStatement(SET_COPIED_USER_RESOURCE_CALENDAR_STATEMENT);
            stmt.setInt(1, resourceCal.getCalendarId().intValue());
            stmt.setInt(2, newKey.intValue());
            stmt.execute();

            c.commit();
        } catch (LicenseException le) {
            logger.log(LogLevel.DEBUG, le, serverCon.getUsername());
            throw new AppException(new Message(ResourceUtil.getMessage("KNTA_Messages",
                    "LICENSE_USER_MISMATCH").getMessageName(), ResourceUtil.getMessage(
                    "KNTA_Messages", "LICENSE_USER_MISMATCH").getMessageType(), le
                    .getMessage()));
        } catch (SQLException sqe) {
            throw new AppException(sqe);
        } finally {
            c.cleanup();
        }

        // Reloaded through Home after the connection is released. The copy is saved again only
        // when document data was copied.
        User newUser = (User) Home.load(userClass == null ? (userClass = classForName("com.solbevex.sc.bean.User")) : userClass,
                newKey, serverCon);

        // Copy user-level document data to the new user.
        boolean hasCopiedDocs = DMSUserDataUtils.copyDocumentUserData(serverCon, newUser, key);

        if (hasCopiedDocs) {
            try {
                Home.save(newUser, c.srv);
            } catch (Exception e) {
                throw new AppException(e);
            }
        }

        return newUser;
    }

    /**
     * Order must match the Object[] passed to copier.call in copy.
     */
    protected static final String[] CP_INS = { "P_USER_ID", "P_USER_NAME", "P_PASSWORD", "P_LOGON_IDENTIFIER" };
    /**
     * Parallel to CP_TYPES: three outputs with three type codes, and the first output is read as
     * the new key.
     */
    protected static final String[] CP_OUTS = { "P_USER_ID", "O_LAST_UPDATE_DATE", "O_ENTITY_LAST_UPDATE_DATE" };
    protected static final int[] CP_TYPES = { 1001, 1007, 1007 };

    /**
     * Access is checked for every key before any update, so one denial aborts with
     * DISABLE_ACCESS_DENIED before anything is written. Example: caller 1 and keys {5,9} give
     * params {{1,5},{1,9}} and params2 {{1,1,5},{1,1,9}}. With a transaction, users are end-dated,
     * their calendars disabled and rollups queued, then committed. Without one, only DISABLE_USER
     * runs.
     */
    protected void delete(Integer[] keys, ServerConnectionImpl serverCon,
            TransactionContext tx) throws AppException {
        Object[][] params = new Object[keys.length][];

        Object[][] params2 = new Object[keys.length][];

        for (int i = 0; i < keys.length; i++) {
            if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(), 8, keys[i].intValue())) {
                throw new AppException("KNTA_Messages", "DISABLE_ACCESS_DENIED", new String[] { EntityInfo.getEntityName(8) });
            }

            params[i] = new Object[2];
            params[i][0] = serverCon.getUserID();
            params[i][1] = keys[i];

            params2[i] = new Object[3];
            params2[i][0] = serverCon.getUserID();
            params2[i][1] = serverCon.getUserID();
            params2[i][2] = keys[i];
        }

        DBSession dbs = null;

        if (tx != null) {
            // Use the transaction connection
            try {
                dbs = serverCon.getDBSession(tx.getPoolId());
                Connection con = dbs.getConnection();
                AgentUtils.execute(con, DISABLE_USER, params);
                AgentUtils.execute(con, DISABLE_RESOURCE_CALENDAR, params);
                AgentUtils.execute(con, PENDING_ROLLUP_INSERT, params2);

                con.commit();
            } catch (SQLException ex) {
                throw new AppException(ex);
            } finally {
                serverCon.releaseDBSession(dbs);
            }
        } else {
            // No transaction, use a regular connection
            AgentUtils.execute(serverCon, DISABLE_USER, params);
        }
    }

    /**
     * Sets end_date and the audit dates to CURRENT_DATE, binding the updater first and the user id
     * second.
     */
    protected static String DISABLE_USER = "UPDATE knta_users SET end_date = CURRENT_DATE, last_update_date = CURRENT_DATE, entity_last_update_date = CURRENT_DATE, last_updated_by = ?"
            + "WHERE user_id = ?";

    // disables the resource calendar of a user
    protected static final String DISABLE_RESOURCE_CALENDAR = new StringBuffer().append("UPDATE kdrv_calendars SET ")
            .append("enabled_flag = 'N' ").append(" , last_update_date = CURRENT_DATE").append("   , ")
            .append("entity_last_update_date = CURRENT_DATE").append("   , ").append("last_updated_by = ?").append(
                    "WHERE calendar_id = (select u.calendar_id").append("                        from knta_users u")
            .append("                      where u.user_id = ?)").toString();

    /**
     * Inserts one pending rollup row per rsc_rp_distribution_entries row whose resource_id is the
     * bound user, with the caller id in both audit positions; no matching rows means no insert.
     */
    protected static final String PENDING_ROLLUP_INSERT = new StringBuffer().append(" INSERT INTO knta_pending_rollups ( ")
            .append("\tSELECT knta_pending_rollups_s.nextval, CURRENT_DATE, ?, CURRENT_DATE, ?, 405, ").append(
                    "\tresource_pool_id , null, null, null, null FROM rsc_rp_distribution_entries WHERE resource_id = ? ) ")
            .toString();

    /**
     * After the base cache update, flushes UserRequest entries for the saved user through a
     * one-element list.
     */
    protected void updateCacheForSavedObject(BizObject obj, DataPacket retPacket, RemoteServerConnection serverCon) throws AppException {
        super.updateCacheForSavedObject(obj, retPacket, serverCon);

        // Flush the saved user from the request cache.
        User user = (User) obj;
        List userList = new ArrayList(1);
        userList.add(user.getUserId());
        UserRequest.flushByUserList(userList); 
    }

    private UserDBAdapterImpl() {
    }

    // Cached class references
    static Class userDataBeanClass;
    /**
     * Each field stays null until its first lookup through the call-site ternaries and is then
     * reused.
     */
    static Class userDBAdapterImplClass;
    static Class calendarClass;
    static Class regionClass;
    static Class userClass;
    
    /**
     * A missing class is rethrown as NoClassDefFoundError. Being an Error, it is not caught by the
     * catch (Exception) blocks in save.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Builds one capsule per result row; fullRow is passed to setFields with COL_INFO, matching
     * the true flag given to buildSelect for the query.
     */
    private static class PlugTabInstanceCapConstructor implements QueryResultConstructor {
        boolean fullRow;

        public PlugTabInstanceCapConstructor(boolean fullRow) {
            this.fullRow = fullRow;
        }

        public Object create(ResultSet rs) throws SQLException, AppException {
            PlugTabInstanceCapsule c = new PlugTabInstanceCapsule();
            c.setFields(rs, PlugTabInstanceCapsule.COL_INFO, fullRow);
            return c;
        }
    }

}
