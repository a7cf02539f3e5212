/*
 * Reads project and request data for the server through JDBC. It loads the predecessors of each
 * successor that lie outside a given set of project and request ids, and turns project
 * notification rows into DateNotificationPacket arrays. It also runs stored procedures that
 * refresh notification tables and recipients. The predecessor lookup borrows a DBSession from the
 * ServerConnectionImpl and gives it back, while the other methods work on a Connection the caller
 * passes in and never close it. Every method turns SQLException into AppException, and the stored
 * procedure calls also treat a nonzero O_MESSAGE_TYPE out value as failure.
 */
package com.solbevex.drv.server;

import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.DateNotificationPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.DynamicAgent;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.drv.capsule.ProjectPredecessorCapsule;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class ProjectAgent extends DynamicAgent {
    /**
     * Used only by loadExternalPredecessorInfo, which logs a failed query at DEBUG along with the
     * caller's username.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.drv.project");

    /**
     * Method loadExternalPredecessorInfo.
     *
     * @param serverCon       ServerConnectionImpl
     * @param projectIdsVector List
     * @param requestIdsVector List
     * @return Hashtable
     */
    static public Hashtable loadExternalPredecessorInfo(ServerConnectionImpl serverCon, List projectIdsVector,
                                                        List requestIdsVector) throws AppException {
        // Both lists must be non-null because size() is called on them. "Null" here means empty,
        // and an empty list drops its half of the query.
        boolean projectIdsAreNull = projectIdsVector.size() == 0;
        boolean requestIdsAreNull = requestIdsVector.size() == 0;

        Hashtable retValue = new Hashtable();
        String username = serverCon.getUsername();

        // With no ids at all the empty table comes back without touching the database.
        if (projectIdsAreNull && requestIdsAreNull) {
            return retValue;
        }

        // Builds one bind marker per id, so three project ids give "?,?,?". The same marker string
        // is reused wherever that id set appears in the query.
        String projectIds = placeholders(projectIdsVector.size());
        String requestIds = placeholders(requestIdsVector.size());
        // Holds the bind values in the exact order their markers appear in the query text. That is
        // why every addAll sits right after the fragment it binds, and reordering fragments
        // without moving the addAll calls would bind the wrong ids.
        List params = new ArrayList();

        PreparedStatement stmt = null;
        String successor = "";
        String predecessorName = "";
        int predecessorId = -1;
        int predecessorEntityID = 6;

        DBSession dbs = null;

        ArrayList projectIds1intTemp = new ArrayList();
        String query = null;

        // entity ids: 6 and 59 are project entities, 20 is the request entity
        if (!projectIdsAreNull) {
            // Project successors are kept only where the predecessor is a project outside the
            // given project ids or, when request ids are given, a request outside them. Links
            // inside the passed sets are left out.
            query = "SELECT TO_CHAR(successor_entity_id) || ':' || successor_id as successor , predecessor_id, predecessor_entity_id, predecessor_name \n";
            query += " FROM PM_PREDECESSORS_V \n";
            query += " WHERE  successor_entity_id in ( " + 6 + "," + 59 + ") AND successor_id IN (" + projectIds + ") \n";
            params.addAll(projectIdsVector);
            query += " AND ( ( predecessor_entity_id in (" + 6 + "," + 59 + ") AND predecessor_id NOT IN (" + projectIds + ") ) \n";
            params.addAll(projectIdsVector);
            if (!requestIdsAreNull) {
                query += " OR ( predecessor_entity_id=" + 20 + " AND predecessor_id NOT IN (" + requestIds + ") ) \n";
                params.addAll(requestIdsVector);
            }
            query += " ) \n";
        }
        if (!requestIdsAreNull) {
            if (query != null) {
                // UNION joins the request half to the project half and also drops duplicate rows.
                // With no project ids the request half stands alone.
                query += " UNION \n";
            } else {
                query = "";
            }
            query += "SELECT TO_CHAR(successor_entity_id) || ':'||successor_id as successor , predecessor_id, predecessor_entity_id, predecessor_name \n";
            query += " FROM PM_PREDECESSORS_V \n";
            query += " WHERE  successor_entity_id = " + 20 + " and successor_id IN (" + requestIds + ") \n";
            params.addAll(requestIdsVector);
            query += " AND ( ( predecessor_entity_id=" + 20 + " AND predecessor_id NOT IN (" + requestIds + ") ) \n";
            params.addAll(requestIdsVector);

            if (!projectIdsAreNull) {
                query += " OR ( predecessor_entity_id in (" + 6 + "," + 59 + ") AND predecessor_id NOT IN (" + projectIds + ") ) \n";
                params.addAll(projectIdsVector);
            }
            query += " ) \n";
        }
        // Sorting on the first column, the successor text, keeps each successor's rows together.
        // The order is textual, so "20:5" sorts before "6:101".
        query += " ORDER BY 1";

        try {
            dbs = serverCon.getNewDBSession();
            stmt = dbs.getConnection().prepareStatement(query);
            // Binds values 1-based. With project ids [101,102] and request ids [7], the values
            // bound are 101,102,101,102,7,7,7,101,102, nine in all, matching the nine markers in
            // order.
            for (int i = 0; i < params.size(); i++) {
                stmt.setObject(i + 1, params.get(i));
            }

            // Each row becomes one ProjectPredecessorCapsule. The table key is the successor text
            // "entityId:id", for example "6:101".
            for (ResultSet rs = stmt.executeQuery(); rs.next();) {
                successor = rs.getString("SUCCESSOR");
                predecessorId = rs.getInt("PREDECESSOR_ID");
                predecessorEntityID = rs.getInt("PREDECESSOR_ENTITY_ID");
                predecessorName = rs.getString("PREDECESSOR_NAME");

                ProjectPredecessorCapsule cap = new ProjectPredecessorCapsule();
                cap.setPredecessor(new Integer(predecessorId), predecessorName);
                cap.setPredecessorEntityID(predecessorEntityID);

                // The first row for a successor creates its list and later rows append to it, so
                // each list keeps the query's row order.
                if (retValue.containsKey(successor)) {
                    ((List) retValue.get(successor)).add(cap);
                } else {
                    retValue.put(successor, new ArrayList());
                    ((List) retValue.get(successor)).add(cap);
                }
            }
            stmt.close();
            // Nulling the handle after a normal close means the finally block's hardClose receives
            // null rather than the same statement again. On an exception stmt is still set and is
            // closed there.
            stmt = null;
        } catch (SQLException ex) {
            logger.log(LogLevel.DEBUG, ex, username);
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(stmt);
            // The borrowed session is handed back whether the query succeeded or threw.
            serverCon.releaseDBSession(dbs);
        }

        return retValue;
    }

    private static String placeholders(int count) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    // SQL for finding date-based notifications that should be processed for
    // projects:
    private static final String SELECT_TASK_DATE_NOTIFICATIONS = new StringBuffer()
            .append(DBUtils.buildSelect(NotificationCapsule.COL_INFO, false, "notif.")).append("      , DECODE(notif.event_value, 'SCHEDULED_START_DATE', prj.scheduled_start_date, prj.scheduled_finish_date) date_value ").append("   from knta_notifications_v notif ").append("      , kdrv_projects prj ").append("  where notif.notification_type_id = 8 ").append("    and notif.condition_value = prj.project_id ").append("    and state_id not in (6,7,8) ").toString();

    /**
     * @param conn
     * @return an array of DateNotificationPacket objects
     */
    public static DateNotificationPacket[] loadTaskDateNotifications(Connection conn) throws AppException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList dateNotifs = new ArrayList();

        try {
            // Joins type 8 notifications to projects through condition_value and skips rows whose
            // state id is 6, 7 or 8. DECODE makes date_value the scheduled start date when
            // event_value is 'SCHEDULED_START_DATE' and the scheduled finish date otherwise.
            ps = conn.prepareStatement(SELECT_TASK_DATE_NOTIFICATIONS);

            rs = ps.executeQuery();
            while (rs.next()) {
                // The capsule reads the notification columns selected with the "notif." prefix.
                // The packet then pairs it with its event value, the computed date and the
                // capsule's minute offset.
                NotificationCapsule nCap = new NotificationCapsule(false, rs);
                // The Timestamp is copied into a java.util.Date through its millisecond value.
                DateNotificationPacket dPack = new DateNotificationPacket(
                        nCap,
                        (String) nCap.getFieldAt(NotificationCapsule.EVENT_VALUE),
                        new Date(rs.getTimestamp("DATE_VALUE").getTime()),
                        nCap.getMinuteOffset()
                );

                dateNotifs.add(dPack);
            }
        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            // Both the statement and the result set are closed in finally, whether or not the loop
            // finished.
            DBUtils.hardClose(ps);
            DBUtils.hardClose(rs);
        }

        // Gives an empty array, not null, when no rows match.
        return (DateNotificationPacket[]) dateNotifs.toArray(new DateNotificationPacket[dateNotifs.size()]);
    }

    // SQL for finding exception-based notifications that should be processed for
    // projects:
    private static final String SELECT_TASK_EXCEPTION_NOTIFICATIONS = new StringBuffer()
            .append(DBUtils.buildSelect(NotificationCapsule.COL_INFO, false, "notif.")).append("      ,  err.creation_date date_value ").append("   from knta_notifications_v notif ").append("      , kdrv_projects prj ").append("  \t   , pm_exception_rule_results err ").append("  where notif.notification_type_id = 7 ").append("    and notif.condition_value = prj.project_id ").append("    and state_id not in (6,7,8) ").append("    and err.task_id = prj.project_id ").append("    and err.exception_type = 'EXCEPTION' ").toString();

    /**
     * @param conn
     * @return an array of DateNotificationPacket objects
     */
    public static DateNotificationPacket[] loadTaskExceptionNotifications(Connection conn) throws AppException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList dateNotifs = new ArrayList();

        try {
            // Matches type 7 notifications to the same project's rule results with exception_type
            // 'EXCEPTION', and date_value is the result's creation date. A project with several
            // such results yields one packet per result for the same notification.
            ps = conn.prepareStatement(SELECT_TASK_EXCEPTION_NOTIFICATIONS);

            rs = ps.executeQuery();
            while (rs.next()) {
                NotificationCapsule nCap = new NotificationCapsule(false, rs);
                DateNotificationPacket dPack = new DateNotificationPacket(
                        nCap,
                        (String) nCap.getFieldAt(NotificationCapsule.EVENT_VALUE),
                        new Date(rs.getTimestamp("DATE_VALUE").getTime()),
                        nCap.getMinuteOffset()
                );

                dateNotifs.add(dPack);
            }
        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(ps);
            DBUtils.hardClose(rs);
        }

        // Copies the list into a typed array, which is empty when nothing matched.
        return (DateNotificationPacket[]) dateNotifs.toArray(new DateNotificationPacket[dateNotifs.size()]);
    }

    /**
     * Runs the UPDATE_NOTIFICATIONS procedure on the caller's connection and returns normally only
     * when it reports message type zero.
     */
    public static void updateNotificationTables(Connection conn) throws AppException {
        CallableStatement cs = null;

        try {
            int messageType = 0;
            String messageName = null;
            String message = null;

            // The call text and parameter layout come from the server's CallableStatementInfo
            // registry, looked up by procedure name.
            CallableStatementInfo csi = Server.getServerImpl()
                    .getCallableStatementInfo("KDRV_UPDATE_NOTIFICATIONS.UPDATE_NOTIFICATIONS");

            cs = conn.prepareCall(csi.call);

            // Out parameters are registered before execute, as JDBC requires for reading them
            // afterwards.
            csi.registerOutParameters(cs);

            // register input parameters
            csi.setInt(cs, 1, messageType);
            // The starting values 0, null and null are passed as inputs at positions 1 to 3.
            csi.setString(cs, 2, messageName);
            csi.setString(cs, 3, message);

            cs.execute();

            CallableStatementResults csr = csi.getCallableStatementResults(cs);

            // Results are read by out-parameter name after execution.
            messageType = csr.getInt("O_MESSAGE_TYPE");
            messageName = csr.getString("O_MESSAGE_NAME");
            message = csr.getString("O_MESSAGE");

            // A nonzero type is raised as SQLException carrying the procedure's O_MESSAGE text,
            // which the catch below rewraps as AppException.
            if (messageType != 0) {
                throw new SQLException(message);
            }

        } catch (SQLException sqle) {
            throw new AppException(sqle);
        } finally {
            // Only the statement is closed here, and the connection stays with the caller.
            DBUtils.hardClose(cs);
        }
    }

    /**
     * Follows the same call protocol as updateNotificationTables, but the notification id goes
     * first. The message inputs therefore shift to positions 2 to 4.
     */
    public static void fillInRecipients(Connection conn, Integer notificationId) throws AppException {
        CallableStatement cs = null;

        try {
            int messageType = 0;
            String messageName = null;
            String message = null;

            CallableStatementInfo csi = Server.getServerImpl()
                    .getCallableStatementInfo("KDRV_UPDATE_NOTIFICATIONS.UPDATE_RECIPIENTS");

            cs = conn.prepareCall(csi.call);

            csi.registerOutParameters(cs);

            // register input parameters
            csi.setInt(cs, 1, notificationId);
            csi.setInt(cs, 2, messageType);
            csi.setString(cs, 3, messageName);
            csi.setString(cs, 4, message);

            cs.execute();

            CallableStatementResults csr = csi.getCallableStatementResults(cs);

            messageType = csr.getInt("O_MESSAGE_TYPE");
            messageName = csr.getString("O_MESSAGE_NAME");
            message = csr.getString("O_MESSAGE");

            if (messageType != 0) {
                throw new SQLException(message);
            }
        } catch (SQLException sqle) {
            throw new AppException(sqle);
        } finally {
            DBUtils.hardClose(cs);
        }
    }
}
