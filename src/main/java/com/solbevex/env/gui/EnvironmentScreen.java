/*
 * Drives the environment screen. init builds a New menu, the environment workbench frame and a
 * custom Environment menu, and actionPerformed handles that menu's base-path and password
 * commands. setCurrentFrame enables the base-path item only while an
 * EnvironmentDetailInternalFrame is current and the user passes the 1022 unlock check. That check
 * is what lets actionPerformed cast the current frame to that type. The two openEntity methods
 * look up a capsule remotely and either raise its existing frame or have the workbench open a new
 * one.
 */
package com.solbevex.env.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.CLScreenInternalFrame;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SmartURLSupporter;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.rmi.RemoteException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/** Main Screen for Environment. */
public class EnvironmentScreen extends CLScreen implements ActionListener, SmartURLSupporter {
  private JMenuItem fileNewMI;
  private JMenuItem fileOpenMI;
  private EnvironmentWorkbench envWorkbench;
  private CLMenu customMenu;
  /**
   * Index of the base-path item in customMenu; it holds because init adds that item first.
   */
  private static final int BASE_PATH_INDEX = 0;

  public void init(String screenName, Icon icon, CLScreenGroup parent) {
    super.init(screenName, icon, parent);

    /* set up fileNewMI */
    CLMenu tempMenuItem = new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
    tempMenuItem.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));

    CLMenuItem menuItem = new CLMenuItem(ResourceUtil.getValue("KENV_Resources", "ENVIRONMENT_MENU_ITEM.TXT"));
    tempMenuItem.add(menuItem);

    menuItem = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));
    menuItem.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "QUERY_MENU_ITEM_SHORTCUT.TXT"));
    menuItem.setEnabled(false);
    tempMenuItem.add(menuItem);

    fileNewMI = tempMenuItem;

    /* set up environmentWorkBench */
    envWorkbench = new EnvironmentWorkbench(this);
    envWorkbench.setFileTitle("");
    envWorkbench.setTitle(ResourceUtil.getValue("KENV_Resources", "ENVIRONMENT_WORKBENCH_TITLE.TXT"));
    envWorkbench.setClosable(false);
    envWorkbench.setMaximizable(true);
    envWorkbench.setIconifiable(true);
    envWorkbench.setResizable(true);

    customMenu = new CLMenu(ResourceUtil.getValue("KENV_Resources", "ENVIRONMENT_MENU.TXT"));
    customMenu.setMnemonic(ResourceUtil.getValueAsChar("KENV_Resources", "ENVIRONMENT_MENU_SHORTCUT.TXT"));

    menuItem = new CLMenuItem(ResourceUtil.getValue("KENV_Resources", "UPDATE_BASE_PATHS_MENU_ITEM.TXT"));
    menuItem.setActionCommand("BASE_PATH");
    menuItem.addActionListener(this);
    customMenu.add(menuItem);

    menuItem = new CLMenuItem(ResourceUtil.getValue("KENV_Resources", "UPDATE_PASSWORD_MENU_ITEM.TXT"));

    // The password item is always added, but only users passing canUserUnlock(1022) get it enabled
    // with an action command and listener.
    if (!SessionManager.canUserUnlock(1022)) {
      menuItem.setEnabled(false);
    } else {
      menuItem.setEnabled(true);

      menuItem.setActionCommand("UPDATE_PASSWORD");
      menuItem.addActionListener(this);
    }

    customMenu.add(menuItem);

    // Registered only after both menus are built, so the workbench frame exists before any menu
    // command can reach it.
    addInternalFrame(envWorkbench);
  }

  public JMenuItem getFileNewMenuItem() {
    return fileNewMI;
  }

  public JMenuItem getFileOpenMenuItem() {
    return fileOpenMI;
  }

  public CLMenu getCustomScreenMenu() {
    return customMenu;
  }

  public void actionPerformed(ActionEvent evt) {
    // Becomes true only when the current frame's state manager reports state 2, and is passed on
    // to updateBasePathsInit.
    boolean parentNeedsLockOnEdit = false;
    if (evt.getActionCommand().equals("BASE_PATH")) {

      try {
        if (((EnvironmentDetailInternalFrame) getCurrentFrame()).getStateManager().getState() == 2)
          parentNeedsLockOnEdit = true;
        ((EnvironmentDetailInternalFrame) getCurrentFrame()).requestLock(customMenu);
        ((EnvironmentDetailInternalFrame) getCurrentFrame()).updateBasePathsInit(parentNeedsLockOnEdit);
      } catch (LockException e) {
        // When requestLock throws LockException, updateBasePathsInit is skipped and the exception
        // is shown in a dialog instead.
        CLOptionPane.showMessageDialog(this, e);
      }
    } else if (evt.getActionCommand().equals("UPDATE_PASSWORD")) {
      // Each password command creates and shows a fresh EnvUpdatePasswordPanel.
      EnvUpdatePasswordPanel updatePasswordPanel = new EnvUpdatePasswordPanel();
      updatePasswordPanel.showDialogPane();
    }
  }

  public void setCurrentFrame(CLScreenInternalFrame currentFrame) {
    // Runs before super.setCurrentFrame on every frame change; for example, switching to the
    // workbench disables the base-path item.
    if ((currentFrame instanceof EnvironmentDetailInternalFrame)
        && (SessionManager.canUserUnlock(1022)))
      getCustomScreenMenu().getItem(BASE_PATH_INDEX).setEnabled(true);
    else
      getCustomScreenMenu().getItem(BASE_PATH_INDEX).setEnabled(false);

    super.setCurrentFrame(currentFrame);
  }

  /**
   * Converts the numeric ID to a string for the remote lookup, e.g. 42 becomes "42". getFrameById
   * with the capsule's primary key then brings an already open entity to the front instead of
   * opening it twice. When envWorkbench is null, nothing opens.
   */
  public void openEntityByID(int entityID) throws AppException, RemoteException {
    EnvironmentCapsule tempEnvCap = SessionManager.aiPlugin.getEnvironmentCapsuleByID(Integer
        .toString(entityID));
    CLScreenInternalFrame tempFrame = getFrameById(tempEnvCap.getPrimaryKeyValue());
    if (tempFrame != null)
      tempFrame.toFront();
    else {
      if (envWorkbench != null)
        envWorkbench.openEntity(tempEnvCap);
    }
  }

  /**
   * Same path as openEntityByID, except the remote lookup is by environment name.
   */
  public void openEntityByName(String entityName) throws AppException, RemoteException {
    EnvironmentCapsule tempEnvCap = SessionManager.aiPlugin.getEnvironmentCapsuleByName(entityName);
    CLScreenInternalFrame tempFrame = getFrameById(tempEnvCap.getPrimaryKeyValue());
    if (tempFrame != null)
      tempFrame.toFront();
    else {
      if (envWorkbench != null)
        envWorkbench.openEntity(tempEnvCap);
    }
  }

  public boolean canOpenEntityByName() {
    return true;
  }
}
