/*
 * Runs a one-off database upgrade for the proposal and project field groups, in phases that each
 * end with a commit. First it adds new fields to both groups, sets each proposal and project row's
 * plan start and finish periods from its staffing profile and budget, and makes the project health
 * field display-only. It then inserts two field-change rules per project request type, skipping
 * any rule whose name already exists in that context. Last, each budget and staffing profile whose
 * start period differs from its request's plan start period gets zero-valued cells and period sums
 * for the months from the plan start up to its old start, and its start period moves to the plan
 * start. The SQL sits in static string constants, two result constructors turn rows into a List or
 * an int[] read through shared index constants, and execute drives every step on one connection.
 */
package com.solbevex.core.util.delivery;

import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members: execute is the entry point for callers, main wraps it for a
 * command-line run, and every other method is a private step that execute calls in a fixed order
 * on one connection.
 */
public class PFMFieldGroupDBUpgrade600
{

    // Constants
    private final static String PROJECT_PLAN_CHANGE_RULE_NAME = "Project Plan Changes";
    /**
     * Stored as the DESCRIPTION of the rule named by PROJECT_PLAN_CHANGE_RULE_NAME; only the name
     * and context decide whether the rule already exists, so changing this text does not cause a
     * second insert.
     */
    private final static String PROJECT_PLAN_CHANGE_RULE_DESC = "Driving Calcalated Health and Project Health when Project Plan Changes";
    /**
     * Name of the rule that depends on the overridden health field; together with the context ID
     * it is the duplicate check in INSERT_RULE, and it is paired with PROJECT_HEALTH_RULE_DESC and
     * PROJECT_HEALTH_RULE_SQL in createRulesForPFMProject.
     */
    private final static String OVERRIDDEN_HEALTH_RULE_NAME = "Overridden Health Change";
    private final static String PROJECT_HEALTH_RULE_DESC = "Set the overriden health to the project health if override health is not no override, otherwise set project health to calcalated health";
    /**
     * Saved as RULE_SQL and not run by this class. It selects one row of two columns, a code built
     * from the [REQ.P...] tokens and a display value built from the [REQ.VP...] tokens. Each
     * DECODE yields the calculated-health token when the overridden-health token equals
     * NO_OVERRIDE, and the overridden-health token otherwise. The rule's single result field is
     * project health.
     */
    private final static String PROJECT_HEALTH_RULE_SQL = "select DECODE('[REQ.P.KNTA_OVERRIDDEN_HEALTH]', 'NO_OVERRIDE', '[REQ.P.KNTA_CALCULATED_HEALTH]', '[REQ.P.KNTA_OVERRIDDEN_HEALTH]'), \n       DECODE('[REQ.P.KNTA_OVERRIDDEN_HEALTH]', 'NO_OVERRIDE', '[REQ.VP.KNTA_CALCULATED_HEALTH]', '[REQ.VP.KNTA_OVERRIDDEN_HEALTH]') from dual";    
    /**
     * Saved as RULE_SQL for the project plan rule. project_cond finds the health lookup for the
     * plan's project: for type PROJECT in state 5, 15 or 16 the code comes from
     * knta_exception_util; in any other or missing state the join matches GREEN, but the selected
     * columns DECODE to NULL; other project types match nothing. The UNION with a NULL row from
     * DUAL keeps project_cond from being empty. The output is calc_code and meaning, then a health
     * code and meaning that take the overridden values unless the overridden code is NO_OVERRIDE,
     * in which case they repeat the calculated ones.
     */
    private final static String PROJECT_PLAN_CHANGE_RULE_SQL = "SELECT   project_cond.lookup_code calc_code, project_cond.meaning,\n"
    	      + "         DECODE (overridden_health.lookup_code, 'NO_OVERRIDE', NVL (project_cond.lookup_code,\n"
    	      + "               DECODE (overridden_health.lookup_code, 'NO_OVERRIDE', NULL, overridden_health.lookup_code)),\n"
    	      + "            overridden_health.lookup_code) ,\n"
    	      + "         DECODE (overridden_health.lookup_code, 'NO_OVERRIDE', NVL (project_cond.meaning,\n"
    	      + "               DECODE (overridden_health.lookup_code, 'NO_OVERRIDE', NULL, overridden_health.meaning)),\n"
    	      + "            overridden_health.meaning) \n"
    	      + "    FROM (SELECT '[REQ.P.KNTA_OVERRIDDEN_HEALTH]' lookup_code, '[REQ.VP.KNTA_OVERRIDDEN_HEALTH]' meaning FROM DUAL) overridden_health,\n"
    	      + "         (SELECT DECODE (p.project_type_code, 'PROJECT', DECODE (state.state_id, 5, lu.lookup_code, 15, lu.lookup_code, 16, lu.lookup_code, NULL),\n"
    	      + "                    NULL) lookup_code,\n"
    	      + "                 DECODE (p.project_type_code, 'PROJECT', DECODE (state.state_id, 5, lu.meaning, 15, lu.meaning, 16, lu.meaning, NULL),\n"
    	      + "                    NULL) meaning\n"
    	      + "            FROM kdrv_projects_v p, knta_lookups lu, kdrv_states state\n"
    	      + "           WHERE p.project_id = '[REQ.P.KNTA_PROJECT_PLAN]'\n"
    	      + "             AND lu.lookup_code =\n"
    	      + "                    DECODE (p.project_type_code, 'PROJECT', DECODE (\n"
    	      + "                          state.state_id,\n"
    	      + "                          5, NVL (knta_exception_util.get_project_exception_message (p.project_id), NULL),\n"
    	      + "                          15, NVL (knta_exception_util.get_project_exception_message (p.project_id), NULL),\n"
    	      + "                          16, NVL (knta_exception_util.get_project_exception_message (p.project_id), NULL),\n"
    	      + "                          'GREEN'),\n"
    	      + "                       NULL)\n"
    	      + "             AND lu.lookup_type = 'DRV_SUMMARY_CONDITIONS'\n"
    	      + "             AND state.state_id(+) = p.state_id\n"
    	      + "          UNION\n"
    	      + "          SELECT NULL lookup_code, NULL lookup_meaning\n"
    	      + "            FROM DUAL) project_cond\n"
    	      + "   WHERE ROWNUM = 1\n"
    	      + "ORDER BY calc_code";

    /**
     * Field group IDs for the proposal and project groups; the project ID is also bound as a
     * string into GET_CONTEXT_ID_FOR_FIELD_GROUP to find the request types that carry the project
     * group.
     */
    private final static Integer PFM_PROPOSAL_FIELD_GROUP_ID = new Integer(11);
    private final static Integer PFM_PROJECT_FIELD_GROUP_ID = new Integer(12);

    /**
     * For every proposal, picks whichever of its staffing profile start period (p1) and budget
     * start period (p2) begins first. Each NVL replaces a missing date with the other date plus
     * one day, so LEAST lands on the date that exists. For example, with staffing starting 1 Jan
     * and no budget, LEAST(1 Jan, 2 Jan) is 1 Jan and DECODE returns p1. Equal dates also pick p1.
     * When both are missing, both columns come back NULL. The columns are request ID, period ID
     * and period name, the order requestPeriodQC reads.
     */
    private static final String PROP_GET_START_PERIOD =
        "SELECT prop_info.request_id,\n"+
                "       DECODE (LEAST (nvl(p1.start_date, p2.start_date+1),nvl(p2.start_date, p1.start_date+1)), \n"+
                "               p1.start_date, p1.period_id,\n"+
                "               p2.period_id\n"+
                "              ),\n" +
                "       DECODE (LEAST (nvl(p1.start_date, p2.start_date+1),nvl(p2.start_date, p1.start_date+1)), \n"+
                "               p1.start_date, p1.period_full_name,\n"+
                "               p2.period_full_name\n" +
                "              )\n" +
                "  FROM knta_periods p1,\n" +
                "       knta_periods p2,\n" +
                "       (SELECT prop.request_id, st.start_period_id st_start,\n" +
                "               b.start_period_id b_start\n" +
                "          FROM kcrt_fg_pfm_proposal prop, krsc_staff_profs st, kcst_budgets b\n" +
                "         WHERE prop.prop_staff_prof_id = st.staff_prof_id(+)\n" +
                "               AND prop.prop_budget_id = b.budget_id(+)) prop_info\n" +
                " WHERE p1.period_id(+) = prop_info.st_start AND p2.period_id(+) =\n" +
                "                                                             prop_info.b_start";

