package com.solbevex.dem.util;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dem.server.DemandSetAgent;
import com.solbevex.dem.server.DemandSetException;
import com.solbevex.dem.web.ctrl.DemandFilterController;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

public class DemandUtils {

	/**
	 * Returns true if the specified demSetID can be loaded through
	 * serverCon, false otherwise.  
	 * A AppException will be thrown if an unexpected exception occurs.
	 */
	public static boolean isValidDemandSet(ServerConnectionImpl serverCon, Integer demSetID) throws AppException {		
        // A DemandSetException means the set cannot be loaded and maps to false; any other
        // AppException is passed on unchanged.
        try {
        	DemandSetAgent.getDemandSet(serverCon, demSetID);
        } catch (DemandSetException dse_temp) {
            return false;
        } catch (AppException ae_temp) {
            throw ae_temp;
        }
		return true;
	}

	/**
	 * Returns true if the specified demSetID can be loaded through the
	 * plugin's server connection, false otherwise.  
	 * A AppException will be thrown if an unexpected exception occurs.
	 */
	public static boolean isValidDemandSet(RemoteBasePlugin plugin, Integer demSetID) throws AppException {		
        try {
        	// The cast assumes the plugin's connection is a ServerConnectionImpl; a
        	// RemoteException from fetching it is wrapped as an AppException.
        	return isValidDemandSet((ServerConnectionImpl)plugin.getServerConnection(), demSetID);
        } catch (RemoteException re) {
            throw new AppException(re); 
        }
	}

	// --------------------------------------------------------------
	// Helper methods that use the PortletPreferenceMap
	// --------------------------------------------------------------
	
	/**
	 * Returns the demand set ID from the PortletPreferenceMap,  null if the
	 * value cannot be found.
	 */
	public static Integer getDemandSetIDForPortlet(PortletPreferenceMap preferenceValues) throws AppException, RemoteException {
		String demandSetId = preferenceValues.getCode("DEMAND_SET_PARAMETER");
		if ((demandSetId != null) && !demandSetId.equals("")) {
			// A non-numeric preference value throws NumberFormatException, which is not caught
			// here.
			return Integer.valueOf(demandSetId);
		} else {
			// return null, callers fall back to the default demand set
			return null;
		}
	}

	/**
	 * Order of lookup: request parameter, then portlet preference, then the default demand set. An
	 * ID taken from the request is returned without checking that it loads; only the preference
	 * value is validated.
	 */
	public static Integer getDemandSetId(HttpServletRequest request, RemoteBasePlugin plugin, PortletPreferenceMap preferenceValues) throws AppException {
		Integer demandSetID = null;
		try {
			if (request.getParameter("DEMAND_SET_PARAMETER") != null) {
				// A non-numeric request parameter is ignored and the lookup falls back to the
				// preference.
				try {
					demandSetID = new Integer(request.getParameter("DEMAND_SET_PARAMETER"));
				} catch (NumberFormatException nfe) {
					demandSetID = null;
				}
			}
			if (demandSetID == null) {
				demandSetID = DemandUtils.getDemandSetIDForPortlet(preferenceValues);
				if (demandSetID == null || !DemandUtils.isValidDemandSet(plugin, demandSetID)) {
					// fall back to the default demand set
					demandSetID = DemandFilterController.getDefaultDemandSetID(plugin);
				}
			}
		} catch (RemoteException re) {
			throw new AppException(re);
		}
		return demandSetID;
	}

}
