/*
 * Handles demand scheduling actions: rejecting or scheduling a list of demand IDs, and fetching
 * one demand, each routed to DemandAgent over the plugin's server connection. Every action first
 * requires the site key and the user's key to pass canUnlock(2). Rejecting and scheduling also
 * require isUserAllowedToManageDemands, which asks SecurityUtils about the session's logon packet.
 */
package com.solbevex.dem.web.ctrl;

import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.LicenseManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dem.packet.DemandPacket;
import com.solbevex.dem.server.DemandAgent;
import com.solbevex.dem.util.SecurityUtils;
import com.solbevex.rmi.RemoteException;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpSession;

public class ScheduleDemandController extends WebBaseController {

	public static int[][] rejectDemand(List requestIdList, RemoteBasePlugin plugin) throws RemoteException, AppException {
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
		if (!LicenseManager.getSiteKey().canUnlock(2)
				|| !serverCon.getUserKey().canUnlock(2)) {
			throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");
		}
		if (!isUserAllowedToManageDemands(plugin)) {
			AppException ae = new AppException(ResourceUtil.getMessage("KDEM_Messages", "NO_MANAGE_DEMAND_ACCESS"));
			throw ae;
		}
		// IDs arrive as Strings and are converted with Integer.parseInt, so a non-numeric entry
		// fails with NumberFormatException before anything reaches the agent.
		int[] demandIdArray = new int[requestIdList.size()];

		for (int i = 0; i < requestIdList.size(); i++) {
			demandIdArray[i] = Integer.parseInt((String) requestIdList.get(i));
		}
		return DemandAgent.rejectDemand((ServerConnectionImpl) plugin.getServerConnection(), demandIdArray);
	}

	public static int[][] scheduleDemand(List requestIdList, String scheduleDateString, HttpSession session) throws RemoteException,
			AppException, ParseException {
		// Takes the plugin from the session rather than as a parameter. The same session is passed
		// to DateFormatter.parseDateTime, whose ParseException propagates to the caller.
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

		if (!LicenseManager.getSiteKey().canUnlock(2)
				|| !serverCon.getUserKey().canUnlock(2)) {
			throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");
		}
		if (!isUserAllowedToManageDemands(plugin)) {
			AppException ae = new AppException(ResourceUtil.getMessage("KDEM_Messages", "NO_MANAGE_DEMAND_ACCESS"));
			throw ae;
		}
		int[] demandIdArray = new int[requestIdList.size()];

		for (int i = 0; i < requestIdList.size(); i++) {
			demandIdArray[i] = Integer.parseInt((String) requestIdList.get(i));
		}

		Date scheduleDate = DateFormatter.parseDateTime(session, scheduleDateString);

		return DemandAgent.scheduleDemand((ServerConnectionImpl) plugin.getServerConnection(), demandIdArray, scheduleDate);
	}

	/**
	 * Only the license check applies here, not the manage-demands permission.
	 */
	public static DemandPacket getDemand(int demandId, String periodType, Integer demandSetID, RemoteBasePlugin plugin)
			throws RemoteException, AppException {
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

		if (!LicenseManager.getSiteKey().canUnlock(2)
				|| !serverCon.getUserKey().canUnlock(2)) {
			throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");
		}
		return DemandAgent.getDemand((ServerConnectionImpl) plugin.getServerConnection(), demandId, periodType, demandSetID);
	}

	public static boolean isUserAllowedToManageDemands(RemoteBasePlugin plugin) throws RemoteException {
		LogonPacket lp = plugin.getServerConnection().getLogonPacket();
		boolean b = SecurityUtils.isUserAllowedToManageDemands(lp);
		return b;
	}

}
