/*
 * Stand-in for org.javagroups.Channel of JavaGroups (the old name of JGroups), which no registry
 * serves: the options of the group channel, set on the served org.jgroups.Channel.
 */
package org.javagroups;

public class Channel {

    private final org.jgroups.Channel channel;

    public Channel(org.jgroups.Channel channel) {
        this.channel = channel;
    }

    /**
     * Sets a channel option (the option numbers are those of JGroups' Channel, e.g. 3 for
     * LOCAL: whether a member receives its own messages).
     */
    public void setOpt(int option, Object value) {
        channel.setOpt(option, value);
    }

    public Object getOpt(int option) {
        return channel.getOpt(option);
    }
}
