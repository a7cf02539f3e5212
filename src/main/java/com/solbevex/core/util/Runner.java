package com.solbevex.core.util;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple Runnable pool. Maintains a pool of threads (with a timeout). A
 * Runner is created with, optionally, a number of permitted threads. Runnable's
 * are passed to the Runner via <code>doRun</code> in order to execute in a
 * child thread. Threads will "live" for a short time (if control of the thread
 * is fussed over, see the source code for implementation details) and then
 * timeout.
 * <p>
 * If a thread is available to execute code then the request is fulfilled when
 * <code>doRun</code> is called. If an available thread is not found, but
 * threads can be created, then one is created and the request fullfilled. If a
 * thread can not be found and all possible threads are in use, then the request
 * is added to a wait queue. This allows requests to be handled in the same
 * order they arrive. When a thread becomes idle, it is checked for any pending
 * requests in the queue.
 * */
public class Runner {

	/**
	 * Runnable pool. Idle threads are reused newest first, excess requests wait in arrival order,
	 * and an idle thread exits after threadTimeoutMillis.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

	/**
	 * Idle workers. The end of the list is taken first, so recently used threads stay warm and
	 * older ones time out.
	 */
	private List availableList = new ArrayList(); // LIFO

	/**
	 * Requests that found no thread. They are served from index 0, in arrival order.
	 */
	private List waitQueue = new ArrayList(); // FIFO

	// thread vars
	protected static int currentID = 0; // for naming
	private boolean destroyed = false;

	private int maxThreadCount = 100; // this is the number of threads

	/**
	 * Counts live workers, idle or busy. It drops only when a worker reports a timeout.
	 */
	private int currentThreadCount = 0;

	private long threadTimeoutMillis = 10000;

	/**
	 * Worker that runs one Runnable per notify, then parks. It exits on timeout or when handed
	 * null.
	 */
	public static class WorkerThread extends Thread {
		boolean notified;

		boolean timedout;

		Runnable runnable;

		private final Runner runner;

		protected WorkerThread(Runner r, String name) {
			super(name);
			runner = r;
			notified = false;
			timedout = false;
			runnable = null;
		}

		/**
		 * Must be called with the runner's lock or the thread's own lock so the flag and the
		 * runnable are set together.
		 */
		protected synchronized void doNotify(Runnable r) {
			notified = true;
			runnable = r;
			notify();
		}

		protected boolean hasTimedOut() {
			return timedout;
		}

		public Runnable getRunnable() {
			return runnable;
		}

		/**
		 * Wake up after a specified amount of time and report timeout via
		 * <code>notifyTimeout</code> to the parent <code>Runner</code>.
		 * */
		public void run() {
			try {
				while (true) {
					synchronized (this) {
						// The notified flag guards against a notify that arrives before wait is
						// entered.
						if (!notified) {
							// not notified yet, so wait
							try {
								wait(runner.threadTimeoutMillis);
							} catch (InterruptedException ex) {
								// timed out
								timedout = true;
							}
						}
						// also check for the case where we weren't interrupted
						// but still got a timeout
						if (!notified)
							timedout = true;
					}

					if (timedout) {
						runner.notifyTimeout(this);
						return;
					}

					// A null runnable is the destroy signal, so the thread ends without reporting
					// back.
					if (runnable == null)
						return; // exit from thread forever

					try {
						runnable.run();
					} catch (Throwable ex) {
						// A failing task is logged and does not kill the worker.
						logger.log(LogLevel.ERROR, ex);
					}

					// Reset before notifyDone, because the runner may hand out new work right
					// away.
					notified = false;
					runnable = null;
					// clear the interrupted flag in case this thread is re-used
					Thread.interrupted();
					// let the manager know the task is done
					runner.notifyDone(this);
				}
			} finally {
				Logger.cleanupForThread();
			}
		}

		public String toString() {
			return getName() + "[run=" + runnable + "]";
		}
	}

	/**
	 * Default constructor for a runner. Maximum number of threads will be set
	 * to 100.
	 * */
	public Runner() {
	}

	/**
	 * Construct a <code>Runner</code> with a maximum number of threads. If more
	 * than <code>maxThreads</code> requests are passed to <code>doRun</code>
	 * that have not been fulfilled already, they will be placed on a wait queue
	 * until one of the threads becomse idle (timeouts or returns to base from a
	 * previous request).
	 * */
	public Runner(int maxThreads) {
		maxThreadCount = maxThreads;
	}

	public long getThreadTimeoutMillis() {
		return threadTimeoutMillis;
	}

	public void setThreadTimeoutMillis(long timeout) {
		threadTimeoutMillis = timeout;
	}

	public int getMaxThreadCount() {
		return maxThreadCount;
	}

	public void setMaxThreadCount(int max) {
		maxThreadCount = max;
	}

	public int getWaitersCount() {
		return waitQueue.size();
	}

	/**
	 * Static and synchronized, so thread names stay unique across all Runner instances.
	 */
	private static synchronized int nextID() {
		return ++currentID;
	}

	private WorkerThread createWorkerThread() {
		return new WorkerThread(this, "Runner-" + nextID());
	}