    /**
     * Same earliest-start choice as PROP_GET_START_PERIOD, applied to kcrt_fg_pfm_project through
     * its staffing profile and budget IDs.
     */
    private static final String PRJ_GET_START_PERIOD =
        "SELECT pfj_info.request_id,\n"+
        "       DECODE (LEAST (nvl(p1.start_date, p2.start_date+1),nvl(p2.start_date, p1.start_date+1)), \n"+
        "               p1.start_date, p1.period_id,\n"+
        "               p2.period_id\n"+
        "              ),\n"+
        "       DECODE (LEAST (nvl(p1.start_date, p2.start_date+1),nvl(p2.start_date, p1.start_date+1)), \n"+
        "               p1.start_date, p1.period_full_name,\n"+
        "               p2.period_full_name\n"+
        "              )\n"+
        "  FROM knta_periods p1,\n"+
        "       knta_periods p2,\n"+
        "       (SELECT prj.request_id, st.start_period_id st_start,\n"+
        "               b.start_period_id b_start\n"+
        "          FROM kcrt_fg_pfm_project prj, krsc_staff_profs st, kcst_budgets b\n"+
        "         WHERE prj.prj_staff_prof_id = st.staff_prof_id(+)\n"+
        "               AND prj.prj_budget_id = b.budget_id(+)) pfj_info\n"+
        " WHERE p1.period_id(+) = pfj_info.st_start AND p2.period_id(+) =\n"+
        "                                                             pfj_info.b_start";

    /**
     * Unlike the start query, this compares no dates. The staffing profile's end period wins
     * whenever it has one, and the budget's end period is used only otherwise. A proposal with
     * neither gets NULL period columns and is skipped by defaultPFMDates.
     */
    private static final String PROP_GET_FINISH_PERIOD =
        "SELECT prop_info.request_id, NVL (p1.period_id, p2.period_id),\n" +
                "       NVL (p1.period_full_name, p2.period_full_name)\n" +
                "  FROM knta_periods p1,\n" +
                "       knta_periods p2,\n" +
                "       (SELECT prop.request_id, st.end_period_id st_end,\n" +
                "               b.end_period_id b_end\n" +
                "          FROM kcrt_fg_pfm_proposal prop, krsc_staff_profs st, kcst_budgets b\n" +
                "         WHERE prop.prop_staff_prof_id = st.staff_prof_id(+)\n" +
                "               AND prop.prop_budget_id = b.budget_id(+)) prop_info\n" +
                " WHERE p1.period_id(+) = prop_info.st_end AND p2.period_id(+) =\n" +
                "                                                               prop_info.b_end\n";

    /**
     * Project counterpart of PROP_GET_FINISH_PERIOD, with the same staffing-first preference.
     */
    private static final String PRJ_GET_FINISH_PERIOD =
        "SELECT prj_info.request_id, NVL (p1.period_id, p2.period_id),\n" +
        "       NVL (p1.period_full_name, p2.period_full_name)\n" +
        "  FROM knta_periods p1,\n" +
        "       knta_periods p2,\n" +
        "       (SELECT prj.request_id, st.end_period_id st_end,\n" +
        "               b.end_period_id b_end\n" +
        "          FROM kcrt_fg_pfm_project prj, krsc_staff_profs st, kcst_budgets b\n" +
        "         WHERE prj.prj_staff_prof_id = st.staff_prof_id(+)\n" +
        "               AND prj.prj_budget_id = b.budget_id(+)) prj_info\n" +
        " WHERE p1.period_id(+) = prj_info.st_end AND p2.period_id(+) =\n" +
        "                                                               prj_info.b_end\n";
    /**
     * Lists proposals and projects whose budget start period differs from their plan start period,
     * as request ID, plan start period ID and budget ID for reqShiftDateInfoQC. The project branch
     * has no explicit null test, but a null prj_budget_id matches no budget in the EXISTS, so
     * those rows are excluded too. Once padEntityPeriods moves a budget's start to the plan start,
     * that budget no longer qualifies, so a rerun skips budgets already committed.
     */
    private static final String GET_BUDGET_SHIFT_DATE_INFO = 
    	"SELECT prop.request_id,\n" +
    	"\t    prop.prop_plan_start_period_id plan_start_period_id,\n" +
    	"       prop.prop_budget_id budget_id\n"+
    	"FROM   kcrt_fg_pfm_proposal prop\n" +
    	"WHERE  prop.prop_budget_id IS NOT NULL\n" +
    	"AND    EXISTS ( SELECT 1\n"+
    	"                FROM   kcst_budgets prop_b\n" +
    	"                WHERE  prop_b.budget_id = prop.prop_budget_id\n"+
    	"                AND    prop.prop_plan_start_period_id <> prop_b.start_period_id )\n"+
    	"UNION\n" +
    	"SELECT prj.request_id,\n" +
    	"\t    prj.prj_plan_start_period_id plan_start_period_id,\n" +
    	"       prj.prj_budget_id budget_id\n"+
    	"FROM   kcrt_fg_pfm_project prj\n" +
    	"WHERE  EXISTS ( SELECT 1\n"+
    	"                FROM   kcst_budgets b\n" +
    	"                WHERE  b.budget_id = prj.prj_budget_id\n"+
    	"                AND    b.start_period_id <> prj.prj_plan_start_period_id )";
    
    
    /**
     * Staffing profile version of GET_BUDGET_SHIFT_DATE_INFO, with the staffing profile ID in the
     * third column.
     */
    private static final String GET_STAFFING_PROFILE_SHIFT_DATE_INFO = 
		"SELECT prop.request_id,\n" +
		"\t    prop.prop_plan_start_period_id plan_start_period_id,\n" +
		"       prop.prop_staff_prof_id staff_prof_id\n"+
		"FROM   kcrt_fg_pfm_proposal prop\n" +
		"WHERE  prop.prop_staff_prof_id IS NOT NULL\n" +
		"AND    EXISTS ( SELECT 1\n"+
		"                FROM   krsc_staff_profs prop_sp\n" +
		"                WHERE  prop_sp.staff_prof_id = prop.prop_staff_prof_id\n"+
		"                AND    prop.prop_plan_start_period_id <> prop_sp.start_period_id )\n"+
		"UNION\n" +
		"SELECT prj.request_id,\n" +
		"\t    prj.prj_plan_start_period_id plan_start_period_id,\n" +
		"       prj.prj_staff_prof_id staff_prof_id\n"+
		"FROM   kcrt_fg_pfm_project prj\n" +
		"WHERE  EXISTS ( SELECT 1\n"+
		"                FROM   krsc_staff_profs b\n" +
		"                WHERE  b.staff_prof_id = prj.prj_staff_prof_id\n"+
		"                AND    b.start_period_id <> prj.prj_plan_start_period_id )";
    
    
    /**
     * Parameter 1 is the new start period ID and parameter 2 the budget ID, the reverse of the pad
     * statements. It must run after PAD_BUDGET_PERIODS and ADD_BUDGET_PERIOD_SUM_ROWS, because
     * both read b.start_period_id as the exclusive end of the padding range; moving it first would
     * make that range empty.
     */
    private static final String UPDATE_BUDGET_START_DATE = 
    	"UPDATE kcst_budgets\n"+
    	"SET    start_period_id = ?,\n"+
    	"       last_update_date = CURRENT_DATE,\n"+
    	"       entity_last_update_date = CURRENT_DATE\n"+ 
    	"WHERE  budget_id = ?";
    /**
     * Adds one budget line cell per budget line for each fiscal-month period from the plan start
     * period (parameter 2) up to, but not including, the budget's current start period; parameter
     * 1 is the budget ID. For example, a plan start at seq 10 and a budget start at seq 13 give
     * periods 10, 11 and 12, so a budget with two lines gets six cells. When the plan start is at
     * or after the budget start, no rows are inserted.
     */
    private static final String PAD_BUDGET_PERIODS = 
    	"INSERT INTO kcst_budget_line_cells\n" +
    	"     ( budget_line_cell_id,\n" +
    	"       created_by,\n" +
    	"       creation_date,\n" +
    	"       last_updated_by,\n" +
    	"       last_update_date,\n" +
    	"       budget_line_id,\n" +
    	"       period_id )\n" +
    	"SELECT kcst_budget_line_cells_s.nextval,\n" +
    	"       1,\n" +
    	"       CURRENT_DATE,\n" +
    	"       1,\n" +
    	"       CURRENT_DATE,\n" +
    	"       bl.budget_line_id,\n" +
    	"       p_pad.period_id\n" +
    	"FROM   kcst_budgets b,\n" +
    	"       kcst_budget_lines bl,\n" +
    	"       knta_periods p_start,\n" +
    	"       knta_periods p_budget,\n" +
    	"       knta_periods p_pad\n" +
    	"WHERE  b.budget_id = ?\n"+
    	"AND    b.budget_id = bl.budget_id\n"+
    	"AND    p_start.period_id = ?\n"+
    	"AND    p_budget.period_id = b.start_period_id\n"+
    	"AND    p_pad.period_type_id = 4 -- fiscal month\n" +
    	"AND    p_pad.seq >= p_start.seq\n"+
    	"AND    p_pad.seq < p_budget.seq";
    /**
     * Creates a zero-valued currency cell, in the currency of the budget's region with rate 1, for
     * each cell of the budget that has none yet. The NOT EXISTS limits it to cells without one,
     * such as those just padded, so repeated runs add nothing twice. The exchange date set here is
     * replaced by UPDATE_BUDGET_CELL_EXCHANGE_DATE.
     */
    private static final String ADD_BUDGET_CURRENCY_CELLS =
    	"INSERT INTO kcst_currency_cells\n"+
    	"\t  ( currency_cell_id,\n"+
    	"       creation_date,\n" +
    	"       created_by,\n" +
    	"       last_update_date,\n" +
    	"       last_updated_by,\n" +
    	"       local_currency_id,\n" +
    	"       exchange_date,\n" +
    	"       exchange_rate,\n" +
    	"       parent_type_code,\n" +
    	"       parent_id,\n" +
    	"       plan_value_lcl,\n" +
    	"       plan_value_bse,\n" +
    	"       actual_value_lcl,\n" +
    	"       actual_Value_bse)\n" +
    	"SELECT kcst_currency_cells_s.nextval,\n" +
    	"       CURRENT_DATE,\n" +
    	"       1,\n" +
    	"       CURRENT_DATE,\n" +
    	"       1,\n" +
    	"       r.currency_id,\n" +
    	"       CURRENT_DATE,\n" +
    	"       1,\n" +
    	"       'BUDGET_LINE_CELL',\n" +
    	"       blc.budget_line_cell_id,\n" +
    	"       0,\n" +
    	"       0,\n" +
    	"       0,\n" +
    	"       0\n" +
    	"FROM   kcst_budgets b,\n" +
    	"       knta_regions r,\n" +
    	"       kcst_budget_lines bl,\n" +
    	"       kcst_budget_line_cells blc\n" +
    	"WHERE  b.budget_id = ?\n"+
    	"AND    b.region_id = r.region_id\n" +
    	"AND    bl.budget_id = b.budget_id\n"+
    	"AND    blc.budget_line_id = bl.budget_line_id\n"+
    	"AND    not exists (SELECT 1 FROM kcst_currency_cells cc\n" +
    	"                   WHERE cc.parent_type_code = 'BUDGET_LINE_CELL'\n"+
    	"                   AND   cc.parent_id = blc.budget_line_cell_id)";
    
