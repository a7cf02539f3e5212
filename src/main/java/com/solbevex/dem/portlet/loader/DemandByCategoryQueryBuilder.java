/*
 * Builds the demand-by-category query, with its select clause from DemandAgent and group by and
 * order by inherited.
 */
package com.solbevex.dem.portlet.loader;

import com.solbevex.dem.packet.DemandFilterPacket;
import com.solbevex.dem.server.DemandAgent;
import com.solbevex.dsh.portlet.PortletPreferenceMap;

public class DemandByCategoryQueryBuilder extends DemandQueryBuilder {

	protected String getSelectClause(DemandFilterPacket demandFilters, Integer userId) {
		return DemandAgent.getDemandByCategorySelectClause(demandFilters);
	}

	/**
	 * Excludes satisfied, rejected and unsatisfied demand by setting flags on the shared packet
	 * before DemandAgent builds the clause.
	 */
	protected String getWhereClause(PortletPreferenceMap preferenceValues, DemandFilterPacket demandFilters, Integer userID) {
		demandFilters.setExcludeSatisfiedDemand(true);
		demandFilters.setExcludeRejectedDemand(true);	
		demandFilters.setExcludeUnsatisfiedDemand(true);
		return DemandAgent.getDemandWhereClause(demandFilters, userID);
	}

}
