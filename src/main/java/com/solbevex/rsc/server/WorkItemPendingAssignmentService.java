/*
 * Periodic database service that processes pending assignments through a stored procedure and logs
 * the errors it records; its run interval comes from a server property. Each run takes a new error
 * group id from a sequence and calls KRSC_ASSIGNMENT_UTILS.HANDLE_PENDING_ASSIGNMENTS with that id
 * and the current log level. It commits or rolls back depending on the procedure's message type.
 * It then logs the error rows of that group and deletes the rows of that group and every lower
 * one. The procedure description is kept in a static field shared by all instances.
 */
package com.solbevex.rsc.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PluggableDBDependentService;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.DBUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

/**
 * This is a PluggableService that handles pending assignment
 * records in the database and logs any errors reported for them.
 *
 */
public class WorkItemPendingAssignmentService extends PluggableDBDependentService {
    
	protected static Logger   logger = LogManager.getLogger("com.solbevex.rsc");
	/**
	 * Assigned on each run from getCallableStatementInfo, which builds the description once and
	 * returns the stored one afterwards.
	 */
	protected static CallableStatementInfo csi = null;
	
	public static String SERVICE_DELAY_PROPERTY = "WORK_ITEM_BREAKDOWN_SERVICE_DELAY";
	public static String SERVICE_ENABLED_PROPERTY = "WORK_ITEM_BREAKDOWN_SERVICE_ENABLED";
	public static final String GET_ERROR_GROUP_ID =
		"SELECT krsc_pending_assignment_err_s2.nextval FROM   sys.dual";
	public static final String GET_ERRORS =
		"SELECT source_entity_id, source_id, error_msg FROM   krsc_pending_assignment_err WHERE  error_group_id = ?";
	public static final String CLEANUP_ERRORS =
		"DELETE FROM krsc_pending_assignment_err WHERE  error_group_id <= ?";
	
    public WorkItemPendingAssignmentService() {
        // The interval is read once, at construction, from the WORK_ITEM_BREAKDOWN_SERVICE_DELAY
        // server property.
        setIntervalInSeconds(Server.getIntServerProperty(SERVICE_DELAY_PROPERTY));
    }

	public void runService() {
        DBSession dbSession = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		CallableStatement cs = null;
		StringBuffer sb = null;
		
		// Without a connection the run is skipped, but the next run time is still computed, so the
		// service keeps its schedule.
		if (! isConnected) {
		    logger.log(LogLevel.DEBUG, new StringBuffer().append(getServiceName()).append(": no connection -- skipping").toString());
		    computeNextRunTime();
		    return;
		}
		boolean allocatedNewDBSession = false;
        
		try {
			dbSession = serverImpl.getNewDBSession();
			conn = dbSession.getConnection();
			
			// get new error-group id
			stmt = conn.prepareStatement(GET_ERROR_GROUP_ID);
			rs = stmt.executeQuery();
			rs.next();
			// This id tags the errors the procedure writes during this run, and both later
			// statements filter by it.
			int errorGroupID = rs.getInt(1);
			stmt.close();
			stmt = null;
		
			csi = getCallableStatementInfo();
			cs = conn.prepareCall(csi.getCall());
			csi.registerOutParameters(cs);
			// The inputs are the error group id and the database log level derived from the
			// current logging level for com.solbevex.rsc.
			csi.setInt(cs, 1, errorGroupID);
			csi.setInt(cs, 2, LogManager.getCurrentLoggingLevel(null, getClass(), "com.solbevex.rsc").getDBLogLevel() );
			cs.execute();
			
			CallableStatementResults csr = csi.getCallableStatementResults(cs);
			
			// A nonzero O_MESSAGE_TYPE logs the procedure's message at ERROR and rolls back its
			// work; zero commits it.
			if (csr.getInt("O_MESSAGE_TYPE") != 0) {
				logger.log(LogLevel.ERROR, csr.getString("O_MESSAGE"));
				conn.rollback();
			} else {
				conn.commit();
			}
			
			cs.close();
			cs = null;
				
			// get any errors and log them
			stmt = conn.prepareStatement(GET_ERRORS);
			stmt.setInt(1, errorGroupID);
			rs = stmt.executeQuery();
		
			while (rs.next()) {
				// Each error row is logged in a form such as "Entity 5, ID 1234: " followed by
				// error_msg.
				sb = new StringBuffer("Entity ");
				sb.append(rs.getInt(1));
				sb.append(", ID ");
				sb.append(rs.getInt(2));
				sb.append(": ");
				sb.append(rs.getString(3));
				logger.log(LogLevel.ERROR, sb.toString());
			}
			stmt.close();
			stmt = null;
			
			// delete the errors of this and all earlier error groups
			stmt = conn.prepareStatement(CLEANUP_ERRORS);
			// Using <= also clears groups left behind by earlier runs that failed before reaching
			// this cleanup.
			stmt.setInt(1, errorGroupID);
			stmt.execute();
			conn.commit();
			stmt.close();
			stmt = null;
			
		} catch (Exception e) {
		    // Any exception rolls back uncommitted work and skips the cleanup for this run. Its
		    // error rows stay until a later run with a higher group id deletes them.
		    DBUtils.hardRollback(conn);
		    logger.log(LogLevel.ERROR, e);
		} finally {
			// The next run time is computed whether the run succeeded or failed.
			computeNextRunTime();
			
			// try to close resources even though there shouldn't be any open...
			if (stmt != null) DBUtils.hardClose(stmt);
            try {
                // The session is released even after an error, and a failure to release it is only
                // logged.
                serverImpl.releaseDBSession(dbSession);
            } catch (AppException ae) {
                logger.log(LogLevel.ERROR, ae);
            }
		}
	}

	/**
	 * Declares two P_ inputs under 1 and three O_ outputs under 2 and builds the description, but
	 * only while the static field is still null.
	 */
	private static CallableStatementInfo getCallableStatementInfo() {
		if (csi == null) {
			CallableStatementInfo csi = new CallableStatementInfo(
				"KRSC_ASSIGNMENT_UTILS.HANDLE_PENDING_ASSIGNMENTS");
			csi.add(1, "P_ERROR_GROUP_ID", Types.INTEGER);
			csi.add(1, "P_USR_DBG", Types.INTEGER);
			
			csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
			csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
			csi.add(2, "O_MESSAGE", Types.VARCHAR);
			
			csi.build();
			
			return csi;
		}
		return csi;
	}
}