    /**
     * Both parameters are the budget ID. Sets the exchange date of every currency cell of the
     * budget, old and new, to the start date of the budget's start period; padEntityPeriods runs
     * it after UPDATE_BUDGET_START_DATE, so that date belongs to the new plan start period.
     */
    private static final String UPDATE_BUDGET_CELL_EXCHANGE_DATE =
    	"UPDATE kcst_currency_cells cc\n"+
    	"SET    cc.exchange_date = (SELECT p.start_date\n"+
    	"                           FROM   kcst_budgets b,\n"+
    	"                                  knta_periods p\n"+
    	"                           WHERE  b.budget_id = ?\n"+
    	"                           AND    b.start_period_id = p.period_id)\n"+
    	"WHERE  cc.parent_type_code = 'BUDGET_LINE_CELL'\n"+
    	"AND    cc.parent_id IN (SELECT blc.budget_line_cell_id\n"+
    	"                        FROM   kcst_budget_lines bl,\n"+
    	"                               kcst_budget_line_cells blc\n"+
    	"                        WHERE  bl.budget_id = ?\n"+
    	"                        AND    bl.budget_line_id = blc.budget_line_id)";
    
    /**
     * Adds a zero-total period sum row for each fiscal-month period in the same range as
     * PAD_BUDGET_PERIODS, copying the period's seq. currency_line_id is set to -1, the value
     * UPDATE_BUDGET_PERIOD_SUM_CURRENCY_LINE_ID looks for when it links each row to its currency
     * line.
     */
    private static final String ADD_BUDGET_PERIOD_SUM_ROWS = 
    	"INSERT INTO kcst_budget_period_sum\n"+
     	"     ( budget_period_sum_id,\n"+
     	"       created_by,\n"+
     	"       creation_date,\n"+
     	"       last_updated_by,\n"+
     	"       last_update_date,\n"+
     	"       budget_id,\n"+
     	"       period_id,\n"+
     	"       projected_total,\n"+
     	"       capex_projected_total,\n"+
     	"       opex_projected_total,\n"+
     	"       seq,\n"+
     	"       currency_line_id )\n"+
     	"SELECT kcst_budget_period_sum_s.nextval,\n"+
     	"       1,\n"+
     	"       CURRENT_DATE,\n"+
     	"       1,\n"+
     	"       CURRENT_DATE,\n"+
     	"       b.budget_id,\n"+
     	"       p_pad.period_id,\n"+
     	"\t    0,\n"+
     	"\t    0,\n"+
     	"\t    0,\n"+
     	"       p_pad.seq,\n"+
     	"       -1\n"+
    	"FROM   kcst_budgets b,\n"+
    	"       knta_periods p_start,\n"+
    	"       knta_periods p_budget,\n"+
    	"       knta_periods p_pad\n"+
    	"WHERE  b.budget_id = ?\n"+
    	"AND    p_start.period_id = ?\n"+
    	"AND    p_budget.period_id = b.start_period_id\n"+
    	"AND    p_pad.period_type_id = 4 -- fiscal month\n" +
    	"AND    p_pad.seq >= p_start.seq\n"+
    	"AND    p_pad.seq < p_budget.seq";

    /**
     * Creates one currency line with every plan and actual amount at zero, in the region's
     * currency at rate 1, for each period sum row of the budget that has none. NOT EXISTS stops
     * duplicates on a rerun. It must follow ADD_BUDGET_PERIOD_SUM_ROWS so that the new sum rows
     * exist to join against.
     */
    private static final String ADD_BUDGET_CURRENCY_LINES =
    	"INSERT INTO kcst_currency_lines\n" +
       	"\t  ( currency_line_id,\n" +
       	"       creation_date,\n" +
       	"       created_by,\n" +
       	"       last_update_date,\n" +
       	"       last_updated_by,\n" +
       	"       local_currency_id,\n" +
       	"       exchange_date,\n" +
       	"       exchange_rate,\n" +
       	"       parent_type_code,\n" +
       	"       parent_id,\n" +
       	"       plan_capex_labor_lcl,\n" +
       	"       plan_capex_labor_bse,\n" +
       	"       plan_opex_labor_lcl,\n" +
       	"       plan_opex_labor_bse,\n" +
       	"       plan_capex_nonlabor_lcl,\n" +
       	"       plan_capex_nonlabor_bse,\n" +
       	"       plan_opex_nonlabor_lcl,\n" +
       	"       plan_opex_nonlabor_bse,\n" +
       	"       plan_capex_total_lcl,\n" +
       	"       plan_capex_total_bse,\n" +
       	"       plan_opex_total_lcl,\n" +
       	"       plan_opex_total_bse,\n" +
       	"       plan_labor_total_lcl,\n" +
       	"       plan_labor_total_bse,\n" +
       	"       plan_nonlabor_total_lcl,\n" +
       	"       plan_nonlabor_total_bse,\n" +
       	"       plan_total_lcl,\n" +
       	"       plan_total_bse,\n" +
       	"       actual_capex_labor_lcl,\n" +
       	"       actual_capex_labor_bse,\n" +
       	"       actual_opex_labor_lcl,\n" +
       	"       actual_opex_labor_bse,\n" +
       	"       actual_capex_nonlabor_lcl,\n" +
       	"       actual_capex_nonlabor_bse,\n" +
       	"       actual_opex_nonlabor_lcl,\n" +
       	"       actual_opex_nonlabor_bse,\n" +
       	"       actual_capex_total_lcl,\n" +
       	"       actual_capex_total_bse,\n" +
       	"       actual_opex_total_lcl,\n" +
       	"       actual_opex_total_bse,\n" +
       	"       actual_labor_total_lcl,\n" +
       	"       actual_labor_total_bse,\n" +
       	"       actual_nonlabor_total_lcl,\n" +
       	"       actual_nonlabor_total_bse,\n" +
       	"       actual_total_lcl,\n" +
       	"       actual_total_bse)\n" +
    	"SELECT kcst_currency_lines_s.nextval,\n" +
       	"       CURRENT_DATE,\n" +
       	"       1,\n" +
       	"       CURRENT_DATE,\n" +
       	"       1,\n" +
       	"       r.currency_id,\n" +
       	"       CURRENT_DATE,\n" +
       	"       1,\n" +
       	"       'BUDGET_PERIOD_SUM',\n" +
       	"       bsum.budget_period_sum_id,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0,\n" +
       	"       0\n" +   
    	"FROM   kcst_budgets b,\n" +
       	"       knta_regions r,\n" +
       	"       kcst_budget_period_sum bsum\n" + 
       	"WHERE  b.budget_id = ?\n" +
       	"AND    b.region_id = r.region_id\n" +
       	"AND    bsum.budget_id = b.budget_id\n" +
    	"AND    not exists (SELECT 1 FROM kcst_currency_lines cc\n" +
       	"                   WHERE cc.parent_type_code = 'BUDGET_PERIOD_SUM'\n" +
       	"                   AND   cc.parent_id = bsum.budget_period_sum_id)";
          
