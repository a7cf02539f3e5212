/*
 * Stand-in for org.javagroups.blocks.NotificationBus of JavaGroups (the old name of JGroups),
 * which no registry serves: it runs on the served org.jgroups.blocks.NotificationBus, with the
 * same group name and protocol stack string.
 */
package org.javagroups.blocks;

import java.io.Serializable;

import org.javagroups.Address;
import org.javagroups.Channel;

public class NotificationBus {

    /**
     * Receives the notifications of the group and hears of members joining and leaving.
     */
    public interface Consumer {
        void handleNotification(Serializable notification);

        Serializable getCache();

        void memberJoined(Address member);

        void memberLeft(Address member);
    }

    private final org.jgroups.blocks.NotificationBus bus;

    public NotificationBus(String busName, String properties) throws Exception {
        bus = new org.jgroups.blocks.NotificationBus(busName, properties);
    }

    public void start() throws Exception {
        bus.start();
    }

    public void stop() {
        bus.stop();
    }

    /**
     * Each call makes a new wrapper, unlike JavaGroups, which returns the bus's one channel object
     * each time.
     */
    public Channel getChannel() {
        return new Channel(bus.getChannel());
    }

    public void setConsumer(final Consumer consumer) {
        bus.setConsumer(consumer == null ? null : new org.jgroups.blocks.NotificationBus.Consumer() {
            public void handleNotification(Serializable notification) {
                consumer.handleNotification(notification);
            }

            public Serializable getCache() {
                return consumer.getCache();
            }

            public void memberJoined(org.jgroups.Address member) {
                consumer.memberJoined(new Address(member));
            }

            public void memberLeft(org.jgroups.Address member) {
                consumer.memberLeft(new Address(member));
            }
        });
    }

    public void sendNotification(Serializable notification) {
        bus.sendNotification(notification);
    }
}
