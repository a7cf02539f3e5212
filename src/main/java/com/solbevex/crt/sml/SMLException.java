/*
 * A checked exception carrying only a message, thrown when SML sync data cannot be built or saved.
 */
package com.solbevex.crt.sml;

public class SMLException extends Exception {

    public SMLException(String msg)
    {
        super(msg);
    }
}
