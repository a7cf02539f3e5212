/*
 * Query state for one notification: its capsule, its recipients, its message details and the
 * NotificationTypePacket that supplies message types, the default message and the available
 * details. The type packet must be set, through the four-argument constructor or
 * setNotificationTypePacket, before calling any method that delegates to it; otherwise
 * getNotificationTypePacket shows an error dialog and returns null, so the caller then throws a
 * NullPointerException. setNotificationToMessage copies a message type's subject, header, reply
 * fields and format into the capsule, creating the capsule if needed, and rebuilds the details
 * list when the type allows details.
 */
package com.solbevex.core.packet;

import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.capsule.NotificationColumnCapsule;
import com.solbevex.core.capsule.NotificationMessageCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.util.List;
import java.util.Vector;

public class NotificationQueryPacket extends BasePacket implements Cloneable {

    protected NotificationCapsule notificationCapsule;
    protected List recipients;
    protected List messageDetails;

    // Used for determining different message text and available details
    protected NotificationTypePacket notificationTypePacket;

    public NotificationQueryPacket() {
        // Starts with an empty recipient Vector and a null capsule, null details and null type
        // packet.
        this(null, new Vector(), null, null);
    }

    public NotificationQueryPacket(NotificationCapsule notificationCapsule, List recipients) {
        this(notificationCapsule, recipients, null, null);
    }

    public NotificationQueryPacket(NotificationCapsule notificationCapsule, List recipients, List messageDetails) {
        this(notificationCapsule, recipients, messageDetails, null);
    }

    public NotificationQueryPacket(NotificationCapsule notificationCapsule, List recipients, NotificationTypePacket notificationTypePacket) {
        this(notificationCapsule, recipients, null, notificationTypePacket);
    }

    public NotificationQueryPacket(NotificationCapsule notificationCapsule, List recipients, List messageDetails, NotificationTypePacket notificationTypePacket) {
        this.notificationCapsule = notificationCapsule;
        this.recipients = recipients;
        this.messageDetails = messageDetails;
        this.notificationTypePacket = notificationTypePacket;
    }

    public void setNotificationToDefaultMessage() {
        // The default is the last message type in the type packet; with no message types it is
        // null and the overload below throws on it.
        setNotificationToMessage(getNotificationTypePacket().getDefaultMessage());
    }

    public void setNotificationToMessage(Integer messageID) {
        // An unknown ID shows an error dialog and yields null, which then makes the overload below
        // throw.
        setNotificationToMessage(getNotificationTypePacket().getMessageForID(messageID));
    }

    public void setNotificationToMessage(NotificationMessageCapsule messageType) {
        if (notificationCapsule == null) {
            // With no capsule yet, one is built from the message type's notification type ID and
            // its ID; otherwise only the message type is switched and the other capsule fields are
            // kept.
            notificationCapsule = new NotificationCapsule(messageType.getNotificationTypeID(), messageType.getID());
        } else {
            notificationCapsule.setMessageType(messageType.getID());
        }
        notificationCapsule.setMessageSubject(messageType.getMessageSubject());
        notificationCapsule.setMessageHeader(messageType.getMessageHeader());
        notificationCapsule.setFromReplyToFields(messageType.getFromReplyToFields());
        notificationCapsule.setNotificationFormatCode(messageType.getNotificationFormatCode());
        // add new clones of the message type's details if the notification type can have details.
        if (canHaveDetails()) {
            messageDetails = new Vector(messageType.getMessageDetails().size());
            for (int i = 0; i < messageType.getMessageDetails().size(); i++) {
                NotificationColumnCapsule capsule = (NotificationColumnCapsule) messageType.getMessageDetails().get(i);
                messageDetails.add(capsule.newClone());
            }
        }
    }

    public void setNotificationTypePacket(NotificationTypePacket ntp) {
        this.notificationTypePacket = ntp;
    }

    protected NotificationTypePacket getNotificationTypePacket() {
        if (this.notificationTypePacket == null) {
            //this shouldn't happen. Code up the stack should be doing this right.
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), new AppException("KNTA_Messages", "INTERNAL_ERROR",
                    "getNotificationTypePacket() called when the member variable is null"));
        }
        // Returned even when null, after the dialog.
        return this.notificationTypePacket;
    }

    public CodeString[] getMessageTypeCodeStrings() {
        return getNotificationTypePacket().getMessageTypeCodeStrings();
    }

    public NotificationMessageCapsule getDefaultMessage() {
        return getNotificationTypePacket().getDefaultMessage();
    }

    public CodeString getDefaultMessageCodeString() {
        return getNotificationTypePacket().getDefaultMessageCodeString();
    }

    public void setNotification(NotificationCapsule nc) {
        notificationCapsule = nc;
    }

    public NotificationCapsule getNotification() {
        return notificationCapsule;
    }

    public Integer getMessageTypeID() {
        // Unlike the getters below, this has no null check and throws when no capsule is set.
        return notificationCapsule.getMessageType();
    }

    public String getMessageSubject() {
        return ((notificationCapsule != null) ? notificationCapsule.getMessageSubject() : null);
    }

    public String getMessageHeader() {
        return ((notificationCapsule != null) ? notificationCapsule.getMessageHeader() : null);
    }

    public boolean canHaveDetails() {
        return getNotificationTypePacket().canHaveDetails();
    }

    public List getMessageDetails() {
        return messageDetails;
    }

    public void setMessageDetails(List newDetails) {
        messageDetails = newDetails;
    }

    public List getAvailableDetails() {
        return getNotificationTypePacket().getAvailableMessageDetails();
    }

    public String getDescription() {
        // Returns an empty string rather than null when no capsule is set.
        return (notificationCapsule != null ? notificationCapsule.getDescription() : "");
    }

    public void setEventCodeString(CodeString event) {
        // Requires a capsule; with none set this throws.
        notificationCapsule.setEventCodeString(event);
    }

    public CodeString getEventCodeString() {
        return (notificationCapsule != null ? notificationCapsule.getEventCodeString() : null);
    }

    public List getRecipients() {
        return recipients;
    }

    public void setRecipients(List rec) {
        recipients = rec;
    }
}
