/*
 * Builds the project list query over pm_project_list_v and holds constants shared with other
 * builders. The main one is PROJECT_CLOSED_STATUS_CLAUSE, a quoted, comma-separated list of
 * localized closed-state names that the static initializer builds once. getPortletQuery selects
 * the requested columns and applies an optional drill-down health value. It then applies either a
 * direct project-id filter or a group of manager, type, workplan, program, threshold, status and
 * region filters. Next come the health checkboxes (only when there is no drill-down), the user_id
 * check and the sort, and an optional ROWNUM cap wraps the whole statement.
 */
package com.solbevex.drv.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.drv.portlet.helper.ProjectListDisplayHelper;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

import java.util.ArrayList;

public class ProjectListQueryBuilder extends BasePortletQueryBuilder 
{
    
    public static final String PROJECT_ID_COL_NAME = "PROJECT_ID";
    
    public static final String DEPARTMENT_COL_NAME = "DEPARTMENT_CODE";
         
    public static final String MSP_INTEGRATION_MODE_ITG_CONTROL = "1";

    public static final String MSP_INTEGRATION_MODE_MSP_CONTROL = "2";

    public static final String MSP_INTEGRATION_MODE_SHARED_CONTROL = "3";
    
    /**
     * The resource lookups run when the class loads, and the resulting names become the
     * closed-state list used in SQL.
     */
    public static final String[] PROJECT_COMPLETE_CANCELLED_CLOSED_STATUS =
    {
    		ResourceUtil.getValue("KDRV_Resources", "PROJECT_STATUS_COMPLETE.TXT"),
    		ResourceUtil.getValue("KDRV_Resources", "PROJECT_STATUS_CANCELLED.TXT"),
    		ResourceUtil.getValue("KDRV_Resources", "PROJECT_STATUS_CLOSED.TXT"),
    		ResourceUtil.getValue("KDRV_Resources", "PROJECT_STATUS_CLOSED_APPROVED.TXT"),
    		ResourceUtil.getValue("KDRV_Resources", "PROJECT_STATUS_CLOSED_NOT_APPROVED.TXT"),
    		ResourceUtil.getValue("KDRV_Resources", "PROJECT_STATUS_CLOSED_FAILED.TXT"),
    		ResourceUtil.getValue("KDRV_Resources", "PROJECT_STATUS_CLOSED_REJECTED.TXT"),
    		ResourceUtil.getValue("KDRV_Resources", "PROJECT_STATUS_CLOSED_SUCCESSFUL.TXT"),
    		ResourceUtil.getValue("KDRV_Resources", "PROJECT_STATUS_CLOSED_BY_SUBMITTER.TXT")
    		
    };

    public static final String PROJECT_CLOSED_STATUS_CLAUSE;
    
    static
    {
        // For names A, B, C the loop produces "'A', 'B', 'C' ": each name is quoted, every name
        // but the last is followed by a comma, and the last gets only a closing quote and a space.
        // The names go into the SQL text as literals, not as binds.
        StringBuffer strBuffer = new StringBuffer();
        
        for(int i = 0; i < PROJECT_COMPLETE_CANCELLED_CLOSED_STATUS.length; i++)
        {
            strBuffer.append("'").append(PROJECT_COMPLETE_CANCELLED_CLOSED_STATUS[i]);
            if(i != PROJECT_COMPLETE_CANCELLED_CLOSED_STATUS.length -1 )
                strBuffer.append("', ");
            else
                strBuffer.append("' ");
        }
        PROJECT_CLOSED_STATUS_CLAUSE = strBuffer.toString();
    }
	
