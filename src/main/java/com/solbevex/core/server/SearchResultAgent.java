/*
 * Runs paged SQL searches and wraps the rows with next and previous page links in a
 * QuerySearchResultPacket. Every overload funnels into one of two full versions, which hand the
 * SQL and a ServerQueryHandler to AgentUtils.runPSQuery and then read the rows the handler
 * gathered into its QueryResultMessage. The second full version first runs a DMS entity query,
 * puts the keys it returns into the SQL, fetches every matching row and merges both results. The
 * nested handler copies each row's first N columns as strings, and the comparator orders such rows
 * by the high score of a DMS row set held in one column.
 */
package com.solbevex.core.server;

import com.solbevex.core.packet.QuerySearchResultPacket;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.QueryResultMessage;
import com.solbevex.core.util.ServerQueryHandler;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.entityhelpers.DMSEntityBasedQuery;
import com.solbevex.dms.entityhelpers.DMSQueryResultRowSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;

public class SearchResultAgent extends BaseAgent {
    private static final boolean debug = false;

    protected static QuerySearchResultPacket executeSearchQuery(ServerConnectionImpl serverCon, String querySelectClause, String fromClause,
        String whereClause, int numResultColumns, int startIndex, int maxRecords) throws AppException {

        // The buffer is sized to the three lengths combined so it never grows. The clauses are
        // appended as they are, with no spaces between them, so each clause must carry its own
        // leading space or keyword.
        StringBuffer querySelectSB = new StringBuffer(querySelectClause.length() + fromClause.length() + whereClause.length());
        querySelectSB.append(querySelectClause);
        querySelectSB.append(fromClause);
        querySelectSB.append(whereClause);
        return executeSearchQuery(serverCon, querySelectSB.toString(), numResultColumns, startIndex, maxRecords);
    }

    protected static QuerySearchResultPacket executeSearchQuery(ServerConnectionImpl serverCon, String query, int numResultColumns,
        int startIndex, int maxRecords) throws AppException {
        // A null params array means the query has no bound parameters.
        return executeSearchQuery(serverCon, query, null, new SearchResultServerQueryHandler(numResultColumns), startIndex, maxRecords);
    }

    protected static QuerySearchResultPacket executeSearchQuery(ServerConnectionImpl serverCon, String query, String[] params,
        int numResultColumns, int startIndex, int maxRecords) throws AppException {
        return executeSearchQuery(serverCon, query, params, new SearchResultServerQueryHandler(numResultColumns), startIndex, maxRecords);
    }

    public static QuerySearchResultPacket executeSearchQuery(ServerConnectionImpl serverCon, String query, ServerQueryHandler sqh,
        int startIndex, int maxRecords) throws AppException {
        return executeSearchQuery(serverCon, query, null, sqh, startIndex, maxRecords);
    }

    public static QuerySearchResultPacket executeSearchQuery(ServerConnectionImpl serverCon, String query, String[] params,
        ServerQueryHandler sqh, int startIndex, int maxRecords) throws AppException {
        // With all three ID values at -1, the fetch window is never widened, because -1 fails both
        // ID tests. No ID cache is built, because the column index is below zero.
        return executeSearchQuery(serverCon, query, params, sqh, startIndex, maxRecords, -1, -1, -1);
    }

    /**
     * startIndex is 1-based. The fetch window can be widened so that one query also covers the ID
     * window the handler caches.
     */
    public static QuerySearchResultPacket executeSearchQuery(ServerConnectionImpl serverCon, String query, String[] params,
        ServerQueryHandler sqh, int startIndex, int maxRecords, int idStartIndex, int idMaxRecords, int entityIDColumnIndex)
        throws AppException {

        QuerySearchResultPacket rp = null;

        int fetchStartIndex = 0;
        int fetchMaxRecords = 0;

        // if the startIndex is less than or equal to 0 set it to 1
        if (startIndex <= 0) {
            startIndex = 1;
        }

        // if the id start index lies before the requested startIndex
        // then fetch from the id start index
        if (idStartIndex > 0 && idStartIndex < startIndex) {
            fetchStartIndex = idStartIndex;
        } else {
            fetchStartIndex = startIndex;
        }

        // if requested number of records is set to zero then set the maxRecords to -1
        // for the query call to get all records
        if (maxRecords == 0) {
            maxRecords = -1;
        }

        // if the maxRecords is not equal to -1 and the id requested records is greater
        // than the requested records then fetch the id requested records
        if (maxRecords != -1 && idMaxRecords > maxRecords) {
            fetchMaxRecords = idMaxRecords;
        } else {
            fetchMaxRecords = maxRecords;
        }

        // The fetch count comes before the start index in this call.
        AgentUtils.runPSQuery(serverCon, query, params, sqh, fetchMaxRecords, fetchStartIndex, true,
            ServerConfigAgent.getSearchTimeout());

        // fetch the resultSet QRM from the server query handler
        QueryResultMessage qrm = sqh.getMessage();

        // get total results
        int totalResults = qrm.getTotalResults();

        if (entityIDColumnIndex >= 0) {
            // The offsets are relative to the fetched rows. For example, startIndex 21 with
            // fetchStartIndex 11 gives offsets 10 to 20 for a 10-record page.
            sqh.generateIDCache(startIndex - fetchStartIndex, startIndex - fetchStartIndex + maxRecords, entityIDColumnIndex,
                idStartIndex, totalResults);
        }

        // With maxRecords -1 all rows are returned, so there is no next or previous page and both
        // links are -1.
        int nextStartIndex = maxRecords == -1 ? -1 : startIndex + maxRecords;
        // For example, startIndex 21 with maxRecords 10 gives 31. With 30 total results there is
        // no next page, so it becomes -1. A value equal to the total is kept.
        if (nextStartIndex > totalResults) {
            nextStartIndex = -1;
        }

        // For example, 21 - 10 gives 11. A start of 5 with maxRecords 10 gives -5, which becomes
        // -1, meaning there is no previous page.
        int prevStartIndex = maxRecords == -1 ? -1 : startIndex - maxRecords;
        if (prevStartIndex <= 0) {
            prevStartIndex = -1;
        }

        // make the return packet, send the entity QRM
        rp = new QuerySearchResultPacket(qrm, totalResults, nextStartIndex, prevStartIndex);

        return rp;
    }

