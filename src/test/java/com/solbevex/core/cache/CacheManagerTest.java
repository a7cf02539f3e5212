/*
 * Checks that a cache manager loaded in distributed mode joins a group named after its cluster
 * name. The test writes a temporary properties file holding a protocol stack under protocol.stack
 * and loads the manager from it. It then starts a second NotificationBus with the same name and
 * stack and expects to see both members.
 */
package com.solbevex.core.cache;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.jgroups.blocks.NotificationBus;
import org.junit.Test;

public class CacheManagerTest {

    private static final String STACK = "UDP(mcast_addr=231.12.21.133;mcast_port=46557;ip_ttl=0):PING(timeout=1000;num_initial_members=2)"
            + ":pbcast.NAKACK(gc_lag=50;retransmit_timeout=300,600,1200):pbcast.STABLE(desired_avg_gossip=20000)"
            + ":pbcast.GMS(join_timeout=1000;shun=false;print_local_addr=false)";

    @Test
    public void distributedManagerJoinsTheGroupOfItsClusterName() throws Exception {
        File conf = File.createTempFile("cache", ".conf");
        conf.deleteOnExit();
        Properties props = new Properties();
        props.setProperty("protocol.stack", STACK);
        FileOutputStream out = new FileOutputStream(conf);
        props.store(out, null);
        out.close();

        CacheManager manager = CacheManager.loadFromFile(conf.getPath(), true, "Node Cluster");
        NotificationBus other = new NotificationBus("Node Cluster", STACK);
        try {
            other.start();
            // Two members means the bus found one other member in the group, and the only other
            // party here is the manager.
            assertEquals(2, other.getMembership().size());
        } finally {
            other.stop();
            manager.destroy();
        }
    }
}
