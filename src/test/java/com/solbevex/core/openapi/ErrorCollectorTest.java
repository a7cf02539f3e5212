package com.solbevex.core.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The open API's errors: codes and messages collected in order and written as one text.
 */
public class ErrorCollectorTest {

    /**
     * Each error becomes one "Error <code>: <message>" line ending in a newline, in the order
     * added; a collector with no errors writes the empty string.
     */
    @Test
    public void errorsAreCollectedInOrderAndWrittenAsOneText() {
        ErrorCollector errors = new ErrorCollector();
        errors.addError(ErrorCollector.ERROR_CODE_VALIDATION, "Field NAME is required");
        OpenAPIException lock = new OpenAPIException(ErrorCollector.ERROR_CODE_SAVE, "The Budget could not be locked");
        errors.addError(lock);
        assertEquals(2, errors.getErrors().size());
        // An error added as code and message is stored as an OpenAPIException, and the test
        // expects ERROR_CODE_VALIDATION to be 2 and ERROR_CODE_SAVE to be 4, as the text below
        // shows.
        assertEquals(2, ((OpenAPIException) errors.getErrors().get(0)).getCode());
        // An exception added directly is kept as that same object.
        assertSame(lock, errors.getErrors().get(1));
        assertEquals("Error 2: Field NAME is required\nError 4: The Budget could not be locked\n", errors.createErrorText());
        assertEquals("", new ErrorCollector().createErrorText());
    }

    @Test
    public void copiedErrorKeepsCodeMessageAndCause() {
        OpenAPIException first = new OpenAPIException(9, "Request 12 not found");
        first.initCause(new IllegalStateException("gone"));
        // The copy takes over the code and message and shares the very cause object of the first.
        OpenAPIException copy = new OpenAPIException(first);
        assertEquals(9, copy.getCode());
        assertEquals("Request 12 not found", copy.getMessage());
        assertSame(first.getCause(), copy.getCause());
    }

    @Test
    public void abortCarriesItsReason() {
        assertEquals("Max Errors Exceeded", new AbortException("Max Errors Exceeded").getMessage());
    }
}
