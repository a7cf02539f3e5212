/*
 * Shows the notification interval records in a table inside a dialog pane and lets the user
 * create, open, delete and reload them. A NotificationIntervalBoss fetches and stores the
 * capsules, and the same CLTableModel is handed to it, so the boss and the table work on one
 * model. Table row indices are passed straight to the boss to look up capsules. A StateManager
 * turns the selection size and a seeded-data check into one of seven states that govern the add,
 * edit and delete buttons; users for whom SessionManager.canUserUnlock(1015) is false are held in
 * the read-only states. Button clicks arrive through one actionPerformed that dispatches on the
 * event source.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.capsule.NotificationIntervalCapsule;
import com.solbevex.sc.client.NotificationIntervalBoss;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

/**
 * Registered as the table's selection listener and as the action listener of the close button and
 * of each button it creates.
 */
public class NotificationIntervalListDialog extends CLDialogPane implements CLTableSelectionListener, 
                                                                ActionListener {

    /**
     * Creates new form NotificationIntervalListDialog
     */
    public NotificationIntervalListDialog() {
        super();
        setComponentID("NiLsDg");
        setCLFont(1);
        setLayout(new BorderLayout(0,0));

        intervalListPanel = new CLScrollPane();
        intervalListPanel.setOpaque(true);
        add("Center",intervalListPanel);

        intervalTable = new CLTable();
        intervalTable.setComponentID("NiLsDgIntervals");
        intervalTable.setBounds(0,0,20,40);
        intervalTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        intervalListPanel.getViewport().add(intervalTable);

        disableScroll();

        // The boss must exist before setupIntervalList, which loads data through it. setupButtons
        // must run before setupStateManager, which registers the buttons with the state manager.
        // The table model is only created in setupIntervalList, so setTableModel has to come last.
        boss = new NotificationIntervalBoss();
        setupButtons();
        setupIntervalList();
        setupStateManager();
        boss.setTableModel(tableModel);
    }

    public NotificationIntervalBoss getBoss(){
        return boss;
    }

    public CLTableModel getTableModel(){
        return tableModel;
    }

    /**
     * Delegates to the boss with the record's primary key; AppException and RemoteException are
     * not shown here but propagate to the caller.
     */
    public ReferenceListPacket getReferenceListForInterval(Integer pk) throws AppException, RemoteException{
        return boss.getReferenceListForInterval(pk);
    }

    public void refresh(){
        // Clearing the selection first means no old row index stays selected over the reloaded
        // rows.
        intervalTable.clearSelection();
        loadList();
        tableModel.updateTable();
    }

    /**
     * Picks update or insert from nicap.isUpdate(), then redraws the table. Unlike loadList,
     * failures are not shown here but thrown to the caller, and the table is only redrawn when the
     * save succeeds.
     */
    public void saveCapsule(NotificationIntervalCapsule nicap) throws AppException, RemoteException{
        if(nicap.isUpdate()){
            boss.updateEntity(nicap);
        } else {
            boss.addEntity(nicap);
        }
        tableModel.updateTable();
    }

    /**
     * Fetches all capsules from the server through the boss and wraps them in a new TablePacket
     * for the model. If either boss call fails, the error is shown, the model keeps its previous
     * packet and the status bar is left unchanged.
     */
    private void loadList(){
        try{
            boss.loadCapsules();
            List serverData = boss.getStoredCapsules();
            tableModel.setTablePacket(new TablePacket(serverData));

            // The record count fills the first placeholder of the status message; for 12 capsules
            // the argument array is {"12"}.
            setStatusbarLabel(MessageFormatter.formatMessage(ResourceUtil
                        .getValue("KSNC_Resources",
                        "NOTIFICATION_INTERVAL_RECORDS_COUNT_STATUS.TXT"), 
                        new String[]{""+serverData.size()}));
        } catch(AppException ae){
            CLOptionPane.showMessageDialog(this, ae);
        } catch(RemoteException re){
            CLOptionPane.showMessageDialog(this, re);
        }
    }

    private boolean isSeeded(NotificationIntervalCapsule cap){
        return cap.isSeeded();
    }
    
    /**
     * Maps the number of selected rows, and whether any of them is seeded, to a state. Outside the
     * read-only states, 0 rows gives SELECT_NO, 1 row gives SELECT_LN or SELECT_LN_SEED_DATA, and
     * more rows give SELECT_MLN or SELECT_MLN_SEED_DATA. For example, selecting rows 2 and 5 where
     * only row 5 is seeded yields SELECT_MLN_SEED_DATA.
     */
    public void selectionChanged(ListSelectionEvent e) {
        int rows = intervalTable.getSelectedRows().length;

        // Once setupStateManager has put the manager in a read-only state, this test keeps it
        // there, so later selection changes only switch between the two read-only states.
        if(tableStateManager.getState() != READ_ONLY_LN && tableStateManager.getState() != READ_ONLY_MLN){
            switch(rows) {
                case 0:
                    tableStateManager.setState(SELECT_NO);
                    break;
                case 1:
                    int [] selectedRows = intervalTable.getSelectedRows();
                    NotificationIntervalCapsule cap = boss.getCapsule(selectedRows[0]);
                    if(isSeeded(cap)){
                        tableStateManager.setState(SELECT_LN_SEED_DATA);
                    } else {
                        tableStateManager.setState(SELECT_LN);
                    }
                    break;
                default:
                    selectedRows = intervalTable.getSelectedRows();
                    boolean foundSeedData = false;
                    // Stops at the first seeded capsule, since one is enough to pick the seed-data
                    // state.
                    for(int i = 0; i < selectedRows.length; i++) {
                        cap = boss.getCapsule(selectedRows[i]);
                        if(isSeeded(cap)){
                            foundSeedData = true;
                            break;
                        }
                    }

                    if(foundSeedData) {
                        tableStateManager.setState(SELECT_MLN_SEED_DATA);
                    } else {
                        tableStateManager.setState(SELECT_MLN);
                    }
                    break;
            }
        } else {
            // In read-only mode, exactly one row gives READ_ONLY_LN, and any other count,
            // including zero, gives READ_ONLY_MLN.
            switch(rows) {
                case 1:
                    tableStateManager.setState(READ_ONLY_LN);
                    break;
                default:
                    tableStateManager.setState(READ_ONLY_MLN);
                    break;
            }
        }
    }

    /**
     * Opens a NotificationIntervalEditDialog, given this list dialog, in new-record mode with the
     * localized title.
     */
    private void addButton_actionPerformed(ActionEvent event) {
        NotificationIntervalEditDialog niedialog = new NotificationIntervalEditDialog(this);
        niedialog.showNewDialog(ResourceUtil.getValue("KSNC_Resources",
                                                      "NOTIFICATION_INTERVAL_NEW_TITLE.TXT"));
    }

    /**
     * Does nothing when no rows are selected. Otherwise it asks for confirmation and, on yes,
     * deletes every selected row through the boss in a single call.
     */
    private void deleteButton_actionPerformed(ActionEvent event) {
        int[] selectedRows = intervalTable.getSelectedRows();
        if(selectedRows.length > 0) {
            int confirmDelete = CLOptionPane.showConfirmDialog(this,
                                    ResourceUtil.getValue("KSNC_Resources",
                                    "DELETE_INTERVAL_MESSAGE.TXT"),"Question?",JOptionPane.YES_NO_OPTION);
            if(confirmDelete == JOptionPane.YES_OPTION) {
                try{
                    boss.deleteEntity(selectedRows);
                    // The selection is cleared after the delete so the removed row indices do not
                    // stay selected. If the delete throws, the selection, table and status bar are
                    // left as they were.
                    intervalTable.clearSelection();             
                    tableModel.updateTable();

                    // The count reported is the number of rows selected, e.g. 3 for three selected
                    // rows.
                    setStatusbarLabel(MessageFormatter.formatMessage(ResourceUtil
                            .getValue("KSNC_Resources",
                            "SELECTED_NOTIFICATIO_INTERVAL_RECORDS_DELETED_STATUS.TXT"), 
                            new String[]{""+selectedRows.length}));

                }catch(LockException le){
                    CLOptionPane.showMessageDialog(this, le);
                }catch(AppException ae){
                    CLOptionPane.showMessageDialog(this, ae);
                }catch(RemoteException re){
                    CLOptionPane.showMessageDialog(this, re);
                }
            }
        }       
    }

    /**
     * Opens one edit dialog per selected row, one after another, even though the edit button is
     * marked only in single-selection states. The double-click path also calls this, always with
     * exactly one row selected.
     */
    private void editButton_actionPerformed(ActionEvent event) {
        int[]selectedRows = intervalTable.getSelectedRows();
        if(selectedRows.length > 0) {
            for(int i = 0; i < selectedRows.length; i++){
                NotificationIntervalCapsule cap = boss.getCapsule(selectedRows[i]);
                NotificationIntervalEditDialog dialog = new NotificationIntervalEditDialog(this);
                dialog.showEditDialog(ResourceUtil.getValue("KSNC_Resources",
                                        "NOTIFICATION_INTERVAL_EDIT_TITLE.TXT"),cap);
                // After showEditDialog returns, a capsule still marked locked is unlocked through
                // SessionManager. An unlock failure is shown and the loop goes on to the next row.
                if(cap.isLocked()){
                    try{
                        SessionManager.unlock(cap);
                    }catch(RemoteException re){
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
        // Clearing the selection before hiding leaves no rows selected while the dialog pane is
        // hidden.
        intervalTable.clearSelection();
        hideDialogPane();
    }

    /**
     * Turns a double click on the table into an edit, but only when exactly one row is selected.
     * setupStateManager attaches it only for users who may unlock, so read-only users get no
     * double-click edit.
     */
    static class TableMouseAdapter extends MouseAdapter {

        private final NotificationIntervalListDialog dialog;

        TableMouseAdapter(NotificationIntervalListDialog dialog) {
            this.dialog = dialog;
        }

        public void mouseReleased(MouseEvent e) {
            if(((e.getSource() == dialog.intervalTable))&&(e.getClickCount() == 2)&&(dialog.intervalTable.getSelectedRowCount() == 1)) {
                // editButton_actionPerformed does not use its event argument, so null is passed.
                dialog.editButton_actionPerformed(null);
            }
        }
    }

    /**
     * Dispatches by comparing the event source with each button reference; events from any other
     * source are ignored.
     */
    public void actionPerformed(ActionEvent event) {
        Object object = event.getSource();
        if(object == closeButton) {
            closeButton_actionPerformed(event);
        } else {
            if(object == addButton) {
                addButton_actionPerformed(event);
            } else {
                if(object == deleteButton) {
                    deleteButton_actionPerformed(event);
                } else {
                    if(object == editButton) {
                        editButton_actionPerformed(event);
                    } else  {   
                        if(object == refreshButton) {
                            refreshButton_actionPerformed(event);
                        }
                    }
                }
            }
        }
    }



    /**
     * Builds the state manager from seven named states. Their order must match the SELECT_ and
     * READ_ONLY_ constants, because states are set by index.
     */
    private void setupStateManager(){
        tableStateManager = new StateManager(new DefaultState(new String[]{
                                                               "SELECT_NO",
                                                                "SELECTED_ONE",
                                                                "SELECT_ONE_SEED_DATA",
                                                                "SELECTED_MULTI",
                                                                "SELECTED_MULTI_SEED",
                                                                "READ ONLY ONE",
                                                                "READ ONLY MULTI"}));
        try{
            // Each array holds one value per state, in the name order above. Add is marked 1 in
            // every non-read-only state. Edit is marked in the single-selection states, seeded and
            // read-only included. Delete is marked only in SELECT_LN and SELECT_MLN, so a
            // selection containing seeded data is never marked for delete.
            tableStateManager.addStateChild(addButton,    new int[]{              1,             1,               1,                1,                1,              0,               0} );
            tableStateManager.addStateChild(editButton,   new int[]{              0,             1,               1,                0,                0,              1,               0} );
            tableStateManager.addStateChild(deleteButton, new int[]{              0,             1,               0,                1,                0,              0,               0} );

            // Users for whom canUserUnlock(1015) returns true start with no selection and get the
            // double-click handler. All other users start in READ_ONLY_MLN, which selectionChanged
            // never leaves.
            if(SessionManager.canUserUnlock(1015)){
                tableStateManager.setState(SELECT_NO);
                intervalTable.addMouseListener(new TableMouseAdapter(this));
            }else{
                tableStateManager.setState(READ_ONLY_MLN);
            }
            
        }catch(StateException se){
            // A StateException is shown to the user and construction carries on.
            CLOptionPane.showMessageDialog(this, se);
        }
    }

    /**
     * Sets the column layout before loadList fills the model, and hands the model to the table
     * only after that first load.
     */
    private void setupIntervalList(){
        tableModel = new CLTableModel();
        tableModel.setColumnInfo(NotificationIntervalCapsule.COL_INFO);
        loadList();
        intervalTable.setModel(tableModel);

        intervalTable.addCLTableSelectionListener(this);
    }

    /**
     * The base dialog's OK and Save buttons are hidden and get no listener, and its cancel button
     * is reused as Close. Each custom button gets a localized caption, an action command, a
     * component ID and this dialog as listener. The buttons are added through addCustomButton in
     * the order New, Open, Delete, Refresh.
     */
    private void setupButtons(){

        setComponentID("NiLs");

        okButton = getOkButton();
        okButton.setVisible(false);

        saveButton = getSaveButton();
        saveButton.setVisible(false);

        closeButton = getCancelButton();
        closeButton.addActionListener(this);
        closeButton.setText(ResourceUtil.getValue("KNTA_Resources",
                            "CLOSE_BUTTON_CAPTION.TXT"));

        addButton = new CLButton();
        addButton.setText(ResourceUtil.getValue("KNTA_Resources",
                                                "NEW_BUTTON_CAPTION.TXT"));
        addButton.setActionCommand("New");
        addButton.setComponentID("NiLsDgNewButton");
        addButton.setOpaque(false);
        addButton.setCLFont(1);
        addButton.addActionListener(this);
        addCustomButton(addButton);

        editButton = new CLButton();
        editButton.setText(ResourceUtil.getValue("KNTA_Resources",
                                                 "OPEN_BUTTON_CAPTION.TXT"));
        editButton.setActionCommand("Edit");
        editButton.setComponentID("NiLsDgEditButton");
        editButton.setOpaque(false);
        editButton.setCLFont(1);
        editButton.addActionListener(this);
        addCustomButton(editButton);

        deleteButton = new CLButton();
        deleteButton.setText(ResourceUtil.getValue("KNTA_Resources",
                                                   "DELETE_BUTTON_CAPTION.TXT"));
        deleteButton.setActionCommand("Delete");
        deleteButton.setComponentID("NiLsDgDeleteButton");
        deleteButton.setOpaque(false);
        deleteButton.setCLFont(1);
        deleteButton.addActionListener(this);
        addCustomButton(deleteButton);

        refreshButton = new CLButton();
        refreshButton.setText(ResourceUtil.getValue("KNTA_Resources",
                                                    "REFRESH_BUTTON_CAPTION.TXT"));
        refreshButton.setActionCommand("Refresh");
        refreshButton.setComponentID("NiLsDgRefreshButton");
        refreshButton.setOpaque(false);
        refreshButton.setCLFont(1);
        refreshButton.addActionListener(this);
        addCustomButton(refreshButton);
    }


    /** The table model holding the interval records */
    private CLTableModel tableModel = null;

    private CLButton okButton;
    private CLButton closeButton;
    private CLButton saveButton;
    /** Button to add a new record */
    private CLButton addButton;
    /** Button to delete the slected record */
    private CLButton deleteButton;
    /** Button to view the selected record */
    private CLButton editButton;
    /** Button to repopulate the table with new data */
    private CLButton refreshButton;

    /**
     * Loads, stores, adds, updates and deletes the capsules shown in the table; it is created in
     * the constructor before the list is first loaded.
     */
    private NotificationIntervalBoss boss = null;

    // Panels
    CLScrollPane intervalListPanel;

    // Table panels
    CLTable intervalTable;

    /**
     * Its current state decides which buttons are marked, and selectionChanged reads it to tell
     * read-only mode from editable mode.
     */
    protected StateManager tableStateManager;

    /**
     * State indices used with tableStateManager. Each must equal the position of its name in the
     * array passed to DefaultState in setupStateManager.
     */
    private static final int SELECT_NO = 0;
    private static final int SELECT_LN = 1;
    private static final int SELECT_LN_SEED_DATA = 2; 
    private static final int SELECT_MLN = 3; 
    private static final int SELECT_MLN_SEED_DATA = 4; 
    private static final int READ_ONLY_LN = 5;
    private static final int READ_ONLY_MLN = 6;

}
