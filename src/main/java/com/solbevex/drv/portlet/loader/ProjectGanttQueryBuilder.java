/*
 * Builds the project Gantt portlet query by asking GanttAgent for each SQL section in turn (select
 * list, from, where and order by), driven by a filter packet made from the preferences with its
 * display options attached. When a row limit is set, an outer select goes before and an outer
 * top-N where clause after, both under the same test so they always pair.
 */
package com.solbevex.drv.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.packet.GanttFilterPacket;
import com.solbevex.drv.gantt.server.GanttAgent;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

public class ProjectGanttQueryBuilder extends BasePortletQueryBuilder {
  protected static boolean debug = false;

  public QueryRequest getPortletQuery(String userId,
                                      PortletPreferenceMap preferenceValues,
                                      String[] neededColumnNames,
                                      int startingRow,
                                      int endingRow,
                                      String sortColumn,
                                      String sortOrder,
                                      ServerConnectionImpl serverCon, 
                                      int whereClauseRowLimit) {

    GanttDisplayOptionsPacket dispOptions = new GanttDisplayOptionsPacket(preferenceValues);
    dispOptions.setShowCancelledByPassedLabelInLegend(true);
 
    GanttFilterPacket ganttFilters = new GanttFilterPacket(preferenceValues);

	ganttFilters.setDisplayOptions(dispOptions);
    ganttFilters.setPortletType(0);
    
    QueryRequest query = new QueryRequest();


	if (whereClauseRowLimit > 0)
	    query.addSQL(GanttAgent.getOuterProjectGanttSelectClause(ganttFilters, new Integer(userId)));
	
	// Each call parses userId again, so a non-numeric id throws NumberFormatException.
	query.addSQL(GanttAgent.getGanttPortletSelectList(ganttFilters, new Integer(userId)));
	
	query.addSQL(GanttAgent.getGanttPortletFromClause(ganttFilters));
    
	query.addSQL(GanttAgent.getGanttPortletWhereClause(ganttFilters, new Integer(userId)));

	query.addSQL(GanttAgent.getGanttPortletOrderByClause(ganttFilters));
	
    if (whereClauseRowLimit > 0)
	    query.addSQL(GanttAgent.getOuterTopNQueryWhereClause(whereClauseRowLimit));

	// debug is static and so shared by every instance; when true the whole query is printed to
	// standard output.
	if (debug) {
      System.out.println("**************** Query **************** " + query.toString());
    }
    return query;
  }
}
