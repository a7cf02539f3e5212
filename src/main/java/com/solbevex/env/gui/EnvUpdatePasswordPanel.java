/*
 * Collects the login details for one of four host types (NT, UNIX, Oracle, SQL Server) and sends a
 * password change to the server through SessionManager.aiPlugin. The host type combo box decides
 * which label and field rows are rebuilt in the centre panel, and it sets CURRENT_CHOICE, the
 * numeric type code sent with the data. On save, fields are mapped by index through
 * screenComponents into an eleven-slot PseudoCapsule, checked locally, and then submitted. A
 * two-state StateManager tracks BROWSE and EDIT: an edit in any auto-locking field switches to
 * EDIT, a successful save returns to BROWSE, and OK closes the pane only once the state is no
 * longer EDIT.
 */
package com.solbevex.env.gui;

import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPasswordBox;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.rmi.RemoteException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Listens for lock requests from its own input fields and for action events from the combo box and
 * from the OK, Save and Cancel buttons.
 */
public class EnvUpdatePasswordPanel extends CLDialogPane implements CLAutoLockingListener, ActionListener {
    /**
     * Holds the data sent to the server. Slots 0 to 7 come from the screen fields and slot 9 gets
     * the session user name on each save. The public field and getPseudoCapsule expose the same
     * object.
     */
    public PseudoCapsule pseudoCapsule;

    private StateManager stateManager;
    /**
     * Indexed so that the component in slot i feeds capsule field i when data is gathered. It is
     * filled in setupGuiDataLink.
     */
    private CLCommonGuiMethods[] screenComponents;

    /**
     * These values must match the positions of "BROWSE" and "EDIT" in the DefaultState built in
     * setupStateManager, because setState passes them straight to the StateManager.
     */
    public static final int BROWSE = 0;
    public static final int EDIT = 1;

    private CLPanel mainPanel;
    private GridBagLayout mainGridBag;
    private GridBagConstraints mainGridCon;

    /**
     * Centre panel whose contents are cleared and rebuilt for each host type. gridBag and gridCon
     * below belong only to it and are shared by every addComponent call.
     */
    private CLPanel topPanel = new CLPanel();
    private GridBagLayout gridBag = new GridBagLayout();
    private GridBagConstraints gridCon = new GridBagConstraints();
    
    private CLLabel pwHostTypeLabel;
    private CLComboBox pwHostTypeComboBox;
    /**
     * Array order sets the order shown in the combo box.
     */
    private CodeString[] hostTypeChoices;
    
