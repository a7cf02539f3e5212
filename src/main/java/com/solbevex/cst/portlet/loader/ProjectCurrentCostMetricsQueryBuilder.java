/*
 * Builds the SQL and parameter list for a portlet that lists current project cost metrics from a
 * metrics view, limited to projects returned by an IN subquery over work plan tasks. The subquery
 * joins tasks with their costs, a baseline cost derived table and project type settings where
 * CE.enableFM is 'true', and it requires product, access-grant and project access checks for the
 * user. Preferences then pick one of two paths. One path selects explicit project ids by
 * PROJECT_NAME_RADIO. The other, OTHER_CRITERIA, adds program, assigned user, status, variance,
 * outline-level and budget filters. Each addParameter call is made in the same order as its ?
 * appears in the SQL text, and any edit must keep the two in step.
 */
package com.solbevex.cst.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

public class ProjectCurrentCostMetricsQueryBuilder extends BasePortletQueryBuilder
{
    /**
     * Both ? markers here take the user id and are bound by the first two addParameter calls after
     * this clause is added; they yield per-row flags for whether the user may see cost and budget
     * figures.
     */
    public static final String SELECT_CLAUSE = "SELECT project_name, project_id, pm_project_id as master_project_id, cost_health, planned_budget, actual_budget, total_baseline, actual_cost_ac, spi, cpi, project_manager_email, project_manager, summary_condition, sched_start_date as start_date, sched_end_date as end_date, PM_UTILS.Can_User_Access_Cost(?, pm_project_id) as can_view_cost_flag, kcst_budget_security.Can_User_Access_Budget(?, budget_id) as can_view_budget_flag ";
    public static final String FROM_CLAUSE = " from kcst_cur_proj_cost_metrics_v ";

    public ProjectCurrentCostMetricsQueryBuilder()
    {
    }

