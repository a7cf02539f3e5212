/*
 * Edits one entity through a DefaultBoss inside an internal frame. init stores the boss, builds a
 * CLCommonPanel and a component set, sets the menu action commands, then builds a state manager
 * that holds per-state values for the status bar, menu items, save button and component set.
 * actionPerformed routes user commands by string to save, save-and-close, cancel, copy, delete,
 * revert or a subclass hook. The state moves from EDIT_CLEAN to EDIT_DIRTY when requestLock locks
 * the entity, and back through releaseLock, saves and reloads. populate and gather move data
 * between packets and the component set, and subclasses hook in through the empty protected
 * methods.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.DefaultBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.LayoutMap;
import com.solbevex.core.entity.ValidationException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A generic internal frame.
 *
 */



public class DefaultInternalFrame extends CLInternalFrame implements CLAutoLockingListener, CLUnlockingListener, ActionListener {

  /**
   * State codes 0 to 4 index the name array given to DefaultState and every int array given to
   * addStateChild, so their order must match those arrays.
   */
  public final static int VIEW_ONLY = 0;
  public final static int EDIT_NEW = 1;
  public final static int EDIT_DIRTY = 2;
  public final static int EDIT_CLEAN = 3;
  public final static int SEEDED_DATA = 4;

  /**
   * Set first in init; nearly every other method reads it, so none of them may run before init.
   */
  protected DefaultBoss boss;
  /**
   * Created in setupStateManager, which init calls last, so state changes before init finishes
   * have no manager to act on.
   */
  protected StateManager stateManager;
  protected CLCommonPanel commonPanel;
  /**
   * Built in constructAllGui by ComponentConstructor; setupAllGui and setupStateManager both need
   * it to exist.
   */
  protected ComponentSet componentSet;
  protected CLDialogPane childDialog = null;

  /**
   * Locks only from EDIT_CLEAN, so the first edit after a clean state locks and moves to
   * EDIT_DIRTY and later calls do nothing. VIEW_ONLY, EDIT_NEW and SEEDED_DATA never lock. Both
   * checked failures are rethrown as LockException so callers handle a single type.
   */
  public void requestLock(Object source) throws LockException {

    try {
      if (stateManager.getState() == EDIT_CLEAN) {
        // Runs before the lock, so the in-use warning appears before the entity is locked.
        verifyBeforeLock();
        boss.lockEntity();
        stateManager.setState(EDIT_DIRTY);        
      }
    }
    catch (AppException e){throw new LockException(e);}
    catch (RemoteException e){throw new LockException(e);}

  }

  
  
  /**
   * Nothing in this class clears it, so the warning shows at most once per frame.
   */
  protected boolean editWarningShown = false;
  /**
   * Stays null until setWarningErrorMessage is called; while null, no warning is shown.
   */
  protected Message warningErrorMessage = null;
  protected void verifyBeforeLock() {    
    if (!editWarningShown && warningErrorMessage!=null && 
         boss.getLockableCapsule().isInUse() && 
         SessionManager.isShowChangeWarnings()) {
       // The message gets two arguments: the user's primary key, then the capsule's in-use count
       // as text.
       CLOptionPane.showMessageDialog(this, warningErrorMessage, new String[] {
         (String)boss.getUserPrimaryKey(), 
         Integer.toString(boss.getLockableCapsule().getInUseCount())
       });
       editWarningShown = true;
    }
  }
  
  public boolean isLocked() {
    return getLockableCapsule().isLocked();
  }
  
  /**
   * Both edit states end as EDIT_CLEAN. If unlockEntity fails, setState is skipped, the state
   * stays as it was, and the error is shown in a dialog instead of thrown.
   */
  public void releaseLock(Object source) {
    try {
      if (stateManager.getState() == EDIT_DIRTY || stateManager.getState() == EDIT_CLEAN) {
        boss.unlockEntity();
        stateManager.setState(EDIT_CLEAN);
      }
    }
    catch (AppException e) { CLOptionPane.showMessageDialog(this, e); }
    catch (RemoteException e) {CLOptionPane.showMessageDialog(this, e);}

  }

  /**
   * ActionPerformed by the menu items.
   */
  public void actionPerformed(ActionEvent event) {

    // Save, Copy, Delete, Revert and Close are set on the menu items in init. Any unmatched
    // command goes to customActionPerformed.
    String command = event.getActionCommand();
    if (command.equals("Save"))        saveEntity(event);
    else if (command.equals("OK"))     saveAndCloseEntity(event);
    else if (command.equals("Cancel")) cancelEntity(event);
    else if (command.equals("Close"))  closeInternalFrame();
    else if (command.equals("Copy"))   copyEntity(event);
    else if (command.equals("Delete")) deleteEntity(event);
    else if (command.equals("Revert")) revertEntity(event);
    else customActionPerformed(event);
      
  }
  
