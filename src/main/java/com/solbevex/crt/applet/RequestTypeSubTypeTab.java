package com.solbevex.crt.applet;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.capsule.RequestSubTypeCapsule;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ListSelectionEvent;

/**
 * Table of request sub types with New, Edit and Remove buttons. The buttons are enabled by a state
 * manager that follows the table selection.
 */
public  class RequestTypeSubTypeTab extends CLPanel implements CLTableSelectionListener
{
	protected CLInternalFrame parentFrame;
    protected List capsuleVector = null;

    protected CLTableModel tableModel;

    protected StateManager tableStateManager;
    protected DefaultState defaultState;


    /**
     * temp id is given any non-existent value.
     */
    protected static int tempID = -1;

    /**
     * These values are the indexes into the state names and into each button's enable array in
     * setupStateManager, so the two must stay in the same order.
     */
    private static final int SELECT_NO    = 0;// This signifies that no rows in table is selected.
    private static final int SELECT_LN    = 1;// This signifies that only one row in table is selected.
    private static final int SELECT_MLN   = 2;// This signifies that more than one row in table is selected.
    private static final int NO_EDIT      = 3;// This means the tab and its buttons are disabled.
    CLScrollPane cLTableScrollPane1;
    CLTable cLTable1;
    CLPanel buttonPanel;
    CLButton addButton;
    CLButton deleteButton;
    CLButton editButton;

public RequestTypeSubTypeTab(CLInternalFrame parentFrame) {
		super();
        setLayout( new BorderLayout( 0, 0 ) );
		setSize(247,185);
		
		cLTableScrollPane1 = new com.solbevex.core.gui.beans.CLScrollPane();
		
		cLTableScrollPane1.setOpaque(true);
		cLTableScrollPane1.setBounds(0,0,247,142);
		cLTableScrollPane1.setComponentID("ItIfStTable");
		add("Center", cLTableScrollPane1);
		cLTable1 = new com.solbevex.core.gui.beans.CLTable ();
        
		cLTable1.setBounds(0,0,20,40);
		cLTable1.setFont(new Font(ResourceUtil.getValue( "KNTA_Resources", "DIALOG_FONT.TXT" ),Font.PLAIN,12));
		cLTable1.setBackground(new Color(16777215));
		cLTable1.setComponentID("ItIfStTable");
		cLTableScrollPane1.getViewport().add(cLTable1);
		buttonPanel = new com.solbevex.core.gui.beans.CLPanel() ;
		buttonPanel.setLayout( new FlowLayout( FlowLayout.CENTER, 5, 5 ) );
		buttonPanel.setBounds(0,142,247,43);
		add("South", buttonPanel);
		addButton = new com.solbevex.core.gui.beans.CLButton() ;
		addButton.setText(ResourceUtil.getValue( "KNTA_Resources", "NEW_BUTTON_CAPTION.TXT" ));
		addButton.setActionCommand("New");
		addButton.setComponentID("ClBsNew");
		addButton.setBounds(28,9,55,25);
		buttonPanel.add(addButton);
		editButton = new com.solbevex.core.gui.beans.CLButton();
		editButton.setText(ResourceUtil.getValue( "KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT" ));
		editButton.setActionCommand("Edit");
		editButton.setComponentID("ClBsEdit");
		buttonPanel.add(editButton);
		deleteButton = new com.solbevex.core.gui.beans.CLButton();
		deleteButton.setText(ResourceUtil.getValue( "KNTA_Resources", "REMOVE_BUTTON_CAPTION.TXT" ));
		deleteButton.setActionCommand("Remove");
		deleteButton.setComponentID("ClBsRemove");
		buttonPanel.add(deleteButton);

    this.parentFrame = parentFrame;

    ((RequestTypeInternalFrame)this.parentFrame).setSubBoss(8,new RequestTypeSubTypeBoss());

    cLTableScrollPane1.setPreferredSize( new Dimension( 5, 10 ) );

		cLTable1.addCLTableSelectionListener(this);

    // Setting up states and their effects on GUI.
    setupStateManager();

    // Setting up actions taken on button push.
    setupButtonActions();

    // The model and the tab share this list, so edits made through the model also show in getData.
    capsuleVector = new Vector();
    tableModel=new CLTableModel(capsuleVector,RequestSubTypeCapsule.COL_INFO);

    tableModel.setData(capsuleVector);
    cLTable1.setModel(tableModel);

	}
	
	public void setData( Object o )
  {
    // Clears the selection before the data is swapped, so no selected row indexes point into the
    // new list.
    cLTable1.clearSelection();

    // A null argument only clears the selection; the current list is kept.
    if( o == null ) {
      return;
    }

    capsuleVector = (List)o;
    tableModel.setData(capsuleVector);
    tableModel.updateTable();

  }

  public Object getData() {
    return capsuleVector ;
  }

