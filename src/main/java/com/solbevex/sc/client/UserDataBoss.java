/*
 * Client-side holder for one user-data entity: it wraps a UserDataCapsule, tracks whether it is
 * new, and wraps the server calls for save, reload, lock, unlock and in-use checks. A save that
 * returns without an exception clears client caches and marks the entity as existing. A
 * field-security preparse packet in the save result is handed to the UDFieldSecurityPreparseBoss
 * created in the constructor. Lock, unlock and reload are skipped for new entities, and reload
 * then returns null.
 */
package com.solbevex.sc.client;

import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.FieldSecurityPreparseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.packet.LockPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DPCacheManager;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.capsule.UserDataCapsule;
import com.solbevex.sc.packet.UDFieldSecurityPreparsePacket;
import com.solbevex.sc.packet.UserDataPacket;
import com.solbevex.sc.packet.UserDataReturnPacket;

/**
 * A boss class for UserData data entity in the client side.                   
 */

public class UserDataBoss extends BaseBoss {

    protected UserDataCapsule capsule = null;    

    private boolean isNew;
    /**
     * Zero until isThisUserDataInUse queries the server; afterwards it keeps the last count, and a
     * new entity never updates it.
     */
    private int inUseCount = 0;

    protected FieldSecurityPreparseBoss fieldSecurityPreparseBoss;

    public UserDataBoss() {
        this(null);
    }

    /**
     * A null capsule means a new entity: a blank capsule is created and isNew is set.
     */
    public UserDataBoss(UserDataCapsule capsule) {
        if(capsule==null) {
            isNew=true;
            capsule = new UserDataCapsule();
        } else
            isNew=false;

        this.capsule = capsule;
        
        fieldSecurityPreparseBoss = new UDFieldSecurityPreparseBoss();
    }

    public boolean isNew() {
        return isNew;
    }
    
    public void setNew(boolean state) {
        isNew = state;
    }
    
    public int getInuseCount(){
        return inUseCount;
    }

    public void setUserDataCapsule(UserDataCapsule c) {
        capsule = c;
    }

    public UserDataCapsule getUserDataCapsule() {
        return capsule;
    }

    /**
     * This method returns the UserData name of the capsule.
     */
    public String getUserDataName() {
        return (String)getUserDataCapsule().getFieldAt(UserDataCapsule.PARAMETER_SET_NAME);
    }
  
    /**
     * Returns the context field name if it is a
     * user data of type Context
     */
     public String getUserDataContextField() {
         return getUserDataCapsule().getFieldAt(UserDataCapsule.CONTEXT_COLUMN).toString();
     }
     
     /**
      * Returns the context value if it is a
      * user data of type Context
      */
    
     public CodeString getUserDataContextValue() {
         return (CodeString)getUserDataCapsule().getFieldAt(UserDataCapsule.CONTEXT_VALUE);
     }

    /**
     * returns true if it is editable.
     */
    public boolean isEditable() {
        try {
            // Seeded user data with CONTEXT scope is read-only, and any other data is editable
            // whenever the user has access. For example, a seeded CONTEXT capsule returns false
            // even for a user with access. A null capsule or scope reaches the catch and returns
            // true.
            boolean isContextUD = getUserDataCapsule().getScope().equals("CONTEXT");
            return doesUserHaveAccess() && (!isContextUD || !isCapsuleSeedData());
        } catch (NullPointerException npe) {
            //this happens when capsule is null..
            return true;
        }
    }

    /**
     * returns true if security is enabled.
     */
    public boolean isSecurityEnabled() {
        if(getUserDataCapsule() != null) {
            String securityEnabled = (String)getUserDataCapsule().getFieldAt(UserDataCapsule.SECURITY_ENABLED_FLAG);
            // Only the exact string "Y" counts as enabled; null or any other value returns false.
            return "Y".equals(securityEnabled);
        } else 
            return false;
    }
    
    public boolean isCapsuleSeedData() {
        UserDataCapsule udCap = getUserDataCapsule();
        if (udCap != null)
            return udCap.isSeeded();
        else
            return false;
    }

    public boolean doesUserHaveAccess() {
        return SessionManager.canUserUnlock(1007);
    }

    public UserDataReturnPacket save(UserDataPacket savePacket, boolean enabledFlagChange, boolean mdlViewNameChange) throws AppException, RemoteException {
        
        UserDataReturnPacket returnPacket = SessionManager.sysPlugin.saveUserData(savePacket, enabledFlagChange, mdlViewNameChange);
        // isNew changes, and the caches below are cleared, only when saveUserData returns without
        // throwing.
        isNew = false;
        
        //do the cache clearing if UD save succeeded
        DPCacheManager.clearCache();
        ValidationManager.clearValidationIDCache();
        
        return returnPacket;
    }

    public void preparseFieldSecurity(UserDataReturnPacket returnPacket) {
        UDFieldSecurityPreparsePacket fspPacket = returnPacket.getFieldSecurityPreparsePacket();

        // Without a preparse packet in the result, nothing runs. Otherwise the current capsule is
        // attached before the preparse starts.
        if(fspPacket != null) {
            fspPacket.setUserDataCapsule(getUserDataCapsule());
            fieldSecurityPreparseBoss.startPreparse(fspPacket);
        } 
    }

    public boolean hasContextSpecificUserData() throws RemoteException, AppException{
        //returns true if it finds any userdata that is CONTEXT specific.
        if(capsule.getParameterSetID() == null)
            return false;
        return SessionManager.sysPlugin.hasContextSpecificUserData(new Integer(capsule.getParameterSetID()));    
    }

    public void lockUserData() throws LockException, AppException, RemoteException {
        if (!isNew && !capsule.isLocked()) {
            // The lock request identifies the entity by ID and name and carries its last-update
            // date and user. The pool ID returned by the server is stored on the capsule, and the
            // capsule is marked locked locally.
            LockPacket lp = new LockPacket(27, capsule.getParameterSetID(), capsule.getFieldAt(UserDataCapsule.PARAMETER_SET_NAME).toString(),
                    capsule.getEntityLastUpdateDate(), capsule.getLastUpdatedBy());

            int groupPoolID = SessionManager.serverCon.lock(lp, null);
            // Set the pool id on the capsules.
            capsule.setPoolID(groupPoolID);
            capsule.setLocked(true);
            logger.log(LogLevel.DEBUG, "SessionManager: locking for group with poolID " + groupPoolID);
        }
    } 
    
    public void unlockUserData() throws AppException, RemoteException{
        if (!isNew && capsule.isLocked())  
            SessionManager.unlock(capsule);
     }

    public UserDataPacket reloadUserData() throws AppException, RemoteException {
        UserDataPacket packet = null;
        // New entities are not fetched; the server's capsule replaces the current one, and the
        // packet is returned to the caller.
        if (!isNew) {
            packet = SessionManager.sysPlugin.loadUserData(capsule);
            capsule= packet.getUserDataCapsule();
        }
        return packet;
    }
    
    public boolean isThisUserDataInUse() throws AppException, RemoteException {
        if(isNew())
            return false;
        inUseCount = SessionManager.sysPlugin.isThisUserDataInUse(capsule);
        // Any positive count means in use; the count stays in inUseCount for getInuseCount.
        if(inUseCount >0) 
            return true;
        else
            return false;
        
    }

    public FieldSecurityPreparseBoss getFieldSecurityPreparseBoss() {
        return fieldSecurityPreparseBoss;
    }
}
