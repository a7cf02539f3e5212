/*
 * Prepares the parameters for a chart drill-down. Request parameters are loaded first, and for
 * portlet requests the portlet's personalization values are then added. Subclasses validate those
 * parameters, check user access and build the result packet, in that order.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletPersonalizationValue;
import com.solbevex.dsh.bean.PortletPersonalizationValueSet;
import com.solbevex.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This base class handles all the code which is common
 * across controllers meant for "Chart Drill Down" 
 * 
 */
public abstract class BaseGraphDrillDownController {

	/**
	 * Request parameters will be set in this packet.
	 */
	protected HashMapParameterPacket drillDownParameterPacket;

	protected BasePacket graphDrillDownDataPacket = null;

	/**
	 * Creates a fresh parameter packet on each call, so values from an earlier request are not
	 * carried over.
	 */
	public void initialize( HttpServletRequest request ) throws AppException {
		boolean isPortlet = "Y".equals(request.getParameter("IS_PORTLET"));
		drillDownParameterPacket = new HashMapParameterPacket();
		drillDownParameterPacket.populateFromRequest(request);
		if (isPortlet) {
			// Personalization values are set after the request parameters, so the packet decides
			// whether they replace request values with the same name.
			loadPersonalizationValues(request);
		}
		
		validateDrillDownParameters(request);
		
		checkUserAccess( request );
		
		constructGraphDrillDownDataPacket( request );
	}
	
	/**
	 * Loads the portlet named by PORTLET_ID and copies each personalization value that has a
	 * hidden value, encoded together with its visible text. It then adds the DRILL_DOWN_VALUE
	 * entries, PORTLET_ID and the portlet flag. A portlet without personalization values returns
	 * before any of these are set.
	 */
	private void loadPersonalizationValues(HttpServletRequest request) throws AppException {
		HttpSession session = request.getSession( false );
		RemoteBasePlugin plugin  = SessionData.getRemoteBasePlugin( session );
		Integer portletID = new Integer(request.getParameter("PORTLET_ID"));
		
		Portlet portlet;
		try {
			portlet = (Portlet)Home.load( (portletClass == null ? (portletClass = classForName("com.solbevex.dsh.bean.Portlet")) : portletClass), portletID, plugin.getServerConnection() );
			PortletPersonalizationValueSet p13n = portlet.getPersonValues();
			if (p13n == null) return;
			for (int i=0; i<p13n.size(); i++) {
				PortletPersonalizationValue v = (PortletPersonalizationValue) p13n.get(i);
				String key = v.getParameterName();
				String hidden = v.getParameterHiddenValue();
				String visible = v.getParameterVisibleValue();
				if (hidden != null){
					drillDownParameterPacket.setParameter(key, CodeString.encode(hidden, visible));
				}
			}
			
			String[] drillDownValues = request.getParameterValues("DRILL_DOWN_VALUE");
			if(drillDownValues != null){
				for(int i=0; i<drillDownValues.length; i++){
					// Each drill-down value is passed under the same key, and the packet decides
					// how repeated values are kept.
					drillDownParameterPacket.setParameter("DRILL_DOWN_VALUE", drillDownValues[i]);
				}
			}
			drillDownParameterPacket.setParameter("PORTLET_ID", request.getParameter("PORTLET_ID"));
			drillDownParameterPacket.setParameter("IS_PORTLET", "Y");
		} catch (RemoteException re){
			// Wraps the remote failure so initialize only declares AppException.
			throw new AppException(re);
		}
	}

	public BasePacket getGraphDrillDownDataPacket() {
		return graphDrillDownDataPacket;
	}

	protected abstract void constructGraphDrillDownDataPacket( HttpServletRequest request )
		throws AppException;

	protected abstract void checkUserAccess( HttpServletRequest request )
		throws AppException;
		
	protected abstract void validateDrillDownParameters( HttpServletRequest request ) 
		throws AppException;
		
	/**
	 * Caches the Portlet class after its first lookup.
	 */
	static Class portletClass;
    
	static Class classForName(String className) {
       try { return Class.forName(className); } 
       catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
       }
    }
}
