/*
 * Backs the package copy dialog. It takes the selected package headers, fetches a fresh package
 * number and ID from the server, and loads the lines of all source packages into one table whose
 * rows the user can include or exclude. It then asks the server to copy the chosen lines into the
 * new package. The code needs calls in this order: setCapsuleArray, then getNewPKGNumber and
 * loadLines, then mergePackages, and optionally submitPackage. Submitting registers this object
 * for the new package's workflow event, and serverNotify swaps in the header from that event,
 * deregisters, and tells the shared panel whether the release succeeded.
 */
package com.solbevex.dlv.client;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.ServerEventListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerEvent;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dlv.capsule.PKGCPPseudoCapsule;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.gui.PKGCopyPanel;
import com.solbevex.dlv.packet.PKGCPReturnPacket;
import com.solbevex.dlv.packet.PKGCopyPacket;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.packet.WFStatusPanelRefreshPacket;

import java.util.List;
import java.util.Vector;

public
class PKGCopyBoss extends BaseBoss
  implements DBConstants, ServerEventListener
{
  //-----------------------------------------
  public
  void setCapsuleArray(LockableCapsule[] lcArray)
  {
    // Each element is cast, so a non-PKGHCapsule entry throws ClassCastException.
    pkghCapsules = new PKGHCapsule[lcArray.length];
    for (int i = 0; i < pkghCapsules.length; i++)
      pkghCapsules[i] = (PKGHCapsule) lcArray[i];
  }

  //-----------------------------------------
  public
  PKGHCapsule getNewPackage()
    throws VetoActionException
  {
    // Vetoes the action when mergePackages has not yet produced a package.
    if (newPackage == null)
      throw new VetoActionException();
    return newPackage;
  }

  //-----------------------------------------
  public
  void isUserParticipantToCopy(LockableCapsule[] lcArray)
    throws VetoActionException, AppException
  {
    try
    {
      SessionManager.aiPlugin.isUserParticipant(lcArray);
    }
    catch (RemoteException re)
    {
      // Remote failures are rethrown as AppException, so callers handle a single exception type.
      throw new AppException(re);
    }
  }

  //-----------------------------------------
  public
  String getNewPKGNumber()
    throws RemoteException, AppException
  {
    // The header loaded with a null key supplies the number shown to the user and the ID kept in
    // newId, which mergePackages passes as the copy target.
    PKGPacket pkgPacket = SessionManager.aiPlugin.loadPackage(null, false);
    headerCapsule = pkgPacket.getHeaderCapsule();
    newId = ((Integer) headerCapsule.getFieldAt(PKGHCapsule.PACKAGE_ID)).intValue();
    return (String) headerCapsule.getFieldAt(PKGHCapsule.PACKAGE_NUMBER);
  }

  //-----------------------------------------
  public
  int getNumberOfPackages()
  {
    return pkghCapsules.length;
  }

  //-----------------------------------------
  public
  CodeString[] getPackageNumbers()
  {
    CodeString[] csArray = new CodeString[pkghCapsules.length];
    for (int i = 0; i < pkghCapsules.length; i++)
      csArray[i] = new CodeString((String) pkghCapsules[i].getFieldAt(PKGHCapsule.PACKAGE_NUMBER), (Integer) pkghCapsules[i].getFieldAt(PKGHCapsule.PACKAGE_ID));
    return csArray;
  }

  //-----------------------------------------
  public
  CodeString getWorkflowAtIndex(int index)
  {
    return (CodeString) pkghCapsules[index].getFieldAt(PKGHCapsule.WORKFLOW_ID);
  }

  //-----------------------------------------
  public
  String getDefaultDescription()
  {
    // Builds a prefix plus the package numbers joined by the delimiter. The length check does not
    // count the delimiter, so the text can pass 240 characters. In that case it is cut to 237 and
    // the ellipsis text is appended; for example, 243 characters become 237 plus the ellipsis.
    StringBuffer desc = new StringBuffer(ResourceUtil.getValue("KDLV_Resources", "COPY_OF_STRING_FRAGMENT.TXT") + " ");
    int i = 0;
    String nextNumber;
    while (i < pkghCapsules.length)
    {
      nextNumber = (String) pkghCapsules[i].getFieldAt(PKGHCapsule.PACKAGE_NUMBER);
      if (nextNumber.length() + desc.length() <= 240)
      {
        desc.append(nextNumber);
        if (i < pkghCapsules.length - 1)
          desc.append(ResourceUtil.getValue("KNTA_Resources", "LIST_DELIMITER.TXT"));
        i++;
      }
      else
      {
        if (desc.length() > 240)
          desc.setLength(237);
        desc.append(ResourceUtil.getValue("KDLV_Resources", "DOT_DOT_DOT.TXT"));
        break;
      }
    }
    return desc.toString();
  }

  //-----------------------------------------
  protected PKGHCapsule newPackage;
  protected int newId;
  protected PKGHCapsule headerCapsule;
  protected PKGHCapsule[] pkghCapsules;
  protected TablePacket linesTablePacket;
  protected PKGCPReturnPacket pkgcpReturnPacket;
  protected boolean[] inclusions;

  //-----------------------------------------
  protected void saveInclusions()
  {
    // Inclusion flags are saved by row position.
    List caps = linesTablePacket.getResultVector();
    inclusions = new boolean[caps.size()];
    for (int i = 0; i < inclusions.length; i++)
      inclusions[i] = ((PKGCPPseudoCapsule) caps.get(i)).getInclusion();
  }

  //-----------------------------------------
  protected void restoreInclusions()
  {
    // A null array means no earlier table existed, so there is nothing to restore; otherwise the
    // flags are reapplied by position to the reloaded rows.
    if (inclusions == null)
      return;
    List caps = linesTablePacket.getResultVector();
    for (int i = 0; i < inclusions.length; i++)
      ((PKGCPPseudoCapsule) caps.get(i)).setInclusion(inclusions[i]);
  }

  //-----------------------------------------
  public
  void loadLines(boolean showParams)
    throws AppException, RemoteException
  {
    Vector packageIDs = new Vector();
    for (int i = 0; i < pkghCapsules.length; i++)
      packageIDs.add(pkghCapsules[i].getFieldAt(PKGHCapsule.PACKAGE_ID));

    // Inclusions are saved before the table is replaced, because fillTablePackageNumbers marks
    // every new row as included and restoreInclusions must run after it.
    if (linesTablePacket != null)
      saveInclusions();

    pkgcpReturnPacket = SessionManager.aiPlugin.loadPKGCopyPackageLines(packageIDs, showParams);
    linesTablePacket = pkgcpReturnPacket.getTablePacket();

    if (showParams)
    {
      // Prompt, display order and component type data are copied into the row capsules only when
      // parameters are requested.
      pkgcpReturnPacket.copyPromptsIntoCapsules();
      pkgcpReturnPacket.copyDisplayOrderIntoCapsules();
      pkgcpReturnPacket.copyCompTypesIntoCapsules();
    }

    fillTablePackageNumbers(linesTablePacket);

    restoreInclusions();
  }

  //-----------------------------------------
  public
  int[] getColumnWidths()
  {
    return pkgcpReturnPacket.getColumnWidths();
  }

  //-----------------------------------------
  public
  TablePacket getTablePacket()
  {
    return linesTablePacket;
  }

  //-----------------------------------------
  // Finds each row's package header by cycling through the headers
  protected
  void fillTablePackageNumbers(TablePacket tablePacket)
  {
    // Rows are expected in the same package order as the headers, so the search resumes at the
    // last matched header and wraps using modulo. For example, with headers 10 and 20 and rows 10,
    // 10, 20, the first two rows match index 0 and the third advances to index 1.
    List results = tablePacket.getResultVector();
    PKGCPPseudoCapsule row;
    Integer id;
    int nextHeader = 0;
    for (int i = 0; i < results.size(); i++)
    {
      row = (PKGCPPseudoCapsule) results.get(i);
      id = row.getPackageID();
      while (!pkghCapsules[nextHeader].getPrimaryKeyValue().equals(id.toString()))
        nextHeader = (nextHeader + 1) % pkghCapsules.length;
      row.setPackageNumber(pkghCapsules[nextHeader].getUserPrimaryKeyValue());
      row.setInclusion(true);
    }
  }

  //-----------------------------------------
  public
  void includeRows(int[] rows, boolean include)
  {
    // The entries in rows are positions in the lines table.
    List results = linesTablePacket.getResultVector();
    for (int i = 0; i < rows.length; i++)
      ((PKGCPPseudoCapsule) results.get(rows[i])).setInclusion(include);
  }

  //-----------------------------------------
  public
  void mergePackages(PKGCopyPanel pkgcPanel, String copyLines, String copyNotes, String copyUserData,
                     String copyClosedLines, String copyCanceledLines)
    throws AppException, RemoteException
  {
    // A row is copied only if lines are copied at all, the row is included, and it is not closed
    // or canceled unless those kinds are requested. For example, with copyClosedLines "N", an
    // included closed row is skipped.
    Vector linesToCopy = new Vector();
    // if submitting, the lines have to be copied
    List results = linesTablePacket.getResultVector();
    PKGCPPseudoCapsule row;
    boolean copyClosed = copyClosedLines.equals("Y");
    boolean copyCanceled = copyCanceledLines.equals("Y");
    if (copyLines.equals("Y"))
    {
      for (int i = 0; i < results.size(); i++)
      {
        row = (PKGCPPseudoCapsule) results.get(i);
        if (row.getInclusion() && (copyClosed || !row.isClosed()) && (copyCanceled || !row.isCanceled()))
          linesToCopy.add(row.getPackageLineID());
      }
    }

    // Releasing needs at least one line, so an empty selection is refused when the panel is
    // releasing.
    if (linesToCopy.size() == 0 && pkgcPanel.isReleasing())
    {
      throw new AppException("KDLV_Messages", "CANT_SUBMIT_WITHOUT_LINES");
    }

    PKGCopyPacket pkgcPacket = new PKGCopyPacket(
        pkgcPanel.getPackageID(), newId, linesToCopy,
        pkgcPanel.getWorkflowId(), pkgcPanel.getDescription(), pkgcPanel.getPackageNumber(),
        copyNotes.equals("Y"), copyUserData.equals("Y"));

    newPackage = SessionManager.aiPlugin.copyPackage(pkgcPacket);

  }

  //-----------------------------------------
  public
  void submitPackage()
    throws AppException, RemoteException
  {
    Integer packageID = (Integer) newPackage.getFieldAt(PKGHCapsule.PACKAGE_ID);
    // The listener is registered before the submit call, so the completion event cannot arrive
    // unheard; on a RemoteException it is removed again before rethrowing.
    SessionManager.addServerEventListener(WFStatusPanelRefreshPacket.getEventName("CR", packageID), this);
    try
    {
      SessionManager.wfPlugin.submitWorkflowSource("CR", packageID, newPackage.getEntityLastUpdateDate());
    }
    //  If a remote exception occurs, de-register the listener.
    catch (RemoteException re)
    {
      SessionManager.removeServerEventListener(this);
      throw re;
    }
  }

  //-----------------------------------------
  public
  void serverNotify(ServerEvent serverEvent)
  {
    WFStatusPanelRefreshPacket refreshPacket = (WFStatusPanelRefreshPacket) serverEvent.getArg();
    boolean success = refreshPacket.engineEventSucceeded();
    // On success the event's header becomes the new package; otherwise the packet handles the
    // failure. In both cases the listener is removed and the shared panel is told the outcome.
    if (success)
      newPackage = (PKGHCapsule) refreshPacket.getSourceHeaderCapsule();
    else
      refreshPacket.handleFailure();
    SessionManager.removeServerEventListener(this);
    PKGCopyPanel.pkgcPanel.handleReleaseEvent(success);
  }
}
// end
