package com.solbevex.core.server.scheduler;

import com.solbevex.core.capsule.ScheduledTaskCapsule;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.DBUtils;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

/**
 * A thread that runs one batch of scheduled tasks (rows of KNTA_SCHEDULED_TASKS locked by the
 * SchedulerThread). The scheduler creates the worker by its class name, hands it the locked rows
 * and their DBSession through init, and starts it. After runTasks the worker moves a recurring
 * batch to its next time, deletes a finished one-time batch, and reports the outcome to the
 * scheduler, which commits and releases the session.
 */
public abstract class WorkerThread extends Thread {

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.scheduler");

    private static final String RESCHEDULE_TASK =
        "update KNTA_SCHEDULED_TASKS set SCHEDULED_TIME = ? where SCHEDULED_TASK_ID = ?";

    private static final String DELETE_TASK =
        "delete from KNTA_SCHEDULED_TASKS where SCHEDULED_TASK_ID = ?";

    /** The scheduler that started this worker. */
    protected SchedulerThread scheduler;

    /** The session holding the row locks of the tasks; owned by this worker until it reports. */
    protected DBSession dbSession;

    /** Next run time of a recurring batch; null for a one-time batch. A task may set it to requeue. */
    protected Timestamp nextTime;

    /** The ScheduledTaskCapsules of the batch, in task id order. */
    protected List schedTaskCapsules;

    private volatile boolean terminated = false;

    public WorkerThread(String name) {
        super(name);
    }

    /**
     * Hands the locked tasks to this worker; called by the scheduler before start.
     */
    public void init(SchedulerThread scheduler, DBSession dbSession, Timestamp nextTime, List schedTaskCapsules) {
        this.scheduler = scheduler;
        this.dbSession = dbSession;
        this.nextTime = nextTime;
        this.schedTaskCapsules = schedTaskCapsules;
    }

    /**
     * Does the work of the batch; an exception marks the batch as failed.
     */
    public abstract void runTasks() throws Exception;

    /**
     * Whether a failed one-time batch stays scheduled, so that it runs again at the next poll.
     * By default a failed one-time batch is deleted like a finished one.
     */
    protected boolean rerunNonRepetitiveTasks() {
        return false;
    }

    public DBSession getDBSession() {
        return dbSession;
    }

    /** The ids of the batch's tasks, separated by ", ", for the log. */
    public String getTaskIDsString() {
        return fieldString(0);
    }

    /** The TASK_DATA_ID values of the batch's tasks, separated by ", "; one id for a single task. */
    public String getTaskDataIDsString() {
        return fieldString(3);
    }

    /**
     * Gives an empty string when no capsules were handed over.
     */
    private String fieldString(int field) {
        StringBuffer buf = new StringBuffer();
        if (schedTaskCapsules != null) {
            for (int i = 0; i < schedTaskCapsules.size(); i++) {
                if (i > 0)
                    buf.append(", ");
                buf.append(((ScheduledTaskCapsule) schedTaskCapsules.get(i)).getFieldAt(field));
            }
        }
        return buf.toString();
    }

    /**
     * Stops this worker: the outcome is reported as killed and the task rows stay as they are.
     */
    public void terminate() {
        // The flag is set before the interrupt, so a runTasks that ends because of the interrupt
        // already sees terminated; volatile makes the write visible to the worker thread.
        terminated = true;
        interrupt();
    }

    public void run() {
        try {
            boolean succeeded;
            try {
                runTasks();
                succeeded = true;
            } catch (Throwable t) {
                logger.log(LogLevel.ERROR, "Scheduled tasks (" + getTaskIDsString() + ") failed", t);
                succeeded = false;
            }
            // The killed check runs after runTasks and before completeTasks, so a terminated batch
            // is neither rescheduled nor deleted, whatever runTasks returned.
            if (terminated) {
                scheduler.taskKilled(this);
                return;
            }
            try {
                // A failed reschedule or delete turns even a successful batch into a reported
                // failure.
                completeTasks(succeeded);
            } catch (SQLException ex) {
                logger.log(LogLevel.ERROR, ex);
                succeeded = false;
            }
            if (succeeded)
                scheduler.taskSucceeded(this);
            else
                scheduler.taskFailed(this);
        } finally {
            // Runs on every path, including the early return of a killed batch.
            Logger.cleanupForThread();
        }
    }

    /**
     * Moves a recurring batch to its next time; deletes a one-time batch unless it failed and is
     * to be run again.
     */
    private void completeTasks(boolean succeeded) throws SQLException {
        PreparedStatement ps = null;
        try {
            // A recurring batch is moved to nextTime whether it succeeded or failed.
            if (nextTime != null) {
                ps = dbSession.getConnection().prepareStatement(RESCHEDULE_TASK);
                for (int i = 0; i < schedTaskCapsules.size(); i++) {
                    ps.setTimestamp(1, nextTime);
                    ps.setObject(2, ((ScheduledTaskCapsule) schedTaskCapsules.get(i)).getFieldAt(ScheduledTaskCapsule.SCHEDULED_TASK_ID));
                    ps.executeUpdate();
                }
            } else if (succeeded || !rerunNonRepetitiveTasks()) {
                ps = dbSession.getConnection().prepareStatement(DELETE_TASK);
                for (int i = 0; i < schedTaskCapsules.size(); i++) {
                    ps.setObject(1, ((ScheduledTaskCapsule) schedTaskCapsules.get(i)).getFieldAt(ScheduledTaskCapsule.SCHEDULED_TASK_ID));
                    ps.executeUpdate();
                }
            }
        } finally {
            // ps is still null here when a failed one-time batch is kept.
            DBUtils.hardClose(ps);
        }
    }
}
