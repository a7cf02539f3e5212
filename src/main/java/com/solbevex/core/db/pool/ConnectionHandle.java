/*
 * Wraps one physical JDBC connection for the pool and records its creation time, last-use time, a
 * sequential connection ID and a generator of IDs for the pooled wrappers handed out over it. The
 * constructor may alter the new session's cursor sharing and time zone. It reads static settings
 * the pool stores, so a change to those settings only affects handles created afterwards. A handle
 * links to at most one PooledConnection through setOwner. release and retire hand the handle back
 * to the pool's put while holding the pool's monitor, and close detaches the connection so
 * isClosed reports true.
 */
package com.solbevex.core.db.pool;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

class ConnectionHandle {

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.database.pool");
    /**
     * Returns a row only when the bound name is listed, and isValidTimeZone treats any returned
     * row as valid.
     */
    private static final String VALID_TIME_ZONE_QUERY = "SELECT 1 FROM v$timezone_names \n" + " WHERE tzname = ? \n";
    protected Connection con;
    protected ConnectionPool pool;
    protected PooledConnection owner;
    protected boolean isRetiringOnClose;
    protected long creationTime;
    protected long lastRecentlyUsedTime;
    /**
     * Static, so connection IDs count up across every handle of every pool, starting from 1.
     */
    protected static UIDFactory connectionIDFactory = new UIDFactory(1L);
    protected UID connectionID;
    protected UIDFactory pooledConnectionUIDFactory;
    /**
     * These time-zone and cursor-sharing flags are static and shared by all handles.
     * isTimeZoneValid caches the first successful validation, so the check query stops running
     * once one passes.
     */
    private static boolean cursorSharingExact;
    private static String dbTimeZone;
    private static boolean isTimeZoneValid = false;
    private static boolean isTimeZoneDefaulted;
    private static boolean isTimeZoneWarningAlreadyShown = false;

    protected ConnectionHandle(Connection con, ConnectionPool pool) {
        // Rejects a pool wrapper, so the handle always holds the driver's own connection and never
        // a PooledConnection.
        if (con instanceof PooledConnection)
            throw new IllegalArgumentException(con.toString());

        this.con = con;
        this.pool = pool;
        creationTime = System.currentTimeMillis();
        lastRecentlyUsedTime = creationTime;
        connectionID = connectionIDFactory.next();

        if (pool.getJDBCLogger().isEnabled())
            pool.getJDBCLogger().logCreateConnection(getConnectionID());

        // Pooled-connection IDs are derived from this connection's ID and count from 1, which
        // keeps them distinct between handles.
        pooledConnectionUIDFactory = new UIDFactory(connectionID, 1L);

        // A false flag means the database default was found not to be EXACT, so every new session
        // is altered individually.
        if (!cursorSharingExact)
            alterSessionSetCursorSharingExact();

        if (dbTimeZone != null)
            alterSessionSetTimeZone();
    }

    protected ConnectionPool getConnectionPool() {
        return pool;
    }

    protected UID getConnectionID() {
        return connectionID;
    }

    protected UID nextPooledConnectionID() {
        return pooledConnectionUIDFactory.next();
    }

    protected void setCreationTime(long time) {
        creationTime = time;
    }

    protected long getCreationTime() {
        return creationTime;
    }

    protected void setLastRecentlyUsedTime(long time) {
        lastRecentlyUsedTime = time;
    }

    protected long getLastRecentlyUsedTime() {
        return lastRecentlyUsedTime;
    }

    protected Connection getConnection() {
        return con;
    }

    protected void touch() {
        lastRecentlyUsedTime = System.currentTimeMillis();
    }

    protected synchronized boolean isReadyToRetire(long now, long maxLifeTime, long maxIdleTime) {
        // A non-positive limit disables its check. For example, with maxIdleTime 3600000, a last
        // use at 1000 and now at 3602000, the idle time is 3601000 > 3600000, so the handle is
        // ready.
        boolean ready = (maxLifeTime > 0 && now - creationTime > maxLifeTime) || (maxIdleTime > 0 && now - lastRecentlyUsedTime > maxIdleTime);

        return ready;
    }

    protected void close() {
        Connection x;
        // The field is cleared under the lock before the slow close, so isClosed turns true at
        // once and a second caller sees null.
        synchronized (this) {
            x = con;
            con = null;
        }

        DBUtils.hardClose(x);

        if (pool.getJDBCLogger().isEnabled())
            pool.getJDBCLogger().logCloseConnection(connectionID);
    }

    protected boolean isClosed() {
        return (con == null);
    }

