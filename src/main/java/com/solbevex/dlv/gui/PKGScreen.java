/*
 * Builds the package screen. init creates a New submenu, a custom package menu whose cancel and
 * submit items start disabled, and a workbench frame that cannot be closed. setCurrentFrame
 * rebuilds the custom menu from items owned by whichever frame became active, then passes the
 * frame to the base class. Packages open by ID or by name. A frame already open under that ID is
 * brought to the front. Otherwise the header capsule is loaded through the session plugin and
 * handed to the workbench, which opens it.
 */
package com.solbevex.dlv.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.CLScreenInternalFrame;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SmartURLSupporter;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.rmi.RemoteException;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class PKGScreen extends CLScreen implements SmartURLSupporter {

  private JMenuItem fileNewMI;
  private JMenuItem fileOpenMI;
  private PKGWorkbench pkgWorkbench;
  private CLMenu customMenu;
  private CLMenuItem cancelMi;
  private CLMenuItem submitMi;

  public void init(String name, Icon icon, CLScreenGroup group) {
    super.init(name, icon, group);
    CLMenu menu = new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
    menu.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));
    CLMenuItem mi = new CLMenuItem(ResourceUtil.getValue("KDLV_Resources", "PACKAGE_MENU_ITEM.TXT"));
    mi.setMnemonic(ResourceUtil.getValueAsChar("KDLV_Resources", "PACKAGE_MENU_ITEM_SHORTCUT.TXT"));
    menu.add(mi);  // add Package item
    // Add query menu item.
    mi = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));
    mi.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "QUERY_MENU_ITEM_SHORTCUT.TXT"));
    mi.setEnabled(false);
    menu.add(mi);
    // fileNewMI holds the whole submenu rather than a single item, so getFileNewMenuItem returns
    // the menu with both children.
    fileNewMI = menu;

    //  add "Package" menu
    customMenu = new CLMenu(ResourceUtil.getValue("KDLV_Resources", "PACKAGE_MENU.TXT"));
    customMenu.setMnemonic(ResourceUtil.getValueAsChar("KDLV_Resources", "PACKAGE_MENU_SHORTCUT.TXT"));
    cancelMi = new CLMenuItem(PKGDetailInternalFrame.CANCEL_PACKAGE_LINE);
    cancelMi.setMnemonic(ResourceUtil.getValueAsChar("KDLV_Resources", "CANCEL_PACKAGE_LINE_MENU_ITEM_SHORTCUT.TXT"));
    cancelMi.setEnabled(false);
    customMenu.add(cancelMi);
    submitMi = new CLMenuItem(ResourceUtil.getValue("KDLV_Resources", "SUBMIT_PACKAGE_MENU_ITEM.TXT"));
    submitMi.setMnemonic(ResourceUtil.getValueAsChar("KDLV_Resources", "SUBMIT_PACKAGE_MENU_ITEM_SHORTCUT.TXT"));
    submitMi.setEnabled(false);
    customMenu.add(submitMi);
    // Create Package workbench
    pkgWorkbench = new PKGWorkbench();
    pkgWorkbench.setShortTitle(ResourceUtil.getValue("KDLV_Resources", "PACKAGE_WORKBENCH_SHORT_TITLE.TXT"));
    pkgWorkbench.setComponentID("CrWb"); // set the id to CrWb
    pkgWorkbench.setFileTitle("");
    pkgWorkbench.setClosable(false);
    pkgWorkbench.setMaximizable(true);
    pkgWorkbench.setIconifiable(true);
    pkgWorkbench.setResizable(true);
    addInternalFrame(pkgWorkbench);
  }

  public CLMenu getCustomScreenMenu() {
    return customMenu;
  }

  public JMenuItem getFileNewMenuItem() {
    return fileNewMI;
  }

  /**
   * Nothing in this class assigns fileOpenMI, so this returns null.
   */
  public JMenuItem getFileOpenMenuItem() {
    return fileOpenMI;
  }

  public void setCurrentFrame(CLScreenInternalFrame frame) {
    if (frame == pkgWorkbench) {
      // The menu is emptied first so that switching between frames replaces the items instead of
      // piling them up. cancelMi is disabled again each time the workbench becomes current, and
      // the workbench's new-group item is enabled.
      getCustomScreenMenu().removeAll();
      cancelMi.setEnabled(false);
      getCustomScreenMenu().add(cancelMi);
      getCustomScreenMenu().add(submitMi);
      CLMenuItem mi = ((PKGWorkbench) frame).getNewPackageGroupMi();
      mi.setEnabled(true);
      getCustomScreenMenu().add(mi);
      mi = ((PKGWorkbench) frame).getMergeMi();
      getCustomScreenMenu().add(mi);
    } else if (frame instanceof PKGDetailInternalFrame) {
      // A detail frame supplies its own cancel, submit and new-group items, which replace the
      // screen's cancelMi and submitMi. Its cancel component must really be a CLMenuItem, or this
      // cast throws ClassCastException.
      CLMenuItem mi = (CLMenuItem) ((PKGDetailInternalFrame) frame).getCancelButton();
      getCustomScreenMenu().removeAll();
      getCustomScreenMenu().add(mi);
      mi = ((PKGDetailInternalFrame) frame).getSubmitMi();
      getCustomScreenMenu().add(mi);
      mi = ((PKGDetailInternalFrame) frame).getNewPackageGroupMi();
      getCustomScreenMenu().add(mi);
    }
    // For any other frame type, the custom menu keeps whatever items it last held.
    super.setCurrentFrame(frame);
  }

  public void openEntityByID(int id) throws AppException, RemoteException {
    // Open frames are keyed by the ID as a string, so id 42 is looked up as "42".
    com.solbevex.core.gui.CLScreenInternalFrame frame = getFrameById(Integer.toString(id));
    if (frame != null)// if the window is already open
    {
      frame.toFront();
    } else    // if the window is not open
    {
      PKGHCapsule capsule = SessionManager.aiPlugin.loadPKGHCapsule(new Integer(id));
      // A null capsule means no package was loaded for this ID, and the user gets the not-found
      // message.
      if (capsule == null) {
        throw new AppException("KNTA_Messages",
            "ENTITY_NOT_FOUND",
            (new StringBuffer()).append("Package ID '").append(id).append("' is not valid.").toString());
      }
      // If init has not run, pkgWorkbench is null and the loaded capsule is not opened.
      if (pkgWorkbench != null) {
        pkgWorkbench.openEntity(capsule);
      }
    }
  }

  public void openEntityByName(java.lang.String name) throws AppException, RemoteException {
    // The name is first resolved to an ID, so opening by name follows the same bring-to-front or
    // load path.
    openEntityByID(SessionManager.aiPlugin.getPackageID(name));
  }

  public boolean canOpenEntityByName() {
    return true;
  }
} // end class PKGScreen
