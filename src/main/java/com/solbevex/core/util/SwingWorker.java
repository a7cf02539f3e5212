package com.solbevex.core.util;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a worker thread of its own, then finished() on the event dispatch
 * thread. The work starts as soon as the worker is created: the thread is started from the
 * event queue, so that a subclass's constructor has finished before construct() runs.
 */
public abstract class SwingWorker {

    private Object value;
    private Thread thread;
    private boolean done = false;

    /** Computes the value; runs on the worker thread. */
    public abstract Object construct();

    /** Called on the event dispatch thread once construct() has returned. */
    public void finished() {
    }

    public SwingWorker() {
        final Runnable doFinished = new Runnable() {
            public void run() {
                finished();
            }
        };
        final Runnable doConstruct = new Runnable() {
            public void run() {
                try {
                    // done is set in finally, so get() returns even when construct throws; value
                    // then stays null.
                    setValue(construct());
                } finally {
                    synchronized (SwingWorker.this) {
                        thread = null;
                        done = true;
                        SwingWorker.this.notifyAll();
                    }
                }
                // Reached only if construct returned normally; after an exception finished() is
                // never called.
                SwingUtilities.invokeLater(doFinished);
            }
        };
        final Thread t = new Thread(doConstruct, getClass().getName());
        synchronized (this) {
            thread = t;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                t.start();
            }
        });
    }

    protected synchronized Object getValue() {
        return value;
    }

    private synchronized void setValue(Object x) {
        value = x;
    }

    /** Stops the worker thread if it is still running. */
    public synchronized void interrupt() {
        // Does nothing once construct has returned, because thread is then null.
        if (thread != null) thread.interrupt();
    }

    /**
     * Waits until construct() has returned and gives its value; null if the waiting thread
     * is interrupted.
     */
    public Object get() {
        synchronized (this) {
            // The loop guards against wakeups that arrive before done is set.
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the caller can still see it.
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return value;
        }
    }
}
