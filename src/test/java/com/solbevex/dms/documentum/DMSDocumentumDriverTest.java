/*
 * Runs a document through the DMS driver from start to finish: creation, storage, reading back, a
 * second version, three searches and deletion. setUp writes a docbase folder and dms.conf under a
 * temporary home directory. It also opens an in-memory H2 database in Oracle mode that holds the
 * document table, its view and a sequence. Rows the driver writes stay uncommitted on that one
 * connection until the commit at the end.
 */
package com.solbevex.dms.documentum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.documentum.com.DfClientX;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.common.IDfLoginInfo;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSDocumentVersion;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSQuery;
import com.solbevex.dms.DMSQueryResultRow;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.server.tools.GenDocumentumSchema;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A document stored, versioned, searched and fetched through the documentum driver, on the
 * file-system docbase of the client library's stand-in and an in-memory database shaped like
 * the document table.
 */
public class DMSDocumentumDriverTest {

    /**
     * Temporary directory that holds the docbase, dms.conf and cache.conf; it is set as the server
     * HOME property and removed after each test.
     */
    private File home;
    private Connection con;

    @Before
    public void setUp() throws Exception {
        home = Files.createTempDirectory("dctm").toFile();
        // dfc.data.dir points at home/data, where the itgbase docbase folder is made; dms.conf
        // names the same docbase and the /ITG cabinet created below.
        System.setProperty("dfc.data.dir", new File(home, "data").getPath());
        System.setProperty("com.solbevex.core.server.HOME", home.getPath());
        File docbase = new File(home, "data/itgbase");
        new File(docbase, "cabinets/ITG").mkdirs();
        write(new File(docbase, "docbase.properties"), "owner_name=dmadmin\nowner_password=secret\n");
        write(new File(home, "dms.conf"), "dms.driverName=com.solbevex.dms.documentum.DMSDocumentumDriver\n"
            + "dms.documentum.superUserName=dmadmin\ndms.documentum.superUserPassword=secret\n"
            + "dms.documentum.serverName=localhost\ndms.documentum.serverPort=1489\n"
            + "dms.documentum.docBaseName=itgbase\ndms.documentum.cabinetName=/ITG\n");

        // MODE=Oracle accepts Oracle SQL. DB_CLOSE_DELAY=0 drops the database when its last
        // connection closes, so each test starts from an empty schema.
        con = DriverManager.getConnection("jdbc:h2:mem:dctm;MODE=Oracle;DB_CLOSE_DELAY=0", "sa", "");
        con.setAutoCommit(false);
        Statement st = con.createStatement();
        st.execute("create schema if not exists sys");
        st.execute("create table sys.dual (dummy varchar(1))");
        st.execute("insert into sys.dual values ('X')");
        st.execute("create sequence knta_documents_s");
        st.execute("create table knta_documents (document_id int primary key, creation_date date, created_by int, "
            + "last_update_date date, last_updated_by int, name varchar(200), extension varchar(50), "
            + "checked_out_by int, checked_out_date timestamp, checked_in_by int, checked_in_date timestamp, "
            + "description varchar(1800), author varchar(200), filesize int, version_number int, "
            + "keywords varchar(1800), version_comment varchar(200), parent_entity_id int, "
            + "parent_primary_key int, document_type_id int, document_holder_id int)");
        st.execute("create view knta_documents_v as select * from knta_documents");
        st.close();
    }

    @After
    public void tearDown() throws Exception {
        con.close();
        delete(home);
    }

    /**
     * Children are deleted before their directory, since File.delete fails on a non-empty
     * directory; listFiles returns null for a plain file, which ends the recursion.
     */
    private static void delete(File f) {
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        f.delete();
    }

    private static void write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    /**
     * One read of up to 4096 bytes is enough for the short contents here. On an empty stream read
     * returns -1, which Math.max turns into an empty string.
     */
    private static String read(InputStream in) throws Exception {
        byte[] b = new byte[4096];
        int n = in.read(b);
        in.close();
        return new String(b, 0, Math.max(n, 0), StandardCharsets.UTF_8);
    }

