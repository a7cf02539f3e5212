package com.solbevex.crt.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.BaseContainer;
import com.solbevex.core.component.PanelContainer;
import com.solbevex.core.component.util.ComponentUtils;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.note.bean.FieldChangeNote;
import com.solbevex.core.note.bean.Note;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.ctrl.UserSectionStateController;
import com.solbevex.core.web.util.PrevNextIDCache;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebConstants;
import com.solbevex.core.web.util.WebURLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestSecurityFlags;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.util.CRTXStepTransitionUtil;
import com.solbevex.crt.util.RequestComponentHandler;
import com.solbevex.crt.util.RequestWfDataQRC;
import com.solbevex.crt.web.util.RequestFieldTokenMappingManager;
import com.solbevex.ex.util.ExpressUtils;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Controller class for Request Detail page
 * 
 */
public class RequestDetailController {
    
    protected static Logger logger = LogManager.getLogger("com.solbevex.crt.request");
    
    public static final int STATUS_SEQ = 0;
    public static final int STATUS_STEP_NAME = 1;
    public static final int STATUS_STEP_URL = 2;
    public static final int STATUS_STATUS_NAME = 3;
    public static final int STATUS_STATUS_ACTION = 4;
    public static final int STATUS_USER_NAME = 5;
    public static final int STATUS_DATE = 6;
    public static final int SUB_WORKFLOW = 7;
    public static final int IS_COLLAPSED = 8;
    public static final int STATUS_ITEM_NUM = 14;
    /**
     *  A bold symbol in action panel
     */
    public static final String BOLD_SYMBOL = "B";
    public static final int STEP_TRANSACTION_ID = 9;
    public static final int STEP_TYPE_CODE = 10;
    public static final int EXECUTION_BATCH_ID = 11;
    public static final int CHILD_REQUEST_ID = 12;
    public static final int CHILD_PACKAGE_ID = 13;
    /**
     *  step type code execution
     */
    public static final String STEP_TYPE_EXECUTION = "EXECUTION";
    /*
     * Indexes into a reference row.
     */
    public static final int REF_TYPE = 0;
    
    public static final int REF_NAME = 1;
    
    public static final int REF_NAME_LINK = 2;
    
    public static final int REF_STATUS = 3;
    
    public static final int REF_DESC = 4;
    
    public static final int REF_DATE = 5;
    
    public static final int REF_ITEM_NUM = 6;
    
    /**
     * Form name for Request Details page
     */
    private final static String requestDetailsFormName = "rdf";
    
    /**
     * Dot separator to detect depth in a request life cycle
     */
    public static final String DOT = ".";
    
    public static final String REQUEST_ID = "REQUEST_ID";    
    public static final String ACTION = "ACTION";
    
    private Timestamp reqLastUpdateDate = null;
    /**
     * PanelContainer for the Request Header
     */
    PanelContainer header = null;
    
    /**
     * PanelContainer for the Request Details
     */
    PanelContainer details = null;
    
    boolean canUpdate = false;
    boolean canUpdateIgnoreClosed = false;
    boolean canCancel = false;
    boolean canReopen = false;
    boolean canUpdateNotes = false;
    boolean canSubmit = false;
    /**
     * Request ID
     */
    String requestID = null;
    
    /**
     * Request Description
     */
    String desc = null;
    
    /**
     * List of References for this Request
     */
    List references = null;
    
    /**
     * List of Statuses for the complex workflow tab
     */
    List workflowStatus = null;
    /**
     * List of Action Steps 
     */
    Vector actionSteps = new Vector();
    
    /**
     * Current status of the Request
     */
    String statusCode = null;
    
    /**
     * The String notes for the Request
     */
    String notes = null;
    
    /* 
     * The NoteCollection of the request
     */
    NoteCollection noteCollection = null;
    
    /**
     * Boolean value of whether the Request is released or not
     */
    boolean requestReleased = false;
    
    /**
     * Boolean value of whether the Request is closed or not
     */
    boolean requestClosed = false;
    
    /**
     * String version of the Request's status
     */
    String requestStatus = "";  // Corresponds to the description.  E.g. Submitted, Approved, etc.
    
    /**
     * String version of the Request's name
     */
    String requestNameString = "";
    
    Integer requestTypeID = null;
    
    /**
     * CodeString version of the entire encoded Workflow object.
     */
    CodeString workflow = null;
    
    /**
     * RequestComponenetHandler for generating Request components
     */
    RequestComponentHandler reComp;
    
    PrevNextIDCache prevNextReqIDCache = null;
    
    String prevNextReqIDCacheName = null;
    
    int currentIDIndex = -1;
    
    
    /**
     * Request Object
     */
    public Request request;
    public UserRequest userRequest;
    
    private boolean canUserDeleteRequest = false;
    private boolean canUserCopyRequest = true;
    
    /**
     * Graphical Workflow Enabled
     */
    static boolean sGRAFIC_WORKFLOW_ENABLED = false;
    static {
        // Is the graphical workflow view enabled?
        if ( Server.getBooleanServerProperty( "GRAPHICAL_WF_ENABLE" ) ) {
            sGRAFIC_WORKFLOW_ENABLED = true;
        }
    }
    
    /**
     * Is request blocked
     */
    boolean requestBlocked = false;
    /**
     * Can the user unblock this request
     */
    boolean canUserUnblockRequest = false;
    /**
     * Should the help URL be determined and exposed
     */
    private boolean showHelpFlag = true;
    
    /**
     * Project Name and Id for Project Type Request.
     */
    private String projectName = null;
    private String projectId = null;
    
    /**
     * Whether we want to allow the saving of request drafts.
     */
    static boolean allowSaveRequest;
    static {
        allowSaveRequest = Server.getBooleanServerProperty("ALLOW_SAVE_REQUEST_DRAFT");
    }
    
    /**
     * To be able to compute the steps in Request Detail page.
     */
    CRTXStepTransitionUtil crtStepTrans = new CRTXStepTransitionUtil();
    
    static final int FWIDTH = 10;
    
