package com.solbevex.core.gui;

import com.solbevex.core.capsule.EntityRestrictionCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumn;

public abstract class EntityRestrictionPanel extends CLPanel implements CLTableSelectionListener, CLAutoLockingListener {

	protected static final int SELECT_NO = 0;

	protected static final int SELECT_LN = 1;

	protected static final int NO_EDIT = 2;

	protected static final int DISABLE_TBL = 3;

	protected CLInternalFrame parentFrame = null;

	protected CLPanel fieldPanel = null;

	protected CLPanel commonPanel = null;

	protected CLButton newButton;

	protected CLButton removeButton;

	protected boolean canUserEdit = false;

	protected CLLayout layout = null;

	protected CLLayout commonLayout = null;

	protected CLLayout fieldLayout = null;

	protected EntityRestrictionDialog entityResDialog;

	protected static Insets defaultInsets = new Insets(2, 2, 0, 2);

	protected CLTable commonTable = null;

	protected CLPanel buttonPanel = null;

	protected CLScrollPane scrollPane = null;

	protected CLTableModel tableModel = null;

	protected List capsuleVector = null; // Holds EntityRestrictionCapsule objects

	protected StateManager tableStateManager = null;

	protected EntityRestrictionListener erListener = null;

	protected CLCheckBox disableTableCheckBox = null;

	public EntityRestrictionPanel(final CLInternalFrame parentFrame, final boolean canUserEdit) {
		this.canUserEdit = canUserEdit;
		initLayout();
		initListeners();
		setupStateManager();
	}

	/**
	 * Places the field panel built by the subclass above the common panel holding the table and buttons.
	 */
	protected void initLayout() {
		setSize(ResourceUtil.getValueAsInt("KNTA_Resources", "ENTITY_RES_PANEL_WIDTH.NUM"),
				ResourceUtil.getValueAsInt("KNTA_Resources", "ENTITY_RES_PANEL_HEIGHT.NUM"));
		fieldPanel = createFieldPanel();
		commonPanel = new CLPanel();

		layout = new CLLayout(this);
		layout.add(fieldPanel, 1, 1, 1, 1, 0, 0, 2, 10, defaultInsets);
		layout.add(commonPanel, 1, 2, 1, 1, 1, 1, 1, 10, defaultInsets);

		setupEntityRestrictionCommonPanel();
	}

	protected void initListeners() {
		commonTable.addCLTableSelectionListener(this);
	}

	/**
	 * Builds the table, scroll pane and buttons of the common panel and lays them out.
	 *
	 */
	protected void setupEntityRestrictionCommonPanel() {
		final ComponentFactory factory = SessionManager.getComponentFactory();
		commonTable = new CLTable();
		commonTable.setBounds(0, 0, 20, 40);
		commonTable.setComponentID("ErCommonTable");
		commonTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
		commonTable.setGrayOutOnDisable(true);

		// Create data vector of EntityRestriction capsules
		capsuleVector = new Vector();
		// Set table model information
		tableModel = new CLTableModel(capsuleVector, EntityRestrictionCapsule.COL_INFO);
		tableModel.setData(capsuleVector);
		commonTable.setModel(tableModel);
		setupCommonTableColumnName();

		scrollPane = new CLScrollPane();
		scrollPane.setOpaque(true);
		scrollPane.setBounds(0, 0, 247, 142);
		scrollPane.getViewport().add(commonTable);
		scrollPane.setPreferredSize(new Dimension(5, 10));

		newButton = factory.getButton();
		newButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW.TXT"));
		removeButton = factory.getButton();
		removeButton.setText(ResourceUtil.getValue("KNTA_Resources", "REMOVE.TXT"));

		buttonPanel = new CLPanel();
		buttonPanel.add(newButton);
		buttonPanel.add(removeButton);

		//  COMMON TABLE
		commonLayout = new CLLayout(commonPanel);
		commonLayout.add(scrollPane, 1, 1, 1, 1, 1, 1, 1, 10, defaultInsets);
		commonLayout.add(buttonPanel, 1, 2, 1, 1, 0, 0, 0, 10, defaultInsets);

		setupButtonActions();
	}

	/**
	 * Sets the headers of the first three table columns from the subclass.
	 *
	 */
	protected void setupCommonTableColumnName() {
		TableColumn column = commonTable.getColumnModel().getColumn(0);
		column.setHeaderValue(getFirstColumnHeader());
		column = commonTable.getColumnModel().getColumn(1);
		column.setHeaderValue(getSecondColumnHeader());
		column = commonTable.getColumnModel().getColumn(2);
		column.setHeaderValue(getThirdColumnHeader());
		updateTable();
	}

	/**
	 * Arg is a Vector. This sets the data in the Entity Restriction table to the contents of the Vector
	 */
	public void setData(final Object o) {
		// A null argument is ignored, so the current rows are kept.
		if (o != null) {
			capsuleVector = (List) o;
			tableModel.setData(capsuleVector);
			updateTable();
		}
	}

	/**
	 * get capsuleVector
	 */
	public Object getData() {
		return capsuleVector;
	}

