/*
 * Saves a demand portlet's personalization: it reads the demand filters and resolves the demand
 * set's view name from the request, then hands off to the inherited save. The demandFilters and
 * viewName fields are set only in savePortletPersonalization, and the clause builders and
 * updatePersonalizationValues read them, so those methods rely on a save having run first on the
 * same instance. The SQL clause text comes from DemandAgent helpers. Stored personalization is
 * cleared and rebuilt from the filter fields, three exclusion flags and a fixed list of request
 * parameters.
 */
package com.solbevex.dem.web.ctrl;

import com.solbevex.core.packet.PortletParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.dem.packet.DemandFieldPacket;
import com.solbevex.dem.packet.DemandFilterPacket;
import com.solbevex.dem.server.DemandAgent;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletPersonalizationValue;
import com.solbevex.dsh.bean.PortletQuery;
import com.solbevex.dsh.web.ctrl.PortletPersonalizationController;
import com.solbevex.rmi.RemoteException;

public class DemandPersonalizeController extends PortletPersonalizationController {
	/**
	 * Filters read from the request on each save. Null until the first save, and the clause
	 * builders and updatePersonalizationValues read it.
	 */
	protected DemandFilterPacket demandFilters = null;

	/**
	 * View name of the chosen demand set, used as the table in the FROM clause.
	 */
	protected String viewName = null;

	public DemandPersonalizeController() {
		super();
	}

	public void savePortletPersonalization(RemoteBasePlugin plugin, String lastUpdateDate, PortletParameterPacket portletParamPacket) throws AppException {
		try {
			// The filters are read before the demand set is resolved, and both fields are set
			// before the inherited save is called.
			this.demandFilters = DemandFilterController.getDemandFilters(
				portletParamPacket,
				plugin);

			String demandSetParameter = portletParamPacket.getParameter("DEMAND_SET_PARAMETER");
			Integer demandSetID = null;
			ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

			// A missing or whitespace-only parameter falls back to the default demand set. A
			// non-numeric value makes new Integer throw NumberFormatException, which the generic
			// catch below wraps in an AppException.
			if (demandSetParameter != null && !demandSetParameter.trim().equals("")) {
				demandSetID = new Integer(demandSetParameter);
			} else {
				demandSetID = DemandAgent.getDefaultDemandSetID(serverCon);
			}

			viewName = DemandAgent.getDemandSetViewName(serverCon, demandSetID);

			super.savePortletPersonalization(plugin, lastUpdateDate, portletParamPacket);

		} catch (AppException ae) {
			// propagate AppException
			throw ae;
		} catch (Exception e) {
			// wrap others
			throw new AppException(e);
		}
	}

	protected String constructFromClause(PortletQuery portletQuery) throws AppException {
		// The portletQuery argument is not used. For a viewName of DEM_V this returns " FROM DEM_V
		// PORTLET_VIEW ", which gives the view the alias PORTLET_VIEW.
		return new StringBuffer().append(" FROM ").append(viewName).append(" ").append(" PORTLET_VIEW ").append(" ").toString();
	}

	protected String constructWhereClause() throws AppException {
		// userID is inherited and is passed with the filters, so the where clause can depend on
		// the current user.
		return DemandAgent.getDemandWhereClause(demandFilters, userID);
	}

	protected String constructGroupByClause(PortletQuery portletQuery) {
		return DemandAgent.getDemandGroupByClause(demandFilters);
	}

	protected String constructOrderByClause(PortletQuery portletQuery) {
		return DemandAgent.getDemandOrderByClause(demandFilters);
	}

