/*
 * Runs on a background thread and loads one directory into the chooser's table. It builds the full
 * path from the server base path and the chosen sub-path, then fills the table. After that it
 * posts a DirectoryNameUpdater to the event thread to show the path. On any failure it resets the
 * status bar to the loading-complete message and shows the error in a dialog. The thread's logging
 * state is cleaned up on every exit.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.FileChooserPseudoCapsule;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import javax.swing.SwingUtilities;

class CLFileChooserDialogPaneClosure4 extends Thread
{
  private final FileChooserPseudoCapsule capsule;
  /**
   * Package-private so that DirectoryNameUpdater can read the path it shows.
   */
  final String finalPath;
  final CLFileChooserDialogPane.DirectorySelectionPanel directorySelectionPanel;

  CLFileChooserDialogPaneClosure4(CLFileChooserDialogPane.DirectorySelectionPanel directorySelectionPanel, FileChooserPseudoCapsule capsule, String finalPath)
  {
    this.directorySelectionPanel = directorySelectionPanel;
    this.capsule = capsule;
    this.finalPath = finalPath;
  }

  public void run() {
    try
    {
      String fullPath = this.directorySelectionPanel.owner.fsrp.getBasePath();
      // When the base path starts with ".", the capsule's own name is used as the whole path.
      if (fullPath.startsWith("."))
        fullPath = (String)this.capsule.getFieldAt(FileChooserPseudoCapsule.NAME);
      else if (this.finalPath.length() > 0) {
        // Otherwise a non-empty sub-path is joined with the owner's separator. For example, base
        // "/data", separator "/" and finalPath "logs" give "/data/logs". An empty finalPath leaves
        // the base path unchanged.
        fullPath = new StringBuffer().append(fullPath).append(this.directorySelectionPanel.owner.separator).append(this.finalPath).toString();
      }
      this.directorySelectionPanel.owner.fillTable(fullPath);
      // The text area update is posted to the event dispatch thread because this code runs on a
      // worker thread.
      SwingUtilities.invokeLater(new DirectoryNameUpdater(this));
    }
    catch (AppException ae) {
      this.directorySelectionPanel.owner.pluginPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "LOADING_COMPLETE").getMessage());
      new CLOptionPane();
      // RemoteException and any other exception are wrapped in AppException so that the same
      // dialog form is used for each.
      CLOptionPane.showMessageDialog(this.directorySelectionPanel.owner, ae); } catch (RemoteException ex) {
      this.directorySelectionPanel.owner.pluginPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "LOADING_COMPLETE").getMessage());
      new CLOptionPane();
      CLOptionPane.showMessageDialog(this.directorySelectionPanel.owner, new AppException(ex)); } catch (Exception ex) {
      this.directorySelectionPanel.owner.pluginPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "LOADING_COMPLETE").getMessage());
      new CLOptionPane();
      CLOptionPane.showMessageDialog(this.directorySelectionPanel.owner, new AppException(ex));
    } finally {
      Logger.cleanupForThread();
    }
  }
}
