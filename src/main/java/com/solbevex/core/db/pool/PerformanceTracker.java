/*
 * Keeps the most recent connection requests and statement cache lookups in fixed-size ring buffers
 * and turns them into a PerformanceMetrics snapshot on demand. The updates and getMetrics are
 * synchronized on the tracker, so a snapshot never sees a half-written slot.
 */
package com.solbevex.core.db.pool;

class PerformanceTracker {
    /**
     * Lifetime count that is never reset or capped, unlike the windowed arrays.
     */
    protected long totalConnectionRequests = 0;
    protected long[] accessTimes;
    protected int[] waited;
    protected int[] recycled;
    protected int currentIndex = 0;
    protected int size = 0;

    protected int[] stmtCacheHits;
    protected int stmtCacheHitsIndex;
    protected int stmtCacheHitsSize;

    /**
     * history sets the window length of every buffer and must be positive, because a zero-length
     * array fails on the first update.
     */
    public PerformanceTracker(int history) {
        this.accessTimes = new long[history];
        this.waited = new int[history];
        this.recycled = new int[history];
        this.stmtCacheHits = new int[history];
    }

    public PerformanceTracker() {
        this(100);
    }

    // Records one request in the ring buffer of recent requests
    protected synchronized void updateConnectionRequest(long accessTime, boolean waited, boolean recycled) {
        this.accessTimes[this.currentIndex] = accessTime;
        this.waited[this.currentIndex] = waited ? 1 : 0;
        this.recycled[this.currentIndex] = recycled ? 1 : 0;
        this.currentIndex = (this.currentIndex + 1) % this.accessTimes.length;
        // size grows to the array length and then stays there; once the buffer is full, every slot
        // holds a live sample, so summing slots 0 to size-1 in getMetrics covers exactly the
        // window.
        this.size = Math.min(this.size + 1, this.accessTimes.length);
        this.totalConnectionRequests++;
    }

    protected synchronized void updateStmtCacheHit(boolean hit) {
        this.stmtCacheHits[this.stmtCacheHitsIndex] = hit ? 1 : 0;
        this.stmtCacheHitsSize = Math.min(this.stmtCacheHitsSize + 1, stmtCacheHits.length);
        this.stmtCacheHitsIndex = (this.stmtCacheHitsIndex + 1) % this.stmtCacheHits.length;
    }

    protected synchronized PerformanceMetrics getMetrics(ConnectionPool pool) {
        long avg = 0;
        int waitCount = 0;
        int recycleCount = 0;

        for (int i = 0; i < this.size; i++) {
            avg += this.accessTimes[i];
            waitCount += this.waited[i];
            recycleCount += this.recycled[i];
        }

        int cacheHits = 0;
        for (int i = 0; i < this.stmtCacheHitsSize; i++)
            cacheHits += this.stmtCacheHits[i];

        // For example, times 10, 20, 30 and 40 with one wait give avg 25 and waitPct 25, and 3
        // hits in 4 lookups give 75; an empty window reports 0.
        return new PerformanceMetrics(this.totalConnectionRequests, this.size == 0 ? 0 : avg / this.size, this.size == 0 ? 0 : (int) (100 * ((float) waitCount / this.size)), this.size == 0 ? 0 : (int) (100 * ((float) recycleCount / this.size)), this.stmtCacheHitsSize == 0 ? 0 : (int) (100.0F * cacheHits / this.stmtCacheHitsSize), pool.availableList.size(), pool.inUseList.size(), pool.waitQueue.size());
    }

}
