package com.solbevex.core.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

/**
 * Thread that runs one job and reports the outcome as server events. A final event is fired only
 * while the status is still RUNNING, so a cancel or timeout that ran first suppresses the
 * completed or failed event.
 */
public abstract class AsyncJob extends Thread {
	
    protected String jobID;
    
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");
    
    protected ServerConnectionImpl serverCon;

    protected long timeoutInSeconds = 0;

    protected long timeout;

    protected int status = 0;

    protected AsyncJob() {
    }
    
    /**
     * Must be called before start(), since run() uses serverCon in its finally block.
     */
    void init(String jobID, ServerConnectionImpl serverCon, long timeoutInSeconds) {
    	this.jobID = jobID;
	    this.serverCon = serverCon; // this should be the parent serverCon
	    this.timeoutInSeconds = timeoutInSeconds;
    }

    public void log(Object msg) {
    	logger.log(LogLevel.DEBUG, msg);
	}

	protected void log(LogLevel debugLevel, Object msg) {
		logger.log(debugLevel, msg);
	}

    /**
     * Gets the jobID attribute of the Job object
     * 
     * @return The jobID value
     */
    protected String getJobID() {
        return jobID;
    }

	/**
	 * Subclasses must implement this method.
	 * This method is run asynchronously
	 * by the thread.  When this method exits, the
	 * AsyncJob thread is cleaned up.
	 *
	 * @return final results of job returned as an arbitrary Object,
	 * required to be serializable if this AsyncJob running in a server
	 */
    protected abstract Object runJob();
    public final void run() {
		try {
			status = RUNNING;
			// A timeout of zero or less (NEVER) leaves timeout unset, so the job has no deadline.
			// Example: 30 seconds gives start time plus 30000 ms.
			if (timeoutInSeconds > 0) {
				timeout = System.currentTimeMillis() + (timeoutInSeconds * 1000);
			}

			// RUN THE JOB
			Object result = runJob();

			// JOB IS DONE
			if(status == RUNNING) {
				jobCompleted(result);
			}

		} catch (Throwable t) {
			if(status == RUNNING) {
				jobFailed(t);
			}
			// After a failure the thread always ends by throwing ThreadDeath, once the failure
			// event has been sent.
			throw new ThreadDeath();
		} finally {
			// The job is always deregistered from its connection, whether it completed, failed or
			// was stopped.
			serverCon.removeAsyncJob(jobID);
            //Release the potential ThreadLocals used.
            Logger.cleanupForThread();
		}    
	}

    private void jobCompleted(Object result) {
        status = COMPLETED;
        AsyncJobEvent e = new AsyncJobEvent(jobID, AsyncJobEvent.COMPLETED, result);
        fireAsyncJobEvent(e);
    }

    private void jobFailed(Throwable t) {
        status = FAILED;
        AsyncJobEvent e = new AsyncJobEvent(jobID, AsyncJobEvent.FAILED, t);
        fireAsyncJobEvent(e);
    }

    // this is called when the client tells us to
    private void jobCanceled() {
        status = CANCELED;
        AsyncJobEvent e = new AsyncJobEvent(jobID, AsyncJobEvent.CANCELED, null);
        fireAsyncJobEvent(e);
    }

    // this is called when we determine the job has timed out
    private void jobTimedOut() {
        status = TIMED_OUT;
        AsyncJobEvent e = new AsyncJobEvent(jobID, AsyncJobEvent.TIMED_OUT, null);
        fireAsyncJobEvent(e);
    }

    /**
     * Delivery errors are only logged, so a failed notification never changes the job's status.
     */
    private void fireAsyncJobEvent(AsyncJobEvent e) {
        try {
            serverCon.fireServerEvent(AsyncJobEvent.ASYNC_JOB_ID_PREFIX + e.getID(), e);
        } catch (Throwable ex) {
            log("Unable to deliver server event " + e);
        }
    }

	protected void progressNotify(Object value) {
		fireAsyncJobEvent(new AsyncJobEvent(
			  jobID,AsyncJobEvent.PROGRESS,value));
	 }

    /**
     * Gets the status attribute of the Job object
     * 
     * @return The status value
     */
    public int getStatus() {
        return status;
    }

    /**
     * The NEVER value is used to signify that an AsyncJob should not have a 
     * maximum running time.
     */
    public final static int NEVER = 0;

    /**
     * states
     */
    public final static int READY = 0;

    public final static int RUNNING = 1;

    public final static int COMPLETED = 2;

    public final static int FAILED = 3;

    public final static int TIMED_OUT = 4;

    public final static int CANCELED = 5;

    /**
     * Called by the server on behalf of the client to cancel the job. Subclasses
     * must implement the method so that the job terminates quickly. That means
     * extensive calculations need to do checks on time.
     */
    public final void cancel() {
        if (status == RUNNING) {
            status = CANCELED;
            doCancel();
            jobCanceled();
        }
    }

    protected void doCancel() {
    }

    /**
     * Called by the server when job has exceeded timelimit. Subclasses
     * must implement the method so that the job terminates quickly. 
     */
    public final void timeout() {
	    if (status == RUNNING) {
            status = TIMED_OUT;
            doTimeout();
            jobTimedOut();
	    }
	}

    protected void doTimeout() {
    }

    /**
     * Subclasses can override this if their Job implementation needs
     * to continue once the web user's session has timed out.
     *
     * @return The canceledWhenUserLogsOff value
     */
    public boolean isCanceledWhenUserLogsOff() {
        return true;
    }

}