    /**
     * Returns a new QueryRequest on each call; startingRow, endingRow, sortColumn, sortOrder,
     * neededColumnNames and serverCon are not read, and the sort order is fixed.
     */
    public QueryRequest getPortletQuery(String userId,
                                        PortletPreferenceMap preferenceValues,
                                        String[] neededColumnNames,
                                        int startingRow,
                                        int endingRow,
                                        String sortColumn,
                                        String sortOrder,
                                        ServerConnectionImpl serverCon,
                                        int whereClauseRowLimit)
    {
        QueryRequest query = new QueryRequest();
        
        query.addSQL(SELECT_CLAUSE);
        query.addParameter(userId);
        query.addParameter(userId);
        query.addSQL(FROM_CLAUSE);
        // Opens the project_id IN subquery, which stays open until the explicit-id branch or the
        // OTHER_CRITERIA branch closes it. Its three ? markers, in text order the access-grant
        // user, the product user and the project access check, are bound by the next three calls.
        // The base derived table sums the four baseline cost columns, and outer joins on project,
        // business uid and master work plan keep tasks that have no active baseline.
        query.addSQL(" where project_id in ( SELECT  wpt.task_id AS project_id \n"
        			 + "\t\t\t\t\t\tFROM wp_tasks wpt, \n"
        			 + "\t\t\t\t\t\tpm_work_plans wp, \n"
        			 + " \t\t\t\t\t\tpm_projects p, \n"
        			 + "                        pm_project_types pt, \n"
        			 + " \t\t\t\t\t\twp_task_info wpti, \n"
        			 + "\t\t\t\t\t\twp_task_costs wptc, \n"
        			 + " \t\t\t\t\t\titg_settings_attributes sa, \n"
        			 + "\t\t\t\t\t    itg_settings_cont_attrs sca, \n"
        			 + "\t\t\t\t\t\titg_settings_containers sc, \n"
        			 + "\t\t\t\t\t\t-- to check the product access and access grants for projects \n"
        			 + " \t\t\t\t\t\t(\tselect decode (count (*), 0, 'N', 'Y') has_project_access \n"
                     + " \t\t\t\t\t\t \tfrom knta_user_access_grants_v ua, knta_user_products_v up \n"
                     + " \t\t\t\t\t\t \twhere ua.user_id = ? \n"
                     + " \t\t\t\t\t\t \tand up.user_id = ? \n"
                     + " \t\t\t\t\t\t \tand up.product_id in (3, 8) \n"
                     + " \t\t\t\t\t\t \tand ua.access_grant_key in (1091, 1092, 1095) \n"
                     + " \t\t\t\t\t\t) sec, \n"
        			 + " \t\t\t\t\t\t-- to get the baseline costs for the projects \n"
                     + " \t\t\t\t\t\t(SELECT wpt.task_id, \n"
                     + " \t\t\t\t\t\t\twp.project_id, \n"
                     + "\t\t\t\t\t\twp.master_work_plan_id, \n"
                     + " \t\t\t\t\t\twpt.business_uid, \n"
                     + " \t\t\t\t\t\t(wptc.plan_cap_labor_bse + wptc.plan_cap_non_labor_bse + wptc.plan_op_labor_bse + wptc.plan_op_non_labor_bse)/10000 AS total_baseline, \n"
                     + " \t\t\t\t\t\t(wptc.plan_cap_labor_lcl + wptc.plan_cap_non_labor_lcl + wptc.plan_op_labor_lcl + wptc.plan_op_non_labor_lcl)/10000 AS total_baseline_lcl \n"
                     + " \t\t\t\t\t\tFROM   wp_tasks wpt, \n"
                     + " \t\t\t\t\t\tpm_work_plans wp, \n"
                     + " \t\t\t\t\t\twp_task_info wpti, \n"
                     + " \t\t\t\t\t\twp_task_costs wptc \n"
                     + " \t\t\t\t\t\tWHERE  wpt.work_plan_id = wp.work_plan_id \n"
                     + " \t\t\t\t\t\tAND    wp.entity_type = 'BASE_LINE'\n"
                     + " \t\t\t\t\t\tAND    wp.is_active_flag = 'Y' \n"
                     + "\t\t\t\t\t\tAND    wpt.task_info_id = wpti.task_info_id \n"
                     + " \t\t\t\t\t\tAND    wpti.task_type_code = 'S' \n"
                     + " \t\t\t\t\t\tAND    wpt.outline_level < 4 \n"
                     + "\t\t\t\t\t\tAND    wpt.task_cost_id = wptc.task_cost_id \n"
        			 + " \t\t\t\t\t\t) base \n"
                     + " \t\t\t\t\t\tWHERE  wpt.work_plan_id = wp.work_plan_id \n"
                     + " \t\t\t\t\t\tAND    wp.entity_type = 'WORK_PLAN' \n"
                     + "\t\t\t\t\t\tAND    p.project_id = wp.project_id(+) \n"
                     + " \t\t\t\t\t\tAND    wpti.task_type_code = 'S' \n"
                     + "\t\t\t\t\t\tAND    wpt.outline_level < 4 \n"
                     + "\t\t\t\t\t\tAND    wpt.task_info_id = wpti.task_info_id \n"
                     + " \t\t\t\t\t\tAND    wpt.task_cost_id = wptc.task_cost_id \n"
                     + " \t\t\t\t\t\tAND    wp.project_id = base.project_id(+) \n"
                     + " \t\t\t\t\t\tAND    wpt.task_id = base.business_uid(+)\n"
                     + " \t\t\t\t\t\tAND    wp.work_plan_id = base.master_work_plan_id(+) \n"
        			 + " \t\t\t\t\t\tAND    sc.settings_container_id  = sca.settings_container_id \n"
        			 + "\t\t\t\t\t\tAND    sca.settings_attribute_id = sa.settings_attribute_id \n"
        			 + "\t\t\t\t\t    AND    p.project_type_id         = pt.project_type_id \n"
			         + "\t\t\t\t        AND    pt.pt_settings_key        = sc.settings_container_id \n"
        			 + "\t\t\t\t\t\tAND    sa.name = 'CE.enableFM' \n"
        			 + " \t\t\t\t\t\tAND    sa.value = 'true' \n"
					 + "\t\t\t\t\t\tAND    sec.has_project_access = 'Y' \n"
					 + " \t\t\t\t\t\tAND    pm_utils.can_user_access_project(?, p.project_id) = 'Y' " +
					   "--TODO: add check for can user access this project \n ");
        query.addParameter(userId);
        query.addParameter(userId);
        query.addParameter(userId);

        // Any radio value other than OTHER_CRITERIA takes the explicit-id path; the status,
        // variance, cost-access and budget filters below apply only in the OTHER_CRITERIA branch.
        String radioChoice = preferenceValues.getCode("PROJECT_NAME_RADIO");

        if (!"OTHER_CRITERIA".equals(radioChoice))
        {
            String masterProjectIds = null;
            if ("MASTER_PROJECT".equals(radioChoice))
            {
                masterProjectIds = preferenceValues.getCode("MASTER_PROJECT_ID");
            }
            String allProjectIds = null;
            if ("SUMMARY_TASKS".equals(radioChoice))
            {
                allProjectIds = preferenceValues.getCode("ALL_PROJECT_ID");
            }
            // PROJECT_NAME_RADIO holds one value, so at most one of the two id strings is set
            // here; a radio value other than MASTER_PROJECT or SUMMARY_TASKS leaves both null.
            String combinedProjectIds = createDelimitedString(masterProjectIds, allProjectIds);
            addPreparedInClause(query, "AND", "wpt.task_id", combinedProjectIds);
            query.addSQL(")");   // Project ID in-clause closer
        }

        else
        {   
        	// A null or blank PROGRAM_ID adds no program filter; otherwise task ids are limited to
        	// tasks in work plans of projects that belong to the chosen programs.
        	String programIDs = preferenceValues.getCode("PROGRAM_ID");
        	 if (programIDs != null && programIDs.trim().length() > 0)
             {
        		 query.addSQL(" and wpt.task_id in \n" +
        					  "(select task_id \n" +
        					  " from (select wptt.task_id as task_id, program.projects_container_id as program_id \n" +
        					 		"\t\tFROM pm_projects_containers program, \n " +
        					 		"\t\tpm_work_plans wp, \n "+
        					 		"\t\twp_tasks wptt, \n"+
        					 		"\t\tpm_program_projects ppp \n "+
        					 		"\t\tWHERE program.entity_type_code = 'PROGRAM' \n "+
        					 		"\t\tAND ppp.project_container_id = program.projects_container_id \n "+
        					 		"\t\tAND wp.project_id (+)= ppp.project_id \n "+
        					 		"\t\tAND wp.entity_type = 'WORK_PLAN' \n "+
        					 		"\t\tAND wptt.work_plan_id = wp.work_plan_id)"+
        					 	"\t\twhere 1 = 1 \n");
        		 addPreparedInClause(query, "AND", "PROGRAM_ID", programIDs);
        		 query.addSQL(") \n");
             }
        	
            // Adds an EXISTS over group participant users limited to the listed ids, where the
            // participant's trustee is also a trustee with trustee_type_code 2 for the project's
            // type; a null or blank list skips it.
            String userIdList = preferenceValues.getCode("ASSIGNED_USER_ID_LIST");
            if (userIdList != null && userIdList.trim().length() > 0)
            {
            	query.addSQL(" and exists (    select 1 \n" +
            				 " from itg_group_participant_users pu \n"+
            				 " where  1 = 1 \n" );
                addPreparedInClause(query, "AND", "pu.user_id", userIdList);
                query.addSQL(" and exists ( \n" +
                		" select t.trustee_id \n" +
                		" from pm_projects pr, \n" +
                		" itg_trustee t \n" +
                		" where pr.project_id = wp.project_id \n" +
                		"  and pr.project_type_id = t.project_type_id \n" +
                		"  and t.trustee_type_code = 2 \n" +
                		" and t.trustee_id =  pu.trustee_id ) \n"
                );
                query.addSQL(") \n");
            }
            
            //	Status - can select multiple at once,must handle seperately
            StringBuffer stateClause = new StringBuffer("");
            // Each checked state appends an " or (...)" term to the buffer, which only reaches the
            // query after all states are checked. The day-limit parameters are added as each state
            // is met, and this still matches their place in the SQL because nothing else with a ?
            // is added between here and the buffer being written.
            if (preferenceValues.isCodeYes("ACTIVE_STATE"))
            {
                stateClause.append(" or (wpti.status = 5)");
            }
            if (preferenceValues.isCodeYes("PLAN_STATE"))
            {
                stateClause.append(" or (wpti.status = 13)");
            }
            if (preferenceValues.isCodeYes("ON_HOLD_STATE"))
            {
                stateClause.append(" or (wpti.status = 4)");
            }
            if (preferenceValues.isCodeYes("COMPLETED_STATE"))
            {
                stateClause.append(" or (wpti.status = 6");
                String numCompleteDays = preferenceValues.getCode("COMPLETED_WITHIN_DAYS");
                // With a day limit, completed tasks stay only if an audit event with
                // event_type_code 4, whose new value equals the current status, is at most that
                // many days old; a null or empty value keeps all completed tasks.
                if (numCompleteDays != null && !"".equals(numCompleteDays))
                {
                    stateClause.append(new StringBuffer()
                            .append(" and exists ( \n")
                            .append("\t\tselect 1 \n")
                            .append("       from ITG_AUDIT_EVENTS ae \n")
                            .append("      \twhere ae.entity_id = wpt.task_id \n")
                            .append("       and ae.new_value = wpti.status \n")
                            .append("       and trunc(CURRENT_DATE) - ae.last_update_date <= ")
                            .append("?")
                            .append("\t\tand ae.event_type_code = 4) ")
                            .toString());
                    query.addParameter(numCompleteDays);
                }
                stateClause.append(")\n");
            }
            if (preferenceValues.isCodeYes("CANCELLED_STATE"))
            {
                // Cancelled tasks follow the same pattern as completed ones, with the audit event
                // also limited to entity_type 59.
                stateClause.append(new StringBuffer().append(" or (wpti.status =")
                		.append(Integer.toString(7))
                		.toString());
                String numCancelledDays = preferenceValues.getCode("CANCELLED_WITHIN_DAYS");
                if (numCancelledDays != null && !"".equals(numCancelledDays))
                {
                    stateClause.append(new StringBuffer()
                            .append(" and exists ( \n")
                            .append("\t\tselect 1 \n")
                            .append("       from ITG_AUDIT_EVENTS ae \n")
                            .append("      \twhere ae.entity_id = wpt.task_id \n")
                            .append("\t\tand ae.entity_type = 59 \n")
                            .append("       and ae.new_value = wpti.status \n")
                            .append("       and trunc(CURRENT_DATE) - ae.last_update_date <=  ")
                            .append("?")
                            .append("\t\tand ae.event_type_code = 4) ")
                            .toString());
                    query.addParameter(numCancelledDays);
                }
                stateClause.append(")\n");
            }
            if (stateClause.length() > 0)
            {   //	Add simple clause to start it all off, and a closing paren
                // The status = -1 term seeds the OR chain so every appended " or (...)" has a left
                // operand, and the extra ")" closes the outer group. With ACTIVE_STATE and
                // ON_HOLD_STATE checked, the text becomes " and ((wpti.status = -1)  or
                // (wpti.status = 5) or (wpti.status = 4))".
                query.addSQL(" and ((wpti.status = -1) ");      
                stateClause.append(")\n");
                query.addSQL(stateClause.toString());
            }

            //	Thresholds
            Number costVar = preferenceValues.getNumber("COST_VARIANCE_GT");
            Number schedVar = preferenceValues.getNumber("SCHED_VARIANCE_GT");
            Number cpi = preferenceValues.getNumber("CPI_LT");
            Number spi = preferenceValues.getNumber("SPI_LT");
            Number baselineCost = preferenceValues.getNumber("BASELINE_COST_GT");
            
            
            //	For security check
            query.addSQL(" AND PM_UTILS.Can_User_Access_Cost(?, p.project_id) = 'Y' \n");
            query.addParameter(userId);
            if (costVar != null || schedVar != null || cpi != null || spi != null || baselineCost != null)
            {
                //	Check each one independantly, add appropriate SQL if found (otherwise leave
                //	it out of the query)
                //	cost variance = actual cost - earned value
                if (costVar != null)
                {
                	// Cost variance sums the four actual cost columns and subtracts earned value,
                	// each divided by the same 10000 used for the baseline totals; actuals of
                	// 50000 and earned value of 30000 give 5 - 3 = 2, which passes a threshold of
                	// 1.
                	query.addSQL("             AND (wptc.act_cap_labor_bse/10000 + wptc.act_cap_non_labor_bse/10000 + wptc.act_op_labor_bse/10000 + wptc.act_op_non_labor_bse/10000) - wptc.earned_value_bse/10000 > ?\n");
                    query.addParameter(costVar);
                }
                //	schedule variance = planned value - earned value
                if (schedVar != null)
                {
                    query.addSQL("             AND wptc.planned_value_bse/10000 - wptc.earned_value_bse/10000 > ?\n");
                    query.addParameter(schedVar);
                }
                //	CPI below threshold
                if (cpi != null)
                {
                    // CPI and SPI are compared with to_number on both sides, keeping tasks whose
                    // index is below the threshold.
                    query.addSQL("             AND to_number(wptc.cpi)  < to_number(?)\n");
                    query.addParameter(cpi);
                }
                //	SPI below threshold
                if (spi != null)
                {
                    query.addSQL("             AND to_number(wptc.spi) < to_number(?)\n");
                    query.addParameter(spi);
                }
                //  Current Baseline Cost > baseline 
                if (baselineCost != null)
                {
                    // base.total_baseline comes from the outer-joined baseline table, so a task
                    // with no baseline has a null total and fails this comparison.
                    query.addSQL("             AND base.total_baseline > ?\n");
                    query.addParameter(baselineCost);
                }
                
            }

            //	Check summary project
            if (preferenceValues.isCodeYes("INCLUDE_SUMMARY_TASKS"))
            {
                query.addSQL(" and wpt.outline_level in (1,2,3) ");
            }
            //	Don't include summary tasks
            else
            {   //	Only include summary master tasks
                query.addSQL(" and wpt.outline_level in (1) ");
            }
            // Closes the project_id IN subquery for the OTHER_CRITERIA branch; the budget filters
            // that follow test columns of the metrics view in the outer query.
            query.addSQL(" ) \n");
            //	Check to see if budget threshold fields are populated:
            Number budget = preferenceValues.getNumber("BUDGET_GT");
            Number budgetActuals = preferenceValues.getNumber("BUDGET_ACTUALS_GT");
            if (budget != null || budgetActuals != null)
            {   //	Thresholds only apply when the user can access the budget
                // Rows where the user cannot access the budget pass unfiltered; otherwise every
                // threshold that is given must hold. With only BUDGET_GT set to 1000, the text
                // reads AND ((select ... from dual) <> 'Y' OR (planned_budget > ?)), with the user
                // id and then 1000 bound.
                query.addSQL("     AND ((select kcst_budget_security.can_user_access_budget (?, budget_id) from dual) <> 'Y' \n" +
                             "         OR (    ");
                query.addParameter(userId);
                if (budget != null)
                {
                    query.addSQL("planned_budget > ?\n");
                    query.addParameter(budget);
                }
                if (budgetActuals != null)
                {
                    if (budget != null)
                    {
                        // AND joins the two thresholds only when both are present, so a lone
                        // actual_budget test has no leading AND.
                        query.addSQL("        AND ");
                    }
                    query.addSQL("actual_budget > ?\n");
                    query.addParameter(budgetActuals);
                }
                query.addSQL("))\n");
            }
        }
        // The row limit is placed after all filters and before ORDER BY.
        query.addSQL(constructRowNumLimit(whereClauseRowLimit));
        // Sorts RED cost health first, then YELLOW and GREEN; any other value, including null,
        // falls to 4, and project name breaks ties.
        query.addSQL(" order by decode (cost_health, 'RED', 1, 'YELLOW', 2, 'GREEN', 3, 4), project_name");
        return query;
    }
}
