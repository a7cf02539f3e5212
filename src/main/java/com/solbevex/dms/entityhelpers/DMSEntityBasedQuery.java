/*
 * Runs a DMS text query limited to one entity's documents and merges its hits into an entity
 * search result. execute runs the query, lets an optional field-level security filter drop rows,
 * and groups the remaining document rows by parent primary key. combine then walks the entity
 * result rows, drops rows with no document match, and puts the grouped document rows into the
 * configured result column, re-sorting by relevance when asked. injectPrimaryKeys lets a caller
 * narrow an entity SQL query to a set of keys by swapping out a marker string.
 */
package com.solbevex.dms.entityhelpers;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.SearchResultAgent;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultMessage;
import com.solbevex.core.util.ServerQueryHandler;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSQuery;
import com.solbevex.dms.DMSQueryResultRow;
import com.solbevex.dms.DMSTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DMSEntityBasedQuery {
	
	/**
	 * Marker text that injectPrimaryKeys searches for and replaces with an IN clause on the
	 * primary key alias, so a query must contain this exact string, spaces included.
	 */
	public static final String SQL_MARKER = " AND 314159265 = 314159265 ";
	private DMSQuery query;
	private Integer entityId;	
	private boolean isSortedByRelevance;			// Sort the results by relevance score
	private boolean isAscendingSort;				// If true, then score sort is asc
	/**
	 * Index of the column in each entity result row that holds the entity primary key; combine
	 * reads the key there and overwrites it with the matching DMSQueryResultRowSet.
	 */
	private int resultColumn;
	private DMSEntityBasedQueryFLSFilter flsFilter;
	public boolean isAscendingSort() {
		return isAscendingSort;
	}
	
	
	public void setSearchString(String str)	{
		query.setSearchString(str);
	}
	
	public void setFileNameString(String str)	{
		query.setFileNameString(str);
	}
	
	public void setAscendingSort(boolean isAscendingSort) {
		this.isAscendingSort = isAscendingSort;
	}

	
	public DMSEntityBasedQuery() throws DMSConnectionException {
		query = DMSManager.getDriver().createDMSQuery();
		entityId = null;
		isSortedByRelevance = false;
	} 

    public Integer getEntityId() {
        return entityId;
    }

    /**
     * Besides storing the id, adds a parent-entity-id equality filter to the DMS query, so it must
     * be called before execute to take effect.
     */
    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
        this.query.addFilter(DMSQuery.FilterProperty.PARENT_ENTITY_ID, DMSQuery.FilterOperation.EQUAL, entityId);
    }
	
	public boolean isSortedByRelevance() {
		return isSortedByRelevance;
	}
	
	public void setSortedByRelevance(boolean isSortedByRelevancy) {
		this.isSortedByRelevance = isSortedByRelevancy;
	}
	
	public int getResultColumn() {
		return resultColumn;
	}

	public void setResultColumn(int resultColumn) {
		this.resultColumn = resultColumn;
	}
	
	public void executeAndCombine(RemoteServerConnection serverCon, DMSTransaction dmsCon, QueryResultMessage entityResults) throws DMSDocumentException, AppException {
		Map docEntities = execute(serverCon, dmsCon);
		combine(docEntities, entityResults);
	}	
	
	public Map execute(RemoteServerConnection serverCon, DMSTransaction dmsCon) throws DMSDocumentException, AppException {
		List docResult = query.execute(dmsCon);
		if (docResult != null && docResult.size() > 0 && flsFilter != null)
			flsFilter.run(serverCon, docResult);
		
		int matches = docResult.size();
		// Sized at one and a half times the hit count so the map is unlikely to rehash while
		// filling; with 10 hits the initial capacity is 15.
		Map docEntities = new HashMap((int)(matches*1.5));
		
		// Group the DMS search results by the parent primary key of each document.
		// It is possible that > 1 document matches an entity, so we use a special collection to store the
		// multiple document result rows.
		Iterator i = docResult.iterator();
		while (i.hasNext()) {
			DMSQueryResultRow curRow = (DMSQueryResultRow)i.next();
            // Keys are the parent primary key as a string, matching the string form that combine
            // reads from the entity rows.
            String id = curRow.getDocument().getParentPrimaryKey().toString();
			DMSQueryResultRowSet existingRow = (DMSQueryResultRowSet)docEntities.get(id);
			if (existingRow == null) {
				existingRow = new DMSQueryResultRowSet();
				existingRow.addResultRow(curRow);
				docEntities.put(id,existingRow);
			} else 
			    existingRow.addResultRow(curRow);
		}
		
		return docEntities;
	}
	
	public void combine(Map docEntities, QueryResultMessage entityResults) {
		int totalResults = entityResults.getTotalResults();	
		// Walks backwards so removing row i does not shift the indexes of rows still to be
		// visited. For example, with 3 rows where only row 1 matches, rows 2 and 0 are removed and
		// the total drops by 2.
		for (int i=entityResults.getCount()-1; i>=0; i--) {
			Object[] currentRow = (Object[])entityResults.getObjectAt(i);
			String curEntityId = currentRow[resultColumn].toString();
			DMSQueryResultRowSet match = (DMSQueryResultRowSet)docEntities.get(curEntityId);
			if (match == null) {					// Discard the non-matching entities from the result set
				entityResults.removeObjectAt(i);
				totalResults--;
			}
			else
		        // Store all matching document rows in the entity result row.
		        currentRow[resultColumn] = match;
		}	
		// The new total is the incoming total less one per dropped row, not a recount of the rows
		// left.
		entityResults.setTotalResults(totalResults);		
		// The comparator is given resultColumn, which by now holds the row sets rather than keys,
		// so sorting has to follow the loop above.
		if (isSortedByRelevance) 	
			entityResults.sort(new SearchResultAgent.DocumentResultComparator(resultColumn, isAscendingSort));			
	}
	
	public String injectPrimaryKeys(String query, Set primaryKeys, ServerQueryHandler sqh) throws AppException {
		// Builds " AND " followed by an IN clause over the key set on the handler's primary key
		// alias, copying the set into an ArrayList for createInClause, and substitutes it for
		// SQL_MARKER.
		String inClause = new StringBuffer().append(" AND ").append(DBUtils.createInClause(sqh.getPrimaryKeyAlias(), new ArrayList(primaryKeys))).toString();
		query = StringUtils.replaceString(query, SQL_MARKER, inClause);	
		return query;
	}
	
	public DMSEntityBasedQueryFLSFilter getFlsFilter() {
		return flsFilter;
	}
	
	public void setFlsFilter(DMSEntityBasedQueryFLSFilter flsFilter) {
		this.flsFilter = flsFilter;
	}
}