    /**
     * Both parameters are the budget ID. Dates every currency line under the budget's period sums
     * to the start date of the budget's start period, which by then is the new one.
     */
    private static final String UPDATE_BUDGET_LINE_EXCHANGE_DATE =
    	"UPDATE kcst_currency_lines cc\n"+
    	"SET    cc.exchange_date = (SELECT p.start_date\n"+
    	"                           FROM   kcst_budgets b,\n"+
    	"                                  knta_periods p\n"+
    	"                           WHERE  b.budget_id = ?\n"+
    	"                           AND    b.start_period_id = p.period_id)\n"+
    	"WHERE  cc.parent_type_code = 'BUDGET_PERIOD_SUM'\n"+
    	"AND    cc.parent_id IN (SELECT bsum.budget_period_sum_id\n"+
    	"                        FROM   kcst_budget_period_sum bsum\n"+
    	"                        WHERE  bsum.budget_id = ?)";
    
										 
    /**
     * Takes no parameters and is not limited to one budget: every period sum row still at -1 gets
     * the ID of the currency line whose parent is that row. The scalar subquery must return at
     * most one row, and ADD_BUDGET_CURRENCY_LINES inserts at most one per sum row.
     * padEntityPeriods runs it once after all entities.
     */
    private static final String UPDATE_BUDGET_PERIOD_SUM_CURRENCY_LINE_ID =
    	"\n UPDATE kcst_budget_period_sum bps \n"+
     	"    SET bps.currency_line_id = ( \n"+
     	"     SELECT c.currency_line_id \n"+
     	"       FROM kcst_currency_lines c \n"+
         "      WHERE c.parent_type_code = 'BUDGET_PERIOD_SUM'\n"+                     
         "        AND c.parent_id = bps.budget_period_sum_id \n"+
         " ) \n"+
         "  WHERE bps.currency_line_id = -1 ";
    
    /**
     * Cell counterpart of the statement above: each budget line cell whose currency_cell_id is -1
     * takes the ID of the currency cell parented on it. It also runs once after the loop and
     * covers all budgets.
     */
    private static final String UPDATE_BUDGET_LINE_CELL_CURRENCY_CELL_ID =
    	"\n UPDATE kcst_budget_line_cells blc \n"+
    	"    SET blc.currency_cell_id = ( \n"+    	
    	"         SELECT c.currency_cell_id \n"+
    	"           FROM kcst_currency_cells c \n"+
    	"          WHERE c.parent_type_code = 'BUDGET_LINE_CELL'\n"+
    	"            AND c.parent_id = blc.budget_line_cell_id \n"+
    	" ) \n"+
    	" WHERE blc.currency_cell_id = -1 ";   
    
    /**
     * Parameter 1 is the new start period ID and parameter 2 the staffing profile ID. Like the
     * budget update, it must follow the padding inserts that read the old start period.
     */
    private static final String UPDATE_STAFFING_PROFILE_START_DATE = 
    	"UPDATE krsc_staff_profs\n"+
    	"SET    start_period_id = ?,\n"+
    	"       last_update_date = CURRENT_DATE,\n"+
    	"       entity_last_update_date = CURRENT_DATE\n"+ 
    	"WHERE  staff_prof_id = ?";
    /**
     * Adds one line cell per staffing profile line for each fiscal-month period from the plan
     * start period up to, but not including, the profile's current start period; parameter 1 is
     * the profile ID and parameter 2 the plan start period ID.
     */
    private static final String PAD_STAFFING_PROFILE_PERIODS = 
    	"INSERT INTO krsc_staff_prof_line_cells\n" +
    	"     ( staff_prof_line_cell_id,\n" +
    	"       created_by,\n" +
    	"       creation_date,\n" +
    	"       last_updated_by,\n" +
    	"       last_update_date,\n" +
    	"       staff_prof_line_id,\n" +
    	"       period_id )\n" +
    	"SELECT krsc_staff_prof_line_cells_s.nextval,\n" +
    	"       1,\n" +
    	"       CURRENT_DATE,\n" +
    	"       1,\n" +
    	"       CURRENT_DATE,\n" +
    	"       spl.staff_prof_line_id,\n" +
    	"       p_pad.period_id\n" +
    	"FROM   krsc_staff_profs sp,\n" +
    	"       krsc_staff_prof_lines spl,\n" +
    	"       knta_periods p_start,\n" +
    	"       knta_periods p_staff_prof,\n" +
    	"       knta_periods p_pad\n" +
    	"WHERE  sp.staff_prof_id = ?\n"+
    	"AND    sp.staff_prof_id = spl.staff_prof_id\n"+
    	"AND    p_start.period_id = ?\n"+
    	"AND    p_staff_prof.period_id = sp.start_period_id\n"+
    	"AND    p_pad.period_type_id = 4 -- fiscal month\n" +
    	"AND    p_pad.seq >= p_start.seq\n"+
    	"AND    p_pad.seq < p_staff_prof.seq";
    
    /**
     * Adds a zero-FTE period sum row for each period in the same range, with that period's seq.
     * Staffing profiles get no currency rows, so padEntityPeriods is called with null for those
     * statements.
     */
    private static final String ADD_STAFFING_PROFILE_PERIOD_SUM_ROWS = 
    		"INSERT INTO krsc_staff_prof_period_sum\n"+
     	"     ( staff_prof_period_sum_id,\n"+
     	"       created_by,\n"+
     	"       creation_date,\n"+
     	"       last_updated_by,\n"+
     	"       last_update_date,\n"+
     	"       staff_prof_id,\n"+
     	"       period_id,\n"+
     	"       projected_total_fte,\n"+
     	"       plan_total_fte,\n"+
     	"       actual_total_fte,\n"+
     	"       seq )\n"+
     	"SELECT krsc_staff_prof_period_sum_s.nextval,\n"+
     	"       1,\n"+
     	"       CURRENT_DATE,\n"+
     	"       1,\n"+
     	"       CURRENT_DATE,\n"+
     	"       sp.staff_prof_id,\n"+
     	"       p_pad.period_id,\n"+
     	"\t    0,\n"+
     	"\t    0,\n"+
     	"\t    0,\n"+
     	"       p_pad.seq\n"+
    	"FROM   krsc_staff_profs sp,\n"+
    	"       knta_periods p_start,\n"+
    	"       knta_periods p_staff_prof,\n"+
    	"       knta_periods p_pad\n"+
    	"WHERE  sp.staff_prof_id = ?\n"+
    	"AND    p_start.period_id = ?\n"+
    	"AND    p_staff_prof.period_id = sp.start_period_id\n"+
    	"AND    p_pad.period_type_id = 4 -- fiscal month\n" +
    	"AND    p_pad.seq >= p_start.seq\n"+
    	"AND    p_pad.seq < p_staff_prof.seq";
    
    /**
     * Returns one row per request type tied to the given field group through its request header
     * type, together with the parameter set context ID for that request type. The column order is
     * the order the constructor in createRulesForPFMProject reads.
     */
    private static final String GET_CONTEXT_ID_FOR_FIELD_GROUP = 
    	"SELECT rt.request_type_id, c.parameter_set_context_id\n"+
    	"  FROM kcrt_hdr_types_field_groups fg,\n"+
    	"       kcrt_request_header_types rht,\n"+
    	"       kcrt_request_types rt,\n"+
    	"       knta_parameter_set_contexts c\n"+
    	" WHERE fg.field_group_id = ? \n"+
    	"   AND rht.request_header_type_id = fg.request_header_type_id\n"+
    	"   AND rt.request_header_type_id = rht.request_header_type_id\n"+
    	"   AND rt.request_type_id >= 30000\n"+
    	"   AND context_value = TO_CHAR (rt.request_type_id)\n"+
    	"   AND entity_id = 19";
    
    /**
     * Parameter 1 is a request type ID and parameter 2 a field token. Returns the ID of the field
     * with that token in the context keyed by the request type's header type ID.
     * createRulesForPFMProject runs it four times per request type.
     */
    private static final String GET_FIELD_ID_FROM_REQUEST =
    	"SELECT f.parameter_set_field_id\n"+
    	"  FROM knta_parameter_set_contexts c, knta_parameter_set_fields f\n"+
    	" WHERE c.entity_id = 39\n"+
    	"   AND c.context_value IN (SELECT TO_CHAR (request_header_type_id)\n"+
    	"                             FROM kcrt_request_types\n"+
    	"                            WHERE request_type_id = ?)\n"+
    	"   AND f.parameter_set_context_id = c.parameter_set_context_id\n"+
    	"   AND f.parameter_token = ?";
    
    /**
     * Highest rule seq_number in a context; insertRule gives a new rule that value plus one.
     */
    private static final String GET_MAX_SEQ_FOR_RULE = 
    	"SELECT max(seq_number) FROM knta_param_rules\n"+
    	"  WHERE parameter_set_context_id = ? ";
    
