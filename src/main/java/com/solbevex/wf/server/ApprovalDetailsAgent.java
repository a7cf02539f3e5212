/*
 * Builds an ApprovalDetailsPacket listing the approval steps and decisions of one workflow
 * instance for the connected user. getApprovalDetailsPacket first runs a header query that yields
 * a row only when the user is a participant on the top-level 'IR' request; if no row comes back,
 * handleError throws. It then reads the approval detail rows, groups rows that share a sort_order
 * into one StepInfo, and turns each row into a StepDecisionInfo. For approvers that carry a token,
 * setStepDecisionInfo resolves them through TokenAgent using the execution context that
 * setRequestHeaderInfo filled in. It then translates the resulting group or user values with the
 * four single-row lookup helpers. All queries, helpers included, run on the one Connection taken
 * from the DBSession that getApprovalDetailsPacket obtains and releases.
 */
package com.solbevex.wf.server;

import com.solbevex.core.capsule.ExecutionContextCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.TokenAgent;
import com.solbevex.core.util.DBUtils;
import com.solbevex.wf.packet.ApprovalDetailsPacket;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Every member is static, so each call works only on the ServerConnectionImpl and Connection
 * passed in and keeps nothing between calls.
 */
public class ApprovalDetailsAgent extends BaseAgent {


  /**
   * These four codes are matched against the approver_type column, and the match decides how a
   * resolved token is turned into an approver name and a security group ID.
   */
  public static String SECURITY_TYPE_USER               = DBConstants.SECURITY_TYPE_USER.getCodeAsString();
  public static String SECURITY_TYPE_USER_ID            = DBConstants.SECURITY_TYPE_USER_ID.getCodeAsString();
  public static String SECURITY_TYPE_SECURITY_GROUP     = DBConstants.SECURITY_TYPE_SECURITY_GROUP.getCodeAsString();
  public static String SECURITY_TYPE_SECURITY_GROUP_ID  = DBConstants.SECURITY_TYPE_SECURITY_GROUP_ID.getCodeAsString();

  /**
   * A resolved token may hold several approvers separated by this delimiter; "a, b" yields "a" and
   * "b" after trimming.
   */
  protected static String TOKEN_DELIMITER = ",";

  /**
   * The descending active_flag order puts 'Y' rows before 'N' rows, and sort_order keeps each
   * step's rows adjacent within that group, which the grouping loop depends on.
   */
  private static String SELECT_REQUEST_APPROVAL_DETAILS = 
     " SELECT    current_step_transaction_id,"
    +"    step_label,"
    +"    sort_order,"
    +"    step_name,"
    +"    step_type_code,"
    +"    approvals_required_code,"
    +"    workflow_step_id,"
    +"    active_flag,"
    +"    approver_type,"
    +"    approver,"
    +"    security_group_id,"
    +"    token_type_code,"
    +"    decision_result,"
    +"    delegated_to,"
    +"    decision_date,"
    +"    timeout_date,"
    +"    status,"
    +"    status_date"
    +"  FROM  kwfl_approval_details_v"
    +"  WHERE instance_source_set_id    = :instance_source_set_id"
    +"  AND   instance_source_type_code = :instance_source_type_code"
    +"  ORDER BY active_flag desc, sort_order ";
  
  
  // Only returns a row if the current user may view the request.
  private static String SELECT_REQUEST_HEADER_INFO =  
     " SELECT wi.top_instance_source_set_id,"
    +"         wi.top_instance_source_type_code,"
    +"         rt.request_type_name,"
    +"         r.description,"
    +"         s.status_name,"
    +"         w.workflow_name,"
    +"         w.workflow_id,"
    +"         DECODE(wi.instance_source_type_code,"
    +"                'WORKFLOW', 'Y',"
    +"                'N')  sub_workflow_flag"
    +"  FROM  kwfl_workflows w,"
    +"        kcrt_request_types rt,"
    +"        kcrt_statuses s,"
    +"        kcrt_requests r,"
    +"        kwfl_workflow_instances wi"
    +"  WHERE wi.instance_source_set_id    = :instance_source_set_id   "
    +"  AND   wi.instance_source_type_code = :instance_source_type_code"
    +"  AND   wi.top_instance_source_set_id = r.request_id"
    +"  AND   wi.top_instance_source_type_code = 'IR'"
    +"  AND   wi.workflow_id = w.workflow_id"
    +"  AND   r.status_id = s.status_id"
    +"  AND   r.request_type_id = rt.request_type_id"
    +"  AND EXISTS ("
    +"     SELECT 1"
    +"      FROM   kcrt_participant_check_v pc"
    +"     WHERE  pc.request_id = top_instance_source_set_id"
    +"      AND    pc.user_id = :user_id"
    +"  ) ";
  
  
  /**
   * Runs only after the header query returns nothing, to tell a request that exists but is hidden
   * from the user apart from an instance with no top-level 'IR' request.
   */
  private static String SELECT_REQUEST_FOR_ERROR_MSG =  
     " SELECT wi.top_instance_source_set_id"
    +"  FROM   kwfl_workflow_instances wi"
    +"     WHERE  wi.instance_source_set_id    = :instance_source_set_id"
    +"  AND    wi.instance_source_type_code = :instance_source_type_code"
    +"  AND    wi.top_instance_source_type_code = 'IR' ";
    
