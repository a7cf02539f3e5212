package com.solbevex.core.server;

import com.solbevex.core.arch.BatchTransactionImpl;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.RemoteBatchTransaction;
import com.solbevex.core.arch.RemoteTransactionContext;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.arch.TransactionContextImpl;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.client.RemoteServerEventListener;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBConnectionBroker;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.LockPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.MessagePacket;
import com.solbevex.core.packet.ResultPacket;
import com.solbevex.core.packet.ServerAdminPacket;
import com.solbevex.core.packet.ServerSettingsPacket;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.LineFilterWriter;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SafeVectorEnumerator;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.server.Unreferenced;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

import javax.servlet.http.HttpSession;

/**
 * This class is the implementation of a RemoteServerConnection instance. It is the central class for a user who
 * is logged onto Solbevex Enterprise Integrity server. A user can have several
 * ServerConnectionImpl objects present in the server during the time of a session and each has a unique
 * identifier for that user. There should only exists one ServerConnectionImpl object for a given user at all
 * times.
 */
public class ServerConnectionImpl implements RemoteServerConnection, DBConstants, DatabaseDependent, Unreferenced {

	// data members
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

	private ISIntegrityServerImpl server;

	private RemoteBasePlugin[] plugins;

	private DBConnectionBroker dbConnectionBroker;

	private Hashtable asyncJobs;

	private static long jobIDCounter = 0;

	private String userName;

	private String clientHostname;

	private Integer userID;

	private AccessKey userKey;

	/**
	 * a packet to hold various server related settings, it is initialized with default values when this
	 * ServerConnectionImpl object is created.
	 */
	private ServerSettingsPacket serverSettingsPacket;

	/**
	 * The user regional settings capsule is not loaded until the user logs in. As each user may have different
	 * settings this is loaded at run-time.
	 */
	private UserRegionalSettingsCapsule ursc;

	/**
	 * This is the update pool of event listeners. Each client must register a listener for the server to notify
	 * the client of server events. Therefore, this is particularly used for notifying client of entity updates
	 * who have their particular "interest" in these updates.
	 */
	private List serverEventListeners = new ArrayList();

	private PrintWriter printWriter;

	private LineFilterWriter lineFilterWriter;

	private boolean traceMode = false;

	private boolean isConnected;

	/**
	 * System created/set Date that this server connection was created/logged on.
	 */
	private Date logonTime;

	/**
	 * The last time this server connection was active.
	 */
	private Date lastActive;

	// List of ServerConnectionListeners
	private List listeners;

	// Is this user current logged in from the web session?
	private boolean webUser;

	// Is this user current logged in from the workbench?
	protected boolean workbenchUser;
	
	//time out user
	private boolean timedOut;
	
    protected transient HttpSession webSession;
    protected String workbenchPresentationKey;	
	
	// Reference to the logon packet of this users last login attempt
	protected LogonPacket logonPacket;

	public static final String SESSION_ATTRIBUTE = "SERVER_CONNECTION";

	/**
	 * Construct a server Connection implementation
	 * 
	 * @param server
	 *            the Integrity Enterprise server connecting to
	 * @param userID
	 *            the internal user ID of the user connecting to the server
	 */
	public ServerConnectionImpl(ISIntegrityServerImpl server, Integer userID) {
		this.userID = userID;
		this.server = server;
		lineFilterWriter = new LineFilterWriter(new OutputStreamWriter(System.out));
		printWriter = new PrintWriter(lineFilterWriter, true);
	}

	/**
	 * Construct a server Connection implementation
	 * 
	 * @param server
	 *            the Integrity Enterprise server connecting to
	 * @param username
	 *            login name of the user connecting to the server
	 * @param clientHostname
	 *            the host name of the computer from where user is connecting to the server
	 * throws RemoteException
	 */
	public ServerConnectionImpl(ISIntegrityServerImpl server, String username, String clientHostname)
			throws RemoteException {
		this(server, username, clientHostname, true);
	}

	/**
	 * Construct a server Connection implementation
	 * 
	 * @param server
	 *            the Integrity Enterprise server connecting to
	 * @param username
	 *            login name of the user connecting to the server
	 * @param clientHostname
	 *            the host name of the computer from where user is connecting to the server
	 * throws RemoteException
	 */
	public ServerConnectionImpl(ISIntegrityServerImpl server, String username, String clientHostname,
			boolean autoExport) throws RemoteException {

		userName = username;
		this.server = server;
		this.clientHostname = clientHostname;

		plugins = (new RemoteBasePlugin[0]);
		dbConnectionBroker = server.getDBConnectionBroker();
		asyncJobs = null;
		logonTime = new java.util.Date();
		lastActive = new java.util.Date();
		listeners = new ArrayList(1);

		isConnected = true;
		webUser = false;
		workbenchUser = false;

		timedOut = false;
		webSession = null;
		workbenchPresentationKey = null;
		logonPacket = null;

		serverSettingsPacket = Server.getDefaultServerSettings();
		lineFilterWriter = new LineFilterWriter(new OutputStreamWriter(System.out), username, true, false);
		printWriter = new PrintWriter(lineFilterWriter, true);
	}

	/**
	 * Return the server geographic settings capsule for the server that this connection is connected to.
	 * 
	 * @return a UserRegionalSettingsCapsule instance for the server.
	 */
	public UserRegionalSettingsCapsule getServerRegionalSettingsCapsule() {
		return getServer().getServerRegionalSettingsPacket().getServerRegionalSettingsCapsule();
	}

	/**
	 * Return the geographic settings capsule for this user.
	 * 
	 * @return a UserRegionalSettingsCapsule instance for the user.
	 */
	public UserRegionalSettingsCapsule getUserRegionalSettingsCapsule() {
		return ursc;
	}

	/**
	 * Set the user geographic settings capsule.
	 * 
	 * @param ursc
	 */
	public void setUserRegionalSettingsCapsule(UserRegionalSettingsCapsule ursc) {
		this.ursc = ursc;
	}

