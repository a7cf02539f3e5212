/*
 * Builds the capitalized-project list query. It selects the caller's requested columns from the
 * capital-cost view, then adds the shared filters, the row limit and an optional sort, in that
 * order. The filters must follow the base WHERE because each one starts with AND.
 */
package com.solbevex.pfm.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.portlet.PortletPreferenceMap;

public class CapitalizedProjectBreakdownQueryBuilder extends PFMCapitalCostQueryBuilder {

    public QueryRequest getPortletQuery( String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames, int startingRow, int endingRow,
            String sortColumn, String sortOrder, ServerConnectionImpl serverCon, int whereClauseRowLimit ) {
        QueryRequest query = new QueryRequest();
        query.addSQL( constructSelectClause( neededColumnNames, false ) );

        query.addSQL( PFM_PROJECT_FROM );
        query.addSQL( PFM_PROJECT_BASE_WHERE );

        addFiltersToQuery( query, userId, preferenceValues, neededColumnNames, startingRow, endingRow, sortColumn, sortOrder );

        query.addSQL( constructRowNumLimit( whereClauseRowLimit ) );
        // A sort is added only when both the column and the order are non-blank after trimming, so
        // a column of "  " gives an unsorted query. The column is prefixed with v. by the override
        // in the base class.
        if ( sortColumn != null && !( sortColumn.trim() ).equals( "" ) && sortOrder != null && !( sortOrder.trim() ).equals( "" ) ) {
            query.addSQL( constructOrderByClause( sortColumn, sortOrder ) );
        }
        return query;
    }
}
