package com.solbevex.core.server.cluster;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Delivery of the received cluster messages to the listeners.
 */
public class MulticastAgentTest {

    /** A listener that fails on one message does not stop the delivery of the next one. */
    @Test
    public void deliveryGoesOnAfterAListenerFails() throws Exception {
        MulticastAgent agent = new MulticastAgent("test", "node1", "239.255.26.26", 0);
        try {
            final CountDownLatch second = new CountDownLatch(1);
            agent.addMulticastListener(new MulticastListener() {
                public void multicastMessage(MulticastEvent event) {
                    if ("first".equals(event.getMessage()))
                        throw new IllegalStateException("first");
                    second.countDown();
                }
            });
            // The queue is filled and notified under its own lock, on which the delivery thread
            // waits.
            synchronized (agent.messageQueue) {
                agent.messageQueue.add(new MulticastEvent(agent, "node2", null, "first"));
                agent.messageQueue.notify();
            }
            // Lets the first message be delivered and fail before the second is queued, so the
            // second only arrives if delivery survives the failure.
            Thread.sleep(200);
            synchronized (agent.messageQueue) {
                agent.messageQueue.add(new MulticastEvent(agent, "node2", null, "second"));
                agent.messageQueue.notify();
            }
            assertTrue("the second message was not delivered", second.await(5, TimeUnit.SECONDS));
        } finally {
            // Closed in finally so the agent does not outlive the test.
            agent.close();
        }
    }
}
