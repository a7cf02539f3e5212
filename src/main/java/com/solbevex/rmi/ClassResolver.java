package com.solbevex.rmi;

/**
 * Finds the classes named in the data a broker receives (results, exceptions, stubs).
 */
public interface ClassResolver {

    /**
     * A ClassNotFoundException here makes the broker try the context class loader and then its own
     * loader.
     */
    Class findClass(String name) throws ClassNotFoundException;
}
