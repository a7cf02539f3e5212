package com.solbevex.pfm.server;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.PeriodGroupPairPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.CountdownTimer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.pfm.packet.PFMDrillDownPacket;
import com.solbevex.pfm.packet.TotalDrillDownPacket;
import com.solbevex.pfm.util.PFMAgentUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TotalResourceGraphAgent extends BaseAgent {

	private static final boolean DEBUG = false;

	private static final String SELECT_TOTAL_RESOURCE_THRESHOLD = "SELECT p.seq,\n" + "       NVL(SUM (psum.total_fte), 0) AS subtotal\n" + "FROM   rsc_resource_pools rp,\n" + "       krsc_rsc_pool_period_sum psum,\n" + "       knta_periods p\n" + "WHERE  psum.period_id = p.period_id\n" + "  AND  rp.resource_pool_id = psum.resource_pool_id\n";

	private static final String RESOURCE_POOL_COLUMN_ALIAS = "rp.resource_pool_id";

	/**
	 * This method will load up and prepare the GraphDataPacket needed
	 * to draw up the Total Resource graph.
	 */
	public static GraphDataPacket retrieveTotalResourceGraphInfo(ServerConnectionImpl serverCon, HashMapParameterPacket pPacket) throws AppException {

		System.currentTimeMillis();
		GraphDataPacket gdPacket = new GraphDataPacket();

		// Get all the parameters we need here
		int scenComparisonID = Integer.parseInt(pPacket.getStringParameter("COMPARISON_NAME"));
		int displayPeriodTypeID = Integer.parseInt(pPacket.getStringParameter("DISPLAY_PERIOD_TYPE_ID"));
		CountdownTimer timer = PFMAgentUtils.getQueryTimer(serverCon, pPacket);

		// Load up all the period information that we need
		PeriodGroupPairPacket periodInfoPacket = PFMAgentUtils.loadDisplayPeriods(serverCon, scenComparisonID, pPacket, timer);

		// Sort out all the x values
		gdPacket.setXValues(periodInfoPacket.getUniqueParentNames());

		// Get the valid PFM request types
		List validPFMRequestTypeList = PFMAgentUtils.loadValidPFMRequestTypes(serverCon, pPacket, timer);

		// With no valid request types every total would be zero, so the packet is returned with
		// its x values but no data sets.
		if (validPFMRequestTypeList == null || validPFMRequestTypeList.size() == 0) {
			// Can't filter any requests please exit right now since they will
			// always return
			// back zero...
			return gdPacket;
		}

		// Build the graph query
		String totalResourceQuery = PFMAgentUtils.buildScenCompGraphQuery(pPacket, validPFMRequestTypeList, "krsc_staff_prof_period_sum psum", "staff_prof_id", "projected_total_fte");

		DBSession dbSession = null;
		ParameterizedStatement totalResourcePS = null;

		try {
			// Populate the legend used
			// Right now the legend will be the scenario name...
			List scenarios = ScenarioContentAgent.loadScenarios(serverCon, new Integer(scenComparisonID));
			// An empty list is registered here before any data set is built, because
			// buildGraphDataPacket adds each scenario to it by reference.
			gdPacket.addExtraInfo("SCENARIO_NAME", new ArrayList());

			// Run that puppy
			dbSession = serverCon.getNewDBSession();
			Connection conn = dbSession.getConnection();

			totalResourcePS = new ParameterizedStatement(conn, totalResourceQuery);

			// A scenario id of -1 is passed here; each scenario's real id is set on the statement
			// later, one execution per scenario, in buildGraphDataPacket.
			PFMAgentUtils.setPSParameters(totalResourcePS, -1, periodInfoPacket.getMinPeriodSequence(), periodInfoPacket.getMaxPeriodSequence());

			loadGraphDataPacket(gdPacket, totalResourcePS, periodInfoPacket, scenarios, timer, null, displayPeriodTypeID);

			retrieveTotalResourceThreshold(conn, scenComparisonID, periodInfoPacket, gdPacket, timer, displayPeriodTypeID);

			// Each scenario that returned rows has already added itself to SCENARIO_NAME in
			// buildGraphDataSet. The threshold data set is added under CAPACITY_DATA_SET with no
			// scenario, so this list is filled with every scenario only when neither query
			// produced a data set.
			if (gdPacket.getGraphDataSetList().size() < 1) {
				// No datasets were obtained, therefore the scenarios used
				// list should be empty
				List scenarioList = (List) gdPacket.getExtraInfo("SCENARIO_NAME");
				scenarioList.addAll(scenarios);
			}

		} catch (AppException ae) {
			throw ae; // Rethrow all AppExceptions
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(totalResourcePS);
			serverCon.releaseDBSession(dbSession);
		}

		return gdPacket;
	}

	private static void retrieveTotalResourceThreshold(Connection dbCon, int scenComparisonID, PeriodGroupPairPacket periodInfoPacket, GraphDataPacket gdPacket, CountdownTimer timer, int periodTypeID) throws AppException, SQLException {

		// Determine the resource pools to use
		QueryResult queryResult = PFMAgentUtils.getScenarioComparisonResourcePools(dbCon, new Integer(scenComparisonID));
		// Without any resource pools there is no capacity line, and the graph keeps only the
		// scenario data sets.
		if (queryResult.getRowCount() == 0) {
			// No resource pools, which means we don't have any resources
			return;
		}

		// okay, now we know we have some resource pools that need to be
		// retrieved.
		List resourcePoolList = new ArrayList();
		for (int i = 0; i < queryResult.getRowCount(); i++) {
			resourcePoolList.add(queryResult.getValue("RESOURCE_POOL_ID", i));
		}
		// Since child resource pool is included in its parent, we wont use them in the query
		List excludeChildList = PFMAgentUtils.excludeChildResourcePools(dbCon, resourcePoolList);
		ParameterizedStatement thresholdPS = null;
		StringBuffer thresholdQuery = new StringBuffer(3000);
		List childPeriodList = periodInfoPacket.getChildPeriodIds();
		int numPeriods = childPeriodList.size();
		thresholdQuery.append("SELECT p.seq,\n");
		thresholdQuery.append("       NVL(SUM (psum.total_fte), 0) AS subtotal\n");
		thresholdQuery.append("FROM   rsc_resource_pools rp,\n");
		thresholdQuery.append("       krsc_rsc_pool_period_sum psum,\n");
		thresholdQuery.append("       knta_periods p\n");
		thresholdQuery.append("WHERE  psum.period_id = p.period_id\n");
		thresholdQuery.append("  AND  rp.resource_pool_id = psum.resource_pool_id\n");
		thresholdQuery.append("AND " + DBUtils.createInClause("rp.resource_pool_id", excludeChildList) + "\n");
		// With more than 24 child periods the ids are written straight into an IN list; with 24 or
		// fewer the fixed :p0..:p23 placeholders are used. The 24 placeholders must stay in step
		// with what setPSParameters binds from childPeriodList.
		if (numPeriods > 24) {
			// Only 24 period placeholders are available for binding
			thresholdQuery.append("AND ");
			thresholdQuery.append(DBUtils.createInClause("psum.period_id", childPeriodList));
		} else {
			// Load up the list of periods
			thresholdQuery.append("AND psum.period_id IN (:p0, :p1, :p2, :p3, :p4, :p5, :p6, :p7, :p8, :p9, :p10, :p11, :p12, :p13, :p14, :p15, " + ":p16, :p17, :p18, :p19, :p20, :p21, :p22, :p23" + ")");
		}
		thresholdQuery.append("\n");
		thresholdQuery.append("GROUP BY seq");

		try {
			// Create the prepared statement and run it
			thresholdPS = new ParameterizedStatement(dbCon, thresholdQuery.toString());

			PFMAgentUtils.setPSParameters(thresholdPS, childPeriodList);

			// A null scenario list makes loadGraphDataPacket run the query once, with no scenario_id
			// bound and no legend set.
			loadGraphDataPacket(gdPacket, thresholdPS, periodInfoPacket, null, timer, "CAPACITY_DATA_SET", periodTypeID);
		} finally {
			DBUtils.hardClose(thresholdPS);
		}

	}

	/**
	 * Builds a graph data set for each scenario given, or a single one when
	 * no scenarios are given, and adds it to the GraphDataPacket.
	 */
	private static void loadGraphDataPacket(GraphDataPacket gdPacket, ParameterizedStatement pstmt, PeriodGroupPairPacket periodInfoPacket, List scenarios, CountdownTimer timer, String datasetName, int periodTypeID) throws AppException {

		if (scenarios != null) {
			for (int i = 0; i < scenarios.size(); i++) {
				buildGraphDataPacket(gdPacket, pstmt, periodInfoPacket, (CodeString) scenarios.get(i), timer, datasetName, periodTypeID);
			}
		} else {
			buildGraphDataPacket(gdPacket, pstmt, periodInfoPacket, null, timer, datasetName, periodTypeID);
		}

	}

	/**
	 * This method will perform the following task: 1. Load up the query result.
	 * 2. Iterate through each row and load up a Map (Key: period ID, Value:
	 * subtotal). 3. Go through the period list and obtain the value if it
	 * exists or assume zero, and add the resulting graph data set to the
	 * GraphDataPacket passed in.
	 */
	private static void buildGraphDataPacket(GraphDataPacket gdPacket, ParameterizedStatement pstmt, PeriodGroupPairPacket periodInfoPacket, CodeString scenarioCS, CountdownTimer timer, String datasetName, int periodTypeID) throws AppException {

		try {

			// Convert the return set into a map
			HashMap periodIDMap = periodInfoPacket.getChildParentSeqMap();
			// Keyed by parent period id, holding the FTE summed over that parent's child periods.
			HashMap resourcePeriodTotalMap = new HashMap(53);
			Integer parentPeriodID = null;
			Integer monthPeriodSeq = null;
			BigDecimal subtotal = null;

			// Set the scenario parameter
			if (scenarioCS != null) {
				pstmt.setInt("scenario_id", scenarioCS.getCodeAsInteger().intValue());
			}

			// Set the timer
			if (timer != null) {
				// The one CountdownTimer is shared across every query of the request, so each
				// statement gets only the time that remains.
				pstmt.setQueryTimeout(timer.getRemainingTime());
				// Start the timer
				timer.startTimer();
			}

			// This is our result set
			ResultSet rs = pstmt.executeQuery();

			// End the timer
			if (timer != null) {
				timer.endTimer();
			}

			while (rs.next()) {
				// Get the period sequence number and grab it
				monthPeriodSeq = new Integer(rs.getInt(1));
				BigDecimal monthlyTotal = rs.getBigDecimal(2);
				// Rows come back per child period sequence; the child-to-parent map rolls them up
				// to display periods. A sequence with no parent maps to null, and its total
				// collects under a null key that is skipped when the data set is built.
				parentPeriodID = (Integer) periodIDMap.get(monthPeriodSeq);
				subtotal = (BigDecimal) resourcePeriodTotalMap.get(parentPeriodID);

				if (subtotal == null) {
					// First time through
					subtotal = monthlyTotal;
				} else {
					// Summary by adding together month for this parent period
					subtotal = subtotal.add(monthlyTotal);

				}

				resourcePeriodTotalMap.put(parentPeriodID, subtotal);
			}

			// Only build a data set when the query returned rows
			if (monthPeriodSeq != null) {

				// Convert to the unit expected by period
				BigDecimal dividedBy = PFMAgentUtils.getFTEDevidedBy(periodTypeID);
				Iterator keys = resourcePeriodTotalMap.keySet().iterator();

				while (keys.hasNext()) {
					parentPeriodID = (Integer) keys.next();
					if (parentPeriodID != null && resourcePeriodTotalMap.containsKey(parentPeriodID)) {
						subtotal = (BigDecimal) resourcePeriodTotalMap.get(parentPeriodID);
						// Totals are summed in raw FTE and divided once per parent period, rounded
						// half-up to 2 places. For example, 3 child months of 1.00 each give 3.00,
						// and a divisor of 3 gives 1.00.
						subtotal = subtotal.divide(dividedBy, 2, BigDecimal.ROUND_HALF_UP);
						resourcePeriodTotalMap.put(parentPeriodID, subtotal);
					}
				}

				// At this point the resource period total map should have
				// all the resource total mapped for each parent period.
				List periodIDList = periodInfoPacket.getUniqueParentPeriodIds();
				List periodNameList = periodInfoPacket.getUniqueParentNames();

				GraphDataSet resourceDataSet = new GraphDataSet(datasetName);
				if (scenarioCS != null) {
					resourceDataSet.setLegend(scenarioCS.getMeaning());
				}

				// Go through the period list and obtain the value if it exists
				// or assume zero
				for (int i = 0; i < periodIDList.size(); i++) {
					parentPeriodID = (Integer) periodIDList.get(i);

					subtotal = (BigDecimal) resourcePeriodTotalMap.get(parentPeriodID);
					Object periodName = periodNameList.get(i);

					if (subtotal == null) {
						subtotal = DBConstants.BIG_DECIMAL_ZERO;
					}

					resourceDataSet.addGraphPoint(new GraphPoint(periodName, subtotal));
				}

				gdPacket.addGraphDataSet(resourceDataSet);
				if (scenarioCS != null) {
					List scenarios = (List) gdPacket.getExtraInfo("SCENARIO_NAME");
					scenarios.add(scenarioCS);
				}

			}
		} catch (SQLException se) {
			SQLException firstSE = AgentUtils.getFirstSQLException(se);
			// A recursive-SQL error is reported as a timeout only when a query timer was in use.
			if (firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR || (firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR && timer != null)) {
				throw new AppException("KNTA_Messages", "QUERY_TIMED_OUT");
			} else {
				throw new AppException(se);
			}
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		}
	}

	/**
	 * This method will load up and prepare the PFMDrillDownPacket
	 * needed to draw up the Total Resource graph drill down page.
	 */
	public static PFMDrillDownPacket retrieveTotalResourceDrillDownInfo(ServerConnectionImpl serverCon, HashMapParameterPacket pPacket) throws AppException {

		// Get all the parameters we need here
		int scenComparisonID = Integer.parseInt(pPacket.getStringParameter("COMPARISON_NAME"));
		int periodTypeID = Integer.parseInt(pPacket.getStringParameter("DISPLAY_PERIOD_TYPE_ID"));
		CountdownTimer timer = PFMAgentUtils.getQueryTimer(serverCon, pPacket);

		// Get the valid PFM request types
		List validPFMRequestTypeList = PFMAgentUtils.loadValidPFMRequestTypes(serverCon, pPacket, timer);

		// Here the caller gets null instead of an empty drill-down packet.
		if (validPFMRequestTypeList == null || validPFMRequestTypeList.size() == 0) {
			// Can't filter any requests please exit right now since they will
			// always return
			// back zero...
			return null;
		}

		PeriodGroupPairPacket periodInfoPacket = PFMAgentUtils.loadDisplayPeriods(serverCon, scenComparisonID, pPacket, timer);
		List periodNameList = periodInfoPacket.getUniqueParentNames();
		int periodSize = periodNameList.size();

		PFMDrillDownPacket drillDownPacket = new PFMDrillDownPacket(periodNameList);

		// Build the drill down query
		String totalResourceQuery = PFMAgentUtils.buildScenCompGraphDrillDownQuery(pPacket, "krsc_staff_prof_period_sum psum", "staff_prof_id", "projected_total_fte");
		int scenarioID = Integer.parseInt(pPacket.getStringParameter("SCENARIO_NAME"));
		DBSession dbSession = null;
		ParameterizedStatement scenarioContentPS = null;
		ParameterizedStatement totalResourcePS = null;
		ResultSet rs = null;
		List periodIDList = periodInfoPacket.getUniqueParentPeriodIds();

		try {
			// Run that puppy
			dbSession = serverCon.getNewDBSession();
			Connection conn = dbSession.getConnection();

			scenarioContentPS = new ParameterizedStatement(conn, PFMAgentUtils.buildScenCompEntityQuery(pPacket, "staff_prof_id"));
			scenarioContentPS.setInt("scenario_id", scenarioID);

			HashMap staffProfMap = new HashMap(311);
			if (timer != null) {
				scenarioContentPS.setQueryTimeout(timer.getRemainingTime());
				// Start the timer
				timer.startTimer();
			}
			rs = scenarioContentPS.executeQuery();
			if (timer != null) {
				timer.endTimer();
			}

			while (rs.next()) {
				int requestTypeID = rs.getInt("request_type_id");
				String phase = rs.getString("phase");

				if (PFMAgentUtils.isValidPFMRequestType(validPFMRequestTypeList, requestTypeID, phase)) {
					TotalDrillDownPacket packet = new TotalDrillDownPacket(rs.getString("name"), rs.getString("request_id"), phase, rs.getString("staff_prof_id"), periodSize, rs.getString("project_id"));

					drillDownPacket.addEntity(packet, packet.getPhase());

					// Only entities that have a staffing profile id can be matched to rows of the
					// totals query.
					if (packet.getFinancialEntityID() != null) {
						staffProfMap.put(packet.getFinancialEntityID(), packet);
					}
				}
			}

			// Convert the return set into a map
			HashMap periodIDMap = periodInfoPacket.getChildParentSeqMap();
			Integer parentPeriodID = null;
			Integer monthPeriodSeq = null;
			BigDecimal grandTotal = DBConstants.BIG_DECIMAL_ZERO;
			BigDecimal proposalTotals[] = new BigDecimal[periodSize];
			BigDecimal projectTotals[] = new BigDecimal[periodSize];
			BigDecimal assetTotals[] = new BigDecimal[periodSize];
			int monthPerDisplayUnit[] = new int[periodSize];

			Arrays.fill(proposalTotals, DBConstants.BIG_DECIMAL_ZERO);
			Arrays.fill(projectTotals, DBConstants.BIG_DECIMAL_ZERO);
			Arrays.fill(assetTotals, DBConstants.BIG_DECIMAL_ZERO);
			// Iterate over the given number of displayable units
			for (int i = 0; i < periodSize; i++) {
				monthPerDisplayUnit[i] = 0;
			}

			// We need to get total of resource for each unique parent
			// period with scenario total row.
			totalResourcePS = new ParameterizedStatement(conn, totalResourceQuery);

			PFMAgentUtils.setPSParameters(totalResourcePS, scenarioID, periodInfoPacket.getMinPeriodSequence(), periodInfoPacket.getMaxPeriodSequence());

			if (timer != null) {
				totalResourcePS.setQueryTimeout(timer.getRemainingTime());
				// Start the timer
				timer.startTimer();
			}
			rs = totalResourcePS.executeQuery();

			if (timer != null) {
				timer.endTimer();
			}

			while (rs.next()) {
				String staffProfID = rs.getString("staff_prof_id");
				TotalDrillDownPacket packet = (TotalDrillDownPacket) staffProfMap.get(staffProfID);

				// Totals rows for profiles filtered out by request type or phase are ignored.
				if (packet == null) {
					continue;
				}

				monthPeriodSeq = new Integer(rs.getInt(1));
				BigDecimal monthlyTotal = rs.getBigDecimal("projected_total_fte");
				parentPeriodID = (Integer) periodIDMap.get(monthPeriodSeq);
				// If the child sequence has no parent in the display range, indexOf returns -1 and
				// the array accesses below throw.
				int periodIndex = periodIDList.indexOf(parentPeriodID);
				packet.addValueAt(periodIndex, monthlyTotal);
				staffProfMap.put(staffProfID, packet);

				// Phases other than Proposal, Project and Asset still go into the entity's row,
				// but into none of the phase totals.
				if ("Proposal".equals(packet.getPhase())) {
					proposalTotals[periodIndex] = proposalTotals[periodIndex].add(monthlyTotal);
				} else if ("Project".equals(packet.getPhase())) {
					projectTotals[periodIndex] = projectTotals[periodIndex].add(monthlyTotal);
				} else if ("Asset".equals(packet.getPhase())) {
					assetTotals[periodIndex] = assetTotals[periodIndex].add(monthlyTotal);
				}

				monthPerDisplayUnit[periodIndex]++;

			}

			// Convert to the unit expected by period
			BigDecimal dividedBy = PFMAgentUtils.getFTEDevidedBy(periodTypeID);

			for (int i = 0; i < periodSize; i++) {
				proposalTotals[i] = proposalTotals[i].divide(dividedBy, 2, BigDecimal.ROUND_HALF_UP);
				projectTotals[i] = projectTotals[i].divide(dividedBy, 2, BigDecimal.ROUND_HALF_UP);
				assetTotals[i] = assetTotals[i].divide(dividedBy, 2, BigDecimal.ROUND_HALF_UP);
			}

			// Go through and calculate each position's totals and
			// overall total
			Iterator values = staffProfMap.values().iterator();
			while (values.hasNext()) {
				TotalDrillDownPacket packet = (TotalDrillDownPacket) values.next();
				BigDecimal[] periodValues = packet.getTotalByPeriods();
				BigDecimal rowTotal = DBConstants.BIG_DECIMAL_ZERO;
				for (int i = 0; i < periodValues.length; i++) {
					// Each period value is divided in place and then set back on the packet, so it
					// must be divided here exactly once.
					periodValues[i] = periodValues[i].divide(dividedBy, 2, BigDecimal.ROUND_HALF_UP);
					rowTotal = rowTotal.add(periodValues[i]);
				}
				// Get average fte
				rowTotal = rowTotal.divide(new BigDecimal((double) periodValues.length), 2, BigDecimal.ROUND_HALF_UP);
				// The grand total is the sum of the per-entity averages, not a sum across periods.
				grandTotal = grandTotal.add(rowTotal);
				packet.setValues(periodValues);
				packet.setEntityTotal(rowTotal);
			}

			drillDownPacket.addExtraInfo("PROPOSAL_TOTAL", proposalTotals);
			drillDownPacket.addExtraInfo("PROJECT_TOTAL", projectTotals);
			drillDownPacket.addExtraInfo("ASSET_TOTAL", assetTotals);
			drillDownPacket.addExtraInfo("GRAND_TOTAL", grandTotal);

		} catch (AppException ae) {
			throw ae; // Rethrow all AppExceptions
		} catch (SQLException se) {
			SQLException firstSE = AgentUtils.getFirstSQLException(se);
			if (firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR || (firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR && timer != null)) {
				throw new AppException("KNTA_Messages", "QUERY_TIMED_OUT");
			} else {
				throw new AppException(se);
			}
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			// Only the last result set is still held by rs here; the first one was overwritten on
			// reassignment and is left to the statement close.
			DBUtils.hardClose(rs);
			DBUtils.hardClose(scenarioContentPS);
			DBUtils.hardClose(totalResourcePS);
			serverCon.releaseDBSession(dbSession);
		}

		return drillDownPacket;
	}
}
