/*
 * Builds the row query for a task list read from pm_tasks_list_v, filtered by portlet preferences
 * and an optional drill-down key, and always restricted by user_id to the given userId. The where
 * clause starts with '1=1' so every later filter can begin with 'and'. Either an explicit id list
 * is used, or a set of owner, project, activity, level, state, program and earned-value threshold
 * filters. Parameters are added directly after the SQL containing their ?, keeping placeholders
 * and values in step. When whereClauseRowLimit is positive, the whole query including its order by
 * is wrapped so ROWNUM caps the rows returned.
 */
package com.solbevex.drv.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

import java.util.ArrayList;

/**
 * This class Builds the task list SQL portlet's primary query.
 *
 */
public class SummaryTaskListQueryBuilder extends BasePortletQueryBuilder {
    /**
     * Column names used as the targets of the project and activity id list filters.
     */
    public final static String MASTER_PROJECT_COL_NAME = "MASTER_PROJECT_ID";
    public final static String ACTIVITY_ID = "ACTIVITY_ID";

    public QueryRequest getPortletQuery(String userId, PortletPreferenceMap preferenceValues,
                                        String[] neededColumnNames, int startingRow, int endingRow, String sortColumn,
                                        String sortOrder, ServerConnectionImpl serverCon, int whereClauseRowLimit) {
        QueryRequest query = new QueryRequest();

        // Opens an outer select; the matching ') where ROWNUM <= n' is appended at the very end.
        // As a result, the limit counts rows after the inner order by has sorted them.
        if (whereClauseRowLimit > 0) {
            query.addSQL("select * from (");
        }

        query.addSQL(constructSelectClause(neededColumnNames, true));
        query.addSQL(" from pm_tasks_list_v ");
        query.addSQL(" where 1=1 ");

        // Accepted drill-down keys are the condition names GREEN, YELLOW and RED or the state ids
        // 4, 6, 7 and 13 as text; for example, "6" adds 'and state_id = ?' bound to 6. Any other
        // non-null value adds no filter here, but it still skips the state and condition checkbox
        // filters further down.
        String drillDownValue = preferenceValues.getCode("DRILL_DOWN_VALUE");

        if (drillDownValue != null) {
            if (drillDownValue.equals("GREEN")) {
                addPreparedComparison(query, "and", "summary_condition", "=", "GREEN");
            } else if (drillDownValue.equals("YELLOW")) {
                addPreparedComparison(query, "and", "summary_condition", "=", "YELLOW");
            } else if (drillDownValue.equals("RED")) {
                addPreparedComparison(query, "and", "summary_condition", "=", "RED");
            } else if (drillDownValue.equals(Integer.toString(4))) {
                addPreparedComparison(query, "and", "state_id", "=", new Integer(4));
            } else if (drillDownValue.equals(Integer.toString(6))) {
                addPreparedComparison(query, "and", "state_id", "=", new Integer(6));
            } else if (drillDownValue.equals(Integer.toString(7))) {
                addPreparedComparison(query, "and", "state_id", "=", new Integer(7));
            } else if (drillDownValue.equals(Integer.toString(13))) {
                addPreparedComparison(query, "and", "state_id", "=", new Integer(13));
            }
        }

        // In project-name mode the ALL_TASK_ID list is matched against PROJECT_ID, and every
        // filter in the else branch is skipped.
        if (preferenceValues.isCodeYes("PROJECT_NAME_RADIO")) {
            String taskIds = preferenceValues.getCode("ALL_TASK_ID");

            addPreparedInClause(query, "AND", "PROJECT_ID", taskIds);
        } else {
            String userIdList = preferenceValues.getCode("ASSIGNED_USER_ID_LIST");

            // The same id list is bound twice, once per branch of the UNION. A task therefore
            // matches if a listed resource owns it or has work units on it.
            if ((userIdList != null) && (userIdList.trim().length() != 0)) {
                // Tasks the given resources own or have work units on
                query.addSQL(" and project_id in (SELECT task_id ");
                query.addSQL("                      FROM WP_TASK_OWNERS");
                query.addSQL("                     WHERE 1=1 ");
                addPreparedInClause(query, "AND", "owner_resource_id", userIdList);
                query.addSQL("                      UNION ");
                query.addSQL(" SELECT task_id ");
                query.addSQL("                      FROM WP_WORK_UNITS");
                query.addSQL("                     WHERE 1=1 ");
                addPreparedInClause(query, "AND", "resource_id", userIdList);
                query.addSQL(" ) ");
            }

            String projectIds = preferenceValues.getCode("PROJECT_ID");

            if ((projectIds != null) && (projectIds.trim().length() != 0)) {
                addPreparedInClause(query, "AND", MASTER_PROJECT_COL_NAME, projectIds);
            }

            String activityIds = preferenceValues.getCode("ACTIVITY_ID");

            if ((activityIds != null) && (activityIds.trim().length() != 0)) {
                addPreparedInClause(query, "AND", ACTIVITY_ID, activityIds);
            }

            String taskLevel = preferenceValues.getCode("TASKS_LEVEL");

            // For a path of digits and colons such as '12:34:56', appending ':' and stripping the
            // digits leaves ':::'. Its length 3 minus 1 gives 2, so the task passes any level of 2
            // or more.
            if ((taskLevel != null) && (taskLevel.trim().length() != 0)) {
                // Task depth is the number of ':' separators in the path
                query.addSQL(" and length(translate(path_id_list || ':',':0123456789', ':')) - 1 <= ? ");
                query.addParameter(taskLevel);
            }

            // State checkboxes apply only without a drill-down. They use the same always-false OR
            // chain, so if none is checked no task matches.
            if (drillDownValue == null) {
                query.addSQL(" and ( 1=2 ");

                if (preferenceValues.isCodeYes("PLAN_STATE")) { //plan
                    query.addSQL(" or state_id = 13");
                }

                if (preferenceValues.isCodeYes("ACTIVE_STATE")) { //active
                    query.addSQL(" or state_id = 5");
                }

                if (preferenceValues.isCodeYes("ON_HOLD_STATE")) { //on hold
                    query.addSQL(" or state_id = 4");
                }
                // Completed means state 6. If a day limit is set, the actual finish date must also
                // fall within it; for example, 14 keeps tasks finished in the last 14 days. The
                // outer parenthesis ties the state test to that subquery so the OR chain treats
                // them as one term.
                if (preferenceValues.isCodeYes("COMPLETED_STATE")) { //completed
                    query.addSQL(" or ( state_id = 6");

                    String numCompleteDays = preferenceValues.getCode("COMPLETED_WITHIN_DAYS");

                    if ((numCompleteDays != null) && !"".equals(numCompleteDays)) {
                        // Tasks whose actual finish date is within the given number of days
                        query.addSQL(" and project_id in");
                        query.addSQL( "            (select t.task_id ");
                        query.addSQL( "               from wp_tasks t, wp_task_actuals a");
                        query.addSQL( "              where t.task_actuals_id=a.actuals_id");
                        query.addSQL("                and trunc(CURRENT_DATE - a.act_finish_date) <= ? ");
                        query.addParameter(numCompleteDays);
                        query.addSQL("            ) ");
                    }
                    query.addSQL("            ) ");
                }
                // Cancelled tasks are found through audit events whose new_value is '7' rather
                // than through state_id, with the optional day limit applied to event_date.
                if (preferenceValues.isCodeYes("CANCELLED_STATE")) { //cancelled
                    query.addSQL(" or project_id in");
                    query.addSQL("            (select entity_id ");
                    query.addSQL("               from itg_audit_events ");
                    query.addSQL("              where new_value = '7'");

                    String numCancelledDays = preferenceValues.getCode("CANCELLED_WITHIN_DAYS");

                    if ((numCancelledDays != null) && !"".equals(numCancelledDays)) {
                        query.addSQL("                and trunc(CURRENT_DATE - event_date) <= ? ");
                        query.addParameter(numCancelledDays);
                    }

                    query.addSQL("            ) ");
                }
                query.addSQL(") ");
            }

            String programIDs = preferenceValues.getCode("PROGRAM_ID");

            if (programIDs != null && programIDs.trim().length() > 0) {
                addPreparedInClause(query, "AND", "PROGRAM_ID", programIDs);
            }

            // For every threshold below, a '<RESTRICTED>' value decodes to a comparison that is
            // always true (1 > 0 or 0 < 1), so these filters never drop restricted rows. Variances
            // are negated before comparing; for example, cost_variance_bse '-500' with a threshold
            // of 100 gives 500 > 100, and the row is kept.
            Number costVarianceGT = preferenceValues.getNumber("COST_VARIANCE_GT");

            if (costVarianceGT != null) {
                query.addSQL(" and decode(cost_variance_bse, '<RESTRICTED>', 1, to_number(cost_variance_bse) * -1) > ");
                query.addSQL("     decode(cost_variance_bse, '<RESTRICTED>', 0, ?) ");
                query.addParameter(costVarianceGT);
            }

            Number schedVarianceGT = preferenceValues.getNumber("SCHED_VARIANCE_GT");

            if (schedVarianceGT != null) {
                query.addSQL(" and decode(schedule_variance_bse, '<RESTRICTED>', 1, to_number(schedule_variance_bse) * -1) > ");
                query.addSQL("     decode(schedule_variance_bse, '<RESTRICTED>', 0, ?) ");
                query.addParameter(schedVarianceGT);
            }

            // The CPI and SPI filters keep rows whose index is below the threshold, for example
            // 0.8 < 0.9.
            Number cpiLT = preferenceValues.getNumber("CPI_LT");

            if (cpiLT != null) {
                query.addSQL(" and decode(cost_perf_index_bse, '<RESTRICTED>', 0, to_number(cost_perf_index_bse)) < ");
                query.addSQL("     decode(cost_perf_index_bse, '<RESTRICTED>', 1, ?) ");
                query.addParameter(cpiLT);
            }

            Number spiLT = preferenceValues.getNumber("SPI_LT");

            if (spiLT != null) {
                query.addSQL(" and decode(sched_perf_index_bse, '<RESTRICTED>', 0, to_number(sched_perf_index_bse)) < ");
                query.addSQL("     decode(sched_perf_index_bse, '<RESTRICTED>', 1, ?) ");
                query.addParameter(spiLT);
            }

            // The baseline cost is compared unnegated, for example 12000 > 10000 keeps the row.
            Number baselineGT = preferenceValues.getNumber("BASELINE_COST_GT");

            if (baselineGT != null) {
                query.addSQL(" and decode(baseline_cost_total_bse, '<RESTRICTED>', 1, to_number(baseline_cost_total_bse)) > ");
                query.addSQL("     decode(baseline_cost_total_bse, '<RESTRICTED>', 0, ?) ");
                query.addParameter(baselineGT);
            }
        }

        boolean isCodeYesForNoCondition = preferenceValues.isCodeYes("NO_CONDITION");

        // Condition checkboxes apply only without a drill-down. Here NO_CONDITION also matches the
        // literal 'NONE', not just null.
        if (drillDownValue == null) {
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

            if ((summaryConditions.size() > 0) || isCodeYesForNoCondition) {
                query.addSQL(" AND ( ");
                addPreparedInClause(query, "", "SUMMARY_CONDITION",
                                    (String[])summaryConditions.toArray(new String[0]));

                if (isCodeYesForNoCondition) {
                    if (summaryConditions.size() > 0) {
                        query.addSQL(" or ");
                    }

                    query.addSQL(" summary_condition is null or summary_condition = 'NONE' ");
                }

                query.addSQL(" ) ");
            }
        }

        // The user filter comes after every other filter, so userId is bound after all the filter
        // values above.
        query.addSQL(" and user_id = ? ");
        query.addParameter(userId);
        // Ordering follows the caller's column and direction. When a row limit is set, it sits
        // inside the ROWNUM wrapper.
        query.addSQL(constructOrderByClause(sortColumn, sortOrder));

        if (whereClauseRowLimit > 0) {
            query.addSQL(" ) where ROWNUM <= " + whereClauseRowLimit);
        }

        return query;
    }
}