    public EnvUpdatePasswordPanel() {
	super();
	
	topPanel.setLayout(gridBag);
	topPanel.setBevelStyle(3);
	
	add("Center", topPanel);
	
	pwHostTypeLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "HOST_TYPE_PROMPT.TXT"));
	pwHostTypeLabel.setComponentID("EnvEnPwHosttype");
	pwHostTypeComboBox = new CLComboBox();
	pwHostTypeComboBox.setComponentID("EnvEnPwHosttype");
	pwHostTypeComboBox.setActionCommand("HOST_TYPE");
	// The constants are declared near the end of the class, but as static finals they are
	// initialised before any constructor runs.
	hostTypeChoices = new CodeString[] { NT_CS, UNIX_CS,
	ORACLE_CS, SQL_CS };
	pwHostTypeComboBox.setComboBoxCodeStringItems(hostTypeChoices);

	// Set up CLPanel for the host type label and combo box
	mainPanel = new CLPanel();
	mainGridBag = new GridBagLayout();
	mainGridCon = new GridBagConstraints();
	mainPanel.setLayout(mainGridBag);

	// The host type selector sits in its own North panel, so topPanel.removeAll() on a type change
	// never removes it.
	add("North", mainPanel);

	// Weights 1 and 9 give the combo box most of the spare width, and REMAINDER closes the row.
	addComponentToMain(pwHostTypeLabel, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL);
	addComponentToMain(pwHostTypeComboBox, 9, 0,
			   GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL);

	// Host name label, text field
	pwHostnameLabel =
	    new CLLabel(ResourceUtil.getValue("KENV_Resources", "HOSTNAME_PROMPT.TXT"));
	pwHostnameLabel.setComponentID("EnvEnPwHostname");
	pwHostnameTextField = new CLTextField();
	pwHostnameTextField.setLengthConstraint(30);
        pwHostnameTextField.setLengthConstraintEnabled(true);
	pwHostnameTextField.setComponentID("EnvEnPwHostname");

	// Domain name label, text field
	pwDomainLabel =
	    new CLLabel(ResourceUtil.getValue("KENV_Resources", "NT_DOMAIN_PROMPT.TXT"));
	pwDomainLabel.setComponentID("EnvEnPwNtdomain");
	pwDomainTextField = new CLTextField();
	pwDomainTextField.setLengthConstraint(80);
        pwDomainTextField.setLengthConstraintEnabled(true);
	pwDomainTextField.setComponentID("EnvEnPwNtdomain");
	
	// Connect string label, text field
	pwConnectStringLabel =
	    new CLLabel(ResourceUtil.getValue("KENV_Resources", "CONNECT_STRING_PROMPT.TXT"));
	pwConnectStringLabel.setComponentID("EnvEnPwConnectstring");
	pwConnectStringTextField = new CLTextField();
	pwConnectStringTextField.setLengthConstraint(30);
        pwConnectStringTextField.setLengthConstraintEnabled(true);
	pwConnectStringTextField.setComponentID("EnvEnPwConnectstring");

	// DB Name label, text field
	pwDBnameLabel =
	    new CLLabel(ResourceUtil.getValue("KENV_Resources", "DB_NAME_PROMPT.TXT"));
	pwDBnameLabel.setComponentID("EnvEnPwDbname");
	pwDBnameTextField = new CLTextField();
	pwDBnameTextField.setLengthConstraint(30);
        pwDBnameTextField.setLengthConstraintEnabled(true);
	pwDBnameTextField.setComponentID("EnvEnPwDbname");

	// User name label, text field
	pwUsernameLabel =
	    new CLLabel(ResourceUtil.getValue("KNTA_Resources", "USERNAME_PROMPT.TXT"));
	pwUsernameLabel.setComponentID("EnvEnPwUsername");
	pwUsernameTextField = new CLTextField();
	pwUsernameTextField.setLengthConstraint(30);
        pwUsernameTextField.setLengthConstraintEnabled(true);
	pwUsernameTextField.setComponentID("EnvEnPwUsername");

	// User login label, text field
	pwUserLoginLabel =
	    new CLLabel(ResourceUtil.getValue("KENV_Resources", "USER_LOGIN_PROMPT.TXT"));
	pwUserLoginLabel.setComponentID("EnvEnPwUserLogin");
	pwUserLoginTextField = new CLTextField();
	pwUserLoginTextField.setLengthConstraint(30);
        pwUserLoginTextField.setLengthConstraintEnabled(true);
	pwUserLoginTextField.setComponentID("EnvEnPwUserLogin");

	// Old Password field and label
	pwOldLabel =
	    new CLLabel(ResourceUtil.getValue("KENV_Resources", "OLD_PASSWORD_PROMPT.TXT"));
	 pwOldLabel.setComponentID("EnvEnPwOld");
	 pwOldPasswordBox = new CLPasswordBox(true);
	 pwOldPasswordBox.setComponentID("EnvEnPwOld");

	// New Password field and label
	 pwNewLabel =
	    new CLLabel(ResourceUtil.getValue("KENV_Resources", "NEW_PASSWORD_PROMPT.TXT"));
	 pwNewLabel.setComponentID("EnvEnPwNew");
	 pwNewPasswordBox = new CLPasswordBox();
	 pwNewPasswordBox.setComponentID("EnvEnPwNew");

	 pwOldPasswordBox.setClearable(false);
	 pwNewPasswordBox.setClearable(false);

	 // Builds the NT layout before setupListeners runs, so this first selection is not routed
	 // through actionPerformed.
	 setGUIDefault();

	 getOkButton().addActionListener(this);
	 getSaveButton().addActionListener(this);
	 getCancelButton().addActionListener(this);
	disableScroll();
        setDialogTitle(ResourceUtil.getValue("KENV_Resources",
					     "UPDATE_ENV_PASSWORD_DIALOG_TITLE.TXT"));

	// There are eleven slots: screenComponents covers slots 0 to 8 and action_save writes slot 9.
	pseudoCapsule = new PseudoCapsule();
	pseudoCapsule.setCapsuleFields(new Object[11]);

	// Order matters here. setupStateManager must run before setState(BROWSE) below, and
	// setupGuiDataLink must run before any save gathers data.
	setupStateManager();
	setupAutoLocking();
	setupListeners();
	setupGuiDataLink();

	// Only the six text fields are validated this way. The password boxes are checked for
	// emptiness in checkPseudoCapsule instead.
	setValidatableObjects(new CLCommonGuiMethods[]{pwHostnameTextField,
						       pwDomainTextField,
						       pwConnectStringTextField,
						       pwDBnameTextField,
						       pwUsernameTextField,
						       pwUserLoginTextField});
	// Starts in BROWSE, so until an auto-locking field requests a lock, OK closes the pane without
	// saving.
	setState(BROWSE);

	setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
    }

    private void setGUIDefault() {
	setupGuiNT();
    }

    /**
     * Each setupGui method first clears the required flag on all six text fields, so fields hidden
     * for the previous type no longer count. It then adds and re-marks only the rows this type
     * shows. NT sets CURRENT_CHOICE to 1; UNIX, Oracle and SQL Server use 2, 3 and 4.
     */
    private void setupGuiNT() {
	setAllRequired(false);
	pwHostTypeComboBox.setSelectedItem(NT_CS);
	addToGuiHostname();
	addToGuiDomain();
	addToGuiUsername();
	addToGuiOldPW();
	addToGuiNewPW();
	CURRENT_CHOICE = 1;
    }

    private void setupGuiUNIX() {
	setAllRequired(false);
	pwHostTypeComboBox.setSelectedItem(UNIX_CS);
	addToGuiHostname();
	addToGuiUsername();
	addToGuiOldPW();
	addToGuiNewPW();
	CURRENT_CHOICE = 2;
    }

    private void setupGuiOracle() {
	setAllRequired(false);
	pwHostTypeComboBox.setSelectedItem(ORACLE_CS);
	addToGuiConnectString();
	addToGuiUsername();
	addToGuiOldPW();
	addToGuiNewPW();
	CURRENT_CHOICE = 3;
    }

    /**
     * SQL Server uses the DB name and user login rows in place of the hostname and username rows
     * used by the other types.
     */
    private void setupGuiSQL() {
	setAllRequired(false);
	pwHostTypeComboBox.setSelectedItem(SQL_CS);
	addToGuiDBname();
	addToGuiUserLogin();
	addToGuiOldPW();
	addToGuiNewPW();
	CURRENT_CHOICE = 4;
    }
    
    /**
     * Each addToGui method appends one right-aligned label and its field as a single row. The
     * label's width of 1 and the field's REMAINDER width end the row, and rows stack in call
     * order.
     */
    private void addToGuiDomain() {
	pwDomainLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	addComponent(pwDomainLabel, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL);
	pwDomainLabel.setRequired(true);
	addComponent(pwDomainTextField, 9, 0,
		     GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL);
	pwDomainTextField.setRequired(true, "NT Domain");
    }

    private void addToGuiHostname() {
	pwHostnameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	addComponent(pwHostnameLabel, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL);
	pwHostnameLabel.setRequired(true);
	addComponent(pwHostnameTextField, 9, 0,
		     GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL);
	pwHostnameTextField.setRequired(true, "Hostname");
    }

    private void addToGuiConnectString() {
	pwConnectStringLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	addComponent(pwConnectStringLabel, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL);
	pwConnectStringLabel.setRequired(true);
	addComponent(pwConnectStringTextField, 9, 0,
		     GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL);
	pwConnectStringTextField.setRequired(true, "Connect String");
    }
    
    private void addToGuiDBname() {
	pwDBnameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	addComponent(pwDBnameLabel, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL);
	pwDBnameLabel.setRequired(true);
	addComponent(pwDBnameTextField, 9, 0,
		     GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL);
	pwDBnameTextField.setRequired(true, "DB Name");
    }

    private void addToGuiUsername() {
	pwUsernameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	addComponent(pwUsernameLabel, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL);
	pwUsernameLabel.setRequired(true);
	addComponent(pwUsernameTextField, 9, 0,
		     GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL);
	pwUsernameTextField.setRequired(true, "Username");
    }

    private void addToGuiUserLogin() {
	pwUserLoginLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	addComponent(pwUserLoginLabel, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL);
	pwUserLoginLabel.setRequired(true);
	addComponent(pwUserLoginTextField, 9, 0,
		     GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL);
	pwUserLoginTextField.setRequired(true, "User Login");
    }

    /**
     * Unlike the text rows, the password box is not marked required here. An empty old or new
     * password is caught by checkPseudoCapsule during save.
     */
    private void addToGuiOldPW() {
	pwOldLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	addComponent(pwOldLabel, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL);
	pwOldLabel.setRequired(true);
	addComponent(pwOldPasswordBox, 9, 0,
		     GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL);
    }

    private void addToGuiNewPW() {
	pwNewLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	addComponent(pwNewLabel, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL);
	pwNewLabel.setRequired(true);
	addComponent(pwNewPasswordBox, 9, 0,
		     GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL);
    }

    /**
     * Reuses the one gridCon for every call, so each call sets all five constraint fields it
     * relies on. GridBagLayout.setConstraints stores its own copy per component, which lets the
     * shared object be overwritten by the next call.
     */
    private void addComponent(JComponent component, int wx, int wy, int gw,
                              int gh, int f) {

        gridCon.weightx = wx;
        gridCon.weighty = wy;
        gridCon.gridwidth = gw;
        gridCon.gridheight = gh;
        gridCon.fill = f;
        gridBag.setConstraints(component, gridCon);
        topPanel.add(component);
    }

    /**
     * Same pattern as addComponent, but for the North panel that holds the host type selector.
     */
    private void addComponentToMain(JComponent component, int wx, int wy, int gw,
				    int gh, int f) {

        mainGridCon.weightx = wx;
        mainGridCon.weighty = wy;
        mainGridCon.gridwidth = gw;
        mainGridCon.gridheight = gh;
        mainGridCon.fill = f;
        mainGridBag.setConstraints(component, mainGridCon);
        mainPanel.add(component);
    }
    
    /**
     * The host type setup methods call this with false before re-marking the rows they show.
     */
    private void setAllRequired(boolean b) {

	pwHostnameTextField.setRequired(b, "Hostname");
	pwDomainTextField.setRequired(b, "NT Domain");
	pwConnectStringTextField.setRequired(b, "Connect String");
	pwDBnameTextField.setRequired(b, "DB Name");
	pwUsernameTextField.setRequired(b, "Username");
	pwUserLoginTextField.setRequired(b, "User Login");
    }
	
    // Link up the gui fields with the capsule field indexes.
    private void setupGuiDataLink() {
	// 0-7 are data fields; 8 is the host type selector

	screenComponents = new CLCommonGuiMethods[11];
	screenComponents[8] = pwHostTypeComboBox;
	screenComponents[0] = pwHostnameTextField;
	screenComponents[1] = pwDomainTextField;
	screenComponents[2] = pwConnectStringTextField;
	screenComponents[3] = pwDBnameTextField;
	screenComponents[4] = pwUsernameTextField;
	screenComponents[5] = pwUserLoginTextField;
	screenComponents[6] = pwOldPasswordBox;
        screenComponents[7] = pwNewPasswordBox;
    }

    /**
     * All eight input fields report edits to requestLock on this pane. The combo box is not
     * registered, so changing the host type alone leaves the state as it was.
     */
    public void setupAutoLocking() {
        pwHostnameTextField.setAutoLockingEnabled(true);
        pwDomainTextField.setAutoLockingEnabled(true);
	pwConnectStringTextField.setAutoLockingEnabled(true);
	pwDBnameTextField.setAutoLockingEnabled(true);
	pwUsernameTextField.setAutoLockingEnabled(true);
	pwUserLoginTextField.setAutoLockingEnabled(true);
        pwOldPasswordBox.setAutoLockingEnabled(true);
        pwNewPasswordBox.setAutoLockingEnabled(true);

        pwHostnameTextField.addAutoLockingListener(this);
        pwDomainTextField.addAutoLockingListener(this);
	pwConnectStringTextField.addAutoLockingListener(this);
	pwDBnameTextField.addAutoLockingListener(this);
	pwUsernameTextField.addAutoLockingListener(this);
	pwUserLoginTextField.addAutoLockingListener(this);
        pwOldPasswordBox.addAutoLockingListener(this);
        pwNewPasswordBox.addAutoLockingListener(this);
    }

    /**
     * Any edit in an auto-locking field puts the pane in EDIT, which makes OK attempt a save. The
     * source argument is ignored.
     */
    public void requestLock(Object source) {
        setState(EDIT);
    }

    /**
    * This method setup all the state for this dialog pane. First we create a
    * default state, then for each state, we can have some components depetend
    * on it.
    */
    public void setupStateManager() {
        // Name order fixes the indices: BROWSE is 0 and EDIT is 1, matching the constants.
        DefaultState d = new DefaultState(new String[] {
            "BROWSE", "EDIT"
        });
        stateManager = new StateManager(d);
        StatusBarStateChanger statusBarStateChanger = new StatusBarStateChanger(
            this);
        // A StateException while registering children is shown to the user and construction
        // continues.
        try {
            stateManager.addStateChild(getSaveButton(), new int[] {
                BROWSE, EDIT
            });

            stateManager.addStateChild(statusBarStateChanger, new int[] {
                BROWSE, BROWSE
            });

        } catch (StateException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    private void setupListeners() {
        pwHostTypeComboBox.addActionListener(this);
    }

    private void setState(int state) {
        stateManager.setState(state);
    }

    public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();

        // Compares the selected item's string form with the texts used to build the four
        // CodeString constants. If none matches, topPanel is left unchanged, but validate and
        // repaint still run.
        if (cmd.equals("HOST_TYPE")) {
            if (pwHostTypeComboBox.getSelectedItem().toString()
				.equals("Computer/NT")) {
                // Clearing first is needed because each setupGui call only adds rows. Without it,
                // rows from the previous type would remain.
                topPanel.removeAll();
                setupGuiNT();
            } else if (pwHostTypeComboBox.getSelectedItem().toString()
				       .equals("Computer/UNIX")) {
                topPanel.removeAll();
                setupGuiUNIX();
            } else if (pwHostTypeComboBox.getSelectedItem().toString()
				       .equals("Database/Oracle")) {
                topPanel.removeAll();
                setupGuiOracle();
            } else if (pwHostTypeComboBox.getSelectedItem().toString()
				       .equals("Database/MS SQL Server")) {
		topPanel.removeAll();
                setupGuiSQL();
            }

            // Lays out again after components were added to a panel that may already be showing.
            validate();
            repaint();
        } else if (cmd.equals("OK")) {
            action_ok();
        } else if (cmd.equals("Save")) {
            action_save();
        } else if (cmd.equals("Cancel")) {
            action_cancel();
        }
    }

    /**
     * In EDIT, tries a save first. A save that fails validation, is rejected locally or hits a
     * server error leaves the state in EDIT, so the second check keeps the pane open.
     */
    private void action_ok() {
        if (stateManager.getState() == EDIT) {
            action_save();
        }

        if (stateManager.getState() != EDIT) {
            hideDialogPane();
        }
    }

    private void action_save() {
        // Refreshes the capsule from the screen on every attempt, so a retry after an error sends
        // the current values.
        pseudoCapsule.setCapsuleFields(BaseBoss.gatherData(screenComponents,
                pseudoCapsule.getCapsuleFields()));
	// Slot 9 carries the logged-in user name from SessionManager, not a screen value.
	pseudoCapsule.setFieldAt(9, SessionManager.getUserName());
        
        try {
            // Any exception ends the save here. This method shows no message, makes no server call
            // and does not change the state.
            checkValidatableObjects();
        } catch (Exception e) {
            return;
        }

	// Example: with both password boxes empty this returns "\nOld Password\nNew Password", which
	// goes into the missing-entries message.
	String nullEntries = checkPseudoCapsule();

	if (!nullEntries.equals("")) {
	    CLOptionPane.showMessageDialog(this, 
					   ResourceUtil.getMessage("KNTA_Messages",
								   "ENV_UPDATE_PASSWORD_MISSING_ENTRIES").getMessage(new String[] { nullEntries }));
	    return;
	}

	// Both slots are known to be non-empty here. Identical old and new passwords are refused
	// before the server is contacted.
	if (pseudoCapsule.getFieldAt(6).toString().equals(pseudoCapsule.getFieldAt(7).toString())) {
	    CLOptionPane.showMessageDialog(this, 
					   ResourceUtil.getMessage("KNTA_Messages",
								   "ENV_UPDATE_PASSWORD_NO_CHANGE").getMessage());
	    return;
	}

	try {
            // CURRENT_CHOICE tells the server which host type the capsule describes (1 NT, 2 UNIX,
            // 3 Oracle, 4 SQL Server). The returned name list has its "|" separators turned into
            // ", " for display, so "A|B" is shown as "A, B".
            String envNameList = SessionManager.aiPlugin.envUpdatePassword(pseudoCapsule,
									   CURRENT_CHOICE);
	    envNameList = StringUtils.replaceString(envNameList, "|", ", ");
	    setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages",
						      "STATUS_ACTION_SAVE").getMessage() + 
			      ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
	    CLOptionPane.showMessageDialog(this,
					   ResourceUtil.getMessage("KNTA_Messages",
								   "ENV_UPDATE_PASSWORD_NAME_LIST").getMessage(new String[] { envNameList }));
	    // Only this success path returns to BROWSE, which lets action_ok close the pane.
	    setState(BROWSE);
        } catch (AppException ae) {
	    CLOptionPane.showMessageDialog(this, ae);
	} catch (RemoteException re) {
	    CLOptionPane.showMessageDialog(this, re);
        }
    }

    private void action_cancel() {
	hideDialogPane();
	return;
    }

    /**
     * Returns an empty string when both password slots hold non-empty text. Otherwise it returns
     * one newline-prefixed label per missing entry, old before new.
     */
    private String checkPseudoCapsule() {
	StringBuffer nullEntries = new StringBuffer();
	if (pseudoCapsule.getFieldAt(6) == null ||
	    pseudoCapsule.getFieldAt(6).toString().equals("")) {
	    nullEntries.append("\nOld Password");
	}
	if (pseudoCapsule.getFieldAt(7) == null ||
	    pseudoCapsule.getFieldAt(7).toString().equals("")) {
	    nullEntries.append("\nNew Password");
	}

	return nullEntries.toString();
    }

    public PseudoCapsule getPseudoCapsule() {
	return pseudoCapsule;
    }

    /**
     * Each constant uses the same text as code and display value, and actionPerformed matches on
     * that text.
     */
    private static final CodeString UNIX_CS = new CodeString("Computer/UNIX",
							     "Computer/UNIX");
    private static final CodeString NT_CS = new CodeString("Computer/NT",
							   "Computer/NT");
    private static final CodeString ORACLE_CS =
	new CodeString("Database/Oracle", "Database/Oracle");
    private static final CodeString SQL_CS =
	new CodeString("Database/MS SQL Server", "Database/MS SQL Server");
    
    private CLLabel pwHostnameLabel;
    private CLTextField pwHostnameTextField;
    private CLLabel pwDomainLabel;
    private CLTextField pwDomainTextField;
    private CLLabel pwConnectStringLabel;
    private CLTextField pwConnectStringTextField;
    private CLLabel pwDBnameLabel;
    private CLTextField pwDBnameTextField;
    private CLLabel pwUsernameLabel;
    private CLTextField pwUsernameTextField;
    private CLLabel pwUserLoginLabel;
    private CLTextField pwUserLoginTextField;
    private CLLabel pwOldLabel;
    private CLPasswordBox pwOldPasswordBox;
    private CLLabel pwNewLabel;
    private CLPasswordBox pwNewPasswordBox;

    /**
     * Numeric host type code for the server. It is 0 until setGUIDefault runs, then 1 to 4 as set
     * by the setupGui methods.
     */
    private int CURRENT_CHOICE;
}
