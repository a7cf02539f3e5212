/*
 * Builds SQL for request searches and turns each fetched row into an Object array inside the
 * handler's QueryResultMessage. A createQuery overload fills the SearchClausePacket in scp, which
 * getSelectClause, getFromClause, getWhereClause and getQueryParams then read, so one of those
 * overloads must run before the getters. The two-argument-packet overload only throws, and it
 * never sets scp. create is called once per row and appends to the same qrm. generateIDCache then
 * cuts qrm down to one page and attaches a cache of row ids.
 */
package com.solbevex.crt.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.SearchClausePacket;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.querybuilder.util.QueryBuilderSearchClause;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.QueryResultMessage;
import com.solbevex.core.util.ServerQueryHandler;
import com.solbevex.core.web.util.PrevNextIDCache;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class handles query based fetching also providing the logic for query
 * re-build
 */
public class RequestSearchServerQueryHandler extends ServerQueryHandler {
    protected static Logger logger = LogManager.getLogger("com.solbevex.crt.request"); //$NON-NLS-1P

    protected SearchClausePacket scp = null;

    /**
     * Text appended verbatim right after the packet's where clause, both in the built query and in
     * getWhereClause. An empty string adds nothing.
     */
    protected String whereClauseAddition = "";

    /**
     * Holds SearchFieldPacket entries that create reads by index. In batch-update mode each entry
     * covers two adjacent result columns; otherwise it covers one.
     */
    protected java.util.List columnHeaders = null;

    protected boolean isDocumentSearch = false;

    protected boolean isReqBatchUpdate = false;

    /**
     * Column count reported to qrm in batch-update mode in place of the row array's length.
     */
    protected int totalCols = 0;

    /**
     * Construct a query results message with the default capacity
     */
    public RequestSearchServerQueryHandler() {
        super();
        // Each handler gets its own message, so rows added by create accumulate here until
        // generateIDCache replaces them.
        qrm = new QueryResultMessage();
    }

    public RequestSearchServerQueryHandler(String whereClauseAddition, java.util.List columnHeaders,
            boolean isDocumentSearch) {
        // Chaining to the no-argument constructor is what creates qrm.
        this();
        this.whereClauseAddition = whereClauseAddition;
        this.columnHeaders = columnHeaders;
        this.isDocumentSearch = isDocumentSearch;
    }

    public RequestSearchServerQueryHandler(String whereClauseAddition, java.util.List columnHeaders,
            boolean isDocumentSearch, boolean isBatchUpdate, int cols) {
        this();
        this.whereClauseAddition = whereClauseAddition;
        this.columnHeaders = columnHeaders;
        this.isDocumentSearch = isDocumentSearch;
        this.isReqBatchUpdate = isBatchUpdate;
        this.totalCols = cols;
    }

