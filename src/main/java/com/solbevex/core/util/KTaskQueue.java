/*
 * Keeps timer tasks in a min-heap on nextExecutionTime, stored in an array from index 1, so the
 * earliest task sits at queue[1]. add sifts a new task up, while removeMin and rescheduleMin sift
 * the root down. It has no locking of its own.
 */
package com.solbevex.core.util;

/**
 * The tasks of a {@link KTimerThread}, kept as a binary heap ordered by their next execution
 * time, so that the task due first is always at hand (getMin).
 */
class KTaskQueue {

    private KTimerTask[] queue = new KTimerTask[128];
    private int size = 0;

    int size() {
        return size;
    }

    void add(KTimerTask task) {
        // Index 0 is unused, so 128 slots hold 127 tasks; adding the 128th task doubles the array
        // to 256.
        if (size + 1 == queue.length) {
            KTimerTask[] bigger = new KTimerTask[2 * queue.length];
            System.arraycopy(queue, 0, bigger, 0, queue.length);
            queue = bigger;
        }
        queue[++size] = task;
        fixUp(size);
    }

    KTimerTask getMin() {
        return queue[1];
    }

    void removeMin() {
        queue[1] = queue[size];
        queue[size--] = null;
        fixDown(1);
    }

    void rescheduleMin(long newTime) {
        queue[1].nextExecutionTime = newTime;
        fixDown(1);
    }

    boolean isEmpty() {
        return size == 0;
    }

    void clear() {
        for (int i = 1; i <= size; i++) queue[i] = null;
        size = 0;
    }

    private void fixUp(int k) {
        while (k > 1) {
            int j = k >> 1;
            if (queue[j].nextExecutionTime <= queue[k].nextExecutionTime) break;
            KTimerTask tmp = queue[j]; queue[j] = queue[k]; queue[k] = tmp;
            k = j;
        }
    }

    private void fixDown(int k) {
        int j;
        // The children of k are 2k and 2k+1. The j > 0 test stops the loop if the shift overflows.
        while ((j = k << 1) <= size && j > 0) {
            if (j < size && queue[j].nextExecutionTime > queue[j + 1].nextExecutionTime) j++;
            if (queue[k].nextExecutionTime <= queue[j].nextExecutionTime) break;
            KTimerTask tmp = queue[j]; queue[j] = queue[k]; queue[k] = tmp;
            k = j;
        }
    }
}
