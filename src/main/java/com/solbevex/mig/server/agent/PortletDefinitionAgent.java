/*
 * Supplies the portlet definition values a dashboard object agent needs: entity id 509, the
 * KDSH_PORTLET_DEFS base view, its export list parameter name, and a debug flag that is off.
 */
package com.solbevex.mig.server.agent;

public class PortletDefinitionAgent extends BaseDashboardObjectAgent
{
    private static final String ENTITY_BASE_VIEW_NAME = "KDSH_PORTLET_DEFS";

    public int getEntityId()
    {
        return 509;
    }

    public String getEntityBaseViewName()
    {
        return ENTITY_BASE_VIEW_NAME;
    }

    protected String getExportListParameterName()
    {
        return ".exportPortletDefsHidden";
    }

    private static final boolean DEBUG = false;

    protected boolean getAgentDebugLevel()
    {
        return DEBUG;
    }
}
