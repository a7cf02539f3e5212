/*
 * getPortletQuery resolves the filter packet, the numeric user ID and the view name of the chosen
 * demand set, then appends clauses in a fixed order: select, from, where, then group by or a row
 * limit, then order by. Subclasses must supply the select clause and may override the others,
 * which default to DemandAgent. Because group by and order by are called after the where clause,
 * they see any flags the where clause sets on the shared packet.
 */
package com.solbevex.dem.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dem.packet.DemandFilterPacket;
import com.solbevex.dem.server.DemandAgent;
import com.solbevex.dem.web.ctrl.DemandFilterController;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

import java.text.ParseException;

/** Builds portlet queries against the view of the configured demand set */
public abstract class DemandQueryBuilder extends BasePortletQueryBuilder {
	/**
     * Builds the query from the select, from, where, group by and order by
     * clauses supplied by subclasses. Without a group by clause a row limit
     * is added instead.
     */
    public QueryRequest getPortletQuery(String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames, 
            int startingRow, int endingRow, String sortColumn, String sortOrder, ServerConnectionImpl serverCon, 
            int whereClauseRowLimit) {
        
        // If a lookup throws AppException or ParseException, the stack trace is printed and the
        // query is still assembled, with null for any value not yet set.
        DemandFilterPacket demandFilters = null;
        String viewName = null;
        Integer userID = null;
        try {
            demandFilters = DemandFilterController.getDemandFilters(serverCon, preferenceValues);
            //need to know what demand set we're using; fall back to the default one
            String demandSetParameter = preferenceValues.getCode("DEMAND_SET_PARAMETER");
            Integer demandSetID = null;
            if (demandSetParameter!=null && !"".equals(demandSetParameter)) {
                demandSetID = new Integer(demandSetParameter);
            } else {
                demandSetID = DemandAgent.getDefaultDemandSetID(serverCon);
            }
            // A non-numeric userId throws NumberFormatException, which is not caught here and
            // propagates to the caller.
            userID = Integer.valueOf(userId);
            viewName = DemandAgent.getDemandSetViewName(serverCon, demandSetID);
        } catch (AppException ae) {
            ae.printStackTrace();
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        
       QueryRequest query = new QueryRequest();
       query.addSQL(getSelectClause(demandFilters, userID));
       query.addSQL(getFromClause(viewName));
       query.addSQL(getWhereClause(preferenceValues, demandFilters, userID));
       // If the group by clause is null or empty, a row-limit clause built from
       // whereClauseRowLimit takes its place. Grouped queries therefore get no row limit.
       final String groupBy = getGroupByClause(demandFilters, userID);
       if (groupBy == null || groupBy.length()==0) {
           query.addSQL(constructRowNumLimit(whereClauseRowLimit));
       } else {
           query.addSQL(groupBy);
       }
       query.addSQL(getOrderByClause(demandFilters, userID));
       
       return query;
    }
    
    
    /**
     * Each subclass supplies its own column list, which must use the PORTLET_VIEW alias from
     * getFromClause.
     */
    protected abstract String getSelectClause(DemandFilterPacket demandFilters, Integer userId);
    
    /**
     * Aliases the view as PORTLET_VIEW, so a view named X yields " FROM X  PORTLET_VIEW  ".
     * StringBuffer appends a null view name as the text "null".
     */
    protected String getFromClause(String viewName) {
        StringBuffer returnString;

        returnString = new StringBuffer();

        returnString.append(" FROM ").append(viewName).append(" ").append(" PORTLET_VIEW ").append(" ");

        return returnString.toString();
    }
    
    /**
     * The default ignores preferenceValues; subclasses override this to set exclusion flags or add
     * filters.
     */
    protected String getWhereClause(PortletPreferenceMap preferenceValues, DemandFilterPacket demandFilters, Integer userId) {
    	return DemandAgent.getDemandWhereClause(demandFilters, userId);
    }
    
    /**
     * An empty or null result here makes getPortletQuery add a row limit instead.
     */
    protected String getGroupByClause(DemandFilterPacket demandFilters, Integer userId) {
        return DemandAgent.getDemandGroupByClause(demandFilters);
    }
    
    /**
     * Default ordering from DemandAgent, appended last.
     */
    protected String getOrderByClause(DemandFilterPacket demandFilters, Integer userId) {
        return DemandAgent.getDemandOrderByClause(demandFilters);
    }
}
