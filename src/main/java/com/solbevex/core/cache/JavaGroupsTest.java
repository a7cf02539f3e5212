/*
 * Joins a JavaGroups NotificationBus named "CacheBus" over the UDP multicast protocol stack given
 * below and registers itself as the bus consumer. From main it then sends a numbered string to the
 * group every five seconds. Received notifications and members joining or leaving are printed to
 * standard output.
 */
package com.solbevex.core.cache;

import java.io.Serializable;

import org.javagroups.Address;
import org.javagroups.blocks.NotificationBus;

public class JavaGroupsTest implements NotificationBus.Consumer {
    NotificationBus bus;

    private static String getNotificationBusProperties() {
        return "UDP(mcast_addr=231.12.21.132;mcast_port=46555;ip_ttl=32;mcast_send_buf_size=150000;mcast_recv_buf_size=80000):PING(timeout=2000):MERGE2(min_interval=5000;max_interval=10000):FD:VERIFY_SUSPECT(timeout=1500):pbcast.NAKACK(gc_lag=50;retransmit_timeout=300,600,1200,2400,4800):pbcast.STABLE(desired_avg_gossip=20000):FRAG(frag_size=8096;down_thread=false;up_thread=false):pbcast.GMS(join_timeout=5000;join_retry_timeout=2000;shun=false;print_local_addr=true)";
    }

    public JavaGroupsTest() throws Exception {
        // The bus is built from the protocol-stack string, then started, and only then is its
        // channel reachable for setOpt. The consumer is attached last.
        bus = new NotificationBus("CacheBus", getNotificationBusProperties());
        bus.start();
        bus.getChannel().setOpt(3, Boolean.FALSE);
        bus.setConsumer(this);
    }

    public void handleNotification(Serializable event) {
        System.out.println("*** handleNotification " + event);
    }


    public void broadcast(Serializable event) {
        System.out.println("*** broadcast " + event);
        bus.sendNotification(event);
    }


    /**
     * Consumer callback for handing out state. It returns the same fixed string no matter which
     * notifications have arrived.
     */
    public Serializable getCache() {
        return "Example Cache";
    }

    public void memberJoined(Address addr) {
        System.out.println("*** member joined: " + addr);
    }

    public void memberLeft(Address addr) {
        System.out.println("*** member left: " + addr);
    }


    public static void main(String[] args) throws Exception {
        JavaGroupsTest test = new JavaGroupsTest();
        // The counter starts at 1, so the first message is "hello 1". The loop never exits, so the
        // process runs until it is killed.
        int i = 1;
        while (true) {
            Thread.currentThread().sleep(5000);
            test.broadcast("hello " + (i++));
        }
    }
}
