package com.solbevex.core.packet;

import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.capsule.NotificationColumnCapsule;
import com.solbevex.core.capsule.NotificationRecipientCapsule;
import com.solbevex.core.util.CapsuleUtils;

import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

/**
 * Packet for interactions surrounding a notification and all it's child objects.
 */
public class NotificationSavePacket extends BasePacket implements Cloneable
{
    /**
     * Save packet for a notification with its recipients and details; recipientsToSave is the
     * subset of recipients that need an update.
     */
    protected NotificationCapsule notificationToSave;
    protected List recipients;
    protected List recipientsToSave;
    protected List detailsToSave;
    protected boolean isDelete = false;
    protected boolean isDirty;

    /**
     * Default constructor
     */
    public NotificationSavePacket() {
        super();
    }

    /**
     * Constructor
     */
    public NotificationSavePacket(NotificationCapsule notif, List recipients, List details) {
        // A packet built from capsules counts as dirty at once, while the default constructor
        // leaves it clean.
        this.isDirty = true;
        setNotification(notif);
        setRecipients(recipients);
        setDetails(details);
    }

    /**
     * Set the dirty indication.
     */
    public void setDirty(boolean dirty) {
        isDirty = dirty;
    }

    public boolean isDirty() {
        return isDirty;
    }

    /**
     * Set the delete indication
     */
    public void setDelete(boolean delete) {
        isDelete = delete;
        // A delete always marks the packet dirty; clearing delete leaves the dirty flag as it was.
        if (delete) setDirty(true); 
    }
    
    public boolean isDelete() {
        return isDelete;
    }

    /**
     * Sets the NotificationCapsule of the save packet.
     */
    public void setNotification(NotificationCapsule nc) {
        this.notificationToSave = nc;
    }

    public NotificationCapsule getNotification() {
        return this.notificationToSave;
    }

    public void setRecipients(List recipients) {
        this.recipients = recipients;
        // The subset is worked out only here, so later changes to the recipient capsules are not
        // picked up until this is called again.
        this.recipientsToSave = CapsuleUtils.getCapsulesNeedingUpdate(recipients);
    }

    public List getRecipients() {
        return this.recipients;
    }

    public List getRecipientsToSave() {
        return this.recipientsToSave;
    }

    public void setDetails(List details) {
        this.detailsToSave = details;
    }

    public List getDetails() {
        return this.detailsToSave;
    }

    public boolean hasDetails() {
        return ((getDetails() != null) && (getDetails().size() > 0));
    }

    /**
     * When a save is processed, the Notification and all it's recipients will have IDs.
     * @param rp The return packet to apply.
     */
    public void applyReturnPacket(NotificationReturnPacket rp) {
        // Recipient return packets match recipientsToSave by position, so that list must not
        // change between the save and this call.
        setDirty(false);
        getNotification().applyReturnPacket(rp.getNotificationPacket());
        for (int i = 0; (getRecipientsToSave() != null) && (i < getRecipientsToSave().size()); i++) {
            NotificationRecipientCapsule cap = (NotificationRecipientCapsule) getRecipientsToSave().get(i);
            // Deleted recipients get no IDs back, but their slot in the return array is still used
            // up, which keeps positions aligned.
            if (!cap.getSaveEvent().equals("DELETE")) {
                cap.applyReturnPacket(rp.getRecipientPacket(i));
            }
        }
        // If there is a column ID in the return packet, then there is a column ID field to be set back.
        Integer columnID = rp.getColumnID();
        if (columnID != null && hasDetails() ) {
            // The column ID is written into field 16 of the notification, and every detail gets an
            // INSERT return packet carrying that ID.
            getNotification().setFieldAt(NotificationCapsule.NOTIFICATION_COLUMN_ID, columnID);
            // the details take their timestamp from field 4 of the notification
            ReturnPacket columnRP = new ReturnPacket("INSERT", columnID.toString(),(Timestamp)getNotification().getFieldAt(NotificationCapsule.LAST_UPDATE_DATE));
            for (int i = 0; i < getDetails().size(); i++) {
                ((NotificationColumnCapsule) getDetails().get(i)).applyReturnPacket(columnRP);
            }
        }
        
        // The SET_ID
        Integer setID = rp.getSetID();
        if (setID != null)
            getNotification().setSetID(setID);
    }

    /**
     * Copy the contents of the save packet into the specified cap.
     * @param cap The cap for the data to be copied into.
     */
    public void copyInto(NotificationCapsule cap){
        cap.setCapsuleFields(notificationToSave.getCapsuleFields());
    }

    /**
     * Returns a complete copy capsule of the NotificationSavePacket and all children.
     */
    public Object clone() {
        // Deep copy that keeps the delete flag; setDelete(true) also makes the copy dirty.
        NotificationSavePacket newSP = new NotificationSavePacket();
        newSP.setDelete(isDelete());
        newSP.setNotification((NotificationCapsule) getNotification().clone());
        // Assumes a non-null recipient list; details are copied only when there is at least one.
        Vector rcp = new Vector(getRecipients().size());
        for (int i = 0; i < getRecipients().size(); i++) {
            NotificationRecipientCapsule capsule = (NotificationRecipientCapsule) getRecipients().get(i);
            rcp.add(capsule.clone());
        }
        newSP.setRecipients(rcp);
        if (hasDetails()) {
            Vector messageDetails = new Vector(getDetails().size());
            for (int i = 0; i < getDetails().size(); i++) {
                NotificationColumnCapsule capsule = (NotificationColumnCapsule) getDetails().get(i);
                messageDetails.add(capsule.clone());
            }
            newSP.setDetails(messageDetails);
        }
        return newSP;
    }

    /**
     * Returns a dirty copy of the NotificationSavePacket built from new clones of its capsules,
     * leaving out deleted recipients.
     */
    public Object newClone() {
            NotificationSavePacket newSP = new NotificationSavePacket();
            newSP.setDirty(true);
            newSP.setNotification((NotificationCapsule) getNotification().newClone());
            // The size of recipientsToSave is only a capacity hint, since all non-deleted
            // recipients are cloned.
            Vector rcp = new Vector(getRecipientsToSave().size());
            for (int i = 0; i < getRecipients().size(); i++) {
                NotificationRecipientCapsule capsule = (NotificationRecipientCapsule) getRecipients().get(i);
                // Deleted recipients are dropped, so the copy saves as a new notification without
                // them.
                if (!capsule.isDeleted()) {
                    rcp.add(capsule.newClone());
                }
            }
            newSP.setRecipients(rcp);
            if (hasDetails()) {
                Vector messageDetails = new Vector(getDetails().size());
                for (int i = 0; i < getDetails().size(); i++) {
                    NotificationColumnCapsule capsule = (NotificationColumnCapsule) getDetails().get(i);
                    messageDetails.add(capsule.newClone());
                }
                newSP.setDetails(messageDetails);
            }
            return newSP;
    }

}
