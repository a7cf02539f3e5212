/*
 * Holds a list of notifications and a Hashtable of notification packets. Both are stored and
 * returned by reference, with no copy, and both are null until set.
 */
package com.solbevex.core.packet;

import java.util.Hashtable;
import java.util.List;

public class FullNotificationsPacket extends BasePacket
{

    public FullNotificationsPacket()
    {
    }

    public void setNotifications(List notifs)
    {
        notifications = notifs;
    }

    public List getNotifications()
    {
        return notifications;
    }

    public void setNotificationPackets(Hashtable notifs)
    {
        notificationPackets = notifs;
    }

    public Hashtable getNotificationPackets()
    {
        return notificationPackets;
    }

    protected List notifications;
    protected Hashtable notificationPackets;
}
