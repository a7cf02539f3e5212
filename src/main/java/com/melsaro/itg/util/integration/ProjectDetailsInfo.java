/*
 * Carries one project's details as a mutable bean: identity, name, start and finish periods,
 * managers held both as a Set and as a CodeString, phase and its meaning, overall health, and two
 * untyped Object slots. Every property has a plain getter and setter with no checks or defaults,
 * so any field stays null until set. The static getProjectInfoAttributeName builds a per-project
 * name from a fixed prefix and the id.
 */
package com.melsaro.itg.util.integration;

import com.solbevex.core.util.CodeString;

import java.util.Set;

public class ProjectDetailsInfo
{

    public ProjectDetailsInfo()
    {
    }

    /**
     * Joins "projectInfo", "." and the id; id 42 gives "projectInfo.42", and a null id gives
     * "projectInfo.null" because StringBuffer.append writes a null object as the text null.
     */
    public static String getProjectInfoAttributeName(Long projId)
    {
        return (new StringBuffer()).append("projectInfo").append(".").append(projId).toString();
    }

    public Object getProject()
    {
        return project;
    }

    public void setProject(Object project)
    {
        this.project = project;
    }

    public CodeString getProjectFinishDatePeriod()
    {
        return projectFinishDatePeriod;
    }

    public void setProjectFinishDatePeriod(CodeString projectFinishDate)
    {
        projectFinishDatePeriod = projectFinishDate;
    }

    public Long getProjectId()
    {
        return projectId;
    }

    public void setProjectId(Long projectId)
    {
        this.projectId = projectId;
    }

    public void setProjectManagers(Set projectManagers)
    {
        this.projectManagers = projectManagers;
    }

    public Set getProjectManagers()
    {
        return projectManagers;
    }

    public void setProjectManagersCS(CodeString projectManagersCS)
    {
        this.projectManagersCS = projectManagersCS;
    }

    public CodeString getProjectManagersCS()
    {
        return projectManagersCS;
    }

    public String getProjectName()
    {
        return projectName;
    }

    public void setProjectName(String projectName)
    {
        this.projectName = projectName;
    }

    public CodeString getProjectStartDatePeriod()
    {
        return projectStartDatePeriod;
    }

    public void setProjectStartDatePeriod(CodeString projectStartDate)
    {
        projectStartDatePeriod = projectStartDate;
    }

    public Integer getPfmRequestId()
    {
        return pfmRequestId;
    }

    public void setPfmRequestId(Integer pfmRequestId)
    {
        this.pfmRequestId = pfmRequestId;
    }

    public String getOverallHealth()
    {
        return overallHealth;
    }

    public void setOverallHealth(String overallHealth)
    {
        this.overallHealth = overallHealth;
    }

    public Object getNewProjectInfo()
    {
        return newProjectInfo;
    }

    public void setNewProjectInfo(Object newProjectInfo)
    {
        this.newProjectInfo = newProjectInfo;
    }

    public String getProjectPhase()
    {
        return projectPhase;
    }

    public void setProjectPhase(String projectPhase)
    {
        this.projectPhase = projectPhase;
    }

    public String getProjectPhaseMeaning()
    {
        return projectPhaseMeaning;
    }

    public void setProjectPhaseMeaning(String projectPhaseMeaning)
    {
        this.projectPhaseMeaning = projectPhaseMeaning;
    }

    private static final String PROJECT_INFO = "projectInfo";
    /**
     * Typed as Object, so readers must cast and nothing here limits what is stored.
     */
    private Object project;
    private String projectName;
    private Long projectId;
    /**
     * Start and finish are held as CodeString periods rather than as dates.
     */
    private CodeString projectStartDatePeriod;
    private CodeString projectFinishDatePeriod;
    /**
     * Integer, while projectId is a Long, so the two ids are not interchangeable without
     * conversion.
     */
    private Integer pfmRequestId;
    /**
     * The Set and the CodeString form of the managers are set separately; nothing here keeps them
     * in step.
     */
    private Set projectManagers;
    private CodeString projectManagersCS;
    private String projectPhase;
    private String projectPhaseMeaning;
    private String overallHealth;
    /**
     * Another untyped slot, independent of project.
     */
    private Object newProjectInfo;
    /**
     * Public constant whose text equals the name of the projectId property.
     */
    public static final String PROJECT_ID = "projectId";
}
