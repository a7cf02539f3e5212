/*
 * Creates a resource pool for a web service request in three steps. getAPI rejects a name that is
 * already taken. validate loads a new pool, checks it, applies the fields and then throws if any
 * errors were collected. commit saves the pool and returns its ID. The import context shares the
 * current request's error collector, so errors added by ResourcePoolWebServiceAPI are the ones
 * checked here.
 */
package com.solbevex.rsc.openapi.webservices2;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices2.WebServiceContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.rsc.openapi.xml.ExResourcePool;

public class ResourcePoolCreateOperation {
	
	public int createResourcePool(ExResourcePool pool) 
	throws AppException, 
		   ProcessingError {

		OpenAPIContext importContext = new OpenAPIContext(WebServiceContext.getCurrentContext().getLogonPacket());
		// Ties the context to the request's collector so throwIfErrorsExist sees errors added
		// while the pool is built.
		importContext.setErrorCollector(WebServiceContext.getCurrentContext().getErrorCollector());

		ResourcePoolWebServiceAPI poolAPI = getAPI(pool, importContext);
		validate(pool, poolAPI);
		
		return commit(poolAPI);
	}

	/**
	 * Get and return Resource Pool API wrapper.
	 * 
	 * @param pool
	 * @return
	 * @throws ProcessingError
	 */
	public ResourcePoolWebServiceAPI getAPI(ExResourcePool pool, OpenAPIContext importContext) 
	throws ProcessingError {
		// Check to see that the pool name isn't already taken
		String name = pool.getName();
		ResourcePoolWebServiceAPI rpAPI = new ResourcePoolWebServiceAPI(importContext);
		// A duplicate name fails with code 1 before any new pool is loaded.
		if (rpAPI.getIDForUserKey(name) != null) {
			String err = "A resource pool named \"" + name + "\" already exists.";
			throw new ProcessingErrorWrapper(1, err);
		}
		return rpAPI;
	}
	
	
	public void validate(ExResourcePool pool, ResourcePoolWebServiceAPI rpAPI) 
	throws AppException, 
		   ProcessingError {
		
		rpAPI.loadNewResourcePool();
		// validate only records errors, and updateFields still runs, so every problem is reported
		// by the single check below.
		rpAPI.validate(pool);
		rpAPI.updateFields(pool);
		
		ProcessingErrorWrapper.throwIfErrorsExist();
	}
	

	public int commit(ResourcePoolWebServiceAPI rpAPI) 
	throws AppException, 
		   ProcessingError {
		
		rpAPI.saveResourcePool();
		// Errors recorded during the save are raised here, before the ID is read.
		ProcessingErrorWrapper.throwIfErrorsExist();
		
		// Unboxes the ID the wrapper holds after the save.
		return rpAPI.getResourcePoolID().intValue();
	}

}
