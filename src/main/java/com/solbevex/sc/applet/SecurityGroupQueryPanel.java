/*
 * Builds a search form for security groups and turns its entries into query parameters. The
 * constructor lays out six label and field pairs in a GridBagLayout on a bevelled panel pinned to
 * the top, and a filler panel takes the remaining space. It then connects the two auto-complete
 * fields to the session's system plugin, fills screenComponents and loads the enabled-flag
 * choices. Before a query runs, validateFields checks the user and access grant entries.
 * getParameters then collects every field value into a map under fixed keys.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.QueryPanel;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.UserAutoCompTextField;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingConstants;

public class SecurityGroupQueryPanel extends QueryPanel {

	/**
	 * Filled by setupGuiDataLink with the five editable fields, in the order name, description,
	 * enabled, user, access grant; the query name combo box is not in it.
	 */
	public CLCommonGuiMethods[] screenComponents;

	CLPanel innerPanel;

	// 1st row
	CLLabel query;

	CLComboBox queryNameComboBox;

	// 2nd row
	CLLabel name;

	CLTextField nameTextField;

	// 3rd row
	CLLabel description;

	CLTextField descriptionTextField;

	// 4th row
	CLLabel user;

	CLAutoCompTextField userField;

	// 5th row
	CLLabel accessGrant;

	CLAutoCompTextField accessGrantField;

	// 6th row
	CLLabel enabled;

	CLComboBox enabledChoice;

	CLPanel fillerPanel;

	/**
	 * Fields must exist before setupGuiDataLink runs, or screenComponents would hold nulls.
	 */
	public SecurityGroupQueryPanel() {
		setLayout(new BorderLayout(0, 0));
		innerPanel = new CLPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		innerPanel.setLayout(gridBagLayout);
		innerPanel.setBevelStyle(1);
		add("North", innerPanel);

		// 1st row
		query = new CLLabel();
		query.setText(ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"));
		query.setComponentID("SgWbQpQuerynamecombobox");
		query.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The label keeps the default gridwidth of one column, and the right inset of 3 pixels
		// separates it from its field.
		gbc.insets = new Insets(3, 0, 0, 3);
		gridBagLayout.setConstraints(query, gbc);
		innerPanel.add(query);

		queryNameComboBox = new CLComboBox();
		queryNameComboBox.setComponentID("SgWbQpQuerynamecombobox");
		gbc = new GridBagConstraints();
		// REMAINDER ends the grid row, so the name label starts a new row: label in column 0,
		// combo box across the rest.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 0, 0, 0);
		gridBagLayout.setConstraints(queryNameComboBox, gbc);
		innerPanel.add(queryNameComboBox);

		// 2nd row
		name = new CLLabel();
		name.setText(ResourceUtil.getValue("KNTA_Resources", "NAME_PROMPT.TXT"));
		name.setComponentID("SgWbQpNametextfield");
		name.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 0, 0, 3);
		gridBagLayout.setConstraints(name, gbc);
		innerPanel.add(name);

		nameTextField = new CLTextField();
		nameTextField.setComponentID("SgWbQpNametextfield");
		gbc = new GridBagConstraints();
		// A width of 2 does not end the row, so the description label and field are placed after
		// it on the same grid row: name label at column 0, name field at columns 1 to 2,
		// description label at column 3, description field at column 4 to the end.
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 0, 0, 0);
		gridBagLayout.setConstraints(nameTextField, gbc);
		innerPanel.add(nameTextField);

		// 3rd row
		description = new CLLabel();
		description.setText(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"));
		description.setComponentID("SgWbQpDescriptiontextfield");
		description.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 0, 0, 3);
		gridBagLayout.setConstraints(description, gbc);
		innerPanel.add(description);

		descriptionTextField = new CLTextField();
		descriptionTextField.setComponentID("SgWbQpDescriptiontextfield");
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 0, 0, 0);
		gridBagLayout.setConstraints(descriptionTextField, gbc);
		innerPanel.add(descriptionTextField);

		// 4th row
		user = new CLLabel();
		user.setText(ResourceUtil.getValue("KSNC_Resources", "USER_PROMPT.TXT"));
		user.setComponentID("SgWbQyUser");
		user.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 0, 0, 3);
		gridBagLayout.setConstraints(user, gbc);
		innerPanel.add(user);

		userField = new UserAutoCompTextField();
		userField.setComponentID("SgWbQyUser");
		gbc = new GridBagConstraints();
		// Like the name field, this does not end the row, so the access grant pair follows on the
		// same grid row.
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 0, 0, 0);
		gridBagLayout.setConstraints(userField, gbc);
		innerPanel.add(userField);

		// 5th row
		accessGrant = new CLLabel();
		accessGrant.setText(ResourceUtil.getValue("KSNC_Resources", "ACCESS_GRANT_PROMPT.TXT"));
		accessGrant.setComponentID("SgWbQyAccessgrant");
		accessGrant.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// This is the only label with a left inset, which keeps it 3 pixels off the user field
		// that sits to its left.
		gbc.insets = new Insets(3, 3, 0, 3);
		gridBagLayout.setConstraints(accessGrant, gbc);
		innerPanel.add(accessGrant);

		accessGrantField = new CLAutoCompTextField();
		accessGrantField.setComponentID("SgWbQyAccessgrant");
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 0, 0, 0);
		gridBagLayout.setConstraints(accessGrantField, gbc);
		innerPanel.add(accessGrantField);

		// 6th row
		enabled = new CLLabel();
		enabled.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
		enabled.setComponentID("SgWbQpEnabledchoice");
		enabled.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 0, 0, 3);
		gridBagLayout.setConstraints(enabled, gbc);
		innerPanel.add(enabled);

		enabledChoice = new CLComboBox();
		enabledChoice.setComponentID("SgWbQpEnabledchoice");
		gbc = new GridBagConstraints();
		// With no gridwidth set, the enabled combo box takes one column after its label and leaves
		// the rest of the last row empty.
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 0, 0, 0);
		gridBagLayout.setConstraints(enabledChoice, gbc);
		innerPanel.add(enabledChoice);

		fillerPanel = new CLPanel();
		// Placed in Center, the filler absorbs extra height so the form in North keeps its
		// preferred size.
		fillerPanel.setCLBackground(3);
		fillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		add("Center", fillerPanel);

		//
		// link all tags
		//

		userField.setLabelName(user);
		// Both auto-complete fields get their label, the session's system plugin and a component
		// name equal to their component ID.
		userField.setPlugin(SessionManager.sysPlugin);
		userField.setCompName("SgWbQyUser");

		accessGrantField.setLabelName(accessGrant);
		accessGrantField.setPlugin(SessionManager.sysPlugin);
		accessGrantField.setCompName("SgWbQyAccessgrant");

		setupGuiDataLink();

		// Auto-locking is set on the same five fields that setupGuiDataLink registers; the query
		// name combo box is left out.
		nameTextField.setAutoLockingEnabled(true);
		descriptionTextField.setAutoLockingEnabled(true);
		userField.setAutoLockingEnabled(true);
		accessGrantField.setAutoLockingEnabled(true);
		enabledChoice.setAutoLockingEnabled(true);

		setupEnabledFlagChoices();
	}

	private final void setupEnabledFlagChoices() {
		// Loads the choices from ValidationManager, then selects the default. clearQuery uses that
		// same default when it resets the form.
		ValidationManager.load(enabledChoice, TextConstants.ALL_CODESTRING);
		enabledChoice.selectDefault();
		enabledChoice.setReturnType(1);
	}

	public void setupGuiDataLink() {
		screenComponents = new CLCommonGuiMethods[] { nameTextField, descriptionTextField, enabledChoice, userField, accessGrantField };
	}

	/**
	 * The auto-complete fields are cleared with a new empty CodeString rather than with text, so
	 * their stored code is cleared as well. The query name selection is left as it is.
	 */
	public void clearQuery() {
		nameTextField.setText("");
		descriptionTextField.setText("");
		userField.setData(new CodeString());
		accessGrantField.setData(new CodeString());
		enabledChoice.selectDefault();
	}

	/**
	 * A field already marked validated is skipped. Blank text is stored as an empty CodeString and
	 * marked validated without a lookup. Otherwise validateData may throw. On that failure, if the
	 * field is still unvalidated, it is cleared and marked validated, so a later call skips it.
	 * The user sees a message with the label text filled in, and focus moves to the reported
	 * component before the exception is rethrown. If the field reports validated by then, the
	 * exception is not rethrown and the method returns normally.
	 */
	protected void validateField(CLAutoCompTextField field, String label) throws InvalidDataException {
		try {
			if (!field.isDataValidated()) {

				if (field.getText().trim().equals("")) {
					field.setData(new CodeString());
					field.setDataValidated(true);
				}
				else {
					field.validateData();
				}
			}
		}
		catch (InvalidDataException e) {
			if (!field.isDataValidated()) {
				field.setData(new CodeString());
				field.setDataValidated(true);
				CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "INVALID_AUTOCOMPLETE_ERROR").getMessage(new String[] { label }));
				if (e.getComponent() != null) {
					e.getComponent().requestFocus();
				}
				throw e;
			}
		}
	}

	/**
	 * The user field is checked first. If it throws, the access grant field is not checked in that
	 * call.
	 */
	public void validateFields() throws InvalidDataException {
		this.validateField(userField, user.getText());
		this.validateField(accessGrantField, accessGrant.getText());
	}

	/**
	 * Raw map with the keys securityGroupName, user, description, accessGrant and enabledFlag.
	 * Each value is whatever the field's getData returns. The query name selection is not
	 * included.
	 */
	public Map getParameters() {
		Map params = new HashMap();
		params.put("securityGroupName", nameTextField.getData());
		params.put("user", userField.getData());
		params.put("description", descriptionTextField.getData());
		params.put("accessGrant", accessGrantField.getData());
		params.put("enabledFlag", enabledChoice.getData());

		return params;
	}

}
