package com.solbevex.core.server.execution;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.ServerAdminPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.DatabaseDependent;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.EmptyQueueException;
import com.solbevex.core.util.Queue;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SafeVectorEnumerator;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This class manages the mapping between BaseExecutionManager instances
 * and the event groups/batch jobs that they process.

 * This class spawns ExecutionManager instances where necessary
 * to handle incoming execution requests.
 *
 */

public class ExecutionDispatcher implements DatabaseDependent {
    protected LogLevel logLevel;
    protected Queue pendingBatches;             // Batch data

    // All ExecutionManager instances
    protected Vector execManagers;
    protected ISIntegrityServerImpl server;

    // True while the database connection is available
    protected boolean isConnected;
    protected static final String QUERY_STATEMENT =
            "SELECT DISTINCT batch_id, class_name FROM kwfl_pending_exec_objects WHERE event_group_id = ?";
    protected static final int EVENT_GROUP_ID_PARAMETER = 1;
    protected static final int BATCH_ID_COLUMN = 1;
    protected static final int CLASS_NAME_COLUMN = 2;

    protected static final String DIST_EXEC_MANAGER = "com.solbevex.rm.server.DistExecutionManager";
    protected static final String DIST_PKG_EXEC_MANAGER = "com.solbevex.rm.server.DistPkgExecutionManager";
    protected static final String DIST_LINE_EXEC_MANAGER = "com.solbevex.rm.server.DistLineExecutionManager";

    // vector of PendingEventGroup objects
    protected Vector queuedEventGroups;

    // vector of execution manager objects that are waiting for a database connection
    protected Vector waitingExecManagers;
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions");

    protected class PendingEventGroup {
        public int eventGroupID;
        public ExecutionListener execListener;
        public LogLevel logLevel;

        public PendingEventGroup(int eventGroupID, ExecutionListener execListener, LogLevel logLevel) {
            this.eventGroupID = eventGroupID;
            this.execListener = execListener;
            this.logLevel = logLevel;
        }
    }

    // Constructor
    public ExecutionDispatcher(ISIntegrityServerImpl server) {
        this.server = server;
        pendingBatches = new Queue();
        execManagers = new Vector();
        queuedEventGroups = new Vector();
        waitingExecManagers = new Vector();
        isConnected = true;
    }

    public boolean isRestartable() {
        return true;
    }

    public void dbConnectionLost() {
        isConnected = false;
    }

    public void dbConnectionRestart() throws SQLException, AppException {
        isConnected = true;


        // restart any waiting execution managers
        logger.log(LogLevel.ERROR, "*** Resuming exec dispatcher: # of waiting managers = " + waitingExecManagers.size());
        // Walks backwards over waitingExecManagers so each restarted manager can be resumed in
        // turn; nothing here removes entries, so the vector keeps every manager that was ever
        // suspended.
        for (int i = waitingExecManagers.size() - 1; i >= 0; i--) {
            logger.log(LogLevel.DEBUG, "*** Resuming exec manager");
            ((DatabaseDependent) waitingExecManagers.get(i)).dbConnectionRestart();
        }


        // try starting any pending queued batches
        checkPendingBatchQueue();
    }

    /**
     * Only parks the manager when the connection is down; when connected this returns at once and
     * the caller carries on.
     */
    public void waitForDatabase(BaseExecutionManager execManager) {

        if (!isConnected) {
            logger.log(LogLevel.DEBUG, "*** Suspending exec manager");
            // The manager is added before dbConnectionLost is called, so a dbConnectionRestart
            // that arrives meanwhile still finds and resumes it.
            waitingExecManagers.add(execManager);
            execManager.dbConnectionLost();
            logger.log(LogLevel.DEBUG, "*** suspend complete");
        }  // end if
    }

    // Nested class that represents a pending execution batch
    class PendingExecutionBatch {
        int batchID;
        String execManagerClassname;
        ExecutionListener execListener;
        LogLevel logLevel;

        // Constructor
        public PendingExecutionBatch(int batchID, String execManagerClassname, ExecutionListener execListener, LogLevel logLevel) {
            this.batchID = batchID;
            this.execManagerClassname = execManagerClassname;
            this.execListener = execListener;
            this.logLevel = logLevel;
        }     // end constructor

        public int getBatchID() {
            return batchID;
        }

        public String getExecManagerClassname() {
            return execManagerClassname;
        }

        public ExecutionListener getExecListener() {
            return execListener;
        }

        public LogLevel getLogLevel() {
            return logLevel;
        }

    }  // end of PendingExecutionBatch class

