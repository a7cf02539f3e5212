/*
 * Shows a dialog that asks for a new context value for a user-data capsule and, when a non-empty
 * prefix is given, a view-name root typed after that fixed prefix. The constructor builds the
 * context input from the Validation bean named by the capsule and pre-fills it with the current
 * value. showDialog attaches the listeners, shows the pane, detaches the button listeners and
 * returns OK or CANCEL. On OK, the button listener validates the input, writes the new values into
 * the capsule and sends it to the server plugin for copying; the capsule that comes back is kept
 * for getCopy. Callers read getContextValue, getCopy and getMDLViewNameRoot after showDialog
 * returns.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPrefixedTextPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DPComponentBuilder;
import com.solbevex.core.gui.dp.DPComponentListener;
import com.solbevex.core.gui.dp.DPEvent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.Validatable;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.capsule.UserDataCapsule;
import com.solbevex.sc.packet.UserDataPacket;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.SwingConstants;

/**
 * Registers itself as the component listener of the context field, so edits there refill the
 * view-name root, and as its auto-locking listener, whose requestLock does nothing.
 */
public class UserDataCopyDialog extends CLDialogPane implements DPComponentListener, EventListener, CLAutoLockingListener {
	/**
	 * Holds the capsule returned by the server copy; it stays null unless OK completed the copy.
	 */
	protected Object copyObject;

	/** The UserData  capsule on which operations will be performed .. 
	 */
	private UserDataCapsule userDataCap;

	/**
	 * A non-null, non-empty prefix turns on the view-name row and the MDL_VIEW_NAME_ROOT write on
	 * OK.
	 */
	private String strMDLPrefix;

	/**
	 *  the new Context value entered by the user. This will be set in the UserData capsule
	 */
	private CodeString newContextValue = null;

	/**
	 *  Instance of ButtonListener class for handling Ok/ Cancel actions
	 */
	ButtonListener bListener;

	private boolean fComponentsAdjusted = false;

	Component parentComponent;

	DPComponent newDPContextValueField = null;

	CLLabel newContextLabel;

	CLPanel buttonPanel;

	CLPanel buttons;

	/**
	 *  The OK button control ... 
	 */
	CLButton okButton;

	/**
	 *  Cancel button control 
	 */
	CLButton cancelButton;

	CLLabel statusLabel;

	/**
	 *  Panel in which the controls for the Copy UserData
	 * 	Dialog are added
	 */
	CLPanel centerPanel;

	CLTextField mdlViewNamePrefix;

	CLTextField mdlViewNameTextField;

	CLPrefixedTextPanel mdlViewNamePanel;

	/**
	 * True exactly when the view-name panel was built in the constructor.
	 */
	private boolean isMDLViewEnabled = false;

	/**
	 * Flag denoting a non-cancel, normal event
	 */
	public static final int OK = 1;

	/**
	 * Flag denoting a cancel
	 */
	public static final int CANCEL = 2;

