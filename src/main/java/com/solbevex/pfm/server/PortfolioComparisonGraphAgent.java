/*
 * Builds the portfolio comparison graph and its drill-down from the budget and benefit period sums
 * of in-progress proposals, projects and assets that the user takes part in. For the graph,
 * buildGraphQuery nests the entity union from buildPFMEntityQuery inside a grouped period-sum
 * query, and loadGraphTotalInfo folds each result into per-category arrays with one slot per
 * parent period. For the drill-down, loadPFMEntities lists the single entities, and
 * loadEntityPeriodTotalInfo attaches their period values. Both entry points share one
 * CountdownTimer and one PeriodGroupPairPacket across all of their queries, and the CATEGORY
 * parameter decides whether budget, benefit or both are read.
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
import com.solbevex.core.util.MultiUtils;
import com.solbevex.pfm.packet.PFMDrillDownPacket;
import com.solbevex.pfm.packet.PortfolioComparisonDetailPacket;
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

public class PortfolioComparisonGraphAgent extends BaseAgent {

 private static final String PROPOSAL_TABLE_NAME = "kcrt_fg_pfm_proposal";

    private static final String PROJECT_TABLE_NAME = "kcrt_fg_pfm_project";

    private static final String ASSET_TABLE_NAME = "kcrt_fg_pfm_asset";

    private static final String SELECT_REQUEST = "request_id";

    private static final String SELECT_NAME = "name";

    private static final String SELECT_PROJECT = "project_id";

    private static final String SELECT_PHASE = "phase";

    private static final String SELECT_DISCOUNT = "discount_rate";

    private static final String SELECT_PROJECT_CLASS = "project_class_code";

    private static final String SELECT_ASSET_CLASS = "asset_class_code";

    private static final String SELECT_BUSINESS_OBJECTIVE = "business_objective_id";

    private static final String BUSINESS_UNIT = "business_unit_code";

    private static final String SELECT_FROM_REQUESTS_TABLE = "kcrt_requests r";

    private static final String FIELD_GROUP_ALIAS = "field_group_id";

    /**
     * The EXISTS subquery is left open on purpose: generateRequestCheckAndClause appends the
     * field-group condition on the fg alias and then closes it with ")".
     */
    private static final String ACTIVE_REQUEST_AND_CLAUSE = "AND r.request_id = pfms.request_id\n"
			+ "AND r.status_code = 'IN_PROGRESS'\n"
			+ "AND EXISTS (SELECT 'isValidPFMs'\n"
			+ "            FROM   kcrt_request_types rt,\n"
			+ "                   kcrt_hdr_types_field_groups fg\n"
			+ "            WHERE  rt.request_type_id = r.request_type_id\n"
			+ "            AND    rt.request_header_type_id = fg.request_header_type_id\n"
			+ "            AND    pfms.field_group_id = fg.field_group_id\n";

    private static final String SELECT_FIELD_GROUP_ID = "fg.field_group_id";

    private static final String REQUEST_PARTICIPAND_CHECK_AND_CLAUSE = "AND EXISTS (SELECT 'isParticipant'\n"
        + "            FROM   kcrt_participant_check_v v\n"
        + "            WHERE  v.request_id = r.request_id\n" + "            AND    v.user_id = :user_id)";

    /**
     * NVL turns a missing period (an entity with no sum row) into -2, which loadGraphTotalInfo
     * treats as "no period": it is neither discounted nor added into a slot. The select list is
     * left open so that buildGraphQuery can append the group-by column.
     */
    private static final String SELECT_GRAPH_PERIOD_TOTAL = "SELECT /*+ ORDERED USE_NL(r) */ NVL(psum.period_id, -2) period_id,\n"
        + "       sum(psum.projected_total) projected_total,\n";

    private static final String SELECT_PFM_DETAILS = "SELECT pfms.*\n";

    /**
     * There are exactly 24 named placeholders, p0 to p23. buildGraphQuery uses this clause only
     * when there are at most 24 child periods, and builds a literal IN list above that.
     */
    public static final String PERIOD_AND_CLAUSE = "psum.period_id IN (:p0, :p1, :p2, :p3, :p4, "
        + ":p5, :p6, :p7, :p8, :p9, :p10, :p11, :p12, :p13, :p14, :p15, :p16, :p17, :p18, :p19, "
        + ":p20, :p21, :p22, :p23)";
    
    /**
     * Returns one data set per matched category, then one INVALID set and one UNSPECIFIED set
     * where they apply, each with one point per parent period. It returns null when CATEGORY is
     * none of BUDGET, BENEFIT, ROI or NPV, or when no totals were loaded.
     */
    public static GraphDataPacket retrievePortfolioComparisonGraphInfo (ServerConnectionImpl serverCon, HashMapParameterPacket packet)
             throws AppException
    {
      // The same timer is passed to every query below, so the timeout applies to the whole request
      // and not to each statement on its own.
      CountdownTimer timer = PFMAgentUtils.getQueryTimer(serverCon, packet);
        PeriodGroupPairPacket periodInfoPacket = PFMAgentUtils.loadPastFutureNPeriods(serverCon, packet, timer);
        String showCategory = packet.getStringParameter("CATEGORY");
        String groupBy = packet.getStringParameter("GROUP_BY_CATEGORY");
        String groupByColumn = "";
        // Any other GROUP_BY_CATEGORY value leaves the column empty, and the empty string is then
        // spliced into the SQL as it stands.
        if (groupBy.equals("BUSINESS_OBJECTIVE")) {
            groupByColumn = SELECT_BUSINESS_OBJECTIVE;
        } else if (groupBy.equals("ASSET_CLASS")) {
            groupByColumn = SELECT_ASSET_CLASS;
        } else if (groupBy.equals("PROJECT_CLASS")) {
            groupByColumn = SELECT_PROJECT_CLASS;
        }
        
        List childPeriods = periodInfoPacket.getChildPeriodIds();
    
        // Filled by both loadGraphTotalInfo calls, so it collects the distinct non-empty category
        // codes seen in budget rows and in benefit rows.
        List groupByList = new ArrayList();
        HashMap resultingTotalMap = null;
        HashMap budgetTotalMap = null;
        HashMap benefitTotalMap = null;
        // For NPV the discount rate is selected and grouped on, and loadGraphTotalInfo discounts
        // each row before adding it, so the discount is applied per category, period and rate.
        boolean isDiscounted = "NPV".equals(showCategory);
        // BENEFIT skips the budget query and BUDGET skips the benefit query; ROI, NPV and any
        // other value run both.
        if (!"BENEFIT".equals(showCategory)) {
            String budgetQuery = buildGraphQuery(packet, "kcst_budget_period_sum psum", 
                "budget_id", groupByColumn, childPeriods, isDiscounted);
            budgetTotalMap = loadGraphTotalInfo(serverCon, budgetQuery, periodInfoPacket,
                groupByColumn, groupByList, timer, isDiscounted);
        }
        if (!"BUDGET".equals(showCategory)) {
            String benefitQuery = buildGraphQuery(packet, "kcst_benefit_period_sum psum", 
                    "benefit_id", groupByColumn, childPeriods, isDiscounted);
                benefitTotalMap = loadGraphTotalInfo(serverCon, benefitQuery, periodInfoPacket,
                    groupByColumn, groupByList, timer, isDiscounted);
        }

        List parentPeriodIDList = periodInfoPacket.getUniqueParentPeriodIds();
        int size = parentPeriodIDList.size();
        if ("BUDGET".equals(showCategory)) {
            resultingTotalMap = budgetTotalMap;
        } else if ("BENEFIT".equals(showCategory)) {
            resultingTotalMap = benefitTotalMap;
        } else if ("ROI".equals(showCategory) 
                    || "NPV".equals(showCategory)) {
            // if no budgets, the benefits alone are the result
            // if no benefits, the budgets count negative
            if (budgetTotalMap == null || budgetTotalMap.isEmpty()) {
                resultingTotalMap = benefitTotalMap;
            } else if (benefitTotalMap == null || benefitTotalMap.isEmpty()) {
                // all entries with negative budget values
                resultingTotalMap = new HashMap(11);
                // The budget arrays are negated in place and reused as the result, so
                // budgetTotalMap holds the same negated arrays afterwards.
                Iterator it = budgetTotalMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    BigDecimal[] values = (BigDecimal[]) budgetTotalMap.get(key);
                    for (int i = 0; i < values.length; i++) {
                        values[i] = values[i].negate();
                    }
                    resultingTotalMap.put(key, values);
                }
            } else {
                // calculate as (benefit - budget)
                // which covers both positive and negative cases
                resultingTotalMap = new HashMap(11);
                // Example for one category with two parent periods: benefit [100, 50] and budget
                // [30, 80] give [70, -30]. Removing each matched key from benefitTotalMap leaves
                // only benefit-only categories for the copy loop below.
                Iterator it = budgetTotalMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    BigDecimal[] values = (BigDecimal[]) budgetTotalMap.get(key);
                    BigDecimal[] values2 = (BigDecimal[]) benefitTotalMap.remove(key);
                    if (values2 == null) {
                        for (int i = 0; i < values.length; i++) {
                            values[i] = values[i].negate();
                        }
                    } else {
                        for (int i = 0; i < values.length; i++) {
                            values[i] = values2[i].subtract(values[i]);
                        }
                    }
                    resultingTotalMap.put(key, values);
                }
                // put any remaining entries from benefitTotalMap into resultingTotalMap
                if (!benefitTotalMap.isEmpty()) {
                    it = benefitTotalMap.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        resultingTotalMap.put(key, benefitTotalMap.get(key));
                    }
                }
            }
        }
        // A null return, not an empty packet, tells the caller that there is nothing to draw.
        if (resultingTotalMap == null || resultingTotalMap.isEmpty()) {
            return null;
        }
        GraphDataPacket gdPacket = new GraphDataPacket();
        
        List validCategories = null;
        // Categories are looked up only when some non-empty code was seen; the order of the
        // returned list sets the order of the data sets.
        if (groupByList.size() > 0) {
            validCategories = PFMAgentUtils.loadGroupByCategories(serverCon, 
                groupByList, groupBy, timer);
        }

        List periodNameList = periodInfoPacket.getUniqueParentNames();
        if (validCategories != null) {
            for (int i = 0; i < validCategories.size(); i++) {
                CodeString categoryCS = (CodeString) validCategories.get(i);
                GraphDataSet dataSet = new GraphDataSet(categoryCS.getMeaning());
                String categoryName = categoryCS.getCodeAsString();
                // A category returned again has no entry left and is skipped; removal here leaves
                // only unmatched keys for the INVALID and UNSPECIFIED sets below.
                BigDecimal[] values = (BigDecimal[]) resultingTotalMap.remove(categoryName);
                if (values == null)
                    continue;
                // Index j is used both for the totals array and for periodNameList, so the parent
                // names must be in the same order as getUniqueParentPeriodIds.
                for (int j = 0; j < size; j++) {
                    dataSet.addGraphPoint(new GraphPoint(periodNameList.get(j), values[j]));
                }
                // The raw code is attached so that a drill-down request can send it back as
                // DRILL_DOWN_VALUE.
                dataSet.addExtraInfo("CATEGORIES", categoryName);
                gdPacket.addGraphDataSet(dataSet);
            }
        }
        // remaining non-null categories are not among the valid ones; collect them as INVALID
        if (!resultingTotalMap.isEmpty()) {
            // All unmatched non-null categories are summed into one array. Example: leftover codes
            // X=[5, 0] and Y=[1, 2] give one INVALID set of [6, 2] listing both codes.
            BigDecimal[] values = new BigDecimal[size];
            Arrays.fill(values, DBConstants.BIG_DECIMAL_ZERO);
            List invalidCategoryList = new ArrayList();
            Iterator it = resultingTotalMap.keySet().iterator();
            while (it.hasNext()) {
                String invalidName = (String) it.next();
                if (invalidName == null)
                    continue; // handle later
                // otherwise, add into the invalid totals
                BigDecimal[] invalidTotals = (BigDecimal[]) resultingTotalMap.get(invalidName);
                for (int i = 0; i < size; i++) {
                    values[i] = values[i].add(invalidTotals[i]);
                }
                invalidCategoryList.add(invalidName);
            }
            if (!invalidCategoryList.isEmpty()) {
                GraphDataSet dataSet = new GraphDataSet("INVALID");
                for (int i = 0; i < size; i++) {
                    dataSet.addGraphPoint(new GraphPoint(periodNameList.get(i), values[i]));
                }
                dataSet.addExtraInfo("CATEGORIES", invalidCategoryList);                
                gdPacket.addGraphDataSet(dataSet);
            }
        }
        
        // entities without a category
        BigDecimal[] values = (BigDecimal[]) resultingTotalMap.get(null);
        if (values != null) {
            GraphDataSet dataSet = new GraphDataSet("UNSPECIFIED"); 
            for (int i = 0; i < size; i++) {
                dataSet.addGraphPoint(new GraphPoint(periodNameList.get(i), values[i]));
            }
            gdPacket.addGraphDataSet(dataSet);
        }

        return gdPacket;
    }

    
    /**
     * Runs one graph query and returns a map from category code (null allowed) to an array of
     * parent-period totals. As a side effect it appends newly seen non-empty codes to groupByList.
     */
    private static HashMap loadGraphTotalInfo (ServerConnectionImpl serverCon, 
            String query, 
            PeriodGroupPairPacket periodInfoPacket, 
            String groupByColumn,
            List groupByList,
            CountdownTimer timer,
            boolean isDiscounted)
            throws AppException
   {
      List parentPeriodIDList = periodInfoPacket.getUniqueParentPeriodIds();
      int size = parentPeriodIDList.size();
      HashMap totalMap = new HashMap(11);
      DBSession dbSession = null;
      ParameterizedStatement ps = null;
      ResultSet rs = null;
      try {
          dbSession = serverCon.getNewDBSession();
          Connection conn = dbSession.getConnection();
          ps = new ParameterizedStatement(conn, query);
          // The child period ids and -1 are passed to the shared parameter binder, which fills the
          // named period parameters of the query.
          PFMAgentUtils.setPSParameters(ps, -1, periodInfoPacket.getChildPeriodIds());
          // Binds the :user_id of the participant check that generateRequestCheckAndClause
          // appends.
          ps.setInt("user_id", serverCon.getUserID().intValue());
          // The statement timeout is the time left on the shared timer; startTimer and endTimer
          // bracket only the execute call.
          if (timer != null) {
    		  ps.setQueryTimeout(timer.getRemainingTime());
    		  timer.startTimer();
    	  }
          rs = ps.executeQuery();
          if (timer != null) timer.endTimer();
          HashMap periodIDMap = periodInfoPacket.getChildParentIDMap();
          int currentPeriodSeq = periodInfoPacket.getCurrentPeriodSeq();
          while (rs.next()) {
              Integer monthPeriodID = new Integer(rs.getInt("period_id"));
              BigDecimal monthlyTotal = rs.getBigDecimal("projected_total");
              String groupByCategory = rs.getString(groupByColumn);
              // The -2 rows have no real period, so there is no period capsule to discount
              // against.
              if (isDiscounted && monthPeriodID.intValue() != -2) {
                  monthlyTotal = new BigDecimal(PFMAgentUtils.calculateDiscountedValue(
                      rs.getString(SELECT_DISCOUNT), periodInfoPacket.getPeriodCapsule(monthPeriodID),
                      currentPeriodSeq, monthlyTotal.doubleValue()));
              }
              if (groupByCategory != null && !groupByCategory.equals("")) {
                  if (!groupByList.contains(groupByCategory))
                      groupByList.add(groupByCategory);
              }
              // A category's array is created on its first row, even a -2 row, so the category
              // still appears with zero totals.
              BigDecimal[] periodTotals = (BigDecimal[]) totalMap.get(groupByCategory);
              if (periodTotals == null) {
                  periodTotals = new BigDecimal[size];
                  Arrays.fill(periodTotals, DBConstants.BIG_DECIMAL_ZERO);
              }
              // Only positive period ids are mapped to their parent and summed. Example: with
              // parents [Q1, Q2], a child month whose parent is Q2 adds to index 1.
              if (monthPeriodID.intValue() > 0) {
                  Integer parentPeriodID = (Integer) periodIDMap.get(monthPeriodID);
                  int parentPeriodIDIndex = parentPeriodIDList.indexOf(parentPeriodID);
                  periodTotals[parentPeriodIDIndex] = periodTotals[parentPeriodIDIndex].add(monthlyTotal);
              }
              totalMap.put(groupByCategory, periodTotals);
          }
      } catch (AppException ae) {
          throw ae;
      } catch (SQLException se) {
          // Only the first chained SQLException is checked. A timeout code, or the recursive-error
          // code when a timer is in use, becomes the QUERY_TIMED_OUT message; any other SQL error
          // is wrapped as it is.
          SQLException firstSE = AgentUtils.getFirstSQLException(se);
          if (firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR ||
                (firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR && timer != null)) {
              throw new AppException("KNTA_Messages", "QUERY_TIMED_OUT");
          }
          throw new AppException(se);
      } catch (Exception e) {
          throw new AppException(e);
      } finally {
          // The result set, statement and session are released on every path, including the
          // AppException path.
          DBUtils.hardClose(rs);
          DBUtils.hardClose(ps);
          serverCon.releaseDBSession(dbSession);
      }
      return totalMap;
   }

    
    /**
     * Runs the detail query once and returns one PortfolioComparisonDetailPacket per entity row,
     * ordered by name when isForGraph is false. The packets carry ids and names but no values yet.
     */
    private static List loadPFMEntities (ServerConnectionImpl serverCon,
        HashMapParameterPacket packet,
        String showCategoryColumn,
        String groupByColumn,
        CountdownTimer timer,
        boolean isForGraph)
       throws AppException
    {
       String query = buildPortfolioDetailQuery(packet, showCategoryColumn,
          groupByColumn, isForGraph);
       DBSession dbSession = null;
       ParameterizedStatement ps = null;
       ResultSet rs = null;
       ArrayList list = new ArrayList();
       try {
           dbSession = serverCon.getNewDBSession();
           Connection conn = dbSession.getConnection();
           ps = new ParameterizedStatement(conn, query);
           ps.setInt("user_id", serverCon.getUserID().intValue());
           if (timer != null) {
    		  ps.setQueryTimeout(timer.getRemainingTime());
    		  timer.startTimer();
    	   }
           rs = ps.executeQuery();
           if (timer != null) timer.endTimer();
           while (rs.next()) {
              PortfolioComparisonDetailPacket detailPacket = new PortfolioComparisonDetailPacket(
                    rs.getString(SELECT_REQUEST),
                    rs.getString(groupByColumn));            
              // The phase column is only in the select list when isForGraph is false, and the
              // single call site passes false. Only rows whose phase literal is "Project" get
              // their project id as the primary key.
              if (rs.getString(SELECT_PHASE).equals("Project"))
                detailPacket.setPrimaryKeyValue(rs.getString(SELECT_PROJECT));
              if (!isForGraph){
                  detailPacket.setName(rs.getString(SELECT_NAME));
                  detailPacket.setPhase(rs.getString(SELECT_PHASE));
              }
              // showCategoryColumn here is the CATEGORY value. The id columns read must match what
              // buildPortfolioDetailQuery selects: only budget_id for BUDGET, only benefit_id for
              // BENEFIT, both otherwise, and discount_rate only for NPV.
              if (!"BENEFIT".equals(showCategoryColumn))
                  detailPacket.setBudgetID(rs.getString("budget_id"));
              if (!"BUDGET".equals(showCategoryColumn))
                  detailPacket.setBenefitID(rs.getString("benefit_id"));
              if ("NPV".equals(showCategoryColumn))
                  detailPacket.setDiscount(rs.getString(SELECT_DISCOUNT));
              list.add(detailPacket);
           }
        } catch (AppException ae) {
          throw ae;
        } catch (SQLException se) {
          SQLException firstSE = AgentUtils.getFirstSQLException(se);
          if (firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR ||
                (firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR && timer != null)) {
              throw new AppException("KNTA_Messages", "QUERY_TIMED_OUT");
          }
          throw new AppException(se);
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
     * Loads per-child-period totals for the entities' budget and benefit ids, and stores values on
     * each packet. These are either raw, negated, or benefit minus budget, and are discounted for
     * NPV. It then rolls them up to parent periods. Packets with no totals keep null values.
     */
    private static void loadEntityPeriodTotalInfo (ServerConnectionImpl serverCon,
        List pfmEntities,
        PeriodGroupPairPacket periodInfoPacket,
        String showCategoryColumn,
        CountdownTimer timer)
         throws AppException
    {
       HashMap budgetTotalMap = null;
       HashMap benefitTotalMap = null;
       List childPeriodIDs = periodInfoPacket.getChildPeriodIds();
       int size = childPeriodIDs.size();
       if (!"BENEFIT".equals(showCategoryColumn)) {
          ArrayList budgetList = new ArrayList();
          for (int i = 0; i < pfmEntities.size(); i++) {
             PortfolioComparisonDetailPacket packet =
                (PortfolioComparisonDetailPacket) pfmEntities.get(i);
             if (packet.getBudgetID() != null)
                budgetList.add(packet.getBudgetID());
          }
          if (!budgetList.isEmpty()) {
           // Rows with period -1 are excluded in the SQL; the helper adds the budget_id filter
           // built from the collected ids.
           String query = PFMAgentUtils.buildPeriodTotalQuery("SELECT psum." 
               + "period_id" 
               + ",\n       psum." + "budget_id"
               + ",\n       psum." + "projected_total"
               + "\nFROM   kcst_budget_period_sum psum\n"
            + "WHERE  psum." + "period_id" + " <> -1\n",
               "budget_id",
                budgetList);
            // The result maps each id to an array read here with one entry per child period,
            // indexed like childPeriodIDs.
            budgetTotalMap = PFMAgentUtils.loadEntityPeriodTotalInfo(serverCon, query,
                childPeriodIDs, timer);
          }
       }
       if (!"BUDGET".equals(showCategoryColumn)) {
          ArrayList benefitList = new ArrayList();
          for (int i = 0; i < pfmEntities.size(); i++) {
             PortfolioComparisonDetailPacket packet =
                (PortfolioComparisonDetailPacket) pfmEntities.get(i);
             if (packet.getBenefitID() != null)
                benefitList.add(packet.getBenefitID());
          }
          if (!benefitList.isEmpty()) {
           String query = PFMAgentUtils.buildPeriodTotalQuery("SELECT psum."
               + "period_id"
               + ",\n       psum." + "benefit_id" 
               + ",\n       psum." + "projected_total"
               + "\nFROM   kcst_benefit_period_sum psum\n"
               + "WHERE  psum." + "period_id" + " <> -1\n", 
               "benefit_id", benefitList);
            benefitTotalMap = PFMAgentUtils.loadEntityPeriodTotalInfo(serverCon, query,
                childPeriodIDs, timer);
          }
       }
       // For BUDGET and BENEFIT the map arrays are attached as they are, so a packet whose id has
       // no totals gets null.
       if ("BUDGET".equals(showCategoryColumn)) {
          if (budgetTotalMap == null || budgetTotalMap.isEmpty())
             return;
          for (int i = 0; i < pfmEntities.size(); i++) {
             PortfolioComparisonDetailPacket packet =
                (PortfolioComparisonDetailPacket) pfmEntities.get(i);
             if (packet.getBudgetID() != null)
                packet.setValues((BigDecimal[]) budgetTotalMap.get(packet.getBudgetID()));
          }
       } else if ("BENEFIT".equals(showCategoryColumn)) {
          if (benefitTotalMap == null || benefitTotalMap.isEmpty())
             return;
          for (int i = 0; i < pfmEntities.size(); i++) {
             PortfolioComparisonDetailPacket packet =
                (PortfolioComparisonDetailPacket) pfmEntities.get(i);
             if (packet.getBenefitID() != null)
                packet.setValues((BigDecimal[]) benefitTotalMap.get(packet.getBenefitID()));
          }
       } else {        
          if ((budgetTotalMap == null || budgetTotalMap.isEmpty())
             && (benefitTotalMap == null || benefitTotalMap.isEmpty()))
             return;
          // one side may have had nothing to load
          if (budgetTotalMap == null)
             budgetTotalMap = new HashMap();
          if (benefitTotalMap == null)
             benefitTotalMap = new HashMap();
          int currentPeriodSeq = periodInfoPacket.getCurrentPeriodSeq();
          for (int i = 0; i < pfmEntities.size(); i++) {
             PortfolioComparisonDetailPacket packet =
                (PortfolioComparisonDetailPacket) pfmEntities.get(i);
             if (packet.getBudgetID() == null && packet.getBenefitID() == null)
                continue;
             // Entities with neither a budget total nor a benefit total are skipped and keep null
             // values.
             if (budgetTotalMap.get(packet.getBudgetID()) == null
                && benefitTotalMap.get(packet.getBenefitID()) == null)
                continue;                    
             // Reached with a benefit entry present (the check above guarantees it), so the
             // benefit values are used unchanged.
             if ((packet.getBudgetID() == null && packet.getBenefitID() != null)
                || (budgetTotalMap.get(packet.getBudgetID()) == null)) {
                packet.setValues((BigDecimal[]) benefitTotalMap.get(packet.getBenefitID()));
             } else if ((packet.getBudgetID() != null && packet.getBenefitID() == null)
                || (benefitTotalMap.get(packet.getBenefitID()) == null)) {
                BigDecimal[] budgetValues =
                   (BigDecimal[]) budgetTotalMap.get(packet.getBudgetID());                
                if (budgetValues != null) {
                   packet.setValues(new BigDecimal[size]);
                   for (int j = 0; j < size; j++) {
                      packet.setValueAt(j, budgetValues[j].negate());
                   }
                }
             } else {
                BigDecimal[] budgetValues =
                   (BigDecimal[]) budgetTotalMap.get(packet.getBudgetID());
                BigDecimal[] benefitValues =
                      (BigDecimal[]) benefitTotalMap.get(packet.getBenefitID());
                // Both sides present: benefit minus budget for each child period. Example: benefit
                // 200 and budget 150 give 50.
                packet.setValues(new BigDecimal[size]);
                for (int j = 0; j < size; j++) {
                   packet.setValueAt(j, benefitValues[j].subtract(budgetValues[j]));
                }
             }
             // Discounting is done per child period, before the parent roll-up. Entities with a
             // null or empty discount rate keep their undiscounted values.
             if ("NPV".equals(showCategoryColumn)) {
                String discountStr = packet.getDiscount();
                if (discountStr != null && !discountStr.equals("")) {
                    BigDecimal[] values = packet.getValues();
                    if (values != null) {
                        for (int j = 0; j < size; j++) {
                            values[j] = new BigDecimal(
                                PFMAgentUtils.calculateDiscountedValue(discountStr,
                                periodInfoPacket.getPeriodAt(j),
                                currentPeriodSeq,
                                values[j].doubleValue()));
                        }
                        packet.setValues(values);
                    }
                }   
             }
          }
       }
       HashMap periodIDMap = periodInfoPacket.getChildParentIDMap();
       List parentIDs = periodInfoPacket.getUniqueParentPeriodIds();
       int parentPeriodSize = parentIDs.size(); 
       // A roll-up happens only when parent and child counts differ. Example: 6 monthly children
       // under 2 quarterly parents give each parent the sum of its 3 months. With equal counts the
       // child values are kept one to one.
       if (parentPeriodSize != size) {     
           for (int i = 0; i < pfmEntities.size(); i++) {
               PortfolioComparisonDetailPacket packet = (PortfolioComparisonDetailPacket) pfmEntities.get(i);
               BigDecimal[] values = packet.getValues();
               if (values != null) {
                  BigDecimal[] parentValues = new BigDecimal[parentPeriodSize];
                  Arrays.fill(parentValues, DBConstants.BIG_DECIMAL_ZERO);
                  for (int j = 0; j < size; j++) {
                     int parentPeriodIndex = parentIDs.indexOf(
                        periodIDMap.get(childPeriodIDs.get(j)));
                     parentValues[parentPeriodIndex] = parentValues[parentPeriodIndex].add(values[j]);
                  }
                  packet.setValues(parentValues);
               }
           }
       }
    }
    
    /**
     * This method returns the drill down data for the portfolio comparison graph
     * @param serverCon the connection threadlocal
     * @param packet the parameter packet
     * @return PFMDrillDownPacket the drilldown info for the portfolio
     */
    public static PFMDrillDownPacket retrievePortfolioComparisonDrillDownInfo (ServerConnectionImpl serverCon,
     
        HashMapParameterPacket packet)
        throws AppException
    {
       // The drill-down uses the same timer and period packet pattern as the graph, then loads
       // entities first and their values second, because loadEntityPeriodTotalInfo needs the ids
       // held by the packets.
       CountdownTimer timer = PFMAgentUtils.getQueryTimer(serverCon, packet);
       PeriodGroupPairPacket periodInfoPacket = PFMAgentUtils.loadPastFutureNPeriods(serverCon, packet, timer);
       String showCategory = packet.getStringParameter("CATEGORY");
       String groupBy = packet.getStringParameter("GROUP_BY_CATEGORY");
       String groupByColumn = "";
       if (groupBy.equals("BUSINESS_OBJECTIVE")) {
           groupByColumn = SELECT_BUSINESS_OBJECTIVE;
       } else if (groupBy.equals("ASSET_CLASS")) {
           groupByColumn = SELECT_ASSET_CLASS;
       } else if (groupBy.equals("PROJECT_CLASS")) {
           groupByColumn = SELECT_PROJECT_CLASS;
       }
       List pfmEntityList = loadPFMEntities(serverCon, packet,
           showCategory, groupByColumn, timer, false);
       if (pfmEntityList == null || pfmEntityList.size() == 0) {
           return null;
       }
       loadEntityPeriodTotalInfo(serverCon, pfmEntityList,
           periodInfoPacket, showCategory, timer);
       List periodNameList = periodInfoPacket.getUniqueParentNames();
       PFMDrillDownPacket drillDownPacket = new PFMDrillDownPacket(periodNameList);
       for (int i = 0; i < pfmEntityList.size(); i++) {
          PortfolioComparisonDetailPacket detailPacket =
          (PortfolioComparisonDetailPacket) pfmEntityList.get(i);
          // Each entity is added together with its phase literal, taken from the subquery that
          // produced its row.
          drillDownPacket.addEntity(detailPacket, detailPacket.getPhase());
       }
       return drillDownPacket;
    }
    
    /**
     * Builds the active-request and participant conditions that follow a WHERE. The field-group
     * ids come from the include flags. Example: with proposals and assets included and projects
     * set to NONE, the list is "11#@#12#@#13".
     */
    private static String generateRequestCheckAndClause(HashMapParameterPacket packet) {
        StringBuffer query = new StringBuffer(1000);
        query.append(ACTIVE_REQUEST_AND_CLAUSE);
        StringBuffer pfmList = new StringBuffer(20);
        if (!"NONE".equals(
            packet.getStringParameter("INCLUDE_PROPOSAL_FLAG"))) {
            pfmList.append(11);
            pfmList.append("#@#");
            pfmList.append(12);
        }
        if (!"NONE".equals(
            packet.getStringParameter("INCLUDE_PROJECT_FLAG"))) {
            if (pfmList.length() > 0)
                pfmList.append("#@#");
            pfmList.append(12);
        }
        if (!"NONE".equals(
            packet.getStringParameter("INCLUDE_ASSET_FLAG"))) {
            if (pfmList.length() > 0)
                pfmList.append("#@#");
            pfmList.append(13);
        }
	query.append(DBUtils.createAndCondition(SELECT_FIELD_GROUP_ID, pfmList.toString(), false));
	// Closes the EXISTS subquery that ACTIVE_REQUEST_AND_CLAUSE leaves open.
	query.append(")\n");
	query.append(REQUEST_PARTICIPAND_CHECK_AND_CLAUSE);
	return query.toString();
    }
    
    /**
     * Wraps the entity union as pfms and outer-joins the period-sum table on the id column, so
     * every entity row takes part. It keeps only in-progress participant requests, restricts
     * periods unless the id is null, and groups by period, category and, for NPV, discount rate.
     */
    private static String buildGraphQuery(HashMapParameterPacket packet, 
                String tableName, 
                String showCategoryColumn, 
                String groupByColumn, 
                List childPeriodList, 
                boolean selectDiscountRate) {
        StringBuffer query = new StringBuffer(3000);
        query.append(SELECT_GRAPH_PERIOD_TOTAL);
        query.append("pfms.");
        query.append(groupByColumn);
        if (selectDiscountRate) {
            query.append(",\n pfms.");
            query.append(SELECT_DISCOUNT);
        }
        query.append("\nFROM ");
        query.append("(");
        query.append(buildPFMEntityQuery(packet, showCategoryColumn, groupByColumn, true, selectDiscountRate));
        query.append(") pfms,\n");
        query.append(SELECT_FROM_REQUESTS_TABLE);
        query.append(",\n");
        query.append(tableName);
		// The Oracle (+) marks psum as the optional side of the join on the budget or benefit id.
		query.append("\nWHERE psum.");
        query.append(showCategoryColumn);
        query.append("(+) = pfms.");
        query.append(showCategoryColumn);
        query.append("\n");
        query.append(generateRequestCheckAndClause(packet));
        query.append("\n");
        // Entities with a null id pass the period filter; their null period comes back as -2
        // through the NVL in the select.
        query.append("AND (pfms.");
        query.append(showCategoryColumn);
        query.append(" IS NULL OR ");
        int numPeriods = childPeriodList.size();
        if (numPeriods > 24) {
            query.append(DBUtils.createInClause("period_id", childPeriodList));
        } else {
            query.append(PERIOD_AND_CLAUSE);
        }
        query.append(" )\n");
        query.append("GROUP BY ");
        query.append("period_id");
        query.append(", pfms.");
        query.append(groupByColumn);
        if (selectDiscountRate) {
            query.append(", pfms.");
            query.append(SELECT_DISCOUNT);
        }
        return query.toString();
    }

    /**
     * Selects every pfms column for the drill-down. BUDGET and BENEFIT pass the matching id column
     * to the entity query, while ROI and NPV pass their own name, so that both ids are selected.
     * WHERE 1=1 lets the AND-prefixed request clause follow.
     */
    private static String buildPortfolioDetailQuery(HashMapParameterPacket packet, String showCategoryColumn, String groupByColumn,
            boolean isForGraph) {
        StringBuffer query = new StringBuffer(2000);
        query.append(SELECT_PFM_DETAILS);
        query.append("\nFROM (");
        if ("BUDGET".equals(showCategoryColumn)) {
            query.append(buildPFMEntityQuery(packet, "budget_id", groupByColumn, isForGraph, false));
        } else if ("BENEFIT".equals(showCategoryColumn)) {
            query.append(buildPFMEntityQuery(packet, "benefit_id", groupByColumn, isForGraph, false));   
        } else {
            query.append(buildPFMEntityQuery(packet, "NPV".equals(showCategoryColumn) ? "NPV" : "ROI", groupByColumn, isForGraph, "NPV".equals(showCategoryColumn)));
        }
        query.append(") pfms,\n");
        query.append(SELECT_FROM_REQUESTS_TABLE);
        query.append("\nWHERE 1=1\n");
        query.append(generateRequestCheckAndClause(packet));
        if (!isForGraph) {
            query.append("\n");
            query.append("ORDER BY pfms.");
            query.append(SELECT_NAME);
        }
        return query.toString();
    }

    /**
     * Joins with UNION ALL one subquery per included kind. Proposals add two subqueries: type 11
     * and type 12 limited to the "Proposal" phase. Projects add type 12 with the "Project" phase,
     * and assets add type 13. A "SELECTED" flag restricts that kind to the listed request ids, and
     * "NONE" leaves it out.
     */
    private static String buildPFMEntityQuery(HashMapParameterPacket packet, 
        String showCategoryColumn, String groupByColumn, boolean isForGraph,
        boolean selectDiscountRate) {
        String categories = null;
        if (!isForGraph) {
            // Drill-down values arrive as encoded CodeStrings. Only their codes are kept and
            // joined into one delimited filter string.
            String[] categoryCS = packet.getParameterValues("DRILL_DOWN_VALUE");
            String[] categoryCodes = new String[categoryCS.length];
            for (int i = 0; i < categoryCS.length; i++) 
                categoryCodes[i] = CodeString.decode(categoryCS[i]).getCodeAsString();
            categories = MultiUtils.createDelimitedString(categoryCodes);
        }
        String businessUnits = packet.getStringParameter("BUSINESS_UNIT");
        StringBuffer query = new StringBuffer(1500);
        String includeFlag = packet.getStringParameter("INCLUDE_PROPOSAL_FLAG");
        if (!"NONE".equals(includeFlag)) {
            String idFilter = null;
            if ("SELECTED".equals(includeFlag)) {
                idFilter = packet.getStringParameter("SELECTED_SUBMITTED_PROPOSALS");
            }
            query.append(buildPFMEntitySubQuery(
                        11,
                        showCategoryColumn, groupByColumn,
                        businessUnits, idFilter, isForGraph, categories, selectDiscountRate, null));
            query.append("\nUNION ALL\n");
            query.append(buildPFMEntitySubQuery(
                        12,
                        showCategoryColumn, groupByColumn,
                        businessUnits, idFilter, isForGraph, categories, selectDiscountRate, "Proposal"));
        }
        includeFlag = packet.getStringParameter("INCLUDE_PROJECT_FLAG");
        if (!"NONE".equals(includeFlag)) {
            // The UNION ALL separator is added only when a previous subquery was written.
            if (query.length() > 0)
                query.append("\nUNION ALL\n");
            String idFilter = null;
            if ("SELECTED".equals(includeFlag)) {
                idFilter = packet.getStringParameter("SELECTED_ACTIVE_PROJECTS");
            }
            query.append(buildPFMEntitySubQuery(12,
                showCategoryColumn, groupByColumn,
                businessUnits, idFilter, isForGraph, categories, selectDiscountRate, "Project"));
        }
        includeFlag = packet.getStringParameter("INCLUDE_ASSET_FLAG");
        if (!"NONE".equals(includeFlag)) {
            if (query.length() > 0)
                query.append("\nUNION ALL\n");
            String idFilter = null;
            if ("SELECTED".equals(includeFlag)) {
                idFilter = packet.getStringParameter("SELECTED_ACTIVE_ASSETS");
            }
            query.append(buildPFMEntitySubQuery(13,
                showCategoryColumn, groupByColumn,
                businessUnits, idFilter, isForGraph, categories, selectDiscountRate, null));
        }
        return query.toString();
    }

    
    /**
     * Builds one SELECT for one entity kind. Its column aliases match the outer queries:
     * request_id, the kind number as field_group_id, then the name, project id and phase when
     * isForGraph is false, then the group-by column, the optional discount_rate and the budget
     * and/or benefit id. Each source column is the prefix followed by the base name, qualified by
     * the prefix alias.
     */
    private static String buildPFMEntitySubQuery(
          int pfmEntityType,
          String showCategoryColumn, String groupByColumn,
          String filterByBusinessUnit, String selectedIDs, boolean isForGraph,
          String categories, boolean selectDiscountRate, String phase) {
        StringBuffer query = new StringBuffer(500);
        String prefix = PFMAgentUtils.getPFMColumnPrefix(pfmEntityType);
        query.append("SELECT ");
        query.append(prefix);
        query.append(".");
        query.append(SELECT_REQUEST);
        query.append(",\n");
        query.append(pfmEntityType);
        query.append(" ");
        query.append(FIELD_GROUP_ALIAS);
        query.append(",\n");
        if (!isForGraph) {
            query.append(prefix);
            query.append(".");
            query.append(getPFMNameColumn(pfmEntityType));
            query.append(" ");
            query.append(SELECT_NAME);
            query.append(",\n");
            
            if(pfmEntityType == 12){
                query.append(prefix);
                query.append(".");                
                query.append("PRJ_PROJECT_ID");
            }else{
                query.append("NULL");
            }
                
            query.append(" ");
            query.append(SELECT_PROJECT);            
            query.append(",\n");
            query.append("'");
            
            // The phase is written as a quoted literal column: the given phase for type 12 or
            // whenever one is given, and the helper's phase for the other kinds otherwise.
            if(pfmEntityType == 12 || phase != null){
                query.append(phase);
            }else{
                query.append(PFMAgentUtils.getPFMPhase(pfmEntityType));
            }
            
            query.append("' as ");
            query.append(SELECT_PHASE);
            query.append(",\n");
        }
        query.append(prefix);
        query.append(".");
        query.append(prefix);
        query.append(groupByColumn);
        query.append(" ");
        query.append(groupByColumn);
        query.append(",\n");
        if (selectDiscountRate) {
            query.append(prefix);
            query.append(".");
            query.append(prefix);
            query.append(SELECT_DISCOUNT);
            query.append(" ");
            query.append(SELECT_DISCOUNT);
            query.append(",\n");
        }
        if (!"ROI".equals(showCategoryColumn)
                && !"NPV".equals(showCategoryColumn)) {
            query.append(prefix);
            query.append(".");
            query.append(prefix);
            query.append(showCategoryColumn);
            query.append(" ");
            query.append(showCategoryColumn);
            query.append("\n");
        } else {
            query.append(prefix);
            query.append(".");
            query.append(prefix);
            query.append("budget_id");
            query.append(" ");
            query.append("budget_id");
            query.append(",\n");
            query.append(prefix);
            query.append(".");
            query.append(prefix);
            query.append("benefit_id");
            query.append(" ");
            query.append("benefit_id");
            query.append("\n");
        }
        query.append("from ");
        query.append(getPFMTableName(pfmEntityType));
        query.append(" ");
        query.append(prefix);
        query.append("\nWHERE 1=1");
        // Business-unit and selected-id filters are added only when their parameter is non-empty,
        // and their values pass through escapeForSQL first.
        if (filterByBusinessUnit != null && !filterByBusinessUnit.equals("")) {
            query.append("\n");
            query.append(DBUtils.createAndCondition(prefix + "." + prefix +
                BUSINESS_UNIT, DBUtils.escapeForSQL(filterByBusinessUnit), true));
        }
        if (selectedIDs != null && !selectedIDs.equals("")) {
            query.append("\n");
            query.append(DBUtils.createAndCondition(prefix + "." + SELECT_REQUEST,
                DBUtils.escapeForSQL(selectedIDs), true));
        }
        if (!isForGraph) {
            query.append("\n");
            // With no drill-down categories the query keeps only entities whose group-by value is
            // null, which matches the UNSPECIFIED set of the graph.
            if (categories != null && !"".equals(categories)) {
                query.append(DBUtils.createAndCondition(prefix + "." + prefix
                    + groupByColumn, DBUtils.escapeForSQL(categories), true));
            } else {
                query.append("AND ");
                query.append(prefix);
                query.append(".");
                query.append(prefix);
                query.append(groupByColumn);
                query.append(" IS NULL");
            }
        }
        // Adds a phase-code filter on the project prefix using the upper-cased phase. Example:
        // "Proposal" becomes prj_phase_code='PROPOSAL'.
        if(pfmEntityType == 12 || phase != null){
            query.append("\nAND ")
                .append(PFMAgentUtils.getPFMColumnPrefix(12))
                .append(".prj_phase_code='")                
                .append(phase.toUpperCase())
                .append("'\n");
        }
        return query.toString();
    }
 
    
    /**
     * Maps kinds 11, 12 and 13 to the proposal, project and asset tables; any other number gives
     * null.
     */
    private static String getPFMTableName(int pfmEntityType) {
        switch (pfmEntityType) {
            case 11:
                return PROPOSAL_TABLE_NAME;
            case 12:
                return PROJECT_TABLE_NAME;
            case 13:
                return ASSET_TABLE_NAME;
            default:
        }
        return null;
    }

    /**
     * Maps kinds 11, 12 and 13 to their name column; any other number gives null.
     */
    private static String getPFMNameColumn(int pfmEntityType) {
        switch (pfmEntityType) {
            case 11:
                return "PROPOSAL_NAME";
            case 12:
                return "PROJECT_NAME";
            case 13:
                return "ASSET_NAME";
            default:
       }
       return null;
   }
}
