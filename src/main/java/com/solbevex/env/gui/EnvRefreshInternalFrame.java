/*
 * Builds a Swing internal frame for editing one environment refresh: a header panel, a tab of
 * refresh lines and a tab of user data from a dynamic panel, all backed by an EnvRefreshBoss that
 * holds the save packet and talks to the server. Nearly every method reads erBoss, so newInit or
 * openInit (or setBoss) must run before any action. A main state manager (view-only, new, clean,
 * dirty, closed) drives which buttons and menu items are enabled and feeds a sub-state manager
 * that enables or disables the three panels. The frame listens for auto-locking: the first edit in
 * a clean record locks it and marks it dirty, and revert or reload unlocks it. Most line and
 * status actions run in the same order: validate, gather screen data, save if pending, lock, call
 * the server, repopulate the screen and set the state.
 */
package com.solbevex.env.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateChanger;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.VetoCloseException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.env.capsule.EnvRefreshCapsule;
import com.solbevex.env.client.EnvRefreshBoss;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JComponent;

/**
 * The first five int constants index the main state manager and must match the order of the names
 * in setupStateManager. The next two index the sub-state manager. ER_USER_DATA_TAB is the tab
 * position of the user-data panel, which is added second.
 */
public class EnvRefreshInternalFrame extends CLInternalFrame implements CLAutoLockingListener, CLUnlockingListener {
  public static final String ACTION_CALCULATE_LINES = "actionCalculateLines";
  public static final String ACTION_UPDATE_LINES = "actionUpdateLines";
  public static final String ACTION_CANCEL_CLOSE_REFRESH = "actionCancelCloseRefresh";
  protected StateManager erStateManager;
  protected StateManager erSubStateManager;
  public static final int VIEW_ONLY = 0;
  public static final int EDIT_NEW = 1;
  public static final int EDIT_CLEAN = 2;
  public static final int EDIT_DIRTY = 3;
  public static final int CLOSED_STATE = 4;
  public static final int EDITABLE = 1;
  public static final int CLOSED_SUB_STATE = 2;
  public static final int ER_USER_DATA_TAB = 1;
  /**
   * Runs the no-argument constructor first, so the full frame exists before setTitle formats the
   * given text into both titles.
   */
  public EnvRefreshInternalFrame(String sTitle) {
    this();
    setTitle(sTitle);
  }

