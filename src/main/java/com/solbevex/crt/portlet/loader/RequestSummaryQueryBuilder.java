/*
 * Builds the parameterised SQL for a portlet that counts requests grouped by up to three columns
 * chosen in the portlet preferences. getPortletQuery writes the query in order: an outer SELECT
 * that sums counts, an inner SELECT over kcrt_request_summary_v that counts distinct requests, a
 * request_id subquery on kcrt_requests filtered by the preference values, then the inner and outer
 * GROUP BY and the ORDER BY. Each bind value is added right after the SQL holding its placeholder,
 * so placeholders and parameters stay in step. The helper methods take the three grouping columns
 * in the same nested order: the second is used only if the first is non-blank, and the third only
 * if the second is. getInnerFLSValue and getOuterValue must agree on the aliases each grouping key
 * produces, because the outer query refers to the inner columns by those aliases.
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

/**
 * Apart from the prefix, the string constants are column names of the summary view and also the
 * aliases that getInnerFLSValue gives its expressions, so the outer query can refer to them by
 * name.
 */
public class RequestSummaryQueryBuilder extends BasePortletQueryBuilder {

    /**
     * Matches the alias given to kcrt_requests in the request_id subquery, and is passed to
     * appendTokenRestriction with each column it restricts.
     */
    protected static final String REQUEST_TABLE_PREFIX = "kr";

    public static final String REQUEST_TYPE_ID = "REQUEST_TYPE_ID";

    public static final String PROJECT_CODE = "PROJECT_CODE";

    public static final String STATUS_ID = "STATUS_ID";

    public static final String ASSIGNED_TO_USER_ID = "ASSIGNED_TO_USER_ID";

    public static final String ASSIGNED_TO_GROUP_ID = "ASSIGNED_TO_GROUP_ID";

    public static final String PRIORITY_CODE = "PRIORITY_CODE";

    public static final String WORKFLOW_ID = "WORKFLOW_ID";

    public static final String DEPARTMENT_CODE = "DEPARTMENT_CODE";

    public static final String APPLICATION = "APPLICATION";

    public static final String COMPANY = "COMPANY";

    public static final String ASSIGNED_TO_USER_EMAIL_ADDRESS = "ASSIGNED_TO_USER_EMAIL_ADDRESS";

    public static final String ASSIGNED_TO_USER_PHONE_NUMBER = "ASSIGNED_TO_USER_PHONE_NUMBER";

    public static final String ASSIGNED_TO_USER_FIRST_NAME = "ASSIGNED_TO_USER_FIRST_NAME";

    public static final String ASSIGNED_TO_USER_LAST_NAME = "ASSIGNED_TO_USER_LAST_NAME";

    /**
     * Not a preference key: it names the column used to sort priority groups in sequence order
     * rather than alphabetically, as chosen in getSortColumn.
     */
    public static final String PRIORITY_MEANING_SEQ = "PRIORITY_MEANING_SEQ";

    /**
     * Shared by every instance, and used only to log the finished query at debug level.
     */
    protected static Logger logger = LogManager
            .getLogger("com.solbevex.crt.portlet.loader");

