/*
 * Builds and drives the detail window of one environment: a header and a tabbed pane whose fields
 * are registered by EnvironmentCapsule column in screenComponents, with their labels in
 * columnLabels, so the boss can fill and read them as one array. A StateManager maps each of five
 * states to an on/off value per child. Each field built here registers the frame as its
 * auto-locking listener. On the first edit, requestLock locks the stored environment through the
 * boss and moves the frame from EDIT_CLEAN to EDIT_DIRTY. Saving validates the fields and panels
 * before the boss saves, while cancelling, reverting or releaseLock give the lock back. The
 * server, client and database enabled flags and the database type then switch which of those
 * fields are editable or visible.
 */
package com.solbevex.env.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.EntitySecurityPanel;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.VetoCloseException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPasswordField;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.env.client.EnvironmentBoss;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.SwingConstants;

/**
 * Detail frame of one environment: a header (name, description, location, enabled), tabs for the
 * server, the client and the database of the environment, its application codes, accelerator
 * data, mainframe parameters, user data, ownership and access. The screen components are indexed
 * by EnvironmentCapsule column so the boss populates and gathers them in one call; the first edit
 * locks the environment (EDIT_CLEAN to EDIT_DIRTY).
 */
public class EnvironmentDetailInternalFrame extends CLInternalFrame implements CLAutoLockingListener, CLUnlockingListener {

    /**
     * States, in the order of the names given to the DefaultState. The boss sets 0 for a new and 2
     * for a stored environment; the panels of the frame lock it while it is 2 and put it back to 2
     * when they release the lock. EnvironmentAcclPanel treats 0 to 2 as editable, 3 and 4 as read
     * only.
     */
    public static final int EDIT_NEW = 0;
    /**
     * Set by requestLock after a successful lock; releaseLock and revert move the frame from here
     * back to EDIT_CLEAN.
     */
    public static final int EDIT_DIRTY = 1;
    public static final int EDIT_CLEAN = 2;
    /**
     * Read only through setProperState when the user lacks the grant or access; in the state table
     * copy and the checker stay on, while save and delete are off.
     */
    public static final int NOT_EDITABLE = 3;
    /**
     * Seeded environment; in the state table it behaves like NOT_EDITABLE except for the status
     * bar changer, which gets value 2 instead of 1.
     */
    public static final int SEEDED_DATA = 4;

    /** Entity of an environment (the workbench's entity ID) */
    public static final int ENVIRONMENT_ENTITY_ID = 4;

    /** Grant that allows editing environments */
    private static final int ENVIRONMENT_EDIT_GRANT = 1022;

    /** Database type codes of column 34 that choose the database fields shown */
    public static final String DB_TYPE_ORACLE = "ORACLE";
    /**
     * Compared with the combo's code in adjustDBPanel; any other code, or null, hides both the
     * Oracle-only and the SQL Server-only fields.
     */
    public static final String DB_TYPE_MSSQL = "MSSQL";

    /**
     * Action commands of the enabled flags, the database type combo and the two custom buttons,
     * dispatched by actionPerformed; they must stay distinct from OK, Save, Cancel, Close, Copy,
     * Delete and Revert, which are matched earlier in the same chain.
     */
    private static final String ACTION_SERVER_ENABLED = "ServerEnabledChanged";
    private static final String ACTION_CLIENT_ENABLED = "ClientEnabledChanged";
    private static final String ACTION_DATABASE_ENABLED = "DatabaseEnabledChanged";
    private static final String ACTION_DATABASE_TYPE = "DatabaseTypeChanged";
    private static final String ACTION_CHECK_ENVIRONMENT = "CheckEnvironment";
    private static final String ACTION_LOAD_APP_CODES = "LoadAppCodes";

    /** Server columns switched by the server enabled flag (37) */
    private static final int[] SERVER_COLUMNS = { 9, 10, 11, 12, 13, 14, 15, 16 };
    /** Client columns switched by the client enabled flag (38) */
    private static final int[] CLIENT_COLUMNS = { 17, 18, 19, 20, 21, 22, 23, 24 };
    /** Database columns switched by the database enabled flag (39) */
    private static final int[] DATABASE_COLUMNS = { 34, 25, 26, 27, 28, 29, 30, 31, 32, 33, 35 };
    /** Database columns shown only for an Oracle database */
    private static final int[] ORACLE_ONLY_COLUMNS = { 26, 27, 30, 31 };
    /** Database columns shown only for an SQL Server database */
    private static final int[] MSSQL_ONLY_COLUMNS = { 32, 35 };

    /**
     * Boss holding the environment capsule; every lock, unlock, save, copy, delete and reload goes
     * through it.
     */
    private EnvironmentBoss envBoss;
    /**
     * Built in setupStateManager; it must exist before setState, isViewOnly or the section methods
     * run, since all of them read it.
     */
    private StateManager stateManager;
    /**
     * Type the database tab currently shows; actionDatabaseTypeChanged compares against it so that
     * picking the same type again does no layout work. No field is hidden until adjustDBPanel
     * first runs, even though this starts as Oracle.
     */
    private String currentDBType = DB_TYPE_ORACLE;

    // Link gui components to capsule elements, indexed by EnvironmentCapsule column
    protected CLCommonGuiMethods[] screenComponents;
    /**
     * Prompt of each column, parallel to screenComponents, so setColumnsVisible hides a field
     * together with its label; null where a column has no field here.
     */
    private CLLabel[] columnLabels;

