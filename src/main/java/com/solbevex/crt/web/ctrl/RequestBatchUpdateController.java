package com.solbevex.crt.web.ctrl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.ResultColumnCapsule;
import com.solbevex.core.component.AutoCompComponent;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.packet.QuerySearchResultPacket;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.BatchUpdateThreadPool;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.QueryResultMessage;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SearchUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestSecurityFlags;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.server.RequestBatchUpdateAgent;
import com.solbevex.crt.server.RequestSearchServerQueryHandler;
import com.solbevex.crt.util.CRTUtils;
import com.solbevex.crt.util.CRTXRequestUtils;
import com.solbevex.crt.util.CRTXStepTransitionUtil;
import com.solbevex.crt.util.RequestBatchUpdateErrorCollector;
import com.solbevex.crt.util.RequestBatchUpdateThreadsController;
import com.solbevex.crt.util.RequestBatchUpdateUtil;
import com.solbevex.crt.util.RequestComponentHandler;
import com.solbevex.crt.util.RequestSearchUtils;
import com.solbevex.crt.util.RequestWfDataQRC;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * RequestBatchUpdateController - All the handling of Search and Batch Update
 * would be directed through this class.
 */
public class RequestBatchUpdateController {
  protected static BatchUpdateThreadPool threadPool = null;

  /**
   * Search Result packet
   */
  protected QuerySearchResultPacket searchResultPacket;
  /** Name of the Batch Update form */
  private static final String formName = "RequestBatchUpdateForm";

  /** column headers - displayed at top of results list */
  List columnHeaders = null;

  /**
   * list of request Ids
   */
  List reqIdList = new ArrayList();

  /** Maximum number of records to be displayed on page */
  int maxRecordsOnPage = 0;

  /** index of column request id in the result message */
  int requestIdIndex = 0;

  /** index of column active workflow steps list in the result message */
  int activeWFStepIndex = 0;

  /** index of column edit request security in the result message */
  int editReqSecurityIndex = 0;

  /**
   * index of column 'Entity Last Update Date' in the query result message list
   */
  int entityLastUpdateDateIndex = 0;

  /**
   * flag indicating whether the batch update result list has a column
   * representing active workflow steps for each request
   */
  boolean hasActiveWFStep = false;

  /**
   * flag indicating whether all the requests have a common set of active
   * workflow steps
   */
  boolean hasCommonActiveWFSteps = true;

  /** Request ID - used in case request details has to be displayed */
  String firstReqId = "";

  /** Request Status Code for first request */
  String firstReqStatusCode = "";

  /**
   * list of active WorkflowSteps - for all the requests selected for Batch
   * Update
   */
  List activeWFStepsList = new ArrayList();

  /**
   * flag to indicate whether Warnings need to be displayed or not
   * (set to true when the page is displayed again after a save)
   */
  boolean showWarnings = false;

  /** Instance of CodeString containing request type Id */
  CodeString requestTypeId;

  /** Instance of RequestBatchUpdateErrorCollector to collect errors */
  RequestBatchUpdateErrorCollector errorCollector;

  /** helper class for Workflow actions */
  CRTXStepTransitionUtil crtStepTrans = new CRTXStepTransitionUtil();

  /** a vector to hold the actions (Workflow steps)  */
  Vector actionSteps = new Vector();

  /** display column values */
  String[] displayColumnValues = null;

  /**
   * Logger instance
   * 
   * @see LogManager#getLogger(String)
   */
  Logger logger = LogManager.getLogger("com.solbevex.crt.requestUpdate");

  /**
   * Process the incoming request event from the page. Determine if this is an
   * Update event or a Display event and call the appropriate handlers
   * 
   * @param request
   *          Incoming HTTP Servlet request.
   */
  public void processRequest(HttpServletRequest request) throws AppException {
    try {
      String mode = request.getParameter("MODE");
      logger.log(LogLevel.DEBUG, new StringBuffer().append("MODE: ").append(mode).toString());
      if ("EXECUTE".equalsIgnoreCase(mode)) {
        processExecute(request);
      } else {
        processDisplay(request);
      }
    } catch (Exception e) {
      logger.log(LogLevel.DEBUG, new StringBuffer().append("Error in loading Batch Update page: ").append(e.getMessage()).toString());
      throw new AppException("KCRT_Messages", "REQUEST_BATCH_UPDATE_LOAD_EXCEPTION");
    }
  }

  /**
   * Handles Update event from the UI, based on the operation perform Save or
   * DONE
   * 
   * @param request
   *          HttpServletRequest
   * @throws NumberFormatException
   * @throws Exception
   * @throws AppException
   */
  public void processExecute(HttpServletRequest request) throws NumberFormatException, Exception {
    logger.log(LogLevel.DEBUG, new StringBuffer().append("ACTION: ").append(request.getParameter("ACTION")).toString());
    if ("SAVE".equalsIgnoreCase(request.getParameter("ACTION"))) {
      processSave(request);
      processDisplay(request, true);
    } else if ("DONE".equalsIgnoreCase(request.getParameter("ACTION"))) {
      processDone(request);
    }
  }

