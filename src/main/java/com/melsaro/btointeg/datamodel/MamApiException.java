package com.melsaro.btointeg.datamodel;

/**
 * A call to the asset manager's impact analysis that failed: the server could not be reached,
 * refused the call, or answered with something that is not its answer.
 */
public class MamApiException extends Exception {

    public MamApiException(String message) {
        super(message);
    }

    /**
     * call uses this to keep I/O and parse failures as the cause.
     */
    public MamApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
