/*
 * Carries a requested org unit into an OrgUnitWrapper for creation. The create flow checks the
 * name with getIDForUserKey, then calls loadNewOrgUnit, validate and updateFields, and finally
 * saveOrgUnit, unlockOrgUnit and getOrgUnitID. updateFields copies the plain fields and derives
 * the primary and region-inheritance flags. It then adds members and applies user-data fields,
 * recording a failed user-data field in the error collector instead of aborting.
 */
package com.solbevex.rsc.openapi.webservices2;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.ErrorCollector;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.soap.stubs.common.SimpleField;
import com.solbevex.rsc.openapi.OrgUnitWrapper;
import com.solbevex.rsc.openapi.xml.ExOrgUnit;

import java.util.Iterator;
import java.util.List;

public class OrgUnitWebServiceAPI {

  protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");
  
  /**
   * The context's collector, so errors recorded here accumulate with the rest of the request's
   * errors.
   */
  private ErrorCollector errorCollector;
  private OrgUnitWrapper localWrapper;

  public OrgUnitWebServiceAPI(OpenAPIContext importContext) {
    errorCollector = importContext.getErrorCollector();
    localWrapper   = new OrgUnitWrapper(importContext);
  }

  public Integer getIDForUserKey(String userKey) {
    return localWrapper.getIDForUserKey(userKey);
  }

  public void loadNewOrgUnit() throws AppException {
	    // The create flow calls this before updateFields, so the setters act on a freshly
	    // initialised org unit.
	    localWrapper.initNew();
  }
  
  public void validate(ExOrgUnit soapOrgUnit) {
    
  }
  
  public void updateFields(ExOrgUnit soapOrgUnit) throws AppException {

    localWrapper.setName(soapOrgUnit.getName());
    localWrapper.setDepartment(soapOrgUnit.getDepartment());
    localWrapper.setType(soapOrgUnit.getType());
    localWrapper.setManager(soapOrgUnit.getManager());
    localWrapper.setLocation(soapOrgUnit.getLocation());
    
    
    // Default to Primary when no org type is given
    String orgType = soapOrgUnit.getOrgType();
    if (orgType != null && orgType.length() != 0) {
    	// The match is case-sensitive: "Primary" sets true, while any other non-empty text, such
    	// as "primary", sets false.
    	if (orgType.equals("Primary"))
    		localWrapper.setPrimary(true);
    	else
    		localWrapper.setPrimary(false);
    }
    else {
    		localWrapper.setPrimary(true);
    }
    	
    localWrapper.setParentOrg(soapOrgUnit.getParentOrg());
    String regionName = soapOrgUnit.getRegionName();
    // A non-empty region turns off inheritance and sets the region; a null or empty region only
    // turns inheritance on and leaves the region unset.
    if (regionName != null && regionName.length() != 0) {
    	localWrapper.setInheritParentRegion(false);
    	localWrapper.setRegion(regionName);
    }
    else {
    	localWrapper.setInheritParentRegion(true);
    }
    
    
    // Members
    if (soapOrgUnit.getMembers() != null) {
        // Each member name is added in list order; a null list adds nobody.
        Iterator itr = soapOrgUnit.getMembers().iterator();
        while (itr.hasNext()) {
          String member = (String)itr.next();
          localWrapper.addResource(member);
        }
    }
    
    List userData = soapOrgUnit.getUserData();
    if (userData != null && userData.size()  > 0) {
      SimpleField sf; 
      Iterator itr = userData.iterator();
        
        while (itr.hasNext()) {
        Object valueToApply = null;
        sf = (SimpleField)itr.next();
        // A string value takes precedence over a date; a date is applied as its getTime() result,
        // and null is applied when both are null.
        if (sf.getStringValue() != null) {
        	valueToApply = (Object)sf.getStringValue();
        } else if (sf.getDateValue() == null) {
        		valueToApply = null;
        } else {
        	valueToApply = (Object)sf.getDateValue().getTime();  
        }
        
        // A failing field is logged and recorded with code 6, and the loop goes on, so the
        // remaining fields are still applied and all failures are reported together.
        try {
        	localWrapper.applyOrgUserDataField(sf.getToken(), valueToApply, true);
        } catch (Exception e) {
      	  	logger.error("updateFields", e);
      	  	errorCollector.addError(6,  e.getMessage());
        }
      }
    }
    
  }

  public void saveOrgUnit() 
  throws AppException {
      // The create flow calls unlockOrgUnit in a finally block after this, so the lock is released
      // even when the save throws.
      localWrapper.save();
  }
  
  public void unlockOrgUnit() 
  throws AppException {
	  localWrapper.unlock();
  }
  
  public Integer getOrgUnitID() {
	  // The create flow reads this after the save to return the new ID.
	  return localWrapper.getOrgUnitID();
  }
}
