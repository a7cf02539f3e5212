/*
 * Reads and saves scenario timeline data. loadScenarioTimeline builds one query on the gantt view
 * from fixed clause constants plus the caller's sort column and view filter, and returns a result
 * keyed on request_id. hasActuals and its two wrappers read a proposal's or project's budget,
 * staff profile and benefit ids and let PFMEntityAgent decide whether actuals exist.
 * updateScenarioContentFromGantt writes a comparison row and a content row through two
 * BatchUpdates on one session and commits once at the end.
 */
package com.solbevex.pfm.server;

import com.solbevex.core.arch.BigDecimalQueryResultBuilder;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.pfm.capsule.ScenarioComparisonCapsule;
import com.solbevex.pfm.capsule.ScenarioContentCapsule;

import java.sql.Connection;
import java.util.HashSet;

public class ScenarioGanttAgent extends BaseAgent {

	/**
	 * Ends with a trailing comma because loadScenarioTimeline always appends the sort expression,
	 * aliased sort_by, as the last column. Counting from 0, total_cost, total_resource and
	 * total_benefit sit at positions 5, 6 and 7.
	 */
	private static final String SCENARIO_GANTT_INFO_SELECT_CLAUSE = new StringBuffer().append(
			"SELECT request_id,\n").append("       scenario_content_id,\n").append(
			"       phase,\n").append(
			"       NVL(name,'").append(ResourceUtil.getValue("KPFM_Resources", "NO_NAME.TXT")).append("') name,\n").append(
			"\t\tscore,\n").append(
			"\t\ttotal_cost,\n").append(
			"\t\ttotal_resource,\n").append(
			"\t\ttotal_benefit,\n").append(
			"\t\tproject_health_code,\n").append(
			"       project_health_meaning,\n").append(
			"       include_in_scenario_flag,\n").append(
			"       original_start_period_id,\n").append(
			"       original_start_period_name,\n").append(
			"       original_start_period_seq,\n").append(
			"       original_finish_period_id,\n").append(
			"       original_finish_period_name,\n").append(
			"       original_finish_period_seq,\n").append(
			"       plan_period_offset,\n").append(
			"       plan_start_period_id,\n").append(
			"       plan_start_period_name,\n").append(
			"       plan_Start_period_seq,\n").append(
			"       plan_finish_period_id,\n").append(
			"       plan_finish_period_name,\n").append(
			"       plan_finish_period_seq,\n").append(
			"       plan_start_date,\n").append(
			"       plan_end_date,\n").toString();

	private static final String SCENARIO_GANTT_INFO_FROM_CLAUSE = "FROM   kpfm_scenario_gantt_v\n";
	/**
	 * Rows lacking either plan date are left out; the scenario id is the only placeholder in the
	 * whole timeline query.
	 */
	private static final String SCENARIO_GANTT_INFO_WHERE_CLAUSE = "WHERE  scenario_id = ?\n"
			+ "AND    plan_start_date IS NOT NULL\n"
			+ "AND    plan_end_date IS NOT NULL";

	private static final String VIEW_BY_ASSET_AND_CLAUSE = "\nAND    phase = 'Asset'";

	private static final String VIEW_BY_PROJECT_AND_CLAUSE = "\nAND    phase = 'Project'";

	private static final String VIEW_BY_PROPOSAL_AND_CLAUSE = "\nAND    phase = 'Proposal'";

	private static final String VIEW_BY_SCENARIO_CONTENT_AND_CLAUSE = "\nAND    include_in_scenario_flag = 'Y'";

	private static final String VIEW_BY_START_DATE_CHANGE_AND_CLAUSE = "\nAND    original_start_period_id <> plan_start_period_id";

