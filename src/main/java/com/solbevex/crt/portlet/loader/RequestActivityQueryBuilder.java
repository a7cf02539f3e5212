/*
 * Builds a parameterised query that sums open, opened and closed request counts from the request
 * activity view, optionally split by one dimension named in the GROUP_BY preference.
 * getPortletQuery writes the select list, the participant and preference filters inside a kr
 * subquery, an optional union of blocking views, then the GROUP BY and ORDER BY.
 * constructSelectClause and constructGroupByClause both call constructDynamicColumnList with the
 * same groupBy value, once with aliases and once without, so each non-aggregated select expression
 * also appears in the GROUP BY. Restricted codes show as '<Restricted>' and missing codes as
 * '<BLANK>', so each forms a group of its own.
 */
package com.solbevex.crt.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.crt.web.util.RequestHeaderFLSWhereClauseGenerator;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

public class RequestActivityQueryBuilder extends BasePortletQueryBuilder {

    /**
     * Table prefix handed to every token restriction; it must stay in step with the kr alias the
     * subquery gives kcrt_requests, because those restrictions are appended inside that subquery.
     */
    protected static final String REQUEST_TABLE_PREFIX = "kr";

    public static final String REQUEST_TYPE_ID = "REQUEST_TYPE_ID";

    public static final String PROJECT_CODE = "PROJECT_CODE";

    /**
     * Unlike the priority builder, this filters on the plain column, so a null priority code is
     * not matched by any chosen value.
     */
    public static final String PRIORITY_CODE = "PRIORITY_CODE";

    public static final String COMPANY = "COMPANY";

    public static final String APPLICATION = "APPLICATION";

    public static final String DEPARTMENT_CODE = "DEPARTMENT_CODE";

    public static final String ASSIGNED_TO_USER_ID = "ASSIGNED_TO_USER_ID";

    public static final String ASSIGNED_TO_GROUP_ID = "ASSIGNED_TO_GROUP_ID";