  /**
   * This lookup and the three below each expect exactly one matching row and are used only while
   * expanding resolved tokens.
   */
  private static String SELECT_SECURITY_GROUP_NAME =  
     " SELECT security_group_name"
    +"  FROM   knta_security_groups"
    +"  WHERE  security_group_id = :security_group_id ";

  private static String SELECT_SECURITY_GROUP_ID =  
     " SELECT security_group_id"
    +"  FROM   knta_security_groups"
    +"  WHERE  security_group_name = :security_group_name ";

  private static String SELECT_USER_FULL_NAME_FROM_ID =  
     " SELECT full_name"
    +"  FROM   knta_users"
    +"  WHERE  user_id = :user_id ";

  private static String SELECT_USER_FULL_NAME_FROM_USERNAME =  
     " SELECT full_name"
    +"  FROM   knta_users"
    +"  WHERE  username = :username ";


  //
  // Control Methods
  //

  public static ApprovalDetailsPacket getApprovalDetailsPacket(ServerConnectionImpl serverCon, int instanceSourceSetID, String instanceSourceTypeCode) throws AppException, SQLException
  {
     // The DBSession.
     DBSession dbSession = null;

     // The ResultSet.
     ResultSet rs = null;

     // The ParameterizedStatement.
     ParameterizedStatement ps = null;

     // The finally block below releases the DBSession on every path, including the AppException
     // thrown by handleError.
     try
     {
        // Get current user's ID.
        Integer userID = serverCon.getUserID();

        // Get the DBSession and its associated connection.
        dbSession = serverCon.getNewDBSession();
        // This one connection is handed to handleError, setStepDecisionInfo and the lookup
        // helpers, so every query of a call shares the same session.
        Connection conn = dbSession.getConnection();
  
        // Set up the execution context.
        ExecutionContextCapsule exeContext = new ExecutionContextCapsule();
        // The context starts with the user ID; setRequestHeaderInfo adds request and workflow IDs,
        // and setStepDecisionInfo sets the step ID before each token is resolved.
        exeContext.setWhoUserID(userID);

        // Create the packet to return.
        ApprovalDetailsPacket packet = new ApprovalDetailsPacket();

        // Retrieve general information for this request and setup packet's header
        // information.
        ps = new ParameterizedStatement(conn, SELECT_REQUEST_HEADER_INFO);
        ps.setInt("instance_source_set_id", instanceSourceSetID);
        ps.setString("instance_source_type_code", instanceSourceTypeCode);
        // The user ID feeds the EXISTS participant check, so a non-participant gets no header row.
        ps.setInt("user_id", userID.intValue());
        
        rs = ps.executeQuery();
        // handleError always throws, so setRequestHeaderInfo is reached only with the cursor on a
        // valid header row.
        if (!rs.next())
          handleError(conn, instanceSourceSetID, instanceSourceTypeCode);
          
        setRequestHeaderInfo(packet, exeContext, rs);
        // Closing here matters because ps and rs are reassigned next, and the finally block closes
        // only the last statement and result set they hold.
        ps.close();
        rs.close();
        
        // Retrieve the request step and decision information.
        // Setup the StepInfo and StepDecisionInfo lists.
        ps = new ParameterizedStatement(conn, SELECT_REQUEST_APPROVAL_DETAILS);
        ps.setInt("instance_source_set_id", instanceSourceSetID);
        ps.setString("instance_source_type_code", instanceSourceTypeCode);
        rs = ps.executeQuery();

        List activeSteps = new ArrayList();
        List nonActiveSteps = new ArrayList();
        
        // Using -1 means the first row with any non-negative sort_order starts a new StepInfo.
        int currentStepNumber = -1;
          
        ApprovalDetailsPacket.StepInfo         stepInfo = null;
        ApprovalDetailsPacket.StepDecisionInfo stepDecisionInfo = null;
        // Each step holds at most one shared entry for user approvers that have no decision and no
        // delegation; it is reset whenever a new step begins.
        ApprovalDetailsPacket.StepDecisionInfo noDecisionStepDecisionInfo = null;

        while (rs.next())
        {
           //
           // Resolve foreign key fields and set other fields on StepInfo and
           // StepDecisionInfo objects.
           //

           int stepNumber = rs.getInt("sort_order");

           // A new step number indicates a new StepInfo object.
           if (stepNumber != currentStepNumber)
           {
              currentStepNumber = stepNumber;
              // Step-level columns are read only from the first row of each step; later rows of
              // the same step only add decisions.
              stepInfo = packet.getStepInfoInstance();
              setStepInfo(stepInfo, rs);
              
              // Without this reset, undecided users of the next step would be appended to the
              // previous step's shared entry.
              noDecisionStepDecisionInfo = null;
              
              // Any active_flag value other than "Y" files the step as non-active.
              if (rs.getString("active_flag").equals("Y"))
              {
                 activeSteps.add(stepInfo);
                 stepInfo.setIsActive(true);
              }
              else
              {
                 nonActiveSteps.add(stepInfo);
                 stepInfo.setIsActive(false);
              }
           
           } // if
           
           // There could be many StepDecisionInfo objects for a step.
           // User approvers without a decision or delegation share a single
           // StepDecisionInfo object per step; every other row gets its own.
           String approverType = rs.getString("approver_type");
           // Example: a step with users A and B undecided and user C approved gives two entries,
           // one shared by A and B and one for C. Group approvers always get their own entry.
           String decisionResult = rs.getString("decision_result");
           String delegatedTo = rs.getString("delegated_to");
           
           if (  (decisionResult == null)
              && (delegatedTo == null)
              && (approverType != null) 
              && (  approverType.equals(SECURITY_TYPE_USER) 
                 || approverType.equals(SECURITY_TYPE_USER_ID)
                 )
              )
           {
              // The shared entry is created lazily, so a step with no undecided user rows gets no
              // empty entry.
              if (noDecisionStepDecisionInfo == null)
              {
                 noDecisionStepDecisionInfo = packet.getStepDecisionInfoInstance();
                 stepInfo.addStepDecision(noDecisionStepDecisionInfo);
              }
              stepDecisionInfo = noDecisionStepDecisionInfo;
           
           } // if
           else
           {
              stepDecisionInfo = packet.getStepDecisionInfoInstance();
              stepInfo.addStepDecision(stepDecisionInfo);
           
           } // else

           // Called for every row, so each undecided user is appended as another approver on the
           // shared entry. The decision fields it sets are null for all such rows.
           setStepDecisionInfo(stepDecisionInfo, exeContext, serverCon, rs, conn);

        } // while
        
        ps.close();
        rs.close();
        
        // Add the request step lists to the packet.
        packet.setActiveSteps(activeSteps);
        // Active steps reach the packet in their own list, separate from non-active ones, whatever
        // their relative sort_order.
        packet.setNonActiveSteps(nonActiveSteps);

        // The finally block still runs after this return and releases the DBSession.
        return packet;
 
     } // try
     finally 
     {
        // On the exception paths, ps and rs can still hold the open header or detail query, and
        // these calls cover that.
        DBUtils.hardClose(ps);
        DBUtils.hardClose(rs);
        serverCon.releaseDBSession(dbSession);
     
     } // finally
     
  } // getApprovalDetailsPacket(ServerConnectionImpl, int instanceSourceSetID, String instanceSourceTypeCode)
  

