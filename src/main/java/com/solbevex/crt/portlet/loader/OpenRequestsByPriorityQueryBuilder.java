/*
 * Counts open requests per priority for a dashboard portlet and returns them as one parameterised
 * query, highest priority sequence first. getPortletQuery nests three levels: an outer select that
 * renames restricted priorities, an inner select that groups the summary view and counts requests,
 * and a kr subquery that keeps only requests the user participates in and that match the portlet
 * preferences. Each optional preference adds an IN filter plus a token restriction for the user on
 * the same field. Checked blocking preferences further limit the outer request set to a union of
 * blocking views.
 */
package com.solbevex.crt.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.crt.web.util.RequestHeaderFLSWhereClauseGenerator;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

public class OpenRequestsByPriorityQueryBuilder extends BasePortletQueryBuilder {

    protected static final String REQUEST_TABLE_PREFIX = "kr";

    public static final String REQUEST_TYPE_ID = "REQUEST_TYPE_ID";

    public static final String PROJECT_CODE = "PROJECT_CODE";

    public static final String ASSIGNED_TO_USER_ID = "ASSIGNED_TO_USER_ID";

    public static final String ASSIGNED_TO_GROUP_ID = "ASSIGNED_TO_GROUP_ID";

    /**
     * An SQL expression rather than a plain column, used as the IN-clause column so a request with
     * no priority code compares as '<BLANK>' and can be picked by a blank choice.
     */
    public static final String PRIORITY_CODE = "nvl(PRIORITY_CODE_FLS, '<BLANK>')";

    /**
     * Token looked for in the priority preference; it is rewritten to '<BLANK>' so it matches what
     * PRIORITY_CODE yields for a missing code.
     */
    public static final String BLANK_PRIORITY_CODE = "BLANK";

    public static final String APPLICATION = "APPLICATION";

    public static final String DEPARTMENT_CODE = "DEPARTMENT_CODE";

    public static final String COMPANY = "COMPANY";

    public static final String ASSIGNED_TO_USER_EMAIL_ADDRESS = "ASSIGNED_TO_USER_EMAIL_ADDRESS";

    public static final String ASSIGNED_TO_USER_PHONE_NUMBER = "ASSIGNED_TO_USER_PHONE_NUMBER";

    public static final String ASSIGNED_TO_USER_FIRST_NAME = "ASSIGNED_TO_USER_FIRST_NAME";

    public static final String ASSIGNED_TO_USER_LAST_NAME = "ASSIGNED_TO_USER_LAST_NAME";

    public static final String PRIORITY_MEANING_SEQ = "PRIORITY_MEANING_SEQ";

    public QueryRequest getPortletQuery(String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames, int startingRow, int endingRow, String sortColumn,
            String sortOrder, ServerConnectionImpl serverCon, int whereClauseRowLimit) {

        QueryRequest query = new QueryRequest();
        // Rows whose code is '<Restricted>' get '<Restricted>' as their meaning too, so a
        // restricted priority never shows its real name.
        query.addSQL("SELECT PRIORITY_MEANING_SEQ, DECODE(nvl(PRIORITY_CODE_FLS, '<BLANK>'), '<Restricted>', '<Restricted>', PRIORITY_MEANING) PRIORITY_MEANING, nvl(PRIORITY_CODE_FLS, '<BLANK>') PRIORITY_CODE_FLS, NUM_REQUESTS ");
        query.addSQL("FROM ( ");
        // A restricted meaning gets sequence -999999999, so after the descending sort it comes
        // last; for sequences 3 and 1 plus a restricted row, the order is 3, 1, -999999999.
        query.addSQL("SELECT DECODE(PRIORITY_MEANING,'<Restricted>',-999999999,PRIORITY_MEANING_SEQ) PRIORITY_MEANING_SEQ,PRIORITY_MEANING,PRIORITY_CODE_FLS,count(distinct request_id) num_requests ");
        query.addSQL("FROM kcrt_request_summary_v ");
        // Each placeholder is followed at once by its addParameter call, so values are bound in
        // the same order the ? marks appear.
        query.addSQL("where user_fls = ? ");
        query.addParameter(userId);
        // restrict to requests the user participates in
        query.addSQL(" AND request_id in ( select request_id ");
        query.addSQL(" from kcrt_requests kr ");
        // Only requests with a participant row for this user survive this subquery.
        query.addSQL(" where exists (SELECT 'par' FROM kcrt_participant_check_v yl WHERE yl.request_id = kr.request_id AND yl.user_id = ?) ");
        query.addParameter(userId);
        addPreparedInClause(query, "AND", REQUEST_TYPE_ID, preferenceValues.getCode("REQUEST_TYPE_NAME"));

        String requestGroup = preferenceValues.getCode("PROJECT_NAME");
        // The filter and its token restriction are added only for a non-blank code; a null or
        // all-space preference leaves the field unfiltered.
        if (requestGroup != null && requestGroup.trim().length() > 0) {
            addPreparedInClause(query, "AND", PROJECT_CODE, requestGroup);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query, REQUEST_TABLE_PREFIX, "REQUEST_GROUP_CODE", userId);
        }
        addPreparedInClause(query, "AND", "STATUS_ID", preferenceValues.getCode("STATUS_ID"));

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

