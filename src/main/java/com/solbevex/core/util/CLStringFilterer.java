package com.solbevex.core.util;

/**
 *  The CLStringFilterer filters strings.
 */
public interface CLStringFilterer {
    /**
     * Returns the filtered form of the given String; null handling is left to each implementation.
     */
    public String filter(String aStringToBeFiltered);
}
