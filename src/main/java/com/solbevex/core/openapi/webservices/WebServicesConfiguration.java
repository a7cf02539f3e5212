/*
 * Loads per-server SOAP credentials once, when the class initializes. The static block sets SSL
 * system properties from server properties, then parses conf/webservices.conf with a Xerces SAX
 * reader, using an instance of this class as the content handler. Each usable remoteServer element
 * becomes a LoginAccount in a static map keyed by normalized URL. Both lookup methods normalize
 * the caller's URL the same way and return the account in one of two stub types. A parse failure
 * is kept in errorMessage and reported by every later lookup rather than at load time.
 */
package com.solbevex.core.openapi.webservices;

import com.solbevex.core.server.Server;
import com.solbevex.core.soap.stubs.LoginAccount;
import com.solbevex.core.soap.stubs.ProcessingError;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.Security;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class WebServicesConfiguration extends DefaultHandler {
    /**
     * Keyed by normalized baseURL and filled only while readConfiguration parses; a later
     * remoteServer with the same normalized URL replaces the earlier account.
     */
    private static HashMap map = new HashMap();

    private static final String WEB_SERVICES_CONF = "conf/webservices.conf";
    /**
     * Set when parsing fails; while non-null, both lookup methods throw before consulting the map,
     * even though entries parsed before the failure remain in it.
     */
    private static String errorMessage = null;
    static {
        // Runs before readConfiguration so the SSL settings exist before any connection is made;
        // each keystore property is set only when its server property is non-empty, otherwise any
        // existing JVM setting is left as it is.
        System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
        Security.addProvider(Security.getProvider("SunJSSE"));
        String keystorepw = Server.getStringServerProperty("WEB_SERVICES_SSL_KEYSTORE_PASSWORD");
        if (keystorepw != null && keystorepw.length() > 0) {
            System.setProperty("javax.net.ssl.keyStorePassword", keystorepw);
        }
        String keystore = Server.getStringServerProperty("WEB_SERVICES_SSL_KEYSTORE");
        if (keystore != null && keystore.length() > 0) {
            System.setProperty("javax.net.ssl.keyStore", keystore);
        }
        // Loading happens once per class load, so edits to the file are not picked up by a running
        // class.
        readConfiguration();
    }

    /**
     * SAX callback for every element; only remoteServer is handled. Attributes are looked up under
     * the element's namespace URI. An element with a missing or empty baseURL, or with no username
     * or password attribute, is skipped silently; an empty username or password is still stored.
     */
    public void startElement(String uri, String localName, String qName, Attributes attribs) {
        if (localName.equals("remoteServer")) {
            LoginAccount loginAccount = new LoginAccount();
            String baseURL = attribs.getValue(uri, "baseURL");

            if (baseURL == null || baseURL.length() == 0) {
                return;
            }

            baseURL = normalizeURL(baseURL);

            String username = attribs.getValue(uri, "username");
            String password = attribs.getValue(uri, "password");

            if (username == null || password == null) {
                return;
            }

            loginAccount.setUsername(username);
            loginAccount.setPassword(password);

            map.put(baseURL, loginAccount);
        }
    }

    private static void readConfiguration() {
        InputSource src = null;

        try {
            // A missing file is not treated as an error: the map stays empty and errorMessage
            // stays null, so each lookup reports missing credentials instead.
            src = new InputSource(new FileInputStream(WEB_SERVICES_CONF));
        } catch (FileNotFoundException e) {
            return;
        }

        XMLReader rdr = null;

        try {
            // Failing to create the reader throws out of the static initializer, so the class
            // itself fails to initialize.
            rdr = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
        } catch (SAXException e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            throw new RuntimeException("Unknown error parsing web services configuration file "
                    + WEB_SERVICES_CONF + ": " + e.getMessage());
        }

        rdr.setContentHandler(new WebServicesConfiguration());

        try {
            rdr.parse(src);
        } catch (Throwable e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
        }
    }

    /**
     * Returns the stored account whose key equals normalizeURL(URL), so matching ignores case and
     * one trailing slash. Throws with code 0 if loading failed or nothing matches; the message
     * quotes the URL as the caller gave it.
     */
    public static LoginAccount getLoginAccountForURL(String URL) throws ProcessingError {
        if (errorMessage != null) {
            throw new ProcessingErrorWrapper(0, "Error parsing configuration file " + WEB_SERVICES_CONF + ": " + errorMessage + "");
        }

        LoginAccount account = (LoginAccount) map.get(normalizeURL(URL));

        if (account == null) {
            throw new ProcessingErrorWrapper(0, "Can't find matching credentials for '" + URL + "'");
        }

        return account;
    }

    /**
     * Same lookup and errors as getLoginAccountForURL, but copies username and password into a new
     * common-stub LoginAccount, so the caller receives a new object rather than the one in the
     * map.
     */
    public static com.solbevex.core.soap.stubs.common.LoginAccount getLoginAccountForURL2(
        String URL) throws ProcessingError {
        if (errorMessage != null) {
            throw new ProcessingErrorWrapper(0, "Error parsing configuration file " + WEB_SERVICES_CONF + ": " + errorMessage + "");
        }

        LoginAccount account = (LoginAccount) map.get(normalizeURL(URL));

        if (account == null) {
            throw new ProcessingErrorWrapper(0, "Can't find matching credentials for '" + URL + "'");
        }

        com.solbevex.core.soap.stubs.common.LoginAccount account2 = new com.solbevex.core.soap.stubs.common.LoginAccount();

        account2.setPassword(account.getPassword());
        account2.setUsername(account.getUsername());

        return account2;
    }

    // strips one trailing slash and lower-cases, so lookups ignore case
    private static String normalizeURL(String s) {
        if (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }

        return s.toLowerCase();
    }
}
