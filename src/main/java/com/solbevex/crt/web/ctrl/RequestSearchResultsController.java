package com.solbevex.crt.web.ctrl;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.ResultColumnCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.querybuilder.util.QueryBuilderSearchClause;
import com.solbevex.core.querybuilder.util.QueryBuilderUtils;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.SearchResultAgent;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.ctrl.QuerySearchResultController;
import com.solbevex.core.web.util.SolbevexReferenceHelper;
import com.solbevex.core.web.util.SearchUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestSecurityFlags;
import com.solbevex.crt.capsule.RequestSearchColumnsCapsule;
import com.solbevex.crt.event.RequestLifecycleEventMgr;
import com.solbevex.crt.event.RequestLifecycleEventProcessException;
import com.solbevex.crt.openapi.webservices.QCMetricSyncServiceUtil;
import com.solbevex.crt.server.RequestEventNotifier;
import com.solbevex.crt.server.RequestSearchColumnsAgent;
import com.solbevex.crt.server.RequestSearchServerQueryHandler;
import com.solbevex.crt.util.RequestBrowserTreeRow;
import com.solbevex.crt.util.RequestBrowserUtils;
import com.solbevex.crt.util.RequestSearchUtils;
import com.solbevex.dms.entityhelpers.DMSEntityBasedQuery;
import com.solbevex.dms.entityhelpers.DMSEntityBasedQueryFLSFilter;
import com.solbevex.pfm.server.PFMEntityAgent;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Controller for quick and advanced request search results page and Asset&Project search results page.
 */
public class RequestSearchResultsController extends QuerySearchResultController {
    protected static Logger logger = LogManager.getLogger("com.solbevex.crt.request");

    protected boolean advancedSearch = false;
    protected boolean isRefWindow = false;  // whether this is the result window of a request search for reference
    protected List existingRefTargetIDs = null;  // existing reference of the source/current request

    protected String [] displayColumns = null;
    protected String [] reqBrowserGroupBy = null;

    protected String [] rbVisibleColumnHeaders = null;
    /**
     * Slots 0 to 4 hold the labels of the group-by levels, and slot 5 holds the label of the
     * additional column.
     */
    protected String [] rbGroupByFieldNames = new String[6];

    // The number of html columns that each request result column would occupy. Indexed by the column index.
    protected int [] columnSpans;
    // Total number of columns excluding those that are not rendered in the html.
    protected int totalSpan;
    /**
     * These hold the singular and plural "request" labels. They are set by delete, and
     * numberRequests uses them only after that.
     */
    private String Request_2 = null;
    private String Requests = null;

    /** The index of this column in the result set that contains the requests IDs of the search result. */
    protected int requestIdCol = 0;

    /** Column headers of the result fields.*/
    protected List columnHeaders = null;

    protected List reqBrowserGroupByFields =null;

    /** List of search fields. */
    protected List searchList = null;

    protected int [] columnTotals = null;



    /** start index for prevNextID cache */
    protected int prevNextIDStartIndex;

    /** max rows for prevNext ID cache */
    protected int prevNextIDMaxRecords;

    /** name of the id cache.  For use when returning to search results window from details page */
    protected String prevNextIDCacheName = null;


    public static final String REQUEST_NEXT_PREV_ID_CACHE_MAX =  "REQUEST_NEXT_PREV_ID_CACHE_MAX";


    public static final String REQUEST_SEARCH_ID_CACHE_PREFIX = "REQ_SEARCH_";

    public static final int DEFAULT_PREV_NEXT_ID_CACHE_SIZE = 500;
    // Base name of search counter for uniquely identifying each search.
    private static final String REQ_SEARCH_COUNTER = "REQ_SEARCH_COUNTER";

    private static final String KCRT_ATTACHMENT_FIELD_FLS_VIEW = "kcrt_visible_attach_fields_v";

    int requestTypeIdCol = 0; // index of the request type ID column in the result
    int hasPFMProjectFGCol = 0; // index of the HasPFMProjectFG column in the result
    boolean unRestrictedSearchQuery = false;

    private String deleteMessage = "";

    /**
     * Deletion runs first, so the search that follows no longer lists the removed requests.
     */
    public void processRequest(HttpServletRequest req, PageContext pageContext) throws AppException, Exception {
        String processFlag = req.getParameter("PROCESS_FLAG");
        if (processFlag != null && processFlag.equals("PROCESS_DELETE")) {
            delete(req, pageContext);
        }
        search(req);
    }

