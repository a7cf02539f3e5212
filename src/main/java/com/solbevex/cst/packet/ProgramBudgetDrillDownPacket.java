package com.solbevex.cst.packet;

import com.solbevex.core.arch.QueryResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProgramBudgetDrillDownPacket {

	private BigDecimal budgetTotalTop;
	private BigDecimal budgetTotalBottom;
	private QueryResult queryResult;
	private QueryResult budgetTotalResult;

	// Basically project:row_id  maps using the Integer objects
	private List PROJECTS_LIST;

	// Key = project_id, value = row ids of the project(s)
	private HashMap PROJECTS_MAP;

	// Periods: Key = period_id, Value = start_date
	private HashMap PERIODS_MAP;

	// Key = period_id, Value = fx rate to apply (For local currencies)
	private HashMap fxRates;

	public final String PROJECT_ID = "project_id";
	public final String PROJECT_NAME = "project_name";
	public final String BUDGET_ID = "budget_id";
	public final String PERIOD_ID = "period_id";
	public final String PERIOD_START_DATE = "start_date";
	public final String PLANNED_TOP = "planned_top";
	public final String PLANNED_BOTTOM = "planned_bottom";
	public final String ACTUAL_TOP = "actual_top";
	public final String ACTUAL_BOTTOM = "actual_bottom";
	public final String TOP_TOTAL = "top_total";
	public final String BOTTOM_TOTAL = "bottom_total";

	public ProgramBudgetDrillDownPacket(QueryResult _queryResult, QueryResult _budgetTotalResult) {
		queryResult = _queryResult;
		budgetTotalResult = _budgetTotalResult;
	}

	/**
	 * Must run before any map getter; until then the projects list and the maps are null.
	 */
	public void init() {

		int i,rowCount = 0;

		PROJECTS_LIST = new ArrayList();
		PROJECTS_MAP = new HashMap(59);
		PERIODS_MAP = new HashMap(5);

	    rowCount = budgetTotalResult.getRowCount();
		// Keeps the first start date seen for each period and ignores later rows with the same
		// period.
		for (i = 0; i < rowCount; i++) {
			Integer periodID = budgetTotalResult.getInteger(PERIOD_ID, i);

			if (!PERIODS_MAP.containsKey(periodID))
				PERIODS_MAP.put(periodID, budgetTotalResult.getTimestamp(PERIOD_START_DATE, i));
		}

	}

	public List getProjectsList() {
		return PROJECTS_LIST;
	}

	public HashMap getProjectsMap() {
		return PROJECTS_MAP;
	}

	public HashMap getPeriodsMap() {
		return PERIODS_MAP;
	}

	public void setFXRates(HashMap _fxRates) {
		fxRates = _fxRates;
	}

	public BigDecimal getBudgetTotalTop() {
		return getBudgetTotalValue("top_total");
	}
	
	public BigDecimal getBudgetTotalBottom() {
		return getBudgetTotalValue("bottom_total");
	}	

	/**
	 * Sums one column over every row of the totals result, converting each row by its period's fx
	 * rate when rates are set. Example: rows 100 and 200 with rates 1 and 2 give 100*1 + 200*2 =
	 * 500. It returns null when there is no result or it has no rows.
	 */
	private BigDecimal getBudgetTotalValue(String columnName) {

		if (budgetTotalResult == null)
			return null;

		int rowCount = budgetTotalResult.getRowCount();
		BigDecimal bd = null;
		if (rowCount > 0) {
		    BigDecimal temp;
			bd = budgetTotalResult.getBigDecimal(columnName, 0);
			// A period missing from fxRates yields a null rate, and multiply then throws
			// NullPointerException.
			if (fxRates != null)
				bd = bd.multiply((BigDecimal) fxRates.get(budgetTotalResult.getInteger(PERIOD_ID, 0)));

			// Sum over number of periods/months
			for (int i = 1; i < rowCount; i++) {
				temp = budgetTotalResult.getBigDecimal(columnName, i);
				// Find appropriate conversion rate if applicable
				if (fxRates != null)
					temp = temp.multiply((BigDecimal) fxRates.get(budgetTotalResult.getInteger(PERIOD_ID, i)));

				bd = bd.add(temp);
			}
		}
		return bd;
	}	

	public String getProjectString(Integer projectID, String name) {
		return getString(projectID, name, PROJECTS_MAP);
	}

	public BigDecimal getProjectBigDecimal(Integer projectID, String name) {
		return getBigDecimal(projectID, name, PROJECTS_MAP);
	}

	/**
	 * The generic method to get any String field from the 
	 * query result.  
	 * @param projectID the project ID (key in the map)
	 * @param name the name of the column (useful if has alias)
	 * @param map the appropriate map to retrieve the list of rows
	 * @return the String value
	 */
	private String getString(Integer projectID, String name, HashMap map) {
		// The map holds, for each project, a list of row positions in queryResult; only the first
		// row is read, so the column should hold the same value on every row of the project.
		List list = (List) map.get(projectID);
		if (list == null || list.size() == 0)
			return null;

		Integer firstPos = (Integer) list.get(0);
			return queryResult.getString(name, firstPos.intValue());
	}

	/**
	 * The generic method to perform operations on any BigDecimal field 
	 * from the query result.  For now, it just sums up all values whose row
	 * in the result matches the list.
	 */
	private BigDecimal getBigDecimal(Integer projectID, String name, HashMap map) {

		// Returns null for an unknown project. Otherwise it sums the column over all the project's
		// rows, each converted by its own period's rate. A null cell here throws, because nulls
		// are not skipped.
		List list = (List) map.get(projectID);
		if (list == null || list.size() == 0)
			return null;
        BigDecimal bd;
        BigDecimal temp;
		Integer periodID;
		int pos;
		Integer firstPos = (Integer) list.get(0);
		bd = queryResult.getBigDecimal(name, firstPos.intValue());

		// Find appropriate conversion rate if applicable
		periodID = null;
		if (fxRates != null) {
			periodID = queryResult.getInteger(PERIOD_ID, firstPos.intValue());
			bd = bd.multiply((BigDecimal) fxRates.get(periodID));
		}

		// Sum over number of periods/months
		for (int i = 1; i < list.size(); i++) {
			pos = ((Integer) list.get(i)).intValue();

			temp = queryResult.getBigDecimal(name, pos);
			// Find appropriate conversion rate if applicable
			if (fxRates != null) {
				periodID = queryResult.getInteger(PERIOD_ID, pos);
				temp = temp.multiply((BigDecimal) fxRates.get(periodID));
			}

			bd = bd.add(temp);
		}

		return bd;
	}

}
