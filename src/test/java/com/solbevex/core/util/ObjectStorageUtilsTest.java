/*
 * Runs ObjectStorageUtils' writeFile, isFileExists and readFile against an in-memory H2 table,
 * using a server connection that sits in the thread context under the key the utility looks up.
 * That connection counts sessions: open rises in getNewDBSession and falls in releaseDBSession.
 * The final count shows whether every call gave back each session it took.
 */
package com.solbevex.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Test;

import com.melsaro.itg.core.ContextFactory;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;

public class ObjectStorageUtilsTest {

    private int open;

    /**
     * The thread context outlives a single test on the same thread, so it is removed to keep the
     * fake connection out of later tests.
     */
    @After
    public void clearContext() {
        ContextFactory.removeThreadContext();
    }

    @Test
    public void everyCallReleasesItsSession() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so the table made here is still there for the sessions opened later.
        final String url = "jdbc:h2:mem:objectstorage;DB_CLOSE_DELAY=-1";
        DriverManager.getConnection(url).createStatement().execute(
                "CREATE TABLE PPM_OBJECT_STORAGE (FILE_PATH VARCHAR(200), FILE_STRING BLOB)");
        ContextFactory.getThreadContext().put("LEGACY_ITG_CONNECTION", new ServerConnectionImpl(null, new Integer(1)) {
            public DBSession getNewDBSession() throws AppException {
                try {
                    Connection c = DriverManager.getConnection(url);
                    c.setAutoCommit(false);
                    open++;
                    return DBSession.getStandaloneDBSession(this, c);
                } catch (SQLException e) {
                    throw new AppException(e);
                }
            }

            public void releaseDBSession(DBSession dbs) {
                dbs.release();
                open--;
            }

            public boolean getTraceMode() {
                return false;
            }
        });
        ObjectStorageUtils store = new ObjectStorageUtils();

        assertTrue(store.writeFile(new ByteArrayInputStream("abc".getBytes()), "reports/a.txt"));
        assertTrue(store.isFileExists("reports/a.txt"));
        InputStream in = store.readFile("reports/a.txt");
        assertEquals('a', in.read());
        // Zero means every session opened by the three calls was released, even though the stream
        // returned by readFile is still open.
        assertEquals(0, open);
    }
}
