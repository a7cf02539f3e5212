/*
 * Pairs a project id with a Hashtable mapping setting names to string values. The one-argument
 * constructor starts from an empty table. addSetting puts into whichever table is current, and
 * getProjectSettings returns that same table.
 */
package com.solbevex.drv.capsule;

import java.util.Hashtable;

public class ProjectSettingsCapsule
{
    private Integer projectId;
    private Hashtable projectSettings;

    public ProjectSettingsCapsule(Integer projectId, Hashtable projectSettings)
    {
        this.projectId = projectId;
        this.projectSettings = projectSettings;
    }

    public ProjectSettingsCapsule(Integer projectId)
    {
        this.projectId = projectId;
        this.projectSettings = new Hashtable();
    }

    public Integer getProjectId()
    {
        return projectId;
    }

    public void setProjectId(Integer projectId)
    {
        this.projectId = projectId;
    }

    public Hashtable getProjectSettings()
    {
        return projectSettings;
    }

    public void setProjectSettings(Hashtable projectSettings)
    {
        this.projectSettings = projectSettings;
    }

    /**
     * Hashtable rejects null keys and values with NullPointerException, and a repeated name
     * replaces the earlier value.
     */
    public void addSetting(String name, String value)
    {
        projectSettings.put(name, value);
    }
}
