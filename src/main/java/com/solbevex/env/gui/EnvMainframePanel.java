/*
 * Shows a table of mainframe parameter capsules with buttons to add, open or edit, remove, and
 * load a set of default parameters. A parent entity screen hands the list in through setChildData,
 * reads back only the changed capsules through getChildData, and after saving passes the server's
 * ID map to applyReturnData. New capsules get negative temporary IDs from a shared counter until
 * that map replaces them. A StateManager enables each button from the number of selected rows and
 * from whether the user passes the unlock check. Edits go through EnvMainframeParamDialog, and any
 * change needs an auto-lock request first.
 */
package com.solbevex.env.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.ChildEntityManager;
import com.solbevex.core.entity.ReturnDataListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingParent;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.env.capsule.EnvMainframeParamCapsule;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

/**
 * Serves as the child-data manager, the selection and action listener for its own table and
 * buttons, and the auto-locking source that its dialogs use.
 */
public class EnvMainframePanel extends CLPanel implements ActionListener, ChildEntityManager, ViewOnlyListener, CLTableSelectionListener, ReturnDataListener, CLUnlockingParent,
    CLAutoLocking, StateListener {

  // Data stores
  protected List paramsVector;

  // Table dependencies
  protected CLTableModel paramTableModel;
  protected CLTable paramsTable;
  protected TablePacket tp;
  protected CLScrollPane scrollArea;

  protected CLPanel buttonPanel;

  // Buttons
  protected CLButton addParamButton;
  protected CLButton modifyParamButton;
  protected CLButton removeParamButton;
  protected CLButton defaultButton;

  /**
   * Holds a state index from 0 to 4, matching the constants at the end of the class and the
   * columns of the arrays in setupStateManager.
   */
  protected StateManager stateManager;

  protected CLAutoLockingSupport autoLockingSupport;

  /**
   * Keeps only the most recently added locking listener, which is passed to each parameter dialog.
   */
  protected CLAutoLockingListener listener;

  protected CLUnlockingListener unlistener;

  // Viewing mode state
  protected boolean viewOnly;

  public EnvMainframePanel() {
    super();

    setLayout(new BorderLayout());

    buttonPanel = new CLPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 3));

    add("South", buttonPanel);

    // Add Button
    addParamButton = new CLButton();
    addParamButton.setText(ResourceUtil.getValue("KENV_Resources", "NEW_PARAM_BUTTON_CAPTION.TXT"));
    addParamButton.setComponentID("EnIfMfAddParam");

    addParamButton.setActionCommand("New");
    addParamButton.addActionListener(this);
    buttonPanel.add(addParamButton);

    // Modify Button
    modifyParamButton = new CLButton();
    modifyParamButton.setText(ResourceUtil.getValue("KENV_Resources", "EDIT_PARAM_BUTTON_CAPTION.TXT"));
    modifyParamButton.setComponentID("EnIfMfModifyParam");

    modifyParamButton.setActionCommand("Edit");
    modifyParamButton.addActionListener(this);
    buttonPanel.add(modifyParamButton);

    // Remove Button
    removeParamButton = new CLButton();
    removeParamButton.setText(ResourceUtil.getValue("KENV_Resources", "REMOVE_PARAM_BUTTON_CAPTION.TXT"));
    removeParamButton.setComponentID("EnIfMfRemoveParam");

    removeParamButton.setActionCommand("Delete");
    removeParamButton.addActionListener(this);
    buttonPanel.add(removeParamButton);

    // Default Button
    defaultButton = new CLButton();
    defaultButton.setText(ResourceUtil.getValue("KENV_Resources", "ADD_DEFAULTS_BUTTON_CAPTION.TXT"));
    defaultButton.setComponentID("EnIfMfAddDefaults");

    defaultButton.setActionCommand(ACTION_DEFAULT);
    defaultButton.addActionListener(this);
    buttonPanel.add(defaultButton);

    // ScrollPane for Table
    scrollArea = new CLScrollPane();
    scrollArea.setOpaque(true);
    add("Center", scrollArea);

    // Table
    paramTableModel = new CLTableModel();
    paramTableModel.setColumnInfo(EnvMainframeParamCapsule.COL_INFO);
    paramsTable = new CLTable();
    paramsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    paramsTable.setPreferredScrollableViewportSize(new Dimension(80, 80));
    paramsTable.setRowSelectionAllowed(true);
    paramsTable.setColumnSelectionAllowed(false);
    paramsTable.setModel(paramTableModel);
    paramsTable.addCLTableSelectionListener(this);

    // Add the TableView to the scroll pane
    scrollArea.getViewport().add(paramsTable);

    // Mouse handler
    EnvMainframePanel.LineTableMouseAdapter tma = new EnvMainframePanel.LineTableMouseAdapter(this);
    paramsTable.addMouseListener(tma);
    autoLockingSupport = new CLAutoLockingSupport(false);

    // State Manager
    setupStateManager();
    // Users who pass the unlock check start in NONE, where add and defaults are enabled. Other
    // users start in the view-only no-selection state, where all four buttons are disabled.
    if (SessionManager.canUserUnlock(1022)) {
      stateManager.setState(NONE);
    }else {
      stateManager.setState(VIEW_ONLY_NO_LINES_SELECTED);
    }

    // Starts with an empty list so getChildData and isDuplicateToken work before setChildData is
    // called.
    paramsVector = new Vector();
  }

  public int getEntityID() {
    return -1;
  }

  /**
   * A null argument becomes an empty Vector, giving an empty table. A non-null list is kept by
   * reference, so later edits change the caller's list.
   */
  public void setChildData(Object obj) {
    if (obj == null) {
      obj = new Vector(0);
    }

    paramsVector = (List) obj;

    tp = new TablePacket(paramsVector);
    paramTableModel.setTablePacket(tp);
    scrollArea.getViewport().add(paramsTable);
    paramTableModel.updateTable();
  }

  public Object getChildData() {
    // Returns only the capsules that CapsuleUtils reports as needing an update, not the whole
    // list.
    return CapsuleUtils.getCapsulesNeedingUpdate(paramsVector);
  }

  public void refresh() {

  }

  /**
   * The hash maps each temporary ID to the ID the server assigned. For example, a new dirty
   * capsule with ID -2 and the entry -2 to 57 gets ID 57 and is marked as an update, so the next
   * save treats it as existing. Every non-deleted capsule is then marked clean. Deleted capsules
   * are removed even when the data is null.
   */
  public void applyReturnData(Object data) {

    Hashtable resultHash = (Hashtable) data;

    if (resultHash != null) {

      for (int i = 0; i < paramsVector.size(); i++) {
        EnvMainframeParamCapsule cap = (EnvMainframeParamCapsule) paramsVector.get(i);

        if (!cap.isDeleted()) {
          if (cap.isDirty() && !cap.isUpdate()) {
            Integer newID = (Integer) resultHash.get(cap.getFieldAt(EnvMainframeParamCapsule.PARAMETER_ID));
            cap.setFieldAt(EnvMainframeParamCapsule.PARAMETER_ID, newID);
            cap.setUpdate(true);
          }
          cap.setDirty(false);
        }
      }
    }

    // remove deleted ones
    CapsuleUtils.removeDeletedCapsules(paramsVector);
  }

  public void setViewOnly(boolean viewOnly) {
    this.viewOnly = viewOnly;

    // Only the true case changes the caption, to the open text.
    if (viewOnly) {
      modifyParamButton.setText(ResourceUtil.getValue("KENV_Resources", "OPEN_PARAM_BUTTON_CAPTION.TXT"));
    }
  }

  public void setAutoLockingEnabled(boolean enabled) {
    autoLockingSupport.setAutoLockingEnabled(enabled);
  }

  public boolean getAutoLockingEnabled() {
    return autoLockingSupport.getAutoLockingEnabled();
  }

  public void addAutoLockingListener(CLAutoLockingListener lockingListener) {
    autoLockingSupport.addAutoLockingListener(lockingListener);
    listener = lockingListener;
  }

  public void removeAutoLockingListener(CLAutoLockingListener lockingListener) {
    autoLockingSupport.removeAutoLockingListener(lockingListener);
  }

  public void fireLockRequest(Object source) throws LockException {
    autoLockingSupport.fireLockRequest(source);
  }

  public CLAutoLockingSupport getAutoLockingSupport() {
    return autoLockingSupport;
  }

  public void setUnlockingListener(CLUnlockingListener unlockingListener) {
    unlistener = unlockingListener;
  }

  public void removeUnlockingListener() {
    unlistener = null;
  }


  /**
   * Matches the action command strings set on the four buttons in the constructor.
   */
  public void actionPerformed(ActionEvent evt) {
    String cmd = evt.getActionCommand();

    if (cmd.equals("New")) {
      addParam();
    } else if (cmd.equals("Edit")) {
      modifyParam();
    } else if (cmd.equals("Delete")) {
      removeParam();
    } else if (cmd.equals(ACTION_DEFAULT)) {
      loadDefaults();
    }
  }

  /**
   * Counts the non-duplicate defaults first, so a lock is requested only when at least one default
   * will be added. If the lock fails, a message is shown and nothing is added.
   */
  protected void loadDefaults() {
    int numToApply = 0;

    // Every default has the global flag "N". Its expression and substitution strings are stored as
    // given.
    EnvMainframeParamCapsule[] caps = {createNewParam("BATCH_ID", "\\[MF.EXEC_BATCH_ID\\]", "[EXEC.BATCH_ID]", "N"),
        createNewParam("PKGL_ID", "\\[MF.PKGL_ID\\]", "[PKGL.ID]", "N"), createNewParam("ACCOUNT", "JOB *(.*)", "JOB (14,4)", "N"),
        createNewParam("USER", "USER=[A-Za-z0-9]", "USER=username", "N"), createNewParam("MSGCLASS", "MSGCLASS=[A-Za-z0-9]", "MSGCLASS=A", "N"),
        createNewParam("CLASS", "\\([, ]\\)CLASS=[A-Za-z0-9]", "\\1CLASS=B", "N")};

    for (int i = 0; i < caps.length; i++) {
      if (!isDuplicateToken(caps[i])) {
        numToApply++;
      }
    }

    if (numToApply <= 0)
      return;

    try {
      fireLockRequest(defaultButton);
    } catch (LockException e) {
      CLOptionPane.showMessageDialog(this, e);
      return;
    }

    // Duplicates are checked again for each default as it is added, against the list as it grows.
    for (int i = 0; i < caps.length; i++) {
      if (!isDuplicateToken(caps[i])) {
        addParameterCapsule(caps[i]);
      }
    }
  }

  protected EnvMainframeParamCapsule createNewParam(String token, String regex, String subst, String global) {
    EnvMainframeParamCapsule cap = new EnvMainframeParamCapsule();
    cap.setCapsuleDefaults();
    cap.setFieldAt(EnvMainframeParamCapsule.TOKEN, token);
    cap.setFieldAt(EnvMainframeParamCapsule.EXPRESSION, regex);
    cap.setFieldAt(EnvMainframeParamCapsule.SUBSTITUTION, subst);
    cap.setFieldAt(EnvMainframeParamCapsule.GLOBAL_FLAG, global);
    return cap;
  }

  /**
   * Returns the current counter and then decrements it, giving -1, -2, -3 and so on across the
   * panel's lifetime. applyReturnData later replaces these values.
   */
  protected int getParamId() {
    return paramID--;
  }

  /**
   * Rebuilds the table packet after every add so the new row is displayed right away.
   */
  protected void addParameterCapsule(EnvMainframeParamCapsule cap) {
    cap.setFieldAt(EnvMainframeParamCapsule.PARAMETER_ID, new Integer(getParamId()));
    CapsuleUtils.addCapsule(paramsVector, cap);

    TablePacket tablePacket = new TablePacket(paramsVector);
    paramTableModel.setTablePacket(tablePacket);
    paramTableModel.updateTable();
  }

  /**
   * Replaces the first capsule whose ID equals the incoming one. If no ID matches, the list is
   * unchanged, but the table is still refreshed.
   */
  public void applyParameter(EnvMainframeParamCapsule cap) {
    Integer id = (Integer) cap.getFieldAt(EnvMainframeParamCapsule.PARAMETER_ID);
    for (int i = 0; i < paramsVector.size(); i++) {
      EnvMainframeParamCapsule orig = (EnvMainframeParamCapsule) paramsVector.get(i);
      if (orig.getFieldAt(EnvMainframeParamCapsule.PARAMETER_ID).equals(id)) {
        paramsVector.set(i, cap);
        break;
      }
    }
    TablePacket tablePacket = new TablePacket(paramsVector);
    paramTableModel.setTablePacket(tablePacket);
    paramTableModel.updateTable();
  }

  /**
   * Only capsules that CapsuleUtils counts as valid are compared. A capsule with the same ID is
   * skipped, so an edited capsule does not count as a duplicate of itself.
   */
  protected boolean isDuplicateToken(EnvMainframeParamCapsule cap) {
    List params = CapsuleUtils.getValidCapsules(paramsVector);
    for (int i = 0; i < params.size(); i++) {
      EnvMainframeParamCapsule testCap = (EnvMainframeParamCapsule) params.get(i);
      if (testCap.getFieldAt(EnvMainframeParamCapsule.TOKEN).equals(cap.getFieldAt(EnvMainframeParamCapsule.TOKEN)) && !((Integer) testCap.getFieldAt(EnvMainframeParamCapsule.PARAMETER_ID)).equals((Integer) cap.getFieldAt(EnvMainframeParamCapsule.PARAMETER_ID))) {
        return true;
      }
    }
    return false;
  }

  protected void addParam() {
    // Passes no capsule and state 1 to open the dialog for a new parameter. setNew can throw
    // LockException, and in that case the dialog is not shown.
    EnvMainframeParamDialog paramDialogPane = new EnvMainframeParamDialog(this, listener, unlistener, null, 1);
    try {
      paramDialogPane.setNew();

      paramDialogPane.setVisible(true);
    } catch (LockException le) {
      CLOptionPane.showMessageDialog(this, le);
    }
  }

  /**
   * Opens only the first selected row, using the table row index directly as the list index. The
   * state manager enables this button only when one line is selected. State 0 opens the dialog
   * read-only and state 2 opens it for editing.
   */
  protected void modifyParam() {
    int[] selected = paramsTable.getSelectedRows();
    int state;
    if (viewOnly) {
      state = 0;
    } else {
      state = 2;
    }

    EnvMainframeParamDialog paramDialogPane = new EnvMainframeParamDialog(this, listener, unlistener, (EnvMainframeParamCapsule) paramsVector.get(selected[0]), state);

    paramDialogPane.setVisible(true);
  }

  protected void removeParam() {
    try {
      // The lock is requested before the selection is read, so a failed lock leaves the list
      // untouched.
      fireLockRequest(removeParamButton);

      int[] selected = paramsTable.getSelectedRows();
      if (selected == null || selected.length < 1)
        return;

      EnvMainframeParamCapsule capsule = new EnvMainframeParamCapsule();

      // delete in reverse order
      for (int i = selected.length - 1; i >= 0; i--) {
        capsule = (EnvMainframeParamCapsule) paramsVector.get(selected[i]);
        CapsuleUtils.removeCapsule(paramsVector, capsule);
      }

      paramsTable.clearSelection();
      setNoSelectedState();
      paramTableModel.updateTable();
    } catch (LockException e) {
      CLOptionPane.showMessageDialog(this, e);
    }
  }

  /**
   * State 0 means view-only, the same value modifyParam passes to the dialog. Any other value
   * allows editing.
   */
  public void setState(int state) {

    if (state == 0) {
      setViewOnly(true);
    } else {
      setViewOnly(false);
    }

  }

  /**
   * Forwards mouse releases to the panel only when they come from the parameters table.
   */
  static class LineTableMouseAdapter extends MouseAdapter {
    private final EnvMainframePanel panel;

    LineTableMouseAdapter(EnvMainframePanel panel) {
      this.panel = panel;
    }

    public void mouseReleased(MouseEvent e) {
      if (e.getSource() == panel.paramsTable) {
        panel.paramsTable_mouseReleased(e);
      }
    }
  }

  public void paramsTable_mouseReleased(MouseEvent e) {
    // A double-click opens the dialog only in the two states with exactly one row selected.
    if (e.getClickCount() == 2) {
      if (stateManager.getState() == VIEW_ONLY_ONE_LINE_SELECTED || stateManager.getState() == ONE)
        modifyParam();
    }
  }

  public void selectionChanged(ListSelectionEvent e) {
    int selectedRowCount = paramsTable.getSelectedRowCount();

    // Users who fail the unlock check switch between the two view-only states. Zero or several
    // selected rows both map to the no-lines state.
    if (!SessionManager.canUserUnlock(1022)) {
      if (selectedRowCount == 1)
        stateManager.setState(VIEW_ONLY_ONE_LINE_SELECTED);
      else {
        // zero or several rows selected
        stateManager.setState(VIEW_ONLY_NO_LINES_SELECTED);
      }
    } else {

      if (selectedRowCount == 0)
        stateManager.setState(NONE);
      else if (selectedRowCount > 1) {
        stateManager.setState(MULTI);
      } else
        stateManager.setState(ONE);

    }
  }


  /**
   * Each array holds one flag per state, in the order of the names above: NONE, ONE, MULTI, and
   * the two view-only states. For example, modify is enabled only in states 1 and 3, and remove
   * only in states 1 and 2.
   */
  protected final void setupStateManager() {
    DefaultState d = new DefaultState(new String[]{"No Lines Selected", "One Line Selected", "Multiple Lines Selected", "View Only One Line Selected",
        "View Only No lines Selected"});

    stateManager = new StateManager(d);

    try {
      stateManager.addStateChild(addParamButton, new int[]{1, 1, 1, 0, 0});
      stateManager.addStateChild(modifyParamButton, new int[]{0, 1, 0, 1, 0});
      stateManager.addStateChild(removeParamButton, new int[]{0, 1, 1, 0, 0});
      stateManager.addStateChild(defaultButton, new int[]{1, 1, 1, 0, 0});
    } catch (StateException e) {
      CLOptionPane.showMessageDialog(this, e);
    }
  }

  /**
   * Called after a removal. It picks the no-selection state that matches the current view-only
   * flag.
   */
  protected void setNoSelectedState() {
    if (viewOnly)
      stateManager.setState(VIEW_ONLY_NO_LINES_SELECTED);
    else
      stateManager.setState(NONE);
  }

  /**
   * The next temporary ID. getParamId decrements it for each capsule added.
   */
  protected int paramID = -1;



  protected static final String ACTION_DEFAULT = "ACTION_DEFAULT";


  /**
   * These values are indexes into the state names passed to DefaultState in setupStateManager.
   */
  protected static int NONE = 0;

  protected static int ONE = 1;

  protected static int MULTI = 2;


  protected static int VIEW_ONLY_ONE_LINE_SELECTED = 3;

  protected static int VIEW_ONLY_NO_LINES_SELECTED = 4;

}
