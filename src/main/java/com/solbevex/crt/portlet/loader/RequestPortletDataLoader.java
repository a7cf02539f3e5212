/*
 * Builds one SQL statement from a portlet's preference map and the column tokens it asks for, then
 * runs it either for a page of rows or for the distinct request types that match. Both public
 * methods go through createQuery. createQuery resolves tokens against three token maps and has
 * RequestSearchAgent fill a SearchClausePacket with select, from, join, where, group-by and
 * order-by text. It then appends activity-week, restricted-priority and drill-down conditions.
 * Bind values are gathered into one LiteralPreparer, sorted into SQL clause order and appended to
 * the caller's literals list, which must then travel with the query text. The only shared state is
 * the static logger and the hidden-column type table.
 */
package com.solbevex.crt.portlet.loader;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.SearchClausePacket;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.querybuilder.server.BaseQueryBuilder;
import com.solbevex.core.querybuilder.server.QueryBuilderFactory;
import com.solbevex.core.querybuilder.util.QueryBuilderSearchClause;
import com.solbevex.core.querybuilder.util.QueryBuilderUtils;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.SearchUtils;
import com.solbevex.crt.portlet.helper.RequestPortletHelper;
import com.solbevex.crt.server.RequestSearchAgent;
import com.solbevex.crt.util.RequestSearchUtils;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.LiteralPreparerPortletDataLoader;
import com.solbevex.dsh.portlet.loader.PortletQueryDataLoader;
import com.melsaro.dashboard.arch.provider.DashboardDataProviderException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every helper is static, so getRequestTypes can run without an instance; only getPortletDataSet
 * uses the inherited executeQuery.
 */
public class RequestPortletDataLoader extends LiteralPreparerPortletDataLoader
{

	/**
	 * Shared by getRequestTypes and createQuery, which log each failure at ERROR before rethrowing
	 * it as a DashboardDataProviderException that carries only the message.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.web.portlets");
	
	// component types whose values need an extra hidden column in the result set
	private static int []componentTypesNeedsHiddenColumn = 
        new int [] 
                  {
                    19,                  
                    11                                    
                   };
	
	/**
	 * Builds the query against a copy of the column names, runs it, then puts the caller's names
	 * back on the data set. A column whose token resolves is renamed in the copy to the identifier
	 * from RequestSearchUtils.getColumnIdentifier. A column whose token does not resolve keeps its
	 * name in the copy and is left out of the select list.
	 */
	public PortletDataSet getPortletDataSet(ServerConnectionImpl serverCon, String userId,
            PortletPreferenceMap preferenceValues, String [] neededColumnNames,
            int startingRow, int endingRow, String sortColumn, String sortOrder,
            int timeout, boolean limitResults)
        throws DashboardDataProviderException
    {
    
    	ArrayList literals = new ArrayList(20);
        // createQuery writes resolved identifiers into this copy, so the caller's array is never
        // changed and can be restored on the result at the end.
        String [] modifiedColumnNames = new String [neededColumnNames.length];
		for(int i = 0; i < modifiedColumnNames.length; i++)
			modifiedColumnNames[i] = neededColumnNames[i];
        // Passing false keeps the full select list. The row limit from getWhereClauseRowLimit only
        // becomes a ROWNUM condition when it is above zero and no GROUP BY clause is produced.
        String query = createQuery(serverCon, userId,
                preferenceValues, neededColumnNames, modifiedColumnNames,
                sortColumn, sortOrder, false, literals,
                PortletQueryDataLoader.getWhereClauseRowLimit(limitResults));
    
        // When results are limited, the finished text is wrapped once more as a top-N query, on
        // top of any ROWNUM condition added inside createQuery.
        if(limitResults) {
            query = PortletQueryDataLoader.buildTopNQuery(query);
        }        
        
        // The literals list filled by createQuery is passed along with the query text; its order
        // matches the bind placeholders in that text.
        PortletDataSet dataSet = executeQuery(query, literals, serverCon,
                modifiedColumnNames, startingRow, endingRow, timeout);
            
        // The result is read with the modified identifiers, but consumers see the column names
        // they asked for.
        dataSet.setColumnNames(neededColumnNames);
        
        return dataSet;
    }    
    
