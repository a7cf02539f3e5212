package com.solbevex.wf.gui;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DynamicRowHeightTableUI;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.util.CellObject;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.rm.capsule.DistPkgRowCapsule;
import com.solbevex.rm.capsule.PackageCapsule;
import com.solbevex.rm.capsule.PackageLineCapsule;
import com.solbevex.rm.capsule.RunGroupCapsule;
import com.solbevex.rm.gui.DistPkgCellSelectableTableUI;
import com.solbevex.rm.gui.DistPkgFilterDialog;
import com.solbevex.rm.gui.DistPkgFixedTreeTable;
import com.solbevex.rm.gui.DistPkgFixedTreeTableModel;
import com.solbevex.rm.gui.DistPkgScrollableTable;
import com.solbevex.rm.gui.DistPkgScrollableTableModel;
import com.solbevex.rm.gui.DistPkgTablesManager;
import com.solbevex.rm.gui.DistributionInternalFrame;
import com.solbevex.rm.packet.DistPkgStatusFilterInfoPacket;
import com.solbevex.rm.packet.DistPkgStatusQueryInfoPacket;
import com.solbevex.wf.client.DistPkgStatusPanelBoss;
import com.solbevex.wf.client.WFStatusPanelBoss;
import com.solbevex.wf.client.WorkflowSource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;

