/*
 * Checks that a waiter interrupted while blocked in getResource leaves no claim on the pool, so a
 * resource put back afterwards can still be taken without waiting.
 */
package com.solbevex.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResourcePoolTest {

    /** A resource put back after a waiter was interrupted stays in the pool. */
    @Test(timeout = 20000)
    public void interruptedWaiterDoesNotTakeTheNextResource() throws Exception {
        final ResourcePool pool = new ResourcePool();
        Thread waiter = new Thread() {
            public void run() {
                try {
                    pool.getResource();
                } catch (InterruptedException expected) {
                }
            }
        };
        waiter.start();
        while (true) {
            // Reads waitQ while synchronized on the pool until the waiter is queued, so the
            // interrupt reaches it while it blocks and not before it calls getResource.
            synchronized (pool) {
                if (pool.waitQ.size() == 1) {
                    break;
                }
            }
            Thread.sleep(10);
        }
        waiter.interrupt();
        // Joining first lets the waiter finish handling its interrupt before the resource is put
        // back.
        waiter.join();
        pool.putResource("conn");
        assertEquals("conn", pool.getResourceNoWait());
    }
}
