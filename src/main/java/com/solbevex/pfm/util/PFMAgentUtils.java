/*
 * Builds the SQL behind scenario comparison graphs over proposals, projects and assets, and loads
 * the lookup data those graphs need. loadValidPFMRequestTypes pairs a field group (11, 12 or 13,
 * which the code maps to Proposal, Project and Asset) with a request type. isValidPFMRequestType
 * and the DECODE around each summed column in buildScenCompGraphQuery both use that pairing. The
 * query builders return strings with named placeholders for scenario_id, the period sequence range
 * and up to 24 period IDs, and the setPSParameters overloads must bind these before the query
 * runs. The lookup and period total loaders apply an optional CountdownTimer around execution, map
 * timeout errors to a QUERY_TIMED_OUT AppException, and close what they open in finally.
 */
package com.solbevex.pfm.util;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.PeriodGroupCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.PeriodGroupPairPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PeriodAgent;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.CountdownTimer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.pfm.server.ScenarioComparisonAgent;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static helpers, with the logger as its only shared state. The loaders given a
 * ServerConnectionImpl get a DBSession and release it in finally; the methods given a Connection
 * leave it open for the caller.
 */
public class PFMAgentUtils {

	/**
	 * Used only by getPeriodOffset, which logs query failures instead of throwing them.
	 */
	private static Logger logger = LogManager.getLogger(PFMAgentUtils.class);

	/**
	 * Both lookup queries end with a newline and no ORDER BY, so loadLookups can append an AND
	 * filter before the ordering; column 1 is the display meaning and column 2 the code.
	 */
	private static final String SELECT_PROJECT_CLASS_QUERY = "SELECT meaning, lookup_code\n" + "FROM knta_lookups\n" + "WHERE lookup_type = 'PFM - Project Class'\n";

	private static final String SELECT_ASSET_CLASS_QUERY = "SELECT meaning, lookup_code\n" + "FROM knta_lookups\n" + "WHERE lookup_type = 'PFM - Asset Class'\n";

	private static final String LOOKUP_CODE_COL = "lookup_code";

	/**
	 * Five fixed named slots, used when five or fewer codes are requested; loadLookups pads unused
	 * slots with a single space so every placeholder is bound.
	 */
	private static final String LOOKUP_CODE_AND_CLAUSE = "AND lookup_code IN (:lookup0, :lookup1, :lookup2, :lookup3, :lookup4)";

	private static final String LOOKUP_ORDER_BY_CLAUSE = "ORDER BY meaning";

	/**
	 * Has no WHERE clause, so the business objective filter appended later starts with WHERE
	 * rather than AND.
	 */
	private static final String SELECT_BUSINESS_OBJECTIVE_QUERY = "SELECT business_objective_name, business_objective_id\n" + "FROM kpmo_business_objectives\n";

	private static final String BUSINESS_OBJECTIVE_ID_COL = "business_objective_id";

	private static final String BUSINESS_OBJECTIVE_AND_CLAUSE = "WHERE business_objective_id IN (:bo0, :bo1, :bo2, :bo3, :bo4)";

	private static final String BUSINESS_OBJECTIVE_ORDER_BY_CLAUSE = "ORDER BY business_objective_name";

	/**
	 * Joins request types to field groups through the request header type and ends open, so one of
	 * the FIELD_GROUP_ID clauses can narrow it; the selected columns are read back by name.
	 */
	private static final String SELECT_VALID_PFM_REQUEST_TYPES = "SELECT rt.request_type_id, fg.field_group_id\n" + "FROM   kcrt_request_types rt,\n" + "       kcrt_hdr_types_field_groups fg\n" + "WHERE  fg.request_header_type_id = rt.request_header_type_id\n";

	/**
	 * Request types whose header carries field group 12; loadValidPFMRequestTypes records these
	 * again under field group 11, so they also count as proposal types.
	 */
	private static final String SELECT_PROPOSAL_REQUEST_TYPE_FROM_PROJECT = "SELECT rt.request_type_id\n" + " FROM  kcrt_request_types rt,\n" + "       kcrt_hdr_types_field_groups fg\n" + " WHERE fg.request_header_type_id = rt.request_header_type_id AND\n" + "       fg.field_group_id = 12";

	// Strings to add depending on the number of field groups required
	private static final String FIELD_GROUP_ID_AND_CLAUSE_1 = "AND    fg.field_group_id = :field_group_id0";

	private static final String FIELD_GROUP_ID_AND_CLAUSE_2 = "AND    fg.field_group_id IN (:field_group_id0, :field_group_id1)";

	private static final String FIELD_GROUP_ID_AND_CLAUSE_3 = "AND    fg.field_group_id IN (:field_group_id0, :field_group_id1, :field_group_id2)";

	/**
	 * Prefix of the placeholders field_group_id0 to field_group_id2, and also the column name read
	 * back from the result set.
	 */
	private static final String PARAM_FIELD_GROUP_ID = "field_group_id";

	/**
	 * The aliases include the trailing dot so a column name can be appended directly; psum. plus
	 * seq gives psum.seq.
	 */
	public static final String PERIOD_SUM_TABLE_ALIAS = "psum.";

	public static final String PFM_VIEW_ALIAS = "v.";

	/**
	 * Each total table carries the psum alias that PERIOD_SUM_TABLE_ALIAS and the WHERE clauses
	 * rely on; pass one of these to buildScenCompFromClause.
	 */
	public static final String BUDGET_TOTAL_TABLE_NAME = "kcst_budget_period_sum psum";

	public static final String BENEFIT_TOTAL_TABLE_NAME = "kcst_benefit_period_sum psum";

	public static final String STAFFING_PROFILE_TOTAL_TABLE_NAME = "krsc_staff_prof_period_sum psum";

	public static final String SELECT_PROJECTED_TOTAL = "projected_total";

	public static final String SELECT_CAPEX_PROJECTED_TOTAL = "capex_projected_total";

	public static final String SELECT_OPEX_PROJECTED_TOTAL = "opex_projected_total";

	public static final String SELECT_PROJECTED_TOTAL_FTE = "projected_total_fte";

	public static final String SELECT_BUSINESS_UNIT = "business_unit_code";

	public static final String SELECT_BUSINESS_OBJECTIVE = "business_objective_id";

	public static final String SELECT_PROJECT_CLASS = "project_class_code";

	public static final String SELECT_ASSET_CLASS = "asset_class_code";

	public static final String SELECT_PERIOD = "period_id";

	public static final String SELECT_PHASE = "phase";

	public static final String SELECT_BUDGET = "budget_id";

	public static final String SELECT_BENEFIT = "benefit_id";

	public static final String SELECT_STAFFING_PROFILE = "staff_prof_id";

	public static final String SELECT_REQUEST_TYPE = "request_type_id";

	public static final String SELECT_REQUEST = "request_id";

	public static final String SELECT_PROJECT = "project_id";

	public static final String SELECT_NAME = "name";

	public static final String SELECT_SEQ = "seq";

	/**
	 * Shifts each period sequence by the scenario's plan offset, so a row at seq 10 in a scenario
	 * offset by 3 is charted and filtered at 13; the same expression is selected, grouped on and
	 * range-checked.
	 */
	public static final String SELECT_SCENARIO_PERIOD_SEQ = "(" + PERIOD_SUM_TABLE_ALIAS + "seq" + " + " + "sc.plan_period_offset" + ")";

	/**
	 * DISTINCT keeps one row per request; project_id comes from the outer-joined project table.
	 */
	public static final String SCEN_COMP_SELECT_PFM = "SELECT DISTINCT(sc.request_id) request_id,\n" + "       v.request_type_id,\n" + "       v.name,\n" + "       v.phase,\n" + "       pj.prj_project_id project_id";

