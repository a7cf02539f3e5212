package com.solbevex.core.util;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RunnerTest {

    /**
     * This blocks its thread until the latch opens, keeping a worker busy.
     */
    private static Runnable awaiting(final CountDownLatch latch) {
        return new Runnable() {
            public void run() {
                try {
                    latch.await();
                } catch (InterruptedException ignore) {
                }
            }
        };
    }

    /** A queued request that gets a new thread when the pool grows is run. */
    @Test(timeout = 20000)
    public void queuedRequestRunsOnANewThread() throws Exception {
        Runner runner = new Runner(1);
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch second = new CountDownLatch(1);
        final CountDownLatch third = new CountDownLatch(1);
        // With one thread, the first request takes it and the next two queue.
        runner.doRun(awaiting(first));
        runner.doRun(awaiting(second));
        runner.doRun(new Runnable() {
            public void run() {
                third.countDown();
            }
        });
        runner.setMaxThreadCount(2);
        // the first thread takes the second request, a new thread the third
        first.countDown();
        // The third request must run while the second still blocks, which needs the added thread.
        assertTrue(third.await(5, TimeUnit.SECONDS));
        // This releases the second request so its thread can finish.
        second.countDown();
    }
}
