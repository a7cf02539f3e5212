/*
 * Lets a user add, edit and delete the source steps of one workflow step, working on a deep copy
 * of that step's SOD step collection until apply writes a fresh copy back. init wires a state
 * manager, a table model and a mouse listener to the panel. Every change goes through the copy,
 * marks the owning dialog dirty and rebuilds or refreshes the table. The mouse listener sets
 * selection states that the buttons follow, and each button action first asks the boss for a lock,
 * showing a message if it is refused. The table model resolves each row's source step id through
 * the boss to show its order, name and type meaning.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.BizBeanTableModel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.bean.WorkflowStep;
import com.solbevex.wf.bean.WorkflowStepSecurity;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ListSelectionModel;

/**
 * A panel that allows editing of the source steps of a workflow step.  This is intended
 * for use in a WorkflowStepDialog.
 */
public class SODPanel extends CLPanel implements ActionListener, CLAutoLockingListener {
  /**
   * Supplies locking and the lookup of workflow steps by id that the table model uses for every
   * cell.
   */
  private WorkflowBoss boss;
  private WorkflowStep parentStep;

  /**
   * Holds one of the four states below; the buttons registered in setupSODStateManager follow it.
   */
  StateManager SODStateManager;

  private MouseAdapter SODMouseAdapter;
  private WorkflowStepDialog stepDialog;

  // Controls
  CLTable sourceStepTable;
  /**
   * Rows of this model hold the beans added by rebuildTable, so row indexes from the table address
   * beans here.
   */
  private SourceStepTableModel sourceStepModel;
  private CLScrollPane tableScrollPane;
  private CLPanel buttonPanel;
  private CLButton newSourceStepButton;
  private CLButton editSourceStepButton;
  private CLButton deleteSourceStepButton;

  /**
   * Compared with equals in actionPerformed, so each value must differ from the others.
   */
  private static String ACTION_NEW_SOURCE_STEP = "ACTION_NEW_SOURCE_STEP";
  private static String ACTION_EDIT_SOURCE_STEP = "ACTION_EDIT_SOURCE_STEP";
  private static String ACTION_DELETE_SOURCE_STEP = "ACTION_DELETE_SOURCE_STEP";

  /**
   * These values are positions in the state name array built in setupSODStateManager and must stay
   * in the same order.
   */
  private final int SOURCE_STEP_STATE_NO_SELECTION = 0;
  private final int SOURCE_STEP_STATE_ONE_SELECTION = 1;
  private final int SOURCE_STEP_STATE_MULTI_SELECTION = 2;
  private final int VIEW_ONLY = 3;

  // the list of source steps
  private BizBeanCollection sourceSteps;

  /**
   * Column indexes matching the order in which makeMap adds columns and the cases in getValueAt.
   */
  static final int STEP_SEQ_COLUMN = 0;
  static final int STEP_NAME_COLUMN = 1;
  static final int STEP_TYPE_COLUMN = 2;

  // map of step type code to meaning
  static HashMap stepTypeMap = null;

