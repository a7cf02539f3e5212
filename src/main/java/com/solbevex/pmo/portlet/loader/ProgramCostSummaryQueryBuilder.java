/*
 * Builds the database query that loads one program's budget cost summary for the current user. The
 * query starts from BASE_SQL. An exists condition is added that requires the program to be in
 * state 0, 1 or 2, to have its 'PG.financial' setting set to 'true', and to grant the user cost
 * access. A row limit clause comes last. Each '?' is bound positionally, so the parameters must be
 * added in the same order as the placeholders appear in the concatenated SQL.
 */
package com.solbevex.pmo.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

/**
 * Builds the cost summary query for a program that the current user can access
 */
public class ProgramCostSummaryQueryBuilder extends BasePortletQueryBuilder {
  /**
   * Selects each budget row of the program with its base (_bse) and local (_lcl) plan and actual
   * costs; the earned value columns are constant zeros or nulls. The budget table is outer-joined,
   * so a cost row without a matching budget still appears. Subquery c counts the distinct
   * currencies of the program's projects and sums them. With exactly one currency the sum equals
   * that currency's id, and local_currency_id is that id when the budget currency matches it (or
   * is null). For example, projects all in currency 7 with a budget currency of 7 or null give 7,
   * while a budget currency of 9 gives null. Two project currencies give a count of 2, so the
   * result is null.
   */
  public static final String BASE_SQL = "select distinct p.projects_container_id primary_key, \n" +
      "       p.container_name name, \n" +
      "       b.budget_id, \n" +
      "       b.budget_name, \n" +
      "       decode(pbc.project_capex_enabled_flag, 'N', b.capex_opex_enabled_flag, 'Y') capex_opex_enabled_flag, \n" +
      "       decode(c.num_currencies,  \n" +
      "              1, decode(nvl(pbc.budget_currency_id, c.local_currency_id), "
      + "                        c.local_currency_id, "
      + "                        nvl(pbc.budget_currency_id, c.local_currency_id), "
      + "                        null), \n" +
      "              null) local_currency_id, \n" +
      "       pbc.plan_capex_labor_cost plan_capex_labor_bse, \n" +
      "       pbc.plan_opex_labor_cost plan_opex_labor_bse, \n" +
      "       pbc.plan_labor_cost plan_labor_total_bse, \n" +
      "       pbc.plan_capex_nonlabor_cost plan_capex_nonlabor_bse, \n" +
      "       pbc.plan_opex_nonlabor_cost plan_opex_nonlabor_bse, \n" +
      "       pbc.plan_non_labor_cost plan_nonlabor_total_bse, \n" +
      "       pbc.plan_capex_total_cost plan_capex_total_bse, \n" +
      "       pbc.plan_opex_total_cost plan_opex_total_bse, \n" +
      "       pbc.plan_cost_total plan_total_bse, \n" +
      "       pbc.plan_capex_labor_cost_lcl plan_capex_labor_lcl, \n" +
      "       pbc.plan_opex_labor_cost_lcl plan_opex_labor_lcl, \n" +
      "       pbc.plan_labor_cost_lcl plan_labor_total_lcl, \n" +
      "       pbc.plan_capex_nonlabor_cost_lcl plan_capex_nonlabor_lcl, \n" +
      "       pbc.plan_opex_nonlabor_cost_lcl plan_opex_nonlabor_lcl, \n" +
      "       pbc.plan_non_labor_cost_lcl plan_nonlabor_total_lcl, \n" +
      "       pbc.plan_capex_total_cost_lcl plan_capex_total_lcl, \n" +
      "       pbc.plan_opex_total_cost_lcl plan_opex_total_lcl, \n" +
      "       pbc.plan_cost_total_lcl plan_total_lcl, \n" +
      "       pbc.actual_capex_labor_cost actual_capex_labor_bse, \n" +
      "       pbc.actual_opex_labor_cost actual_opex_labor_bse, \n" +
      "       pbc.actual_labor_cost actual_labor_total_bse, \n" +
      "       pbc.actual_capex_nonlabor_cost actual_capex_nonlabor_bse, \n" +
      "       pbc.actual_opex_nonlabor_cost actual_opex_nonlabor_bse, \n" +
      "       pbc.actual_non_labor_cost actual_nonlabor_total_bse, \n" +
      "       pbc.actual_capex_total_cost actual_capex_total_bse, \n" +
      "       pbc.actual_opex_total_cost actual_opex_total_bse, \n" +
      "       pbc.actual_cost_total actual_total_bse, \n" +
      "       pbc.actual_capex_labor_cost_lcl actual_capex_labor_lcl, \n" +
      "       pbc.actual_opex_labor_cost_lcl actual_opex_labor_lcl, \n" +
      "       pbc.actual_labor_cost_lcl actual_labor_total_lcl, \n" +
      "       pbc.actual_capex_nonlabor_cost_lcl actual_capex_nonlabor_lcl, \n" +
      "       pbc.actual_opex_nonlabor_cost_lcl actual_opex_nonlabor_lcl, \n" +
      "       pbc.actual_non_labor_cost_lcl actual_nonlabor_total_lcl, \n" +
      "       pbc.actual_capex_total_cost_lcl actual_capex_total_lcl, \n" +
      "       pbc.actual_opex_total_cost_lcl actual_opex_total_lcl, \n" +
      "       pbc.actual_cost_total_lcl actual_total_lcl, \n" +
      "       0 ev_planned_value_bse, \n" +
      "       0 ev_planned_value_lcl, \n" +
      "       0 ev_earned_value_bse, \n" +
      "       0 ev_earned_value_lcl, \n" +
      "       null cost_health, \n" +
      "       0 ev_actual_cost_bse, \n" +
      "       0 ev_actual_cost_lcl, \n" +
      "       null ev_spi_bse, \n" +
      "       null ev_spi_lcl, \n" +
      "       null ev_cpi_bse, \n" +
      "       null ev_cpi_lcl, \n" +
      "       null ev_sched_variance_bse, \n" +
      "       null ev_sched_variance_lcl, \n" +
      "       null ev_cost_variance_bse, \n" +
      "       null ev_cost_variance_lcl, \n" +
      "       null work_plan_id, \n" +
      "       (SELECT KCST_Budget_Security.Can_User_Access_Budget(?, pbc.budget_id) FROM dual) view_budget_access_flag, \n"
      + "       (SELECT KPMO_Security.Can_User_Access_Cost(?, ?) FROM dual) view_program_cost_flag \n" + "  FROM "
      + "kpmo_program_budget_costs_v pbc, \n" + "       pm_projects_containers p, \n" + "       kcst_budgets b, \n"
      + "       (SELECT count(unique pbcv.currency_id) num_currencies, " + "sum(unique pbcv.currency_id) "
      + "local_currency_id \n" + "        FROM pm_program_projects ppp, \n"
      + "             kdrv_project_budget_costs_v pbcv \n"
      + "        WHERE ppp.project_container_id = ? AND ppp.project_id = pbcv.project_id) c \n" + " WHERE 1=1 \n"
      + "   AND pbc.budget_id = b.budget_id (+) \n" + "   AND pbc.program_id =  p.projects_container_id \n"
      + "   AND  p.projects_container_id = ?  \n" + "   AND p.entity_type_code    = 'PROGRAM' \n";

