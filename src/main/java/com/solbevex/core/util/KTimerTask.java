package com.solbevex.core.util;

/**
 * A task run by a {@link KTimerThread} once or repeatedly. state is 0 while not scheduled,
 * 1 while scheduled, 2 once a one-shot task has run and 3 once cancelled; period is 0 for a
 * one-shot task, positive for fixed-rate and negative for fixed-delay repetition.
 */
public abstract class KTimerTask implements Runnable {

    static final int VIRGIN = 0;
    static final int SCHEDULED = 1;
    static final int EXECUTED = 2;
    static final int CANCELLED = 3;

    final Object lock = new Object();
    int state = VIRGIN;
    long nextExecutionTime;
    long period = 0L;

    protected KTimerTask() {
    }

    public abstract void run();

    /**
     * Cancels the task; returns true when this stopped a run that was still to come.
     */
    public boolean cancel() {
        // state is guarded by lock. Cancelling twice, or before scheduling, returns false.
        synchronized (lock) {
            boolean result = (state == SCHEDULED);
            // Set even for a task not yet scheduled or already run.
            state = CANCELLED;
            return result;
        }
    }
}
