package com.solbevex.crt.client;

import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.ServerEventListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerEvent;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.capsule.RequestStatusCapsule;
import com.solbevex.crt.db.DBConstants;
import com.solbevex.rmi.RemoteException;

import javax.swing.SwingUtilities;

/**
 * Client-side cache of request status capsules, kept current by add, delete and update server
 * events.
 */
public class RequestStatusBoss extends BaseBoss implements ServerEventListener {
    private static final int VECTOR_SIZE_REQUEST_STATUSES = 10;

    private java.util.List storedRequestStatusCapsule;
    private CLTableModel tableModel = null; //to store a ref to request status table model for updating table when events occur

    // Indexes for Event Ids
    private static int CRT_STATUS_ADD_EVENT_ID_INDEX = 1;
    private static int CRT_STATUS_DELETE_EVENT_ID_INDEX = 2;
    private static int RI_STATUS_UPDATE_EVENT_ID_INDEX = 3;

    public RequestStatusBoss() {
        super();
        storedRequestStatusCapsule = new java.util.ArrayList(VECTOR_SIZE_REQUEST_STATUSES);
    }

    /**
     * The boss hears status changes from other sessions only after this has been called.
     */
    public void registerServerEventListener() {
        SessionManager.addServerEventListener(DBConstants.CRT_STATUS_ADD_EVENT_ID, this);
        SessionManager.addServerEventListener(DBConstants.CRT_STATUS_DELETE_EVENT_ID, this);
        SessionManager.addServerEventListener(DBConstants.CRT_STATUS_UPDATE_EVENT_ID, this);
    }

    public void setTableModel(CLTableModel tablemdl) {
        tableModel = tablemdl;
    }

    /**
     * Replaces the cached list with the server list, so any capsules added locally are dropped.
     */
    public void loadCapsules() throws AppException, RemoteException {
        storedRequestStatusCapsule = SessionManager.riPlugin.getRequestStatusCapsules();
    }

    /**
     * retrieves the request status data stored in the boss
     *
     * @param index int index of the request status capsule to retrieve
     * @return the request status capsule present at the index 'index'
     */
    public RequestStatusCapsule getRequestStatusCapsule(int index) {
        return (RequestStatusCapsule) storedRequestStatusCapsule.get(index);
    }

    /**
     * retrieves the request status data stored in the boss
     *
     * @return list of all the capsules in the boss
     */
    public java.util.List getStoredRequestStatusCapsules() {
        return storedRequestStatusCapsule;
    }

    /**
     * retrieves all the request status data from the server
     *
     * @return list of capsules from the server
     * @throws RemoteException when there is an error on the server
     * @throws AppException    when there is an error or some validation fails at server
     */
    public java.util.List getServerRequestStatusCapsules() throws AppException, RemoteException {
        java.util.List scapsules = SessionManager.riPlugin.getRequestStatusCapsules();
        return scapsules;
    }

    /**
     * retrieves the available request statuses from the server
     *
     * @return list of capsules from the server
     * @throws RemoteException when there is an error on the server
     * @throws AppException    when there is an error or some validation fails at server
     */
    public java.util.List getAvailableServerRequestStatusCapsules() throws AppException, RemoteException {
        java.util.List scapsules = SessionManager.riPlugin.getAvailableRequestStatusCapsules();
        return scapsules;
    }


    /**
     * adds a request status to the server
     *
     * @param iscap RequestStatusCapsule to be added
     * @throws AppException whenever problem occurs while the request status
     *                      capsule is added to the server
     * @throws RemoteException when there is an error on the server
     */
    public void addRequestStatus(RequestStatusCapsule iscap) throws AppException, RemoteException {
        // setUpdate(false) marks the save as an insert; updateRequestStatus sets it to true for
        // the same save call.
        iscap.setUpdate(false);
        iscap.setDeleted(false);
        iscap.setDirty(true);
        EntityReturnPacket returnPacket = SessionManager.riPlugin.saveRequestStatus(iscap);
        // apply the return packet contents to the request status capsule
        iscap.applyReturnPacket(returnPacket);
        storedRequestStatusCapsule.add(iscap);
    }

