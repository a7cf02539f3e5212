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
import com.solbevex.pfm.packet.BudgetByCategoryDrillDownPacket;
import com.solbevex.pfm.packet.PFMDrillDownPacket;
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

/**
 * Provides the application server functionality necessary to retrieve
 * data for the Budget by Category Graph and its drill-downs.
 */
public class BudgetByCategoryGraphAgent extends BaseAgent {
    /* Columns to be analyzed for the forecast that drives the graph */
    private static final String[] sumColumns = { "projected_total" };

    /* Columns to included in Drill-Down List for Extra Info */
    private static final String[] drillDownEntityInfoColumns = { "budget_id" };

    /**
     * Retrieves the data set information for the
     * Budget By Category Graph based on the parameters
     * passed in to the HashMapParameterPacket.
     *
     * @param serverCon ServerConnection object
     * @param pPacket HashMapParameterPacket holding the filtering parameters
     * @param categorizedBy String indicating by which category to
     *  segregate the data
     * @return a GraphDataPacket containing time period-specific
     * entity information based on the filtering parameters
     */
    public static GraphDataPacket retrieveBudgetByCategoryGraphInfo(ServerConnectionImpl serverCon, HashMapParameterPacket pPacket, String categorizedBy)
            throws AppException {
        /* Set up the parameters specified for the query */
        int scenComparisonID = Integer.parseInt(pPacket.getStringParameter("COMPARISON_NAME"));

        /* Set up a timer object which clocks the time for executing the query to make
         * sure it doesn't exceed the time for a valid query
         */
        CountdownTimer timer = PFMAgentUtils.getQueryTimer(serverCon, pPacket);

        /* Get information about the periods to be displayed */
        PeriodGroupPairPacket periodInfoPacket = PFMAgentUtils.loadDisplayPeriods(serverCon, scenComparisonID, pPacket, timer);

        // This mapping must stay in step with the one in the drill-down method, since both build
        // queries on the same view column.
        String categorizedCol;
        // Any value other than the first two, null included, falls back to the asset class column.
        if ("BUSINESS_OBJECTIVE".equals(categorizedBy))
            categorizedCol = "business_objective_id";
        else if ("PROJECT_CLASS".equals(categorizedBy))
            categorizedCol = "project_class_code";
        else
            categorizedCol = "asset_class_code";

        int scenarioID = Integer.parseInt(pPacket.getStringParameter("SCENARIO_NAME"));

        /* For each category, we will keep the data points for the category,
         * with each index of the array representing one of the valid periods
         * (including periods for which there is no run data).  Values in one
         * particular index will be added up across all the forecasts and budgets
         */
        HashMap periodIDMap = periodInfoPacket.getChildParentSeqMap();
        List parentPeriodIDList = periodInfoPacket.getUniqueParentPeriodIds();
        List periodNameList = periodInfoPacket.getUniqueParentNames();
        int periodSize = parentPeriodIDList.size();

        /* The GraphDataPacket that will eventually be returned */
        GraphDataPacket gdPacket = new GraphDataPacket();
        gdPacket.setXValues(periodNameList);

        /* A List of the Request Types that meet the criteria in the USAGE_TYPE parameter */
        List validPFMRequestTypeList = PFMAgentUtils.loadValidPFMRequestTypes(serverCon, pPacket, timer);
        // With no valid request types the packet is returned with x values but no data sets and no
        // AVAILABLE_CATEGORIES.
        if (validPFMRequestTypeList == null || validPFMRequestTypeList.size() == 0)
            return gdPacket;

        String budgetQuery = buildGraphQuery(pPacket, categorizedCol, validPFMRequestTypeList);

        /* List of all possible values by which to categorize the total data point for each period) */
        List groupByList = new ArrayList();

        /* Map with Key value representing categorized By value
         * and value being the set of the total data points for each period */
        HashMap budgetTotalMap = new HashMap(11);

        DBSession dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try {
            dbSession = serverCon.getNewDBSession();
            Connection conn = dbSession.getConnection();

            ps = new ParameterizedStatement(conn, budgetQuery);
            PFMAgentUtils.setPSParameters(ps, scenarioID, periodInfoPacket.getMinPeriodSequence(), periodInfoPacket.getMaxPeriodSequence());

            /* We need to determine whether because of the expressions for
             * the filtering parameters, the queries will take too long to run
             */
            if (timer != null) {
                // The timeout is whatever is left of the shared budget, so earlier loads that used
                // the same timer shorten the time this query gets.
                ps.setQueryTimeout(timer.getRemainingTime());
                timer.startTimer();
            }

            rs = ps.executeQuery();

            if (timer != null) {
                timer.endTimer();
            }

            while (rs.next()) {
                Integer monthPeriodSeq = new Integer(rs.getInt(1));
                BigDecimal monthlyTotal = rs.getBigDecimal("projected_total");
                String groupByCategory = rs.getString(categorizedCol);
                // Only non-empty category values are sent for lookup. Rows with a null category
                // are still totalled under the null key and come out as the UNSPECIFIED data set.
                if (groupByCategory != null && !groupByCategory.equals("") && !groupByList.contains(groupByCategory))
                    groupByList.add(groupByCategory);

                /* If no values have been added for this map for this categorized By value
                 * add a row of values, one for each period
                 */
                BigDecimal[] periodTotals = (BigDecimal[]) budgetTotalMap.get(groupByCategory);
                // The first row for a category gets one zero per display period, so later
                // additions never hit a null and periods with no data still plot as zero.
                if (periodTotals == null) {
                    periodTotals = new BigDecimal[periodSize];
                    Arrays.fill(periodTotals, DBConstants.BIG_DECIMAL_ZERO);
                }

                Integer parentPeriodID = (Integer) periodIDMap.get(monthPeriodSeq);
                if (parentPeriodID != null) {
                    // A month sequence absent from the child-to-parent map is dropped from the
                    // totals; indexOf on the unique parent list gives the column, so the totals
                    // array order matches periodNameList and the x values.
                    int parentPeriodIDIndex = parentPeriodIDList.indexOf(parentPeriodID);
                    periodTotals[parentPeriodIDIndex] = periodTotals[parentPeriodIDIndex].add(monthlyTotal);
                }
                // The same array is stored again under its key; this put is what registers a newly
                // made array on the first row for a category.
                budgetTotalMap.put(groupByCategory, periodTotals);
            }
        } catch (AppException ae) {
            throw ae;
        } catch (SQLException se) {
            SQLException firstSE = AgentUtils.getFirstSQLException(se);
            // The && binds tighter than ||, so TIMEOUT_ERROR always maps to QUERY_TIMED_OUT, while
            // RECURSIVE_ERROR does so only when a timer is in use.
            if (firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR || firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR && timer != null) {
                throw new AppException("KNTA_Messages", "QUERY_TIMED_OUT");
            } else
                throw new AppException(se);
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
            serverCon.releaseDBSession(dbSession);
        }

        // budgetTotalMap is never null here; the empty check returns the packet with only x values
        // when the query gave no rows.
        if (budgetTotalMap == null || budgetTotalMap.isEmpty())
            return gdPacket;

        List validCategories = null;
        if (groupByList.size() > 0)
            validCategories = PFMAgentUtils.loadGroupByCategories(serverCon, groupByList, categorizedBy, timer);

        List availableCategories = null;
        availableCategories = PFMAgentUtils.loadAvailableGroupByCategories(serverCon, categorizedBy, timer);

        gdPacket.addExtraInfo("AVAILABLE_CATEGORIES", availableCategories);
        if (validCategories != null) {
            for (int i = 0; i < validCategories.size(); i++) {
                CodeString categoryCS = (CodeString) validCategories.get(i);

                GraphDataSet dataSet = new GraphDataSet(categoryCS.getCodeAsString());
                dataSet.addExtraInfo("CATEGORIES", categoryCS.getCodeAsString());
                dataSet.setLegend(categoryCS.getMeaning());

                /* Remove the totals from the map each time we add it to a data set, in case
                 * of multiple BUSINESS_OBJECTIVE codes that match a request's business object id;
                 * we only want to add the total once
                 */
                String categoryName = categoryCS.getCodeAsString();
                // Removing the entry means a category code returned more than once adds its totals
                // only once, and whatever stays in the map afterwards is treated as invalid or
                // unspecified.
                BigDecimal[] values = (BigDecimal[]) budgetTotalMap.remove(categoryName);
                if (values == null)
                    continue;
                for (int j = 0; j < periodSize; j++) {
                    // A returned category with no row left in the map is skipped above, so
                    // values is never null here.
                    dataSet.addGraphPoint(new GraphPoint(periodNameList.get(j), values[j]));
                }

                gdPacket.addGraphDataSet(dataSet);
            }
        }

        /* For those categories that are no longer valid, use a GraphDataSet
         * labeled with the String INVALID, and add as an Extra Info
         * the delimited list of those values
         */
        if (!budgetTotalMap.isEmpty()) {
            // Every invalid category is folded into one INVALID series. For example, two leftover
            // codes with 5 and 7 in the first period give 12 there.
            BigDecimal[] values = new BigDecimal[periodSize];
            Arrays.fill(values, DBConstants.BIG_DECIMAL_ZERO);
            StringBuffer invalidNames = new StringBuffer();
            Iterator it = budgetTotalMap.keySet().iterator();
            while (it.hasNext()) {
                String invalidName = (String) it.next();
                // The null key holds uncategorized rows; it is skipped here so those rows are
                // reported only as UNSPECIFIED below.
                if (invalidName != null) {
                    invalidNames.append(invalidName);
                    // The names are joined with the "#@#" delimiter and a trailing delimiter is
                    // left after the last name.
                    invalidNames.append("#@#");
                    BigDecimal[] invalidTotals = (BigDecimal[]) budgetTotalMap.get(invalidName);
                    for (int i = 0; i < periodSize; i++)
                        values[i] = values[i].add(invalidTotals[i]);
                }
            }
            // If the only key left is null, no INVALID set is added.
            if (invalidNames.length() > 0) {
                GraphDataSet dataSet = new GraphDataSet("INVALID");
                dataSet.addExtraInfo("CATEGORIES", invalidNames.toString());
                for (int i = 0; i < periodSize; i++) {
                    dataSet.addGraphPoint(new GraphPoint(periodNameList.get(i), values[i]));
                }
                gdPacket.addGraphDataSet(dataSet);
            }
        }

        /* For those data points that do not have any category, assign the value to
         * a GraphDataSet labeled "UNSPECIFIED" with no Category values
         */
        BigDecimal[] values = (BigDecimal[]) budgetTotalMap.get(null);
        if (values != null) {
            GraphDataSet dataSet = new GraphDataSet("UNSPECIFIED");
            dataSet.addExtraInfo("CATEGORIES", "");
            for (int i = 0; i < periodSize; i++) {
                dataSet.addGraphPoint(new GraphPoint(periodNameList.get(i), values[i]));
            }
            gdPacket.addGraphDataSet(dataSet);
        }

        return gdPacket;
    }

