/*
 * Abstract base for the capital-cost portlet query builders. It holds the preference keys, the
 * shared SQL fragments, and the code that turns preference values into AND clauses with bind
 * parameters. Subclasses append a select, PFM_PROJECT_FROM, PFM_PROJECT_BASE_WHERE and then
 * addFiltersToQuery. Each placeholder's parameter is added right after its SQL, so the bind order
 * matches the text order. A filter whose preference is null or empty adds nothing.
 */
package com.solbevex.pfm.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

public abstract class PFMCapitalCostQueryBuilder extends BasePortletQueryBuilder {

    public static final String PROJECT_NAME = "PROJECT_NAME";

    public static final String PROJECT_MGR = "PROJECT_MGR";

    public static final String BUS_OBJECTIVE = "BUS_OBJECTIVE";

    public static final String PROJECT_HEALTH = "PROJECT_HEALTH";

    public static final String PROJECT_STATUS = "PROJECT_STATUS";

    public static final String START_FROM = "START_FROM";

    public static final String START_TO = "START_TO";

    public static final String COMPLETE_FROM = "COMPLETE_FROM";

    public static final String COMPLETE_TO = "COMPLETE_TO";

    public static final String MIN_PLAN_COST = "MIN_PLAN_COST";

    public static final String MIN_ACTUAL_COST = "MIN_ACTUAL_COST";

    public static final String MIN_PLAN_CAPEX = "MIN_PLAN_CAPEX";

    public static final String MIN_ACTUAL_CAPEX = "MIN_ACTUAL_CAPEX";

    public static final String PROJECT_TYPE = "PROJECT_TYPE";

    public static final String REGION = "REGION";

    public static final String PROGRAM = "PROGRAM";

    /**
     * These are the preference keys for the capital-cost portlets, including the two capex
     * minimums.
     */
    public static final String[] BASE_PREFERENCE_VALUES = { PROJECT_NAME, PROJECT_MGR, BUS_OBJECTIVE, PROJECT_HEALTH,
            PROJECT_STATUS, START_FROM, START_TO, COMPLETE_FROM, COMPLETE_TO, MIN_PLAN_CAPEX, MIN_ACTUAL_CAPEX, MIN_PLAN_COST, MIN_ACTUAL_COST };

    /**
     * This key set drops the capex minimums and adds type, region and program. Those are exactly
     * the extra keys read by addProjectTimelinesFiltersToQuery.
     */
    public static final String[] PT_BASE_PREFERENCE_VALUES = { PROJECT_NAME, PROJECT_TYPE, PROJECT_MGR, REGION, PROGRAM, BUS_OBJECTIVE, PROJECT_STATUS,
            PROJECT_HEALTH, START_FROM, START_TO, COMPLETE_FROM, COMPLETE_TO, MIN_PLAN_COST, MIN_ACTUAL_COST };

    /**
     * Most columns are constant literals. Each row is a project-level summary row, with health as
     * its condition and status as its state.
     */
    public static final String PROJECT_GANTT_SELECT = "SELECT distinct 0 SCHEDULED_EFFORT, 0 PERCENT_COMPLETE, prj_project_manager_user_id RESOURCE_USER_ID_LIST, project_id PRIMARY_KEY_ID, "
            + "project_name NAME,6 ENTITY_ID, prj_plan_start_date SCHEDULED_START_DATE, prj_plan_finish_date SCHEDULED_FINISH_DATE, 'Y' SUMMARY_FLAG, prj_health_code SUMMARY_CONDITION, '' DESCRIPTION, '' RESOURCE_GROUP_ID_LIST, "
            + "prj_project_manager_username RESOURCE_NAME_LIST, '' RESOURCE_GROUP_NAME_LIST, 'N' HAS_EXCEPTIONS_FLAG, 0 SEQUENCE_NUMBER, prj_status_code STATE, 'N' CRITICAL_PATH_FLAG, "
            + "'N' MILESTONE_FLAG, '' PREDECESSOR_PROJECT_ID_LIST, '' PROJECT_PATH_ID_LIST, 0 PARENT_PROJECT_ID, 0 MASTER_PROJECT_ID, '' DISPLAY_LEFT, '' DISPLAY_RIGHT,"
            + " '' DISPLAY_TOOLTIP, -1 SCHEDULED_DURATION, prj_project_manager_full_name RESOURCE_FULL_NAME_LIST, work_plan_id,ACTIVITY_NAME,PROJECT_PATH, TASK_TYPE_CODE";