public class DistPKGStatusPanel extends WFStatusPanel
  implements CLTableSelectionListener, TreeWillExpandListener, TreeExpansionListener, ViewOnlyListener, WorkflowSource
{
  /**
   * Points back at this panel so the inner mouse adapters can read isActionButtonEnabled and
   * parent their error dialogs on it.
   */
  protected DistPKGStatusPanel parentPanel = this;
  /**
   * Created on the first Filter click and reused after that, so the dialog keeps its state between
   * openings.
   */
  protected DistPkgFilterDialog filterDialog = null;
  /**
   * Holds the filter last passed to applyFilter; it is null until a filter has been applied, and
   * it is handed back to the dialog each time the dialog is shown.
   */
  protected DistPkgStatusFilterInfoPacket filterPacket = null;
  protected CLPanel buttonPanel;
  protected CLPanel topPanel;
  protected CLPanel bottomPanel;
  protected CLPanel generalBtnPanel;
  protected CLButton filterButton;
  protected CLButton expandAllRunGroupButton;
  protected CLButton collapseAllRunGroupButton;
  protected CLButton expandAllWorkflowButton;
  protected CLButton collapseAllWorkflowButton;
  protected CLLabel workflowLabel;
  protected CLButton enableButton;
  protected CLButton disableButton;
  protected CLButton refreshButton;
  protected CLButton viewButton;
  protected CLComboBox viewComboBox;
  protected CLPanel actionBtnPanel;
  protected CLButton actionButton;
  protected CLScrollPane statusScrollPane;
  protected StateManager buttonStateManager;
  protected CLTable statusTable;
  protected CLLabel filterByLabel;
  protected DistributionInternalFrame distInternalFrame;
  protected JTree tree;
  protected DistPkgFixedTreeTable statusFixedTreeTable;
  protected DistPkgScrollableTable statusScrollableTable;

  protected DistPkgFixedTreeTableModel statusFixedTreeTableModel;

  protected DistPkgScrollableTableModel statusScrollableTableModel;

  protected DistPkgTablesManager distPkgTablesManager;

  protected ScrollableTableMouseAdapter scrollableTableMouseAdapter;

  protected FixedTreeTableMouseAdapter fixedTreeTableMouseAdapter;

  protected ComponentFactory componentFactory;
  private JComponent fixedHeader;
  private JViewport fixedHeaderViewport;
  private JViewport fixedViewport;
  /**
   * Pending enable-flag changes, keyed by generateHashKey ("runGroup-package" or
   * "runGroup-package-line") with partial clones as values. A second change to the same row
   * replaces the first. The map is filled by setEnableFlags and
   * disablePackageWithAllDisabledChildren, drained by the save in enablePackageOrPackageLine, and
   * exposed through getEnabledDisabledHash.
   */
  protected Hashtable enabledDisabledCapsToBeSaved = new Hashtable();

  protected static final String ACTION_RG_EXPAND_ALL = "RG ExpandAll";
  protected static final String ACTION_RG_COLLAPSE_ALL = "RG CollapseAll";
  protected static final String ACTION_WF_EXPAND_ALL = "WF ExpandAll";
  protected static final String ACTION_WF_COLLAPSE_ALL = "WF CollapseAll";
  protected static final String ACTION_REFRESH_STATUS = "Refresh Status";
  protected static final String ACTION_VIEW = "View";
  protected static final String ACTION_STEP_ACTION = "WF Action";
  protected static final String ACTION_ENABLE_PKG_OR_PKGLINE = "Enable Pkg/Pkg Line";
  protected static final String ACTION_DISABLE_PKG_OR_PKGLINE = "Disable Pkg/Pkg Line";
  protected static final String ACTION_FILTER = "Filter";

  /**
   * When true, updateButtonStates and updateEnableDisableButtonStates leave the enable, disable
   * and action buttons disabled whatever the selection.
   */
  protected boolean isViewOnly;

  /**
   * The next three flags are the intended enabled states; the buttons are set from them by
   * initializeButtonStates, updateButtonStates and updateEnableDisableButtonStates, and outside
   * code changes them through the setters below.
   */
  protected boolean isEnableButtonEnabled;

  protected boolean isDisableButtonEnabled;

  protected boolean isActionButtonEnabled;
  /**
   * Set only while expandAllRunGroup runs, so that treeWillExpand skips opening each node one by
   * one and treeExpanded skips clearing the selection; the finally block always resets it.
   */
  protected boolean isExpandingAllRunGroup = false;

  /**
   * Longer labels are cut by setActionButtonLabel to the first 17 characters plus "...", which
   * makes exactly 20.
   */
  protected static final int MAX_ACTION_BUTTON_TEXT_LENGTH = 20;
  /**
   * View codes stored in the view combo box and switched on in viewPerformed; setupComboBox uses
   * these same numbers as literals, so the two must be changed together.
   */
  protected static final int CRL_EXE_LOG_VIEW_CODE = 0;
  protected static final int CR_EXE_LOG_HIST_VIEW_CODE = 1;
  protected static final int PLP_VIEW_CODE = 3;
  protected static final int PLTH_VIEW_CODE = 4;
  protected static final int CONRL_VIEW_CODE = 5;
  protected static final int AD_VIEW_CODE = 6;
  protected static final int GRAPHICAL_VIEW_CODE = 7;
  protected static final int SAP_TR_LOG_VIEW_CODE = 8;
  protected static final int INFORMATION_URL_VIEW_CODE = 9;
  /**
   * Kinds passed to showURL along with the URL to display.
   */
  protected static final String EXE_LOGS = "EXE_LOGS";
  protected static final String CONC_REQ_LOGS = "CONC_REQ_LOGS";
  protected static final String INFORMATION_URL = "INFORMATION_URL";

  /**
   * setupGUI must run before init, because init fills the combo box and wires listeners onto the
   * components that setupGUI creates.
   */
  public DistPKGStatusPanel(WorkflowSource workFlowSource)
  {
    super(workFlowSource);
    setupGUI();
    init();
  }

  public void setInternalFrame(DistributionInternalFrame internalFrame)
  {
    this.distInternalFrame = internalFrame;
  }
  public DistributionInternalFrame getInternalFrame() { return this.distInternalFrame; }

  /**
   * An empty list clears the label; otherwise the label shows the localized "filtered by" text
   * followed by the entries joined with ", ".
   */
  public void setFilteredBy(List filterString)
  {
    if (filterString.size() > 0) {
      String filteredBy = StringUtils.getStringFromVector(filterString, ", ");
      this.filterByLabel.setData(new StringBuffer().append(ResourceUtil.getValue("KREL_Resources", "FILTERED_BY.TXT")).append(" ").append(filteredBy).toString()); } else {
      this.filterByLabel.setData(""); }
  }

  /**
   * Builds the filter strip (north) and the button area (south); the status tables are added to
   * the center later by setupStatusTable. The action commands set here are partly overwritten in
   * registerListenerForButtons, and the refresh button's "Refresh" becomes "Refresh Status" there.
   */
  protected void setupGUI()
  {
    this.componentFactory = SessionManager.getComponentFactory();
    setLayout(new BorderLayout(0, 0));

    // Filter button on the west, and the label that setFilteredBy fills in the center.
    CLPanel filterPanel = new CLPanel();
    filterPanel.setLayout(new BorderLayout(25, 0));
    filterPanel.setBevelStyle(1);
    add("North", filterPanel);

    this.filterButton = this.componentFactory.getButton();
    this.filterButton.setText(ResourceUtil.getValue("KNTA_Resources", "FILTER_BUTTON_CAPTION.TXT"));
    this.filterButton.setActionCommand("Filter");
    filterPanel.add("West", this.filterButton);

    this.filterByLabel = new CLLabel();
    filterPanel.add("Center", this.filterByLabel);

    // The south area has two rows: topPanel holds the run group and workflow expand/collapse
    // buttons, enable/disable and refresh; bottomPanel holds the view button and combo on the west
    // and the action button on the east.
    this.buttonPanel = new CLPanel();
    this.buttonPanel.setLayout(new BorderLayout(0, 0));
    add("South", this.buttonPanel);

    this.topPanel = new CLPanel();
    this.topPanel.setLayout(new BorderLayout(0, 0));
    this.buttonPanel.add("North", this.topPanel);

    this.topPanel.setBounds(0, 0, 20, 40);

    this.generalBtnPanel = new CLPanel();
    this.generalBtnPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    this.generalBtnPanel.setBounds(0, 0, 20, 40);

    this.topPanel.add("West", this.generalBtnPanel);

    this.expandAllRunGroupButton = this.componentFactory.getButton();
    this.expandAllRunGroupButton.setIcon(EXPAND_ALL_ICON);
    this.expandAllRunGroupButton.setBounds(0, 0, 20, 40);
    this.expandAllRunGroupButton.setMaximumSize(new Dimension(20, 40));
    this.expandAllRunGroupButton.setMargin(new Insets(3, 0, 3, 0));
    this.generalBtnPanel.add(this.expandAllRunGroupButton);

    this.collapseAllRunGroupButton = this.componentFactory.getButton();
    this.collapseAllRunGroupButton.setIcon(COLLAPSE_ALL_ICON);
    this.collapseAllRunGroupButton.setComponentID("");
    this.collapseAllRunGroupButton.setBounds(0, 0, 20, 40);
    this.collapseAllRunGroupButton.setMargin(new Insets(3, 0, 3, 0));
    this.generalBtnPanel.add(this.collapseAllRunGroupButton);

    // Each label follows the pair of expand/collapse buttons it describes, and a spacer separates
    // the groups.
    this.generalBtnPanel.add(makeLabel(ResourceUtil.getValue("KREL_Resources", "RUN_GROUP_LABEL.TXT")));

    this.generalBtnPanel.add(makeSpace(5));

    this.expandAllWorkflowButton = this.componentFactory.getButton();
    this.expandAllWorkflowButton.setIcon(EXPAND_ALL_ICON);
    this.expandAllWorkflowButton.setBounds(0, 0, 20, 40);
    this.expandAllWorkflowButton.setMargin(new Insets(3, 0, 3, 0));
    this.generalBtnPanel.add(this.expandAllWorkflowButton);

    this.collapseAllWorkflowButton = this.componentFactory.getButton();
    this.collapseAllWorkflowButton.setIcon(COLLAPSE_ALL_ICON);
    this.collapseAllWorkflowButton.setBounds(0, 0, 10, 40);
    this.collapseAllWorkflowButton.setMargin(new Insets(3, 0, 3, 0));
    this.generalBtnPanel.add(this.collapseAllWorkflowButton);

    this.generalBtnPanel.add(makeLabel(ResourceUtil.getValue("KNTA_Resources", "WORKFLOWS.TXT")));

    this.generalBtnPanel.add(makeSpace(5));

    this.enableButton = this.componentFactory.getButton();
    this.enableButton.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLE_BUTTON_CAPTION.TXT"));
    this.enableButton.setBounds(0, 0, 20, 40);
    this.generalBtnPanel.add(this.enableButton);

    this.disableButton = this.componentFactory.getButton();
    this.disableButton.setText(ResourceUtil.getValue("KNTA_Resources", "DISABLE_BUTTON_CAPTION.TXT"));
    this.disableButton.setBounds(0, 0, 20, 40);
    this.generalBtnPanel.add(this.disableButton);

    // Refresh sits alone on the east side of the top row.
    CLPanel refreshPanel = new CLPanel();
    refreshPanel.setLayout(new FlowLayout());
    refreshPanel.setBounds(0, 0, 20, 40);
    this.topPanel.add("East", refreshPanel);

    this.refreshButton = this.componentFactory.getButton();
    this.refreshButton.setText(ResourceUtil.getValue("KNTA_Resources", "REFRESH_BUTTON_CAPTION.TXT"));
    this.refreshButton.setActionCommand("Refresh");
    this.refreshButton.setBounds(0, 0, 20, 40);
    refreshPanel.add(this.refreshButton);

    this.bottomPanel = new CLPanel();
    this.bottomPanel.setLayout(new BorderLayout(0, 0));
    this.buttonPanel.add("South", this.bottomPanel);

    CLPanel viewPanel = new CLPanel();
    viewPanel.setLayout(new FlowLayout());
    this.bottomPanel.add("West", viewPanel);

    this.viewButton = this.componentFactory.getButton();
    this.viewButton.setText(ResourceUtil.getValue("KNTA_Resources", "VIEW_ARROW_BUTTON_CAPTION.TXT"));
    this.viewButton.setActionCommand("View");
    this.viewButton.setBounds(0, 0, 20, 40);
    viewPanel.add(this.viewButton);

    this.viewComboBox = new CLComboBox();
    this.viewComboBox.setBounds(0, 0, 130, 40);
    viewPanel.add(this.viewComboBox);

    this.actionBtnPanel = new CLPanel();
    this.actionBtnPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    this.actionBtnPanel.setBounds(0, 0, 20, 40);

    // The action button comes from the overridable createActionButton; its text is later swapped
    // by setActionButtonLabel, setPendingSave and resetSelection.
    this.actionButton = createActionButton();

    this.actionButton.setText(ResourceUtil.getValue("KWFL_Resources", "ACTION_BUTTON_CAPTION.TXT"));
    this.actionButton.setActionCommand("WF Action");
    this.actionButton.setBounds(0, 0, 20, 40);
    this.actionBtnPanel.add(this.actionButton);

    this.bottomPanel.add("East", this.actionBtnPanel);
  }

  /**
   * Fills the view combo box and then wires the buttons; this runs after setupGUI has created
   * every component.
   */
  private void init()
  {
    setupComboBox();
    registerListeners();
  }

  /**
   * Registers this panel as the listener of every button and sets the commands that
   * actionPerformed compares against. The action and view buttons keep the "WF Action" and "View"
   * commands given in setupGUI.
   */
  private void registerListenerForButtons() {
    this.expandAllRunGroupButton.addActionListener(this);
    this.expandAllRunGroupButton.setActionCommand("RG ExpandAll");
    this.collapseAllRunGroupButton.addActionListener(this);
    this.collapseAllRunGroupButton.setActionCommand("RG CollapseAll");
    this.expandAllWorkflowButton.addActionListener(this);
    this.expandAllWorkflowButton.setActionCommand("WF ExpandAll");
    this.collapseAllWorkflowButton.addActionListener(this);
    this.collapseAllWorkflowButton.setActionCommand("WF CollapseAll");
    this.refreshButton.addActionListener(this);
    this.refreshButton.setActionCommand("Refresh Status");
    this.enableButton.addActionListener(this);
    this.enableButton.setActionCommand("Enable Pkg/Pkg Line");
    this.disableButton.addActionListener(this);
    this.disableButton.setActionCommand("Disable Pkg/Pkg Line");
    this.actionButton.addActionListener(this);
    this.viewButton.addActionListener(this);
    this.filterButton.addActionListener(this);
    this.filterButton.setActionCommand("Filter");
  }

  /**
   * Null until setStatusTableModel has run.
   */
  public DistPkgTablesManager getTablesManager()
  {
    return this.distPkgTablesManager;
  }

  /**
   * Needs setupStatusTable to have run first: it uses the two tables it created and casts the
   * fixed table's UI to the DynamicRowHeightTableUI installed there. Both models are replaced on
   * every call, and a new tables manager is built over them with the step headers.
   */
  public void setStatusTableModel(DistPkgRowCapsule rootNode, List stepInfoHeaders)
  {
    this.statusFixedTreeTableModel = new DistPkgFixedTreeTableModel(rootNode);
    this.statusScrollableTableModel = new DistPkgScrollableTableModel();
    this.statusScrollableTableModel.enableSort(true);

    this.distPkgTablesManager = new DistPkgTablesManager(this.statusFixedTreeTable, this.statusFixedTreeTableModel, this.statusScrollableTable, this.statusScrollableTableModel, stepInfoHeaders, this);

    this.statusFixedTreeTable.getColumnModel().getColumn(0).setPreferredWidth(150);
    this.statusFixedTreeTable.getColumnModel().getColumn(1).setPreferredWidth(150);

    // Tree expansion events on the fixed table's tree drive lazy loading (treeWillExpand) and
    // clearing of the selection (treeExpanded, treeCollapsed).
    this.tree = this.statusFixedTreeTable.getTree();
    this.tree.setShowsRootHandles(true);
    this.tree.addTreeWillExpandListener(this);
    this.tree.addTreeExpansionListener(this);

    ((DynamicRowHeightTableUI)this.statusFixedTreeTable.getUI()).setFixedModel(this.statusFixedTreeTableModel);

    // The scrollable table gets a cell-selectable UI that reads from the new scrollable model,
    // while the fixed table's row-height UI is pointed at the fixed model, so row heights can be
    // matched between them.
    DistPkgCellSelectableTableUI distPkgCellSelectableTableUI = new DistPkgCellSelectableTableUI();
    this.statusScrollableTable.setUI(distPkgCellSelectableTableUI);
    distPkgCellSelectableTableUI.setScrollableTableModel(this.statusScrollableTableModel);
  }

  /**
   * Creates both tables and places them in one scroll pane: the scrollable step table is the main
   * view, and the fixed tree table is the row header. The row header scrolls vertically with the
   * main view but stays put horizontally.
   */
  public void setupStatusTable()
  {
    this.statusFixedTreeTable = new DistPkgFixedTreeTable(this);
    this.statusFixedTreeTable.setUI(new DynamicRowHeightTableUI());
    this.statusFixedTreeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    this.statusScrollableTable = new DistPkgScrollableTable(this);
    this.statusScrollableTable.setCLTableSelectionListenerEnabled(true);
    this.statusScrollableTable.addCLTableSelectionListener(this);
    this.statusScrollableTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    // The panel with a zero-gap left FlowLayout holds the fixed table in the row header at its
    // preferred size.
    this.statusScrollPane = new CLScrollPane(this.statusScrollableTable, true);

    CLPanel fixedTreeCLPanel = new CLPanel();

    fixedTreeCLPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    fixedTreeCLPanel.add(this.statusFixedTreeTable);
    this.statusScrollPane.setRowHeaderView(fixedTreeCLPanel);
    // The fixed table's header goes into the upper-left corner, so that it sits above the row
    // header next to the scrollable table's column header.
    CLScrollPane scrollPane = this.statusScrollPane; CLScrollPane scrollPaneAlias = this.statusScrollPane; scrollPane.setCorner("UPPER_LEFT_CORNER", this.statusFixedTreeTable.getTableHeader());
    this.statusScrollPane.setOpaque(true);
    this.statusScrollPane.setCLBackground(0);
    add("Center", this.statusScrollPane);

    // Mouse releases on the fixed table handle expand and collapse detail; on the scrollable table
    // they handle cell selection and double-click actions.
    this.statusFixedTreeTable.addMouseListener(new FixedTreeTableMouseAdapter());
    this.statusScrollableTable.addMouseListener(new ScrollableTableMouseAdapter());

    this.statusScrollPane.setViewportBorder(CLScrollPane.VERTICAL_SCROLLPANE_DIVIDER);
  }

  /**
   * Asks the tables manager to make the fixed table's row heights match the scrollable table's.
   */
  public void updateFixedTreeTableState()
  {
    this.distPkgTablesManager.adjustFixedTableRowHeight();
  }

  /**
   * Selection is set through the tree, so the row indexes are the tree's visible row indexes.
   */
  public void setSelectionRows(int[] selectedLines)
  {
    this.statusFixedTreeTable.getTree().setSelectionRows(selectedLines);
  }

  public void setSelectionRow(int selectedLine)
  {
    this.statusFixedTreeTable.getTree().setSelectionRow(selectedLine);
  }

  protected void registerListeners()
  {
    registerListenerForButtons();
  }

  /**
   * The labels come from resources, and the codes match the *_VIEW_CODE constants; the SAP
   * transport log entry (code 8) is added only when the accelerator check passes. setReturnType(1)
   * makes getData return the Integer code, which viewPerformed unboxes.
   */
  private void setupComboBox()
  {
    List viewList = new Vector();

    CodeString cs = new CodeString(ResourceUtil.getValue("KWFL_Resources", "LINE_EXEC_LOG_LATEST_COMBOBOX_ITEM.TXT"), new Integer(0));
    viewList.add(cs);
    cs = new CodeString(ResourceUtil.getValue("KWFL_Resources", "PACKAGE_EXEC_HISTORY_COMBOBOX_ITEM.TXT"), new Integer(1));
    viewList.add(cs);
    cs = new CodeString(ResourceUtil.getValue("KWFL_Resources", "GRAPHICAL_VIEW_COMBOBOX_ITEM.TXT"), new Integer(7));
    viewList.add(cs);
    cs = new CodeString(ResourceUtil.getValue("KWFL_Resources", "LINE_PERMISSIONS_COMBOBOX_ITEM.TXT"), new Integer(3));
    viewList.add(cs);
    cs = new CodeString(ResourceUtil.getValue("KWFL_Resources", "LINE_TRANS_HISTORY_COMBOBOX_ITEM.TXT"), new Integer(4));
    viewList.add(cs);
    cs = new CodeString(ResourceUtil.getValue("KWFL_Resources", "DECISION_DETAIL_COMBOBOX_ITEM.TXT"), new Integer(6));
    viewList.add(cs);
    cs = new CodeString(ResourceUtil.getValue("KWFL_Resources", "INFORMATION_URL_COMBOBOX_ITEM.TXT"), new Integer(9));
    viewList.add(cs);

    if (SessionManager.isAcceleratorInstalled(2)) {
      cs = new CodeString(ResourceUtil.getValue("KWFL_Resources", "SAP_TRANS_REQ_LOG_COMBOBOX_ITEM.TXT"), new Integer(8));
      viewList.add(cs);
    }
    CodeString[] csArray = new CodeString[viewList.size()];
    csArray = (CodeString[])viewList.toArray(csArray);
    this.viewComboBox.setComboBoxCodeStringItems(csArray);
    this.viewComboBox.setReturnType(1);
  }

  /**
   * Builds a label of blanks: it starts with one space and appends one more for each unit, so
   * makeSpace(5) gives six spaces and any value below 1 gives one.
   */
  private CLLabel makeSpace(int space) {
    CLLabel spacer = new CLLabel(" ");
    StringBuffer sb = new StringBuffer(" ");
    if (space < 1)
    {
      return spacer;
    }
    for (int i = 1; i <= space; i++) {
      sb.append(" ");
    }
    spacer.setText(sb.toString());
    return spacer;
  }

  private CLLabel makeLabel(String text) {
    CLLabel label = SessionManager.getComponentFactory().getLabel();
    label.setText(text);
    return label;
  }

  public DistPkgTablesManager getDistPkgTablesManager()
  {
    return this.distPkgTablesManager;
  }

  /**
   * Dispatches on the action command. "WF Action" first calls requestLock; if that throws
   * LockException, the catch below ends the handling without running the step action. Commands not
   * matched here go to the superclass.
   */
  public void actionPerformed(ActionEvent anActionEvent)
  {
    try {
      if (anActionEvent.getActionCommand().equals("WF Action")) {
        requestLock(anActionEvent.getSource());
        ACTION_STEP_ACTION_performed(anActionEvent);
      } else if (anActionEvent.getActionCommand().equals("RG ExpandAll")) {
        expandAllRunGroup();
      } else if (anActionEvent.getActionCommand().equals("RG CollapseAll")) {
        collapseAllRunGroup();
      } else if (anActionEvent.getActionCommand().equals("WF ExpandAll")) {
        expandAllWorkflowStep(anActionEvent);
      } else if (anActionEvent.getActionCommand().equals("WF CollapseAll")) {
        collapseAllWorkflowStep(anActionEvent);
      } else if (anActionEvent.getActionCommand().equals("Refresh Status")) {
        refreshStatus(anActionEvent);
      } else if (anActionEvent.getActionCommand().equals("Enable Pkg/Pkg Line")) {
        enablePackageOrPackageLine(anActionEvent);
      } else if (anActionEvent.getActionCommand().equals("Disable Pkg/Pkg Line")) {
        disablePackageOrPackageLine(anActionEvent);
      } else if (anActionEvent.getActionCommand().equals("View")) {
        viewPerformed(anActionEvent);
      } else if (anActionEvent.getActionCommand().equals("Filter"))
        filterPerformed(anActionEvent);
      else
        super.actionPerformed(anActionEvent);
    }
    catch (LockException e) {
    }
  }

  /**
   * Works on the rows selected in the fixed tree table, in the ascending order that JTable
   * returns. A parent package's row comes before its lines, so a line whose package was already
   * collected is skipped and is covered by the package instead.
   */
  private void enablePackageOrPackageLine(ActionEvent event, boolean isEnabled) {
    int[] selectedLines = this.statusFixedTreeTable.getSelectedRows();
    // Nothing selected means nothing to change and nothing to save.
    if (selectedLines == null) {
      return;
    }
    if (selectedLines.length < 1) {
      return;
    }

    // Disabling: run groups are never collected. Selected packages and lines are passed to the
    // boss's cancelLines, whose result decides what gets disabled.
    if (!isEnabled)
    {
      List canceledAndDisabledPkgLines = new Vector();
      for (int i = 0; i < selectedLines.length; i++) {
        DistPkgRowCapsule cap = (DistPkgRowCapsule)this.tree.getPathForRow(selectedLines[i]).getLastPathComponent();

        if (((cap instanceof PackageLineCapsule)) && 
          (isParentPackageSelected(canceledAndDisabledPkgLines, cap)))
        {
          continue;
        }
        if (!(cap instanceof RunGroupCapsule))
        {
          DistPkgRowCapsule rgCap;
          if ((cap instanceof PackageCapsule))
            rgCap = cap.getParent();
          else
            rgCap = cap.getParent().getParent();
          canceledAndDisabledPkgLines.add(cap);
        }
      }
      // The boss may fill linesToBeDisabled. A result of 1 returns at once, leaving the flags, the
      // saved map and the buttons untouched; -1 disables every collected row; any other value
      // disables only the rows the boss returned.
      List linesToBeDisabled = new Vector();
      int result = ((DistPkgStatusPanelBoss)this.boss).cancelLines(canceledAndDisabledPkgLines, linesToBeDisabled);
      if (result == 1)
        return;
      if (result == -1)
        setEnableFlags(canceledAndDisabledPkgLines, isEnabled, true);
      else {
        setEnableFlags(linesToBeDisabled, isEnabled, true);
      }
    } else {
      // Enabling: every selected row is enabled, run groups included, except lines whose package
      // is also selected. updateEnableDisableButtonStates turns the enable button off when a run
      // group is in the selection.
      List enabledLines = new Vector();
      for (int i = 0; i < selectedLines.length; i++) {
        DistPkgRowCapsule cap = (DistPkgRowCapsule)this.tree.getPathForRow(selectedLines[i]).getLastPathComponent();

        if (((cap instanceof PackageLineCapsule)) && 
          (isParentPackageSelected(enabledLines, cap))) {
          continue;
        }
        enabledLines.add(cap);
      }
      setEnableFlags(enabledLines, isEnabled, true);
    }

    // Saves only when setEnableFlags or the package cascade recorded something, then empties the
    // map so the next operation starts clean.
    if (this.enabledDisabledCapsToBeSaved.size() > 0) {
      ((DistPkgStatusPanelBoss)this.boss).saveEnableFlags(this.enabledDisabledCapsToBeSaved);
      this.enabledDisabledCapsToBeSaved.clear();
    }
    // The button just used is disabled until a new selection or refresh sets the buttons again.
    if (isEnabled)
      this.enableButton.setEnabled(false);
    else {
      this.disableButton.setEnabled(false);
    }
    this.distPkgTablesManager.updateTablesDisplay();
  }

  /**
   * The key is built from the keys of the capsule and its parents: a package gives "RG-PKG" from
   * its run group and itself, and any other row gives "RG-PKG-LINE" from its grandparent, parent
   * and itself. The caller must pass a package or a package line; a run group would need a
   * grandparent.
   */
  private String generateHashKey(DistPkgRowCapsule cap)
  {
    StringBuffer key = new StringBuffer();
    if ((cap instanceof PackageCapsule)) {
      key.append(cap.getParent().getKey().toString());
      key.append("-");
      key.append(cap.getKey().toString());
    } else {
      key.append(cap.getParent().getParent().getKey().toString());
      key.append("-");
      key.append(cap.getParent().getKey().toString());
      key.append("-");
      key.append(cap.getKey().toString());
    }
    return key.toString();
  }

  /**
   * Checks whether the line's parent package is already in the list; the cast means the parent
   * must be a PackageCapsule.
   */
  private boolean isParentPackageSelected(List selectedLines, DistPkgRowCapsule pkgLineCap) {
    PackageCapsule parentPackage = (PackageCapsule)pkgLineCap.getParent();
    return selectedLines.contains(parentPackage);
  }

  /**
   * For each still-enabled package, counts the disabled lines among its children. If that count
   * equals getChildCount, the package itself is disabled and a partial clone is recorded for
   * saving. If getChildCount is 0, no lines are counted and the package is disabled too.
   */
  private void disablePackageWithAllDisabledChildren(List packageCaps)
  {
    for (int i = 0; i < packageCaps.size(); i++) {
      PackageCapsule pkgCap = (PackageCapsule)packageCaps.get(i);
      if (pkgCap.getEnabledFlag()) {
        List children = pkgCap.getChildren();
        int childrenCount = pkgCap.getChildCount();
        int disableCount = 0;
        for (int j = 0; j < children.size(); j++) {
          PackageLineCapsule pkgLineCap = (PackageLineCapsule)children.get(j);
          if (!pkgLineCap.getEnabledFlag()) {
            disableCount++;
          }
        }
        if (disableCount == childrenCount) {
          pkgCap.setEnabledFlag(false);
          PackageCapsule clone = new PackageCapsule();
          pkgCap.partialClone(clone);

          this.enabledDisabledCapsToBeSaved.put(generateHashKey(pkgCap), clone);
        }
      }
    }
  }

  /**
   * Sets the flag on every capsule in the list. When addedToSavedHash is true, a partial clone of
   * each one is recorded. A package also records its child lines as they currently stand, without
   * changing their flags. A disabled line queues its parent package once, so the package can be
   * disabled when all its lines are off.
   */
  public void setEnableFlags(List enabledDisabledLines, boolean isEnabled, boolean addedToSavedHash)
  {
    List packageCaps = new Vector();
    for (int i = 0; i < enabledDisabledLines.size(); i++) {
      DistPkgRowCapsule cap = (DistPkgRowCapsule)enabledDisabledLines.get(i);
      cap.setEnabledFlag(isEnabled);
      if (addedToSavedHash) {
        // The clone matches the capsule's type, PackageCapsule or PackageLineCapsule, because
        // partialClone copies into the object it is given.
        if ((cap instanceof PackageCapsule)) {
          DistPkgRowCapsule clone = new PackageCapsule();
          cap.partialClone(clone);
          this.enabledDisabledCapsToBeSaved.put(generateHashKey(cap), clone);
          List children = cap.getChildren();

          if (children != null) {
            Iterator childIterator = children.iterator();
            while (childIterator.hasNext()) {
              DistPkgRowCapsule pkgLineCap = (DistPkgRowCapsule)childIterator.next();

              clone = new PackageLineCapsule();
              pkgLineCap.partialClone(clone);
              this.enabledDisabledCapsToBeSaved.put(generateHashKey(pkgLineCap), clone);
            }
          }
        } else {
          DistPkgRowCapsule clone = new PackageLineCapsule();
          cap.partialClone(clone);
          this.enabledDisabledCapsToBeSaved.put(generateHashKey(cap), clone);
          if (!isEnabled) {
            DistPkgRowCapsule parentPackage = cap.getParent();
            if (!packageCaps.contains(parentPackage)) {
              packageCaps.add(parentPackage);
            }
          }
        }
      }
    }
    // Runs after all flags are set, so the check counts every line disabled in this batch; when
    // enabling, packageCaps stays empty and nothing cascades.
    disablePackageWithAllDisabledChildren(packageCaps);
  }

  /**
   * A null label is ignored. Example: a 25-character label becomes its first 17 characters plus
   * "...", 20 in all; a label of 20 characters or fewer is shown unchanged.
   */
  public void setActionButtonLabel(String actionLabel)
  {
    if (actionLabel != null) {
      if (actionLabel.length() > 20) {
        actionLabel = new StringBuffer().append(actionLabel.substring(0, 17)).append("...").toString();
      }
      this.actionButton.setText(actionLabel);
    }
  }

  /**
   * The lead selected cell decides the mode: when it is neither eligible nor scheduled, all
   * selected cells go to doStepEdit; otherwise all selected cells go to doStepAction.
   */
  protected void ACTION_STEP_ACTION_performed(ActionEvent event)
  {
    if (!this.boss.isCellEligible(this.statusScrollableTable.getSelectedCell())
        && !this.boss.isCellScheduled(this.statusScrollableTable.getSelectedCell()))
      this.boss.doStepEdit(this.statusScrollableTable.getSelectedCells());
    else this.boss.doStepAction(this.statusScrollableTable.getSelectedCells());
  }

  /**
   * Each view first checks the selection and shows a message when it does not fit. The log,
   * permission, transaction history and SAP views require exactly one selected line, and one
   * mapped to a package line (or to a package for code 1). The approval view requires exactly one
   * selected cell, and the URL view exactly one selected column.
   */
  protected void viewPerformed(ActionEvent event)
  {
    int viewChoice = ((Integer)this.viewComboBox.getData()).intValue();
    switch (viewChoice) {
    case 0:
      if (this.statusScrollableTable.getSelectedLines().length != 1) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_SELECT_PKG_LINE_WF_STEP_TO_VIEW_LOGS").getMessage()); return;
      }

      if (!((DistPkgStatusPanelBoss)this.boss).isCellMappedToPackageLine(this.statusScrollableTable.getSelectedCell())) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_NEED_PKG_LINE_TO_VIEW_LINE_LOGS").getMessage()); return;
      }

      viewPackageLineExecutionLog();
      break;
    case 1:
      if (this.statusScrollableTable.getSelectedLines().length != 1) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_SELECT_PKG_WF_STEP_TO_VIEW_LOGS").getMessage()); return;
      }

      if (!((DistPkgStatusPanelBoss)this.boss).isCellMappedToPackage(this.statusScrollableTable.getSelectedCell())) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_NEED_PKG_TO_VIEW_LOGS").getMessage()); return;
      }

      viewPackageExecutionLog();
      break;
    case 3:
      if (this.statusScrollableTable.getSelectedLines().length != 1) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_SELECT_PKG_LINE_WF_STEP").getMessage()); return;
      }

      if (!((DistPkgStatusPanelBoss)this.boss).isCellMappedToPackageLine(this.statusScrollableTable.getSelectedCell())) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_NEED_PKG_LINE_TO_VIEW_PERMISSIONS").getMessage()); return;
      }

      viewPackageLinePermission();
      break;
    case 4:
      if (this.statusScrollableTable.getSelectedLines().length != 1) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_SELECT_PKG_LINE_WF_STEP").getMessage()); return;
      }

      if (!((DistPkgStatusPanelBoss)this.boss).isCellMappedToPackageLine(this.statusScrollableTable.getSelectedCell())) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_NEED_PKG_LINE_TO_VIEW_TRANS_HISTORY").getMessage()); return;
      }

      viewLineTransactionHistory();
      break;
    case 6:
      if (this.statusScrollableTable.getSelectedCells().length != 1) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_NEED_PKG_LINE_STEP_TO_VIEW_APRROVAL").getMessage());
      }
      else viewLineStepApprovalDetail();
      break;
    // For the graphical view, both conditions are checked at once and share one message.
    case 7:
      if ((this.statusScrollableTable.getSelectedLines().length != 1) || (!((DistPkgStatusPanelBoss)this.boss).isCellMappedToPackageLine(this.statusScrollableTable.getSelectedCell()))) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_NEED_PKG_LINE_STEP_TO_VIEW_GV").getMessage());
      }
      else viewGraphicalView();
      break;
    case 8:
      if (this.statusScrollableTable.getSelectedLines().length != 1) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_SELECT_PKG_LINE_WF_STEP_TO_VIEW_LOGS").getMessage()); return;
      }

      if (!((DistPkgStatusPanelBoss)this.boss).isCellMappedToPackageLine(this.statusScrollableTable.getSelectedCell())) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_NEED_PKG_LINE_TO_VIEW_TR_LOGS").getMessage()); return;
      }

      viewLineSapTrLog();
      break;
    case 9:
      if (this.statusScrollableTable.getSelectedColumns().length != 1) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_NEED_STEP_TO_VIEW_URL").getMessage()); return;
      }

      viewInformationURL();
      break;
    // Codes 2 and 5 fall through and do nothing.
    case 2:
    case 5:
    }
  }

  /**
   * Needs distInternalFrame and the tables manager to be set, since the dialog is built from the
   * source ID and the step info. The dialog is shown with the last applied filter, or null before
   * any.
   */
  protected void filterPerformed(ActionEvent event)
  {
    if (this.filterDialog == null) {
      this.filterDialog = new DistPkgFilterDialog(this, this.distInternalFrame.getWorkflowSourceID(), this.distPkgTablesManager.getStepInfo());
    }

    this.filterDialog.showFilterDialog(this.filterPacket);
  }

  public DistPkgStatusFilterInfoPacket getFilterPacket()
  {
    return this.filterPacket;
  }

  /**
   * Expands every run group row from the top. After expanding row i, the loop skips the visible
   * children of that node, so it goes straight to the next sibling. Example: if row 0 opens with 3
   * visible children, i becomes 3, then 4 after the increment, which is the next run group row.
   * The tables manager expands the root's children in bulk first, which is why the per-node open
   * is suppressed.
   */
  protected void expandAllRunGroup()
  {
    try {
      SessionManager.setBusy(this, true);
      this.isExpandingAllRunGroup = true;

      this.distPkgTablesManager.expandAllRunGroup(((DistPkgRowCapsule)this.statusFixedTreeTableModel.getRoot()).getChildren());
      for (int i = 0; i < this.tree.getRowCount(); i++) {
        if (this.tree.getPathForRow(i) != null) {
          DistPkgRowCapsule cap = (DistPkgRowCapsule)this.tree.getPathForRow(i).getLastPathComponent();
          this.tree.expandRow(i);
          i += this.statusFixedTreeTableModel.getAllVisibleChildren(cap).size();
        }
      }
    }
    finally
    {
      // Always runs, even if expansion throws, so the flag is cleared, the selection reset and the
      // busy state ended.
      this.isExpandingAllRunGroup = false;
      this.statusScrollableTable.clearAndResetRealSelection();
      SessionManager.setBusy(this, false);
    }
  }

  /**
   * Collapses rows 0 to childCount-1 in order; with the root row hidden, each collapse brings the
   * next top-level row up to index i.
   */
  protected void collapseAllRunGroup() {
    int childCount = this.statusFixedTreeTableModel.getChildCount(this.statusFixedTreeTableModel.getRoot());

    for (int i = 0; i < childCount; i++)
      this.tree.collapseRow(i);
  }

  /**
   * A header with no columns is left alone. When expanding, header node 0 is opened first, then
   * every header cell gets the same collapsed flag, and the scrollable header is redrawn once at
   * the end.
   */
  private void expandCollapseAllHeader(boolean isCollapsedAll)
  {
    int columnCount = this.distPkgTablesManager.getColumnHeader().size();
    if (columnCount < 1) {
      return;
    }
    if (!isCollapsedAll) {
      this.distPkgTablesManager.openHeaderNode(0, true);
    }
    List columnHeader = this.distPkgTablesManager.getColumnHeader();
    for (int i = 0; i < columnHeader.size(); i++) {
      DistPkgTablesManager.ColumnHeaderCell headerCell = (DistPkgTablesManager.ColumnHeaderCell)columnHeader.get(i);
      headerCell.setIsCollapsed(isCollapsedAll);
    }
    this.distPkgTablesManager.updateScrollableDisplayedHeader();
  }

  /**
   * Expanding all step headers can be slow, so the busy state is set around it and always cleared
   * in finally.
   */
  protected void expandAllWorkflowStep(ActionEvent event)
  {
    try {
      SessionManager.setBusy(this, true);
      expandCollapseAllHeader(false);
    } finally {
      SessionManager.setBusy(this, false);
    }
  }

  protected void collapseAllWorkflowStep(ActionEvent event)
  {
    expandCollapseAllHeader(true);
  }

  protected void enablePackageOrPackageLine(ActionEvent event) {
    enablePackageOrPackageLine(event, true);
  }

  protected void disablePackageOrPackageLine(ActionEvent event) {
    enablePackageOrPackageLine(event, false);
  }

  /**
   * Stores the packet first, so it is in place before the boss gathers and loads the query. Then
   * it reloads the data marked as a filter refresh, applies the result, re-expands the tables to
   * match the query's collapsed state and redraws them.
   */
  public void applyFilter(DistPkgStatusFilterInfoPacket filterPacket)
  {
    try {
      SessionManager.setBusy(this, true);
      this.filterPacket = filterPacket;

      DistPkgStatusQueryInfoPacket queryPacket = ((DistPkgStatusPanelBoss)this.boss).gatherQueryPacketForRefresh();
      queryPacket.setForFilterRefresh();
      ((DistPkgStatusPanelBoss)this.boss).loadData(queryPacket);
      ((DistPkgStatusPanelBoss)this.boss).applyReturnedQueryPacket(DistPkgStatusPanelBoss.FILTER_REFRESH_EVENT, null);

      this.distPkgTablesManager.expandTableFromCollapsedState(queryPacket);

      this.distPkgTablesManager.updateTablesDisplay();
    } finally {
      SessionManager.setBusy(this, false);
    }
  }

  /**
   * Reloads with the current query, then redraws and re-derives the buttons from the rows still
   * selected in the fixed table; the busy state is always cleared.
   */
  public void refreshStatus(ActionEvent event)
  {
    try {
      SessionManager.setBusy(this, true);
      DistPkgStatusQueryInfoPacket queryPacket = ((DistPkgStatusPanelBoss)this.boss).gatherQueryPacketForRefresh();
      ((DistPkgStatusPanelBoss)this.boss).loadData(queryPacket);
      ((DistPkgStatusPanelBoss)this.boss).applyReturnedQueryPacket(DistPkgStatusPanelBoss.REFRESH_EVENT, null);
      this.distPkgTablesManager.updateTablesDisplay();
      updateButtonStates(this.statusFixedTreeTable.getSelectedRows());
    } finally {
      SessionManager.setBusy(this, false);
    }
  }

  /**
   * showURL gets the boss's log URL for the selected cell, the kind of URL, and the message to
   * show when there is none.
   */
  protected void viewPackageExecutionLog() {
    showURL(((DistPkgStatusPanelBoss)this.boss).getExecutionHistLogForWorkflowSource(this.statusScrollableTable.getSelectedCell()), "EXE_LOGS", ResourceUtil.getMessage("KWFL_Messages", "WF_NO_EXECUTION_LOG_FOR_PKG").getMessage());
  }

  protected void viewPackageLineExecutionLog()
  {
    showURL(this.boss.getExecutionLogForSourceLineID(this.statusScrollableTable.getSelectedCell()), "EXE_LOGS", ResourceUtil.getMessage("KWFL_Messages", "WF_NO_EXECUTION_LOG_FOR_PKG_LINE").getMessage());
  }

  protected void viewGraphicalView()
  {
    this.boss.showGraphicalViewDialog(this.statusScrollableTable.getSelectedCell());
  }

  protected void viewPackageLinePermission() {
    this.boss.showLinePermissionDialog(this.statusScrollableTable.getSelectedCell());
  }

  protected void viewLineTransactionHistory() {
    this.boss.showTransactionHistoryDialog(this.statusScrollableTable.getSelectedCell());
  }

  /**
   * Only approval steps have approval detail; for any other step a message is shown.
   */
  protected void viewLineStepApprovalDetail() {
    CellObject cell = this.statusScrollableTable.getSelectedCell();

    if (!this.boss.isCellApproval(cell))
      CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_STEP_NOT_AN_APPROVAL").getMessage());
    else
      this.boss.showApprovalDetailDialog(cell);
  }

  protected void viewLineSapTrLog()
  {
    showURL(this.boss.getSapTrExecutionLogForSourceLineID(this.statusScrollableTable.getSelectedCell()), "EXE_LOGS", ResourceUtil.getMessage("KWFL_Messages", "WF_NO_EXECUTION_LOG_FOR_TR").getMessage());
  }

  protected void viewInformationURL()
  {
    String url = this.boss.getInformationURL(this.statusScrollableTable.getSelectedCell());

    showURL(url, "INFORMATION_URL", ResourceUtil.getMessage("KWFL_Messages", "WF_NO_INFORMATION_URL").getMessage());
  }

  public void updateDisplay() {
    updateDisplay(null);
  }

  /**
   * Passing null resets the buttons to their initial state; the components are repopulated before
   * the tables' initial display is built.
   */
  public void updateDisplay(int[] selectedLines) {
    this.boss.populateComponents();
    updateButtonStates(selectedLines);
    this.distPkgTablesManager.updateInitialTablesDisplay();
  }

  public void expandCollapseUpdateDisplay()
  {
  }

  /**
   * Enable, disable and action start off; navigation and refresh are always on. The view button
   * follows whether the frame's source is submitted, and is left as it is when no frame is set.
   */
  private void initializeButtonStates() {
    this.isEnableButtonEnabled = false;
    this.isDisableButtonEnabled = false;
    this.isActionButtonEnabled = false;

    this.refreshButton.setEnabled(true);
    this.expandAllRunGroupButton.setEnabled(true);
    this.expandAllWorkflowButton.setEnabled(true);
    this.collapseAllRunGroupButton.setEnabled(true);
    this.collapseAllWorkflowButton.setEnabled(true);

    this.enableButton.setEnabled(this.isEnableButtonEnabled);
    this.disableButton.setEnabled(this.isDisableButtonEnabled);
    this.actionButton.setEnabled(this.isActionButtonEnabled);

    if (this.distInternalFrame != null)
      this.viewButton.setEnabled(this.distInternalFrame.isSubmitted());
  }

  /**
   * Does nothing before setupStatusTable has created the tables; otherwise it clears both
   * selections and resets the buttons and the action caption.
   */
  public void resetSelection()
  {
    if (this.statusFixedTreeTable != null) {
      this.statusFixedTreeTable.clearSelection();
      this.statusScrollableTable.clearAndResetRealSelection();
      initializeButtonStates();
      this.actionButton.setText(ResourceUtil.getValue("KWFL_Resources", "ACTION_BUTTON_CAPTION.TXT"));
    }
  }

  /**
   * View-only mode leaves the buttons alone. With no selection the buttons are reset to initial;
   * otherwise the action button takes its stored flag and enable/disable are worked out from the
   * rows.
   */
  public void updateButtonStates(int[] selectedLines)
  {
    if (this.isViewOnly) {
      return;
    }
    if (selectedLines == null) {
      initializeButtonStates();
    } else {
      this.actionButton.setEnabled(this.isActionButtonEnabled);
      this.viewButton.setEnabled(this.distInternalFrame.isSubmitted());
      updateEnableDisableButtonStates(selectedLines);
    }

    // Applied again after either branch, so the view button always ends up matching the frame's
    // submitted state when a frame is set.
    if (this.distInternalFrame != null)
      this.viewButton.setEnabled(this.distInternalFrame.isSubmitted());
  }

  /**
   * Uses the fixed table's current selection; it returns early before the tables exist or in
   * view-only mode.
   */
  public void updateButtonStates()
  {
    if ((this.statusFixedTreeTable == null) || (this.isViewOnly))
      return;
    this.actionButton.setEnabled(this.isActionButtonEnabled);
    updateEnableDisableButtonStates(this.statusFixedTreeTable.getSelectedRows());
  }

  /**
   * These setters only store the flag; the button changes the next time one of the
   * updateButtonStates methods runs. The getters below ignore their argument.
   */
  public void setIsEnableButtonEnabled(boolean isEnabled)
  {
    this.isEnableButtonEnabled = isEnabled;
  }
  public void setIsDisableButtonEnabled(boolean isEnabled) { this.isDisableButtonEnabled = isEnabled; }

  public void setIsActionButtonEnabled(boolean isEnabled) {
    this.isActionButtonEnabled = isEnabled;
  }
  public boolean getIsEnableButtonEnabled(boolean isEnabled) { return this.isEnableButtonEnabled; }

  public boolean getIsDisableButtonEnabled(boolean isEnabled) {
    return this.isDisableButtonEnabled;
  }
  public boolean getIsActionButtonEnabled(boolean isEnabled) { return this.isActionButtonEnabled;
  }

  /**
   * Records the node as open before it expands. Outside a bulk expand, the tables manager opens
   * the folder node, with the busy state set around it.
   */
  public void treeWillExpand(TreeExpansionEvent e)
  {
    DistPkgRowCapsule node = (DistPkgRowCapsule)e.getPath().getLastPathComponent();
    node.setIsNodeOpen(true);
    if (!this.isExpandingAllRunGroup)
      try {
        SessionManager.setBusy(this, true);
        this.distPkgTablesManager.openFolderNode(node);
      }
      finally {
        SessionManager.setBusy(this, false);
      }
  }

  /**
   * Only the open flag changes on collapse; the tables manager is not called.
   */
  public void treeWillCollapse(TreeExpansionEvent e)
  {
    DistPkgRowCapsule node = (DistPkgRowCapsule)e.getPath().getLastPathComponent();
    node.setIsNodeOpen(false);
  }

  /**
   * Expanding or collapsing shifts row positions, so the scrollable table's cell selection is
   * cleared; a bulk expand clears it once at the end instead.
   */
  public void treeExpanded(TreeExpansionEvent e)
  {
    if (!this.isExpandingAllRunGroup)
      this.statusScrollableTable.clearAndResetRealSelection();
  }

  public void treeCollapsed(TreeExpansionEvent e)
  {
    this.statusScrollableTable.clearAndResetRealSelection();
  }

  /**
   * Only true has an effect: it shows the pending-save caption and disables action, enable and
   * disable. False leaves the buttons for the next state update to set.
   */
  public void setPendingSave(boolean isLocked)
  {
    if (isLocked) {
      this.actionButton.setText(ResourceUtil.getValue("KWFL_Resources", "PENDING_SAVE_BUTTON_CAPTION.TXT"));
      this.actionButton.setEnabled(false);
      this.enableButton.setEnabled(false);
      this.disableButton.setEnabled(false);
    }
  }

  /**
   * Pending save means the frame exists and is locked.
   */
  public boolean isPendingSave()
  {
    return (this.distInternalFrame != null) && (this.distInternalFrame.isLocked());
  }

  /**
   * In view-only mode, or when the frame is locked or closed, both buttons are off. Otherwise the
   * flags start false and each selected row in turn can turn one on.
   */
  public void updateEnableDisableButtonStates(int[] selectedLines)
  {
    if ((this.isViewOnly) || ((this.distInternalFrame != null) && (this.distInternalFrame.isLocked())) || ((this.distInternalFrame != null) && (this.distInternalFrame.isClosed())))
    {
      this.enableButton.setEnabled(false);
      this.disableButton.setEnabled(false);
      return;
    }

    this.isEnableButtonEnabled = false;
    this.isDisableButtonEnabled = false;

    if ((selectedLines == null) || (selectedLines.length <= 0)) {
      this.enableButton.setEnabled(this.isEnableButtonEnabled);
      this.disableButton.setEnabled(this.isDisableButtonEnabled);
      return;
    }

    // Rules per row: a run group turns both off and stops the loop. A row whose parent is
    // disabled, or a disabled row in an active run group, turns enable off and stops, but keeps
    // any disable already allowed. Otherwise an enabled row allows disable and a disabled row
    // allows enable. Example: an enabled line followed by a line under a disabled package gives
    // disable on and enable off.
    for (int i = 0; i < selectedLines.length; i++) {
      DistPkgRowCapsule cap = (DistPkgRowCapsule)this.tree.getPathForRow(selectedLines[i]).getLastPathComponent();
      if ((cap instanceof RunGroupCapsule)) {
        this.isEnableButtonEnabled = false;
        this.isDisableButtonEnabled = false;
        break;
      }

      if ((!cap.getParent().getEnabledFlag()) || ((!cap.getEnabledFlag()) && (((DistPkgStatusPanelBoss)this.boss).isRunGroupActive(cap))))
      {
        this.isEnableButtonEnabled = false;
        break;
      }

      if (cap.getEnabledFlag())
        this.isDisableButtonEnabled = true;
      else {
        this.isEnableButtonEnabled = true;
      }
    }

    this.enableButton.setEnabled(this.isEnableButtonEnabled);
    this.disableButton.setEnabled(this.isDisableButtonEnabled);
  }

  /**
   * Passes this panel to the boss both as the status panel and as the workflow source.
   */
  public WFStatusPanelBoss createBoss()
  {
    return new DistPkgStatusPanelBoss(this, this);
  }

  public int[] getSelectedLines() {
    return this.statusScrollableTable.getSelectedLines();
  }

  public void selectionChanged(ListSelectionEvent event) {
    if (event.getValueIsAdjusting()) return;
  }

  /**
   * Turning view-only off does not use the current selection; the buttons go back to their initial
   * state.
   */
  public void setViewOnly(boolean isViewOnly) {
    this.isViewOnly = isViewOnly;
    if (isViewOnly) {
      this.enableButton.setEnabled(false);
      this.disableButton.setEnabled(false);
      this.actionButton.setEnabled(false);
    } else {
      initializeButtonStates();
    }
  }

  /**
   * Returns the live map, not a copy, so callers see and can change the pending changes.
   */
  public Hashtable getEnabledDisabledHash() {
    return this.enabledDisabledCapsToBeSaved;
  }

  public void setWorkflowBusy(boolean isBusy) {
    this.distInternalFrame.setWorkflowBusy(isBusy);
  }

  /**
   * Busy means a frame exists and its state manager reports state 5.
   */
  public boolean isWorkflowBusy()
  {
    return (this.distInternalFrame != null) && (this.distInternalFrame.getStateManager().getState() == 5);
  }

  public void updateWorkflowSourceHeaderCapsule(BaseCapsule cap)
  {
    this.distInternalFrame.updateWorkflowSourceHeaderCapsule(cap);
  }

  public void updateWorkflowSourceLineCapsule(List caps, int sourceLineOrder)
  {
  }

  public void updateWorkflowSourceNoteCollection(NoteCollection noteCollection)
  {
  }

  /**
   * The following WorkflowSource methods pass straight to the internal frame, which must have been
   * set with setInternalFrame.
   */
  public boolean alwaysAllowUserToCancelSource(Integer userID)
  {
    return this.distInternalFrame.alwaysAllowUserToCancelSource(userID);
  }

  /**
   * This panel supplies no cancel button.
   */
  public AbstractButton getCancelButton()
  {
    return null;
  }

  public void setStatusBarText(String text)
  {
    this.distInternalFrame.setStatusBarText(text);
  }

  /**
   * Fixed source type for this panel.
   */
  public String getWorkflowSourceType()
  {
    return "DIST_PKG";
  }

  public boolean isWorkflowSourceSubmitted()
  {
    return this.distInternalFrame.isWorkflowSourceSubmitted();
  }

  public boolean isWorkflowSourceDirty()
  {
    return this.distInternalFrame.isWorkflowSourceDirty();
  }

  public Integer getWorkflowID()
  {
    return this.distInternalFrame.getWorkflowID();
  }

  /**
   * Every call to this method and to the source-line and selection-master methods below throws
   * IllegalArgumentException; this panel offers no per-line source data through WorkflowSource.
   */
  public Integer getWorkflowSourceID()
  {
    throw new IllegalArgumentException("woah:  getWorkflowSourceID() is called");
  }

  public Timestamp getWorkflowSourceEntityLastUpdateDate()
  {
    throw new IllegalArgumentException("woah:  getWorkflowSourceEntityLastUpdateDate() is called");
  }

  public Integer getWorkflowSourcePriority()
  {
    return this.distInternalFrame.getWorkflowSourcePriority();
  }

  public BaseCapsule getCapsuleForSourceHeader()
  {
    return this.distInternalFrame.getCapsuleForSourceHeader();
  }

  public BaseCapsule getCapsuleForSourceLine(int sourceLineOrder)
  {
    throw new IllegalArgumentException("woah:  getCapsuleForSourceLine() is called");
  }

  public String getWorkflowSourceName()
  {
    return this.distInternalFrame.getWorkflowSourceName();
  }

  public int getNumberOfSourceLines()
  {
    throw new IllegalArgumentException("woah:  getNumberOfSourceLines() is called");
  }

  public Integer getIDForSourceLine(int sourceLineOrder)
  {
    throw new IllegalArgumentException("woah:  getIDForSourceLine() is called");
  }

  public Integer getSeqForSourceLine(int sourceLineOrder)
  {
    throw new IllegalArgumentException("woah:  getSeqForSourceLine() is called");
  }

  public String getObjectTypeForSourceLine(int sourceLineOrder)
  {
    throw new IllegalArgumentException("woah:  getObjectTypeForSourceLine() is called");
  }

  public String getObjectNameForSourceLine(int sourceLineOrder)
  {
    throw new IllegalArgumentException("woah:  getObjectNameForSourceLine() is called");
  }

  public boolean isSourceLineDirty(int sourceLineOrder)
  {
    throw new IllegalArgumentException("woah:  isSourceLineDirty() is called");
  }

  public boolean isSourceLineDeleted(int sourceLineOrder)
  {
    throw new IllegalArgumentException("woah:  isSourceLineDeleted() is called");
  }

  public boolean isSourceLineNew(int sourceLineOrder)
  {
    throw new IllegalArgumentException("woah:  isSourceLineNew() is called");
  }

  public void setSelectionMaster(Object obj)
  {
    throw new IllegalArgumentException("woah:  setSelectionMaster() is called");
  }

  public boolean isSelectionMaster(Object obj)
  {
    throw new IllegalArgumentException("woah:  isSelectionMaster() is called");
  }

  public void refresh()
  {
    this.distInternalFrame.refresh();
  }

  /**
   * Returns a new empty list on each call.
   */
  public List getTokenValueProviderVector()
  {
    return new Vector();
  }

  public void workflowSourceVerifyUserInput()
    throws VetoActionException
  {
  }

  /**
   * Handles releases on the fixed tree table: it clears the scrollable selection and passes clicks
   * outside model column 0 to the tables manager's expand/collapse detail handling.
   */
  private class FixedTreeTableMouseAdapter extends MouseAdapter
  {
    private FixedTreeTableMouseAdapter()
    {
    }

    public void mouseReleased(MouseEvent e)
    {
      Point point = e.getPoint();

      int row = DistPKGStatusPanel.this.statusFixedTreeTable.rowAtPoint(point);
      int viewColumn = DistPKGStatusPanel.this.statusFixedTreeTable.columnAtPoint(point);
      // The view column is converted to a model column, so the column test still holds if columns
      // are reordered.
      int column = DistPKGStatusPanel.this.statusFixedTreeTable.convertColumnIndexToModel(viewColumn);

      DistPKGStatusPanel.this.statusScrollableTable.clearAndResetRealSelection();
      if (column != 0) {
        try {
          SessionManager.setBusy(DistPKGStatusPanel.this, true);
          DistPKGStatusPanel.this.distPkgTablesManager.handleExpandCollapseDetail(row, column);
        }
        finally {
          SessionManager.setBusy(DistPKGStatusPanel.this, false);
        }
      }

      // The tree selection may have changed with the click, so enable/disable are worked out
      // again, and the scrollable table is repainted to show the cleared selection.
      DistPKGStatusPanel.this.updateEnableDisableButtonStates(DistPKGStatusPanel.this.statusFixedTreeTable.getSelectedRows());
      DistPKGStatusPanel.this.statusScrollableTable.repaint();
    }
  }

  /**
   * Handles selection and double-click in the step grid, using the point recorded on press
   * together with the release event.
   */
  private class ScrollableTableMouseAdapter extends MouseInputAdapter
  {
    /**
     * Set on every press and read on the next release, so a drag from press to release can be read
     * as a range.
     */
    Point clickedPoint;

    private ScrollableTableMouseAdapter()
    {
    }

    public void mouseReleased(MouseEvent e)
    {
      DistPKGStatusPanel.this.statusScrollableTable.interpretSelection(e, this.clickedPoint);
      // A double click runs the step action only while the action flag is on. The lock is
      // requested first, and any exception, a lock failure included, is shown in a dialog instead
      // of escaping the listener.
      if (e.getClickCount() == 2)
        try {
          if (DistPKGStatusPanel.this.parentPanel.isActionButtonEnabled) {
            DistPKGStatusPanel.this.requestLock(DistPKGStatusPanel.this.actionButton);
            DistPKGStatusPanel.this.ACTION_STEP_ACTION_performed(null);
          }
        }
        catch (Exception ex)
        {
          CLOptionPane.showMessageDialog(DistPKGStatusPanel.this.parentPanel, ex);
        }
    }

    public void mousePressed(MouseEvent e)
    {
      this.clickedPoint = e.getPoint();
    }
  }
}
