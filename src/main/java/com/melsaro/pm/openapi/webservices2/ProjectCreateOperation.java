/*
 * Creates a project through the web-service layer in three steps. getAPI refuses a name that is
 * already in use, validate starts a new project and copies and checks the incoming fields, and
 * commit saves the project and returns its new numeric ID. The ProjectWebServiceAPI built in
 * getAPI carries the state between these steps, so the calls must run in that order.
 */
package com.melsaro.pm.openapi.webservices2;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices2.WebServiceContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.melsaro.pm.openapi.xml.ExProject;

public class ProjectCreateOperation {

    public int createProject(ExProject project) throws AppException, ProcessingError {
        // The new context takes the logon packet and error collector of the current web-service
        // call, so errors collected during the create land in that call's collector.
        OpenAPIContext importContext = new OpenAPIContext(WebServiceContext.getCurrentContext().getLogonPacket());
        importContext.setErrorCollector(WebServiceContext.getCurrentContext().getErrorCollector());
        ProjectWebServiceAPI projectAPI = getAPI(project, importContext);
        validate(project, projectAPI);
        return commit(projectAPI);
    }

    public ProjectWebServiceAPI getAPI(ExProject project, OpenAPIContext importContext) throws ProcessingError {
        String name = project.getName();
        ProjectWebServiceAPI spAPI = new ProjectWebServiceAPI(importContext);
        // A non-null ID means the name is taken; for an existing "Alpha" the call fails with code
        // 1 and a message naming Alpha.
        if (spAPI.getIDForUserKey(name) != null) {
            String err = (new StringBuffer()).append("A project named \"").append(name).append("\" already exists.").toString();
            throw new ProcessingErrorWrapper(1, err);
        }
        return spAPI;
    }

    public void validate(ExProject project, ProjectWebServiceAPI projectAPI) throws AppException, ProcessingError {
        projectAPI.loadNewProject();
        projectAPI.validate(project);
        projectAPI.updateFields(project);
        // Missing fields are only added to the collector, not thrown; this check turns them into a
        // ProcessingError before commit can be reached.
        ProcessingErrorWrapper.throwIfErrorsExist();
    }

    public int commit(ProjectWebServiceAPI spAPI) throws AppException, ProcessingError {
        spAPI.save();
        ProcessingErrorWrapper.throwIfErrorsExist();
        return spAPI.getProjectID().intValue();
    }
}
