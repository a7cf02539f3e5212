/*
 * Starts a real ServiceController thread and gives it time to settle. It then adds a service whose
 * next run time is already due and waits up to ten seconds on a latch that the service counts down
 * when it runs. The service's interval is an hour, so a controller that ran it only at its own
 * later schedule would fail the wait.
 */
package com.solbevex.core.server;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Scheduling of the services that a running controller holds.
 */
public class ServiceControllerTest {

    /** A service due now, added while the controller naps, runs without waiting out the nap. */
    @Test
    public void aServiceAddedToARunningControllerRunsWhenDue() throws Exception {
        ServiceController controller = new ServiceController();
        controller.start();
        try {
            // Half a second gives the controller time to begin waiting before the service arrives.
            Thread.sleep(500);
            final CountDownLatch ran = new CountDownLatch(1);
            controller.addService(new DueService(ran));
            assertTrue("the added service did not run", ran.await(10, TimeUnit.SECONDS));
        } finally {
            controller.stop();
        }
    }

    private static class DueService implements Service {
        private final CountDownLatch ran;
        private long lastRunTime = -1;
        /**
         * The next run time is set at construction, so the service is due as soon as it is added.
         */
        private long nextRunTime = System.currentTimeMillis();

        DueService(CountDownLatch ran) {
            this.ran = ran;
        }

        public long getIntervalInSeconds() { return 3600; }
        public boolean isRunInSeparateThread() { return false; }
        public void setRunInSeparateThread(boolean b) { }
        public String getServiceName() { return "Due"; }
        public void setServiceName(String string) { }
        public void setISIntegrityServerImpl(ISIntegrityServerImpl serverImpl) { }
        public int getServiceId() { return 1; }
        public void setServiceId(int i) { }
        public void init() { }
        public void computeNextRunTime() { nextRunTime = System.currentTimeMillis() + 3600000L; }
        public void initLastRunTime(long lastRunTime) { this.lastRunTime = lastRunTime; }
        public void setLastRunTime(long lastRunTime) { this.lastRunTime = lastRunTime; }
        public long getLastRunTime() { return lastRunTime; }
        public long getNextRunTime() { return nextRunTime; }
        public void setNextRunTime(long nextRunTime) { this.nextRunTime = nextRunTime; }

        public void runService() {
            // Moving the next run an hour ahead keeps the controller from running the service
            // again during the test.
            computeNextRunTime();
            ran.countDown();
        }
    }
}
