/*
 * Password control that keeps the password out of its text field. A disabled CLPasswordField shows
 * only a mask string while a password is held, and the Change button opens a CLPasswordDialog
 * whose encrypted result becomes the data. Pressing the button first fires a lock request through
 * CLAutoLockingSupport, and the dialog runs only if no LockException occurs. Validation is
 * delegated to a ValidatableObject, which setRequired wires to a check that rejects an empty
 * password. Enabling and disabling go through setState, which restyles the field and toggles the
 * button.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.arch.oji.BizBeanPropertyComponent;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLPasswordDialog;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.util.CLLayoutConstraints;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.PasswordConstraints;
import com.solbevex.core.util.QueueAgainException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.Validatable;
import com.solbevex.core.util.ValidatableObject;
import com.solbevex.core.util.ValidateMethod;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.SwingUtilities;
import javax.swing.text.Document;

public class CLPasswordBox extends CLPanel implements CLGuiConstant,CLCommonGuiMethods,CLAutoLocking,StateListener,Validatable, BizBeanPropertyComponent {
	/**
	 * Owner handed to the password dialog. The constructors set it to the box itself unless a
	 * component is passed in, and setParentFrame can change it later.
	 */
	private Component			parentComponent;
	/**
	 * Passed to each dialog so it can offer to clear the password; setRequired sets it to the same
	 * value as required.
	 */
	private boolean				clearable;
	public static final int	ENABLED	= 1;
	public static final int	DISABLED	= 0;

	/**
	 * Value returned by getData: what setData stored, the encrypted result of the dialog, or null
	 * after the dialog cleared it.
	 */
	String							password;
	protected boolean		isValidatable;
	protected ValidatableObject	validObject;
	protected String				validationLabel;
	protected String				prompt;
	protected boolean				required;

	/**
	 * When true, the dialog uses the cipher named by the session property user_password_cipher
	 * instead of ElGamal.
	 */
	protected boolean				isUserPassword				= false;
	/**
	 * Layout constraints shared by all password boxes, created on first use by
	 * getConstraints().
	 */
	protected static CLLayoutConstraints	constraints;

	/**
	 * Set only by a constructor and read on each button press; when true, the dialog is also told
	 * to ask for the old password.
	 */
	private boolean				promptOldPassword			= false;

	/**
	 * We'll share a single password dialog with everybody.
	 */
	private static CLPasswordDialog	passwordDialog;

	/**
	 * Passed to each dialog before it is shown; null is passed on as it is.
	 */
	protected PasswordConstraints		passwordConstraints			= null;
	/**
	 * @param passwordConstraints
	 *        the passwordConstraints to set
	 */
	public void setPasswordConstraints ( PasswordConstraints passwordConstraints ) {
		this.passwordConstraints = passwordConstraints;
	}

	/**
	 * @return the passwordConstraints
	 */
	public PasswordConstraints getPasswordConstraints ( ) {
		return passwordConstraints;
	}

	/**
	 * init must have run first, since this uses passwordField and changeButton. The field only
	 * changes its look and stays disabled, while the button is really toggled. Values other than
	 * ENABLED and DISABLED are ignored.
	 */
	public void setState(int newState) {
		switch (newState) {
		case ENABLED:
			passwordField.setEnabledLook(true);
			changeButton.setEnabled(true);
			break;
		case DISABLED:
			passwordField.setEnabledLook(false);
			changeButton.setEnabled(false);
			break;
		}
	}

	/**
	 * Holds the auto-locking flag and listeners; the methods below only forward to it.
	 */
	protected CLAutoLockingSupport	autoLockingSupport	= new CLAutoLockingSupport();

	public void setAutoLockingEnabled(boolean f) {
		// delegate to support object
		autoLockingSupport.setAutoLockingEnabled(f);
	} // setAutoLockingEnabled (boolean)

	public boolean getAutoLockingEnabled() {
		// delegate to support object
		return(autoLockingSupport.getAutoLockingEnabled());
	} // getAutoLockingEnabled ()

	public void addAutoLockingListener(CLAutoLockingListener l) {
		// delegate to support object
		autoLockingSupport.addAutoLockingListener(l);
	} // addAutoLockingListener (CLAutoLockingListener)

	public void removeAutoLockingListener(CLAutoLockingListener l) {
		// delegate to support object
		autoLockingSupport.removeAutoLockingListener(l);
	} // removeAutoLockingListener (CLAutoLockingListener)

	public void fireLockRequest(Object source) throws LockException {
		// delegate to support object
		autoLockingSupport.fireLockRequest(source);
	} // fireLockRequest (Object)

	CLPasswordField	passwordField;
	CLButton			changeButton;

	public void setClearable(boolean clear) {
		clearable = clear;
	}

	public boolean isClearable() {
		return clearable;
	}

	public boolean isUserPassword() { return isUserPassword; }
	public void setIsUserPassword(boolean isUserPassword) {
		this.isUserPassword = isUserPassword;
	}

	void init() {
		setLayout(new BorderLayout(0,0));
		setSize(20,40);
		passwordField = new CLPasswordField();
		passwordField.setEchoChar('*');
		passwordField.setBounds(0,0,20,40);
		passwordField.setBackground(new Color(16777215));
		add("Center",passwordField);
		// Typing in the field is disabled here, and setState only changes its look, so a password
		// is entered through the dialog opened by the button.
		passwordField.setEnabled(false);
		changeButton = new CLButton();
		changeButton.setText(ResourceUtil.getValue("KNTA_Resources", "CHANGE_BUTTON_CAPTION.TXT"));
		changeButton.setActionCommand("C");
		changeButton.setComponentID("C");
		changeButton.setBounds(0,0,20,40);
		add("East",changeButton);
		changeButton.setMargin(new Insets(1,1,1,1));
		// SymAction checks that the event came from changeButton before it acts.
		SymAction lSymAction = new SymAction();
		changeButton.addActionListener(lSymAction);
	}

	// ==========================================================
	// data message handlers
	// ==========================================================

	// ----------------------------------------------------------
	/**
	 * Sets the data of the control. Null is treated as an empty string.
	 */
	public void setData(Object o) {
		// Null becomes an empty string, which leaves the field empty. A non-String value makes the
		// cast fail; the exception is swallowed, the previous password is kept, and the mask shown
		// below then reflects that old value.
		if (o == null)
			o = "";
		try {
			password = (String)o;
		} catch (ClassCastException e) {}

		// The real value never goes into the field. For example, setData("x") shows the mask
		// string from the resources, and setData(null) clears the field.
		if (password != null && password.length() > 0)
			passwordField.setText(ResourceUtil.getValue("KNTA_Resources", "PASSWORD_MASK_STRING.TXT"));
		else
			passwordField.setText("");
	}

	public Object getData() {
		return password;
	}

	public CLPasswordBox() {
		/*
		 * Creates an instance of a Password box with the change button visible
		 */
		init();
		// parentComponent is set after init, while the next constructor sets promptOldPassword
		// before it; neither value is read until the button is pressed.
		parentComponent = this;
	}

	public CLPasswordBox(boolean promptOldPassword) {
		/*
		 * Creates an instance of a Password box with the change button visible
		 */
		this.promptOldPassword = promptOldPassword;
		init();
		parentComponent = this;
	}

	public CLPasswordBox(Component f) {
		/*
		 * Creates an instance of a Password box with the change button visible
		 */
		init();
		parentComponent = f;
	}

	public void setParentFrame(Component f) {
		/*
		 * Set's the parent frame
		 */
		parentComponent = f;
	}

	public Document getDocument() {
		return passwordField.getDocument();
	}

	public CLPasswordField getPasswordField() {
		return passwordField;
	}

	public CLButton getChangeButton() {
		return changeButton;
	}

	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			// The lock request goes first. If a listener throws LockException, the dialog is not
			// opened and the exception is dropped without any message.
			if (object == changeButton) {
				try {
					fireLockRequest(CLPasswordBox.this);
					changeButton_actionPerformed(event);
					changeButton.requestFocus();
				} catch (LockException e) {}
			}
		}
	}

	void changeButton_actionPerformed(java.awt.event.ActionEvent event) {
		// Each press builds a new dialog and stores it in the static field, replacing the one from
		// any earlier press.
		if( isUserPassword )
		{
			// toString is called on the session property directly, so the property must be present
			// whenever isUserPassword is true.
			String userPasswordCipher = SessionManager.getSessionProperty( "user_password_cipher" ).toString();
			passwordDialog = new CLPasswordDialog(parentComponent,false,clearable,userPasswordCipher);
		} else
			passwordDialog = new CLPasswordDialog(parentComponent,false,clearable,"ElGamal");

		if( promptOldPassword ) {
			passwordDialog.setOldPasswordPrompt();
		}
		passwordDialog.setPasswordConstraints( passwordConstraints );
		passwordDialog.setParentComponent(parentComponent );
		int returnValue = passwordDialog.showDialog();

		// Focus is requested again later on the event queue, so it lands on the button after the
		// events still pending from the dialog have been handled.
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				changeButton.requestFocus();
			}
		} );

		// 1: a new password was entered, 3: the password was cleared
		if( returnValue == 1 )
		{
			// The dialog's encrypted value is stored, not the clear text, and the mask is shown.
			// For return values other than 1 and 3, the password and the field stay as they were.
			password = passwordDialog.getEncryptedPassword();
			passwordField.setText(ResourceUtil.getValue("KNTA_Resources", "PASSWORD_MASK_STRING.TXT"));
		}
		else if (returnValue == 3)
		{
			password = null;
			passwordField.setText("");
		}
	}

	public void setEnabled(boolean enabled) {
		// The panel's own enabled flag is not changed; only the field's look and the button
		// change, through setState.
		setState(enabled ? ENABLED : DISABLED);
	}

	// ==========================================================
	// Validatable messages
	// ==========================================================
	public boolean isValidatable() {
		return isValidatable;
	}

	public void setValidatable(boolean flag) {
		// Returns early when the flag is unchanged. Turning it on creates a ValidatableObject with
		// no validate method, or reattaches an existing one. Turning it off detaches the component
		// but keeps the object for later reuse.
		if (isValidatable == flag)
			return;
		isValidatable = flag;

		if (flag) {
			if (validObject == null) {
				validObject = new ValidatableObject(this,null,false,false);
			} else
				validObject.setComponent(this);
		} else if (validObject != null) {
			validObject.setComponent(null);
		}
	}

	public void setValidateMethod(ValidateMethod meth) {
		// The ValidatableObject is created on demand, so a method can be set before setValidatable
		// is called; an existing object just receives the new method.
		if (validObject == null) {
			validObject = new ValidatableObject(this,meth,(meth != null),false);
		} else {
			validObject.setValidateMethod(meth);
		}
	}

	public Component getComponent() {
		return this;
	}

	/**
	 * The component is fixed to the box itself, so the argument is ignored.
	 */
	public void setComponent(Component c) {}

	public void setLabelText(String text) {
		validationLabel = text;
		// The label is always kept locally but is forwarded only while validation is on, and
		// getLabelText reports null while it is off.
		if (isValidatable() && validObject != null)
			validObject.setLabelText(text);
	}

	public String getLabelText() {
		if (isValidatable())
			return validationLabel;
		else
			return null;
	}

	public void setPrompt(String text) {
		prompt = text;
	}

	public String getPrompt() {
		return prompt;
	}

	/**
	 * With validation off or no validator, any data is accepted without a check.
	 */
	public void validateData() throws InvalidDataException {
		if (isValidatable() && validObject != null)
			validObject.validateData();
	}

	public void setDataValidated(boolean flag) {
		if (isValidatable() && validObject != null)
			validObject.setValidateOnTab(flag);
	}

	public boolean isDataValidated() {
		if (isValidatable() && validObject != null)
			return validObject.isValidatedOnTab();
		else
			return false;
	}

	public void setValidateOnTab(boolean flag) {
		if (isValidatable() && validObject != null)
			validObject.setValidateOnTab(flag);
	}

	public boolean isValidatedOnTab() {
		if (isValidatable() && validObject != null)
			return validObject.isValidatedOnTab();
		else
			return false;
	}

	public void setValidateOnFocusLost(boolean flag) {
		if (isValidatable() && validObject != null)
			validObject.setValidateOnFocusLost(flag);
	}

	public boolean isValidatedOnFocusLost() {
		if (isValidatable() && validObject != null)
			return validObject.isValidatedOnFocusLost();
		else
			return false;
	}

	public void getControl(AWTEvent e,Component sourceComponent) throws QueueAgainException {
		// QueueAgainException from the validator passes straight to the caller.
		if (isValidatable() && validObject != null)
			validObject.getControl(e,sourceComponent);
	}

	public void releaseControl() {
		if (isValidatable() && validObject != null)
			validObject.releaseControl();
	}

	public void setRequired(boolean required) {
		setRequired(required,"");
	}

	public void setRequired(final boolean required,final String label) {

		this.required = required;
		// Order matters: setValidatable must run first, because setLabelText forwards the label
		// only when validation is already on. Clearable follows required, so the dialog of a
		// required box gets the same flag.
		setValidatable(required);
		setLabelText(label);
		setClearable(required);
		setValidateMethod(new ValidateMethod() {
			public void validate(Validatable comp) throws InvalidDataException {
				// required is the captured parameter, so the check uses the value given to this
				// call. Null and an empty string both fail, and the message dialog is shown before
				// the exception is thrown.
				if (required && (password == null || password.length() == 0)) {
					CLOptionPane.showMessageDialog(CLPasswordBox.this,ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[] {
						label
					}));
					throw new InvalidDataException(comp);
				}
			}
		});
	}

	public boolean isRequired() {
		return required;
	}

	/**
	 * This contains the layout constraints for this control as it is packed. If
	 * you use this method then your control will be setup to pack with the class
	 * recommended default constraints. If there is ever a case where you need to
	 * setup your own constraints for this class of control then you should
	 * override this method and provide the overridden constraints here. Most
	 * Core controls do get there constraints from this method.
	 */
	public CLLayoutConstraints getConstraints() {
		// This static field hides CLPanel's, so password boxes share their own constraints object:
		// horizontal weight only, with 2-pixel insets on every side.
		if (constraints == null) {
			constraints = new CLLayoutConstraints();
			constraints.weightx = 1.0;
			constraints.fill = 104;
			constraints.insets = new Insets(2,2,2,2);
		}

		return constraints;
	}
}
