/*
 * Builds the data behind a budget summary graph and its drill-down table for a scenario
 * comparison. The graph method sums capex and opex from the budget period-sum query into parent
 * display periods. When the comparison has total budgets, it also adds a capacity series and a
 * filler series. The drill-down method builds one packet per budget entity and adds per-period
 * totals by phase, overall totals and capacity totals. Both methods get their periods from
 * PFMAgentUtils.loadDisplayPeriods and set each query's timeout from one shared CountdownTimer.
 * Both open their own DB session, release it in finally, and map the same SQL error codes to a
 * timeout AppException.
 */
package com.solbevex.pfm.server;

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
import com.solbevex.core.util.CountdownTimer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.pfm.packet.BudgetSummaryDrillDownPacket;
import com.solbevex.pfm.packet.PFMDrillDownPacket;
import com.solbevex.pfm.util.PFMAgentUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every method is static and shares only the constant SQL strings and
 * column names below.
 */
public class BudgetSummaryGraphAgent extends BaseAgent {

	/**
	 * Returns id and name of each budget listed in kpfm_scen_comp_capacities for the bound
	 * comparison id with entity id 312. The drill-down method uses the result both as a flag and
	 * as the list it returns under TOTAL_BUDGET_LIST.
	 */
	static private final String SELECT_TOTAL_BUDGETS_QUERY = "SELECT budget_id, budget_name\n" + 
		"FROM   kcst_budgets\n" + "WHERE  budget_id IN (SELECT entity_primary_key\n" +
		"                     FROM   kpfm_scen_comp_capacities\n" + "                     WHERE  scen_comparison_id = ?\n" +
		"                     AND entity_id = 312)";

	/**
	 * Counts the same rows that SELECT_TOTAL_BUDGETS_QUERY selects, so both methods reach the same
	 * capacity decision for one comparison. Keep the two WHERE clauses in step.
	 */
	static private final String SELECT_NUM_TOTAL_BUDGETS = "SELECT count(entity_primary_key)\n" + 
		"FROM kpfm_scen_comp_capacities\n" + "WHERE scen_comparison_id = ?\n" +
		"AND entity_id = 312";

	/**
	 * These column names are handed to the generated queries and read back by name with
	 * getBigDecimal in both methods, so renaming one means changing those reads too.
	 */
	static final private String sumColumns[] =
		{ "capex_projected_total",
		  "opex_projected_total",
		  "projected_total" };
	
	public BudgetSummaryGraphAgent() {
	}
	
