package com.solbevex.sc.security.auth;

/**
 * For password authentication.
 * 
 */
public class LogonIDCallback implements Callback {
    // the logon ID of a user
    protected String logonID;

    // Sets the logon ID of a user
    public void setLogonID(String logonID) {
        // Stored as given; login modules pass it on without trimming or checks.
        this.logonID = logonID;
    }

    // Gets the logon ID of a user
    public String getLogonID() {
        return logonID;
    }
}
