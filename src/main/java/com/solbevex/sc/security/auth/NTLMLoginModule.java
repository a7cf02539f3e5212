/*
 * Authenticates a logon ID, password and domain through the native NTLM wrapper. The first
 * initialize call creates one shared NTLM agent and reads the default domain from ntlm.conf into
 * static fields. login then gathers the three values from the callback handler, fills an empty
 * domain from that default, and succeeds only when the native check returns true.
 */
package com.solbevex.sc.security.auth;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * This class provides a hook to an NT authentication.
 * 
 */
public class NTLMLoginModule implements LoginModule, java.io.Serializable {
    protected static Logger logger = LogManager
            .getLogger("com.solbevex.sc.authentication");

    private Subject subject;

    private CallbackHandler callbackHandler;

    private static NTLM ntlmAgent = null;

    private static String defaultDomain = null;

    private static final String NTLM_CONF_FILE = "integration/ntlm/ntlm.conf";

    public void initialize(Subject subject, CallbackHandler callbackHandler) {
        this.subject = subject;
        this.callbackHandler = callbackHandler;
        // The agent is set before the file is read, so a failed read is logged once and not
        // retried, leaving the default domain null.
        if (ntlmAgent == null) {
            ntlmAgent = new NTLM();
            try {
                Properties conf = new Properties();
                conf.load(new FileInputStream(new File(NTLM_CONF_FILE)));
                defaultDomain  = conf.getProperty("DEFAULT_DOMAIN", "");
            } catch (Exception e){
                logger.log(LogLevel.ERROR,e);
            }
        }
    }

    public boolean login()
            throws LoginException {
        try {
            Callback[] callbacks = new Callback[3];
            callbacks[0] = new LogonIDCallback();
            callbacks[1] = new PasswordCallback();
            callbacks[2] = new DomainCallback();
            callbackHandler.handle(callbacks);

            String logonID = ((LogonIDCallback) callbacks[0]).getLogonID();
            String password = ((PasswordCallback) callbacks[1]).getPassword();
            String domain = ((DomainCallback) callbacks[2]).getDomain();

            // A null or blank domain from the caller falls back to DEFAULT_DOMAIN; if that is also
            // empty, the login fails.
            if (domain == null || domain.trim().length() == 0) {
                domain = defaultDomain;
            }

            if (domain == null || domain.trim().length() == 0) {
                throw new Exception("Domain is empty");
            }
           
            if (ntlmAgent.authenticate(logonID, password, domain)) {
                return true;
            }

            throw new Exception();
            
        } catch (java.lang.UnsatisfiedLinkError ule) {
            throw new LoginException(ule);
        } catch (java.lang.Throwable t) {
            Message msg;
           
            msg = ResourceUtil.getMessage("KNTA_Messages","INVALID_USER_OR_PASSWORD");
            
            // Every other failure becomes the invalid user or password message with the cause
            // appended on a new line, such as "Domain is empty".
            msg = new Message(msg.getMessageName(),msg.getMessageType(),msg.getMessage()+"\n"+t.getMessage());
            
            throw new LoginException(msg);
        }
    }

    public boolean logout() throws LoginException {
        return true;
    }
}
