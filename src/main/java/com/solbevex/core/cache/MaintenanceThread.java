package com.solbevex.core.cache;

/**
 * A maintenance Thread is responsible for keeping the cache in a healthy state. It periodically
 * asks the CacheManager to do maintenance until it is ended.
 */

class MaintenanceThread extends Thread {

    /**
     * the reference to the cache manager that owns this thread;
     */
    private CacheManager mgr;

    /**
     * Whether the thread has been stopped.
     */
    private boolean stopped = false;

    /**
     * Names the thread and sets the CacheManager for this Thread.
     *
     * @param mgr the cache manager for which cleanup occurs
     */
    MaintenanceThread(CacheManager mgr) {
        // A named thread is easier to identify in thread dumps.
        super("Cache.MaintenanceThread");

        this.mgr = mgr;
    }

    /**
     * The run() method of an managed Thread consists of a loop that waits for a certain interval,
     * then cleans up the cache, until the thread is stopped.
     */
    public void run() {
        while (!stopped) {
            try {
                synchronized (this) {
                    // Waits one interval; reset() or end() wakes it early, and a reset restarts
                    // the wait with a full interval.
                    wait(mgr.getInterval());
                }
                // Checked again after waking so that end() does not trigger one last round of
                // maintenance.
                if (!stopped)
                    mgr.doMaintenance();
            } catch (InterruptedException ex) {
                // ignore interupt, just stop
                stopped = true;
            }
        }
    }

    /**
     * Force the maintenance thread to start all over.
     */
    void reset() {
        synchronized (this) {
            notifyAll();
        }
    }

    void end() {
        synchronized (this) {
            stopped = true;
            // Called while holding the monitor; reset() re-enters it and wakes the waiting thread
            // so it sees stopped right away.
            reset(); // cause the thread to end now
        }
    }
}
