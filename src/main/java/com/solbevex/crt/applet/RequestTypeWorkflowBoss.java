package com.solbevex.crt.applet;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.capsule.EntityRestrictionCapsule;
import com.solbevex.core.client.EntityRestrictionBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.EntityRestrictionPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.EntityRestrictionProvider;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.rmi.RemoteException;

import java.util.List;
import java.util.Vector;

/**
 * This is the boss or the "glue" that connects updates the UI after data has been saved as well as populates the data on display.
 */
public class RequestTypeWorkflowBoss extends EntityRestrictionBoss implements RequestTypeBossManageable
{
    /**
     * Restriction type code passed to the shared entity restriction framework for request type to
     * workflow restrictions.
     */
    private static final String RQT_WF = new String("RQT_WF");
    /**
     * 19 matches the request type entity ID returned by RequestTypeWorkbench.getEntityID.
     */
    private static final Integer REQUEST_TYPE_ENTITY_ID = new Integer(19);
    private static final Integer WORKFLOW_ENTITY_ID = new Integer(9);

    protected EntityRestrictionPanel entityResPanel = null;

    /**
     * Stays false until the workflow tab is first displayed; until then populateFromRequestType
     * shows an empty table without querying the server.
     */
    protected boolean doLoadData = false;

    /**
     * Constructor for the RequestTypeWorkflowBoss object
     *
     * @param entityResPanel the workflow restriction panel
     */
    public RequestTypeWorkflowBoss(EntityRestrictionPanel entityResPanel)
    {
        super(entityResPanel);
        this.entityResPanel = entityResPanel;
    }

    /**
     * Display the workflows.
     *
     * @param iframe the request type frame
     * @param reqType the request type to display
     */
    public void populateFromRequestType(RequestTypeInternalFrame iframe, RequestType reqType) throws AppException
    {
        if (reqType != null)
        {
			// The include all flag is applied to the panel even when restrictions have not been
			// loaded yet.
			boolean flag= reqType.getIncludeAllWorkflowsFlag() ;
            entityResPanel.setDisabledTableValue(flag);
			RequestTypeWorkflowPanel workflowTab = iframe.getWorkflowTab();
            List entityResVector = null;
            if (doLoadData)
            {
                entityResVector = reqType.getWorkflowRestrictions(SessionManager.serverCon);
            }

            if (entityResVector != null)
            {
                for (int i = 0; i < entityResVector.size(); i++)
                {
                    EntityRestrictionCapsule erCap = (EntityRestrictionCapsule) entityResVector.get(i);
                    // Each loaded restriction is marked as an update so saving treats it as an
                    // existing row rather than a new insert.
                    erCap.setUpdate(true);
                }
            }
            else
            {
                // An empty list is set when nothing was loaded, so setData never receives null.
                entityResVector = new Vector();
            }

            workflowTab.setData(entityResVector);

        }
    }

    /**
     * Copy all the workflows from the workflow tab to the request type.
     *
     * @param iframe the request type frame
     * @param reqType the request type to fill
     */
    public void gatherRequestType(RequestTypeInternalFrame iframe, RequestType reqType) throws AppException
    {
	 	// The include all flag is read from the checkbox before the restriction rows are saved to
	 	// the same bean.
	 	reqType.setIncludeAllWorkflowsFlag(new Boolean(entityResPanel.getDisabledTableValueAsBoolean()));
	 	super.saveEntityRestrictionPacket(entityResPanel, reqType);
    }

    /**
     * Refreshes the workflow tab from the parent boss's request type.
     *
     * @param iframe the request type frame
     * @param returnPacket the returned data packet
     */
    public void applyRequestTypeReturnPacket(RequestTypeInternalFrame iframe, DataPacket returnPacket) throws AppException
    {
        RequestTypeBoss parentBoss = (RequestTypeBoss) iframe.getBoss();

        RequestType requestType = parentBoss.getRequestType();

        // After a save the tab is rebuilt from the boss's current request type; restrictions are
        // reloaded only if the tab has already been displayed.
        populateFromRequestType(iframe, requestType);
    }

    /**
     * populate the information in the sub Panel.
     *
     * @param iframe the request type frame
     */
    public void displayRequestTypeSubInfo(RequestTypeInternalFrame iframe) throws AppException, RemoteException
    {
        // Loads only on the first display; later calls do nothing, and the flag is set before
        // loading so a failure does not trigger a retry.
        if (!doLoadData)
        {
            doLoadData = true;
            RequestTypeBoss parentBoss = (RequestTypeBoss) iframe.getBoss();

            RequestType requestType = parentBoss.getRequestType();

            if (requestType != null)
            {
                populateFromRequestType(iframe, requestType);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void loadEntityRestrictionPacket(EntityRestrictionPanel entityResPanel, EntityRestrictionProvider loadPacket)
    {
        // No load functionality here; loading is done in populateFromRequestType.
    }

    protected Integer getParentEntityID()
    {
        return REQUEST_TYPE_ENTITY_ID;
    }

    protected Integer getChildEntityID()
    {
        return WORKFLOW_ENTITY_ID;
    }

    protected String getRestrictionType()
    {
        return RQT_WF;
    }

    protected int getRestrictionTypeAsInt()
    {
        // Fixed at 0 for this restriction type; isEntityParentValue marks the request type as the
        // parent side.
        return 0;
    }

    protected boolean isEntityParentValue()
    {
        return true;
    }
}
