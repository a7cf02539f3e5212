package com.solbevex.crt.util;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.component.AutoCompComponent;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.BaseContainer;
import com.solbevex.core.component.PanelContainer;
import com.solbevex.core.component.SectionContainer;
import com.solbevex.core.component.util.ComponentHandler;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.note.bean.Note;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebConstants;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestDetail;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestSecurityFlags;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.capsule.ContactCapsule;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;
import com.solbevex.crt.server.CRTXRequestAgent;
import com.solbevex.crt.web.util.RequestFieldTokenMappingManager;
import com.solbevex.ex.gui.EXDPConstraints;
import com.solbevex.pfm.util.PFMLifeCycle;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.bean.Validation;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.packet.WFStatusPanelQueryPacket;
import com.melsaro.itg.util.integration.ProjectDetailsInfo;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class RequestComponentHandler extends ComponentHandler {

    protected final static String REQUEST_REFS_URLS_TOKEN_PREFIX = "REQUEST_REFS_URL";

    protected final static String REQUEST_REFS_ATTACHMENTS_TOKEN_PREFIX = "REQUEST_REFS_ATTACHMENT";

    public final static SimpleDateFormat WF_TABLE_DATE_FORMAT = new SimpleDateFormat(ResourceUtil.getMessage("KCRT_Messages", "WF_TABLE_DATE_FORMAT").getMessage());

    protected RequestType reqType = null;

    protected Request request;

    protected String requestId = null;

    protected RequestHeaderType rht = null;

    protected BizBeanCollection reqDetails = null; // a list of RequestDetails objects

    protected BizBeanCollection reqHeaderDetails = null; // a list of HeaderDetails

    protected FieldGroupDetailsPacket fgPacket = null;

    protected ContactCapsule contactCap = null;

    protected String formName = null;

    protected String headerToken = null;

    protected String detailToken = null;

    protected BizBeanCollection detailFields = null;

    protected BizBeanCollection userDataFields = null;

    protected List headerSections = null;

    protected List detailSections = null;

    protected Map fieldIdToDependencyMap = new HashMap();

    protected Map parentTokenValueMap = Collections.EMPTY_MAP;

    protected String sessionID;

    protected String userIDString;

    protected Integer statusId;

    protected String contactViewStateString;

        protected boolean moveCreatedBy = false;

    protected boolean userCanEditRequest = false;

    protected boolean isRequestClosed = false;

    protected boolean m_bRequestInitial = false;

    protected boolean isMappedRequest = false;

    protected boolean isWBRefNewRequest = false;

    protected RequestSecurityFlags requestSecurity = null;

    protected Integer pfmSpawnedFromRequestID = null;

    protected Integer pfmSpawnedFromEntityTypeID = null;

    protected boolean hasSubWorkflow;

    protected List securedFieldsWithDefault;

        SecuredFieldsPacket securedFields;

    protected boolean showHelpFlag = true;

    protected boolean isWorkflowFieldSecured = false;

    /************* for Workflow Flowchart and Table *********************/
    // constants for indexing into a row of the workflow status list
    public static final int STATUS_SEQ = 0;

    public static final int STATUS_STEP_NAME = 1;

    public static final int STATUS_STEP_URL = 2;

    public static final int STATUS_STATUS_NAME = 3;

    public static final int STATUS_STATUS_ACTION = 4;

    public static final int STATUS_USER_NAME = 5;

    public static final int STATUS_DATE = 6;

    public static final int SUB_WORKFLOW = 7;

    public static final int IS_COLLAPSED = 8;

    public static final int STEP_TRANSACTION_ID = 9;

    public static final int STEP_TYPE_CODE = 10;

    public static final int EXECUTION_BATCH_ID = 11; // include more info for batch

    public static final int CHILD_REQUEST_ID = 12; // multi-instances

    public static final int CHILD_PACKAGE_ID = 13;

    public static final int STATUS_ITEM_NUM = 14;

    /***************************************/
    public static final String BOLD_SYMBOL = "B";

    //
    // new index for workflow ref field
    public static final int REF_TYPE = 0;

    public static final int REF_NAME = 1;

    public static final int REF_NAME_LINK = 2;

    public static final int REF_STATUS = 3;

    public static final int REF_DESC = 4;

    public static final int REF_DATE = 5;

    public static final int REF_ITEM_NUM = 6;

    // finds the contact linked to a user
    protected static String SELECT_ASSOCIATED_CONTACT = "SELECT C.contact_id, C.full_name FROM KCRT_CONTACTS C WHERE c.user_id = ? ";

    protected int rowCount = 1;

    /**
     * true if this is a new request with no data
     */
    public boolean bIsRequestInitial() {
        return m_bRequestInitial;
    }

    public RequestComponentHandler(UserRequest userRequest, RequestType reqType, RequestHeaderType rht, String formName, RequestSecurityFlags requestSecurity, boolean isRequestClosed, ServerConnectionImpl serverCon, String sessionID)
            throws AppException {
        this(userRequest, reqType, rht, formName, requestSecurity, isRequestClosed, serverCon, sessionID, true);
    }

    public RequestComponentHandler(UserRequest userRequest, RequestType reqType, RequestHeaderType rht, String formName, RequestSecurityFlags requestSecurity, boolean isRequestClosed, ServerConnectionImpl serverCon, String sessionID, boolean runOrganizeSections)
            throws AppException {
        super();

        // set serverCon first, generating components needs it
        this.serverCon = serverCon;
        entityId = 20;
        m_bRequestInitial = false;

        this.request = userRequest.getRequest();
        this.reqType = reqType;
        this.rht = rht;
        this.formName = formName;
        securedFieldsWithDefault = new LinkedList();
        if (request != null) {
            securedFields = userRequest.getSecuredFields(serverCon);
        }
        // statusId is read from request without a null check, so a null request here throws
        // NullPointerException even though the securedFields lookup above is guarded.
        statusId = request.getStatus().getCodeAsInteger();
        // Builds the field id to status dependency map for the current status; every later
        // visibility, required and editable decision for a field reads from this map.
        CRTXRequestUtils.mapFieldsToStatusDeps(reqType.getStatusDependencies(this.serverCon), fieldIdToDependencyMap, statusId);
        this.reqDetails = request.getDetails();
        this.detailFields = reqType.getRequestTypeAndRequestHeaderTypeFields();
        this.reqHeaderDetails = request.getHeaderDetails();
        this.fgPacket = request.getFieldGroupDetails();
        this.userDataFields = CRTXRequestAgent.getRequestUserDataFields(this.serverCon);
        // Edit permission is decided once here at construction; later changes to the request's
        // state are not reflected in userCanEditRequest.
        this.userCanEditRequest = requestSecurity.canEdit(request);
        this.isRequestClosed = isRequestClosed;
        this.sessionID = sessionID;
        this.requestSecurity = requestSecurity;
        this.contactViewStateString = "CONTACT_STATE_UNDEFINED";

        CodeString contactID = request.getContact();
        if (contactID != null) {
            this.contactCap = CRTXRequestUtils.getContactCapsule(this.serverCon, contactID.getCodeAsInteger());
        }

        // Sections can be organized later by the caller when runOrganizeSections is false; the
        // generate*Container methods read headerSections and detailSections, so they must not run
        // before organizeSections.
        if (runOrganizeSections) {
            organizeSections();
        }

    }

    public void setRequestId(String id) {
        this.requestId = id;
        this.primaryKey = id;

    }

    public void clearWorkflow() {
        if (this.request != null) {
            this.request.setWorkflow(new CodeString());
        }
    }

    public RequestComponentHandler(CodeString currentRequestTypeNameIdCS, RequestType currentRequestType, RequestHeaderType dpCurrentRequestHeaderType, String FormNameString, String HeaderTokenString, String DetailTokenString,
            HttpServletRequest req, ServerConnectionImpl serverCon, SecuredFieldsPacket securedFields) throws AppException, Exception {
        this(null, currentRequestTypeNameIdCS, currentRequestType, dpCurrentRequestHeaderType, FormNameString, HeaderTokenString, DetailTokenString, req, serverCon, securedFields, false);
    }

    // For requests that are Mapped From other existing Requests
    public RequestComponentHandler(Request mappedFromReq, CodeString currentRequestTypeNameIdCS, RequestType currentRequestType, RequestHeaderType dpCurrentHeaderType, String FormNameString, String headerTokenString,
            String detailTokenString, HttpServletRequest req, ServerConnectionImpl serverCon, SecuredFieldsPacket securedFields, boolean isSpawnReqStep) throws AppException, Exception {
        this(mappedFromReq, currentRequestTypeNameIdCS, currentRequestType, dpCurrentHeaderType, FormNameString, headerTokenString, detailTokenString, req, serverCon, securedFields, isSpawnReqStep, true);
    }
    // For requests that are Mapped From other existing Requests
    public RequestComponentHandler(Request mappedFromReq, CodeString currentRequestTypeNameIdCS, RequestType currentRequestType, RequestHeaderType dpCurrentHeaderType, String FormNameString, String HeaderTokenString,
            String DetailTokenString, HttpServletRequest req, ServerConnectionImpl serverCon, SecuredFieldsPacket securedFields, boolean isSpawnReqStep, boolean runOrganizeSections) throws AppException, Exception {
        // This constructor builds a request that does not exist yet, so m_bRequestInitial is true
        // and the status dependencies start from the request type's initial status.
        entityId = 20;
        m_bRequestInitial = true;
        isRequestClosed = false;

        // Initialize local variables
        this.reqType = currentRequestType;
        this.rht = dpCurrentHeaderType;
        this.formName = FormNameString;
        this.serverCon = serverCon;
        this.securedFields = securedFields;
        securedFieldsWithDefault = new LinkedList();

        // A new request is editable by default; field-level security and status dependencies can
        // still narrow this per field.
        userCanEditRequest = true; // security defaults to being editable

        this.detailFields = reqType.getRequestTypeAndRequestHeaderTypeFields();
        this.userDataFields = CRTXRequestAgent.getRequestUserDataFields(this.serverCon);

        // Setup the status Dependency mapping, starting from the initial status
        CodeString initialStatusIDCS = reqType.getInitStatus();
        statusId = initialStatusIDCS.getCodeAsInteger();
        CRTXRequestUtils.mapFieldsToStatusDeps(reqType.getStatusDependencies(this.serverCon), fieldIdToDependencyMap, statusId);

        // Fetch the created by info
        userIDString = this.serverCon.getUserID().toString();

        // The creating user is loaded so the created by value carries both the full name and the
        // user id.
        User createdByUser = (User) Home.load(((userClass==null)?(userClass = classForName("com.solbevex.sc.bean.User")):userClass), this.serverCon.getUserID(), serverCon);

        Request newRequest = null;

        // request was not mapped
        if (mappedFromReq == null) {
            newRequest = new Request();
            newRequest.setStatus(initialStatusIDCS);

            newRequest.setRequestType(currentRequestTypeNameIdCS);
            newRequest.setCreatedBy(new CodeString(createdByUser.getFullName(), createdByUser.getUserId()));
            newRequest.setLastUpdatedBy(serverCon.getUserID());
            // One empty detail row is added per batch number the request type uses, so
            // batch-numbered parameter fields have a row to read from and write to.
            int maxBatch = currentRequestType.getMaxBatchNumberUsed();
            for (int i = 0; i < maxBatch; i++) {
                newRequest.getDetails().add(new RequestDetail());
            }

            // field group data of the new request
            FieldGroupDetailsPacket fgPacket = new FieldGroupDetailsPacket();
            fgPacket.init();

            // check if it is a request to create a project from PFM
            boolean isProjectCreate = false;
            // A request type whose PFM entity type is 12 can be opened from a project; the project
            // values come from a session attribute keyed by the projectId parameter.
            if (reqType.getPFMEntityType() == 12) {
                if (req != null && req.getParameter("projectId") != null) {
                    isProjectCreate = true;
                    // Long.valueOf throws NumberFormatException if projectId is not numeric.
                    Long projectId = Long.valueOf(req.getParameter("projectId"));

                    ProjectDetailsInfo cpInfo = (ProjectDetailsInfo) req.getSession().getAttribute(ProjectDetailsInfo.getProjectInfoAttributeName(projectId));
                    if (cpInfo == null) {
                        throw new IllegalArgumentException("Cannot find create project information");
                    }

                    String projectName = cpInfo.getProjectName();
                    // The project fields are only filled in when the session info was prepared for
                    // this same request type.
                    if (cpInfo.getPfmRequestId().equals(reqType.getRequestTypeId())) {
                        fgPacket.setFieldByColumnName("PROJECT_NAME", projectName);
                        fgPacket.setFieldByColumnName("PRJ_PROJECT_ID", projectId.toString());
                        fgPacket.setFieldByColumnName("PRJ_PROJECT_NAME", projectName);
                        fgPacket.setFieldByColumnName("PRJ_PROJECT_URL", URLHelper.getProjectOverviewAbsoluteURL(projectId.toString()));
                        fgPacket.setFieldByColumnName("PRJ_PLAN_START_PERIOD_ID", cpInfo.getProjectStartDatePeriod().getCodeAsString());
                        fgPacket.setFieldByColumnName("PRJ_PLAN_START_PERIOD_NAME", cpInfo.getProjectStartDatePeriod().getMeaning());
                        fgPacket.setFieldByColumnName("PRJ_PLAN_FINISH_PERIOD_ID", cpInfo.getProjectFinishDatePeriod().getCodeAsString());
                        fgPacket.setFieldByColumnName("PRJ_PLAN_FINISH_PERIOD_NAME", cpInfo.getProjectFinishDatePeriod().getMeaning());
                        fgPacket.setFieldByColumnName("PRJ_PROJECT_MANAGER_USER_ID", cpInfo.getProjectManagersCS().getCodeAsString());
                        fgPacket.setFieldByColumnName("PRJ_PROJECT_MANAGER_USERNAME", cpInfo.getProjectManagersCS().getMeaning());
                        fgPacket.setFieldByColumnName("PRJ_PHASE_CODE", cpInfo.getProjectPhase());
                        fgPacket.setFieldByColumnName("PRJ_PHASE_MEANING", cpInfo.getProjectPhaseMeaning());
                    }
                }
            }

            // in case the request type has no PFM entity type or
            // the user opens the request page directly
            if (!isProjectCreate && req != null)
                req.getSession().removeAttribute("PROJECT_ATT");

            // Conditional populating of Program and Project
            // Name for:
            // austin PMO - Program Risk
            // austin PMO - Program Scope Change Request
            // austin PMO - Program Issue
            // and conditional populating of the Master Project id
            if (req != null) {
                // The program reference fields are filled only for these three request types,
                // matched by exact name.
                if (reqType.getRequestTypeName().equals("austin PMO - Program Risk") || reqType.getRequestTypeName().equals("austin PMO - Program Scope Change Request")
                        || reqType.getRequestTypeName().equals("austin PMO - Program Issue")) {

                    String programId = req.getParameter("programId");
                    String programName = req.getParameter("programName");

                    fgPacket.setFieldByColumnName("REF_PROGRAM_ID", programId);
                    fgPacket.setFieldByColumnName("REF_PROGRAM_NAME", programName);
                }

                String loggingIssue = req.getParameter("loggingIssue");
                // The master project reference is taken from the parameters only when loggingIssue
                // is present and not empty.
                if (loggingIssue != null && !loggingIssue.equals("")) {
                    String projectId = req.getParameter("projectId");
                    String projectName = req.getParameter("projectName");

                    fgPacket.setFieldByColumnName("REF_MASTER_PROJECT_ID", projectId);
                    fgPacket.setFieldByColumnName("REF_MASTER_PROJECT_NAME", projectName);
                }

            }

            newRequest.setFieldGroupDetails(fgPacket);
            NoteCollection nCol = new NoteCollection();
            newRequest.setNoteCollection(nCol);
        } // end, request was not mapped
        else {

            // request was mapped
            newRequest = (Request) mappedFromReq.deepClone();
            newRequest.setBeanState(0);
            newRequest.setRequestId(new Integer(-1));
            newRequest.setCreatedBy(new CodeString(createdByUser.getFullName(), createdByUser.getUserId()));
            newRequest.setStatus(initialStatusIDCS);

            // fetch the specified request type that is mapped from
            CodeString mappedFromRequestTypeCS = newRequest.getRequestType();
            RequestType oldRT = (RequestType) Home.load(((requestTypeClass==null)?(requestTypeClass = classForName("com.solbevex.crt.bean.RequestType")):requestTypeClass), mappedFromRequestTypeCS.getCodeAsInteger(), serverCon);

            if (req != null) {
                RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(req.getSession());

                // This is the Request Clone Scenario
                if (mappedFromRequestTypeCS.equals(currentRequestTypeNameIdCS)) {

                    // handle mapping table tokens
                    List tableEntryList = RequestFieldTokenMappingManager.copyTableEntries(oldRT, serverCon.getUserID(), mappedFromReq.getRequestId(), plugin);
                    if (tableEntryList != null && tableEntryList.size() > 0) {
                        req.setAttribute("TABLE_ENTRIES", tableEntryList);
                    }
                } else {

                    RequestType newRT = (RequestType) Home.load(((requestTypeClass==null)?(requestTypeClass = classForName("com.solbevex.crt.bean.RequestType")):requestTypeClass), currentRequestTypeNameIdCS.getCodeAsInteger(), serverCon);

                    FieldGroupDetailsPacket fgPacket = newRequest.getFieldGroupDetails();

                    // handle mapping table tokens
                    // This is the Request Mapped scenario
                    Request mappedReq = RequestFieldTokenMappingManager.mapDetailFields(oldRT, newRT, mappedFromReq.getDetails(), mappedFromReq.getHeaderDetails(), fgPacket, serverCon.getUserID(), mappedFromReq.getRequestId(), plugin, true,
                            false);

                    // Set the resultant Request Detail and Field Group values
                    // we got as result of copy/Clone operation
                    newRequest.setDetails(mappedReq.getDetails());
                    newRequest.setHeaderDetails(mappedReq.getHeaderDetails());
                    newRequest.setFieldGroupDetails(mappedReq.getFieldGroupDetails());

                    // Set the table entries we got as a result of
                    // Mapped/Copy/Clone operation
                    req.setAttribute("TABLE_ENTRIES", mappedReq.getTableEntries());

                    // Set the Request Type for request mapping.
                    newRequest.setRequestType(currentRequestTypeNameIdCS);
                }
            }

            newRequest.setPercentComplete(new Integer(0));

            // When spawned by a request step, a PFM life cycle transition between the two entity
            // types may copy data across; the source request id and entity type are kept so
            // generateHeaderContainer can emit them as hidden fields.
            if (isSpawnReqStep) {
                PFMLifeCycle lifeCycle = PFMLifeCycle.createLifeCycle(oldRT.getPFMEntityType(), currentRequestType.getPFMEntityType());
                if (lifeCycle != null) {
                    lifeCycle.transition(serverCon, mappedFromReq, newRequest);

                    pfmSpawnedFromRequestID = mappedFromReq.getRequestId();
                    pfmSpawnedFromEntityTypeID = new Integer(oldRT.getPFMEntityType());
                }
            }

            isMappedRequest = true;
        }

        // Set the new loaded/created Request as member variable
        this.request = newRequest;
        this.reqDetails = newRequest.getDetails();
        this.reqHeaderDetails = newRequest.getHeaderDetails();

        // for updating reference field, fgPacket from request instead of newly
        // instantiated.
        this.fgPacket = newRequest.getFieldGroupDetails();

        // A non-empty REFCID parameter marks a new request created as a reference from another
        // entity; its header tokens and parent token values are copied in before sections are
        // organized.
        if ((req != null) && (req.getParameter("REFCID") != null) && req.getParameter("REFCID").length() > 0) {
            mapRefNewRequestHeaderTokens(req, request);
            parentTokenValueMap = collectedParentTokenValues(req);
            isWBRefNewRequest = true;
        }

        this.contactViewStateString = "CONTACT_STATE_UNDEFINED";

        if (runOrganizeSections) {
            organizeSections();
        }

    } // End of the Constructor

    // Only for WB ref new request.
    public void mapRefNewRequestHeaderTokens(HttpServletRequest req, Request request) {
        // Each map entry gives an index; the form parameter is "REF_HD_TM" plus that index, and
        // the same index selects the header token name. For example, index 3 reads parameter
        // REF_HD_TM3.
        Map headerTokens = CLReferencesUtils.WB_REF_NEW_REQUEST_HEADER_TOKENS;
        String headerTokenNames[] = CLReferencesUtils.WB_REF_NEW_REQUEST_HEADER_TOKEN_NAMES;

        for (Iterator i = headerTokens.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            Integer index = (Integer) headerTokens.get(key);
            String tokenValue = req.getParameter(new StringBuffer("REF_HD_TM").append(index).toString());

            // Missing or empty parameters leave the request's existing value unchanged.
            if (tokenValue != null && !"".equals(tokenValue)) {
                request.setDataByToken(headerTokenNames[index.intValue()], CodeString.decode(tokenValue));
            }

        }
    }

    /**
     * Collects the parent request's mapped field values from the HTTP parameters;
     * generateCRTXElement prefers these values over the request's own for matching tokens.
     */
    protected Map collectedParentTokenValues(HttpServletRequest req) {
        Map tokenValueMap = new HashMap();

        Enumeration pEnum = req.getParameterNames();
        while (pEnum.hasMoreElements()) {
            String paramName = (String) pEnum.nextElement();
            String tokenValue = req.getParameter(paramName);
            if (!CLReferencesUtils.isValidMappedFieldTokenParameter(paramName, tokenValue)) {
                continue;
            }
            tokenValueMap.put(CLReferencesUtils.getMappedFieldTokenName(paramName), CLReferencesUtils.getMappedFieldTokenValue(paramName, tokenValue));
        }

        return tokenValueMap;
    }

    /**
     * @return true if request number, request type and created by take the first three columns of row 1
     */
    protected boolean moveCreatedByField(List fields) {
        boolean requestNumPostion = false;
        boolean requestTypePosition = false;
        boolean createdByPosition = false;
        for (Iterator i = fields.listIterator(); i.hasNext();) {
            Field tempField = (Field) i.next();
            if (tempField.getParameterToken().equals("REQUEST_ID")) {
                if (tempField.getRowNumber().intValue() == 1) {
                    if (tempField.getColumnNumber().intValue() == 1) {
                        requestNumPostion = true;
                    }
                }
            } else if (tempField.getParameterToken().equals("REQUEST_TYPE_ID")) {
                if (tempField.getRowNumber().intValue() == 1) {
                    if (tempField.getColumnNumber().intValue() == 2) {
                        requestTypePosition = true;
                    }
                }
            } else if (tempField.getParameterToken().equals("CREATED_BY")) {
                if (tempField.getRowNumber().intValue() == 1) {
                    if (tempField.getColumnNumber().intValue() == 3) {
                        createdByPosition = true;
                    }
                }
            }

        }

        if (requestNumPostion && requestTypePosition && createdByPosition) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * @return the view state of the contact fields, or null if the section has no contact name field
     */
    protected String processContactGroup(List fields) {
        boolean isVisibleByStatus;
        for (Iterator i = fields.iterator(); i.hasNext();) {
            Field f = (Field) i.next();
            String parmToken = f.getParameterToken();
            if (!("CONTACT_NAME".equals(parmToken) || "CONTACT_NAME_ID".equals(parmToken))) {
                continue;
            }

            RequestTypeStatusDependenceCapsule itsdCap = (RequestTypeStatusDependenceCapsule) fieldIdToDependencyMap.get(f.getParameterSetFieldId());
            isVisibleByStatus = true;

            // Get the visibility of the field, keep contact visibility in sync
            // with contact field visibility.
            // So contact view status will be driven by contact field Visibility
            // rather than the contact groupview.

            if (itsdCap != null) {
                // Field 20 of the status dependency holds the visibility flag; only "Y" counts as
                // visible.
                isVisibleByStatus = "Y".equals(itsdCap.getFieldAt(RequestTypeStatusDependenceCapsule.VISIBLE_FIELD_FLAG));
            }

            if (!f.isEnabled()) {
                return "CONTACT_DISABLED";
            }
            if (!isVisibleByStatus || !f.isDisplay()) {
                return "CONTACT_HIDDEN";
            }
            if (f.isDisplayOnly()) {
                return "CONTACT_DISPLAY_ONLY";
            }
            // A status dependency whose field 10 is "N" makes the contact display only, even when
            // the field itself is editable.
            if (itsdCap != null && "N".equals(itsdCap.getFieldAt(RequestTypeStatusDependenceCapsule.DISABLED_FIELD_FLAG))) {
                return "CONTACT_DISPLAY_ONLY";
            }
        }
        return null;
    }

    // This is the method for putting the section structure to Arraylist,
    // instead of Hashtable
    public void organizeSections() throws AppException {
        Map headerSectionMap = new HashMap();
        Map detailSectionMap = new HashMap();

        SectionField f;

        int maxHeaderSeq = 1;
        int maxDetailSeq = 1;
        // separate the header and detail data followed by sorting based on
        // sequence number
        for (Iterator li = detailFields.iterator(); li.hasNext();) {

            f = (SectionField) li.next();

            String sectionType = f.getSectionLayout().getSectionTypeCode();
            Integer seq = f.getSectionSeq();
            Map sectionMap;
            if ("HEADER".equals(sectionType)) {
                sectionMap = headerSectionMap;
                // seq is unboxed here, so a field without a section sequence throws
                // NullPointerException.
                maxHeaderSeq = Math.max(maxHeaderSeq, seq.intValue());
            } else // details
            {
                sectionMap = detailSectionMap;
                maxDetailSeq = Math.max(maxDetailSeq, seq.intValue());
            }


            SectionData section = (SectionData) sectionMap.get(seq);
            if (section != null) {
                // Add field to an existing section
                section.addField(f);
            } else {
                // create a new section and add it to the list
                section = new SectionData();
                section.setSectionName(f.getSectionLayout().getSectionName());
                // a field inherited from the header uses the header field type
                if (f.isInheritedFromHeader()) {
                    // -1 marks a section whose field type is resolved per field in
                    // generateComponent; 1 treats every field as a request parameter.
                    section.setFieldType(-1);
                } else {
                    section.setFieldType(1);
                }
                section.addField(f);
                sectionMap.put(seq, section);
            }
        }

        // Now create the ArrayList body of the sections
        headerSections = new ArrayList(headerSectionMap.size());
        detailSections = new ArrayList(detailSectionMap.size());

        for (int i = 1; i <= maxHeaderSeq; i++) {
            SectionData section = (SectionData) headerSectionMap.get(new Integer(i));
            if (section != null) {
                headerSections.add(section);
            }
        }

        // Detail sections are expected to number after all header sections. For example, with
        // header sequences 1 to 3, a detail section with sequence 2 is never added.
        for (int i = maxHeaderSeq + 1; i <= maxDetailSeq; i++) {
            SectionData section = (SectionData) detailSectionMap.get(new Integer(i));
            if (section != null) {
                detailSections.add(section);
            }
        }

    }

    // These are the methods used for generating the header/detail containers
    public PanelContainer generateHeaderContainer() throws AppException {
        return generateHeaderContainer(false);
    }

    public PanelContainer generateHeaderContainer(boolean isSearchField) throws AppException {
        PanelContainer container = new PanelContainer();
        // The secured workflow flag and the row count are reset for each rendering, because
        // generateSection sets them while walking the fields.
        isWorkflowFieldSecured = false;
        rowCount = 1;

        // Generate the header sections.
        for (ListIterator i = headerSections.listIterator(); i.hasNext();) {
            SectionContainer sectionContainer = new SectionContainer();
            sectionContainer.setCreateDates(true);

            SectionData headerSection = (SectionData) i.next();

            // Generate the section and add it to the header container
            generateSection(headerSection.getSectionName(), headerSection.getFields(), sectionContainer, reqHeaderDetails, reqDetails, fgPacket, request, headerSection.getFieldType(), securedFields, isSearchField);

            sectionContainer.setHelpURL(generateSectionHelpURL(headerSection));
            container.addChild(sectionContainer);

        }

        // The PFM source ids are put in the first header section, so at least one header section
        // must exist when pfmSpawnedFromRequestID is set.
        if (pfmSpawnedFromRequestID != null) {
            // let us stick the PFMSpawnedFromRequestID in the first section
            SectionContainer firstSection = (SectionContainer) container.getChildrenIterator().next();

            firstSection.addChild(createHiddenElement("PFM_FROM_REQUEST_ID", pfmSpawnedFromRequestID));
            firstSection.addChild(createHiddenElement("PFM_FROM_PFM_ENTITY_TYPE_ID", pfmSpawnedFromEntityTypeID));
        }

        return container;
    }

    /*
     * Load the Contact corresponding to the user who is logged in.
     */
    protected CodeString getCurrentUserContact() {
        CodeString AssociatedContactCS = locateAssociatedContact(this.userIDString, this.serverCon);

        // For accessing the request creation page with
        // current user without a contact.
        if (AssociatedContactCS == null) {

            // A user without a contact gets an empty code string, so the form still renders the
            // contact fields.
            AssociatedContactCS = new CodeString("", "");
        }

        return AssociatedContactCS;
    }

    // Looks up the contact linked to the given user, null if there is none
    public static CodeString locateAssociatedContact(String userID, ServerConnectionImpl serverCon) {
        // Any lookup failure is printed and treated as "no contact".
        try {

            CodeString contact = (CodeString) (AgentUtils.runSingularPSQuery(serverCon, SELECT_ASSOCIATED_CONTACT, userID, AgentUtils.getIntegerCodeStringConstructor()));
            if (contact == null || contact.getCode() == null) {
                return null;
            } else {
                return contact;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * In case of complex selection based on request, we need to extract the CodeString values of the parameters from
     * the TokenPropertyHash Map.
     */
    public static CodeString getHeaderValue(Request request, String token) {
        // The token is mapped to a request property name, and the value is always returned as a
        // new CodeString. A Date is rendered as a Timestamp string, null becomes the empty code
        // string, and anything else uses toString.
        String name = (String) CRTUtils.requestHdrTokenPropertyHash.get(token);

        CodeString value = null;
        Object o = request.getProperty(name);

        if (o instanceof CodeString) {
            value = (CodeString) o;
        } else {
            if (o == null) {
                value = TextConstants.EMPTY_CODESTRING;
            } else if (o instanceof Date) {
                String stamp = new Timestamp(((Date) o).getTime()).toString();
                value = new CodeString(stamp, stamp);
            } else {
                String temp = o.toString();
                value = new CodeString(temp, temp);
            }
        }

        if (value != null) {
            // The value is rebuilt from its meaning and code so the caller gets a separate object
            // from the one held by the request.
            value = new CodeString(value.getMeaning(), value.getCodeAsString());
        }
        return value;
    }

    public PanelContainer generateDetailContainer() throws AppException {
        return generateDetailContainer(false);
    }

    /**
     * Generate the detail fields segment
     */
    public PanelContainer generateDetailContainer(boolean isSearchField) throws AppException {
        PanelContainer container = new PanelContainer();
        rowCount = 1;
        for (ListIterator i = detailSections.listIterator(); i.hasNext();) {
            SectionContainer sectionContainer = new SectionContainer();
            sectionContainer.setCreateDates(true);
            SectionData detailSection = (SectionData) i.next();
            // Generate the section and the section container
            generateSection(detailSection.getSectionName(), detailSection.getFields(), sectionContainer, reqHeaderDetails, reqDetails, fgPacket, request, detailSection.getFieldType(), securedFields, isSearchField);
            sectionContainer.setHelpURL(generateSectionHelpURL(detailSection));
            container.addChild(sectionContainer);
        }

        // Add the user data fields as a separate tab.
        // If there is no User Data field(s), do not show an empty table in
        // the Additional Information Tab
        SectionContainer sectionContainer = new SectionContainer();
        // The user data section is only added when there are user data fields, so an empty table
        // is not shown.
        if (userDataFields.size() > 0) {
            generateSection(ResourceUtil.getMessage("KCRT_Messages", "USER_DATA_TAB_NAME").getMessage(), userDataFields.toList(), sectionContainer, null, null, fgPacket, request, 2, securedFields, isSearchField);
            container.addChild(sectionContainer);
        }

        return container;
    }

    /**
     * Determine if this RequestComponentHandler should generate its contact fields as driveable or not. Defaults to
     * true
     */
    public boolean isContactFieldSetDriveable() {
        return true;
    }

    /**
     * Called to generate a single native request header component. Typically called by generateSection.
     * 
     * @param container
     *            Container the component is added to.
     * @param f
     *            Field defining the component
     * @param request
     *            the Request object corresponding to the component
     * @return true if a visible component was added
     */
    public boolean generateStandardHeaderComponent(BaseContainer container, Field f, Request request, int row, boolean isSearchField) throws AppException {
        int nFieldType = 0;
        /* 0 indicates this field should be mapped to the Request Object */

        String tokenPrefix = "REQ.";
        BaseComponent tmpHiddenField;
        CodeString value = TextConstants.EMPTY_CODESTRING;
        boolean driveable = false;

        EXDPConstraints cons = new EXDPConstraints(1, 1, 1);

        String parmToken = f.getParameterToken();
        boolean isContactPhone = "CONTACT_PHONE_NUMBER".equals(parmToken);
        boolean isAssignedTo = "ASSIGNED_TO_USER_ID".equals(parmToken);
        if (parmToken.equals("CONTACT_NAME")) {
            // CONTACT_NAME is rendered as CONTACT_NAME_ID on a clone of the field, so the shared
            // field definition keeps its original token.
            f = (Field) f.deepClone();
            f.setParameterToken("CONTACT_NAME_ID");
            parmToken = f.getParameterToken();
        }

        /*
         * We need to add parameters to the form that are visible in the JSP. We do this by using the
         * TokenVisibilityHash hash and replace the getParameterToken() method by this lookup method. Some fields have
         * to be handled specially but in most cases the token visibility in the JSP is identical to
         * getParameterToken().
         */
        String visToken = null;
        // Every standard header token must appear in the token id/name hash under the "REQ."
        // prefix; an unknown token fails the whole rendering.
        if ((CRTUtils.requestHdrTokenIdNameHash.get(tokenPrefix + parmToken)) != null) {
            visToken = CRTUtils.requestHdrTokenIdNameHash.get(tokenPrefix + parmToken).toString();
            visToken = visToken.substring(tokenPrefix.length());
        } else {
            throw new AppException("KNTA_Messages", "TOKEN_NOT_IN_REQUEST_TYPE_ERROR", new String[] { parmToken, "" });
        }

        if (m_bRequestInitial) {
            if (parmToken.equals("CONTACT_NAME_ID")) {
                // Both sides are interned literals, so == matches the constants
                // processContactGroup returns. A hidden or disabled contact on a new request is
                // filled with the current user's contact and sent as a hidden field.
                if (contactViewStateString == "CONTACT_HIDDEN" || contactViewStateString == "CONTACT_DISABLED") {
                    request.setContact(this.getCurrentUserContact());
                    value = getHeaderValue(request, tokenPrefix + parmToken);
                    tmpHiddenField = createHiddenElement(f, nFieldType, value, null, tokenPrefix, visToken);

                    container.addChild(tmpHiddenField, cons);

                    return false;
                }
            } else if ("REQUEST_TYPE_ID".equals(parmToken)) {
                // Store the CRT parameters in hidden fields during create
                value = getHeaderValue(request, tokenPrefix + parmToken);

                tmpHiddenField = createHiddenElement(f, nFieldType, value, null, tokenPrefix, visToken);

                container.addChild(tmpHiddenField, cons);

                return false;
            } else if ("REQUEST_ID".equals(parmToken) || "CREATION_DATE".equals(parmToken)) {
                // These fields should not appear on the creation page
                return false;
            }
        }

        RequestTypeStatusDependenceCapsule sdCap = (RequestTypeStatusDependenceCapsule) fieldIdToDependencyMap.get(f.getParameterSetFieldId());

        boolean isVisibleByStatus = true;

        if (sdCap != null) {
            isVisibleByStatus = "Y".equals(sdCap.getFieldAt(RequestTypeStatusDependenceCapsule.VISIBLE_FIELD_FLAG));
        }

        // if the field is not seachable, don't display the field when
        // doing a search.
        boolean isSearchable = f.isSearchable();
        if (isSearchField && !isSearchable) {
            // A non-searchable field is still carried as a hidden value, except on a closed
            // existing request, so submitting the search does not lose it.
            if (m_bRequestInitial || !isRequestClosed) {
                value = getHeaderValue(request, tokenPrefix + parmToken);
                tmpHiddenField = createHiddenElement(f, nFieldType, value, null, tokenPrefix, visToken);
                container.addChild(tmpHiddenField, cons);
            }
            return false;
        }

        // The workflow field is read-only unless the user is a powerful manager and the field is
        // displayed.
        if ("WORKFLOW_ID".equals(parmToken) && (!RequestSecurityFlags.isPowerfulManager(serverCon) || !f.isDisplay())) {
            driveable = true;
        }

        // contact email and phone follow the view state of the contact field
        if ("CONTACT_EMAIL".equals(parmToken) || "CONTACT_PHONE_NUMBER".equals(parmToken)) {
            if (contactViewStateString == "CONTACT_HIDDEN") {
                if (m_bRequestInitial || !isRequestClosed) {
                    value = getHeaderValue(request, tokenPrefix + parmToken);
                    tmpHiddenField = createHiddenElement(f, nFieldType, value, null, tokenPrefix, visToken);

                    container.addChild(tmpHiddenField, cons);
                    return false;
                }
            } else if (m_bRequestInitial && contactViewStateString == "CONTACT_DISABLED") {
                value = getHeaderValue(request, tokenPrefix + parmToken);
                tmpHiddenField = createHiddenElement(f, nFieldType, value, null, tokenPrefix, visToken);

                container.addChild(tmpHiddenField, cons);

                return false;
            } else {
                // When the contact group is neither hidden nor disabled on a new request, email
                // and phone follow it: display only when the contact is display only, otherwise
                // updateable.
                if (contactViewStateString == "CONTACT_DISPLAY_ONLY") {
                    f.setDisplayOnlyFlag("Y");
                } else {
                    f.setUpdateableFlag(Boolean.TRUE);
                    driveable = isContactFieldSetDriveable();
                }
            }
        }

        value = getHeaderValue(request, tokenPrefix + parmToken);

        // Permissions must be set before the display-only and updateable checks below, because
        // setFieldPermissions overwrites those flags.
        setFieldPermissions(f, sdCap, false);
        // If field-level security specified that the field is not updateble,
        // then always set driveable to true
        if (f.isDisplayOnly() || !f.isUpdateable()) {
            driveable = true;
        }

        BaseComponent element = generateCRTXElement(f, 0, value, tokenPrefix, visToken, driveable);

        if (isContactPhone) {
            // The phone field gets text direction 1 regardless of the page's language direction.
            element.setTextDirection(1);
        }
        if (isAssignedTo && isSearchField && element instanceof AutoCompComponent) {
            ((AutoCompComponent) element).setIsResourceFinderAutoComplete(false);
        }
        /*
         * Keep the field hidden when it is not visible in the status of the request, not displayed, or it is the
         * secured workflow field.
         */
        if (!isSearchField && (!isVisibleByStatus || !f.isDisplay() || (isWorkflowFieldSecured && "WORKFLOW_ID".equals(parmToken)))) {
            element.setHiddenFlag(true);
            // A hidden field is still added so its value is posted back; for REQUEST_ID an extra
            // REQUEST_IDHV hidden value is added too.
            container.addChild(element, cons);
            if ("REQUEST_ID".equals(parmToken)) {
                element = createHiddenElement("REQUEST_IDHV", value);
                container.addChild(element, cons);
            }
            return false;
        }

        int col;
        int width;

        // Set the field position and width
        col = f.getColumnNumber();
        width = f.getGridWidth();

        // Move "createdby" field to the 1st column for a new request.
        if (m_bRequestInitial && parmToken.equals("CREATED_BY") && moveCreatedBy) {
            col = 1;
        }

        cons.setAll(row, col, width);

        if (element != null) {
            container.addChild(element, cons);
        }

        return true;
    }

    /**
     * Generates the component for field 'f' and adds it to the container at the given row.
     * 
     * @param container
     *            Container the component is added to.
     * @param f
     *            Field defining the component
     * @param sdCap
     *            The status dependency of the field, may be null.
     * @param fieldType
     *            The type to give the component corresponding to 'f'.
     * @param valueCS
     *            The value of the field.
     * @param tokenPrefix
     *            The string to prepend to the component name.
     * @return true if a visible component was added
     */
    public boolean addConstraintsToComponent(BaseContainer container, Field f, RequestTypeStatusDependenceCapsule sdCap, int fieldType, CodeString valueCS, String tokenPrefix, int row, boolean isUserData, boolean isSearchField)
            throws AppException {

        EXDPConstraints cons = new EXDPConstraints(1, 1, 1);

        boolean isVisibleByStatus = true;

        if (sdCap != null) {
            isVisibleByStatus = "Y".equals(sdCap.getFieldAt(RequestTypeStatusDependenceCapsule.VISIBLE_FIELD_FLAG));
        }

        boolean isSearchable = true;
        isSearchable = f.isSearchable();

        // if the field is not seachable, don't display the field when
        // doing a search.
        if (isSearchField && !isSearchable) {
            // A non-searchable field is carried as a hidden value during search and does not count
            // as visible.
            container.addChild(createHiddenElement(f, fieldType, valueCS, null, tokenPrefix, null), cons);
            return false;
        }

        setFieldPermissions(f, sdCap, isUserData);

        boolean driveable = false;
        // A field becomes driveable when it is not updateable, is secured as non-editable, is
        // display only, or its component type is not express-enabled.
        if (f.isUpdateable() == false || editableSecuredFields.contains(f.getParameterSetFieldId()) || f.isDisplayOnly() || isExpressEnabledComponent(checkFieldComponentType(f)) == false) {
            driveable = true;
        }

        BaseComponent element = generateCRTXElement(f, fieldType, valueCS, tokenPrefix, null, driveable);

        // Outside search, a field hidden by status or display setting is added without layout
        // constraints and reported as not visible.
        if (!isSearchField && (!isVisibleByStatus || !f.isDisplay())) {
            element.setHiddenFlag(true);
            container.addChild(element);
            return false;
        }

        int col = f.getColumnNumber();
        int width = f.getGridWidth();

        cons.setAll(row, col, width);

        if (element != null) {
            container.addChild(element, cons);
        }

        return true;
    }

    /**
     * Called to generate a single request Parameter component. Typically called by generateSection.
     * 
     * @param container
     *            Container the component is added to.
     * @param f
     *            Field defining the component
     * @param data
     *            the request details holding the value of the component
     */
    public boolean generateParameterComponent(BaseContainer container, Field f, BizBeanCollection data, int row, boolean isSearchField) throws AppException {
        CodeString valueCS = CRTXRequestUtils.getDetailFieldValue(f, data);

        String tokenPrefix = "REQD.";

        RequestTypeStatusDependenceCapsule sdCap = (RequestTypeStatusDependenceCapsule) fieldIdToDependencyMap.get(f.getParameterSetFieldId());

        // Request parameters use type 1 and the "REQD." prefix.
        return addConstraintsToComponent(container, f, sdCap, 1, valueCS, tokenPrefix, row, false, isSearchField);

    }

    /**
     * Called to generate a single custom header field component. Typically called by generateSection.
     * 
     * @param container
     *            Container the component is added to.
     * @param f
     *            Field defining the component
     * @param data
     *            the header details holding the value of the component
     */
    public boolean generateCustomHeaderComponent(BaseContainer container, Field f, BizBeanCollection data, int row, boolean isSearchField) throws AppException {
        CodeString valueCS = CRTXRequestUtils.getCustomHeaderFieldValue(f, data);
        String tokenPrefix = "REQ.";

        RequestTypeStatusDependenceCapsule sdCap = (RequestTypeStatusDependenceCapsule) fieldIdToDependencyMap.get(f.getParameterSetFieldId());

        return addConstraintsToComponent(container, f, sdCap, 3, valueCS, tokenPrefix, row, false, isSearchField);

    }

    /**
     * Called to generate a single request UserData component. Typically called by generateSection.
     * 
     * @param container
     *            Container the component is added to.
     * @param f
     *            Field defining the component
     * @param req
     *            the Request object corresponding to the component
     */
    public boolean generateUserDataComponent(BaseContainer container, Field f, Request req, int row) throws AppException {

        CodeString valueCS = CRTXRequestUtils.getUserDataFieldValue(f, req);
        String tokenPrefix = "REQ.";

        // no status dependency
        RequestTypeStatusDependenceCapsule sdCap = null;

        // User data fields have no status dependency and are always treated as user data, which
        // makes them editable whenever the request is editable.
        return addConstraintsToComponent(container, f, sdCap, 2, valueCS, tokenPrefix, row, true, false);

    }

    /**
     * Called to generate a single customized functionally meaningful field component. Typically called by
     * generateSection.
     * 
     * @param container
     *            Container the component is added to.
     * @param f
     *            Field defining the component
     * @param fgPacket
     *            The FieldGroupDetailsPacket object corresponding to the component
     */
    public boolean generateFunctionallyMeaningfulFieldComponent(BaseContainer container, Field f, FieldGroupDetailsPacket fgPacket, int row, boolean isSearchField) throws AppException {
        CodeString valueCS = CRTXRequestUtils.getFunctionallyMeaningfulFieldValue(f, fgPacket);
        String tokenPrefix = "REQ.";

        RequestTypeStatusDependenceCapsule sdCap = (RequestTypeStatusDependenceCapsule) fieldIdToDependencyMap.get(f.getParameterSetFieldId());

        return addConstraintsToComponent(container, f, sdCap, 4, valueCS, tokenPrefix, row, false, isSearchField);

    }

    /**
     * Called to traverse a section and generate a component for each field.
     * 
     * @param sectionName
     *            The name of the section.
     * @param sectionFields
     *            A list of field beans corresponding to 'sectionName'. This is how the fields for a section are
     *            determined.
     * @param container
     *            Container the components are added to.
     * @param details
     *            The detail entries used for the request Parameter component fields.
     * @param req
     *            The request object used for all native components.
     * @param fieldType
     *            The field type of the section.
     */
    public void generateSection(String sectionName, List sectionFields, BaseContainer container, BizBeanCollection reqHeaderDetails, BizBeanCollection details, FieldGroupDetailsPacket fgPacket, Request req, int fieldType,
            SecuredFieldsPacket securedFields, boolean isSearchField) throws AppException {

        Hashtable htPopulatedRows = new Hashtable();
        Field f;
        int row;
        boolean visibleCompGenerated;
        boolean isFieldVisible = true;
        boolean isFieldEditable = true;
        int firstVisibleRow = Integer.MAX_VALUE;
        int lastVisibleRow = 0;
        // The contact state is per section; only header sections, with field type -1, compute it,
        // so other sections see null.
        contactViewStateString = null; // Clear out state info about contact field from previous section

        if (fieldType == -1) {
            contactViewStateString = processContactGroup(sectionFields);
        }

        for (Iterator i = sectionFields.iterator(); i.hasNext();) {
            // A shallow copy is used because the permission and flag setters below change the
            // field.
            f = ((Field) i.next()).shallowCopy();
            row = f.getRowNumber();

            if (securedFields != null) {
                Integer fieldID = f.getParameterSetFieldId();
                isFieldVisible = securedFields.isFieldVisible(fieldID);
                if (isFieldVisible) {
                    isFieldEditable = securedFields.isFieldEditable(fieldID);
                }

                // defaulted but not visible and not editable (end user)
                if (!isFieldVisible || (securedFields.isFieldSecured(fieldID) && !isFieldEditable)) {
                    // remember the secured fields of a new request that have a
                    // constant default value
                    Integer defaultType = f.getDefaultType();
                    if (req.getBeanState() == 0 && defaultType != null && defaultType.equals(DBConstants.CONSTANT)) {
                        String paramName = generateComponentName(f, fieldType);
                        securedFieldsWithDefault.add(paramName);
                    }
                }

                // An invisible secured field is skipped, except WORKFLOW_ID, which is still
                // generated but hidden through isWorkflowFieldSecured.
                if (!isFieldVisible) {
                    if ("WORKFLOW_ID".equals(f.getParameterToken())) {
                        this.isWorkflowFieldSecured = true;
                    } else {
                        continue;
                    }
                }

                if (isFieldEditable == false) {

                    // This set is not cleared here, so entries stay in place for later sections
                    // and renders.
                    this.editableSecuredFields.add(fieldID);

                }

            }

            // rowCount tracks the highest row seen since the container generation reset it to 1.
            if (row > this.rowCount) {
                this.rowCount = row;
            }

            htPopulatedRows.put(new Integer(row), new Boolean(true));

            if (f.isEnabled() == false) {
                continue;
            }

            if (fieldType == -1) {
                // This check runs again for every enabled field in a header section; the result is
                // the same each time for a given list.
                moveCreatedBy = moveCreatedByField(sectionFields);
            }

            visibleCompGenerated = generateComponent(container, f, req, reqHeaderDetails, details, fgPacket, fieldType, row, isSearchField);

            if (visibleCompGenerated) {
                if (row > lastVisibleRow) {
                    lastVisibleRow = row;
                }

                if (row < firstVisibleRow) {
                    firstVisibleRow = row;
                }
            }
        }

        EXDPConstraints cons = new EXDPConstraints(1, 1, 1);
        cons.setCol(1);
        if (sectionName == null) {
            sectionName = "";
        }

        container.setName(sectionName);
    }

    public boolean generateComponent(BaseContainer container, Field f, Request request, BizBeanCollection reqHeaderDetails, BizBeanCollection details, FieldGroupDetailsPacket fgPacket, int fieldType, int row, boolean isSearchField)
            throws AppException {
        int capFieldType = fieldType;
        // Type -1 resolves each field's own type. 0 is standard header, 1 parameter, 2 user data,
        // 3 custom header and 4 functionally meaningful field; any other type adds nothing.
        if (fieldType == -1) {
            capFieldType = CRTXRequestUtils.getHeaderFieldType(f);
        }

        if (capFieldType == 0) {

            return generateStandardHeaderComponent(container, f, request, row, isSearchField);
        } else if (capFieldType == 1) {
            return generateParameterComponent(container, f, details, row, isSearchField);
        } else if (capFieldType == 2) {
            return generateUserDataComponent(container, f, request, row);
        } else if (capFieldType == 3) {
            return generateCustomHeaderComponent(container, f, reqHeaderDetails, row, isSearchField);
        } else if (capFieldType == 4) {
            return generateFunctionallyMeaningfulFieldComponent(container, f, fgPacket, row, isSearchField);
        }

        return false;
    }

    /**
     * Creates the component name using the given field 'f'. This is the token for standard header components, and
     * "P_", "U_", "CH_" or "FMF_" prefixed names for the other field types.
     * 
     * @param f
     *            The field to create the component from.
     * @param fieldType
     *            The field type; -1 takes the header field type of 'f'.
     * @return The name that should be given to the component corresponding field 'f'.
     */
    public static String generateComponentName(Field f, int fieldType) {
        if (fieldType == -1) {
            fieldType = CRTXRequestUtils.getHeaderFieldType(f);
        }

        switch (fieldType) {
        case 0:
            return f.getParameterToken();
        case 1:
            // For example, a parameter field with parameter number 7 is named "P_7"; user data
            // uses its column number instead.
            return new StringBuffer("P_").append(f.getParameterNumber(50)).toString();
        case 2:
            return new StringBuffer("U_").append(f.getParameterColumnNumber().getCodeAsInteger().toString()).toString();
        case 3:
            return new StringBuffer("CH_").append(f.getParameterNumber(50)).toString();
        case 4:
            return new StringBuffer("FMF_").append(f.getParameterToken()).toString();

        default:
            return null;

        }
    }

    public void setFieldPermissions(Field f, RequestTypeStatusDependenceCapsule itsdCap, boolean isUserData) throws AppException {
        // These reads discard their results; they throw if created by or the contact's field 9 is
        // missing.
        this.request.getCreatedBy().getCodeAsInteger();

        if (this.contactCap != null) {
            ((CodeString) this.contactCap.getFieldAt(ContactCapsule.USER_ID)).getCodeAsInteger();
        }

        /*
         * This isn't a new site; check for closed status and general edit permissions
         */
        if (bIsRequestInitial() || !isRequestClosed && userCanEditRequest) {
            if (isUserData) {
                setUpdateable(f, true);
            } else if (f.getParameterToken().equals("REQUEST_ID") || f.getParameterToken().equals("CREATED_BY") || f.getParameterToken().equals("CREATION_DATE") || f.getParameterToken().equals("STATUS_ID")
                    || f.getParameterToken().equals("REQUEST_TYPE_ID")) {
                setUpdateable(f, false);
                setRequired(f, false);
            } else {
                if (itsdCap == null) {
                    /*
                     * there is no status dependency so must be updateable
                     */
                    setUpdateable(f, true);
                    setRequired(f, false);
                } else {
                    /*
                     * if required is set at any level then the field is required
                     */
                    setRequired(f, itsdCap.getFieldAt(RequestTypeStatusDependenceCapsule.REQUIRED_FIELD_FLAG).toString().equals("Y"));
                    // Field 10 of the status dependency is the editable flag and field 9 the
                    // required flag; only "Y" turns either on.
                    if (itsdCap.getFieldAt(RequestTypeStatusDependenceCapsule.DISABLED_FIELD_FLAG).toString().equals("Y")) {
                        setUpdateable(f, true);
                    } else {
                        setUpdateable(f, false);
                    }
                }
            }
        } else {
            setUpdateable(f, false);
            setRequired(f, false);
        }
    }

    protected void setUpdateable(Field f, boolean updateable) {
        if (updateable) {
            f.setUpdateableFlag(Boolean.TRUE);
            // An updateable workflow field is always required, in both setUpdateable and
            // setRequired.
            if (f.getParameterToken().equals("WORKFLOW_ID")) {
                f.setRequiredFlag("Y");
            }
        } else {
            f.setUpdateableFlag(Boolean.FALSE);
        }
    }

    protected void setRequired(Field f, boolean required) {
        if (required) {
            f.setRequiredFlag("Y");
        } else {
            f.setRequiredFlag("N");
            // This check uses the updateable flag as it is at this moment, so the result depends
            // on whether setUpdateable ran first.
            if (f.getParameterToken().equals("WORKFLOW_ID") && f.isUpdateable()) {
                f.setRequiredFlag("Y");
            }
        }
    }

    protected BaseComponent generateCRTXElement(Field f, int type, CodeString value, String tokenPrefix, String visibleTokenName, boolean driveable) throws AppException {
        // Workbench-only fields get no component and null is returned; the callers then skip
        // adding it.
        if (!f.isWorkbenchOnly()) {
            // Use the value passed from the parent request, if any.
            String parmToken = f.getParameterToken();

            if (this.parentTokenValueMap.containsKey(parmToken)) {
                value = (CodeString) this.parentTokenValueMap.get(parmToken);
            }

            BaseComponent ret = null;

            // An empty workflow on a new request is rendered with no value.
            if (bIsRequestInitial() && parmToken.equals("WORKFLOW_ID") && value != null && TextConstants.EMPTY_CODESTRING.equals(value)) {
                ret = generateComponentForJSP(f, type, null, null, tokenPrefix, visibleTokenName, driveable);

            }
            else if (bIsRequestInitial() && !isMappedRequest && !parmToken.equals("STATUS_ID") && !parmToken.equals("CREATED_BY") && !parmToken.equals("WORKFLOW_ID") && !parmToken.equals("REQUEST_TYPE_ID") && (!isWBRefNewRequest || value == null || TextConstants.EMPTY_CODESTRING.equals(value))) {
                if (bIsRequestInitial() && value != null && TextConstants.EMPTY_CODESTRING.equals(value)) {
                    ret = generateComponentForJSP(f, type, null, null, tokenPrefix, visibleTokenName, driveable);
                } else {

                    ret = generateComponentForJSP(f, type, value, null, tokenPrefix, visibleTokenName, driveable);
                }
            } else {
                ret = generateComponentForJSP(f, type, value, null, tokenPrefix, visibleTokenName, driveable);
                // Only an existing open request can show the change request type action, and it is
                // enabled only for users who can edit and when the field is not display only.
                if (parmToken.equals("REQUEST_TYPE_ID") && RequestSecurityFlags.canChangeRequestType(this.serverCon) && !this.request.isClosed()) {
                    if (!bIsRequestInitial()) {
                        ret.setIsChangeField(true);
                        ret.setActionLink("javascript:changeRequestType();");
                        ret.setActionEnabled(userCanEditRequest && !f.isDisplayOnly());
                    }
                }
            }

            ret.setHelpURL(generateFieldHelpURL(f));
            return ret;
        }
        return null;
    }

    /*
     * Return the notecollection Last Update Date.
     */
    public java.sql.Timestamp getNoteLastUpdateDate() {
        // The first note in the collection is taken as the latest; an empty collection gives null.
        if (this.request != null && this.request.getNoteCollection() != null && this.request.getNoteCollection().size() > 0 && !isMappedRequest) {
            Note lastNote = (Note) this.request.getNoteCollection().get(0);
            return lastNote.getLastUpdateDate();
        } else {
            return null;
        }
    }

    /*
     * Return entire noteCollection Bean.
     */
    public NoteCollection getNoteCollection() {
        return this.request.getNoteCollection();
    }

    public static String buildRequestRunDate(ServerConnectionImpl serverCon) {
        Calendar cal = serverCon.getServer().getServerDateAndTime();
        DateFormat dateF = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, serverCon.getServer().getInstallationLocale());

        String dateStr = dateF.format(cal.getTime());
        return dateStr;
    }

    public BaseComponent getTimestamp() {
        long etime = request.getEntityLastUpdateDate().getTime();
        String timeStamp = Long.toString(etime);
        return createHiddenElement("REQ_TIMESTAMP", timeStamp);
    }

    public List getWorkflowStatus(Integer requestID, WFStatusPanelQueryPacket wfPacket, com.solbevex.core.server.ServerConnectionImpl serverCon, List actionSteps) throws Exception {
        return getWorkflowStatus(requestID, wfPacket, serverCon, actionSteps, null, false);
    }

    public List getWorkflowStatus(Integer requestID, WFStatusPanelQueryPacket wfPacket, com.solbevex.core.server.ServerConnectionImpl serverCon, List actionSteps, List activeWFStepsList, boolean isBatchUpdate) throws Exception {
        StepInfoCapsule[] stepInfo = wfPacket.getStepInfo();
        InstanceStepStatusCapsule[] statusArray = wfPacket.getStepStatusesForLine(requestID);

        ArrayList statuses = new ArrayList();
        List stepsToShow = wfPacket.getStepsToShow();
        // stepInfo and statusArray are indexed together, so statusArray must have at least as many
        // entries as stepInfo.
        for (int i = 0; stepInfo != null && statusArray != null && i < stepInfo.length; i++) {
            String uniqueID = (String) wfPacket.getStepInfo(i).getFieldAt(StepInfoCapsule.UNIQUE_STEP_IDENTIFIER);
            // Steps not in the packet's show list produce no row.
            if (stepsToShow.indexOf(uniqueID) != -1) {
                String[] cStatus = new String[STATUS_ITEM_NUM];
                statuses.add(cStatus);
                cStatus[STATUS_SEQ] = stepInfo[i].getFieldAt(StepInfoCapsule.STEP_LABEL).toString();
                String infoURL = wfPacket.getInformationURL(new Integer(i));
                infoURL = infoURL.trim();
                cStatus[STATUS_STEP_NAME] = (String) stepInfo[i].getFieldAt(StepInfoCapsule.STEP_NAME);
                cStatus[STATUS_STEP_URL] = infoURL;
                cStatus[SUB_WORKFLOW] = stepInfo[i].isStepSubWorkflowStep() ? "Y" : "N";
                // The request page collapses rows with JavaScript, so every row starts collapsed.
                cStatus[IS_COLLAPSED] = "Y"; // For request page, collapsing is
                // done by JS -> always collapsed/true
                cStatus[STEP_TYPE_CODE] = (String) stepInfo[i].getFieldAt(StepInfoCapsule.STEP_TYPE_CODE);

                if ("Y".equals(cStatus[SUB_WORKFLOW]) && hasSubWorkflow == false) {
                    hasSubWorkflow = true;
                }

                if (statusArray[i] != null) {
                    String transitionStatus = (String) statusArray[i].getFieldAt(InstanceStepStatusCapsule.STATUS_CODE);
                    Integer stepTransID = (Integer) statusArray[i].getFieldAt(InstanceStepStatusCapsule.STEP_TRANSACTION_ID);
                    Integer executionBatchId = (Integer) statusArray[i].getFieldAt(InstanceStepStatusCapsule.EXECUTION_BATCH_ID); // for
                    // batch
                    Integer childRequestId = (Integer) statusArray[i].getFieldAt(InstanceStepStatusCapsule.CHILD_REQUEST_ID);
                    Integer childPackageId = (Integer) statusArray[i].getFieldAt(InstanceStepStatusCapsule.CHILD_PACKAGE_ID);

                    // check to see if this is an active step status
                    // of a parent that is not closed
                    if (statusArray[i].isActive() && !wfPacket.isParentClosed()) {

                        String type = (String) stepInfo[i].getFieldAt(StepInfoCapsule.STEP_TYPE_CODE);

                        Validation vc = stepInfo[i].getValidation();
                        String vTypeCode = vc.getValidationType().getCodeAsString();
                        // Only list ("L") and SQL validations can be offered as actions; other
                        // types are shown as unsupported.
                        boolean isSupportedValidation = ("L".equals(vTypeCode) || "SQL".equals(vTypeCode));

                        // The step can be acted on in batch update, or when the
                        // user is authorized for it, can edit the request and
                        // the parent is not blocked by a reference
                        if (isBatchUpdate || (!isBatchUpdate
                                && isUserAuthorized(serverCon, wfPacket, stepInfo[i], statusArray[i], requestID, i) && userCanEditRequest && wfPacket.isParentBlockByReference() == false)) {

                            if (type != null && transitionStatus != null && isSupportedValidation) {

                                if ("ELIGIBLE".equals(transitionStatus)) {
                                    cStatus[STATUS_STATUS_NAME] = wfPacket.getActionButtonLabel(i);
                                } else {
                                    cStatus[STATUS_STATUS_NAME] = new StringBuffer().append(wfPacket.getActionButtonLabel(i)).append(" (").append(statusArray[i].getStatusToShow()).append(")").toString();
                                }

                                // The action stores the transaction id in the form's
                                // STEP_TRANSACTION_ID field, then runs the reference encoding and
                                // form validation scripts.
                                cStatus[STATUS_STATUS_ACTION] = new StringBuffer().append("javascript:topSource.document.").append(formName).append(".").append("STEP_TRANSACTION_ID")
                                        .append(".value=").append(stepTransID).append(";").append("javascript:topSource.WFTranstionEncodeRefParamWrapper()").append(";").append("javascript:topSource.")
                                        .append("validateComponents").append(formName).append("();").toString();

                                // Create collection for multi-action step
                                // display all the actions that can execute
                                String[] actionStep = new String[4];
                                actionStep[0] = cStatus[STATUS_STATUS_NAME];
                                actionStep[1] = cStatus[STATUS_STATUS_ACTION];
                                actionStep[2] = stepTransID.toString();
                                actionStep[3] = type;
                                cStatus[STEP_TRANSACTION_ID] = stepTransID.toString();

                                // in batch update only the steps active for the batch are offered
                                if (!isBatchUpdate || isBatchUpdate && activeWFStepsList != null && activeWFStepsList.contains(stepInfo[i].getStepID().toString())) {
                                    actionSteps.add(actionStep);
                                }
                            } else {
                                cStatus[STEP_TRANSACTION_ID] = stepTransID.toString();
                                // Validation required for this instance is not
                                // supported
                                cStatus[STATUS_STATUS_NAME] = new StringBuffer().append(statusArray[i].getStatusToShow()).append(" ").append(ResourceUtil.getValue("KNTA_Resources",
                                "UNSUPPORTED_VALIDATION.TXT"))
                                        .toString();
                                cStatus[STATUS_STATUS_ACTION] = BOLD_SYMBOL;
                            }
                        }
                        else {
                            // The user cannot act on this step. Just display
                            // the status.
                            String status = statusArray[i].getStatusToShow();
                            // An empty status is shown as a non-breaking space.
                            if (status.length() == 0) {
                                status = null;
                                cStatus[STATUS_STATUS_NAME] = "&nbsp;";
                            } else if ("ELIGIBLE".equals(transitionStatus)) {
                                cStatus[STATUS_STATUS_NAME] = status;
                            } else {
                                cStatus[STATUS_STATUS_NAME] = new StringBuffer().append(wfPacket.getActionButtonLabel(i)).append(" (").append(statusArray[i].getStatusToShow()).append(")").toString();
                            }
                            // no link for user
                            cStatus[STATUS_STATUS_ACTION] = BOLD_SYMBOL;
                            cStatus[STEP_TRANSACTION_ID] = stepTransID.toString();
                        }

                    } else { // status step isn't active

                        // This is not an active status step. Just display the
                        // status.
                        String status = statusArray[i].getStatusToShow();
                        if (status.length() == 0) {
                            status = null;
                        }
                        cStatus[STATUS_STATUS_NAME] = (status == null) ? "&nbsp;" : status;
                        if (stepTransID != null) { // possibly null for request
                            cStatus[STEP_TRANSACTION_ID] = stepTransID.toString();
                        }

                    }

                    String updateUser = statusArray[i].getUpdatedByUserName();
                    // The user name is left blank while the step is only eligible or has no
                    // updating user.
                    if (transitionStatus == null || transitionStatus.equals("ELIGIBLE") || updateUser == null || "".equals(updateUser)) {
                        cStatus[STATUS_USER_NAME] = "&nbsp;";
                    } else {
                        cStatus[STATUS_USER_NAME] = statusArray[i].getUpdateByFullName();
                    }

                    Date t = (Date) statusArray[i].getLastUpdatedDateTime();
                    cStatus[STATUS_DATE] = (t == null) ? "&nbsp;" : DateFormatter.formatDateTime(t, DateFormat.LONG, DateFormat.LONG, serverCon);
                    if (executionBatchId != null) {
                        cStatus[EXECUTION_BATCH_ID] = executionBatchId.toString();
                    }
                    if (childRequestId != null) {
                        cStatus[CHILD_REQUEST_ID] = childRequestId.toString();
                    }
                    if (childPackageId != null) {
                        cStatus[CHILD_PACKAGE_ID] = childPackageId.toString();
                    }

                } // end status array not null
            }
        }
        return statuses;
    }

    public boolean hasSubWorkflow() {
        return hasSubWorkflow;
    }

    // Checks if the current user is authorized for the step.
    protected boolean isUserAuthorized(com.solbevex.core.server.ServerConnectionImpl serverCon, WFStatusPanelQueryPacket wfPacket, StepInfoCapsule stepInfo, InstanceStepStatusCapsule statusCapsule, Integer requestID, int step)
            throws Exception {
        boolean authorized = false;

        try {
            // If this is not a multi-approval step, then OK.

            if (wfPacket.isUserAuthorizedForLineStep(requestID, step)) {
                authorized = true;
            }

            else if (!wfPacket.isStepMultiApproval(step)) {
                authorized = "Y".equals(statusCapsule.getFieldAt(InstanceStepStatusCapsule.ACTABLE_FLAG));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authorized;
    }

    public List getSecuredFieldsWithDefault() {
        return this.securedFieldsWithDefault;
    }

    public boolean getShowHelpFlag() {
        return showHelpFlag;
    }

    public void setShowHelpFlag(boolean flag) {
        this.showHelpFlag = flag;
    }

    public String generateSectionHelpURL(SectionData section) {
        if (!showHelpFlag) {
            return null;
        }
        if (reqType.getHelp() == null || reqType.getHelp().size() == 0) {
            return null;
        }
        List fields = section.getFields();
        // The first field's section id identifies the section, so a section with no fields throws
        // here.
        Field f = (Field) section.getFields().get(0);

        Integer sectionID = f.getSectionId();

        String sectionURL = (String) reqType.getSectionIdToHelpURLHash().get(sectionID);

        String requestTypeID = reqType.getRequestTypeId().toString();

        // If this section has no help url, build the section help url when
        // any field in this section has help
        if (sectionURL == null) {
            for (Iterator li = fields.iterator(); li.hasNext();) {
                Field field = (Field) li.next();

                String url = (String) reqType.getFieldIdToHelpURLHash().get(field.getParameterSetFieldId());

                if (url != null) {
                    StringBuffer sectionHelpURL = new StringBuffer(WebConstants.JAVASCRIPT_DP_HELP_CALL);

                    sectionHelpURL.append(WebConstants.REQUEST_HELP_URL);
                    sectionHelpURL.append("?");
                    sectionHelpURL.append("REQUEST_TYPE_ID");
                    sectionHelpURL.append("=");
                    sectionHelpURL.append(requestTypeID);
                    sectionHelpURL.append("&");
                    sectionHelpURL.append("SECTION_ID");
                    sectionHelpURL.append("=");
                    sectionHelpURL.append(sectionID);
                    sectionHelpURL.append("')");

                    sectionURL = sectionHelpURL.toString();

                    break;
                }
            }
        }

        return sectionURL;
    }

    public String generateFieldHelpURL(Field field) {
        if (!showHelpFlag) {
            return null;
        }
        if (!reqType.getShowFieldHelpFlag()) {
            return null;
        }
        if (reqType.getHelp() == null || reqType.getHelp().size() == 0) {
            return null;
        }

        Integer fieldID = field.getParameterSetFieldId();

        String url = (String) reqType.getFieldIdToHelpURLHash().get(fieldID);

        if (url != null) {
            StringBuffer fieldHelpURL = new StringBuffer(WebConstants.JAVASCRIPT_DP_HELP_CALL);

            fieldHelpURL.append(url);
            fieldHelpURL.append("&");
            fieldHelpURL.append("SECTION_ID");
            fieldHelpURL.append("=");
            fieldHelpURL.append(field.getSectionId());
            fieldHelpURL.append("')");

            url = fieldHelpURL.toString();
        }

        return url;
    }

    // Blanks out the field group fields listed in fieldsToBlankOut,
    // keyed by parameter table name and token
    public void clearFieldGroupFields(Map fieldsToBlankOut) {
        clearFieldGroupFields(fieldsToBlankOut, false);
    }

    // Blanks out the field group fields listed in fieldsToBlankOut,
    // keyed by parameter table name and token; optionally the visible values too
    public void clearFieldGroupFields(Map fieldsToBlankOut, boolean clearVisibleValue) {
        if (fieldsToBlankOut == null) {
            return;
        }

        // A field is cleared only when its parameter table name and token both appear in
        // fieldsToBlankOut. The map is keyed by table name, and each value is a map keyed by
        // token.
        for (int i = 0, size = detailFields.size(); i < size; i++) {
            BizBean bb = detailFields.get(i);
            String parameterTableName = (String) bb.getDataBean().getProperty("parameterTableName");
            if (parameterTableName == null) {
                continue;
            }

            Map fields = (Map) fieldsToBlankOut.get(parameterTableName);
            if (fields == null) {
                continue;
            }

            String tokenName = (String) bb.getDataBean().getProperty("parameterToken");
            if (fields.get(tokenName) == null) {
                continue;
            }
            String parameterValueColName = (String) bb.getDataBean().getProperty("parameterValueColName");
            fgPacket.setFieldByColumnName(parameterValueColName, null);
            if (clearVisibleValue) {
                String parameterVisValueColName = (String) bb.getDataBean().getProperty("parameterVisValueColName");
                fgPacket.setFieldByColumnName(parameterVisValueColName, null);
            }
        }
    }

    /*
     * -------------------------------------------------------------------------------------------- Inner Classes
     * --------------------------------------------------------------------------------------------
     */

    /**
     * Container class for holding the data that describes a section. This data is the section's name, a list of fields,
     * and a field type.
     */
    public class SectionData {
        protected String sectionName;

        protected List fields = new ArrayList();

        protected int fieldType;

        public void setSectionName(String sectionName) {
            this.sectionName = sectionName;
        }

        public String getSectionName() {
            return sectionName;
        }

        public void addField(Field f) {
            fields.add(f);
        }

        public List getFields() {
            return fields;
        }

        public void setFieldType(int fieldType) {
            // Only 1, 2 and -1 are accepted; organizeSections itself uses only 1 and -1.
            if (fieldType != 1 && fieldType != 2 && fieldType != -1) {
                throw new IllegalArgumentException("illegal field type!");
            }
            this.fieldType = fieldType;
        }

        public int getFieldType() {
            return this.fieldType;
        }
    } // end of SectionData class

    static Class userClass;

    static Class requestTypeClass;

    /**
     * A missing class is rethrown as NoClassDefFoundError, so a failed load stops with an error
     * rather than returning null.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
