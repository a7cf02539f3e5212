/*
 * Builds the total-exposure query, which sums actual capex per project health over the filtered
 * capital-cost projects. It returns one row per health meaning and code, each with a display
 * colour value. The shared filters and the row limit go into the WHERE part before the GROUP BY.
 */
package com.solbevex.pfm.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.portlet.PortletPreferenceMap;

public class TotalExposureQueryBuilder extends PFMCapitalCostQueryBuilder {

    /**
     * A null health code is returned as <BLANK>, which the PROJECT_HEALTH filter accepts back as
     * "is null". GREEN, RED and YELLOW map to fixed strings, and any other code, including null,
     * maps to FFFFFF.
     */
    public static final String TOTAL_EXPOSURE_SELECT = "SELECT sum(budget_actual_capex_total_bse) actual_capex_by_health, "
            + "prj_health_meaning, nvl(prj_health_code, '<BLANK>') prj_health_code, "
            + "decode(prj_health_code, 'GREEN', '669966', 'RED', 'CC3333', 'YELLOW', 'FFCC00', 'FFFFFF') PRJ_HEALTH_COLOR";

    public static final String TOTAL_EXPOSURE_GROUP_BY = "GROUP BY prj_health_meaning, prj_health_code, "
            + "decode(prj_health_code, 'GREEN', '669966', 'RED', 'CC3333', 'YELLOW', 'FFCC00', 'FFFFFF')";

    public QueryRequest getPortletQuery( String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames, int startingRow, int endingRow,
            String sortColumn, String sortOrder, ServerConnectionImpl serverCon, int whereClauseRowLimit ) {
        QueryRequest query = new QueryRequest();
        query.addSQL( TOTAL_EXPOSURE_SELECT );
        query.addSQL( PFM_PROJECT_FROM );
        query.addSQL( PFM_PROJECT_BASE_WHERE );
        addFiltersToQuery( query, userId, preferenceValues, neededColumnNames, startingRow, endingRow, sortColumn, sortOrder );
        query.addSQL( constructRowNumLimit( whereClauseRowLimit ) );
        // GROUP BY has to come after every WHERE fragment. It repeats the decode expression
        // because that non-aggregated select column must appear in the grouping.
        query.addSQL( TOTAL_EXPOSURE_GROUP_BY );
        return query;
    }
}
