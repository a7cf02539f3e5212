/*
 * Checks that keys derived from a table's current maximum stay distinct across the rows of one
 * import. h2 builds a server connection whose sessions each open a new connection to an in-memory
 * H2 database, and other tests reuse it. The test seeds a table whose highest ID is 5 and derives
 * keys for two new rows through one sequence cache, expecting 6 and 7 rather than 6 twice.
 */
package com.solbevex.mig.server;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.Test;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.TopRowSet;

public class DerivationUtilsTest {

    /** A server connection whose sessions each open a connection to the given H2 database. */
    public static ServerConnectionImpl h2(final String url) {
        return new ServerConnectionImpl(null, new Integer(1)) {
            public DBSession getNewDBSession() throws AppException {
                try {
                    // Each session gets its own connection. With DB_CLOSE_DELAY=-1 in the URL, the
                    // in-memory database outlives every connection, so the tables the test created
                    // stay visible.
                    Connection c = DriverManager.getConnection(url);
                    return DBSession.getStandaloneDBSession(this, c);
                } catch (SQLException e) {
                    throw new AppException(e);
                }
            }

            // Release does nothing, so the sessions' connections are left as they are.
            public void releaseDBSession(DBSession dbs) {
            }

            public boolean getTraceMode() {
                return false;
            }
        };
    }

    @Test
    public void newRowsOfOneImportTakeDistinctKeysFromMax() throws Exception {
        String url = "jdbc:h2:mem:derivemax;DB_CLOSE_DELAY=-1";
        // Seeds a single row with ID 5, which becomes the maximum that derivation starts from.
        DriverManager.getConnection(url).createStatement().execute(
                "CREATE TABLE T (ID INT); INSERT INTO T VALUES (5)");
        ServerConnectionImpl serverCon = h2(url);
        RowDataModel model = new RowDataModel(null, "T_V", "ID", null, "T_S", null, null, "T", 0);
        // Both calls share this one cache, which is what must carry the first row's key over to
        // the second.
        SeedDataSequenceCache cache = new SeedDataSequenceCache();
        TopRowSet rows = new TopRowSet("T_V");
        Row first = new Row(rows, "1");
        Row second = new Row(rows, "2");

        DerivationUtils.setPrimaryKeyFromMax(first, serverCon, model, cache, false);
        DerivationUtils.setPrimaryKeyFromMax(second, serverCon, model, cache, false);

        // 5 is the highest stored ID, so the first row gets 6; the second row must see that 6 was
        // already handed out and get 7.
        assertEquals(new Integer(6), first.getDestinationColumnValue("ID"));
        assertEquals(new Integer(7), second.getDestinationColumnValue("ID"));
    }
}
