package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.BizBeanTableModel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.TableModelColumnMap;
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
import com.solbevex.dsh.bean.DataSourceFilterField;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/**
 * Provides user input of Data Source's where clause and its filter fields.
 */
public class DataSourceWhereFilterPanel extends CLPanel
                                      implements ActionListener,
                                                 CLAutoLockingListener, CLTableSelectionListener {
	
	protected StateManager     whereStateManager;       //state manager
	protected MouseAdapter filtersMouseAdapter; //mouse support for table
	CLTextArea            selectFromTA;      //select/from text area
	CLTextArea            whereClauseTA;     //where clause text area
  CLButton              enlargeButton;     //button to display editable where clause in separate window
  CLPanel               filterFieldsPanel; //panel to control filters
  CLPanel               filterButtonsPanel;

  CLScrollPane          selectFromScrollPane; //scroll panes to hold text areas
  CLScrollPane          whereClauseScrollPane;
  CLScrollPane          tableScrollPane;
	CLTable               filtersTable;         //table area

	CLButton              newButton;          //button handles for new filter
	CLButton              editButton;         //button handles for edit filter
	CLButton              removeButton;       //button handles for remove filter
  CLScrollPane          groupbyOrderbyScrollPane; //scroll pane for group by clause
  CLTextArea            groupbyOrderbyTA;         //text area group by clause
  CLTextArea            helpTextTA;               //for short instruction at top of panel
  CLTextArea            filterHelpTextTA;         //for short instruction at top of filter panel
	
	DataSource                dataSource;            //data source being edited
	BizBeanCollection              filterFields;          //filter fields for data source
  DataSourceDataSourceDialog        dlg;  //parent dialog	
	boolean                   isTabSelected;         //true if this is the tab currently selected
	boolean                   isTokenChanged;        //true if the edit token changed
	
	protected static String   ACTION_ADD_FILTER           = "ACTION_ADD_FILTER";          //action messages
	protected static String   ACTION_EDIT_FILTER          = "ACTION_EDIT_FILTER";	
	protected static String   ACTION_REMOVE_FILTER        = "ACTION_REMOVE_FILTER";	
  protected static String   ACTION_ENLARGE_WHERE_CLAUSE = "ACTION_ENLARGE_WHERE_CLAUSE";	

	protected final int       FILTER_STATE_NO_SELECTION      = 0;                         //status of filters in table
	protected final int       FILTER_STATE_ONE_SELECTION     = 1;	
	protected final int       FILTER_STATE_MULTI_SELECTION   = 2;	
	protected final int       VIEW_ONLY                      = 3;

  private static String DEFAULT_WHERE_CLAUSE = "WHERE 1=1 ";

  private boolean           firstTime = true;

  private BizBeanTableModel filterTableModel;     //model of the filters table
	
  /**
   * Constructor. Initializes GUI but does not handle data, call init() to do this.
   */
  public DataSourceWhereFilterPanel(){
	
	  //initialize GUI
	  setLayout(new GridBagLayout());
	  LayoutConstructor layout = new LayoutConstructor(this);
	  
	  // The help text is read-only and borrows the panel background so it reads as a label, not an
	  // input field.
	  helpTextTA = new CLTextArea();					
	  helpTextTA.setBounds(0, 0, 20, 40);	
	  helpTextTA.setRows(1);									
	  helpTextTA.setEditable(false);
	  helpTextTA.setBorder(null);		
	  helpTextTA.setBackground(getBackground());
	  helpTextTA.setText(ResourceUtil.getValue("KNTA_Resources", "DATA_SOURCE_WHERE_FILTER_TAB_DEFINITION_TEXT.TXT"));
	  layout.add(helpTextTA, 0, 1, 1.0, 0.0, 119, 104);        
          	  
	  CLLabel label = new CLLabel(ResourceUtil.getValue("KNTA_Resources","SELECT_FROM_CLAUSE_PROMPT.TXT"));
	  layout.add(label, 0, 1, 0.0, 0.0, 119, 110);        	                                                                

	  selectFromScrollPane = new CLScrollPane();
	  selectFromScrollPane.setOpaque(true);
	  selectFromScrollPane.setBounds(0, 0, 20, 40);
    selectFromTA = new CLTextArea();						//user input: select from
    selectFromTA.setBounds(0, 0, 20, 40);
	  selectFromTA.setLengthConstraintEnabled(false);
    selectFromTA.setComponentID("PtWheFilPnlSelectFrom");
	  selectFromTA.setRows(3);
	  selectFromTA.setEditable(false);
	  selectFromScrollPane.getViewport().add(selectFromTA);
	  // Only the where clause is editable here; the select/from text is rebuilt from the data
	  // source in populateComponents.
	  layout.add(selectFromScrollPane, 0, 1, 1.0, 0.0, 101, 104);        	                                                                

	  label = new CLLabel(ResourceUtil.getValue("KNTA_Resources","WHERE_CLAUSE_PROMPT.TXT"));
	  label.setRequired(true);
	  layout.add(label, 0, 1, 0.0, 0.0, 119, 110);        	                                                                

	  whereClauseScrollPane = new CLScrollPane();
	  whereClauseScrollPane.setOpaque(true);
	  whereClauseScrollPane.setBounds(0, 0, 20, 40);
	  whereClauseTA = new CLTextArea();					//user input: where
	  whereClauseTA.setBounds(0, 0, 20, 40);
	  // Where clause input is capped at 32000 characters, and every edit goes through auto-locking
	  // so the edit token is requested before a change is kept.
	  whereClauseTA.setLengthConstraintEnabled(true);
	  whereClauseTA.setAutoLockingEnabled(true);
	  // The required-field name is the prompt label with its colon removed.
	  whereClauseTA.setRequired(true, StringUtils.removeString(label.getText(), ":"));
    whereClauseTA.setComponentID("PtWheFilPnlWhereClause");
	  whereClauseTA.setRows(4);
	  whereClauseTA.setLengthConstraint(32000);
	  whereClauseScrollPane.getViewport().add(whereClauseTA);
	  layout.add(whereClauseScrollPane, 0, 1, 1.0, 0.0, 101, 104);        	                                                                

    enlargeButton = new CLButton();						//user input: (tools) enlarge where to separate dialog window
	  enlargeButton.setText(ResourceUtil.getValue("KNTA_Resources","ENLARGE_BUTTON_CAPTION.TXT"));
    enlargeButton.setComponentID("PtWheFilPnlEnlargeWhereClausebutton");
	  layout.add(enlargeButton, 0, 1, 1.0, 0.0, 99, 110);        	                                                                
	  enlargeButton.setActionCommand(ACTION_ENLARGE_WHERE_CLAUSE);
	  enlargeButton.addActionListener(this);
	  
	  filterFieldsPanel = new CLPanel();						//user input: create/remove/edit filters
	  filterFieldsPanel.setBevelStyle(2);
	  filterFieldsPanel.setTitle(ResourceUtil.getValue("KNTA_Resources","FILTER_FIELDS_TAB_LABEL.TXT"));
    filterFieldsPanel.setComponentID("Filters");
	  filterFieldsPanel.setLayout(new GridBagLayout());
	  LayoutConstructor filterFieldsLayout = new LayoutConstructor(filterFieldsPanel);
	  layout.add(filterFieldsPanel, 0, 1, 1.0, 1.0, 101, 98);        	  
	  
    filterHelpTextTA = new CLTextArea();					
    filterHelpTextTA.setBounds(0, 0, 20, 40);	
    filterHelpTextTA.setRows(2);									
    filterHelpTextTA.setEditable(false);
    filterHelpTextTA.setBorder(null);		
    filterHelpTextTA.setBackground(filterFieldsPanel.getBackground());
    filterHelpTextTA.setText(ResourceUtil.getValue("KNTA_Resources", "DATA_SOURCE_FILTER_FIELDS_DEFINITION_TEXT.TXT"));
	  filterFieldsLayout.add(filterHelpTextTA, 0, 80, 1.0, 0.0, 119, 104);        	

	  tableScrollPane = new CLScrollPane();
	  tableScrollPane.setBounds(0, 0, 20, 40);
	  filterFieldsLayout.add(tableScrollPane, 0, 80, 1.0, 1.0, 101, 98);        	
	  
	  filtersTable = new CLTable();					//table area
	  filtersTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
	  filtersTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	  filtersTable.setCellSelectionEnabled(false);
	  filtersTable.setRowSelectionAllowed(true);
	  filtersTable.setColumnSelectionAllowed(false);
	  tableScrollPane.getViewport().add(filtersTable);
	  								
	  filterButtonsPanel = new CLPanel();//buttons panel
	  filterButtonsPanel.setLayout(new GridBagLayout());
	  LayoutConstructor filterButtonsLayout = new LayoutConstructor(filterButtonsPanel);
	  filterFieldsLayout.add(filterButtonsPanel, 0, 80, 0.0, 0.0, 101, 104);        	
	  
	  newButton = new CLButton();					
	  newButton.setText(ResourceUtil.getValue("KNTA_Resources","NEW_BUTTON_CAPTION.TXT"));
    newButton.setComponentID("PtWheFilPnlAddNewFilterbutton");
	  filterButtonsLayout.add(newButton, 0, 1, 0.0, 0.0, 99, 110);        	
	  
	  editButton = new CLButton();					
	  editButton.setText(ResourceUtil.getValue("KNTA_Resources","EDIT_BUTTON_CAPTION.TXT"));
    editButton.setComponentID("PtWheFilPnlEditFilterbutton");
	  filterButtonsLayout.add(editButton, 1, 1, 0.0, 0.0, 99, 110);        	
	  
	  removeButton = new CLButton();					
	  removeButton.setText(ResourceUtil.getValue("KNTA_Resources","REMOVE_BUTTON_CAPTION.TXT"));
    removeButton.setComponentID("PtWheFilPnlRemoveFilterbutton");
	  filterButtonsLayout.add(removeButton, 2, 1, 0.0, 0.0, 99, 110);        	
	  
	  newButton.setActionCommand(ACTION_ADD_FILTER);
	  newButton.addActionListener(this);
	  editButton.setActionCommand(ACTION_EDIT_FILTER);
	  editButton.addActionListener(this);
	  removeButton.setActionCommand(ACTION_REMOVE_FILTER);
	  removeButton.addActionListener(this);
	  
	  label = new CLLabel(ResourceUtil.getValue("KNTA_Resources","GROUPBY_HAVING_ORDERBY_CLAUSE_PROMPT.TXT"));
	  layout.add(label, 0, 1, 1.0, 0.0, 119, 110);        	                                                                

	  groupbyOrderbyScrollPane = new CLScrollPane();
	  groupbyOrderbyScrollPane.setOpaque(true);
	  groupbyOrderbyScrollPane.setBounds(0, 0, 20, 40);
    groupbyOrderbyTA = new CLTextArea();				//user input: group by, having, order by
    groupbyOrderbyTA.setBounds(0, 0, 20, 40);
	  groupbyOrderbyTA.setLengthConstraintEnabled(false);
    groupbyOrderbyTA.setComponentID("PtWheFilPnlGroupbyOrderby");
	  groupbyOrderbyTA.setRows(3);
	  groupbyOrderbyTA.setEditable(false);
	  groupbyOrderbyScrollPane.getViewport().add(groupbyOrderbyTA);
	  layout.add(groupbyOrderbyScrollPane, 0, 1, 1.0, 0.0, 101, 104);        	                                                                

  }
	
/**
 * Prepares the panel for use. Loads data source information into GUI and sets up to handle user input.
 *
 * @param	pt		data source to use in panel
 * @param	filterFields 	data source's filter fields
 * @param	dataSrcDlg 	owner
 */
public void init(DataSource pt,BizBeanCollection filterFields, DataSourceDataSourceDialog dataSrcDlg) {

	this.dataSource = pt; 
	this.filterFields = filterFields;
  this.dlg = dataSrcDlg;

	isTabSelected = false;

	//do user input handling setup
	setupStateManager();			//stuff in GUI context
	setupFiltersTableModel();
	setupAutoLocking();

	populateComponents(pt, filterFields);

	firstTime = false;

	// In view-only mode the state is fixed at VIEW_ONLY, and no double-click or selection
	// listeners are added, so nothing can move the state out of it.
	if (dlg.isViewOnly()) {
		whereStateManager.setState(VIEW_ONLY);
	} else {
		//set up mouse events for table: double click edits the selected filter
		filtersMouseAdapter = new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				int clickCount = e.getClickCount();
				// A double click edits only when exactly one row is selected, which matches the
				// enabled state of the Edit button.
				if (clickCount == 2 && filtersTable.getSelectedRows().length == 1) {
					ACTION_EDIT_FILTER_actionPerformed(null);
				} 
			}
		};
		filtersTable.addMouseListener(filtersMouseAdapter);
		filtersTable.addCLTableSelectionListener(this);
	}
}

