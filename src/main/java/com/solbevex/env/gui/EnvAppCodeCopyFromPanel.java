/*
 * Dialog plug-in panel that copies app codes from another environment into the environment being
 * edited. Choosing an environment in the auto-complete field loads that environment's app codes
 * into the table and fills the old and new server and client path fields from its base paths.
 * Selecting rows switches the state manager, which drives the Add button. add() clones the
 * selected rows, asks before overwriting codes already present in envAppCodesPanel, rewrites their
 * base paths, merges them into that panel's vector, and removes them from this table. OK, Add and
 * Cancel all arrive through actionPerformed; the usedAddButtonToAddAppCode flag set by add()
 * decides the state Cancel gives the detail frame.
 */
package com.solbevex.env.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.FirstFocusSetupObject;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.env.capsule.EnvAppCodeCapsule;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.env.packet.EnvironmentPacket;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;

public class EnvAppCodeCopyFromPanel extends CLPanel implements
        ActionListener, CLAutoCompTextListener, DBConstants,
        CLAutoLockingListener
{
    /**
     * Target of the copy: it supplies the duplicate check, the app code vector that copies are
     * merged into, and the table model refreshed after each add.
     */
    private EnvAppCodesPanel envAppCodesPanel;

    private EnvironmentDetailInternalFrame parent;

    /**
     * Holds one of two states, whose indices are LINES_NOT_SELECTED and LINES_SELECTED; set by
     * setState and read by ok() to decide whether OK copies rows.
     */
    private StateManager stateManager;

    private CLPanel envNamePanel;

    private CLLabel envNameLabel;

    private CLAutoCompTextField envNameATF;

    private CLScrollPane scrollArea;

    protected CLTable appCodesTable;

    /**
     * Model of the source table; its packet is replaced when an environment is chosen and emptied
     * by requestLock, and add() removes copied rows from it.
     */
    private CLTableModel tm;

    /**
     * Compared with the result of the confirm dialog in add(); any other result counts as No.
     */
    private final static int YES_OPTION = 0;

    private final static int NO_OPTION = 1;

    /**
     * App codes of the chosen environment, read in add() by the table's selected row indices.
     */
    private List allAppCodes;

    private CLPanel basePathPanel;

    private CLLabel oldServerPathLabel;

    /**
     * Each old path field holds the text that add() replaces with the matching new field's text in
     * every copied capsule's base path.
     */
    private CLTextField oldServerPathTF;

    private CLLabel newServerPathLabel;

    private CLTextField newServerPathTF;

    private CLLabel oldClientPathLabel;

    private CLTextField oldClientPathTF;

    private CLLabel newClientPathLabel;

    private CLTextField newClientPathTF;

    /**
     * Hosts this panel; its OK, Save and Cancel buttons carry action commands handled in
     * actionPerformed.
     */
    private CLDialogPane dialog;

    public EnvAppCodeCopyFromPanel(EnvAppCodesPanel panel)
    {
        envAppCodesPanel = panel;

        parent = panel.getDetailFrame();

        dialog = new CLDialogPane();
        // The command strings set on the three buttons must match the strings compared in
        // actionPerformed, or a button does nothing.
        dialog.getOkButton().setActionCommand("OK");
        dialog.getOkButton().addActionListener(this);

        dialog.getSaveButton().setActionCommand("ADD");
        // The Save button is relabelled and acts as Add: it copies the selected rows but leaves
        // the dialog open.
        dialog.getSaveButton().setText(
                ResourceUtil.getValue("KNTA_Resources",
                        "ADD_BUTTON_CAPTION.TXT"));
        dialog.getSaveButton().addActionListener(this);

        dialog.getCancelButton().setActionCommand("CANCEL");
        dialog.getCancelButton().addActionListener(this);
        dialog.addPluginPanel(this);
        // Scrolling of the dialog is turned off; the table keeps its own scroll pane below.
        dialog.disableScroll();

        this.setLayout(new BorderLayout(0, 0));
        // environment name panel
        envNamePanel = new CLPanel();
        envNamePanel.setBevelStyle(2);
        GridBagLayout gridBagLayout = new GridBagLayout();
        envNamePanel.setLayout(gridBagLayout);
        this.add("North", envNamePanel);

        envNameLabel = new CLLabel();
        envNameLabel.setComponentID("EnIfApEnvnamelabel");
        envNameLabel.setText(ResourceUtil.getValue("KENV_Resources",
                "ENVIRONMENT_NAME_PROMPT.TXT"));
        envNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) envNamePanel.getLayout()).setConstraints(envNameLabel,
                gbc);
        envNamePanel.add(envNameLabel);

        envNameATF = new CLAutoCompTextField();
        envNameATF.setComponentID("EnIfApEnvnametextfield");
        envNameATF.addAutoCompTextListener(this);
        envNameATF.setAutoLockingEnabled(true);
        envNameATF.addAutoLockingListener(this);
        envNameATF.setLabelName(envNameLabel);
        envNameATF.setPlugin(SessionManager.aiPlugin);
        envNameATF.setCompName("EnIfApEnvname");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) envNamePanel.getLayout()).setConstraints(envNameATF,
                gbc);
        envNamePanel.add(envNameATF);

        // table panel
        scrollArea = new CLScrollPane();
        scrollArea.setOpaque(true);
        this.add("Center", scrollArea);

        tm = new CLTableModel();
        tm.setColumnInfo(EnvAppCodeCapsule.COL_INFO);

        appCodesTable = new CLTable();
        appCodesTable.setComponentID("EnIfApAppcodestable");
        appCodesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Small preferred viewport so the table does not set the dialog size; the BorderLayout
        // centre gives it the remaining space.
        appCodesTable.setPreferredScrollableViewportSize(new Dimension(
                80, 80));
        appCodesTable.setRowSelectionAllowed(true);
        appCodesTable.setColumnSelectionAllowed(false);
        appCodesTable.setModel(tm);
        scrollArea.getViewport().add(appCodesTable);

        basePathPanel = new CLPanel();
        gridBagLayout = new GridBagLayout();
        basePathPanel.setLayout(gridBagLayout);
        this.add("South", basePathPanel);

        oldServerPathLabel = new CLLabel();
        oldServerPathLabel.setComponentID("EnIfApOldserverpathlabel");
        oldServerPathLabel.setText(ResourceUtil.getValue("KENV_Resources",
                "OLD_SERVER_PATH_SEGMENT_LABEL.TXT"));
        oldServerPathLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) basePathPanel.getLayout()).setConstraints(
                oldServerPathLabel, gbc);
        basePathPanel.add(oldServerPathLabel);

        oldServerPathTF = new CLTextField();
        oldServerPathTF.setComponentID("EnIfApOldserverpathtextfield");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) basePathPanel.getLayout()).setConstraints(
                oldServerPathTF, gbc);
        basePathPanel.add(oldServerPathTF);

        newServerPathLabel = new CLLabel();
        newServerPathLabel.setComponentID("EnIfApNewserverpathlabel");
        newServerPathLabel.setText(ResourceUtil.getValue("KENV_Resources",
                "NEW_SERVER_PATH_SEGMENT_LABEL.TXT"));
        newServerPathLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) basePathPanel.getLayout()).setConstraints(
                newServerPathLabel, gbc);
        basePathPanel.add(newServerPathLabel);

        newServerPathTF = new CLTextField();
        newServerPathTF.setComponentID("EnIfApNewserverpathtextfield");
        gbc = new GridBagConstraints();
        // REMAINDER ends the grid row, so each row holds an old label, old field, new label and
        // new field: server paths on the first row and client paths on the second.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) basePathPanel.getLayout()).setConstraints(
                newServerPathTF, gbc);
        basePathPanel.add(newServerPathTF);

        oldClientPathLabel = new CLLabel();
        oldClientPathLabel.setComponentID("EnIfApOldclientpathlabel");
        oldClientPathLabel.setText(ResourceUtil.getValue("KENV_Resources",
                "OLD_CLIENT_PATH_SEGMENT_LABEL.TXT"));
        oldClientPathLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) basePathPanel.getLayout()).setConstraints(
                oldClientPathLabel, gbc);
        basePathPanel.add(oldClientPathLabel);

        oldClientPathTF = new CLTextField();
        oldClientPathTF.setComponentID("EnIfApOldclientpathtextfield");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) basePathPanel.getLayout()).setConstraints(
                oldClientPathTF, gbc);
        basePathPanel.add(oldClientPathTF);

        newClientPathLabel = new CLLabel();
        newClientPathLabel.setComponentID("EnIfApNewclientpathlabel");
        newClientPathLabel.setText(ResourceUtil.getValue("KENV_Resources",
                "NEW_CLIENT_PATH_SEGMENT_LABEL.TXT"));
        newClientPathLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) basePathPanel.getLayout()).setConstraints(
                newClientPathLabel, gbc);
        basePathPanel.add(newClientPathLabel);

        newClientPathTF = new CLTextField();
        newClientPathTF.setComponentID("EnIfApNewclientpathtextfield");
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) basePathPanel.getLayout()).setConstraints(
                newClientPathTF, gbc);
        basePathPanel.add(newClientPathTF);

        // Must run before setState below, since setState uses stateManager.
        setupStateManager();

        LineTableMouseAdapter tma = new LineTableMouseAdapter(this);
        appCodesTable.addMouseListener(tma);
        // Sets the starting state while the table is still empty, so the Add button begins in its
        // no-selection state.
        setState(LINES_NOT_SELECTED);

        // Replaces the count text that setState just wrote with the initial instruction message.
        dialog.setStatusbarLabel(ResourceUtil.getMessage("KDLV_Messages",
                "STATUS_ENV_COPYFROM_INIT_MESSAGE").getMessage());

    }

    // Set up the state manager for this panel
    private final void setupStateManager()
    {
        // The order of these names gives the state indices: 0 is no lines selected and 1 is lines
        // selected, matching the two int fields at the end of the class.
        DefaultState defaultState = new DefaultState(new String[] {
                "Lines_Not_Selected", "Lines_Selected" });
        stateManager = new StateManager(defaultState);

        // Map the state of the listed components
        try
        {
            // Registers the Save (Add) button so the state manager sets it for each of the two
            // states; a StateException is only shown to the user, and the panel carries on.
            stateManager.addStateChild(dialog.getSaveButton(), new int[] {
                    LINES_NOT_SELECTED, LINES_SELECTED });
        }
        catch (StateException e)
        {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * Besides switching state, updates the status bar: with no selection it shows the table's row
     * count, with a selection it shows the selected row count.
     */
    private void setState(int state)
    {
        stateManager.setState(state);
        if (state == LINES_NOT_SELECTED)
        {
            dialog.setStatusbarLabel(MessageFormatter.formatMessage(
                    ResourceUtil.getValue("KENV_Resources",
                            "NUMBER_OF_APP_CODES_LABEL.TXT"),
                    new String[] { "" + appCodesTable.getRowCount() }));

        }
        else if (state == LINES_SELECTED)
        {
            dialog.setStatusbarLabel(MessageFormatter.formatMessage(
                    ResourceUtil.getValue("KENV_Resources",
                            "NUMBER_OF_APP_CODES_LINE_SELECTED_STATUS.TXT"),
                    new String[] { "" + appCodesTable.getSelectedRowCount() }));
        }
    }

    /**
     * Static nested listener that holds the panel explicitly and forwards only releases that come
     * from the app codes table.
     */
    static class LineTableMouseAdapter extends MouseAdapter
    {
        private final EnvAppCodeCopyFromPanel panel;

        LineTableMouseAdapter(EnvAppCodeCopyFromPanel panel)
        {
            this.panel = panel;
        }

        public void mouseReleased(MouseEvent e)
        {
            if (e.getSource() == panel.appCodesTable)
                panel.appCodesTable_mouseReleased(e);
        }
    }

    /**
     * Re-evaluates the state on every mouse release. A double-click with exactly one row selected
     * goes through ok(), which in the selected state copies the row and closes the dialog if the
     * copy succeeds.
     */
    public void appCodesTable_mouseReleased(MouseEvent e)
    {
        if (appCodesTable.getSelectedRowCount() == 0)
        {
            setState(LINES_NOT_SELECTED);
        }
        else
        {
            setState(LINES_SELECTED);
            if (appCodesTable.getSelectedRowCount() == 1
                    && (e.getClickCount() > 1))
            {
                this.ok();
            }
        }

    }

    public void autoCompTextChanged(CLAutoCompTextEvent event)
    {
        try
        {
            // Does nothing when the chosen code is empty, so clearing the field leaves the table
            // as it is.
            if (!((CodeString) envNameATF.getData()).getCode().toString()
                    .equals(""))
            {
                // Fetches the environment together with its full app code list from the plug-in; a
                // remote or application failure is shown in a dialog, and the table and fields
                // stay unchanged.
                EnvironmentPacket envPacket = SessionManager.aiPlugin.getEnvironmentFullAppCodes(envNameATF.getCodeString().getCode().toString());
                allAppCodes = envPacket.getAppCodeVector();
                tm.setTablePacket(new TablePacket(allAppCodes));
                tm.updateTable();

                // fill old and new path fields with the server and client segments of the selected environment
                oldServerPathTF.setText(
                        (String) envPacket.getEnvCap().getFieldAt(EnvironmentCapsule.SERVER_BASE_PATH));
                newServerPathTF.setText(
                        (String) envPacket.getEnvCap().getFieldAt(EnvironmentCapsule.SERVER_BASE_PATH));
                oldClientPathTF.setText(
                        (String) envPacket.getEnvCap().getFieldAt(EnvironmentCapsule.CLIENT_BASE_PATH));
                newClientPathTF.setText(
                        (String) envPacket.getEnvCap().getFieldAt(EnvironmentCapsule.CLIENT_BASE_PATH));

                // Resets the state because the new list has no selection, and shows the fresh row
                // count.
                setState(LINES_NOT_SELECTED);
                dialog.setDialogTitle((String) envPacket.getEnvCap().getFieldAt(EnvironmentCapsule.ENVIRONMENT_NAME));
            }
        }
        catch (RemoteException e)
        {
            CLOptionPane.showMessageDialog(this, e);
        }
        catch (AppException e)
        {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * Called when the auto-complete field starts editing. A non-empty table is emptied and the
     * title reset, so rows from the previously chosen environment cannot be added under a new
     * name.
     */
    public void requestLock(Object source)
    {
        if (appCodesTable.getRowCount() != 0)
        {

            dialog.setDialogTitle(ResourceUtil.getValue("KENV_Resources",
                    "COPY_FROM_DIALOG_TITLE.TXT"));
            tm.setTablePacket(new TablePacket(new Vector()));
            tm.updateTable();
        }

    }

    /***************************************************************************
     * Dispatches the dialog button commands.
     * 
     * @param evt
     *            ActionEvent
     */
    public void actionPerformed(ActionEvent evt)
    {
        // Any command other than the three listed is ignored.
        String cmd = evt.getActionCommand();
        if (cmd.equals("OK"))
        {
            ok();
        }
        else if (cmd.equals("ADD"))
        {
            add();
        }
        else if (cmd.equals("CANCEL"))
        {
            cancel();
        }
    }

    /**
     * With rows selected, OK copies them and closes the dialog only if add() returns true, so a
     * declined overwrite keeps it open. With a validated environment and no selection, it just
     * closes. Empty text does nothing. Otherwise the entry is validated, focus returns to the
     * field if it is invalid, and the dialog stays open.
     */
    private void ok()
    {
        if (stateManager.getState() == LINES_SELECTED)
        {
            if (add())
                dialog.hideDialogPane();
            return;
        }
        else if (envNameATF.isDataValidated())
        {
            dialog.hideDialogPane();
            return;
        }
        else if (envNameATF.getText().equals(""))
            return;
        else
        {
            try
            {
                envNameATF.validateData();
            }
            catch (InvalidDataException e)
            {
                envNameATF.requestFocus();
            }
            return;
        }

    }

    /**
     * Returns true when the rows were merged and false when the user declines an overwrite or a
     * clone fails; in both false cases neither table has been changed.
     */
    private boolean add()
    {
        try
        {
            // JTable returns selected indices in ascending order; the removal loop at the end
            // relies on that.
            int[] rowsSelected = appCodesTable.getSelectedRows();

            EnvAppCodeCapsule[] capsulesSelected = new EnvAppCodeCapsule[rowsSelected.length];
            for (int i = 0; i < rowsSelected.length; i++)
            {
                // Each selected capsule is cloned, so the edits below change the copies and not
                // the entries of allAppCodes.
                capsulesSelected[i] = (EnvAppCodeCapsule) ((EnvAppCodeCapsule) allAppCodes.get(rowsSelected[i])).clone();
            }
            int[] dupAppCodeIndexes = new int[appCodesTable.getSelectedRowCount()];
            boolean hasDups = false; // true if there are duplicate items
            String duplicateAppCodes = "";
            duplicateAppCodes += "\n\n";
            String dummyString = "             ";
            // check for duplicate items in the vector to add to app code panel
            for (int i = 0; i < appCodesTable.getSelectedRowCount(); i++)
            {
                // isDuplicate returns the index of a matching entry in the target vector, or -1
                // when there is none; the index is kept to replace that entry later.
                dupAppCodeIndexes[i] = envAppCodesPanel.isDuplicate(
                        capsulesSelected[i], -1);
                if (dupAppCodeIndexes[i] != -1)
                {
                    hasDups = true;
                    // Builds the list for the message: one code per indented line, after two
                    // leading blank lines.
                    duplicateAppCodes += dummyString
                            + capsulesSelected[i].getFieldAt(EnvAppCodeCapsule.APP_CODE).toString()
                            + "\n";
                }
            }
            if (hasDups)
            {
                // One question covers all the duplicates. For example, with three rows selected
                // and one code already present, the message lists that one code, and No aborts the
                // copy of all three rows.
                int overwrite = CLOptionPane.showConfirmDialog(this,
                        ResourceUtil.getMessage("KDLV_Messages",
                                "DUPLICATE_APPCODES").getMessage(
                                new String[] { duplicateAppCodes }),
                        "Question", 0);

                switch (overwrite)
                {
                    case YES_OPTION:
                        // Yes
                        break;
                    default:
                        // No (or cancel)
                        return false;
                }
            }

            // add the selected items to the vector
            for (int i = 0; i < capsulesSelected.length; i++)
            {
                // Every copy is marked dirty and gets its server and client base paths rewritten
                // with the old and new path text before it is merged.
                capsulesSelected[i].setDirty(true);
                capsulesSelected[i].setFieldAt(
                        EnvAppCodeCapsule.SERVER_BASE_PATH,
                        StringUtils.replaceString(
                                (String) capsulesSelected[i].getFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH),
                                oldServerPathTF.getText(),
                                newServerPathTF.getText()));
                capsulesSelected[i].setFieldAt(
                        EnvAppCodeCapsule.CLIENT_BASE_PATH,
                        StringUtils.replaceString(
                                (String) capsulesSelected[i].getFieldAt(EnvAppCodeCapsule.CLIENT_BASE_PATH),
                                oldClientPathTF.getText(),
                                newClientPathTF.getText()));

                // A duplicate replaces the existing entry at the same index and takes over its
                // ENV_APP_ID, so it stays tied to the existing record. It is flagged as an update
                // only when that entry was not already dirty; otherwise the flag cloned from the
                // source remains.
                if (dupAppCodeIndexes[i] != -1)
                { // if its a duplicate
                    EnvAppCodeCapsule tempCap =
                        (EnvAppCodeCapsule) envAppCodesPanel.getAppCodeVector().get(
                            dupAppCodeIndexes[i]);
                    if (!tempCap.isDirty())
                    {
                        capsulesSelected[i].setDirty(true);
                        capsulesSelected[i].setUpdate(true);
                    }
                    capsulesSelected[i].setFieldAt(EnvAppCodeCapsule.ENV_APP_ID, ((EnvAppCodeCapsule)envAppCodesPanel.getAppCodeVector().get(dupAppCodeIndexes[i])).getFieldAt(EnvAppCodeCapsule.ENV_APP_ID));
                    envAppCodesPanel.getAppCodeVector().set(
                            dupAppCodeIndexes[i], capsulesSelected[i]);
                }
                else
                { // its not a duplicate, copy the capsule to the vector of
                    // allappCodes of this environment which resides in
                    // envAppCodespanel

                    String enabled =
                        (String) capsulesSelected[i].getFieldAt(EnvAppCodeCapsule.ENABLED_FLAG);

                    capsulesSelected[i].setCapsuleDefaults();

                    capsulesSelected[i].setFieldAt(EnvAppCodeCapsule.ENABLED_FLAG, enabled);

                    // The copy is flagged as not being an update, and CapsuleUtils.addCapsule
                    // appends it to the target vector.
                    capsulesSelected[i].setUpdate(false);

                    CapsuleUtils.addCapsule(envAppCodesPanel.getAppCodeVector(),
                            capsulesSelected[i]);
                }
            }
            // Rows are removed from the highest index down so that each removal leaves the lower
            // indices still to be removed valid. For example, with rows 1 and 3 selected, 3 goes
            // first; removing 1 first would shift the old row 4 into index 3.
            for (int i = rowsSelected.length - 1; i >= 0; i--)
            {
                tm.getTablePacket().getResultVector().remove(rowsSelected[i]);
            }

            tm.updateTable();
            appCodesTable.clearSelection();

            setState(LINES_NOT_SELECTED);
            // Both tables are refreshed, and the flag is set so that a later Cancel reports that
            // app codes were added.
            envAppCodesPanel.getTableModel().updateTable();
            usedAddButtonToAddAppCode = true;

        }
        catch (CloneNotSupportedException e)
        {
            CLOptionPane.showMessageDialog(this, e);
            return false;
        }
        return true;
    }

    /**
     * When the parent frame needs a lock to edit, Cancel unlocks it and sets its state to 1 if
     * add() succeeded at least once, otherwise to 2. The dialog is hidden in every case.
     */
    private void cancel()
    {
        if (envAppCodesPanel.isParentNeedsLockOnEdit())
        {
            envAppCodesPanel.getDetailFrame().unlock();
            if (!usedAddButtonToAddAppCode)
                envAppCodesPanel.getDetailFrame().setState(2);
            else
                envAppCodesPanel.getDetailFrame().setState(1);
        }
        dialog.hideDialogPane();
    }

    /**
     * Callers show this panel through the returned dialog, which holds it as its plug-in panel.
     */
    public CLDialogPane getDialogPane()
    {
        return dialog;
    }

    /**
     * Instance fields used as state indices; their values must match the order of the names given
     * to DefaultState in setupStateManager.
     */
    private int LINES_NOT_SELECTED = 0;

    private int LINES_SELECTED = 1;

    private FirstFocusSetupObject firstFocus;

    /**
     * Stays true for the life of the panel once any add succeeds; only cancel() reads it.
     */
    private boolean usedAddButtonToAddAppCode = false;

}
