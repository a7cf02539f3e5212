/*
 * Builds a panel, hosted in a CLDialogPane, that shows and edits the user and default server
 * logging levels plus the trace, log-format, JDBC and PL/SQL flags held in a ServerSettingsPacket.
 * init lays out the controls, initializeComponents fills them from SessionManager and LogManager,
 * setupStateManager starts in browse state, and setupAutoLocking sends the first edit of any
 * control to requestLock. OK goes through SymAction to okButton_actionPerformed, which writes the
 * levels to LogManager and the packet to SessionManager, then hides the dialog; Cancel only hides
 * it. The serverSettingsPacket field is shared by load and save and stays null if the fetch fails.
 */
package com.solbevex.core.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.packet.ServerSettingsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingConstants;

/**
 * Implements CLAutoLockingListener so that every control enabled in setupAutoLocking reports its
 * edits back to this panel through requestLock.
 */
public class ServerSettingsDialog extends CLPanel implements CLAutoLockingListener {
    /**
     * This holds current Server Settings.
     */
    private ServerSettingsPacket serverSettingsPacket;
    private CLScreenManagerFrame smf;

    /**
     * Created in setupStateManager during init, so requestLock depends on init having run before
     * any control can call it.
     */
    private StateManager stateManager;
    private static final int STATE_BROWSE = 0;
    private static final int STATE_EDIT = 1;
    /**
     * Names are indexed by the state constants, so STATE_BROWSE (0) pairs with the first entry; a
     * new state needs a constant and a name at matching positions.
     */
    private static final String[] STATE_NAMES = { "STATE_BROWSE", "STATE_EDIT" };

    /**
     * Supplies the OK, Cancel and Save buttons and the status bar; this panel is plugged into it
     * near the end of init, after its buttons have listeners.
     */
    protected CLDialogPane dialog = new CLDialogPane();
    CLPanel serverSettingsPanel;
    CLLabel userDebugLevelLabel;
    CLComboBox userDebugLevelComboBox;
    CLLabel serverDebugLevelLabel;
    CLComboBox serverDebugLevelComboBox;

    CLCheckBox dbTraceModeCheckBox;
    CLPanel userLogsPanel;
    CLPanel userLogLogsPanel;
    CLPanel serverLogsPanel;
    CLCheckBox logUserNameCheckBox;
    
    CLCheckBox logTimeStampCheckBox;
    CLCheckBox enableJDBCLoggingCheckBox;

    CLPanel plsqlPanel;
    CLLabel plsqlLabel;
    CLCheckBox enableDBMSProfilerCheckBox;
    CLCheckBox enableCallStackCheckBox;
    CLCheckBox enableSQLCheckBox;
    CLCheckBox enableExceptionCheckBox;

    /**
     * The logging levels are mapped to the following keys in a
     * CLComboBox.
     */
    private static final String LOOKUP_DEBUG_HIGH = "HIGH";
    private static final String LOOKUP_DEBUG_LOW = "LOW";
    /**
     * NONE is also what load shows for any level other than DEBUG or INFO, and saving NONE writes
     * ERROR.
     */
    private static final String LOOKUP_DEBUG_NONE = "NONE";

