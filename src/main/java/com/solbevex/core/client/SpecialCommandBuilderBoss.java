package com.solbevex.core.client;

import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.SpecialCommandBuilderDialog;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Hashtable;

/**
 * there will be only a single special command builder dialog
 * with a screen variable. The screen is registered through
 * initBuilder().
 */
public class SpecialCommandBuilderBoss
    extends BaseBoss {
  /**
   * Builder state for one screen class: the screen and whether the builder was showing on it.
   */
  public static class ScreenInfo {
    public boolean isShowing;
    public CLScreen screen;

    ScreenInfo(CLScreen clScreen) {
      this.screen = clScreen;
      this.isShowing = false;
    }
  }

  protected static SpecialCommandBuilderDialog dlg;
  protected static ScreenInfo info;

  /**
   * A new registration replaces any earlier entry for the same screen class in screenHash.
   */
  public static void initBuilder(CLScreen clScreen) {
    if (dlg != null && info != null && info.isShowing) { //showing
      hideBuilderNowShowing();                 //hide it
    }

    info = new ScreenInfo(clScreen);
    screenHash.put(info.screen.getClass(), info);
  }

  public static void initBuilderForDialog() {
    if (dlg == null) {
      createNewBuilder();
    }
    else if (info != null) {
      dlg.createNewDialog(location, size);
    }
  }

  protected static void createNewBuilder() {
    dlg = new SpecialCommandBuilderDialog();
  }

  /**
   * show or replace the special command builder
   */
  public static void showBuilder(boolean clearData) {
    if (dlg == null) {
      createNewBuilder();
    }
    if (getScreen() == null) {
      return;
    }
    dlg.createNewDialog(location, size);
    populateInfo();
    info.isShowing = true;
    dlg.showSpecialCommandBuilder(clearData);
  }

  public static void showBuilder() {
    showBuilder(true);
  }

  public static void hideBuilder() {
    dlg.hideSpecialCommandBuilder();
  }

  protected static void hideBuilderNowShowing() {
    hideBuilder();
    // The flag stays true so that returning to this screen shows the builder again.
    info.isShowing = true;
  }

  /**
   * on a screen change event, if the builder was showing on the previous screen
   * but not on the current one, hide it
   * else if it is showing on the current one, show it
   * else do nothing
   */
  public static void setupBuilderForScreen(Class clScreenClass) {
    // Taken before info is replaced, so the previous screen's state decides whether to hide.
    final boolean wasShowing = (info == null ? false : info.isShowing);
    if (info != null && dlg != null && (wasShowing)) {
      // Saves the dialog's position and size so they carry over to the next screen.
      gatherInfo();
    }

    if (screenHash.get(clScreenClass) == null) {
      if (info != null && info.isShowing) {
        hideBuilderNowShowing();
      }
      info = null;
      return;
    }

    info = (ScreenInfo) screenHash.get(clScreenClass);

    if (!info.isShowing && wasShowing) {
      hideBuilder();
    }
    else if (info.isShowing) {
      showBuilder(false);
    }
  }

  public static CodeString[] getParametersForSpecialCommand(String
      commandName) {
    CodeString[] params = null;
    try {
      params = SessionManager.sysPlugin.getParametersForSpecialCommand(
          commandName);
    }
    catch (RemoteException e) {
      CLOptionPane.showMessageDialog(dlg, e);
      return null;
    }
    catch (AppException e) {
      CLOptionPane.showMessageDialog(dlg, e);
      return null;
    }
    return params;
  }

  public static CLScreen getScreen() {
    // Shows a message and returns null when nothing is registered.
    if (info == null) {
      CLOptionPane.showMessageDialog(dlg, ResourceUtil.getMessage(
          "KNTA_Messages",
          "SC_BUILDER_NOT_INITIALIZED").getMessage());
      return null;
    }
    return info.screen;
  }

  public static void builderHidden() {
    info.isShowing = false;
    gatherInfo();
  }

  protected static void gatherInfo() {
    location = dlg.getLocation();
    size = dlg.getSize();
  }

  protected static void populateInfo() {
    dlg.setLocation(location);
    dlg.setSize(size);
  }

  /**
   * Screen class to ScreenInfo, shared by every screen and by the single dialog.
   */
  protected static Hashtable screenHash = new Hashtable();
  protected static Dimension size = new Dimension(
      SpecialCommandBuilderDialog.DLG_WIDTH,
      SpecialCommandBuilderDialog.DLG_HEIGHT);
  /**
   * Null until the dialog has first been hidden or the screen changed while it was showing.
   */
  protected static Point location;
}
