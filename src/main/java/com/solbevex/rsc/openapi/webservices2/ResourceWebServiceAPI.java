/*
 * Maps an incoming ExResource onto a ResourceWrapper that is loaded by class name and holds the
 * resource being built. The constructor takes the server connection and error collector from the
 * OpenAPIContext and hands the same context to the wrapper. validate checks the approver rules,
 * and updateFields copies scalar fields, lists and user data into the wrapper; both record
 * problems in the shared ErrorCollector instead of throwing. saveResource turns an
 * OpenAPIException from the wrapper's save into a ProcessingErrorWrapper, while getResourceID and
 * unlockResource read or act on the state the wrapper holds.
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
import com.solbevex.core.soap.stubs.common.SimpleField;
import com.solbevex.rsc.openapi.xml.ExResource;
import com.solbevex.rsc.openapi.xml.ExResourcePoolMember;
import com.solbevex.rsc.openapi.xml.ExResourceSkill;
import com.melsaro.itg.util.integration.ResourceWrapper;

import java.util.Iterator;
import java.util.List;

public class ResourceWebServiceAPI {
    /**
     * Shared by all instances, and it logs under the core openapi category rather than this
     * class's own package.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");
    private ServerConnectionImpl serverCon;
    /**
     * Taken from the context at construction, validate and updateFields add problems here rather
     * than throwing, so a caller has to check it after they run.
     */
    private ErrorCollector errorCollector;
    /**
     * Holds the resource being built, and every public method except validate delegates to it.
     */
    private ResourceWrapper localWrapper;

    public ResourceWebServiceAPI(OpenAPIContext importContext){
        serverCon = importContext.getServerConnectionImpl();
        errorCollector = importContext.getErrorCollector();
        try {
            // the wrapper implementation is loaded by class name at runtime
            localWrapper = (ResourceWrapper) Class.forName("com.melsaro.itg.util.integration.ResourceWrapperImpl").newInstance();
        } catch (Throwable t){
            // Any failure to find, instantiate or cast the implementation is printed, logged and
            // rethrown unchecked, so construction fails instead of leaving localWrapper null.
            t.printStackTrace();
            logger.error(t);
            throw new RuntimeException(t);
        }
        // Runs only once the wrapper exists, so the wrapper receives the same context whose
        // collector this class reports to.
        localWrapper.setImportContext(importContext);
    }
    
    /**
     * Retrieves the resource ID for a user key
     */
    public Integer getIDForUserKey(String userKey) {
        return localWrapper.getIDForUserKey(userKey);
    }
    
    /**
     * Loads a new empty resource
     * @throws AppException
     */
    public void loadNewResource() throws AppException {
        // Starts a fresh resource in the wrapper, and updateFields writes into whatever resource
        // the wrapper currently holds.
        localWrapper.initNew();
    }
    
    /**
     * Validates resource fields
     */
    public void validate(ExResource resource){
        // The license rule needs at least one approver of each kind, and the checks below forbid
        // both, so a licensed resource must end up with exactly one billing and exactly one
        // timesheet approver. For example, a licensed resource with no billing approver or group,
        // and with both a timesheet approver and group, gets two errors.
        if (resource.hasTimeManagementLicense()){
            if (resource.getBillingApproverGroupName() == null && resource.getBillingApproverName() == null){
                errorCollector.addError(2, "Resource with 'Time Management' license must have at least a Billing approver or an approval group!");
            }
            if (resource.getTimeSheetApproverGroupName() == null && resource.getTimeSheetApproverName() == null){
                errorCollector.addError(2, "Resource with 'Time Management' license must have at least a Timesheet approver or approval group!");
            }
            
        }
        // Applies whether or not the resource is licensed, because updateFields would otherwise
        // quietly store only the approver name.
        if (resource.getBillingApproverGroupName() != null && resource.getBillingApproverName() != null){
            errorCollector.addError(2, "Resource cannot have both a billing approver and approval group!");
        }
        if (resource.getTimeSheetApproverGroupName() != null && resource.getTimeSheetApproverName() != null){
            errorCollector.addError(2, "Resource cannot have both a Timesheet approver and approval group!");
        }
    }
    
    /**
     * Sets fields in the resource and gets ready to save. Problems found while applying
     * values are added to the errorCollector.
     * 
     * @throws AppException 
     */
    public void updateFields(ExResource resource) throws AppException{
        // Scalar fields are passed through even when null, so the wrapper decides what a null
        // means; only region and start date below are skipped when null.
        localWrapper.setFirstName(resource.getFirstName());
        localWrapper.setLastName(resource.getLastName());
        localWrapper.setUserName(resource.getUserName());
        localWrapper.setPassword(resource.getPassword());
        localWrapper.setTitle(resource.getTitle());
        localWrapper.setEmail(resource.getEmail());
        localWrapper.setPhoneNumber(resource.getPhoneNumber());
        localWrapper.setDirectManager(resource.getManager());
        if (resource.getRegionName() != null){
            localWrapper.setRegion(resource.getRegionName());
        }
        if (resource.getStartDate() != null){
            localWrapper.setStartDate(resource.getStartDate());
        }
        localWrapper.setDepartment(resource.getDepartment());
        localWrapper.setLocation(resource.getLocation());
        localWrapper.setCategory(resource.getCategory());
        localWrapper.setRole(resource.getRole());

        // if not null try and set skills
        List skillList = resource.getSkillList();
        if (skillList != null){
            Iterator itr = skillList.iterator();
            while (itr.hasNext()){
                // The list is raw, so each element is cast, and an element of another type throws
                // ClassCastException and stops updateFields partway through.
                ExResourceSkill skill = (ExResourceSkill) itr.next();
                localWrapper.addSkill(skill.getName(), String.valueOf(skill.getProficiency()));
            }
        }
        
        // if not null try and set resource pools
        List resourcePoolList = resource.getResourcePoolList();
        if (resourcePoolList != null){
            Iterator itr = resourcePoolList.iterator();
            while (itr.hasNext()){
                ExResourcePoolMember pool = (ExResourcePoolMember) itr.next();
                localWrapper.addResourcePool(pool.getName(), pool.getEffectiveDate(), pool.getCapacity());
            }
        }
        
        // set policy if not null
        if (resource.getPolicyName() != null){
            localWrapper.setTMPolicy(resource.getPolicyName());
        }
        
        // if billing approver set, too.
        if (resource.getBillingApproverName() != null){
            // The approver name takes precedence over the group, so when both are set only the
            // name is stored; validate flags that case.
            localWrapper.setBillingApprover(resource.getBillingApproverName());
        } else if (resource.getBillingApproverGroupName() != null){
            localWrapper.setBillingApproverGroup(resource.getBillingApproverGroupName());
        }
        
        // if timesheet approver set, too.
        if (resource.getTimeSheetApproverName() != null){
            // Same precedence as for billing: the timesheet approver name is used before the
            // group.
            localWrapper.setTMApprover(resource.getTimeSheetApproverName());
        } else if (resource.getTimeSheetApproverGroupName() != null){
            localWrapper.setTMApproverGroup(resource.getTimeSheetApproverGroupName());
        }
        
        // if not null try and set license
        List licenseList = resource.getLicenseList();
        if (licenseList != null){
            Iterator itr = licenseList.iterator();
            while (itr.hasNext()){
                String license = (String) itr.next();
                localWrapper.addLicense(license);
            }
        }
        
        // if not null assign resource to security groups
        List securityList = resource.getSecurityList();
        if (securityList != null){
            Iterator itr = securityList.iterator();
            while (itr.hasNext()){
                String groupName = (String) itr.next();
                localWrapper.addSecurityGroup(groupName);
            }
        }
        
        // if not null assign resource to org units
        List orgList = resource.getOrgList();
        if (orgList != null){
            Iterator itr = orgList.iterator();
            while (itr.hasNext()){
                String orgUnitName = (String) itr.next();
                localWrapper.addOrgUnit(orgUnitName);
            }
            
            // if more than one primary at this point report an error
            if (localWrapper.getPrimaryOrgUnitCount() > 1){
                errorCollector.addError(6, "Resource belongs to more than one 'primary' Org Unit.");
            }
        }
        
        // apply user data
        java.util.List userData = resource.getUserData();
        if (userData != null && userData.size() > 0){
            Iterator itr = userData.iterator();
            while (itr.hasNext()){
                Object valueToApply = null;
                SimpleField sf = (SimpleField)itr.next();
                // A string value takes precedence over a date. A field with neither is applied
                // with null, and a Calendar is converted to a java.util.Date through getTime()
                // before it is applied.
                if (sf.getStringValue() != null){
                    valueToApply = sf.getStringValue();
                } else if (sf.getDateValue() == null){
                    // date is null
                    valueToApply = null;
                } else {
                    // date is java.util.Calendar
                    valueToApply = sf.getDateValue().getTime();
                }
                // Each field is applied in its own try, so a failing token is logged and recorded
                // with the exception message while the remaining fields are still applied.
                try {
                    this.localWrapper.applyResourceUserDataField(sf.getToken(), valueToApply, true);
                } catch (Exception e){
                    logger.error("updateFields", e);
                    errorCollector.addError(6, e.getMessage());
                }
            }
        }
    }
    
    /**
     * Saves a resource
     * 
     * @throws AppException
     * @throws ProcessingError if the save fails
     */
    public void saveResource() throws AppException, ProcessingError{
        // Only OpenAPIException is converted, keeping its code and message; AppException and
        // unchecked exceptions from save propagate unchanged.
        try {
            localWrapper.save();
        } catch (OpenAPIException oae) {
            throw new ProcessingErrorWrapper(oae.getCode(), oae.getMessage());
        }
    }
    
    /**
     * Unlocks a resource
     * 
     * @throws AppException
     */
    public void unlockResource() throws AppException{
        localWrapper.unlock();
    }
    
    /**
     * Retrieves the ID of the current resource.
     */
    public Integer getResourceID(){
        return localWrapper.getResourceID();
    }
    
    //
    // Private helper methods below
    //
    
    /**
     * Helper method that returns true if a parsed numeric string is valid, else false
     */
    private boolean isValidFloat(String aNumber) {
        // Returns false for null or for anything Float.parseFloat rejects, such as "abc", while
        // "1.5" and "NaN" both return true.
        if (aNumber == null)
          return false;
        try {
          Float.parseFloat(aNumber);
          return true;
        }
        catch (NumberFormatException nfe) {
          return false;
        }
    }
}
