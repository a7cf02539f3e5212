package com.solbevex.core.gui;

/**
 * Thrown while a frame or dialog closes or saves, to keep it open: the user cancelled, or the
 * data could not be saved.
 */
public class VetoCloseException extends Exception {

    /**
     * No message: the user cancelled, or the save failure was already shown.
     */
    public VetoCloseException() {
        super();
    }

    public VetoCloseException(String message) {
        super(message);
    }
}