	/**
	 * Utility function to get the time zone of the server.
	 * 
	 * @return a TimeZone instance for the server.
	 */
	public TimeZone getServerTimeZone() {
		return server.getServerTimeZone();
	}

	/**
	 * Method called when object is no longer remotely referenced; closes the connection.
	 */
	public void unreferenced() {
		try {
			close();
		} catch (Exception ignore) {
		}
	}

	/**
	 * Sets whether or not a user is really a web user.
	 * 
	 * @param t -
	 *            the boolean value of whether user is really a web user
	 */
	public void setWebUser(boolean t) {
		webUser = t;
	}

	/**
	 * Queries whether user is really a web user.
	 * 
	 * @return t the boolean value of whether user is really a web user
	 */
	public boolean isWebUser() {
		return webUser;
	}

	/**
	 * Sets whether or not a user is really a workbench user.
	 * 
	 * @param t -
	 *            the boolean value of whether user is really a workbench user
	 */
	public void setWorkbenchUser(boolean t) {
		workbenchUser = t;
	}

	/**
	 * Gets whether or not a user is really a workbench user.
	 * 
	 * @return t - the boolean value of whether user is really a workbench user
	 */
	public boolean isWorkbenchUser() {
		return workbenchUser;
	}
	
	/**
	 * Sets whether this connection has timed out.
	 * 
	 * @param t
	 */
	public void setTimedOut(boolean t) {
		this.timedOut = t;
	}
	
	/**
	 * Returns whether this connection has timed out.
	 * 
	 * @return true if timed out
	 */
	public boolean getTimedOut() {
		return this.timedOut;
	}	

	/**
	 * Get the time the user logged into the server.
	 * 
	 * @return the logon time.
	 */
	public Date getLogonTime() {
		return logonTime;
	}

	/**
	 * Get the last time this server connection was active. Note that this parameter may not return the last time
	 * the user performed an action. Depending on the implementation, this method may leave the time stamp
	 * unchanged if the server generates internal server activities.
	 * 
	 * @return instance of Date value for the last activity against this server connection
	 * @see ServerConnectionImpl#updateActiveTime
	 */
	public Date getLastActive() {
		return lastActive;
	}

	/**
	 * Update the lastActive value. This data is used by the system to time out server connections when they are not
	 * in use.
	 */
	public void updateActiveTime() {
		lastActive = new Date();
	}

	/**
	 * Get the print writer that user messages should print to.
	 * 
	 * @return PrintWriter
	 */
	public PrintWriter getPrintWriter() {
		return printWriter;
	}

	// Accessor for setting logging options

	/**
	 * Turns on/off the property to indicate whether or not to include the user name when printing log statements
	 * to this object's print writer. Applies when getPrintWriter() used by caller.
	 * 
	 * @param f -
	 *            the boolean value of whether to include the user name
	 * @see ServerConnectionImpl#getPrintWriter
	 */
	public void setLogUserName(boolean f) {
		synchronized (lineFilterWriter) {
			lineFilterWriter.setPrintUserName(f);
		}
	}

	/**
	 * Turns on/off the property to indicate whether or not to include the time stamp when printing log statements to
	 * this object's print writer. Applies when getPrintWriter() used by caller.
	 * 
	 * @param f -
	 *            the boolean value of whether to include the time stamp
	 * @see ServerConnectionImpl#getPrintWriter
	 */
	public void setLogTimeStamp(boolean f) {
		synchronized (lineFilterWriter) {
			lineFilterWriter.setPrintTimeStamp(f);
		}
	}

	/**
	 * Turns on/off the property to indicate whether or not to include the thread name when printing log statements to
	 * this object's print writer. Applies when getPrintWriter() used by caller.
	 * 
	 * @param f -
	 *            the boolean value of whether to include the thread name
	 * @see ServerConnectionImpl#getPrintWriter
	 */
	public void setLogThreadName(boolean f) {
		synchronized (lineFilterWriter) {
			lineFilterWriter.setPrintThreadName(f);
		}
	}

	/**
	 * Get the reference to the server object.
	 * 
	 * @return ISIntegrityServerImpl reference.
	 */
	public ISIntegrityServerImpl getServer() {
		return server;
	}

	/**
	 * Get a new unassigned DBSession from the broker.
	 * 
	 * @throws AppException
	 * @return the DBSession that just became available for this ServerConnection
	 */
	public DBSession getNewDBSession() throws AppException {
		updateActiveTime();
		DBSession dbs = dbConnectionBroker.getNewDBSession(this);
		if (serverSettingsPacket.getTraceMode())
			dbs.setTraceMode(true);
		return dbs;
	}

	/**
	 * Get the DBSession associated with a given LockableCapsule.
	 * 
	 * @param lc -
	 *            LockableCapsule
	 * @throws AppException
	 * @return the appropriate DBSession for the given LockableCapsule if available
	 */
	public DBSession getDBSession(LockableCapsule lc) throws AppException {
		updateActiveTime();
		return dbConnectionBroker.getDBSession(lc, this);
	}

	/**
	 * Get the DBSession associated with a given BizObject.
	 * 
	 * @param obj -
	 *            BizObject
	 * @throws AppException
	 * @return the appropriate DBSession for the given BizObject if available
	 */
	public DBSession getDBSession(BizObject obj) throws AppException {
		updateActiveTime();
		TransactionContext tx = obj.getTransactionContext();
		if (tx == null) {
			return dbConnectionBroker.getNewDBSession(this);
		} else {
			return dbConnectionBroker.getDBSession(tx.getPoolId()); // uses
																	// logged in user's
																	// session
		}
	}

	/**
	 * Return the DBSession associated with a given pool ID.
	 * 
	 * @param poolID -
	 *            int value
	 * @throws AppException
	 * @return the DBSession associated with that poolID
	 */
	public DBSession getDBSession(Integer poolID) throws AppException {
		updateActiveTime();
		return dbConnectionBroker.getDBSession(poolID);
	}