  /**
   * Displays the results of the Request search. Given a list of Search Fields
   * and a list of results, displays both Request headers and parameters for a
   * Request
   * 
   * @param request
   *          HttpServletRequest
   * @param showWarnings
   *          whether warnings are to be displayed
   * @throws NumberFormatException
   * @throws Exception
   * @throws AppException
   */
  public void processDisplay(HttpServletRequest request, boolean showWarnings) throws NumberFormatException, Exception {
    String value = request.getParameter("MAX_RECORDS");
    RequestComponentHandler reComp = null;
    RequestType reqType = null;
    RequestHeaderType reqHType = null;
    this.showWarnings = showWarnings;

    // set the maximum records per page
    if ((value == null) || value.trim().equals("")) { 
      maxRecordsOnPage = 50;
    } else {
      try {
        maxRecordsOnPage = Integer.parseInt(value);
      } catch (NumberFormatException ignore) {
        // fall back to the default page size
        logger.log(LogLevel.DEBUG, "Setting max records on page to 50");
        maxRecordsOnPage = 50;
      }
     
    }
    // also the list of selected request IDs
    for (int i = 0; i < maxRecordsOnPage; i++) {
      if ((request.getParameter((new StringBuffer().append("CHECKBOX_")).append(i).toString()) != null)
          && (request.getParameter((new StringBuffer().append("CHECKBOX_")).append(i).toString()).equals("Y"))) {
        String reqId = request.getParameter((new StringBuffer().append("CHECKBOX_TARGET_ID_")).append(i).toString());
        reqIdList.add(reqId);
      }
    }
    
    boolean advancedSearch = false;
     if ("true".equalsIgnoreCase(request.getParameter("ADVANCED_SEARCH"))) {
        advancedSearch = true;
      }
    // get the agent and initialize the appServer connection object
    HttpSession session = request.getSession(false);
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
    ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
    List requestTypeIds = new ArrayList();
    List requestHeaderTypeIds = new ArrayList();
    
    // Without advanced search or browser preferences, "-1" serves as the single type id. Parameter
    // tokens are then skipped and only header and user-data tokens can be resolved.
    if (!advancedSearch && (! "Y".equalsIgnoreCase(request.getParameter("REQUEST_BROWSER_PREFERENCES")))){
      requestTypeIds.add("-1");
      requestHeaderTypeIds.add("-1");
    }
    else{
      requestTypeIds = Arrays.asList(MultiUtils.parse(WebBaseController.getStringPackageParameter(request, "REQUEST_TYPE_ID")));
      for (int i = 0; i < requestTypeIds.size(); i++) {
        requestHeaderTypeIds.add(RequestSearchUtils.getRequestHeaderTypeId(serverCon, (String) requestTypeIds.get(i)));
      }
    }

    Map headerTokenHash = RequestSearchUtils.getHeaderTokenHash(serverCon, requestHeaderTypeIds);
    Map userdataTokenHash = SearchUtils.getUserDataTokenHash(serverCon, DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID);
    Hashtable parameterTokenHash = null;

    if (!"-1".equals(requestHeaderTypeIds.get(0)) || "Y".equalsIgnoreCase(request.getParameter("REQUEST_BROWSER_PREFERENCES"))) {
      parameterTokenHash = RequestSearchUtils.getParameterTokenHash(serverCon, requestTypeIds);
    }


    List searchList = SearchUtils.processFields(request, headerTokenHash, parameterTokenHash, userdataTokenHash);

    String extraWhereClause = RequestSearchUtils.getQueryParameterWhereClause(request);

    String[] displayColumns = MultiUtils.parse(request.getParameter("SelectedColumnsList"));
    displayColumnValues = new String[displayColumns.length];
    int[] columnSpans = new int[displayColumns.length];
    columnHeaders = new ArrayList(displayColumns.length);
    // set the table span
    int totalSpan = 0;

    SearchFieldPacket sfp;
    int index = 0;

    for (int i = 0; i < displayColumns.length; i++) {
      // special handling for display of WF active step
      if (displayColumns[i].equalsIgnoreCase("WORKFLOW_ACTIVE_STEP")) {
        sfp = new SearchFieldPacket("WORKFLOW_ACTIVE_STEP", "", "WORKFLOW_ACTIVE_STEP", "BATCH_UPDATE_FIELD", 4, "",
            ResourceUtil.getValue("KCRX_Resources", "WORKFLOW_ACTIVE_STEP.TXT"), true);

        hasActiveWFStep = true;
        // this index is multiplied by two as the messages for requestsearch
        // have two entries
        // one for the value being displayed and the other for the parameter
        // token
        activeWFStepIndex = index * 2;
      } else {
        sfp = SearchUtils.processSearchToken(displayColumns[i], headerTokenHash, parameterTokenHash, userdataTokenHash);
      }
      // An unresolved token is dropped from the headers. Only the two application tokens get a
      // second lookup under their counterpart token.
      if(sfp==null)
      {
    	  // Application fields may be found only under their counterpart token,
    	  // so retry the lookup with the other application token.
    	  String applicationToken ="";
    	  if("H_APPLICATION_CODE".equalsIgnoreCase(displayColumns[i]) || "H_APPLICATION".equalsIgnoreCase(displayColumns[i]))
    	  {
    		 if("H_APPLICATION_CODE".equalsIgnoreCase(displayColumns[i]))
    		 {
    			 applicationToken = "H_APPLICATION";
    		 }
    		 else
    		 {
    			 applicationToken = "H_APPLICATION_CODE";
    		 }
    		 sfp = SearchUtils.processSearchToken(applicationToken, headerTokenHash, parameterTokenHash, userdataTokenHash);
    		 if(sfp ==null) // if still null - leave it as is.
    		 {
    			continue; 
    		 }
    	  }
    	  else
    	  {
    		  continue;
    	  }
      }
      columnHeaders.add(sfp);
      columnSpans[index] = ResultColumnCapsule.getResultColumnSpan(sfp.getComponentType());
      // columnSpans is filled at index but read at i. Once a column has been skipped, the two
      // counters no longer match, so totalSpan is not used for anything here.
      totalSpan += columnSpans[i];
      if("REQUEST_ID".equals(sfp.getToken()) )
      {
    	  // requestIdIndex uses the compacted index, not i. Columns skipped because no search
    	  // field was found take up no slots in the result row, so counting them would point past
    	  // REQ_ID.
    	  requestIdIndex = index * 2; // batch update result rows have header value and token
      }
      index++;
    }

    // if there is active step column
    if (!hasActiveWFStep) {
      // index is multiplied by two as we have two values - one is value and
      // other is security flag
      activeWFStepIndex = columnHeaders.size() * 2;
      editReqSecurityIndex = columnHeaders.size() * 2 + 1;
    } else {
      editReqSecurityIndex = columnHeaders.size() * 2;
    }
    // The last-update date always follows the edit-security flag, and the query handler is told to
    // select one slot beyond it. With three columns and no step column, the security flag is at 7,
    // the date at 8, and the handler receives 9.
    entityLastUpdateDateIndex = editReqSecurityIndex + 1;

    // create the query handler
    RequestSearchServerQueryHandler queryHandler = new RequestSearchServerQueryHandler(extraWhereClause, columnHeaders, false, true, entityLastUpdateDateIndex + 1);

    String query = queryHandler.createQuery(serverCon, searchList, columnHeaders);
    String[] params = queryHandler.getQueryParams();
    logger.log(LogLevel.DEBUG, new StringBuffer().append(" Request Batch Update Query : ").append(query).toString());
    for (int i = 0; i < params.length; i++) {
      logger.log(LogLevel.DEBUG, new StringBuffer().append("param ").append(i).append(": ").append(params[i]).toString());
    }
    DBSession dbs = null;
    Connection conn = null;
    try {
      dbs = serverCon.getNewDBSession();
      conn = dbs.getConnection();
      // prepare temporary table to hold Request IDs
      RequestBatchUpdateUtil.prepareTempTable(conn, reqIdList);

      // Only the first page is fetched, starting at row 1 and holding up to maxRecordsOnPage rows.
      searchResultPacket = RequestBatchUpdateAgent.executeSearchQuery(conn, query, params, queryHandler, 1, maxRecordsOnPage);

    } finally {
      // If getNewDBSession throws, conn is still null and this close throws, which hides the
      // original exception.
      conn.close();
      serverCon.releaseDBSession(dbs);
    }

    // post process the result message
    postProcessResults(getResults(), activeWFStepIndex, requestIdIndex, displayColumns);

    Request requestBean = null;
    // Go inside only if the QueryResultMessage was not empty
    if (firstReqId != null && firstReqId.trim().length() > 0 && !firstReqId.equalsIgnoreCase("0")) {
      firstReqId = firstReqId.trim();
      Integer requestIDInt = null;
      try {
        requestIDInt = Integer.valueOf(firstReqId);
      } catch (NumberFormatException ne) {
        logger.log(LogLevel.DEBUG, new StringBuffer().append("Invalid Request Number: ").append(firstReqId).toString());
        throw new AppException("KCRT_Messages", "INVALID_REQUEST_NUMBER", new String[] { firstReqId });
      }

      RequestSecurityFlags requestSecurity = new RequestSecurityFlags(plugin, requestIDInt);

      // load the request for the primary key value
      UserRequest userRequest = UserRequest.load(requestIDInt, serverCon);
      requestBean = userRequest.getRequest();

      // get the request type and headertype id
      requestTypeId = requestBean.getRequestType();
      // The Class objects are looked up once and cached in static fields on first use.
      reqType = (RequestType) Home.load(requestTypeClass == null ? requestTypeClass = classForName("com.solbevex.crt.bean.RequestType") : requestTypeClass, requestTypeId.getCodeAsInteger(), serverCon);
      // get the requestheadertype Id
      Integer RHTypeID = reqType.getRequestHeaderType().getCodeAsInteger();
      reqHType = (RequestHeaderType) Home.load(requestHeaderTypeClass == null ? requestHeaderTypeClass = classForName("com.solbevex.crt.bean.RequestHeaderType") : requestHeaderTypeClass, RHTypeID, serverCon);

      firstReqStatusCode = requestBean.getStatus().getCodeAsString();
      boolean requestClosed = false;

      reComp = new RequestComponentHandler(userRequest, reqType, reqHType, formName, requestSecurity, requestClosed, serverCon, null);
      
      reComp.setRequestId(firstReqId);

      // Fills actionSteps with the first request's workflow actions, filtered against the common
      // active step list built above. buildTransitions later reads actionSteps.
      reComp.getWorkflowStatus(new Integer(firstReqId), userRequest.getWfStatus(serverCon), serverCon, actionSteps, getActiveWFStepsList(), true);

    }

    // reqType is set only inside the request-details block. If no request id is found, there are
    // no row components and no rules script to load.
    if (reqType != null) {
      generateBatchUpdateRowComponents(request, serverCon, reComp, reqType, requestBean);

      request.setAttribute("RulesJavaScript", reqType.getRulesJavaScript(serverCon));
    }
  }

