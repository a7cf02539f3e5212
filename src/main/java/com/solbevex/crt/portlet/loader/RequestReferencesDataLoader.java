/*
 * Loads the rows for a dashboard portlet that lists references attached to the requests matching
 * the portlet's saved search. getPortletDataSet builds one SQL statement whose WHERE limits
 * ref1.source_id to the request IDs returned by a search subquery built from the portlet
 * preferences. It then runs that statement once per reference view by swapping the FROM clause.
 * getPortletData binds the shared literal list, appends rows into one Vector and adds each result
 * set's full row count to totalRows. The literalPreparer field collects bind values in placeholder
 * order while getWhereClause builds the SQL, so the literal list is read only after that call.
 */
package com.solbevex.crt.portlet.loader;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.db.pool.PooledPreparedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.packet.SearchClausePacket;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.web.util.SearchUtils;
import com.solbevex.crt.portlet.helper.RequestPortletHelper;
import com.solbevex.crt.server.RequestSearchAgent;
import com.solbevex.crt.util.RequestSearchUtils;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.TimeoutException;
import com.solbevex.dsh.portlet.loader.LiteralPreparerPortletDataLoader;
import com.solbevex.dsh.portlet.loader.PortletQueryDataLoader;
import com.melsaro.dashboard.arch.provider.DashboardDataProviderException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Portlet data loader for request references.
 */
public class RequestReferencesDataLoader extends LiteralPreparerPortletDataLoader {

    /**
     * Gathers bind values for BASE_WHERE_CLAUSE, the search subquery and the optional preference
     * filters, in the order their placeholders appear in the SQL text.
     */
    protected LiteralPreparer literalPreparer = new LiteralPreparer(true);

    /**
     * Select list shared by every view in BASE_FROM_CLAUSES, so each view must expose all of these
     * columns under the alias ref1.
     */
    public static final String BASE_SELECT_CLAUSE =
       "SELECT /*+ CHOOSE */ ref1.FULL_REFERENCE_NAME FULL_REFERENCE_NAME,\n " +
         "  ref1.TARGET_TYPE_CODE TARGET_TYPE_CODE,\n" +
         "   ref1.REFERENCE_DETAIL REFERENCE_DETAIL," + "\n" +
         "   ref1.REFERENCE_STATUS REFERENCE_STATUS," + "\n" +
         "   ref1.REF_USER_NAME_LIST REF_USER_NAME_LIST," + "\n" +
         "   ref1.REFERENCE_DESCRIPTION REFERENCE_DESCRIPTION," + "\n" +
         "   ref1.REF_USER_NAME_LIST_HOVER REF_USER_NAME_LIST_HOVER," + "\n" +
         "   ref1.REF_PERCENT_COMPLETE REF_PERCENT_COMPLETE," + "\n" +
         "   ref1.TARGET_HAS_EXCEPTIONS_FLAG TARGET_HAS_EXCEPTIONS_FLAG," + "\n" +
         "   ref1.TARGET_SUMMARY_CONDITION TARGET_SUMMARY_CONDITION," + 
         "\n   ref1.source_id SOURCE_ID, " +
         "\n   ref1.target_id TARGET_ID, " +
         "\n   ref1.RELATIONSHIP_NAME RELATIONSHIP_NAME," + 
         "\n   ref1.SOURCE_DESCRIPTION SOURCE_DESCRIPTION," + 
         "\n   ref1.IS_USER_PARTICIPANT IS_USER_PARTICIPANT," + 
         "\n   ref1.REF_ID_HOVER REF_ID_HOVER," + 
         "\n   ref1.URL_LINK URL_LINK," + 
         "   ref1.ATTACHMENT_LINK ATTACHMENT_LINK," + 
         "   ref1.REFERENCE_ID REFERENCE_ID," + 
         "   ref1.SOURCE_REQUEST_TYPE SOURCE_REQUEST_TYPE," + 
         "   ref1.CREATION_DATE CREATION_DATE ";
         
