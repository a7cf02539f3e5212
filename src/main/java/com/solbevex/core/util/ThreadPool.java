package com.solbevex.core.util;

import com.solbevex.core.server.TimeoutException;

/**
* Thread pool that is basically a pool of PooledThread objects.
* The purpose is to limit the resources used by creating too
* many threads.
*/

public class ThreadPool extends ObjectPool
{
    /**
     * These are property key names, not counts; the constructor arguments carry the actual limits.
     */
    public static final String      maxThreadsInPool = "THREAD_POOL_MAX_THREADS";
    public static final String      minThreadsInPool = "THREAD_POOL_MIN_THREADS";
    private int                      numThreads;

    public ThreadPool( int minThreadsInPool, int maxThreadsInPool ) throws Exception
    {
        super(minThreadsInPool, maxThreadsInPool);
        this.initialize();
    }

    protected Object newObjectToPool()
    {
        PooledThread    pooledThread;

        // Ids start at 0 and grow by one per created thread; they are never reused.
        pooledThread = new PooledThread(this, numThreads++);
        // The thread starts at once, before the pool hands it out.
        new Thread(pooledThread).start();
        return(pooledThread);
    }

    protected void destroyObject(Object o)
    {
        // Asks the thread to stop rather than interrupting it, so work in progress can finish.
        if (o instanceof PooledThread)
        {
            ((PooledThread)o).markToQuitRunning();
        }
    }

    protected void releaseObject( Object o )
    {
        super.releaseObject(o);
    }

    /**
    * Runs the given {@link Runnable} on a thread taken from the pool.
    */
    public void submit( Runnable t ) throws TimeoutException
    {
        // A timeout of 0 is passed unchanged to getObject; its meaning there decides whether this
        // waits.
        submit(t, 0L);
    }

    /**
    * Runs the given {@link Runnable} on a thread taken from the pool,
    * throwing a TimeoutException if no thread is obtained within the timeout.
    */
    public void submit( Runnable t, long timeout ) throws TimeoutException
    {
        PooledThread    pooledThread;

        // A null result is taken as a timeout.
        pooledThread = (PooledThread)this.getObject(timeout);
        if (pooledThread != null)
        {
            pooledThread.submit(t);
        }
        else
        {
            throw new TimeoutException("Timed out waiting for a thread.");
        }
    }
}
