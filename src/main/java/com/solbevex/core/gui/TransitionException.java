package com.solbevex.core.gui;

/**
 * Thrown by TransitionManager.doTransition when no transition of the given number leaves the
 * current state of the state manager.
 */
public class TransitionException extends Exception {

    public TransitionException(String message) {
        super(message);
    }
}
