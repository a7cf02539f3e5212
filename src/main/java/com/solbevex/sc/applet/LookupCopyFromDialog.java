/*
 * Shows a dialog that copies lookup entries of a chosen lookup type into the validation held by
 * the ValidationBoss. Picking a name in the auto-complete field makes autoCompTextChanged load
 * that type's lookups into the table model. Mouse releases on the table move a two-state
 * StateManager between "none selected" and "some selected", and each change rewrites the status
 * bar. Add, or OK with rows selected, runs add(), which copies the selected rows into the boss's
 * validation, removes them from the table and refreshes the LookupPanel. OK with nothing selected
 * checks the name field before closing, and Cancel closes and calls boss.updateOldValidationState.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.BizBeanTableModel;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingConstants;

public class LookupCopyFromDialog extends CLDialogPane implements
                                                      ActionListener,
                                                      CLAutoCompTextListener,
                                                      DBConstants {

    //Owner object
    private ValidationBoss boss;
    /**
     * Panel whose refreshLookups() is called after a successful copy so it shows the newly added
     * lookups.
     */
    private LookupPanel lookupPanel;
   
    // State manager for the dialog.
    private StateManager stateManager;
    private  CLPanel lookupNamePanel;
    private   CLLabel lookupNameLabel;
    private   CLAutoCompTextField lookupNameATF;
    private   CLScrollPane scrollArea;
    private   CLTable lookupCodesTable;
    private   com.solbevex.core.gui.BizBeanTableModel tm;
    /**
     * Holds the same object as this, so calls through dialog and direct calls such as setLayout
     * and add affect one pane.
     */
    private CLDialogPane dialog;
    

    /**
     * State indices for setState; 0 and 1 follow the order of the names given to DefaultState in
     * setupStateManager.
     */
    private int LINES_NOT_SELECTED = 0;
    private int LINES_SELECTED = 1;

    public LookupCopyFromDialog(ValidationBoss boss, LookupPanel lp) {
        this.boss = boss;
        this.lookupPanel = lp;
        dialog = this;

        dialog.getOkButton().addActionListener(this);
        // The action command "Add" makes actionPerformed send Save button clicks to add() instead
        // of ok().
        dialog.getSaveButton().setActionCommand("Add");
        dialog.getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
        dialog.getSaveButton().addActionListener(this);

        dialog.getCancelButton().addActionListener(this);

        dialog.disableScroll();

        setLayout(new BorderLayout(0, 0));
        lookupNamePanel = new CLPanel();
        lookupNamePanel.setBevelStyle(2);
        GridBagLayout gridBagLayout1 = new GridBagLayout();
        lookupNamePanel.setLayout(gridBagLayout1);
        
        
        add("North", lookupNamePanel);
        lookupNameLabel = new CLLabel();
        lookupNameLabel.setComponentID("VdLpCdValidationname");
        lookupNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "VALIDATION_NAME_PROMPT.TXT"));
        lookupNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3,3,3,3);        
        ((GridBagLayout) lookupNamePanel.getLayout()).setConstraints(lookupNameLabel,gbc);
        lookupNamePanel.add(lookupNameLabel);
        lookupNameATF = new CLAutoCompTextField();
        lookupNameATF.setComponentID("VdLpCdValidationname");
        lookupNameATF.addAutoCompTextListener(this);
        lookupNameATF.setAutoLockingEnabled(true);
        lookupNameATF.setLabelName(lookupNameLabel);
        lookupNameATF.setPlugin(SessionManager.aiPlugin);
        lookupNameATF.setCompName("VdLpCdValidationname");
        gbc = new GridBagConstraints();
        // Only the text field gets a horizontal weight, so the field takes the panel's extra width
        // and the label keeps its preferred width.
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3,3,3,3);
        ((GridBagLayout) lookupNamePanel.getLayout()).setConstraints(lookupNameATF,gbc);
        lookupNamePanel.add(lookupNameATF);
        scrollArea = new CLScrollPane();
        scrollArea.setOpaque(true);
        add("Center", scrollArea);
        TableModelColumnMap codeTableColumnMap = new TableModelColumnMap();
        // Each column is bound to a Lookup bean property by name; the label comes from the
        // resource bundle and the second argument names the property.
        codeTableColumnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "SEQ_COLUMN_LABEL.TXT"), "seq");
        codeTableColumnMap.addColumn(ResourceUtil.getValue("KSNC_Resources", "CODE_COLUMN_LABEL.TXT"), "lookupCode");
        codeTableColumnMap.addColumn(ResourceUtil.getValue("KSNC_Resources", "MEANING_COLUMN_LABEL.TXT"), "meaning");
        codeTableColumnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), "description");
        codeTableColumnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_HEADER.TXT"), "enabledFlag");
        codeTableColumnMap.addColumn(ResourceUtil.getValue("KSNC_Resources", "DEFAULT_COLUMN_LABEL.TXT"), "defaultFlag");
        tm = new BizBeanTableModel(codeTableColumnMap, com.solbevex.sc.bean.Lookup.class);
        tm.resize();
        lookupCodesTable = new CLTable();
        // With auto-resize off, wide columns keep their widths and the scroll pane scrolls
        // horizontally instead of squeezing them.
        lookupCodesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        lookupCodesTable.setPreferredScrollableViewportSize(new Dimension(80, 80));
        lookupCodesTable.setRowSelectionAllowed(true);
        lookupCodesTable.setColumnSelectionAllowed(false);
        lookupCodesTable.setModel(tm);
        scrollArea.getViewport().add(lookupCodesTable);

        //Setup the state manager
        setupStateManager();

        //Setup the mouse listener
        LineTableMouseAdapter lineTableMouseAdapter = new LineTableMouseAdapter(this);
        lookupCodesTable.addMouseListener(lineTableMouseAdapter);

        //Set the dialog to LINES_NOT_SELECTED with a table row count
        setState(LINES_NOT_SELECTED);
        // Replaces the row-count message that setState just wrote, so the dialog opens showing the
        // initial status message.
        dialog.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
        dialog.setDialogTitle(ResourceUtil.getValue("KSNC_Resources", "COPY_VALIDATINO_VALUES_TITLE.TXT"));
    }

    //
    // Setup the state manager
    //
    private final void setupStateManager() {
        // Two states, indexed 0 and 1, matching LINES_NOT_SELECTED and LINES_SELECTED.
        DefaultState d = new DefaultState(new String[]{"Lines_Not_Selected",
                                                       "Lines_Selected"});
        stateManager = new StateManager(d);

        try {

            // Registers the Save ("Add") button with the state manager, one value per declared
            // state, so the manager controls the button as the state changes.
            stateManager.addStateChild(dialog.getSaveButton(),
                                       new int[] {0,
                                                  1});
        } catch (StateException e) {
            // A registration failure is only reported; the constructor goes on and the button is
            // left out of state handling.
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    //
    // Set the state of the dialog
    //
    private void setState(int state) {
        // The status bar text depends on the state, for example 12 rows loaded and none selected
        // puts "12" into LOOKUP_CODES_COUNT_STATUS, and 3 selected rows put "3" into
        // SELECTED_LOOKUP_CODES_COUNT_STATUS.
        stateManager.setState(state);
        if (state == LINES_NOT_SELECTED) {
            dialog.setStatusbarLabel(
                MessageFormatter.formatMessage(
                    ResourceUtil.getValue("KSNC_Resources",
                    "LOOKUP_CODES_COUNT_STATUS.TXT"),
                    new String[]{String.valueOf(lookupCodesTable.getRowCount())}));
        } else if (state == LINES_SELECTED) {
            dialog.setStatusbarLabel(
                MessageFormatter.formatMessage(
                    ResourceUtil.getValue("KSNC_Resources",
                    "SELECTED_LOOKUP_CODES_COUNT_STATUS.TXT"),
                    new String[]{String.valueOf(lookupCodesTable.getSelectedRowCount())}));
        }
    }

    //
    // On mouse click in the lines dialog list,
    // If click is on a selected entry display selection count
    // If click is not on an entry set the count to the list count
    //
    public void lookupCodesTable_mouseReleased(MouseEvent e) {
        // reset the state
        if (lookupCodesTable.getSelectedRowCount() == 0) {
            setState(LINES_NOT_SELECTED);
        } else {
            setState(LINES_SELECTED);

            // A double-click that leaves exactly one row selected acts like OK; because the state
            // is already LINES_SELECTED, ok() copies that row and closes on success.
            if (lookupCodesTable.getSelectedRowCount() == 1 &&
                e.getClickCount() == 2) {
                ok();
            }
        }
    }

    //
    // Act when the user selects the ATF
    //
    public void autoCompTextChanged(CLAutoCompTextEvent event) {
        // The server connection comes from the static session manager and is passed to the bean
        // loader.
        com.solbevex.core.server.RemoteServerConnection serverCon = com.solbevex.core.client.SessionManager.serverCon;
        com.solbevex.core.util.CodeString codestring = null;
        try {
            codestring = (CodeString) lookupNameATF.getData();
            
            // Only loads when the chosen entry has a non-empty code, so clearing the field leaves
            // the table as it was.
            if (!codestring.getCode().toString().equals("")) {
                // The lookup type passed to the loader is the code of the field's code string at
                // index 1.
                String lookup = (String) lookupNameATF.getCodeStringAt(1).getCode();
                java.util.List lookups = com.solbevex.sc.bean.Validation.loadLookupsOfType(serverCon,
                                                                                          lookup);
                // Clearing before adding replaces the previous type's rows instead of appending to
                // them.
                tm.clear();
                tm.addBeans(lookups.iterator());
                tm.updateTable();
                tm.resize();
                // Reuses the mouse handler with no event to reset the state and the status bar
                // count for the newly loaded rows.
                lookupCodesTable_mouseReleased(null);
            }

        } catch (com.solbevex.core.server.AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    //
    //  Act when the user clicks a button
    //
    public void actionPerformed(ActionEvent evt) {
        // OK, Add and Cancel are the only commands handled; any other command is ignored.
        String cmd = evt.getActionCommand();
        if (cmd.equals("OK")) {
            ok();
        } else if (cmd.equals("Add")) {
            // The boolean result of add() is dropped here, so the dialog stays open after an Add
            // click whether or not the copy worked.
            add();
        } else if (cmd.equals("Cancel")) {
            cancel();
        }
    }

    //
    // On ok, ensure the lookup type is valid
    // and add in the selected lookups to the table
    //
    private void ok() {
        // With rows selected, OK means copy and close; the pane closes only if add() reports
        // success.
        if (stateManager.getState() == LINES_SELECTED) {
            if (add())
                dialog.hideDialogPane();
            return;
        }
        // With nothing selected, a validated name field or an empty field closes the dialog; a
        // non-empty field that is not validated is checked first.
        if (lookupNameATF.isDataValidated()) {
            dialog.hideDialogPane();
        } else if (!lookupNameATF.getText().equals("")) {
            try {
                // If validation passes here the dialog stays open; the user must press OK again to
                // close it.
                lookupNameATF.validateData();
            } catch (InvalidDataException e) {
                // Set focus on the field that is not validated
                lookupNameATF.requestFocus();
            }
        } else {
            dialog.hideDialogPane();
        }
    }

    //
    // Add the selection to the lookup table
    //
    private boolean add() {
        boolean done = false;
        try {
            // Indices of the selected rows, which JTable returns in ascending order; the later
            // removal loop depends on that order.
            int rowsSelected[] = lookupCodesTable.getSelectedRows();
            for (int i = 0; i < rowsSelected.length; i++) {
                com.solbevex.sc.bean.Lookup l = (com.solbevex.sc.bean.Lookup) tm.getBean(rowsSelected[i]);
                // Each copied bean has its state set to 0, takes the target validation's lookup
                // type and has its sequence cleared before the duplicate check.
                l.getDataBean().setBeanState(0);
                l.setLookupType(boss.getValidation().getLookupTypeAsString());
                l.setSeq(null);
                // A code that already exists in the target validation stops the loop with a
                // message; lookups added in earlier iterations stay added, and no rows are removed
                // from this table.
                boolean hasDups = boss.getValidation().lookupCodeExists(l.getLookupCode(),
                                                                        l);
                if (hasDups) {
                    CLOptionPane.showMessageDialog(this,
                                                   ResourceUtil.getMessage("KNTA_Messages",
                                                                           "NON_UNIQUE_LOOKUP_CODE").getMessage());
                    throw new InvalidDataException(null);
                }
                boss.getValidation().addLookup(l);
            }

            // Rows are removed from the highest index down so that earlier removals do not shift
            // later indices; for selected rows 1 and 3, removing 3 first keeps row 1 at index 1.
            for (int count = rowsSelected.length - 1; count >= 0; count--) {
                tm.removeBean(rowsSelected[count]);
            }
            tm.updateTable();
            // Clearing the selection matches the LINES_NOT_SELECTED state set next, which rewrites
            // the status bar with the remaining row count.
            lookupCodesTable.clearSelection();
            setState(LINES_NOT_SELECTED);
            
            lookupPanel.refreshLookups();
            
            done = true;
        } catch (InvalidDataException invalid) {
            
        }
        // Is true only when every selected row was copied and removed; a duplicate leaves it
        // false.
        return done;
    }

    //
    // Cancel the operation
    //
    private void cancel() {
        // Closes first, then has the boss update its old validation state.
        dialog.hideDialogPane();
        boss.updateOldValidationState();
    }

    //
    // Get the dialog panel
    //
    public CLDialogPane getDialogPane() {
        return dialog;
    }

    /**
     * Static nested adapter holding its owner, so it can reach the owner's private table field.
     */
    static class LineTableMouseAdapter extends MouseAdapter {
        private final LookupCopyFromDialog owner;

        LineTableMouseAdapter(LookupCopyFromDialog owner) {
            this.owner = owner;
        }

        public void mouseReleased(MouseEvent e) {
            // Forwards only releases whose source is the owner's lookup table.
            if (e.getSource() == owner.lookupCodesTable)
                owner.lookupCodesTable_mouseReleased(e);
        }
    }
}