  //CUSTOM METHODS FOLLOW
    // getTempID will get the value of ID for new record inserted. It then decrements
    // it so that next record will have a different ID.
    public synchronized int getTempID()
    {
      // Post-decrement: returns the current value and then lowers it. For example, -1 is returned
      // and -2 is kept for the next call. It is synchronized because the counter is static.
      return tempID--;
    }

    /**
	 * Sets up States of GUI. There will be four states representing GUIs
	 * behaviour at four different instances.
	 */
    protected void setupStateManager()
    {

        // The four state names line up with SELECT_NO, SELECT_LN, SELECT_MLN and NO_EDIT, which
        // have indexes 0 to 3.
        tableStateManager = new StateManager(new DefaultState(new String[]{"SELECT_NO", "SELECTED_ONE", "SELECTED_MULTI", "NO_EDIT"}));

        // Whenever app is idle, state of GUI will be SELECT_NO. Here only Add
        // button remains enabled.
        //
        // In state SELECT_LN (a single row is selected), both edit
        // and delete buttons are enabled.
        //
        // In state SELECT_MLN (more than one row is selected),
        // only delete button is enabled.
        //
        // NO_EDIT implies that table and its buttons are
        // disabled.        
    try
    {
      // Each array gives the button's enabled flag for states 0 to 3. Add is off only in NO_EDIT.
      tableStateManager.addStateChild(addButton, new int[]{1, 1, 1, 0});
      tableStateManager.addStateChild(deleteButton, new int[]{0, 1, 1, 0});
      tableStateManager.addStateChild(editButton, new int[]{0, 1, 0, 0});
      tableStateManager.setState(SELECT_NO);
      cLTable1.addMouseListener( new TableMouseAdapter( this ) );
    }
    catch (StateException c)
    {
      CLOptionPane.showMessageDialog(this, c);
    }
  }        

  /**
	 * In view only mode the table and its buttons are disabled; otherwise
	 * the state follows the current table selection.
	 */    
    public void setViewOnly(boolean viewOnly)
    {
      if( viewOnly) {
        tableStateManager.setState( NO_EDIT);
      }
      else {
        tableStateManager.setState( SELECT_NO );
        // Passing null is allowed, since selectionChanged ignores its event and reads the
        // selection straight from the table.
        selectionChanged( null );
      }
    }

	/**
	 * Sets actions to be taken when a button is pressed on GUI (Add, Edit, Delete).
	 */
 	protected void setupButtonActions() {
		SymAction lsymAction = new SymAction();
		addButton.addActionListener(lsymAction);
		deleteButton.addActionListener(lsymAction);
		editButton.addActionListener(lsymAction);
	}

	/**
	 * Called when the Add button is pressed. A dialog is opened to enter
	 * the values.
	 */
	 
	protected void addButton_actionPerformed(ActionEvent event)
	{
	   RequestSubTypeDialog dialog = new RequestSubTypeDialog(this);
	   String createTitle = ResourceUtil.getValue("KCRT_Resources","REQUEST_SUB_TYPE_NEW_TITLE.TXT");
	   dialog.showNewDialog(createTitle);
	}

	/**
	 * Removes selected capsule.	     
	 */
	 
