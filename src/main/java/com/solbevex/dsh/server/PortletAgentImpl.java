/*
 * Serves dashboard portlets from the server side: it lists the portlets on a page tab, tracks
 * which single-instance types a page already uses, initializes page personalization through a
 * stored procedure, and loads the rows a portlet shows. loadPortletContent is the central path. It
 * picks the portlet type and builds the SQL text, with constructPortletQuery for a saved portlet
 * or constructDrilldownPortletQuery for a drill-down, both ending in constructQueryWrapper. It
 * then resolves bracketed tokens and either runs the SQL through runPortletQuery and
 * setQueryParameters or, for WEB_SERVICE types, posts an XML request to a SOAP stub in
 * LoadWSPortletData. The static Class fields are filled lazily through classForName and shared by
 * every call, and each database access takes its connection from a ConnectionHolder that is set up
 * in a try block and cleaned up in its finally block.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.SPCaller;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.db.LockException;
import com.solbevex.core.db.pool.PooledPreparedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.SearchClausePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.UserProfilesAgent;
import com.solbevex.core.soap.stubs.PortletDataSourceSoapBindingStub;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.core.util.TokenParser;
import com.solbevex.core.util.TokenParserSupport;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.core.web.util.SearchUtils;
import com.solbevex.core.xml.mapper.PortletColumnXMLMapper;
import com.solbevex.core.xml.mapper.PortletPersonalizationValueXMLMapper;
import com.solbevex.core.xml.mapper.PortletTypeColumnXMLMapper;
import com.solbevex.core.xml.mapper.PortletTypeXMLMapper;
import com.solbevex.core.xml.mapper.PortletXMLMapper;
import com.solbevex.core.xml.schema.PortletData.DataRow;
import com.solbevex.core.xml.schema.PortletData.PortletData;
import com.solbevex.core.xml.schema.PortletData.PortletDataDoc;
import com.solbevex.core.xml.schema.PortletDataRequest.PersonalizationValue;
import com.solbevex.core.xml.schema.PortletDataRequest.PortletDataRequest;
import com.solbevex.core.xml.schema.PortletDataRequest.PortletDataRequestDoc;
import com.solbevex.core.xml.schema.PortletDataRequest.PortletDefinition;
import com.solbevex.core.xml.support.type.SchemaBoolean;
import com.solbevex.core.xml.support.type.SchemaFloat;
import com.solbevex.core.xml.support.type.SchemaInt;
import com.solbevex.dsh.bean.CustomPortletContent;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletColumn;
import com.solbevex.dsh.bean.PortletColumnSet;
import com.solbevex.dsh.bean.PortletContent;
import com.solbevex.dsh.bean.PortletPersonalizationValue;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.PortletTypeColumn;
import com.solbevex.dsh.bean.PortletTypeWSInfo;
import com.solbevex.dsh.bean.UserPageTab;
import com.solbevex.dsh.util.PortletUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.axis.AxisFault;

/**
 * Implements RemotePortletAgent; ME holds one shared instance, while the query-building, execution
 * and web-service helpers below are static so they can run without it.
 */
public class PortletAgentImpl implements RemotePortletAgent {
    /**
     * Singleton instance
     */
    public static final PortletAgentImpl ME = new PortletAgentImpl();
    private static Boolean oracleTopNQueryEnabled = null;
    /**
     * Shared logger for the debug traces of loaded portlets and queries, and for the error logged
     * before a user-owned portlet is deleted.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.web.portlets");
    /**
     * Class objects cached on first use by the expression form "field == null ? field =
     * classForName(name) : field"; two concurrent first uses may each do the lookup, but both
     * store the same Class.
     */
    static Class classPortlet;
    static Class classPortletType;
    static Class classString;
    static Class classInteger;
    static Class classTimestamp;

    /**
     * Method loadPortletsByTab.
     *
     * @param rsc
     * @param tabId
     * @return List of Portlets
     * @throws AppException
     */
    public List loadPortletsByTab(RemoteServerConnection rsc, Integer tabId) throws AppException {
        // The holder is set up inside the try and cleaned up in the finally, so the connection is
        // released before any portlet is loaded and also when the query throws; the result is read
        // only after the finally has run.
        ConnectionHolder c = new ConnectionHolder();
        QueryResult res = null;
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        try {
            c.setup(serverCon);

            QueryRequest req = new QueryRequest();
            // Only IDs are selected here; ordering by section and then row fixes the order of the
            // keys, and so the order of the returned list.
            req.addSQL("SELECT portlet_id FROM knta_portlets_v");
            req.addSQL(" WHERE user_page_tab_id = ?");
            req.addSQL(" ORDER BY section, row_in_section ASC");
            req.addParameter(tabId);

            res = QueryAgent.executeQuery(c.con, req);
        } finally {
            c.cleanup();
        }
        // Reached only if executeQuery returned, so the result is never null here; zero rows
        // yields an empty list and an empty key array.
        int len = res.getRowCount();
        List rv = new ArrayList(len);
        // Keys are kept in query order and the loaded beans are read by the same index, so each
        // loaded entry lines up with its key.
        Integer[] keys = new Integer[len];
        for (int i = 0; i < len; i++)
            keys[i] = (Integer) res.getValue(0, i);
        BizObject[] ps = Home.load(classPortlet == null ? classPortlet = classForName("com.solbevex.dsh.bean.Portlet")
                                 : classPortlet, keys, serverCon);
        StringBuffer portletInfo = new StringBuffer(1000);
        for (int i = 0; i < len; i++) {
            Portlet p = (Portlet) ps[i];
            // Entries that Home.load left null are skipped, so they are neither deleted nor
            // returned.
            if (p == null) continue;

            // Portlet must be accessible to owner else delete unless attached to module.
            if (!p.isOwnerAccessible() && !p.getParentTypeCode().equals("MODULE_ID")) {
                // Log an error if it is user-owned
                if (p.getParentTypeCode().equals("USER_ID")) {
                    logger.log(LogLevel.ERROR,
                               new StringBuffer().append("Deleting portlet ").append(p.getTitle()).append(" (Type: ").append(
                            p.getPortletTypeName()).append(") because the user ").append(serverCon.getUsername()).append(" (").append(
                            serverCon.getUserID()).append(") no longer has access to it.").toString());
                    try {
                        // The portlet is locked before the delete and unlocked in the finally,
                        // whether the delete succeeds or not; a LockException becomes an
                        // AppException, which ends the loop so later portlets on the tab are
                        // neither checked nor returned.
                        p.lock(serverCon);
                        Home.delete(classPortlet == null ? classPortlet = classForName("com.solbevex.dsh.bean.Portlet")
                                                      : classPortlet, new Integer[] {p.getPortletId()},
                                    p.getTransactionContext(), serverCon);
                    } catch (LockException le) {
                        throw new AppException(le);
                    } finally {
                        p.unlock();
                    }
                }
            } else { // Add accesible portlet to returned list.
                // Builds the debug summary one portlet at a time as "Title[id] ", so a tab with
                // two portlets gives, for example, "Sales[12] Tasks[15] ".
                portletInfo.append(p.getTitle());
                portletInfo.append("[");
                portletInfo.append(p.getPortletId());
                portletInfo.append("]");
                portletInfo.append(" ");
                rv.add(p);
            }
        }
        // One debug line per call, written after the loop, listing only the portlets actually
        // returned.
        logger.log(LogLevel.DEBUG, new StringBuffer().append("loadPortletsByTab: tab_id: ").
                                           append(tabId).append(" user: ").append(serverCon.getUsername()).append("[").append(
                serverCon.getUserID()).append("]").append(" portlets: (").append(portletInfo).append(")").toString());
        return rv;
    }