  //
  // Support Methods
  //
  
  protected static void setStepInfo(ApprovalDetailsPacket.StepInfo   stepInfo,
                                           ResultSet                 rs
                                           ) throws SQLException
  {
     // Example: label "2" and name "Manager Review" give "2 - Manager Review". StringBuffer.append
     // writes "null" for a null column value.
     stepInfo.setStepName( new StringBuffer()
                                    .append(rs.getString("step_label"))
                                    .append(" - ")
                                    .append(rs.getString("step_name"))
                                    .toString()
                         );
     stepInfo.setApprovalsRequiredCode(rs.getString("approvals_required_code"));
     stepInfo.setStatus(rs.getString("status"));

     stepInfo.setStatusDate(rs.getTimestamp("status_date"));
     stepInfo.setTimeoutDate(rs.getTimestamp("timeout_date"));
     stepInfo.setStepTypeCode(rs.getString("step_type_code"));
     
     stepInfo.setCurrentStepTransactionID(rs.getString("current_step_transaction_id"));

  } // setStepInfo(ApprovalDetailsPacket.StepInfo, ResultSet)


  /**
   * Copies one row's decision data into the entry and adds its approver or approvers. A tokenized
   * approver is resolved and may expand into several approvers, each paired with a security group
   * ID.
   */
  protected static void setStepDecisionInfo(ApprovalDetailsPacket.StepDecisionInfo  stepDecisionInfo,
                                                   ExecutionContextCapsule          exeContext,
                                                   ServerConnectionImpl             serverCon,
                                                   ResultSet                        rs,
                                                   Connection                       conn
                                                   ) throws SQLException
  {
     //
     // Unpack the approving user field.  It may be any of 4 types.
     //
     
     String approver = rs.getString("approver");
     // approverType selects the translation branch below; securityGroupID starts as the row's own
     // value and is kept unless a token is expanded.
     String approverType = rs.getString("approver_type");
     String securityGroupID = rs.getString("security_group_id");
     
     //
     // Put the decision information into the StepDecisionInfo object.
     //
     
     stepDecisionInfo.setDecisionResult(rs.getString("decision_result"));
     stepDecisionInfo.setDecisionDate(rs.getTimestamp("decision_date"));
     stepDecisionInfo.setDelegatedTo(rs.getString("delegated_to"));

     //
     // Check if there is a token, and resolve if necessary.
     //
     
     if (rs.getString("token_type_code") != null)
     {
        // The context object is shared across all rows, so the step ID must be set before every
        // resolution to replace the value from the previous row.
        exeContext.setWorkflowStepID(rs.getInt("workflow_step_id"));

        try
        {
           // Any exception from resolution or from the lookups below is caught by the catch block,
           // so a bad token does not abort the whole packet.
           String parsedApprover = TokenAgent.resolveToken(serverCon,
                                                           exeContext,
                                                           approver.trim()
                                                           );

           // Expansion happens only when resolution gives a non-blank value that differs from the
           // raw approver; otherwise the raw value and the row's group ID are added at the end.
           if (  (parsedApprover != null)
              && (!parsedApprover.equals(approver))
              && (parsedApprover.trim().length() > 0)
              )
           {
              StringTokenizer t = new StringTokenizer(parsedApprover, TOKEN_DELIMITER);
              
              // Every token except the last is added inside the loop; the last stays in approver
              // and securityGroupID for the final addApprover. Example: "a,b,c" adds a and b here
              // and c after the loop.
              while (t.hasMoreTokens())
              {
                 String oneToken = t.nextToken().trim();

                 // For group names the token is the display name and its ID is looked up; for
                 // group IDs the token must parse as an int, and the name is looked up.
                 if (approverType.equals(SECURITY_TYPE_SECURITY_GROUP))
                 {
                    approver = oneToken;
                    securityGroupID = getSecurityGroupID(conn, oneToken);

                 } // if
                     
                 else if (approverType.equals(SECURITY_TYPE_SECURITY_GROUP_ID))
                 {
                    securityGroupID = oneToken;
                    approver = getSecurityGroupName(conn, Integer.parseInt(oneToken));

                 } // else if
                     
                 else if (approverType.equals(SECURITY_TYPE_USER_ID))
                 {
                    approver = getUserFullNameFromID(conn, Integer.parseInt(oneToken));
                    // User approvers get an empty group ID here, while a failure in the catch
                    // block leaves it null.
                    securityGroupID = "";

                 } // else if
                     
                 else if (approverType.equals(SECURITY_TYPE_USER))
                 {
                    approver = getUserFullNameFromUsername(conn, oneToken);
                    securityGroupID = "";

                 } // else if

                 // Do not want to add the last approver here.  It will be added at
                 // the end of this method.
                 if (t.countTokens() > 0)
                    stepDecisionInfo.addApprover(approver, securityGroupID);
                    
              } // while
              
           } // if
           
        } // try
        catch (Exception e)
        {
           // Approvers already added in the loop remain. approver keeps whatever value it last
           // held, which is the raw approver if resolution itself failed.
           securityGroupID = null;
           e.printStackTrace();
        
        } // catch
        
     } // if
  
     // This adds the only approver for non-token rows, or the last token of an expanded list.
     stepDecisionInfo.addApprover(approver, securityGroupID);
     stepDecisionInfo.setApproverType(approverType);

  } // setStepDecisionInfo(ApprovalDetailsPacket.StepDecisionInfo, ExecutionContextCapsule, ServerConnectionImpl, ResultSet, Connection)


