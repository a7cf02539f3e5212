/*
 * Drives the extra input step that can stand between a user choosing a workflow action on a
 * request and that action being carried out. lookahead runs in two passes. The first asks
 * StatusAgent which fields must be filled, reconfirmed or cleared and whether a note is needed,
 * then either fires the event at once or builds a container of input and hidden components. The
 * post-back saves the submitted values through saveLookAhead and then fires the event.
 * batchUpdateLookahead does the same for batch updates through a thread controller. Results reach
 * the page through instance fields and their getters.
 */
package com.solbevex.crt.web.ctrl;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ChildLoadProfile;
import com.solbevex.core.arch.Home;
import com.solbevex.core.component.AttachmentComponent;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.BudgetComponent;
import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.component.FinancialBenefitComponent;
import com.solbevex.core.component.TableComponent;
import com.solbevex.core.component.TextAreaComponent;
import com.solbevex.core.component.util.ComponentHandler;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationAgent;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.BaseException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.AuthenticationUtil;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FLSRuleUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TextConstants;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.FileUploadUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebURLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestDetail;
import com.solbevex.crt.bean.RequestHeaderDetail;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestSecurityFlags;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.diff.RequestDiffBuilder;
import com.solbevex.crt.packet.StatusCheckPacket;
import com.solbevex.crt.packet.StatusCheckReturnPacket;
import com.solbevex.crt.server.CRTXRequestAgent;
import com.solbevex.crt.server.StatusAgent;
import com.solbevex.crt.util.CRTUtils;
import com.solbevex.crt.util.CRTXRequestUtils;
import com.solbevex.crt.util.RequestBatchUpdateErrorCollector;
import com.solbevex.crt.util.RequestBatchUpdateThreadsController;
import com.solbevex.crt.util.RequestBatchUpdateUtil;
import com.solbevex.crt.util.RequestComponentHandler;
import com.solbevex.crt.util.RequestLookaheadComponentHandler;
import com.solbevex.crt.util.RequestSaveHelper;
import com.solbevex.crt.web.util.TableEntryHelper;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.cst.bean.Budget;
import com.solbevex.dms.web.DMSHTML;
import com.solbevex.ex.gui.EXDPConstraints;
import com.solbevex.ex.util.ExpressUtils;
import com.solbevex.pfm.server.PFMEntityAgent;
import com.solbevex.sc.bean.Validation;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Instances hold per-call state. The entry points write the display strings, container, auth flags
 * and lookahead arrays, and the getters read them back after the call. The fields are plain
 * instance fields with no synchronization, so one instance is not meant to be shared across
 * concurrent calls.
 */
public class RequestLookaheadController extends WebBaseController {

	public static final String WF_EVENT_TEMPLATE = "WfEvent.html";
	public static final String WF_EVENT_HIDDEN = "HIDDEN_FIELDS";
	public static final String WF_EVENT_USER_COMMENT = "WFEVENT_USER_COMMENT";
	public static final String WF_EVENT_CHOICES = "WFEVENT_CHOICES";
	public static final String WF_LOOK_AHEAD_TEMPLATE = "WfLookAhead.html";
	public static final String WF_REQ_FIELDS = "REQ_FIELDS";
	public static final String WF_ACTION_CANCEL = "WF_ACTION_CANCEL";
	/**
	 * Suffix added to a parameter name to find its coded companion value. For example,
	 * REQUEST_TYPE_ID plus HV gives REQUEST_TYPE_IDHV, which batchUpdateLookahead decodes.
	 * getParameterCodeString prefers the companion value over the plain parameter when it is
	 * present.
	 */
	public static final String HIDDEN_VALUE = "HV";
	public static final String LOOKAHEAD_ATTACHMENT_SUFFIX = "_LOOKAHEAD_ATTACHMENT_FILE";
	/**
	 * Message key returned by both entry points when step authentication threw. The exception text
	 * is kept separately in authenticationError.
	 */
	public static final String AUTH_FAILED = "AUTH_FAILED";
	public static final String AUTH_TYPE_CODE = "AUTH_TYPE_CODE";
	
	/**
	 * Display values for the request being acted on. lookahead fills them from the loaded request,
	 * and saveLookAhead also overwrites requestTypeName. They stay as empty strings when neither
	 * method reached those assignments.
	 */
	String requestTypeName = "";
	String createdBy = "";
	String desc = "";
	String status = "";
	String stepName = "";
	/**
	 * Stays null until a path sets it. batchUpdateLookahead only ever writes "Y", while lookahead
	 * copies whatever flag the status check returns, which may itself be null.
	 */
	String requireNoteFlag = null;
	String authenticationError = "";

	/**
	 * Created only in lookahead, and only after the status check. buildExDPContainer,
	 * generateHiddenFields and createExEForLookAhead all call it, so they must not run before it
	 * is assigned.
	 */
	ComponentHandler compHandler = null;
	
	/**
	 * Component tree that the page renders. It stays null when no input is needed, for example
	 * when the workflow action was fired directly.
	 */
	DefaultContainer container = null;
	
	/**
	 * Collects table-row change capsules across all P_..._TBL_HAS_UPDATE parameters seen by
	 * saveLookAhead. It is created on first need, and the request receives it only when it is
	 * non-empty.
	 */
	ArrayList tableEntryCapsuleList = null;
	/**
	 * Zero means the step needs no extra authentication. Any other value is passed on to
	 * AuthenticationAgent.authenticateWorkflowStep.
	 */
	int authTypeCode = 0;
	boolean isAuthRequired = false;
	/**
	 * Holds the boolean that the last performWfEvent or handleWorkflowEngineEvent call returned.
	 * It stays false when no event was sent.
	 */
	boolean requestExecutionInProgressFlag = false;
	/**
	 * When true, the action paths check step eligibility through a RequestDiffBuilder kept in the
	 * session, and a lock conflict on save is merged instead of rethrown.
	 */
	private static boolean isAdditiveSaveEnabled = false;
	public static Logger logger = LogManager.getLogger("com.solbevex.crt.requestUpdate");

	static
	{
		// Runs once, when the class is initialized. A later change to the server property is
		// therefore not seen by this class until it is loaded again.
		isAdditiveSaveEnabled =
			Server.getBooleanServerProperty("ENABLE_CONCURRENT_REQUEST_UPDATES");

	}
	public int getAuthTypeCode() {
		return authTypeCode;
	}

	public boolean isAuthRequired() {
		return isAuthRequired;
	}
	
	public String getRequireNoteFlag() {
		return requireNoteFlag;
	}

	public RequestLookaheadController() {}

	/**
	 * Hands the named upload parameter and the session's server connection to FileUploadUtils, and
	 * returns whatever string that call returns.
	 */
	public String loadAttachment(HttpServletRequest req, String param)
			throws Exception {
		HttpSession session = req.getSession(false);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin
				.getServerConnection();
		return FileUploadUtils.uploadAttachmentFile(param, req, serverCon);
	}