  void copyEntity(ActionEvent ev) { boss.copyEntity(); }
  void deleteEntity(ActionEvent ev) { boss.deleteEntity(); }
  /**
   * Uses reload, which releases the lock before it reloads the entity from the boss.
   */
  void revertEntity(ActionEvent ev) { 
    reload(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT").getMessage()); 
  }  
  
  protected void saveAndCloseEntity(ActionEvent ev) {
    
    // A veto ends the action quietly, without a save, a close or a busy flag.
    try {verifyBeforeSave();} catch (VetoActionException e) {return;}
    
    try {
      SessionManager.setBusy(true);
      // In EDIT_CLEAN, VIEW_ONLY or SEEDED_DATA nothing is saved and the frame closes at once. A
      // validation failure skips the close and leaves the frame open.
      if (stateManager.getState() == EDIT_DIRTY || stateManager.getState() == EDIT_NEW) {
        componentSet.validate();
        boss.defaultSaveEntity();
        stateManager.setState(EDIT_CLEAN);
        // Tokens are purged only after a save that succeeds, just before the frame closes.
        componentSet.purgeTokens();
      }
      closeInternalFrame();
    }
    catch (ValidationException e) {}
    catch (AppException e) {
      commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
      CLOptionPane.showMessageDialog(this, e);
    }
    catch (RemoteException e) { 
      commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
    	CLOptionPane.showMessageDialog(this, e);
	  }
    finally {
      // The busy flag is cleared whether the save succeeds, fails or stops on validation.
      SessionManager.setBusy(false);
    }

  }

  /**
   * Saves data
   */
  protected void saveEntity(ActionEvent ev) {
    
    // Same flow as saveAndCloseEntity, except the frame stays open and the title and status bar
    // are updated.
    try {verifyBeforeSave();} catch (VetoActionException e) {return;}
    
    try {
      SessionManager.setBusy(true);
      if (stateManager.getState() == EDIT_DIRTY || stateManager.getState() == EDIT_NEW) {
        componentSet.validate();
        boss.defaultSaveEntity();
        stateManager.setState(EDIT_CLEAN);
        commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
        setTitle();
      }
    }
    catch (ValidationException e) {}
    catch (AppException e) {
      commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
      CLOptionPane.showMessageDialog(this, e);
    }
    catch (RemoteException r){
      commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
      CLOptionPane.showMessageDialog(this, r);
    }
    finally {
      SessionManager.setBusy(false);
    }

  }

  /**
   * Discards changes
   */
  protected void cancelEntity(ActionEvent ev) {
    closeWindow();
  }

  /**
   * Each step runs only if the one before it succeeds, so any failure skips the state change and
   * shows message plus the failure text. A reload in EDIT_NEW or VIEW_ONLY keeps its state, and
   * only EDIT_DIRTY drops to EDIT_CLEAN.
   */
  protected void reload(String message) {
    try {
      SessionManager.setBusy(true);
      // The lock is released before reloading, so the reloaded entity starts unlocked, which fits
      // the EDIT_CLEAN state set below.
      boss.unlockEntity();
      boss.reloadEntity();
      doExtraReload();
      if (stateManager.getState() == EDIT_DIRTY) stateManager.setState(EDIT_CLEAN);
      actionAfterReload();
      commonPanel.setStatusbarLabel(message + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
    }
    catch (AppException e) {
      CLOptionPane.showMessageDialog(this, e); 
      commonPanel.setStatusbarLabel(message + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
    }
    catch (RemoteException e) {
      CLOptionPane.showMessageDialog(this, e);
      commonPanel.setStatusbarLabel(message + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
    }
    finally {
      SessionManager.setBusy(false);
    }

    
  }
  
  /**
   * Subclass hook that runs after the boss reloads and before the state change; throwing
   * AppException marks the reload as failed.
   */
  protected void doExtraReload() throws AppException{}

  protected void setupAllListeners() {

    commonPanel.getOkButton().addActionListener(this);
    commonPanel.getSaveButton().addActionListener(this);
    commonPanel.getCancelButton().addActionListener(this);
    // Subclass listeners are added after the frame registers for OK, Save and Cancel.
    setupListeners();
    
  }

  /**
   * Gets data from the Capsule into the Panel
   */
  public void populate(DynamicPacket dp) {

    componentSet.setDataPacket(dp);
    // The title depends on whether the entity is new, and the state is worked out again because
    // the new packet may change it.
    setTitle(boss.isNewEntity());
    setInitialState();

  }

  /**
   * Gets data from the Panel into the Capsule.
   * Called primarily by the Boss when saving.
   */
  public DynamicPacket gather() {
    return componentSet.getDataPacket(boss.getCapsule());
  }
  
  public void applyReturnPacket(DynamicPacket dp) {
    componentSet.applyReturnPacket(dp);
  }
    
  /**
   * Creates and sets the state manager
   */
  protected void setupStateManager(){

    // Each int array has one entry per state, in the order VIEW_ONLY, EDIT_NEW, EDIT_DIRTY,
    // EDIT_CLEAN, SEEDED_DATA. For example, the save item's {0,1,1,0,0} is 1 only in EDIT_NEW and
    // EDIT_DIRTY, the same two states in which saveEntity actually saves.
    StatusBarStateChanger sbc = new StatusBarStateChanger(commonPanel, EntityInfo.getEntityName(getEntityID()));
    DefaultState defaultState = new DefaultState(new String [] {"VIEW_ONLY", "EDIT_NEW", "EDIT_DIRTY", "EDIT_CLEAN", "SEEDED_DATA"});
    stateManager = new StateManager(defaultState);

    try {
      stateManager.addStateChild(sbc, new int [] {1, 0, 0, 0, 2});
      // file menu items: 1 = Copy, 2 = Delete, 4 = Revert, 5 = Save
      stateManager.addStateChild(getFileMenuItem(FILE_SAVE), new int [] {0, 1, 1, 0, 0});
      stateManager.addStateChild(getFileMenuItem(FILE_COPY), new int [] {0, 0, 1, 1, 1});
      stateManager.addStateChild(getFileMenuItem(FILE_DELETE), new int [] {0, 0, 1, 1, 0});
      stateManager.addStateChild(getFileMenuItem(FILE_REVERT), new int [] {0, 0, 1, 0, 0});
      stateManager.addStateChild(commonPanel.getSaveButton(), new int [] {0, 1, 1, 0, 0});
      stateManager.addStateChild(componentSet, new int [] {0, 1, 1, 1, 0});
      setupOtherStateChildren();
      // Called last so that every child is registered before the first state is set.
      setInitialState();
    }
    catch (StateException e) { CLOptionPane.showMessageDialog(this, e); }    
    
  }

  /**
   * Sets the state of the internal frame
   * only after all of the variables are set.
   */
  protected void setInitialState() {

    // && binds tighter than ||, so edit rights come either from the boss's access check when there
    // is no ownership security, or from the component set when there is.
    if (!componentSet.hasOwnershipSecurity() && boss.doesUserHaveAccess() ||
        componentSet.hasOwnershipSecurity() && componentSet.canUserEdit()) {      
      // A new entity wins over seed data, and seed data stays view-only even when the user has
      // edit rights.
      if (boss.isNewEntity()) {
        stateManager.setState(EDIT_NEW);
        componentSet.setViewOnly(false);
      }      
      else if (boss.isCapsuleSeedData()) {
        stateManager.setState(SEEDED_DATA);
        componentSet.setViewOnly(true);
      }
      else {
        stateManager.setState(EDIT_CLEAN);
        componentSet.setViewOnly(false);
      }
    }
    else {
      stateManager.setState(VIEW_ONLY);
      componentSet.setViewOnly(true); 
    }

  }

  protected DataMap getDataMap() {
    return boss.getDataMap();
  }
  
  protected LayoutMap getLayoutMap() {
    return boss.getLayoutMap();
  }
  
  public int getEntityID() {
    return getDataMap().getEntityID();
  }
  
  public String getPrimaryKeyValue() {
    return boss.getLockableCapsule().getPrimaryKeyValue();
  }  

  public LockableCapsule getLockableCapsule() {
    return boss.getLockableCapsule();
  }
  
  public BaseBoss getBoss() {
    return boss;
  }
  
  /**
   * Resets the components first, then reloads, which also releases the lock and refreshes the
   * components.
   */
  public void refresh() {
    componentSet.reset();    
    reload(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage());
  }
  
  /**
   * Do all saves considering status of the system as of
   * Boss saving time.  (e.g. Don't send "old" data to save)
   */
  public void doPendingSaves() throws VetoCloseException {
    // Saves in any state. A veto or a validation failure becomes VetoCloseException, but an
    // AppException or RemoteException only shows a dialog, and the close is not vetoed.
    try {
      try {verifyBeforeSave();} catch (VetoActionException e) {throw new VetoCloseException();}
      componentSet.validate();
      boss.defaultSaveEntity();
      stateManager.setState(EDIT_CLEAN);
    }
    catch (ValidationException e) {throw new VetoCloseException();}
    catch (AppException e){ CLOptionPane.showMessageDialog(this, e); }
    catch (RemoteException r) { CLOptionPane.showMessageDialog(this, r);}
    
  }

  public CLCommonGuiMethods[] getScreenComponents() {
    return componentSet.getScreenComponents();
  }  
  
  public void setWarningErrorMessage(Message msg) {
    warningErrorMessage = msg;
  }

  public void init(DefaultBoss boss) {
    
    this.boss = boss;               // Must set the LockableCapsule *before* creating components
    // A placeholder title from the entity name; populate replaces it with setTitle(boolean).
    setTitle(getDataMap().getEntityName());
    setComponentID(getDataMap().getBaseComponentID());
  
    setMaximizable(true);
    setResizable(true);
    setIconifiable(true);
    
    commonPanel = new CLCommonPanel(); // Must set the CommonPanel *before* creating the content panel
    setContentPane(commonPanel);
    // Needs both the boss and commonPanel, which is why they are set above it.
    constructAllGui();
    
    setClosable(true);
    // These strings must match the ones compared in actionPerformed.
    getFileMenuItem(FILE_CLOSE).setActionCommand("Close");
    setSavable(true);
    getFileMenuItem(FILE_SAVE).setActionCommand("Save");
    setCopyable(true);
    getFileMenuItem(FILE_COPY).setActionCommand("Copy");
    setDeletable(true);
    getFileMenuItem(FILE_DELETE).setActionCommand("Delete");
    setRevertable(true);
    getFileMenuItem(FILE_REVERT).setActionCommand("Revert");

    // Must run before setupStateManager, which registers the component set and menu items
    // configured here.
    setupAllGui();
    setupStateManager();
    
  }
  
  protected void constructAllGui() {
    LayoutMap layoutMap = getLayoutMap();
    setSize(layoutMap.getWidth(), layoutMap.getHeight());
    if (!layoutMap.isScrollable()) commonPanel.disableScroll();
    // The component set is built from the same data and layout maps that set the frame size and
    // scrolling above.
    componentSet = ComponentConstructor.construct(getDataMap(), getLayoutMap(), this, this, commonPanel, this, boss);
    constructGui();
  }
  
  protected void setupAllGui() {
    componentSet.setup(boss.isNewEntity());
    setupAllListeners();
    addValidatableObjects(componentSet.getScreenComponents());
    setupGui();
  }

  public CLCommonPanel getCommonPanel() { return commonPanel; }

  boolean isDisposed = false;

  /**
   * The flag stops repeated disposal. If disposal throws, the flag is reset so a later call can
   * try again, and the exception is not passed on.
   */
  public void dispose() {
    if (!isDisposed) {
      isDisposed = true;
      try {
        if (componentSet!=null) componentSet.dispose();
        super.dispose();
      }
      catch (Exception e) { 
        isDisposed = false;
      }
    }
  }
  
  /**
   * Purges the component set's tokens on cleanup.
   */
  protected void cleanup() {
    super.cleanup();
    // Runs after the superclass cleanup and assumes the component set has been built.
    componentSet.purgeTokens();
  }
  
  /**
   * Occurs before any save.  Specifically, this occurs
   * within a try/catch block to catch save VETO errors
   * 
   */
  public void verifyBeforeSave() throws VetoActionException { }
  
  
  /**
   * Subclasses may override this; throwing AppException here makes reload show its failure status.
   */
  protected void actionAfterReload() throws AppException {
    componentSet.refresh();
  }

  /**
   * Setup all the listeners.
   */
  protected void setupListeners() { }

  /**
   * Used to call GUI creation methods.
   */
  protected void constructGui() { }

  /**
   * Used to perform GUI setup methods.
   */
  protected void setupGui() { }  
  
  /**
   * Methods used to handle custom action events.
   */
  public void customActionPerformed(ActionEvent event) { }
  

  /**
   * Methods used to set the states of buttons.
   */
  public void setupOtherStateChildren() throws StateException { }
  
  /**
   * Children setup
   */
  public void setChildDialog(CLDialogPane child) { childDialog = child; }
  public CLDialogPane getChildDialog() { return childDialog; }

  /**
   * Access
   */
  public StateManager getStateManager() { return stateManager; }
  
}