	/**
	 * Returns a packet whose X values are the parent period names. When there are no valid request
	 * types or no budget rows, that is all the packet holds. Otherwise it also carries one point
	 * per period in each data set.
	 */
	static public GraphDataPacket retrieveBudgetSummaryGraphInfo(ServerConnectionImpl serverCon, HashMapParameterPacket pPacket) throws AppException {
		// Parsing happens outside the try block, so a non-numeric parameter escapes as a
		// NumberFormatException rather than an AppException.
		int scenComparisonID = Integer.parseInt(pPacket.getStringParameter("COMPARISON_NAME"));
		// The timer may be null, and every timed step below checks for that before using it.
		CountdownTimer timer = PFMAgentUtils.getQueryTimer(serverCon, pPacket);

		boolean hasCapacity=false;

		// This count query runs through AgentUtils before this method opens its own DB session.
		hasCapacity = checkIfTotalBudgetExists(serverCon, scenComparisonID);

		PeriodGroupPairPacket periodInfoPacket = PFMAgentUtils.loadDisplayPeriods(serverCon, scenComparisonID,
				pPacket, timer);

		// Index i of this name list is paired with index i of getUniqueParentPeriodIds in the
		// point-building loop, so both lists must keep the same order.
		List periodNameList = periodInfoPacket.getUniqueParentNames();
		GraphDataPacket gdPacket = new GraphDataPacket();

		// The X axis is set before the early returns, so even an empty result still names every
		// period.
		gdPacket.setXValues(periodNameList);

		List validPFMRequestTypeList = PFMAgentUtils.loadValidPFMRequestTypes(serverCon, pPacket, timer);
		// This return happens before any session is opened, so there is nothing for the finally
		// block to release.
		if (validPFMRequestTypeList == null || validPFMRequestTypeList.size() == 0)
			return gdPacket;

		// These are the child periods, which used in processing capacity
		List childPeriods = periodInfoPacket.getChildPeriodIds();

		// The query is grouped by period sequence, and the loop below reads that sequence as
		// column 1 by position.
		String budgetQuery = PFMAgentUtils.buildScenCompGraphQuery(pPacket, validPFMRequestTypeList,
				"kcst_budget_period_sum psum", "budget_id", sumColumns,
				PFMAgentUtils.GROUP_BY_PERIOD_SEQ);
		int scenarioID = Integer.parseInt(pPacket.getStringParameter("SCENARIO_NAME"));

		DBSession dbSession = null;
		ParameterizedStatement budget_ps = null;
		ParameterizedStatement capacity_ps = null;

		ResultSet rs = null;
		try {
			dbSession = serverCon.getNewDBSession();
			Connection conn = dbSession.getConnection();
			budget_ps = new ParameterizedStatement(conn, budgetQuery);
			// Binds the scenario id and the min/max child period sequence, which limit the rows to
			// the displayed range.
			PFMAgentUtils.setPSParameters(budget_ps, scenarioID, periodInfoPacket
					.getMinPeriodSequence(), periodInfoPacket.getMaxPeriodSequence());
			// Maps each child period sequence to its parent period id, so monthly rows can be
			// rolled up into the displayed periods.
			HashMap periodIDMap = periodInfoPacket.getChildParentSeqMap();
			// The query timeout is whatever the timer has left, and startTimer/endTimer bracket
			// only the execution.
			if (timer != null) {
				budget_ps.setQueryTimeout(timer.getRemainingTime());
				timer.startTimer();
			}
			rs = budget_ps.executeQuery();
			if (timer != null)
				timer.endTimer();

			HashMap capexPeriodTotalMap = new HashMap(53);
			HashMap opexPeriodTotalMap = new HashMap(53);
			BigDecimal capexSubtotal = null;
			BigDecimal opexSubtotal = null;
			Integer parentPeriodID = null;
			Integer monthPeriodSeq = null;

			// Each row is one child period; its amounts are added into its parent's bucket. For
			// example, child sequences 1, 2 and 3 under parent Q1 with capex 10, 20 and 5 leave Q1
			// at 35.
			while (rs.next()) {
				monthPeriodSeq = new Integer(rs.getInt(1));
				BigDecimal capexMonthlyTotal = rs.getBigDecimal("capex_projected_total");
				BigDecimal opexMonthlyTotal = rs.getBigDecimal("opex_projected_total");
				BigDecimal budgetMonthlyTotal = rs.getBigDecimal("projected_total");
				parentPeriodID = (Integer) periodIDMap.get(monthPeriodSeq);
				capexSubtotal = (BigDecimal) capexPeriodTotalMap.get(parentPeriodID);
				opexSubtotal = (BigDecimal) opexPeriodTotalMap.get(parentPeriodID);
				// The first row for a parent seeds the subtotal, and later rows add to it. The
				// opex block below works the same way.
				if (capexSubtotal == null)
					capexSubtotal = capexMonthlyTotal;
				else
					capexSubtotal = capexSubtotal.add(capexMonthlyTotal);
				capexPeriodTotalMap.put(parentPeriodID, capexSubtotal);

				if (opexSubtotal == null)
					opexSubtotal = opexMonthlyTotal;
				else
					opexSubtotal = opexSubtotal.add(opexMonthlyTotal);
				opexPeriodTotalMap.put(parentPeriodID, opexSubtotal);
			}

			// Both maps are empty only when the budget query returned no rows. This return is
			// inside the try block, so finally still closes the statement and releases the
			// session.
			if (capexPeriodTotalMap.isEmpty() && opexPeriodTotalMap.isEmpty())
				return gdPacket; // no data found, return
									// an empty graph packet

			// Read the capacity rows one at a time and accumulate.
			// This will only happen if total budgets are defined
			// for the comparison

			HashMap capacityPeriodTotalMap = new HashMap(53);
			BigDecimal capacitySubtotal = null;

			if (hasCapacity) {
				// The capacity query is built from the child period ids and returns seq and
				// capacity_total rows. These are rolled up by parent the same way as the budget
				// rows.
				String capacityQuery = PFMAgentUtils.buildBudgetCapacityQuery(conn, scenComparisonID,
						childPeriods, timer);
				capacity_ps = new ParameterizedStatement(conn, capacityQuery);
				PFMAgentUtils.setPSParameters(capacity_ps, childPeriods);
				if (timer != null) {
					capacity_ps.setQueryTimeout(timer.getRemainingTime());
					timer.startTimer();
				}
				// rs is reassigned here, so the finally block closes this capacity result set
				// rather than the budget one.
				rs = capacity_ps.executeQuery();

				if (timer != null)
					timer.endTimer();

				while (rs.next()) {
					monthPeriodSeq = new Integer(rs.getInt("seq"));
					BigDecimal capacityMonthlyTotal = rs.getBigDecimal("capacity_total");
					parentPeriodID = (Integer) periodIDMap.get(monthPeriodSeq);

					capacitySubtotal = (BigDecimal) capacityPeriodTotalMap.get(parentPeriodID);
					if (capacitySubtotal == null)
						capacitySubtotal = capacityMonthlyTotal;
					else
						capacitySubtotal = capacitySubtotal.add(capacityMonthlyTotal);
					capacityPeriodTotalMap.put(parentPeriodID, capacitySubtotal);
				}
			} // end hasCapacity

			// Now we have to build a graph data point for each
			// period
			// based on the data we've collected
			List periodIDList = periodInfoPacket.getUniqueParentPeriodIds();
			GraphDataSet capexDataSet = new GraphDataSet("CAPEX");
			GraphDataSet opexDataSet = new GraphDataSet("OPEX");
			GraphDataSet capacityDataSet = null;
			GraphDataSet fillerDataSet = null;
			if (hasCapacity) {
				capacityDataSet = new GraphDataSet("CAPACITY");
				fillerDataSet = new GraphDataSet("FILLER");
			}

			// Walks the parent periods in display order. Missing subtotals become zero, so every
			// data set gets exactly one point per X value.
			for (int i = 0; i < periodIDList.size(); i++) {
				parentPeriodID = (Integer) periodIDList.get(i);
				capexSubtotal = (BigDecimal) capexPeriodTotalMap.get(parentPeriodID);
				Object periodName = periodNameList.get(i);

				if (capexSubtotal == null)
					capexSubtotal = DBConstants.BIG_DECIMAL_ZERO;
				capexDataSet.addGraphPoint(new GraphPoint(periodName, capexSubtotal));

				opexSubtotal = (BigDecimal) opexPeriodTotalMap.get(parentPeriodID);
				if (opexSubtotal == null)
					opexSubtotal = DBConstants.BIG_DECIMAL_ZERO;
				opexDataSet.addGraphPoint(new GraphPoint(periodName, opexSubtotal));

				// Filler is the capacity left over after capex and opex, never below zero
				if (hasCapacity) {
					capacitySubtotal = (BigDecimal) capacityPeriodTotalMap.get(parentPeriodID);
					if (capacitySubtotal == null)
						capacitySubtotal = DBConstants.BIG_DECIMAL_ZERO;
					capacityDataSet.addGraphPoint(new GraphPoint(periodName, capacitySubtotal));

					// Filler is capacity minus (capex + opex), with a floor of zero. For example,
					// capacity 100, capex 35 and opex 40 give 25. Capacity 60 gives -15, which is
					// stored as 0.
					BigDecimal fillerSubtotal = capacitySubtotal.subtract(capexSubtotal
							.add(opexSubtotal));
					if (fillerSubtotal.compareTo(DBConstants.BIG_DECIMAL_ZERO) >= 0)
						fillerDataSet.addGraphPoint(new GraphPoint(periodName, fillerSubtotal));
					else
						fillerDataSet.addGraphPoint(new GraphPoint(periodName,
								DBConstants.BIG_DECIMAL_ZERO));
				}

			}

			// Data sets are added in the order CAPEX, OPEX, then CAPACITY and FILLER when capacity
			// applies.
			gdPacket.addGraphDataSet(capexDataSet);
			gdPacket.addGraphDataSet(opexDataSet);
			if (hasCapacity) {
				gdPacket.addGraphDataSet(capacityDataSet);
				gdPacket.addGraphDataSet(fillerDataSet);
			}

		} catch (AppException ae) {
			// AppExceptions from helper calls are rethrown as they are, so the generic catch below
			// does not wrap them again.
			throw ae;
		} catch (SQLException se) {
			// Only the first exception in the SQL chain is checked. A timeout code, or the
			// recursive-error code while a timer is active, becomes the QUERY_TIMED_OUT message.
			// Any other SQL error is wrapped as it is.
			SQLException firstSE = AgentUtils.getFirstSQLException(se);
			if (firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR
					|| (firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR && timer != null)
					)
				throw new AppException("KNTA_Messages", "QUERY_TIMED_OUT");
			else
				throw new AppException(se);
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			// Only the last result set assigned to rs is closed here.
			DBUtils.hardClose(rs);
			DBUtils.hardClose(budget_ps);
			DBUtils.hardClose(capacity_ps);
			serverCon.releaseDBSession(dbSession);
		}
		return gdPacket;
	} // End retrieveBudgetSummaryGraphInfo

	
	/**
	 * Checks whether any total budgets are defined for the given scenario comparison.
	 */
	private static boolean checkIfTotalBudgetExists(ServerConnectionImpl serverCon, int scenComparisonID) throws AppException {
		boolean hasCapacity;
		// Runs SELECT_NUM_TOTAL_BUDGETS with the comparison id and returns true only when the
		// count is above zero.
		Integer count = (Integer) AgentUtils.runSingularPSQuery(serverCon,
                 SELECT_NUM_TOTAL_BUDGETS,
                 new Integer(scenComparisonID),
                 AgentUtils.getIntegerConstructor());

		if (count.intValue()>0)
			hasCapacity = true;
		else
			hasCapacity = false;

		return hasCapacity;
	}

	
	/**
	 * 
	 * Retrieves PFMDrillDownPacket containing the full hierarchy of information used to populate a Button Bar and Table for
	 * the row in the graph.
	 * 
     * @param                serverCon
     * @param                pPacket
     * @return               PFMDrillDownPacket, or null if there are no valid request types
     * @exception            AppException
     */
    static public PFMDrillDownPacket retrieveBudgetSummaryDrillDownInfo(ServerConnectionImpl serverCon, HashMapParameterPacket pPacket)
            throws AppException {

        // As in the graph method, this parse sits outside the try block, so a bad parameter is not
        // wrapped.
        int scenComparisonID = Integer.parseInt(pPacket.getStringParameter("COMPARISON_NAME"));
        CountdownTimer timer = PFMAgentUtils.getQueryTimer(serverCon, pPacket);
        List validPFMRequestTypeList = PFMAgentUtils.loadValidPFMRequestTypes(serverCon,
                pPacket, timer);
        // Unlike the graph method, which returns an empty packet, this one returns null here,
        // before any DB work.
        if (validPFMRequestTypeList == null || validPFMRequestTypeList.size() == 0)
            return null;

        // load the period/group pairs
        PeriodGroupPairPacket periodInfoPacket = PFMAgentUtils.loadDisplayPeriods(
                serverCon, scenComparisonID, pPacket, timer);
        
        // The comparison id is bound as a string. The resulting list decides hasCapacity below and
        // is also returned as TOTAL_BUDGET_LIST.
        List totalBudgets= AgentUtils.runPSQuery(serverCon,
                 SELECT_TOTAL_BUDGETS_QUERY,
                 new String[]{""+scenComparisonID},
                 AgentUtils.getIntegerCodeStringConstructor());
        
		boolean hasCapacity=false;

		if (totalBudgets.size()>0)
			hasCapacity = true;

        // Get the list of period names to construct the packet
        List periodNameList = periodInfoPacket.getUniqueParentNames();
        // periodSize sets the length of every per-period array below and of each
        // BudgetSummaryDrillDownPacket.
        int periodSize = periodNameList.size();

        // These are the child periods, which used in processing capacity
        List childPeriods = periodInfoPacket.getChildPeriodIds();
        
        PFMDrillDownPacket drillDownPacket = new PFMDrillDownPacket(periodNameList);

        // Unlike the graph query, this one gets neither the valid request types nor a grouping.
        // Rows are instead limited through budgetMap in the loop that reads them.
        String budgetQuery = PFMAgentUtils.buildScenCompGraphDrillDownQuery(pPacket,
                "kcst_budget_period_sum psum", "budget_id", sumColumns, null);
        int scenarioID = Integer.parseInt(pPacket.getStringParameter("SCENARIO_NAME"));

        DBSession dbSession = null;
        ParameterizedStatement content_ps = null;
        ParameterizedStatement budget_ps = null;
        ParameterizedStatement capacity_ps = null;
        ResultSet rs = null;

        // indexOf on this list turns a parent period id into the array slot that matches the
        // period name at the same position.
        List periodIDList = periodInfoPacket.getUniqueParentPeriodIds();
        try {
            dbSession = serverCon.getNewDBSession();
            Connection conn = dbSession.getConnection();
            // The entity query lists the scenario's entities with their budget ids, and its named
            // scenario_id parameter is bound below.
            content_ps = new ParameterizedStatement(conn, PFMAgentUtils.buildScenCompEntityQuery(
                    pPacket, "budget_id"));

            content_ps.setInt("scenario_id", scenarioID);
            
            // Keyed by budget id string. Only entities that pass the request type and phase check
            // and have a budget id are entered, and budget rows for any other id are skipped.
            HashMap budgetMap = new HashMap(311);

            if (timer != null) {
                content_ps.setQueryTimeout(timer.getRemainingTime());
                timer.startTimer();
            }
            rs = content_ps.executeQuery();
            if (timer != null)
                timer.endTimer();

            // Get the rows and add the packets to the drillDownPacket

            while (rs.next()) {
                int requestTypeID = rs.getInt("request_type_id");
                String phase = rs.getString("phase");

                if (PFMAgentUtils.isValidPFMRequestType(validPFMRequestTypeList, requestTypeID, phase)) {
                    BudgetSummaryDrillDownPacket packet = new BudgetSummaryDrillDownPacket(
                    		rs.getString("name"), rs
                            .getString("request_id"), phase, rs
                            .getString("budget_id"), periodSize, rs
                            .getString("project_id"));
                    // Entities are grouped by phase in the drill-down packet.
                    drillDownPacket.addEntity(packet, packet.getPhase());

                    if (packet.getBudgetID() != null)
                        budgetMap.put(packet.getBudgetID(), packet);
                }
            }

            budget_ps = new ParameterizedStatement(conn, budgetQuery);
            PFMAgentUtils.setPSParameters(budget_ps, scenarioID, periodInfoPacket
                    .getMinPeriodSequence(), periodInfoPacket.getMaxPeriodSequence());
            HashMap periodIDMap = periodInfoPacket.getChildParentSeqMap();
            if (timer != null) {
                budget_ps.setQueryTimeout(timer.getRemainingTime());
                timer.startTimer();
            }
            rs = budget_ps.executeQuery();
            if (timer != null)
                timer.endTimer();

            Integer parentPeriodID = null;
            Integer monthPeriodSeq = null;
            
            BigDecimal[] proposalCapexTotals = new BigDecimal[periodSize];
            BigDecimal[] proposalOpexTotals = new BigDecimal[periodSize];
            BigDecimal[] proposalBudgetTotals = new BigDecimal[periodSize];
            BigDecimal[] projectCapexTotals = new BigDecimal[periodSize];
            BigDecimal[] projectOpexTotals = new BigDecimal[periodSize];
            BigDecimal[] projectBudgetTotals = new BigDecimal[periodSize];
            BigDecimal[] assetCapexTotals = new BigDecimal[periodSize];
            BigDecimal[] assetOpexTotals = new BigDecimal[periodSize];
            BigDecimal[] assetBudgetTotals = new BigDecimal[periodSize];
            
            BigDecimal overallCapexTotal = DBConstants.BIG_DECIMAL_ZERO;
            BigDecimal overallOpexTotal = DBConstants.BIG_DECIMAL_ZERO;
            BigDecimal overallBudgetTotal = DBConstants.BIG_DECIMAL_ZERO;
            
            // Every slot starts at zero, so the loop can call add directly, and periods with no
            // rows report zero.
            Arrays.fill(proposalCapexTotals, DBConstants.BIG_DECIMAL_ZERO);
            Arrays.fill(proposalOpexTotals, DBConstants.BIG_DECIMAL_ZERO);
            Arrays.fill(proposalBudgetTotals, DBConstants.BIG_DECIMAL_ZERO);
            Arrays.fill(projectCapexTotals, DBConstants.BIG_DECIMAL_ZERO);
            Arrays.fill(projectOpexTotals, DBConstants.BIG_DECIMAL_ZERO);
            Arrays.fill(projectBudgetTotals, DBConstants.BIG_DECIMAL_ZERO);
            Arrays.fill(assetCapexTotals, DBConstants.BIG_DECIMAL_ZERO);
            Arrays.fill(assetOpexTotals, DBConstants.BIG_DECIMAL_ZERO);
            Arrays.fill(assetBudgetTotals, DBConstants.BIG_DECIMAL_ZERO);
            
            // Each matched row adds one child period's amounts into its budget packet at the
            // parent period's slot, and into the phase and overall totals.
            while (rs.next()) {
            	String budgetID = rs.getString("budget_id");
            	BudgetSummaryDrillDownPacket packet = (BudgetSummaryDrillDownPacket) budgetMap.get(budgetID);
            	
            	if (packet == null)
            		continue;
            	
                monthPeriodSeq = new Integer(rs.getInt(1));

                BigDecimal capexMonthlyTotal = rs.getBigDecimal("capex_projected_total");
                BigDecimal opexMonthlyTotal = rs.getBigDecimal("opex_projected_total");
                BigDecimal budgetMonthlyTotal = rs.getBigDecimal("projected_total");
                
                parentPeriodID = (Integer) periodIDMap.get(monthPeriodSeq);
                int periodIndex = periodIDList.indexOf(parentPeriodID);

                packet.addCapexValueAt(periodIndex, capexMonthlyTotal);
                packet.addOpexValueAt(periodIndex, opexMonthlyTotal);
                packet.addBudgetValueAt(periodIndex, budgetMonthlyTotal);
                budgetMap.put(budgetID, packet);
                
                // Only the phases Proposal, Project and Asset have per-period arrays. A row in any
                // other phase counts only toward the overall totals.
                if ("Proposal".equals(packet.getPhase())) {
                	proposalCapexTotals[periodIndex] = proposalCapexTotals[periodIndex].add(capexMonthlyTotal);
                	proposalOpexTotals[periodIndex] = proposalOpexTotals[periodIndex].add(opexMonthlyTotal);
                	proposalBudgetTotals[periodIndex] = proposalBudgetTotals[periodIndex].add(budgetMonthlyTotal);
                }
                else if ("Project".equals(packet.getPhase())) {
                	projectCapexTotals[periodIndex] = projectCapexTotals[periodIndex].add(capexMonthlyTotal);
                	projectOpexTotals[periodIndex] = projectOpexTotals[periodIndex].add(opexMonthlyTotal);
                	projectBudgetTotals[periodIndex] = projectBudgetTotals[periodIndex].add(budgetMonthlyTotal);
                }
                else if ("Asset".equals(packet.getPhase())) {
                	assetCapexTotals[periodIndex] = assetCapexTotals[periodIndex].add(capexMonthlyTotal);
                	assetOpexTotals[periodIndex] = assetOpexTotals[periodIndex].add(opexMonthlyTotal);
                	assetBudgetTotals[periodIndex] = assetBudgetTotals[periodIndex].add(budgetMonthlyTotal);
                }
                
                // Overall totals take every matched row, whatever its phase. For example, rows of
                // 10 and 15 in Q1 and 5 in Q2 give 30.
                overallCapexTotal = overallCapexTotal.add(capexMonthlyTotal);
                overallOpexTotal = overallOpexTotal.add(opexMonthlyTotal);
                overallBudgetTotal = overallBudgetTotal.add(budgetMonthlyTotal);
            }
            
            // The keys written here are the names callers use to read these totals from the
            // packet.
            drillDownPacket.addExtraInfo("CAPEX", overallCapexTotal);
            drillDownPacket.addExtraInfo("OPEX", overallOpexTotal);
            drillDownPacket.addExtraInfo("BUDGET", overallBudgetTotal);
            drillDownPacket.addExtraInfo("PROPOSAL_CAPEX", proposalCapexTotals);
            drillDownPacket.addExtraInfo("PROPOSAL_OPEX", proposalOpexTotals);
            drillDownPacket.addExtraInfo("PROPOSAL_BUDGET", proposalBudgetTotals);
            drillDownPacket.addExtraInfo("PROJECT_CAPEX", projectCapexTotals);
            drillDownPacket.addExtraInfo("PROJECT_OPEX", projectOpexTotals);
            drillDownPacket.addExtraInfo("PROJECT_BUDGET", projectBudgetTotals);
            drillDownPacket.addExtraInfo("ASSET_CAPEX", assetCapexTotals);
            drillDownPacket.addExtraInfo("ASSET_OPEX", assetOpexTotals);
            drillDownPacket.addExtraInfo("ASSET_BUDGET", assetBudgetTotals);
            
            if (hasCapacity) {
            	// The same capacity query as in the graph method, but here all its rows are summed
            	// into one figure across every child period rather than split by period.
            	String capacityQuery = PFMAgentUtils.buildBudgetCapacityQuery(conn, scenComparisonID,
						childPeriods, timer);
                capacity_ps = new ParameterizedStatement(conn, capacityQuery);
                PFMAgentUtils.setPSParameters(capacity_ps, childPeriods);
                
                 if (timer != null) {
                    capacity_ps.setQueryTimeout(timer.getRemainingTime());
                    timer.startTimer();
                }
                rs = capacity_ps.executeQuery();
                if (timer != null)
                    timer.endTimer();

                BigDecimal capacityTotal=DBConstants.BIG_DECIMAL_ZERO;
                while (rs.next()) {
                	BigDecimal temp =  rs.getBigDecimal("capacity_total");
                	capacityTotal = capacityTotal.add(temp);
                }
                drillDownPacket.addExtraInfo("CAPACITY", capacityTotal);
                // The total budget list is attached only when it is non-empty, since hasCapacity
                // is true exactly then.
                drillDownPacket.addExtraInfo("TOTAL_BUDGET_LIST", totalBudgets);
            }
        } catch (AppException ae) {
            // Error handling matches the graph method: AppExceptions pass through unchanged, and
            // timeout codes become QUERY_TIMED_OUT.
            throw ae;
        } catch (SQLException se) {
            SQLException firstSE = AgentUtils.getFirstSQLException(se);
            if (firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR
                    || (firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR && timer != null))
                throw new AppException("KNTA_Messages", "QUERY_TIMED_OUT");
            else
                throw new AppException(se);
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            // All three statements are closed and the session released whether the method returns
            // or throws.
            DBUtils.hardClose(rs);
            DBUtils.hardClose(content_ps);
            DBUtils.hardClose(budget_ps);
            DBUtils.hardClose(capacity_ps);
            serverCon.releaseDBSession(dbSession);
        }

        return drillDownPacket;

    } // End retrieveBudgetSummaryDrillDownInfo

}
