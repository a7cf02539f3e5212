/*
 * Read-only snapshot of connection pool statistics, built by PerformanceTracker.getMetrics and
 * exposed through getters.
 */
package com.solbevex.core.db.pool;

import java.io.Serializable;

public class PerformanceMetrics implements Serializable {
    protected long avgRequestTime;
    /**
     * waitPct, recyclePct and stmtCacheHitPct are whole percentages from 0 to 100, truncated, so 1
     * of 3 gives 33.
     */
    protected int waitPct;
    protected int recyclePct;
    protected int stmtCacheHitPct;
    /**
     * Sizes of the pool's available, in-use and waiting collections at the moment of the snapshot.
     */
    protected int connectionsAvail;
    protected int connectionsInUse;
    protected int waitQueue;
    protected long totalConnectionRequests;

    /**
     * Takes totalConnectionRequests first, unlike the field order, so positional arguments must
     * match this signature.
     */
    public PerformanceMetrics(long totalConnectionRequests, long avgRequestTime, int waitPct, int recyclePct, int stmtCacheHitPct, int connectionsAvail, int connectionsInUse, int waitQueue) {
        this.avgRequestTime = avgRequestTime;
        this.waitPct = waitPct;
        this.recyclePct = recyclePct;
        this.stmtCacheHitPct = stmtCacheHitPct;
        this.connectionsAvail = connectionsAvail;
        this.connectionsInUse = connectionsInUse;
        this.waitQueue = waitQueue;
        this.totalConnectionRequests = totalConnectionRequests;
    }

    public long getAvgRequestTime() {
        return this.avgRequestTime;
    }

    public int getWaitPct() {
        return this.waitPct;
    }

    public int getRecyclePct() {
        return this.recyclePct;
    }

    public int getStmtCacheHitPct() {
        return this.stmtCacheHitPct;
    }

    public int getConnectionsAvailable() {
        return this.connectionsAvail;
    }

    public int getConnectionsInUse() {
        return this.connectionsInUse;
    }

    public int getWaitQueueSize() {
        return this.waitQueue;
    }

    public long getTotalConnectionRequests() {
        return this.totalConnectionRequests;
    }
}
