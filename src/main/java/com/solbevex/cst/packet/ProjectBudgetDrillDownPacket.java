package com.solbevex.cst.packet;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProjectBudgetDrillDownPacket {

	private BigDecimal budgetTotalTop;
	private BigDecimal budgetTotalBottom;

	private QueryResult queryResult;
	private QueryResult budgetTotalResult;

	// TM level (1 means master project)
	private int tmLevel;

	// Basically project:row_id  maps using the Integer objects
	//    Contains a list of all tasks within the program
	private List ALL_TASKS_LIST;
	//    Contains a list of all sub projects (All tasks + all leafs/WPs)
	private List ALL_SUB_PROJS_LIST;
	//    Contains a list of all targeted sub projects (Sub projs of the
	//       given level)
	private List TARGETED_SUB_PROJS_LIST;

	// Key = sub project, value = tasks within the sub project(s)
	private HashMap ALL_SUB_PROJ_TASKS_MAP;
	//    Same as above, but only for sub projs at the given level
	private HashMap TARGETED_SUB_PROJ_TASKS_MAP;
	//    Mapping between sub projs and their full paths
	private HashMap SUB_PROJ_PATHS_MAP;

	// The master project ID
	private Integer MASTER_PROJECT_ID;

	// The master project name
	private String MASTER_PROJECT_NAME;

	// Key = period_id, Value = fx rate to apply (For local currencies)
	private HashMap fxRates;

	// Key = prj id, value = row ids in queryresult
	private HashMap BASELINE_MAP;

	// Key = prj id, value = row ids in queryresult
	private HashMap PLAN_ACTUAL_MAP;

	// Key = period_id, Value = start_date
	private HashMap PERIODS_MAP;

	public final String PROJECT_ID = "project_id";
	public final String PROJECT_NAME = "project_name";
	public final String PARENT_PROJECT_ID = "parent_project_id";
	public final String PROJECT_TYPE_CODE = "project_type_code";
	public final String BASELINE_FLAG = "baseline_flag";
	public final String PERIOD_ID = "period_id";
	public final String PERIOD_START_DATE = "start_date";
	public final String PROJECT_PATH_ID_LIST = "project_path_id_list";
	public final String PROJECT_PATH_NAMES = "project_path_names";
	public final String PARENT_PATH_ID_LIST = "parent_path_id_list";
	public final String PARENT_PATH_NAMES = "parent_path_names";
	public final String PLANNED_TOP = "planned_top";
	public final String PLANNED_BOTTOM = "planned_bottom";
	public final String ACTUAL_TOP = "actual_top";
	public final String ACTUAL_BOTTOM = "actual_bottom";
	public final String TOP_TOTAL = "top_total";
	public final String BOTTOM_TOTAL = "bottom_total";
	
	public final static String PLAN_CAPEX_LABOR = "plan_capex_labor";
	public final static String PLAN_CAPEX_NONLABOR = "plan_capex_nonlabor";
	public final static String PLAN_OPEX_LABOR = "plan_opex_labor";
	public final static String PLAN_OPEX_NONLABOR = "plan_opex_nonlabor";
	
	public final static String BUDGET_ACTUAL_CAPEX_NOLABOR = "actual_capex_nonlabor";
	public final static String BUDGET_ACTUAL_OPEX_NONLABOR = "actual_opex_nonlabor";

	/**
	 * tmLevel 1 means the master project is selected; higher values pick sub projects at that
	 * depth of the path.
	 */
	public ProjectBudgetDrillDownPacket(QueryResult _queryResult, QueryResult _budgetTotalResult, int _tmLevel) {
		queryResult = _queryResult;
		budgetTotalResult = _budgetTotalResult;
		tmLevel = _tmLevel;
	}

	public void init() {

		int i, rowCount = 0;

		BASELINE_MAP = new HashMap(59);
		PLAN_ACTUAL_MAP = new HashMap(59);
		PERIODS_MAP = new HashMap(5);

		MASTER_PROJECT_ID = null;
		MASTER_PROJECT_NAME = null;
		// rowCount is still 0 at this point, so the list starts with no preset capacity.
		ALL_TASKS_LIST = new ArrayList(rowCount);
		ALL_SUB_PROJS_LIST = new ArrayList();
		TARGETED_SUB_PROJS_LIST = new ArrayList();
		TARGETED_SUB_PROJ_TASKS_MAP = new HashMap(59);
		ALL_SUB_PROJ_TASKS_MAP = new HashMap(59);
		SUB_PROJ_PATHS_MAP = new HashMap(59);

		/************** Content for Drill Down and Total Budget **************/

	    rowCount = budgetTotalResult.getRowCount();
		for (i = 0; i < rowCount; i++) {
			Integer periodID = budgetTotalResult.getInteger(PERIOD_ID, i);

			// The first start date seen for a period wins.
			if (!PERIODS_MAP.containsKey(periodID))
				PERIODS_MAP.put(periodID, budgetTotalResult.getTimestamp(PERIOD_START_DATE, i));
		}

	}

	/**
	 * Records a project row; at level 1 every call overwrites the master, so the last project row
	 * processed becomes the master.
	 */
	private void handleProjectInit(Integer projectID, int i) {

		// Add it to the all sub projects list (initialize it)
		if (!ALL_SUB_PROJS_LIST.contains(projectID))
			ALL_SUB_PROJS_LIST.add(projectID);

		// First find the master project, i.e. this is the top level
		// project selected
		if (tmLevel == 1) {
			MASTER_PROJECT_ID = projectID;
			MASTER_PROJECT_NAME = queryResult.getString(PROJECT_NAME, i);
		}

		// It is a sub project at the given level
		if (!TARGETED_SUB_PROJS_LIST.contains(projectID))
			TARGETED_SUB_PROJS_LIST.add(projectID);

		// Add to paths map
		if (!SUB_PROJ_PATHS_MAP.containsKey(projectID)) {
		    String pathIDs = queryResult.getString(PROJECT_PATH_ID_LIST, i);
		    String pathNames = queryResult.getString(PROJECT_PATH_NAMES, i);

			SUB_PROJ_PATHS_MAP.put(projectID, new CodeString(pathNames, pathIDs));
		}
	}

	/**
	 * Files a task under its parent sub project and records the parent's path. At level 2 or
	 * deeper it also files the task under its ancestor at depth tmLevel.
	 */
	private void handleTaskInit(Integer projectID, int i) {

		Integer subProjID;
		/************** Content for Drill Down only **************/

		// Get the parent sub project of the task
		Integer parentProjectID = queryResult.getInteger(PARENT_PROJECT_ID, i);

		// Add it to the project map
		List tempList = (List) ALL_SUB_PROJ_TASKS_MAP.get(parentProjectID);
		if (tempList == null) {
			tempList = new ArrayList();
			ALL_SUB_PROJ_TASKS_MAP.put(parentProjectID, tempList);
		}
		if (!tempList.contains(projectID))
			tempList.add(projectID);

		if (!ALL_SUB_PROJS_LIST.contains(parentProjectID))
			ALL_SUB_PROJS_LIST.add(parentProjectID);

		// Add to paths map
		if (!SUB_PROJ_PATHS_MAP.containsKey(parentProjectID)) {
		    String pathIDs = queryResult.getString(PARENT_PATH_ID_LIST, i);
		    String pathNames = queryResult.getString(PARENT_PATH_NAMES, i);
			SUB_PROJ_PATHS_MAP.put(parentProjectID, new CodeString(pathNames, pathIDs));
		}

		// Add the task to ALL_TASKS
		if (!ALL_TASKS_LIST.contains(projectID))
			ALL_TASKS_LIST.add(projectID);

		/************** Content for WP Drill Down only **************/

		if (tmLevel >= 2) {

			// Check whether the task's path reaches deep enough to belong
			// to a sub project of the given level
			String[]ids = StringUtils.getArrayFromString(queryResult.getString(PROJECT_PATH_ID_LIST, i), ":");

			subProjID = null;
			// The ID list holds the path including the task itself; it needs at least tmLevel+2
			// entries for the ancestor to be a true sub project. Example: tmLevel 2 with path
			// 10:20:30:40 gives 4-2 >= 2, so the ancestor is ids[1] = 20.
			if (ids.length - 2 >= tmLevel)
				subProjID = Integer.valueOf(ids[tmLevel - 1]);

			// Add it to the project map if it has a projID of one of the
			// intended level
			if (subProjID != null) {

				// Add it to the targeted sub proj list.
				if (!TARGETED_SUB_PROJS_LIST.contains(subProjID))
					TARGETED_SUB_PROJS_LIST.add(subProjID);

				// Add this task to the map
				tempList = (List) TARGETED_SUB_PROJ_TASKS_MAP.get(subProjID);
				if (tempList == null) {
					tempList = new ArrayList();
					TARGETED_SUB_PROJ_TASKS_MAP.put(subProjID, tempList);
				}
				if (!tempList.contains(projectID))
					tempList.add(projectID);

				// Modify the path variable
				String[]names = StringUtils.getArrayFromString(queryResult.getString(PROJECT_PATH_NAMES, i), " > ");
				List pathNames = new ArrayList();
				List pathIDs = new ArrayList();
				// The first tmLevel entries give the ancestor's own path; this assumes the names
				// path splits into at least as many parts as the ID path.
				for (int j = 0; j < tmLevel; j++) {
					pathNames.add(names[j]);
					pathIDs.add(ids[j]);
				}

				// Add to paths map
				if (!SUB_PROJ_PATHS_MAP.containsKey(subProjID))
					SUB_PROJ_PATHS_MAP.put(subProjID, new CodeString(StringUtils.getStringFromList(pathNames, " > "), StringUtils.getStringFromList(pathIDs, ":")));
			}
		}
	}

	public String getMasterProjectName() {
		return MASTER_PROJECT_NAME;
	}

	public Integer getMasterProjectId() {
		return MASTER_PROJECT_ID;
	}

	public List getAllTasksList() {
		return ALL_TASKS_LIST;
	}

	public List getAllSubProjsList() {
		return ALL_SUB_PROJS_LIST;
	}

	public List getTargetedSubProjsList() {
		return TARGETED_SUB_PROJS_LIST;
	}

	public HashMap getAllSubProjTasksMap() {
		return ALL_SUB_PROJ_TASKS_MAP;
	}

	public HashMap getTargetedSubProjTasksMap() {
		return TARGETED_SUB_PROJ_TASKS_MAP;
	}

	public HashMap getSubProjPathsMap() {
		return SUB_PROJ_PATHS_MAP;
	}

	public HashMap getPeriodsMap() {
		return PERIODS_MAP;
	}

	public void setFXRates(HashMap _fxRates) {
		fxRates = _fxRates;
	}

	public BigDecimal getBudgetTotalTop() {
		return getBudgetTotalValue(TOP_TOTAL);
	}

	public BigDecimal getBudgetTotalBottom() {
		return getBudgetTotalValue(BOTTOM_TOTAL);
	}

	public BigDecimal getBudgetTotalValue(String columnName) {

		// Unlike the program packet, a missing or empty result gives zero, not null.
		if (budgetTotalResult == null)
			return DBConstants.BIG_DECIMAL_ZERO;

		int rowCount = budgetTotalResult.getRowCount();
		BigDecimal bd = DBConstants.BIG_DECIMAL_ZERO;
		if (rowCount > 0) {
			BigDecimal temp;
			bd = budgetTotalResult.getBigDecimal(columnName, 0);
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

	public int getTmLevel() {
		return tmLevel;
	}

	public String getProjectString(Integer projectID, String name) {
		return getString(projectID, name, PLAN_ACTUAL_MAP);
	}

	/**
	 * A special method that will get the baseline value if
	 * there isn't a special value for that project.
	 */
	public String getProjectOrBaselineString(Integer projectID, String name) {
		// Falls back to the baseline rows only when the plan/actual rows give null, whether the
		// project is absent or the first cell is null.
		String ret = getString(projectID, name, PLAN_ACTUAL_MAP);
		if (ret == null)
			return getString(projectID, name, BASELINE_MAP);

		return ret;
	}

	public BigDecimal getProjectBigDecimal(Integer projectID, String name) {
		return getBigDecimal(projectID, name, PLAN_ACTUAL_MAP);
	}

	public String getBaselineString(Integer projectID, String name) {
		return getString(projectID, name, BASELINE_MAP);
	}

	public BigDecimal getBaselineBigDecimal(Integer projectID, String name) {
		return getBigDecimal(projectID, name, BASELINE_MAP);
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
		List list = (List) map.get(projectID);
		if (list == null || list.size() == 0)
			return null;

		Integer firstPos = (Integer) list.get(0);
			return queryResult.getString(name, firstPos.intValue());
	}

	/**
	 * The generic method to perform operations on any BigDecimal field 
	 * from the query result.  For now, it just sums up all values whose row
	 * in the result matches the list which is mapped by the projectID.
	 * @param map which lookup mapping to use
	 * @return the returned value may be null in the case the required
	 *   project does not exist in the map.
	 */
	private BigDecimal getBigDecimal(Integer projectID, String name, HashMap map) {

		List list = (List) map.get(projectID);
		if (list == null || list.size() == 0)
			return null;
		Integer firstPos = (Integer) list.get(0);
		BigDecimal bd = queryResult.getBigDecimal(name, firstPos.intValue());
		// A null first cell counts as zero. Later cells that are null or equal to zero are
		// skipped; equals compares scale too, so a zero with another scale is still added.
		if (bd == null)
			bd = DBConstants.BIG_DECIMAL_ZERO;

        BigDecimal temp;
		// Find appropriate conversion rate if applicable
		Integer periodID = null;
		if (fxRates != null) {
			periodID = queryResult.getInteger(PERIOD_ID, firstPos.intValue());
			// Every summed row needs a rate for its period when fxRates is set; otherwise multiply
			// throws NullPointerException.
			bd = bd.multiply((BigDecimal) fxRates.get(periodID));
		}

		// Sum over number of periods/months
		for (int i = 1; i < list.size(); i++) {
			int pos = ((Integer) list.get(i)).intValue();

			temp = queryResult.getBigDecimal(name, pos);
			// Skip null and zero values
			if (temp != null && ! temp.equals(DBConstants.BIG_DECIMAL_ZERO)) {
				// Find appropriate conversion rate if applicable
				if (fxRates != null) {
					periodID = queryResult.getInteger(PERIOD_ID, pos);
					temp = temp.multiply((BigDecimal) fxRates.get(periodID));
				}
				bd = bd.add(temp);
			}
		}

		return bd;
	}

}
