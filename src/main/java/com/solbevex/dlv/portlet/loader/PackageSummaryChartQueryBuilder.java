/*
 * Builds a grouped chart query over the package list view for one user. getPortletQuery reads the
 * group-by preferences into instance fields and picks the outer hidden-column expression from the
 * field-type settings. It then calls the append methods in a fixed order, each writing to the
 * shared query field. The FROM part wraps an inner grouped select that carries the inherited basic
 * where clause. The query field is created once per instance and never reset, so a second call on
 * the same instance appends to the existing SQL.
 */
package com.solbevex.dlv.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.GraphUtils;
import com.solbevex.dsh.portlet.PortletPreferenceMap;

/**
 * A query builder that generates graph portlet output for packages. <BR>
 */

public class PackageSummaryChartQueryBuilder extends PackageQueryBuilder
{
	
	public QueryRequest getPortletQuery(String userId, 
				                        PortletPreferenceMap preferenceValues,
				                        String[] neededColumnNames,
				                        int startingRow,
				                        int endingRow,
								        String sortColumn,
								        String sortOrder,
								        ServerConnectionImpl serverCon,
                                        int whereClauseRowLimit)
    {
        // Stays true when GROUP_BY_FIELDTYPE is absent, which gives the plain descending order by
        // visible value.
        boolean isLimitedToParticipants = true;
        CodeString groupBy = preferenceValues.getCodeString("GROUP_BY");
        // Label for rows with no group value. For example, a meaning of "Priority" yields "(No
        // Priority)".
        noValueString = "(No " + groupBy.getMeaning() + ")";
        
        // Determine columns of the "Group By" clause
        CodeString groupByColumns = preferenceValues.getCodeString("GROUP_BY_COLUMNS");
        // The code of GROUP_BY_COLUMNS names the hidden value column, and its meaning names the
        // visible one.
        hiddenValueColumn = groupByColumns.getCodeAsString();
        visibleValueColumn = groupByColumns.getMeaning();
         
        // START of code pertaining to FLS enforcement
        // 1) If enforcing FLS, determine where to obtain values for <Restricted>
        if(preferenceValues.getCodeString("GROUP_BY_FIELDTYPE") != null)
        {                             
            // A yes value keeps the raw hidden column. Any other value makes the outer query mask
            // hidden values whose visible value is restricted.
            isLimitedToParticipants = preferenceValues.isCodeYes("GROUP_BY_IS_VISIBLE_TO_ALL");
            
            // determine which value should remain hidden in outer clause
            if(isLimitedToParticipants)
            {
                outerHiddenColumn = "COLUMN_HIDDEN";
            } else
            {
                // When COLUMN_VISIBLE is '<Restricted>', the hidden value becomes '<Restricted>'
                // too, so all restricted rows fall into one group.
                outerHiddenColumn = " DECODE(COLUMN_VISIBLE,'<Restricted>','<Restricted>', COLUMN_HIDDEN) ";
            }
        } else
        {
        	// No FLS, so use same value as 'normal' summary charts
            outerHiddenColumn = "COLUMN_HIDDEN";
        }
        // END of code pertaining to FLS enforcement
            
        appendSelectClause();
        // Must follow appendSelectClause and come before the outer WHERE, GROUP BY and ORDER BY,
        // because it opens and closes the inline view.
        appendFromClause(userId, preferenceValues , serverCon);
        appendWhereClause();
        appendGroupByClause();
        appendOrderByClause(isLimitedToParticipants);
             
        return query;
    }
    
	private void appendSelectClause()
    {
        query.addSQL(GraphUtils.constructGraphFlsOuterSelectClause(outerHiddenColumn, noValueString));
    }

    private void appendFromClause(String userId, PortletPreferenceMap preferenceValues , ServerConnectionImpl serverCon) 
    {
    	String innerSelectClause = GraphUtils.constructGraphFlsInnerSelectClause(hiddenValueColumn, visibleValueColumn);
        String innerFromClause = " from kdlv_portlet_package_list_v ";
    	// A one-row inline view supplies the user id as a column. Its "?" is bound right after,
    	// before the basic where clause adds its own parameters.
    	innerFromClause = innerFromClause + ", (select ? as user_id from dual) sys_token_value";
		    	
        query.addSQL(new StringBuffer().append(" FROM ( ").append(innerSelectClause).append(" ").append(innerFromClause).append(" ").toString());
        query.addParameter(userId);
		
	    appendBasicWhereClause(query, preferenceValues , userId , serverCon);
                    
        String innerGroupByClause = GraphUtils.constructGraphFlsInnerGroupByClause(hiddenValueColumn, visibleValueColumn);
        // The closing parenthesis ends the inline view opened with " FROM ( ".
        query.addSQL(new StringBuffer().append(" ").append(innerGroupByClause).append(" ) ").toString());
    }
    
    protected void appendWhereClause()
    {
        // No outer filter is applied; the " WHERE 1=1 " text only sits between the inline view and
        // the outer GROUP BY.
        query.addSQL(" WHERE 1=1 ");
    }
    
    private void appendGroupByClause()
    {
        query.addSQL(GraphUtils.constructGraphFlsOuterGroupByClause(outerHiddenColumn, noValueString));
    }

    private void appendOrderByClause(boolean isLimitedToParticipants)
    {
        if(!isLimitedToParticipants)
        {
            // Restricted rows get sort key 2 and all others key 1, so restricted values are listed
            // last, and each part is ordered by visible value descending.
            query.addSQL(" ORDER BY DECODE(COLUMN_VISIBLE,'<Restricted>',2,1), COLUMN_VISIBLE DESC");
        }
        else
            query.addSQL(" ORDER BY COLUMN_VISIBLE DESC");
    }
 
    /**
     * These package-private fields are set by getPortletQuery and read by the append methods, so
     * they only hold values after that call.
     */
    String visibleValueColumn = null;
    String hiddenValueColumn = null;
    String outerHiddenColumn = null;
    private String noValueString = null;
    QueryRequest query = new QueryRequest();
	
}
