package com.solbevex.sc.security.auth;

/**
 * An interface for pulling specific types of information from the caller.
 * 
 */
public interface CallbackHandler {
    /**
     * Callers read values back from the same callback objects after this returns.
     */
    public void handle(Callback[] callbacks)
            throws java.io.IOException,
                UnsupportedCallbackException;
}