private void setupAutoLocking(){
	whereClauseTA.addAutoLockingListener(dlg);

}

private void removeAutoLocking(){
	whereClauseTA.removeAutoLockingListener(dlg);
}


/**
 * Handles user input from the panel's buttons.
 *
 * @param	event	source of input
 */
public void actionPerformed(ActionEvent event) {
	if (event.getActionCommand().equals(ACTION_ADD_FILTER)) {
		ACTION_ADD_FILTER_actionPerformed(event);
    } else
	if (event.getActionCommand().equals(ACTION_EDIT_FILTER)) {
		ACTION_EDIT_FILTER_actionPerformed(event);
	} else 
	if (event.getActionCommand().equals(ACTION_REMOVE_FILTER)) {
		ACTION_REMOVE_FILTER_actionPerformed(event);
	} else 
	if (event.getActionCommand().equals(ACTION_ENLARGE_WHERE_CLAUSE)) {
		ACTION_ENLARGE_WHERE_CLAUSE_actionPerformed(event);
	} 
}

/**
 * Called when new filter button is pressed. Displays dialog to let user create new filter
 *
 * @param	event	action
 */
protected void ACTION_ADD_FILTER_actionPerformed(ActionEvent event) {
	try {
		// The edit token is taken before the dialog opens; if another component holds it, the
		// LockException is shown and no dialog appears.
		requestLock(newButton);
		// The trailing 1 and 3 passed to DataSourceFilterDialog tell the add case apart from the
		// edit case; a null field is passed when adding.
		DataSourceFilterDialog fieldDialog = new DataSourceFilterDialog(this, null, filterFields, dataSource, 1);
		fieldDialog.showDialog();

		filtersTableDataChanged();	// to update view of filter fields and state
	} catch(LockException e) {
		CLOptionPane.showMessageDialog(this, e);
	}

}