	/**
	 * Release the specified DBSession.
	 * 
	 * @param dbSession -
	 *            DBSession
	 * @throws AppException
	 */
	public void releaseDBSession(DBSession dbSession) throws AppException {
		dbConnectionBroker.releaseDBSession(dbSession);
	}

	/**
	 * Get the DBConnectionBroker associated with this ServerConnectionImpl thread.
	 * 
	 * @see DBConnectionBroker
	 * @return the DBConnectionBroker associated with this ServerconnectionImpl thread.
	 */
	public DBConnectionBroker getDBConnectionBroker() {
		return dbConnectionBroker;
	}

	/**
	 * Clean up resources.
	 */
	public void cleanup() {
		cancelAllAsyncJobs();
	}

	/**
	 * Is this server connection alive?
	 */
	// Always true on the server side; only the client can really know for sure
	// if the connection is alive
	public boolean isAlive() {
		return true;
	}

	/**
	 * Closes the workbench-side of the connection. This is called by the workbench client (JVM) upon closing. This
	 * MUST be called or the connection to the server remains permanently.
	 */
	public void close() throws RemoteException {
		closeWorkbenchSide();
	}

	/**
	 * Do what has to be done on both, workbench and web side: Fires an event that tells all server connection
	 * listeners that you are closing (now). Calls cleanup (cancels all async jobs). Removes itself from the set of
	 * server connections managed by the server. Fires an even that tells all server connection listeners that this
	 * server connection object has been closed. Removes all listeners.
	 */
	public void closeBothSides() throws RemoteException {

        // Fire an event announcing that you are now closing.
        fireServerConnectionClosingEvent();
	
	    // Cleanup async jobs
	    cleanup();
	
	    // Remove self from set of ServerConnections managed by server object
        server.removeServerConnection(this);
        
        // Now really close it (or you already did.)
        fireServerConnectionClosedEvent();

		// Unregister all listeners if any left.
		listeners = null;
	}

	/**
	 * Closes the web side of the connection. You might want to do this if a websession times out, but the
	 * workbench session is still alive.
	 */
	public void closeWebSide() throws RemoteException {

		if (workbenchUser) {
			webSession = null;
			webUser = false;
		} else {
			closeBothSides();
		}
	}

	/**
	 * Closes the workbench-side of the connection. Keeps the web-side of the connection alive.
	 */
	public void closeWorkbenchSide() throws RemoteException {
		if (webSession != null) {
			setWorkbenchUser(false);
			server.releaseServerConDBSessions(this);
		} else {
			closeBothSides();
		}
	}

	/**
	 * Utility method to inform caller what type of connection user has
	 * 
	 * @return the localized name of the connection type
	 */
	public String getConnectionType() {
		if (webUser && workbenchUser)
			return ResourceUtil.getValue("KNTA_Resources", "BOTH_CONNECTION_TYPE.TXT");
		else if (workbenchUser)
			return ResourceUtil.getValue("KNTA_Resources", "WORKBENCH_CONNECTION_TYPE.TXT");
		else
			return ResourceUtil.getValue("KNTA_Resources", "SOLBEVEX_CONNECTION_TYPE.TXT");
	}

	/**
	 * Registers a listener with this server connection object.
	 */

	public void addServerConnectionListener(ServerConnectionListener listener) {
		listeners.add(listener);
	}

	/**
	 * Unregister listener from this object.
	 */