  /**
   * Only the user id, the PROGRAM_ID preference and whereClauseRowLimit shape the query; the
   * column, row range, sort and connection arguments are not read here. A non-numeric userIdString
   * makes new Integer throw NumberFormatException.
   */
  public QueryRequest getPortletQuery(String userIdString, PortletPreferenceMap preferenceValues,
      String[] neededColumnNames, int startingRow, int endingRow, String sortColumn, String sortOrder,
      ServerConnectionImpl serverCon, int whereClauseRowLimit) {

    QueryRequest query = new QueryRequest();
    query.addSQL(BASE_SQL);

    // Parameter for the budget access check.
    query.addParameter(new Integer(userIdString));

    // Parameters for the user id and the program id.
    query.addParameter(new Integer(userIdString));
    // Together with the preceding user id, this binds the two placeholders of
    // Can_User_Access_Cost(?, ?) in the select list, which yields view_program_cost_flag.
    query.addParameter(preferenceValues.getNumber("PROGRAM_ID"));

    // Parameters for the currency sub query and the program filter.
    query.addParameter(preferenceValues.getNumber("PROGRAM_ID"));
    // The earlier PROGRAM_ID binds the project subquery c, and this one binds the outer filter on
    // p.projects_container_id, matching their order in BASE_SQL.
    query.addParameter(preferenceValues.getNumber("PROGRAM_ID"));

    // Use the program's settings to verify if financial is enabled.
    // Additionally, check the current user's permission.
    query
        .addSQL(" AND exists ( SELECT 1 FROM PM_PROJECTS_CONTAINERS p , itg_settings_attributes sa, itg_settings_cont_attrs sca, itg_settings_containers sc WHERE  p.state IN (0, 1, 2) AND p.entity_type_code = 'PROGRAM' AND sc.settings_container_id  = sca.settings_container_id AND sca.settings_attribute_id = sa.settings_attribute_id AND p.prog_settings_key = sc.container_key_hash AND sa.name = 'PG.financial' AND sa.value = 'true' AND (select KPMO_Security.Can_User_Access_Cost(?, p.projects_container_id) from dual) = 'Y' AND p.projects_container_id = ? ) ");

    // KPMO_Security.Can_User_Access_Cost.
    query.addParameter(new Integer(userIdString));
    // These two bind the placeholders inside the exists clause, its user id and then its program
    // id. The clause therefore checks the same program as the outer query, and no row comes back
    // unless the financial setting and the access check both pass.
    query.addParameter(preferenceValues.getNumber("PROGRAM_ID"));

    // Limit the number of rows returned.
    query.addSQL(constructRowNumLimit(whereClauseRowLimit));

    // The query is returned with the SQL pieces and all seven parameters in placeholder order.
    return query;
  }
}
