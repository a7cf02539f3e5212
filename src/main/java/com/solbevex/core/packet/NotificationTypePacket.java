/*
 * Describes one notification type: its type capsule, its ordered list of message types, its time
 * intervals and the message details it offers. Callers such as NotificationQueryPacket use it to
 * list message types as code strings, to look one up by ID, and to pick the default, which is the
 * last entry of the list. canHaveDetails needs both the type capsule to allow details and at least
 * one available detail. The token builder flag starts false and can only be switched on.
 */
package com.solbevex.core.packet;

import com.solbevex.core.capsule.NotificationMessageCapsule;
import com.solbevex.core.capsule.NotificationTypeCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.util.List;

/**
 * Packet containing information for use by a particular type of notification.
 * Contains a notification type capsule and the list of message types for that notification type.
 */
public class NotificationTypePacket extends BasePacket {

    protected NotificationTypeCapsule typeCapsule;
    // The list of possible message types
    protected List messageTypes;
    protected List availableMessageDetails;
    
    protected boolean hasInitTokenBuilder;

    // Time intervals
    protected CodeString[] timeIntervals;

    /**
     * Constructor
     */
    public NotificationTypePacket(NotificationTypeCapsule typeCapsule, List messageTypes, CodeString[] timeIntervals) {
        // Leaves the available details null, so canHaveDetails stays false until
        // setAvailableMessageDetails supplies a non-empty list.
        this(typeCapsule, messageTypes, timeIntervals, null);
    }

    /**
     * Constructor
     */
    public NotificationTypePacket(NotificationTypeCapsule typeCapsule, List messageTypes, CodeString[] timeIntervals, List availableMessageDetails) {
        this.typeCapsule = typeCapsule;
        this.messageTypes = messageTypes;
        this.timeIntervals = timeIntervals;
        this.availableMessageDetails = availableMessageDetails;
        this.hasInitTokenBuilder = false;
    }

    public boolean hasInitTokenBuilder() {
        return hasInitTokenBuilder;
    }

    public void setHasInitTokenBuilder() {
        // No reset is offered; once set the flag stays true for the packet's lifetime.
        this.hasInitTokenBuilder = true;
    }

    public boolean canHaveDetails() {
        List av = getAvailableMessageDetails();
        // Example: a type capsule that allows details but an empty or null detail list gives
        // false.
        return (typeCapsule.canHaveDetails() && av != null && av.size() > 0);
    }

    public NotificationTypeCapsule getTypeCapsule() {
        return typeCapsule;
    }

    // Finding message type methods:
    public NotificationMessageCapsule getMessageForID(Integer messageID) {
        return getMessageForID(messageID, true);
    }

    public NotificationMessageCapsule getMessageForID(Integer messageID, boolean workBench) {
        // Linear search in list order returning the first equal ID, so a later duplicate is never
        // found; messageID must be non-null since equals is called on it.
        for (int i = 0; i < messageTypes.size(); i++) {
            if (messageID.equals(((NotificationMessageCapsule) messageTypes.get(i)).getID())) return (NotificationMessageCapsule) messageTypes.get(i);
        }
        // Only with workBench true does a miss show an error dialog; either way null is returned.
        if (workBench) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), new AppException("KNTA_Messages", "INTERNAL_ERROR", new StringBuffer(
                    "getMessageForID() could not find a message with id: ").append(messageID).toString()));
        }
        return null;
    }

    public CodeString[] getMessageTypeCodeStrings() {
        // The array keeps the order of messageTypes, which must be non-null here.
        CodeString[] cs = new CodeString[messageTypes.size()];
        for (int i = 0; i < messageTypes.size(); i++) {
            cs[i] = ((NotificationMessageCapsule) messageTypes.get(i)).getCodeString();
        }
        return cs;
    }

    public NotificationMessageCapsule getDefaultMessage() {
        if (messageTypes == null || messageTypes.size() == 0) {
            return null;
        }
        // Example: with message types [A, B, C] the default is C.
        return (NotificationMessageCapsule) messageTypes.get(messageTypes.size() - 1);
    }

    public CodeString getDefaultMessageCodeString() {
        // Throws when there are no message types, because getDefaultMessage then returns null.
        return getDefaultMessage().getCodeString();
    }

    /**
     * Returns the list of message details available for this notification type.
     */
    public List getAvailableMessageDetails() {
        return availableMessageDetails;
    }

    public void setAvailableMessageDetails(List availableMessageDetails) {
        this.availableMessageDetails = availableMessageDetails;
    }

    public CodeString[] getTimeIntervals() {
        return timeIntervals;
    }
}
