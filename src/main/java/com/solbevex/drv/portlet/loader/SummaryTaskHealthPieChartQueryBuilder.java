/*
 * Builds a SQL query that counts projects from kdrv_projects_v into pie-chart slices. Each slice
 * is keyed by the project's summary condition, or by its state when the condition is null.
 * getPortletQuery writes the select list, then calls addWhereClause, which appends a 'project_id
 * in (subquery' filter driven by portlet preferences and closes that subquery. Only after that are
 * the group by and order by added. Each bind parameter is added right after the SQL text holding
 * its ?, so the order of appends is what keeps placeholders and values aligned.
 */
package com.solbevex.drv.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

import java.util.ArrayList;

/**
 * This class builds the query for the Summary Task Health Pie Chart portlet.
 *
 */
public class SummaryTaskHealthPieChartQueryBuilder extends BasePortletQueryBuilder {
    /**
     * Joins the owner rows to the project row. It is appended only when
     * DEFAULT_WHERE_CLAUSE_FOR_ASSIGNED_USER has put pm_task_owners into the subquery's from list,
     * since the alias pto exists only there.
     */
    public final static String ASSIGNED_USER_SQL = " AND kr.project_id = pto.task_id ";

    /**
     * Both base clauses leave the subquery parenthesis open; addWhereClause closes it with its
     * final ' ) ' after all filters are inside.
     */
    public final static String DEFAULT_WHERE_CLAUSE_FOR_ASSIGNED_USER =
        "where project_id in ( select kr.project_id from kdrv_projects kr, pm_task_owners pto " +
        "                      where project_type_code = 'PROJECT' " +
        "                      AND template_flag = 'N' ";

    public final static String DEFAULT_WHERE_CLAUSE =
        "where project_id in ( select kr.project_id from kdrv_projects kr " +
        "                      where project_type_code = 'PROJECT' " +
        "                      AND template_flag = 'N' ";

    /**
     * Appends the where clause in a fixed order: the base subquery, the access check bound to
     * userId, then either the chosen project ids or the assigned-user, state and integration
     * filters, then the condition filter, and finally the closing parenthesis.
     */
    private void addWhereClause(QueryRequest query, String userId, PortletPreferenceMap preferenceValues) {
        // Assigned users only apply when not filtering by project name
        boolean includeAssignedUsers = false;
        String userIdList = null;

        if (!preferenceValues.isCodeYes("PROJECT_NAME_RADIO")) {
            userIdList = preferenceValues.getCode("ASSIGNED_USER_ID_LIST");

            // A null, empty or whitespace-only list counts as absent, so the plain
            // DEFAULT_WHERE_CLAUSE is used and no owner join is made.
            if ((userIdList != null) && !userIdList.trim().equals("")) {includeAssignedUsers = true;}
        }

        if (includeAssignedUsers) {
            query.addSQL(DEFAULT_WHERE_CLAUSE_FOR_ASSIGNED_USER);
        } else {
            query.addSQL(DEFAULT_WHERE_CLAUSE);
        }

        // userId is bound right after this text, so it fills the first ? in the query.
        query.addSQL(" AND PM_UTILS.Can_User_Access_Project(?, PM_PROJECT_ID) = 'Y'");
        query.addParameter(userId);

        // In project-name mode the chosen ids replace all assigned-user, state and integration
        // filtering.
        if (preferenceValues.isCodeYes("PROJECT_NAME_RADIO")) {
            String allProjectIds = preferenceValues.getCode("ALL_PROJECT_ID");

            addPreparedInClause(query, "AND", "PROJECT_ID", allProjectIds);
        } else {
            if (includeAssignedUsers) {
                query.addSQL(ASSIGNED_USER_SQL);
                addPreparedInClause(query, "AND", "pto.owner_user_id", userIdList);
            }
            // Starts an OR chain with an always-false term so each checked state can append ' or
            // ...'. If no state box is checked, the group stays false and no project matches.
            query.addSQL(" and (1=2 ");
            if (preferenceValues.isCodeYes("ACTIVE_STATE")) { //active
                query.addSQL(" or kr.state_id = 5");
            }
            if (preferenceValues.isCodeYes("PLAN_STATE")) { //plan
                query.addSQL(" or kr.state_id = 13");
            }
            if (preferenceValues.isCodeYes("ON_HOLD_STATE")) { //on hold
                query.addSQL(" or kr.state_id = 4");
            }
            // Completed projects are matched through their state change history rather than the
            // current state_id. An optional day limit compares against last_update_date; for
            // example, 30 keeps changes made within the last 30 days.
            if (preferenceValues.isCodeYes("COMPLETED_STATE")) { //completed
                query.addSQL(" or project_id in");
                query.addSQL("            (select project_id ");
                query.addSQL("               from kdrv_state_change_history ");
                query.addSQL("              where to_state_id = '6'");

                String numCompleteDays = preferenceValues.getCode("COMPLETED_WITHIN_DAYS");

                if ((numCompleteDays != null) && !"".equals(numCompleteDays)) {
                    query.addSQL("                and trunc(CURRENT_DATE - last_update_date) <= ? ");
                    query.addParameter(numCompleteDays);
                }

                query.addSQL("            ) ");
            }
            if (preferenceValues.isCodeYes("CANCELLED_STATE")) { //cancelled
                query.addSQL(" or project_id in");
                query.addSQL("            (select project_id ");
                query.addSQL("               from kdrv_state_change_history ");
                query.addSQL("              where to_state_id = '7'");

                String numCancelledDays = preferenceValues.getCode("CANCELLED_WITHIN_DAYS");

                if ((numCancelledDays != null) && !"".equals(numCancelledDays)) {
                    query.addSQL("                and trunc(CURRENT_DATE - last_update_date) <= ? ");
                    query.addParameter(numCancelledDays);
                }

                query.addSQL("            ) ");
            }

            query.addSQL(")\n");

            // Unless external projects are requested, only projects whose msp.integrationMode
            // attribute equals 1 are kept.
            if (!preferenceValues.isCodeYes("EXTERNAL_STATE")) {
                query.addSQL(" and pm_utils.get_project_attribute_value('msp.integrationMode', PM_PROJECT_ID) = 1 ");
            }
        }

        // Collects the checked condition names. For example, GREEN and RED plus NO_CONDITION
        // produce ' AND ( in-clause on GREEN, RED or summary_condition is null ) '. With nothing
        // checked, no condition filter is added.
        ArrayList summaryConditions = new ArrayList(5);

        if (preferenceValues.isCodeYes("GREEN_CONDITION")) {
            summaryConditions.add("GREEN");
        }
        if (preferenceValues.isCodeYes("YELLOW_CONDITION")) {
            summaryConditions.add("YELLOW");
        }
        if (preferenceValues.isCodeYes("RED_CONDITION")) {
            summaryConditions.add("RED");
        }

        boolean isCodeYesForNoCondition = preferenceValues.isCodeYes("NO_CONDITION");

        if ((summaryConditions.size() > 0) || isCodeYesForNoCondition) {
            query.addSQL(" AND ( ");
            addPreparedInClause(query, "", "SUMMARY_CONDITION", (String[])summaryConditions.toArray(new String[0]));

            if (isCodeYesForNoCondition) {
                if (summaryConditions.size() > 0) {
                    query.addSQL(" or ");
                }

                query.addSQL(" summary_condition is null ");
            }

            query.addSQL(" ) ");
        }

        // Closes the parenthesis opened by the base where clause constant.
        query.addSQL(" ) ");
    }

