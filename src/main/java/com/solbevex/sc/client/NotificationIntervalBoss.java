package com.solbevex.sc.client;

import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.capsule.NotificationIntervalCapsule;

import java.util.ArrayList;
import java.util.List;

/**
 * Client-side holder for the notification interval list shown in a table. Positions in
 * storedCapsules are used as table row indices, so the list order must match the rows.
 */
public class NotificationIntervalBoss extends BaseBoss {
    private static final int VECTOR_SIZE = 10;
    //Stores all the capsules
    private List storedCapsules = new ArrayList(VECTOR_SIZE);
    private CLTableModel tableModel = null;

    /**
     * @param tablemdl
     */
    public void setTableModel(CLTableModel tablemdl){
        tableModel = tablemdl;
    }

    /**
     * Loads all the NotificationInterval capsules from the database
     * @throws AppException
     * @throws RemoteException
     */
    public void loadCapsules() throws AppException, RemoteException {
        // Replaces the whole list with the server's current one. Capsules held before this call
        // are no longer in storedCapsules.
        storedCapsules = SessionManager.sysPlugin.getNotificationIntervalCapsules();
    }
    /**
     * Returns reference list for the selected Notification Interval. This is simply used to display
     * the information and has no relation to the records stored.
     * @param pk
     * @return ReferenceListPacket
     * @throws RemoteException
     * @throws AppException
     */
    public ReferenceListPacket getReferenceListForInterval(Integer pk) throws AppException, RemoteException {
        return SessionManager.sysPlugin.getReferenceListForInterval(pk);
    }
    /**
     * @param index
     */
    public NotificationIntervalCapsule getCapsule(int index) {
        return (NotificationIntervalCapsule) storedCapsules.get(index);
    }

    /**
     * @return the stored capsules
     */
    public List getStoredCapsules() {
        // This is the live list, so a caller's changes affect getCapsule and deleteEntity.
        return storedCapsules;
    }

    /**
     * Fetches from the server without changing storedCapsules.
     */
    public List getServerCapsules() throws AppException, RemoteException {
        return SessionManager.sysPlugin.getNotificationIntervalCapsules();
    }


    public List getAvailableServerNotificationIntervalCapsules() throws AppException, RemoteException {
        return SessionManager.sysPlugin.getAvailableNotificationIntervalCapsules();
    }
        /**
         * Marks the interval validation dirty so that it is reloaded.
         * @throws AppException
         * @throws RemoteException
         */
        private void invalidateIntervalValidation() throws AppException, RemoteException {
            ValidationManager.setValidationNameDirty("CmNdIntervalcombobox");
        }
    
        /**
         * The capsule is added only after the save returns, so a failed save leaves the list
         * unchanged.
         */
        public void addEntity(NotificationIntervalCapsule nicap) throws AppException, RemoteException {
            EntityReturnPacket returnPacket = SessionManager.sysPlugin.saveNotificationInterval(nicap);
            nicap.applyReturnPacket(returnPacket);
            //Add the capsule to the storedCapsules before invalidating the validation
            storedCapsules.add(nicap);
            invalidateIntervalValidation();
        }
    
        public void updateEntity(NotificationIntervalCapsule nicap) throws AppException, RemoteException {
            EntityReturnPacket returnPacket = SessionManager.sysPlugin.saveNotificationInterval(nicap);
            nicap.applyReturnPacket(returnPacket);
            //Set the capsule to not be locked anymore.
            if (nicap.isLocked()) { SessionManager.unlock(nicap); }
            invalidateIntervalValidation();
        }
    /**
     * This method performs the actual delete.
     * @param selectedRows
     * @throws LockException
     * @throws AppException
     * @throws RemoteException
     */
    public void deleteEntity(int[] selectedRows) throws LockException, AppException, RemoteException {
        // selectedRows are indices into storedCapsules and must be in ascending order for the
        // reverse removal below to remove the right rows.
        NotificationIntervalCapsule[] caps = new NotificationIntervalCapsule[selectedRows.length];
        StringBuffer sb = new StringBuffer(ResourceUtil.getMessage("KNTA_Messages", "NO_DELETE_TO_SEED_DATA").getMessage(new String[]{EntityInfo.getEntityName(35)}));
        int i = 0;
        boolean foundSeedData = false;
        // Every seeded row is collected before anything is locked, so one error lists all of them,
        // e.g. the base message followed by " A, B".
        for (i = 0; i < caps.length; i++) {
            caps[i] = (NotificationIntervalCapsule) storedCapsules.get(selectedRows[i]);
            if (caps[i].isSeeded()) {
                if (!foundSeedData) {
                    sb.append(" ");
                    foundSeedData = true;
                } else {
                    sb.append(", ");
                }
                sb.append(caps[i].getFieldAt(NotificationIntervalCapsule.INTERVAL_NAME).toString());
            }
        }
        if (foundSeedData) {
            // Thrown before locking, so there is nothing to unlock.
            throw new AppException(10, sb.toString());
        }
        try {
            SessionManager.lock(caps);
            SessionManager.sysPlugin.deleteNotificationIntervals(caps);
            //remove from the stored capsules
            for( i = caps.length - 1; i > -1; i--){
                // The int argument selects List.remove(int), which removes by position.
                storedCapsules.remove(selectedRows[i]);
            }
            invalidateIntervalValidation();
        } catch (AppException ae) {
            // storedCapsules changes only after the server delete succeeds. On failure only the
            // lock flags and pool ids are reset before the exception is rethrown.
            for (i = 0; i < caps.length; i++) {
                //Unlocking the first known record seems to unlock them all.
                if (i == 0) {
                    SessionManager.unlock(caps[i]);
                }
                caps[i].setLocked(false);
                caps[i].resetPoolID();
            }
            throw ae;
        } catch (RemoteException re) {
            for (i = 0; i < caps.length; i++) {
                //Unlocking the first known record seems to unlock them all.
                if (i == 0) {
                    SessionManager.unlock(caps[i]);
                }
                caps[i].setLocked(false);
                caps[i].resetPoolID();
            }
            throw re;
        }
    }

}
