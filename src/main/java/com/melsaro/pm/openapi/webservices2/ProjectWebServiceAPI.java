/*
 * Wraps a ProjectWrapper implementation, loaded by class name, behind the calls a project create
 * needs: a name lookup, starting a new project, field checks, copying fields from an ExProject,
 * saving, and reading back the ID. Missing required values are added to the ErrorCollector taken
 * from the context instead of being thrown, which leaves it to the caller to check the collector.
 * An OpenAPIException from save comes back to the caller as a ProcessingError.
 */
package com.melsaro.pm.openapi.webservices2;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.ErrorCollector;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.melsaro.itg.util.integration.ProjectWrapper;
import com.melsaro.pm.openapi.xml.ExProject;

public class ProjectWebServiceAPI {
    /**
     * Set in the static block at the end of the class, which runs at class initialization, before
     * any constructor can log through it.
     */
    protected static Logger logger;
    private ServerConnectionImpl serverCon;
    private ErrorCollector errorCollector;
    private ProjectWrapper localWrapper;

    public ProjectWebServiceAPI(OpenAPIContext importContext) {
        serverCon = importContext.getServerConnectionImpl();
        errorCollector = importContext.getErrorCollector();
        try {
            // The implementation is looked up by name and built with its no-argument constructor.
            // Any failure is logged and rethrown unchecked, so a constructed instance always holds
            // a wrapper that has already been given the import context.
            java.lang.Class cl = Class
                .forName("com.melsaro.itg.util.integration.ProjectWrapperImpl");
            localWrapper = (ProjectWrapper) cl.newInstance();
        } catch (Throwable t) {
            t.printStackTrace();
            ProjectWebServiceAPI.logger.error(t);
            throw new RuntimeException(t);
        }
        localWrapper.setImportContext(importContext);
    }

    public Integer getIDForUserKey(String userKey) {
        return localWrapper.getIDForUserKey(userKey);
    }

    public void loadNewProject() throws AppException {
        localWrapper.initNew();
    }

    /**
     * Runs the same initNew as loadNewProject.
     */
    public void loadNewStaffingProfile() throws AppException {
        localWrapper.initNew();
    }

    public void validate(ExProject project) {
        // Null and empty strings both count as missing. Each missing value adds its own code 2
        // error, so a record lacking both start and end gets two errors.
        if (project.getName() == null || "".equals(project.getName())) {
            errorCollector.addError(2, "Project name cannot be null.");
        }
        if (project.getStart() == null || "".equals(project.getStart())) {
            errorCollector.addError(2, "Project start cannot be null.");
        }
        if (project.getEnd() == null || "".equals(project.getEnd())) {
            errorCollector.addError(2, "Project end cannot be null.");
        }
    }

    public void updateFields(ExProject project) throws AppException {
        localWrapper.setName(project.getName());
        localWrapper.setStart(project.getStart());
        localWrapper.setEnd(project.getEnd());
        localWrapper.setType(project.getType());
        localWrapper.setRegion(project.getRegion());
        localWrapper.setWorkflowStatus(project.getWorkflowStatus());
        localWrapper.setManagers(project.getManagers());
        localWrapper.setStakeHolderUsers(project.getStakeHolderUsers());
        localWrapper.setStakeHolderGroups(project.getStakeHolderGroups());
        localWrapper.setBudget(project.getBudgetName());
        localWrapper.setStaffingProfile(project.getStaffProfileName());
        localWrapper.setCreatedBy(project.getCreatedBy());
        localWrapper.setCreationDate(project.getCreationDate());
        // Type and region were already passed through above, whatever their value; these calls
        // repeat the assignment only for a non-empty value.
        if (project.getType() != null && project.getType().length() > 0) {
            localWrapper.setType(project.getType());
        }
        if (project.getRegion() != null && project.getRegion().length() > 0) {
            localWrapper.setRegion(project.getRegion());
        }
        localWrapper.setSimpleFields(project.getSimpleFields());
        localWrapper.setTableFields(project.getTableFields());
    }

    public void save() throws AppException, ProcessingError {
        try {
            localWrapper.save();
        } catch (OpenAPIException oae) {
            // The OpenAPIException keeps its code and message but is rethrown as a
            // ProcessingErrorWrapper, so callers handle a single error type.
            throw new ProcessingErrorWrapper(oae.getCode(), oae.getMessage());
        }
    }

    public Integer getProjectID() {
        return localWrapper.getProjectID();
    }

    public void setSetWfStepAllowed(boolean setWfStepAllowed) {
        if (localWrapper != null)
            localWrapper.setSetWfStepAllowed(setWfStepAllowed);
    }

    public void setCheckRequiredField(boolean checkRequiredField) {
        if (localWrapper != null)
            localWrapper.setCheckRequiredField(checkRequiredField);
    }

    static {
        logger = LogManager.getLogger("com.solbevex.core.openapi");
    }
}
