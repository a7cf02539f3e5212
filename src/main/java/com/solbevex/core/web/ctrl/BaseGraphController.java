package com.solbevex.core.web.ctrl;

import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.GraphDataProvider;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This base class handles all the code which is common
 * across controllers meant for "Graph" functionality.
 * 
 */
public abstract class BaseGraphController implements GraphDataProvider {

	/**
	 * Flag for query timeout.
	 */
	protected boolean didQueryTimeout = false;
	/**
	 * Request parameters will be set in this packet.
	 */
	protected HashMapParameterPacket graphParameterPacket = new HashMapParameterPacket();

	protected GraphDataPacket graphDataPacket = null;

	protected boolean isPortlet;

	/**
	 * Construct the GraphDataPacket appropriately by filtering according to the
	 * request parameters.
	 */
	public void initialize(HttpServletRequest request, boolean isPortlet) throws AppException {
		// Stored first because the steps below branch on it.
		this.isPortlet = isPortlet;

		// Portlet parameters come from the saved preferences rather than from the request.
		if (isPortlet) {
			processPreferences(request);
		} else {
			graphParameterPacket.populateFromRequest(request);
		}
		
		// Validation runs after the parameters are filled in and before the access check and data
		// construction.
		validateGraphParameters(request);
		
		// check user access iff the request is not for portlet
		if (!this.isPortlet) {
			// Portlet requests skip the access check.
			checkUserAccess(request);
		}
		
		constructGraphDataPacket(request);
	}

	/**
	 * Copies the portlet preferences into graphParameterPacket.
	 * 
	 * @param request
	 */
	private void processPreferences(HttpServletRequest request) {
		ChartPortletDisplayHelper displayHelper = (ChartPortletDisplayHelper) request
				.getAttribute("portletDisplayHelper");
		PortletPreferenceMap prefMap = displayHelper.getPreferenceValues();
		if (prefMap == null) {
			return;
		}

		Iterator i = prefMap.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry prefEntry = (Map.Entry) i.next();
			String key = (String) prefEntry.getKey();
			CodeString prefValue = (CodeString) prefEntry.getValue();
			if (prefValue != null) {
				String hidden = prefValue.getCodeAsString();
				// Preferences with a null or empty code are not copied into the parameters.
				if (hidden != null && !hidden.equals("")) {
					graphParameterPacket.setParameter(key, CodeString.encode(hidden, prefValue.getMeaning()));
				}
			}
		}

		// set the timeout on query
		int timeout = displayHelper.getTimeout();
		// In portlet mode TIMEOUT, title and IS_PORTLET are always set, after the preferences, so
		// they take effect over any preference with the same key.
		graphParameterPacket.setParameter("TIMEOUT", Integer.toString(timeout));

		// set the title
		graphParameterPacket.setParameter("title", displayHelper.getPortletTitle());

		// set portlet indicator
		graphParameterPacket.setParameter("IS_PORTLET", "Y");
	}

	public HashMapParameterPacket getGraphParameterPacket() {
		return graphParameterPacket;
	}

	public GraphDataPacket getGraphDataPacket() {
		return graphDataPacket;
	}

	public void setGraphDataPacket(GraphDataPacket packet) {
		graphDataPacket = packet;
	}

	protected abstract void constructGraphDataPacket(HttpServletRequest request) throws AppException;

	protected abstract void checkUserAccess(HttpServletRequest request) throws AppException;

	public abstract String constructFilteredByText(HttpServletRequest request);

	public boolean didQueryTimeout() {
		return didQueryTimeout;
	}

	/**
	 * Validates the graph parameters packet.
	 * 
	 * @throws AppException
	 */
	protected abstract void validateGraphParameters(HttpServletRequest request) throws AppException;
}
