/*
 * Builds a staffing profile through a StaffingProfileWrapper that is loaded by class name and
 * holds the profile under construction. validate checks required names on the profile and its
 * positions. updateFields copies profile fields, managers, and positions with their skills, loads,
 * assignments and user data into the wrapper, then runs the wrapper's load and date checks. The
 * position and assignment setters take no target, so each group of them follows the
 * createNewPosition or createNewAssignment call it applies to. Mapping problems go to the shared
 * ErrorCollector, and saveStaffingProfile turns an OpenAPIException into a ProcessingErrorWrapper.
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
import com.solbevex.rsc.openapi.xml.ExLoad;
import com.solbevex.rsc.openapi.xml.ExPosition;
import com.solbevex.rsc.openapi.xml.ExPositionAssignment;
import com.solbevex.rsc.openapi.xml.ExPositionSkill;
import com.solbevex.rsc.openapi.xml.ExStaffingProfile;
import com.melsaro.itg.util.integration.StaffingProfileWrapper;

import java.util.Iterator;
import java.util.List;

public class StaffingProfileWebServiceAPI {
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");
    private ServerConnectionImpl serverCon;
    /**
     * Taken from the context, validate and the user-data loops report problems here instead of
     * throwing.
     */
    private ErrorCollector errorCollector;
    /**
     * Holds the profile being built and is the target of the position and assignment setters;
     * every method except validate delegates to it.
     */
    private StaffingProfileWrapper localWrapper;

    public StaffingProfileWebServiceAPI(OpenAPIContext importContext){
        serverCon = importContext.getServerConnectionImpl();
        errorCollector = importContext.getErrorCollector();
        try {
            // the wrapper implementation is loaded by class name at runtime
            localWrapper = (StaffingProfileWrapper) Class.forName("com.melsaro.itg.util.integration.StaffingProfileWrapperImpl").newInstance();
        } catch (Throwable t){
            // A failure to load or cast the implementation is logged and rethrown unchecked, so no
            // instance exists without a wrapper.
            t.printStackTrace();
            logger.error(t);
            throw new RuntimeException(t);
        }
        localWrapper.setImportContext(importContext);
    }
    
    /**
     * Retrieves the staffing profile ID for a user key
     */
    public Integer getIDForUserKey(String userKey) {
        // StaffingProfileCreateOperation.getAPI treats a non-null result as a duplicate name.
        return localWrapper.getIDForUserKey(userKey);
    }
    
    /**
     * Loads a new empty staffing profile
     * @throws AppException
     */
    public void loadNewStaffingProfile() throws AppException {
        // Must run before updateFields so the setters write into a new profile, and
        // StaffingProfileCreateOperation.validate calls it first.
        localWrapper.initNew();
    }
    
    /**
     * Validates staffing profile fields
     */
    public void validate(ExStaffingProfile profile){
        // An empty name counts as missing, as do empty role and pool strings below, but
        // whitespace-only values pass.
        if (profile.getName() == null || "".equals(profile.getName())){
            errorCollector.addError(2,"Staffing Profile name cannot be null.");
        }
        
        // Each position missing both role and pool adds two errors, so three such positions give
        // six, and the messages carry no position index.
        if (profile.getPositionList() != null){
            Iterator itr = profile.getPositionList().iterator();
            while (itr.hasNext()){
                ExPosition position = (ExPosition) itr.next();
                if (position.getRequiredRole() == null || "".equals(position.getRequiredRole())){
                    errorCollector.addError(2,"Position required role cannot be null.");
                }
                if (position.getResourcePool() == null || "".equals(position.getResourcePool())){
                    errorCollector.addError(2,"Position resource pool cannot be null.");
                }
            }
        }
    }
    
    /**
     * Sets fields in the staffing profile, validates assignment loads and dates, and gets ready to save.
     * Problems found while applying user data are added to the errorCollector.
     * 
     * @throws AppException 
     */
    public void updateFields(ExStaffingProfile profile) throws AppException{
        // These setters receive values even when null, and unlike ResourceWebServiceAPI there is
        // no null guard on region or start date.
        localWrapper.setName(profile.getName());
        localWrapper.setStatus(profile.getStatus());
        localWrapper.setDescription(profile.getDescription());
        localWrapper.setEffortType(profile.getEffortType());
        localWrapper.setDefaultResourcePool(profile.getDefaultResourcePool());
        localWrapper.setAssociatedEntity(profile.getAssociatedWithType(), profile.getAssociatedWithName());
        localWrapper.setRegion(profile.getRegionName());
        localWrapper.setStartDate(profile.getStartDate());
        localWrapper.setEndDate(profile.getEndDate());
        localWrapper.setPeriodType(profile.getPeriodType());
        localWrapper.setSynchronizedWithBudget(profile.getBudgetName());
        // A missing Boolean counts as false, so omitting showAsWorkload turns workload display off
        // rather than leaving it unset.
        localWrapper.setShowAsWorkload((profile.getShowAsWorkload() == null) ? false : profile.getShowAsWorkload().booleanValue());        
        localWrapper.setWorkloadCategory(profile.getWorkloadCategory());
        
        //if not null try and set managers
        if (profile.getManagerList() != null){
            Iterator itr = profile.getManagerList().iterator();
            while (itr.hasNext()){
                localWrapper.addManager((String)itr.next());
            }
        }
        
        //if not null try and set positions
        if (profile.getPositionList() != null){
            Iterator itr = profile.getPositionList().iterator();
            while (itr.hasNext()){
                ExPosition position = (ExPosition) itr.next();
                // Starts a new position in the wrapper. The position setters, skills, loads and
                // assignments that follow take no position argument, so they must come after this
                // call.
                localWrapper.createNewPosition();
                localWrapper.setPositionLabel(position.getLabel());
                localWrapper.setPositionRequiredRole(position.getRequiredRole());
                localWrapper.setPositionComments(position.getComments());
                localWrapper.setPositionResourceType(position.getResourceType());
                localWrapper.setPositionResourcePool(position.getResourcePool());
                localWrapper.setPositionResponseNeededByDate(position.getResponseNeededBy());                
                localWrapper.setPositionBudgetLaborCategory(position.getBudgetLaborCategory());
                localWrapper.setPositionExpenseType(position.getExpenseType());
                // Capital percent is the only position field skipped when null.
                if (position.getCapitalPercent() != null){
                    localWrapper.setPositionCapitalPercent(position.getCapitalPercent());
                }
                
                //if not null try and set position skills
                if (position.getSkills() != null){
                    Iterator itr2 = position.getSkills().iterator();
                    while (itr2.hasNext()){
                        ExPositionSkill skill = (ExPositionSkill) itr2.next();
                        localWrapper.addPositionSkillRequirement(skill.getSkillName(), skill.getProficiency());
                    }
                }
                
                //if not null try and set position loads
                if (position.getLoadList() != null){
                    Iterator itr2 = position.getLoadList().iterator();
                    while (itr2.hasNext()){
                        ExLoad load = (ExLoad) itr2.next();
                        // Each ExLoad becomes one cell on the current position, keyed by its date.
                        localWrapper.setPositionCellValue(load.getDate(), load.getValue());
                    }
                }
                
                //if not null try and set position assignments
                if (position.getAssignments() != null){
                    Iterator itr2 = position.getAssignments().iterator();
                    while (itr2.hasNext()){
                        ExPositionAssignment asgn = (ExPositionAssignment) itr2.next();
                        // Opens a new assignment under the current position, and the resource,
                        // status, pool and both cell loops below apply to it until the next
                        // createNewAssignment.
                        localWrapper.createNewAssignment();
                        localWrapper.setAssignmentResource(asgn.getResource());
                        localWrapper.setAssignmentStatus(asgn.getStatus());
                        localWrapper.setAssignmentResourcePool(asgn.getResourcePool());
                        
                        //assignment load cells
                        if (asgn.getAssignmentLoadList() != null){
                            Iterator itr3 = asgn.getAssignmentLoadList().iterator();
                            while (itr3.hasNext()){
                                ExLoad load = (ExLoad) itr3.next();           
                                // Assignment cells and actual cells are written through separate
                                // setters from separate lists, each with the same date and value
                                // pair.
                                localWrapper.setAssignmentCellValue(load.getDate(), load.getValue());
                            }
                        }
                        
                        //actual load cells
                        if (asgn.getActualLoadList() != null){
                            Iterator itr3 = asgn.getActualLoadList().iterator();
                            while (itr3.hasNext()){
                                ExLoad load = (ExLoad) itr3.next();           
                                localWrapper.setActualCellValue(load.getDate(), load.getValue());
                            }
                        }
                    }
                }
                
                // apply position user data
                java.util.List userData = position.getUserData();
                // Position user data is applied inside the position loop after the assignments, so
                // it targets this position rather than the profile.
                if (userData != null && userData.size() > 0){
                    Iterator udItr = userData.iterator();
                    while (udItr.hasNext()){
                        Object valueToApply = null;
                        SimpleField sf = (SimpleField)udItr.next();
                        // A string value takes precedence over a date. A field with neither is
                        // applied as null, and a Calendar is passed on as its java.util.Date.
                        if (sf.getStringValue() != null){
                            valueToApply = sf.getStringValue();
                        } else if (sf.getDateValue() == null){
                            // date is null
                            valueToApply = null;
                        } else {
                            // date is java.util.Calendar
                            valueToApply = sf.getDateValue().getTime();
                        }
                        // Each field is applied in its own try, so a bad token is logged and
                        // collected with its message and the loop goes on to the next field.
                        try {
                            localWrapper.applyPositionUserDataField(sf.getToken(), valueToApply, true);
                        } catch (Exception e){
                            logger.error("updateFields", e);
                            errorCollector.addError(6, e.getMessage());
                        }
                    }
                }
            }
        }
        
        // apply SP user data
        java.util.List userData = profile.getUserData();
        // Profile-level user data is applied only after every position is built, and it goes
        // through applyUserDataField rather than the position variant.
        if (userData != null && userData.size() > 0){
            Iterator itr = userData.iterator();
            while (itr.hasNext()){
                Object valueToApply = null;
                SimpleField sf = (SimpleField)itr.next();
                if (sf.getStringValue() != null){
                    valueToApply = sf.getStringValue();
                } else if (sf.getDateValue() == null){
                    // date is null
                    valueToApply = null;
                } else {
                    // date is java.util.Calendar
                    valueToApply = sf.getDateValue().getTime();
                }
                try {
                    localWrapper.applyUserDataField(sf.getToken(), valueToApply, true);
                } catch (Exception e){
                    logger.error("updateFields", e);
                    errorCollector.addError(6, e.getMessage());
                }
            }
        }
        
        // These checks run last so they see every position, assignment and cell set above; moving
        // them earlier would check an incomplete profile.
        localWrapper.validateAssignmentLoad();
        localWrapper.validateDates();
    }
    
    /**
     * Saves a staffing profile
     * 
     * @throws AppException
     * @throws ProcessingError if the save fails
     */
    public void saveStaffingProfile() throws AppException, ProcessingError{
        try {
            localWrapper.save();
        } catch (OpenAPIException oae) {
            // Only OpenAPIException is translated, keeping its code and message; other failures
            // propagate as thrown.
            throw new ProcessingErrorWrapper(oae.getCode(), oae.getMessage());
        }
    }
    
    /**
     * Retrieves the ID of the current staffing profile.
     */
    public Integer getStaffingProfileID(){
        return localWrapper.getStaffingProfileID();
    }
}