    /**
     * The alias v is relied on by the ORDER BY override and by the EXISTS subquery below.
     */
    public static final String PFM_PROJECT_FROM = " FROM kpfm_project_cap_portlets_v v ";

    public static final String PM_PROJECT_TIMELINES_FROM = " FROM pm_project_timelines_portlet_v ";

    /**
     * The always-true WHERE lets every later filter begin with AND, whether or not any filter came
     * before it.
     */
    public static final String PFM_PROJECT_BASE_WHERE = " WHERE 1=1 ";



    public void addFiltersToQuery( QueryRequest query, String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames, int startingRow,
            int endingRow, String sortColumn, String sortOrder ) {
        // A project is kept if either actual or planned capex is above zero. For example, actual 0
        // and plan 500 is kept, but 0 and 0 is dropped.
        query.addSQL( " AND (budget_actual_capex_total_bse > 0 OR budget_plan_capex_total_bse > 0) " );

        setCommonPreferenceValues( query, preferenceValues, userId );
        // The cost-access check is placed after the preference filters, so its userId parameter
        // follows their parameters in bind order.
        query.addSQL( " AND  pm_utils.can_user_access_cost(?, project_id) = 'Y' " );
        query.addParameter( userId );
        // Both capex minimums are inclusive lower bounds.
        addPreparedComparison( query, "AND", "budget_actual_capex_total_bse", ">=", preferenceValues.getCode( MIN_ACTUAL_CAPEX ) );
        addPreparedComparison( query, "AND", "budget_plan_capex_total_bse", ">=", preferenceValues.getCode( MIN_PLAN_CAPEX ) );
    }

    /**
     * This applies the common filters plus project type, region and program IN lists. It does not
     * add the capex or cost-access conditions.
     */
    public void addProjectTimelinesFiltersToQuery( QueryRequest query, PortletPreferenceMap preferenceValues, String userId ) {
        setCommonPreferenceValues( query, preferenceValues, userId );
        addPreparedInClause( query, "AND", "prj_project_type", preferenceValues.getCode( PROJECT_TYPE ) );
        addPreparedInClause( query, "AND", "prj_region", preferenceValues.getCode( REGION ) );
        addPreparedInClause( query, "AND", "prj_prog_id", preferenceValues.getCode( PROGRAM ) );
    }

