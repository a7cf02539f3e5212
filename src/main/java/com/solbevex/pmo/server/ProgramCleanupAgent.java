/*
 * Schedules, runs and retries a database cleanup of a program's references. scheduleCleanup takes
 * an id from the KNTA_SCHEDULED_TASKS_S sequence, inserts a cleanup row with zero attempts and a
 * scheduled task that points ProgramCleanupWorkerThread at that id, then commits both. The worker
 * later loads the row and calls cleanupProgramReferences, which runs the
 * KPMO_PROGRAM_UTIL.CLEANUP_PROGRAM_REFERENCES procedure. An empty return message deletes the row;
 * a non-empty one goes to retryCleanup, which bumps the attempt count and inserts another task
 * until the loaded count reaches 10. Scheduling, cleanup and retry log their SQL and application
 * errors instead of throwing them.
 */
package com.solbevex.pmo.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.Sequence;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.pmo.db.CSICreator;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class ProgramCleanupAgent extends BaseAgent
{
    /**
     * A new cleanup starts with callback_attempts at 0, and the audit columns are filled with user
     * 1 and the database's current date.
     */
    static final String CREATE_PROGRAM_CLEANUP = "INSERT INTO KPMO_SCHED_PROGRAM_CLEANUPS (sched_program_cleanup_id, created_by, creation_date, last_updated_by, last_update_date, program_id, program_name, callback_attempts) VALUES(?, 1, CURRENT_DATE, 1, CURRENT_DATE, ?, ?, 0)";
    /**
     * The fifth column, CURRENT_DATE, is the database time at load, which becomes the cleanup's
     * startTime.
     */
    static final String LOAD_PROGRAM_CLEANUP = "SELECT sched_program_cleanup_id, program_id, program_name, callback_attempts, CURRENT_DATE FROM KPMO_SCHED_PROGRAM_CLEANUPS WHERE sched_program_cleanup_id =?";
    /**
     * NVL turns a null count into 0 before adding one, so the first increment always yields 1.
     */
    static final String INCREMENT_ATTEMPTS = "UPDATE KPMO_SCHED_PROGRAM_CLEANUPS SET callback_attempts = (NVL(callback_attempts,0) + 1) WHERE sched_program_cleanup_id =?";
    /**
     * The task is due at once, and its TASK_DATA_ID carries the cleanup id that the worker thread
     * reads back.
     */
    static final String CREATE_SCHEDULED_TASK = "INSERT INTO KNTA_SCHEDULED_TASKS (SCHEDULED_TASK_ID, WORKER_CLASS, SCHEDULED_TIME, TASK_DATA_ID,CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY, ENTITY_LAST_UPDATE_DATE) VALUES(knta_scheduled_tasks_s.nextval, 'com.solbevex.pmo.server.ProgramCleanupWorkerThread' ,CURRENT_DATE, ?, CURRENT_DATE, 1, CURRENT_DATE, 1, CURRENT_DATE)";
    static final String DELETE_PROGRAM_CLEANUP = "DELETE KPMO_SCHED_PROGRAM_CLEANUPS WHERE sched_program_cleanup_id =?";

    public ProgramCleanupAgent()
    {
    }

    public static void scheduleCleanup(DBSession dbSession, ProgramCleanup programCleanup)
    {
        try
        {
            // The cleanup id comes from the same sequence as the task id, but the task insert
            // calls nextval again, so the two ids differ.
            Integer cleanupId = new Integer(Sequence.lookup("KNTA_SCHEDULED_TASKS_S").nextVal(dbSession.getConnection()));
            AgentUtils.execute(dbSession.getConnection(), "INSERT INTO KPMO_SCHED_PROGRAM_CLEANUPS (sched_program_cleanup_id, created_by, creation_date, last_updated_by, last_update_date, program_id, program_name, callback_attempts) VALUES(?, 1, CURRENT_DATE, 1, CURRENT_DATE, ?, ?, 0)", new Object[][] {
                {
                    cleanupId, programCleanup.programId, programCleanup.programName
                }
            });
            AgentUtils.execute(dbSession.getConnection(), "INSERT INTO KNTA_SCHEDULED_TASKS (SCHEDULED_TASK_ID, WORKER_CLASS, SCHEDULED_TIME, TASK_DATA_ID,CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY, ENTITY_LAST_UPDATE_DATE) VALUES(knta_scheduled_tasks_s.nextval, 'com.solbevex.pmo.server.ProgramCleanupWorkerThread' ,CURRENT_DATE, ?, CURRENT_DATE, 1, CURRENT_DATE, 1, CURRENT_DATE)", new Object[][] {
                {
                    cleanupId
                }
            });
            // Both inserts are committed together; if either fails, the error is only logged and
            // the caller gets no sign of it.
            dbSession.getConnection().commit();
        }
        catch (AppException appexception)
        {
            logger.log(LogLevel.ERROR, "Exception while scheduling program cleanup.", appexception);
        }
        catch (SQLException sqlexception)
        {
            logger.log(LogLevel.ERROR, "Exception while scheduling program cleanup.", sqlexception);
        }
    }

    public static ProgramCleanup loadProgramCleanup(DBSession dbSession, Integer scheduledProgramCleanupId)
        throws AppException
    {
        // The id is bound as a string parameter, and ProgramCleanupConstructor turns the matching
        // row into a ProgramCleanup.
        ProgramCleanup programCleanup = (ProgramCleanup)AgentUtils.runSingularPSQuery(dbSession.getConnection(), "SELECT sched_program_cleanup_id, program_id, program_name, callback_attempts, CURRENT_DATE FROM KPMO_SCHED_PROGRAM_CLEANUPS WHERE sched_program_cleanup_id =?", new String[] {
            scheduledProgramCleanupId.toString()
        }, new ProgramCleanupConstructor());
        return programCleanup;
    }

    public static void cleanupProgramReferences(DBSession dbSession, ProgramCleanup programCleanup)
    {
        CallableStatement callablestatement = null;
        try
        {
            boolean retryNeeded = false;
            logger.log(LogLevel.DEBUG, "Cleanup Program Reference");
            logger.log(LogLevel.DEBUG, (new StringBuffer()).append("schedProgramCleanupId = ").append(programCleanup.schedProgramCleanupId).toString());
            logger.log(LogLevel.DEBUG, (new StringBuffer()).append("programId = ").append(programCleanup.programId).toString());
            logger.log(LogLevel.DEBUG, (new StringBuffer()).append("programName = ").append(programCleanup.programName).toString());
            logger.log(LogLevel.DEBUG, (new StringBuffer()).append("callbackAttempts = ").append(programCleanup.callbackAttempts).toString());
            logger.log(LogLevel.DEBUG, (new StringBuffer()).append("startTime = ").append(programCleanup.startTime).toString());
            Integer finalProgramId = programCleanup.programId;
            // Parameter 1 is the program id and parameter 2 is the numeric database level of
            // LogLevel.OFF; out parameters are registered before the call so that O_RETURN_MESSAGE
            // can be read afterwards.
            CallableStatementInfo callablestatementinfo = CSICreator.getCallableStatementInfo("KPMO_PROGRAM_UTIL.CLEANUP_PROGRAM_REFERENCES");
            callablestatement = dbSession.getConnection().prepareCall(callablestatementinfo.call);
            callablestatementinfo.registerOutParameters(callablestatement);
            callablestatementinfo.setInt(callablestatement, 1, finalProgramId);
            callablestatementinfo.setInt(callablestatement, 2, LogLevel.OFF.getDBLogLevel());
            callablestatement.execute();
            CallableStatementResults callablestatementresults = callablestatementinfo.getCallableStatementResults(callablestatement);
            String returnMessage = callablestatementresults.getString("O_RETURN_MESSAGE");
            // A non-empty return message means the cleanup did not finish and is rescheduled
            if (returnMessage != null && !returnMessage.equals(""))
            {
                logger.log(LogLevel.DEBUG, (new StringBuffer()).append("Retrying cleanup because of result ").append(returnMessage).toString());
                retryCleanup(dbSession, programCleanup);
            } else
            {
                logger.log(LogLevel.DEBUG, "Successful - deleting cleanup");
                // On success the cleanup row is deleted and only that delete is committed here.
                AgentUtils.execute(dbSession.getConnection(), "DELETE KPMO_SCHED_PROGRAM_CLEANUPS WHERE sched_program_cleanup_id =?", new Object[][] {
                    {
                        programCleanup.schedProgramCleanupId
                    }
                });
                dbSession.getConnection().commit();
            }
        }
        catch (AppException appexception)
        {
            logger.log(LogLevel.ERROR, "Exception during program cleanup.", appexception);
            return;
        }
        catch (SQLException sqlexception)
        {
            logger.log(LogLevel.ERROR, "Exception during program cleanup.", sqlexception);
            return;
        }
        finally
        {
            // The finally block closes the statement on every path, including the early returns
            // from the catch blocks.
            DBUtils.hardClose(callablestatement);
        }
    }

    protected static void retryCleanup(DBSession dbSession, ProgramCleanup programCleanup)
    {
        // The limit is checked against the attempt count as loaded: a count of 9 is raised to 10
        // and rescheduled, while a count of 10 stops, so the procedure runs at most 11 times for
        // counts 0 through 10; a null count skips the check.
        if (programCleanup.callbackAttempts != null && programCleanup.callbackAttempts.intValue() >= 10)
        {
            logger.log(LogLevel.ERROR, "Program cleanup not rescheduled - reached max failures");
            return;
        }
        try
        {
            // The id is bound as a string here, while the scheduling insert binds it as an
            // Integer.
            AgentUtils.execute(dbSession.getConnection(), "UPDATE KPMO_SCHED_PROGRAM_CLEANUPS SET callback_attempts = (NVL(callback_attempts,0) + 1) WHERE sched_program_cleanup_id =?", new Object[][] {
                {
                    programCleanup.schedProgramCleanupId.toString()
                }
            });
            // A new task row is added with the same task data id, so the worker loads the same
            // cleanup row again.
            AgentUtils.execute(dbSession.getConnection(), "INSERT INTO KNTA_SCHEDULED_TASKS (SCHEDULED_TASK_ID, WORKER_CLASS, SCHEDULED_TIME, TASK_DATA_ID,CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY, ENTITY_LAST_UPDATE_DATE) VALUES(knta_scheduled_tasks_s.nextval, 'com.solbevex.pmo.server.ProgramCleanupWorkerThread' ,CURRENT_DATE, ?, CURRENT_DATE, 1, CURRENT_DATE, 1, CURRENT_DATE)", new Object[][] {
                {
                    programCleanup.schedProgramCleanupId.toString()
                }
            });
            dbSession.getConnection().commit();
        }
        catch (AppException appexception)
        {
            logger.log(LogLevel.ERROR, "Exception while rescheduling program cleanup.", appexception);
        }
        catch (SQLException sqlexception)
        {
            logger.log(LogLevel.ERROR, "Exception while rescheduling program cleanup.", sqlexception);
        }
    }

    /**
     * Equal to the literal limit of 10 tested in retryCleanup.
     */
    private static final int MAX_CALLBACK_FAILURES = 10;

    protected static Logger logger;

    static 
    {
        logger = LogManager.getLogger("com.melsaro.itg.pmo");
    }
    /**
     * Mutable holder for one cleanup row; its fields follow the columns of the load query.
     */
    public static class ProgramCleanup 
    {

        public Integer schedProgramCleanupId;
        public Integer programId;
        public String programName;
        public Integer callbackAttempts;
        public Timestamp startTime;

        public ProgramCleanup() {
        }
    }

    private static class ProgramCleanupConstructor
        implements QueryResultConstructor
    {

        /**
         * Columns are read by position; getInt returns 0 for SQL NULL, so a null attempt count or
         * program id becomes 0, not null.
         */
        public Object create(ResultSet resultset)
            throws SQLException, AppException
        {
            ProgramCleanup programCleanup = new ProgramCleanup();
            programCleanup.schedProgramCleanupId = new Integer(resultset.getInt(1));
            programCleanup.programId = new Integer(resultset.getInt(2));
            programCleanup.programName = resultset.getString(3);
            programCleanup.callbackAttempts = new Integer(resultset.getInt(4));
            programCleanup.startTime = resultset.getTimestamp(5);
            return programCleanup;
        }

        private ProgramCleanupConstructor()
        {
        }
    }
}
