/*
 * Supplies the module values a dashboard object agent needs: entity id 470, the KDSH_MODULES base
 * view, its export list parameter name, and a debug flag that is off.
 */
package com.solbevex.mig.server.agent;

public class ModuleAgent extends BaseDashboardObjectAgent
{
    private static final String ENTITY_BASE_VIEW_NAME = "KDSH_MODULES";

    public int getEntityId()
    {
        return 470;
    }

    public String getEntityBaseViewName()
    {
        return ENTITY_BASE_VIEW_NAME;
    }
    
    protected String getExportListParameterName()
    {
        return ".exportModulesHidden";
    }

    private static final boolean DEBUG = false;

    protected boolean getAgentDebugLevel()
    {
        return DEBUG;
    }
}
