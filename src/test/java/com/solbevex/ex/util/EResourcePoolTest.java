package com.solbevex.ex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Resources handed between callers of a full pool.
 */
public class EResourcePoolTest {

    /** A caller waiting to take a resource out of a full pool gets the one another caller puts back. */
    @Test(timeout = 10000)
    public void aResourcePutBackReachesTheCallerWaitingToRemoveOne() throws Exception {
        long waitTime = EResourcePool.MAX_WAIT_TIME;
        EResourcePool.MAX_WAIT_TIME = 3000L;
        try {
            final EResourcePool pool = new EResourcePool(1, 1, null);
            pool.incrementResources(); // the one resource the pool may have is in use
            final Object[] removed = new Object[1];
            Thread remover = new Thread() {
                public void run() {
                    try {
                        removed[0] = pool.removeResource();
                    } catch (Exception e) {
                        removed[0] = e;
                    }
                }
            };
            remover.start();
            while (remover.getState() != Thread.State.TIMED_WAITING) {
                Thread.sleep(10);
            }

            Object resource = new Object();
            pool.putResource(resource);
            remover.join();

            assertSame(resource, removed[0]);
            assertEquals(0, pool.getOpenResources());
        } finally {
            EResourcePool.MAX_WAIT_TIME = waitTime;
        }
    }

    /** A caller whose wait runs out while a resource is being put back neither hangs nor loses it. */
    @Test(timeout = 10000)
    public void aResourcePutBackAsTheWaitRunsOutIsKept() throws Exception {
        long waitTime = EResourcePool.MAX_WAIT_TIME;
        EResourcePool.MAX_WAIT_TIME = 200L;
        try {
            final EResourcePool pool = new EResourcePool(1, 1, null);
            pool.incrementResources(); // the one resource the pool may have is in use
            Thread taker = new Thread() {
                public void run() {
                    try {
                        pool.getResource();
                    } catch (Exception e) {
                        // the wait ran out
                    }
                }
            };
            taker.start();
            while (taker.getState() != Thread.State.TIMED_WAITING) {
                Thread.sleep(10);
            }

            Object resource = new Object();
            synchronized (pool) { // the pool is busy while the wait runs out
                while (taker.getState() != Thread.State.BLOCKED) {
                    Thread.sleep(10);
                }
                pool.putResource(resource);
            }
            taker.join();

            assertEquals(1, pool.getPoolSize());
        } finally {
            EResourcePool.MAX_WAIT_TIME = waitTime;
        }
    }
}
