/*
 * Updates and re-resolves field-level security for open requests, meaning those whose status does
 * not start with CLOSED or CANCELLED. updateRequestVisibility sets one Y/N flag column in
 * kcrt_fls_visibility with a single UPDATE. The other two methods step through a result set of
 * request ids and run a stored procedure once per row through CallableStatementInfo. While doing
 * so they report progress to a FieldSecurityPreparseUpdateListener and commit the caller's
 * Connection every perUpdate rows and again at the end. Progress values start from the listener's
 * progress at entry and add at most progressRange to it.
 */
package com.solbevex.crt.util;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.FieldSecurityPreparseUpdateListener;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;

public class RequestFieldSecurityUtils {
    /**
     * All three UPDATE statements restrict rows with an EXISTS subquery correlated on request_id,
     * so visibility rows of closed or cancelled requests keep their flag.
     */
    private static final String UPDATE_VISIBILITY_FOR_RT =
    "UPDATE kcrt_fls_visibility v SET rt_visibility_sec_exists_flag=?" +
    " WHERE request_type_id=?" +
    " AND EXISTS (SELECT 1 FROM kcrt_requests r" +
    " WHERE r.request_id = v.request_id" +
    " AND r.status_code NOT LIKE 'CLOSED%' AND r.status_code NOT LIKE 'CANCELLED%') ";
    private static final String UPDATE_VISIBILITY_FOR_RHT =
    "UPDATE kcrt_fls_visibility v SET rht_visibility_sec_exists_flag=?" +
    " WHERE request_header_type_id=?" +
    " AND EXISTS (SELECT 1 FROM kcrt_requests r" +
    " WHERE r.request_id = v.request_id" +
    " AND r.status_code NOT LIKE 'CLOSED%' AND r.status_code NOT LIKE 'CANCELLED%') ";
    private static final String UPDATE_VISIBILITY_FOR_UD =
    "UPDATE kcrt_fls_visibility v SET ud_visibility_sec_exists_flag=?" +
    " WHERE EXISTS (SELECT 1 FROM kcrt_requests r" +
    " WHERE r.request_id = v.request_id" +
    " AND r.status_code NOT LIKE 'CLOSED%' AND r.status_code NOT LIKE 'CANCELLED%') ";
    /**
     * The text ends with "in ", so a parenthesised id list must be appended before the statement
     * can run.
     */
    private static final String SELECT_REQUESTS_OF_TYPES =
    "SELECT request_id FROM kcrt_requests WHERE status_code NOT LIKE 'CLOSED%' AND " +
    "status_code NOT LIKE 'CANCELLED%' AND request_type_id in ";
    protected static Logger logger = LogManager.getLogger("com.solbevex.crt");

    public static void updateRequestVisibility(ServerConnectionImpl serverCon, Connection dbCon, int entityID, int entityPrimaryKey, boolean flag) throws AppException {
        // The boolean becomes the "Y" or "N" value written to the flag column.
        String yesNoFlagStr = "Y";
        if (!flag) {
            yesNoFlagStr = "N";
        }
        PreparedStatement pstmt = null;
        try {
            if (entityID == 19) // request type
                {
                pstmt = dbCon.prepareStatement(UPDATE_VISIBILITY_FOR_RT);
                pstmt.setString(1, yesNoFlagStr);
                pstmt.setInt(2, entityPrimaryKey);
            } else {
                if (entityID == 39) // request header type
                {
                    pstmt = dbCon.prepareStatement(UPDATE_VISIBILITY_FOR_RHT);
                    pstmt.setString(1, yesNoFlagStr);
                    pstmt.setInt(2, entityPrimaryKey);
                } else {
                    if (entityID == 37) // user data
                    {
                        // Only the flag is bound here: the statement has no key filter, so
                        // entityPrimaryKey is ignored and every open request's user-data flag is
                        // set.
                        pstmt = dbCon.prepareStatement(UPDATE_VISIBILITY_FOR_UD);
                        pstmt.setString(1, yesNoFlagStr);
                    }
                }
            }
            pstmt.executeUpdate();
            pstmt.close();
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(pstmt);
        }
    }

