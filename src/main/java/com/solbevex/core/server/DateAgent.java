/*
 * Validates a date string by calling the KNTA_DATE_VALIDATION.VALIDATE_DATE stored procedure on a
 * fresh DB session. The procedure reports its verdict through the O_MESSAGE_TYPE out parameter.
 * Zero returns a DatePacket, and any other value raises an AppException that carries the
 * procedure's results.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.DatePacket;
import com.solbevex.core.util.DBUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class DateAgent extends BaseAgent {

    // //////////////////////////////////////////////////////////////////////////
    // ////////////////////////// ATTRIBUTES //////////////////////////////
    // //////////////////////////////////////////////////////////////////////////

	// TODO: get rid of this Logger?
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

    // //////////////////////////////////////////////////////////////////////////
    // ////////////////////////// CONSTANTS //////////////////////////////
    // //////////////////////////////////////////////////////////////////////////

    static final String VALIDATE_DATE_SQL = "KNTA_DATE_VALIDATION.VALIDATE_DATE";

    // //////////////////////////////////////////////////////////////////////////
    // ////////////////////////// PARAMS //////////////////////////////
    // //////////////////////////////////////////////////////////////////////////

    static final int P_INPUT_DATE = 1;

    // //////////////////////////////////////////////////////////////////////////
    // ////////////////////////// METHODS //////////////////////////////
    // //////////////////////////////////////////////////////////////////////////

    public static DatePacket validateUSDate(ServerConnectionImpl serverCon, String inputDate) throws AppException {
        CallableStatement cs = null;
        CallableStatementResults csr;
        CallableStatementInfo csi;
        DatePacket datePacket = new DatePacket();
        DBSession dbs = null;
        String username = serverCon.getUsername();
        try {
            dbs = serverCon.getNewDBSession();
            Connection conn = dbs.getConnection();
            csi = serverCon.getCallableStatementInfo(VALIDATE_DATE_SQL);
            cs = conn.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            // The input string is bound as the procedure's first parameter, P_INPUT_DATE.
            csi.setString(cs, P_INPUT_DATE, inputDate);
            cs.execute();
            csr = csi.getCallableStatementResults(cs);
            cs.close(); cs = null;
        } catch (SQLException e) {
        	// SQL errors are logged at DEBUG for this user and rethrown wrapped in an
        	// AppException. An AppException is logged the same way and rethrown unchanged.
        	logger.log(LogLevel.DEBUG, e, username);
            throw new AppException(e);
        } catch (AppException ex) {
        	logger.log(LogLevel.DEBUG, ex, username);
        	throw ex;
        } finally {
            DBUtils.hardClose(cs);
            // The statement is closed and the session released before the result is checked, so a
            // rejected date leaves no statement or session open.
            serverCon.releaseDBSession(dbs);
        }

        if(csr.getInt("O_MESSAGE_TYPE") != 0){
            throw new AppException(csr);
        }

        // This is the DatePacket created at the start; nothing in this method fills it.
        return datePacket;
    }
}
