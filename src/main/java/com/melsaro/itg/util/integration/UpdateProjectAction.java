/*
 * Declares actions that update a project, a project issue and a program from a Request, plus a
 * lookup that returns a ProjectDetailsInfo for a project id. Only updateProject and getProjectInfo
 * take a ConnectionHolder, and all four declare the broad Exception.
 */
package com.melsaro.itg.util.integration;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.crt.bean.Request;

public interface UpdateProjectAction
{
    				
    /**
     * The boolean addAddUserAction is passed alongside the Request and the ConnectionHolder.
     */
    public abstract void updateProject(Request request, boolean addAddUserAction, ConnectionHolder conn) throws Exception;
    
    public abstract void updateProjectIssue(Request request) throws Exception;
    
    public abstract void updateProgramRequest(Request request) throws Exception;
    
    public abstract ProjectDetailsInfo getProjectInfo(Long projectId , ConnectionHolder conn) throws Exception;


}