    /**
     * Load all single instance portlet types that have already be used (have an instance associated with it).
     *
     * @return List of portlet type IDs
     * @throws AppException
     */
    public List loadSingleInstanceTypesUsed(RemoteServerConnection serverCon, String parentType, Integer parentID,
                                            Integer pageID) throws AppException {

        // Same holder pattern as loadPortletsByTab: the connection is released before the result
        // rows are copied.
        ConnectionHolder c = new ConnectionHolder();
        QueryResult res = null;
        try {
            c.setup(serverCon);

            QueryRequest req = new QueryRequest();
            req.addSQL("SELECT portlet_type_id ");
            req.addSQL("  FROM knta_portlets_v ");
            // Only types flagged single-instance are of interest, because a page may hold just one
            // portlet of such a type.
            req.addSQL(" WHERE single_instance_flag = 'Y' ");
            req.addSQL("   AND page_id = ? ");
            req.addSQL("   AND parent_type_code = ? ");
            req.addSQL("   AND parent_id = ? ");
            // Parameters are bound by position, so this order (page, parent type, parent ID) must
            // match the order of the three placeholders above.
            req.addParameter(pageID);
            req.addParameter(parentType);
            req.addParameter(parentID);
            res = QueryAgent.executeQuery(c.con, req);
        } finally {
            c.cleanup();
        }

        int len = res.getRowCount();
        List rv = new ArrayList(len);
        for (int i = 0; i < len; i++) {
            // The query has no DISTINCT, so each matching portlet row adds one entry, and no rows
            // give an empty list.
            rv.add(res.getValue(0, i));
        }

        return rv;
    }

    /**
     * Initialize the personalization of a page for the given user and role through the database package.
     *
     * @param pageID
     * @param userID
     * @throws AppException
     */
    public void initializePersonalization(RemoteServerConnection serverCon, Integer pageID, Integer userID,
                                          Integer roleID) throws AppException {

        ConnectionHolder c = new ConnectionHolder();

        try {
            c.setup(serverCon);

            // Names the package procedure and its three input parameters; the empty arrays declare
            // no output parameters.
            SPCaller spc = new SPCaller("KNTA_PORTLETS_UTIL", "INITIALIZE_PERSONALIZATION",
                                        new String[] {"P_PAGE_ID", "P_USER_ID", "P_ROLE_ID"}, new String[0], new int[0]);
            spc.setConnection(c.con);
            // The procedure call runs under the user ID of the holder's server connection, which
            // can differ from the userID being initialized.
            spc.setUserID(c.srv.getUserID());
            // Argument values are positional and follow the parameter-name array: page, user,
            // role.
            spc.call(new Object[] {pageID, userID, roleID});
            // Commit runs only when the call returned normally; if the call throws, the finally
            // still cleans up and still flushes the cache.
            c.commit();

        } finally {
            c.cleanup();
            // Clear cache from stale entries.
            UserPageTab.flushListCache("USER_ID", userID, pageID);
        }

    }

    /**
     * Load all parent ids that match the parameters of the Drill Down query. Only SQL portlet types are handled;
     * null is returned for other data sources or when no parent ID query applies.
     *
     * @param userID
     * @return List of parent IDs
     */
    public List loadDrilldownParentIDs(RemoteServerConnection rsc, Integer portletTypeID, Integer userID,
                                       String appendedAndCondition, LiteralPreparer andCondPreparer,
                                       String parentTypeCode) throws AppException {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        // Loads the portlet type by ID; a missing type is reported as an internal error instead of
        // yielding an empty list.
        PortletType pt = (PortletType) Home.load(classPortletType == null
                                                 ? classPortletType = classForName("com.solbevex.dsh.bean.PortletType")
                                               : classPortletType, portletTypeID, serverCon);
        if (pt == null) {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR",
                                   new StringBuffer().append("Portlet type ").append(portletTypeID).append(" does not exist").
                    toString());
        }
        // don't run query if not a SQL query
        if (!pt.getDataSourceTypeCode().equals("SQL")) {
            return null;
        }

        // A fresh preparer collects the literals of the base query with the same binding mode as
        // the and-condition preparer, which therefore must not be null.
        LiteralPreparer preparer = new LiteralPreparer(andCondPreparer.getIsBindingLiterals());
        // Null or empty text means the parent type code has no parent ID query, and the method
        // returns null.
        String query = constructDrilldownParentIDsQuery(serverCon, pt, preparer, andCondPreparer, appendedAndCondition,
                                                        false, parentTypeCode, userID);
        if (query == null || query.length() <= 0) {
            return null;
        }
        // Tokens are resolved without request parameters, so only SYS.USER_ID and the preparer's
        // own tokens are available here.
        query = resolveTokensInQuery(preparer, query, userID, null);

        // The literals collected by the preparer are passed as string bind values in collection
        // order, and ParentIDConstructor turns each row into an Integer.
        List parentIDs = AgentUtils.runPSQuery(serverCon, query, (String[]) preparer.getLiterals().toArray(new String[0]),
                                               new ParentIDConstructor(parentTypeCode));

