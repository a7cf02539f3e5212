/*
 * Checked exception for a test that cannot be found or invoked.
 */
package com.solbevex.test;

public class UnitTestSetupException extends Exception {

    public UnitTestSetupException(String msg) {
        super(msg);
    }

}
