package com.solbevex.sc.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.ChildEntityManager;
import com.solbevex.core.entity.ReturnDataListener;
import com.solbevex.core.gui.BizBeanTableModel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.bean.ResGroupCCRule;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Table of a resource group's charge code rules with New, Edit and Delete buttons; its editable
 * state depends on the restrict-charge-codes check box.
 */
public class ResGroupChargeCodeRulePanel
  extends CLPanel
  implements ActionListener, ChildEntityManager, StateListener, ReturnDataListener {

  private static final String ACTION_RESTRICT_CC = "restrict_cc";

  /**
   * Dialog to present data for a given resource group restriction
   */
  protected ResGroupChargeCodeRuleDialog dialog;
  /**
   * Button to add a new charge code rule
   */
  protected CLButton newButton;
  /**
   * Button to edit the selected charge code rule
   */
  protected CLButton editButton;
  /**
   * Button to delete the selected charge code rules
   */
  protected CLButton deleteButton;

  /**
   * Scroll panel for table
   */
  protected CLScrollPane tableScrollPane;
  /**
   * Table where the charge code rules are displayed
   */
  protected CLTable dataTable;

  /**
   * BizBeanCollection of ResGroupCCRules
   */
  protected BizBeanCollection rules;

  protected SecurityGroupBoss boss;

  /**
   * The Check Box that enables editing of this panel
   */
  protected CLCheckBox restrictChargeCodesCheckBox;

  /**
   * State 1 allows editing and state 0 makes the panel read-only; the mouse and selection
   * listeners check it before enabling edit.
   */
  int state = 1;

  private CLAutoLockingListener listener;

  /**
   * Constructor
   *
   * @param cb the CheckBox that enables editing of this panel
   */
  public ResGroupChargeCodeRulePanel(CLCheckBox cb) {
    super();

    restrictChargeCodesCheckBox = cb;

    // empty collection of charge code rules
    rules = new BizBeanCollection();

    // layout
    setLayout(new BorderLayout(0, 0));

    // scroll panel for table
    CLScrollPane tableScrollPane = new CLScrollPane();
    // This local variable hides the field of the same name, so the field stays null.
    tableScrollPane.setBounds(0, 0, 20, 40);
    add("Center", tableScrollPane);

    // table where the charge code rules are displayed
    dataTable = new CLTable();
    dataTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
    setupDataTable();
    tableScrollPane.getViewport().add(dataTable);
    add("Center", tableScrollPane);

    // add the buttons
    add("South", setupButtonPanel());

    // initially, reset the buttons
    resetButtons();

    //Setup (register) the event listeners for the GUI elements
    setupListeners();
  }

  /**
   * Sets the panel containing the buttons
   *
   * @return the panel of the buttons
   */
  private CLPanel setupButtonPanel() {

    CLPanel buttonPanel = new CLPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

    // new
    newButton = new CLButton();
    newButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
    buttonPanel.add(newButton);

    // Edit
    editButton = new CLButton();
    editButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
    buttonPanel.add(editButton);

    // Delete
    deleteButton = new CLButton();
    deleteButton.setText(ResourceUtil.getValue("KNTA_Resources", "DELETE_BUTTON_CAPTION.TXT"));
    buttonPanel.add(deleteButton);

    return buttonPanel;

  }

  /**
   * Sets up the table header names and types
   */
  protected void setupDataTable() {

    TableModelColumnMap columnMap = new TableModelColumnMap();
    columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "TYPE_COLUMN_NAME.TXT"), "restrictionType");
    columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "VALUE.TXT"), "value");
    columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"), "enabledFlag");
    BizBeanTableModel tm = new BizBeanTableModel(ResGroupCCRule.class);
    tm.setColumnMap(columnMap);
    dataTable.setModel(tm);

    dataTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    dataTable.setCellSelectionEnabled(false);
    dataTable.setRowSelectionAllowed(true);
    dataTable.setColumnSelectionAllowed(false);
  }

  /**
   * Sets up the event listeners for the Add, Edit, and Delete buttons, as well as for the Rows of the table
   */
  public void setupListeners() {
    //Set Action Command Names
    newButton.setActionCommand("New");
    editButton.setActionCommand("Edit");
    deleteButton.setActionCommand("Delete");
    restrictChargeCodesCheckBox.setActionCommand(ACTION_RESTRICT_CC);

    // add action listeners
    newButton.addActionListener(this);
    editButton.addActionListener(this);
    deleteButton.addActionListener(this);
    restrictChargeCodesCheckBox.addActionListener(this);

    dataTable.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        // A double click opens the editor only when exactly one row is selected and the panel is
        // editable; errors are ignored here.
        if (dataTable.getSelectedRows().length == 1)
        {
          if ( e.getClickCount() == 2 )
          {
            try
            {
              if ( state != 0 )
                doEdit();
            }
            catch ( AppException e1 )
            {
            }
            catch ( LockException e1 )
            {
            }
          }
        }
      }
    });

    //Listener for Row Selections on Table
    ListSelectionModel rowSM = dataTable.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {

        //Ignore extra messages.
        if (e.getValueIsAdjusting())
          return;

        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if (lsm.isSelectionEmpty()) {
          // No row is currently selected.
          editButton.setState(0);
          deleteButton.setState(0);
        } else {
          if (state != 0)
          {
            deleteButton.setState(1);

            // Only allow edit if one row selected.
            if (lsm.getMinSelectionIndex() == lsm.getMaxSelectionIndex())
              editButton.setState(1);
            else
              editButton.setState(0);
          }
        }
      }
    });
  }

  /**
   * Set the AutoLockingListener for this panel
   *
   * @param l the AutoLockingListener
   */
  public void addAutoLockingListener(CLAutoLockingListener l) {
    listener = l;
  }

  /**
   * Action event handler
   *
   */
  public void actionPerformed(ActionEvent event) {
    String s = event.getActionCommand();
    try {
      if (s.equals("New"))
        doNew();
      else
      if (s.equals("Delete"))
        doDelete();
      else
      if (s.equals("Edit"))
        doEdit();
      else
      if ( s.equals( ACTION_RESTRICT_CC ))
          setState( 1 );
    }
    catch (LockException ex) {
      CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ex);
    }
    catch (AppException ex) {
      CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ex);
    }
  }

  /**
   * Responds to the new button; puts ups the dialog
   *
   */
  protected void doNew() throws AppException, LockException {

    // A lock is requested before any change; a LockException stops the action before the dialog
    // opens.
    fireLockRequest();
    ResGroupChargeCodeRuleDialog dialog = new ResGroupChargeCodeRuleDialog(this, listener);
    dialog.init();
    addData(dialog.getResult());
  }

  /**
   * Responds to the edit button; puts ups the dialog
   *
   */
  protected void doEdit() throws AppException, LockException {
    fireLockRequest();

    ResGroupChargeCodeRuleDialog dialog = new ResGroupChargeCodeRuleDialog(this, listener);

    int[] selectedRows = dataTable.getSelectedRows();
    if (selectedRows.length > 0) {
      // Only the first selected row is edited. Because the dialog changes that same rule object,
      // edits apply in place, and addData does not add it again because it is not new.
      dialog.init((ResGroupCCRule) rules.get(selectedRows[0]));
      addData(dialog.getResult());
    }

  }

  /**
   * Responds to the delete button; removes selected table rows from collection
   *
   */
  protected void doDelete() throws AppException, LockException {
    fireLockRequest();

    int[] rows = dataTable.getSelectedRows();
    // Rows are removed from last to first so earlier removals do not shift the indexes still to be
    // removed.
    for (int i = rows.length - 1; i >= 0; i--)
      rules.remove(rows[i]);

    //update the table
    updateTable();
  }

  /**
   * Adds a charge code rule to the collection; updates and refreshes the table
   *
   * @param ccr The charge code rule to add
   */
  public void addData(ResGroupCCRule ccr) {

    // ignore a null rule (dialog cancelled)
    if (ccr == null)
      return;

    //If it isn't already in the collection, add it
    CodeString resType = ccr.getRestrictionType();
    CodeString resValue = ccr.getValue();
    boolean addFlag = true;

    List existingBizBeans = rules.toList();
    if (existingBizBeans != null) {
      Iterator itr = existingBizBeans.iterator();
      while (itr.hasNext())
      {
        ResGroupCCRule resGroupCCRule = (ResGroupCCRule) itr.next();

        // A rule with the same type and value as an existing one counts as a duplicate. An edited
        // rule always matches itself, so only the table is refreshed.
        if (resGroupCCRule.getRestrictionType().equals(resType) && resGroupCCRule.getValue().equals(resValue))
        {
          addFlag = false;
          break;
        }
      }
    }

    // Only new rules are added; existing ones are already in the collection.
    if (addFlag && ccr.isNew())
      rules.add(ccr);

    updateTable();
  }

  public void setBoss(SecurityGroupBoss boss) {
    this.boss = boss;
  }

  public SecurityGroupBoss getBoss() {
    return this.boss;
  }

  public boolean hasData() {
    return (rules.size() > 0);
  }

  /**
   * Requests a lock for data table
   */
  private void fireLockRequest() throws LockException {
    if (listener != null)
      listener.requestLock(this);
  }

  /**
   * Sets the data table to reflect the collection of charge code rules
   */
  private void updateTable() {
    // Selection is cleared first because the row indexes no longer match once the beans are
    // replaced.
    dataTable.clearSelection();
    ((BizBeanTableModel) dataTable.getModel()).setBeans(rules.iterator());
  }

  /**
   * Disables the edit and delete buttons
   */
  private void resetButtons() {
    editButton.setState(0);
    deleteButton.setState(0);
  }

  /**
   * Return the entity's ID
   *
   * @return the entity ID of ResourceGroupChargeCodeRule
   */
  public int getEntityID() {
    // Entity ID for the resource group charge code rule.
    return 80;
  }

  /**
   * Sets the child charge code rules
   *
   * @param obj a BizBeanCollection of ResGroupCCRules to be set for this parent Resource Group
   */
  public void setChildData(Object obj) {

    // throw away current contents and set with new argument
    rules = (BizBeanCollection) obj;

    // may be called with currently null collection
    if (rules == null)
      rules = new BizBeanCollection();

    // reset buttons
    resetButtons();

    //update table to reflect new content
    updateTable();
  }

  /**
   * Retrieves the child charge code rules
   *
   * @return a BizBeanCollection of the ResGroupCCRules
   */
  public Object getChildData() {
    return rules;
  }

  /**
   * Does nothing
   */
  public void refresh() {
  }

  /**
   * Method for the ReturnDataListener interface
   */
  public void applyReturnData(Object data) {
    // no implementation needed
  }

  /**
   * Turn on and off the panels components via the state argument
   *
   * @param state the state to apply
   */
  public void setState(int state) {

    // the responsible check box must first be set *******************
    restrictChargeCodesCheckBox.setState(state);

    // override the requested edit state if the CheckBox is 'off' *******************
    if (state == 1 && !restrictChargeCodesCheckBox.isSelected()) {
      // turn off panel and clear buttons
      resetButtons();
      dataTable.clearSelection();
      // The check box takes priority: if it is unchecked, an edit request is turned into read-only
      // state.
      state = 0;
    }

    // save state and enforce state on controls
    this.state = state;

    newButton.setState(state);
    dataTable.setState(state);
  }

}