    /**
     * Adds a group of execution batches to the queue.
     *
     * @param eventGroupID an integer representing the group ID
     *   returned from KWFL_EVENT_GROUPS.EVENT_GROUP_ID
     * @param execListener an object that implements the ExecutionListener
     *   interface so that the execution engine can notify the caller when
     *   the batch is finished.
     * @param logLevel The execution's debug options
     * @exception AppException if the event group had to be queued because
     *   no database connection was available, or the query failed
     */
    public void queueEventGroup(int eventGroupID, ExecutionListener execListener, LogLevel logLevel)
            throws AppException {
        DBSession dbSession = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // If this server isn't connected just queue the event group.
        if (!isConnected) {
            logger.log(LogLevel.DEBUG, "Execution Dispatcher: no connection -- queuing event group " + eventGroupID);
            queuedEventGroups.add(new PendingEventGroup(eventGroupID, execListener, logLevel));
            // The event group is held in queuedEventGroups and the caller still gets an exception,
            // so a throw here does not mean the request was dropped.
            throw new AppException("KNTA_Messages", "QUEUINGEVENTGROUP");
        }  // end if


        try {
            dbSession = server.getNewDBSession();
        }
        catch (AppException ex) {
            // A failed session is treated like a lost connection: the group is queued for a later
            // checkPendingBatchQueue and the caller is told it was queued.
            queuedEventGroups.add(new PendingEventGroup(eventGroupID, execListener, logLevel));
            throw new AppException("KNTA_Messages", "QUEUINGEVENTGROUP", ex.getMessageWithDetails());
        }  // end try/catch

        // Select the pending batches for this event group
        try {
            pstmt = dbSession.getConnection().prepareStatement(QUERY_STATEMENT);
            pstmt.setInt(EVENT_GROUP_ID_PARAMETER, eventGroupID);
            rs = pstmt.executeQuery();

            // Instantiate a new record in the queue for each batch in this group
            while (rs.next()) {
                // DISTINCT in QUERY_STATEMENT gives one queue entry per batch and class pair;
                // every batch of the group shares the same listener and log level.
                PendingExecutionBatch newBatch = new PendingExecutionBatch(
                        rs.getInt(BATCH_ID_COLUMN),
                        rs.getString(CLASS_NAME_COLUMN),
                        execListener,
                        logLevel);
                pendingBatches.push(newBatch);
            }   // end while

            // Close rs and pstmt so we can use them again.
            // Also set them to null after closing to make sure
            // we don't double-close them if an exception occurs.
            rs.close();
            rs = null;
            pstmt.close();
            pstmt = null;
        }   // end try
        catch (SQLException ex) {
            // The batches pushed before the failure stay queued and the call is not re-queued, so
            // an SQL error can leave a group partly queued.
            throw new AppException(ex);
        }   // end catch
        finally {
            // Only doing hardClose here because the code should never
            // get to this point if pstmt or rs is already closed.
            DBUtils.hardClose(rs);
            DBUtils.hardClose(pstmt);
            // Runs whether or not the query succeeded, so the session is returned to the server
            // even on SQLException.
            server.releaseDBSession(dbSession);
        }   // end finally

        // try to start any queued events
        checkPendingBatchQueue();
    }  // end queueEventGroup

    /**
     * This method is used by the ExecutionManager instances
     * to notify this Dispatcher that it is finished and
     * that it should be disposed.
     *
     * @param execManager the object to dispose of
     */
    public void retireExecutionManager(BaseExecutionManager execManager) {
        // Remove the object from the pool
        execManagers.removeElement(execManager);

        // Returns the slot to the same monitor it was taken from in checkPendingBatchQueue: dist
        // monitor for the three dist classes, exec monitor for all others.
        if (execManager.useDistMonitor()) {
            // The resource is keyed by the name of the thread calling retire, which has to be the
            // manager's own thread for the slot to match.
            server.getDistManagerMonitor().putResource(Thread.currentThread().getName());
        }
        else {
            server.getExecManagerMonitor().putResource(Thread.currentThread().getName());
        }
        // Make sure the pending events queue is serviced
        checkPendingBatchQueue();
    }  // end retireExecutionManager

