/*
 * Answers request-type questions for a server connection, partly from cached RequestType objects
 * and partly by running SQL against the request-type tables and views. The cache-backed getters
 * all go through getDirectlyFromCache, which turns CacheException into AppException; each of them
 * returns null when the cache yields no type. The database methods each get a connection or
 * DBSession, bind parameters in placeholder order, and map rows by column position. They close the
 * result set and statement and release the session in a finally block. The list lookups pick a
 * plain query or a workflow-aware variant, depending on whether the workflow IDs reduce to "-1".
 * The two permission checks walk the type's RequestTypeSecurity rows and load the user's security
 * groups lazily, at most once per call.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.RequestTypeSecurity;
import com.solbevex.crt.packet.RequestTypeSubInfoPacket;
import com.solbevex.crt.util.CRTXRequestUtils;
import com.solbevex.crt.util.RequestTypeInfo;
import com.solbevex.ex.server.EXValidationManager;
import com.solbevex.ex.util.EXOptionInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Has no instance fields, only static constants and a static logger, so the single shared ME
 * instance can serve every caller.
 */
public class RequestTypeAgentImpl implements RemoteRequestTypeAgent
	{
	public static final RequestTypeAgentImpl ME = new RequestTypeAgentImpl();

	private static final int CODE_COLUMN = 1;
	private static final int MEANING_COLUMN = 2;

	/**
	 * Initial capacity for the lists built by loadCodeStrings. It is only a sizing hint, so a
	 * query returning more than 10 rows still fills the list completely.
	 */
	private static final int VECTOR_SIZE_REQUESTSTATUSES = 10;
	protected static Logger logger = LogManager.getLogger("com.solbevex.crt.requestType");
    
	private static final String QUERY_TABLE = "KCRT_REQUEST_TYPES_V";

    /**
     * Bound with a request type ID. A COUNT query returns one row, even when the count is 0, which
     * getInUseCount relies on.
     */
    private static final String SELECT_REQUEST_TYPE_USED_COUNT =
        "SELECT COUNT(1) FROM kcrt_requests WHERE request_type_id = ?";

    /**
     * Maps one request ID to the type of that request; used by the Integer overload of
     * getRequestTypeID.
     */
    private static final String SELECT_REQUESTTYPE_ID =
        "SELECT REQUEST_TYPE_ID FROM kcrt_requests_v WHERE request_id = ?";
    
    /**
     * Exact, case-sensitive name match; used by the String overload of getRequestTypeID.
     */
    private static final String SELECT_REQUEST_TYPE_ID_FROM_NAME =
        "SELECT REQUEST_TYPE_ID FROM KCRT_REQUEST_TYPES_V WHERE request_type_name = ?";
    
    /**
     * Reverse of the name lookup; used by getRequestTypeName.
     */
    private static final String SELECT_REQUEST_TYPE_NAME_FROM_ID =
        "SELECT request_type_name FROM KCRT_REQUEST_TYPES_V WHERE REQUEST_TYPE_ID = ?";
    
    /**
     * Column 1 is the numeric ID and column 2 the name, the order loadCodeStrings expects when it
     * builds each CodeString.
     */
    private static final String SELECT_ENABLED_REQUESTSTATUSES = "SELECT status_id, status_name\n" + 
        "FROM kcrt_statuses WHERE ENABLED_FLAG = 'Y' \n" + 
        "ORDER BY status_name\n" ;
    
    /**
     * Ends with a dangling "AND", so it is only valid once a condition is appended.
     * getAccessibleRequestTypeToUser appends an IN clause on REQUEST_TYPE_NAME. The single
     * placeholder is the user ID.
     */
    private static final String SELECT_ACCESSIBLE_REQUEST_TYPE = 
        " SELECT REQUEST_TYPE_NAME " +
        " FROM KCRT_REQUEST_TYPES_V rtv " +
        "WHERE ENABLED_FLAG        = 'Y'  " +
        "  AND EXISTS (SELECT 'rsm' \n " +
        "                     FROM KCRT_REQUEST_TYPE_CREATE_V rtcv \n " +
        "                    WHERE rtcv.USER_ID = ? \n " +
        "                      AND rtcv.REQUEST_TYPE_ID = rtv.REQUEST_TYPE_ID) \n " +
        "      AND " ;
        
    /**
     * Bound with a request type ID; getRequestIdsByRequestTypeId reads each row as an Integer.
     */
    private static final String SELECT_REQUESTS_BY_REQUEST_TYPE =
        "SELECT request_id " +
        "  FROM kcrt_requests " +
        " WHERE request_type_id = ?";

    /**
     * Keeps only enabled types whose header type is listed under field_group_id 12, the opposite
     * of the partial query below. Parameter 1 is a name prefix matched case-insensitively, so "ab"
     * matches "ABC Intake". Parameter 2 is the user ID checked against the create view. The six
     * selected columns match the positional reads in getRequestTypesByCategory.
     */
    private static final String SELECT_PFM_REQUEST_TYPES =
    "SELECT request_type_id, request_type_name, category_code, category_meaning, description, creation_action_name FROM kcrt_request_types_v rt\n" +
    "WHERE ENABLED_FLAG        = 'Y' \n" +
    "  AND rt.REQUEST_HEADER_TYPE_ID in (SELECT request_header_type_id FROM kcrt_hdr_types_field_groups WHERE field_group_id = 12)\n" +
    "  AND upper(REQUEST_TYPE_NAME) LIKE upper(? || '%') \n" +
    "  AND EXISTS (SELECT 'Can Create' \n" +
    "                FROM kcrt_request_type_create_v v \n" +
    "               WHERE v.user_id = ? \n" +
    "                 AND v.request_type_id = rt.request_type_id) \n" +
    " ORDER BY CATEGORY_CODE, CREATION_ACTION_NAME ";

    /**
     * Shared head of the two category queries: enabled types whose header type is not under
     * field_group_id 12. It ends with a newline so the appended "AND" clauses continue the WHERE
     * clause.
     */
    private static final String SELECT_REQUESTTYPE_PARTIAL =
        "SELECT request_type_id, request_type_name, category_code, category_meaning, description, creation_action_name FROM kcrt_request_types_v rt\n" +
        "WHERE ENABLED_FLAG        = 'Y' \n" +
        "  AND rt.REQUEST_HEADER_TYPE_ID not in (SELECT request_header_type_id FROM kcrt_hdr_types_field_groups WHERE field_group_id = 12)\n";

    /**
     * Parameter 1 is the name prefix and parameter 2 the user ID, the same order as the PFM query,
     * so getRequestTypesByCategory binds both branches alike.
     */
    protected static final String SELECT_BY_CATEGORY =
    SELECT_REQUESTTYPE_PARTIAL +
    "     AND upper(REQUEST_TYPE_NAME) LIKE upper(? || '%') \n" +
    "     AND EXISTS (SELECT 'Can Create' \n" +
    "                 FROM kcrt_request_type_create_v v \n" +
    "                 WHERE v.user_id = ? \n" +
    "                 AND v.request_type_id = rt.request_type_id) \n" +
    " ORDER BY CATEGORY_CODE, CREATION_ACTION_NAME ";

    /**
     * Adds the workflow filters to the category query. Parameter 3 is the step ID for
     * get_step_allowed_rt_list, and parameters 4 and 5 go to get_wf_id_for_restriction. NVL
     * substitutes the row's own request_type_id when the step function returns null. The NOT
     * EXISTS excludes types that have a WF_CREQ_RT restriction row for that workflow.
     */
    protected static final String SELECT_BY_CATEGORY_FROM_WF =
    SELECT_REQUESTTYPE_PARTIAL +
    "     AND upper(REQUEST_TYPE_NAME) LIKE upper(? || '%') \n" +
    "     AND EXISTS (SELECT 'Can Create' \n" +
    "                 FROM kcrt_request_type_create_v v \n" +
    "                 WHERE v.user_id = ? \n" +
    "                 AND v.request_type_id = rt.request_type_id) \n" +
    "     AND knta_multi.contains (NVL ((select kwfl_workflow_util.get_step_allowed_rt_list (?) from dual), request_type_id), request_type_id) = 'Y' \n" +
    "     AND NOT EXISTS \n" +
    "          (SELECT 1 \n" +
    "             FROM knta_entity_restrictions cer2 \n" +
    "            WHERE cer2.restriction_type = 'WF_CREQ_RT' \n" +
    "              AND cer2.parent_value = kwfl_workflow_util.get_wf_id_for_restriction(?, ?) \n" +
    "              AND cer2.child_value = TO_CHAR(request_type_id)) \n" +
    " ORDER BY CATEGORY_CODE, CREATION_ACTION_NAME ";

    /**
     * The join counts the links between the type's header type and field_group_id 12; isPFMProject
     * treats any count above zero as true.
     */
    private static final String IS_PFM_PROJECT = 
    "select count(*) from kcrt_hdr_types_field_groups fg, kcrt_request_types rt, kcrt_request_header_types rht where field_group_id = 12 and rt.request_header_type_id = rht.request_header_type_id and rht.request_header_type_id = fg.request_header_type_id and rt.request_type_id = ? ";
	/**
	 * Returns one row only when the type is enabled and the user appears in the create view for
	 * it. The placeholders are the request type ID first and then the user ID, the order
	 * isRequestTypeAccessibleToUser passes.
	 */
	protected static final String SELECT_TO_VERIFY_REQ_TYPE_ACCESS = "SELECT 'EXISTS' " +
	"FROM KCRT_REQUEST_TYPES_V rt " +
	"WHERE ENABLED_FLAG = 'Y' " + 
	"AND REQUEST_TYPE_ID = ? " +
	"   AND EXISTS (SELECT 'rsm' \n " + 
	"                     FROM KCRT_REQUEST_TYPE_CREATE_V rtcv \n " + 
	"                    WHERE rtcv.USER_ID = ? \n " +
	"                      AND rtcv.REQUEST_TYPE_ID = rt.REQUEST_TYPE_ID) \n ";
        
    /**
     * Validation ID handed to EXValidationManager by getRequestTypeCategories; the options it
     * returns become the category CodeStrings.
     */
    public static final int REQUEST_TYPE_CATEGORY_VALIDATION_ID = 1663;
    
    /**
     * Groups the user's own requests by type and orders the types by their latest creation date,
     * newest first. A type the user never created a request for cannot appear. Both placeholders
     * take the same user ID: first as creator, then for the create permission check.
     */
    protected static final String SELECT_MOST_RECENT_REQUEST_TYPES =
        "SELECT req.request_type_id \n" +
        "     , rt.request_type_name \n" +
        "     , rt.creation_action_name \n" +
        "     , rt.description \n" +
        "     , max(req.creation_date) last_used_date \n" +
        "  FROM kcrt_request_types rt \n" +
        "     , kcrt_requests req \n" + 
        " WHERE rt.request_type_id = req.request_type_id \n" +
        "   AND rt.enabled_flag = 'Y' \n" +
        "   AND rt.request_header_type_id not in (SELECT request_header_type_id FROM kcrt_hdr_types_field_groups WHERE field_group_id = 12) \n" +
        "   AND req.created_by = ? \n" +
        "   AND EXISTS (SELECT 'rsm' \n" + 
        "                     FROM KCRT_REQUEST_TYPE_CREATE_V rtcv \n" + 
        "                    WHERE rtcv.USER_ID = ? \n" +
        "                      AND rtcv.REQUEST_TYPE_ID = rt.REQUEST_TYPE_ID) \n" +
        " GROUP BY req.request_type_id         , rt.request_type_name         , rt.creation_action_name         , rt.description \n" +
        " ORDER BY last_used_date DESC ";

	/**
	 * Workflow form of the query above. Parameters 3 to 5 carry the same meaning and order as in
	 * SELECT_BY_CATEGORY_FROM_WF; here the restriction lookup is wrapped in a select from dual.
	 */
	protected static final String SELECT_MOST_RECENT_REQUEST_TYPES_FROM_WF =
        "SELECT req.request_type_id \n" +
        "     , rt.request_type_name \n" +
        "     , rt.creation_action_name \n" +
        "     , rt.description \n" +
        "     , max(req.creation_date) last_used_date \n" +
        "  FROM kcrt_request_types rt \n" +
        "     , kcrt_requests req \n" +
        " WHERE rt.request_type_id = req.request_type_id \n" +
        "   AND rt.request_header_type_id not in (SELECT request_header_type_id FROM kcrt_hdr_types_field_groups WHERE field_group_id = 12) \n" +
        "   AND rt.enabled_flag = 'Y' \n" +
        "   AND req.created_by = ? \n" +
        "   AND EXISTS (SELECT 'rsm' \n" +
        "                     FROM KCRT_REQUEST_TYPE_CREATE_V rtcv \n" +
        "                    WHERE rtcv.USER_ID = ? \n" +
        "                      AND rtcv.REQUEST_TYPE_ID = rt.REQUEST_TYPE_ID) \n" +
        "   AND knta_multi.contains (NVL ((select kwfl_workflow_util.get_step_allowed_rt_list (?) from dual), rt.request_type_id), rt.request_type_id) = 'Y' \n" +
        "   AND NOT EXISTS \n" +
        "          (SELECT 1 \n" +
        "             FROM knta_entity_restrictions cer2 \n" +
        "            WHERE cer2.restriction_type = 'WF_CREQ_RT' \n" +
        "              AND cer2.parent_value = (select kwfl_workflow_util.get_wf_id_for_restriction(?, ?) from dual) \n" +
        "              AND cer2.child_value = TO_CHAR(rt.request_type_id)) \n" +
        " GROUP BY req.request_type_id         , rt.request_type_name         , rt.creation_action_name         , rt.description \n" +
        " ORDER BY last_used_date DESC ";

    
    /**
     * The recent-types query has no row limit, so this cap is enforced by the read loop in
     * getMostRecentRequestTypesForUser.
     */
    protected static final int MAX_RECENT_COUNT = 5;

	// Request type methods

	// Request types are loaded through the cache

    private RequestType getDirectlyFromCache(Integer requestTypeId, RemoteServerConnection rsc)
        throws AppException
    {
        try
        {
            // The adapter's cache is keyed by the Integer type ID and also receives the
            // connection. Every caller in this class except the two permission checks tests the
            // result for null before using it.
            return (RequestType) RequestTypeDBAdapterImpl.ME.getCache().get(requestTypeId, rsc);
        }
        catch (CacheException ex)
        {
            // Wrapping keeps the public methods limited to AppException.
            throw new AppException(ex);
        }
    }

	/**
	 * Returns the cached type's raw status dependency data, or null when the cache yields no type
	 * for the ID.
	 */
	public List getStatusDependencies(RemoteServerConnection rsc, Integer requestTypeId) throws AppException
		{
        RequestType reqType = getDirectlyFromCache(requestTypeId, rsc);
        
        if (reqType == null)
            return null;

        return reqType.getStatusDependenciesRawData();
		
		}

	/**
	 * Same cache lookup as above, returning the raw sub-type data of the cached type.
	 */
	public List getSubTypes(RemoteServerConnection rsc, Integer requestTypeId) throws AppException
		{
        RequestType reqType = getDirectlyFromCache(requestTypeId, rsc);
        
        if (reqType == null)
            return null;

        return reqType.getSubTypesRawData();

		}

	/**
	 * Returns the command table of the cached type as a TablePacket, or null for an unknown ID.
	 */
	public TablePacket getCommands(RemoteServerConnection rsc, Integer requestTypeId) throws AppException
		{
        RequestType reqType = getDirectlyFromCache(requestTypeId, rsc);
        
        if (reqType == null)
            return null;

        return reqType.getCommandsRawData();

		}

	/**
	 * Returns the rules context packet stored on the cached type; no database query is made here.
	 */
	public RulesContextPacket getRulesContextPacket(RemoteServerConnection rsc, Integer requestTypeId)
			throws AppException
		{
        RequestType reqType = getDirectlyFromCache(requestTypeId, rsc);
        
        if (reqType == null)
            return null;

        return reqType.getRulesContextPacketRawData();

		}

	public List getWorkflowRestrictions(RemoteServerConnection rsc, Integer requestTypeId)
			throws AppException
	{
        RequestType reqType = getDirectlyFromCache(requestTypeId, rsc);
        
        if (reqType == null)
            return null;

        // Reads the restriction list using the argument 0 as shown; null only when the type is not
        // in the cache.
        return reqType.getEntityRestrictionsVector(0);

	}
	
    /**
     * Returns the rules JavaScript stored on the cached type, rebuilding it from the passed
     * packets only when none is stored or the default workflow has changed. On the reuse path the
     * rulesContextPacket and fieldGroupRulesContextPackets arguments are ignored.
     */
    public String getRulesJS(
        RemoteServerConnection rsc,
        Integer requestTypeId,
        RulesContextPacket rulesContextPacket,
        List fieldGroupRulesContextPackets)
        throws AppException
    {
        // The cast requires the connection to be a ServerConnectionImpl, because
        // CRTXRequestUtils.getDefaultWorkflow takes that type.
        ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;
        RequestType reqType = getDirectlyFromCache(requestTypeId, rsc);
        // Stays null when the type is not cached, and that null is what the caller receives.
        String rulesJS = null;
        
        if (reqType != null)
        {
            rulesJS = reqType.getRulesJavaScriptRawData();
            
            //If no rules exist for this request type
            //or if the default workflow has changed,
            //we need to (re)generate the rules javascript.
            //Otherwise skip this since it will add overhead
            //to loading a request header page
            CodeString defaultWorkflow = CRTXRequestUtils.getDefaultWorkflow(serverCon);
            CodeString savedWorkflow = reqType.getDefaultWorkflow();
            boolean defaultChanged;
            // A change counts only when both workflows are non-null and differ. With saved A and
            // default B the script is rebuilt. With a null saved or default workflow and a stored
            // script, the stored script is reused.
            if (defaultWorkflow != null && savedWorkflow != null && !savedWorkflow.equals(defaultWorkflow))
            {
                defaultChanged = true;
            }
            else {
                defaultChanged = false;
            }
            
            if (rulesJS == null || defaultChanged)
            {
                rulesJS =
                    CRTXRequestUtils.createRulesJS(
                        rulesContextPacket,
                        fieldGroupRulesContextPackets,
                        defaultWorkflow);

                // The script and the workflow it was built for are stored together on the cached
                // type, so the next call compares against the new default and skips the rebuild
                // until it changes again.
                reqType.setRulesJavaScript(rulesJS);
                reqType.setDefaultWorkflow(defaultWorkflow);
            }
        }
        return rulesJS;
    }

	/***
	 * This methods loads a list of request types allowed under a particular category. 
	 * 
	 * @param rsc the server connection
	 * @param userId the user id
	 * @param filterStr a filter string
	 * @param parentWfID the ID of the parent workflow (if any) or -1 if not in workflow
	 * @param parentWfStepTxID the ID of the workflow step that is using this request type
	 * @param onlyPFMProjectRTs if only request types created in PFMProject to be returned 
	 */
	public List getRequestTypesByCategory(RemoteServerConnection rsc, Integer userId, String filterStr, String parentWfID, String parentWfStepTxID, boolean onlyPFMProjectRTs)  throws AppException {
	
		// Null or empty IDs are replaced by "-1".
		if ( parentWfID == null || "".equals(parentWfID.trim()) ) {
			parentWfID = "-1"; 
		}

		// Normalizing both IDs before branching lets the branch test treat null, "" and "-1" the
		// same way.
		if ( parentWfStepTxID == null || "".equals(parentWfStepTxID.trim()) ) {
			parentWfStepTxID = "-1";
		}
	
		// The holder opens the connection inside the try block, and the finally block cleans it up
		// whether or not the query succeeds.
		ConnectionHolder c = new ConnectionHolder();
		PreparedStatement pstmt = null;
		ArrayList lst = new ArrayList(10);
		ResultSet rs = null;

		try {

			c.setup(rsc);
            
            // The PFM flag takes precedence over the workflow IDs. Otherwise the workflow query is
            // chosen whenever either ID differs from "-1": for example, parentWfID "-1" with step
            // "57" still takes the workflow branch.
            if (onlyPFMProjectRTs)
            {
                pstmt = c.con.prepareStatement(SELECT_PFM_REQUEST_TYPES);
                pstmt.setString(1, filterStr);
                pstmt.setInt(2, userId.intValue());
            }
            else if ( "-1".equals(parentWfID.trim()) && "-1".equals(parentWfStepTxID.trim()) ) {
				// No parent workflow, so the call is not from the Workflow.
			
				pstmt = c.con.prepareStatement(SELECT_BY_CATEGORY);
				pstmt.setString(1, filterStr);
				pstmt.setInt(2, userId.intValue());
		
			} else {
			
				// This is for the contextual calls from Workflow.
				pstmt = c.con.prepareStatement(SELECT_BY_CATEGORY_FROM_WF);
				pstmt.setString(1, filterStr);
				pstmt.setInt(2, userId.intValue());
				// The step ID is bound twice: position 3 feeds the allowed-list function, and
				// position 4 is the first argument of get_wf_id_for_restriction. The workflow ID
				// at position 5 is its second argument.
				pstmt.setString(3, parentWfStepTxID);
				pstmt.setString(4, parentWfStepTxID);
				pstmt.setString(5, parentWfID);
			} // End of checking if the request is coming from wf module
			
			rs = pstmt.executeQuery();

			// Columns are read by incrementing numCols, so the reads must stay in the SELECT order
			// shared by all three queries: ID, name, category code, category meaning, description,
			// creation action.
			while(rs.next()) {
				int numCols = 0;
				RequestTypeInfo reqType = new RequestTypeInfo();
			
				reqType.requestTypeId = new Integer(rs.getInt(++numCols));
				reqType.requestTypeName = rs.getString(++numCols);
				reqType.categoryCode = rs.getString(++numCols);
				reqType.categoryMeaning = rs.getString(++numCols);
				reqType.description = rs.getString(++numCols);
				reqType.creationActionName = rs.getString(++numCols);
				
				lst.add(reqType);
			}
				
		}  catch (SQLException ex) {
			// Any JDBC failure reaches the caller as AppException after the finally block has
			// closed everything.
			throw new AppException(ex);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(pstmt);
			c.cleanup();
		}
		// Returns an empty list, not null, when no type matches.
		return lst;
	}

/***
 * This methods loads the most recent request types accessible by the user
 * 
 * When called from a workflow, the request types are also restricted
 * by the workflow step and the workflow restrictions.
 *   
 * @param rsc
 * @param userID
 * @param parentWfID
 * @param parentWfStepTxID
 * @throws AppException
 */

	public List getMostRecentRequestTypesForUser(RemoteServerConnection rsc, 
													Integer userID,
													String parentWfID,
													String parentWfStepTxID) throws AppException {
		ConnectionHolder c = new ConnectionHolder();
		PreparedStatement pstmt = null;
		ArrayList rts = new ArrayList(MAX_RECENT_COUNT);
		ResultSet rs = null;
		
		try {
		
			c.setup(rsc);

			// Same "-1" normalization as getRequestTypesByCategory, done here after the connection
			// is set up.
			if ( parentWfID == null || "".equals(parentWfID.trim()) ) {
				parentWfID ="-1";
			}
			
			if ( parentWfStepTxID == null || "".equals(parentWfStepTxID.trim()) ) {
				parentWfStepTxID= "-1";
			}
			
			 // The plain query is used only when both IDs are "-1". The workflow query binds the
			 // user ID twice, then the step ID twice, then the workflow ID, matching its
			 // placeholders.
			 if ( "-1".equals(parentWfID.trim()) && "-1".equals(parentWfStepTxID.trim())) {
				pstmt = c.con.prepareStatement(SELECT_MOST_RECENT_REQUEST_TYPES);
				pstmt.setInt(1,userID.intValue());
				pstmt.setInt(2,userID.intValue());
			} else {
			 	pstmt = c.con.prepareStatement(SELECT_MOST_RECENT_REQUEST_TYPES_FROM_WF);
			 	pstmt.setInt(1,userID.intValue());
				pstmt.setInt(2,userID.intValue());
			 	pstmt.setString(3,parentWfStepTxID);
			 	pstmt.setString(4,parentWfStepTxID);
			 	pstmt.setString(5,parentWfID);
			 }
			 
			rs = pstmt.executeQuery();

			int numRT=0;

			// rs.next() is evaluated before the count test, so the loop stops after at most 5
			// rows. Because the query sorts newest first, these are the 5 most recently used
			// types.
			while(rs.next() && (numRT < MAX_RECENT_COUNT)) {
				int numCols = 0;
				RequestTypeInfo reqType = new RequestTypeInfo();
			
				// Only the first four columns are read. last_used_date serves only for ordering,
				// and the category fields of RequestTypeInfo stay unset.
				reqType.requestTypeId = new Integer(rs.getInt(++numCols));
				reqType.requestTypeName = rs.getString(++numCols);
				reqType.creationActionName = rs.getString(++numCols);
				reqType.description = rs.getString(++numCols);
				
				rts.add(reqType);
				numRT++;
			}

		}  catch (SQLException ex) {
			throw new AppException(ex);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(pstmt);
			c.cleanup();
		}	
		return rts;
	}
	  
	     /**
     * Loads the sub types and statuses of the given request type
     */
    public RequestTypeSubInfoPacket getRequestTypeSubInfo(RemoteServerConnection rsc, Integer requestTypeId) throws AppException{
        ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;

        // A null ID is rejected before either SQL string is built, with IllegalArgumentException
        // rather than AppException.
        if (requestTypeId == null)
            throw new IllegalArgumentException("RequestTypeAgent.deleteRequestType: null IssueTypeId ");

        // The Integer's decimal text is appended into the SQL, because loadCodeStrings runs plain
        // query text with no bind parameters.
        String selectSubtypeString =
            new StringBuffer("SELECT request_sub_type_id, request_sub_type_name")
                .append(" FROM kcrt_request_sub_types WHERE request_type_id = ")
                .append(requestTypeId)
                .append(" ORDER BY request_sub_type_name").toString();

        String selectStatusString =
            new StringBuffer("SELECT status_id, status_name")
                .append(" FROM KCRT_REQUEST_TYPE_STATUSES_V WHERE request_type_id = ")
                .append(requestTypeId)
                .append(" ORDER BY status_name").toString();

        // Runs two separate queries, each in its own DBSession: sub-types ordered by name, then
        // statuses ordered by name. Both lists contain CodeStrings of name and ID.
        return new RequestTypeSubInfoPacket(requestTypeId, loadCodeStrings(serverCon, VECTOR_SIZE_REQUESTSTATUSES, selectSubtypeString), loadCodeStrings(serverCon, VECTOR_SIZE_REQUESTSTATUSES, selectStatusString));

    }
    
    public List getAvailableRequestStatuses(RemoteServerConnection rsc)
        throws AppException {

        ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;

        // The enabled-status query needs no parameters, so it goes straight to loadCodeStrings.
        return loadCodeStrings(serverCon, VECTOR_SIZE_REQUESTSTATUSES, SELECT_ENABLED_REQUESTSTATUSES);

    }
    /**
     * Runs query text with a plain Statement on a fresh DBSession. It expects column 1 to be an
     * integer ID and column 2 a name, and turns each row into CodeString(name, id) in result
     * order.
     */
    private static List loadCodeStrings(RemoteServerConnection rsc, int vectorSize, String query) throws AppException
		{
        ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;

        Statement stmt = null;
        ArrayList result = new ArrayList(vectorSize);
        DBSession dbs = null;
        ResultSet rs =null;

        try
        {
            dbs = serverCon.getNewDBSession();
            stmt = dbs.getConnection().createStatement();
            
            rs = stmt.executeQuery(query);
            while (rs.next())
                result.add(
                    new CodeString(new String(rs.getString(2)), new Integer(rs.getInt(1))));

            // On success the statement is closed here and nulled, so the finally block passes null
            // for it instead of closing it a second time. On failure the finally block closes it.
            stmt.close();
            stmt = null;

        }
        catch (SQLException ex)
        {
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(stmt);
            // The session is released in every case, including after an SQLException.
            serverCon.releaseDBSession(dbs);
        }

        return result;
		}
    
    ////////////////////////////////////////////////////////////////////////////
    // getInUseCount
    //
    ////////////////////////////////////////////////////////////////////////////
    /**
    * Returns the number of requests using this request type
    *
    */
    public int getInUseCount(RemoteServerConnection rsc, Integer requestTypeId)
        throws AppException
    {
        ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;

        PreparedStatement stmt = null;
        DBSession dbs = null;
        ResultSet rs =null;
        try
        {
            dbs = serverCon.getNewDBSession();

            stmt = dbs.getConnection().prepareStatement(SELECT_REQUEST_TYPE_USED_COUNT);
            stmt.setInt(1, requestTypeId.intValue());
            rs = stmt.executeQuery();

			// The COUNT query should always return one row, so a missing row is reported as an
			// internal error rather than as a count of 0.
			if(!rs.next()) 
			{
				throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "INTERNAL_ERROR"));
			}

    		// For example, 3 requests of this type give 3, and a type no request uses gives 0.
    		int count = rs.getInt(1);
            stmt.close();
            stmt = null;
            return count;
		}
        catch (SQLException ex)
        {
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
    }
    
    /**
     * Static, unlike most methods here, so it can be called without ME. It returns true when the
     * join count is at least 1, so a count of 2 also gives true.
     */
    public static boolean isPFMProject(RemoteServerConnection rsc, Integer requestTypeId) throws AppException {
 
        ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;

        PreparedStatement stmt = null;
        DBSession dbs = null;
        ResultSet rs =null;
        try
        {
            dbs = serverCon.getNewDBSession();

            stmt = dbs.getConnection().prepareStatement(IS_PFM_PROJECT);
            stmt.setInt(1, requestTypeId.intValue());
            rs = stmt.executeQuery();

			// A count query with no row is treated as an internal error, as in getInUseCount.
			if(!rs.next()) 
			{
				throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "INTERNAL_ERROR"));
			}

    		int count = rs.getInt(1);
            stmt.close();
            stmt = null;
            return count > 0;
		}
        catch (SQLException ex)
        {
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
    }
    


	/**
	 * This method verifies if a requestType (identified by ID) is available to 
	 * the user of the given connection.
	 * @param rsc
	 * @param requestTypeId
	 * @return boolean
	 * @throws AppException
	 */
	public boolean isRequestTypeAccessibleToUser(
		RemoteServerConnection rsc,
		Integer requestTypeId)
		throws AppException {

		// The user checked is the connection's own user, not a parameter. Both values are passed
		// as strings, in the placeholder order request type ID then user ID.
		ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;

		List list =
			AgentUtils.runPSQuery(serverCon, SELECT_TO_VERIFY_REQ_TYPE_ACCESS, new String[] { requestTypeId.toString(), serverCon.getUserID().toString()}, AgentUtils.getStringConstructor());

		// Any returned row means the type is enabled and creatable by the user; a null or empty
		// list means it is not.
		if (list != null && list.size() > 0) {
			return true; // Means the requestType is visible to given user.
		} else {
			return false; // Return false means that the requestType is not accessible.
		}
	}

	/**
	 * Permissions check.
	 * 
	 * This method returns the request types from the given name list
	 * that are accessible to the user.
	 */
	public List getAccessibleRequestTypeToUser(RemoteServerConnection rsc, List requestTypeNames) throws AppException {

		ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;

		// The generated IN clause completes the dangling "AND" of the base query, so only names in
		// requestTypeNames that are enabled and creatable by the connection's user come back.
		String query =
			new StringBuffer().append(SELECT_ACCESSIBLE_REQUEST_TYPE).append(DBUtils.createInClauseForString("REQUEST_TYPE_NAME", requestTypeNames)).toString();

		// Only the user ID is bound; the names travel inside the generated IN clause.
		return AgentUtils.runPSQuery(serverCon, query, new String[] { serverCon.getUserID().toString()}, AgentUtils.getStringConstructor());
	}
    
    /**
     * Looks up a type by the ID of a request of that type. An unknown request ID gives an
     * INTERNAL_ERROR AppException, not null.
     */
    public Integer getRequestTypeID(RemoteServerConnection rsc, Integer requestID)
    throws AppException
    {
        ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;
    
        PreparedStatement stmt = null;
        DBSession dbs = null;
        ResultSet rs = null;
        
        try
        {
            dbs = serverCon.getNewDBSession();
            stmt = dbs.getConnection().prepareStatement(SELECT_REQUESTTYPE_ID);
            stmt.setInt(1, requestID.intValue());
            rs = stmt.executeQuery();
        
            // No row means the request ID is not in the view.
            if (!rs.next())
            {
                throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "INTERNAL_ERROR"));
            }
        
            int id = rs.getInt(1);
            stmt.close();
            stmt = null;
        
            return new Integer(id);
        }
        
        catch (SQLException ex)
        {
            throw new AppException(ex);
        }
        
        finally
        {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
    }
    
    /**
     * Unlike the request-ID overload, an unknown name raises ENTITY_NOT_FOUND with the name in the
     * message. If several rows share a name, only the first row read is returned.
     */
    public Integer getRequestTypeID(RemoteServerConnection rsc, String requestTypeName)
    throws AppException
    {
        ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;
        
        PreparedStatement stmt = null;
        DBSession dbs = null;
        ResultSet rs = null;
        
        try
        {
            dbs = serverCon.getNewDBSession();
            stmt = dbs.getConnection().prepareStatement(SELECT_REQUEST_TYPE_ID_FROM_NAME);
            stmt.setString(1, requestTypeName);
            rs = stmt.executeQuery();
            
            if (!rs.next())
            {
                throw new AppException("KNTA_Messages", "ENTITY_NOT_FOUND",
                    "Request Type name '"+requestTypeName+"' no longer exists.");
            }
            
            int id = rs.getInt(1);
            return new Integer(id);
        }

        catch (SQLException ex)
        {
            throw new AppException(ex);
        }

        finally
        {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
    }
    
    /**
     * The ID-to-name counterpart; a missing ID raises ENTITY_NOT_FOUND naming the ID.
     */
    public String getRequestTypeName(RemoteServerConnection rsc, Integer requestTypeID)
    throws AppException
    {
        ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;
        
        PreparedStatement stmt = null;
        DBSession dbs = null;
        ResultSet rs = null;
        
        try
        {
            dbs = serverCon.getNewDBSession();
            stmt = dbs.getConnection().prepareStatement(SELECT_REQUEST_TYPE_NAME_FROM_ID);
            stmt.setInt(1, requestTypeID.intValue());
            rs = stmt.executeQuery();
            
            if (!rs.next())
            {
                throw new AppException("KNTA_Messages", "ENTITY_NOT_FOUND",
                    "Request Type with ID '"+requestTypeID+"' no longer exists.");
            }
            
            // Only the first row is read; the lookup is by the type ID.
            String name = rs.getString(1);
            return name;
        }

        catch (SQLException ex)
        {
            throw new AppException(ex);
        }

        finally
        {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
    }

    public List getRequestTypeCategories(RemoteServerConnection rsc) throws AppException
    {
        ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;
        
    	// Categories come from the validation list, not from the request type tables.
    	List validationList = EXValidationManager.getValidationListFromId(serverCon, REQUEST_TYPE_CATEGORY_VALIDATION_ID); 
		ArrayList categories = null;

        // A null or empty validation list gives an empty list, so callers never receive null.
        if(validationList != null && validationList.size() != 0)
        {
        	categories = new ArrayList(validationList.size());
        	
            for(int i = 0; i < validationList.size(); i++)
            {
                String categoryCode = ((EXOptionInfo)validationList.get(i)).code();            	
                String categoryName = ((EXOptionInfo)validationList.get(i)).meaning();
                // The meaning goes first and the code second, the same name-then-value order
                // loadCodeStrings uses.
                categories.add(new CodeString(categoryName,categoryCode));
			}
		}
		else
			categories = new ArrayList(0); 
        
        return categories;
    }
    
    /**
      * Obtain the list of request id with the specified request type
      *
      * @param conn the sql connection
      * @param requestTypeId request type id
      * @throws AppException
      * @return List the list of request id
      */
    public List getRequestIdsByRequestTypeId(Connection conn, Integer requestTypeId) throws AppException {
        // Runs on the caller's Connection and neither closes nor releases it, so the caller keeps
        // ownership. Each request ID comes back as an Integer.
        return AgentUtils.runPSQuery(conn, SELECT_REQUESTS_BY_REQUEST_TYPE, new String[] { requestTypeId.toString() }, AgentUtils.getIntegerConstructor());
    }    
    public BizBeanCollection getRequestTypeSecurities(RemoteServerConnection rsc, Integer requestTypeId) throws AppException {
        // Delegates to RequestTypeSecurityDBAdapter.load, which receives the connection cast to
        // ServerConnectionImpl.
        return RequestTypeSecurityDBAdapter.load((ServerConnectionImpl) rsc, requestTypeId);
    }
    
    /**
     * Loads the default list of the request type security objects.
     */
    public List loadRequestTypeSecurityDefaults(RemoteServerConnection rsc) throws AppException {
        // Returns the default security list from the adapter; it does not depend on any request
        // type.
        return RequestTypeSecurityDBAdapter.loadDefaults((ServerConnectionImpl) rsc);
    }
             
	/**
	 * This method returns list of all the displayable columns for the header and line along with the default/
	 * overriden details properties. 
	 * @param rsc
	 * @param requestHeaderTypeId
	 * @param requestTypeId
	 * @param userDataContextId
	 * @return List of DisplayColumn
	 * @throws AppException
	 */
	public List getAllDisplayableColumns(
		RemoteServerConnection rsc,
		String requestHeaderTypeId,
		String requestTypeId,
		Integer userDataContextId)
		throws AppException {
		// Passes the IDs through as strings, unchanged, to the adapter.
		return RequestTypeDBAdapterImpl.loadAllDisplayableColumns((ServerConnectionImpl) rsc, requestHeaderTypeId, requestTypeId, userDataContextId);

	}

	/**
	 * This method returns list of selected default columns for user.
	 * @param rsc
	 * @param userId
	 * @param requestHeaderTypeId
	 * @param requestTypeId
	 * @param allColumns
	 * @return List of DisplayColumn
	 * @throws AppException
	 */
	public List getSelectedDisplayColumns(
		RemoteServerConnection rsc,
		Integer userId,
		String requestHeaderTypeId,
		String requestTypeId,
		List allColumns)
		throws AppException {
		// allColumns is passed through to the adapter together with the user and type IDs.
		return RequestTypeDBAdapterImpl.loadSelectedDisplayColumns(
			(ServerConnectionImpl) rsc,
			userId,
			requestHeaderTypeId,
			requestTypeId,
			allColumns);
	}
	
	/**
	 * This method returns list of seleced default colums for globalization
	 * @param rsc
	 * @param requestTypeHeaderId
	 * @return List of DisplayColumn
	 * @throws AppException
	 */
	public List getDefaultSelectedColumns(RemoteServerConnection rsc, String requestTypeHeaderId) throws AppException {
		// Pure delegation; the header type ID is passed as given.
		return RequestTypeDBAdapterImpl.loadDefaultSelectedColumns((ServerConnectionImpl) rsc, requestTypeHeaderId);
	}    
    /**
     * method to determine whether Request can be created by the user having userId
     * @param requestTypeId
     * @param userId
     * @return boolean
     * @throws AppException
     */
    public boolean canUserCreateRequest(RemoteServerConnection rsc,
        Integer userId, Integer requestTypeId) throws AppException {

        // These will be needed to look for particular values
		AccessKey accessKey = ((ServerConnectionImpl)rsc).getUserKey();
		RequestType requestType = getDirectlyFromCache(requestTypeId, rsc);
		// The first key check passes when the key unlocks 2, or when it unlocks 3 and
		// pmoEntityType is not -1. For example, a key unlocking only 3 on a type with
		// pmoEntityType -1 is refused with NO_PERMISSION_FOR_CREATE. The next check then requires
		// 1041 or 1045, and unlocking 1056 grants access before any security row is read.
		int pmoEntityType = requestType.getPMOEntityType();

        // Check user has basic permission to create requests
        if( !accessKey.canUnlock(2) &&
        (!accessKey.canUnlock(3) || pmoEntityType == -1))
        	throw new AppException( "KCRT_Messages", "NO_PERMISSION_FOR_CREATE" );
        	
        if( !accessKey.canUnlock(1041) &&
            !accessKey.canUnlock(1045))
        	throw new AppException( "KCRT_Messages", "PERMISSION_DENIED_CREATE_REQUEST" );

		// Check for high level access
		if( accessKey.canUnlock(1056) )
			return true;
        
        List securities = null;
        
        // A NullPointerException raised while fetching the security list, including one from a
        // null requestType, is turned into a plain false.
        try {
            securities =
                requestType.getRequestTypeSecurities(rsc).toList();
        }
        catch (NullPointerException npe) {
            return false;
        }
        
        RequestTypeSecurity rts = null;
        String canCreateCode = null;
        String canViewCode = null;
        String rowTypeCode = null;
        HashMap securityGroupHash = null;
        Iterator iter = securities.iterator();

        while ( iter.hasNext()) {
            rts = (RequestTypeSecurity)iter.next();
            canCreateCode = rts.getCanCreateCode();
            canViewCode = rts.getCanViewCode();
            // Only rows whose create code is CHECKED or FIXED can grant access, and the first
            // granting row ends the loop with true.
            if ("CHECKED".equals(canCreateCode) || "FIXED".equals(canCreateCode)) {
                rowTypeCode = rts.getRowType().getCodeAsString();

                if ("SYSTEM:ALL_USERS".equals(rowTypeCode))
                    return true;
                // A user row grants access only when its user code equals the userId argument, not
                // necessarily the connection's own user.
                if ("USER".equals(rowTypeCode) && userId.equals(rts.getUser().getCode()))
                    return true;
                
                if ("SECURITY_GROUP".equals(rowTypeCode)) {
                    // The user's security group IDs are queried once, when the first group row is
                    // reached, and kept in a map used as a set. A type with no group rows makes no
                    // extra query.
                    if (securityGroupHash == null) {
                        List list = AgentUtils.runPSQuery((ServerConnectionImpl)rsc,
                                                          "select security_group_id from knta_user_security where user_id = ?",
                                                          new String[] { userId.toString() },
                                                          AgentUtils.getIntegerConstructor() );
                        securityGroupHash = new HashMap(list.size());
                        Iterator sgiter = list.iterator();
                        while (sgiter.hasNext()) {
                            Integer sgid = (Integer)sgiter.next();
                            securityGroupHash.put(sgid, "sg");
                        }
                    }
                    
                    // Membership is tested with the row's Integer group code against the IDs
                    // loaded for userId.
                    if (securityGroupHash.containsKey(rts.getSecurityGroup().getCode()))
                        return true;
                }
            }
        }

        // Reached when no row grants create access, including when the list is empty.
        return false;
    }

    /**
     * method to determine whether {@link RequestType} can be viewed to
     * the user having <code>userId</code>
     * @param rsc
     * @param userId
     * @param requestTypeId
     * @throws AppException
     */
    public boolean canUserViewRequestType( RemoteServerConnection rsc,
            Integer userId, Integer requestTypeId ) throws AppException {

        // Unlike the create check, no access key permissions are consulted; only the type's
        // security rows decide.
        RequestType requestType = getDirectlyFromCache( requestTypeId, rsc );

        List securities = null;

        // As in the create check, a NullPointerException while fetching the list, including one
        // from an uncached type, yields false.
        try {
            securities = requestType.getRequestTypeSecurities( rsc ).toList();
        } catch ( NullPointerException npe ) {
            return false;
        }

        RequestTypeSecurity rts = null;
        String canViewCode = null;
        String rowTypeCode = null;
        HashMap securityGroupHash = null;

        for ( Iterator iter = securities.iterator(); iter.hasNext(); ) {

            rts = ( RequestTypeSecurity ) iter.next();
            canViewCode = rts.getCanViewCode();
            // Only rows whose view code is CHECKED or FIXED can grant visibility. The row-type
            // tests then follow the same three cases as the create check.
            if ( "CHECKED".equals( canViewCode )
                    || "FIXED".equals( canViewCode ) ) {
                rowTypeCode = rts.getRowType().getCodeAsString();

                if ( "SYSTEM:ALL_USERS".equals( rowTypeCode ) )
                    return true;
                if ( "USER".equals( rowTypeCode )
                        && userId.equals( rts.getUser().getCode() ) )
                    return true;

                if ( "SECURITY_GROUP".equals( rowTypeCode ) ) {
                    // The group IDs are loaded lazily, once per call, as in canUserCreateRequest.
                    if ( securityGroupHash == null ) {
                        List list = AgentUtils
                                .runPSQuery(
                                        ( ServerConnectionImpl ) rsc,
                                        "select security_group_id from knta_user_security where user_id = ?",
                                        new String[] { userId.toString() },
                                        AgentUtils.getIntegerConstructor() );
                        securityGroupHash = new HashMap( list.size() );
                        Iterator sgiter = list.iterator();
                        while ( sgiter.hasNext() ) {
                            Integer sgid = ( Integer ) sgiter.next();
                            securityGroupHash.put( sgid, "sg" );
                        }
                    }

                    if ( securityGroupHash.containsKey( rts.getSecurityGroup().getCode() ) )
                        return true;
                }
            }
        }

        // No row granted view access, or the type has no security rows at all.
        return false;
    }
}
