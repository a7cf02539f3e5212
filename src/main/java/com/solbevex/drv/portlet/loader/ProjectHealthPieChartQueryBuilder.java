/*
 * Builds the SQL for a pie chart that counts projects in pm_project_list_v by overall health,
 * giving one row per health value with a localized label, the raw value, a hex colour and a sort
 * key. getPortletQuery writes the select list and then calls addWhereClause, which adds the user
 * check and the portlet preference filters. It then groups by the same four expressions and orders
 * by the sort key. The filters reuse PROJECT_ID_COL_NAME and PROJECT_CLOSED_STATUS_CLAUSE from
 * ProjectListQueryBuilder, so this chart and the project list treat the same states as closed.
 */
package com.solbevex.drv.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

import java.util.ArrayList;

public class ProjectHealthPieChartQueryBuilder extends BasePortletQueryBuilder
{

	/**
	 * This method takes in a query request and adds the where clause for the query
	 */
	private void addWhereClause(QueryRequest query, String userId, PortletPreferenceMap preferenceValues)
	{
		// Read once because it drives two branches below: the status fallback and the program
		// filter.
		String includeClosedProjects = preferenceValues.getCode("INCLUDE_FIN_PROJECTS");
        
		// Pass the permission based information
		query.addSQL("WHERE user_id = ? ");
		// Parameters are added in the same order as their ? markers appear in the SQL, so this
		// user_id bind must come before any bind added by the filters below.
		query.addParameter(userId);
        
		// When the project-name radio is Yes, only the chosen project ids filter the rows, and the
		// manager, status, type, program and region preferences are ignored.
		if (preferenceValues.isCodeYes("PROJECT_NAME_RADIO"))
		{        
    	    String allProjectIds = preferenceValues.getCode("ALL_PROJECT_ID");        
    	    addPreparedInClause(query, "AND", ProjectListQueryBuilder.PROJECT_ID_COL_NAME, allProjectIds);
		} 
		else
		{			
    	    String userIdList = preferenceValues.getCode("ASSIGNED_USER_ID_LIST");
    	    if (userIdList != null && !userIdList.trim().equals(""))
    	    {
                // The SQL has two ? markers, so the same list is bound twice: once for an exact
                // match on PROJECT_MANAGER_LIST and once for the pm_utils list-membership
                // function.
                query.addSQL(" AND ( PROJECT_MANAGER_LIST = ?" 
                                + " or (select pm_utils.is_project_manager_id_in_list(project_manager_list, ?) from dual) = 'Y')");
                query.addParameter(userIdList);
                query.addParameter(userIdList);
            }

    	    String statusIds = preferenceValues.getCode("STATUS_ID");
    	    if (statusIds != null && statusIds.trim().length() > 0)
    	    {
    			addPreparedInClause(query, "AND", "STATUS_ID", statusIds);
    		} 
    		else
    		{
    			// With no status chosen, closed, complete and cancelled states are excluded unless
    			// INCLUDE_FIN_PROJECTS is exactly "Y"; null or any other value excludes them.
    			if (includeClosedProjects == null || !includeClosedProjects.equals("Y"))
    			{
    				query.addSQL(" AND STATE_NAME not in ("  + ProjectListQueryBuilder.PROJECT_CLOSED_STATUS_CLAUSE + ")");
    			}
    		}
    		
    	    String projectType = preferenceValues.getCode("PROJECT_TYPE");
    	    if(projectType != null && projectType.trim().length() > 0)
    		{
    			addPreparedInClause(query, "AND", "PROJECT_TYPE", projectType);
    		}
    	    
    	    String programIDs = preferenceValues.getCode("PROGRAM_ID");
    	    if(programIDs != null && programIDs.trim().length() > 0)
    	    {   
    	    	if (includeClosedProjects != null && includeClosedProjects.equals("Y"))
    	    	{
    	    		// The ids are split on "#@#" once and bound into both IN lists. The
    	    		// parentheses opened by " and (" and " or (" are closed together by the ")))"
    	    		// that ends the STATE_NAME list.
    	    		String[] programIdValues = MultiUtils.parse(programIDs, "#@#");
    	    		query.addSQL(" and (");
    	    		addPreparedInClause(query, "", "PROGRAM_ID", programIdValues);
    	    		query.addSQL(" or (");
    	    		addPreparedInClause(query, "", "PROGRAM_ID", programIdValues);
    	    		query.addSQL(" AND STATE_NAME in (" + ProjectListQueryBuilder.PROJECT_CLOSED_STATUS_CLAUSE + ")))");
    	    	}
    	    	else 
    	    	{
    	    		addPreparedInClause(query, "AND", "PROGRAM_ID", programIDs);
    	    	}
    	    }
    	    
    	    String regionIDs = preferenceValues.getCode("REGION_ID");
    	    if(regionIDs != null && regionIDs.trim().length() > 0)
    		{
    			addPreparedInClause(query, "AND", "REGION_ID", regionIDs);
    		}        
		}
        
		// Each checked colour becomes one value in the health IN list.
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
					// The " or " is written only when an IN list precedes it, so NO_CONDITION
					// alone yields just the null-or-NONE test.
					query.addSQL(" or ");
				}
				query.addSQL(" OVERALL_PROJECT_HEALTH is null or OVERALL_PROJECT_HEALTH = 'NONE'");            
			}
			query.addSQL(" ) ");
		}
	}

	/**
	 * This method takes in all the required fields necessary to build the query that are returned by the getPortletQuery
	 */
	public QueryRequest getPortletQuery(String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames, int startingRow, int endingRow, String sortColumn, String sortOrder, ServerConnectionImpl serverCon, int whereClauseRowLimit)
	{
		// Null health is mapped to NONE first. GREEN, RED and YELLOW get labels from the
		// KNTA_Resources bundle, which are pasted into the SQL as literals; every other value is
		// labelled 'No Health'.
		String visibleColumn = "decode(nvl(OVERALL_PROJECT_HEALTH, 'NONE'), 'GREEN', '" + ResourceUtil.getValue("KNTA_Resources", "SUMMARY_CONDITION_GREEN.TXT") + "'," +
								" 'RED', '" + ResourceUtil.getValue("KNTA_Resources", "SUMMARY_CONDITION_RED.TXT") + "', " +
								" 'YELLOW', '" + ResourceUtil.getValue("KNTA_Resources", "SUMMARY_CONDITION_YELLOW.TXT") + "', 'No Health')";
		
		String hiddenColumn = "nvl(OVERALL_PROJECT_HEALTH, 'NONE')";
        
		// Gives one six-digit hex colour per health value, with '003366' for NONE or any other
		// value.
		String colorColumn = "decode(nvl(OVERALL_PROJECT_HEALTH, 'NONE'), 'GREEN', '009b26', 'RED', 'ba0000', 'YELLOW', 'ffc63e', '003366')";
		
		// Fixes the slice order as GREEN 1, RED 2, YELLOW 3, then everything else 4.
		String orderBy = "decode(nvl(OVERALL_PROJECT_HEALTH, 'NONE'), 'GREEN', 1, 'RED', 2, 'YELLOW', 3, 4)";
		QueryRequest query = new QueryRequest();

		query.addSQL("select " + visibleColumn + " COLUMN_VISIBLE, " +
						"count(*) VALUE, " + hiddenColumn + " COLUMN_HIDDEN, " + colorColumn + " COLOR, " + orderBy + " ORDER_BY " +
						"FROM pm_project_list_v ");
		
		addWhereClause(query, userId, preferenceValues);
		
		// GROUP BY repeats the exact select expressions because Oracle requires every
		// non-aggregated select expression to be grouped. count(*) then gives each slice its
		// VALUE.
		query.addSQL(new StringBuffer(" group by ").append(visibleColumn)
							.append(", ").append(hiddenColumn)
							.append(", ").append(colorColumn)
							.append(", ").append(orderBy).toString());	
		// Sorts by the ORDER_BY alias ascending, so slices follow the decode ranking and not the
		// label text.
		query.addSQL(constructOrderByClause("order_by", "asc"));
		return query;
	}
}
