/*
 * Provides an abstract Swing panel that lists notification capsules in a table and lets the user
 * create, edit, view, copy and delete them, holding the changes until apply is called. init copies
 * the notification list and the pending save packets out of a NotificationSource. Button presses
 * and double clicks reach the do methods, which open a NotificationBoss from the subclass's
 * createNotificationBoss, record the returned save packet in notificationsToSave keyed by
 * notification ID, and refresh the table. A StateManager enables the buttons according to
 * view-only mode and the number of selected rows. Static helpers cache a NotificationTypePacket
 * per type on the current screen and add NEW_ and OLD_ token variants for the type's event
 * columns.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.AvailableColumnCapsule;
import com.solbevex.core.capsule.EntityCapsule;
import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.capsule.NotificationTypeCapsule;
import com.solbevex.core.capsule.TokenCapsule;
import com.solbevex.core.client.NotificationBoss;
import com.solbevex.core.client.NotificationSource;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.packet.NotificationSavePacket;
import com.solbevex.core.packet.NotificationTypePacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ListSelectionEvent;

/**
 * Abstract class used for collecting information about a list of notifications to be created/edited.
 */
public abstract class NotificationPanel extends CLPanel implements ActionListener, CLAutoLockingListener, CLTableSelectionListener {

  /**
   * State indices; their order matches the names array and the columns of the enable arrays in
   * setupStateManager.
   */
  protected final static int VIEW_ONLY_NO_SELECTION = 0;
  protected final static int VIEW_ONLY_SINGLE_SELECTION = 1;
  protected final static int VIEW_ONLY_MULTI_SELECTION = 2;
  protected final static int EDITABLE_NO_SELECTION = 3;
  protected final static int EDITABLE_SINGLE_SELECTION = 4;
  protected final static int EDITABLE_MULTI_SELECTION = 5;
  // VARIABLES
  CLScrollPane tableScrollPane;
  /**
   * The do methods index getNotifications() with selected row numbers, so rows are expected to
   * line up with list positions.
   */
  protected CLTable notificationTable;
  CLPanel buttonPanel;

  CLButton newButton;
  CLButton editButton;
  CLButton copyButton;
  CLButton deleteButton;
  protected NotificationSource notificationSource;
  /**
   * Panel-local list filled by setNotifications with clones; the table model wraps this same
   * Vector through a TablePacket.
   */
  protected Vector notifications;
  /**
   * Built in the constructor by setupStateManager; selectionChanged chooses its state.
   */
  protected StateManager tableStateManager;
  /**
   * Maps a notification ID to its NotificationSavePacket, holding new, edited, viewed and deleted
   * packets until apply.
   */
  protected Hashtable notificationsToSave;

  /**
   *  Initializes the panel.
   */
  public void init(NotificationSource notificationSource) {
    // The source must be set first, since populateComponents and initStateManager both read it.
    this.notificationSource = notificationSource;
    populateComponents();
    initStateManager();
  }


  /**
   * Method that passes this panel's notifications back to the notification source when this panel's "Apply"
   * method is invoked.
   */
  public void apply() {
    // The source receives the panel's current list and map; resetNotificationData then swaps in a
    // cloned list and a new Hashtable, so later panel edits act on different containers from the
    // ones just handed over.
    notificationSource.setNotifications(getNotifications());
    notificationSource.setNotificationsToSave(getNotificationsToSave());
    resetNotificationData();
  }


  /**
  * Requests a lock through the notification source
  */
  public void requestLock(Object source) throws LockException {
    // Before init there is no source, and the lock request is skipped without error.
    if (notificationSource != null) {
      notificationSource.requestLock(source);
    }
  }

  /**
   * Responds to the pressing of one of the buttons on the panel.  Values are "New", "Edit", "Copy", and "Delete".
   */
  public void actionPerformed(ActionEvent event) {
    try {
      // Commands match the strings set in the constructor; any other command is ignored, and lock
      // or application failures go to a dialog instead of propagating.
      if (event.getActionCommand().equals("New")) {
        doNewNotification();
      } else if (event.getActionCommand().equals("Edit")) {
        doEditNotification();
      } else if (event.getActionCommand().equals("Copy")) {
        doCopyNotification();
      } else if (event.getActionCommand().equals("Delete")) {
        doDeleteNotification();
      }
    } catch (LockException e) {
      CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
    }
  }


