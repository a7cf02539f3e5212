/*
 * Client-side controller for a release record. It forwards feedback, cancellation and load calls
 * to the server plugin, using the current user ID or the release's primary key. Before display it
 * resolves reference relationships in the packet, and it also decides edit and delete rights.
 * Access is layered: the base check runs first, then a closed release refuses everyone, then a
 * release manager passes, and a release editor passes only as the release's creator or manager.
 */
package com.solbevex.rm.client;

import com.solbevex.core.client.DefaultBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.TextConstants;
import com.solbevex.rm.capsule.ReleaseCapsule;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * ReleaseBoss implementation
 */
public class ReleaseBoss extends DefaultBoss {

    public ReleaseBoss() {
        internalFrameClassName = "com.solbevex.rm.gui.ReleaseInternalFrame";
    }

    public void feedBackToOriginalPKGLs(java.util.List crls, CodeString feedbackValue) throws AppException, RemoteException {
        SessionManager.sysPlugin.feedBackToOriginalPKGLs(crls, SessionManager.getUserID(), feedbackValue);

    }
    public void cancelDistributions(java.util.List distCaps) throws AppException, RemoteException {
        // Passes the current user ID along with the distributions to cancel.
        SessionManager.sysPlugin.cancelDistributions(distCaps, SessionManager.getUserID());

    }

    protected void updatePacketBeforeDisplay(DynamicPacket dp) throws AppException, RemoteException {
        // When the packet holds no list at slot 214 it is left unchanged; otherwise the list is
        // replaced by the one the plugin returns with relationships loaded.
        List references = (List) dp.getObject(214);
        if (references != null) {
            references = SessionManager.aiPlugin.loadRefRelationships(references, SessionManager.getLogonPacket());
            dp.setObject(214, references);
        }
    }

    public List getAllPKGLines() throws AppException, RemoteException {
        List results = new ArrayList();
        ReleaseCapsule parentCap = (ReleaseCapsule) getCapsule();
        Integer parentId = parentCap.getPrimaryKey();
        // Sends the key as a string, while loadReleasePKGs and loadReleaseRequests pass the
        // Integer itself.
        return SessionManager.sysPlugin.getAllReleasePKGLs(parentId.toString());
    }
    
    public List getPKGsWithoutLines() throws AppException, RemoteException {
        List results = new ArrayList();
        ReleaseCapsule parentCap = (ReleaseCapsule) getCapsule();
        Integer parentId = parentCap.getPrimaryKey();
        return SessionManager.sysPlugin.getReleasePKGsWithoutLines(parentId.toString());
    }
    

    public List loadReleasePKGs() throws AppException, RemoteException {
        ReleaseCapsule parentCap = (ReleaseCapsule) getCapsule();
        Integer parentId = parentCap.getPrimaryKey();
        return SessionManager.sysPlugin.loadRmPKGs(parentId);

    }

    public List loadReleaseRequests() throws AppException, RemoteException {
        ReleaseCapsule parentCap = (ReleaseCapsule) getCapsule();
        Integer parentId = parentCap.getPrimaryKey();
        return SessionManager.sysPlugin.loadRmRequests(parentId);
    }

    /**
     * Returns true if the user can unlock '1108'
     * @return boolean
     */
    public static boolean isUserReleaseManager() {
        // Static, so callers can check this right without a ReleaseBoss instance.
        return SessionManager.canUserUnlock(1108);
    }

    /**
     * Returns true if the user can unlock '1016'
     * @return boolean
     */
    public static boolean isUserReleaseEditor() {
        return SessionManager.canUserUnlock(1016);
    }

    private boolean isUserTheCreator() {
        ReleaseCapsule parentCap = (ReleaseCapsule) getCapsule();
        return parentCap.isCreator(SessionManager.getUserID());
    }

    private boolean isUserTheManager() {
        ReleaseCapsule parentCap = (ReleaseCapsule) getCapsule();
        return parentCap.isManager(SessionManager.getUserID());
    }

    public boolean isReleaseClosed() {
        ReleaseCapsule parentCap = (ReleaseCapsule) getCapsule();
        String statusCode = parentCap.getStatusCode();
        // A missing or empty status code counts as open.
        if (statusCode == null || statusCode.equals("")) {
            return false;
        }

        return statusCode.equals(TextConstants.RELEASE_STATUS_CLOSED.getMeaning());
    }

    public boolean doesUserHaveAccess() {
        boolean initialCheck = super.doesUserHaveAccess();

        // no need to check if inital check failed. ;-)
        if (initialCheck) {
            // The closed check comes before the role checks, so even a release manager is refused
            // on a closed release.
            if (isReleaseClosed()) {
                return false;
            } else if (isUserReleaseManager()) {
                return true;
            } else if (isUserReleaseEditor() && (isUserTheCreator() || isUserTheManager())) {
                return true;
            }
        }
        return false;
    }

    public boolean isUserAllowedToDelete() {
        // Uses the same role rule as doesUserHaveAccess but without the base check or the closed
        // check, so a release manager may delete a closed release.
        if (isUserReleaseManager()) {
            return true;
        } else if (isUserReleaseEditor() && (isUserTheCreator() || isUserTheManager())) {
            return true;
        }
        return false;
    }

}
