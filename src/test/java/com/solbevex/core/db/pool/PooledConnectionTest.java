/*
 * Checks that closing a pooled connection discards uncommitted work, even after calls that change
 * the connection's transaction state. Each test gets a fresh in-memory H2 database with one table
 * T and a pool capped at one connection. countRowsOnNextConnection then counts through the pool
 * what survived the close.
 */
package com.solbevex.core.db.pool;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Savepoint;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PooledConnectionTest {

    private ConnectionPool pool;

    @Before
    public void setUp() throws Exception {
        // The nanoTime suffix gives each test its own database, and DB_CLOSE_DELAY=-1 keeps the
        // in-memory database alive after the setup connection closes, so the pool still finds
        // table T.
        String url = "jdbc:h2:mem:pooled" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
        Connection c = DriverManager.getConnection(url, "sa", "");
        Statement s = c.createStatement();
        s.executeUpdate("CREATE TABLE T (N INT)");
        s.close();
        c.close();
        File log = File.createTempFile("pool", ".log");
        log.deleteOnExit();
        pool = new ConnectionPool(url, "sa", "", 0, log.getPath(), false);
        pool.setMaxConnections(1);
    }

    @After
    public void tearDown() {
        pool.close();
    }

    /**
     * Takes a connection from the pool, counts T's rows and closes everything it opened, so the
     * pool is left with the connection returned.
     */
    private int countRowsOnNextConnection() throws Exception {
        Connection c = pool.getConnection();
        Statement s = c.createStatement();
        ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM T");
        rs.next();
        int count = rs.getInt(1);
        rs.close();
        s.close();
        c.close();
        return count;
    }

    @Test
    public void closeAfterSetHoldabilityRollsBackPendingWork() throws Exception {
        Connection c = pool.getConnection();
        Statement s = c.createStatement();
        s.executeUpdate("INSERT INTO T VALUES (1)");
        s.close();
        // Holdability changes after the insert and before close; the pending row must still be
        // gone afterwards.
        c.setHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT);
        c.close();

        assertEquals(0, countRowsOnNextConnection());
    }

    @Test
    public void closeAfterRollbackToSavepointRollsBackEarlierWork() throws Exception {
        Connection c = pool.getConnection();
        Statement s = c.createStatement();
        s.executeUpdate("INSERT INTO T VALUES (1)");
        Savepoint sp = c.setSavepoint();
        s.executeUpdate("INSERT INTO T VALUES (2)");
        // Rolling back to the savepoint undoes only row 2, so row 1 is still uncommitted when
        // close runs and the expected count is 0.
        c.rollback(sp);
        s.close();
        c.close();

        assertEquals(0, countRowsOnNextConnection());
    }
}
