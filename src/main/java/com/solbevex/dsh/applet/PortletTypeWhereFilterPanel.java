/*
 * Builds a Swing panel for editing the WHERE part of a portlet type's query. It shows the
 * select/from text and the group by/having/order by text from the PortletType as read-only areas,
 * plus an editable, required where clause and a table of filter fields with New, Edit and Remove
 * buttons. The constructor only builds widgets, and init must run before any action, because it
 * creates the state manager and table model, fills the components and attaches listeners. Filter
 * actions first request a lock through the owning dialog, then change filterFields and rebuild the
 * table from it. getPortletType copies the trimmed where text back into the PortletType.
 */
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
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.PortletTypeFilterField;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

public class PortletTypeWhereFilterPanel
	extends CLPanel
	implements ActionListener, CLAutoLockingListener, CLTableSelectionListener
{

	/**
	 * Turns buttons and the where area on or off for the current selection state; the state
	 * constants below index both its state names and the per-child arrays in setupStateManager.
	 */
	protected StateManager whereStateManager;

	/**
	 * Created only when the owning dialog is not view-only; a double-click with exactly one
	 * selected row opens the edit dialog.
	 */
	protected MouseAdapter filtersMouseAdapter;

	CLTextArea selectFromTA;
	CLTextArea whereClauseTA;
	CLButton enlargeButton;
	
	CLPanel filterFieldsPanel;
	CLPanel filterButtonsPanel;	
	
	CLScrollPane selectFromScrollPane;
	CLScrollPane whereClauseScrollPane;
	CLScrollPane tableScrollPane;

	CLTable filtersTable;
	CLButton newButton;
	CLButton editButton;
	CLButton removeButton;	
	
	CLScrollPane groupbyOrderbyScrollPane;
	CLTextArea groupbyOrderbyTA;
	CLTextArea helpTextTA;
	CLTextArea filterHelpTextTA;
	
	PortletType portletType;
	/**
	 * Set by init, then replaced in setAllFilters during the first populate by a clone of the
	 * given collection, or by a new empty one when it is null; the table is always rebuilt from
	 * this field.
	 */
	BizBeanCollection filterFields;
	
	/**
	 * Owning dialog, used for lock requests and releases, the view-only flag, new field ids and
	 * auto-locking on the where clause; init dereferences it, so it must not be null.
	 */
	PortletTypeDataSourceDialog dlg;
	
	/**
	 * Reset to false by init; otherwise only read and written through its accessors.
	 */
	boolean isTabSelected;
	
	boolean isTokenChanged;

	/**
	 * Action commands that actionPerformed compares by equals to route button clicks.
	 */
	protected static String ACTION_ADD_FILTER = "ACTION_ADD_FILTER";
	protected static String ACTION_EDIT_FILTER = "ACTION_EDIT_FILTER";
	protected static String ACTION_REMOVE_FILTER = "ACTION_REMOVE_FILTER";

	protected static String ACTION_ENLARGE_WHERE_CLAUSE = "ACTION_ENLARGE_WHERE_CLAUSE";
	
	/**
	 * State values must match the order of the names given to DefaultState in setupStateManager (0
	 * none, 1 one row, 2 several rows, 3 view-only).
	 */
	protected final int FILTER_STATE_NO_SELECTION = 0;

	protected final int FILTER_STATE_ONE_SELECTION = 1;

	protected final int FILTER_STATE_MULTI_SELECTION = 2;
	protected final int VIEW_ONLY = 3;	
	
    /**
     * Always-true predicate put into the where area and the PortletType on first populate when
     * both are empty, so the required field starts with a value.
     */
    private static String DEFAULT_WHERE_CLAUSE = "WHERE 1=1 ";

	/**
	 * Stays true until init has finished its populateComponents call, so only that call loads the
	 * filters and the where clause; later calls refresh just the read-only text areas.
	 */
	private boolean firstTime = true;

	private com.solbevex.core.gui.BizBeanTableModel filterTableModel;
	
	/**
	 * Builds the widgets only; no table model, state manager or table listeners exist until init
	 * runs.
	 */
	public PortletTypeWhereFilterPanel()
	{
        setLayout(new GridBagLayout());
        LayoutConstructor layout = new LayoutConstructor(this);
        
        helpTextTA = new CLTextArea();
        helpTextTA.setBounds(0, 0, 20, 40);
        helpTextTA.setRows(1);
        helpTextTA.setEditable(false);
        helpTextTA.setBorder(null);
        helpTextTA.setBackground(this.getBackground());
        helpTextTA.setText(ResourceUtil.getValue("KNTA_Resources", "WHERE_FILTER_TAB_DEFINITION_TEXT.TXT"));
        layout.add(helpTextTA, 0, 1, 1.0, 0.0, 119, 104);        

        CLLabel label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "SELECT_FROM_CLAUSE_PROMPT.TXT"));
        layout.add(label, 0, 1, 0.0, 0.0, 119, 110);
        selectFromScrollPane = new CLScrollPane();
        selectFromScrollPane.setOpaque(true);
        selectFromScrollPane.setBounds(0, 0, 20, 40);
        selectFromTA = new CLTextArea();
        selectFromTA.setBounds(0, 0, 20, 40);
        selectFromTA.setLengthConstraintEnabled(false);
        selectFromTA.setComponentID("PtWheFilPnlSelectFrom");
        selectFromTA.setRows(3);
        selectFromTA.setEditable(false);
        selectFromScrollPane.getViewport().add(selectFromTA);
        layout.add(selectFromScrollPane, 0, 1, 1.0, 0.0, 101, 104);
        
        label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "WHERE_CLAUSE_PROMPT.TXT"));
        label.setRequired(true);
        layout.add(label, 0, 1, 0.0, 0.0, 119, 110);        
        whereClauseScrollPane = new CLScrollPane();
        whereClauseScrollPane.setOpaque(true);
        whereClauseScrollPane.setBounds(0, 0, 20, 40);
        whereClauseTA = new CLTextArea();
        whereClauseTA.setBounds(0, 0, 20, 40);
        // Unlike the two read-only areas, the where area is length-limited to 32000 characters and
        // reports edits to auto-locking listeners.
        whereClauseTA.setLengthConstraintEnabled(true);
        whereClauseTA.setAutoLockingEnabled(true);
        // The required-field message uses the prompt label's text with its colons removed.
        whereClauseTA.setRequired(true, StringUtils.removeString(label.getText(), ":"));
        whereClauseTA.setComponentID("PtWheFilPnlWhereClause");
        whereClauseTA.setRows(4);
        whereClauseTA.setLengthConstraint(32000);
        whereClauseScrollPane.getViewport().add(whereClauseTA);
        layout.add(whereClauseScrollPane, 0, 1, 1.0, 0.0, 101, 104);
        
        enlargeButton = new CLButton();
        enlargeButton.setText(ResourceUtil.getValue("KNTA_Resources", "ENLARGE_BUTTON_CAPTION.TXT"));
        enlargeButton.setComponentID("PtWheFilPnlEnlargeWhereClausebutton");
        layout.add(enlargeButton, 0, 1, 1.0, 0.0, 99, 110);
        enlargeButton.setActionCommand(ACTION_ENLARGE_WHERE_CLAUSE);
        enlargeButton.addActionListener(this);        

        filterFieldsPanel = new CLPanel();
        filterFieldsPanel.setBevelStyle(2);
        filterFieldsPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "FILTER_FIELDS_TAB_LABEL.TXT"));
        filterFieldsPanel.setComponentID("Filters");
        filterFieldsPanel.setLayout(new GridBagLayout());
        LayoutConstructor filterFieldsLayout = new LayoutConstructor(filterFieldsPanel);   
        layout.add(filterFieldsPanel, 
        		        0, 
        		        1, 
                        1.0,
                        1.0,
                        101,
                        98);
        
        filterHelpTextTA = new CLTextArea();
        filterHelpTextTA.setBounds(0, 0, 20, 40);
        filterHelpTextTA.setRows(2);
        filterHelpTextTA.setEditable(false);
        filterHelpTextTA.setBorder(null);
        filterHelpTextTA.setBackground(filterFieldsPanel.getBackground());
        filterHelpTextTA.setText(ResourceUtil.getValue("KNTA_Resources", "FILTER_FIELDS_DEFINITION_TEXT.TXT"));
        filterFieldsLayout.add(filterHelpTextTA, 0, 80, 1.0, 0.0, 119, 104);         
        
        tableScrollPane = new CLScrollPane();
        tableScrollPane.setBounds(0, 0, 20, 40);
        filterFieldsLayout.add(tableScrollPane, 0, 80, 1.0, 1.0, 101,
        		98);
        
        filtersTable = new CLTable();
        filtersTable.setPreferredScrollableViewportSize(new Dimension(10,10));
        // Several rows may be selected, which is what allows Remove to act on many filters at
        // once.
        filtersTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        filtersTable.setCellSelectionEnabled(false);
        filtersTable.setRowSelectionAllowed(true);
        filtersTable.setColumnSelectionAllowed(false);        
		tableScrollPane.getViewport().add(filtersTable);
		
        filterButtonsPanel= new CLPanel();
        filterButtonsPanel.setLayout(new GridBagLayout());
        LayoutConstructor filterButtonsLayout = new LayoutConstructor(filterButtonsPanel);   
        filterFieldsLayout.add(filterButtonsPanel, 0, 80, 0.0, 0.0, 101, 104);
        
        newButton = new CLButton();
        newButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
        newButton.setComponentID("PtWheFilPnlAddNewFilterbutton");
        filterButtonsLayout.add(newButton, 0, 1, 0.0, 0.0, 99, 110);

        editButton = new CLButton();
        editButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
        editButton.setComponentID("PtWheFilPnlEditFilterbutton");
        filterButtonsLayout.add(editButton, 1, 1, 0.0, 0.0, 99, 110);
        
        removeButton = new CLButton();
        removeButton.setText(ResourceUtil.getValue("KNTA_Resources", "REMOVE_BUTTON_CAPTION.TXT"));
        removeButton.setComponentID("PtWheFilPnlRemoveFilterbutton");
        filterButtonsLayout.add(removeButton, 2, 1, 0.0, 0.0, 99, 110);        
        
        newButton.setActionCommand(ACTION_ADD_FILTER);
        newButton.addActionListener(this);
        editButton.setActionCommand(ACTION_EDIT_FILTER);
        editButton.addActionListener(this);
        removeButton.setActionCommand(ACTION_REMOVE_FILTER);
        removeButton.addActionListener(this);               

        label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "GROUPBY_HAVING_ORDERBY_CLAUSE_PROMPT.TXT"));
        layout.add(label, 0, 1, 1.0, 0.0, 119, 110);        
        groupbyOrderbyScrollPane = new CLScrollPane();
        groupbyOrderbyScrollPane.setOpaque(true);
        groupbyOrderbyScrollPane.setBounds(0, 0, 20, 40);
        groupbyOrderbyTA = new CLTextArea();
        groupbyOrderbyTA.setBounds(0, 0, 20, 40);
        groupbyOrderbyTA.setLengthConstraintEnabled(false);
        groupbyOrderbyTA.setComponentID("PtWheFilPnlGroupbyOrderby");
        groupbyOrderbyTA.setRows(3);
        groupbyOrderbyTA.setEditable(false);
        groupbyOrderbyScrollPane.getViewport().add(groupbyOrderbyTA);
        layout.add(groupbyOrderbyScrollPane, 0, 1, 1.0, 0.0, 101, 104);         
	}

	/**
	 * Order matters: the state manager and table model must exist before populateComponents, since
	 * its first call goes through setAllFilters to filtersTableDataChanged, which uses both.
	 * firstTime is cleared only afterwards, so that call loads filters and the where clause.
	 */
	public void init(PortletType pt, BizBeanCollection filterFields, PortletTypeDataSourceDialog dataSrcDlg)
	{
		this.portletType = pt;
		this.filterFields = filterFields;
		this.dlg = dataSrcDlg;
		isTabSelected = false;		
		setupStateManager();
		setupFiltersTableModel();		
		setupAutoLocking();
		populateComponents(pt,filterFields);
		firstTime = false;

		// In view-only mode no mouse or selection listener is attached, so the VIEW_ONLY state set
		// here is not changed by selection.
		if (dlg.isViewOnly())
			whereStateManager.setState(VIEW_ONLY);
		else
		{
			filtersMouseAdapter = new MouseAdapter()
			{
				public void mouseReleased(MouseEvent e) 
				{
					int clickCount = e.getClickCount();
					if (clickCount == 2 && 
							filtersTable.getSelectedRows().length == 1)
						ACTION_EDIT_FILTER_actionPerformed(null);			
				}
			};
			filtersTable.addMouseListener(filtersMouseAdapter);
			filtersTable.addCLTableSelectionListener(this);			
		}
		
	}
	
	/**
	 * Registers the owning dialog as auto-locking listener of the where area; populateComponents
	 * removes it before writing text and adds it back afterwards.
	 */
	private void setupAutoLocking()
	{
		whereClauseTA.addAutoLockingListener(dlg);
	}
	
	private void removeAutoLocking()
	{
		whereClauseTA.removeAutoLockingListener(dlg);
	}
	 
	/**
	 * Commands other than the four known ones are ignored.
	 */
	public void actionPerformed(ActionEvent event) 
	{

    	if (event.getActionCommand().equals(ACTION_ADD_FILTER))
    	{
    		ACTION_ADD_FILTER_actionPerformed(event);
    	}
    	else if (event.getActionCommand().equals(ACTION_EDIT_FILTER))
    	{
    		ACTION_EDIT_FILTER_actionPerformed(event);    			
    	}
    	else if (event.getActionCommand().equals(ACTION_REMOVE_FILTER))
    	{
    		ACTION_REMOVE_FILTER_actionPerformed(event);
    	}
    	else if (event.getActionCommand().equals(ACTION_ENLARGE_WHERE_CLAUSE))
    	{
    		ACTION_ENLARGE_WHERE_CLAUSE_actionPerformed(event);
    	}    
    } 	
	
	/**
	 * A LockException is shown in a message box and no dialog opens. After showDialog returns, the
	 * table is rebuilt from filterFields so any added filter appears.
	 */
	protected void ACTION_ADD_FILTER_actionPerformed(ActionEvent event)
	{
		try
		{
			requestLock(newButton);
			PortletTypeFilterDialog fieldDialog = 
			   new PortletTypeFilterDialog(this,
										 null,
										 filterFields,
										 portletType,
										 1);
			fieldDialog.showDialog();
			filtersTableDataChanged();
		}
		catch (LockException e)
		{
			CLOptionPane.showMessageDialog(this,e);
		}	
	}
	
	protected void ACTION_EDIT_FILTER_actionPerformed(ActionEvent event)
	{
		try
		{
			requestLock(editButton);
			// JTable.getSelectedRow gives the lowest selected index; the state manager enables
			// Edit only with one selected row, and the double-click path also checks for one.
			PortletTypeFilterField f = (PortletTypeFilterField) filterTableModel.getBean(filtersTable.getSelectedRow());
			PortletTypeFilterDialog fieldDialog = 
			   new PortletTypeFilterDialog(this,
										 f,
										 filterFields,
										 portletType,
										 3);
			fieldDialog.showDialog();
			filtersTableDataChanged();			
			
		}
		catch (LockException e)
		{
			CLOptionPane.showMessageDialog(this, e);
		}

	}
	
	protected void ACTION_REMOVE_FILTER_actionPerformed(ActionEvent event)
	{
		try
		{
			// If the lock is refused, nothing is deleted.
			requestLock(removeButton);
			doDeleteFilters(filtersTable.getSelectedRows());
			
		}
		catch (LockException e)
		{
			CLOptionPane.showMessageDialog(this, e);
		}
	}
	
	/**
	 * Passes the current text, the view-only flag and this panel to the larger editor;
	 * enlargeButton is enabled in all four states, including view-only.
	 */
	protected void ACTION_ENLARGE_WHERE_CLAUSE_actionPerformed(ActionEvent event)
	{
		String wClause = (String) whereClauseTA.getData();
		PortletTypeEditWhereClauseDialog wDlg = new PortletTypeEditWhereClauseDialog();
		wDlg.init(wClause, this.dlg.isViewOnly(), this);
	}	
	
	/**
	 * Fills a missing parameter set field id from the dialog before the cast, then appends and
	 * numbers the filter by the new size, so with two filters present the new one gets sequence 3.
	 * A Field that is not a PortletTypeFilterField fails the cast with a ClassCastException.
	 */
	public void addField(Field f)
	{
		if (f.getParameterSetFieldId() == null)
		{
			f.setParameterSetFieldId(new Integer(dlg.getFieldId()));
		}
		PortletTypeFilterField filter = (PortletTypeFilterField) f;
		filterFields.add(filter);
		filter.setSequence(new Integer(filterFields.size()));
		filtersTableDataChanged();
	}
	
	/**
	 * Writes the trimmed where text into the PortletType on every call, so "  WHERE 1=1 " is
	 * stored as "WHERE 1=1".
	 */
	public PortletType getPortletType()
	{		
		portletType.setBaseWhereClause(((String)whereClauseTA.getData()).trim());
		return portletType;
	}
	
	public BizBeanCollection getPortletFilterFields()
	{
		return filterFields;
	}
	
	protected void doDeleteFilters(int[] fieldIndices)
	{
		removeFilters(fieldIndices);
		filtersTableDataChanged();
	}
	
	/**
	 * Beans are looked up in the table model, which is not refreshed until doDeleteFilters
	 * returns, so the selected indices still match the rows shown even while filterFields shrinks
	 * and is resequenced.
	 */
	protected void removeFilters(int[] fieldIndices)
	{
		for (int i=0; i < fieldIndices.length; i++)
		{
			PortletTypeFilterField field = (PortletTypeFilterField) filterTableModel.getBean(fieldIndices[i]);
			filterFields.removeAndResequence(field,"sequence");
		}
	}
	
	/**
	 * A null collection gives an empty filter list rather than an error.
	 */
	protected void setAllFilters(BizBeanCollection allFilters)
	{
		if (allFilters == null)
			filterFields = new BizBeanCollection();
		else
			filterFields = (BizBeanCollection) allFilters.clone();
		
		filterTableModel.addBeans(filterFields.iterator());
		filtersTable.colWidthChanged(null);
		filtersTableDataChanged();
	}
	
	/**
	 * Clears the selection before replacing the beans so no stale row indices remain, then returns
	 * to the no-selection state unless the dialog is view-only.
	 */
	protected void filtersTableDataChanged()
	{
		filtersTable.clearSelection();
		filterTableModel.setBeans(filterFields.iterator());
		filterTableModel.updateTable();
		if (!dlg.isViewOnly())
			whereStateManager.setState(FILTER_STATE_NO_SELECTION);
	}
	
	/**
	 * Only the where area is validated, covering its required flag and 32000-character limit.
	 */
	public void validateData() throws InvalidDataException
	{
		whereClauseTA.validateData();
	}
	
	/**
	 * Select and from clauses are joined by a newline, skipping null or empty parts: "SELECT a"
	 * and "FROM t" give "SELECT a\nFROM t", and a lone from clause has no leading newline.
	 */
	protected void populateComponents(PortletType pt, BizBeanCollection filters)
	{
		removeAutoLocking();
		if (firstTime)
			setAllFilters(filters);
		
		if (pt != null)
		{
			StringBuffer buf = new StringBuffer();
			String obj = pt.getBaseSelectClause();
			if (obj != null && !obj.equals(""))
				buf.append(obj);

			obj = pt.getBaseFromClause();
			if (obj != null && !obj.equals(""))
			{
				if (buf.length() > 0)
					buf.append("\n");
				buf.append(obj);
			}
			selectFromTA.setData(buf.toString());
	
			if (firstTime)
			{
				obj = pt.getBaseWhereClause();
				// The default is used when the area's text is null, or when both the area and the
				// stored clause are empty; it is also written into pt. Otherwise a non-null stored
				// clause replaces the area's text, and a null one leaves the text unchanged.
				if (whereClauseTA.getText() == null || 
					(whereClauseTA.getText() .equals("") && (obj == null || obj.equals(""))))
				{
	        		whereClauseTA.setData(DEFAULT_WHERE_CLAUSE);
					pt.setBaseWhereClause(DEFAULT_WHERE_CLAUSE);
				}
				else
				{
					if (obj != null)
						whereClauseTA.setData(obj);	
				}
			}		
			
			// Group by, having and order by are joined the same way; with only an order by clause
			// the area holds just that clause.
			buf = new StringBuffer();
			obj = pt.getBaseGroupByClause();
			if (obj != null && !obj.equals(""))
				buf.append(obj);
			obj = pt.getBaseHavingClause();
			if (obj != null && !obj.equals(""))
			{
				if (buf.length() > 0)
					buf.append("\n");
				buf.append(obj);
			}

			obj = pt.getBaseOrderByClause();
			if (obj != null && !obj.equals(""))	
			{
				if (buf.length() > 0)
					buf.append("\n");
				buf.append(obj);
			}
			groupbyOrderbyTA.setData(buf.toString());
		}
	
		setupAutoLocking();		
	}

	/**
	 * The portlet is marked invalid before the lock is asked for, so the flag stays set even when
	 * dlg.requestLock throws.
	 */
	public void requestLock(Object source) throws LockException
	{
		portletType.setPortletInvalid(true);
		dlg.requestLock(source);
	}

	public void releaseLock(Object source)
	{
		dlg.fireLockRelease(source);
	}	

	/**
	 * Two columns, bound to each filter's prompt and whereClause properties.
	 */
	protected void setupFiltersTableModel()
	{
		// columns shown for each filter field
		TableModelColumnMap columnMap = new TableModelColumnMap();
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "PROMPT_COLUMN_LABEL.TXT"), "prompt");
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "WHERE_CLAUSE_COLUMN_LABEL.TXT"), "whereClause");
		
		filterTableModel = new BizBeanTableModel(columnMap, PortletTypeFilterField.class);
		filtersTable.setModel(filterTableModel);
	}

	protected boolean isTabSelected()
	{
		return isTabSelected;
	}
	
	protected void setTabSelected(boolean value)
	{
		isTabSelected = value;
	}
	
	protected void setFocus()
	{
        whereClauseTA.requestFocus();
	}
	
	/**
	 * Uses setText, not setData as populateComponents does.
	 */
	protected void setWhereClause(String whereClause)
	{
		whereClauseTA.setText(whereClause);
	}
	
	protected boolean isTokenChanged()
	{
		return isTokenChanged;
	}
	
	protected void setTokenChanged(boolean value)
	{
		isTokenChanged = value;
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.gui.beans.CLTableSelectionListener#selectionChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void selectionChanged(ListSelectionEvent e)
	{
		if (whereStateManager.getState() != VIEW_ONLY)
		{
			int rows = filtersTable.getSelectedRows().length;
			switch (rows)
			{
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
     * Each array gives one child's flag for the four states in the order named, with 1 marking the
     * states in which it is active: Edit only with exactly one row, Remove with one or more, New
     * and the where area in all but view-only, and Enlarge in all four. A StateException is
     * ignored, leaving only the children added before it.
     */
    protected void setupStateManager()
    {
        DefaultState d =
            new DefaultState(
            	new String[] {
            		"FILTER_STATE_NO_SELECTION",
            		"FILTER_STATE_ONE_SELECTION",
            		"FILTER_STATE_MULTI_SELECTION",
            		"VIEW_ONLY"});
            	
        //FILTER_STATE_NO_SELECTION   FILTER_STATE_ONE_SELECTION   FILTER_STATE_MULTI_SELECTION "VIEW_ONLY"
        
        whereStateManager = new StateManager(d);
        try
        {
            whereStateManager.addStateChild(removeButton, new int[] {0, 1, 1, 0});
            whereStateManager.addStateChild(newButton, new int[] {1, 1, 1, 0});
            whereStateManager.addStateChild(editButton, new int[] {0, 1, 0, 0});
            whereStateManager.addStateChild(enlargeButton, new int[] {1, 1, 1, 1});
            whereStateManager.addStateChild(whereClauseTA, new int[] {1, 1, 1, 0});

        }
        catch (StateException e)
        {
            // You are here because you passed in an invalid state key
        }        
    }	
}
