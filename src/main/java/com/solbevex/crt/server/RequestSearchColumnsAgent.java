package com.solbevex.crt.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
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
import com.solbevex.crt.capsule.RequestSearchColumnsCapsule;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Agent that loads and saves one user's saved search result columns for one request type.
 */
public class RequestSearchColumnsAgent extends BaseAgent {

    /**
     * Filled on first use in processRequestSearchColumnsRow through loadClass, then reused.
     */
    static Class requestSearchColumnsAgentClass;

    public static final String REQUEST_SEARCH_RESULT_COLUMNS_PARENT_TYPE = "REQUEST_SEARCH";

    /**
     * Two placeholders, bound in order: user_id first, then request_type_id, matching the array
     * built in loadRequestSearchColumns.
     */
    private static final String SELECT_REQUEST_SEARCH_COLUMNS = new StringBuffer().append(DBUtils.buildSelect(
            RequestSearchColumnsCapsule.COL_INFO, true)).append("  FROM kcrt_request_search_columns ").append(
            " WHERE user_id = ? ").append("   AND request_type_id = ?").toString();

    /**
     * Returns a single row holding the next value of the id sequence.
     */
    private static final String SELECT_NEW_REQUEST_SEARCH_COLUMNS_ID_QUERY = "SELECT kcrt_request_search_columns_s.nextval request_search_columns_id FROM dual";

    private static QueryResultConstructor requestSearchColumnsConstructor = new RequestSearchColumnsConstructor();
    
    protected static Logger logger = LogManager.getLogger("com.solbevex.crt"); //$NON-NLS-1$

    /**
     * Opens a database connection and load request search columns for a
     * logged in user.
     * 
     * @param serverCon
     *            server connection
     * @param userId
     *            user ID
     * @param requestTypeId
     *            request type ID
     * @return RequestSearchColumnsCapsule request search columns capsule
     */
    public static RequestSearchColumnsCapsule loadRequestSearchColumns(ServerConnectionImpl serverCon, Integer userId,
            Integer requestTypeId) throws AppException {
        DBSession dbs = null;
        Connection queryCon = null;
        PreparedStatement pstmt = null;
        RequestSearchColumnsCapsule rsc = null;

        try {
            dbs = serverCon.getNewDBSession();
            queryCon = dbs.getConnection();

            pstmt = queryCon.prepareStatement(SELECT_REQUEST_SEARCH_COLUMNS);

            // Both ids are bound as strings in the same order as the placeholders; a null id
            // throws here and reaches the caller wrapped in an AppException.
            rsc = (RequestSearchColumnsCapsule) AgentUtils.runSingularQuery(pstmt, new String[] { userId.toString(),
                    requestTypeId.toString() }, requestSearchColumnsConstructor);

        } catch (AppException ae) {
            // Rethrown as is so an AppException is not wrapped a second time by the catch below.
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            // Runs on success and failure alike, so the statement is closed and the session
            // returned either way.
            DBUtils.hardClose(pstmt);
            serverCon.releaseDBSession(dbs);
        }
        return rsc;
    }