/**
 * Called when edit filter button is pressed. Displays dialog to let user edit selected filter
 *
 * @param	event	action
 */
protected void ACTION_EDIT_FILTER_actionPerformed(ActionEvent event) {
	try {
		requestLock(editButton);
		// getSelectedRow returns the first selected row; this relies on Edit being enabled only in
		// the one-selection state.
		DataSourceFilterField f = (DataSourceFilterField)filterTableModel.getBean(filtersTable.getSelectedRow());
		DataSourceFilterDialog fieldDialog = new DataSourceFilterDialog(this, f, filterFields, dataSource, 3);
		fieldDialog.showDialog();
		
		filtersTableDataChanged();	// to update view of filter fields and state
	} catch(LockException e) {
		CLOptionPane.showMessageDialog(this, e);
	}
}

protected void ACTION_REMOVE_FILTER_actionPerformed(ActionEvent event) {
	try {
		requestLock(removeButton);
		doDeleteFilters(filtersTable.getSelectedRows());
	} catch(LockException e) {
		CLOptionPane.showMessageDialog(this, e);
	}
}

protected void ACTION_ENLARGE_WHERE_CLAUSE_actionPerformed(ActionEvent event) {
	String wClause = (String)whereClauseTA.getData();
	DataSourceEditWhereClauseDialog wDlg = new DataSourceEditWhereClauseDialog();	
	wDlg.init(wClause, dlg.isViewOnly(), this);
}

