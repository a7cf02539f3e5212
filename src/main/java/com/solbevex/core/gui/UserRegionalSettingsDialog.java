/*
 * Lets the session user view and change date, time and number formatting settings, either taken
 * from the JVM default locale or picked by hand on three tabs. init lays out the controls, and
 * then four setup steps run in order. setupGuiDataLink maps capsule field indexes to controls.
 * startupBoss loads the user's settings capsule through a UserRegionalSettingsBoss and copies its
 * fields into the controls. setupStateManager starts the buttons in browse state, and
 * setupAutoLocking makes every editable control call requestLock. The first edit locks the capsule
 * through SessionManager and switches to edit state. OK checks the symbols, gathers the control
 * values back into the capsule and saves it, and closing the dialog releases any lock still held.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.UserRegionalSettingsBoss;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.SwingConstants;

/**
 * Presents a Regional settings dialog
 */
public class UserRegionalSettingsDialog extends CLDialogPane implements CLAutoLockingListener {


    /**
     * Indexed by capsule field position. It is filled by setupGuiDataLink and read both when
     * loading (populateComponents) and when saving (gatherData), so its order has to match the
     * capsule's field order.
     */
    private CLCommonGuiMethods[] screenComponents;
    /**
     * Holds the capsule being edited. It stays null if startupBoss fails before constructing it,
     * and setVisible checks for that case before touching the lock.
     */
    private UserRegionalSettingsBoss boss;
    /**
     * Assigned by the frame constructor only after init has finished, so it is still null while
     * init runs.
     */
    private CLScreenManagerFrame smf;
    /**
     * Switches the OK and Cancel buttons between browse and edit state. It is created in
     * setupStateManager and moved to edit by requestLock.
     */
    private StateManager stateManager;

    // The following string corresponds to the ActionCommand of the "Use Default Setting" checkbox.
    private static final String USE_DEFAULT_ACTION_CMD = "Use Default Setting";

    // Setup our dialog states
    private static final int STATE_BROWSE           = 0;
    private static final int STATE_EDIT             = 1;
    /**
     * Names indexed by the state constants above, so entry 0 is browse and entry 1 is edit. A new
     * state needs both a constant and a name at the matching index.
     */
    private static final String[] STATE_NAMES = {
            "STATE_BROWSE", "STATE_EDIT"
    };

    private static final int    DATE_FORMAT_MAX_ROWS = 4;
    /**
     * These labels are looked up once when the class is loaded, not each time a dialog is built.
     */
    private static final String DATE_TAB_LABEL       = ResourceUtil.getValue("KNTA_Resources", "DATE_LABEL.TXT");
    private static final String TIME_TAB_LABEL       = ResourceUtil.getValue("KNTA_Resources", "TIME_LABEL.TXT");
    private static final String NUMBER_TAB_LABEL     = ResourceUtil.getValue("KNTA_Resources", "NUMBER_LABEL.TXT");

    /**
     * Control fields are package-private and are assigned only in init. The combos are also
     * reached by index through screenComponents, so renaming or replacing one means updating
     * setupGuiDataLink too.
     */
    CLTabbedPane cLTabbedPane1;
    CLPanel datePanel;
    CLPanel timeTabPanel;
    CLPanel numberTabPanel;
    CLPanel userDefaultSettingPanel;
    CLLabel shortDateLabel;
    CLComboBox RsDgShortDate;
    CLLabel mediumDateLabel;
    CLComboBox RsDgMediumDate;
    CLLabel longDateLabel;
    CLComboBox RsDgLongDate;
    CLLabel separatorLabel;
    CLComboBox RsDgSeparator;

    CLLabel hourStyleLabel;
    CLComboBox hourStyleComboBox;
    CLLabel amSymbolLabel;
    CLComboBox amSymbolComboBox;
    CLLabel pmSymbolLabel;
    CLComboBox pmSymbolComboBox;
    CLLabel timeSeparatorLabel;
    CLComboBox timeSeparatorComboBox;

    CLLabel decimalSymbolLabel;
    CLComboBox decimalSymbolComboBox;
    CLLabel noDigitsLabel;
    CLComboBox noDigitsComboBox;
    CLLabel digitGroupingSymbolLabel;
    CLComboBox digitGroupingSymbolComboBox;
    CLLabel percentageLabel;
    CLComboBox percentageComboBox;
    CLCheckBox defaultSettingCheckBox;
    /**
     * Empty panels placed last on each grid row with a REMAINDER width, so that the next label
     * begins a new row.
     */
    CLPanel line1Terminator;
    CLPanel line2Terminator;
    CLPanel line3Terminator;
    CLPanel line4Terminator;
    CLPanel line5Terminator;
    CLPanel line6Terminator;
    CLPanel line7Terminator;
    CLPanel line8Terminator;
    CLPanel line9Terminator;
    CLPanel line10Terminator;
    CLPanel line11Terminator;
    CLPanel line12Terminator;


