/*
 * Builds the select, where and group-by clauses for the SLA exception rollup query by delegating
 * to DemandAgent. The where and group-by steps first change the passed DemandFilterPacket, so the
 * caller's packet keeps those settings after each call.
 */
package com.solbevex.dem.portlet.loader;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dem.packet.DemandFilterPacket;
import com.solbevex.dem.server.DemandAgent;
import com.solbevex.dsh.portlet.PortletPreferenceMap;

/**
 * Query builder for the SLA exception rollup portlet
 */
public class SLAExceptionRollupQueryBuilder extends DemandQueryBuilder {
	
	protected String getSelectClause(DemandFilterPacket demandFilters, Integer securityGroupId) {
		// return full select
		return DemandAgent.getSLASummarySelectClause(demandFilters);
	}

	protected String getWhereClause(PortletPreferenceMap preferenceValues, DemandFilterPacket demandFilters,
			Integer securityGroupId) {
		// setup filters
		demandFilters.setExcludeSatisfiedDemand(true);
		demandFilters.setExcludeRejectedDemand(true);
		demandFilters.setExcludeUnsatisfiedDemand(true);
		demandFilters.setIgnoreTime(true);
		
		return DemandAgent.getDemandWhereClause(demandFilters, securityGroupId);
	}

	protected String getGroupByClause(DemandFilterPacket demandFilters, Integer securityGroupId) {
		// default to grouping by demand disposition if no groupBy is set
		if (demandFilters.getGroupBy() == null) {
			// Stores a CodeString whose label is read from the KDEM_Resources bundle and whose
			// code is DEMAND_DISPOSITION, and keeps it on the packet so later calls see a non-null
			// groupBy.
			demandFilters.setGroupBy(new CodeString(ResourceUtil.getValue("KDEM_Resources", "DEMAND_DISPOSITION_PROMPT.TXT"), "DEMAND_DISPOSITION"));
		}
		
		return DemandAgent.getDemandGroupByClause(demandFilters);
	}
}