	public void removeServerConnectionListener(ServerConnectionListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Fires server connection closed event.
	 */

	protected void fireServerConnectionClosedEvent() {
		SafeVectorEnumerator iter = new SafeVectorEnumerator(listeners);
		while (iter.hasMoreElements()) {
			try {
				((ServerConnectionListener) iter.nextElement()).serverConnectionClosed(this);
			} catch (Throwable t) {
				logger.log(LogLevel.ERROR, t);
			}
		}
	}

	/**
	 * Fires server connection closing event to all registered server connection listeners.
	 */

	protected void fireServerConnectionClosingEvent() {
		SafeVectorEnumerator iter = new SafeVectorEnumerator(listeners);
		while (iter.hasMoreElements()) {
			try {
				((ServerConnectionListener) iter.nextElement()).serverConnectionClosing(this);
			} catch (Throwable t) {
				logger.log(LogLevel.ERROR, t);
			}
		}
	}

	// Utility Functions

	public void fireWebSessionClosingMessage() {
		MessagePacket packet = new MessagePacket("Solbevex Server", "*",
				"Solbevex session has ended. Workbench will be closing.");
		fireServerEvent("WEB_SESSION_CLOSING_MESSAGE", packet);
	}

	public void bringWorkbenchWindowToFront() {
		MessagePacket packet = new MessagePacket("Solbevex Server", "*",
				"Solbevex Workbench window will now be brought to the front.");
		fireServerEvent("WORKBENCH_TO_FRONT", packet);
	}	

	// RemoteServerPlugin methods
	/**
	 * Add a plugin to the server
	 * 
	 * @param plugin
	 *            RemoteServerPlugin
	 * @throws RemoteException
	 */
	public void addServerPlugin(RemoteBasePlugin plugin) throws RemoteException {
		plugin.init(this);
		RemoteBasePlugin[] tmp = plugins;
		plugins = new RemoteBasePlugin[tmp.length + 1];
		System.arraycopy(tmp, 0, plugins, 0, tmp.length);
		plugins[tmp.length] = plugin;
	}

	/**
	 * Get all plugin Names
	 * 
	 * @return String[] set of plugin names
	 * @throws RemoteException
	 */
	public String[] getServerPluginNames() throws RemoteException {
		String[] names = new String[plugins.length];
		for (int i = 0; i < plugins.length; i++)
			names[i] = plugins[i].getPluginName();
		return names;
	}

	/**
	 * Get all server plugins
	 * 
	 * @return RemoteServerPlugin[] array of currently loaded plugins
	 * @throws RemoteException
	 */
	public RemoteServerPlugin[] getServerPlugins() throws RemoteException {
		return plugins;
	}

	/**
	 * Get the plugin instance with the given name
	 * 
	 * @param name
	 *            String plugin name
	 * @return RemoteServerPlugin
	 */
	public RemoteServerPlugin getServerPlugin(String name) throws RemoteException {
		for (int i = 0; i < plugins.length; i++) {
			if (name.equals(plugins[i].getPluginName()))
				return plugins[i];
		}
		logger.log(LogLevel.ERROR, "Warning: getServerPlugin(\"" + name + "\") returns 'null'");
		return null;
	}

	// Transaction management methods
	/**
	 * Implementation of getTransactionContext from RemoteServerConnection. Returns the current Transaction Context
	 * for the user.
	 */
	public RemoteTransactionContext getTransactionContext() {
		return new TransactionContextImpl(this);
	}

	/**
	 * Implementation of getTransactionContext from RemoteServerConnection. Returns the current Transaction Context
	 * for the user.
	 */
	public RemoteTransactionContext getTransactionContext(Integer poolId) {
		return new TransactionContextImpl(this, poolId);
	}

	/**
	 * Override implementation of makeBatchTransaction
	 */
	public RemoteBatchTransaction makeBatchTransaction(RemoteTransactionContext txn) throws AppException {
		return new BatchTransactionImpl(txn);
	}

	// Misc. Functions
	/**
	 * Get a record lock for update.
	 * 
	 * @param id
	 *            Integer id from which to check for existence and lock, if null a new pool id is created for the
	 *            transaction
	 * @param primaryKey
	 *            String the primary key value combination uniquely identifying the table row(s)
	 * @param entityId
	 *            int entity ID (gsn)
	 * @param lastUpdateDate
	 *            java.sql.Timestamp parameter specifying the last update to verify if it changed
	 * @param lastUpdatedBy
	 *            int parameter specifying the user who updated last
	 * @param userKey
	 *            String user key for lock message
	 * @return Integer specifying the pool ID
	 * @throws LockException
	 *             lock failure, record locked/changed
	 * @throws AppException
	 *             some sort of system error
	 */
	public Integer lock(Integer id, String primaryKey, int entityId, Timestamp lastUpdateDate, int lastUpdatedBy,
			String userKey) throws LockException, AppException {
		boolean lockSuccessful = true;
		String lockMessages = null;
		ArrayList messageNames = new ArrayList();
		ArrayList messages = new ArrayList();

		CallableStatementResults csr = null;
		DBSession dbs = null;
		CallableStatement cs = null;

		try {
			// Get appropriate database session instance
			if (id == null)
				dbs = dbConnectionBroker.getNewDBSession(this);
			else
				dbs = dbConnectionBroker.getDBSession(id);

			Connection conn = dbs.getConnection();

			CallableStatementInfo csi = server.getCallableStatementInfo("KNTA_LOCK.LOCK_ROW");
			cs = conn.prepareCall(csi.getCall());
			csi.registerOutParameters(cs);
			csi.setInt(cs, 1, entityId);
			csi.setString(cs, 2, primaryKey);
			csi.setTimestamp(cs, 3, lastUpdateDate);
			csi.setInt(cs, 4, lastUpdatedBy);
			csi.setInt(cs, 5, getLoggingLevel());
			cs.execute();

			csr = csi.getCallableStatementResults(cs);
			int messageType = csr.getInt("O_MESSAGE_TYPE");
			if (messageType == 10) {
				lockSuccessful = false;
				messageNames.add(csr.getString("O_MESSAGE_NAME"));
				String message = MessageFormatter.formatMessage(csr.getString("O_MESSAGE"), userKey);
				messages.add(message);
				if (lockMessages == null)
					lockMessages = message;
				else
					lockMessages = lockMessages + "\n\n" + message;
			} else if (messageType != 0) {
				// Don't hold onto a database connection in the event of an
				// exception
				dbConnectionBroker.releaseDBSession(dbs);
				dbs = null;
				throw new AppException(csr);
			}
			cs.close();
			cs = null;

			if (!lockSuccessful) {
				if (id == null) {
					dbConnectionBroker.releaseDBSession(dbs);
					dbs = null;
				}

				LockException le = new LockException((String) messageNames.get(0), lockMessages);
				le.setMessageNames(messageNames);
				le.setMessages(messages);
				throw le;
			}

			if (id == null)
				dbs.setLockPoint();

		} catch (SQLException e) {
			lockSuccessful = false;
			throw new AppException(e);
		} catch (AppException e) {
			lockSuccessful = false;
			throw e;
		} finally {
			// db session is associated with a locked entity, so don't let go of it here
			if (dbs != null && !lockSuccessful && id == null)
				dbConnectionBroker.releaseDBSession(dbs);
			DBUtils.hardClose(cs);
		}

		return new Integer(dbs.getPoolID());
	}

	/**
	 * Get a record lock for update, return the locale specific message
	 * 
	 * @param conn
	 *            Connection from which to check for existence lock
	 * @param primaryKey
	 *            String the primary key value combination uniquely identifying the table row(s)
	 * @param entityId
	 *            int entity ID (gsn)
	 * @param lastUpdateDate
	 *            java.sql.Timestamp parameter specifying the last update to verify if it changed
	 * @param lastUpdatedBy
	 *            int parameter specifying the user who updated last
	 * @param userKey
	 *            String user key for lock message
	 * @return boolean specifying if locked succesfully or not
	 * @throws LockException
	 *             lock failure, record locked/changed
	 * @throws AppException
	 *             some sort of system error
	 */
	public boolean lock(Connection conn, String primaryKey, int entityId, Timestamp lastUpdateDate, int lastUpdatedBy,
			String userKey) throws LockException, AppException {
		boolean lockSuccessful = true;
		String lockMessages = null;
		ArrayList messageNames = new ArrayList();
		ArrayList messages = new ArrayList();

		CallableStatementResults csr = null;
		CallableStatement cs = null;

		try {
			CallableStatementInfo csi = server.getCallableStatementInfo("KNTA_LOCK.LOCK_ROW");
			cs = conn.prepareCall(csi.getCall());
			csi.registerOutParameters(cs);
			csi.setInt(cs, 1, entityId);
			csi.setString(cs, 2, primaryKey);
			csi.setTimestamp(cs, 3, lastUpdateDate);
			csi.setInt(cs, 4, lastUpdatedBy);
			csi.setInt(cs, 5, getLoggingLevel());
			cs.execute();

			csr = csi.getCallableStatementResults(cs);
			int messageType = csr.getInt("O_MESSAGE_TYPE");
			if (messageType == 10) {
				lockSuccessful = false;
				messageNames.add(csr.getString("O_MESSAGE_NAME"));
				String message = MessageFormatter.formatMessage(csr.getString("O_MESSAGE"), userKey);
				messages.add(message);
				if (lockMessages == null)
					lockMessages = message;
				else
					lockMessages = lockMessages + "\n\n" + message;
			} else if (messageType != 0) {
				throw new AppException(csr);
			}
			cs.close();
			cs = null;

			if (!lockSuccessful) {
				LockException le = new LockException((String) messageNames.get(0), lockMessages);
				le.setMessageNames(messageNames);
				le.setMessages(messages);
				throw le;
			}
		} catch (SQLException e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(cs);
		}

		return lockSuccessful;
	}

	/**
	 * Private method that does the work of the Lock.
	 * 
	 * @param lockPackets
	 *            is an array of entities to lock
	 * @param poolID
	 *            if non-null, adds to the locks of this pool
	 * @return int specifying the lock pool id
	 * @throws LockException
	 *             lock failure, record locked/changed
	 * @throws AppException
	 *             some sort of system error
	 */
	private int _lock(LockPacket[] lockPackets, Integer poolID) throws LockException, AppException, RemoteException {
		updateActiveTime();

		boolean lockSuccessful = true;
		String lockMessages = null;
		ArrayList messageNames = new ArrayList();
		ArrayList messages = new ArrayList();

		CallableStatementResults csr = null;
		DBSession newdbSession = null;
		CallableStatement cs = null;

		try {
			// Get appropriate database session instance
			if (poolID == null)
				newdbSession = dbConnectionBroker.getNewDBSession(this);
			else
				newdbSession = dbConnectionBroker.getDBSession(poolID);

			Connection conn = newdbSession.getConnection();

			CallableStatementInfo csi = server.getCallableStatementInfo("KNTA_LOCK.LOCK_ROW");
			cs = conn.prepareCall(csi.getCall());
			csi.registerOutParameters(cs);

			// Call the statement for each entity to be locked.
			for (int i = 0; i < lockPackets.length; i++) {
				csi.setInt(cs, 1, lockPackets[i].getEntityID());
				csi.setString(cs, 2, lockPackets[i].getPrimaryKeyValue());
				csi.setTimestamp(cs, 3, lockPackets[i].getEntityLastUpdateDate());
				csi.setInt(cs, 4, lockPackets[i].getLastUpdatedBy());
				csi.setInt(cs, 5, getLoggingLevel());
				cs.execute();

				csr = csi.getCallableStatementResults(cs);

				int messageType = csr.getInt("O_MESSAGE_TYPE");
				if (messageType == 10) {
					lockSuccessful = false;
					messageNames.add(csr.getString("O_MESSAGE_NAME"));
					String message = MessageFormatter.formatMessage(csr.getString("O_MESSAGE"), lockPackets[i]
							.getUserPrimaryKeyValue());
					messages.add(message);
					if (lockMessages == null)
						lockMessages = message;
					else
						lockMessages = lockMessages + "\n\n" + message;
				} else if (messageType != 0) {
					// Don't hold onto a database connection in the event of an
					// exception
					dbConnectionBroker.releaseDBSession(newdbSession);
					newdbSession = null;
					throw new AppException(csr);
				}
			}
			cs.close();
			cs = null;

			if (!lockSuccessful) {
				if (poolID == null) {
					dbConnectionBroker.releaseDBSession(newdbSession);
					newdbSession = null;
				}

				LockException le = new LockException((String) messageNames.get(0), lockMessages);
				le.setMessageNames(messageNames);
				le.setMessages(messages);
				throw le;
			}

			if (poolID == null)
				newdbSession.setLockPoint();

		} catch (SQLException e) {
			lockSuccessful = false;
			throw new AppException(e);
		} catch (AppException e) {
			lockSuccessful = false;
			throw e;
		} finally {
			// db session is associated with a locked entity, so don't let go of it here
			if (newdbSession != null && !lockSuccessful && poolID == null)
				dbConnectionBroker.releaseDBSession(newdbSession);
			DBUtils.hardClose(cs);
		}

		return newdbSession.getPoolID();
	}

	/**
	 * Lock a sent object.
	 * 
	 * @param lp
	 *            the entity to lock
	 * @return int specifying the lock pool id
	 * @throws LockException
	 *             lock failure, record locked/changed
	 * @throws AppException
	 *             some sort of system error
	 */
	public int lock(LockPacket lp) throws LockException, AppException, RemoteException {
		try {
			return lock(lp, null);
		} catch (LockException le) {
			throw le;
		} catch (AppException ae) {
			throw ae;
		} catch (Throwable t) {
			throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", t.getMessage() + "\n"
					+ StringUtils.getStackTrace(t));
		}
	}

