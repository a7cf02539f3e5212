/*
 * Builds the total-budget graph and its drill-down for a scenario comparison by summing monthly
 * budget amounts into the parent periods being displayed. retrieveTotalBudgetGraphInfo runs one
 * prepared query once per scenario, plus an optional capacity query, through loadGraphDataPacket
 * and buildGraphDataPacket. Each run adds one data set and records its scenario under the
 * SCENARIO_NAME extra info. retrieveTotalBudgetDrillDownInfo first loads the scenario's entities
 * and then adds each budget row to its entity and to per-phase totals. Every query shares one
 * CountdownTimer: its remaining time becomes the statement timeout, and it is started and stopped
 * around each execution.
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
import java.util.List;

public class TotalBudgetGraphAgent extends BaseAgent {

    private static final boolean DEBUG = false;

    // retrieves info to display graph
    public static GraphDataPacket retrieveTotalBudgetGraphInfo(ServerConnectionImpl serverCon, HashMapParameterPacket pPacket) throws AppException {
        System.currentTimeMillis();
        // Get the source scenario comparison name
        GraphDataPacket gdPacket = new GraphDataPacket();
        // COMPARISON_NAME holds a numeric ID as a string, and a non-numeric value throws
        // NumberFormatException.
        int scenComparisonID = Integer.parseInt(pPacket.getStringParameter("COMPARISON_NAME"));
        CountdownTimer timer = PFMAgentUtils.getQueryTimer(serverCon, pPacket);

        // Extract information from the selected period group
        PeriodGroupPairPacket periodInfoPacket = PFMAgentUtils.loadDisplayPeriods(serverCon, scenComparisonID, pPacket, timer);
        // The x axis is the list of parent period names, so each data set built later has exactly
        // one point per name, in the same order.
        gdPacket.setXValues(periodInfoPacket.getUniqueParentNames());

        // List of pfm request type ids
        List validPFMRequestTypeList = PFMAgentUtils.loadValidPFMRequestTypes(serverCon, pPacket, timer);
        // When there are no valid request types, the packet is returned with its x values set but
        // with no data sets and no SCENARIO_NAME entry.
        if ((validPFMRequestTypeList == null) || (validPFMRequestTypeList.size() == 0)) { // No data
            return gdPacket;
        }
        String totalBudgetQuery = PFMAgentUtils.buildScenCompGraphQuery(pPacket, validPFMRequestTypeList, "kcst_budget_period_sum psum", "budget_id", "projected_total");
        DBSession dbSession = null;
        ParameterizedStatement totalBudgetPS = null;
        try {
            // Get list of scenarios in scenario comparison
            List scenarios = ScenarioContentAgent.loadScenarios(serverCon, new Integer(scenComparisonID));
            // The list must exist before any data set is loaded, because buildGraphDataPacket
            // appends each scenario that returns rows to it.
            gdPacket.addExtraInfo("SCENARIO_NAME", new ArrayList());
            dbSession = serverCon.getNewDBSession();
            Connection conn = dbSession.getConnection();

            // Prepare query to obtain budget amount for each scenario
            totalBudgetPS = new ParameterizedStatement(conn, totalBudgetQuery);
            // Passing -1 fills the scenario parameter with a placeholder, because
            // buildGraphDataPacket sets scenario_id again before each execution.
            PFMAgentUtils.setPSParameters(totalBudgetPS, -1, periodInfoPacket.getMinPeriodSequence(), periodInfoPacket.getMaxPeriodSequence());
            // A single prepared statement is re-executed once per scenario, so scenarios with no
            // rows add no data set.
            loadGraphDataPacket(gdPacket, totalBudgetPS, periodInfoPacket, scenarios, timer, null);
            // Check whether to display the capacity data set
            retrieveTotalBudgetThreshold(conn, scenComparisonID, periodInfoPacket, gdPacket, timer);
            // no data to show so set extra info object
            if (gdPacket.getGraphDataSetList().size() < 1) {
                // When no scenario produced a data set, every scenario in the comparison is listed
                // instead, so the caller still has the scenario names.
                List scenarioList = (List) gdPacket.getExtraInfo("SCENARIO_NAME");
                scenarioList.addAll(scenarios);
            }
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            // The statement is closed and the session released whether the method succeeds or
            // fails.
            DBUtils.hardClose(totalBudgetPS);
            serverCon.releaseDBSession(dbSession);
        }
        return gdPacket;
    }

    // Retrieves total budget threshold
    private static void retrieveTotalBudgetThreshold(Connection dbCon, int scenComparisonID, PeriodGroupPairPacket periodInfoPacket, GraphDataPacket gdPacket, CountdownTimer timer)
            throws AppException, SQLException {
        ParameterizedStatement thresholdPS = null;
        List childPeriodList = periodInfoPacket.getChildPeriodIds();
        // A null query means no capacity line is drawn and nothing is added.
        String budgetCapacityQuery = PFMAgentUtils.buildBudgetCapacityQuery(dbCon, scenComparisonID, childPeriodList, timer);
        if (budgetCapacityQuery != null) {
            try {
                thresholdPS = new ParameterizedStatement(dbCon, budgetCapacityQuery);
                PFMAgentUtils.setPSParameters(thresholdPS, childPeriodList);

                // Passing null scenarios makes buildGraphDataPacket run once without a scenario_id
                // and build a single set named CAPACITY_DATA_SET with no legend.
                loadGraphDataPacket(gdPacket, thresholdPS, periodInfoPacket, null, timer, "CAPACITY_DATA_SET");
            } finally {
                DBUtils.hardClose(thresholdPS);
            }
        }
    }

    // executes query and load gd packet
    private static void loadGraphDataPacket(GraphDataPacket gdPacket, ParameterizedStatement pstmt, PeriodGroupPairPacket periodInfoPacket, List scenarios, CountdownTimer timer, String datasetName)
            throws AppException {
        // When scenarios are given, tabulate the data by scenario
        if (scenarios != null) {
            // Each element must be a CodeString, whose code fills scenario_id and whose meaning
            // becomes the legend.
            for (int i = 0; i < scenarios.size(); i++) {
                buildGraphDataPacket(gdPacket, pstmt, periodInfoPacket, (CodeString) scenarios.get(i), timer, datasetName);
            }
        } else {
            // builds graph data packet with given param
            buildGraphDataPacket(gdPacket, pstmt, periodInfoPacket, null, timer, datasetName);
        }
    }

    // build gd packet for given query
    private static void buildGraphDataPacket(GraphDataPacket gdPacket, ParameterizedStatement pstmt, PeriodGroupPairPacket periodInfoPacket, CodeString scenarioCS, CountdownTimer timer, String datasetName)
            throws AppException {
        try {
            // Maps each monthly period sequence to the parent period ID it rolls up into.
            HashMap periodIDMap = periodInfoPacket.getChildParentSeqMap();
            HashMap budgetPeriodTotalMap = new HashMap(53);
            Integer parentPeriodID = null;
            Integer monthPeriodSeq = null;
            // monthPeriodSeq stays null until a row is read, which is how the code after the loop
            // tells an empty result apart from one with rows.
            BigDecimal monthlyTotal = DBConstants.BIG_DECIMAL_ZERO;
            BigDecimal subtotal = null;
            if (scenarioCS != null) {
                // scenario_id is set only for scenario runs, and the capacity query is executed
                // without it.
                pstmt.setInt("scenario_id", scenarioCS.getCodeAsInteger().intValue());
            }
            if (timer != null) {
                // The query gets only what is left of the shared time budget, and the timer then
                // counts this execution against it.
                pstmt.setQueryTimeout(timer.getRemainingTime());
                timer.startTimer();
            }
            ResultSet rs = pstmt.executeQuery();
            if (timer != null) {
                timer.endTimer();
            }
            // Rows for the same parent are summed; for example, months 1, 2 and 3 under parent 10
            // with amounts 100, 50 and 25 give a subtotal of 175 for parent 10.
            while (rs.next()) {
            	// Column 1 is the period sequence, column 2 the amount
                monthPeriodSeq = new Integer(rs.getInt(1));
                monthlyTotal = rs.getBigDecimal(2);
                // A sequence that is missing from the map yields a null parent, and its sum is
                // stored under the null key, which is never plotted.
                parentPeriodID = (Integer) periodIDMap.get(monthPeriodSeq);
                subtotal = (BigDecimal) budgetPeriodTotalMap.get(parentPeriodID);
                if (subtotal == null) {
                    subtotal = monthlyTotal;
                } else {
                    subtotal = subtotal.add(monthlyTotal);
                }
                budgetPeriodTotalMap.put(parentPeriodID, subtotal);
            }
            // With no rows, no data set is added and the scenario is not recorded.
            if (monthPeriodSeq != null) { // Data has been retrieved from database
                List periodIDList = periodInfoPacket.getUniqueParentPeriodIds();
                List periodNameList = periodInfoPacket.getUniqueParentNames();
                GraphDataSet budgetDataSet = new GraphDataSet(datasetName);
                if (scenarioCS != null) {
                    budgetDataSet.setLegend(scenarioCS.getMeaning());
                }
                // Points follow the order of the parent ID list, which is index-aligned with the
                // name list, and parents without rows are plotted as zero.
                for (int i = 0; i < periodIDList.size(); i++) {
                    parentPeriodID = (Integer) periodIDList.get(i);
                    subtotal = (BigDecimal) budgetPeriodTotalMap.get(parentPeriodID);
                    Object periodName = periodNameList.get(i);
                    if (subtotal == null) {
                        subtotal = DBConstants.BIG_DECIMAL_ZERO;
                    }
                    budgetDataSet.addGraphPoint(new GraphPoint(periodName, subtotal));
                }
                gdPacket.addGraphDataSet(budgetDataSet);
                // Add the scenario name
                if (scenarioCS != null) {
                    // The scenario list grows only alongside a data set, so its order matches the
                    // order of the data sets.
                    List scenarios = (List) gdPacket.getExtraInfo("SCENARIO_NAME");
                    scenarios.add(scenarioCS);
                }
            }
        } catch (SQLException se) {
            SQLException firstSE = AgentUtils.getFirstSQLException(se);
            // Timeouts become the QUERY_TIMED_OUT message; the recursive-error code counts as a
            // timeout only when a timer is in use, and any other SQL error is wrapped as is.
            if ((firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR) || ((firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR) && (timer != null))) {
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

    // retrieves drill down info for the total budget graph
    public static PFMDrillDownPacket retrieveTotalBudgetDrillDownInfo(ServerConnectionImpl serverCon, HashMapParameterPacket pPacket) throws AppException {
        // Get the source scenario comparison name
        int scenComparisonID = Integer.parseInt(pPacket.getStringParameter("COMPARISON_NAME"));
        CountdownTimer timer = PFMAgentUtils.getQueryTimer(serverCon, pPacket);

        // List of pfm request type ids
        List validPFMRequestTypeList = PFMAgentUtils.loadValidPFMRequestTypes(serverCon, pPacket, timer);
        // Unlike the graph method, this returns null rather than an empty packet when there are no
        // valid request types.
        if ((validPFMRequestTypeList == null) || (validPFMRequestTypeList.size() == 0)) { // No data
            return null;
        }
        // Extract information from the selected period group
        PeriodGroupPairPacket periodInfoPacket = PFMAgentUtils.loadDisplayPeriods(serverCon, scenComparisonID, pPacket, timer);
        List periodNameList = periodInfoPacket.getUniqueParentNames();
        int periodSize = periodNameList.size();
        // The drill-down columns are the parent period names, so each entity and each total array
        // holds periodSize values.
        PFMDrillDownPacket drillDownPacket = new PFMDrillDownPacket(periodNameList);
        String totalBudgetQuery = PFMAgentUtils.buildScenCompGraphDrillDownQuery(pPacket, "kcst_budget_period_sum psum", "budget_id", "projected_total");
        // SCENARIO_NAME holds a numeric scenario ID here, and it limits both queries to that one
        // scenario.
        int scenarioID = Integer.parseInt(pPacket.getStringParameter("SCENARIO_NAME"));
        DBSession dbSession = null;
        ParameterizedStatement scenarioContentPS = null;
        ParameterizedStatement totalBudgetPS = null;
        ResultSet rs = null;
        List periodIDList = periodInfoPacket.getUniqueParentPeriodIds();
        try {
            dbSession = serverCon.getNewDBSession();
            Connection conn = dbSession.getConnection();
            scenarioContentPS = new ParameterizedStatement(conn, PFMAgentUtils.buildScenCompEntityQuery(pPacket, "budget_id"));
            scenarioContentPS.setInt("scenario_id", scenarioID);
            // Indexes the accepted entities by budget ID, so the second query can route each
            // amount row to its entity.
            HashMap budgetMap = new HashMap(311);
            if (timer != null) {
                scenarioContentPS.setQueryTimeout(timer.getRemainingTime());
                timer.startTimer();
            }
            rs = scenarioContentPS.executeQuery();
            if (timer != null) {
                timer.endTimer();
            }
            while (rs.next()) {

                int requestTypeID = rs.getInt("request_type_id");
                String phase = rs.getString("phase");

                // Only rows whose request type and phase are valid become entities.
                if (PFMAgentUtils.isValidPFMRequestType(validPFMRequestTypeList, requestTypeID, phase)) {
                    TotalDrillDownPacket packet = new TotalDrillDownPacket(rs.getString("name"), rs.getString("request_id"),
                            phase, rs.getString("budget_id"), periodSize, rs.getString("project_id"));
                    drillDownPacket.addEntity(packet, packet.getPhase());
                    // Entities without a budget ID still appear in the drill-down, but they can
                    // never receive amounts.
                    if (packet.getFinancialEntityID() != null) {
                        budgetMap.put(packet.getFinancialEntityID(), packet);
                    }
                }
            }
            HashMap periodIDMap = periodInfoPacket.getChildParentSeqMap();
            Integer parentPeriodID = null;
            Integer monthPeriodSeq = null;
            int periodIndex;
            // grandTotal sums every matched row, including rows whose phase is not Proposal,
            // Project or Asset.
            BigDecimal monthlyTotal, grandTotal = DBConstants.BIG_DECIMAL_ZERO;
            BigDecimal[] proposalTotals = new BigDecimal[periodSize],
                    projectTotals = new BigDecimal[periodSize],
                    assetTotals = new BigDecimal[periodSize];

            // The arrays start at zero, so the add calls below never meet a null; periods without
            // rows stay zero.
            Arrays.fill(proposalTotals, DBConstants.BIG_DECIMAL_ZERO);
            Arrays.fill(projectTotals, DBConstants.BIG_DECIMAL_ZERO);
            Arrays.fill(assetTotals, DBConstants.BIG_DECIMAL_ZERO);

            totalBudgetPS = new ParameterizedStatement(conn, totalBudgetQuery);
            // Unlike the graph query, the real scenario ID is bound here.
            PFMAgentUtils.setPSParameters(totalBudgetPS, scenarioID, periodInfoPacket.getMinPeriodSequence(), periodInfoPacket.getMaxPeriodSequence());
            if (timer != null) {
                totalBudgetPS.setQueryTimeout(timer.getRemainingTime());
                timer.startTimer();
            }
            rs = totalBudgetPS.executeQuery();
            if (timer != null) {
                timer.endTimer();
            }
            while (rs.next()) {
                String budgetID = rs.getString("budget_id");
                TotalDrillDownPacket packet = (TotalDrillDownPacket) budgetMap.get(budgetID);
                // Skip budgets not loaded from the scenario content
                if (packet == null) {
                    // Rows for budgets that were filtered out or are absent from the scenario
                    // content are skipped and count toward no total.
                    continue;
                }
                // Column 1 of the query is the period sequence
                monthPeriodSeq = new Integer(rs.getInt(1));
                monthlyTotal = rs.getBigDecimal("projected_total");
                parentPeriodID = (Integer) periodIDMap.get(monthPeriodSeq);
                // indexOf finds the column of the parent period; if the parent is not in the
                // display list it returns -1, the array access throws, and the error is reported
                // as an AppException.
                periodIndex = periodIDList.indexOf(parentPeriodID);
                // Each entity accumulates its own per-period values at the same index used for the
                // phase totals.
                packet.addValueAt(periodIndex, monthlyTotal);
                budgetMap.put(budgetID, packet);
                // Phase totals are matched on these exact phase strings, so the amount goes into
                // at most one phase array.
                if ("Proposal".equals(packet.getPhase())) {
                    proposalTotals[periodIndex] = proposalTotals[periodIndex].add(monthlyTotal);
                } else if ("Project".equals(packet.getPhase())) {
                    projectTotals[periodIndex] = projectTotals[periodIndex].add(monthlyTotal);
                } else if ("Asset".equals(packet.getPhase())) {
                    assetTotals[periodIndex] = assetTotals[periodIndex].add(monthlyTotal);
                }
                grandTotal = grandTotal.add(monthlyTotal);
            }
            // The caller reads the three per-period arrays and the single grand total under these
            // keys.
            drillDownPacket.addExtraInfo("PROPOSAL_TOTAL", proposalTotals);
            drillDownPacket.addExtraInfo("PROJECT_TOTAL", projectTotals);
            drillDownPacket.addExtraInfo("ASSET_TOTAL", assetTotals);
            drillDownPacket.addExtraInfo("GRAND_TOTAL", grandTotal);
        } catch (AppException ae) {
            throw ae;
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
            // Only the result set currently held in rs is closed here, together with both
            // statements and the session.
            DBUtils.hardClose(rs);
            DBUtils.hardClose(scenarioContentPS);
            DBUtils.hardClose(totalBudgetPS);
            serverCon.releaseDBSession(dbSession);
        }

        return drillDownPacket;
    }
}
