/*
 * Builds SQL queries over the module table and the user page tab table, and runs them through
 * QueryAgent for the remote module agent interface. search assembles a base SELECT and hands the
 * request to extractParameters, which appends optional filters from the search map and always ends
 * with an ORDER BY. The usage, count, default and duplicate lookups each build a fixed statement
 * with at most one bound parameter. Bean classes are resolved by name through loadClass on first
 * use and cached in static fields. Sort columns supplied by callers are appended only after
 * isSortColumnName accepts them.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.SqlUtils;

import java.util.Map;

public class ModuleAgentImpl implements com.solbevex.dsh.server.RemoteModuleAgent {

    /**
     * Shared instance; the class has no instance fields, so calls can all go through it.
     */
    public static final ModuleAgentImpl ME = new ModuleAgentImpl();
    /**
     * Both class fields start null and are filled by loadClass the first time search or
     * loadUserPageTabById needs them, then reused.
     */
    static Class moduleDataBeanClass;
    static Class userPageTabClass;

    public QueryResult search(RemoteServerConnection serverCon, com.solbevex.core.packet.SearchPacket sp) throws AppException {
        QueryRequest req = new QueryRequest();
        // The base statement ends with WHERE 1=1 so that each filter extractParameters adds can
        // start with AND. Fragments are appended in call order, so the filters must come after
        // this SELECT and before the ORDER BY.
        req.setMaxRows(-1);
        String sql = SqlUtils.expandColumns(
                new StringBuilder().append("SELECT * FROM KDSH_MODULES WHERE 1=1 ").toString(),
                moduleDataBeanClass == null ? (moduleDataBeanClass = loadClass("com.solbevex.dsh.bean.ModuleDataBean"))
                        : moduleDataBeanClass);
        req.addSQL(sql);
        req.setPrimaryKeyColumn(0);
        req.setUserKeyColumn(1);
        extractParameters(req, sp.getParameters());
        return QueryAgent.executeQuery(serverCon, req);
    }

    /**
     * Reads each optional criterion from the map by a fixed key; a value of the wrong type fails
     * its cast with ClassCastException. Null or blank strings and null timestamps add nothing, so
     * an empty map yields only the default ORDER BY UPPER(MODULE_NAME).
     */
    private static void extractParameters(QueryRequest req, Map searchParameters) {
        String moduleName = (String) searchParameters.get("MODULE_NAME");
        java.sql.Timestamp createdRangeFrom = (java.sql.Timestamp) searchParameters.get("CREATED_RANGE_FROM");
        java.sql.Timestamp createdRangeTo = (java.sql.Timestamp) searchParameters.get("CREATED_RANGE_TO");
        java.sql.Timestamp updatedRangeFrom = (java.sql.Timestamp) searchParameters.get("UPDATED_RANGE_FROM");
        java.sql.Timestamp updatedRangeTo = (java.sql.Timestamp) searchParameters.get("UPDATED_RANGE_TO");
        java.sql.Timestamp publishedRangeFrom = (java.sql.Timestamp) searchParameters.get("PUBLISHED_RANGE_FROM");
        java.sql.Timestamp publishedRangeTo = (java.sql.Timestamp) searchParameters.get("PUBLISHED_RANGE_TO");
        String publishedToUsers = (String) searchParameters.get("PUBLISHED_TO_USERS");
        String showOnlyChanged = (String) searchParameters.get("SHOW_ONLY_CHANGED");
        String sortBy = (String) searchParameters.get("SORT_BY");
        String sortOrder = (String) searchParameters.get("SORT_ORDER");
        if (moduleName != null && !moduleName.trim().equals(""))
            req.addSQL(DBUtils.createIndexedLikeFilter("MODULE_NAME", moduleName, true));
        if (createdRangeFrom != null)
            req.addSQL(new StringBuilder().append(" AND creation_date >= ")
                    .append(DBUtils.createDateStatement(createdRangeFrom)).toString());
        // Each upper bound appends + 1 to the date expression, widening the limit past the given
        // value; the lower bounds compare directly.
        if (createdRangeTo != null)
            req.addSQL(new StringBuilder().append(" AND creation_date <= ")
                    .append(DBUtils.createDateStatement(createdRangeTo)).append(" + 1").toString());
        if (updatedRangeFrom != null)
            req.addSQL(new StringBuilder().append(" AND last_update_date >= ")
                    .append(DBUtils.createDateStatement(updatedRangeFrom)).toString());
        if (updatedRangeTo != null)
            req.addSQL(new StringBuilder().append(" AND last_update_date <= ")
                    .append(DBUtils.createDateStatement(updatedRangeTo)).append(" + 1").toString());
        if (publishedRangeFrom != null)
            req.addSQL(new StringBuilder().append(" AND last_published_date >= ")
                    .append(DBUtils.createDateStatement(publishedRangeFrom)).toString());
        if (publishedRangeTo != null)
            req.addSQL(new StringBuilder().append(" AND last_published_date <= ")
                    .append(DBUtils.createDateStatement(publishedRangeTo)).append(" + 1").toString());
        // Any non-blank value turns this filter on, including text such as N.
        if (showOnlyChanged != null && !showOnlyChanged.trim().equals(""))
            req.addSQL(" AND last_update_date > last_published_date");
        // MultiUtils.parseToCommaSep turns the user list into comma-separated text, which is
        // placed inside the IN list of a subquery. That subquery picks modules from page tabs
        // owned by users (parent_type_code USER_ID).
        if (publishedToUsers != null && !publishedToUsers.trim().equals("")) {
            String subSelect = "SELECT module_id\nFROM knta_user_page_tabs\nWHERE parent_type_code = 'USER_ID'  AND parent_id IN";
            req.addSQL(new StringBuilder().append(" AND module_id IN (").append(subSelect).append("(")
                    .append(MultiUtils.parseToCommaSep(publishedToUsers)).append("))").toString());
        }
        // Only names accepted by isSortColumnName are appended. The three date columns sort as
        // stored, and every other name sorts case-insensitively through UPPER. The match is
        // case-sensitive, so a lowercase creation_date takes the UPPER branch.
        if (sortBy != null && !sortBy.trim().equals("") && isSortColumnName(sortBy)) {
            if ("CREATION_DATE".equals(sortBy) || "LAST_UPDATE_DATE".equals(sortBy)
                    || "LAST_PUBLISHED_DATE".equals(sortBy))
                req.addSQL(new StringBuilder().append(" ORDER BY ").append(sortBy).toString());
            else
                req.addSQL(new StringBuilder().append(" ORDER BY UPPER(").append(sortBy).append(")").toString());
            // Sorts descending only for exactly Z; any other value keeps ascending order.
            if (sortOrder != null && !sortOrder.trim().equals("") && "Z".equals(sortOrder))
                req.addSQL(" desc");
        } else
            req.addSQL(" ORDER BY UPPER(MODULE_NAME)");
    }

    /**
     * Resolves the bean class once, then loads the row with the given id through Home.load on the
     * caller's connection.
     */
    public com.solbevex.dsh.bean.UserPageTab loadUserPageTabById(RemoteServerConnection serverCon, Integer userPageTabId) throws AppException {
        return (com.solbevex.dsh.bean.UserPageTab) Home.load(userPageTabClass == null ? (userPageTabClass = loadClass("com.solbevex.dsh.bean.UserPageTab")) : userPageTabClass, userPageTabId, serverCon);
    }

    /**
     * Lists each distinct user whose page tabs reference the module. DISTINCT collapses the
     * repeated rows the join produces when one user has several such tabs.
     */
    public QueryResult getModuleUsage(RemoteServerConnection serverCon, Integer moduleID, String sortBy, String sortOrder) throws AppException {
        QueryRequest req = new QueryRequest();
        req.setPrimaryKeyColumn(2);
        req.setMaxRows(-1);
        req.addSQL("SELECT DISTINCT u.first_name, u.last_name, u.username, u.email_address, u.phone_number, u.user_id");
        req.addSQL("  FROM knta_users u, knta_user_page_tabs upt");
        req.addSQL(" WHERE upt.module_id = ?");
        req.addSQL("   AND upt.parent_type_code = 'USER_ID'");
        req.addSQL("   AND u.user_id = upt.parent_id");
        // A valid sortBy is always wrapped in UPPER here, whatever the column. Without one, the
        // list is ordered by last name as stored.
        if (sortBy != null && !sortBy.trim().equals("") && isSortColumnName(sortBy)) {
            req.addSQL(new StringBuilder().append(" ORDER BY UPPER(").append(sortBy).append(")").toString());
            if (sortOrder != null && !sortOrder.trim().equals("") && "Z".equals(sortOrder))
                req.addSQL(" desc");
        } else
            req.addSQL(" ORDER BY u.last_name");
        // Binds the module id to the single ? placeholder.
        req.addParameter(moduleID);
        return QueryAgent.executeQuery(serverCon, req);
    }

    /**
     * Counts distinct usernames over the same join as getModuleUsage and returns the value in row
     * 0, column 0.
     */
    public Integer getModuleUsageNumUsers(RemoteServerConnection serverCon, Integer moduleID) throws AppException {
        QueryRequest req = new QueryRequest();
        req.setMaxRows(-1);
        req.addSQL("SELECT count(DISTINCT u.username)");
        req.addSQL("  FROM knta_users u, knta_user_page_tabs upt");
        req.addSQL(" WHERE upt.module_id = ?");
        req.addSQL("   AND upt.parent_type_code = 'USER_ID'");
        req.addSQL("   AND u.user_id = upt.parent_id");
        req.addParameter(moduleID);
        QueryResult qRes = QueryAgent.executeQuery(serverCon, req);
        return qRes.getInteger(0, 0);
    }

    /**
     * Returns the first row's module_id among modules flagged Y; if several are flagged, which
     * comes first is left to the database.
     */
    public Integer getDefaultDashboardModuleId(RemoteServerConnection serverCon) throws AppException {
        QueryRequest req = new QueryRequest();
        req.setMaxRows(-1);
        req.addSQL("SELECT module_id");
        req.addSQL("  FROM kdsh_modules");
        req.addSQL(" WHERE default_dashboard_flag= 'Y' ");
        QueryResult qRes = QueryAgent.executeQuery(serverCon, req);
        return qRes.getInteger(0, 0);
    }

    /**
     * Matches the name with LIKE and asks for at most one row. It returns that module's id, or
     * null when nothing matches.
     */
    public Integer checkForDuplicate(RemoteServerConnection serverCon, String moduleName) throws AppException {
        QueryRequest req = new QueryRequest();
        req.setMaxRows(1);
        req.addSQL("SELECT module_id");
        req.addSQL("  FROM kdsh_modules");
        req.addSQL(" WHERE module_name like ?");
        req.addParameter(moduleName);
        QueryResult qRes = QueryAgent.executeQuery(serverCon, req);
        if (qRes.getRowCount() > 0) {
            Integer modID = qRes.getInteger(0, 0);
            return modID;
        }
        return null;
    }

    /**
     * Accepts, after trimming, a plain identifier or one qualified by a single dot. For example,
     * u.last_name passes, while last name (inner space) and a.b.c are rejected.
     */
    private static boolean isSortColumnName(String sortBy) {
        return sortBy.trim().matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)?");
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the lazy
     * class lookups need no throws clause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
