/*
 * Remote interface for org unit operations: loading the org model tree, with a downOnly flag, and
 * resolving either an org unit's effective region or the system region. The system region can be
 * returned as a Region or as a CodeString. Each call takes the caller's RemoteServerConnection and
 * may fail with RemoteException or AppException.
 */
package com.solbevex.rsc.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.packet.TreeNodePacket;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rsc.bean.OrgUnit;

public interface RemoteOrgUnitAgent extends RemoteAgent {

  public TreeNodePacket loadOrgModelTree(RemoteServerConnection cx, boolean downOnly) throws RemoteException,AppException;

  public Region loadEffectiveRegion(RemoteServerConnection cx, OrgUnit orgUnit) throws RemoteException, AppException;

  public Region loadSystemRegion(RemoteServerConnection cx) throws RemoteException, AppException;

  public CodeString loadSystemRegionCS(RemoteServerConnection cx) throws RemoteException, AppException;
}