    /**
     * Builds the dialog's components and loads the current settings.
     */
    private void init() {
        setBevelStyle(3);
        setComponentID("RsDgUserRegionalSettings");
        setLayout(new BorderLayout(0, 0));
        // Top strip: the use-default checkbox sits alone in a grid cell that takes the rest of its
        // row and is anchored west.
        userDefaultSettingPanel = new CLPanel();
        userDefaultSettingPanel.setBevelStyle(3);
        userDefaultSettingPanel.setLayout(new GridBagLayout());
        userDefaultSettingPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "AUTOMATIC_SETTING.TXT"));
        defaultSettingCheckBox = new CLCheckBox();
        defaultSettingCheckBox.setText(ResourceUtil.getValue("KNTA_Resources", "USE_DEFAULT_SETTING.TXT"));
        // SymAction matches on this action command to route clicks of the box to
        // defaultCheckBox_actionPerformed.
        defaultSettingCheckBox.setActionCommand(USE_DEFAULT_ACTION_CMD);
        defaultSettingCheckBox.setComponentID("RsDgUseDefaultSetting");
        defaultSettingCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
        userDefaultSettingPanel.add(defaultSettingCheckBox);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) userDefaultSettingPanel.getLayout()).setConstraints(defaultSettingCheckBox, gbc);

        cLTabbedPane1 = new CLTabbedPane();
        // Three labels for three tabs. The holder panels added below must follow the same order:
        // date, then time, then number.
        String[] tempString = new String[3];
        tempString[0] = new String(DATE_TAB_LABEL);
        tempString[1] = new String(TIME_TAB_LABEL);
        tempString[2] = new String(NUMBER_TAB_LABEL);
        cLTabbedPane1.setTabLabels(tempString);
        cLTabbedPane1.setLayout(null);
        add("Center", cLTabbedPane1);
        CLPanel mainPanel = new CLPanel();
        mainPanel.setBevelStyle(3);
        mainPanel.setLayout(new BorderLayout());
        mainPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "MANUAL_SETTING.TXT"));
        mainPanel.add("North", cLTabbedPane1);
        // BorderLayout keeps one component per region, so the titled manual-setting panel now
        // holds the center. The tabbed pane already left the dialog when it was added to
        // mainPanel, since AWT removes a component from its old parent on add.
        add("Center", mainPanel);
        add("North", userDefaultSettingPanel);
        CLPanel holderPanel = new CLPanel();
        holderPanel.setBevelStyle(3);
        holderPanel.setLayout(new BorderLayout(0, 0));
        // Each tab is an inner grid panel placed North in a BorderLayout holder, so the rows keep
        // their preferred height instead of stretching to fill the tab.
        datePanel = new CLPanel();
        datePanel.setBevelStyle(0);
        GridBagLayout gridBagLayout = new GridBagLayout();
        datePanel.setLayout(gridBagLayout);
        holderPanel.add("North", datePanel);
        cLTabbedPane1.add(holderPanel);
        shortDateLabel = new CLLabel();
        shortDateLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SHORT.TXT"));
        shortDateLabel.setComponentID("RsDgShort");
        shortDateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Every row follows the same pattern. A right-aligned label gets weight 1, a combo spans
        // three columns with weight 10 so it takes most of the extra width, and a terminator panel
        // ends the row.
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) datePanel.getLayout()).setConstraints(shortDateLabel, gbc);
        datePanel.add(shortDateLabel);
        // The three date format combos are built here without an item list, unlike the separator
        // combo. startupBoss later gives them component IDs and passes each to
        // ValidationManager.load.
        RsDgShortDate = new CLComboBox();
        RsDgShortDate.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        gbc = new GridBagConstraints();
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) datePanel.getLayout()).setConstraints(RsDgShortDate, gbc);
        datePanel.add(RsDgShortDate);
        line1Terminator = new CLPanel();
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) datePanel.getLayout()).setConstraints(line1Terminator, gbc);
        datePanel.add(line1Terminator);
        mediumDateLabel = new CLLabel();
        mediumDateLabel.setText(ResourceUtil.getValue("KNTA_Resources", "MEDIUM.TXT"));
        mediumDateLabel.setComponentID("RsDgMedium");
        mediumDateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) datePanel.getLayout()).setConstraints(mediumDateLabel, gbc);
        datePanel.add(mediumDateLabel);
        RsDgMediumDate = new CLComboBox();
        RsDgMediumDate.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        gbc = new GridBagConstraints();
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) datePanel.getLayout()).setConstraints(RsDgMediumDate, gbc);
        datePanel.add(RsDgMediumDate);
        line2Terminator = new CLPanel();
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) datePanel.getLayout()).setConstraints(line2Terminator, gbc);
        datePanel.add(line2Terminator);
        longDateLabel = new CLLabel();
        longDateLabel.setText(ResourceUtil.getValue("KNTA_Resources", "LONG.TXT"));
        longDateLabel.setComponentID("RsDgLong");
        longDateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) datePanel.getLayout()).setConstraints(longDateLabel, gbc);
        datePanel.add(longDateLabel);
        RsDgLongDate = new CLComboBox();
        RsDgLongDate.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        gbc = new GridBagConstraints();
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) datePanel.getLayout()).setConstraints(RsDgLongDate, gbc);
        datePanel.add(RsDgLongDate);
        line3Terminator = new CLPanel();
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) datePanel.getLayout()).setConstraints(line3Terminator, gbc);
        datePanel.add(line3Terminator);
        separatorLabel = new CLLabel();
        separatorLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SEPARATOR.TXT"));
        separatorLabel.setComponentID("RsDgSeparatorLbl");
        separatorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) datePanel.getLayout()).setConstraints(separatorLabel, gbc);
        datePanel.add(separatorLabel);
        // The item list comes from DateFormatter's date separator validations, turned into a
        // CodeString array.
        RsDgSeparator = new CLComboBox(DateFormatter.getDateSeparatorValidations().toArray(new CodeString[0]));
        RsDgSeparator.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        gbc = new GridBagConstraints();
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) datePanel.getLayout()).setConstraints(RsDgSeparator, gbc);
        datePanel.add(RsDgSeparator);
        line4Terminator = new CLPanel();
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) datePanel.getLayout()).setConstraints(line4Terminator, gbc);
        datePanel.add(line4Terminator);
        timeTabPanel = new CLPanel();
        timeTabPanel.setBevelStyle(0);
        timeTabPanel.setLayout(new GridBagLayout());
        CLPanel holderPanel1 = new CLPanel();
        holderPanel1.setBevelStyle(3);
        holderPanel1.setLayout(new BorderLayout(0, 0));
        holderPanel1.add("North", timeTabPanel);
        cLTabbedPane1.add(holderPanel1);
        hourStyleLabel = new CLLabel();
        hourStyleLabel.setText(ResourceUtil.getValue("KNTA_Resources", "HOUR_STYLE.TXT"));
        hourStyleLabel.setComponentID("RsDgHourStyle");
        hourStyleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) timeTabPanel.getLayout()).setConstraints(hourStyleLabel, gbc);
        timeTabPanel.add(hourStyleLabel);
        hourStyleComboBox = new CLComboBox(DateFormatter.getTimeFormatValidations().toArray(new CodeString[0]));
        hourStyleComboBox.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        gbc = new GridBagConstraints();
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) timeTabPanel.getLayout()).setConstraints(hourStyleComboBox, gbc);
        timeTabPanel.add(hourStyleComboBox);
        line5Terminator = new CLPanel();
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) timeTabPanel.getLayout()).setConstraints(line5Terminator, gbc);
        timeTabPanel.add(line5Terminator);
        amSymbolLabel = new CLLabel();
        amSymbolLabel.setText(ResourceUtil.getValue("KNTA_Resources", "AM_SYMBOL.TXT"));
        amSymbolLabel.setComponentID("RsDgAmSymbol");
        amSymbolLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) timeTabPanel.getLayout()).setConstraints(amSymbolLabel, gbc);
        timeTabPanel.add(amSymbolLabel);
        amSymbolComboBox = new CLComboBox(DateFormatter.getAmSymbolValidations().toArray(new CodeString[0]));
        amSymbolComboBox.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        // Only this combo gets a state during construction. setComboBoxStates and
        // defaultCheckBox_actionPerformed later set the state of all twelve combos.
        amSymbolComboBox.setState(1);
        gbc = new GridBagConstraints();
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) timeTabPanel.getLayout()).setConstraints(amSymbolComboBox, gbc);
        timeTabPanel.add(amSymbolComboBox);
        line6Terminator = new CLPanel();
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) timeTabPanel.getLayout()).setConstraints(line6Terminator, gbc);
        timeTabPanel.add(line6Terminator);
        pmSymbolLabel = new CLLabel();
        pmSymbolLabel.setText(ResourceUtil.getValue("KNTA_Resources", "PM_SYMBOL.TXT"));
        pmSymbolLabel.setComponentID("RsDgPMSymbol");
        pmSymbolLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) timeTabPanel.getLayout()).setConstraints(pmSymbolLabel, gbc);
        timeTabPanel.add(pmSymbolLabel);
        pmSymbolComboBox = new CLComboBox(DateFormatter.getPmSymbolValidations().toArray(new CodeString[0]));
        pmSymbolComboBox.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        gbc = new GridBagConstraints();
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) timeTabPanel.getLayout()).setConstraints(pmSymbolComboBox, gbc);
        timeTabPanel.add(pmSymbolComboBox);
        line7Terminator = new CLPanel();
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) timeTabPanel.getLayout()).setConstraints(line7Terminator, gbc);
        timeTabPanel.add(line7Terminator);
        timeSeparatorLabel = new CLLabel();
        timeSeparatorLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SEPARATOR.TXT"));
        timeSeparatorLabel.setComponentID("RsDgTimeSeparator");
        timeSeparatorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) timeTabPanel.getLayout()).setConstraints(timeSeparatorLabel, gbc);
        timeTabPanel.add(timeSeparatorLabel);
        timeSeparatorComboBox =
            new CLComboBox(DateFormatter.getTimeSeparatorValidations().toArray(new CodeString[0]));
        timeSeparatorComboBox.setFont(
            new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        gbc = new GridBagConstraints();
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) timeTabPanel.getLayout()).setConstraints(timeSeparatorComboBox, gbc);
        timeTabPanel.add(timeSeparatorComboBox);
        line8Terminator = new CLPanel();
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) timeTabPanel.getLayout()).setConstraints(line8Terminator, gbc);
        timeTabPanel.add(line8Terminator);

        numberTabPanel = new CLPanel();
        numberTabPanel.setBevelStyle(0);
        numberTabPanel.setLayout(new GridBagLayout());
        CLPanel holderPanel2 = new CLPanel();
        holderPanel2.setBevelStyle(3);
        holderPanel2.setLayout(new BorderLayout(0, 0));
        holderPanel2.add("North", numberTabPanel);
        cLTabbedPane1.add(holderPanel2);
        decimalSymbolLabel = new CLLabel();
        decimalSymbolLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DECIMAL_SYMBOL.TXT"));
        decimalSymbolLabel.setComponentID("RsDgDecimalSymbol");
        decimalSymbolLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) numberTabPanel.getLayout()).setConstraints(decimalSymbolLabel, gbc);
        numberTabPanel.add(decimalSymbolLabel);
        // The number tab combos take their item lists straight from NumberFormatter instead of
        // from validation lists.
        decimalSymbolComboBox =
            new CLComboBox(NumberFormatter.getDecimalSeparators());
        decimalSymbolComboBox.setFont(
            new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        gbc = new GridBagConstraints();
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) numberTabPanel.getLayout()).setConstraints(decimalSymbolComboBox, gbc);
        numberTabPanel.add(decimalSymbolComboBox);
        line9Terminator = new CLPanel();
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) numberTabPanel.getLayout()).setConstraints(line9Terminator, gbc);
        numberTabPanel.add(line9Terminator);

        noDigitsLabel = new CLLabel();
        noDigitsLabel.setText(
            ResourceUtil.getValue("KNTA_Resources", "NO_OF_DIGITS_IN_GRP.TXT"));
        noDigitsLabel.setComponentID("RsDgNoOfDigitsInAGroup");
        noDigitsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) numberTabPanel.getLayout()).setConstraints(noDigitsLabel, gbc);
        numberTabPanel.add(noDigitsLabel);
        noDigitsComboBox = new CLComboBox(NumberFormatter.getDigitInGroup());
        noDigitsComboBox.setFont(
            new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        // Return type 2 is set only on this combo. It is also the one combo whose selection
        // startupBoss and setComboBoxStates set with Integer values.
        noDigitsComboBox.setReturnType(2);
        gbc = new GridBagConstraints();
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) numberTabPanel.getLayout()).setConstraints(noDigitsComboBox, gbc);
        numberTabPanel.add(noDigitsComboBox);
        line10Terminator = new CLPanel();
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) numberTabPanel.getLayout()).setConstraints(line10Terminator, gbc);
        numberTabPanel.add(line10Terminator);

        digitGroupingSymbolLabel = new CLLabel();
        digitGroupingSymbolLabel.setText(
            ResourceUtil.getValue("KNTA_Resources", "DIGIT_GROUP_SYMBOL.TXT"));
        digitGroupingSymbolLabel.setComponentID("RsDgDigitGroupingSymbol");
        digitGroupingSymbolLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) numberTabPanel.getLayout()).setConstraints(digitGroupingSymbolLabel, gbc);
        numberTabPanel.add(digitGroupingSymbolLabel);
        digitGroupingSymbolComboBox =
            new CLComboBox(NumberFormatter.getDigitGroupSeparators());
        digitGroupingSymbolComboBox.setFont(
            new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        gbc = new GridBagConstraints();
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) numberTabPanel.getLayout()).setConstraints(digitGroupingSymbolComboBox, gbc);
        numberTabPanel.add(digitGroupingSymbolComboBox);
        line11Terminator = new CLPanel();
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) numberTabPanel.getLayout()).setConstraints(line11Terminator, gbc);
        numberTabPanel.add(line11Terminator);

        percentageLabel = new CLLabel();
        percentageLabel.setText(
            ResourceUtil.getValue("KNTA_Resources", "PERCENTAGE_SYMBOL.TXT"));
        percentageLabel.setComponentID("RsDgPercentageSymbol");
        percentageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) numberTabPanel.getLayout()).setConstraints(percentageLabel, gbc);
        numberTabPanel.add(percentageLabel);
        percentageComboBox =
            new CLComboBox(NumberFormatter.getPercentageSymbols());
        percentageComboBox.setFont(
            new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        gbc = new GridBagConstraints();
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) numberTabPanel.getLayout()).setConstraints(percentageComboBox, gbc);
        numberTabPanel.add(percentageComboBox);
        line12Terminator = new CLPanel();
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) numberTabPanel.getLayout()).setConstraints(line12Terminator, gbc);
        numberTabPanel.add(line12Terminator);
        // Only OK and Cancel remain, and OK both saves and closes.
        getSaveButton().setVisible(false);

        // One listener serves the checkbox and both buttons, and it dispatches on the action
        // command.
        SymAction lSymAction = new SymAction();
        defaultSettingCheckBox.addActionListener(lSymAction);
        getOkButton().addActionListener(lSymAction);
        getCancelButton().addActionListener(lSymAction);
        // Order matters here. screenComponents must exist before startupBoss populates the
        // controls, and both boss and stateManager must exist before auto-locking can call
        // requestLock.
        setupGuiDataLink();
        startupBoss();
        setupStateManager();
        setupAutoLocking();
    }


    private void setupGuiDataLink() {
        // Maps capsule field indexes to screen components; null entries have no component
        screenComponents = new CLCommonGuiMethods[UserRegionalSettingsCapsule.COL_INFO.length];
        // Fields 0 to 6 and 20 to 23 get no control. COL_INFO must have at least 24 entries, or
        // these assignments throw ArrayIndexOutOfBoundsException; any entries past 23 stay null.
        screenComponents[0] = null;
        screenComponents[1] = null;
        screenComponents[2] = null;
        screenComponents[3] = null;
        screenComponents[4] = null;
        screenComponents[5] = null;
        screenComponents[6] = null;
        // Indexes 7 to 19 hold thirteen controls, the same thirteen that setupAutoLocking wires to
        // requestLock.
        screenComponents[7] = defaultSettingCheckBox;
        screenComponents[8] = RsDgShortDate;
        screenComponents[9] = RsDgMediumDate;
        screenComponents[10] = RsDgLongDate;
        screenComponents[11] = RsDgSeparator;
        screenComponents[12] = hourStyleComboBox;
        screenComponents[13] = amSymbolComboBox;
        screenComponents[14] = pmSymbolComboBox;
        screenComponents[15] = timeSeparatorComboBox;
        screenComponents[16] = decimalSymbolComboBox;
        screenComponents[17] = noDigitsComboBox;
        screenComponents[18] = digitGroupingSymbolComboBox;
        screenComponents[19] = percentageComboBox;
        screenComponents[20] = null;
        screenComponents[21] = null;
        screenComponents[22] = null;
        screenComponents[23] = null;
    }

    private void startupBoss() {
        try {
        	// The date combos get their component IDs here, each just before being passed to
        	// ValidationManager.load, rather than in init.
        	RsDgShortDate.setComponentID("RsDgShortDate");
        	ValidationManager.load(RsDgShortDate);
        	
        	RsDgMediumDate.setComponentID("RsDgMediumDate");
        	ValidationManager.load(RsDgMediumDate);
        	
        	RsDgLongDate.setComponentID("RsDgLongDate");
        	ValidationManager.load(RsDgLongDate);
        	
            // The boss is built on a clone of the session's settings capsule rather than on the
            // session object itself, together with the session plugin and user ID.
            boss = new UserRegionalSettingsBoss((UserRegionalSettingsCapsule)SessionManager.getUserRegionalSettings().clone(), SessionManager.sysPlugin,SessionManager.getUserID());
            UserRegionalSettingsCapsule urs = boss.loadUserRegionalSettingsCapsule();
            // The loaded capsule is checked against both the JVM default locale and the
            // installation locale before it becomes the boss's working capsule.
            urs.validateRegionalSettingsCapsule(Locale.getDefault(),SessionManager.getInstallationLocale());
            boss.setUserRegionalSettingsCapsule(urs);
            // Copies each capsule field into the control at the same index of screenComponents;
            // null entries have no control to fill.
            UserRegionalSettingsBoss.populateComponents(screenComponents,boss.getUserRegionalSettingsCapsule().getCapsuleFields());
            // With the default flag on, the checkbox is ticked and the controls are overwritten
            // with the current locale's defaults in state 0.
            if (urs.isDefaultFlagSet()) {
                defaultSettingCheckBox.setSelected(true);
                setComboBoxStates();
            }
            // This runs after the default branch, so the digits-in-group combo shows the capsule's
            // NUM_DIGITS_IN_GROUP value in both cases. That field must hold an Integer, or the
            // cast throws and the catch below handles it.
            noDigitsComboBox.setSelectedItem((Integer)boss.getUserRegionalSettingsCapsule().getFieldAt(UserRegionalSettingsCapsule.NUM_DIGITS_IN_GROUP));
        } catch (Exception ae) {
            // Any exception from the steps above is reported and the dialog hidden. If boss was
            // never assigned, setVisible returns before touching the lock.
            CLOptionPane.showMessageDialog(this, ae);
            setVisible(false);
        }
    }

    private void setupStateManager() {
        // The state machine is built from STATE_NAMES, and each child is registered with the list
        // of states it belongs to.
        stateManager = new StateManager(new DefaultState(STATE_NAMES));
        try {
            // OK is listed for both browse and edit; Cancel is listed for edit only.
            stateManager.addStateChild(getOkButton(), new int[]{STATE_BROWSE, STATE_EDIT});
            stateManager.addStateChild(getCancelButton(), new int[]{STATE_EDIT, STATE_EDIT});
        } catch (StateException c) {
            CLOptionPane.showMessageDialog(this, new AppException(c));
            setVisible(false);
        }
        // The dialog starts in browse. requestLock is the only method here that moves it to edit.
        stateManager.setState(STATE_BROWSE);
    }

    private void setupAutoLocking() {
        // The checkbox and all twelve combos report to requestLock. They are the same thirteen
        // controls as the non-null entries of screenComponents, so any control added there should
        // be added here as well.
        defaultSettingCheckBox.setAutoLockingEnabled(true);
        defaultSettingCheckBox.addAutoLockingListener(this);

        RsDgShortDate.setAutoLockingEnabled(true);
        RsDgShortDate.addAutoLockingListener(this);

        RsDgMediumDate.setAutoLockingEnabled(true);
        RsDgMediumDate.addAutoLockingListener(this);

        RsDgLongDate.setAutoLockingEnabled(true);
        RsDgLongDate.addAutoLockingListener(this);

        RsDgSeparator.setAutoLockingEnabled(true);
        RsDgSeparator.addAutoLockingListener(this);

        hourStyleComboBox.setAutoLockingEnabled(true);
        hourStyleComboBox.addAutoLockingListener(this);

        amSymbolComboBox.setAutoLockingEnabled(true);
        amSymbolComboBox.addAutoLockingListener(this);

        pmSymbolComboBox.setAutoLockingEnabled(true);
        pmSymbolComboBox.addAutoLockingListener(this);

        timeSeparatorComboBox.setAutoLockingEnabled(true);
        timeSeparatorComboBox.addAutoLockingListener(this);

        decimalSymbolComboBox.setAutoLockingEnabled(true);
        decimalSymbolComboBox.addAutoLockingListener(this);

        noDigitsComboBox.setAutoLockingEnabled(true);
        noDigitsComboBox.addAutoLockingListener(this);

        digitGroupingSymbolComboBox.setAutoLockingEnabled(true);
        digitGroupingSymbolComboBox.addAutoLockingListener(this);

        percentageComboBox.setAutoLockingEnabled(true);
        percentageComboBox.addAutoLockingListener(this);
    }

    /**
     * Called by the auto-locking controls. It locks only when the capsule is not already locked,
     * so later edits make no further lock calls. On success the dialog enters edit state. On an
     * AppException or RemoteException the error is shown and rethrown as a LockException to the
     * calling control, and the state stays unchanged.
     */
    public void requestLock(Object source) throws LockException {
        if (!boss.getUserRegionalSettingsCapsule().isLocked()) {
            try {
                SessionManager.lock(boss.getUserRegionalSettingsCapsule());
                stateManager.setState(STATE_EDIT);
            } catch (AppException ae) {
                CLOptionPane.showMessageDialog(this, ae);
                throw new LockException(ae);
            } catch (RemoteException re) {
                CLOptionPane.showMessageDialog(this, re);
                throw new LockException(re);
            }
        }
    }

    /**
     * Creates the regional settings dialog
     */
    public UserRegionalSettingsDialog() {
        // Builds the controls, loads the settings and wires locking in one step, with no parent
        // frame recorded.
        init();
    }


    /**
     * Creates the regional settings dialog for the given frame
     *
     * @param frame The parent frame
     */
    public UserRegionalSettingsDialog(CLScreenManagerFrame frame) {
        // init runs before smf is set, so nothing called from init can use the frame.
        init();
        smf = frame;
    }

    /**
     * Overrides the dialog's visibility so that hiding always goes through lock release; Cancel,
     * OK and load failures all close the dialog by calling this with false.
     */
    public void setVisible(boolean flag) {
        if (flag) {
            // show the dialog
            showDialogPane("User Regional Settings", 0, 0);
        } else {
            // we are closing the dialog, release control
            hideDialogPane();
            // boss is null when startupBoss failed before constructing it, and that failure path
            // also calls this method.
            if (boss == null) {
                return;
            }
            UserRegionalSettingsCapsule ursc = boss.getUserRegionalSettingsCapsule();
            // release the lock if it is held
            if (ursc.isLocked()) {
                try {
                    SessionManager.unlock(ursc);
                } catch (RemoteException re) {
                    // An unlock failure is only reported, since the pane is already hidden.
                    CLOptionPane.showMessageDialog(this, re);
                }
            }
        }
    }

    /**
     * Inner listener that routes the three action sources by command string: the OK and Cancel
     * strings and USE_DEFAULT_ACTION_CMD. Any other command is ignored.
     */
    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().equals("OK")) {
                UserRegionalSettingsDialog.this.okButton_actionPerformed(e);
            } else         // end of "OK" search
            if (e.getActionCommand().equals("Cancel")) {
                // Cancel discards edits by closing without saving; setVisible then releases any
                // lock held.
                setVisible(false);
            } else         // end of "Cancel" search
            if (e.getActionCommand().equals(USE_DEFAULT_ACTION_CMD)) {
                defaultCheckBox_actionPerformed(e);
            }
        }
    } //end class SymAction


    /**************************************************************************************************************************
     *
     *      Handle "Use Default Setting" Checkbox
     *
     **************************************************************************************************************************/
    protected void defaultCheckBox_actionPerformed(ActionEvent e) {
        // Ticking the box selects the current locale's defaults in state 0. Unticking only sets
        // state 1 on all twelve combos and keeps the values shown, so manual editing starts from
        // the locale defaults rather than from the previously stored values.
        if (defaultSettingCheckBox.isSelected()) {
            setComboBoxStates();
        } else {
            RsDgShortDate.setState(1);
            RsDgMediumDate.setState(1);
            RsDgLongDate.setState(1);
            RsDgSeparator.setState(1);
            hourStyleComboBox.setState(1);
            amSymbolComboBox.setState(1);
            pmSymbolComboBox.setState(1);
            timeSeparatorComboBox.setState(1);
            decimalSymbolComboBox.setState(1);
            noDigitsComboBox.setState(1);
            digitGroupingSymbolComboBox.setState(1);
            percentageComboBox.setState(1);
        }
    }

    private void setComboBoxStates() {
        // Uses the JVM default locale, not the installation locale that startupBoss also checks
        // against.
        Locale loc = Locale.getDefault();

        // Each combo gets its locale default selected first and is then set to state 0.
        RsDgShortDate.setSelectedItem(DateFormatter.getDefaultShortDateFormat(loc));
        RsDgShortDate.setState(0);

        RsDgMediumDate.setSelectedItem(DateFormatter.getDefaultMediumDateFormat(loc));
        RsDgMediumDate.setState(0);

        RsDgLongDate.setSelectedItem(DateFormatter.getDefaultLongDateFormat(loc));
        RsDgLongDate.setState(0);

        RsDgSeparator.setSelectedItem(DateFormatter.getDefaultDateSeparator(loc));
        RsDgSeparator.setState(0);

        hourStyleComboBox.setSelectedItem(DateFormatter.getDefaultTimeFormat(loc));
        hourStyleComboBox.setState(0);

        amSymbolComboBox.setSelectedItem(DateFormatter.getDefaultAmSymbol(loc));
        amSymbolComboBox.setState(0);

        pmSymbolComboBox.setSelectedItem(DateFormatter.getDefaultPmSymbol(loc));
        pmSymbolComboBox.setState(0);

        timeSeparatorComboBox.setSelectedItem(DateFormatter.getDefaultTimeSeparator(loc));
        timeSeparatorComboBox.setState(0);

        // Number symbols are single characters wrapped in a CodeString whose two parts are the
        // same string. For example, a decimal symbol '.' becomes CodeString(".", "."), and the
        // same pattern applies to the grouping and percent symbols below.
        decimalSymbolComboBox.setSelectedItem(new CodeString(String.valueOf(NumberFormatter.getDecimalSymbol(loc)),String.valueOf(NumberFormatter.getDecimalSymbol(loc))));
        decimalSymbolComboBox.setState(0);

        // The value is boxed as an Integer, the same type startupBoss uses when it selects the
        // stored value.
        noDigitsComboBox.setSelectedItem(new Integer(NumberFormatter.getDigitsInGroup(loc)));
        noDigitsComboBox.setState(0);

        digitGroupingSymbolComboBox.setSelectedItem(new CodeString(String.valueOf(NumberFormatter.getDigitGroupSeparator(loc)),String.valueOf(NumberFormatter.getDigitGroupSeparator(loc))));
        digitGroupingSymbolComboBox.setState(0);

        percentageComboBox.setSelectedItem(new CodeString(String.valueOf(NumberFormatter.getPercentSymbol(loc)),String.valueOf(NumberFormatter.getPercentSymbol(loc))));
        percentageComboBox.setState(0);
    }

    /**
     * Handles OK. If the decimal and grouping selections are equal, for example ',' in both, a
     * message is shown and the dialog stays open with nothing saved. Otherwise the control values
     * go into the capsule, the capsule is saved through the boss, and the dialog closes.
     */
    protected void okButton_actionPerformed(ActionEvent event) {
        // the decimal symbol and the digit grouping symbol must differ
        if (decimalSymbolComboBox.getSelectedItem().equals(digitGroupingSymbolComboBox.getSelectedItem())) {
            CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "DECIMAL_DIGITGROUP_SYMBOL_NOT_MATCHING"));
        } else {
            UserRegionalSettingsCapsule ursc = boss.getUserRegionalSettingsCapsule();
            // gatherData receives the controls by screenComponents index together with the
            // capsule's current fields, and its result replaces those fields before saving.
            ursc.setCapsuleFields(UserRegionalSettingsBoss.gatherData(screenComponents,ursc.getCapsuleFields()));
            boss.setUserRegionalSettingsCapsule(ursc);
           
            try {
                // The save returns a capsule that replaces the working one. That capsule is then
                // marked unlocked so that the setVisible(false) below does not unlock it a second
                // time.
                ursc = boss.saveUserRegionalSettings();
                boss.setUserRegionalSettingsCapsule(ursc);
                boss.getUserRegionalSettingsCapsule().setLocked(false);
                // The RELOGIN_AFTER_MODIFY_REGIONAL_SETTINGS message is shown before the dialog
                // closes.
                CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "RELOGIN_AFTER_MODIFY_REGIONAL_SETTINGS"));
                setVisible(false);
            } catch (AppException ae) {
                // On failure the error is shown and the dialog stays open in its current state
                // with the lock still held, so the user can retry or cancel.
                CLOptionPane.showMessageDialog(this, ae);
            } catch (RemoteException re) {
                CLOptionPane.showMessageDialog(this, re);
            }
        }
    }
}
