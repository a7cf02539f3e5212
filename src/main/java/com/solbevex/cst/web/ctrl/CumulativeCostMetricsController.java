/*
 * Builds an interactive portlet that queries cost metrics by week, month or year and turns the
 * returned rows into running-total line-chart series plus the header layout of a matching table.
 * loadPortletContent checks the date filters, assembles the SQL (select list from the checked
 * metric boxes, FROM clause from the period type) and loads the rows into the portlet content.
 * setupChartBean then calls afterFilterFieldLoad, which registers one data set per shown metric
 * with its column position in each row. createLineDataSets walks the rows once to pick the
 * displayed window and again to accumulate totals and the chart coordinates, which are finally
 * handed to the chart generator. Subclasses supply the filter field order and the projected actual
 * cost. The shared fields make call order matter: the rows must be loaded before setupChartBean
 * runs.
 */
package com.solbevex.cst.web.ctrl;

import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.HTMLTextValueFormatter;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.cst.util.BudgetUtils;
import com.solbevex.cst.web.chart.CumulativeCostChartGenerator;
import com.solbevex.dsh.bean.CustomPortletContent;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletQuery;
import com.solbevex.dsh.web.ctrl.InteractivePageController;
import com.solbevex.rmi.RemoteException;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Abstract base controller that holds the metric selections, filter summary, currency choice and
 * chart data built for one portlet request, shared between the query-building and chart-building
 * steps.
 */
public abstract class CumulativeCostMetricsController extends InteractivePageController
{
	//--------------------------------------------------------------------------------------------------------------------------------------------
	// Internal class members
	//--------------------------------------------------------------------------------------------------------------------------------------------
    public static final String CHECK_BOX_CHECKED = "checked";

    /**
     * Names of the filter fields read from the parameter packet and the filter map; START_DATE and
     * FINISH_DATE also drive the date-range flags and the table start date.
     */
    public static final String PROGRAM_ID = "PROGRAM_ID";
    public static final String PROJECT_ID = "PROJECT_ID";
    public static final String SUMMARY_TASK_ID = "SUMMARY_TASK_ID";
    public static final String PERIOD_TYPE = "PERIOD_TYPE";
    public static final String START_DATE = "START_DATE";
    public static final String FINISH_DATE = "FINISH_DATE";

    /**
     * Period type values compared case-insensitively in constructFromClause; any value other than
     * Week or Month falls through to the yearly FROM clause.
     */
    public static final String PERIOD_TYPE_WEEK = "Week";
    public static final String PERIOD_TYPE_MONTH = "Month";
    public static final String PERIOD_TYPE_YEAR = "Year";
    
    /**
     * Checkbox parameter names; a metric counts as selected when getChecked returns the value of
     * CHECK_BOX_CHECKED for its name.
     */
    public static final String SHOW_PV = "SHOW_PV";
    public static final String SHOW_EV = "SHOW_EV";
    public static final String SHOW_AC = "SHOW_AC";
    public static final String SHOW_BUDGET = "SHOW_BUDGET";
    public static final String SHOW_BUDGET_ACTUALS = "SHOW_BUDGET_ACTUALS";
    
    /**
     * Initial cap on charted periods; setupChartBean replaces it with Integer.MAX_VALUE before the
     * window is chosen, so createLineDataSets then caps at the row count instead.
     */
    public static final int MAX_PORTLET_DISPLAYED_PERIODS = 11;
    /**
     * In the unfiltered windowing branch, the number of periods starting on or after today that
     * are kept visible after the last period that started before today.
     */
    public static final int MAX_PERIODS_NOT_BEFORE_TODAY = 3;
    /**
     * Series identifiers passed to the chart generator as data set names, in the order the series
     * were registered.
     */
    public static final String PLANNED_VALUE_DATA_SET = "PLANNED_VALUE_DATA_SET";
    public static final String EARNED_VALUE_DATA_SET = "EARNED_VALUE_DATA_SET";
    public static final String ACTUAL_COSTS_DATA_SET = "ACTUAL_COSTS_DATA_SET";
    public static final String BUDGET_DATA_SET = "BUDGET_DATA_SET";
    public static final String BUDGET_ACTUALS_DATA_SET = "BUDGET_ACTUALS_DATA_SET";
    public static final String PROJECTED_COST_DATA_SET = "PROJECTED_COST_DATA_SET";
    
    /**
     * Weekly source rows: one row per project and weekly period with base and _lcl values. Costs
     * are an inner join, so a period needs a cost line to appear; budget lines are outer-joined
     * with (+), so budget columns are null where none exists. Aliases match the columns named by
     * the select-clause builders.
     */
    public static final String FROM_CLAUSE_WEEK =
    		" FROM (SELECT  \n"+
			"cmp.project_id PROJECT_ID, \n"+
			"cmp.period_id PERIOD_ID, \n  'WEEK' period_type, \n"+
			"p.start_date PERIOD_START_DATE, \n"+
			"p.end_date PERIOD_END_DATE, \n"+
			"p.period_short_name PERIOD_NAME, \n"+
			"cmp.planned_value_bse PLANNED_VALUE, \n"+
			"cmp.planned_value_lcl PLANNED_VALUE_LCL, \n"+
			"cmp.earned_value_bse EARNED_VALUE, \n"+
			"cmp.earned_value_lcl EARNED_VALUE_LCL, \n"+
			"cmpc.actual_total_bse ACTUAL_COST, \n"+
			"cmpc.actual_total_lcl ACTUAL_COST_LCL, \n"+
			"cmpc.actual_labor_total_bse ACTUAL_COST_LABOR, \n"+
			"cmpc.actual_labor_total_lcl ACTUAL_COST_LABOR_LCL, \n"+
			"cmpc.actual_nonlabor_total_bse ACTUAL_COST_NON_LABOR, \n"+
			"cmpc.actual_nonlabor_total_lcl ACTUAL_COST_NON_LABOR_LCL, \n"+
			"cmpb.plan_total_bse BUDGET, \n"+
			"cmpb.plan_total_lcl BUDGET_LCL, \n"+
			"cmpb.plan_labor_total_bse BUDGET_LABOR, \n"+
			"cmpb.plan_labor_total_lcl BUDGET_LABOR_LCL, \n"+
			"cmpb.plan_nonlabor_total_bse BUDGET_NON_LABOR, \n"+
			"cmpb.plan_nonlabor_total_lcl BUDGET_NON_LABOR_LCL, \n"+
			"cmpb.actual_total_bse BUDGET_ACTUALS, \n"+
			"cmpb.actual_total_lcl BUDGET_ACTUALS_LCL, \n"+
			"cmpb.actual_labor_total_bse BUDGET_ACTUALS_LABOR, \n"+
			"cmpb.actual_labor_total_lcl BUDGET_ACTUALS_LABOR_LCL, \n"+
			"cmpb.actual_nonlabor_total_bse BUDGET_ACTUALS_NON_LABOR, \n"+
			"cmpb.actual_nonlabor_total_lcl BUDGET_ACTUALS_NON_LABOR_LCL, \n"+
			"cmp.local_currency_id LOCAL_CURRENCY_ID \n"+
			"FROM \tknta_periods p, \n"+
			"kdrv_cost_metrics_by_period cmp, \n"+
			"kcst_currency_lines cmpc, \n"+
			"kcst_currency_lines cmpb \n"+
			"WHERE \tp.period_type_id = 3 \n"+
			"AND p.period_id = cmp.period_id \n"+
			"AND cmp.cost_metrics_by_period_id = cmpc.parent_id \n"+
			"AND cmpc.parent_type_code = 'CST_METRICS_BY_PERIOD_COST' \n"+
			"AND cmp.cost_metrics_by_period_id = cmpb.parent_id(+) \n"+
			"AND cmpb.parent_type_code(+) = 'CST_METRICS_BY_PERIOD_BUDGET')";
    
