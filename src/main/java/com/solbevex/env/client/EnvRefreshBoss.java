/*
 * Client-side controller for one environment refresh, built around a single held save packet. Each
 * load, calculate, add, exclude, include and update call sends the current header capsule to the
 * session's system plugin. It then replaces the held packet with the one the plugin returns.
 * Header, line, lock and status accessors all read that shared packet, which starts out
 * constructed with two null arguments, so a load call is expected before them. The workbench must
 * be set before delete, copy or table updates are delegated to it.
 */
package com.solbevex.env.client;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLWorkbenchUpdatable;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.TextConstants;
import com.solbevex.env.capsule.EnvRefreshCapsule;
import com.solbevex.env.capsule.EnvRefreshLineCapsule;
import com.solbevex.env.gui.EnvRefreshIFLinePanel;
import com.solbevex.env.gui.EnvRefreshWorkbench;
import com.solbevex.env.packet.EnvRefreshReturnPacket;
import com.solbevex.env.packet.EnvRefreshSavePacket;
import com.solbevex.rmi.RemoteException;

/**
 * Controller class for the EnvRefresh screens
 */
public class EnvRefreshBoss extends BaseBoss
{
  public void loadNewEnvRefresh() throws AppException, RemoteException
  {    
    setEnvRefreshSavePacket(SessionManager.sysPlugin.loadNewEnvRefresh());
  }

  public void loadExistingEnvRefresh(EnvRefreshCapsule erCap) throws AppException, RemoteException
  {
    // The refresh ID is cast to Integer from the given summary capsule, and the line count of the
    // loaded packet becomes the baseline that hasNewLines compares against.
    setEnvRefreshSavePacket(SessionManager.sysPlugin.loadExistingEnvRefresh((Integer) erCap.getFieldAt(EnvRefreshCapsule.REFRESH_GROUP_ID/*ENV_REFRESH_CON.ENV_REFRESH_ID*/)));
    erLineCntBeforeEdit = getLineCount();
  }

  public void saveEnvRefresh() throws AppException, RemoteException
  {
    EnvRefreshCapsule erCap = erSavePacket.getHeaderCapsule();
    // if creating an EnvRefresh, change the status from NEW to OPEN before saving
    if (erCap.getFieldAt(EnvRefreshCapsule.STATUS_CODE/*ENV_REFRESH_CON.STATUS_CODE*/).equals(TextConstants.ENV_REFRESH_STATUS_NEW_CS))
    {
      erCap.setFieldAt(EnvRefreshCapsule.STATUS_CODE/*ENV_REFRESH_CON.STATUS_CODE*/, TextConstants.ENV_REFRESH_STATUS_OPEN_CS);
    }
    // The whole save packet is sent, but only the header capsule has the server's return packet
    // applied; this method applies nothing to the lines.
    EnvRefreshReturnPacket erp = SessionManager.sysPlugin.saveEnvRefresh(erSavePacket);
    erSavePacket.getHeaderCapsule().applyReturnPacket(erp.getHeaderPacket());
  }

  public void calculateLines() throws AppException, RemoteException
  {
    // The returned packet replaces the held one wholesale, so line capsules fetched earlier
    // through getLineAtIndex no longer belong to the current packet.
    setEnvRefreshSavePacket(SessionManager.sysPlugin.calculateLines(erSavePacket.getHeaderCapsule()));
  }

  public void addLines(String crLineIDs) throws AppException, RemoteException
  {
    // The line IDs travel as one string and are not parsed on this side; excludeLines and
    // includeLines pass theirs the same way.
    setEnvRefreshSavePacket(SessionManager.sysPlugin.addLines(erSavePacket.getHeaderCapsule(), crLineIDs));
  }
  
  public String loadWorkflowName(Integer packageID) throws AppException, RemoteException
  {
    return SessionManager.sysPlugin.loadWorkflowName(packageID);
  }

  public void excludeLines(String erLineIDs) throws AppException, RemoteException
  {
    setEnvRefreshSavePacket(SessionManager.sysPlugin.excludeLines(erSavePacket.getHeaderCapsule(), erLineIDs));
  }  

  public void includeLines(String erLineIDs) throws AppException, RemoteException
  {
    setEnvRefreshSavePacket(SessionManager.sysPlugin.includeLines(erSavePacket.getHeaderCapsule(), erLineIDs));
  }
  
  public String loadLineDetail(Integer erLineID) throws AppException, RemoteException
  {
    return SessionManager.sysPlugin.loadLineDetail(erLineID);
  }
  
  public void updateLines() throws AppException, RemoteException
  {
    setEnvRefreshSavePacket(SessionManager.sysPlugin.updateLines(erSavePacket.getHeaderCapsule()));
  }

  public void deleteERFromIF()
  {
    // Relies on setWorkbench having been called; with no workbench set this throws
    // NullPointerException, and copyERFromIF has the same precondition.
    workbench.deleteEntityFromDetail(erSavePacket.getHeaderCapsule());
  }

  public void copyERFromIF()
  {
    workbench.copyEntityFromDetail(erSavePacket.getHeaderCapsule());
  }
  
  /**
   * Static and independent of the held packet, so several refreshes can be deleted in one call
   * without loading any of them.
   */
  public static void deleteEnvRefreshes(LockableCapsule[] lCaps) throws AppException, RemoteException
  {
    SessionManager.sysPlugin.deleteEnvRefreshes(lCaps);
  }

  public void lockEnvRefresh() throws LockException, AppException, RemoteException
  {
    // The isLocked check makes repeated calls harmless: an already locked header is not sent to
    // SessionManager again, and unlockEnvRefresh mirrors this.
    if (!erSavePacket.getHeaderCapsule().isLocked())
      SessionManager.lock(erSavePacket.getHeaderCapsule());
  }

