/*
 * Drives one time sheet notification inside the generic notification framework, using the
 * TimeSheetNotificationDialog it creates as its detail panel. When a record is loaded,
 * populateComponents and createPacketForNotificationID copy the description, minute offset,
 * message types and notification type from the query packet into the dialog. When it is saved,
 * gatherData works the other way and writes them into the save packet. Rejection events are stored
 * as on-rejection notifications, and every other event as an on-date notification with a minute
 * offset. isTimeSheetRequired and getPeriodTypeDurationCode need setTimeSheetPolicyInternalFrame
 * to have been called first.
 */
package com.solbevex.tmg.client;

import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.client.NotificationBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.NotificationDetailPanel;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.packet.NotificationQueryPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;
import com.solbevex.tmg.gui.TimeSheetNotificationDialog;
import com.solbevex.tmg.gui.TimeSheetPolicyInternalFrame;
import com.solbevex.tmg.gui.TimeSheetPolicyNotificationPanel;
import com.solbevex.tmg.util.TimeSheetPolicyConstants;

public class TimeSheetNotificationBoss extends NotificationBoss {

    private TimeSheetPolicyInternalFrame timeSheetPolicyInternalFrame;

    protected boolean isMultiEdit = false;
    protected boolean isNew = false;

    /**
     * Shared code string with code "3" and integer 3, written as the interval of every
     * notification that gatherData saves.
     */
    private static CodeString immediateIntervalID;
    static {
        Integer id = new Integer (3);
        immediateIntervalID = new CodeString(id.toString(), id);
    }


    /** Creates new TimeSheetNotificationBoss */
    public TimeSheetNotificationBoss(Integer notifType) {
        super(notifType);
        isNew = false;
    }
    /**
     * The event travels through the dialog: gatherEventComponent stores the dialog's event in the
     * query packet, and populateEventComponent pushes the packet's event back into the dialog.
     */
    protected void gatherEventComponent() {
        setEvent(getTimeSheetNotificationDialog().getEvent());
    }
    protected void populateEventComponent() {
        TimeSheetNotificationDialog dialog = getTimeSheetNotificationDialog();
        dialog.setEvent(getEvent());
    }
    
    public void populateComponents() {
        super.populateComponents();
        
        CLCommonGuiMethods[] components = notificationDetailPanel.getNotificationComponents();
        
        NotificationCapsule cap = notificationQueryPacket.getNotification();
        // The seventh component returned by the detail panel receives the notification's visible
        // description.
        components[6].setData(cap.getVisibleValueForFieldAt(NotificationCapsule.DESCRIPTION));

        
        TimeSheetNotificationDialog dialog = getTimeSheetNotificationDialog();
        // Restores the saved minute offset and the available message types on the dialog before
        // the message components are filled.
        dialog.setMinuteOffset((Integer)cap.getFieldAt(NotificationCapsule.MINUTE_OFFSET));
        dialog.setMessageTypes(getMessageTypeCodeStrings());
        populateMessageComponents();
    }
    
    public void setEvent(CodeString event) {
        this.notificationQueryPacket.setEventCodeString(event);
    }

    public CodeString getEvent() {
        return this.notificationQueryPacket.getEventCodeString();
    }

    public void gatherData() {
        super.gatherData();
        NotificationCapsule cap = this.notificationSavePacket.getNotification();
        // A single edit drops the set ID, while in multi-edit mode the capsule is marked as edited
        // instead.
        if (isMultiEdit == false) {
            cap.setSetID(null);
        }
        else {
            cap.setIsEdited(true);
        }
        TimeSheetNotificationDialog dialog = getTimeSheetNotificationDialog();
        // A rejection event leaves MINUTE_OFFSET untouched and records the on-rejection type; any
        // other event stores the dialog's offset and the on-date type.
        if (TimeSheetPolicyConstants.TIME_SHEET_LINE_REJECTION.equals(dialog.getEvent())) {
            cap.setFieldAt(NotificationCapsule.NOTIFICATION_TYPE_ID, DBConstants.TIME_SHEET_NOTIFICATION_ON_REJECTION);
        }
        else {
            cap.setFieldAt(NotificationCapsule.MINUTE_OFFSET, new Integer(dialog.getMinuteOffset()));
            cap.setFieldAt(NotificationCapsule.NOTIFICATION_TYPE_ID, DBConstants.TIME_SHEET_NOTIFICATION_ON_DATE);
        }
        // Saved notifications are always enabled and always use the shared interval, whatever the
        // dialog shows.
        cap.setFieldAt(NotificationCapsule.ENABLED_FLAG, "Y");
        cap.setFieldAt(NotificationCapsule.INTERVAL_ID, immediateIntervalID);
    }
    public NotificationDetailPanel createAsDialog() {
        // The isNew value passed here is fixed when the dialog is built, so setIsNotificationNew
        // must be called before this.
        return new TimeSheetNotificationDialog(this, this.isNew);
    }

    /**
     * The cast assumes the detail panel was built by createAsDialog; any other panel type throws
     * ClassCastException.
     */
    private TimeSheetNotificationDialog getTimeSheetNotificationDialog() {
        return (TimeSheetNotificationDialog) this.notificationDetailPanel;
    }

    /**
     * Throws NullPointerException if no internal frame has been set through
     * setTimeSheetPolicyInternalFrame.
     */
    public boolean isTimeSheetRequired() {
        return this.timeSheetPolicyInternalFrame.isTimeSheetRequired();
    }

    protected void setIsNotificationNew(boolean _isNew) {
        this.isNew = _isNew;
    }
    public void doCopySecurities() {
        // do nothing
    }

    public void setTimeSheetPolicyInternalFrame(TimeSheetPolicyInternalFrame f) {
        this.timeSheetPolicyInternalFrame = f;
    }

    public String getPeriodTypeDurationCode() {
        return this.timeSheetPolicyInternalFrame.getPeriodTypeDurationCode();
    }

    /**
     * The source's type is changed before its type packet is read, so the query packet gets the
     * packet for the new type.
     */
    public void setNotificationType(Integer notificationType) {
        TimeSheetPolicyNotificationPanel.TimeSheetPolicyNotificationSource notificationSource = (TimeSheetPolicyNotificationPanel.TimeSheetPolicyNotificationSource)getNotificationSource();
        notificationSource.setNotificationType(notificationType);
        this.notificationQueryPacket.setNotificationTypePacket(notificationSource.getNotificationTypePacket());
        this.notificationType = notificationType;
    }
    /**
     * The result is served from the source's cache when it is there; otherwise a partial packet is
     * fetched from the server, with details only if the current type allows them.
     */
    protected NotificationQueryPacket createPacketForNotificationID(Integer id)
        throws RemoteException, AppException {

        NotificationQueryPacket packet;
	// Check in cached results first
        if ((packet = this.notificationSource.getNotificationPacketForID(id)) == null) {
            boolean getDetails = this.notificationSource.getNotificationTypePacket().canHaveDetails();
            packet = SessionManager.sysPlugin.getPartialPacketForNotificationID(this.notificationType, id, getDetails);
        }
        // The loaded notification may be of either time sheet type, so the source and this boss
        // are switched to the type stored in the capsule before the matching type packet is
        // attached.
        Integer notificationType =
            (Integer) packet.getNotification().getFieldAt(NotificationCapsule.NOTIFICATION_TYPE_ID);
        ((TimeSheetPolicyNotificationPanel.TimeSheetPolicyNotificationSource)this.notificationSource).setNotificationType(notificationType);
        this.notificationType = notificationType;
        packet.setNotificationTypePacket(this.notificationSource.getNotificationTypePacket());
        return packet;

    }
}
