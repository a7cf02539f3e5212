/*
 * Server-side operations on request statuses stored in kcrt_statuses. Saves and deletes go through
 * the stored procedure KCRT_STATUSES_TH.PROCESS_ROW via processRow, on the capsule's own DB
 * session. They commit, hand the session to DBUtils.rollbackOrRelease in finally, and fire server
 * events only after that. Listing, the dependency check and the name/id lookups each take a fresh
 * session and release it in finally. The list queries are built from select prefixes and an order
 * clause that the static initializer assembles once, when the class loads.
 */
package com.solbevex.crt.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.DynamicPanelAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.crt.capsule.RequestStatusCapsule;
import com.solbevex.crt.packet.StatusCheckPacket;
import com.solbevex.crt.packet.StatusCheckReturnPacket;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class StatusAgent extends BaseAgent
{
    private static final int VECTOR_SIZE_REQUESTSTATUSES = 10;
    /**
     * Full-column select prefix, ending in "FROM kcrt_statuses", built in the static initializer
     * from RequestStatusCapsule.COL_INFO.
     */
    private static String SELECT_STATUSES_FULL;
    /**
     * Same as the full prefix but built with the full flag false, so RequestStatusCapsule must be
     * told the same flag when reading rows.
     */
    private static String SELECT_STATUSES_PARTIAL;
    /**
     * Appended last to every list query, so the where clause in between must not carry its own
     * ORDER BY.
     */
    private static String STATUSES_ORDER_CLAUSE;
    /**
     * Assigned once in the static initializer to the "com.solbevex.crt" logger; all debug logging
     * and error logging here goes through it.
     */
    protected static Logger logger;
    private static final String SELECT_STATUS_ID_FROM_NAME = "SELECT status_id FROM kcrt_statuses WHERE status_name = ?";
    private static final String SELECT_STATUS_NAME_FROM_ID = "SELECT status_name FROM kcrt_statuses WHERE status_id = ?";

    /**
     * Filled lazily the first time processRow runs, then reused; passed to LogManager to look up
     * the caller's logging level for this class.
     */
    static Class statusAgentClass;

    /**
     * Runs the procedure for one capsule. The capsule binds its own fields and the event name goes
     * in parameter 1. It returns the out values, and does not commit, so the caller owns the
     * transaction. A nonzero O_MESSAGE_TYPE is turned into an AppException carrying the
     * procedure's results.
     */
    private static CallableStatementResults processRow(ServerConnectionImpl serverCon, Connection dbCon, RequestStatusCapsule iscap, String event) throws AppException, SQLException {
        CallableStatement cs = null;
        CallableStatementResults csr;
        String username = serverCon.getUsername();

        // The user-specific level decides both whether the call info is built in debug form and
        // how the capsule binds its parameters.
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, statusAgentClass == null ? (statusAgentClass = classForName("com.solbevex.crt.server.StatusAgent")) : statusAgentClass, logger.getName());

        try {
            CallableStatementInfo csi = serverCon.getCallableStatementInfo(
                "KCRT_STATUSES_TH.PROCESS_ROW",
                logLevel.isGreaterOrEqual(LogLevel.DEBUG));
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            // The capsule binds its fields first; the event string is then set at index 1.
            iscap.setCallableStatement(csi, cs, logLevel);
            csi.setString(cs, 1, event);
            logger.log(LogLevel.DEBUG, csi, username);
            cs.execute();
            csr = csi.getCallableStatementResults(cs);
            // Checked while cs is still open: throwing here leaves cs non-null, so the finally
            // hardClose still closes it.
            if (csr.getInt("O_MESSAGE_TYPE") != 0)
                throw new AppException(csr);
            // Closing and nulling on the success path keeps hardClose in finally from touching an
            // already closed statement.
            cs.close();
            cs = null;
        } finally {
            DBUtils.hardClose(cs);
        }
        return csr;
    }

    /**
     * Inserts or updates one status; the event comes from the capsule's getSaveEvent and the new
     * or existing key is read from P_STATUS_ID.
     */
    public static EntityReturnPacket saveRequestStatus(ServerConnectionImpl serverCon, RequestStatusCapsule iscap)
        throws AppException
    {
        boolean locked = false;
        DBSession dbSession = serverCon.getDBSession(iscap);
        Connection dbCon = dbSession.getConnection();
        String capsuleEvent = null;
        EntityReturnPacket result;
        String username = serverCon.getUsername();
        try
        {
            // locked stays true only when the capsule held a lock and the commit was not reached;
            // rollbackOrRelease receives it in finally.
            if (iscap.isLocked())
                locked = true;
            capsuleEvent = iscap.getSaveEvent();
            CallableStatementResults csr = processRow(serverCon, dbCon, iscap, capsuleEvent);
            result = new EntityReturnPacket(capsuleEvent, csr, "P_STATUS_ID");
            dbCon.commit();
            locked = false;
        } catch(Exception ex) {
            // Every failure, including the AppException thrown by processRow, is logged at debug
            // and wrapped in a new AppException, so the events below never fire on error.
            logger.log(LogLevel.DEBUG, ex, username);
            throw new AppException(ex);
        }
        finally {
            DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
        }
        // Reached only after a successful commit. For "INSERT" the generated key is copied into
        // STATUS_ID before firing, so listeners see the new id. Any event other than INSERT or
        // UPDATE fires nothing.
        if (capsuleEvent != null)
            if (capsuleEvent.equals("INSERT"))
            {
                iscap.setFieldAt(RequestStatusCapsule.STATUS_ID, result.getPrimaryKeyAsInteger());
                serverCon.getServer().fireServerEvent("RI#STATUS#A", iscap);
            } else
            if (capsuleEvent.equals("UPDATE"))
                serverCon.getServer().fireServerEvent("RI#STATUS#U", iscap);
        return result;
    }

    /**
     * Deletes every capsule in one transaction on the session of the first capsule. Only iscaps[0]
     * is checked for a lock. A null or empty array throws IllegalArgumentException before any DB
     * work.
     */
    public static void deleteRequestStatuses(ServerConnectionImpl serverCon, RequestStatusCapsule iscaps[])
        throws AppException
    {
        // Starts true so that any failure before the commit passes true to rollbackOrRelease.
        boolean locked = true;
        String username = serverCon.getUsername();
        if (iscaps == null || iscaps.length == 0)
            throw new IllegalArgumentException("StatusAgent.deleteRequestStatuses: empty RequestStatusCapsule array");
        EntityReturnPacket results[] = new EntityReturnPacket[iscaps.length];
        if (!iscaps[0].isLocked())
            throw new IllegalArgumentException("StatusAgent.deleteRequestStatuses: unlocked RequestStatusCapsule array");
        DBSession dbSession = serverCon.getDBSession(iscaps[0]);
        Connection dbCon = dbSession.getConnection();
        try
        {
            for (int i = 0; i < iscaps.length; i++)
            {
                CallableStatementResults csr = processRow(serverCon, dbCon, iscaps[i], "DELETE");
                results[i] = new EntityReturnPacket("DELETE", csr, "P_STATUS_ID");
            }

            dbCon.commit();
            locked = false;
        } catch (Exception ex) {
            // The session is rolled back to its lock point before the error is wrapped; the event
            // loop below is then skipped because the method exits by exception.
            dbSession.rollbackToLockPoint();
            logger.log(LogLevel.DEBUG, ex, username);
            throw new AppException(ex);
        }
        finally {
            DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
        }
        // One delete event per capsule, in array order, sent only after the commit.
        for (int q = 0; q < iscaps.length; q++)
            serverCon.getServer().fireServerEvent("RI#STATUS#D", iscaps[q]);

    }

    public static List getRequestStatusCapsules(ServerConnectionImpl serverCon)
        throws AppException
    {
        // A single space as the where clause keeps the FROM and ORDER BY parts separated.
        return loadRequestStatusCapsules(serverCon, " ", true);
    }

    public static List getAvailableRequestStatusCapsules(ServerConnectionImpl serverCon)
        throws AppException
    {
        // Only rows with ENABLED_FLAG 'Y'; the leading and trailing spaces keep the fragment apart
        // from its neighbours in the concatenated SQL.
        return loadRequestStatusCapsules(serverCon, " WHERE  ENABLED_FLAG = 'Y' ", true);
    }

    /**
     * Builds prefix + whereClause + order clause and maps each row to a RequestStatusCapsule.
     * whereClause goes in verbatim, so callers pass a full SQL fragment with its own spacing.
     * fullRows picks both the column list and how the capsule reads the row. With no rows, the
     * list comes back empty.
     */
    private static List loadRequestStatusCapsules(ServerConnectionImpl serverCon, String whereClause, boolean fullRows)
        throws AppException
    {
        Statement stmt = null;
        ArrayList result = new ArrayList(10);
        DBSession dbs = null;
        String username = serverCon.getUsername();
        try
        {
            dbs = serverCon.getNewDBSession();
            stmt = dbs.getConnection().createStatement();
            String query;
            if (fullRows)
                query = (new StringBuffer()).append(SELECT_STATUSES_FULL).append(whereClause).append(STATUSES_ORDER_CLAUSE).toString();
            else
                query = (new StringBuffer()).append(SELECT_STATUSES_PARTIAL).append(whereClause).append(STATUSES_ORDER_CLAUSE).toString();
            ResultSet rs = stmt.executeQuery(query);
            while (rs.next())
                result.add(new RequestStatusCapsule(rs, fullRows));
            stmt.close();
            stmt = null;
        } catch(SQLException ex) {
            logger.log(LogLevel.DEBUG, ex, username);
            throw new AppException(ex);
        }
        finally {
            DBUtils.hardClose(stmt);
            // Runs even when the query fails, so the session taken above is always handed back.
            serverCon.releaseDBSession(dbs);
        }
        return result;
    }

    /**
     * Runs the dependency-check procedure for a workflow step, result, request and the current
     * user, and copies its outputs into a return packet. Example: with O_REQ_CHECK_RESULT 0 and
     * O_REC_CHECK_RESULT 0 the packet holds only the two results, the note flag and the
     * non-visible clear lists.
     */
    public static StatusCheckReturnPacket doStatusCheck(ServerConnectionImpl serverCon, StatusCheckPacket scp)
        throws AppException
    {
        StatusCheckReturnPacket scrp = new StatusCheckReturnPacket();
        Statement stmt = null;
        CallableStatement cs = null;
        DBSession dbs = null;
        String username = serverCon.getUsername();
        try
        {
            dbs = serverCon.getNewDBSession();
            Connection dbCon = dbs.getConnection();
            stmt = dbCon.createStatement();
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KCRT_FIELD_LOOK_AHEAD.CHECK_STATUS_DEPENDENCIES");
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            csi.setInt(cs, 1, scp.getWorkflowStepID());
            csi.setString(cs, 2, scp.getResultID());
            csi.setInt(cs, 3, scp.getRequestID());
            csi.setInt(cs, 4, serverCon.getUserID());
            logger.log(LogLevel.DEBUG, csi.toString(), username);
            cs.execute();
            CallableStatementResults csr = csi.getCallableStatementResults(cs);
            logger.log(LogLevel.DEBUG, csr.toString(), username);
            // cs is closed and nulled before the message check so the error path leaves nothing
            // for finally to close.
            cs.close();
            cs = null;
            if (csr.getInt("O_MESSAGE_TYPE") != 0)
                throw new AppException(csr);
            int reqResult = csr.getInt("O_REQ_CHECK_RESULT");
            int recResult = csr.getInt("O_REC_CHECK_RESULT");
            String requireNoteFlag = csr.getString("O_REQUIRE_NOTE");
            scrp.setReqResult(reqResult);
            scrp.setRecResult(recResult);
            scrp.setRequireNoteFlag(requireNoteFlag);
            String nonVisibleClearTokenList = csr.getString("O_NCLEAR_TOKENS");
            String nonVisibleClearColumnList = csr.getString("O_NCLEAR_COLUMN_NUMS");
            scrp.setNonVisibleClearTokenList(nonVisibleClearTokenList);
            scrp.setNonVisibleClearColumnList(nonVisibleClearColumnList);
            // The reconfirm and visible-clear lists and the required-field packet are loaded only
            // when either check reports something.
            if (reqResult != 0 || recResult != 0)
            {
                String reconfirmTokenList = csr.getString("O_REC_TOKENS");
                String visibleClearTokenList = csr.getString("O_VCLEAR_TOKENS");
                scrp.setVisibleClearTokenList(visibleClearTokenList);
                scrp.setReconfirmTokenList(reconfirmTokenList);
                String reqHeaderIDs = csr.getString("O_REQ_HDR_IDS");
                String reqDetailIDs = csr.getString("O_REQ_DET_IDS");
                String recHeaderIDs = csr.getString("O_REC_HDR_IDS");
                String recDetailIDs = csr.getString("O_REC_DET_IDS");
                // Loads field definitions for the header and detail ids returned by both checks,
                // together with their result codes.
                DPParamFieldsPacket pfp = DynamicPanelAgent.loadCRTRequiredFieldsForStatus(serverCon, scp.getRequestID(), reqResult, reqHeaderIDs, reqDetailIDs, recResult, recHeaderIDs, recDetailIDs);
                scrp.setDPParamFieldsPacket(pfp);
            }
        } catch(SQLException ex) {
            logger.log(LogLevel.DEBUG, ex, username);
            throw new AppException(ex);
        }
        finally {
            DBUtils.hardClose(stmt);
            DBUtils.hardClose(cs);
            serverCon.releaseDBSession(dbs);
        }
        return scrp;
    }

    /**
     * Exact-name lookup. No row gives ENTITY_NOT_FOUND with the name in the message. If several
     * rows match, the first row's id is used. SQL errors are wrapped without being logged.
     */
    public static Integer getStatusID(ServerConnectionImpl serverCon, String statusName)
        throws AppException
    {
        PreparedStatement stmt = null;
        DBSession dbs = null;
        int id;
        try
        {
            dbs = serverCon.getNewDBSession();
            stmt = dbs.getConnection().prepareStatement("SELECT status_id FROM kcrt_statuses WHERE status_name = ?");
            stmt.setString(1, statusName);
            ResultSet rs = stmt.executeQuery();
            if (!rs.next())
                throw new AppException("KNTA_Messages", "ENTITY_NOT_FOUND", (new StringBuffer()).append("Status name '").append(statusName).append("' does not exist.").toString());
            id = rs.getInt(1);
        } catch(SQLException ex) {
            throw new AppException(ex);
        }
        finally {
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
        return new Integer(id);
    }

    public static String getStatusName(ServerConnectionImpl serverCon, Integer statusID)
        throws AppException
    {
        PreparedStatement stmt = null;
        DBSession dbs = null;

        try
        {
            dbs = serverCon.getNewDBSession();
            stmt = dbs.getConnection().prepareStatement("SELECT status_name FROM kcrt_statuses WHERE status_id = ?");
            // The id is bound in its string form.
            stmt.setString(1, statusID.toString());
            ResultSet rs = stmt.executeQuery();
            if (!rs.next())
                throw new AppException("KNTA_Messages", "ENTITY_NOT_FOUND", (new StringBuffer()).append("Status id '").append(statusID).append("' does not exist.").toString());
            String name = rs.getString(1);
            // Returning inside try still runs finally, so the statement and session are released.
            return name;
        } catch(SQLException ex) {
            throw new AppException(ex);
        }
        finally {
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
    }
    
    /**
     * Runs once at class load, before any method can use the query strings. Example list query:
     * SELECT_STATUSES_FULL + " WHERE  ENABLED_FLAG = 'Y' " + "ORDER BY status_name\n".
     */
    static
    {
        SELECT_STATUSES_FULL = (new StringBuffer()).append(DBUtils.buildSelect(RequestStatusCapsule.COL_INFO, true)).append("FROM kcrt_statuses \n").toString();
        SELECT_STATUSES_PARTIAL = (new StringBuffer()).append(DBUtils.buildSelect(RequestStatusCapsule.COL_INFO, false)).append("FROM kcrt_statuses \n").toString();
        STATUSES_ORDER_CLAUSE = "ORDER BY status_name\n";
        logger = LogManager.getLogger("com.solbevex.crt");
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the lazy class
     * lookups inside expressions need no throws clause.
     */
    static Class classForName(String className)
    {
        try {
          return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      }
    }
