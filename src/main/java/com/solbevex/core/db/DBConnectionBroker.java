/*
 * Hands out database sessions, each wrapping a pooled JDBC connection with autocommit off and a
 * pool ID taken from a counter. Every session is tracked in two tables: inUseSessions, keyed by
 * the pool ID as a decimal string, and serverConnectionDBSessions, which groups sessions under
 * their server connection or under the SYSTEM_SESSIONS key. Callers get a session through a locked
 * capsule, by pool ID or as a new one, and hand it back with releaseDBSession, which removes it
 * from both tables and resets it. The pool reports reachability through messageReceived. While the
 * database is reported down, requests throw, releases are ignored and dbConnectionLost has already
 * dropped every in-use session. init runs one connection to record the database major version,
 * cleanup detaches from and closes the pool, and getServerAdminReport renders the tables and pool
 * metrics as reports 3, 4 and 5.
 */
package com.solbevex.core.db;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.db.pool.ConnectionPool;
import com.solbevex.core.db.pool.MessageListener;
import com.solbevex.core.db.pool.PerformanceMetrics;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.ServerAdminPacket;
import com.solbevex.core.packet.ServerSettingsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.rmi.RemoteException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This is basically a DB Session pool
 */
public class DBConnectionBroker implements MessageListener {

    /**
     * One logger shared by all brokers, writing under the database category.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.database");

    // Static Objects
    public static final int STARTING_POOL_ID = 0;

    public static final int INVALID_POOL_ID      = -1;

    // used to store the key for the serverConnectionDBSessions hashtable
    // which maps system dbsessions to a special, immutable string rather
    // than a mutable ServerConnectionImpl instance
    public static final String SYSTEM_SESSIONS   = "Solbevex Server";

    /**
     * The constructor builds the JDBC log path from this prefix; for example, a log directory of
     * /logs and SERVER_NAME app1 give /logs/jdbc.app1.log.
     */
    public static final String JDBC_LOG_PREFIX   = "jdbc.";

    // Objects
    private int                maxConnections;

    /**
     * Read once from JDBC_URL in the constructor and handed to the pool together with the username
     * and password.
     */
    private String             jdbcURL;

    private String             dbUsername;

    /**
     * Holds the value of DB_PASSWORD after PasswordManager.decryptPasswords has processed it,
     * because the pool is given this decrypted form.
     */
    private String             dbPassword;

    private ISIntegrityServerImpl                 server;

    /**
     * Stays -1 until init reads it from the metadata of the first connection.
     */
    private int                databaseMajorVersion  = -1;

    /**
     * Read and incremented only inside the synchronized block of getNewDBSession, so pool IDs run
     * 0, 1, 2 and so on without repeats within one broker.
     */
    private int                poolIDCounter         = STARTING_POOL_ID;      // start

                                                                                // with
                                                                                // no
                                                                                // DB
                                                                                // sessions

    private ConnectionPool     pool;

    /**
     * Pool ID as a decimal string mapped to its DBSession; every lookup converts first, so ID 7 is
     * stored and found under "7".
     */
    private Hashtable          inUseSessions;

    /**
     * Maps a ServerConnectionImpl, or the SYSTEM_SESSIONS string for sessions without one, to the
     * List of its sessions; deRegisterSession drops a key once its list is empty.
     */
    private Hashtable          serverConnectionDBSessions;

    /**
     * Starts true and is changed only by dbConnectionLost and dbConnectionRestart; checkConnected
     * and both release methods test it.
     */
    private boolean            isConnected           = true;

    /**
     * Holds the packet most recently fetched by any getDBSession or getNewDBSession path; each
     * path overwrites it and reads it back straight away to apply profiler and trace modes.
     */
    private ServerSettingsPacket serverSettingsPacket;