    /**
     * Retrieves detail information of the budgets
     * for a Budget By Category drill-down graph.
     *
     * @param serverCon ServerConnection object
     * @param pPacket HashMapParameterPacket holding the filtering parameters
     * @return a PFMDrillDownPacket containing time period-specific
     * entity information based on the filtering parameters, or null if
     * there are no valid request types
     */
    public static PFMDrillDownPacket retrieveBudgetByCategoryDrillDownInfo(ServerConnectionImpl serverCon, HashMapParameterPacket pPacket)
            throws AppException {
        /* Set up the parameters specified for the query */
        int scenComparisonID = Integer.parseInt(pPacket.getStringParameter("COMPARISON_NAME"));

        /* Set up a timer object which clocks the time for executing the query to make
         * sure it doesn't exceed the time for a valid query
         */
        CountdownTimer timer = PFMAgentUtils.getQueryTimer(serverCon, pPacket);

        String categorizedBy = pPacket.getStringParameter("GROUP_BY_CATEGORY");

        String categoryValues = null;
        // Each drill-down value is an encoded CodeString; only its code part goes into the
        // delimited filter for the entity query.
        String[] categoryCS = pPacket.getParameterValues("DRILL_DOWN_VALUE");
        // getParameterValues must return a non-null array here, or the length lookup throws.
        String[] categoryCodes = new String[categoryCS.length];
        for (int i = 0; i < categoryCS.length; i++) {
            categoryCodes[i] = CodeString.decode(categoryCS[i]).getCodeAsString();
        }
        categoryValues = MultiUtils.createDelimitedString(categoryCodes);

        /* A List of the Request Types that meet the criteria in the USAGE_TYPE parameter */
        List validPFMRequestTypeList = PFMAgentUtils.loadValidPFMRequestTypes(serverCon, pPacket, timer);
        // Unlike the graph method, this returns null rather than an empty packet when no request
        // type is valid.
        if (validPFMRequestTypeList == null || validPFMRequestTypeList.size() == 0)
            return null;

        /* Get information about the periods to be displayed */
        PeriodGroupPairPacket periodInfoPacket = PFMAgentUtils.loadDisplayPeriods(serverCon, scenComparisonID, pPacket, timer);

        List periodNameList = periodInfoPacket.getUniqueParentNames();
        int periodSize = periodNameList.size();
        PFMDrillDownPacket drillDownPacket = new PFMDrillDownPacket(periodNameList);

        String categorizedCol;
        if ("BUSINESS_OBJECTIVE".equals(categorizedBy))
            categorizedCol = "business_objective_id";
        else if ("PROJECT_CLASS".equals(categorizedBy))
            categorizedCol = "project_class_code";
        else
            categorizedCol = "asset_class_code";

        String[] drillDownInfoColumns = { "request_type_id", categorizedCol };
        String budgetQuery = PFMAgentUtils.buildScenCompGraphDrillDownQuery(pPacket, "kcst_budget_period_sum psum", "budget_id", sumColumns,
                drillDownInfoColumns);

        int scenarioID = Integer.parseInt(pPacket.getStringParameter("SCENARIO_NAME"));

        DBSession dbSession = null;
        ParameterizedStatement content_ps = null;
        ParameterizedStatement budget_ps = null;
        ResultSet rs = null;
        List periodIDList = periodInfoPacket.getUniqueParentPeriodIds();
        try {
            dbSession = serverCon.getNewDBSession();
            Connection conn = dbSession.getConnection();

            List infoColumns = new ArrayList(2);
            infoColumns.add("budget_id");
            infoColumns.add(categorizedCol);
            content_ps = new ParameterizedStatement(conn, PFMAgentUtils.buildScenCompEntityQuery(pPacket, drillDownEntityInfoColumns,
                    categorizedCol, categoryValues));
            content_ps.setInt("scenario_id", scenarioID);

            /* HashMap to hold a reference to each possible budget's complete information
             * so we can add the period information quickly to its actual packet
             */
            HashMap budgetMap = new HashMap(311);
            if (timer != null) {
                content_ps.setQueryTimeout(timer.getRemainingTime());
                timer.startTimer();
            }

            rs = content_ps.executeQuery();
            if (timer != null) {
                timer.endTimer();
            }

            while (rs.next()) {
                int requestTypeID = rs.getInt("request_type_id");
                String phase = rs.getString("phase");
                // Entities whose request type and phase do not pass the filter get no packet, so
                // their budget rows are skipped in the second pass.
                if (!PFMAgentUtils.isValidPFMRequestType(validPFMRequestTypeList, requestTypeID, phase))
                    continue;

                /* One packet for each possible budget for each possible category */
                BudgetByCategoryDrillDownPacket packet = new BudgetByCategoryDrillDownPacket(rs.getString("name"), rs.getString("request_id"), phase, rs
                        .getString("budget_id"), categoryValues, periodSize, rs.getString("project_id"));

                drillDownPacket.addEntity(packet, packet.getPhase());

                /* Add the packets for those Budgets that may be looked up for all periods.
                 * If there is no budget_id (e.g. due to an outer join),skip the entity.
                 */
                if (packet.getBudgetID() != null)
                    budgetMap.put(packet.getBudgetID(), packet);
            }

            budget_ps = new ParameterizedStatement(conn, budgetQuery);
            PFMAgentUtils.setPSParameters(budget_ps, scenarioID, periodInfoPacket.getMinPeriodSequence(), periodInfoPacket.getMaxPeriodSequence());

            /* To associate each budget's data with the corresponding period value of the forecast, use a Map from month value */
            HashMap periodIDMap = periodInfoPacket.getChildParentSeqMap();

            if (timer != null) {
                budget_ps.setQueryTimeout(timer.getRemainingTime());
                timer.startTimer();
            }
            // The content result set is replaced without being closed first; only this last one is
            // closed in finally.
            rs = budget_ps.executeQuery();
            if (timer != null) {
                timer.endTimer();
            }

            Integer parentPeriodID = null;
            Integer monthPeriodSeq = null;

            /* Totals for each period for each phase */
            BigDecimal[] proposalTotals = new BigDecimal[periodSize];
            Arrays.fill(proposalTotals, DBConstants.BIG_DECIMAL_ZERO);
            BigDecimal[] projectTotals = new BigDecimal[periodSize];
            Arrays.fill(projectTotals, DBConstants.BIG_DECIMAL_ZERO);
            BigDecimal[] assetTotals = new BigDecimal[periodSize];
            Arrays.fill(assetTotals, DBConstants.BIG_DECIMAL_ZERO);
            BigDecimal overallTotal = DBConstants.BIG_DECIMAL_ZERO;

            while (rs.next()) {
                String budgetID = rs.getString("budget_id");
                BudgetByCategoryDrillDownPacket packet = (BudgetByCategoryDrillDownPacket) budgetMap.get(budgetID);
                // Budget rows for entities that failed the filter or were not selected are ignored
                // and do not enter the totals.
                if (packet == null)
                    continue;

                monthPeriodSeq = new Integer(rs.getInt(1));
                BigDecimal monthlyTotal = rs.getBigDecimal("projected_total");

                /* Add the value to the packet and to the total costs for the appropriate index */
                parentPeriodID = (Integer) periodIDMap.get(monthPeriodSeq);
                // If the month is not in the period map, parentPeriodID is null and indexOf
                // returns -1, which the array writes below cannot accept.
                int periodIndex = periodIDList.indexOf(parentPeriodID);
                packet.addValueAt(periodIndex, monthlyTotal);
                budgetMap.put(budgetID, packet);

                // Phases other than these three still count toward overallTotal but not toward a
                // phase array.
                if ("Proposal".equals(packet.getPhase()))
                    proposalTotals[periodIndex] = proposalTotals[periodIndex].add(monthlyTotal);
                else if ("Project".equals(packet.getPhase()))
                    projectTotals[periodIndex] = projectTotals[periodIndex].add(monthlyTotal);
                else if ("Asset".equals(packet.getPhase()))
                    assetTotals[periodIndex] = assetTotals[periodIndex].add(monthlyTotal);
                // overallTotal is one sum over all periods, while the phase totals are kept per
                // period.
                overallTotal = overallTotal.add(monthlyTotal);
            }

            drillDownPacket.addExtraInfo("COST", overallTotal);
            drillDownPacket.addExtraInfo("PROPOSAL_COST", proposalTotals);
            drillDownPacket.addExtraInfo("PROJECT_COST", projectTotals);
            drillDownPacket.addExtraInfo("ASSET_COST", assetTotals);
        } catch (AppException ae) {
            throw ae;
        } catch (SQLException se) {
            SQLException firstSE = AgentUtils.getFirstSQLException(se);
            if (firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR || firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR && timer != null) {
                throw new AppException("KNTA_Messages", "QUERY_TIMED_OUT");
            } else
                throw new AppException(se);
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(content_ps);
            DBUtils.hardClose(budget_ps);
            serverCon.releaseDBSession(dbSession);
        }

        return drillDownPacket;
    }

