package com.solbevex.core.gui;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.QueryDetailCapsule;
import com.solbevex.core.client.QueryBoss;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.gui.beans.CellDisplayableTable;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlocking;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.QueryTableModel;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.event.ListSelectionEvent;

/**
 * This object controls the behavior and function of a <code>CLPanel</code>
 * containing the GUI that allows a user
 * to perform advanced queries by editing criteria information in the
 * <code> CustomQueryDialog> dialog. Various features are included such
 * as changing states as various events happen within the
 * <code>QueryAdvancedPanel</code>.
 */
public class QueryAdvancedPanel extends CLPanel
	implements CLTableSelectionListener, CLAutoLocking, CLAutoLockingListener, 
			   CLUnlocking, CLUnlockingListener
	{
	
	/**
	* The Autolocking support instance for this <code>QueryAdvancedPanel</code>.
	* It centralize all the CLAutoLocking Listening logic.
	*/
	 protected CLAutoLockingSupport autoLockingSupport =
                new CLAutoLockingSupport(false);
	protected CLUnlockingSupport unlockingSupport = new CLUnlockingSupport ();
    /**
	* The <code>StateManager</code> object responsible for maintaining the state 
	* (enabling or disabling of Buttons) of this <code>QueryAdvancedPanel</code>.
	*/
	protected StateManager qapStateManager;
	/**
	* The NO_LINE_SEL state indicates that there are no lines selected in the
	* table associated with this <code>QueryAdvancedPanel</code>.
	*/
	public static int NO_LINE_SEL=0;

	/**
	* The ONE_LINE_SEL state indicates that only one line is selected in the
	* table associated with this <code>QueryAdvancedPanel</code>.
	*/
	public static int ONE_LINE_SEL=1;

	/**
	* The MUL_LINE_SEL state indicates that multiple lines are selected in the
	* table associated with this <code>QueryAdvancedPanel</code>.
	*/
	public static int MUL_LINE_SEL=2;
	/**
	* A constant indicating an invalid row.
	*/
	public static final int INVALID_ROW = -1;
	
        public static final String ACTION_ENABLE = "ENABLE";
	public static final String ACTION_DISABLE = "DISABLE";
	/**
	 * QueryBoss object that gives us the ability to talk to the server to get 
	 * Table info, lock request, etc..
	 */
        protected QueryBoss queryBoss;
	/**
	 * The identifier of this <code>QueryAdvancedPanel</code>'s field selector
	 * component.
	 */
	protected String fieldSelectorComponentId = "";
	/**
	 * The name of the entity this <code>QueryBuilder</code> is querying.
	 */
	protected String entityName;
	/**
	 * The <code>WorkBenchCode</code> of the Entity being queried.
	 */
	protected int workbenchCode;
	/**
	 * The <code>CLPanel</code>container that will be used as a slot for a
	 * <code>QueryComboBox</code> as well as for the Query Criteria dialog.
	 */
	protected CLPanel queryComboBoxContainer;
	/**
	 * The button that can be pushed to request that a new criteria 
	 * object is created.
	 */
 	protected CLButton newButton;
	/**
	 * The button that can be pushed to request that an existing criteria 
	 * object is edited.
	 */
	protected CLButton editButton;
	/**
	 * The button that can be pushed to request that an existing criteria 
	 * object is deleted.
	 */
	protected CLButton deleteButton;
	/**
	 * The button that can be pushed to request that an existing criteria 
	 * object is enabled.
	 */
	protected CLButton enableButton;
	/**
	 * The button that can be pushed to request that an existing criteria 
	 * object is disabled.
	 */
	protected CLButton disableButton;
	/**
	 * The <code>CLPanel</code> that houses the buttons used to invoke 
	 * actions on this panel.
	 */
	protected CLPanel buttonPanel; 
	/**
	 * Table control containing the rows of criteria searches that will 
	 * be included in the query once evaluated.
	 */
	protected CellDisplayableTable storedQueryDetailsTable;
	/**
	 * The <code>JScrollPane</code> that houses our selectable table so that 
	 * users can scroll through criteria if many are created.
	 */
	protected CLScrollPane scrollPane;
	/**
	 * The <code>CLPanel</code> that houses the sub pieces of this dialog.
	 */
	protected CLPanel northPanel;
	/**
	 * The queryCriteriaTableModel that is the underlying model for our table.
	 */
	protected QueryTableModel queryCriteriaTableModel;
	/**
	 * A strategy object set if you would like to populate the Reference or 
	 * Bind token prompts automatically when they are initially displayed, 
	 * such as pre-populated based on other current data.
	 */
        protected TokenValueProvider tokenValueProvider;
    
    /**
	 * Constructor for the <code>QueryAdvancedPanel</code>. As each end-user 
	 * adds criteria to a query, a <code>CQC</code>
	 * Capsule is created internally to store the associated criteria.
	 * 
	 * @param name The entity name associated with this panel.
	 * @param workbenchCode The <code>WorkBenchCode</code> for the entity 
	 * 						this query is querying.
	 * @param qb The <code>QueryBoss</code> that is being used to communicate 
	 * 			queries to this panel.
	 * @param componentId The XML filename associated with code>this 
	 * 					<codeQueryAdvancedPanel/code>
	 */
    public QueryAdvancedPanel(String name, int workbenchCode, QueryBoss qb, 
						String componentId) {
      this(name, workbenchCode, qb, componentId, null);
    }
    /**
	 * Constructor for the <code>QueryAdvancedPanel</code>. As each end-user 
	 * adds criteria to a query, a <code>CQC</code>
	 * Capsule is created internally to store the associated criteria.
	 * 
	 * @param name The entity name associated with this panel.
	 * @param workbenchCode The <code>WorkBenchCode</code> for the entity 
	 * 						this query is querying.
	 * @param qb The <code>QueryBoss</code> that is being used to communicate 
	 * 			queries to this panel.
	 * @param componentId The XML filename associated with code>this 
	 * 				<codeQueryAdvancedPanel/code>
     * @param tvp Strategy enabling population of reference or bind values.
	 */
    public QueryAdvancedPanel(String name, int workbenchCode, QueryBoss qb, 
							  String componentId, TokenValueProvider tvp) {
      // Queries can be saved by default unless the six-argument constructor is used.
      this(name, workbenchCode, qb, componentId, tvp, true);
    }
    
    public QueryAdvancedPanel(String name, int workbenchCode, QueryBoss qb, 
		  String componentId, TokenValueProvider tvp, boolean canSaveQuery) {
		entityName = name;
		this.workbenchCode = workbenchCode;
		queryBoss = qb;
		fieldSelectorComponentId = componentId;
        tokenValueProvider = tvp;
		QAPActionListener qapActionListener = new QAPActionListener();

		queryCriteriaTableModel = new QueryTableModel();
		// Starts from an empty packet so the model has data before any query is loaded.
		queryCriteriaTableModel.setTablePacket(new TablePacket());
		queryCriteriaTableModel.setColumnInfo(QueryDetailCapsule.COL_INFO);

		setLayout(new BorderLayout(0, 0));

		northPanel = new CLPanel();
		northPanel.setLayout(new BorderLayout(0, 0));

		CLPanel topPanel = new CLPanel();
		topPanel.setLayout(new BorderLayout(0, 0));

		CLPanel titlePanel = new CLPanel();
		titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		final CLLabel title;
		title = new CLLabel(MessageFormatter.formatMessage(ResourceUtil
			.getValue("KNTA_Resources",
				  "ADVANCED_PANEL_TITLE.TXT"),
			new String[] { "" + entityName }));
		titlePanel.add(title);

		CLPanel queryNamePanel = new CLPanel();				 
		queryNamePanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 4, 3));

		final CLLabel queryName = 
			new CLLabel(ResourceUtil.getValue
				("KNTA_Resources", "QUERY_PROMPT.TXT"));
		queryNamePanel.add(queryName);
				 
		queryComboBoxContainer = new CLPanel();

        queryComboBoxContainer.setLayout(new BorderLayout(0, 0));
		queryNamePanel.add(queryComboBoxContainer);

	        // The query name prompt and its combo box slot are added only when queries can be
	        // saved; the container is created either way so getQueryComboBoxContainer never
	        // returns null.
	        if (canSaveQuery) topPanel.add(BorderLayout.CENTER, queryNamePanel);
		northPanel.add(BorderLayout.NORTH, topPanel);

		topPanel.add(BorderLayout.WEST, titlePanel);

		/*Set up the table which lists the query criteria*/
		scrollPane = new CLScrollPane();
		northPanel.add(BorderLayout.CENTER, scrollPane);
				
    	storedQueryDetailsTable = new CellDisplayableTable();
		// A small preferred viewport lets the scroll pane, not the table, decide the visible
		// height in the border layout.
		storedQueryDetailsTable.setPreferredScrollableViewportSize(
						new Dimension(45, 45));
		scrollPane.getViewport().add(storedQueryDetailsTable);
		storedQueryDetailsTable.setModel(queryCriteriaTableModel);
                storedQueryDetailsTable.addCLTableSelectionListener(this);
                
		// Shows display column 1 in italics, using the family and size of the font at cell (0, 0).
		storedQueryDetailsTable.setFontAtDisplayIndex(
                    1, 
                    new Font( storedQueryDetailsTable.getFontAt(0, 0).getName(),
                    Font.ITALIC,  
                    storedQueryDetailsTable.getFontAt(0, 0).getSize()));
                    
		storedQueryDetailsTable.addMouseListener
			           (new TableMouseAdapter(this));

		buttonPanel = new CLPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		northPanel.add(BorderLayout.SOUTH, buttonPanel);

		newButton = new CLButton(ResourceUtil.getValue(
						"KNTA_Resources", 
						"NEW_BUTTON_CAPTION.TXT"));
		newButton.setActionCommand("New");
		buttonPanel.add(newButton);
		newButton.addActionListener(qapActionListener);

		editButton = new CLButton(ResourceUtil.getValue(
						"KNTA_Resources", 
							"EDIT_BUTTON_CAPTION.TXT"));
		editButton.setActionCommand("Edit");
		editButton.addActionListener(qapActionListener);
		buttonPanel.add(editButton);

		deleteButton = new CLButton(ResourceUtil.getValue(
						"KNTA_Resources", 
							"DELETE_BUTTON_CAPTION.TXT"));
		deleteButton.setActionCommand("Delete");
		deleteButton.addActionListener(qapActionListener);
		buttonPanel.add(deleteButton);

		enableButton = new CLButton(ResourceUtil.getValue(
						"KNTA_Resources", 
							"ENABLE_BUTTON_CAPTION.TXT"));
		enableButton.setActionCommand(ACTION_ENABLE);
		enableButton.addActionListener(qapActionListener);
		buttonPanel.add(enableButton);

		disableButton = new CLButton(ResourceUtil.getValue(
						"KNTA_Resources", 
							"DISABLE_BUTTON_CAPTION.TXT"));
		disableButton.setActionCommand(ACTION_DISABLE);
		disableButton.addActionListener(qapActionListener);
		buttonPanel.add(disableButton);

                add(BorderLayout.CENTER, northPanel );

		// Must run after all buttons exist, because the state manager registers them.
		setupStateManager();		

		initFieldSelector();
		
    }

    private QueryCriteriaDialog _openCriteriaDialog() {
        QueryCriteriaDialog d = new QueryCriteriaDialog(this.fieldSelectorComponentId, 
						this.tokenValueProvider);
		// The dialog fires its lock requests to this panel, which forwards them to its own
		// listeners, and lock releases come back through this panel as its unlocking listener.
		d.setAutoLockingEnabled(true);
        d.addAutoLockingListener(this);
        d.setUnlockingListener(this);
		// Both this panel and the dialog record their initial lock state before the dialog runs,
		// so each can later tell whether the lock was held before editing began.
		this.initInitiallyLocked();
		d.initInitiallyLocked();
        return d;
    }
    /**
	 * Method that launches the QueryCriteriaDialog in "new" mode so that
	 * the user can enter basic criteria
	 */
    public void newCriteria() {
        QueryCriteriaDialog qcd = _openCriteriaDialog();
        try {
            // The dialog reports whether the change needs the query reloaded; that flag only
            // reaches the locked query packet when the query is locked.
            boolean reloadNeeded = qcd.newCriteria(queryCriteriaTableModel,
											   queryBoss.getValidationCS());
            if (queryBoss.isLocked())
		queryBoss.getCurrentLockedQueryPacket().setReloadNeeded(reloadNeeded);
        } catch (InvalidDataException e) {
	}
    }
    /**
	 * Method that launches the QueryCriteriaDialog in "edit" mode so that
	 * the user can edit the selected basic criteria for this query.
	 * @param index The index of the row to be edited.
	 */
    public void editCriteria(int index) {
        QueryCriteriaDialog qcd = _openCriteriaDialog();
        // An index of -1 (no row selected) is passed through unchanged to the dialog; the Edit
        // button is enabled only in the one-line state.
        boolean reloadNeeded = qcd.editCriteria(queryCriteriaTableModel, index);
        if (queryBoss.isLocked())
	    queryBoss.getCurrentLockedQueryPacket().setReloadNeeded(reloadNeeded);
    }
    
    /**
     * Empties the criteria list in place without requesting a lock or setting the reload or
     * data-applied flags.
     */
    public void clearAllWithoutLock() {
        ((List)getQueryData()).clear();
        queryCriteriaTableModel.updateTable();       
    }
    
    public void deleteCriteria(int[] indexes) {
       
		try {
			// The lock is requested only when the query is not already locked; a LockException
			// thrown here skips the removal, the table refresh and the data-applied flag, leaving
			// the criteria unchanged.
			if (!queryBoss.isLocked())
        			requestLock(this); 
			/*
			* We must traverse backwards through the CrteriaTableSelections[] as we
			* are going to remove items from the selection and removing from the end
			* of the list instead of the beginning will ensure that the next item
			* in the list is not jumping positions until it is ready to be removed.
			*/
			for (int i = (indexes.length - 1); i > -1; i--) {
				// Each capsule is fetched from the live list on every pass, so the indexes must be
				// table row positions that are still valid against the current list.
				CapsuleUtils.removeCapsule(((List)getQueryData()), 
								(BaseCapsule)((List)getQueryData()).get(indexes[i]));
			}
			
						// We also want to clear the selection in the panel
						// to avoid multiple revisiting of this method
						// for the rows that no longer exist.
			storedQueryDetailsTable.clearSelection();      
	
						// Then we also will have one fewer rows of data so we may 
						// need to update our Table to no longer
						// show the 'lost' criteria.
			queryCriteriaTableModel.updateTable();
			// The reload flag is set only when a locked query packet exists, so deleting while
			// unlocked changes the local list without marking any packet.
			if (queryBoss.isLocked())
				queryBoss.getCurrentLockedQueryPacket().setReloadNeeded(true);
			// Marks the panel's data as applied so the unlocking support knows this edit changed
			// the criteria.
			setDataApplied(true);
        	} catch (LockException le) {}
    }
	
	/**
	 * Method responsible for resetting the state of the Panel based on 
	 * what is currently selected.
	 */
	public void resetState() {
		// Maps the number of selected rows to one of three states: 0 to NO_LINE_SEL, 1 to
		// ONE_LINE_SEL, 2 or more to MUL_LINE_SEL.
		int rows = storedQueryDetailsTable.getSelectedRows().length;
		switch (rows) {
			case 0:
		  		qapStateManager.setState(NO_LINE_SEL);
		  		break;
			case 1:
				qapStateManager.setState(ONE_LINE_SEL);
				break;
			default:
				qapStateManager.setState(MUL_LINE_SEL);
				break;
		}
	}
	/**
	 * Sets up the state manager that enables the buttons according to
	 * the current row selection.
	 */
	protected void setupStateManager()	{
		// The state names are listed in the same order as the values of NO_LINE_SEL, ONE_LINE_SEL
		// and MUL_LINE_SEL (0, 1, 2), which index the arrays below.
		DefaultState d = new DefaultState(new String[] 
		   { "NO_LINE_SEL","ONE_LINE_SEL","MUL_LINE_SEL" });

		qapStateManager = new StateManager(d);
		try {
	        	// Each array gives, per state in that order, 0 for disabled and 1 for enabled;
	        	// Edit is enabled only with exactly one row selected, while Delete, Disable and
	        	// Enable also work on multiple rows.
	        	qapStateManager.addStateChild(editButton, new int[] {0, 1, 0});
        	        qapStateManager.addStateChild(deleteButton, new int[] {0, 1, 1});
	 		qapStateManager.addStateChild(disableButton, new int[] {0, 1, 1});
			qapStateManager.addStateChild(enableButton, new int[] {0, 1, 1});

			/* Set all the child components */
			qapStateManager.setState(NO_LINE_SEL);
		  }
		catch (StateException c) {
		  
			// A StateException is shown to the user and construction carries on, so the buttons
			// may keep their default enabled state.
			CLOptionPane.showMessageDialog(this, c);
		}
	}
	/*
	 * loads the validation sql CS relating to this component allowing us to 
	 * get this panel ready for creating data on the fly without having to 
	 * preload the FieldSelector with all possible Field Values per FieldId.
	 */
	protected void initFieldSelector() {
              // The validation SQL is preloaded only when a token value provider is present;
              // otherwise nothing is fetched here.
              if ( tokenValueProvider != null )
		try {
		  queryBoss.preLoadValidationSqlCS(fieldSelectorComponentId); 
		}
		catch (AppException ae) {
			CLOptionPane.showMessageDialog(this, ae);
		}
        catch (RemoteException re) {
			CLOptionPane.showMessageDialog(this, re);        
		}                    
	}
	
	/**
	 * Places the corresponding TablePacket data into the criteria table.
	 * @param tp The TablePacket containing information about table 
	 * 			elements for populating the criteria table.
	 */
	public void setCriteriaTable(TablePacket tp) {
		queryCriteriaTableModel.setTablePacket(tp);
		// Clearing the selection after loading a new packet keeps selected row positions from
		// pointing into the previous data.
		storedQueryDetailsTable.clearSelection();
		
	}
	/**
	 * Returns the queryCriteriaTableModel's data which is in the form of a 
	 * list of <code>CQC<code> capsules that
	 * has been applied to this <code>QueryAdvancedPanel<code>
	 * @return The list of <code>CQC<code> capsules.
	 */
	public Object getQueryData(){
             
		return queryCriteriaTableModel.getData();
	}
	
	/**
	 * Indicates whether this <code>QueryAdvancedPanel<code> criteria is empty
	 * or not.
	 * @return Indicates if this panel is empty or not.
	 */
	public boolean isEmpty(){
		return queryCriteriaTableModel.isTableEmpty();
	}
	
	/**
	 * Returns the queryComboBoxContainer.
	 * @return The queryComboBoxContainer associated with the <code>
	 * CQC<code> capsules that
	 * has been applied to this <code>QueryAdvancedPanel<code>
	 */
        public CLPanel getQueryComboBoxContainer(){
            return queryComboBoxContainer;
        }
	/**
	 * Enables or disables the selected criteria rows, depending on
	 * the given flag.
	 */
        private void setEnableCriteria(boolean enableCriteria) {
            try {
            	// Same lock-then-modify order as deleteCriteria; a LockException leaves every
            	// selected row in its current enabled or disabled state.
            	if (!queryBoss.isLocked())
                    requestLock(this);
                
                // The selected row positions are passed together with the live criteria list, so
                // the two must refer to the same rows.
                queryBoss.enableRows(storedQueryDetailsTable.getSelectedRows(),
                                     enableCriteria,
                                     (List)getQueryData());
                
                queryCriteriaTableModel.updateTable();
                
				if (queryBoss.isLocked())
				       queryBoss.getCurrentLockedQueryPacket().setReloadNeeded(true);
    			setDataApplied(true);
			} catch (LockException le) {}
        	}
    /**
     * Each selection change updates the button states to match the new number of selected rows.
     */
    public void selectionChanged (ListSelectionEvent e) {
    		resetState();
	}

        public class QAPActionListener implements ActionListener {
            public void actionPerformed (ActionEvent e) {
                    String cmd = e.getActionCommand();
		    if (cmd.equals("New")) {
                        newCriteria();                
                    } 
		    else if (cmd.equals("Edit")) {
    		      editCriteria(storedQueryDetailsTable.getSelectedRow());
                    }
                    else if (cmd.equals("Delete")) {
                        deleteCriteria(storedQueryDetailsTable.getSelectedRows());
                    }
		    else if (cmd.equals(ACTION_ENABLE))
			setEnableCriteria(true);
		    else if (cmd.equals(ACTION_DISABLE))
			setEnableCriteria(false);
            }
        }
    static class TableMouseAdapter extends MouseAdapter {

		private final QueryAdvancedPanel panel;

		TableMouseAdapter(QueryAdvancedPanel panel) {
			this.panel = panel;
		}

		public void mouseReleased(MouseEvent e) {
			if (e.getSource() == panel.storedQueryDetailsTable) {
				Point p = e.getPoint();
				// Opens the editor only on a double click released over an actual row; a click
				// below the last row gives INVALID_ROW and is ignored.
				if ((panel.storedQueryDetailsTable.rowAtPoint(p) !=
						QueryAdvancedPanel.INVALID_ROW)
						&& (e.getClickCount() == 2)) {
					panel.editCriteria(
						panel.storedQueryDetailsTable.rowAtPoint(p));
				}
			}
		}
	}

	//============================================================
	// CLAutoLocking, CLAutoLockingListener Support
	//============================================================
	/**
	* Are automatic locking enabled on this component? Meaning is it the one
	* that fires events used to request a lock (null if not)
	*/
                public void setAutoLockingEnabled(boolean f) { 
                    autoLockingSupport.setAutoLockingEnabled(f); }
                public boolean getAutoLockingEnabled() { 
                    return autoLockingSupport.getAutoLockingEnabled(); }
                
                public void addAutoLockingListener(CLAutoLockingListener l) { 
                    autoLockingSupport.addAutoLockingListener(l); }
                public void removeAutoLockingListener(CLAutoLockingListener l) { 
				   autoLockingSupport.removeAutoLockingListener(l); }
                public void fireLockRequest(Object source)
                                throws LockException {
                                   // Lock requests are forwarded only while the support object
                                   // exists.
                                   if (autoLockingSupport != null)
					autoLockingSupport.fireLockRequest(source);
                                }
                public void requestLock(Object source) throws LockException {
                    // Propagate the request to this panel's own
                    // CLAutoLockingListeners, with this panel as source.
				    fireLockRequest(this);
	}

	//============================================================
	// CLUnlocking, CLUnlockingListener 
	//============================================================
                public void setUnlockingListener(CLUnlockingListener l) {
                    unlockingSupport.setUnlockingListener(l);}
                public void removeUnlockingListener() { 
                    unlockingSupport.removeUnlockingListener(); }
                public void fireLockRelease(Object source) { 
				unlockingSupport.fireLockRelease(source);}
                public void initInitiallyLocked() { 
                    unlockingSupport.initInitiallyLocked(); }
                public boolean isInitiallyLocked() { 
                       return unlockingSupport.isInitiallyLocked(); }
                public void setDataApplied(boolean b) { 
				   unlockingSupport.setDataApplied(b); }
                public boolean isDataApplied() { 
					return unlockingSupport.isDataApplied(); }
                /**
                 * Reports the lock state recorded by initInitiallyLocked, not whether the query
                 * boss currently holds a lock.
                 */
                public boolean isLocked() { 
					return unlockingSupport.isInitiallyLocked(); }
                public void releaseLock(Object source) {
				fireLockRelease(source); }
}