	/**
	 * Output some useful information about the current state of this
	 * <code>Runner</code>. Useful for debugging. The <code>PrintWriter</code>
	 * may be <code>System.out</code>.
	 * 
	 * @param out
	 *            the location to print the information to
	 * */
	public void dump(PrintWriter out) {
		synchronized (this) {
			out.println();
			out.println("Thread pool");
			out.println("    available:    " + availableList.size());
			out.println("    waiting:      " + waitQueue.size());
			out.println("    cur #threads: " + currentThreadCount);
			out.println("    max #threads: " + maxThreadCount);
			out.println("    timeout:      " + threadTimeoutMillis + "ms");
		}
	}

	/**
	 * Queue a request. If a thread is available for the task then it will be
	 * used. If not then, if there are enough resources, a new thread will be
	 * created and the request fullfilled by the new thread. If neither a thread
	 * nor resources are available then the request is put onto a wait queue and
	 * it will eventually be fullfilled when a thread becomes available. If
	 * there are no threads available and requests already queued up then the
	 * request will be queued.
	 * 
	 * @param runnable
	 *            the request to be fullfilled
	 * */
	public void doRun(Runnable runnable) {
		WorkerThread t;
		boolean isNew;
		synchronized (this) {
			// A destroyed Runner rejects new work.
			if (destroyed)
				throw new IllegalStateException();

			// With no idle thread and the limit reached, the request waits. It is picked up by
			// checkWaitQueue on the next done or timeout.
			if (availableList.size() == 0 && currentThreadCount >= maxThreadCount) {
				waitQueue.add(runnable);
				return;
			}

			if (availableList.size() == 0) {
				isNew = true;
				t = createWorkerThread();
				t.start();
				// A fresh thread has not waited yet, so it cannot have timed out and its notify
				// always sticks.
				currentThreadCount++;
			} else {
				isNew = false;
				t = (WorkerThread) availableList.get(availableList.size() - 1);
			}

			// sync on the thread to check that it isn't timing out on us
			synchronized (t) {
				// A thread that timed out after being chosen is not given the task. It stays in
				// the list, and notifyTimeout removes it. The task waits in the queue instead.
				if (!t.hasTimedOut()) {
					t.doNotify(runnable);
					if (!isNew)
						availableList.remove(availableList.size() - 1);
				} else {
					waitQueue.add(runnable);
				}
			}
		}
	}

	private void checkWaitQueue() {
		WorkerThread t;
		synchronized (this) {
			// Hands queued requests to idle threads first. It stops at the first timed-out one,
			// which is left for notifyTimeout to remove.
			while (availableList.size() > 0 && waitQueue.size() > 0) {
				t = (WorkerThread) availableList.get(availableList.size() - 1);
				synchronized (t) {
					if (!t.hasTimedOut()) {
						Runnable r = (Runnable) waitQueue.get(0);
						waitQueue.remove(0);
						// remove from available
						availableList.remove(availableList.size() - 1);
						t.doNotify(r);
					} else {
						break;
					}
				}
			}

			// Grows the pool for leftover requests up to maxThreadCount.
			while (waitQueue.size() > 0 && currentThreadCount < maxThreadCount) {
				// The new thread is started once its request has been handed to it.
				t = createWorkerThread();
				synchronized (t) {
					if (!t.hasTimedOut()) {
						Runnable r = (Runnable) waitQueue.get(0);
						waitQueue.remove(0);
						// kick it off
						t.doNotify(r);
						t.start();
						currentThreadCount++;
					} else {
						break;
					}
				}
			}
		}
	}

	/**
	 * Called by <code>WorkerThread</code> threads when they timeout. This
	 * informs the <code>Runner</code> that the thread is no longer in use.
	 * */
	protected synchronized void notifyTimeout(WorkerThread t) {
		// After destroy, workers only exit, and the counts are no longer kept.
		if (!destroyed) {
			availableList.remove(t);
			currentThreadCount--;
			checkWaitQueue();
		}
	}

	protected synchronized void notifyDone(WorkerThread t) {
		if (!destroyed) {
			// will try and figure out who did timeout for real in
			// checkWaitQueue
			availableList.add(t);
			checkWaitQueue();
		}
	}

	private final synchronized void debug(String text) {
		System.out.println(text + " " + availableList.size() + "," + currentThreadCount + "," + maxThreadCount + ","
				+ waitQueue.size());
	}

	/**
	 * Stops only idle workers. Busy workers return to the pool after their task, since destroyed
	 * is not set.
	 */
	public synchronized void destroy() {
		for (int i = 0; i < availableList.size(); i++) {
			WorkerThread t = (WorkerThread) availableList.get(i);
			t.doNotify(null);
		}
		availableList.clear();
	}

	/**
	 * Manual test: runs ten jobs on a pool of three threads.
	 */
	public static void main(String[] args) {

		Runner pool = new Runner(3);
		for (int i = 0; i < 10; i++) {
			Runnable job = new Runnable() {
				public void run() {
					System.out.println("starting: " + this + " by " + Thread.currentThread());
					try {
						Thread.sleep(5000);
					} catch (InterruptedException ex) {
						return;
					}
					System.out.println("ending: " + this);
				}
			};
			pool.doRun(job);
		}
	}

}
