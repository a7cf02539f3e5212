/*
 * Loads the demand list portlet's configured columns for a portlet and demand set by delegating to
 * DemandAgent with the plugin's server connection.
 */
package com.solbevex.dem.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dem.server.DemandAgent;
import com.solbevex.rmi.RemoteException;

import java.util.List;

/**
 * Controller class for DemandListPortlet
 */

public class DemandListController
{
  public static List loadPortletColumnsForDemandList(RemoteBasePlugin plugin, Integer portletID, Integer demandSetID)
      throws AppException, RemoteException
  {
    return DemandAgent.loadPortletColumnsForDemandList((ServerConnectionImpl)plugin.getServerConnection(), portletID,
        demandSetID);
  }
}
