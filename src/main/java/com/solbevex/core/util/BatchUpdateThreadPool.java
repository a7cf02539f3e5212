package com.solbevex.core.util;

import com.solbevex.core.server.TimeoutException;

/**
 * This class overrides ThreadPool so that acquiring
 * a pooled thread through getObject is synchronized
 * on the pool.
 */
public class BatchUpdateThreadPool extends ThreadPool {

	/**
	 * Constructor.  See base class.
	 * @param minPooledSize int min size for this pool
	 * @param maxPooledSize int max size for this pool
	 * @throws Exception
	 */
	public BatchUpdateThreadPool(int minPooledSize, int maxPooledSize) throws Exception {
		super(minPooledSize, maxPooledSize);
	}

	/**
	 * Overrides ThreadPool.getObject(long timeout).
	 * @param timeout the time (ms) to acquire a thread
	 * @return Object (pooled thread)
	 */
	public synchronized Object getObject(long timeout) {
		// Synchronized on the pool, so only one caller at a time acquires a thread through this
		// override. The timeout is in milliseconds.
		return super.getObject(timeout);
	}
	
	/**
	 * Same as below, but with no timeout.
	 */
	public void submit(final PooledThread pooledThread, final Runnable job) 
		throws TimeoutException {
		// Passes a wait time of 0.
		submit(pooledThread, job, 0);
	}
	
	/**
	 * Gives the job to the pooled thread.
	 * @param pooledThread PooledThread to run this job
	 * @param job Runnable to be run
	 * @param waittime long millisecond wait time (not used)
	 * @throws TimeoutException if no PooledThread was acquired
	 */
	public void submit(final PooledThread pooledThread, final Runnable job, long waittime) 
		throws TimeoutException {
		
		// A null pooledThread stands for a failed acquisition and becomes a TimeoutException. A
		// non-null thread receives the job at once.
		if (pooledThread != null) {
			pooledThread.submit(job);
		} else {
			//we timed out waiting
			throw new TimeoutException("Timed out waiting for a thread.");
		}
	}
}
