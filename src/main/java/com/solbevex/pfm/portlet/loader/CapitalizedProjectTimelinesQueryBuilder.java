/*
 * Builds the Gantt-style timeline query over the capital-cost view. It uses the fixed Gantt
 * select, the shared filters, a work-plan requirement and the row limit.
 */
package com.solbevex.pfm.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.portlet.PortletPreferenceMap;

public class CapitalizedProjectTimelinesQueryBuilder extends PFMCapitalCostQueryBuilder {

    public QueryRequest getPortletQuery( String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames, int startingRow, int endingRow,
            String sortColumn, String sortOrder, ServerConnectionImpl serverCon, int whereClauseRowLimit ) {
        QueryRequest query = new QueryRequest();
        query.addSQL( PROJECT_GANTT_SELECT );
        query.addSQL( PFM_PROJECT_FROM );
        query.addSQL( PFM_PROJECT_BASE_WHERE );
        addFiltersToQuery( query, userId, preferenceValues, neededColumnNames, startingRow, endingRow, sortColumn, sortOrder );
        // Projects without a work plan are dropped, so every timeline row has a work_plan_id.
        query.addSQL( " AND work_plan_id is not null " );
        query.addSQL( constructRowNumLimit( whereClauseRowLimit ) );
        // Any sortColumn or sortOrder passed in is ignored, and rows always come back ordered by
        // project name.
        query.addSQL( " ORDER BY project_name asc " );

        return query;
    }
}
