package com.solbevex.core.util;

import com.solbevex.core.logging.Logger;

/**
 Class thats will be used in thread pool.

 */
public class PooledThread implements Runnable
{
    private ThreadPool threadPool;
    /**
     * quitRunning and runnable are read outside the lock in the outer loop; only the waits and the
     * submit and quit paths are synchronized.
     */
    private boolean quitRunning = false;
    private int runCount = 0;
    private int id;
    private Runnable job;
    private boolean runnable = false;

    /**
     @param _threadPool Thread pool that this service thread is part of

     @param _id ID
     */
    public PooledThread(ThreadPool _threadPool, int _id)
    {
        threadPool = _threadPool;
        id = _id;
    }

    /**
     Thread run method. Does actual work.
     */
    public void run()
    {
        try
        {
            // Repeat until asked tp quit running
            while (!quitRunning)
            {
                // Loop until thread has a job
                synchronized (this)
                {
                    // The loop around wait guards against spurious wakeups; only submit or
                    // markToQuitRunning make progress.
                    while (!runnable)
                    {
                        // Asked to quit running before waiting
                        if (quitRunning)
                        {
                            return;
                        }
                        try
                        {
                            wait();
                        }
                        catch (InterruptedException ie)
                        {
                            // An interrupt is only logged; the thread goes back to waiting unless
                            // quitRunning was set.
                            ie.printStackTrace();
                        }
                        // While waiting, was asked to quit running
                        if (quitRunning)
                        {
                            return;
                        }
                    }
                }

                // Job exceptions are caught so that one failing job does not kill the pooled
                // thread; Errors still propagate and end the thread.
                try
                {
                    // Do the job the thread was assigned
                    if (job != null)
                    {
                        job.run();
                    }
                }
                catch (Exception e)
                {
                    // Catch all uncaught exceptions from the threads
                    e.printStackTrace();
                }

                /*Take count of how many jobs this thread has done*/
                runCount++;
                // The job is done
                runnable = false;

                // Release thread back to the pool
                threadPool.releaseObject(this);
            }
        } finally
        {
            // we are exiting for whatever reason--clean up thread logging state
            Logger.cleanupForThread();
        }
    }

    /**
     Assign passed in runnable to this thread

     @param _job Runnable that needs a thread to run in
     */
    protected synchronized void submit(Runnable _job)
    {
        // Check for null
        if (_job == null)
        {
            // A null job returns the thread to the pool at once, because no run cycle will release
            // it.
            threadPool.releaseObject(this);
            return;
        }

        // Assign the job
        job = _job;
        // It has work to do
        runnable = true;
        // Wake it up
        notifyAll();
    }

    /**
     Find out how many jobs this thread has done

     @return How many jobs this thread has done
     */
    public int getRunCount()
    {
        return runCount;
    }

    /**
     Ask thread to stop running
     */
    public synchronized void markToQuitRunning()
    {
        // Let thread know its time to quite
        quitRunning = true;
        // Wake it up
        notifyAll();
    }
}
