package com.solbevex.wf.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLFieldRemovable;
import com.solbevex.core.util.GCUtils;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.client.WFStatusPanelBoss;
import com.solbevex.wf.client.WorkflowSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * The Abstract class for all the WFStatusTabs to extend from
 */
public abstract class WFStatusPanel extends CLPanel 
	 implements StateListener, CLAutoLocking, CLAutoLockingListener, ActionListener,
	 			CLFieldRemovable  {
  
	 // constants for expand/collapse all buttons placed on curly brace column header
	 protected static ImageIcon COLLAPSE_ALL_ICON;
	 /**
	  * Loaded once for all panels in the static block below.
	  */
	 protected static ImageIcon EXPAND_ALL_ICON;
	  
	 /**
	  * Also used as action commands, so button commands must match these strings exactly.
	  */
	 protected static String ACTION_EXPAND_ALL;
	 protected static String ACTION_COLLAPSE_ALL;
	 
	 /**
	  * Panel states kept in panelState; only EDITABLE_WORKFLOW_ENGINE_BUSY makes requestLock fire
	  * a lock request.
	  */
	 public final static int VIEW_ONLY = 0;
	 public final static int EDITABLE_DIRTY = 1;
	 public final static int EDITABLE_CLEAN = 2;
	 public final static int EDITABLE_WORKFLOW_ENGINE_BUSY = 3;
	 
	 static {
	 	// Throwaway panel that only serves as the component argument for icon creation.
	 	CLPanel c = new CLPanel();
	 	COLLAPSE_ALL_ICON = (ImageIcon)IconCreator.createIcon(c, ResourceUtil.getValue("KNTA_Resources", "COLLAPSE_ALL.IMG"));
	 	EXPAND_ALL_ICON = (ImageIcon)IconCreator.createIcon(c, ResourceUtil.getValue("KNTA_Resources", "EXPAND_ALL.IMG"));
	 	ACTION_EXPAND_ALL ="Expand All";
	 	ACTION_COLLAPSE_ALL ="Collapse All";
	 	
	 }
	 
  /**
   * References to the various models this panel interacts with
   */
  protected WFStatusPanelBoss boss;
  // the workflow source for the entity represented in this panel
  protected WorkflowSource workflowSource;
  // the state manager for this component (to manage all screen components states)
  protected StateManager buttonStateManager;
  
   /**
   * the constructor
   */  
  public WFStatusPanel(WorkflowSource workflowSource) {
  	// just set the local variable settings
  	setWorkflowSource(workflowSource);
  	// now create the concrete boss by calling the abstract method
  	setBoss(createBoss());
  }
  /**
   * set the workflow source
   */
  public void setWorkflowSource(WorkflowSource workflow) {
    // The constructor calls this before createBoss, so a subclass's createBoss may read
    // workflowSource.
    workflowSource = workflow;
  }

 /**
   * get the workflow source
   */
  public WorkflowSource getWorkflowSource() {
    return workflowSource;
  }
  
  protected void setBoss(WFStatusPanelBoss boss) {
    this.boss = boss;
  }
	/**
   * get the concrete boss
   */
  public WFStatusPanelBoss getBoss() {
    return boss;
  }
  
  /**
   * get the state manager
   */
  public StateManager getStateManager() {
    return buttonStateManager;
  }
  
  /**
   * This method must be specified by each concrete class since each one
   * will have its own method of bossness. 
   */
  protected abstract WFStatusPanelBoss createBoss();
  
	/**
	 * Each concrete class implements the handling for its STEP_ACTION type. 
	 */
	protected abstract void ACTION_STEP_ACTION_performed(java.awt.event.ActionEvent ev);
  
  protected CLButton createActionButton() { return new CLButton(); }
  
  /**
   * Updates the display. This can be called on the display screen update,
   * or on some state change. 
   */
  public abstract void updateDisplay();
  
  /**
   * Updates the display, keeping the given lines selected. 
   */
  public abstract void updateDisplay(int[] selectedLines);
  /**
   * Returns the currently selected lines. 
   */
  public abstract int[] getSelectedLines();
  
  /**
   * Values are expected to be one of the state constants above; no range check is made.
   */
  public void setState(int stateValue) { panelState = stateValue; } 
     
    // support for auto locking 
    protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();

	/**
	 * @param f
	 */
	public void setAutoLockingEnabled(boolean f) {
	  autoLockingSupport.setAutoLockingEnabled(f);
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.gui.beans.CLAutoLocking#getAutoLockingEnabled()
	 */
	public boolean getAutoLockingEnabled() {
	  return autoLockingSupport.getAutoLockingEnabled();
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.gui.beans.CLAutoLockingListener#addAutoLockingListener(com.solbevex.core.gui.beans.CLAutoLockingListener)
	 */
	public void addAutoLockingListener(CLAutoLockingListener l) {
	  autoLockingSupport.addAutoLockingListener(l);
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.gui.beans.CLAutoLockingListener#removeAutoLockingListener(com.solbevex.core.gui.beans.CLAutoLockingListener)
	 */
	public void removeAutoLockingListener(CLAutoLockingListener l) {
	  autoLockingSupport.removeAutoLockingListener(l);
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.gui.beans.CLAutoLockingListener#fireLockRequest()
	 */
	public void fireLockRequest(Object source) throws LockException {
	  // Guards the case where dispose has nulled this field through GCUtils.removeFields.
	  if (autoLockingSupport != null) {
	    autoLockingSupport.fireLockRequest(source);
	  }
	}

	public void requestLock(Object source) throws LockException {
		// Lock requests are forwarded only in the engine busy state; every other state ignores
		// them.
		if (panelState == WFStatusPanel.EDITABLE_WORKFLOW_ENGINE_BUSY) {
	    fireLockRequest(this);
	  }
	}  
	
    public void actionPerformed(ActionEvent event) {
      String actionCommand = event.getActionCommand();
      // Commands that match none of the three below are ignored here.
      if (actionCommand.equals("Refresh")) {
      	this.ACTION_REFRESH_performed(event);
      } else if (actionCommand.equals(ACTION_EXPAND_ALL)) {
      	ACTION_EXPAND_ALL_performed(event);
      }  
      else if (actionCommand.equals(ACTION_COLLAPSE_ALL)) {
	       ACTION_COLLAPSE_ALL_performed(event);
      }
	   
    };
    
    protected void ACTION_REFRESH_performed(java.awt.event.ActionEvent ev) {
    	com.solbevex.core.client.SessionManager.getScreenManager().refreshActiveFrame();
    }

    
    /**
     * Returns true if the status tab has parent steps with sub workflows.
     */
    protected boolean hasSubWorkflow() {
      // No status tab packet means no sub workflows; the expand and collapse handlers make no such
      // check.
      if (boss.getStatusTabPacket() == null) {
        return false;
      }

      Hashtable expandedParentStepHash = boss.getStatusTabPacket().getExpandedParentStepHash();
      if (expandedParentStepHash.isEmpty()) {
        return false;
      } else {
        return true;
      }

    }
    
    protected void ACTION_EXPAND_ALL_performed(ActionEvent event) {
    	    	
    	// Every parent step in the hash is expanded, whatever its current flag.
    	Hashtable expandedParentStepHash = boss.getStatusTabPacket().getExpandedParentStepHash();
    	Enumeration keyEnum = expandedParentStepHash.keys();
    	boolean expanded = false;
    	
    	// Build Expanded ChildTransaction Hash
    	while (keyEnum.hasMoreElements()) {
    		Integer parentStep = (Integer)keyEnum.nextElement();
    		getBoss().expandSubWorkflowSteps(parentStep, true);
    		expanded = true;
    	}
    	
    	// Update display
    	if (expanded) {
    		// Redraws only if a step changed, which also skips the redraw for an empty hash.
    		expandCollapseUpdateDisplay();
    	}
    }
    
    
    protected void ACTION_COLLAPSE_ALL_performed(ActionEvent event) {
    	
    	Hashtable expandedParentStepHash = boss.getStatusTabPacket().getExpandedParentStepHash();
    	Enumeration keyEnum = expandedParentStepHash.keys();
    	boolean collapsed = false;
    	
    	// Collapse every expanded parent step
    	while (keyEnum.hasMoreElements()) {
    		Integer parentStep = (Integer)keyEnum.nextElement();
    	
    		// Only steps flagged "Y" are collapsed; any other value, and a null one throws
    		// NullPointerException.
    		if (((String)expandedParentStepHash.get(parentStep)).equals("Y")) {
    			getBoss().collapseSubWorkflowSteps(parentStep, true);
    			collapsed = true;
    		}
    	}
    	
    	// Update display
    	if (collapsed) {
    		expandCollapseUpdateDisplay();
    	}
    }
    
    // does nothing by default; subclasses override to redraw after expand/collapse 
    public void expandCollapseUpdateDisplay() { }
    
  
    public void refresh() {
  	// Reloads before redrawing and keeps the same lines selected.
  	boss.loadDBData();
  	updateDisplay(getSelectedLines());
    }
    
    
    public void showURL(String URL, String workflowSourceID, String errorMsg) {
    	// A null or empty URL shows errorMsg instead of opening anything.
    	if ( (URL != null) && (!URL.equals("")) ) {
    		try {
    			SessionManager.showURL(URL, workflowSourceID);
    		}catch (AppException e) {
             CLOptionPane.showMessageDialog(this, e);	
    		}
    	} else {
    		CLOptionPane.showMessageDialog(this, errorMsg);
    	}
    }
    
    
    
    public int getPanelState() { return panelState;}
    protected int panelState; //used to keep track of the current state
    
    // clears field references so they can be garbage collected
    public void dispose() {
    	super.dispose();
    	// Nulls field references through removeField and removeFieldByClass so the panel's graph
    	// can be garbage collected.
    	GCUtils.removeFields(this);
    }
    
    public void removeFieldByClass(Field f, Class t)
 		throws IllegalArgumentException, IllegalAccessException {
 		// Only clears the field if its current value is an instance of t.
 		if (t.isInstance(f.get(this)))
 			f.set(this, null);
    }

    public void removeField(Field f)
		throws IllegalArgumentException, IllegalAccessException {
		f.set(this, null);
    }
            
}
