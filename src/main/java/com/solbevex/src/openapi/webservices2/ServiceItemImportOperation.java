/*
 * Runs a service item import in three calls. getAPI builds a ServiceItemWebServiceAPI from the
 * import context. validate loads or starts the item by identifier, checks its time estimate
 * fields, copies fields and stops on collected errors. commit saves the item and returns its id,
 * so the same API object must pass from validate to commit.
 */
package com.solbevex.src.openapi.webservices2;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.server.AppException;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.src.openapi.xml.ExServiceItem;

public class ServiceItemImportOperation
{
	public ServiceItemWebServiceAPI getAPI(ExServiceItem serviceItem, OpenAPIContext importContext ) {
		ServiceItemWebServiceAPI serviceItemAPI = new ServiceItemWebServiceAPI( importContext );
		return serviceItemAPI;
	}

	public void validate(ExServiceItem serviceItem, ServiceItemWebServiceAPI serviceItemAPI) throws AppException, ProcessingError
	{
		serviceItemAPI.loadServiceItem( serviceItem.getIdentifier() );		
		serviceItemAPI.validate( serviceItem );
		serviceItemAPI.updateFields( serviceItem );
		// Placed after updateFields, so errors from the time estimate checks and from failing
		// user-data fields are reported together.
		ProcessingErrorWrapper.throwIfErrorsExist();
	}

	public int commit( ServiceItemWebServiceAPI serviceItemAPI ) throws AppException, ProcessingError
	{
		serviceItemAPI.saveServiceItem();
		return serviceItemAPI.getServiceItemId().intValue();
	}	
}