    /**
     * Configures everything from server properties and registers the broker as a pool listener as
     * its last step.
     */
    public DBConnectionBroker(ISIntegrityServerImpl server) {
        this.server = server;
        // get parameters
        this.maxConnections = Server.getIntServerProperty("MAX_ITG_DB_CONNECTIONS");
        // Initial capacity is sized to the configured maximum number of connections.
        this.inUseSessions = new Hashtable(maxConnections);
        this.serverConnectionDBSessions = new Hashtable();

        this.jdbcURL = Server.getStringServerProperty("JDBC_URL");
        this.dbUsername = Server.getStringServerProperty("DB_USERNAME");
        this.dbPassword = PasswordManager.decryptPasswords(Server.getStringServerProperty("DB_PASSWORD"));
        int stmtCacheSize = Server.getIntServerProperty("MAX_STATEMENT_CACHE_SIZE");

        // The JDBC log file is named per server, so servers that share a log directory write
        // separate files.
        String path = LogManager.getServerLogDirectory() + "/" + JDBC_LOG_PREFIX + Server.getStringServerProperty("SERVER_NAME") + ".log";
        this.pool = new ConnectionPool(jdbcURL, dbUsername, dbPassword, stmtCacheSize, path, false);
        // The second argument, which setJDBCLoggingEnabled names dbmsEnabled, starts false; only
        // JDBC logging follows the ENABLE_JDBC_LOGGING property.
        pool.setLoggingEnabled(Server.getBooleanServerProperty("ENABLE_JDBC_LOGGING"), false);
        pool.setMaxConnections(Server.getIntServerProperty("MAX_ITG_DB_CONNECTIONS"));
        // property in minutes, but pool requires in milliseconds
        pool.setMaxConnectionLifeTime(Server.getIntServerProperty("MAX_DB_CONNECTION_LIFE_TIME") * 60000L);
        // The idle time is also configured in minutes, so 30 becomes 1,800,000 ms; multiplying by
        // a long literal keeps large minute values from overflowing int.
        pool.setMaxConnectionIdleTime(Server.getIntServerProperty("MAX_DB_CONNECTION_IDLE_TIME") * 60000L);
        // The wait time is passed on without conversion, so it is given in whatever unit the pool
        // expects for it.
        pool.setMaxConnectionWaitTime(Server.getIntServerProperty("MAX_DB_CONNECTION_WAIT_TIME"));
        pool.setDatabaseTimeZone(Server.getStringServerProperty("TIME_ZONE"));
        pool.setIsTimeZoneDefaulted(Server.getBooleanServerProperty("tz_IS_TIME_ZONE_DEFAULTED"));
        // From here on, the pool's dbUnreachable, dbReachable and dbPing messages arrive at
        // messageReceived.
        pool.addMessageListener(this);
    }

    /**
     * Passes both switches through to the pool: the first for JDBC logging, the second for
     * DBMS-side logging.
     */
    public void setJDBCLoggingEnabled(boolean jdbcEnabled, boolean dbmsEnabled) {
        pool.setLoggingEnabled(jdbcEnabled, dbmsEnabled);
    }

    public boolean isJDBCLoggingEnabled() {
        return pool.isLoggingEnabled();
    }

    /**
     * Must run before any figure from getDatabaseMajorVersion is relied upon. It opens one
     * connection, both to prove the database is reachable and to read its major version, then
     * closes it.
     */
    public void init() throws AppException {
        try {
            // try to get a connection
            Connection c = pool.getConnection();
            // remember the database version
            this.databaseMajorVersion = c.getMetaData().getDatabaseMajorVersion();
            // close it
            c.close();
        } catch (java.sql.SQLException ex) {
            // The SQLException goes only to the log; callers see just the DB_UNREACHABLE message.
            logger.log(LogLevel.ERROR, "Error during connection pool initialization", ex);
            throw new AppException("KNTA_Messages", "DB_UNREACHABLE");
        }
    }

    /**
     * Acts only on notices whose source is this broker's own pool; other sources and unknown
     * message strings are ignored.
     */
    public void messageReceived(Object source, String message, Object arg) {
        // if a notice from my pool, check status codes
        if (source == pool) {
            if (message.equals("dbUnreachable")) {
                dbConnectionLost();
            } else if (message.equals("dbReachable")) {
                dbConnectionRestart();
            } else if (message.equals("dbPing")) {
                logger.log(LogLevel.DEBUG, "Database pinged to verify it is up");
            }
        }
    }

