/*
 * Loads the issues of one program as ProgramIssueCapsule objects. loadProgramIssues starts from
 * the base select over kpmo_program_issues_v with fixed program-id and participant filters. It may
 * append a caller-supplied clause and the closed-status and escalation-level exclusions. It then
 * runs the query on a new DB session, binding programId and userId in that order. Each row becomes
 * a capsule through the shared static constructor, and the session is released in a finally block.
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
import com.solbevex.pmo.capsule.ProgramIssueCapsule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ProgramIssueAgent extends BaseAgent {
    
    /**
     * The trailing WHERE 1=1 lets every later filter start with AND, whichever ones are appended.
     */
    final static String PROGRAM_ISSUES_QUERY =
            new StringBuffer()
                    .append(DBUtils.buildSelect(ProgramIssueCapsule.COL_INFO, true)).append("FROM kpmo_program_issues_v\n")
                    .append("WHERE 1=1 \n")
                    .toString();
    
    final static String PROGRAM_ID_QUERY =                
            "AND program_id = ?\n";
    
    /**
     * Keeps only issues whose request has a participant-check row for the bound user id, which is
     * the second placeholder after program_id.
     */
    final static String PARTICIPANT_WHERE_CLAUSE =
        "AND exists (SELECT pcv.REQUEST_ID\n"
        + "FROM kcrt_participant_check_v pcv\n"
        + "WHERE pcv.request_id = kpmo_program_issues_v.request_id\n"
        + "AND pcv.user_id = ?)\n"; 
     
    /**
     * Drops statuses starting with CLOSED or CANCELLED.
     */
    final static String NOT_INCLUDE_CLOSED =
            "AND status_code NOT LIKE 'CLOSED%' AND status_code NOT LIKE 'CANCELLED%'\n";    
    
    final static String NOT_INCLUED_PR_LEVEL =
            "AND escalation_level_code != 'PROJECT'\n";
    
    /**
     * Built once with fullRow set to true and shared by every call.
     */
    static QueryResultConstructor programIssueConstructor = new ProgramIssueCapsuleConstructor(true);
    
    protected static Logger logger = LogManager.getLogger("com.melsaro.itg.pmo");
    
    /**
     * loads program issues
     */
    public static List loadProgramIssues(ServerConnectionImpl serverCon, String andClause, String userId, String programId, String includeClosed, String prLevel) throws AppException {
        DBSession dbs = null;
        String username = serverCon.getUsername();
        try {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            PreparedStatement pstmt = null;
            
            // The two placeholders always come first, program_id then user_id, matching the
            // binding array passed to runQuery.
            String query = new StringBuffer().append(PROGRAM_ISSUES_QUERY)
                    .append(PROGRAM_ID_QUERY)
                    .append(PARTICIPANT_WHERE_CLAUSE).toString();
            
            // The extra clause is appended verbatim after both placeholders. It must contain no ?
            // of its own, since only two values are bound.
            if (andClause != null) {
                query = new StringBuffer().append(query)
                        .append(andClause)
                        .append("\n").toString();
            }
            
            // Closed and cancelled issues are excluded unless includeClosed is something other
            // than N. For example, null or "n" adds the filter, while "Y" leaves it out.
            if (includeClosed == null || includeClosed.toUpperCase().equals("N")) {
                query = new StringBuffer().append(query)
                        .append(NOT_INCLUDE_CLOSED).toString();
            }
            
            // The same rule applies to prLevel: only a value other than N, case-insensitively,
            // keeps PROJECT-level escalations.
            if (prLevel == null || prLevel.toUpperCase().equals("N")) {
                query = new StringBuffer().append(query)
                .append(NOT_INCLUED_PR_LEVEL).toString();
            }
            
            logger.log(LogLevel.DEBUG, query, username);
            pstmt = queryCon.prepareStatement(query);
    
            // runQuery binds programId then userId and maps each row through
            // programIssueConstructor.
            return AgentUtils.runQuery(pstmt, new String []{programId, userId}, programIssueConstructor);
            
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }
    
    /**
     * Builds one capsule per row; rowType just mirrors fullRow and is passed on to setFields.
     */
    private static class ProgramIssueCapsuleConstructor implements QueryResultConstructor {
        boolean rowType;
        public ProgramIssueCapsuleConstructor(boolean fullRow) {
            if (fullRow) {
                rowType = true;
            } else {
                rowType = false;
            }
        }

        public Object create(ResultSet rs) throws SQLException, AppException {
            ProgramIssueCapsule cap = new ProgramIssueCapsule();
            cap.setFields(rs, ProgramIssueCapsule.COL_INFO, rowType);
            return cap;
        }
    }
}
