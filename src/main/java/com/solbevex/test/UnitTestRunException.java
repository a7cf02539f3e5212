/*
 * Unchecked exception for a failed assertion or an unexpected exception in a test.
 */
package com.solbevex.test;

public class UnitTestRunException extends RuntimeException {

    public UnitTestRunException(String msg) {
        super(msg);
    }

    public UnitTestRunException(String msg, Throwable e) {
        super(msg, e);
    }

}
