/*
 * Checks how a multicast agent hands received cluster messages to its listeners. The first test
 * puts events straight into the agent's messageQueue, adding and notifying under its lock as a
 * producer does, and checks that an exception from a listener does not stop the next delivery. The
 * second sends serialized datagrams to the agent's socket and checks that only a cluster message
 * class such as Shutdown reaches the listener. Each test closes its agent in a finally block.
 */
package com.solbevex.core.server.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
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
        // sendTo reads the agent's actual port from agent.sock rather than relying on the port
        // argument given here.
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
            // Calling notify while holding the queue's monitor wakes a thread waiting on it;
            // calling it without the lock would throw IllegalMonitorStateException.
            synchronized (agent.messageQueue) {
                agent.messageQueue.add(new MulticastEvent(agent, "node2", null, "first"));
                agent.messageQueue.notify();
            }
            // The pause gives the first event time to be taken and its listener time to throw
            // before the second event is queued.
            Thread.sleep(200);
            synchronized (agent.messageQueue) {
                agent.messageQueue.add(new MulticastEvent(agent, "node2", null, "second"));
                agent.messageQueue.notify();
            }
            assertTrue("the second message was not delivered", second.await(5, TimeUnit.SECONDS));
        } finally {
            agent.close();
        }
    }

    /** A datagram carrying a class the cluster does not send is dropped; a cluster message still arrives. */
    @Test
    public void onlyClusterMessageClassesAreDelivered() throws Exception {
        MulticastAgent agent = new MulticastAgent("test", "node1", "239.255.26.26", 0);
        try {
            // Vector is synchronized, because the listener adds from whatever thread delivers
            // events while the test thread reads the size.
            final List received = new Vector();
            final CountDownLatch shutdown = new CountDownLatch(1);
            agent.addMulticastListener(new MulticastListener() {
                public void multicastMessage(MulticastEvent event) {
                    received.add(event.getMessage());
                    if (event.getMessage() instanceof Shutdown)
                        shutdown.countDown();
                }
            });
            ArrayList list = new ArrayList();
            list.add("hello");
            // The list is sent before Shutdown, so if the datagrams arrive in order, a delivered
            // list would already be in received when the size is checked.
            sendTo(agent, list);
            sendTo(agent, new Shutdown("node2"));
            assertTrue("the cluster message was not delivered", shutdown.await(5, TimeUnit.SECONDS));
            assertEquals("only the cluster message is delivered", 1, received.size());
        } finally {
            agent.close();
        }
    }

    /**
     * Serializes one message in the agent's datagram layout and sends it to the agent's socket
     * over loopback.
     */
    private static void sendTo(MulticastAgent agent, Object message) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        // The layout is two UTF strings, a null object, then the message, all in one
        // ObjectOutputStream; the first string matches the agent's first constructor argument, and
        // the second names another node.
        oos.writeUTF("test");
        oos.writeUTF("node2");
        oos.writeObject(null);
        oos.writeObject(message);
        oos.flush();
        byte[] data = bos.toByteArray();
        DatagramSocket out = new DatagramSocket();
        try {
            // The packet goes to the loopback address on the agent's bound port, not to the
            // multicast group.
            out.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), agent.sock.getLocalPort()));
        } finally {
            out.close();
        }
    }
}
