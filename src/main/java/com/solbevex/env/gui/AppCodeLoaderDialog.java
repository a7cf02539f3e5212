/*
 * Runs a four-step wizard that loads application codes into an environment. The user types a
 * directory, picks one client and/or one server config file from lists the server-side plugin
 * returns, and chooses all or custom codes. The user then reviews a summary table where each row's
 * update flag (field 6) is set to Y or N, and Finish merges the Y rows into the environment detail
 * frame's app-code list. currentState indexes both the CardLayout cards, which are added in state
 * order, and panelTitle. Next moves forward only after the current step's work succeeds. The
 * dialog requests the environment lock on open unless it is already locked, and on cancel it
 * unlocks only in that not-already-locked case.
 */
package com.solbevex.env.gui;

import com.solbevex.ac.capsule.PlugTabInstanceCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckboxGroup;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLList;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.env.capsule.EnvACSummaryPseudoCapsule;
import com.solbevex.env.capsule.EnvAppCodeCapsule;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.env.client.AppCodeLoaderDetailBoss;
import com.solbevex.env.client.EnvironmentBoss;
import com.solbevex.env.packet.EnvAppCodeConfigPacket;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/**
 * Acts as the ActionListener for its own Back, Next and Cancel buttons, and as the selection
 * listener of the summary table.
 */
public class AppCodeLoaderDialog extends CLDialogPane implements ActionListener, CLTableSelectionListener {
    /**
     * Supplies the environment capsule, the detail frame and the unlock call used by this dialog.
     */
    protected EnvironmentBoss boss;
    /**
     * True when the environment was already locked as the dialog opened; cancel then leaves the
     * lock alone.
     */
    private boolean lockedOnOpen;
    private CLButton nextButton;
    private CLButton backButton;
    /**
     * Runs from DIRECTORY_STATE (0) to SUMMARY_STATE (3); it is the panelTitle index and tracks
     * which card is showing.
     */
    private int currentState;

    // Table listener
    public void selectionChanged(ListSelectionEvent e) {
        // Each selection change refreshes the Yes/No group so it shows the flag shared by the
        // newly selected rows.
        updateYesNoBG();
    }

    // ActionListener
    public void actionPerformed(ActionEvent event) {
        // Dispatches on the action command; Next and Back get their commands in init, and "Cancel"
        // is the command compared for the base dialog's cancel button.
        if (event.getActionCommand().equals("Cancel"))
            cancelButton_Clicked(event);
        else if (event.getActionCommand().equals(ACTION_NEXT))
            nextButton_Clicked(event);
        else if (event.getActionCommand().equals(ACTION_BACK))
            backButton_Clicked(event);
    }

