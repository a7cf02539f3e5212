package com.solbevex.sc.security.auth;

/**
 * A base interface to all Callbacks.
 * 
 */
public interface Callback {
}