  /**
   * Displays the results of the Request search. Given a list of Search Fields
   * and a list of results, displays both Request headers and parameters for a
   * Request
   * 
   * @param request
   *          HttpServletRequest
   * @throws NumberFormatException
   * @throws Exception
   * @throws AppException
   */
  public void processDisplay(HttpServletRequest request) throws NumberFormatException, Exception {
	processDisplay(request, false);  
  }

  /**
   * Generates Column wise component for second row of Batch Update
   * 
   * @param request
   *          HttpServletRequest
   * @param serverCon -
   *          ServerConnection used to obtain DB session
   * @param reComp -
   *          instance of Request Component Handler
   * @param reqType -
   *          instance of Request Type
   * @param requestBean
   *          - instance of Request Bean
   * @throws AppException
   */
  public void generateBatchUpdateRowComponents(HttpServletRequest request, ServerConnectionImpl serverCon, RequestComponentHandler reComp, RequestType reqType, Request requestBean) throws AppException {

    BizBeanCollection headerFields = null;
    BizBeanCollection detailFields = null;
    FieldGroupDetailsPacket fgFields = null;

    if (requestBean != null) {
      headerFields = requestBean.getHeaderDetails();
      detailFields = requestBean.getDetails();
      fgFields = requestBean.getFieldGroupDetails();
    }

    BizBeanCollection fields = reqType.getRequestTypeAndRequestHeaderTypeFields();

    int fieldType = -1;
    for (int i = 0; i < fields.size(); i++) {
      Field f = (Field) fields.get(i);
      Field field = f.shallowCopy();

      if (RequestBatchUpdateUtil.isNonEditableToken(field.getParameterToken()) ||
         !field.isEnabled() || !field.isDisplay() || 
          field.isDisplayOnly()) {
        continue;
      }
      
      for (int j = 0; j < columnHeaders.size(); j++) {
        SearchFieldPacket sfp = (SearchFieldPacket) columnHeaders.get(j);
        // REQ_TYPE_APPLICATION and Global application field
        String token = sfp.getToken();
        if("APPLICATION".equals(token))
        {
          // The header column token APPLICATION is matched against the field token
          // APPLICATION_CODE.
          token = "APPLICATION_CODE";
        }
        String paramToken = field.getParameterToken();
        // CONTACT_NAME is renamed to CONTACT_NAME_ID on the shallow copy, so matching and lookups
        // use the id token.
        if (paramToken.equals("CONTACT_NAME")) {
          field.setParameterToken("CONTACT_NAME_ID");
          paramToken = "CONTACT_NAME_ID";
        }

        // A field gets a batch component only when its token matches a displayed column and its
        // component type is one of 1, 2, 3, 4, 5 or 7. The component is named after the column
        // position j, so the page can pair it with the column header.
        if (token.equalsIgnoreCase(field.getParameterToken()) && (field.getComponentType().getCodeAsInteger().intValue() == 4 || field.getComponentType().getCodeAsInteger()
            .intValue() == 1
            || field.getComponentType().getCodeAsInteger().intValue() == 2
            || field.getComponentType().getCodeAsInteger().intValue() == 3
            || field.getComponentType().getCodeAsInteger().intValue() == 7 || field.getComponentType().getCodeAsInteger().intValue() == 5)) {

          String entityTokenPrefix = (new StringBuffer().append(field.getTokenPrefix()).append(".")).toString();
          String visToken = paramToken;
          fieldType = CRTXRequestUtils.getHeaderFieldType(field);

          // getHeaderFieldType returns -1 when the type is unknown, and such fields are treated as
          // detail fields (1). Standard header fields (0) must exist in the header token map,
          // otherwise TOKEN_NOT_IN_REQUEST_TYPE_ERROR is thrown. The visualization token is the
          // map value with the prefix removed.
          if (fieldType == -1) {
            // unknown field type is treated as a detail field
            fieldType = 1;

          } else if (fieldType == 0) {
            // standard field - validate if the field exists in RequestType
            if (CRTUtils.requestHdrTokenIdNameHash.get((new StringBuffer()).append(entityTokenPrefix).append(paramToken).toString()) == null) {
              logger.log(LogLevel.DEBUG, (new StringBuffer()).append("Token ").append(paramToken).append(" does not exist in Request Type").toString());
              throw new AppException("KNTA_Messages", "TOKEN_NOT_IN_REQUEST_TYPE_ERROR", new String[] { paramToken, "" });
            } else {
              // obtain visualization token
              visToken = CRTUtils.requestHdrTokenIdNameHash.get((new StringBuffer()).append(entityTokenPrefix).append(paramToken).toString()).toString();
              visToken = visToken.substring(entityTokenPrefix.length());
            }
          }

          CodeString existingValue = TextConstants.EMPTY_CODESTRING;

          // Type 3 components are given validation 3076 before the component is generated.
          if(field.getComponentType().getCodeAsInteger().intValue() == 3){
        	  field.setValidationCS(new CodeString(null, Integer.toString(3076)),serverCon );
          }
          // generate the component
          BaseComponent comp = reComp.generateComponentForJSP(field, fieldType, existingValue, null, entityTokenPrefix, visToken, false);
          comp.setDisplayFlag(field.isDisplay());
          comp.setEnabledFlag(true);
          comp.setIsDynamicComponent(true);
          comp.setRequiredFlag(false);
          comp.setDisplayOnlyFlag(field.isDisplayOnly());
          comp.setName(new StringBuffer().append("BATCH_UPDATE_").append(j).toString());
          comp.setFormName(formName);
          if (comp instanceof AutoCompComponent) 
          {
        	((AutoCompComponent) comp).setIsResourceFinderAutoComplete(false);
          }
          
          // set component default value
          if ((displayColumnValues[j] != null) && (displayColumnValues[j].trim().length() > 0)) {
            CodeString valueCS = null;
            if (fieldType == 0) {
              valueCS = RequestComponentHandler.getHeaderValue(requestBean, (new StringBuffer().append("REQ.").append(field.getParameterToken()).toString()));
            } else if (fieldType == 1 && detailFields != null) {
              valueCS = CRTXRequestUtils.getDetailFieldValue(field, detailFields);
            } else if (fieldType == 3 && headerFields != null) {
              valueCS = CRTXRequestUtils.getCustomHeaderFieldValue(f, headerFields);
            } else if (fieldType == 4 && fgFields != null) {
              valueCS = CRTXRequestUtils.getFunctionallyMeaningfulFieldValue(f, fgFields);
            }
            if (valueCS != null) {
              comp.setValue(valueCS);
            }
          }


          // load the request attribute
          request
              .setAttribute(
                  (new StringBuffer().append("BATCH_UPDATE_")).append(j).toString(),
                  comp);
        } 
      }
    }

  }