    /**
     * Helper method for retrieving the String-equivalent
     * of an SQL clause for retrieving the total amount of data points for
     * budget categorized by a particular category.
     *
     * @param gpp HashMapParameterPacket representing criterion by
     *  which to filter the Data Points
     * @param categorizedBy String representing the column by which to categorize the entity
     * @param validPFMRequestTypeList List of the valid request types
     * @return a String representing the SQL query
     */
    private static String buildGraphQuery(HashMapParameterPacket gpp, String categorizedBy, List validPFMRequestTypeList) {
        StringBuffer query = new StringBuffer(3000);

        // The first group column turns a plan period into a scenario period by adding the scenario
        // offset; it is also the first select column that the readers fetch with getInt(1).
        String[] groupByColumns = { "(psum.seq + sc.plan_period_offset)", "v." + categorizedBy };

        query.append(PFMAgentUtils.buildScenCompGraphQuerySelect(validPFMRequestTypeList, sumColumns, groupByColumns));
        query.append(PFMAgentUtils.buildScenCompFromClause("kcst_budget_period_sum psum"));
        query.append(buildFilteredWhereClause(gpp, "budget_id"));
        query.append(PFMAgentUtils.buildScenCompGraphQueryGroupBy(groupByColumns));

        return query.toString();
    }