    /**
     * The row-range, connection and row-limit arguments are not read here. The SQL has three
     * nested levels, and the order of the addSQL calls below is also the order of the parentheses
     * they open and close.
     */
    public QueryRequest getPortletQuery(String userId,
            PortletPreferenceMap preferenceValues, String[] neededColumnNames,
            int startingRow, int endingRow, String sortColumn,
            String sortOrder, ServerConnectionImpl serverCon,
            int whereClauseRowLimit) {

        // The grouping names are written straight into the SQL text rather than bound, so each one
        // goes through checkColumnName, which throws IllegalArgumentException for anything other
        // than a blank value or a single identifier.
        String groupBy1 = checkColumnName(preferenceValues.getCode("FIRST_GROUP_BY"));
        String groupBy2 = checkColumnName(preferenceValues.getCode("NEXT_GROUP_BY"));
        String groupBy3 = checkColumnName(preferenceValues.getCode("FINAL_GROUP_BY"));

        // Each sort direction is also written into the SQL text, so it must be blank or ASC/DESC.
        // It applies only when no explicit sortColumn is given.
        String sortOrder1 = checkSortOrder(preferenceValues.getCode("FIRST_GROUP_BY_RADIO"));
        String sortOrder2 = checkSortOrder(preferenceValues.getCode("NEXT_GROUP_BY_RADIO"));
        String sortOrder3 = checkSortOrder(preferenceValues.getCode("FINAL_GROUP_BY_RADIO"));

        QueryRequest query = new QueryRequest();

        // The outer SELECT reads from the inner SELECT opened just below, which is closed again
        // after the inner GROUP BY.
        query.addSQL(constructOuterSelectClause(groupBy1, groupBy2, groupBy3));
        query.addSQL(" FROM ( ");
        query.addSQL(constructInnerSelectClause(groupBy1, groupBy2, groupBy3));
        query.addSQL(" from kcrt_request_summary_v ");
        // The first bind parameter. The summary view is limited to rows for this user before any
        // other filter is applied.
        query.addSQL("where user_fls = ? ");
        query.addParameter(userId);
        // Opens the request_id subquery. The filters that follow apply to kcrt_requests rows
        // (alias kr) until the parenthesis is closed after the INCLUDE_CLOSED check.
        query.addSQL(" AND request_id in ( select request_id ");
        query.addSQL(" from kcrt_requests kr ");

        // Keeps only requests for which the participant check view has a row pairing the request
        // with the current user. This is the second use of userId as a bind value.
        query
                .addSQL(" where exists (SELECT 'par' FROM kcrt_participant_check_v yl WHERE yl.request_id = kr.request_id AND yl.user_id = ?) ");
        query.addParameter(userId);

        // Request type, status and workflow are passed to the inherited helper without a blank
        // check, so it must handle an empty preference itself. The other filters are guarded and
        // also get a token restriction.
        addPreparedInClause(query, "AND", REQUEST_TYPE_ID, preferenceValues
                .getCode("REQUEST_TYPE_NAME"));

        // For each guarded filter, a non-blank code adds both the IN condition and a token
        // restriction on the kr alias. The column name given to the restriction is not always the
        // one filtered: for a project it is REQUEST_GROUP_CODE, and for an application it is
        // APPLICATION_CODE.
        String project = preferenceValues.getCode("PROJECT_NAME");
        if (project != null && project.trim().length() > 0) {
            addPreparedInClause(query, "AND", PROJECT_CODE, project);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query,
                    REQUEST_TABLE_PREFIX, "REQUEST_GROUP_CODE", userId);
        }

        addPreparedInClause(query, "AND", STATUS_ID, preferenceValues
                .getCode("STATUS_NAME"));

