/*
 * Swing panel for editing the select part of a DataSource: a table of select columns, a required
 * FROM clause, and a read-only text area that joins the stored where, group by, having and order
 * by clauses. A caller builds the panel, then calls init, which registers the parent dialog for
 * auto-locking, builds the state manager and table model, and fills the components from the data
 * source and column collection. Button clicks go through actionPerformed to per-command handlers,
 * which open column dialogs or remove rows and then reload the table from the column collection.
 * Table selection changes drive the state manager, which switches controls by how many rows are
 * selected. validateData checks the assembled select length, the FROM text and the column count
 * before the data source is used.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.BizBeanTableModel;
import com.solbevex.core.gui.CLListeningTFEvent;
import com.solbevex.core.gui.CLListeningTFListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dsh.bean.DataSource;
import com.solbevex.dsh.bean.DataSourceColumn;
import com.solbevex.dsh.util.DataSourceConstants;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/**
 * Acts as its own listener for buttons, table selection and auto-locking, and forwards lock
 * requests to the owning DataSourceDataSourceDialog.
 */
public class DataSourceSelectFromPanel extends CLPanel implements ActionListener, CLAutoLockingListener, CLListeningTFListener, FocusListener, CLTableSelectionListener
{

    /**
     * Holds four states whose indexes match the COLUMN_STATE_* and VIEW_ONLY constants; it is null
     * until init calls setupStateManager.
     */
    protected StateManager selectStateManager;
    /**
     * Created and attached to the table only when the parent dialog is not view-only.
     */
    protected MouseAdapter columnsMouseAdapter;
	private CLScrollPane tableScrollPane;
	private CLPanel columnsPanel;
	private CLPanel columnsTablePanel;
	CLTable columnsTable;
	private CLPanel columnButtonPanel;
	private CLButton removeButton;
	private CLButton addButton;
	private CLButton editButton;
	private CLScrollPane fromClauseScrollPane;
	private CLTextArea fromClauseTA;
	private CLScrollPane whereClauseScrollPane;
	private CLTextArea whereClauseTA;
	private CLTextArea helpTextTA;
	private CLLabel columnNameLabel;
    private CLLabel columnAliasLabel;
    private CLButton enlargeButton;
		
	private DataSource dataSource;
	/**
	 * Table rows are loaded from this collection's iterator, so the edit and remove handlers use
	 * selected row indexes directly as indexes into it.
	 */
	private BizBeanCollection cloneDataSourceColumns;
    
	private DataSourceDataSourceDialog parent;
	/**
	 * Set to true by init and otherwise changed only through setTabSelected.
	 */
	private boolean isTabSelected;
	
    /**
     * These command strings are set on the buttons in the constructor and compared in
     * actionPerformed to pick a handler.
     */
    protected static String ACTION_ADD_NEW_COLUMN = "ACTION_ADD_NEW_COLUMN";
    protected static String ACTION_REMOVE_COLUMN = "ACTION_REMOVE_COLUMN";
    protected static String ACTION_EDIT_COLUMN = "ACTION_EDIT_COLUMN";
    protected static String ACTION_ENLARGE_FROM_CLAUSE = "ACTION_ENLARGE_FROM_CLAUSE";
    