  /**
   * Notification listener that sets the state of the table depending on the current selection.
   */
  public void selectionChanged(ListSelectionEvent event) {
    // The selected row count picks one of three states, crossed with view-only mode; for example
    // three rows selected in an editable source gives EDITABLE_MULTI_SELECTION, which enables only
    // New and Delete. The event is never read, so initStateManager can pass null.
    switch (notificationTable.getSelectedRows().length) {
      case 0:
        tableStateManager.setState(notificationSource.isViewOnly() ? VIEW_ONLY_NO_SELECTION : EDITABLE_NO_SELECTION);
        break;
      case 1:
        tableStateManager.setState(notificationSource.isViewOnly() ? VIEW_ONLY_SINGLE_SELECTION : EDITABLE_SINGLE_SELECTION);
        break;
      default:
        tableStateManager.setState(notificationSource.isViewOnly() ? VIEW_ONLY_MULTI_SELECTION : EDITABLE_MULTI_SELECTION);
        break;
    }
  }


  /**
   * Locks, opens the boss with no existing notification, and on a non-null result records the
   * packet and appends a new row.
   */
  protected void doNewNotification() throws AppException, LockException {

    // If an exception is thrown below, busy is still reset before it propagates.
    notificationSource.setBusy(true);
    // Declared outside the try so the result is still reachable once the finally block has cleared
    // busy.
    NotificationSavePacket ns;
    try {
      // A LockException here skips the boss, but the finally still clears the busy flag.
      requestLock(newButton);

      // A null capsule makes initNotificationBoss initialise the boss without any earlier packet.
      ns = initNotificationBoss(null).getResults(NotificationBoss.NEW_NOTIF);
    } finally {
      notificationSource.setBusy(false);
    }
    // A null result leaves the list, the map and the table unchanged.
    if (ns != null) {

      // explicitly indicate we have an unsaved object
      ns.setDirty(true);
      addNotificationToSave(ns);

      // The table row gets its own capsule built from the type ID and message type, and then
      // filled by copyInto, so it is a separate object from the packet's notification.
      NotificationCapsule capsuleForTable = new NotificationCapsule(
          ns.getNotification().getNotificationTypeID(),
          ns.getNotification().getMessageType());

      ns.copyInto(capsuleForTable);

      CapsuleUtils.addCapsule(getNotifications(), capsuleForTable);
      ((CLTableModel) (notificationTable.getModel())).updateTable();
      // Tells the source that unapplied changes exist.
      notificationSource.setMadeNotificationChanges();

    }
  }


