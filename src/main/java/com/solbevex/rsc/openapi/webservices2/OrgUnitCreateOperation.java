package com.solbevex.rsc.openapi.webservices2;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices2.WebServiceContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.rsc.openapi.xml.ExOrgUnit;

/**
 * Creates an org unit in three steps: name check, validation and field update, then save.
 */
public class OrgUnitCreateOperation {
	
	public int createOrgUnit(ExOrgUnit orgUnit) 
	throws AppException, 
		   ProcessingError {

		OpenAPIContext importContext = new OpenAPIContext(WebServiceContext.getCurrentContext().getLogonPacket());
		importContext.setErrorCollector(WebServiceContext.getCurrentContext().getErrorCollector());

		OrgUnitWebServiceAPI orgUnitAPI = getAPI(orgUnit, importContext);
		// Throws if any error was collected, so nothing is saved after a failed validation.
		validate(orgUnit, orgUnitAPI);
		
		return commit(orgUnitAPI);
		
	}

	/**
	 * Get and initialize the OrgUnit API wrapper.  This obtains an OrgUnitWeb 
	 * Service API instance, and checks to make sure:
	 * 
	 * - The name is not already taken
	 * 
	 * @param orgUnit
	 * @param importContext 
	 * @return
	 * @throws ProcessingError
	 */
	public OrgUnitWebServiceAPI getAPI(ExOrgUnit orgUnit, OpenAPIContext importContext) 
	throws ProcessingError {
		// Check to see if the name is taken
		String name = orgUnit.getName();
		OrgUnitWebServiceAPI orgUnitAPI = new OrgUnitWebServiceAPI(importContext);
		if (orgUnitAPI.getIDForUserKey(name) != null) {
			String err = "An Organization Unit by the name of \"" + name + "\" already exists.";
			throw new ProcessingErrorWrapper(1, err);
		}
		return orgUnitAPI;
	}
	

	public void validate(ExOrgUnit orgUnit, OrgUnitWebServiceAPI orgUnitAPI) 
	throws AppException, 
		   ProcessingError {
		
		orgUnitAPI.loadNewOrgUnit();
		orgUnitAPI.validate(orgUnit);
		orgUnitAPI.updateFields(orgUnit);
		
		// Field errors are collected rather than thrown, so they are all raised together here.
		ProcessingErrorWrapper.throwIfErrorsExist();
	}
	
	public int commit(OrgUnitWebServiceAPI orgUnitAPI) 
	throws AppException, 
		   ProcessingError {
		
		// The unlock runs even when the save throws, so a failed save does not leave the org unit
		// locked.
		try {	
			orgUnitAPI.saveOrgUnit();
		}
		finally {
			orgUnitAPI.unlockOrgUnit();
		}
		
		// The ID is read only after the save has completed.
		return orgUnitAPI.getOrgUnitID().intValue();
	}

}
