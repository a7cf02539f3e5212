/*
 * AppException for timeouts whose message is held by a wrapped plain Exception.
 */
package com.solbevex.core.server;

public class TimeoutException extends AppException{

    public TimeoutException(String message) {
        super(new Exception(message));
    }
}
