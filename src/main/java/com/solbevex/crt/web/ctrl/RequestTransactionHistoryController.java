/*
 * Loads a request's step transaction history for a page. It checks create permission, reads the
 * request id and options from URL parameters, loads the request and its workflow status, fetches
 * the history rows, then keeps only rows whose step is among the steps to show, writing each kept
 * row's step label into it. Results live in instance fields, so loadData must run before
 * getTransactionHistory, which otherwise returns the initial empty list.
 */
package com.solbevex.crt.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.capsule.StepTransactionHistoryCapsule;
import com.solbevex.wf.server.TransactionHistoryAgent;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class RequestTransactionHistoryController extends WebBaseController
{
	public static final String INSTANCE_SOURCE_SET_ID = "INSTANCE_SOURCE_SET_ID";
	public static final String INSTANCE_SOURCE_TYPE_CODE = "INSTANCE_SOURCE_TYPE_CODE";
	public static final String VIEW_SELECTION = "VIEW_SELECTION";

	/**
	 * Rows cast to StepTransactionHistoryCapsule; replaced wholesale by loadData.
	 */
	List data = new Vector();
	
	UserRequest userRequest = null;
	List stepsToShow = new Vector();

	public void loadData(PageContext pageContext) throws AppException, Exception
	{
		HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
		//check user permission
		RequestSecurityController.checkCreateAccess(req);
		
		// The return value of checkCreateAccess is ignored, so only its exception stops the load;
		// an embedded-page user with search access gets false and continues.
		String instanceSourceSetID = req.getParameter(INSTANCE_SOURCE_SET_ID);
		String viewSelection = req.getParameter(VIEW_SELECTION);

		// An absent VIEW_SELECTION counts as "true"; any value other than "true" passes
		// Boolean.FALSE to the history query.
		if (viewSelection == null)
			viewSelection = "true";

		// if required parameters don't exist, then throw an application exception
		if ( (instanceSourceSetID == null) || (instanceSourceSetID.equals("")) )
			throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[]
				{ INSTANCE_SOURCE_SET_ID });
		else
		{
			String instanceSourceTypeCode = req.getParameter(INSTANCE_SOURCE_TYPE_CODE);

			if ( (instanceSourceTypeCode == null) || (instanceSourceTypeCode.equals("")) )
				instanceSourceTypeCode = "IR";
			
			HttpSession session = req.getSession(false);
			RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
			ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
			
				String stepLabel = null;
				// Integer.valueOf throws NumberFormatException for a non-numeric id, and since
				// this runs outside the try it is not wrapped in AppException.
				userRequest = UserRequest.load(Integer.valueOf(instanceSourceSetID) , serverCon);
				
				stepsToShow = userRequest.getWfStatus(serverCon).getStepsToShow();

			try
			{
				data = TransactionHistoryAgent.getTransactionHistory(serverCon, instanceSourceSetID, instanceSourceTypeCode, (viewSelection.equals("true") ? Boolean.TRUE : Boolean.FALSE));
				
				// Put the labels for the steps; drop entries for steps that are not shown.
				StepInfoCapsule cap = null;
				// Walks backwards so data.remove(i) never shifts rows still to be visited; with 3
				// rows, removing index 2 leaves indices 0 and 1 in place. Rows whose step has no
				// step info, or whose step id is not in stepsToShow, are dropped; the workflow
				// status is fetched again for each row.
				for( int i=data.size()-1; i>=0; i-- ) {
					cap = userRequest.getWfStatus(serverCon).getStepInfo((String)((StepTransactionHistoryCapsule)data.get(i)).getFieldAt(StepTransactionHistoryCapsule.UNIQUE_STEP_IDENTIFIER));
					if( cap!=null ) {
						String uniqueID = (String) cap.getFieldAt(StepInfoCapsule.UNIQUE_STEP_IDENTIFIER);	
						if( stepsToShow.indexOf(uniqueID) != -1) {
							// Get the step label from the wf status
							stepLabel = (String) cap.getFieldAt(StepInfoCapsule.STEP_LABEL);
							((StepTransactionHistoryCapsule)data.get(i)).setFieldAt(8, stepLabel);
						}
						else {
							data.remove(i);
						}
					}
					else {
						data.remove(i);
					}
				}
			}
			catch (Exception e)
			{
				// Any failure in the history query or the filtering loop, including a bad cast of
				// a row, surfaces as AppException.
				throw new AppException(e);
			}
		}
	}

	public List getTransactionHistory()
	{
		return data;
	}
	
	
}