	/**
	 * Add locks on a single object to an existing lock pool.
	 * 
	 * @param lp
	 *            the entity to lock
	 * @param poolID
	 *            if non-null, adds to this lock pool
	 * @return int specifying the lock pool id
	 * @throws LockException
	 *             lock failure, record locked/changed
	 * @throws AppException
	 *             some sort of system error
	 */
	public int lock(LockPacket lp, Integer poolID) throws LockException, AppException, RemoteException {
		try {
			int _poolID = _lock(new LockPacket[] { lp }, poolID);
			// log it
			logger.log(LogLevel.INFO, "Lock successful for " + EntityInfo.getEntityName(lp.getEntityID()) + " "
					+ lp.getUserPrimaryKeyValue() + ", " + "poolID " + _poolID);
			return _poolID;
		} catch (LockException le) {
			throw le;
		} catch (AppException ae) {
			throw ae;
		} catch (Throwable t) {
			throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", t.getMessage() + "\n"
					+ StringUtils.getStackTrace(t));
		}
	}

	/**
	 * Lock many sent object.
	 * 
	 * @param lockPackets the entities to lock
	 * @return int specifying the lock pool id
	 * @throws LockException
	 *             lock failure, record locked/changed
	 * @throws AppException
	 *             some sort of system error
	 */
	public int lock(LockPacket[] lockPackets) throws LockException, AppException, RemoteException {
		try {
			return lock(lockPackets, null);
		} catch (LockException le) {
			throw le;
		} catch (AppException ae) {
			throw ae;
		} catch (Throwable t) {
			throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", t.getMessage() + "\n"
					+ StringUtils.getStackTrace(t));
		}
	}

	/**
	 * Add locks on an array of objects to an existing lock pool.
	 * 
	 * @param lockPackets the entities to lock
	 * @return int specifying the lock pool id
	 * @param oldPoolID
	 *            id for adding to an existing lock pool
	 * @throws LockException
	 *             lock failure, record locked/changed
	 * @throws AppException
	 *             some sort of system error
	 */
	public int lock(LockPacket[] lockPackets, Integer oldPoolID) throws LockException, AppException, RemoteException {
		try {
			int poolID = _lock(lockPackets, oldPoolID);
			// log it
			logger.log(LogLevel.INFO, "Lock successful for lock group, poolID " + poolID);
			return poolID;
		} catch (LockException le) {
			throw le;
		} catch (AppException ae) {
			throw ae;
		} catch (Throwable t) {
			throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", t.getMessage() + "\n"
					+ StringUtils.getStackTrace(t));
		}
	}

	/**
	 * Locks capsule.
	 * 
	 * @param lc
	 *            entity to lock
	 * @throws LockException
	 *             lock failure, record locked/changed
	 * @throws AppException
	 *             some sort of system error
	 */
	public void lock(LockableCapsule lc) throws RemoteException, LockException, AppException {
		lock(lc, -1);
	}

	/**
	 * Locks capsule.
	 * 
	 * @param lc
	 *            entity to lock
	 * @param poolID
	 *            if not -1, add to this lock pool, else use the capsule's pool or create a new one
	 * @throws LockException
	 *             lock failure, record locked/changed
	 * @throws AppException
	 *             some sort of system error
	 */
	public void lock(LockableCapsule lc, int poolID) throws RemoteException, LockException, AppException {
		int oldPoolID = lc.getPoolID();
		if (poolID != -1) {
			lc.setPoolID(lock(new LockPacket[] { new LockPacket(lc) }, new Integer(poolID)));
		} else if (oldPoolID == -1) {
			lc.setPoolID(lock(new LockPacket[] { new LockPacket(lc) }));
		} else {
			lc.setPoolID(lock(new LockPacket[] { new LockPacket(lc) }, new Integer(oldPoolID)));
		}

		lc.setLocked(true);
	}

	/**
	 * Get a record update lock for a relationship (non-updatable).
	 * 
	 * @param id
	 *            Integer specifying an optional DBSession pool id
	 * @param primaryKey
	 *            a String specifying the locking value for a object's table record
	 * @param entityId
	 *            int specifying the entityID of the object
	 * @param lastUpdateDate
	 *            a Timestamp used for checking if the lastUpdateDate for the object being locked has changed
	 * @param lastUpdatedBy
	 *            Integer specifying the last user modified id for verification
	 * @param userKey
	 *            String parameter used for the error message if the lock fails
	 * @return a Integer specifying the DBSession pool id if the lock has succeeded
	 * 
	 * @throws LockException
	 *             lock failure; record has been locked/modified
	 * @throws AppException
	 *             error occurred
	 */
	public Integer lockShared(Integer id, String primaryKey, int entityId, Timestamp lastUpdateDate,
			Integer lastUpdatedBy, String userKey) throws LockException, AppException {
		CallableStatementResults csr = null;
		DBSession newdbSession = null;
		CallableStatement cs = null;
		boolean isLockSuccessful = false;

		try {
			// Get the database session for the given pool or create a new one
			if (id == null)
				newdbSession = dbConnectionBroker.getNewDBSession(this);
			else {
				newdbSession = dbConnectionBroker.getDBSession(id);
			}
			Connection conn = newdbSession.getConnection();

			CallableStatementInfo csi = server.getCallableStatementInfo("KNTA_LOCK.LOCK_ROW_SHARED");
			cs = conn.prepareCall(csi.getCall());
			csi.registerOutParameters(cs);
			csi.setInt(cs, 1, entityId);
			csi.setString(cs, 2, primaryKey);
			csi.setTimestamp(cs, 3, lastUpdateDate);
			csi.setInt(cs, 4, lastUpdatedBy);
			csi.setInt(cs, 5, newdbSession.getServerConnection().getUserID().intValue());
			csi.setString(cs, 6, getServer().getServerName());
			csi.setInt(cs, 7, newdbSession.getPoolID());
			csi.setInt(cs, 8, getLoggingLevel());
			cs.execute();
			csr = csi.getCallableStatementResults(cs);

			int messageType = csr.getInt("O_MESSAGE_TYPE");
			if (messageType == 10) {
				// Don't hold onto a database connection in the event of an
				// exception
				dbConnectionBroker.releaseDBSession(newdbSession);
				newdbSession = null;

				String message = MessageFormatter.formatMessage(csr.getString("O_MESSAGE"), userKey);
				LockException le = new LockException(csr.getString("O_MESSAGE_NAME"), message);
				throw le;
			} else if (messageType != 0) {
				// Don't hold onto a database connection in the event of an
				// exception
				dbConnectionBroker.releaseDBSession(newdbSession);
				newdbSession = null;
				throw new AppException(csr);
			}

			cs.close();
			cs = null;
			isLockSuccessful = true;

			// this is a shared lock, cannot just set the lockpoint like in
			// entity lock
			newdbSession.setSharedBean(entityId, primaryKey);

		} catch (SQLException e) {
			throw new AppException(e);
		} finally {
			// db session is associated with a locked entity, so don't let go of it here
			if (newdbSession != null && !isLockSuccessful)
				dbConnectionBroker.releaseDBSession(newdbSession);
			DBUtils.hardClose(cs);
		}

		return new Integer(newdbSession.getPoolID());
	}

	/**
	 * Unlock an object using a poolid.
	 * 
	 * @param poolID
	 *            int specifying the lock pool to be released
	 */
	public void unlock(int poolID) {
		dbConnectionBroker.releaseDBSession(poolID);
	}

	/**
	 * Unlock a LockableCapsule.
	 * 
	 * @param lc
	 *            specifying the entity to be unlocked
	 */
	public void unlock(LockableCapsule lc) {
		int poolID = lc.getPoolID();
		if (poolID == -1)
			lc.setLocked(false);
		else {
			unlock(poolID);
			lc.setLocked(false);
		}
	}

	/**
	 * Unlock a shared lock.
	 * 
	 * @param poolID
	 *            int specifying the lock pool to be released
	 */
	public void unlockShared(int poolID) {

		if (poolID != -1)
			dbConnectionBroker.releaseDBSession(poolID);
	}

	// Method to access CallableStatementInfos

	public CallableStatementInfo getCallableStatementInfo(String key) throws AppException {
		return server.getCallableStatementInfo(key);
	}

	public CallableStatementInfo getCallableStatementInfo(String key, boolean debug) throws AppException {
		return server.getCallableStatementInfo(key, debug);
	}

	public boolean isRestartable() {
		return true;
	}

	public void dbConnectionLost() {
		isConnected = false;
	}

	public void dbConnectionRestart() throws SQLException, AppException {
		isConnected = true;
	}

	public synchronized void fireServerEvent(String serverEventID, Object arg) {
		fireServerEvent(serverEventID, arg, true);
	}

	// Notifies all listeners; listeners that fail with a RemoteException are dropped
	public synchronized void fireServerEvent(String serverEventID, Object arg, boolean async) {
		for (int i = serverEventListeners.size() - 1; i >= 0; i--) {
			try {
				RemoteServerEventListener l = (RemoteServerEventListener) serverEventListeners.get(i);
				if (l == null)
					continue;
				l.serverNotify(new ServerEvent(serverEventID, arg));
			} catch (RemoteException ex) {
				serverEventListeners.remove(i);
			}
		}
	}

	// check all the jobs for timeouts
	synchronized void handleAsyncJobTimeouts(long currentTimeInMillis) {
		if (asyncJobs == null)
			return;
		Enumeration jobsIterator = asyncJobs.elements();
		while (jobsIterator.hasMoreElements()) {
			AsyncJob job = (AsyncJob) jobsIterator.nextElement();
			if (job.timeout != 0 && job.timeout < currentTimeInMillis) {
				logger.log(LogLevel.DEBUG, "Job " + job + " timed out");
				try {
					job.timeout();
				} catch (Throwable t) {
					logger.log(LogLevel.ERROR, t);
				}
			} else {
				logger.log(LogLevel.DEBUG, "Job " + job + " is ok");
			}
		}
	}

	/**
	 * Runs an async job. Passing a timeout of 0 means no timeouts are used.
	 * 
	 */
	public synchronized void runAsyncJob(AsyncJob job, String jobID, long timeout) {
		job.init(jobID, this, timeout);
		if (asyncJobs == null) {
			asyncJobs = new Hashtable(4);
		}
		asyncJobs.put(jobID, job);
		job.setName("AsyncJob-" + jobID);
		job.start();
	}

	public synchronized void cancelAsyncJob(String jobID) {
		if (asyncJobs != null) {
			AsyncJob job = (AsyncJob) asyncJobs.remove(jobID);
			if (job != null)
				try {
					job.cancel();
				} catch (Throwable t) {
					logger.log(LogLevel.ERROR, t);
				}
		}
	}

	public synchronized void cancelAllAsyncJobs() {
		if (asyncJobs != null) {
			Enumeration jobIDs = asyncJobs.keys();
			while (jobIDs.hasMoreElements()) {
				AsyncJob job = (AsyncJob) asyncJobs.get(jobIDs.nextElement());
				if (job.isCanceledWhenUserLogsOff()) {
					try {
						job.cancel();
					} catch (Throwable t) {
						logger.log(LogLevel.ERROR, t);
					}
				}
			}
			asyncJobs = null;
		}
	}

	synchronized void removeAsyncJob(String jobID) {
		if (asyncJobs != null) {
			asyncJobs.remove(jobID);
			if (asyncJobs.size() == 0)
				asyncJobs = null;
		}
	}

	public boolean getTraceMode() {
		return serverSettingsPacket.getTraceMode();
	}

	public void setTraceMode(boolean on) {
		serverSettingsPacket.setTraceMode(on);
	}

	public ServerSettingsPacket getServerSettings() throws RemoteException {
		serverSettingsPacket.setJDBCLoggingEnabled(server.isJDBCLoggingEnabled());
		return serverSettingsPacket;
	}

	public void setServerSettings(ServerSettingsPacket ssp) throws RemoteException {
		this.serverSettingsPacket = (ServerSettingsPacket) ssp.clone();

		// Apply undoable settings (i.e. ones which can only be applied
		// once)
		ssp.setTraceMode(Server.getDefaultServerSettings().getTraceMode());
		ssp.setDBMSProfilerEnabled(Server.getDefaultServerSettings().isDBMSProfilerEnabled());
		ssp.setTraceCallStackEnabled(Server.getDefaultServerSettings().isTraceCallStackEnabled());
		ssp.setTraceExceptionEnabled(Server.getDefaultServerSettings().isTraceExceptionEnabled());
		ssp.setTraceSQLEnabled(Server.getDefaultServerSettings().isTraceSQLEnabled());

		// Set defaultServerSettings per the packet
		Server.setDefaultServerSettings(ssp);

		logger.log(LogLevel.DEBUG, "DB Trace On: " + getTraceMode());
		logger.log(LogLevel.DEBUG, "Log UserName: " + serverSettingsPacket.getLogUserName());
		logger.log(LogLevel.DEBUG, "Log TimeStamp: " + serverSettingsPacket.getLogTimeStamp());

		server.setJDBCLoggingEnabled(serverSettingsPacket.isJDBCLoggingEnabled(), serverSettingsPacket
				.isDBMSLoggingEnabled());
	}

	public void setUserID(Integer userID) {
		this.userID = userID;
	}

	public void setUserName(String name) {
		userName = name;
	}

	public void setClientHostName(String hostname) {
		this.clientHostname = hostname;
	}

	public String getUsername() {
		return userName;
	}

	public String getClientHostname() {
		return clientHostname;
	}

	/**
	 * checks for password equality using the configured user password cipher
	 */
	public boolean checkUserPasswordsForEquality(String encryptedPassword1, String encryptedPassword2) {
		String cipher = ServerConfigAgent.getUserPasswordCipher();
		return checkPasswordsForEquality(encryptedPassword1, encryptedPassword2, cipher);
	}

	// checks two encrypted passwords for equality using the given cipher
	public boolean checkPasswordsForEquality(String encryptedPassword1, String encryptedPassword2, String cipher) {
		return PasswordManager.checkPasswordsForEquality(encryptedPassword1, encryptedPassword2, cipher);
	}

	public Integer getUserID() {
		return userID;
	}

	public String paramStrings() {
		return "user=" + userName + ",host=" + clientHostname;
	}

	public String toString() {
		return this.getClass().getName() + "[" + paramStrings() + "]";
	}

	// Utility method to run ad-hoc SQL query
	public ResultPacket runQuery(String sql) throws AppException {
		return runQuery(sql, 0);
	}

	// Utility method to run ad-hoc SQL query
	public ResultPacket runQuery(String sql, int maxRows) throws AppException {
		if (sql == null)
			return new ResultPacket();

		DBSession dbSession = null;
		Connection conn = null;
		ResultSetMetaData rsmd = null;
		int cols = 0;
		Statement stmt = null;
		try {
			dbSession = getDBConnectionBroker().getNewDBSession(null);
			conn = dbSession.getConnection();

			java.util.Date start = new java.util.Date();
			stmt = conn.createStatement();
			stmt.setMaxRows(maxRows);
			ResultSet rs = stmt.executeQuery(sql);
			java.util.Date end = new java.util.Date();

			ResultPacket rp = new ResultPacket(rs);
			rp.setDBRoundTripTime((int) end.getTime() - (int) start.getTime());
			stmt.close();
			stmt = null;
			return rp;

		} catch (SQLException e) {
			throw new AppException(10, "SQL Error", ResourceUtil.getValue("KNTA_Messages",
					"SQL_RUN_ERROR"), "sql exception:\n" + e.getMessage() + "\n");
		} finally {
			DBUtils.hardClose(stmt);
			getDBConnectionBroker().releaseDBSession(dbSession);
		}
	}

	public ServerAdminPacket[] getServerAdminReports(int reportType) throws AppException {
		return server.getServerAdminReports(ursc, reportType);
	}

	// this is called by the client to add a listener to which the server will
	// publish its
	// notifications (like entity updates)
	public void addServerEventListener(RemoteServerEventListener l) {
		if (l == null) {
			throw new IllegalStateException("listener cannot be null");
		}
		serverEventListeners.add(l);
	}

	// this is called by the client to remove a listener to which the server will
	// publish its
	// notifications (like entity updates)
	public void removeServerEventListener(RemoteServerEventListener l) {
		if (l == null) {
			throw new IllegalStateException("listener cannot be null");
		}
		serverEventListeners.remove(l);
	}

	public void setUserKey(AccessKey key) {
		userKey = key;
	}

	public AccessKey getUserKey() {
		return userKey;
	}
    
    public void setWebSession(HttpSession newWebSession) {
        webSession = newWebSession;
        
        // This should not be null
        try {
            workbenchPresentationKey = SessionData.getWorkbenchPresentationKey(webSession);
        }
        // But just in case it is...
        catch (NullPointerException ne) {  
        }
    }
    
    public HttpSession getWebSession() {
        return webSession;
    }
    
    public String getWorkbenchPresentationKey() {
        return workbenchPresentationKey;
    }

	public void setWorkbenchPresentationKey(String newKey) {
	    workbenchPresentationKey = newKey;			
	}
    
    public void setLogonPacket(LogonPacket newLogonPacket) {
    	logonPacket = newLogonPacket;
    }
    
    public LogonPacket getLogonPacket() {
    	return logonPacket;
    }
	
	protected LogLevel getLoggingLevel() {
		return LogManager.getCurrentLoggingLevel(this.getUsername(), this.getClass(), logger.getName());
	}
	
}
