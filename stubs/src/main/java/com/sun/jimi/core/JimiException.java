package com.sun.jimi.core;

/**
 * Stand-in for com.sun.jimi.core.JimiException of the Jimi image library (no package registry
 * serves it): an image could not be written.
 */
public class JimiException extends Exception {

    public JimiException(String message) {
        super(message);
    }
}
