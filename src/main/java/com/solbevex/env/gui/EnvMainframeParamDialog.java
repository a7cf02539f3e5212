/*
 * Drives a dialog that adds, shows or edits one mainframe parameter, which has a token, an
 * expression, a substitution and a global yes/no flag. The form is built from a data map and a
 * layout map, both cached under entity ID 217. Each of the four states sets its own flags on the
 * OK button, the Save button and the fields. Saving validates and gathers the fields, rejects a
 * token the parent panel reports as a duplicate, then adds the capsule or applies it. An edit
 * reaches requestLock, which forwards the lock request and then marks an unchanged edit as
 * changed.
 */
package com.solbevex.env.gui;

import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.DataInfo;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.DataMapManager;
import com.solbevex.core.entity.LayoutInfo;
import com.solbevex.core.entity.LayoutMap;
import com.solbevex.core.entity.LayoutMapManager;
import com.solbevex.core.entity.TextValidation;
import com.solbevex.core.entity.ValidationException;
import com.solbevex.core.entity.YesNoValidation;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.ComponentConstructor;
import com.solbevex.core.gui.ComponentSet;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlocking;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.env.capsule.EnvMainframeParamCapsule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class EnvMainframeParamDialog extends CLDialogPane implements ActionListener, CLAutoLockingListener,
    CLAutoLocking, CLUnlocking {

  // States
  public static final int                 VIEW_ONLY         = 0;
  public static final int                 ADD               = 1;
  public static final int                 EDIT_NO_CHANGE    = 2;
  public static final int                 EDIT_CHANGED      = 3;

  // Members
  protected StateManager                  stateManager;
  protected CLAutoLockingSupport          autoLockingSupport;
  protected CLUnlockingSupport            unlockingSupport;

  protected ComponentSet                  componentSet;
  protected EnvMainframeParamCapsule  cap;
  protected EnvMainframePanel        panel;
  protected CLAutoLockingListener         listener;
  protected CLUnlockingListener           unlistener;

  public EnvMainframeParamDialog(EnvMainframePanel parentPanel, CLAutoLockingListener listener,
      CLUnlockingListener unlistener, EnvMainframeParamCapsule cap, int initialState) {
    super();

    // The dialog keeps the result of copy(), not the caller's capsule. A null capsule means a new
    // parameter, and that choice sets the button caption, the title and whether gatherFields
    // creates a capsule.
    if (cap != null)
      this.cap = cap.copy();
    else
      this.cap = null;

    this.panel = parentPanel;
    this.listener = listener;
    this.unlistener = unlistener;

    // Both support objects must exist before the listener calls below, because those methods
    // delegate straight to them.
    autoLockingSupport = new CLAutoLockingSupport();
    setAutoLockingEnabled(true);
    addAutoLockingListener(listener);
    unlockingSupport = new CLUnlockingSupport();
    setUnlockingListener(unlistener);
    initInitiallyLocked();

    setupGUI();
    setupListeners();
    // Must run after setupGUI, because it registers componentSet and the buttons as state
    // children.
    setupStateManager();

    if (this.cap == null) {
      getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
    } else {
      getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
      // Copies the capsule's values into the components built by setupGUI.
      setFields();
    }

    // Applied last, once the state manager exists, so the caller's initial state sets the button
    // and field flags.
    setState(initialState);
  }

  /**
   * The outside listener is asked for the lock with this dialog as the source, and any
   * LockException goes back to the caller.
   */
  public void setNew() throws LockException {
    listener.requestLock(this);
  }

  protected void setupListeners() {
    getOkButton().addActionListener(this);
    getSaveButton().addActionListener(this);
    getCancelButton().addActionListener(this);
  }

  protected DataMap getDataMap() {
    // The map is built only when DataMapManager has none under 217; later calls reuse the
    // registered one.
    DataMap dataMap = DataMapManager.getDataMap(217);
    if (dataMap == null) {
      // The IDs 2 to 5 here are the same IDs used by the LayoutInfo entries in getLayoutMap.
      DataInfo[] dataInfo = {

      new DataInfo(2, "EnIfMfDgToken", ResourceUtil.getValue(
          "KNTA_Resources", "TOKEN_PROMPT.TXT"), new TextValidation(30, 1,
          "[].'=\" !@#$%^&*(){}:;|\\?/<>,~`+=-", true)),

      new DataInfo(3, "EnIfMfDgExpression", ResourceUtil.getValue("KENV_Resources",
          "EXPRESSION_PROMPT.TXT"), new TextValidation(200)),

      new DataInfo(4, "EnIfMfDgSubstitution", ResourceUtil.getValue(
          "KENV_Resources", "SUBSTITUTION_PROMPT.TXT"), new TextValidation(200)),

      new DataInfo(5, "EnIfMfDgGlobalFlag", ResourceUtil.getValue(
          "KENV_Resources", "GLOBAL_PROMPT.TXT"), new YesNoValidation())

      };
      dataMap = new DataMap(217, ResourceUtil.getValue("KENV_Resources",
          "MAINFRAME_PARAMETER_ENTITY_NAME.TXT"), "EnIfMfDg", dataInfo, EnvMainframeParamCapsule.COL_INFO.length, -1, "PARAMETER_ID",
          "TOKEN", "com.solbevex.env.capsule.EnvMainframeParamCapsule");

      // Add to DataMapManager
      DataMapManager.addDataMap(dataMap);
    }
    return dataMap;
  }

  protected LayoutMap getLayoutMap() {
    LayoutMap layoutMap = LayoutMapManager.getLayoutMap(217);
    if (layoutMap == null) {
      LayoutInfo[] layoutInfo = {

      new LayoutInfo(2, 1, 1),

      new LayoutInfo(3, 1, 2),

      new LayoutInfo(4, 1, 3),

      new LayoutInfo(5, 1, 4) };

      // setVisible later reads the 450 by 200 size from this map to show the dialog.
      layoutMap = new LayoutMap(217, layoutInfo, 450, 200, false);
      LayoutMapManager.addLayoutMap(layoutMap);
    }
    return layoutMap;
  }

  protected void setupGUI() {
    componentSet = ComponentConstructor.construct(getDataMap(), getLayoutMap(), this, unlistener, this);
    componentSet.setup();
  }

  protected void gatherFields() throws AppException {
    // A capsule is created only on the add path, that is, when cap is null. If creation fails, the
    // error is shown and then rethrown, so the save returns false.
    if (cap == null) {
      try {
        cap = (EnvMainframeParamCapsule) componentSet.getNewCapsule();
      } catch (AppException e) {
        CLOptionPane.showMessageDialog(this, e);
        throw e;
      }

      cap.setCapsuleDefaults();
      cap.setUpdate(false);
      cap.setDeleted(false);
    }

    componentSet.gatherMainComponents(cap);
    // Set after every gather, whether the capsule is new or an edited copy.
    cap.setDirty(true);
  }

  protected void setFields() {
    // Set the entity data in the appropriate components
    componentSet.setEntityData(getDataMap().getEntityID(), cap);
  }

  public void setVisible(boolean show) {
    if (show) {
      String title;
      if (cap == null) {
        title = getDataMap().getEntityName() + ": New";
      } else {
        // An existing parameter's title shows its TOKEN field, for example "Entity: MYTOKEN".
        title = getDataMap().getEntityName() + ": " + cap.getFieldAt(EnvMainframeParamCapsule.TOKEN);
      }
      showDialogPane(title, getLayoutMap().getWidth(), getLayoutMap().getHeight());
    } else {
      hideDialogPane();
    }
  }

  protected void setupStateManager() {
    DefaultState defaultState = new DefaultState(new String[] { "VIEW_ONLY", "ADD", "EDIT_NO_CHANGE", "EDIT_CHANGED" });
    stateManager = new StateManager(defaultState);

    try {
      // Each array has one flag per state, in the order VIEW_ONLY, ADD, EDIT_NO_CHANGE,
      // EDIT_CHANGED. For example, Save gets 1 only in ADD and EDIT_CHANGED, and the fields get 0
      // only in VIEW_ONLY.
      stateManager.addStateChild(getOkButton(), new int[] { 1, 1, 1, 1 });
      stateManager.addStateChild(getSaveButton(), new int[] { 0, 1, 0, 1 });
      stateManager.addStateChild(componentSet, new int[] { 0, 1, 1, 1 });
    } catch (StateException e) {
      CLOptionPane.showMessageDialog(this, e);
    }
  }

  protected void setState(int newState) {
    stateManager.setState(newState);
  }

  protected int getState() {
    return stateManager.getState();
  }

  /**
   * The listeners are notified first. If they throw LockException, actionPerformed(null) is
   * skipped and the state stays unchanged.
   */
  public void requestLock(Object source) throws LockException {
    fireLockRequest(source);
    actionPerformed(null);
  }

  public void addAutoLockingListener(CLAutoLockingListener listener) {
    autoLockingSupport.addAutoLockingListener(listener);
  }

  public void removeAutoLockingListener(CLAutoLockingListener listener) {
    autoLockingSupport.removeAutoLockingListener(listener);
  }

  public void fireLockRequest(Object source) throws LockException {
    autoLockingSupport.fireLockRequest(source);
  }

  public void setAutoLockingEnabled(boolean enabled) {
    autoLockingSupport.setAutoLockingEnabled(enabled);
  }

  public boolean getAutoLockingEnabled() {
    return autoLockingSupport.getAutoLockingEnabled();
  }

  public void setUnlockingListener(CLUnlockingListener listener) {
    unlockingSupport.setUnlockingListener(listener);
  }

  public void removeUnlockingListener() {
    unlockingSupport.removeUnlockingListener();
  }

  public void fireLockRelease(Object source) {
    // A view-only dialog sends no release.
    if (isViewOnly() == false) {
      unlockingSupport.fireLockRelease(source);
    }
  }

  public void initInitiallyLocked() {
    unlockingSupport.initInitiallyLocked();
  }

  public boolean isInitiallyLocked() {
    return unlockingSupport.isInitiallyLocked();
  }

  public void setDataApplied(boolean dataSaved) {
    unlockingSupport.setDataApplied(dataSaved);
  }

  public boolean isDataApplied() {
    return unlockingSupport.isDataApplied();
  }

  protected boolean isViewOnly() {
    return getState() == VIEW_ONLY;
  }

  protected void okButton_actionPerformed(ActionEvent e) {
    // OK saves only when there is something to save. A failed save returns early, so the dialog
    // stays open for correction.
    if (getState() == ADD || getState() == EDIT_CHANGED) {
      boolean isValid = saveButton_actionPerformed(e, true);
      if (!isValid)
        return;
    }

    setVisible(false);
  }

  protected boolean saveButton_actionPerformed(ActionEvent e, boolean showUI) {
    // Make sure all of the data in the component set is valid and within bounds
    try {
      // Validation runs before gathering, so a ValidationException stops the save before any field
      // is copied into the capsule.
      componentSet.validate();
      gatherFields();
    } catch (ValidationException ve) {
      return false;
    } catch (AppException ae) {
      return false;
    }

    // The duplicate check runs after gathering, so it sees the token just typed.
    if (panel.isDuplicateToken(cap)) {
      CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KDLV_Messages",
          "DUP_MAINFRAME_PARAM"), new String[] { (String) cap.getFieldAt(EnvMainframeParamCapsule.TOKEN) });
      return false;
    }

    // After an add, cap is set to null, so the next save builds a fresh capsule while the dialog
    // stays in ADD. After an edit, the state drops to EDIT_NO_CHANGE, which clears the Save flag
    // until the next change.
    if (getState() == ADD) {
      panel.addParameterCapsule(cap);
      componentSet.prevalidate();
      cap = null;
    } else {
      panel.applyParameter(cap);
      setState(EDIT_NO_CHANGE);
    }

    // Reached only after a successful add or apply.
    setDataApplied(true);
    return true;
  }

  protected void cancelButton_actionPerformed(ActionEvent e) {
    // The lock is released before hiding. fireLockRelease skips the release when the dialog is
    // view-only.
    fireLockRelease(this);
    setVisible(false);
  }

  protected void tokensButton_actionPerformed(ActionEvent e) {
    TokenBoss.openTokenBuilder();
  }

  public void actionPerformed(ActionEvent e) {
    // A null event comes only from requestLock, meaning a component asked for the lock.
    if (e != null) {
      // get the action command
      String command = e.getActionCommand();

      // Commands are matched as exact strings, and any other command is ignored.
      if (command.equals("OK")) {
        okButton_actionPerformed(e);
      } else if (command.equals("Save")) {
        saveButton_actionPerformed(e, true);
      } else if (command.equals("Cancel")) {
        cancelButton_actionPerformed(e);
      }
    } else {
      // Only EDIT_NO_CHANGE moves to EDIT_CHANGED; VIEW_ONLY, ADD and EDIT_CHANGED stay as they
      // are.
      if (getState() == EDIT_NO_CHANGE) {
        setState(EDIT_CHANGED);
      }
    }
  }
}