    /**
     * The document query selects the entity keys first. The SQL is then limited to those keys and
     * read in full, and paging is applied only through the computed indices and the ID cache.
     */
    public static QuerySearchResultPacket executeSearchQuery(ServerConnectionImpl serverCon, String query, String[] params,
        ServerQueryHandler sqh, DMSEntityBasedQuery documentQuery, int startIndex, int maxRecords, int idStartIndex,
        int entityIDColumnIndex) throws AppException {

        Map docEntities = null;
        DMSTransaction dmsCon = null;

        try {
            // The transaction is released in the finally block whether or not the query succeeds.
            // A failed release is rethrown as an AppException.
            dmsCon = DMSManager.getDriver().getTransaction(serverCon);
            docEntities = documentQuery.execute(serverCon, dmsCon);
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            try {
                DMSManager.getDriver().releaseTransaction(dmsCon);
            } catch (DMSConnectionException e1) {
                throw new AppException(e1);
            }
        }

        // if the document results are 0 return handler qrm as the QuerySearchResultPacket
        if (docEntities.size() == 0) {
            // No SQL has run on this path, so the handler's message is returned with zero for the
            // total and both links.
            return new QuerySearchResultPacket(sqh.getMessage(), 0, 0, 0);
        }

        Set primaryKeys = docEntities.keySet();

        // The SQL is rewritten to match only the primary keys of the documents that were found.
        query = documentQuery.injectPrimaryKeys(query, primaryKeys, sqh);

        // Passing -1 records from start 0 fetches every matching row.
        AgentUtils.runPSQuery(serverCon, query, params, sqh, -1, 0, true, ServerConfigAgent.getSearchTimeout());

        // fetch the resultSet QRM from the server query handler
        QueryResultMessage entityResults = sqh.getMessage();
        if (entityResults.getTotalResults() == 0) {
            return new QuerySearchResultPacket(entityResults, 0, 0, 0);
        }
        // The document entities are combined into the SQL results before the total is read.
        documentQuery.combine(docEntities, entityResults);

        // get total results
        int totalResults = entityResults.getTotalResults();
        if (startIndex <= 0) {
            startIndex = 1;
        }

        if (maxRecords == 0) {
            maxRecords = -1;
        }
        if (entityIDColumnIndex >= 0) {
            // Rows were fetched from the first one, so the offset is startIndex - 1. For example,
            // startIndex 21 gives offset 20.
            sqh.generateIDCache(startIndex - 1, startIndex - 1 + maxRecords, entityIDColumnIndex, idStartIndex, totalResults);
        }

        int nextStartIndex = maxRecords == -1 ? -1 : startIndex + maxRecords;
        if (nextStartIndex > totalResults) {
            nextStartIndex = -1;
        }

        int prevStartIndex = maxRecords == -1 ? -1 : startIndex - maxRecords;
        if (prevStartIndex <= 0) {
            prevStartIndex = -1;
        }

        // make the return packet, send the entity QRM
        QuerySearchResultPacket rp = new QuerySearchResultPacket(entityResults, totalResults, nextStartIndex, prevStartIndex);

        return rp;
    }

    public static class SearchResultServerQueryHandler extends ServerQueryHandler {
        protected int numResultColumns = 1;

        /**
         * numResultColumns sets how many columns each row keeps and the width of the inherited
         * qrm.
         */
        public SearchResultServerQueryHandler(int numResultColumns) {
            this.numResultColumns = numResultColumns;
            qrm = new QueryResultMessage(numResultColumns);
        }

        /**
         * Called once per result row, it reads JDBC columns 1 to numResultColumns as strings, adds
         * them to the same qrm and returns that qrm.
         */
        public Object create(ResultSet rs) throws SQLException, AppException {
            try {
                Object[] columns = new Object[numResultColumns];
                for (int i = 0; i < numResultColumns; i++) {
                    columns[i] = rs.getString(i + 1);
                }
                qrm.addObject(columns);
            } catch (SQLException e) {
                throw new AppException(e);
            }
            return qrm;
        }
    }

    /**
     * Compares Object[] rows whose docResultCol element is a DMSQueryResultRowSet, ordering them
     * by high score.
     */
    public static class DocumentResultComparator implements Comparator {
        private int docResultCol;
        private int ascending;

        public DocumentResultComparator(int docResultCol, boolean ascending) {
            this.docResultCol = docResultCol;
            // The direction is stored as a sign, +1 or -1, that multiplies the comparison result.
            this.ascending = ascending ? 1 : -1;
        }

        public int compare(Object o1, Object o2) {
            Object[] obj1 = (Object[]) o1;
            Object[] obj2 = (Object[]) o2;

            DMSQueryResultRowSet rowSet1 = (DMSQueryResultRowSet) obj1[docResultCol];
            DMSQueryResultRowSet rowSet2 = (DMSQueryResultRowSet) obj2[docResultCol];

            // For example, with ascending false, scores 0.4 and 0.9 give -1 × (negative), a
            // positive result, so the higher score sorts first.
            return ascending * (rowSet1.getHighScore().compareTo(rowSet2.getHighScore()));
        }
    }
}
