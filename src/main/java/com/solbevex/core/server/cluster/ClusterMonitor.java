package com.solbevex.core.server.cluster;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps a table of peer heartbeats keyed by server name and arbitrates which node runs Services.
 * Election spans two checks: check sends a FailoverRequest and marks it pending. If no
 * FailoverReqDeny clears the flag before the next check, this node starts Services.
 */
public class ClusterMonitor implements MulticastListener
{
	protected static Logger logger = LogManager.getLogger ("com.solbevex.core.server");

	ISIntegrityServerImpl server;
	MulticastAgent agent;

	String serverName;
	String clusterName;
	String url;
	/**
	 * A heartbeat with sequence 0 tells peers this node has just started; they answer with their
	 * own heartbeat at once.
	 */
	private long sequence = 0;

	long leaseMillis;

	Hashtable heartbeats = new Hashtable();
	HeartbeatThread hbt = null;

	boolean failoverReqPending = false;

	public ClusterMonitor (ISIntegrityServerImpl server, long leaseMillis)
	{
		this.server = server;
		this.leaseMillis = leaseMillis;
		agent = server.getMulticastAgent();
		agent.addMulticastListener (this);

		serverName = Server.getStringServerProperty("SOLBEVEX_SERVER_NAME");
		clusterName = Server.getStringServerProperty("MULTICAST_CLUSTER_NAME");
		url = Server.getStringServerProperty("RMI_URL");

		hbt = new HeartbeatThread (this);
		hbt.start();
	}

	public void stop ()
	{
		// Announce shutdown and detach from the MulticastAgent
		try
		{
			// Sent first so that peers drop this node at once instead of waiting for its lease to
			// expire.
			agent.send (new Shutdown (serverName));
		}
		catch (IOException ex)
		{
			logger.log (LogLevel.ERROR, ex);
		}
		agent.removeMulticastListener (this);
		synchronized (this)
		{
			hbt.shutDown();
			agent = null;
			hbt = null;
			server = null;
		}
	}

	private void check ()
	{
		Heartbeat last;
		Vector v;
		long now;
		String currentOwner = null;

		synchronized (this)
		{
			v = new Vector();
			now = System.currentTimeMillis();
			for (Enumeration iter = heartbeats.elements(); iter.hasMoreElements();)
			{
				last = (Heartbeat) iter.nextElement();
				if (last.isExpired(now))
				{
					v.add (last);
					logger.log (LogLevel.INFO, "Expired: " + last);
				}
				else if (last.isRunningServices())
				{
					if (currentOwner != null)
					{
						logger.log (LogLevel.INFO, "Error: Dup owners: " + currentOwner + " and " + last.getServerName());
					}
					currentOwner = last.getServerName();
				}
			}
			// Expired entries are gathered first and removed only after the enumeration ends.
			for (int i = 0; i < v.size(); i++)
			{
				Heartbeat h = (Heartbeat) v.get (i);
				heartbeats.remove (h.getServerName());
			}

			// With SERVICES_ENABLED false (default true) the node still tracks peers but never
			// requests, starts or stops Services.
			if (!Server.getBooleanServerProperty("SERVICES_ENABLED",true)) return;

			try
			{
				// No deny arrived since the request was sent, so take over Services
				if (failoverReqPending)
				{
					failoverReqPending = false;
					server.startServices();
					logger.log (LogLevel.INFO, "Failover request succeeded");
				}
				// Only if nobody is running Services and we aren't running it, then request permission to run it
				else if (!server.isRunningServices() && (currentOwner == null))
				{
					// Someone else may be running Services
					agent.send (new FailoverRequest(serverName));
					failoverReqPending = true;
				}
				// If we are running the Services and other node is also running Services then
				// we need to terminate Services because one of the other heartbeat nodes are running it
				else if (server.isRunningServices() && (currentOwner != null))
				{
					// Someone else is running Services
					server.stopServices();
				}
			}
			catch (IOException ex)
			{
				logger.log (LogLevel.ERROR, ex);
			}
		}
	}

	public synchronized void multicastMessage (MulticastEvent event)
	{
		try
		{
			if (event.getMessage() instanceof Heartbeat)
			{
				Heartbeat hb = (Heartbeat) event.getMessage();
				hb.startLease();
				heartbeats.put (hb.getServerName(), hb);
				if (hb.getSequenceNo() == 0)
				{
					// New node joined the cluster. Send own heartbeat so it learns about this node.
					hb = new Heartbeat (serverName, clusterName, url,
										server.isRunningServices(),
										server.isAcceptingConnections(),
										leaseMillis, sequence++);
					agent.send (hb);
				}
			}
			else if (event.getMessage() instanceof Shutdown)
			{
				Shutdown msg = (Shutdown) event.getMessage();
				heartbeats.remove (msg.getServerName());
			}
			else if (event.getMessage() instanceof FailoverRequest)
			{
				FailoverRequest msg = (FailoverRequest) event.getMessage();

				// If either we are a contender for Solbevex Services or we are already
				// running Solbevex Services, we need to reply with a FailoverReqDeny
				if ( (failoverReqPending && (msg.getServerName().compareTo(serverName)<0)) ||
					server.isRunningServices())
				{
					agent.send (new FailoverReqDeny(serverName), msg.getServerName());
				}
				else
				{
					failoverReqPending = false;
				}
			}
			else if (event.getMessage() instanceof FailoverReqDeny)
			{
				failoverReqPending = false;
			}
		}
		catch (IOException ex)
		{
			logger.log (LogLevel.ERROR, ex);
		}
	}

	static class HeartbeatThread extends Thread
	{
		boolean shuttingDown;
		private final ClusterMonitor monitor;

		HeartbeatThread (ClusterMonitor monitor)
		{
			super ("ClusterMonitor.HeartbeatThread");
			this.monitor = monitor;
			shuttingDown = false;
			setDaemon (true);
		}

		public void run()
		{
            try
            {
                while (!interrupted() && !shuttingDown)
                {
                    try
                    {
                        synchronized(HeartbeatThread.this)
                        {
                            // Skip once the monitor has been stopped
                            if (monitor.agent != null)
                            {
                                monitor.check();

                                Heartbeat hb = new Heartbeat(monitor.serverName, monitor.clusterName, monitor.url,
                                        monitor.server.isRunningServices(),
                                        monitor.server.isAcceptingConnections() && !monitor.server.shutdownInProgress(),
                                					 monitor.leaseMillis, monitor.sequence++);
                                monitor.agent.send(hb);
                            }
                        }
                        // Heartbeats go out every half lease, so one lost datagram still leaves
                        // another within a lease period.
                        sleep (monitor.leaseMillis/2);
                    }
                    catch (Exception ex)
                    {
                        logger.log (LogLevel.ERROR, ex);
                    }
                }
            }
            finally
            {
                Logger.cleanupForThread();
            }
		}

		public void shutDown()
		{
			// The interrupt cuts sleep short and the loop's catch logs the InterruptedException.
			// By then the interrupt status is cleared, so the shuttingDown flag is what ends the
			// loop.
			shuttingDown = true;
			interrupt();
		}
	}
}
