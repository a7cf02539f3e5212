/*
 * Runs Server.main against a temporary home folder named by the com.solbevex.core.server.HOME
 * system property and checks how far start-up gets. With keys, it loads both keys, opens the
 * broker on the port from RMI_URL and is then refused by the licence check, leaving no server
 * implementation. Without keys, it fails before any broker exists. The After method undoes the
 * static state that a start leaves behind.
 */
package com.solbevex.core.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.sc.security.ElGamalKeyPair;
import com.solbevex.sc.security.ElGamalKeyPairGenerator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start of the server on a configuration made here: it reads server.conf, loads the keys,
 * starts the object broker on a loopback port and stops at the licence check, which refuses.
 */
public class ServerStartTest {

    private static final String P = "com.solbevex.core.server.";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String oldHome;

    /**
     * Captured when the test instance is built, before main runs, so the After method can restore
     * the JVM's earlier server flag.
     */
    private boolean wasServer = LocaleUtil.isServer();

    private int port;

    @After
    public void stopBroker() {
        if (Server.getBroker() != null)
            Server.getBroker().close();
        // The static field is cleared as well as closed, so the next test's check that getBroker
        // is null starts from nothing.
        Server.broker = null;
        LocaleUtil.setServerFlag(wasServer);
        if (oldHome == null)
            System.clearProperty("com.solbevex.core.server.HOME");
        else
            System.setProperty("com.solbevex.core.server.HOME", oldHome);
    }

    private File home(boolean withKeys) throws IOException {
        File home = tmp.newFolder("itg");
        // Port 0 lets the system pick a free port. The socket is closed at once so that the broker
        // can bind that port; another process could take it in between.
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        write(new File(home, "server.conf"),
              P + "SOLBEVEX_SERVER_NAME=test\n"
            + P + "RMI_URL=rmi://127.0.0.1:" + port + "/TestServer\n"
            + P + "JDBC_URL=jdbc:oracle:thin:@127.0.0.1:1521:NONE\n"
            + P + "DB_USERNAME=itg\n"
            + P + "DB_PASSWORD=none\n"
            + P + "BASE_URL=http://127.0.0.1:8080/itg\n"
            + P + "BASE_PATH=" + home.getAbsolutePath() + "\n");
        // logging.conf under conf keeps the start quiet: only errors are logged and console
        // logging is off.
        new File(home, "conf").mkdir();
        write(new File(home, "conf/logging.conf"),
              "com.solbevex.core.logging.DEFAULT_SERVER_LOGGING_LEVEL=ERROR\n"
            + "com.solbevex.core.logging.ENABLE_CONSOLE_LOGGING=false\n");
        if (withKeys) {
            new File(home, "security").mkdir();
            // Generates a fresh key pair and writes both halves under security, where a start
            // without them fails with "No public/private keys found".
            ElGamalKeyPair pair = new ElGamalKeyPairGenerator(600).generateElGamalKeyPair();
            pair.getPublicKey().writeToFile(new File(home, "security/public_key.txt").getPath());
            pair.getPrivateKey().writeToFile(new File(home, "security/private_key.txt").getPath());
        }
        // The earlier HOME is kept so that stopBroker can put it back, or clear it if there was
        // none.
        oldHome = System.getProperty("com.solbevex.core.server.HOME");
        System.setProperty("com.solbevex.core.server.HOME", home.getPath());
        return home;
    }

    private static void write(File f, String text) throws IOException {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    /** One job: the start reaches the licence check and is refused there. */
    @Test
    public void startStopsAtTheLicenceRefusal() throws Exception {
        home(true);
        try {
            Server.main(new String[0]);
            fail("the licence check must refuse the start");
        } catch (ServerDeploymentException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().indexOf("not licensed") >= 0);
        }
        // what comes before the check has run
        assertNotNull(PasswordManager.getPublicKey());
        assertNotNull(PasswordManager.getPrivateKey());
        assertNotNull(Server.getBroker());
        assertEquals(port, Server.getBroker().getPort());
        assertTrue(Server.getServerImpl() == null);
    }

    @Test
    public void startWithoutKeysStopsBeforeTheBroker() throws Exception {
        home(false);
        try {
            Server.main(new String[0]);
            fail("a server without keys must not start");
        } catch (ServerDeploymentException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().indexOf("No public/private keys found") >= 0);
        }
        assertTrue(Server.getBroker() == null);
    }
}
