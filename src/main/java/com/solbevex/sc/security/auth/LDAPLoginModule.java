/*
 * Authenticates a logon ID and password against LDAP servers. login asks the callback handler for
 * both values, then tries each configured LDAP URL in list order, connecting and authenticating
 * the user, and succeeds on the first server that accepts. Connection and server errors move on to
 * the next URL, while a wrong-password answer stops at once; an error on the last URL becomes the
 * LoginException. initialize must run first to supply the handler.
 */
package com.solbevex.sc.security.auth;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.LDAPObject;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.util.ResourceUtil;

import javax.naming.NamingException;

/**
 * An LDAP login module.
 * 
 */
public class LDAPLoginModule
        implements LoginModule, java.io.Serializable {
    protected static Logger logger = LogManager
            .getLogger("com.solbevex.sc.authentication");

    // initial state
    private Subject subject;

    private CallbackHandler callbackHandler;

    /**
     * Initialize this <code>LoginModule</code>.
     * 
     * @param subject
     *            the Subject to be authenticated.
     * 
     * @param callbackHandler
     *            the handler used to obtain the logon ID and password.
     */
    public void initialize(Subject subject, CallbackHandler callbackHandler) {
        this.subject = subject;
        this.callbackHandler = callbackHandler;
    }

    /**
     * Authenticate the user against the configured LDAP servers, trying each
     * URL in turn.
     * 
     * @return true if the authentication did not fail.
     */
    public boolean login()
            throws LoginException {
        Callback[] callbacks = new Callback[2];
        callbacks[0] = new LogonIDCallback();
        callbacks[1] = new PasswordCallback();
        
        String logonID = null;
        String password = null;
        
        // Any failure gathering the credentials, including a handler that initialize never set, is
        // rethrown as a LoginException before any server is contacted.
        try {
            callbackHandler.handle(callbacks);
            logonID = ((LogonIDCallback) callbacks[0]).getLogonID();
            password = ((PasswordCallback) callbacks[1]).getPassword();
        } catch (Exception e) {
            throw new LoginException(e);
        }
            
        int i = 0;
        // i is incremented before the body runs, so inside the body i counts from 1 and get(i-1)
        // picks the current URL; with three URLs, i runs 1, 2, 3, and i == size marks the last.
        while(i++<ServerConfigAgent.getLDAPURLs().size()) {
            LDAPObject ld = null;
            try {
                ld = new LDAPObject((String)ServerConfigAgent.getLDAPURLs().get(i-1));
                
                ld.connectLDAPServer(true);
                ld.authenticateUser(logonID,password);
                
                return true;
            } catch (NamingException e) {
                logger.log(LogLevel.ERROR,e);

                // Failures on earlier servers are only logged, so the next URL is tried.
                if(i == ServerConfigAgent.getLDAPURLs().size()) {
                    throw new LoginException(e);                    
                }
            } catch (AppException e) {
                logger.log(LogLevel.ERROR,e);
                
                if(i == ServerConfigAgent.getLDAPURLs().size()) {
                    throw new LoginException(e);                    
                }
            } catch (AuthenticationException e) {
                // A wrong password is final; other failures fall through to the next server.
                if(i == ServerConfigAgent.getLDAPURLs().size() ||
                        "INVALID_USER_OR_PASSWORD".equals(e.getMessageName())) {
                    throw new LoginException(e.getMessageType(),
                            e.getMessageName(),
                            e.getMessage(),
                            e.getDetailMessage());
                }
                
            } finally {
                // Each connection is closed whether it succeeded, failed or threw.
                if(ld != null) {
                    ld.close();
                }
            }           
        }
        // Reached only when no URL is configured, since a failure on the last URL throws inside
        // the loop.
        throw new LoginException(ResourceUtil.getMessage("KNTA_Messages",
                "INVALID_USER_OR_PASSWORD"));
    }

    /**
     * log out a Subject.
     * 
     * <p>
     * 
     */
    public boolean logout() throws LoginException {
        return true;
    }
}
