package com.solbevex.core.openapi;

/**
 * An error of the open API: a code (one of the ErrorCollector.ERROR_CODE_* values) with its
 * message, which a collector of errors may replace by a more general one. The web services report
 * these to their callers as the error messages of a ProcessingError.
 */
public class OpenAPIException extends Exception {

    private int code;

    /**
     * Kept apart from Throwable's message so that setMessage can change what getMessage returns,
     * and through it toString. The detail message held by Throwable keeps the first text.
     */
    private String message;

    public OpenAPIException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    /**
     * Copies the code, message and cause of another error, so that a subclass can carry more
     * about the same error.
     */
    public OpenAPIException(OpenAPIException e) {
        // Takes e's cause, not e itself, so e does not show up in the new exception's cause chain.
        super(e.getMessage(), e.getCause());
        this.code = e.getCode();
        this.message = e.getMessage();
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
