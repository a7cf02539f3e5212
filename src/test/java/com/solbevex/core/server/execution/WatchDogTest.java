/*
 * Starts a watchdog, waits for its doRun and stops it, then does the same with a second instance,
 * showing that a stopped watchdog does not keep a later one from running.
 */
package com.solbevex.core.server.execution;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WatchDogTest {

    static class CountingWatchDog extends WatchDog {
        /**
         * Counted down on the first doRun, so the test can wait up to ten seconds for the watchdog
         * thread to get there.
         */
        final CountDownLatch ran = new CountDownLatch(1);

        public String getWatchDogIntervalName() {
            return "TEST_WATCHDOG_INTERVAL";
        }

        protected void doRun() {
            ran.countDown();
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    @Test
    public void watchDogStartedAfterAnotherWasStoppedRuns() throws Exception {
        CountingWatchDog first = new CountingWatchDog();
        first.start();
        assertTrue(first.ran.await(10, TimeUnit.SECONDS));
        first.stopThread();

        CountingWatchDog second = new CountingWatchDog();
        second.start();
        assertTrue(second.ran.await(10, TimeUnit.SECONDS));
        second.stopThread();
    }
}