    /**
     * Counts projects per summary condition (or state when no condition is set),
     * with a label, a hidden key, a color and a sort order per slice.
     */
    public QueryRequest getPortletQuery(String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames,
                                        int startingRow, int endingRow, String sortColumn, String sortOrder,
                                        ServerConnectionImpl serverCon, int whereClauseRowLimit) {
        // The label falls back to state_name when the condition is null. The hidden key is the
        // condition name or the state id as text; for example, state 7 gives '7'. Color and order
        // map that key: '7' gets its own color and position 4, while every other state key shares
        // the fallback color and position 5.
        String visibleColumnClause = "decode(summary_condition, null, state_name, 'GREEN', 'Green', 'RED', 'Red', 'YELLOW', 'Yellow')";
        String hiddenColumnClause = "nvl(summary_condition, to_char(state_id))";
        String colorColumnClause = "decode(nvl(summary_condition, to_char(state_id)), 'GREEN', '009b26', 'RED', 'ba0000', 'YELLOW', 'ffc63e', '7', '525c66', '003366')";
        String orderByColumnClause = "decode(nvl(summary_condition, to_char(state_id)), 'GREEN', 1, 'RED', 2, 'YELLOW', 3, '7', 4, 5)";

        QueryRequest query = new QueryRequest();

        query.addSQL("select " + visibleColumnClause + " COLUMN_VISIBLE, " + "count(*) VALUE, " +
                     hiddenColumnClause + " COLUMN_HIDDEN, " + colorColumnClause + " COLOR, " +
                     orderByColumnClause + " ORDER_BY " + "FROM kdrv_projects_v ");

        addWhereClause(query, userId, preferenceValues);
        // The group by repeats each non-aggregate select expression, so each distinct key becomes
        // one slice with count(*) as VALUE.
        query.addSQL(" group by " + visibleColumnClause + ", " + hiddenColumnClause + ", " + colorColumnClause +
                     ", " + orderByColumnClause);
        // The fixed arguments order by the ORDER_BY alias ascending and ignore sortColumn and
        // sortOrder, giving Green, Red, Yellow, state 7, then the rest.
        query.addSQL(constructOrderByClause("order_by", "asc"));

        return query;
    }
}
