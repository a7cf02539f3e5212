package com.solbevex.core.packet;

/**
 * Return packet for notification saves. Holds the return packets of the notification and its
 * recipients, and optionally the column ID of its details and the set ID.
 */
public class NotificationReturnPacket extends BasePacket {

    protected ReturnPacket notificationRP;
    protected ReturnPacket[] recipientRPs;

    protected Integer columnID; // if details, the id of their column
    /**
     * Filled in separately after construction and left null when the save assigns no set.
     */
    protected Integer setID = null;

    /**
     * Constructor
     * @param notificationRP
     * @param recipientRPs
     */
    public NotificationReturnPacket(ReturnPacket notificationRP, ReturnPacket[] recipientRPs) {
        // No column ID here, meaning the save produced no details column.
        this(null, notificationRP, recipientRPs);
    }

    /**
     * Constructor
     * @param columnID
     * @param notificationRP
     * @param recipientRPs
     */
    public NotificationReturnPacket(Integer columnID, ReturnPacket notificationRP, ReturnPacket[] recipientRPs) {
        this.notificationRP = notificationRP;
        this.recipientRPs = recipientRPs;
        this.columnID = columnID;
    }

    /**
     * @return the notificationRP
     */
    public ReturnPacket getNotificationPacket() {
        return notificationRP;
    }

    /**
     * @return the recipientRPs
     */
    public ReturnPacket[] getRecipientPackets() {
        return recipientRPs;
    }

    /**
     * @return The recipient packet at index i.
     */
    public ReturnPacket getRecipientPacket(int i) {
        // The index must fall within the recipient packet array, otherwise this throws.
        return getRecipientPackets()[i];
    }

    /**
     * @return the columnID
     */
    public Integer getColumnID() {
        return columnID;
    }

    /**
     * @return the setID
     */
    public Integer getSetID() {
        return setID;
    }

    /**
     * @param setID the setID to set
     */
    public void setSetID(Integer setID) {
        this.setID = setID;
    }

}