    /**
     * Eight views queried in turn; the loop finds each entry by its exact text to replace it with
     * the next one.
     */
    public static final String[] BASE_FROM_CLAUSES = { 
      "FROM KCRT_REQ_REFERENCES_REQ_V ref1", 
      "FROM KCRT_REQ_REFERENCES_PKG_V ref1",
      "FROM KCRT_REQ_REFERENCES_PRJ_V ref1",
      "FROM KCRT_REQ_REFERENCES_TSK_V ref1",
      "FROM KCRT_REQ_REFERENCES_PRG_V ref1",
      "FROM KCRT_REQ_REFERENCES_REL_V ref1",
      "FROM KCRT_REQ_REFERENCES_URL_V ref1",
      "FROM KCRT_REQ_REFERENCES_ATTCH_V ref1" };
        
    /**
     * Opens an IN subquery that getWhereClause closes with ")" after appending the search select,
     * from and where parts.
     */
    public static final String BASE_WHERE_CLAUSE =
      " WHERE ref1.user_id = ?\n   " +
      "AND ref1.source_id IN (";

    /**
     * Keeps references whose target type code is '20' with a matching blocking row in
     * kcrt_reqs_blocking_reqs_v, or whose code is '1' with a matching row in
     * kdlv_pkgs_blocking_reqs_v, both requiring blocking_flag 'Y'.
     */
    public static final String BLOCKING_REQUEST_SQL = 
    	" AND ((ref1.target_type_code = '20' \n" +
        "   AND EXISTS \n" +
        "   (SELECT '1' FROM kcrt_reqs_blocking_reqs_v rbr WHERE rbr.request_id = ref1.target_id\n" +
        "    AND rbr.blocked_id = ref1.source_id AND rbr.blocking_flag = 'Y'))\n" +
        " OR (ref1.target_type_code = '1' \n" +
        "   AND EXISTS\n" +
        "   (SELECT '1' FROM kdlv_pkgs_blocking_reqs_v pbr WHERE pbr.package_id = ref1.target_id\n" +
        "    AND pbr.blocked_id = ref1.source_id AND pbr.blocking_flag = 'Y')))";

    
    /**
     * Filled by getWhereClause from the preferences and passed to RequestSearchAgent to build the
     * subquery's WHERE.
     */
    protected List searchFields = null;
	/**
	 * Reset on each getPortletDataSet call and summed by getPortletData across all eight views.
	 */
	private int totalRows = 0;
    