    /**
     * Shared by all instances; used only to log the finished query at debug level.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.crt.portlet.loader");

    public QueryRequest getPortletQuery(String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames, int startingRow, int endingRow, String sortColumn,
            String sortOrder, ServerConnectionImpl serverCon, int whereClauseRowLimit) {
        // The same groupBy value feeds both the select list and the GROUP BY, which keeps them
        // consistent; a null value makes constructDynamicColumnList throw NullPointerException on
        // groupBy.equals.
        String groupBy = preferenceValues.getCode("GROUP_BY");
        QueryRequest query = new QueryRequest();
        query.addSQL(constructSelectClause(groupBy));
        query.addSQL(" from kcrt_request_activity_v ");
        // First bound value; each addParameter call follows its ? mark so positional binding stays
        // in order.
        query.addSQL(" where user_fls = ? ");
        query.addParameter(userId);
        // authorization by participant restriction
        query.addSQL(" AND request_id in ( select request_id ");
        query.addSQL(" from kcrt_requests kr ");
        // Keeps only requests with a participant row for this user.
        query.addSQL(" where exists (SELECT 'par' FROM kcrt_participant_check_v yl WHERE yl.request_id = kr.request_id AND yl.user_id = ?) ");
        query.addParameter(userId);
        addPreparedInClause(query, "AND", REQUEST_TYPE_ID, preferenceValues.getCode("REQUEST_TYPE_NAME"));
        String requestGroup = preferenceValues.getCode("PROJECT_NAME");
        // Each optional filter and its token restriction are added only for a non-blank code; null
        // or whitespace-only preferences add nothing.
        if (requestGroup != null && requestGroup.trim().length() > 0) {
            addPreparedInClause(query, "AND", PROJECT_CODE, requestGroup);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query, REQUEST_TABLE_PREFIX, "REQUEST_GROUP_CODE", userId);
        }
        String priority = preferenceValues.getCode("PRIORITY_NAME");
        if (priority != null && priority.trim().length() > 0) {
            addPreparedInClause(query, "AND", PRIORITY_CODE, priority);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query, REQUEST_TABLE_PREFIX, "PRIORITY_CODE", userId);
        }
        String company = preferenceValues.getCode("COMPANY_NAME");
        if (company != null && company.trim().length() > 0) {
            addPreparedInClause(query, "AND", COMPANY, company);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query, REQUEST_TABLE_PREFIX, COMPANY, userId);
        }
        String application = preferenceValues.getCode("APPLICATION_NAME");
        if (application != null && application.trim().length() > 0) {
            addPreparedInClause(query, "AND", APPLICATION, application);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query, REQUEST_TABLE_PREFIX, "APPLICATION_CODE", userId);
        }
        String department = preferenceValues.getCode("DEPARTMENT_NAME");
        if (department != null && department.trim().length() > 0) {
            addPreparedInClause(query, "AND", DEPARTMENT_CODE, department);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query, REQUEST_TABLE_PREFIX, "DEPARTMENT_CODE", userId);
        }
        String assignedToUser = preferenceValues.getCode("ASSIGNED_TO_USER");
        if (assignedToUser != null && assignedToUser.trim().length() > 0) {
            addPreparedInClause(query, "AND", ASSIGNED_TO_USER_ID, assignedToUser);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query, REQUEST_TABLE_PREFIX, "ASSIGNED_TO_USER_ID", userId);
        }
        String assignedToGroup = preferenceValues.getCode("ASSIGNED_TO_GROUPNAME");
        if (assignedToGroup != null && assignedToGroup.trim().length() > 0) {
            addPreparedInClause(query, "AND", ASSIGNED_TO_GROUP_ID, assignedToGroup);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query, REQUEST_TABLE_PREFIX, "ASSIGNED_TO_GROUP_ID", userId);
        }
        // Closes the kr subquery; no status condition is written here, so closed and cancelled
        // requests still reach the sums.
        query.addSQL(" ) ");

        boolean isPreventReqs = preferenceValues.isCodeYes("PREVENT_REQUESTS");
        boolean isPreventTasks = preferenceValues.isCodeYes("PREVENT_TASKS");
        boolean isPreventPkgs = preferenceValues.isCodeYes("PREVENT_PACKAGES");
        // Marks that one blocking subquery is written, so " union " appears only between chosen
        // ones; for requests and packages the text becomes "( (requests) union (packages) )".
        boolean doneWithFirstExist = false;
        // limit to requests blocked by the selected kinds of entities
        if (isPreventReqs || isPreventTasks || isPreventPkgs) {
            query.addSQL(" and request_id in ( ");

            if (isPreventReqs) {
                query.addSQL(" (select request_id from kcrt_reqs_blocking_reqs_v) ");
                doneWithFirstExist = true;
            }

            if (isPreventTasks) {
                if (doneWithFirstExist) {
                    query.addSQL(" union ");
                }
                query.addSQL(" (select request_id from kcrt_reqs_blocking_tasks_v) ");
                doneWithFirstExist = true;
            }

            if (isPreventPkgs) {
                if (doneWithFirstExist) {
                    query.addSQL(" union ");
                }
                query.addSQL(" (select request_id from kcrt_reqs_blocking_pkgs_v) ");
            }

            query.addSQL(" ) ");

        }

        // Returns an empty string when groupBy matches no grouping, leaving a query of plain sums
        // over all matching rows.
        query.addSQL(constructGroupByClause(groupBy));
        query.addSQL(constructOrderByClause(sortColumn, sortOrder));
        // The query object itself is appended to the log text, so the output depends on how
        // QueryRequest renders as a string.
        logger.log(LogLevel.DEBUG, new StringBuffer().append("Request Activity Portlet query:\n").append(query).toString());
        return query;
    }

    /**
     * For REQUEST_TYPE_NAME the result starts "SELECT
     * request_type_id,request_type_name,sum(open_requests) ..."; for an unmatched value the list
     * is only a space, no comma is added, and the clause holds just the five sums.
     */
    protected String constructSelectClause(String groupBy) {
        StringBuffer selectClause = new StringBuffer(200);
        selectClause.append("SELECT ");
        String columns = constructDynamicColumnList(groupBy, true);
        // The comma is added only when grouping columns exist, so an unmatched groupBy does not
        // leave "SELECT ,sum(...)".
        if (columns.trim().length() > 0)
            selectClause.append(columns).append(",");
        selectClause.append("sum(open_requests) open_requests,sum(request_opened_week1) request_opened_week1,sum(request_closed_week1) request_closed_week1,sum(request_opened_week2) request_opened_week2,sum(request_closed_week2) request_closed_week2");
        return selectClause.toString();
    }

    /**
     * Given PRIORITY_NAME it yields " GROUP BY  NVL(priority_code_fls, '<BLANK>') ,
     * DECODE(priority_code_fls,'<Restricted>','<Restricted>',priority_name) ", the same
     * expressions as the select list without aliases.
     */
    protected String constructGroupByClause(String groupBy) {
        String columns = constructDynamicColumnList(groupBy, false);
        if (columns.trim().length() == 0)
            return "";
        return new StringBuffer().append(" GROUP BY ").append(columns).toString();
    }

