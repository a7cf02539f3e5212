/*
 * Sends and receives Java-serialized objects over a multicast group, each tagged with a cluster
 * name, a sender name and an optional list of destination names. The constructor joins the group
 * and starts two daemon threads. The listener thread reads datagrams and drops those from other
 * clusters, from this agent itself, or not addressed to it; it appends the rest as events to a
 * shared queue. The delivery thread takes events off that queue in arrival order and passes each
 * to every registered listener, so slow listeners never block the socket read. Both threads and
 * close use the queue's monitor to hand off events and wake waiting threads.
 */
package com.solbevex.core.server.cluster;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class MulticastAgent
{
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

	/**
	 * notifyListeners holds this Vector's lock while it calls out, so add and remove block until a
	 * delivery finishes.
	 */
	protected List listeners = new Vector();

	protected String cluster;
	protected String name;
	protected String addr;
	protected int port;

	protected InetAddress group;
	protected MulticastSocket sock;

	protected ListenerThread listenerThread;
	protected DeliveryThread deliveryThread;

	/**
	 * FIFO of received events, guarded by its own monitor: the listener thread appends at the end
	 * and the delivery thread removes index 0.
	 */
	protected Vector messageQueue = new Vector();

	protected boolean debug = false;
    /**
     * Set when an append finds five or more queued events and cleared by an append that finds
     * fewer, so the overload warning is logged once per spell rather than for every message.
     */
    private boolean overload = false;

	public MulticastAgent (String cluster, String name, String addr, int port) throws IOException
	{
		this.cluster = cluster;
		this.name = name;
		this.addr = addr;
		this.port = port;
		this.group = InetAddress.getByName (addr);
		this.sock = new MulticastSocket (port);

		// The group is joined before the threads start, so the listener's first receive already
		// sees group traffic.
		sock.joinGroup (group);

		listenerThread = new ListenerThread (this);
		listenerThread.start();
		deliveryThread = new DeliveryThread (this);
		deliveryThread.start();
	}

	public String getClusterName()
	{
		return cluster;
	}

	public String getSenderName()
	{
		return name;
	}

	public String getAddress()
	{
		return addr;
	}

	public int getPort()
	{
		return port;
	}

	public void setDebugEnabled (boolean debug)
	{
		this.debug = debug;
	}

	public boolean isDebugEnabled()
	{
		return debug;
	}

	public void close() throws IOException
	{
		if (listenerThread != null)
		{
			listenerThread.shutDown();
			listenerThread = null;
		}
		if (deliveryThread != null)
		{
			deliveryThread.shutDown();
			// Issued under the queue's monitor, as wait/notify require; shutDown has already set
			// the flag and interrupted the thread.
			synchronized (messageQueue)
			{
				messageQueue.notify();
			}
		}
		if (sock != null)
		{
			// Leaving before closing needs the socket still open; nulling it lets a second close
			// skip this block.
			sock.leaveGroup (group);
			sock.close();
			sock = null;
		}
	}

	public void send (Object message, String dest[]) throws IOException
	{
		if (debug) logger.log (LogLevel.ERROR, "Mcast.send: " + message);
		// Wire order is cluster, sender, destination array, then message; ListenerThread.run reads
		// the fields back in exactly this order.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream (bos);
		oos.writeUTF (cluster);
		oos.writeUTF (name);
		oos.writeObject (dest);
		oos.writeObject (message);
		oos.flush();

		byte []data = bos.toByteArray();
		DatagramPacket p = new DatagramPacket (data, data.length, group, port);
		sock.send (p);
	}

	public void send (Object message) throws IOException
	{
		// A null destination array means every member of the cluster accepts the message.
		send (message, (String[])null);
	}

	public void send (Object message, String dest) throws IOException
	{
		send (message, new String[] { dest });
	}

	public void addMulticastListener (MulticastListener listener)
	{
		listeners.add (listener);
	}

	public void removeMulticastListener (MulticastListener listener)
	{
		listeners.remove (listener);
	}

	protected void notifyListeners (MulticastEvent event)
	{
		if (debug) logger.log (LogLevel.ERROR,"Mcast.receive: " + event.getMessage());

		synchronized (listeners)
		{
			// Listeners run one after another on the delivery thread; a RuntimeException here
			// skips the remaining listeners for this event.
			for (int i = 0; i < listeners.size(); i++)
			{
				((MulticastListener) listeners.get(i)).multicastMessage (event);
			}
		}
	}

	/**
	 * Reads only the classes the cluster members send to each other: the
	 * program's own messages, the destination list and the plain values
	 * those messages hold.
	 */
	static class MessageInputStream extends ObjectInputStream
	{
		/**
		 * Exact class names accepted besides anything under the program's package prefix; the
		 * first entry is the descriptor name of String[], used for the destination list.
		 */
		static final List VALUE_CLASSES = Arrays.asList (new String[] {
			"[Ljava.lang.String;", "java.lang.Number", "java.lang.Integer", "java.lang.Long",
			"java.lang.Short", "java.lang.Byte", "java.lang.Double", "java.lang.Float",
			"java.lang.Boolean", "java.lang.Character", "java.math.BigDecimal", "java.math.BigInteger" });

		public MessageInputStream (InputStream in) throws IOException
		{
			super (in);
		}

		protected Class resolveClass (ObjectStreamClass desc) throws IOException, ClassNotFoundException
		{
			String cname = desc.getName();
			// Rejection throws InvalidClassException, which the listener thread's generic catch
			// logs before it moves on to the next datagram.
			if (!cname.startsWith ("com.solbevex.") && !VALUE_CLASSES.contains (cname))
			{
				throw new InvalidClassException (cname, "not a cluster message class");
			}
			return super.resolveClass (desc);
		}
	}

	static class DeliveryThread extends Thread
	{
		boolean shuttingDown;
		private final MulticastAgent agent;

		public DeliveryThread (MulticastAgent agent)
		{
			super ("MulticastAgent.DeliveryThread");
			this.agent = agent;
			shuttingDown = false;
			setDaemon (true);
		}

		public void run()
		{
            try
            {
                while (!isInterrupted() && !shuttingDown)
                {
                    MulticastEvent event = null;
                    synchronized(agent.messageQueue)
                    {
                        // Loops rather than waiting once, since a notify from close can arrive
                        // with the queue still empty.
                        while (agent.messageQueue.size() == 0)
                        {
                            agent.messageQueue.wait();
                        }
                        event = (MulticastEvent) agent.messageQueue.firstElement();
                        // Removed inside the lock, so the listener thread cannot append between
                        // reading and removing the head.
                        agent.messageQueue.remove(0);
                    }
                    // Notify listeners outside the synchronized block
                    try
                    {
                        agent.notifyListeners(event);
                    }
                    catch (RuntimeException ex)
                    {
                        // Logged and swallowed so one failing listener does not stop delivery of
                        // later events.
                        MulticastAgent.logger.log (LogLevel.ERROR, ex);
                    }
                }
            }
            catch (InterruptedException ex)
            {
                // Handle interruption on wait
                MulticastAgent.logger.log (LogLevel.ERROR, getName() + " is interrupted, exiting");
            }
            finally
            {
                Logger.cleanupForThread();
            }
		}

		public void shutDown()
		{
			shuttingDown = true;
			// The interrupt breaks a wait on the queue with InterruptedException, which ends run.
			interrupt();
		}
	}

	static class ListenerThread extends Thread
	{
		boolean shuttingDown;
		private final MulticastAgent agent;

		public ListenerThread (MulticastAgent agent)
		{
			super ("MulticastAgent.ListenerThread");
			this.agent = agent;
			shuttingDown = false;
			setDaemon (true);
			// Raised above normal so socket reads keep pace with incoming datagrams.
			setPriority (NORM_PRIORITY+2);
		}

		private boolean isDest (String[] dest)
		{
			// Null means broadcast; otherwise this agent's sender name must match one entry
			// exactly.
			if (dest == null) return true;
			for (int i = 0; i < dest.length; i++)
			{
				if (agent.getSenderName().equals (dest[i])) return true;
			}
			return false;
		}

		public void run()
		{
			// One buffer is reused for every datagram; its contents are fully parsed before the
			// next receive overwrites them.
			byte []buf = new byte [65000];

            try
            {
                while (!isInterrupted() && !shuttingDown)
                {
                    try
                    {
                        DatagramPacket p = new DatagramPacket (buf, buf.length);
                        agent.sock.receive (p);
                        ByteArrayInputStream bin = new ByteArrayInputStream (buf);
                        ObjectInputStream oin = new MessageInputStream (bin);
                        String clname = oin.readUTF();
                        // Datagrams for another cluster name are ignored after reading only the
                        // first field.
                        if (agent.cluster.equals (clname))
                        {
							  String source = oin.readUTF();
							  String []dest = (String[]) oin.readObject();

							  // Skips this agent's own sends, which multicast loops back, and
							  // messages addressed only to other members.
							  if (agent.getSenderName().equals(source) ||
								  !isDest(dest))
							  {
								  continue;
							  }

							  Object obj = oin.readObject();
							  MulticastEvent e = new MulticastEvent (agent, source, dest, obj);
							  synchronized (agent.messageQueue)
							  {
                                  // The event is still queued when overloaded; the size check only
                                  // controls the warning.
                                  if (agent.messageQueue.size() >= 5)
                                  {
                                      if (!agent.overload)
                                      {
                                          agent.overload = true;
                                          MulticastAgent.logger.log (LogLevel.ERROR,
                                              "WARNING: MulticastAgent.ListenerThread Overload");
                                          MulticastAgent.logger.log (LogLevel.ERROR,
                                              "Message queue processed slowly which can cause failover conflicts");
                                      }
                                  }
                                  else
                                  {
                                      agent.overload = false;
                                  }
								  agent.messageQueue.add (e);
								  // Wakes the delivery thread if it is waiting on an empty queue.
								  agent.messageQueue.notify();
							  }
						   }
                    }
                    catch (java.lang.ClassNotFoundException ex)
                    {
                        // A message class that cannot be loaded drops only that datagram; the loop
                        // keeps receiving.
                        MulticastAgent.logger.log (LogLevel.ERROR, ex);
                    }
                    catch (InterruptedIOException ex)
                    {
                        // Handle interruption on read
                        return;
                    }
                    catch (Exception ex)
                    {
                        // Covers IOException, InvalidClassException and ClassCastException from a
                        // malformed packet, so one bad datagram never ends the thread.
                        MulticastAgent.logger.log (LogLevel.ERROR, ex);
                    }
                }
            }
            finally
            {
                // Runs on every exit path, including the return after an InterruptedIOException.
                MulticastAgent.logger.log (LogLevel.ERROR, getName() + " is interrupted, exiting");
                Logger.cleanupForThread();
            }
		}

		public void shutDown()
		{
			shuttingDown = true;
			interrupt();
		}
	}

}
