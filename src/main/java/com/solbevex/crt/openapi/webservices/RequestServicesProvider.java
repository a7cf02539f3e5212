/*
 * Implements the SOAP request services: importing a request, updating a request from a remote
 * reference, listing request types, describing a request type's fields, and deleting requests.
 * Each operation first initializes the current WebServiceContext from the request header, and only
 * then reads the logon packet it needs. The work itself goes through RequestWebServiceAPI,
 * RequestImporter, a direct database query, or DeleteRequestController. In the try-wrapped
 * operations, a ProcessingError is rethrown unchanged; any other exception is logged and replaced
 * by a ProcessingErrorWrapper with code 0 and an "Internal error" message.
 */
package com.solbevex.crt.openapi.webservices;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.webservices.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices.WebServiceContext;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.Field;
import com.solbevex.core.soap.stubs.FieldMetaData;
import com.solbevex.core.soap.stubs.Identifier;
import com.solbevex.core.soap.stubs.ProcessingError;
import com.solbevex.core.soap.stubs.RemoteReference;
import com.solbevex.core.soap.stubs.Request;
import com.solbevex.core.soap.stubs.RequestHeader;
import com.solbevex.core.soap.stubs.RequestServices;
import com.solbevex.core.soap.stubs.Response;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.crt.openapi.RequestFieldSetWrapper;
import com.solbevex.crt.web.ctrl.DeleteRequestController;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RequestServicesProvider implements RequestServices {
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");

    private static final String ENABLE_UPDATE_CLOSED_AND_CANCELED_REQUESTS_PROPERTY = "WS_UPDATE_CLOSED_AND_CANCELED_REQUESTS";
    /**
     * Read once, when the class loads, with a default of false. A later change to the server
     * property is not seen until the class is loaded again.
     */
    private static final boolean enabledUpdateClosedAndCanceledRequests = Server.getBooleanServerProperty(
            ENABLE_UPDATE_CLOSED_AND_CANCELED_REQUESTS_PROPERTY, false);

    /**
     * Passes the header's audit note as the remote user name. That selects the RequestImporter
     * overload that writes an audit note naming this user on the new request.
     */
    public Response importRequest(RequestHeader requestHeader, Request request) throws ProcessingError {
        try {
            WebServiceContext context = WebServiceContext.getCurrentContext();
            context.initialize(requestHeader);
            String remoteUserName = requestHeader.getAuditNote();
            Response response = new RequestImporter().importRequest(request, remoteUserName);
            // Raises any errors that were queued in ProcessingErrorWrapper during import and that
            // were not thrown as exceptions.
            ProcessingErrorWrapper.throwIfErrorsExist();
            return response;
        } catch (ProcessingError pe) {
            throw pe;
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, "RequestServicesProvider.importRequest() Exception", e);
            throw new ProcessingErrorWrapper(0, "Internal error: " + e.getMessage());
        }
    }

    /**
     * The steps run in this order: load and lock, check status, update fields, attach the remote
     * reference, resolve transitions, write the audit note, save, unlock, then force the
     * transitions. The transitions run on a request that has already been saved and unlocked.
     */
    public int updateRemoteReference(RequestHeader requestHeader, Identifier receiver, Identifier source, String status, Field[] fields)
            throws ProcessingError {
        logger.log(LogLevel.DEBUG, "RequestServicesProvider.updateRemoteReference(): begin");
        WebServiceContext context = WebServiceContext.getCurrentContext();
        LogonPacket logonPacket = null;
        RequestWebServiceAPI requestAPI = null;
        try {
            context.initialize(requestHeader);
            logonPacket = WebServiceContext.getCurrentContext().getLogonPacket();
            ServerConnectionImpl serverCon = (ServerConnectionImpl)logonPacket.getServerConnection();
            serverCon.setUserKey(logonPacket.getUserKey());
            // The receiver id must be numeric. A value such as "abc" fails in new Integer and
            // comes back as an internal error with code 0.
            String id = receiver.getId();
            requestAPI = new RequestWebServiceAPI(logonPacket);
            requestAPI.loadAndLockRequest(new Integer(id));
            // Closed and cancelled requests may only be updated if the server property allows it.
            if (!enabledUpdateClosedAndCanceledRequests
                    && (requestAPI.getRequest().getStatusCode().startsWith("CLOSED_") || requestAPI.getRequest().getStatusCode().equals("CANCELLED"))) {
                // Code 11 is used when the status code starts with "CLOSED_" or equals "CANCELLED"
                // and the server property has not enabled such updates. The lock is still released
                // in the finally block.
                throw new ProcessingErrorWrapper(11,
                        "Updating closed/cancelled requests is forbidden. Please contact ITG Administrator to enable updating of closed/cancelled request.");
            }
            // Populate the fields in the Request.
            Field[] changedFields = requestAPI.updateRequestFields(fields, true);
            // The reference carries the caller's source identifier and target status, and is then
            // attached to the loaded request.
            RemoteReference remoteRef = new RemoteReference();
            remoteRef.setIdentifier(source);
            remoteRef.setStatus(status);
            // Add the remote reference to the request
            requestAPI.applyRemoteReference(remoteRef, false, false);
            // Find the workflow transitions leading to the given status.
            WFTransition[] transitions = requestAPI.getWFTransitions(status);
            // Captured before forceWFTransition runs, so the audit note's context shows the status
            // the request had when the update arrived.
            CodeString oldStatus = requestAPI.getRequest().getStatus();
            boolean statusChanged = isStatusAboutToChange(transitions, oldStatus.getCode().toString());
            
            String noteContextValue = oldStatus.getCode().toString();
            String noteContextVisibleValue = oldStatus.getMeaning() ;
            // The fields returned by updateRequestFields and the status-change flag are passed
            // along, so the note can record what this call changed.
            requestAPI.addAuditNote(requestHeader.getAuditNote(), changedFields, statusChanged,noteContextValue, noteContextVisibleValue );
            requestAPI.saveRequest();
            requestAPI.unlockRequest();
            // Perform the workflow transitions.
            requestAPI.forceWFTransition(transitions);
            // Errors queued during field updates or transitions surface here as a ProcessingError.
            ProcessingErrorWrapper.throwIfErrorsExist();
        } catch (ProcessingError pe) {
            throw pe;
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, "RequestServicesProvider.updateRemoteReference() Exception", e);
            throw new ProcessingErrorWrapper(0, "Internal error: " + e.getMessage());
        } finally {
            // Unlocks again whenever a request was loaded, which covers failures that happen after
            // loadAndLockRequest. Unlock errors are only logged, so they do not replace the
            // exception being thrown.
            if (requestAPI != null && requestAPI.getRequest() != null) {
                try {
                    requestAPI.unlockRequest();
                } catch (Exception e) {
                    logger.log(LogLevel.ERROR, "RequestServicesProvider.updateRemoteReference() Exception", e);
                }
            }
        }
        // Always 0 on success; every failure leaves by an exception.
        return 0;
    }

    /**
     * Pre-process to see whether there is a transition that should put the status into another than current. If so, then return true.
     */
    private boolean isStatusAboutToChange(WFTransition[] transitions, String oldStatusCode) {
        // Returns true as soon as one transition has a non-null target status that differs from
        // oldStatusCode. For example, with targets [null, old, other], it skips the null, skips
        // the match, and returns true at the third. An empty array gives false.
        boolean statusChanged = false;
        if (transitions.length > 0) {
            for (int i = 0; i < transitions.length; i++) {
                WFTransition transition = transitions[i];
                if (transition.getToStepStatus() != null) {
                    if (!transition.getToStepStatus().equals(oldStatusCode)) {
                        statusChanged = true;
                        break;
                    }
                }
            }
        }
        return statusChanged;
    }

    /**
     * Joins request types to field groups through their request header type. The single parameter
     * is the field group name.
     */
    private final static String getRequestTypesByFieldGroupQuery = "select rt.REQUEST_TYPE_NAME\n" + "from KCRT_REQUEST_TYPES rt,\n"
            + "KCRT_HDR_TYPES_FIELD_GROUPS htfg,\n" + "KNTA_FIELD_GROUPS fg\n" + "where fg.FIELD_GROUP_NAME = ?\n"
            + "and fg.FIELD_GROUP_ID = htfg.FIELD_GROUP_ID\n" + "and htfg.REQUEST_HEADER_TYPE_ID = rt.REQUEST_HEADER_TYPE_ID\n";

    // This query gets all request types

    private final static String getAllRequestTypes = "select REQUEST_TYPE_NAME\n" + "from KCRT_REQUEST_TYPES";

    /**
     * A null or empty field group lists every request type. Any other value lists only the types
     * whose header type includes that group.
     */
    public String[] getRequestTypesByFieldGroup(RequestHeader header, String fieldGroup) throws RemoteException, ProcessingError {
        List requestTypes = new LinkedList();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean result = false;
        DBSession dbs = null;
        ServerConnectionImpl serverCon = null;
        try {
            WebServiceContext context = WebServiceContext.getCurrentContext();
            context.initialize(header);
            serverCon = ((ServerConnectionImpl)context.getLogonPacket().getServerConnection());
            // A fresh session is taken for this query and handed back in the finally block through
            // the same server connection.
            dbs = serverCon.getNewDBSession();
            Connection dbCon = dbs.getConnection();
            if (fieldGroup == null || fieldGroup.length() == 0) {
                // Construct PreparedStatement to query for all Request Types
                pstmt = dbCon.prepareStatement(getAllRequestTypes);
            } else {
                // Construct PreparedStatement to query for Request Types with that
                // Field Group as an option.
                pstmt = dbCon.prepareStatement(getRequestTypesByFieldGroupQuery);
                pstmt.setString(1, fieldGroup);
            }
            rs = pstmt.executeQuery();
            while (rs.next()) {
                requestTypes.add(rs.getString(1));
            }
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, "RequestServicesProvider.getRequestTypesByFieldGroup() Exception", e);
            throw new ProcessingErrorWrapper(0, "Internal error: " + e.getMessage());
        } finally {
            // Runs on success and on failure. If releasing the session throws, that
            // ProcessingErrorWrapper replaces any exception already thrown from the try block.
            DBUtils.hardClose(pstmt);
            DBUtils.hardClose(rs);
            if (serverCon != null) {
                try {
                    serverCon.releaseDBSession(dbs);                
                } catch (Exception e) {
                    throw new ProcessingErrorWrapper(0, e.getMessage());
                }
            }
        }
        // Names keep the order the query returned them in; no rows gives an empty array.
        return (String[])requestTypes.toArray(new String[requestTypes.size()]);
    }

    public FieldMetaData[] getRequestTypeFields(RequestHeader header, String requestType) throws RemoteException, ProcessingError {
        // Checked before the context is initialized, so a missing name fails with code 1 without a
        // logon.
        if (requestType == null || requestType.length() == 0) {
            throw new ProcessingErrorWrapper(1, "No request type name supplied");
        }
        List outFields = null;
        try {
            WebServiceContext context = WebServiceContext.getCurrentContext();
            context.initialize(header);
            LogonPacket logonPacket = WebServiceContext.getCurrentContext().getLogonPacket();
            RequestWebServiceAPI requestAPI = new RequestWebServiceAPI(logonPacket);
            Integer requestTypeId = requestAPI.getRequestTypeId(requestType);
            // Load the RequestType
            requestAPI.loadRequestType(requestTypeId);
            List fields = requestAPI.getFields();
            outFields = new ArrayList(fields.size());
            Iterator iter = fields.iterator();
            while (iter.hasNext()) {
                com.solbevex.core.field.bean.Field field = (com.solbevex.core.field.bean.Field)iter.next();
                FieldMetaData outField = new FieldMetaData();
                outField.setPrompt(field.getPrompt());
                outField.setToken(constructFullToken(field));
                // A null description is sent as an empty string rather than null.
                if (field.getDescription() == null) {
                    outField.setDescription("");
                } else {
                    outField.setDescription(field.getDescription());
                }
                String required = field.getRequiredFlag();
                // Only null or "N" counts as optional; any other flag value, such as "Y", marks
                // the field as required.
                if (required == null || required.equals("N")) {
                    outField.setRequired(false);
                } else {
                    outField.setRequired(true);
                }
                // The field type is the meaning of the component type, and the list name is the
                // field's validation name.
                outField.setFieldType(field.getComponentType().getMeaning());
                outField.setListName(field.getValidationName());
                if (logger.isDebugEnabled())
                    logger.debug("token: " + outField.getToken() + " component type: " + outField.getFieldType() + " validation name: " + outField.getListName());
                outFields.add(outField);
            }
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, "RequestServicesProvider.getRequestTypeFields() Exception", e);
            throw new ProcessingErrorWrapper(0, "Internal error: " + e.getMessage());
        }
        return (FieldMetaData[])outFields.toArray(new FieldMetaData[outFields.size()]);
    }

    /**
     * One instance, built with null, is shared across all calls. It is used only for token
     * conversion in constructFullToken.
     */
    private static RequestFieldSetWrapper requestFieldSetWrapper = new RequestFieldSetWrapper(null);

    private String constructFullToken(com.solbevex.core.field.bean.Field field) {
        // Get reduced token from field metadata
        String reducedToken = requestFieldSetWrapper.getReducedToken(field);
        logger.log(LogLevel.DEBUG, "RequestServicesProvider.constructToken(): Reduced token is: " + reducedToken);
        // The token is converted in two steps: reduced token to meaning token, then meaning token
        // to full token. The full token is what callers see in FieldMetaData.
        String fullToken = requestFieldSetWrapper.getFullToken(requestFieldSetWrapper.mapToMeaningToken(reducedToken));
        logger.log(LogLevel.DEBUG, "RequestServicesProvider.constructToken(): Full meaning token is: " + fullToken);
        return fullToken;
    }

    public int deleteRequests(RequestHeader header, String[] requestIDs) throws RemoteException, ProcessingError {
        // Returns before any context initialization, so an empty call needs no valid header.
        if (requestIDs == null || requestIDs.length == 0) { return 0; }
        int requestsDeleted = 0;
        WebServiceContext context = WebServiceContext.getCurrentContext();
        try {
            context.initialize(header);
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, "RequestServicesProvider.deleteRequests() Exception", e);
            // Unlike the other operations, a failed initialization here is reported with code 1.
            throw new ProcessingErrorWrapper(1, "Internal error: " + e.getMessage());
        }
        LogonPacket logonPacket = context.getLogonPacket();
        RemoteBasePlugin plugin = (RemoteBasePlugin)logonPacket.getPluginByName("Base");
        ServerConnectionImpl serverCon = ((ServerConnectionImpl)context.getLogonPacket().getServerConnection());
        // Each id is deleted on its own, and a failure only skips that id. For example, ["5", "x",
        // "7"] with 5 and 7 deletable returns 2: "x" fails in Integer.valueOf and is logged.
        for (int i = 0; i < requestIDs.length; i++) {
            try {
            new DeleteRequestController().deleteRequest(plugin, serverCon, Integer.valueOf(requestIDs[i]), false, false);
            requestsDeleted++;
            } catch (Exception e) {
                logger.log(LogLevel.ERROR, "RequestServicesProvider.deleteRequests() Exception: Failed to delete request ID '" + requestIDs[i] + "'.", e);
                e.printStackTrace();
            }
        }
        // This is the number of successful deletions, not the number of ids received.
        return requestsDeleted;
    }
}
