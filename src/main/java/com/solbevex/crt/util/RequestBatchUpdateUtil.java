/*
 * Static helpers for acting on many requests at once. They fill a temporary table with request
 * ids, read packed step/security strings for display and permission checks, build token and SQL
 * strings, and submit workflow events. A submission runs lookaheadAndPerformWFEvent (reload the
 * request, optional eligibility check) into performWfEvent (build the engine event from request
 * parameters) into handleWorkflowEngineEvent (run the engine, then record in-progress executions
 * or queue post-workflow processing). The lookahead form is built by generateLookaheadComponents:
 * hidden fields from buildExDPContainer, one component per field from createExEForLookAhead, and
 * an optional note area. Shared state is the static non-editable token map, session attributes
 * keyed by request id, and the pending executions table.
 */
package com.solbevex.crt.util;

import com.solbevex.core.component.AutoCompComponent;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.component.TextAreaComponent;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SearchUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.diff.RequestDiffBuilder;
import com.solbevex.crt.event.RequestLifecycleEventMgr;
import com.solbevex.crt.packet.StatusCheckReturnPacket;
import com.solbevex.crt.web.ctrl.RequestCreateConfirmController;
import com.solbevex.crt.web.ctrl.RequestExecutionInProgressController;
import com.solbevex.dlv.web.ctrl.PackageSaveNewController;
import com.solbevex.ex.gui.EXDPConstraints;
import com.solbevex.ex.util.ExpressUtils;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.server.CRTEngineResultsListener;
import com.solbevex.wf.server.WorkflowEngineAgent;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestBatchUpdateUtil {

    /**
     * Used together with INSERT_SQL by prepareTempTable: the table is emptied first, then refilled
     * with one row per request id.
     */
    private static String TRUNCATE_SQL = "TRUNCATE TABLE KCRT_TEMP_BATCH_UPDATE";
    private static String INSERT_SQL = "INSERT INTO KCRT_TEMP_BATCH_UPDATE (REQUEST_ID) VALUES (?)";
    
   // tokens of the fields that cannot be edited in a batch update
    private static final Map nonEditableTokens = new HashMap();
    static {
        // Turns the constant array into a lookup map; the Boolean.TRUE value only marks presence,
        // so duplicate names in the array collapse into one key.
        for(int i = 0; i < RequestBatchUpdateConstants.nonEditableFields.length; i++) {
        nonEditableTokens.put(RequestBatchUpdateConstants.nonEditableFields[i], Boolean.TRUE);
    }
    }
    
    /**
     * The lookup is exact and case-sensitive, because it is a plain HashMap key match against the
     * names stored in the static block.
     */
    public static boolean isNonEditableToken(String token) {
        if(nonEditableTokens.get(token) != null) {
            return true;   
        }
        return false;
    }

    /**
     * Runs the TRUNCATE through executeQuery, and closes the result set and statement in finally
     * so they are released even when the statement fails.
     */
    private static void truncateTempTable(Connection conn) throws AppException, SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.prepareStatement(TRUNCATE_SQL);
            rs = stmt.executeQuery();
        } finally {
        	if (rs != null) {
        	    rs.close();
        	}
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Truncates before inserting, so ids from an earlier batch on the same table never mix with
     * this one. Each list element must be a String holding an integer; a non-numeric id throws
     * NumberFormatException before executeBatch, leaving the table already emptied but not
     * refilled. An empty list just empties the table.
     */
    public static void prepareTempTable(Connection conn, List reqIdList) throws AppException, SQLException {

        truncateTempTable(conn);

        // The statement is created before the try, so the finally only has to close a statement
        // that really exists.
        PreparedStatement stmt = conn.prepareStatement(INSERT_SQL);
        try {
            for(int i = 0; i < reqIdList.size(); i++) {
                stmt.setInt(1, Integer.parseInt((String)reqIdList.get(i)));
                stmt.addBatch();
            }
            stmt.executeBatch();
        } finally {
            stmt.close();
        }
    }

    // builds the row for display based on the user's privileges. if the current user can act on
    // that step, returns the steps in black, else grayed. Here in the StepsAndSecurity string,
    // step id list has the list of all resultant steps, name for Names and security for user's security to the step
    public static String getDisplayForActiveWFSteps(String stepsAndSecurity){
        // The input holds three sections separated by "#@#": step ids, step names and security
        // flags, each split by ";" and matched up by position. Example:
        // "10;11#@#Review;Approve#@#Y;N" gives "<font color=#000000>Review</font>;<font
        // color=#999999>Approve</font>". There is no check that the delimiter exists: with no
        // "#@#", indexOf returns -1 and substring throws.
        String displayString = "";
        int firstDelimiterIndex = stepsAndSecurity.indexOf("#@#");
        int lastDelimiterIndex = stepsAndSecurity.lastIndexOf("#@#");
        String stepIdsList = stepsAndSecurity.substring(0, firstDelimiterIndex);
        // An empty or blank id section means there are no steps, so the names are never read and
        // the empty string is returned.
        if((stepIdsList == null) || (stepIdsList.trim().length() == 0)){
            return displayString;
        } else {
            String stepNamesList = stepsAndSecurity.substring(firstDelimiterIndex + "#@#".length(), lastDelimiterIndex);
            String securityList = stepsAndSecurity.substring(lastDelimiterIndex + "#@#".length());
            StringTokenizer st1 = new StringTokenizer(stepNamesList, ";");
            StringTokenizer st2 = new StringTokenizer(securityList, ";");

            while(st1.hasMoreTokens()){
                String stepName = st1.nextToken();
                // Names and flags are paired by position; if the security section has fewer tokens
                // than names, nextToken throws NoSuchElementException.
                String security = st2.nextToken();
                if(security.equalsIgnoreCase("Y")){
                    displayString = displayString + ";" + "<font color=#000000>" + WebUtils.escapeForHTML(stepName) + "</font>";
                } else {
                    displayString = displayString + ";" + "<font color=#999999>" + WebUtils.escapeForHTML(stepName) + "</font>";
                }
            }
            // Drops the leading ";" that was added in front of the first entry.
            displayString = displayString.substring(1, displayString.length());

           return displayString;
        }
    }

    // this method is used to figure out whether the user can act on this step.
    // Here in the stepsAndSecurity string,
    // step id list has the list of all the resultant steps, name for Names and security for user's security to the step
    public static boolean canUserActOnStep(String stepId, String stepsAndSecurity){
        String displayString = "";
        // Reads only the id and security sections; the names between the two delimiters are
        // ignored. The first id that matches case-insensitively decides the result: true only for
        // a "Y" flag. Example: with "10;11#@#A;B#@#Y;N", step "10" gives true, step "11" gives
        // false, and step "12" gives false. An empty id section also gives false.
        int firstDelimiterIndex = stepsAndSecurity.indexOf("#@#");
        int lastDelimiterIndex = stepsAndSecurity.lastIndexOf("#@#");
        String stepIdsList = stepsAndSecurity.substring(0, firstDelimiterIndex);
        if((stepIdsList == null) || (stepIdsList.trim().length() == 0)){
            return false;
        } else {
            String securityList = stepsAndSecurity.substring(lastDelimiterIndex + "#@#".length());
            StringTokenizer st1 = new StringTokenizer(stepIdsList, ";");
            StringTokenizer st2 = new StringTokenizer(securityList, ";");

            while(st1.hasMoreTokens()){
                String currentStepId = st1.nextToken();
                String currentStepSecurity = st2.nextToken();
                if(currentStepId.equalsIgnoreCase(stepId)){
                    if("Y".equalsIgnoreCase(currentStepSecurity))
                        return true;
                    else
                        return false;
                }
            }
            return false;
        }
    }

    /**
     * Builds a ";"-separated token list from the column headers. Headers of type "PARAMETER" get
     * the "REQD" prefix and all others "REQ", and the token APPLICATION is renamed
     * APPLICATION_CODE. Example: an APPLICATION header and a parameter X give
     * "REQ.APPLICATION_CODE;REQD.X". The final substring removes the trailing separator.
     */
    public static String getDisplayTokens(SearchFieldPacket[] columnHeaders) {
        String displayTokens = "";
        for(int i = 0; i < columnHeaders.length; i++) {
            SearchFieldPacket sfp = columnHeaders[i];
            String tokenPrefix = "REQ";
            if(sfp.getParameterType().equals("PARAMETER")) {
                tokenPrefix = "REQD";
            }
            String token = sfp.getToken();
            if("APPLICATION".equals(token)) {
                token = "APPLICATION_CODE";
            }
            displayTokens = displayTokens + tokenPrefix + "." + token + ";";
        }
        return displayTokens.substring(0, displayTokens.length() - ";".length());
    }

    /**
     * Produces a query that returns 2*count empty string columns. Example: count 2 gives "SELECT
     * '', '','', '' FROM DUAL", because the trailing comma is cut off before FROM DUAL is added.
     */
    public static String buildJSRuleSQL(int count) {
        String sql = "SELECT ";
        for(int i = 0; i < count; i++) {
            sql = sql + "'', '',";
        }
        sql = sql.substring(0, sql.length() - 1) + " FROM DUAL";
        return sql;
    }

    /**
     * Always returns null; the work is done through the calls and the exceptions. If
     * WF_ACTION_CANCEL is present, nothing is submitted.
     */
    public static String lookaheadAndPerformWFEvent(HttpServletRequest req, Integer requestId, String stepTransactionId, boolean isAdditiveSaveEnabled) throws Exception {
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
        if(req.getParameter("WF_ACTION_CANCEL") != null)
            return null;


        // reload the request to get the most current last update date
        UserRequest ureq = null;
        // The request is reloaded so the engine event carries its current last update date. A
        // failed load becomes OpenAPIException code 9, with the request id in the message.
        try{
          ureq = UserRequest.load(requestId, serverCon, true);
        } catch (AppException e) {
            throw new OpenAPIException(9, MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "REQUEST_ENTITY_NOT_FOUND.TXT"), new String[]{requestId.toString()}));
        }     
        Timestamp lastUpdateDate = ureq.getRequest().getLastUpdateDate();


        // With additive save, a RequestDiffBuilder is kept in the session under
        // "REQUEST_DIFF_BUILDER" plus the request id. The first call creates and stores it. A
        // later call whose builder reports a difference is rejected with code 13. Next, the step
        // must be reported "ELIGIBLE" (case-insensitive); otherwise the returned text is thrown
        // with code 12. WORKFLOW_STEP_ID and stepTransactionId must be numeric or new Integer
        // throws.
        if(isAdditiveSaveEnabled) {
            RequestDiffBuilder requestDiffBuilder = null;
            requestDiffBuilder = (RequestDiffBuilder)session.getAttribute(new StringBuffer().append("REQUEST_DIFF_BUILDER").append(requestId.toString()).toString());
            if(requestDiffBuilder == null) {
                requestDiffBuilder = new RequestDiffBuilder();
                session.setAttribute(new StringBuffer().append("REQUEST_DIFF_BUILDER").append(requestId.toString()).toString(), requestDiffBuilder);
            } else if(requestDiffBuilder.isDifferent()) {
                throw new OpenAPIException(13, ResourceUtil.getValue("KCRX_Resources", "REQUEST_NOT_ELIGIBLE_FOR_UPDATE.TXT"));
            }
            String result = RequestSaveHelper.checkWorkflowStepEligibility(requestId, new Integer(req.getParameter("WORKFLOW_STEP_ID")), new Integer(stepTransactionId), requestDiffBuilder, serverCon);
            if ( "ELIGIBLE".equalsIgnoreCase (result)){
                performWfEvent(req, lastUpdateDate, requestId, stepTransactionId);
            } else {
                throw new OpenAPIException(12, result);
            }
        } else {
            performWfEvent(req, lastUpdateDate, requestId, stepTransactionId);
        }
        return null;
    }

    /**
     * Builds one engine event for the current user, the fixed code "IR", the request id and the
     * timestamp. The WF_EVENT parameter then selects which init method fills it. WF_EVENT must be
     * present, because equals is called on it. RESULT_VALUE is decoded into a code (resultValue)
     * and a display meaning (visibleResultValue). Returns true only when the engine leaves an
     * execution in progress.
     */
    public static boolean performWfEvent(HttpServletRequest req, Timestamp lastUpdateDate, Integer requestID, String stepTransactionId) throws Exception {
        HttpSession session = req.getSession();
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
        EngineEventPseudoCapsule engineEvent = new EngineEventPseudoCapsule(serverCon.getUserID(),
                                                "IR", requestID, lastUpdateDate);
        String wfEvent = req.getParameter("WF_EVENT");
        CodeString resultValueCodeString = CodeString.decode(req.getParameter("RESULT_VALUE"));
        String resultValue = resultValueCodeString.getCodeAsString();
        String visibleResultValue = resultValueCodeString.getMeaning();
        String userAction = req.getParameter("USER_ACTION");
        if (wfEvent.equals("APPROVAL_VOTE")) {
           engineEvent.initApprovalVoteEvent(stepTransactionId, new Integer(req.getParameter("WORKFLOW_STEP_ID")),
                                             resultValue, visibleResultValue, req.getParameter("COMMENTS"), req.getParameter("APPROVALS_REQUIRED_CODE"));
        }
        else if (wfEvent.equals("EXECUTION_EXECUTE")) {
           engineEvent.initExecutionExecuteEvent(stepTransactionId, new Integer(req.getParameter("WORKFLOW_STEP_ID")),
                                                 req.getParameter("COMMENTS"));
           // For a child request, SAVE_DRAFT=Y makes the third argument to create false. A false
           // result aborts with CHILD_REQUEST_NOT_CREATED. On success the child request number
           // goes in slot 0 of a 25-slot parameter array; the other slots stay null.
           if ("WF_CREATE_REQUEST".equals(userAction)) {
                /** since this is a create child request event, create the request and set it in the event parameters */

                CodeString[] parameters = new CodeString[25];

                RequestCreateConfirmController rccc = new RequestCreateConfirmController();

                boolean isSaveDraft = false;
                String saveDraft = req.getParameter("SAVE_DRAFT");
                if(saveDraft != null && saveDraft.equals("Y")) {
                    isSaveDraft = true;
                }
                if (false == rccc.create(req, requestID, !isSaveDraft)) {
                    throw new AppException("KCRT_Messages", "CHILD_REQUEST_NOT_CREATED", new String[] {requestID.toString()});
                } else {
                    String childReqID = rccc.getRequestNo();
                    parameters[0] = new CodeString(childReqID, childReqID);
                    engineEvent.initParameters(WebBaseController.getIntegerParameter(req, "WF_STEP_CONTEXT_VALUE"), parameters);
                }
            }

            if ("WF_CREATE_PACKAGE".equals(userAction)) {
                /** since this is a create package event, create the package and set it in the event parameters */

                CodeString[] parameters = new CodeString[25];

                PackageSaveNewController pccc = new PackageSaveNewController();

                // Here a non-null result from save is treated as failure and raises the same
                // CHILD_REQUEST_NOT_CREATED message. On a null result the new package id goes in
                // slot 10 of the parameter array.
                if (null != pccc.save(req)) {
                    throw new AppException("KCRT_Messages", "CHILD_REQUEST_NOT_CREATED", new String[] {requestID.toString()});
                } else {
                    String packageID = pccc.getPackageID().toString();
                    parameters[10] = new CodeString(packageID, packageID);
                    engineEvent.initParameters(WebBaseController.getIntegerParameter(req, "WF_STEP_CONTEXT_VALUE"), parameters);
                }
            }
        }
        else if (wfEvent.equals("EXECUTION_SCHEDULE")) {
           // For scheduling, the RESULT_VALUE code is parsed by Timestamp.valueOf. It must
           // therefore be in the form yyyy-mm-dd hh:mm:ss[.f...], or an IllegalArgumentException
           // is thrown.
           engineEvent.initExecutionScheduleEvent(stepTransactionId, new Integer(req.getParameter("WORKFLOW_STEP_ID")),
                                                  req.getParameter("COMMENTS"), Timestamp.valueOf(resultValue),
                                                  new Integer(10));
        }
        else if (wfEvent.equals("RESULT_OVERRIDE")) {
            engineEvent.initResultOverrideEvent(stepTransactionId, new Integer(req.getParameter("WORKFLOW_STEP_ID")),
                                                resultValue, visibleResultValue, req.getParameter("COMMENTS"));
        }
        else {
           // Any other WF_EVENT value is rejected before the engine is called.
           throw new Exception(ResourceUtil.getMessage("KCRT_Messages", "INVALID_WORKFLOW_EVENT").toString());
        }
        return handleWorkflowEngineEvent(req, serverCon, engineEvent, requestID);

    }

    /**
     * The listener collects the engine's results for this event. If an execution is still running,
     * the listener is stored in the shared pending table under the request id and true is
     * returned, and post-workflow processing is not queued. Otherwise the post-workflow event is
     * queued and false is returned.
     */
    public static boolean handleWorkflowEngineEvent(HttpServletRequest req, ServerConnectionImpl serverCon,
            EngineEventPseudoCapsule engineEvent, Integer requestID) throws AppException {
        try {
            CRTEngineResultsListener resultsListener = new CRTEngineResultsListener(serverCon, engineEvent);
            WorkflowEngineAgent.handleWorkflowEngineEvent(serverCon, engineEvent, resultsListener, 1);
            if (resultsListener.getExecutionInProgress()) {
                RequestExecutionInProgressController.getPendingExecutionsTable().put(requestID, resultsListener);
                return true;
            } else {

                RequestLifecycleEventMgr.queuePostWorkFlowEvent(req, requestID, serverCon);
            }
        } catch (AppException e) {
            // A lock conflict, found by matching the LOCK_ROW_UPDATED message name, becomes
            // REQUEST_DATA_STALE with a link to the request detail page. Other AppExceptions and
            // Errors are rethrown unchanged; any other exception is wrapped in an AppException.
            if (e.getMessageName().equals(ResourceUtil.getMessage("KNTA_Messages", "LOCK_ROW_UPDATED").getMessageName())) {
                throw new AppException("KCRT_Messages", "REQUEST_DATA_STALE", new String[] {URLHelper.getRequestDetailRelativeURL(requestID.toString())});
            } else {
                throw e;
            }
        } catch (Error e) {
            throw e;
        } catch (Exception e) {
            throw new AppException(e);
        }
        return false;
    }

    /**
     * A request attribute takes priority over a parameter of the same name. When neither is set
     * the result is null. buildExDPContainer uses this to echo the timestamp into a hidden field.
     */
    public static String getReqTimestamp(HttpServletRequest req) {
        Object stamp = req.getAttribute("REQ_TIMESTAMP");
        if (stamp == null) {
            if (null != req.getParameter("REQ_TIMESTAMP")) {
                return req.getParameter("REQ_TIMESTAMP").toString();
            } else {
                return null;
            }
        }
        return stamp.toString();
    }

    /**
     * Entries are String arrays whose element 0 is the field id. fieldInfo is added only when no
     * entry has the same id, compared case-insensitively. The method is synchronized on the class,
     * so concurrent calls through it do not interleave, but other code touching the same list is
     * not covered by that lock.
     */
    public static synchronized void addRequiredTokenToList(String [] fieldInfo, List list) {
        boolean fieldExists = false;
        for(int i = 0; i < list.size(); i++) {
            String[] array = (String[])list.get(i);
            if(fieldInfo[0].equalsIgnoreCase(array[0])) {
                fieldExists = true;
                break;
            }
        }
        if(!fieldExists) {
            list.add(fieldInfo);
        }
    }

    /**
     * Creates components for all the look ahead fields
     */
    public static void generateLookaheadComponents(HttpServletRequest req, ServerConnectionImpl serverCon, DefaultContainer container, 
                                            Field[] fields, Integer requestId, String requestIDS, boolean requireNote, String stepName) {
        // The handler is bound to this request id, and every component below is created through
        // it.
        RequestLookaheadComponentHandler compHandler = new RequestLookaheadComponentHandler(serverCon,
                                       20, requestId.toString());

        // Hidden fields are added before any field component, so the lookahead form always
        // resubmits the original event parameters.
        container = buildExDPContainer(compHandler, container, req, requestIDS);
        Hashtable hashLookahead = new Hashtable();

        int lastRow = 0;
        if(fields != null && fields.length > 0) {
            for(int i = 0; i < fields.length; i++) {
                Field field = fields[i];

                BaseComponent comp = null;
                // If one field's component cannot be built, the error is printed and that field is
                // skipped; the other fields are still processed.
                try {
                    comp = createExEForLookAhead(compHandler, serverCon, field);
                } catch (AppException e) {
                    e.printStackTrace();
                }

                if (comp != null) {
                    comp.setDisplayFlag(field.isDisplay());
                    comp.setEnabledFlag(field.isEnabled());
                    comp.setRequiredFlag(field.isRequired());
                    comp.setDisplayOnlyFlag(field.isDisplayOnly());
                    // Names use the index in the fields array while rows use a separate counter. A
                    // skipped field therefore leaves a gap in the names but not in the rows.
                    // Example: if field 1 fails, LOOK_AHEAD_FIELD_0 and LOOK_AHEAD_FIELD_2 land on
                    // rows 1 and 2.
                    comp.setName("LOOK_AHEAD_FIELD_" + i);
                    comp.setFormName("WF_EVENT");
                    if (comp instanceof AutoCompComponent) {
                        ((AutoCompComponent)comp).setIsResourceFinderAutoComplete(false);
                    }
                    // Each component goes in column 1 of its own row, counted from 1.
                    EXDPConstraints cons = ExpressUtils.getFieldCons(field);
                    cons.setCol(1);
                    lastRow = lastRow + 1;
                    cons.setRow(lastRow);

                    container.addChild(comp, cons);
                }
            }
        }

        // The note area is required, limited to 4000 characters, and placed on the row after the
        // last field. A non-blank NEW_NOTE from the submitted request is put back in, so a
        // redisplayed form keeps the user's text.
        if(requireNote) {
            TextAreaComponent noteComp = new TextAreaComponent("NEW_NOTE");
            noteComp.setRequiredFlag(true);
            noteComp.setMaxLength(4000);
            if(req.getParameter("NEW_NOTE") != null && req.getParameter("NEW_NOTE").trim().length() > 0) {
                noteComp.setValue(req.getParameter("NEW_NOTE"));
            }
            noteComp.setPrompt(ResourceUtil.getValue("KCRT_Resources", "NOTES_FOR_ACTION.TXT") + ": " + stepName);
            container.addChild(noteComp, new EXDPConstraints(lastRow + 1, 1, 5, 2));
        }
    }

    /**
     * Changes the container it is given and returns that same container. The hidden fields copy
     * the current request parameters so the next submit carries the same step, event, result and
     * comments.
     */
    public static DefaultContainer buildExDPContainer(RequestLookaheadComponentHandler compHandler, DefaultContainer container, HttpServletRequest req, String requestIDS) {
        container.setCreateDates(true);

        container.addChild(compHandler.createHiddenElement("LOOKAHEAD", "true"));
        container.addChild(compHandler.createHiddenElement("REQ_TIMESTAMP", getReqTimestamp(req)));
        container.addChild(compHandler.createHiddenElement("REQUEST_IDHV", requestIDS));
        container.addChild(compHandler.createHiddenElement("WORKFLOW_STEP_ID", req.getParameter("WORKFLOW_STEP_ID")));
        container.addChild(compHandler.createHiddenElement("STEP_TRANSACTION_ID", req.getParameter("STEP_TRANSACTION_ID")));
        container.addChild(compHandler.createHiddenElement("WF_EVENT", req.getParameter("WF_EVENT")));
        container.addChild(compHandler.createHiddenElement("RESULT_VALUE", req.getParameter("RESULT_VALUE")));
        container.addChild(compHandler.createHiddenElement("COMMENTS", req.getParameter("COMMENTS")));
        container.addChild(compHandler.createHiddenElement("APPROVALS_REQUIRED_CODE", req.getParameter("APPROVALS_REQUIRED_CODE")));
        container.addChild(compHandler.createHiddenElement("ACTION", req.getParameter("ACTION")));
        container.addChild(compHandler.createHiddenElement("STEP_NAME", req.getParameter("STEP_NAME")));

        return container;
    }

    public static BaseComponent createExEForLookAhead(RequestLookaheadComponentHandler compHandler, ServerConnectionImpl serverCon, Field field) throws AppException {
        // Field types: -1 is treated as 1; 0 is a header field, whose token must resolve through
        // requestHdrTokenIdNameHash. CONTACT_NAME is switched to CONTACT_NAME_ID on the passed
        // Field itself, so the caller's object changes. The visible token is the map's value with
        // the "prefix." removed. Example: with prefix "REQ.", key "REQ.X" mapping to "REQ.Y" gives
        // visible token "Y". A token missing from the map throws TOKEN_NOT_IN_REQUEST_TYPE_ERROR.
        String entityTokenPrefix = field.getTokenPrefix() + ".";
        String paramToken = field.getParameterToken();
        String visToken = paramToken;
        int fieldType = CRTXRequestUtils.getHeaderFieldType(field);

        if (fieldType == -1) {
            fieldType = 1;
        }
        else {
            // header field
            if (fieldType == 0) {
                if (paramToken.equals("CONTACT_NAME")) {
                    field.setParameterToken("CONTACT_NAME_ID");
                    paramToken = "CONTACT_NAME_ID";
                }
                if (CRTUtils.requestHdrTokenIdNameHash.get(entityTokenPrefix+paramToken) == null) {
                    throw new AppException("KNTA_Messages", "TOKEN_NOT_IN_REQUEST_TYPE_ERROR", new String[]{paramToken, ""});
                }else {
                    visToken = CRTUtils.requestHdrTokenIdNameHash.get(entityTokenPrefix+paramToken).toString();
                    visToken = visToken.substring(entityTokenPrefix.length());
                }
            }
        }

        // Components start with the empty code string, so no current value is shown to the user.
        CodeString existingValue = TextConstants.EMPTY_CODESTRING;

        BaseComponent comp =
                    compHandler.generateComponentForJSP(
                    field,
                    fieldType, existingValue,
                    null,
                    entityTokenPrefix,
                    visToken, false);

        String compTypeCode =
            field.getValidation(serverCon).getComponentType().getCodeAsString();

        // The validation's component type code must parse as an integer, or NumberFormatException
        // is thrown.
        switch(Integer.parseInt(compTypeCode)) {
         // date component
         case 7:
             comp.setName(comp.getName() + "_JSPDATE");
              break;
        }

        return comp;
    }

    /**
     * Calls the IS_NOTE_REQUIRED procedure with the step id and result value, and returns its
     * O_REQUIRE_NOTE output. A non-zero O_MESSAGE_TYPE becomes an AppException built from the
     * results, and a SQLException is wrapped. The DB session is released in finally whether or not
     * the call succeeds.
     */
    public static String isNoteRequired(ServerConnectionImpl serverCon, Integer stepId, String resultValue) throws AppException {
        String requireNoteFlag = "N";
        StatusCheckReturnPacket scrp = new StatusCheckReturnPacket();
        Statement stmt = null;
        CallableStatement cs = null;
        DBSession dbs = null;
        Connection dbCon = null;
        String username = serverCon.getUsername();

        try {
            dbs = serverCon.getNewDBSession();
            dbCon = dbs.getConnection();
            stmt = dbCon.createStatement();

            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KCRT_FIELD_LOOK_AHEAD.IS_NOTE_REQUIRED");
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);

            csi.setInt(cs, 1, stepId);
            csi.setString(cs, 2, resultValue);

            cs.execute();

            CallableStatementResults csr = csi.getCallableStatementResults(cs);

            // close the CallableStatement as soon as it has been executed
            cs.close();
            // Setting cs to null after closing it keeps the finally block from handling an
            // already-closed statement.
            cs = null;

            if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                throw new AppException(csr);
            }
            requireNoteFlag = csr.getString("O_REQUIRE_NOTE");
        } catch(SQLException ex) {
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(stmt);
            DBUtils.hardClose(cs);
            serverCon.releaseDBSession(dbs);
        }
        return requireNoteFlag;
    }

    /**
     * Changes reconfirmFields in place through its iterator, and leaves requiredFields unchanged.
     * Every reconfirm entry whose id matches a required entry's id (element 0, case-insensitive)
     * is removed. Example: required [["5"]] and reconfirm [["5"],["7"]] leave reconfirm as
     * [["7"]].
     */
    public static void processRequiredReconfirmList(List requiredFields, List reconfirmFields) {
        // remove duplicates of required fields from the reconfirm list
        Iterator requiredIt = requiredFields.iterator();
        while(requiredIt.hasNext()) {
            String [] requiredField = (String [])requiredIt.next();
            String reqFieldId = requiredField[0];
            Iterator reconfirmIt = reconfirmFields.iterator();
            while(reconfirmIt.hasNext()) {
                String [] reconfirmField = (String [])reconfirmIt.next();
                if(reqFieldId.equalsIgnoreCase(reconfirmField[0])) {
                    reconfirmIt.remove();
                }
            }
        }

    }

    /**
     * Matches on element 0 of each String array, ignoring case. An empty list gives false.
     */
    public static boolean existsInList(String id, List list) {
        Iterator it = list.iterator();
        while(it.hasNext()) {
            String [] fieldInfo = (String [])it.next();
            if(id.equalsIgnoreCase(fieldInfo[0])) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @param fieldId field id of the field
     * @param reqTypeId generate field for the given request type
     */
    public static SearchFieldPacket getSearchFieldPacketFromField(String fieldId, String reqTypeId, ServerConnectionImpl serverCon) throws AppException {
        // A failed load is only printed, and the method continues with f still null.
        SearchFieldPacket sfp = null;
        Field f = null;
        try{
          f = Field.loadSimpleFieldWithSecurity(new Integer(fieldId), serverCon);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        }
        List requestTypeIds = new ArrayList();
        List requestHeaderTypeIds = new ArrayList();

        requestTypeIds.add(reqTypeId);
        // The token maps are built for this single request type and its header type only.
        requestHeaderTypeIds.add(RequestSearchUtils.getRequestHeaderTypeId(serverCon,reqTypeId));
        Map headerTokenHash = RequestSearchUtils.getHeaderTokenHash(serverCon,requestHeaderTypeIds);
        Map parameterTokenHash = RequestSearchUtils.getParameterTokenHash(serverCon,requestTypeIds);

        String token = f.getParameterToken();
        // The lookup uses the CONTACT_NAME_ID token in place of CONTACT_NAME.
        if("CONTACT_NAME".equalsIgnoreCase(token)) {
            token = "CONTACT_NAME_ID";
        }
        // The field's source parameter set id chooses the search token prefix: 217 gives "H_", 906
        // gives "CH_", 907 gives "FMF_", and any other id gives "P_".
        if(f.getSourceParameterSetId().intValue() == 217) {
            sfp = SearchUtils.processSearchToken("H_"+token,headerTokenHash,parameterTokenHash,null);
        } else if(f.getSourceParameterSetId().intValue() == 906) {
            sfp = SearchUtils.processSearchToken("CH_"+token,headerTokenHash,parameterTokenHash,null);
        } else if(f.getSourceParameterSetId().intValue() == 907) {
            sfp = SearchUtils.processSearchToken("FMF_"+token,headerTokenHash,parameterTokenHash,null);
        } else {
            sfp = SearchUtils.processSearchToken("P_"+token,headerTokenHash,parameterTokenHash,null);
        }
        return sfp;
    }
}