        return parentIDs;
    }

    /**
     * Return the user's (execution user) personalized content.
     *
     * @param portletID
     * @param portletTypeID
     * @param userID
     * @param startingRowNumber
     * @param endingRowNumber
     * @param preparer
     * @param queryParamValues
     * @param isDrilldown
     * @param appendedAndCondition
     * @param andCondPreparer
     * @return
     * @throws AppException
     */
    public PortletContent loadPortletContent(RemoteServerConnection rsc, Integer portletID, Integer portletTypeID,
                                             Portlet portlet, Integer userID, String Username, int startingRowNumber,
                                             int endingRowNumber, LiteralPreparer preparer, List queryParamValues,
                                             boolean isDrilldown, String appendedAndCondition,
                                             LiteralPreparer andCondPreparer, boolean isMaxPage, Hashtable requestParams) throws AppException {
        // Delegates with a null parent type code and no parent IDs, so drill-down queries from
        // this overload always use the base clauses of the portlet type.
        return loadPortletContent(rsc, portletID, portletTypeID, portlet, userID, Username, startingRowNumber, endingRowNumber,
                                  preparer, queryParamValues, isDrilldown, appendedAndCondition, andCondPreparer, isMaxPage,
                                  requestParams, null, null);
    }

    /**
     * Chooses the query, the columns and the flags from the portlet or, for a drill-down, from its
     * type, sizes the row window, runs the SQL or the web-service call, and returns the filled
     * content. Rows are numbered from 1, and a negative endingRowNumber means the window is sized
     * from the maximum-row settings.
     */
    public PortletContent loadPortletContent(RemoteServerConnection rsc, Integer portletID, Integer portletTypeID,
                                             Portlet portlet, Integer userID, String Username, int startingRowNumber,
                                             int endingRowNumber, LiteralPreparer preparer, List queryParamValues,
                                             boolean isDrilldown, String appendedAndCondition,
                                             LiteralPreparer andCondPreparer, boolean isMaxPage, Hashtable requestParams,
                                             String parentTypeCode, List parentIDs) throws AppException {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;

        PortletContent portletContent = null;
        String query;
        String title = null;
        Boolean filterConfigurableFlag = null;
        Boolean displayConfigurableFlag = null;
        boolean isCustomPortlet = false;
        PortletColumnSet portletColumnSet = null;
        QueryResultConstructor qrConstructor = null;
        String maxURL = null;
        String capsuleName;

        PortletType pt;
        // The portlet's own type object is used when present, which avoids a load; otherwise the
        // type is loaded by ID and a missing type is an internal error.
        if (portlet != null && portlet.getPortletType() != null)
            pt = portlet.getPortletType();
        else {
            pt = (PortletType) Home.load(classPortletType == null
                                         ? classPortletType = classForName("com.solbevex.dsh.bean.PortletType")
                                       : classPortletType, portletTypeID, serverCon);
            if (pt == null) {
                throw new AppException("KNTA_Messages", "INTERNAL_ERROR",
                                       new StringBuffer().append("Portlet type ").append(portletTypeID).append(
                                                                                 " does not exist").toString());
            }
        }

        // Base query
        // The base query is taken from the portlet in the case of a
        // personalized portlet (portlet instance), or it is constructed
        // in the case of a drill down portlet.
        if (!isDrilldown) {
            // We are dealing with a personalized portlet (portlet instance)
            portletTypeID = portlet.getPortletTypeId();
            title = portlet.getTitle();
            // Null when the portlet has no SELECT clause, which leads to the empty-content return
            // further down.
            query = constructPortletQuery(portlet, false);
            portletColumnSet = portlet.getColumns();
            filterConfigurableFlag = portlet.getFilterConfigurableFlag();
            displayConfigurableFlag = portlet.getDisplayConfigurableFlag();
            capsuleName = portlet.getClassOfDataCapsule();
            maxURL = portlet.getPortletMaxUrl();
        } else {
            // We are dealing with a drill down portlet
            title = pt.getDefaultTitle();
            // Separate preparer for the main (portlet query) literals, kept
            // apart from the and-condition preparer.
            preparer = new LiteralPreparer(andCondPreparer.getIsBindingLiterals());
            query = constructDrilldownPortletQuery(serverCon, pt, preparer, andCondPreparer, appendedAndCondition, false,
                                                   parentTypeCode, parentIDs, userID);
            portletColumnSet = pt.getDefaultLayout();
            filterConfigurableFlag = pt.getFilterConfigurableFlag();
            displayConfigurableFlag = pt.getDisplayConfigurableFlag();
            capsuleName = pt.getClassOfDataCapsule();
            maxURL = pt.getPortletMaxUrl();
        }

        // Create the corresponding portlet content object and set it's contents
        if (filterConfigurableFlag.booleanValue() ||
                    displayConfigurableFlag.booleanValue() ||
                    ("CUSTOM".equals(capsuleName))) {
            portletContent = new CustomPortletContent();
            isCustomPortlet = true;
        } else
            portletContent = new PortletContent();
        // For a drill-down the portlet may be null, so the content carries no portlet.
        portletContent.setPortlet(portlet);
        portletContent.setPortletTitle(title);
        portletContent.setMaxURL(maxURL);

        // Return empty contents if there is no query.
        if (query == null) {
            // Returns before the row window, the query or any web-service call, with an empty list
            // and a total of zero.
            portletContent.setDataCapsules(new ArrayList(0));
            portletContent.setTotalRowCount(0);
            return portletContent;
        }

        // Report size/content
        if (endingRowNumber < 0) {
            // Query **actual** portlet for user max rows setting.
            int realEnding = 0;
            if (!isDrilldown) {
                Integer portletMax = portlet.getMaxPageMaxRows();
                if (portletMax != null)
                    realEnding = portletMax.intValue();
                else {
                    // Fall back to return the maximum number of rows set in the user profile.
                    realEnding = loadMaxRowsFromUserProfile(serverCon, userID);
                }
            } else {
                // Drilldown portlet - return the maximum number of rows set in the user profile.
                realEnding = loadMaxRowsFromUserProfile(serverCon, userID);
            }
            endingRowNumber = startingRowNumber + realEnding - 1;
        }
        portletContent.setEndingRowNumber(endingRowNumber);

        // Query Result Constructor
        if (!isCustomPortlet) {
            try {
                // Load the data capsule class
                Class classOfDataCapsule = Class.forName(capsuleName);
                qrConstructor = new PortletDataCapsuleConstructor(classOfDataCapsule);
            } catch (ClassNotFoundException e) {
                throw new AppException("KNTA_Messages", "INTERNAL_ERROR",
                                       new StringBuffer().append("Portlet using undefined capsule class: ").append(
                                                                                 capsuleName).toString());
            }
        } else
            qrConstructor = new CustomPortletDataConstructor();

        // Set literal preparer to handle literals if none supplied
        // (for drill down portlets this value is usually passed in)
        boolean isBindingLiterals = false;
        // Binding mode comes from the portlet when there is one, otherwise from the and-condition
        // preparer, and is false when both are null.
        if (portlet != null)
            isBindingLiterals = portlet.getUseBindVariablesFlag();
        else if (andCondPreparer != null)
            isBindingLiterals = andCondPreparer.getIsBindingLiterals();

        // This branch can only run for saved portlets, because drill-downs always set a preparer
        // above; the portlet's bindable literals are sorted by clause so their order follows the
        // clauses of the query.
        if (isBindingLiterals && preparer == null) {
            preparer = new LiteralPreparer(true);
            preparer.addBindableLiterals(portlet.getBindableLiterals());
            preparer.sortBySQLClause();
        } else if (preparer == null)
            preparer = new LiteralPreparer(false);

        // Resolve any tokens.
        query = resolveTokensInQuery(preparer, query, userID, requestParams);

        // execute query
        Integer timeout = null;
        // Only saved portlets carry their own timeout; drill-downs pass null and runPortletQuery
        // then uses the server-wide portlet timeout.
        if (!isDrilldown)
            timeout = portlet.getTimeout();
        // Only SQL sources run a query here. With binding on, the preparer's collected literals
        // are the bind values; otherwise the caller's queryParamValues are used.
        if (pt.getDataSourceTypeCode().equals("SQL"))
            runPortletQuery(serverCon, query, isBindingLiterals ? preparer.getLiterals() : queryParamValues, isCustomPortlet,
                            qrConstructor, startingRowNumber, endingRowNumber, portletContent, isMaxPage, timeout);
        // Columns and personalization values are attached only when rows came back, or always for
        // WEB_SERVICE sources, whose rows are fetched after this block.
        if (portletContent.getTotalRowCount() != 0 || pt.getDataSourceTypeCode().equals("WEB_SERVICE")) {

            // Portlet columns or portlet type columns according to saved layout.
            if (portletColumnSet.getSetId() != null)
                portletContent.setPortletColumns(portletColumnSet.toList());
            else {
                List portletTypeColumns = loadPortletTypeColumns(serverCon, portletTypeID);
                portletContent.setPortletTypeColumns(portletTypeColumns);
            }

            // Load portlet level personalization values for tokens.
            if (!isDrilldown)
                portletContent.setPersonalizationValues(portlet.getPersonValues().toList());

        }

        // This cast needs custom content, that is, a type with a configurable flag set or the
        // CUSTOM capsule name.
        if (pt.getDataSourceTypeCode().equals("WEB_SERVICE"))
            LoadWSPortletData(startingRowNumber, endingRowNumber, (CustomPortletContent) portletContent, Username, isDrilldown,
                              isMaxPage, requestParams, pt);

        return portletContent;
    }

    /**
     * Method flushPortletsForType.
     *
     * @param serverCon
     * @param portletTypeId
     * @throws AppException
     */
    public void flushPortletsForType(RemoteServerConnection serverCon, Integer portletTypeId) throws AppException {
        // Reads the base table, not the view, to collect every portlet ID of the type, then drops
        // those beans from the Home cache; nothing in the database changes.
        ConnectionHolder c = new ConnectionHolder();
        QueryResult res = null;
        try {
            c.setup(serverCon);

            QueryRequest req = new QueryRequest();
            req.addSQL("SELECT portlet_id FROM knta_portlets");
            req.addSQL(" WHERE portlet_type_id = ?");
            req.addParameter(portletTypeId);

            res = QueryAgent.executeQuery(c.con, req);
        } finally {
            c.cleanup();
        }
        // The array is sized from the row count, so a type with no portlets passes an empty array
        // to flushCache.
        Integer[] keys = new Integer[res.getRowCount()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = (Integer) res.getValue(0, i);
        }
        Home.flushCache(classPortlet == null ? classPortlet = classForName("com.solbevex.dsh.bean.Portlet") : classPortlet,
                        keys);
    }

    /**
     * Builds a saved portlet's SQL from its stored clauses. In count mode the select list becomes
     * COUNT(*) and ORDER BY is dropped. No preparers are passed, so literals stay as written and
     * are dealt with later by resolveTokensInQuery.
     */
    protected static String constructPortletQuery(Portlet portlet, boolean getTotalRowCountOnly) throws AppException {
        String selectClause;
        if (getTotalRowCountOnly)
            selectClause = "SELECT COUNT(*)";
        else {
            selectClause = portlet.getSelectClause();
            // Only in data mode can an empty SELECT clause short-circuit to null; count mode
            // always builds a query.
            if (selectClause == null || "".equals(selectClause))
                return null;
        }
        String fromClause = portlet.getFromClause();
        String whereClause = portlet.getWhereClause();
        String groupByClause = portlet.getGroupByClause();
        String havingClause = portlet.getHavingClause();
        String orderByClause = portlet.getOrderByClause();
        if (getTotalRowCountOnly)
            orderByClause = null;

        // With GROUP BY, a bare COUNT(*) would return one count per group. The grouped query,
        // whose select is COUNT(*) per group, is wrapped as SELECT COUNT(*) FROM ( ... ), so the
        // outer count is the number of groups; for example 7 groups give 7.
        if (getTotalRowCountOnly && groupByClause != null && !groupByClause.equals("")) {
            String realQuery = constructQueryWrapper(null, null, selectClause, fromClause, whereClause, groupByClause,
                                                     havingClause, null, null, portlet.getLayoutTypeCode(),
                                                     portlet.getLimitResultsFlag().booleanValue(), getTotalRowCountOnly);
            realQuery = new StringBuffer().append("SELECT COUNT(*) FROM ( ").append(realQuery).append(" )").toString();
            return realQuery;
        }

        return constructQueryWrapper(null, null, selectClause, fromClause, whereClause, groupByClause, havingClause,
                                     orderByClause, null, portlet.getLayoutTypeCode(),
                                     portlet.getLimitResultsFlag().booleanValue(), getTotalRowCountOnly);

    }

    /**
     * Returns a query for parent IDs only for REQUEST_TYPE_DEFAULT_DISPLAY_COLUMNS and null for
     * every other parent type code. The distinct request_type_id is selected over the type's base
     * FROM and WHERE clauses, whose FROM must define the rv alias.
     */
    protected static String constructDrilldownParentIDsQuery(ServerConnectionImpl serverCon, PortletType pt,
                                                             LiteralPreparer mainPreparer, LiteralPreparer andCondPreparer,
                                                             String appendedAndCondition, boolean getTotalRowCountOnly,
                                                             String parentTypeCode, Integer userID) throws AppException {

        String selectClause = null;
        if (parentTypeCode.equals("REQUEST_TYPE_DEFAULT_DISPLAY_COLUMNS")) {
            selectClause = "select distinct rv.request_type_id ";

            String fromClause = pt.getBaseFromClause();
            String whereClause = pt.getBaseWhereClause();
            // Single spaces are non-empty, so constructQueryWrapper appends them as blanks and
            // takes its GROUP BY branch, which also means no row limit is applied to this query.
            String groupByClause = " ";
            String havingClause = " ";
            String orderByClause = " ";

            // Construct the full query depending on layout
            return constructQueryWrapper(mainPreparer, andCondPreparer, selectClause, fromClause, whereClause, groupByClause,
                                         havingClause, orderByClause, appendedAndCondition, pt.getLayoutTypeCode(),
                                         pt.getLimitResultsFlag().booleanValue(), getTotalRowCountOnly);
        } else {
            return null;
        }
    }

    /**
     * Construct the Drilldown portlet's SQL query.
     *
     * @param serverCon
     * @param pt
     * @param mainPreparer
     * @param andCondPreparer
     * @param appendedAndCondition
     * @param getTotalRowCountOnly
     * @return
     * @throws AppException
     */
    protected static String constructDrilldownPortletQuery(ServerConnectionImpl serverCon, PortletType pt,
                                                           LiteralPreparer mainPreparer, LiteralPreparer andCondPreparer,
                                                           String appendedAndCondition, boolean getTotalRowCountOnly,
                                                           String parentTypeCode, List parentIDs,
                                                           Integer userID) throws AppException {
        // Start from the base drill down clauses.
        String selectClause = pt.getBaseSelectClause();
        // Base clauses of the drill-down type are the default for every part of the query.
        String fromClause = pt.getBaseFromClause();
        String whereClause = pt.getBaseWhereClause();
        String groupByClause = pt.getBaseGroupByClause();
        String havingClause = pt.getBaseHavingClause();
        String orderByClause = pt.getBaseOrderByClause();

        // If using a secondary query, replace the base clauses with the second query.
        boolean prepareSelectClause = true;
        boolean prepareFromClause = true;
        boolean prepareWhereClause = true;
        // The count query replaces only the select list; the secondary clauses below are never
        // looked up in count mode.
        if (getTotalRowCountOnly)
            selectClause = "SELECT COUNT(*)";
        else if (parentTypeCode != null && parentIDs != null && parentIDs.size() > 0 && parentIDs.size() <= 1) {
            // Use secondary drilldown portlet queries only if there is one parent ID.
            SearchClausePacket scp = SearchUtils.getClause(serverCon, userID, (Integer) parentIDs.get(0), parentTypeCode);
            if (scp != null) {
                String possibleSelectClause = scp.getSelectClause();
                // A secondary clause is adopted only when its select list is non-empty and
                // contains no "*", so a clause such as "SELECT * FROM t" is ignored and the base
                // clauses stay.
                if (possibleSelectClause != null && !possibleSelectClause.equals("") && possibleSelectClause.indexOf("*") < 0) {
                    selectClause = possibleSelectClause;
                    fromClause = scp.getFromClause();
                    whereClause = scp.getWhereClause();
                    // mainPreparer needs to know about the optional query's bind variables.
                    mainPreparer.addBindableLiterals(scp.getBindableLiterals());
                    // These three clauses are not passed through the preparer again; GROUP BY,
                    // HAVING and ORDER BY still come from the base clauses and are still prepared.
                    prepareSelectClause = false;
                    prepareFromClause = false;
                    prepareWhereClause = false;
                }
            }
        }
        // Construct the full query depending on layout
        return constructQueryWrapper(mainPreparer, andCondPreparer, selectClause, fromClause, whereClause, groupByClause,
                                     havingClause, orderByClause, appendedAndCondition, pt.getLayoutTypeCode(),
                                     pt.getLimitResultsFlag().booleanValue(), getTotalRowCountOnly, prepareSelectClause,
                                     prepareFromClause, prepareWhereClause);
    }

    protected static String constructQueryWrapper(LiteralPreparer mainPreparer, LiteralPreparer andCondPreparer,
                                                  String selectClause, String fromClause, String whereClause,
                                                  String groupByClause, String havingClause, String orderByClause,
                                                  String appendedAndCondition, String layoutTypeCode, boolean limitResults,
                                                  boolean getTotalRowCountOnly) throws AppException {
        // Convenience overload that asks for SELECT, FROM and WHERE all to be prepared.
        return constructQueryWrapper(mainPreparer, andCondPreparer, selectClause, fromClause, whereClause, groupByClause,
                                     havingClause, orderByClause, appendedAndCondition, layoutTypeCode, limitResults,
                                     getTotalRowCountOnly, true, true, true);
    }

    /**
     * Assemble the full query from its clauses, preparing literals with the main preparer where requested.
     *
     * @param mainPreparer
     * @param andCondPreparer
     * @param selectClause
     * @param fromClause
     * @param whereClause
     * @param groupByClause
     * @param havingClause
     * @param orderByClause
     * @param appendedAndCondition
     * @param layoutTypeCode
     * @param limitResults
     * @param getTotalRowCountOnly
     * @return
     * @throws AppException
     */
    protected static String constructQueryWrapper(LiteralPreparer mainPreparer, LiteralPreparer andCondPreparer,
                                                  String selectClause, String fromClause, String whereClause,
                                                  String groupByClause, String havingClause, String orderByClause,
                                                  String appendedAndCondition, String layoutTypeCode, boolean limitResults,
                                                  boolean getTotalRowCountOnly, boolean prepareSelectClause,
                                                  boolean prepareFromClause,
                                                  boolean prepareWhereClause) throws AppException {
        boolean useTopNQuery = false;
        String query;

        // SELECT clause
        StringBuffer sb = new StringBuffer();
        // SELECT and FROM are mandatory; a null or empty value for either is an internal error.
        if (selectClause == null || selectClause.equals(""))
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Empty SELECT clause detected.");
        else {
            if (prepareSelectClause && mainPreparer != null) {
                // The clause name is set before each prepareSQL call so every literal the preparer
                // records is tagged with the clause it came from.
                mainPreparer.setCurrentSQLClause("SELECT");
                selectClause = mainPreparer.prepareSQL(selectClause);
            }
            sb.append(selectClause);
            sb.append(" \n");
        }

        // FROM clause
        if (fromClause == null || fromClause.equals(""))
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Empty FROM clause detected.");
        else {
            if (prepareFromClause && mainPreparer != null) {
                mainPreparer.setCurrentSQLClause("FROM");
                fromClause = mainPreparer.prepareSQL(fromClause);
            }
            sb.append(fromClause);
            sb.append(" \n");
        }

        // WHERE clause
        if (whereClause == null || whereClause.equals(""))
            sb.append("WHERE 1=1 \n");
        else {
            if (prepareWhereClause && mainPreparer != null) {
                mainPreparer.setCurrentSQLClause("WHERE");
                whereClause = mainPreparer.prepareSQL(whereClause);
            }
            sb.append(whereClause);
            sb.append(" \n");
        }

        // Append any additional where clause conditions if appropriate
        if (appendedAndCondition != null && !appendedAndCondition.equals("")) {
            // The appended condition is not prepared here; the literals already collected by its
            // own preparer are merged into the main preparer under WHERE, and only when both
            // preparers exist, otherwise the text is appended unchanged.
            if (mainPreparer != null && andCondPreparer != null) {
                mainPreparer.setCurrentSQLClause("WHERE");
                mainPreparer.addBindableLiterals(andCondPreparer.getBindableLiterals());
            }
            sb.append(appendedAndCondition);
            sb.append(" \n");
        }

        // GROUP BY clause
        if (groupByClause != null && !groupByClause.equals("")) {
            // When a GROUP BY is present no row limit is added at all.
            if (mainPreparer != null) {
                mainPreparer.setCurrentSQLClause("GROUP_BY");
                groupByClause = mainPreparer.prepareSQL(groupByClause);
            }
            sb.append(groupByClause);
            sb.append(" \n");
        } else if (limitResults &&
                (layoutTypeCode == null || !"GRAPH".equals(layoutTypeCode))) {
            // Establish a maximum number of returned rows for the query
            if (!getTotalRowCountOnly)
                // A ROWNUM condition on the query itself would be applied
                // before the ordering, so the data query is wrapped in an
                // outer ROWNUM query instead. The count query only needs
                // a plain ROWNUM condition.
                useTopNQuery = true;
            else {
                // The count query gets a plain ROWNUM condition after WHERE, so with a configured
                // maximum of 200 the count never exceeds 200.
                sb.append(new StringBuffer().append("AND ROWNUM <= ").append(
                                                            ServerConfigAgent.getPortletMaxRowsReturned()).toString());
                sb.append(" \n");
            }
        }

        // HAVING clause
        if (havingClause != null && !havingClause.equals("")) {
            if (mainPreparer != null) {
                mainPreparer.setCurrentSQLClause("HAVING");
                havingClause = mainPreparer.prepareSQL(havingClause);
            }
            sb.append(havingClause);
            sb.append(" \n");
        }

        // ORDER BY clause
        if (orderByClause != null && !orderByClause.equals("")) {
            if (mainPreparer != null) {
                mainPreparer.setCurrentSQLClause("ORDER_BY");
                orderByClause = mainPreparer.prepareSQL(orderByClause);
            }
            // ORDER BY is added last and with no trailing newline, because the top-N wrapper below
            // closes its parenthesis right after it.
            sb.append(orderByClause);
        }

        // Example with a maximum of 200: "SELECT a FROM t WHERE 1=1 ORDER BY a" becomes "SELECT *
        // from (SELECT a ... ORDER BY a) WHERE rownum <= 200", so the row limit is applied after
        // the ordering.
        if (useTopNQuery) {
            query = new StringBuffer().append("SELECT * from (").append(sb.toString()).append(") WHERE rownum <= ").append(
                    ServerConfigAgent.getPortletMaxRowsReturned()).toString();
        } else
            query = sb.toString();

        return query;
    }

    protected static int loadMaxRowsFromUserProfile(ServerConnectionImpl serverCon, Integer userID) throws AppException {
        // The maximum row count is read from a fixed field of the user's profile capsule; a null
        // value falls back to 50 rows.
        UserProfilesCapsule upc = UserProfilesAgent.getUserProfiles(serverCon, userID);
        Integer maxRows = (Integer) upc.getFieldAt(22);
        if (maxRows == null)
            return 50;
        else
            return maxRows.intValue();
    }

    /**
     * Load all portlet type columns of the portlet type specified by the portlet type id. Return in the form of a list
     * of portlet type columns.
     *
     * @param serverCon
     * @param portletTypeID
     * @return List portletTypeColumns
     */
    public static List loadPortletTypeColumns(ServerConnectionImpl serverCon, Integer portletTypeID) throws AppException {
        // Loads the portlet type by ID and converts its column collection into a list; the type
        // must exist, since the result is dereferenced without a check.
        PortletType pt = (PortletType) Home.load(classPortletType == null
                                                 ? classPortletType = classForName("com.solbevex.dsh.bean.PortletType")
                                               : classPortletType, portletTypeID, serverCon);
        return pt.getColumns().toList();
    }

    /**
     * Execute the portlet's query and return the result set as a list of query result elements.
     *
     * @param serverCon
     * @param query
     * @param queryParamValues
     * @param isCustomPortlet
     * @param qrConstructor
     * @param startingRowNumber
     * @param endingRowNumber
     * @param portletContent IN/OUT; receives the data capsules and the total row count.
     */
    protected static void runPortletQuery(ServerConnectionImpl serverCon, String query, List queryParamValues,
                                          boolean isCustomPortlet, QueryResultConstructor qrConstructor,
                                          int startingRowNumber, int endingRowNumber, PortletContent portletContent,
                                          boolean isMaxPage, Integer timeout) throws AppException {
        // Defaults to 10 so the finally block has a value to restore even if the statement fails
        // before its own fetch size is read.
        ConnectionHolder c = new ConnectionHolder();
        int oldFetchSize = 10;
        try {
            c.setup(serverCon);
            PreparedStatement pstmt = null;
            ResultSet rs = null;
            try {
                logger.log(LogLevel.DEBUG,
                           new StringBuffer().append("Portlet: ").append(portletContent.getPortletID()).append(" rows: ").
                        append(startingRowNumber).append(" to ").append(endingRowNumber).append("\nquery params: ").append(
                        queryParamValues).append("\n").append(query).toString());
                // A scroll-insensitive result set allows rs.last() further down, which finds the
                // total row count without reading every row into the list.
                pstmt = c.con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                // Keep the portlet statement out of the statement cache.
                if (pstmt instanceof PooledPreparedStatement)
                    ((PooledPreparedStatement) pstmt).setNotCacheable();
                // The original fetch size is saved so the statement can be reset before it is
                // closed.
                oldFetchSize = pstmt.getFetchSize(); // save original

                // Check to see if query timeout has been set.
                if (!isMaxPage) {
                    if (timeout == null)
                        pstmt.setQueryTimeout(ServerConfigAgent.getPortletExecTimeout());
                    else
                        pstmt.setQueryTimeout(timeout.intValue());
                }

                // set up the query parameters (bind variables).
                setQueryParameters(pstmt, query, queryParamValues);

                // Ignore row bounds for graph layouts.
                boolean ignoreRowNumber = false;
                String layoutTypeCode = null;
                // The layout is taken from the attached portlet only, so drill-down content with
                // no portlet always honours the row window.
                if (portletContent.getPortlet() != null) {
                    layoutTypeCode = portletContent.getPortlet().getLayoutTypeCode();
                }
                if (layoutTypeCode != null && "GRAPH".equals(layoutTypeCode)) {
                    ignoreRowNumber = true;
                }

                // Fetch size follows the requested row range, bounded to 10..200;
                // it is restored when finished.
                List list = new ArrayList();
                int rowCount = 0;
                // Examples: rows 1 to 50 give a fetch size of 50, rows 1 to 5 are raised to 10,
                // rows 1 to 500 are capped at 200, and graph layouts start from the configured
                // maximum rows before the same bounds apply.
                int fetchSize = endingRowNumber - startingRowNumber + 1;
                if (ignoreRowNumber)
                    fetchSize = ServerConfigAgent.getPortletMaxRowsReturned();
                if (fetchSize < 10) fetchSize = 10;
                else if (fetchSize > 200) fetchSize = 200;
                pstmt.setFetchSize(fetchSize);
                rs = pstmt.executeQuery();
                // For custom portlet, set metadata before looping through the results (the metadata changes when there are no result rows).
                if (isCustomPortlet)
                    ((CustomPortletContent) portletContent).hashMetaData(rs);

                // loop through and store the rows in the requested range
                while (rs.next()) {
                    rowCount++;
                    if (ignoreRowNumber ||
                                (rowCount >= startingRowNumber && rowCount <= endingRowNumber)) {
                        list.add(qrConstructor.create(rs));
                    } else if (rowCount > endingRowNumber) {
                        break;
                    }
                }
                logger.log(LogLevel.DEBUG,
                           new StringBuffer().append("Portlet: ").append(portletContent.getPortletID()).append(
                                                     " fetch size: ").append(fetchSize).append(" content: ").append(rowCount).
                        append(" rows").toString());
                portletContent.setDataCapsules(list);

                // Step to the last row, and set the total row count.
                if (!ignoreRowNumber && rowCount > endingRowNumber) {
                    // A rowCount past the window means the loop stopped early, so the cursor jumps
                    // to the last row and its row number becomes the total; if the loop ran out,
                    // rowCount already is the total.
                    rowCount = rs.last() ? rs.getRow() : 0;
                }
                portletContent.setTotalRowCount(rowCount);

                // On the normal path the fetch size is restored and the statement closed here;
                // setting the variable to null stops the finally block from touching the closed
                // statement.
                pstmt.setFetchSize(oldFetchSize);
                pstmt.close();
                pstmt = null;
            } catch (SQLException se) {
                // Report the SQL error in a form suited to the portlet.
                PortletUtils.formatSqlExceptionForPortlet(timeout, query, se, serverCon);
            } finally {
                // Any error while restoring the fetch size is ignored so that both hard closes
                // below still run.
                try {
                    if (pstmt != null)
                        pstmt.setFetchSize(oldFetchSize);
                } catch (Exception ex) {
                }
                // Result set and statement are closed on every path before the connection holder
                // is cleaned up.
                DBUtils.hardClose(rs);
                DBUtils.hardClose(pstmt);
            }
        } finally {
            c.cleanup();
        }

    }

    /**
     * Load data and column/meta data from a Web Service Portlet.
     *
     * @param startingRowNumber
     * @param endingRowNumber
     * @param customPortletContent
     * @throws AppException
     */
    protected static void LoadWSPortletData(int startingRowNumber, int endingRowNumber,
                                            CustomPortletContent customPortletContent, String Username,
                                            boolean isDrilldown, boolean isMaxPage, Hashtable requestParams,
                                            PortletType portletType) throws AppException {
        // Builds an XML data request from the portlet or its type, posts it to the type's SOAP
        // endpoint, and copies the returned rows, metadata and properties into the custom content.
        // Fails at once when the type has no web-service info.
        Portlet portlet = customPortletContent.getPortlet();
        PortletTypeWSInfo WSInfo = portletType.getWSInfo();
        if (WSInfo == null)
            throw new AppException("KDSH_Messages", "WEB_SERVICE_PORTLET_MISSING_INFO");

        try {
            // Setup Root and Doc.
            PortletDataRequestDoc RequestDoc = new PortletDataRequestDoc();
            PortletDataRequest RequestRoot = new PortletDataRequest();
            // The request root is named PortletDataRequest with an empty namespace.
            RequestDoc.setRootElementName("", "PortletDataRequest");

            // Version. (simple type)
            RequestRoot.addDashboardVersion(new SchemaFloat(5.5f));

            // Range. (simple type)
            RequestRoot.addstartingRowNumber(new SchemaInt(startingRowNumber));
            RequestRoot.addendingRowNumber(new SchemaInt(endingRowNumber));
            RequestRoot.addisMaxPage(new SchemaBoolean(isMaxPage));
            RequestRoot.addisDrilldown(new SchemaBoolean(isDrilldown));

            // Username. (simple type)
            RequestRoot.addUsername(Username);

            // Portlet Definition. (PortletDefinition type)
            PortletDefinition def;
            // Drill-downs describe the portlet type and its default columns; saved portlets
            // describe themselves and their own column set.
            if (isDrilldown)
                def = PortletTypeXMLMapper.ToXML(portletType);
            else
                def = PortletXMLMapper.ToXML(portlet);

            // Portlet Columns. (multiple simple type)
            if (isDrilldown) {
                BizBeanCollection PortletTypeColumns = portletType.getColumns();
                for (int i = 0; i < PortletTypeColumns.size(); i++) {
                    PortletTypeColumn Column = (PortletTypeColumn) PortletTypeColumns.get(i);
                    def.addColumn(PortletTypeColumnXMLMapper.ToXML(Column));
                }
            } else {
                PortletColumnSet PortletColumns = portlet.getColumns();
                for (int i = 0; i < PortletColumns.size(); i++) {
                    PortletColumn Column = (PortletColumn) PortletColumns.get(i);
                    def.addColumn(PortletColumnXMLMapper.ToXML(Column));
                }
            }
            RequestRoot.addPortletDefinition(def);

            // Personalization Values. (multiple)
            if (isDrilldown) {
                // DRILL_DOWN_VALUE may hold two code strings separated by "#@#" (or its URL-encoded form);
                // each one present becomes a personalization value.
                String delim = "#@#";
                String encodedDelim = "%23%40%23";

                String drillDownValue = (String) requestParams.get("DRILL_DOWN_VALUE");
                String codeString1;
                String codeString2;
                // The raw delimiter is checked first; the encoded form is used only when the raw
                // one is absent.
                if (drillDownValue.indexOf(delim) != -1) {
                    codeString1 = drillDownValue.substring(0, drillDownValue.indexOf(delim));
                    codeString2 = drillDownValue.substring(drillDownValue.indexOf(delim) + delim.length(), drillDownValue.length());
                } else if (drillDownValue.indexOf(encodedDelim) != -1) {
                    codeString1 = drillDownValue.substring(0, drillDownValue.indexOf(encodedDelim));
                    codeString2 = drillDownValue.substring(drillDownValue.indexOf(encodedDelim) + encodedDelim.length(),
                                                           drillDownValue.length());
                } else {
                    codeString1 = drillDownValue;
                    codeString2 = "...";
                }

                if (!"...".equals(codeString1)) {
                    CodeString drillDownValueCodeString = CodeString.decode(codeString1);

                    PersonalizationValue val = new PersonalizationValue();
                    val.addName(drillDownValueCodeString.getCodeAsString());
                    val.addVisibleValue(drillDownValueCodeString.getMeaning());
                    val.addHiddenValue(drillDownValueCodeString.getMeaning());
                    RequestRoot.addPersonalizationValue(val);
                }

                if (!"...".equals(codeString2)) {
                    CodeString drillDownValueCodeString = CodeString.decode(codeString2);

                    PersonalizationValue val = new PersonalizationValue();
                    val.addName(drillDownValueCodeString.getCodeAsString());
                    val.addVisibleValue(drillDownValueCodeString.getMeaning());
                    val.addHiddenValue(drillDownValueCodeString.getMeaning());
                    RequestRoot.addPersonalizationValue(val);
                }

                // Drilldown column names and values for WS portlets.
                if (requestParams != null) {
                    Enumeration requestParamsEnum = requestParams.keys();
                    while (requestParamsEnum.hasMoreElements()) {
                        String paramName = (String) requestParamsEnum.nextElement();
                        if (paramName.equals("PORTLET_TYPE_ID") || paramName.equals("PORTLET_ID") ||
                                    paramName.equals("DRILL_DOWN_PORTLET_ID") || paramName.equals("DRILL_DOWN_VALUE") ||
                                    paramName.equals("DRILL_DOWN_CONTEXT_CLAUSE") || paramName.equals("DRILL_DOWN_AND_CONDITION"))
                            continue;
                        Object ParamVal = requestParams.get(paramName);
                        if (ParamVal.getClass() == (classString == null ? classString = classForName("java.lang.String") : classString)) {
                            PersonalizationValue val = new PersonalizationValue();
                            val.addName(paramName);
                            val.addVisibleValue((String) ParamVal);
                            val.addHiddenValue((String) ParamVal);
                            RequestRoot.addPersonalizationValue(val);
                        }
                    }
                }
            } else {
                // Saved portlets send their personalization values only when they have a value
                // set, and the values come from the content, which loadPortletContent fills
                // earlier.
                Integer personValueSetID = portlet.getPersonalizationValueSetId();

                if (personValueSetID != null) {
                    List PersonalizationValues = customPortletContent.getPersonalizationValues();
                    for (int i = 0; i < PersonalizationValues.size(); i++) {
                        PortletPersonalizationValue PersonalizationValue = (PortletPersonalizationValue) PersonalizationValues.get(
                                i);
                        RequestRoot.addPersonalizationValue(PortletPersonalizationValueXMLMapper.ToXML(PersonalizationValue));
                    }
                }
            }

            // Resolve tokens in the service URL.
            TokenParser tokenParser = new TokenParserSupport();
            TokenValueProviderSupport provider = new TokenValueProviderSupport(1);
            provider.addTokenSource(new StringBuffer().append("AS.").append(ServerConfigAgent.QUALITY_CENTER_WEB_SERVICE_URL).
                                            toString(),
                                    new SimpleFetcher(ServerConfigAgent.getServerProperty(ServerConfigAgent.QUALITY_CENTER_WEB_SERVICE_URL)),
                                    "Quality Center Web Service URL");
            tokenParser.addTokenValueProvider(provider);

            // Create the data source stub.
            URL endpointURL = new URL(tokenParser.resolveTokens(WSInfo.getURL()));
            PortletDataSourceSoapBindingStub PortletDataSourceStub =
                new PortletDataSourceSoapBindingStub(endpointURL, null);
            // Set the timeout to 30s.
            PortletDataSourceStub.setTimeout(30000);

            // Set Credentials.
            PortletDataSourceStub.setUsername(WSInfo.getHTTPUsername());
            // The stored HTTP password is decrypted just before it is handed to the stub.
            PortletDataSourceStub.setPassword(PasswordManager.decryptPasswords(WSInfo.getHTTPPassword()));

            // Send Request / Read Response.
            ByteArrayOutputStream Request = new ByteArrayOutputStream();
            // The request document is serialized into bytes, sent as a string, and the response
            // string is turned back into bytes; both conversions use the platform default charset.
            RequestDoc.save(Request, RequestRoot);
            ByteArrayInputStream Response = new ByteArrayInputStream(PortletDataSourceStub.getData(Request.toString()).
                                                                     getBytes());

            // Parse Response.
            PortletDataDoc ResponseDoc = new PortletDataDoc();
            PortletData ResponseRoot = new PortletData(ResponseDoc.load(Response));

            // Populate Result.
            customPortletContent.hashMetaData(ResponseRoot);
            // Each returned data row becomes an Object[] of cell strings, in the order the service
            // sent them.
            List Capsules = new ArrayList(ResponseRoot.getDataRowCount());
            for (int i = 0; i < ResponseRoot.getDataRowCount(); i++) {
                DataRow row = ResponseRoot.getDataRowAt(i);
                Object[] capsule = new Object[row.getDataCellCount()];
                for (int j = 0; j < row.getDataCellCount(); j++)
                    capsule[j] = row.getDataCellAt(j).asString();
                Capsules.add(capsule);
            }
            customPortletContent.setDataCapsules(Capsules);

            // Total row count
            customPortletContent.setTotalRowCount(ResponseRoot.getDataRowCount());
            // Properties returned by the service.
            for (int i = 0; i < ResponseRoot.getPropertyCount(); i++)
                customPortletContent.setProperty(ResponseRoot.getPropertyAt(i).getName().toString(),
                                                 ResponseRoot.getPropertyAt(i).getValue().toString());

        } catch (AxisFault axisFault) {
            System.err.println(axisFault.toString());
            axisFault.printStackTrace();
            throw new AppException("KDSH_Messages", "WEB_SERVICE_PORTLET_COMM_FAILED", axisFault.getFaultString());
        } catch (RemoteException remoteException) {
            System.err.println(remoteException.toString());
            remoteException.printStackTrace();
            throw new AppException("KDSH_Messages", "WEB_SERVICE_PORTLET_COMM_FAILED", remoteException.getMessage());
        } catch (Exception e) {
            System.err.println(e.toString());
            e.printStackTrace();
            throw new AppException("KDSH_Messages", "WEB_SERVICE_PORTLET_XML_ERROR", e.getMessage());
        }
    }

    /**
     * Given a query and a list of parameters, set the parameter values in the prepared statement.
     *
     * @param pstmt The JDBC prepared statement to set parameters in.
     * @param query The query, used to count the bind variables.
     * @param queryParamValues List of parameters
     * @exception SQLException
     * @throws AppException if portlet query and queryParamList don't align
     */
    public static void setQueryParameters(PreparedStatement pstmt, String query,
                                          List queryParamValues) throws AppException, SQLException {
        // A null or empty list binds nothing, even when the query has placeholders.
        if (queryParamValues == null || queryParamValues.size() == 0)
            return;

        // Extra values past the number of placeholders are ignored; too few is an error. Example:
        // three "?" with two values fails, while two "?" with three values binds the first two.
        int numBindVars = countBindVariables(query);
        if (numBindVars > queryParamValues.size())
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR",
                                   "Not enough bind variables available to load portlet data.");

        // Values are bound by position from 1, and only exact Integer, String or Timestamp classes
        // are accepted; any other class, including a subclass, is an internal error.
        for (int i = 0; i < numBindVars; i++) {
            Object param = queryParamValues.get(i);
            Class clazz = param.getClass();
            if (clazz.equals(classInteger == null ? classInteger = classForName("java.lang.Integer") : classInteger))
                pstmt.setInt(i + 1, ((Integer) param).intValue());
            else if (clazz.equals(classString == null ? classString = classForName("java.lang.String") : classString))
                pstmt.setString(i + 1, (String) param);
            else if (clazz.equals(classTimestamp == null ? classTimestamp = classForName("java.sql.Timestamp") : classTimestamp))
                pstmt.setTimestamp(i + 1, (Timestamp) param);
            else
                throw new AppException("KNTA_Messages", "INTERNAL_ERROR",
                                       new StringBuffer().append("PortletAgent.setQueryParameters(): unknown parameter class ").
                        append(clazz.toString()).toString());
        }
    }

    protected static int countBindVariables(String sql) {
        // Counts every '?' character in the text, with no regard to quoting, so a '?' inside a
        // string literal is counted too.
        char[] chars = sql.toCharArray();
        int length = chars.length;
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (chars[i] == '?')
                count++;
        }
        return count;
    }

    // Resolve any tokens remaining in the query (e.g. non-personalization values)
    private String resolveTokensInQuery(LiteralPreparer preparer, String query, Integer userID,
                                        Hashtable requestParams) throws AppException {
        // Runs the token parser only when the query contains '[' or the preparer reports
        // unresolved tokens; otherwise the query is returned unchanged.
        TokenParser tokenParser = null;
        List unresolvedTokens = preparer.getUnresolvedTokenNames();
        // [ is part of a token
        if (query.indexOf('[') > -1 || unresolvedTokens.size() > 0) {
            try {
                tokenParser = new TokenParserSupport();
                TokenValueProviderSupport provider = new TokenValueProviderSupport(1);
                // SYS.USER_ID is always available; each request parameter is also offered as
                // SYS.<name>, with the parameter name as its description.
                provider.addTokenSource("SYS.USER_ID", new SimpleFetcher(userID), "User ID");

                // Expose request parameters as SYS tokens
                if (requestParams != null) {
                    Enumeration requestParamsEnum = requestParams.keys();
                    while (requestParamsEnum.hasMoreElements()) {
                        String paramName = (String) requestParamsEnum.nextElement();
                        provider.addTokenSource(new StringBuffer().append("SYS.").append(paramName).toString(),
                                                new SimpleFetcher(requestParams.get(paramName)), paramName);
                    }
                }

                tokenParser.addTokenValueProvider(provider);
                // With unresolved bind tokens, each name X is resolved as "[X]" and its value
                // written back through the preparer; otherwise the whole query is prepared again
                // with the parser so inline tokens are replaced.
                if (unresolvedTokens.size() > 0) { // update bind variable
                    Iterator tIter = unresolvedTokens.iterator();
                    while (tIter.hasNext()) {
                        String curToken = (String) tIter.next();
                        String tokenValue = tokenParser.resolveTokens(new StringBuffer().append('[').append(curToken).append(
                                ']').toString(), true);
                        query = preparer.resolveToken(query, curToken, tokenValue);
                    }
                } else // query contains representative data value (literal)
                    query = preparer.prepareSQL(query, tokenParser, false);
            } catch (Exception e) {
                // Any parsing or resolution failure is wrapped in an AppException.
                throw new AppException(e);
            }
        }
        return query;
    }

    /**
     * Method getPortletMaxRows.
     *
     * @return Integer
     */
    public Integer getPortletMaxRows() {
        // Exposes the server-wide row cap that constructQueryWrapper and runPortletQuery also
        // read, wrapped as an Integer.
        return new Integer(ServerConfigAgent.getPortletMaxRowsReturned());
    }

    /**
     * Builds one data capsule per row from a capsule class loaded by name in loadPortletContent.
     */
    protected static class PortletDataCapsuleConstructor implements QueryResultConstructor {
        Class classOfDataCapsule;

        /**
         * Constructor for PortletDataCapsuleConstructor.
         */
        public PortletDataCapsuleConstructor(Class classOfDataCapsule) {
            this.classOfDataCapsule = classOfDataCapsule;
        }

        /**
         * Method create.
         *
         * @param rs
         * @return Object
         * @throws SQLException
         * @throws AppException
         */
        public Object create(ResultSet rs) throws SQLException, AppException {
            try {
                // A new capsule is made per row with the no-argument constructor and filled from
                // the current row using the capsule's own column info; any failure, SQLException
                // included, is wrapped in an AppException.
                BaseCapsule capsule = (BaseCapsule) classOfDataCapsule.newInstance();
                capsule.setFields(rs, capsule.getColumnInfo(), true);
                return capsule;
            } catch (Exception e) {
                throw new AppException(e);
            }
        }
    }

    /**
     * Returns an object array containing the object data from the current row.
     */
    protected static class CustomPortletDataConstructor implements QueryResultConstructor {

        /**
         * Constructor for CustomPortletDataConstructor.
         */
        public CustomPortletDataConstructor() {
        }

        /**
         * Method create.
         *
         * @param rs
         * @return Object
         * @throws SQLException
         * @throws AppException
         */
        public Object create(ResultSet rs) throws SQLException, AppException {
            try {
                // One array entry per result column; JDBC columns start at 1, hence the shifted
                // index.
                int size = rs.getMetaData().getColumnCount();
                Object[] row = new Object[size];

                for (int i = 0; i < size; i++)
                    row[i] = rs.getObject(i + 1);

                return row;
            } catch (Exception e) {
                throw new AppException(e);
            }
        }

    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lazy Class lookups
     * can sit inside expressions without try blocks.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Maps each row of the parent ID query to a value for one parent type code.
     */
    private class ParentIDConstructor implements QueryResultConstructor {
        String parentTypeCode = null;

        public ParentIDConstructor(String parentTypeCode) {
            this.parentTypeCode = parentTypeCode;
        }

        public Object create(ResultSet rs) throws SQLException, AppException {

            // Only this parent type code yields a value, read from the REQUEST_TYPE_ID column that
            // constructDrilldownParentIDsQuery selects; for any other code each row maps to null.
            if (parentTypeCode.equals("REQUEST_TYPE_DEFAULT_DISPLAY_COLUMNS")) {
                int i = rs.getInt("REQUEST_TYPE_ID");
                return new Integer(i);
            }

            return null;
        }
    }
}
