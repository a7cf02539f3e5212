/*
 * Builds the Oracle query for a project list portlet that joins each master project's state
 * summary with its budget totals, earned-value cost figures and the viewing user's staffing plan
 * against actuals. getPortletQuery writes the select and from lists. addWhereClause then appends
 * the preference-driven filters and the outer joins. The inherited order-by clause follows, and
 * the whole text may then be wrapped in a ROWNUM limit. Bind values go into the QueryRequest in
 * the same order as their ? markers appear in the text, so a new placeholder must be added
 * together with its parameter at the matching point.
 */
package com.solbevex.drv.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

public class ProjectAndSPVActualsQueryBuilder extends BasePortletQueryBuilder {

  public QueryRequest getPortletQuery(String userIdString, PortletPreferenceMap preferenceValues, String[] neededColumnNames, 
      int startingRow, int endingRow, String sortColumn,
      String sortOrder, ServerConnectionImpl serverCon, int whereClauseRowLimit) {
      
    // Throws NumberFormatException when the id string is null or not a whole number; this one
    // Integer binds both user-id placeholders.
    Integer userId = new Integer(userIdString);
    
    QueryRequest query = new QueryRequest();

    // The BGT inline view keeps only project budgets that are active (the string replace inserts
    // the active_flag test ahead of the exists) and that the user may view. Percent spent goes
    // through decode so a zero plan yields null instead of a divide error; actual 250 against plan
    // 1000 gives trunc(25) = 25. The from list ends with no where, which addWhereClause supplies.
    query.addSQL("select  \n" +
                 "       p.project_id project_id, \n" + 
                 "       trunc(p.percent_complete) percent_complete, \n" +
                 "       p.project_name project_name, \n" +
                 "       p.summary_condition summary_condition, \n" +
                 "       p.summary_condition_seq summary_condition_seq, \n" +
                 "       p.state_id state_id, \n" +
                 "       p.state_name state_name, \n" + 
                 "       p.scheduled_finish_date scheduled_finish_date, \n" +
                 "       BGT.budget_currency_id, \n" +
                 "       BGT.budget_plan_bse, \n" +
                 "       BGT.budget_plan_lcl, \n" +
                 "       BGT.budget_actual_bse, \n" +
                 "       BGT.budget_actual_lcl, \n" +
                 "       BGT.percent_spent_bse, \n" +
                 "       BGT.percent_spent_lcl, \n" +
                 "       ev.currency_id project_currency_id, \n" +
                 "       trunc(kcst_cost_util.Get_Projected_Actual_Cost(p.project_id, \n" +
                 "                                                      p.master_project_id, \n" +
                 "                                                      p.state_id, \n" +
                 "                                                      p.percent_complete, \n" +
                 "                                                      ev.actual_cost_total, \n" +
                 "                                                      ev.baseline_total)) AS est_completion_cost_bse, \n" +
                 "       trunc(kcst_cost_util.Get_Projected_Actual_Cost(p.project_id, \n" +
                 "                                                      p.master_project_id, \n" +
                 "                                                      p.state_id, \n" +
                 "                                                      p.percent_complete, \n" +
                 "                                                      ev.actual_cost_total_lcl, \n" +
                 "                                                      ev.baseline_total_lcl)) AS est_completion_cost_lcl, \n" +
                 "       SP.staff_prof_plan, \n" +
                 "       SP.staff_prof_actual, \n" +
                 "       SP.percent_used \n" +
                 " from kdrv_project_state_summary_v p, \n" +
                 "       kdrv_projects_v pv, \n" +
                 "       krsc_project_plan_actual_v SP, \n" +
                 "       kcst_ev_analysis_v EV, \n" + 
                 "       (select kp1.project_id project_id, \n" +
                 "               b.currency_id budget_currency_id, \n" +
                 "               b.plan_total budget_plan_bse, \n" +
                 "               b.plan_total_lcl budget_plan_lcl, \n" +
                 "               b.actual_total budget_actual_bse, \n" +
                 "               b.actual_total_lcl budget_actual_lcl, \n" +
                 "               decode(b.plan_total, 0, \n" +
                 "                   null, trunc(100*b.actual_total/b.plan_total)) percent_spent_bse, \n" +
                 "               decode(b.plan_total_lcl, 0, \n" +
                 "                   null, trunc(100*b.actual_total_lcl/b.plan_total_lcl)) percent_spent_lcl \n" +
                 "        from   kcst_budgets_v b, \n" +
                 "               kdrv_projects kp1 \n" +
                 "        where  b.linked_entity_primary_key = kp1.project_id \n" +
                 "        and    b.linked_entity_id = 6 \n" +
                 "        and    exists (select 1 \n".replace("exists", "exists").replace("        and    exists", "        and    b.active_flag = 'Y' \n        and    exists") +
                 "                       from   kcst_user_budget_access_v \n" +
                 "                       where  user_id = ? \n" +
                 "                       and    budget_id = b.budget_id \n" +
                 "                       and    view_flag = 'Y') \n" +
                 "        ) BGT ");   // add parameter 1

    // Must be the first parameter because the budget access subquery holds the first ? in the
    // text.
    query.addParameter(userId);  // for first condition in budget information block
    
    addWhereClause(query, preferenceValues, userId);
    
    // Ordering is added before the row-limit wrap so ROWNUM cuts the already sorted rows rather
    // than an arbitrary set.
    query.addSQL(constructOrderByClause(sortColumn,sortOrder));
    
    // Constrain the result to the user's row limit.
    query.setSQL(constructRowNumLimit(whereClauseRowLimit, query.getSQL()));

    return query;
  }
  
