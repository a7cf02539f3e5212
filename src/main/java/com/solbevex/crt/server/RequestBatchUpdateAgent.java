/*
 * Builds the SQL clause packets for searching requests during a batch update and runs the paged
 * query. Both builders join the request view to the KCRT_TEMP_BATCH_UPDATE table on request_id, so
 * only requests listed there are returned, ordered by request_id. They fill the select, where,
 * join and from clauses through static helpers inherited from RequestSearchAgent, then append the
 * temporary table to the from clause.
 */
package com.solbevex.crt.server;

import com.solbevex.core.packet.QuerySearchResultPacket;
import com.solbevex.core.packet.SearchClausePacket;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.QueryResultMessage;
import com.solbevex.core.util.ServerQueryHandler;

import java.util.Iterator;
import java.util.List;

/**
 * Reuses the static clause helpers of RequestSearchAgent and replaces only the where clause and
 * the batch-table join.
 */
public class RequestBatchUpdateAgent extends RequestSearchAgent {
    QueryResultMessage qrm = null;


    public RequestBatchUpdateAgent() {

        qrm = new QueryResultMessage();

    }


    /**
     * The where clause is built here before the join and from clauses, and the rbu table is
     * appended only after getFromClause has filled the from clause.
     */
    public static void getClause(SearchClausePacket scp, ServerConnectionImpl conn, List thisSearchFields) {
        getSelectClause(conn.getUserID().toString(), scp, thisSearchFields, false, true);
        getWhereClause(scp);
        getJoinClauses(scp);
        getFromClause(scp);
        // The where clause refers to the rbu alias, so the temporary table must appear in the from
        // clause for the query to resolve.
        String newFromClause = scp.getFromClause() + ", " + "KCRT_TEMP_BATCH_UPDATE" + " rbu ";
        scp.setOrderByClause(" ORDER BY rv.request_id ");
        scp.setFromClause(newFromClause);

        // Called last, once all clauses are set on the packet.
        scp.getLiteralPreparer().sortBySQLClause();
    }


    /**
     * Adds the field-group and header join conditions only when the packet's flags ask for them,
     * so those flags must be set before this is called.
     */
    public static void getWhereClause(SearchClausePacket scp) {

        // Starting with 1=1 lets every later condition be appended with a leading AND; with both
        // flags set, the fg and rh request_id conditions are added before the closing bracket.
        String whereClause = "WHERE (1=1 AND (rv.batch_number = 1 OR rv.batch_number is null) AND rv.request_id = rbu.request_id ";

        if (scp.isUsingFieldGroupDetails()) {
            whereClause += " AND " + "fg" + ".request_id" + " = " +
                    "rv" + ".request_id ";
        }
        if (scp.isUsingHeaderDetails()) {
            whereClause += " AND " + "rh" + ".request_id" + " = " +
                    "rv" + ".request_id ";
        }
        whereClause += ")";
        scp.setWhereClause(whereClause);
    }


    /**
     *  Execute the query and wrap its results in a search result packet.
     * @exception AppException
     */
    public static QuerySearchResultPacket executeSearchQuery(java.sql.Connection conn,
                                                             String sqlString, String[] sqlVariables,
                                                             ServerQueryHandler qh,
                                                             int startIndex, int pageSize) throws AppException {

        // Runs the prepared query for one page of pageSize rows starting at startIndex, using the
        // server's configured search timeout; results are collected in the handler.
        AgentUtils.runPSQuery(conn, sqlString, sqlVariables, qh, pageSize, startIndex, true,
                ServerConfigAgent.getSearchTimeout());
        QueryResultMessage qrm = qh.getMessage();
        int totalRecords = qrm.getTotalResults();
        // The total count comes from the handler's message after the run, not from the page that
        // was fetched.
        QuerySearchResultPacket qsrp = new QuerySearchResultPacket(qrm, totalRecords, -1, -1);

        return qsrp;
    }


    /**
     * Unlike getClause, writes its own select clause field by field and does not call
     * sortBySQLClause.
     */
    public static SearchClausePacket createLookaheadFLSQuery(ServerConnectionImpl conn, List lookaheadFields) {
        String selectClause = "SELECT rv.request_id , ";
        SearchClausePacket lookaheadPacket = new SearchClausePacket();
        for (int i = 0; i < lookaheadFields.size(); i++) {
            SearchFieldPacket sfp = (SearchFieldPacket) lookaheadFields.get(i);

            // The loop index is passed through, so each field gets a distinct position in the
            // packet.
            String newSelectClause = RequestSearchAgent.addEditFlsSelectClause("", sfp, lookaheadPacket, conn.getUserID().toString(), i);
            selectClause += newSelectClause + ",";

            // 907: field group parameter set, 906: request header parameter set
            if (sfp.getParameterType().equals("HEADER") &&
                    sfp.getSourceParameterSetId() != null &&
                    sfp.getSourceParameterSetId().intValue() == 907) {
                lookaheadPacket.setUsingFieldGroupDetails(true);
            } else if (sfp.getSourceParameterSetId() != null &&
                    sfp.getParameterType().equals("HEADER") &&
                    sfp.getSourceParameterSetId().intValue() == 906) {
                lookaheadPacket.setUsingHeaderDetails(true);
            }
            // Every batch number of a parameter field is registered as used on the packet.
            if (sfp.getParameterType().equals("PARAMETER")) {
                Iterator it = sfp.getMultiBatchNumber().iterator();
                while (it.hasNext()) {
                    lookaheadPacket.addUsedBatch((Integer) it.next());
                }
            }
        }

        // Drops the trailing comma; with fields A and B the clause is SELECT rv.request_id , A,B.
        selectClause = selectClause.substring(0, selectClause.length() - 1);

        lookaheadPacket.setSelectClause(selectClause);
        // Runs after the loop, so the usingFieldGroupDetails and usingHeaderDetails flags set
        // above are already on the packet.
        getWhereClause(lookaheadPacket);
        getJoinClauses(lookaheadPacket);
        getFromClause(lookaheadPacket);
        String newFromClause = lookaheadPacket.getFromClause() + ", " + "KCRT_TEMP_BATCH_UPDATE" + " rbu ";
        lookaheadPacket.setOrderByClause(" ORDER BY rv.request_id ");
        lookaheadPacket.setFromClause(newFromClause);

        return lookaheadPacket;
    }

}