    private static InputStream text(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void documentStoredVersionedSearchedAndFetched() throws Exception {
        // the document type, made as the schema tool makes it
        DfClientX clientx = new DfClientX();
        // Opens an admin session on itgbase, logged in as the owner named in docbase.properties.
        IDfSessionManager sm = clientx.getLocalClient().newSessionManager();
        IDfLoginInfo login = clientx.getLoginInfo();
        login.setUser("dmadmin");
        login.setPassword("secret");
        sm.setIdentity("itgbase", login);
        IDfSession admin = sm.getSession("itgbase");
        assertFalse(GenDocumentumSchema.isObjectTypeExisted(admin));
        GenDocumentumSchema.createObjectType(admin);
        assertTrue(GenDocumentumSchema.isObjectTypeExisted(admin));
        sm.release(admin);

        // The default cache is process-wide, so it is loaded from a small cache.conf only when no
        // earlier test set one.
        if (CacheManager.getDefault() == null) {
            write(new File(home, "cache.conf"), "cache.document.title=Documents\n");
            CacheManager.setDefault(CacheManager.loadFromFile(new File(home, "cache.conf").getPath(), false, "dctm"));
        }
        // DMSManager reads the driver class and the docbase settings from dms.conf, then builds
        // the driver fetched next.
        DMSManager.init(new File(home, "dms.conf").getPath());
        DMSDocumentumDriver driver = (DMSDocumentumDriver) DMSManager.getDriver();
        // This connection reports a fixed user name, tracing off and fresh regional settings;
        // DBSession pairs it with the H2 connection.
        ServerConnectionImpl ann = new ServerConnectionImpl(null, new Integer(7)) {
            public String getUsername() {
                return "ann";
            }

            public boolean getTraceMode() {
                return false;
            }

            public UserRegionalSettingsCapsule getUserRegionalSettingsCapsule() {
                UserRegionalSettingsCapsule settings = new UserRegionalSettingsCapsule();
                settings.setFieldAt(22, "en");
                settings.setFieldAt(23, "US");
                return settings;
            }
        };
        // The driver's session works on the connection opened in setUp, so its rows share that
        // connection's open transaction.
        DBSession db = DBSession.getStandaloneDBSession(ann, con);

        // stored: a new document checked in (the user is made in the docbase on first use)
        DMSTransaction txn = driver.getTransaction(db);
        DMSDocument doc = driver.createDMSDocument(txn);
        doc.setDescription("Release notes");
        doc.setParentEntityId(new Integer(55));
        doc.setParentPrimaryKey(new Integer(3001));
        doc.checkIn(txn, "first draft", text("hello documents"), "notes.txt");
        String id = doc.getDocumentId();
        driver.releaseTransaction(txn);
        assertEquals(2, new File(home, "data/itgbase/cabinets/ITG").list().length - 1); // .properties, .content, .folder

        // fetched: from the database row and the docbase content
        txn = driver.getTransaction(db);
        // The document is rebuilt from its id alone; loadMetaData reads its row before its name
        // and description are checked.
        DMSDocument fetched = driver.createDMSDocument(id, false);
        ((DMSDocumentumDocument) fetched).loadMetaData(txn);
        assertEquals("notes.txt", fetched.getFullFileName());
        assertEquals("Release notes", fetched.getDescription());
        assertEquals("hello documents", read(fetched.getTipDocumentVersion().getContent(txn)));

        // a second version: checked out, checked in with new content
        fetched.checkOut(txn);
        assertTrue(fetched.isCheckedOut());
        try {
            fetched.checkOut(txn);
            fail("checked out twice");
        } catch (DMSDocumentException expected) {
        }
        fetched.checkIn(txn, "second draft", text("second text of the notes"), "notes.txt");
        assertFalse(fetched.isCheckedOut());
        // After the second check-in the tip is version 2, while version 1 keeps its own comment
        // and content.
        assertEquals(new Integer(2), fetched.getTipDocumentVersion().getVersionNumber());
        Collection versions = fetched.getAllVersions(txn);
        assertEquals(2, versions.size());
        DMSDocumentVersion first = fetched.getVersion(txn, new Integer(1));
        assertEquals("first draft", first.getVersionComment());
        assertEquals("hello documents", read(first.getContent(txn)));
        assertEquals("second text of the notes", read(fetched.getVersion(txn, new Integer(2)).getContent(txn)));
        try {
            fetched.getVersion(txn, new Integer(3));
            fail("version 3 found");
        } catch (DMSDocumentException expected) {
        }

        // searched: words of the content, the parent filter and the file name
        DMSQuery q = driver.createDMSQuery();
        // Both words occur in the second version's text, and the parent filter matches 55, so the
        // one document is found with version 2 as its tip.
        q.setSearchString("second notes");
        q.addFilter(DMSQuery.FilterProperty.PARENT_ENTITY_ID, DMSQuery.FilterOperation.EQUAL, new Integer(55));
        List rows = q.execute(txn);
        assertEquals(1, rows.size());
        DMSQueryResultRow row = (DMSQueryResultRow) rows.get(0);
        assertEquals(id, row.getDocument().getDocumentId());
        assertEquals(new Integer(2), row.getDocument().getTipDocumentVersion().getVersionNumber());
        q = driver.createDMSQuery();
        q.setSearchString("hello");
        assertEquals("only the current version is searched", 0, q.execute(txn).size());
        q = driver.createDMSQuery();
        // The pattern matches notes.txt only if file names are compared without regard to case.
        // The parent key 3001 passes the not-equal-1 filter, so one row is expected.
        q.setFileNameString("NOT*.txt");
        q.addFilter(DMSQuery.FilterProperty.PARENT_PRIMARY_KEY, DMSQuery.FilterOperation.NOT_EQUAL, new Integer(1));
        assertEquals(1, q.execute(txn).size());

        // deleted: the row detached and every version gone from the docbase
        driver.deleteDMSDocument(txn, id);
        // Autocommit is off, so this commit makes the deletion and the earlier rows permanent
        // before the transaction is released.
        con.commit();
        driver.releaseTransaction(txn);
        // One entry remains where three stood after the first check-in, so the content of both
        // versions has left the cabinet.
        assertEquals(1, new File(home, "data/itgbase/cabinets/ITG").list().length); // .folder
    }
}