    /**
     * The flag is cleared before the sweep, so checkConnected rejects new requests while sessions
     * are being dropped.
     */
    public void dbConnectionLost() {
        isConnected = false; // no new requests as of yet

        logger.log(LogLevel.ERROR, "Database connection lost");
        // getNewDBSession and switchDBSession change the tables under this same lock, so no
        // session can be added or moved while the sweep runs.
        synchronized (inUseSessions) {
            // for all the sessions still in use, close, release, and deregister
            // them
            // Further note that we do not have a chance to return them since
            // they are sitting in RMI calls, etc.
            Enumeration e = inUseSessions.keys();
            while (e.hasMoreElements()) {
                String poolID = (String) e.nextElement();
                DBSession dbSession = (DBSession) inUseSessions.get(poolID);
                // Once removed here, the pool ID no longer resolves in getDBSession(Integer), and
                // a release by ID after reconnection finds nothing and returns.
                inUseSessions.remove(poolID);
                deRegisterSession(dbSession);
                // The argument is true here and false in the normal path of releaseDBSession,
                // which sets the lost-connection sweep apart from an ordinary release.
                dbSession.reset(true);
            }
        }
    }

    /**
     * Only lifts the block on new requests; sessions dropped by dbConnectionLost are not restored,
     * so callers must obtain new ones.
     */
    public void dbConnectionRestart() {
        logger.log(LogLevel.IMPORTANT, "Database connection reestablished");
        isConnected = true;
    }

