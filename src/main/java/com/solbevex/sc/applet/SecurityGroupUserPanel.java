/*
 * Shows the users of a security group in the single-column table it inherits. Above the table it
 * adds an add-user button and a two-row filter for username text and enabled state. Button
 * commands go to actionPerformed, which runs new, delete or filter handling and shows lock and
 * application errors in a dialog. Filtering replaces the inherited data list with the list boss
 * returns and redraws the table. Refresh and filter both put a displayed-versus-total user count
 * in the boss's frame status bar.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.UserAutoCompTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JViewport;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class SecurityGroupUserPanel extends SingleColumnTablePanel {

	CLPanel outerPanel;

	/**
	 * Sends the "New" command to this panel's actionPerformed, which calls doNew.
	 */
	CLButton redundantNewButton;

	CLPanel filterPanel;

	CLLabel usernameLabel;

	CLTextField userTextField;

	CLButton filterButton;

	CLComboBox enabledComboBox;

	// boss - its the same as bossAsController
	SecurityGroupBoss boss;

	public static final int MAX_ROW_DISPLAY = 200;

	/**
	 * Caps filter input at 35 characters; the field's 12 columns only set its displayed width.
	 */
	public static final int USERNAME_LENGTH = 35;

	protected boolean isAddPressed = false;

	protected boolean isAddingNewUser = true;

	public SecurityGroupUserPanel(String componentId, String scLabel, SecurityGroupBoss bossAsController) {
		super(componentId, scLabel);

		boss = bossAsController;

		outerPanel = new CLPanel();
		outerPanel.setLayout(new BorderLayout());
		this.add("North", outerPanel);

		CLPanel holderPanel = new CLPanel();
		holderPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		outerPanel.add("North", holderPanel);

		redundantNewButton = new CLButton();
		redundantNewButton.setText(ResourceUtil.getValue("KNTA_Resources", "ADD_NEW_USER_TO_THIS_GROUP.TXT"));
		redundantNewButton.setActionCommand("New");
		redundantNewButton.addActionListener(this);
		holderPanel.add(redundantNewButton);

		filterPanel = new CLPanel();
		// Two rows: the username filter on top, and the enabled combo box with the filter button
		// below.
		filterPanel.setLayout(new GridLayout(2, 1));

		// Displays Filter User/Show only enabled user in TitledBorder


		filterPanel.setBorder(new TitledBorder(LineBorder.createGrayLineBorder(), ResourceUtil.getValue("KNTA_Resources", "FILTER_USER_TITLE_BORDER.TXT")));
		outerPanel.add("Center", filterPanel);

		//
		// the filter panel. It has two rows
		

		usernameLabel = new CLLabel();
		usernameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "USER_PROMPT.TXT"));
		usernameLabel.setComponentID("SgIfHpUsernameLabel");
		userTextField = new CLTextField(12);
		userTextField.setLengthConstraint(USERNAME_LENGTH);
		userTextField.setLengthConstraintEnabled(true);
		userTextField.setComponentID("SgIfHpUserTextField");
		CLPanel firstRowPanel = new CLPanel();
		firstRowPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		firstRowPanel.add(usernameLabel);
		firstRowPanel.add(userTextField);

		filterButton = new CLButton();
		filterButton.setText(ResourceUtil.getValue("KNTA_Resources", "FILTER_BUTTON_CAPTION.TXT"));
		filterButton.setActionCommand("Refresh");
		filterButton.addActionListener(this);

		CLLabel enabledLabel = new CLLabel();
		enabledLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SHOW_ONLY_ENABLED_USER.TXT"));
		enabledComboBox = new CLComboBox();

		// Codes are ENABLED_USERS, DISABLED_USERS and ALL_USERS. The first one sits at index 0,
		// which refresh selects, so reset means enabled users only.
		CodeString[] enabledFilters = { new CodeString(ResourceUtil.getValue("KNTA_Resources", "YES.TXT"), "ENABLED_USERS"), new CodeString(ResourceUtil.getValue("KNTA_Resources", "NO.TXT"), "DISABLED_USERS"),
				new CodeString(ResourceUtil.getValue("KNTA_Resources", "ALL_LOWER_LABEL.TXT"), "ALL_USERS") };

		enabledComboBox.setComboBoxCodeStringItems(enabledFilters);

		CLPanel secondRowPanel = new CLPanel();
		secondRowPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

		secondRowPanel.add(enabledLabel);
		secondRowPanel.add(enabledComboBox);
		secondRowPanel.add(filterButton);

		filterPanel.add(firstRowPanel);
		filterPanel.add(secondRowPanel);
	}

	public String getFilterString() {
		return userTextField.getText();
	}

	public String getUserStateFilter() {
		// Casts the selection to CodeString and returns its code, for example "ENABLED_USERS" when
		// "Yes" is chosen.
		CodeString cs = (CodeString) enabledComboBox.getSelectedItem();
		return cs.getCodeAsString();
	}

	/**
	 * Commands other than New, Delete and Refresh are ignored. Lock and application exceptions are
	 * both reported in a dialog owned by the screen manager.
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getActionCommand().equals("New")) {
				doNew();
			}
			else if (event.getActionCommand().equals("Delete")) {
				doDelete();
			}
			else if (event.getActionCommand().equals("Refresh")) {
				doRefreshOnFilter();
			}
		}
		catch (LockException e) {
			CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);

		}
		catch (AppException e) {
			CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
		}
	}

	/**
	 * Clears both filter inputs without reloading data. The status bar shows the table's current
	 * row count against the size of boss.getUserSecurity().
	 */
	protected void refresh() {
		resetPanel();
		userTextField.setText("");
		enabledComboBox.setSelectedIndex(0);

		dataTableModel.fireTableDataChanged();

		int totalUser = boss.getUserSecurity().size();
		int numDisplayedUsers = dataTableModel.getRowCount();
		boss.getInternalFrame().setStatusBarMessage(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "SG_INIT_SHOW_USER"), new String[] { String.valueOf(numDisplayedUsers),
				String.valueOf(totalUser) }));
	}

	public void scrollToBottom(int numRowsAdded) {
		JViewport vp = tableScrollPane.getViewport();
		if (vp != null) {
			// The offset to the current bottom is view height minus visible height, floored at 0,
			// plus the height of the added rows. For example, a view of 400, an extent of 150 and
			// 2 added rows of 16 gives 250 + 32 = 282.
			int height = Math.max(vp.getViewSize().height - vp.getExtentSize().height, 0);
			height += numRowsAdded * dataTable.getRowHeight();


			// The same position is set before and after the viewport is reattached.
			vp.setViewPosition(new Point(0, height));
			tableScrollPane.setViewport(vp);
			vp.setViewPosition(new Point(0, height));
		}
	}

	protected void doDelete() throws AppException, LockException {
		// The success status is set only if the superclass delete returns without throwing;
		// exceptions go to actionPerformed.
		super.doDelete();

		boss.getInternalFrame().setStatusBarMessage(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_DELETE").getMessage()).append(
				ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
	}

	/**
	 * Steps run in order: clear data, add boss's filtered list, reset the panel, then notify the
	 * model. The status compares the filtered count with the full list, for example 3 of 10.
	 */
	protected void doRefreshOnFilter() {
		data.clear();

		List filteredData = boss.applyFilterOnUserList(getFilterString(), getUserStateFilter());
		data.addAll(filteredData);

		resetPanel();

		dataTableModel.fireTableDataChanged();

		int totalUsers = boss.getUserSecurity().size();
		boss.getInternalFrame().setStatusBarMessage(
				MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "SG_INIT_SHOW_USER"), new String[] { String.valueOf(filteredData.size()), String.valueOf(totalUsers) }));
	}

	/**
	 * A user counts as a duplicate when boss already holds the CodeString's integer code.
	 */
	protected boolean isDuplicate(CodeString cs) {
		return boss.containsUser(cs.getCodeAsInteger());
	}

	/**
	 * The dialog's picker is a multi-select user field that uses this panel's component ID.
	 */
	protected CLAutoCompTextField createAutoCompForDialog() {
		CLAutoCompTextField ac = new UserAutoCompTextField();
		ac.setComponentID(componentId);
		ac.setMulti(true);
		return ac;
	}

	/**
	 * States 0 and 1 are copied to the add-user button; any other state leaves the button
	 * unchanged.
	 */
	public void setState(int state) {
		super.setState(state);

		if (state == 0) {
			redundantNewButton.setState(0);
		}
		else if (state == 1) {
			redundantNewButton.setState(1);
		}
	}
}