	public static final String SCEN_COMP_GRAPH_FROM_CLAUSE = "FROM kpfm_scenario_contents_pfm_v v,\n" + "     kpfm_scenario_contents sc,\n" + "     kcrt_fg_pfm_project pj";

	/**
	 * The Oracle (+) outer join keeps scenario requests that have no row in kcrt_fg_pfm_project,
	 * leaving their project_id null; every query using this clause must bind :scenario_id.
	 */
	public static final String SCEN_COMP_GRAPH_WHERE_CLAUSE = "WHERE sc.scenario_id = :scenario_id\n" + "AND   sc.include_in_scenario_flag = 'Y'\n" + "AND   v.request_id = sc.request_id\n" + "AND   sc.request_id = pj.request_id (+)";

	public static final String GROUP_BY_PERIOD_SEQ_STR = "GROUP BY seq";

	/**
	 * Default grouping for graph queries is the offset period sequence, which
	 * buildScenCompGraphQuerySelect also places first in the select list.
	 */
	public static final String[] GROUP_BY_PERIOD_SEQ = { SELECT_SCENARIO_PERIOD_SEQ };

	public static final String ORDER_BY_NAME = "ORDER BY v.name";

	public static final String PARAM_SCEN_COMP_ID = "scen_comparison_id";

	public static final String PARAM_SCENARIO_ID = "scenario_id";

	public static final String PARAM_PERIOD_ID_PREFIX = "p";

	public static final String PARAM_START_PERIOD_SEQ = "start_period_seq";

	public static final String PARAM_END_PERIOD_SEQ = "end_period_seq";

	/**
	 * Exactly 24 named slots, :p0 to :p23. setPSParameters binds them from the period list and
	 * pads the rest; callers with more than 24 periods build a literal IN list instead.
	 */
	public static final String PERIOD_AND_CLAUSE = "AND psum.period_id IN (:p0, :p1, :p2, :p3, :p4, :p5, :p6, :p7, :p8, :p9, :p10, :p11, :p12, :p13, :p14, :p15, :p16, :p17, :p18, :p19, :p20, :p21, :p22, :p23)";

	/**
	 * Positional twin of PERIOD_AND_CLAUSE, filled by setPreparedStmtPeriods, which always
	 * consumes all 24 markers.
	 */
	public static final String PERIOD_AND_CLAUSE_FOR_PREPARED_STMT = "psum.period_id IN (  ?, ?, ?, ?, ?," + "  ?, ?, ?, ?, ?," + "  ?, ?, ?, ?, ?," + "  ?, ?, ?, ?, ?," + "  ?, ?, ?, ? )\n";

	/**
	 * Inclusive range on the offset sequence; both bounds are bound through setPSParameters.
	 */
	public static final String PERIOD_SEQ_AND_CLAUSE = SELECT_SCENARIO_PERIOD_SEQ + " BETWEEN :start_period_seq AND :end_period_seq";

	public static final String SELECT_CAPACITY_TOTAL = "capacity_total";

	/**
	 * Ends with a dangling AND so buildBudgetCapacityQuery can append the budget IN list;
	 * capacity_total sums the base plan totals, counting null lines as zero.
	 */
	private static final String SELECT_BUDGET_CAPACITY = "SELECT psum.seq, sum(NVL(cl.plan_total_bse, 0)) as capacity_total\n" + "FROM   kcst_budget_period_sum psum,\t    kcst_currency_lines cl\n" + "WHERE  cl.parent_type_code = 'BUDGET_PERIOD_SUM'\n" + "AND    cl.parent_id = psum.budget_period_sum_id\n" + "AND    ";

	/**
	 * Positional query that returns the capacity budgets of one scenario comparison; its rows feed
	 * the IN list of SELECT_BUDGET_CAPACITY.
	 */
	private static final String SELECT_BUDGET_ID = "SELECT entity_primary_key\n" + "  FROM kpfm_scen_comp_capacities\n" + " WHERE scen_comparison_id = ?\n" + "   AND entity_id = 312\n";

	/**
	 * loadEntityPeriodTotalInfo reads the columns by position in this order: period_id, entity ID,
	 * total. The query ends open so buildPeriodTotalQuery can append an AND on the entity IDs.
	 */
	public final static String SELECT_BUDGET_PERIOD_TOTAL = "SELECT psum.period_id,\n" + "       psum.budget_id,\n" + "       psum.projected_total\n" + "FROM   kcst_budget_period_sum psum\n" + "WHERE  psum.period_id <> -1\n";

	public final static String SELECT_BENEFIT_PERIOD_TOTAL = "SELECT psum.period_id,\n" + "       psum.benefit_id,\n" + "       psum.projected_total\n" + "FROM   kcst_benefit_period_sum psum\n" + "WHERE  psum.period_id <> -1\n";

	/**
	 * Column labels read from the hierarchy query result; they match the alias and the unaliased
	 * column of SELECT_RESOURCE_POOL_HIERARCHY.
	 */
	public final static String SELECT_RESOURCE_POOL_ID = "RESOURCE_POOL_ID";

	public final static String SELECT_RESOURCE_POOL_NAME = "RESOURCE_POOL_NAME";

	public final static String SELECT_PARENT_RESOURCE_POOL_ID = "PARENT_RESOURCE_POOL_ID";

	private final static String SELECT_RESOURCE_POOLS = "SELECT rsc.resource_pool_id,\n" + " \t\trsc.resource_pool_name\n" + "FROM   kpfm_scen_comp_capacities cap,\n" + "       rsc_resource_pools rsc\n" + "WHERE  cap.scen_comparison_id = ?\n" + "AND    cap.entity_id = 405\n" + "AND    rsc.resource_pool_id = cap.entity_primary_key";

	/**
	 * Ends with "in " so excludeChildResourcePools can append a parenthesized ID list. CONNECT BY
	 * PRIOR parent = id climbs from each listed pool through its ancestors, and DISTINCT drops
	 * pools reached from more than one start.
	 */
	private final static String SELECT_RESOURCE_POOL_HIERARCHY = "SELECT distinct resource_pool_id RESOURCE_POOL_ID, parent_resource_pool_id\n" + "FROM rsc_resource_pools\n" + "CONNECT BY PRIOR parent_resource_pool_id = resource_pool_id\n" + "START WITH resource_pool_id in ";

	/**
	 * Returns only requests with a nonzero offset, so any request missing from the result has
	 * offset zero.
	 */
	private static final String SELECT_SCENARIO_PERIOD_OFFSET = "select request_id, plan_period_offset from kpfm_scenario_contents where plan_period_offset != 0 and scenario_id = :scenario_id";

