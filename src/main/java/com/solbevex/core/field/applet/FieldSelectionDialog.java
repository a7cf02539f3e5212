/*
 * Lets a user search existing fields by the criteria in a supplied query panel, list the matches
 * in a single-selection table, and hand a copy of the chosen field back to the owning definition
 * dialog. The constructor builds the layout, the shared column map and the state manager, then
 * places the query panel above the results; showDialog opens the hosting dialog. List sends the
 * gathered criteria and row limit to the server and loads the result into the table model, Clear
 * resets the criteria and the selection, and Copy or a double-click locks the owner, copies the
 * selected field by primary key and closes the dialog. A two-value state, driven by table
 * selection, decides which button Enter triggers.
 */
package com.solbevex.core.field.applet;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.client.BizObjectBoss;
import com.solbevex.core.client.QueryBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.SearchResultTableModel;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog to search for an existing field and copy it 
 */
public class FieldSelectionDialog extends CLPanel implements ActionListener,
    ListSelectionListener, StateListener {
  /**
   * State index for "no row selected"; it is position 0 in the names given to DefaultState, so
   * these constants and that name order must stay aligned.
   */
  public static final int NONE_SELECTED = 0;

  /**
   * State index for "a row is selected", position 1 in the DefaultState names.
   */
  public static final int SELECT = 1;

  /**
   * Static, so it is built by the first instance and shared by every later one; its header labels
   * are read from resources only at that first build.
   */
  protected static TableModelColumnMap columnMap;

  /**
   * Hosting dialog that owns the status bar, busy flag, default button and visibility; it is
   * created before the constructor body runs, so init and setState can already use it.
   */
  private CLDialogPane dialogPane = new CLDialogPane(false);

  protected FieldQueryPanel queryPanel;

  protected QueryBoss queryBoss = new QueryBoss(SessionManager.sysPlugin);

  protected SearchResultTableModel queryTableModel;

  protected List resultFields;

  protected FieldDefinitionDialog fieldDialog;

  protected StateManager stateManager;

  protected CLPanel container;

  protected CLPanel mainPanel;

  protected CLButton listButton;

  protected CLButton clearButton;

  protected CLPanel queryResultPanel;

  protected CLScrollPane cLScrollPane1;

  protected CLTable queryTable;

  protected CLPanel buttonPanel;

  protected CLPanel customButtonPanel;

  protected CLButton copyButton;

  protected CLPanel closeButtonPanel;

  protected CLButton cancelButton;

  protected CLLabel maxRowsLabel;

  protected CLTextField maxRowsTF;

  protected CLPanel maxRowsPanel;

  public FieldSelectionDialog(FieldDefinitionDialog owner,
      FieldQueryPanel queryPanel) {
    this.fieldDialog = owner;
    this.queryPanel = queryPanel;
    this.queryBoss.setWorkbenchCode(25);
    // init must run before the query panel is added, because container is created inside init.
    init();
    container.add("North", queryPanel);
    this.dialogPane.addPluginPanel(this);
    this.dialogPane.getStatusPanel().setVisible(true);
    this.dialogPane.setUsagePrimaryDialog(false);
    this.dialogPane.setAlternateCancelButton(this.cancelButton);
  }

  private void init() {
    this.setLayout(new BorderLayout(0, 0));
    // The panel size comes from resource values, so it can change without a code change.
    int dialogWidth = ResourceUtil.getValueAsInt("KNTA_Resources",
        "FIELD_SELECTION_DLG_WIDTH.NUM");
    int dialogHeight = ResourceUtil.getValueAsInt("KNTA_Resources",
        "FIELD_SELECTION_DLG_HEIGHT.NUM");
    this.setSize(dialogWidth, dialogHeight);
    this.container = new CLPanel();
    this.container.setBevelStyle(5);
    this.container.setLayout(new BorderLayout(0, 0));
    this.container.setBounds(0, 0, 20, 40);
    this.add("Center", this.container);
    this.mainPanel = new CLPanel();
    this.mainPanel.setComponentID("Query Results");
    this.mainPanel.setLayout(new BorderLayout(0, 0));
    this.mainPanel.setBounds(0, 0, 405, 305);
    this.container.add("Center", this.mainPanel);
    this.queryResultPanel = new CLPanel();
    this.queryResultPanel.setBevelStyle(4);
    this.queryResultPanel.setTitle(ResourceUtil.getValue("KNTA_Resources",
        "QUERY_RESULTS_TITLE.TXT"));
    this.queryResultPanel.setLayout(new BorderLayout(0, 0));
    this.mainPanel.add("Center", this.queryResultPanel);
    this.cLScrollPane1 = new CLScrollPane();
    this.cLScrollPane1.setOpaque(true);
    this.queryResultPanel.add("Center", this.cLScrollPane1);
    this.queryTable = new CLTable();
    this.queryTable.setCLFont(1);
    this.queryTable.setComponentID("CmFsQuery");
    this.queryTable.setAutoResizeMode(CLTable.AUTO_RESIZE_OFF);
    this.queryTable.setAutoscrolls(true);
    this.queryTable.setPreferredScrollableViewportSize(new Dimension(10, 5));
    this.cLScrollPane1.getViewport().add(this.queryTable);

    this.cLScrollPane1.setAutoscrolls(true);
    this.buttonPanel = new CLPanel();
    this.buttonPanel.setLayout(new BorderLayout());
    this.container.add("South", this.buttonPanel);
    this.customButtonPanel = new CLPanel();
    this.customButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    this.buttonPanel.add("West", this.customButtonPanel);
    this.copyButton = new CLButton();
    this.copyButton.setText(ResourceUtil.getValue("KNTA_Resources",
        "COPY_BUTTON_CAPTION.TXT"));
    this.copyButton.setActionCommand("Copy");
    this.copyButton.setComponentID("CmFsCopy");
    this.copyButton.setBounds(0, 0, 20, 40);
    this.customButtonPanel.add(this.copyButton);
    this.maxRowsPanel = new CLPanel();
    this.maxRowsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    this.maxRowsLabel = new CLLabel();
    this.maxRowsLabel.setText(ResourceUtil.getValue("KNTA_Resources",
        "MAX_ROWS_LABEL.TXT"));
    this.maxRowsPanel.add(this.maxRowsLabel);
    this.maxRowsTF = new CLTextField();
    // The field accepts values of at least 1 and starts at the database default row limit;
    // listButtonPressed reads it back as an Integer.
    this.maxRowsTF.setDataMask(3);
    this.maxRowsTF.setMinValue(new Double(1));
    this.maxRowsTF.setData(DBConstants.DEFAULT_MAX_ROWS_RETURNED);
    this.maxRowsPanel.add(this.maxRowsTF);
    this.buttonPanel.add("Center", this.maxRowsPanel);
    this.closeButtonPanel = new CLPanel();
    this.closeButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    this.buttonPanel.add("East", this.closeButtonPanel);
    this.cancelButton = new CLButton();
    this.cancelButton.setText(ResourceUtil.getValue("KNTA_Resources",
        "CANCEL_BUTTON_CAPTION.TXT"));
    this.cancelButton.setActionCommand("Cancel");
    this.cancelButton.setComponentID("CmFsCancel");
    this.cancelButton.setBounds(0, 0, 20, 40);
    this.closeButtonPanel.add(this.cancelButton);
    this.clearButton = new CLButton();
    this.clearButton.setText(ResourceUtil.getValue("KNTA_Resources",
        "CLEAR_BUTTON_CAPTION.TXT"));
    this.clearButton.setActionCommand("Clear");
    this.clearButton.setComponentID("CmFsClear");
    this.closeButtonPanel.add(this.clearButton);
    this.listButton = new CLButton();
    this.listButton.setText(ResourceUtil.getValue("KNTA_Resources",
        "LIST_BUTTON_CAPTION.TXT"));
    this.listButton.setActionCommand("List");
    this.listButton.setComponentID("CmFsList");
    this.closeButtonPanel.add(this.listButton);
    this.copyButton.addActionListener(this);
    this.cancelButton.addActionListener(this);
    this.listButton.addActionListener(this);
    this.clearButton.addActionListener(this);
    // Only Copy and List can be the Enter target; setState switches between those two.
    this.clearButton.setDefaultCapable(false);
    this.copyButton.setDefaultCapable(true);
    this.listButton.setDefaultCapable(true);
    this.cancelButton.setDefaultCapable(false);
    // Double-click handling lives in TableMouseAdapter, which calls back into copyButtonPressed.
    TableMouseAdapter lMouseAction = new TableMouseAdapter(this);
    this.queryTable.addMouseListener(lMouseAction);
    // Order matters here: the table model and state manager must exist before setState, which both
    // reads stateManager and sets the default button.
    setupTableModel();
    setupStateManager();
    setState(NONE_SELECTED);
  }

  protected void setupTableModel() {
    ListSelectionModel selectionModel = this.queryTable.getSelectionModel();
    selectionModel.addListSelectionListener(this);
    this.queryTableModel = new SearchResultTableModel();
    // Each entry pairs a header label with a result column name, and the columns appear in the
    // order they are added.
    if (columnMap == null) {
      columnMap = new TableModelColumnMap();
      columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources",
          "PROMPT_COLUMN_LABEL.TXT"), "PROMPT");
      columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources",
          "TOKEN_COLUMN_LABEL.TXT"), "PARAMETER_TOKEN");
      columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources",
          "PRODUCT_COLUMN_LABEL.TXT"), "PRODUCT_MEANING");
      columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources",
          "VALIDATION_COLUMN_LABEL.TXT"), "VALIDATION_NAME");
      columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources",
          "USED_BY_ENTITY_COLUMN_LABEL.TXT"), "ENTITY_NAME");
      columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources",
          "CONTEXT_NAME_COLUMN_LABEL.TXT"), "CONTEXT_NAME");
      columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources",
          "COMPONENT_TYPE_COLUMN_LABEL.TXT"), "COMPONENT_TYPE_MEANING");    
    }
    this.queryTableModel.setColumnMap(columnMap);
    this.queryTable.setModel(this.queryTableModel);
    this.queryTable.setRowSelectionAllowed(true);
    // Single selection means getSelectedField only ever has one row to read.
    this.queryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  protected void setupStateManager() {
    DefaultState d = new DefaultState(new String[]{"None-Selected", "Selected"});
    this.stateManager = new StateManager(d);
    StatusBarStateChanger statusBarStateChanger = new StatusBarStateChanger(
        this.dialogPane);
    try {
      // Each child gets one value per state, in state order: the copy button takes NONE_SELECTED
      // while nothing is selected and SELECT once a row is, while the status bar changer takes
      // NONE_SELECTED in both states.
      this.stateManager
          .addStateChild(this.copyButton, new int[]{NONE_SELECTED, SELECT});
      this.stateManager.addStateChild(statusBarStateChanger, new int[]{
          NONE_SELECTED, NONE_SELECTED});
    } catch (StateException se) {
      // A registration failure is only shown to the user; construction continues with whatever
      // children were added before it.
      CLOptionPane.showMessageDialog(this, se);
    }
  }

  /**
   * Pushes the state to the manager, then picks the Enter default: List while nothing is selected,
   * Copy once a row is. Any other value still reaches the manager but leaves the default button
   * unchanged.
   */
  public void setState(int stateValue) {
    this.stateManager.setState(stateValue);
    if (stateValue == NONE_SELECTED) {
      this.dialogPane.setDefaultButton(this.listButton);
    } else if (stateValue == SELECT) {
      this.dialogPane.setDefaultButton(this.copyButton);
    }
  }

  /**
   *  ListSelectionListener interface method
   *
   * @param event
   */
  public void valueChanged(ListSelectionEvent event) {
    if (event.getSource() == this.queryTable.getSelectionModel()) {
      // This listener only ever moves to SELECT and never back to NONE_SELECTED, so code that
      // clears or reloads the table must set NONE_SELECTED itself afterwards.
      if (event.getFirstIndex() >= 0) {
        setState(SELECT);
      }
    }
  }

  protected Field getSelectedField() {
    try {
      // Reads the first selected row's primary key and asks the server for a copy of that field;
      // an AppException is shown in a message dialog and null is returned.
      int[] selected = this.queryTable.getSelectedRows();
      Integer id = this.queryTableModel.getPrimaryKeyAt(selected[0]);
      Field field = Field.copyField(id, SessionManager.serverCon);
      return field;
    } catch (AppException ae) {
      CLOptionPane.showMessageDialog(this, ae);
    }
    return null;
  }

  static class TableMouseAdapter extends MouseAdapter {
    private final FieldSelectionDialog dialog;

    TableMouseAdapter(FieldSelectionDialog dialog) {
      this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent e) {
      if (e.getSource() == this.dialog.queryTable) {
        Point p = e.getPoint();
        // rowAtPoint gives -1 for a click outside any row, such as empty space below the last one,
        // and such clicks are ignored.
        if (this.dialog.queryTable.rowAtPoint(p) != -1) {
          if (e.getClickCount() == 2) {
            // Requiring exactly one selected row stops the double-click from copying when the
            // click did not leave a row selected.
            if (this.dialog.queryTable.getSelectedRowCount() == 1) {
              this.dialog.copyButtonPressed();
            }
          }
        }
      }
    }
  }

  public void actionPerformed(ActionEvent event) {
    // Dispatches on the action command strings set in init; an unknown command does nothing.
    if (event.getActionCommand().equals("Copy")) {
      copyButtonPressed();
    } else if (event.getActionCommand().equals("Cancel")) {
      cancelButtonPressed();
    } else if (event.getActionCommand().equals("Clear")) {
      clearButtonPressed();
    } else if (event.getActionCommand().equals("List")) {
      listButtonPressed();
    }
  }

  protected void clearButtonPressed() {
    // Resets the criteria components and clears the table selection, but the loaded results stay
    // in the table.
    this.queryPanel.initComponents();
    this.queryTable.clearSelection();
    this.dialogPane.setStatusbarLabel(new StringBuffer().append(
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_CLEAR").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages",
            "STATUS_SUCCESS").getMessage()).toString());
    // Comes after clearSelection so the state ends as NONE_SELECTED whatever the selection
    // listener did in between.
    setState(NONE_SELECTED);
  }

  protected void copyButtonPressed() {
    // Busy is set before the lock request and cleared in finally, so it is reset whether the copy
    // succeeds or throws.
    this.dialogPane.setBusy(true);
    try {
      // The owner is locked before anything is read; if that throws LockException, no field is
      // fetched, the dialog stays open and the failure goes to the owner's status bar rather than
      // this dialog's.
      this.fieldDialog.requestLock(this.fieldDialog);
      Field src = this.getSelectedField();
      this.fieldDialog.copyCallback(src);
      this.dialogPane.setStatusbarLabel("");
      // The dialog closes only after copyCallback has returned.
      this.dialogPane.hideDialogPane();
    } catch (LockException e) {
      CLOptionPane.showMessageDialog(this, e.getMessage());
      this.fieldDialog.setStatusbarLabel(new StringBuffer().append(
          ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_COPY").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages",
              "STATUS_FAILED").getMessage()).toString());
    } finally {
      this.dialogPane.setBusy(false);
    }
  }

  protected final void listButtonPressed() {
    this.dialogPane.setBusy(true);
    SearchPacket packet = new SearchPacket();

    // BizObjectBoss gathers the query criteria from the screen components
    packet.setParameters(BizObjectBoss.gatherData(this.queryPanel.screenComponents));
    // An empty row-limit field yields null, in which case the packet keeps its own limit.
    Integer maxRows = (Integer) this.maxRowsTF.getData();
    if (maxRows != null) {
      packet.setMaxRows(maxRows);
    }

    try {

      QueryResult result = Field.searchForFieldCopy(packet,
          SessionManager.serverCon);
      setUpResultTable(result);
      // Loading the result resets the table selection, so the state is reset to match it.
      setState(NONE_SELECTED);
      int recordsReturned = result.getRowCount();
      StringBuffer sm = new StringBuffer(ResourceUtil.getMessage("KNTA_Messages",
          "STATUS_RECORDS_LOADED").getMessage(new String[]{Integer.toString(recordsReturned)}));
      // If the row count equals the limit the query may have been cut short, so a note is
      // appended; with a limit of 100, a result of 100 rows gets the loaded count plus the note,
      // while 99 rows get the count alone.
      if (maxRows != null && (recordsReturned == maxRows.intValue())) {
        sm.append(new StringBuffer().append(" ").append(ResourceUtil.getMessage("KNTA_Messages",
            "QUERY_LIMITED_BY_MAXROWS").getMessage()).toString());
      }
      // This replaces the record-count text that setUpResultTable set a moment earlier.
      this.dialogPane.setStatusbarLabel(sm.toString());
    } catch (AppException ae) {
      CLOptionPane.showMessageDialog(this, ae);
      // On failure the previous results stay in the table and the status shows the list action
      // followed by the failure text.
      this.dialogPane.setStatusbarLabel(new StringBuffer().append(
          ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_LIST").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages",
              "STATUS_FAILED").getMessage()).toString());
    } finally {
      this.dialogPane.setBusy(false);
    }
  }

  private void setUpResultTable(QueryResult result) {
    // set the SearchResult on queryTableModel	
    this.queryTableModel.setSearchResult(result);
    // The model is set on the table again after its result changes, and updateTable then refreshes
    // the table with the new rows.
    this.queryTable.setModel(this.queryTableModel);
    this.queryTableModel.updateTable();
    this.dialogPane.setStatusbarLabel(MessageFormatter.formatMessage(
        ResourceUtil.getValue("KNTA_Resources",
        "NUMBER_OF_RECORDS_FOUND_STATUS.TXT"),
        new String[]{new StringBuffer().append("").append(result.getRowCount()).toString()}));

  }

  /**
   * Hides the dialog after blanking its status text; the criteria and results are left as they
   * are.
   */
  protected final void cancelButtonPressed() {
    this.dialogPane.setStatusbarLabel("");
    this.dialogPane.hideDialogPane();
  }

  public void showDialog() {
    // When the dialog opens, focus goes to the first focusable text area found in the query panel.
    this.dialogPane.setComponentToFocus((JComponent) FocusUtils.findFirstFocusableTextArea(this.
        queryPanel));
    // The dialog is shown at 750 by 525 with its title read from resources.
    this.dialogPane.showDialogPane(ResourceUtil.getValue("KNTA_Resources",
        "FIELD_SELECTION_TITLE.TXT"), 750, 525);
  }
}
