/*
 * A dialog pane that lists request statuses in a table and lets the user create, edit, delete and
 * reload them through a RequestStatusBoss. The constructor builds the scroll pane and table, then
 * the buttons, then the table model (which loads the first data), then the state manager, and
 * finally gives the model to the boss and registers it for server events. Table selection drives a
 * StateManager whose five states enable or disable the New, Edit and Delete buttons. Seeded rows
 * and users without the required permission get fewer enabled actions.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.capsule.RequestStatusCapsule;
import com.solbevex.crt.client.RequestStatusBoss;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.event.ListSelectionEvent;

public class RequestStatusListDialog extends CLDialogPane implements CLTableSelectionListener {

  public RequestStatusListDialog() {
    setComponentID("IsLsDg");
    setCLFont(1);
    setLayout(new BorderLayout(0, 0));
    setSize(354, 200);
    statusListPanel = new CLScrollPane();
    statusListPanel.setComponentID("IsLsDgLsPn");
    statusListPanel.setOpaque(true);
    statusListPanel.setBounds(4, 4, 346, 206);
    add("Center", statusListPanel);
    statusTable = new CLTable();
    statusTable.setComponentID("IsLsDgLsPnstatusTable");
    statusTable.setBounds(0, 0, 20, 40);
    statusListPanel.getViewport().add(statusTable);
    disableScroll();
    // The boss must exist before setupStatusList runs, because that step already calls
    // loadStatusList, which reads capsules from it.
    requestStatusBoss = new RequestStatusBoss();
    // Buttons are created before setupStateManager, which attaches them as state children; the
    // table model is created before the boss receives it below.
    setupButtons();
    setupStatusList();
    setupStateManager();
    // set table model as the table model for boss command
    requestStatusBoss.setTableModel(issueStatusTableModel);
    // Register for server events
    requestStatusBoss.registerServerEventListener();
  }

  public RequestStatusBoss getRequestStatusBoss() {
    return requestStatusBoss;
  }

  public CLTableModel getStatusListTableModel() {
    return issueStatusTableModel;
  }

  /**
   * Selection is cleared before reloading, so selectionChanged falls back to SELECT_NO (unless
   * read-only) and old row indexes are not reused against the new data.
   */
  public void refresh() {
    statusTable.clearSelection();
    loadStatusList();
    issueStatusTableModel.updateTable();
  }

  /**
   * Rejects a name that is empty after trimming, then builds a capsule with STATUS_ID -1 and the
   * current user as last updater and sends it to the boss. On any refusal a message is shown and
   * VetoActionException is thrown, so a capsule is returned only after the server call succeeded.
   */
  public RequestStatusCapsule addRequestStatusCapsule(Object statusname, Object enabled, Object autolink) throws VetoActionException {
    if (statusname.toString().trim().equals("")) {
      CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[] { ResourceUtil.getValue("KCRT_Resources", "STATUS_NAME_PROMPT.TXT") }));
      throw new VetoActionException();
    }
    RequestStatusCapsule iscap = new RequestStatusCapsule();
    iscap.setFieldAt(RequestStatusCapsule.STATUS_ID, new Integer(-1));
    iscap.setFieldAt(RequestStatusCapsule.STATUS_NAME, statusname);
    iscap.setFieldAt(RequestStatusCapsule.LAST_UPDATED_BY, SessionManager.getUserID());
    iscap.setFieldAt(RequestStatusCapsule.ENABLED_FLAG, enabled);
    iscap.setFieldAt(RequestStatusCapsule.AUTO_LINK_FLAG, autolink);
    try {
      requestStatusBoss.addRequestStatus(iscap);
      issueStatusTableModel.updateTable();
    } catch (AppException ae) {
      CLOptionPane.showMessageDialog(this, ae);
      throw new VetoActionException();
    } catch (RemoteException re) {
      CLOptionPane.showMessageDialog(this, re);
      throw new VetoActionException();
    }
    return iscap;
  }

  /**
   * Changes the caller's capsule in place before sending it, so a failed update must put the old
   * values back before vetoing.
   */
  public void updateRequestStatusCapsule(RequestStatusCapsule iscap, Object statusname, Object enabled, Object autolink) throws VetoActionException {
    if (statusname.toString().trim().equals("")) {
      CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[] { ResourceUtil.getValue("KCRT_Resources", "STATUS_NAME_PROMPT.TXT") }));
      throw new VetoActionException();
    }
    // if getting ae or re, set back orig values.
    Object origStatusName = iscap.getFieldAt(RequestStatusCapsule.STATUS_NAME);
    Object origEnabledFlag = iscap.getFieldAt(RequestStatusCapsule.ENABLED_FLAG);
    Object origAutoLink = iscap.getFieldAt(RequestStatusCapsule.AUTO_LINK_FLAG);

    iscap.setFieldAt(RequestStatusCapsule.STATUS_NAME, statusname);
    iscap.setFieldAt(RequestStatusCapsule.LAST_UPDATED_BY, SessionManager.getUserID());
    iscap.setFieldAt(RequestStatusCapsule.ENABLED_FLAG, enabled);
    iscap.setFieldAt(RequestStatusCapsule.AUTO_LINK_FLAG, autolink);
    try {
      requestStatusBoss.updateRequestStatus(iscap);
      issueStatusTableModel.updateTable();
    } catch (AppException ae) {
      CLOptionPane.showMessageDialog(this, ae);
      iscap.setFieldAt(RequestStatusCapsule.STATUS_NAME, origStatusName);
      iscap.setFieldAt(RequestStatusCapsule.ENABLED_FLAG, origEnabledFlag);
      iscap.setFieldAt(RequestStatusCapsule.AUTO_LINK_FLAG, origAutoLink);
      throw new VetoActionException();
    } catch (RemoteException re) {
      CLOptionPane.showMessageDialog(this, re);
      iscap.setFieldAt(RequestStatusCapsule.STATUS_NAME, origStatusName);
      iscap.setFieldAt(RequestStatusCapsule.ENABLED_FLAG, origEnabledFlag);
      iscap.setFieldAt(RequestStatusCapsule.AUTO_LINK_FLAG, origAutoLink);
      throw new VetoActionException();
    }
  }

  /**
   * Reloads capsules from the server, wraps the list in a TablePacket for the model, and shows the
   * count in the status bar; for example, 12 capsules give "12". On an error only a message is
   * shown and the model keeps its previous packet.
   */
  private void loadStatusList() {
    try {
      requestStatusBoss.loadCapsules();
      List serverData = requestStatusBoss.getStoredRequestStatusCapsules();
      issueStatusTableModel.setTablePacket(new TablePacket(serverData));
      setStatusbarLabel(MessageFormatter.formatMessage(ResourceUtil.getValue("KCRT_Resources", "NUMBER_OF_REQUEST_STATUS_RECORDS_LOADED.TXT"), new String[] { "" + serverData.size() }));
    } catch (AppException ae) {
      CLOptionPane.showMessageDialog(this, ae);
    } catch (RemoteException re) {
      CLOptionPane.showMessageDialog(this, re);
    }
  }

  /**
   * Compares the string form of STATUS_ID with "4"; an id of 4 gives true, while 40 or -1 give
   * false.
   */
  public static boolean isSeeded(RequestStatusCapsule cap) {
    if (cap.getFieldAt(RequestStatusCapsule.STATUS_ID).toString().equals("4")) {
      return true;
    }
    return false;
  }

  /**
   * Maps the selection to a state. No rows gives SELECT_NO, one row gives SELECT_LN or the seed
   * state, and several rows give SELECT_MLN unless any of them is seeded.
   */
  public void selectionChanged(ListSelectionEvent e) {
    int rows = statusTable.getSelectedRows().length;
    // In READ_ONLY the state is left as it is, so every button stays disabled whatever is
    // selected.
    if (tableStateManager.getState() == READ_ONLY) {
      // Ignore it, if user is in READ_ONLY mode.
      return;
    } else {
      switch (rows) {
        case 0:
          tableStateManager.setState(SELECT_NO);
          break;
        case 1:
          int[] selectedRows = statusTable.getSelectedRows();
          // The table row index is passed directly to the boss as a capsule index.
          RequestStatusCapsule cap = requestStatusBoss.getRequestStatusCapsule((selectedRows[0]));
          if (isSeeded(cap)) {
            tableStateManager.setState(SELECT_LN_SEED_DATA);
          } else {
            tableStateManager.setState(SELECT_LN);
          }

          break;
        default:
          selectedRows = statusTable.getSelectedRows();
          boolean foundSeedData = false;
          // Stops at the first seeded row; selecting rows 0, 2 and 5 with row 2 seeded ends at i=1
          // and picks state 2, where only New stays enabled.
          for (int i = 0; i < selectedRows.length; i++) {
            cap = requestStatusBoss.getRequestStatusCapsule(selectedRows[i]);
            if (isSeeded(cap)) {
              foundSeedData = true;
              break;
            }
          }
          if (foundSeedData)
            tableStateManager.setState(SELECT_LN_SEED_DATA);
          else
            tableStateManager.setState(SELECT_MLN);
      }
    }
  }

  private void addButton_actionPerformed(ActionEvent event) {
    // Opens the edit dialog in "new" mode with this pane as its owner.
    RequestStatusEditDialog isedialog = new RequestStatusEditDialog(this);
    isedialog.showNewDialog(ResourceUtil.getValue("KCRT_Resources", "REQUEST_STATUS_NEW_TITLE.TXT"));
  }

  private void deleteButton_actionPerformed(ActionEvent event) {
    int[] selectedRows = statusTable.getSelectedRows();
    if (selectedRows.length > 0) {
      // Only a return value of 0 from the confirm dialog goes on to delete.
      int confirmDelete = CLOptionPane.showConfirmDialog(this, ResourceUtil.getValue("KCRT_Resources", "DELETE_SELECTED_STATUS.TXT"), "Question", 0);
      if (confirmDelete == 0) {
        try {
          requestStatusBoss.deleteRequestStatuses(selectedRows);
          // Selection is cleared before the model refreshes so the removed rows are no longer
          // selected; the status bar then reports how many rows were selected, e.g. 3.
          statusTable.clearSelection();
          issueStatusTableModel.updateTable();
          setStatusbarLabel(MessageFormatter.formatMessage(ResourceUtil.getValue("KCRT_Resources", "NUMBER_REQUEST_STATUS_RECORDS_DELETED.TXT"), new String[] { "" + selectedRows.length }));
        } catch (LockException le) {
          CLOptionPane.showMessageDialog(this, le);
        } catch (AppException ae) {
          CLOptionPane.showMessageDialog(this, ae);
        } catch (RemoteException re) {
          CLOptionPane.showMessageDialog(this, re);
        }
      }
    }
  }

  /**
   * Opens one edit dialog per selected row, one after another. After each dialog, a capsule still
   * marked locked is unlocked through the session so it is not left held.
   */
  private void editButton_actionPerformed(ActionEvent event) {
    int[] selectedRows = statusTable.getSelectedRows();
    if (selectedRows.length > 0) {
      for (int i = 0; i < selectedRows.length; i++) {
        RequestStatusCapsule cap = requestStatusBoss.getRequestStatusCapsule(selectedRows[i]);
        RequestStatusEditDialog dialog = new RequestStatusEditDialog(this);
        dialog.showEditDialog(ResourceUtil.getValue("KCRT_Resources", "REQUEST_STATUS_EDIT_TITLE.TXT"), cap);
        if (cap.isLocked()) {
          try {
            SessionManager.unlock(cap);
          } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
          }
        }
      }
    }
  }

  private void refreshButton_actionPerformed(ActionEvent event) {
    refresh();
  }

  private void closeButton_actionPerformed(ActionEvent event) {
    statusTable.clearSelection();
    hideDialogPane();
  }

  /**
   * Turns a double-click on the table into an Edit, but only when exactly one row is selected,
   * which matches the only state where the Edit button is enabled.
   */
  static class TableMouseAdapter extends MouseAdapter {
    private final RequestStatusListDialog dialog;

    TableMouseAdapter(RequestStatusListDialog adaptee) {
      dialog = adaptee;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      Object object = e.getSource();
      if (object == dialog.statusTable) {
        if (e.getClickCount() == 2) {
          if (dialog.statusTable.getSelectedRowCount() == 1) {
            dialog.editButton_actionPerformed(null);
          }
        }
      }
    }
  }

  /**
   * Routes button clicks by event source; the dialog's cancel button is handled as Close.
   */
  class SymAction implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      Object object = event.getSource();
      if (object == RequestStatusListDialog.this.cancelButton)
        closeButton_actionPerformed(event);
      else if (object == addButton)
        addButton_actionPerformed(event);
      else if (object == deleteButton)
        deleteButton_actionPerformed(event);
      else if (object == editButton)
        editButton_actionPerformed(event);
      else if (object == refreshButton)
        refreshButton_actionPerformed(event);
    }
  } // SymAction

  /**
   * The order of the state names matches the constants 0 to 4. Each button array gives one enable
   * flag per state: Edit is enabled only in state 1, Delete in states 1 and 3, and New in every
   * state except read-only.
   */
  private void setupStateManager() {
    tableStateManager = new StateManager(new DefaultState(new String[] { "SELECT_NO", "SELECTED_ONE", "SELECT_ONE_SEED_DATA", "SELECTED_MULTI", "READ ONLY" }));
    try {
      // 1 enables the button in the matching state, 0 disables it
      tableStateManager.addStateChild(addButton, new int[] { 1, 1, 1, 1, 0 });
      tableStateManager.addStateChild(editButton, new int[] { 0, 1, 0, 0, 0 });
      tableStateManager.addStateChild(deleteButton, new int[] { 0, 1, 0, 1, 0 });
      // The unlock check decides the starting state. Users who fail it start and stay in READ_ONLY
      // and never get the double-click handler.
      if (SessionManager.canUserUnlock(1042)) {
        tableStateManager.setState(SELECT_NO);
        statusTable.addMouseListener(new TableMouseAdapter(this));
      } else {
        tableStateManager.setState(READ_ONLY);
      }
    } catch (StateException c) {
      CLOptionPane.showMessageDialog(this, c);
    }
  }

  // Setup issue status list
  private void setupStatusList() {
    // The model takes its columns from the capsule's column info. The table reports selection
    // changes back to this pane, and the first load happens here.
    issueStatusTableModel = new CLTableModel();
    issueStatusTableModel.setColumnInfo(RequestStatusCapsule.COL_INFO);
    statusTable.setModel(issueStatusTableModel);
    statusTable.addCLTableSelectionListener(this);
    loadStatusList();
  }

  // setup buttons
  private void setupButtons() {
    // One SymAction instance serves every button. OK and Save are hidden, and the inherited cancel
    // button is relabelled as Close.
    SymAction lSymAction = new SymAction();
    okButton = getOkButton();
    okButton.setVisible(false);
    saveButton = getSaveButton();
    saveButton.setVisible(false);
    cancelButton = getCancelButton();
    cancelButton.addActionListener(lSymAction);
    cancelButton.setText(ResourceUtil.getValue("KNTA_Resources", "CLOSE_BUTTON_CAPTION.TXT"));

    addButton = new CLButton();
    addButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));

    addButton.setActionCommand("New");
    addButton.setComponentID("IsLsDgNewButton");
    addButton.setOpaque(false);
    addButton.setCLFont(1);
    addButton.addActionListener(lSymAction);
    addCustomButton(addButton);
    editButton = new CLButton();
    editButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
    editButton.setActionCommand("Edit");
    editButton.setComponentID("IsLsDgEditButton");
    editButton.setOpaque(false);
    editButton.setCLFont(1);
    editButton.addActionListener(lSymAction);
    addCustomButton(editButton);
    deleteButton = new CLButton();
    deleteButton.setText(ResourceUtil.getValue("KNTA_Resources", "DELETE_BUTTON_CAPTION.TXT"));
    deleteButton.setActionCommand("Delete");
    deleteButton.setComponentID("IsLsDgDeleteButton");
    deleteButton.setOpaque(false);
    deleteButton.setCLFont(1);
    deleteButton.addActionListener(lSymAction);
    addCustomButton(deleteButton);
    refreshButton = new CLButton();
    refreshButton.setText(ResourceUtil.getValue("KNTA_Resources", "REFRESH_BUTTON_CAPTION.TXT"));
    refreshButton.setActionCommand("Refresh");
    refreshButton.setComponentID("IsLsDgRefreshButton");
    refreshButton.setOpaque(false);
    refreshButton.setCLFont(1);
    refreshButton.addActionListener(lSymAction);
    addCustomButton(refreshButton);
  }

  // Component declarations
  CLScrollPane statusListPanel;
  CLTable statusTable;

  // Variables
  private CLTableModel issueStatusTableModel = null;
  private CLButton okButton;
  private CLButton cancelButton;
  private CLButton saveButton;
  private CLButton addButton;
  private CLButton deleteButton;
  private CLButton editButton;
  private CLButton refreshButton;
  private RequestStatusBoss requestStatusBoss = null;
  /**
   * Holds the current selection state; it is created in setupStateManager and read by
   * selectionChanged.
   */
  protected StateManager tableStateManager;

  /**
   * These values are indexes into the state names given in setupStateManager and into each
   * button's enable array.
   */
  private static final int SELECT_NO = 0;
  private static final int SELECT_LN = 1;
  private static final int SELECT_LN_SEED_DATA = 2;
  private static final int SELECT_MLN = 3;
  private static final int READ_ONLY = 4;
}
