package com.solbevex.wf.client;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.packet.GraphicalViewPacket;

public class GraphicalViewBoss {
    /**
     * Loaded on first use and cached; stays null if loading fails.
     */
    private CodeString[] transitionTypes = null;
    private Integer workflowInstanceID = null;

    public GraphicalViewBoss(Integer workflowInstanceID) {
        this.workflowInstanceID = workflowInstanceID;
    }

    /**
     * Get the meaning for a transition type code, loading the transition types from the server on first use.
     */
    public String getMeaningForTransitionTypeCode(String transitionTypeCode) {
        // A failed load leaves the cache null, so the next call tries again.
        if (transitionTypes == null) {
            try {
                transitionTypes = SessionManager.wfPlugin.getLookups("WF_TRANSITION_TYPE");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (transitionTypes != null) {
            for (int i = 0; i < transitionTypes.length; i++) {
                // transitionTypeCode must not be null.
                if (transitionTypeCode.equals(transitionTypes[i].getCode()))
                    return transitionTypes[i].getMeaning();
            }
        }
        // Falls back to the code itself when nothing matches or the lookups could not be loaded.
        return transitionTypeCode;
    }

    /**
     * Get the details of all the workflow steps and transitions for an instance.
     * 
     * @throws com.solbevex.core.server.AppException
     */
    public GraphicalViewPacket getGraphicalViewInfo(boolean showResets) throws AppException {
        try {
            // showResets is passed through to the server unchanged.
            return SessionManager.wfPlugin.getGraphicalViewInfo(this.workflowInstanceID, showResets);
        } catch (RemoteException ex) {
            // Remote failures reach callers as AppException.
            throw new AppException(ex);
        }
    }
}