    /**
     * update a request status to the server
     *
     * @param iscap RequestStatusCapsule to be updated
     * @throws AppException whenever problem occurs while the request status
     *                      capsule is updated to the server
     * @throws RemoteException when there is an error on the server
     */
    public void updateRequestStatus(RequestStatusCapsule iscap) throws AppException, RemoteException {
        iscap.setUpdate(true);
        iscap.setDeleted(false);
        iscap.setDirty(true);
        EntityReturnPacket returnPacket = SessionManager.riPlugin.saveRequestStatus(iscap);

        // apply the return packet contents to the request status capsule
        iscap.applyReturnPacket(returnPacket);
        // The lock is released only after the save has been applied.
        if (iscap.isLocked())
            SessionManager.unlock(iscap);
    }

    /**
     * deletes the Request Statuses from the server
     * It also removes the associated capsules from the boss
     *
     * @param selectedRows the selected rows to delete
     * @throws LockException    when the capsule can not be locked
     * @throws AppException whenever seed data is selected or a problem occurs
     *                            while the request statuses are deleted from the server
     * @throws RemoteException when there is an error on the server
     */
    public void deleteRequestStatuses(int[] selectedRows) throws LockException, AppException, RemoteException {
        RequestStatusCapsule[] caps = new RequestStatusCapsule[selectedRows.length];

        //error message to display in case the seed data is selected for delete
        StringBuffer sb = new StringBuffer(ResourceUtil.getMessage("KNTA_Messages", "NO_DELETE_TO_SEED_DATA")
                .getMessage(new String[]{EntityInfo.getEntityName(23)}));
        int i = 0;
        boolean foundSeedData = false;
        // collect the selected capsules
        for (i = 0; i < caps.length; i++) {
            caps[i] = (RequestStatusCapsule) storedRequestStatusCapsule.get(selectedRows[i]);
            if (caps[i].isSeeded()) {
                if (!foundSeedData) {
                    sb.append(" ");
                    foundSeedData = true;
                } else {
                    sb.append(ResourceUtil.getValue("KCRT_Resources", "LIST_SEPARATOR.TXT"));
                }
                sb.append(caps[i].getFieldAt(RequestStatusCapsule.STATUS_NAME).toString());
            }

        }
        // The server is not contacted if any seeded status is selected.
        if (foundSeedData) {
            throw new AppException(10, sb.toString());
        }
        try {
            // lock them down and delete them
            SessionManager.lock(caps);

            SessionManager.riPlugin.deleteRequestStatuses(caps);

            // remove the deleted capsules from the boss, last row first
            for (i = caps.length - 1; i > -1; i--) {
                storedRequestStatusCapsule.remove(selectedRows[i]);
            }
        } catch (AppException ae) {
            // On failure, only the first capsule is unlocked through the session, and every
            // capsule has its lock flag and pool id reset before the exception is rethrown.
            for (i = 0; i < caps.length; i++) {
                if (i == 0) {
                    SessionManager.unlock(caps[i]);
                }
                // reset the lock state of the capsule
                caps[i].setLocked(false);
                caps[i].resetPoolID();

            }
            throw ae;
        } catch (RemoteException re) {
            for (i = 0; i < caps.length; i++) {
                if (i == 0) {
                    SessionManager.unlock(caps[i]);
                }
                // reset the lock state of the capsule
                caps[i].setLocked(false);
                caps[i].resetPoolID();
            }
            throw re;
        }
    }

    /**
     * Handles Server Events that occur for request statuses
     */
    public void serverNotify(ServerEvent serverEvent) {
        // Determine the type of event
        if (DBConstants.CRT_STATUS_ADD_EVENT_ID.equals(serverEvent.getID())) {
            SwingUtilities.invokeLater(new UpdateStatusClass((RequestStatusCapsule) serverEvent.getArg(), CRT_STATUS_ADD_EVENT_ID_INDEX));
        } else if (DBConstants.CRT_STATUS_DELETE_EVENT_ID.equals(serverEvent.getID())) {
            SwingUtilities.invokeLater(new UpdateStatusClass((RequestStatusCapsule) serverEvent.getArg(), CRT_STATUS_DELETE_EVENT_ID_INDEX));
        } else if (DBConstants.CRT_STATUS_UPDATE_EVENT_ID.equals(serverEvent.getID())) {
            SwingUtilities.invokeLater(new UpdateStatusClass((RequestStatusCapsule) serverEvent.getArg(), RI_STATUS_UPDATE_EVENT_ID_INDEX));
        }
    }