/**
 * Add a field to the data source. Called by filter dialog.
 *
 * @param	f	filter
 */
public void addField(Field f) {
	//assign a parameter set field id if missing
	if(f.getParameterSetFieldId() == null)
		f.setParameterSetFieldId(new Integer(dlg.getFieldId()));
	DataSourceFilterField filter = (DataSourceFilterField) f;
	filterFields.add(filter);
	// The sequence is 1-based and equals the new size, so the third filter added gets sequence 3.
	filter.setSequence(new Integer(filterFields.size()));
	filtersTableDataChanged();
}

/**
 * Get dataSource, with the where clause taken from the text area.
 *
 * @return dataSource
 */
public DataSource getDataSource() {
	// The trimmed text area content replaces the stored where clause whenever the data source is
	// fetched, so callers always get the current edit.
	dataSource.setBaseWhereClause(((String)whereClauseTA.getData()).trim());
	return(dataSource);
}

/**
 * Get filter fields
 *
 * @return filter fields
 */
public BizBeanCollection getDataSourceFilterFields(){
	return(filterFields);
}

/**
 * Actually delete the specified filters. Must request edit token and check whether tab is read only before calling this method.
 *
 * @param fieldIndices indices in the panel's table 
 */
protected void doDeleteFilters(int[] fieldIndices) {
	removeFilters(fieldIndices);
	filtersTableDataChanged();	// to update button states, display
}

