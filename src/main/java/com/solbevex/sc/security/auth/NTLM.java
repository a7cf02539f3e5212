package com.solbevex.sc.security.auth;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

/**
 * This is a Java wrapper for the native NTLM library.
 * 
 */
public class NTLM {
    protected static Logger logger = LogManager
            .getLogger("com.solbevex.sc.authentication");

    static {
        try {
            // Loaded once, when the class loads; a failure is only logged, and later authenticate
            // calls then throw UnsatisfiedLinkError.
            System.loadLibrary("integration/ntlm/NTLM");
        } catch (java.lang.Throwable t) {
            logger.log(LogLevel.ERROR,t);
        }

    }

    /**
     * Constructor.
     */
    public NTLM() {
    }

    /**
     * Authenticates the credentials.
     * 
     * @param login
     *            the login name
     * @param passwd
     *            the password
     * @param domain
     *            the domain that the login name belongs to
     * @return <code>true</code> if the login succeeded.
     */
    public native boolean authenticate(String login, String passwd,
            String domain) throws Exception;

    /**
     * Main method for testing
     * 
     * @param args
     *            the command-line arguments.
     */
    public static void main(String args[])
            throws Exception {

        // Exits with status 1 unless given exactly login, password and domain.
        if (args.length != 3) {
            System.err.println("java NTLM <login> <password> <domain>");
            System.exit(1);
        }

        NTLM ntlm = new NTLM();
        Exception authException = null;
        // Stays true on a false result and on an exception; the exception, if any, is logged with
        // the failure.
        boolean failed = true;

        try {
            if (ntlm.authenticate(args[0], args[1], args[2])) {
                failed = false;
            }
        } catch (Exception e) {
            authException = e;
        }

        if (failed) {
            logger.log(LogLevel.DEBUG,"Authentication failed.", authException);
        } else {
            logger.log(LogLevel.DEBUG,"Authentication succeeded.");
        }
    }
}
