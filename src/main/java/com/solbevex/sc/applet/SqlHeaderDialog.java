package com.solbevex.sc.applet;

import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.sc.bean.SqlHeader;

import java.util.Map;

/**
 * <code>SqlHeaderDialog</code>
 * Dialog for adding or editing a sql column header.
 */

public class SqlHeaderDialog extends com.solbevex.core.gui.CLDialogPane implements java.awt.event.ActionListener {
	// the panel
	CLCommonPanel sqlHeaderCommonPanel;

	CLLabel headerLabel;
	CLTextField headerTextField;

	CLLabel widthLabel;
	CLTextField widthTextField;

	CLLabel displayLabel;
	CLCheckBox displayCheckBox;

	/**
	* Show's the dialog box.  Returns the value that was set
	* in the returnValue variable:
	* <br>
	* <ul>
	*   <li> OK </li>
	*   <li> CANCEL </li>
	* </ul>
	* <br>
	*/
	public int showDialog() {
		setVisible(true);
		return returnValue;
	}

	/**
	 * Listeners are attached on show and removed on hide, so showing the dialog repeatedly never
	 * registers this dialog twice on the same button.
	 */
	public void setVisible(boolean flag) {
		addActionListeners(flag);
		if (flag) {
			showDialogPane(title, 0, 0);
		} else {
			hideDialogPane();
		}
	}

	public void actionPerformed(java.awt.event.ActionEvent event) {
		String command = event.getActionCommand();
		if (command.equals("OK")) {
			okButton_actionPerformed(event);
		} else if (command.equals("Cancel")) {
			cancelButton_actionPerformed(event);
		} else if (command.equals("Add")) {
			addButton_actionPerformed(event);
		} else if (command.equals("Apply")) {
			applyButton_actionPerformed(event);
		}

	}

	void okButton_actionPerformed(java.awt.event.ActionEvent event) {
		// OK closes the dialog only when validation passes; an invalid field keeps it open with
		// focus on that field.
		if (validateColumnHeader()) {
			returnValue = OK;
			setVisible(false);
		}
	}

	void cancelButton_actionPerformed(java.awt.event.ActionEvent event) {
		returnValue = CANCEL;
		setVisible(false);
	}

	void addButton_actionPerformed(java.awt.event.ActionEvent event) {
		try {
			if (validateColumnHeader()) {
				sqlBoss.addHeaderFromSqlDialog(this);

				// clear the fields for the next one
				sqlBoss.setupSqlHeaderDialog(this, NEWHEADER, null);

				// set focus on the header text field
				headerTextField.requestFocus();
			}
		} catch (com.solbevex.core.server.AppException e) {
			com.solbevex.core.gui.CLOptionPane.showMessageDialog(this, e);
		}
	}

	void applyButton_actionPerformed(java.awt.event.ActionEvent event) {
		if (validateColumnHeader()) {
			// Apply saves the edit but keeps the dialog open.
			sqlBoss.addHeaderFromSqlDialog(this);
			headerTextField.requestFocus();
		}

	}

