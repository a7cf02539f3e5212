/*
 * Drives the client-side dialog for editing one approval. It keeps a working capsule `aCap` and
 * `oldCap`, the version last loaded or saved. `gatherAllComponents` copies GUI values into `aCap`,
 * creating a new capsule with defaults when there is none. `saveApprovalCapsule` sends it with the
 * dialog's ownership data through `SessionManager.wfPlugin`, applies the reply, and tells the
 * parent boss of an add or update. It then keeps the saved capsule as `oldCap` and continues
 * editing a clone. Only the two- and three-argument constructors create the dialog and load from
 * the server.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.ApprovalCapsule;
import com.solbevex.wf.packet.ApprovalReturnPacket;
import com.solbevex.wf.packet.ApprovalSavePacket;

public class ApprovalBoss extends BaseBoss {

    /**
     * Any other mode value passed to the three-argument constructor is treated as
     * `FULL_EDITING_DISALLOWED`.
     */
    public static final int FULL_EDITING_ALLOWED = 1;
    public static final int FULL_EDITING_DISALLOWED = 2;

    /**
     * Set only by the three-argument constructor, otherwise it stays false.
     */
    private boolean fullEditingAllowed;
    private ApprovalCapsule aCap = null;
    /**
     * A null value means the approval has never been saved, which makes the next save report an
     * add instead of an update.
     */
    private ApprovalCapsule oldCap = null;
    private WorkflowStepSourceBoss wBoss = null;
    private ApprovalDialog dialog = null;

    /**
     * When there is no capsule yet, the components are left as they are.
     */
    public void populateAllComponents(CLCommonGuiMethods[] guiComponents, DynamicPanel userDataDP) {
        if (aCap != null) {
            populateComponents(guiComponents, aCap.getCapsuleFields());
            userDataDP.setDPData(aCap.getUserData());
        }
    }

    public void gatherAllComponents(CLCommonGuiMethods[] guiComponents, DynamicPanel userDataDP) {
        // A new approval starts with the current user as creator and the in-use flag "N".
        if (aCap == null) {
            aCap = new ApprovalCapsule();
            aCap.setFieldAt(ApprovalCapsule.CREATED_BY, SessionManager.getUserID()); // default
                                                            // user to
                                                            // current
                                                            // user.
            aCap.setFieldAt(ApprovalCapsule.IN_USE_FLAG, "N");
        }

        Object[] capsuleFields = gatherData(guiComponents, aCap.getCapsuleFields());
        aCap.setCapsuleFields(capsuleFields);
        aCap.setUserData(userDataDP.getDPData());
    }

    /**
     * Requires a working capsule, normally made by `gatherAllComponents`, and a dialog, because
     * the ownership data is read from it.
     */
    public void saveApprovalCapsule() throws AppException, RemoteException {

        this.aCap.setDirty(true);
        this.aCap.setDeleted(false);

        this.aCap.setFieldAt(ApprovalCapsule.LAST_UPDATED_BY, SessionManager.getUserID());

        ApprovalSavePacket packet = new ApprovalSavePacket(aCap, getDialog().getOwnershipPanel().getChildData());

        ApprovalReturnPacket arp = SessionManager.wfPlugin.saveApproval(packet);
        // The reply is applied before the parent is notified, so the notification carries the
        // capsule as updated from the server.
        this.aCap.applyReturnPacket(arp);

        getDialog().getOwnershipPanel().applyReturnData(arp.getOwnershipReturnData());

        if (oldCap == null) {
            wBoss.notifyAdded(this.aCap);
        }
        else {
            wBoss.notifyUpdated(oldCap, this.aCap);
        }
        // The saved capsule becomes the known version, and further edits go to a clone, so a later
        // update notice can pass both the old and the new objects.
        oldCap = this.aCap;
        this.aCap = (ApprovalCapsule)oldCap.clone();
    }

    /** Deletes the given capsule, unlocking it again if the delete fails **/
    public void deleteApprovalCapsule(ApprovalCapsule aCap) throws AppException,
                                                           RemoteException, LockException {

        // Acts on the capsule passed in, not on the working one. The lock is released only when
        // the delete throws; after a successful delete it is not released here.
        aCap.setUpdate(false);
        aCap.setDirty(true);
        aCap.setDeleted(true);
        // If locking throws `LockException`, the delete is never attempted.
        SessionManager.lock(aCap);
        try {
            SessionManager.wfPlugin.deleteApproval(aCap);
        }
        catch (AppException ae) {
            SessionManager.unlock(aCap);
            throw ae;
        }
        catch (RemoteException re) {
            SessionManager.unlock(aCap);
            throw re;
        }
    }

    public ApprovalDialog getDialog() {
        return dialog;
    }

    /** ctor. Initialize the boss without an Approval Capsule **/
    public ApprovalBoss(WorkflowStepSourceBoss wBoss) {
        this.wBoss = wBoss;
        aCap = null;
    }

    /** ctor. Load the Approval Capsule for the given capsule **/

    public ApprovalBoss(WorkflowStepSourceBoss wBoss, ApprovalCapsule aCap) throws AppException {
        this.wBoss = wBoss;

        if (aCap != null) {
            // The caller's capsule is kept as the known version, while a freshly loaded copy
            // becomes the working capsule together with its ownership data. A `RemoteException` is
            // rethrown wrapped in `AppException`.
            this.oldCap = aCap;
            try {
                ApprovalSavePacket packet = SessionManager.wfPlugin.loadApproval(aCap);
                this.aCap = packet.getApprovalCapsule();
                dialog = new ApprovalDialog(this);
                dialog.getOwnershipPanel().setChildData(packet.getOwnershipData());
            }
            catch (RemoteException ex) {
                throw new AppException(ex);
            }
        }
        else {
            oldCap = null;
            this.aCap = null;
            dialog = new ApprovalDialog(this);
        }

    }

    /** ctor. Load the Approval Capsule for the given capsule and editingMode **/
    public ApprovalBoss(WorkflowStepSourceBoss wBoss, ApprovalCapsule aCap, int editingMode)
        throws AppException {
        // This runs after the two-argument constructor. this.aCap is null when null was passed in,
        // and then FULL_EDITING_ALLOWED treats it as a new approval, whose field 15 defaults to "N".
        this(wBoss, aCap);
        switch (editingMode) {
        case FULL_EDITING_ALLOWED:
            // Example: an in-use flag of "Y" gives false, while a null working capsule or a flag
            // of "N" gives true.
            fullEditingAllowed = (this.aCap == null || this.aCap.getFieldAt(ApprovalCapsule.IN_USE_FLAG).equals("N"));
            break;
        case FULL_EDITING_DISALLOWED:
            fullEditingAllowed = false;
            break;
        default:
            fullEditingAllowed = false;
        }
    }

    public ApprovalCapsule getApprovalCapsule() {
        return this.aCap;
    }

    /**
     * Replaces only the working capsule, so `oldCap`, and with it the choice between add and
     * update on the next save, is unchanged.
     */
    public void setApprovalCapsuel(ApprovalCapsule aCap) {
        this.aCap = aCap;
    }

    public boolean isFullEditingAllowed() {
        return fullEditingAllowed;
    }

}
