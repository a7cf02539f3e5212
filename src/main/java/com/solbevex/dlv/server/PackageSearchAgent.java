/*
 * Builds and runs the package search: search turns a SearchPacket into one SQL string over the
 * KDLV_PACKAGES_PARTIAL_V view and hands it to QueryAgent, and buildWhereClause supplies the
 * filter. The WHERE clause grows by one appended condition for each filled-in entry in the
 * packet's parameter map, so its text follows the order of those appends. Values are written into
 * the SQL text itself, and text for quoted literals passes through StringUtils.parseQuotes first.
 * Invalid date criteria surface as AppException.
 */
package com.solbevex.dlv.server;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.CLDateQueryFlagHelper;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.SqlUtils;
import com.solbevex.core.util.StringUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class PackageSearchAgent {

    /**
     * Shared static logger; search writes each generated SQL string to it at DEBUG level together
     * with the caller's user name.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.dlv.package");

    /**
     * Builds the full query in this order: the SELECT_PKGH_PARTIAL columns, the view, the WHERE
     * clause, the advanced conditions and a fixed ORDER BY. It then runs the query through
     * QueryAgent with the packet's row limit and the key column names.
     */
    public static QueryResult search(ServerConnectionImpl serverCon, SearchPacket packet) throws AppException {
        List params = new ArrayList();
        String username = serverCon.getUsername();

        // Uses the two-argument overload, so the eligibility clause receives the view name as its
        // package prefix.
        StringBuffer whereClauseSB = buildWhereClause(packet, serverCon.getUserID());

        // Extract for Advanced Conditions
        whereClauseSB.append(StoredQueryAgent.AdvancedConditionBuilder(serverCon, packet.getDetails(), ""));

        // The decode(sign(package_id - 9999)...) sort key is 0 for ids of 9999 and above and 1
        // below, so an id of 12000 (key 0) sorts before an id of 500 (key 1). Within each group
        // PACKAGE_NUMBER runs descending.
        String query = new StringBuffer().append(PKGAgent.SELECT_PKGH_PARTIAL).append(" FROM ").append("KDLV_PACKAGES_PARTIAL_V").append(" \n").append(
                whereClauseSB.toString()).append(" ").append("ORDER BY decode(sign(package_id - 9999),-1,1,0),PACKAGE_NUMBER DESC").toString();

        logger.log(LogLevel.DEBUG, query, username);

        QueryRequest req = new QueryRequest();
        req.addSQL(query);
        req.setMaxRows(packet.getMaxRows());
        req.setPrimaryKeyColumn("PACKAGE_ID");
        req.setUserKeyColumn("PACKAGE_NUMBER");
        return QueryAgent.executeQuery(serverCon, req);
    }

    public static StringBuffer buildWhereClause(SearchPacket packet, Integer user_id) throws AppException {
        return buildWhereClause(packet, user_id, "KDLV_PACKAGES_PARTIAL_V");
    }

    /**
     * Requires the "eligible" parameter with at least two characters, since its toString is sliced
     * with no null or length check; every other parameter is optional. Each condition starts with
     * " AND", which is why the clause opens with the always-true 1=1.
     */
    public static StringBuffer buildWhereClause(SearchPacket packet, Integer user_id, String packagePrefix) throws AppException {

        Map params = packet.getParameters();
        StringBuffer whereClause = new StringBuffer(400);
        whereClause.append("WHERE 1=1 ");

        // A blank or whitespace-only package number adds no condition. For example "ab12" gives
        // UPPER(PACKAGE_NUMBER) LIKE UPPER('ab12%') AND (PACKAGE_NUMBER LIKE 'AB%' OR 'ab%' OR
        // 'Ab%' OR 'aB%'), while a one-character input such as "x" gets only 'X%' OR 'x%'.
        if (params.get("packageNumber") != null && !((String) params.get("packageNumber")).trim().equals("")) {
            String pkgNumber = (String) params.get("packageNumber");

            // Narrow the search by the first one or two characters of the package
            // number query, in upper, lower and mixed case.

            // First, take the first one or two characters of the package number query
            String pkgFilter;
            if (pkgNumber.length() > 1)
                pkgFilter = pkgNumber.substring(0, 2);
            else
                pkgFilter = pkgNumber.substring(0, 1);

            // The filter is a subquery on KDLV_PACKAGES, not on the view being searched, and the
            // two are joined through PACKAGE_ID.
            whereClause.append(" AND PACKAGE_ID IN (SELECT PACKAGE_ID FROM KDLV_PACKAGES WHERE UPPER");

            whereClause.append("(PACKAGE_NUMBER) LIKE UPPER('");
            whereClause.append(StringUtils.parseQuotes(pkgNumber));
            whereClause.append("%') AND (PACKAGE_NUMBER LIKE '");
            whereClause.append(StringUtils.parseQuotes(pkgFilter.toUpperCase()));
            whereClause.append("%' OR PACKAGE_NUMBER LIKE '");
            whereClause.append(StringUtils.parseQuotes(pkgFilter.toLowerCase()));
            whereClause.append("%'");

            // If 'ab' put in query, check if 'aB' and 'Ab' exists as well
            if (pkgFilter.length() == 2) {
                whereClause.append(" OR PACKAGE_NUMBER LIKE '");
                whereClause.append(StringUtils.parseQuotes("" + Character.toUpperCase(pkgFilter.charAt(0)) + Character.toLowerCase(pkgFilter.charAt(1))));
                whereClause.append("%' OR PACKAGE_NUMBER LIKE '");
                whereClause.append(StringUtils.parseQuotes("" + Character.toLowerCase(pkgFilter.charAt(0)) + Character.toUpperCase(pkgFilter.charAt(1))));
                whereClause.append("%'");
            }
            whereClause.append(")) ");
        }

        // Each optional field below goes to SqlUtils.executeQueryHelper with a SQL prefix and
        // suffix. Text columns open a quote in the prefix and close it in the suffix; numeric
        // columns use an empty suffix.
        SqlUtils.executeQueryHelper(whereClause, params.get("assignedTo"), "ASSIGNED_TO_USER_ID = ", "");

        SqlUtils.executeQueryHelper(whereClause, params.get("status"), "STATUS_CODE = '", "'");

        SqlUtils.executeQueryHelper(whereClause, params.get("workflow"), "WORKFLOW_ID = ", "");

        SqlUtils.executeQueryHelper(whereClause, params.get("createdBy"), "CREATED_BY = ", "");

        SqlUtils.executeQueryHelper(whereClause, params.get("project"), "PROJECT_CODE = '", "'");

        SqlUtils.executeQueryHelper(whereClause, params.get("priority"), "PRIORITY_CODE = '", "'");

        SqlUtils.executeQueryHelper(whereClause, params.get("packageType"), "PACKAGE_TYPE_CODE = '", "'");

        SqlUtils.executeQueryHelper(whereClause, params.get("assignedToGroup"), "ASSIGNED_TO_GROUP_ID = ", "");

        // For object type and object name, the prefix opens an IN subquery on KDLV_PACKAGE_LINES
        // and the suffix supplies the closing parenthesis, plus the closing quote for the name.
        SqlUtils.executeQueryHelper(whereClause, params.get("objectType"), "PACKAGE_ID IN ( " + "SELECT DISTINCT PACKAGE_ID  " + "FROM KDLV_PACKAGE_LINES  " + "WHERE OBJECT_TYPE_ID = "
                , ")");

        SqlUtils.executeQueryHelper(
                whereClause,
                params.get("objectName"),
                "PACKAGE_ID IN ("
                        + "SELECT DISTINCT PACKAGE_ID FROM KDLV_PACKAGE_LINES WHERE OBJECT_NAME = '", "')");

        /*
         * Handles Packages you're Participating In/Eligible To
         */

        String radioGroups = params.get("eligible").toString();
        // "eligible" holds flags by position. The first character chooses the eligibility clause
        // (Y) or the participant clause (anything else), and the second adds a released-only
        // condition when it is Y. An optional third excludes closed and cancelled packages when it
        // is N, so "YNN" means eligible packages, released or not, open only.
        if (radioGroups.substring(0, 1).equals("Y")) {
            // Only this branch uses packagePrefix and the forWorkbench flag.
            whereClause.append(PKGAgent.getEligibleWhereClause(user_id.toString(), packagePrefix, isQueryFromExpress(params)));
        } else {
            whereClause.append(PKGAgent.getParticipantWhereClause(user_id.toString()));
        }

        /*
         * Handles Released by Including/Excluding Released
         */
        if (radioGroups.substring(1, 2).equals("Y")) {
            whereClause.append(" AND RELEASE_DATE IS NOT NULL ");
        }

        /*
         * Handles Open by Including/Excluding Closed or Cancelled
         */

        if ((radioGroups.length() > 2) && (radioGroups.substring(2, 3).equals("N"))) {
            // Drops every status starting with CLOSED_ as well as CANCELLED; when "eligible" has
            // only two characters, closed packages stay in.
            whereClause.append(" AND ( status_code NOT LIKE 'CLOSED_%' AND status_code != 'CANCELLED' )");
        }

        // package with blocking requests and package with blocking package
        String preventRequests = (String) params.get("forPreventReqs");
        String preventPackages = (String) params.get("forPreventPkgs");
        // Only the exact string Y turns on a blocking filter; null or any other value leaves it
        // off.
        boolean isPreventRequests = (preventRequests != null && "Y".equals(preventRequests));
        boolean isPreventPackages = (preventPackages != null && "Y".equals(preventPackages));
        // With both flags set, a package qualifies if it appears in either blocking view; UNION
        // ALL may repeat ids, but IN treats the repeats as one match.
        if (isPreventRequests && isPreventPackages) {
            whereClause.append(" AND package_id IN ( " +
                    "(SELECT package_id FROM kdlv_pkgs_blocking_reqs_v ) " + "UNION ALL " + "(SELECT package_id FROM kdlv_pkgs_blocking_pkgs_v) ) ");
        } else if (isPreventRequests) {
            whereClause.append(" AND package_id IN (select package_id from kdlv_pkgs_blocking_reqs_v ) ");
        } else if (isPreventPackages) {
            whereClause.append(" AND package_id IN (select package_id from kdlv_pkgs_blocking_pkgs_v ) ");
        }

        Object param = params.get("keywords");
        if (param != null) {
            String keywords = param.toString().trim();
            if (!keywords.equals("")) {
                // Keywords are split on whitespace and joined by OR after the always-false 1=2
                // seed, so a package matches when its description contains any one of them,
                // ignoring case. For example "Fix Login" gives lower(description) LIKE '%fix%' OR
                // lower(description) LIKE '%login%'.
                StringTokenizer st = new StringTokenizer(keywords);
                // It's a bunch of OR's mixed into one
                whereClause.append(" AND (1=2");

                while (st.hasMoreTokens()) {
                    String keyword = st.nextToken().toLowerCase();
                    whereClause.append(" OR lower(description) LIKE '%" + StringUtils.parseQuotes(keyword) + "%'");
                }

                whereClause.append(")");
            }
        }

        // Handle create date criteria
        if ((params.get("dateQueryFlag") != null) && !(params.get("dateQueryFlag").toString().equals(""))) {
            int query_date_flag = 0;
            try {
                // Integer.decode accepts decimal as well as 0x or # hex and leading-zero octal;
                // anything else is reported as an AppException.
                query_date_flag = (Integer.decode(params.get("dateQueryFlag").toString())).intValue();
            } catch (NumberFormatException ne) {
                throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Invalid creation date query data");
            }
            // Only flags that CLDateQueryFlagHelper reports as a date query add a condition; any
            // other parsed flag is ignored.
            if (CLDateQueryFlagHelper.isQueryTheDate(query_date_flag)) {
                Timestamp fromTimestamp = null;
                Timestamp toTimestamp = null;
                try {

                    // The fixed-date modes read onOrFromDate, and toDate for a period, in the
                    // format Timestamp.valueOf accepts. The end is moved one day (86400000 ms)
                    // later so the whole last day is covered: a single date at midnight yields the
                    // range from that midnight to the next.
                    if (CLDateQueryFlagHelper.isQueryTheDateOn(query_date_flag) || CLDateQueryFlagHelper.isQueryTheDateInPeriod(query_date_flag)) {
                        fromTimestamp = Timestamp.valueOf(params.get("onOrFromDate").toString());

                        if (CLDateQueryFlagHelper.isQueryTheDateInPeriod(query_date_flag)) {
                            toTimestamp = new Timestamp(Timestamp.valueOf(params.get("toDate").toString()).getTime() + 86400000L);
                        } else {
                            toTimestamp = new Timestamp(fromTimestamp.getTime() + 86400000L);
                        }
                    } else {

                        // In relative mode the range starts previousDays times the numeric code of
                        // previousUnits days before now and ends one day after now. With
                        // previousDays 7 and a unit code of 1, that is now minus 604800000 ms to
                        // now plus 86400000 ms.
                        long currentTimeMillis = System.currentTimeMillis();
                        int periodNo = (Integer.decode(params.get("previousDays").toString())).intValue();
                        int periodUnit = (Integer.decode(((CodeString) params.get("previousUnits")).getCode().toString())).intValue();

                        toTimestamp = new Timestamp(currentTimeMillis + 86400000L);
                        fromTimestamp = new Timestamp(currentTimeMillis - periodNo * periodUnit * 86400000L);

                    }
                    // When from is not before to, for example a period whose toDate is at least a
                    // day before its start, no date condition is added. Query date types other
                    // than 0, 1 and 2 add nothing either.
                    if (fromTimestamp.before(toTimestamp)) {
                        // query date types: 0 = creation, 1 = last update, 2 = release
                        if (CLDateQueryFlagHelper.getQueryDateType(query_date_flag) == 0) {
                            whereClause.append(" AND CREATION_DATE BETWEEN " + DBUtils.createDateStatement(fromTimestamp) + " AND " + DBUtils
                                    .createDateStatement(toTimestamp));
                        } else if (CLDateQueryFlagHelper.getQueryDateType(query_date_flag) == 1) {
                            whereClause.append(" AND ENTITY_LAST_UPDATE_DATE BETWEEN " + DBUtils.createDateStatement(fromTimestamp) + " AND " + DBUtils.createDateStatement(toTimestamp));
                        } else if (CLDateQueryFlagHelper.getQueryDateType(query_date_flag) == 2) {
                            whereClause.append(" AND RELEASE_DATE BETWEEN " + DBUtils.createDateStatement(fromTimestamp) + " AND " + DBUtils.createDateStatement(toTimestamp));
                        }
                    }
                } catch (Exception e) {
                    // Any failure while building the range is rethrown as the same AppException.
                    // Examples are a missing date parameter, an unparseable timestamp, or a
                    // previousUnits value that is not a CodeString.
                    e.printStackTrace();
                    throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Invalid creation date query data");
                }
            }
        }
        return whereClause;
    }

    /**
     * True only when forWorkbench is exactly "N"; a missing value or any other string gives false.
     */
    protected static boolean isQueryFromExpress(Map params) {
        String forWorkbench = (String) params.get("forWorkbench");
        if (forWorkbench != null && forWorkbench.equals("N")) {
            return true;
        } else {
            return false;
        }
    }

}
