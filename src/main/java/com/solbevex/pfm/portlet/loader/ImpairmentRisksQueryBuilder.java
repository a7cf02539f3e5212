/*
 * Builds the impairment-risk query, which returns capex actuals, project identity and health code.
 * It applies the shared capital-cost filters and the row limit.
 */
package com.solbevex.pfm.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.portlet.PortletPreferenceMap;

public class ImpairmentRisksQueryBuilder extends PFMCapitalCostQueryBuilder {

    /**
     * The column list is fixed, so neededColumnNames does not change what is selected. The query
     * has no ORDER BY.
     */
    public static final String IMPAIRMENT_RISKS_SELECT = "SELECT "
            + "budget_actual_capex_total_bse, project_name, request_id, project_id,prj_health_code";

    public QueryRequest getPortletQuery( String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames, int startingRow, int endingRow,
            String sortColumn, String sortOrder, ServerConnectionImpl serverCon, int whereClauseRowLimit ) {
        QueryRequest query = new QueryRequest();
        query.addSQL( IMPAIRMENT_RISKS_SELECT );
        query.addSQL( PFM_PROJECT_FROM );
        query.addSQL( PFM_PROJECT_BASE_WHERE );
        addFiltersToQuery( query, userId, preferenceValues, neededColumnNames, startingRow, endingRow, sortColumn, sortOrder );
        query.addSQL( constructRowNumLimit( whereClauseRowLimit ) );
        return query;
    }
}
