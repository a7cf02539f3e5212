/*
 * Passes a DemandFilterPacket and the plugin's server connection to DemandAgent and returns the
 * matching SLA exception packets, with no license or permission check of its own.
 */
package com.solbevex.dem.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dem.packet.DemandFilterPacket;
import com.solbevex.dem.packet.SLAExceptionPacket;
import com.solbevex.dem.server.DemandAgent;
import com.solbevex.rmi.RemoteException;

public class SLAExceptionController {

	public static SLAExceptionPacket[] getSLAExceptionList(DemandFilterPacket demandFilters, RemoteBasePlugin plugin) throws RemoteException, AppException {
		return DemandAgent.getSLAExceptionList((ServerConnectionImpl) plugin.getServerConnection(), demandFilters);
	}

}