    /**
     * Returns a CodeString whose meaning is a delimited list of request type names and whose code
     * is the matching delimited list of ids. It returns null when nothing matches. The query is
     * built with justRequestTypeIds true, with no sort, no column renaming and a limit of -1, so
     * no ROWNUM condition is added.
     */
    public static CodeString getRequestTypes(ServerConnectionImpl serverCon, String userId,
	            PortletPreferenceMap preferenceValues, String [] neededColumnNames)
    throws DashboardDataProviderException
	{
		ArrayList literals = new ArrayList(20);
	    String query = createQuery(serverCon, userId,
	            preferenceValues, neededColumnNames, null,
	            null, null, true, literals, -1);
		// execute the query
		try
		{
			PreparedStatement stmt = null;
			DBSession dbs = null;
			ResultSet rs = null;
	        
			try
			{
				// A fresh DB session is taken for each call and handed back in the finally block
				// below, on success, on early return and on failure alike.
				dbs = serverCon.getNewDBSession();
				stmt = dbs.getConnection().prepareStatement(query.toString());
				
				// set the bind variables
	        	HashMap requestTypes = new HashMap(10);
	        	Object param;
		        // JDBC parameters are 1-based, hence i + 1. Only Integer, String and Timestamp
		        // values are bound; a literal of any other type is skipped without error.
		        for(int i = 0; i < literals.size(); i++)
		        {
		            param = literals.get(i);
		            if (param instanceof Integer)
		                stmt.setInt(i + 1, ((Integer)param).intValue());
		            else if (param instanceof String)
		                stmt.setString(i + 1, (String)param);
		            else if (param instanceof Timestamp)
		                stmt.setTimestamp(i + 1, (Timestamp) param);
		        }
		        
		        rs = stmt.executeQuery();
		        
		        while (rs.next())
		        {
		        	// Keyed by id, so a repeated id keeps only the last name read. The SELECT
		        	// DISTINCT on id and name can repeat an id only if that id appears with two
		        	// names.
		        	requestTypes.put(rs.getString("REQUEST_TYPE_ID"), rs.getString("REQUEST_TYPE_NAME"));
		        }
		        // An empty result gives null rather than an empty CodeString, so callers must
		        // check for null.
		        if (requestTypes.isEmpty())
		        {
		        	return null;
		        }
		        else
		        {
		        	List ids = new ArrayList();
		        	List names = new ArrayList();
		        	// HashMap order is unspecified, but each id and its name are added in the same
		        	// pass. Position n in the names string therefore always matches position n in
		        	// the ids string.
		        	Iterator requestTypeIds = requestTypes.keySet().iterator();
		        	while (requestTypeIds.hasNext())
		        	{
		        		String requestTypeId = requestTypeIds.next().toString();
		        		ids.add(requestTypeId);
		        		names.add(requestTypes.get(requestTypeId));
		        	}
		        	return new CodeString(MultiUtils.createDelimitedString(names),
		        			MultiUtils.createDelimitedString(ids));
		        }
			}
			finally
		    {
		        // The result set and statement are closed before the session is released; this
		        // runs for both return paths and for thrown exceptions.
		        DBUtils.hardClose(rs);
		        DBUtils.hardClose(stmt);
		        serverCon.releaseDBSession(dbs);
		    }
		}
	    catch (SQLException ex)
	    {
	        // Both failure types end the same way: the full exception is logged and only its
	        // message reaches the dashboard caller.
	        logger.log(LogLevel.ERROR, ex);
	        throw new DashboardDataProviderException(ex.getMessage());
	    }
	    catch (AppException ex)
	    {
	        logger.log(LogLevel.ERROR, ex);
	        throw new DashboardDataProviderException(ex.getMessage());
	    }
	}