    private void setCommonPreferenceValues( QueryRequest query, PortletPreferenceMap preferenceValues, String userId ) {
        addPreparedInClause( query, "AND", "request_id", preferenceValues.getCode( PROJECT_NAME ) );
        // The same manager value is bound twice. The first binding matches a single id directly,
        // and the second passes the whole value to the list-membership function.
        String userIdList = preferenceValues.getCode( PROJECT_MGR );
        if ( userIdList != null && userIdList.length() > 0 ) {
            query.addSQL( " AND ( prj_project_manager_user_id = ?"
                    + " or (select pm_utils.is_project_manager_id_in_list(prj_project_manager_user_id, ?) from dual) = 'Y')" );
            query.addParameter( userIdList );
            query.addParameter( userIdList );
        }
        addPreparedInClause( query, "AND", "prj_business_objective_id", preferenceValues.getCode( BUS_OBJECTIVE ) );
        addPreparedInClause( query, "AND", "prj_status_id", preferenceValues.getCode( PROJECT_STATUS ) );
        addPreparedComparison( query, "AND", "budget_plan_total_bse", ">=", preferenceValues.getCode( MIN_PLAN_COST ) );
        addPreparedComparison( query, "AND", "budget_actual_total_bse", ">=", preferenceValues.getCode( MIN_ACTUAL_COST ) );
        String healthCode = preferenceValues.getCode( PROJECT_HEALTH );
        if ( healthCode != null && healthCode.length() > 0 ) {
            // The sentinel <BLANK> selects projects with a null health code instead of building an
            // IN list. This is the same value TotalExposureQueryBuilder outputs for null codes.
            if ( "<BLANK>".equals( healthCode ) )
                query.addSQL( " AND prj_health_code is null" );
            else
                addPreparedInClause( query, "AND", "prj_health_code", healthCode );
        }
        String startFrom = preferenceValues.getCode( START_FROM );
        String startTo = preferenceValues.getCode( START_TO );
        String completeFrom = preferenceValues.getCode( COMPLETE_FROM );
        String completeTo = preferenceValues.getCode( COMPLETE_TO );
        // Each date bound is inclusive and compares by day, because trunc drops the time on both
        // sides. The fractional seconds are stripped so the string fits the format mask.
        if ( startFrom != null && startFrom.length() > 0 ) {
            query.addSQL( " AND trunc(prj_plan_start_date) >= trunc(to_date(?, 'YYYY-MM-DD HH24:MI:SS')) " );
            query.addParameter( StringUtils.stripNanoseconds( startFrom ) );
        }
        if ( startTo != null && startTo.length() > 0 ) {
            query.addSQL( " AND trunc(prj_plan_start_date) <= trunc(to_date(?, 'YYYY-MM-DD HH24:MI:SS')) " );
            query.addParameter( StringUtils.stripNanoseconds( startTo ) );
        }
        if ( completeFrom != null && completeFrom.length() > 0 ) {
            query.addSQL( " AND trunc(prj_plan_finish_date) >= trunc(to_date(?, 'YYYY-MM-DD HH24:MI:SS')) " );
            query.addParameter( StringUtils.stripNanoseconds( completeFrom ) );
        }
        if ( completeTo != null && completeTo.length() > 0 ) {
            query.addSQL( " AND trunc(prj_plan_finish_date) <= trunc(to_date(?, 'YYYY-MM-DD HH24:MI:SS')) " );
            query.addParameter( StringUtils.stripNanoseconds( completeTo ) );
        }
    }

    /**
     * Joins in pm_projects to get the project type, so that only projects
     * whose type has one of the given managers as a participant are kept.
     */
    private void addProjectManagerWhereClause( QueryRequest query, String delimitedManagerIDs ) {
        if ( delimitedManagerIDs == null || delimitedManagerIDs.length() == 0 )
            return;
        // Ids are split on the #@# delimiter. If parsing gives nothing, no clause is added.
        String[] managerIDs = MultiUtils.parse( delimitedManagerIDs, "#@#" );
        if ( managerIDs == null || managerIDs.length == 0 )
            return;

        query.addSQL( " AND EXISTS (" ); // subselect guts begin
        query.addSQL( "SELECT 1" );
        query.addSQL( "  FROM pm_projects pp, itg_group_participant_users gpu, itg_trustee t" );
        // This correlates with the outer view through its alias v.
        query.addSQL( " WHERE pp.project_id = v.project_id" );
        query.addSQL( "       AND pp.project_type_id = t.project_type_id" );
        query.addSQL( "       AND t.trustee_id = gpu.trustee_id" );
        query.addSQL( "       AND t.trustee_type_code = 2" );
        query.addSQL( "       AND gpu.user_id IN (" );

        // one bind parameter per manager id
        for ( int i = 0; i < managerIDs.length; i++ ) {
            // For three ids this produces ?,?,? with three parameters, added in the same order.
            if ( i != 0 )
                query.addSQL( "," );
            query.addSQL( "?" );
            query.addParameter( managerIDs[i] );
        }
        query.addSQL( "       )" );
        query.addSQL( ")" ); // subselect guts end
    }

    /**
     * This qualifies the sort column with the view alias before the base class builds the clause.
     */
    protected String constructOrderByClause( String sortColumn, String sortOrder ) {
        return super.constructOrderByClause( "v." + sortColumn, sortOrder );
    }
}
