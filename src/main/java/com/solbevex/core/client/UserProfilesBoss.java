/*
 * Keeps one user's profiles capsule on the client and moves it to and from the server through the
 * remote plugin given at construction. The held capsule comes from the constructor, the setter or
 * loadUserProfilesCapsule, and saveUserProfiles sends whichever one is current, so a capsule must
 * be set before saving.
 */
package com.solbevex.core.client;

import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;

public class UserProfilesBoss extends BaseBoss {

    private UserProfilesCapsule userProfilesCapsule;
    private RemoteBasePlugin remoteSysAdminPlugin;

    private Integer userID;

    public UserProfilesBoss(UserProfilesCapsule upc, RemoteBasePlugin rsap, Integer userID) {
        userProfilesCapsule = upc;
        remoteSysAdminPlugin = rsap;
        this.userID = userID;
    }

    public void setUserProfilesCapsule(UserProfilesCapsule upc) {
        userProfilesCapsule = upc;
    }

    public UserProfilesCapsule getUserProfilesCapsule() {
        return userProfilesCapsule;
    }

    /**
     * Fetches by the user ID fixed at construction and replaces the held capsule, dropping any
     * unsaved edits in the previous one.
     */
    public UserProfilesCapsule loadUserProfilesCapsule() throws AppException, RemoteException {
        userProfilesCapsule = remoteSysAdminPlugin.getUserProfiles(userID);
        return userProfilesCapsule;
    }

    public UserProfilesCapsule saveUserProfiles() throws AppException, RemoteException {
        EntityReturnPacket erp = remoteSysAdminPlugin.saveUserProfiles(userProfilesCapsule);
        // The reply is applied to the held capsule itself, and that same object is returned.
        userProfilesCapsule.applyReturnPacket(erp);
        return userProfilesCapsule;
    }

    public CodeString[] getPossibleScreens() throws AppException, RemoteException {
        return remoteSysAdminPlugin.getPossibleScreens(userID);
    }
}
