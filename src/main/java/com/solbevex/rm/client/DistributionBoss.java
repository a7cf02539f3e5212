/*
 * Client-side controller for a distribution record. It checks access together with the release
 * controller passed in, and sends feedback and line lookups to the server plugin keyed by the
 * distribution's primary key. It also copies user data between the capsule and a dynamic panel.
 */
package com.solbevex.rm.client;

import com.solbevex.core.client.DefaultBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.TextConstants;
import com.solbevex.rm.capsule.DistributionCapsule;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * DistributionBoss implementation
 */
public class DistributionBoss extends DefaultBoss {
    protected ReleaseBoss releaseBoss;

    public DistributionBoss(ReleaseBoss rb) {
        this.releaseBoss = rb;
        internalFrameClassName = "com.solbevex.rm.gui.DistributionInternalFrame";
    }

    public boolean doesUserHaveAccess() {
        // Access needs both the base check and the release controller's check, which also refuses
        // closed releases.
        boolean initialCheck = super.doesUserHaveAccess();
        // no need to check if inital check failed. ;-)
        if (initialCheck) {
            return releaseBoss.doesUserHaveAccess();
        }
        return false;
    }

    public void feedBackToOriginalPKGLs(java.util.List crls, CodeString feedbackValue) throws AppException, RemoteException {
        SessionManager.sysPlugin.feedBackToOriginalPKGLs(crls, SessionManager.getUserID(), feedbackValue);

    }

    public List getAllPKGLines() throws AppException, RemoteException {
        List results = new ArrayList();
        DistributionCapsule parentCap = (DistributionCapsule) getCapsule();
        Integer parentId = parentCap.getPrimaryKey();
        // The key is sent as a string, so a capsule without a primary key fails here with a
        // NullPointerException.
        return SessionManager.sysPlugin.getAllDistributionPKGLs(parentId.toString());

    }

    public boolean isReleaseClosed() {
        // The constant is the receiver of equals, so a null value at field index 7 gives false
        // rather than an exception.
        return TextConstants.RELEASE_STATUS_CLOSED.getMeaning().equals(getLockableCapsule().getFieldAt(7));
    }

    public void populateUserData(DynamicPanel udp) {
        DistributionCapsule cap = (DistributionCapsule) getCapsule();
        udp.setDPData(cap.getUserData());
    }

    public void saveUserData(DynamicPanel udp) {
        DistributionCapsule cap = (DistributionCapsule) getCapsule();
        cap.setUserData(udp.getDPData());
    }
}
