/*
 * Adapts the single-source status panel boss to distributions. Engine events go to the
 * distribution workflow call on SessionManager.wfPlugin after listeners are registered for both
 * this panel and the distribution package-line panel. A successful refresh reloads data and, for a
 * closed distribution, also refreshes the package panel. Edit access and line-step authorization
 * add distribution-specific checks. Several methods cast workflowSource to
 * DistributionInternalFrame, so any other source type throws ClassCastException.
 */
package com.solbevex.wf.client;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.server.AppException;
import com.solbevex.rm.capsule.DistributionCapsule;
import com.solbevex.rm.client.DistributionBoss;
import com.solbevex.rm.gui.DistributionInternalFrame;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.gui.DistStatusPanel;
import com.solbevex.wf.packet.WFStatusPanelRefreshPacket;

public class DistStatusPanelBoss extends SingularStatusPanelBoss {

    /**
     * @param workflowSource
     * @param st
     */
    public DistStatusPanelBoss(WorkflowSource workflowSource, DistStatusPanel st) {
        super(workflowSource, st);
    }

    protected void fireWorkflowEngineEvent(EngineEventPseudoCapsule ec) {
        try {
            // The busy flag is cleared here only in the two catch blocks; on success it is left
            // set.
            setWorkflowEngineBusy(true);
            // Both listeners are registered before the event is sent, so any server event it
            // triggers can reach them.
            setupServerEventListener();
            // add listener to distribution package lines
            ((DistPkgStatusPanelBoss) ((DistributionInternalFrame) workflowSource).getDistPKGStatusPanel().getBoss())
                    .addServerEventListener();
            SessionManager.wfPlugin.fireDistWorkflowEngineEvent(ec, workflowSource.getWorkflowSourceID());
        } catch (AppException e) {
            // Either failure is shown to the user against the status tab, and the busy flag is
            // cleared so the panel is usable again.
            CLOptionPane.showMessageDialog(statusTab, e);
            setWorkflowEngineBusy(false);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
            setWorkflowEngineBusy(false);
        }
    }

    protected void handleSuccessRefresh(WFStatusPanelRefreshPacket rp) {
        super.handleSuccessRefresh(rp);
        // reload the model data.
        loadDBData();
        // The display is updated only after loadDBData has reloaded the model.
        statusTab.updateDisplay();
        // The package-line panel is refreshed only when the returned header capsule reports the
        // distribution as closed.
        if (((DistributionCapsule) rp.getSourceHeaderCapsule()).isClosed()) {
            ((DistPkgStatusPanelBoss) ((DistributionInternalFrame) workflowSource).getDistPKGStatusPanel().getBoss())
                    .handleSuccessfulRefresh();
        }
    }

    protected boolean isUserWithEditAccess() {
        // Passing either of the two unlock checks is enough for edit access.
        return SessionManager.canUserUnlock(1016) || SessionManager.canUserUnlock(1108);

    }

    public boolean isUserAuthorizedForLineStep(Integer line, int step) {
        // The release-closed check runs only when the base check allows the step, so a closed
        // release denies every line and step.
        return super.isUserAuthorizedForLineStep(line, step)
                && !((DistributionBoss) ((DistributionInternalFrame) workflowSource).getBoss()).isReleaseClosed();
    }
}
