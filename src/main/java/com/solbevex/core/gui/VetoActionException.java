package com.solbevex.core.gui;

/**
 * Thrown by a screen to stop the action in progress (a save, a copy, a query) after it has told
 * the user why; the caller catches it and leaves the screen as it was.
 */
public class VetoActionException extends Exception {

    /**
     * No message: the screen has already told the user why the action stopped.
     */
    public VetoActionException() {
        super();
    }

    public VetoActionException(String message) {
        super(message);
    }
}
