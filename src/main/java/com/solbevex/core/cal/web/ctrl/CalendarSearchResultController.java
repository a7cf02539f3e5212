/*
 * Handles a calendar search request in three ordered steps: a permission check that also records
 * whether results may be edited, paging setup inherited from the parent controller, and the search
 * itself. The search turns request parameters into a filter map, sends it in a SearchPacket over
 * the session's server connection, and keeps the returned QueryResult in a field. The page reads
 * that result through getResults and the edit permission through isEditAllowed.
 */
package com.solbevex.core.cal.web.ctrl;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.cal.bean.Calendar;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.SearchResultController;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.ex.util.EXOptionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CalendarSearchResultController extends SearchResultController {

	/**
	 * Assigned only when Calendar.executeSearch returns, so it stays null until a search succeeds.
	 */
	protected QueryResult results;
	/**
	 * Recomputed by each checkSecurity call, so checkSecurity must run before the page asks
	 * isEditAllowed.
	 */
	protected boolean editable = false;

	/***********************************************************************************************
	 * overridden to add more procedural security checks to the calendar search page 
	 **********************************************************************************************/
	protected void checkSecurity(HttpServletRequest request)
			throws AppException {
		// check security
		try {
			HttpSession session = request.getSession(false);
			AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
			// Key 1101 alone makes results editable. When it is missing, key 1100 must be present
			// or the search is refused, so holding either key allows searching.
			this.editable = accessKey.canUnlock(1101);
			if (!this.editable && !accessKey.canUnlock(1100)) { 
				throw new AppException("KEXP_Messages", "PERMISSION_DENIED_SEARCH_REGIONAL_CALENDAR"); }
		} catch (AppException ae) {
			// Rethrown unchanged so the permission-denied message reaches the caller. Any other
			// exception, such as one raised while reading the session, is wrapped in AppException.
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		}
	}
	/*********************************************************************************************** 
	 * overridden to perform the calendar search 
	 **********************************************************************************************/
	public void processRequest(HttpServletRequest request) throws AppException {
		// checkSecurity must come first because it can abort the request and it sets editable for
		// this request.
		checkSecurity(request);
		setPagingParameters(request);
		search(request);
	}
	public void search(HttpServletRequest request) throws AppException {
		try {
			HttpSession session = request.getSession(false);
			RemoteServerConnection serverCon = SessionData.getServerConnection(session);
			SearchPacket sPacket = new SearchPacket();
			Map paramMap = createFilterMap(request);
			sPacket.setParameters(paramMap);
			results = Calendar.executeSearch(serverCon, sPacket);
		} catch (AppException ae) {
			// Search failures go to the inherited handler rather than being rethrown here, and
			// results keeps whatever value it had before.
			handleSearchAppException(ae);
		} catch (Exception e) {
			throw new AppException(e);
		}
	}

	/*********************************************************************************************** 
	 * retrieve the Map of parameters to the SearchPacket object from the <code>request</code> Object
	 * @param request -- the <code>request</code> Object
	 * @return the map of filter parameters
	 **********************************************************************************************/
	protected Map createFilterMap(HttpServletRequest request) {
		Map paramMap = new HashMap();
		// The name filter is skipped only when the parameter is exactly the empty string. Every
		// other key is always put into the map with whatever getStringPackageParameter returns.
		if (!"".equals(request.getParameter("CALENDAR_NAME"))) {
			paramMap.put("CALENDAR_NAME", WebBaseController.getStringPackageParameter(request, "CALENDAR_NAME"));
		}
		paramMap.put("ENABLED_FLAG", WebBaseController.getStringPackageParameter(request, "ENABLED_FLAG"));
		paramMap.put("USED_BY_RESOURCE", WebBaseController.getStringPackageParameter(request, "USED_BY_RESOURCE"));
		paramMap.put("USED_BY_PROJECT", WebBaseController.getStringPackageParameter(request, "USED_BY_PROJECT"));
		paramMap.put("USED_BY_ORG_UNIT", WebBaseController.getStringPackageParameter(request, "USED_BY_ORG_UNIT"));
		paramMap.put("USED_BY_REGION", WebBaseController.getStringPackageParameter(request, "USED_BY_REGION"));
		paramMap.put("SORT_ORDER", WebBaseController.getStringPackageParameter(request, "SORT_ORDER"));
		paramMap.put("SORT_BY", WebBaseController.getStringPackageParameter(request, "SORT_BY"));
		return paramMap;
	}
	/*********************************************************************************** 
	 * @return Returns the results.
	 **********************************************************************************/
	public QueryResult getResults() {
		return this.results;
	}

	/*********************************************************************************** 
	 * @return Returns the editable Flag.
	 **********************************************************************************/
	public boolean isEditAllowed() {
		return editable;
	}
	/**
	 * Builds the two sort choices offered by the page, name and enabled flag, with their labels
	 * looked up in the KNTA_Resources bundle.
	 */
	public static List getSortByColumnList() throws AppException {
		List returnList = new ArrayList();
		returnList.add(new EXOptionInfo("CALENDAR_NAME", ResourceUtil.getValue("KNTA_Resources", "NAME_COLUMN_LABEL.TXT"), true));
		returnList.add(new EXOptionInfo("ENABLED_FLAG", ResourceUtil.getValue("KNTA_Resources", "ENABLED.TXT"), false));
		return returnList;
	}
}