	public void setDisabledTableValue(final boolean flag) {
		if (flag) {
			disableTableCheckBox.setData("Y");
			tableStateManager.setState(DISABLE_TBL);
		} else {
			disableTableCheckBox.setData("N");
			selectionHelper();
		}
		// NO_EDIT is applied last, so a read-only user ends up in NO_EDIT whatever the checkbox
		// says.
		if (!canUserEdit) {
			tableStateManager.setState(NO_EDIT);
		}
	}

	public void setDisabledTableValue(final String flag) {
		setDisabledTableValue(flag.equals("Y"));
	}

	public Object getDisabledTableValue() {
		return disableTableCheckBox.getData();
	}

	public boolean getDisabledTableValueAsBoolean() {
		return (disableTableCheckBox.getData()).equals("Y");
	}

	/**
	 * Adds the EntityRestrictionCapsule to the table data; null is ignored.
	 */
	public void addCapsule(final EntityRestrictionCapsule cap) {
		if (cap == null) {
			return;
		}
		CapsuleUtils.addCapsule(capsuleVector, cap);
	}

	/**
	 * Clear table's selection and update table model. This should be called after changes to the rows are made.
	 */
	public void updateTable() {
		commonTable.clearSelection();
		tableModel.updateTable();
	}

	/**
	 * Reset table by clearing data
	 */
	protected void resetTable() {
		// The model is given the new list here, so the table shows the cleared data at once.
		capsuleVector = new Vector();
		tableModel.setData(capsuleVector);
		updateTable();
	}

	/**
	 * Clears the selection, resets the table state and updates the table model.
	 */
	public void updateCommonTable() {
		commonTable.clearSelection();
		// Unlike updateTable, this method also resets the state to match the now-cleared
		// selection.
		tableStateManager.setState(canUserEdit ? SELECT_NO : NO_EDIT);
		tableModel.updateTable();
	}

	/**
	 * Merges the new rows into the existing ones, keyed on the entity name field, and sets the result as the
	 * table's data.
	 */
	public void addRowsToTable(final List newData) {
		// Capsules are merged on field 11, the entity name, so a name that is already in the table
		// is not added twice.
		CapsuleUtils.mergeCapsuleVectors(newData, capsuleVector, 11);
		setData(capsuleVector);
	}

	/**
	 * The Common table row selection listener. While the table is not disabled, every row selection sets the
	 * StateManager to:
	 * <ol>
	 * <li>NO_EDIT - if the user may not edit.
	 * <li>SELECT_NO - if no row is selected.
	 * <li>SELECT_LN - if one or more rows are selected.
	 * </ol>
	 */
	public void selectionChanged(final ListSelectionEvent e) {
		selectionHelper();
	}

	/**
	 * Helper method that the setDisabledTableValue() and selectionChanged() call in order to update the table state
	 * from the row selection.
	 *
	 */
	private void selectionHelper() {
		// While the table is disabled, a selection change does not touch the state, so DISABLE_TBL
		// holds.
		if (disableTableCheckBox.getData().toString().equals("N")) {
			final int rows = commonTable.getSelectedRowCount();
			switch (rows) {
			case 0:
				tableStateManager.setState(canUserEdit ? SELECT_NO : NO_EDIT);
				break;
			default:
				tableStateManager.setState(canUserEdit ? SELECT_LN : NO_EDIT);
			}
		}
	}

	/**
	 * Creates and sets up the StateManager for the table
	 *
	 */
	protected void setupStateManager() {
		// The order of the state names must match SELECT_NO=0, SELECT_LN=1, NO_EDIT=2 and
		// DISABLE_TBL=3, because setState takes those indexes.
		tableStateManager = new StateManager(new DefaultState(new String[] { "SELECT_NO", "SELECT_LN", "NO_EDIT", "DISABLE_TBL" }));
		try {
			addStateChildren();
			if (canUserEdit) {
				// An editable panel starts in DISABLE_TBL, and setDisabledTableValue later moves
				// it to the real state.
				tableStateManager.setState(DISABLE_TBL);
			} else {
				tableStateManager.setState(NO_EDIT);
			}
		} catch (final StateException c) {
			CLOptionPane.showMessageDialog(this, c);
		}
	}

	/**
	 * Adds the children buttons and table to the StateManager.
	 * 
	 * @throws StateException
	 */
	protected void addStateChildren() throws StateException {
		// Each array is indexed by state {SELECT_NO, SELECT_LN, NO_EDIT, DISABLE_TBL}, where 1
		// means enabled. For example, Remove is enabled only in SELECT_LN, and in DISABLE_TBL only
		// the checkbox stays active.
		tableStateManager.addStateChild(newButton, new int[] { 1, 1, 0, 0 });
		tableStateManager.addStateChild(removeButton, new int[] { 0, 1, 0, 0 });
		tableStateManager.addStateChild(disableTableCheckBox, new int[] { 1, 1, 0, 1 });
		tableStateManager.addStateChild(commonTable, new int[] { 1, 1, 0, 0 });
	}

