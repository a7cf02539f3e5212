package com.solbevex.core.gui;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.ChildBizBeanManager;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.capsule.EntitySecurityCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.ChildEntityManager;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.ParentEntitySpecifier;
import com.solbevex.core.entity.ParentEntityUser;
import com.solbevex.core.entity.ReturnDataListener;
import com.solbevex.core.entity.ValidatingParent;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckboxGroup;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingParent;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SecurityGroupInfo;
import com.solbevex.core.util.ViewOnlyListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;

/**
 * UI Widget for the Chorus Entity Security features such as
 * Ownership and User Access Tabs.
 */
public class EntitySecurityPanel extends CLPanel implements
		ActionListener, ChangeListener,ChildEntityManager, ViewOnlyListener,
		CLTableSelectionListener, ReturnDataListener, CLUnlockingParent, CLAutoLocking, 
		ParentEntityUser, StateListener,ValidatingParent,
        ComponentGroupUser,ChildBizBeanManager {
    
	/**
	 * Placeholder ids handed out to new rows count down from -1, so every unsaved capsule gets a
	 * distinct negative id (-1, -2, -3, ...).
	 */
	protected int newID= -1;	
	protected List securityVector;
	protected CLTableModel securityTableModel;
	protected CLTable securityTable;
	protected TablePacket tp;
	protected CLScrollPane scrollArea;
	protected CLPanel buttonPanel;
	protected CLPanel radioPanel;
	protected CLButton addButton;
	protected CLButton removeButton;
	protected CLLabel description;
	protected CLRadioButton allRButton;
	protected CLRadioButton onlyRButton;
	protected StateManager stateManager;
	protected CLAutoLockingSupport autoLockingSupport;
	protected CLAutoLockingListener listener;
	protected CLUnlockingListener unlistener;
	protected int type;
	protected boolean viewOnly;
	protected int accessGrant,entityID;
	protected String entityName, accessGrantName;
    
	protected final static String ACTION_ALL= "ACTION_ALL";
	protected final static String ACTION_ONLY= "ACTION_ONLY";
	/**
	 * These values index the state name array and the per-button enable masks built in
	 * setupStateManager, so their order must match those arrays.
	 */
	protected static int TABLE_DISABLED= 0;
	protected static int NONE_SELECTED= 1;
	protected static int SOME_SELECTED= 2;
	protected static int VIEW_ONLY_NO_LINES_SELECTED= 3;
	protected static int VIEW_ONLY_SOME_LINES_SELECTED= 4;
	
    public final static int OWNERSHIP_TYPE = 0;
    public final static int ACCESS_TYPE = 1;

  /**
   * Defaults the panel to the ownership tab.
   */
  public EntitySecurityPanel(String accessGrantName,Integer accessGrant) {
    this(new Integer(OWNERSHIP_TYPE), accessGrantName, accessGrant);
  }
	
	public EntitySecurityPanel( Integer panelType, String accessGrantName, Integer accessGrant ) {
		super();
		this.type= panelType.intValue();
		this.accessGrant= accessGrant.intValue();
		this.accessGrantName = accessGrantName;

		// radio button panel containing radio buttons
		setLayout(new BorderLayout());
		radioPanel= new CLPanel();
		radioPanel.setLayout(new BorderLayout());
		add("North", radioPanel);

		description= new CLLabel();
		allRButton= new CLRadioButton();
		// Both radio buttons report to stateChanged, which switches the table between disabled and
		// enabled modes.
		allRButton.addChangeListener(this);		

		onlyRButton= new CLRadioButton();
		onlyRButton.addChangeListener(this);
    
		CLCheckboxGroup buttonGroup= new CLCheckboxGroup();
		buttonGroup.add(allRButton);
		buttonGroup.add(onlyRButton);

		// add buttons and text to the radio button panel
		radioPanel.add("North", description);
		radioPanel.add("Center", allRButton);
		radioPanel.add("South", onlyRButton);

		// button panel containing add/remove buttons
		buttonPanel= new CLPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 3));
		add("South", buttonPanel);

		// add buttons
		addButton= new CLButton();
		addButton.setText(ResourceUtil.getValue("KNTA_Resources","ADD_BUTTON_CAPTION.TXT"));
		addButton.setActionCommand("Add");
		addButton.addActionListener(this);
		buttonPanel.add(addButton);

		// remove button
		removeButton= new CLButton();
		removeButton.setText(ResourceUtil.getValue("KNTA_Resources","REMOVE.TXT"));
		removeButton.setActionCommand("Delete");
		removeButton.addActionListener(this);
		buttonPanel.add(removeButton);

		// scroll pane containing a table
		scrollArea= new CLScrollPane();
		scrollArea.setOpaque(true);
		add("Center", scrollArea);

		// table model to display data in the table
		securityTableModel= new CLTableModel();
		// The table columns come from EntitySecurityCapsule.COL_INFO, so the capsule field layout
		// and this column list must agree.
		securityTableModel.setColumnInfo(EntitySecurityCapsule.COL_INFO);

		// create the table and hosts it in the scroll pane
		securityTable= new CLTable();
		securityTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		securityTable.setPreferredScrollableViewportSize(new Dimension(
				ResourceUtil.getValueAsInt("KNTA_Resources","ENTITY_SECURITY_TABLE_WIDTH.NUM"), 
				ResourceUtil.getValueAsInt("KNTA_Resources","ENTITY_SECURITY_TABLE_HEIGHT.NUM")));
		securityTable.setRowSelectionAllowed(true);
		securityTable.setColumnSelectionAllowed(false);
		securityTable.setModel(securityTableModel);
		securityTable.addCLTableSelectionListener(this);
		scrollArea.getViewport().add(securityTable);

    // Auto-locking stays off until a listener is attached through addAutoLockingListener.
    autoLockingSupport= new CLAutoLockingSupport(false);
		// The state manager needs addButton and removeButton to exist already, so this call must
		// stay after both are built.
		setupStateManager();

		// Starts with an empty list so checkEnabled, validateChildren and doesUserHaveAccess work
		// before any data is set.
		securityVector= new Vector();
	}
	
	public int getType() {
	  return type;
	}
	
	/**
	 * Returns a fixed id per panel type, 291 for ownership and 292 for access, and -1 for any
	 * other type.
	 */
	public int getEntityID() {
	  if (type == OWNERSHIP_TYPE) {
			return 291;
		} else {
      if (type == ACCESS_TYPE) {
        return 292;
			} else {
        return -1;
			}
		}
	}

	/**
	 * A null argument is treated as an empty list. The panel keeps the given list itself, so later
	 * edits change the caller's list.
	 */
	public void setChildData(Object obj) {
		//null security
		if ( obj == null ) {
			obj = new Vector( 0 );
		}
		
		securityVector = (List)obj;
		tp= new TablePacket(securityVector);
		securityTableModel.setTablePacket(tp);
		scrollArea.getViewport().add(securityTable);
		securityTableModel.updateTable();

		// Refreshes the All/Only selection from the loaded rows.
		checkEnabled();
	}

	public void setVisible( boolean vis ) {
		super.setVisible( vis );
	
		if ( vis ) {
			securityTableModel.updateTable();
		}
	}

	/**
	 * Select the "Only" or the "All" radio button according to the
	 * ONLY_ALLOWED flag of the first entity security capsule, if there is one.
	 */
	protected void checkEnabled()
	{
		// With no rows the radio buttons keep their current choice, since the flag is read only
		// from the first capsule.
		if (securityVector.size() >0)
		{
			EntitySecurityCapsule cap= (EntitySecurityCapsule) securityVector.get(0);
			// Field 9 holds the ONLY_ALLOWED flag. Any value other than "Y", null excepted,
			// selects All.
			if (cap.getFieldAt(EntitySecurityCapsule.ENABLED_FLAG).equals("Y")) {
				onlyRButton.setData("Y");
				selectOnlyUsers();
			}
			else
			{
				allRButton.setData("Y");
				selectAllUsers();
			}
		}
	}
	
    //CapsuleManager Methods
    public void setCapsules(List caps) {
        setChildData(caps); 
    }

    public Object getChildData() {
        // Returns only the capsules that need updating, not the full list.
        return CapsuleUtils.getCapsulesNeedingUpdate( securityVector );
    }
    public List getCapsules() {
        return (List) getChildData();
    }

	/**
	 * refresh method needed by Capsule Manager interface, but not
	 * necessary for this module.
	 */
	public void refresh() {}
	
	public void applyReturnData( Object data )
	{
		EntitySecurityCapsule.applyReturnDataToList( securityVector, data );
	}

	//Parent Entity User Interface
	/**
	 * Set the entity id and entity name using the data map. This method
	 * implemented according to the "ParenEntityUser" interface.
	 * @param pes Entity specifier which implements the interface "ParentEntitySpecifier"
	 */
	public void setParentEntitySpecifier(ParentEntitySpecifier pes) {
    DataMap map = pes.getParentEntityDataMap();
    // Both entity hooks reduce to setEntityData, so the labels are rebuilt whenever the parent
    // entity is set.
    setEntityData(map.getEntityID(), map.getEntityName());
  }
  
  public void setComponentGroup(BizBeanPropertyComponentGroup pes) {
    BizBeanPropertyMap map = pes.getParentEntityDataMap();
    setEntityData(map.getEntityID(), map.getEntityName());
  }

  public void setEntityData(int entityID, String entityName) {
    this.entityID = entityID;
		this.entityName = entityName;
		if (type == OWNERSHIP_TYPE) {
		// Modify the ownership texts,according to the entity name and access grant name.
		description.setText(MessageFormatter.formatMessage(
			ResourceUtil.getValue("KNTA_Resources","GIVE_ABILITY_TO_EDIT_PROMPT.TXT"), 
				new String[] { ""+entityName }));
		allRButton.setText(MessageFormatter.formatMessage(
			ResourceUtil.getValue("KNTA_Resources","ALL_USERS_GRANT.TXT"), 
				new String[] { ""+accessGrantName }));
		onlyRButton.setText(MessageFormatter.formatMessage(
			ResourceUtil.getValue("KNTA_Resources","ONLY_GROUPS_LISTED_GRANT.TXT"), 
				new String[] { ""+accessGrantName }));
		
		} else {
			// On the access tab the description is set only for entity ids 4 and 58. For any other
			// id it keeps its previous text.
			if ( entityID == 4 ) {
				description.setText(ResourceUtil.getValue("KNTA_Resources","THIS_ENV_CAN_BE_USED.TXT"));
			} else if ( entityID == 58 ) {
				description.setText(ResourceUtil.getValue("KNTA_Resources","THIS_ENV_GROUP_CAN_BE_USED.TXT"));
			} 
			// All/Only button
			allRButton.setText(ResourceUtil.getValue("KNTA_Resources","ALL_USERS.TXT"));
			onlyRButton.setText(ResourceUtil.getValue("KNTA_Resources","ONLY_USERS.TXT"));
	
		}
	}
	
	public void setViewOnly( boolean viewOnly ) {
		this.viewOnly= viewOnly;
		if ( viewOnly ) {
			addButton.setEnabled( false );
			removeButton.setEnabled( false );
			allRButton.setEnabled(false);
			onlyRButton.setEnabled(false);
		} else {
            // If we are no longer viewOnly then make sure we enabled
            // the both radio buttons.
			allRButton.setEnabled(true);
			onlyRButton.setEnabled(true);
			// Re-applies the All/Only choice from the data, which also sets the add and remove
			// button states.
			checkEnabled();
		}
	}

    /* 
     * Validate. If the "Only" button is selected then we must have at
     * least one capsule.
     */
    public void validateChildren() throws VetoActionException {
        // Only-mode needs at least one valid security group row, otherwise the save is vetoed
        // after a message naming the tab.
        if ( onlyRButton.getData().equals("Y") )  {
            if ( CapsuleUtils.getNumberOfValidCapsules(securityVector) < 1 ) {
                //There are no security group Capsules left in the list and
                //the Only rbutton is selected, so veto
                String tabName = "";
                if ( type == OWNERSHIP_TYPE ) {
                    tabName = ResourceUtil.getValue("KNTA_Resources","OWNERSHIP_TAB_LABEL.TXT");
                } else if ( type == ACCESS_TYPE ) {
                    tabName = ResourceUtil.getValue("KNTA_Resources","USER_ACCESS_TAB_LABEL.TXT");
                }
                CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage( "KNTA_Messages",
                                               "NEED_ONE_SECURITY_GROUP"), new String[] {tabName} );
                throw new VetoActionException();
            }
        }
    }

	/**
	 * Implements CLAutoLocking.setAutoLockingEnabled
	 * @param f boolean set deactivated if false
	 */
	 	
	public void setAutoLockingEnabled(boolean f) {
		autoLockingSupport.setAutoLockingEnabled(f);
	}
	
	/**
	 * Implements CLAutoLocking.getAutoLockingEnabled
	 * @return boolean true if autoLocking of this component is enabled
	 */
	 	
	public boolean getAutoLockingEnabled() {
		return autoLockingSupport.getAutoLockingEnabled();
	}
	
	/**
	 * Implements CLAutoLocking.addAutoLockingListener
	 * @param l CLAutoLockingListener the listener to add      
	 */
	 	
	public void addAutoLockingListener(CLAutoLockingListener l) {
		autoLockingSupport.addAutoLockingListener(l);
		// Only the most recent listener is remembered. The radio buttons are locked too, so
		// switching All/Only also requests a lock.
		listener= l;
    allRButton.setAutoLockingEnabled(true);
    allRButton.addAutoLockingListener(l);
    onlyRButton.setAutoLockingEnabled(true);
    onlyRButton.addAutoLockingListener(l);
	}
	
	/**
	 * Implements CLAutoLocking.removeAutoLockingListener
	 * @param l CLAutoLockingListener the listener to remove      
	 */
	 	
	public void removeAutoLockingListener(CLAutoLockingListener l) {
		autoLockingSupport.removeAutoLockingListener(l);
    allRButton.removeAutoLockingListener(l);
    allRButton.setAutoLockingEnabled(false);
    onlyRButton.removeAutoLockingListener(l);
    onlyRButton.setAutoLockingEnabled(false);
		listener= null;
	}
	
	/**
	 * Implements CLAutoLocking.fireLockRequest
	 * @param source Object the source of the request to lock,  who's sending the request      
	 * @throws LockException 
	 */
	 
	public void fireLockRequest(Object source)  throws LockException {
		autoLockingSupport.fireLockRequest(source);
	}

	/**
	 * Implements CLAutoLocking.getAutoLockingSupport
	 * @return CLAutoLockingSupport
	 */
	
	public CLAutoLockingSupport getAutoLockingSupport() {
		return autoLockingSupport;
	}

	/**
	 * Implements CLUnlockingParent.setUnlockingListener
	 * @see CLUnlockingParent#setUnlockingListener(CLUnlockingListener)
	 * @param l CLUnlockingListener the listener to add      
	 */
	 	
	public void setUnlockingListener(CLUnlockingListener l) {
		unlistener= l;
	}
	
	/**
	 * Implements CLUnlockingParent.removeUnlockingListener
	 * @see CLUnlockingParent#removeUnlockingListener()
	 */
	 	
	public void removeUnlockingListener() {
		unlistener= null;
	}


	/**
	 * Perform appropriate action for the performed button
	 * @see ActionListener#actionPerformed(ActionEvent)
	 * @param evt ActionEvent describing the event source      
	 * <p>
	 * <b>Pre-conditions:</b><br>
	 * <li> evt is not null</li>
	 * <p>
	 */
	
	public void actionPerformed(ActionEvent evt) {
		// based on name of event involved; choose a method and invoke it.
		String cmd= evt.getActionCommand();
		if (cmd.equals("Add")) {
			addSecurity();
		} else if (cmd.equals("Delete")) {
			removeSecurity();
		}
	}
	
	/**
	 *  Implements ChangeListener.stateChanged
	 * @see ChangeListener#stateChanged(ChangeEvent)
	 * @param e ChangeEvent describing the ChangeEvent       
	 */   
     
	public void stateChanged(ChangeEvent e) {
		// Reacts only to a real mode change: Only selected while the table is disabled, or All
		// selected while it is enabled. Repeated events in the same mode are ignored.
		if ((stateManager.getState() == TABLE_DISABLED) &&
				(onlyRButton.isSelected())) {
			selectOnlyUsers();
		} else if ((stateManager.getState() != TABLE_DISABLED) &&
				(allRButton.isSelected())) {
			selectAllUsers();
		}
	}

	/**
	 * Grant access to all users, make buttons inactive, ONLY_ALLOWED = N
	 */   
     
	public void selectAllUsers() {
		// All mode clears ONLY_ALLOWED on every row and marks each row dirty so the change is
		// saved.
		stateManager.setState(TABLE_DISABLED);
		int i;
		for (i= 0; i < securityVector.size(); i++) {
			EntitySecurityCapsule cap= (EntitySecurityCapsule) securityVector.get(i);
			cap.setFieldAt(EntitySecurityCapsule.ENABLED_FLAG,"N");
			cap.setDirty( true );
		}
	}
	
    /**
	 * Select the "Only" button, enable table, ONLY_ALLOWED = Y
	 */   
     
	public void selectOnlyUsers() {
		int i;
		for (i= 0; i< securityVector.size(); i++) {
			EntitySecurityCapsule 	cap= (EntitySecurityCapsule) securityVector.get(i);
			cap.setFieldAt(EntitySecurityCapsule.ENABLED_FLAG, "Y");
			cap.setDirty( true );
		}
		// Passing null recomputes the button state from the current selection and leaves the
		// table-disabled state.
		selectionChanged(null);
	}
	
	protected int getNewId() {
		// Post-decrement: returns the current value and then moves the counter one lower.
		return newID--;
	}
	
    /**
	 * add capsule in entity security
	 * @param   cap EntitySecurityCapsule      
	 */ 
    
   protected void addCapsule(EntitySecurityCapsule cap) {
		// Field 0 gets the temporary negative id and field 5 the owning entity id.
		cap.setFieldAt(EntitySecurityCapsule.ENTITY_SECURITY_ID,new Integer(getNewId()));
		cap.setFieldAt(EntitySecurityCapsule.ENTITY_ID,new Integer(entityID));
		CapsuleUtils.addCapsule(securityVector,cap);

		// A fresh packet is wrapped around the list so the table model picks up the added row.
		TablePacket tablePacket= new TablePacket(securityVector);
		securityTableModel.setTablePacket(tablePacket);
		securityTableModel.updateTable();
   }

   /**
	 * check is the capsule is a duplicate, compared by security group id
	 * @param   cap EntitySecurityCapsule      
	 * @return  boolean true if duplicate exist
	 */      
   public boolean isDuplicate(EntitySecurityCapsule cap) {
       // Only valid capsules are compared, so a group whose row was removed can be added again.
       List security = CapsuleUtils.getValidCapsules(securityVector);
       for (int i=0;i< security.size();i++) {
           EntitySecurityCapsule testCap = (EntitySecurityCapsule)security.get(i);
		   // Field 7 holds the security group id. A null id in an existing row throws here.
		   if (testCap.getFieldAt(EntitySecurityCapsule.SECURITY_GROUP_ID).equals(cap.getFieldAt(EntitySecurityCapsule.SECURITY_GROUP_ID))){
				   return true;
		   }
       }
       return false;
   }
    /**
	 * Open the dialog used to add securities for the entity.
	 */
   
   protected void addSecurity() {
		try {

		EntitySecurityDialog securityDialogPane=
			new EntitySecurityDialog(type, accessGrant, this);
		// When an unlocking listener is present, the dialog starts in locked mode and passes the
		// listener on before it asks for its own lock.
		if (unlistener != null) {
			securityDialogPane.setUnlockingListener(unlistener);
			securityDialogPane.initInitiallyLocked();
		}
		securityDialogPane.obtainLock();
		securityDialogPane.setVisible(true);
		}
		catch (LockException le)
		{
			CLOptionPane.showMessageDialog(this,le);
		}
  }

  
  	/**
	 * Remove the selected securities for the entity from the securityVector and
	 * update the security Table
	 */
  
  protected void removeSecurity() {
		try { 
		// The lock is requested before anything is changed. If it fails, the error is shown and no
		// rows are removed.
		fireLockRequest(removeButton);
        int[] selected= securityTable.getSelectedRows();
		// return if no selection
		if (selected == null) {
			return;
		}  
        //Nothing selected return
		if ( selected.length < 1 ) {
			return;
		}
		// remove from the last selected, since table changes on removeal
		int i;
		EntitySecurityCapsule capsule;
		// Rows are removed from the highest index down so that the remaining selected indexes
		// still point at the right rows.
		for (i= selected.length-1; i >= 0; i--) {
			capsule= (EntitySecurityCapsule) securityVector.get(selected[i]);
			CapsuleUtils.removeCapsule(securityVector, capsule);
		}
		securityTable.clearSelection();
		setNoSelectedState(); 
		securityTableModel.updateTable();
		} catch (LockException e) {
			CLOptionPane.showMessageDialog( this, e );
		}
  }

  /**
   * Used by ViewOnlyListener interface
   * Enable or disable buttons based on state of the view only flag.
   * 
   * @param state int representing state of parent
   */
  public void setState(int state) {
	  // A state of 0 means view only. Any other value makes the panel editable.
	  if ( state == 0 ) {
		  setViewOnly(true);
	  } else {
		  setViewOnly(false);
	  }
  }

	/**
	 * When selection changes enable buttons
	 * @see CLTableSelectionListener#selectionChanged(ListSelectionEvent)
	 * @param e ListSelectionEvent describing the changed selectEvent       
	 */
	  
	public void selectionChanged(ListSelectionEvent e) {
	// return is table disabled
		if (allRButton.isSelected()) {
			return;
		}
	  
		int selectedRowCount= securityTable.getSelectedRowCount();
		if (viewOnly) {
			if (selectedRowCount > 0) {
				stateManager.setState(VIEW_ONLY_SOME_LINES_SELECTED);
			} else {
				stateManager.setState(VIEW_ONLY_NO_LINES_SELECTED);
			}
		} else {
			if (selectedRowCount > 0) {
				stateManager.setState(SOME_SELECTED);
			} else {
				stateManager.setState(NONE_SELECTED);
			}
		}
	}

        /*
         *  setupStateManager initializes the StateManager
         *  and sets up the components which are manages by it
         */
        protected final void setupStateManager() {
                // The masks are ordered like the state constants: add is enabled in No Lines and
                // Some Lines, remove only in Some Lines.
                DefaultState d = new DefaultState(new String[] { "Table Disabled",
                                                                 "No Lines Selected",
                                                                 "Some Lines Selected",
                                                                 "View Only No Lines Selected",
                                                                 "View Only Some Lines Selected"});
                stateManager = new StateManager(d);
                try {
                        stateManager.addStateChild(addButton,
                                                   new int[] {0,1,1,0,0});
                        stateManager.addStateChild(removeButton,
                                                   new int[] {0,0,1,0,0});
                } catch (com.solbevex.core.gui.StateException e) {
                        CLOptionPane.showMessageDialog(this, e );
                }
		// set initial state
		allRButton.setData("Y");

                stateManager.setState(TABLE_DISABLED);
	}
 	protected void setNoSelectedState() {
		if (allRButton.isSelected()) {
			stateManager.setState(TABLE_DISABLED);
		} else if (viewOnly) {
			stateManager.setState(VIEW_ONLY_NO_LINES_SELECTED);
		} else {
			stateManager.setState(NONE_SELECTED);
		}
	}

	/**
	 * determines if the user has access to the screen
	 *
	 * @return              boolean representing if the user can lock the security
	 */
	public boolean doesUserHaveAccess() {
		// if user can grant all we're fine
		if (SessionManager.canUserUnlock(1102)) {
			return true;
		}
		
		// With All selected or no rows, the panel's own access grant decides.
		if (allRButton.isSelected() || securityVector.size() == 0) {
			return SessionManager.canUserUnlock(accessGrant);
		} else {
			//find the security id's for all the sec groups we have access to
			List groups = SessionManager.getUserSecurityGroups();
		
			for (int i = 0; i < groups.size(); i++) {
				SecurityGroupInfo info = (SecurityGroupInfo)(groups.get(i));
				// In Only mode, the user needs a group that both holds the access grant and
				// appears in field 7 of some row.
				if (info.getKey().canUnlock(accessGrant)) {
					for (int j = 0; j < securityVector.size(); j++) {
						EntitySecurityCapsule cap = (EntitySecurityCapsule)securityVector.get(j);
						Integer secID = (Integer)cap.getFieldAt(EntitySecurityCapsule.SECURITY_GROUP_ID);
						if (secID.intValue() == info.getID()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

  /* (non-Javadoc)
   * @see com.solbevex.core.arch.oji.ChildBizBeanManager#populateChildData(com.solbevex.core.arch.BizBean)
   */
  public void populateChildData(BizBean topLevelBean) {
    setCapsules((List) topLevelBean.getProperty("entitySecurity"));
    
  }

  /* (non-Javadoc)
   * @see com.solbevex.core.arch.oji.ChildBizBeanManager#gatherChildData(com.solbevex.core.arch.BizBean)
   */
  public void gatherChildData(BizBean topLevelBean) {
    topLevelBean.setProperty("entitySecurity", securityVector);
    
  }


}
