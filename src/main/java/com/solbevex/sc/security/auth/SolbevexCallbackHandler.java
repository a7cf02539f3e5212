package com.solbevex.sc.security.auth;

import java.util.Hashtable;

/**
 * Hands the logon data of one logon attempt to the login module of the user's authentication
 * mode: the logon ID (the user's logon identifier when one is set, the user name otherwise), the
 * password, the domain, the client address and the single sign-on information.
 */
public class SolbevexCallbackHandler implements CallbackHandler {

    private final String logonID;

    private final String password;

    private final String domain;

    private final Hashtable userInfo;

    private final String clientAddress;

    /**
     * @param username the user name of the logon
     * @param logonIdentifier the user's logon ID in the outside directory, or null
     * @param password the plain-text password
     * @param domain the user's domain, or null
     * @param userInfo the single sign-on information of the logon, or null
     * @param clientAddress the address of the client, or null
     */
    public SolbevexCallbackHandler(String username, String logonIdentifier, String password, String domain,
            Hashtable userInfo, String clientAddress) {
        // A blank identifier counts as absent, so "   " falls back to username. A non-blank
        // identifier is passed on untrimmed.
        this.logonID = (logonIdentifier != null && logonIdentifier.trim().length() > 0) ? logonIdentifier : username;
        this.password = password;
        this.domain = domain;
        // The table is stored by reference, so changes made to it after construction are what the
        // ReverificationCallback receives.
        this.userInfo = userInfo;
        this.clientAddress = clientAddress;
    }

    /**
     * Callbacks are filled in array order. The first callback of an unknown type throws, and the
     * callbacks before it stay filled.
     */
    public void handle(Callback[] callbacks) throws java.io.IOException, UnsupportedCallbackException {
        for (int i = 0; i < callbacks.length; i++) {
            Callback cb = callbacks[i];
            if (cb instanceof LogonIDCallback)
                ((LogonIDCallback) cb).setLogonID(logonID);
            else if (cb instanceof PasswordCallback)
                ((PasswordCallback) cb).setPassword(password);
            else if (cb instanceof DomainCallback)
                ((DomainCallback) cb).setDomain(domain);
            else if (cb instanceof ClientAddressCallback)
                ((ClientAddressCallback) cb).setClientAddress(clientAddress);
            else if (cb instanceof ReverificationCallback)
                ((ReverificationCallback) cb).setReverificationInfo(userInfo);
            else
                throw new UnsupportedCallbackException(cb, "Unrecognized callback");
        }
    }
}