    /**
     * Supplies the OK, Save and Cancel buttons, the custom button area and the status bar used by
     * save and revert.
     */
    private CLCommonPanel envCommonPanel;
    private CLPanel headerPanel;
    private CLTabbedPane envTabbedPane;
    private CLPanel serverPanel;
    private CLPanel clientPanel;
    private CLPanel databasePanel;
    private CLPanel appCodesTab;
    private EnvAppCodesPanel appCodesPanel;
    private EnvironmentAcceleratorDataTab acceleratorDataTab;
    private CLPanel acceleratorTab;
    private EnvMainframePanel mainframePanel;
    private CLPanel userDataPanel;
    private DynamicPanel userDataDP;
    private EntitySecurityPanel ownershipPanel;
    private EntitySecurityPanel accessPanel;
    private CLScrollPane ownershipScrollPane;
    private CLScrollPane accessScrollPane;
    private CLButton checkEnvironmentButton;
    private CLButton loadAppCodesButton;

    private CLYesNoBG serverEnabledBG;
    private CLYesNoBG clientEnabledBG;
    private CLYesNoBG databaseEnabledBG;
    private CLComboBox databaseTypeCombo;

    public EnvironmentDetailInternalFrame(EnvironmentBoss boss) {
        super();
        // The boss is kept first: the accelerator tab asks it for the installed accelerators
        // while it is built.
        this.envBoss = boss;
        setComponentID("EnIf");
        setDoubleBuffered(true);
        getContentPane().setLayout(new BorderLayout(0, 0));
        setSize(760, 560);
        setMinimumSize(new Dimension(650, 420));

        envCommonPanel = new CLCommonPanel();
        envCommonPanel.setLayout(new BorderLayout(0, 10));
        getContentPane().add("Center", envCommonPanel);

        // Custom buttons go into the common panel's button area; their action listeners are added
        // later in setupActionCommands, not here.
        checkEnvironmentButton = new CLButton();
        checkEnvironmentButton.setCustomizeArea(true);
        checkEnvironmentButton.setText(ResourceUtil.getValue("KENV_Resources", "CHECK_ENVIRONMENT_BUTTON_CAPTION.TXT"));
        checkEnvironmentButton.setComponentID("EnIfCheckEnvironment");
        checkEnvironmentButton.setActionCommand(ACTION_CHECK_ENVIRONMENT);
        envCommonPanel.addCustomButton(checkEnvironmentButton);

        loadAppCodesButton = new CLButton();
        loadAppCodesButton.setCustomizeArea(true);
        loadAppCodesButton.setText(ResourceUtil.getValue("KENV_Resources", "LOAD_APP_CODES_BUTTON_CAPTION.TXT"));
        loadAppCodesButton.setComponentID("EnIfLoadAppCodes");
        loadAppCodesButton.setActionCommand(ACTION_LOAD_APP_CODES);
        envCommonPanel.addCustomButton(loadAppCodesButton);

        // Both arrays have one slot per capsule column, but addField fills only the columns shown,
        // so columns 0 to 5 and any other unused column stay null; setupStateManager and
        // setColumnsEnabled skip those null entries.
        screenComponents = new CLCommonGuiMethods[EnvironmentCapsule.COL_INFO.length];
        columnLabels = new CLLabel[EnvironmentCapsule.COL_INFO.length];

        // header
        headerPanel = new CLPanel();
        headerPanel.setLayout(new GridBagLayout());
        // Name is the only required field; addField marks its label and passes the label text to
        // the text field's setRequired.
        addField(headerPanel, 6, ResourceUtil.getValue("KENV_Resources", "ENVIRONMENT_NAME_PROMPT.TXT"), newTextField("EnIfHdName", 240), true);
        addField(headerPanel, 7, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"), newTextField("EnIfHdDescription", 240), false);
        addField(headerPanel, 8, ResourceUtil.getValue("KENV_Resources", "LOCATION_PROMPT.TXT"), newTextField("EnIfHdLocation", 80), false);
        addField(headerPanel, 36, ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"), newYesNo("EnIfHdEnabled", "Y"), false);
        envCommonPanel.add("North", headerPanel);

        envTabbedPane = new CLTabbedPane();
        envCommonPanel.add("Center", envTabbedPane);

        // server
        serverPanel = newTabPanel();
        // The flag gets its own action command so that a click reaches actionServerEnabledChanged
        // through actionPerformed; newYesNo already registered the frame as its listener.
        serverEnabledBG = newYesNo("EnIfSvEnabled", "Y");
        serverEnabledBG.setActionCommand(ACTION_SERVER_ENABLED);
        addField(serverPanel, 37, ResourceUtil.getValue("KENV_Resources", "SERVER_ENABLED_PROMPT.TXT"), serverEnabledBG, false);
        addField(serverPanel, 9, ResourceUtil.getValue("KENV_Resources", "SERVER_NAME_PROMPT.TXT"), newTextField("EnIfSvName", 80), false);
        // The combo's list comes from the validation named by its component ID (see newCombo);
        // only the database type combo is given a command that actionPerformed acts on.
        addField(serverPanel, 10, ResourceUtil.getValue("KENV_Resources", "SERVER_TYPE_PROMPT.TXT"), newCombo("EnIfSvTypecombo"), false);
        addField(serverPanel, 11, ResourceUtil.getValue("KENV_Resources", "SERVER_USERNAME_PROMPT.TXT"), newTextField("EnIfSvUsername", 80), false);
        addField(serverPanel, 12, ResourceUtil.getValue("KENV_Resources", "SERVER_PASSWORD_PROMPT.TXT"), newPasswordField("EnIfSvPassword"), false);
        addField(serverPanel, 13, ResourceUtil.getValue("KENV_Resources", "SERVER_NT_DOMAIN_PROMPT.TXT"), newTextField("EnIfSvDomain", 80), false);
        addField(serverPanel, 14, ResourceUtil.getValue("KENV_Resources", "SERVER_BASE_PATH_PROMPT.TXT"), newTextField("EnIfSvBasePath", 200), false);
        addField(serverPanel, 15, ResourceUtil.getValue("KENV_Resources", "SERVER_CON_PROTOCOL_PROMPT.TXT"), newCombo("EnIfSvConProtocolcombo"), false);
        addField(serverPanel, 16, ResourceUtil.getValue("KENV_Resources", "SERVER_TRANSFER_PROTOCOL_PROMPT.TXT"), newCombo("EnIfSvTransferProtocolcombo"), false);
        addFiller(serverPanel);
        envTabbedPane.addTab(ResourceUtil.getValue("KENV_Resources", "SERVER_TAB_LABEL.TXT"), serverPanel);

        // client
        clientPanel = newTabPanel();
        clientEnabledBG = newYesNo("EnIfClEnabled", "Y");
        clientEnabledBG.setActionCommand(ACTION_CLIENT_ENABLED);
        addField(clientPanel, 38, ResourceUtil.getValue("KENV_Resources", "CLIENT_ENABLED_PROMPT.TXT"), clientEnabledBG, false);
        addField(clientPanel, 17, ResourceUtil.getValue("KENV_Resources", "CLIENT_NAME_PROMPT.TXT"), newTextField("EnIfClName", 80), false);
        addField(clientPanel, 18, ResourceUtil.getValue("KENV_Resources", "CLIENT_TYPE_PROMPT.TXT"), newCombo("EnIfClTypecombo"), false);
        addField(clientPanel, 19, ResourceUtil.getValue("KENV_Resources", "CLIENT_USERNAME_PROMPT.TXT"), newTextField("EnIfClUsername", 80), false);
        addField(clientPanel, 20, ResourceUtil.getValue("KENV_Resources", "CLIENT_PASSWORD_PROMPT.TXT"), newPasswordField("EnIfClPassword"), false);
        addField(clientPanel, 21, ResourceUtil.getValue("KENV_Resources", "CLIENT_NT_DOMAIN_PROMPT.TXT"), newTextField("EnIfClDomain", 80), false);
        addField(clientPanel, 22, ResourceUtil.getValue("KENV_Resources", "CLIENT_BASE_PATH_PROMPT.TXT"), newTextField("EnIfClBasePath", 200), false);
        addField(clientPanel, 23, ResourceUtil.getValue("KENV_Resources", "CLIENT_CON_PROTOCOL_PROMPT.TXT"), newCombo("EnIfClConProtocolcombo"), false);
        addField(clientPanel, 24, ResourceUtil.getValue("KENV_Resources", "CLIENT_TRANSFER_PROTOCOL_PROMPT.TXT"), newCombo("EnIfClTransferProtocolcombo"), false);
        addFiller(clientPanel);
        envTabbedPane.addTab(ResourceUtil.getValue("KENV_Resources", "CLIENT_TAB_LABEL.TXT"), clientPanel);

        // database
        databasePanel = newTabPanel();
        databaseEnabledBG = newYesNo("EnIfDbEnabled", "Y");
        databaseEnabledBG.setActionCommand(ACTION_DATABASE_ENABLED);
        addField(databasePanel, 39, ResourceUtil.getValue("KENV_Resources", "DATABASE_ENABLED_PROMPT.TXT"), databaseEnabledBG, false);
        // Kept in a field because actionDatabaseTypeChanged reads its data directly; its command
        // routes each selection change there.
        databaseTypeCombo = newCombo("EnIfDbTypecombo");
        databaseTypeCombo.setActionCommand(ACTION_DATABASE_TYPE);
        addField(databasePanel, 34, ResourceUtil.getValue("KENV_Resources", "DATABASE_TYPE_PROMPT.TXT"), databaseTypeCombo, false);
        addField(databasePanel, 25, ResourceUtil.getValue("KENV_Resources", "DB_NAME_PROMPT.TXT"), newTextField("EnIfDbName", 80), false);
        // SID, connect string, version and link (26, 27, 30, 31) are Oracle-only, while port and
        // SQL Server name (32, 35) are SQL Server-only; adjustDBPanel hides them by these column
        // numbers, so moving a field to another column means updating those arrays too.
        addField(databasePanel, 26, ResourceUtil.getValue("KENV_Resources", "DB_ORACLE_SID_PROMPT.TXT"), newTextField("EnIfDbSid", 40), false);
        addField(databasePanel, 27, ResourceUtil.getValue("KENV_Resources", "DB_CONNECTION_STRING_PROMPT.TXT"), newTextField("EnIfDbConnectString", 200), false);
        addField(databasePanel, 35, ResourceUtil.getValue("KENV_Resources", "MSSQL_DB_NAME_PROMPT.TXT"), newTextField("EnIfDbMssqlName", 80), false);
        addField(databasePanel, 28, ResourceUtil.getValue("KENV_Resources", "DB_USERNAME_PROMPT.TXT"), newTextField("EnIfDbUsername", 80), false);
        addField(databasePanel, 29, ResourceUtil.getValue("KENV_Resources", "DB_PASSWORD_PROMPT.TXT"), newPasswordField("EnIfDbPassword"), false);
        addField(databasePanel, 30, ResourceUtil.getValue("KENV_Resources", "DB_VERSION_PROMPT.TXT"), newTextField("EnIfDbVersion", 40), false);
        addField(databasePanel, 31, ResourceUtil.getValue("KENV_Resources", "DB_LINK_PROMPT.TXT"), newTextField("EnIfDbLink", 80), false);
        // The port accepts digits only and is limited to the widest numeric length the text field
        // class defines.
        CLTextField portTF = newTextField("EnIfDbPort", CLTextField.MAX_NUMERIC_FIELD_LENGTH);
        portTF.setDataMask(CLTextField.NUMERIC);
        addField(databasePanel, 32, ResourceUtil.getValue("KENV_Resources", "DB_PORT_NUMBER_PROMPT.TXT"), portTF, false);
        addField(databasePanel, 33, ResourceUtil.getValue("KENV_Resources", "DB_JDBC_URL_PROMPT.TXT"), newTextField("EnIfDbJdbcUrl", 400), false);
        addFiller(databasePanel);
        envTabbedPane.addTab(ResourceUtil.getValue("KENV_Resources", "DATABASE_TAB_LABEL.TXT"), databasePanel);

        // applications
        appCodesTab = new CLPanel();
        appCodesTab.setLayout(new BorderLayout(0, 0));
        // The panel gets the frame so the app code dialog can reach its state manager and ask it
        // for the lock through getDetailFrame.
        appCodesPanel = new EnvAppCodesPanel(this);
        appCodesTab.add("Center", appCodesPanel);
        envTabbedPane.addTab(ResourceUtil.getValue("KENV_Resources", "APPLICATION_CODES_TAB_LABEL.TXT"), appCodesTab);

        // accelerators
        acceleratorTab = new CLPanel();
        acceleratorTab.setLayout(new BorderLayout(0, 0));
        acceleratorDataTab = new EnvironmentAcceleratorDataTab(this);
        acceleratorTab.add("Center", acceleratorDataTab);
        envTabbedPane.addTab(ResourceUtil.getValue("KENV_Resources", "ACCELERATORS_TAB_LABEL.TXT"), acceleratorTab);

        // mainframe parameters
        mainframePanel = new EnvMainframePanel();
        // The mainframe panel reports its first edit to requestLock, just as the fields do.
        mainframePanel.setAutoLockingEnabled(true);
        mainframePanel.addAutoLockingListener(this);
        envTabbedPane.addTab(ResourceUtil.getValue("KENV_Resources", "MAINFRAME_TAB_LABEL.TXT"), mainframePanel);

        // user data; the dynamic panel is built by setupUserDataDP once the data is loaded
        userDataPanel = new CLPanel();
        userDataPanel.setLayout(new BorderLayout(0, 0));
        // The tab stays empty until setupUserDataDP either adds a dynamic panel or disables the
        // tab.
        envTabbedPane.addTab(ResourceUtil.getValue("KNTA_Resources", "USER_DATA_TAB_LABEL.TXT"), userDataPanel);

        // ownership and access
        ownershipPanel = new EntitySecurityPanel(new Integer(EntitySecurityPanel.OWNERSHIP_TYPE),
                ResourceUtil.getValue("KENV_Resources", "EDIT_ENVIRONMENT_ACCESS_GRANT.TXT"), new Integer(ENVIRONMENT_EDIT_GRANT));
        // Both security panels are tied to the environment entity and its edit grant; they report
        // edits through requestLock and hand the lock back through releaseLock as the unlocking
        // listener.
        ownershipPanel.setEntityData(ENVIRONMENT_ENTITY_ID, EntityInfo.getEntityName(ENVIRONMENT_ENTITY_ID));
        ownershipPanel.setAutoLockingEnabled(true);
        ownershipPanel.addAutoLockingListener(this);
        ownershipPanel.setUnlockingListener(this);
        ownershipScrollPane = new CLScrollPane(ownershipPanel);
        envTabbedPane.addTab(ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_TAB_LABEL.TXT"), ownershipScrollPane);

        accessPanel = new EntitySecurityPanel(new Integer(EntitySecurityPanel.ACCESS_TYPE),
                ResourceUtil.getValue("KENV_Resources", "EDIT_ENVIRONMENT_ACCESS_GRANT.TXT"), new Integer(ENVIRONMENT_EDIT_GRANT));
        accessPanel.setEntityData(ENVIRONMENT_ENTITY_ID, EntityInfo.getEntityName(ENVIRONMENT_ENTITY_ID));
        accessPanel.setAutoLockingEnabled(true);
        accessPanel.addAutoLockingListener(this);
        accessPanel.setUnlockingListener(this);
        accessScrollPane = new CLScrollPane(accessPanel);
        envTabbedPane.addTab(ResourceUtil.getValue("KNTA_Resources", "USER_ACCESS_TAB_LABEL.TXT"), accessScrollPane);

        envCommonPanel.disableScroll();

        setClosable(true);
        setMaximizable(true);
        setResizable(true);
        setIconifiable(true);
        setSavable(true);
        setCopyable(true);
        setDeletable(true);
        setRevertable(true);

        // Order matters: setupStateManager registers screenComponents and every panel, so all
        // fields and tabs must exist before it runs.
        setupActionCommands();
        setupStateManager();
        // The same column-indexed array is registered for validation, which
        // checkValidatableObjects in actionSave then runs over.
        setValidatableObjects(screenComponents);
    }

    // ----------------------------------------------------------------------------
    // construction helpers

    private CLPanel newTabPanel() {
        CLPanel panel = new CLPanel();
        panel.setLayout(new GridBagLayout());
        return panel;
    }

    private CLTextField newTextField(String id, int length) {
        CLTextField tf = new CLTextField();
        tf.setComponentID(id);
        tf.setLengthConstraintEnabled(true);
        tf.setLengthConstraint(length);
        tf.setAutoLockingEnabled(true);
        tf.addAutoLockingListener(this);
        return tf;
    }

    private CLPasswordField newPasswordField(String id) {
        CLPasswordField pf = new CLPasswordField();
        pf.setComponentID(id);
        pf.setAutoLockingEnabled(true);
        pf.addAutoLockingListener(this);
        return pf;
    }

    /** Combo box whose list is the validation named by its component ID */
    private CLComboBox newCombo(String id) {
        CLComboBox cb = new CLComboBox();
        cb.setComponentID(id);
        // The list is loaded before the listeners are added, so filling it never reaches
        // requestLock or actionPerformed.
        ValidationManager.load(cb);
        cb.setAutoLockingEnabled(true);
        cb.addAutoLockingListener(this);
        cb.addActionListener(this);
        return cb;
    }

    private CLYesNoBG newYesNo(String id, String initialValue) {
        CLYesNoBG bg = new CLYesNoBG(initialValue);
        bg.setComponentID(id);
        bg.setAutoLockingEnabled(true);
        bg.addAutoLockingListener(this);
        // The frame listens to every flag, but only flags given an action command (37 to 39)
        // switch a section; the header's flag (36) sets none.
        bg.addActionListener(this);
        return bg;
    }

    /** Adds a label and its field on one row and links the field to its capsule column */
    private void addField(CLPanel panel, int column, String labelText, Component field, boolean required) {
        CLLabel label = new CLLabel();
        label.setText(labelText);
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setRequired(required);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) panel.getLayout()).setConstraints(label, gbc);
        panel.add(label);

        gbc = new GridBagConstraints();
        // REMAINDER ends the grid row after the field, so each addField call adds one
        // label-and-field row below the previous one.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        // Yes/no button groups keep their natural width; every other field stretches across the
        // tab.
        gbc.fill = (field instanceof CLYesNoBG) ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) panel.getLayout()).setConstraints(field, gbc);
        panel.add(field);

