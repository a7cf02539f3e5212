/*
 * Creates a staffing profile from an ExStaffingProfile in three steps. getAPI rejects a name that
 * already exists. validate starts a new profile, runs both the checks and the field copying, and
 * then throws if errors were collected. commit saves and returns the new ID. The
 * StaffingProfileWebServiceAPI built in getAPI carries the wrapper state through all three steps,
 * so they must run in that order.
 */
package com.solbevex.rsc.openapi.webservices2;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices2.WebServiceContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.rsc.openapi.xml.ExStaffingProfile;

public class StaffingProfileCreateOperation{
     public int createStaffingProfile(ExStaffingProfile profile)throws AppException, ProcessingError {
        OpenAPIContext importContext = new OpenAPIContext(WebServiceContext.getCurrentContext().getLogonPacket());
        // Uses the current request's error collector, so errors added by the API accumulate
        // together with the request's own.
        importContext.setErrorCollector(WebServiceContext.getCurrentContext().getErrorCollector());
        
        StaffingProfileWebServiceAPI profileAPI = getAPI(profile, importContext);
        validate(profile, profileAPI);
        return commit(profileAPI);
     }
     
     public StaffingProfileWebServiceAPI getAPI(ExStaffingProfile profile, OpenAPIContext importContext)throws ProcessingError{
        String name = profile.getName();
        StaffingProfileWebServiceAPI spAPI = new StaffingProfileWebServiceAPI(importContext);
        // A non-null ID means the name is taken. For example, an existing "Alpha" raises code 1
        // with the message: A staffing profile named "Alpha" already exists.
        if (spAPI.getIDForUserKey(name) != null){
            String err = new StringBuffer().append("A staffing profile named \"").append(name).append("\" already exists.").toString();
            throw new ProcessingErrorWrapper(1, err);
        }
        return spAPI;
     }
     
     public void validate(ExStaffingProfile profile, StaffingProfileWebServiceAPI spAPI)throws AppException, ProcessingError{  
        // initNew must come before updateFields so the fields land in a fresh profile.
        // updateFields runs even if validate recorded errors, so all problems are collected before
        // throwIfErrorsExist stops the flow.
        spAPI.loadNewStaffingProfile();
        spAPI.validate(profile);
        spAPI.updateFields(profile);
        ProcessingErrorWrapper.throwIfErrorsExist();
     }
     
     public int commit(StaffingProfileWebServiceAPI spAPI)throws AppException, ProcessingError{
        spAPI.saveStaffingProfile();
        // Errors recorded during the save are caught here before the ID is read and unboxed.
        ProcessingErrorWrapper.throwIfErrorsExist();
        return spAPI.getStaffingProfileID().intValue();
     }
}