    /**
     * Monthly source rows, built as a UNION ALL of two halves: cost metrics mapped to the
     * containing month through calendar days and summed, and budget period sums taken from active
     * linked budgets through their work plan. Each half fills the other half's columns with 0, or
     * with null for planned and earned value in the budget half, since DECODE(0,1,0,null) yields
     * null. The outer GROUP BY then merges both halves into one row per project and month, with
     * period_id fixed at 1 so only dates and name separate rows, and max() keeping the cost half's
     * currency id over the budget half's 0.
     */
    public static final String FROM_CLAUSE_MONTH=
		"FROM (SELECT   project_id PROJECT_ID, \n"+
			"period_id PERIOD_ID, \n"+
			"period_type, \n"+
			"start_date PERIOD_START_DATE, \n"+
			"end_date PERIOD_END_DATE, \n"+
			"period_short_name PERIOD_NAME, \n"+
			"sum(planned_value_bse) PLANNED_VALUE, \n"+
			"sum(planned_value_lcl) PLANNED_VALUE_LCL, \n"+
			"sum(earned_value_bse) EARNED_VALUE, \n"+
			"sum(earned_value_lcl) EARNED_VALUE_LCL, \n"+
			"sum(actual_total_bse) ACTUAL_COST, \n"+
			"sum(actual_total_lcl) ACTUAL_COST_LCL, \n"+
			"sum(actual_labor_total_bse) ACTUAL_COST_LABOR, \n"+
			"sum(actual_labor_total_lcl) ACTUAL_COST_LABOR_LCL, \n"+
			"sum(actual_nonlabor_total_bse) ACTUAL_COST_NON_LABOR, \n"+
			"sum(actual_nonlabor_total_lcl) ACTUAL_COST_NON_LABOR_LCL, \n"+
			"sum(plan_total_bse) BUDGET, \n"+
			"sum(plan_total_lcl) BUDGET_LCL, \n"+
			"sum(plan_labor_total_bse) BUDGET_LABOR, \n"+
			"sum(plan_labor_total_lcl) BUDGET_LABOR_LCL, \n"+
			"sum(plan_nonlabor_total_bse) BUDGET_NON_LABOR, \n"+
			"sum(plan_nonlabor_total_lcl) BUDGET_NON_LABOR_LCL, \n"+
			"sum(bactual_total_bse) BUDGET_ACTUALS, \n"+
			"sum(bactual_total_lcl) BUDGET_ACTUALS_LCL, \n"+
			"sum(bactual_labor_total_bse) BUDGET_ACTUALS_LABOR, \n"+
			"sum(bactual_labor_total_lcl) BUDGET_ACTUALS_LABOR_LCL, \n"+
			"sum(bactual_nonlabor_total_bse) BUDGET_ACTUALS_NON_LABOR, \n"+
			"sum(bactual_nonlabor_total_lcl) BUDGET_ACTUALS_NON_LABOR_LCL, \n"+
			"max(local_currency_id) LOCAL_CURRENCY_ID \n"+
			"FROM ( \n"+
		"SELECT cmp.project_id project_id, \n"+
			"1 period_id, \n"+
			"'MONTH' period_type, \n"+
			"pm.start_date start_date, \n"+
			"pm.end_date end_date, \n"+
			"pm.period_short_name period_short_name, \n"+
			"SUM (cmp.planned_value_bse) planned_value_bse, \n"+
			"SUM (cmp.planned_value_lcl) planned_value_lcl, \n"+
			"SUM (cmp.earned_value_bse) earned_value_bse, \n"+
			"SUM (cmp.earned_value_lcl) earned_value_lcl, \n"+
			"SUM (cmpc.actual_total_bse) actual_total_bse, \n"+
			"SUM (cmpc.actual_total_lcl) actual_total_lcl, \n"+
			"SUM (cmpc.actual_labor_total_bse) actual_labor_total_bse, \n"+
			"SUM (cmpc.actual_labor_total_lcl) actual_labor_total_lcl, \n"+
			"SUM (cmpc.actual_nonlabor_total_bse) actual_nonlabor_total_bse, \n"+
			"SUM (cmpc.actual_nonlabor_total_lcl) actual_nonlabor_total_lcl, \n"+
			"0 plan_total_bse, \n"+
			"0 plan_total_lcl, \n"+
			"0 plan_labor_total_bse, \n"+
			"0 plan_labor_total_lcl, \n"+
			"0 plan_nonlabor_total_bse, \n"+
			"0 plan_nonlabor_total_lcl, \n"+
			"0 bactual_total_bse, \n"+
			"0 bactual_total_lcl, \n"+
			"0 bactual_labor_total_bse, \n"+
			"0 bactual_labor_total_lcl, \n"+
			"0 bactual_nonlabor_total_bse, \n"+
			"0 bactual_nonlabor_total_lcl, \n"+
			"cmp.local_currency_id local_currency_id \n"+
    		"FROM \t knta_periods pm, \n"+
    			"krml_calendar_days cd, \n"+
    			"knta_periods p, \n"+
    			"kdrv_cost_metrics_by_period cmp, \n"+
    			"kcst_currency_lines cmpc \n"+
    		"WHERE   cmp.period_id = p.period_id \n"+
    		"AND p.seq = cd.seq_period_type_3 \n"+
    		"AND p.start_date = cd.calendar_date \n"+
    		"AND cd.seq_period_type_2 = pm.seq(+) \n"+
    		"AND pm.period_type_id(+) = 4 \n"+
    		"AND cmp.cost_metrics_by_period_id = cmpc.parent_id \n"+
    		"AND cmpc.parent_type_code = 'CST_METRICS_BY_PERIOD_COST' \n"+
    		"GROUP BY cmp.project_id, \n"+
    			"pm.period_id, \n"+
    			"pm.period_short_name, \n"+
    			"pm.start_date, \n"+
    			"pm.end_date, \n"+
    			"cmp.local_currency_id \n"+
    		"UNION ALL \n"+
    		"SELECT  wp.root_task_id   project_id, \n"+
    			"1  period_id, \n"+
    			"'MONTH' period_type, \n"+
    			"p.start_date start_date, \n"+
    			"p.end_date end_date, \n"+
    			"p.period_short_name period_short_name, \n"+
    			"DECODE(0,1,0,null) planned_value_bse, \n"+
    			"DECODE(0,1,0,null)  planned_value_lcl, \n"+
    			"DECODE(0,1,0,null)  earned_value_bse, \n"+
    			"DECODE(0,1,0,null)  earned_value_lcl, \n"+
    			"0 actual_total_bse, \n"+
    			"0 actual_total_lcl, \n"+
    			"0 actual_labor_total_bse, \n"+
    			"0 actual_labor_total_lcl, \n"+
    			"0 actual_nonlabor_total_bse, \n"+
    			"0 actual_nonlabor_total_lcl, \n"+
    			"SUM (c.plan_total_bse) plan_total_bse, \n"+
    			"SUM (c.plan_total_lcl) plan_total_lcl, \n"+
    			"SUM (c.plan_labor_total_bse) plan_labor_total_bse, \n"+
    			"SUM (c.plan_labor_total_lcl) plan_labor_total_lcl, \n"+
    			"SUM (c.plan_nonlabor_total_bse) plan_nonlabor_total_bse, \n"+
    			"SUM (c.plan_nonlabor_total_lcl) plan_nonlabor_total_lcl, \n"+
    			"SUM (c.actual_total_bse) bactual_total_bse, \n"+
    			"SUM (c.actual_total_lcl) bactual_total_lcl, \n"+
    			"SUM (c.actual_labor_total_bse) bactual_labor_total_bse, \n"+
    			"SUM (c.actual_labor_total_lcl) bactual_labor_total_lcl, \n"+
    			"SUM (c.actual_nonlabor_total_bse) bactual_nonlabor_total_bse, \n"+
    			"SUM (c.actual_nonlabor_total_lcl) bactual_nonlabor_total_lcl, \n"+
    			"0 local_currency_id \n"+
    		"FROM \tkcst_budget_period_sum bps, \n"+
    			"kcst_currency_lines c, \n"+
    			"knta_periods p, \n"+
    			"kcst_budget_linked_entities ble, \n"+
    			"pm_work_plans wp \n"+
    		"WHERE \tbps.currency_line_id = c.currency_line_id \n"+
    		"AND bps.budget_id = ble.budget_id \n"+
    		"AND ble.entity_id = 6 \n"+
    		"AND ble.active_flag = 'Y' \n"+
    		"AND bps.period_id = p.period_id \n"+
    		"AND ble.entity_primary_key = wp.project_id \n"+
    		"AND wp.entity_type = 'WORK_PLAN' \n"+
    		"GROUP BY wp.root_task_id, \n"+
    			"p.period_id, \n"+
    			"p.period_short_name, \n"+
    			"p.start_date, \n"+
    			"p.end_date) \n"+
		"GROUP BY project_id, \n"+
			"period_id, \n"+
			"period_type, \n"+  
			"start_date, \n"+
			"end_date, \n"+
			"period_short_name)";

