package com.solbevex.core.gui;

import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.client.RulesBoss;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/**
 * Shows the rules that can be applied on the objects of the model.
 * 
 */
public class RulesPanel extends CLPanel implements ActionListener,
        CLAutoLockingListener {
    /**
     * Indexes into the four states of tableStateManager. They must stay in the same order as the
     * state names and the per-state int arrays in setupStateManager.
     */
    private static final int SELECT_NO = 0;
    private static final int SELECT_LN = 1;
    private static final int NO_EDIT = 2;
    private static final int NO_EDIT_SELECT_LN = 3;

    private static final String ACTION_NEW = "new";
    private static final String ACTION_EDIT = "edit";
    private static final String ACTION_REMOVE = "remove";
    private static final String ACTION_UP = "up";
    private static final String ACTION_DOWN = "down";

    public static final String RULES_TAB_PROMPT = ResourceUtil.getValue(
            "KNTA_Resources", "RULES_TAB.TXT");

    // initialize components
    protected CLTableModel ruleTableModel;
    protected CLTable ruleTable;

    protected CLButton newButton;
    protected CLButton editButton;
    protected CLButton removeButton;
    protected CLScrollArrows upDownScrollArrows;

    protected CLPanel buttonPanel;
    protected CLScrollPane scrollPane;

    protected List rulesContextPackets;
    protected TablePacket rulesTablePacket;

    protected RulesBoss rulesBoss;

    protected boolean canUserEditRules = true;

    StateManager tableStateManager;

    /**
     * Constructs the RulesPanel for a RulesDialog using the passed RulesBoss to
     * create and manage the rules
     * 
     * @param rb
     *            The boss
     */
    public RulesPanel(RulesBoss rb) {
        canUserEditRules = rb.getCanUserEditRules();
        setRulesBoss(rb);
        initLayout();
        initListeners();
        setupStateManager();
    }

    /**
     * Initialize GUI components and adds them to the layout.
     */
    private void initLayout() {
        rulesTablePacket = new TablePacket();
        ruleTableModel = new CLTableModel(rulesTablePacket,
                RuleCapsule.COL_INFO);
        ruleTableModel.enableSort(false);
        ruleTable = new CLTable();
        // The small preferred viewport size lets the scroll pane in the BorderLayout center decide
        // the table's real size.
        ruleTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
        ruleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);// single
        // record
        // select

        scrollPane = new CLScrollPane();
        scrollPane.setOpaque(true);
        scrollPane.getViewport().add(ruleTable);

        newButton = new CLButton();
        newButton.setText(ResourceUtil.getValue(
                "KNTA_Resources", "NEW.TXT"));
        editButton = new CLButton();
        editButton.setText(ResourceUtil.getValue(
                "KNTA_Resources", "EDIT.TXT"));
        removeButton = new CLButton();
        removeButton.setText(ResourceUtil.getValue(
                "KNTA_Resources", "REMOVE.TXT"));
        upDownScrollArrows = new CLScrollArrows();
        // A style value that is rejected is ignored, and the arrows keep their default look.
        try {
            upDownScrollArrows.setButtonStyle(0);
        } catch (IllegalArgumentException e) {
        }

        buttonPanel = new CLPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        buttonPanel.add(newButton);
        buttonPanel.add(editButton);
        buttonPanel.add(removeButton);
        buttonPanel.add(upDownScrollArrows);

        setLayout(new BorderLayout(2, 0));
        add(scrollPane, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Create listeners to manage the table's view and selection.
     */
    private void initListeners() {
        newButton.addActionListener(this);
        editButton.addActionListener(this);
        removeButton.addActionListener(this);

        newButton.setActionCommand(ACTION_NEW);
        editButton.setActionCommand(ACTION_EDIT);
        removeButton.setActionCommand(ACTION_REMOVE);

        CLButton up = (CLButton) upDownScrollArrows.getUpArrowButton();
        up.setActionCommand(ACTION_UP);
        up.addActionListener(this);
        CLButton down = (CLButton) upDownScrollArrows.getDownArrowButton();
        down.setActionCommand(ACTION_DOWN);
        down.addActionListener(this);

        ruleTable.addMouseListener(new TableMouseAdapter(this));
        ruleTable.addCLTableSelectionListener(new RulesTableSelectionListener());
    }

    /**
     * Set the rules boss overseeing the tables and model of this dialog.
     * 
     * @param rulesBoss
     *            The RulesBoss object
     */
    public void setRulesBoss(RulesBoss rulesBoss) {
        this.rulesBoss = rulesBoss;
        rulesBoss.setRulesPanel(this);
    }

    /**
     * Get the rules boss managing this dialog.
     * 
     * @return The rules boss.
     */
    public RulesBoss getRulesBoss() {
        return rulesBoss;
    }

    /**
     * This sets a list of RuleContextPackets which contains all information of
     * rules (name, error message etc.) that needs to be added to the table
     * model
     * 
     * @param rcps
     */
    public void setRulesContextPackets(List rcps) {
        rulesContextPackets = rcps;
        rulesTablePacket.setResultVector(rcps);
        ruleTableModel.setTablePacket(rulesTablePacket);
        ruleTableModel.setColumnInfo(RuleCapsule.COL_INFO);
        ruleTable.setModel(ruleTableModel);
        ruleTableModel.updateTable();
    }

    /**
     * Event management
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(ACTION_NEW)) {
            newRuleAction();
        } else if (event.getActionCommand().equals(ACTION_EDIT)) {
            editRuleAction();
        } else if (event.getActionCommand().equals(ACTION_REMOVE)) {
            removeRuleAction();
        } else if (event.getActionCommand().equals(ACTION_UP)) {
            upArrowAction();
        } else if (event.getActionCommand().equals(ACTION_DOWN)) {
            downArrowAction();
        }
    }

    /**
     * Updates the rules table
     */
    public void updateRulesTable() {
        ruleTable.clearSelection();
        // Clearing the selection means the state goes back to "no selection". Whether that is the
        // edit or the view-only version depends on canUserEditRules.
        tableStateManager.setState(canUserEditRules ? SELECT_NO : NO_EDIT);
        ruleTableModel.updateTable();
    }

    /**
     * Shows a window to create a new rule.
     */
    public void newRuleAction() {
        // The table is refreshed before the dialog opens. The dialog itself adds the rule through
        // rulesBoss.
        ruleTableModel.updateTable();
        RulesDialog rulesDialog = new RulesDialog(rulesBoss);
        rulesDialog.showNewDialog();
    }

    /**
     * Shows a window to update a selected rule.
     */
    public void editRuleAction() {
        RulesDialog rulesDialog = new RulesDialog(rulesBoss);
        // getSelectedRow() is -1 when no row is selected. The state manager disables Edit in that
        // case, but a direct call would still pass -1.
        rulesDialog.showEditDialog(ruleTable.getSelectedRow());
    }

    /**
     * Removes the selected rule.
     */
    public void removeRuleAction() {
        // lock before making change
        try {
            // Any change must first get the lock. If the lock fails, the user sees the error and
            // the rules stay unchanged.
            requestLock(this);
        } catch (LockException e) {
            CLOptionPane.showMessageDialog(this, e);
            return;
        }
        // All selected rows are passed to deleteRules, although the table allows only single
        // selection.
        int[] index = ruleTable.getSelectedRows();
        rulesBoss.deleteRules(index);
    }

    /**
     * Moves the selected rule up in the list by one in precedence.
     */
    public void upArrowAction() {
        // lock before making change
        try {
            requestLock(this);
        } catch (LockException e) {
            CLOptionPane.showMessageDialog(this, e);
            return;
        }
        // get index of current record
        int index = ruleTable.getSelectedRow();

        // reorder internal vector of rule data
        rulesBoss.swapRules(index, index - 1);

        // reflect change in ui
        ruleTableModel.fireTableDataChanged();
        ruleTable.getSelectionModel().setSelectionInterval(index - 1, index - 1);
    }

    /**
     * Moves the selected rule down in the list by one in precedence.
     */
    public void downArrowAction() {
        // lock before making change
        try {
            requestLock(this);
        } catch (LockException e) {
            CLOptionPane.showMessageDialog(this, e);
            return;
        }

        // get index of current record
        int index = ruleTable.getSelectedRow();

        // reorder internal vector of rule data
        rulesBoss.swapRules(index, index + 1);

        // reflect change in ui
        ruleTableModel.fireTableDataChanged();
        ruleTable.getSelectionModel().setSelectionInterval(index + 1, index + 1);
    }

    /**
     * Set up the state manager
     */
    protected void setupStateManager() {
        tableStateManager = new StateManager(new DefaultState(new String[] {
                "SELECT_NO", "SELECTED_ONE", "NO_EDIT", "NO_EDIT_SELECT_LN" }));
        try {
            // Each array gives a button's enabled flag in the states SELECT_NO, SELECT_LN, NO_EDIT
            // and NO_EDIT_SELECT_LN. Remove works only with a selection while editing is allowed.
            // Edit works whenever a row is selected, as a view action in read-only mode. New works
            // only while editing is allowed.
            tableStateManager.addStateChild(removeButton, new int[] { 0, 1, 0,
                    0 });
            tableStateManager.addStateChild(editButton, new int[] { 0, 1, 0, 1 });
            tableStateManager.addStateChild(newButton, new int[] { 1, 1, 0, 0 });
            // setState is called inside this try because a StateException here is reported to the
            // user rather than propagated.
            tableStateManager.setState(canUserEditRules ? SELECT_NO : NO_EDIT);
        } catch (StateException c) {
            CLOptionPane.showMessageDialog(this, c);
        }
        ((CLButton) upDownScrollArrows.getUpArrowButton())
                .setState(0);
        ((CLButton) upDownScrollArrows.getDownArrowButton())
                .setState(0);
    }

    /**
     * Update whether the up and down button should be enabled or disabled.
     */
    protected void updateState() {
        int index = ruleTable.getSelectedRow();
        int numRowSelected = ruleTable.getSelectedRowCount();
        int numRows = ruleTable.getRowCount();

        ((CLButton) upDownScrollArrows.getUpArrowButton()).setEnabled(!canUserEditRules ? false
                : (index > 0) && (numRowSelected == 1));
        ((CLButton) upDownScrollArrows.getDownArrowButton()).setEnabled(!canUserEditRules ? false
                : (index >= 0) && (index < numRows - 1) && (numRowSelected == 1));
    }

    /**
     * Sets whether the rules are visible or modifiable by the user.
     * 
     * @param viewOnly
     *            True if can only see but not edit rules
     */
    public void setViewOnly(boolean viewOnly) {
        // The Edit button is renamed to View in read-only mode, because in the view-only states it
        // stays enabled to open rules for viewing.
        canUserEditRules = !viewOnly;
        if (!canUserEditRules) {
            editButton.setText(ResourceUtil.getValue(
                    "KNTA_Resources", "VIEW_BUTTON_CAPTION.TXT"));
        } else {
            editButton.setText(ResourceUtil.getValue(
                    "KNTA_Resources", "EDIT.TXT"));
        }

        tableStateManager.setState(canUserEditRules ? SELECT_NO : NO_EDIT);
    }

    /**
     * Manage actions occurring on a table, opens the edit dialog if the user
     * double-clicks on a rule.
     */
    static class TableMouseAdapter extends MouseAdapter {
        private final RulesPanel rulesPanel;

        TableMouseAdapter(RulesPanel rulesPanel) {
            this.rulesPanel = rulesPanel;
        }

        public void mouseReleased(MouseEvent e) {
            // A double click opens the editor only when exactly one row is selected, which matches
            // what editRuleAction expects.
            if (e.getClickCount() == 2
                    && rulesPanel.ruleTable.getSelectedRowCount() == 1) {
                rulesPanel.editRuleAction();
            }
        }
    }

    /**
     * Select rules table listener.
     * 
     */
    public class RulesTableSelectionListener implements
            CLTableSelectionListener {
        public void selectionChanged(ListSelectionEvent e) {
            // Any non-empty selection counts as a line being selected. After the state changes,
            // the arrows are refreshed.
            int rows = ruleTable.getSelectedRows().length;
            switch (rows) {
            case 0:
                tableStateManager.setState(canUserEditRules ? SELECT_NO
                        : NO_EDIT);
                break;

            default:
                tableStateManager.setState(canUserEditRules ? SELECT_LN
                        : NO_EDIT_SELECT_LN);
            }
            updateState();
        }
    }

    /**
     * Support for firing lock requests to registered auto-locking listeners.
     */
    protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();

    public void setAutoLockingEnabled(boolean f) {
        autoLockingSupport.setAutoLockingEnabled(f);
    }

    public boolean getAutoLockingEnabled() {
        return autoLockingSupport.getAutoLockingEnabled();
    }

    public void addAutoLockingListener(CLAutoLockingListener l) {
        autoLockingSupport.addAutoLockingListener(l);
    }

    public void removeAutoLockingListener(CLAutoLockingListener l) {
        autoLockingSupport.removeAutoLockingListener(l);
    }

    public void fireLockRequest(Object source) throws LockException {
        // autoLockingSupport is an instance field set by its initializer. That initializer runs
        // before the constructor body, so it is already set when initListeners and
        // setupStateManager run.
        if (autoLockingSupport != null) {
            autoLockingSupport.fireLockRequest(source);
        }
    }

    public void requestLock(Object source) throws LockException {
        // The source passed in is dropped, and this panel is always reported as the source of the
        // lock request.
        fireLockRequest(this);
    }
}