    private void delete(HttpServletRequest request, PageContext pageContext) throws AppException, Exception {

        ArrayList deleted  = new ArrayList();
        ArrayList notDeletedPermission  = new ArrayList();
        ArrayList notDeletedLocked  = new ArrayList();
        ArrayList notDeletedProject = new ArrayList();

        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon  = (ServerConnectionImpl)plugin.getServerConnection();
        // Only the first maxRecords rows of the page are checked. A row is deleted when its
        // checkbox is "Y" and it carries a non-blank target id; a non-numeric id throws
        // NumberFormatException.
        for (int i = 0; i < maxRecords; i++) {

            //	Seek the request id.
            if ((request.getParameter("CHECKBOX_" + i) != null) && (request.getParameter("CHECKBOX_" + i).equals("Y"))) {

                String reqId = request.getParameter("CHECKBOX_TARGET_ID_" + i);

                if (reqId != null && !reqId.trim().equals("")) {
                    Integer deleteID =  new Integer(reqId);
                    RequestSecurityFlags requestSecurity = new RequestSecurityFlags(plugin, deleteID);
                    boolean canDelete = requestSecurity.canDelete();
                    // Requests the user may not delete are reported only when they still exist, so
                    // rows deleted elsewhere in the meantime are skipped without a message.
                    if(!canDelete) {
                        if(requestSecurity.doesRequestExist()) {
                            notDeletedPermission.add(deleteID);
                        }
                    }else {
                        try {
                            Request req = (Request)Home.load(Request.class, new Integer(reqId), serverCon);
                            // Project requests are never deleted from this page and are only
                            // counted for the message.
                            if (req.isPFMProject(serverCon)) {
                                notDeletedProject.add(deleteID);
                            }else if (req.isPFMProposal(serverCon) || req.isPFMAsset(serverCon)) {

                                // Proposals and assets are removed in one batch: budget and
                                // benefit links, the staffing profile link and the request itself.
                                // The saves must follow setup, because setup opens the batch
                                // connection the staffing removal uses.
                                BatchTransaction bt = new BatchTransaction();
                                try {
									/* Remove the Cost and Benefit Links */
									List pfmUpdateList = Request.removeBudgetAndBenefitLinks(serverCon, deleteID);
									boolean hasPFMUpdate = (pfmUpdateList != null) && (pfmUpdateList.size() > 0);
									if(hasPFMUpdate) {
										for (int k = 0; k < pfmUpdateList.size(); k++) {
											bt.add((BizObject)pfmUpdateList.get(k));
									    }
									}
									bt.setup(serverCon);
									if(hasPFMUpdate) {
										for (int k = 0; k < pfmUpdateList.size(); k++) {
									            Home.save((BizObject)pfmUpdateList.get(k), bt);
									    }
									}
									
                                	Integer[] requestIds = {deleteID};
                                	PFMEntityAgent.removeStaffingProfileLink(serverCon.getDBSession(bt.getBatchTransactionPoolId()).getConnection(), deleteID);

                                    Home.delete(Request.class, requestIds, bt);
                                    ArrayList deleteLogList = new ArrayList();
                                    deleteLogList.add(deleteID);
                                    Request.deleteRequestLogs(serverCon, deleteLogList);
                                    QCMetricSyncServiceUtil.QCInfo qcInfo = RequestLifecycleEventMgr.getQCInfo(deleteID, serverCon);

                                    queueRequestDeleteEvent(qcInfo, serverCon);
                                    RequestEventNotifier.onDeleteRequest(deleteID, serverCon);
                                    // The commit comes last, so a failure in the log removal,
                                    // event queueing or notification leaves the batched changes
                                    // uncommitted. cleanup runs in every case.
                                    bt.commit();

                                }finally {
                                    bt.cleanup();
                                }
                            }
                            else {
                                // QC information is read before the delete, because it can no
                                // longer be looked up once the request is gone.
                                QCMetricSyncServiceUtil.QCInfo qcInfo = RequestLifecycleEventMgr.getQCInfo(deleteID, serverCon);  //get QC URLs before delete
                                RequestEventNotifier.onDeleteRequest(deleteID, serverCon);
                                Home.delete(Request.class, deleteID, null, serverCon);
                                deleted.add(deleteID);

                                queueRequestDeleteEvent(qcInfo, serverCon);

                            }
                        }catch (AppException ae) {
                            // A locked request is reported back to the user and the loop goes on
                            // with the next box. Any other failure stops the batch, and requests
                            // already deleted stay deleted.
                            if (ae.getException() instanceof LockException) {
                                notDeletedLocked.add(deleteID);
                            } else {
                                throw ae;
                            }
                        }
                    }
                }
            }
        }

        StringBuffer sb = new StringBuffer(100);

        // These labels must be loaded before numberRequests is called, which reads them for the
        // singular or plural word.
        Requests = LocaleController.getValue(pageContext, "REQUESTS.TXT", "KEXP_Resources");
        Request_2 = LocaleController.getValue(pageContext, "REQUEST.TXT", "KCRX_Resources");

        //Format the displayed message...
        sb.append(MessageFormatter.formatMessage(LocaleController.getValue(pageContext,
                "REQUEST_BATCH_DELETE_SUCCESS.TXT", "KCRX_Resources"), numberRequests(deleted.size())));

        if(notDeletedPermission.size() > 0 ){

            sb.append("<br>" + MessageFormatter.formatMessage(LocaleController.getValue(pageContext,
                    "REQUEST_BATCH_DELETE_SECURITY.TXT", "KCRX_Resources"), new String[] { numberRequests(notDeletedPermission.size()),
                    getRequestList(notDeletedPermission) }));
        }
        // The locked and project messages are alternatives: the project message appears only when
        // no request was locked.
        if (notDeletedLocked.size() == 1) {
            sb.append("<br>" + MessageFormatter.formatMessage(LocaleController.getValue(pageContext,
                    "REQUEST_BATCH_DELETE_LOCKED_1.TXT", "KCRX_Resources"), new String[] { numberRequests(notDeletedLocked.size()),
                    getRequestList(notDeletedLocked) }));
        } else if (notDeletedLocked.size() > 1) {
            sb.append("<br>" + MessageFormatter.formatMessage(LocaleController.getValue(pageContext,
                    "REQUEST_BATCH_DELETE_LOCKED_2.TXT", "KCRX_Resources"), new String[] { numberRequests(notDeletedLocked.size()),
                    getRequestList(notDeletedLocked) }));
        } else if(notDeletedProject.size() > 0){
            sb.append("<br>" + MessageFormatter.formatMessage(LocaleController.getValue(pageContext,
                    "REQUEST_PROJECT_DELETE_ATTEMPTED.TXT", "KCRX_Resources"), new String[] { numberRequests(notDeletedProject.size())}));
        }

        deleteMessage = sb.toString();
    }

    /**
     * A failure to queue the QC delete event is logged and reported as a QC delete error. The
     * request delete made just before it is not undone.
     */
    private void queueRequestDeleteEvent(QCMetricSyncServiceUtil.QCInfo qcInfo, ServerConnectionImpl serverConn) throws AppException {
        try {
            RequestLifecycleEventMgr.queueDeleteEvent(qcInfo, serverConn);

        }catch(RequestLifecycleEventProcessException re) {
            logger.error("Got RequestLifecycleEventProcessException exception in queueRequestDeleteEvent: " + re);
            throw new AppException("KCRT_Messages", "QC_DELETE_ERROR");
        }

    }

    private String numberRequests(int number) {
        if (number == 1) {
            return "<span style='font-weight:bold'>" + number + " " + Request_2 + "</span>";
        } else {
            return "<span style='font-weight:bold'>" + number + " " + Requests + "</span>";
        }
    }

    /**
     * Builds a list like "(Req #12, Req #15)" from the given ids.
     */
    private String getRequestList(List aList) {
        return "(Req #" + StringUtils.getStringFromList(aList, ", Req #") + ")";
    }

    public String getDeleteMessage() {
        return deleteMessage;
    }

