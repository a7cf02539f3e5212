/*
 * Answers RMDataProvider queries about org units, their member users and daily request workload by
 * building SQL text from string templates and running it on the connection from the inherited
 * helpers. The static block assembles the templates once. Each method copies a template, appends
 * clauses or replaces :NAME placeholders, runs the query, and turns the QueryResultSet into a flat
 * list of ids or, for workload, a nested map. getInstance hands out one shared object. The static
 * date format df links the two sides of the workload query: it writes the date literals into the
 * SQL and parses the returned period names.
 */
package com.solbevex.pm;

import com.solbevex.core.arch.DoubleQueryResultBuilder;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.StringUtils;
import com.melsaro.itg.util.integration.QueryResultSet;
import com.melsaro.itg.util.integration.RMDataProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RMDataProviderHelper extends DataProviderBaseHelper implements RMDataProvider {

    /**
     * Must agree with the 'MM/DD/YY' masks in the workload template, because df writes :MIN_DATE
     * and :MAX_DATE in this pattern and reads period_name back with it.
     */
    protected static final String format = "MM/dd/yy";
    /**
     * SimpleDateFormat is not thread-safe, and this static instance is shared by all callers, both
     * for formatting query dates and for parsing result rows, so every use synchronizes on it.
     */
    protected static SimpleDateFormat df = new SimpleDateFormat(format);

    private static final String GET_ORG_CHILD_ORG_UNITS;
    private static final String RESOURCES_ASSOSIATED_WITH_ORG_UNIT_TREE;
    private static final String AND = "and ";
    private static final String FILTER_USERS_BY;
    private static final String ORG_UNITS_IN_ORG_UNIT_TREE;
    private static final String ORG_UNIT_MEMBERS_IN_ORG_UNIT_SUB_TREE;
    private static String DAILY_PLANS_V;
    private static String DAILY_ACTUALS_V;
    private static String DAILY_PLANS_F;
    private static String DAILY_ACTUALS_F;
    private static String DAY_WORKLOAD_QUERY_FOR_REQUEST;
    private static String DAY_WORKLOAD_QUERY_FOR_REQUEST_ROLES_SQL;
    private static String DAY_WORKLOAD_QUERY_FOR_REQUEST_CATEGORY_SQL;
    private static String DAY_WORKLOAD_QUERY_FOR_REQUEST_ORDER_BY;

    /**
     * Both are column index 0, since each id query read through getSingleValueFromResultSet
     * selects its id as the first column.
     */
    protected static final int ORG_UNIT_ID = 0;
    protected static final int RESOURCE_ID = 0;

    /**
     * Paired by position with fieldFiltersForUser: criteria key i filters column i, so "location"
     * filters u.location_code and "department" filters u.department_code.
     */
    protected static final String filtersForUser[] = {"location", "department"};
    protected static final String fieldFiltersForUser[] = {"u.location_code", "u.department_code"};

    protected static RMDataProviderHelper instance = null;
    
    protected RMDataProviderHelper(){}
        
    static {
        // The inner query walks up from unit {0} through its ancestors and keeps the one whose
        // parent_org_unit_id is -1. The outer query walks down from that top unit, so the result
        // is every unit in the tree containing {0}, not only its descendants.
        GET_ORG_CHILD_ORG_UNITS =
                "select org_unit_id, parent_org_unit_id, org_unit_name" +
                "   from krsc_org_units   " +
                "start with org_unit_id = (select org_unit_id " +
                "                            from krsc_org_units " +
                "                            where parent_org_unit_id = -1 " +
                "                            start with org_unit_id = {0} " +
                "                            connect by org_unit_id = prior parent_org_unit_id) " +
                " " +
                "connect by prior org_unit_id = parent_org_unit_id";

        // Uses the same top-unit lookup as GET_ORG_CHILD_ORG_UNITS and returns the member user ids
        // of every unit in that tree; it ends after the closing parenthesis, so an extra "and"
        // condition can be appended.
        RESOURCES_ASSOSIATED_WITH_ORG_UNIT_TREE =
                "select m.user_id\n" +
                "from krsc_org_unit_members m\n" +
                "where m.org_unit_id in (select org_unit_id \n" +
                "from krsc_org_units\n" +
                "start with org_unit_id = (select org_unit_id \n" +
                "from krsc_org_units \n" +
                "where parent_org_unit_id = -1 \n" +
                "start with org_unit_id = {0}\n" +
                "connect by org_unit_id = prior parent_org_unit_id) \n" +
                "connect by prior org_unit_id = parent_org_unit_id) \n";

        // Stops at the bare where, so getFilterUsersByCriteria appends the user id IN condition
        // first and each "and" condition after it.
        FILTER_USERS_BY =
                "SELECT u.user_id\n" +
                "FROM knta_users u\n" +
                "where \n";


        // :ORG_UNIT_LIST is replaced by a comma-joined id list; the walk only goes downward, so
        // each listed unit adds itself and its descendants.
        ORG_UNITS_IN_ORG_UNIT_TREE =
        "select org_unit_id \n" +
        "from krsc_org_units\n" +
        "start with org_unit_id IN (:ORG_UNIT_LIST) \n" +
        "connect by prior org_unit_id = parent_org_unit_id \n";

        ORG_UNIT_MEMBERS_IN_ORG_UNIT_SUB_TREE =
                "select m.user_id from krsc_org_unit_members m where m.org_unit_id in ( select org_unit_id \n" +
                "from krsc_org_units\n" +
                "start with org_unit_id IN (:ORG_UNIT_LIST) \n" +
                "connect by prior org_unit_id = parent_org_unit_id )\n";

        // View names go into :TABLE and column names into :FIELD; the plan and actuals pairs must
        // be used together.
        DAILY_PLANS_V = "KRSC_daily_plans_v";
        DAILY_ACTUALS_V = "KRSC_daily_actuals_v";
        DAILY_PLANS_F = "planned_effort";
        DAILY_ACTUALS_F = "actual_effort";

        // The date and category placeholders sit inside quotes, so their replacements become SQL
        // string literals, while :RESOURCE_LIST and :ROLE_LIST are placed bare inside IN lists.
        // Optional clauses are appended after the last AND condition and before ORDER BY.
        DAY_WORKLOAD_QUERY_FOR_REQUEST =
                "\n SELECT TO_CHAR( ASSIGNS.calendar_day, 'MM/DD/YY') period_name \n" +
                "      , ASSIGNS.:FIELD            value \n" +
                "      , USERS.username            name \n" +
                "      , USERS.user_id             user_id \n" +
                "      , ASSIGNS.work_item_id      work_item_id \n" +
                "      , ASSIGNS.group_name  request_type_name \n" +
                "   FROM :TABLE ASSIGNS \n" +
                "      , KNTA_users USERS \n" +
                "      , KCRT_requests REQUESTS \n" +
                "      , RSC_resources res \n" +
                "  WHERE (ASSIGNS.calendar_day) BETWEEN TO_DATE( ':MIN_DATE' \n" +
                "                                    , 'MM/DD/YY' ) \n" +
                "                             AND TO_DATE( ':MAX_DATE' \n" +
                "                                    , 'MM/DD/YY' ) \n" +
                "    AND ASSIGNS.user_id IN (:RESOURCE_LIST) \n" +
                "    AND ASSIGNS.user_id = USERS.user_id \n" +
                "    AND res.user_id = USERS.user_id \n" +
                "    AND ASSIGNS.workload_flag = 'Y' \n" +
                "    AND ASSIGNS.work_item_entity_id = 20 \n" +
                "    AND REQUESTS.STATUS_ID != 4  \n" +
                "    AND ASSIGNS.work_item_id = REQUESTS.request_id ";

        DAY_WORKLOAD_QUERY_FOR_REQUEST_ROLES_SQL = 
                "\n    AND res.primary_role_id IN (:ROLE_LIST) ";

        DAY_WORKLOAD_QUERY_FOR_REQUEST_CATEGORY_SQL = 
                "\n    AND ASSIGNS.WORKLOAD_CATEGORY_CODE = ':LOAD_CATEGORY' ";

        // Sorting by work item, then by day, means each request's entry list in
        // getRequestLoadBreakdownData is filled in ascending date order.
        DAY_WORKLOAD_QUERY_FOR_REQUEST_ORDER_BY =
                "\n  ORDER BY ASSIGNS.work_item_id asc, (ASSIGNS.calendar_day) asc ";

    }


    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static RMDataProvider getInstance () {
        if (instance == null)
            instance = new RMDataProviderHelper();

        return instance;
    }

    /**
     * Return the ids of all org units in the org tree that contains the org unit with the given id.
     *
     * @param orgUnitId
     * @return list of org unit ids
     */
    public List getChildOrgUnitsFromTheOrgUnitId(Long orgUnitId) {
        ServerConnectionImpl serverConn = getServerConn();

        StringBuffer buff = new StringBuffer();

        buff.append(GET_ORG_CHILD_ORG_UNITS);

        // The template carries the {0} marker, and orgUnitId is handed to
        // getQueryResultSetFromQuery together with it.
        QueryResultSet orgUnitResultSet = getQueryResultSetFromQuery(orgUnitId, serverConn, buff);

        return getSingleValueFromResultSet(orgUnitResultSet, ORG_UNIT_ID);
    }


    public List getUsersOfTheOrgUnits(Long orgUnitId, List userIds) {
        ServerConnectionImpl serverConn = getServerConn();

        StringBuffer buff = new StringBuffer(RESOURCES_ASSOSIATED_WITH_ORG_UNIT_TREE);

        // With no user ids every member of the tree is returned; otherwise the appended condition
        // narrows the result to members in userIds.
        if(userIds != null && userIds.size() > 0) {
            buff.append(AND).append(DBUtils.createInClause(" m.user_id", userIds));
        }

        QueryResultSet usersAssosiatedWithOrgUnit = getQueryResultSetFromQuery(orgUnitId, serverConn, buff);

        return getSingleValueFromResultSet(usersAssosiatedWithOrgUnit, RESOURCE_ID);
    }

    public List getUsersOfTheOrgUnitSubTree(List orgUnitIds) {

        ServerConnectionImpl serverConn = getServerConn();

        String buff = RMDataProviderHelper.ORG_UNIT_MEMBERS_IN_ORG_UNIT_SUB_TREE;
        // The given units and all their descendants are searched, for example ids 3 and 7 become
        // the START WITH list and each contributes its subtree.
        buff = StringUtils.replaceString(buff, ":ORG_UNIT_LIST", MultiUtils.createCommaDelimitedString(orgUnitIds));

        QueryResultSet usersAssosiatedWithOrgUnit = executeQuery(serverConn, buff, null);

        return getSingleValueFromResultSet(usersAssosiatedWithOrgUnit, RESOURCE_ID);
    }

    public List getOrgUnitsInOrgTree(List orgUnitIds) {
        ServerConnectionImpl serverConn = getServerConn();

        String org = RMDataProviderHelper.ORG_UNITS_IN_ORG_UNIT_TREE;
        org = StringUtils.replaceString(org, ":ORG_UNIT_LIST", MultiUtils.createCommaDelimitedString(orgUnitIds));

        QueryResultSet orgUnitsInOrgTree = executeQuery(serverConn, org, null);

        return getSingleValueFromResultSet(orgUnitsInOrgTree, ORG_UNIT_ID);
    }

    public List getFilterUsersByCriteria(List userIds, Map criteria) {
        // With nothing to filter by, the same input list object is returned without any database
        // access.
        if (criteria == null || criteria.size() == 0) {
            return userIds;
        }

        // A null or empty id list is also returned as is, so the query is never built without user
        // ids.
        if (userIds == null || userIds.size() == 0) {
            return userIds;
        }

        ServerConnectionImpl serverConn = getServerConn();
        StringBuffer buff = new StringBuffer(FILTER_USERS_BY).append(" ");

        buff.append(DBUtils.createInClause(" u.user_id", userIds)).append(" ");

        // Only keys whose value is present and non-empty add a condition. For example, criteria
        // location=NY with ids 1 and 2 yields the user id IN clause for 1 and 2 followed by "and
        // u.location_code='NY'".
        for(int i = 0; i < filtersForUser.length; i++) {
            String s = filtersForUser[i];

            String f = (String)criteria.get(s);
            if(f == null || f.length() <= 0)
                continue;

            // quotes are doubled so the value stays inside the SQL literal
            buff.append(AND).append(fieldFiltersForUser[i]).append("='").append(f.replace("'", "''")).append("' ");
        }

        QueryResultSet usersFilteredUsers = executeQuery(serverConn, buff.toString());

        return getSingleValueFromResultSet(usersFilteredUsers, RESOURCE_ID);

    }

    /*

    The result is of the form:
    [*user_id, [*request_id, [*date, Float, request type name] ] ]
     */
    public Map getPlanDailyLoadBreakdownForRequest(List userIds, Date startDate, Date endDate, List roles, String workloadCategory) {
        // Plan variant; the actuals variant below differs only by the flag that picks the view and
        // column.
        return getDailyLoadForRequest(userIds, startDate, endDate, false, roles, workloadCategory);
    }

    public Map getActualsDailyLoadBreakdownForRequest(List userIds, Date startDate, Date endDate, List roles, String workloadCategory) {
        return getDailyLoadForRequest(userIds, startDate, endDate, true, roles, workloadCategory);
    }

    /**
     * Appends the base template, the optional role clause, the optional category clause and then
     * ORDER BY. Only after that are placeholders replaced, so each appended clause already holds
     * its placeholder. With no server connection it returns an empty map instead of querying.
     */
    private Map getDailyLoadForRequest(List userIds, Date startDate, Date endDate, boolean isActuals, List roles, String workloadCategory) {
        String workloadSQL = null;
        if (roles != null && roles.size() > 0) {
            workloadSQL =
                    new StringBuffer().append(DAY_WORKLOAD_QUERY_FOR_REQUEST).append(
                            DAY_WORKLOAD_QUERY_FOR_REQUEST_ROLES_SQL).
                            toString();
        } else {
            workloadSQL = DAY_WORKLOAD_QUERY_FOR_REQUEST;
        }

        if (workloadCategory != null && !"".equals(workloadCategory)) {
            workloadSQL =
                    new StringBuffer().append(workloadSQL).append(DAY_WORKLOAD_QUERY_FOR_REQUEST_CATEGORY_SQL).
                            toString();
        }


        workloadSQL =
        new StringBuffer().append(workloadSQL).append(DAY_WORKLOAD_QUERY_FOR_REQUEST_ORDER_BY).toString();


        if(isActuals) {
            workloadSQL = StringUtils.replaceString(workloadSQL, ":FIELD", DAILY_ACTUALS_F);
            workloadSQL = StringUtils.replaceString(workloadSQL, ":TABLE", DAILY_ACTUALS_V);
        }else {
            workloadSQL = StringUtils.replaceString(workloadSQL, ":FIELD", DAILY_PLANS_F);
            workloadSQL = StringUtils.replaceString(workloadSQL, ":TABLE", DAILY_PLANS_V);
        }

        // Uses the same condition as the role-clause append above, so :ROLE_LIST is replaced only
        // when it is present.
        if (roles != null && roles.size() > 0) {
            workloadSQL = StringUtils.replaceString(workloadSQL, ":ROLE_LIST", MultiUtils.createCommaDelimitedString(roles));
        }

        // df is shared with row parsing, so both dates are formatted under its lock; each becomes
        // month/day/year in two-digit fields, matching the TO_DATE mask.
        synchronized (df) {
            workloadSQL = StringUtils.replaceString(workloadSQL, ":MIN_DATE", df.format(startDate));
            workloadSQL = StringUtils.replaceString(workloadSQL, ":MAX_DATE", df.format(endDate));
        }
        workloadSQL = StringUtils.replaceString(workloadSQL, ":RESOURCE_LIST", MultiUtils.createCommaDelimitedString(userIds));

        if (workloadCategory != null && !"".equals(workloadCategory)) {
            // quotes are doubled so the category stays inside the SQL literal
            workloadSQL = StringUtils.replaceString(workloadSQL, ":LOAD_CATEGORY", workloadCategory.replace("'", "''"));
        }

        ServerConnectionImpl serverConn = getServerConn();
        
        // The SQL is built but not run; a null result set turns into an empty map.
        if (serverConn == null) {
            return getRequestLoadBreakdownData(null);
        }       
               
        // The DoubleQueryResultBuilder is paired with the getDouble reads of the numeric columns
        // during conversion.
        QueryResultSet usersFilteredUsers = executeQuery(serverConn, workloadSQL, new DoubleQueryResultBuilder());

        return getRequestLoadBreakdownData(usersFilteredUsers);
    }


    /**
     * Builds a map from Long user id to a map from request-id string to a list of {Date, Float
     * effort, request type name} arrays, appending rows in query order; a null result gives an
     * empty map.
     */
    protected Map getRequestLoadBreakdownData(QueryResultSet queryResult) {
        Map result0 = new HashMap();

        if (queryResult == null) {
            return result0;
        }

        for (int row = 0; row < queryResult.getRowCount(); row++) {

            List result = new ArrayList();
            Date date = null;

            try {
                synchronized (df) {
                    // Column 0 is period_name; one value that does not parse as MM/dd/yy aborts
                    // the whole conversion with IllegalArgumentException.
                    date = df.parse(queryResult.getString(0, row));
                }
            } catch (ParseException e) {
                throw new IllegalArgumentException(
                        new StringBuffer().append("Can't parse string ").append(queryResult.getString(0, row)).
                                append(" to date ").toString());
            }

            // Columns follow the select list: 1 is value, 3 is user_id, 4 is work_item_id and 5 is
            // request_type_name, while username in column 2 is not read. Ids arrive as doubles and
            // are cast to long, so 30512.0 becomes 30512L.
            Long userId = new Long((long)queryResult.getDouble(3, row));
            Float effort = new Float(queryResult.getDouble(1, row));
            // Request keys are Strings, so 30512.0 becomes "30512", whereas user keys are Longs;
            // lookups must use the matching type.
            String requestId = new StringBuffer().append("").append((long) queryResult.getDouble(4, row)).toString();
            String requestTypeName = queryResult.getString(5, row);
            
            
            
            // The inner map and list are created the first time a user or request appears and
            // reused for its later rows.
            Map result2 = (Map) result0.get(userId);

            if (result2 == null) {
                result2 = new HashMap();
                result0.put(userId, result2);
            }    
            
            List result3 = (List) result2.get(requestId);
            
            if (result3 == null) {
                result3 = new ArrayList();
                result2.put(requestId, result3);
            }    

            // Each row adds one entry; two rows for the same request and day remain separate
            // entries and are not summed.
            result3.add(new Object[] {date, effort, requestTypeName});

        }

        return result0;

    }

}
