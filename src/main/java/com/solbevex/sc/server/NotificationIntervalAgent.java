/*
 * Reads, saves and deletes notification intervals, and lists the entities that reference an
 * interval. Saves and deletes go through processRow, which binds a capsule and an event to
 * KNTA_NOTIFICATION_INTERVALS_TH.PROCESS_ROW and turns a nonzero O_MESSAGE_TYPE into an
 * AppException. The callers then commit and release the session, or roll it back in their finally
 * blocks if they never reached the commit. Loads build plain SQL from the shared select strings
 * plus a where clause and map each row to a capsule. The reference lookup binds the interval ID
 * into a prepared query and collects the rows through IntervalReferenceQRC.
 */
package com.solbevex.sc.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.sc.capsule.NotificationIntervalCapsule;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Server-side methods for working with notification interval capsules.
 */
public class NotificationIntervalAgent extends BaseAgent {
    /**
     * Shared by all methods; its name is also passed to LogManager.getCurrentLoggingLevel, so the
     * user's level for this logger decides whether processRow asks for debug output.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.notifications");

    //  Used to size arraylists of capsules
    private final static int VECTOR_SIZE = 10;

    //  SQL Statement for loading Intervals
    private static String SELECT_FULL = new StringBuffer()
        .append(DBUtils.buildSelect(NotificationIntervalCapsule.COL_INFO, true)).append("FROM knta_notification_intervals_v \n")
        .toString();

    /**
     * Same view as SELECT_FULL, but with the partial column list from buildSelect; both strings
     * end right after FROM so that a where clause and ORDER_CLAUSE can be appended.
     */
    private static String SELECT_PARTIAL = new StringBuffer()
        .append(DBUtils.buildSelect(NotificationIntervalCapsule.COL_INFO, false)).append("FROM knta_notification_intervals_v \n")
        .toString();

    private static String ORDER_CLAUSE = "ORDER BY interval_name\n";

    /**
     * Bound by getReferenceListForInterval with the interval ID as a string, hence TO_NUMBER;
     * IntervalReferenceQRC reads the three selected columns by position, 1 to 3.
     */
    private static String SELECT_NOTIFICATION = "SELECT REFERENCE_TYPE_COLUMN, REFERING_ENTITY_COLUMN, REFERING_DETAILS_COLUMN FROM knta_notif_references_v WHERE interval_id = TO_NUMBER(?) \n";

