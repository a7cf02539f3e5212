/*
 * Dialog for viewing or editing a FROM clause on behalf of a DataSourceSelectFromPanel. init fills
 * the text, sets view-only mode, stores the parent and shows the dialog. The first edit reaches
 * requestLock through auto-locking, which marks the text dirty, enables Apply and forwards the
 * lock request to the parent. Apply sends the trimmed text to the parent's setFromClause. OK
 * applies unless the dialog is view-only, and Cancel releases the lock only when nothing was
 * applied.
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

public class DataSourceEditFromClauseDialog extends CLDialogPane
		implements ActionListener, CLAutoLockingListener {
	public DataSourceEditFromClauseDialog() {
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

		fromPanel = new CLPanel();
		fromPanel.setBevelStyle(2);
		fromPanel.setComponentID("FromClause");
		fromPanel.setLayout(new GridBagLayout());

		LayoutConstructor fromLayout = new LayoutConstructor(fromPanel);

		layout.add(fromPanel, 0, 1, 1.0, 1.0, 101, 98);

		CLLabel label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "FROM_CLAUSE_PROMPT.TXT"));
		fromLayout.add(label, 0, 1, 0.0, 0.0, 119, 110);

		fromTA = new CLTextArea();
		fromTA.setBounds(0, 0, 20, 40);
		fromTA.setRows(6);
		fromTA.setLengthConstraintEnabled(true);
		// Input is capped at 4000 characters.
		fromTA.setLengthConstraint(4000);
		fromTA.setAutoLockingEnabled(true);
		fromLayout.add(fromTA, 0, 1, 1.0, 1.0, 101, 98);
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
		// After an Apply the parent holds the changed clause, so the lock is released only when
		// nothing was applied.
		if (!applied) {
			releaseLock(fromTA);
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
		// Surrounding whitespace is dropped, so text that is only blanks is sent as "".
		parent.setFromClause(fromTA.getText().trim());
		applied = true;
		dirty = false;
		updateState();
	}

	public void setVisible(boolean visible) {
		if (visible) {
			// Only the title depends on the mode; both modes open at 650 by 450.
			if (viewOnly) {
				showDialogPane(ResourceUtil.getValue("KNTA_Resources", "VIEW_FROM_CLAUSE_DIALOG_TITLE.TXT"), 650, 450);
			}
			else {
				showDialogPane(ResourceUtil.getValue("KNTA_Resources", "EDIT_FROM_CLAUSE_DIALOG_TITLE.TXT"), 650, 450);
			}
		}
		else {
			hideDialogPane();
		}
	}

	/**
	 * w must be non-null because it is trimmed. The parent is stored before the dialog is shown,
	 * so no edit can reach requestLock before parent is set.
	 */
	protected void init(String w, boolean vo, DataSourceSelectFromPanel fromPanel) {
		fromTA.setText(w.trim());
		viewOnly = vo;

		fromTA.addAutoLockingListener(this);

		if (viewOnly) {
			fromTA.setEditable(false);
			getOkButton().setEnabled(true);
			getSaveButton().setEnabled(false);
		}
		else {
			fromTA.setEditable(true);
			getOkButton().setEnabled(true);
			updateState();
		}
		parent = fromPanel;
		setVisible(true);
	}

	/**
	 * dirty is set before the parent is asked, so Apply stays enabled even if the parent throws a
	 * LockException.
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

	protected CLPanel fromPanel;
	protected CLTextArea fromTA;
	protected DataSourceSelectFromPanel parent;
	/**
	 * Stays true for the rest of the dialog's life; init does not reset it.
	 */
	private boolean applied = false;
	private boolean dirty = false;
	private boolean viewOnly = false;
	private final static String ACTION_OK = "OK";
	private final static String ACTION_CANCEL = "CANCEL";
	private final static String ACTION_APPLY = "APPLY";
}