    public static void processRequestTypes(ServerConnectionImpl serverCon, Connection dbCon, List requestTypes, FieldSecurityPreparseUpdateListener updateListener, int progressRange) throws AppException {
        // Builds the literal list for the IN clause, e.g. ids 3, 7 and 9 give "(3,7,9) ". Every
        // element must be an Integer, or the cast throws and nothing runs.
        StringBuffer inClause = new StringBuffer(200);
        inClause.append("(");
        Iterator i = requestTypes.iterator();
        while (i.hasNext()) {
            Integer reqTypeID = (Integer) i.next();
            inClause.append(reqTypeID.toString());
            if (i.hasNext()) {
                inClause.append(",");
            }
        }
        inClause.append(") ");
        PreparedStatement pstmt = null;
        CallableStatement cs = null;
        // The current user's logging level is passed to the procedure as its fourth argument.
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), RequestFieldSecurityUtils.class, logger.getName());
        try {
            int userID = serverCon.getUserID();
            // A scroll-insensitive result set is needed because rs.last() is used to count rows
            // and beforeFirst() rewinds before the real pass.
            pstmt = dbCon.prepareStatement(SELECT_REQUESTS_OF_TYPES + inClause, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = pstmt.executeQuery();
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_SECURITY_UTILS.RESOLVE_ENTITY_SECURITY_TOKENS");
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            rs.last(); // Move to the last row of the result set
            int total = rs.getRow();
            double perCountProgress = 0;
            int p = 0;
            int initProgress = updateListener.getProgress();
            // Example: 250 rows and a progressRange of 100 give perUpdate 2 and perCountProgress
            // 0.4. Row 2 then reports initProgress+0 and row 250 reports initProgress+100. With no
            // rows the loop never runs and nothing is divided by zero.
            int perUpdate = Math.max(1, total / progressRange);
            if (total > 0) perCountProgress = progressRange / (double)total;
            rs.beforeFirst();
            while (rs.next()) {
                csi.setInt(cs, 1, 20);
                csi.setInt(cs, 2, rs.getInt(1));
                csi.setInt(cs, 3, userID);
                csi.setInt(cs, 4, logLevel);
                cs.execute();
                csi.getCallableStatementResults(cs); // results are not needed here
                // Progress is reported and work committed every perUpdate rows, so rows processed
                // before a later failure stay committed even though the exception is rethrown as
                // AppException.
                if ((rs.getRow() % perUpdate) == 0) {
                                    p=(int)(rs.getRow() * perCountProgress);
                                    updateListener.updateResult(initProgress+p, "Parsing request "+rs.getRow() + "/" + total);
                    dbCon.commit();
                }
            }
            rs.close();
            pstmt.close();
            // Commits the rows after the last interval boundary.
            dbCon.commit();
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(cs);
        }
    }

    public static void processNewRequestSecurityUpdate(ServerConnectionImpl serverCon, Connection dbCon, PreparedStatement pstmt, String tokens, String secTypes, FieldSecurityPreparseUpdateListener updateListener, int progressRange) throws AppException {
        CallableStatement cs = null;
        String username = serverCon.getUsername();
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, RequestFieldSecurityUtils.class, logger.getName());
        try {
            int userID = serverCon.getUserID();
            int messageType = 0;
            String messageName = null;
            String message = null;
            // The caller owns pstmt: it must yield a scrollable result set whose first column is a
            // request id, and this method does not close it.
            ResultSet rs = pstmt.executeQuery();
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_SECURITY_UTILS.RESOLVE_NEW_ENTITY_SEC_TOKENS");
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            rs.last();
            int total = rs.getRow();
            // Example: 50 rows with a progressRange of 100 give 0, which becomes 1, so every row
            // reports. Row 10 then reports initProgress + (10/50)*100 = initProgress+20.
            int perUpdate = total / progressRange;
            perUpdate = (perUpdate == 0) ? 1 : perUpdate;
            int p = 0;
            int initProgress = updateListener.getProgress();
            rs.beforeFirst();
            while (rs.next()) {
                csi.setInt(cs, 1, 20);
                csi.setInt(cs, 2, rs.getInt(1));
                csi.setString(cs, 3, tokens);
                csi.setString(cs, 4, secTypes);
                csi.setInt(cs, 5, userID);
                csi.setInt(cs, 6, logLevel);
                cs.execute();
                CallableStatementResults csr = csi.getCallableStatementResults(cs);
                csr = csi.getCallableStatementResults(cs);
                // A non-zero O_MESSAGE_TYPE only logs the procedure's message name and text at
                // DEBUG level, and processing goes on with the next request.
                messageType = csr.getInt("O_MESSAGE_TYPE");
                if (messageType != 0) {
                    messageName = csr.getString("O_MESSAGE_NAME");
                    message = csr.getString("O_MESSAGE");
                    logger.log(LogLevel.DEBUG, messageName + "\n" + message, username);
                }
                if ((rs.getRow() % perUpdate) == 0) {
                    p = (int) (((double) rs.getRow() / total) * progressRange);
                    updateListener.updateResult(initProgress + p, "Parsing request " + rs.getRow() + "/" + total);
                    dbCon.commit();
                }
            }
            // Commits whatever was processed after the last interval commit.
            dbCon.commit();
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(cs);
        }
    }
}
