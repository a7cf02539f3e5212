/*
 * Lets the signed-in user view and edit their profile preferences in a dialog pane with three
 * tabs: general settings, workflow status step filters and a package option. init builds every
 * widget, then setupGuiDataLink, startupBoss, setupStateManager and setupAutoLocking run in that
 * order, because loading the profile needs the component map and locking needs the boss and state
 * manager. The first edit of an auto-locking widget calls requestLock, which locks the profile
 * capsule through SessionManager and moves the state to edit. OK gathers the widget values back
 * into the capsule, saves it, pushes it to the session and the frame toolbar, and hides the
 * dialog. Hiding the dialog releases the lock if one is held.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.client.LogonManagerConstants;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.UserProfilesBoss;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLFileChooserBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingConstants;

public class UserProfilesDialog extends CLDialogPane implements
        CLAutoLockingListener
{

    /**
     * Widgets indexed by the position of their field in UserProfilesCapsule.COL_INFO; a null slot
     * is a profile field with no widget on this dialog.
     */
    private CLCommonGuiMethods[] screenComponents;

    /**
     * Holds the profile capsule being edited; it is created in startupBoss and read again by
     * requestLock, OK handling and setVisible(false).
     */
    private UserProfilesBoss boss;

    /**
     * Frame whose shortcut toolbar is updated after a successful save; it is set only by the
     * constructor that takes a frame.
     */
    private CLScreenManagerFrame smf;

    /**
     * Drives which buttons are active in each state; it starts in STATE_BROWSE and moves to
     * STATE_EDIT once the profile is locked.
     */
    private StateManager stateManager;

    /**
     * The state values double as indexes into STATE_NAMES, so the two must stay in the same order.
     */
    private static final int STATE_BROWSE = 0;

    private static final int STATE_EDIT = 1;

    /**
     * Names handed to DefaultState; entry 0 must match STATE_BROWSE and entry 1 must match
     * STATE_EDIT.
     */
    private static final String[] STATE_NAMES =
    { "STATE_BROWSE", "STATE_EDIT" };

    private static final int SCREENS_LIST_MAX_ROWS = 4;

    /**
     * The package tab is the third panel added to cLTabbedPane1 in init (general holder 0, status
     * 1, package 2), so this index depends on that add order.
     */
    private static final int PACKAGE_TAB_INDEX = 2;

    private static final String GENERAL_TAB_LABEL = ResourceUtil.getValue(
            "KNTA_Resources", "GENERAL_TAB_LABEL.TXT");

    private static final String WORKFLOW_STATUS_TAB_LABEL = ResourceUtil
            .getValue("KNTA_Resources", "WORKFLOW_STATUS_TAB_LABEL.TXT");

    private static final String PACKAGE_TAB_LABEL = ResourceUtil.getValue(
            "KNTA_Resources", "PACKAGE_TAB_LABEL.TXT");

    private static final String HIDE_CANCELLED_PKGL_LABEL = ResourceUtil
            .getValue("KNTA_Resources",
                    "HIDE_CANCELLED_PACKAGE_LINES_TAB_LABEL.TXT");

    private static final CodeString dashboardScreen = new CodeString(
            LogonManagerConstants.DSH_PORTLET_TYPE_SCREEN,
            DBConstants.DASHBOARD_PORTLET_TYPE_SCREEN_ID);

    /**
     * Builds the whole widget tree and finishes with the wiring calls. The settings panel uses
     * GridBagLayout, and a small empty panel with gridwidth REMAINDER ends each row.
     */
    private void init()
    {

        // CL: setBevelStyle
        setBevelStyle(3);
        // end CL: setBevelStyle

        // CL: setComponentID
        setComponentID("User Profiles");
        // end CL: setComponentID

        // CL: setLayout
        setLayout(new BorderLayout(0, 0));
        // end CL: setLayout

        cLTabbedPane1 = new CLTabbedPane();
        // CL: setTabLabels
        String[] tempString = new String[3];
        // The labels match the tabs by position, in the order the panels are added below: general
        // holder, statusTabPanel, packagePanel.
        tempString[0] = new String(GENERAL_TAB_LABEL);
        tempString[1] = new String(WORKFLOW_STATUS_TAB_LABEL);
        tempString[2] = new String(PACKAGE_TAB_LABEL);
        cLTabbedPane1.setTabLabels(tempString);
        // end CL: setTabLabels

        // CL: setLayout
        cLTabbedPane1.setLayout(null);
        // end CL: setLayout

        // CL: add
        add(BorderLayout.CENTER, cLTabbedPane1);
        // end CL: add

        CLPanel holderPanel = new CLPanel();

        // CL: setBevelStyle
        holderPanel.setBevelStyle(3);
        // end CL: setBevelStyle

        // CL: setLayout
        holderPanel.setLayout(new BorderLayout(0, 0));
        // end CL: setLayout

        generalPanel = new CLPanel();

        // CL: setBevelStyle
        generalPanel.setBevelStyle(0);
        // end CL: setBevelStyle

        GridBagLayout gridBagLayout;
        // This local is reused later for specifyPanel's layout, so each panel still receives its
        // own GridBagLayout instance.
        gridBagLayout = new GridBagLayout();

        // CL: setLayout
        generalPanel.setLayout(gridBagLayout);
        // end CL: setLayout

        // CL: add
        holderPanel.add(BorderLayout.NORTH, generalPanel);
        // end CL: add

        // CL: add
        cLTabbedPane1.add(holderPanel);
        // end CL: add

        startUpInThisScreenLabel = new CLLabel();

        // CL: setText
        startUpInThisScreenLabel.setText(ResourceUtil.getValue("KNTA_Resources",
                "STARTUP_IN_THIS_SCREEN_PROMPT.TXT"));
        // end CL: setText

        // CL: setComponentID
        startUpInThisScreenLabel.setComponentID("Startup In This Screen:");
        // end CL: setComponentID

        // CL: setHorizontalAlignment
        startUpInThisScreenLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // end CL: setHorizontalAlignment

        GridBagConstraints gbc;
        // The label gets weight 1 against the combo box's 10, so when the row grows the combo box
        // takes most of the extra width.
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) generalPanel.getLayout()).setConstraints(
                startUpInThisScreenLabel, gbc);
        // CL: add
        generalPanel.add(startUpInThisScreenLabel);
        // end CL: add

        startUpInThisScreenComboBox = new CLComboBox();

        // CL: setFont
        startUpInThisScreenComboBox.setFont(new Font(ResourceUtil.getValue(
                "KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        // end CL: setFont

        gbc = new GridBagConstraints();
        // gridwidth 3 lets the combo box span the columns that the shortcut checkbox, position
        // label and position combo box use in the next row, so the two rows line up.
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) generalPanel.getLayout()).setConstraints(
                startUpInThisScreenComboBox, gbc);
        // CL: add
        generalPanel.add(startUpInThisScreenComboBox);
        // end CL: add

        line1Terminator = new CLPanel();
        // REMAINDER makes this empty panel the last cell of row one, so the next component starts
        // a new row.
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) generalPanel.getLayout()).setConstraints(
                line1Terminator, gbc);
        // CL: add
        generalPanel.add(line1Terminator);
        // end CL: add

        shortcutBarRadioButton = new CLCheckBox();

        // CL: setText
        shortcutBarRadioButton.setText(ResourceUtil.getValue("KNTA_Resources",
                "SHORTCUT_BAR_LABEL.TXT"));
        // end CL: setText

        // CL: setActionCommand
        shortcutBarRadioButton.setActionCommand("Shortcut Bar?");
        // end CL: setActionCommand

        // CL: setLabel
        shortcutBarRadioButton.setLabel(ResourceUtil.getValue(
                "KNTA_Resources", "SHORTCUT_BAR_LABEL.TXT"));
        // end CL: setLabel

        // CL: setComponentID
        shortcutBarRadioButton.setComponentID("Shortcut Bar?");
        // end CL: setComponentID

        // CL: setHorizontalAlignment
        shortcutBarRadioButton.setHorizontalAlignment(SwingConstants.RIGHT);
        // end CL: setHorizontalAlignment

        gbc = new GridBagConstraints();
        // Anchored west with no fill, the checkbox keeps its preferred size at the left of its
        // cell instead of stretching.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) generalPanel.getLayout()).setConstraints(
                shortcutBarRadioButton, gbc);
        // CL: add
        generalPanel.add(shortcutBarRadioButton);
        // end CL: add

        positionLabel = new CLLabel();

        // CL: setText
        positionLabel.setText(ResourceUtil.getValue("KNTA_Resources",
                "POSITION_PROMPT.TXT"));
        // end CL: setText

        // CL: setComponentID
        positionLabel.setComponentID("Position:");
        // end CL: setComponentID

        // CL: setHorizontalAlignment
        positionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // end CL: setHorizontalAlignment

        gbc = new GridBagConstraints();
        // Same label settings as the startup label, so both label cells share the weight-to-fill
        // pattern of row one.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) generalPanel.getLayout()).setConstraints(
                positionLabel, gbc);
        // CL: add
        generalPanel.add(positionLabel);
        // end CL: add

        positionComboBox = new CLComboBox();

        // CL: setFont
        positionComboBox.setFont(new Font(ResourceUtil.getValue(
                "KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        // end CL: setFont

        gbc = new GridBagConstraints();
        // Weight 10 again, so this combo box takes most of the spare width in row two, as the
        // startup combo box does in row one.
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) generalPanel.getLayout()).setConstraints(
                positionComboBox, gbc);
        // CL: add
        generalPanel.add(positionComboBox);
        // end CL: add

        line2Terminator = new CLPanel();
        // Closes row two so the window size checkbox starts a fresh row.
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) generalPanel.getLayout()).setConstraints(
                line2Terminator, gbc);
        // CL: add
        generalPanel.add(line2Terminator);
        // end CL: add

        saveWindowSizeOnExitRadioButton = new CLCheckBox();

        // CL: setText
        saveWindowSizeOnExitRadioButton.setText(ResourceUtil.getValue(
                "KNTA_Resources", "SAVE_WINDOW_SIZE_LABEL.TXT"));
        // end CL: setText

        // CL: setActionCommand
        saveWindowSizeOnExitRadioButton.setActionCommand("Save Window Size on Exit?");
        // end CL: setActionCommand

        // CL: setLabel
        saveWindowSizeOnExitRadioButton.setLabel(ResourceUtil.getValue(
                "KNTA_Resources", "SAVE_WINDOW_SIZE_LABEL.TXT"));
        // end CL: setLabel

        // CL: setComponentID
        saveWindowSizeOnExitRadioButton
                .setComponentID("Save Window Size on Exit?");
        // end CL: setComponentID

        // CL: setHorizontalAlignment
        saveWindowSizeOnExitRadioButton.setHorizontalAlignment(SwingConstants.RIGHT);
        // end CL: setHorizontalAlignment

        gbc = new GridBagConstraints();
        // REMAINDER on the checkbox itself puts it alone on its row, so no terminator panel is
        // needed after it.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) generalPanel.getLayout()).setConstraints(
                saveWindowSizeOnExitRadioButton, gbc);
        // CL: add
        generalPanel.add(saveWindowSizeOnExitRadioButton);
        // end CL: add

        reuseInnerWindowsRadioButton = new CLCheckBox();

        // CL: setText
        reuseInnerWindowsRadioButton.setText(ResourceUtil.getValue(
                "KNTA_Resources", "REUSE_INNER_WINDOWS_LABEL.TXT"));
        // end CL: setText

        // CL: setActionCommand
        reuseInnerWindowsRadioButton.setActionCommand("Reuse Inner Windows?");
        // end CL: setActionCommand

        // CL: setLabel
        reuseInnerWindowsRadioButton.setLabel(ResourceUtil.getValue(
                "KNTA_Resources", "REUSE_INNER_WINDOWS_LABEL.TXT"));
        // end CL: setLabel

        // CL: setComponentID
        reuseInnerWindowsRadioButton.setComponentID("Reuse Inner Windows?");
        // end CL: setComponentID

        // CL: setHorizontalAlignment
        reuseInnerWindowsRadioButton.setHorizontalAlignment(SwingConstants.RIGHT);
        // end CL: setHorizontalAlignment

        gbc = new GridBagConstraints();
        // Like the window size checkbox, this one takes a full row by itself.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) generalPanel.getLayout()).setConstraints(
                reuseInnerWindowsRadioButton, gbc);
        // CL: add
        generalPanel.add(reuseInnerWindowsRadioButton);
        // end CL: add

        showChangeWarningsRadioButton = new CLCheckBox();

        // CL: setText
        showChangeWarningsRadioButton.setText(ResourceUtil.getValue(
                "KNTA_Resources", "SHOW_CHANGE_WARNING_MSG_LABEL.TXT"));
        // end CL: setText

        // CL: setActionCommand
        showChangeWarningsRadioButton
                .setActionCommand("Show Change Warning Messages?");
        // end CL: setActionCommand

        // CL: setLabel
        showChangeWarningsRadioButton.setLabel(ResourceUtil.getValue(
                "KNTA_Resources", "SHOW_CHANGE_WARNING_MSG_LABEL.TXT"));
        // end CL: setLabel

        // CL: setComponentID
        showChangeWarningsRadioButton
                .setComponentID("Show Change Warning Messages?");
        // end CL: setComponentID

        // CL: setHorizontalAlignment
        showChangeWarningsRadioButton.setHorizontalAlignment(SwingConstants.RIGHT);
        // end CL: setHorizontalAlignment

        gbc = new GridBagConstraints();
        // Also a full-width row; the following browser label therefore starts on a new row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) generalPanel.getLayout()).setConstraints(
                showChangeWarningsRadioButton, gbc);
        // CL: add
        generalPanel.add(showChangeWarningsRadioButton);
        // end CL: add

        line3Terminator = new CLPanel();
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) generalPanel.getLayout()).setConstraints(
                line3Terminator, gbc);

        // Label for the browser path; unlike the other labels it is anchored west with no weight,
        // so it keeps its natural width.
        defaultBrowserLabel = new CLLabel();

        // CL: setText
        defaultBrowserLabel.setText(ResourceUtil.getValue("KNTA_Resources",
                "DEFAULT_BROWSER_PROMPT.TXT"));
        // end CL: setText

        // CL: setComponentID
        defaultBrowserLabel.setComponentID("Default Browser:");
        // end CL: setComponentID

        // CL: setHorizontalAlignment
        defaultBrowserLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // end CL: setHorizontalAlignment

        gbc = new GridBagConstraints();
        // No weight here means that when the row grows, all extra width goes to the file chooser.
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) generalPanel.getLayout()).setConstraints(
                defaultBrowserLabel, gbc);
        // CL: add
        generalPanel.add(defaultBrowserLabel);
        // end CL: add

        defaultBrowserFileChooser = new CLFileChooserBox();

        // CL: setLabelText
        defaultBrowserFileChooser.setLabelText(ResourceUtil.getValue(
                "KNTA_Resources", "DEFAULT_BROWSER_LABEL.TXT"));
        // end CL: setLabelText

        // CL: setComponentID
        defaultBrowserFileChooser.setComponentID("Default Browser");
        // end CL: setComponentID

        // CL: setColumns
        defaultBrowserFileChooser.setColumns(25);
        // end CL: setColumns

        gbc = new GridBagConstraints();
        // gridwidth 2 and horizontal fill let the file chooser widen with the dialog next to its
        // fixed-width label.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) generalPanel.getLayout()).setConstraints(
                defaultBrowserFileChooser, gbc);
        // CL: add
        generalPanel.add(defaultBrowserFileChooser);
        // end CL: add

        line6Terminator = new CLPanel();
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) generalPanel.getLayout()).setConstraints(
                line6Terminator, gbc);

        // Second tab: a header with the steps combo box above a card panel whose visible card
        // depends on that combo box's selection.
        statusTabPanel = new CLPanel();

        // CL: setLayout
        statusTabPanel.setLayout(new BorderLayout(0, 0));
        // end CL: setLayout

        // CL: setVisible
        statusTabPanel.setVisible(false);
        // end CL: setVisible

        // CL: add
        cLTabbedPane1.add(statusTabPanel);
        // end CL: add

        headerPanel = new CLPanel();

        // CL: setLayout
        headerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        // end CL: setLayout

        // CL: add
        statusTabPanel.add(BorderLayout.NORTH, headerPanel);
        // end CL: add

        chooseLabel = new CLLabel();

        // CL: setText
        chooseLabel.setText(ResourceUtil.getValue("KNTA_Resources",
                "WORKFLOW_STEPS_PROMPT.TXT"));
        // end CL: setText

        // CL: setComponentID
        chooseLabel.setComponentID("Workflow Steps:");
        // end CL: setComponentID

        // CL: add
        headerPanel.add(chooseLabel);
        // end CL: add

        stepsComboBox = new CLComboBox();

        // CL: setActionCommand
        stepsComboBox.setActionCommand("Select Steps");
        // end CL: setActionCommand

        // CL: setFont
        stepsComboBox.setFont(new Font(ResourceUtil.getValue("KNTA_Resources",
                "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        // end CL: setFont

        // CL: add
        headerPanel.add(stepsComboBox);
        // end CL: add

        cardPanel = new CLPanel();

        // CL: setBevelStyle
        cardPanel.setBevelStyle(3);
        // end CL: setBevelStyle

        // CL: setLayout
        cardPanel.setLayout(new CardLayout(0, 0));
        // end CL: setLayout

        // CL: add
        statusTabPanel.add(BorderLayout.CENTER, cardPanel);
        // end CL: add

        blankPanel = new CLPanel();

        // CL: setLayout
        blankPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        // end CL: setLayout

        // CL: add
        cardPanel.add("blankPanel", blankPanel);
        // end CL: add

        // CL: show
        ((CardLayout) cardPanel.getLayout()).show(cardPanel, "blankPanel");
        // end CL: show

        specifyPanel = new CLPanel();
        // specifyPanel gets its own GridBagLayout; a GridBagLayout keeps constraints per
        // container, so it is not shared with generalPanel.
        gridBagLayout = new GridBagLayout();

        // CL: setLayout
        specifyPanel.setLayout(gridBagLayout);
        // end CL: setLayout

        holderPanel = new CLPanel();

        // CL: setBevelStyle
        holderPanel.setBevelStyle(0);
        // end CL: setBevelStyle

        // CL: setLayout
        holderPanel.setLayout(new BorderLayout(0, 0));
        // end CL: setLayout

        // CL: add
        holderPanel.add(BorderLayout.NORTH, specifyPanel);
        // end CL: add

        // CL: setVisible
        holderPanel.setVisible(false);
        // end CL: setVisible

        // CL: add
        cardPanel.add("specifyPanel", holderPanel);
        // end CL: add

        eligibleCheckBox = new CLCheckBox();

        // CL: setText
        eligibleCheckBox.setText(ResourceUtil.getValue("KNTA_Resources",
                "SHOW_ACTIVE_STEPS_LABEL.TXT"));
        // end CL: setText

        // CL: setLabel
        eligibleCheckBox.setLabel(ResourceUtil.getValue("KNTA_Resources",
                "SHOW_ACTIVE_STEPS_LABEL.TXT"));
        // end CL: setLabel

        // CL: setSelected
        eligibleCheckBox.setSelected(true);
        // end CL: setSelected

        gbc = new GridBagConstraints();
        // Each filter checkbox takes a full row, which stacks the three options vertically with a
        // 3-pixel left inset.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 3, 0, 0);
        ((GridBagLayout) specifyPanel.getLayout()).setConstraints(
                eligibleCheckBox, gbc);
        // CL: add
        specifyPanel.add(eligibleCheckBox);
        // end CL: add

        // CL: setEnabled
        eligibleCheckBox.setEnabled(false);
        // end CL: setEnabled

        // CL: setVisible
        eligibleCheckBox.setVisible(false);
        // end CL: setVisible

        traversedCheckBox = new CLCheckBox();

        // CL: setText
        traversedCheckBox.setText(ResourceUtil.getValue("KNTA_Resources",
                "SHOW_TRAVERSED_STEPS_LABEL.TXT"));
        // end CL: setText

        // CL: setActionCommand
        traversedCheckBox.setActionCommand("show traversed steps");
        // end CL: setActionCommand

        // CL: setLabel
        traversedCheckBox.setLabel(ResourceUtil.getValue("KNTA_Resources",
                "SHOW_TRAVERSED_STEPS_LABEL.TXT"));
        // end CL: setLabel

        // CL: setComponentID
        traversedCheckBox.setComponentID("show traversed steps");
        // end CL: setComponentID

        // CL: setSelected
        traversedCheckBox.setSelected(true);
        // end CL: setSelected

        gbc = new GridBagConstraints();
        // The traversed-steps option starts selected; populateComponents in startupBoss runs later
        // and may overwrite it from the stored profile.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 3, 0, 0);
        ((GridBagLayout) specifyPanel.getLayout()).setConstraints(
                traversedCheckBox, gbc);
        // CL: add
        specifyPanel.add(traversedCheckBox);
        // end CL: add

        immediateCheckBox = new CLCheckBox();

        // CL: setText
        immediateCheckBox
                .setText(ResourceUtil.getValue("KNTA_Resources",
                        "HIDE_IMMEDIATE_AND_CONDITION_STEPS_LABEL.TXT"));
        // end CL: setText

        // CL: setActionCommand
        immediateCheckBox
                .setActionCommand("hide immediate and condition steps not in progress");
        // end CL: setActionCommand

        // CL: setLabel
        immediateCheckBox
                .setLabel(ResourceUtil.getValue("KNTA_Resources",
                        "HIDE_IMMEDIATE_AND_CONDITION_STEPS_LABEL.TXT"));
        // end CL: setLabel

        // CL: setComponentID
        immediateCheckBox
                .setComponentID("hide immediate and condition steps not in progress");
        // end CL: setComponentID

        gbc = new GridBagConstraints();
        // The extra bottom and right inset of 3 leaves a gap under the last checkbox in the stack.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 3, 3, 3);
        ((GridBagLayout) specifyPanel.getLayout()).setConstraints(
                immediateCheckBox, gbc);
        // CL: add
        specifyPanel.add(immediateCheckBox);
        // end CL: add

        packagePanel = new CLPanel();

        // CL: setBevelStyle
        packagePanel.setBevelStyle(3);
        // end CL: setBevelStyle

        // CL: setLayout
        packagePanel.setLayout(new BorderLayout(0, 0));
        // end CL: setLayout

        // CL: add
        cLTabbedPane1.add(packagePanel);
        // end CL: add

        hideCancelledPKGLCheckBox = new CLCheckBox();

        // CL: setText
        hideCancelledPKGLCheckBox.setText(HIDE_CANCELLED_PKGL_LABEL);
        // end CL: setText

        // CL: setActionCommand
        hideCancelledPKGLCheckBox.setActionCommand(HIDE_CANCELLED_PKGL_LABEL);
        // end CL: setActionCommand

        // CL: setLabel
        hideCancelledPKGLCheckBox.setLabel(HIDE_CANCELLED_PKGL_LABEL);
        // end CL: setLabel

        // CL: setComponentID
        hideCancelledPKGLCheckBox.setComponentID(HIDE_CANCELLED_PKGL_LABEL);
        // end CL: setComponentID

        // CL: add
        packagePanel.add(BorderLayout.NORTH, hideCancelledPKGLCheckBox);
        // end CL: add

        // CL: setMaximumRowCount
        startUpInThisScreenComboBox.setMaximumRowCount(4);
        // end CL: setMaximumRowCount

        // CL: setVisible
        getSaveButton().setVisible(false);
        // end CL: setVisible

        SymAction lSymAction = new SymAction();
        // Both buttons share one listener, which tells them apart by action command.
        getOkButton().addActionListener(lSymAction);
        getCancelButton().addActionListener(lSymAction);

        // CL: setComponentID
        stepsComboBox.setComponentID("DgUpDgStepscombobox");
        // end CL: setComponentID
        // CL: enforceValidation
        ValidationManager.load(stepsComboBox);
        // end CL: enforceValidation

        StatusTabAction statusTabAction = new StatusTabAction();
        // The listener switches the status tab card whenever the steps combo box fires its "Select
        // Steps" command.
        stepsComboBox.addActionListener(statusTabAction);
        // Order matters: startupBoss fills widgets through the map built by setupGuiDataLink, and
        // auto-locking comes last, so filling the widgets happens before any widget has a listener
        // that could request a lock.
        setupGuiDataLink();
        startupBoss();
        setupStateManager();
        setupAutoLocking();
    }

    /**
     * Maps each capsule column index to the widget that shows it. The array length follows
     * COL_INFO, so COL_INFO must have at least 22 entries or the assignments overflow.
     */
    private void setupGuiDataLink()
    {
        // Slots 0-6 and 11-14 stay null; eligibleCheckBox has no slot, so its value is neither
        // loaded nor saved.
        screenComponents = new CLCommonGuiMethods[UserProfilesCapsule.COL_INFO.length];
        screenComponents[0] = null;
        screenComponents[1] = null;
        screenComponents[2] = null;
        screenComponents[3] = null;
        screenComponents[4] = null;
        screenComponents[5] = null;
        screenComponents[6] = null;
        screenComponents[7] = startUpInThisScreenComboBox;
        screenComponents[8] = shortcutBarRadioButton;
        screenComponents[9] = positionComboBox;
        screenComponents[10] = saveWindowSizeOnExitRadioButton;
        screenComponents[11] = null;
        screenComponents[12] = null;
        screenComponents[13] = null;
        screenComponents[14] = null;
        screenComponents[15] = reuseInnerWindowsRadioButton;
        screenComponents[16] = stepsComboBox;
        screenComponents[17] = traversedCheckBox;
        screenComponents[18] = immediateCheckBox;
        screenComponents[19] = showChangeWarningsRadioButton;
        screenComponents[20] = hideCancelledPKGLCheckBox;
        screenComponents[21] = defaultBrowserFileChooser;
    }

    /**
     * Creates the boss from the session profile, fills the startup screen choices, loads every
     * mapped widget from the capsule and restricts the package tab. On an AppException or
     * RemoteException it shows the error and hides the dialog, skipping any steps after the
     * failing call.
     */
    private void startupBoss()
    {
        // The boss receives the result of clone() on the session profile, not the session object
        // itself; the session copy is replaced only through setUserProfiles after a successful
        // save.
        boss = new UserProfilesBoss((UserProfilesCapsule) SessionManager
                .getUserProfiles().clone(), SessionManager.sysPlugin,
                SessionManager.getUserID());
        try
        {
            startUpInThisScreenComboBox.setComboBoxCodeStringItems(boss
                    .getPossibleScreens());

            // CL: setComponentID
            positionComboBox.setComponentID("DgUpDgPositioncombobox");
            // end CL: setComponentID
            // CL: enforceValidation
            ValidationManager.load(positionComboBox);
            // end CL: enforceValidation
            UserProfilesBoss.populateComponents(screenComponents, boss
                    .getUserProfilesCapsule().getCapsuleFields());

            // only allow users with the unlock profiles role access to the
            // package tab
            if (!SessionManager.canUserUnlock(1))
            {
                // For example, a user for whom canUserUnlock(1) returns false sees the third tab
                // (index 2, the package tab) disabled, while the other two tabs stay usable.
                cLTabbedPane1.setEnabledAt(
                        UserProfilesDialog.PACKAGE_TAB_INDEX, false);
            }
        }
        catch (AppException ae)
        {
            // Hiding here goes through this class's setVisible(false), which also checks the
            // capsule lock; boss is already set at this point, so that check can run.
            CLOptionPane.showMessageDialog(this, ae);
            setVisible(false);
        }
        catch (RemoteException re)
        {
            CLOptionPane.showMessageDialog(this, re);
            setVisible(false);
        }
    }

    private void setupStateManager()
    {
        // The state names come from STATE_NAMES, and each child button below is given the states
        // it belongs to.
        stateManager = new StateManager(new DefaultState(UserProfilesDialog.STATE_NAMES));
        try
        {
            // The OK button is registered for both browse and edit states.
            stateManager.addStateChild(getOkButton(), new int[]
            { STATE_BROWSE, STATE_EDIT });
            stateManager.addStateChild(getCancelButton(), new int[]
            { STATE_EDIT, STATE_EDIT });
        }
        catch (StateException e)
        {
            CLOptionPane.showMessageDialog(this, new AppException(e));
            setVisible(false);
        }
        // The dialog starts in browse; requestLock moves it to STATE_EDIT after the profile is
        // locked.
        stateManager.setState(STATE_BROWSE);
    }

    /**
     * Turns on auto-locking for each editable widget and registers this dialog as its listener, so
     * an edit in any of them leads to requestLock.
     */
    private void setupAutoLocking()
    {
        startUpInThisScreenComboBox.setAutoLockingEnabled(true);
        startUpInThisScreenComboBox.addAutoLockingListener(this);

        shortcutBarRadioButton.setAutoLockingEnabled(true);
        shortcutBarRadioButton.addAutoLockingListener(this);

        positionComboBox.setAutoLockingEnabled(true);
        positionComboBox.addAutoLockingListener(this);

        saveWindowSizeOnExitRadioButton.setAutoLockingEnabled(true);
        saveWindowSizeOnExitRadioButton.addAutoLockingListener(this);

        reuseInnerWindowsRadioButton.setAutoLockingEnabled(true);
        reuseInnerWindowsRadioButton.addAutoLockingListener(this);

        showChangeWarningsRadioButton.setAutoLockingEnabled(true);
        showChangeWarningsRadioButton.addAutoLockingListener(this);

        defaultBrowserFileChooser.setAutoLockingEnabled(true);
        defaultBrowserFileChooser.addAutoLockingListener(this);

        stepsComboBox.setAutoLockingEnabled(true);
        stepsComboBox.addAutoLockingListener(this);

        eligibleCheckBox.setAutoLockingEnabled(true);
        eligibleCheckBox.addAutoLockingListener(this);

        traversedCheckBox.setAutoLockingEnabled(true);
        traversedCheckBox.addAutoLockingListener(this);

        immediateCheckBox.setAutoLockingEnabled(true);
        immediateCheckBox.addAutoLockingListener(this);

        hideCancelledPKGLCheckBox.setAutoLockingEnabled(true);
        hideCancelledPKGLCheckBox.addAutoLockingListener(this);
    }

    /**
     * Locks the capsule the first time any widget needs it; once isLocked() is true, later calls
     * do nothing. If locking fails, the error is shown and rethrown as a LockException, so the
     * widget learns that no lock was taken and the state stays in browse.
     */
    public void requestLock(Object source) throws LockException
    {
        if (!boss.getUserProfilesCapsule().isLocked())
        {
            try
            {
                SessionManager.lock(boss.getUserProfilesCapsule());
                // The state changes only after SessionManager.lock returns, so the buttons switch
                // to edit mode only while the lock is actually held.
                stateManager.setState(STATE_EDIT);
            }
            catch (AppException ae)
            {
                CLOptionPane.showMessageDialog(this, ae);
                throw new LockException(ae);
            }
            catch (RemoteException re)
            {
                CLOptionPane.showMessageDialog(this, re);
                throw new LockException(re);
            }
        }
    }

    public UserProfilesDialog()

    {
        // The no-argument constructor leaves smf unset, and okButton_actionPerformed calls methods
        // on smf.
        init();
    }

    public UserProfilesDialog(CLScreenManagerFrame frame)
    {
        // init runs before smf is assigned, so nothing reached from init may use smf.
        init();
        smf = frame;
    }

    /**
     * Once the peer exists, grows the pane by its insets and shifts the
     * components accordingly (only the first time).
     * 
     * @see java.awt.Container#addNotify()
     */
    public void addNotify()
    {
        // The size is read before super.addNotify because the insets are known only once the peer
        // exists. For example, with a size of 400x300 and insets of left 4, top 23, right 4,
        // bottom 4, the pane becomes 408x327 and a child at (10,10) moves to (14,33).
        java.awt.Dimension d = getSize();
        super.addNotify();
        // The flag stops a second addNotify, such as after the pane is removed and added again,
        // from growing the pane and shifting its children a second time.
        if (fComponentsAdjusted)
            return;
        setSize(getInsets().left + getInsets().right + d.width,
                getInsets().top + getInsets().bottom + d.height);
        java.awt.Component[] components = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            java.awt.Point p = components[i].getLocation();
            p.translate(getInsets().left, getInsets().top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    // Used for addNotify check.
    boolean fComponentsAdjusted = false;

    CLTabbedPane cLTabbedPane1;

    CLPanel generalPanel;

    CLLabel startUpInThisScreenLabel;

    CLComboBox startUpInThisScreenComboBox;

    CLPanel line1Terminator;

    CLLabel positionLabel;

    CLComboBox positionComboBox;

    CLPanel line2Terminator;

    CLCheckBox shortcutBarRadioButton;

    CLCheckBox saveWindowSizeOnExitRadioButton;

    CLCheckBox reuseInnerWindowsRadioButton;

    CLCheckBox showChangeWarningsRadioButton;

    CLLabel defaultBrowserLabel;

    CLFileChooserBox defaultBrowserFileChooser;

    CLPanel line3Terminator;

    CLPanel line4Terminator;

    CLPanel line5Terminator;

    CLPanel line6Terminator;

    CLPanel statusTabPanel;

    CLPanel headerPanel;

    CLLabel chooseLabel;

    /**
     * Its selected CodeString code picks the status card: "Y" shows the blank card and any other
     * code shows the step filter checkboxes.
     */
    CLComboBox stepsComboBox;

    /**
     * CardLayout container holding the "blankPanel" and "specifyPanel" cards; init shows the blank
     * card first.
     */
    CLPanel cardPanel;

    CLPanel blankPanel;

    CLPanel specifyPanel;

    /**
     * Created disabled and hidden, and missing from screenComponents, so this checkbox never
     * carries a profile value.
     */
    CLCheckBox eligibleCheckBox;

    CLCheckBox traversedCheckBox;

    CLCheckBox immediateCheckBox;

    CLPanel packagePanel;

    /**
     * Uses the same resource text as its label, action command and component ID.
     */
    CLCheckBox hideCancelledPKGLCheckBox;

    /**
     * Showing sets the status bar text and opens the pane with the profile title. Hiding closes
     * the pane first and then unlocks the capsule if it is locked, so closing by any path (Cancel,
     * OK or an error) releases a held lock.
     */
    public void setVisible(boolean flag)
    {
        if (flag)
        {
            setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages",
                    "STATUS_INIT_MESSAGE").getMessage());

            showDialogPane(ResourceUtil.getValue("KNTA_Resources",
                    "USER_PROFILES_TITLE.TXT"), 0, 0);
        }
        else
        {
            hideDialogPane();
            // The capsule is read from the boss, so after a save it is the one saveUserProfiles
            // returned; only a locked capsule is unlocked, and an unlock RemoteException is
            // reported without reopening the dialog.
            UserProfilesCapsule upc = boss.getUserProfilesCapsule();
            if (upc.isLocked())
            {
                try
                {
                    SessionManager.unlock(upc);
                }
                catch (RemoteException re)
                {
                    CLOptionPane.showMessageDialog(this, re);
                }
            }
        }
    }

    /**
     * Sends "OK" to the save routine and "Cancel" to hiding, which throws away unsaved widget
     * changes and drops any lock; other commands are ignored.
     */
    class SymAction implements java.awt.event.ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent event)
        {
            if (event.getActionCommand().equals("OK"))
            {
                okButton_actionPerformed(event);
            }

            else if (event.getActionCommand().equals("Cancel"))
            {
                setVisible(false);
            }
        }
    }

    /**
     * Copies the widget values into the capsule through the component map, saves, and on success
     * stores the returned capsule in the session, applies the shortcut bar visibility and position
     * to the frame, and closes. If the save fails, the error is shown and the dialog stays open
     * with its edits and lock, so the user can retry or cancel.
     */
    private void okButton_actionPerformed(java.awt.event.ActionEvent event)
    {
        UserProfilesCapsule upc = boss.getUserProfilesCapsule();
        // gatherData starts from the current capsule fields, so a field with a null widget slot
        // keeps its loaded value.
        upc.setCapsuleFields(UserProfilesBoss.gatherData(screenComponents, upc
                .getCapsuleFields()));
        try
        {
            upc = boss.saveUserProfiles();
            // The session and the toolbar are updated from the capsule the save returned, not from
            // the values gathered on screen.
            SessionManager.setUserProfiles(upc);
            smf.setToolbarVisible(upc.isShortcutBarVisible());
            smf.setToolbarPosition(upc.getShortcutBarPosition());
            setVisible(false);
        }
        catch (AppException ae)
        {
            CLOptionPane.showMessageDialog(this, ae);
        }
        catch (RemoteException re)
        {
            CLOptionPane.showMessageDialog(this, re);
        }
    }

    // Switches the workflow status card when a steps option is chosen
    class StatusTabAction implements java.awt.event.ActionListener
    {
        /**
         * Only the "Select Steps" command from stepsComboBox switches cards; other commands pass
         * through.
         */
        public void actionPerformed(java.awt.event.ActionEvent event)
        {
            if (event.getActionCommand().equals("Select Steps"))
            {
                stepsComboBox_actionPerformed(event);
            }
        }

        /**
         * Picks the card from the selected item's code: code "Y" shows the blank card, and any
         * other code shows the panel with the traversed and immediate step checkboxes.
         */
        void stepsComboBox_actionPerformed(java.awt.event.ActionEvent ev)
        {
            String selected;
            // With no selection there is nothing to decide, so the card currently shown stays as
            // it is.
            if ((CodeString) stepsComboBox.getData() == null)
            {
                return;
            }
            // The code is cast to String, so the combo box's CodeString items must carry String
            // codes or this cast throws.
            selected = (String) ((CodeString) stepsComboBox.getData()).getCode();
            // The comparison is case-sensitive; for example, "y" shows the specify panel, not the
            // blank one.
            if (selected.equals("Y"))
            {
                ((CardLayout) cardPanel.getLayout())
                        .show(cardPanel, "blankPanel");
            }
            else
            {
                ((CardLayout) cardPanel.getLayout()).show(cardPanel,
                        "specifyPanel");
            }
        }
    }

}
