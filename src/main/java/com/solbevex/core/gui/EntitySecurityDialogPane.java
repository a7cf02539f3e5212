/*
 * Wraps an EntitySecurityPanel in a dialog where the user edits its security rows, then applies
 * them or cancels back to a snapshot. The constructor snapshots the panel's child data by cloning
 * each capsule into oldData. Apply validates the panel and re-snapshots, while Cancel releases the
 * lock and puts the snapshot back. A StateManager flags the buttons per state, and the first lock
 * request forwarded from the panel moves EDIT_CLEAN to EDIT_DIRTY. Hiding detaches the listeners
 * and clears the panel reference, after which the pane no longer holds a panel.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.EntitySecurityCapsule;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.util.CLUnlocking;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

public class EntitySecurityDialogPane extends CLDialogPane implements ActionListener, CLAutoLockingListener, CLUnlocking {

  /**
   * These values are indexes into the state names given in setupStateManager and into the columns
   * of its per-button arrays, so the three must stay in the same order.
   */
  protected static final int VIEW_ONLY = 0;
  protected static final int EDIT_CLEAN = 1;
  protected static final int EDIT_DIRTY = 2;

  protected CLUnlockingListener unlockingListener;
  protected CLUnlockingSupport unlockingSupport;
  protected CLAutoLockingSupport autoLockingSupport;
  protected StateManager stateManager;

  protected EntitySecurityPanel panel;
  protected int type;
  protected int accessGrant;
  /**
   * Holds clones rather than the panel's own capsules, so edits made in the panel do not reach
   * this copy that Cancel restores.
   */
  protected Vector oldData;

  public EntitySecurityDialogPane(EntitySecurityPanel panel) {
    this.panel = panel;

    setLayout(new BorderLayout());
    add("Center", panel);

    autoLockingSupport = new CLAutoLockingSupport();
    unlockingSupport = new CLUnlockingSupport();

    setupStateManager();

    getOkButton().addActionListener(this);

    getSaveButton().addActionListener(this);
    getCancelButton().addActionListener(this);
    getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
    // Taken before any edit, so a Cancel with no Apply returns the panel to its state at
    // construction.
    cloneData();
    setViewOnly(false);
  }

  protected void cloneData() {
    // The cast below assumes every child is an EntitySecurityCapsule; an empty list yields an
    // empty snapshot.
    List data = (List) panel.getChildData();
    oldData = new Vector();
    for (int i = 0; i < data.size(); i++) {
      EntitySecurityCapsule cap = (EntitySecurityCapsule) data.get(i);
      oldData.add(cap.clone());
    }
  }

  public void setViewOnly(boolean viewOnly) {
    panel.setViewOnly(viewOnly);
    if (viewOnly) {
      setState(VIEW_ONLY);
    }
    else {
      setState(EDIT_CLEAN);
    }
  }

  public void setVisible(boolean show) {
    if (show) {
      // Resets the initially-locked tracking each time the dialog opens.
      initInitiallyLocked();
      panel.addAutoLockingListener(this);
      // Passes on whatever listener was stored, which is null unless setUnlockingListener was
      // called before showing.
      panel.setUnlockingListener(unlockingListener);
      String title = ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_TAB_LABEL.TXT");
      showDialogPane(title, 550, 350);
    }
    else {
      panel.removeAutoLockingListener(this);
      panel.removeUnlockingListener();
      remove(panel);
      // From here on the panel field is null.
      panel = null;
      hideDialogPane();
    }
  }

  protected void okButton_actionPerformed(ActionEvent e) {
    try {
      saveButton_actionPerformed(e, true);
    }
    catch (VetoActionException vex) {
      return;
    }
    setVisible(false);
  }

  protected void saveButton_actionPerformed(ActionEvent e, boolean flag) throws VetoActionException {
    // If this throws, the re-snapshot and state change below are skipped, so Cancel still restores
    // the earlier snapshot and OK leaves the dialog open.
    panel.validateChildren();
    // The applied data becomes the new baseline for a later Cancel.
    cloneData();
    setDataApplied(true);
    // Returning to EDIT_CLEAN means the next forwarded lock request marks the dialog dirty again.
    setState(EDIT_CLEAN);
  }

  protected void cancelButton_actionPerformed(ActionEvent e) {
    // The lock is released first, then the panel gets back the clones from the last Apply or from
    // construction.
    fireLockRelease(this);
    panel.setChildData(oldData);
    setVisible(false);
  }

  public void actionPerformed(ActionEvent e) {
    if (e != null) {
      String action = e.getActionCommand();
      if (action.equals("OK")) {
        okButton_actionPerformed(e);
      }
      else if (action.equals("Save")) {
        try {
          saveButton_actionPerformed(e, true);
        }
        catch (VetoActionException ve) {
        }
      }
      else if (action.equals("Cancel")) {
        cancelButton_actionPerformed(e);
      }
    }
  }

  protected void setupStateManager() {
    DefaultState d = new DefaultState(new String[]
                                      {"VIEW_ONLY", "EDIT_CLEAN", "EDIT_DIRTY"});
    stateManager = new StateManager(d);
    try {
      // Each array gives one flag per state in the order VIEW_ONLY, EDIT_CLEAN, EDIT_DIRTY; OK is
      // flagged in all three, Save only in EDIT_DIRTY.
      stateManager.addStateChild(getOkButton(), new int[] {1, 1, 1});
      stateManager.addStateChild(getSaveButton(), new int[] {0, 0, 1});
    }
    catch (StateException c) {
      // On failure the error is shown and construction goes on with whatever children were
      // registered.
      CLOptionPane.showMessageDialog(this, c);
    }
  }

  protected void setState(int state) {
    stateManager.setState(state);
  }

  protected int getState() {
    return stateManager.getState();
  }

  /**
   * @param source The source that is requesting the lock
   * @exception com.solbevex.core.db.LockException
   * @see com.solbevex.core.gui.beans.CLAutoLockingListener#requestLock(Object)
   */
  public void requestLock(Object source) throws LockException {
    fireLockRequest(source);
    // The literal 1 is EDIT_CLEAN, so only a clean dialog turns dirty; VIEW_ONLY is left alone,
    // and if fireLockRequest throws, the state is not changed.
    if (stateManager.getState() == 1) {
      stateManager.setState(EDIT_DIRTY);
    }
  }

  /**
   * Turn on/off automatic locking of the object
   * @param f true to enable automatic locking
   */
  public void setAutoLockingEnabled(boolean f) {
    autoLockingSupport.setAutoLockingEnabled(f);
  }

  /**
   * Return whether or not auto locking is enabled
   */
  public boolean getAutoLockingEnabled() {
    return autoLockingSupport.getAutoLockingEnabled();
  }

  /**
   * A CLAutoLockingListener wants to hear about its events
   */
  public void addAutoLockingListener(CLAutoLockingListener l) {
    autoLockingSupport.addAutoLockingListener(l);
  }

  /**
   * Remove a CLAutoLockingListener
   */
  public void removeAutoLockingListener(CLAutoLockingListener l) {
    autoLockingSupport.removeAutoLockingListener(l);
  }

  /**
   * Fire an lock event to the listeners
   */
  public void fireLockRequest(Object source) throws LockException {
    autoLockingSupport.fireLockRequest(source);
  }

  /**
   * Get a handle to the CLAutoLockingSupport object.  This can be used to
   * fire lock requests and events.
   * @return the CLAutoLockingSupport object
   */
  public CLAutoLockingSupport getAutoLockingSupport() {
    return autoLockingSupport;
  }

  /**
   * Sets the unlocking listener for this object
   * @param cul The unlocking listener
   */
  public void setUnlockingListener(CLUnlockingListener cul) {
    // Kept in a field so setVisible can hand it to the panel; removeUnlockingListener does not
    // clear this field.
    unlockingListener = cul;
    unlockingSupport.setUnlockingListener(cul);
  }

  /**
   * Removes the unlocking listener reference in the containing form
   */
  public void removeUnlockingListener() {
    unlockingSupport.removeUnlockingListener();
  }

  /**
   * Fires a lock release on an object
   * @param source The source that is requesting the lock
   */
  public void fireLockRelease(Object source) {
    unlockingSupport.fireLockRelease(source);
  }

  public void initInitiallyLocked() {
    unlockingSupport.initInitiallyLocked();
  }

  public boolean isInitiallyLocked() {
    return unlockingSupport.isInitiallyLocked();
  }

  public void setDataApplied(boolean b) {
    unlockingSupport.setDataApplied(b);
  }

  public boolean isDataApplied() {
    return unlockingSupport.isDataApplied();
  }
}