	/**
	 * Performs the batch update lookahead.
	 * @param req the HTTP request
	 * @return a message key, or null
	 */
	public String batchUpdateLookahead(HttpServletRequest req) throws Exception {
		
		String message = null;
		RequestBatchUpdateThreadsController threadcontroller = new RequestBatchUpdateThreadsController();
		RequestBatchUpdateErrorCollector errorColl = new RequestBatchUpdateErrorCollector();
		String reqTypeId = null;
		// The request type id comes from the coded hidden value first. If that is absent or blank,
		// the plain REQ_TYPE_ID parameter is decoded instead. If neither is present, the id stays
		// null.
		if (req.getParameter(REQ_REQUEST_TYPE_ID+HIDDEN_VALUE) != null)
			reqTypeId = CodeString.getCode(req.getParameter(REQ_REQUEST_TYPE_ID+HIDDEN_VALUE));
		if ((reqTypeId == null  || (reqTypeId != null && reqTypeId.trim().length() == 0)) && req.getParameter("REQ_TYPE_ID") != null)
			reqTypeId = CodeString.getCode(req.getParameter("REQ_TYPE_ID"));
		// Stored in the field so that getStep can supply the step name to
		// generateLookaheadComponents further down.
		stepName = req.getParameter(REQ_STEP_NAME);
		String resultValue = CodeString.getCode(req.getParameter(REQ_RESULT_VALUE));
		String workflowStepId = req.getParameter(REQ_WORKFLOW_STEP_ID);
		// This local shadows the status field. Only this value reaches getRequiredReconfirmFields,
		// which parses it as an integer, so a missing or non-numeric value throws there and ends
		// in the ERROR_LOADING_REQUIRED_RECONFIRM_FIELDS message.
		String status = req.getParameter("REQ_STATUS_CODE");
		HttpSession session = req.getSession(false);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
		
		boolean isException = false;
		
		boolean authFailed = false;

		List lookaheadFields = null;
		String requestIDS = req.getParameter("FIRST_REQ_ID");
		// FIRST_REQ_ID must be numeric. new Integer throws NumberFormatException, outside any
		// catch in this method, when the parameter is missing or malformed.
		Integer requestId = new Integer(requestIDS);

		// Cancel still saves through the controller's SAVE_ONLY mode but runs no workflow action.
		// The FROM_LOOKAHEAD_CANCEL attribute tells the page which path was taken, and the method
		// returns null.
		if("CANCEL".equalsIgnoreCase(req.getParameter("ACTION_SELECTED"))){
			threadcontroller.execute(req, errorColl, "SAVE_ONLY", null, null);
			req.setAttribute("FROM_LOOKAHEAD_CANCEL", Boolean.TRUE);
		} else{
			try{
				// Any exception from loading the field lists, reading the auth type or parsing
				// workflowStepId lands in the outer catch. That skips all further work and returns
				// the error message key. An AuthenticationException is caught separately below, so
				// a failed login does not count as a load error.
				lookaheadFields = getRequiredReconfirmFields(serverCon, reqTypeId, workflowStepId, resultValue, status);
				authTypeCode = AuthenticationUtil.getAuthTypeCode(serverCon, requestId,  new Integer(workflowStepId), 20);
				if(authTypeCode != 0){
					isAuthRequired = true;
					
					try{
						// A failed authentication does not stop field collection. It only sets
						// authFailed, so every path that would run WORKFLOW_ACTION is skipped and
						// the page is shown again with AUTH_FAILED.
						AuthenticationAgent.authenticateWorkflowStep(req, authTypeCode);
					} catch(AuthenticationException ae){
						authFailed = true;
						message = AUTH_FAILED;
						authenticationError = ae.getMessage();
					}
					
				}
				
			} catch(Exception e){
				isException = true;
				message = "ERROR_LOADING_REQUIRED_RECONFIRM_FIELDS";
			}
			
			if(!isException){
				
				// The result is compared case-insensitively with "Y". Any other value, including
				// null, means no note is required.
				String isNoteRequired = RequestBatchUpdateUtil.isNoteRequired(serverCon, new Integer(workflowStepId), resultValue);
				boolean requireNote= false; 
				
				if("Y".equalsIgnoreCase(isNoteRequired)){
					requireNote = true;
					requireNoteFlag = "Y";
				}
				
				List requiredLookaheadList = null;
				List reconfirmLookaheadList = null;
				
				
				// getRequiredReconfirmFields always returns required fields at index 0 and
				// reconfirm fields at index 1. This point is reached only when that call
				// succeeded, so lookaheadFields is set.
				requiredLookaheadList = (ArrayList)lookaheadFields.get(0);
				reconfirmLookaheadList = (ArrayList)lookaheadFields.get(1);
				boolean requiredFieldsExist = true;
				boolean reconfirmFieldsExist = true;
				if(requiredLookaheadList == null || requiredLookaheadList.size() == 0){
					requiredFieldsExist = false;
				}
				if(reconfirmLookaheadList == null || reconfirmLookaheadList.size() == 0){
					reconfirmFieldsExist = false;
				}
				
				// Nothing to ask the user and authentication passed, so the action runs
				// immediately. message is still null here because every path that sets it has been
				// ruled out.
				if(!requiredFieldsExist && !reconfirmFieldsExist && !authFailed && !requireNote){
					threadcontroller.execute(req, errorColl, "WORKFLOW_ACTION", null, null);
					return message;
				} else{
					List requiredNullValuesList = new ArrayList();
					boolean fromLookahead = false;
					// FROM_LOOKAHEAD=Y marks a post-back from the lookahead page. On that pass,
					// fields that were only shown for reconfirmation no longer block the action.
					if(req.getParameter("FROM_LOOKAHEAD") != null && 
							"Y".equalsIgnoreCase(req.getParameter("FROM_LOOKAHEAD"))){
						fromLookahead = true;
					}
					// The LOOKAHEAD_ONLY run fills requiredNullValuesList with entries for
					// required fields that still need values. The code below reads each entry as a
					// String[] whose index 0 is a parameter set field id.
					if(requiredFieldsExist){
						//scenarios where required fields exists	
						threadcontroller.execute(req, errorColl, "LOOKAHEAD_ONLY", requiredNullValuesList, requiredLookaheadList, authFailed);
						// Worked case: required fields exist, none are still empty, reconfirm
						// fields exist, and this is a first pass. The condition is false, so the
						// code falls through and builds a page with the reconfirm fields. On the
						// post-back, fromLookahead makes the condition true and the action runs.
						if(requiredNullValuesList.size() == 0 && ((!reconfirmFieldsExist && !requireNote) || fromLookahead) && !authFailed){
							// all required fields have values and nothing else needs input: perform the workflow action
							threadcontroller.execute(req, errorColl, "WORKFLOW_ACTION", null, null);
							return message;
						} 
						
					} else  if(fromLookahead && !authFailed){
						//no required fields and coming back from the lookahead page: perform the workflow action
						threadcontroller.execute(req, errorColl, "WORKFLOW_ACTION", null, null);
						// Reached when there are no required fields, this is a post-back, and
						// authentication passed. Reconfirm fields and a note requirement no longer
						// block the action on a post-back.
						return message;
					}
					
					Field [] fields = null;
					// The arrays hold empty required fields first, then reconfirm fields. Example:
					// 2 empty required fields and 3 reconfirm fields give length 5. The first loop
					// fills slots 0 and 1 and leaves count at 2, and the second loop fills slots 2
					// to 4.
					if(reconfirmFieldsExist || requiredNullValuesList.size()>0){
						int noOfLookaheadFields = requiredNullValuesList.size();
						if(reconfirmFieldsExist) noOfLookaheadFields = noOfLookaheadFields+reconfirmLookaheadList.size();
						fields= new Field[noOfLookaheadFields];
						lookaheadTokenList = new String[noOfLookaheadFields];
						lookaheadCompTypeList = new String[noOfLookaheadFields];
						lookaheadFieldIdList = new String[noOfLookaheadFields];
						
						// Marks the page as having lookahead input unless nothing required is
						// empty and either there are no reconfirm fields or this is a post-back. A
						// second, note-aware check below can set the same attribute again.
						if(! (requiredNullValuesList.size() == 0 && ((reconfirmLookaheadList.size()==0) || "Y".equalsIgnoreCase(req.getParameter("FROM_LOOKAHEAD")))) )
							req.setAttribute("LOOK_AHEAD_FIELDS_EXIST", "Y");
						int count = 0;
						if(requiredNullValuesList.size()>0){
							for(count = 0; count<requiredNullValuesList.size();count++){
								// fieldInfo[0] is the parameter set field id from the query. The
								// other slots hold prefix, token and flags.
								String [] fieldInfo = (String [])requiredNullValuesList.get(count);
								Field field = null;
								try{
									field = Field.loadSimpleFieldWithSecurity(new Integer(fieldInfo[0]), serverCon);
								} catch(NumberFormatException e){
									e.printStackTrace();
								} catch(AppException e){
									e.printStackTrace();
								}
								
								// Only component type codes 1, 2, 3, 4, 5 and 7 can be shown on
								// the lookahead form. Any other code ends the method with
								// FIELD_TYPE_NOT_SUPPORTED and puts the field's prompt, stripped
								// of trailing punctuation, into a request attribute.
								if( !(field.getComponentType().getCodeAsInteger().intValue() == 4 ||
									   field.getComponentType().getCodeAsInteger().intValue() == 1 ||
										field.getComponentType().getCodeAsInteger().intValue() == 2 ||
											 field.getComponentType().getCodeAsInteger().intValue() == 3 ||
										field.getComponentType().getCodeAsInteger().intValue() == 7 ||
										field.getComponentType().getCodeAsInteger().intValue() == 5)	)
								{
									message = "FIELD_TYPE_NOT_SUPPORTED";
									req.setAttribute("FIELD_PROMPT", StringUtils.stripEndPunctuation(field.getPrompt()));
									return message;
								}
									
								// The copy is marked required, and it is the copy that is placed
								// in fields and used for the token arrays.
								Field f = field.shallowCopy();
								f.setRequiredFlag("Y");
								
								fields[count] = f;
								
								// A header field type of -1 is treated as 1, and type 1 gets the
								// REQD prefix. A field with token COST would therefore be listed
								// as REQD.COST, while any other type gives REQ.COST.
								int fieldType = CRTXRequestUtils.getHeaderFieldType(field);
								if (fieldType == -1) 
								    fieldType = 1; 
								    
								// The validation for component type 3 is set on the loaded field,
								// not on the copy f stored in fields.
								if(field.getComponentType().getCodeAsInteger().intValue() == 3){
										field.setValidationCS(new CodeString(null, Integer.toString(3076)), serverCon);
									}

								String tokenPrefix = "REQ";
								if (fieldType == 1) 
									tokenPrefix = "REQD";
									
								// The three arrays stay aligned by index, so slot i of each
								// describes the same field. The page reads them through the
								// getters.
								lookaheadTokenList[count] = new StringBuffer().append(tokenPrefix).append(".").append(f.getParameterToken()).toString();
								lookaheadCompTypeList[count] = f.getComponentType().getCodeAsString();
								lookaheadFieldIdList[count] = f.getParameterSetFieldId().toString();
								
							}
						}
						// Reconfirm fields are appended after the required slots. count carries on
						// from where the first loop left it, or from 0 when no required field was
						// empty.
						if(reconfirmFieldsExist){
							for(int i = 0; i < reconfirmLookaheadList.size();i++ ) {
								String [] fieldInfo = (String [])reconfirmLookaheadList.get(i);
								Field field = null;
								
								
								try{
									field = Field.loadSimpleFieldWithSecurity(new Integer(fieldInfo[0]), serverCon);
								} catch(NumberFormatException e){
									e.printStackTrace();
								} catch(AppException e){
									e.printStackTrace();
								}
								
								if( !(field.getComponentType().getCodeAsInteger().intValue() == 4 ||
								   field.getComponentType().getCodeAsInteger().intValue() == 1 ||
									field.getComponentType().getCodeAsInteger().intValue() == 2 ||
										 field.getComponentType().getCodeAsInteger().intValue() == 3 ||
									field.getComponentType().getCodeAsInteger().intValue() == 7 ||
									field.getComponentType().getCodeAsInteger().intValue() == 5)	)
								{
									message = "FIELD_TYPE_NOT_SUPPORTED";
									req.setAttribute("FIELD_PROMPT", StringUtils.stripEndPunctuation(field.getPrompt()));
									return message;
								}
									
								Field f = field.shallowCopy();
								// Reconfirm copies are marked not required, so the user may leave
								// them as they are. They are still shown on the form.
								f.setRequiredFlag("N");
								
								// count is raised by hand at the end of this loop body because
								// this loop's own index is i.
								fields[count] = f;
								
								int fieldType = CRTXRequestUtils.getHeaderFieldType(field);
								if (fieldType == -1) 
								    fieldType = 1; 
								    
								if(field.getComponentType().getCodeAsInteger().intValue() == 3){
										field.setValidationCS(new CodeString(null, Integer.toString(3076)), serverCon);
									}

								String tokenPrefix = "REQ";
								if (fieldType == 1) 
									tokenPrefix = "REQD";
									
								lookaheadTokenList[count] = new StringBuffer().append(tokenPrefix).append(".").append(f.getParameterToken()).toString();
								lookaheadCompTypeList[count] = f.getComponentType().getCodeAsString();
								lookaheadFieldIdList[count] = f.getParameterSetFieldId().toString();
								count++;
							}
						}
						
					}
					//generate a new container with all look ahead fields in the container.
					if(requireNote || (fields!=null && fields.length>0)){
						// A fresh container is built whenever a note or any field must be shown,
						// and it replaces any earlier one. The later note-aware check on the same
						// attribute differs from the first only in that a required note also keeps
						// LOOK_AHEAD_FIELDS_EXIST set.
						container = new DefaultContainer();
						RequestBatchUpdateUtil.generateLookaheadComponents(req, serverCon, container, fields, requestId, requestIDS, requireNote, getStep());
					} 
					//set the attribute if required fields, reconfirm fields or a note still need input
					if(! (requiredNullValuesList.size() == 0 && ((reconfirmLookaheadList.size()==0 && !requireNote) || "Y".equalsIgnoreCase(req.getParameter("FROM_LOOKAHEAD")))) )
						req.setAttribute("LOOK_AHEAD_FIELDS_EXIST", "Y");
				}
			}
			
		}
		// Returns null when the action was run or a form is to be shown. Otherwise it returns
		// AUTH_FAILED, ERROR_LOADING_REQUIRED_RECONFIRM_FIELDS or FIELD_TYPE_NOT_SUPPORTED.
		return message;
	}
	
