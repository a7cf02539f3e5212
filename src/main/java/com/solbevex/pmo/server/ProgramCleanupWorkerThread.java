/*
 * Scheduled worker that turns its task data into a cleanup id, loads the matching cleanup row and
 * passes it to ProgramCleanupAgent. runTasks depends on loadProgramCleanup having stored the row
 * in the programCleanup field, which it then passes on. A load error is logged and the cleanup is
 * skipped.
 */
package com.solbevex.pmo.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.scheduler.WorkerThread;

/**
 * Worker thread that runs a scheduled program cleanup
 */
public class ProgramCleanupWorkerThread extends WorkerThread
{

    ProgramCleanupAgent.ProgramCleanup programCleanup;
    protected static Logger logger;

    public ProgramCleanupWorkerThread()
    {
        super("ProgramCleanupWorkerThread");
    }

    public void runTasks()
        throws Exception
    {
        ProgramCleanupAgent.ProgramCleanup loadedCleanup = loadProgramCleanup();
        if (loadedCleanup != null)
        {
            // The field passed here is the same object as loadedCleanup, because
            // loadProgramCleanup sets both.
            ProgramCleanupAgent.cleanupProgramReferences(dbSession, programCleanup);
        }
    }

    private ProgramCleanupAgent.ProgramCleanup loadProgramCleanup()
    {
        try
        {
            // The task data must be a numeric string; otherwise NumberFormatException escapes this
            // catch and leaves runTasks.
            programCleanup = ProgramCleanupAgent.loadProgramCleanup(dbSession, new Integer(getTaskDataIDsString()));
            return programCleanup;
        }
        catch (AppException appexception)
        {
            logger.log(LogLevel.ERROR, "Exception while loading program cleanup", appexception);
        }
        return null;
    }

    static
    {
        logger = LogManager.getLogger("com.melsaro.itg.pmo");
    }
}