  /**
   * Fills the packet's request header and stores the request and workflow IDs in the context that
   * token resolution later reads.
   */
  protected static void setRequestHeaderInfo(ApprovalDetailsPacket   packet,
                                                   ExecutionContextCapsule exeContext,
                                                   ResultSet               rs
                                                   ) throws SQLException
  {
     packet.setTopInstanceSourceSetID(rs.getString("top_instance_source_set_id"));
     packet.setTopInstanceSourceTypeCode(rs.getString("top_instance_source_type_code"));
     packet.setRequestTypeName(rs.getString("request_type_name"));
     packet.setDescription(rs.getString("description"));
     packet.setStatus(rs.getString("status_name"));
     packet.setWorkflowName(rs.getString("workflow_name"));
     packet.setSubWorkflowFlag(rs.getString("sub_workflow_flag"));
     
     // top_instance_source_set_id is read twice: as a string for the packet and as an int for the
     // context.
     exeContext.setRequestID(rs.getInt("top_instance_source_set_id"));
     exeContext.setWorkflowID(rs.getInt("workflow_id"));
     exeContext.setParameterPrefix("REQD");
           
  } // setRequestHeaderInfo(ApprovalDetailsPacket, ExecutionContextCapsule, ResultSet)


  // Always throws: permission denied if the request exists, otherwise invalid request.
  protected static void handleError(Connection    conn,
                                           int           instanceSourceSetID,
                                           String        instanceSourceTypeCode
                                           ) throws AppException, SQLException
  {
     ResultSet rs = null;
     
     ParameterizedStatement ps = null;
     
     try
     {
        ps = new ParameterizedStatement(conn, SELECT_REQUEST_FOR_ERROR_MSG);
        ps.setInt("instance_source_set_id", instanceSourceSetID);
        ps.setString("instance_source_type_code", instanceSourceTypeCode);
        rs = ps.executeQuery();

        // A matching row means the request exists but the participant check failed, so the request
        // ID is passed as the message argument; no row means the ID itself is invalid.
        if (rs.next())
        {
           throw new AppException(
             
              "KCRT_Messages"  // package name
             ,"REQUEST_VIEW_PERMISSION_DENIED"  // message tag
             ,new String[]{rs.getString("top_instance_source_set_id")} 
              
           ); // AppException()
           
        } // if rs
        
        else
           throw new AppException( "KCRT_Messages", "INVALID_CRTE_REQUEST_ID");
        
     } // try
     finally
     {
        // These closes still run even though both branches above end by throwing.
        DBUtils.hardClose(ps);
        DBUtils.hardClose(rs);     
     
     } // finally
        
  } // handleError(Connection, int, String)


