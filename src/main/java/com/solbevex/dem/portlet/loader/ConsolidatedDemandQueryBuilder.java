/*
 * Builds the consolidated demand query. The select, group by and order by clauses come from
 * DemandAgent's CPD methods, and the where clause excludes rejected and unsatisfied demand.
 * Because a group by clause is supplied, the base builder adds no row limit when that clause is
 * non-empty.
 */
package com.solbevex.dem.portlet.loader;

import com.solbevex.dem.packet.DemandFilterPacket;
import com.solbevex.dem.server.DemandAgent;
import com.solbevex.dsh.portlet.PortletPreferenceMap;

public class ConsolidatedDemandQueryBuilder extends DemandQueryBuilder {

	protected String getSelectClause(DemandFilterPacket demandFilters, Integer userId) {
		return DemandAgent.getCPDSelectClause(demandFilters);
	}

	protected String getWhereClause(PortletPreferenceMap preferenceValues, DemandFilterPacket demandFilters, Integer userID) {
		// These flags change the packet shared with the other clause methods. getPortletQuery
		// calls group by and order by after this method, so those clauses see the flags, while the
		// select clause was built before them.
		demandFilters.setExcludeRejectedDemand(true);
		demandFilters.setExcludeUnsatisfiedDemand(true);		
		return DemandAgent.getDemandWhereClause(demandFilters, userID);
	}

	protected String getGroupByClause(DemandFilterPacket demandFilters, Integer userId) {
		return DemandAgent.getCPDGroupBy(demandFilters);
	}	
    
	protected String getOrderByClause(DemandFilterPacket demandFilters, Integer userId) {
		return DemandAgent.getCPDOrderBy(demandFilters);
	}

}
