/*
 * Serves request lookups over a remote server connection: participant and override checks,
 * per-user field security, access flags, workflow status and step eligibility, references, header
 * reloads, log cleanup and calls passed on to the PFM entity agent. Most methods cast the
 * RemoteServerConnection to ServerConnectionImpl, borrow a database connection through a
 * ConnectionHolder, run a SQL query or stored function, and close statements and release the
 * holder in a finally block. A SQLException is rewrapped as AppException. The static singleton ME
 * and the static logger are the only shared state; the class declares no instance fields.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ReferenceAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.FileManager;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestDataBean;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.diff.RequestDiffBuilder;
import com.solbevex.crt.packet.SecuredRequestFieldsPacket;
import com.solbevex.pfm.server.PFMEntityAgent;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.packet.WFStatusPanelQueryPacket;
import com.solbevex.wf.server.WFStatusPanelAgent;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;

public class RequestAgentImpl implements RemoteRequestAgent
{
	/**
	 * Shared instance; with no instance fields, one object can serve every caller.
	 */
	public final static RequestAgentImpl ME = new RequestAgentImpl();
	/**
	 * Used for SQL failures, eligibility tracing and failed log-directory deletions.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.crt.request");

	// Fetches the hidden or read-only fields of a request for a user
	// within the header, detail and user data contexts.
	private static final String SELECT_SECURED_REQ_FIELDS = "SELECT parameter_set_field_id, "
			+ "visible_flag, editable_flag " + "FROM kcrt_secured_fields_v "
			+ "WHERE user_id = ? " + "AND request_id = ? "
			+ "AND parameter_set_context_id in (?, ?, ?) "
			+ "AND (visible_flag = 'N' or editable_flag = 'N') ";

	// variant of the above without request id, used when there is
	// no request yet.
	private static final String SELECT_SECURED_REQ_FIELDS_CONTEXT_ONLY = 
		"SELECT parameter_set_field_id, "
			+ "visible_flag, editable_flag " + "FROM knta_secured_fields_ctx_only_v "
			+ "WHERE user_id = ? " 
			+ "AND parameter_set_context_id in (?, ?, ?) "
			+ "AND (visible_flag = 'N' or editable_flag = 'N') ";
	/**
	 * Fetches the flags telling whether a user can create, view, edit, delete
	 * or cancel the request.
	 */
	private static final String REQUEST_SECURITY_FLAG_QUERY = 
		"select decode(kcrt_participant_check.can_user_create_request(req.request_type_id, rsv.user_id),"
		+ " 0, 'N', 'Y') can_create_flag, " +
				 "rsv.can_view_flag, rsv.can_edit_flag, rsv.can_delete_flag, rsv.can_cancel_flag " +
				 "from kcrt_request_security_v rsv, kcrt_requests req where rsv.user_id = ? " +
				 "and rsv.request_id = ? and req.request_id = rsv.request_id";

	//Query for fetching workflow id against a request
	private static final String SELECT_WFID = "select workflow_id, REQUEST_TYPE_ID  from kcrt_requests  where request_id = ?";
	
	/**
	 * Query to get the project ID from a PFM request ID.
	 */
	private static final String SELECT_PROJECT_ID =
		"SELECT project_id FROM pm_projects WHERE pfm_request_id = ?";

    /**
     * The request ID fills both the top instance source set and source ID placeholders, and only
     * instances of source type IR or WORKFLOW qualify. Rows come back with the highest step
     * transaction ID first, which sets the order in which checkWorkflowStepEligibility reads them.
     */
    private static String CHECK_WF_STEP_ELIGIBILITY =
         " SELECT ws.step_name, \n" +
         " st.status,  st.last_update_date, \n" +
         " u.full_name,   \n" +
         " st.visible_user_status_value, \n" +
         " st.workflow_step_id, \n" +
         " st.step_transaction_id, \n" +
         " wis.active_flag \n" +
         " FROM kwfl_workflow_instances wi, \n" +
         "      kwfl_workflow_instance_steps wis,   \n" +
         "      kwfl_step_transactions st, \n" +
         "      kwfl_workflow_steps ws, \n" +
         "      knta_users u \n" +
         " WHERE 1 = 1 \n" +
         " AND   st.step_transaction_id = ? " +
         " AND   ws.workflow_step_id = ? \n" +
         " AND   wi.top_instance_source_set_id = ? \n" +
         " AND   wi.top_instance_source_id = ? \n" +
         " AND   wi.instance_source_type_code IN ( 'IR', 'WORKFLOW')  \n" +
         " AND   wis.workflow_instance_id = wi.workflow_instance_id  \n" +
         " AND   st.workflow_instance_id = wis.workflow_instance_id  \n" +
         " AND   st.workflow_instance_step_id = wis.workflow_instance_step_id \n" +
         " AND   st.workflow_step_id = ws.workflow_step_id \n" +
         " AND   st.step_transaction_id (+) = wis.current_step_transaction_id \n" +
         " AND   u.user_id = st.last_updated_by  \n" +
         " ORDER BY st.step_transaction_id DESC ";


	/**
	 * Wrapper of the function to check if a user is a participant of a request.
	 */
	public Boolean isUserAllowedToEdit(RemoteServerConnection rsc, Integer requestId) throws AppException {
		// The ID is unboxed here, so a null requestId throws NullPointerException rather than
		// returning false.
		return new Boolean(isUserParticipant(rsc, requestId.intValue()));
	}

	/**
	 * Checks whether the connection user is a participant of the request.
	 */
	public boolean isUserParticipant(RemoteServerConnection rsc, int requestID) throws AppException {
		ConnectionHolder c = new ConnectionHolder();
		CallableStatement cstmt = null;
		boolean isParticipant = false;
		// A connection without a user ID returns false before any database work is done.
		if (((ServerConnectionImpl) rsc).getUserID() == null) {
			return false;
		} else {
			ResultSet rs = null;
			try {
				c.setup(rsc);
				// The function's return value is bound to the first placeholder as an INTEGER; the
				// request and user IDs fill the second and third.
				cstmt =
					c.con.prepareCall(
						"{? = call KCRT_PARTICIPANT_CHECK.is_participant_of_request(?, ?)}");
				cstmt.registerOutParameter(1, Types.INTEGER);
				cstmt.setInt(2, requestID);
				cstmt.setInt(3, c.srv.getUserID().intValue());
				rs = cstmt.executeQuery();
				// Participation is shown by the function returning the same request ID: for
				// request 123, a return of 123 sets true and any other value leaves false.
				if (cstmt.getInt(1) == requestID) {
					isParticipant = true;
				}
			} catch (SQLException ex) {
				throw new AppException(ex);
			} finally {
				// The result set, then the statement, then the holder are released whether or not
				// the call failed.
				DBUtils.hardClose(rs);
				DBUtils.hardClose(cstmt);
				c.cleanup();
			}
			return isParticipant;
		}
	}

	/**
	 * Builds the packet of fields that are hidden or read-only for the
	 * connection user, for the given request or, without a request ID, for
	 * the request type's contexts only.
	 */
	public SecuredRequestFieldsPacket getSecuredFields(
			RemoteServerConnection rsc, Integer requestID,
			Integer requestTypeID) throws AppException {
		
		// Get the needed Ids from the request type
        RequestType reqType = (RequestType) Home.load(RequestType.class, requestTypeID, rsc);
        // The header type is loaded from the code of the request type's header type. The header
        // and detail context IDs come from these two beans, while the user data context is a fixed
        // constant.
        RequestHeaderType rhType =
            (RequestHeaderType) Home.load(RequestHeaderType.class, reqType
                    .getRequestHeaderType().getCodeAsInteger(), rsc);
		Integer headerContextID = rhType.getParameterSetContextId();
		Integer detailContextID = reqType.getParameterSetContextId();
		Integer udContextID = DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID;

		// Load the secured fields
		ConnectionHolder c = new ConnectionHolder();
		PreparedStatement pstmt = null;

		// Stuff into the results packet for this request instance
		SecuredRequestFieldsPacket securedFields = new SecuredRequestFieldsPacket();
		try {
			c.setup(rsc);
			// Setup must run first because the user ID is read from the holder's server
			// connection.
			securedFields.setUserID(c.srv.getUserID());
			securedFields.setHeaderContextID(headerContextID);
			securedFields.setDetailContextID(detailContextID);
			securedFields.setUDContextID(udContextID);

			// Fetch the last update dates needed to be stored on the packet
			BizBeanCollection userDataFields = CRTXRequestAgent
					.getRequestUserDataFields((ServerConnectionImpl) rsc);

			// The packet carries the last-update dates of the user data fields and of both type
			// definitions. When no user data date exists, the epoch timestamp (0) is stored so the
			// packet never holds null there.
			Timestamp udDate = userDataFields.getMostRecentUpdatedDate();
			if (udDate == null) {
				udDate = new Timestamp(0);
			}
			securedFields.setUserDataLastUpdateDate(udDate);

			// From request types
			securedFields.setReqTypeLastUpdateDate(reqType
					.getEntityLastUpdateDate());
			securedFields.setReqHeaderTypeLastUpdateDate(rhType
					.getEntityLastUpdateDate());

			// If we have a request ID - Fetch the secured Fields
			if (requestID != null) {
				// Parameter order must match SELECT_SECURED_REQ_FIELDS: user, request, then
				// header, detail and user data contexts. setInt unboxes the Integer context IDs,
				// so a null context would throw NullPointerException.
				pstmt = c.con.prepareStatement(SELECT_SECURED_REQ_FIELDS);
				pstmt.setInt(1, c.srv.getUserID());
				pstmt.setInt(2, requestID.intValue());
				pstmt.setInt(3, headerContextID);
				pstmt.setInt(4, detailContextID);
				pstmt.setInt(5, udContextID);
			} else {
				// No request yet, fetch by context only
				pstmt = c.con.prepareStatement(SELECT_SECURED_REQ_FIELDS_CONTEXT_ONLY);
				// The context-only view has no request placeholder, so the contexts shift to slots
				// 2 to 4.
				pstmt.setInt(1, c.srv.getUserID());
				pstmt.setInt(2, headerContextID);
				pstmt.setInt(3, detailContextID);
				pstmt.setInt(4, udContextID);
			}

			ResultSet rs = pstmt.executeQuery();

			// Walk thru them and create the appropriate settings on the packet
			while (rs.next()) {
				Integer fieldID = new Integer(rs.getInt(1));
				String visibleFlag = rs.getString(2);
				String editableFlag = rs.getString(3);

				// Hidden outranks read-only, so a row with both flags N is recorded only as
				// FIELD_NOT_VISIBLE. The query returns only rows where at least one flag is N, so
				// every row sets one of the two states.
				if ("N".equals(visibleFlag)) {
					securedFields.setFieldSecurity(fieldID,
							SecuredFieldsPacket.FIELD_NOT_VISIBLE);
				} else if ("N".equals(editableFlag)) {
					securedFields.setFieldSecurity(fieldID,
							SecuredFieldsPacket.FIELD_NOT_EDITABLE);
				}
			}
			rs.close();
			rs = null;
		} catch (SQLException e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(pstmt);
			c.cleanup();
		}
		return securedFields;
	}

	// will always return an instance of the wf status - could be blank
	public WFStatusPanelQueryPacket loadWFStatus(RemoteServerConnection rsc,
			Integer requestID, Integer workflowID) throws AppException {
		try {
            // The workflow bean is loaded only for its last update date. The status panel cells
            // are then fetched for source type IR with the request, workflow and connection user,
            // and the date is stamped on the returned packet.
            Workflow wf =
                (Workflow) Home.load(Workflow.class, workflowID, rsc);
			Timestamp lastUpdateDate = wf.getEntityLastUpdateDate();
			WFStatusPanelQueryPacket wfPacket = WFStatusPanelAgent.getAllCellInfo(
					(ServerConnectionImpl) rsc, "IR", false, requestID, workflowID,
					((ServerConnectionImpl) rsc).getUserID());
			wfPacket.setWorkflowLastUpdateDate(lastUpdateDate);
			return wfPacket;
		} catch (RemoteException re) {
			throw new AppException(re);
		}
	}

	/*
	 * Loads the references of the request (document type 20).
	 */
    public List getReferences(RemoteServerConnection rsc, Integer requestID) throws AppException {
		try {
            // The request ID is passed to ReferenceAgent as a string key.
            return ReferenceAgent.loadReferences((ServerConnectionImpl) rsc, new Integer(20), requestID.toString());
		} catch (SQLException e) {
			throw new AppException(e);
		}
	}

	/*
	 * Reloads the request header in the business layer.
	 */
	public RequestDataBean reloadHeader(RemoteServerConnection rsc, Integer requestID) throws AppException {
		ConnectionHolder c = new ConnectionHolder();
		try {
			c.setup(rsc);
			// The borrowed connection is handed to the DB adapter singleton and released in
			// finally even if the load throws.
			return RequestDBAdapterImpl.ME.loadHeader(c.con, requestID);
		} finally {
			c.cleanup();
		}
	}

	/*
	 * Checks whether the connection user has been granted override access.
	 */
	public boolean canUserOverrideParticipant(RemoteServerConnection rsc) throws AppException {
		CallableStatement cstmt = null;
		boolean canOverride = false;
		ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
		// With no user ID there is nothing to check, so false is returned without touching the
		// database.
		if (serverCon.getUserID() == null) {
			return false;
		} else {
			int userID = serverCon.getUserID().intValue();
			ConnectionHolder c = new ConnectionHolder();
			ResultSet rs = null;
			try {
				c.setup(rsc);
				cstmt = c.con.prepareCall("{? = call KCRT_PARTICIPANT_CHECK"
						+ ".has_override_access_grant(?)}");
				cstmt.registerOutParameter(1, Types.INTEGER);
				cstmt.setInt(2, userID);
				rs = cstmt.executeQuery();
				// Only a function result of exactly 1 grants override; any other integer yields
				// false.
				if (cstmt.getInt(1) == 1) {
					canOverride = true;
				}

			} catch (SQLException se) {
				throw new AppException(se);
			} finally {
				DBUtils.hardClose(rs);
				DBUtils.hardClose(cstmt);
				c.cleanup();
			}
		}
		return canOverride;
	}

	/**
	 * Takes a user ID and a request ID. Returns an array of the flags that represent the user's access to
	 * perform create, view, edit, delete or cancel operations on the request, or null if nothing was found.
	 */

	public boolean[] getRequestUserAccess(RemoteServerConnection rsc, Integer userId, Integer requestId)
			throws AppException {
		boolean[] resultFlags = null;
		ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
		// Both IDs are bound as strings. The row constructor maps the five columns to booleans in
		// query order: create, view, edit, delete, cancel. Each flag is true only for Y, so a null
		// or any other value counts as no access.
		List result =
			AgentUtils.runPSQuery(serverCon, REQUEST_SECURITY_FLAG_QUERY, new String[] { userId.toString(),
					requestId.toString()}, new QueryResultConstructor() {
				public Object create(ResultSet rs) throws SQLException, AppException {
					boolean[] userAccess =
						new boolean[] { "Y".equals(rs.getString(1)), "Y".equals(rs.getString(2)), "Y".equals(rs.getString(3)), "Y".equals(rs.getString(4)), "Y".equals(rs.getString(5))};
					return userAccess;
				}
			});
		// Only the first row is used. A null list or no row gives the caller null rather than an
		// all-false array.
		if (result == null || result.size() == 0) {
			resultFlags = null;
		} else {
			resultFlags = (boolean[]) result.get(0);
		}
		return resultFlags;
	}

    /**
     * Returns a two-element array with the workflow ID at index 0 and the request type ID at index
     * 1. Both stay -1 when no row matches. The loop overwrites both values, so if several rows
     * came back the last would win. A SQL null column reads as 0 through getInt.
     */
    public Integer[] getWorkflowIdFromRequestId(RemoteServerConnection rsc, Integer requestID) throws AppException
    {
      
       int wfid = -1;
       int issuetype = -1;
       
       ConnectionHolder c = new ConnectionHolder();
       Integer[] result = new Integer[2];
       PreparedStatement ps = null;
       ResultSet rs = null;
       ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
       // The username is read up front only to tag the log entry written when the query fails.
       String username = serverCon.getUsername();
       
       try{
       c.setup(rsc);
       
	   ps = c.con.prepareStatement(SELECT_WFID);
	   ps.setInt(1, requestID);
	   rs = ps.executeQuery();
	   while(rs.next()) {
	      wfid = rs.getInt("WORKFLOW_ID");
	      issuetype = rs.getInt("REQUEST_TYPE_ID");
	   }
	   
	   result[0] = new Integer(wfid);
	   result[1] = new Integer(issuetype);
	   
	   ps.close();
	   ps = null;
	   
       }catch (SQLException ex) {
               logger.log(LogLevel.INFO, ex,username);
               throw new AppException(ex);
       } finally {
   		DBUtils.hardClose(rs);
   		DBUtils.hardClose(ps);
   		c.cleanup();
       }
       return result;
    }
    
	/**
	 * Gets the project ID from a PFM request ID.
	 */
	public Integer getProjectIdFromPFMRequestId(RemoteServerConnection rsc, Integer PFMRequestId) throws AppException {
		// The ID is bound as a string and each row maps to its project_id. The first row wins, an
		// empty result yields null, and a SQL null project_id reads as 0.
		List result =
			AgentUtils.runPSQuery((ServerConnectionImpl) rsc, SELECT_PROJECT_ID, new String[] { PFMRequestId
					.toString()}, new QueryResultConstructor() {
				public Object create(ResultSet rs) throws SQLException, AppException {
					int projectID = rs.getInt(1);
					return new Integer(projectID);
				}
			});
		if (result == null || result.size() == 0) {
			return null;
		} else {
			return (Integer) result.get(0);
		}
	}

    /**
     * Delegates with the security check left on.
     */
    public List getUpdatedPFMEntities(RemoteServerConnection rsc, Request request) throws AppException
    {
        return getUpdatedPFMEntities(rsc, request, false);
    }


    /**
     * Only requests with the update flag set reach PFMEntityAgent, using a holder that is released
     * afterward. Otherwise callers get null rather than an empty list.
     */
    public List getUpdatedPFMEntities(RemoteServerConnection rsc, Request request, boolean byPassSecurityCheck)
        throws AppException
    {
        if(request.getUpdatePFMInfoFlag())
        {
            ConnectionHolder ch = new ConnectionHolder();
            try
            {
                ch.setup((ServerConnectionImpl) rsc);
                return PFMEntityAgent.updatePFMInfo(ch, request, byPassSecurityCheck);
            }
            finally
            {
                ch.cleanup();
            }
        } else
        {
            return null;
        }
    }


    /**
     * For each Integer key, the execution log directory is deleted recursively, along with its
     * subdirectories and itself. A failed delete is only logged at DEBUG and the loop moves on, so
     * the method never reports failure. A non-Integer element would throw ClassCastException.
     */
    public void deleteRequestLogs(RemoteServerConnection rsc, List keys)
    {
        for(Iterator i = keys.iterator(); i.hasNext();)
        {
            Integer key = (Integer) i.next();
            String dir = CRTExecutionManager.getExecutionLogPath(key);
            FileManager fm = new FileManager(dir);
            fm.setDeleteRecursive(true);
            fm.setDeleteSelf(true);
            fm.setDeleteSubDirs(true);
            if(!fm.deleteDirectory())
                logger.log(LogLevel.DEBUG, (new StringBuffer()).append("Could not delete execution logs contained in: ").append(dir).toString(), ((ServerConnectionImpl) rsc).getUsername());
        }

    }
    
	/**
	 * Sets up a holder for the PFM agent call and releases it in finally.
	 */
	public List removeBudgetAndBenefitLinks(RemoteServerConnection rsc, Integer requestId, boolean byPassSecurityCheck) throws AppException {
		ConnectionHolder ch = new ConnectionHolder();
		try {
			ch.setup((ServerConnectionImpl) rsc);
			return PFMEntityAgent.removeBudgetAndBenefitLinks(ch, requestId, byPassSecurityCheck);
		} finally {
			ch.cleanup();
		}
	}

	/**
	 * Overload that keeps the security check on.
	 */
	public List removeBudgetAndBenefitLinks(RemoteServerConnection rsc, Integer requestId) throws AppException {
		return removeBudgetAndBenefitLinks(rsc, requestId, false);
	}

    /**
     * Returns ELIGIBLE or a localized message saying why the step cannot be acted on. The result
     * starts as the reset-and-not-eligible message, which stands when no row matches. An active
     * row sets ELIGIBLE and reading goes on; an inactive row builds the not-applicable message and
     * stops the loop. A non-eligible result is added to the diff builder at most once per builder.
     * Any exception is logged at ERROR and rewrapped as AppException.
     */
    public String checkWorkflowStepEligibility(Integer requestID, Integer workflowStepID,
                                               Integer stepTransactionID, RequestDiffBuilder requestDiffBuilder, RemoteServerConnection rsc)
            throws AppException
    {

        logger.log(LogLevel.DEBUG,
                new StringBuffer()
                        .append("Checking Workfow Step eligibilty for Request ID: ")
                        .append(requestID)
                        .append(" WF Step ID: ")
                        .append(workflowStepID)
                        .append(" Step Transaction ID:")
                        .append(stepTransactionID)
                        .toString());

        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        // This method takes its own DBSession from the server connection instead of a
        // ConnectionHolder and hands it back in finally.
        DBSession dbs = serverCon.getNewDBSession();
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        String result = ResourceUtil.getMessage
            ("KWFL_Messages", "WORLFLOW_STEP_RESET_AND_NOT_ELIGIBLE").getMessage();

        try
        {
             con = dbs.getConnection();
             ps = con.prepareStatement(CHECK_WF_STEP_ELIGIBILITY);
             ps.setInt(1,stepTransactionID.intValue());
             ps.setInt(2,workflowStepID.intValue());
             // The request ID fills both the top instance source set and source ID placeholders.
             ps.setInt(3,requestID.intValue());
             ps.setInt(4,requestID.intValue());
             rs = ps.executeQuery();
             while (rs.next())
             {
                 String wfStepActiveFlag = rs.getString("ACTIVE_FLAG");
                 result = wfStepActiveFlag;
                 if ("Y".equals(wfStepActiveFlag))
                 {
                     // if the row returned is for the active WF Step
                     // we consider the WF Step eligible.
                     result = "ELIGIBLE";
                     // Because the loop continues, a later inactive row can still replace ELIGIBLE
                     // with the not-applicable message.
                     continue;
                 }
                 else
                 // WF step not active anymore, therefore it is not eligible
                 {
                   String wfStepName = rs.getString("STEP_NAME");
                   String visibleStatus = rs.getString("VISIBLE_USER_STATUS_VALUE");
                   String userFullName = rs.getString("FULL_NAME");
                   // The timestamp is converted to java.util.Date and formatted for the connection
                   // user. The message placeholders are filled in order: step name, visible
                   // status, updater's full name, then date.
                   java.util.Date updateDate = new java.util.Date(rs.getTimestamp("LAST_UPDATE_DATE").getTime());
                   String formatedUpdateDate = DateFormatter.formatDateTime(updateDate, 1, 1, serverCon);

                   result = ResourceUtil.getMessage("KWFL_Messages","WORKFLOW_STEP_ACTION_NOT_APPLICABLE").getMessage(
                       new String[] { wfStepName, visibleStatus, userFullName, formatedUpdateDate });

                   break;
                 }
             }

             // add proper message to diff list only if the WF Step is not eligible
             // use requestDiffBuilder to make sure the message is added only once to the diff list
             if (!"ELIGIBLE".equals(result) && !requestDiffBuilder.isEligibilityCheckMessageAdded()) {
                 // The flag set next stops later checks that share this builder from adding a
                 // second message.
                 requestDiffBuilder.addMessage("WORKFLOW_STEP_NOT_ELIGIBLE_AT_THIS_TIME", result);
                 requestDiffBuilder.setEligibilityCheckMessageAdded(true);
             }

        }
        catch (Exception ex)
        {
            logger.log(LogLevel.ERROR, ex);
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.hardClose(ps);
            serverCon.releaseDBSession(dbs);
        }

        // The final result is logged at DEBUG only after the statement and session have been
        // released.
        logger.log(LogLevel.DEBUG, new StringBuffer().append("WF Step check result:").append(result).toString());
        return result;
    }

}