        // Registering by column is what lets the boss, the state manager and the show/hide arrays
        // find the field; a second field on the same column would replace the first in both
        // arrays.
        columnLabels[column] = label;
        screenComponents[column] = (CLCommonGuiMethods) field;
        if (required && field instanceof CLTextField)
            ((CLTextField) field).setRequired(true, labelText);
    }

    /** Pushes the rows of a tab to its top */
    private void addFiller(CLPanel panel) {
        CLPanel filler = new CLPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // A weighty of 1 gives all spare height to the filler, so the field rows stay packed at
        // the top instead of spreading out.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        ((GridBagLayout) panel.getLayout()).setConstraints(filler, gbc);
        panel.add(filler);
    }

    private void setupActionCommands() {
        envCommonPanel.getOkButton().setActionCommand("OK");
        envCommonPanel.getSaveButton().setActionCommand("Save");
        envCommonPanel.getCancelButton().setActionCommand("Cancel");
        envCommonPanel.getOkButton().addActionListener(this);
        envCommonPanel.getSaveButton().addActionListener(this);
        envCommonPanel.getCancelButton().addActionListener(this);
        checkEnvironmentButton.addActionListener(this);
        loadAppCodesButton.addActionListener(this);
        // Menu items reuse the button commands where they do the same thing, so Save from the menu
        // and Save from the button both reach actionSave.
        getFileMenuItem(FILE_COPY).setActionCommand("Copy");
        getFileMenuItem(FILE_DELETE).setActionCommand("Delete");
        getFileMenuItem(FILE_CLOSE).setActionCommand("Close");
        getFileMenuItem(FILE_REVERT).setActionCommand("Revert");
        getFileMenuItem(FILE_SAVE).setActionCommand("Save");
    }

    private void setupStateManager() {
        StatusBarStateChanger statusBarChanger = new StatusBarStateChanger(envCommonPanel, EntityInfo.getEntityName(ENVIRONMENT_ENTITY_ID));
        DefaultState defaultState = new DefaultState(new String[] { "EDIT_NEW", "EDIT_DIRTY", "EDIT_CLEAN", "NOT_EDITABLE", "SEEDED_DATA" });
        stateManager = new StateManager(defaultState);
        // One value per state: EDIT_NEW, EDIT_DIRTY, EDIT_CLEAN, NOT_EDITABLE, SEEDED_DATA. The
        // fields stay editable while clean so that the first edit asks for the lock.
        try {
            // Each array is indexed by state number. For example, in EDIT_CLEAN (2) the fields get
            // 1 and Save gets 0, and in SEEDED_DATA (4) the status bar changer gets 2.
            stateManager.addStateChild(statusBarChanger, new int[] { 0, 0, 0, 1, 2 });
            for (int i = 0; i < screenComponents.length; i++) {
                if (screenComponents[i] != null)
                    stateManager.addStateChild((com.solbevex.core.gui.StateListener) screenComponents[i], new int[] { 1, 1, 1, 0, 0 });
            }
            stateManager.addStateChild(appCodesPanel, new int[] { 1, 1, 1, 0, 0 });
            stateManager.addStateChild(acceleratorDataTab, new int[] { 1, 1, 1, 0, 0 });
            stateManager.addStateChild(mainframePanel, new int[] { 1, 1, 1, 0, 0 });
            stateManager.addStateChild(ownershipPanel, new int[] { 1, 1, 1, 0, 0 });
            stateManager.addStateChild(accessPanel, new int[] { 1, 1, 1, 0, 0 });
            // Save is off while clean, so a stored environment has nothing to save until the first
            // edit locks it and the state turns EDIT_DIRTY.
            stateManager.addStateChild(envCommonPanel.getSaveButton(), new int[] { 1, 1, 0, 0, 0 });
            // the checker and the loader work on a stored environment
            stateManager.addStateChild(checkEnvironmentButton, new int[] { 0, 1, 1, 1, 1 });
            // Loading app codes needs a stored, editable environment, whereas the checker also
            // runs on read-only and seeded ones.
            stateManager.addStateChild(loadAppCodesButton, new int[] { 0, 1, 1, 0, 0 });
            // file menu items: save, copy, delete, revert
            stateManager.addStateChild(getFileMenuItem(FILE_SAVE), new int[] { 1, 1, 0, 0, 0 });
            stateManager.addStateChild(getFileMenuItem(FILE_COPY), new int[] { 0, 1, 1, 1, 1 });
            stateManager.addStateChild(getFileMenuItem(FILE_DELETE), new int[] { 0, 1, 1, 0, 0 });
            // Revert is on only in EDIT_DIRTY, the one state with edits and a lock to drop.
            stateManager.addStateChild(getFileMenuItem(FILE_REVERT), new int[] { 0, 1, 0, 0, 0 });
        } catch (StateException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    // ----------------------------------------------------------------------------
    // state and locking

    public StateManager getStateManager() {
        return stateManager;
    }

    /**
     * Sets the state of the frame and its panels; the server, client and database fields then
     * follow their enabled flags again.
     */
    public void setState(int state) {
        // The capsule's dirty flag follows the state: true for a new environment, false for a
        // clean one, and left as it is for the other three states.
        stateManager.setState(state);
        if (state == EDIT_CLEAN || state == EDIT_NEW)
            envBoss.getEnvCap().setDirty(state == EDIT_NEW);
        // Runs last so the section flags override the blanket value the state manager just gave
        // every field; for example, a disabled server section stays read only in EDIT_DIRTY.
        applyEnabledFlags();
    }

    public boolean isViewOnly() {
        int state = stateManager.getState();
        // Both read-only states count; EDIT_NEW, EDIT_DIRTY and EDIT_CLEAN are editable.
        return state == NOT_EDITABLE || state == SEEDED_DATA;
    }

    /**
     * Without the edit grant or access to this environment it is read only; seeded environments
     * are read only for everyone. Runs after the ownership panel has its data.
     */
    public void setProperState() {
        // A missing grant or missing access wins over seeding; when neither rule applies, the
        // state set by the boss stays.
        if (!envBoss.userHasGrant() || !envBoss.userHasAccess())
            setState(NOT_EDITABLE);
        else if (envBoss.isSeeded())
            setState(SEEDED_DATA);
        // The title follows the final state and is marked as new only in EDIT_NEW.
        setTitle(stateManager.getState() == EDIT_NEW);
    }

    /**
     * Only a clean stored environment takes the lock; a new one has nothing to lock and a dirty one
     * holds it already.
     */
    public void requestLock(Object source) throws LockException {
        // Any other state returns without calling the boss, so edits after the first do not lock
        // again.
        if (stateManager.getState() == EDIT_CLEAN) {
            try {
                // The lock comes before the state change: if it fails, the frame stays clean and
                // the edit is refused with a LockException wrapping the cause.
                envBoss.lock();
                setState(EDIT_DIRTY);
                // setState only touches the dirty flag for EDIT_CLEAN and EDIT_NEW, so the dirty
                // state sets it here.
                envBoss.getEnvCap().setDirty(true);
            } catch (AppException e) {
                throw new LockException(e);
            } catch (RemoteException e) {
                throw new LockException(e);
            }
        }
    }

    /** Releases the lock of the environment; the caller sets the state it returns to. */
    public void unlock() {
        // A remote failure is only shown to the user; the caller goes on, so actionCancel still
        // closes the window.
        try {
            envBoss.unlock();
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    public void releaseLock(Object source) {
        // Only a frame in EDIT_DIRTY is unlocked and made clean; in every other state the call
        // does nothing.
        if (stateManager.getState() == EDIT_DIRTY) {
            unlock();
            setState(EDIT_CLEAN);
        }
    }

    public boolean isLocked() {
        return envBoss.isCapsuleLocked();
    }

    // ----------------------------------------------------------------------------
    // accessors of the boss and panels

    public int getEntityID() {
        return ENVIRONMENT_ENTITY_ID;
    }

    public String getPrimaryKeyValue() {
        return envBoss.getEnvCap().getPrimaryKeyValue();
    }

    public LockableCapsule getLockableCapsule() {
        return envBoss.getEnvCap();
    }

    public BaseBoss getBoss() {
        return envBoss;
    }

    public EnvironmentBoss getEnvBoss() {
        return envBoss;
    }

    public CLCommonGuiMethods[] getScreenComponents() {
        return screenComponents;
    }

    public EnvAppCodesPanel getAppCodesPanel() {
        return appCodesPanel;
    }

    public EnvironmentAcceleratorDataTab getAcceleratorDataTab() {
        return acceleratorDataTab;
    }

    public EnvMainframePanel getMainframePanel() {
        return mainframePanel;
    }

    public EntitySecurityPanel getOwnershipPanel() {
        return ownershipPanel;
    }

    public EntitySecurityPanel getAccessPanel() {
        return accessPanel;
    }

    public DynamicPanel getUserDataDP() {
        return userDataDP;
    }

    /**
     * Builds the user data panel of the environment's parameter set; when the set has no fields the
     * tab is disabled and getUserDataDP returns null.
     */
    public void setupUserDataDP() {
        // The previous dynamic panel is removed first, so calling this again after a reload does
        // not stack panels.
        if (userDataDP != null)
            userDataPanel.remove(userDataDP);
        DPContextPacket context = new DPContextPacket();
        context.setTableName("KENV_ENVIRONMENTS");
        context.setParameterSetType("USER_DATA");
        context.setEntityTokenPrefix("ENV");

        DynamicPanel dp = new DynamicPanel();
        // init returns 0 when there is nothing to show
        if (dp.init(SessionManager.sysPlugin, context) != 0) {
            userDataDP = dp;
            userDataPanel.add("Center", userDataDP);
            userDataDP.setDPAutoLockingEnabled(true);
            userDataDP.addDPAutoLockingListener(this);
            envTabbedPane.setEnabledAt(envTabbedPane.indexOfComponent(userDataPanel), true);
            try {
                // The new panel is registered as a state child and set at once to match the
                // current read-only state.
                stateManager.addStateChild(userDataDP, new int[] { 1, 1, 1, 0, 0 });
                userDataDP.setState(isViewOnly() ? 0 : 1);
            } catch (StateException e) {
                CLOptionPane.showMessageDialog(this, e);
            }
        } else {
            userDataDP = null;
            // A disabled tab keeps its place, so indexOfComponent still finds it on the next
            // rebuild.
            envTabbedPane.setEnabledAt(envTabbedPane.indexOfComponent(userDataPanel), false);
        }
    }

    public void changeTabToUserData() {
        envTabbedPane.setSelectedComponent(userDataPanel);
    }

    public void changeTabToApplications() {
        envTabbedPane.setSelectedComponent(appCodesTab);
    }

    // ----------------------------------------------------------------------------
    // server, client and database sections

    public void actionServerEnabledChanged() {
        // Each section follows its flag's current data; only the exact string Y turns it on, so
        // null or any other value disables it (see isFlagOn).
        setColumnsEnabled(SERVER_COLUMNS, isFlagOn(37));
    }

    public void actionClientEnabledChanged() {
        setColumnsEnabled(CLIENT_COLUMNS, isFlagOn(38));
    }

    public void actionDatabaseEnabledChanged() {
        setColumnsEnabled(DATABASE_COLUMNS, isFlagOn(39));
    }

    private void applyEnabledFlags() {
        actionServerEnabledChanged();
        actionClientEnabledChanged();
        actionDatabaseEnabledChanged();
    }

    private boolean isFlagOn(int column) {
        return "Y".equals(screenComponents[column].getData());
    }

    /** Fields of a disabled section, and all fields of a read-only frame, cannot be edited. */
    private void setColumnsEnabled(int[] columns, boolean enabled) {
        // Example: with the server flag at Y in NOT_EDITABLE, editable is false, so the read-only
        // state wins over the flag.
        boolean editable = enabled && !isViewOnly();
        for (int i = 0; i < columns.length; i++) {
            CLCommonGuiMethods comp = screenComponents[columns[i]];
            if (comp != null)
                ((com.solbevex.core.gui.StateListener) comp).setState(editable ? 1 : 0);
        }
    }

    /**
     * Shows the fields of the database type: the Oracle SID, connect string, version and link for
     * Oracle, the port and database name for SQL Server; the others are hidden.
     */
    public void adjustDBPanel(String dbType) {
        // A null type becomes the empty code, which matches neither constant and hides both
        // groups; the name, username, password, JDBC URL and type fields stay visible for every
        // type.
        currentDBType = (dbType == null) ? "" : dbType;
        boolean oracle = DB_TYPE_ORACLE.equals(currentDBType);
        boolean mssql = DB_TYPE_MSSQL.equals(currentDBType);
        setColumnsVisible(ORACLE_ONLY_COLUMNS, oracle);
        setColumnsVisible(MSSQL_ONLY_COLUMNS, mssql);
        // Hiding rows changes the grid, so the tab is laid out and painted again.
        databasePanel.revalidate();
        databasePanel.repaint();
    }

    /** Sets the database tab up for the stored database type of the environment. */
    public void setupDatabaseScreenComp(String serverType) {
        adjustDBPanel(serverType);
    }

    private void setColumnsVisible(int[] columns, boolean visible) {
        for (int i = 0; i < columns.length; i++) {
            // The component is cast without a null check, so each column in the two arrays must
            // have a field registered by addField.
            if (columnLabels[columns[i]] != null)
                columnLabels[columns[i]].setVisible(visible);
            ((Component) screenComponents[columns[i]]).setVisible(visible);
        }
    }

    private void actionDatabaseTypeChanged() {
        Object type = databaseTypeCombo.getData();
        // Only a CodeString selection changes the layout; any other value, such as no selection,
        // leaves the shown fields as they are.
        if (type instanceof CodeString) {
            String code = ((CodeString) type).getCodeAsString();
            // Reselecting the type already shown is skipped.
            if (code != null && !code.equals(currentDBType))
                adjustDBPanel(code);
        }
    }

    // ----------------------------------------------------------------------------
    // base paths

    /**
     * Opens the dialog that replaces a part of the server and client base paths of the environment
     * and of its app codes.
     */
    public void updateBasePathsInit(boolean parentNeedsLockOnEdit) {
        EnvUpdateBasePathsPanel panel = new EnvUpdateBasePathsPanel(this, parentNeedsLockOnEdit);
        loadUpdatePathsPanel(panel);
        panel.getDialog().showDialogPane(ResourceUtil.getValue("KENV_Resources", "UPDATE_BASE_PATHS_TITLE.TXT"), 0, 0);
    }

    /** Loads the current server (14) and client (22) base paths into the panel */
    public void loadUpdatePathsPanel(EnvUpdateBasePathsPanel panel) {
        // The paths are read from the fields, not the capsule, so paths typed but not yet saved
        // are the ones offered for replacement.
        panel.loadPanel(dataAsString(14), dataAsString(22));
    }

    public void updateBasePaths(String oldServer, String newServer, String oldClient, String newClient) {
        // The replaced text is written back into fields 14 and 22, the capsule is marked dirty so
        // the next save includes it, and the same old and new parts go to the app codes panel.
        screenComponents[14].setData(StringUtils.replaceString(dataAsString(14), oldServer, newServer));
        screenComponents[22].setData(StringUtils.replaceString(dataAsString(22), oldClient, newClient));
        envBoss.getEnvCap().setDirty(true);
        appCodesPanel.updateBasePaths(oldServer, newServer, oldClient, newClient);
    }

    private String dataAsString(int column) {
        Object data = screenComponents[column].getData();
        // A null value reads as the empty string, so loading and replacing never receive null.
        return data == null ? "" : data.toString();
    }

    // ----------------------------------------------------------------------------
    // actions

    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command == null)
            return;
        // Buttons, menu items, section flags and the database combo all dispatch here by command
        // string, so a new command needs its own branch and a string no other branch matches.
        if (command.equals("OK"))
            actionOK();
        else if (command.equals("Save"))
            actionSave();
        else if (command.equals("Cancel"))
            actionCancel();
        else if (command.equals("Close"))
            closeInternalFrame();
        else if (command.equals("Copy"))
            envBoss.copy();
        else if (command.equals("Delete"))
            envBoss.delete();
        else if (command.equals("Revert"))
            revert();
        else if (command.equals(ACTION_SERVER_ENABLED))
            actionServerEnabledChanged();
        else if (command.equals(ACTION_CLIENT_ENABLED))
            actionClientEnabledChanged();
        else if (command.equals(ACTION_DATABASE_ENABLED))
            actionDatabaseEnabledChanged();
        else if (command.equals(ACTION_DATABASE_TYPE))
            actionDatabaseTypeChanged();
        else if (command.equals(ACTION_CHECK_ENVIRONMENT))
            new EnvCheckDialogPane(this).showDialog();
        else if (command.equals(ACTION_LOAD_APP_CODES))
            new AppCodeLoaderDialog(envBoss).showDialogPane(700, 450);
    }

    /**
     * Validates the fields, the accelerator data and the ownership, then saves through the boss
     * (which validates the user data). A failure leaves the frame as it was.
     */
    public boolean actionSave() {
        boolean success = false;
        try {
            SessionManager.setBusy(true);
            // Only a new or dirty environment is validated and saved; any other state reports
            // success without calling the boss, which lets actionOK and doPendingSaves pass a
            // clean frame.
            int state = stateManager.getState();
            if (state == EDIT_NEW || state == EDIT_DIRTY) {
                // Fields first, then the accelerator data, ownership and access; the first check
                // that throws stops the save before the boss is called.
                checkValidatableObjects();
                acceleratorDataTab.checkMissingFields();
                ownershipPanel.validateChildren();
                accessPanel.validateChildren();
                // A false from the boss is turned into a veto, so it takes the same failure path
                // as a refused check.
                if (!envBoss.save())
                    throw new VetoActionException();
                // After a save the frame is clean, and setState then clears the capsule's dirty
                // flag.
                setState(EDIT_CLEAN);
                setTitle(false);
            }
            envCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()
                    + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
            success = true;
        } catch (InvalidDataException e) {
            // the field that failed has the focus and shows the error
        } catch (VetoActionException e) {
            // reported by the panel or the boss
        } finally {
            // Busy is cleared on every path, including exceptions not caught here.
            SessionManager.setBusy(false);
        }
        // On failure the state is kept, so the edits and the lock remain for another try.
        if (!success)
            envCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()
                    + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
        return success;
    }

    public void actionOK() {
        int state = stateManager.getState();
        // A clean, read-only or seeded frame closes at once; a new or dirty one closes only after
        // a successful save.
        if ((state != EDIT_NEW && state != EDIT_DIRTY) || actionSave())
            closeWindow();
    }

    public void actionCancel() {
        // Unlocks in every state before closing, without saving.
        unlock();
        closeWindow();
    }

    public void doPendingSaves() throws VetoCloseException {
        // A failed save vetoes the close, keeping the window and its edits.
        if (!actionSave())
            throw new VetoCloseException();
    }

    /** Drops the edits: the lock is released and the stored environment loaded again. */
    public void revert() {
        try {
            SessionManager.setBusy(true);
            // The lock is dropped before the reload. The manager's state is set directly, so this
            // step leaves the capsule dirty flag and the section flags alone, and the boss then
            // refills the fields.
            envBoss.unlock();
            if (stateManager.getState() == EDIT_DIRTY)
                stateManager.setState(EDIT_CLEAN);
            envBoss.loadData();
            envBoss.populateComponents();
            envCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT").getMessage()
                    + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
        } catch (Exception e) {
            // Any failure, remote or otherwise, is shown and reported in the status bar; a state
            // already set to clean is kept.
            CLOptionPane.showMessageDialog(this, e);
            envCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT").getMessage()
                    + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
        } finally {
            SessionManager.setBusy(false);
        }
    }

    public void refresh() {
        int state = stateManager.getState();
        // Only states without unsaved edits are reloaded; a new or dirty environment keeps its
        // edits.
        if (state == EDIT_CLEAN || state == NOT_EDITABLE || state == SEEDED_DATA)
            revert();
    }
}
