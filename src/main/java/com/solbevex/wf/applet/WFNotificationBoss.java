/*
 * Adapts the general notification boss to workflow steps by turning the event code stored on the
 * query packet into one of four event-type choices: all, eligible, specific result or specific
 * error. createAsDialog has to run before populateEventComponent or gatherEventComponent, because
 * both cast the inherited panel field to WFNotificationDialog. Loading pushes the type and then
 * the event into that dialog, and gathering copies the dialog's event back onto the packet.
 * doCopySecurities turns each security entry of the security panel into a notification recipient.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.capsule.NotificationRecipientCapsule;
import com.solbevex.core.client.NotificationBoss;
import com.solbevex.core.client.NotificationSource;
import com.solbevex.core.gui.NotificationDetailPanel;
import com.solbevex.core.packet.NotificationSavePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.wf.bean.WorkflowStep;
import com.solbevex.wf.bean.WorkflowStepSecurity;

public class WFNotificationBoss extends NotificationBoss {

    public WFNotificationBoss(Integer notifType) {
        super(notifType);
    }

    /**
     * The argument is cast to SecurityPanel, so a non-null object of another type throws
     * ClassCastException here; null is accepted and later makes doCopySecurities do nothing.
     */
    public WFNotificationBoss (Integer notifType, Object securityPanel) {
        super(notifType);
        this.securityPanel = (SecurityPanel) securityPanel;
    }

    public void init (NotificationSource nSource, NotificationSavePacket ns) throws
            AppException {
        super.init(nSource, ns);
        // Runs after super.init so that the packet's details overwrite whatever the base setup
        // left in the message fields.
        setMessageDetails(ns.getDetails());
    }

    public NotificationDetailPanel createAsDialog() {
        // Kept in the inherited field so that getWFNotificationDialog can later cast it back.
        notificationDetailPanel = new WFNotificationDialog(this);
        return notificationDetailPanel;
    }

    public void doCopySecurities () {
        // instanceof is false for null, so without a panel no recipients are added; otherwise each
        // security entry becomes one recipient, in array order.
        if (securityPanel instanceof SecurityPanel) {
            WorkflowStepSecurity[] s = securityPanel.getSecurity();
            for (int i = 0; i < s.length; i++) {
                NotificationRecipientCapsule recCap = new NotificationRecipientCapsule (s[i]);
                addNewRecipient(recCap);
            }
        }
    }

    private WFNotificationDialog getWFNotificationDialog() {
        return (WFNotificationDialog) this.notificationDetailPanel;
    }

    protected void populateEventComponent () {
        // The type is set first so the matching card can be shown. Passing null to the handler
        // switches cards without resetting the obsolete flag, which keeps the loaded value.
        getWFNotificationDialog().setEventType (getEventType());
        getWFNotificationDialog().setEvent (getEvent());
        getWFNotificationDialog().ACTION_SELECT_EVENT_TYPE_performed(null);
    }

    protected void gatherEventComponent() {
        setEvent (getWFNotificationDialog().getEvent());
    }

    /**
     * These four values are the event combo's items; the labels come from resources and the codes
     * are fixed strings.
     */
    public static CodeString EVENT_CODESTRING_ALL =  TextConstants.ALL_CODESTRING;
    public static CodeString EVENT_CODESTRING_ELIGIBLE_STATUS =
         new CodeString(ResourceUtil.getValue ("KWFL_Resources", "ELIGIBLE_DROP_DOWN_ITEM.TXT"), "Eligible");
    public static CodeString EVENT_CODESTRING_SPECIFIC_STATUS =
         new CodeString(ResourceUtil.getValue ("KWFL_Resources", "SPECIFIC_RESULT_CB_ITEM.TXT"), "Specific Result");
    public static CodeString EVENT_CODESTRING_SPECIFIC_ERROR =
         new CodeString(ResourceUtil.getValue ("KWFL_Resources", "SPECIFIC_ERROR_CB_ITEM.TXT"), "Specific Error");

    protected WorkflowBoss workflowBoss;
    protected WorkflowStep step;
    protected SecurityPanel securityPanel;

    public CodeString getEvent() {
        return notificationQueryPacket.getEventCodeString();
    }

    public void setEvent(CodeString event) {
        notificationQueryPacket.setEventCodeString(event);
    }

    public CodeString getEventType () {
        return getEventTypeCodeString();
    }

    public CodeString getEventTypeCodeString () {
        // Examples: an empty or null code gives ALL, "ELIGIBLE" gives eligible,
        // "CLWF_ERROR:TIMEOUT" gives specific error, and any other code falls through to specific
        // status.
        String event = (String) notificationQueryPacket.getEventCodeString().getCode();

        if (event == null || event.equals("")) // all events if nothing is specified.
            return EVENT_CODESTRING_ALL;
        if (event.equals("ELIGIBLE"))
            return EVENT_CODESTRING_ELIGIBLE_STATUS;
        if (isErrorEvent(event))
            return EVENT_CODESTRING_SPECIFIC_ERROR;
        return EVENT_CODESTRING_SPECIFIC_STATUS;  // everything else is a specific status.
    }

    /**
     * Exact, case-sensitive match against ten fixed codes; a null argument would throw, which is
     * why getEventTypeCodeString screens out null first.
     */
    public boolean isErrorEvent (String event) {
         return (event.equals("CLWF_ERROR:NO_CONSENSUS") ||
                event.equals("CLWF_ERROR:NO_RECIPIENTS") ||
                event.equals("CLWF_ERROR:TIMEOUT") ||
                event.equals("CLWF_ERROR:INVALID_TOKEN") ||
         		event.equals("CLWF_ERROR:ORACLE_ERROR") ||
         		event.equals("CLWF_ERROR:NULL_RESULT") ||
         		event.equals("CLWF_ERROR:INVALID_INTEGER") ||
         		event.equals("CLWF_ERROR:INVALID_DATE") ||
         		event.equals("CLWF_ERROR:INVALID_RESULT") ||
         		event.equals("CLWF_ERROR:COMMAND_EXEC_ERROR")
                );
    }

}