        String assignedToUser = preferenceValues.getCode("ASSIGNED_TO_USER");
        if (assignedToUser != null && assignedToUser.trim().length() > 0) {
            addPreparedInClause(query, "AND", ASSIGNED_TO_USER_ID,
                    assignedToUser);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query,
                    REQUEST_TABLE_PREFIX, ASSIGNED_TO_USER_ID, userId);
        }

        String assignedToGroup = preferenceValues
                .getCode("ASSIGNED_TO_GROUPNAME");
        if (assignedToGroup != null && assignedToGroup.trim().length() > 0) {
            addPreparedInClause(query, "AND", ASSIGNED_TO_GROUP_ID,
                    assignedToGroup);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query,
                    REQUEST_TABLE_PREFIX, ASSIGNED_TO_GROUP_ID, userId);
        }

        String priority = preferenceValues.getCode("PRIORITY_MEANING");
        if (priority != null && priority.trim().length() > 0) {
            addPreparedInClause(query, "AND", PRIORITY_CODE, priority);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query,
                    REQUEST_TABLE_PREFIX, PRIORITY_CODE, userId);
        }

        addPreparedInClause(query, "AND", WORKFLOW_ID, preferenceValues
                .getCode("WORKFLOW_NAME"));

        String application = preferenceValues.getCode("MODULE_MEANING");
        if (application != null && application.trim().length() > 0) {
            addPreparedInClause(query, "AND", APPLICATION, application);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query,
                    REQUEST_TABLE_PREFIX, "APPLICATION_CODE", userId);
        }

        String department = preferenceValues.getCode("DEPARTMENT_MEANING");
        if (department != null && department.trim().length() > 0) {
            addPreparedInClause(query, "AND", DEPARTMENT_CODE, department);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query,
                    REQUEST_TABLE_PREFIX, DEPARTMENT_CODE, userId);
        }

        String company = preferenceValues.getCode("COMPANY_NAME");
        if (company != null && company.trim().length() > 0) {
            addPreparedInClause(query, "AND", COMPANY, company);
            RequestHeaderFLSWhereClauseGenerator.appendTokenRestriction(query,
                    REQUEST_TABLE_PREFIX, COMPANY, userId);
        }

        // Keeps a request only if its top-level workflow instance, with source type 'IR' and set
        // id equal to request_id, has an active step whose path, computed by
        // kwfl_workflow_util.get_step_path, is in the selected values.
        String activeStepNum = preferenceValues.getCode("WORKFLOW_ACTIVE_STEP");
        if (activeStepNum != null && activeStepNum.trim().length() > 0) {
            query
                    .addSQL(" AND EXISTS(SELECT 'Y' FROM kwfl_workflow_instance_steps wis ");
            query.addSQL(", kwfl_workflow_instances wi ");
            query.addSQL(" WHERE wi.top_instance_source_type_code='IR' ");
            query.addSQL(" AND wi.top_instance_source_set_id = request_id ");
            query
                    .addSQL(" AND wis.workflow_instance_id=wi.workflow_instance_id ");
            query.addSQL(" AND wis.active_flag='Y' ");
            // A scalar subquery from dual is passed as the column expression, so the IN condition
            // is tested against the computed step path for each step row.
            addPreparedInClause(query, "AND",
                    "(select kwfl_workflow_util.get_step_path(wis.current_step_transaction_id) from dual)",
                    activeStepNum);
            // Closes the EXISTS opened above.
            query.addSQL(" ) ");
        }

        // The day-count filters apply only when their checkbox is yes and the count is non-blank.
        // The count is bound as a string.
        if (preferenceValues.isCodeYes("CREATED_IN_DAYS_CKBOX")) {
            String createdInDays = preferenceValues.getCode("CREATED_IN_DAYS");
            if (createdInDays != null && createdInDays.trim().length() > 0) {
                // Subtracting two Oracle dates gives a number of days. With a count of 7, a
                // request created 5 days before today's midnight gives 5 <= 7 and is kept, while
                // one created 9 days before gives 9 and is dropped.
                query
                        .addSQL(" and trunc(CURRENT_DATE) - creation_date <= ? ");
                query.addParameter(createdInDays);
            }
        }

        if (preferenceValues.isCodeYes("NOT_MOD_WITHIN_DAYS_CKBOX")) {
            String notModifiedDays = preferenceValues
                    .getCode("NOT_MOD_WITHIN_DAYS");
            if (notModifiedDays != null && notModifiedDays.trim().length() > 0) {
                // Subtracting a number from a date moves back that many days. With a count of 30,
                // the cutoff is today's midnight minus 30 days, and only requests last updated on
                // or before that moment pass.
                query
                        .addSQL(" and trunc(CURRENT_DATE) - ? >= entity_last_update_date");
                query.addParameter(notModifiedDays);
            }
        }

        // Closed and cancelled statuses are dropped by prefix only when the preference is reported
        // as no. Any other value includes them.
        if (preferenceValues.isCodeNo("INCLUDE_CLOSED")) {
            query.addSQL(" AND status_code NOT LIKE 'CLOSED%' ");
            query.addSQL(" AND status_code NOT LIKE 'CANCELLED%' ");
        }

        // Ends the request_id subquery. The blocking filter below applies to the summary view rows
        // instead.
        query.addSQL(" ) ");

        // Each flag adds the ids from one blocking view. The ids are joined with UNION, so a
        // request found in more than one view still matches once.
        boolean isPreventReqs = preferenceValues.isCodeYes("PREVENT_REQUESTS");
        boolean isPreventTasks = preferenceValues.isCodeYes("PREVENT_TASKS");
        boolean isPreventPkgs = preferenceValues.isCodeYes("PREVENT_PACKAGES");

        // Set after the first SELECT is written, so the next one is preceded by UNION. For
        // example, with tasks and packages both yes and requests no, the result is "in ( select
        // ... tasks_v union select ... pkgs_v )".
        boolean doneWithFirstExist = false;

        if (isPreventReqs || isPreventTasks || isPreventPkgs) {
            query.addSQL(" and request_id in ( ");
            if (isPreventReqs) {
                query
                        .addSQL(" select request_id from kcrt_reqs_blocking_reqs_v ");
                doneWithFirstExist = true;
            }

            if (isPreventTasks) {
                if (doneWithFirstExist)
                    query.addSQL(" union ");
                query
                        .addSQL(" select request_id from kcrt_reqs_blocking_tasks_v ");
                doneWithFirstExist = true;
            }

            if (isPreventPkgs) {
                if (doneWithFirstExist)
                    query.addSQL(" union ");
                query
                        .addSQL(" select request_id from kcrt_reqs_blocking_pkgs_v ");
            }
            query.addSQL(" ) ");
        }

        // The inner GROUP BY repeats the inner select expressions without aliases. The closing
        // parenthesis then ends the FROM ( opened near the start.
        query.addSQL(constructInnerGroupByClause(groupBy1, groupBy2, groupBy3));
        query.addSQL(" ) ");

        // The outer level groups again on the inner aliases and adds up num_requests, so each
        // group's total is the sum of the inner counts.
        query.addSQL(constructOuterGroupByClause(groupBy1, groupBy2, groupBy3));
        query.addSQL(constructOrderByClause(sortColumn, sortOrder, groupBy1,
                sortOrder1, groupBy2, sortOrder2, groupBy3, sortOrder3));

        // The query is logged using its string form, which includes the SQL text built above.
        logger.log(LogLevel.DEBUG, new StringBuffer().append(
                "Request Summary Portlet query:\n").append(query).toString());

        return query;
    }

    /**
     * Builds the inner select list: the FLS-aware expressions for each grouping column, each with
     * an alias, followed by the distinct request count.
     */
    protected String constructInnerSelectClause(String groupBy1,
            String groupBy2, String groupBy3) {

        StringBuffer selectClause = new StringBuffer(200);
        selectClause.append(" SELECT ");

        if (groupBy1 != null && groupBy1.trim().length() > 0) {
            selectClause.append(getInnerFLSValue(groupBy1, true));
            if (groupBy2 != null && groupBy2.trim().length() > 0) {
                selectClause.append(",");
                selectClause.append(getInnerFLSValue(groupBy2, true));
                if (groupBy3 != null && groupBy3.trim().length() > 0) {
                    selectClause.append(",");
                    selectClause.append(getInnerFLSValue(groupBy3, true));
                }
            }
        }
        // DISTINCT matters because the summary view can return several rows for one request.
        selectClause.append(", count(distinct request_id) num_requests ");
        return selectClause.toString();
    }

    /**
     * Builds the outer select list from the aliases each grouping key produces, ending with the
     * summed count that keeps the num_requests alias.
     */
    protected String constructOuterSelectClause(String groupBy1,
            String groupBy2, String groupBy3) {

        StringBuffer selectClause = new StringBuffer(100);
        selectClause.append("SELECT ");
        if (groupBy1 != null && groupBy1.trim().length() > 0) {
            selectClause.append(getOuterValue(groupBy1));
            if (groupBy2 != null && groupBy2.trim().length() > 0) {
                selectClause.append(",");
                selectClause.append(getOuterValue(groupBy2));
                if (groupBy3 != null && groupBy3.trim().length() > 0) {
                    selectClause.append(",");
                    selectClause.append(getOuterValue(groupBy3));
                }
            }
        }

        selectClause.append(", sum(num_requests) num_requests ");

        return selectClause.toString();
    }

    /**
     * Uses the same expressions as the inner select, without aliases, so that every non-aggregated
     * select expression also appears in the GROUP BY.
     */
    protected String constructInnerGroupByClause(String groupBy1,
            String groupBy2, String groupBy3) {
        StringBuffer groupByClause = new StringBuffer(100);
        groupByClause.append(" GROUP BY ");
        if (groupBy1 != null && groupBy1.trim().length() > 0) {
            groupByClause.append(getInnerFLSValue(groupBy1, false));
            if (groupBy2 != null && groupBy2.trim().length() > 0) {
                groupByClause.append(",");
                groupByClause.append(getInnerFLSValue(groupBy2, false));
                if (groupBy3 != null && groupBy3.trim().length() > 0) {
                    groupByClause.append(",");

                    groupByClause.append(getInnerFLSValue(groupBy3, false));
                }
            }
        }
        return groupByClause.toString();
    }

    /**
     * Mirrors constructOuterSelectClause without the sum, so each alias selected at the outer
     * level is also grouped there.
     */
    protected String constructOuterGroupByClause(String groupBy1,
            String groupBy2, String groupBy3) {
        StringBuffer groupByClause = new StringBuffer(100);
        groupByClause.append(" GROUP BY ");
        if (groupBy1 != null && groupBy1.trim().length() > 0) {
            groupByClause.append(getOuterValue(groupBy1));
            if (groupBy2 != null && groupBy2.trim().length() > 0) {
                groupByClause.append(",");
                groupByClause.append(getOuterValue(groupBy2));
                if (groupBy3 != null && groupBy3.trim().length() > 0) {
                    groupByClause.append(",");
                    groupByClause.append(getOuterValue(groupBy3));
                }
            }
        }
        return groupByClause.toString();
    }

    /**
     * An explicit sortColumn is handed to the superclass and the group directions are ignored.
     * Otherwise the grouping columns are ordered in their nesting order.
     */
    protected String constructOrderByClause(String sortColumn,
            String sortOrder, String groupBy1, String sortOrder1,
            String groupBy2, String sortOrder2, String groupBy3,
            String sortOrder3) {

        if (sortColumn != null && sortColumn.trim().length() > 0) {
            return super.constructOrderByClause(sortColumn, sortOrder);
        } else {
            StringBuffer orderByClause = new StringBuffer(100);
            // If there is no first grouping column, the result is an empty string and no ORDER BY
            // is added. For example, PRIORITY_MEANING with DESC, then STATUS_NAME with a null
            // direction, gives " ORDER BY PRIORITY_MEANING_SEQ DESC ,STATUS_NAME ".
            if (groupBy1 != null && groupBy1.trim().length() > 0) {

                orderByClause.append(" ORDER BY ");
                orderByClause.append(getSortColumn(groupBy1));
                orderByClause.append(" ");
                if (sortOrder1 != null) {
                    orderByClause.append(sortOrder1);
                    orderByClause.append(" ");
                }

                if (groupBy2 != null && groupBy2.trim().length() > 0) {
                    orderByClause.append(",");
                    orderByClause.append(getSortColumn(groupBy2));
                    orderByClause.append(" ");
                    if (sortOrder2 != null) {
                        orderByClause.append(sortOrder2);
                        orderByClause.append(" ");
                    }
                    if (groupBy3 != null && groupBy3.trim().length() > 0) {
                        orderByClause.append(",");
                        orderByClause.append(getSortColumn(groupBy3));
                        orderByClause.append(" ");
                        if (sortOrder3 != null) {
                            orderByClause.append(sortOrder3);
                            orderByClause.append(" ");
                        }
                    }
                }
            }

            return orderByClause.toString();
        }
    }

    /**
     * Priority groups sort by their sequence number, and assigned-user groups sort by last name.
     * Any other column sorts by its own name.
     */
    protected String getSortColumn(String columnName) {
        if ("PRIORITY_MEANING".equals(columnName)) {
            return PRIORITY_MEANING_SEQ;
        } else if ("ASSIGNED_TO_USER".equals(columnName)) {
            return ASSIGNED_TO_USER_LAST_NAME;
        } else {
            return columnName;
        }
    }

    // Field-level-secured columns are masked as '<Restricted>' for users without access.
    protected String getInnerFLSValue(String value, boolean addAlias) {
        // The first expression for each key is the code column. NVL turns nulls into '<BLANK>' so
        // they form one group. Each later expression starts with a comma, so the pieces join into
        // one comma-separated list.
        StringBuffer queryFragment = new StringBuffer(100);

        // Priority produces three columns: the code, the meaning, and the sequence. Restricted
        // rows get the sequence '-999999999', so they sort together.
        if (value.equals("PRIORITY_MEANING")) {
            queryFragment.append(getValueWithAlias(
                    " NVL(priority_code_fls, '<BLANK>') ", PRIORITY_CODE,
                    addAlias));
            queryFragment.append(getValueWithAlias(new StringBuffer().append(
                    ",DECODE(priority_code_fls,'<Restricted>','<Restricted>',")
                    .append(value).append(") ").toString(), value, addAlias));
            queryFragment
                    .append(getValueWithAlias(
                            ",DECODE(priority_code_fls,'<Restricted>','-999999999',PRIORITY_MEANING_SEQ) ",
                            PRIORITY_MEANING_SEQ, addAlias));
        } else if (value.equals("ASSIGNED_TO_USER")) {
            // For assigned users, an fls id of '-999999999' marks a restricted row. The name,
            // email, phone and first name become '<Restricted>', and the last name becomes null.
            queryFragment.append(getValueWithAlias(
                    " NVL(TO_CHAR(assigned_to_user_id_fls),'<BLANK>') ",
                    ASSIGNED_TO_USER_ID, addAlias));
            queryFragment
                    .append(getValueWithAlias(
                            new StringBuffer()
                                    .append(
                                            ",DECODE(assigned_to_user_id_fls,'-999999999','<Restricted>',")
                                    .append(value).append(") ").toString(),
                            value, addAlias));
            queryFragment
                    .append(getValueWithAlias(
                            ",DECODE(assigned_to_user_id_fls,'-999999999','<Restricted>',ASSIGNED_TO_USER_EMAIL_ADDRESS) ",
                            ASSIGNED_TO_USER_EMAIL_ADDRESS, addAlias));
            queryFragment
                    .append(getValueWithAlias(
                            ",DECODE(assigned_to_user_id_fls,'-999999999','<Restricted>',ASSIGNED_TO_USER_PHONE_NUMBER) ",
                            ASSIGNED_TO_USER_PHONE_NUMBER, addAlias));
            queryFragment
                    .append(getValueWithAlias(
                            ",DECODE(assigned_to_user_id_fls,'-999999999','<Restricted>',ASSIGNED_TO_USER_FIRST_NAME) ",
                            ASSIGNED_TO_USER_FIRST_NAME, addAlias));
            queryFragment
                    .append(getValueWithAlias(
                            ",DECODE(assigned_to_user_id_fls,'-999999999',null,ASSIGNED_TO_USER_LAST_NAME) ",
                            ASSIGNED_TO_USER_LAST_NAME, addAlias));
        } else if (value.equals("MODULE_MEANING")) {

            queryFragment.append(getValueWithAlias(
                    " NVL(application_code_fls, '<BLANK>') ", APPLICATION,
                    addAlias));
            queryFragment
                    .append(getValueWithAlias(
                            new StringBuffer()
                                    .append(
                                            ",DECODE(application_code_fls,'<Restricted>','<Restricted>',")
                                    .append(value).append(") ").toString(),
                            value, addAlias));
        } else if (value.equals("DEPARTMENT_MEANING")) {

            queryFragment.append(getValueWithAlias(
                    " NVL(department_code_fls, '<BLANK>') ", DEPARTMENT_CODE,
                    addAlias));
            queryFragment
                    .append(getValueWithAlias(
                            new StringBuffer()
                                    .append(
                                            ",DECODE(department_code_fls,'<Restricted>','<Restricted>',")
                                    .append(value).append(") ").toString(),
                            value, addAlias));
        } else if (value.equals("PROJECT_NAME")) {

            queryFragment
                    .append(getValueWithAlias(
                            " NVL(project_code_fls, '<BLANK>') ",
                            PROJECT_CODE, addAlias));
            queryFragment
                    .append(getValueWithAlias(
                            new StringBuffer()
                                    .append(
                                            ",DECODE(project_code_fls,'<Restricted>','<Restricted>',")
                                    .append(value).append(") ").toString(),
                            value, addAlias));
        } else if (value.equals("COMPANY_NAME")) {

            queryFragment.append(getValueWithAlias(
                    " NVL(company_code_fls, '<BLANK>') ", COMPANY, addAlias));
            queryFragment
                    .append(getValueWithAlias(
                            new StringBuffer()
                                    .append(
                                            ",DECODE(company_code_fls,'<Restricted>','<Restricted>',")
                                    .append(value).append(") ").toString(),
                            value, addAlias));
        } else if (value.equals("ASSIGNED_TO_GROUPNAME")) {

            queryFragment
                    .append(getValueWithAlias(
                            " NVL(TO_CHAR(assigned_to_group_id_fls), '<BLANK>') ",
                            ASSIGNED_TO_GROUP_ID, addAlias));
            queryFragment
                    .append(getValueWithAlias(
                            new StringBuffer()
                                    .append(
                                            ",DECODE(assigned_to_group_id_fls,'-999999999','<Restricted>',")
                                    .append(value).append(") ").toString(),
                            value, addAlias));

        } else if (value.equals("REQUEST_TYPE_NAME")) {
            // Request type and status have no FLS column. The raw id is placed before the name
            // with a trailing comma, so both are selected and grouped, but only the name gets an
            // alias.
            queryFragment.append(" REQUEST_TYPE_ID,");
            queryFragment.append(getValueWithAlias(value, value, addAlias));

        } else if (value.equals("STATUS_NAME")) {
            queryFragment.append(" STATUS_ID,");
            queryFragment.append(getValueWithAlias(value, value, addAlias));
        } else {
            // Any other column is selected as is, aliased to its own name when addAlias is true.
            queryFragment.append(getValueWithAlias(value, value, addAlias));

        }

        return queryFragment.toString();
    }

    /**
     * Returns the aliases that getInnerFLSValue produces for the same key. For example,
     * PRIORITY_MEANING gives "PRIORITY_MEANING, PRIORITY_MEANING_SEQ, PRIORITY_CODE". If a key is
     * added to one method, it must be added to the other.
     */
    protected String getOuterValue(String value) {
        StringBuffer queryFragment = new StringBuffer(100);
        queryFragment.append(value);
        if (value.equals("PRIORITY_MEANING")) {
            queryFragment.append(", PRIORITY_MEANING_SEQ");
            queryFragment.append(", PRIORITY_CODE");
        } else if (value.equals("ASSIGNED_TO_USER")) {
            queryFragment.append(", ASSIGNED_TO_USER_ID");
            queryFragment.append(", ASSIGNED_TO_USER_EMAIL_ADDRESS");
            queryFragment.append(", ASSIGNED_TO_USER_PHONE_NUMBER");
            queryFragment.append(", ASSIGNED_TO_USER_FIRST_NAME");
            queryFragment.append(", ASSIGNED_TO_USER_LAST_NAME");
        } else if (value.equals("MODULE_MEANING")) {

            queryFragment.append(", APPLICATION");
        } else if (value.equals("DEPARTMENT_MEANING")) {

            queryFragment.append(", DEPARTMENT_CODE");
        } else if (value.equals("PROJECT_NAME")) {

            queryFragment.append(", PROJECT_CODE");
        } else if (value.equals("COMPANY_NAME")) {

            queryFragment.append(", COMPANY");
        } else if (value.equals("ASSIGNED_TO_GROUPNAME")) {

            queryFragment.append(", ASSIGNED_TO_GROUP_ID");
        } else if (value.equals("REQUEST_TYPE_NAME")) {

            queryFragment.append(", REQUEST_TYPE_ID");
        } else if (value.equals("STATUS_NAME")) {
            queryFragment.append(", STATUS_ID");
        }

        return queryFragment.toString();
    }

    /**
     * Accepts null, a blank string, or one identifier made of a letter or underscore followed by
     * letters, digits, _, $ or #, with optional spaces around it.
     */
    private static String checkColumnName(String name) {
        if (name != null && !name.matches("\\s*([A-Za-z_][A-Za-z0-9_$#]*)?\\s*")) {
            throw new IllegalArgumentException("Invalid group by column: " + name);
        }
        return name;
    }

    /**
     * Accepts null, blank, or ASC/DESC in any letter case, with optional spaces around it.
     * Anything else throws IllegalArgumentException.
     */
    private static String checkSortOrder(String order) {
        if (order != null && !order.matches("(?i)\\s*(ASC|DESC)?\\s*")) {
            throw new IllegalArgumentException("Invalid sort order: " + order);
        }
        return order;
    }

    /**
     * With addAlias true, the value "X" and alias "Y" give "X AS Y " with a trailing space. With
     * addAlias false, the value is returned unchanged, as the GROUP BY clause needs.
     */
    protected String getValueWithAlias(String value, String alias,
            boolean addAlias) {
        if (addAlias) {
            return new StringBuffer().append(value).append(" AS ").append(
                    alias).append(" ").toString();
        } else {
            return value;
        }
    }
}