/**
 * Each index is resolved to a bean through the table model and removed by identity, with the
 * remaining filters resequenced on "sequence". Because removal is by bean rather than by position,
 * earlier removals do not shift later lookups; the table is refreshed only afterwards.
 */
protected void removeFilters(int[] fieldIndices) {
  for(int i = 0; i < fieldIndices.length; i++) {
	  DataSourceFilterField field = (DataSourceFilterField) filterTableModel.getBean(fieldIndices[i]);
	  filterFields.removeAndResequence(field,"sequence");
  }
}
/**
 * Set all filter fields from a copy of the given collection.
 * 
 * @param allFilters all filters -- if null, table is cleared
 */
protected void setAllFilters(BizBeanCollection allFilters) {
  if(allFilters == null)
	filterFields = new BizBeanCollection();
  else
	filterFields = (BizBeanCollection)allFilters.clone();
  filterTableModel.addBeans(filterFields.iterator());
  filtersTable.colWidthChanged(null);	// force table to render internal columns correctly
  filtersTableDataChanged();
}


/**
 * Update view of filters table and button states when the filters change.
 */
protected void filtersTableDataChanged() {
  //redraw table
  filtersTable.clearSelection();
  filterTableModel.setBeans(filterFields.iterator());
  filterTableModel.updateTable();
  if(dlg.isViewOnly() == false) {
	//update button enabling; get state
	whereStateManager.setState(FILTER_STATE_NO_SELECTION);
  }
}

public void validateData() throws InvalidDataException {
  whereClauseTA.validateData();
}


/**
 * Transfer data to the GUI components. No lock/edit token is involved. If data source passed in is null then no data
 * source information is displayed. Must disable change triggering before setting component data, and restore
 * after these methods.
 *
 * @param	pt		data source to use in panel
 * @param filters 	data source' filter fields
 */
protected void populateComponents(DataSource pt, BizBeanCollection filters) {
	// Auto-locking is removed while components are filled, so loading data doesn't request the
	// edit token. It is restored at the end.
	removeAutoLocking();

	if(firstTime)
	  setAllFilters(filters);

	if (pt != null) {
      // Select and from clauses are joined with a newline, and only non-empty parts are included.
      // If both are empty the area is blank.
      StringBuffer buf = new StringBuffer();
      String obj = pt.buildSelectClause();
      if(obj != null && !obj.equals(""))
    	buf.append(obj);
      obj = pt.getBaseFromClause();
      if (obj != null && !obj.equals("")) {
    	if(buf.length()>0)
    	  buf.append("\n");
    	buf.append(obj);
      }
	  selectFromTA.setData(buf.toString());

	  if(firstTime){
	    obj = pt.getBaseWhereClause();

	    // The default "WHERE 1=1 " is used when the text area is empty and the data source has no
	    // where clause. It is also written back to the data source, so getDataSource and the
	    // display agree.
	    if (whereClauseTA.getText()== null || 
	    		(whereClauseTA.getText().equals("") && (obj == null || obj.equals("")))) {
	    	 
	        whereClauseTA.setData(DEFAULT_WHERE_CLAUSE);
	        pt.setBaseWhereClause(DEFAULT_WHERE_CLAUSE);    	
	    }else if(obj != null)
	    	whereClauseTA.setData(obj);
	  }
      
      // Group by, having and order by are shown read-only, joined by newlines in that order,
      // skipping empty parts.
      buf = new StringBuffer();
      obj = pt.getBaseGroupByClause();
      if (obj != null && !obj.equals(""))
    	buf.append(obj);
      obj = pt.getBaseHavingClause();
      if (obj != null && !obj.equals("")) {
    	if(buf.length()>0)
    	  buf.append("\n");
    	buf.append(obj);
      }
      obj = pt.getBaseOrderByClause();
      if (obj != null && !obj.equals("")) {
    	if(buf.length()>0)
    	  buf.append("\n");
    	buf.append(obj);
      }
	  groupbyOrderbyTA.setData(buf.toString());
	}
	
	setupAutoLocking();
}