	// enumeration of dialog states
	protected final int COLUMN_STATE_NO_SELECTION  = 0;
    /**
     * These values are the indexes of the state names passed to DefaultState in setupStateManager,
     * and of the flag arrays given for each child.
     */
    protected final int COLUMN_STATE_ONE_SELECTION = 1;
    protected final int COLUMN_STATE_MULTI_SELECTION = 2;
    protected final int VIEW_ONLY = 3;
    String oldColumnName = "";
    /**
     * Placeholder put in an empty FROM field; validateData rejects a FROM clause that still equals
     * it after trimming, ignoring case.
     */
    private static String DEFAULT_FROM_CLAUSE = "FROM ";
	/**
	 * While true, populateComponents also loads the columns and the FROM clause; init clears it
	 * after the first fill, so later fills only rebuild the where text.
	 */
	private boolean firstTime = true;
    public static TableModelColumnMap PTCOL_MAP = null;
    /**
     * Upper bound on the length of the select clause that the data source builds, checked in
     * checkSelectLength.
     */
    protected final int MAX_LENGTH = 25000;
	/**
	 * Constructor
	 */
	public DataSourceSelectFromPanel()
	{
		// layout this dialog
		setLayout(new GridBagLayout());
		LayoutConstructor layout = new LayoutConstructor(this);
        
		columnsPanel = new CLPanel();
		columnsPanel.setBevelStyle(2);
		columnsPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "SELECT_PANEL_TITLE.TXT"));
		columnsPanel.setComponentID("PtSelFrmPnlSelect");
		columnsPanel.setLayout(new GridBagLayout());
		LayoutConstructor columnsLayout = new LayoutConstructor(columnsPanel);
		layout.add(columnsPanel, 0, 1, 1.0, 1.0, 101, 98);
		
        
        helpTextTA = new CLTextArea();
        helpTextTA.setBounds(0,0,20,40);
        helpTextTA.setRows(2);
        helpTextTA.setEditable(false);        
        helpTextTA.setBorder(null);
        // Giving the help text the panel's background and no border makes the read-only area look
        // like a label rather than an input.
        helpTextTA.setBackground(columnsPanel.getBackground());
        helpTextTA.setText(ResourceUtil.getValue("KNTA_Resources", "SELECT_FROM_TAB_DEFINITION_TEXT.TXT"));
        columnsLayout.add(helpTextTA, 0, 6, 1.0, 0.0, 119, 104);
		
		columnsTablePanel = new CLPanel();
		columnsTablePanel.setLayout(new GridBagLayout());
		LayoutConstructor columnsTableLayout = new LayoutConstructor(columnsTablePanel);
		columnsLayout.add(columnsTablePanel, 0, 80, 1.0, 1.0, 101, 98);
		tableScrollPane = new CLScrollPane();
		tableScrollPane.setBounds(0,0,20,40);
		columnsTableLayout.add(tableScrollPane, 0, 80, 1.0, 1.0, 101, 98);

		columnsTable = new CLTable();
		// The small preferred viewport size keeps the table from asking for a large area; the
		// scroll pane around it scrolls the rows.
		columnsTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
		// Multiple row selection lets Remove delete several columns at once, while Edit is only
		// enabled for a single selected row.
		columnsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		columnsTable.setCellSelectionEnabled(false);
		columnsTable.setRowSelectionAllowed(true);
		columnsTable.setColumnSelectionAllowed(false);
		tableScrollPane.getViewport().add(columnsTable);
        

		columnButtonPanel = new CLPanel();
		columnButtonPanel.setLayout(new GridBagLayout());
		LayoutConstructor columnButtonLayout = new LayoutConstructor(columnButtonPanel);
		columnsLayout.add(columnButtonPanel, 0, 80, 0.0, 0.0, 101, 104);
		addButton = new CLButton();
		addButton.setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
		addButton.setComponentID("PtSelFrmPnlAddNewColumnbutton");
		columnButtonLayout.add(addButton, 0, 1, 0.0, 0.0, 99, 110);
		editButton = new CLButton();
		editButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
		editButton.setComponentID("PtSelFrmPnlEditColumnbutton");
		columnButtonLayout.add(editButton, 1, 1, 0.0, 0.0, 99, 110);
		removeButton = new CLButton();
		removeButton.setText(ResourceUtil.getValue("KNTA_Resources", "REMOVE_BUTTON_CAPTION.TXT"));
		removeButton.setComponentID("PtSelFrmPnlRemoveColumnbutton");
		columnButtonLayout.add(removeButton, 2, 1, 0.0, 0.0, 99, 110);
		// Each button carries its own command so actionPerformed can tell the clicks apart.
		addButton.setActionCommand(ACTION_ADD_NEW_COLUMN);
		addButton.addActionListener(this);
		editButton.setActionCommand(ACTION_EDIT_COLUMN);
		editButton.addActionListener(this);
		removeButton.setActionCommand(ACTION_REMOVE_COLUMN);
		removeButton.addActionListener(this);
		
		CLLabel label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "FROM_CLAUSE_PROMPT.TXT"));
		label.setRequired(true);
		
		layout.add(label, 0, 1, 0.0, 0.0, 119, 110);
		fromClauseScrollPane = new CLScrollPane();
		fromClauseScrollPane.setOpaque(true);
		fromClauseScrollPane.setBounds(0,0,20,40);
		fromClauseTA = new CLTextArea();
		fromClauseTA.setBounds(0,0,20,40);
		fromClauseTA.setLengthConstraintEnabled(true);
		// Edits in this field are reported to the auto-locking listener that setupAutoLocking
		// registers, which is the parent dialog.
		fromClauseTA.setAutoLockingEnabled(true);
		fromClauseTA.setComponentID("PtSelFrmPnlFromClause");
		fromClauseTA.setRows(3);
		// The required-field name is the label text with every ':' removed.
		fromClauseTA.setRequired(true, StringUtils.removeString(label.getText(), ":"));
		// The 4000-character limit is checked when validateData calls fromClauseTA.validateData.
		fromClauseTA.setLengthConstraint(4000);
		fromClauseScrollPane.getViewport().add(fromClauseTA);
		layout.add(fromClauseScrollPane, 0, 1, 1.0, 0.0, 101, 104);
		enlargeButton = new CLButton();
		enlargeButton.setText(ResourceUtil.getValue("KNTA_Resources", "ENLARGE_BUTTON_CAPTION.TXT"));
		enlargeButton.setComponentID("PtFrFilPnlEnlargeFromClausebutton");
		layout.add(enlargeButton, 0, 1, 1.0, 0.0, 99, 110);
		
		enlargeButton.setActionCommand(ACTION_ENLARGE_FROM_CLAUSE);
		enlargeButton.addActionListener(this);
				
		label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "WHERE_GROUPBY_HAVING_ORDERBY_CLAUSE_PROMPT.TXT"));
		layout.add(label, 0, 1, 0.0, 0.0, 119, 110);
		whereClauseScrollPane = new CLScrollPane();
		whereClauseScrollPane.setOpaque(true);
		whereClauseScrollPane.setBounds(0,0,20,40);
		whereClauseTA = new CLTextArea();
		whereClauseTA.setBounds(0,0,20,40);
		whereClauseTA.setLengthConstraintEnabled(false);
		whereClauseTA.setComponentID("PtSelFrmPnlWhereClause");
		whereClauseTA.setRows(4);
		// The combined where text is shown only; populateComponents fills it from four separate
		// clauses, so it has no length constraint.
		whereClauseTA.setEditable(false);
		whereClauseScrollPane.getViewport().add(whereClauseTA);
		layout.add(whereClauseScrollPane, 0, 1, 1.0, 0.0, 101, 104);
				
		
	}
    
    
    /**
     * Intialize the select panel for a table. 
     * @param dataSrcDlg
     */
	public void init(DataSource pt, BizBeanCollection columns, DataSourceDataSourceDialog dataSrcDlg)
	{
		// The parent must be stored before setupAutoLocking, which registers it as the listener on
		// the FROM field.
		this.dataSource = pt;
		this.cloneDataSourceColumns = columns;
		this.parent = dataSrcDlg;
        
		setupAutoLocking();
		
		// if coming from default screen then this tab would be selected.
		isTabSelected = true; 

        // The state manager and table model must exist before populateComponents, because
        // setAllColumns casts the table model to BizBeanTableModel and columnsTableDataChanged
        // sets the state in edit mode.
        setupStateManager();
        
        setupColumnsTableModel();
        		
		populateComponents(pt, columns);
		// Cleared only after the first fill, so the column and FROM loading in populateComponents
		// runs exactly once per init.
		firstTime = false;
		if (parent.isViewOnly())
		{
			// In view-only mode no mouse or selection listener is added, so the state stays
			// VIEW_ONLY; in that state only the Enlarge button is flagged on.
			selectStateManager.setState(VIEW_ONLY);
		}
		else
		{ // setup listeners for edit mode
            columnsMouseAdapter = new MouseAdapter(){
                public void mouseReleased(MouseEvent e) {
					// A double click edits the row only when exactly one row is selected, matching
					// the single-selection rule of the Edit button.
					if (
						e.getClickCount() == 2
					// do not try to edit if multiple rows are selected
					&& columnsTable.getSelectedRows().length == 1
					) {
						// The handler does not read its event, so null is passed for the
						// double-click case.
						ACTION_EDIT_COLUMN_actionPerformed(null);
                    }
                }
            };
    
            columnsTable.addMouseListener(columnsMouseAdapter);
			columnsTable.addCLTableSelectionListener(this);        
		}
	}


	/**
	 * Replaces the FROM field text directly with the given string.
	 */
	protected void setFromClause(String fromClause)
	{
		this.fromClauseTA.setText(fromClause);
	}
	
    /**
     * Register the parent dialog for auto locking of the from clause
     */
    private void setupAutoLocking()
    {
    	fromClauseTA.addAutoLockingListener(parent);
    }
    
    /**
     * Unregister the parent dialog from auto locking of the from clause
     */
    private void removeAutoLocking()
    {
        fromClauseTA.removeAutoLockingListener(parent);
    }

	/**
	 * @see java.awt.event.ActionListener#actionPerformed
	 */
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// Each button click first reports activity to the server session; a RemoteException is
			// ignored so the click still runs its action.
			SessionManager.serverCon.updateActiveTime();
		}
		catch (RemoteException re)
		{
			// do nothing
		}
		
		if (event.getActionCommand().equals(ACTION_ADD_NEW_COLUMN))
		{
			ACTION_ADD_NEW_COLUMN_actionPerformed(event);
		}
		else if (event.getActionCommand().equals(ACTION_REMOVE_COLUMN))
		{
			ACTION_REMOVE_COLUMN_actionPerformed(event);
		}
		else if (event.getActionCommand().equals(ACTION_EDIT_COLUMN))
		{
			ACTION_EDIT_COLUMN_actionPerformed(event);
		}
		else if (event.getActionCommand().equals(ACTION_ENLARGE_FROM_CLAUSE))
		{
			ACTION_ENLARGE_FROM_CLAUSE_actionPerformed(event);
		}
	}

	protected void ACTION_ADD_NEW_COLUMN_actionPerformed(ActionEvent event)
	{
            // A null column makes getDialog build an add dialog from the column collection and the
            // data source id; the state argument is not used in that case.
            DataSourceColumnDialog columnDialog = getDialog(1, null);
            columnDialog.showDialog();
	}

	protected void ACTION_REMOVE_COLUMN_actionPerformed(ActionEvent event)
	{
		try
		{
			// A lock from the parent is needed before any row is removed; if it is refused, the
			// LockException message is shown and nothing changes.
			requestLock(removeButton);
			doDeleteColumns(columnsTable.getSelectedRows());		
		}
		catch (LockException e)
		{
			CLOptionPane.showMessageDialog(this, e);			
		}
	}

	protected void ACTION_EDIT_COLUMN_actionPerformed(ActionEvent event)
	{
        
		// getSelectedRow gives the first selected row, used as the index into the column
		// collection; the dialog opens with state 0 in view-only mode and 3 otherwise.
		DataSourceColumn col = (DataSourceColumn) cloneDataSourceColumns.get(columnsTable.getSelectedRow());
        if (selectStateManager.getState() == VIEW_ONLY){
            DataSourceColumnDialog columnDialog = getDialog(0, col);
            columnDialog.showDialog();
        }
        else {
            DataSourceColumnDialog columnDialog = getDialog(3, col);
            columnDialog.showDialog();
        }
	}
	
	protected void ACTION_ENLARGE_FROM_CLAUSE_actionPerformed(ActionEvent event)
	{		
		// The current FROM text goes to a separate edit dialog together with the view-only flag
		// and this panel.
		String fClause = (String) this.fromClauseTA.getData();
		DataSourceEditFromClauseDialog fDlg = new DataSourceEditFromClauseDialog();
		fDlg.init(fClause, parent.isViewOnly(), this);
		
	}
    
	/**
	 * Remove the passed in datasource column from the dataSourceColumns collection
	 */
	public void removeDataSourceColumn(DataSourceColumn col)
	{
		// Removes the given bean from the collection only; the table is not reloaded here.
		cloneDataSourceColumns.remove(col);
	}
    
 
	/** 
	 * Returns the data source with the from clause filled in
	 * 
	 */
	public DataSource getDataSource()
	{
            // Delegates with no pending column.
            return getDataSource(null);                    
        }

	public DataSource getDataSource(DataSourceColumn pendingColumn)
	{
            // pendingColumn is not read; the trimmed FROM text is written into the stored data
            // source, and that same instance is returned.
            dataSource.setBaseFromClause(((String)fromClauseTA.getData()).trim());
            return dataSource;
           
	}

	/**
     * Get the datasource columns
	 */
	public BizBeanCollection getDataSourceColumns()
	{
		return cloneDataSourceColumns;
	}
	
	private void checkSelectLength() throws VetoActionException
    {
        // This method is called to ensure the select clause is not greater than the allowed length of 25,000 characters
        getDataSource();
        // The length is measured on the clause that the data source builds after getDataSource has
        // copied in the current FROM text.
        if (this.dataSource.buildSelectClause().length() > MAX_LENGTH)
        {
            // Only validateData calls this, when no column was just added, so no column is dropped.
            CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages","SELECT_LENGTH_EXCEEDED_MESSAGE"));
            throw new VetoActionException();
        }
	}

	/**
	 * Do delete columns
	 */
	protected void doDeleteColumns(int[] beanIndices)
	{
		// Rows are removed from the collection first, then the table is reloaded from it and the
		// selection state is reset.
		removeColumns(beanIndices);
		columnsTableDataChanged();
	}

	/**
	 * Remove the DataSourceColumns associated with the indices passed in
	 */
	protected void removeColumns(int[] beanIndices)
	{
		// The beans are collected before any removal because removing by index would shift later
		// indexes: with rows {1, 3} of five, removing index 1 first would move the old row 3 to
		// index 2.
		List removeMe = new ArrayList(beanIndices.length);
		for (int i = 0; i < beanIndices.length; i++)
		{
			removeMe.add(cloneDataSourceColumns.get(beanIndices[i]));
		}
		Iterator it = removeMe.iterator();
		while (it.hasNext())
		{
			DataSourceColumn ptc = (DataSourceColumn) it.next();
			cloneDataSourceColumns.remove(ptc);
		}
	}
	
	protected void setAllColumns(BizBeanCollection allColumns)
	{
        // The table is loaded from the result of clone() on the given collection, and later edits
        // go to that result.
        this.cloneDataSourceColumns = (BizBeanCollection)allColumns.clone();
		((BizBeanTableModel) this.columnsTable.getModel()).setBeans(this.cloneDataSourceColumns.iterator());
		this.columnsTable.colWidthChanged(null);
		columnsTableDataChanged();
	}

	/**
	 * The data in the columns table has changed. Reload the table and reset the selection state.
	 */
	protected void columnsTableDataChanged()
	{
		// The selection is cleared before reloading so old row indexes do not point at different
		// beans after the reload.
		columnsTable.clearSelection();
		((BizBeanTableModel) columnsTable.getModel()).setBeans(cloneDataSourceColumns.iterator());
		if (!parent.isViewOnly())
		{
            // In view-only mode the state is left at VIEW_ONLY.
            selectStateManager.setState(COLUMN_STATE_NO_SELECTION);
		}
	}
        
	/**
	 * Validate the from clause text area and make sure there is at least one select clause defined
	 */
	public void validateData() throws InvalidDataException
	{
        try{
            // The checks run in order: select length, placeholder FROM, FROM length limit, then at
            // least one column; the first failure throws and stops the rest.
            checkSelectLength();
        }catch(VetoActionException ve){
            // The length check has already shown its own message before this exception is
            // raised.
            throw new InvalidDataException(fromClauseTA);
        }
        // For example, a field holding "from " trims to "from", which equals "FROM" ignoring case,
        // so it is rejected as empty.
        if(fromClauseTA.getText().trim().equalsIgnoreCase(DEFAULT_FROM_CLAUSE.trim())){
            CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages","FROM_CLAUSE_IS_REQUIRED_MESSAGE"));
            throw new InvalidDataException(fromClauseTA);
        }
        // this will send a warning message if to many characters in fromclause
        fromClauseTA.validateData();
		if (cloneDataSourceColumns.size() == 0)
		{
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages","ATLEAST_ONE_SELECT_IS_REQUIRED_MESSAGE"));
            throw new InvalidDataException(whereClauseTA);
		}
	}

	/**
	 * Fill the columns table, the from clause and the combined
	 * where / group by / having / order by clause from the data source
	 */
	protected void populateComponents(DataSource pt, BizBeanCollection columns)
	{
		// The parent listener is detached while fields are filled by code and attached again at
		// the end of this method.
		removeAutoLocking();
		if (firstTime)
		{
			setAllColumns(columns);
		}
		if (pt != null)
		{
			if (firstTime)
			{
				Object obj = pt.getBaseFromClause();
				// If the field text is non-null and either it or the stored clause is non-empty,
				// the stored clause is loaded when present; if both are empty, the "FROM "
				// placeholder goes into the field and into the data source.
				if (fromClauseTA.getText() != null
					&& (!fromClauseTA.getText().equals("") || obj != null && !((String) obj).equals("")))
				{
					if (obj != null)
					{
						fromClauseTA.setData((String) obj);
					}
				}
				else
				{
					fromClauseTA.setData(DEFAULT_FROM_CLAUSE);
					pt.setBaseFromClause(DEFAULT_FROM_CLAUSE);
				}
			}
			// Non-empty where, group by, having and order by clauses are joined with newlines and
			// no separator before the first; for example a where and an order by clause give two
			// lines and the other two are skipped.
			StringBuffer buf = new StringBuffer();
			Object obj = pt.getBaseWhereClause();
			if (obj != null && !((String) obj).equals(""))
			{
				buf.append(pt.getBaseWhereClause());
			}
			obj = pt.getBaseGroupByClause();
			if (obj != null && !((String) obj).equals(""))
			{
				if (buf.length() > 0)
				{
					buf.append("\n");
				}
				buf.append((String) obj);
			}
			obj = pt.getBaseHavingClause();
			if (obj != null && !((String) obj).equals(""))
			{
				if (buf.length() > 0)
				{
					buf.append("\n");
				}
				buf.append((String) obj);
			}
			obj = pt.getBaseOrderByClause();
			if (obj != null && !((String) obj).equals(""))
			{
				if (buf.length() > 0)
				{
					buf.append("\n");
				}
				buf.append((String) obj);
			}
			whereClauseTA.setData(buf.toString());
		}
		setupAutoLocking();
	}


	protected void setFocus()
	{
	}

	/**
	 * @see com.solbevex.core.gui.CLListeningTFListener#listeningTFChanged
	 */
	public void listeningTFChanged(CLListeningTFEvent e)
	{	
	}

	/**
	 * @see java.awt.event.FocusListener#focusGained
	 */
	public void focusGained(FocusEvent e)
	{
	}

	/**
	 * @see java.awt.event.FocusListener#focusLost
	 */
	public void focusLost(FocusEvent e)
	{
	}

	/**
	 * @see com.solbevex.core.gui.beans.CLTableSelectionListener#selectionChanged
	 */
	public void selectionChanged(ListSelectionEvent e)
	{
		// The selected row count picks the state: 0 rows gives no-selection, 1 gives
		// one-selection, and 2 or more gives multi-selection; in view-only mode the state is not
		// changed.
		if (selectStateManager.getState() != VIEW_ONLY){
          int rows =  columnsTable.getSelectedRows().length;
            switch (rows) {
                case 0:
                    selectStateManager.setState(COLUMN_STATE_NO_SELECTION);
                    break;
                case 1:
                    selectStateManager.setState(COLUMN_STATE_ONE_SELECTION);
                    break;
                default:
                    selectStateManager.setState(COLUMN_STATE_MULTI_SELECTION);
            }
       }
	}
	
	// filter fields of the parent dialog
	public BizBeanCollection getFilterFields()
	{
		// Delegates to the parent dialog.
		return  parent.getFilterFields();
	}
      
    protected void setupStateManager() {
        // The name order here fixes state indexes 0 to 3 to the COLUMN_STATE_* and VIEW_ONLY
        // constants.
        DefaultState d = new DefaultState(new String[] {"COLUMN_STATE_NO_SELECTION", "COLUMN_STATE_ONE_SELECTION", "COLUMN_STATE_MULTI_SELECTION", "VIEW_ONLY"});
        selectStateManager = new StateManager(d);
    	try
    	{
    	    // Each array holds one flag per state in that order; Add and the FROM field share {1,
    	    // 1, 1, 0}, Edit and Remove are flagged only for a single selection, and Enlarge is
    	    // flagged in all four states.
    	    selectStateManager.addStateChild(addButton,           new int[] {1, 1, 1, 0});
    	    selectStateManager.addStateChild(editButton,          new int[] {0, 1, 0, 0});
    	    selectStateManager.addStateChild(removeButton,        new int[] {0, 1, 0, 0});
    	    selectStateManager.addStateChild(fromClauseTA,        new int[] {1, 1, 1, 0});
            selectStateManager.addStateChild(enlargeButton,       new int[] {1, 1, 1, 1});
    	}
    	catch (StateException c)
    	{
    	}
    }    
  
    private DataSourceColumnDialog getDialog(int state, DataSourceColumn dsCol) {
        DataSourceColumnDialog columnDialog;
        // A null column means a new column, so the dialog gets the collection and data source id;
        // otherwise it gets the column and the requested state.
        if (dsCol == null) {
            columnDialog = new DataSourceColumnDialog(this, this.cloneDataSourceColumns, this.dataSource.getDataSourceId());
        }
        else {
            columnDialog = new DataSourceColumnDialog(this, dsCol, state);
        }        
        return columnDialog;
        
    }
        protected void setupColumnsTableModel() {
        // The model is built from the column map and the DataSourceColumn class; later code casts
        // the table model to BizBeanTableModel, so this must run first.
        this.columnsTable.setModel(
            new BizBeanTableModel(
                DataSourceConstants.getColumnsMap(),
        		DataSourceColumn.class));
        }

    /**
     * Getter for property isTabSelected.
     * @return Value of property isTabSelected.
     *
     */
    protected boolean isTabSelected() {
        return isTabSelected;
    }
    
    /**
     * Setter for property isTabSelected.
     * @param isTabSelected New value of property isTabSelected.
     *
     */
    protected void setTabSelected(boolean isTabSelected) {
        this.isTabSelected = isTabSelected;
    }
    
         /**
          * @see com.solbevex.core.gui.beans.CLAutoLockingListener#requestLock
          */
         public void requestLock(Object source)
         throws LockException
         {
         	// Lock requests are passed to the parent dialog, and its LockException goes back to
         	// the caller, such as the remove handler.
         	parent.requestLock(source);
         }
     
         /**
          * @see com.solbevex.core.gui.beans.CLAutoLockingListener#releaseLock
          */
         public void releaseLock(Object source)
         {
         }
                
}
