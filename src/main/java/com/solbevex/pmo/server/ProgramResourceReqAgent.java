/*
 * Builds and runs a query listing one program's resource requests that a given user participates
 * in, and turns each row into a ProgramResourceReqCapsule. The SQL is put together in a fixed
 * order: the master select, the program filter, the participant check, an optional caller clause,
 * then the closed/cancelled exclusion. Only the program and participant fragments carry
 * placeholders, so the bind array is always programId followed by userId. Each call opens its own
 * DB session and releases it in the finally block, whatever the outcome.
 */
package com.solbevex.pmo.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.pmo.capsule.ProgramResourceReqCapsule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Agent for Program resource Request List.
 */
public class ProgramResourceReqAgent extends BaseAgent {
    /**
     * The select list is built from ProgramResourceReqCapsule.COL_INFO, the same column info the
     * row constructor passes to setFields. "WHERE 1=1" lets every later fragment begin with AND.
     */
    static final String PROGRAM_RESOURCE_REQ_QUERY =
        new StringBuffer().append(DBUtils.buildSelect(ProgramResourceReqCapsule.COL_INFO, true)).append("FROM kpmo_prog_resource_requests_v\n").append("WHERE 1=1\n")
            .toString();

    // common query pieces.
    static final String PROGRAM_ID_QUERY = "AND program_id = ?\n";

    /**
     * This correlated EXISTS keeps a request only if the participant check view has a row for it
     * with the given user; its placeholder is the second bind value, userId.
     */
    static final String PARTICIPANT_WHERE_CLAUSE =
        "AND exists (SELECT pcv.REQUEST_ID\n" + "FROM kcrt_participant_check_v pcv\n"
            + "WHERE pcv.request_id = kpmo_prog_resource_requests_v.request_id\n" + "AND pcv.user_id = ?)\n";

    /**
     * The prefix matches mean any status code starting with CLOSED or CANCELLED is dropped, not
     * only the exact words.
     */
    static final String NOT_INCLUDE_CLOSED =
        "AND status_code NOT LIKE 'CLOSED%' AND status_code NOT LIKE 'CANCELLED%'\n";

    /**
     * One shared constructor built in full-row mode serves every call, since it holds no per-call
     * state.
     */
    static QueryResultConstructor programResourceReqConstructor = new ProgramResourceReqCapsuleConstructor(true);

    protected static Logger logger = LogManager.getLogger("com.melsaro.itg.pmo");

    // most of the work is in the master query, the rest
    // is in the added constraints.
    public static List loadProgramResourceReqs (ServerConnectionImpl serverCon, String andClause,
            String userId, String programId, String includeClosed)
            throws AppException {
        DBSession dbs = null;
        String username = serverCon.getUsername();

        try {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            PreparedStatement pstmt = null;

            // start with master query
            String query =
                new StringBuffer().append(PROGRAM_RESOURCE_REQ_QUERY)
                    .append(PROGRAM_ID_QUERY)
                    .append(PARTICIPANT_WHERE_CLAUSE)
                    .toString();

            // now add-on any other constraints
            if (andClause != null) {
                // The caller's clause is spliced in as SQL text after both placeholders, so it
                // must not add its own ? markers, or the two bind values would no longer line up.
                query = new StringBuffer().append(query)
                    .append(andClause)
                    .append("\n")
                    .toString();
            }
            // Closed rows are kept only when includeClosed is non-null and not "N" in any case:
            // "n" or null excludes them, while "Y" or "" keeps them.
            if (includeClosed == null || includeClosed.toUpperCase().equals("N")) {
                query = new StringBuffer().append(query)
                    .append(NOT_INCLUDE_CLOSED)
                    .toString();
            }

            logger.log(LogLevel.DEBUG, query, username);

            pstmt = queryCon.prepareStatement(query);

            // Values bind by position: programId fills the program_id placeholder and userId the
            // participant subquery's placeholder.
            return AgentUtils.runQuery(pstmt, new String[] {
                programId,
                userId
            }, programResourceReqConstructor);

        } catch (AppException ae) {
            // AppException is rethrown as is so it is not wrapped twice; any other failure, such
            // as an SQLException, is wrapped in a new AppException.
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            // This runs on success and on every exception, so the session obtained above is handed
            // back after each call.
            serverCon.releaseDBSession(dbs);
        }

    } // load ProgramResourceReq capsule

    /**
     * Maps one result row to a ProgramResourceReqCapsule for AgentUtils.runQuery.
     */
    private static class ProgramResourceReqCapsuleConstructor implements QueryResultConstructor {
        boolean rowType;

        /**
         * rowType simply stores fullRow and is later passed to setFields.
         */
        public ProgramResourceReqCapsuleConstructor (boolean fullRow) {
            if (fullRow) {
                rowType = true;
            }
            else {
                rowType = false;
            }
        }

        public Object create (ResultSet rs) throws SQLException, AppException {
            ProgramResourceReqCapsule cap = new ProgramResourceReqCapsule();
            cap.setFields(rs, ProgramResourceReqCapsule.COL_INFO, rowType);
            return cap;
        }

    } // end inner class

}
