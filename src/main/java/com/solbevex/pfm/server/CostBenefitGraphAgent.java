/*
 * Builds the cost and benefit figures for a scenario-comparison graph and for its drill-down
 * table. Both public methods load the display periods, which group child periods under parent
 * periods, and the valid request types. They then run a budget query and a benefit query against
 * the period-sum tables on one DB session and add each row's projected total into the total for
 * its parent period. The graph method turns these totals into COST and BENEFIT data sets with one
 * point per parent period. The drill-down method first loads the entities, keyed by budget id and
 * benefit id, so that each query row is credited to one entity and to that entity's phase. An
 * optional countdown timer limits each query, and SQL timeout errors become a QUERY_TIMED_OUT
 * AppException.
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
import com.solbevex.pfm.packet.CostBenefitDrillDownPacket;
import com.solbevex.pfm.packet.PFMDrillDownPacket;
import com.solbevex.pfm.util.PFMAgentUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CostBenefitGraphAgent extends BaseAgent
{
    /**
     * Column names handed to the entity query builder; the drill-down loop then reads budget_id
     * and benefit_id from that result set by these names.
     */
    private static final String[] infoColumns = new String[] {"budget_id", "benefit_id"};

    /**
     * Returns a graph packet whose x values are the parent period names. When a branch returns
     * early, the packet has no data sets. Otherwise it holds COST then BENEFIT, each with one
     * point per parent period, and a period with no rows is shown as zero.
     */
    public static GraphDataPacket retrieveCostBenefitGraphInfo(ServerConnectionImpl serverCon, HashMapParameterPacket pPacket) throws AppException
        {
        // Parsed outside the try block, so a missing or non-numeric parameter throws
        // NumberFormatException directly instead of being wrapped in AppException.
        int scenComparisonID = Integer.parseInt(pPacket.getStringParameter("COMPARISON_NAME"));

        // The timer may be null; each query below checks for null before it sets a timeout or
        // starts timing.
        CountdownTimer timer = PFMAgentUtils.getQueryTimer(serverCon, pPacket);

        // get the PeriodGroupPairPacket for both drill down rows and graph points (i.e. children and parents)
        PeriodGroupPairPacket periodInfoPacket = PFMAgentUtils.loadDisplayPeriods(serverCon, scenComparisonID, pPacket, timer);
        // The loop that builds the data sets reads this list by the same index as
        // getUniqueParentPeriodIds, so the two lists must match in order and length.
        List periodNameList = periodInfoPacket.getUniqueParentNames();

        GraphDataPacket gdPacket = new GraphDataPacket();
        // Set before any early return, so even an empty result still carries the period axis.
        gdPacket.setXValues(periodNameList);


        List validPFMRequestTypeList = PFMAgentUtils.loadValidPFMRequestTypes(serverCon, pPacket, timer);
        // With no valid request types the method returns at once with axis labels only, before any
        // DB session is opened.
        if (validPFMRequestTypeList == null || validPFMRequestTypeList.size() == 0)
            return gdPacket;
        // Both queries are built the same way and differ only in the sum table and id column; the
        // loops read the child period sequence from column 1 and the amount from projected_total.
        String budgetQuery = PFMAgentUtils.buildScenCompGraphQuery(pPacket, validPFMRequestTypeList, "kcst_budget_period_sum psum", "budget_id", "projected_total");
        String benefitQuery = PFMAgentUtils.buildScenCompGraphQuery(pPacket, validPFMRequestTypeList, "kcst_benefit_period_sum psum", "benefit_id", "projected_total");
        // Also parsed before the try, with the same NumberFormatException behaviour as the
        // comparison id.
        int scenarioID = Integer.parseInt(pPacket.getStringParameter("SCENARIO_NAME"));

        DBSession dbSession = null;
        ParameterizedStatement budget_ps = null;
        ParameterizedStatement benefit_ps = null;
        ResultSet rs = null;
        try
            {
            // The session is opened inside the try so that the finally block releases it on every
            // path, the early return included.
            dbSession = serverCon.getNewDBSession();
            Connection conn = dbSession.getConnection();
            budget_ps = new ParameterizedStatement(conn, budgetQuery);
            benefit_ps = new ParameterizedStatement(conn, benefitQuery);

            // period sequences for start and finish are passed as parameters
            PFMAgentUtils.setPSParameters(budget_ps, scenarioID, periodInfoPacket.getMinPeriodSequence(), periodInfoPacket.getMaxPeriodSequence());
            // Both statements are bound to the same scenario and the same child-sequence range, so
            // the budget and benefit rows cover the same periods.
            PFMAgentUtils.setPSParameters(benefit_ps, scenarioID, periodInfoPacket.getMinPeriodSequence(), periodInfoPacket.getMaxPeriodSequence());

            // get the mapping of child to parent periods
            HashMap periodIDMap = periodInfoPacket.getChildParentSeqMap();

            // The query timeout is set to the time the countdown has left, and startTimer/endTimer
            // surround only executeQuery, not the row reading after it.
            if (timer != null)
                {
                budget_ps.setQueryTimeout(timer.getRemainingTime());
                timer.startTimer();
                }

            rs = budget_ps.executeQuery();

            if (timer != null)
                timer.endTimer();

            // Keyed by parent period id; each value is the running total of every child row mapped
            // to that parent.
            HashMap budgetPeriodTotalMap = new HashMap(53);
            
            // rolling up totals to the parent period in the map
            Integer parentPeriodID = null;
            Integer monthPeriodSeq = null; // sequence of the child period
            BigDecimal monthlyTotal = null;
            BigDecimal subtotal = null;
            
            // Roll-up example: child sequences 1 and 2 both map to parent 10 and return 100 and
            // 50, so the map ends with 10 -> 150. A sequence with no parent entry gives a null
            // key, and the period loop below never looks that total up.
            while (rs.next())
                {
                // Column 1 must hold the child period sequence, which is the key of the
                // child-to-parent map.
                monthPeriodSeq = new Integer(rs.getInt(1));
                monthlyTotal = rs.getBigDecimal("projected_total");
                parentPeriodID = (Integer)periodIDMap.get(monthPeriodSeq);
                subtotal = (BigDecimal)budgetPeriodTotalMap.get(parentPeriodID);
                if(subtotal == null)
                    subtotal = monthlyTotal;
                else
                    subtotal = subtotal.add(monthlyTotal);
                
                budgetPeriodTotalMap.put(parentPeriodID, subtotal);
                //-----  map is now showing parent period totals, array of graph data will match those xvalues  -----
                }

            // The benefit query gets its timeout from whatever time the budget query left on the
            // countdown.
            if (timer != null)
                {
                benefit_ps.setQueryTimeout(timer.getRemainingTime());
                timer.startTimer();
                }

            rs = benefit_ps.executeQuery();

            if (timer != null)
                timer.endTimer();

            HashMap benefitPeriodTotalMap = new HashMap(53);
            // Same roll-up as the budget loop, into a separate map, so cost and benefit never mix.
            while (rs.next())
                {
                monthPeriodSeq = new Integer(rs.getInt(1));
                monthlyTotal = rs.getBigDecimal("projected_total");
                parentPeriodID = (Integer)periodIDMap.get(monthPeriodSeq);
                subtotal = (BigDecimal)benefitPeriodTotalMap.get(parentPeriodID);
                if(subtotal == null)
                    subtotal = monthlyTotal;
                else
                    subtotal = subtotal.add(monthlyTotal);
                
                benefitPeriodTotalMap.put(parentPeriodID, subtotal);
                //-----  map is now showing parent period totals, array of graph data will match those xvalues  -----
                }

            // Data sets are left out only when both maps are empty. If just one is empty, both
            // sets are still added and the empty one shows all zeros.
            if (benefitPeriodTotalMap.isEmpty() && budgetPeriodTotalMap.isEmpty())
                {
                return gdPacket;
                }

            // Parent ids in the same order as periodNameList, so index i gives both the key for
            // the maps and the label.
            List periodIDList = periodInfoPacket.getUniqueParentPeriodIds();
            
            GraphDataSet budgetDataSet = new GraphDataSet("COST");
            GraphDataSet benefitDataSet = new GraphDataSet("BENEFIT");
            
            // Example: periods Q1, Q2, Q3 with budget totals only for Q1 (150) give COST points
            // 150, 0, 0. Every parent period gets a point in both sets.
            for (int i = 0; i < periodIDList.size(); i++)
                {
                parentPeriodID = (Integer) periodIDList.get(i);
                
                subtotal = (BigDecimal) budgetPeriodTotalMap.get(parentPeriodID);
                Object periodName = periodNameList.get(i);
                
                // periods without values are shown as zero
                if (subtotal == null)
                    subtotal = DBConstants.BIG_DECIMAL_ZERO;
                
                budgetDataSet.addGraphPoint(new GraphPoint(periodName, subtotal));
                
                subtotal = (BigDecimal)benefitPeriodTotalMap.get(parentPeriodID);
                
                if (subtotal == null)
                    subtotal = DBConstants.BIG_DECIMAL_ZERO;
                
                benefitDataSet.addGraphPoint(new GraphPoint(periodName, subtotal));
                }
            // COST is added before BENEFIT, so the data sets always appear in that order.
            gdPacket.addGraphDataSet(budgetDataSet);
            gdPacket.addGraphDataSet(benefitDataSet);
            }
        catch (AppException ae)
            {
            // Rethrown unchanged so the generic Exception handler below does not wrap it a second
            // time.
            throw ae;
            }
        catch (SQLException se)
            {
            // The error code comes from the first exception in the chain. A timeout code always
            // maps to the timed-out message; the recursive code maps to it only when a timer was
            // in use.
            SQLException firstSE = AgentUtils.getFirstSQLException(se);
            if (firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR ||
                (firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR && timer != null))
                {
                throw new AppException("KNTA_Messages", "QUERY_TIMED_OUT");
                }
            else
                throw new AppException(se);
            }
        catch (Exception e)
            {
            // Any other failure, such as a ClassCastException from the map lookups, is wrapped in
            // AppException.
            throw new AppException(e);
            }
        finally
            {
            // The finally block runs on every exit from the try, the early empty-data return
            // included.
            DBUtils.hardClose(rs);
            DBUtils.hardClose(budget_ps);
            DBUtils.hardClose(benefit_ps);
            serverCon.releaseDBSession(dbSession);
            }

        return gdPacket;
        }

    /**
     * Returns null instead of an empty packet when no request type is valid. Otherwise it runs
     * three queries in order: entities, then budget rows, then benefit rows. It fills per-entity
     * values by parent period, along with overall and per-phase totals for cost and benefit.
     */
    public static PFMDrillDownPacket retrieveCostBenefitDrillDownInfo(ServerConnectionImpl serverCon, HashMapParameterPacket pPacket) throws AppException
        {
        int scenComparisonID = Integer.parseInt(pPacket.getStringParameter("COMPARISON_NAME"));

        CountdownTimer timer = PFMAgentUtils.getQueryTimer(serverCon, pPacket);

        List validPFMRequestTypeList = PFMAgentUtils.loadValidPFMRequestTypes(serverCon, pPacket, timer);
        if (validPFMRequestTypeList == null || validPFMRequestTypeList.size() == 0)
            return null;

        //----  PeriodGroupPairPacket is used to roll child period data up to parent periods
        PeriodGroupPairPacket periodInfoPacket = PFMAgentUtils.loadDisplayPeriods(serverCon, scenComparisonID, pPacket, timer);
        List periodNameList = periodInfoPacket.getUniqueParentNames();
        // periodSize sets the length of each entity's value arrays and of the phase total arrays,
        // one slot for each parent period.
        int periodSize = periodNameList.size();
        PFMDrillDownPacket drillDownPacket = new PFMDrillDownPacket(periodNameList);

        // No request type list is passed to these builders; rows for invalid types are dropped
        // later because their ids never enter budgetMap or benefitMap.
        String budgetQuery = PFMAgentUtils.buildScenCompGraphDrillDownQuery(pPacket, "kcst_budget_period_sum psum", "budget_id", "projected_total");
        String benefitQuery = PFMAgentUtils.buildScenCompGraphDrillDownQuery(pPacket, "kcst_benefit_period_sum psum", "benefit_id", "projected_total");
        int scenarioID = Integer.parseInt(pPacket.getStringParameter("SCENARIO_NAME"));

        DBSession dbSession = null;
        ParameterizedStatement content_ps = null;
        ParameterizedStatement budget_ps = null;
        ParameterizedStatement benefit_ps = null;
        ResultSet rs = null;
        // Used with indexOf to turn a parent period id into its column index.
        List periodIDList = periodInfoPacket.getUniqueParentPeriodIds();
        
        try
            {
            dbSession = serverCon.getNewDBSession();
            Connection conn = dbSession.getConnection();
            // The entity query takes only scenario_id; it selects the info columns along with the
            // name, request, phase, request type and project fields read below.
            content_ps = new ParameterizedStatement(conn,PFMAgentUtils.buildScenCompEntityQuery(pPacket, infoColumns, null, null));
            content_ps.setInt("scenario_id", scenarioID);
            
            // Map each budget id or benefit id to its entity packet, so that later query rows can
            // be credited to that entity.
            HashMap budgetMap = new HashMap(311);
            HashMap benefitMap = new HashMap(311);

            if (timer != null)
                {
                content_ps.setQueryTimeout(timer.getRemainingTime());
                timer.startTimer();
                }

            rs = content_ps.executeQuery();

            if (timer != null)
                timer.endTimer();

            while (rs.next())
                {
                int requestTypeID = rs.getInt("request_type_id");
                String phase = rs.getString("phase");
                // Rows whose request type and phase are not valid are skipped, so their budget and
                // benefit rows later find no packet and are ignored.
                if (!PFMAgentUtils.isValidPFMRequestType(validPFMRequestTypeList, requestTypeID, phase))
                    continue;

                CostBenefitDrillDownPacket packet = new CostBenefitDrillDownPacket(
                    rs.getString("name"), rs.getString("request_id"), phase,
                    rs.getString("budget_id"), rs.getString("benefit_id"), periodSize, rs.getString("project_id"));
                // Each entity is listed under its phase in the drill-down packet.
                drillDownPacket.addEntity(packet, packet.getPhase());
                // Entities without an id are left out of that map. If two entities share an id,
                // the later one replaces the earlier, and all amounts for that id go to it.
                if (packet.getBudgetID() != null)
                    budgetMap.put(packet.getBudgetID(), packet);
                if (packet.getBenefitID() != null)
                    benefitMap.put(packet.getBenefitID(), packet);
                }
            budget_ps = new ParameterizedStatement(conn, budgetQuery);
            benefit_ps = new ParameterizedStatement(conn, benefitQuery);

            // the period sequences for start and finish are parameter inputs on budget_ps and benefit_ps
            PFMAgentUtils.setPSParameters(budget_ps, scenarioID,  periodInfoPacket.getMinPeriodSequence(), periodInfoPacket.getMaxPeriodSequence());
            // Bound the same way as in the graph method, so the drill-down covers the same
            // child-sequence range as the graph.
            PFMAgentUtils.setPSParameters(benefit_ps, scenarioID, periodInfoPacket.getMinPeriodSequence(), periodInfoPacket.getMaxPeriodSequence());

            // get the mapping of child to parent periods
            HashMap periodIDMap = periodInfoPacket.getChildParentSeqMap();
            
            if (timer != null)
                {
                budget_ps.setQueryTimeout(timer.getRemainingTime());
                timer.startTimer();
                }

            rs = budget_ps.executeQuery();
            if (timer != null)
                timer.endTimer();
            
            // to roll up to parent period values need periodID lists and totals
            Integer parentPeriodID = null;
            Integer monthPeriodSeq = null; // sequence of the child period
            
            // Each array is filled with zero so that add() can be called on any index without a
            // null check.
            BigDecimal[] proposalTotals = new BigDecimal[periodSize];
            BigDecimal[] projectTotals = new BigDecimal[periodSize];
            BigDecimal[] assetTotals = new BigDecimal[periodSize];
            BigDecimal overallTotal = DBConstants.BIG_DECIMAL_ZERO;
            Arrays.fill(proposalTotals, DBConstants.BIG_DECIMAL_ZERO);
            Arrays.fill(projectTotals, DBConstants.BIG_DECIMAL_ZERO);
            Arrays.fill(assetTotals, DBConstants.BIG_DECIMAL_ZERO);
           
            while (rs.next())
                {
                String budgetID = rs.getString("budget_id");
                CostBenefitDrillDownPacket packet = (CostBenefitDrillDownPacket)budgetMap.get(budgetID);
                // Rows for budget ids not in the map, including those of filtered-out entities,
                // add to neither the entity nor any total.
                if (packet == null)
                    continue;
                monthPeriodSeq = new Integer(rs.getInt(1));
                BigDecimal monthlyTotal = rs.getBigDecimal("projected_total");
                parentPeriodID = (Integer)periodIDMap.get(monthPeriodSeq);
      
                // Example: ids [10, 20, 30] and a child that maps to 20 give index 1. If the
                // parent id is not in the list, indexOf returns -1, and updating a phase array
                // with it throws ArrayIndexOutOfBoundsException, which the generic handler wraps.
                int periodIndex = periodIDList.indexOf(parentPeriodID);
                //-----  periodIndex is based on the parent period rather than the child period  -----
                packet.addBudgetValueAt(periodIndex, monthlyTotal);
                budgetMap.put(budgetID, packet);
                
                // A phase other than these three literals is still added to the entity and to
                // overallTotal but to no phase array, so the phase arrays can sum to less than the
                // overall total.
                if ("Proposal".equals(packet.getPhase()))
                    proposalTotals[periodIndex] = proposalTotals[periodIndex].add(monthlyTotal);
                else if ("Project".equals(packet.getPhase()))
                    projectTotals[periodIndex] = projectTotals[periodIndex].add(monthlyTotal);
                else if ("Asset".equals(packet.getPhase()))
                    assetTotals[periodIndex] = assetTotals[periodIndex].add(monthlyTotal);
                
                overallTotal = overallTotal.add(monthlyTotal);
                }
            // The overall cost and the three per-period phase arrays are stored under fixed keys
            // for the client to read.
            drillDownPacket.addExtraInfo("COST", overallTotal);
            drillDownPacket.addExtraInfo("PROPOSAL_COST", proposalTotals);
            drillDownPacket.addExtraInfo("PROJECT_COST", projectTotals);
            drillDownPacket.addExtraInfo("ASSET_COST", assetTotals);

            
            if (timer != null)
                {
                benefit_ps.setQueryTimeout(timer.getRemainingTime());
                timer.startTimer();
                }

            // execute
            rs = benefit_ps.executeQuery();
            
            if (timer != null)
                timer.endTimer();
            
            // New arrays, so the benefit sums start at zero and the arrays already stored under
            // the cost keys are left alone.
            proposalTotals = new BigDecimal[periodSize];
            projectTotals = new BigDecimal[periodSize];
            assetTotals = new BigDecimal[periodSize];
            Arrays.fill(proposalTotals, DBConstants.BIG_DECIMAL_ZERO);
            Arrays.fill(projectTotals, DBConstants.BIG_DECIMAL_ZERO);
            Arrays.fill(assetTotals, DBConstants.BIG_DECIMAL_ZERO);
            overallTotal = DBConstants.BIG_DECIMAL_ZERO;

            
            while (rs.next())
                {
                String benefitID = rs.getString("benefit_id");
                // Same matching as the budget loop, through benefitMap, so only valid entities
                // that have a benefit id receive amounts.
                CostBenefitDrillDownPacket packet = (CostBenefitDrillDownPacket)benefitMap.get(benefitID);
                if (packet == null)
                    continue;
                
                monthPeriodSeq = new Integer(rs.getInt(1));
                parentPeriodID = (Integer)periodIDMap.get(monthPeriodSeq);
                BigDecimal monthlyTotal = rs.getBigDecimal("projected_total");
                int periodIndex = periodIDList.indexOf(parentPeriodID);                
                
                // Uses the same parent-period index rule as the budget values, so cost and benefit
                // line up column for column.
                packet.addBenefitValueAt(periodIndex, monthlyTotal);
                benefitMap.put(benefitID, packet);
                
                if ("Proposal".equals(packet.getPhase()))
                    proposalTotals[periodIndex] = proposalTotals[periodIndex].add(monthlyTotal);
                else if ("Project".equals(packet.getPhase()))
                    projectTotals[periodIndex] = projectTotals[periodIndex].add(monthlyTotal);
                else if ("Asset".equals(packet.getPhase()))
                    assetTotals[periodIndex] = assetTotals[periodIndex].add(monthlyTotal);
                

                overallTotal = overallTotal.add(monthlyTotal);
                }
            // These keys mirror the cost keys, so each phase has a cost array and a benefit array
            // of equal length.
            drillDownPacket.addExtraInfo("BENEFIT", overallTotal);
            drillDownPacket.addExtraInfo("PROPOSAL_BENEFIT", proposalTotals);
            drillDownPacket.addExtraInfo("PROJECT_BENEFIT", projectTotals);
            drillDownPacket.addExtraInfo("ASSET_BENEFIT", assetTotals);
            }
        catch (AppException ae)
            {
            throw ae;
            }
        catch (SQLException se)
            {
            SQLException firstSE = AgentUtils.getFirstSQLException(se);
            // Same mapping of timeout codes as in the graph method, so both entry points report a
            // timeout the same way.
            if (firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR ||
                (firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR && timer != null))
                {
                throw new AppException("KNTA_Messages", "QUERY_TIMED_OUT");
                }
            else
                throw new AppException(se);
            }
        catch (Exception e)
            {
            throw new AppException(e);
            }
        finally
            {
            // Closes all three statements whether or not they were created, then releases the
            // session.
            DBUtils.hardClose(rs);
            DBUtils.hardClose(content_ps);
            DBUtils.hardClose(budget_ps);
            DBUtils.hardClose(benefit_ps);
            serverCon.releaseDBSession(dbSession);
            }

        // Reached only after all three queries succeed; any failure above ends in an exception.
        return drillDownPacket;
        }
}
