/*
 * Declares the remote operations a client can call on one server connection: closing it, reaching
 * server plugins, getting transaction contexts and batch transactions, taking and releasing locks,
 * reading and writing server and regional settings, comparing passwords, running queries, fetching
 * admin reports, registering event listeners, and keeping a presentation key and logon packet.
 * Every method declares RemoteException, so each caller must handle a failed remote call. A
 * RemoteTransactionContext obtained here is what makeBatchTransaction takes as input.
 */
package com.solbevex.core.server;

import com.solbevex.core.arch.RemoteBatchTransaction;
import com.solbevex.core.arch.RemoteTransactionContext;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.client.RemoteServerEventListener;
import com.solbevex.core.db.LockException;
import com.solbevex.core.packet.LockPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.ResultPacket;
import com.solbevex.core.packet.ServerAdminPacket;
import com.solbevex.core.packet.ServerSettingsPacket;
import com.solbevex.rmi.Remote;
import com.solbevex.rmi.RemoteException;

import java.sql.Timestamp;

public interface RemoteServerConnection extends Remote {

	// misc methods
	public void close() throws RemoteException;
	/**
	 * Besides close, three more close variants exist, naming both sides, the web side or the
	 * workbench side.
	 */
	public void closeBothSides() throws RemoteException;
	public void closeWebSide() throws RemoteException;
	public void closeWorkbenchSide() throws RemoteException;

	// plugin methods
	public String[] getServerPluginNames() throws RemoteException;
	public RemoteServerPlugin[] getServerPlugins() throws RemoteException;
	public RemoteServerPlugin getServerPlugin(String name) throws RemoteException;

	// transaction methods
	public RemoteTransactionContext getTransactionContext() throws RemoteException;
	/**
	 * Overload that picks the context by transaction ID instead of taking the default one.
	 */
	public RemoteTransactionContext getTransactionContext(Integer transactionID) throws RemoteException;	
	public RemoteBatchTransaction makeBatchTransaction(RemoteTransactionContext transContext) throws AppException, RemoteException;

	// lock methods
	public Integer lock(Integer transactionID, String userName, int owningObjectID, Timestamp owningDateStamp, int owningObjectType, String lockType) throws RemoteException, LockException, AppException;
	/**
	 * The lock overloads take one LockPacket or an array, with an optional transaction ID, and may
	 * fail with LockException or AppException as well as RemoteException.
	 */
	public int lock(LockPacket lock) throws RemoteException , LockException, AppException;
	public int lock(LockPacket lock, Integer transactionID) throws RemoteException , LockException, AppException;
	public int lock(LockPacket[] locks) throws RemoteException, LockException, AppException;
	public int lock(LockPacket[] locks, Integer transactionID) throws RemoteException, LockException, AppException;
	/**
	 * Unlocking is keyed by a session ID, not by a value returned from lock.
	 */
	public void unlock(int sessionID) throws RemoteException;
	
	public void cancelAsyncJob(String RequestName) throws RemoteException;

	// user and server settings methods
	public void setServerSettings(ServerSettingsPacket settings) throws RemoteException;
	public ServerSettingsPacket getServerSettings() throws RemoteException;
	public UserRegionalSettingsCapsule getUserRegionalSettingsCapsule() throws RemoteException;
	public void setUserRegionalSettingsCapsule(UserRegionalSettingsCapsule cap) throws RemoteException;
	public UserRegionalSettingsCapsule getServerRegionalSettingsCapsule() throws RemoteException;

	/**
	 * The two password checks return only a boolean, so no password value comes back to the
	 * caller.
	 */
	public boolean checkUserPasswordsForEquality(String sessionPassword, String userPassword) throws RemoteException;
	public boolean checkPasswordsForEquality(String pswd1, String pswd2, String pswd3) throws RemoteException;


	public ResultPacket runQuery(String qp) throws AppException, RemoteException;
	/**
	 * Same as the single-argument runQuery, but also passes a row count.
	 */
	public ResultPacket runQuery(String qp, int numRows) throws AppException, RemoteException;

	// ServerAdminReports methods
	public ServerAdminPacket[] getServerAdminReports(int concurrentReqs) throws AppException, RemoteException;

    /**
     * Listener registration pairs with removeServerEventListener; updateActiveTime sits between
     * the two.
     */
    public void addServerEventListener(RemoteServerEventListener remoteListener) throws RemoteException;
    public void updateActiveTime()throws RemoteException;
    public void removeServerEventListener(RemoteServerEventListener remoteListener) throws RemoteException;
    
	// Save and return presentation key
	public String getWorkbenchPresentationKey() throws RemoteException;
	public void setWorkbenchPresentationKey(String presentationKey) throws RemoteException;

	/**
	 * The logon packet has a plain setter and getter pair on the connection.
	 */
	public void setLogonPacket(LogonPacket logonPacket) throws RemoteException;
	public LogonPacket getLogonPacket() throws RemoteException;
}