  /**
   * Handler for Save operation
   * 
   * @param request
   *          HttpServletRequest
   * @throws NumberFormatException
   * @throws Exception
   * @throws AppException
   */
  public void processSave(HttpServletRequest request) throws NumberFormatException, Exception {
    RequestBatchUpdateThreadsController threadController = new RequestBatchUpdateThreadsController();
    // creating the error collector to collect errors
    errorCollector = new RequestBatchUpdateErrorCollector();
    threadController.execute(request, errorCollector, "SAVE_ONLY", null, null);

  }

  /**
   * Handler for Done operation
   * 
   * @param request
   *          HttpServletRequest
   * @throws NumberFormatException
   * @throws Exception
   * @throws AppException
   */
  public void processDone(HttpServletRequest request) throws NumberFormatException, Exception {
    processSave(request);
    // Any field error, workflow error or warning shows the page again with warnings. When none
    // occur, nothing is redisplayed.
    if ((errorCollector.getFieldErrorsByRequestMap().size() > 0) || (errorCollector.getWfErrorsByRequestMap().size() > 0) || (errorCollector.getWarningsByRequestMap().size() > 0)) {
      processDisplay(request, true);
    }
  }

  /**
   * This method prepares the transitions such that a order is maintained for
   * the sets
   * 
   * @param req
   *          HttpServletRequest
   */
  public void buildTransitions(HttpServletRequest req) throws Exception {

    // get the requestID
    String requestID = req.getParameter("REQUEST_ID");

    // get the agent and initialize the appServer connection object
    HttpSession session = req.getSession(false);
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
    ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
    Hashtable queryResults = new Hashtable();
    QueryResultConstructor qrc = new RequestWfDataQRC(queryResults);
    DBSession dbs = null;
    String queryParameters[];
    String stepTransactionIds = "";
    // With fewer than 10 actions, the ids are bound into a fixed 10-slot IN list, and unused slots
    // are padded with "-1". With 10 or more, the ids are joined into the SQL text and only the
    // request id is bound. Three actions, for example, give [reqId, a, b, c, -1, -1, -1, -1, -1,
    // -1, -1].
    if (actionSteps.size() < 10) {
      queryParameters = new String[11];
      queryParameters[0] = requestID;
      for (int j = 1; j < 11; j++) {
        if (actionSteps.size() > j - 1) {
          String[] actions = (String[]) actionSteps.get(j - 1);
          queryParameters[j] = actions[2];
        } else {
          // Doesn't need to check for uniqueness, '-1' just fills the
          // remaining space in array
          queryParameters[j] = "-1";
        }
      }
    } else {
      for (int j = 0; j < actionSteps.size(); j++) {
        String actions[] = (String[]) actionSteps.get(j);
        if (stepTransactionIds.equals(""))
          stepTransactionIds = actions[2];
        else
          stepTransactionIds = (new StringBuffer()).append(stepTransactionIds).append(",").append(actions[2]).toString();
      }
      queryParameters = new String[1];
      queryParameters[0] = requestID;
    }
    List sortedStepTransactions = null;
    List stepTransactions = null;
    try {
      // get a DB session
      dbs = serverCon.getNewDBSession();
      logger.log(LogLevel.DEBUG, (new StringBuffer()).append(stepTransactionIds).append(":").append(stepTransactionIds).toString());

      if (actionSteps.size() < 10) {
        // Load header details as list of hastables
        stepTransactions = AgentUtils.runPSQuery(dbs.getConnection(),
            "SELECT " +
            "step_transaction_id, " +
            "       status , " +
            "       workflow_step_id , " +
            "       step_type_code , " +
            "       action_button_label, " +
            "      step_name, " +
            "       approvals_required_code, " +
            "       entity_last_update_date, " +
            "       request_type_id request_type_id, " +
            "       validation_type_code , " +
            "       validation_id , " +
            "       WORKFLOW_COMMAND_ID, "+
            "       request_id, " +
            "       VISIBLE_USER_STATUS_VALUE " +
            " FROM " + "KCRT_STEP_TRANSITIONS_V" +
            " WHERE REQUEST_ID = ?" +
            " AND STEP_TRANSACTION_ID in " +
            " (?, ?, ? ,? ,? ,?, ?, ?, ?, ?) " +
            " ORDER BY SORT_ORDER ",
            queryParameters,
            qrc);
      } else {
        stepTransactions = AgentUtils.runPSQuery(dbs.getConnection(),
          (new StringBuffer()).append("SELECT " +
            	"step_transaction_id, " +
                "       status , " +
                "       workflow_step_id , " +
                "       step_type_code , " +
                "       action_button_label, " +
                "      step_name, " +
                "       approvals_required_code, " +
                "       entity_last_update_date, " +
                "       request_type_id request_type_id, " +
                "       validation_type_code , " +
                "       validation_id , " +
                "       WORKFLOW_COMMAND_ID, "+
                "       request_id, " +
                "       VISIBLE_USER_STATUS_VALUE " +
            	" FROM " + "KCRT_STEP_TRANSITIONS_V" +
            	" WHERE REQUEST_ID = ?" +
            	" AND STEP_TRANSACTION_ID in (").append(stepTransactionIds).append(")").append(" ORDER BY SORT_ORDER ").toString(),
            queryParameters,
            qrc);
      }
      // Calls size() before the null check, so a null result throws here.
      sortedStepTransactions = new Vector(stepTransactions.size());
      // Rows are reordered to follow actionSteps, matched on STEP_TRANSACTION_ID. Each matched row
      // is removed so it cannot be matched twice. Actions with no row are skipped.
      if (null != stepTransactions && stepTransactions.size() > 0) {
        // order the transitions the same way as the action steps
        for (int i = 0; i < actionSteps.size(); i++) {
          String actions[] = (String[]) actionSteps.get(i);
          // actions[2] holds the step transaction id
          String stepTransactionID = actions[2];
          for (int j = 0; j < stepTransactions.size(); j++) {
            Hashtable stepTrans = (Hashtable) stepTransactions.get(j);
            String stid = (String) stepTrans.get("STEP_TRANSACTION_ID");
            if (stid.equals(stepTransactionID)) {
              sortedStepTransactions.add(stepTrans);
              stepTransactions.remove(j);
              break;
            }
          }
        }
      }
    } finally {
      serverCon.releaseDBSession(dbs);
    }
    // now create the transitions
    crtStepTrans.addStepTransition(sortedStepTransactions, serverCon);
    return;
  }

