/*
 * Carries a requested resource pool into a ResourcePoolWrapper whose implementation is loaded by
 * class name. validate records precondition failures in the context's error collector with code 2
 * instead of throwing. updateFields copies the pool's fields, adds managers and creates one
 * assignment per capacity entry. saveResourcePool turns an OpenAPIException into a
 * ProcessingErrorWrapper that keeps its code and message.
 */
package com.solbevex.rsc.openapi.webservices2;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.ErrorCollector;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.rsc.openapi.xml.ExResourcePool;
import com.solbevex.rsc.openapi.xml.ExResourcePoolAssignment;
import com.melsaro.itg.util.integration.ResourcePoolWrapper;

import java.util.Iterator;

public class ResourcePoolWebServiceAPI {

  protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");
  
  private ServerConnectionImpl serverCon;
  private ErrorCollector errorCollector;
  private ResourcePoolWrapper localWrapper;

  public ResourcePoolWebServiceAPI(OpenAPIContext importContext) {
    serverCon      = importContext.getServerConnectionImpl();
    errorCollector = importContext.getErrorCollector();
    try {
      // Instantiates the implementation by name through its no-argument constructor. Any failure
      // is printed, logged and rethrown unchecked, so construction fails instead of leaving
      // localWrapper null.
      localWrapper = (ResourcePoolWrapper)Class
          .forName("com.melsaro.itg.util.integration.ResourcePoolWrapperImpl")
          .newInstance();
    } catch (Throwable t) {
    	t.printStackTrace();
    	logger.error(t);
      throw new RuntimeException(t);
    }
    // Gives the wrapper the context before any other call reaches it.
    localWrapper.setImportContext(importContext);
  }

  public Integer getIDForUserKey(String userKey) {
    return localWrapper.getIDForUserKey(userKey);
  }

  public void loadNewResourcePool() throws AppException {
	    localWrapper.initNew();
  }
  
  public void validate(ExResourcePool pool) {
    // Failed preconditions:
    // - Null or empty resource pool name
    // - Null or empty capacity assignment resource name
    // - Null or empty capacity assignment start date
    
    if ((pool.getName() == null) || ("".equals(pool.getName()))) {
      errorCollector.addError(2, "Staffing Profile name cannot be null.");      
    }

    // For pool capacity assignments:
    if (pool.getCapacityList() != null) {
      Iterator itr = pool.getCapacityList().iterator();
      while (itr.hasNext()) {
        ExResourcePoolAssignment capacity = (ExResourcePoolAssignment)itr.next();
        // Each capacity entry is checked on its own, so an entry with neither a resource nor a
        // start date adds two errors.
        if ((capacity.getResource() == null) || ("".equals(capacity.getResource()))) {
          errorCollector.addError(2, "Pool capacity assignment resource cannot be null.");
        }
        if ((capacity.getStartDate() == null) || ("".equals(capacity.getStartDate()))) {
          errorCollector.addError(2, "Pool capacity start date cannot be null.");
        }
      }
    }
  }
  
  public void updateFields(ExResourcePool pool) throws AppException {

    // New pool, will not be null.  Set name field:
    localWrapper.setName(pool.getName());
    localWrapper.setDescription(pool.getDescription());
    // These values are passed on as given, including null when absent.
    localWrapper.setParentResourcePool(pool.getParentResourcePool());
    localWrapper.setAssociatedOrgUnit(pool.getAssociatedOrgUnit());
    localWrapper.setRegion(pool.getRegionName());
    
    // Managers
    if (pool.getManagerList() != null) {
      Iterator itr = pool.getManagerList().iterator();
      while (itr.hasNext()) {
        // Adds managers in list order.
        localWrapper.addManager((String)itr.next());
      }
    }
    
    // Pool capacity
    if (pool.getCapacityList() != null) {
      Iterator itr = pool.getCapacityList().iterator();
      while (itr.hasNext()) {
        ExResourcePoolAssignment asgn = (ExResourcePoolAssignment)itr.next();
        // Called once per capacity entry, before that entry's resource and start date setters.
        localWrapper.createNewAssignment();
        localWrapper.setAssignmentResource(asgn.getResource());
        localWrapper.setAssignmentStartDate(asgn.getStartDate());
      }
    }
    
  }

  public void saveResourcePool() 
  throws AppException, 
		 ProcessingError {
	  
	  try {
		  localWrapper.save();
	  } catch (OpenAPIException oae) {
		  // Keeps the wrapper's code and message so the caller receives them as a ProcessingError.
		  throw new ProcessingErrorWrapper(oae.getCode(), oae.getMessage());
	  }
  }
  
  public Integer getResourcePoolID() {
    // The create flow reads this after a successful save.
    return localWrapper.getResourcePoolID();
  }
}