	/**
     * Builds the db query string that will return the needed data for
     * a portlet at runtime.  The bind values of the query are added to
     * the given literals list.
     */
    private static String createQuery(ServerConnectionImpl serverCon,
            String user, PortletPreferenceMap preferenceMap, String [] columnNames,
            String [] modifiedColumnNames,
            String sortBy, String sortOrder, boolean justRequestTypeIds,
            List literals, int maxRowLimit)
        throws DashboardDataProviderException
	{
        // Any exception raised while building, including a NumberFormatException from the numeric
        // preferences parsed below, is logged and rethrown at the end of this method.
        try
        {
        	ArrayList displayList = new ArrayList();
            SearchFieldPacket token;

        	StringBuffer hoverTextColumns = new StringBuffer();

             //Get the Query Builder Filters
            QueryBuilderSearchClause qbSearchClause = null;
            // Query-builder filters are used only when QUERY_BUILDER_VALID has the meaning "Y", in
            // any letter case; otherwise qbSearchClause stays null for the where, join and from
            // steps.
            CodeString qbValidCS = (CodeString) preferenceMap.get("QUERY_BUILDER_VALID");
            if(qbValidCS != null && "Y".equalsIgnoreCase(qbValidCS.getMeaning())) {
                CodeString qbFiltersSize = (CodeString) preferenceMap.get("QB_FILTERS_SIZE");
                // The count defaults to 1, so without QB_FILTERS_SIZE only QUERY_BUILDER_FILTER_0
                // is checked. For example, a size of "3" looks up keys _0, _1 and _2 and skips any
                // that are absent.
                int size = 1;
                if(null != qbFiltersSize)
                    size = Integer.parseInt(qbFiltersSize.getMeaning());               
                HashMap qbFiltersMap = new HashMap();
                for(int i=0; i < size; i++) {
                    if(null != preferenceMap.get("QUERY_BUILDER_FILTER_" + i)) {
                        qbFiltersMap.put("QUERY_BUILDER_FILTER_" + i, (CodeString) preferenceMap.get("QUERY_BUILDER_FILTER_" + i));
                    }
                }
                // The collected filters are joined into one serialized filter and parsed back into
                // a search clause using the query builder that the factory returns for "20".
                String serializedFilter = QueryBuilderUtils.joinFilters(qbFiltersMap);                
                BaseQueryBuilder queryBuilderImpl = QueryBuilderFactory.getInstance(Integer.toString(20), null);
                qbSearchClause = QueryBuilderUtils.fromXML(serializedFilter, queryBuilderImpl, serverCon);
            }
            
            // These three maps are used for every token lookup below: display columns, sort
            // column, group-by field and the search fields.
            Map headerTokenHash = RequestPortletHelper.getHeaderTokenHash(serverCon, preferenceMap);
            Map parameterTokenHash = RequestPortletHelper.getParameterTokenHash(serverCon, preferenceMap);
            Map userdataTokenHash = RequestPortletHelper.getUserDataTokenHash(serverCon);
            
			// process the columns
            for (int i = 0; i < columnNames.length; i++)
            {
                // process the token
                token = SearchUtils.processSearchToken(columnNames[i],
                        headerTokenHash, parameterTokenHash, userdataTokenHash);
                // A column that does not resolve to a token is dropped from the select list and
                // keeps its original name in modifiedColumnNames.
                if (token != null)
                {
                    // update column name
                    if (modifiedColumnNames != null)                    	
                    	modifiedColumnNames[i] = RequestSearchUtils.getColumnIdentifier(
                                token.getTokenPrefix(), token.getToken());
                    displayList.add(token);
                }
            }
            
			// This packet collects the select, from, where, group-by and order-by text, plus its
			// own literal preparer. Each later step appends to what the earlier ones left, so the
			// order of these steps is part of the SQL produced.
			SearchClausePacket searchClause = new SearchClausePacket();             
            // Do not generate token names as part of where clause
            searchClause.setGenerateTokensInWhereClause(false);
            
            // get the select clause in search clause
            RequestSearchAgent.getSelectClause(serverCon.getUserID().toString(), searchClause,
                    										displayList, true);            
                                                            
            // Get hidden columns and add them to search clause
            addHiddenDataColumns(displayList, searchClause);
            
            // process the column to sort by
            if (sortBy != null)
            {
                // The sort column is resolved with the same maps. If it does not resolve, no ORDER
                // BY is added.
                token = SearchUtils.processSearchToken(sortBy, headerTokenHash, parameterTokenHash, userdataTokenHash);
                if (null != token)
                {
                    // Only an exact "ASC" passes true; any other value, including null or
                    // lower-case "asc", passes false.
                    RequestSearchAgent.getOrderByClause(serverCon.getUserID().toString(), searchClause, token, "ASC".equals(sortOrder));
                }
            }
            
            // check to see if we are using header or field group details
            boolean usingHeaderDetails = false;
            boolean usingFieldGroupDetails = false;
            // A source parameter set id of 906 turns on the header-details join and 907 turns on
            // the field-group-details join; both flags are applied to the packet further down.
            for (int i = 0; i < displayList.size(); i++)
            {
                token = (SearchFieldPacket) displayList.get(i);

                // check what source the field is from
                if (token.getSourceParameterSetId() != null)
                {                
                    if (token.getSourceParameterSetId().intValue() == 906)
                        usingHeaderDetails = true;
                    else if (token.getSourceParameterSetId().intValue() == 907)
                        usingFieldGroupDetails = true;
                }
            }

            // add any field from the Group By
            String sourceGroupByToken = null;
            
            // The GROUP_BY preference holds a token string in its code, which is resolved the same
            // way as the display columns.
            Object groupByTokenObj = (Object) preferenceMap.getCodeString("GROUP_BY");
            if (groupByTokenObj != null)
            {
                sourceGroupByToken = ((CodeString)groupByTokenObj).getCodeAsString();
            }     
            
            SearchFieldPacket groupByToken = null;
            if(sourceGroupByToken != null)
            {
                groupByToken = SearchUtils.processSearchToken(sourceGroupByToken, headerTokenHash, parameterTokenHash, userdataTokenHash);
            }
            // The group-by field counts toward the same join flags as the display columns, even
            // when it is not one of them.
            if (groupByToken != null && groupByToken.getSourceParameterSetId() != null)
            {
                // check what source the field is from                
                if (groupByToken.getSourceParameterSetId().intValue() == 906)
                    usingHeaderDetails = true;
                else if (groupByToken.getSourceParameterSetId().intValue() == 907)
                    usingFieldGroupDetails = true;
            }
            // add the batch for the group by field
            if (preferenceMap.getCode("GROUP_BY_COLUMNS") != null && 
            		groupByToken != null && groupByToken.getParameterType().equals("PARAMETER")){
                // Only a PARAMETER-type group-by field, and only when GROUP_BY_COLUMNS is set,
                // registers each of its batch numbers as used on the search clause.
                for(Iterator batchIterator = groupByToken.getMultiBatchNumber().iterator(); batchIterator.hasNext();){
                    searchClause.addUsedBatch((Integer)batchIterator.next());
                }
            }
            
            String selectClause = searchClause.getSelectClause()+hoverTextColumns.toString();        	
        	searchClause.setSelectClause(selectClause);
            
            // add any joins for other drill down information                     
            if (usingFieldGroupDetails)
            {
                searchClause.setUsingFieldGroupDetails(true);
            }
            if (usingHeaderDetails)
            {
                searchClause.setUsingHeaderDetails(true);
            }        
            
            // tokens defined in this list are from the preference map
            List searchFields = SearchUtils.processFields(preferenceMap, headerTokenHash, 
            		parameterTokenHash, userdataTokenHash, serverCon);
            
            // Only the first search field with prefix "H_" and token PRIORITY_CODE is examined;
            // the loop stops there whether or not it matched. If that field's value decodes to the
            // code "<Restricted>", it is removed from the search fields and replaced later by the
            // NOT EXISTS condition built below.
            boolean restrictedPriority = false;
            for(int i=0; i<searchFields.size(); i++) {
                 SearchFieldPacket sfp = (SearchFieldPacket)searchFields.get(i);
                 if(sfp.getTokenPrefix().equals("H_") && sfp.getToken().equals("PRIORITY_CODE")) {
                     if(sfp.getParameterValue() != null && "<Restricted>".equals(CodeString.decode(sfp.getParameterValue()).getCode())) {
                         restrictedPriority = true;
                         searchFields.remove(i);
                     }
                     break;
                 }
            }
            
            // This runs after the priority field may have been removed, so a restricted priority
            // value never reaches handleStaticFields or the generated where clause.
            RequestPortletHelper.handleStaticFields(preferenceMap, searchFields, serverCon);
            
            //get query parameter where clause	
            String queryParameterWhereClause = RequestSearchUtils.getQueryParameterWhereClause(preferenceMap);
            //get the where clause
            RequestSearchAgent.getWhereClause(serverCon, searchFields, searchClause, false, qbSearchClause);
            // The query-parameter clause is passed through the packet's own literal preparer
            // before it is appended, so its literals sit with those that are copied into the final
            // preparer further down.
            searchClause.setWhereClause(searchClause.getWhereClause()+
            		searchClause.getLiteralPreparer().prepareSQL(queryParameterWhereClause));        	
            
            // handle the activity dates
			String beginWeek = preferenceMap.getCode("OPENED_WEEK");
			// For each preference, "1" or "2" adds an EXISTS on kcrt_request_activity_v requiring
			// the matching week1 or week2 flag for the same request. Any other value, blank or
			// null adds nothing. When both preferences are set, both conditions are ANDed in.
			String endWeek = preferenceMap.getCode("CLOSED_WEEK");
			if (beginWeek != null && beginWeek.trim().length() > 0)
			{
				if ("1".equals(beginWeek) )
				{
					searchClause.setWhereClause(searchClause.getWhereClause()+
							" AND EXISTS (select 1 from kcrt_request_activity_v "+
							" where request_opened_week1 = 1 and request_type_id = "+"rv"+".request_type_id "+
				 			" and request_id = "+"rv"+".request_id) ");				
				}
				else if ("2".equals(beginWeek))
				{
					searchClause.setWhereClause(searchClause.getWhereClause()+
						" AND EXISTS (select 1 from kcrt_request_activity_v "+
						" where request_opened_week2 = 1 and request_type_id = "+"rv"+".request_type_id "+
		 			    " and request_id = "+"rv"+".request_id) ");				
				}
			}
			if (endWeek != null && endWeek.trim().length() > 0)
			{
				if ("1".equals(endWeek) )
				{
					searchClause.setWhereClause(searchClause.getWhereClause()+
							" AND EXISTS (select 1 from kcrt_request_activity_v "+
							" where request_closed_week1 = 1 and request_type_id = "+"rv"+".request_type_id "+
			 			    " and request_id = "+"rv"+".request_id) ");				
				}
				else if ("2".equals(endWeek))
				{
					searchClause.setWhereClause(searchClause.getWhereClause()+
							" AND EXISTS (select 1 from kcrt_request_activity_v "+
							" where request_closed_week2 = 1 and request_type_id = "+"rv"+".request_type_id "+
			 			    " and request_id = "+"rv"+".request_id) ");				
				}
			}
			
			//add a join guarded by the security fls check if preference 
			//map has restrictedPriority parameters
			if(restrictedPriority) {
                // This excludes every request that has a field-level security row for
                // PRIORITY_CODE for this user. The user value is written straight into the SQL
                // text, not bound.
                String column = "PRIORITY_CODE";                
                searchClause.setWhereClause(searchClause.getWhereClause()+
                        		" AND NOT EXISTS (SELECT 1 from kcrt_request_hdr_fls_check_v f WHERE f.parameter_token||'' = '"+column+
                        				"' AND f.context_value = "+
                        				"rv"+".request_header_type_id"+
                        				" AND f.user_id = "+user+
                        				" AND f.request_id = "+"rv"+".request_id) ");
            }
            
            // add any joins for other drill down information
            RequestSearchAgent.getJoinClauses(searchClause, qbSearchClause);           
            
            // get the from clause from search clause
            RequestSearchAgent.getFromClause(searchClause, qbSearchClause);            

            // Assemble the various pieces of the query
            StringBuffer query = new StringBuffer(250);
            // For getRequestTypes the select list is replaced by the distinct type id and name,
            // which that method reads by name. The from and where text are the same, so every
            // filter still applies.
            if (justRequestTypeIds)
            	query.append("SELECT DISTINCT ").append("rv").append(".").append("REQUEST_TYPE_ID, ").append("rv").append(".").append("REQUEST_TYPE_NAME ");
            else
            	query.append(searchClause.getSelectClause());
            query.append(searchClause.getFromClause());
            // The where text is appended only when the packet produced one; the drill-down and
            // ROWNUM pieces below are appended after it.
            if (searchClause.getWhereClause() != null)
                query.append(searchClause.getWhereClause());
                        
            // Add in filter for drill down value
            LiteralPreparer literalPreparer = new LiteralPreparer(true);
            // A new preparer starts with the packet's bindable literals and then receives the
            // drill-down user value, so every bind value ends up in one list that can be sorted.
            literalPreparer.addBindableLiterals(searchClause.getLiteralPreparer().getBindableLiterals());
            
            // the hidden column of the group by token is used when available,
            // otherwise the pref value
            String groupByColumnFieldName = preferenceMap.getCode("GROUP_BY_COLUMNS");            
            // The column defaults to the GROUP_BY_COLUMNS preference. It is replaced by the
            // group-by token's hidden column when that lookup succeeds. Any Throwable from the
            // lookup leaves the preference value in place. A null returned by the lookup also
            // replaces it, and then no drill-down filter is added.
            try
            {
	            String columnFieldName = RequestSearchAgent.getHiddenColumn(groupByToken, true);
	            groupByColumnFieldName = columnFieldName;
            }
            catch (Throwable t)
            {}             
            
            if (groupByColumnFieldName != null)
            {
            	    // The preparer is marked as being in the WHERE clause before
            	    // drillDownClauseGenerator prepares the user value. This is what
            	    // sortBySQLClause later uses to order that value among the other binds.
            	    literalPreparer.setCurrentSQLClause("WHERE");
                String fieldType = preferenceMap.getCode("GROUP_BY_FIELDTYPE");
                String fieldTable;
                String parameterColumnNumber = preferenceMap.getCode("GROUP_BY_PARAMETERCOLUMNNUMBER");
                String visibleToAll = preferenceMap.getCode("GROUP_BY_IS_VISIBLE_TO_ALL");

                String groupByFieldToken = preferenceMap.getCode("GROUP_BY_TOKEN");
                fieldTable = preferenceMap.getCode("GROUP_BY_PARAMETERTABLENAME");
                String parameterValueColName = preferenceMap.getCode("GROUP_BY_PARAMETERVALUECOLNAME");
                String batchNumber = preferenceMap.getCode("GROUP_BY_BATCHNUMBER");
                String sourceParameterSetId = preferenceMap.getCode("GROUP_BY_SOURCE_PARAMETER_SET_ID");                            
               	String drillDownValueCode = preferenceMap.getCode("DRILL_DOWN_VALUE");
               	String drillDownValue = "";                     	
	            // append the filter values                
                String drillDownClause = " and ";
                // handle no selection case
                if (drillDownValueCode != null && drillDownValueCode.trim().length() > 0)
                {
                    // Single quotes are doubled, then the value is quoted. For example, O'Neil
                    // becomes " = 'O''Neil'". A null or blank drill-down value matches rows where
                    // the column is null instead.
                    drillDownValue = " = '"+StringUtils.replaceString(drillDownValueCode, "'", "''")+"'";
                }
                else
                {
                    drillDownValue = " is null";
                }
	            	
                // The generated condition has no leading connector, so it is appended after " and
                // ".
                drillDownClause += drillDownClauseGenerator(groupByColumnFieldName, drillDownValue, fieldType,
                        groupByFieldToken, user, fieldTable, parameterValueColName,
                        parameterColumnNumber, batchNumber, visibleToAll, sourceParameterSetId, literalPreparer);	            	
	            query.append(drillDownClause);
            }
            
            // A GROUP BY clause wins over the row limit. The ROWNUM condition is added only when
            // there is no GROUP BY and the limit is above zero; for example, 500 gives " AND
            // ROWNUM <= 500 ".
            if (searchClause.getGroupByClause() != null) {
	            query.append(searchClause.getGroupByClause());
            } else if(maxRowLimit > 0) {
                query.append(" AND " + "ROWNUM <= " + maxRowLimit + " ");
            }
            
	        if (searchClause.getOrderByClause() != null)
	            query.append(searchClause.getOrderByClause());
	        
	        //reorder the literals according to the query sequence
            literalPreparer.sortBySQLClause();
            
            // The sorted literals are added to the end of the caller's list, which is not cleared
            // first. Their order follows the clause order of the SQL text.
            List queryLiterals = literalPreparer.getLiterals();
            for(int j=0; j<queryLiterals.size(); j++) {
                literals.add(queryLiterals.get(j));
            }
            return query.toString();
    		
        }
        catch (Exception e)
        {
            logger.log(LogLevel.ERROR, e);
            throw new DashboardDataProviderException(e.getMessage());
        }
	}

