package com.solbevex.core.field.applet;

import com.solbevex.core.capsule.FieldSecurityCapsule;
import com.solbevex.core.gui.CLCheckBoxCellEditor;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.EditableTableUI;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.gui.beans.CLTriStateCheckBox;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.FieldLevelSecurityUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Provides a panel for managing a list of security records.
 * <p>
 * It is used for both single and multiple edit.
 */
public class FieldSecurityListPanel extends CLPanel implements ActionListener, CLTableSelectionListener, ViewOnlyListener {
  
  /**
   * Constructs a new FieldSecurityListPanel.
   *  
   * @param dlg - EditFieldSecurityDialog on which this security list is placed.
   * @param securityCaps - List of FieldSecurityCapsules to manage.
   * @param isMulti - true if this is for a multi edit dialog.
   * @see FieldSecurityCapsule
   */
  public FieldSecurityListPanel(EditFieldSecurityDialog dlg, List securityCaps, boolean isMulti) {
    super();

    efsDlg = dlg;
    this.isMulti = isMulti;

    // set up security capsules
    setupSecurityCapsules(securityCaps);

    // Order matters here. setupStateManager registers components created by setupGui, and
    // setTableData needs the model set by setupTableModel.
    setupGui();
    setupStateManager();
    registerListeners();
    setupTableModel();

    // populate table
    setTableData();
  }
  
  /**
   * Sets up the SecurityCapsule list from a List.
   * <p>
   * Each capsule will be cloned for future use. 
   * When multi-edit, all will also be marked as update-records.
   * @param securityCaps - List of FieldSecurityCapsule objects.
   */
  protected void setupSecurityCapsules(List securityCaps) {
    // clone existing capsules
    securityCapsules = new Vector(securityCaps.size());
    FieldSecurityCapsule newCap = null;
    
    for (int i = 0; i < securityCaps.size(); i++) {
      // Each capsule is cloned so edits made here stay out of the caller's list until the caller
      // reads getClonedSecurityCapsules.
      newCap = (FieldSecurityCapsule)((FieldSecurityCapsule)securityCaps.get(i)).clone();
      if (isMulti) {
        // In multi-edit, every record is flagged as an update.
        newCap.setUpdate(true);
      }
      securityCapsules.add(newCap);
    }
  }
  
  /**
   * Gets the list of cloned Security Capsules being managed.
   * @return List - of FieldSecurityCapsules
   */
  public List getClonedSecurityCapsules(){ return securityCapsules; }