  /**
   * Processes the Result message to reduce the Workflow active steps to one
   * entry per request and to verify if all the requests have a single common
   * workflow active step
   * 
   * @param results
   *          QueryResultMessage
   * @param activeWFStepIndex
   *          int
   * @param requestIdIndex
   *          int
   * @param dispColumns
   *          the selected display columns
   */
  public void postProcessResults(QueryResultMessage results, int activeWFStepIndex, int requestIdIndex, String[] dispColumns) {
    // List to store the security flags for active steps
    List activeWFStepsPermList = new ArrayList();
    if (results.getCount() > 0) {
      // The first row supplies the reference request, the reference step list and the reference
      // column values. Every later row only narrows these down. With zero rows, firstReqId becomes
      // empty and the request-details block in processDisplay is skipped.
      firstReqId = (String) (((Object[]) results.getObjectAt(0))[requestIdIndex]);
      Object[] columns = (Object[]) results.getObjectAt(0);
      // get the concatenated step ids from QueryResultMessage
      String activeWFStepsWithSecurity = (String) columns[activeWFStepIndex];

      // find the indices
      int delimiterIndex = activeWFStepsWithSecurity.indexOf("#@#");
      int lastDelimiterIndex = activeWFStepsWithSecurity.lastIndexOf("#@#");

      String stepIdsList = activeWFStepsWithSecurity.substring(0, delimiterIndex);
      String securityList = activeWFStepsWithSecurity.substring(lastDelimiterIndex + ("#@#").length());

      for(int i=0;i<columnHeaders.size();i++) {
        if (columns[i*2] != null) {
          displayColumnValues[i] = (String)columns[i*2];
        }
      }

      // Create a HashMap to cache the workflow steps and permissions of the
      // step for the user
      HashMap activeStepIdToSecurity = new HashMap();
      if (stepIdsList != null && stepIdsList.trim().length() > 0) {
        StringTokenizer st1 = new StringTokenizer(stepIdsList, ";");
        while (st1.hasMoreTokens()) {
          String stepId = st1.nextToken();
          if (!activeWFStepsList.contains(stepId)) {
            activeWFStepsList.add(stepId);
          }
        }

        StringTokenizer st2 = new StringTokenizer(securityList, ";");
        while (st2.hasMoreTokens()) {
          String security = st2.nextToken();
          activeWFStepsPermList.add(security);
        }

        // The step ids and security flags are paired by position. Duplicate step ids are collapsed
        // when they are added to activeWFStepsList but not in the flag list, so a repeated id can
        // shift the pairing. The pairing also expects at least as many flags as distinct ids.
        for (int i = 0; i < activeWFStepsList.size(); i++) {
          activeStepIdToSecurity.put((String) (activeWFStepsList.get(i)), (String) (activeWFStepsPermList.get(i)));
        }

        // for all rows from 1 to results count
        boolean checkForActiveSteps = true;
        // Rows after the first keep only the steps they share with the first row, which makes the
        // list an intersection. Each step's flag becomes 'Y' as soon as any row grants it.
        for (int i = 1; i < results.getCount(); i++) {

          columns = (Object[]) results.getObjectAt(i);

          if (checkForActiveSteps) {
            // get the concatenated step ids from QueryResultMessage
            activeWFStepsWithSecurity = (String) columns[activeWFStepIndex];

            // find the indices
            delimiterIndex = activeWFStepsWithSecurity.indexOf("#@#");
            lastDelimiterIndex = activeWFStepsWithSecurity.lastIndexOf("#@#");

            stepIdsList = activeWFStepsWithSecurity.substring(0, delimiterIndex);
            securityList = activeWFStepsWithSecurity.substring(lastDelimiterIndex + ("#@#").length());

            // compare it with firstReq's stepIds
            if (stepIdsList != null && stepIdsList.trim().length() > 0) {

              // for all active steps
              for (Iterator it = getActiveWFStepsList().iterator(); it.hasNext();) {
                String activeWFStep = (String) it.next();

                // for all steps for this request
                st1 = new StringTokenizer(stepIdsList, ";");
                st2 = new StringTokenizer(securityList, ";");
                boolean hasStep = false;
                while (st1.hasMoreTokens()) {
                  String stepId = st1.nextToken();
                  // Each step id must have a matching security token in the same position. A
                  // shorter flag list makes nextToken throw NoSuchElementException.
                  String security = st2.nextToken();

                  // check if the active workflow step is present
                  if (stepId.equalsIgnoreCase(activeWFStep)) {
                    hasStep = true;

                    // set the cached security flag for the workflow step to be
                    // 'Y'
                    if ("Y".equalsIgnoreCase(security)) {
                      activeStepIdToSecurity.put(stepId, "Y");
                    }

                  }
                }
                if (!hasStep) {
                  // if active workflow step is not present for this request,
                  // remove it from the list
                  // of active steps
                  logger.log(LogLevel.DEBUG, new StringBuffer().append("Removing workflow step id ").append(activeWFStep).append(" from the list since it is not active for all the requests").toString());
                  it.remove();
                }
              }
            } else {
              // this request does not have any active steps
              activeWFStepsList = null;
              hasCommonActiveWFSteps = false;
              checkForActiveSteps = false;
            }
          }

        }
      }

      // check all columns if need to be set to null
      for (int i = 1; i < results.getCount(); i++) {

        columns = (Object[]) results.getObjectAt(i);
        for (int k = 0; k < columnHeaders.size(); k++) {
          if (displayColumnValues[k] != null && columns[k * 2] != null) {
            // handling of <Restricted> token. If the display column value is
            // <Restricted>, this value has to be set as null
            // Example if the display column is Contact_Name and User does not
            // have 'view all contact names' security, for one value it can be
            // <Restricted>, this is not a constraint in the list, so it has to
            // be treated as if the value is null
            if ("<Restricted>".equalsIgnoreCase((String) columns[k * 2])) {
              displayColumnValues[k] = null;

            } else if (!displayColumnValues[k].equals((String) columns[k * 2])) {
              // if first value does not equal a non-null value in a row,
              // it has to be set as null.
              displayColumnValues[k] = null;

            }
          } else {
            if (columns[k * 2] == null || ((String) columns[k * 2]).trim().length() == 0) {
              displayColumnValues[k] = null;
            }
          }

        }
      }
      // since we have cached the step ids and security flags, there is no need
      // to recompute it
      // just check the security flag from the hashmap
      if (activeWFStepsList != null && activeWFStepsList.size() > 0) {
        // for all active steps
        for (Iterator it = getActiveWFStepsList().iterator(); it.hasNext();) {
          String activeWFStep = (String) it.next();
          if ("N".equalsIgnoreCase((String) activeStepIdToSecurity.get(activeWFStep))) {
            logger.log(LogLevel.DEBUG, new StringBuffer().append("Removing workflow step id ").append(activeWFStep).append(" from the list since user cannot act on this step for any request").toString());
            it.remove();
          }
        }
      } else {
        hasCommonActiveWFSteps = false;
      }
    } else {
      firstReqId = "";
    }
  }

