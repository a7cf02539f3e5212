/*
 * A scheduled database service that, on each run while connected, applies the newest pending
 * effort update for each work item of entity 59 and deletes each applied row. It then calls the
 * KRSC_PROCESS_PENDING_UPDATES.Patrol procedure on the same session, and commits or rolls back
 * depending on the message type that procedure returns. runService owns the session: it opens one,
 * hands its connection to processTaskWorkItem, and in finally releases it and schedules the next
 * run.
 */
package com.solbevex.rsc.server;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PluggableDBDependentService;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.pm.PMProjectUtils;
import com.melsaro.itg.util.integration.QueryResultSet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class WorkItemPendingUpdateService extends PluggableDBDependentService {

    private static final String REQ_UPDATES_TASK_ACTUAL_EFFORT = "REQ_UPDATES_TASK_ACTUAL_EFFORT";
    private static final String TM_ACTUAL_EFFORT_UPDATE = "TM_ACTUAL_EFFORT_UPDATE";
    private static final String TM_ACTUAL_COST_UPDATE = "TM_ACTUAL_COST_UPDATE";
    /**
     * For each pair of work item and update type, keeps only the row with the highest pending id.
     * For example, rows 10, 12 and 15 for work item 7 of type TM_ACTUAL_EFFORT_UPDATE yield only
     * row 15. processTaskWorkItem reads the columns by position, so their order here matters.
     */
    private static String SELECT_TASK_WORK_ITEM_PENDING = "select pending_work_item_update_id, update_type,\n" + "       work_item_id, update_value, last_updated_by\n" + "  from krsc_pending_work_item_updates u1\n"
            + " where u1.pending_work_item_update_id in\n" + "      (select max(pending_work_item_update_id)\n" + "         from krsc_pending_work_item_updates u2\n"
            + "        where u1.work_item_entity_id = u2.work_item_entity_id\n" + "          and u1.work_item_entity_id = 59\n"
            + "        and u1.work_item_id = u2.work_item_id\n" + "          and u1.update_type = u2.update_type)";
    /**
     * Bound once per processed row with the pending update id taken from column 0 of the select.
     */
    private static String DELETE_TASK_WORK_ITEM_PENDING = "delete from krsc_pending_work_item_updates\n" + "      where pending_work_item_update_id = ?\n" + "        and work_item_entity_id =59";

    protected static Logger logger = LogManager.getLogger("com.solbevex.services.workItemPendingUpdates");
    public static String SERVICE_DELAY_PROPERTY = "WORK_ITEM_UPDATE_SERVICE_DELAY";
    public static String SERVICE_ENABLED_PROPERTY = "WORK_ITEM_UPDATE_SERVICE_ENABLED";

    public WorkItemPendingUpdateService() {
        super();
        // The interval is read once here, so a later change to the property needs a new service
        // instance.
        setIntervalInSeconds(Server.getIntServerProperty(SERVICE_DELAY_PROPERTY));
    }

    public void runService() {

        DBSession dbSession = null;
        // Even when skipping, the next run time is still computed so the service keeps being
        // scheduled.
        if (!isConnected) {
            logger.log(LogLevel.DEBUG, new StringBuffer().append(getServiceName()).append(": no connection -- skipping").toString());
            computeNextRunTime();
            return;
        }
        try {
            logger.log(LogLevel.DEBUG, "running work item pending update service");
            logger.log(LogLevel.DEBUG, "creating new session");
            dbSession = serverImpl.getNewDBSession();
            // Pending updates and their deletes go through this session's connection, and the
            // commit or rollback below is issued on the session's connection after Patrol returns.
            processTaskWorkItem(dbSession.getConnection());
            CallableStatementResults csr = null;
            // The procedure's single input parameter is bound by PatrolCSPreparer, and its outputs
            // are read by name below.
            csr = AgentUtils.runCallableStatement(serverImpl, "KRSC_PROCESS_PENDING_UPDATES.Patrol", dbSession, false, new PatrolCSPreparer());
            if (csr != null) {
                String message = csr.getString("O_MESSAGE_NAME");
                int messageType = csr.getInt("O_MESSAGE_TYPE");
                String messageName = csr.getString("O_MESSAGE");

                // A message type of zero means success; any other value is logged as an
                // AppException built from the three outputs.
                if (messageType != 0) {
                    // rollback transaction if there's an error.
                    dbSession.getConnection().rollback();
                    logger.log(LogLevel.ERROR, new AppException(messageType, messageName, message));
                } else {
                    // commit data.

                    dbSession.getConnection().commit();
                }

            }
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, e);
        } finally {
            // Placed in finally so the service is rescheduled whether the run succeeded or threw.
            computeNextRunTime();
            try {
                logger.log(LogLevel.DEBUG, "releasing session");
                serverImpl.releaseDBSession(dbSession);
            } catch (AppException ae) {
                logger.log(LogLevel.ERROR, ae);
            }
        }

    }

    /**
     * Applies the latest pending effort update of each task work item and
     * deletes each pending update once it has been applied.
     */
    private void processTaskWorkItem(Connection conn) throws AppException {
        PreparedStatement ps = null;
        try {
            boolean success = true;
            QueryRequest req = new QueryRequest();
            req.addSQL(SELECT_TASK_WORK_ITEM_PENDING);
            QueryResultSet queryResult = QueryAgent.executeQuery(conn, req);
            if (queryResult != null && queryResult.getRowCount() > 0) {
                ps = conn.prepareStatement(DELETE_TASK_WORK_ITEM_PENDING);
                for (int row = 0; row < queryResult.getRowCount(); row++) {
                    // Column 0 is pending_work_item_update_id, the key the delete statement needs,
                    // not the work item id.
                    int workItemID = queryResult.getInt(0, row);
                    String updateType = queryResult.getString(1, row);
                    Integer taskID = queryResult.getInteger(2, row);
                    String value = queryResult.getString(3, row);
                    Integer userID = queryResult.getInteger(4, row);
                    Long effort = null;
                    // A null or empty value passes a null effort; a non-numeric value throws
                    // NumberFormatException, which the catch below wraps in an AppException,
                    // stopping the loop.
                    if (value != null && !"".equals(value)) {
                        effort = Long.valueOf(value);
                    }
                    // A null work_item_id in column 2 makes the Long conversion throw a
                    // NullPointerException.
                    success = PMProjectUtils.updateTaskEffort(conn, new Long(taskID.longValue()), updateType, effort, userID);
                    // we have to delete the pending item
                    // as soon as we process it (not at the end)

                    if (success) {
                        // A row is deleted right after its update succeeds; a false result leaves
                        // the row in place for a later run.
                        ps.setInt(1, workItemID);
                        ps.execute();
                    }
                }
            }
        } catch (AppException ae) {
            ae.printStackTrace();
            throw ae;
        } catch (Exception e) {
            e.printStackTrace();
            throw new AppException(e);
        } finally {
            // ps stays null when the select returns no rows.
            DBUtils.hardClose(ps);
        }
    }

    /**
     * Binds the debug level to the first parameter of the Patrol procedure.
     */
    public static class PatrolCSPreparer implements CallableStatementPreparer {
        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException {
            csi.setInt(cs, 1, userDebug);
        }
    }
}
