/*
 * Prepares everything a request-creation page needs: it checks that the user may create requests,
 * works out the request type from the USER_ACTION parameter, and loads a source request when there
 * is one. The action can be a plain create, a COPY of an existing request, a WF_CREATE_REQUEST
 * launch, or a NEW_REQ_REF from a parent request. setRequest must run first. It fills the header
 * and detail panel containers, notes, copied references and max field count that the getters
 * return, and it also sets several servlet request attributes. For copies and workflow launches,
 * field values come from the source request, after copyDocuments has pointed its document fields
 * and attachments at the copies made by the document copier.
 */
package com.solbevex.crt.web.ctrl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.component.PanelContainer;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.ctrl.UserSectionStateController;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestDetail;
import com.solbevex.crt.bean.RequestHeaderDetail;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.util.CRTXRequestUtils;
import com.solbevex.crt.util.ITGBTOMapperHelper;
import com.solbevex.crt.util.PMRequestUtils;
import com.solbevex.crt.util.RequestComponentHandler;
import com.solbevex.crt.web.util.RequestFieldTokenMappingManager;
import com.solbevex.crt.web.util.TableEntryHelper;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.entityhelpers.DMSEntityDocumentCopier;
import com.solbevex.ex.util.ExpressUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestCreateController {
    public static final String REQUEST_TYPE_ID = "REQUEST_TYPE_ID";
    public static final String REQUEST_CREATE_FORM_NAME = "RequestCreateForm";
    /**
     * Form tokens handed to RequestComponentHandler when it builds the header and details panels.
     */
    protected static final String REQUEST_HEADER_TOKEN = "REQUEST_HEADER";
    protected static final String REQUEST_DETAILS_TOKEN = "REQUEST_DETAILS";
    public static final String REQUEST_TYPE_CREATE = "REQUEST_TYPE_CREATE";
    public static final String WORKFLOW_STEP_ID = "WORKFLOW_STEP_ID";

    /**
     * Set from the request type name in setRequest, and returned by both getRequestType and
     * getRequestTypeName.
     */
    String requestNameString = "";
    PanelContainer headerContainer = null;
    PanelContainer detailsContainer = null;

    private NoteCollection noteCollection = null;
    /**
     * Stays null unless the action is COPY and COPY_REFS is "Y".
     */
    private List copiedReferences = null;
    private boolean isCopy = false;
    /**
     * Set for WF_CREATE_REQUEST, COPY, and NEW_REQ_REF from a source entity type of 20; a plain
     * create does not assign it.
     */
    private Integer mappedFromRequestID = null;
    private String mappedRequestTypeID = null;
    private boolean isWFEvent = false;
    private boolean isNewRequestRef = false;

    // maximum number of parameter fields
    private int maxFields = -1;

    /**
     * Read once when the class loads and shared by every instance, so a later change to the server
     * property is not seen here.
     */
    static boolean allowSaveRequest = Server.getBooleanServerProperty("ALLOW_SAVE_REQUEST_DRAFT");

    private Integer requestTypeId = null;

    RequestType currentRequestType = null;

    // indicate whether display help icon or not
    private boolean showHelpFlag = true;

    /**
     * Checks permissions, resolves the request type and source request, builds the header and
     * detail containers, and publishes FLS_NOTEDITABLE_FIELDS, TABLE_ENTRIES,
     * HIDDEN_PARAMS_WITH_DEFAULT and RulesJavaScript as request attributes for the page. Throws
     * AppException when permission is missing, a required parameter is absent, or the type is
     * disabled.
     */
    public void setRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {

        HttpSession session = req.getSession(false);
        // Create permission check
        AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();

        //
        // Get server conection and other info that need for caculation
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        // The check passes if the access key unlocks either of the two codes; it matches
        // canCreateRequests.
        if (!accessKey.canUnlock(1041) && !accessKey.canUnlock(1045)) {
            throw new AppException("KCRT_Messages", "REQUEST_CREATE_PERMISSION_DENIED", new String[] { SessionData.getUserInfoPacket(session).getUserName() });
        }

        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

        CodeString requestTypeCS = null;
        String userAction = req.getParameter("USER_ACTION");
        UserRequest mappedFromRequest = null;
        String prefix = null;
        isCopy = false;

        if ("WF_CREATE_REQUEST".equals(userAction)) {
            // Workflow-launched create: load the originating request so its values can be mapped
            isWFEvent = true;
            // The prefix is later added to every panel element and passed to the table-entry copy,
            // so that workflow-launch fields stay separate from other form fields.
            prefix = "WF_ACTION_";
            mappedFromRequestID = WebBaseController.getIntegerParameter(req, "REQUEST_ID");
            if (mappedFromRequestID == null) {
                throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { "REQUEST_ID" });
            }
            mappedFromRequest = UserRequest.load(mappedFromRequestID, serverCon);
            requestTypeId = getRequestTypeId(req);

        }
        else if ("COPY".equals(userAction)) {
            mappedFromRequestID = WebBaseController.getIntegerParameter(req, "COPIED_FROM_ID");
            if (mappedFromRequestID == null) {
                throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { "COPIED_FROM_ID" });
            }
            isCopy = true;
            mappedFromRequest = UserRequest.load(mappedFromRequestID, serverCon);
            // A copy always takes the source request's own type, and any request-type parameter is
            // ignored.
            requestTypeId = mappedFromRequest.getRequest().getRequestType().getCodeAsInteger();
        }
        else if ("NEW_REQ_REF".equals(userAction)) {
            // Check if the source entity type is Request
            String sourceEntityTypeString = req.getParameter("SOURCE_ENTITY_TYPE");
            // Only a source entity type of "20" takes the reference-mapping path; any other value
            // falls back to a plain create using the type parameters.
            if (String.valueOf(20).equals(sourceEntityTypeString)) {
                isNewRequestRef = true;
                mappedRequestTypeID = req.getParameter("REF_PARENT_REQUEST_TYPE_ID");
                if (mappedRequestTypeID == null) {
                    throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { "REF_PARENT_REQUEST_TYPE_ID" });
                }
                requestTypeId = getRequestTypeId(req);
                // SOURCE_ID is not checked for null here, unlike the parameters in the other
                // branches.
                mappedFromRequestID = WebBaseController.getIntegerParameter(req, "SOURCE_ID");
            }
            else {
                requestTypeId = getRequestTypeId(req);
            }
        }
        else {
            requestTypeId = getRequestTypeId(req);
        }

        // This needs to be done here after requestTypeId has been set.
        this.currentRequestType = (RequestType) Home.load(RequestType.class, requestTypeId, serverCon);

        // check if user have create access on the active participant
        if (!currentRequestType.canUserCreateRequest(serverCon, SessionData.getUserInfoPacket(session).getUserID())) {
            // This per-type participant check comes before the enabled-flag check, so a user who
            // is not a participant gets this error even for a disabled type.
            throw new AppException("KCRT_Messages", "NOT_REQUEST_TYPE_CREATE_PARTICIPANT", new String[] { SessionData.getUserInfoPacket(session).getUserName(), currentRequestType.getRequestTypeName() });
        }

        // get the request string for title
        requestNameString = currentRequestType.getRequestTypeName();
        // Pairs the display name with the id as a string, for example name "Change" with code "42"
        // when requestTypeId is 42.
        requestTypeCS = new CodeString(requestNameString, requestTypeId.toString());

        if (!currentRequestType.getEnabledFlag()) {

            throw new AppException("KCRT_Messages", "INVALID_CRTE_REQUEST_TYPE");
        }

        // create Request HeaderType component
        Integer nRequestHeaderTypeID = currentRequestType.getRequestHeaderType().getCodeAsInteger();
        // The header type is loaded separately from the request type, which carries only its code.
        RequestHeaderType reqHeaderType = (RequestHeaderType) Home.load(RequestHeaderType.class, nRequestHeaderTypeID, serverCon);

        // Get Request detail component collection
        RequestComponentHandler reComp = null;
        Integer oldRTId;
        // Defaults to the target type; only a workflow launch or a request reference replaces it
        // with the source's type for field and table mapping.
        RequestType oldRequestType = currentRequestType;

        if (isWFEvent || isNewRequestRef) {
            if (mappedFromRequest != null) {
                oldRTId = mappedFromRequest.getRequest().getRequestType().getCodeAsInteger();
            }
            else {
                // In a NEW_REQ_REF, mappedFromRequest is never loaded, so the source type comes
                // from REF_PARENT_REQUEST_TYPE_ID, and a non-numeric value throws
                // NumberFormatException.
                oldRTId = new Integer(mappedRequestTypeID);
            }
            oldRequestType = (RequestType) Home.load(RequestType.class, oldRTId, serverCon);
        }

        // Table-component entries, if any
        ArrayList tableEntryList = null;

        // A plain create or a NEW_REQ_REF starts from the type's defaults. Copies and workflow
        // launches take the else branch and read values from the source request.
        if (!isCopy && !isWFEvent) // for non-copy request initial display
        {

            // Get secured fields for input request type
            SecuredFieldsPacket securedFields = Request.getSecuredFields(serverCon, null, currentRequestType.getRequestTypeId());

            List securedFieldIDs = securedFields.getNoneditableFieldIDs();
            req.setAttribute("FLS_NOTEDITABLE_FIELDS", securedFieldIDs);

            // table-component mapping handling
            if (isNewRequestRef) {
                // Only a request reference maps table-component rows from the parent request into
                // the new one.
                tableEntryList = RequestFieldTokenMappingManager.mapTableFields(req, oldRequestType, currentRequestType, mappedFromRequestID, serverCon.getUserID());
                req.setAttribute("TABLE_ENTRIES", tableEntryList);
            }

            reComp = new RequestComponentHandler(requestTypeCS, currentRequestType, reqHeaderType, REQUEST_CREATE_FORM_NAME, REQUEST_HEADER_TOKEN, REQUEST_DETAILS_TOKEN, req,
                                                 serverCon, securedFields); // SecuredFieldsPacket
        }
        else // request copy or wf_launch initial display
        {

            String copyNotes = req.getParameter("COPY_NOTES");
            // Notes are carried over only for a COPY, never for a workflow launch, and only when
            // COPY_NOTES is "Y".
            if ("Y".equals(copyNotes) && isCopy) {
                // Set up note collection for displaying
                // get notes and remove the system generated
                // ones
                noteCollection = mappedFromRequest.getRequest().getNoteCollection().getFilteredNotes("Y", null, null);
            }

            // Prepare copied references (if any)
            boolean copyRefs = "Y".equals(req.getParameter("COPY_REFS"));
            // Builds the list from the source's references and leaves out the program and master
            // project relationships, so every other reference type is kept.
            if (copyRefs && isCopy) {
                copiedReferences = new ArrayList();
                List refs = mappedFromRequest.getReferences(serverCon);
                for (int i = 0; i < refs.size(); i++) {
                    CLReferenceCapsule referenceCapsule = (CLReferenceCapsule) refs.get(i);

                    // ...skip the Program and Project For Request references
                    Integer relId = referenceCapsule.getRefRelationshipID();

                    if (!DBConstants.REF_PROGRAM_FOR_REQUEST.equals(relId) && !DBConstants.REF_MASTER_PROJECT_FOR_REQUEST.equals(relId)) {
                        copiedReferences.add(referenceCapsule);
                    }
                }
            }
            // This must run before the component handler is built from the source request.
            // copyDocuments rewrites document ids inside that loaded request, so the new form
            // shows the copied documents instead of the originals. It runs for both copies and
            // workflow launches.
            copyDocuments(serverCon, mappedFromRequest, copyRefs);

            // Get secured fields for input request type
            SecuredFieldsPacket securedFields = Request.getSecuredFields(serverCon, null, currentRequestType.getRequestTypeId());
            List securedFieldIDs = securedFields.getNoneditableFieldIDs();
            req.setAttribute("FLS_NOTEDITABLE_FIELDS", securedFieldIDs);

            // In case of a copy or WF LAUNCH, field data is taken from the
            // original request.
            reComp = new RequestComponentHandler(mappedFromRequest.getRequest(), requestTypeCS, currentRequestType, reqHeaderType, REQUEST_CREATE_FORM_NAME, REQUEST_HEADER_TOKEN, REQUEST_DETAILS_TOKEN, req,
                                                 serverCon, securedFields, isWFEvent); // SecuredFieldsPacket

            // When QC integration is enabled for this request type, blank out
            // the integration fields in the new request.
            if (ITGBTOMapperHelper.isQCIntegrationEnabled() && ITGBTOMapperHelper.getInstance().isRequestInIntegrationList(requestNameString)) {
                // When the integration is on and the type name is in its list, the integration
                // field group is cleared so that the new request does not inherit those values.
                reComp.clearFieldGroupFields(ITGBTOMapperHelper.getFieldsToBlankOutDuringCopy());
            }

            // Only copies, not workflow launches, of types whose PFM entity type is 11 or 13 have
            // these fields blanked.
            if (isCopy && (currentRequestType.getPFMEntityType() == 11 || currentRequestType.getPFMEntityType() == 13)) {
                reComp.clearFieldGroupFields(PMRequestUtils.getFieldsToBlankOutDuringCopy(), true);
            }

            // if the workflow of the request that is copied from is disabled,
            // then clear the workflow
            CodeString workflowCS = mappedFromRequest.getRequest().getWorkflow();
            // If the source request's workflow is disabled, the new request is left without a
            // workflow instead of inheriting it.
            boolean isRequestWorkflowDisabled = ExpressUtils.isRequestWorkflowDisabled(workflowCS, plugin);
            if (isRequestWorkflowDisabled) {
                reComp.clearWorkflow();
            }

            // Get mapped from Request's RequestType
            //
            Integer oldRequestTypeID = mappedFromRequest.getRequest().getRequestType().getCodeAsInteger();

            // table-component copy handling
            // A workflow launch into a different request type doesn't copy
            // table component values.
            if (!isWFEvent || requestTypeId.equals(oldRequestTypeID)) {
                // Table rows are copied for every COPY, and for a workflow launch only when the
                // source and target types match. For example, a launch from type 5 into type 5
                // copies rows, but a launch from 5 into 7 does not.
                tableEntryList = TableEntryHelper.copyTableComponentDataFromStatusDep(oldRequestType, req,
                                                                                      mappedFromRequest, // mapped from UserRequest
                                                                                      currentRequestType, // current requestType
                                                                                      mappedFromRequestID, // mapped from Request Id
                                                                                      prefix, serverCon);

                req.setAttribute("TABLE_ENTRIES", tableEntryList);
            }
        }

        // Build "Run Date" component
        RequestComponentHandler.buildRequestRunDate(serverCon);

        // show the help icon or not
        if (showHelpFlag) {
            // showHelpFlag is true by default, so setShowHelpFlag has to be called before
            // setRequest to hide help.
            reComp.setShowHelpFlag(true);
        }
        else {
            reComp.setShowHelpFlag(false);
        }

        // Get header panel container
        headerContainer = reComp.generateHeaderContainer();

        // Get details panel container
        detailsContainer = reComp.generateDetailContainer();

        // Only a workflow launch sets a prefix; the other paths keep the element names unchanged.
        if (prefix != null) {
            headerContainer.appendPrefixToElements(prefix);
            detailsContainer.appendPrefixToElements(prefix);
        }

        // store all hidden fields with default values
        req.setAttribute("HIDDEN_PARAMS_WITH_DEFAULT", reComp.getSecuredFieldsWithDefault());

        // Get rules java script
        req.setAttribute("RulesJavaScript", currentRequestType.getRulesJavaScript(serverCon));

        // The code is stored as a string and parsed here, so a non-numeric value throws
        // NumberFormatException.
        maxFields = Integer.valueOf(currentRequestType.getMaxParameterFieldsCode()).intValue();

        // Flush memory
        if (mappedFromRequest != null) {
            // Runs after every read from the source request, so that its cached copy is dropped
            // once the new form has been built.
            UserRequest.flush(mappedFromRequest.getUserId(), mappedFromRequest.getRequest().getRequestId());
        }

    }

    /**
     * Copies the source request's stored documents in one DMS transaction. The copier returns a
     * map from old document id to new id, which is then used to rewrite each user-data, detail and
     * header-detail field holding a copied document id, and, when copyReferences is set, each
     * attachment reference id. All changes go to the in-memory beans of the loaded source request.
     * Any failure is wrapped in AppException.
     */
    private void copyDocuments(ServerConnectionImpl serverCon, UserRequest copiedUserRequest, boolean copyReferences) throws AppException {
        Request copiedRequest = copiedUserRequest.getRequest();
        Map idMap = null;
        // Uses the same entity number that setRequest compares SOURCE_ENTITY_TYPE against.
        Integer entityId = new Integer(20);
        DMSEntityDocumentCopier docCopier = new DMSEntityDocumentCopier(entityId, true, copyReferences);
        DMSTransaction txn = null;
        try {
            txn = DMSManager.getDriver().getTransaction(serverCon);
            idMap = docCopier.copyDocuments(txn, copiedRequest.getRequestId());
            // An empty map means no documents were copied, so no rewrites happen, but the
            // transaction is still committed.
            if (!idMap.isEmpty()) {
                // user data

                for (int i = 0; i < copiedRequest.getUserDataSize(); i++) {
                    // The same rule applies here and in the detail and header loops below. A value
                    // is replaced only when its code is a copied id and its display text equals
                    // the document's full file name. The display text is kept and only the code
                    // becomes the new id.
                    CodeString oldValue = copiedRequest.getIndexedProperty("userData", i);
                    if (oldValue != null) {
                        String code = oldValue.getCodeAsString();
                        if (idMap.containsKey(code)) {
                            DMSDocument doc = DMSManager.getDriver().getDMSDocument(txn, code);
                            if (doc != null) {
                                if (doc.getFullFileName().equals(oldValue.getMeaning())) {
                                    CodeString newValue = new CodeString(oldValue.getMeaning(), idMap.get(code));
                                    copiedRequest.setIndexedProperty("userData", i, newValue);
                                }
                            }
                        }
                    }
                }

                // request detail

                BizBeanCollection details = copiedRequest.getDetails();
                // Each request detail bean holds an indexed "parameter" list that is scanned slot
                // by slot, and null slots are skipped.
                if (details != null && !details.isEmpty()) {
                    java.util.Iterator iter = details.iterator();
                    while (iter.hasNext()) {
                        RequestDetail detail = (RequestDetail) iter.next();
                        for (int i = 0; i < detail.getParameterSize(); i++) {
                            CodeString oldValue = detail.getIndexedProperty("parameter", i);
                            if (oldValue != null) {
                                String code = oldValue.getCodeAsString();
                                if (idMap.containsKey(code)) {
                                    DMSDocument doc = DMSManager.getDriver().getDMSDocument(txn, code);
                                    if (doc != null) {
                                        if (doc.getFullFileName().equals(oldValue.getMeaning())) {
                                            CodeString newValue = new CodeString(oldValue.getMeaning(), idMap.get(code));
                                            detail.setIndexedProperty("parameter", i, newValue);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // request header detail

                BizBeanCollection headers = copiedRequest.getHeaderDetails();
                // The header details are scanned the same way as the request details.
                if (headers != null && !headers.isEmpty()) {
                    java.util.Iterator iter = headers.iterator();
                    while (iter.hasNext()) {
                        RequestHeaderDetail header = (RequestHeaderDetail) iter.next();
                        for (int i = 0; i < header.getParameterSize(); i++) {
                            CodeString oldValue = header.getIndexedProperty("parameter", i);
                            if (oldValue != null) {
                                String code = oldValue.getCodeAsString();
                                if (idMap.containsKey(code)) {
                                    DMSDocument doc = DMSManager.getDriver().getDMSDocument(txn, code);
                                    if (doc != null) {
                                        if (doc.getFullFileName().equals(oldValue.getMeaning())) {
                                            CodeString newValue = new CodeString(oldValue.getMeaning(), idMap.get(code));
                                            header.setIndexedProperty("parameter", i, newValue);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // attachments

                List refs = copiedUserRequest.getReferences(serverCon);
                // Attachment ids are remapped only when references are being copied.
                // Non-attachment references and ids missing from the map are left as they are.
                if (copyReferences && refs != null) {
                    Iterator iter = refs.iterator();
                    while (iter.hasNext()) {
                        CLReferenceCapsule refCap = (CLReferenceCapsule) iter.next();
                        if (refCap.isAttachment()) {
                            String oldId = refCap.getAttachedDocumentId();
                            if (idMap.containsKey(oldId)) {
                                String newId = (String) idMap.get(oldId);
                                refCap.setAttachedDocumentId(newId);
                            }
                        }
                    }
                }
            }
            // The commit runs only if every rewrite succeeded; otherwise the catch wraps the
            // error.
            txn.commit();
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            // The transaction is released on every path, including failures, and a release error
            // is also rethrown as AppException.
            try {
                DMSManager.getDriver().releaseTransaction(txn);
            } catch (DMSConnectionException e) {
                throw new AppException(e);
            }
        }
    }

    /**
     * Stays -1 until setRequest has read the type's maximum parameter field count.
     */
    public int getMaxFields() {
        return maxFields;
    }

    /**
     * Returns the four fixed section names plus one numbered name for each child of the header and
     * details panels. For example, a header with 3 children adds EC_REQUEST_HEADER sections 1 to
     * 3. Before setRequest, both containers are null and only the fixed names are returned.
     */
    public Set getSectionNames() {
        Set sectionNames = new HashSet(20);
        sectionNames.add("EC_REQUEST_HEADER");
        sectionNames.add("EC_REQUEST_DETAILS");
        sectionNames.add("EC_REQUEST_NOTES");
        sectionNames.add("EC_REQUEST_REFERENCES");
        if (headerContainer != null) {
            for (int i = 0; i < headerContainer.getChildren().size(); i++) {
                sectionNames.add(UserSectionStateController.getSectionName("EC_REQUEST_HEADER", i + 1));
            }
        }
        if (detailsContainer != null) {
            for (int i = 0; i < detailsContainer.getChildren().size(); i++) {
                sectionNames.add(UserSectionStateController.getSectionName("EC_REQUEST_DETAILS", i + 1));
            }
        }
        return sectionNames;
    }

    /**
     * REQUEST_TYPE_CREATEHV takes priority, and REQUEST_TYPE_CREATE is read only when it is
     * absent. The chosen string is then converted to an id by CRTXRequestUtils.
     */
    public Integer getRequestTypeId(HttpServletRequest req) throws AppException {
        // Prefer the hidden-value parameter, fall back to REQUEST_TYPE_CREATE
        String requestTypeCodeString = req.getParameter("REQUEST_TYPE_CREATEHV");
        if (requestTypeCodeString == null) {
            requestTypeCodeString = req.getParameter(REQUEST_TYPE_CREATE);

        }

        // convert to number(id)
        return CRTXRequestUtils.getRequestTypeId(requestTypeCodeString);
    }

    public PanelContainer getHeaderContainer() {
        return headerContainer;
    } // getHeaderContainer()

    public PanelContainer getDetailsContainer() {
        return detailsContainer;
    } // getDetailsContainer()

    // Return the Request Type String
    public String getRequestType() {
        return requestNameString;
    }

    // get request type id
    public Integer getRequestTypeID() {
        return requestTypeId;
    }

    // get Notes
    public NoteCollection getNoteCollection() {
        return noteCollection;
    }

    // has copied
    public boolean isCopy() {
        return isCopy;
    }

    // isWFEvent
    public boolean isWFEvent() {
        return isWFEvent;
    }

    // get Copied reference List
    public List getCopiedReferences() {
        return copiedReferences;
    }

    // get the request ID to be copied from
    public String getMappedFromRequestID() {
        // Returns the string form of the source request id set during setRequest.
        return mappedFromRequestID.toString();
    }

    // check on the access key
    public boolean canCreateRequests(HttpServletRequest req) throws AppException {
        // Performs the same two-code check as setRequest; it throws instead of returning false, so
        // it returns true only when the check passes.
        HttpSession session = req.getSession(false);
        // Create permission check
        AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();

        if (!accessKey.canUnlock(1041) && !accessKey.canUnlock(1045)) {
            throw new AppException("KCRT_Messages", "REQUEST_CREATE_PERMISSION_DENIED", new String[] { SessionData.getUserInfoPacket(session).getUserName() });
        }
        return true;
    }

    // check if allow save request
    public boolean allowSaveDraftRequest() {
        return allowSaveRequest;
    }

    // get request type name
    public String getRequestTypeName() {
        return requestNameString;
    }

    public boolean getShowHelpFlag() {
        return this.showHelpFlag;
    }

    public void setShowHelpFlag(boolean flag) {
        this.showHelpFlag = flag;
    }

    // helper to get request help url
    public String getRequestTypeHelpURL() {
        // Returns null when help is hidden; otherwise it reads the URL from the type loaded by
        // setRequest.
        if (!showHelpFlag)
            return null;
        return currentRequestType.getRequestTypeHelpURL();
    }

    /**
     * Looks up the description of a request by its id string. It returns null for a non-numeric id
     * or when no request is loaded for that id.
     */
    public static String retrieveRequestDescription(HttpServletRequest req, String requestId_s) throws Exception {
        // Get server conection and other info that need for caculation
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        // Perform verifications for the parent request id
        Integer requestId = null;
        try {
            requestId = new Integer(requestId_s);
        }
        catch (NumberFormatException nfe) {
            return null;
        }
        Request r = (Request) Home.load(Request.class, requestId, serverCon);

        if (r == null)
            return null;
        else
            return r.getDescription();
    }

}