  /**
   * Returns the relative URL of the show request details page for a request id.
   * 
   * @param curRequestId
   *          String - current request Id
   * @return String
   */
  public String getRequestDetailRelativeURL(String curRequestId) {
    return (URLHelper.getRequestDetailRelativeURL(curRequestId));
  }

  public int getMaxRecordsOnPage() {
    return this.maxRecordsOnPage;
  }

  /**
   * @param maxRecordsOnPage
   *          The maxRecordsOnPage to set.
   * @see #maxRecordsOnPage
   */
  public void setMaxRecordsOnPage(int maxRecordsOnPage) {
    this.maxRecordsOnPage = maxRecordsOnPage;
  }

  public List getReqIdList() {
    return reqIdList;
  }

  public void setReqIdList(List reqIdList) {
    this.reqIdList = reqIdList;
  }

  /**
   * @return QuerySearchResultPacket
   */
  public QuerySearchResultPacket getSearchResultPacket() {
    return this.searchResultPacket;
  }

  /**
   * @param searchResultPacket
   */
  public void setSearchResultPacket(QuerySearchResultPacket searchResultPacket) {
    this.searchResultPacket = searchResultPacket;
  }

  /**
   * @return QueryResultMessage
   */
  public QueryResultMessage getResults() {
    if (searchResultPacket != null) {
      return (this.searchResultPacket.getQueryResultMessage());
    }
    return null;
  }

