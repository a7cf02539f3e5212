package com.solbevex.core.server.execution;

import com.solbevex.core.server.BaseException;

/**
 * Exception signalling that a command execution was cancelled.
 *
 */
public class ExecutionCancellationException extends BaseException {

    /**
     * Call the super class with a new exception.
     */
    public ExecutionCancellationException() {
        // Wraps a fresh Exception so the superclass always has a cause carrying the message.
        super(new Exception("ExecutionCancellationException"));
    }

    /**
     * Call the super class with a new exception.
     */
    public ExecutionCancellationException(String s) {
        super(new Exception(s));
    }

}