	/*======================================================================
	 * Make sure all the hidden values are in the result set
	 *======================================================================*/
	private static void addHiddenDataColumns(ArrayList displayList, SearchClausePacket searchClause)
	{
		// For each display token whose component type is in the hidden-column table, the token's
		// hidden column is added under the alias prefix + token + "_HIDDEN". For example, two such
		// tokens give "a P_X_HIDDEN ,b H_Y_HIDDEN ," and deleteCharAt drops the final comma. The
		// select clause then gains " ,a P_X_HIDDEN ,b H_Y_HIDDEN ".
		StringBuffer hiddenColumns = new StringBuffer();
        for (int i = 0; i < displayList.size(); i++)
        {
            SearchFieldPacket token = (SearchFieldPacket)displayList.get(i);
            if(isHiddenColumnRequired(token.getComponentType())) {
            	String columnFieldName = RequestSearchAgent.getHiddenColumn(token);
            	hiddenColumns.append(columnFieldName).append(" ")
                             .append(token.getTokenPrefix())
                             .append(token.getToken())                             
                             .append("_HIDDEN")                             
                             .append(" ,");
            }
        }
        if (hiddenColumns.length() > 0) {
        	hiddenColumns.deleteCharAt(hiddenColumns.length() - 1);
	        String selectClause = searchClause.getSelectClause();
	        selectClause = selectClause+" ,"+hiddenColumns.toString();
	        searchClause.setSelectClause(selectClause);	
        }
	}    
    
    
    /*======================================================================
	 * Determines if hidden data is required for the given component type
	 *======================================================================*/
    private static boolean isHiddenColumnRequired(int componentType) {
    	// A linear scan of the small static table; it returns true on the first match.
    	for(int i =0;i<componentTypesNeedsHiddenColumn.length;i++) {
    		if(componentTypesNeedsHiddenColumn[i] == componentType) {
    			return true;
    		}
    	}
    	return false;
    }

