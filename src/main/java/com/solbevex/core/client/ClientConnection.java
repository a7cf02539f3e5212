package com.solbevex.core.client;

import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerEvent;
import com.solbevex.core.util.SafeVectorEnumerator;
import com.solbevex.rmi.RemoteException;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * ClientConnection 
 * 
 *  
 */
public class ClientConnection implements ServerEventListener {
	// package level boolean
	boolean debug;

	private RemoteServerConnection serverCon = null;

	private ServerEventListenerImpl listener = null;

	private LogonPacket logonPacket;

	private List listeners = new ArrayList(1);

	Hashtable serverEventListeners = new Hashtable();

	/**
	 * Constructor for ClientConnection
	 * 
	 * @param logonPacket
	 *            a LogonPacket argument
	 * @param debug
	 *            a boolean argument
	 * 
	 * @throws RemoteException
	 */
	public ClientConnection(LogonPacket logonPacket, boolean debug)
			throws RemoteException {
		this.debug = debug;
		this.logonPacket = logonPacket;
		serverCon = logonPacket.getServerConnection();

		// The wrapper, not this object, is registered with the server connection; events reach
		// serverNotify through it.
		listener = new ServerEventListenerImpl(this);
		serverCon.addServerEventListener(listener);
	}

	/**
	 * Constructor for ClientConnection
	 * 
	 * @param logonPacket
	 *            a LogonPacket argument
	 * 
	 * @throws RemoteException
	 */
	public ClientConnection(LogonPacket logonPacket) throws RemoteException {
		this(logonPacket, false);
	}

	public LogonPacket getLogonPacket() {
		return logonPacket;
	}

	/**
	 * Method getWorkbenchPresentationKey
	 * 
	 * @return String
	 */
	public String getWorkbenchPresentationKey() {
		String s = null;
		try {
			// A RemoteException is swallowed, so callers get null both on failure and when no key
			// is set.
			s = serverCon.getWorkbenchPresentationKey();
		} catch (RemoteException re) {
		}
		return s;
	}

	public void close() {
		// Replacing the table drops every listener registration before the server connection is
		// closed.
		serverEventListeners = new Hashtable();
		if (serverCon != null)
			try {
				serverCon.close();
			} catch (RemoteException ignore) {
			}
	}

	private void addServerEventListener(String serverEventID, Object listener) {
		synchronized (serverEventListeners) {
			List v = (List) serverEventListeners.get(serverEventID);
			if (v == null)
				v = new ArrayList();

			// Each listener is registered at most once per event ID; the put stores a new list,
			// and is repeated harmlessly for an existing one.
			if (!v.contains(listener)) {
				v.add(listener);
				serverEventListeners.put(serverEventID, v);
			}
		}
	}

	private void removeServerEventListener(String serverEventID, Object listener) 
	{
		synchronized (serverEventListeners) {
			List v = (List) serverEventListeners.get(serverEventID);
			if (v == null)
				return;

			v.remove(listener);
			// Empty lists are removed, so a stored list is never empty and the table holds only
			// event IDs that have listeners.
			if (v.size() == 0) {
				serverEventListeners.remove(serverEventID);
			} else {
				serverEventListeners.put(serverEventID, v);
			}
		}
	}

	private void removeServerEventListener(Object listener) {
		synchronized (serverEventListeners) {
			// The lock is reentrant, and removing keys while enumerating a Hashtable does not
			// throw, so each event ID is visited while empty ones are dropped.
			Enumeration keys = serverEventListeners.keys();
			while(keys.hasMoreElements()) {
				removeServerEventListener((String) keys.nextElement(), listener);
			} 
		}
	}

	public void writeServerEventListenerInfo(PrintWriter out)  {
		synchronized (serverEventListeners) {
			Enumeration keys = serverEventListeners.keys();
			while(keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				List v = (List) serverEventListeners.get(key);
				for (int i = 0; i < v.size(); i++) {
					out.println("[" + key + "] --> " + v.get(i));
				}

			}
		}
	}

	/**
	 * Method addServerEventListener
	 * 
	 * @param serverEventID
	 *            a String argument
	 * @param listener
	 *            a ServerEventListener argument
	 */
	public void addServerEventListener(final String serverEventID,
			final ServerEventListener listener) {
		addServerEventListener(serverEventID, (Object) listener);
	}

	/**
	 * Method removeServerEventListener
	 * 
	 * @param serverEventID
	 *            a String argument
	 * @param listener
	 *            a ServerEventListener argument
	 */
	public void removeServerEventListener(String serverEventID,
			ServerEventListener listener) {
		removeServerEventListener(serverEventID, (Object) listener);
	}

	/**
	 * Method removeServerEventListener
	 * 
	 * @param l
	 *            a ServerEventListener argument
	 */
	public void removeServerEventListener(ServerEventListener l) {
		removeServerEventListener((Object) l);
	}

	//
	// START JOBS LISTENER METHODS
	//

	/**
	 * Method addAsyncJobListener
	 * 
	 * @param asyncJobID
	 *            a String argument
	 * @param l
	 *            a AsyncJobListener argument
	 */
	public void addAsyncJobListener(String asyncJobID, AsyncJobListener l) {

		// Async job listeners share the server event table under this prefix plus the job ID, so
		// event IDs must not clash with it.
		addServerEventListener("#@#ASYNCJOB#@#_" + asyncJobID, l);
	}

	/**
	 * Method removeAsyncJobListener
	 * 
	 * @param asyncJobID
	 *            a String argument
	 * @param l
	 *            a AsyncJobListener argument
	 */
	public void removeAsyncJobListener(String asyncJobID, AsyncJobListener l) {
		removeServerEventListener("#@#ASYNCJOB#@#_" + asyncJobID, l);
	}

	/**
	 * Method removeAsyncJobListener
	 * 
	 * @param l
	 *            a AsyncJobListener argument
	 */
	public void removeAsyncJobListener(AsyncJobListener l) {
		removeServerEventListener(l);
	}

	//
	// END JOBS LISTENER METHODS
	//

	//
	// START INTERFACE SERVEREVENTLISTENER METHODS
	//

	/**
	 * Method serverNotify
	 * 
	 * @param e
	 *            a ServerEvent argument
	 */
	public void serverNotify(ServerEvent e) {
		// This read and the copying enumerator below run without the table lock, so a listener may
		// add or remove registrations while events are being delivered.
		List listeners = (List) serverEventListeners.get(e.getID());
		if (listeners == null)
			return;

		Enumeration iter = new SafeVectorEnumerator(listeners);
		
		while (iter.hasMoreElements()) {
			ServerEventListener l = (ServerEventListener) iter.nextElement();
			try {
				// Any Throwable from a listener is ignored so the rest still get the event and
				// nothing goes back to the server.
				l.serverNotify(e);
			} catch (Throwable ignore) { //don't want to catch problems and propagate them to the server.
			}
		}
	}

	/**
	 * Closing is tried at garbage collection in case close() was never called; errors are ignored.
	 */
	public void finalize() {
		try {
			close();
		} catch (Throwable ignore) {
		}
	}

}