    /**
     * This method first re-queues any event groups that were queued while
     * no connection was available.  Then, as long as there are pending
     * batches and the matching manager monitor has a free resource, it
     * dequeues the next batch and spawns an ExecutionManager instance
     * for that batch.
     *
     */
    private synchronized void checkPendingBatchQueue() {
        // We don't want to even bother trying to process the queue
        // if we know we don't have a connection.
        if (!isConnected) {
            logger.log(LogLevel.DEBUG, "Execution Dispatcher: no connection -- skipping");
            return;
        }  // end if

        // first check for queued event groups
        for (int i = queuedEventGroups.size() - 1; i >= 0; i--) {
            if (i >= queuedEventGroups.size()) continue;
            PendingEventGroup egq = (PendingEventGroup) queuedEventGroups.get(i);

            // queue the event group again, then delete this queued job
            logger.log(LogLevel.DEBUG, "Dequeuing batch group");
            queuedEventGroups.remove(i);   // remove queued item

            try {
                // calling this method may throw an exception, but that
                // is OK because, in effect, what should happen
                // is that this now-dequeued job will result in another
                // queued job
                queueEventGroup(egq.eventGroupID, egq.execListener, egq.logLevel);
            }  // end try/catch
            catch (AppException ex) {
                // if there is an exception then the event group is
                // either still queued or was treated as an invalid event group
            }  // end try/catch
        }  // end for

        // If there are any pending batches and if the number of ExecutionManagers
        // is below a predefined max then a new ExecutionManager is instantiated.
        boolean popOccured = false;
        boolean distSlot = false;
        // Stops at the first batch whose monitor has no free slot, so a full dist monitor also
        // holds up non-dist batches queued behind it.
        while (!pendingBatches.empty()) {
            popOccured = false;
            distSlot = false;
            try {
                // Peek, not pop, so the batch stays queued if no slot is free.
                String nextClass = ((PendingExecutionBatch) pendingBatches.peek()).getExecManagerClassname();
                if (DIST_EXEC_MANAGER.equals(nextClass)
                        || DIST_PKG_EXEC_MANAGER.equals(nextClass)
                        || DIST_LINE_EXEC_MANAGER.equals(nextClass)) {
                    distSlot = true;
                    if (server.getDistManagerMonitor().getResourceNoWait() == null) {
                        break;
                    }
                }
                else {
                    if (server.getExecManagerMonitor().getResourceNoWait() == null) {
                        break;
                    }
                }
                // The monitor slot is already held at this point; if creating or starting the
                // manager fails after the pop, the batch is gone and the slot is given back in
                // the catch below.
                PendingExecutionBatch batch = (PendingExecutionBatch) pendingBatches.pop();
                popOccured = true;
                BaseExecutionManager execManager =
                        (BaseExecutionManager) Class.forName(batch.getExecManagerClassname()).newInstance();
                execManager.addExecutionListener(batch.getExecListener());
                execManager.init(batch.getBatchID(), server, this, batch.getLogLevel());
                execManagers.add(execManager);
            }
            catch (EmptyQueueException eq) {}
            catch (Throwable t) {
                logger.log(LogLevel.ERROR, "Execution Dispatcher: caught throwable while checking the pending batch queue.", t);

                // A failure before the pop drops the head batch so the loop cannot spin on the
                // same broken entry forever.
                if (!popOccured) {
                    // remove the head of the queue
                    Object obj = pendingBatches.pop();
                    logger.log(LogLevel.ERROR, "Execution Dispatcher: object removed from pendingBatches" + obj);
                }
                else if (distSlot) {
                    server.getDistManagerMonitor().putResource(Thread.currentThread().getName());
                }
                else {
                    server.getExecManagerMonitor().putResource(Thread.currentThread().getName());
                }
            }
        }
    }  // end checkPendingBatchQueue


    /**
     * Returns true if an execution manager is already running a job
     * for the given job ID.  Else return false.
     *
     * @param batchID the unique ID for the job
     * @return true if an execution manager is running or false if none is
     */
    public boolean isExecutionManagerRunning(int batchID) {
        // SafeVectorEnumerator is used because managers retire from other threads while this loop
        // runs.
        Enumeration iter = new SafeVectorEnumerator(execManagers);
        BaseExecutionManager bem;

        while (iter.hasMoreElements()) {
            bem = (BaseExecutionManager) iter.nextElement();
            if (bem.getBatchID() == batchID)
                return true;
        }  // end while

        return false;
    }  // end isExecutionManagerRunning


