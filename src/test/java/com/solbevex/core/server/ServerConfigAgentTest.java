/*
 * Exercises ServerConfigAgent's static configuration. readServerConf turns a server.conf in a
 * temporary home folder into one Properties per server section. configure checks one of them,
 * fills defaults and installs the result, and the static getters then read from that shared state,
 * so each test calls configure before it reads them. Refusals come as InvalidParameterException,
 * whose message names the offending property.
 */
package com.solbevex.core.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configuration rules of the server: server.conf parsing, required properties, defaults,
 * numeric checks and the values derived from them.
 */
public class ServerConfigAgentTest {

    /**
     * Key prefix of every server property written here; the lookup test shows that getters also
     * accept keys without it.
     */
    private static final String P = "com.solbevex.core.server.";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes server.conf into a new folder of its own and returns that folder, which
     * readServerConf takes as the server home; a fresh folder per call keeps the tests apart.
     */
    private File writeConf(String text) throws IOException {
        File home = tmp.newFolder();
        FileWriter w = new FileWriter(new File(home, "server.conf"));
        w.write(text);
        w.close();
        return home;
    }

    /**
     * The settings every server.conf here needs; the password keeps its #!# markers, and
     * getDBPassword later returns it unchanged.
     */
    private static String required() {
        return P + "JDBC_URL=jdbc:oracle:thin:@localhost:1521:ORCL\n"
            + P + "DB_USERNAME=itg\n"
            + P + "DB_PASSWORD=#!#secret#!#\n"
            + P + "BASE_URL=http://localhost:8080/itg\n";
    }

    /** One job: a server.conf read and configured becomes the running server's properties. */
    @Test
    public void readsAndConfiguresTheServerOfServerConf() throws Exception {
        // A comment line and a blank line come first to show that both are skipped.
        File home = writeConf("# a comment\n\n" + required()
            + P + "SOLBEVEX_SERVER_NAME=alpha\n"
            + P + "RMI_URL=rmi://127.0.0.1:1099/ALPHA\n");
        List servers = ServerConfigAgent.readServerConf(home.getPath());
        assertEquals(1, servers.size());
        Properties props = ServerConfigAgent.configure((Properties) servers.get(0));

        assertEquals("alpha", ServerConfigAgent.getServerName());
        assertEquals("jdbc:oracle:thin:@localhost:1521:ORCL", ServerConfigAgent.getJDBCUrl());
        assertEquals("itg", ServerConfigAgent.getDBUser());
        assertEquals("#!#secret#!#", ServerConfigAgent.getDBPassword());
        assertEquals("127.0.0.1", ServerConfigAgent.getRMIRegistryHostName());
        assertEquals(1099, ServerConfigAgent.getRMIRegistryPort());
        assertEquals("ALPHA", ServerConfigAgent.getRMIRegistryName());
        // BASE_PATH was not in server.conf; it is filled with the home folder's absolute path, and
        // relative files such as the public key resolve against it.
        assertEquals(home.getAbsolutePath(), props.getProperty(P + "BASE_PATH"));
        assertEquals(new File(home, "security/public_key.txt").getAbsolutePath(),
                     new File(ServerConfigAgent.getAbsoluteFilePath("security/public_key.txt")).getAbsolutePath());
    }

    @Test
    public void sectionsStartAsCopiesOfThePrimaryAndOverrideIt() throws Exception {
        // A line starting with @ opens a second server section; settings after it change only that
        // server.
        File home = writeConf(required()
            + P + "SOLBEVEX_SERVER_NAME=alpha\n"
            + P + "RMI_URL=rmi://hosta:1099/A\n"
            + "@node2\n"
            + P + "SOLBEVEX_SERVER_NAME=beta\n"
            + P + "RMI_URL=rmi://hostb:1100/B\n");
        List servers = ServerConfigAgent.readServerConf(home.getPath());
        assertEquals(2, servers.size());
        Properties primary = (Properties) servers.get(0);
        Properties second = (Properties) servers.get(1);
        assertEquals("alpha", primary.getProperty(P + "SOLBEVEX_SERVER_NAME"));
        assertEquals("beta", second.getProperty(P + "SOLBEVEX_SERVER_NAME"));
        // the second server keeps what it does not set itself
        assertEquals("itg", second.getProperty(P + "DB_USERNAME"));
        // every server learns the whole cluster
        assertEquals("alpha!rmi://hosta:1099/A;beta!rmi://hostb:1100/B", second.getProperty(P + "SOLBEVEX_SERVER_LIST"));
        // RMI_URL_LIST joins each server's RMI_URL with semicolons, in file order, and the primary
        // has it too.
        assertEquals("rmi://hosta:1099/A;rmi://hostb:1100/B", primary.getProperty(P + "RMI_URL_LIST"));
    }

    @Test
    public void linesThatAreNoSettingAreRefused() throws Exception {
        File home = writeConf(required() + "this line has no value\n");
        try {
            ServerConfigAgent.readServerConf(home.getPath());
            fail("a line without '=' must be refused");
        } catch (InvalidParameterException expected) {
            assertTrue(expected.getMessage().indexOf("line 5") >= 0);
        }
    }