	protected void setupButtonActions() {
		erListener = new EntityRestrictionListener();
		newButton.addActionListener(erListener);
		removeButton.addActionListener(erListener);
		disableTableCheckBox.addActionListener(erListener);
	}

	protected void newButton_actionPerformed(final ActionEvent event) {
		// If no lock can be obtained, the panel stays unchanged and the dialog is not opened.
		try {
			requestLock(this);
		} catch (LockException e) {
			return;
		}
		// The dialog is created once and reused, which keeps its state between openings.
		if (entityResDialog == null) {
			entityResDialog = new EntityRestrictionDialog(this);
		}
		entityResDialog.setVisible(true);
	}

	protected void removeButton_actionPerformed(final ActionEvent event) {
		// The selected rows are read before the lock request, so they reflect what the user picked
		// even if the lock listeners redraw the table.
		final int[] rows = commonTable.getSelectedRows();
		EntityRestrictionCapsule cap = null;
		try {
			requestLock(this);
		} catch (LockException e) {
			return;
		}
		// Rows are removed from the highest index down, so earlier removals do not shift the
		// indexes that are still waiting to be removed.
		for (int i = rows.length - 1; i >= 0; i--) {
			cap = (EntityRestrictionCapsule) capsuleVector.get(rows[i]);
			CapsuleUtils.removeCapsule(capsuleVector, cap);
		}
		updateTable();
	}

	protected void disableTable_actionPerformed(final ActionEvent event) {

		if (canUserEdit) { // user logged in has permission to edit
			if (disableTableCheckBox.getData().toString().equals("Y")) {
				// answering "No" (1) to the confirmation unchecks the box again
				if (showWarningWhenCheckBoxEnabled() && CLOptionPane.showConfirmDialog(this,
						ResourceUtil.getMessage("KCRT_Messages", "CONFIRM_ENABLE_CHECKBOX").getMessage(),
						ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"), 0) == 1) {
					disableTableCheckBox.setData("N");
				} else {
					tableStateManager.setState(DISABLE_TBL);
				}
			} else {
				selectionHelper();
			}
		}
	}

	// Implement CLAutoLockingSupport
	protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();

	public void setAutoLockingEnabled(final boolean f) {
		autoLockingSupport.setAutoLockingEnabled(f);
	}

	public boolean getAutoLockingEnabled() {
		return autoLockingSupport.getAutoLockingEnabled();
	}

	public void addAutoLockingListener(final CLAutoLockingListener l) {
		autoLockingSupport.addAutoLockingListener(l);
	}

	public void removeAutoLockingListener(final CLAutoLockingListener l) {
		autoLockingSupport.removeAutoLockingListener(l);
	}

	public void fireLockRequest(final Object source) throws LockException {
		autoLockingSupport.fireLockRequest(source);
	}

	// Implement CLUnlockingSupport

	protected CLUnlockingSupport unlockingSupport = new CLUnlockingSupport();

	public void setUnlockingListener(final CLUnlockingListener l) {
		unlockingSupport.setUnlockingListener(l);
	}

	public void removeUnlockingListener() {
		unlockingSupport.removeUnlockingListener();
	}

	public synchronized void fireLockRelease(final Object source) {
		unlockingSupport.fireLockRelease(source);
	}

	public void initInitiallyLocked() {
		unlockingSupport.initInitiallyLocked();
	}

	public boolean isInitiallyLocked() {
		return unlockingSupport.isInitiallyLocked();
	}

	public void setDataApplied(final boolean b) {
		unlockingSupport.setDataApplied(b);
	}

	public boolean isDataApplied() {
		return unlockingSupport.isDataApplied();
	}

	public void requestLock(final Object source) throws LockException {
		// The panel itself, not the caller's source, is passed as the requester of the lock.
		fireLockRequest(this);
	}

	public void releaseLock(final Object source) {
		fireLockRelease(source);
	}

	/**
	 * 
	 * Entity Restriction Listener
	 * 
	 * Handles action events fired from the buttons and the disable table check box
	 * 
	 */

	class EntityRestrictionListener implements ActionListener {

		public EntityRestrictionListener() {
		}

		public void actionPerformed(final ActionEvent event) {
			final Object obj = event.getSource();

			if (obj == newButton) {
				newButton_actionPerformed(event);
			} else if (obj == removeButton) {
				removeButton_actionPerformed(event);
			} else if (obj == disableTableCheckBox) {
				disableTable_actionPerformed(event);
			}
			// The subclass hook runs after every action, including after a lock failure.
			performCustomAction(event);
		}

	}

	protected void performCustomAction(final ActionEvent event) {

	}

	protected boolean showWarningWhenCheckBoxEnabled() {
		return false;
	}

	protected abstract String getDialogAutoCompLabel();

	protected abstract String getDialogComponentId();

	protected abstract boolean getDialogIsTableParentValue();

	protected abstract String getDialogTitle();

	protected abstract CLPanel createFieldPanel();

	protected abstract String getFirstColumnHeader();

	protected abstract String getSecondColumnHeader();

	protected abstract String getThirdColumnHeader();

	protected abstract boolean isParentFrameLocked();
}