    protected synchronized void setOwner(PooledConnection p) {
        // Clears the previous owner's back-link before setting the new one, keeping the owner link
        // one-to-one in both directions.
        if (owner != null)
            owner.handle = null;

        owner = p;
        if (owner != null)
            owner.handle = this;
    }

    protected synchronized boolean isRetiringOnClose() {
        return isRetiringOnClose;
    }

    protected synchronized void setRetiringOnClose(boolean toRetire) {
        isRetiringOnClose = toRetire;
    }

    protected void release() {
        // The handle is touched first so that idle time for retirement counts from the moment it
        // is returned.
        touch();

        // Holds the pool monitor, the same one put synchronizes on, so the closed check and the
        // return to the pool happen atomically.
        synchronized (pool) {
            if (!isClosed()) {
                setOwner(null);
                pool.put(this, false);
            }
        }
    }

    protected void retire() {
        synchronized (pool) {
            // This follows the same path as release but asks put to close the handle, and it does
            // not update the last-use time.
            if (!isClosed()) {
                setOwner(null);
                pool.put(this, true);
            }
        }
    }

    /**
     * Runs a trivial query and lets any SQLException reach the caller. It returns quietly if the
     * handle is already closed.
     */
    protected void check() throws SQLException {
        Connection c = con;
        if (c == null) {
            return;
        }

        Statement s = null;
        ResultSet rs = null;

        try {
            s = c.createStatement();
            rs = s.executeQuery("select 'ok' from sys.dual");
            rs.next();
        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(s);
        }
    }

    static void setCursorSharingExact(boolean t) {
        cursorSharingExact = t;
    }

    static void setDatabaseTimeZone(String tz) {
        dbTimeZone = tz;
    }

    static void setIsTimeZoneDefaulted(boolean isTzDefaulted) {
        isTimeZoneDefaulted = isTzDefaulted;
    }

    private void alterSessionSetCursorSharingExact() {
        Statement stmt = null;

        try {
            stmt = con.createStatement();

            stmt.executeUpdate("ALTER SESSION SET CURSOR_SHARING = EXACT");
        } catch (SQLException se) {
            logger.log(LogLevel.ERROR, "Error occured while setting CURSOR_SHARING = EXACT", se);
        } finally {
            DBUtils.hardClose(stmt);
        }
    }

    private boolean isValidTimeZone(String tzString) {
        // GMT offsets are accepted without a query. Any other name is valid only when the lookup
        // returns a row, and a SQL error is logged and counts as invalid.
        if (tzString.startsWith("GMT+") || tzString.startsWith("GMT-")) {
            return true;
        }

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean isValid = false;

        try {
            pstmt = con.prepareStatement(VALID_TIME_ZONE_QUERY);
            pstmt.setString(1, tzString);

            rs = pstmt.executeQuery();
            isValid = rs.next() ? true : false;
        } catch (SQLException se) {
            logger.log(LogLevel.ERROR, "Error in isValidTimeZone(), time zone: " + tzString, se);
        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(pstmt);
        }

        return isValid;
    }

    private void alterSessionSetTimeZone() {
        // A blank zone leaves the session unchanged.
        if ("".equals(dbTimeZone.trim())) {
            return;
        }

        if (!isTimeZoneValid) {
            if (isValidTimeZone(dbTimeZone)) {
                isTimeZoneValid = true;
            } else {
                // An explicitly configured invalid zone is logged as an error on each new
                // connection. A defaulted one produces a single warning for the whole process.
                if (!isTimeZoneDefaulted) {
                    logger.log(LogLevel.ERROR, "Error: Time zone '" + dbTimeZone + "' is invalid!  Please consult the Client Time Zone report for valid time zone formats.");
                } else if (!isTimeZoneWarningAlreadyShown) {
                    logger.log(LogLevel.WARN, "Warning: Unable to set database session to time zone '" + dbTimeZone + "'");
                    isTimeZoneWarningAlreadyShown = true;
                }

                return;
            }
        }

        String tzName = dbTimeZone;

        // Any name other than plain GMT has GMT replaced with an empty string, so an offset such
        // as GMT+05:00 is sent as +05:00.
        if (!"GMT".equals(tzName)) {
            tzName = StringUtils.replaceString(tzName, "GMT", "");
        }

        Statement stmt = null;

        try {
            stmt = con.createStatement();

            // quotes are doubled so the value cannot end the SQL literal
            stmt.executeUpdate("ALTER SESSION SET TIME_ZONE = '" + tzName.replace("'", "''") + "'");
        } catch (SQLException se) {
            logger.log(LogLevel.ERROR, "Error occured while setting TIME_ZONE " + tzName + " in session", se);
        } finally {
            DBUtils.hardClose(stmt);
        }
    }
}
