/*
 * Dialog for viewing or editing a WHERE clause for a DataSourceWhereFilterPanel. init sets the
 * text, mode and parent, then shows the dialog. Auto-locking calls requestLock on the first edit,
 * which marks the text dirty, enables Apply and forwards the request to the parent. Apply passes
 * the trimmed text to setWhereClause. OK applies unless the dialog is view-only, and Cancel
 * releases the lock only if no Apply happened. Unlike the text area in the FROM-clause dialog,
 * this one has no length limit.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DataSourceEditWhereClauseDialog extends CLDialogPane
		implements ActionListener, CLAutoLockingListener {
	public DataSourceEditWhereClauseDialog() {
		super();
		this.setLayout(new GridBagLayout());

		LayoutConstructor layout = new LayoutConstructor(this);

		getOkButton().addActionListener(this);
		getOkButton().setActionCommand(ACTION_OK);

		getCancelButton().addActionListener(this);
		getCancelButton().setActionCommand(ACTION_CANCEL);

		getSaveButton().addActionListener(this);
		getSaveButton().setActionCommand(ACTION_APPLY);
		getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));

		wherePanel = new CLPanel();
		wherePanel.setBevelStyle(2);
		wherePanel.setComponentID("WhereClause");
		wherePanel.setLayout(new GridBagLayout());

		LayoutConstructor whereLayout = new LayoutConstructor(wherePanel);

		layout.add(wherePanel, 0, 1, 1.0, 1.0, 101, 98);

		CLLabel label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "WHERE_CLAUSE_PROMPT.TXT"));
		whereLayout.add(label, 0, 1, 0.0, 0.0, 119, 110);

		whereTA = new CLTextArea();
		whereTA.setBounds(0, 0, 20, 40);
		whereTA.setRows(6);
		whereTA.setAutoLockingEnabled(true);

		whereLayout.add(whereTA, 0, 1, 1.0, 1.0, 101, 98);
	}
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals(ACTION_CANCEL)) {
			doCancel();
		}
		else if (cmd.equals(ACTION_OK)) {
			doOk();
		}
		else if (cmd.equals(ACTION_APPLY)) {
			doApply();
		}
	}
	protected void doCancel() {
		// Once a clause has been applied the parent keeps the lock; otherwise Cancel gives it
		// back.
		if (!applied) {
			releaseLock(whereTA);
		}
		setVisible(false);
	}

	protected void doOk() {
		if (!viewOnly) {
			doApply();
		}
		setVisible(false);
	}

	protected void doApply() {
		// Trimmed before it is passed on; blank input becomes "".
		parent.setWhereClause(whereTA.getText().trim());
		applied = true;
		dirty = false;
		updateState();
	}

	public void setVisible(boolean visible) {
		if (visible) {
			if (viewOnly) {
				showDialogPane(ResourceUtil.getValue("KNTA_Resources", "VIEW_WHERE_CLAUSE_DIALOG_TITLE.TXT"), 650, 450);
			}
			else {
				showDialogPane(ResourceUtil.getValue("KNTA_Resources", "EDIT_WHERE_CLAUSE_DIALOG_TITLE.TXT"), 650, 450);
			}
		}
		else {
			hideDialogPane();
		}
	}
	/**
	 * w must be non-null since it is trimmed. The parent is stored before the dialog is shown, so
	 * edits cannot reach requestLock before then.
	 */
	protected void init(String w, boolean vo, DataSourceWhereFilterPanel wP) {
		whereTA.setText(w.trim());
		viewOnly = vo;

		whereTA.addAutoLockingListener(this);

		if (viewOnly) {
			whereTA.setEditable(false);
			getOkButton().setEnabled(true);
			// In view-only mode Apply stays disabled and OK just closes the dialog, because doOk
			// skips doApply.
			getSaveButton().setEnabled(false);
		}
		else {
			whereTA.setEditable(true);
			getOkButton().setEnabled(true);
			updateState();
		}
		parent = wP;
		setVisible(true);
	}

	/**
	 * Marks the text dirty and enables Apply before the parent is asked, so both stay set even
	 * when the parent throws a LockException.
	 */
	public void requestLock(Object source) throws LockException {
		dirty = true;

		updateState();
		parent.requestLock(source);
	}

	private void updateState() {
		if (dirty) {
			getSaveButton().setEnabled(true);
		}
		else {
			getSaveButton().setEnabled(false);
		}
	}
	public void releaseLock(Object source) {
		parent.releaseLock(source);
	}
	CLPanel wherePanel;
	CLTextArea whereTA;
	DataSourceWhereFilterPanel parent;
	/**
	 * applied is never cleared, not even by init, so after any Apply a later Cancel keeps the
	 * lock.
	 */
	boolean applied = false, dirty = false;
	boolean viewOnly = false;
	private static String ACTION_OK = "OK";
	private static String ACTION_CANCEL = "CANCEL";
	private static String ACTION_APPLY = "APPLY";
}