  /**
   * Expects the group ID to exist: next() is called without checking its result, and column 1 of
   * the current row is returned.
   */
  protected static String getSecurityGroupName(  Connection conn
                                                    ,int        securityGroupID
                                                    ) throws SQLException
  { 
     ResultSet rs = null;
     ParameterizedStatement ps = null;
   
     try
     {
        ps = new ParameterizedStatement(conn, SELECT_SECURITY_GROUP_NAME);
        ps.setInt("security_group_id", securityGroupID);
        rs = ps.executeQuery();
     
        rs.next();
        return rs.getString(1);
   
     } // try
     finally
     {
        DBUtils.hardClose(ps);
        DBUtils.hardClose(rs);     
     
     } // finally
   
  } // getSecurityGroupName(Connection, int)
 
  
  /**
   * Maps a group name taken from a resolved token to its ID, returned as a string. Like the other
   * lookups, it expects exactly one row.
   */
  protected static String getSecurityGroupID(  Connection conn
                                                  ,String     securityGroupName
                                                  ) throws SQLException
  { 
     ResultSet rs = null;
     ParameterizedStatement ps = null;
   
     try
     {
        ps = new ParameterizedStatement(conn, SELECT_SECURITY_GROUP_ID);
        ps.setString("security_group_name", securityGroupName);
        rs = ps.executeQuery();
     
        rs.next();
        return rs.getString(1);
   
     } // try
     finally
     {
        DBUtils.hardClose(ps);
        DBUtils.hardClose(rs);     
     
     } // finally
   
  } // getSecurityGroupID(Connection, String)