    /**
     * Helper method for creating the appropriate where clause to retrieve
     * Data Point information based on the filtering information in the
     * HashMapParameterPacket.
     *
     * @param gpp HashMapParameterPacket containing the filtering parameter information
     * @param primaryKeyColumn String indicating the primary key column of the forecast entity
     * @return a String representing the filtered where clause
     */
    private static String buildFilteredWhereClause(HashMapParameterPacket gpp, String primaryKeyColumn) {
        StringBuffer whereClause = new StringBuffer(3000);

        whereClause.append("WHERE sc.scenario_id = :scenario_id" + "\nAND   sc.include_in_scenario_flag = 'Y'"
                + "\nAND   v.request_id = sc.request_id" + "\nAND   sc.request_id = pj.request_id (+)");

        /* List of PFM types to limit the selected data points to those with
         * a request in the proper phase(s)
         */
        List pfmList = new ArrayList(3);
        if ("Y".equals(gpp.getStringParameter("INCLUDE_PROPOSAL_FLAG")))
            pfmList.add("Proposal");

        if ("Y".equals(gpp.getStringParameter("INCLUDE_PROJECT_FLAG")))
            pfmList.add("Project");

        if ("Y".equals(gpp.getStringParameter("INCLUDE_ASSET_FLAG")))
            pfmList.add("Asset");

        /* Append the appropriate PFM types if requisite, but do not append
         * anything if none or all of them are selected
         */
        switch (pfmList.size()) {
        // With one phase an equality test is enough; with none or all three no phase filter is
        // added, since either way every phase is kept.
        case 1:
            whereClause.append("\nAND ");
            whereClause.append("v.");
            whereClause.append("phase");
            whereClause.append("='");
            // Phase values come only from the fixed literals above, so they go straight into the
            // SQL text.
            whereClause.append(pfmList.get(0).toString());
            whereClause.append("'");
            break;
        case 2:
            whereClause.append("\nAND ");
            whereClause.append(DBUtils.createInClauseForString("v.phase", pfmList));
            break;
        default:
            break;
        }

        /* Append the other remaining PM Criteria if necessary */

        String value = gpp.getStringParameter("BUSINESS_UNIT");
        if (value != null) {
            whereClause.append("\n");
            // Free-text filter values are escaped before they go into the SQL, unlike the bound
            // scenario and period parameters.
            whereClause.append(DBUtils.createAndCondition("v.business_unit_code", DBUtils.escapeForSQL(value), true));
        }

        value = gpp.getStringParameter("BUSINESS_OBJECTIVE");
        if (value != null) {
            whereClause.append("\n");
            whereClause.append(DBUtils.createAndCondition("v.business_objective_id", DBUtils.escapeForSQL(value), true));
        }
        value = gpp.getStringParameter("PROJECT_CLASS");
        if (value != null) {
            whereClause.append("\n");
            whereClause.append(DBUtils.createAndCondition("v.project_class_code", DBUtils.escapeForSQL(value), true));
        }
        value = gpp.getStringParameter("ASSET_CLASS");
        if (value != null) {
            whereClause.append("\n");
            whereClause.append(DBUtils.createAndCondition("v.asset_class_code", DBUtils.escapeForSQL(value), true));
        }

        if (primaryKeyColumn != null && !primaryKeyColumn.equals("")) {
            whereClause.append("\nAND ");
            whereClause.append("v.");
            whereClause.append(primaryKeyColumn);
            whereClause.append(" = ");
            whereClause.append("psum.");
            whereClause.append(primaryKeyColumn);
            // The (+) makes this an Oracle outer join, so entities with no period sums still come
            // back with a null key.
            whereClause.append("(+)");
        }

        /* Add the period criteria, limiting the data points to the periods
         * between :start_period_seq and :end_period_seq
         */
        whereClause.append("\nAND ");
        // The null test keeps outer-joined rows that have no sum row, which would otherwise fail
        // the period range test.
        whereClause.append("(");
        whereClause.append("v.");
        // This line runs even when primaryKeyColumn is null or empty, so callers must always pass
        // a column name.
        whereClause.append(primaryKeyColumn);
        whereClause.append(" is NULL OR ");
        whereClause.append("(psum.seq + sc.plan_period_offset) BETWEEN :start_period_seq AND :end_period_seq");
        whereClause.append(" )");

        return whereClause.toString();
    }

}
