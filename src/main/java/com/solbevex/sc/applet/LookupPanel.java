/*
 * Shows the lookup codes of the validation held by a ValidationBoss in a sorted table and drives
 * new, edit, delete, copy-from and move-up/down actions on them. Button clicks reach
 * actionPerformed, which dispatches by action command to handlers that read the selected row, take
 * the detail panel's lock through the boss and call the boss's validation or detail dialog. A
 * StateManager with six named states switches the buttons, and mouse releases on the table pick
 * the state from the selected row's position. The constructor builds the state manager before
 * setupCodeTable can run, and setupCodeTable must run before any handler reads codeTableModel.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.BizBeanTableModel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.SortedBizBeanTableModel;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.BooleanVisibleDisplayRenderer;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.bean.Lookup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ListSelectionModel;

public class LookupPanel
  extends CLPanel
  implements ActionListener
{
  private static final int NOT_EDITABLE = 0;
  private static final int EDIT_SELECT = 1;
  private static final int EDIT_NO_SELECT = 2;
  private static final int EDIT_SELECT_ONLY = 3;
  private static final int EDIT_SELECT_AT_TOP = 4;
  private static final int EDIT_SELECT_AT_BOTTOM = 5;
  private static final int EDIT_SELECT_REQUIRED = 6;

  private static String ACTION_NEW_LOOKUP_TYPE      = "NewLookupType";
  private static String ACTION_NEW_LOOKUP_CODE      = "NewLookupCode";
  private static String ACTION_EDIT_LOOKUP_CODE     = "EditLookupCode";
  private static String ACTION_DELETE_LOOKUP_CODE   = "DeleteLookupCode";
  private static String ACTION_SCROLLUP_LOOKUP_CODE = "ScrollupLookupCode";
  private static String ACTION_SCROLLDOWN_LOOKUP_CODE = "ScrolldownLookupCode";
  private static String ACTION_COPY_FROM       = "CopyFrom";
  
  CLPanel           lookupPanel;
  CLLabel           valuesLabel;

  CLScrollPane      codeScrollPane;
  CLTable           codeTable;
  CLPanel           listButtonsPanel;
  CLButton          newCodeButton;
  CLButton          editCodeButton;
  CLButton          deleteCodeButton;
  CLButton          copyFromButton;
  CLScrollArrows    codeListScrollArrows;
  
  /**
   * Stays false unless the three-argument constructor sets it after the two-argument one has
   * finished; it is passed to every detail dialog's default check box.
   */
  boolean           isDropDownList;
  /**
   * Index 0 to 5 follow the state names in setupStateManager, so setState(2) means EDIT_NO_SELECT
   * and setState(5) means EDIT_SELECT_AT_BOTTOM.
   */
  protected StateManager      codeStateManager;

  protected ValidationBoss boss;
  protected LookupPanelListener    validationFrame;
  protected TableModelColumnMap     codeTableColumnMap;
  protected SortedBizBeanTableModel codeTableModel;
  
  protected CdTblAdptr codeTableMouseAction;
  
  /**
   * Routes by the button's action command string; a command that matches no branch is ignored.
   */
  public void actionPerformed(ActionEvent ev)
  {
    String command = ev.getActionCommand();
    if (command.equals(ACTION_EDIT_LOOKUP_CODE))
      editCodeButton_actionPerformed(ev);
    else if (command.equals(ACTION_DELETE_LOOKUP_CODE))
      deleteCodeButton_actionPerformed(ev);
    else if (command.equals(ACTION_NEW_LOOKUP_CODE))
      newCodeButton_actionPerformed(ev);
    else if (command.equals(ACTION_SCROLLUP_LOOKUP_CODE))
      scrollUpButton_actionPerformed(ev);
    else if (command.equals(ACTION_SCROLLDOWN_LOOKUP_CODE))
      scrollDownButton_actionPerformed(ev);
    else if (command.equals(ACTION_COPY_FROM))
      copyFromButton_actionPerformed(ev);     
  }
  
  private void copyFromButton_actionPerformed(ActionEvent ev) {
    try {
      // The old validation state is reset before the lock is requested, so it is reset even when
      // locking fails and the dialog never opens.
      boss.resetOldValidationState();
      requestLock(copyFromButton);
      boss.showCopyFromDialog(this); 
    }catch (LockException e){
      CLOptionPane.showMessageDialog(this, e);
    }  
  }  
  
  /**
   * Takes the lock before anything else, so a LockException leaves the selection and state
   * untouched and only shows a message.
   */
  private void newCodeButton_actionPerformed(ActionEvent ev)
  {
    try
    {
      boss.resetOldValidationState();
      requestLock(newCodeButton);
      // Dropping any selection moves the panel to EDIT_NO_SELECT so the row-bound buttons follow
      // the cleared table.
      int index = codeTable.getSelectedRow();
      if (index != -1)
      {
        codeStateManager.setState(2);
        codeTable.clearSelection();
      }
      // The bean in row 0 of the sorted model goes to the dialog setup with mode 0; an empty table
      // passes null.
      Lookup lookup = null;
      if (codeTableModel.getRowCount() > 0)
        lookup = (Lookup) codeTableModel.getBean(0);
      LookupDetailDialog detailDialog = boss.setuplookupDetailDialog(0, lookup);
      // A null dialog from the boss ends the action without showing anything.
      if (detailDialog == null)
        return;
      detailDialog.setDefaultCheckBox(isDropDownList);
      detailDialog.showDetailDialog();
      detailDialog.doDispose();
    }
    catch (AppException e)
    {
      CLOptionPane.showMessageDialog(this, e);
    }
    catch (LockException e)
    {
      CLOptionPane.showMessageDialog(this, e);
    }
  }
  
  /**
   * Runs without taking a lock and uses mode 1 with the selected bean; the double-click path in
   * codeTable_mouseReleased calls it with a null event.
   */
  private void editCodeButton_actionPerformed(ActionEvent ev)
  {
    try
    {
      int index = codeTable.getSelectedRow();
      Lookup lookup = (Lookup) codeTableModel.getBean(index);

      LookupDetailDialog detailDialog = boss.setuplookupDetailDialog(1, lookup);
      detailDialog.setDefaultCheckBox(isDropDownList);
      detailDialog.showDetailDialog();
      detailDialog.doDispose();
    }
    catch (AppException ae)
    {
      CLOptionPane.showMessageDialog(this, ae);
    }
  }

  private void deleteCodeButton_actionPerformed(ActionEvent ev)
  {
    try
    {
      requestLock(deleteCodeButton);
      int index = codeTable.getSelectedRow();
      // The selection is cleared and the table reloaded only when the validation reports that the
      // lookup was removed.
      if (boss.getValidation().removeLookup((Lookup) codeTableModel.getBean(index)))
      {
        codeStateManager.setState(2);
        codeTable.clearSelection();
        refreshLookups();
      }
    }
    catch (LockException e)
    {
      CLOptionPane.showMessageDialog(this, e);
    }
  }

  /**
   * Moves the selected lookup one row up and keeps it selected. For example, with 3 rows and row 2
   * selected in state 5, a successful move selects row 1 and switches to state 1; from row 1 it
   * would select row 0 and end in state 4.
   */
  public void scrollUpButton_actionPerformed(ActionEvent ev)
  {
    try
    {
      requestLock((CLButton)codeListScrollArrows.getUpArrowButton());
      int index = codeTable.getSelectedRow();
      Lookup l = (Lookup) codeTableModel.getBean(index);
      // The table is refreshed only when the validation accepts the move, so a refused move keeps
      // the row and state.
      if (boss.getValidation().moveLookupSeqLower(l))
      {
        codeTableModel.updateTable();
        codeTable.setRowSelectionInterval(index - 1, index - 1);
        if (codeStateManager.getState() == 5)
          codeStateManager.setState(1);
        // Checked after the bottom test, so reaching row 0 always ends in EDIT_SELECT_AT_TOP.
        if (index - 1 == 0)
          codeStateManager.setState(4);
      }
    }
    catch (LockException e)
    {
      CLOptionPane.showMessageDialog(this, e);
    }
  }

  /**
   * Mirror of scrollUpButton_actionPerformed, locking the detail panel directly with the down
   * arrow as source.
   */
  public void scrollDownButton_actionPerformed(ActionEvent ev)
  {
    try
    {
      boss.getDetailPanel().requestLock((CLButton) codeListScrollArrows.getDownArrowButton());
      int index = codeTable.getSelectedRow();
      Lookup l = (Lookup) codeTableModel.getBean(index);
      if (boss.getValidation().moveLookupSeqHigher(l))
      {
        codeTableModel.updateTable();
        codeTable.setRowSelectionInterval(index + 1, index + 1);
        if (codeStateManager.getState() == 4)
          codeStateManager.setState(1);
        // With 4 lookups, moving from row 2 to row 3 reaches the last index (size - 1), so the
        // state becomes EDIT_SELECT_AT_BOTTOM.
        if (index + 1 == boss.getValidation().getLookups().size() - 1)
          codeStateManager.setState(5);
      }
    }
    catch (LockException e)
    {
      CLOptionPane.showMessageDialog(this, e);
    }
  }

  /**
   * Picks the state from where the single selected row sits among the lookups, then opens the
   * editor on a double click.
   */
  private void codeTable_mouseReleased(MouseEvent ev)
  {
    int numOfLookups = 0;
    if (boss.getValidation().getLookups() != null)
      numOfLookups = boss.getValidation().getLookups().size();
    // For a read-only lookup type or an empty list the state is left as it was.
    if (!boss.isLookupTypeEditable() || numOfLookups == 0)
      return;
    int rows = codeTable.getSelectedRows().length;
    switch (rows)
    {
      case 0 :
        codeStateManager.setState(2);
        break;
      default :
        // One lookup makes row 0 both first and last, which gives EDIT_SELECT_ONLY; otherwise row
        // 0 is top (4), the last row is bottom (5) and any other row is EDIT_SELECT (1). With 4
        // lookups, selecting row 3 gives state 5.
        if (codeTable.getSelectedRow() == 0)
        {
          if (codeTable.getSelectedRow() == numOfLookups - 1)
          {
            codeStateManager.setState(3);
          }
          else
          {
            codeStateManager.setState(4);
          }
        }
        else if (codeTable.getSelectedRow() == numOfLookups - 1)
        {
          codeStateManager.setState(5);
        }
        else
        {
          codeStateManager.setState(1);
        }

        // The double-click edit runs only after the state has been set for the clicked row.
        if (ev.getClickCount() > 1)
          editCodeButton_actionPerformed(null);
        break;      
    }
  }

  protected void setupStateManager()
  {
    // The names fix the state numbers by position, 0 to 5; every flag array below has one entry
    // per name in the same order.
    final DefaultState states = new DefaultState(new String[] { "NOT_EDITABLE", "EDIT_SELECT", "EDIT_NO_SELECT", "EDIT_SELECT_ONLY", "EDIT_SELECT_AT_TOP", "EDIT_SELECT_AT_BOTTOM"});
    codeStateManager = new StateManager(states);
    try
    {
      // New and copy-from are flagged in every state except NOT_EDITABLE, so they do not need a
      // selection.
      codeStateManager.addStateChild(newCodeButton, new int[] { 0, 1, 1, 1, 1, 1 });
      codeStateManager.addStateChild(copyFromButton, new int[] { 0, 1, 1, 1, 1, 1 });
      
      codeStateManager.addStateChild(editCodeButton, new int[] { 0, 1, 0, 1, 1, 1 });
      codeStateManager.addStateChild(deleteCodeButton, new int[] { 0, 1, 0, 1, 1, 1 });
      // The up arrow is flagged only in EDIT_SELECT and EDIT_SELECT_AT_BOTTOM, and the down arrow
      // only in EDIT_SELECT and EDIT_SELECT_AT_TOP, so neither is flagged for a lone row or for no
      // selection.
      codeStateManager.addStateChild((CLButton) codeListScrollArrows.getUpArrowButton(), new int[] { 0, 1, 0, 0, 0, 1 });
      codeStateManager.addStateChild((CLButton) codeListScrollArrows.getDownArrowButton(), new int[] { 0, 1, 0, 0, 1, 0 });
      codeStateManager.setState(0);
    }
    catch (StateException ex)
    {

    }
  }
  
  public void setState(int state)
  {
    codeStateManager.setState(state);
  }
  
  /**
   * Builds a hidden panel with the values label at the top, the code table in the centre and the
   * button row at the bottom, wires every button to actionPerformed, and builds the state manager
   * last because it needs the buttons and scroll arrows.
   */
  public LookupPanel(LookupPanelListener frame, ValidationBoss boss) {
    this.boss = boss;
    this.validationFrame = frame;

    CLPanel lookupPanel = this;
    lookupPanel.setLayout(new BorderLayout(0, 0));
    lookupPanel.setVisible(false);
    lookupPanel.setBounds(0, 0, 578, 200);
    valuesLabel = new CLLabel();
    valuesLabel.setText(ResourceUtil.getValue("KSNC_Resources", "VALIDATION_VALUES_PROMPT.TXT"));
    valuesLabel.setComponentID("VaIfLpValues");
    lookupPanel.add("North", valuesLabel);
    valuesLabel.setRequired(true);
    codeScrollPane = new CLScrollPane();
    codeScrollPane.setOpaque(true);
    codeScrollPane.setCLBackground(0);
    codeScrollPane.setBounds(6, 47, 566, 60);
    codeScrollPane.setComponentID("VaIfLpCodeTable");
    lookupPanel.add("Center", codeScrollPane);
    codeTable = new CLTable();

    codeTable.setAutoResizeMode(CLTable.AUTO_RESIZE_OFF);
    codeTable.setBounds(0, 0, 20, 30);
    codeScrollPane.getViewport().add(codeTable);
    listButtonsPanel = new CLPanel();
    listButtonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    listButtonsPanel.setBounds(6, 98, 566, 46);
    lookupPanel.add("South", listButtonsPanel);
    newCodeButton = new CLButton();
    newCodeButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
    newCodeButton.setComponentID("ClBsNew");
    newCodeButton.setBounds(159, 10, 59, 25);
    listButtonsPanel.add(newCodeButton);
    newCodeButton.setEnabled(false);
    editCodeButton = new CLButton();
    editCodeButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
    editCodeButton.setComponentID("ClBsEdit");
    editCodeButton.setBounds(223, 10, 55, 25);
    listButtonsPanel.add(editCodeButton);
    editCodeButton.setEnabled(false);
    deleteCodeButton = new CLButton();
    deleteCodeButton.setText(ResourceUtil.getValue("KNTA_Resources", "DELETE_BUTTON_CAPTION.TXT"));
    deleteCodeButton.setComponentID("ClBsDelete");
    deleteCodeButton.setBounds(283, 10, 71, 25);
    listButtonsPanel.add(deleteCodeButton);
    deleteCodeButton.setEnabled(false);
    
    copyFromButton = new CLButton();
    copyFromButton.setText(ResourceUtil.getValue("KSNC_Resources","COPY_FROM_BUTTON_CAPTION.TXT"));
    copyFromButton.setBounds(283, 10, 71, 25);
    copyFromButton.setComponentID("VaIfLpCopyFromButton");
    listButtonsPanel.add(copyFromButton);
    copyFromButton.setEnabled(true);
    codeListScrollArrows = new CLScrollArrows();
    try
    {
      // An IllegalArgumentException from the style setter is ignored, and the arrows keep their
      // current style.
      codeListScrollArrows.setButtonStyle(0);
    }
    catch (IllegalArgumentException e)
    {
    }
    codeListScrollArrows.setBounds(359, 9, 48, 28);
    listButtonsPanel.add(codeListScrollArrows);
    codeListScrollArrows.setEnabled(false);
    newCodeButton.setActionCommand(ACTION_NEW_LOOKUP_CODE);
    editCodeButton.setActionCommand(ACTION_EDIT_LOOKUP_CODE);
    deleteCodeButton.setActionCommand(ACTION_DELETE_LOOKUP_CODE);
    ((CLButton) codeListScrollArrows.getUpArrowButton()).setActionCommand(ACTION_SCROLLUP_LOOKUP_CODE);
    ((CLButton) codeListScrollArrows.getDownArrowButton()).setActionCommand(ACTION_SCROLLDOWN_LOOKUP_CODE);
    copyFromButton.setActionCommand(ACTION_COPY_FROM);
    newCodeButton.addActionListener(this);
    editCodeButton.addActionListener(this);
    deleteCodeButton.addActionListener(this);
    ((CLButton) codeListScrollArrows.getUpArrowButton()).addActionListener(this);
    ((CLButton) codeListScrollArrows.getDownArrowButton()).addActionListener(this);
    copyFromButton.addActionListener(this);
    // The adapter forwards only releases whose source is this panel's table.
    CdTblAdptr codeTableMouseAction = new CdTblAdptr(this);
    codeTable.addMouseListener(codeTableMouseAction);

    setupStateManager();
    
    codeTable.setPreferredScrollableViewportSize(new Dimension(566, 80));
    // Single selection means getSelectedRow is the whole selection that every row handler works
    // on.
    codeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    codeTable.setCellSelectionEnabled(false);
    codeTable.setRowSelectionAllowed(true);
    codeTable.setColumnSelectionAllowed(false);
  }

  public LookupPanel(LookupPanelListener frame, ValidationBoss boss, boolean isDropDownList) {
    this(frame, boss);
    this.isDropDownList = isDropDownList;
  }

  /**
   * Loading a null type goes through the listener and rebuilds the table only when a type is
   * currently set.
   */
  void clearLookupType()
  {
    if (boss.getValidation().getLookupType() != null)
      loadLookupType(null);
  }

  /**
   * The listener is told first, and the table is rebuilt after it, so the table reads whatever
   * lookups the listener has left in the validation.
   */
  public void loadLookupType(String lookuptypename)
  {
    validationFrame.changedLookupType(this,lookuptypename);
    
    setupCodeTable();
  }

  /**
   * Replaces the column map and model each time it is called. Column 0 (seq) is the sort column,
   * and the boolean flag columns use a visible/hidden renderer.
   */
  public void setupCodeTable()
  {
    //table column set up
    codeTableColumnMap = new TableModelColumnMap();
    codeTableColumnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "SEQ_COLUMN_LABEL.TXT"), "seq");
    codeTableColumnMap.addColumn(ResourceUtil.getValue("KSNC_Resources", "CODE_COLUMN_LABEL.TXT"), "lookupCode");
    codeTableColumnMap.addColumn(ResourceUtil.getValue("KSNC_Resources", "MEANING_COLUMN_LABEL.TXT"), "meaning");
    codeTableColumnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), "description");
    codeTableColumnMap.setColumnRenderer(codeTableColumnMap.addColumn(ResourceUtil.getValue("KNTA_Resources","ENABLED_COLUMN_HEADER.TXT"), "enabledFlag"), new BooleanVisibleDisplayRenderer());
    codeTableColumnMap.setColumnRenderer(codeTableColumnMap.addColumn(ResourceUtil.getValue("KSNC_Resources","DEFAULT_COLUMN_LABEL.TXT"), "defaultFlag"), new BooleanVisibleDisplayRenderer());
    // The Lookup class is resolved by name once and cached in the static lookupClass for later
    // calls.
    codeTableModel = new SortedBizBeanTableModel(codeTableColumnMap, lookupClass == null ? (lookupClass = classForName("com.solbevex.sc.bean.Lookup")) : lookupClass);
    codeTableModel.setColumnToSortBy(0);
    codeTableModel.setBeans(boss.getValidation().getLookups().iterator());
    codeTableModel.resize();
    codeTable.setModel(codeTableModel);
    codeTable.clearSelection();
    //State set up
    if (boss.isLookupTypeEditable())
      codeStateManager.setState(2);
    else
      codeStateManager.setState(0);
    codeTableModel.updateTable();
  }
  
  /**
   * Locking goes to the boss's detail panel, so this panel and the detail panel share the same
   * lock.
   */
  public void requestLock(Object source) throws LockException {
      boss.getDetailPanel().requestLock(source);
  }

  public void releaseLock(Object source) {
      boss.getDetailPanel().releaseLock(source);
  }
  
  /**
   * Reloads the beans into the existing model and does not change the selection or the state.
   */
  public void refreshLookups() {
    codeTableModel.setBeans (boss.getValidation().getLookups().iterator());
    codeTableModel.resize();
    codeTableModel.updateTable();
  }
  
  public BizBeanTableModel getCodeTableModel(){
    return codeTableModel;
  }
  
  public void setLookupPanelListener(LookupPanelListener lst){
    validationFrame=lst;
  }

  static Class lookupClass;

  /**
   * A missing class is thrown again as NoClassDefFoundError, which callers are not required to
   * declare.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  static class CdTblAdptr extends MouseAdapter 
  {
    private final LookupPanel owner;
    
    CdTblAdptr(LookupPanel owner)
    {
      this.owner = owner;    
    }

    public void mouseReleased(MouseEvent e)
    {
      if(e.getSource() == owner.codeTable) 
        owner.codeTable_mouseReleased(e);
    }

  }  

}
