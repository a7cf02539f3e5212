/*
 * Turns the errors collected during the current web service call into a SOAP ProcessingError
 * fault. Each instance takes the current WebServiceContext's ErrorCollector when it is created.
 * Its constructors copy every collected OpenAPIException into an ErrorMessage array and set both
 * the fault string and message1 to the collector's combined text. throwIfErrorsExist is the
 * checkpoint callers run between steps.
 */
package com.solbevex.core.openapi.webservices2;

import com.solbevex.core.openapi.ErrorCollector;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.soap.stubs.common.ErrorMessage;
import com.solbevex.core.soap.stubs.common.ProcessingError;

import java.util.List;

public class ProcessingErrorWrapper extends ProcessingError {
    /**
     * Initialized before either constructor body runs, so a current WebServiceContext must exist
     * whenever one is created.
     */
    ErrorCollector errorCollector = WebServiceContext.getCurrentContext().getErrorCollector();
    
    public ProcessingErrorWrapper(int code, String message) {
        // The new error is added to the shared collector first, so the fault lists it alongside
        // earlier errors, and it remains in the collector afterwards.
        errorCollector.addError(code, message);
        addErrorsFromErrorCollector();
    }
    
    public ProcessingErrorWrapper() {
        addErrorsFromErrorCollector();
    }
    
    private void addErrorsFromErrorCollector() {
        List errors = errorCollector.getErrors();
        ErrorMessage[] webServiceErrors = new ErrorMessage[errors.size()];
            
        for (int i=0; i<errors.size(); i++) {
            OpenAPIException error = (OpenAPIException) errors.get(i);
            ErrorMessage webServiceError = new ErrorMessage();
            
            webServiceError.setCode(error.getCode());
            webServiceError.setMessage(error.getMessage());
            webServiceErrors[i] = webServiceError;
        }
        
        setErrorMessage(webServiceErrors);
        
        String errorText = errorCollector.createErrorText();
        
        setFaultString(errorText);
        setMessage1(errorText);
    }
    
    public static void throwIfErrorsExist() throws ProcessingError {
        // Throws only when the collector holds at least one error; an empty collector lets the
        // caller continue.
        if (WebServiceContext.getCurrentContext().getErrorCollector().getErrors().size() > 0) {
            throw new ProcessingErrorWrapper();
        }
    }
}