  public void unlockEnvRefresh() throws AppException, RemoteException
  {
    if (erSavePacket.getHeaderCapsule().isLocked())
      SessionManager.unlock(erSavePacket.getHeaderCapsule());
  }

  public void setWorkbench(CLWorkbenchUpdatable _workbench)
  {
    workbench = _workbench;
  }

  public EnvRefreshWorkbench getWorkbench()
  {
    // The cast requires that setWorkbench received an EnvRefreshWorkbench; any other
    // CLWorkbenchUpdatable makes this throw ClassCastException.
    return (EnvRefreshWorkbench) workbench;
  }

  public void setEnvRefreshSavePacket(EnvRefreshSavePacket erSavePac)
  {
    erSavePacket = erSavePac;
  }

  public EnvRefreshSavePacket getEnvRefreshSavePacket()
  {
    return erSavePacket;
  }
  
  public void setCompData(CLCommonGuiMethods comp, int headerCapsuleIndex)
  {
    // headerCapsuleIndex is a header field index such as EnvRefreshCapsule.STATUS_CODE, and the
    // raw field value is handed to the component.
    comp.setData(erSavePacket.getHeaderCapsule().getFieldAt(headerCapsuleIndex));
  }

  public static boolean isUserEREditor()
  {
    // checks to see if user has update access to EnvRefresh
    return SessionManager.canUserUnlock(1013);
  }

  public boolean isEnvRefreshClosedOrCanceled()
  {
    Object status = erSavePacket.getHeaderCapsule().getFieldAt(EnvRefreshCapsule.STATUS_CODE/*ENV_REFRESH_CON.STATUS_CODE*/);
    // Only CLOSED and CANCELED give true; NEW, OPEN or any other status gives false.
    return (status.equals(TextConstants.ENV_REFRESH_STATUS_CLOSED_CS) || status.equals(TextConstants.ENV_REFRESH_STATUS_CANCELED_CS));
  }

  public boolean isCapsuleSeedData()
  {
    // if the capsule is set the method isSeeded of the capsule will be called
    EnvRefreshCapsule erCap = erSavePacket.getHeaderCapsule();
    return (erCap == null) ? false : erCap.isSeeded();
  }

  public boolean isUserCreator()
  {
    return erSavePacket.getHeaderCapsule().isUserCreator(SessionManager.getUserID());
  }

  public void setPKGLineCntBeforeEdit(int i)
  {
    // Overrides the baseline recorded by loadExistingEnvRefresh; the line count is not checked
    // against it.
    erLineCntBeforeEdit = i;
  }

  public boolean hasNewLines()
  {
    // Only counts are compared: a baseline of 5 with 7 lines now gives true, while adding two
    // lines and removing two leaves 5 and gives false.
    return (erLineCntBeforeEdit < getLineCount());
  }

  public EnvRefreshLineCapsule getLineAtIndex(int index)
  {
    // The lines vector is untyped, so each element is cast to EnvRefreshLineCapsule; an index
    // outside the vector throws from the vector itself.
    return (EnvRefreshLineCapsule) erSavePacket.getLinesVector().get(index);
  }

  public void setLineAtIndex(int index, EnvRefreshLineCapsule c)
  {
    erSavePacket.getLinesVector().set(index, c);
  }

  public int getLineCount()
  {
    return erSavePacket.getLinesVector().size();
  }

  public void gatherHeaderData(CLCommonGuiMethods[] screenComponents, DynamicPanel userDataDP)
    throws AppException, InvalidDataException
  {
    EnvRefreshCapsule erCap = erSavePacket.getHeaderCapsule();
    // Screen fields are gathered into the header first, then the dynamic panel's user data
    // replaces the header's user data; an InvalidDataException from either step leaves the
    // remaining step undone.
    erCap.setCapsuleFields(gatherData(screenComponents, erCap.getCapsuleFields()));
    erCap.setUserData(userDataDP.getDPData());
  }
  
  public void populateHeaderData(CLCommonGuiMethods[] screenComponents, DynamicPanel userDataDP)
  {
    EnvRefreshCapsule erCap = erSavePacket.getHeaderCapsule();
    populateComponents(screenComponents, erCap.getCapsuleFields());
    // User data is pushed to the panel only once the refresh has left NEW status, so a new refresh
    // keeps whatever the panel already shows.
    if (!erCap.getFieldAt(EnvRefreshCapsule.STATUS_CODE/*ENV_REFRESH_CON.STATUS_CODE*/).equals(TextConstants.ENV_REFRESH_STATUS_NEW_CS))
      userDataDP.setDPData(erCap.getUserData());
  }

  public void populateHeaderAndLines(CLCommonGuiMethods[] screenComponents, DynamicPanel userDataDP, EnvRefreshIFLinePanel erLinePanel)
  {
    populateHeaderData(screenComponents, userDataDP);
    // The header is populated before the line panel receives the whole save packet.
    erLinePanel.erlInit(erSavePacket);
  }

  public void updateWorkbenchTable()
  {
    // The header capsule stands for the saved row in the workbench table.
    workbench.updateTable(CLWorkbenchUpdatable.UPDATE_SAVE, erSavePacket.getHeaderCapsule());
  }
  
  // Internal Data Fields
  private EnvRefreshSavePacket erSavePacket = new EnvRefreshSavePacket(null, null);
  private CLWorkbenchUpdatable workbench;
  /**
   * Stays 0 until loadExistingEnvRefresh or setPKGLineCntBeforeEdit sets it, so for a newly loaded
   * refresh any line counts as new.
   */
  private int erLineCntBeforeEdit = 0;
}