	/**
	 * Maps request ID to plan period offset for one scenario. A failing query is logged rather
	 * than thrown, and the map built so far, possibly empty, is returned.
	 */
	public static HashMap getPeriodOffset(ServerConnectionImpl serverCon, Integer scenarioID) throws AppException {
		HashMap retval = new HashMap();
		QueryRequest req = new QueryRequest();
		req.addSQL(SELECT_SCENARIO_PERIOD_OFFSET);
		req.setNamedParameter("scenario_id", scenarioID);
		try {
			QueryResult result = QueryAgent.executeQuery(serverCon, req);
			int rowCount = result.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				// Column 0 is request_id and column 1 is plan_period_offset, in select order.
				Integer requestID = result.getInteger(0, i);
				Integer offset = result.getInteger(1, i);
				retval.put(requestID, offset);
			}
		} catch (AppException e) {
			logger.log(LogLevel.ERROR, e);
		}
		return retval;
	}

	// given a list of valid field groups created from a GPP, return
	// a list of valid PFM request types ids.
	// List is a CodeString - field group ID is the meaning, request type ID is the code
	public static List loadValidPFMRequestTypes(ServerConnectionImpl serverCon, CountdownTimer queryTimer) throws AppException {
		return loadValidPFMRequestTypes(serverCon, null, queryTimer);
	}

	/**
	 * Chooses field groups from the packet. With no packet, or outside a portlet, all three are
	 * used; in a portlet, each INCLUDE flag set to Y adds its group. Returns null when no group is
	 * chosen.
	 */
	public static List loadValidPFMRequestTypes(ServerConnectionImpl serverCon, HashMapParameterPacket gpp, CountdownTimer queryTimer) throws AppException {
		// At most three groups can be chosen, so three slots suffice; fgCount both indexes the
		// array and picks the matching clause.
		int[] fgIDs = new int[3];
		int fgCount = 0;
		boolean includeProposal = false;

		// A portlet with only INCLUDE_PROJECT_FLAG=Y, for example, yields fgIDs {12} and fgCount
		// 1, with no proposal pass.
		if (gpp == null || !"Y".equals(gpp.getStringParameter("IS_PORTLET")) || "Y".equals(gpp.getStringParameter("INCLUDE_PROPOSAL_FLAG"))) {
			fgIDs[fgCount++] = 11;
			includeProposal = true;
		}
		if (gpp == null || !"Y".equals(gpp.getStringParameter("IS_PORTLET")) || "Y".equals(gpp.getStringParameter("INCLUDE_PROJECT_FLAG"))) {
			fgIDs[fgCount++] = 12;
		}
		if (gpp == null || !"Y".equals(gpp.getStringParameter("IS_PORTLET")) || "Y".equals(gpp.getStringParameter("INCLUDE_ASSET_FLAG"))) {
			fgIDs[fgCount++] = 13;
		}

		StringBuffer query = new StringBuffer(500);
		query.append(SELECT_VALID_PFM_REQUEST_TYPES);
		switch (fgCount) {
		case 1:
			query.append(FIELD_GROUP_ID_AND_CLAUSE_1);
			break;
		case 2:
			query.append(FIELD_GROUP_ID_AND_CLAUSE_2);
			break;
		case 3:
			query.append(FIELD_GROUP_ID_AND_CLAUSE_3);
			break;
		// fgCount is zero only in a portlet with all three flags off; null is then returned before
		// any session is opened.
		default:
			return null;
		}

		List list = new ArrayList();
		DBSession dbSession = null;
		ParameterizedStatement ps = null;
		ParameterizedStatement ps2 = null;
		ResultSet rs = null;

		try {
			dbSession = serverCon.getNewDBSession();
			Connection conn = dbSession.getConnection();
			ps = new ParameterizedStatement(conn, query.toString());

			for (int i = 0; i < fgCount; i++) {
				// Binds field_group_id0, field_group_id1 and so on in the same order as the clause
				// placeholders.
				ps.setInt(PARAM_FIELD_GROUP_ID + i, fgIDs[i]);
			}

			if (queryTimer != null) {
				// The statement timeout comes from the timer's remaining time; the timer is then
				// started around execution.
				ps.setQueryTimeout(queryTimer.getRemainingTime());
				queryTimer.startTimer();
			}

			rs = ps.executeQuery();

			while (rs.next()) {
				// Field group goes in as meaning and request type as code, both as decimal
				// strings.
				list.add(new CodeString(String.valueOf(rs.getInt(PARAM_FIELD_GROUP_ID)), String.valueOf(rs.getInt(SELECT_REQUEST_TYPE))));
			}

			if (queryTimer != null) {
				queryTimer.endTimer();
			}

			// When proposals are included, request types of field group 12 are added again with
			// meaning 11. The first result set is closed before rs is reused for this second
			// query.
			if (includeProposal) {
				DBUtils.hardClose(rs);
				ps2 = new ParameterizedStatement(conn, SELECT_PROPOSAL_REQUEST_TYPE_FROM_PROJECT);
				rs = ps2.executeQuery();

				while (rs.next()) {
					list.add(new CodeString(String.valueOf(11), String.valueOf(rs.getInt(SELECT_REQUEST_TYPE))));
				}
			}
		} catch (AppException ae) {
			// AppException is rethrown unchanged; without this clause the Exception catch below
			// would wrap it.
			throw ae;
		} catch (SQLException se) {
			SQLException firstSE = AgentUtils.getFirstSQLException(se);

			// A timeout error code always maps to QUERY_TIMED_OUT; the recursive error code does
			// so only when a timer was given.
			if (firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR || (firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR && queryTimer != null)) {
				throw new AppException("KNTA_Messages", "QUERY_TIMED_OUT");
			} else {
				throw new AppException(se);
			}
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			// Closes the result set and both statements and always returns the session, on success
			// or failure.
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
			DBUtils.hardClose(ps2);

			serverCon.releaseDBSession(dbSession);
		}

		return list;
	}

	// given a list of valid PFM request_type_ids and phases, determine
	// whether the given requestTypeID is valid in the given phase.
	// When determining the phase include the following mapping -
	// Proposal (Phase - Proposal)
	// Project (Phase - Project / Proposal)
	// Asset (Phase - Asset)
	public static boolean isValidPFMRequestType(List validPFMRequestTypeList, int requestTypeID, String phase) {
		// Scans in list order and returns on the first entry whose code equals requestTypeID. Rows
		// from the main query precede the added proposal rows, so a type listed under both 12 and
		// 11 is judged by its 12 entry. Entries with an unknown field group are skipped, and no
		// match gives false.
		for (int i = 0; i < validPFMRequestTypeList.size(); i++) {
			CodeString rtFieldGroup = (CodeString) validPFMRequestTypeList.get(i);
			if (rtFieldGroup.getCodeAsInteger().intValue() == requestTypeID) {
				switch (Integer.parseInt(rtFieldGroup.getMeaning())) {
				case 11:
					return "Proposal".equals(phase);
				case 12:
					return ("Project".equals(phase) || "Proposal".equals(phase));
				case 13:
					return "Asset".equals(phase);
				}
			}
		}

		return false;
	}

	/**
	 * Single-sum form, grouped by the offset period sequence.
	 */
	public static String buildScenCompGraphQuery(HashMapParameterPacket gpp, List validPFMRequestTypeList, String periodSumTable, String primaryKeyColumn, String sumColumn) {
		String[] sumColumns = new String[] { sumColumn };
		return buildScenCompGraphQuery(gpp, validPFMRequestTypeList, periodSumTable, primaryKeyColumn, sumColumns, GROUP_BY_PERIOD_SEQ);
	}

	/**
	 * Assembles SELECT, FROM, WHERE and GROUP BY. The WHERE always limits the offset sequence
	 * range, so the caller must bind scenario_id, start_period_seq and end_period_seq, for example
	 * with setPSParameters(ps, scenarioID, start, end).
	 */
	public static String buildScenCompGraphQuery(HashMapParameterPacket gpp, List validPFMRequestTypeList, String periodSumTable, String primaryKeyColumn, String[] sumColumns, String[] groupByColumns) {

		StringBuffer query = new StringBuffer(5000);
		query.append(buildScenCompGraphQuerySelect(validPFMRequestTypeList, sumColumns, groupByColumns));
		query.append(buildScenCompFromClause(periodSumTable));
		query.append(buildScenCompFilteredWhereClause(gpp, primaryKeyColumn, true));
		query.append(buildScenCompGraphQueryGroupBy(groupByColumns));
		return query.toString();
	}

	/**
	 * Writes the info columns first, comma separated, then one SUM(DECODE(...)) AS column per sum
	 * column. Each SUM is preceded by a comma, so at least one info column must come first.
	 * GROUP_BY_PERIOD_SEQ with projected_total gives SELECT (psum.seq + sc.plan_period_offset),
	 * SUM( DECODE(...) ) AS projected_total.
	 */
	public static String buildScenCompGraphQuerySelect(List validPFMRequestTypeList, String[] SumColumns, String[] infoColumns) {
		StringBuffer selectStr = new StringBuffer(1000);
		selectStr.append("SELECT ");

		if (infoColumns != null) {
            for (int i = 0; i < infoColumns.length; i++) {
                if(i>0) {
                    selectStr.append(",\n");
                }
                selectStr.append(infoColumns[i]);
            }
        }

		for (int i = 0; i < SumColumns.length; i++) {

			selectStr.append(",\n");
			selectStr.append("SUM( ");
			selectStr.append(buildDecodeForValidPFM(validPFMRequestTypeList, PERIOD_SUM_TABLE_ALIAS, SumColumns[i]));
			selectStr.append(" ) AS ");
			selectStr.append(SumColumns[i]);
		}
		selectStr.append("\n");
		return selectStr.toString();
	}

	/**
	 * Returns an empty string for null; otherwise a newline, then GROUP BY and the columns joined
	 * by comma and space, so {a, b} gives GROUP BY a, b.
	 */
	public static String buildScenCompGraphQueryGroupBy(String[] groupByColumns) {
		StringBuffer groupByStr = new StringBuffer(200);

		if (groupByColumns != null) {
			groupByStr.append("\nGROUP BY ");

			for (int i = 0; i < groupByColumns.length; i++) {
				if(i>0) {
                    groupByStr.append(", ");
                }

				groupByStr.append(groupByColumns[i]);
			}
		}

		return groupByStr.toString();
	}

	/**
	 * Drill-down rows are not summed; each period sum row comes back with its offset sequence, its
	 * key column and the named column.
	 */
	public static String buildScenCompGraphDrillDownQuery(HashMapParameterPacket gpp, String periodSumTable, String primaryKeyColumn, String sumColumn) {
		String[] sumColumns = new String[] { sumColumn };
		return buildScenCompGraphDrillDownQuery(gpp, periodSumTable, primaryKeyColumn, sumColumns, null);
	}

	/**
	 * infoColumns are read from the view v and sumColumns from psum, and either may be null. The
	 * WHERE matches the graph query, so the same three named parameters must be bound.
	 */
	public static String buildScenCompGraphDrillDownQuery(HashMapParameterPacket gpp, String periodSumTable, String primaryKeyColumn, String[] sumColumns, String[] infoColumns) {
		StringBuffer query = new StringBuffer(5000);
		query.append("SELECT ");
		query.append(SELECT_SCENARIO_PERIOD_SEQ);
		query.append(",\n");
		query.append(PERIOD_SUM_TABLE_ALIAS);
		query.append(primaryKeyColumn);

		if (sumColumns != null) {
			for (int i = 0; i < sumColumns.length; i++) {
				query.append(",\n");
				query.append(PERIOD_SUM_TABLE_ALIAS);
				query.append(sumColumns[i]);
			}
		}

		if (infoColumns != null) {
			for (int i = 0; i < infoColumns.length; i++) {
				query.append(",\n");
				query.append(PFM_VIEW_ALIAS);
				query.append(infoColumns[i]);
			}
		}

		query.append("\n");
		query.append(buildScenCompFromClause(periodSumTable));
		query.append(buildScenCompFilteredWhereClause(gpp, primaryKeyColumn, true));
		return query.toString();
	}

	/**
	 * Builds an Oracle DECODE keyed on request type ID joined to phase; it returns the column only
	 * for valid type and phase pairs and 0 otherwise. Entries (11, 30) and (12, 31) give
	 * DECODE(v.request_type_id || v.phase, '30Proposal', psum.projected_total, '31Project',
	 * psum.projected_total, 0).
	 */
	public static String buildDecodeForValidPFM(List validPFMRequestTypeList, String sumAlias, String sumColumn) {
		StringBuffer decode = new StringBuffer(1000);
		decode.append("DECODE(");
		decode.append(PFM_VIEW_ALIAS);
		decode.append(SELECT_REQUEST_TYPE);
		decode.append(" || ");
		decode.append(PFM_VIEW_ALIAS);
		decode.append(SELECT_PHASE);
		decode.append(",\n");

		for (int i = 0; i < validPFMRequestTypeList.size(); i++) {
			CodeString rtFieldGroup = (CodeString) validPFMRequestTypeList.get(i);

			decode.append("'");
			decode.append(rtFieldGroup.getCode().toString());

			// An unknown field group adds no phase, so that key is the bare request type ID.
			switch (Integer.parseInt(rtFieldGroup.getMeaning())) {
			case 11:
				decode.append("Proposal");
				break;
			case 12:
				decode.append("Project");
				break;
			case 13:
				decode.append("Asset");
				break;
			}

			decode.append("', ");
			decode.append(sumAlias);
			decode.append(sumColumn);
			decode.append(",\n");
		}

		decode.append("0)");

		return decode.toString();
	}

	/**
	 * Adds the period sum table, with its psum alias, after the view, scenario contents and
	 * project tables.
	 */
	public static String buildScenCompFromClause(String periodSumTable) {
		StringBuffer fromClause = new StringBuffer(200);
		fromClause.append(SCEN_COMP_GRAPH_FROM_CLAUSE);
		fromClause.append(",\n");
		fromClause.append(periodSumTable);
		fromClause.append("\n");
		return fromClause.toString();
	}

	/**
	 * gpp must not be null. A phase filter is added only when one or two INCLUDE flags are Y; with
	 * none or all three, no phase restriction is written. Each non-null category parameter is
	 * escaped and added through DBUtils.createAndCondition. primaryKeyColumn joins the view to
	 * psum on that column, and limitPeriodsFlag adds the offset sequence range.
	 */
	public static String buildScenCompFilteredWhereClause(HashMapParameterPacket gpp, String primaryKeyColumn, boolean limitPeriodsFlag) {
		StringBuffer whereClause = new StringBuffer(3000);
		whereClause.append(SCEN_COMP_GRAPH_WHERE_CLAUSE);

		List pfmList = new ArrayList(3);
		if ("Y".equals(gpp.getStringParameter("INCLUDE_PROPOSAL_FLAG"))) {
			pfmList.add("Proposal");
		}
		if ("Y".equals(gpp.getStringParameter("INCLUDE_PROJECT_FLAG"))) {
			pfmList.add("Project");
		}
		if ("Y".equals(gpp.getStringParameter("INCLUDE_ASSET_FLAG"))) {
			pfmList.add("Asset");
		}

		switch (pfmList.size()) {
		case 1:
			whereClause.append("\nAND ");
			whereClause.append(PFM_VIEW_ALIAS);
			whereClause.append(SELECT_PHASE);
			whereClause.append("='");
			whereClause.append(pfmList.get(0).toString());
			whereClause.append("'");
			break;
		case 2:
			whereClause.append("\nAND ");
			whereClause.append(DBUtils.createInClauseForString(PFM_VIEW_ALIAS + SELECT_PHASE, pfmList));
			break;
		}

		String value = gpp.getStringParameter("BUSINESS_UNIT");

		if (value != null) {
			whereClause.append("\n");
			whereClause.append(DBUtils.createAndCondition(PFM_VIEW_ALIAS + SELECT_BUSINESS_UNIT, DBUtils.escapeForSQL(value), true));
		}

		value = gpp.getStringParameter("BUSINESS_OBJECTIVE");

		if (value != null) {
			whereClause.append("\n");
			whereClause.append(DBUtils.createAndCondition(PFM_VIEW_ALIAS + SELECT_BUSINESS_OBJECTIVE, DBUtils.escapeForSQL(value), false));
		}

		value = gpp.getStringParameter("PROJECT_CLASS");

		if (value != null) {
			whereClause.append("\n");
			whereClause.append(DBUtils.createAndCondition(PFM_VIEW_ALIAS + SELECT_PROJECT_CLASS, DBUtils.escapeForSQL(value), true));
		}

		value = gpp.getStringParameter("ASSET_CLASS");

		if (value != null) {
			whereClause.append("\n");
			whereClause.append(DBUtils.createAndCondition(PFM_VIEW_ALIAS + SELECT_ASSET_CLASS, DBUtils.escapeForSQL(value), true));
		}

		// A null or empty key skips the join; buildScenCompEntityQuery passes null because its
		// FROM has no period sum table.
		if ((primaryKeyColumn != null) && !primaryKeyColumn.equals("")) {
			whereClause.append("\nAND ");
			whereClause.append(PFM_VIEW_ALIAS);
			whereClause.append(primaryKeyColumn);
			whereClause.append(" = ");
			whereClause.append(PERIOD_SUM_TABLE_ALIAS);
			whereClause.append(primaryKeyColumn);
		}

		if (limitPeriodsFlag) {
			whereClause.append("\nAND ");
			whereClause.append(PERIOD_SEQ_AND_CLAUSE);
		}

		return whereClause.toString();
	}

	public static String buildScenCompEntityQuery(HashMapParameterPacket gpp, String infoColumn) {
		String[] infoColumns = new String[] { infoColumn };
		return buildScenCompEntityQuery(gpp, infoColumns, null, null);
	}

	/**
	 * Lists the scenario's requests with the chosen view columns, ordered by name, with no period
	 * range, so only :scenario_id needs binding. With a drillDownColumn, a null or empty
	 * drillDownValues matches rows where that column IS NULL; otherwise the escaped values go
	 * through createAndCondition.
	 */
	public static String buildScenCompEntityQuery(HashMapParameterPacket gpp, String[] infoColumns, String drillDownColumn, String drillDownValues) {
		StringBuffer query = new StringBuffer(3000);

		query.append(SCEN_COMP_SELECT_PFM);

		for (int i = 0; i < infoColumns.length; i++) {
			query.append(",\n");
			query.append(PFM_VIEW_ALIAS);
			query.append(infoColumns[i]);
		}

		query.append("\n");
		query.append(SCEN_COMP_GRAPH_FROM_CLAUSE);
		query.append("\n");
		query.append(buildScenCompFilteredWhereClause(gpp, null, false));

		if (drillDownColumn != null) {
			query.append("\n");

			if ((drillDownValues == null) || (drillDownValues.length() == 0)) {
				query.append("AND ");
				query.append(PFM_VIEW_ALIAS);
				query.append(drillDownColumn);
				query.append(" IS NULL");
			} else {
				query.append(DBUtils.createAndCondition(PFM_VIEW_ALIAS + drillDownColumn, DBUtils.escapeForSQL(drillDownValues), true));
			}
		}

		query.append("\n");
		query.append(ORDER_BY_NAME);
		return query.toString();
	}

	/**
	 * Fetches the comparison's capacity budget IDs first, because the capacity query needs them as
	 * a literal IN list; returns null when there are none. With 24 or fewer periods the returned
	 * string still holds :p0 to :p23, to be bound with setPSParameters(ps, childPeriodList).
	 */
	public static String buildBudgetCapacityQuery(Connection dbCon, int scenComparisonID, List childPeriodList, CountdownTimer timer) throws AppException {
		try {
			StringBuffer query = new StringBuffer(3000);
			query.append(SELECT_BUDGET_CAPACITY);

			// first get the budget IDs for this scen comparison
			PreparedStatement budgetIDPS = dbCon.prepareStatement(SELECT_BUDGET_ID);
			budgetIDPS.setInt(1, scenComparisonID);
			if (timer != null) {
				budgetIDPS.setQueryTimeout(timer.getRemainingTime());
				timer.startTimer();
			}
			// runQuery turns each row into a String through the given string constructor.
			List budgetIDList = AgentUtils.runQuery(budgetIDPS, AgentUtils.getStringConstructor());
			if (timer != null) {
                timer.endTimer();
            }

			// If there is no budget ID, then return null
			if ((budgetIDList == null) || (budgetIDList.size() <= 0)) {
                return null;
            }

			query.append(DBUtils.createInClause("psum.budget_id", budgetIDList));

			int numPeriods = childPeriodList.size();

			// More than 24 periods do not fit PERIOD_AND_CLAUSE, so they are written as a literal
			// IN list; with 30 periods all 30 IDs appear in the SQL and setPSParameters then binds
			// no period slots.
			if (numPeriods > 24) {
				query.append("\nAND ");
				query.append(DBUtils.createInClause(PERIOD_SUM_TABLE_ALIAS + SELECT_PERIOD, childPeriodList));
			} else {
				query.append(PERIOD_AND_CLAUSE);
			}

			query.append("\n");
			query.append(GROUP_BY_PERIOD_SEQ_STR);

			return query.toString();
		} catch (SQLException sqlEx) {
			throw new AppException(sqlEx);
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		}
	}

	/**
	 * Shows the whole comparison range when SHOW_ENTIRE_TIME_RANGE_FLAG is Y, otherwise
	 * START_PERIOD to END_PERIOD. Fiscal months use the month loaders; any other period type uses
	 * the period group loaders with that type ID. A missing or non-numeric ID makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public static PeriodGroupPairPacket loadDisplayPeriods(ServerConnectionImpl serverCon, int scenComparisonID, HashMapParameterPacket pPacket, CountdownTimer timer) throws AppException {

		boolean showEntireTimeRange = "Y".equals(pPacket.getStringParameter("SHOW_ENTIRE_TIME_RANGE_FLAG"));
		int displayPeriodTypeID = Integer.parseInt(pPacket.getStringParameter("DISPLAY_PERIOD_TYPE_ID", false));
		PeriodGroupPairPacket periodInfoPacket = null;

		if (showEntireTimeRange) {
			if (DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID.intValue() == displayPeriodTypeID) {
				periodInfoPacket = ScenarioComparisonAgent.loadScenarioComparisonMonths(scenComparisonID, timer, serverCon);
			} else {
				periodInfoPacket = ScenarioComparisonAgent.loadScenarioComparisonPeriodGroups(scenComparisonID, displayPeriodTypeID, timer, serverCon);
			}
		} else {
			int startPeriodID = Integer.parseInt(pPacket.getStringParameter("START_PERIOD"));
			int endPeriodID = Integer.parseInt(pPacket.getStringParameter("END_PERIOD"));

			if (DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID.intValue() == displayPeriodTypeID) {
				periodInfoPacket = PeriodAgent.loadMonthsInRange(startPeriodID, endPeriodID, timer, serverCon);
			} else {
				periodInfoPacket = PeriodAgent.loadPeriodGroupsInRange(startPeriodID, endPeriodID, displayPeriodTypeID, timer, serverCon);
			}
		}

		return periodInfoPacket;
	}

	/**
	 * Makes the same month versus period group choice, driven by the PAST_N_PERIODS and
	 * FUTURE_N_PERIODS counts; all three packet values must parse as integers.
	 */
	public static PeriodGroupPairPacket loadPastFutureNPeriods(ServerConnectionImpl serverCon, HashMapParameterPacket packet, CountdownTimer timer) throws AppException {

		int displayPeriodTypeID = Integer.parseInt(packet.getStringParameter("DISPLAY_PERIOD_TYPE_ID", false));
		int pastNPeriods = Integer.parseInt(packet.getStringParameter("PAST_N_PERIODS"));
		int futureNPeriods = Integer.parseInt(packet.getStringParameter("FUTURE_N_PERIODS"));
		PeriodGroupPairPacket periodInfoPacket = null;

		if (DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID.intValue() == displayPeriodTypeID) {
			periodInfoPacket = PeriodAgent.loadMonthsPastFutureNPeriods(pastNPeriods, futureNPeriods, timer, serverCon);
		} else {
			periodInfoPacket = PeriodAgent.loadPeriodGroupsPastFutureNPeriods(pastNPeriods, futureNPeriods, displayPeriodTypeID, timer, serverCon);
		}

		return periodInfoPacket;
	}

	/**
	 * Binds only the period slots; the -1 scenario ID makes the overload skip :scenario_id.
	 */
	public static void setPSParameters(ParameterizedStatement ps, List childPeriods) throws SQLException {
		setPSParameters(ps, -1, childPeriods);
	}

	/**
	 * Binds :scenario_id only for positive IDs. With up to 24 periods, the IDs fill :p0 onward in
	 * order and the remaining slots get -2; periods 101, 102 and 103 set p0 to p2, and p3 to p23
	 * get -2. Larger lists bind nothing, since the query holds them literally. Elements must be
	 * Integer.
	 */
	public static void setPSParameters(ParameterizedStatement ps, int scenarioID, List childPeriods) throws SQLException {
		if (scenarioID > 0) {
            ps.setInt(PARAM_SCENARIO_ID, scenarioID);
        }

		if (childPeriods.size() <= 24) {
			String param = null;
			int count; // set all the actual period parameters with the given
						// periodIDs, set the rest to -2
			for (count = 0; count < childPeriods.size(); count++) {
				int periodID = ((Integer) childPeriods.get(count)).intValue();
				param = PARAM_PERIOD_ID_PREFIX + count;
				ps.setInt(param, periodID);
			}
			for (; count < 24; count++) {
				param = PARAM_PERIOD_ID_PREFIX + count;
				ps.setInt(param, -2);
			}
		}
	}

	/**
	 * For queries from buildScenCompGraphQuery and buildScenCompGraphDrillDownQuery, whose WHERE
	 * holds the sequence range; BETWEEN makes both bounds inclusive.
	 */
	public static void setPSParameters(ParameterizedStatement ps, int scenarioID, int startPeriodSeq, int endPeriodSeq) throws SQLException {
		if (scenarioID > 0) {
            ps.setInt(PARAM_SCENARIO_ID, scenarioID);
        }

		ps.setInt(PARAM_START_PERIOD_SEQ, startPeriodSeq);
		ps.setInt(PARAM_END_PERIOD_SEQ, endPeriodSeq);
	}

	/**
	 * Add the given childPeriods to a PreparedStatement starting at the given beginIndex. If there are more than 24 periods, then the caller must have added
	 * the list to the sql itself, and nothing is done here
	 */
	public static void setPreparedStmtPeriods(PreparedStatement pstmt, List childPeriods, int beginIndex) throws SQLException {
		// Positions are JDBC 1-based. All 24 are consumed whenever the list fits, so the next
		// parameter sits at beginIndex + 24; beginIndex 2 with two periods sets positions 2 and 3
		// to the IDs and 4 through 25 to -2.
		int i;
		if (childPeriods.size() <= 24) {
			int count = beginIndex;
			for (i = 0; i < childPeriods.size(); i++) {
				int periodID = ((Integer) childPeriods.get(i)).intValue();
				pstmt.setInt(count++, periodID);
			}
			for (; i < 24; i++) {
				pstmt.setInt(count++, -2);
			}
		}
	}

	/**
	 * Only portlet requests get a timer. A missing, empty or 0 TIMEOUT falls back to the server's
	 * portlet execution timeout. An unparseable value returns null, as does every non-portlet
	 * request, and the loaders then skip all timer handling.
	 */
	public static CountdownTimer getQueryTimer(ServerConnectionImpl serverCon, HashMapParameterPacket packet) throws AppException {
		// If we are running in a portlet, check the TIMEOUT parameter to see if
		// there is a value for the query.
		// If not, use the portlet execution time out as the default.
		if ("Y".equals(packet.getParameter("IS_PORTLET"))) {
			String timeout = packet.getParameter("TIMEOUT");
			if ((timeout == null) || timeout.equals("") || timeout.equals("0")) {
				return new CountdownTimer(ServerConfigAgent.getPortletExecTimeout());
			} else {
				try {
					return new CountdownTimer(Integer.parseInt(timeout));
				} catch (NumberFormatException nfe) {
					return null;
				}
			}
		}

		return null;
	}

	/**
	 * Dispatches on the category name; an unrecognised name gives null, and a null name throws
	 * NullPointerException. Results are CodeString pairs of display name and code for the given
	 * categories.
	 */
	public static List loadGroupByCategories(ServerConnectionImpl serverCon, List categories, String groupByCategory, CountdownTimer queryTimer) throws AppException {
		if (groupByCategory.equals("ASSET_CLASS")) {
			return loadAssetClasses(serverCon, categories, queryTimer);
		} else if (groupByCategory.equals("PROJECT_CLASS")) {
			return loadProjectClasses(serverCon, categories, queryTimer);
		} else if (groupByCategory.equals("BUSINESS_OBJECTIVE")) {
			return loadBusinessObjectives(serverCon, categories, queryTimer);
		}

		return null;
	}

	/**
	 * Dispatches the same way, but lists every code of the category as plain strings, ordered by
	 * display name.
	 */
	public static List loadAvailableGroupByCategories(ServerConnectionImpl serverCon, String groupByCategory, CountdownTimer queryTimer) throws AppException {
		if (groupByCategory.equals("ASSET_CLASS")) {
			return loadAvailableAssetClasses(serverCon, queryTimer);
		} else if (groupByCategory.equals("PROJECT_CLASS")) {
			return loadAvailableProjectClasses(serverCon, queryTimer);
		} else if (groupByCategory.equals("BUSINESS_OBJECTIVE")) {
			return loadAvailableBusinessObjectives(serverCon, queryTimer);
		}

		return null;
	}

	private static List loadProjectClasses(ServerConnectionImpl serverCon, List projectClassCategories, CountdownTimer queryTimer) throws AppException {
		return loadLookups(serverCon, SELECT_PROJECT_CLASS_QUERY, projectClassCategories, queryTimer);
	}

	private static List loadAvailableProjectClasses(ServerConnectionImpl serverCon, CountdownTimer queryTimer) throws AppException {
		return loadAvailableLookups(serverCon, SELECT_PROJECT_CLASS_QUERY, LOOKUP_ORDER_BY_CLAUSE, queryTimer);
	}

	private static List loadAssetClasses(ServerConnectionImpl serverCon, List assetClassCategories, CountdownTimer queryTimer) throws AppException {
		return loadLookups(serverCon, SELECT_ASSET_CLASS_QUERY, assetClassCategories, queryTimer);
	}

	private static List loadAvailableAssetClasses(ServerConnectionImpl serverCon, CountdownTimer queryTimer) throws AppException {
		return loadAvailableLookups(serverCon, SELECT_ASSET_CLASS_QUERY, LOOKUP_ORDER_BY_CLAUSE, queryTimer);
	}

	private static List loadAvailableBusinessObjectives(ServerConnectionImpl serverCon, CountdownTimer queryTimer) throws AppException {

		return loadAvailableLookups(serverCon, SELECT_BUSINESS_OBJECTIVE_QUERY, BUSINESS_OBJECTIVE_ORDER_BY_CLAUSE, queryTimer);
	}

	/**
	 * Null categories give null, and an empty list binds all five slots with a single space. More
	 * than five codes go into a literal string IN list; five or fewer go into the named slots
	 * lookup0 to lookup4. Each row becomes a CodeString built from meaning, then lookup code.
	 */
	private static List loadLookups(ServerConnectionImpl serverCon, String baseQuery, List categories, CountdownTimer queryTimer) throws AppException {
		if (categories == null) {
            return null;
        }

		StringBuffer query = new StringBuffer(500);
		query.append(baseQuery);

		if (categories.size() > 5) {
			query.append("AND ");
			query.append(DBUtils.createInClauseForString(LOOKUP_CODE_COL, categories));
		} else {
			query.append(LOOKUP_CODE_AND_CLAUSE);
		}

		query.append("\n");
		query.append(LOOKUP_ORDER_BY_CLAUSE);

		List list = new ArrayList();
		DBSession dbSession = null;
		ParameterizedStatement ps = null;
		ResultSet rs = null;

		try {
			dbSession = serverCon.getNewDBSession();
			Connection conn = dbSession.getConnection();
			ps = new ParameterizedStatement(conn, query.toString());

			int count;
			if (categories.size() <= 5) {
				for (count = 0; count < categories.size(); count++) {
					ps.setString("lookup" + count, categories.get(count).toString());
				}

				for (; count < 5; count++) {
					ps.setString("lookup" + count, " ");
				}
			}

			if (queryTimer != null) {
				ps.setQueryTimeout(queryTimer.getRemainingTime());
				queryTimer.startTimer();
			}

			rs = ps.executeQuery();

			// The timer stops once the statement executes, before any rows are read.
			if (queryTimer != null) {
				queryTimer.endTimer();
			}

			while (rs.next()) {
				list.add(new CodeString(rs.getString(1), rs.getString(2)));
			}
		} catch (AppException ae) {
			throw ae;
		} catch (SQLException se) {
			SQLException firstSE = AgentUtils.getFirstSQLException(se);

			if (firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR || (firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR && queryTimer != null)) {
				throw new AppException("KNTA_Messages", "QUERY_TIMED_OUT");
			} else {
				throw new AppException(se);
			}
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);

			serverCon.releaseDBSession(dbSession);
		}

		return list;
	}

	/**
	 * Returns only column 2 of each row, the lookup code or business objective ID, as strings; no
	 * rows give an empty list.
	 */
	private static List loadAvailableLookups(ServerConnectionImpl serverCon, String baseQuery, String orderByQuery, CountdownTimer queryTimer) throws AppException {
		StringBuffer query = new StringBuffer(500);
		query.append(baseQuery);
		query.append("\n");
		query.append(orderByQuery);

		List list = new ArrayList();
		DBSession dbSession = null;
		ParameterizedStatement ps = null;
		ResultSet rs = null;

		try {
			dbSession = serverCon.getNewDBSession();
			Connection conn = dbSession.getConnection();
			ps = new ParameterizedStatement(conn, query.toString());

			if (queryTimer != null) {
				ps.setQueryTimeout(queryTimer.getRemainingTime());
				queryTimer.startTimer();
			}

			rs = ps.executeQuery();

			if (queryTimer != null) {
				queryTimer.endTimer();
			}

			while (rs.next()) {
				list.add(rs.getString(2));
			}
		} catch (AppException ae) {
			throw ae;
		} catch (SQLException se) {
			SQLException firstSE = AgentUtils.getFirstSQLException(se);

			if (firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR || (firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR && queryTimer != null)) {
				throw new AppException("KNTA_Messages", "QUERY_TIMED_OUT");
			} else {
				throw new AppException(se);
			}
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);

			serverCon.releaseDBSession(dbSession);
		}

		return list;
	}

	/**
	 * Works like loadLookups but with integer IDs. Five or fewer go into bo0 to bo4, padded with
	 * -1; more go into a literal IN list. A category that is not an integer makes Integer.parseInt
	 * throw, and the catch-all wraps that in an AppException.
	 */
	private static List loadBusinessObjectives(ServerConnectionImpl serverCon, List categories, CountdownTimer queryTimer) throws AppException {
		if (categories == null) {
            return null;
        }

		StringBuffer query = new StringBuffer(500);
		query.append(SELECT_BUSINESS_OBJECTIVE_QUERY);

		if (categories.size() > 5) {
			// The base query has no WHERE, so the literal list has to open one.
			query.append("WHERE ");
			query.append(DBUtils.createInClause(BUSINESS_OBJECTIVE_ID_COL, categories));
		} else {
			query.append(BUSINESS_OBJECTIVE_AND_CLAUSE);
		}

		query.append("\n");
		query.append(BUSINESS_OBJECTIVE_ORDER_BY_CLAUSE);

		List list = new ArrayList();
		DBSession dbSession = null;
		ParameterizedStatement ps = null;
		ResultSet rs = null;

		try {
			dbSession = serverCon.getNewDBSession();
			Connection conn = dbSession.getConnection();
			ps = new ParameterizedStatement(conn, query.toString());

			int count;
			if (categories.size() <= 5) {
				for (count = 0; count < categories.size(); count++) {
					ps.setInt("bo" + count, Integer.parseInt(categories.get(count).toString()));
				}

				for (; count < 5; count++) {
					ps.setInt("bo" + count, -1);
				}
			}

			if (queryTimer != null) {
				ps.setQueryTimeout(queryTimer.getRemainingTime());
				queryTimer.startTimer();
			}

			rs = ps.executeQuery();

			if (queryTimer != null) {
				queryTimer.endTimer();
			}

			while (rs.next()) {
				list.add(new CodeString(rs.getString(1), rs.getString(2)));
			}
		} catch (AppException ae) {
			throw ae;
		} catch (SQLException se) {
			SQLException firstSE = AgentUtils.getFirstSQLException(se);

			if (firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR || (firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR && queryTimer != null)) {
				throw new AppException("KNTA_Messages", "QUERY_TIMED_OUT");
			} else {
				throw new AppException(se);
			}
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);

			serverCon.releaseDBSession(dbSession);
		}

		return list;
	}

	/**
	 * Holds a session only for this call and releases it in finally, even when the delegate
	 * throws.
	 */
	public static HashMap loadEntityPeriodTotalInfo(ServerConnectionImpl serverCon, String query, List childPeriods, CountdownTimer timer) throws AppException {
		DBSession dbSession = null;

		try {
			dbSession = serverCon.getNewDBSession();
			Connection conn = dbSession.getConnection();
			return loadEntityPeriodTotalInfo(conn, query, childPeriods, timer);
		} finally {
			serverCon.releaseDBSession(dbSession);
		}
	}

	/**
	 * Runs a fully built query with no bound parameters, such as the output of
	 * buildPeriodTotalQuery. Its columns must be period ID, entity ID and total, in that order.
	 * Returns a map from entity ID string to a BigDecimal array aligned with childPeriods.
	 */
	public static HashMap loadEntityPeriodTotalInfo(Connection conn, String query, List childPeriods, CountdownTimer timer) throws AppException {
		ParameterizedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = new ParameterizedStatement(conn, query);

			if (timer != null) {
				ps.setQueryTimeout(timer.getRemainingTime());
				timer.startTimer();
			}

			rs = ps.executeQuery();

			if (timer != null) {
				timer.endTimer();
			}

			HashMap periodTotalMap = new HashMap();
			int periodSize = childPeriods.size();

			// key -> entityID val -> array of BigDecimal for everything in
			// childPeriods order
			// note: if no value for a period exists, we'll have to fill in
			// zeros
			while (rs.next()) {
				// Boxed so that indexOf can match the Integer elements of childPeriods through
				// equals.
				Integer periodID = new Integer(rs.getInt(1));
				String entityID = rs.getString(2);

				BigDecimal[] values = (BigDecimal[]) periodTotalMap.get(entityID);
				if (values == null) { // set all values to zero at first
					values = new BigDecimal[periodSize];
					Arrays.fill(values, DBConstants.BIG_DECIMAL_ZERO);
				}

				// Periods outside childPeriods are dropped, and a repeated entity and period
				// overwrites the earlier value. childPeriods 101, 102, 103 with rows (102, 7, 50)
				// and (103, 7, 20) give 7 -> [0, 50, 20].
				int periodIndex = childPeriods.indexOf(periodID);

				if (periodIndex >= 0) {
                    values[periodIndex] = rs.getBigDecimal(3);
                }

				// The put is needed the first time an entity appears; for an existing key it
				// stores the same array again.
				periodTotalMap.put(entityID, values);
			}

			return periodTotalMap;
		} catch (SQLException se) {
			SQLException firstSE = AgentUtils.getFirstSQLException(se);
			if ((firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR) || ((firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR) && (timer != null))) {
				throw new AppException("KNTA_Messages", "QUERY_TIMED_OUT");
			} else {
				throw new AppException(se);
			}
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
		}
	}

	/**
	 * Appends AND psum.sumColumn IN (entityIDs) to a query ending in an open WHERE; with
	 * SELECT_BUDGET_PERIOD_TOTAL and SELECT_BUDGET the key column is budget_id.
	 */
	public static String buildPeriodTotalQuery(String selectStr, String sumColumn, List entityIDs) {
		StringBuffer query = new StringBuffer(2000);
		query.append(selectStr);
		query.append("AND ");
		query.append(DBUtils.createInClause(PERIOD_SUM_TABLE_ALIAS + sumColumn, entityIDs));

		return query.toString();
	}

	/**
	 * Uses the same 11, 12, 13 mapping as getPFMPhase; any other ID gives null.
	 */
	public static String getPFMColumnPrefix(int pfmEntityTypeID) {
		switch (pfmEntityTypeID) {
		case 11:
			return "PROP_";
		case 12:
			return "PRJ_";
		case 13:
			return "ASSET_";
		}

		return null;
	}

	/**
	 * The phase names match those compared in isValidPFMRequestType and written into the DECODE
	 * keys.
	 */
	public static String getPFMPhase(int pfmEntityTypeID) {
		switch (pfmEntityTypeID) {
		case 11:
			return "Proposal";
		case 12:
			return "Project";
		case 13:
			return "Asset";
		}

		return null;
	}

	/**
	 * Calculates the given periods discounted value. If no discount rate was entered or if the period is not a future period, then returns the
	 * "undiscounted" value (i.e. original value)
	 * @param discountRateStr
	 * @param period
	 * @param currentPeriodSeq
	 * @param value
	 * @return
	 */
	public static double calculateDiscountedValue(String discountRateStr, PeriodGroupCapsule period, int currentPeriodSeq, double value) {

		if ((discountRateStr == null) || "".equals(discountRateStr.trim())) {
			return value;
		}

		// PFM monthly rate
		double discountRate = (Double.parseDouble(discountRateStr.trim()) / 100.0) / 12.0;

		// The rate above turns an annual percentage into a monthly fraction: "12" gives 0.12 / 12
		// = 0.01. A non-numeric rate throws NumberFormatException.
		if (period.isFuturePeriod()) {
			int periodSeq = period.getSeq();

			// Counts the periods ahead of currentPeriodSeq, treating -1 as 0. Seq 15 against
			// current 12 gives exponent 3, so 1000 becomes 1000 / 1.01^3, about 970.59; an
			// exponent of zero or less leaves the value unchanged.
			int exponent = periodSeq - ((currentPeriodSeq == -1) ? 0 : currentPeriodSeq);

			if (exponent > 0) {
				value = value / StrictMath.pow(1 + discountRate, exponent);
			}
		}

		return value;
	}

	/**
	 * Binds the comparison ID to the single positional marker and returns pool ID and name rows
	 * for its capacity pools.
	 */
	public static QueryResult getScenarioComparisonResourcePools(Connection dbCon, Integer scenComparisonID) throws AppException {
		QueryRequest qr = new QueryRequest();
		qr.addSQL(SELECT_RESOURCE_POOLS);
		qr.addParameter(scenComparisonID);
		return QueryAgent.executeQuery(dbCon, qr);
	}

	/**
	 * Drops pools that have an ancestor in the list, so a parent and its child are not both
	 * counted. The hierarchy query maps each pool it reaches to its parent. Each input ID then
	 * climbs that map until it finds a listed ancestor or reaches the root. Input [A, B], where
	 * B's parent is A, gives [A], and input order is kept.
	 */
	public static List excludeChildResourcePools(Connection dbCon, List resourcePoolIdList) throws AppException {
		QueryRequest qr = new QueryRequest();
		qr.addSQL(SELECT_RESOURCE_POOL_HIERARCHY);
		qr.addSQL("(" + DBUtils.createCommaDelimitedList(resourcePoolIdList) + ")");
		QueryResult result = QueryAgent.executeQuery(dbCon, qr);
		HashMap parentIdMap = new HashMap();
		for (int i = 0; i < result.getRowCount(); i++) {
			parentIdMap.put(result.getInteger(SELECT_RESOURCE_POOL_ID, i), result.getInteger(SELECT_PARENT_RESOURCE_POOL_ID, i));
		}

		List resultList = new ArrayList();

		// now go through all id's and throw out ones whose parents already
		// exist in the list
		for (int i = 0; i < resourcePoolIdList.size(); i++) {
			Integer id = (Integer) resourcePoolIdList.get(i);
			Integer parentId = (Integer) parentIdMap.get(id);
			boolean doubleCount = false;

			while (parentId != null) { // all the way up the tree check to see
										// if ancestors exist
				if (resourcePoolIdList.contains(parentId)) {
					doubleCount = true;
					break;
				}
				parentId = (Integer) parentIdMap.get(parentId);
			}

			if (doubleCount == false) { // no more ancestors left in the list, so
										// this can go in the list
				resultList.add(id);
			}
		}

		return resultList;
	}

	/**
	 * Period type 5, 7 or 6 selects the matching PFMConstants divisor; any other type keeps 100.
	 */
	public static BigDecimal getFTEDevidedBy(int periodTypeID) {
		BigDecimal dividedBy = DBConstants.BIG_DECIMAL_ONE_HUNDRED;
		if (5 == periodTypeID) {
			dividedBy = PFMConstants.DIVIDED_BY_FOR_FISCAL_QUARTER;
		} else if (7 == periodTypeID) {
			dividedBy = PFMConstants.DIVIDED_BY_FOR_FISCAL_HALF_YEAR;
		} else if (6 == periodTypeID) {
			dividedBy = PFMConstants.DIVIDED_BY_FOR_FISCAL_YEAR;
		}
		return dividedBy;
	}

}
