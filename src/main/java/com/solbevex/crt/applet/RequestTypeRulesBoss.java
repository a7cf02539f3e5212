/*
 * Manages the rules section of the request type screen on top of RulesBoss and loads rule data
 * lazily. The doLoadData flag stays false until displayRequestTypeSubInfo first succeeds. Until
 * then, populateFromRequestType and gatherRequestType do nothing, so no rules packet is read from
 * or written to a request type. addSpecialTokenSource registers two tokens whose values are
 * fetched from the frame each time they are asked for, and applyRequestTypeReturnPacket hands the
 * rules results of a save back to the base class.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.client.RulesBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ValueFetcher;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * @see com.solbevex.core.client.RulesBoss
 */
public class RequestTypeRulesBoss extends RulesBoss implements RequestTypeBossManageable {

    private static final String REQT_TOKEN_PREFIX = "REQT";

    private static final String REQUEST_HEADER_TYPE_ID = "REQUEST_HEADER_TYPE_ID";
    private static final String REQUEST_TYPE_ID = "REQUEST_TYPE_ID";

    /**
     * Shared gate for populate, gather and display; displayRequestTypeSubInfo sets it and resets
     * it.
     */
    private boolean doLoadData = false;

    public RequestTypeRulesBoss(boolean canUserEditRules) {
        super(canUserEditRules, "RtRlDpPrompt", "RtRlRsPrompt");
    }

    public String getEntityTokenPrefix() {
        return REQT_TOKEN_PREFIX;
    }

    public void addSpecialTokenSource(RequestTypeInternalFrame iframe) {
        RequestTypeValueFetcher requestTypeIdVF = new RequestTypeValueFetcher(iframe);
        HeaderTypeValueFetcher htAutoCompVF = new HeaderTypeValueFetcher(iframe);

        // The request type token is labeled with its own key name, while the header type token
        // uses the label text of the frame's header type field.
        addTokenSource(REQUEST_TYPE_ID, requestTypeIdVF, requestTypeIdVF.getLabel());
        addTokenSource(REQUEST_HEADER_TYPE_ID, htAutoCompVF, iframe.getRequestHeaderTypeAC().getLabelText());
    }

    public void populateFromRequestType(RequestTypeInternalFrame iframe, RequestType reqType)
            throws AppException {
        // The rules packet is replaced only when a request type is given, loading has been
        // enabled, and the request type supplies a non-null packet; otherwise the current packet
        // stays.
        if (reqType != null && doLoadData && (reqType.getRulesContextPacket(SessionManager.serverCon) != null))
            setRulesContextPacket(reqType.getRulesContextPacket(SessionManager.serverCon));
    }


    public void gatherRequestType(RequestTypeInternalFrame iframe, RequestType reqType)
            throws AppException {

        // Until a load has completed, the request type keeps whatever rules packet it already had.
        if (doLoadData)
            reqType.setRulesContextPacket(getRulesContextPacket());
    }

    public void applyRequestTypeReturnPacket(RequestTypeInternalFrame iframe, DataPacket returnPacket)
            throws com.solbevex.core.server.AppException {
        Boolean newRHTBool = (Boolean) returnPacket.getObject("NewRHT");
        // A missing NewRHT entry counts as false.
        boolean newRHT = (newRHTBool != null) && newRHTBool.booleanValue();
        applyReturnRulesVector((List) returnPacket.getObject("RulesReturnVector"), newRHT);
    }

    public void displayRequestTypeSubInfo(RequestTypeInternalFrame iframe) throws AppException, RemoteException {
        if (doLoadData == false) {
            // The flag is set before loading, so once a load succeeds it does not run again when
            // the method is called again.
            doLoadData = true;
            RequestTypeBoss parentBoss = (RequestTypeBoss) iframe.getBoss();
            RequestType requestType = parentBoss.getRequestType();
            // A failed load clears the flag again, so the next display retries it.
            boolean loaded = false;
            try {
                // With no request type yet, the rules start from an empty context; the 5 is only
                // the list's initial capacity.
                if (requestType == null)
                    setRulesContextPacket(new RulesContextPacket(new ArrayList(5)));
                else
                    populateFromRequestType(iframe, requestType);
                loaded = true;
            } finally {
                doLoadData = loaded;
            }
        }
    }

    public class RequestTypeValueFetcher implements ValueFetcher {
        RequestTypeInternalFrame iframe;
        RequestTypeBoss parentBoss;

        public RequestTypeValueFetcher(RequestTypeInternalFrame iframe) {
            this.iframe = iframe;
            parentBoss = (RequestTypeBoss) iframe.getBoss();
        }

        /**
         * The key is read from the parent boss on each call, so a key set after registration is
         * picked up without registering again.
         */
        public String getValue() {
            if (parentBoss.getRequestType() != null && parentBoss.getRequestType().getKey() != null) {
                return parentBoss.getRequestType().getKey().toString();
            } else {
                return "-1";  // if we have no Request Type, use -1.
            }
        }

        public String getLabel() {
            return REQUEST_TYPE_ID;
        }

        public Object getSource() {
            return iframe;
        }
    }

    public class HeaderTypeValueFetcher implements ValueFetcher {
        RequestTypeInternalFrame iframe;

        public HeaderTypeValueFetcher(RequestTypeInternalFrame iframe) {
            this.iframe = iframe;
        }

        public String getValue() {
            // Reads the header type field's current CodeString on each call and yields an empty
            // string when the field holds no data.
            CodeString headerTypeCS = (CodeString) iframe.getRequestHeaderTypeAC().getData();
            if (headerTypeCS != null) {
                return headerTypeCS.getCodeAsString();
            } else {
                return "";
            }
        }

        public Object getSource() {
            return iframe;
        }
    }
}