    /**
     * A locked capsule must keep using the session that locked it, found through the pool ID
     * stored in the capsule; an unlocked capsule gets a fresh session.
     */
    public DBSession getDBSession(LockableCapsule lc, ServerConnectionImpl serverCon) throws AppException {
        DBSession dbs = null;
        checkConnected();

        if (lc.isLocked()) {
            // Reuse the locking session
            DBSession s = (DBSession) inUseSessions.get(Integer.toString(lc.getPoolID()));

            // The locking session is gone when it was released or dropped by dbConnectionLost; the
            // error carries the capsule's pool ID and both key values to help trace it.
            if (s == null) {
                throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "The session used to lock this capsule (pool ID " + lc.getPoolID() + ") cannot be " + "found.  Capsule keys are " + lc.getPrimaryKeyValue() + ":" + lc.getUserPrimaryKeyValue());
            }

            dbs = s;
            try {

                // Profiler and trace modes are taken from the caller's server connection at each
                // request; a RemoteException is wrapped in an AppException.
                serverSettingsPacket = serverCon.getServerSettings();
            } catch (RemoteException e) {
                throw new AppException(e);
            }
            // A null packet leaves the session's current profiler and trace modes untouched.
            if (serverSettingsPacket != null) {
                dbs.setDBMSProfilerMode(serverSettingsPacket.isDBMSProfilerEnabled());
                dbs.setDBMSTraceMode(serverSettingsPacket.getTraceSettingValue());
            }
        } else {
            dbs = getNewDBSession(serverCon);
        }
        return dbs;
    }

    /**
     * Shared guard of the request paths; it throws DB_UNREACHABLE while the pool has reported the
     * database down.
     */
    private void checkConnected() throws AppException {
        if (!isConnected) {
            throw new AppException("KNTA_Messages", "DB_UNREACHABLE", "DB Connection Broker is down due to the previous failures");
        }
    }

    /**
     * Boxes the ID and delegates; the Integer overload runs the connectivity check again.
     */
    public DBSession getDBSession(int poolID) throws AppException {
        checkConnected();
        return getDBSession(new Integer(poolID));
    }

    public DBSession getDBSession(Integer poolID) throws AppException {
        checkConnected();

        // Converted to a string because inUseSessions is keyed by the decimal form of the pool ID.
        DBSession s = (DBSession) inUseSessions.get(poolID.toString());
        if (s == null) {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "The session with poolID [" + poolID + "]" + "is no longer available");

        } // if

        // apply the server connection's DBMS settings to the session;
        // system sessions have no server connection
        ServerConnectionImpl serverCon = s.getServerConnection();
        // A system session has no server connection, so its DBMS modes are left as they are.
        if (serverCon != null) {
            try {
                serverSettingsPacket = serverCon.getServerSettings();
            } catch (RemoteException e) {
                throw new AppException(e);
            }
            if (serverSettingsPacket != null) {
                s.setDBMSProfilerMode(serverSettingsPacket.isDBMSProfilerEnabled());
                s.setDBMSTraceMode(serverSettingsPacket.getTraceSettingValue());
            }
        }

        return s;
    }

    /**
     * Autocommit is turned off, so work done on the connection stays uncommitted until the caller
     * commits; a pool failure becomes DB_UNREACHABLE with the exception text.
     */
    public Connection getNewDBConnection() throws AppException {
        checkConnected();

        Connection conn = null;
        try {
            conn = pool.getConnection();
            conn.setAutoCommit(false);
            return conn;
        } catch (SQLException ex) {
            throw new AppException("KNTA_Messages", "DB_UNREACHABLE", ex.toString());
        }
    }

    /**
     * The connection is obtained before the lock is taken, so a wait on the pool does not hold
     * inUseSessions for other threads.
     */
    public DBSession getNewDBSession(ServerConnectionImpl serverConn) throws AppException {
        Connection conn = getNewDBConnection();
        DBSession dbSession;
        // Assigning the ID, inserting into both tables and incrementing the counter all happen
        // under one lock, so two concurrent callers cannot receive the same pool ID.
        synchronized (inUseSessions) {
            dbSession = new DBSession(poolIDCounter, conn, serverConn);
            registerSession(serverConn, dbSession);
            // store off this frame into the session if we're tracking sessions
            if (Server.getBooleanServerProperty("ENABLE_DB_SESSION_TRACKING")) {
                // Records the thread name and the current stack trace; report 5 shows this in its
                // source column.
                dbSession.setSource(Thread.currentThread().getName() + ": " + StringUtils.getStackTrace(new RuntimeException()));
            }
            inUseSessions.put(Integer.toString(poolIDCounter), dbSession);

            logger.log(LogLevel.DEBUG, "New " + dbSession);

            // each new DB session gets the next available pool id
            poolIDCounter++;
            // New system sessions, which have a null connection, skip this step and keep their
            // default DBMS modes.
            if (serverConn != null) {
                try {
                    serverSettingsPacket = serverConn.getServerSettings();
                } catch (RemoteException e) {
                    throw new AppException(e);
                }
                if (serverSettingsPacket != null) {
                    dbSession.setDBMSProfilerMode(serverSettingsPacket.isDBMSProfilerEnabled());
                    dbSession.setDBMSTraceMode(serverSettingsPacket.getTraceSettingValue());
                }
            }
        }
        return dbSession;
    }

    // moves a DB session from its current server connection to another one
    public void switchDBSession(DBSession dbs, ServerConnectionImpl toServerCon) throws AppException {
        // Removal and re-registration run under inUseSessions, so the report and the
        // lost-connection sweep never see the session halfway through the move.
        synchronized (inUseSessions) {
            // deRegisterSession finds the list through the session's current server connection, so
            // it must run before that connection is replaced.
            deRegisterSession(dbs);
            dbs.setServerConnection(toServerCon);
            // A null target connection files the session under SYSTEM_SESSIONS, as in
            // registerSession.
            registerSession(toServerCon, dbs);
        }
    }

    /**
     * Sessions without a server connection are filed under SYSTEM_SESSIONS, because a Hashtable
     * rejects null keys.
     */
    private void registerSession(ServerConnectionImpl sc, DBSession dbs) {
        Object hashKey = sc;
        if (hashKey == null) {
            hashKey = DBConnectionBroker.SYSTEM_SESSIONS;
        }
        synchronized (serverConnectionDBSessions) {
            List v;
            v = (List) serverConnectionDBSessions.get(hashKey);
            if (v == null) {
                // The first session of a connection creates its list; releaseInUseDBSessions later
                // casts these lists to Vector.
                v = new Vector(5);
                v.add(dbs);
                serverConnectionDBSessions.put(hashKey, v);
            } else {
                v.add(dbs);
            }
        }
    }

    /**
     * Precondition: the session is registered under its current server connection, because the
     * list is looked up through getServerConnection.
     */
    private void deRegisterSession(DBSession dbs) {
        Object hashKey = dbs.getServerConnection();
        if (hashKey == null) {
            hashKey = DBConnectionBroker.SYSTEM_SESSIONS;
        }
        synchronized (serverConnectionDBSessions) {
            List v;
            v = (List) serverConnectionDBSessions.get(hashKey);
            v.remove(dbs);
            // Removing the empty list means the report and the release methods only meet
            // connections that still own sessions.
            if (v.size() == 0) {
                serverConnectionDBSessions.remove(hashKey);
            }
        }
    }

    /**
     * While the database is down, dbConnectionLost has already dropped the sessions, so this
     * returns at once; an unknown ID gives null, which the other overload ignores.
     */
    public void releaseDBSession(int poolID) {
        if (!isConnected) // while down, sessions magically are cleaned up
        {
            return;
        }
        DBSession s = (DBSession) inUseSessions.get(Integer.toString(poolID));
        releaseDBSession(s);
    }

    public void releaseDBSession(DBSession dbSession) {
        /*
         * only release if connected and the connection is not lost; a session
         * whose connection was lost only releases that lost connection.
         * 
         * if dbSession == null, then just return since there is nothing to do!
         */
        if (!isConnected || dbSession == null || dbSession.hasLostConn()) {
            if (dbSession != null && dbSession.hasLostConn()) {
                dbSession.releaseLostConn();
            }
            return;
        }

        String poolID = Integer.toString(dbSession.getPoolID());
        Object o = null;
        // first, grab a reference to make sure only 1 thread can enter this
        // section for a given session at a time
        o = inUseSessions.remove(poolID);

        // if o == null, the DBsession has already been released
        if (o == null) {
            // A fresh Exception is logged to capture the stack of the second, duplicate release.
            logger.log(LogLevel.ERROR, dbSession + " has already been released, but another release was attempted", new Exception("Session release stack trace"));
            return;
        }

        // The session is released first, then removed from its connection's list, then reset.
        dbSession.release();

        deRegisterSession(dbSession);
        dbSession.reset(false);
    }

    /**
     * Release all DBSessions for a certain Server Connection.
     */
    public void releaseDBSessions(ServerConnectionImpl serverCon) {
        // if the list is null, then just return since there is nothing to do!
        List orig = (List) serverConnectionDBSessions.get(serverCon);
        // A null list means the connection owns no sessions, so there is nothing to release.
        if (orig == null) {
            return;
        }

        // we clone the vector to allow deRegisterSession to delete elements
        // in this vector and prevent a concurrent modification exception
        List v = VectorUtils.cloneList(orig);
        // Each releaseDBSession call deregisters the session from the original list, which is why
        // the loop walks the copy.
        for (int i = 0; i < v.size(); i++) {
            DBSession dbs = (DBSession) v.get(i);
            releaseDBSession(dbs);
        } // foreach session for a server connection in a data server
    }

    /**
     * Releases only those of the connection's sessions that are still in inUseSessions, so
     * sessions already released are skipped instead of being logged as double releases.
     */
    public void releaseInUseDBSessions(ServerConnectionImpl serverCon) {
        Vector orig = (Vector) serverConnectionDBSessions.get(serverCon);
        if (orig == null) {
            return;
        }
        // Copied for the same reason as in releaseDBSessions: each release removes entries from
        // the original list.
        Vector v = (Vector) orig.clone();
        Enumeration dbsElements = v.elements();
        while (dbsElements.hasMoreElements()) {
            DBSession dbs = (DBSession) dbsElements.nextElement();
            int currentPoolId = dbs.getPoolID();
            DBSession inUseSession = (DBSession) inUseSessions.get(Integer.toString(currentPoolId));

            if (inUseSession != null) {
                releaseDBSession(dbs);
            }
        }

    }

    /** Frees all database resources of this broker; the broker should not be
     * used afterwards. */
    public void cleanup() {
        // The listener is removed before closing, so the broker no longer reacts to any messages
        // the pool sends while it shuts down.
        logger.log(LogLevel.INFO, "Freeing all database resources");
        pool.removeMessageListener(this);
        pool.close();

    }

    /**
     * Builds report 3 for sessions grouped by connection, 4 for pool metrics or 5 for in-use
     * sessions; any other code throws.
     */
    public ServerAdminPacket getServerAdminReport(int report, UserRegionalSettingsCapsule ursc, TimeZone tz) {
        ServerAdminPacket sap = null;
        String[] row = null;

        // While the database is down, a not-available packet is returned for every code, including
        // codes that would otherwise throw.
        if (!isConnected) {
            sap = new ServerAdminPacket(ResourceUtil.getValue("KNTA_Resources", "REPORT_NOT_AVAILABLE_TITLE.TXT"), "DBConnectionBroker.getServerAdminReport", new String[] { ResourceUtil.getMessage("KNTA_Messages", "DATABASE_UNREACHABLE").getMessage() }, ServerConfigAgent.getServerName(), ServerConfigAgent.getServerURL());
            return sap; // return, report is set
        }

        switch (report) {
            case 3 :
                String[] brokerConnectionHeader = new String[] { ResourceUtil.getValue("KNTA_Resources", "USERNAME.TXT"), ResourceUtil.getValue("KNTA_Resources", "POOL_ID_LABEL.TXT"), ResourceUtil.getValue("KNTA_Resources", "DB_SESSION_ID_LABEL.TXT"), ResourceUtil.getValue("KNTA_Resources", "OPEN_LABEL.TXT"), ResourceUtil.getValue("KNTA_Resources", "TRACE_MODE_LABEL.TXT"), ResourceUtil.getValue("KNTA_Resources", "CREATED_LABEL.TXT") };

                sap = new ServerAdminPacket(ResourceUtil.getValue("KNTA_Resources", "BROKER_CONNECTION_REPORT_TITLE.TXT"), "DBConnectionBroker.getServerAdminReport", brokerConnectionHeader, ServerConfigAgent.getServerName(), ServerConfigAgent.getServerURL());

                // getNewDBSession, switchDBSession and dbConnectionLost change the tables under
                // this lock, so holding it keeps them from doing so during the walk.
                synchronized (inUseSessions) {
                    for (Enumeration e1 = serverConnectionDBSessions.keys(); e1.hasMoreElements();) {
                        // Each connection first gets a header row holding only its name; system
                        // sessions show the SYSTEM_SESSIONS text, Solbevex Server, there.
                        row = new String[6];
                        // first column is the server connection username -- set
                        // only once per set of rows
                        Object hashKey = e1.nextElement();

                        // get each sc key and get the DBSessions for each key
                        if (hashKey instanceof String) {
                            row[0] = (String) hashKey;
                        } else if (hashKey instanceof ServerConnectionImpl) {
                            row[0] = ((ServerConnectionImpl) hashKey).getUsername();
                        } else {
                            // Reached only if a key is neither a string nor a server connection.
                            row[0] = ResourceUtil.getValue("KNTA_Resources", "UNKNOWN_IN_BRACKET.TXT");
                        }
                        // rest of columns are for the header row for the child
                        // db sessions for this server connection
                        row[1] = "---";
                        row[2] = "---";
                        row[3] = "---";
                        row[4] = "---";
                        row[5] = "---";
                        sap.addRow(row);

                        List dbSessions = (List) serverConnectionDBSessions.get(hashKey);
                        // One row per session follows, with the name column left null so the name
                        // appears only on the header row.
                        for (Iterator e2 = dbSessions.iterator(); e2.hasNext();) {

                            DBSession dbSession = (DBSession) e2.next();
                            row = new String[6];
                            //Usrname is only shown once.
                            row[0] = null;
                            row[1] = String.valueOf(dbSession.getPoolID());
                            row[2] = String.valueOf(dbSession.getSID());
                            try {
                                // The open column is the inverse of isClosed; if the check fails,
                                // the cell shows a see-log text and the error is logged.
                                row[3] = String.valueOf(!dbSession.getConnection().isClosed());
                            } catch (SQLException sqlEx) {
                                logger.log(LogLevel.ERROR, ResourceUtil.getMessage("KNTA_Messages", "ERROR_GENERATING_SERVER_ADMIN_RPT"), sqlEx);
                                row[3] = ResourceUtil.getValue("KNTA_Resources", "EXCEPTION_SEE_LOG.TXT");
                            }
                            row[4] = String.valueOf(dbSession.getTraceMode());
                            row[5] = DateFormatter.formatDateTime(dbSession.getCreated(), 1, 1, ursc, tz);
                            sap.addRow(row);
                        }
                    }
                }
                break;
            case 4 :
                // Report 4 is a two-column parameter/value table; its row labels are fixed English
                // strings rather than resource values.
                String[] header = new String[] { ResourceUtil.getValue("KDLV_Resources", "RPT_PARAMETER.TXT"), ResourceUtil.getValue("KNTA_Resources", "VALUE.TXT") };
                sap = new ServerAdminPacket(ResourceUtil.getValue("KNTA_Resources", "BROKER_PERFORMANCE_REPORT_TITLE.TXT"), "DBConnectionBroker.getServerAdminReport", header, ServerConfigAgent.getServerName(), ServerConfigAgent.getServerURL());
                PerformanceMetrics m = pool.getMetrics();
                row = new String[] { "Connections available", String.valueOf(m.getConnectionsAvailable()) };
                sap.addRow(row);
                row = new String[] { "Connections in use", String.valueOf(m.getConnectionsInUse()) };
                sap.addRow(row);
                row = new String[] { "Wait queue size", String.valueOf(m.getWaitQueueSize()) };
                sap.addRow(row);

                // Units are appended as text: ms for the request time and % for the three
                // percentage figures.
                row = new String[] { "Avg. connection request time", String.valueOf(m.getAvgRequestTime()) + " ms" };
                sap.addRow(row);
                row = new String[] { "Connection recycle pct", String.valueOf(m.getRecyclePct()) + " %" };
                sap.addRow(row);
                row = new String[] { "Connection wait pct", String.valueOf(m.getWaitPct()) + " %" };
                sap.addRow(row);
                row = new String[] { "Stmt cache hit pct", String.valueOf(m.getStmtCacheHitPct()) + " %" };
                sap.addRow(row);
                row = new String[] { "Total connection requests", String.valueOf(m.getTotalConnectionRequests()) };
                sap.addRow(row);

                // The logging state comes from the pool itself rather than from the metrics.
                row = new String[] { "Logging enabled", String.valueOf(pool.isLoggingEnabled()) };
                sap.addRow(row);
                break;

            // One row per entry in inUseSessions, including system sessions, with seven columns.
            case 5 : // Broker InUse Session Info
                String[] brokerInUseSessionHeader = new String[] { ResourceUtil.getValue("KNTA_Resources", "POOL_ID_LABEL.TXT"), ResourceUtil.getValue("KNTA_Resources", "DB_SESSION_ID_LABEL.TXT"), ResourceUtil.getValue("KNTA_Resources", "OPEN_LABEL.TXT"), ResourceUtil.getValue("KNTA_Resources", "SERVERCON_USERNAME_LABEL.TXT"), ResourceUtil.getValue("KNTA_Resources", "TRACE_MODE_LABEL.TXT"), ResourceUtil.getValue("KNTA_Resources", "CREATED_LABEL.TXT"), ResourceUtil.getValue("KNTA_Resources", "SOURCE_COLUMN_LABEL.TXT") };

                sap = new ServerAdminPacket(ResourceUtil.getValue("KNTA_Resources", "BROKER_IN_USE_SESSION_REPORT_TITLE.TXT"), "DBConnectionBroker.getServerAdminReport", brokerInUseSessionHeader, ServerConfigAgent.getServerName(), ServerConfigAgent.getServerURL());

                synchronized (inUseSessions) {
                    for (Enumeration e3 = inUseSessions.keys(); e3.hasMoreElements();) {
                        String poolID = (String) e3.nextElement();
                        DBSession dbSession = (DBSession) inUseSessions.get(poolID);
                        row = new String[7];
                        row[0] = String.valueOf(dbSession.getPoolID());
                        row[1] = String.valueOf(dbSession.getSID());
                        try {
                            row[2] = String.valueOf(!dbSession.getConnection().isClosed());
                        } catch (SQLException sqlEx) {
                            logger.log(LogLevel.ERROR, ResourceUtil.getMessage("KNTA_Messages", "ERROR_GENERATING_SERVER_ADMIN_RPT"), sqlEx);
                            row[2] = ResourceUtil.getValue("KNTA_Resources", "EXCEPTION_SEE_LOG.TXT");
                        }
                        ServerConnectionImpl sc = dbSession.getServerConnection();
                        if (sc == null) {
                            // A system session has no server connection, so a null placeholder
                            // takes the place of a username.
                            row[3] = ResourceUtil.getValue("KNTA_Resources", "NULL_BRACKET.TXT");
                        } else {
                            row[3] = sc.getUsername();
                        }
                        row[4] = String.valueOf(dbSession.getTraceMode());
                        row[5] = DateFormatter.formatDateTime(dbSession.getCreated(), 1, 1, ursc, tz);
                        row[6] = dbSession.getSource(); // might be null if not
                                                        // tracking these
                                                        // sources
                        sap.addRow(row);
                    }
                }
                break;
            default :
                // An unknown code reaches this branch only while the database is reachable; the
                // code appears in the exception message.
                throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "DBCONN_UNKNOWN_REPORT_CODE"), "" + report));
        }
        return sap;
    }

    /**
     * Returns -1 until init has read the version.
     */
    public int getDatabaseMajorVersion() {
        return databaseMajorVersion;
    }

}
