package com.solbevex.rmi.server;

/**
 * An exported object that implements this interface is told when no client holds a reference
 * to it any more; the broker then stops exporting it.
 */
public interface Unreferenced {

    /**
     * Runs once the last client reference is released. The broker stops exporting the object
     * afterward.
     */
    void unreferenced();
}