  /*
   *  Construct a new InternalFrame for editing an environment refresh
   */
  public EnvRefreshInternalFrame() {
    // Wires the whole frame in a fixed order: the panels and buttons are created before
    // setupDynamicPanel and setupStateManager, because both register these components and would
    // get nulls if run earlier.
    setComponentID("ErIf");
    setDoubleBuffered(true);
    getContentPane().setLayout(new BorderLayout(0, 0));
    setSize(660, 450);

    erCommonPanel = new CLCommonPanel();
    erCommonPanel.setBevelStyle(3);
    erCommonPanel.setLayout(new BorderLayout(0, 0));
    getContentPane().add("Center", erCommonPanel);

    calculateLinesButton = new CLButton();
    calculateLinesButton.setCustomizeArea(true);
    calculateLinesButton.setText(
      ResourceUtil.getValue("KENV_Resources", "CALCULATE_LINES_BUTTON_CAPTION.TXT")
    );
    calculateLinesButton.setActionCommand(ACTION_CALCULATE_LINES);
    calculateLinesButton.setComponentID("ErIfCalculateLines");
    erCommonPanel.addCustomButton(calculateLinesButton);

    updateLinesButton = new CLButton();
    updateLinesButton.setCustomizeArea(true);
    updateLinesButton.setText(
      ResourceUtil.getValue("KENV_Resources", "UPDATE_LINES_BUTTON_CAPTION.TXT")
    );
    updateLinesButton.setActionCommand(ACTION_UPDATE_LINES);
    updateLinesButton.setComponentID("ErIfUpdateLines");
    erCommonPanel.addCustomButton(updateLinesButton);

    cancelCloseRefreshButton = new CLButton();
    cancelCloseRefreshButton.setCustomizeArea(true);
    // BUTTON_TEXT_CANCEL_REFRESH is a static field filled when the class is initialised, so it
    // already holds its resource text here even though it is declared further down.
    cancelCloseRefreshButton.setText(BUTTON_TEXT_CANCEL_REFRESH);
    cancelCloseRefreshButton.setActionCommand(ACTION_CANCEL_CLOSE_REFRESH);
    cancelCloseRefreshButton.setComponentID("ErIfCancelCloseRefresh");
    erCommonPanel.add(cancelCloseRefreshButton);

    erHeaderContainer = new CLPanel();
    erHeaderContainer.setComponentID("ErIfRefreshGroupInformation");
    erHeaderContainer.setLayout(new BorderLayout(0, 0));
    // BorderLayout(0, 10) gives a 10-pixel vertical gap between the header placed North and the
    // tabbed pane placed Center.
    erCommonPanel.setLayout(new BorderLayout(0, 10));
    erCommonPanel.add("North", erHeaderContainer);

    erHeaderPanel = new EnvRefreshIFHeaderPanel();
    erHeaderPanel.setAutoLockingEnabled(true);
    erHeaderPanel.addAutoLockingListener(this);
    erHeaderContainer.add("Center", erHeaderPanel);

    erTabbedPane = new CLTabbedPane();
    erCommonPanel.add("Center", erTabbedPane);

    refreshLinesPanel = new CLPanel();
    refreshLinesPanel.setLayout(new BorderLayout(0, 0));

    // The lines panel receives this frame. Like the header, it reports edits through the
    // auto-locking listener, which leads to requestLock.
    erlPanel = new EnvRefreshIFLinePanel(this);
    erlPanel.setAutoLockingEnabled(true);
    erlPanel.addAutoLockingListener(this);
    refreshLinesPanel.add("Center", erlPanel);

    erTabbedPane.add(
      refreshLinesPanel,
      ResourceUtil.getValue("KENV_Resources", "REFRESH_LINES_TAB_LABEL.TXT")
    );

    /*
          Create user data panel
    */
    userDataPanel = new CLPanel();
    userDataPanel.setLayout(new BorderLayout(0, 0));
    userDataPanel.setVisible(false);
    erTabbedPane.add(userDataPanel, ResourceUtil.getValue("KNTA_Resources", "USER_DATA_TAB_LABEL.TXT"));

    setupDynamicPanel();

    setClosable(true);
    setMaximizable(true);
    setResizable(true);
    setVisible(true);
    setIconifiable(true);
    setMinimumSize(new Dimension(650, 360));

    erCommonPanel.disableScroll();
    // Every button sends its events to this frame's actionPerformed, which dispatches on the
    // action command.
    erCommonPanel.getOkButton().addActionListener(this);
    erCommonPanel.getSaveButton().addActionListener(this);
    erCommonPanel.getCancelButton().addActionListener(this);
    calculateLinesButton.addActionListener(this);
    updateLinesButton.addActionListener(this);
    cancelCloseRefreshButton.addActionListener(this);
    erCommonPanel.getSaveButton().setDefaultCapable(false);
    erCommonPanel.getCancelButton().setDefaultCapable(false);
    calculateLinesButton.setDefaultCapable(false);
    updateLinesButton.setDefaultCapable(false);
    cancelCloseRefreshButton.setDefaultCapable(false);
    setupStateManager();
    setupActionCommand();
    // Only the header components are registered for validation here. The user-data panel is
    // validated separately in checkValidatableObjects.
    setValidatableObjects(erHeaderPanel.getScreenComponents());
    setStatusBarText(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
  }

  /**
   * Configures the user-data dynamic panel for the refresh-groups table, then either embeds it in
   * tab 1 with auto-locking, or greys out that tab when init fails. In both cases userDataDP stays
   * non-null, so later gather and validate calls still receive it.
   */
  private void setupDynamicPanel() {
    DPContextPacket  context = new DPContextPacket();

    context.setTableName("KNTA_REFRESH_GROUPS");
    context.setParameterSetType("USER_DATA");
    context.setEntityTokenPrefix("ER");

    userDataDP = new DynamicPanel();

    // init returns 0 on failure
    if (userDataDP.init(SessionManager.sysPlugin, context) != 0) {
      userDataPanel.add("Center", userDataDP);
      userDataDP.setDPAutoLockingEnabled(true);
      userDataDP.addDPAutoLockingListener(this);
    } else {
      erTabbedPane.setEnabledAt(ER_USER_DATA_TAB, false);
    }
  }

  private void setupActionCommand() {
    /*
          Set the actionCommand for the buttons + menu items. This will seperate base
          actions from the generated ids
    */
    erCommonPanel.getOkButton().setActionCommand("OK");
    erCommonPanel.getSaveButton().setActionCommand("Save");
    erCommonPanel.getCancelButton().setActionCommand("Cancel");
    calculateLinesButton.setActionCommand(ACTION_CALCULATE_LINES);
    updateLinesButton.setActionCommand(ACTION_UPDATE_LINES);
    cancelCloseRefreshButton.setActionCommand(ACTION_CANCEL_CLOSE_REFRESH);
    getFileMenuItem(FILE_DELETE).setActionCommand("Delete");
    getFileMenuItem(FILE_COPY).setActionCommand("Copy");
    getFileMenuItem(FILE_REVERT).setActionCommand("Revert");
    getFileMenuItem(FILE_SAVE).setActionCommand("Save");
    getFileMenuItem(FILE_CLOSE).setActionCommand("Close");
  }

  public void setStatusBarText(String messageText) {
    erCommonPanel.setStatusbarLabel(messageText);
  }

  /**
   * Stores the capsule in the save packet before populating, because populateHeaderData and
   * checkUserAccess both read from that packet.
   */
  public void setHeaderCapsule(EnvRefreshCapsule erCap) {
    erBoss.getEnvRefreshSavePacket().setHeaderCapsule(erCap);
    erBoss.populateHeaderData(getScreenComponents(), userDataDP);
    checkUserAccess();
  }

  /**
   * Closed or canceled is checked first, so a finished refresh opens read-only even for a user
   * with editor rights.
   */
  private void checkUserAccess() {


    if (erBoss.isEnvRefreshClosedOrCanceled()) {
      erStateManager.setState(CLOSED_STATE);
    } else if (EnvRefreshBoss.isUserEREditor()) {
      erStateManager.setState(EDIT_CLEAN);
    } else {
      erStateManager.setState(VIEW_ONLY);
    }


  }

  /**
   * EDIT_NEW counts as dirty because a new refresh has not yet been saved.
   */
  public boolean isDirty() {
    int state = erStateManager.getState();

    return ((state == EDIT_NEW) || (state == EDIT_DIRTY));
  }

  public CLCommonGuiMethods[] getScreenComponents() {
    return erHeaderPanel.getScreenComponents();
  }

  /**
   * These three accessors read the header capsule in the boss's save packet, so they need a boss
   * with a loaded packet.
   */
  public int getEntityID() {
    return erBoss.getEnvRefreshSavePacket().getHeaderCapsule().getEntityID();
  }

  public String getPrimaryKeyValue() {
    return erBoss.getEnvRefreshSavePacket().getHeaderCapsule().getPrimaryKeyValue();
  }

  public LockableCapsule getLockableCapsule() {
    return erBoss.getEnvRefreshSavePacket().getHeaderCapsule();
  }

  /**
   * The cast means any boss that is not an EnvRefreshBoss fails here with a ClassCastException.
   */
  public void setBoss(BaseBoss boss) {
    erBoss = (EnvRefreshBoss) boss;
  }

  public BaseBoss getBoss() {
    return erBoss;
  }
  public EnvRefreshBoss getEnvRefreshBoss() {
    return (EnvRefreshBoss)getBoss();
  }
  public EnvRefreshIFHeaderPanel getEnvRefreshIFHeaderPanel() {
    return erHeaderPanel;
  }
  public EnvRefreshIFLinePanel getEnvRefreshIFLinePanel() {
    return erlPanel;
  }
  public DynamicPanel getERUserDataPanel() {
    return userDataDP;
  }

 
  /**
   * Formats both the short title and the full title from the same argument. Concatenating with ""
   * turns a null title into the text "null" instead of throwing.
   */
  public void setTitle(String title) {
    setShortTitle(
      MessageFormatter.formatMessage(
        ResourceUtil.getValue("KENV_Resources", "ENV_REFRESH_SHORT_TITLE.TXT"),
        new String[] { "" + title }
      )
    );
    super.setTitle(
      MessageFormatter.formatMessage(
        ResourceUtil.getValue("KENV_Resources", "ENV_REFRESH_TITLE.TXT"),
        new String[] { "" + title }
      )
    );
    repaint();
  }

  public void requestPrimaryFieldFocus() {
    erHeaderPanel.refreshedEnvAutoCompTF.requestFocus();
  }

  public StateManager getERStateManager() {
    return erStateManager;
  }

  /**
   * Dispatches on the action command string. "Save" comes from both the Save button and the File
   * menu. Commands with no match are ignored.
   */
  public void actionPerformed(ActionEvent ae) {
    String action = ae.getActionCommand();

    if (action.equals("OK"))
      actionOK();
    else if (action.equals("Save"))
      actionSave();
    else if (action.equals("Cancel"))
      actionCancel();
    else if (action.equals(ACTION_CALCULATE_LINES))
      actionCalculateLines();
    else if (action.equals(ACTION_UPDATE_LINES))
          actionUpdateLines();
    else if (action.equals(ACTION_CANCEL_CLOSE_REFRESH))
          actionCancelCloseRefresh();
    else if (action.equals("Close"))
          super.closeInternalFrame();
    else if (action.equals("Delete"))
      actionDelete();
    else if (action.equals("Copy"))
      actionCopy();


    else if (action.equals("Revert")) {
      revert();
      /*
      Despite the fact that this is a lock/unlock listener
      we need to get the frame to release the lock as well
      since it has to do other things as well.
      */
      releaseLock(null);
    }
  }

  /**
   * Differs from revert only by refreshing the header panel first. Failures end up as a status-bar
   * message, because reload has already shown a dialog for application and remote errors.
   */
  public void refresh() {
    try {
      SessionManager.setBusy(true);
      erHeaderPanel.refresh();
      reload();

      setStatusBarText(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage() +
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
    } catch (Exception e) {
      setStatusBarText(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage() +
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
    } finally {
      SessionManager.setBusy(false);
    }
  }

  public void revert() {
    try {
      SessionManager.setBusy(true);
      reload();

      setStatusBarText(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT").getMessage() +
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
    } catch (Exception e) {
      setStatusBarText(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT").getMessage() +
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
    } finally {
      SessionManager.setBusy(false);
    }
  }

  /**
   * Unlocks the record and re-opens it from the current header capsule, discarding edits on
   * screen. openInit already shows its own dialog before vetoing, so the veto is rethrown without
   * another one.
   */
  private void reload() throws AppException, RemoteException, VetoActionException {
    try {
      erBoss.unlockEnvRefresh();
          openInit(erBoss);
      // openInit resets the state through setHeaderCapsule, so this only downgrades a dirty state
      // that remains afterwards.
      if (erStateManager.getState() == EDIT_DIRTY)
        erStateManager.setState(EDIT_CLEAN);
    } catch (VetoActionException e) {
      throw e;
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(this, e);

      throw e;
    } catch (RemoteException e) {
      CLOptionPane.showMessageDialog(this, e);

      throw e;
    }
  }

  /**
   * Turns a failed save into a VetoCloseException, so a close that needs pending saves stops when
   * saving fails.
   */
  public void doPendingSaves() throws VetoCloseException {
    if (actionSave() == false)
      throw new VetoCloseException();
  }

  /**
   * Validation comes first, so invalid data never reaches gatherHeaderData or the server. The
   * failure status is written after the finally block, so every exit that leaves success false
   * shows it. For example, an invalid field leaves success false, and the status shows the save
   * text followed by the failed text.
   */
  public boolean actionSave() {
    boolean success = false;

    try {
      SessionManager.setBusy(true);
      checkValidatableObjects();
      erBoss.gatherHeaderData(getScreenComponents(), userDataDP);     
      erBoss.saveEnvRefresh();
      erBoss.updateWorkbenchTable();
      erStateManager.setState(EDIT_CLEAN);
      setStatusBarText(
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() +
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()
      );
      success = true;
    } catch (InvalidDataException IDE) {
      // Nothing needs to be done here.  The field that caused the
      // error has just been reset to the focus.
    } catch (AppException e) {      
      CLOptionPane.showMessageDialog(this, e);
    } catch (RemoteException e) {      
      CLOptionPane.showMessageDialog(this, e);
    } finally {
      SessionManager.setBusy(false);
    }

    if (!success)
      setStatusBarText(
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() +
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()
      );

    return success;
  }

  /**
   * Short-circuit evaluation: with no pending saves the frame closes without saving; otherwise it
   * closes only after a successful save.
   */
  public void actionOK() {
    if ((hasPendingSaves() == false) 
        || (actionSave() == true))
      closeWindow();    
  }

  /**
   * Unlocks before closing. If the unlock throws, the dialog is shown and closeWindow is skipped,
   * so the frame stays open.
   */
  public void actionCancel() {
    try {
      erBoss.unlockEnvRefresh();
      closeWindow();
    } catch (Exception e) {
    CLOptionPane.showMessageDialog(this, e);
    }
  }

  /**
   * Recalculates the refresh lines on the server. With no lines yet there is nothing to overwrite,
   * so the confirmation is skipped.
   */
  public void actionCalculateLines() {
    List element = erBoss.getEnvRefreshSavePacket().getLinesVector();

    // existing lines get replaced, so ask first (0 = yes/no dialog, 0 = yes)
    if ((element != null) && (element.size() > 0)) {
    int answer = CLOptionPane.showConfirmDialog(
        this,
        ResourceUtil.getMessage("KNTA_Messages", "WARNING_CALCULATE_LINES").getMessage(),
        ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"),
        0);

    if (answer != 0)
      return;
    }

    try {
      SessionManager.setBusy(true);
      checkValidatableObjects();
      erBoss.gatherHeaderData(getScreenComponents(), userDataDP);
      // Pending header changes are saved before locking and calculating, so the server works from
      // the header as stored.
      if (hasPendingSaves() == true) {
        erBoss.saveEnvRefresh();
        erBoss.updateWorkbenchTable();
      }
      erBoss.lockEnvRefresh();
      erBoss.calculateLines();
      erBoss.populateHeaderAndLines(getScreenComponents(), userDataDP, erlPanel);
      // Once lines exist, the header's environment fields are locked so they no longer differ from
      // the calculated lines.
      disableEnvFields();
      erStateManager.setState(EDIT_CLEAN);
      setStatusBarText(
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_CALCULATE_LINES").getMessage() +
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()
      );

      // Returning here skips the failure status below. The finally block still clears the busy
      // flag.
      return;
    } catch (InvalidDataException IDE) {
    } catch (LockException es) {
        CLOptionPane.showMessageDialog(this, es);           
    } catch (AppException e) {
        CLOptionPane.showMessageDialog(this, e);           
    } catch (RemoteException e) {
        CLOptionPane.showMessageDialog(this, e);           
    } finally {
      SessionManager.setBusy(false);
    }
    setStatusBarText(
      ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_CALCULATE_LINES").getMessage() +
      ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()
    );
  }


  /**
   * Same sequence as actionCalculateLines but calls updateLines. It then re-labels the
   * cancel/close button, since the status it reads may now be completed.
   */
  public void actionUpdateLines() {
    List element = erBoss.getEnvRefreshSavePacket().getLinesVector();

    // existing lines get changed, so ask first (0 = yes/no dialog, 0 = yes)
    if ((element != null) && (element.size() > 0)) {
    int answer = CLOptionPane.showConfirmDialog(
        this,
        ResourceUtil.getMessage("KNTA_Messages", "WARNING_UPDATE_LINES").getMessage(),
        ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"),
        0);

    if (answer != 0)
      return;
    }
    try {
      SessionManager.setBusy(true);
      checkValidatableObjects();
      erBoss.gatherHeaderData(getScreenComponents(), userDataDP);
      if (hasPendingSaves() == true) {
        erBoss.saveEnvRefresh();
        erBoss.updateWorkbenchTable();
      }
      erBoss.lockEnvRefresh();
      erBoss.updateLines();
      erBoss.populateHeaderAndLines(getScreenComponents(), userDataDP, erlPanel);
      setCancelCloseButtonText();
      erStateManager.setState(EDIT_CLEAN);
      setStatusBarText(
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_UPDATE_LINES").getMessage() +
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()
      );

      return;
    } catch (InvalidDataException IDE) {
    } catch (LockException es) {
        CLOptionPane.showMessageDialog(this, es);           
    } catch (AppException e) {
        CLOptionPane.showMessageDialog(this, e);           
    } catch (RemoteException e) {
        CLOptionPane.showMessageDialog(this, e);           
    } finally {
      SessionManager.setBusy(false);
    }
    setStatusBarText(
      ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_UPDATE_LINES").getMessage() +
      ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()
    );
  }

  /**
   * The button's caption serves as its mode. It reads "cancel" until setCancelCloseButtonText
   * finds a completed status, and then "close".
   */
  public void actionCancelCloseRefresh() {
    if (cancelCloseRefreshButton.getText().equals(BUTTON_TEXT_CANCEL_REFRESH)) {
      cancelEnvRefresh();
    }
    else {
      closeEnvRefresh();
    }
  }

  /**
   * Cancels the refresh on the server through the workbench. The returned header capsule replaces
   * the one in the save packet, so the screen is repopulated from the server's result.
   */
  private void cancelEnvRefresh() {
    try {
      SessionManager.setBusy(true);
      checkValidatableObjects();
      erBoss.gatherHeaderData(getScreenComponents(), userDataDP);
      if (hasPendingSaves() == true) {
        erBoss.saveEnvRefresh();
        erBoss.updateWorkbenchTable();
      }
      erBoss.lockEnvRefresh();
      erBoss.getEnvRefreshSavePacket().setHeaderCapsule(erBoss.getWorkbench().cancelEnvRefresh(erBoss.getEnvRefreshSavePacket().getHeaderCapsule()));      
      erBoss.populateHeaderAndLines(getScreenComponents(), userDataDP, erlPanel);
      setStatusBarText(
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_CANCEL_REFRESH").getMessage() +
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()
      );
      // The closed state disables every button and, through the sub-state, every panel.
      erStateManager.setState(CLOSED_STATE);
          return;    
    } catch (InvalidDataException IDE) {
    } catch (LockException es) {
        CLOptionPane.showMessageDialog(this, es);           
    } catch (AppException e) {
        CLOptionPane.showMessageDialog(this, e);           
    } catch (RemoteException e) {
        CLOptionPane.showMessageDialog(this, e);           
    } finally {
      SessionManager.setBusy(false);
    }
    setStatusBarText(
      ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_CANCEL_REFRESH").getMessage() +
      ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()
    );
  }

  /**
   * Mirrors cancelEnvRefresh, but calls the workbench's closeEnvRefresh. It is reached only while
   * the button shows the close caption.
   */
  private void closeEnvRefresh() {
    try {
      SessionManager.setBusy(true);
      checkValidatableObjects();
      erBoss.gatherHeaderData(getScreenComponents(), userDataDP);
      if (hasPendingSaves() == true) {
        erBoss.saveEnvRefresh();
        erBoss.updateWorkbenchTable();
      }
      erBoss.lockEnvRefresh();
      erBoss.getEnvRefreshSavePacket().setHeaderCapsule(erBoss.getWorkbench().closeEnvRefresh(erBoss.getEnvRefreshSavePacket().getHeaderCapsule()));
      erBoss.populateHeaderAndLines(getScreenComponents(), userDataDP, erlPanel);
      setStatusBarText(
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_CLOSE_REFRESH").getMessage() +
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()
      );
      erStateManager.setState(CLOSED_STATE);
      return;
    } catch (InvalidDataException IDE) {
	} catch (LockException es) {
        CLOptionPane.showMessageDialog(this, es);
    } catch (AppException e) {
        CLOptionPane.showMessageDialog(this, e);
    } catch (RemoteException e) {
        CLOptionPane.showMessageDialog(this, e);
    } finally {
      SessionManager.setBusy(false);
    }
    setStatusBarText(
      ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_CLOSE_REFRESH").getMessage() +
      ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()
    );
  }


  public void actionDelete() {
    erBoss.deleteERFromIF();
  }


  public void actionCopy() {
    erBoss.copyERFromIF();
  }


  /**
   * Auto-locking callback for the first edit in a panel. Only a clean record is locked; new or
   * already dirty records pass through. The capsule is flagged dirty and the state moves to
   * EDIT_DIRTY. Server errors are wrapped in LockException for the calling panel.
   */
  public void requestLock(Object source) throws LockException {
    if (erStateManager.getState() == EDIT_CLEAN) {
      try {
        erBoss.lockEnvRefresh();
        erBoss.getEnvRefreshSavePacket().getHeaderCapsule().setDirty(true);
        erStateManager.setState(EDIT_DIRTY);
      } catch (AppException e) {
        throw new LockException(e);
      } catch (RemoteException e) {
        throw new LockException(e);
      }
    }
  }

  /**
   * Undoes requestLock: only a dirty record is unlocked and set back to clean. If the unlock
   * fails, a dialog is shown and the state stays dirty.
   */
  public void releaseLock(Object source) {
    if (erStateManager.getState() == EDIT_DIRTY) {
      try {
        erBoss.unlockEnvRefresh();
        erStateManager.setState(EDIT_CLEAN);
      } catch (AppException e) {
        CLOptionPane.showMessageDialog(this, e);
      } catch (RemoteException e) {
        CLOptionPane.showMessageDialog(this, e);
      }
    }
  }

  public boolean isLocked() {
    return erBoss.getEnvRefreshSavePacket().getHeaderCapsule().isLocked();
  }
  
  /**
   * Builds the two state managers and registers each component with one value per state, in the
   * order the names are listed.
   */
  public void setupStateManager() {
    DefaultState stateDefinition =
      new DefaultState(
        new String[] {
          "VIEW_ONLY",
          "EDIT_NEW",
          "EDIT_CLEAN",
          "EDIT_DIRTY",
          "CLOSED_STATE" });

    DefaultState subStateDefinition =
      new DefaultState(
        new String[] {
          "VIEW_ONLY",
          "EDITABLE",
          "CLOSED_SUB_STATE" });

    erStateManager = new StateManager(stateDefinition);
    erSubStateManager = new StateManager(subStateDefinition);

    StatusBarStateChanger statusBarStateChanger =
      new StatusBarStateChanger(erCommonPanel, EntityInfo.getEntityName(300));

    /*
     * One value per state of the manager; for the components 0 disables
     * and 1 enables.
     */
     try {
      // The Save button and File Save are enabled only in EDIT_NEW and EDIT_DIRTY; Revert is
      // enabled only in EDIT_DIRTY. Delete and Copy are off in all five states.
      erStateManager.addStateChild(erCommonPanel.getSaveButton(),
        new int[] { 0, 1, 0, 1, 0 });

      erStateManager.addStateChild(calculateLinesButton,
        new int[] { 0, 1, 1, 1, 0 });
      // Update lines is off for a new refresh, since an unsaved record has no lines to update, but
      // calculate lines is on.
      erStateManager.addStateChild(updateLinesButton,
        new int[] { 0, 0, 1, 1, 0 });
      erStateManager.addStateChild(cancelCloseRefreshButton,
        new int[] { 0, 1, 1, 1, 0 });
      erStateManager.addStateChild(getFileMenuItem(FILE_SAVE),
        new int[] { 0, 1, 0, 1, 0 });
      erStateManager.addStateChild(getFileMenuItem(FILE_DELETE),
        new int[] { 0, 0, 0, 0, 0 });
      erStateManager.addStateChild(getFileMenuItem(FILE_COPY),
        new int[] { 0, 0, 0, 0, 0 });
      erStateManager.addStateChild(getFileMenuItem(FILE_REVERT),
        new int[] { 0, 0, 0, 1, 0 });

      // Feeds the sub-state manager. All three edit states map to EDITABLE, so the panels stay
      // enabled whether the record is new, clean or dirty.
      erStateManager.addStateChild(erSubStateManager,
        new int[] { VIEW_ONLY,
                    EDITABLE,
                    EDITABLE,
                    EDITABLE,
                    CLOSED_SUB_STATE });

      // Each panel is enabled only in the EDITABLE sub-state, so view-only and closed records
      // cannot be edited.
      erSubStateManager.addStateChild(userDataDP,
        new int[] { 0, 1, 0 });
      erSubStateManager.addStateChild(erHeaderPanel,
        new int[] { 0, 1, 0 });
      erSubStateManager.addStateChild(erlPanel,
        new int[] { 0, 1, 0 });
            

      // The status-bar changer receives one value per sub-state, in the same order as the others.
      erSubStateManager.addStateChild(statusBarStateChanger,
        new int[] { 1, 0, 3 });
    } catch (StateException e) {
      CLOptionPane.showMessageDialog(this, e);
    }

  }

  /**
   * Installed on the calculate-lines button by initHelper. It turns state value 0 into disabled
   * and 1 into enabled and ignores other values. It assumes the listener is a JComponent.
   */
  class CalculateLinesButtonStateChanger implements StateChanger {
    public void setState(int stateValue, StateListener saListener) {
      switch (stateValue) {
        case 0 :
          ((JComponent) saListener).setEnabled(false);
          break;
        case 1 :
          ((JComponent) saListener).setEnabled(true);
          break;
      }
    }
  }

  /**
   * Same mapping as the calculate-lines changer, applied to the update-lines button.
   */
  class UpdateLinesButtonStateChanger implements StateChanger {
    public void setState(int stateValue, StateListener saListener) {
      switch (stateValue) {
        case 0 :
          ((JComponent) saListener).setEnabled(false);
          break;
        case 1 :
          ((JComponent) saListener).setEnabled(true);
          break;
      }
    }
  }
    
  public void setCancelCloseButtonText() {    
    // field 9 of the header capsule holds the refresh status
    CodeString status = ((CodeString) erBoss.getEnvRefreshSavePacket().getHeaderCapsule().getFieldAt(EnvRefreshCapsule.STATUS_CODE));

    // Completed and completed-with-errors both switch the button to the close caption. Every other
    // status keeps the cancel caption.
    if ((status.equals(TextConstants.ENV_REFRESH_STATUS_COMPLETED_CS) 
       || status.equals(TextConstants.ENV_REFRESH_STATUS_COMPLETED_WITH_ERRORS_CS))) {      
      cancelCloseRefreshButton.setText(BUTTON_TEXT_CLOSE_REFRESH);
    }
    else {      
      cancelCloseRefreshButton.setText(BUTTON_TEXT_CANCEL_REFRESH);
    }
  }
  
  /**
   * Prepares a new, unsaved refresh. The state becomes EDIT_NEW before the line panel initialises.
   * Any application or remote error shows a dialog and vetoes opening the frame.
   */
  public void newInit(BaseBoss boss) throws VetoActionException {
    initHelper(boss);
    
    try {
      erBoss.loadNewEnvRefresh();
      erBoss.populateHeaderData(getScreenComponents(), userDataDP);      
      erStateManager.setState(EDIT_NEW);         
      getEnvRefreshIFLinePanel().erlInit(erBoss.getEnvRefreshSavePacket());
           setTitleWrapper();
    } catch (AppException e) { 
          CLOptionPane.showMessageDialog(this, e);     
          throw new VetoActionException(); 
    } catch (RemoteException e) { 
          CLOptionPane.showMessageDialog(this, e);     
          throw new VetoActionException(); 
    }  
  }

  /**
   * Sets the boss and installs the button state changers. newInit and openInit both call it before
   * anything else.
   */
  private void initHelper(BaseBoss boss) {
    setBoss(boss);
    
    StateChanger calculateLinesStateChanger = new CalculateLinesButtonStateChanger();    
    calculateLinesButton.setStateChanger(calculateLinesStateChanger);
    StateChanger updateLinesStateChanger = new UpdateLinesButtonStateChanger();    
    updateLinesButton.setStateChanger(updateLinesStateChanger);
  }

  /**
   * Reloads an existing refresh from the header capsule already in the save packet, so that
   * capsule must hold the record's key. setHeaderCapsule picks the state, and the environment
   * fields and button caption are then set from the loaded lines and status.
   */
  public void openInit(BaseBoss boss) throws VetoActionException {
    initHelper(boss);
    
        try {
      erBoss.loadExistingEnvRefresh(erBoss.getEnvRefreshSavePacket().getHeaderCapsule());
      setHeaderCapsule(erBoss.getEnvRefreshSavePacket().getHeaderCapsule());
      disableEnvFields();
      setCancelCloseButtonText();
         getEnvRefreshIFLinePanel().erlInit(erBoss.getEnvRefreshSavePacket());
         setTitleWrapper();
    } catch (AppException e) { 
          CLOptionPane.showMessageDialog(this, e);     
          throw new VetoActionException(); 
    } catch (RemoteException e) { 
          CLOptionPane.showMessageDialog(this, e);     
          throw new VetoActionException(); 
    } 
  }

  /**
   * Locks the environment fields of the header once lines exist.
   */
  public void disableEnvFields() {
    // Checks the lines list on each call, so with an empty list the header fields stay editable.
    if (erBoss.getEnvRefreshSavePacket().getLinesVector().size() > 0)
      erHeaderPanel.disableEnvFields();
  }

  private void setTitleWrapper() {
    // The title uses the capsule's user-facing primary key value.
    setTitle(erBoss.getEnvRefreshSavePacket().getHeaderCapsule().getUserPrimaryKeyValue());

  }

     
  /**
    * call validate data for all objects on the IF
    */
  protected void checkValidatableObjects() throws InvalidDataException {
    // Header components are validated first through the superclass, then the user data. On a
    // user-data failure the user-data tab is selected and focused before rethrowing, so callers
    // can stop without showing a dialog.
    super.checkValidatableObjects();

    try {
      userDataDP.validateData();
    } catch (InvalidDataException e) {
      erTabbedPane.setSelectedIndex(ER_USER_DATA_TAB);
      userDataDP.requestFocus();

      throw e;
    }
  }

  /**
   * Captions of the cancel/close refresh button
   */
  public static final String BUTTON_TEXT_CANCEL_REFRESH =
    ResourceUtil.getValue("KENV_Resources", "CANCEL_REFRESH_BUTTON_CAPTION.TXT");
  
  public static final String BUTTON_TEXT_CLOSE_REFRESH =
    ResourceUtil.getValue("KENV_Resources", "CLOSE_REFRESH_BUTTON_CAPTION.TXT");

  private CLCommonPanel erCommonPanel;

  private CLPanel erHeaderContainer;
  private CLTabbedPane erTabbedPane;
  private CLPanel refreshLinesPanel;
  private CLPanel userDataPanel;

  /**
   * The three main panels
   */
  private EnvRefreshIFHeaderPanel erHeaderPanel;
  private EnvRefreshIFLinePanel erlPanel;
  private DynamicPanel userDataDP;
  private EnvRefreshBoss erBoss;

  /**
   * The custom buttons on the frame
   */
  private CLButton calculateLinesButton;
  private CLButton cancelCloseRefreshButton;
  private CLButton updateLinesButton;
}
