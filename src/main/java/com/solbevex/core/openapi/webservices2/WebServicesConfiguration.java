package com.solbevex.core.openapi.webservices2;

import com.solbevex.core.server.Server;
import com.solbevex.core.soap.stubs.LoginAccount;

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

/** Reads the web services configuration and maps remote server
 * base URLs to login accounts.
*/
public class WebServicesConfiguration extends DefaultHandler {

    /**
     * Keys are normalized base URLs with the trailing slash removed and everything lower-cased,
     * and values are LoginAccount objects. One map is shared by the whole class.
     */
    private static HashMap map = new HashMap();

    private static final String WEB_SERVICES_CONF = "conf/webservices.conf";

    /**
     * Once this is set, every lookup throws, even for URLs that were read before the failure.
     */
    private static String errorMessage = null;
    
    static {
        // Register the Sun SSL provider and protocol handlers.
        
        System.setProperty("java.protocol.handler.pkgs","com.sun.net.ssl.internal.www.protocol");
        Security.addProvider( Security.getProvider("SunJSSE"));
        
		// If the keystore password is configured, it overwrites the
		// system property "javax.net.ssl.keyStorePassword".
        
        String keystorepw = Server.getStringServerProperty("WEB_SERVICES_SSL_KEYSTORE_PASSWORD");
        // An empty or missing value leaves any existing system property as it is.
        if ((keystorepw != null && keystorepw.length() > 0)) {
	        		System.setProperty("javax.net.ssl.keyStorePassword",keystorepw);
        }

		// If the keystore is configured, it overwrites the
		// system property "javax.net.ssl.keyStore".
        
        String keystore = Server.getStringServerProperty("WEB_SERVICES_SSL_KEYSTORE");
        if ((keystore != null && keystore.length() > 0)) {
        		System.setProperty("javax.net.ssl.keyStore",keystore);
        }
        
        // Read the configuration
        readConfiguration();
    }

    public WebServicesConfiguration() {
        super();
    }

    /**
     * Elements are matched by local name, and attributes are looked up under the element's
     * namespace URI.
     */
    public void startElement(String uri, String localName, String qName, Attributes attribs) {
        if (localName.equals("remoteServer")) {
            LoginAccount loginAccount = new LoginAccount();
            String baseURL = attribs.getValue(uri, "baseURL");

            // Entries without a base URL are skipped silently.
            
            if (baseURL == null || baseURL.length() == 0) return;

            baseURL = normalizeURL(baseURL);
            
            String username = attribs.getValue(uri, "username");
            String password = attribs.getValue(uri, "password");

            // An entry missing either attribute is skipped. An empty username or password is still
            // stored.
            if (username == null) return;
            if (password == null) return;

            loginAccount.setUsername(username);
            loginAccount.setPassword(password);

            // A later entry with the same normalized URL replaces the earlier one.
            map.put(baseURL, loginAccount);
        }
    }

    /**
     * Runs once, from the static initializer. Without the file the map stays empty, so every
     * lookup throws "Can't find matching credentials".
     */
    private static void readConfiguration() {
        InputSource src = null;
        XMLReader rdr;
        try {
            src = new InputSource(new FileInputStream(WEB_SERVICES_CONF));
            rdr = null;
        } catch (FileNotFoundException e) {
            // A missing configuration file is not an error.
            return;
        }

        // Create a Xerces SAX parser.
        try {
            // A RuntimeException thrown here escapes the static initializer, so the first use of
            // this class fails.
            rdr = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
        } catch ( SAXException e ) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            throw new RuntimeException("Unknown error parsing web services configuration file " + WEB_SERVICES_CONF + ": " + e.getMessage());       
        }

        // Each handler instance writes into the shared static map.
        rdr.setContentHandler(new WebServicesConfiguration());
        
        try {
            // Entries read before a parse failure stay in the map.
            rdr.parse(src);
        }  catch ( Throwable e ) {
            // The error message is stored and reported on lookup.
            e.printStackTrace();
            errorMessage = e.getMessage();
        }
    }

    /**
     * A null URL throws NullPointerException inside normalizeURL.
     */
    public static LoginAccount getLoginAccountForURL(String URL) throws Exception{
        if (errorMessage != null) 
            throw new Exception("Error parsing configuration file " + WEB_SERVICES_CONF + ": " + errorMessage + "");
        LoginAccount account = (LoginAccount)map.get(normalizeURL(URL));
        
        // A missing entry is not logged; the caller decides
        // whether it is an error.
        
        if (account == null)
            throw new Exception("Can't find matching credentials for '"+URL+"'");
        return account;
    }


    /**
     * Same lookup and errors as getLoginAccountForURL. The username and password are copied into
     * the common stub type.
     */
    public static com.solbevex.core.soap.stubs.common.LoginAccount getLoginAccountForURL2(String URL) throws Exception{
        if (errorMessage != null) 
            throw new Exception("Error parsing configuration file " + WEB_SERVICES_CONF + ": " + errorMessage + "");

        LoginAccount account = (LoginAccount)map.get(normalizeURL(URL));
        
        if (account == null)
            throw new Exception("Can't find matching credentials for '"+URL+"'");
			
		com.solbevex.core.soap.stubs.common.LoginAccount account2 = new com.solbevex.core.soap.stubs.common.LoginAccount();
		account2.setPassword(account.getPassword());
		account2.setUsername(account.getUsername());
		
        return account2;
    }

    // Strips a trailing slash and lower-cases the URL.
    private static String normalizeURL(String s) {
        // Only one trailing slash is removed, so "x//" becomes "x/".
        if (s.endsWith("/"))
        	s = s.substring(0,s.length() -1);
        
        // The path is lower-cased too, so URLs that differ only in case share one entry.
        return s.toLowerCase();	
    }
}