    /**
     * Runs the current step's work, and only when it succeeds shows the next card, increments
     * currentState and retitles. Any early return keeps the wizard on the same card. For example,
     * from FILES_STATE with no file selected, getAppCodePaths warns and returns null, so the state
     * stays 1.
     */
    void nextButton_Clicked(ActionEvent event) {
        try {
            switch (currentState) {
                case DIRECTORY_STATE:
                    // Loads the file lists for the typed directory; Back is enabled because the
                    // wizard is leaving its first card.
                    populateConfigFileLists();
                    backButton.setEnabled(true);
                    break;
                case FILES_STATE:
                    // Kept for the next step; null means no file was picked and the warning was
                    // already shown.
                    appCodePaths = getAppCodePaths();
                    if (appCodePaths == null) {
                        return;
                    }
                    break;
                case APPCODE_RB_STATE:
                    // A null list covers both an empty server result and a custom selection
                    // rejected for lacking a DB link.
                    pseudoCapList = getAppCodes(appCodePaths);
                    if (pseudoCapList == null) {
                        CLOptionPane.showMessageDialog(this,
                                ResourceUtil.getMessage("KDLV_Messages", "NO_APP_CODES_IN_FILES"),
                                null, JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    // Fills the summary card with the loaded rows; the caption switches to Finish
                    // because the summary is the last card.
                    initializeSummaryTable(pseudoCapList);
                    nextButton.setText(ResourceUtil.getValue("KENV_Resources", "FINISH_BUTTON_CAPTION.TXT"));
                    break;
                case SUMMARY_STATE:
                    // Finish merges the Y-flagged rows and closes. Returning here skips the card
                    // advance, so currentState never passes 3 and panelTitle is never indexed past
                    // its end.
                    addNewAppCodes();
                    hideDialogPane();
                    return;
                default:
                    break;
            }
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
            return;
        } catch (RemoteException rem) {
            CLOptionPane.showMessageDialog(this, rem);
            return;
        }
        // CardLayout.next follows the order in which the constructor added the cards, which
        // matches the state numbers.
        cl.next(cardPanel);
        currentState++;
        this.setTitle(panelTitle[currentState]);
    }

    /**
     * Steps back one card with cleanup that depends on the state. Going from APPCODE_RB_STATE to
     * FILES_STATE falls through the switch with no cleanup.
     */
    void backButton_Clicked(ActionEvent event) {
        switch (currentState) {
            case DIRECTORY_STATE:
                return;
            case FILES_STATE:
                // Back is disabled again because the wizard is returning to the first card.
                backButton.setEnabled(false);
                this.setDefaultButton(nextButton);
                break;
            case SUMMARY_STATE:
                // Going back discards the Y/N edits, because the next Next rebuilds the table from
                // the server. Any answer other than yes keeps the summary card.
                int answer = CLOptionPane.showConfirmDialog(this,
                        ResourceUtil.getMessage("KDLV_Messages", "LOSE_APP_CODE_EDITS"));
                switch (answer) {
                    case JOptionPane.YES_OPTION: // yes
                        break;
                    default:
                        return;
                }
                // Restores the Next caption that was replaced by Finish on entering the summary.
                nextButton.setText(ResourceUtil.getValue("KENV_Resources", "NEXT_ARROW_BUTTON_CAPTION.TXT"));
                break;
        }
        cl.previous(cardPanel);
        currentState--;
        this.setTitle(panelTitle[currentState]);
    }

    /**
     * Releases the lock only when this dialog asked for it in init, then updates the detail
     * frame's state. A remote failure is shown, and the dialog still closes.
     */
    void cancelButton_Clicked(ActionEvent event) {
        try {
            if (!lockedOnOpen) {
                boss.unlock();
                boss.getDetailFrame().setState(2);
            }
        } catch (RemoteException rem) {
            CLOptionPane.showMessageDialog(this, rem);
        }
        hideDialogPane();
    }

    /**
     * Makes the Yes/No group show the flag shared by every selected row. The item listeners are
     * detached while the group is set, so that setting it programmatically does not write back
     * into the rows through setCapsuleUpdate. For example, selected flags Y,Y select Yes, while
     * Y,N clear the group.
     */
    public void updateYesNoBG() {
        int[] selectedArray = summaryTable.getSelectedRows();
        String updateString;
        EnvACSummaryPseudoCapsule pcap;

        if (selectedArray != null && selectedArray.length != 0 &&
                summaryTableModel.getRowCount() != 0) {
            this.removeUpdateListeners();
            updateBG.setEnabled(true);
            pcap = (EnvACSummaryPseudoCapsule)
                    summaryTableModel.getData().get(selectedArray[0]);
            // Field 6 holds the row's update flag as a string such as "Y" or "N"; the first
            // selected row sets the value the others must match.
            updateString = pcap.getFieldAt(6).toString();
            for (int i = 1; i < selectedArray.length; i++) {
                pcap = (EnvACSummaryPseudoCapsule)
                        summaryTableModel.getData().get(selectedArray[i]);
                if (!(updateString.equals(pcap.getFieldAt(6).toString()))) {
                    updateString = null;
                    break;
                }
            }
            // Null means the selection is mixed; a common value other than Y or N leaves the group
            // as it was.
            if (updateString == null) {
                updateBG.cleanUpSelection();
            } else if (updateString.equals("Y")) {
                updateBG.setData("Y");
            } else if (updateString.equals("N")) {
                updateBG.setData("N");
            }
            this.setupUpdateListeners();
        } else {
            // With no selected rows, or an empty table, the group is disabled so it cannot change
            // anything.
            updateBG.setEnabled(false);
        }
    }

    /**
     * Swing adds a listener again on every call, so each call here must be preceded by
     * removeUpdateListeners, as updateYesNoBG does, or a click would fire twice.
     */
    public void setupUpdateListeners() {
        updateBG.getYesButton().addItemListener(updateYesItemListener);
        updateBG.getNoButton().addItemListener(updateNoItemListener);
    }

    public void removeUpdateListeners() {
        updateBG.getYesButton().removeItemListener(updateYesItemListener);
        updateBG.getNoButton().removeItemListener(updateNoItemListener);
    }

    /**
     * Writes the chosen flag into field 6 of every selected row, then asks the table to repaint
     * from row 0. It is reached only through the Yes/No item listeners.
     */
    protected void setCapsuleUpdate(String value) {
        int[] selectedRows = summaryTable.getSelectedRows();
        for (int i = 0; i < selectedRows.length; i++) {
            EnvACSummaryPseudoCapsule pcap = (EnvACSummaryPseudoCapsule)
                    summaryTableModel.getData().get(selectedRows[i]);
            pcap.setFieldAt(6, value);
        }
        summaryTableModel.fireTableRowsUpdated(0, summaryTable.getRowCount());
    }

    // Business Methods

    private void populateConfigFileLists() throws AppException, RemoteException {
        // Fresh models on each call make a second visit to the directory step replace the lists
        // instead of appending to them.
        clientListModel = new DefaultListModel();
        serverListModel = new DefaultListModel();
        // The plugin returns the client and server config files it finds in the typed directory.
        EnvAppCodeConfigPacket pkt = SessionManager.aiPlugin.getAppCodeConfigFiles(configDirTF.getText());

        List files = pkt.getClientConfigFiles();
        for (int i = 0; i < files.size(); i++) {
            clientListModel.addElement(files.get(i));
        }
        clientFilesList.setModel(clientListModel);

        files = pkt.getServerConfigFiles();
        for (int i = 0; i < files.size(); i++) {
            serverListModel.addElement(files.get(i));
        }
        serverFilesList.setModel(serverListModel);
    }

    /**
     * Joins each selected name to the typed directory with the platform separator and passes null
     * for an unselected list. For example, base "/u01/cfg" with only server file "x.env" selected
     * gives (null, "/u01/cfg/x.env") where the separator is "/".
     */
    private List getAppCodePaths() throws AppException {
        String clientFile = (String) clientFilesList.getSelectedValue();
        String serverFile = (String) serverFilesList.getSelectedValue();
        if (clientFile == null && serverFile == null) {
            CLOptionPane.showMessageDialog(this,
                    ResourceUtil.getMessage("KDLV_Messages", "SELECT_ONE_FILE"),
                    null, JOptionPane.WARNING_MESSAGE);
            return null;
        }
        String baseDir = configDirTF.getText();
        return getAppCodePaths((clientFile != null) ?
                        (baseDir + File.separator + clientFile) : null,
                (serverFile != null) ?
                        (baseDir + File.separator + serverFile) : null);
    }

    /**
     * The custom option needs a non-empty DB link from the accelerator tab; without one it warns
     * and returns null before calling the server.
     */
    private List getAppCodes(List pathList) throws AppException {
        boolean isCustomSelected = customAppCodesRB.isSelected();
        if (isCustomSelected) {
            String dbLink = this.getOraAppsDBLinkName();
            if (dbLink == null || dbLink.equals("")) {
                CLOptionPane.showMessageDialog(this,
                        ResourceUtil.getMessage("KDLV_Messages", "INCORRECT_DB_LINK_VALUE"),
                        null, JOptionPane.WARNING_MESSAGE);
                return null;
            }
        }
        return getAppCodes(pathList, isCustomSelected);
    }

    // GUI methods


    public void initializeSummaryTable(List list) {
        // Builds a new model and table for each load. Adding the table to the viewport replaces
        // the placeholder view set in the constructor, and only this table gets the mouse and
        // selection listeners.
        summaryTableModel = new CLTableModel(list,
                EnvACSummaryPseudoCapsule.COL_INFO);
        summaryTable = new CLTable(summaryTableModel);
        summaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        summaryTable.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        summaryTable.setBackground(new Color(16777215));
        scrollArea.getViewport().add(summaryTable);
        summaryTable.addMouseListener(tableMouseListener);
        summaryTable.addCLTableSelectionListener(this);
    }

    /**
     * Opens a detail dialog for one row through its own detail boss, which fills the components
     * before the dialog is shown.
     */
    public void showAppCodeDetail(EnvACSummaryPseudoCapsule cap) {
        AppCodeLoaderDetailBoss db = new AppCodeLoaderDetailBoss(cap);
        db.populateComponents();
        db.getDetailDialog().showDialogPane();
    }

    /**
     * Returns the row at the table's lead selection; it is called from the double-click handler
     * after the click has selected a row.
     */
    protected EnvACSummaryPseudoCapsule getSelectedCapsule() {
        int row = summaryTable.getSelectedRow();
        EnvACSummaryPseudoCapsule cap = (EnvACSummaryPseudoCapsule)
                summaryTableModel.getData().get(row);
        return cap;
    }

    /**
     * Collects the rows whose flag starts with "Y" and converts each to an app-code capsule. A
     * null or empty APP_NAME is set to the APP_CODE, so a row with code "XX" and no name is saved
     * with name "XX".
     */
    public void addNewAppCodes() {
        List pcaps = summaryTableModel.getData();
        Vector acCaps = new Vector();
        for (int i = 0; i < pcaps.size(); i++) {
            EnvACSummaryPseudoCapsule pcap = (EnvACSummaryPseudoCapsule)
                    pcaps.get(i);
            if (pcap.getFieldAt(6).toString().
                    startsWith("Y")) {
                EnvAppCodeCapsule acCap = pcap.getNewAppCodeCapsule();
                if (acCap.getFieldAt(EnvAppCodeCapsule.APP_NAME) == null ||
                        acCap.getFieldAt(EnvAppCodeCapsule.APP_NAME).toString().equals(""))
                    acCap.setFieldAt(EnvAppCodeCapsule.APP_NAME, acCap.getFieldAt(EnvAppCodeCapsule.APP_CODE));
                acCaps.add(acCap);
            }
        }
        addAppCodes(acCaps);
    }

    /**
     * Detaches every listener that init and initializeSummaryTable attached; hideDialogPane calls
     * it before hiding, for both cancel and finish.
     */
    private void removeAllListeners() {
        removeUpdateListeners();
        summaryTable.removeMouseListener(tableMouseListener);
        summaryTable.removeCLTableSelectionListener(this);
        backButton.removeActionListener(this);
        nextButton.removeActionListener(this);
        getCancelButton().removeActionListener(this);
    }

    /**
     * Builds the four cards in state order, naming each by its panelTitle entry, then calls init.
     * Field initializers such as cl, cardPanel and the listeners run before this body, whatever
     * their position in the class, so they are ready here.
     */
    public AppCodeLoaderDialog(EnvironmentBoss boss) {
        cardPanel.setLayout(cl);
        this.add("Center", cardPanel);

        dirPanel = new CLPanel();
        dirPanel.setLayout(new BorderLayout());
        // Card names are the title strings, so each card's name is its step's title.
        cardPanel.add(dirPanel, panelTitle[DIRECTORY_STATE]);

        CLTextArea dirInstructions = new CLTextArea(ResourceUtil.getValue("KENV_Resources", "APP_CODE_LOADER_DIRECTORY_INSTRUCTIONS.TXT"));
        dirInstructions.setLineWrap(true);
        dirInstructions.setWrapStyleWord(true);
        dirInstructions.setEditable(false);
        // The read-only, disabled text area with the panel's background and no border shows the
        // wrapped instructions as plain text.
        dirInstructions.setEnabled(false);
        dirInstructions.setBackground(this.getBackground());
        dirInstructions.setBorder(null);
        dirPanel.add("North", dirInstructions);

        configDirPanel = new CLPanel();
        configDirPanel.setLayout(new GridBagLayout());
        dirPanel.add("Center", configDirPanel);

        configDirLabel = new CLLabel();
        configDirLabel.setText(ResourceUtil.getValue("KENV_Resources", "SOURCE_DIRECTORY_(OF_*.ORA,*.ENV)_PROMPT.TXT"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 3, 0, 3);
        ((GridBagLayout) configDirPanel.getLayout()).setConstraints(configDirLabel, gbc);
        configDirPanel.add(configDirLabel);

        configDirTF = new CLTextField();
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(0, 3, 0, 3);
        gbc.weightx = 1;
        ((GridBagLayout) configDirPanel.getLayout()).setConstraints(configDirTF, gbc);
        configDirPanel.add(configDirTF);

        filesPanel = new CLPanel();
        filesPanel.setLayout(new GridBagLayout());
        cardPanel.add(filesPanel, panelTitle[FILES_STATE]);

        CLTextArea filesInstruct = new CLTextArea(ResourceUtil.getValue("KENV_Resources", "APP_CODE_LOADER_FILES_INSTRUCTIONS.TXT"));
        filesInstruct.setLineWrap(true);
        filesInstruct.setWrapStyleWord(true);
        filesInstruct.setEditable(false);
        filesInstruct.setEnabled(false);
        filesInstruct.setBackground(this.getBackground());
        filesInstruct.setBorder(null);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) filesPanel.getLayout()).setConstraints(filesInstruct, gbc);
        filesPanel.add(filesInstruct);

        serverFilePanel = new CLPanel();
        serverFilePanel.setLayout(new BorderLayout(0, 0));

        serverFileTitleLabel = new CLLabel();
        serverFileTitleLabel.setText(ResourceUtil.getValue("KENV_Resources", "CHOOSE_ORAAPPS_ENV_FILE_TITLE.TXT"));
        serverFilePanel.add("North", serverFileTitleLabel);

        CLScrollPane serverScrollPane = new CLScrollPane();
        serverScrollPane.setOpaque(true);
        serverScrollPane.setPreferredSize(new Dimension(380, 150));
        serverFilePanel.add("Center", serverScrollPane);

        serverListModel = new DefaultListModel();
        serverFilesList = new CLList(serverListModel);
        // Single selection matches getAppCodePaths, which reads one value from each list.
        serverFilesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        serverScrollPane.getViewport().add(serverFilesList);


        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) filesPanel.getLayout()).setConstraints(serverFilePanel, gbc);
        filesPanel.add(serverFilePanel);


