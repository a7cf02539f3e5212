/*
 * Shows one entity held by an OJIBoss in an internal frame, builds its screen from the boss's data
 * and layout maps, and routes OK, Save, Cancel and file-menu commands to save, copy, delete,
 * revert and close actions. init runs the build steps in a fixed order: construct components,
 * rename menu commands, set up components and listeners, then create the state manager. A
 * five-state StateManager decides the state of the status bar, the Save, Copy, Delete and Revert
 * menu items, the Save button and the component set. requestLock moves the frame from clean to
 * dirty, and releaseLock, save and reload move it back to clean. Subclasses extend the frame
 * through the empty hook methods near the end.
 */
package com.solbevex.core.gui;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConfigurationBizObject;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.PropertyValidationException;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.OJIBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * A base internal frame class for OJI objects... It automatically sets up the OK/CANCEL/SAVE buttons
 * to behave properly.
 */
public class OJIInternalFrame extends DetailInternalFrame implements 
CLAutoLockingListener, CLUnlockingListener, ActionListener { 
  
  /**
   * The values 0 to 4 also index the per-state int arrays in setupStateManager and the names in
   * DefaultState, so all three must stay in the same order.
   */
  public static final int VIEW_ONLY = 0;
  public static final int EDIT_NEW = 1;  
  public static final int EDIT_DIRTY = 2;
  public static final int EDIT_CLEAN = 3;
  public static final int SEEDED_DATA = 4;  


  /**
   * The boss is stored first because getDataMap and every later step read it; setupStateManager
   * runs last because setInitialState reads componentSet and the menu items set up above.
   */
  public void init(OJIBoss boss) {
    this.boss = boss;
    setTitle(getDataMap().getEntityName());    
    setComponentID(getDataMap().getBaseComponentID());

    setMaximizable(true);
    setResizable(true);
    setIconifiable(true);
    commonPanel = new CLCommonPanel();
    setContentPane(commonPanel);
    constructAllGui();
    // close on/off
    setClosable(true);
    // Note: do not forget to change the file menu item behavior so it can be processed
    // by this object.
    getFileMenuItem(FILE_CLOSE).setActionCommand("Close");
    // save on/off
    setSavable(true);
    // Each command string must equal a literal tested in actionPerformed, or the menu item falls
    // through to customActionPerformed.
    getFileMenuItem(FILE_SAVE).setActionCommand("Save");
    // copy
    setCopyable(true);
    getFileMenuItem(FILE_COPY).setActionCommand("Copy");    
    // delete
    setDeletable(true);
    getFileMenuItem(FILE_DELETE).setActionCommand("Delete");    
    // revert on/off
    setRevertable(true);
    getFileMenuItem(FILE_REVERT).setActionCommand("Revert");    
    setupAllGui();
    setupStateManager();
  }

  /**
   * The frame size comes from the layout map; the constructor gets this frame in three listener
   * roles plus commonPanel as host, and constructGui runs afterwards so a subclass can use the
   * finished componentSet.
   */
  protected void constructAllGui() {
    BizBeanLayoutMap layoutMap = getLayoutMap();
    setSize(layoutMap.getWidth(), layoutMap.getHeight());
    if(!layoutMap.isScrollable()) {
      commonPanel.disableScroll();
    }
    componentSet = OJIComponentConstructor.construct(getDataMap(), getLayoutMap(), this,
                                                     this, commonPanel, this, boss);
    constructGui();
  }
  
  protected void setupAllGui() {
      // Passes whether the entity is new, so components can set up differently for a new record
      // than for a loaded one.
      componentSet.setup(boss.isNewEntity());
      setupAllListeners();
      addValidatableObjects(componentSet.getScreenComponentsArray());
      setupGui();
  } 

  // Implement CLAutoLockingListener
  // allow for subclasses to choose when an entity gets locked.
  // NOTE: You had better set the state of this object using the stateManager in your subclass
  public void requestLock(Object source) throws LockException {
    // Acts only in EDIT_CLEAN, so a second call while already EDIT_DIRTY does not lock again; if
    // verifyBeforeLock throws, no lock is taken and the state stays clean; both failure types
    // reach the caller wrapped in LockException.
    try {
      if (stateManager.getState() == EDIT_CLEAN) {
        verifyBeforeLock();
        boss.lockEntity();
        stateManager.setState(EDIT_DIRTY);
      }
    } catch (AppException e) {
      throw new LockException(e);
    } catch (RemoteException e) {
      throw new LockException(e);
    }
  }

  /**
   * Only a ConfigurationBizObject can report being in use; for other objects isInUse stays false
   * and no warning appears.
   */
  protected void verifyBeforeLock() throws AppException {
    boolean isInUse=false;
    String inUseCount = "0";

    // if is a config object, check relationships, etc
    if (boss.getBizObject() instanceof ConfigurationBizObject) {
      ConfigurationBizObject cbean = (ConfigurationBizObject)boss.getBizObject();
      isInUse = cbean.isInUse(SessionManager.serverCon);
      inUseCount = cbean.getInUseCount(SessionManager.serverCon)+"";
    }
    // The warning needs four things at once: not yet shown by this frame, a message set through
    // setWarningErrorMessage, the object in use, and the session option on; editWarningShown then
    // stops it from repeating.
    if (!editWarningShown && 
      (warningErrorMessage != null) && 
      isInUse &&
      SessionManager.isShowChangeWarnings()) {
     Object uk = boss.getUserPrimaryKey();
      // The dialog arguments are the user key as text (or null) and the usage count as a string,
      // for example "3" when getInUseCount returns 3.
      CLOptionPane.showMessageDialog(this,
                                       warningErrorMessage,
                                       new String[]{uk != null?uk.toString():null,
                                                    inUseCount});
      editWarningShown = true;
    }
  }
  
  public boolean isLocked() { 
    return boss.getBizObject().isLocked();
  }

  /**
   * Unlocks in EDIT_DIRTY or EDIT_CLEAN and always leaves EDIT_CLEAN; errors are shown in a dialog
   * instead of being thrown, and the state is then left as it was.
   */
  public void releaseLock(Object source) {
    try {
      if (stateManager.getState() == EDIT_DIRTY || stateManager.getState() == EDIT_CLEAN) {
        boss.unlockEntity();
        stateManager.setState(EDIT_CLEAN);
      }
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(this, e);
    } catch (RemoteException e) {
      CLOptionPane.showMessageDialog(this, e);

    }
  }

  /**
   * Any command not listed, including those a subclass adds, goes to customActionPerformed.
   */
  public void actionPerformed(ActionEvent event) {
    String command = event.getActionCommand();
    if (command.equals("Save")) {
      saveEntity(event); 
    } else if (command.equals("OK")) {
      saveAndCloseEntity(event);
    } else if (command.equals("Cancel")) {
      cancelEntity(event); 
    } else if (command.equals("Close")) {
      closeInternalFrame(); 
    } else if (command.equals("Copy")) {
      copyEntity(event); 
    } else if(command.equals("Delete")) {
      deleteEntity(event);
    } else if(command.equals("Revert")) {
      revertEntity(event);
    } else {
      customActionPerformed(event);
    }
  }

  protected void copyEntity(ActionEvent event) {
    boss.copyEntity();
  }

  protected void deleteEntity(ActionEvent event) {
    boss.deleteEntity();
  }

  protected void revertEntity(ActionEvent event) {
    reload(ResourceUtil.getMessage("KNTA_Messages",
                                   "STATUS_ACTION_REVERT").getMessage());
  }

  /**
   * OK saves with closeAfterSave true, so the frame closes after a successful save.
   */
  protected void saveAndCloseEntity(ActionEvent event) {
    saveEntity(true);
  }

  protected void saveEntity(ActionEvent event) {
    saveEntity(false);
  }

  /**
   * A veto returns before the busy flag is set, so nothing needs to be undone.
   */
  protected void saveEntity(boolean closeAfterSave) {
    try {
      verifyBeforeSave();
    } catch (VetoActionException e) {
      return;
    }
    try {
      SessionManager.setBusy(true);
      // Only EDIT_DIRTY and EDIT_NEW really save; in other states nothing is written, but
      // closeAfterSave still closes the frame.
      if (stateManager.getState() == EDIT_DIRTY || stateManager.getState() == EDIT_NEW) {
        componentSet.validate();
        boss.defaultSaveEntity(); 
        stateManager.setState(EDIT_CLEAN);
        if (closeAfterSave){
          // When closing, only the component tokens are purged; the status bar and title are
          // updated only when the frame stays open.
          componentSet.purgeTokens();
        } else {
          commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages",
                                                                "STATUS_ACTION_SAVE").getMessage() +
                                        ResourceUtil.getMessage("KNTA_Messages",
                                                                "STATUS_SUCCESS").getMessage());
          setTitle();
        }
      }
      if (closeAfterSave) {
        closeInternalFrame();
      }
    } catch (PropertyValidationException e) {
      // do nothing
    } catch (AppException e) {
      commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages",
                                                            "STATUS_ACTION_SAVE").getMessage() +
                                    ResourceUtil.getMessage("KNTA_Messages",
                                                            "STATUS_FAILED").getMessage());
      CLOptionPane.showMessageDialog(this, e);
    } catch (RemoteException r) {
      commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages",
                                                            "STATUS_ACTION_SAVE").getMessage() +
                                    ResourceUtil.getMessage("KNTA_Messages",
                                                            "STATUS_FAILED").getMessage());
      CLOptionPane.showMessageDialog(this, r);
    } finally {
      // Runs on every path, so the session busy flag is cleared even after a failure.
      SessionManager.setBusy(false);
    }
  }


  protected void cancelEntity(ActionEvent event) {
    closeWindow();
  }

  /**
   * Unlocks before reloading so reverted or refreshed data is not held locked; the action text
   * gets a success or failed suffix, for example the revert label followed by the success text.
   */
  protected void reload(String action) {
    
    try {
      SessionManager.setBusy(true);
      boss.unlockEntity();
      boss.reloadEntity();
      doExtraReload();
      // Only EDIT_DIRTY resets to EDIT_CLEAN; EDIT_NEW, VIEW_ONLY and SEEDED_DATA survive a reload
      // unchanged.
      if (stateManager.getState() == EDIT_DIRTY) {
        stateManager.setState(EDIT_CLEAN);
      }
      actionAfterReload();
      commonPanel.setStatusbarLabel(action + 
                                    ResourceUtil.getMessage("KNTA_Messages",
                                                            "STATUS_SUCCESS").getMessage());
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(this, e);
      commonPanel.setStatusbarLabel(action + 
                                    ResourceUtil.getMessage("KNTA_Messages",
                                                           "STATUS_FAILED").getMessage());
    } catch (RemoteException e) {
      CLOptionPane.showMessageDialog(this, e);
      commonPanel.setStatusbarLabel(action + 
                                    ResourceUtil.getMessage("KNTA_Messages",
                                                            "STATUS_FAILED").getMessage());
    } finally {
      SessionManager.setBusy(false);
    }
  }

  protected void doExtraReload() throws AppException {}

  /**
   * The OK, Save and Cancel buttons all report to actionPerformed; subclass listeners are added
   * afterwards through setupListeners.
   */
  protected void setupAllListeners() {
    commonPanel.getOkButton().addActionListener(this);
    commonPanel.getSaveButton().addActionListener(this);
    commonPanel.getCancelButton().addActionListener(this);
    setupListeners();
  }

  /**
   * After filling the components, the title and the initial state are worked out again, because
   * the bean may now be new or have different access.
   */
  public void populate(BizObject bean) {
      componentSet.populate(bean);
      setTitle(boss.isNewEntity());
      setInitialState();
  }  

  public void gather() {
      componentSet.gather(boss.getBizObject());
  }

  public void postSaveProcess(DataPacket dataPacket) {
      componentSet.postSaveProcess(boss.getBizObject(), dataPacket);
  }

  /**
   * Each int array has one entry per state in the order VIEW_ONLY, EDIT_NEW, EDIT_DIRTY,
   * EDIT_CLEAN, SEEDED_DATA, and that entry is the child's state in that frame state; for example
   * the Save item {0,1,1,0,0} is 1 only in EDIT_NEW and EDIT_DIRTY, and Revert is 1 only in
   * EDIT_DIRTY.
   */
  protected void setupStateManager() {
    StatusBarStateChanger sbc = new StatusBarStateChanger(commonPanel, 
        EntityInfo.getEntityName(getEntityID()));
    DefaultState d = new DefaultState(new String[]{"VIEW_ONLY",
                                                   "EDIT_NEW", 
                                                   "EDIT_DIRTY",
                                                   "EDIT_CLEAN",
                                                   "SEEDED_DATA"});
    stateManager = new StateManager(d);
    try {
        stateManager.addStateChild(sbc, new int[]{1, 0, 0, 0, 2});
        stateManager.addStateChild(getFileMenuItem(FILE_SAVE), new int[]{0, 1, 1, 0, 0});
        stateManager.addStateChild(getFileMenuItem(FILE_COPY), new int[]{0, 0, 1, 1, 1});
        stateManager.addStateChild(getFileMenuItem(FILE_DELETE), new int[]{0, 0, 1, 1, 0});
        stateManager.addStateChild(getFileMenuItem(FILE_REVERT), new int[]{0, 0, 1, 0, 0});
        stateManager.addStateChild(commonPanel.getSaveButton(), new int[]{0, 1, 1, 0, 0});
        stateManager.addStateChild(componentSet, new int[]{0, 1, 1, 1, 0});
        setupOtherStateChildren();
        setInitialState();
    } catch (StateException e) {
        CLOptionPane.showMessageDialog(this, e);
    }
  }    

  /**
   * Without ownership security the boss's access check decides edit rights; with it the component
   * set's canUserEdit decides. An editable entity then becomes EDIT_NEW if new, SEEDED_DATA (view
   * only) if seed data, else EDIT_CLEAN; without rights the frame is VIEW_ONLY.
   */
  protected void setInitialState() {
    if ((!componentSet.hasOwnershipSecurity() && boss.doesUserHaveAccess()) ||
        (componentSet.hasOwnershipSecurity() && componentSet.canUserEdit())) {      
      if (boss.isNewEntity()) {
        stateManager.setState(EDIT_NEW);
        componentSet.setViewOnly(false);
      } else if (boss.isBeanSeedData()) { // non-editable..
        stateManager.setState(SEEDED_DATA);
        componentSet.setViewOnly(true);
      } else {
        stateManager.setState(EDIT_CLEAN);
        componentSet.setViewOnly(false);
      }
    } else {
      stateManager.setState(VIEW_ONLY);
      componentSet.setViewOnly(true);
    }
  }


  // Provide for subclass to perform any validation before proceeding to the save
  public void verifyBeforeSave() throws VetoActionException {}

  // Provide for subclass to perform any actions necessary after a reload action 
  // has occurred.
  protected void actionAfterReload() throws AppException {
    // By default, reloaded bean values reach the screen through a component refresh.
    componentSet.refresh();
  } 

  protected BizBeanPropertyMap getDataMap() {return boss.getDataMap();}
  protected BizBeanLayoutMap getLayoutMap() {return boss.getLayoutMap();}
  public int getEntityID() {return getDataMap().getEntityID();}
  public String getPrimaryKeyValue() {return boss.getBizObject().getPrimaryKey().toString();}
  public BizObject getBizObject() {return boss.getBizObject();}
  public LockableCapsule getLockableCapsule( ) {throw new IllegalArgumentException("This method should not be called.");}
  public BaseBoss getBoss() {return boss;}
  /**
   * Components are reset before the reload, so reload's actionAfterReload refreshes from a clean
   * slate.
   */
  public void refresh() {
    componentSet.reset();
    reload(ResourceUtil.getMessage("KNTA_Messages", 
                                   "STATUS_ACTION_REFRESH").getMessage());
  }
  /**
   * Unlike saveEntity, this saves in any state; a save veto or a validation failure becomes
   * VetoCloseException, while server errors are only shown in a dialog and do not veto.
   */
  public void doPendingSaves() throws VetoCloseException {
    try  {
      verifyBeforeSave(); 
    } catch (VetoActionException e) {
      throw new VetoCloseException();
    }
    try {
      componentSet.validate();
      boss.defaultSaveEntity(); 
      stateManager.setState(EDIT_CLEAN);
    } catch (PropertyValidationException e) {
      throw new VetoCloseException();
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(this, e);
    } catch (RemoteException r) {
      CLOptionPane.showMessageDialog(this, r);
    }
  }
  public CLCommonGuiMethods[] getScreenComponents() {
    return componentSet.getScreenComponentsArray();
  }
