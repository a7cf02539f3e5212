/*
 * Serializable status message that each node multicasts periodically. It carries the node's name,
 * cluster, URL, whether it runs Services, whether it accepts connections, a lease length and a
 * sequence number. The receiver calls startLease on arrival and later calls isExpired to drop
 * nodes whose heartbeat was not renewed in time.
 */
package com.solbevex.core.server.cluster;

import java.io.Serializable;

public class Heartbeat implements Serializable
{
	private String serverName;
	private String clusterName;
	private String url;
	private boolean runningServices;
	private boolean acceptingConnections;
	/**
	 * A value of 0 tells receivers the sender has just joined, so they reply with their own
	 * heartbeat.
	 */
	private long seq;
	private long lease;
	/**
	 * This stays 0 until startLease runs, so before that isExpired reports true for any positive
	 * time.
	 */
	private long expiration;

	public Heartbeat (String serverName, String clusterName, String url,
                    boolean runningServices, boolean acceptingConnections,
						 long lease, long seq)
	{
		this.serverName = serverName;
		this.clusterName = clusterName;
		this.url = url;
		this.runningServices = runningServices;
		this.acceptingConnections = acceptingConnections;
		this.lease = lease;
		this.seq = seq;
	}

	public String getServerName()
	{
		return serverName;
	}

	public String getClusterName()
	{
		return clusterName;
	}

	public String getURL()
	{
		return url;
	}

	public boolean isRunningServices()
	{
		return runningServices;
	}

	public boolean isAcceptingConnections()
	{
		return acceptingConnections;
	}

	public long getLease()
	{
		return lease;
	}

	public long getSequenceNo()
	{
		return seq;
	}

	public boolean isExpired (long time)
	{
		return expiration < time;
	}

	public void startLease()
	{
		// The expiry is measured on the receiver's clock from arrival, so peers' clocks need not
		// agree.
		expiration = System.currentTimeMillis() + lease;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer ("com.solbevex.core.server.Heartbeat[");
		buf.append ("cn=").append (clusterName);
		buf.append (",sn=").append (serverName);
		buf.append (",url=").append (url);
		buf.append (",svc=").append (runningServices);
		buf.append (",acon=").append (acceptingConnections);
		buf.append (",lease=").append (lease);
		buf.append (",seq=").append (seq);
		buf.append ("]");
		return buf.toString();
	}
}
