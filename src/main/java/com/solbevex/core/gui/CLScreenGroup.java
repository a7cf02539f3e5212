package com.solbevex.core.gui;

import com.solbevex.core.client.SpecialCommandBuilderBoss;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLToggleButton;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.awt.CardLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * This is a container to which you add screens. The screen manager partitions the screens into groups and keeps a panel of
 * toggle buttons, a card panel and navigate menu items for the screens of each group. <br><br> To programmatically activate
 * a screen group, use <code>switchTo</code> method.
 *
 * @see CLScreenManagerFrame
 */

public class CLScreenGroup {
  /**
   * Logger for GUI messages.
   */
  protected static Logger logger = LogManager.getLogger("com.solbevex.core.gui");

  protected Hashtable screens;

  protected CLScreenManagerFrame screenManager;

  protected String screenGroupName;

  protected CLPanel iconPanel;

  protected CLPanel screenCardPanel;

  protected CardLayout screenCardLayout;

  /**
   * Shared by all groups and instances, which makes the screen buttons mutually exclusive
   * application-wide.
   */
  protected static ButtonGroup buttonGroup = new ButtonGroup();

  /**
   * Constructs a screen group with the given name for the given screen manager frame.
   */
  public CLScreenGroup(CLScreenManagerFrame m_Frame, String groupName) {
    screenManager = m_Frame;
    screenGroupName = groupName;
    screens = new Hashtable(5);
    iconPanel = new CLPanel();
    iconPanel.setLayout(new BoxLayout(iconPanel, BoxLayout.Y_AXIS));
    iconPanel.setCLBackground(17);
    iconPanel.putClientProperty("screenGroup", this);
    screenCardLayout = new CardLayout();
    screenCardPanel = new CLPanel();
    screenCardPanel.setLayout(screenCardLayout);
  }

  /**
   * @return the panel with icons of the screens that are part of this group @see CLScreenManager
   */
  public CLPanel getIconPanel() {
    return iconPanel;
  }

  /**
   * @return the panel with card layout, that contains all the screens. @see CLScreenManager
   */
  public CLPanel getScreenCardPanel() {
    return screenCardPanel;
  }

  /**
   * Activates this screen group in the screen manager.
   */
  public void switchTo() {
    screenManager.switchToScreenGroup(screenGroupName);
  }

  /* Role class to contain the screen + icon; the screen is a class name until it is loaded */
  class ScreenHolder {
    public Icon icon;

    public Object screen;

    /**
     * The screen starts as a class name and is later swapped for the loaded CLScreen by
     * _switchToScreen.
     */
    public ScreenHolder(Icon screenIcon, String screen) {
      icon = screenIcon;
      this.screen = screen;
    }
  }

