/*
 * Contract for single sign-on handlers: signedOn turns request data into a Subject, and the flag
 * methods tell callers which logon steps the handler supports.
 */
package com.solbevex.sc.security.auth;

import com.solbevex.core.server.AppException;

import java.util.Hashtable;

public interface SingleSignOn {

    String SINGLE_SIGN_ON = "SINGLE_SIGN_ON";

    public boolean init();

    public Subject signedOn(Object dataSource, Hashtable userInfo)
            throws AppException;

    public boolean needReverification();

    public boolean canLogoutUser();

    // if sso redirects/replies to logon.
    public boolean canRedirectToLogon();
}