    /**
     * Opens a database connection and saves request search columns for a logged
     * in user.
     * 
     * @param serverCon
     *            server connection
     * @param rsc
     *            request search columns capsule
     * @return Integer requestSearchColumnsId request search result columns id
     */
    public static Integer saveRequestSearchColumns(ServerConnectionImpl serverCon, RequestSearchColumnsCapsule rsc)
            throws AppException {
        DBSession dbs = null;
        Connection dbCon = null;
        Integer requestSearchColumnsId = null;

        try {
            dbs = serverCon.getNewDBSession();
            dbCon = dbs.getConnection();

            // A new id comes from its own session and is drawn only when field 0 is empty. The
            // returned value is the id of the saved row.
            requestSearchColumnsId = (Integer) rsc.getFieldAt(RequestSearchColumnsCapsule.REQUEST_SEARCH_COLUMN_ID);
            if (requestSearchColumnsId == null) {
                requestSearchColumnsId = getNewRequestSearchColumnsId(serverCon);
                rsc.setFieldAt(RequestSearchColumnsCapsule.REQUEST_SEARCH_COLUMN_ID, requestSearchColumnsId);
            }

            // The stored procedure receives the capsule's save event together with its fields; an
            // insert is sent as INSERT-KEEP-ID so the row keeps the id of field 0.
            String event = rsc.getSaveEvent();
            if ("INSERT".equals(event)) {
                event = "INSERT-KEEP-ID";
            }
            processRequestSearchColumnsRow(serverCon, dbCon, rsc, event);
           
            // Reached only when the procedure reported no error, so a failed insert is never
            // committed here.
            dbCon.commit();

        } catch (Exception e) {
            // Every failure, including an AppException from the procedure, is wrapped again.
            throw new AppException(e);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
        return requestSearchColumnsId;
    }

    /**
     * Get a new request search result columns id from the database.
     * 
     * @param serverCon
     *            server connection
     * @return Integer newId new id for request search result columns.
     */
    private static Integer getNewRequestSearchColumnsId(ServerConnectionImpl serverCon) throws AppException {
        ResultSet rs = null;
        DBSession dbs = null;
        Statement stmt = null;

        try {
            String query = SELECT_NEW_REQUEST_SEARCH_COLUMNS_ID_QUERY;
            dbs = serverCon.getNewDBSession();
            stmt = dbs.getConnection().createStatement();
            rs = stmt.executeQuery(query);

            // The result of next() is not checked; the sequence query yields exactly one row.
            rs.next();
            return new Integer(rs.getInt("request_search_columns_id"));
        } catch (SQLException se) {
            throw new AppException(se);
        } finally {
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Builds one capsule from the current row using the column layout in COL_INFO.
     */
    private static class RequestSearchColumnsConstructor implements QueryResultConstructor {
        public Object create(ResultSet rs) throws SQLException, AppException {
            RequestSearchColumnsCapsule cap = new RequestSearchColumnsCapsule();
            cap.setFields(rs, RequestSearchColumnsCapsule.COL_INFO, true);
            return (cap);
        }
    }

    /**
     * Process request search result columns row.
     * 
     * @param serverCon
     *            server connection
     * @param dbCon
     *            database connection
     * @param rsc
     *            request search result columns
     * @param event
     *            event passed to the stored procedure
     */
    private static CallableStatementResults processRequestSearchColumnsRow(ServerConnectionImpl serverCon,
            Connection dbCon, RequestSearchColumnsCapsule rsc, String event) throws AppException, SQLException {
        CallableStatementInfo csi = null;
        CallableStatement cs = null;
        CallableStatementResults csr = null;
        String username = serverCon.getUsername();
        // The class is resolved on the first call and cached in the static field for later calls.
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(username,
            (requestSearchColumnsAgentClass == null ? requestSearchColumnsAgentClass = loadClass("com.solbevex.crt.server.RequestSearchColumnsAgent") : requestSearchColumnsAgentClass), 
            logger.getName());

        try {
            csi = serverCon.getCallableStatementInfo("KCRT_REQUEST_SEARCH_COLUMNS_TH.PROCESS_ROW");
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            rsc.setCallableStatement(csi, cs, logLevel);
            // The event goes into parameter 1 after the capsule has bound its own fields.
            csi.setString(cs, 1, event);
            logger.log(LogLevel.DEBUG, csi.toString(), username);
             
            cs.execute();
            csr = csi.getCallableStatementResults(cs);
            // A nonzero O_MESSAGE_TYPE becomes an AppException; the finally block still closes the
            // statement.
            if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                throw new AppException(csr);
            }
        } finally {
            DBUtils.hardClose(cs);
        }
        return csr;
    }
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so callers
     * need no handler.
     */
    static Class loadClass(String className){
        Class clazz;
	    try {
		  clazz = Class.forName(className);
	    } catch (ClassNotFoundException e) {
		  throw new NoClassDefFoundError(e.getMessage());
	    }
	return clazz;
    }
}
