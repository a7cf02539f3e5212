package com.solbevex.dsh.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.portlet.PortletPreferenceMap;

/**
 * Builds the query of a portlet that a PortletQueryDataLoader runs: the portlet names it in its
 * queryBuilderClass init parameter. A whereClauseRowLimit above 0 is the most rows the query may
 * return.
 */
public interface PortletQueryBuilder {

    /**
     * The loader may wrap the returned SQL as a subquery under a ROWNUM limit, so it must stay
     * valid as one.
     */
    QueryRequest getPortletQuery(String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames, int startingRow,
        int endingRow, String sortColumn, String sortOrder, ServerConnectionImpl serverCon, int whereClauseRowLimit);
}