	/**
	 * All existing values are removed first, so any value not added again below is dropped from
	 * the stored personalization.
	 */
	protected void updatePersonalizationValues(RemoteServerConnection serverCon, Portlet portlet) throws AppException {
		// reset old values

		portlet.getPersonValues().removeAll();

		DemandFieldPacket demFieldPacket = this.demandFilters.getDemandFieldPacket();

		// Each filter field is stored under its own parameter name, through the four-argument
		// overload below, which skips empty values.
		for (int i = 0; i < demFieldPacket.getNumOfFields(); i++) {
			addPersonalizationValue(serverCon, portlet, demFieldPacket.getParameterName(i), demFieldPacket.getValue(i));
		}

		// The exclusion flags are always stored, as the text "true" or "false", so they are never
		// skipped as empty.
		addPersonalizationValue(
			serverCon,
			portlet,
			"excludeRejectedDemand",
			new Boolean(demandFilters.getExcludeRejectedDemand()).toString());


		addPersonalizationValue(
			serverCon,
			portlet,
			"excludeSatisfiedDemand",
			new Boolean(demandFilters.getExcludeSatisfiedDemand()).toString());

		addPersonalizationValue(
			serverCon,
			portlet,
			"excludeUnsatisfiedDemand",
			new Boolean(demandFilters.getExcludeUnsatisfiedDemand()).toString());

		String tempValue = null;


		// These read the inherited portletParamPacket field, not an argument of this method. Each
		// parameter is stored through the inherited name-only overload, and only when the request
		// value is non-blank.
		tempValue = portletParamPacket.getParameter("periodType");
		if (tempValue != null && !tempValue.trim().equals("")) {
			addPersonalizationValue(serverCon, portlet, "periodType");
		}

		tempValue = portletParamPacket.getParameter("DEMAND_SET_PARAMETER");
		if (tempValue != null && !tempValue.trim().equals("")) {
			addPersonalizationValue(serverCon, portlet, "DEMAND_SET_PARAMETER");
		}

		tempValue = portletParamPacket.getParameter("demandUnitType");
		if (tempValue != null && !tempValue.trim().equals("")) {
			addPersonalizationValue(serverCon, portlet, "demandUnitType");
		}

		tempValue = portletParamPacket.getParameter("orderBy");
		if (tempValue != null && !tempValue.trim().equals("")) {
			addPersonalizationValue(serverCon, portlet, "orderBy");
		}

		tempValue = portletParamPacket.getParameter("sortOrder");
		if (tempValue != null && !tempValue.trim().equals("")) {
			addPersonalizationValue(serverCon, portlet, "sortOrder");
		}

		tempValue = portletParamPacket.getParameter("groupBy");
		if (tempValue != null && !tempValue.trim().equals("")) {
			addPersonalizationValue(serverCon, portlet, "groupBy");
		}

		tempValue = portletParamPacket.getParameter("demandType");
		if (tempValue != null && !tempValue.trim().equals("")) {
			addPersonalizationValue(serverCon, portlet, "demandType");
		}

		tempValue = portletParamPacket.getParameter("demandDisposition");
		if (tempValue != null && !tempValue.trim().equals("")) {
			addPersonalizationValue(serverCon, portlet, "demandDisposition");
		}


		tempValue = portletParamPacket.getParameter("futurePeriods");
		if (tempValue != null && !tempValue.trim().equals("")) {
			addPersonalizationValue(serverCon, portlet, "futurePeriods");
		}

		tempValue = portletParamPacket.getParameter("pastPeriods");
		if (tempValue != null && !tempValue.trim().equals("")) {
			addPersonalizationValue(serverCon, portlet, "pastPeriods");
		}

		tempValue = portletParamPacket.getParameter("requireSLAException");
		if (tempValue != null && !tempValue.trim().equals("")) {
			addPersonalizationValue(serverCon, portlet, "requireSLAException");
		}

		tempValue = portletParamPacket.getParameter("stripePastDemand");
		if (tempValue != null && !tempValue.trim().equals("")) {
			addPersonalizationValue(serverCon, portlet, "stripePastDemand");
		}


		tempValue = portletParamPacket.getParameter("stripeFutureDemand");
		if (tempValue != null && !tempValue.trim().equals("")) {
			addPersonalizationValue(serverCon, portlet, "stripeFutureDemand");
		}
	}

	/**
	 * Null, empty and the literal value "0.0.." are skipped, and the method then returns null.
	 * Otherwise the value is decoded as a CodeString: its code is stored as the hidden value and
	 * its meaning as the visible one.
	 */
	protected PortletPersonalizationValue addPersonalizationValue(RemoteServerConnection serverCon, Portlet portlet, String name, String value) throws AppException {
		PortletPersonalizationValue portletPersonalValue = null;

		if (value != null && value.length() > 0 && !value.equals("0.0..")) {
			CodeString cs = CodeString.decode(value);
			String visibleValue = cs.getMeaning();
			String hiddenValue = cs.getCodeAsString();

			portletPersonalValue = portlet.addPersonValue(serverCon, name, hiddenValue, visibleValue, this.userID);
		}

		return portletPersonalValue;
	}

	public Integer getDemandSetIDForPortlet(RemoteBasePlugin plugin, String portletID) throws AppException, RemoteException {
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
		// The portletID string is parsed with new Integer, so non-numeric text throws
		// NumberFormatException. Otherwise this behaves like the Integer overload below.
		return DemandAgent.getDemandSetIDForPortlet(serverCon, new Integer(portletID));
	}

	public Integer getDemandSetIDForPortlet(RemoteBasePlugin plugin, Integer portletID) throws AppException, RemoteException {
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
		return DemandAgent.getDemandSetIDForPortlet(serverCon, portletID);
	}

}