	/**
	 * Missing ids come back as -1, so a matching row always yields three integers for hasActuals
	 * to pass on.
	 */
	private static final String SELECT_PFM_PROPOSAL_INFO = "SELECT NVL(prop_budget_id, -1) budget_id,\n"
			+ "       NVL(prop_staff_prof_id, -1) staff_prof_id,\n"
			+ "       NVL(prop_benefit_id, -1) benefit_id\n"
			+ "FROM   kcrt_fg_pfm_proposal\n"
			+ "WHERE  request_id = ?";

	private static final String SELECT_PFM_PROJECT_INFO = "SELECT NVL(prj_budget_id, -1) budget_id,\n"
			+ "       NVL(prj_staff_prof_id, -1) staff_prof_id,\n"
			+ "       NVL(prj_benefit_id, -1) benefit_id\n"
			+ "FROM   kcrt_fg_pfm_project\n"
			+ "WHERE  request_id = ?";

	/**
	 * Column positions handed to the comparison BatchUpdate as ones to ignore. The static block
	 * below fills it once at class load with every position from 1 to 24 except 3, 4 and 5.
	 */
	public static HashSet SCEN_COMPARISON_IGNORE_COLUMN = new HashSet();

	/**
	 * Built for result positions 5, 6 and 7, which match the three totals in the select list.
	 */
	private static final BigDecimalQueryResultBuilder timeLineRB = new BigDecimalQueryResultBuilder(new int[] { 5, 6, 7 });
	static {
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(1));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(2));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(6));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(7));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(8));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(9));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(10));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(11));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(12));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(13));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(14));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(15));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(16));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(17));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(18));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(19));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(20));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(21));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(22));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(23));
		SCEN_COMPARISON_IGNORE_COLUMN.add(new Integer(24));
	}

	/**
	 * sortBy is checked with isColumnName before anything is built, because it is spliced into the
	 * SQL twice: as the sort_by column and in the ORDER BY. A failing value raises an
	 * AppException. A viewBy outside the five known codes adds no filter, the same as null, empty
	 * or ALL.
	 */
	public static QueryResult loadScenarioTimeline(ServerConnectionImpl serverCon, Integer scenarioID, String sortBy,
			String viewBy) throws AppException {
		if (sortBy != null && !sortBy.equals("") && !isColumnName(sortBy)) {
			throw new AppException(new IllegalArgumentException("Invalid sort column: " + sortBy));
		}
		QueryRequest qReq = new QueryRequest();
		qReq.setResultBuilder(timeLineRB);
		qReq.addSQL(SCENARIO_GANTT_INFO_SELECT_CLAUSE);
		// With a null sortBy this appends the text null, so sort_by becomes a NULL column and no
		// ORDER BY follows.
		qReq.addSQL(new StringBuffer().append(sortBy).append(" sort_by\n").toString());
		qReq.addSQL(SCENARIO_GANTT_INFO_FROM_CLAUSE);
		qReq.addSQL(SCENARIO_GANTT_INFO_WHERE_CLAUSE);
		if (viewBy != null) {
			if (!viewBy.equals("") && !viewBy.equals("ALL")) {
				if (viewBy.equals("ASSET_ONLY")) {
					qReq.addSQL(VIEW_BY_ASSET_AND_CLAUSE);
				}
				else if (viewBy.equals("PROJECT_ONLY")) {
					qReq.addSQL(VIEW_BY_PROJECT_AND_CLAUSE);
				}
				else if (viewBy.equals("PROPOSAL_ONLY")) {
					qReq.addSQL(VIEW_BY_PROPOSAL_AND_CLAUSE);
				}
				else if (viewBy.equals("SCENARIO_CONTENT_ONLY")) {
					qReq.addSQL(VIEW_BY_SCENARIO_CONTENT_AND_CLAUSE);
				}
				else if (viewBy.equals("START_DATE_CHANGES_ONLY")) {
					qReq.addSQL(VIEW_BY_START_DATE_CHANGE_AND_CLAUSE);
				}
			}
		}

		if (sortBy != null && !sortBy.equals("")) {
			qReq.addSQL("\nORDER BY ");
			qReq.addSQL(sortBy);
		}

		qReq.addParameter(scenarioID);

		ConnectionHolder ch = new ConnectionHolder();
		try {
			ch.setup(serverCon);

			QueryResult result = QueryAgent.executeQuery(ch.con, qReq);

			// Rows are keyed on column 0, request_id, and the holder is cleaned up in finally even
			// when the query fails.
			result.setPrimaryKeyColumn(0);

			return result;
		}
		finally {
			ch.cleanup();
		}
	}

	private static boolean isColumnName(String name) {
		return name.matches("[A-Za-z_][A-Za-z0-9_$#.]*");
	}

	public static boolean doesProjectHasActuals(ServerConnectionImpl serverCon, Integer pfmProjectID) throws AppException {
		// 12: PFM project entity
		return hasActuals(serverCon, 12, pfmProjectID);
	}

	public static boolean doesProposalHasActuals(ServerConnectionImpl serverCon, Integer pfmProposalID) throws AppException {
		// 11: PFM proposal entity
		return hasActuals(serverCon, 11, pfmProposalID);
	}

	/**
	 * Any entity id other than 11 reads the project table. No row, or more than one row, for the
	 * key gives false without consulting PFMEntityAgent. Otherwise the budget, staff profile and
	 * benefit ids of the single row, in that column order, are passed on with the same connection
	 * holder.
	 */
	public static boolean hasActuals(ServerConnectionImpl serverCon, int pfmEntityID, Integer pfmPrimaryKey) throws AppException {
		QueryRequest req = new QueryRequest();

		if (pfmEntityID == 11) {
			req.addSQL(SELECT_PFM_PROPOSAL_INFO);
		}
		else {
			req.addSQL(SELECT_PFM_PROJECT_INFO);
		}

		req.addParameter(pfmPrimaryKey);

		ConnectionHolder ch = new ConnectionHolder();
		try {
			ch.setup(serverCon);
			QueryResult result = QueryAgent.executeQuery(ch.con, req);
			if (result.getRowCount() != 1)
				return false;

			return PFMEntityAgent.hasActuals(result.getInt(0, 0), result.getInt(1, 0), result.getInt(2, 0), ch);
		}
		finally {
			ch.cleanup();
		}
	}

	/**
	 * Both saves use one connection from a new session and are followed by a single commit. The
	 * comparison row skips the columns in SCEN_COMPARISON_IGNORE_COLUMN, and the content row skips
	 * the capsule's own ignore list.
	 */
	public static void updateScenarioContentFromGantt(ServerConnectionImpl serverConn,
			ScenarioComparisonCapsule scenCompCap, ScenarioContentCapsule scenContentCap) throws AppException {
		Connection dbConn = null;
		DBSession dbSession = null;
		BatchUpdate batch = null;

		try {
			dbSession = serverConn.getNewDBSession();
			dbConn = dbSession.getConnection();
			batch = new BatchUpdate(ScenarioComparisonCapsule.COL_INFO, "KPFM_SCENARIO_COMPARISONS",
					"KPFM_SCENARIO_COMPARISONS_S", 0, SCEN_COMPARISON_IGNORE_COLUMN, null);
			batch.addBatch(dbConn, scenCompCap);
			batch.saveBatch(dbConn, true);

			batch = new BatchUpdate(ScenarioContentCapsule.COL_INFO, "KPFM_SCENARIO_CONTENTS", "KPFM_SCENARIO_CONTENTS_S",
					0, ScenarioContentCapsule.getIgnoreColumns(), null);
			batch.addBatch(dbConn, scenContentCap);
			batch.saveBatch(dbConn, false);

			dbConn.commit();
		}
		catch (AppException ae) {
			throw ae;
		}
		catch (Exception ex) {
			throw new AppException(ex);
		}
		finally {
			serverConn.releaseDBSession(dbSession);
		}
	}
}
