/*
 * Turns a drill-down request into a list of entity IDs by rebuilding the SQL of the data source or
 * portlet named in the request and running it. getDrillDownIDs picks the path from the request
 * parameters. Each path loads its bean through Home, gathers bind values, and builds " SELECT <id
 * column> <from> <where> <drill-down clause>". It then hands the query and values to
 * getIDsFromSQL, which reads the first column of every row as an Integer. Class objects for the
 * two bean types are looked up once and cached in static fields.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.TokenParser;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.bean.DataSource;
import com.solbevex.dsh.bean.DataSourceFilterField;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletSQLParameter;
import com.solbevex.dsh.portlet.helper.BasePortletDisplayHelper;
import com.solbevex.dsh.server.ITGDashboardDataProvider;
import com.solbevex.dsh.server.PortletAgentImpl;
import com.solbevex.rmi.RemoteException;
import com.melsaro.dashboard.arch.provider.FieldValue;
import com.melsaro.dashboard.arch.provider.FieldValueMap;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SOPSCommonDrillDownController {
    /**
     * Cached Class objects used by Home.load; each stays null until its first lookup through
     * classForName and is reused afterwards.
     */
    static Class portletClass;
    static Class dataSourceClass;

    /**
     * PORTLET_TYPE_ID is passed on as the drill-down entity type, which picks the ID column that
     * is selected. A non-empty DATA_SOURCE_ID wins over PORTLET_ID when both are sent, and an
     * empty string counts as absent. Every failure, including a missing type ID or non-numeric IDs
     * rejected by new Integer, reaches the caller as an AppException.
     */
    public static List getDrillDownIDs(HttpServletRequest req,
                                        String drillDownSQLClause, String drillDownContext)
            throws AppException, RemoteException {

        try {
            String portletTypeID = req.getParameter("PORTLET_TYPE_ID");
            String portletID = req.getParameter("PORTLET_ID");
            String dataSourceID = req.getParameter("DATA_SOURCE_ID");

            List idList = new ArrayList(1);

            if (dataSourceID != null && !"".equals(dataSourceID)) {
                idList = getDrillDownIDsForDataSource(req,new Integer(dataSourceID), new Integer(portletTypeID),drillDownSQLClause);
            }
            else if (portletID != null && !"".equals(portletID)) {
                idList = getDrillDownIDsForPortlet(req, new Integer(portletID), new Integer(portletTypeID), drillDownSQLClause);
            }
            else {
                throw new Exception("Unknown Orgin. The Drilldown should have a Data Source or Portlet ID in the URL");
            }

            return idList;
        }
        catch (Exception e) {
            throw new AppException(e);
        }
    }

    // same as getDrillDownIDsForDataSource - see that for comments
    private static List getDrillDownIDsForPortlet(HttpServletRequest req, Integer portletID,
                                        Integer drillDownEntityTypeID, String drillDownSQLClause)
            throws AppException, RemoteException {

        try {
            HttpSession session = req.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();

            // Loads the portlet through the cached Class, resolving it through classForName only
            // on the first call.
            Portlet portlet = (Portlet)Home.load(portletClass == null ? (portletClass = classForName("com.solbevex.dsh.bean.Portlet")) : portletClass, portletID, serverCon);

            // Bind values are collected in the order of the portlet's SQL parameters, so they line
            // up with the placeholders in the portlet's stored from and where clauses.
            BizBeanCollection sqlParams = portlet.getSQLParameters();
            List queryParameterValues = new ArrayList(50);
            for (int i=0; i < sqlParams.size(); i++) {
                PortletSQLParameter psp = (PortletSQLParameter)sqlParams.get(i);
                queryParameterValues.add(psp.getParameterResolvedValue());
            }

            String fromSQL = portlet.getFromClause();
            String whereSQL = portlet.getWhereClause();
            
            // Only a starting capacity for the buffer; StringBuffer grows if the drill-down clause
            // makes the query longer.
            int size = fromSQL.length() + whereSQL.length() + drillDownSQLClause.length() + 100; // throw in an additional 100 chars to be safe
            StringBuffer refinedSQL = new StringBuffer(size);
            refinedSQL.append(" SELECT ");
            appendEnityIDColumnToSQL(refinedSQL, drillDownEntityTypeID);
            refinedSQL.append(fromSQL);
            refinedSQL.append(" \n");
            refinedSQL.append(whereSQL);
            refinedSQL.append(" \n");
            refinedSQL.append(drillDownSQLClause);

            // The drill-down clause is appended last and gets no values of its own, so the bind
            // list covers only the portlet's clauses.
            List idList = getIDsFromSQL(serverCon, queryParameterValues, refinedSQL.toString());

            return idList;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new AppException(e);
        }
    }

    // We first retrieve the SQL for the data source. Then, based on the user's preferences
    // (the filter values passed in the request) we generate the custom
    // sql for this user. After this is done, we append on the (possibly complex) drilldown
    // SQL to generate the final query.
    private static List getDrillDownIDsForDataSource(HttpServletRequest req, Integer dataSourceID,
                                        Integer drillDownEntityTypeID, String drillDownSQLClause)
            throws AppException {

        try {
            HttpSession session = req.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();

            DataSource dataSource = (DataSource)Home.load(dataSourceClass == null ? (dataSourceClass = classForName("com.solbevex.dsh.bean.DataSource")) : dataSourceClass, dataSourceID, serverCon);

            // use ITGDashboardDataProvider to retrieve SQL clause from a data source
            FieldValueMap preferenceValues = new FieldValueMap();
            // Each enabled filter reads its value from the request parameter named by the filter's
            // token, and the decoded values are stored under that same token.
            List filters = dataSource.getEnabledFilters();
            for (int i=0; i < filters.size(); i++) {
                DataSourceFilterField filterField = (DataSourceFilterField)filters.get(i);
                String token = filterField.getParameterToken();
                String encodedValue = req.getParameter(token);
                FieldValue[] fieldValues = decodeFieldValues(encodedValue);
                preferenceValues.putFieldValues(token, fieldValues);
            }

            HashMap filterParameterValues = new HashMap();
            String userId = serverCon.getUserID().toString();
            // Fills filterParameterValues as well as returning the token parser, which is why the
            // map is created empty just before and then passed to constructWhereClause.
            TokenParser tokenParser = ITGDashboardDataProvider.initializePersonalization(dataSource, preferenceValues, userId, filterParameterValues);

            // One LiteralPreparer is shared by both clause builders, and its collected literals
            // later bind the query, so both clauses must be built with it before getIDsFromSQL
            // runs.
            LiteralPreparer literalPreparer = new LiteralPreparer(dataSource.isUsingBindVariables());

            String fromSQL = ITGDashboardDataProvider.constructFromClause(dataSource, literalPreparer, tokenParser);
            String whereSQL = ITGDashboardDataProvider.constructWhereClause(dataSource, literalPreparer, tokenParser, filterParameterValues);

            int size = fromSQL.length() + whereSQL.length() + drillDownSQLClause.length() + 100; // throw in an additional 100 chars to be safe
            StringBuffer refinedSQL = new StringBuffer(size);
            refinedSQL.append(" SELECT ");
            appendEnityIDColumnToSQL(refinedSQL, drillDownEntityTypeID);
            refinedSQL.append(fromSQL);
            refinedSQL.append(" \n");
            refinedSQL.append(whereSQL);
            refinedSQL.append(" \n");
            refinedSQL.append(drillDownSQLClause);

            List idList = getIDsFromSQL(serverCon, literalPreparer.getLiterals(), refinedSQL.toString());

            return idList;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new AppException(e);
        }
    }

    // picks the ID column to select based on the drilldown entity type;
    // unknown types append no column
    private static void appendEnityIDColumnToSQL(StringBuffer sql, Integer drillDownEntityTypeID) {
        // Compares the decimal text of the type, so an Integer of 3 gives " SELECT  package_id \n
        // " followed by the from clause.
        String drillDownEntityTypeIDStr = drillDownEntityTypeID.toString();

        if ("2".equals(drillDownEntityTypeIDStr)) {
            sql.append(" request_id \n ");
        }
        else if ("3".equals(drillDownEntityTypeIDStr)) {
            sql.append(" package_id \n ");
        }
        else if ("6".equals(drillDownEntityTypeIDStr)) {
            sql.append(" project_id \n ");
        }
    }

    // simply executes the SQL to get the IDs from the first column
    private static List getIDsFromSQL(ServerConnectionImpl serverCon, List queryParamValues, String query)
            throws AppException {

        ResultSet rs = null;
        PreparedStatement pstmt = null;
        List idList = new ArrayList(50);
        ConnectionHolder c = new ConnectionHolder();

        try {
            c.setup(serverCon);
            pstmt = c.con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            // Binds queryParamValues to the placeholders of the prepared statement before it
            // executes.
            PortletAgentImpl.setQueryParameters(pstmt, query, queryParamValues);

            rs = pstmt.executeQuery();
            while (rs.next()) {
                Integer i = new Integer(rs.getInt(1));
                idList.add(i);
            }

            pstmt.close();

            return idList;
        }
        catch (SQLException ex) {
            ex.printStackTrace();
            throw new AppException(ex);
        }
        finally {
            DBUtils.hardClose(pstmt);
            c.cleanup();
        }
    }

    /**
     * The parsed strings are taken as consecutive pairs, each becoming one FieldValue from its
     * first and second element. For example, four strings a, b, c, d give FieldValue(a, b) and
     * FieldValue(c, d). Integer division drops an unpaired last string, so five strings still
     * yield two values.
     */
    private static FieldValue[] decodeFieldValues(String encodedFieldValues) {
        String[] valueArray = BasePortletDisplayHelper.parseBraceString(encodedFieldValues);
        FieldValue[] values = new FieldValue[valueArray.length / 2];
        for (int i = 0; i < values.length; i++)
            values[i] = new FieldValue(valueArray[2 * i], valueArray[2 * i + 1]);
        return values;
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need not
     * declare it and a missing class fails as an Error.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