    /**
     * Returns the drill-down condition without a leading connector. When visibleToAll is exactly
     * "N", the condition is guarded by field-level security and the user is bound to a "?". Any
     * other value, including null, yields a plain comparison with no bind value.
     */
    private static String drillDownClauseGenerator(String columnFieldName, String drillDownValue, String fieldType, String drillDownFieldName, String user,
            String fieldTable, String parameterValueColName, String parameterColumnNumber,
            String batchNumber, String visibleToAll, String sourceParameterSetId, LiteralPreparer literalPreparer)
    {
        String filterClause = " ";

        // Names that end up inside quoted SQL literals have their quotes doubled. The column and
        // batch numbers go through Long.parseLong, so only a number reaches the SQL; a non-numeric
        // value throws and is reported by createQuery.
        drillDownFieldName = escapeQuotes(drillDownFieldName);
        fieldTable = escapeQuotes(fieldTable);
        parameterValueColName = escapeQuotes(parameterValueColName);
        parameterColumnNumber = toNumericLiteral(parameterColumnNumber);
        batchNumber = toNumericLiteral(batchNumber);

        //If it is not visible to all then guard the filter with a field level security check
        if ("N".equals(visibleToAll))
        {
            // An ordinary value gives the comparison plus the EXISTS check from the helper. For
            // example: col = 'A' AND EXISTS (... f.user_id = ? AND f.request_id = rv.request_id).
            if(drillDownValue.indexOf("<Restricted>") == -1
                    && drillDownValue.indexOf(String.valueOf(-999999999)) == -1) {
        		
        		
            	filterClause = columnFieldName + drillDownValue + drillDownClauseGeneratorHelper(fieldType, drillDownFieldName, fieldTable, parameterValueColName,
                		parameterColumnNumber, batchNumber, sourceParameterSetId);

            }
            else {
                // For a value containing "<Restricted>" or the string form of -999999999, the
                // column itself is wrapped in a DECODE. When the visibility flag is 'Y' and the
                // check function does not return 'Y', the DECODE substitutes that marker, so the
                // comparison picks out the rows the user cannot see. A header field with no set id
                // or id 217 uses the header check and substitutes -999999999 only when that is
                // what the value contains.
                if(fieldType.equals("HEADER") && (sourceParameterSetId == null || sourceParameterSetId.equals("") || 
                            Integer.parseInt(sourceParameterSetId) ==  217)) {
                	if(drillDownValue.indexOf(String.valueOf(-999999999)) != -1) {
	                	columnFieldName = "DECODE("+"rv"+".RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y',DECODE(kcrt_fls_check.request_hdr_fls_check("+"rv" +".request_header_type_id," + "'" + drillDownFieldName 
	                		+ "'"+ "," +"?,"+ "rv"+ ".request_id),'Y',"+columnFieldName+",'"+(-999999999)+"'),"+columnFieldName + ") ";                				
                	} else {
	                	columnFieldName = "DECODE("+"rv"+".RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y',DECODE(kcrt_fls_check.request_hdr_fls_check("+"rv" +".request_header_type_id," + "'" + drillDownFieldName 
	                		+ "'"+ "," +"?,"+ "rv"+ ".request_id),'Y',"+columnFieldName+",'"+"<Restricted>"+"'),"+columnFieldName + ") ";
                	}
                }
                if(fieldType.equals("HEADER") && sourceParameterSetId != null && !sourceParameterSetId.equals("") 
                                && (Integer.parseInt(sourceParameterSetId) ==  906)) {                    
                	// Ids 906 and 907 select different check functions. The header conditions
                	// exclude each other by set id, and each wrapping uses the column text left by
                	// any earlier step.
                	columnFieldName = "DECODE("+"rv"+".RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y',DECODE(kcrt_fls_check.request_hdrdtl_fls_chk("+"rv" +".request_header_type_id," + "'" + drillDownFieldName 
                    		+ "'"+ "," +"?,"+ "rv"+ ".request_id),'Y',"+columnFieldName+",'"+"<Restricted>"+"'),"+columnFieldName + ") ";
                }
                if(fieldType.equals("HEADER") && sourceParameterSetId != null && !sourceParameterSetId.equals("") 
                        && (Integer.parseInt(sourceParameterSetId) ==  907)) {                    
                	columnFieldName = "DECODE("+"rv"+".RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y',DECODE(kcrt_fls_check.request_fg_fls_check("+"rv" +".request_header_type_id," + "'" + fieldTable 
                    		+ "'"+ ","+"'" + parameterValueColName + "'," +"?,"+ "rv"+ ".request_id),'Y',"+columnFieldName+",'"+"<Restricted>"+"'),"+columnFieldName + ") ";
                }
                // PARAMETER fields are checked by column and batch number against the parameter
                // set context; USERDATA fields are checked by column number against the user data
                // set context.
                if(fieldType.equals("PARAMETER"))
                {
                    columnFieldName = "DECODE("+"rv"+".RT_VISIBILITY_SEC_EXISTS_FLAG,'Y',DECODE(kcrt_fls_check.request_dtl_fls_check("+"rv" +".parameter_set_context_id," + parameterColumnNumber 
                            + "," + batchNumber + "," +"?,"+ "rv"+ ".request_id),'Y',"+columnFieldName+",'"+"<Restricted>"+"'),"+columnFieldName + ") ";
                }
                if(fieldType.equals("USERDATA"))
                {
					columnFieldName = "DECODE("+"rv"+".UD_VISIBILITY_SEC_EXISTS_FLAG,'Y',DECODE(kcrt_fls_check.request_ud_fls_check("+"rv" +".user_data_set_context_id," + parameterColumnNumber 
                    		+ "," +"?,"+ "rv"+ ".request_id),'Y',"+columnFieldName+",'"+"<Restricted>"+"'),"+columnFieldName + ") ";                    
                }                

                // The possibly wrapped column is compared directly, with no EXISTS guard, because
                // the substituted marker already encodes visibility.
                filterClause = columnFieldName + drillDownValue;
			}
            // The user is prepared once for this branch, as the value for the "?" that the helper
            // always ends with, or for the "?" inside whichever DECODE wrapping was applied.
            literalPreparer.prepare(user);
        }
        else
        {
        	// Visible to all: a plain comparison such as col = 'A', with no security check and no
        	// bind value.
        	filterClause =  columnFieldName + drillDownValue ;
        }
        return filterClause ;
    }
    
