/*
 * Adds contact-specific behaviour to the generic entity edit frame. It records whether the
 * contact's user field changed before saving. It also takes part in asynchronous field-security
 * saves through a progress monitor created in init. While such a save runs, the frame's state is
 * parked at 0 and then restored, together with a success message, when the save finishes.
 */
package com.solbevex.crt.gui;

import com.solbevex.core.client.DefaultBoss;
import com.solbevex.core.gui.DefaultInternalFrame;
import com.solbevex.core.gui.FieldSecurityPreparseParent;
import com.solbevex.core.gui.FieldSecurityProgressMonitor;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.capsule.ContactCapsule;
import com.solbevex.crt.client.ContactBoss;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * The internal frame for editing a contact.
 *
 */
public class ContactInternalFrame extends DefaultInternalFrame
        implements FieldSecurityPreparseParent {

    protected FieldSecurityProgressMonitor fieldSecurityPMon;
    /**
     * Frame state captured just before an asynchronous save parks the frame at state 0;
     * asynchSaveFinish puts it back.
     */
    private int preSaveState;

    protected void saveEntity(ActionEvent ev) {
        super.saveEntity(ev);
        // The state is parked only when the monitor reports a save in progress. The current state
        // must be read before setState(0), or the restore would bring back 0. The monitor exists
        // only after init has run.
        if (fieldSecurityPMon.inProgress()) {
            // remember the state so it can be restored when the asynchronous save finishes
            preSaveState = stateManager.getState();
            stateManager.setState(0);
        }
    }

    /**
     * For an existing contact, sets the capsule's user-changed flag by comparing the stored user
     * code with the edited one. For example, 5 and 5 give false, null and null give false, and
     * null and 7 give true. New capsules are left untouched.
     */
    public void verifyBeforeSave() throws VetoActionException {
        ContactCapsule cap = (ContactCapsule) getLockableCapsule();

        if (!cap.isNew()) {
            Integer oldUserID = ((CodeString) cap
                    .getFieldAt(ContactCapsule.USER_ID)).getCodeAsInteger();
            // Component 9 is the field that the contact data map in ContactScreen labels with the
            // user prompt.
            Integer newUserID = ((CodeString) componentSet.getComponent(
                    9).getData()).getCodeAsInteger();

            if (oldUserID != null) {
                if (oldUserID.equals(newUserID)) {
                    cap.setUserChanged(false);
                } else {
                    cap.setUserChanged(true);
                }
            } else {
                if(newUserID == null ){
                   cap.setUserChanged(false);
                }else{
                    cap.setUserChanged(true);
                }

            }
        }
    }

    /**
     * @see com.solbevex.core.gui.FieldSecurityPreparseParent#asynchSaveStart()
     */
    public void asynchSaveStart() {
        // does nothing
    }

    /**
     * @see com.solbevex.core.gui.FieldSecurityPreparseParent#asynchSaveFinish()
     */
    public void asynchSaveFinish() {
        // If the frame was closed while the save ran, no state or status bar update is made.
        if (!isClosed()) {
            stateManager.setState(preSaveState);

            commonPanel.setStatusbarLabel(ResourceUtil.getMessage(
                    "KNTA_Messages", "STATUS_ACTION_SAVE")
                    .getMessage()
                    + ResourceUtil.getMessage("KNTA_Messages",
                    "STATUS_SUCCESS").getMessage());
        }
    }

    /**
     * @see com.solbevex.core.gui.FieldSecurityPreparseParent#getParentComponent()
     */
    public Component getParentComponent() {
        return this;
    }

    /**
     * @see com.solbevex.core.gui.FieldSecurityPreparseParent#setPreparseMessage(java.lang.String)
     */
    public void setPreparseMessage(String msg) {
        if (!isClosed())
            commonPanel.setStatusbarLabel(msg);
    }

    /**
     * @see com.solbevex.core.gui.DefaultInternalFrame#init(com.solbevex.core.client.DefaultBoss)
     */
    public void init(DefaultBoss inBoss) {
        super.init(inBoss);
        // The boss must be a ContactBoss, or this cast fails; the monitor is what saveEntity
        // checks to detect an asynchronous save.
        fieldSecurityPMon = new FieldSecurityProgressMonitor(this,
                ((ContactBoss) inBoss).getFieldSecurityPreparseBoss(),
                "Saving Contact Fields");
    }
}