  /**
   * In view-only mode the Edit button reads View and this delegates to doViewNotification;
   * otherwise the selected row is edited.
   */
  protected void doEditNotification() throws AppException, LockException {
    if (notificationSource.isViewOnly()) {
      doViewNotification();
    } else {
      notificationSource.setBusy(true);
      NotificationCapsule selectedCapsule = (NotificationCapsule) getNotifications().get(notificationTable.getSelectedRow());

      // The pending-notification warning is informational only; the edit still goes ahead.
      if (selectedCapsule.hasPendingNotifications()) {
          CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "IS_NOTIFICATION_PENDING").getMessage());
      }
      NotificationSavePacket ns;
      try {
        // If this capsule already has a packet in the map, the boss starts from a clone of it, so
        // repeated edits before apply build on one another.
        ns = initNotificationBoss(selectedCapsule).getResults(NotificationBoss.EDIT_NOTIF);
      } finally {
        notificationSource.setBusy(false);
      }
      if (ns != null) {
        // The packet is stored even when not dirty, and it replaces any earlier packet under the
        // same ID.
        addNotificationToSave(ns);
        // Only a dirty result is copied back into the row's capsule, so an unchanged dialog leaves
        // the table as it was.
        if (ns.isDirty()) {
          ns.copyInto(selectedCapsule);
          ((CLTableModel) (notificationTable.getModel())).fireTableDataChanged();
        }
      }
    }
  }


  /**
   * Opens the selected notification read-only with no lock request; a returned packet is still
   * recorded in the map.
   */
  protected void doViewNotification() throws AppException, LockException {
    notificationSource.setBusy(true);
    NotificationCapsule selectedCapsule = (NotificationCapsule) getNotifications().get(notificationTable.getSelectedRow());

    NotificationSavePacket ns;
    try {
      ns = initNotificationBoss(selectedCapsule).getResults(NotificationBoss.VIEW_NOTIF);
    } finally {
      notificationSource.setBusy(false);
    }
    if (ns != null) {
      addNotificationToSave(ns);
    }
  }


  /**
   * Locks, lets the user edit a clone of the selected capsule as a new notification, and on a
   * non-null result appends the copy as a new row.
   */
  protected void doCopyNotification() throws AppException, LockException {

    notificationSource.setBusy(true);
    NotificationCapsule clone;
    NotificationSavePacket ns;
    try {
      requestLock(copyButton);

      NotificationCapsule selectedCapsule = (NotificationCapsule) getNotifications().get(notificationTable.getSelectedRow());
      // Cloning keeps the boss from touching the capsule shown in the selected row.
      clone = (NotificationCapsule) selectedCapsule.clone();

      ns = initNotificationBoss(clone).getResults(NotificationBoss.NEW_NOTIF);
    } finally {
      notificationSource.setBusy(false);
    }
    if (ns != null) {

      // The packet returned by newClone, not the boss's own packet, is the one marked dirty,
      // stored and shown in the table.
      NotificationSavePacket newNS = (NotificationSavePacket) ns.newClone();

      // explicitly indicate we have an unsaved object
      newNS.setDirty(true);

      clone = newNS.getNotification();
      // The copied notification leaves with its set ID cleared.
      clone.setSetID(null);

      addNotificationToSave(newNS);

      CapsuleUtils.addCapsule(getNotifications(), clone);
      ((CLTableModel) (notificationTable.getModel())).fireTableDataChanged();
      notificationSource.setMadeNotificationChanges();
    }


  }


  /**
   * Warns once if any selected capsule has pending notifications, locks, then removes each
   * selected row, dropping packets for new capsules and recording delete packets for existing
   * ones.
   */
  protected void doDeleteNotification() throws AppException, LockException {
    // Check to see if any of the NotificationCapsules being deleted
    // have pending notifications

    int[] rows = notificationTable.getSelectedRows();
    boolean hasPending = false;
    // The loop stops at the first pending capsule, so at most one warning appears and deletion
    // continues after it.
    for (int i = 0; (! hasPending) && (i < rows.length); i++) {
      NotificationCapsule selectedCapsule = (NotificationCapsule) getNotifications().get(rows[i]);

      hasPending = selectedCapsule.hasPendingNotifications();
    }
    if (hasPending) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "IS_NOTIFICATION_PENDING").getMessage());

    }

    // The lock is requested before any change, so a LockException leaves the list and the map
    // untouched.
    requestLock(deleteButton);

    // Rows refer to positions before any removal, and removing from the live list shifts later
    // entries; with rows {1, 3}, removing row 1 moves the old row 3 to index 2, but copy.get(3)
    // still returns it.
    List copy = VectorUtils.cloneList(getNotifications());
    for (int i = 0; i < rows.length; i++) {
      NotificationCapsule selectedCapsule = (NotificationCapsule) copy.get(rows[i]);
      // If it is new, then completely remove it from the save packet.
      // Otherwise, the save packet must exist, so put data into it, and set delete to be true.
      if (selectedCapsule.isNew()) {
        // A new capsule has no stored counterpart, so its packet is dropped instead of being
        // turned into a delete.
        removeNotificationToSave(selectedCapsule);
      } else {
        // An existing capsule gets a dirty delete packet, which replaces any edit packet stored
        // under the same ID.
        NotificationSavePacket ns = new NotificationSavePacket();
        ns.setNotification(selectedCapsule);
        ns.setDirty(true);
        ns.setDelete(true);
        addNotificationToSave(ns);
      }
      CapsuleUtils.removeCapsule(getNotifications(), selectedCapsule);
    }
    ((CLTableModel) (notificationTable.getModel())).fireTableDataChanged();
    notificationTable.clearSelection();
    // Set directly because Delete is enabled only in editable states.
    tableStateManager.setState(EDITABLE_NO_SELECTION);
    notificationSource.setMadeNotificationChanges();
  }


  /**
   * Captions the Edit button for the mode, selects the first row if there is one, and applies the
   * matching button state.
   */
  protected void initStateManager() {

    boolean viewOnly = notificationSource.isViewOnly();

    // sets the text on the "Edit" button to "View" if the entity cannot be changed
    editButton.setText(viewOnly ? ResourceUtil.getValue("KNTA_Resources", "VIEW_BUTTON_CAPTION.TXT") : ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));

    notificationTable.clearSelection();
    // Preselecting row 0 means Edit, Copy and Delete start enabled in editable mode whenever the
    // list is not empty.
    if (getNotifications().size() > 0) notificationTable.setRowSelected(0);

    selectionChanged(null);
  }


  /**
   * Registers the four buttons with a StateManager whose six states follow the constant order.
   */
  protected void setupStateManager() {
    String[] states = { "VIEW_ONLY_NO_SELECTION",
"VIEW_ONLY_SINGLE_SELECTION",
"VIEW_ONLY_MULTI_SELECTION",
"EDITABLE_NO_SELECTION",
      "EDITABLE_SINGLE_SELECTION",
      "EDITABLE_MULTI_SELECTION" };
    DefaultState d = new DefaultState(states);
    tableStateManager = new StateManager(d);
    try {
      // Each array holds one enabled flag per state index 0 to 5; Copy, for example, is on only at
      // index 4, EDITABLE_SINGLE_SELECTION, while Edit is on for single selection in both modes.
      tableStateManager.addStateChild(newButton, new int[] { 0, 0, 0, 1, 1, 1 });
      tableStateManager.addStateChild(editButton, new int[] { 0, 1, 0, 0, 1, 0 });
      tableStateManager.addStateChild(copyButton, new int[] { 0, 0, 0, 0, 1, 0 });
      tableStateManager.addStateChild(deleteButton, new int[] { 0, 0, 0, 0, 1, 1 });
    } catch (StateException c) {
    }
  }


  /**
   * Builds the table above a centred row of four buttons and wires the buttons, double clicks and
   * selection changes back to this panel.
   */
  public NotificationPanel() {
    setLayout(new BorderLayout(0,0));
    setSize(20,40);
    tableScrollPane = new CLScrollPane();
    tableScrollPane.setBounds(0,0,20,40);
    add("Center", tableScrollPane);
    notificationTable = new CLTable();
    tableScrollPane.getViewport().add(notificationTable);
    buttonPanel = new CLPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
    add("South", buttonPanel);
    newButton = new CLButton();
    newButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
    buttonPanel.add(newButton);
    editButton = new CLButton();
    editButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
    buttonPanel.add(editButton);
    copyButton = new CLButton();
    copyButton.setText(ResourceUtil.getValue("KNTA_Resources", "COPY_BUTTON_CAPTION.TXT"));
    buttonPanel.add(copyButton);
    deleteButton = new CLButton();
    deleteButton.setText(ResourceUtil.getValue("KNTA_Resources", "DELETE_BUTTON_CAPTION.TXT"));
    buttonPanel.add(deleteButton);
    notificationTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
    // The model has to exist before setNotifications sets a TablePacket on it, and the buttons
    // have to exist before setupStateManager registers them.
    setupTableModel();
    setupStateManager();

    newButton.setActionCommand("New");
    editButton.setActionCommand("Edit");
    copyButton.setActionCommand("Copy");
    deleteButton.setActionCommand("Delete");
    newButton.addActionListener(this);
    editButton.addActionListener(this);
    copyButton.addActionListener(this);
    deleteButton.addActionListener(this);
    notificationTable.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent event) {
        // A double click on exactly one row acts like the Edit button, viewing instead in
        // view-only mode.
        if (event.getClickCount() == 2  && notificationTable.getSelectedRows().length == 1) {
          try {
            doEditNotification();
          } catch (AppException e) {
            CLOptionPane.showMessageDialog(NotificationPanel.this, e);
          } catch (LockException e) {
            CLOptionPane.showMessageDialog(NotificationPanel.this, e);
          }
        }
      }

    });
    // Selection changes reach selectionChanged, which keeps the buttons in step.
    notificationTable.addCLTableSelectionListener(this);
  }


  /**
   * Gives the table a CLTableModel whose columns come from NotificationCapsule.COL_INFO.
   */
  protected void setupTableModel() {
    CLTableModel tm = new CLTableModel();
    tm.setColumnInfo(NotificationCapsule.COL_INFO);
    notificationTable.setModel(tm);
  }


  /**
   * Method that initializes the list of messages available when creating a notification for a specific NotificationTypePacket.
   */
  public static void initTokenBuilderForNotificationType(final NotificationSource notificationSource) {

    // A flag on the type packet makes the token work run only once per packet.
    if (!notificationSource.getNotificationTypePacket().hasInitTokenBuilder()) {
      NotificationTypeCapsule tc = notificationSource.getNotificationTypePacket().getTypeCapsule();
      initTokenBuilderForNotificationType(tc);
      notificationSource.getNotificationTypePacket().setHasInitTokenBuilder();
    }
  }

  /**
   * Keeps only entity nodes whose table name equals the type's table, and for each such node
   * without custom tokens, copies its default tokens, appends a NEW_ and an OLD_ token for every
   * token on either event column, and stores the result as the node's custom tokens.
   */
  public static void initTokenBuilderForNotificationType(final NotificationTypeCapsule tc) {

    final String notificationOnTable = tc.getTableName();
    final String notificationOnColumn1 = tc.getEventColumn();
    final String notificationOnColumn2 = tc.getVisibleEventColumn();


    // only add columns for the entity that we are notifying on
    List nodes = TokenBoss.getEntityNodesThroughFilter(
          new TokenBoss.Filter() {
          public boolean filter (Object obj) {
          if (obj instanceof TokenBoss.EntityNode) {

            // filter to only return entity capsule with the table name
            String entityTable = (String) ((TokenBoss.EntityNode) obj).getEntityCapsule().getFieldAt(EntityCapsule.TABLE_NAME);
            // Objects that are not entity nodes, and nodes for other tables, are filtered out.
            return notificationOnTable.equals(entityTable);
          }
          return false;
          }
          }
          );


    for (int i = 0; i < nodes.size(); i++) {
      CLTableModel custom = ((TokenBoss.EntityNode) nodes.get(i)).getCustomTokens();
      // A node that already has non-empty custom tokens is skipped, so the duplication happens
      // only once per node.
      if (custom == null || custom.getData().size() == 0) {
        List tokens = ((TokenBoss.EntityNode) nodes.get(i)).getTokens(TokenBoss.tokenBoss).getData();

        // dup NEW/OLD version for each column we're notifying information on
        int initialNumTokens = tokens.size();
        for (int j = 0; j < initialNumTokens; j++) {
          String column = (String) ((TokenCapsule) tokens.get(j)).getFieldAt(TokenCapsule.COLUMN_NAME);
          if (notificationOnColumn1.equals(column) || notificationOnColumn2.equals(column)) {

            // Each variant's name is the original token's toString with NEW_ or OLD_ in front, and
            // it gets a fresh ID from TokenBoss.
            TokenCapsule newTC = new TokenCapsule("NEW_" + ((TokenCapsule) tokens.get(j)).toString(),
                                                  TokenBoss.getUniqueEntityID());
            tokens.add(newTC);

            newTC = new TokenCapsule("OLD_" + ((TokenCapsule) tokens.get(j)).toString(),
                                     TokenBoss.getUniqueEntityID());
            tokens.add(newTC);
          }
        }

        CLTableModel tokenModel = new CLTableModel();
        tokenModel.setTablePacket(new TablePacket(tokens));

        // set the new token model back onto the token node, so we
        // only have to do this once
        ((TokenBoss.EntityNode) nodes.get(i)).setCustomTokens(tokenModel);
      }
    }
  }


  /**
   * Creates the NotificationBoss and initializes it with the given notification or its pending save packet.
   */
  protected NotificationBoss initNotificationBoss(NotificationCapsule partialNotification) throws AppException {
    // Creates the subclass's boss and initialises it with null, with a clone of a pending packet
    // for the capsule, or with the capsule itself when the map has no packet for it.
    NotificationBoss notificationBoss = createNotificationBoss();
    if (partialNotification == null)
      notificationBoss.init(notificationSource, partialNotification);
    else {
      // Cloning the stored packet means the boss's edits reach the map only when the do method
      // stores the returned packet.
      NotificationSavePacket previousEditPacket = getNotificationToSave(partialNotification);
      if (previousEditPacket != null)
        notificationBoss.init(notificationSource, (NotificationSavePacket) previousEditPacket.clone());
      else
        notificationBoss.init(notificationSource, partialNotification);
    }
    return notificationBoss;
  }


  /**
   * Method used to create the specific notification boss for this implemenetation of NotificationPanel.
   */
  protected abstract NotificationBoss createNotificationBoss() throws AppException;


  /**
   * Populates this panel's components with the data in its notification source.
   */
  protected void populateComponents() {
    // Copies the source's notifications and save packets into the panel-local collections.
    setNotifications(notificationSource.getNotifications());
    setNotificationsToSave(notificationSource.getNotificationsToSave());
  }


  protected void resetNotificationData() {
    // Replaces the panel's collections with fresh copies of themselves after apply has handed the
    // current ones to the source.
    setNotifications(getNotifications());
    setNotificationsToSave(getNotificationsToSave());
  }


  public List getNotifications() { return notifications; }


  /**
   * Counts table rows, not list entries.
   */
  public int getNumVisibleNotifications() { return notificationTable.getRowCount(); }


  /**
   * A null list becomes an empty Vector; otherwise each capsule is replaced by its clone() before
   * the Vector is set on the table model.
   */
  protected void setNotifications(List notifs) {
    if (notifs == null) {
      notifications = new Vector();
    } else {
      notifications = new Vector(notifs.size());
      for (int i = 0; i < notifs.size(); i++) {
        notifications.add(((NotificationCapsule) notifs.get(i)).clone());
      }
    }
    ((CLTableModel) notificationTable.getModel()).setTablePacket(new TablePacket(notifications));
  }


  protected void setNotificationsToSave(Hashtable hash) {
    // Copies the map into a new Hashtable with the same keys and packets; walking keys() and
    // elements() in parallel relies on a Hashtable listing both in the same order.
    this.notificationsToSave = new Hashtable();
    if (hash != null) {
      Enumeration keys = hash.keys();
      Enumeration elements = hash.elements();
      while (keys.hasMoreElements()) {
        notificationsToSave.put(keys.nextElement(), elements.nextElement());
      }
    }
  }


  protected Hashtable getNotificationsToSave() { return notificationsToSave; }


  /**
   * One packet per notification ID; a later packet replaces an earlier one.
   */
  protected void addNotificationToSave(NotificationSavePacket ns) {
    notificationsToSave.put(ns.getNotification().getID(), ns);
  }


  protected void removeNotificationToSave(NotificationCapsule nc) { notificationsToSave.remove(nc.getID()); }


  protected NotificationSavePacket getNotificationToSave(NotificationCapsule nc) {
    return (NotificationSavePacket) notificationsToSave.get(nc.getID());
  }


  /**
   * Warms the per-screen cache by running the lookup and discarding its result.
   */
  public static void preloadNotificationTypePacket(Integer notificationType) {
    getNotificationTypePacket(notificationType);
  }


  /**
   * Storing null makes the next getNotificationTypePacket find nothing and fetch again.
   */
  public static void clearNotificationTypePacket(Integer notificationType) {
    putNotifClientProperty(notificationType, null);
  }


  /**
   * Looks the type packet up in the current screen's client properties; on a miss it is fetched
   * through sysPlugin, stored, and given NEW_ and OLD_ detail tokens when it can have details. On
   * an application or remote error a dialog is shown and the result may be null.
   */
  public static NotificationTypePacket getNotificationTypePacket(Integer notificationType) {
    NotificationTypePacket notificationTypePacket = null;
    try {

      // Get the notification type properties
      notificationTypePacket = (NotificationTypePacket) getNotifClientProperty(notificationType);


      if (notificationTypePacket == null) {
        notificationTypePacket = SessionManager.sysPlugin.getPacketForNotificationType(notificationType);
        // The packet is cached before it is extended; both steps use the same object, so the cache
        // holds the extended details.
        putNotifClientProperty(notificationType, notificationTypePacket);
        if (notificationTypePacket.canHaveDetails()) {
          initCustomNotificationDetails(notificationTypePacket);
        }
      }
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
    } catch (RemoteException e) {
      CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
    }
    return notificationTypePacket;
  }


  private static Object getNotifClientProperty(Integer notificationType) {
    // The cache key is "notif_temp_" followed by the type number, so each type has its own entry
    // on whichever screen is current.
    return SessionManager.getScreenManager().getCurrentScreen().getClientProperty("notif_temp_" + notificationType.toString());
  }


  private static void putNotifClientProperty(Integer notificationType, NotificationTypePacket notificationTypePacket) {
    SessionManager.getScreenManager().getCurrentScreen().putClientProperty("notif_temp_" + notificationType.toString(),
                                                                           notificationTypePacket);
  }

  /**
   * For each available column on the type's table that matches either event column, appends two
   * copies whose token is "[" + prefix + ".NEW_" + token + "]" and the OLD_ equivalent; prefix REQ
   * and token STATUS, for example, give [REQ.NEW_STATUS] and [REQ.OLD_STATUS].
   */
  public static void initCustomNotificationDetails(NotificationTypePacket notificationTypePacket)
  {
	  NotificationTypeCapsule tc = notificationTypePacket.getTypeCapsule();

	  final String notificationOnTable = tc.getTableName();
	  final String notificationOnColumn1 = tc.getEventColumn();
	  final String notificationOnColumn2 = tc.getVisibleEventColumn();

	  List availDet = notificationTypePacket.getAvailableMessageDetails();

	  // Fixing the bound keeps the appended copies from being scanned again in this pass.
	  int origSize = availDet.size();
	  for (int i = 0; i < origSize; i++) {
		  AvailableColumnCapsule ac = (AvailableColumnCapsule) availDet.get(i);

		  if (notificationOnTable.equals(ac.getTableName())
				  && (notificationOnColumn1.equals(ac.getColumnName())
						  || notificationOnColumn2.equals(ac.getColumnName()))) {
			  AvailableColumnCapsule newAC = new AvailableColumnCapsule(ac);
			  newAC.setFieldAt(AvailableColumnCapsule.COLUMN_TOKEN, "[" + ac.getTokenPrefix() + "." + "NEW_"
					  + ac.getToken() + "]");
			  availDet.add(newAC);
			  newAC = new AvailableColumnCapsule(ac);
			  newAC.setFieldAt(AvailableColumnCapsule.COLUMN_TOKEN, "[" + ac.getTokenPrefix() + "." + "OLD_"
					  + ac.getToken() + "]");
			  availDet.add(newAC);
		  }
	  }
	  // The same list is set back after being extended in place.
	  notificationTypePacket.setAvailableMessageDetails(availDet);
  }


}
