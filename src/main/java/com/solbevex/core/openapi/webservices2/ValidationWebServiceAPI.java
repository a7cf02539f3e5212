/*
 * Thin adapter over ValidationWrapper for the web service layer; each method forwards to the
 * wrapper built from the given OpenAPIContext. A validation must be loaded, new or existing,
 * before fields are updated, saved, unlocked or the ID is read, which is the order
 * ValidationCreateOperation follows. The only translation added is in saveValidation, which turns
 * an OpenAPIException into a ProcessingErrorWrapper fault.
 */
package com.solbevex.core.openapi.webservices2;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.openapi.ValidationWrapper;
import com.solbevex.core.openapi.xml.ExLookup;
import com.solbevex.core.openapi.xml.ExValidation;
import com.solbevex.core.server.AppException;
import com.solbevex.core.soap.stubs.common.ProcessingError;

import java.util.Iterator;

public class ValidationWebServiceAPI {
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");

    private ValidationWrapper localWrapper;

    public ValidationWebServiceAPI(OpenAPIContext importContext) {
    	localWrapper = new ValidationWrapper(importContext);
    }

    /**
     * Null means no validation has this key, which ValidationCreateOperation treats as a request
     * to create one.
     */
    public Integer getIDForUserKey(String userKey) {
        return localWrapper.getIDForUserKey(userKey);
    }

    public void loadNewValidation() throws AppException {
        localWrapper.initNew();
    }

    public void loadValidation(Integer validationID) throws AppException {
        localWrapper.initExisting(validationID);
    }

    public void validate(ExValidation validation) {

    }

    /**
     * Name, description and enabled come from the request, then each lookup in the list is added
     * in list order; a null list adds none. This method only adds lookups and never removes any
     * already present on a loaded validation.
     */
    public void updateFields(ExValidation validation) throws AppException {
        localWrapper.setName(validation.getName());
        localWrapper.setDescription(validation.getDescription());
        localWrapper.setEnabled(validation.getEnabled());

        if (validation.getLookupList() != null) {
            Iterator itr = validation.getLookupList().iterator();

            while (itr.hasNext()) {
                ExLookup item = (ExLookup) itr.next();

                localWrapper.addLookup(item.getCode(), item.getMeaning(), item.getDescription());
            }
        }
    }

    public boolean saveValidation() throws AppException, ProcessingError {
        try {
            return localWrapper.save();
        } catch (OpenAPIException pe) {
        	// The fault carries this exception's code and message and also every error already in
        	// the current call's error collector.
        	throw new ProcessingErrorWrapper(pe.getCode(),pe.getMessage());
        }
    }

    public void unlockValidation() throws AppException {
        localWrapper.unlock();
    }

    /**
     * ValidationCreateOperation reads this only after saveValidation has returned true.
     */
    public Integer getValidationID() {
        return localWrapper.getValidationID();
    }
}
