/*
 * Checks documents in and saves their metadata through the file-system store, using a temporary
 * attachment directory and an in-memory H2 database in Oracle mode that holds a knta_documents
 * table. setUp creates the directory and sets a default cache manager only when none is set yet.
 * It then creates the table and wires a store connection with a server connection for user "ann",
 * a standalone DB session over the JDBC connection, and the attachment directory. The checkIn
 * helper creates a new document with two keywords and checks in a four-byte text body. Tests read
 * the outcome back through SQL or from the files on disk, and tearDown closes the connection and
 * deletes the directory tree.
 */
package com.solbevex.dms.filesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.ServerConnectionImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Documents checked in and saved through the file-system store, on a temporary attachment
 * directory and an in-memory database shaped like the document table.
 */
public class DMSFileSystemDocumentTest {

    private File home;
    private Connection con;
    private DMSFileSystemConnection txn;

    @Before
    public void setUp() throws Exception {
        home = Files.createTempDirectory("dmsfs").toFile();
        // The default cache manager is static and outlives one test, so it is loaded only when
        // still unset, from a config file written into that test's temp directory.
        if (CacheManager.getDefault() == null) {
            FileWriter w = new FileWriter(new File(home, "cache.conf"));
            w.write("cache.document.title=Documents\n");
            w.close();
            CacheManager.setDefault(CacheManager.loadFromFile(new File(home, "cache.conf").getPath(), false, "dmsfs"));
        }
        // DB_CLOSE_DELAY=0 drops the in-memory database when its last connection closes, so after
        // tearDown the next test creates the table again on an empty database.
        con = DriverManager.getConnection("jdbc:h2:mem:dmsfs;MODE=Oracle;DB_CLOSE_DELAY=0", "sa", "");
        // The DB session below wraps this same connection, so the tests' own queries see rows the
        // store writes even though nothing commits.
        con.setAutoCommit(false);
        Statement st = con.createStatement();
        st.execute("create table knta_documents (document_id int primary key, creation_date date, created_by int, "
            + "last_update_date date, last_updated_by int, name varchar(200), extension varchar(50), "
            + "checked_out_by int, checked_out_date timestamp, checked_in_by int, checked_in_date timestamp, "
            + "description varchar(1800), author varchar(200), filesize int, version_number int, "
            + "keywords varchar(1800), version_comment varchar(200), parent_entity_id int, "
            + "parent_primary_key int, document_type_id int, document_holder_id int)");
        st.close();
        // The anonymous subclass overrides only the user name and trace mode; the user id 7 is
        // passed to the constructor.
        ServerConnectionImpl ann = new ServerConnectionImpl(null, new Integer(7)) {
            public String getUsername() {
                return "ann";
            }

            public boolean getTraceMode() {
                return false;
            }
        };
        txn = new DMSFileSystemConnection();
        txn.setServerConnection(ann);
        txn.setDBSession(DBSession.getStandaloneDBSession(ann, con));
        txn.setAttachmentDirectory(home.getPath());
    }

    @After
    public void tearDown() throws Exception {
        con.close();
        delete(home);
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; listFiles
     * returns null for a plain file, which ends the recursion.
     */
    private static void delete(File f) {
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        f.delete();
    }

    private DMSFileSystemDocument checkIn(String id, String filename) throws Exception {
        DMSFileSystemDocument doc = DMSFileSystemDocument.emptyDocument(id, true);
        doc.setKeyWords(Arrays.asList(new String[] {"release", "notes"}));
        doc.checkIn(txn, "first", new ByteArrayInputStream("text".getBytes(StandardCharsets.UTF_8)), filename);
        return doc;
    }

    @Test
    public void newDocumentStoresAllItsKeywords() throws Exception {
        checkIn("12", "notes.txt");
        // The two keywords set in checkIn come back joined by a single space in one column.
        ResultSet rs = con.createStatement().executeQuery("select keywords from knta_documents where document_id = 12");
        assertTrue(rs.next());
        assertEquals("release notes", rs.getString(1));
    }

    @Test
    public void savingADocumentLeavesTheFileOfALongerIdAlone() throws Exception {
        // Document 12 stores its file as 12/12_notes.txt and document 1212 stores its file as
        // 12/1212_plan.txt, in the same directory with the same "12" prefix, so saving document 12
        // must not touch the other file.
        DMSFileSystemDocument doc = checkIn("12", "notes.txt");
        checkIn("1212", "plan.txt");
        doc.setDescription("Release notes");
        doc.saveMetaData(txn);
        assertTrue(new File(home, "12/12_notes.txt").exists());
        assertTrue(new File(home, "12/1212_plan.txt").exists());
    }
}
