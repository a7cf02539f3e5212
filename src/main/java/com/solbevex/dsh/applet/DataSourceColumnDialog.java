/*
 * Dialog panel for creating or editing one data source column, built from an OJI component set
 * whose layout depends on the column type. Both constructors call init, which builds the
 * components, state manager and listeners, fills them from the column and enables the hyperlink
 * fields unless the state is view only (0) or seeded (4). actionPerformed sends button commands to
 * the OK, Save and Cancel handlers; a change of column type rebuilds the whole component set while
 * keeping entered values in a temporary column. Saving in state 1 creates the column on the
 * server, while other states gather edits into the existing column. requestLock forwards to the
 * parent panel, and lock release goes through unlockingSupport.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.BizBeanProvider;
import com.solbevex.core.arch.oji.PropertyValidationException;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLListeningTFEvent;
import com.solbevex.core.gui.CLListeningTFListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.OJIComponentConstructor;
import com.solbevex.core.gui.OJIComponentSet;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlocking;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.bean.DataSource;
import com.solbevex.dsh.bean.DataSourceColumn;
import com.solbevex.dsh.util.DataSourceConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

public class DataSourceColumnDialog extends CLCommonPanel
	implements CLAutoLockingListener, ActionListener, BizBeanProvider, CLUnlocking, CLListeningTFListener, FocusListener
{
	
	/**
	 * Captions read once, when the class loads, from the shared resource bundle.
	 */
	private final static String APPLY = ResourceUtil.getValue("KNTA_Resources","APPLY_BUTTON_CAPTION.TXT");
	private final static String ADD = ResourceUtil.getValue("KNTA_Resources","ADD_BUTTON_CAPTION.TXT");
	
	
	private CLUnlockingListener unlistener;
	/**
	 * Not used
	 */
	private CLAutoLockingListener listener;
	
	/**
	 * True while init runs; actionPerformed ignores every event while it is set, so combo box
	 * events fired during setup and population cannot trigger a rebuild or a save.
	 */
	private boolean loading;
	
	private OJIComponentSet componentSet;
	private DataSourceColumn column;
	/**
	 * Type code the current layout was built for; actionPerformed compares the type combo box
	 * against it to decide on a rebuild, and setupFields checks it for HYPERLINK.
	 */
	private String currentColumnType;
	/**
	 * Set only by the new-column constructor; addColumn adds the new column to it and makes the
	 * alias unique within it.
	 */
	private BizBeanCollection columnsCollection = null;
	private Integer dataSourceKey;

    /**
     * DataSourceColumnDialog constructor for a new table column.
     * @param parentPanel Parent Panel.
     * @param columns Collection of columns so the new column can be added to it
     * @param dataSourceKey Datasource key
     */
    public DataSourceColumnDialog(DataSourceSelectFromPanel parentPanel, BizBeanCollection columns, Integer dataSourceKey) 
	{
	    column = null;
	    this.columnsCollection = columns;
	    this.dataSourceKey = dataSourceKey;
	    this.parentPanel = parentPanel;
	    // State 1 is Edit New, so the save path will create the column on the server.
	    init(1);
    }
    
    /**
     * DataSourceColumnDialog constructor for an existing table column.
     * @param parentPanel Parent Panel.
     * @param column Column to edit or view.
     * @param state State to initialize to.
     */
    public DataSourceColumnDialog(DataSourceSelectFromPanel parentPanel, DataSourceColumn column, int state)
    {
        this.column = column;
        this.columnsCollection = null;
        this.dataSourceKey = null;
        this.parentPanel = parentPanel;
        init(state);
    }

    private void init(int state) 
	{
		// Cleared in the finally block, so an exception during setup cannot leave actionPerformed
		// ignoring every event.
		setLoading(true);
		try
		{
			// setupGUI must run before setupStateManager, which registers componentSet as a state
			// child, and setState needs both.
			setupGUI(column);
			setupStateManager();
			setState(state);
			dialogPane.setPluginPanel(this);
            dialogPane.setAlternatePanel(this);
            getOkButton().setDefaultCapable(true);
            dialogPane.setDefaultButton(getOkButton());
            registerListeners();
			// Does nothing for a new column, since column is null.
			populate(column);
			// View-only (0) and seeded (4) states skip setupFields, so the custom link field is
			// left as the layout built it.
			if (state == 0 || state == 4) {
	    		//At this point, it's only in a read-only state
	    	} else {
	    		setupFields();
	    	}//else block
		} finally
		{
			setLoading(false);
		}
	}

	public void setLoading(boolean loading)
	{
		this.loading = loading;	
	}

    /**
     * Removes and disposes the component set and the view-full-query button so setupGUI can add
     * fresh ones; both fields stay null until setupGUI runs again.
     */
    private void teardownGUI()
    {
    	this.componentSet.removeAll(this);
    	this.componentSet.dispose();
    	this.componentSet = null;
    	
	    this.remove(this.viewFullQueryButton);
	    this.viewFullQueryButton.dispose();
	    this.viewFullQueryButton = null;
    }
    
    private void setupGUI(DataSourceColumn column)
    {
        // A new column, or a null column, gets the VARCHAR layout.
        currentColumnType = "VARCHAR";
        if (column != null) {
            currentColumnType = column.getColumnType();
        }

        // The layout map is picked from the type, so a HYPERLINK column gets the layout containing
        // the hyperlink type combo box and link text field.
        componentSet = OJIComponentConstructor.construct(getDataMap(), getLayoutMap(currentColumnType), this, unlistener, this, this);
        componentSet.setup();
        
        //Adding column type listener
        CLComboBox typeCB = (CLComboBox)componentSet.getComponentByProperty("columnTypeCodeString");
        typeCB.setActionCommand(DataSourceColumnDialog.COLUMN_TYPE_CB_CHANGED);
        typeCB.addActionListener(this);
        
        // Only the hyperlink layout has the hyperlink type combo box, so its listener is wired
        // only for that type.
        if (currentColumnType.equals("HYPERLINK"))
        {
            CLComboBox hyperlinkCB = (CLComboBox) componentSet.getComponentByProperty("hyperlinkTypeCodeString");
            hyperlinkCB.setActionCommand(HYPERLINK_CB_CHANGED);
            hyperlinkCB.addActionListener(this);
        }

	    // Fix the size of the layout's spacer panel
        CLPanel spacerPanel = (CLPanel) componentSet.getComponentByLabel("SPACER");
        spacerPanel.setSize(20, 20);

        // Setup of the VIEW FULL QUERY button
	    viewFullQueryButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "VIEW_FULL_QUERY_BUTTON_CAPTION.TXT"));
	    viewFullQueryButton.setCustomizeArea(true);
        viewFullQueryButton.setActionCommand(ACTION_VIEW_FULL_QUERY);
        viewFullQueryButton.addActionListener((ActionListener)this);
        // Added to this panel directly rather than to the component set, which is why teardownGUI
        // removes it separately.
        this.add(viewFullQueryButton);
    }

    // States: 0 view only, 1 new, 2 dirty, 3 clean, 4 seeded data
    private void setupStateManager()
    {
        // Names for states 0 to 4; each int array below gives a child's state for dialog states 0
        // to 4 in that order.
        DefaultState d = new DefaultState(new String[] {
            "View Only",
            "Edit New",
            "Edit Dirty",
            "Edit Clean",
            "Seeded data"
        });
        this.stateManager = new StateManager(d);
        StatusBarStateChanger statusBarStateChanger = new StatusBarStateChanger(getStatusBarPanel());
        try {
            // The save button gets 1 only in Edit New and Edit Dirty; the component set gets the
            // dialog's own state number; the status bar changer gets 1 for new, 2 for seeded and 0
            // otherwise.
            stateManager.addStateChild(this.getSaveButton(), new int[] {0, 1, 1, 0, 0 });
            stateManager.addStateChild(this.componentSet, new int[] {0, 1, 2, 3, 4 });
            stateManager.addStateChild(statusBarStateChanger, new int[] {1, 0, 0, 0, 2});
        }
        catch (StateException e)
        {
            // The error is shown to the user and construction goes on with whatever children were
            // added.
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    private void registerListeners()
	{   
        this.getSaveButton().addActionListener(this);
        this.getOkButton().addActionListener(this);
        this.getCancelButton().addActionListener(this);
	}

		
	public void showDialog() {

		// A dialog flagged as cancelled releases its lock and hides instead of showing.
		if (isCancel) {
			cancelButtonPressed();
			return;
		}

		// A new column takes a lock before the dialog appears; if the lock fails, the message is
		// shown and the dialog is not displayed.
		if (stateManager.getState() == 1) {
			try {
				requestLock(this);
			} catch (LockException le) {
				CLOptionPane.showMessageDialog(this, le);
				return ;
			}
		}
		
		// Width comes from the resource bundle; height is the fixed HEIGHT of 250.
		int fddWidth = ResourceUtil.getValueAsInt("KNTA_Resources", "FIELD_DEF_DIALOG_WIDTH.NUM");
		int fddHeight = HEIGHT;
		dialogPane.showDialogPane(getDialogTitle(), fddWidth, fddHeight);	 
	}

	  
    private BizBeanPropertyMap getDataMap()
    {
		return DataSourceConstants.getColumnDataMap();
    }

    /**
     * HYPERLINK and CURRENCY have their own layouts; any other type, VARCHAR included, uses the
     * general layout.
     */
    private BizBeanLayoutMap getLayoutMap(String colType)
    {
        if (colType.equals("HYPERLINK"))
        {
            return DataSourceConstants.getColumnHyperlinkLayoutMap();
        }
        else if (colType.equals("CURRENCY"))
        {
            return DataSourceConstants.getColumnCurrencyLayoutMap();
        }
        return DataSourceConstants.getColumnLayoutMap();
    }
    
    /**
     * The parent is asked first, so a LockException leaves both states unchanged; on success a
     * clean state (3) becomes dirty (2) in the dialog and the component set, and any other state
     * is kept.
     */
    public void requestLock(Object source) throws LockException {
    	parentPanel.requestLock(source);
    	if (stateManager.getState() == 3)
    	    setState(2);
    	if (componentSet.getState() == 3)
    	    componentSet.setState(2);
    }

    public BizBean getBean() {
    	return (BizBean)column;
    }

	public String getDialogTitle()
	{
	    // An existing or newly added column shows its name after the title text; a new unsaved one
	    // gets the new-column title.
	    if (column!=null) {
	        return new StringBuffer ()
			    .append (ResourceUtil.getValue ("KNTA_Resources", "DATA_SOURCE_COLUMN_TITLE.TXT"))
			    .append (" ")
			    .append (column.getName ())
			    .toString ();
	    } else {
	        return ResourceUtil.getValue ("KNTA_Resources", "NEW_DATA_SOURCE_COLUMN_DIALOG_TITLE.TXT");
	    }
	}
	
    /**
     * Dialog and component set get the same number; states 0 and 4 also make the component set
     * view only, and nothing here turns that off again.
     */
    public void setState(int state) {
		stateManager.setState(state);	 
		componentSet.setState(state);
		
		if (state==0 || state==4) {
		    componentSet.setViewOnly(true);
		}
    }
    
    public OJIComponentSet getComponentSet()
    {
        return componentSet;
    }

	public CLCommonPanel getStatusBarPanel() {
		return (CLCommonPanel)this;
	}
	 
	public void populate(DataSourceColumn ptCol) {
	    if (ptCol !=null) {
    		componentSet.populate(ptCol);
	    }
	}

	/**
	 * Also makes the passed column the dialog's current column, so callers gathering into a
	 * temporary column must restore this.column afterwards.
	 */
	public void gather(DataSourceColumn ptCol) {
	    this.column = ptCol;
		componentSet.gather(ptCol);
	}

	
	public void setUnlockingListener(CLUnlockingListener l) {
	    unlockingSupport.setUnlockingListener(l);
	}

	public void removeUnlockingListener() {
	    unlockingSupport.removeUnlockingListener();
	}

	/**
	 * In view-only and seeded states it returns without notifying the unlocking listener.
	 */
	public synchronized void fireLockRelease(Object source) {
		if (stateManager.getState() == 0 || stateManager.getState() == 4) {
	           return;
	    }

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
	
	/**
	 * Trap the actions for this class and call the appropriate handler method.
	 * @param event ActionEvent object.
	 */
	public void actionPerformed(ActionEvent event) {
	    if(loading)return;
		if (event.getActionCommand().equals("OK")) {
			okButtonPressed();
		} else if (event.getActionCommand().equals("Save")) {
			try	{
				saveButtonPressed();
			}catch (VetoActionException e) {
				//do nothing, else should be handled
			}
		}  else if (event.getActionCommand().equals("Cancel")) {
			cancelButtonPressed();
		} else if (event.getActionCommand().equals(ACTION_VIEW_FULL_QUERY)) {
			viewFullQueryButtonPressed();
		}else if (event.getActionCommand().equals(COLUMN_TYPE_CB_CHANGED))
        {
            CLComboBox typeCB = (CLComboBox)componentSet.getComponentByProperty("columnTypeCodeString");

            
            // The rebuild runs only when the chosen code differs from the type the layout was
            // built for; picking the same type does nothing.
            if(!((CodeString)typeCB.getData()).getCodeAsString().equals(currentColumnType))
            {
                // Entered values go into a temporary column; setupGUI reads the new type from it
                // and updates currentColumnType, then the old state and values are restored, and
                // this.column is reset because gather replaced it.
                DataSourceColumn actualColumn = this.column;
                DataSourceColumn tempColumn = new DataSourceColumn();
                this.gather(tempColumn);
                int currentState = stateManager.getState();
                this.teardownGUI();
                this.setupGUI(tempColumn);
                this.setupStateManager();
                this.setState(currentState);
                this.populate(tempColumn);
                setupFields();
                this.column = actualColumn;
                // Lays the panel out again, since its components were replaced.
                this.validate();
                
            }
        }else if (event.getActionCommand().equals(HYPERLINK_CB_CHANGED))
        {
            // A new hyperlink type re-decides whether the custom link field is editable.
            setupFields();
        }
	} //actionPerformed()
	
	public void okButtonPressed() {
	    try {
	        // Only new or dirty states save; in any other state OK just closes, and a veto from
	        // the save keeps the dialog open with a failed status.
	        if (stateManager.getState() == 1 || stateManager.getState() == 2)
	           saveButtonPressed(); 
	        
			setStatusbarLabel(new StringBuffer ()
			 .append (ResourceUtil.getMessage ("KNTA_Messages", "STATUS_ACTION_OK").getMessage ())
			 .append (ResourceUtil.getMessage ("KNTA_Messages", "STATUS_SUCCESS").getMessage ())
			 .toString ());
			 dialogPane.hideDialogPane (); //close dialog
		} catch (VetoActionException e) {
		    String exceptionMessage = e.getMessage () == null ? "" : e.getMessage ();
			/* use the "failed" status label string instead */
			setStatusbarLabel(new StringBuffer ()
			 .append (ResourceUtil.getMessage ("KNTA_Messages", "STATUS_ACTION_OK").getMessage ())
			 .append (ResourceUtil.getMessage ("KNTA_Messages", "STATUS_FAILED").getMessage ())
			 .append (exceptionMessage)
			 .toString ());
		}
	}
	
	
	public void saveButtonPressed() throws VetoActionException {
		try {
			validateData();
			// In Edit New the column is created; if the server call failed, column is still null
			// and the save is vetoed.
			if (stateManager.getState() == 1) {
				this.addColumn();
				if (column == null)
					throw new VetoActionException();
				// After a successful add the dialog is Edit Clean, so a later Save goes through
				// saveColumn instead of adding again.
				setState(3);
	    		    setStatusbarLabel(new StringBuffer ()
	    			 .append (ResourceUtil.getMessage ("KNTA_Messages", "STATUS_ACTION_ADD").getMessage ())
	    			 .append (ResourceUtil.getMessage ("KNTA_Messages", "STATUS_SUCCESS").getMessage ())
	    			 .toString ());
				} else {
					this.saveColumn();
					setState(3);
	    		    setStatusbarLabel(new StringBuffer ()
	    			 .append (ResourceUtil.getMessage ("KNTA_Messages", "STATUS_ACTION_APPLY").getMessage ())
	    			 .append (ResourceUtil.getMessage ("KNTA_Messages", "STATUS_SUCCESS").getMessage ())
	    			 .toString ());
		        }
			// The title is refreshed because a newly added column now has a name to show.
			setDataApplied(true);
		    dialogPane.setDialogTitle(getDialogTitle());
		    
		} catch (VetoActionException e) {
		    String exceptionMessage = e.getMessage () == null ? "" : e.getMessage ();
			/* use the "failed" status label string instead */
			setStatusbarLabel(new StringBuffer ()
			 .append (ResourceUtil.getMessage ("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage ())
			 .append (ResourceUtil.getMessage ("KNTA_Messages", "STATUS_FAILED").getMessage ())
			 .append (exceptionMessage)
			 .toString ());
	      	throw e; //rethrow so the caller sees the failure
	    }
	}
	
	
	/**
	 * Releases the lock, clears the status text and hides the dialog, discarding any ungathered
	 * edits.
	 */
	private final void cancelButtonPressed() {
		fireLockRelease(this); //release lock
		dialogPane.setStatusbarLabel("");
		dialogPane.hideDialogPane();	
	}
	
	
	/**
	 * Builds a preview from unsaved field values without changing the real column: values are
	 * gathered into a temporary column, this.column is restored, and the temporary alias is made
	 * unique before the data source built with it is shown.
	 */
	private void viewFullQueryButtonPressed() {
		DataSourceViewFullQueryDialog dlg = new DataSourceViewFullQueryDialog();
	    
	    // Must copy over the properties of the column to uniquify the alias
	    BizBeanCollection columns = parentPanel.getDataSource().getColumns();   
	    DataSourceColumn actualColumn = this.column;
	    DataSourceColumn tempColumn = new DataSourceColumn();
	    this.gather(tempColumn);	    
	    this.column = actualColumn;
	    
	    tempColumn.uniquifyAlias(columns);
	    dlg.init(parentPanel.getDataSource(tempColumn), this.parentPanel.getFilterFields());
	}
	
	
	
	/**
	 * Creates the column on the server under dataSourceKey and columnsCollection, stamps the user,
	 * copies the field values in, makes the alias unique in that collection and tells the parent
	 * the table changed; on AppException the message is shown and column keeps its earlier value.
	 */
	public void addColumn() {
		try {
		    
		    column = DataSource.addColumn(dataSourceKey, columnsCollection, SessionManager.serverCon);		    
	    	column.setLastUpdatedBy(SessionManager.getUserID());
		} catch (AppException ae) {
		    CLOptionPane.showMessageDialog(this, ae);
		    return;
		}
		// The new column is filled only when the server call succeeded.
		this.gather(column);
		column.uniquifyAlias(columnsCollection);
		parentPanel.columnsTableDataChanged();
	}

	/**
	 * Edits go straight into the existing column, and its alias is made unique against the
	 * parent's data source columns.
	 */
	private void saveColumn() {
	    this.gather(column);
	    column.uniquifyAlias(parentPanel.getDataSource().getColumns());
	    parentPanel.columnsTableDataChanged();
	}

 
    /**
     * Reads the name field directly, so it reflects unsaved edits.
     */
    public String getName()
    {
        return (String) componentSet.getComponentByProperty("name").getData();
    } //getName()
   

	/* **********************  CLListeningTFEvent listening text field methods *******************************/
	//N.B. intentionally empty
	public void listeningTFChanged(CLListeningTFEvent e) {}
	
	public void focusGained(FocusEvent e)
	{
	}
	public void focusLost(FocusEvent e)
	{
	}
	
	
	//Enables the custom link field only for custom hyperlinks, otherwise fills in the entity id token
	private void setupFields()
	{
	    // Other types have no hyperlink fields, so nothing changes.
	    if (currentColumnType.equals("HYPERLINK"))
	    {
	        CLTextField customLinkTF = (CLTextField) componentSet.getComponentByProperty("hyperlinkText");
	        CLComboBox hyperlinkCB = (CLComboBox) componentSet.getComponentByProperty("hyperlinkTypeCodeString");
	        
	        if (((CodeString)hyperlinkCB.getData()).getCodeAsString().equals("CUSTOM"))
	        {
	            customLinkTF.setEnabled(true);
	        }
	        else
	        {
	            customLinkTF.setEnabled(false);
	            // Any hyperlink type other than CUSTOM overwrites the typed text with
	            // ENTITY_ID_TOKEN.
	            customLinkTF.setData(ENTITY_ID_TOKEN);
	        }
	    }
	}
    
	/**
	 * A name longer than 100 characters is vetoed with a message (100 passes, 101 fails), a null
	 * name skips that check, and a failed field validation becomes a veto with no message, so the
	 * status shows only the failed text.
	 */
	public void validateData() throws VetoActionException {
		try {
			String name = getName();
			if (name != null && name.length() > 100)
				throw new VetoActionException(" " + ResourceUtil.getValue("KNTA_Resources", "DATA_SOURCE_COLUMN_NAME_LENGTH.TXT"));
			componentSet.validate();

		} catch (PropertyValidationException ex) {
			throw new VetoActionException();
		}
	} //validateData()

	
	private boolean validationError = false;

	private StateManager stateManager;


	/**
	 * Holds the unlocking listener and the locked and applied flags; the delegate methods above
	 * forward to it.
	 */
	CLUnlockingSupport unlockingSupport = new CLUnlockingSupport();
	public static final int NO_ID = -1; 
	private DataSourceSelectFromPanel parentPanel; 
    
    /**
     * Action command for the view-full-query button, matched in actionPerformed.
     */
    private String ACTION_VIEW_FULL_QUERY = "View Full Query";


	public CLDialogPane dialogPane = new CLDialogPane(false);

 	private CLPanel hyperlinkPanel;
	private CLPanel entityPanel;
	private CLLabel hyperlinkLabel;
	private CLLabel hyperlinkTypeLabel;
	private CLLabel entityIDLabel;
	private CLLabel customLinkLabel;
	private CLComboBox hyperlinkCB;
	private CLComboBox entityIDCB;
	private CLTextField customLinkTF;
    private CLPanel newPanel;
    private CLButton viewFullQueryButton;
    
	public static final String ALIAS_CB_CHANGED = "Alias_Changed";
	public static final String COLUMN_TYPE_CB_CHANGED = "COLUMN_TYPE_CB_CHANGED";
	public static final String HYPERLINK_CB_CHANGED = "Hyperlink_CB_Changed";
	public static final String DEFAULT_YN_CHANGED = "Defualt_YN_Changed";
	private Hashtable aliasToColumnHash;
	private boolean isCancel=false;
    
	
	 
	/**
	 * Fixed dialog height used by showDialog.
	 */
	public static final int HEIGHT = 250;
	/**
	 * Text written into the custom link field for non-custom hyperlink types.
	 */
	public static final String ENTITY_ID_TOKEN = "[DSH.PRT.ENTITY_ID]";
	
  
}
