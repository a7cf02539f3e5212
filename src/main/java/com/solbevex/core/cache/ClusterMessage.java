package com.solbevex.core.cache;

import java.io.Serializable;

/**
 * Specific message wrapper to be sent and received from the cluster
 * notification bus used when distribute events among cluster.
 *
 */
public class ClusterMessage implements Serializable  {
    
    /* Sequential number that is assigned to each instance of this message. It is not related to 
     * the notification bus message.
     */
    private static int seq = 0;
    
    /* Actual message wrapped by this cluster message.
     */
    private Object message;

    /* Identifier of the cluster used to identify this message. Messages from other
     * clusters are rejected.
     */
    private int clusterId;
    
    /* Identifier of the sending server.
     */
    private int serverId;
    
    /* Sequence number assigned to this instance.
     */
    private int messageId;
    
    /**
     * messageId comes from a counter shared by all instances in this JVM and appears only in
     * toString, for tracing in the logs.
     */
    public ClusterMessage(int clusterId, int serverId, Object message) {
        this.clusterId = clusterId;
        this.serverId = serverId;
        this.message = message;
        this.messageId = getNextSeq();
    }
    
    public Object getMessage() {
        return this.message;
    }
    
    public int getClusterId() {
        return this.clusterId;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("message_id=[").append(this.messageId).append("] ");
        sb.append("cluster_id=[").append(this.clusterId).append("] ");
        sb.append("server_id=[").append(this.serverId).append("] ");
        sb.append(this.message != null ? this.message.toString() : "null");
        return sb.toString();
    }
    
    /**
     * Wraps back to 0 at Integer.MAX_VALUE so ids never go negative; ids therefore repeat after
     * that many messages.
     */
    private static int getNextSeq() {
        if (seq == Integer.MAX_VALUE) {
            seq = 0;
        }
        return seq ++;
    }
}
