/*
 * Declares a handle for building a project record through setters for name, dates, region, type,
 * managers, stakeholder users and groups, custom simple and table fields, budget, staffing profile
 * and workflow details. Only initNew and save declare checked exceptions; every setter takes plain
 * strings, booleans, lists or arrays and declares none. getProjectID returns an Integer, and an
 * OpenAPIContext can be attached and read back.
 */
package com.melsaro.itg.util.integration;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.soap.stubs.common.SimpleField;
import com.solbevex.core.soap.stubs.dm.TableField;

import java.util.List;

public interface ProjectWrapper
{

    public abstract void initNew()
        throws AppException;

    public abstract void save()
        throws AppException, OpenAPIException;

    public abstract void setName(String name);

    /**
     * Dates, including creationDate, are passed as Strings, so their format is set by whoever
     * parses them.
     */
    public abstract void setStart(String start);

    public abstract void setEnd(String end);

    public abstract void setRegion(String region);

    public abstract void setType(String type);

    public abstract void setManagers(List managers);

    public abstract void setStakeHolderUsers(List stakeHolderUsers);

    public abstract void setStakeHolderGroups(List stakeHolderGroups);

    /**
     * Custom fields arrive as whole arrays of SimpleField and TableField.
     */
    public abstract void setSimpleFields(SimpleField simpleFields[]);

    public abstract void setTableFields(TableField tableFields[]);

    public abstract void setBudget(String budget);

    public abstract void setStaffingProfile(String staffingProfile);

    public abstract void setWorkflowStatus(String workflowStatus);

    /**
     * Named as it stands, with a doubled Set prefix; takes a boolean.
     */
    public abstract void setSetWfStepAllowed(boolean setWfStepAllowed);

    public abstract void setCreationDate(String creationDate);

    public abstract void setCreatedBy(String createdBy);

    public abstract void setCheckRequiredField(boolean checkRequiredField);

    /**
     * The same String-to-Integer signature appears on the resource, resource pool and staffing
     * profile wrappers.
     */
    public abstract Integer getIDForUserKey(String userKey);

    public abstract Integer getProjectID();

    public abstract void setImportContext(OpenAPIContext importContext);

    public abstract OpenAPIContext getImportContext();
}