  /**
   * Lays out the GUI.
   * <p>
   * A description label on top, the security table in the center
   * and a remove button below it.
   */
  public void setupGui() {
    setLayout(new BorderLayout());

    // set up gui components
    listDesc = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "FLS_LIST_PROMPT_VIEW.TXT"));

    // add components to security list panel
    if (isMulti == false) {
      // The prompt label is added only in single-edit mode. In multi-edit it still exists and
      // still receives text and enabled state, but it is never shown.
      add("North", listDesc);
    }
    
    tableScrollPane = new CLScrollPane();
    tableScrollPane.setBounds(0, 0, 500, 200);
    tableScrollPane.setHorizontalScrollBarPolicy(CLScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    tableScrollPane.setVerticalScrollBarPolicy(CLScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    add("Center",  tableScrollPane);
    
    listTable = new CLTable();
    listTable.setUI(new EditableTableUI());
    // A tiny preferred viewport lets the scroll pane size the table instead of the table forcing
    // the pane to grow.
    listTable.setPreferredScrollableViewportSize(new Dimension(10,10));
    listTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    listTable.setAutoscrolls(true);
    listTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    listTable.setCellSelectionEnabled(false); // disable cell selection
    listTable.setRowSelectionAllowed(true);
    listTable.setColumnSelectionAllowed(false);
    tableScrollPane.getViewport().add(listTable);
    
    buttonPanel = new CLPanel();
    buttonPanel.setLayout(new GridBagLayout());
    LayoutConstructor buttonLayout = new LayoutConstructor(buttonPanel);

    removeButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "REMOVE_BUTTON_CAPTION.TXT"));
    buttonLayout.add(removeButton, 0, 1, 1, 0.0, 0.0, 119, 110);

    add("South", buttonPanel);
  }

  /**
   * Links each component to a corresponding event-handler (as necessary)
   * <p>
   * This method registers the listeners for the internal components, but not the
   * controls that allow you to affect this panel's enabled state.
   */
  protected void registerListeners() {
    removeButton.setActionCommand(ACTION_REMOVE);
    removeButton.addActionListener(this);
    listTable.addCLTableSelectionListener(this);
    
  }

  /**
   * Sets up the table model and required column information for the security list table.
   */
  protected void setupTableModel() {
    CLTableModel model = new SecurityListTableModel(isMulti);
    model.setColumnInfo(FieldSecurityCapsule.COL_INFO);
    listTable.setModel(model);

    TableColumnModel colModel = listTable.getColumnModel();
    ToolTipManager ttm = ToolTipManager.sharedInstance();

    // These settings change the shared ToolTipManager, so they affect tooltips across the whole
    // application, not only this table.
    ttm.setInitialDelay(0);
    ttm.setDismissDelay(2500);
    
    if (isMulti) {
      // For multi, use the tri-state checkbox.
      visibleCellEditor = ((SecurityListTableModel)model).getNewCellEditor();
      ((SecurityListTableModel.CLTriStateCheckBoxCellEditor)visibleCellEditor).setEnableOffStateCycling(false);  
      visibleCellRenderer = new SecurityTriStateCheckBoxCellRenderer(this);
      colModel.getColumn(2).setCellRenderer(visibleCellRenderer); 
      colModel.getColumn(2).setCellEditor(visibleCellEditor);     
  
      editCellEditor = ((SecurityListTableModel)model).getNewCellEditor();
      editCellRenderer = new SecurityTriStateCheckBoxCellRenderer(this);    
      colModel.getColumn(3).setCellRenderer(editCellRenderer); 
      colModel.getColumn(3).setCellEditor(editCellEditor);   
    } else {
      // For single, use a regular checkbox.
      visibleCellEditor = new CLCheckBoxCellEditor();
      visibleCellRenderer = new SecurityCheckBoxCellRenderer(this);
      colModel.getColumn(2).setCellRenderer(visibleCellRenderer); 
      colModel.getColumn(2).setCellEditor(visibleCellEditor);     
  
      editCellEditor = new CLCheckBoxCellEditor();
      editCellRenderer = new SecurityCheckBoxCellRenderer(this);    
      colModel.getColumn(3).setCellRenderer(editCellRenderer); 
      colModel.getColumn(3).setCellEditor(editCellEditor);        
    }
  }

  /**
   * Updates this table.
   * Sets the table's data to be the enabled capsules.
   */
  protected void setTableData() {
    // A null list is replaced with an empty one, so getEnabledSecurityCapsules and later loops can
    // rely on a non-null list.
    if (securityCapsules == null) {
      securityCapsules = new Vector(1);
    }
    
    enabledCapsules = getEnabledSecurityCapsules(securityCapsules);
    ((CLTableModel)listTable.getModel()).setTablePacket(new TablePacket(enabledCapsules));
    // Column widths are recomputed for the new packet.
    listTable.colWidthChanged(null); // recompute the column widths
  }
  
  /**
   * Re-displays the table after the table data has changed.
   */
  protected void securityTableDataChanged() {
    // The edit is stopped before the data reload, so a pending editor value is written against the
    // row it was started on before updateTable repaints.
    if (listTable.isEditing()){ // stop a cell edit session if there is one
    	listTable.getCellEditor().stopCellEditing();
    }    
    setTableData();
    listTable.clearSelection();
    ((CLTableModel)listTable.getModel()).updateTable();
    
  }
  
  /**
   * Responds to actions to:
   * <p>
   * - Remove security record.<br>
   * - Change the Visible to state of ALL users.<br>
   * - Change the Editable by state of ALL users.
   * 
   * @see java.awt.event.ActionListener
   */
  public void actionPerformed(ActionEvent event) {
    if (event.getActionCommand().equals(ACTION_REMOVE)) {
      ACTION_REMOVE_performed(event);
    } else if (event.getActionCommand().equals(EditFieldSecurityDialog.ACTION_VISIBLE_CHECK)) {
      ACTION_VISIBLE_performed(event);
    } else if (event.getActionCommand().equals(EditFieldSecurityDialog.ACTION_EDITABLE_CHECK)) {
      ACTION_EDITABLE_performed(event);
    }
  }

  /**
   * Removes a security record
   * @param event - how was this action triggered
   * @see #doDeleteSecurity
   */
  protected void ACTION_REMOVE_performed(ActionEvent event) {
    doDeleteSecurity(listTable.getSelectedRows());

  }
  
  /**
   * Handles the change event to the Visible to All Users check box.
   * @param event - how was this action triggered
   */
  protected void ACTION_VISIBLE_performed(ActionEvent event) {
    if (isMulti) {
      CLTriStateCheckBox cb = (CLTriStateCheckBox)event.getSource();
      // Tri-state values 1 and 2 enable the list. In the single-edit branch below, "N" does the
      // same, so the list of per-user records is used when visibility is not granted to all.
      if (cb.getSelectedState() == 1 || cb.getSelectedState() == 2)  {
        listTable.clearSelection();
        if (listTable.isEditing()){ // stop a cell edit session if there is one
      	  listTable.getCellEditor().stopCellEditing();;
        }
        setEnabled(true);
      }
    } else {
      CLCheckBox cb = (CLCheckBox)event.getSource();
      if (cb.getData().toString().equals("N")) {
        listTable.clearSelection();
        if (listTable.isEditing()){ // stop a cell edit session if there is one
      	  listTable.getCellEditor().stopCellEditing();;
        }
        listDesc.setText(ResourceUtil.getValue("KNTA_Resources", "FLS_LIST_PROMPT_VIEW.TXT"));
        setEnabled(true);
      } else {
        listDesc.setText(ResourceUtil.getValue("KNTA_Resources", "FLS_LIST_PROMPT_EDIT.TXT"));
      }
    }
  }
  
  /**
   * Handles the change event to the Editable by All Users check box.
   * @param event - how was this action triggered
   */
  protected void ACTION_EDITABLE_performed(ActionEvent event) {
    if (isMulti) 
    {
      CLTriStateCheckBox cb = (CLTriStateCheckBox)event.getSource();
      // State 0 disables the whole list; every other state enables it. Any cell edit in progress
      // is stopped first, so the value is committed before the table changes.
      if (cb.getSelectedState() == 0) 
      {
        listTable.clearSelection();
        if (listTable.isEditing()){ // stop a cell edit session if there is one
      	  listTable.getCellEditor().stopCellEditing();
        }
        setEnabled(false);
      } 
      else 
      {
        listTable.clearSelection();
        if (listTable.isEditing()) // stop a cell edit session if there is one
        {
        	listTable.getCellEditor().stopCellEditing();
        }
        
        setEnabled(true);
      }
    } 
    else 
    {
      CLCheckBox cb = (CLCheckBox)event.getSource();
      // For a single record, "Y" means the record is editable by all users, so the per-user list
      // is disabled.
      if (cb.getData().toString().equals("Y")) 
      {
        listTable.clearSelection();
        if (listTable.isEditing()) // stop a cell edit session if there is one
        {
        	listTable.getCellEditor().stopCellEditing();
        }
        setEnabled(false);
      } 
      else 
      {
        listTable.clearSelection();
        if (listTable.isEditing()) // stop a cell edit session if there is one
      	{
        	listTable.getCellEditor().stopCellEditing();
        }
        listDesc.setText(ResourceUtil.getValue("KNTA_Resources", "FLS_LIST_PROMPT_EDIT.TXT"));
        setEnabled(true);
      }
    }
  }

  /**
   * Outputs a local message to indicate what the user should do.
   * @param view - true for the view prompt, false for the edit prompt.
   */
  public void setDescription(boolean view) {
    if (view == true) {
      listDesc.setText(ResourceUtil.getValue("KNTA_Resources", "FLS_LIST_PROMPT_VIEW.TXT"));
    } else {
      listDesc.setText(ResourceUtil.getValue("KNTA_Resources", "FLS_LIST_PROMPT_EDIT.TXT"));
    }      
  }
  
  /**
   * Overrides super's setEnabled(boolean).
   * <p>
   * This is where it is determined whether the panel is enabled or not.
   * It is either enabled in entirety, or disabled in entirety.
   * @param enabled - true if this panel should be enabled.
   */
  public void setEnabled(boolean enabled) {
    isEnabled = enabled;
    if (isEnabled) {
      if (isMulti) {
        ((CLTriStateCheckBox )visibleCellEditor).setToolTipText(ResourceUtil.getValue("KNTA_Resources", "VIS_COLUMN_TOOLTIP.TXT"));
        ((CLTriStateCheckBox )visibleCellRenderer).setToolTipText(ResourceUtil.getValue("KNTA_Resources", "VIS_COLUMN_TOOLTIP.TXT"));
      } else {
        ((CLCheckBox )visibleCellEditor).setToolTipText(ResourceUtil.getValue("KNTA_Resources", "VIS_COLUMN_TOOLTIP.TXT"));
        ((CLCheckBox )visibleCellRenderer).setToolTipText(ResourceUtil.getValue("KNTA_Resources", "VIS_COLUMN_TOOLTIP.TXT"));
      }
    } else {
      if (isMulti) {
        ((CLTriStateCheckBox )visibleCellEditor).setToolTipText(null);
        ((CLTriStateCheckBox )visibleCellRenderer).setToolTipText(null);
        ((CLTriStateCheckBox )editCellEditor).setToolTipText(null);
        ((CLTriStateCheckBox )editCellRenderer).setToolTipText(null);
      } else {
        ((CLCheckBox )visibleCellEditor).setToolTipText(null);
        ((CLCheckBox )visibleCellRenderer).setToolTipText(null);
        ((CLCheckBox )editCellEditor).setToolTipText(null);
        ((CLCheckBox )editCellRenderer).setToolTipText(null);         
      }
    }
    // Disabling ends any cell edit first, so a half-edited value is committed before the table
    // greys out. It then moves to allow-all, where the state manager disables the label, the table
    // and the button.
    if (!enabled) {
      listTable.clearSelection();
      if (listTable.isEditing()){ // stop a cell edit session if there is one
        listTable.getCellEditor().stopCellEditing();
      }
      // setEnabled(true) is also called from the checkbox handlers, so each toggle resets the
      // state to no selection and drops any existing selection state.
      stateManager.setState(STATE_ALLOW_ALL);
    } else {
      stateManager.setState(STATE_NO_SELECTION);
    }

    // gray out proper components
    listDesc.setEnabled(enabled);
    listTable.setEnabled(enabled); 
    listTable.grayOutTable(!enabled);
  }
  
  public boolean isEnabled() {
    return isEnabled;
  }  

  /**
   * Gets all security capsules whose enabled flag is "Y".
   * @return A java.util.List of FieldSecurityCapsule objects
   */
  protected List getEnabledSecurityCapsules(List caps) {
    List returnList = new Vector(caps.size());
    FieldSecurityCapsule cap = null;
    
    for (int i = 0; i < caps.size(); i++) {
      cap = (FieldSecurityCapsule)caps.get(i);
      // Only rows whose field 12 is exactly "Y" are shown. Any other value, including "N", keeps
      // the capsule in the list but hides it from the table, so table row indices refer to this
      // filtered list, not to securityCapsules.
      if (cap.getFieldAt(FieldSecurityCapsule.ENABLED_FLAG).toString().equals("Y")) {
        returnList.add(cap);
      }
    }
    
    return returnList;
  }
  
  /**
   * Marks Security Capsules as disabled.
   * @param disableAll - true if all records should be disabled - else only non-editable records. 
   */
  public void disableSecurity(boolean disableAll) {
    for (int i = 0; i < securityCapsules.size(); i++) {
      FieldSecurityCapsule cap = (FieldSecurityCapsule)securityCapsules.get(i); 
      boolean isEditable = cap.getFieldAt(FieldSecurityCapsule.EDITABLE_FLAG).toString().equals("Y");

      // With disableAll false, only records whose field 11 is not "Y" are disabled. Their field 12
      // becomes "N", which drops them from the table on the next refresh.
      if (!cap.getFieldAt(FieldSecurityCapsule.ENABLED_FLAG).toString().equals("N") && (disableAll || !isEditable)) {
        // A capsule that is already dirty toggles its enable-changed flag, so disabling and then
        // re-enabling in one session cancels out. A clean capsule simply gets the flag set.
        if (cap.isDirty()) {
          cap.toggleEnableChanged();
        } else {
          cap.setEnableChanged(true);
        }
        cap.setFieldAt(FieldSecurityCapsule.ENABLED_FLAG, "N");
        cap.setDirty(true); 
      }
    }
    
    securityTableDataChanged();
  }  
  
  /**
   * Marks disabled Security Capsules as enabled.
   * @param enableAll - true if all records should be enabled - else only editable records. 
   */
  public void enableSecurity(boolean enableAll) {
    for (int i = 0; i < securityCapsules.size(); i++) {
      FieldSecurityCapsule cap = (FieldSecurityCapsule)securityCapsules.get(i);   
      boolean isEditable = cap.getFieldAt(FieldSecurityCapsule.EDITABLE_FLAG).toString().equals("Y");
      // Only records that are currently disabled are touched, so calling this twice does not
      // toggle the enable-changed flag back.
      if (cap.getFieldAt(FieldSecurityCapsule.ENABLED_FLAG).toString().equals("N") && (enableAll || isEditable)) {
        // This uses the same toggle rule as disableSecurity, so a disable followed by an enable on
        // a dirty capsule leaves the change flag as it was.
        if (cap.isDirty()) {
          cap.toggleEnableChanged();
        } else {
          cap.setEnableChanged(true);
        }
        cap.setFieldAt(FieldSecurityCapsule.ENABLED_FLAG, "Y");
        cap.setDirty(true);
      }
    }
    
    securityTableDataChanged();
  }
  

   
  /**
   * Passes the editable flag of the visible column to the table model.
   * @param bool - new flag value
   */
  public void setVisibleEditable(boolean bool) {
    // update underlying data structure.
    ((SecurityListTableModel)listTable.getModel()).setVisibleEditable(bool);
  }
    
  /**
   * Passes the editable flag of the editable column to the table model
   * and updates the column tooltips.
   * @param bool - new flag value
   */
  public void setEditableEditable(boolean bool) {
    // update underlying data structure.
    ((SecurityListTableModel)listTable.getModel()).setEditableEditable(bool);
    // The editable column tooltip is shown only when the column is locked and the panel is
    // enabled. Otherwise it is cleared.
    if (bool == false && isEnabled) {
      if (isMulti) {
        ((CLTriStateCheckBox )editCellEditor).setToolTipText(ResourceUtil.getValue("KNTA_Resources", "EDIT_COLUMN_TOOLTIP.TXT"));
        ((CLTriStateCheckBox )editCellRenderer).setToolTipText(ResourceUtil.getValue("KNTA_Resources", "EDIT_COLUMN_TOOLTIP.TXT"));
      } else {
        ((CLCheckBox )editCellEditor).setToolTipText(ResourceUtil.getValue("KNTA_Resources", "EDIT_COLUMN_TOOLTIP.TXT"));
        ((CLCheckBox )editCellRenderer).setToolTipText(ResourceUtil.getValue("KNTA_Resources", "EDIT_COLUMN_TOOLTIP.TXT"));
      }
    } else {
      if (isMulti) {
        ((CLTriStateCheckBox )editCellEditor).setToolTipText(null);
        ((CLTriStateCheckBox )editCellRenderer).setToolTipText(null);
      } else {
        ((CLCheckBox )editCellEditor).setToolTipText(null);
        ((CLCheckBox )editCellRenderer).setToolTipText(null);
      }
    } 
  }
  
  /**
   * Deletes the specified capsules and refreshes the table.
   * <p>
   * Gets called after they hit the Remove button.
   * @param capsuleIndices - the indices of the select capsules.
   */
  protected void doDeleteSecurity(int[] capsuleIndices) {
 
    // mark capsules as deleted/removed
    removeSecurity(capsuleIndices);
    securityTableDataChanged();
  }

  
  /**
   * Removes any duplicate security records.
   */
  protected void removeDuplicates() {
    HashMap map = new HashMap(securityCapsules.size());
    List copy = VectorUtils.cloneList(securityCapsules);
    FieldSecurityCapsule cap = null;
    FieldSecurityCapsule thisCap = null;
    String key = null;
    
    // The walk runs from the end over a copy because removeCapsule changes securityCapsules while
    // the loop is running. Whichever capsule of a duplicate pair has field 11 equal to "N" is
    // dropped. If both are editable, the one found earlier (the later list entry) is removed and
    // the surviving entry stays in the map.
    for (int i = copy.size() - 1; i >= 0; i--) {
      cap = (FieldSecurityCapsule)copy.get(i);
      
      // Do not test deleted capsules.
      if (!cap.isDeleted()) {
      
        key = FieldLevelSecurityUtils.makeSecurityHashKey(cap);
        thisCap = (FieldSecurityCapsule)map.get(key);
        
        // If no capsule exists, add capsule
        if (thisCap == null) {
          map.put(key, cap);
          
        // Duplicate: remove the non-editable one of the two
        } else if (cap.getFieldAt(FieldSecurityCapsule.EDITABLE_FLAG).toString().equals("N")) {
          CapsuleUtils.removeCapsule(securityCapsules, cap);
        } else {
          CapsuleUtils.removeCapsule(securityCapsules, thisCap);
        }
      }
    }
  }
  
  /**
   * Deletes the specified capsules.
   * @param capsuleIndices - the indices of the capsules to remove
   */
  protected void removeSecurity(int[] capsuleIndices) {
 
    FieldSecurityCapsule selectedCapsule = null;

    // Work on a copy of the enabled capsules shown in the table.
    List copy = VectorUtils.cloneList(enabledCapsules);
    
    // mark capsules as deleted/removed
    for (int i = 0; i < capsuleIndices.length; i++) {
      // Selected row indices are table rows, so they are resolved against the enabled list as it
      // was last shown. Resolving them against securityCapsules would remove the wrong records
      // whenever any capsule is disabled.
      selectedCapsule = (FieldSecurityCapsule)copy.get(capsuleIndices[i]);
      CapsuleUtils.removeCapsule(securityCapsules, selectedCapsule);
    }
  }
  
  /**
   * Sets up the state manager and the components it controls.
   */
  protected void setupStateManager() {
    // State indices must match the constants declared below: 0 for no selection, 1 for selection,
    // 2 for allow-all, 3 for view-only. Each int array gives a component's enabled flag per state,
    // in that order. For example, the remove button {0,1,0,0} is enabled only while rows are
    // selected.
    DefaultState d = new DefaultState(new String[]{"STATE_NO_SELECTION", "STATE_SELECTION", "STATE_ALLOW_ALL", "VIEW_ONLY"}); 
    stateManager = new StateManager(d);
    
    try {
      stateManager.addStateChild(listDesc, new int[]{1, 1, 0, 0});
      stateManager.addStateChild(listTable, new int[]{1, 1, 0, 0});
      stateManager.addStateChild(removeButton, new int[]{0, 1, 0, 0});
    } catch (StateException c) {}
  }
  
  /**
   * Sets the state from the dialog's initial Visible to All and Editable by All states.
   */
  protected void setAllowState() {
    String flag = null;
    // If the initial VisibleToAll and EditableByAll is set to 0 "No" then set the state to allow all.    
 	if((efsDlg.getInitialVisibleToAllState() == 0) &&
 	   (efsDlg.getInitialEditableByAllState() == 0)) {
      listTable.clearSelection();
      if (listTable.isEditing()){ // stop a cell edit session if there is one
        listTable.getCellEditor().stopCellEditing();
      }
      stateManager.setState(STATE_ALLOW_ALL);
    } else {
      listTable.clearSelection();
      if (listTable.isEditing()){ // stop a cell edit session if there is one
        listTable.getCellEditor().stopCellEditing();
      }
      stateManager.setState(STATE_NO_SELECTION);
    }
  }
  
  /**
   * Returns the CLTable that hosts the list of the security entries.
   * @return CLTable
   */
  public CLTable getTable(){ return listTable; }

  /**
   * View-only and allow-all states are never changed by selection. In every other state, the
   * remove button follows whether any row is selected.
   */
  public void selectionChanged(ListSelectionEvent event) {
    // do not execute if we are in "view/archive" mode
    if (stateManager.getState() != VIEW_ONLY) {
      // the allow-all state is not changed by selection
      if (stateManager.getState() == STATE_ALLOW_ALL) {
      } else {
        int rows = listTable.getSelectedRows().length;
        if (rows == 0) {
          stateManager.setState(STATE_NO_SELECTION);
        } else {
          stateManager.setState(STATE_SELECTION);
        }
      }
    }
  }
  
  public void setViewOnly(boolean viewOnly) {
    if (viewOnly) {
      stateManager.setState(VIEW_ONLY);
    } else {
      setAllowState();
    }
  }

  protected static int STATE_NO_SELECTION = 0;
  protected static int STATE_SELECTION = 1;
  protected static int STATE_ALLOW_ALL = 2;
  protected static int VIEW_ONLY = 3;
  protected StateManager stateManager;
  
  protected static final int VISIBLE_COLUMN = 2;
  protected static final int EDITABLE_COLUMN = 3;
  
  protected EditFieldSecurityDialog efsDlg;
  protected List securityCapsules;
  protected List enabledCapsules;
  
  protected boolean isMulti; // true if this panel manages multiple records (for multi-panel)
  
  CLLabel listDesc;
  CLTable listTable;
  CLScrollPane tableScrollPane;

  CLPanel buttonPanel;
  CLButton removeButton;

  private static final String ACTION_REMOVE = "REMOVE";
  
  protected TableCellRenderer editCellRenderer;
  protected TableCellEditor editCellEditor;

  protected TableCellRenderer visibleCellRenderer;
  protected TableCellEditor visibleCellEditor;
  
  protected boolean isEnabled = false;

  public static class SecurityCheckBoxCellRenderer extends CLCheckBox implements TableCellRenderer {

    private final FieldSecurityListPanel owner;

    public SecurityCheckBoxCellRenderer(FieldSecurityListPanel owner) {
      super();
      this.owner = owner;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,  boolean cellHasFocus, int row, int col) {

      setData(value);

      // update colors
      if (!isSelected) {
        setBackground(table.getBackground());
        setForeground(table.getForeground());
        setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
      } else if (!cellHasFocus ) {
        setBackground(table.getSelectionBackground());
        setForeground(table.getSelectionForeground());
        setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
      } else if (table.isCellEditable(row, col)) {
        setBackground(table.getBackground());
        setForeground(table.getForeground());
        setBorder(BorderFactory.createMatteBorder(1, 2, 1, 2, Color.yellow));
      } else {
        setBackground(table.getSelectionBackground());
        setForeground(table.getSelectionForeground());
        setBorder(BorderFactory.createMatteBorder(1, 2, 1, 2, Color.yellow));
      }
      // The renderer copies the table's enabled flag, so greyed-out rows show as disabled
      // checkboxes.
      setEnabled(table.isEnabled());
      return this;
    }

    public int getHorizontalAlignment(){ return CENTER; }
  }

  /**
   * A table renderer for a tri-state JCheckBox (implements the interface TableCellRenderer).
   */
  public static class SecurityTriStateCheckBoxCellRenderer extends CLTriStateCheckBox implements TableCellRenderer {

    private final FieldSecurityListPanel owner;

    public SecurityTriStateCheckBoxCellRenderer(FieldSecurityListPanel owner) {
      super();
      this.owner = owner;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,  boolean cellHasFocus, int row, int col) {

      // The tri-state renderer expects each cell value to be a String that parses as an int. Any
      // other value causes a ClassCastException or NumberFormatException.
      setSelectedState(Integer.parseInt((String)value));

      // update colors
      if (!isSelected) {
        setBackground(table.getBackground());
        setForeground(table.getForeground());
        setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
      } else if (!cellHasFocus ) {
        setBackground(table.getSelectionBackground());
        setForeground(table.getSelectionForeground());
        setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
      } else if (table.isCellEditable(row, col)) {
        setBackground(table.getBackground());
        setForeground(table.getForeground());
        setBorder(BorderFactory.createMatteBorder(1, 2, 1, 2, Color.yellow));
      } else {
        setBackground(table.getSelectionBackground());
        setForeground(table.getSelectionForeground());
        setBorder(BorderFactory.createMatteBorder(1, 2, 1, 2, Color.yellow));
      }
      setEnabled(table.isEnabled());
      return this;
    }
    public int getHorizontalAlignment(){ return CENTER; }
  }  

}
