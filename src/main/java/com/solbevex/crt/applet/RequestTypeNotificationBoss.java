/*
 * Drives the editing of one request-type notification: it copies the notification capsule and
 * event held in notificationQueryPacket into a RequestTypeNotificationDialog and reads the event
 * back, and it also answers token lookups for the notification editor. The constructor registers
 * two tokens whose values are read from the internal frame each time they are asked for, so they
 * follow what the frame shows at that moment. The field-validation getters depend on
 * preLoadValidationSqlCS having run first, since they read the code string it stores.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.client.NotificationBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.NotificationDetailPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.core.util.ValueFetcher;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.rmi.RemoteException;

import java.util.Hashtable;

public class RequestTypeNotificationBoss extends NotificationBoss implements TokenValueProvider { 
    // Instance Fields
    protected CLUnlockingListener unlockingListener;

    /**
     * Built by setupTokenValueProvider during construction, so it is non-null once the constructor
     * returns; every TokenValueProvider method below delegates to it.
     */
    public TokenValueProviderSupport tvpSupport ;

    // Static Fields
    private static final String REQT_TOKEN_PREFIX = "REQT";

    private static final String REQ_TOKEN_PREFIX = "REQ";

    /**
     * Tokens are keyed as prefix + "." + name, giving "REQT.REQUEST_HEADER_TYPE_ID" and
     * "REQ.REQUEST_TYPE_ID".
     */
    private static final String REQUEST_TYPE_ID = "REQUEST_TYPE_ID";

    private static final String REQUEST_HEADER_TYPE_ID = "REQUEST_HEADER_TYPE_ID";

    /**
     * Null until preLoadValidationSqlCS is called.
     */
    protected CodeString fieldValidationSqlCS;

    protected RequestTypeInternalFrame iframe;

    public RequestTypeNotificationBoss(RequestTypeInternalFrame iframe, Integer notifType, CLUnlockingListener unlockingListener) {
        super(notifType);
        this.iframe = iframe;
        this.unlockingListener = unlockingListener;
        // Must follow the iframe assignment, because token setup reads the frame's header-type
        // component for its label.
        setupTokenValueProvider();
    }

    public NotificationDetailPanel createAsDialog() {
        return new RequestTypeNotificationDialog(this, unlockingListener);
    }

    public void populateComponents() {
        NotificationBoss.populateComponents(notificationDetailPanel.getNotificationComponents(),
                notificationQueryPacket.getNotification().getCapsuleFields());
        populateEventComponent();
        notificationDetailPanel.setRecipients(getRecipients());
        notificationDetailPanel.setMeaningFromReplyToFields();
        // The interval handler is called directly with a null event once the fields are loaded;
        // message details are pushed only when hasDetails() reports any.
        notificationDetailPanel.ACTION_SELECT_INTERVAL_performed(null);

        if (hasDetails())
        {
            notificationDetailPanel.setMessageDetails(this.getMessageDetails(), this.getAvailableDetails());
        }
    }

    /**
     * Populate the component that holds the notification event
     */
    protected void populateEventComponent() {
        getNotificationDialog().setEvent(getEvent());
    }

    protected void gatherEventComponent() {
        setEvent(getNotificationDialog().getEvent());
    }

    /**
     * Empty body, so calling it has no effect here.
     */
    public void doCopySecurities() {
    }

    public void setEvent(CodeString event) {
        notificationQueryPacket.setEventCodeString(event);
    }

    public CodeString getEvent() {
        return notificationQueryPacket.getEventCodeString();
    }

    private RequestTypeNotificationDialog getNotificationDialog() {
        // Throws ClassCastException if the detail panel is not a RequestTypeNotificationDialog.
        return (RequestTypeNotificationDialog) notificationDetailPanel;
    }

// RequestType-Specific TokenValueProviding Stuff
// ---------------------------------------------------------------------------
    public void setupTokenValueProvider()
    {
        tvpSupport = new TokenValueProviderSupport(5);

        // Reads the frame's header-type selection at lookup time and returns its code as text, or
        // an empty string when nothing is selected.
        ValueFetcher headerTypeVF = new ValueFetcher() {
                public String getValue() {
                    CodeString headerTypeCS = (CodeString) iframe.getRequestHeaderTypeAC().getData();
                    if (headerTypeCS != null)
                        return headerTypeCS.getCodeAsString();

                    return "";
                }

                public Object getSource() {
                    return iframe;
                }

            };
        // Returns the loaded request type's id as text, for example 42 gives "42"; it returns an
        // empty string when there is no request type or its id is null.
        ValueFetcher reqTypeVF = new ValueFetcher() {
                public String getValue() {
                    RequestType reqType = iframe.getRequestType();
                    Integer reqTypeCS = null;
                    if (reqType != null)
                        reqTypeCS = reqType.getRequestTypeId();
                    
                    if (reqTypeCS != null)
                        return reqTypeCS.toString();
                    
                    return "";
                }
                
                public Object getSource() {
                    return iframe;
                }
                
            };
        // The header-type token's prompt is the label text of that same frame component, read once
        // here; the request-type token uses a resource-bundle label.
        tvpSupport.addTokenSource(REQT_TOKEN_PREFIX + "." + REQUEST_HEADER_TYPE_ID, headerTypeVF,
                                      iframe.getRequestHeaderTypeAC().getLabelText());
        tvpSupport.addTokenSource(REQ_TOKEN_PREFIX + "." + REQUEST_TYPE_ID, reqTypeVF,
                                      ResourceUtil.getValue("KNTA_Resources", "REQUEST_TYPE_LABEL.TXT"));
    }

    public String getTokenValue(String token) throws InvalidDataException
    {
        return tvpSupport.getTokenValue(token);
    }

    public String getPromptForToken(String token)
    {
        return tvpSupport.getPromptForToken(token);
    }

    public Hashtable getTokenValuePairs()
    {
        return tvpSupport.getTokenValuePairs();
    }
// ---------------------------------------------------------------------------

    public void preLoadValidationSqlCS() throws AppException, RemoteException {
        // Stores the code string for the two getters below: its meaning is the validation SQL and
        // its integer code is the validation id.
        fieldValidationSqlCS =
            SessionManager.sysPlugin.preLoadValidationSqlCS("RtNdFieldAutoComp");
    }

    public String getFieldValidationSql() {
        // Throws NullPointerException if preLoadValidationSqlCS has not run.
        return fieldValidationSqlCS.getMeaning();
    }

    public Integer getFieldValidationId() {
        return fieldValidationSqlCS.getCodeAsInteger();
    }

    public Field loadField() throws AppException, RemoteException {

        NotificationCapsule cap = notificationQueryPacket.getNotification();
        // index of the parameter set field in the notification capsule
        CodeString paramSetFieldCS = (CodeString) cap.getFieldAt(30);
        Integer paramSetFieldID = null;
        // No field is loaded, and null is returned, when the capsule has no code string at that
        // index or its code gives no integer.
        if (paramSetFieldCS != null)
            paramSetFieldID = paramSetFieldCS.getCodeAsInteger();
        if (paramSetFieldID == null)
            return null;
        return Field.loadSimpleFieldById(paramSetFieldID, SessionManager.serverCon);
    }

    public boolean isParentNew() {
        // A frame without a business object counts as a new parent.
        return iframe.getBizObject() == null;
    }

}