    /**
     * Sets the request on this action form.  An AppException is thrown
     * if the request ID is missing, invalid or restricted.
     * @param req The associated <code>HttpServletRequest</code> object
     * @param response The associated <code>HttpServletResponse</code> object
     */
    public void setRequest(HttpServletRequest req, HttpServletResponse response) throws Exception
    {
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
        
        ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
        
        // REQUEST_ID is required and must parse as an integer after trimming, otherwise an
        // AppException is thrown.
        requestID = req.getParameter(REQUEST_ID);
        
        if ( requestID == null || requestID.equals("") )
        {
            throw new AppException(
                    "KNTA_Messages",
                    "MISSING_REQUIRED_URL_PARAMETER",
                    new String[] { REQUEST_ID } );
        }

        requestID = requestID.trim(); // Trim off the whitespace
        Integer requestIDInt = null;
        try{
            requestIDInt = Integer.valueOf( requestID );
        } catch ( NumberFormatException ne ) {
            throw new AppException( "KCRT_Messages", "INVALID_REQUEST_NUMBER", new String[]{requestID} );
        }  

        RequestSecurityFlags requestSecurity = new RequestSecurityFlags( plugin, requestIDInt );
        
        userRequest = UserRequest.load(requestIDInt, serverCon );
        request = userRequest.getRequest();
        
        if ( !requestSecurity.canView() ) {
            throw new AppException("KCRT_Messages", "REQUEST_IS_RESTRICTED",
                    new String[] { requestID });
        }
       
        // Put the security flags into local variables
        canUserDeleteRequest = requestSecurity.canDelete();
        canUserCopyRequest = requestSecurity.canCopy();
        requestBlocked = request.getBlockedFlag();
        canUpdate = requestSecurity.canEdit(request);
        canUpdateIgnoreClosed = requestSecurity.canEditIgnoreClose();
        canCancel = requestSecurity.canCancel();

        // Only evaluated when the request is blocked, so no reference lookup runs for unblocked
        // requests.
        canUserUnblockRequest = requestBlocked && canUserOverridePendingReferencesSecurity( req, userRequest );
        canReopen = requestSecurity.canUserReopenRequest(userRequest);
        canUpdateNotes = requestSecurity.canUpdateNotes(request);
        
        // Reset here; it can only become true below for an unreleased request.
        canSubmit = false;
        
        // Helper fields
        workflow = request.getWorkflow();
        reqLastUpdateDate = request.getLastUpdateDate();
        requestTypeID = request.getRequestType().getCodeAsInteger();
        // Loaded from the stored type ID before any type switch, because the field mapping below
        // needs the original type.
        reqType = (RequestType) Home.load(RequestType.class, requestTypeID, serverCon);

        // If we are switching request types on the fly, we alter the current request/time details accordingly
        String changedRequestTypeCS = req.getParameter("CHANGE_TO_REQUEST_TYPE");
        // A value of one character or less after trimming is ignored and no type switch happens.
        if (changedRequestTypeCS != null && changedRequestTypeCS.trim().length() > 1) {
            CodeString newRequestTypeCS = CodeString.decode( changedRequestTypeCS );
            Integer newRequestTypeID = newRequestTypeCS.getCodeAsInteger();
            RequestType newReqType = (RequestType) Home.load(RequestType.class, newRequestTypeID, serverCon);

            // Build and populate the FieldGroupDetailsPacket for the new request type
            FieldGroupDetailsPacket fgPacket = request.getFieldGroupDetails();
            Request mappedReq = RequestFieldTokenMappingManager.mapDetailFields(reqType, newReqType, request.getDetails(),
                    request.getHeaderDetails(),  fgPacket, serverCon.getUserID(), 
                    Integer.valueOf( requestID ), plugin, true, true );
            
            // Clone the user request before applying the mapped details
            userRequest = userRequest.makeClone();
            request = userRequest.getRequest();
            request.setFieldGroupDetails(mappedReq.getFieldGroupDetails());
            request.setHeaderDetails(mappedReq.getHeaderDetails());
            request.setDetails( mappedReq.getDetails() );
            request.setHeaderDetails( mappedReq.getHeaderDetails() );
            
            // Exposed to the page so the mapped table entries can be shown for the new type.
            req.setAttribute("TABLE_ENTRIES", mappedReq.getTableEntries());
            
            // Use the new request type from here on
            reqType = newReqType; 
            
            // Finally update request with new request type
            request.setRequestType(newRequestTypeCS);
        }
        
        desc = request.getDescription();
        CodeString cStatus = request.getStatus();
        requestStatus = cStatus.getMeaning();
        statusCode = request.getStatusCode();
        
        requestNameString = reqType.getRequestTypeName();
        
        Integer RHTypeID = reqType.getRequestHeaderType().getCodeAsInteger();
        RequestHeaderType reqHType = (RequestHeaderType)Home.load(RequestHeaderType.class, RHTypeID, serverCon);
        
        // PFM Project Request ONLY
        if ( reqType.getPFMEntityType() == 12 ) {
              FieldGroupDetailsPacket fgPacket = userRequest.getRequest().getFieldGroupDetails();
              
              projectName = fgPacket.getFieldStringValueByColumnName("PROJECT_NAME");
              projectId = fgPacket.getFieldStringValueByColumnName("PRJ_PROJECT_ID");
        }
        
        requestClosed = isRequestClosed( statusCode );
                
        reComp = new RequestComponentHandler(userRequest, reqType, reqHType, requestDetailsFormName, 
                					requestSecurity, requestClosed, serverCon, null);
        
        reComp.setRequestId(requestID);
        reComp.setShowHelpFlag(showHelpFlag);
        
        // Build the request run date
        RequestComponentHandler.buildRequestRunDate(serverCon);
        
        header = reComp.generateHeaderContainer();
        // Assumes the header has at least one section; the timestamp and hidden workflow fields
        // are placed in the first one.
        BaseContainer firstHeaderSection = (BaseContainer)header.getSortedChildren().get(0);
        // Add the timestamp element to the first header section
        firstHeaderSection.addChild(reComp.getTimestamp(), null);
        
        // Add a hidden element for the workflow event
        BaseComponent cComp = reComp.createHiddenElement( "WF_EVENT", null );
        firstHeaderSection.addChild(cComp);
        
        // Add a hidden element for the step transaction ID
        cComp = reComp.createHiddenElement( "STEP_TRANSACTION_ID", null );
        firstHeaderSection.addChild(cComp);
        
        details = reComp.generateDetailContainer();
        
        // Work on a copy of the note collection
        noteCollection = (NoteCollection)reComp.getNoteCollection().deepClone();
        
        // Must run after the header and details are generated, because it reads their sections.
        generateRequestTypeHelpURL();
        
        // Collect the token references and mark the unreferenced components
        Hashtable tokenRefs = new Hashtable();
        
        // add the rules context references to the tokenRefs
        ComponentUtils.addTokenReferences(tokenRefs,
                reqType.getRulesContextPacket(serverCon));
        
        // Walk the collection of containers and store all references
        Iterator i = header.getChildrenIterator();
        BaseContainer section;

        while (i.hasNext()) {
            section = (BaseContainer) i.next();
            ComponentUtils.addTokenReferences(tokenRefs, section, serverCon);
            ComponentUtils.markUnreferencedComponents(section, tokenRefs);
        }
        
        Iterator detailsIterator = details.getChildrenIterator();
        
        while (detailsIterator.hasNext()) {
            section = (BaseContainer) detailsIterator.next();
            ComponentUtils.addTokenReferences(tokenRefs, section, serverCon);
            ComponentUtils.markUnreferencedComponents(section, tokenRefs);
        }
        
        Timestamp releaseDate = request.getReleaseDate();
        
        
        // Released means a release date is set and the flag is not Boolean.FALSE; the reference
        // comparison treats a null flag as released.
        if (releaseDate != null && request.getReleasedFlag() != Boolean.FALSE) {
            // we have a released request!
            requestReleased = true;
            // build the workflow
            
            workflowStatus = reComp.getWorkflowStatus(new Integer(requestID), userRequest.getWfStatus(serverCon), serverCon, actionSteps);
        } else {
            // unreleased
            requestReleased = false;
            
            Integer createdBy = request.getCreatedBy().getCodeAsInteger();
            
            // For an unreleased request the creator can always delete it.
            canUserDeleteRequest = canUserDeleteRequest || createdBy.equals( serverCon.getUserID() );
            
            // Access key 1045 allows submission whatever the owner.
            boolean canManage = accessKey.canUnlock( 1045 );
            
            // An unreleased request can be submitted by its creator when they can edit it, or by
            // anyone holding access key 1045.
            canSubmit = ( canUpdate && createdBy.equals( serverCon.getUserID() ) ) || canManage;
        }
        
        // build the references
        references = userRequest.getReferences(serverCon);
        
        // For a closed request, some referenced requests are evicted from the "request" and
        // "userrequest" caches so they are reloaded on their next view.
        if ( requestClosed )
        {        	
        	for (int refIndex = 0; refIndex < references.size(); refIndex++ ) {        		        		
        		CLReferenceCapsule refCap = ( CLReferenceCapsule )references.get(refIndex);
        		// The entity is compared as a string with 20, the same entity ID getEntityLink
        		// treats as a request; field 11 must hold code 422.
        		if ( refCap.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE).toString().equals( new Integer(20).toString() ) &&
        			 ((CodeString) refCap.getFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_ID)).getCodeAsInteger().intValue() == 422 ) {
        			
        			Cache cache = CacheManager.getDefault().getCache("request");
        			cache.remove( refCap.getFieldAt(CLReferenceCapsule.TARGET_ID) );
        			
        			Integer currentUserID = serverCon.getUserID();
        			cache = CacheManager.getDefault().getCache("userrequest");
        			// Keys in the user-request cache are "<user ID>-<request ID>" for the current
        			// user; entries for other users are kept.
        			cache.remove( currentUserID + "-" + refCap.getFieldAt(CLReferenceCapsule.TARGET_ID) );
        			
        		}
        	}
        }                                
        setRequest_Helper(req, response, serverCon);
        
        // Expose the non-editable field IDs for field level security
        List securedFieldIDs = userRequest.getSecuredFields(serverCon).getNoneditableFieldIDs();
        req.setAttribute("FLS_NOTEDITABLE_FIELDS", securedFieldIDs);
        
    }
    
    /**
     * This method completes the population of this form.
     */
    protected void setRequest_Helper( HttpServletRequest req, HttpServletResponse response, ServerConnectionImpl serverCon ) throws Exception {
        
        // No rules JavaScript is set for a closed request.
        if (!isRequestClosed(statusCode)) {
          // There is no rules JavaScript for a closed request.
          req.setAttribute("RulesJavaScript", reqType.getRulesJavaScript(serverCon));
        } 

    }
    /* 
     * Returns whether the request is in progress and can therefore be blocked.
     */
    public boolean getBlockableFlag() {
        boolean blockableFlag = false;
        if ( request != null ) {
            String statusCode = request.getStatusCode();
            // Only IN_PROGRESS requests can be blocked; when no request is loaded the result is
            // false.
            blockableFlag = statusCode.equals("IN_PROGRESS");
        }

        return blockableFlag;
    }
    
    /**
     * Returns if the request with the status code passed is closed or not.
     * @param statusCode Status code of the request
     * @return boolean indicating if the request is closed or not closed.
     */
    protected static boolean isRequestClosed(String statusCode) {
        return Request.isClosed(statusCode);
    }
    
    /* 
     * Provides Entity Link ( Request or Package ) for a given entity id and
     * instance id.
     */
    public static String getEntityLink(HttpServletRequest req, int entityId,
            String primaryKey) {
        StringBuffer entityLink = new StringBuffer("");
        
        String entityName = null;
        String link =  null;
        WebURLHelper urlHelper =  SessionData.getURLHelper( req.getSession() );
        
        // A null key gives an empty string; any entity ID other than 20 or 1 still produces markup
        // with null name and link.
        if ( primaryKey == null ) return entityLink.toString();
        if (entityId == 20){
            entityName = WebConstants.REQUEST;
            link =  urlHelper.getRequestDetailAbsoluteURL( req, primaryKey );
        }
        else if (entityId == 1) {
            entityName = WebConstants.PACKAGE;
            link = urlHelper.getPackageDetailAbsoluteURL( req, primaryKey );
        }
        entityLink.append( "(" + entityName + " #" );
        entityLink.append("<a href=\"javascript:topSource.gotoUrlRefs ('");
        entityLink.append(link);
        entityLink.append("'); ");
        entityLink.append(
                "\"  class='link'>");
        entityLink.append(primaryKey);
        entityLink.append("</a>");
        entityLink.append(")");
        return entityLink.toString();
    }

    public boolean hasSubWorkflow() {
        return reComp.hasSubWorkflow();
    }
    
    private boolean isSibling(String node1, String node2) {
        // Two sequence numbers are siblings when both are top level or when they match in
        // everything but the last character, e.g. "2.3" and "2.4"; the last-character rule only
        // holds for single-character final segments.
        return (isFirstLevelChild(node1) && isFirstLevelChild(node2)) || (node1.substring(0, node1.length()-1).equals(node2.substring(0, node2.length()-1))) ? true : false;
    }
    
    private boolean isFirstLevelChild(String node) {
        return (node.indexOf(DOT) == -1) ? true : false;
    }
    
    /**
     * True when node2 contains node1 followed by a dot, e.g. "2" is an ancestor of "2.1" and
     * "2.1.3"; this is a substring test, so "12.1" also counts "2" as an ancestor.
     */
    private boolean isAncestor(String node1, String node2) {
        StringBuffer strb = new StringBuffer(node1);
        return (node2.indexOf(strb.append(DOT).toString()) != -1) ? true : false;
    }
    
    
    /**
     * Marks every row after index that lies under currentNode as visited and returns the index of
     * the first row outside that subtree, or the list size when the subtree runs to the end.
     */
    private int skipToTheNextSibling(int index, String currentNode, boolean[] isVisited) {
        for(;index < workflowStatus.size(); index++) {
            String[] row = (String[]) workflowStatus.get(index);
            if (!isAncestor(currentNode, row[STATUS_SEQ])) {
                break;
            }
            isVisited[index] = true;
        }
        return index;
    }
    
    /**
     * Counts the rows that must be shown so that the step at currentNode is visible, walking down
     * through its following siblings and then up through earlier siblings to its parent, and
     * recursing from the parent until the top level is reached.
     */
    private int countSteps(String currentNode, int upIndex, int downIndex, boolean[] isCounted, int count, boolean[] isVisited) {
        // Both ends of the list reached, so nothing more can be added.
        if (upIndex == -1 && downIndex == workflowStatus.size()) return count;
        // Check downward first
        while (downIndex < workflowStatus.size()) {
            String[] row = (String[]) workflowStatus.get(downIndex);
            if (isVisited[downIndex]) break;
            
            if (isSibling(currentNode, row[STATUS_SEQ])) {
                if (!isCounted[downIndex]) {
                    count++;
                    isCounted[downIndex] = true;
                }
                isVisited[downIndex] = true;
                // A sibling that opens a sub workflow has its whole subtree skipped, so its
                // children are neither counted nor expanded.
                if ("Y".equals(row[SUB_WORKFLOW])) {
                    // continue right at the next sibling of the sub workflow
                    downIndex = skipToTheNextSibling(downIndex + 1, row[STATUS_SEQ], isVisited);
                } else {
                    downIndex++;
                }
            } else {
                break;
            }
        }
        
        // Now check upward
        if (upIndex >= 0) {
            String[] row = (String[]) workflowStatus.get(upIndex);
            // Walks back over earlier siblings and unrelated rows until the parent of currentNode
            // is found or the start of the list is passed.
            while (!isAncestor(row[STATUS_SEQ], currentNode)) {
                if (isSibling(row[STATUS_SEQ], currentNode)) {
                    if (!isCounted[upIndex]) {
                        count++;
                        isCounted[upIndex] = true;
                    }
                }
                upIndex--;
                if (upIndex >= 0) {
                    row = (String[]) workflowStatus.get(upIndex);
                } else {
                    break;
                }
            }
            
            // If the loop left because upIndex went below zero, row is still the first row, so
            // this test decides whether that first row is the parent.
            if (isAncestor(row[STATUS_SEQ], currentNode)) {
                // The parent must be expanded so the eligible step beneath it is visible.
                row[IS_COLLAPSED] = "N";                
                if (!isCounted[upIndex]) {
                    count++;
                    isCounted[upIndex] = true;
                }
                currentNode = row[STATUS_SEQ];
                upIndex--;
                return countSteps(currentNode, upIndex, downIndex, isCounted, count, isVisited);
            } else {
                return count;
            }
        } else {
            return count;
        }
    }
    
    /**
     * Returns how many workflow rows to show initially: every step with a pending action, plus the
     * siblings and ancestors needed to reach it; when no step qualifies, falls back to the number
     * of top-level rows plus one.
     */
    public int getInitialStepsToShow() {
        int statusSize = workflowStatus.size();
        // Starts at 1 and adds each countSteps result, so a result above 1 means at least one
        // eligible step was found.
        int numberOfInitDisplayedSteps = 1;
        int firstLevelChildrenCount = 1;
        String[] row;
        Vector eligibleSeq = new Vector();
        boolean[] isCounted = new boolean[statusSize];
        
        for (int i = 0; i < statusSize; i++) {
            row = (String[])workflowStatus.get(i);
            // Only plain steps qualify; sub-workflow header rows are reached through their
            // children instead.
            if ("N".equals(row[SUB_WORKFLOW])) {
                // A step is eligible when it has a status action other than the bold marker, the
                // same test highLightRow uses to highlight a row.
                if (row[STATUS_STATUS_ACTION] != null && !"B".equals(row[STATUS_STATUS_ACTION])) {
                    eligibleSeq.add(new Integer(i));
                }
            }
            if (isFirstLevelChild(row[STATUS_SEQ])) firstLevelChildrenCount++;
        }
        
        
        // Coming up to this code part, we have the index of all elements that are eligible for initial display
        
        for (int j = 0; j < eligibleSeq.size(); j++) {
            int index = ((Integer)eligibleSeq.get(j)).intValue();
            row = (String[])workflowStatus.get(index);
            String currentNode = row[STATUS_SEQ];
            int upIndex = index - 1;
            int downIndex = index + 1;
            int initialCount = 1;
            // Each eligible step gets a fresh visited array but shares isCounted, so overlapping
            // paths are not counted twice.
            numberOfInitDisplayedSteps += countSteps(currentNode, upIndex, downIndex, isCounted, initialCount, new boolean[statusSize]);
        }
        // The fallback count can be wrong when the request has not started or has finished.
        return (numberOfInitDisplayedSteps>1) ? numberOfInitDisplayedSteps : firstLevelChildrenCount; //The count of the first level steps may be wrong in case of the request not started/finished.
    }
    
    public CRTXStepTransitionUtil getCRTXStepTransitionUtil() {
        return crtStepTrans;
    }
    
    public static String highLightRow(String statusAction, int index) {
        String rowClass = null;
        // Rows with an action other than the bold marker are highlighted; null and bold rows use
        // the normal row class.
        if (!(statusAction == null || BOLD_SYMBOL.equals(statusAction))) {
            rowClass = WebUtils.getHighLightRowClass(index);
        } else {
            rowClass = WebUtils.getRowClass(index);
        }
        return rowClass;
    }
    
    /**
     * Builds the step transitions for the action steps.
     *
     */
    public void buildTransitions(HttpServletRequest req) throws Exception
    {
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
        
        // Filled by the query result constructor.
        Hashtable queryResults = new Hashtable();

        // Instantiate a QueryResultConstructor.
        QueryResultConstructor qrc = new RequestWfDataQRC(queryResults);
        DBSession dbs = null;
        
        String[] queryParameters;
        String stepTransactionIds="";
        
        // With fewer than ten action steps the fixed prepared statement is used: parameter 0 is
        // the request ID and parameters 1 to 10 are step transaction IDs, with unused slots padded
        // with "-1".
        if (actionSteps.size() < 10){
            queryParameters = new String[11];
            queryParameters[0] = requestID;
            for (int j = 1; j < 11; j++){
                if (actionSteps.size() > (j - 1)) {
                    String[] actions = (String[]) actionSteps.get(j-1);
                    // Index 2 of each action-step row holds the step transaction ID.
                    queryParameters[j] = actions[2];
                } else {
                    queryParameters[j] = "-1";
                }
            }
        } else {
            // With ten or more steps the IDs are joined into a comma list and placed directly in
            // the IN clause, so only the request ID is bound.
            for (int j = 0; j < actionSteps.size(); j++){
                String[] actions = (String[]) actionSteps.get(j);
                if (stepTransactionIds.equals("")){
                    stepTransactionIds = actions[2];
                } else {
                    stepTransactionIds = stepTransactionIds + "," + actions[2];
                }
            }
            queryParameters = new String[] {requestID};
        }

         List sortedStepTransactions = null;
         List stepTransactions = null;
         try {
             dbs = serverCon.getNewDBSession();
             // Must use the same size test as above so the statement matches the parameter array
             // built for it.
             if (actionSteps.size() < 10){
                 //Get the step transactions using the prepared statement.
                 stepTransactions = AgentUtils.runPSQuery(dbs.getConnection(),
                         "SELECT step_transaction_id," +
                         "        status ," +
                         "        workflow_step_id ," +
                         "        step_type_code ," +
                         "        action_button_label," +
                         "       step_name," +
                         "        approvals_required_code," +
                         "        entity_last_update_date," +
                         "        request_type_id request_type_id," +
                         "        validation_type_code ," +
                         "        validation_id ," +
                         "        WORKFLOW_COMMAND_ID," +
                         "        request_id," +
                         "        VISIBLE_USER_STATUS_VALUE " +
                         " FROM KCRT_STEP_TRANSITIONS_V WHERE REQUEST_ID = ? AND STEP_TRANSACTION_ID in " +
                         " (?, ?, ? ,? ,? ,?, ?, ?, ?, ?) " +
                         " ORDER BY SORT_ORDER ", queryParameters, qrc);
             } else {
                 stepTransactions = AgentUtils.runPSQuery(dbs.getConnection(),
                         "SELECT step_transaction_id," +
                         "        status ," +
                         "        workflow_step_id ," +
                         "        step_type_code ," +
                         "        action_button_label," +
                         "       step_name," +
                         "        approvals_required_code," +
                         "        entity_last_update_date," +
                         "        request_type_id request_type_id," +
                         "        validation_type_code ," +
                         "        validation_id ," +
                         "        WORKFLOW_COMMAND_ID," +
                         "        request_id," +
                         "        VISIBLE_USER_STATUS_VALUE " +
                         " FROM KCRT_STEP_TRANSITIONS_V WHERE REQUEST_ID = ? AND STEP_TRANSACTION_ID in (" + stepTransactionIds + ")" +
                         " ORDER BY SORT_ORDER ", queryParameters, qrc);
             }             
             // put the step transactions in the order of the action steps
             sortedStepTransactions = new Vector(stepTransactions.size() );
             if (stepTransactions != null && stepTransactions.size() > 0){
                for (int i=0; i < actionSteps.size();i++){
                    String[] actions = (String[]) actionSteps.get(i);
                    String stepTransactionID = actions[2];
                    for (int j = 0; j < stepTransactions.size(); j++){
                        Hashtable stepTrans = (Hashtable)stepTransactions.get(j);
                        String stid = (String)stepTrans.get("STEP_TRANSACTION_ID");
                        if (stid.equals(stepTransactionID)){
                            sortedStepTransactions.add(stepTrans);
                            // Removing the matched row shortens later scans; an action step with
                            // no matching row is left out of the result.
                            stepTransactions.remove(j);
                            break;
                        }
                    }
                    
                }
             }
         } finally {
             // The DB session is released even when the query fails.
             serverCon.releaseDBSession(dbs);  
         }
         crtStepTrans.addStepTransition(sortedStepTransactions, serverCon);      
    }
    
    /**
     * A blocked request can be unblocked by a reference-dependency editor, or by a user who
     * created every predecessor reference.
     */
    protected boolean canUserOverridePendingReferencesSecurity(HttpServletRequest req, UserRequest rp) throws Exception {
        return RequestSecurityController.isUserSysReferenceDependencyEditor( req )
                || isAllBlockingReferencesCreateByUser( req, rp );
    }
    
    /**
     * This method will check if all the blocking (predecessor) references are
     * created by the current user or not.
     * 
     * @return see method comments
     * 
     * @throws Exception thrown by <code>UserRequest.getReferences()</code>
     */
    private boolean isAllBlockingReferencesCreateByUser(HttpServletRequest req, UserRequest rp) throws Exception {
        // Returns false when there are no references at all, because the flag is set to true only
        // inside the loop.
        boolean createdAllBlockingRef = false;
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
        
        List refCaps = rp.getReferences( serverCon );
        Integer currentUserID = serverCon.getUserID();
        
        for ( int i = 0; i < refCaps.size(); i++ ) {
            CLReferenceCapsule refCap = ( CLReferenceCapsule )refCaps.get( i );
            
            Integer capUserID = ( Integer )refCap.getFieldAt(CLReferenceCapsule.CREATED_BY);
            
            String behCode = ( String )refCap.getFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE);
            
            // Any predecessor reference created by another user ends the check with false;
            // non-predecessor references set the flag to true.
            if ( ( behCode.equals("PREDECESSOR") ) && 
                    ( capUserID.intValue() != currentUserID.intValue() ) ) {
                
                createdAllBlockingRef = false;
                
                return createdAllBlockingRef;
                
            } else {
                
                createdAllBlockingRef = true;
                
            }
        }
        
        return createdAllBlockingRef;
    }
    
    /**
     * Loads the note collection of the request given by the REQUEST_ID parameter.
     */
    public NoteCollection loadNoteCollection(HttpServletRequest req) throws Exception {
    	
    	String requestID = req.getParameter(REQUEST_ID);
    	
    	if ((requestID == null) || requestID.length() == 0) {
    		return null;
    	}
    	
    	requestID = requestID.trim(); 	
    	try {
	        HttpSession session = req.getSession(false);
	        // Read for its side effect on the session only; the result is not used.
	        SessionData.getUserInfoPacket(session).getAccessKey();
	
	        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
	        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
	
	        Integer requestIDInt = Integer.valueOf(requestID);
	        RequestSecurityFlags requestSecurity = new RequestSecurityFlags(plugin, requestIDInt);
	        if (!requestSecurity.canView()) {
	            throw new AppException("KCRT_Messages", "REQUEST_IS_RESTRICTED",
	                    new String[] { requestID });
	        }
	
	        // Loaded without the stale check, so only the notes are read here.
	        UserRequest ureq = UserRequest.loadNoStaleCheck(requestIDInt, serverCon);
	
	        return ureq.getRequest().getNoteCollection();
    	} catch (NumberFormatException ne) {
    		throw new AppException("KCRT_Messages", "INVALID_REQUEST_NUMBER",
    				new String[]{requestID});
    	}
    }
    
    /**
     * Returns the PanelContainer for the header information
     * @return a PanelContainer of the header information
     */
    public PanelContainer getHeaderContainer() {
        return header;
    }
    
    /**
     * Return the PanelContainer for the main details
     * @return a PanelContainer of the request properties to be changed
     */
    public PanelContainer getDetailsContainer() {
        return details;
    }
    
    /**
     * Returns the request ID
     * @return the ID number of the Request as a String
     */
    public String getRequestId() {
        return requestID;
    }
    
    /**
     * Returns the workflow as an encoded CodeString.
     * @return the workflow as an encoded CodeString.
     */
    public String getEncodedWorkflow() {
        return workflow.encode();
    }
    
    /**
     * Returns a boolean whether this Request is closed or not
     * @return if the request is closed
     */
    public boolean getRequestClosed() {
        return requestClosed;
    }
    
    /**
     * Returns a Timestamp that was the date the Request was last modified
     * @return the Timestamp that the Request was last modified
     */
    public Timestamp getReqLastUpdateDate() {
        return reqLastUpdateDate;
    }
    
    /**
     * Returns the description of the UserRequest
     * @return Request Description as a String
     */
    public String getRequestDesc() {
    	
    	// The description is cut to 200 characters for display.
    	if (desc != null && desc.length() > 200) {
    		return desc.substring(0,200);
    	}
    	
        return desc;
    }
    
    /**
     * Returns the status of the UserRequest
     * @return Request Status as a String
     */
    public String getRequestStatus() {
        return requestStatus;
    }
    
    /**
     * Returns workflow action steps
     * @return Request action steps; index 2 of each entry holds the step transaction ID
     */
    public List getActionSteps() {
        return actionSteps;
    }
    
    /**
     * Returns if the request can be cancelled
     * @return a <code>boolean</code> value
     */
    public boolean isCanCancel() {
        return !requestClosed && canCancel;
    }
    
    /**
     * Returns if the request can be updated
     * @return a <code>boolean</code> value
     */
    public boolean isCanUpdate() {
        return canUpdate;
    }
    
	/**
	 * Returns if the request can be updated regardless of being closed
	 * @return a <code>boolean</code> value
	 */
	public boolean isCanUpdateIgnoreClosed() {
		return canUpdateIgnoreClosed;
	}
    
    
    public boolean isCanUpdateNotes() {
        return canUpdateNotes;
    }
    
    public boolean isCanReopen() {
        return canReopen;
    }
    
    /**
     * Returns if the request can be submitted
     * @return a <code>boolean</code> value
     */
    public boolean isCanSubmit() {
        return canSubmit;
    }
    
    /**
     * Returns whether the request has notes
     */
    public boolean hasNotes() {
        return (noteCollection != null && noteCollection.size() > 0);
    }
    
    /**
     * Returns the notes of the request.
     * @return the note collection
     */
    public NoteCollection getNoteCollection() {
        return noteCollection;
    }
    
    /**
     * Returns the authored date of the first note of the request.
     * @return timestamp
     */
    public Timestamp getNoteLastUpdateDate() {
        // Returns null when there are no notes; the first note in the collection is treated as the
        // latest.
        if ( !hasNotes() ) return null;
        return ((com.solbevex.core.note.bean.Note ) getNoteCollection().get(0)).getAuthoredDate();
    }
    
    /**
     * Returns the most recent note of the request.
     * @return note String
     */
    public String getMostRecentNote() {
        // Returns an empty string when there are no notes, otherwise "(author) text" for the first
        // note.
        if ( !hasNotes() ) return "";
        
        Iterator i = noteCollection.iterator();
        Note lastNote = (Note) i.next();
        String contextValue = lastNote.getNoteContextValue();
        String userFullName = lastNote.getAuthorFullName();
        String noteType = lastNote.getNoteType();
        
        // user notes cannot be collapsed!
        if (!"USER_NOTE".equals(lastNote.getNoteType())) {
            while (i.hasNext()) {
                Note nextNote = (Note) i.next();
                String nextContextValue = nextNote.getNoteContextValue();
                String nextUserFullName = nextNote.getAuthorFullName();
                String nextNoteType = nextNote.getNoteType();
                
                // any more of the last note?
                if (!contextValue.equals(nextContextValue) || !userFullName.equals(nextUserFullName)) {
                    break;
                }
                if ("USER_NOTE".equals(lastNote.getNoteType())) {
                    lastNote = nextNote;
                    contextValue = nextContextValue;
                    userFullName = nextUserFullName;
                    noteType = nextNoteType;
                    break;
                }
            }
        }
        
        String noteText = null;
        
        // The author name is HTML-escaped separately from the note text.
        StringBuffer noteSb = new StringBuffer("(" + (userFullName == null ? null : WebUtils.escapeForHTML(userFullName)) + ") ");
        
        if ("USER_NOTE".equals(noteType)) {
            noteText = ((NoteEntry) lastNote).getNote();
        } else {
            StringBuffer sb = new StringBuffer();
            String promp = ((FieldChangeNote) lastNote).getColumnPrompt();
            sb.append(promp + " ");
            
            String oldFieldValue = ((FieldChangeNote) lastNote).getOldVisibleColumnValue();
            String newFieldValue = ((FieldChangeNote) lastNote).getNewVisibleColumnValue();
            
            if (newFieldValue == null || newFieldValue.length() <= 0) {
                newFieldValue = ResourceUtil.getValue("KNTA_Resources", "BLANK_VALUE.TXT");
            }
            
            if (oldFieldValue != null && oldFieldValue.length() > 0) {
                // Old values over 100 characters are replaced by the "changed" wording instead of
                // being shown.
                if (oldFieldValue.length() <= 100) {
                    sb.append(ResourceUtil.getValue("KNTA_Resources", "CHANGED_FROM.TXT")
                    + " ");
                    sb.append(oldFieldValue + " ");
                } else {
                    sb.append(ResourceUtil.getValue("KNTA_Resources", "CHANGED.TXT")
                    + " ");
                }
                
                sb.append(ResourceUtil.getValue("KNTA_Resources", "TO.TXT") + " ");
                sb.append(newFieldValue + " ");
            } else {
                sb.append(ResourceUtil.getValue("KNTA_Resources", "SET_TO.TXT")
                + " ");
                sb.append(newFieldValue);
            }
            
            noteText = sb.toString();
        }
        
        // Text over 200 characters becomes its first 200 characters plus "...", so the result can
        // be 203 characters long before escaping.
        if (noteText != null && noteText.length() > 200) {
            noteText = noteText.substring(0, 200);
            noteText = noteText + "...";
        }
        
        if (noteText != null && noteText.length() > 0) {
            // escape for html
            noteText = WebUtils.escapeForHTML(noteText);
            // replace returns with semicolons
            noteText = StringUtils.replaceString(noteText, "\r\n", "; ");
            // word hyphenation
            noteText = ExpressUtils.insertSpacesIntoLongWords(noteText, "\n", 60);
        }
        
        noteSb.append(noteText);
        return noteSb.toString();
    }
    
    /**
     * Returns the List of workflow statuses
     * @return a list of workflow statuses
     */
    public List getStatuses() {
        return workflowStatus;
    }
    
    /**
     * Returns whether the request has references
     */
    public boolean hasReferences() {
        return references != null && references.size() != 0;
    }
    
    /**
     * Returns a List of references
     * 
     * @return a List of references
     */
    public List getReferences() {
        return references;
    }
    
    /**
     * Dumbly returning the number of references not of disposition type.
     * 
     * @return number of references
     */
    public int getReferenceCount() {
        if (references == null) return 0;
        int refCount = references.size();
        for (int i=0; i<references.size(); i++) {
            CLReferenceCapsule cap = (CLReferenceCapsule) references.get(i);
            // Target entity 517 is left out of the count.
            if (cap.getTargetEntityID()==517) refCount--;
        }
        return refCount;
    }
    
    /**
     * Returns if the graphical view is enabled
     * @return whether the graphical will be displayed
     */
    public boolean showGraphicalView() {
        return sGRAFIC_WORKFLOW_ENABLED && requestReleased;
    }
    
    /**
     * Returns if the user can add a reference
     * @return if the user can add a reference
     */
    public boolean canUserAddRef() {
        return !requestClosed && canUpdate;
    }
    
    /**
     * Returns if the request has been released
     * @return if the request has been released
     */
    public boolean isRequestReleased() {
        return requestReleased;
    }
    
    
    
    /**
     * Returns the RequestType of this request.
     * @return RequestType of this request.
     */
    public RequestType getRequestType() {
        return reqType;
    }
    
    public RequestType reqType;
    
    /**
     * Returns requestType of the request
     * @return request type
     */
    public String getRequestTypeName() {
        return requestNameString;
    }
    
    /**
     * Returns Request Type ID
     * @return Request Type ID
     */
    public Integer getRequestTypeID() {
        return requestTypeID;
    }
    
    /**
     * Returns whether the request is blocked
     * @return <code>boolean</code> value indicating whether the request is blocked 
     */
    public boolean isRequestBlocked() {
        return requestBlocked;
    }
    
    /** 
     * Returns whether the user can unblock the request.
     * @return <code>boolean</code> indicating if the user can unblock the request
     */
    public boolean canUserUnblockRequest() {
        return canUserUnblockRequest;
    }        

    /** 
     * Returns Request object associated with this action
     * @return Request object associated with this action
     */
    public Request getRequest() {
        return request;
    }
    
    public UserRequest getUserRequest() {
        return userRequest;
    }
    /**
     * @return Returns the workflow Id.
     */
    public Integer getWorkflowId() {
        return getRequest().getWorkflow().getCodeAsInteger();
    }
    
    public boolean canUserDeleteRequest() {
        return canUserDeleteRequest;
    }
    
    public boolean canUserCopyRequest() {
        return canUserCopyRequest;
    }

    public boolean allowSaveDraftRequest() {
        return allowSaveRequest;
    }
    
    /**
     * Whether a help URL should be returned.
     * @return <code>boolean</code> value indicating if a help URL should be returned.
     */
    public boolean getShowHelpFlag() {
        return showHelpFlag;
    }
    
    /**
     * Set whether a help URL should be returned.
     */
    public void setShowHelpFlag(boolean flag) {
        showHelpFlag = flag;
    }
    
    /**
     * Returns the URL link to request type help.
     * @return URL to request type help
     */
    public String getRequestTypeHelpURL() {
        if (!showHelpFlag) {
            return null;
        }
        return reqType.getRequestTypeHelpURL();
    }
    
    /**
     * Generate the URL link to request type help, which is done
     * by walking the sections generated for this request. Once
     * found, the reqType object is updated with this value.
     * 
     * This method adds URLs to the reqType object, and should only
     * be used in a view where a single request type is in play, as
     * the RequestType object could be shared by other views. If the
     * request type already has a help URL, it is not updated.
     */
    public void generateRequestTypeHelpURL() {
        // Returns early when the request type has no help; an existing help URL is never replaced.
        if (reqType.getHelp() == null) {
            return;
        }
        if (reqType.getRequestTypeHelpURL() == null) {
            // look through the header fields objects and find url
            List sections = header.getSortedChildren();
            if (sections == null) {
                return;
            }
            int size = sections.size();
            
            for (int i = 0; i < size; i++) {
                String url = (((BaseContainer) sections.get(i)).getHelpURL());
                if (url != null) {
                    // The first section with a help URL wins, header sections before detail
                    // sections; the URL is stored on a RequestType that may be shared.
                    reqType.setRequestTypeHelpURL(url);
                    return;
                }
            }
            sections = details.getSortedChildren();
            if (sections == null) {
                return;
            }
            size = sections.size();
            for (int i = 0; i < size; i++) {
                String url = (((BaseContainer) sections.get(i)).getHelpURL());
                if (url != null) {
                    reqType.setRequestTypeHelpURL(url);
                    return;
                }
            }
        }
    }
    
    
    /**
     * Returns a set of section names (strings) that are included in this view.
     * @return a <code>Set</code> of section names (Strings)
     */
    public Set getSectionNames() {
        Set sectionNames = new HashSet(20);
        sectionNames.add("EC_REQUEST_HEADER");
        sectionNames.add("EC_REQUEST_DETAILS");
        sectionNames.add("EC_REQUEST_NOTES");
        sectionNames.add("EC_REQUEST_ADD_NOTES");
        sectionNames.add("EC_REQUEST_EXISTING_NOTES");
        sectionNames.add("EC_REQUEST_WF_AVAILABLE_ACTIONS");
        sectionNames.add("EC_REQUEST_WF_STATUS");
        sectionNames.add("EC_REQUEST_REFERENCES");
        sectionNames.add("EC_REF_ATTACHED_DOCUMENT");
        sectionNames.add("EC_REF_URL");
        sectionNames.add("EC_REF_REQUEST");
        sectionNames.add("EC_REF_PROJECT");
        sectionNames.add("EC_REF_TASK");
        sectionNames.add("EC_REF_PACKAGE");
        sectionNames.add("EC_REF_RELEASE");
        sectionNames.add("EC_REF_PROGRAM");
        sectionNames.add("EC_REF_REMOTE");
        
        // populate the set with header section names
        if (header != null) {
            for (int i=0; i<header.getChildren().size(); i++) {
                // Header and detail sections are numbered from 1 in the order of their children.
                sectionNames.add(UserSectionStateController.getSectionName("EC_REQUEST_HEADER", i+1));
            }
        }
        if (details != null) {
            for (int i=0; i<details.getChildren().size(); i++) {
                sectionNames.add(UserSectionStateController.getSectionName("EC_REQUEST_DETAILS", i+1));
            }
        }
        return sectionNames;
    }
    
    /**
     * Return if user has previous / next request context
     */
    public boolean hasPrevNextReq(HttpServletRequest req) {        
        setPrevNextReqCache(req);
        if ( prevNextReqIDCache != null ) {
            return true;
        }
        return false;
    }
    
    /**
     * Set PrevNextReq Cache from session
     */
    private void setPrevNextReqCache(HttpServletRequest req) {
        
        HttpSession session = req.getSession(false);
        
        // The cache is looked up only when ID_CACHE_NAME is present; otherwise a cache from an
        // earlier call stays in the field.
        prevNextReqIDCacheName = req.getParameter("ID_CACHE_NAME");
        
        if ( prevNextReqIDCacheName != null ) {
            prevNextReqIDCache = SessionData.getReqIDCache(session, prevNextReqIDCacheName);
        }
        
        String currIDIndexString = req.getParameter("ID_INDEX");
        
        if ( ( currIDIndexString != null ) && ( currIDIndexString.length() > 0 ) ) {
            
            // A non-numeric ID_INDEX throws NumberFormatException.
            int currIDIndex = Integer.valueOf( currIDIndexString ).intValue();
            
            String currRequestID = "";
            
            if ( prevNextReqIDCache != null ) {
                currRequestID = prevNextReqIDCache.getEntityIDFromIndex(currIDIndex);                
            }
            // If no switch occurs.
            if( requestID.equals(currRequestID) ) {
                currentIDIndex = currIDIndex;
            }
        }
    }
    
    /**
     * Return URL of previous request satisfying previous criteria
     */
    public String getPrevReqURL() {
        
        if ( ( prevNextReqIDCache == null ) || ( requestID == null ) ) {
            return null;
        }
        
        String prevReqID = null;
        String prevReqURL = null;
        String prevIndex = "";
        
        if ( currentIDIndex >= 0 ) {
            prevReqID = prevNextReqIDCache.getPrevID(currentIDIndex);
            prevIndex = String.valueOf( prevNextReqIDCache.getPrevIndex(currentIDIndex) );
        }
        else {
            prevReqID = prevNextReqIDCache.getPrevID(requestID);
            prevIndex = String.valueOf( prevNextReqIDCache.getPrevIndex(requestID) );
        }
        if ( prevReqID != null ) {
            // The next page gets the same cache name and its own index, so the index check can
            // succeed there.
            prevReqURL = URLHelper.getRequestDetailRelativeURL(prevReqID)
                        + "&" + "ID_CACHE_NAME" + "=" + prevNextReqIDCacheName
                        + "&" + WebConstants.REPLACE_NAV + "=" + "Y" 
                        + "&" + "ID_INDEX" + "=" + prevIndex;
        }
        return prevReqURL;
    }
    
    /**
     * Return URL of next request satisfying next criteria
     */
    public String getNextReqURL() {
        if ( ( prevNextReqIDCache == null ) || ( requestID == null ) ) {
            return null;
        }
        
        String nextReqID = null;
        String nextReqURL = null;
        String nextIndex = "";
        
        if ( currentIDIndex >= 0 ) {
            nextReqID = prevNextReqIDCache.getNextID(currentIDIndex);
            nextIndex = String.valueOf( prevNextReqIDCache.getNextIndex(currentIDIndex) );
        }
        else {
            nextReqID = prevNextReqIDCache.getNextID(requestID);
            nextIndex = String.valueOf( prevNextReqIDCache.getNextIndex(requestID) );
        }
        if ( nextReqID != null ) {
            nextReqURL = URLHelper.getRequestDetailRelativeURL(nextReqID)
                        + "&" + "ID_CACHE_NAME" + "=" + prevNextReqIDCacheName
                        + "&" + WebConstants.REPLACE_NAV + "=" + "Y" 
                        + "&" + "ID_INDEX" + "=" + nextIndex;
        }
        return nextReqURL;
    }
    
    /**
     * Return index of current request
     */
    public int getCurrReqIndex() {
        if ( ( prevNextReqIDCache == null ) || ( requestID == null ) ) {
            return 0;
        }
        int startPos = prevNextReqIDCache.getStartIndex();
        if ( currentIDIndex >= 0 ) {
            return ( currentIDIndex + startPos );
        }
        // Positions are relative to the cached page, so the page start is added to get the overall
        // position.
        return ( prevNextReqIDCache.getIDIndex(requestID) + startPos );
    }
    
    /**
     * Return total number of requests satisfying previous/next criteria
     */
    public int getTotalReqCount() {
        
         if ( ( prevNextReqIDCache == null ) || ( requestID == null ) ) {
            return 0;
        }
        
        // A positive total result takes priority over the number of cached IDs.
        if ( prevNextReqIDCache.getTotalResult() > 0 ) {
            return prevNextReqIDCache.getTotalResult();
        }        
        return prevNextReqIDCache.getTotalIDCount();
    }
    
    
    /**
     * This method get the project name for a PFM Project based request.
     * 
     */
    public String getProjectName() {
        return projectName;
    }
    
    /**
     * This method get the project id for a PFM Project based request.
     * 
     */
    public String getProjectId() {
        return projectId;
    }
    
     /**
     * This method returns true when it is PFM Project request.
     * 
     */
    public boolean isPFMProjectRequest() {
        return reqType.getPFMEntityType() == 12;
    }

}