  /**
   * Returns the full name for a numeric user ID parsed from a resolved token; it calls next()
   * without checking and expects one row.
   */
  protected static String getUserFullNameFromID(  Connection conn
                                                ,int        userID
                                                ) throws SQLException
  { 
     ResultSet rs = null;
     ParameterizedStatement ps = null;
   
     try
     {
        ps = new ParameterizedStatement(conn, SELECT_USER_FULL_NAME_FROM_ID);
        ps.setInt("user_id", userID);
        rs = ps.executeQuery();
     
        rs.next();
        return rs.getString(1);
   
     } // try
     finally
     {
        DBUtils.hardClose(ps);
        DBUtils.hardClose(rs);     
     
     } // finally
  
  } // getUserFullNameFromID(Connection, int)
  

  /**
   * Returns the full name for a username taken from a resolved token; it calls next() without
   * checking and expects one row.
   */
  protected static String getUserFullNameFromUsername(  Connection conn
                                                      ,String     username
                                                      ) throws SQLException
  { 
     ResultSet rs = null;
     ParameterizedStatement ps = null;
   
     try
     {
        ps = new ParameterizedStatement(conn, SELECT_USER_FULL_NAME_FROM_USERNAME);
        ps.setString("username", username);
        rs = ps.executeQuery();
     
        rs.next();
        return rs.getString(1);
   
     } // try
     finally
     {
        DBUtils.hardClose(ps);
        DBUtils.hardClose(rs);     
     
     } // finally
     
  } // getUserFullNameFromUsername(Connection, String)

  
} // ApprovalDetailsAgent