    public PortletDataSet getPortletDataSet(ServerConnectionImpl serverCon, String userId,
      PortletPreferenceMap preferenceValues, String[] neededColumnNames, int startingRow, int endingRow,
      String sortColumn, String sortOrder, int timeout, boolean limitResults) throws DashboardDataProviderException {

    try {
    	totalRows = 0;
    	Vector data = new Vector();

      // Both token hashes feed getWhereClause and getOrderByClause.
      Map userdataTokenHash = SearchUtils.getUserDataTokenHash(serverCon, DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID);
      Map headerTokenHash = RequestSearchUtils.getHeaderTokenHash(serverCon, "-1");

      StringBuffer query = new StringBuffer(2000);
      query.append(BASE_SELECT_CLAUSE);
      query.append(BASE_FROM_CLAUSES[0]);

      // Left empty here; getWhereClause fills its select, from and where parts.
      SearchClausePacket searchClause = new SearchClausePacket();
      searchClause.setGenerateTokensInWhereClause(false);

      String whereClause = getWhereClause(searchClause, serverCon, userId, headerTokenHash, userdataTokenHash,
          preferenceValues);
      List literals = literalPreparer.getLiterals();

      // When the limit is above zero, a ROWNUM cap is appended right after the where clause and
      // before ORDER BY.
      int whereClauseRowLimit = PortletQueryDataLoader.getWhereClauseRowLimit(limitResults);
      query.append(whereClause);
      if (whereClauseRowLimit > 0)
    	  query.append(" AND ROWNUM <= " + whereClauseRowLimit + " ");

      query.append(getOrderByClause(preferenceValues, headerTokenHash, userdataTokenHash, userId));

    	// limit the result set to the top rows.
    	if (limitResults)
    		query = new StringBuffer(PortletQueryDataLoader.buildTopNQuery(query.toString()));
      
    	// run the query 8 times for each of the different entity types.
	    for (int i =0; i < BASE_FROM_CLAUSES.length; i++) {
	    	// From the second pass on, the previous view's FROM text is replaced in place, so the
	    	// SELECT, WHERE, ORDER BY and literals stay identical for all eight runs.
	    	if (i > 0) {
	        int frmIdx = query.indexOf(BASE_FROM_CLAUSES[i-1]);
	        int toIdx = frmIdx + BASE_FROM_CLAUSES[i-1].length();
	        query.replace(frmIdx, toIdx, BASE_FROM_CLAUSES[i]);
	    	}
	    	// Every pass appends into the same data Vector, so endingRow caps the combined row
	    	// count, not each view's count.
	    	getPortletData(query.toString(), literals, serverCon, neededColumnNames, endingRow, timeout, data);
	    }
	      
    	String[][] dataArr = null;
      // data will only contain the rows we want to display, but the row be returned with respect to the unfiltered range. 
      if (startingRow > 1) {
      	// Row numbers are 1-based; for example startingRow 11, endingRow 20 and 20 collected rows
      	// give indices 10 to 19, i.e. rows 11 to 20.
      	List dataList = data.subList(startingRow - 1, Math.min(endingRow, data.size()));
      	dataArr = (String[][])dataList.toArray(new String[0][0]);
      } else {
      	dataArr = (String[][])data.toArray(new String[0][0]);
      }
      
    	// totalRows is the sum of full result sizes from all views, not only the rows copied into
    	// dataArr.
    	return new PortletDataSet(neededColumnNames, dataArr, startingRow, totalRows, null);
    } catch (DashboardDataProviderException ddpe) {
    	// Provider exceptions pass through unchanged; any other exception is printed and wrapped
    	// with its message only.
    	throw ddpe;
    } catch (Exception e) {
    	e.printStackTrace();
      throw new DashboardDataProviderException(e.getMessage());
    }
  }

  /**
   * Runs one view's query, adds up to endingRow rows in total to data, and adds that view's full
   * row count to totalRows.
   */
  private void getPortletData(String query, List literals, ServerConnectionImpl serverCon, String[] neededColumnNames, int endingRow, int timeout, Vector data)
      throws DashboardDataProviderException {

    PreparedStatement stmt = null;
    DBSession dbs = null;
    ResultSet rs = null;
    String selfString = "[" + toString() + "]";
    
    pLogger.log(LogLevel.DEBUG, selfString + " SQL: " + query);
    pLogger.log(LogLevel.DEBUG, selfString + " Parameters: " + literals);
    
    /* Retrieve values */
    try {
    	try {
    		dbs = serverCon.getNewDBSession();
        // Scroll-insensitive mode is required so rs.last() can be called after reading to count
        // the rows.
        stmt = dbs.getConnection()
                  .prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // Pooled statements are marked not cacheable before use.
        if (stmt instanceof PooledPreparedStatement) {
            ((PooledPreparedStatement) stmt).setNotCacheable();
        }
        // Timeout is in seconds, as defined by JDBC setQueryTimeout.
        stmt.setQueryTimeout(timeout);
        
        // Parameters are 1-based; only Integer, String and Timestamp values are bound, and a
        // literal of any other type is passed over.
        for (int i = 0; i < literals.size(); i++) {
        	Object param = literals.get(i);
        	if (param instanceof Integer) {
        		stmt.setInt(i+1, ((Integer)param).intValue());
        	} else if (param instanceof String) {
        		stmt.setString(i+1,  (String)param);
        	} else if (param instanceof Timestamp) {
        		stmt.setTimestamp(i+1,  (Timestamp)param);
        	}
        }
            
      	rs = stmt.executeQuery();

        // endingRow below 1 means no cap; for example with endingRow 10 and 7 rows already held
        // from earlier views, this view adds at most 3.
        while (rs.next() && (data.size() < endingRow || endingRow < 1)) {
      		String[] rowData = new String[neededColumnNames.length];
      		for (int i = 0; i < neededColumnNames.length; i++) {
      			try {
        			// Columns are read by name; a name the view lacks throws SQLException and
        			// leaves that cell null.
        			Object obj = rs.getObject(neededColumnNames[i]);
        			if (obj != null)
        				rowData[i] = obj.toString();
      			} catch (SQLException e) {
      				// column was not found, so continue without populating data.
      			}
      		}
      		data.add(rowData);
      	}
        // Moves to the final row even after an early exit, so getRow gives the view's full count;
        // an empty result leaves getRow at 0.
        rs.last();
        totalRows += rs.getRow();
        
    	} finally {
    		// Result set, statement and session are closed in the finally block whether the query
    		// succeeds or fails.
    		DBUtils.hardClose(rs);
        DBUtils.hardClose(stmt);
        serverCon.releaseDBSession(dbs);
    	}
      
    } catch (SQLException ex) {
      // Timeout and recursion error codes become TimeoutException; other SQL errors are logged and
      // wrapped.
      if ((ex.getErrorCode() == AgentUtils.TIMEOUT_ERROR) || (ex.getErrorCode() == AgentUtils.RECURSIVE_ERROR))
        throw new TimeoutException();
      else {
      	logger.log(LogLevel.ERROR, ex);
        throw new DashboardDataProviderException(ex.getMessage());
      }
    } catch (AppException ex) {
    	logger.log(LogLevel.ERROR, ex);
      throw new DashboardDataProviderException(ex.getMessage());
    }
  }