    /**
     * Lists the columns for one grouping choice. With addAliases false, the same expressions are
     * produced without aliases for use in GROUP BY. A groupBy value that matches no branch leaves
     * only a single space, and the query then has no group columns and no GROUP BY.
     */
    protected String constructDynamicColumnList(String groupBy, boolean addAliases) {
        StringBuffer columnList = new StringBuffer(50);
        // The leading space keeps the list apart from the "SELECT " or " GROUP BY " text it is
        // appended to.
        columnList.append(" ");
        // Plain columns need no alias, so this branch produces the same text for both select and
        // GROUP BY.
        if (groupBy.equals("REQUEST_TYPE_NAME")) {
            columnList.append("request_type_id,request_type_name");
        } else if (groupBy.equals("PROJECT_NAME")) {
            // Rows with no project code collapse into one '<BLANK>' group instead of a null group.
            columnList.append("NVL(project_code_fls, '<BLANK>') ");
            if (addAliases) {
                columnList.append("project_code ");
            }
            // When the code is '<Restricted>' the real project name is replaced, so rows sharing
            // that code form one restricted group.
            columnList.append(", DECODE(project_code_fls,'<Restricted>','<Restricted>',project_name) ");
            if (addAliases) {
                columnList.append("project_name ");
            }
        } else if (groupBy.equals("PRIORITY_NAME")) {
            columnList.append("NVL(priority_code_fls, '<BLANK>') ");
            if (addAliases) {
                columnList.append("priority_code ");
            }
            columnList.append(", DECODE(priority_code_fls,'<Restricted>','<Restricted>',priority_name) ");
            if (addAliases) {
                columnList.append("priority_name ");
            }
        } else if (groupBy.equals("COMPANY_NAME")) {
            columnList.append("NVL(company_code_fls, '<BLANK>') ");
            if (addAliases) {
                columnList.append("company");
            }
            columnList.append(", DECODE(company_code_fls,'<Restricted>','<Restricted>',company_name) ");
            if (addAliases) {
                columnList.append("company_name ");
            }

        } else if (groupBy.equals("APPLICATION_NAME")) {
            columnList.append("NVL(application_code_fls, '<BLANK>') ");
            if (addAliases) {
                columnList.append("application");
            }
            columnList.append(", DECODE(application_code_fls,'<Restricted>','<Restricted>',application_name) ");
            if (addAliases) {
                columnList.append("application_name ");
            }
        } else if (groupBy.equals("DEPARTMENT_NAME")) {
            columnList.append("NVL(department_code_fls, '<BLANK>') ");
            if (addAliases) {
                columnList.append("department_code");
            }
            columnList.append(", DECODE(department_code_fls,'<Restricted>','<Restricted>',department_name) ");
            if (addAliases) {
                columnList.append("department_name ");
            }
        } else if (groupBy.equals("ASSIGNED_TO_USER")) {
            // TO_CHAR turns the numeric id into text so NVL can return the text '<BLANK>' for a
            // missing id in a single result type.
            columnList.append("NVL(TO_CHAR(assigned_to_user_id_fls), '<BLANK>') ");
            if (addAliases) {
                columnList.append("assigned_to_user_id ");
            }
            // -999999999 in the id column is the value that hides the user's details; any other id
            // shows the stored values.
            columnList.append(", DECODE(assigned_to_user_id_fls,-999999999,'<Restricted>',assigned_to_user) ");
            if (addAliases) {
                columnList.append("assigned_to_user ");
            }
            columnList.append(", DECODE(assigned_to_user_id_fls,-999999999,'<Restricted>',assigned_to_user_first_name) ");
            if (addAliases) {
                columnList.append("assigned_to_user_first_name ");
            }
            // For a restricted user the last name becomes null rather than '<Restricted>', so only
            // the first name carries the marker.
            columnList.append(", DECODE(assigned_to_user_id_fls,-999999999, null, assigned_to_user_last_name) ");
            if (addAliases) {
                columnList.append("assigned_to_user_last_name ");
            }
            columnList.append(",DECODE(assigned_to_user_id_fls,-999999999,'<Restricted>',assigned_to_user_email_address) ");
            if (addAliases) {
                columnList.append("assigned_to_user_email_address ");
            }
            columnList.append(",DECODE(assigned_to_user_id_fls,-999999999,'<Restricted>',assigned_to_user_phone_number) ");
            if (addAliases) {
                columnList.append("assigned_to_user_phone_number ");
            }

        } else if (groupBy.equals("ASSIGNED_TO_GROUPNAME")) {
            // Same pattern as the user branch: a missing group id reads '<BLANK>', and id
            // -999999999 hides the group name behind '<Restricted>'.
            columnList.append("NVL(TO_CHAR(assigned_to_group_id_fls), '<BLANK>') ");
            if (addAliases) {
                columnList.append("assigned_to_group_id");
            }
            columnList.append(", DECODE(assigned_to_group_id_fls,-999999999,'<Restricted>',assigned_to_groupname) ");
            if (addAliases) {
                columnList.append("assigned_to_groupname");
            }
        }
        return columnList.toString();
    }
}
