/*
 * Creates or updates a validation, identified by name, for the current web service call.
 * createValidation builds an OpenAPIContext from the current context's logon packet and error
 * collector, then runs getAPI, validate, updateFields and commit in that order. Each of the first
 * three steps ends the sequence with a ProcessingError if the collector holds errors. isNew
 * records whether getAPI started a new validation instead of loading an existing one.
 */
package com.solbevex.core.openapi.webservices2;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.xml.ExValidation;
import com.solbevex.core.server.AppException;
import com.solbevex.core.soap.stubs.common.ProcessingError;

public class ValidationCreateOperation {
    /**
     * Set only in getAPI and never reset to false.
     */
    private boolean isNew = false;

    public int createValidation(ExValidation validation)
            throws AppException, ProcessingError {
        OpenAPIContext importContext = new OpenAPIContext(WebServiceContext.getCurrentContext().getLogonPacket());
        // Sharing the context's collector means errors the wrapper records are seen by
        // throwIfErrorsExist after each step.
        importContext.setErrorCollector(WebServiceContext.getCurrentContext().getErrorCollector());

        ValidationWebServiceAPI valAPI = getAPI(validation,importContext);
        validate(validation,valAPI);
        updateFields(validation,valAPI);
        return commit(valAPI);
    }

    public ValidationWebServiceAPI getAPI(ExValidation validation,OpenAPIContext importContext) 
        throws AppException, ProcessingError {
        String name = validation.getName();
        ValidationWebServiceAPI valAPI = new ValidationWebServiceAPI(importContext);

        // The validation's name is its user key: no ID means a new validation is initialized,
        // otherwise the existing one is loaded by ID.
        Integer validationID = valAPI.getIDForUserKey(name);

        if (validationID == null) {
            valAPI.loadNewValidation();
            isNew = true;
        } else {
            valAPI.loadValidation(validationID);
        }
        
        // Errors from the lookup or load are reported before any field is changed.
        ProcessingErrorWrapper.throwIfErrorsExist();

        return valAPI;
    }

    public void validate(ExValidation validation,ValidationWebServiceAPI valAPI) 
        throws AppException, ProcessingError {
        valAPI.validate(validation);        
        ProcessingErrorWrapper.throwIfErrorsExist();
    }

    public void updateFields(ExValidation validation,ValidationWebServiceAPI valAPI) 
        throws AppException, ProcessingError {
        valAPI.updateFields(validation);
        ProcessingErrorWrapper.throwIfErrorsExist();
    }   

    public int commit(ValidationWebServiceAPI valAPI) 
        throws AppException, ProcessingError {
        // Returns -1 when saveValidation reports false, otherwise the saved ID; the finally block
        // runs unlockValidation on every path, including when saving throws.
        try {
            if (!valAPI.saveValidation()) {
                return -1;
            }

            return valAPI.getValidationID();
        } finally {
            valAPI.unlockValidation();
        }
    }

    public boolean isNew() {
        return isNew;
    }
}