    /**
     * Builds the component tree top-down, then loads data, registers states and enables
     * auto-locking in that order; each constructor calls it once.
     */
    private void init() {
        setComponentID("Server Settings");
        dialog.setDialogTitle(ResourceUtil.getValue("KNTA_Resources", "SERVER_SETTINGS_DIALOG_TITLE.TXT"));
        setLayout(new BorderLayout(0, 0));
        setSize(428, 400);

        serverSettingsPanel = new CLPanel();
        // Held as its own local because it is the outer layout, reused later for serverLogsPanel,
        // while gbl is reassigned to each inner panel's layout in turn.
        GridBagLayout gridBagLayout = new GridBagLayout();
        serverSettingsPanel.setLayout(gridBagLayout);
        add("Center", serverSettingsPanel);

        GridBagConstraints gbc;
        GridBagLayout gbl;

        // Panel 1 in server settings panel
        userLogsPanel = new CLPanel();
        userLogsPanel.setBevelStyle(4);
        userLogsPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "USER_TITLE.TXT"));
        userLogsPanel.setComponentID("User");
        gbl = new GridBagLayout();
        userLogsPanel.setLayout(gbl);
        gbc = new GridBagConstraints();
        // REMAINDER ends the grid row, so userLogsPanel and later serverLogsPanel stack vertically
        // in the outer panel.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        gridBagLayout.setConstraints(userLogsPanel, gbc);
        serverSettingsPanel.add(userLogsPanel);

        //User Debug Level Components

        userDebugLevelLabel = new CLLabel();
        userDebugLevelLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DEBUG_LEVEL_PROMPT.TXT"));
        userDebugLevelLabel.setComponentID("User Debug Level:");
        userDebugLevelLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // No gridwidth is set here, so the label takes one cell and the combo box after it fills
        // the rest of the same row.
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbl.setConstraints(userDebugLevelLabel, gbc);
        userLogsPanel.add(userDebugLevelLabel);

        userDebugLevelComboBox = new CLComboBox();
        userDebugLevelComboBox.setCLFont(Font.PLAIN);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // With the label at weight 1 and the combo at 10, extra row width goes mostly to the
        // combo, about ten elevenths of it.
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbl.setConstraints(userDebugLevelComboBox, gbc);
        userLogsPanel.add(userDebugLevelComboBox);

        // User Trace Mode Comonents
        
        userLogLogsPanel = new CLPanel();
		// FlowLayout puts the user-name and timestamp check boxes side by side inside a single
		// full-width row of userLogsPanel.
		userLogLogsPanel.setLayout(new FlowLayout());
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbl.setConstraints(userLogLogsPanel, gbc);
		userLogsPanel.add(userLogLogsPanel);
				
		logUserNameCheckBox = new CLCheckBox();		
		logUserNameCheckBox.setText(ResourceUtil.getValue("KNTA_Resources", "LOG_USER_NAME_PROMPT.TXT"));
		logUserNameCheckBox.setActionCommand("Log User Name");
		logUserNameCheckBox.setComponentID("Log User Name");
		logUserNameCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
		logUserNameCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
		userLogLogsPanel.add(logUserNameCheckBox);
		
		logTimeStampCheckBox = new CLCheckBox();		
		logTimeStampCheckBox.setText(ResourceUtil.getValue("KNTA_Resources", "LOG_TIMESTAMP_LABEL.TXT"));
		logTimeStampCheckBox.setActionCommand("Log TimeStamp");
		logTimeStampCheckBox.setComponentID("Log TimeStamp");
		logTimeStampCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
        logTimeStampCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
		userLogLogsPanel.add(logTimeStampCheckBox);
		        
        dbTraceModeCheckBox = new CLCheckBox();
        dbTraceModeCheckBox.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLE_DB_TRACE_MODE_LABEL.TXT"));
        dbTraceModeCheckBox.setActionCommand("Enable DB Trace Mode");
        dbTraceModeCheckBox.setComponentID("Enable DB Trace Mode");
        dbTraceModeCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        dbTraceModeCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);

        // gbl still refers to userLogsPanel's layout here, so the trace check box gets its own
        // full-width row below the flow panel.
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbl.setConstraints(dbTraceModeCheckBox, gbc);
        userLogsPanel.add(dbTraceModeCheckBox);

        // Componets for profiling details
        plsqlPanel = new CLPanel();
        plsqlPanel.setBevelStyle(4);
        plsqlPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "PLSQL_PANEL_TITLE.TXT"));
        userLogsPanel.setComponentID("PLSQL");
        // From here gbl is plsqlPanel's layout, so the profiling check boxes are laid out inside
        // plsqlPanel.
        gbl = new GridBagLayout();
        plsqlPanel.setLayout(gbl);
        // These constraints place plsqlPanel within userLogsPanel, so they are registered with
        // userLogsPanel's layout rather than gbl, which now belongs to plsqlPanel.
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) userLogsPanel.getLayout()).setConstraints(plsqlPanel, gbc);
        userLogsPanel.add(plsqlPanel);

        enableDBMSProfilerCheckBox = new CLCheckBox();
        enableDBMSProfilerCheckBox.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLE_PROFILER_LABEL.TXT"));
        enableDBMSProfilerCheckBox.setActionCommand("EnableProfiler");
        enableDBMSProfilerCheckBox.setComponentID("EnableProfiler");
        enableDBMSProfilerCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
        enableDBMSProfilerCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        // REMAINDER gives the profiler check box a row to itself inside plsqlPanel.
        gbl.setConstraints(enableDBMSProfilerCheckBox, gbc);
        plsqlPanel.add(enableDBMSProfilerCheckBox);

        enableCallStackCheckBox = new CLCheckBox();
        enableCallStackCheckBox.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLE_CALL_STACK_LABEL.TXT"));
        enableCallStackCheckBox.setActionCommand("EnableTraceCallStack");
        enableCallStackCheckBox.setComponentID("EnableTraceCallStack");
        enableCallStackCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
        enableCallStackCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
        // This and the next two check boxes get no setConstraints call, so GridBagLayout gives
        // them default constraints and they share the row below the profiler box.
        plsqlPanel.add(enableCallStackCheckBox);

        enableSQLCheckBox = new CLCheckBox();
        enableSQLCheckBox.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLE_SQL_LABEL.TXT"));
        enableSQLCheckBox.setActionCommand("EnableTraceSQL");
        enableSQLCheckBox.setComponentID("EnableTraceSQL");
        enableSQLCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        enableSQLCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
        plsqlPanel.add(enableSQLCheckBox);

        enableExceptionCheckBox = new CLCheckBox();
        enableExceptionCheckBox.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLE_EXCEPTION_LABEL.TXT"));
        enableExceptionCheckBox.setActionCommand("EnableTraceException");
        enableExceptionCheckBox.setComponentID("EnableTraceException");
        enableExceptionCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
        enableExceptionCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
        plsqlPanel.add(enableExceptionCheckBox);

        // Panel 2 in server settings panel: server debug level components
        serverLogsPanel = new CLPanel();
        serverLogsPanel.setBevelStyle(4);
        serverLogsPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "SERVER_PANEL_TITLE.TXT"));
        userLogsPanel.setComponentID("Server");
        // gbl now switches to serverLogsPanel's layout; the outer gridBagLayout is still used to
        // place the panel itself.
        gbl = new GridBagLayout();
        serverLogsPanel.setLayout(gbl);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        // Registered on the outer layout with REMAINDER, so the server panel sits in the row below
        // the user panel.
        gridBagLayout.setConstraints(serverLogsPanel, gbc);
        serverSettingsPanel.add(serverLogsPanel);


        serverDebugLevelLabel = new CLLabel();
        serverDebugLevelLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DEBUG_LEVEL_PROMPT.TXT"));
        serverDebugLevelLabel.setComponentID("Server Debug Level:");
        serverDebugLevelLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbl.setConstraints(serverDebugLevelLabel, gbc);
        serverLogsPanel.add(serverDebugLevelLabel);

        serverDebugLevelComboBox = new CLComboBox();
        serverDebugLevelComboBox.setCLFont(Font.PLAIN);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbl.setConstraints(serverDebugLevelComboBox, gbc);
        serverLogsPanel.add(serverDebugLevelComboBox);

        enableJDBCLoggingCheckBox = new CLCheckBox();
        enableJDBCLoggingCheckBox.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLE_JDBC_LOGGING_LABEL.TXT"));
        enableJDBCLoggingCheckBox.setActionCommand("EnabjeJDBCLogging");
        enableJDBCLoggingCheckBox.setComponentID("EnabjeJDBCLogging");
        enableJDBCLoggingCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        enableJDBCLoggingCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbl.setConstraints(enableJDBCLoggingCheckBox, gbc);
        serverLogsPanel.add(enableJDBCLoggingCheckBox);

        // One listener serves both buttons; SymAction tells them apart by event source.
        SymAction lSymAction = new SymAction();
        dialog.getOkButton().addActionListener(lSymAction);
        dialog.getCancelButton().addActionListener(lSymAction);
        // Values load before auto-locking is enabled, so setting the initial data cannot reach
        // requestLock, because no listener is registered yet.
        initializeComponents();
        setupStateManager();
        setupAutoLocking();
        dialog.addPluginPanel(this);
        // With Save hidden, OK is the only button that commits changes.
        dialog.getSaveButton().setVisible(false);
        dialog.setStatusbarLabel(ResourceUtil.getValue("KNTA_Resources", "ENTER_NEW_SETTINGS_STATUS.TXT"));
    }

    /**
     * Initialize the combo boxes and check boxes with the appropriate data.
     */
    private void initializeComponents() {
        // User logging level
        userDebugLevelComboBox.setComponentID("DgSsDgUserDebuglevelcombobox");
        userDebugLevelComboBox.setReturnType(1);
        ValidationManager.load(userDebugLevelComboBox);

        try {
            // If the fetch fails the dialog is hidden and the rest of the loading is skipped,
            // since serverSettingsPacket stays null.
            serverSettingsPacket = SessionManager.getServerSettings();
        } catch (RemoteException r) {
            // Returning here leaves the level combos and check boxes unfilled; init still
            // continues with state and locking setup, and the frame constructor then skips showing
            // the dialog.
            CLOptionPane.showMessageDialog(this, new AppException(r));
            doHideDialog();
            return;
        }

        String userName = SessionManager.getUserName();
        // The level is read from LogManager for the signed-in user name, not from the fetched
        // packet.
        LogLevel userLoggingLevel = LogManager.getUserLoggingLevel(userName);

        // DEBUG shows HIGH, INFO shows LOW, anything else shows NONE; since saving maps NONE to
        // ERROR, opening on some other level and pressing OK stores ERROR.
        if (userLoggingLevel.equals(LogLevel.DEBUG)) {
            userDebugLevelComboBox.setData(LOOKUP_DEBUG_HIGH);
        } else if (userLoggingLevel.equals(LogLevel.INFO)) {
            userDebugLevelComboBox.setData(LOOKUP_DEBUG_LOW);
        } else {
            userDebugLevelComboBox.setData(LOOKUP_DEBUG_NONE);
        }

        // Server Settings
        serverDebugLevelComboBox.setComponentID("DgSsDgServerDebuglevelcombobox");
        serverDebugLevelComboBox.setReturnType(1);
        ValidationManager.load(serverDebugLevelComboBox);

        // Same three-way mapping as the user level, applied to the default server level.
        LogLevel serverLoggingLevel = LogManager.getDefaultServerLoggingLevel();

        if (serverLoggingLevel.equals(LogLevel.DEBUG)) {
            serverDebugLevelComboBox.setData(LOOKUP_DEBUG_HIGH);
        } else if (serverLoggingLevel.equals(LogLevel.INFO)) {
            serverDebugLevelComboBox.setData(LOOKUP_DEBUG_LOW);
        } else {
            serverDebugLevelComboBox.setData(LOOKUP_DEBUG_NONE);
        }

        // disable the Server Debug Level combo if
        // the user can't unlock this setting
        if (!SessionManager.canUserUnlock(1011)) {
            // Without that unlock right the combo and its label are greyed out, yet
            // updateServerSettings still reads this combo and writes its value back as the default
            // server level.
            serverDebugLevelComboBox.setEnabled(false);
            serverDebugLevelLabel.setEnabled(false);
        }

        // server trace mode
        dbTraceModeCheckBox.setSelected(serverSettingsPacket.getTraceMode());
        logUserNameCheckBox.setSelected(serverSettingsPacket.getLogUserName());
        logTimeStampCheckBox.setSelected(serverSettingsPacket.getLogTimeStamp());
        enableJDBCLoggingCheckBox.setSelected(serverSettingsPacket.isJDBCLoggingEnabled());

        enableDBMSProfilerCheckBox.setSelected(serverSettingsPacket.isDBMSProfilerEnabled());
        enableCallStackCheckBox.setSelected(serverSettingsPacket.isTraceCallStackEnabled());
        enableSQLCheckBox.setSelected(serverSettingsPacket.isTraceSQLEnabled());
        enableExceptionCheckBox.setSelected(serverSettingsPacket.isTraceExceptionEnabled());
    }

    /**
     * Initialize the state manager.
     */
    private void setupStateManager() {
        stateManager = new StateManager(new DefaultState(STATE_NAMES));

        try {
            // Registers the OK and Cancel buttons with the state manager; on StateException the
            // error is shown and the dialog hidden, yet setState below still runs.
            stateManager.addStateChild(dialog.getOkButton(), new int[] { STATE_BROWSE, STATE_EDIT });
            stateManager.addStateChild(dialog.getCancelButton(), new int[] { STATE_EDIT, STATE_EDIT });
        } catch (StateException c) {
            CLOptionPane.showMessageDialog(this, new AppException(c));
            doHideDialog();
        }

        stateManager.setState(STATE_BROWSE);
    }

    /**
     * Initialize the autoLoacking
     */
    private void setupAutoLocking() {
        // Each control gets auto-locking plus this panel as listener; a control missing here would
        // not move the dialog into edit state when changed.
        userDebugLevelComboBox.setAutoLockingEnabled(true);
        userDebugLevelComboBox.addAutoLockingListener(this);

        serverDebugLevelComboBox.setAutoLockingEnabled(true);
        serverDebugLevelComboBox.addAutoLockingListener(this);

        dbTraceModeCheckBox.setAutoLockingEnabled(true);
        dbTraceModeCheckBox.addAutoLockingListener(this);
        
        logUserNameCheckBox.setAutoLockingEnabled(true);
		logUserNameCheckBox.addAutoLockingListener(this);
		
		logTimeStampCheckBox.setAutoLockingEnabled(true);
		logTimeStampCheckBox.addAutoLockingListener(this);

        enableJDBCLoggingCheckBox.setAutoLockingEnabled(true);
        enableJDBCLoggingCheckBox.addAutoLockingListener(this);

        enableDBMSProfilerCheckBox.setAutoLockingEnabled(true);
        enableDBMSProfilerCheckBox.addAutoLockingListener(this);

        enableCallStackCheckBox.setAutoLockingEnabled(true);
        enableCallStackCheckBox.addAutoLockingListener(this);

        enableSQLCheckBox.setAutoLockingEnabled(true);
        enableSQLCheckBox.addAutoLockingListener(this);

        enableExceptionCheckBox.setAutoLockingEnabled(true);
        enableExceptionCheckBox.addAutoLockingListener(this);
    }

    // Method for the auto Locking
    public void requestLock(Object source) {
        // Only the first edit changes state; later requests while already in EDIT do nothing, and
        // the source is not inspected.
        if (stateManager.getState() == STATE_BROWSE) {
            stateManager.setState(STATE_EDIT);
        }
    }

    /**
     * Update the server settings.
     */
    private void updateServerSettings() throws RemoteException {
        // User Perference
        String userLoggingLevelString = (String) userDebugLevelComboBox.getData();
        // Logging levels are applied through LogManager before the packet is sent, so if
        // setServerSettings throws, the new levels are already in effect.
        String userName = SessionManager.getUserName();
        int dbmsTraceSettingValue = 0;

        // Reverse of the load mapping: HIGH gives DEBUG, LOW gives INFO, and NONE or any other key
        // gives ERROR.
        if (userLoggingLevelString.equals(LOOKUP_DEBUG_HIGH)) {
            LogManager.setUserLoggingLevel(userName, LogLevel.DEBUG);
        } else if (userLoggingLevelString.equals(LOOKUP_DEBUG_LOW)) {
            LogManager.setUserLoggingLevel(userName, LogLevel.INFO);
        } else {
            LogManager.setUserLoggingLevel(userName, LogLevel.ERROR);
        }

        // Default (Server) Setting
        String serverLoggingLevelString = (String) serverDebugLevelComboBox.getData();

        if (serverLoggingLevelString.equals(LOOKUP_DEBUG_HIGH)) {
            LogManager.setDefaultServerLoggingLevel(LogLevel.DEBUG);
        } else if (serverLoggingLevelString.equals(LOOKUP_DEBUG_LOW)) {
            LogManager.setDefaultServerLoggingLevel(LogLevel.INFO);
        } else {
            LogManager.setDefaultServerLoggingLevel(LogLevel.ERROR);
        }

        // Assumes initializeComponents filled serverSettingsPacket; the packet stays null only
        // when the fetch failed.
        serverSettingsPacket.setTraceMode(dbTraceModeCheckBox.isSelected());
        
        serverSettingsPacket.setLogUserName(logUserNameCheckBox.isSelected());
        serverSettingsPacket.setLogTimeStamp(logTimeStampCheckBox.isSelected());
        
        serverSettingsPacket.setJDBCLoggingEnabled(enableJDBCLoggingCheckBox.isSelected());

        // set the DBMS profiling settings
        serverSettingsPacket.setDBMSProfilerEnabled(enableDBMSProfilerCheckBox.isSelected());
        serverSettingsPacket.setTraceCallStackEnabled(enableCallStackCheckBox.isSelected());
        serverSettingsPacket.setTraceSQLEnabled(enableSQLCheckBox.isSelected());
        // The packet is the object fetched on load, changed in place and sent back whole below, so
        // any fields this dialog has no control for keep their fetched values.
        serverSettingsPacket.setTraceExceptionEnabled(enableExceptionCheckBox.isSelected());

        // save the setting down..
        SessionManager.setServerSettings(serverSettingsPacket);
    }

    //  No args constructor
    public ServerSettingsDialog() {
        // Builds and loads the panel but leaves showing the dialog to the caller.
        init();
    }

    //  Constructor that also shows the dialog
    public ServerSettingsDialog(CLScreenManagerFrame frame) {
        // Shows the dialog only once init has loaded settings successfully.
        init();
        // Not shown when the settings could not be fetched.
        if (serverSettingsPacket != null)
            dialog.showDialogPane();
    }

    /**
     * Hides the overal screen.
     */
    public void doHideDialog() {
        dialog.hideDialogPane();
    }

    //  Inner class for event mapping
    class SymAction implements java.awt.event.ActionListener {
        /**
         * Compares by identity against the dialog's own button instances; events from any other
         * source are ignored.
         */
        public void actionPerformed(java.awt.event.ActionEvent event) {
            //  Get event source
            Object object = event.getSource();

            //  Delegate to event handler, based on source
            if (object == dialog.getOkButton())
                okButton_actionPerformed(event);
            else if (object == dialog.getCancelButton())
                doHideDialog();
        }
    }

    private void okButton_actionPerformed(java.awt.event.ActionEvent event) {
        try {
            // Hiding follows only a successful save; a RemoteException leaves the dialog open with
            // the edits intact, so OK can be pressed again.
            updateServerSettings();
            doHideDialog();
        } catch (RemoteException r) {
            CLOptionPane.showMessageDialog(this, new AppException(r));
        }
    }

}
