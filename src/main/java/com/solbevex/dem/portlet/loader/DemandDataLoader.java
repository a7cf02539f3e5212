package com.solbevex.dem.portlet.loader;

import com.solbevex.core.server.AppException;
import com.solbevex.dem.packet.DemandFilterPacket;
import com.solbevex.dem.server.DemandAgent;
import com.solbevex.dsh.portlet.loader.PortletDataLoader;

/**
 * DemandDataLoader is an abstract class used by all portlet data loaders that
 * work on Demand views as their data source.
 */
public abstract class DemandDataLoader implements PortletDataLoader {
	
	/** Constructs the FROM clause for a demand report */
	protected String constructFromClause(String viewName) throws AppException {
		StringBuffer returnString;

		returnString = new StringBuffer();

		// The PORTLET_VIEW alias is what the other demand clauses refer to. The spaces on both
		// sides let the clauses be joined directly. For view "X" this gives " FROM X  PORTLET_VIEW
		// ".
		returnString.append(" FROM ").append(viewName).append(" ").append(" PORTLET_VIEW ").append(" ");

		return returnString.toString();
	}

	/** Constructs the WHERE clause for a demand report */
	protected String constructWhereClause(DemandFilterPacket demandFilters, Integer userID) throws AppException {
		// Uses the packet's own exclusion flags as they are, with nothing forced here.
		return DemandAgent.getDemandWhereClause(demandFilters, userID);
	}

	/** Constructs the group by clause for a portlet report */
	protected String constructGroupByClause(DemandFilterPacket demandFilters) {
		return DemandAgent.getDemandGroupByClause(demandFilters);
	}

	/** Constructs the order by clause for a portlet report */
	protected String constructOrderByClause(DemandFilterPacket demandFilters) {
		return DemandAgent.getDemandOrderByClause(demandFilters);
	}
}