  /**
   * @return int
   */
  public int getTotalResults() {
    if (searchResultPacket != null) {
      return (this.searchResultPacket.getTotalResults());
    }
    return 0;
  }

  /**
   * @return CRTXStepTransitionUtil
   */
  public CRTXStepTransitionUtil getCRTXStepTransitionUtil() {
    return crtStepTrans;
  }

  /**
   * @return columnHeaders
   */
  public List getColumnHeaders() {
    return columnHeaders;
  }

  /**
   * @param columnHeaders
   * @see #columnHeaders
   */
  public void setColumnHeaders(List columnHeaders) {
    this.columnHeaders = columnHeaders;
  }

  /**
   * 
   * @return activeWFStepIndex
   */
  public int getActiveWFStepIndex() {
    return this.activeWFStepIndex;
  }

  /**
   * 
   * @param activeWFStepIndex
   */
  public void setActiveWFStepIndex(int activeWFStepIndex) {
    this.activeWFStepIndex = activeWFStepIndex;
  }

  /**
   * 
   * @return editReqSecurityIndex
   */
  public int getEditReqSecurityIndex() {
    return this.editReqSecurityIndex;
  }

  /**
   * 
   * @param editReqSecurityIndex
   */
  public void setEditReqSecurityIndex(int editReqSecurityIndex) {
    this.editReqSecurityIndex = editReqSecurityIndex;
  }