    /**
     * Picks a field-level security view by field type and, for HEADER fields, by set id (null,
     * empty or 217; 907; 906). The HEADER cases exclude each other. A PARAMETER example, with
     * column 3 and batch 1, gives: AND EXISTS (SELECT 1 from kcrt_request_dtl_fls_check_v f WHERE
     * f.parameter_column_number||'' = 3 AND f.batch_number||'' = 1 AND f.parameter_set_context_id
     * = rv.parameter_set_context_id AND f.user_id = ? AND f.request_id = rv.request_id).
     */
    private static String drillDownClauseGeneratorHelper(String fieldType, String drillDownFieldName, String fieldTable, String parameterValueColName,
                                         String parameterColumnNumber, String batchNumber, String sourceParameterSetId )
    {
        StringBuffer drillDownFilter = new StringBuffer(80);
        //For Header column without a source parameter id or from the header
        if(fieldType.equals("HEADER") && (sourceParameterSetId == null || sourceParameterSetId.equals("") || 
               Integer.parseInt(sourceParameterSetId) ==  217)) {
            drillDownFilter.append(" AND EXISTS (SELECT 1 from kcrt_request_hdr_fls_check_v f ");
            drillDownFilter.append(" WHERE f.parameter_token||'' = '");
            drillDownFilter.append(drillDownFieldName);
            drillDownFilter.append("' AND f.context_value = ");
            drillDownFilter.append("rv");
            drillDownFilter.append(".request_header_type_id AND f.user_id = ");
        }
        //For Header column with source parameter id from Field Group
        if(fieldType.equals("HEADER") && sourceParameterSetId != null && !sourceParameterSetId.equals("") 
                    && (Integer.parseInt(sourceParameterSetId) ==  907)) {
            drillDownFilter.append(" AND EXISTS (SELECT 1 from kcrt_request_fg_fls_check_v f ");
            drillDownFilter.append(" WHERE f.parameter_table_name||'' = '");
            drillDownFilter.append(fieldTable);
            drillDownFilter.append("' AND f.parameter_value_col_name||'' = '");
            drillDownFilter.append(parameterValueColName);
            drillDownFilter.append("' AND f.context_value = ");
            drillDownFilter.append("rv");
            drillDownFilter.append(".request_header_type_id AND f.user_id = ");
        }
        //For Header column with source parameter id from Header Details
        if(fieldType.equals("HEADER") && sourceParameterSetId != null && !sourceParameterSetId.equals("") 
                && (Integer.parseInt(sourceParameterSetId) ==  906)) {
            drillDownFilter.append(" AND EXISTS (SELECT 1 from kcrt_request_hdrdtl_fls_chk_v f ");
            drillDownFilter.append(" WHERE f.parameter_token||'' = '");
            drillDownFilter.append(drillDownFieldName);
            drillDownFilter.append("' AND f.context_value = ");
            drillDownFilter.append("rv");
            drillDownFilter.append(".request_header_type_id AND f.user_id = ");
        }		
        //For Parameter column
        if(fieldType.equals("PARAMETER"))  {
            drillDownFilter.append(" AND EXISTS (SELECT 1 from kcrt_request_dtl_fls_check_v f ");
            drillDownFilter.append(" WHERE f.parameter_column_number||'' = ");
            drillDownFilter.append(parameterColumnNumber);
            drillDownFilter.append(" AND f.batch_number||'' = ");
            drillDownFilter.append(batchNumber);
            drillDownFilter.append(" AND f.parameter_set_context_id = ");
            drillDownFilter.append("rv");
            drillDownFilter.append(".parameter_set_context_id");
            drillDownFilter.append(" AND f.user_id = ");
        }
        //For User data column
        if (fieldType.equals("USERDATA")) {
            // A user data row matches either the request's own user data context or the fixed
            // context id 1208.
            drillDownFilter.append(" AND EXISTS (SELECT 1 from kcrt_request_ud_fls_check_v f ");
            drillDownFilter.append(" WHERE f.parameter_column_number||'' = ");
            drillDownFilter.append(parameterColumnNumber);
            drillDownFilter.append(" AND (f.parameter_set_context_id = ");
            drillDownFilter.append("rv");
            drillDownFilter.append(".user_data_set_context_id OR f.parameter_set_context_id = ");
            drillDownFilter.append(1208);
            drillDownFilter.append(") AND f.user_id = ");
        }

        // Every branch shares this tail, so the text always ends with exactly one "?" for the
        // user, matched by the single prepare call in drillDownClauseGenerator.
        drillDownFilter.append("?");
        drillDownFilter.append(" AND f.request_id = ");
        drillDownFilter.append("rv");
        drillDownFilter.append(".request_id) ");

        return drillDownFilter.toString();
    }    

    /**
     * Null passes through unchanged; O'Neil becomes O''Neil.
     */
    private static String escapeQuotes(String value)
    {
        if (value == null)
            return null;
        return StringUtils.replaceString(value, "'", "''");
    }

    /**
     * Null or blank is returned unchanged. Otherwise the trimmed value is parsed and printed
     * again, so " 007 " becomes "7" and "-3" stays "-3"; "3a" throws a NumberFormatException.
     */
    private static String toNumericLiteral(String value)
    {
        if (value == null || value.trim().length() == 0)
            return value;
        return String.valueOf(Long.parseLong(value.trim()));
    }
    
}
