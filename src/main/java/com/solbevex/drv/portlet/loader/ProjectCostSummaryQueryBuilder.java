/*
 * Builds the query for one project's cost summary rows, combining plan and actual totals split by
 * capex/opex and labor/non-labor in local and base currency with earned-value figures and the
 * project's cost health. The static clause strings are joined in the order select, from, where.
 * getPortletQuery then adds the budget access column, a cost-feature and access check, and either
 * a task filter or an outline-level filter. Four bind values are added in the order of their ?
 * markers: user id, project id, user id, project id.
 */
package com.solbevex.drv.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

public class ProjectCostSummaryQueryBuilder extends BasePortletQueryBuilder {
    /**
     * Ends with a trailing comma, so one more select item must come before BASE_FROM_CLAUSE;
     * getPortletQuery supplies the budget access column there. local_currency_id is the budget
     * currency, or the project currency when the budget has none, but only when it equals the
     * project currency; a EUR budget on a USD project gives null.
     */
    public static final String BASE_SELECT_CLAUSE =  "SELECT  pbc.project_id primary_key, \n" +
	"       pbc.project_name name, \n" +       
        "       pbc.budget_id, \n" +
        "       pbc.budget_name, \n" +                
        "       pbc.capex_opex_enabled_flag, \n" +
        "       decode(nvl(pbc.budget_currency_id, pbc.project_currency_id), \n" +
        "              pbc.project_currency_id, nvl(pbc.budget_currency_id, pbc.project_currency_id), \n" +
        "              null) local_currency_id, \n" +
        "       pbc.PLAN_CAPEX_TOTAL_LCL, \n" +
        "       pbc.PLAN_OPEX_TOTAL_LCL, \n" +
        "       pbc.PLAN_TOTAL_LCL, \n" +
        "       pbc.ACTUAL_CAPEX_TOTAL_LCL, \n" +
        "       pbc.ACTUAL_OPEX_TOTAL_LCL, \n" +
        "       pbc.ACTUAL_TOTAL_LCL, \n" +                
        "       pbc.PLAN_LABOR_TOTAL_LCL, \n" +
        "       pbc.PLAN_NONLABOR_TOTAL_LCL, \n" +
        "       pbc.ACTUAL_LABOR_TOTAL_LCL, \n" +
        "       pbc.ACTUAL_NONLABOR_TOTAL_LCL, \n" +          
        "       pbc.PLAN_CAPEX_LABOR_LCL, \n" +       
        "       pbc.PLAN_OPEX_LABOR_LCL, \n" +        
        "       pbc.PLAN_CAPEX_NONLABOR_LCL, \n" +    
        "       pbc.PLAN_OPEX_NONLABOR_LCL, \n" +     
        "       pbc.ACTUAL_CAPEX_LABOR_LCL, \n" +     
        "       pbc.ACTUAL_OPEX_LABOR_LCL, \n" +      
        "       pbc.ACTUAL_CAPEX_NONLABOR_LCL, \n" +  
        "       pbc.ACTUAL_OPEX_NONLABOR_LCL, \n" +                   
        "       pbc.PLAN_CAPEX_TOTAL_BSE, \n" +
        "       pbc.PLAN_OPEX_TOTAL_BSE, \n" +
        "       pbc.PLAN_TOTAL_BSE, \n" +
        "       pbc.ACTUAL_CAPEX_TOTAL_BSE, \n" +
        "       pbc.ACTUAL_OPEX_TOTAL_BSE, \n" +
        "       pbc.ACTUAL_TOTAL_BSE, \n" +                    
        "       pbc.PLAN_LABOR_TOTAL_BSE, \n" +
        "       pbc.PLAN_NONLABOR_TOTAL_BSE, \n" +
        "       pbc.ACTUAL_LABOR_TOTAL_BSE, \n" +
        "       pbc.ACTUAL_NONLABOR_TOTAL_BSE, \n" +              
        "       pbc.PLAN_CAPEX_LABOR_BSE, \n" +
        "       pbc.PLAN_OPEX_LABOR_BSE, \n" +
        "       pbc.PLAN_CAPEX_NONLABOR_BSE, \n" +
        "       pbc.PLAN_OPEX_NONLABOR_BSE, \n" +            
        "       pbc.ACTUAL_CAPEX_LABOR_BSE, \n" +             
        "       pbc.ACTUAL_OPEX_LABOR_BSE, \n" +
        "       pbc.ACTUAL_CAPEX_NONLABOR_BSE, \n" +
        "       pbc.ACTUAL_OPEX_NONLABOR_BSE, \n" +
        "       pbc.ev_planned_value_bse ev_planned_value_bse, \n" +
        "       pbc.ev_planned_value_lcl ev_planned_value_lcl, \n" +
        "       pbc.ev_earned_value_bse ev_earned_value_bse, \n" +
        "       pbc.ev_earned_value_lcl ev_earned_value_lcl, \n" +        
        "       pr.COST_HEALTH_INDICATOR cost_health, \n" +
        "       pbc.ev_actual_cost_bse ev_actual_cost_bse, \n" +
        "       pbc.ev_actual_cost_lcl ev_actual_cost_lcl, \n" +        
        "       pbc.spi ev_spi_bse, \n" +
        "       pbc.spi ev_spi_lcl, \n" +                
        "       pbc.cpi ev_cpi_bse, \n" +
        "       pbc.cpi ev_cpi_lcl, \n" +                     
        "       pbc.ev_sched_variance_bse ev_sched_variance_bse, \n" +
        "       pbc.ev_sched_variance_lcl ev_sched_variance_lcl, \n" +               
        "       pbc.ev_cost_variance_bse  ev_cost_variance_bse, \n" +
        "       pbc.ev_cost_variance_lcl  ev_cost_variance_lcl, \n" +        
	"       pbc.work_plan_id work_plan_id, \n" +
	"       null view_program_cost_flag, \n";      
        /**
         * The single ? limits pp to the given project, and pr is reached through pp's rollup_id.
         */
        public static final String BASE_FROM_CLAUSE =   "  FROM kdrv_project_budget_costs_v pbc, \n" +
	    "       (SELECT * FROM pm_projects WHERE project_id=?) pp, pm_project_rollup pr \n" ;
        /**
         * "1=1" lets every later condition, fixed or optional, begin with AND.
         */
        public static final String BASE_WHERE_CLAUSE =   " WHERE 1=1 \n" +
	" and pbc.project_id = pp.project_id  \n" + 
	"   and pp.rollup_id = pr.rollup_id \n";
   public QueryRequest getPortletQuery(String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames, 
      int startingRow, int endingRow, String sortColumn,
      String sortOrder, ServerConnectionImpl serverCon, int whereClauseRowLimit) {                  
    QueryRequest query = new QueryRequest();
    query.addSQL(BASE_SELECT_CLAUSE);
    query.addSQL("       kcst_budget_security.can_user_access_budget(?, pbc.budget_id) view_budget_access_flag \n"); 
    // new Integer throws NumberFormatException on a non-numeric user id.
    query.addParameter(new Integer(userId));
    String projectId= preferenceValues.getCode("PROJECT_ID");
    String summaryTaskId = preferenceValues.getCode("SUMMARY_TASK_ID");                    
    // Added after the select's user-id marker, so it is second and binds the pp subquery's ?.
    query.addParameter(projectId);
    query.addSQL(BASE_FROM_CLAUSE);
    query.addSQL(BASE_WHERE_CLAUSE);
    // Keeps rows only when the project's type settings hold CE.enableFM = 'true' and the cost
    // access function returns 'Y' for the user; the work plan join is outer, so a project with no
    // WORK_PLAN row is not dropped.
    query.addSQL("  AND exists ( SELECT p.project_id " +
        "FROM itg_settings_attributes sa, itg_settings_cont_attrs sca," +
        "itg_settings_containers sc, pm_projects p, pm_work_plans wp," +
        "pm_project_types pt " +
        "WHERE  sc.settings_container_id  = sca.settings_container_id " +
        "AND sca.settings_attribute_id = sa.settings_attribute_id " +
        "AND p.project_type_id         = pt.project_type_id " +
        "AND pt.pt_settings_key        = sc.settings_container_id " +
        "AND sa.name = 'CE.enableFM' " +
        "AND sa.value = 'true' " +     
        "AND (SELECT PM_UTILS.Can_User_Access_Cost(?, p.project_id) FROM DUAL) = 'Y' " +
        "AND p.project_id = wp.project_id (+) " +
        "AND 'WORK_PLAN' = wp.entity_type (+)" +
        "AND pp.project_id = p.project_id " +
        "AND p.project_id = ?) ");
    // These two bind the exists subquery's user and project markers, in that order.
    query.addParameter(userId);
    query.addParameter(projectId);
    
    // A non-empty SUMMARY_TASK_ID restricts rows to the listed task ids; otherwise only rows with
    // outline level below 2 are returned.
    if(summaryTaskId != null && !"".equalsIgnoreCase(summaryTaskId)) { 
        addPreparedInClause(query, "AND", "pbc.task_id", summaryTaskId);              
    }else{
      query.addSQL(" AND pbc.outline_level < 2 ");
    } 

    // The row-limit text built by the base class from the limit is appended after all other
    // conditions.
    query.addSQL(constructRowNumLimit(whereClauseRowLimit));
    
    return query;   
  }   
          
}
