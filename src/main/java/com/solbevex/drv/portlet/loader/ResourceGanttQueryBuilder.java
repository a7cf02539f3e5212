/*
 * Builds the resource Gantt query by wrapping the preferences in display-option and filter packets
 * and taking each SQL clause from static GanttAgent methods. When neither a resource nor a
 * resource group is set, it returns a select on krsc_work_items_v with "where 1<>1", which yields
 * no rows. Otherwise it appends the select list, from, where and order by clauses. When
 * whereClauseRowLimit is positive, an outer top-N select goes before these clauses and the
 * matching top-N where goes after them.
 */
package com.solbevex.drv.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.packet.GanttFilterPacket;
import com.solbevex.drv.gantt.server.GanttAgent;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

public class ResourceGanttQueryBuilder extends BasePortletQueryBuilder{

	public QueryRequest getPortletQuery(String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames, int startingRow, int endingRow, String sortColumn, String sortOrder, ServerConnectionImpl serverCon, int whereClauseRowLimit)
	{
		GanttDisplayOptionsPacket dispOptions = new GanttDisplayOptionsPacket(preferenceValues);
		// The display options are attached to the filter packet, so the GanttAgent clause builders
		// see this legend setting along with the filters.
		dispOptions.setShowCancelledByPassedLabelInLegend(false);
		GanttFilterPacket ganttFilters = new GanttFilterPacket(preferenceValues);
		ganttFilters.setDisplayOptions(dispOptions);
		ganttFilters.setPortletType(1);
		
		QueryRequest query = new QueryRequest();
		// Checks the raw codes, so an unset resource and an unset resource group both lead to the
		// empty-result query.
		if (ganttFilters.getResource().getRawCode() == null && ganttFilters.getResourceGroup().getRawCode() == null)
		{
			query.addSQL(    "select *  FROM krsc_work_items_v \n"
							+"where 1<>1");
		}
		else{
			if(whereClauseRowLimit > 0)
				query.addSQL(GanttAgent.getOuterTopNQuerySelectClause());
			
			// userId is converted with new Integer, which throws NumberFormatException if it is
			// not numeric.
			query.addSQL(GanttAgent.getGanttPortletSelectList(ganttFilters,new Integer(userId)));
			query.addSQL(GanttAgent.getGanttPortletFromClause(ganttFilters));
			query.addSQL(GanttAgent.getGanttPortletWhereClause(ganttFilters,new Integer(userId)));
			query.addSQL(GanttAgent.getGanttPortletOrderByClause(ganttFilters));
			
			// Must be paired with the outer select added above; adding only one of the two would
			// leave the wrapper unbalanced.
			if(whereClauseRowLimit > 0)
				query.addSQL(GanttAgent.getOuterTopNQueryWhereClause(whereClauseRowLimit) );
		}

		return query;
	}
}
