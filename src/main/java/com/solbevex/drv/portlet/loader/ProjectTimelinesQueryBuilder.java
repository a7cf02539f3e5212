/*
 * Builds the project timelines query, selecting project rows from pm_project_timelines_portlet_v
 * in a fixed column layout. Constant literals fill the columns that have no project-level value.
 * Conditions come from addProjectTimelinesFiltersToQuery, inherited from
 * PFMCapitalCostQueryBuilder, which reads the preferences and user id. The row-limit text comes
 * next, then a fixed order by project name and plan start date.
 */
package com.solbevex.drv.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.pfm.portlet.loader.PFMCapitalCostQueryBuilder;

public class ProjectTimelinesQueryBuilder extends PFMCapitalCostQueryBuilder
{

	/**
	 * The order is fixed, so the sortColumn and sortOrder arguments do not affect this query.
	 */
	private static final String PT_ORDER_BY = " order by PROJECT_NAME, PRJ_PLAN_START_DATE ";
    
	public QueryRequest getPortletQuery(String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames, int startingRow, int endingRow, String sortColumn, String sortOrder, ServerConnectionImpl serverCon, int whereClauseRowLimit)
    {                       
        QueryRequest query = new QueryRequest();
        
        // fixed columns
        query.addSQL("SELECT distinct 0 SCHEDULED_EFFORT"
                + ", 0 PERCENT_COMPLETE"
                + ", prj_project_manager_user_id RESOURCE_USER_ID_LIST"
                + ", project_id PRIMARY_KEY_ID"
                + ", project_name NAME"
                + ",6 ENTITY_ID"
                + ", prj_plan_start_date SCHEDULED_START_DATE"
                + ", prj_plan_finish_date SCHEDULED_FINISH_DATE"
                + ", 'Y' SUMMARY_FLAG"
                + ", prj_health_code SUMMARY_CONDITION"
                + ", '' DESCRIPTION"
                + ", '' RESOURCE_GROUP_ID_LIST"
                + ", prj_project_manager_username RESOURCE_NAME_LIST"
                + ", '' RESOURCE_GROUP_NAME_LIST"
                + ", 'N' HAS_EXCEPTIONS_FLAG"
                + ", 0 SEQUENCE_NUMBER"
                + ", prj_status_code STATE"
                + ", 'N' CRITICAL_PATH_FLAG"
                + ", 'N' MILESTONE_FLAG"
                + ", '' PREDECESSOR_PROJECT_ID_LIST"
                + ", '' PROJECT_PATH_ID_LIST"
                + ", 0 PARENT_PROJECT_ID"
                + ", 0 MASTER_PROJECT_ID"
                + ", '' DISPLAY_LEFT"
                + ", '' DISPLAY_RIGHT"
                + ", '' DISPLAY_TOOLTIP"
                + ", -1 SCHEDULED_DURATION"
                + ", prj_project_manager_full_name RESOURCE_FULL_NAME_LIST"
                // work plan id column
                + ", work_plan_id"
                + ",ACTIVITY_NAME"
                + ",PROJECT_PATH"
                + ", TASK_TYPE_CODE");
        
        query.addSQL(" FROM pm_project_timelines_portlet_v ");
        
        // append query criteria
        query.addSQL(" WHERE 1=1 ");
        
        // The inherited helper appends its conditions after " WHERE 1=1 ", using the same
        // preference map and user id.
        addProjectTimelinesFiltersToQuery(query, preferenceValues, userId);
        
        // Whatever constructRowNumLimit returns for whereClauseRowLimit goes before the fixed
        // ORDER BY, which must stay last in the statement.
        query.addSQL(constructRowNumLimit(whereClauseRowLimit));
        query.addSQL(PT_ORDER_BY);
        return query;
    }
    

}