	/**
	 * Creates a new UserDataCopyDialog attached to the specified parent component.
	 *
	 *@param parent the parent component this dialog is attached to
	 */
	public UserDataCopyDialog(Component parent, UserDataCapsule capsule, String strMDLPrefix) {
		super();
		this.parentComponent = parent;
		this.userDataCap = capsule;
		this.strMDLPrefix = strMDLPrefix;
		setComponentID("UdDg");
		setLayout(new BorderLayout());
		GridBagLayout gridBagLayout = new GridBagLayout();

		/**
		 *  Add all the controls to the dialog
		 */
		centerPanel = new CLPanel();
		centerPanel.setLayout(gridBagLayout);
		add(BorderLayout.CENTER, centerPanel);
		GridBagConstraints gbc = new GridBagConstraints();

		/**
		 * Create the "New Context Value" label ...
		 */
		newContextLabel = new CLLabel();
		newContextLabel.setText(ResourceUtil.getValue("KSNC_Resources", "NEW_CONTEXT_VALUE_PROMPT.TXT"));
		newContextLabel.setComponentID("UdDgNewContextLabel");
		newContextLabel.setCLFont(1);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridy = 0;
		gbc.insets = new Insets(3, 3, 3, 3);
		((GridBagLayout) centerPanel.getLayout()).setConstraints(newContextLabel, gbc);
		centerPanel.add(newContextLabel);

		// The validation ID picks the Validation bean, and that bean decides what kind of input
		// component is built for the context value.
		Integer validationID = (Integer) capsule.getFieldAt(UserDataCapsule.ALL_VALIDATION_ID);
		CodeString currentContextValue = (CodeString) capsule.getFieldAt(UserDataCapsule.CONTEXT_VALUE);

		try {
			// The Class object is looked up once through classForName and cached in the static
			// validationClass field; later dialogs reuse the cached value.
			Validation val = (Validation) Home.load(UserDataCopyDialog.validationClass == null ? (UserDataCopyDialog.validationClass = UserDataCopyDialog.classForName("com.solbevex.sc.bean.Validation")) : UserDataCopyDialog.validationClass, validationID, SessionManager.serverCon);
			newDPContextValueField = DPComponentBuilder.buildDPComponent(val, false, false);
			((CLCommonGuiMethods) newDPContextValueField).setComponentID("UdDgNewContextLabel");
			newDPContextValueField.setLabel(newContextLabel);
			newDPContextValueField.setRequired(true);
			// The blank entry is taken out of combo boxes so that an empty context value cannot be
			// chosen from the list.
			if (newDPContextValueField instanceof CLComboBox) {
				((CLComboBox) newDPContextValueField).removeItem(DBConstants.BLANK_CS);
			}
			addValidatableObjects(new Validatable[]{(Validatable) newDPContextValueField});
		}

		catch (AppException ae) {
			// When the load fails, the error is shown and the field stays null, so showDialog
			// later returns CANCEL without ever showing the pane.
			CLOptionPane.showMessageDialog(this, ae);
		}
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(3, 3, 3, 3);
		if (newDPContextValueField != null) {
			((GridBagLayout) centerPanel.getLayout()).setConstraints((Component) newDPContextValueField, gbc);
			centerPanel.add((Component) newDPContextValueField);
			// The field starts with the capsule's current context value.
			newDPContextValueField.setDPData(currentContextValue);
		}
		// Starting from the current value means getContextValue returns the unchanged value when
		// the user cancels or the copy fails.
		newContextValue = currentContextValue;

		if ((strMDLPrefix != null) && !strMDLPrefix.equals("")) {
			isMDLViewEnabled = true;
			CLLabel mdlViewNameLabel = new CLLabel();
			mdlViewNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "META_LAYER_VIEW_NAME_PROMPT.TXT"));
			mdlViewNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			mdlViewNameLabel.setComponentID("ClBsCpDgCopy_MDL_View_Name");
			mdlViewNameLabel.setRequired(true);

			gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(3, 3, 3, 3);
			((GridBagLayout) centerPanel.getLayout()).setConstraints(mdlViewNameLabel, gbc);
			centerPanel.add(mdlViewNameLabel);

			mdlViewNamePrefix = new CLTextField();
			mdlViewNamePrefix.setText(strMDLPrefix);
			mdlViewNamePrefix.setHorizontalAlignment(SwingConstants.RIGHT);
			mdlViewNamePrefix.setComponentID("ClBsCpDgCopy_MDL_View_Prefix");
			mdlViewNamePrefix.setRequired(false);
			// The fixed prefix is limited to 10 characters and the editable root to 20.
			mdlViewNamePrefix.setLengthConstraint(10);

