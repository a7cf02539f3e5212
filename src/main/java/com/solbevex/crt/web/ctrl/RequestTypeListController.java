/*
 * Builds request type data for a request type selection page from session and URL parameters.
 * getCategorizedRequestTypes chooses one of three queries, groups the results by category code
 * into a Hashtable, and fills a RequestTypesInfoPacket with the categories, that grouping, the
 * full list and the user's most recent types. When USER_ACTION is CHANGE_REQUEST_TYPE, the
 * request's current type is left out of the grouping and removed from the full list. Two smaller
 * methods ask Workflow for a spawned child default from either a step transaction id or a parent
 * workflow id.
 */
package com.solbevex.crt.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.packet.RequestTypesInfoPacket;
import com.solbevex.crt.util.RequestTypeInfo;
import com.solbevex.wf.bean.Workflow;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestTypeListController
{

	public static final String REQUEST_TYPES_INFO_ATTRIBUTE_NAME = "requestTypesInfoPacket";

	public static CodeString getSpawnFromStepDefaultRT(HttpServletRequest req, String stepTXID) throws Exception
	{
		CodeString result = null;

		HttpSession session = req.getSession(false);
		RemoteServerConnection serverCon = SessionData.getServerConnection(session);

		// new Integer(stepTXID) throws NumberFormatException for a null or non-numeric id; the
		// workflow id argument is passed as null.
		result = Workflow.getSpawnedChildDefaultRTOrPkgWf(20, null, new Integer(stepTXID), serverCon);
		return result;
	}

	public static CodeString getSpawnFromRefDefaultRT(HttpServletRequest req) throws Exception
	{
		CodeString result = null;

		HttpSession session = req.getSession(false);
		RemoteServerConnection serverCon = SessionData.getServerConnection(session);
		Integer wfId = null;
		// A missing or malformed PARENT_WORKFLOW_ID is swallowed and leaves wfId null, so the
		// lookup then runs with neither id.
		try
		{
			wfId = new Integer(req.getParameter("PARENT_WORKFLOW_ID"));
		}
		catch(NumberFormatException nfe)
		{
		}
		result = Workflow.getSpawnedChildDefaultRTOrPkgWf(20, wfId, null, serverCon);
		return result;
	}

	public static RequestTypesInfoPacket getCategorizedRequestTypes(HttpServletRequest req) throws Exception
	{
		return getCategorizedRequestTypes(req, true);
	}

	public static RequestTypesInfoPacket getCategorizedRequestTypes(HttpServletRequest req, boolean limitedByWorkflow) throws Exception
	{
		HttpSession session = req.getSession(false);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		Locale locale = SessionData.getUserLocale(session);
		ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();

		Integer userID = SessionData.getLogonPacket(session).getUser().getUserId();

		String filterStr = req.getParameter("FILTER");

		// A missing FILTER becomes the empty string before it reaches the queries.
		if (filterStr == null)
			filterStr = "";

		RequestTypesInfoPacket rtPacket = new RequestTypesInfoPacket(locale);
		Integer currentRequestTypeID = null;
		
		boolean changingFromPFMProjectRT = false;
		// Only in change mode is REQUEST_ID required and currentRequestTypeID set; otherwise it
		// stays null, so equals(null) in the loop below is false and no row is excluded.
		if("CHANGE_REQUEST_TYPE".equals(req.getParameter("USER_ACTION"))){
			Integer requestID = WebBaseController.getIntegerParameter(req, "REQUEST_ID");
			if(requestID == null)
			{
				throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { "REQUEST_ID" });
			}
			UserRequest userRequest = UserRequest.load(requestID, serverCon);
			currentRequestTypeID = userRequest.getRequest().getRequestType().getCodeAsInteger();
			changingFromPFMProjectRT = userRequest.getRequest().isPFMProject(serverCon);
		}
		try
		{

			String parentWfStepTxID = WebBaseController.getStringPackageParameter(req, "STEP_TRANSACTION_ID");
			String parentWfID = req.getParameter("PARENT_WORKFLOW_ID");
			List rts = null;
			// For a PFM project request the workflow limit and parent ids are ignored and true is
			// passed last; otherwise limitedByWorkflow decides whether the parent workflow and
			// step ids narrow the list.
			if(changingFromPFMProjectRT){
				rts = RequestType.getRequestTypesByCategory(serverCon, userID, filterStr, null, null, true);
			}else if(limitedByWorkflow){
				rts = RequestType.getRequestTypesByCategory(serverCon, userID, filterStr, parentWfID, parentWfStepTxID, false);
			}else{
				rts = RequestType.getRequestTypesByCategory(serverCon, userID, filterStr, null, null, false);
			}

			List categories = RequestType.getRequestTypeCategories(serverCon);
			Hashtable requestTypes = new Hashtable(); // category code,
														// List(requestType)
			int removeRequestTypeIndex = -1;
			// Rows with a null or blank category code or meaning are left out of the grouping but
			// stay in rts; a type with code "A" and meaning " " appears only in the full list.
			for (int j = 0; j < rts.size(); j++)
			{
				RequestTypeInfo rt = (RequestTypeInfo)rts.get(j);
				// The matching row is never grouped, and if several match only the last index is
				// kept.
				if(rt.requestTypeId.equals(currentRequestTypeID)){
					removeRequestTypeIndex = j;	
				}else{
					String code = rt.categoryCode;				
					String meaning = rt.categoryMeaning;				
	 
					if ( (code == null) || (code.trim().length() <= 0) || (meaning == null) || (meaning.trim().length() <= 0) )
					{
	
						continue;
					}
	
					List curRequestTypes = (List)requestTypes.get(code);
	
					if (curRequestTypes == null)
					{
	
						curRequestTypes = new Vector();
						requestTypes.put(code, curRequestTypes);
					}
	
					curRequestTypes.add(rt);
				}
			}

			rtPacket.setCategories(categories);

			rtPacket.setRequestTypesByCategory(requestTypes);

			//remove current request type - used when changing request type 
			if(removeRequestTypeIndex > -1)
			{
				// Removal waits until after the loop so the indices used during iteration stay
				// valid.
				rts.remove(removeRequestTypeIndex);
			}
						
			rtPacket.setAllRequestTypes(rts);

			// rts is reused for the recent list after the full list has been handed to the packet.
			rts = RequestType.getMostRecentRequestTypesForUser(serverCon, userID, parentWfID, parentWfStepTxID);
			rtPacket.setMostRecentRequestTypes(rts);

		}
		catch (Exception e)
		{
			// Failures here are printed and rethrown wrapped in AppException; the change mode
			// lookup above sits outside this try and throws unwrapped.
			e.printStackTrace();
			throw new AppException(e);
		}

		return rtPacket;
	}
}