	private boolean validateColumnHeader() {
		// Values are trimmed, so whitespace-only input counts as empty.
		String header = headerTextField.getText().trim();
		String width = widthTextField.getText().trim();

		if (header.equals("")) {
			headerTextField.requestFocus();
			com.solbevex.core.gui.CLOptionPane.showMessageDialog(this, com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[] { headerLabel.getText()}));
			return false;
		} else if (width.equals("") && enableColumnWidth) {
			widthTextField.requestFocus();
			com.solbevex.core.gui.CLOptionPane.showMessageDialog(this, com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[] { widthLabel.getText()}));
			return false;
		} else
			return true;
	}

	public SqlHeaderDialog() {
		// The dialog is its own common panel, so getStandardButton and layout calls act on this
		// object.
		sqlHeaderCommonPanel = this;
		sqlHeaderCommonPanel.setBevelStyle(3);
		java.awt.GridBagLayout gridBagLayout = new java.awt.GridBagLayout();
		sqlHeaderCommonPanel.setLayout(gridBagLayout);

		headerLabel = new com.solbevex.core.gui.beans.CLLabel();
		headerLabel.setText(com.solbevex.core.util.ResourceUtil.getValue("KSNC_Resources", "COLUMN_HEADER_PROMPT.TXT"));
		headerLabel.setComponentID("VaSdHeaderlabel");
		headerLabel.setForeground(new java.awt.Color(16711680));

		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.anchor = java.awt.GridBagConstraints.EAST;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets(3, 3, 0, 0);
		((java.awt.GridBagLayout)sqlHeaderCommonPanel.getLayout()).setConstraints(headerLabel, gbc);
		sqlHeaderCommonPanel.add(headerLabel);

		headerTextField = new com.solbevex.core.gui.beans.CLTextField(20);
		headerTextField.setCLFont(0);
		headerTextField.setComponentID("VaSdHeadertext");
		headerTextField.setLengthConstraintEnabled(true);
		// The header field is capped at MAX_SQL_HEADER_LENGTH (80) characters.
		headerTextField.setLengthConstraint(MAX_SQL_HEADER_LENGTH);
		gbc = new java.awt.GridBagConstraints();
		gbc.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gbc.weightx = 20.0D;
		gbc.weighty = 1.0D;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.insets = new java.awt.Insets(3, 3, 0, 3);
		((java.awt.GridBagLayout)sqlHeaderCommonPanel.getLayout()).setConstraints(headerTextField, gbc);
		sqlHeaderCommonPanel.add(headerTextField);

		widthLabel = new com.solbevex.core.gui.beans.CLLabel();
		widthLabel.setText(com.solbevex.core.util.ResourceUtil.getValue("KSNC_Resources", "COLUMN_WIDTH_PROMPT.TXT"));
		widthLabel.setComponentID("VaSdWidthlabel");
		widthLabel.setForeground(new java.awt.Color(16711680));

		widthTextField = new com.solbevex.core.gui.beans.CLTextField(20);
		widthTextField.setCLFont(0);
		widthTextField.setComponentID("VaSdWidthtext");
		widthTextField.setDataMaskCode("NUMERIC");
		widthTextField.setLengthConstraintEnabled(true);
		// The width field accepts numeric input of at most 9 characters.
		widthTextField.setLengthConstraint(9);

		gbc = new java.awt.GridBagConstraints();
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.anchor = java.awt.GridBagConstraints.EAST;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets(3, 3, 0, 0);
		((java.awt.GridBagLayout)sqlHeaderCommonPanel.getLayout()).setConstraints(widthLabel, gbc);
		sqlHeaderCommonPanel.add(widthLabel);

		gbc = new java.awt.GridBagConstraints();
		gbc.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gbc.weightx = 20.0D;
		gbc.weighty = 1.0D;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.insets = new java.awt.Insets(3, 3, 0, 3);
		((java.awt.GridBagLayout)sqlHeaderCommonPanel.getLayout()).setConstraints(widthTextField, gbc);
		sqlHeaderCommonPanel.add(widthTextField);

		displayLabel = new com.solbevex.core.gui.beans.CLLabel();
		displayLabel.setText(com.solbevex.core.util.ResourceUtil.getValue("KSNC_Resources", "DISPLAY_PROMPT.TXT"));
		displayLabel.setComponentID("Display?");
		displayLabel.setComponentID("VaSdDisplaylabel");

		gbc = new java.awt.GridBagConstraints();
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.anchor = java.awt.GridBagConstraints.EAST;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets(0, 3, 0, 0);
		((java.awt.GridBagLayout)sqlHeaderCommonPanel.getLayout()).setConstraints(displayLabel, gbc);
		sqlHeaderCommonPanel.add(displayLabel);

		displayCheckBox = new com.solbevex.core.gui.beans.CLCheckBox();
		displayCheckBox.setComponentID("VaSdDisplaycheck");
		gbc = new java.awt.GridBagConstraints();
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets(0, 3, 0, 0);
		((java.awt.GridBagLayout)sqlHeaderCommonPanel.getLayout()).setConstraints(displayCheckBox, gbc);
		sqlHeaderCommonPanel.add(displayCheckBox);

		// The header label is always marked required, matching the non-empty check in
		// validateColumnHeader.
		headerLabel.setRequired(true);

		// puts the sclcomponents into their hashmap
		setupGuiDataLink();

		setComponentToFocus(headerTextField);

		return;
	}

	/**
	 * addActionListeners - provide the button action listeners in
	 * the panel.
	 * @param add - determines to add or remove the button action listeners
	 */
	protected void addActionListeners(boolean add) {
		if (add) {
			// button action listeners
			sqlHeaderCommonPanel.getStandardButton("OK").addActionListener(this);
			sqlHeaderCommonPanel.getStandardButton("Cancel").addActionListener(this);
			// Standard button 1 is the Add/Apply button, whose caption and command setState
			// switches.
			sqlHeaderCommonPanel.getStandardButton(1).addActionListener(this);
		} else {
			// button action listeners
			sqlHeaderCommonPanel.getStandardButton("OK").removeActionListener(this);
			sqlHeaderCommonPanel.getStandardButton("Cancel").removeActionListener(this);
			sqlHeaderCommonPanel.getStandardButton(1).removeActionListener(this);
		}

	}

	/**
	 * Initializes the hashmap of scl components to the name that they
	 * represent.
	 *
	 */
	private void setupGuiDataLink() {
		// Keys name the header fields so the validation boss can fill and read them by name.
		screenComponents = new java.util.HashMap();

		screenComponents.put("columnHeader", headerTextField);
		screenComponents.put("displayedFlag", displayCheckBox);
		screenComponents.put("columnWidth", widthTextField);
	}

	/**
	 * Used to turn on or off the checkbox for display
	 * @param display - display or don't display the checkbox
	 */
	public void setDisplayCheckBoxEnabled(boolean display) {
		displayCheckBox.setEnabled(display);
	}

	/**
	 *  Used to tell us whether the column width field is required;
	 *  when disabled the field is set to its standby state
	 */
	public void setColumnWidthEnabled(boolean enabled) {
		enableColumnWidth = enabled;
		if (enabled)
			widthLabel.setRequired(true);
		else {
			widthLabel.setRequired(false);
			// When width is not required, the field is put into state 0 as well as losing its
			// required mark.
			widthTextField.setState(0);
		}
	}

	/**
	 * return value (OK or CANCEL)
	 */
	public int returnValue = CANCEL;

	/**
	 * OK -> 1, value for the returnValue to signify the OK button was hit.
	 */
	public static final int OK = 1;

	/**
	 * CANCEL -> 2, value for the returnValue to signify that the CANCEL button was hit.
	 */
	public static final int CANCEL = 2;

	/**
	* MAX_SQL_HEADER_LENGTH - maximum length for the sql header.
	*/
	public static final int MAX_SQL_HEADER_LENGTH = 80;

	private boolean enableColumnWidth = false;

	private ValidationBoss sqlBoss;

	/**
	 * set the validation boss that will monitor this dialog
	 * @param boss The ValidationBoss that we want to deal with
	 */
	public void setBoss(ValidationBoss boss) {
		sqlBoss = boss;
	}

	/**
	 * get the validation boss that is monitoring this dialog
	 * @return ValidationBoss The ValidationBoss that we're dealing with
	 */
	public ValidationBoss getBoss() {
		return sqlBoss;
	}

	// various possible states of this dialog
	private int state;
	public static final int NEWHEADER = 0;
	public static final int EDITHEADER = 1;

	// title to be used by the dialog depending on the state
	private String title;

	private Map screenComponents;

	// current sql header associated with this dialog
	private SqlHeader sqlHeader;

	/**
	 * set the state of this dialog, determines the title and whether the button shows add or apply
	 * @param state NEWHEADER or EDITHEADER
	 */
	public void setState(int state) {
		this.state = state;

		if (state == NEWHEADER) {
			// set the title on this dialogPane
			title = com.solbevex.core.util.ResourceUtil.getValue("KSNC_Resources", "ADD_COLUMN_HEADER_TITLE.TXT");
			sqlHeaderCommonPanel.getStandardButton(1).setText(com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
			sqlHeaderCommonPanel.getStandardButton(1).setActionCommand("Add");
			// The lookup uses the command just assigned, so setActionCommand must run before it.
			sqlHeaderCommonPanel.getStandardButton("Add").setEnabled(true);
		} else {
			// title becomes edit mode
			title = com.solbevex.core.util.ResourceUtil.getValue("KSNC_Resources", "EDIT_COLUMN_HEADER_TITLE.TXT");
			sqlHeaderCommonPanel.getStandardButton(1).setText(com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
			sqlHeaderCommonPanel.getStandardButton(1).setActionCommand("Apply");
			// The lookup likewise depends on the "Apply" command set on the line above.
			sqlHeaderCommonPanel.getStandardButton("Apply").setEnabled(true);
		}
	}

	/**
	 * get the state of this dialog, NEWHEADER or EDITHEADER
	 * @return This dialog's state
	 */
	public int getState() {
		return state;
	}

	/**
	 * getScreenComponents - returns the this dialog's components keyed by their scl name
	 * @return Map - this dialog's components
	 */
	public Map getScreenComponents() {
		return screenComponents;
	}

	/**
	 * set the current sql header associated with this dialog
	 * @param sqlHeader SqlHeader we want associated with this dialog
	 */
	public void setSqlHeader(SqlHeader sqlHeader) {
		this.sqlHeader = sqlHeader;
	}

	/**
	 * get the current sql header associated with this dialog
	 * @return SqlHeader associated with this dialog
	 */
	public SqlHeader getSqlHeader() {
		return sqlHeader;
	}

	/**
	 * Show the detail dialog.
	 * This shows the specialized dialog, which specifically allows to set the column header
	 * @return true if the detail edit was successful, false otherwise
	 */
	public boolean showDetailDialog() {
		int returnVal = showDialog();
		// True only when OK was pressed, which requires validation to have passed; the header is
		// then handed to the boss.
		if (returnVal == SqlHeaderDialog.OK) {
			sqlBoss.addHeaderFromSqlDialog(this);

			return true;
		}
		return false;
	}
}