        String priority = preferenceValues.getCode("PRIORITY_MEANING");
        if (priority != null && priority.trim().length() > 0) {
            // A chosen code "BLANK" becomes "<BLANK>" before the IN clause, matching the nvl
            // default in PRIORITY_CODE.
            if (priority.indexOf(BLANK_PRIORITY_CODE) >= 0) {
                priority = priority.replaceAll(BLANK_PRIORITY_CODE, "<BLANK>");
            }
            addPreparedInClause(query, "AND", PRIORITY_CODE, priority);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query, REQUEST_TABLE_PREFIX, "PRIORITY_CODE", userId);
        }
        addPreparedInClause(query, "AND", "CREATED_BY", preferenceValues.getCode("CREATED_BY"));
        String application = preferenceValues.getCode("MODULE_MEANING");
        if (application != null && application.trim().length() > 0) {
            addPreparedInClause(query, "AND", APPLICATION, application);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query, REQUEST_TABLE_PREFIX, "APPLICATION_CODE", userId);
        }
        String department = preferenceValues.getCode("DEPARTMENT_MEANING");
        if (department != null && department.trim().length() > 0) {
            addPreparedInClause(query, "AND", DEPARTMENT_CODE, department);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query, REQUEST_TABLE_PREFIX, DEPARTMENT_CODE, userId);
        }
        String company = preferenceValues.getCode("COMPANY_NAME");
        if (company != null && company.trim().length() > 0) {

            addPreparedInClause(query, "AND", COMPANY, company);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query, REQUEST_TABLE_PREFIX, COMPANY, userId);
        }

        // Date subtraction gives days, so a value of 7 keeps requests whose creation_date lies
        // within 7 days before today's midnight.
        String createdInDays = preferenceValues.getCode("CREATED_IN_DAYS");
        if (createdInDays != null && !createdInDays.equals("")) {

            query.addSQL(" and trunc(CURRENT_DATE) - creation_date <= ? ");
            query.addParameter(createdInDays);
        }

        // LIKE with a trailing % drops every status code that starts with CLOSED or CANCELLED, not
        // just exact matches.
        query.addSQL(" AND status_code NOT LIKE 'CLOSED%'");
        query.addSQL(" AND status_code NOT LIKE 'CANCELLED%'");
        // Closes the kr subquery; the blocking filter below applies to the summary view rows
        // instead.
        query.addSQL(" ) ");
        boolean isPreventReqs = preferenceValues.isCodeYes("PREVENT_REQUESTS");
        boolean isPreventTasks = preferenceValues.isCodeYes("PREVENT_TASKS");
        boolean isPreventPkgs = preferenceValues.isCodeYes("PREVENT_PACKAGES");
        // Set once a blocking subquery has been written, so " union " goes only between chosen
        // subqueries; with tasks and packages checked the text is "( (tasks) union (packages) )".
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
        // The DECODE is repeated rather than its alias, since an alias defined in a select list
        // cannot be used in that level's GROUP BY; count(distinct request_id) counts each request
        // once per group even if the view returns it on several rows.
        query.addSQL("GROUP BY DECODE(PRIORITY_MEANING,'<Restricted>',-999999999,PRIORITY_MEANING_SEQ),PRIORITY_MEANING,PRIORITY_CODE_FLS ");
        query.addSQL(" ) ");
        // Sorts on the outer PRIORITY_MEANING_SEQ, which already carries the -999999999 value for
        // restricted rows.
        query.addSQL(" ORDER BY PRIORITY_MEANING_SEQ DESC");
        return query;
    }
}
