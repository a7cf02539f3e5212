/*
 * Sets up everything that JnlpServlet.init reads. That is an in-memory H2 database with the
 * archive and accelerator tables, and Server's private static properties and server instance,
 * replaced by reflection. It also includes default server settings and a ServletContext whose real
 * paths fall in a temporary folder. The single test then reads the written workbench.jnlp and
 * checks the codebase, main class, locale and RMI arguments, and which jars are listed and how.
 * tearDown puts back each replaced static, restores the settings, flushes the
 * WorkbenchHtmlController cache and closes the connection.
 */
package com.solbevex.core.web.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.packet.ServerSettingsPacket;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.web.ctrl.WorkbenchHtmlController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;
import java.util.TimeZone;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Java Web Start of the workbench: at its start JnlpServlet writes html/workbench.jnlp into the
 * web application from its template, for this server's addresses and with the client jars of the
 * archive table, on an in-memory database shaped like that table.
 */
public class JnlpServletTest {

    @Rule
    public TemporaryFolder webapp = new TemporaryFolder();

    private Connection con;
    private Object oldProperties;
    private Object oldServer;
    private ServerSettingsPacket oldSettings;

    @Before
    public void setUp() throws Exception {
        // MODE=Oracle makes H2 accept Oracle-style SQL, and with DB_CLOSE_DELAY=0 the in-memory
        // database is dropped when its last connection closes, so closing con in tearDown discards
        // it.
        con = DriverManager.getConnection("jdbc:h2:mem:jnlp;MODE=Oracle;DB_CLOSE_DELAY=0", "sa", "");
        Statement st = con.createStatement();
        st.execute("create table knta_archives (base_filename varchar(60), archive_type varchar(10), "
            + "version varchar(20), archive_name varchar(60), accelerator_id int)");
        st.execute("create table kacc_accelerators (accelerator_id int)");
        // Accelerator 3 exists, so the kacc_reports row that refers to it counts, and its jar is
        // expected in the jnlp.
        st.execute("insert into kacc_accelerators values (3)");
        // The rows give one main client jar, a jacob bundle, a swing jar, a zip and an
        // accelerator's jar; the test expects the zip and the jacob bundle to be left out.
        st.execute("insert into knta_archives values ('knta_client', 'jar', '1', 'Client', null)");
        st.execute("insert into knta_archives values ('jacob_bundle', 'jar', '1', 'Jacob', null)");
        st.execute("insert into knta_archives values ('knta_swing', 'jar', '1', 'Swing', null)");
        st.execute("insert into knta_archives values ('knta_help', 'zip', '1', 'Help', null)");
        st.execute("insert into knta_archives values ('kacc_reports', 'jar', '1', 'Reports', 3)");
        st.close();

        Properties props = new Properties();
        // These values reappear in the jnlp, the RMI address as the last argument and the base
        // address as the codebase.
        props.setProperty(ServerConfigAgent.PROPERTY_PREFIX + "RMI_URL", "rmi://itghost:1099/SolbevexServer");
        props.setProperty(ServerConfigAgent.PROPERTY_PREFIX + "BASE_URL", "http://itghost:8080/itg");
        // The old value is kept so that tearDown can put it back.
        oldProperties = swap("serverProperties", props);
        // The server hands out a standalone session on the test connection, and its release does
        // nothing, so con stays open until tearDown closes it.
        oldServer = swap("isIntServer", new ISIntegrityServerImpl(false) {
            public DBSession getNewDBSession() {
                return DBSession.getStandaloneDBSession(null, con);
            }

            public void releaseDBSession(DBSession dbs) {
            }
        });
        // When no default settings were ever set up the getter can throw NullPointerException;
        // null is then kept and restored in tearDown.
        try {
            oldSettings = Server.getDefaultServerSettings();
        } catch (NullPointerException e) {
            oldSettings = null;
        }
        // The settings carry the JVM's default time zone.
        Server.setDefaultServerSettings(new ServerSettingsPacket(false, false, false, null, null, false,
            TimeZone.getDefault(), false, null, false));
    }

    @After
    public void tearDown() throws Exception {
        swap("serverProperties", oldProperties);
        swap("isIntServer", oldServer);
        Server.setDefaultServerSettings(oldSettings);
        // The controller's cache is flushed so that later tests do not start from anything it
        // holds after this one.
        WorkbenchHtmlController.flushCache();
        con.close();
    }

    /**
     * Reads and replaces a private static field of Server. setAccessible is needed because the
     * field is private, and get and set take null because the field is static.
     */
    private static Object swap(String field, Object value) throws Exception {
        Field f = Server.class.getDeclaredField(field);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }

    /** A servlet configuration whose context has its real paths in the test's folder. */
    private ServletConfig config() {
        // Only getRealPath is answered, mapping a path such as "html/workbench.jnlp" to the same
        // path under the temporary folder. Every other method returns null, which a proxy turns
        // into a NullPointerException for any method with a primitive return type.
        final ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { ServletContext.class }, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    if (m.getName().equals("getRealPath")) {
                        return new File(webapp.getRoot(), (String) a[0]).getPath();
                    }
                    return null;
                }
            });
        // Only getServletContext is answered, so init parameters and the servlet name come back
        // null.
        return (ServletConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { ServletConfig.class }, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    return m.getName().equals("getServletContext") ? context : null;
                }
            });
    }

    @Test
    public void writesTheWorkbenchJnlpForThisServer() throws Exception {
        // The html directory is created first, since the servlet writes html/workbench.jnlp into
        // it.
        new File(webapp.getRoot(), "html").mkdir();
        new JnlpServlet().init(config());

        String jnlp = new String(Files.readAllBytes(new File(webapp.getRoot(), "html/workbench.jnlp").toPath()), "UTF-8");

        assertTrue(jnlp, jnlp.contains("codebase=\"http://itghost:8080/itg\""));
        assertTrue(jnlp, jnlp.contains("<application-desc main-class=\"com.solbevex.core.gui.WorkbenchApplet\">"));
        // The locale flag, the language code and the RMI address must appear in this order, each
        // on its own line with this indentation.
        assertTrue(jnlp, jnlp.contains("<argument>-locale</argument>\n    <argument>"
            + LocaleUtil.getLanguageCode() + "</argument>\n    <argument>rmi://itghost:1099/SolbevexServer</argument>"));
        // the client jar that the build puts into html/client is the main one, named once
        assertTrue(jnlp, jnlp.contains("<jar href=\"html/client/knta_client.jar\" main=\"true\"/>"));
        // The first and last positions of knta_client match, so the client jar is named exactly
        // once.
        assertEquals(jnlp, jnlp.indexOf("knta_client"), jnlp.lastIndexOf("knta_client"));
        // the other jars of the archive table (also an accelerator's) come lazily; no zip, no jacob bundle
        assertTrue(jnlp, jnlp.contains("<jar href=\"html/client/knta_swing.jar\" download=\"lazy\"/>"));
        // The accelerator's jar is listed lazily like the other jars.
        assertTrue(jnlp, jnlp.contains("<jar href=\"html/client/kacc_reports.jar\" download=\"lazy\"/>"));
        assertTrue(jnlp, !jnlp.contains("knta_help") && !jnlp.contains("jacob_bundle"));
        assertTrue(jnlp, !jnlp.contains("__"));
    }
}