	/**
	 * lookahead[0] is an output slot. It is set to "true" when the caller must render the
	 * lookahead form, and it is left untouched when the action was performed or cancelled. The
	 * return value is null or AUTH_FAILED. The presence of the LOOKAHEAD parameter, written by
	 * buildExDPContainer, separates the first pass from the post-back.
	 */
	public String lookahead(HttpServletRequest req, String[] lookahead)
			throws Exception {
		
		HttpSession session = req.getSession(false);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin
				.getServerConnection();

		boolean authFailed = false;
		
		String requestIDCS = req.getParameter(REQ_REQUEST_ID);
		// REQUEST_IDHV holds a coded value whose code is the id. When its code is null or empty,
		// the plain REQUEST_ID parameter is used instead.
		String requestIDS = CodeString.decode(requestIDCS).getCodeAsString();
		if (requestIDS == null || requestIDS.equals(""))
			requestIDS = req.getParameter(REQ_REQUEST_IDNOTHV);
		Integer requestId = new Integer(requestIDS);
		stepName = req.getParameter(REQ_STEP_NAME);
		String wfEvent = req.getParameter(REQ_WF_EVENT);
		String reqLookAhead = req.getParameter(REQ_LOOKAHEAD);
		
		// Integer.valueOf throws NumberFormatException when WORKFLOW_STEP_ID is missing or not
		// numeric.
		Integer stepId = Integer.valueOf(req.getParameter(REQ_WORKFLOW_STEP_ID));
		String stepTransactionId = req.getParameter("STEP_TRANSACTION_ID");
		
		// The view check runs before anything is loaded or saved. Editing rights are checked again
		// once the request itself is loaded.
		RequestSecurityFlags requestSecurity = new RequestSecurityFlags(plugin,	requestId);
		if (!requestSecurity.canView()) {
			throw new AppException("KCRT_Messages", "REQUEST_IS_RESTRICTED",
					new String[] { requestId.toString() });
		}
		

		authTypeCode = AuthenticationUtil.getAuthTypeCode(serverCon, requestId,  stepId, 20);
		if(authTypeCode != 0){
			isAuthRequired = true;
			
			try{
				AuthenticationAgent.authenticateWorkflowStep(req, authTypeCode);
			} catch(AuthenticationException ae){
				// Clearing reqLookAhead sends even a post-back through the first-pass branch. The
				// form is rebuilt rather than saved, and AUTH_FAILED is returned from whichever
				// exit that branch takes.
				reqLookAhead = null;
				authFailed = true;
				authenticationError = ae.getMessage();
			}
		}
		
		if (reqLookAhead == null) {
			// Cancelling on the first pass returns without saving or firing anything.
			if (req.getParameter(WF_ACTION_CANCEL) != null) {
				return null;
			}
			String resultValue = CodeString.decode(
					req.getParameter(REQ_RESULT_VALUE)).getCodeAsString();
			// The delegation result skips the field checks entirely and goes straight to
			// performDelegationWfEvent.
			if ("@@DELEGATE@@".equals(resultValue)) {
				performDelegationWfEvent(req, requestId, stepTransactionId);
				return null;
			}

			// A clone is worked on here. Its details, header details and field group packet feed
			// reconfirmField and generateHiddenFields later in this pass.
			UserRequest userRequest = UserRequest.load(requestId, serverCon).makeClone();
			Request request = userRequest.getRequest();
			createdBy = request.getCreatedBy().getMeaning();
			desc = request.getDescription();
			status = request.getStatus().toString();
			requestTypeName = request.getRequestType().toString();
			BizBeanCollection requestDetails = request.getDetails();
			BizBeanCollection customHdrFields = request.getHeaderDetails();
			FieldGroupDetailsPacket fgDetailsPacket = request.getFieldGroupDetails();
			if (!requestSecurity.canEdit(request)) {
				throw new AppException("KCRT_Messages",	"REQUEST_IS_RESTRICTED", new String[] { requestId.toString() });
			}
			
			// Check whether the fields required for this step are getting
			// filled.
			StatusCheckPacket scp = new StatusCheckPacket();
			scp.setRequestID(requestId);

			// Execution events are checked against the SUCCESS result rather than the posted
			// result value.
			if ("EXECUTION_EXECUTE".equals(wfEvent)
					|| "EXECUTION_SCHEDULE".equals(wfEvent))
				scp.setResultID("SUCCESS");
			else
				scp.setResultID(resultValue);
			scp.setWorkflowStepID(new Integer(req
					.getParameter(REQ_WORKFLOW_STEP_ID)));

			// The status check packet reports counts for reconfirm and required fields, the note
			// flag, the fields to show, and comma lists of tokens and detail columns to clear.
			StatusCheckReturnPacket scrp = StatusAgent.doStatusCheck(serverCon,	scp);
			requireNoteFlag = scrp.getRequireNoteFlag();
			// Nothing needs input and no note is required, so the action can run now. A failed
			// authentication still returns AUTH_FAILED first.
			if (scrp.getRecResult() == 0 && scrp.getReqResult() == 0
					&& !"Y".equals(scrp.getRequireNoteFlag())) {

				if(	authFailed){
					return AUTH_FAILED;
				}
				String nonVisParam = scrp.getNonVisibleClearColumnList();
				String nonVisToken = scrp.getNonVisibleClearTokenList();
				Timestamp ts;
				
				// With nothing to clear, the timestamp is taken from the page, and Long.parseLong
				// throws if it is absent. Otherwise the clears are saved first, with clearOnly
				// set, and the saved entity's last update date becomes the event timestamp.
				if ((nonVisParam == null) && (nonVisToken == null)) {
					String stamp = getReqTimestamp(req);
					ts = new Timestamp(Long.parseLong(stamp));
				} else {
					UserRequest ureq = saveLookAhead(nonVisToken, nonVisParam,req, true,requestId);
					ts = ureq.getRequest().getEntityLastUpdateDate();
				}
				logger.log(LogLevel.DEBUG,"RequestLookaheadController:Performing Workflow action. Request Look Ahead is NULL.");
				// The diff builder is kept in the session under a per-request key, for example
				// REQUEST_DIFF_BUILDER1234 for request 1234. It is created and stored on first
				// use.
				if(isAdditiveSaveEnabled){
					RequestDiffBuilder requestDiffBuilder=null;
					requestDiffBuilder = (RequestDiffBuilder)session
							.getAttribute(new StringBuffer().append("REQUEST_DIFF_BUILDER").append(requestId.toString())
									.toString());
				
					if (requestDiffBuilder == null) {
						requestDiffBuilder = new RequestDiffBuilder();
						session.setAttribute(new StringBuffer().append("REQUEST_DIFF_BUILDER").append(requestId.toString())
										.toString(), requestDiffBuilder);
					}
					String result =	RequestSaveHelper.checkWorkflowStepEligibility(requestId, new Integer(req.getParameter("WORKFLOW_STEP_ID")),
							new Integer(req.getParameter("STEP_TRANSACTION_ID")),requestDiffBuilder, serverCon);
					if ("ELIGIBLE".equalsIgnoreCase(result)) {
						// When the loaded request is newer than the chosen timestamp, the newer
						// value is used. If the step is not eligible, the result is only logged
						// and no event is sent.
						if(ts.getTime() < userRequest.getRequest().getEntityLastUpdateDate().getTime()){
							ts = userRequest.getRequest().getEntityLastUpdateDate();
						}
						requestExecutionInProgressFlag =RequestBatchUpdateUtil.performWfEvent(req, ts, requestId, stepTransactionId);
					} else {
						   logger.log(LogLevel.DEBUG, new StringBuffer().append("Workflow Message:-").append(result).toString());
					}
				} else {
					requestExecutionInProgressFlag =RequestBatchUpdateUtil.performWfEvent(req, ts, requestId, stepTransactionId);
				}
				// Clears the cached request so that later loads see the state after the action.
				UserRequest.flushUserRequest(requestId, serverCon);
				return null;
			}
			// Build a container with extrasmall experience components in
			// columns mode.
			compHandler = new RequestLookaheadComponentHandler(serverCon, 20, requestId.toString());
			// Only the note is missing. The form then holds the hidden state elements plus one
			// required note box of up to 4000 characters, placed at row 1.
			if ((scrp.getRecResult() == 0) && (scrp.getReqResult() == 0)) {
				container = buildExDPContainer(req, requestIDS);
				TextAreaComponent noteComp = new TextAreaComponent("NEW_NOTE");
				noteComp.setMaxLength(4000);
				noteComp.setRequiredFlag(true);
				noteComp.setPrompt(new StringBuffer().append(ResourceUtil.getValue("KCRT_Resources", "NOTES_FOR_ACTION.TXT")).append(": ").append(getStep()).toString());
				container.addChild(noteComp, new EXDPConstraints(1, 1, 5, 2));
				// Tells the caller to render the form. Returning AUTH_FAILED afterwards still
				// leaves the form ready.
				lookahead[0] = "true";
				if(authFailed){
					return AUTH_FAILED;
				}
				return null;
			}
			// Only column 0 of the packet is read. Each field in it becomes an input component in
			// the container.
			DPParamFieldsPacket pfp = scrp.getDPParamFieldsPacket();
			Field fields[] = pfp.getColumnComponents(0);
			container = buildExDPContainer(req, requestIDS);
			// The hash tables are used only for membership tests. buildTokenHash turns each comma
			// list into table keys.
			Hashtable reconfirmHash = buildTokenHash(scrp.getReconfirmTokenList());
			Hashtable vClearHash = buildTokenHash(scrp.getVisibleClearTokenList());
			Hashtable NonVisClearHash = buildTokenHash(scrp.getNonVisibleClearTokenList());

			String clearParameters = scrp.getNonVisibleClearColumnList();
			String clearTokens = scrp.getNonVisibleClearTokenList();

			// Build the non-editable secured field list
			SecuredFieldsPacket securedFields = userRequest.getSecuredFields(serverCon);
		    // Non-editable fields are listed for the page. Only those that are also not visible go
		    // into securedFieldsSet, so generateHiddenFields writes no hidden element for them.
		    List nonEditableSecuredFieldIDs = securedFields.getNoneditableFieldIDs();
		    
		    // Non-editable and non-visible secured fields get no hidden elements
		    Set securedFieldsSet = new HashSet();
		    for (Iterator f = nonEditableSecuredFieldIDs.iterator(); f.hasNext();) {
		      Integer fieldId = (Integer) f.next();
		      if(!securedFields.isFieldVisible(fieldId)){ 
		        securedFieldsSet.add(fieldId);
		      }
		    }
		    
			req.setAttribute("FLS_NOTEDITABLE_FIELDS",nonEditableSecuredFieldIDs);
		    
			// fieldsSeen records the full token of every field shown as an input, so
			// generateHiddenFields does not write it again as hidden. Header fields whose type is
			// not 0 are keyed with P., for example REQ.P.TOKEN, to match the keys that method
			// builds.
			Hashtable fieldsSeen = new Hashtable();
			String reconfirmTokens = scrp.getReconfirmTokenList();
			int lastRow = 0;
			
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				BaseComponent comp = createExEForLookAhead(serverCon, field);
				if (comp != null) {
					// Component type 13 is cast to TableComponent and gets the request id as its
					// parent id.
					if (comp.getType() == 13)
						((TableComponent) comp).setParentID(requestIDS);
					String token = field.getParameterToken();
					// A field in the reconfirm list is prefilled with its current value by
					// reconfirmField. Other fields keep the empty value they were created with.
					if (reconfirmTokens != null && reconfirmHash.containsKey(token)) {
						reconfirmField(req, serverCon, field, request, requestDetails, customHdrFields, fgDetailsPacket, comp, vClearHash, requestIDS);
					}
					
					EXDPConstraints cons = ExpressUtils.getFieldCons(field);
					int rowNum = cons.getRow();
					
					// lastRow ends as the largest row used, so the note box can be placed on the
					// row below it.
					if (rowNum > lastRow)
						lastRow = rowNum;
					
					if ("REQ".equals(field.getTokenPrefix())
							&& CRTXRequestUtils.getHeaderFieldType(field) != 0)
						fieldsSeen.put(new StringBuffer().append(field.getTokenPrefix()).append(".").append("P.").append(token).toString(), "Y");
					else
						fieldsSeen.put(new StringBuffer().append(field.getTokenPrefix()).append(".").append(token).toString(), "Y");
					
					container.addChild(comp, cons);
				}
			}

			
			// Note component when a note is required for this action
			if(("Y".equals(scrp.getRequireNoteFlag()))){
			// This note box goes one row below the last field, whereas in the note-only case it
			// sits at row 1.
			TextAreaComponent noteComp = new TextAreaComponent("NEW_NOTE");
			noteComp.setRequiredFlag(true);
			noteComp.setMaxLength(4000);
			noteComp.setPrompt(new StringBuffer().append(ResourceUtil.getValue("KCRT_Resources", "NOTES_FOR_ACTION.TXT")).append(": ").append(getStep()).toString());
			container.addChild(noteComp, new EXDPConstraints(lastRow + 1, 1, 5, 2));
			}
			
			// Hidden elements carry every other field's value, so a post-back submits a complete
			// set of parameters for saveLookAhead.
			generateHiddenFields(req, serverCon, request, fieldsSeen, NonVisClearHash,
					container, clearParameters, requestDetails, customHdrFields, fgDetailsPacket, securedFieldsSet);

			// The clear lists are exposed under the names that saveLookAhead later reads as
			// request parameters.
			if (clearParameters != null)
				req.setAttribute("NON_VIS_CLEAR_PARAMS", clearParameters);
			if (clearTokens != null)
				req.setAttribute("NON_VIS_CLEAR_TOKENS", clearTokens);
			lookahead[0] = "true";
			if(authFailed){
				return AUTH_FAILED;
			}
			
		} else {
			// Second pass: the form was submitted. A cancel still exits without saving anything.
			if (req.getParameter(WF_ACTION_CANCEL) != null)
				return null;

			// clearOnly is false, so the submitted values are applied along with the clear lists
			// from the form.
			UserRequest ureq = saveLookAhead(req, false, requestId);
			// Uses getLastUpdateDate, unlike the first pass, which uses the entity's last update
			// date.
			Timestamp lastUpdateDate = ureq.getRequest().getLastUpdateDate();
			logger.log(LogLevel.DEBUG, "RequestLookaheadController: Performing Workflow action.");
			if(isAdditiveSaveEnabled){
				RequestDiffBuilder requestDiffBuilder=null;
				requestDiffBuilder = (RequestDiffBuilder)session
						.getAttribute(new StringBuffer().append("REQUEST_DIFF_BUILDER").append(requestId.toString())
								.toString());
				if (requestDiffBuilder == null) {
					requestDiffBuilder = new RequestDiffBuilder();
					session.setAttribute(new StringBuffer().append("REQUEST_DIFF_BUILDER").append(requestId.toString())
									.toString(), requestDiffBuilder);
				}else if(requestDiffBuilder.isDifferent()){
					// Returns without firing the event when the session's diff builder already
					// reports a difference.
					return null;
				}
				
				String result = RequestSaveHelper.checkWorkflowStepEligibility(requestId, new Integer(req.getParameter("WORKFLOW_STEP_ID")), 
								new Integer(req.getParameter("STEP_TRANSACTION_ID")), requestDiffBuilder, serverCon);
				if ("ELIGIBLE".equalsIgnoreCase(result)) {
					requestExecutionInProgressFlag =RequestBatchUpdateUtil.performWfEvent(req, lastUpdateDate, requestId, stepTransactionId);
				} else {
					logger.log(LogLevel.DEBUG, new StringBuffer().append("Workflow Message:-").append(result).toString());
				}
			} else {
				requestExecutionInProgressFlag =RequestBatchUpdateUtil.performWfEvent(req, lastUpdateDate, requestId, stepTransactionId);
			}
		}
		return null;
	}

	/**
	 * Writes hidden components for every request type field not shown as an input, plus all user
	 * data fields. These keep their values through the post-back. Tokens listed in fieldsSeen or
	 * securedFields are skipped, and values in NonVisClearHash are sent empty.
	 */
	protected void generateHiddenFields(HttpServletRequest req,
			ServerConnectionImpl serverCon, Request request, Map fieldsSeen, Map NonVisClearHash,
			DefaultContainer container, 
			String clearParameters, BizBeanCollection requestDetails,
			BizBeanCollection reqHdrDets,
			FieldGroupDetailsPacket fgDetailsPacket, Set securedFields) throws AppException {
		
		// Detail columns are numbered across batches of 50. Column 73 gives batchNumber 72/50 = 1
		// and 73 - 50 = 23, so parameter index 22 of the second detail is blanked. The clearing
		// happens in memory before the detail values are read below.
		if (clearParameters != null) {
			StringTokenizer str = new StringTokenizer(clearParameters,
					",");
			while (str.hasMoreElements()) {
				int paramNumber = Integer.parseInt((String) str
						.nextElement());
				int batchNumber = (paramNumber - 1)
						/ 50;
				paramNumber = paramNumber
						- (50 * batchNumber);
				((RequestDetail) requestDetails.get(batchNumber))
						.setParameter((paramNumber - 1), DBConstants.BLANK_CS);
			}
		}
		
		Integer reqTypeId = request.getRequestType().getCodeAsInteger();
		RequestType reqType = (RequestType) Home.load(
				RequestType.class, reqTypeId, serverCon);
		// One layout constraint object is shared by every hidden element.
		EXDPConstraints cons = new EXDPConstraints(1, 1, 1);

		BizBeanCollection fields = reqType.getRequestTypeAndRequestHeaderTypeFields();
		Iterator li = fields.iterator();
		while (li.hasNext()) {
			Field field = (Field) li.next();
      Integer fieldID = field.getParameterSetFieldId();
			String token = field.getParameterToken();
			String fullToken = null;
			String visToken = null;

      // Fields that are both non-editable and not visible get no hidden element at all.
      if ( securedFields.contains(fieldID) )
      {
        continue;
      }
			
			if (((SectionField) field).isInheritedFromHeader()) {
				// From request header.
				int fieldType = CRTXRequestUtils.getHeaderFieldType(field);
				switch (fieldType) {
				// Type 0 is a standard header field. CONTACT_NAME is renamed to CONTACT_NAME_ID on
				// the field itself before the lookup, and the visible token comes from
				// CRTUtils.requestHdrTokenIdNameHash.
				case 0: {
					fullToken = new StringBuffer().append("REQ").append(".").append(token).toString();
					if (fieldsSeen.get(fullToken) == null) {
						if (token.equals("CONTACT_NAME")) {
							field.setParameterToken("CONTACT_NAME_ID");
							token = field.getParameterToken();
							fullToken = new StringBuffer().append("REQ").append(".").append(token).toString();
						}

						visToken = CRTUtils.requestHdrTokenIdNameHash.get(fullToken).toString();

						BaseComponent comp = compHandler
								.createHiddenElement(field, fieldType, null,
										null, "REQ.", null);

						if (comp != null) {
							comp.setToken(fullToken);
							comp.setVisibleToken(visToken);
							// NonVisClearHash is keyed by bare token. A listed token is sent as an
							// empty value instead of the header's current value.
							if(NonVisClearHash.get(token) == null){
								comp.setValue(RequestComponentHandler.getHeaderValue(request,	fullToken));
							}else{
								comp.setValue(TextConstants.EMPTY_CODESTRING);
							}
							container.addChild(comp, cons);
						}
					}
					break;
				}
				case 3:
				case 4: {
					// Types 3 and 4 use the P. token as the name and the VP. token as the visible
					// token, for example REQ.P.X and REQ.VP.X. Type 3 reads the custom header
					// details, and type 4 reads the field group packet.
					fullToken = new StringBuffer().append("REQ").append(".").append("P.").append(token).toString();
					visToken = new StringBuffer().append("REQ").append(".").append("VP.").append(token).toString();
					if (fieldsSeen.get(fullToken) == null) {

						CodeString val = null;
						if (fieldType == 3) {
							val = CRTXRequestUtils.getCustomHeaderFieldValue(field, reqHdrDets);

						} else {

							val = CRTXRequestUtils
									.getFunctionallyMeaningfulFieldValue(field,
											fgDetailsPacket);
						}

						BaseComponent comp = compHandler
								.createHiddenElement(field, fieldType, null,
										null, "REQ.", new StringBuffer().append("VP.").append(token).toString());
						if (comp != null) {
							comp.setToken(fullToken);
							comp.setVisibleToken(visToken);
							if(NonVisClearHash.get(token) == null){
								comp.setValue(val);
							}else{
								comp.setValue(TextConstants.EMPTY_CODESTRING);
							}
							com.solbevex.sc.bean.Validation validation = 
								(com.solbevex.sc.bean.Validation)Home.load(Validation.class, field.getValidationId(), serverCon);
							// Date validations get HIDDEN_DATE_AFFIX added to the name.
							// getParameterCodeString then reads that parameter directly and uses
							// its code as the meaning too.
							if(validation != null && validation.isType(com.solbevex.sc.bean.Validation.COMP_CODE_FOR_DATE)){
								comp.setName(new StringBuffer().append(comp.getName()).append(HIDDEN_DATE_AFFIX).toString());
							}
							container.addChild(comp, cons);
						}
					}
					break;
				}
				} // switch
			} else {
				// from request detail.
				if (fieldsSeen.get(new StringBuffer().append("REQD.").append(field.getParameterToken()).toString()) == null) {

					// Detail fields are hidden unless REQD.token was shown. Their values come from
					// the detail rows after the clears above.
					BaseComponent comp = compHandler.generateComponentForJSP(
							field, 1, null, null,
							"REQD.", null, false);
					if (comp != null) {
						comp.setHiddenFlag(true);
						comp.setValue(CRTXRequestUtils
								.getDetailFieldValue(field, requestDetails));
						com.solbevex.sc.bean.Validation val = (com.solbevex.sc.bean.Validation) Home.load(
								Validation.class, field
										.getValidationId(), serverCon);
						if (val != null
								&& val.isType(com.solbevex.sc.bean.Validation.COMP_CODE_FOR_DATE)) {
							comp.setName(new StringBuffer().append(comp.getName()).append(HIDDEN_DATE_AFFIX).toString());
						}
						container.addChild(comp, cons);
					}
				}
			}
		}

		// Now do user data fields.
		BizBeanCollection userDataFields = CRTXRequestAgent.getRequestUserDataFields(serverCon);
		// User data fields are always written as hidden elements, with no fieldsSeen or security
		// check.
		for (int i = 0; i < userDataFields.size(); i++) {
			Field field = (Field) userDataFields.get(i);
			BaseComponent comp = compHandler.generateComponentForJSP(field,
					2,
					TextConstants.EMPTY_CODESTRING, null, "REQ.", null, false);
			if (comp != null) {
				comp.setHiddenFlag(true);
				comp.setValue(CRTXRequestUtils.getUserDataFieldValue(field,	request));
				container.addChild(comp, cons);
			}
		}

		// The page receives the request type's rules script to run on the form.
		req.setAttribute("RulesJavaScript", reqType.getRulesJavaScript(serverCon));

	}
	
	
	/**
	 * Loads the current stored value of a reconfirm field and puts it on its component. A token in
	 * vClearHash, or a value that could not be resolved, is replaced with a blank value.
	 */
	protected void reconfirmField(HttpServletRequest req,
			ServerConnectionImpl serverCon, Field field, Request request,
			BizBeanCollection requestDetails,
			BizBeanCollection customHdrFields,
			FieldGroupDetailsPacket fgDetailsPacket, BaseComponent comp,
			java.util.Map vClearHash, String requestIDS) throws AppException {
		String token = field.getParameterToken();
		CodeString cs = null;
		if (field.getTokenPrefix().equals("REQ")) {
			switch (CRTXRequestUtils.getHeaderFieldType(field)) {
			case 0:
				// Type 0 maps the token to a request bean property through
				// REQUEST_HEADER_TOKEN_TO_PROPERTY. DESCRIPTION is read as a plain object and
				// wrapped with the same code and meaning. The other properties are cast to
				// CodeString.
				String propertyStr= (String)REQUEST_HEADER_TOKEN_TO_PROPERTY.get(token);				
				Object value = request.getProperty(propertyStr);
				if("DESCRIPTION".equals(token) && !vClearHash.containsKey(token)){					
					cs = new CodeString(value.toString(), value.toString());
				}else{
					if(!vClearHash.containsKey(token))
						cs = (CodeString) value;
					else
						cs = DBConstants.BLANK_CS;
				}
				break;
			case 3: {
				// Custom header columns use the same 50-per-batch numbering. Column 57 gives batch
				// 1 and index 7, so getParameter(6) is read from the second header detail.
				int index = field.getParameterColumnNumber()
						.getCodeAsInteger();
				int batchNumber = (index - 1)
						/ 50;
				index = index
						- (50 * batchNumber);
				RequestHeaderDetail reqHdrDet = (RequestHeaderDetail) customHdrFields
						.get(batchNumber);
				CodeString v = reqHdrDet
						.getParameter(index - 1);
				if (v == null)
					cs = new CodeString(null, null);
				else
					cs = v;

				break;
			}
			// Type 4 values come from the field group packet. Other header types leave cs null,
			// which ends in the blank value below.
			case 4:
				cs = CRTXRequestUtils
						.getFunctionallyMeaningfulFieldValue(field,
								fgDetailsPacket);
				break;
			}
		} else {
			// Detail fields take their batch from the field's own 1-based batch number. The column
			// number is used as the index without the 50-per-batch reduction.
			int index = field.getParameterColumnNumber().getCodeAsInteger();
			int batchNumber = field.getBatchNumber().intValue() - 1;
			RequestDetail reqDet = (RequestDetail) requestDetails
					.get(batchNumber);
			CodeString v = reqDet.getParameter(index - 1);
			// A missing value becomes a CodeString with null code and meaning. Because cs is then
			// not null, the component is set to that empty value instead of BLANK_CS.
			if (v == null)
				cs = new CodeString(null, null);
			else
				cs = v;
		}
		if (cs != null && !vClearHash.containsKey(token)) {
			comp.setValue(cs);
			String code = cs.getCodeAsString();
			String meaning = cs.getMeaning();
			CodeString valueCS = null;
			switch (comp.getType()) {
			// Attachment components get a link built from the request id and the stored value.
			case 11:
				((AttachmentComponent) comp).setRequestAttachLink(
						new WebURLHelper(req), requestIDS, cs);
				break;
			// Budget values are reloaded by code so the current name is shown. If the reloaded
			// name is empty, the component is marked IS_DELETED and the stored meaning is kept.
			// Example: code 42 with stored meaning Old and current name New is shown as New.
			case 14:
				if ((code != null) && (!"".equals(code))) {
					ChildLoadProfile p = new ChildLoadProfile();
					p.setLoadAll(false);
					Budget budget = (Budget) Home.load(Budget.class, Integer.valueOf(code), serverCon, p);
					String currentName = budget.getBudgetName();
					if ((currentName!= null) && (!"".equals(currentName))) {
						meaning = currentName;
					} else {
						((BudgetComponent) comp).setAttribute("IS_DELETED", "Y");
					}
					valueCS = new CodeString(meaning, code);
				}
				// When the code was empty, valueCS stays null. The value set earlier is then kept
				// if its meaning is blank, and replaced with null otherwise.
				if (meaning != null && !meaning.trim().equals(""))
					comp.setValue(valueCS);
				break;
			// Benefit values follow the same rule as budgets: the current name is used when it is
			// non-empty, otherwise the component is marked IS_DELETED.
			case 18:
				if ((code != null) && (!"".equals(code))) {
					Benefit benefit = (Benefit) Home.load(Benefit.class, Integer.valueOf(code), serverCon);
					String currentName = benefit.getBenefitName();
					if ((currentName!= null) && (!"".equals(currentName))) {
						meaning = currentName;
					} else {
						((FinancialBenefitComponent)comp).setAttribute("IS_DELETED","Y");
					}
					valueCS = new CodeString(meaning, code);
				}
				if (meaning != null && !meaning.trim().equals(""))
					comp.setValue(valueCS);
				break;
			}
		} else {
			comp.setValue(DBConstants.BLANK_CS);
		}
	}

	/**
	 * Splits a comma list into table keys, each with an empty string as its value. "A,B" gives
	 * keys A and B, and a null list gives an empty table.
	 */
	protected static Hashtable buildTokenHash(String tokenList) {
		Hashtable hash = new Hashtable();
		if (tokenList != null) {
			StringTokenizer tokens = new StringTokenizer(tokenList, ",");
			while (tokens.hasMoreTokens())
				hash.put(tokens.nextElement(), "");
		}
		return hash;
	}

	/**
	 * The hidden elements carry the action's context to the post-back. In particular,
	 * LOOKAHEAD=true is what makes the next lookahead call take the save path.
	 */
	private DefaultContainer buildExDPContainer(HttpServletRequest req,
			String requestIDS) {
		DefaultContainer container = new DefaultContainer();
		container.setCreateDates(true);
		// createDates is set on the container before any child is added.
		container.addChild(compHandler.createHiddenElement(REQ_LOOKAHEAD, "true"));
		container.addChild(compHandler.createHiddenElement(REQ_TIMESTAMP, getReqTimestamp(req)));
		container.addChild(compHandler.createHiddenElement(REQ_REQUEST_ID, requestIDS));
		container.addChild(compHandler.createHiddenElement(REQ_WORKFLOW_STEP_ID, req.getParameter(REQ_WORKFLOW_STEP_ID)));
		container.addChild(compHandler.createHiddenElement(REQ_STEP_TRANSACTION_ID,  req.getParameter(REQ_STEP_TRANSACTION_ID) ));
		container.addChild(compHandler.createHiddenElement(REQ_WF_EVENT, req.getParameter(REQ_WF_EVENT)));
		container.addChild(compHandler.createHiddenElement(REQ_RESULT_VALUE, req.getParameter(REQ_RESULT_VALUE)));
		container.addChild(compHandler.createHiddenElement(REQ_USER_COMMENTS, req.getParameter(REQ_USER_COMMENTS)));
		container.addChild(compHandler.createHiddenElement(REQ_APPROVALS_REQUIRED_CODE, req.getParameter(REQ_APPROVALS_REQUIRED_CODE)));
		container.addChild(compHandler.createHiddenElement("ACTION", req.getParameter("ACTION")));
		container.addChild(compHandler.createHiddenElement("REQUEST_ID_CONTEXT", requestIDS));
		container.addChild(compHandler.createHiddenElement(REQ_STEP_NAME, req.getParameter(REQ_STEP_NAME)));
		return container;
	}

	/**
	 * Reads the clear lists from the posted form. lookahead exposed them under these names on the
	 * first pass.
	 */
	protected UserRequest saveLookAhead(HttpServletRequest req, boolean clearOnly,Integer requestIDI)
			throws Exception {
		String clearTokens = req.getParameter(REQ_NON_VIS_CLEAR_TOKENS);
		String clearParameters = req.getParameter(REQ_NON_VIS_CLEAR_PARAMS);
		return saveLookAhead(clearTokens, clearParameters, req, clearOnly,requestIDI);
	}

	/**
	 * The attribute takes precedence over the parameter. saveLookAhead sets the attribute after
	 * merging a lock conflict, so later reads in the same HTTP request see the newer timestamp.
	 * Returns null when neither is present.
	 */
	public static String getReqTimestamp(HttpServletRequest req){
		Object stamp = req.getAttribute(REQ_TIMESTAMP);
		if (stamp == null){
			if(null != req.getParameter(REQ_TIMESTAMP)){
					return req.getParameter(REQ_TIMESTAMP).toString();
			}
			else{
			 return null;}
			}
		else{	
		 return stamp.toString();
		}
	}
	
	/**
	 * Applies clears and, unless clearOnly is set, the posted field values, table changes and note
	 * to a clone of the request. It saves everything in one batch transaction and returns the
	 * saved clone, or the merged request after a lock conflict.
	 */
	protected UserRequest saveLookAhead(String clearTokens,
			String clearParameters, HttpServletRequest req, boolean clearOnly, Integer requestIDI)
			throws Exception {

		// getSession() with no argument creates a session when none exists.
		HttpSession session = req.getSession();
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
		int requestID = requestIDI.intValue();
		
		RequestSecurityFlags requestSecurity = new RequestSecurityFlags(plugin, requestIDI);
		if (!requestSecurity.canView()) {
			throw new AppException("KCRT_Messages",
					"REQUEST_IS_RESTRICTED", new String[] { requestIDI.toString() });
		}

		UserRequest userRequest = UserRequest.load(new Integer(requestID), serverCon).makeClone();
		Request request = userRequest.getRequest();
		if (!requestSecurity.canEdit(request)) {
			throw new AppException("KCRT_Messages",
					"REQUEST_IS_RESTRICTED", new String[] { requestIDI.toString() });
		}

		// The page's timestamp becomes the entity's last update date, so the save can detect
		// changes made since the form was rendered. Such a change surfaces as the LockException
		// handled below. A missing timestamp throws NumberFormatException here.
		String htmlStamp = RequestLookaheadController.getReqTimestamp(req);
		Timestamp htmlLastUpdateDate = new Timestamp(Long.parseLong(htmlStamp));	
		request.setEntityLastUpdateDate(htmlLastUpdateDate);
		

		BatchTransaction bt = new BatchTransaction();
		try {
			
			BizBeanCollection requestDetails = request.getDetails();
			BizBeanCollection reqHdrDets = request.getHeaderDetails();
			FieldGroupDetailsPacket fgDetailsPacket = request.getFieldGroupDetails();
			RequestType reqType = (RequestType) Home.load(
					RequestType.class, request.getRequestType()
							.getCodeAsInteger(), serverCon);
			BizBeanCollection fields = reqType
					.getRequestTypeAndRequestHeaderTypeFields();
			List headerFields = new ArrayList();
			List detailFields = new ArrayList();
			Map headerTokenMap = new HashMap();
			Iterator li = fields.iterator();
			// headerTokenMap indexes header fields by token. Both the clear-token pass and the
			// FMF_ parameters look fields up in it.
			while (li.hasNext()) {
				Field field = (Field) li.next();
				if (((SectionField) field).isInheritedFromHeader()) {
					headerTokenMap.put(field.getParameterToken(), field);
					headerFields.add(field);
				} else
					detailFields.add(field);
			}

			// Clear the header fields listed in the clear tokens
			if (clearTokens != null) {
				// CONTACT_NAME is looked up as CONTACT_NAME_ID, matching the rename applied when
				// the form was built.
				StringTokenizer str = new StringTokenizer(clearTokens,
						",");
				while (str.hasMoreElements()) {
					String token = (String) str.nextElement();
					if (token.equals("CONTACT_NAME")) {
						token = "CONTACT_NAME_ID";
					}
					Field f = (Field) headerTokenMap.get(token);
					switch (CRTXRequestUtils.getHeaderFieldType(f)) {
					case 0:
						request.setDataByToken(token, DBConstants.BLANK_CS);
						break;
					case 3:					
						// Type 3 uses the field's batch number, defaulting to 1 when it is
						// missing, and its column number minus 1 as the parameter index.
						int batchNumber = f.getBatchNumber() == null ? 1 : f.getBatchNumber().intValue();
						int paramColNumber = f
								.getParameterColumnNumber().getCodeAsInteger();
						RequestHeaderDetail reqHdrDet = (RequestHeaderDetail) reqHdrDets
								.get(batchNumber - 1);
						reqHdrDet.setParameter(paramColNumber - 1,
								DBConstants.BLANK_CS);
						break;
					case 4:
						CRTXRequestUtils.setFunctionallyMeaningfulFieldParameter
								(DBConstants.BLANK_CS, f, fgDetailsPacket);
						break;
					default:
						break;
					}
				}
			}

			// Clear the detail parameters listed in the clear parameters
			List paramColsToClear = new ArrayList();

			if (clearParameters != null) {
				// Every detail row is stamped with the current user before any column is cleared.
				for (int i = 0; i < requestDetails.size(); i++)
					((RequestDetail) requestDetails.get(i)).setLastUpdatedBy(serverCon.getUserID());
				StringTokenizer str = new StringTokenizer(clearParameters,
						",");
				while (str.hasMoreElements()) {
					int paramNumber = Integer.parseInt((String) str
							.nextElement());
					int batchNumber = (paramNumber - 1)
							/ 50;
					paramNumber = paramNumber
							- (50 * batchNumber);
					((RequestDetail) requestDetails.get(batchNumber))
							.setParameter((paramNumber - 1),
									DBConstants.BLANK_CS);
					// paramColsToClear records the column number within its batch. Column 73 is
					// recorded as "23".
					paramColsToClear.add(new StringBuffer().append("").append(paramNumber).toString());
				}
			}

			// A clear-only save, used by the first pass, skips all posted field values. Only the
			// clears, any table entries and any note are saved.
			if (!clearOnly) {
				// Refresh the parameters
				BizBeanCollection udFields = CRTXRequestAgent
						.getRequestUserDataFields(serverCon);
				// Field group rules come first and the request type's own rules last. FLS handling
				// returns values to apply after the posted parameters have been processed.
				RulesContextPacket rules = reqType
						.getRulesContextPacket(serverCon);
				List fieldGroupRules = reqType.getFieldGroupRulesContextPackets();
				List allRules = new Vector(fieldGroupRules.size() + 1);
				allRules.addAll(fieldGroupRules);
				allRules.add(rules);
				List allFields = new ArrayList(fields.size()
						+ udFields.size());
				allFields.addAll(fields.toList());
				allFields.addAll(udFields.toList());
				
				Map postProcessRules = FLSRuleUtils.handleRulesForFLS(
						req, plugin, allRules, allFields, requestDetails,
						reqHdrDets, fgDetailsPacket, request, false, true);
				
				
				
				Enumeration names = req.getParameterNames();
				Hashtable parsedFields = new Hashtable();
				Integer RHTypeID = reqType.getRequestHeaderType().getCodeAsInteger();
				RequestHeaderType reqHeaderType = (RequestHeaderType) Home.load(
						RequestHeaderType.class, RHTypeID, serverCon);

				BizBeanCollection hdrFields = reqHeaderType.getFields();
				BizBeanCollection dtlFields = reqType.getRequestTypeFields();
				Map fieldsMap = CRTXRequestUtils.createFieldsMap(hdrFields,
						dtlFields, udFields);
				Map valHash = CRTXRequestAgent.getValidationInfo(serverCon,
						null, udFields);
				requestTypeName = reqType.getRequestTypeName();
				
				CodeString cs = null;
				String name = null, parameter = null;
				// The parameter name prefix selects the target: H_ for a header token, CH_ for a
				// custom header column, FMF_ for a field group field, P_ for a detail column or
				// table, and U_ for user data. Names ending in HV or _DOC are skipped because they
				// are companion values.
				while (names.hasMoreElements()) {
					String key = (String) names.nextElement();
					if (key.endsWith("HV")
							|| key.endsWith("_DOC")
							|| parsedFields.containsKey(key))
						continue;
					if (key.startsWith("H_")) {
						cs = getParameterCodeString(req, serverCon, key);
						if (cs == null)
							continue;
						String token = key.substring("H_".length());
						request.setDataByToken(token, cs);
					} else if (key.startsWith("CH_")) {
						cs = getParameterCodeString(req, serverCon, key);
						if (cs == null)
							continue;
						// Date suffixes are stripped before the column number is parsed.
						// CH_12_JSPDATE becomes CH_12 and then column 12, which is index 11 of the
						// first header detail.
						if (key.endsWith(DATE_AFFIX))
							name = key.substring(0, key.length()
									- DATE_AFFIX.length());
						else if (key.endsWith(HIDDEN_DATE_AFFIX))
							name = key.substring(0, key.length()
									- HIDDEN_DATE_AFFIX.length());
						else
							name = key;
						parameter = name.substring("CH_".length());

						int paramNumber = Integer.parseInt(parameter);
						int batchNumber = (paramNumber - 1)
								/ 50;
						paramNumber = paramNumber
								- (50 * batchNumber);
						RequestHeaderDetail reqHdrDetail = (RequestHeaderDetail) reqHdrDets
								.get(batchNumber);
						reqHdrDetail.setParameter((paramNumber - 1), cs);
					} else if (key.startsWith("FMF_")) {
						cs = getParameterCodeString(req, serverCon, key);
						if (cs == null)
							continue;
						if (key.endsWith(DATE_AFFIX))
							name = key.substring(0, key.length()
									- DATE_AFFIX.length());
						else if (key.endsWith(HIDDEN_DATE_AFFIX))
							name = key.substring(0, key.length()
									- HIDDEN_DATE_AFFIX
											.length());
						else
							name = key;

						String token = name.substring("FMF_".length());
						Field f = (Field) headerTokenMap.get(token);
						CRTXRequestUtils.setFunctionallyMeaningfulFieldParameter(cs,
								f, fgDetailsPacket);

					} else if (key.startsWith("P_")) {
						// For table parameters only TBL_HAS_UPDATE=Y triggers work.
						// P_5_TBL_HAS_UPDATE gives paramName 5_TBL_HAS_UPDATE and column "5".
						// P_5_TBL_VALIDATION_ID and P_5_TBL_PARAMETER_SET_FIELD_ID are then read,
						// and both must be numeric.
						if (key.indexOf("TBL_") != -1) {
							//process table components
							name = key;
							String paramName = name.substring("P_".length());
							if (name.indexOf("TBL_HAS_UPDATE") != -1){
								if ("Y".equals(req.getParameter(name))) {
									int tblIndex = paramName.indexOf("TBL_");
									String parameterColNum = paramName.substring(0, tblIndex - 1);
									String validationParameterName = "P_"+parameterColNum+"_"+"TBL_VALIDATION_ID";
									String validationID = req.getParameter(validationParameterName);
									String psfIdParameterName = "P_"+parameterColNum+"_"+"TBL_PARAMETER_SET_FIELD_ID";
									String parameterSetFieldID = req.getParameter(psfIdParameterName);
									//check every table entity for tableChangeOperationCapsule
									//and populate list of capsules to return
									ArrayList toBeUpdatedList =	TableEntryHelper.retrieveTableChanges(req, parameterColNum, 
																				new Integer(validationID),new Integer(parameterSetFieldID), new Integer(requestID),
																				null);

									// The changes from each table are appended, so several tables
									// in one post-back all contribute rows.
									if (toBeUpdatedList != null && toBeUpdatedList.size()>0) {
										if (tableEntryCapsuleList == null){
											tableEntryCapsuleList = new ArrayList(1000);										
										}
										tableEntryCapsuleList.addAll(toBeUpdatedList);
									}
								}

							}
						} else{
							cs = getParameterCodeString(req, serverCon, key);
							if (cs == null)
								continue;
							if (key.endsWith(DATE_AFFIX))
								name = key.substring(0, key.length()
										- DATE_AFFIX.length());
							else if (key.endsWith(HIDDEN_DATE_AFFIX))
								name = key.substring(0, key.length()
										- HIDDEN_DATE_AFFIX
												.length());
							else
								name = key;

							parameter = name.substring("P_".length());

							// Same 50-per-batch numbering as the clears: P_51 becomes batch 1,
							// index 0.
							int paramNumber = Integer.parseInt(parameter);
							int batchNumber = (paramNumber - 1)
									/ 50;
							paramNumber = paramNumber
									- (50 * batchNumber);
							if (cs == null) {
								((RequestDetail) requestDetails.get(batchNumber))
									.setParameter((paramNumber - 1),
											DBConstants.BLANK_CS);
							} else {
								((RequestDetail) requestDetails.get(batchNumber))
									.setParameter((paramNumber - 1), cs);
							}
						}
					} else if (key.startsWith("U_")) {

						// U_ fields are found in fieldsMap by the full parameter name. The posted
						// value is checked for data integrity, a null result is stored as blank,
						// and the value goes to user data slot paramIndex - 1.
						int paramIndex = ExpressUtils.extractParamInt(key);
						CodeString paramExCodeString = CodeString.decode(req.getParameter(key));
						String paramValueCode = paramExCodeString.getCodeAsString();
						String paramValueMeaning = paramExCodeString.getMeaning();
						Field f = (Field) fieldsMap.get(key);

						int componentType = f.getComponentType().getCodeAsInteger();

						CodeString paramCodeString = ExpressUtils.checkDataIntegrityJSP(
							f.getValidationId(), f.getPrompt(), componentType,	valHash, key, paramValueCode, paramValueMeaning,	req, requestTypeName, serverCon, req.getSession(), false);
						if (paramCodeString == null) {
							paramCodeString = DBConstants.BLANK_CS;
						}
						request.setUserData(paramIndex - 1, paramCodeString);
						cs = paramCodeString;
					}
				}
				// Values produced by the rules are applied last, so they override any posted value
				// for the same parameter.
				if (postProcessRules != null) {
					Set httpParams = postProcessRules.keySet();
					Iterator it = httpParams.iterator();
					while (it.hasNext()) {
						String httpParamName = (String) it.next();
						CodeString httpParamCS = (CodeString) postProcessRules.get(httpParamName);
						CRTXRequestUtils.setParameterCodeString(httpParamName, httpParamCS, fieldsMap, request,
								requestDetails, reqHdrDets, fgDetailsPacket, false);
					}
				}
			}
			// Check and Set for table entries - START
			if(tableEntryCapsuleList!=null && tableEntryCapsuleList.size()>0)
				request.setTableEntries(tableEntryCapsuleList);
			// Check and Set for table entries - END
			// For any new Note
			String newNote = req.getParameter("NEW_NOTE");
			// The note records the request's current status code and meaning, or nulls when it has
			// no status. It is added to any existing note collection.
			if (newNote != null && !newNote.equals("")) {
				CodeString statusCS = request.getStatus();
				String statusCode = null, statusMeaning = null;
				if (statusCS != null) {
					statusCode = statusCS.getCodeAsString();
					statusMeaning = statusCS.getMeaning();
				}
				NoteEntry noteEntry = new NoteEntry(new Integer(20), requestIDI, serverCon.getUserID(), serverCon.getUsername(), null, statusCode, statusMeaning, newNote, serverCon);
				NoteCollection noteCollection = request.getNoteCollection();
				if (noteCollection == null)
					noteCollection = new NoteCollection();
				noteCollection.add(noteEntry);
				request.setNoteCollection(noteCollection);
			}
			// Add the document current and pre-existing document to save group
			request.setDocumentSaveGroup(DMSHTML.getToBeSavedDocuments(req, serverCon));

			// Order matters: the request and any updated PFM entities join the batch, setup binds
			// it to the connection, and save and the PFM staffing update both run inside it.
			// Nothing is committed until the final commit.
			bt.add(request);
			List pfmUpdateList = request.getUpdatedPFMEntities(serverCon,request);
			boolean hasPFMUpdate = pfmUpdateList != null
					&& pfmUpdateList.size() > 0;
			if (hasPFMUpdate) {
				for (int i = 0; i < pfmUpdateList.size(); i++) {
					bt.add((BizObject) pfmUpdateList.get(i));
				}
			}
			bt.setup(serverCon);
			
			UserRequest.save(userRequest, pfmUpdateList, paramColsToClear, bt);
			
			PFMEntityAgent.updatePFMInfoForStaffingProfile(serverCon, bt
					.getBatchTransactionPoolId(),request);
			bt.commit();
			
		} catch (LockException e) {
			logger.log(LogLevel.DEBUG, "Handling Lock Exception Request Look ahead.");
			if(isAdditiveSaveEnabled){
				// With additive saving, a lock conflict is merged into the current stored request.
				// Its new timestamp goes into the REQ_TIMESTAMP attribute, where getReqTimestamp
				// finds it, and the merged request is returned instead of the clone.
				UserRequest currentUserRequest = RequestSaveHelper.saveRequestAdditiveInformation(userRequest, serverCon, req);
				long etime = currentUserRequest.getRequest().getEntityLastUpdateDate().getTime();
				String tStamp = Long.toString( etime );
				req.setAttribute(REQ_TIMESTAMP,tStamp);	
				logger.log(LogLevel.DEBUG, new StringBuffer().append("Request Entity Last Update Time:").append(tStamp).toString());
				return currentUserRequest;
			} else{
				// handleLockException throws in both of its branches, so the conflict reaches the
				// caller as an AppException.
				handleLockException(e, requestIDI.toString());
				bt.cleanup();
			}
		}
		return userRequest;
	}

	/**
	 * Date-suffixed names get a CodeString whose meaning equals its code. For other names, the HV
	 * companion is preferred, then the raw value with carriage returns stripped. A null or empty
	 * value gives BLANK_CS.
	 */
	protected CodeString getParameterCodeString(HttpServletRequest req,
			ServerConnectionImpl serverCon, String paramName) throws Exception {
		String paramValue = null;
		if (paramName.endsWith(DATE_AFFIX)
				|| paramName.endsWith(HIDDEN_DATE_AFFIX)) {
			// For _JSPDATE the value is read from the name plus HV, for example X_JSPDATEHV. For
			// _HIDJSPDATE the parameter itself is read.
			if (paramName.endsWith(DATE_AFFIX)) {
				paramValue = req.getParameter(new StringBuffer().append(paramName).append("HV").toString());
			} else {
				paramValue = req.getParameter(paramName);
			}
			CodeString ret = CodeString.decode(paramValue);
			String code = ret.getCodeAsString();
			ret = new CodeString(code, code);
			return ret;
		} else {
			String paramNameHVValue = req.getParameter(new StringBuffer().append(paramName)
					.append(HIDDEN_VALUE).toString());
			if (paramNameHVValue != null) {
				paramValue = paramNameHVValue;
			} else {
				paramValue = req.getParameter(paramName);
				if (paramValue != null && paramValue.indexOf("\r") != -1) {
					paramValue = WebUtils.stripSlashRs(paramValue);
				}
			}
			if (paramValue == null || paramValue.length() == 0)
				return DBConstants.BLANK_CS;
			else
				return CodeString.decode(paramValue);
		}
	}

	/**
	 * Converts a lock failure into an AppException and never returns normally. A row-updated lock
	 * becomes REQUEST_DATA_STALE, carrying the request detail URL. Any other message is rethrown
	 * with its own type and name.
	 */
	protected static void handleLockException(BaseException e,
			String requestID) throws AppException {
		if (e.getMessageName()
				.equals(
						ResourceUtil.getMessage("KNTA_Messages",
								"LOCK_ROW_UPDATED").getMessageName())) {
			throw new AppException("KCRT_Messages",	"REQUEST_DATA_STALE",
					new String[] { URLHelper.getRequestDetailRelativeURL(requestID) });
		} else {
			throw new AppException(e.getMessageType(), e.getMessageName(), e
					.getMessage());
		}
	}
	
	/**
	 * Scans the request type's fields in order and returns the validation of the first field whose
	 * column number equals fieldNum. Returns null when none matches.
	 */
	protected Validation getValidation(Integer it, int fieldNum,
			ServerConnectionImpl serverCon) throws Exception {
		RequestType reqType = (RequestType) Home.load(
				RequestType.class, it, serverCon);
		BizBeanCollection fields = reqType.getRequestTypeFields();
		Iterator e = fields.iterator();
		while (e.hasNext()) {
			Field f = (Field) e.next();
			int paramNum = f.getParameterColumnNumber().getCodeAsInteger();
			if (paramNum == fieldNum)
				return f.getValidation(serverCon);
		}
		return null;
	}
	
	protected void performDelegationWfEvent(HttpServletRequest req,
			Integer requestID, String stepTransactionId) throws Exception {

		// The delegate is read from DELEGATE_TO with the HV suffix. It must decode to an integer
		// code, and it must not be the current user.
		CodeString delegatedTo = getCSPackageParameter(req, "DELEGATE_TO", HIDDEN_VALUE);
		if (delegatedTo == null || delegatedTo.getCodeAsInteger() == null)
			throw new AppException("KCRT_Messages", "NULL_DELEGATE_USERNAME",
					new String[]{URLHelper.getRequestDetailRelativeURL(requestID.toString())});

		HttpSession session = req.getSession();
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

		Integer userID = serverCon.getUserID();
		if (userID.intValue() == delegatedTo.getCodeAsInteger().intValue())
			throw new AppException("KWFL_Messages", "WF_INVALID_DELEGATE");

		Timestamp lastUpdateDate = null;

		// The event carries the page's timestamp. Long.parseLong throws if the timestamp is
		// absent.
		lastUpdateDate = new Timestamp(Long.parseLong(RequestLookaheadController.getReqTimestamp(req)));
		EngineEventPseudoCapsule engineEvent = new EngineEventPseudoCapsule(
				serverCon.getUserID(), "IR", requestID, lastUpdateDate);
		engineEvent.initApprovalDelegateEvent(stepTransactionId,
				new Integer(req.getParameter(REQ_WORKFLOW_STEP_ID)), req.getParameter(REQ_USER_COMMENTS),
				req.getParameter(REQ_APPROVALS_REQUIRED_CODE), delegatedTo.getCodeAsInteger());
		
		requestExecutionInProgressFlag =RequestBatchUpdateUtil.handleWorkflowEngineEvent(req, serverCon, engineEvent, requestID);
	}	
	
	  /**
	   * Builds an empty input component for one lookahead field. It resolves the token prefix and
	   * visible token, then adds DATE_AFFIX for component type 7, which is the suffix
	   * getParameterCodeString looks for on the post-back.
	   */
	  protected BaseComponent createExEForLookAhead(ServerConnectionImpl serverCon,
	  		Field field) throws AppException{
			String entityTokenPrefix = new StringBuffer().append(field.getTokenPrefix()).append(".").toString();
	
			String paramToken = field.getParameterToken();
			String visToken = paramToken;
	
			// Check whether this field is a hidden header field or 
			// detail batch field. 
			int fieldType = CRTXRequestUtils.getHeaderFieldType(field);
			// Header type -1 is treated as 1. Type 0 header fields need a visible token from
			// CRTUtils.requestHdrTokenIdNameHash, and a missing entry throws
			// TOKEN_NOT_IN_REQUEST_TYPE_ERROR.
			if (fieldType == -1) 
			    fieldType = 1;
			else if ( fieldType == 0 )
			{
				// The rename is applied to the field object itself, so later readers of this field
				// see CONTACT_NAME_ID.
				if (paramToken.equals("CONTACT_NAME")) {
					field.setParameterToken("CONTACT_NAME_ID");
					paramToken = "CONTACT_NAME_ID";
				}
				if ( CRTUtils.requestHdrTokenIdNameHash.get(
						new StringBuffer().append(entityTokenPrefix).append(paramToken).toString() ) == null )
	  			throw new AppException( "KNTA_Messages",
						"TOKEN_NOT_IN_REQUEST_TYPE_ERROR",
						new String[] {paramToken,""} );
				visToken = CRTUtils.requestHdrTokenIdNameHash.get(
						new StringBuffer().append(entityTokenPrefix).append(paramToken).toString() ).toString();
				// The hash value includes the prefix, which is stripped here. If the hash returned
				// REQ.SOMETHING, visToken becomes SOMETHING.
				visToken = visToken.substring(entityTokenPrefix.length());
			}
			
			CodeString existingValue = TextConstants.EMPTY_CODESTRING;
	
			BaseComponent comp = compHandler.generateComponentForJSP(field,
					fieldType, existingValue, null, entityTokenPrefix, visToken, false);
	
			// Date components get the "_JSPDATE" suffix on their name.
			String compTypeCode = field.getValidation(serverCon).getComponentType().getCodeAsString();
			
			switch(Integer.parseInt(compTypeCode)){
      case 7:
         comp.setName(new StringBuffer().append(comp.getName()).append(DATE_AFFIX).toString());
         break;
        default:
           break;
      }
	
			return comp;
		}
	  
  /**  
   * Verifies if user can access a particular step.
   * 
   * @param stepTransID
   * @param serverCon
   * @return
   * @throws AppException
   */
  public static boolean userCanAccessStep(String stepTransID, ServerConnectionImpl serverCon)
  throws AppException {
    // Reads column 1 as a string. The two access queries return '1' or '0'.
    QueryResultConstructor qrc = new QueryResultConstructor() {
      public Object create(ResultSet rs) throws SQLException {
        return rs.getString(1);
      }
    };
    String userID = serverCon.getUserID().toString();
    // The order matches the five placeholders in both access queries: user, user, step
    // transaction, step transaction, user.
    String[] params =
      new String[] { userID, userID, stepTransID, stepTransID, userID };
    String[] tokenParams = new String[] { stepTransID };
    DBSession s = null;
    String result = null;
    String[] resultArr = null;
	CallableStatement cs = null;
    //access security packet
    QueryResultConstructor qrc2 = new QueryResultConstructor() {
		// The four columns follow GET_INFO_FOR_TOKEN_SECURITY's select list: workflow, instance,
		// step and last updated by.
		public Object create(ResultSet rs) throws SQLException {
			String[] returnval = new String[4];
			returnval[0] = rs.getString(1);
			returnval[1] = rs.getString(2);
			returnval[2] = rs.getString(3);
			returnval[3] = rs.getString(4);
			return returnval;
		}
    };
    // The current logging level is passed into the stored procedure as its seventh argument.
    LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),RequestLookaheadController.class, logger.getName());
    try {
      try {
        s = serverCon.getNewDBSession();
        result =
          (String) AgentUtils.runSingularPSQuery(
          	s.getConnection(),
            CAN_USER_ACCESS_STEP,
            params,
            qrc);
        // Checks run from cheapest to most expensive and return true at the first pass:
        // group-based step security, then user-based step security, and finally the stored
        // procedure.
        if ("1".equals(result))
          return true;
        //if not approval type, do this extra check
        result =
          (String) AgentUtils.runSingularPSQuery(
          	s.getConnection(),
            CAN_USER_ACCESS_STEP_BY_USERNAME,
            params,
            qrc);
        if ("1".equals(result))
          return true;
        //else do PLSQL full check
        	resultArr = (String[]) AgentUtils.runSingularPSQuery(s.getConnection(),
					GET_INFO_FOR_TOKEN_SECURITY,
          tokenParams,
          qrc2);
        //call PLSQL logic to determine if user can view step
        Connection conn = s.getConnection();
    		// The procedure gets the workflow, instance and step ids, the step transaction, the
    		// user, the last updater and the log level. The user is authorized only when
    		// O_USER_AUTHORIZED is "Y".
    		CallableStatementInfo csi = serverCon.getCallableStatementInfo("KWFL_PARSE_SECURITY_TOKENS.PARSE");
        cs = conn.prepareCall(csi.getCall());
        csi.setInt(cs, 1, resultArr[0]);
        csi.setInt(cs, 2, resultArr[1]);
        csi.setInt(cs, 3, resultArr[2]);
        csi.setInt(cs, 4, stepTransID);
        csi.setInt(cs, 5, serverCon.getUserID());//user_id
        csi.setInt(cs, 6, resultArr[3]);//last updated by
        csi.setInt(cs, 7, logLevel);//log level
        csi.registerOutParameters(cs);
        cs.execute();
        CallableStatementResults csr = csi.getCallableStatementResults(cs);
        // Setting cs to null after close means the finally block has nothing left to close on this
        // path.
        cs.close();
				cs = null;
        String parseResult = csr.getString("O_USER_AUTHORIZED");
        if (!parseResult.equals("Y")) {
          return false;
        } else {
          return true;
        }
      } catch (SQLException e) {
        throw new AppException(e);
      }
    } finally {
    	// The statement is closed and the DB session released on every exit, including the early
    	// returns.
    	DBUtils.hardClose(cs);
      serverCon.releaseDBSession(s);
    }
  }

  /**
   * Returns the request type name set by lookahead or saveLookAhead, or an empty string before
   * either ran.
   */
  public String getRequestType(){
		return requestTypeName;
	}
	
	public String getCreatedBy(){
		return createdBy;
	}
	
	public String getRequestDesc(){
		return desc;
	}
	
	public String getStatus(){
		return status;
	}
	
	public String getStep(){
		return stepName;
	}
	
	/**
	 * Null until lookahead or batchUpdateLookahead builds a form. It also stays null when the
	 * action was performed directly.
	 */
	public DefaultContainer getContainer(){
		return container;
	}
	
  /**
   * Use this utility method to print entire request object, which helps to 
   * debug the issues.
   * @param req
   */
  public static void printRequest(HttpServletRequest req) {
    // Writes every parameter and header, with its value, to standard output.
    for (Enumeration e = req.getParameterNames(); e.hasMoreElements();) {
      String p = e.nextElement().toString();
      System.out.println(p + " ==> " + req.getParameter(p));
    }
   for (Enumeration e = req.getHeaderNames(); e.hasMoreElements();) {
      String h = e.nextElement().toString();
      System.out.println(h + ":" + req.getHeader(h));
    }
  }	
  
  /**
   * Reports what the last event-sending call returned. It stays false when no event was sent.
   */
  public boolean isRequestExecutionInProgressFlag() {
	return requestExecutionInProgressFlag;
}
  
  
	/**
	 * @return Returns the authenticationError.
	 */
	public String getAuthenticationError() {
		return authenticationError;
	}
	
	/**
	* Loads the required and reconfirm fields for the transition from the given
	* workflow step with the given result. The returned list holds the required
	* fields at index 0 and the reconfirm fields at index 1; each entry is
	* {parameter set field id, token prefix, parameter token, required flag, reconfirm flag}.
	* @param serverCon
	* @param requestTypeId
	* @param workflowStepId
	* @param resultValue
	* @param status
	* @return List
	* @throws AppException
	* @throws SQLException
	*/
	public List getRequiredReconfirmFields(ServerConnectionImpl serverCon, String requestTypeId, String workflowStepId, String resultValue, String status)
	throws AppException, SQLException {
		// resultArray, s and stmt are declared or created here but never read later in this
		// method.
		String[] resultArray = null;
		DBSession s = null;
		List requiredFields = new ArrayList();
		List reconfirmFields = new ArrayList();
		List returnList = new ArrayList();

		Connection dbCon = null;
		Statement stmt = null;
		CallableStatement cs = null;

		DBSession dbs = null;
		String username = serverCon.getUsername();

		try {
			dbs = serverCon.getNewDBSession();
			dbCon = dbs.getConnection();
			stmt = dbCon.createStatement();
			// The procedure fills the temporary step table that the query joins, for this step and
			// result. A non-zero O_MESSAGE_TYPE turns the result into an AppException before the
			// query runs.
			CallableStatementInfo csi = serverCon.getCallableStatementInfo("KCRT_FIELD_LOOK_AHEAD.INSERT_TO_TEMP_WORKFLOW_STEPS");
			cs = dbCon.prepareCall(csi.call);
			csi.registerOutParameters(cs);
			csi.setInt(cs, 1, Integer.parseInt(workflowStepId));
			csi.setString(cs, 2, resultValue);

			logger.log(LogLevel.DEBUG, csi.toString(), username);
			cs.execute();
			CallableStatementResults csr = csi.getCallableStatementResults(cs);
			logger.log(LogLevel.DEBUG, csr.toString(), username);
			cs.close();
			cs = null;
			if (csr.getInt("O_MESSAGE_TYPE") != 0 ) {
				throw new AppException(csr);
			}
			else {
				PreparedStatement pstmt = dbCon.prepareStatement(BATCH_UPDATE_REQUIRED_RECONFIRM_FIELDS);
				// The request type id is bound as a string where it is compared with a context
				// value, and as an integer elsewhere. The status fills the seventh placeholder, so
				// both must be numeric.
				pstmt.setString(1, requestTypeId);
				pstmt.setInt(2, Integer.parseInt(requestTypeId));
				pstmt.setInt(3, Integer.parseInt(requestTypeId));
				pstmt.setString(4, requestTypeId);
				pstmt.setInt(5, Integer.parseInt(requestTypeId));
				pstmt.setInt(6, Integer.parseInt(requestTypeId));
				pstmt.setInt(7, Integer.parseInt(status));
				ResultSet rs = pstmt.executeQuery();


				while(rs.next()) {
					String[] array = new String[5];
					array[0] = Integer.toString(rs.getInt(1));
					array[1] = rs.getString(2);
					array[2] = rs.getString(3);
					array[3] = rs.getString(4);
					array[4] = rs.getString(5);
					// The required flag wins over the reconfirm flag. A field id already present
					// in its target list is skipped, so the union's rows never give duplicates.
					if ("Y".equalsIgnoreCase(array[3])){
						if(!RequestBatchUpdateUtil.existsInList(array[0], requiredFields))
							requiredFields.add(array);
					} else if ("Y".equalsIgnoreCase(array[4])){
						if(!RequestBatchUpdateUtil.existsInList(array[0], reconfirmFields))
							reconfirmFields.add(array);
					}
				}
				// Both lists are passed, after deduplication, to
				// RequestBatchUpdateUtil.processRequiredReconfirmList before being placed at
				// indexes 0 and 1.
				RequestBatchUpdateUtil.processRequiredReconfirmList(requiredFields, reconfirmFields);
				returnList.add(0, requiredFields);
				returnList.add(1, reconfirmFields);
			}
		} catch (AppException e) {
			logger.log(LogLevel.DEBUG, new StringBuffer().append("App Exception in RequestLookaheadController.getRequiredReconfirmFields() ").append(e.getMessage()).toString());
			throw e;
		} catch (SQLException e) {
			logger.log(LogLevel.DEBUG, new StringBuffer().append("SQL Exception in RequestLookaheadController.getRequiredReconfirmFields() ").append(e.getMessage()).toString());
			throw e;
		}
		finally {
			// The connection is closed and the session released whether the method succeeded or
			// threw.
			try {
				if (dbCon != null)
					dbCon.close();
				// The session released is dbs, the one acquired above.
				serverCon.releaseDBSession(dbs);
			} catch (AppException e) {
				logger.log(LogLevel.DEBUG, new StringBuffer().append("RequestLookaheadController.getRequiredReconfirmFields(): Error Releasing DBSession ").append(e.getMessage()).toString());
				throw e;
			}
		}
		return returnList;
	}
	
	public String[] getLookaheadTokenList() {
		return lookaheadTokenList;
	}

	public String[] getLookaheadCompTypeList() {
		return lookaheadCompTypeList;
	}

	public String[] getLookaheadFieldIdList() {
		return lookaheadFieldIdList;
	}
	
	/**
	 * Parallel arrays built by batchUpdateLookahead, one slot per lookahead field. They stay null
	 * when no field needed input.
	 */
	public String[] lookaheadTokenList = null;
	public String[] lookaheadCompTypeList = null;
	public String[] lookaheadFieldIdList = null;

	/**
	 * Used both as a request attribute and as a parameter name. getReqTimestamp checks the
	 * attribute first.
	 */
	public static final String REQ_TIMESTAMP = "REQ_TIMESTAMP"; 
	public static final String REQ_NON_VIS_CLEAR_TOKENS = "NON_VIS_CLEAR_TOKENS";
	public static final String REQ_NON_VIS_CLEAR_PARAMS = "NON_VIS_CLEAR_PARAMS";
	public static final String REQ_USER_COMMENTS = "COMMENTS";
	public static final String REQ_RESULT_VALUE = "RESULT_VALUE";

	public static final String REQ_WF_ACTION_CANCEL = "WF_ACTION_CANCEL"; 
	public static final String REQ_WF_ACTION_OK = "WF_ACTION_OK"; 
	public static final String REQ_LOOKAHEAD = "LOOKAHEAD";
	public static final String REQ_WF_EVENT = "WF_EVENT";
	public static final String REQ_REQUEST_TYPE_ID = "REQUEST_TYPE_ID";
	public static final String REQ_VALIDATION_ID = "VALIDATION_ID";
	public static final String REQ_VALIDATION_TYPE_CODE = "VALIDATION_TYPE_CODE";
	public static final String REQ_APPROVALS_REQUIRED_CODE = "APPROVALS_REQUIRED_CODE";
	public static final String REQ_STEP_TYPE_CODE = "STEP_TYPE_CODE";
	public static final String REQ_ACTION_BUTTON_LABEL = "ACTION_BUTTON_LABEL";
	public static final String REQ_STEP_NAME = "STEP_NAME";
	public static final String REQ_STATUS = "STATUS";
	public static final String REQ_STEP_TRANSACTION_ID = "STEP_TRANSACTION_ID";
	public static final String REQ_WORKFLOW_STEP_ID = "WORKFLOW_STEP_ID";
	/**
	 * REQUEST_IDHV carries the coded request id. REQUEST_ID is the plain fallback.
	 */
	public static final String REQ_REQUEST_ID = "REQUEST_IDHV";
	public static final String REQ_REQUEST_IDNOTHV = "REQUEST_ID";
	public static final String DESCRIPTION_TOKEN = "DESCRIPTION";
	public static final String WF_LOOKAHEAD_FORM_NAME = "WF_LOOKAHEAD";
	
	/**
	 * Maps header tokens to request bean property names for reconfirmField. The contact key is
	 * CONTACT_NAME_ID, matching the CONTACT_NAME rename used elsewhere.
	 */
	public static Hashtable REQUEST_HEADER_TOKEN_TO_PROPERTY = new Hashtable();
	
	static {
		REQUEST_HEADER_TOKEN_TO_PROPERTY.put("DEPARTMENT_CODE", 			"department");
		REQUEST_HEADER_TOKEN_TO_PROPERTY.put("REQUEST_SUB_TYPE_ID", 	"requestSubtype");
		REQUEST_HEADER_TOKEN_TO_PROPERTY.put("PRIORITY_CODE", 				"priority");
		REQUEST_HEADER_TOKEN_TO_PROPERTY.put("APPLICATION_CODE", 			"application");
		REQUEST_HEADER_TOKEN_TO_PROPERTY.put("CONTACT_NAME_ID", 			"contact");
		REQUEST_HEADER_TOKEN_TO_PROPERTY.put("ASSIGNED_TO_USER_ID", 	"assignedTo");
		REQUEST_HEADER_TOKEN_TO_PROPERTY.put("ASSIGNED_TO_GROUP_ID", 	"assignedToGroup");
		REQUEST_HEADER_TOKEN_TO_PROPERTY.put("REQUEST_GROUP_CODE", 		"project");
		REQUEST_HEADER_TOKEN_TO_PROPERTY.put("DESCRIPTION", 					"description");
		REQUEST_HEADER_TOKEN_TO_PROPERTY.put("COMPANY", 							"company");
	}
	
	/**
	 * Name suffixes that mark date components. getParameterCodeString and saveLookAhead strip them
	 * before using the name.
	 */
	public static final String DATE_AFFIX = "_JSPDATE";
	public static final String HIDDEN_DATE_AFFIX = "_HIDJSPDATE";

	/**
	 * Returns '1' when the user belongs to a security group with access grant 14 or 18 and either
	 * group security on an approval step needing one approver matches, or the user is an approval
	 * recipient of the transaction.
	 */
	public static final String CAN_USER_ACCESS_STEP = "select nvl(max('1'),'0')  from knta_user_security us,       knta_access_security ac  where us.user_id = ?  and   us.security_group_id = ac.security_group_id  and   ac.access_grant_id IN(14,18)  and exists(      select 'access to step, no delegation'      from knta_user_security us,           kwfl_approvals a,           kwfl_workflow_steps ws,           kwfl_workflow_step_security wss,           kwfl_step_transactions st      where st.workflow_step_id = wss.workflow_step_id      and   us.security_group_id = wss.security_group_id      and   us.user_id = ?      and   st.step_transaction_id = ?      and   ws.workflow_step_id = st.workflow_step_id      and  (ws.step_type_code = 'APPROVAL'            and ws.step_source_id = a.approval_id            and a.approvals_required_code = 'ONE')      union all      select 'user is delegee'      from kwfl_approval_recipients ar      where ar.step_transaction_id = ?      and   ar.user_id = ?  )";
	/**
	 * Looks up the ids and last updater of one step transaction for the stored procedure's
	 * arguments.
	 */
	public static final String GET_INFO_FOR_TOKEN_SECURITY = "select workflow_id, workflow_instance_id, workflow_step_id, last_updated_by from kwfl_step_transactions st where st.step_transaction_id = ? ";
	/**
	 * Same as CAN_USER_ACCESS_STEP, except that step security is matched on rows naming the user
	 * directly rather than their group.
	 */
	public static final String CAN_USER_ACCESS_STEP_BY_USERNAME = "select nvl(max('1'),'0') from knta_user_security us,      knta_access_security ac where us.user_id = ?  and   us.security_group_id = ac.security_group_id  and   ac.access_grant_id IN(14,18)  and exists(      select 'access to step, no delegation'      from knta_user_security us,           kwfl_approvals a,           kwfl_workflow_steps ws,           kwfl_workflow_step_security wss,           kwfl_step_transactions st      where st.workflow_step_id = wss.workflow_step_id      and   us.user_id = ?     and   us.user_id = wss.user_id     and   wss.security_type_code = 'USER'     and   st.step_transaction_id = ?      and   ws.workflow_step_id = st.workflow_step_id      and  (ws.step_type_code = 'APPROVAL'            and ws.step_source_id = a.approval_id            and a.approvals_required_code = 'ONE')      union all      select 'user is delegee'      from kwfl_approval_recipients ar      where ar.step_transaction_id = ?      and   ar.user_id = ?  )";

	/**
	 * Seven placeholders, in this order: type id as context, type id, type id, type id as context,
	 * type id, type id, status. The first half takes steps with a parent status and required or
	 * reconfirm-and-clear fields. The second takes steps without one, at the given status, with
	 * required fields only.
	 */
	public static final String BATCH_UPDATE_REQUIRED_RECONFIRM_FIELDS = " (SELECT REQUEST_FIELDS.parameter_Set_field_id parameter_Set_field_id, REQUEST_FIELDS.token_prefix token_prefix, REQUEST_FIELDS.parameter_token parameter_token, kfd.required_field_flag required_field_flag, kfd.reconfirm_field_flag  reconfirm_field_flag FROM kcrt_field_Dependencies kfd,       kwfl_workflow_steps kws,       kcrt_request_type_statuses krts,       kcrt_rbu_temp_step_ids krsi,     (SELECT psf.parameter_set_field_id, 'REQD' token_prefix, psf.parameter_token       FROM   knta_parameter_sets ps,      \t      knta_parameter_set_fields psf,      \t      knta_parameter_set_contexts psc       WHERE  context_value = ?         AND    psf.parameter_set_context_id = psc.parameter_set_context_id       AND    ps.parameter_set_id = 213       AND    ps.parameter_set_id = psc.parameter_set_id         AND    psf.display_flag = 'Y'       AND    psf.enabled_flag ='Y'       UNION ALL         SELECT psf.parameter_set_field_id, 'REQ' token_prefix, psf.parameter_token       FROM   knta_parameter_sets ps,       \t      knta_parameter_set_fields psf,     \t      knta_parameter_set_contexts psc,       \t      kcrt_request_types rt        WHERE  rt.request_type_id = ?       AND    psc.context_value = TO_CHAR(rt.request_header_type_id)       AND    psf.parameter_set_context_id = psc.parameter_set_context_id       AND    ps.parameter_set_id = psc.parameter_set_id         AND    ps.parameter_set_id = 217       AND    psf.display_flag = 'Y'       AND    psf.enabled_flag ='Y'        )   REQUEST_FIELDS   WHERE kfd.parameter_Set_field_id = REQUEST_FIELDS.parameter_Set_field_id   AND kws.workflow_Step_id = krsi.workflow_step_id  AND kfd.request_type_Status_id = krts.request_type_status_id   AND krts.status_id =  kws.parent_status   AND krts.request_type_id = ?  AND   kws.parent_status IS NOT NULL   AND   (kfd.required_field_flag = 'Y'         OR (kfd.reconfirm_field_flag = 'Y'             AND kfd.clear_field_flag = 'Y'))) UNION  (SELECT REQUEST_FIELDS.parameter_Set_field_id parameter_Set_field_id, REQUEST_FIELDS.token_prefix token_prefix, REQUEST_FIELDS.parameter_token parameter_token, kfd.required_field_flag required_field_flag, kfd.reconfirm_field_flag  reconfirm_field_flag FROM kcrt_field_Dependencies kfd,       kwfl_workflow_steps kws,       kcrt_request_type_statuses krts,       kcrt_rbu_temp_step_ids krsi,     (SELECT psf.parameter_set_field_id, 'REQD' token_prefix, psf.parameter_token       FROM   knta_parameter_sets ps,      \t      knta_parameter_set_fields psf,      \t      knta_parameter_set_contexts psc       WHERE  context_value = ?         AND    psf.parameter_set_context_id = psc.parameter_set_context_id       AND    ps.parameter_set_id = 213       AND    ps.parameter_set_id = psc.parameter_set_id         AND    psf.display_flag = 'Y'       AND    psf.enabled_flag ='Y'       UNION ALL         SELECT psf.parameter_set_field_id, 'REQ' token_prefix, psf.parameter_token       FROM   knta_parameter_sets ps,       \t      knta_parameter_set_fields psf,     \t      knta_parameter_set_contexts psc,       \t      kcrt_request_types rt        WHERE  rt.request_type_id = ?       AND    psc.context_value = TO_CHAR(rt.request_header_type_id)       AND    psf.parameter_set_context_id = psc.parameter_set_context_id       AND    ps.parameter_set_id = psc.parameter_set_id         AND    ps.parameter_set_id = 217       AND    psf.display_flag = 'Y'       AND    psf.enabled_flag ='Y'        )   REQUEST_FIELDS   WHERE kfd.parameter_Set_field_id = REQUEST_FIELDS.parameter_Set_field_id   AND kws.workflow_Step_id = krsi.workflow_step_id  AND kfd.request_type_Status_id = krts.request_type_status_id   AND krts.request_type_id = ?  AND krts.status_id = ?   AND   kws.parent_status IS NULL   AND   kfd.required_field_flag = 'Y' )";

}