			mdlViewNameTextField = new CLTextField();
			mdlViewNameTextField.setComponentID("ClBsCpDgCopy_MDL_View_Text");
			mdlViewNamePrefix.setHorizontalAlignment(SwingConstants.LEFT);
			mdlViewNameTextField.setLengthConstraintEnabled(true);
			mdlViewNameTextField.setLengthConstraint(20);
			// Characters in this string may not be typed into the root field.
			mdlViewNameTextField.setExclusiveString("[].'=\" !@#$%^&*(){}:;|\\?/<>,~`+=-");
			mdlViewNameTextField.setDataMask(2);
			mdlViewNameTextField.setRequired(true, (String) mdlViewNameLabel.getData());

			// The root starts empty and is filled from the context value by handleDPEvent.
			mdlViewNameTextField.setText("");
			mdlViewNamePanel = new CLPrefixedTextPanel(mdlViewNameLabel, mdlViewNamePrefix, mdlViewNameTextField);
			mdlViewNamePanel.setComponentID("ClBsCpDgCopy_MDL_View_Panel");
			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.insets = new Insets(3, 3, 3, 3);
			((GridBagLayout) centerPanel.getLayout()).setConstraints(mdlViewNamePanel, gbc);
			centerPanel.add(mdlViewNamePanel);

		}

		// Only OK and Cancel act in this dialog; the save button is hidden.
		getSaveButton().setVisible(false);
		okButton = getOkButton();
		cancelButton = getCancelButton();

		/**
		 * Set the status bar message
		 */
		setStatusbarLabel(ResourceUtil.getValue("KSNC_Resources", "ENTER_NEW_CONTEXT_VALUE_STATUS.TXT"));

	}

	/**
	 * Each DP event from the context field replaces the root text with the DB-formatted text of
	 * the current context value, which overwrites anything the user typed in the root. Nothing
	 * happens when there is no view-name panel.
	 */
	public void handleDPEvent(DPEvent evt) {
		if (mdlViewNamePanel != null) {
			//get the value in the textfields
			String rootValue = mdlViewNamePanel.getRootText();

			if (isMDLViewEnabled) {
				String defaultMDLNameRoot = StringUtils.formatStringForDB(newDPContextValueField.getDPData().toString());
				mdlViewNamePanel.setRootText(defaultMDLNameRoot);
			}

		}
	}

	public void requestLock(Object source) throws LockException {
	}

	/**
	 *  Shows the UserData Copy  dialog
	 *
	 *@return value indicating if OK or Cancel was pressed.
	 */

	public int showDialog() {
		// The context field could not be built, so there is nothing to edit and the dialog reports
		// CANCEL.
		if (newDPContextValueField == null) {
			return CANCEL;
		}
		bListener = new ButtonListener();
		okButton.addActionListener(bListener);
		cancelButton.addActionListener(bListener);
		// The auto-locking and component listeners are attached only when the dialog is actually
		// shown.
		newDPContextValueField.setDPAutoLockingEnabled(true);
		newDPContextValueField.addDPAutoLockingListener(this);
		newDPContextValueField.addDPComponentListener(this);
		// The pane is shown at 310 by 220 with the localized title; the lines after it run once
		// this call returns.
		showDialogPane(ResourceUtil.getValue("KSNC_Resources", "COPY_USER_DATA_TITLE.TXT"), 310, 220);
		// The button listeners are detached so that a second showDialog call, which makes a new
		// ButtonListener, does not stack them.
		okButton.removeActionListener(bListener);
		cancelButton.removeActionListener(bListener);
		newDPContextValueField.removeDPAutoLockingListener(this);

		// The value is CANCEL unless the OK branch ran to the end.
		return bListener.returnValue;

	}

	// returns the new context value
	public CodeString getContextValue() {
		return this.newContextValue;
	}

	/**
	 * Returns an empty string when the prefix was empty and no panel exists.
	 */
	public String getMDLViewNameRoot() {
		if (mdlViewNamePanel != null) {
			return mdlViewNamePanel.getRootText();
		}
		return "";
	}

	/**
	 *  Listens for action events from the OK and Cancel buttons. Performs the corresponding
	 *  operation
	 */
	class ButtonListener implements ActionListener {

		/**
		 *  Variable specifying the return condition of the dialog. This
		 *  is set during processing of the actionPerformed method.
		 */
		public int returnValue = CANCEL;

		/**
		 *  This method handles the actions when the OK, Cancel buttons are pressed.
		 *
		 *@param  event  the event object associated with this action
		 */
		public void actionPerformed(ActionEvent event) {
			// For Cancel, the OK branch is skipped and the flow goes straight to hideDialogPane,
			// so returnValue stays CANCEL.
			Object object = event.getSource();
			boolean clearFields = false;
			boolean closeWindow = false;
			try {
				//If OK button was pressed
				if (object == okButton) {
					// An exception from validation skips the capsule writes and the hide, so the
					// dialog stays open with a failure message in the status bar.
					checkValidatableObjects();
					if (mdlViewNamePanel != null) {
						mdlViewNamePanel.validateRoot();
					}
					CodeString enteredValue = (CodeString) newDPContextValueField.getDPData();
					userDataCap.setFieldAt(UserDataCapsule.CONTEXT_VALUE, enteredValue);
					// The capsule gets both the CodeString and its text form.
					userDataCap.setFieldAt(UserDataCapsule.VISIBLE_CONTEXT_VALUE, enteredValue.toString());
					if (strMDLPrefix != null && !strMDLPrefix.equals("")) {
						// The root is written only when the view-name row exists, the same
						// condition that built the panel.
						userDataCap.setFieldAt(UserDataCapsule.MDL_VIEW_NAME_ROOT, getMDLViewNameRoot());
					}
					userDataCap.setFieldAt(UserDataCapsule.LAST_UPDATED_BY, SessionManager.getUserID());
					// The capsule is sent with an empty collection of related beans.
					UserDataPacket userDataPacket = new UserDataPacket(userDataCap, new BizBeanCollection());
					// A failed copy throws VetoActionException, which lands in the catch blocks
					// below, so newContextValue and returnValue keep their old values.
					setCopy(copy(userDataPacket));
					newContextValue = enteredValue;
					this.returnValue = OK;
				}
				// Reached only when no exception was thrown, for both a completed OK and Cancel.
				hideDialogPane();
			} 
			catch (InvalidDataException ex) {
				// The status text is built by joining two message resources.
				setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_OK").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
				return;
			} 
			catch (Exception e) {
				setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_COPY").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
				return;
			} 
			finally {
				// Runs on every path, so the buttons are enabled again and busy is cleared even
				// when the dialog stays open after a failure.
				setBusy(false);
				getOkButton().setEnabled(true);
				getCancelButton().setEnabled(true);

			}

		}

	}

	/**
	 * The server plugin does the copy. An AppException, a RemoteException or any other exception
	 * is shown to the user and then turned into a VetoActionException, so the caller only has to
	 * handle that one type.
	 */
	protected UserDataCapsule copy(UserDataPacket userDataPacket) throws VetoActionException {
		try {
			return SessionManager.sysPlugin.copyUserData(userDataPacket);
		} 
		catch (AppException ae) {
			CLOptionPane.showMessageDialog(this, ae);
			throw new VetoActionException();
		} 
		catch (RemoteException re) {
			CLOptionPane.showMessageDialog(this, re);
			throw new VetoActionException();
		} 
		catch (Exception e) {
			CLOptionPane.showMessageDialog(this, new AppException(e));
			throw new VetoActionException();
		}

	}

	public Object getCopy() {
		return copyObject;
	}

	public void setCopy(Object newRes) {
		copyObject = newRes;
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError so the lookup can be
	 * used inline in the conditional expression in the constructor.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Null until the first dialog loads its Validation; shared by all instances after that.
	 */
	static Class validationClass;

}