    /**
     * Runs the PROCESS_ROW procedure for the passed interval capsule with the given event and returns its results.
     * Throws an AppException if the procedure reports an error.
     */
    private static CallableStatementResults processRow(ServerConnectionImpl serverCon, Connection dbCon,
            NotificationIntervalCapsule cap, String event) throws AppException, SQLException {
        CallableStatement cs = null;
        String username = serverCon.getUsername();
        LogLevel logLevel =
                LogManager.getCurrentLoggingLevel(username, NotificationIntervalAgent.class, logger.getName());
        try {
            // A level of DEBUG or finer for this user asks the statement info for debug support
            // and also lets the log line before execute through.
            CallableStatementInfo csi =
                    serverCon.getCallableStatementInfo("KNTA_NOTIFICATION_INTERVALS_TH.PROCESS_ROW",
                            logLevel.isGreaterOrEqual(LogLevel.DEBUG));

            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);

            cap.setCallableStatement(csi, cs, logLevel);
            // Parameter 1 carries the event, for example the capsule's save event or DELETE; the
            // capsule has already bound its own fields through setCallableStatement.
            csi.setString(cs, 1, event);

            logger.log(LogLevel.DEBUG, csi, username);
            cs.execute();
            CallableStatementResults csr = csi.getCallableStatementResults(cs);

            // The procedure reports failure through O_MESSAGE_TYPE rather than an SQLException;
            // any nonzero value aborts here with cs still open, so the finally block closes it.
            if (csr.getInt("O_MESSAGE_TYPE") != 0) {// if this is an error
                throw new AppException(csr);
            }

            // Closing on the success path and nulling cs means the finally block has no live
            // statement left to close, so the statement is closed only once.
            cs.close();
            cs = null;

            return csr;
        } finally {
            DBUtils.hardClose(cs);
        }
    }

    /**
     * Saves the data in a NotificationIntervalCapsule to the database using the capsule's save event and returns an
     * EntityReturnPacket with the results.
     */
    public static EntityReturnPacket saveCapsule(ServerConnectionImpl serverCon, NotificationIntervalCapsule cap)
            throws AppException {
        DBSession dbSession = null;
        // Records whether the capsule arrived locked, so that rollbackOrRelease in the finally
        // block can handle a locked session differently from an unlocked one.
        boolean locked = false;
        String username = serverCon.getUsername();
        String capsuleEvent = null;

        try {
            dbSession = serverCon.getDBSession(cap);
            Connection dbCon = dbSession.getConnection();

            if (cap.isLocked()) {
                locked = true;
            }
            capsuleEvent = cap.getSaveEvent();

            CallableStatementResults csr = processRow(serverCon, dbCon, cap, capsuleEvent);
            // P_INTERVAL_ID names the out parameter that the return packet reads the interval ID
            // from.
            EntityReturnPacket result =
                    new EntityReturnPacket(capsuleEvent, csr, "P_INTERVAL_ID");

            // Commit and release happen only after processRow succeeded; nulling dbSession then
            // keeps the finally block from touching a session that is already committed.
            dbCon.commit();
            serverCon.releaseDBSession(dbSession);
            dbSession = null;

            return result;
        } catch (AppException ex) {
            logger.log(LogLevel.DEBUG, ex, username);
            throw ex;
        } catch (Exception ex) {
            logger.log(LogLevel.DEBUG, ex, username);
            throw new AppException(ex);
        } finally {
            if (null != dbSession) {
                DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
            }
        }
    }

    /**
     * Deletes a set of intervals from the database, one at a time.
     */
    public static void delete(ServerConnectionImpl serverCon, NotificationIntervalCapsule[] caps) throws AppException {
        DBSession dbSession = null;
        EntityReturnPacket[] results = new EntityReturnPacket[caps.length];
        String username = serverCon.getUsername();

        if (null == caps || 0 == caps.length) {
            throw new IllegalArgumentException("IntervalAgent.delete: empty NotificationIntervalCapsule array");
        }

        // Only the first capsule's lock is checked, and the session obtained from it is used for
        // every row deleted below.
        if (!caps[0].isLocked()) {
            throw new IllegalArgumentException("IntervalAgent.delete: empty NotificationIntervalCapsule array");
        }

        try {
            dbSession = serverCon.getDBSession(caps[0]);
            Connection dbCon = dbSession.getConnection();

            // Each capsule goes through PROCESS_ROW with the DELETE event, and the first error
            // ends the loop; nothing is committed until every row succeeds, so a failure undoes
            // the whole batch.
            for (int i = 0; i < caps.length; i++) {
                CallableStatementResults csr = processRow(serverCon, dbCon, caps[i], "DELETE");
                results[i] = new EntityReturnPacket("DELETE", csr, "P_INTERVAL_ID");
            }

            dbCon.commit();
            serverCon.releaseDBSession(dbSession);
            dbSession = null;
        } catch (AppException ex) {
            logger.log(LogLevel.DEBUG, ex, username);
            throw ex;
        } catch (Exception ex) {
            logger.log(LogLevel.DEBUG, ex, username);
            throw new AppException(ex);
        } finally {
            if (null != dbSession) {
                // Reached only when the commit did not happen, and rolls the session back to its
                // lock point.
                dbSession.rollbackToLockPoint();
            }
        }
    }

    /**
     * Loads a List of NotificationIntervalCapsule objects.
     */
    public static List getCapsules(ServerConnectionImpl serverCon) throws AppException {
        // A single space takes the place of the where clause, so the query runs straight from the
        // view to ORDER BY with full rows.
        return loadCapsules(serverCon, " ", true);
    }

    /**
     * Loads a List of all available NotificationIntervalCapsule objects.
     */
    public static List getAvailableCapsules(ServerConnectionImpl serverCon) throws AppException {
        return loadCapsules(serverCon, " WHERE  ENABLED_FLAG = 'Y' ", true);
    }

    /**
     * Binds the ID as a string to SELECT_NOTIFICATION and lets each row land in the packet held by
     * the QRC, which is returned after the session is released.
     */
    public static ReferenceListPacket getReferenceListForInterval(ServerConnectionImpl serverCon, Integer intervalID)
            throws AppException {
        IntervalReferenceQRC intervalReferenceQRC = new IntervalReferenceQRC(new ReferenceListPacket());
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            AgentUtils.runPSQuery(dbs.getConnection(), SELECT_NOTIFICATION, intervalID.toString(),
                    intervalReferenceQRC);
        } finally {
            serverCon.releaseDBSession(dbs);
        }

        return intervalReferenceQRC.getReferenceList();
    }

    /**
     * Loads the capsules from the database.
     */
    private static List loadCapsules(ServerConnectionImpl serverCon, String whereClause, boolean fullRows)
            throws AppException {
        Statement stmt = null;
        List result = new ArrayList(VECTOR_SIZE);
        DBSession dbs = null;
        String username = serverCon.getUsername();

        try {
            dbs = serverCon.getNewDBSession();
            stmt = dbs.getConnection().createStatement();

            String query = null;

            // fullRows picks the select list and is also given to each capsule so that it reads
            // the matching columns; for example, the enabled-only load runs SELECT_FULL + " WHERE
            // ENABLED_FLAG = 'Y' " + "ORDER BY interval_name".
            if (fullRows) {
                query = new StringBuffer().append(SELECT_FULL).append(whereClause).append(ORDER_CLAUSE).toString();
            } else {
                query = new StringBuffer().append(SELECT_PARTIAL).append(whereClause).append(ORDER_CLAUSE).toString();
            }

            ResultSet rs = stmt.executeQuery(query);

            while (rs.next()) {
                result.add(new NotificationIntervalCapsule(rs, fullRows));
            }

            // needed to close result set
            stmt.close();
            stmt = null;
        } catch (SQLException ex) {
            logger.log(LogLevel.DEBUG, ex, username);
            throw new AppException(ex);
        } finally {
            // After a normal close stmt is null here, so hardClose only has a live statement when
            // the query failed; the session is released on both paths.
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }

        return (result);
    }

    /**
     * Query result constructor that adds each row of the reference query to a ReferenceListPacket.
     */
    static class IntervalReferenceQRC implements QueryResultConstructor {
        protected ReferenceListPacket referenceList;

        public IntervalReferenceQRC(ReferenceListPacket referenceList) {
            this.referenceList = referenceList;
        }

        public ReferenceListPacket getReferenceList() {
            return referenceList;
        }

        public Object create(ResultSet rs) throws SQLException {
            // Columns are read by position; the returned empty string is ignored by
            // getReferenceListForInterval, which reads the packet afterwards.
            referenceList.addReferenceItem(rs.getString(1), rs.getString(2), rs.getString(3));
            return "";
        }
    }
}