	protected void removeButton_actionPerformed(ActionEvent event) 
    {
        // All selected rows are checked for use before anything is removed, so a single in-use row
        // blocks the whole removal.
        int[] selectedRows = cLTable1.getSelectedRows();
        if (selectedRows == null || selectedRows.length <= 0)
        {
            return;
        }

          // Sub types that are still in use must not be removed
        try
        {
          int totalCount = 0;
          // The loop stops at the first sub type that is in use and shows its field 6 in the
          // warning.
          for(int i = selectedRows.length-1;i >=0;i--)
          {
             RequestSubTypeCapsule cap = (RequestSubTypeCapsule)capsuleVector.get(selectedRows[i]);
             RequestTypeBoss reqTypeBoss = (RequestTypeBoss)parentFrame.getBoss();
             RequestTypeSubTypeBoss subTypeBoss = (RequestTypeSubTypeBoss)reqTypeBoss.getSubBoss(8);
             totalCount = subTypeBoss.isRequestSubTypeInUse(cap.getFieldAt(RequestSubTypeCapsule.REQUEST_SUB_TYPE_ID).toString());
             if (totalCount > 0)
             {
                String msg = MessageFormatter.formatMessage(ResourceUtil.getMessage("KCRT_Messages","SUB_TYPE_IN_USE").getMessage(),cap.getFieldAt(RequestSubTypeCapsule.REQUEST_SUB_TYPE_NAME).toString());
                String warningTitle = ResourceUtil.getValue("KCRT_Resources","WARNING_MESSAGE.TXT");
                CLOptionPane.showMessageDialog(this,
                            msg,
                            warningTitle,
                            CLOptionPane.WARNING_MESSAGE);
                return;
             }
          }
        }
        catch (AppException e)
        {
          CLOptionPane.showMessageDialog(this,e);
          return;
        }

        try {
          // Acquire the lock before removing
           ((RequestTypeInternalFrame)parentFrame).requestLock( this );
        } 
        catch (LockException le) {
          CLOptionPane.showMessageDialog(this,le);
          return;
        }
        
        // Removes from the highest selected row down, assuming the selected rows come in ascending
        // order, so earlier indexes stay valid.
        for(int i = selectedRows.length-1;i >=0;i--)
        {
            RequestSubTypeCapsule cap = (RequestSubTypeCapsule)capsuleVector.get(selectedRows[i]);
            // A negative key marks an unsaved row, which is simply dropped. A saved row is handed
            // to CapsuleUtils so that its deletion can be sent to the server.
            if (Integer.valueOf(cap.getPrimaryKeyValue()).intValue() < 0)
            {
                //This means this is a new capsule 
                //which has yet not been persisted
                capsuleVector.remove(selectedRows[i]);
            }
            else 
            {
                CapsuleUtils.removeCapsule(capsuleVector,selectedRows[i]);
            }          
        }
        
    	
        // Clears the selection before the refresh, because the old row indexes no longer match the
        // rows.
        cLTable1.clearSelection();
    	tableModel.updateTable();

	}
	 /**
	 * Called when the Edit button is pressed.
	 * A dialog is opened for the single selected sub type.
	 */
	protected void editButton_actionPerformed(ActionEvent event)
	{

		int[] selectedRows = cLTable1.getSelectedRows();
		// Edit works on exactly one row; zero or several selected rows do nothing.
		if (selectedRows == null || selectedRows.length != 1)
		{
			return;
		}


		RequestSubTypeCapsule cap = (RequestSubTypeCapsule)capsuleVector.get(selectedRows[0]);

		RequestSubTypeDialog requestTypeDialog = new RequestSubTypeDialog(this);
		String editTitle = ResourceUtil.getValue("KCRT_Resources","REQUEST_TYPE_EDIT_TITLE.TXT");
		requestTypeDialog.showEditDialog(editTitle, cap);
		
		// Refreshes after the dialog returns, so that changes made to the capsule in place show in
		// the table.
		tableModel.updateTable();	
	} 

  	/**
	 * Adds a request sub type capsule to the vector thats linked to the table
	 */
     
	public void addCapsule(RequestSubTypeCapsule cap)
	{
	  // A null capsule is ignored.
	  if (cap == null)
	  {
      return;
	  }
	  CapsuleUtils.addCapsule(capsuleVector,cap);
	}
    

	/**
	 * Called to update the table after changes are done on it.     
	 */
	public void updateTable()
	{
		tableModel.updateTable();
	}

	
  	class SymAction implements ActionListener
    {
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			if (object == addButton) {
				addButton_actionPerformed(event);
			} else if (object == deleteButton) {
				removeButton_actionPerformed(event);
			} else if (object == editButton) {
				editButton_actionPerformed(event);
			}
		}
	}
    
   /**
    * TableMouseAdapter
    *
    * Mouse Adapter that listens for double clicks on the table.
    * A double click activates the edit button.
    *
    */
   static class TableMouseAdapter extends MouseAdapter
   {
       private final RequestTypeSubTypeTab tab;

       TableMouseAdapter( RequestTypeSubTypeTab tab )
       {
           this.tab = tab;
       }

       public void mouseReleased( MouseEvent e )
       {
          // Double-click editing is off in view-only mode, just as the Edit button is.
          if ( tab.tableStateManager.getState() == NO_EDIT ) {
            return;
           }
           // Perform this function only once. Make sure that user clicks on
           // the table and the data is not empty.
          if( e.getSource() == tab.cLTable1 && e.getClickCount() == 2
          && tab.cLTable1.getSelectedRowCount() == 1) {
            tab.editButton_actionPerformed( null );
          }
       }
     }
     
  	 public void requestLock(Object source)
     throws LockException
     { 
      ((RequestTypeInternalFrame)parentFrame).requestLock(source);	     
     }
  
	public void selectionChanged( ListSelectionEvent e )
    {
       // NO_EDIT is kept whatever the selection is; only setViewOnly(false) leaves it.
       if( tableStateManager.getState() != NO_EDIT ) {
         int rows = cLTable1.getSelectedRows().length;
         switch( rows ) {
           case 0:
            tableStateManager.setState( SELECT_NO);
            break;
           case 1:
            tableStateManager.setState( SELECT_LN );
            break;
           // Any count above one maps to the multi-select state, in which Edit is disabled.
           default:
            tableStateManager.setState( SELECT_MLN );
            break;
         }
       }
    }
}
