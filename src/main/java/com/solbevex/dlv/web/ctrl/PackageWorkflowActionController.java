/*
 * Handles a workflow approval vote on a package posted from a web form. update checks deliver
 * access and authenticates the step when its auth type code requires it, then performWfEvent
 * builds an approval-vote engine event from request parameters and passes it to the workflow
 * engine; a stale-row lock error becomes a package-data-stale message with a link to the package.
 * userCanAccessStep separately decides whether the current user may vote on a step transaction,
 * trying a security-group query, then a per-user query, then a token-parsing stored procedure. An
 * authentication failure message is kept on the instance, so getAuththenticationError must be
 * called on the same instance after update returns AUTH_FAILED.
 */
package com.solbevex.dlv.web.ctrl;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationAgent;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.AuthenticationUtil;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.server.WorkflowEngineAgent;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PackageWorkflowActionController {
  /**
   * Shared by all instances; its name is also passed to the logging-level lookup in
   * userCanAccessStep.
   */
  public static  Logger logger = LogManager.getLogger("com.solbevex.dlv.package");

  public final static String WF_EVENT_HIDDEN = "HIDDEN_FIELDS";
  public final static String WF_EVENT_USER_COMMENT = "WFEVENT_USER_COMMENT";  // user comment - result value for WF event

  public final static String WF_EVENT_CHOICES = "WFEVENT_CHOICES";
  public final static String WF_REQ_FIELDS = "REQ_FIELDS";
  public final static String WF_ACTION_CANCEL = "WF_ACTION_CANCEL";
  public final static String WF_AUTHENTICATION_ERROR_MSG = "WF_AUTHENTICATION_ERROR_MSG";
  public final static String WF_LOOKAHEAD_FORM_NAME = "WF_LOOKAHEAD"; //Lookahead Query form
  public final static String WF_CANCEL_BUTTON_TEXT = " Cancel ";
  
  /**
   * Empty until update catches an AuthenticationException, then holds that exception's message; it
   * is not reset by a later successful call.
   */
  String auththenticationError = "";

  /**
   * Maps an ID or code token to the token holding its display name; DESCRIPTION maps to itself.
   * Filled once by the static block below and shared across all instances.
   */
  public static Hashtable tokenMap = new Hashtable();

  public static final String DESCRIPTION_TOKEN = "DESCRIPTION";

  static
  {
    tokenMap.put("APPLICATION_CODE","APPLICATION_NAME");
    tokenMap.put("ASSIGNED_TO_GROUP_ID","ASSIGNED_TO_GROUP_NAME");
    tokenMap.put("ASSIGNED_TO_USER_ID","ASSIGNED_TO_USERNAME");
    tokenMap.put("CONTACT_ID","CONTACT_NAME");
    tokenMap.put(DESCRIPTION_TOKEN, DESCRIPTION_TOKEN);
    tokenMap.put("PRIORITY_CODE","PRIORITY_NAME");
    tokenMap.put("PROJECT_CODE","PROJECT_NAME");
    tokenMap.put("REQUEST_SUB_TYPE_ID","REQUEST_SUB_TYPE_NAME");
  }

  /**
   * nvl(max('1'),'0') turns "no matching row" into '0', so the query always returns exactly '1' or
   * '0'. The user must hold access grant 8 and either reach an APPROVAL step needing only ONE
   * approval through a security group, or be listed as a recipient of the transaction. Binds in
   * order: user, user, transaction, transaction, user.
   */
  public static final String CAN_USER_ACCESS_STEP =
    "select nvl(max('1'),'0')  from knta_user_security us,       knta_access_security ac"+
    "  where us.user_id = ?  and   us.security_group_id = ac.security_group_id"+
    "  and   ac.access_grant_id = 8  and exists(" +
    "      select 'access to step, no delegation'"+
    "      from knta_user_security us,           kwfl_approvals a,           kwfl_workflow_steps ws,           kwfl_workflow_step_security wss,           kwfl_step_transactions st"+
    "      where st.workflow_step_id = wss.workflow_step_id"+
    "      and   us.security_group_id = wss.security_group_id"+
    "      and   us.user_id = ?"+
    "      and   st.step_transaction_id = ?"+
    "      and   ws.workflow_step_id = st.workflow_step_id"+
    "      and  (ws.step_type_code = 'APPROVAL'"+
    "            and ws.step_source_id = a.approval_id"+
    "            and a.approvals_required_code = 'ONE')"+
    "      union all"+
    "      select 'user is delegee'"+
    "      from kwfl_approval_recipients ar"+
    "      where ar.step_transaction_id = ?"+
    "      and   ar.user_id = ?"+
    "  )";

  /**
   * The four columns are read in this order into resultArr[0..3] by qrc2 in userCanAccessStep,
   * which feeds them to procedure parameters 1, 2, 3 and 6.
   */
  public static final String GET_INFO_FOR_TOKEN_SECURITY =
    "select workflow_id, workflow_instance_id, workflow_step_id, last_updated_by "+
  	"from kwfl_step_transactions st where st.step_transaction_id = ? ";

  /**
   * Same shape and bind order as CAN_USER_ACCESS_STEP, so the same params array works, but the
   * step security row must name the user directly with security type USER instead of matching
   * through a group.
   */
  public static final String CAN_USER_ACCESS_STEP_BY_USERNAME =
    "select nvl(max('1'),'0') from knta_user_security us,      knta_access_security ac"+
    " where us.user_id = ?  and   us.security_group_id = ac.security_group_id"+
    "  and   ac.access_grant_id = 8" + 
    "  and exists(      select 'access to step, no delegation'"+
    "      from knta_user_security us,           kwfl_approvals a,           kwfl_workflow_steps ws,           kwfl_workflow_step_security wss,           kwfl_step_transactions st"+
    "      where st.workflow_step_id = wss.workflow_step_id"+
    "      and   us.user_id = ?"+
    "     and   us.user_id = wss.user_id"+
    "     and   wss.security_type_code = 'USER'"+
    "     and   st.step_transaction_id = ?"+
    "      and   ws.workflow_step_id = st.workflow_step_id"+
    "      and  (ws.step_type_code = 'APPROVAL'" +
    "            and ws.step_source_id = a.approval_id"+
    "            and a.approvals_required_code = 'ONE')"+
    "      union all"+
    "      select 'user is delegee'"+
    "      from kwfl_approval_recipients ar"+
    "      where ar.step_transaction_id = ?"+
    "      and   ar.user_id = ?"+
    "  )";

  // parameters
  public static final String REQ_PACKAGE_ID = "PACKAGE_ID";
  public static final String REQ_WORKFLOW_STEP_ID = "WORKFLOW_STEP_ID";
  /**
   * Carries the step's authentication type code, which update turns into an auth type through
   * AuthenticationUtil.isAuthRequired.
   */
  public static final String WORKFLOW_STEP_AUTH_TYPE_CODE = "STEP_AUTH_TYPE_CODE";  
  public static final String REQ_STEP_TRANSACTION_ID = "STEP_TRANSACTION_ID";
  public static final String REQ_STATUS = "STATUS";
  public static final String REQ_STEP_TYPE_CODE = "STEP_TYPE_CODE";
  public static final String REQ_STEP_NAME = "STEP_NAME";
  public static final String REQ_ACTION_BUTTON_LABEL = "ACTION_BUTTON_LABEL";
  public static final String REQ_APPROVALS_REQUIRED_CODE = "APPROVALS_REQUIRED_CODE";
  public static final String REQ_VALIDATION_TYPE_CODE = "VALIDATION_TYPE_CODE";

  /**
   * The form field holding the user's comments is posted as "Notes".
   */
  public static final String REQ_USER_COMMENTS = "Notes";
  public static final String REQ_RESULT_VALUE = "RESULT_VALUE";
  public static final String REQ_VALIDATION_ID = "VALIDATION_ID";
  public static final String REQ_NON_VIS_CLEAR_TOKENS = "NON_VIS_CLEAR_TOKENS";
  public static final String REQ_NON_VIS_CLEAR_PARAMS = "NON_VIS_CLEAR_PARAMS";
  public static final String REQ_WF_ACTION_CANCEL = "WF_ACTION_CANCEL";
  public static final String REQ_WF_ACTION_OK = "WF_ACTION_OK";
  public static final String AUTH_FAILED = "AUTH_FAILED";

  // cached class object used for the logging level lookup
  static Class ownClass;

/**
 * Performs the workflow action, authenticating the step first when required.
 * @param req javax.servlet.http.HttpServletRequest
 * @return AUTH_FAILED if authentication fails, otherwise null
 */
public String update(HttpServletRequest req) throws Exception
{
  // Runs before any authentication or engine call, so a caller without deliver access never
  // reaches the workflow event.
  PackageSecurityController.checkDeliverAccess(req);

  //get code for determining Authentication
  int authType = AuthenticationUtil.isAuthRequired(req.getParameter(WORKFLOW_STEP_AUTH_TYPE_CODE));
  // Authentication runs only for auth types that checkAuthentication accepts; other types go
  // straight to the event.
  if(AuthenticationUtil.checkAuthentication(authType))
    {
      try
        {
          AuthenticationAgent.authenticateWorkflowStep(req, authType);
        }
      catch(AuthenticationException ae)
        {
          // The message is stored for the caller to show, and AUTH_FAILED is returned without
          // sending any event.
          auththenticationError = ae.getMessage();
          return AUTH_FAILED;
        }	  
    }

  req.getParameter(REQ_PACKAGE_ID);
  // The package's last update date from the hidden form field lets the engine tell whether the
  // form was built from the current package row.
  Timestamp entityLastUpdateDate = WebBaseController.getTimestampParameter(req,"HIDDEN_ENTITY_LAST_UPDATE_DATE");
  
  // run the wf event
  performWfEvent(req, entityLastUpdateDate);

  // Null signals success to the caller.
  return null;
}

/**
 * @param req
 * @param lastUpdateDate The lastUpdateDate of the package. This is used to establish that this WF event is in sync
 * with the real package.
 * @throws Exception
 */
protected void performWfEvent(HttpServletRequest req, Timestamp lastUpdateDate) throws Exception {

  // The package ID must be a numeric request parameter; a missing or non-numeric value makes the
  // Integer constructor throw NumberFormatException.
  Integer packageID = new Integer(req.getParameter(REQ_PACKAGE_ID));
  // build and handle the event
  HttpSession session = req.getSession(false);
  RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
  ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();

  // The event is raised as the connected user against entity type "CR" for this package, carrying
  // the form's last update date.
  EngineEventPseudoCapsule engineEvent = new EngineEventPseudoCapsule(serverCon.getUserID(), 
  		"CR", packageID, lastUpdateDate); 
  
  // The posted result value is a CodeString: its code becomes the engine's result value and its
  // meaning the label shown to users.
  CodeString resultCodeString = CodeString.decode(req.getParameter(REQ_RESULT_VALUE));
  String resultValue = resultCodeString.getCodeAsString();
  
  String visibleResultValue = resultCodeString.getMeaning();

  // Arguments are the step transaction, the step ID (must be numeric), the result code and label,
  // the user comments and the approvals-required code, all taken straight from the request.
  engineEvent.initApprovalVoteEvent(
    req.getParameter(REQ_STEP_TRANSACTION_ID),
    new Integer(req.getParameter(REQ_WORKFLOW_STEP_ID)),
    resultValue, 
    visibleResultValue, 
    req.getParameter(REQ_USER_COMMENTS), 
    req.getParameter(REQ_APPROVALS_REQUIRED_CODE));

  try{
    WorkflowEngineAgent.handleWorkflowEngineEvent(serverCon, engineEvent, null, 1);
  }catch (AppException e) {
  
    // Only the LOCK_ROW_UPDATED message, matched by message name, is turned into a friendlier
    // stale-data message; every other AppException is rethrown unchanged.
    if (e.getMessageName().equals(ResourceUtil.getMessage("KNTA_Messages", "LOCK_ROW_UPDATED").getMessageName())) {
      String packageNo = req.getParameter("PACKAGE_NUMBER");
      
      // Falls back to the numeric package ID when the form did not post a package number.
      if (packageNo == null)
        packageNo = packageID.toString();
      
      // The link opening and closing tags are passed as separate message arguments so the message
      // text can wrap them around its own words; only the package number is HTML-escaped.
      String hrefBegin = "<A href=\"" + URLHelper.getProjectTaskDetailRelativeURL(packageID.toString()) + "\">";
      String hrefEnd = "</A>";
      throw new AppException("KEXP_Messages", "PACKAGE_DATA_STALE", new String[]{WebUtils.escapeForHTML(packageNo), hrefBegin, hrefEnd});
    }
    else{
      throw e;
    }
  }
}

	/**
	 * METHOD : userCanAccessStep
	 * This method determines whether an approver can vote on a transaction.
	 *
	 * @param stepTransID - transaction ID
	 * @param serverCon - Server Connection
	 * @return true or false
	 */
	public static boolean userCanAccessStep(String stepTransID, ServerConnectionImpl serverCon) throws com.solbevex.core.server.AppException {
		
		DBSession s = null;
		String result = null;
		String[]  resultArr = null;
		CallableStatement cs = null;
		QueryResultConstructor qrc = new QueryResultConstructor()
		{
			@Override
			public Object create(ResultSet rs) throws SQLException
			{
				return rs.getString(1);
			}
		};
		QueryResultConstructor qrc2 = new QueryResultConstructor()
		{
			@Override
			public Object create(ResultSet rs) throws SQLException
			{
				String[] returnval = new String[4];
				returnval[0] = rs.getString(1);
				returnval[1] = rs.getString(2);
				returnval[2] = rs.getString(3);
				returnval[3] = rs.getString(4);
				return returnval;
			}
		};
		// The five bind values follow the placeholder order shared by both access queries: user,
		// user, transaction, transaction, user.
		String userID = serverCon.getUserID().toString();
		String[] params = new String[]{userID,userID, stepTransID , stepTransID, userID };
		String[] tokenParams = new String[]{stepTransID};
		try{
			s = serverCon.getNewDBSession();
			// Check by security group first
			result = (String)AgentUtils.runSingularPSQuery(s.getConnection(), CAN_USER_ACCESS_STEP, params, qrc);
			if("1".equals(result)){
				return true;
			}
			// Check by user
			result = (String)AgentUtils.runSingularPSQuery(s.getConnection(), CAN_USER_ACCESS_STEP_BY_USERNAME, params, qrc);
			if("1".equals(result)){
				return true;
			}
			//look at approver or security tokens
			resultArr = (String[]) AgentUtils.runSingularPSQuery(s.getConnection(), GET_INFO_FOR_TOKEN_SECURITY, tokenParams, qrc2);
			Connection conn = s.getConnection();
			CallableStatementInfo csi =
	        	serverCon.getCallableStatementInfo("KWFL_PARSE_SECURITY_TOKENS.PARSE");
			cs = conn.prepareCall(csi.getCall());
			// The class object is loaded once and cached in ownClass; the resulting logging level
			// for this user is passed to the procedure as its seventh parameter.
			LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), ownClass == null
	                    ? ownClass = loadClass("com.solbevex.dlv.web.ctrl.PackageWorkflowActionController")
	                    : ownClass, logger.getName());
	        	
			// Parameters 1 to 6 are workflow, instance, step, transaction, current user and
			// last-updated-by; their order must match the call from
			// KWFL_PARSE_SECURITY_TOKENS.PARSE.
			csi.setInt(cs, 1, resultArr[0]);
			csi.setInt(cs, 2, resultArr[1]);
			csi.setInt(cs, 3, resultArr[2]);
			csi.setInt(cs, 4, stepTransID);
			csi.setInt(cs, 5, serverCon.getUserID());
			csi.setInt(cs, 6, resultArr[3]);
			csi.setInt(cs, 7, logLevel);
			// Out parameters are registered before execute so O_USER_AUTHORIZED can be read from
			// the results afterward.
			csi.registerOutParameters(cs);
			cs.execute();
			CallableStatementResults csr = csi.getCallableStatementResults(cs);
			// Closing and clearing cs here leaves the finally block to close a statement only when
			// an exception skipped this point.
			cs.close();
			cs = null;
			String parseResult = csr.getString("O_USER_AUTHORIZED");
			// Only an exact "Y" from the procedure grants access; any other value denies it.
			if(!parseResult.equals("Y")){
				return false;
			}
		}catch(SQLException e){
			// SQL failures are wrapped in AppException; the session is still released by the
			// finally block.
			throw new AppException(e);
		}	
		finally
        {
			DBUtils.hardClose(cs);
			// Runs on every exit path, whether the method returns true, returns false or throws.
			serverCon.releaseDBSession(s);
        }
		// Reached only when the token parse returned "Y".
		return true;
	}
	/**
	 * @return Returns the auththenticationError.
	 */
	public String getAuththenticationError() {
		return auththenticationError;
	}
  /**
   * Converts ClassNotFoundException into the unchecked NoClassDefFoundError, so the inline call in
   * the ternary above needs no try block.
   */
  static Class loadClass(String className)
  {
      try
      {
          return Class.forName(className);
      }
      catch(ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
}
