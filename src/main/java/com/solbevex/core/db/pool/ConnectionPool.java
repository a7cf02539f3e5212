/*
 * Keeps a bounded set of database connections split between an available list and an in-use list.
 * getConnection hands connections out and put takes them back, and callers queue in a WaitQueue
 * when none is free. update serves waiting requests first from available handles and then by
 * opening new connections up to maxConnections. A background Life thread calls heartBeat, which
 * retires stale idle connections while the pool is enabled and attempts a reconnect while it is
 * disabled. Most state changes run under the pool's own monitor, which ConnectionHandle also takes
 * before calling put.
 */
package com.solbevex.core.db.pool;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.StopWatch;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class ConnectionPool {

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.database.pool");
    protected String url;
    protected String username;
    protected String password;
    protected int stmtCacheSize;
    protected String timeZone;
    /**
     * Driver properties used when update grows the pool. They carry the credentials, while other
     * connects pass the username and password directly.
     */
    Properties oraProps;

    {
        oraProps = new Properties();
    }

    protected LinkedList availableList;

    {
        availableList = new LinkedList();
    }

    protected LinkedList inUseList;

    {
        inUseList = new LinkedList();
    }

    protected WaitQueue waitQueue;

    {
        waitQueue = new WaitQueue();
    }

    protected MessageSupport messageSupport;

    {
        messageSupport = new MessageSupport(this);
    }

    protected int maxConnections;

    {
        maxConnections = 20;
    }

    protected long maxConnectionLifeTime;

    {
        // A negative value turns off the lifetime limit, because isReadyToRetire only applies
        // positive limits.
        maxConnectionLifeTime = -1L;
    }

    protected long maxConnectionIdleTime;

    {
        // One hour, in milliseconds.
        maxConnectionIdleTime = 60L * 60L * 1000L;
    }

    protected Life life;
    protected boolean enabled;

    {
        enabled = true;
    }

    protected PerformanceTracker tracker;

    {
        tracker = new PerformanceTracker();
    }

    protected ConnectionPoolLog jdbcLogger;
    public static final String MSG_DB_REACHABLE = "dbReachable";
    public static final String MSG_DB_UNREACHABLE = "dbUnreachable";
    public static final String MSG_DB_PING = "dbPing";

    public ConnectionPool(String url, String username, String password, int stmtCacheSize, String logFilename, boolean append) {
        this.url = url;
        this.username = username;
        this.password = password;
        this.stmtCacheSize = stmtCacheSize;

        oraProps.put("user", username);
        oraProps.put("password", password);
        oraProps.put("oracle.jdbc.RetainV9LongBindBehavior", "true");

        life = new Life(new Runnable() {
            public void run() {
                heartBeat();
            }
        });

        // With the defaults, min(-1, 3600000) is -1 and max(-1, 10000) is 10000, so the first
        // heartbeat interval is 10 seconds.
        life.setHeartbeat(Math.max(Math.min(maxConnectionLifeTime, maxConnectionIdleTime), 10L * 1000));
        life.start();

        jdbcLogger = new ConnectionPoolLog(logFilename, append);

        enabled = true;

        // Runs before any handle can be created, because each handle reads the static
        // cursor-sharing flag when it is constructed.
        determineCursorSharingSetting();
    }

    protected ConnectionPoolLog getJDBCLogger() {
        return jdbcLogger;
    }

    protected int getStmtCacheSize() {
        return stmtCacheSize;
    }

    public void setLoggingEnabled(boolean jdbcEnabled, boolean dbmsEnabled) {
        getJDBCLogger().setEnabled(jdbcEnabled, dbmsEnabled);
    }

    public boolean isLoggingEnabled() {
        return getJDBCLogger().isEnabled();
    }

    /**
     * @param tz
     *            The time zone to set.
     */
    public void setDatabaseTimeZone(String tz) {
        ConnectionHandle.setDatabaseTimeZone(tz);
    }

    /**
     * @param isTzDefaulted
     *            The isTimeZoneDefaulted setting.
     */
    public void setIsTimeZoneDefaulted(boolean isTzDefaulted) {
        ConnectionHandle.setIsTimeZoneDefaulted(isTzDefaulted);
    }

    public void addMessageListener(MessageListener l) {
        messageSupport.addMessageListener(l);
    }

    public void removeMessageListener(MessageListener l) {
        messageSupport.removeMessageListener(l);
    }

    protected void fireMessage(String msg, Object arg) {
        messageSupport.sendMessage(msg, arg);
    }

    protected void fireMessage(String msg) {
        messageSupport.sendMessage(msg, null);
    }

    /**
     * Disabling closes idle connections now. In-use handles are only flagged, so put closes each
     * one when it is returned instead of recycling it.
     */
    protected synchronized void setEnabled(boolean flag) {
        if (enabled == flag) {
            return;
        }

        enabled = flag;
        if (!enabled) {
            logger.log(LogLevel.INFO, "Disabling the database connection pool");
            // wipe out the pool of connections
            // close them if they are not in use
            // retire them if they are in use
            while (!inUseList.isEmpty()) {
                ConnectionHandle h = (ConnectionHandle) inUseList.removeFirstElement();
                h.setRetiringOnClose(true);
            }

            while (!availableList.isEmpty()) {
                ConnectionHandle h = (ConnectionHandle) availableList.removeFirstElement();
                h.close();
            }
        } else {
            logger.log(LogLevel.INFO, "Enabling the database connection pool");
        }

        waitQueue.setEnabled(enabled);
    }

    public int size() {
        return availableList.size() + inUseList.size();
    }

    private void logConnectionSummary() {
        logger.log(LogLevel.INFO, "Database connection summary: Available = " + availableList.size() + ", In Use = " + inUseList.size() + ", Max Connections Allowed = "
                + getMaxConnections());
    }

    /**
     * Callers hold the pool monitor here. Available handles go straight to the oldest waiting
     * requests, and only then are new connections opened. A failure to open one disables the pool
     * through dbDown.
     */
    private void update() {
        while (!availableList.isEmpty() && !waitQueue.isEmpty()) {
            ConnectionHandle h = (ConnectionHandle) availableList.removeFirstElement();
            inUseList.insertElement(h);
            waitQueue.provideConnectionHandle(h);
        }

        try {
            // grow the pool while requests are waiting and the maximum size has not been reached
            while (size() < maxConnections && !waitQueue.isEmpty()) {
                logger.log(LogLevel.DEBUG, "Growing the database connection pool due to demand");

                Connection c = DriverManager.getConnection(url, oraProps);
                // Every connection the pool opens has auto-commit switched off, so callers must
                // commit explicitly.
                c.setAutoCommit(false);
                ConnectionHandle h = new ConnectionHandle(c, this);
                inUseList.insertElement(h);
                waitQueue.provideConnectionHandle(h);

                logConnectionSummary();
            }
        } catch (SQLException ex) {
            dbDown(ex);
        }
    }

    /**
     * The fast path moves an available handle to the in-use list. Otherwise a request is
     * registered and update may satisfy it at once by growing the pool. The wait happens outside
     * the monitor so that put can run and supply a handle. The last PooledConnection argument
     * records whether the caller had to wait.
     */
    public Connection getConnection() throws SQLException {
        WaitQueue.Request x = null;
        StopWatch watch = new StopWatch();
        ConnectionHandle h = null;

        synchronized (this) {
            if (!enabled) {
                throw new SQLException("Connection Pool is disabled due to the previous failures");
            }

            if (availableList.isEmpty()) {
                x = waitQueue.createRequest();
                update();
            } else {
                h = (ConnectionHandle) availableList.removeFirstElement();
                inUseList.insertElement(h);
            }
        }

        if (h != null) {
            return new PooledConnection(h, watch, false);
        }

        try {
            logger.log(LogLevel.DEBUG, "The maximum database connection pool size has been reached, waiting for one to free up");
            h = x.doWait();
            return new PooledConnection(h, watch, true);
        } catch (InterruptedException ex) {
            // The wait time is reported in seconds.
            throw new SQLException("Connection Pool is exhausted! " + "Waited for " + waitQueue.getMaxConnectionWaitTime() + "seconds, but could not get a connection from the pool.");
        }
    }

    /**
     * The handle is closed when it is asked to retire or was flagged while the pool was disabled,
     * and otherwise becomes available again. Either way, update then serves any waiting requests.
     */
    protected synchronized void put(ConnectionHandle h, boolean retire) {
        h.setOwner(null);
        inUseList.removeElement(h);
        if (retire || h.isRetiringOnClose()) {
            logger.log(LogLevel.DEBUG, "Retiring 1 database connection from the connection pool");

            h.close();
            logConnectionSummary();
        } else {
            availableList.insertElement(h);
        }

        update();
    }

    /**
     * Opens a connection and closes it straight away, treating only a failure to connect as the
     * database being down.
     */
    protected void checkLiveliness() {
        Connection c = null;

        try {
            c = DriverManager.getConnection(url, username, password);
        } catch (SQLException ex) {
            dbDown(ex);
            return;
        } finally {
            DBUtils.hardClose(c);
        }
    }

    /**
     * Stops the heartbeat thread, closes idle connections by disabling the pool and turns off JDBC
     * logging. life is null afterwards.
     */
    public void close() {
        synchronized (this) {
            life.interrupt();
            life = null;
            setEnabled(false);
            getJDBCLogger().setEnabled(false, false);
        }
    }

    public void setMaxConnectionLifeTime(long time) {
        maxConnectionLifeTime = time;
    }

    public long getMaxConnectionLifeTime() {
        synchronized (this) {
            return maxConnectionLifeTime;
        }
    }

    public void setMaxConnectionIdleTime(long time) {
        synchronized (this) {
            maxConnectionIdleTime = time;
        }
    }

    public long getMaxConnectionIdleTime() {
        return maxConnectionIdleTime;
    }

    public void setMaxConnections(int max) {
        maxConnections = max;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    /**
     * Specify the maximum time that a thread will wait for a connection to the database.
     * 
     * @param maxConnectionWaitTime
     *            the maximum time that a thread will wait for a connection to the database.
     */
    public void setMaxConnectionWaitTime(int maxConnectionWaitTime) {
        synchronized (this) {
            waitQueue.setMaxConnectionWaitTime(maxConnectionWaitTime);
        }
    }

    /**
     * One heartbeat does maintenance while the pool is enabled and a reconnect attempt while it is
     * disabled.
     */
    protected void heartBeat() {
        synchronized (this) {
            if (enabled) {
                retireOldConnections();
            } else {
                tryDBReconnect();
            }
        }
    }

    /**
     * Opens a fresh connection and validates it with check before adding it to the available list
     * and re-enabling the pool.
     */
    protected void tryDBReconnect() {
        synchronized (this) {
            try {
                logger.log(LogLevel.INFO, "Attempting to reconnect to the database");

                if (getJDBCLogger().isEnabled()) {
                    getJDBCLogger().logDBPing();
                }

                messageSupport.sendMessage(ConnectionPool.MSG_DB_PING);

                Connection con = DriverManager.getConnection(url, username, password);
                con.setAutoCommit(false);
                ConnectionHandle h = new ConnectionHandle(con, this);
                h.check();
                logger.log(LogLevel.INFO, "Database reconnect succeeded");
                availableList.insertElement(h);

                if (getJDBCLogger().isEnabled()) {
                    getJDBCLogger().logDBUp();
                }

                setEnabled(true);
                messageSupport.sendMessage(ConnectionPool.MSG_DB_REACHABLE);

                // With the defaults the result is max(-1, 300000), so heartbeats return to every 5
                // minutes.
                life.setHeartbeat(Math.max(Math.min(maxConnectionLifeTime, maxConnectionIdleTime), 5L * 60 * 1000));
            } catch (SQLException ex) {
                // Backs off by doubling up to a cap. Starting from the 5-second interval set by
                // dbDown, the intervals go 10000, 20000, 40000, 80000 and then stay at 120000.
                long heartBeatTime = Math.min(life.getHeartbeat() * 2, (long) 120 * 1000);
                logger.log(LogLevel.INFO, "Unable to reconnect to the database, scheduling another attempt in " + heartBeatTime + "ms");
                life.setHeartbeat(heartBeatTime);
            }
        }
    }

    /**
     * Only idle connections are examined, while in-use ones age until they are returned.
     */
    protected void retireOldConnections() {
        synchronized (this) {
            Vector old = null;
            long now = System.currentTimeMillis();

            // retire connections that are too old
            Vector v = new Vector();
            Enumeration iter = availableList.elements();
            while (iter.hasMoreElements()) {
                ConnectionHandle h = (ConnectionHandle) iter.nextElement();
                if (h.isReadyToRetire(now, maxConnectionLifeTime, maxConnectionIdleTime)) {
                    v.add(h);
                }
            }

            // Candidates were collected first so that the list is not changed while it is being
            // enumerated.
            for (int i = 0; i < v.size(); i++) {
                ConnectionHandle h = (ConnectionHandle) v.get(i);
                h.close();
                availableList.removeElement(h);
            }

            if (v.size() > 0) {
                logConnectionSummary();
                logger.log(LogLevel.DEBUG, "Retiring " + v.size() + " old database connections from the connection pool");
            }
        }
    }

    protected void dbDown(SQLException ex) {
        synchronized (this) {
            logger.log(LogLevel.ERROR, "Database Down with SQL Exception", ex);
            // Returns early when the pool is already disabled, so repeated failures do not
            // re-notify listeners or reset the heartbeat.
            if (!enabled) {
                return;
            }

            if (getJDBCLogger().isEnabled()) {
                getJDBCLogger().logDBDown();
            }

            if (ex != null) {
                waitQueue.setDisabledMessage(ex.toString());
            }

            setEnabled(false);
            messageSupport.sendMessage(ConnectionPool.MSG_DB_UNREACHABLE);
            // A short 5-second heartbeat, together with the reset, makes the first reconnect
            // attempt come soon after the failure.
            life.setHeartbeat(5L * 1000);
            life.reset();
        }
    }

    public PerformanceMetrics getMetrics() {
        return tracker.getMetrics(this);
    }

    /**
     * Takes a consistent snapshot of the list and queue sizes under the monitor before printing.
     */
    public void printReport(PrintWriter w) {
        synchronized (this) {
            PerformanceMetrics metrics = getMetrics();

            w.println("ConnectionPool report");
            w.println();
            w.println("average access time: " + metrics.getAvgRequestTime());
            w.println("waiting percentage: " + metrics.getWaitPct());
            w.println("recycle percentage: " + metrics.getRecyclePct());
            w.println("");
            w.println("#connections available: " + availableList.size());
            w.println("#connections in use: " + inUseList.size());
            w.println("size of waitQueue: " + waitQueue.size());

            w.flush();
        }
    }

    private void determineCursorSharingSetting() {
        Statement stmt = null;
        ResultSet rs = null;
        Connection conn = null;

        // The flag stays true unless a cursor_sharing row is found with a value other than EXACT.
        // This means that when the lookup fails or returns no row, sessions are not altered.
        ConnectionHandle.setCursorSharingExact(true); // We are going to assume that CURSOR_SHARING = EXACT

        try {
            conn = DriverManager.getConnection(url, username, password);
            stmt = conn.createStatement();

            rs = stmt.executeQuery("SELECT name, value " + "FROM v$parameter " + "WHERE name = 'cursor_sharing' ");

            if (rs.next()) {
                // If CURSOR_SHARING does not already = EXACT, then we will attempt to set CURSOR_SHARING = EXACT
                // for every connection.
                if (!("EXACT".equalsIgnoreCase(rs.getString("VALUE")))) {
                    ConnectionHandle.setCursorSharingExact(false);
                }
            }
        } catch (SQLException se) {
            logger.log(LogLevel.ERROR, "Error while trying to determine the cursor sharing setting from the database", se);
        } finally {
            DBUtils.hardClose(stmt);
            DBUtils.hardClose(rs);
            DBUtils.hardClose(conn);
        }
    }
}