  /**
   * Always sorts by SOURCE_ID first and TARGET_ID last; for example SORT_BY CREATION_DATE with
   * order DESC yields " ORDER BY SOURCE_ID,CREATION_DATE DESC, TARGET_ID ASC".
   */
  private String getOrderByClause(PortletPreferenceMap preferenceValues, Map headerTokenHash, Map userdataTokenHash, String userId) throws Exception {
    String sortBy = preferenceValues.getCode("SORT_BY");
    String sortByOrder = preferenceValues.getCode("SORT_BY_ORDER");
    String nextSortBy = preferenceValues.getCode("NEXT_SORT_BY");
    String nextSortByOrder = preferenceValues.getCode("NEXT_SORT_BY_ORDER");
    
    StringBuffer orderBySQL = new StringBuffer(200);
    orderBySQL.append(" ORDER BY SOURCE_ID");
    if (sortBy != null && !"".equals(sortBy)) {
      orderBySQL.append("," + sortBy + " " + (sortByOrder == null ? "" : sortByOrder));
    }
    
    if (nextSortBy != null && !"".equals(nextSortBy)) {
      orderBySQL.append(", " + nextSortBy + " " + (nextSortByOrder == null ? "" : nextSortByOrder));
    }
    
    orderBySQL.append(", TARGET_ID ASC");
    
    return orderBySQL.toString();
  }
  
