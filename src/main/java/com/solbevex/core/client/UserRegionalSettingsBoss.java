/*
 * Keeps one user's regional settings capsule on the client and moves it to and from the server
 * through the remote plugin given at construction. The held capsule comes from the constructor,
 * the setter or loadUserRegionalSettingsCapsule, and saveUserRegionalSettings sends whichever one
 * is current, so a capsule must be set before saving.
 */
package com.solbevex.core.client;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.rmi.RemoteException;

public class UserRegionalSettingsBoss extends BaseBoss {

    private UserRegionalSettingsCapsule userRegionalSettingsCapsule;
    private RemoteBasePlugin remoteSysAdminPlugin;

    private Integer userID;

    public UserRegionalSettingsBoss(UserRegionalSettingsCapsule ursc, RemoteBasePlugin rsap, Integer userID) {
        userRegionalSettingsCapsule = ursc;
        remoteSysAdminPlugin = rsap;
        this.userID = userID;
    }

    public void setUserRegionalSettingsCapsule(UserRegionalSettingsCapsule ursc) {
        userRegionalSettingsCapsule = ursc;
    }

    public UserRegionalSettingsCapsule getUserRegionalSettingsCapsule() {
        return userRegionalSettingsCapsule;
    }

    /**
     * Fetches by the user ID fixed at construction and replaces the held capsule, dropping any
     * unsaved edits in the previous one.
     */
    public UserRegionalSettingsCapsule loadUserRegionalSettingsCapsule() throws AppException, RemoteException {
        userRegionalSettingsCapsule = remoteSysAdminPlugin.getUserRegionalSettings(userID);
        return userRegionalSettingsCapsule;
    }

    public UserRegionalSettingsCapsule saveUserRegionalSettings() throws AppException, RemoteException {
        EntityReturnPacket erp = remoteSysAdminPlugin.saveUserRegionalSettings(userRegionalSettingsCapsule);
        // The reply is applied to the held capsule itself, and that same object is returned.
        userRegionalSettingsCapsule.applyReturnPacket(erp);
        return userRegionalSettingsCapsule;
    }
}
