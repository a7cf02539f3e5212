/*
 * Provides a Swing internal frame for editing one notification template. It covers the name, scope
 * (notification type), format, the enabled and default flags, the From and Reply-To senders, the
 * subject, the body, and an ordered list of linked detail rows picked from an available list. The
 * constructor builds every component and then runs the setup methods in a fixed order, setting
 * initialized only at the end. Server work (locking, saving, reloading, copying, deleting, filling
 * tables) is done by a NotificationTemplateBoss. The frame keeps two StateManagers: one enables
 * controls for the view-only, new, dirty, clean or seeded state, and the other enables the detail
 * up and down arrows by where the selection sits. Edits in registered components call requestLock,
 * which has the boss lock a clean template and marks it dirty; save, revert and unlock return it
 * to clean.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.capsule.AvailableColumnCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.NotificationColumnCapsule;
import com.solbevex.core.capsule.NotificationUserInfo;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.EntitySecurityDialogPane;
import com.solbevex.core.gui.EntitySecurityPanel;
import com.solbevex.core.gui.ReferenceListDialog;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoCloseException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLDualObjectsChangedEvent;
import com.solbevex.core.gui.beans.CLDualObjectsChangedListener;
import com.solbevex.core.gui.beans.CLDualObjectsSelectionEvent;
import com.solbevex.core.gui.beans.CLDualObjectsSelectionListener;
import com.solbevex.core.gui.beans.CLDualTables;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLSplitPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.core.util.Validatable;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.capsule.NotificationTemplateCapsule;
import com.solbevex.sc.client.NotificationTemplateBoss;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

/**
 * Acts as auto-locking and unlocking listener, so edits in registered components and in the
 * ownership dialog lock or unlock the entity through this frame. As ActionListener, one
 * actionPerformed handles every button and File menu item by its command string.
 */