  /**
   * Registers a screen by class name and adds its toggle button and navigate menu item.
   * <p>
   *
   * @see CLScreenManagerFrame
   */
  void addScreen(final String screenName, Icon screenIcon, Icon depressedIcon, final String screenClassAsString) {
    ScreenHolder screenHolder = new ScreenHolder(screenIcon, screenClassAsString);
    // Adding a second screen with the same name replaces its holder but still adds another button
    // and menu item.
    screens.put(screenName, screenHolder);
    CLToggleButton radioButton = new SymToggleButton(this);
    radioButton.setIcon(screenIcon);
    radioButton.setPressedIcon(depressedIcon);
    radioButton.setSelectedIcon(depressedIcon);
    radioButton.setCLBackground(17);
    radioButton.setCLForeground(17);
    radioButton.setBorderPainted(false);
    radioButton.setComponentID(screenName);
    radioButton.putClientProperty("screenName", screenName);
    radioButton.putClientProperty("screenGroup", this);
    radioButton.setMargin(new Insets(0, 0, 0, 0));
    // buttonGroup is static, so only one screen button across all groups in the process can be
    // selected at a time.
    buttonGroup.add(radioButton);
    radioButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent ev) {
        CLToggleButton b = (CLToggleButton) ev.getSource();
        // Clicking the button switches screens without saving the current screen's frames first,
        // unlike the menu item.
        _switchToScreen(b.getClientProperty("screenName").toString());
      }
    });

    iconPanel.add(radioButton);
    // Assumes the manager already has a navigate menu for this group name.
    CLMenu m = screenManager.getNavigateMenuItem(screenGroupName);
    CLMenuItem mi = new CLMenuItem(screenName);
    mi.putClientProperty("screenName", screenName);
    mi.putClientProperty("screenGroup", this);
    mi.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent ev) {
        JComponent c = (JComponent) ev.getSource();
        try {
          // Saves the current screen's frames before leaving it. A VetoCloseException means the
          // user cancelled, so the switch is skipped and the current screen stays.
          _saveCurrentScreenInternalFrames();
          switchToScreen(c.getClientProperty("screenName").toString());
        } catch (VetoCloseException vc) {}
      }
    });
    m.add(mi);
  }

  /**
   * @param screenName screen under the processing
   * @return screen which has the given name, or null if it is unknown or not loaded yet
   */
  public CLScreen getScreen(String screenName) {
    CLScreen scr = null;
    ScreenHolder holder = (ScreenHolder) screens.get(screenName);
    // A holder that still holds a class name counts as not loaded, and null is returned.
    if (holder != null && holder.screen instanceof CLScreen)
      scr = (CLScreen) holder.screen;
    return scr;
  }

  /**
   * @return name of current screen group@see CLScreenGroup
   */
  public String getScreenGroupName() {
    return screenGroupName;
  }

  /**
   * @return the main screen manager@see CLScreenManagerFrame
   */
  public CLScreenManagerFrame getScreenManager() {
    return screenManager;
  }

  /*
   * Shows the named screen, loading and initializing it on first use, and
   * updates the screen manager's menus and title.
   */
  void _switchToScreen(String screenName) {
    boolean firstTime = false;
    CLScreen screen = null;
    ScreenHolder holder = (ScreenHolder) screens.get(screenName);
    if (holder == null) {
      com.solbevex.core.gui.CLOptionPane.showMessageDialog(
          screenManager,
          new AppException("KNTA_Messages", "INTERNAL_ERROR", MessageFormatter.formatMessage(
              ResourceUtil.getValue("KNTA_Resources", "SCREEN_IS_UNDEFINED_ERROR.TXT"),
              new String[] { "" + screenName
          })));
      return;
    }

    // Lazy load: the holder keeps the class name until first use, then the built instance replaces
    // it, so this branch runs only once per screen. If loading fails, the class name stays, so the
    // next switch tries again.
    if (holder.screen instanceof String) {
      try {
        screenManager.setBusy(true);
        Class clazz = Class.forName((String) holder.screen);
        screen = (CLScreen) clazz.newInstance();
        // The instance is stored before init runs. If init throws, later switches reach the else
        // branch with a screen that was never initialized.
        holder.screen = screen;

        TokenBoss.setupTokenFrameForScreen(holder.screen.getClass());
        SpecialCommandBuilderBoss.setupBuilderForScreen(holder.screen.getClass());

        // The card is added under screenName, and the show call after the branch looks it up by
        // that same key. It must be added before that call.
        screenCardPanel.add(screenName, screen);
        screen.init(screenName, holder.icon, this);
        firstTime = true;
      } catch (ClassNotFoundException ex) {
        ex.printStackTrace();
        com.solbevex.core.gui.CLOptionPane.showMessageDialog(
            screenManager,
            new AppException("KNTA_Messages", "INTERNAL_ERROR", MessageFormatter.formatMessage(
                ResourceUtil.getValue("KNTA_Resources", "SCREEN_IS_UNDEFINED_ERROR.TXT"),
                new String[] { "" + screenName
            })));
        return;
      } catch (Exception e) {
        e.printStackTrace();
        com.solbevex.core.gui.CLOptionPane.showMessageDialog(
            screenManager,
            new AppException("KNTA_Messages", "INTERNAL_ERROR", MessageFormatter.formatMessage(
                ResourceUtil.getValue("KNTA_Resources", "SCREEN_IS_UNDEFINED_ERROR.TXT"),
                new String[] { "" + screenName
            })));
      } catch (Throwable t) {
        t.printStackTrace();
        com.solbevex.core.gui.CLOptionPane.showMessageDialog(
            screenManager,
            new AppException("KNTA_Messages", "INTERNAL_ERROR", t.toString()));
      } finally {
        // Clears the busy state on every exit from the load, including the early return for an
        // unknown class.
        screenManager.setBusy(false);
      }
    } else {
      (((CLScreen) holder.screen)).internalFrameActivated((((CLScreen) holder.screen)).getCurrentFrame());
      TokenBoss.setupTokenFrameForScreen(holder.screen.getClass());
      SpecialCommandBuilderBoss.setupBuilderForScreen(holder.screen.getClass());
    }
    screenCardLayout.show(screenCardPanel, screenName);
    // If loading failed, holder.screen is still a String and this cast throws ClassCastException.
    screenManager.currentScreen = (CLScreen) holder.screen;
    // Two levels of cards: the show call above picks the screen inside this group, and this one
    // picks this group inside the manager. Both are needed for the screen to be visible.
    screenManager.screenCardLayout.show(screenManager.screenCardPanel, screenGroupName);
    screenManager.updateFileMenuForScreen();
    screenManager.updateFileMenuForFrame();
    screenManager.updateCustomScreenMenu();
    screenCardPanel.revalidate();
    screenManager.updateWindowMenu();
    screenManager.updateTitleBarName();

    try {
      // Guards the frame selection only. The menu and title updates above have already run by this
      // point.
      if (screenManager.currentScreen == null) {
        logger.log(LogLevel.ERROR, ResourceUtil.getValue("KNTA_Resources", "CURRENTSCREEN_IS_NULL_ERROR.TXT"));
        return;
      }
      if (screenManager.currentScreen.getCurrentFrame() == null) {
        logger.log(
            LogLevel.ERROR,
            MessageFormatter.formatMessage(
                ResourceUtil.getValue("KNTA_Resources", "CURRENTFRAME_IS_NULL_ERROR.TXT"),
                new String[] { "" + screenManager.currentScreen.getClass()
            }));
        return;
      }
      screenManager.currentScreen.getCurrentFrame().setSelected(true);
    } catch (PropertyVetoException e) {}
    if (!(holder.screen instanceof String)) {
      FilterDialogManager.setupFilterDialogForFrame((CLScreen) holder.screen);
    }
  }

  /**
   * Switches the screen.
   * <p>
   *
   * @see com.solbevex.core.gui.CLScreenGroup
   */
  public void switchToScreen(String screenName) {
    // The panel may hold components that are not SymToggleButtons. The ClassCastException catch
    // skips them. Only the first match counts, searching from the last one added.
    for (int i = iconPanel.getComponentCount() - 1; i >= 0; i--) {
      try {
        SymToggleButton b = (SymToggleButton) iconPanel.getComponent(i);
        if (b.getClientProperty("screenName").equals(screenName)) {
          b.setSelected(true);
          switchTo();
          // Auto-save is off only for this programmatic click, so the button's own handling does
          // not save frames again. The menu item path saves them itself beforehand.
          b.setAutoSaveEnabled(false);
          // doClick fires the button's listener, which calls _switchToScreen. Only screens with a
          // button can be reached this way.
          b.doClick();
          b.setAutoSaveEnabled(true);
          break; // processed
        }
      } catch (ClassCastException ex) {}
    }
  }

  /**
   * check if a Screen exists in the current ScreenGroup@param the name of the Screen
   * @return true if the Screen exists in the current ScreenGroup
   */
  public boolean screenExist(String screenName) {
    if (screens.get(screenName) != null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * @return array of screen names
   */
  public String[] getScreenNames() {
    String[] rc = null;
    // Locks the table while building the array, so the size and the enumerated keys agree. The
    // order of names follows the Hashtable and is not the order in which screens were added.
    synchronized (screens) {
      rc = new String[screens.size()];
      int i = 0;
      Enumeration keys = screens.keys();
      while (keys.hasMoreElements()) {
        rc[i++] = (String) keys.nextElement();
      }
    }
    return rc;
  }

  /**
   * Saves the screens of this group.
   */
  public void saveScreensAndClose() throws VetoCloseException {
    saveScreens();
  }

  /**
   * Save all of the internal frames for this screen, throw VetoCloseException if the user canceled saving a frame
   */
  public void saveScreens() throws VetoCloseException {
    saveScreens(true);
  }

  /**
   * @param showCancelButton calls save for each internal frame,
   */
  public void saveScreens(boolean showCancelButton) throws VetoCloseException {
    for (int i = iconPanel.getComponentCount() - 1; i >= 0; i--) {
      try {
        CLToggleButton b = (CLToggleButton) iconPanel.getComponent(i);
        String screenName = (String) b.getClientProperty("screenName");
        ScreenHolder holder = (ScreenHolder) screens.get(screenName);
        if (holder != null) {
          // Screens not yet loaded still hold a String, so this cast throws ClassCastException and
          // the catch skips them. Only loaded screens are saved.
          CLScreenInternalFrame[] frames = (((CLScreen) holder.screen)).getAllCLInternalFrames();
          for (int k = frames.length - 1; k >= 0; k--) {
            // A VetoCloseException from any frame stops the loop and propagates, so frames of
            // earlier-visited screens may already be saved.
            frames[k].saveInternalFrame(showCancelButton);
          }
        }
      } catch (ClassCastException ex) {}
    }
  }

  /**
   * Closes the internal frames of all loaded screens in this group.
   */
  public void closeInternalFrames() throws VetoCloseException {
    for (int i = iconPanel.getComponentCount() - 1; i >= 0; i--) {
      try {
        CLToggleButton b = (CLToggleButton) iconPanel.getComponent(i);
        String screenName = (String) b.getClientProperty("screenName");
        ScreenHolder holder = (ScreenHolder) screens.get(screenName);
        if (holder != null) {
          // As in saveScreens, screens that were never loaded are skipped through the
          // ClassCastException. A veto from closeWindow stops the remaining closes.
          CLScreenInternalFrame[] frames = (((CLScreen) holder.screen)).getAllCLInternalFrames();
          for (int k = frames.length - 1; k >= 0; k--) {
            frames[k].closeWindow();
          }
        }
      } catch (ClassCastException ex) {}
    }
  }

  void _saveCurrentScreenInternalFrames() throws VetoCloseException {
    // Does nothing when no screen has been shown yet.
    if (screenManager != null && screenManager.currentScreen != null) {
      screenManager.currentScreen.saveAllCLInternalFrames();
    }
  }
}
