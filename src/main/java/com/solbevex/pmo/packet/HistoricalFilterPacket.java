/*
 * Carries the filter chosen for a historical request view: period type, start and end dates as
 * unparsed strings, program ID and name, request type, and the selected projects given both as one
 * ID string and as a name array. Setters store values as given with no checks. Before they are
 * set, projectIDs and projectNames read as null while programName reads as an empty string.
 */
package com.solbevex.pmo.packet;

import com.solbevex.core.packet.BasePacket;

public class HistoricalFilterPacket extends BasePacket
{
    protected String periodType;
    protected String startDate;
    protected String endDate;
    protected Integer programID;
    protected String projectIDs = null;
    protected String[] projectNames = null;
    protected String requestType;
    protected String programName = "";

    public HistoricalFilterPacket()
    {
    }

    public void setPeriodType(String periodType)
    {
        this.periodType = periodType;
    }

    public String getPeriodType()
    {
        return this.periodType;
    }

    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }

    public String getStartDate()
    {
        return this.startDate;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    public String getEndDate()
    {
        return this.endDate;
    }

    public void setProgramID(Integer programID)
    {
        this.programID = programID;
    }

    public Integer getProgramID()
    {
        return this.programID;
    }

    public void setProjectIDs(String projectIDs)
    {
        this.projectIDs = projectIDs;
    }

    public String getProjectIDs()
    {
        return this.projectIDs;
    }

    /**
     * The array reference is kept as passed, so later changes the caller makes to it show through
     * getProjectNames.
     */
    public void setProjectNames(String[] projectNames)
    {
        this.projectNames = projectNames;
    }

    public String[] getProjectNames()
    {
        return this.projectNames;
    }

    public void setRequestType(String requestType)
    {
        this.requestType = requestType;
    }

    public String getRequestType()
    {
        return this.requestType;
    }

    public void setProgramName(String programName)
    {
        this.programName = programName;
    }

    public String getProgramName()
    {
        return this.programName;
    }
}
