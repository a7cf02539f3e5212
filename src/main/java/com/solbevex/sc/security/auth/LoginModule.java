package com.solbevex.sc.security.auth;

/**
 * An interface to all authentication modules
 * 
 */
public interface LoginModule {
    /**
     * Called before login or logout; LoginContext always passes a null subject.
     */
    public void initialize(Subject subject, CallbackHandler callbackHandler);

    public boolean login() throws LoginException;

    public boolean logout() throws LoginException;
}