    /**
     * This is the factory method to return the query
     */
   	public QueryRequest getPortletQuery(String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames, int startingRow, int endingRow, String sortColumn, String sortOrder, ServerConnectionImpl serverCon, int whereClauseRowLimit)
   	{
        String includeClosedProjects = preferenceValues.getCode("INCLUDE_FIN_PROJECTS");
        
        QueryRequest query = new QueryRequest();
        
        // Opens a subquery that the ROWNUM cap closes at the end, so the cap counts rows after the
        // inner ORDER BY has sorted them.
        if(whereClauseRowLimit > 0)
        {
        	query.addSQL("select * from (");
        }
        
        query.addSQL(constructSelectClause(neededColumnNames, true));
        query.addSQL(" from pm_project_list_v ");
        // "1=1" lets every later filter start with and/AND without checking whether it is first.
        query.addSQL(" where 1=1 ");
        
        String drillDownValue = preferenceValues.getCode("DRILL_DOWN_VALUE");
        
        
        // GREEN, YELLOW and RED each bind an equality test. Any other non-null value, such as
        // "NONE", selects rows with null or NONE health.
        if(drillDownValue != null)
        {
	        if (drillDownValue.equals("GREEN")){
	        	addPreparedComparison(query, "and", "OVERALL_PROJECT_HEALTH", "=", "GREEN");
	        }
	        else if (drillDownValue.equals("YELLOW")){
	        	addPreparedComparison(query, "and", "OVERALL_PROJECT_HEALTH", "=", "YELLOW");
	        }
	        else if (drillDownValue.equals("RED")){
	        	addPreparedComparison(query, "and", "OVERALL_PROJECT_HEALTH", "=", "RED");
	        }
	        else {
	        	// Has no leading space and relies on the trailing space left by " where 1=1 ",
	        	// which is the text just before it.
	        	query.addSQL("and (OVERALL_PROJECT_HEALTH is null or OVERALL_PROJECT_HEALTH = 'NONE')");
	        }
         }

		if (preferenceValues.isCodeYes("PROJECT_NAME_RADIO")) 
		{        
			String projectIds = preferenceValues.getCode("ALL_PROJECT_ID");        
			addPreparedInClause(query, "AND", PROJECT_ID_COL_NAME, projectIds);
		} else 
		{
			String userIdList = preferenceValues.getCode("ASSIGNED_USER_ID_LIST");
			if (userIdList != null && userIdList.trim().length() > 0)
			{
			    // Each parsed id adds its own KNTA_MULTI.Contains test with its own bind, and the
			    // tests are joined by OR. Two ids give " AND (test1 OR test2 ) ".
			    String[] userIds = MultiUtils.parse(userIdList);
	            query.addSQL(" AND (");
				for(int i = 0; i < userIds.length; i++)
				{
				    if (i > 0)
				    {
	                    query.addSQL(" OR ");
				    }
				    query.addSQL("KNTA_MULTI.Contains(PROJECT_MANAGER_LIST, ?) = 'Y' ");
				    query.addParameter(userIds[i]);
				}
				query.addSQL(" ) ");
			}

			String projectType = preferenceValues.getCode("PROJECT_TYPE");
			if (projectType != null && projectType.trim().length() > 0) 
			{
	    		addPreparedInClause(query, "AND", "PROJECT_TYPE", projectType);
			}
		    
			String projWithWP = preferenceValues.getCode("PROJECT_WITH_WP");
		    if (projWithWP != null && projWithWP.equals("Y")) 
		    {
		        // Keeps only projects whose PROJECT_WORKPLAN_ID equals their own PROJECT_ID.
		        query.addSQL(" and PROJECT_ID = PROJECT_WORKPLAN_ID");
		    }
			
			String programIDs = preferenceValues.getCode("PROGRAM_ID");
			if (programIDs != null && programIDs.trim().length() > 0) 
			{   
				if (includeClosedProjects != null && includeClosedProjects.equals("Y"))
				{
					// Same pattern as the pie chart: the ids are split on "#@#" and bound into two
					// IN lists, and ")))" closes both opened groups together with the STATE_NAME
					// list.
					String[] programIdValues = MultiUtils.parse(programIDs, "#@#");
					query.addSQL(" and (");
					addPreparedInClause(query, "", "PROGRAM_ID", programIdValues);
					query.addSQL(" or (");
					addPreparedInClause(query, "", "PROGRAM_ID", programIdValues);
					query.addSQL(" AND STATE_NAME in (" + PROJECT_CLOSED_STATUS_CLAUSE + ")))");
				}
				else 
				{
					addPreparedInClause(query, "AND", "PROGRAM_ID", programIDs);
				}
			}

			// The '_bse' fields may hold '<RESTRICTED>', which the decode handles
			// CV > CVLimit
			Number pref = preferenceValues.getNumber("COST_VARIANCE_GT");
			if(pref != null) 
			{
			    // Variance is negated, so a limit of 500 keeps rows whose variance is below -500;
			    // for example, '-800' becomes 800 > 500 and is kept. A restricted value becomes 1
			    // > 0, so those rows always pass.
			    query.addSQL(" and decode(cost_variance_bse, '<RESTRICTED>', 1, to_number(cost_variance_bse) * -1) > ");
			    query.addSQL("     decode(cost_variance_bse, '<RESTRICTED>', 0, ?) ");
			    query.addParameter(pref);
			}
			// SV > SVLimit
			pref = preferenceValues.getNumber("SCHED_VARIANCE_GT");
			if(pref!= null)
			{
			    query.addSQL(" and decode(schedule_variance_bse, '<RESTRICTED>', 1, to_number(schedule_variance_bse) * -1) > ");
			    query.addSQL("     decode(schedule_variance_bse, '<RESTRICTED>', 0, ?) ");
			    query.addParameter(pref);
			}
			// CPI < CPILimit
			pref = preferenceValues.getNumber("CPI_LT");
			if(pref != null)
			{
			    // For the "less than" checks the restricted case becomes 0 < 1, so restricted rows
			    // pass here too. Otherwise a CPI of 0.85 with a limit of 0.9 is kept.
			    query.addSQL(" and decode(cost_perf_index_bse, '<RESTRICTED>', 0, to_number(cost_perf_index_bse)) < ");
			    query.addSQL("     decode(cost_perf_index_bse, '<RESTRICTED>', 1, ?) ");
			    query.addParameter(pref);
			}
			// SPI < SPILimit
			pref = preferenceValues.getNumber("SPI_LT");
			if(pref != null)
			{
			    query.addSQL(" and decode(sched_perf_index_bse, '<RESTRICTED>', 0, to_number(sched_perf_index_bse)) < ");
			    query.addSQL("     decode(sched_perf_index_bse, '<RESTRICTED>', 1, ?) ");
			    query.addParameter(pref);
			}
			// Baseline > BaselineLimit
			pref = preferenceValues.getNumber("BASELINE_COST_GT");
			if(pref != null)
			{
			    // Baseline and budget are compared without negation: 12000 against a limit of
			    // 10000 is kept.
			    query.addSQL(" and decode(baseline_cost_total_bse, '<RESTRICTED>', 1, to_number(baseline_cost_total_bse)) > ");
			    query.addSQL("     decode(baseline_cost_total_bse, '<RESTRICTED>', 0, ?) ");
			    query.addParameter(pref);
			}
			// Budget > BudgetLimit
			pref = preferenceValues.getNumber("BUDGET_GT");
			if(pref != null)
			{
			    query.addSQL(" and decode(budget_bse, '<RESTRICTED>', 1, to_number(budget_bse)) > ");
			    query.addSQL("     decode(budget_bse, '<RESTRICTED>', 0, ?) ");
			    query.addParameter(pref);
			}
		    
			String statusIds = preferenceValues.getCode("STATUS_ID");
			if (statusIds != null && statusIds.trim().length() > 0) 
			{
				// An explicit status choice replaces the closed-state exclusion, so closed states
				// appear whenever they are chosen.
				addPreparedInClause(query, "AND", "STATUS_ID", statusIds);
			} else 
			{
				if (includeClosedProjects == null || !includeClosedProjects.equals("Y"))
				{
					query.addSQL(" AND STATE_NAME not in ("
									+ PROJECT_CLOSED_STATUS_CLAUSE
									+ ")");
				}
			}
			
			String regionIDs = preferenceValues.getCode("REGION_ID");
			if(regionIDs != null && regionIDs.trim().length() > 0)
			{
				addPreparedInClause(query, "AND", "REGION_ID", regionIDs);
			}
			
		}
        
		// Filter based on the health
		if(drillDownValue == null)
		{
			// The health checkboxes apply only without a drill-down value, so a drill-down
			// overrides them.
			ArrayList health = new ArrayList(5); 
			if (preferenceValues.isCodeYes("GREEN_CONDITION"))
			{
				health.add("GREEN");
			}
			if (preferenceValues.isCodeYes("YELLOW_CONDITION"))
			{
				health.add("YELLOW");
			}
			if (preferenceValues.isCodeYes("RED_CONDITION"))
			{
				health.add("RED");
			}
	
			boolean isCodeYesForNoCondition = preferenceValues.isCodeYes("NO_CONDITION");
	
			// if it is not all, then construct the where clause
			if (health.size() > 0 || isCodeYesForNoCondition) 
			{
				query.addSQL(" AND ( ");
				addPreparedInClause(query, "", "OVERALL_PROJECT_HEALTH", (String[])health.toArray(new String[0]));
				if (isCodeYesForNoCondition)
				{
					if (health.size() > 0)
					{
						query.addSQL(" or ");
					}
					query.addSQL(" OVERALL_PROJECT_HEALTH is null or OVERALL_PROJECT_HEALTH = 'NONE'");            
				}
				query.addSQL(" ) ");
			}			
		}
			
		// Pass in the permission based information
		query.addSQL(" and user_id = ? ");
		query.addParameter(userId);

   		// Columns that ProjectListDisplayHelper does not list as numeric are sorted
   		// case-insensitively; numeric ones use a plain ORDER BY.
   		if(!ProjectListDisplayHelper.isNumericColumn(sortColumn))
   			query.addSQL(constructCaseInsensitiveOrderByClause(sortColumn, sortOrder));
   		else
   			query.addSQL(constructOrderByClause(sortColumn, sortOrder));
   		
   		if(whereClauseRowLimit > 0)
   		{
   			// Closes the subquery opened at the start, so whereClauseRowLimit 50 keeps the first
   			// 50 sorted rows.
   			query.addSQL(") where ROWNUM <= " + whereClauseRowLimit);
   		}        
   		return query;
   	}

}