  /**
   * With a limit of 50 the result is "SELECT * FROM (\n" + query + "\n) WHERE ROWNUM <= 50"; a
   * limit of zero or below returns the query unchanged.
   */
  private String constructRowNumLimit(int whereClauseRowLimit, String originalQuery) {
    if(whereClauseRowLimit > 0) {
      return new StringBuffer().append("SELECT * FROM (\n").append(originalQuery)
             .append("\n) WHERE ROWNUM <= ").append(whereClauseRowLimit).toString();
    }
    else {
      return originalQuery;
    }
  }

  /**
   * Works in one of two modes, a master project list or a portfolio filter, then adds the optional
   * summary condition filter and the join predicates, appending its own bind values in text order
   * and ending with the user id for SP.
   */
  private void addWhereClause(QueryRequest query,
                                PortletPreferenceMap prefs,
                                Integer userId) {
    // Records whether any state test has been written yet, so each later test knows to prefix " or
    // ".
    boolean previousSelected = false;
    // In master project mode pv.pm_project_id is restricted to the MASTER_PROJECT_ID list, and the
    // template, state, department and assignee filters are skipped.
    if (prefs.isCodeYes("PROJECT_NAME_RADIO")) {
      // master project definition
      addPreparedInClause(query, "where", "pv.pm_project_id", prefs.getCode("MASTER_PROJECT_ID"));
    }
    else {
      // portfolio definition
      query.addSQL("where p.template_flag = 'N'\n" +
                   "  and p.state_id != 3");

      // department
      addPreparedInClause(query, "and", "department_code", prefs.getCode("DEPARTMENT"));
      // assigned user
      String userIdList = prefs.getCode("ASSIGNED_USER_ID_LIST");
      // Keeps projects on which any listed id holds a USER assignment; a blank or missing list
      // adds no test.
      if ((userIdList != null) && (!userIdList.trim().equals(""))) {
        query.addSQL(" and p.project_id in    (SELECT project_id \n" +
                     "      FROM kdrv_assignments \n" +
                     "     WHERE resource_type_code = 'USER'");
        addPreparedInClause(query, "and", "source_id", userIdList);
        query.addSQL(") ");
      }
        
      // project states

      query.addSQL(" and (");
      // If no state preference is set, this group holds an always-true test, so every state
      // passes.
      if (prefs.isCodeYes("PLAN_STATE")) {
        previousSelected = true;
        query.addSQL("p.state_id = 4");
      }

      if (prefs.isCodeYes("ACTIVE_STATE")) {
        if (previousSelected) {
          query.addSQL(" or ");
        }
          query.addSQL("p.state_id = 5");
          previousSelected = true;
      }

      if(prefs.isCodeYes("EXTERNAL_STATE")) {
        if(previousSelected==true)
          query.addSQL(" or ");
        query.addSQL("p.state_id in (15, 16) ");
        previousSelected = true;
      }
        
      if (prefs.isCodeYes("COMPLETED_STATE")) {
        if (previousSelected) {
          query.addSQL(" or ");
        }
        // Completed projects can be limited to those last updated within the given number of days,
        // and that value must parse as an integer or NumberFormatException is thrown. For example,
        // PLAN_STATE plus COMPLETED_STATE with 30 days gives "(p.state_id = 4 or (p.state_id = 1
        // and trunc(CURRENT_DATE) - p.entity_last_update_date <= ?) )" with 30 bound.
        query.addSQL("(p.state_id = 1");
        String numCompleteDays = prefs.getCode("COMPLETED_WITHIN_DAYS");
        if (numCompleteDays != null && !numCompleteDays.trim().equals("")) {
          query.addSQL(" and trunc(CURRENT_DATE) - p.entity_last_update_date <= ?");
          query.addParameter(new Integer(numCompleteDays));
        }
        query.addSQL(") ");
        previousSelected = true;
      }
        
      if (prefs.isCodeYes("CANCELLED_STATE")) {
        if (previousSelected) {
          query.addSQL(" or ");
        }
        // This last test does not set previousSelected, so the fallback below checks
        // CANCELLED_STATE on its own.
        query.addSQL(" (p.state_id = 2");
        String numCancelledDays = prefs.getCode("CANCELLED_WITHIN_DAYS");
        if (numCancelledDays != null && !numCancelledDays.trim().equals("")) {
          query.addSQL(" and trunc(CURRENT_DATE) - p.entity_last_update_date <= ?");
          query.addParameter(new Integer(numCancelledDays));
        }
        query.addSQL(") ");
      }

      // Nothing has been written inside the parentheses only when no state flag is yes; "1 = 1"
      // keeps them from being empty.
      if (!previousSelected && !prefs.isCodeYes("CANCELLED_STATE")) {
        query.addSQL("1 = 1");
      }
        
      query.addSQL(") ");

    }   // end else

      // check condition indicators for inclusion
    StringBuffer summaryConditionStr = new StringBuffer("");
    
    if (prefs.isCodeYes("GREEN_CONDITION")) {
      summaryConditionStr.append("'GREEN'");
    }

    if (prefs.isCodeYes("YELLOW_CONDITION")) {
      if (summaryConditionStr.length() > 0) {
        summaryConditionStr.append(", ");
      }
      summaryConditionStr.append("'YELLOW'");
    }

    if (prefs.isCodeYes("RED_CONDITION")) {
      if (summaryConditionStr.length() > 0) {
        summaryConditionStr.append(", ");
      }
      summaryConditionStr.append("'RED'");
    }

    // Wraps the chosen colours, so GREEN and RED give "p.summary_condition in ('GREEN', 'RED')".
    if (summaryConditionStr.length() > 0) {
      summaryConditionStr.insert(0, "p.summary_condition in (");
      summaryConditionStr.append(")");
    }

    // Show projects with no summary condition?
    String noConditionStr = "";
    // The null test is OR-ed in, so GREEN plus NO_CONDITION gives " and (p.summary_condition in
    // ('GREEN') or p.summary_condition is null)".
    if (prefs.isCodeYes("NO_CONDITION")) {
      if (summaryConditionStr.length() > 0) {
        summaryConditionStr.append(" or ");
      }
      summaryConditionStr.append("p.summary_condition is null");
    }

    // With no condition flag set, no condition filter is added and projects of every condition
    // pass.
    if (summaryConditionStr.length() > 0) {
      query.addSQL(new StringBuffer().append(" and (").append(summaryConditionStr.toString()).append(")").toString());
    }

    // Outer joins keep projects lacking budget, EV or staffing rows, and the SP.user_id test is
    // outer-joined too so rows without an SP match remain; the last predicate keeps only
    // master-level projects.
    query.addSQL("\n and EV.project_id (+) = p.project_id\n" +
                 " and BGT.project_id (+) = p.project_id\n" +
                 " and SP.project_id (+) = p.project_id\n" +
                 " and p.project_id = pv.project_id\n" +
                 " and p.project_id = p.master_project_id\n" +
                 " and SP.user_id (+) = ?");  // add parameter 2

    // user_id for the SP block
    query.addParameter(userId);

  }

}