    /**
     * Yearly source rows: weekly cost metrics mapped through calendar days to the containing year
     * and summed per project, year and local currency; budget lines are outer-joined as in the
     * weekly clause, so their sums are null where no budget line exists.
     */
    public static final String FROM_CLAUSE_YEAR=
			"FROM (SELECT   cmp.project_id PROJECT_ID, \n"+
				"1 period_id, \n"+
				"'YEAR' period_type, \n"+
				"py.start_date PERIOD_START_DATE, \n"+
				"py.end_date PERIOD_END_DATE, \n"+
				"py.period_short_name  PERIOD_NAME, \n"+
				"SUM (cmp.planned_value_bse) PLANNED_VALUE, \n"+
				"SUM (cmp.planned_value_lcl) PLANNED_VALUE_LCL, \n"+
				"SUM (cmp.earned_value_bse) EARNED_VALUE, \n"+
				"SUM (cmp.earned_value_lcl) EARNED_VALUE_LCL, \n"+
				"SUM (cmpc.actual_total_bse) ACTUAL_COST, \n"+
				"SUM (cmpc.actual_total_lcl) ACTUAL_COST_LCL, \n"+
				"SUM (cmpc.actual_labor_total_bse) ACTUAL_COST_LABOR, \n"+
				"SUM (cmpc.actual_labor_total_lcl) ACTUAL_COST_LABOR_LCL, \n"+
				"SUM (cmpc.actual_nonlabor_total_bse) ACTUAL_COST_NON_LABOR, \n"+
				"SUM (cmpc.actual_nonlabor_total_lcl) ACTUAL_COST_NON_LABOR_LCL, \n"+
				"SUM (cmpb.plan_total_bse) BUDGET, \n"+
				"SUM (cmpb.plan_total_lcl) BUDGET_LCL, \n"+
				"SUM (cmpb.plan_labor_total_bse) BUDGET_LABOR, \n"+
				"SUM (cmpb.plan_labor_total_lcl) BUDGET_LABOR_LCL, \n"+
				"SUM (cmpb.plan_nonlabor_total_bse) BUDGET_NON_LABOR, \n"+
				"SUM (cmpb.plan_nonlabor_total_lcl) BUDGET_NON_LABOR_LCL, \n"+
				"SUM (cmpb.actual_total_bse) BUDGET_ACTUALS, \n"+
				"SUM (cmpb.actual_total_lcl) BUDGET_ACTUALS_LCL, \n"+
				"SUM (cmpb.actual_labor_total_bse) BUDGET_ACTUALS_LABOR, \n"+
				"SUM (cmpb.actual_labor_total_lcl) BUDGET_ACTUALS_LABOR_LCL, \n"+
				"SUM (cmpb.actual_nonlabor_total_bse) BUDGET_ACTUALS_NON_LABOR, \n"+
				"SUM (cmpb.actual_nonlabor_total_lcl) BUDGET_ACTUALS_NON_LABOR_LCL, \n"+
				"cmp.local_currency_id LOCAL_CURRENCY_ID \n"+
				"FROM \tknta_periods py, \n"+
				"krml_calendar_days cd, \n"+
				"knta_periods p, \n"+
				"kdrv_cost_metrics_by_period cmp, \n"+
				"kcst_currency_lines cmpc, \n"+
				"kcst_currency_lines cmpb \n"+
				"WHERE \tcmp.period_id = p.period_id \n"+
				"AND p.seq = cd.seq_period_type_3 \n"+
				"AND p.start_date = cd.calendar_date \n"+
				"AND cd.seq_period_type_1 = py.seq(+) \n"+
				"AND py.period_type_id(+) = 1 \n"+
				"AND cmp.cost_metrics_by_period_id = cmpc.parent_id \n"+
				"AND cmpc.parent_type_code = 'CST_METRICS_BY_PERIOD_COST' \n"+
				"AND cmp.cost_metrics_by_period_id = cmpb.parent_id(+) \n"+
				"AND cmpb.parent_type_code(+) = 'CST_METRICS_BY_PERIOD_BUDGET' \n"+ 
				"GROUP BY cmp.project_id, \n"+
				"py.period_short_name, \n"+
				"py.start_date, \n"+
				"py.end_date, \n"+
				"cmp.local_currency_id)";

    /**
     * Starts with empty immutable lists so the accessors work before afterFilterFieldLoad builds
     * real ones; a start date at the epoch (time 0) leaves every period in range until a
     * START_DATE filter narrows it.
     */
    public CumulativeCostMetricsController()
    {
        dataSetNames = Collections.EMPTY_LIST;
        dataSetLegends = Collections.EMPTY_LIST;
        dataSetYValues = Collections.EMPTY_LIST;
        dataSetXValues = Collections.EMPTY_LIST;
        isFilterFieldsLoaded = false;
        minTableStartDate = new Date(0L);
        tableStartIndex = 0;
        maxDisplayedPeriods = MAX_PORTLET_DISPLAYED_PERIODS;
        filterCriterias = new TreeMap();
        canAccessInstanceCostInfo = true;
        hasLinkedBudget = false;
        canAccessInstanceBudgetInfo = true;
        showPlannedValue = false;
        showEarnedValue = false;
        showActualCost = false;
        showBudget = false;
        showBudgetActuals = false;
        tryToViewBudgetInfo = false;
        isFilteringByStartDate = false;
        isFilteringByFinishDate = false;
        dateRangeExceededMessage = null;
    }

	//--------------------------------------------------------------------------------------------------------------------------------------------
	// Public interface
	//--------------------------------------------------------------------------------------------------------------------------------------------
	protected boolean hasAccess(HttpServletRequest request) 
	{
		// Either cost permission key unlocks access; the result is also kept in hasCostAccess for
		// later reads.
		HttpSession session = request.getSession(false);		
		AccessKey accessKey = (SessionData.getUserInfoPacket(session)).getAccessKey();			
		// Either of the two cost view access grants is sufficient
		hasCostAccess = new Boolean(accessKey.canUnlock(1121) || accessKey.canUnlock(1122));		
		return hasCostAccess.booleanValue();
	}
	