    /**
     * Rule IDs are drawn from the sequence before the insert, so the same ID can be bound to the
     * rule and then to its dependencies and results.
     */
    private static final String GET_NEXT_PARAM_RULE_ID =
    	" SELECT knta_param_rules_s.nextval FROM DUAL";
    
    private static final String GET_NEXT_PARAM_RULE_DEP_ID = 
    	"SELECT knta_param_rule_dependencies_s.nextval FROM DUAL";
    
    private static final String GET_NEXT_PARAM_RULE_RESULT_ID = 
    	"SELECT knta_param_rule_results_s.nextval FROM DUAL";
    
    /**
     * defaultPFMDates binds period ID, period name and request ID in that order, the order
     * requestPeriodQC fills; the three plan-period updates below use the same order.
     */
    private static final String UPDATE_PROP_STATE_DATE = 
    	"UPDATE kcrt_fg_pfm_proposal\n"+
    	"   SET prop_plan_start_period_id = ?, \n"+
    	"       prop_plan_start_period_name = ? \n"+
    	" WHERE request_id = ? \n";
   
    private static final String UPDATE_PROP_FINISH_DATE = 
    	"UPDATE kcrt_fg_pfm_proposal\n"+
    	"   SET prop_plan_finish_period_id = ?, \n"+
    	"       prop_plan_finish_period_name = ? \n"+
    	" WHERE request_id = ? \n";
    
    private static final String UPDATE_PRJ_START_DATE = 
    	"UPDATE kcrt_fg_pfm_project\n"+
    	"   SET prj_plan_start_period_id = ?, \n"+
    	"       prj_plan_start_period_name = ? \n"+
    	" WHERE request_id = ? \n";
    
    private static final String UPDATE_PRJ_FINISH_DATE = 
    	"UPDATE kcrt_fg_pfm_project\n"+
    	"   SET prj_plan_finish_period_id = ?, \n"+
    	"       prj_plan_finish_period_name = ? \n"+
    	" WHERE request_id = ? \n";
    
    /**
     * Parameter 1 is the field token and parameter 2 the field group ID. Every field with that
     * token whose parameter table is the group's table becomes display-only, which can cover
     * fields in more than one context.
     */
    private static final String SET_FIELD_DISPLAY_ONLY =
    	"UPDATE knta_parameter_set_fields\n"+
    	"   SET display_only_flag = 'Y'\n"+
    	" WHERE parameter_set_field_id IN (\n"+
    	"          SELECT st.parameter_set_field_id\n"+
    	"            FROM knta_field_groups fg, knta_parameter_set_fields_v st\n"+
    	"           WHERE fg.table_name = st.parameter_table_name\n"+
    	"             AND parameter_token = ?\n"+
    	"             AND fg.field_group_id = ?)";
  
    /**
     * The INSERT ... SELECT FROM DUAL WHERE NOT EXISTS inserts one row, or none when a rule with
     * the same name already exists in the same context, so executeUpdate returns 1 or 0.
     * param_rule_name2 and set_context_id2 are bound to the same values as param_rule_name and
     * set_context_id. New rules get event code ON_FLD_CHNGE, enabled flag Y and type ADVANCED.
     */
    private static final String INSERT_RULE = 
    	"INSERT INTO knta_param_rules\n"+
    	"(\n"+
    	"PARAM_RULE_ID,\n"+
    	"CREATION_DATE,\n"+
    	"CREATED_BY,\n"+
    	"LAST_UPDATE_DATE,\n"+
    	"LAST_UPDATED_BY,\n"+
    	"ENTITY_LAST_UPDATE_DATE,\n"+
    	"PARAM_RULE_NAME,\n"+
    	"DESCRIPTION,\n"+
    	"SEQ_NUMBER,\n"+
    	"PARAMETER_SET_CONTEXT_ID,\n"+
    	"RULE_EVENT_CODE,\n"+
    	"RULE_SQL,\n"+
    	"ENABLED_FLAG,\n"+
    	"SOURCE_TYPE_CODE,\n"+
    	"SOURCE,\n"+
    	"RULE_TYPE_CODE,\n"+
    	"WORKFLOW_ID,\n"+
    	"DEPARTMENT_CODE,\n"+
    	"APPLICATION,\n"+
    	"ASSIGNED_TO_USER_ID,\n"+
    	"ASSIGNED_TO_GROUP_ID\n"+
    	")\n"+
    	"SELECT \n"+
    	":param_rule_id, \n"+
    	"CURRENT_DATE,\n"+
    	"1,\n"+
    	"CURRENT_DATE,\n"+
    	"1,\n"+
    	"CURRENT_DATE,\n"+
    	":param_rule_name ,\n"+
    	":param_rule_desc,\n"+
    	":seq_num, \n"+
    	":set_context_id, \n"+
    	"'ON_FLD_CHNGE',\n"+
    	":sql ,\n"+
    	"'Y',\n"+
    	"null,\n"+
    	"null,\n"+
    	"'ADVANCED',\n"+
    	"null,\n"+
    	"null,\n"+
    	"null,\n"+
    	"null,\n"+
    	"null\n"+
    	"FROM DUAL\n"+
    	"WHERE NOT EXISTS (\n"+
    	"  SELECT 'Rule already exists' FROM knta_param_rules\n"+
    	"  WHERE param_rule_name = :param_rule_name2\n"+
    	"  AND parameter_set_context_id = :set_context_id2\n"+
    	")";
    
    /**
     * Links a rule to the field it depends on; insertRuleDependencies binds every named parameter,
     * and the source and condition columns stay null.
     */
    private static final String INSERT_RULE_DEP = 
    	"INSERT INTO knta_param_rule_dependencies (\n"+
    	" PARAM_RULE_DEPENDENCY_ID\n"+
    	", CREATION_DATE\n"+
    	", CREATED_BY\n"+
    	", LAST_UPDATE_DATE\n"+
    	", LAST_UPDATED_BY\n"+
    	", ENTITY_LAST_UPDATE_DATE\n"+
    	", PARAM_RULE_ID\n"+
    	", PARAMETER_SET_FIELD_ID\n"+
    	", VISIBLE_PARAMETER\n"+
    	", PARAMETER\n"+
    	", ALL_VALUES_FLAG\n"+
    	", SOURCE_TYPE_CODE\n"+
    	", SOURCE\n"+
    	", CONDITION_CODE\n"+
    	") \n"+
    	"VALUES (\n"+
    	":param_dep_id -- ID\n"+
    	", CURRENT_DATE\n"+
    	", 20\n"+ 
    	", CURRENT_DATE\n"+
    	", 20\n"+ 
    	", CURRENT_DATE\n"+
    	", :param_rule_id \n"+ 
    	", :parameter_set_field_id \n"+ 
    	", :visible_parameter \n"+ 
    	", :parameter \n"+ 
    	", :all_value_flag \n"+ 
    	", null\n"+ 
    	", null\n"+ 
    	", null\n"+ 
    	")"; 
    
    /**
     * Records a field the rule writes, where seq_num orders the results within the rule;
     * createRulesForPFMProject assigns 1 and 2 in the order of the rule SQL's column pairs.
     */
    private static final String INSERT_RULE_RESULT = 
    	"INSERT INTO knta_param_rule_results (\n " + 
    	"PARAM_RULE_RESULT_ID\n"+
    	", CREATION_DATE\n"+ 
    	", CREATED_BY\n"+ 
    	", LAST_UPDATE_DATE\n"+ 
    	", LAST_UPDATED_BY\n"+ 
    	", ENTITY_LAST_UPDATE_DATE\n"+ 
    	", PARAM_RULE_ID\n"+ 
    	", PARAMETER_SET_FIELD_ID\n"+ 
    	", SEQ_NUMBER\n"+ 
    	", SOURCE_TYPE_CODE\n"+ 
    	", SOURCE\n"+ 
    	") VALUES (\n"+ 
    	"  :rule_result_id \n"+
    	", CURRENT_DATE\n"+
    	", 20\n"+ 
    	", CURRENT_DATE\n"+
    	", 20\n"+ 
    	", CURRENT_DATE\n"+ 
    	", :param_rule_id \n"+
    	", :parameter_set_field_id \n"+
    	", :seq_num\n"+ 
    	", null\n"+ 
    	", null\n"+ 
    	")";
    
    /**
     * Positions shared by both result constructors.
     */
    private static final int REQUEST_ID_INDEX = 0;
    private static final int PERIOD_ID_INDEX = 1;
    /**
     * Equal to FINANCIAL_ENTITY_ID_INDEX; the two never clash because requestPeriodQC builds a
     * List and reqShiftDateInfoQC builds an int[].
     */
    private static final int PERIOD_NAME_INDEX = 2;
    // Index of the budget or staffing profile ID in the shift date info array
    private static final int FINANCIAL_ENTITY_ID_INDEX = 2;
    


