package com.solbevex.rsc.openapi.webservices2;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices2.WebServiceContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.rsc.openapi.xml.ExResource;

/**
 * Implement the logic to create a resource.
 * 
 */
public class ResourceCreateOperation {
	
	/**
	 * Creates a resource: username check, validation and field update, then save.
	 */
	public int createResource(ExResource resource) 
	throws AppException, 
		   ProcessingError {

		OpenAPIContext importContext = new OpenAPIContext(WebServiceContext.getCurrentContext().getLogonPacket());
		importContext.setErrorCollector(WebServiceContext.getCurrentContext().getErrorCollector());

		ResourceWebServiceAPI resourceAPI = getAPI(resource, importContext);
		validate(resource, resourceAPI);
		
		return commit(resourceAPI);
	}

	/**
	 * Get and initialize the resource API wrapper.  This obtains a resource
	 * Web Service API instance, and checks to make sure:
	 * 
	 * - The username is not already taken
	 * 
	 * @param resource
	 * @param importContext 
	 * @return
	 * @throws ProcessingError
	 */
	public ResourceWebServiceAPI getAPI(ExResource resource, OpenAPIContext importContext) 
	throws ProcessingError {
		// Check to see that the username isn't already taken
		String name = resource.getUserName();
		ResourceWebServiceAPI resourceAPI = new ResourceWebServiceAPI(importContext);
		// Any existing ID for the username stops creation with error code 1.
		if (resourceAPI.getIDForUserKey(name) != null) {
			String err = "A user with username \"" + name + "\" already exists.";
			throw new ProcessingErrorWrapper(1, err);
		}
		return resourceAPI;
	}
	

	/**
	 * Load the new resource.  Validate it, and apply the update fields.
	 * 
	 * @param resource
	 * @param resourceAPI
	 * @throws AppException
	 * @throws ProcessingError
	 */
	public void validate(ExResource resource, ResourceWebServiceAPI resourceAPI) 
	throws AppException, 
		   ProcessingError {
		
		resourceAPI.loadNewResource();
		resourceAPI.validate(resource);
		resourceAPI.updateFields(resource);
		
		// Collected errors are thrown here, before anything is saved.
		ProcessingErrorWrapper.throwIfErrorsExist();
	}
	

	/**
	 * Save resource.  Unlock.
	 * 
	 * @param resourceAPI
	 * @return
	 * @throws AppException
	 * @throws ProcessingError
	 */
	public int commit(ResourceWebServiceAPI resourceAPI) 
	throws AppException, 
		   ProcessingError {
		
		// Errors collected during the save are raised here; the unlock below runs either way.
		try {	
			resourceAPI.saveResource();
			ProcessingErrorWrapper.throwIfErrorsExist();
		}
		finally {
			resourceAPI.unlockResource();
		}
		
		return resourceAPI.getResourceID().intValue();
	}
	

}
