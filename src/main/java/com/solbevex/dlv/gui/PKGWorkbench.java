package com.solbevex.dlv.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.QueryBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLScreenInternalFrame;
import com.solbevex.core.gui.CLWorkbench;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.client.PKGBoss;
import com.solbevex.dlv.client.PKGCopyBoss;
import com.solbevex.rmi.RemoteException;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Query and result workbench for packages. Adds merge and new-package-group actions to the
 * standard workbench.
 */
public class PKGWorkbench extends CLWorkbench {
  PKGQueryPanel pkgQueryPanel;
  QueryBoss crQueryBoss;
  private CLButton mergeButton;
  protected CLMenuItem mergeMi;
  protected CLMenuItem newPackageGroupMi;
  PKGDetailInternalFrame tempFrame = null;

  public PKGWorkbench() {
    super();
    enableMaxRows();
    setComponentID("CrWb");
    pkgQueryPanel = new PKGQueryPanel();
    mergeButton = new CLButton();
    mergeButton.setText(ResourceUtil.getValue("KDLV_Resources", "MERGE_PROMPT.TXT"));
    mergeButton.setComponentID("CrWbMerge");
    mergeButton.setActionCommand("merge");
    // The size set here is only initial; the button panel's layout decides the final size.
    mergeButton.setBounds(0, 0, 20, 40);
    getButtonPanel().add(mergeButton);
    mergeButton.addActionListener(this);
    newPackageGroupMi = new CLMenuItem(ResourceUtil.getValue("KDLV_Resources", "NEW_PACKAGE_GROUP_MENU_ITEM.TXT"));
    newPackageGroupMi.setMnemonic(ResourceUtil.getValueAsChar("KDLV_Resources", "NEW_PACKAGE_GROUP_MENU_ITEM_SHORTCUT.TXT"));
    newPackageGroupMi.setActionCommand("new_package_group");
    newPackageGroupMi.setEnabled(true);
    newPackageGroupMi.addActionListener(this);
    mergeMi = new CLMenuItem(ResourceUtil.getValue("KDLV_Resources", "MERGE_MENU_ITEM.TXT"));
    mergeMi.setMnemonic(ResourceUtil.getValueAsChar("KDLV_Resources", "MERGE_MENU_ITEM_SHORTCUT.TXT"));
    mergeMi.setActionCommand("merge");
    mergeMi.setEnabled(false);
    // Merge starts disabled. The result-tab state machine enables it once rows are selected.
    mergeMi.addActionListener(this);
    // create the query boss that will be responsible for query specific tasks
    crQueryBoss = new QueryBoss(SessionManager.aiPlugin);
    // set workbench components
    clearQuery();
    // clearQuery runs first so the query components hold their initial values before the workbench
    // is wired to them.
    setUpWorkbench(pkgQueryPanel.screenComponents, pkgQueryPanel.queryNameComboBox, crQueryBoss, pkgQueryPanel);
    setComponentToFocus(pkgQueryPanel.screenComponents[0]);
  }

  protected void setupResultTabStateMachine() {
    super.setupResultTabStateMachine();
    try {
      // Each array gives the enabled flag per result-tab state: off in the first two states, on in
      // the last two.
      resultTabStateManager.addStateChild(mergeButton, new int[]{0, 0, 1, 1});
      resultTabStateManager.addStateChild(mergeMi, new int[]{0, 0, 1, 1});
    } catch (StateException e) {
      CLOptionPane.showMessageDialog(this, e);
    }
    mergeButton.setStateChanger(asc);
  }

  /**
   * remove query definition.
   */
  protected void clearQuery() {
    // The local copies are unused; only populateComponents has an effect.
    QueryBoss crQueryBoss = this.crQueryBoss;
    CLCommonGuiMethods[] screenComponents = pkgQueryPanel.screenComponents;
    PKGQueryPanel pkgQueryPanel = this.pkgQueryPanel;
    QueryBoss.populateComponents(screenComponents, PKGQueryPanel.initializeComponents);
  }


