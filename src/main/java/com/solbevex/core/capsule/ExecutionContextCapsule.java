/*
 * A serializable holder for the IDs and strings that describe a run context: workflow and step,
 * source and destination environment, package and line, request, report submission, distribution,
 * release, project, task, user, and debug level. Each value has a plain getter and setter with no
 * checks, so int fields read 0 and string fields read null until they are set.
 */
package com.solbevex.core.capsule;

import java.io.Serializable;

public class ExecutionContextCapsule implements Serializable {

    /**
     * These fields have package access, so other classes in this package can read and write them
     * directly without going through the setters.
     */
    int workflowID;


    int workflowStepID;


    int sourceEnvID;


    int destEnvID;


    int packageID;


    int packageLineID;


    /**
     * Stays null until setAppCode is called.
     */
    String appCode = null;


    int requestID;


    int requestDetailID;


    int reportSubmissionID;


    int distID;


    int releaseID;


    /**
     * Like appCode, starts as null and has no default prefix.
     */
    String parameterPrefix = null;


    int whoUserID;


    int userDebugLevel;


    /**
     * Unlike the fields above, projectID and taskID are private, so only their accessors reach
     * them.
     */
    private int projectID;


    private int taskID;


    public int getWorkflowID()

    {
        return workflowID;
    }


    public int getWorkflowStepID()

    {
        return workflowStepID;
    }


    /**
     * The getter and setter names spell out Environment, while the field is named sourceEnvID; the
     * same holds for destEnvID.
     */
    public int getSourceEnvironmentID()

    {
        return sourceEnvID;
    }


    public int getDestEnvironmentID()

    {
        return destEnvID;
    }


    public int getPackageID()

    {
        return packageID;
    }


    public int getPackageLineID()

    {
        return packageLineID;
    }


    public String getAppCode()

    {
        return appCode;
    }


    public int getRequestID()

    {
        return requestID;
    }


    public int getRequestDetailID()

    {
        return requestDetailID;
    }


    public int getReportSubmissionID()

    {
        return reportSubmissionID;
    }


    public int getDistID()

    {
        return distID;
    }


    public int getReleaseID()

    {
        return releaseID;
    }


    public String getParameterPrefix()

    {
        return parameterPrefix;
    }


    public int getWhoUserID()

    {
        return whoUserID;
    }


    public int getUserDebugLevel()

    {
        return userDebugLevel;
    }


    public void setWorkflowID(int ID)

    {
        workflowID = ID;
    }


    public void setWorkflowStepID(int ID)

    {
        workflowStepID = ID;
    }


    public void setSourceEnvironmentID(int ID)

    {
        sourceEnvID = ID;
    }


    public void setDestEnvironmentID(int ID)

    {
        destEnvID = ID;
    }


    public void setPackageID(int ID)

    {
        packageID = ID;
    }


    public void setPackageLineID(int ID)

    {
        packageLineID = ID;
    }


    public void setAppCode(String value)

    {
        appCode = value;
    }


    public void setRequestID(int ID)

    {
        requestID = ID;
    }


    public void setRequestDetailID(int ID)

    {
        requestDetailID = ID;
    }


    public void setReportSubmissionID(int ID)

    {
        reportSubmissionID = ID;
    }


    public void setDistID(int ID)

    {
        distID = ID;
    }


    public void setReleaseID(int ID)

    {
        releaseID = ID;
    }


    public void setParameterPrefix(String value)

    {
        parameterPrefix = value;
    }


    public void setWhoUserID(int ID)

    {
        whoUserID = ID;
    }


    /**
     * The parameter is named ID but is stored as the debug level, with no range check.
     */
    public void setUserDebugLevel(int ID)

    {
        userDebugLevel = ID;
    }


    public void setProjectID(int ID)

    {
        projectID = ID;
    }


    public int getProjectID()

    {
        return projectID;
    }


    public void setTaskID(int ID)

    {
        taskID = ID;
    }


    public int getTaskID()

    {
        return taskID;
    }


}