    /**
     * Handles Add Request Status Event
     *
     * @param iscap The RequestStatusCapsule to be added
     */
    private void handleAddRequestStatusEvent(RequestStatusCapsule iscap) {
        boolean match = false;
        // skip capsules that are already stored in the boss
        for (int i = 0; i < storedRequestStatusCapsule.size(); i++) {
            RequestStatusCapsule saveCap = (RequestStatusCapsule) storedRequestStatusCapsule.get(i);
            if ((saveCap.getFieldAt(RequestStatusCapsule.STATUS_ID)).toString().equals(iscap.getFieldAt(RequestStatusCapsule.STATUS_ID).toString())) {
                match = true;
                break;
            }
        }
        if (!match) {
            storedRequestStatusCapsule.add(iscap);
            return;
        }
        return;
    }

    /**
     * Handles Update Request Status Event
     *
     * @param iscap The RequestStatusCapsule to be updated
     */
    private void handleUpdateRequestStatusEvent(RequestStatusCapsule iscap) {
        boolean match = false;
        for (int i = 0; i < storedRequestStatusCapsule.size(); i++) {
            RequestStatusCapsule saveCap = (RequestStatusCapsule) storedRequestStatusCapsule.get(i);
            if ((saveCap.getFieldAt(RequestStatusCapsule.STATUS_ID)).toString().equals(iscap.getFieldAt(RequestStatusCapsule.STATUS_ID).toString())) {
                saveCap.setFieldAt(RequestStatusCapsule.STATUS_NAME, iscap.getFieldAt(RequestStatusCapsule.STATUS_NAME));
                saveCap.setFieldAt(RequestStatusCapsule.AUTO_LINK_FLAG, iscap.getFieldAt(RequestStatusCapsule.AUTO_LINK_FLAG));
                saveCap.setFieldAt(RequestStatusCapsule.ENABLED_FLAG, iscap.getFieldAt(RequestStatusCapsule.ENABLED_FLAG));
                match = true;
                break;
            }
        }

        if (!match) {
            storedRequestStatusCapsule.add(iscap);
        }
        return;
    }

    /**
     * Handles Delete Request Status Event
     *
     * @param iscap The RequestStatusCapsule to be deleted
     */
    private void handleDeleteRequestStatuseEvent(RequestStatusCapsule iscap) {
        boolean match = false;
        int index = -1;
        for (int i = 0; i < storedRequestStatusCapsule.size(); i++) {
            RequestStatusCapsule saveCap = (RequestStatusCapsule) storedRequestStatusCapsule.get(i);
            if ((saveCap.getFieldAt(RequestStatusCapsule.STATUS_ID)).toString().equals(iscap.getFieldAt(RequestStatusCapsule.STATUS_ID).toString())) {
                index = i;
                match = true;
                break;
            }
        }

        if (match) {
            storedRequestStatusCapsule.remove(index);
        }
        return;
    }

    /**
     * Applies a request status server event to the boss and refreshes the table
     */
    class UpdateStatusClass implements Runnable {
        public UpdateStatusClass(RequestStatusCapsule capsule, int eventType) {
            cap = capsule;
            type = eventType;
        }

        public void run() {
            try {

                if (type == CRT_STATUS_ADD_EVENT_ID_INDEX) {
                    handleAddRequestStatusEvent(cap);
                    tableModel.updateTable();
                } else if (type == CRT_STATUS_DELETE_EVENT_ID_INDEX) {
                    handleDeleteRequestStatuseEvent(cap);
                    tableModel.updateTable();
                } else if (type == RI_STATUS_UPDATE_EVENT_ID_INDEX) {
                    handleUpdateRequestStatusEvent(cap);
                    tableModel.updateTable();

                }
            } finally {
                // cleanup the per-Runnable logging state
                Logger.cleanupForThread();
            }
        }

        private RequestStatusCapsule cap;
        private int type;
    }


}