    /**
     * Turns a row of the period queries into [request ID, period ID, period name]. getInt returns
     * 0 for SQL NULL, so a missing period ID becomes 0, while getString keeps a missing name as
     * null; defaultPFMDates therefore tests the name, not the ID, to spot rows with no period.
     */
    protected final static QueryResultConstructor requestPeriodQC =
        new QueryResultConstructor()
    {
        public Object create(ResultSet rs) throws SQLException
        {
            List info = new ArrayList(3);
            // add(index, value) works here only because the indexes are filled in ascending order
            // from 0; any other order would throw IndexOutOfBoundsException.
            info.add(REQUEST_ID_INDEX, new Integer(rs.getInt(1)));
            info.add(PERIOD_ID_INDEX, new Integer(rs.getInt(2)));
            info.add(PERIOD_NAME_INDEX, rs.getString(3));
            return info;
        }
    };


    /**
     * Turns a shift-date row into int[] {request ID, plan start period ID, budget or staffing
     * profile ID}; a NULL in any column reads as 0.
     */
    protected final static QueryResultConstructor reqShiftDateInfoQC =
        new QueryResultConstructor()
    	{
        	public Object create(ResultSet rs) throws SQLException
        	{
        		int[] info = new int[3];
        		info[REQUEST_ID_INDEX] = rs.getInt(1);
        		info[PERIOD_ID_INDEX] = rs.getInt(2);
        		info[FINANCIAL_ENTITY_ID_INDEX] = rs.getInt(3);
            	return info;	
        	}
    	};
	

    /**
     * The phases run in this order: proposal fields and plan periods; project fields, display-only
     * flag and plan periods; project rules; then budget and staffing profile padding. Each phase
     * ends with a commit. Any exception is printed to out and rethrown unchanged. A connection
     * opened here is closed in finally; one passed in is left open.
     */
    public static void execute(Connection dbConnection, PrintStream out) throws Exception
    {
        // Field IDs handed to FieldGroupDBUtils.addNewFields: three for the proposal group and
        // four for the project group.
        List proposalParamSetFieldIDs = new ArrayList(10);
        List projectParamSetFieldIDs = new ArrayList(10);
        Connection conn = dbConnection;
        boolean keepConnectionOpen = true;
        proposalParamSetFieldIDs.add(new Integer(9724));
        proposalParamSetFieldIDs.add(new Integer(9725));
        proposalParamSetFieldIDs.add(new Integer(9726));

        projectParamSetFieldIDs.add(new Integer(9727));
        projectParamSetFieldIDs.add(new Integer(9728));
        projectParamSetFieldIDs.add(new Integer(9729));
        projectParamSetFieldIDs.add(new Integer(9730));

        try
        {
            // A null argument makes this method open its own connection; keepConnectionOpen then
            // turns false so that finally closes it. dbConnection is pointed at the same
            // connection because every later call uses dbConnection.
            if (conn == null)
            {
                keepConnectionOpen = false;
               conn = FieldGroupDBUtils.getDatabaseConnection();
               dbConnection = conn;
            }

            // PROPOSAL
            // Add new fields
            FieldGroupDBUtils.addNewFields(dbConnection, PFM_PROPOSAL_FIELD_GROUP_ID, proposalParamSetFieldIDs);
            
            // Default the expected start dates
            defaultPFMProposalExpectedStart(dbConnection);
            
            // Default the expected finish dates
            defaultPFMProposalExpectedFinish(dbConnection);
            
            // This commit keeps the proposal changes even if a later phase fails.
            dbConnection.commit();

            // PROJECT
            // Add Fields
            FieldGroupDBUtils.addNewFields(dbConnection, PFM_PROJECT_FIELD_GROUP_ID, projectParamSetFieldIDs);
            
            // Set Project Health to Display Only
            setFieldDisplayOnly(dbConnection, "KNTA_PROJECT_HEALTH", PFM_PROJECT_FIELD_GROUP_ID);
            
            // Default the Expected Start Dates
            defaultPFMProjectExpectedStart(dbConnection);
            
            //Default the Expected Finish Dates
            defaultPFMProjectExpectedFinish(dbConnection);
            
            dbConnection.commit();
            
            // Create rules for project exceptions
            createRulesForPFMProject(dbConnection);

            // After this commit, the padding below commits on its own after each budget or
            // staffing profile.
            dbConnection.commit();
            
           
            // Pad Budget periods
            padEntityPeriods(dbConnection, GET_BUDGET_SHIFT_DATE_INFO,PAD_BUDGET_PERIODS,
            		ADD_BUDGET_PERIOD_SUM_ROWS, UPDATE_BUDGET_START_DATE,
					ADD_BUDGET_CURRENCY_CELLS, UPDATE_BUDGET_CELL_EXCHANGE_DATE,
					ADD_BUDGET_CURRENCY_LINES, UPDATE_BUDGET_LINE_EXCHANGE_DATE,
					UPDATE_BUDGET_PERIOD_SUM_CURRENCY_LINE_ID, UPDATE_BUDGET_LINE_CELL_CURRENCY_CELL_ID);	
            
            // Pad the Staffing Profile periods
            padEntityPeriods(dbConnection, GET_STAFFING_PROFILE_SHIFT_DATE_INFO,PAD_STAFFING_PROFILE_PERIODS,
            		ADD_STAFFING_PROFILE_PERIOD_SUM_ROWS, UPDATE_STAFFING_PROFILE_START_DATE,
        			null, null,
        			null, null,
        			null, null);	

            // The budget call's two trailing link updates run after its last in-loop commit. They
            // are saved by the first staffing profile commit, or by this commit when no staffing
            // profile needs padding.
            dbConnection.commit();
        }
        catch(Exception e){
            // Prints to the supplied stream, then rethrows so the caller sees the failure; nothing
            // here rolls back.
            out.println("ERROR: Exception caught in FieldGroupDBUpgrade600.java!");
            e.printStackTrace(out);
            throw e;
        }
        finally{
            if ( ! keepConnectionOpen )
                DBUtils.hardClose(conn);
        }
    }

    /**
     * For each request type carrying the project field group, looks up four field IDs in that
     * request type's context and creates two rules. Project Plan Changes depends on the project
     * plan field and writes calculated health, then project health. Overridden Health Change
     * depends on overridden health and writes project health. A rule that already exists by name
     * in the context is left alone along with its dependencies and results, so a rerun adds
     * nothing.
     */
    private static void createRulesForPFMProject(Connection dbConnection) throws Exception
    {
        List requestTypeInfo = null;
        
        // The group ID is passed as a string, like every parameter given to the query helpers in
        // this method.
        requestTypeInfo = AgentUtils.runPSQuery(dbConnection, GET_CONTEXT_ID_FOR_FIELD_GROUP, new String[]{PFM_PROJECT_FIELD_GROUP_ID.toString()}, 
        		new QueryResultConstructor()
            {
                public Object create(ResultSet rs) throws SQLException
                {
                    List list = new ArrayList(2);
                    list.add(new Integer(rs.getInt(1)));
                    list.add(new Integer(rs.getInt(2)));
                    return list;
                }
            });
        
        
        // For each request from the request type get the project plan field and create rule if it doesnt already exist for project plan
        for (int i = 0; i < requestTypeInfo.size(); i++)
        {
           
        	// Both IDs become strings because the lookup helpers take String[] parameters.
        	String requestTypeID = ((List)requestTypeInfo.get(i)).get(0).toString();
            String contextID = ((List)requestTypeInfo.get(i)).get(1).toString();
            	
        	Integer projectPlanIDForReq = (Integer)AgentUtils.runSingularPSQuery(dbConnection, GET_FIELD_ID_FROM_REQUEST, 
            		new String[]{requestTypeID, "KNTA_PROJECT_PLAN"}, AgentUtils.getIntegerConstructor());
            Integer overrideFieldIDForReq = (Integer)AgentUtils.runSingularPSQuery(dbConnection, GET_FIELD_ID_FROM_REQUEST, 
            		new String[]{requestTypeID, "KNTA_OVERRIDDEN_HEALTH"}, AgentUtils.getIntegerConstructor());
            Integer projectHealthIDForReq = (Integer)AgentUtils.runSingularPSQuery(dbConnection, GET_FIELD_ID_FROM_REQUEST, 
            		new String[]{requestTypeID, "KNTA_PROJECT_HEALTH"}, AgentUtils.getIntegerConstructor());
            Integer calcHealthIDForReq = (Integer)AgentUtils.runSingularPSQuery(dbConnection, GET_FIELD_ID_FROM_REQUEST, 
            		new String[]{requestTypeID, "KNTA_CALCULATED_HEALTH"}, AgentUtils.getIntegerConstructor());
    	 
            // A new sequence value is drawn for each rule even when insertRule then skips the
            // insert, so rule IDs can have gaps.
            Integer nextParamRuleID = (Integer)AgentUtils.runSingularPSQuery(dbConnection, GET_NEXT_PARAM_RULE_ID, AgentUtils.getIntegerConstructor());
                		
            int returnRow = insertRule(dbConnection, nextParamRuleID, PROJECT_PLAN_CHANGE_RULE_NAME, PROJECT_PLAN_CHANGE_RULE_DESC, PROJECT_PLAN_CHANGE_RULE_SQL, contextID);
            
            // create a rule for PFM Project on project plan changing, set calculated and project health
            if(returnRow > 0){
            	
            	// The dependency and both results reuse nextParamRuleID, which names a stored row
            	// only because returnRow was positive.
            	insertRuleDependencies(dbConnection, nextParamRuleID, projectPlanIDForReq, "", "", "Y");
            	// Seq 1 and 2 follow the column pairs of PROJECT_PLAN_CHANGE_RULE_SQL: calculated
            	// health first, then project health.
            	insertRuleResult(dbConnection, nextParamRuleID, calcHealthIDForReq, 1);
            	insertRuleResult(dbConnection, nextParamRuleID, projectHealthIDForReq, 2);
            
            }
            
            // A fresh ID is needed here; the previous one belongs to the first rule, or to nothing
            // if that insert was skipped.
            nextParamRuleID = (Integer)AgentUtils.runSingularPSQuery(dbConnection, GET_NEXT_PARAM_RULE_ID, AgentUtils.getIntegerConstructor());
            returnRow = insertRule(dbConnection, nextParamRuleID, OVERRIDDEN_HEALTH_RULE_NAME, PROJECT_HEALTH_RULE_DESC, PROJECT_HEALTH_RULE_SQL, contextID);
            
            // create a rule for PFM Project on overriden health changing
            if(returnRow > 0)
            {
            	insertRuleDependencies(dbConnection, nextParamRuleID, overrideFieldIDForReq, "", "", "Y");
            	// This rule has one result, project health at seq 1, for the single code and
            	// meaning pair of PROJECT_HEALTH_RULE_SQL.
            	insertRuleResult(dbConnection, nextParamRuleID, projectHealthIDForReq, 1);
            	
            }
        }
    }
    