  /**
   * Builds the table in the center and three buttons in the south, all routed to actionPerformed
   * by action command; init must run before the panel is used, since the model, state manager and
   * data are set there.
   */
  public SODPanel() {
    setLayout(new BorderLayout(0,0));

    // elements + buttons
    tableScrollPane = new CLScrollPane();
    tableScrollPane.setBounds(0,0,20,40);
    add("Center",tableScrollPane);

    sourceStepTable = new CLTable();
    sourceStepTable.setPreferredScrollableViewportSize(new Dimension(10,10));
    sourceStepTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    sourceStepTable.setCellSelectionEnabled(false);
    sourceStepTable.setRowSelectionAllowed(true);
    sourceStepTable.setColumnSelectionAllowed(false);
    tableScrollPane.getViewport().add(sourceStepTable);

    buttonPanel = new CLPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,3,3));
    add("South",buttonPanel);

    newSourceStepButton = new CLButton();
    newSourceStepButton.setText(ResourceUtil.getValue("KNTA_Resources","NEW_BUTTON_CAPTION.TXT"));
    newSourceStepButton.setComponentID("WfSdSpNewSourceStepButton");
    buttonPanel.add(newSourceStepButton);

    editSourceStepButton = new CLButton();
    editSourceStepButton.setText(ResourceUtil.getValue("KNTA_Resources","EDIT_BUTTON_CAPTION.TXT"));
    editSourceStepButton.setComponentID("WfSdSpEditSourceStepButton");
    buttonPanel.add(editSourceStepButton);

    deleteSourceStepButton = new CLButton();
    deleteSourceStepButton.setText(ResourceUtil.getValue("KNTA_Resources","DELETE_BUTTON_CAPTION.TXT"));
    deleteSourceStepButton.setComponentID("WfSdSpDeleteSourceStepButton");
    buttonPanel.add(deleteSourceStepButton);

    newSourceStepButton.setActionCommand(ACTION_NEW_SOURCE_STEP);
    newSourceStepButton.addActionListener(this);
    editSourceStepButton.setActionCommand(ACTION_EDIT_SOURCE_STEP);
    editSourceStepButton.addActionListener(this);
    deleteSourceStepButton.setActionCommand(ACTION_DELETE_SOURCE_STEP);
    deleteSourceStepButton.addActionListener(this);
  }

  public void init(WorkflowBoss boss, WorkflowStep step, WorkflowStepDialog stepDialog) {
    this.boss = boss;
    parentStep = step;
    this.stepDialog = stepDialog;

    // Setup tables and state manager
    setupSODStateManager();
    // The state manager and model must exist before rebuildTable, which fills the model and sets
    // the no-selection state.
    setupsourceStepTableModel();

    // Initialize the source step list from the steps
    BizBeanCollection steps = step.getSODSteps();
    // Edits go to this clone, so the parent step is untouched until apply.
    sourceSteps = (BizBeanCollection) steps.deepClone();
    rebuildTable();

    // In view-only mode no mouse listener is added, so clicks never move the state out of
    // VIEW_ONLY.
    if (stepDialog.viewOnly) {
      SODStateManager.setState(VIEW_ONLY);
    } else {
      // single click selects
      SODMouseAdapter = new MouseAdapter() {
        // Runs on release, after the table has updated its selection; zero, one or more selected
        // rows map to the three selection states.
        public void mouseReleased(MouseEvent e) {
          if (sourceStepTable.getSelectedRows().length == 1)
            SODStateManager.setState(SOURCE_STEP_STATE_ONE_SELECTION);
          else if (sourceStepTable.getSelectedRows().length > 1)
            SODStateManager.setState(SOURCE_STEP_STATE_MULTI_SELECTION);
          else
            SODStateManager.setState(SOURCE_STEP_STATE_NO_SELECTION);

          // double click launches edit function
          if ((e.getClickCount() == 2) && (sourceStepTable.getSelectedRows().length == 1)) {
            // A double click acts only when exactly one row is selected, so the edit action reads
            // an unambiguous row.
            ACTION_EDIT_SOURCE_STEP_actionPerformed();
          }
        }
      };
      sourceStepTable.addMouseListener(SODMouseAdapter);
    }
  }

  /** Handle a button click **/
  public void actionPerformed(ActionEvent event) {
    if (event.getActionCommand().equals(ACTION_NEW_SOURCE_STEP)) {
      ACTION_NEW_SOURCE_STEP_actionPerformed();
    } else if (event.getActionCommand().equals(ACTION_EDIT_SOURCE_STEP)) {
      ACTION_EDIT_SOURCE_STEP_actionPerformed();
    } else if (event.getActionCommand().equals(ACTION_DELETE_SOURCE_STEP)) {
      ACTION_DELETE_SOURCE_STEP_actionPerformed();
    }
  }

  /**Launch SOD Dialog to add new source step but do not modify source step list**/
  private void ACTION_NEW_SOURCE_STEP_actionPerformed() {
    // If the lock is refused, the LockException skips the dialog and its message is shown.
    try {
      requestLock(newSourceStepButton);
      new SODDialog(this);
    } catch (LockException e) {
      CLOptionPane.showMessageDialog(this, e);
    }
  }

  /**Launch SOD Dialog to modify an existing source step from source step list **/
  final void ACTION_EDIT_SOURCE_STEP_actionPerformed() {
    try {
      requestLock(editSourceStepButton);
      // getSelectedRow returns the first selected row; the double-click path checks for exactly
      // one selected row before getting here.
      int index = sourceStepTable.getSelectedRow();
      // The dialog receives a deep clone, so its edits leave the row untouched until
      // updateSourceStepInformation copies the source id back.
      WorkflowStepSecurity step = (WorkflowStepSecurity) sourceStepModel.getBean(index).deepClone();
      new SODDialog(this, step, index);
    } catch (LockException e) {
      CLOptionPane.showMessageDialog(this, e);
    }
  }

  /**Delete selected source steps from source step list **/
  private void ACTION_DELETE_SOURCE_STEP_actionPerformed() {
    try {
      requestLock(deleteSourceStepButton);
      removeSourceStep(sourceStepTable.getSelectedRows());
    } catch (LockException e) {
      CLOptionPane.showMessageDialog(this, e);
    }
  }

  /** Add a new step to the collection of source steps */
  public void addNewSourceStep(WorkflowStepSecurity sourceStep) throws AppException {
    // The constructor ties the chosen step to the parent step and the server connection; if it
    // throws AppException, nothing is added and the dialog is not marked dirty.
    WorkflowStepSecurity newStep = new WorkflowStepSecurity(sourceStep, parentStep,
        SessionManager.serverCon);
    sourceSteps.add(newStep);
    stepDialog.setDirty(true);
    rebuildTable();
  }

  /** Remove a step from the collection of source steps */
  private void removeSourceStep(int[] rows) {
    // The model is not rebuilt until after the loop, so the selected row indexes keep pointing at
    // the same beans while entries are removed from the collection.
    for (int i = 0; i < rows.length; i++) {
      WorkflowStepSecurity sec = (WorkflowStepSecurity)sourceStepModel.getBean(rows[i]);
      for (Iterator kt = sourceSteps.iterator(); kt.hasNext();) {
        WorkflowStepSecurity s2 = (WorkflowStepSecurity) kt.next();
        // Every entry matching by isSameSODStep is removed, so duplicates of one source step all
        // go; the dirty flag is set only when something is removed.
        if (s2.isSameSODStep(sec)) {
          kt.remove();
          stepDialog.setDirty(true);
        }
      }
    }
    rebuildTable();
  }

  /** Check whether the collection of source steps contains the given step */
  public boolean hasSODStep(WorkflowStepSecurity updateStep) {
    // Returns on the first match; an empty collection gives false.
    for (Iterator kt = sourceSteps.iterator(); kt.hasNext();) {
      WorkflowStepSecurity s2 = (WorkflowStepSecurity) kt.next();
      if (s2.isSameSODStep(updateStep)) {
        return true;
      }
    }
    return false;
  }

  /** Update a source step in the list of source steps */
  public void updateSourceStepInformation(WorkflowStepSecurity changedSourceStep, int index) {
    // Only the source step id is copied from the edited clone; the table is not rebuilt, and cells
    // show the new step on repaint because getValueAt reads the id each time.
    WorkflowStepSecurity sec = (WorkflowStepSecurity) sourceStepModel.getBean(index);
    sec.setSourceWorkflowStepId(changedSourceStep.getSourceWorkflowStepId());
    // mark step dirty
    stepDialog.setDirty(true);
    sourceStepTableDataChanged();
    sourceStepTable.repaint();
  }

  /** Tell the table that the list of values has changed */
  private void sourceStepTableDataChanged() {
    // Clearing the selection and resetting the state keeps the state in line with a table that now
    // has no selected rows.
    sourceStepTable.clearSelection();
    SODStateManager.setState(SOURCE_STEP_STATE_NO_SELECTION);
  }

  /** Update the table with the list of source steps */
  private void rebuildTable() {
    // The model is cleared and refilled in collection order, so row i holds the i-th bean of the
    // iteration.
    sourceStepModel.clear();
    for (Iterator kt = sourceSteps.iterator(); kt.hasNext();) {
      WorkflowStepSecurity s = (WorkflowStepSecurity) kt.next();
      sourceStepModel.addBean(s);
    }
    sourceStepTableDataChanged();
  }

  public void apply() {
    // A further clone is handed over, so later edits in this panel do not reach the parent step
    // until apply runs again.
    parentStep.setSODSteps((BizBeanCollection)sourceSteps.deepClone());
    rebuildTable();
  }

  /**
   * The source is ignored; the boss's lock is released, and a failure is shown to the user instead
   * of thrown.
   */
  public void releaseLock(Object source) {
    try {
      boss.unlock();
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(this, e);
    }
  }

  // auto-lock interface
  public void requestLock(Object source) throws LockException {
    boss.requestLock(source);
  }

  public boolean isLocked() {
    return boss.isLocked();
  }

  private void setupsourceStepTableModel() {
    sourceStepModel = new SourceStepTableModel(this);
    sourceStepTable.setModel(sourceStepModel);
  }

  private void setupSODStateManager() {
    // The four names correspond to the constants 0 to 3; each int array below gives one flag per
    // state in that order.
    DefaultState d = new DefaultState(new String[]{"SOD_STATE_NO_SELECTION", "SOD_STATE_ONE_SELECTION", "SOD_STATE_MULTI_SELECTION", "VIEW_ONLY"});
    SODStateManager = new StateManager(d);
    try {
      // For example, delete has 1 for one and for many selected rows, edit only for one, and new
      // for every state but view-only.
      SODStateManager.addStateChild(deleteSourceStepButton, new int[]{0,1,1,0});
      SODStateManager.addStateChild(editSourceStepButton, new int[]{0,1,0,0});
      SODStateManager.addStateChild(newSourceStepButton, new int[]{1,1,1,0});
    } catch (StateException e) {
    }
  }


  /**Map a step code to meaning**/
  public synchronized String mapStepTypeCode(String stepTypeCode) {
    // The map is static and filled once; if the lookup fails it stays empty but non-null, so later
    // calls do not retry.
    if (stepTypeMap == null) {
      stepTypeMap = new HashMap(7);
      try {
        CodeString cs[] = SessionManager.wfPlugin.getLookups("STEP_TYPE");
        for (int i = 0; i < cs.length; i++)
          stepTypeMap.put(cs[i].getCode(), cs[i].getMeaning());
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    String s = (String)stepTypeMap.get(stepTypeCode);
    // A code with no meaning in the map, for instance after a failed lookup, is returned
    // unchanged.
    return s == null ? stepTypeCode : s;
  }

  /** Create the map of column headings for the source steps table */
  private static TableModelColumnMap makeMap() {
    // getValueAt below does not use these property names; it computes each cell from the
    // referenced step, so here the headings and the column order are what count.
    TableModelColumnMap pMap = new TableModelColumnMap();
    pMap.addColumn(ResourceUtil.getValue("KNTA_Resources","SOURCE_STEP_SEQ.TXT"), "securityTypeCode");
    pMap.addColumn(ResourceUtil.getValue("KNTA_Resources","SOURCE_STEP_NAME.TXT"), "securityTypeCode");
    pMap.addColumn(ResourceUtil.getValue("KNTA_Resources","SOURCE_STEP_TYPE.TXT"), "securityTypeCode");
    return pMap;
  }

  /** Table model for the source steps table */
  private static class SourceStepTableModel extends BizBeanTableModel {

    private final SODPanel sodPanel;

    public SourceStepTableModel(SODPanel sodPanel) {
      // The WorkflowStepSecurity class is resolved on first use and cached in a static field
      // shared by all instances.
      super(makeMap(), workflowStepSecurityClass == null
          ? (workflowStepSecurityClass = classForName("com.solbevex.wf.bean.WorkflowStepSecurity"))
          : workflowStepSecurityClass);
      this.sodPanel = sodPanel;
    }

    public Object getValueAt(int row, int col) {
      // Reads through the panel's model field, which holds this same instance once
      // setupsourceStepTableModel has assigned it.
      WorkflowStepSecurity wfs = (WorkflowStepSecurity) sodPanel.sourceStepModel.getBean(row);
      Integer workflowStepId = wfs.getSourceWorkflowStepId();
      // A null result means the id matches no step the boss knows, which the else branch handles.
      WorkflowStep s = sodPanel.boss.getWorkflowStepByID(workflowStepId);
      if (s != null) {
        switch(col) {
          case STEP_SEQ_COLUMN :
            return s.getSortOrder();
          case STEP_NAME_COLUMN :
            return s.getStepName();
          case STEP_TYPE_COLUMN :
            return sodPanel.mapStepTypeCode(s.getStepTypeCode());
          default :
            throw new IllegalArgumentException(ResourceUtil.getValue("KNTA_Resources","INVALID_COL_INDEX_ERROR.TXT"));
        }
      } else {
        // no matching step
        switch(col) {
          // The row still shows, with placeholders for sequence and type and a resource text as
          // the name.
          case STEP_SEQ_COLUMN :
            return "--";
          case STEP_NAME_COLUMN :
            return ResourceUtil.getValue("KNTA_Resources","WF_INS_CREATION.TXT");
          case STEP_TYPE_COLUMN :
            return "--";
          default :
            throw new IllegalArgumentException(ResourceUtil.getValue("KNTA_Resources","INVALID_COL_INDEX_ERROR.TXT"));
        }
      }
    }
  }

  /** Get the parent boss */
  protected WorkflowBoss getBoss() {
    return boss;
  }

  /** Get the parent step */
  protected WorkflowStep getParentStep() {
    return parentStep;
  }

  /** Utility classForName */
  static Class classForName(String className) {
    try
    {
      // A missing class is rethrown as NoClassDefFoundError, an unchecked error, so callers such
      // as the table model constructor need no catch.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Filled lazily by the SourceStepTableModel constructor; null until the first model is built.
   */
  static Class workflowStepSecurityClass;
}