        clientFilePanel = new CLPanel();
        clientFilePanel.setLayout(new BorderLayout(0, 0));

        clientFileTitleLabel = new CLLabel();
        clientFileTitleLabel.setText(ResourceUtil.getValue("KENV_Resources", "CHOOSE_ORAAPPS_CONFIG_FILE_TITLE.TXT"));
        clientFilePanel.add("North", clientFileTitleLabel);

        CLScrollPane clientScrollPane = new CLScrollPane();
        clientScrollPane.setOpaque(true);
        clientScrollPane.setPreferredSize(new Dimension(380, 150));
        clientFilePanel.add("Center", clientScrollPane);

        clientListModel = new DefaultListModel();
        clientFilesList = new CLList(clientListModel);
        clientFilesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        clientScrollPane.getViewport().add(clientFilesList);


        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) filesPanel.getLayout()).setConstraints(clientFilePanel, gbc);
        filesPanel.add(clientFilePanel);


        appCodeRBGPanel = new CLPanel();
        appCodeRBGPanel.setLayout(new GridBagLayout());
        cardPanel.add(appCodeRBGPanel, panelTitle[APPCODE_RB_STATE]);

        CLTextArea rbInstruct = new CLTextArea(ResourceUtil.getValue("KENV_Resources", "APP_CODE_LOADER_APPCODE_RB_INSTRUCTIONS.TXT"));
        rbInstruct.setLineWrap(true);
        rbInstruct.setWrapStyleWord(true);
        rbInstruct.setEditable(false);
        rbInstruct.setEnabled(false);
        rbInstruct.setBackground(getBackground());
        rbInstruct.setBorder(null);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) appCodeRBGPanel.getLayout()).setConstraints(rbInstruct, gbc);
        appCodeRBGPanel.add(rbInstruct);

        appCodeRBLabel = new CLLabel();
        appCodeRBLabel.setText(ResourceUtil.getValue("KENV_Resources", "SELECT_PROMPT.TXT"));
        appCodeRBGPanel.add(appCodeRBLabel);
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) appCodeRBGPanel.getLayout()).setConstraints(appCodeRBLabel, gbc);
        appCodeRBGPanel.add(appCodeRBLabel);

        appCodeGroup = new CLCheckboxGroup();

        // Both radio buttons share one group; "all" starts selected, so the default path is
        // getAllAppCodes.
        customAppCodesRB = new CLRadioButton(ResourceUtil.getValue("KENV_Resources", "CUSTOM_APP_CODES_LABEL.TXT"), false);
        customAppCodesRB.setButtonGroup(appCodeGroup);
        appCodeRBGPanel.add(customAppCodesRB);

        allAppCodesRB = new CLRadioButton(ResourceUtil.getValue("KENV_Resources", "ALL_APP_CODES_LABEL.TXT"), true);
        allAppCodesRB.setButtonGroup(appCodeGroup);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) appCodeRBGPanel.getLayout()).setConstraints(allAppCodesRB, gbc);
        appCodeRBGPanel.add(allAppCodesRB);

        summaryPanel = new CLPanel();
        summaryPanel.setLayout(new GridBagLayout());
        cardPanel.add(summaryPanel, panelTitle[SUMMARY_STATE]);

        CLTextArea tableInstruct = new CLTextArea(ResourceUtil.getValue("KENV_Resources", "APP_CODE_LOADER_SUMMARY_INSTRUCTIONS.TXT"));
        tableInstruct.setLineWrap(true);
        tableInstruct.setWrapStyleWord(true);
        tableInstruct.setEditable(false);
        tableInstruct.setEnabled(false);
        tableInstruct.setBackground(this.getBackground());
        tableInstruct.setBorder(null);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) summaryPanel.getLayout()).setConstraints(tableInstruct, gbc);
        summaryPanel.add(tableInstruct);

        scrollArea = new CLScrollPane();
        scrollArea.setOpaque(true);
        scrollArea.setPreferredSize(new Dimension(380, 230));

        // An empty placeholder model and table; initializeSummaryTable replaces both when the
        // summary is loaded.
        summaryTableModel = new CLTableModel();
        summaryTable = new CLTable(summaryTableModel);
        scrollArea.getViewport().add(summaryTable);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) summaryPanel.getLayout()).setConstraints(scrollArea, gbc);
        summaryPanel.add(scrollArea);

        updateLabel = new CLLabel();
        updateLabel.setText(ResourceUtil.getValue("KENV_Resources", "UPDATE_PROMPT.TXT"));
        summaryPanel.add(updateLabel);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) summaryPanel.getLayout()).setConstraints(updateLabel, gbc);
        summaryPanel.add(updateLabel);

        updateBG = new CLYesNoBG();
        // Disabled until summary rows are selected; updateYesNoBG enables it.
        updateBG.setEnabled(false);
        gbc = new GridBagConstraints();

        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) summaryPanel.getLayout()).setConstraints(updateBG, gbc);
        summaryPanel.add(updateBG);

        // The filler takes the remaining width at the end of the Update row.
        fillerPanel = new CLPanel();
        fillerPanel.setBevelStyle(0);
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(3, 3, 0, 3);
        ((GridBagLayout) summaryPanel.getLayout()).setConstraints(fillerPanel, gbc);
        summaryPanel.add(fillerPanel);

        // Runs last because it uses components built above, such as configDirTF, updateBG and the
        // card panel.
        init(boss);
    }

    /**
     * Shared by next and back, which move through cardPanel one card at a time.
     */
    protected CardLayout cl = new CardLayout();
    /**
     * Config directories from the files step, passed to the server in the next step.
     */
    private List appCodePaths;
    private List pseudoCapList;
    /**
     * A single instance of each listener is kept so that the remove calls detach exactly what was
     * added.
     */
    private TableMouseAdapter tableMouseListener =
            new TableMouseAdapter(this);
    private UpdateYesItemListener updateYesItemListener =
            new UpdateYesItemListener();
    private UpdateNoItemListener updateNoItemListener =
            new UpdateNoItemListener();

    /**
     * Writes "Y" to the selected rows on any item event from the Yes button, select or deselect
     * alike.
     */
    class UpdateYesItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            setCapsuleUpdate("Y");
        }
    }

    class UpdateNoItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            setCapsuleUpdate("N");
        }
    }

    /**
     * Static, so it reaches the dialog only through the reference it is given.
     */
    static class TableMouseAdapter extends MouseAdapter {
        private final AppCodeLoaderDialog dialog;

        TableMouseAdapter(AppCodeLoaderDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Only a double click (click count above 1) on the summary table opens the selected row's
         * detail; single clicks are ignored.
         */
        public void mouseReleased(MouseEvent e) {
            if (e.getSource() == dialog.summaryTable)
                if (e.getClickCount() > 1) {
                    EnvACSummaryPseudoCapsule cap = dialog.getSelectedCapsule();
                    dialog.showAppCodeDetail(cap);
                }
        }        // mouseReleased()
    }        // class TableMouseAdapter

    /**
     * Reuses the base dialog's OK button as Back and its Save button as Next, giving them the
     * commands actionPerformed matches. Back starts disabled on the first card.
     */
    public void init(EnvironmentBoss boss) {
        backButton = getOkButton();
        backButton.addActionListener(this);
        backButton.setText(ResourceUtil.getValue("KENV_Resources", "ARROW_BACK_BUTTON_CAPTION.TXT"));
        backButton.setActionCommand(ACTION_BACK);
        backButton.setEnabled(false);

        nextButton = getSaveButton();
        nextButton.addActionListener(this);
        nextButton.setText(ResourceUtil.getValue("KENV_Resources", "NEXT_ARROW_BUTTON_CAPTION.TXT"));
        nextButton.setActionCommand(ACTION_NEXT);
        this.setDefaultButton(nextButton);

        getCancelButton().addActionListener(this);
        addPluginPanel(cardPanel);
        disableScroll();
        this.boss = boss;
        currentState = DIRECTORY_STATE;
        this.setDialogTitle(ResourceUtil.getValue("KENV_Resources", "APP_CODE_LOADER_TITLE.TXT"));
        this.setTitle(panelTitle[currentState]);
        try {
            // The directory defaults to the server's base path; a remote failure leaves the field
            // as it was.
            configDirTF.setText(SessionManager.getServerSettings().getBasePath());
        } catch (RemoteException rem) {
        }
        // The first attach of the Yes/No listeners; updateYesNoBG later removes and re-adds them
        // around each refresh.
        setupUpdateListeners();
        try {
            // The lock state is recorded before requesting the lock, so cancel knows whether to
            // release it.
            lockedOnOpen = boss.getEnvCap().isLocked();
            if (!lockedOnOpen) {
                boss.getDetailFrame().requestLock(this);
            }
        } catch (LockException le) {
            // A lock failure is shown, and the dialog still opens.
            CLOptionPane.showMessageDialog(this, le);
        }
    }

    /**
     * Removes the listeners before the base class hides the pane.
     */
    public void hideDialogPane() {
        removeAllListeners();
        super.hideDialogPane();
    }

    /**
     * Reads the DB link from PARAMETER6 of the accelerator plug-tab instance named by
     * ORACLE_APPS_ACCELERATOR_NAME, or returns null when no such instance exists.
     */
    private String getOraAppsDBLinkName() {
        EnvironmentAcceleratorDataTab acclDataTab = boss.getDetailFrame().getAcceleratorDataTab();
        PlugTabInstanceCapsule ptiCap = acclDataTab.getPlugTabInstanceCapsuleByName(ORACLE_APPS_ACCELERATOR_NAME);
        if (ptiCap == null)
            return null;
        return (String) ptiCap.getFieldAt(PlugTabInstanceCapsule.PARAMETER6);
    }

    /**
     * Returns the code directories for the given file paths, where either path may be null, and
     * wraps any server failure in an AppException.
     */
    private List getAppCodePaths(String clientFile, String serverFile) throws AppException {
        try {
            return SessionManager.aiPlugin.getAppCodeDirs(clientFile, serverFile);
        } catch (AppException ae) {
            throw new AppException(ae);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Asks the plugin for codes for this environment's ID, and the custom variant also passes the
     * DB link it reads again. An empty result becomes null so the caller shows its warning.
     */
    private List getAppCodes(List pathList, boolean isCustomAppsSelected) throws AppException {
        List psuedoCaps;
        String envID = boss.getEnvCap().getFieldAt(EnvironmentCapsule.ENVIRONMENT_ID).toString();
        try {
            if (isCustomAppsSelected) {
                String dbLink = this.getOraAppsDBLinkName();
                psuedoCaps = SessionManager.aiPlugin.getCustomAppCodes(envID, dbLink, pathList);
            } else {
                psuedoCaps = SessionManager.aiPlugin.getAllAppCodes(envID, pathList);
            }
        } catch (AppException ae) {
            throw new AppException(ae);
        } catch (RemoteException e) {
            throw new AppException(e);
        }
        if (psuedoCaps.size() > 0)
            return psuedoCaps;
        return null;
    }

    /**
     * Sorts both lists on string field 5, then merges them in one two-pointer walk that compares
     * APP_CODE values, so the walk needs both lists ascending in APP_CODE. For example, new [B, D]
     * and existing [A, B, C] give A, B (new, carrying the existing ENV_APP_ID), C, D.
     */
    private void addAppCodes(List newAppCodes) {
        EnvironmentDetailInternalFrame envDetailFrame = boss.getDetailFrame();
        List existingAppCodes = envDetailFrame.getAppCodesPanel().getAppCodeVector();
        Vector allAppCodes = new Vector();

        CapsuleUtils.sortCapsulesByStringField(newAppCodes, 5);
        CapsuleUtils.sortCapsulesByStringField(existingAppCodes, 5);

        int exIndex = 0;
        int newIndex = 0;
        int exSize = existingAppCodes.size();
        int newSize = newAppCodes.size();

        while (newIndex < newSize && exIndex < exSize) {
            EnvAppCodeCapsule newCap = (EnvAppCodeCapsule) newAppCodes.get(newIndex);
            EnvAppCodeCapsule exCap = (EnvAppCodeCapsule) existingAppCodes.get(exIndex);
            String newStr = (String) newCap.getFieldAt(EnvAppCodeCapsule.APP_CODE);
            String exStr = (String) exCap.getFieldAt(EnvAppCodeCapsule.APP_CODE);
            int comp = newStr.compareTo(exStr);
            // The same code exists already: the new capsule replaces it, is marked dirty and for
            // update, and takes the existing ENV_APP_ID so that saving updates that record.
            if (comp == 0) { // exists needs update
                newCap.setDirty(true);
                newCap.setUpdate(true);
                newCap.setFieldAt(EnvAppCodeCapsule.ENV_APP_ID, exCap.getFieldAt(EnvAppCodeCapsule.ENV_APP_ID));
                CapsuleUtils.addCapsule(allAppCodes, newCap);
                newIndex++;
                exIndex++;
            } else if (comp < 0) {
                CapsuleUtils.addCapsule(allAppCodes, newCap);
                newIndex++;
            } else {
                CapsuleUtils.addCapsule(allAppCodes, exCap);
                exIndex++;
            }
        }
        // After one list runs out, the remainder of the other is appended in its sorted order.
        for (; newIndex < newSize; newIndex++) {
            EnvAppCodeCapsule newCap = (EnvAppCodeCapsule) newAppCodes.get(newIndex);
            CapsuleUtils.addCapsule(allAppCodes, newCap);
        }
        for (; exIndex < exSize; exIndex++) {
            EnvAppCodeCapsule exCap = (EnvAppCodeCapsule) existingAppCodes.get(exIndex);
            CapsuleUtils.addCapsule(allAppCodes, exCap);
        }
        existingAppCodes = null;
        // Replaces the panel's list with the merged one and switches the detail frame to its
        // applications tab.
        envDetailFrame.getAppCodesPanel().setAppCodeVector(allAppCodes);
        envDetailFrame.changeTabToApplications();
    }

    /**
     * Holds the four wizard cards under the CardLayout cl.
     */
    CLPanel cardPanel = new CLPanel();

    CLPanel configDirPanel;
    CLTextArea dirInstructions;
    CLLabel configDirLabel;
    CLPanel dirPanel;
    CLTextField configDirTF;
    CLButton dirButton;

    CLLabel appCodeRBLabel;
    CLPanel appCodeRBGPanel;
    CLRadioButton customAppCodesRB;
    CLCheckboxGroup appCodeGroup;
    CLRadioButton allAppCodesRB;

    CLPanel filesPanel;
    CLPanel clientFilePanel;
    CLLabel clientFileTitleLabel;
    CLList clientFilesList;
    CLPanel serverFilePanel;
    CLLabel serverFileTitleLabel;
    CLList serverFilesList;
    DefaultListModel clientListModel;
    DefaultListModel serverListModel;

    CLPanel summaryPanel;
    CLScrollPane scrollArea;
    CLTableModel summaryTableModel;
    CLTable summaryTable;
    CLLabel updateLabel;
    CLYesNoBG updateBG;
    CLPanel fillerPanel;

    /**
     * Action commands assigned to Next and Back in init and matched in actionPerformed.
     */
    public static final String ACTION_NEXT = "Next";
    public static final String ACTION_BACK = "Back";

    /**
     * Each state number is also the card's position in cardPanel and its panelTitle index.
     */
    public static final int DIRECTORY_STATE = 0;
    public static final int FILES_STATE = 1;
    public static final int APPCODE_RB_STATE = 2;
    public static final int SUMMARY_STATE = 3;

    /**
     * Loaded once when the class loads; the entry at each state index is both the card name and
     * that step's window title.
     */
    public static final String[] panelTitle = {ResourceUtil.getValue("KENV_Resources", "APP_CODE_LOADER_DIRECTORY_PANEL.TXT"),
            ResourceUtil.getValue("KENV_Resources", "APP_CODE_LOADER_FILES_PANEL.TXT"),
            ResourceUtil.getValue("KENV_Resources","APP_CODE_LOADER_APPCODE_RB_PANEL.TXT"),
            ResourceUtil.getValue("KENV_Resources","APP_CODE_LOADER_SUMMARY_PANEL.TXT")};

    public static final String ORACLE_APPS_ACCELERATOR_NAME = "Oracle Applications";
}        // end class AppCodeLoaderDialog