	/**
	 * Thrown with the cost permission message when the access check fails.
	 */
	protected void throwNoAccessException() throws AppException 
	{
		throw new AppException("KCST_Messages", "NO_PERMISSION_FOR_COST");
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	// Member accessor
	//--------------------------------------------------------------------------------------------------------------------------------------------
    public CustomPortletContent getPortletContent() 
    {
        return portletContent;
    }

    public void setPortletContent(CustomPortletContent content) 
    {
        portletContent = content;
    }

    /**
     * Computed on the first call and then cached for the life of this controller, so later calls
     * ignore the request they are passed.
     */
    public boolean hasBudgetAccess(HttpServletRequest request) 
    {
		if (hasBudgetAccess == null)
		{
			HttpSession session = request.getSession(false);
	        hasBudgetAccess = new Boolean(BudgetUtils.canUserViewABudget(SessionData.getAccessKey(session)));
		}

        return hasBudgetAccess.booleanValue();
    }

	//--------------------------------------------------------------------------------------------------------------------------------------------
	// <JSP>.jsp -- query portlet sections
	//--------------------------------------------------------------------------------------------------------------------------------------------
    public boolean canAccessInstanceCostInfo() 
    {
        return canAccessInstanceCostInfo;
    }

    public boolean canAccessInstanceBudgetInfo() 
    {
        return canAccessInstanceBudgetInfo;
    }

    public boolean tryToViewBudgetInfo() 
    {
        return tryToViewBudgetInfo;
    }

    public BigDecimal getProjectedActualCosts() 
    {
        return projectedActualCosts;
    }

	//--------------------------------------------------------------------------------------------------------------------------------------------
	// <JSP>.jsp -- render portlet content based on query results
	//--------------------------------------------------------------------------------------------------------------------------------------------
	public CumulativeCostChartGenerator getNewLineChart()
	{
		return newLineChart;
	}
	
	public int getTableStartIndex()
	{
		return tableStartIndex;
	}
	
	//--------------------------------------------------------------------------------------------------------------------------------------------
	// Filter values reporting
	//--------------------------------------------------------------------------------------------------------------------------------------------
	protected abstract List getOrderedFilterFields();

	/**
	 * Records one filter value for the summary text returned by getFilterCriterias. Blank or null
	 * values are skipped entirely, including the date-range flags. The date flags are set before
	 * the unknown-field check, so a START_DATE or FINISH_DATE value still marks date filtering
	 * even if it is absent from the ordered list. Entries are keyed by the field's position in
	 * getOrderedFilterFields, so the summary follows that order, and a repeated field overwrites
	 * its earlier entry. Example: prompt "Project:" with value "Alpha" is stored as "Project -
	 * Alpha".
	 */
	protected void noteFilterFieldValue(String fieldName, String fieldPrompt, String value, CodeString fieldValue)
	{
		if (value == null || "".equals(value.trim()))
		{
			// Don't use blank field as selection criteria
		}
		else
		{
			// Note if filtering by a date range
			if (START_DATE.equals(fieldName))
			{
				isFilteringByStartDate = true;
			}
			else if (FINISH_DATE.equals(fieldName))
			{
				isFilteringByFinishDate = true;
			}
			
			// Note field criteria
			int fieldIndex = getOrderedFilterFields().indexOf(fieldName);
			if (fieldIndex < 0)
			{
				return; // Ignore unknown fields
			}
			// Only one trailing colon or question mark is removed, so "Name?:" becomes "Name?".
			if (fieldPrompt.endsWith(":") || fieldPrompt.endsWith("?"))
			{
				fieldPrompt = fieldPrompt.substring(0, fieldPrompt.length() - 1);
			}
			filterCriterias.put(new Integer(fieldIndex), new StringBuffer()
					.append(fieldPrompt)
					.append(" - ")
					.append(value)
					.toString());
		}
	}
	
	/**
	 * Joins the stored criteria in field order by putting ", " before each entry and then dropping
	 * the first two characters. Example: two entries give "A - x, B - y"; with no entries the
	 * result is an empty string.
	 */
	public String getFilterCriterias()
	{
		StringBuffer criterias = new StringBuffer(200);
		Iterator fIter = filterCriterias.values().iterator();
		while (fIter.hasNext())
		{
			criterias.append(", ");
			criterias.append(fIter.next());
		}
		
		if (criterias.length() > 0)
		{
			return criterias.substring(2);
		}
		else
		{
			return criterias.toString();
		}
	}
	
	public String getDateRangeExceededMessage()
	{
		return dateRangeExceededMessage;
	}
	
	//--------------------------------------------------------------------------------------------------------------------------------------------
	// Protected implementation
	//--------------------------------------------------------------------------------------------------------------------------------------------
    /*
     * Overridden by concrete implementations
     * 
     */
    protected abstract void loadProjectedActualCost(PageContext pageContext) throws AppException, RemoteException;

    /**
     * Registers the chart series for the checked metrics and must run before createLineDataSets,
     * which reads every structure built here. Setting isFilterFieldsLoaded stops the select-clause
     * builders from reloading the filters. The projected cost is loaded first so that it is
     * available when the Y range and the extra flat series are built later.
     */
    protected void afterFilterFieldLoad(PageContext pageContext) throws AppException, RemoteException
	{
        isFilterFieldsLoaded = true;
        loadProjectedActualCost(pageContext);
        
		// Fresh lists and arrays on each call; the arrays hold 20 slots, indexed by series
		// position.
		dataSetNames = new ArrayList();
		dataSetLegends = new ArrayList();
		dataSetYValues = new ArrayList();
		dataSetXValues = new ArrayList();
		dataSetColumnIndices = new int[20];
		dataSetPlotsPassToday = new boolean[20];
		dataSetPlotsFutureValuesToToday = new boolean[20];
		// Tracks the position of each series' total column in a result row. Positions 0 to 2 hold
		// start date, end date and period name, and the order and widths here follow the
		// select-clause builders: planned and earned value take one column each, while actual
		// cost, budget and budget actuals take three (total, labor, non-labor), of which only the
		// total is charted. Example: with planned value and actual cost checked, planned value
		// reads column 3, actual cost column 4, and a budget series would read column 7.
		int columnIndexTracker = 3;
		if (CHECK_BOX_CHECKED.equals(getChecked(SHOW_PV, "Y")))
		{
			showPlannedValue = true;
			dataSetNames.add(PLANNED_VALUE_DATA_SET);
			dataSetLegends.add(ResourceUtil.getValue("KCST_Resources", "PLANNED_VALUE_DATA_SET_LABEL.TXT"));
			dataSetXValues.add(new StringBuffer(200));
			dataSetYValues.add(new StringBuffer(200));
			dataSetColumnIndices[dataSetNames.size() - 1] = columnIndexTracker;
			// Planned value is plotted for every displayed period, including periods that start
			// after today.
			dataSetPlotsPassToday[dataSetNames.size() - 1] = true;
			dataSetPlotsFutureValuesToToday[dataSetNames.size() - 1] = false;
			columnIndexTracker++;
		}
		if (CHECK_BOX_CHECKED.equals(getChecked(SHOW_EV, "Y")))
		{
			showEarnedValue = true;
			dataSetNames.add(EARNED_VALUE_DATA_SET);
			dataSetLegends.add(ResourceUtil.getValue("KCST_Resources", "EARNED_VALUE_DATA_SET_LABEL.TXT"));
			dataSetXValues.add(new StringBuffer(200));
			dataSetYValues.add(new StringBuffer(200));
			dataSetColumnIndices[dataSetNames.size() - 1] = columnIndexTracker;
			// Earned value and actual cost get points only for periods that started before now.
			dataSetPlotsPassToday[dataSetNames.size() - 1] = false;
			dataSetPlotsFutureValuesToToday[dataSetNames.size() - 1] = false;
			columnIndexTracker++;
		}
		if (CHECK_BOX_CHECKED.equals(getChecked(SHOW_AC, "Y")))
		{
			showActualCost = true;
			dataSetNames.add(ACTUAL_COSTS_DATA_SET);
			dataSetLegends.add(ResourceUtil.getValue("KCST_Resources", "ACTUAL_COSTS_DATA_SET_LABEL.TXT"));
			dataSetXValues.add(new StringBuffer(200));
			dataSetYValues.add(new StringBuffer(200));
			dataSetColumnIndices[dataSetNames.size() - 1] = columnIndexTracker;
			dataSetPlotsPassToday[dataSetNames.size() - 1] = false;
			dataSetPlotsFutureValuesToToday[dataSetNames.size() - 1] = false;
			columnIndexTracker += 3;
		}
		// Records whether either budget box was checked at all, independent of the access, link
		// and currency checks applied below.
		tryToViewBudgetInfo = 
			CHECK_BOX_CHECKED.equals(getChecked(SHOW_BUDGET, "Y")) ||
			CHECK_BOX_CHECKED.equals(getChecked(SHOW_BUDGET_ACTUALS, "Y"));

		// Budget series are added only when the budget currency matches, a linked budget exists,
		// instance budget access is allowed and the box is checked.
		bDifferentBudgetCurrency = isDifferentBudgetCurrency((HttpServletRequest)pageContext.getRequest());
		if( !bDifferentBudgetCurrency && hasLinkedBudget && canAccessInstanceBudgetInfo && CHECK_BOX_CHECKED.equals(getChecked(SHOW_BUDGET, "Y")) ) 
		{
			showBudget = true;
			dataSetNames.add(BUDGET_DATA_SET);
			dataSetLegends.add(ResourceUtil.getValue("KCST_Resources", "BUDGET_DATA_SET_LABEL.TXT"));
			dataSetXValues.add(new StringBuffer(200));
			dataSetYValues.add(new StringBuffer(200));
			dataSetColumnIndices[dataSetNames.size() - 1] = columnIndexTracker;
			dataSetPlotsPassToday[dataSetNames.size() - 1] = true;
			dataSetPlotsFutureValuesToToday[dataSetNames.size() - 1] = false;
			columnIndexTracker += 3;
		}
		if( !bDifferentBudgetCurrency && hasLinkedBudget && canAccessInstanceBudgetInfo &&
			CHECK_BOX_CHECKED.equals(getChecked(SHOW_BUDGET_ACTUALS, "Y")) ) 
		{
			showBudgetActuals = true;
			dataSetNames.add(BUDGET_ACTUALS_DATA_SET);
			dataSetLegends.add(ResourceUtil.getValue("KCST_Resources", "BUDGET_ACTUALS_DATA_SET_LABEL.TXT"));
			dataSetXValues.add(new StringBuffer(200));
			dataSetYValues.add(new StringBuffer(200));
			dataSetColumnIndices[dataSetNames.size() - 1] = columnIndexTracker;
			dataSetPlotsPassToday[dataSetNames.size() - 1] = true;
			dataSetPlotsFutureValuesToToday[dataSetNames.size() - 1] = false;
			columnIndexTracker += 3;
		}
		
		// Adjust minimum table start date
		CodeString startDateCS = (CodeString)fieldsHashMap.get(START_DATE);
		// A non-blank START_DATE filter becomes the lower bound for in-range periods;
		// Timestamp.valueOf needs the JDBC yyyy-mm-dd hh:mm:ss[.f] form and throws
		// IllegalArgumentException otherwise.
		if	(startDateCS != null && startDateCS.getCodeAsString() != null	&&
			 startDateCS.getCodeAsString().trim().length() > 0)
		{
			minTableStartDate = Timestamp.valueOf(startDateCS.getCodeAsString());
		}
	}

    /**
     * True when the request asks for request parameters explicitly or this controller serves the
     * default portlet.
     */
    protected boolean getIPFilters(HttpServletRequest request) 
    {
        return "Y".equals(request.getParameter("USE_REQUEST_PARAMETERS")) || getDefaultPortletID().equals(portletID);
    }

    /**
     * Besides the inherited rule, defaults come from the interactive page portlet whenever
     * NOT_BLANK is anything other than "Y", including when it is absent.
     */
    protected boolean useIPPortletForDefaults(HttpServletRequest request) 
    {
        return super.useIPPortletForDefaults(request) || !"Y".equals(request.getParameter("NOT_BLANK"));
    }

    /**
     * Loads the query rows into the portlet content. A blank or missing summary task value in the
     * current parameter packet, and its HV companion, is reset to -1 before the packet is rebuilt
     * from the request. When both dates are given they are parsed with Timestamp.valueOf, and a
     * finish date earlier than the start date stops the load with an error. The SQL clauses are
     * rebuilt only for the default portlet when NOT_BLANK is "Y"; otherwise the portlet keeps its
     * existing clauses.
     */
    public void loadPortletContent(HttpServletRequest request) throws AppException 
    {
        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        CodeString v = getCSPackageParameter(portletParamPacket, SUMMARY_TASK_ID, "HV");
        if (v == null || "".equalsIgnoreCase(v.getCodeAsString()))
        {
            portletParamPacket.clearParameter(SUMMARY_TASK_ID);
            portletParamPacket.clearParameter(SUMMARY_TASK_ID + "HV");
            portletParamPacket.setParameter(SUMMARY_TASK_ID, new CodeString("-1", "-1"));
            portletParamPacket.setParameter(SUMMARY_TASK_ID + "HV", new CodeString("-1", "-1"));
        }

        initializePersonalization();
        portletParamPacket = createPortletParameterPacket(request);
        ServerConnectionImpl serverCon = SessionData.getServerConnection(session);

        CodeString startDateCS = getCSPackageParameter(portletParamPacket, START_DATE, "HV");
        CodeString finishDateCS = getCSPackageParameter(portletParamPacket, FINISH_DATE, "HV");
        if (startDateCS != null && !"".equals(startDateCS.getCodeAsString())
                && finishDateCS != null && !"".equals(finishDateCS.getCodeAsString()))
        {
            Date startDate = Timestamp.valueOf(startDateCS.getCodeAsString());
            Date finishDate = Timestamp.valueOf(finishDateCS.getCodeAsString());

            if (finishDate.before(startDate))
            {
                throw new AppException("KNTA_Messages", "FINISH_DATE_BEFORE_START");
            }
        }
        
        Portlet portlet = getPortlet();

        // Build portlet query
        if( getDefaultPortletID().equals( portletID ) && "Y".equals( request.getParameter("NOT_BLANK") ) )
        {
			// Whether to select _lcl columns depends on the user's currency display profile.
			boolean bShowLocalCurrency = this.showLocalCurrency(serverCon);
            portlet.setSelectClause( constructCustomSelectClause(bShowLocalCurrency, serverCon) );
            portlet.setFromClause( constructFromClause() );
            portlet.setWhereClause( constructWhereClause() );
           }
        // The TIMEOUT value from the filter map is passed to the portlet before the query runs.
        portlet.updateTimeout((Integer) fieldsHashMap.get("TIMEOUT"));

        // Get user name
        String Username = SessionData.getLogonPacket(session).getUser().getUserName();
        try
        {
            // Requests rows from 0 up to Integer.MAX_VALUE, so every row the query returns is
            // loaded.
            setPortletContent((CustomPortletContent) portlet.loadContent(plugin.getServerConnection(),
                    userID, Username, 0, Integer.MAX_VALUE, null ,false, null));
        }
        catch(AppException ae)
        {
            // A query timeout is not rethrown: it sets didQueryTimeout and leaves the previous
            // portlet content in place. Any other AppException propagates, and RemoteException is
            // wrapped in an AppException.
            if (ae.getMessageName().equalsIgnoreCase("QUERY_TIMED_OUT"))
            {
                didQueryTimeout = true;
            }
            else
            {
                throw ae;
            }
        }
        catch (RemoteException re)
        {
            throw new AppException(re);
        }	
    }
    
    /**
     * True only when at least one series is registered and the query returned at least one row;
     * both conditions are needed because createLineDataSets reads the rows and setupChartBean
     * sizes its arrays by the series count.
     */
    public boolean canGenerateChart() 
    {
    	return dataSetNames != null && dataSetNames.size() > 0 && 
    		getPortletContent() != null &&	getPortletContent().getDataCapsules() != null && 
    		getPortletContent().getDataCapsules().size() > 0;
    }
    
    /**
     * Builds the chart generator from the loaded rows. Because the cap is raised to
     * Integer.MAX_VALUE and then clamped to the row count, every in-range period becomes eligible
     * and createLineDataSets always takes its show-all branch here. When no period is in range the
     * method returns early and newLineChart is not replaced.
     */
    public void setupChartBean(PageContext pageContext) throws RemoteException, AppException
    {
		afterFilterFieldLoad(pageContext);
		
		maxDisplayedPeriods = Integer.MAX_VALUE;
		if( !createLineDataSets() ) {
			return;
		}

		HttpSession session = pageContext.getSession();
		ServerConnectionImpl serverCon = SessionData.getServerConnection(session);
        newLineChart = new CumulativeCostChartGenerator(pageContext, getCurrencyId(serverCon));

        // With a single displayed period, a blank label is added on each side so that the one
        // point has neighbours on the axis.
        if (maxDisplayedPeriods == 1)
        {
			dataSetXLabels.add(0,"");
			dataSetXLabels.add("");
        }
        
		newLineChart.setXTitle(fieldsHashMap.get(PERIOD_TYPE).toString());
		String[] labels = (String [])dataSetXLabels.toArray(new String[dataSetXLabels.size()]);
		// The X range comes from createLineDataSets: one millisecond before the first displayed
		// start and one after the last displayed start.
		newLineChart.setLabels(Double.parseDouble(minXValue), Double.parseDouble(maxXValue), labels);

		newLineChart.setYTitle(ResourceUtil.getValue("KCST_Resources","COST_AXIS_LABEL.TXT"));

		// The current time is passed to the generator for its today marker.
		newLineChart.setTodayLine((new Date()).getTime());
		
		// One extra name and legend slot, and two extra value rows, are reserved for the
		// projected-cost series when projectedActualCosts is set.
		String [] names = new String[dataSetNames.size() + (projectedActualCosts != null ? 1 : 0)];		
		String [] legendLabels = new String[dataSetNames.size() + (projectedActualCosts != null ? 1 : 0)];
		String [][] values = new String[dataSetNames.size() * 2 + (projectedActualCosts != null ? 2 : 0)][];
		
		// Fills values in pairs per series: X values at index r*2 and Y values at r*2+1, split
		// from the comma-joined buffers. Example: with two series and a projection, the arrays
		// hold 3 names and 6 value rows, and the projection uses rows 4 and 5.
		for (int r = 0; r < dataSetNames.size(); r++) 
		{
			names[r] = dataSetNames.get(r).toString();
			legendLabels[r] =  dataSetLegends.get(r).toString();	    					
			StringTokenizer st = new StringTokenizer(dataSetYValues.get(r).toString(),",");
			values[r*2+1] = new String[st.countTokens()];
			int t = 0;
			while (st.hasMoreTokens()) 
			{
				values[r*2+1][t] = st.nextToken();
				t++;
			}
			st = new StringTokenizer(dataSetXValues.get(r).toString(),",");
			values[r*2] = new String[st.countTokens()];
			t = 0;
			while (st.hasMoreTokens()) 
			{
				values[r*2][t] = st.nextToken();
				t++;
			}
		}
		
		// Projected cost is drawn as a horizontal line: two points at minXValue and maxXValue,
		// both at the projected amount.
		if (projectedActualCosts != null)
		{
			String projectedLabel = ResourceUtil.getValue("KCST_Resources","PROJECTED_ACTUAL_COSTS_DATA_SET_LABEL.TXT");
			names[names.length - 1] = PROJECTED_COST_DATA_SET;
			legendLabels[legendLabels.length - 1] = projectedLabel;
			values[values.length - 1] = new String[2];
			values[values.length - 1][0] = projectedActualCosts.toString();
			values[values.length - 1][1] = projectedActualCosts.toString();
			values[values.length - 2] = new String[2];
			values[values.length - 2][0] = minXValue;
			values[values.length - 2][1] = maxXValue;
		}

		newLineChart.setData(labels, values, names, legendLabels, (String [][])null);
		newLineChart.setSize(750,480);
		newLineChart.setStyleSheets(
			new String[]{
				"/web/knta/global/css/ChartDefault.css", 
				"/web/knta/cst/css/CumulativeCostChart.css"});
    }

    
    /**
     * Chooses the displayed window of rows and fills the per-series coordinate buffers with
     * running totals. Rows are expected in period order with start and finish timestamps in
     * columns 0 and 1 and the label in column 2. Returns false, after pointing tableStartIndex
     * past the last row, when no period overlaps the start filter.
     */
    private boolean createLineDataSets()
    {
		int numBubbles = getPortletContent().getDataCapsules().size();
		// The cap never exceeds the number of rows, so end indices computed from it stay within
		// the list when the window starts at 0.
		maxDisplayedPeriods = Math.min(maxDisplayedPeriods, numBubbles);
		Date today = new Date(System.currentTimeMillis());
		int chartDisplayBeginIndex = 0;
		int chartDisplayEndIndex = maxDisplayedPeriods - 1;
		int periodsBeforeToday = 0;
		int periodsNotBeforeToday = 0;
		int periodBeforeTodayIndex = 0;
		int numDataPointsInRange = 0;
		int firstInRangePeriodIndex = 0;
		
		// Determine display column indices
		for (int c = 0; c < numBubbles; c++)
		{
			Object [] curColumn = (Object [])getPortletContent().getDataCapsules().get(c);
			Date periodStartDate = Timestamp.valueOf(String.valueOf(curColumn[0]));
			Date periodFinishDate = Timestamp.valueOf(String.valueOf(curColumn[1]));

			// A period is out of range only when it starts before minTableStartDate and that date
			// is after the period's finish, so a period that contains the bound is kept. Example:
			// a bound at midday inside a period keeps that period in range.
			if	(periodStartDate.before(minTableStartDate) &&
				 (!minTableStartDate.after(periodStartDate) || minTableStartDate.after(periodFinishDate)))
			{
				// Value before minimum range
			}
			else
			{
				if( numDataPointsInRange == 0 ) 
				{
					firstInRangePeriodIndex = c;
				}
				numDataPointsInRange++;
				// Counts how many in-range periods started before now and remembers the last of
				// them, for the windowing rules below.
				if (periodStartDate.before(today))
				{	
					periodsBeforeToday++;
					periodBeforeTodayIndex = c; 
				}
				else 
				{
					periodsNotBeforeToday++;
				}
			}
		}

		// Every row is out of range, so the table start index is set to the row count, one past
		// the last row.
		if( numDataPointsInRange < 1 ) 
		{
			// No periods in range, nothing to chart
			tableStartIndex = numBubbles - numDataPointsInRange;
			return false;
		}
		else if( numDataPointsInRange <= maxDisplayedPeriods ) 
		{
			// Filtered number of periods is less than maximum display periods, show all
			chartDisplayBeginIndex = firstInRangePeriodIndex;
			chartDisplayEndIndex = numBubbles - 1;

		}
		else if( !isFilteringByStartDate && !isFilteringByFinishDate ) 
		{
			// No date range filter, show all available periods up to maximum
			if( periodsBeforeToday == 0 ) 
			{
				// Use first (oldest) periods
				chartDisplayBeginIndex = firstInRangePeriodIndex;
				chartDisplayEndIndex = chartDisplayBeginIndex + maxDisplayedPeriods - 1;
			}
			else if( periodsNotBeforeToday <= MAX_PERIODS_NOT_BEFORE_TODAY ) 
			{
				// Use last (newest) periods
				chartDisplayEndIndex = numBubbles - 1;
				chartDisplayBeginIndex = chartDisplayEndIndex - maxDisplayedPeriods + 1;
			}
			else if( periodsBeforeToday <= maxDisplayedPeriods - MAX_PERIODS_NOT_BEFORE_TODAY ) 
			{
				// Use first (oldest) periods
				chartDisplayBeginIndex = firstInRangePeriodIndex;
				chartDisplayEndIndex = chartDisplayBeginIndex + maxDisplayedPeriods - 1;
			}
			else 
			{
				// End a few periods after the last period before today
				chartDisplayEndIndex = periodBeforeTodayIndex + MAX_PERIODS_NOT_BEFORE_TODAY;
				chartDisplayBeginIndex = chartDisplayEndIndex - maxDisplayedPeriods + 1;
			}
		}
		else if( isFilteringByStartDate )  
		{
			// Show oldest periods in range
			chartDisplayBeginIndex = firstInRangePeriodIndex;
			chartDisplayEndIndex = chartDisplayBeginIndex + maxDisplayedPeriods - 1;
			String [] maxPeriods = new String[] {Integer.toString(maxDisplayedPeriods), Integer.toString(maxDisplayedPeriods)};
			if( isFilteringByFinishDate ) 
			{
				dateRangeExceededMessage = ResourceUtil.getMessage("KCST_Messages", "DATE_RANGE_BY_START_AND_FINISH_DATE_EXCEEDED_N_PERIODS_DISPLAYING_FIRST_N").getMessage(maxPeriods);
			}
			else
			{
				dateRangeExceededMessage = ResourceUtil.getMessage("KCST_Messages", "DATE_RANGE_BY_START_DATE_EXCEEDED_N_PERIODS_DISPLAYING_FIRST_N").getMessage(maxPeriods);
			}
		}
		else 
		{
			// Use newest periods
			chartDisplayEndIndex = numBubbles - 1;
			chartDisplayBeginIndex = chartDisplayEndIndex - maxDisplayedPeriods + 1;
			String [] maxPeriods = new String[] {Integer.toString(maxDisplayedPeriods), Integer.toString(maxDisplayedPeriods)};
			dateRangeExceededMessage = ResourceUtil.getMessage("KCST_Messages", "DATE_RANGE_BY_FINISH_DATE_EXCEEDED_N_PERIODS_DISPLAYING_LAST_N").getMessage(maxPeriods);
		}
		
		// The cap becomes the actual window width, which setupChartBean then tests for the
		// single-period case.
		maxDisplayedPeriods = chartDisplayEndIndex - chartDisplayBeginIndex + 1;
		
		// Calculate Y range
		minYValue = new BigDecimal((double) Long.MAX_VALUE);
		maxYValue = new BigDecimal(Long.MIN_VALUE);
		if (projectedActualCosts != null)
		{
			minYValue = projectedActualCosts;
			maxYValue = projectedActualCosts;
		}
		BigDecimal [] dataSetYValuesSum = new BigDecimal[dataSetNames.size()];
		boolean tableStartIndexFound = false;
		
		// Create data sets
		dataSetXLabels = new ArrayList();
		// The today line is kept only if today is after the first displayed period's start and not
		// after the last displayed period's start.
		boolean isTodayLineInChart = true;
		for (int c = 0; c < numBubbles; c++)
		{
			Object [] curColumn = (Object [])getPortletContent().getDataCapsules().get(c);
			// Every value after the window's first row is prefixed with ", ", which is the
			// separator setupChartBean splits on.
			String cellValuePrefix = (c == chartDisplayBeginIndex) ? "" : ", ";			
			Date periodStartDate = Timestamp.valueOf(String.valueOf(curColumn[0]));
			Date periodFinishDate = Timestamp.valueOf(String.valueOf(curColumn[1]));
			// The table starts at the first period within range
			if	((!periodStartDate.before(minTableStartDate) || 
				(minTableStartDate.after(periodStartDate) && !minTableStartDate.after(periodFinishDate))) &&
				 (!tableStartIndexFound)  ){
				tableStartIndexFound = true;
				tableStartIndex = c;
			}
			boolean isTodayAfterPeriod = today.after(periodStartDate);
			
			// Check if chart will have today line
			if (c == chartDisplayBeginIndex)
			{
				isTodayLineInChart = isTodayLineInChart && isTodayAfterPeriod;
				// Stored as millisecond strings and parsed back to doubles in setupChartBean.
				minXValue = Long.toString(periodStartDate.getTime() - 1);
			}
			if (c == chartDisplayEndIndex)
			{
				isTodayLineInChart = isTodayLineInChart && !isTodayAfterPeriod;
				maxXValue = Long.toString(periodStartDate.getTime() + 1);
			}
			
			// Create X/Y pairs for lines that have plotted in
			if( c >= chartDisplayBeginIndex && c <= chartDisplayEndIndex )
			{
				for (int r = 0; r < dataSetNames.size(); r++) 
				{
					StringBuffer curRowXValues = (StringBuffer)dataSetXValues.get(r);
					if (dataSetPlotsPassToday[r] || isTodayAfterPeriod)
					{
						curRowXValues.append(cellValuePrefix);
						curRowXValues.append(periodStartDate.getTime());
					}
				}
				dataSetXLabels.add(curColumn[2]);		
			}

			// Running totals accumulate from row 0 regardless of the window, so the first
			// displayed value already includes earlier periods, and null cells add nothing.
			// Example: period amounts 10, 20 and 30 with the window starting at row 1 plot 30 and
			// then 60.
			for (int r = 0; r < dataSetNames.size(); r++) 
			{
				StringBuffer curRowYValues = (StringBuffer)dataSetYValues.get(r);
				BigDecimal curCellValue = null;
				if( curColumn[dataSetColumnIndices[r]] != null ) {
					curCellValue = new BigDecimal(String.valueOf(curColumn[dataSetColumnIndices[r]]));
				}
				if( c == 0 ) 
				{
					dataSetYValuesSum[r] = (curCellValue == null ? new BigDecimal(0) : curCellValue);
				}
				else if( curCellValue != null )
				{
					dataSetYValuesSum[r] = dataSetYValuesSum[r].add(curCellValue);
				}
				if( c >= chartDisplayBeginIndex && c <= chartDisplayEndIndex )
				{
					// Enter X/Y pairs for lines that have plotted in
					if (dataSetPlotsPassToday[r] || isTodayAfterPeriod)
					{
						curRowYValues.append(cellValuePrefix);
						curRowYValues.append(dataSetYValuesSum[r]);
					}
					// The minimum is taken over displayed rows only, while the maximum below also
					// counts rows before the window.
					minYValue = minYValue.min(dataSetYValuesSum[r]);
				}
				if( c <= chartDisplayEndIndex )
					maxYValue = maxYValue.max(dataSetYValuesSum[r]);
			}

			// If Today lies within range and on last entry, add line to chart data
			if( c == numBubbles - 1 && isTodayLineInChart )
			{
				for (int r = 0; r < dataSetNames.size(); r++) 
				{
					// Create X/Y pairs using today's date for data sets which don't plot today's date
					if (!dataSetPlotsPassToday[r] && dataSetPlotsFutureValuesToToday[r])
					{
						StringBuffer curRowXValues = (StringBuffer)dataSetXValues.get(r);
						curRowXValues.append(cellValuePrefix);
						curRowXValues.append(today.getTime());
						StringBuffer curRowYValues = (StringBuffer)dataSetYValues.get(r);
						curRowYValues.append(cellValuePrefix);
						curRowYValues.append(dataSetYValuesSum[r]);
					}
				}
			}
		}
		return true;
    }
    
    /**
     * Returns two parallel lists: row header labels and whether each label is a major row. The
     * order follows the series columns: one row for planned and earned value, and a total plus
     * labor and non-labor rows for actual cost, budget and budget actuals. The lists are empty
     * until afterFilterFieldLoad has set the show flags.
     */
    public List[] getRowHeaderSettings() 
    {
        List rowHeaderNames = new ArrayList();
        List isMajorHeaderList = new ArrayList();
        if (showPlannedValue)
        {
            rowHeaderNames.add(ResourceUtil.getValue("KCST_Resources", "PLANNED_VALUE_ROW_HEADER.TXT"));
            isMajorHeaderList.add(Boolean.TRUE);
        }

        if (showEarnedValue)
        {
            rowHeaderNames.add(ResourceUtil.getValue("KCST_Resources", "EARNED_VALUE_ROW_HEADER.TXT"));
            isMajorHeaderList.add(Boolean.TRUE);
        }

        if (showActualCost)
        {
            rowHeaderNames.add(ResourceUtil.getValue("KCST_Resources", "ACTUAL_COST_ROW_HEADER.TXT"));
            isMajorHeaderList.add(Boolean.TRUE);
            rowHeaderNames.add(ResourceUtil.getValue("KDRV_Resources", "LABOR_COLUMN_TITLE.TXT"));
            isMajorHeaderList.add(Boolean.FALSE);
            rowHeaderNames.add(ResourceUtil.getValue("KDRV_Resources", "NON_LABOR_COLUMN_TITLE.TXT"));
            isMajorHeaderList.add(Boolean.FALSE);
        }
        if (showBudget)
        {
            rowHeaderNames.add(ResourceUtil.getValue("KCST_Resources", "BUDGET_ROW_HEADER.TXT"));
            isMajorHeaderList.add(Boolean.TRUE);
            rowHeaderNames.add(ResourceUtil.getValue("KDRV_Resources", "LABOR_COLUMN_TITLE.TXT"));
            isMajorHeaderList.add(Boolean.FALSE);
            rowHeaderNames.add(ResourceUtil.getValue("KDRV_Resources", "NON_LABOR_COLUMN_TITLE.TXT"));
            isMajorHeaderList.add(Boolean.FALSE);
        }
        if (showBudgetActuals)
        {
            rowHeaderNames.add(ResourceUtil.getValue("KCST_Resources", "BUDGET_ACTUALS_ROW_HEADER.TXT"));
            isMajorHeaderList.add(Boolean.TRUE);
            rowHeaderNames.add(ResourceUtil.getValue("KDRV_Resources", "LABOR_COLUMN_TITLE.TXT"));
            isMajorHeaderList.add(Boolean.FALSE);
            rowHeaderNames.add(ResourceUtil.getValue("KDRV_Resources", "NON_LABOR_COLUMN_TITLE.TXT"));
            isMajorHeaderList.add(Boolean.FALSE);
        }

        return new List[]{rowHeaderNames, isMajorHeaderList};
    }

    /**
     * Chooses the source rows by the PERIOD_TYPE default; any value other than week or month uses
     * the yearly clause.
     */
    protected String constructFromClause()
    {
		String periodType = getDefault(PERIOD_TYPE);
		if (PERIOD_TYPE_WEEK.equalsIgnoreCase(periodType))
		{
			return FROM_CLAUSE_WEEK;
		}
		else if (PERIOD_TYPE_MONTH.equalsIgnoreCase(periodType))
		{
			return FROM_CLAUSE_MONTH;
		}
		else
		{
			return FROM_CLAUSE_YEAR;
		}
    }

    /**
     * Base-currency select list in the same column order used by the tracker in
     * afterFilterFieldLoad. The filter map is loaded here when afterFilterFieldLoad has not run
     * yet, so that getChecked can read the boxes.
     */
    protected String constructSelectClause(PortletQuery portletQuery) throws AppException
    {
        if(!isFilterFieldsLoaded)
            fieldsHashMap = getInteractivePageFilters(getPortlet(), filterFields);
        StringBuffer selectClause = new StringBuffer("SELECT period_start_date, period_end_date, period_name");
        if (CHECK_BOX_CHECKED.equals(getChecked(SHOW_PV, "Y")))
        {
            selectClause.append(", planned_value");
        }
        if (CHECK_BOX_CHECKED.equals(getChecked(SHOW_EV, "Y")))
        {
            selectClause.append(", earned_value");
        }
        if (CHECK_BOX_CHECKED.equals(getChecked(SHOW_AC, "Y")))
        {
            selectClause.append(", actual_cost, actual_cost_labor, actual_cost_non_labor");
        }
        if (CHECK_BOX_CHECKED.equals(getChecked(SHOW_BUDGET, "Y")))
        {
            selectClause.append(", budget, budget_labor, budget_non_labor");
        }
        if (CHECK_BOX_CHECKED.equals(getChecked(SHOW_BUDGET_ACTUALS, "Y")))
        {
            selectClause.append(", budget_actuals, budget_actuals_labor, budget_actuals_non_labor");
        }
        return selectClause.toString();
   }

	/**
	 * Budget currency is never treated as different here; subclasses may override this to drop
	 * budget columns and series.
	 */
	protected Boolean isDifferentBudgetCurrency(boolean showLocalCurrency, ServerConnectionImpl serverCon)
				throws AppException 
	{
		return Boolean.FALSE;
	}
	
	/**
	 * Resolves the user's currency display mode from the session connection before delegating to
	 * the protected overload.
	 */
	public Boolean isDifferentBudgetCurrency(HttpServletRequest request) throws AppException 
	{
		HttpSession session = request.getSession(false);
		ServerConnectionImpl serverCon = SessionData.getServerConnection(session);
		return isDifferentBudgetCurrency(showLocalCurrency(serverCon), serverCon);
	}
		
	protected String constructCustomSelectClause(boolean showLocalCurrency, ServerConnectionImpl serverCon) throws AppException
	{
		// Budget columns are selected only when the budget currency is not reported as different.
		return constructCustomSelectClause(showLocalCurrency, !isDifferentBudgetCurrency(showLocalCurrency, serverCon).booleanValue());
	}
	
    /**
     * Same column layout as constructSelectClause, with each metric column switched to its _lcl
     * variant when local currency is shown and budget columns gated by bShowBudget.
     * local_currency_id is always appended last, and getCurrencyId reads that last position from
     * the first row.
     */
    protected String constructCustomSelectClause(boolean showLocalCurrency, boolean bShowBudget) throws AppException
    {
        if(!isFilterFieldsLoaded)
            fieldsHashMap = getInteractivePageFilters(getPortlet(), filterFields);
        StringBuffer selectClause = new StringBuffer("SELECT period_start_date, period_end_date, period_name");
        if (CHECK_BOX_CHECKED.equals(getChecked(SHOW_PV, "Y")))
        {
            selectClause.append(", planned_value");
			if (showLocalCurrency)
			{
				selectClause.append("_lcl");
			}
        }
        if (CHECK_BOX_CHECKED.equals(getChecked(SHOW_EV, "Y")))
        {
            selectClause.append(", earned_value");
			if (showLocalCurrency)
			{
				selectClause.append("_lcl");
			}
        }
        if (CHECK_BOX_CHECKED.equals(getChecked(SHOW_AC, "Y")))
        {
            selectClause.append(", actual_cost");
			if (showLocalCurrency)
			{
				selectClause.append("_lcl");
			}
            selectClause.append(", actual_cost_labor");
			if (showLocalCurrency)
			{
				selectClause.append("_lcl");
			}
            selectClause.append(", actual_cost_non_labor");
			if (showLocalCurrency)
			{
				selectClause.append("_lcl");
			}
        }
        if (bShowBudget && CHECK_BOX_CHECKED.equals(getChecked(SHOW_BUDGET, "Y")))
        {
            selectClause.append(", budget");
			if (showLocalCurrency)
			{
				selectClause.append("_lcl");
			}
            selectClause.append(", budget_labor");
			if (showLocalCurrency)
			{
				selectClause.append("_lcl");
			}
            selectClause.append(", budget_non_labor");
			if (showLocalCurrency)
			{
				selectClause.append("_lcl");
			}
        }
        if (bShowBudget && CHECK_BOX_CHECKED.equals(getChecked(SHOW_BUDGET_ACTUALS, "Y")))
        {
            selectClause.append(", budget_actuals");
			if (showLocalCurrency)
			{
				selectClause.append("_lcl");
			}
            selectClause.append(", budget_actuals_labor");
			if (showLocalCurrency)
			{
				selectClause.append("_lcl");
			}
            selectClause.append(", budget_actuals_non_labor");
			if (showLocalCurrency)
			{
				selectClause.append("_lcl");
			}
        }
		selectClause.append(", local_currency_id");
        return selectClause.toString();
    }
    
    /**
     * True only when the logon packet and user profile both exist and the profile's currency
     * display code is exactly "LOCAL"; otherwise base currency is used.
     */
    protected boolean showLocalCurrency(ServerConnectionImpl serverCon)
    {
		boolean bLocal = false;
    	LogonPacket logonPacket = serverCon.getLogonPacket();
    	if (logonPacket != null)
    	{
    		UserProfilesCapsule userProfilesCapsule = logonPacket.getUserProfilesCapsule();
    		if (userProfilesCapsule != null)
    		{
    			bLocal = "LOCAL".equals(userProfilesCapsule.getCurrencyDisplayCode());
    		}
    	}
    	return bLocal;
    }
    
    /**
     * Formats amounts in the currency from getCurrencyId when one is found; a lookup failure is
     * printed and the base currency is used instead.
     */
    public HTMLTextValueFormatter getCurrencyFormatter(HttpServletRequest request)
    {
		Currency currency = null;
		HttpSession session = request.getSession(false);
		ServerConnectionImpl serverCon = SessionData.getServerConnection(session);
		try
		{
			Integer currencyId = getCurrencyId(serverCon);
			if (currencyId != null)
			{
				currency = Currency.getCurrencyById(serverCon, currencyId);
			}
		}
		catch (AppException e)
		{
			e.printStackTrace();
		}
		
		if (currency == null)
		{
			currency = Currency.getBaseCurrency(serverCon);
		}
		return new HTMLTextValueFormatter.HTMLCurrencyFormatter(0, false, currency);
    }
    
    /**
     * In local-currency mode, reads the currency id from the last column of the first loaded row
     * and caches it. While the result is null, for example in base mode or with no rows yet, it is
     * recomputed on each call. Example: a last column of "5" yields 5. A value that fails to parse
     * is printed and null is returned.
     */
    public Integer getCurrencyId(ServerConnectionImpl serverCon)
    {
		if (currencyId == null)
		{
			try
			{
				if (showLocalCurrency(serverCon) && getPortletContent() != null)
				{
					List dataCaps = getPortletContent().getDataCapsules(); 
					if (dataCaps != null && dataCaps.size() > 0)
					{
						Object [] rowData = (Object [])dataCaps.get(0);
						if (rowData != null && rowData.length > 0 && rowData[rowData.length - 1] != null)
						{
							currencyId = new Integer(String.valueOf(rowData[rowData.length - 1]));
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return currencyId;
    }

	/**
	 * Null until hasBudgetAccess first runs; hasCostAccess is set by each hasAccess call.
	 */
	private Boolean hasBudgetAccess;
	protected Boolean hasCostAccess;
	
	// Filter fields
    private boolean isFilterFieldsLoaded;
    /**
     * Filter summary entries keyed by the field's position in getOrderedFilterFields, so iteration
     * follows that order.
     */
    private SortedMap filterCriterias;

	// Metric indicators
    private boolean showPlannedValue;
    private boolean showEarnedValue;
    private boolean showActualCost;
    private boolean showBudget;
    private boolean showBudgetActuals;

    // Portlet content
	private CustomPortletContent portletContent;
    /**
     * Instance-level permissions and budget link state; this class only sets their defaults, and
     * budget series require hasLinkedBudget and canAccessInstanceBudgetInfo to be true.
     */
    protected boolean canAccessInstanceCostInfo;
    protected boolean hasLinkedBudget;
    protected boolean canAccessInstanceBudgetInfo;
    protected boolean tryToViewBudgetInfo;
    /**
     * Null means no projection; when set, it seeds the Y bounds and adds the flat projected
     * series.
     */
    protected BigDecimal projectedActualCosts;
    
    // Chart Data
    private CumulativeCostChartGenerator newLineChart;
    /**
     * Parallel per-series lists: identifier, legend text, and comma-separated Y and X buffers at
     * the same index.
     */
    private List dataSetNames;
    private List dataSetLegends;
    private List dataSetYValues;
    private List dataSetXValues;
    private List dataSetXLabels;
    /**
     * Per-series flags and row column positions, indexed like dataSetNames and sized for 20
     * series.
     */
    private boolean [] dataSetPlotsPassToday;
    private boolean [] dataSetPlotsFutureValuesToToday;
    private int [] dataSetColumnIndices;
    /**
     * Chart X bounds in epoch milliseconds, kept as strings.
     */
    private String minXValue;
    private String maxXValue;
    private BigDecimal minYValue;
    private BigDecimal maxYValue;
    /**
     * Lower date bound for in-range periods, taken from the START_DATE filter.
     */
    private Date minTableStartDate;
    private boolean isFilteringByStartDate;
    private boolean isFilteringByFinishDate;
    /**
     * First row overlapping the date bound, or the row count when none does.
     */
    private int tableStartIndex;
    /**
     * Cap on charted periods, reset to the window width after createLineDataSets.
     */
    private int maxDisplayedPeriods;
    private String dateRangeExceededMessage;
    
	/**
	 * Cached local currency id, left null in base-currency mode.
	 */
	private Integer currencyId = null;
	protected Boolean bDifferentBudgetCurrency = null;
}