public class NotificationTemplateInternalFrame extends CLInternalFrame
		implements
			CLAutoLockingListener,
			CLUnlockingListener,
			ActionListener {
	/**
	 * Frame states. Each value is an index into the five-element enable arrays passed to
	 * addStateChild in setupStateManager, so the order must match the names given to DefaultState
	 * there.
	 */
	static final int VIEW_ONLY = 0;
	static final int EDIT_NEW = 1;
	static final int EDIT_DIRTY = 2;
	static final int EDIT_CLEAN = 3;
	static final int SEEDED_DATA = 4;

	/**
	 * Holds the template capsule and performs lock, save, reload and populate calls; the frame
	 * only reads and writes the screen components.
	 */
	private NotificationTemplateBoss boss;

	/**
	 * Drives the enabled state of menu items, the Save button and the editable fields according to
	 * the five frame states.
	 */
	private StateManager stateManager;
	protected StateManager messageDetailStateManager;
	/**
	 * Indexed by column position in NotificationTemplateCapsule.COL_INFO. Positions with no
	 * matching component stay null; it is filled by setupGuiDataLink and returned by
	 * getScreenComponents.
	 */
	protected CLCommonGuiMethods[] screenComponents;

	CLLabel notificationTemplateNameLabel;
	CLLabel notificationTypeLabel;
	CLLabel notificationFormatLabel;
	CLLabel enabledLabel;
	CLLabel defaultLabel;
	CLLabel subjectLabel;
	CLLabel bodyLabel;
	CLCommonPanel commonPanel;
	CLTextField notificationTemplateNameTF;
	CLComboBox notificationTypeComboBox;
	CLComboBox notificationFormatComboBox;
	CLYesNoBG enabledChoice;
	CLYesNoBG defaultChoice;
	CLTextField subjectTF;
	CLScrollPane msgHeaderScrollPane;
	CLTextArea msgHeaderTextArea;
	CLTextArea instructionTextArea;
	CLSplitPane msgSplitPane;
	CLPanel msgDetailPanel;
	CLPanel msgDetailDualPanel;
	CLDualTables msgDetailDualTables;
	CLPanel detailButtonPanel;
	CLScrollArrows detailScrollArrows;
	CLPanel subjectAndHeaderPanel;
	CLPanel namePanel;

	CLButton tokenButton;
	CLButton referencesButton;
	protected CLPanel headerFieldsPanel;
	protected CLLabel fromLabel;
	protected CLTextField fromAddressTF;
	/**
	 * Display text for the recipient type, derived from the matching code field through
	 * getRecipientMeaningFor rather than stored directly.
	 */
	protected CLTextField fromRecipientTypeTF;
	/**
	 * The code and token-type fields are created but never added to a panel, so they carry values
	 * to and from the capsule through screenComponents without being shown.
	 */
	protected CLTextField fromRecipientTypeCodeTF;
	protected CLTextField fromTokenTypeCodeTF;
	protected CLButton fromButton;
	protected CLButton fromClearButton;
	protected CLLabel replyToLabel;
	protected CLTextField replyToAddressTF;
	protected CLTextField replyToRecipientTypeTF;
	protected CLTextField replyToRecipientTypeCodeTF;
	protected CLTextField replyToTokenTypeCodeTF;
	protected CLButton replyToButton;
	protected CLButton replyToClearButton;
	protected CLButton ownershipButton;
	protected EntitySecurityPanel ownershipPanel;

	/**
	 * Command strings matched in actionPerformed; setupListeners assigns them to the matching
	 * buttons and combo boxes.
	 */
	protected static String ACTION_SCROLL_DETAIL_UP = "ACTION_SCROLL_DETAIL_UP";
	protected static String ACTION_SCROLL_DETAIL_DOWN = "ACTION_SCROLL_DETAIL_DOWN";
	protected static String ACTION_TOKEN = "ACTION_TOKEN";
	protected static String ACTION_REFERENCES = "ACTION_REFERENCES";
	protected static String ACTION_SCOPE_CHANGED = "ACTION_SCOPE_CHANGED";
	protected static String ACTION_FORMAT_CHANGED = "ACTION_FORMAT_CHANGED";
	protected static String ACTION_CHOOSE_FROM = "ACTION_CHOOSE_FROM";
	protected static String ACTION_CHOOSE_REPLY_TO = "ACTION_CHOOSE_REPLY_TO";
	protected static String ACTION_CLEAR_FROM = "ACTION_CLEAR_FROM";
	protected static String ACTION_CLEAR_REPLY_TO = "ACTION_CLEAR_REPLY_TO";
	protected static String ACTION_OPEN_OWNERSHIP = "ACTION_OPEN_OWNERSHIP";

	/**
	 * Selection states of the linked-details table and indices into the arrays in
	 * setupMessageDetailStateManager. TOP means row 0 is selected, BOTTOM the last valid row,
	 * MIDDLE any other single row, and TOO_MANY more than one row.
	 */
	protected static final int MSG_DETAIL_STATE_NO_SELECTION = 0;
	protected static final int MSG_DETAIL_STATE_TOP_SELECTION = 1;
	protected static final int MSG_DETAIL_STATE_BOTTOM_SELECTION = 2;
	protected static final int MSG_DETAIL_STATE_MIDDLE_SELECTION = 3;
	protected static final int MSG_DETAIL_STATE_TOO_MANY_SELECTION = 4;

	/**
	 * Kept in fields so the anonymous listeners built in setupListeners stay reachable from
	 * subclasses.
	 */
	protected CLDualObjectsSelectionListener dualSelectionListener;
	protected CLDualObjectsChangedListener dualChangedListener;

	/**
	 * False until the constructor has finished every setup step; scopeChanged does nothing while
	 * it is false, so combo-box action events raised during construction do not reach the boss.
	 */
	private boolean initialized;

	/**
	 * Called by auto-locking components on a first edit and directly by the From, Reply-To and
	 * arrow actions. It locks only in EDIT_CLEAN, then moves to EDIT_DIRTY, so later edits do not
	 * lock again. EDIT_NEW and EDIT_DIRTY are left alone, and VIEW_ONLY and SEEDED_DATA take no
	 * lock. Server failures are wrapped in LockException, so callers handle one exception type.
	 */
	public void requestLock(Object source) throws LockException {
		try {
			if (stateManager.getState() == NotificationTemplateInternalFrame.EDIT_CLEAN) {
				boss.lockEntity();
				stateManager.setState(NotificationTemplateInternalFrame.EDIT_DIRTY);
			}
		} catch (AppException e) {
			throw new LockException(e);
		} catch (RemoteException e) {
			throw new LockException(e);
		}
	}

	/**
	 * Dispatches by command. The plain strings such as "Save", "Copy" or "Revert" match the
	 * commands given to the File menu items in the constructor, and the ACTION_ constants come
	 * from setupListeners. An unknown command falls through and is ignored.
	 */
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();

		if (command.equals("Save"))
			saveEntity(event);
		else if (command.equals("OK"))
			saveAndCloseEntity(event);
		else if (command.equals("Cancel"))
			cancelEntity(event);
		else if (command.equals("Close"))
			closeInternalFrame();
		else if (command.equals("Copy"))
			copyEntity(event);
		else if (command.equals("Delete"))
			deleteEntity(event);
		else if (command.equals("Revert"))
			revertEntity(event);
		else if (command.equals(ACTION_SCOPE_CHANGED)) {
			scopeChanged();
		} else if (command.equals(ACTION_FORMAT_CHANGED)) {
			// Shows the instruction text only when the format data is "text/html"; any other
			// value, null included, hides it. The constant is on the left so a null getData cannot
			// throw.
			if ("text/html".equals(notificationFormatComboBox.getData()))
				instructionTextArea.setVisible(true);
			else
				instructionTextArea.setVisible(false);// hide the warning
		} else if (event.getActionCommand().equals(ACTION_TOKEN))
			ACTION_TOKEN_actionPerformed(event);
		else if (event.getActionCommand().equals(ACTION_REFERENCES))
			ACTION_REFERENCES_actionPerformed(event);
		else if (event.getActionCommand().equals(ACTION_SCROLL_DETAIL_UP))
			ACTION_SCROLL_DETAIL_UP_performed(event);
		else if (event.getActionCommand().equals(ACTION_SCROLL_DETAIL_DOWN))
			ACTION_SCROLL_DETAIL_DOWN_performed(event);
		else if (event.getActionCommand().equals(ACTION_CHOOSE_FROM))
			ACTION_CHOOSE_FROM_performed(event);
		else if (event.getActionCommand().equals(ACTION_CHOOSE_REPLY_TO))
			ACTION_CHOOSE_REPLY_TO_performed(event);
		else if (event.getActionCommand().equals(ACTION_CLEAR_FROM))
			ACTION_CLEAR_FROM_performed(event);
		else if (event.getActionCommand().equals(ACTION_CLEAR_REPLY_TO))
			ACTION_CLEAR_REPLY_TO_performed(event);
		else if (event.getActionCommand().equals(ACTION_OPEN_OWNERSHIP))
			ACTION_OPEN_OWNERSHIP_performed(event);
	}

	/**
	 * Copying and deleting are done entirely by the boss; the frame does not change its own state
	 * here.
	 */
	void copyEntity(ActionEvent ev) {
		boss.copyEntity();
	}

	void deleteEntity(ActionEvent ev) {
		boss.deleteEntity();
	}

	void revertEntity(ActionEvent ev) {
		// Revert discards edits by reloading from the server; reload appends the success or
		// failure text to this revert label.
		reload(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT").getMessage());
	}

	/**
	 * OK saves only when there is something to save (EDIT_DIRTY or EDIT_NEW) and then closes. A
	 * validation failure throws InvalidDataException before the save and skips the close, leaving
	 * the frame open. A server error shows a dialog and also leaves the frame open. The busy flag
	 * is cleared in finally on every path.
	 */
	private void saveAndCloseEntity(ActionEvent ev) {
		try {
			SessionManager.setBusy(true);
			if (stateManager.getState() == NotificationTemplateInternalFrame.EDIT_DIRTY
					|| stateManager.getState() == NotificationTemplateInternalFrame.EDIT_NEW) {
				checkValidatableObjects();
				boss.saveEntity();
				stateManager.setState(NotificationTemplateInternalFrame.EDIT_CLEAN);
			}
			// Also reached in EDIT_CLEAN, VIEW_ONLY and SEEDED_DATA, where OK only closes.
			closeInternalFrame();
		} catch (InvalidDataException ex) {

		} catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
		} catch (RemoteException e) {
			CLOptionPane.showMessageDialog(this, e);
		} finally {
			SessionManager.setBusy(false);
		}
	}

	/**
	 * Save follows the same rule as OK but keeps the frame open and reports the outcome in the
	 * status bar. Validation failures are swallowed without a status change. Server failures set
	 * the failed status and show a dialog before the busy flag is cleared.
	 */
	private void saveEntity(ActionEvent ev) {
		try {
			SessionManager.setBusy(true);
			if (stateManager.getState() == NotificationTemplateInternalFrame.EDIT_DIRTY
					|| stateManager.getState() == NotificationTemplateInternalFrame.EDIT_NEW) {
				checkValidatableObjects();
				boss.saveEntity();
				stateManager.setState(NotificationTemplateInternalFrame.EDIT_CLEAN);
				// Status text is the save label followed by the success suffix, both read from the
				// message bundle.
				commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE")
						.getMessage()
						+ ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
			}
			// Runs after any save path that did not throw, refreshing components from the boss and
			// recomputing the title from boss.isNew().
			updateDisplay();
		} catch (InvalidDataException ex) {
			// don't care, comes from checkValidatableObjects(). nothing to save here
		} catch (AppException e) {
			commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE")
					.getMessage()
					+ ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
			CLOptionPane.showMessageDialog(this, e);
		} catch (RemoteException r) {
			commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE")
					.getMessage()
					+ ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
			CLOptionPane.showMessageDialog(this, r);
		} finally {
			SessionManager.setBusy(false);
		}
	}

	private void cancelEntity(ActionEvent ev) {
		// Cancel goes through closeWindow, while the "Close" menu command uses closeInternalFrame.
		closeWindow();
	}

	/**
	 * Event handler invoked when the referencesButton is pressed.
	 */
	protected void ACTION_REFERENCES_actionPerformed(ActionEvent event) {
		try {
			// A template without a primary key has not been saved, so nothing can refer to it.
			Integer templateID = boss.getCapsule().getPrimaryKey();

			ReferenceListPacket referenceList = null;
			// An empty packet is shown for unsaved templates instead of asking the server. Any
			// exception, including one from the dialog, ends in a message dialog.
			if (templateID == null)
				referenceList = new ReferenceListPacket();
			else
				referenceList = SessionManager.sysPlugin.getReferenceListForNotificationTemplate(templateID);

			ReferenceListDialog refDialog = new ReferenceListDialog(referenceList);
			refDialog.showReferenceListDialog();
		} catch (Exception e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	protected void ACTION_TOKEN_actionPerformed(ActionEvent event) {
		// The builder is prepared for this template's notification type before the shared builder
		// is opened.
		boss.initTokenBuilderForNotificationType(); // initialize the token builder
		TokenBoss.openTokenBuilder();
	}

	/**
	 * Moves the single selected linked-detail row up one place. The entity is locked first, so a
	 * clean template becomes dirty, and a lock failure stops before anything moves. With no
	 * selection getSelectedRow returns -1, and moveDetailCapsuleUp refuses any index below 1.
	 * Example: with 5 rows and row 4 selected (BOTTOM), row 3 becomes selected and the state turns
	 * MIDDLE. From row 1, the new index 0 sets TOP.
	 */
	protected void ACTION_SCROLL_DETAIL_UP_performed(ActionEvent event) {
		try {
			requestLock(detailScrollArrows.getUpArrowButton());
			int index = getMessageDetailTable().getSelectedRow();
			if (moveDetailCapsuleUp(index)) {
				((CLTableModel) getMessageDetailTable().getModel()).updateTable();
				// The selection moves to index - 1 so it stays on the row that moved.
				getMessageDetailTable().setRowSelectionInterval(index - 1, index - 1);

				// Leaving the bottom makes the selection a middle one; the following check can
				// override this with TOP when the row reaches index 0.
				if (messageDetailStateManager.getState() == MSG_DETAIL_STATE_BOTTOM_SELECTION)
					messageDetailStateManager.setState(MSG_DETAIL_STATE_MIDDLE_SELECTION);
				if (index - 1 == 0)
					messageDetailStateManager.setState(MSG_DETAIL_STATE_TOP_SELECTION);
			}
		} catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * Mirror of the up action, bounded by the count of valid capsules instead of zero. Example:
	 * with 5 valid rows and row 0 selected (TOP), row 1 becomes selected and the state turns
	 * MIDDLE. From row 3, the new index 4 equals 5 - 1, so the state turns BOTTOM.
	 */
	protected void ACTION_SCROLL_DETAIL_DOWN_performed(ActionEvent event) {
		try {
			requestLock(detailScrollArrows.getUpArrowButton());
			int index = getMessageDetailTable().getSelectedRow();
			if (moveDetailCapsuleDown(index)) {
				((CLTableModel) getMessageDetailTable().getModel()).updateTable();
				// The selection follows the row to index + 1 after the model is refreshed.
				getMessageDetailTable().setRowSelectionInterval(index + 1, index + 1);

				if (messageDetailStateManager.getState() == MSG_DETAIL_STATE_TOP_SELECTION)
					messageDetailStateManager.setState(MSG_DETAIL_STATE_MIDDLE_SELECTION);
				if (index + 1 == getNumMessageDetails() - 1)
					messageDetailStateManager.setState(MSG_DETAIL_STATE_BOTTOM_SELECTION);
			}
		} catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	protected void ACTION_CHOOSE_FROM_performed(ActionEvent event) {
		try {
			// The boss runs the chooser and returns true only when a sender was chosen. Only then
			// is the entity locked, so cancelling the chooser leaves a clean template clean.
			if (boss.doChooseFrom())
				requestLock(fromButton);
		} catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	protected void ACTION_CHOOSE_REPLY_TO_performed(ActionEvent event) {
		try {
			// Same rule as the From chooser: the lock is requested only when the boss reports a
			// change.
			if (boss.doChooseReplyTo())
				requestLock(replyToButton);
		} catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	protected void ACTION_CLEAR_FROM_performed(ActionEvent event) {
		// If the lock fails, the failure is shown and the fields are left as they are.
		try {
			requestLock(fromClearButton);
		} catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e);
			return;
		}

		// All four From fields are cleared together, so getFromFields then returns null because
		// the address is empty.
		fromAddressTF.setText("");
		fromRecipientTypeTF.setText("");
		fromRecipientTypeCodeTF.setText("");
		fromTokenTypeCodeTF.setText("");
	}

	protected void ACTION_CLEAR_REPLY_TO_performed(ActionEvent event) {
		// Lock first, as for From. On failure the Reply-To fields are kept and the error is shown.
		try {
			requestLock(replyToClearButton);
		} catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e);
			return;
		}

		// Clearing the address makes getReplyToFields return null; the hidden code fields are
		// cleared as well so no stale code is saved with an empty address.
		replyToAddressTF.setText("");
		replyToRecipientTypeTF.setText("");
		replyToRecipientTypeCodeTF.setText("");
		replyToTokenTypeCodeTF.setText("");
	}

	/**
	 * Opens a dialog over the shared ownershipPanel, with this frame as auto-locking and unlocking
	 * listener. Ownership edits therefore call requestLock like field edits, and unlocking from
	 * the dialog runs releaseLock. View-only and seeded templates open the dialog read-only.
	 */
	public void ACTION_OPEN_OWNERSHIP_performed(ActionEvent ev) {
		EntitySecurityDialogPane dlg = new EntitySecurityDialogPane(ownershipPanel);
		dlg.setAutoLockingEnabled(true);
		dlg.addAutoLockingListener(this);
		dlg.setUnlockingListener(this);

		if ((stateManager.getState() == NotificationTemplateInternalFrame.VIEW_ONLY)
				|| (stateManager.getState() == NotificationTemplateInternalFrame.SEEDED_DATA)) {
			dlg.setViewOnly(true);
		}
		dlg.setVisible(true);
	}

	public boolean isLocked() {
		// Lock status is read from the boss's capsule, not from the frame state.
		return getLockableCapsule().isLocked();
	}

	/**
	 * Unlocks only in EDIT_DIRTY or EDIT_CLEAN and always ends in EDIT_CLEAN, so a dirty template
	 * is marked clean without a reload. New, view-only and seeded templates are left alone. Errors
	 * are shown in a dialog rather than thrown.
	 */
	public void releaseLock(Object source) {

		try {
			if (stateManager.getState() == NotificationTemplateInternalFrame.EDIT_DIRTY
					|| stateManager.getState() == NotificationTemplateInternalFrame.EDIT_CLEAN) {
				boss.unlockEntity();
				stateManager.setState(NotificationTemplateInternalFrame.EDIT_CLEAN);
			}
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
		} catch (RemoteException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * When the notification type changes, the boss refills both detail tables for the new type's
	 * integer code. It is ignored until construction is complete.
	 */
	public void scopeChanged() {
		if (initialized) {
			boss.populateDetailTables(getPrimaryOfNotificationType());
		}
	}

	public void addDetailsPanel() {
		//re-add the subject and msgHeader panel back into the detail split pane panel.
		msgSplitPane.remove(msgDetailPanel);
		// Both panels are taken out and put back header first, then details, so the split pane
		// ends up with the same two children in the same order whatever it held before.
		msgSplitPane.remove(subjectAndHeaderPanel);
		msgSplitPane.add(subjectAndHeaderPanel);
		msgSplitPane.add(msgDetailPanel);
	}

	/**
	 * Leaves only the subject and body panel in the split pane; the details panel is removed and
	 * not added back.
	 */
	public void removeDetailsPanel() {
		//remove both panels, but add the header panel back in.
		msgSplitPane.remove(msgDetailPanel);
		msgSplitPane.remove(subjectAndHeaderPanel);
		msgSplitPane.add(subjectAndHeaderPanel);
		msgSplitPane.remove(subjectAndHeaderPanel);
		msgSplitPane.add(subjectAndHeaderPanel);
	}

	/**
	 * Fills all four From fields from one NotificationUserInfo. The visible type text is looked up
	 * from the code, so an unrecognised code gets null from getRecipientMeaningFor.
	 */
	public void setFromFields(NotificationUserInfo userInfo) {
		fromAddressTF.setText(userInfo.getAddress());
		fromRecipientTypeTF.setText(getRecipientMeaningFor(userInfo.getRecipientTypeCode()));
		fromRecipientTypeCodeTF.setText(userInfo.getRecipientTypeCode());
		fromTokenTypeCodeTF.setText(userInfo.getTokenTypeCode());
	}

	/**
	 * Same as setFromFields for the Reply-To fields; a null userInfo would throw on the first
	 * getter.
	 */
	public void setReplyToFields(NotificationUserInfo userInfo) {
		replyToAddressTF.setText(userInfo.getAddress());
		replyToRecipientTypeTF.setText(getRecipientMeaningFor(userInfo.getRecipientTypeCode()));
		replyToRecipientTypeCodeTF.setText(userInfo.getRecipientTypeCode());
		replyToTokenTypeCodeTF.setText(userInfo.getTokenTypeCode());
	}

	/**
	 * Recomputes only the two visible type fields from the hidden code fields. screenComponents
	 * links the code fields but not the display fields, so the display text has to be rebuilt
	 * after the codes are set through it.
	 */
	public void setFromReplyToFields() {
		fromRecipientTypeTF
				.setText(getRecipientMeaningFor(fromRecipientTypeCodeTF.getText()));
		replyToRecipientTypeTF
				.setText(getRecipientMeaningFor(replyToRecipientTypeCodeTF.getText()));
	}

	/**
	 * Maps a recipient type code string to its display meaning by comparing it with each
	 * DBConstants code in turn; the first match wins. An unknown code returns null. A null code
	 * throws NullPointerException, because equals is called on the code itself.
	 */
	protected String getRecipientMeaningFor(String code) {
		if (code.equals(DBConstants.RECIPIENT_TYPE_SECURITY_GROUP.getCodeAsString()))
		{
			return TextConstants.RECIPIENT_TYPE_SECURITY_GROUP.getMeaning();
		} else if (code.equals(DBConstants.RECIPIENT_TYPE_USER.getCodeAsString()))
		{
			return TextConstants.RECIPIENT_TYPE_USER.getMeaning();
		} else if (code.equals(DBConstants.RECIPIENT_TYPE_EMAIL.getCodeAsString()))
		{
			return TextConstants.RECIPIENT_TYPE_EMAIL.getMeaning();
		} else if (code.equals(DBConstants.RECIPIENT_TYPE_SECURITY_GROUP_ID
				.getCodeAsString()))
		{
			return TextConstants.RECIPIENT_TYPE_SECURITY_GROUP_ID.getMeaning();
		} else if (code.equals(DBConstants.RECIPIENT_TYPE_USER_ID.getCodeAsString()))
		{
			return TextConstants.RECIPIENT_TYPE_USER_ID.getMeaning();
		} else if (code.equals(DBConstants.NOTIF_RECIPIENT_TYPE_USER.getCodeAsString()))
		{
			return TextConstants.NOTIF_RECIPIENT_TYPE_USER.getMeaning();
		}
		return null;
	}

	/**
	 * Returns null when the address is null or empty, meaning no From sender. Otherwise it builds
	 * the info from the address and the two hidden code fields, which are passed as they are, even
	 * if empty.
	 */
	public NotificationUserInfo getFromFields() {
		NotificationUserInfo info = null;
		if (fromAddressTF.getText() != null && !fromAddressTF.getText().equals(""))
			info = new NotificationUserInfo(fromAddressTF.getText(), fromRecipientTypeCodeTF
					.getText(), fromTokenTypeCodeTF.getText());
		return info;
	}

	/**
	 * Same rule as getFromFields: an empty Reply-To address yields null, whatever the code fields
	 * hold.
	 */
	public NotificationUserInfo getReplyToFields() {
		NotificationUserInfo info = null;
		if (replyToAddressTF.getText() != null && !replyToAddressTF.getText().equals(""))
			info = new NotificationUserInfo(replyToAddressTF.getText(), replyToRecipientTypeCodeTF
					.getText(), replyToTokenTypeCodeTF.getText());
		return info;
	}

	/**
	 * Swaps the capsule at index with the one above it in the detail table's data list. It returns
	 * false for index 0 and for negative values such as -1 (no selection). The caller refreshes
	 * the table model and moves the selection.
	 */
	public boolean moveDetailCapsuleUp(int index) {
		if (index > 0) {
			CapsuleUtils.swapCapsulesAt(getMessageDetails(), index, index - 1, 1);

			return true;
		} else
			return false;
	}

	/**
	 * The bound is the number of valid capsules rather than the list size, so a row is never
	 * swapped past the last valid capsule. Example: with 3 valid capsules and index 2, 3 < 3 is
	 * false and nothing moves.
	 */
	public boolean moveDetailCapsuleDown(int index) {
		if (index + 1 < CapsuleUtils.getNumberOfValidCapsules(getMessageDetails())) {
			CapsuleUtils.swapCapsulesAt(getMessageDetails(), index, index + 1, 1);

			return true;
		} else
			return false;
	}

	/**
	 * Releases the server lock, reloads the capsule and repopulates the components. Only
	 * EDIT_DIRTY drops to EDIT_CLEAN; other states are kept. The caller's status prefix gets a
	 * success or failure suffix, and the busy flag is cleared in finally.
	 */
	private void reload(String message) {
		try {
			SessionManager.setBusy(true);
			boss.unlockEntity();
			boss.reloadEntity();
			updateDisplay();
			if (stateManager.getState() == NotificationTemplateInternalFrame.EDIT_DIRTY)
				stateManager.setState(NotificationTemplateInternalFrame.EDIT_CLEAN);
			commonPanel.setStatusbarLabel(message
					+ ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
			commonPanel.setStatusbarLabel(message
					+ ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
		} catch (RemoteException e) {
			CLOptionPane.showMessageDialog(this, e);
			commonPanel.setStatusbarLabel(message
					+ ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
		} finally {
			SessionManager.setBusy(false);
		}
	}

	private void setupGuiDataLink() {
		// The array length equals the capsule's column count, and COL_INFO needs at least 21
		// entries or the assignment at index 20 throws. Positions 0 to 5, 10, 19 and any after 20
		// stay null. If the capsule's column order changes, these indices must change with it.
		screenComponents = new CLCommonGuiMethods[NotificationTemplateCapsule.COL_INFO.length];

		screenComponents[6] = notificationTemplateNameTF;
		screenComponents[8] = subjectTF;
		screenComponents[7] = notificationTypeComboBox;
		screenComponents[9] = msgHeaderTextArea;
		screenComponents[11] = defaultChoice;
		screenComponents[12] = enabledChoice;
		screenComponents[13] = fromAddressTF;
		screenComponents[14] = fromRecipientTypeCodeTF;
		screenComponents[15] = fromTokenTypeCodeTF;
		screenComponents[16] = replyToAddressTF;
		screenComponents[17] = replyToRecipientTypeCodeTF;
		screenComponents[18] = replyToTokenTypeCodeTF;
		screenComponents[20] = notificationFormatComboBox;
	}

	/**
	 * Registers this frame on each editable control (name, both combo boxes, both yes/no choices,
	 * subject, body, detail tables, ownership panel), so the first edit calls requestLock. The
	 * From and Reply-To text fields are not registered; their Choose and Clear buttons request the
	 * lock themselves.
	 */
	private void setupAutoLocking() {
		notificationTemplateNameTF.setAutoLockingEnabled(true);
		notificationTemplateNameTF.addAutoLockingListener(this);
		notificationTypeComboBox.setAutoLockingEnabled(true);
		notificationTypeComboBox.addAutoLockingListener(this);
		notificationFormatComboBox.setAutoLockingEnabled(true);
		notificationFormatComboBox.addAutoLockingListener(this);
		enabledChoice.setAutoLockingEnabled(true);
		enabledChoice.addAutoLockingListener(this);
		defaultChoice.setAutoLockingEnabled(true);
		defaultChoice.addAutoLockingListener(this);
		subjectTF.setAutoLockingEnabled(true);
		subjectTF.addAutoLockingListener(this);
		msgHeaderTextArea.setAutoLockingEnabled(true);
		msgHeaderTextArea.addAutoLockingListener(this);
		msgDetailDualTables.setAutoLockingEnabled(true);
		msgDetailDualTables.addAutoLockingListener(this);
		ownershipPanel.setAutoLockingEnabled(true);
		ownershipPanel.addAutoLockingListener(this);
	}

	/**
	 * Connects buttons and combo boxes to actionPerformed by command string. The dual-tables
	 * selection listener feeds detailTablesSelectionChanged, and the change listener refreshes the
	 * model of whichever side raised the event.
	 */
	private void setupListeners() {
		// Setup common action buttons
		commonPanel.getOkButton().addActionListener(this);
		commonPanel.getSaveButton().addActionListener(this);
		commonPanel.getCancelButton().addActionListener(this);
		// other listeners
		notificationTypeComboBox.setActionCommand(ACTION_SCOPE_CHANGED);
		notificationTypeComboBox.addActionListener(this);
		notificationFormatComboBox.setActionCommand(ACTION_FORMAT_CHANGED);
		notificationFormatComboBox.addActionListener(this);
		fromButton.setActionCommand(ACTION_CHOOSE_FROM);
		fromButton.addActionListener(this);
		replyToButton.setActionCommand(ACTION_CHOOSE_REPLY_TO);
		replyToButton.addActionListener(this);
		fromClearButton.setActionCommand(ACTION_CLEAR_FROM);
		fromClearButton.addActionListener(this);
		replyToClearButton.setActionCommand(ACTION_CLEAR_REPLY_TO);
		replyToClearButton.addActionListener(this);
		tokenButton.setActionCommand(ACTION_TOKEN);
		tokenButton.addActionListener(this);
		referencesButton.setActionCommand(ACTION_REFERENCES);
		referencesButton.addActionListener(this);
		ownershipButton.setActionCommand(ACTION_OPEN_OWNERSHIP);
		ownershipButton.addActionListener(this);

		dualSelectionListener = new CLDualObjectsSelectionListener() {
			public void cLDualObjectsSelectionChanged(CLDualObjectsSelectionEvent e) {
				detailTablesSelectionChanged(e.isFirstList());
			}
		};
		msgDetailDualTables.addCLDualObjectsSelectionListener(dualSelectionListener);

		dualChangedListener = new CLDualObjectsChangedListener() {
			public void cLDualObjectsChanged(CLDualObjectsChangedEvent e) {
				// Only the model of the table the event came from is refreshed: the first
				// (available) side or the second (linked) side.
				if (e.isFromFirstObject()) {
					((CLTableModel) msgDetailDualTables.getFirstDataModel())
							.updateTable();
				} else {
					((CLTableModel) msgDetailDualTables.getSecondDataModel())
							.updateTable();
				}
			}
		};
		msgDetailDualTables.addCLDualObjectsChangedListener(dualChangedListener);

		((CLButton) detailScrollArrows.getUpArrowButton())
				.setActionCommand(ACTION_SCROLL_DETAIL_UP);
		((CLButton) detailScrollArrows.getUpArrowButton()).addActionListener(this);
		((CLButton) detailScrollArrows.getDownArrowButton())
				.setActionCommand(ACTION_SCROLL_DETAIL_DOWN);
		((CLButton) detailScrollArrows.getDownArrowButton()).addActionListener(this);
	}

	private void setupComboBoxes() {
		// Fills both combo boxes' choices; called during construction and again by refresh before
		// reloading.
		ValidationManager.load(notificationTypeComboBox);
		ValidationManager.load(notificationFormatComboBox);
	}

	private void setupRequiredFields() {
		// Only the name and the body get required checks, each given its label text. All four
		// labels are marked required, including type and format, which have no required check in
		// this frame.
		notificationTemplateNameTF.setRequired(true, notificationTemplateNameLabel.getText());
		msgHeaderTextArea.setRequired(true, bodyLabel.getText());

		notificationTemplateNameLabel.setRequired(true);
		notificationTypeLabel.setRequired(true);
		notificationFormatLabel.setRequired(true);
		bodyLabel.setRequired(true);
	}

	private void setupValidatableObjects() {
		// These two fields are what checkValidatableObjects checks before the saves in saveEntity,
		// saveAndCloseEntity and doPendingSaves; a failure throws InvalidDataException.
		addValidatableObjects(new Validatable[]{notificationTemplateNameTF});
		addValidatableObjects(new Validatable[]{msgHeaderTextArea});
	}

	public void updateDisplay() {
		// The boss copies capsule values into the components, and the title is recomputed from
		// whether the template is new.
		boss.populateComponents();
		this.setTitle(boss.isNew());
	}

	/**
	 * Every addStateChild array has one entry per state in the order VIEW_ONLY, EDIT_NEW,
	 * EDIT_DIRTY, EDIT_CLEAN, SEEDED_DATA, where 0 means not enabled. For example, Save is enabled
	 * only in EDIT_NEW and EDIT_DIRTY, Revert only in EDIT_DIRTY, and Delete in EDIT_DIRTY and
	 * EDIT_CLEAN. Editable fields are on in the new, dirty and clean states and off in view-only
	 * and seeded states. The status-bar changer receives 1 in VIEW_ONLY, 2 in SEEDED_DATA and 0
	 * otherwise.
	 */
	protected void setupStateManager() {

		StatusBarStateChanger sbc = new StatusBarStateChanger(commonPanel, EntityInfo.getEntityName(getEntityID()));
		DefaultState d = new DefaultState(new String[]{"VIEW_ONLY", "EDIT_NEW", "EDIT_DIRTY", "EDIT_CLEAN", "SEEDED_DATA"});
		stateManager = new StateManager(d);
		try {
			stateManager.addStateChild(sbc, new int[]{1, 0, 0, 0, 2});

			stateManager.addStateChild(getFileMenuItem(FILE_SAVE), new int[]{0, 1, 1, 0, 0});
			stateManager.addStateChild(getFileMenuItem(FILE_COPY), new int[]{0, 0, 1, 1, 1});
			stateManager.addStateChild(getFileMenuItem(FILE_DELETE), new int[]{0, 0, 1, 1, 0});
			stateManager.addStateChild(getFileMenuItem(FILE_REVERT), new int[]{0, 0, 1, 0, 0});

			stateManager.addStateChild(commonPanel.getSaveButton(), new int[]{0, 1, 1, 0, 0});
			stateManager.addStateChild(notificationTemplateNameTF, new int[]{0, 1, 1, 1, 0});
			stateManager.addStateChild(enabledChoice, new int[]{0, 1, 1, 1, 0});
			stateManager.addStateChild(defaultChoice, new int[]{0, 1, 1, 1, 0});
			stateManager.addStateChild(fromButton, new int[]{0, 1, 1, 1, 0});
			stateManager.addStateChild(replyToButton, new int[]{0, 1, 1, 1, 0});
			stateManager.addStateChild(fromClearButton, new int[]{0, 1, 1, 1, 0});
			stateManager.addStateChild(replyToClearButton, new int[]{0, 1, 1, 1, 0});
			stateManager.addStateChild(subjectTF, new int[]{0, 1, 1, 1, 0});
			stateManager.addStateChild(msgHeaderTextArea, new int[]{0, 1, 1, 1, 0});
			stateManager.addStateChild(msgDetailDualTables, new int[]{0, 1, 1, 1, 0});
			stateManager.addStateChild(tokenButton, new int[]{0, 1, 1, 1, 0});
			stateManager.addStateChild(ownershipPanel, new int[]{0, 1, 1, 1, 0});

			// The initial state is chosen only after every child is registered, so the first
			// setState reaches all of them.
			setProperState();

		} catch (StateException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * Chooses the frame state from the boss. Without ownership access the state is VIEW_ONLY.
	 * Otherwise a new template is EDIT_NEW, seeded data is SEEDED_DATA, and anything else is
	 * EDIT_CLEAN. The type and format combo boxes are not state children, so their enabled flag is
	 * set here by hand: on only when the user has access, the boss allows a scope change and the
	 * data is not seeded.
	 */
	public void setProperState() {

		if (boss.getUserHasOwnershipAccess()) {
			notificationTypeComboBox.setEnabled(boss.canChangeScope());//set the scope control as enabled if it can be
			notificationFormatComboBox.setEnabled(boss.canChangeScope());

			if (boss.isNew())
				stateManager.setState(EDIT_NEW);
			else {
				if (boss.isCapsuleSeedData()) {
					notificationTypeComboBox.setEnabled(false);//set the scope control as disabled when we have seeded data, even if we can change scope
					notificationFormatComboBox.setEnabled(false);
					stateManager.setState(SEEDED_DATA);
				} else {
					stateManager.setState(EDIT_CLEAN);
				}
			}
		} else {
			stateManager.setState(VIEW_ONLY);
			//if we do not have access we need to disable the scope control
			notificationTypeComboBox.setEnabled(false);
			notificationFormatComboBox.setEnabled(false);
		}
	}

	/**
	 * The arrays follow the order NO, TOP, BOTTOM, MIDDLE, TOO_MANY. The table selection is
	 * cleared first so the starting NO_SELECTION state, with both arrows off, matches what the
	 * table shows.
	 */
	protected void setupMessageDetailStateManager() {

		DefaultState d = new DefaultState(new String[]{"MSG_DETAIL_STATE_NO_SELECTION", "MSG_DETAIL_STATE_TOP_SELECTION",
				"MSG_DETAIL_STATE_BOTTOM_SELECTION", "MSG_DETAIL_STATE_MIDDLE_SELECTION", "MSG_DETAIL_STATE_TOO_MANY_SELECTION"});
		messageDetailStateManager = new StateManager(d);
		try {
			messageDetailStateManager.addStateChild((StateListener) detailScrollArrows.getUpArrowButton(),
					new int[]{0, 0, 1, 1, 0}); // move up not enabled on no selection, too many selection, top selection.
			messageDetailStateManager.addStateChild((StateListener) detailScrollArrows.getDownArrowButton(),
					new int[]{0, 1, 0, 1, 0}); // move down not enabled on no selection, too many selection, bottom selection.
			getMessageDetailTable().clearSelection();
			messageDetailStateManager.setState(MSG_DETAIL_STATE_NO_SELECTION);
		} catch (StateException c) {

		}
	}

	/**
	 * The same literal is passed to ownershipPanel.setEntityData in the constructor, and
	 * setupStateManager uses this value to look up the entity name for the status bar.
	 */
	public int getEntityID() {
		return 34;
	}

	public String getPrimaryKeyValue() {
		// Delegates to the boss's current capsule, so it follows whatever capsule the boss holds
		// after copy or reload.
		return boss.getCapsule().getPrimaryKeyValue();
	}

	public LockableCapsule getLockableCapsule() {
		return boss.getCapsule();
	}

	public BaseBoss getBoss() {
		return boss;
	}

	public void refresh() {
		// The combo lists are reloaded before the entity, so populateComponents sets values into
		// the refreshed lists.
		setupComboBoxes();
		reload(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage());
	}

	/**
	 * Saves without checking the state. A validation failure becomes VetoCloseException, which
	 * vetoes the close. Server errors are only shown, and the method then returns normally with no
	 * veto.
	 */
	public void doPendingSaves() throws VetoCloseException {
		try {
			checkValidatableObjects();
			boss.saveEntity();
			stateManager.setState(NotificationTemplateInternalFrame.EDIT_CLEAN);
		} catch (InvalidDataException e) {

			throw new VetoCloseException();
		} catch (AppException e) {

			CLOptionPane.showMessageDialog(this, e);
		} catch (RemoteException r) {

			CLOptionPane.showMessageDialog(this, r);
		}
	}

	public CLCommonGuiMethods[] getScreenComponents() {
		return screenComponents;
	}

	private Integer getPrimaryOfNotificationType() {
		// Casts the type combo's data to CodeString; a null selection throws NullPointerException,
		// and other data types throw ClassCastException.
		return ((CodeString) notificationTypeComboBox.getData()).getCodeAsInteger();
	}

	protected void setupTableModels() {
		// The detail table models are installed last in construction, after the state managers and
		// auto-locking are set up.
		setupMessageDetailTableModel();
		setupAvailableDetailsTableModel();
	}

	protected CLTable getMessageDetailTable() {
		// The second side of the dual tables holds the linked details and the first side the
		// available ones; the labels in the constructor and setMessageDetails follow the same
		// order.
		return (CLTable) msgDetailDualTables.getSecondObject();
	}

	protected CLTable getAvailableDetailsTable() {
		return (CLTable) msgDetailDualTables.getFirstObject();
	}

	protected void setupMessageDetailTableModel() {
		// Each table gets its own model with column info from its capsule type: linked rows use
		// NotificationColumnCapsule and available rows use AvailableColumnCapsule.
		CLTableModel tm = new NotificationTemplateInternalFrameClosure3(this);
		tm.setColumnInfo(NotificationColumnCapsule.COL_INFO);
		getMessageDetailTable().setModel(tm);
	}

	protected void setupAvailableDetailsTableModel() {
		CLTableModel tm = new NotificationTemplateInternalFrameClosure4(this);
		tm.setColumnInfo(AvailableColumnCapsule.COL_INFO);
		getAvailableDetailsTable().setModel(tm);
	}

	/**
	 * Linked details go to the second side and available ones to the first. Auto-resize is turned
	 * off only when a list has rows, so columns keep their own widths; an empty list leaves the
	 * mode unchanged. A null list throws on size().
	 */
	public void setMessageDetails(List details, List available) {
		msgDetailDualTables.setSecondData(details);
		msgDetailDualTables.setFirstData(available);

		if (details.size() > 0)
			getMessageDetailTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		if (available.size() > 0)
			getAvailableDetailsTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	protected int getNumMessageDetails() {
		// Counts valid capsules only, matching the bound used by moveDetailCapsuleDown and the
		// BOTTOM checks.
		return CapsuleUtils.getNumberOfValidCapsules(getMessageDetails());
	}

	public List getMessageDetails() {
		// The returned list is what moveDetailCapsuleUp and moveDetailCapsuleDown pass to
		// CapsuleUtils.swapCapsulesAt before the model is refreshed.
		return ((CLTableModel) getMessageDetailTable().getModel()).getData();
	}

	/**
	 * A change in the available table leaves sRows empty, so the arrows drop to NO_SELECTION. For
	 * the linked table, one selected row picks TOP, BOTTOM or MIDDLE by position. Example: with 4
	 * valid rows, row 0 is TOP, row 3 equals 4 - 1 and is BOTTOM, and rows 1 and 2 are MIDDLE; two
	 * selected rows give TOO_MANY. In a one-row list, row 0 matches TOP first, and a down move is
	 * then refused by moveDetailCapsuleDown.
	 */
	protected void detailTablesSelectionChanged(boolean isAvailableDetailsTable) {
		//only check to see if we need to update if selection in the owned table has changed
		int[] sRows = new int[0];

		if (!isAvailableDetailsTable)
			sRows = getMessageDetailTable().getSelectedRows();

		if (sRows.length == 0)
			messageDetailStateManager.setState(MSG_DETAIL_STATE_NO_SELECTION);
		else if (sRows.length > 1)
			messageDetailStateManager.setState(MSG_DETAIL_STATE_TOO_MANY_SELECTION);
		else if (sRows[0] == 0)
			messageDetailStateManager.setState(MSG_DETAIL_STATE_TOP_SELECTION);
		else if (sRows[0] == getNumMessageDetails() - 1)
			messageDetailStateManager.setState(MSG_DETAIL_STATE_BOTTOM_SELECTION);
		else
			messageDetailStateManager.setState(MSG_DETAIL_STATE_MIDDLE_SELECTION);
	}

	/**
	 * Builds the layout. The north name panel holds name, scope, format, enabled and default. The
	 * centre split pane holds the subject and body panel and the details panel. All setup methods
	 * run after every component exists, because each of them uses fields created here.
	 */
	public NotificationTemplateInternalFrame(NotificationTemplateBoss boss) {
		super();
		this.boss = boss;
		this.initialized = false;
		setComponentID("MtIf");
		setMaximizable(true);
		setResizable(true);
		setIconifiable(true);
		commonPanel = new CLCommonPanel();
		this.setContentPane(commonPanel);
		getContentPane().setLayout(new BorderLayout());
		this.setSize(600, 550);
		namePanel = new CLPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		namePanel.setLayout(gridBagLayout);
		commonPanel.add("North", namePanel);

		notificationTemplateNameLabel = new CLLabel();
		notificationTemplateNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "TEMPLATE_NAME_PROMPT.TXT"));
		notificationTemplateNameLabel.setComponentID("MtIfName");
		GridBagConstraints gbc = new GridBagConstraints();
		// Labels in the name panel sit right-aligned in their own cell; the following field uses
		// REMAINDER to finish the row and takes the extra width.
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(3, 3, 3, 3);
		((GridBagLayout) namePanel.getLayout()).setConstraints(notificationTemplateNameLabel, gbc);
		namePanel.add(notificationTemplateNameLabel);

		notificationTemplateNameTF = new CLTextField();
		notificationTemplateNameTF.setComponentID("MtIfName");
		notificationTemplateNameTF.setLengthConstraintEnabled(true);
		// Name input is limited to 80 characters.
		notificationTemplateNameTF.setLengthConstraint(80);
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 3, 3, 3);
		((GridBagLayout) namePanel.getLayout()).setConstraints(notificationTemplateNameTF, gbc);
		namePanel.add(notificationTemplateNameTF);

		notificationTypeLabel = new CLLabel();
		notificationTypeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "NOTIFICATION_SCOPE_PROMPT.TXT"));
		notificationTypeLabel.setComponentID("MtIfNotificationScope");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(3, 3, 3, 3);
		((GridBagLayout) namePanel.getLayout()).setConstraints(notificationTypeLabel, gbc);
		namePanel.add(notificationTypeLabel);

		notificationTypeComboBox = new CLComboBox();
		notificationTypeComboBox.setComponentID("MtIfNotificationScope");
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 3, 3, 3);
		((GridBagLayout) namePanel.getLayout()).setConstraints(notificationTypeComboBox, gbc);
		namePanel.add(notificationTypeComboBox);

		notificationFormatLabel = new CLLabel();
		notificationFormatLabel.setText(ResourceUtil.getValue("KSNC_Resources", "NOTIFICATION_FORMAT_LABEL.TXT"));
		notificationFormatLabel.setComponentID("MtIfNotificationFormat");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(3, 3, 3, 3);
		((GridBagLayout) namePanel.getLayout()).setConstraints(notificationFormatLabel, gbc);
		namePanel.add(notificationFormatLabel);

		notificationFormatComboBox = new CLComboBox();
		notificationFormatComboBox.setComponentID("MtIfNotificationFormat");
		notificationFormatComboBox.setReturnType(1);
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 3, 3, 3);
		((GridBagLayout) namePanel.getLayout()).setConstraints(notificationFormatComboBox, gbc);
		namePanel.add(notificationFormatComboBox);

		enabledLabel = new CLLabel();
		enabledLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
		enabledLabel.setComponentID("MtIfEnabled");
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(3, 3, 3, 3);
		((GridBagLayout) namePanel.getLayout()).setConstraints(enabledLabel, gbc);
		namePanel.add(enabledLabel);

		enabledChoice = new CLYesNoBG();
		enabledChoice.setComponentID("MtIfEnabled");
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout) namePanel.getLayout()).setConstraints(enabledChoice, gbc);
		namePanel.add(enabledChoice);

		defaultLabel = new CLLabel();
		defaultLabel.setText(ResourceUtil.getValue("KSNC_Resources", "DEFAULT_PROMPT.TXT"));
		defaultLabel.setComponentID("MtIfDefault");
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(3, 3, 3, 3);
		((GridBagLayout) namePanel.getLayout()).setConstraints(defaultLabel, gbc);
		namePanel.add(defaultLabel);

		defaultChoice = new CLYesNoBG();
		defaultChoice.setComponentID("MtIfDefault");
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout) namePanel.getLayout()).setConstraints(defaultChoice, gbc);
		namePanel.add(defaultChoice);

		gridBagLayout = new GridBagLayout();
		headerFieldsPanel = new CLPanel();
		headerFieldsPanel.setBounds(0, 0, 20, 40);
		headerFieldsPanel.setLayout(gridBagLayout);

		// Header rows are built with setGBC: label (weight 0), address (weight 3), visible type
		// (weight 3), Choose (weight 1), and Clear, which uses REMAINDER to end the row.
		fromLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "FROM_PROMPT.TXT"));
		gbc = setGBC(1, 0);
		gridBagLayout.setConstraints(fromLabel, gbc);
		headerFieldsPanel.add(fromLabel);

		fromAddressTF = new CLTextField();
		fromAddressTF.setEditable(false);
		gbc = setGBC(1, 3);
		gridBagLayout.setConstraints(fromAddressTF, gbc);
		headerFieldsPanel.add(fromAddressTF);

		// The code and token-type fields are created but not added to the panel.
		fromTokenTypeCodeTF = new CLTextField();
		fromRecipientTypeCodeTF = new CLTextField();
		fromRecipientTypeTF = new CLTextField();
		fromRecipientTypeTF.setEditable(false);
		gbc = setGBC(1, 3);
		gridBagLayout.setConstraints(fromRecipientTypeTF, gbc);
		headerFieldsPanel.add(fromRecipientTypeTF);

		fromButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "CHOOSE_BUTTON_CAPTION.TXT"));
		fromButton.setMargin(new Insets(0, 2, 0, 2));
		gbc = setGBC(1, 1);
		gridBagLayout.setConstraints(fromButton, gbc);
		headerFieldsPanel.add(fromButton);

		fromClearButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "CLEAR_BUTTON_CAPTION.TXT"));
		fromClearButton.setMargin(new Insets(0, 2, 0, 2));
		gbc = setGBC(GridBagConstraints.REMAINDER, 1);
		gridBagLayout.setConstraints(fromClearButton, gbc);
		headerFieldsPanel.add(fromClearButton);

		replyToLabel = new CLLabel(ResourceUtil.getValue("KSNC_Resources", "REPLY_TO_BUTTON_CAPTION.TXT"));
		gbc = setGBC(1, 0);
		gridBagLayout.setConstraints(replyToLabel, gbc);
		headerFieldsPanel.add(replyToLabel);

		replyToAddressTF = new CLTextField();
		replyToAddressTF.setEditable(false);
		gbc = setGBC(1, 3);
		gridBagLayout.setConstraints(replyToAddressTF, gbc);
		headerFieldsPanel.add(replyToAddressTF);

		replyToTokenTypeCodeTF = new CLTextField();
		replyToRecipientTypeCodeTF = new CLTextField();
		replyToRecipientTypeTF = new CLTextField();
		replyToRecipientTypeTF.setEditable(false);
		gbc = setGBC(1, 3);
		gridBagLayout.setConstraints(replyToRecipientTypeTF, gbc);
		headerFieldsPanel.add(replyToRecipientTypeTF);

		replyToButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "CHOOSE_BUTTON_CAPTION.TXT"));
		replyToButton.setMargin(new Insets(0, 2, 0, 2));
		gbc = setGBC(1, 1);
		gridBagLayout.setConstraints(replyToButton, gbc);
		headerFieldsPanel.add(replyToButton);

		replyToClearButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "CLEAR_BUTTON_CAPTION.TXT"));
		replyToClearButton.setMargin(new Insets(0, 2, 0, 2));
		gbc = setGBC(GridBagConstraints.REMAINDER, 1);
		gridBagLayout.setConstraints(replyToClearButton, gbc);
		headerFieldsPanel.add(replyToClearButton);

		subjectLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "SUBJECT_PROMPT.TXT"));
		gbc = setGBC(1, 0);
		gridBagLayout.setConstraints(subjectLabel, gbc);
		headerFieldsPanel.add(subjectLabel);

		subjectTF = new CLTextField();
		subjectTF.setLengthConstraintEnabled(true);
		// Subject input is limited to 240 characters, and the body below to 30000.
		subjectTF.setLengthConstraint(240);
		gbc = setGBC(GridBagConstraints.REMAINDER, 1);
		gridBagLayout.setConstraints(subjectTF, gbc);
		headerFieldsPanel.add(subjectTF);

		bodyLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "BODY_PROMPT.TXT"));
		gbc = setGBC(1, 0);
		gridBagLayout.setConstraints(bodyLabel, gbc);
		headerFieldsPanel.add(bodyLabel);

		msgHeaderScrollPane = new CLScrollPane();
		msgHeaderScrollPane.setOpaque(true);
		msgHeaderScrollPane.setBounds(0, 0, 20, 40);
		msgHeaderTextArea = new CLTextArea();
		msgHeaderTextArea.setBounds(0, 0, 20, 40);
		msgHeaderTextArea.setLengthConstraintEnabled(true);
		msgHeaderTextArea.setComponentID("MtIfHeader");
		msgHeaderTextArea.setRows(4);
		msgHeaderTextArea.setLengthConstraint(30000);
		msgHeaderTextArea.setCLFont(4);
		msgHeaderScrollPane.getViewport().add(msgHeaderTextArea);

		subjectAndHeaderPanel = new CLPanel();
		subjectAndHeaderPanel.setLayout(new BorderLayout(0, 0));
		subjectAndHeaderPanel.setBevelStyle(3);
		subjectAndHeaderPanel.setBounds(0, 0, 200, 40);
		subjectAndHeaderPanel.add("North", headerFieldsPanel);
		subjectAndHeaderPanel.add("Center", msgHeaderScrollPane);

		msgSplitPane = new CLSplitPane();
		msgSplitPane.setDividerSize(4);
		msgSplitPane.setLayout(new BorderLayout(0, 0));
		msgSplitPane.setBounds(0, 0, 20, 40);
		commonPanel.add("Center", msgSplitPane);

		msgDetailPanel = new CLPanel();
		msgDetailPanel.setBevelStyle(0);
		msgDetailPanel.setLayout(new BorderLayout(0, 0));
		msgDetailPanel.setBounds(0, 0, 20, 40);

		instructionTextArea = new CLTextArea();
		instructionTextArea.setText(ResourceUtil.getValue("KNTA_Resources",
				"NOTIFICATION_DETAILS_INSTRUCTION.TXT"));
		instructionTextArea.setEditable(false);
		instructionTextArea.setBorder(new EmptyBorder(0, 0, 0, 0));
		instructionTextArea.setBackground(msgDetailPanel.getBackground());

		// Instruction text sits above the detail tables; its visibility is switched by the format
		// combo in actionPerformed.
		msgDetailPanel.add(instructionTextArea, "North");

		msgDetailDualPanel = new CLPanel();
		msgDetailDualPanel.setBevelStyle(3);
		msgDetailDualPanel.setLayout(new BorderLayout(0, 0));
		msgDetailPanel.add("Center", msgDetailDualPanel);

		// Created before the table setup below, because getMessageDetailTable and
		// getAvailableDetailsTable read the sides of this component.
		msgDetailDualTables = new NotificationTemplateInternalFrameClosure5(this);
		msgDetailDualTables.setBounds(0, 0, 600, 150);
		msgDetailDualPanel.add("Center", msgDetailDualTables);
		msgDetailDualTables.setComponentID("MtIfDetails");

		detailButtonPanel = new CLPanel();
		detailButtonPanel.setLayout(new BorderLayout(0, 0));
		msgDetailPanel.add("South", detailButtonPanel);
		detailScrollArrows = new CLScrollArrows();
		try {
			detailScrollArrows.setButtonStyle(0);
		} catch (IllegalArgumentException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
		// Arrows start disabled; messageDetailStateManager enables them once a single linked row
		// is selected.
		detailScrollArrows.setEnabled(false);
		detailButtonPanel.add("East", detailScrollArrows);
		CLTable table = getMessageDetailTable();
		// Multiple-row selection is allowed, which is why the TOO_MANY state exists and disables
		// both arrows.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);

		table = getAvailableDetailsTable();
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);

		msgDetailDualTables.setFirstLabel(ResourceUtil.getValue("KNTA_Resources", "AVAILABLE_TOKENS_LABEL.TXT"));
		msgDetailDualTables.setSecondLabel(ResourceUtil.getValue("KNTA_Resources", "LINKED_TOKENS_LABEL.TXT"));
		msgDetailDualTables.setBase(2);

		ownershipPanel = new EntitySecurityPanel(ResourceUtil.getValue("KSNC_Resources",
				"EDIT_NOTIFICATION_TEMPLATES_ACCESS_GRANT.TXT"), new Integer(1015));
		ownershipPanel.setEntityData(34, EntityInfo.getEntityName(34));

		msgSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		tokenButton = new CLButton();
		tokenButton.setText(ResourceUtil.getValue("KNTA_Resources", "TOKENS_BUTTON_CAPTION.TXT"));
		tokenButton.setActionCommand(ACTION_TOKEN);
		tokenButton.setComponentID("MtIfTokens");
		commonPanel.addCustomButton(tokenButton);
		referencesButton = new CLButton();
		referencesButton.setText(ResourceUtil.getValue("KNTA_Resources", "USED_BY_BUTTON_CAPTION.TXT"));
		referencesButton.setActionCommand(ACTION_REFERENCES);
		referencesButton.setComponentID("MtIfReferences");
		commonPanel.addCustomButton(referencesButton);
		ownershipButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_BUTTON.TXT"));
		commonPanel.addCustomButton(ownershipButton);
		commonPanel.disableScroll();

		// Setup default menu items and their functionality
		setClosable(true);
		// Each File menu item gets the plain command string that actionPerformed matches.
		getFileMenuItem(FILE_CLOSE).setActionCommand("Close");
		setSavable(true);
		getFileMenuItem(FILE_SAVE).setActionCommand("Save");
		setCopyable(true);
		getFileMenuItem(FILE_COPY).setActionCommand("Copy");
		setDeletable(true);
		getFileMenuItem(FILE_DELETE).setActionCommand("Delete");
		setRevertable(true);
		getFileMenuItem(FILE_REVERT).setActionCommand("Revert");

		// Call all of the other Initialization methods
		sizeComponents();
		// setupStateManager queries the boss through setProperState, and
		// setupMessageDetailStateManager clears the detail selection before the table models are
		// installed. Setting initialized last lets scopeChanged ignore any events raised before
		// this point.
		setupListeners();
		setupComboBoxes();
		setupGuiDataLink();
		setupRequiredFields();
		setupStateManager();
		setupMessageDetailStateManager();
		setupAutoLocking();
		setupValidatableObjects();
		setupTableModels();
		this.initialized = true;
	}

	/**
	 * gw is the grid width (1, or REMAINDER to end a row) and wx the horizontal weight. Every cell
	 * fills both ways, anchors west and gets no vertical weight. Example: setGBC(1, 3) gives a
	 * one-column field that takes three times the spare width of a weight-1 button.
	 */
	private GridBagConstraints setGBC(int gw, int wx) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = gw;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = wx;
		gbc.weighty = 0;
		return gbc;
	}

	public void sizeComponents() {
		// Size the dual tables explicitly and lay them out again.
		msgDetailDualTables.setBounds(0, 0, 600, 150);
		// componentResized is called directly with null, so the dual tables' handler must accept a
		// null event.
		msgDetailDualTables.componentResized(null);
	}

	public EntitySecurityPanel getOwnershipPanel() {
		// Returns the same panel that the ownership dialog wraps and that setupStateManager
		// enables by state.
		return ownershipPanel;
	}

}
