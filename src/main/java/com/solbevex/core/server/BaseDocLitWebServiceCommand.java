/*
 * Builds Axis SOAP clients for the DmPT service that sign each request with a WS-Security
 * UsernameToken, plus helpers that build the Identifier and RequestHeader values such calls carry.
 * getDMHSoapPort creates a client configuration whose http transport passes each request through a
 * WSDoAllSender handler before HTTPSender. That handler gets the password from a PWCallbackHandler
 * bound to the same LoginAccount. The same user, password type and callback are also set as
 * properties on the returned stub.
 */
package com.solbevex.core.server;

import com.solbevex.core.soap.stubs.common.LoginAccount;
import com.solbevex.core.soap.stubs.common.RequestHeader;
import com.solbevex.core.soap.stubs.dm.DmPT;
import com.solbevex.core.soap.stubs.dm.DmServiceLocator;
import com.solbevex.core.soap.stubs.dm.Identifier;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.rmi.server.UID;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.xml.rpc.ServiceException;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.Handler;
import org.apache.axis.SimpleChain;
import org.apache.axis.SimpleTargetedChain;
import org.apache.axis.client.AxisClient;
import org.apache.axis.client.Stub;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.transport.http.HTTPSender;
import org.apache.axis.types.URI;
import org.apache.ws.axis.security.WSDoAllSender;
import org.apache.ws.security.WSPasswordCallback;

/***
 *  Allows child commands to avoid creating all the required axis objects to perform a web_service call
 */
public abstract class BaseDocLitWebServiceCommand extends BaseWebServiceCommand {

	/**
	 * Creates an identifier for the given id on this server's BASE_URL.
	 */
    public static Identifier getSourceIdentifier(String sourceID) throws Exception {
		// The server URL comes from the BASE_URL server property; a value that is not a valid URI
		// makes the URI constructor throw.
		Identifier source = new Identifier();
		StringBuffer baseURL = new StringBuffer(Server.getStringServerProperty("BASE_URL"));
		source.setServerURL(new URI(baseURL.toString()));
		source.setId(sourceID);
		return source;
    }
    
	/**
	 * Creates an identifier for the given id on the given server URL.
	 */
    public static Identifier getIdentifier(String serviceURL, String id) throws Exception {
    	Identifier ident = new Identifier();
    	ident.setServerURL(new URI(serviceURL));
    	ident.setId(id); 
    	return ident;
    }
	
    /**
     * Origin holds the local host address, and the transaction name is a new UID string, so each
     * header gets a distinct transaction name.
     */
    public static RequestHeader getHeader(String auditNote, String remoteBaseUrl) throws Exception {
    	RequestHeader header = new RequestHeader();
    	header.setAuditNote(auditNote);
    	header.setOrigin("ITG on " + InetAddress.getLocalHost().getHostAddress());
    	header.setTransactionName((new UID()).toString());
    	return header;
    }

	/**
	 * Gives WS-Security the account's password only when it asks for the configured user; a
	 * request for any other identifier raises a RuntimeException, and any callback that is not a
	 * WSPasswordCallback raises UnsupportedCallbackException.
	 */
	public static class PWCallbackHandler implements CallbackHandler {

		private String username;
		private String password;

	    /**
	     * The username and password are read once at construction, so later changes made through
	     * the LoginAccount are not seen.
	     */
	    public PWCallbackHandler(LoginAccount loginAccount) {
	    	username = loginAccount.getUsername();
	    	password = loginAccount.getPassword();
		}

		public void handle(Callback[] callbacks) throws IOException,
				UnsupportedCallbackException {
	        WSPasswordCallback pc;
	        for (int i = 0; i < callbacks.length; i++) {
	            if (callbacks[i] instanceof WSPasswordCallback) {
	                pc = (WSPasswordCallback) callbacks[i];
	                if(!username.equals(pc.getIdentifer())) throw new RuntimeException("Asked for password of "+pc.getIdentifer()+" instead of "+username);
	                // set the password for our message.
	                pc.setPassword(password);
	            } else {
	                throw new UnsupportedCallbackException(
	                    callbacks[i], "Unrecognized Callback");
	            }
	        }
	    }
	}

    private EngineConfiguration createClientConfig(LoginAccount loginAccount) {
        SimpleProvider clientConfig = new SimpleProvider() ;

        // The UsernameToken action adds a username token header; passwordType selects the
        // plain-text password form, and user and the callback give the name and a way to fetch its
        // password.
        Handler securityHandler = new WSDoAllSender();
        securityHandler.setOption("action","UsernameToken");
        securityHandler.setOption("passwordType","http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText");
        securityHandler.setOption("user",loginAccount.getUsername());
        securityHandler.setOption("passwordCallbackRef",new PWCallbackHandler(loginAccount));

        SimpleChain reqHandler = new SimpleChain() ;
        reqHandler.addHandler( securityHandler );
        
        Handler pivot = new HTTPSender();
        
        // Requests pass through reqHandler and then the HTTPSender pivot; no response chain is
        // set.
        Handler transport = new SimpleTargetedChain(reqHandler,pivot,null);
        clientConfig.deployTransport("http", transport);        
        
        return clientConfig;
    }
    
    protected DmPT getDMHSoapPort(URL serverURL, LoginAccount loginAccount) throws ServiceException {
        // Each call builds a new configuration, engine and callback handler, so ports for
        // different accounts do not share credentials.
        DmServiceLocator locator = new DmServiceLocator();
    	
        // The same configuration goes to both the locator and a new AxisClient engine, so the port
        // created next uses the security chain.
        EngineConfiguration clientConfig = createClientConfig(loginAccount);
        
        locator.setEngineConfiguration(clientConfig);
        
        locator.setEngine(new AxisClient(clientConfig));
        DmPT dm=locator.getdmSoapPort(serverURL);
        Stub dmStub = (Stub)dm;
        dmStub._setProperty("passwordType","http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText");
        dmStub._setProperty("user",loginAccount.getUsername());
        dmStub._setProperty("passwordCallbackRef",new PWCallbackHandler(loginAccount));
        return dm;
    }

}