  /**
   * Builds the WHERE text for the outer query and pushes its bind values into literalPreparer in
   * placeholder order.
   */
  private String getWhereClause(SearchClausePacket searchClause, ServerConnectionImpl serverCon, String userId,
      Map headerTokenHash, Map userdataTokenHash, PortletPreferenceMap preferenceValues) throws Exception {
    
    String referenceType = preferenceValues.getCode("REFERENCE_TYPE");
    String relationship = preferenceValues.getCode("RELATIONSHIP");
    String addedInDays = preferenceValues.getCode("ADDED_WITHIN_DAYS");
    boolean blockingReq = preferenceValues.isCodeYes("BLOCKING_REQS");
    
    // searchFields must be set before RequestSearchAgent.getWhereClause reads it below.
    searchFields = SearchUtils.processFields(preferenceValues, headerTokenHash, null, userdataTokenHash, serverCon);
    RequestPortletHelper.handleStaticFields(preferenceValues, searchFields, serverCon);
    
    List displayList = new ArrayList();
    // The key looked up is "REQUEST_ID", the header token after stripping "H_"; a clone of that
    // entry, not the entry itself, goes into the display list.
    SearchFieldPacket sfp = (SearchFieldPacket)headerTokenHash.get("H_REQUEST_ID".substring("H_".length()));
    if (sfp != null) {
      sfp = (SearchFieldPacket)sfp.clone();
      displayList.add(sfp);
    } else {
      // Without this packet the subquery cannot select request IDs, so the load fails here.
      throw new Exception("Unable to get the search packet for request id!");
    }

    searchClause.setGenerateTokensInWhereClause(false);
    // Fills the search clause's select, from and where parts in turn; header and field group
    // details are turned off before the from clause is built.
    RequestSearchAgent.getSelectClause(serverCon.getUserID().toString(), searchClause, displayList, true);
    searchClause.setUsingHeaderDetails(false);
    searchClause.setUsingFieldGroupDetails(false);
    RequestSearchAgent.getFromClause(searchClause);
    RequestSearchAgent.getWhereClause(serverCon, searchFields, searchClause);
    
    StringBuffer whereClause = new StringBuffer(2000);
    whereClause.append(literalPreparer.prepareSQL(BASE_WHERE_CLAUSE));

    // Binds the user_id placeholder, which comes before any subquery literal.
    literalPreparer.prepare(userId);

    // make sure if Oracles Optimizer is smart it doesn't un nest the search clause sub-query.
    if (serverCon.getServer().getDBConnectionBroker().getDatabaseMajorVersion() == 10) {
    	String selectClause = searchClause.getSelectClause();
    	StringBuffer sb = new StringBuffer(selectClause);
    	String toLookFor = "/*+ FIRST_ROWS(200) */";
    	int start = sb.indexOf(toLookFor);
    	int end = start + toLookFor.length();
    	sb.replace(start, end, "/*+ FIRST_ROWS(200) NO_UNNEST */");
      whereClause.append(sb.toString());
    }
    else {
        whereClause.append(searchClause.getSelectClause());
    }
    // Subquery literals are moved over in the same SELECT, FROM, WHERE order that their text is
    // appended, keeping bind positions aligned.
    LiteralPreparer scPreparer = searchClause.getLiteralPreparer();
    literalPreparer.addBindableLiterals(scPreparer.getBinableLiterals("SELECT"), "WHERE");
    
    whereClause.append(" ");
    whereClause.append(searchClause.getFromClause());
    literalPreparer.addBindableLiterals(scPreparer.getBinableLiterals("FROM"), "WHERE");
    
    whereClause.append(" ");
    whereClause.append(searchClause.getWhereClause());
    literalPreparer.addBindableLiterals(scPreparer.getBinableLiterals("WHERE"), "WHERE");
      
    whereClause.append(")");
    
    // Each optional filter appends an AND equality on the named view column with a bound value,
    // only when its preference is set.
    if (referenceType != null && !"".equals(referenceType)) {
      literalPreparer.prepareAndEquality(whereClause, "REFERENCE_TYPE", "TARGET_TYPE_CODE", referenceType, true);
    }
    
    if (relationship != null && !"".equals(relationship)) {
      literalPreparer.prepareAndEquality(whereClause, "RELATIONSHIP", "REF_RELATIONSHIP_ID", relationship, false);
    }
    
    // Keeps references created on or after midnight today minus the bound number of days.
    if (addedInDays != null && !"".equals(addedInDays)) {
    	whereClause.append("AND    ref1.creation_date >= trunc(CURRENT_DATE) - ");
      whereClause.append(literalPreparer.prepare("ADDED_WITHIN_DAYS", addedInDays));
      whereClause.append("\n");
    }
    
    if (blockingReq)
      whereClause.append(BLOCKING_REQUEST_SQL);
    
    return whereClause.toString();
  }
}