    public ServerAdminPacket getServerAdminReport(int report, UserRegionalSettingsCapsule ursc,
                                                  TimeZone tz) {
        ServerAdminPacket sap;
        String thisMethod = "ExecutionDispatcher.getServerAdminReport";

        switch (report) {

            // Report codes 6, 7 and 10 are the only ones accepted; any other code throws
            // IllegalArgumentException.
            case 6: // running execution managers

                // Construct the report title and column headers
                sap = new ServerAdminPacket(
                        ResourceUtil.getValue("KNTA_Resources", "EXEC_DISPATCHER_EXEC_MANAGER_RPT_TITLE.TXT"),
                        thisMethod,
                        new String[]
                        {ResourceUtil.getValue("KNTA_Resources", "BATCH_ID_LABEL.TXT")},
                        ServerConfigAgent.getServerName(),
                        ServerConfigAgent.getServerURL());

                // Now loop through the batches that are currently being
                // serviced by this execution dispatcher and add a
                // row for each one that is found.
                BaseExecutionManager mgr;
                Enumeration iter = new SafeVectorEnumerator(execManagers);
                while (iter.hasMoreElements()) {
                    mgr = (BaseExecutionManager) iter.nextElement();

                    // Add a row for information on this manager
                    sap.addRow(new String[]
                            {Integer.toString(mgr.getBatchID())});
                }  // end while

                return sap;
            case 7: // pending batches
                // Create the string array for the column headers
                String[] headerTitles = new String[4];
                headerTitles[0] = ResourceUtil.getValue("KNTA_Resources", "BATCH_ID_LABEL.TXT");
                headerTitles[1] = ResourceUtil.getValue("KNTA_Resources", "EXEC_MANAGER_CLASSNAME_LABEL.TXT");
                headerTitles[2] = ResourceUtil.getValue("KNTA_Resources", "EXEC_LISTENER_OK_FLAG.TXT");
                headerTitles[3] = ResourceUtil.getValue("KNTA_Resources", "USER_DEBUG_LEVEL_LABEL.TXT");

                // Construct the report title
                sap = new ServerAdminPacket(
                        ResourceUtil.getValue("KNTA_Resources", "EXEC_DISPATCHER_PENDING_BATCH_RPT_TITLE.TXT"),
                        thisMethod,
                        headerTitles,
                        ServerConfigAgent.getServerName(),
                        ServerConfigAgent.getServerURL());

                // For each pending batch, add a new row.
                // Use SafeVectorEnumerator to make sure concurrent operations aren't a problem.
                PendingExecutionBatch batch;
                Enumeration pendingIter = new SafeVectorEnumerator(pendingBatches);
                while (pendingIter.hasMoreElements()) {
                    batch = (PendingExecutionBatch) pendingIter.nextElement();

                    // Add a row for information on this batch
                    sap.addRow(new String[]{Integer.toString(batch.getBatchID()),
                                            batch.getExecManagerClassname(),
                                            String.valueOf(batch.getExecListener().canHandleCallback()), Integer.toString(batch.getLogLevel().getDBLogLevel())});
                }  // end while

                return sap;
            case 10: // queued event groups

                // Construct the report title and column headers
                sap = new ServerAdminPacket(
                        ResourceUtil.getValue("KNTA_Resources", "EXEC_DISPATCHER_PENDING_EVENT_RPT_TITLE.TXT"),
                        thisMethod,
                        new String[]
                        {ResourceUtil.getValue("KNTA_Resources", "EVENT_GROUP_ID_LABEL.TXT"),
                         ResourceUtil.getValue("KNTA_Resources", "EXEC_LISTENER_OK_FLAG.TXT"),
                         ResourceUtil.getValue("KNTA_Resources", "USER_DEBUG_LEVEL_LABEL.TXT")},
                        ServerConfigAgent.getServerName(),
                        ServerConfigAgent.getServerURL());

                // For each pending event, add a new row.
                // Use SafeVectorEnumerator to make sure concurrent operations aren't a problem.
                PendingEventGroup peg;
                Enumeration queuedIter = new SafeVectorEnumerator(queuedEventGroups);
                while (queuedIter.hasMoreElements()) {
                    peg = (PendingEventGroup) queuedIter.nextElement();

                    // Add a row for information on this event group
                    sap.addRow(new String[]{Integer.toString(peg.eventGroupID),
                                            String.valueOf(peg.execListener.canHandleCallback()), Integer.toString(peg.logLevel.getDBLogLevel())});
                }  // end while

                return sap;
            default:
                throw new IllegalArgumentException(thisMethod + ": unknown report code " + report);
        }  // end switch
    }// end getServerAdminReport()


    /**
     * get the list of batch IDs of the executions running in this dispatcher
     */
    public List getRunningExecutions() {
        // The list holds Integer batch IDs in the order the managers were added.
        ArrayList executions = new ArrayList(20); //20 is an arbitrary capacity
        // put all the running executions in the list
        Enumeration running = new SafeVectorEnumerator(execManagers);
        while (running.hasMoreElements()) {
            BaseExecutionManager bem = (BaseExecutionManager) running.nextElement();
            executions.add(new Integer(bem.getBatchID()));
        }
        return executions;
    }


    /**
     * get the list of batch IDs of the executions waiting in this dispatcher
     */
    public List getWaitingExecutions() {
        ArrayList executions = new ArrayList(20); //20 is an arbitrary capacity
        // put all the queued executions in the list
        Enumeration pending = new SafeVectorEnumerator(pendingBatches);
        while (pending.hasMoreElements()) {
            // The order follows the order of entries in pendingBatches.
            int batchID = ((PendingExecutionBatch) pending.nextElement()).getBatchID();
            executions.add(new Integer(batchID));
        }
        return executions;

    }
}  // end class ExecutionDispatcher
