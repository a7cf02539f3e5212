package com.solbevex.sc.security.auth;

/**
 * Thrown by a CallbackHandler given a Callback it does not know how to fill; the message names it.
 */
public class UnsupportedCallbackException extends Exception {
    public UnsupportedCallbackException(Callback callback, String message) {
        // A null callback throws NullPointerException here, before this exception is built.
        super(message + ": " + callback.getClass().getName());
    }
}