  /**
   * Open entity frame if needed and pass entity info to it.
   */
  protected LockableCapsule openEntity(LockableCapsule capsule) {
    PKGBoss pkgBoss = new PKGBoss();
    pkgBoss.setWorkbench(this);
    pkgBoss.setHeaderCapsule((PKGHCapsule) capsule);
    try {
      PKGDetailInternalFrame frame = new PKGDetailInternalFrame();
      frame.setBoss(pkgBoss);
      frame.openInit(pkgBoss);
      // The frame is added to the screen before focus is requested, because focus can only go to a
      // component that is showing.
      getScreen().addInternalFrame(frame); // add it to the Screen's desktop
      frame.toFront(); // just so we can see it
      tempFrame = frame; // store the frame so we can get at it later
      // Deferred so focus is requested after Swing has finished showing the frame. tempFrame is
      // read and then cleared inside the deferred task.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            tempFrame.getPKGHeaderPanel().getWorkflowAutoCompTF().requestFocus();
            tempFrame = null;
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });
    } catch (VetoActionException e) {
    }
    return pkgBoss.getHeaderCapsule();
  }

  /**
   * create a new package entity.
   */
  public void newEntity() {
    PKGBoss pkgBoss = new PKGBoss();
    pkgBoss.setWorkbench(this);
    try {
      PKGDetailInternalFrame frame = new PKGDetailInternalFrame();
      frame.newInit(pkgBoss);
      getScreen().addInternalFrame(frame); // add it to the Screen's desktop
      frame.toFront(); // just so we can see it
      tempFrame = frame; // store the frame so we can get at it later
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            tempFrame.getPKGHeaderPanel().getWorkflowAutoCompTF().requestFocus();
            tempFrame = null;
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });
    } catch (VetoActionException e) {
    }
  }

  /**
   * copy a package entity.
   */
  protected LockableCapsule copyEntity(LockableCapsule capsule) throws VetoActionException {
    // A copy is a merge of a single package.
    LockableCapsule[] lcArray = new LockableCapsule[1];
    lcArray[0] = capsule;
    return mergeEntity(lcArray);
  }

  /**
   * display a warning message if a Package cannot be deleted.
   */
  protected boolean canDelete(LockableCapsule[] lcs) {
    // && binds tighter than ||. Managers may always delete; editors may delete only when every
    // selected package is deletable.
    if (PKGBoss.isUserPKGManager() || PKGBoss.isUserPKGEditor() && PKGBoss.arePKGsDeletable(lcs)) {
      return true;
    } else {
      String details = ResourceUtil.getMessage("KDLV_Messages", "PKG_DELETE_ERROR_DETAILS").getMessage();
      String message = ResourceUtil.getMessage("KDLV_Messages", "PKG_DELETE_ERROR").getMessage();
      CLOptionPane.showMessageDialog(this, message, details);
      return false;
    }
  }

  /**
   * call the PKGBoss to delete a package.
   */
  protected void deleteEntity(LockableCapsule[] lcaps) throws AppException, RemoteException {
    PKGBoss.deletePackage(lcaps);
  }

  /**
   * return the column information.
   */
  protected ColumnInfo[] getColumnInfo() {
    return PKGHCapsule.COL_INFO;
  }

  /**
   * return the entity ID for packages.
   */
  public int getEntityID() {
    // Fixed entity id used for packages.
    return 1;
  }

  protected LockableCapsule mergeEntity(LockableCapsule[] lcArray) throws VetoActionException {
    PKGCopyBoss pkgcBoss = new PKGCopyBoss();
    try {
      // Any AppException here is shown to the user and turned into a veto, so callers stop without
      // copying.
      pkgcBoss.isUserParticipantToCopy(lcArray);
    } catch (AppException ae) {
      CLOptionPane.showMessageDialog(this, ae);
      throw new VetoActionException();
    }

    pkgcBoss.setCapsuleArray(lcArray);
    PKGCopyPanel pkgcp = new PKGCopyPanel(this);
    pkgcp.showPanel(pkgcBoss);

    // Returns the package the copy panel created.
    return pkgcBoss.getNewPackage();
  }

  /**
   * The message lists at most 3 package numbers. For example, 5 packages give "PKG1, PKG2, PKG3"
   * plus the resource "..." suffix.
   */
  public final void mergeEntityWrapper(LockableCapsule[] lcArray, int tableRowDest) {
    // Get the package numbers of the parent packages.
    StringBuffer packageNumberList = new StringBuffer();
    // Only show the first 3 in the message.
    int count = lcArray.length > 3 ? 3 : lcArray.length;
    for (int i = 0; i < count; i++) {
      // If not the first one, add in a list delimiter "PKG1, PKG2, ..."
      if (i != 0) {
        packageNumberList.append(ResourceUtil.getValue("KNTA_Resources", "LIST_DELIMITER.TXT"));
      }
      packageNumberList.append(lcArray[i].getUserPrimaryKeyValue());
    }
    // If we have more than 3 packages, add in the ... to indicate more.
    // PKG1, PKG2, PKG3 ...
    if (lcArray.length > 3) {
      packageNumberList.append(ResourceUtil.getValue("KDLV_Resources", "DOT_DOT_DOT.TXT"));
    }

    // See if we are merging into any open windows.
    boolean isOpen = false;
    // If any selected package is open and locked in a frame, the user must confirm first, because
    // that frame's local data is not carried into the copy.
    for (int i = 0; i < lcArray.length; i++) {
      CLScreenInternalFrame openWindow = getScreen().getFrameById(lcArray[i].getPrimaryKeyValue());

      if ((openWindow != null) && openWindow.isLocked()) {
        isOpen = true;
      }
    }

    if (isOpen == true) {
      int verifyNoChanges;
      verifyNoChanges = CLOptionPane.showConfirmDialog(this,
          ResourceUtil.getMessage("KNTA_Messages", "NO_LOCAL_DATA_ON_COPY")
          .getMessage(new String[]{ getWorkbenchEntityName(), packageNumberList.toString(), getWorkbenchEntityName() }),
          ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"),
          JOptionPane.YES_NO_OPTION);

      switch (verifyNoChanges) {
        case JOptionPane.YES_OPTION:       // Yes Continue
          break;
        default:
          return;
      }
    }

    SessionManager.setBusy(true);
    try {
      // Any veto from mergeEntity skips the table update and the edit prompt. The finally block
      // still clears busy.
      final LockableCapsule newCap = mergeEntity(lcArray);
      // Add the new copy into the list.
      queryBoss.insertResultAt(newCap, tableRowDest);
      // Update the table.  The request data in the before and after queryBoss row data
      // objects needs to be in sync.
      updateTable(UPDATE_NONE, newCap);
      // Select the new copy in the table.
      resultTable.setRowSelected(tableRowDest);
      // Turn off Busy for editing and continue
      SessionManager.setBusy(false);
      // Now, ask the user if they want to edit in the copy.
      int editAfterCopy = CLOptionPane.showConfirmDialog(this,
          ResourceUtil.getMessage("KNTA_Messages", "EDIT_COPY")
          .getMessage(new String[]{ getWorkbenchEntityName(), newCap.getUserPrimaryKeyValue() }),
          ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"),
          JOptionPane.YES_NO_OPTION);
      if (editAfterCopy == JOptionPane.YES_OPTION) {
        // Turn Busy back on to keep out of the table.
        SessionManager.setBusy(true);
        // On SunOS with a Netscape VM, the copy is opened only after a one-second pause, and later
        // on the event thread.
        if (System.getProperty("os.name").equals("SunOS")
            && System.getProperty("java.vendor").indexOf("Netscape") != -1) {
          try {
            Thread.currentThread().yield();
            Thread.currentThread().sleep(1000L);
            Thread.currentThread().yield();
          } catch (InterruptedException ignore) {
            // ignore the interruption....
          }
          // On Netscape VMs under SunOS, open the copy later on the event thread.
          final LockableCapsule newCapFinal = newCap;
          final int tableRowDestFinal = tableRowDest;
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              // Replaces the table row with the capsule returned by openEntity.
              queryBoss.setQueryResultAt(tableRowDestFinal, openEntity(newCapFinal));
            }
          });
        } else {
          queryBoss.setQueryResultAt(tableRowDest, openEntity(newCap));
        }
      }
    } catch (VetoActionException ve) {
    } finally {
      SessionManager.setBusy(false);
    }
  }

  public CLMenuItem getMergeMi() {
    return mergeMi;
  }

  public CLMenuItem getNewPackageGroupMi() {
    return newPackageGroupMi;
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("merge")) {
      LockableCapsule lcArray[] = getSelectedCapsules();
      int[] selectedRows = resultTable.getSelectedRows();
      // The new copy's row is one past maxrow.
      int maxrow = 0;
      for (int i = 0; i < selectedRows.length; i++) {
        if (maxrow < selectedRows[i]) {
          maxrow = selectedRows[i];
        }
      }
      mergeEntityWrapper(lcArray, maxrow + 1);
    } else if (e.getActionCommand().equals("new_package_group")) {
      // Creates a detail frame just to start a new package group; that frame is not added to the
      // screen here.
      PKGDetailInternalFrame frame = new PKGDetailInternalFrame();
      frame.newPackageGroup();
    } else {
      super.actionPerformed(e);
    }
  }

  /**
   * refresh the query panel, keeping the values entered in its components.
   */
  public void refresh() {
    QueryBoss crQueryBoss = this.crQueryBoss;
    // The values in the query components are saved before the panel refresh and put back after it,
    // so what the user entered survives.
    Object[] capsuleData = QueryBoss.gatherData(pkgQueryPanel.screenComponents, null);
    pkgQueryPanel.refresh();
    QueryBoss queryBossRef = this.crQueryBoss;
    QueryBoss.populateComponents(pkgQueryPanel.screenComponents, capsuleData);
    super.refresh();
  }

  public int[] getScreenAccessLock() {
    // Access lock pair checked for this screen: 1021 and 1025.
    int[] lock = new int[2];
    lock[0] = 1021;
    lock[1] = 1025;
    return lock;
  }

} // end class PKGWorkbench
