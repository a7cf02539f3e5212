/*
 * Declares a handle for building a resource pool after a server connection is supplied, through
 * setters for name, description, region, parent pool, associated org unit, managers and
 * assignments. createNewAssignment takes no arguments and the assignment setters take only a
 * value, so which assignment they change is decided by state kept by the implementation. initNew
 * and save declare checked exceptions, as do the setters that take names of other records, while
 * setName and setDescription declare none.
 */
package com.melsaro.itg.util.integration;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public interface ResourcePoolWrapper {

	public void setServerConnection(RemoteServerConnection serverconn);

	public void initNew() throws AppException;

	public void save() throws AppException,OpenAPIException;

	/**
	 * Managers are passed as a String, one per call.
	 */
	public void addManager(String resPoolManager) throws AppException;

	public void createNewAssignment();

	public Integer getResourcePoolID();

	/**
	 * Resource and start date are both Strings; either may raise AppException.
	 */
	public void setAssignmentResource(String assignResource) throws AppException;

	public void setAssignmentStartDate(String assignStartDate) throws AppException;

	public void setAssociatedOrgUnit(String associatedOrgUnit) throws AppException;

	public void setDescription(String description);

	public void setName(String name);

	public void setParentResourcePool(String parentResPool) throws AppException;

	/**
	 * Region accepted as a Region bean or as a String; both overloads declare AppException.
	 */
	public void setRegion(Region region) throws AppException;

	public void setRegion(String region) throws AppException;

	public Integer getIDForUserKey(String userKey);

	public void setImportContext(OpenAPIContext opc);

	public OpenAPIContext getImportContext();


}