/**
 * Request the edit token from the owning dialog, throws LockException if token is currently held
 * elsewhere.
 * 
 * @param source who wants token
 * @throws com.solbevex.core.db.LockException
 */
public void requestLock(Object source) throws LockException {
	dlg.requestLock(source);
}

/**
 * Release edit token through the owning dialog.
 * 
 * @param source who wants to release token
 */
public void releaseLock(Object source) {
	dlg.fireLockRelease(source);
}

	/**
	 * Initialize the GUI component's table model to handle filter fields.
	 */
	protected void setupFiltersTableModel() {
		TableModelColumnMap columnMap;
		
		columnMap = new TableModelColumnMap();
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources","PROMPT_COLUMN_LABEL.TXT"), "prompt");
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources","WHERE_CLAUSE_COLUMN_LABEL.TXT"), "whereClause");
		filterTableModel = new BizBeanTableModel(columnMap, filterFieldClass == null ? (filterFieldClass = classForName("com.solbevex.dsh.bean.DataSourceFilterField")) : filterFieldClass);
		filtersTable.setModel(filterTableModel);
	}
/**
 * Whether this tab is currently selected.
 *
 * @return true if selected
 */
protected boolean isTabSelected() {
	return isTabSelected;
}

/**
 * Set whether this tab is currently selected.
 *
 * @param value true if selected
 */
protected void setTabSelected(boolean value) {
	isTabSelected = value;
}

/**
 * Set focus.
 */
protected void setFocus() {
	whereClauseTA.requestFocus();
}

/**
 * Set the where clause.
 *
 * @param w where clause
 */
protected void setWhereClause(String w) {
	whereClauseTA.setText(w);
}
/**
 * Whether the edit token changed.
 *
 * @return true if edit token changed
 */
protected boolean isTokenChanged() {
	return isTokenChanged;
}

/**
 * Set whether the edit token changed.
 *
 * @param v true or false
 */
protected void setTokenChanged(boolean v) {
	isTokenChanged = v;
}

/**
 * Called when something is selected in filter table. Ensures status of buttons matches # of items selected. 
 *
 * @param	e	event causing selection to change
 */
public void selectionChanged(ListSelectionEvent e) {
	// In VIEW_ONLY state, selection changes must not re-enable the buttons.
	if(whereStateManager.getState() != VIEW_ONLY) {
		int rows = filtersTable.getSelectedRows().length;
	
		//get selected rows
		switch (rows) {
		case 0:
			whereStateManager.setState(FILTER_STATE_NO_SELECTION);
			break;
		case 1:
			whereStateManager.setState(FILTER_STATE_ONE_SELECTION);
			break;
		default:
			whereStateManager.setState(FILTER_STATE_MULTI_SELECTION);
		}
	}
}
/**
 * Set up common state manager, add children to states of manager.
 */
protected void setupStateManager() {
	// The state names are in the same order as the FILTER_STATE_* and VIEW_ONLY constants 0 to 3.
	// Each int array below gives a component's enabled flag per state in that order. For example,
	// Edit {0,1,0,0} is enabled only with exactly one row selected.
	DefaultState d = new DefaultState(new String[] {"FILTER_STATE_NO_SELECTION", "FILTER_STATE_ONE_SELECTION", "FILTER_STATE_MULTI_SELECTION", "VIEW_ONLY"});

	whereStateManager = new StateManager(d);
	// A StateException from registration is ignored, and the child is left without state control.
	try {
		whereStateManager.addStateChild(removeButton,                         new int[] {0, 1, 1, 0});
		whereStateManager.addStateChild(newButton,                         new int[] {1, 1, 1, 0});
		whereStateManager.addStateChild(editButton,                        new int[] {0, 1, 0, 0});
		whereStateManager.addStateChild(enlargeButton,                     new int[] {1, 1, 1, 1});
		whereStateManager.addStateChild(whereClauseTA,                     new int[] {1, 1, 1, 0});

	} catch (StateException c) {
	}
}

	
	//cached class of the filter field bean
	static Class filterFieldClass;
	
	/*
	 * Replacement for ".class" construct.
	 */
	static Class classForName (String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