    /**
     * Inserts one result row under its own sequence ID, binding by the names in
     * INSERT_RULE_RESULT; the statement is closed in finally even when the insert fails.
     */
    private static void insertRuleResult(Connection dbConnection, Integer ruleID, Integer fieldID, int seqNum) throws AppException, SQLException
    {
    	ParameterizedStatement ps = null;
    	
    	Integer nextParamRuleResultID = (Integer)AgentUtils.runSingularPSQuery(dbConnection, GET_NEXT_PARAM_RULE_RESULT_ID, AgentUtils.getIntegerConstructor());
     
    	
    	try
        {
    		ps = new ParameterizedStatement(dbConnection, INSERT_RULE_RESULT);
    		ps.setInt("rule_result_id", nextParamRuleResultID.intValue());
            ps.setInt("param_rule_id", ruleID.intValue());
            ps.setInt("parameter_set_field_id", fieldID.intValue());
            ps.setInt("seq_num", seqNum);
            ps.executeUpdate();
        }
        finally
        {
            if ( ps != null )
                ps.close();
        }
    }
    
    /**
     * Inserts one dependency row with a fresh sequence ID, binding the three strings as given;
     * createRulesForPFMProject passes empty strings with flag Y.
     */
    private static void insertRuleDependencies(Connection dbConnection, Integer ruleID, Integer parameterSetFieldID, String parameter, String visibleParameter, String allValueFalg) throws AppException, SQLException
    {
    	ParameterizedStatement ps = null;
    	
    	Integer nextParamRuleDepID = (Integer)AgentUtils.runSingularPSQuery(dbConnection, GET_NEXT_PARAM_RULE_DEP_ID, AgentUtils.getIntegerConstructor());
    	
    	try
        {
    		ps = new ParameterizedStatement(dbConnection, INSERT_RULE_DEP);
    		ps.setInt("param_dep_id", nextParamRuleDepID.intValue());
    		ps.setInt("param_rule_id", ruleID.intValue());
            ps.setInt("parameter_set_field_id", parameterSetFieldID.intValue());
            ps.setString("visible_parameter", visibleParameter);
            ps.setString("parameter", parameter);
            ps.setString("all_value_flag", allValueFalg);
            ps.executeUpdate();
        }
        finally
        {
            if ( ps != null )
                ps.close();
        }
    }
    
    /**
     * Returns the row count of INSERT_RULE: 1 when the rule was created, 0 when a rule with this
     * name already exists in the context. The seq number is read before the insert and set to the
     * context's current maximum plus one; for example, rules at seq 1 to 4 give the new rule seq
     * 5.
     */
    private static int insertRule(Connection dbConnection, Integer nextParamRuleID, String ruleName, String ruleDesc, String ruleSql, String contextID) throws AppException, SQLException
    {
    	int returnRow = 0;
    	ParameterizedStatement ps = null;
    	// See if there is already a rule, if not create one and set general info.
        Integer maxSeq = (Integer)AgentUtils.runSingularPSQuery(dbConnection, GET_MAX_SEQ_FOR_RULE, new String[]{contextID} ,AgentUtils.getIntegerConstructor());
            
        	
            try
            {
            	ps = new ParameterizedStatement(dbConnection, INSERT_RULE);
            	ps.setInt("param_rule_id", nextParamRuleID.intValue());
            	ps.setString("param_rule_name", ruleName);
            	ps.setString("param_rule_desc", ruleDesc);
            	ps.setInt("seq_num", maxSeq.intValue() + 1);
            	ps.setString("set_context_id", contextID);
            	ps.setString("sql", ruleSql);
            	ps.setString("param_rule_name2", ruleName);
            	ps.setString("set_context_id2", contextID);
            	returnRow = ps.executeUpdate();
            }
            finally
            {
                if ( ps != null )
                    ps.close();
            }
       return returnRow;

    }
    /**
     * Binds the token, then the group ID, and runs SET_FIELD_DISPLAY_ONLY once. The update count
     * is not checked, so a token with no matching field changes nothing and raises no error.
     */
    private static void setFieldDisplayOnly(Connection dbConnection, String parameterToken, Integer fieldGroupID) throws Exception
    {
    	PreparedStatement pstmt = dbConnection.prepareStatement(SET_FIELD_DISPLAY_ONLY);
        pstmt.setString(1, parameterToken);
    	pstmt.setInt(2, fieldGroupID.intValue());
    	
    	pstmt.executeUpdate();
        pstmt.close();
    }
    
    /**
     * Runs a period query with no parameters and writes each row back through updateQuery, reusing
     * one prepared statement for every row. It sets the period for every returned request and
     * replaces values already there. The only exception is rows whose period name is null, as when
     * neither source supplies a period; those keep their current values.
     */
    private static void defaultPFMDates(Connection dbConnection, String periodQuery, String updateQuery) throws Exception
    {
    	List periodsForRequests = null;
    	PreparedStatement pstmt = null;
    	
        // Get the request IDs and their periods
    	periodsForRequests = AgentUtils.runPSQuery(dbConnection, periodQuery, new String[]{}, requestPeriodQC);
    	pstmt = dbConnection.prepareStatement(updateQuery);
        for (int i = 0; i < periodsForRequests.size(); i++)
        {
            List requestInfo = (List)periodsForRequests.get(i);
            if(requestInfo.get(PERIOD_NAME_INDEX)!=null)
            {
	            pstmt.setInt(1, ((Integer)requestInfo.get(PERIOD_ID_INDEX)).intValue());
	            pstmt.setString(2, (String)requestInfo.get(PERIOD_NAME_INDEX));
	            pstmt.setInt(3, ((Integer)requestInfo.get(REQUEST_ID_INDEX)).intValue());
	            pstmt.executeUpdate();
            }
        }
        pstmt.close();
    }
    /**
     * The proposal start runs before the finish, but the two updates write different columns and
     * do not depend on each other.
     */
    private static void defaultPFMProposalExpectedStart(Connection dbConnection) throws Exception
    {
    	//PROPOSAL
    	defaultPFMDates(dbConnection, PROP_GET_START_PERIOD, UPDATE_PROP_STATE_DATE);
    }
    
    private static void defaultPFMProposalExpectedFinish(Connection dbConnection) throws Exception
    {
    	//PROPOSAL
    	defaultPFMDates(dbConnection, PROP_GET_FINISH_PERIOD, UPDATE_PROP_FINISH_DATE);
    }
    
    /**
     * Project versions of the two wrappers above, run after the project fields are added.
     */
    private static void defaultPFMProjectExpectedStart(Connection dbConnection) throws Exception
    {
    	//PROJECT
    	defaultPFMDates(dbConnection, PRJ_GET_START_PERIOD, UPDATE_PRJ_START_DATE);
    }
    private static void defaultPFMProjectExpectedFinish(Connection dbConnection) throws Exception
    {
    	//PROJECT
    	defaultPFMDates(dbConnection, PRJ_GET_FINISH_PERIOD, UPDATE_PRJ_FINISH_DATE);
    }
    