    @Test
    public void configurationRefusesMissingRequiredAndBadValues() {
        // With no database settings at all, the refusal names JDBC_URL.
        Properties noDb = new Properties();
        noDb.setProperty(P + "RMI_URL", "rmi://localhost:1099/X");
        assertRefused(noDb, "JDBC_URL");

        Properties badUrl = base();
        badUrl.setProperty(P + "RMI_URL", "http://localhost/X");
        assertRefused(badUrl, "RMI_URL");

        Properties badPort = base();
        badPort.setProperty(P + "RMI_URL", "rmi://localhost:port/X");
        assertRefused(badPort, "port");

        Properties notANumber = base();
        notANumber.setProperty(P + "MAX_LOGON_TRIES", "three");
        assertRefused(notANumber, "MAX_LOGON_TRIES");
    }

    @Test
    public void defaultsFillWhatServerConfLeavesOutButNeverOverride() throws Exception {
        Properties plain = base();
        // Spaces around a numeric value are trimmed: " 12 " is stored as "12".
        plain.setProperty(P + "USER_PASSWORD_MAX_LENGTH", " 12 ");
        Properties props = ServerConfigAgent.configure(plain, false);
        assertEquals("12", props.getProperty(P + "USER_PASSWORD_MAX_LENGTH"));
        assertEquals("en_US", props.getProperty(P + "INSTALLATION_LOCALE"));
        assertEquals("NORMAL", props.getProperty(P + "SERVER_MODE"));
        assertEquals("1", props.getProperty(P + "USER_PASSWORD_MIN_LENGTH"));
        assertEquals("UTF-8", props.getProperty(P + "I18N_ENCODING"));
        // the given properties are left as they were
        assertNull(plain.getProperty(P + "SERVER_MODE"));
    }

    @Test
    public void propertiesAreReadWithOrWithoutThePrefix() throws Exception {
        Properties plain = base();
        // getAuthenticationModes upper-cases the entries ("itg" becomes "ITG"), and
        // isAuthModeEnabled matches without regard to case.
        plain.setProperty(P + "AUTHENTICATION_MODE", "itg, ldap");
        // Two LDAP URLs separated by a space give a list of two.
        plain.setProperty(P + "LDAP_URL", "ldap://a:389/dc=x ldap://b:389/dc=x");
        ServerConfigAgent.configure(plain);

        assertEquals("itg", ServerConfigAgent.loadServerProperty("DB_USERNAME", null));
        assertEquals("itg", ServerConfigAgent.loadServerProperty(P + "DB_USERNAME", null));
        assertEquals("fallback", ServerConfigAgent.loadServerProperty("NOT_SET_ANYWHERE", "fallback"));
        // PRIMARY_SERVER, DB_LOGIN_TIMEOUT and the portlet timeout were never set, so these values
        // come from defaults.
        assertTrue(Server.getBooleanServerProperty("PRIMARY_SERVER"));
        assertEquals(20, Server.getIntServerProperty("DB_LOGIN_TIMEOUT"));

        String[] modes = ServerConfigAgent.getAuthenticationModes();
        assertEquals(2, modes.length);
        assertEquals("ITG", modes[0]);
        assertTrue(ServerConfigAgent.isAuthModeEnabled("Ldap"));
        assertFalse(ServerConfigAgent.isAuthModeEnabled("NTLM"));
        assertEquals(2, ServerConfigAgent.getLDAPURLs().size());
        assertEquals(20, ServerConfigAgent.getPortletExecTimeout());
        assertNull(ServerConfigAgent.getSingleSignOn());
    }

    @Test
    public void aDecimalLoadFactorIsAccepted() throws Exception {
        Properties plain = base();
        plain.setProperty(P + "LOAD_FACTOR", "0.5");
        ServerConfigAgent.configure(plain);
        // A delta of 0 demands exactly 0.5, which a float holds without rounding.
        assertEquals(0.5f, ServerConfigAgent.getLoadFactor(), 0f);
    }

    /**
     * The five settings that configure needs, all valid; each refusal case changes or drops one of
     * them.
     */
    private static Properties base() {
        Properties p = new Properties();
        p.setProperty(P + "JDBC_URL", "jdbc:oracle:thin:@localhost:1521:ORCL");
        p.setProperty(P + "DB_USERNAME", "itg");
        p.setProperty(P + "DB_PASSWORD", "pw");
        p.setProperty(P + "BASE_URL", "http://localhost:8080/itg");
        p.setProperty(P + "RMI_URL", "rmi://localhost:1099/X");
        return p;
    }

    /**
     * Calls configure with false and requires a refusal whose message contains the given text;
     * that message is also the failure text of the assertion.
     */
    private static void assertRefused(Properties plain, String inMessage) {
        try {
            ServerConfigAgent.configure(plain, false);
            fail("expected a refusal naming " + inMessage);
        } catch (InvalidParameterException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().indexOf(inMessage) >= 0);
        }
    }
}