    /**
     * The create method responsible for the creation of object from the
     * ResultSet.
     */
    public Object create(java.sql.ResultSet rs) throws java.sql.SQLException, AppException {
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            Object columns[] = new Object[rsmd.getColumnCount()];

            // In batch-update mode header i fills array slots 2i and 2i+1. Any further columns up
            // to the next-to-last are read as strings, and the last column is read as an object.
            if (isReqBatchUpdate) {
                for (int i = 0; i < this.columnHeaders.size(); i++) {
                    SearchFieldPacket sfp = (SearchFieldPacket) this.columnHeaders.get(i);
                    int compType = sfp.getComponentType();
                    // these component types are read as objects and converted to strings
                    if (compType == 7 || compType == 100 || compType == 101) {
                        // Result-set indexes are 1-based, so for i = 1 result column 3 goes to
                        // slot 2 and column 4 goes to slot 3.
                        Object colVal = rs.getObject((i * 2) + 1);
                        columns[i * 2] = (colVal == null ? colVal : colVal.toString());
                    } else {
                        columns[i * 2] = rs.getString((i * 2) + 1);
                    }
                    columns[(i * 2) + 1] = rs.getString((i * 2) + 2);

                }

                // This covers the slots between the paired columns and the last one. With 3
                // headers and 8 result columns, only j = 6 runs, which reads column 7.
                for (int j = this.columnHeaders.size() * 2; j < (columns.length - 1); j++) {
                    columns[j] = rs.getString(j + 1);
                }

                // Read as an object and converted to a string, while keeping null as null.
                Object colVal = rs.getObject((columns.length));
                columns[columns.length - 1] = (colVal == null ? colVal : colVal.toString());
                // The reported width is totalCols, which may differ from the number of values
                // stored in each row.
                qrm.setNumCols(totalCols);
            } else {
                // Needs at least as many headers as result columns. A shorter list makes get
                // throw, and that exception comes out wrapped in an AppException.
                for (int i = 0; i < columns.length; i++) {
                    SearchFieldPacket sfp = (SearchFieldPacket) this.columnHeaders.get(i);
                    int compType = sfp.getComponentType();
                    // these component types are read as objects and converted to strings
                    if (compType == 7 || compType == 100 || compType == 101) {
                        Object colVal = rs.getObject((i) + 1);
                        columns[i] = (colVal == null ? colVal : colVal.toString());
                    } else {
                        columns[i] = rs.getString(i + 1);
                    }
                }

                logger.log(LogLevel.DEBUG, new StringBuffer().append("Number of Columns in the Result : ").append(columns.length).toString()); //$NON-NLS-1P

                qrm.setNumCols(columns.length);
            }

            // Each call appends one row and returns the same shared qrm, not a per-row object.
            qrm.addObject(columns);
        } catch (Exception e) {
            // Every failure, including SQLException, reaches the caller as an AppException.
            throw new AppException(e);
        }
        return qrm;
    }

    /**
     * Not supported; always throws an AppException.
     */
    public String createQuery(ServerConnectionImpl serverCon, QueryPacket qp) throws AppException {
        throw new AppException("KNTA_Messages", "UNDEFINED_METHOD", new String[] { "RequestSearchServerQueryHandler", //$NON-NLS-1$ //$NON-NLS-2$
                "createQuery(ServerConnectionImpl, QueryPacket)" }); //$NON-NLS-1$
    }

    /**
     * Builds up a SELECT query
     */
    public String createQuery(ServerConnectionImpl serverCon, List searchVector, List displayVector,
            SearchFieldPacket orderBy, boolean orderByDirection, List requestTypeIds,
            QueryBuilderSearchClause qbSearchClause, List reqBrowserGroupByFields, String[] validationValues) throws AppException {
        String query = "";
        // A non-null group-by field list switches to the grouped query. That path builds select,
        // where, join and from clauses into a fresh packet.
        if (reqBrowserGroupByFields != null) {
            scp = new SearchClausePacket();
            RequestSearchAgent.getRBSelectClause(serverCon, scp, reqBrowserGroupByFields, validationValues);
            RequestSearchAgent.getWhereClause(serverCon, searchVector, scp, false, qbSearchClause, true);
            RequestSearchAgent.getJoinClauses(scp, qbSearchClause);
            RequestSearchAgent.getFromClause(scp, qbSearchClause);
            scp.getLiteralPreparer().sortBySQLClause();

            // whereClauseAddition lands before this suffix. The result is grouped by CODE and
            // MEANING and sorted by MEANING, and any order-by argument is ignored on this path.
            String groupByClause = " ) GROUP BY CODE, MEANING";//$NON-NLS-1$
            String orderByClause = " ORDER BY MEANING";//$NON-NLS-1$
            query = new StringBuffer().append(scp.getSelectClause()).append(scp.getFromClause()).append(
                scp.getWhereClause()).append(whereClauseAddition).append(groupByClause).append(orderByClause).toString();

               logger.log(LogLevel.DEBUG, new StringBuffer().append(" Request Browser Query : ").append(query).toString());
            
               logger.log(LogLevel.DEBUG, scp.toString());
            
        
        } else {
            // In the ungrouped path, getClause supplies a whole packet, including an order-by
            // clause that may be null.
            scp = RequestSearchAgent .getClause(serverCon, searchVector, displayVector, orderBy, orderByDirection,false, qbSearchClause);
            query = new StringBuffer().append(scp.getSelectClause()).append(scp.getFromClause()).append(
                scp.getWhereClause()).append(whereClauseAddition).toString();
            if (isDocumentSearch) {
                // This predicate is always true, so it adds text to the query but removes no rows.
                query = new StringBuffer().append(query).append(
                    " AND 314159265 = 314159265 ").toString(); //$NON-NLS-1$ //$NON-NLS-1$
            }
            // The order-by clause follows whereClauseAddition, so the addition has to be a
            // fragment that can sit inside the where clause.
            if (scp.getOrderByClause() != null) {
                query = new StringBuffer().append(query).append(scp.getOrderByClause()).toString();
            }

            logger.log(LogLevel.DEBUG, new StringBuffer().append(" Request Search Query : ").append(query).toString());
            
            logger.log(LogLevel.DEBUG, scp.toString());
            
        }
        // Both paths report the display list's size as the column count, so displayVector must not
        // be null.
        qrm.setNumCols(displayVector.size());
        return query;
    }

    public String createQuery(ServerConnectionImpl serverCon, List searchVector, List displayVector) {
        scp = new SearchClausePacket();
        // The batch-update query is built from displayVector alone, and searchVector is not used.
        // Its order-by clause is appended without a null check.
        RequestBatchUpdateAgent.getClause(scp, serverCon, displayVector);
        String query = new StringBuffer().append(scp.getSelectClause()).append(scp.getFromClause()).append(
            scp.getWhereClause()).append(scp.getOrderByClause()).toString();
        qrm.setNumCols(displayVector.size());
        return query;
    }

    /**
     * Builds up a SELECT query
     */
    public String createQuery(ServerConnectionImpl serverCon, List searchVector, List displayVector,
            SearchFieldPacket orderBy, boolean orderByDirection, List requestTypeIds,
            com.solbevex.core.querybuilder.util.QueryBuilderSearchClause qbSearchClause) throws AppException {
        // Passing null group-by fields and validation values selects the ungrouped path.
        return createQuery(serverCon, searchVector, displayVector, orderBy, orderByDirection, requestTypeIds,
            qbSearchClause, null, null);
    }

    /**
     * Builds up a SELECT query
     */
    public String createQuery(ServerConnectionImpl serverCon, List searchVector, List displayVector,
            SearchFieldPacket orderBy, boolean orderByDirection, List requestTypeIds, List reqBrowserGroupByFields, String[] validationValues)
            throws AppException {
        // No query-builder clause is passed; a non-null group-by list still takes the grouped
        // path.
        return createQuery(serverCon, searchVector, displayVector, orderBy, orderByDirection, requestTypeIds, null,
            reqBrowserGroupByFields, validationValues);
    }

    /**
     * Builds up a SELECT query
     */
    public String createQuery(ServerConnectionImpl serverCon, List searchVector, List displayVector,
            SearchFieldPacket orderBy, boolean orderByDirection, List requestTypeIds) throws AppException {
        // Passing null for both group-by fields and validation values leads to the ungrouped path
        // without a query-builder clause.
        return createQuery(serverCon, searchVector, displayVector, orderBy, orderByDirection, requestTypeIds, null,
            null);
    }

    public String getPrimaryKeyAlias() {
        return "rv.request_id "; //$NON-NLS-1$
    }

    public String getSelectClause() {
        return scp.getSelectClause();
    }

    public String getFromClause() {
        return scp.getFromClause();
    }

    /**
     * This includes whereClauseAddition, so the text matches the where part of the query that
     * createQuery built.
     */
    public String getWhereClause() {
        return new StringBuffer().append(scp.getWhereClause()).append(whereClauseAddition).toString();
    }

    /**
     * Bind values come out in the order the packet holds them and are returned as a new String
     * array.
     */
    public String[] getQueryParams() {
        String[] paramsArray = new String[scp.getParameterValues().size()];
        return (String[]) scp.getParameterValues().toArray(paramsArray);
    }

    /**
     * Prepare the cache object. startIndex is the starting position of this
     * query. entityIDIndex is the index of the objectID in each row.
     * startPosition is to compute the starting position of absolute record
     * number. totalResult is the total number of records in the query.
     */
    public void generateIDCache(int startIndex, int endIndex, int entityIDIndex, int startPosition, int totalResult) {
        // With no message or no results, both the message and the cache stay as they are.
        if ((qrm == null) || (qrm.getTotalResults() <= 0)) {
            return;
        }

        List newMessage = new LinkedList();
        PrevNextIDCache prevNextIDCache = new PrevNextIDCache();
        int i = 0;

        // get the total no of records and modify end index
        if (endIndex < 0) {
            // A negative endIndex means keep every row from startIndex on. For example, startIndex
            // 20 with 50 results gives endIndex 70.
            endIndex = startIndex + qrm.getTotalResults();
        }

        // Get the entire message object
        for (Iterator rows = qrm.getMessageEnum(); rows.hasNext();) {
            Object[] row = (Object[]) rows.next();

            // add the row to the new object only if the value of 'i' lies
            // between start and end index(exclusive)
            if ((startIndex <= i) && (endIndex > i)) {
                newMessage.add(row);
            }

            // entityIDIndex must fall inside each row and point to a non-null value, or this line
            // throws.
            String entityID = row[entityIDIndex].toString();

            // add the entity ID to the cache.
            prevNextIDCache.add(entityID);
            i += 1;
        }

        // set the max number of records for this query and also the start index
        prevNextIDCache.setTotalResult(totalResult);
        prevNextIDCache.setStartIndex(startPosition);

        // set the new message and cache object to the qrm
        qrm.setMessage(newMessage);
        qrm.setPrevNextIDCache(prevNextIDCache);
    }
}