    /**
     * Moves each listed budget or staffing profile to its request's plan start period. For each
     * entity, in order: pad line cells and period sums for the months before the old start, move
     * the start period, then, when the currency statements are given, add currency cells and lines
     * and date them from the new start, then commit. Padding must come before the move because
     * both pad statements read the old start as their upper bound, and the dating must come after
     * it. Null statement arguments are skipped, and the two link updates run once after the loop.
     */
    private static void padEntityPeriods(
    		Connection dbConnection,
    		String shiftDateInfoQuery, 
    		String padPeriodQuery, 
    		String addPeriodSumQuery, 
    		String updateEntityQuery,
    		String addCurrencyCellQuery,
    		String updateCurrencyCellExchangeDateQuery,
    		String addCurrencyLineQuery,
    		String updateCurrencyLineExchangeDateQuery,
    		String updatePeriodSumCurrencyLineId,
    		String updateLineCellCurrencyCellId) throws Exception
    {
    	// Each element is an int[] from reqShiftDateInfoQC; the request ID at index 0 is not used
    	// below.
    	List entityToUpdate = AgentUtils.runPSQuery(dbConnection, shiftDateInfoQuery, new String[]{}, reqShiftDateInfoQC);
        
    	PreparedStatement insertLineCellsStmt = null;
    	PreparedStatement addPeriodSumStmt = null;
    	PreparedStatement updateStartPeriodStmt = null;
    	PreparedStatement addCurrencyCellStmt = null;
    	PreparedStatement updateCurrencyCellStmt = null;
    	PreparedStatement addCurrencyLineStmt = null;
    	PreparedStatement updateCurrencyLineStmt = null;
    	PreparedStatement updatePeriodSumCurrencyStmt = null;
    	PreparedStatement updateLineCellCurrencyStmt = null;
    	
        // With nothing to shift, no statement is prepared and nothing else runs, including the two
        // trailing link updates.
        if (entityToUpdate != null && entityToUpdate.size() > 0)
        {
        	try
        	{
	        	// Each statement is prepared once and rebound for every entity.
	        	insertLineCellsStmt = dbConnection.prepareStatement(padPeriodQuery);
                
	        	addPeriodSumStmt = dbConnection.prepareStatement(addPeriodSumQuery);
                
	        	updateStartPeriodStmt = dbConnection.prepareStatement(updateEntityQuery);
	        	if(addCurrencyCellQuery != null)
	        	{
	        		addCurrencyCellStmt = dbConnection.prepareStatement(addCurrencyCellQuery);
	        	}
	        	if(updateCurrencyCellExchangeDateQuery != null)
	        	{
	        		updateCurrencyCellStmt = dbConnection.prepareStatement(updateCurrencyCellExchangeDateQuery);
	        	}
	            if(addCurrencyLineQuery != null)
	        	{
	        		addCurrencyLineStmt = dbConnection.prepareStatement(addCurrencyLineQuery);
	        	}
	            if(updateCurrencyLineExchangeDateQuery != null)
	        	{
	        		updateCurrencyLineStmt = dbConnection.prepareStatement(updateCurrencyLineExchangeDateQuery);
	        	}
	            if(updatePeriodSumCurrencyLineId != null)
	        	{
	            	updatePeriodSumCurrencyStmt = dbConnection.prepareStatement(updatePeriodSumCurrencyLineId);
	        	}
	            if(updateLineCellCurrencyCellId != null)
	        	{
	        		updateLineCellCurrencyStmt = dbConnection.prepareStatement(updateLineCellCurrencyCellId);
	        	}
	            for (int i = 0; i < entityToUpdate.size(); i++)
	            {
	                int[] updateInfo = (int[])entityToUpdate.get(i);
	                
	                // The pad statements take the entity ID first and the plan start period
	                // second.
	                insertLineCellsStmt.setInt(1, updateInfo[FINANCIAL_ENTITY_ID_INDEX]);
	                insertLineCellsStmt.setInt(2, updateInfo[PERIOD_ID_INDEX]);
	                insertLineCellsStmt.executeUpdate();
	                
	                addPeriodSumStmt.setInt(1, updateInfo[FINANCIAL_ENTITY_ID_INDEX]);
	                addPeriodSumStmt.setInt(2, updateInfo[PERIOD_ID_INDEX]);
	                addPeriodSumStmt.executeUpdate();
	                
	                // The start update takes them the other way round: period first, entity ID
	                // second.
	                updateStartPeriodStmt.setInt(1, updateInfo[PERIOD_ID_INDEX]);
	                updateStartPeriodStmt.setInt(2, updateInfo[FINANCIAL_ENTITY_ID_INDEX]);
	                updateStartPeriodStmt.executeUpdate();
	                
	                // Currency cells are added after the padded cells exist, so the NOT EXISTS in
	                // the insert finds those cells without a currency cell.
	                if(addCurrencyCellStmt != null)
	                {
	                	addCurrencyCellStmt.setInt(1, updateInfo[FINANCIAL_ENTITY_ID_INDEX]);
	                	addCurrencyCellStmt.executeUpdate();
	                }
	                if(updateCurrencyCellStmt != null)
	                {
	                	// Both placeholders are the entity ID; this runs after the start move, so
	                	// the exchange date is the new start period's date.
	                	updateCurrencyCellStmt.setInt(1, updateInfo[FINANCIAL_ENTITY_ID_INDEX]);
	                	updateCurrencyCellStmt.setInt(2, updateInfo[FINANCIAL_ENTITY_ID_INDEX]);
	                	updateCurrencyCellStmt.executeUpdate();
	                }
	                if(addCurrencyLineStmt != null)
	                {
	                	addCurrencyLineStmt.setInt(1, updateInfo[FINANCIAL_ENTITY_ID_INDEX]);
	                	addCurrencyLineStmt.executeUpdate();
	                }
	                if(updateCurrencyLineStmt != null)
	                {
	                	updateCurrencyLineStmt.setInt(1, updateInfo[FINANCIAL_ENTITY_ID_INDEX]);
	                	updateCurrencyLineStmt.setInt(2, updateInfo[FINANCIAL_ENTITY_ID_INDEX]);
	                	updateCurrencyLineStmt.executeUpdate();
	                }
	                
	    			// Committing per entity keeps finished budgets or profiles even if a later one
	    			// fails; those no longer match the shift query, so a rerun continues with the
	    			// rest.
	    			dbConnection.commit();
	            }
	            // These have no parameters and relink every -1 row at once, so running them once
	            // after the loop is enough; they are not committed in this method.
	            if(updatePeriodSumCurrencyStmt != null)
	        	{
	            	updatePeriodSumCurrencyStmt.executeUpdate();
	        	}
	            if(updateLineCellCurrencyStmt != null)
	        	{
	            	updateLineCellCurrencyStmt.executeUpdate();
	        	}
        	}
        	finally
        	{
        		insertLineCellsStmt.close();
        		addPeriodSumStmt.close();
        		updateStartPeriodStmt.close();
        		if(addCurrencyCellStmt != null)
        		{
        			addCurrencyCellStmt.close();
        		}
        		if(updateCurrencyCellStmt != null)
        		{
        			updateCurrencyCellStmt.close();
        		}
        		if(addCurrencyLineStmt != null)
        		{
        			addCurrencyLineStmt.close();
        		}	
        		if(updateCurrencyLineStmt != null)
        		{
        			updateCurrencyLineStmt.close();
        		}	
        		if(updatePeriodSumCurrencyStmt != null)
    			{
        			updatePeriodSumCurrencyStmt.close();
    			}
        		if(updateLineCellCurrencyStmt != null)
    			{
        			updateLineCellCurrencyStmt.close();
    			}
        	}
        }
    }
    
    /**
     * Command-line run: opens a connection, passes it to execute, closes it and reports success.
     * Any exception prints a stack trace and exits with status 1. When getDatabaseConnection
     * returns null, only the opening message is printed.
     */
    public static void main(String[] args)
    {
        Connection dbConnection = FieldGroupDBUtils.getDatabaseConnection();
        try {
            System.out.println("Upgrading field groups...");
            if (dbConnection != null) {
                // Wraps System.out so that execute can print errors to it.
                PrintStream out = new PrintStream(System.out);
                execute(dbConnection, out);
                dbConnection.close();
                // Clearing the reference stops finally from closing the connection a second time.
                dbConnection = null;
                System.out.println("Upgrade successfully completed.");
            }

        } catch(SQLException sqle){
            // Both catch blocks act alike: a stack trace to standard error, then exit status 1.
            sqle.printStackTrace();
            System.exit(1);
        } catch(Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
        finally {
            if (dbConnection != null) {
                try {
                    dbConnection.close();
                } catch(SQLException sqle2) {
                    sqle2.printStackTrace();
                }
            }
        }
    }

}