public void setWarningErrorMessage(Message msg) { 
  this.warningErrorMessage = msg;
}
public CLCommonPanel getCommonPanel() {
  return commonPanel;
}
/**
 * The flag is set before disposing so a nested call returns at once; any exception clears it again
 * so a later dispose can retry.
 */
public void dispose() {
  if (isDisposed) {
    return;
  } else {
    isDisposed=true;
  }
  try {
    if (componentSet != null) {
      componentSet.dispose();
    }
    super.dispose();
  } catch (Exception e) {
    isDisposed = false;
  }
}
protected void cleanup() {
  super.cleanup();
  // Tokens are purged after the superclass cleanup.
  componentSet.purgeTokens();
}
/******************************************************************************************/
// Hooks for subclasses; empty by default
protected void constructGui() {}
protected void setupGui() {}
protected void setupListeners() {}
public void customActionPerformed(ActionEvent event) {}
public void setupOtherStateChildren() throws StateException {}
/********************************************************************************/
// Instance attributes
protected boolean editWarningShown = false; 
protected Message warningErrorMessage = null;
boolean isDisposed = false;
protected OJIBoss boss;
protected StateManager stateManager;
protected CLCommonPanel commonPanel;
protected OJIComponentSet componentSet;
/**
 * Held only for callers; nothing in this class reads it.
 */
protected CLDialogPane childDialog = null;

public void setChildDialog( CLDialogPane childDialog )
{
    this.childDialog = childDialog;
}

public CLDialogPane getChildDialog()
{
    return childDialog;
}

public StateManager getStateManager()
{
    return stateManager;
}
}