	public void search(HttpServletRequest req) throws AppException, Exception {

        Integer requestSearchColumnsId = null;
        try {
	        // throw an exception if the user lacks the "Query Requests" privilege
	        RequestSearchController.canQueryRequest(req);

	        HttpSession session = req.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            
            Integer userId = SessionData.getUserInfoPacket(session).getUserID();	            	        
                
	        List requestTypeIds = new ArrayList();  
	        List requestHeaderTypeIds = new ArrayList();
	        
	        // Determine if this is for a reference search window.
	        isRefWindow = "Y".equals(req.getParameter("IS_REF_WINDOW"));
	        if (isRefWindow) {
	            existingRefTargetIDs = SolbevexReferenceHelper.getExistingTargetIDs(req, 20);
	        }
	        
            // Quick search uses the "-1" request type, so only header and user data tokens are
            // available. Advanced search and browser preferences use the request types chosen on
            // the page.
            if (!advancedSearch && !"Y".equalsIgnoreCase(req.getParameter("REQUEST_BROWSER_PREFERENCES"))) {
                // quick search
                requestTypeIds.add("-1");		            
                requestHeaderTypeIds.add("-1");
            }else { // standard search

                // takes an array of request types and saves them to the request type ID list
                requestTypeIds = Arrays.asList(MultiUtils.parse(getStringPackageParameter(req, "REQUEST_TYPE_ID")));

                // collect the request header type ID of each request type
                for (int i = 0; i < requestTypeIds.size(); i++) {
                    requestHeaderTypeIds.add(RequestSearchUtils.getRequestHeaderTypeId(serverCon, (String) requestTypeIds.get(i)));
                }        
            }
            
            // creates an array that returns a hash with request header fields
            Map headerTokenHash = RequestSearchUtils.getHeaderTokenHash(serverCon, requestHeaderTypeIds);
            
            // searches user data fields...
            Map userdataTokenHash = SearchUtils.getUserDataTokenHash(serverCon, DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID);

            Hashtable parameterTokenHash = null;          
            // get a hashtable of parameters based on the token and requestTypeIDs. If Quick Search
            // is selected then skip this step
            if (!"-1".equals(requestHeaderTypeIds.get(0)) || "Y".equalsIgnoreCase(req.getParameter("REQUEST_BROWSER_PREFERENCES"))) {
                parameterTokenHash = RequestSearchUtils.getParameterTokenHash(serverCon, requestTypeIds);           
            }

            // Project search from Project Browser.
            String projectTypeSearch = req.getParameter("PROJECT_TYPE_SEARCH");
            String rbAddColToken = null;
            boolean isGroupByMulti = false;
            if ("Y".equalsIgnoreCase(req.getParameter("REQUEST_BROWSER_PREFERENCES"))) { // for Request / Requests / Projects Browser Preferences search page.
                //getting additional column selected
                String rbAddColValue = req.getParameter("ADDITIONAL_COLUMNHV");
                // The value "0.0.." means no additional column was chosen. A real value is a
                // code/meaning string: the meaning becomes the sixth group-by label,
                // rbGroupByFieldNames[5], and the code is a field id.
                if((rbAddColValue != null) && (rbAddColValue.trim().length() > 0) && (!rbAddColValue.equalsIgnoreCase("0.0..")) ) {
                    rbGroupByFieldNames[5] = CodeString.getMeaning(rbAddColValue);
                    rbAddColValue = CodeString.getCode(rbAddColValue);
                    Field field = null;
                    try {
                        field = Field.loadSimpleFieldById(new Integer(rbAddColValue), serverCon);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                    rbAddColToken = field.getParameterToken();
                    // Tokens from this parameter set get the "P_" parameter prefix, and every
                    // other field gets the "H_" header prefix. The contact name header is searched
                    // by its id token instead of its display token.
                    if (field.getSourceParameterSetId().intValue() == 213) {
                        rbAddColToken = "P_" + rbAddColToken;
                    }
                    else {
                        rbAddColToken = "H_" + rbAddColToken;
                        if (rbAddColToken.equals("H_CONTACT_NAME")) {
                            rbAddColToken = "H_CONTACT_NAME_ID";
                        }
                    }   
                }
                
                Map rbGroupByTokenValueMap = RequestBrowserUtils.getRbGroupByTokenValueMap(req, rbAddColToken);
                // get the searchable field values and token values from the Request Search page.
                // Also return a map containing rbGroupByTokenValueMap with token and values.
                searchList = RequestSearchUtils.processFields(req, headerTokenHash, parameterTokenHash, userdataTokenHash, rbGroupByTokenValueMap);
            }else{
                // get the searchable field values and token values from the Request Search page.
                searchList = SearchUtils.processFields(req, headerTokenHash, parameterTokenHash, userdataTokenHash);
            }

            // Project type search from Project Browser
            if (projectTypeSearch!= null && projectTypeSearch.equals("Y")) {
                String projectIDs = searchProjects(req);

                SearchFieldPacket scp = new SearchFieldPacket("KNTA_PROJECT_PLAN", 4, projectIDs, false);
                scp.setSourceParameterSetId(new Integer(907));
                scp.setParameterValueColName("PRJ_PROJECT_ID");
                searchList.add(scp);
            }

            // Add more search fields.
            RequestSearchUtils.handleStaticFields(req, searchList);

            // There is no search or filter criteria.
            if (searchList == null || searchList.size() == 0) {
                unRestrictedSearchQuery = true;
                return;
            }

            // If search is from request browser, no max row set
            // If query result string is not specified
            if (!"Y".equalsIgnoreCase(req.getParameter("REQUEST_BROWSER_SEARCH"))) {
                if (req.getParameter("REQUEST_SEARCH_RESULTS_MAX_ROWS") == null) {
                    SearchFieldPacket sfp = new SearchFieldPacket("REQUEST_SEARCH_RESULTS_MAX_ROWS", "", "REQUEST_SEARCH_RESULTS_MAX_ROWS", "HEADER", 1, "", "", true);
                    String val = Server.getStringServerProperty("REQUEST_SEARCH_RESULTS_MAX_ROWS");
                    // default to 1000
                    if (val == null) {
                        val = "1000";
                    }
                    sfp.setParameterValue(val);
                    searchList.add(sfp);
                }
            }

            String extraWhereClause = RequestSearchUtils.getQueryParameterWhereClause(req);

            // Determine if this is for a reference search window.
            if (isReferenceWindow()) {
                // Reference windows add a restriction to the caller's where clause.
                extraWhereClause = extraWhereClause + RequestSearchUtils.getRefSearchWhereClause();
            }

            // checks the url to see if which columns we need to display
            setPagingParameters(req);
            setDocumentSearchParameters(req);
            if (req.getParameter("SelectedColumnsList") != null && req.getParameter("SelectedColumnsList").trim().length() > 0) {
                displayColumns = MultiUtils.parse(req.getParameter("SelectedColumnsList"));
             } else {
                logger.log(LogLevel.DEBUG, " Getting Default Columns ");
                displayColumns = RequestSearchUtils.getDefaultColumns();
                for (int i = 0; i < displayColumns.length; i++) {
                    // Default columns come back as bare header tokens and need the "H_" header
                    // prefix. Columns chosen by the user in SelectedColumnsList already carry
                    // their prefix.
                    displayColumns[i] = "H_" + displayColumns[i];
                }
            }
            // project browser: make sure the request ID column is displayed
            if (projectTypeSearch!= null && projectTypeSearch.equals("Y")) {
                boolean requestIdExists = false;
                for (int i = 0; i < displayColumns.length; i++) {
                    if (displayColumns[i].equals("H_REQUEST_ID")) {
                        requestIdExists = true;
                    }
                }
                if (!requestIdExists) {
                    int newLength = displayColumns.length + 1;
                    String[] newDisplayColumns = new String[newLength];
                    for (int i = 0; i < displayColumns.length; i++) {
                        newDisplayColumns[i] = displayColumns[i];
                    }
                    newDisplayColumns[newLength - 1] = "H_REQUEST_ID";
                    displayColumns = newDisplayColumns;
                }
            }

            // Set the relative size for each column.
            columnSpans = new int[displayColumns.length + (hasDocumentSearch() ? 1 : 0)];
            columnHeaders = new ArrayList(displayColumns.length + (hasDocumentSearch() ? 1 : 0));
            totalSpan = 0;

            // Add document attachment column if document search is required.
            if (hasDocumentSearch()) {
                SearchFieldPacket docRev = new SearchFieldPacket("DOCUMENT_RELEVANCE", "", "DOCUMENT_RELEVANCE", "DOCUMENT", 1, "", ResourceUtil.getValue("KNTA_Resources"
                        , "DOCUMENT_RELEVANCE_COLUMN_HEADER.TXT"), true);
                columnSpans[0] = 1;
                columnHeaders.add(docRev);
            }

            // gets the selected meta tags for display.
            int index = hasDocumentSearch() ? 1 : 0;
            for (int i = 0; i < displayColumns.length; i++) {
                SearchFieldPacket sfp;
                if (displayColumns[i].equalsIgnoreCase("WORKFLOW_ACTIVE_STEP")) {
                    sfp = new SearchFieldPacket("WORKFLOW_ACTIVE_STEP", "", "WORKFLOW_ACTIVE_STEP", "BATCH_UPDATE_FIELD", 4, "", ResourceUtil.getValue("KCRX_Resources",
                        "WORKFLOW_ACTIVE_STEP.TXT"), true);
                } else {
                    sfp = SearchUtils.processSearchToken(displayColumns[i], headerTokenHash, parameterTokenHash, userdataTokenHash);
                }
                // A token that is not valid for the selected request types resolves to null.
                // Application and application code are tried in turn, and any other unresolved
                // column is dropped from the results.
                if (sfp == null) {
                    // The column could be "application" or "application code", depending on the request type.
                    // Take the column and switch targets.  If the column was "application", change it to "application code", or vice versa
                    String applicationToken = "";
                    if ("H_APPLICATION_CODE".equalsIgnoreCase(displayColumns[i]) || "H_APPLICATION".equalsIgnoreCase(displayColumns[i])) {
                        if ("H_APPLICATION_CODE".equalsIgnoreCase(displayColumns[i])) {
                            applicationToken = "H_APPLICATION";
                        } else {
                            applicationToken = "H_APPLICATION_CODE";
                        }
                        sfp = SearchUtils.processSearchToken(applicationToken, headerTokenHash, parameterTokenHash, userdataTokenHash);
                        if (sfp == null) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
                columnHeaders.add(sfp);
                columnSpans[index] = ResultColumnCapsule.getResultColumnSpan(sfp.getComponentType());
                totalSpan += columnSpans[index];
                // requestIdCol is the position in columnHeaders, which counts the relevance
                // column. It stays 0 when no REQUEST_ID column is displayed.
                if("REQUEST_ID".equals(sfp.getToken()))
                    requestIdCol = index;

                logger.log(LogLevel.DEBUG, "Display Fields :" + sfp.getPrompt() + " Parameter Name : " + sfp.getToken() + "\n");
                index++; // current column index.
            }
            // The hidden request type id column is placed right after the display columns. Its
            // index is displayColumns.length, even when a document relevance column sits in front
            // of them or some display columns were skipped. Renderers read it by this index.
            requestTypeIdCol = displayColumns.length ;

            SearchFieldPacket reqTypeSfp = new SearchFieldPacket("RBU_REQUEST_TYPE_ID", "", "", "", 4, "","dummy",true);
            columnHeaders.add(reqTypeSfp);
            
            // The hidden PFM project flag column always follows the request type id column. These
            // two are appended to columnHeaders but get no span, so they stay out of totalSpan and
            // are not drawn as table columns.
            hasPFMProjectFGCol = displayColumns.length + 1;
            SearchFieldPacket HasPFMProjectFGSfp = new SearchFieldPacket("RBU_HAS_PFM_PROJECT_FG", "", "", "", 4,"","dummy",true);
            columnHeaders.add(HasPFMProjectFGSfp);

            SearchFieldPacket sortBy = null;
            String sortByToken = getStringPackageParameter(req, "SORT_REQUESTS");
            boolean sortDirection = true;
            if (sortByToken != null) {
                sortBy = SearchUtils.processSearchToken(sortByToken, headerTokenHash, parameterTokenHash, userdataTokenHash);
                sortDirection = "A".equals(req.getParameter("SORT_DIRECTION"));
            }

            // The handler receives columnHeaders after the two hidden columns are added, so the
            // query selects them as well.
            RequestSearchServerQueryHandler queryHandler = new RequestSearchServerQueryHandler(extraWhereClause, columnHeaders, hasDocumentSearch());
            //create query on dmsentity if documents are attached as part of search criteria
            DMSEntityBasedQuery docQuery = null;
            if (hasDocumentSearch()) {
            	docQuery = new DMSEntityBasedQuery();
            	docQuery.setSearchString(getDocumentSearchString());
            	docQuery.setFileNameString(getDocumentFileNameString());
            	docQuery.setEntityId(new Integer(20));
            	docQuery.setResultColumn(0);
            	// set sorted by relevance flag and ascending sort flag
            	if ("DOCUMENT_RELEVANCE".equals(sortByToken)) {
            	     docQuery.setSortedByRelevance(true);
            	     docQuery.setAscendingSort(sortDirection);
            	}else {
            	     docQuery.setSortedByRelevance(false);
            	}
            }

            String [] validationValues=null;
            if ("Y".equalsIgnoreCase(req.getParameter("REQUEST_BROWSER_PREFERENCES"))) { // for Request / Requests / Projects Browser Preferences search page.
                if(req.getParameter("SelectedColumnsListRB") != null && req.getParameter("SelectedColumnsListRB").trim().length() > 0){
                    reqBrowserGroupBy = MultiUtils.parse(req.getParameter("SelectedColumnsListRB"));
                    String [] reqBrowserGroupByText = MultiUtils.parse(req.getParameter("SelectedColumnsTextListRB"));
                    for(int textCount=0; textCount < reqBrowserGroupByText.length ; textCount++ ){
                        rbGroupByFieldNames[textCount] = reqBrowserGroupByText[textCount];
                    }
                }

                // for Request / Requests / Projects Browser search page.
                if ("Y".equalsIgnoreCase(req.getParameter("REQUEST_BROWSER_SEARCH"))) {

                    reqBrowserGroupByFields = new ArrayList(2);

                    // TREE_NODE_LEVEL selects which group-by field this level of the tree groups
                    // on; level 0 is the first field in SelectedColumnsListRB. A level outside
                    // that list throws an index exception.
                    SearchFieldPacket sfp = SearchUtils.processSearchToken(reqBrowserGroupBy[Integer.parseInt(req.getParameter("TREE_NODE_LEVEL"))], headerTokenHash, parameterTokenHash, userdataTokenHash);

                    if (sfp != null) {
                        reqBrowserGroupByFields.add(sfp);
                        if (sfp.isMultiEnabled())
                            isGroupByMulti = true;
                    }
                    if((rbAddColToken != null) && (rbAddColToken.trim().length() > 0)) {
                        sfp = SearchUtils.processSearchToken(rbAddColToken, headerTokenHash, parameterTokenHash, userdataTokenHash);
                        reqBrowserGroupByFields.add(sfp);
                    }
                    String columnValidValuesHV = req.getParameter("COLUMN_VALID_VALUESHV");
                    if((columnValidValuesHV == null)  || (columnValidValuesHV.trim().length() == 0) ) {
                        columnValidValuesHV = req.getParameter("COLUMN_VALID_VALUES");
                    }
                    // Count columns per validation value are used only when an additional column
                    // was resolved next to the group-by field. Otherwise the browser shows just
                    // the group label and the total.
                    if (columnValidValuesHV != null && columnValidValuesHV.trim().length() > 0 && reqBrowserGroupByFields.size() > 1) {
                        // and the additional column is selected
                        validationValues = MultiUtils.parse(columnValidValuesHV);

                        // the group by header and the total come first, followed by one header per validation value
                        rbVisibleColumnHeaders = new String[validationValues.length + 2];

                        rbVisibleColumnHeaders[0] = RequestBrowserUtils.getGroupByFieldNamesHeader(rbGroupByFieldNames);
                        rbVisibleColumnHeaders[1] = "TOTAL";

                        for (int i = 0; i < validationValues.length; i++) {
                            rbVisibleColumnHeaders[i + 2] = CodeString.getMeaning((validationValues[i]));
                        }
                    } else {
                        rbVisibleColumnHeaders = new String[2];
                        rbVisibleColumnHeaders[0] = RequestBrowserUtils.getGroupByFieldNamesHeader(rbGroupByFieldNames);
                        rbVisibleColumnHeaders[1] = "TOTAL";
                    }
            } // advanced request browser search
            }//request browser flag
            // Store the query builder clause in the session.
            QueryBuilderUtils.setQueryBuilderClauseInSession(req);


            String query = null;
            String qbId = req.getParameter("QUERY_BUILDER_ID");
            QueryBuilderSearchClause qbSearchClause = null;
            if (qbId != null && qbId.trim().length() > 0) {
                qbSearchClause = (QueryBuilderSearchClause) req.getSession().getAttribute("QUERY_BUILDER_SEARCH_CLAUSE" + qbId);
            }
            if (qbSearchClause == null) {
            	query = queryHandler.createQuery(serverCon, searchList, columnHeaders, sortBy, sortDirection, requestTypeIds, reqBrowserGroupByFields,validationValues );
            } else {
            	query = queryHandler.createQuery(serverCon, searchList, columnHeaders, sortBy, sortDirection, requestTypeIds, qbSearchClause, reqBrowserGroupByFields,validationValues );

            }
            // The same parameters are bound for the request query and for the document filter.
            String [] params = queryHandler.getQueryParams();
            if (hasDocumentSearch()) {
            	DMSEntityBasedQueryFLSFilter filter = new DMSEntityBasedQueryFLSFilter(KCRT_ATTACHMENT_FIELD_FLS_VIEW);
            	filter.setQueryHandler(queryHandler, queryHandler.getQueryParams());
            	docQuery.setFlsFilter(filter);
            }

            // This must run before the search query is executed, because prevNextIDStartIndex and
            // prevNextIDMaxRecords are passed to SearchResultAgent below.
            calculateFetchIndex(startIndex, maxRecords);

            if("Y".equalsIgnoreCase(req.getParameter("REQUEST_BROWSER_SEARCH"))) { //Returns the result page when Requests/Projects Tree row is selected or expanded.

                QueryResultConstructor qrc = new QueryResultConstructor() {
                    public Object create(ResultSet rs) throws SQLException, AppException {
                        //0-- GroupBy column, 1-- total column, the rest -- variable columns with validation field values.
                        Object[] objects = new Object[rbVisibleColumnHeaders.length + 1];

                        objects[0] = rs.getString(1);
                        objects[1] = rs.getString(2);

                        for (int i = 2; i < objects.length; i++) {
                            objects[i] = new Integer(rs.getInt(i + 1));
                        }

                        return objects;
                    }
                };
                List reqBrowserTreeRows = new ArrayList();
                String parentRowId = req.getParameter("ROW_ID");
                String parentRowLevel = req.getParameter("TREE_NODE_LEVEL");
                String parentNeedOthersColumn = req.getParameter("NEED_OTHERS_COLUMN");
                String parentRowFilter = "";

                // A request without ROW_ID is for the root of the tree. It always starts at level
                // 0 with an empty filter, whatever level the page sent.
                if (parentRowId == null || parentRowId.trim().length()==0) {
                    parentRowId = "";
                    parentRowFilter = "";
                    parentRowLevel = "0";
                }
                else {
                    // Row filters below the second level arrive with backslashes escaped for
                    // JavaScript and are unescaped here. Level 1 filters are used as sent.
                    if (Integer.parseInt(parentRowLevel) > 1) {
                        parentRowFilter = RequestBrowserUtils.deEscapeBackSlashForJS(req.getParameter("ROW_FILTER"));
                    }
                    else {
                        parentRowFilter = req.getParameter("ROW_FILTER");
                    }
                }

                List resultList = null;
                DBSession dbs = null;
                // The session is taken just for this query and released in finally, so it is
                // returned even when the query fails or times out.
                try {
                    dbs = serverCon.getNewDBSession();
                    resultList = AgentUtils.runPSQuery(dbs.getConnection(),query,params,qrc,ServerConfigAgent.getSearchTimeout());
                }finally{
                    serverCon.releaseDBSession(dbs);
                }
                // Calculates the column totals if it is the top level grouping.
                if(parentRowId.equals("")){
                    setColumnTotals(resultList);
                }
                // Transfers the result list to aggregated list when group by field is mutli select.
                if(isGroupByMulti)
                    resultList = RequestBrowserUtils.handleGroupByMulti(resultList);

                Iterator it = resultList.iterator();
                boolean needOthersColumn = false;
                int maxChildren = Integer.parseInt(req.getParameter("REQUEST_BROWSER_SINGLE_LEVEL_MAX_ROWS"));
                // At most REQUEST_BROWSER_SINGLE_LEVEL_MAX_ROWS child rows are built.
                // RESULT_ROWS_TRUNCATED tells the page that more rows exist.
                for (int count = 0; it.hasNext() && count < maxChildren; count++) {
                    Object [] resultRow = (Object[])it.next();
                    RequestBrowserTreeRow rbTreeRow = RequestBrowserUtils.convertResultRowToTreeRow(resultRow, parentRowId, parentRowFilter, parentRowLevel, count, reqBrowserGroupBy[Integer.parseInt(parentRowLevel)]);
                    reqBrowserTreeRows.add(rbTreeRow);

                    //if others count is not zero then show "others" column.
                    if (!Integer.toString(0).equalsIgnoreCase(rbTreeRow.getOthersCount())) {
                        needOthersColumn = true;
                    }
                }
                //If any of the displayed nodes has other count != zero or the previous result has others column then others column is required.
                needOthersColumn = needOthersColumn || "Y".equalsIgnoreCase(parentNeedOthersColumn);

                req.setAttribute("TREE_ROWS_LIST", reqBrowserTreeRows);
                req.setAttribute("COLUMN_VALID_VALUES",validationValues);
                req.setAttribute("NEED_OTHERS_COLUMN",new Boolean(needOthersColumn));
                //This is to decide whether the expand image needs to be shown or not. For the last group by field we dont need to show the expand image.
                req.setAttribute("SHOW_EXPAND_IMAGE",new Boolean(reqBrowserGroupBy.length - Integer.parseInt(parentRowLevel)  != 1));
                req.setAttribute("RESULT_ROWS_TRUNCATED",new Boolean(resultList.size() > maxChildren));

            }else { //This is for an ordinary request/job browser page that shows the result in a table format.
                // run query
                if (docQuery == null) {
                    searchResultPacket = SearchResultAgent.executeSearchQuery(serverCon, query, params, queryHandler, startIndex, maxRecords, prevNextIDStartIndex, prevNextIDMaxRecords, requestIdCol);
                }else {
                	searchResultPacket = SearchResultAgent.executeSearchQuery(serverCon, query, params, queryHandler, docQuery, startIndex, maxRecords, prevNextIDStartIndex, requestIdCol);
                }

                // save the id from the search results into the session
                SessionData.setReqIDCache(req.getSession(false), getPrevNextIDCacheName(req), getResults().getPrevNextIDCache());
            }

            // The user's saved result column layout is tied to a single request type. For several
            // types it is not updated. Browser preferences outside advanced search store it under
            // the "-1" quick search type.
            if (requestTypeIds.size() == 1) {
                String reqTypeId = (String) requestTypeIds.get(0);

                if (!advancedSearch && "Y".equalsIgnoreCase(req.getParameter("REQUEST_BROWSER_PREFERENCES"))) {
                    reqTypeId = "-1";
                }

                RequestSearchColumnsCapsule rscc = plugin.loadRequestSearchColumns(userId, Integer.valueOf(reqTypeId));

                // On a user's first search with this type, a column list record is created. Its id
                // is then used to save the chosen result columns.
                if (rscc == null) {
                    // create a new request search col list
                    rscc = new RequestSearchColumnsCapsule();
                    rscc.setFieldAt(RequestSearchColumnsCapsule.CREATED_BY, userId);
                    rscc.setFieldAt(RequestSearchColumnsCapsule.LAST_UPDATED_BY, userId);
                    rscc.setFieldAt(RequestSearchColumnsCapsule.USER_ID, userId);
                    rscc.setFieldAt(RequestSearchColumnsCapsule.REQUEST_TYPE_ID,  Integer.valueOf(reqTypeId));
                    rscc.setDirty(true);
                    requestSearchColumnsId = RequestSearchColumnsAgent.saveRequestSearchColumns(serverCon, rscc);

                } else {
                    // get request search col list id
                    requestSearchColumnsId = (Integer) rscc.getFieldAt(RequestSearchColumnsCapsule.REQUEST_SEARCH_COLUMN_ID);
                }

                logger.log(LogLevel.DEBUG, "REQUEST SEARCH COLUMNS ID :" + requestSearchColumnsId);

                SearchUtils.updateResultColumnCapsules(plugin, columnHeaders, requestSearchColumnsId,
                            "REQUEST_SEARCH", userId);
            }            
        } catch (AppException e) {
            // A query timeout or a too-vague document keyword search is passed to
            // handleSearchAppException for the page to show. Every other application error is
            // replaced with a generic search exception.
            if (!e.getMessageName().equalsIgnoreCase("QUERY_TIMED_OUT") && !e.getMessageName().equalsIgnoreCase("DOC_KEYWORDS_NOT_SPECIFIC")) {
                logger.log(LogLevel.DEBUG, e.getMessageName());
                e.printStackTrace();
                // Standard application exception wrapper
                throw new AppException("KNTA_Messages", "REQUEST_SEARCH_EXCEPTION");
            }else {
                handleSearchAppException(e);
            }
        }
    }

    public String searchProjects(HttpServletRequest req) {
        String projectIds = "";

        // Look up the project search by reflection.
        try {
            Class clazz = Class.forName("com.melsaro.itg.pm.project.web.SearchProjectsAction");
            Class[] paramTypes = new Class[12];
            paramTypes[0] = HttpServletRequest.class;
            paramTypes[1] = String.class;
            paramTypes[2] = String.class;
            paramTypes[3] = String.class;
            paramTypes[4] = String.class;
            paramTypes[5] = String.class;
            paramTypes[6] = String.class;
            paramTypes[7] = String.class;
            paramTypes[8] = String.class;
            paramTypes[9] = String.class;
            paramTypes[10] = String.class;
            paramTypes[11] = String.class;
            Method method = clazz.getMethod("doSearchFromDM", paramTypes);

            Object [] arglist = new Object[12];
            arglist[0] = req;
            String projectName = req.getParameter("PROJECT_NAME");
            arglist[1] = (projectName != null && !projectName.equals("null")) ? projectName : "";

            String projectManager = req.getParameter("PROJECT_MANAGER");
            arglist[2] = (projectManager != null && !projectManager.equals("null")) ? projectManager : "";

            String projectScheduleStartFrom = req.getParameter("SCHEDULED_START_DATE_FROM");
            arglist[3] = (projectScheduleStartFrom != null && !projectScheduleStartFrom.equals("null")) ? projectScheduleStartFrom : "";

            String projectScheduleStartTo = req.getParameter("SCHEDULED_START_DATE_TO");
            arglist[4] = (projectScheduleStartTo != null && !projectScheduleStartTo.equals("null")) ? projectScheduleStartTo : "";

            String projectScheduleFinishFrom = req.getParameter("SCHEDULED_FINISH_DATE_FROM");
            arglist[5] = (projectScheduleFinishFrom != null && !projectScheduleFinishFrom.equals("null")) ? projectScheduleFinishFrom : "";

            String projectScheduleFinishTo = req.getParameter("SCHEDULED_FINISH_DATE_TO");
            arglist[6] = (projectScheduleFinishTo != null && !projectScheduleFinishTo.equals("null")) ? projectScheduleFinishTo : "";

            // The include-closed flag is passed through unchanged, including null.
            arglist[7] = req.getParameter("PROJECT_INCLUDE_CLOSED");

            String projectHealth = req.getParameter("PROJECT_HEALTH");
            arglist[8] = (projectHealth != null && !projectHealth.equals("null")) ? projectHealth : "";

            String projectPrograms = req.getParameter("PROJECT_PROGRAMS");
            arglist[9] = (projectPrograms != null && !projectPrograms.equals("null")) ? projectPrograms : "";

            String projectRegions = req.getParameter("PROJECT_REGIONS");
            arglist[10] = (projectRegions != null && !projectRegions.equals("null")) ? projectRegions : "";

            String projectTypes = req.getParameter("PROJECT_TYPES");
            arglist[11] = (projectTypes != null && !projectTypes.equals("null")) ? projectTypes : "";

            projectIds = (String)method.invoke(clazz, arglist);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return projectIds;
    }

    /**
     * Returns the relative size of each result column.
     * @return The relative size of each result column. Indexed by the column index.
     */
    public int [] getResultColumnSpans() {
        return columnSpans;
    }

    /**
     * Returns the total number of columns excluding columns that are not rendered in the html.
     * @return the total number of columns excluding columns that are not rendered in the html.
     */
    public int getTotalColumnSpan() {
        return totalSpan;
    }

    /**
     * Returns the column headers
     * @return the column headers
     */
    public List getColumnHeaders() {
        return columnHeaders;
    }

    /**
     * Returns the search parameters.
     * @return the search parameters
     */
    public List getSearchList() {
        return searchList;
    }

    /**
     * Sets a boolean value indicating whether this is for the advanced search mode.
     * @param advancedSearch boolean value whether this is for the advanced search mode.
     */
    public void setAdvancedSearch(boolean advancedSearch) {
        this.advancedSearch = advancedSearch;
    }

    /**
     * Gets a boolean value indicating whether this is for the advanced search mode.
     * @return a boolean value indicating whether this is for the advanced search mode.
     */
    public boolean getAdvancedSearch() {
        return advancedSearch;
    }

    /**
     * Gets the array of token names for all visible result columns.
     * @return the array of token names for all visible result columns.
     */
    public String [] getDisplayColumns() {
        return displayColumns;
    }

    /**
     * Sets the array of token names for all visible result columns.
     * @param displayColumns the array of token names for all visible result columns.
     */
    public void setDisplayedColumns(String [] displayColumns) {
        this.displayColumns = displayColumns;
    }

    /**
     * Gets the column index for the column which has the request ids of this search result.
     * @return the column index for column which has the request ids.
     */
    public int getRequestIdColumn() {
        return requestIdCol;
    }

    /**
     * Gets a flag indicating whether this is a reference window.
     * Request references are allowed for requests of any types.
     * @return true if this is a reference window; false otherwise.
     */
    public boolean isReferenceWindow() {
        return isRefWindow;
    }

    /**
     * Gets a flag indicating whether the source/current request has a reference to a target request represented by the given requestID.
     * Always returns false if this is not for a reference search window.
     * Request references are allowed for requests of any types.
     * @param requestID the target request ID.
     * @return true if there exists a reference to the specified requestID; false otherwise.
     */
    public boolean hasRefTo(String requestID) {
        // This is false outside reference windows, and ids are matched as strings.
        if (existingRefTargetIDs == null) return false;
        else return existingRefTargetIDs.contains(requestID);
    }

    public boolean canUserBatchDeleteRequests(HttpServletRequest request) throws AppException, Exception {
        
        // Disallow batch project deletions.
        String projectTypeSearch = request.getParameter("PROJECT_TYPE_SEARCH");
        // Batch deletion is never offered on project searches, whatever the user's rights.
        if (projectTypeSearch!= null && projectTypeSearch.equals("Y")) {
            return false;
        }
       
        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        // only powerful managers may batch delete requests
        return RequestSecurityFlags.isPowerfulManager(serverCon);
    }

    /**
     * Gets the search result's start index in the prevNextID Cache.
     * If prevNextID Cache is larger than the search result, searches begin in the middle of the cached prevNextIDs.
     * If prevNextID Cache is smaller than or equal to search result, prevNextID cache begins at startIndex.
     */
    public void calculateFetchIndex(int startIndex, int maxRecords) {

        // The property is read on every call. A missing or non-numeric value falls back to
        // DEFAULT_PREV_NEXT_ID_CACHE_SIZE (500), and surrounding spaces are trimmed before
        // parsing.
        String maxRecString = ServerConfigAgent.getServerProperty(REQUEST_NEXT_PREV_ID_CACHE_MAX);
        Integer maxRec = null;
        if (maxRecString != null) {
            try {
                maxRec = Integer.valueOf(maxRecString.trim());
            } catch (NumberFormatException e) {
                maxRec = null;
            }
        }
        if (maxRec != null) {
            prevNextIDMaxRecords = maxRec.intValue();
        } else {
            prevNextIDMaxRecords = DEFAULT_PREV_NEXT_ID_CACHE_SIZE;
        }

        int leftMargin = 0;
        // The spare cache slots are split evenly before and after the current page. With a cache
        // of 500 and a page of 50 rows, leftMargin is 225, so a page starting at row 1000 caches
        // ids from row 775. The division is integer division, so Math.round gets a value already
        // truncated; a spare of 451 gives a margin of 225.
        if (prevNextIDMaxRecords > maxRecords){
            // split the extra cache rows evenly on both sides of the current page
            leftMargin = Math.round((prevNextIDMaxRecords - maxRecords) / 2);
        }
        // When the page starts within the left margin, the cache starts at row 1 instead of a zero
        // or negative row. With a margin of 225, a page starting at row 100 caches from row 1.
        if (startIndex <= leftMargin) {
            prevNextIDStartIndex = 1;
        } else {
            prevNextIDStartIndex = startIndex - leftMargin;
        }
    }

    //methods for search result cache

    /**
     * Gets an URL for the given request id that carries the name of the prev/next id cache.
     * @param curRequestId the current request
     */
    public String getRequestDetailRelativeURL(String curRequestId) {
        return URLHelper.getRequestDetailRelativeURL(curRequestId) + "&" +
                "ID_CACHE_NAME" + "=" + prevNextIDCacheName;
    }

    /**
     * Returns a name to be used for the next-previous request id cache. If a cache name was passed in as a request param,
     * use that name. Else generate a new name.
     * @param req The request parameter that may have the cache name
     */
    public String getPrevNextIDCacheName(HttpServletRequest req){
        String CACHE_COUNTER_SESSION_NAME = "REQ_SEARCH_COUNTER";
        HttpSession session = req.getSession(false);
        String counter = null ;
        // The first name chosen for this controller is kept for the rest of its life. This keeps
        // the name stored with the ids equal to the name written into each detail link by
        // getRequestDetailRelativeURL.
        if(prevNextIDCacheName != null)
        {
            // Once the cache name is set, don't change it ...
            return prevNextIDCacheName ;
        }
         prevNextIDCacheName = req.getParameter("PREV_NEXT_ID_CACHE_NAME");
        // A name carrying the cache prefix is reused, and its numeric suffix is written back as
        // the session counter so the next new search continues from it. Any other name is ignored
        // and a fresh one is generated. A suffix that is not a number makes Integer.valueOf throw
        // NumberFormatException.
        if (prevNextIDCacheName != null && prevNextIDCacheName.startsWith(REQUEST_SEARCH_ID_CACHE_PREFIX)) {
            counter = prevNextIDCacheName.substring(REQUEST_SEARCH_ID_CACHE_PREFIX.length()).trim();
            session.setAttribute(CACHE_COUNTER_SESSION_NAME, Integer.valueOf(counter));
        } else {
            prevNextIDCacheName = REQUEST_SEARCH_ID_CACHE_PREFIX + getReqSearchCounter(session);
        }
        return prevNextIDCacheName;
    }

    private Integer getReqSearchCounter(HttpSession session) {

        String CACHE_COUNTER_SESSION_NAME = "REQ_SEARCH_COUNTER";
        Integer counter = (Integer)session.getAttribute(CACHE_COUNTER_SESSION_NAME);
        if (counter == null) {
            counter = new Integer(0);
            session.setAttribute(CACHE_COUNTER_SESSION_NAME, counter);
        }
        else {
            // The counter runs 0, 1, 2, 3, 4, 5 and then back to 0, so a session holds at most six
            // cache names, REQ_SEARCH_0 to REQ_SEARCH_5. A seventh search reuses the name of the
            // first.
            if (counter.intValue() >= 5) {
                counter = new Integer(0);
            }
            else {
                counter = new Integer(counter.intValue() +1);
            }
            session.setAttribute(CACHE_COUNTER_SESSION_NAME, counter);
        }
        return counter;
    }

    /**
     * Calculates current column totals in this search result page
     * @param searchResult List of search results
     */
    private void setColumnTotals(List searchResult){
        columnTotals = null;
        if (searchResult != null && !searchResult.isEmpty()) {
            // Totals skip the label and total slots, so a row of 6 objects gives 4 totals. Slot i
            // of a row adds into totals[i - 2], and rows of 2 or fewer entries are ignored.
            columnTotals = new int[((Object[])searchResult.get(0)).length-2];

            Iterator it = searchResult.iterator();
            while (it.hasNext()) {
                Object [] row = (Object []) it.next();
                if (row != null && row.length > 2) {
                    for(int i=2; i<row.length;i++)
                        columnTotals[i-2] += ((Integer)row[i]).intValue();
                }
            }
        }
    }

    /**
     * Gets visible column headers for request browser's from dynamic validation values
     * @return the request browser visible column headers
     */
    public String[] getRbVisibleColumnHeaders() {
        return rbVisibleColumnHeaders;
    }

    /**
     * Sets request browser visible column headers from dynamic validation values
     * @param rbVisibleColumnHeaders String[]
     */
    public void setRbVisibleColumnHeaders(String[] rbVisibleColumnHeaders) {
        this.rbVisibleColumnHeaders = rbVisibleColumnHeaders;
    }

    /**
     * Gets group by field names selected in preference page.
     * e.g "Responsible Group -||- Manager" for a request browser with Grouping of level 0  it is "Responsible Group"
     *
     * @return  String[] of names of the group by fields selected for the grouping levels and the additional column.
     */
    public String[] getRbGroupByFieldNames(){
        return rbGroupByFieldNames;
    }

    /**
     * Sets group by field names selected in preference page.
     * @param rbGroupByFieldNames String[] of names of the group by fields selected for the grouping levels and the additional column.
     */
    public void setRbGroupByFieldNames(String[] rbGroupByFieldNames){
        this.rbGroupByFieldNames = rbGroupByFieldNames;
    }

    /**
     * Gets column totals per search column
     */
    public int[] getColumnTotals() {
        return columnTotals;
    }

    public int getRequestTypeIdCol() {
        return requestTypeIdCol;
    }

    public void setRequestTypeIdCol(int requestTypeIdCol) {
    	this.requestTypeIdCol = requestTypeIdCol;
    }

    public boolean canUserEditRequests(HttpServletRequest request) throws AppException, Exception {

		HttpSession session = request.getSession(false);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

        return RequestSecurityFlags.canUserEditRequests(serverCon);
    }

    /**
     * Only this pair of accessors is synchronized, and the other fields are written without locks.
     */
    public synchronized int getHasPFMProjectFGCol(){
        return hasPFMProjectFGCol;
    }

    public synchronized void setHasPFMProjectFGCol(int hasPFMProjectFGCol){
        this.hasPFMProjectFGCol = hasPFMProjectFGCol;
    }

    public boolean isUnRestrictedSearchQuery() {
    	return unRestrictedSearchQuery;
    }

    public void setUnRestrictedSearchQuery(boolean unRestrictedSearchQuery) {
    	this.unRestrictedSearchQuery = unRestrictedSearchQuery;
    }
}
