/*
 * Builds the SQL and bound parameters for a per-period comparison of budget plan and actual
 * totals, joining budget period totals to periods. The budget filter starts from the
 * COMPARE_BUDGETS code and may add one extra group chosen by COMPARE_TO_GROUP. Rows are then
 * limited to budgets the user can access, optionally bounded by a from/to period range,
 * row-limited, and ordered by period sequence and budget name.
 */
package com.solbevex.cst.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

/**
 * Delivers a query that dynamically assembles itself based on the criteria passed to it in a PortletPreferenceMap
 * 
 */
public class BudgetToBudgetComparisonQueryBuilder extends BasePortletQueryBuilder
{
    public BudgetToBudgetComparisonQueryBuilder()
    {
    }

    public QueryRequest getPortletQuery(String userIdString,
                                        PortletPreferenceMap prefs,
                                        String[] neededColumnNames,
                                        int startingRow,
                                        int endingRow,
                                        String sortColumn,
                                        String sortOrder,
                                        ServerConnectionImpl serverCon,
                                        int whereClauseRowLimit)
    {
        QueryRequest query = new QueryRequest();
        
        // The open parenthesis after 1=1 groups the budget filters, so an OR added below cannot
        // escape past the joins and access check appended later; for example the text may read
        // (1=1 AND budget_id IN (...) OR budget_id IN (...)).
        query.addSQL("SELECT kbv.budget_id BUDGET_ID,\n        kbv.budget_name BUDGET_NAME,\n        kp.seq PERIOD_SEQ,\n        kp.period_short_name PERIOD_NAME,\n        kbv.period_plan_total PERIOD_PLAN_TOTAL,\n        kbv.period_actual_total PERIOD_ACTUAL_TOTAL\n   FROM kcst_budget_period_totals_v kbv, knta_periods kp\n WHERE (1=1");
        
        addPreparedInClause(query,
                "AND",
                "budget_id",
                prefs.getCode("COMPARE_BUDGETS"));
        
        String compareToGroup = prefs.getMeaning("COMPARE_TO_GROUP");
        // Both child-budget choices add the same OR group: active budgets whose parent is one of
        // the compared budgets.
        if ("ACTIVE_CHILD_BUDGETS".equals(compareToGroup) || "CHILD_BUDGET_ACTUALS".equals(compareToGroup))
        {
        	query.addSQL("OR (active_flag = 'Y'");
        	addPreparedInClause(query,
                    "AND",
                    "parent_budget_id",
                    prefs.getCode("COMPARE_BUDGETS"));
        	query.addSQL(")");
        }
        else if ("ANOTHER_SET_OF_BUDGETS".equals(compareToGroup))
        {
            addPreparedInClause(query,
                    "OR",
                    "budget_id", 
                    prefs.getCode("ANOTHER_SET_OF_BUDGETS"));
        }
        
        // Closes the budget filter group, then requires a row in the user's budget access view;
        // its single placeholder is bound on the next line.
        query.addSQL(") AND kbv.period_id = kp.period_id  AND EXISTS ( \n" +
        		"\tSELECT 1 \n" +
        		"\t  FROM kcst_user_budget_access_v ba \n" +
        		"    WHERE ba.user_id = ? \n" +
        		"      AND ba.budget_id = kbv.budget_id) \n");
        // The user id is bound as an Integer, so a non-numeric userIdString makes the Integer
        // constructor throw NumberFormatException.
        query.addParameter(new Integer(userIdString));
     
        String timePeriodGroup = prefs.getCode("TIME_PERIOD_GROUP");
        
        if ("TP_FROM_TO".equals(timePeriodGroup))
        {
        	 if (prefs.hasCode("SHOW_FROM"))
             {
                 query.addSQL(" AND kp.SEQ >= KNTA_UTIL.GET_PERIOD_SEQ( ? ) ");
                 query.addParameter(prefs.getCode("SHOW_FROM"));
             }
             if (prefs.hasCode("SHOW_TO"))
             {
                 query.addSQL(" AND kp.SEQ <= KNTA_UTIL.GET_PERIOD_SEQ( ? ) ");
                 query.addParameter(prefs.getCode("SHOW_TO"));
             }
             // The period type condition is added for TP_FROM_TO even when neither SHOW_FROM nor
             // SHOW_TO is set.
             query.addSQL(" AND kp.PERIOD_TYPE_ID = 4");
        }
        
       
        query.addSQL(constructRowNumLimit(whereClauseRowLimit));
        query.addSQL(" ORDER BY period_seq, budget_name");
        return query;
    }


}