  /**
   * 
   * @return firstReqId
   */
  public String getFirstReqId() {
    return firstReqId;
  }

  /**
   * 
   * @param firstReqIdWithSecurity
   */
  public void setFirstReqId(String firstReqIdWithSecurity) {
    this.firstReqId = firstReqIdWithSecurity;
  }

  /**
   * @return Vector
   */
  public Vector getActionSteps() {
    return actionSteps;
  }

  /**
   * @return requestTypeId
   */
  public CodeString getRequestTypeId() {
    return requestTypeId;
  }

  /**
   * 
   * @return activeWFStepsList
   */
  public List getActiveWFStepsList() {
    return activeWFStepsList;
  }

  /**
   * 
   * @return requestIdIndex
   */
  public int getRequestIdIndex() {
    return requestIdIndex;
  }

  /**
   * @return RequestBatchUpdateErrorCollector
   */
  public synchronized RequestBatchUpdateErrorCollector getErrorCollector() {
    return errorCollector;
  }

  /**
   * 
   * @return hasCommonActiveWFSteps
   */
  public boolean isHasCommonActiveWFSteps() {
    return hasCommonActiveWFSteps;
  }

  /**
   * 
   * @return firstReqStatusCode
   */
  public String getFirstReqStatusCode() {
    return firstReqStatusCode;
  }

  /**
   * 
   * @return showWarnings
   */
  public boolean isShowWarnings() {
    return showWarnings;
  }

  /**
   * 
   * @return entityLastUpdateDateIndex
   */
  public int getEntityLastUpdateDateIndex() {
    return entityLastUpdateDateIndex;
  }

  static Class requestTypeClass;
  static Class requestHeaderTypeClass;

  static Class classForName(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }


}
