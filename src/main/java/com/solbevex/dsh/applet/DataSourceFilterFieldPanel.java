/*
 * Lists a data source's filter fields in a table sorted by sequence. Users add, edit and remove
 * them through DataSourceFilterDialog and reorder them with up/down arrows that renumber two rows'
 * sequences. Table selection drives transitions of the inherited stateManager and enables the
 * arrows through updateState. preSaveProcess writes the fields into the DataSource held by the
 * component group, and postLoadProcess reads them back, so setComponentGroup must be called before
 * either. A lock is requested before any reorder or removal, and a refused lock leaves the data
 * unchanged.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.arch.oji.PostSaveListener;
import com.solbevex.core.arch.oji.SaveLoadListener;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.applet.FieldPanel;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.SortedBizBeanTableModel;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.TransitionException;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.bean.DataSource;
import com.solbevex.dsh.bean.DataSourceFilterField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DataSourceFilterFieldPanel extends FieldPanel implements SaveLoadListener, ComponentGroupUser, PostSaveListener {
	protected BizBeanPropertyComponentGroup parentEntitySpecifier;
	protected Vector addRemoveEvents;
	/**
	 * Only set and read through its accessors; nothing in this panel changes it.
	 */
	private boolean isTokenChanged = false;
	protected CLScrollArrows scrollArrows;
	private static String ACTION_UP = "UP";
	private static String ACTION_DOWN = "DOWN";
	/**
	 * Gates preSaveProcess; when false, the panel's fields are not copied into the DataSource
	 * before a save.
	 */
	protected boolean isUsed = true;
	// lazily loaded bean class for the table model
	static java.lang.Class dataSourceFilterFieldClass;
	/**
	 * updateState reads scrollArrows, fieldTable and fields, so these must already exist when this
	 * constructor body runs.
	 */
	public DataSourceFilterFieldPanel() {
		updateState();
	}

	/**
	 * Each entry maps a localized header to a bean property. Entry order is column order, and
	 * column reordering is switched off in setupFieldTable, so this order is what the user sees.
	 */
	public TableModelColumnMap getColumnInfo() {
		TableModelColumnMap columnMap = new TableModelColumnMap();
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "SEQ_COLUMN_LABEL.TXT"), "sequence");
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "NAME_COLUMN_LABEL.TXT"), "prompt");
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "TOKEN_COLUMN_LABEL.TXT"), "parameterToken");
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "VALIDATION_COLUMN_LABEL.TXT"), "validationName");
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "REQUIRED_COLUMN_LABEL.TXT"), "requiredFlag");
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"), "enabledFlag");
		return columnMap;
	}

	public String getFieldTypeConstant() {
		return "Data Source Filter Field";
	}

	/**
	 * Builds the south button bar: sequence arrows first, then New, Edit and Remove. Edit and
	 * Remove start disabled because no row is selected yet.
	 */
	protected void addButtons() {
		fieldButtonPanel = new com.solbevex.core.gui.beans.CLPanel();
		fieldButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		add(BorderLayout.SOUTH, fieldButtonPanel);
		scrollArrows = new com.solbevex.core.gui.beans.CLScrollArrows();
		scrollArrows.setButtonStyle(0);
		((com.solbevex.core.gui.beans.CLButton)(scrollArrows.getUpArrowButton())).setComponentID("PtFltSeqUp");
		((com.solbevex.core.gui.beans.CLButton)(scrollArrows.getDownArrowButton())).setComponentID("PtFltSeqDown");
		fieldButtonPanel.add(scrollArrows);
		fieldNewButton = new com.solbevex.core.gui.beans.CLButton();
		fieldNewButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
		fieldNewButton.setActionCommand("New");
		fieldNewButton.setComponentID("CmFpNew");
		fieldNewButton.setOpaque(false);
		fieldButtonPanel.add(fieldNewButton);
		fieldEditButton = new com.solbevex.core.gui.beans.CLButton();
		fieldEditButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
		fieldEditButton.setActionCommand("Edit");
		fieldEditButton.setComponentID("CmFpEdit");
		fieldEditButton.setOpaque(false);
		fieldEditButton.setEnabled(false);
		fieldButtonPanel.add(fieldEditButton);
		fieldRemoveButton = new com.solbevex.core.gui.beans.CLButton();
		fieldRemoveButton.setText(ResourceUtil.getValue("KNTA_Resources", "REMOVE_BUTTON_CAPTION.TXT"));
		fieldRemoveButton.setActionCommand("Remove");
		fieldRemoveButton.setComponentID("CmFpRemove");
		fieldRemoveButton.setOpaque(false);
		fieldRemoveButton.setEnabled(false);
		fieldButtonPanel.add(fieldRemoveButton);
	}

	/**
	 * The arrows report to this panel's actionPerformed with the UP and DOWN commands, which are
	 * kept apart from New, Edit and Remove.
	 */
	protected void registerListeners() {
		super.registerListeners();
		((com.solbevex.core.gui.beans.CLButton)(scrollArrows.getUpArrowButton())).setActionCommand(ACTION_UP);
		((com.solbevex.core.gui.beans.CLButton)(scrollArrows.getUpArrowButton())).addActionListener(this);
		((com.solbevex.core.gui.beans.CLButton)(scrollArrows.getDownArrowButton())).setActionCommand(ACTION_DOWN);
		((com.solbevex.core.gui.beans.CLButton)(scrollArrows.getDownArrowButton())).addActionListener(this);
	}

	/**
	 * A field whose parent filter has no id is given this panel's field id before the superclass
	 * stores the collection. Fields that already have an id keep it.
	 */
	public void setFields(BizBeanCollection col) {
		Iterator iter = col.iterator();
		while (iter.hasNext()) {
			DataSourceFilterField field = (DataSourceFilterField)(iter.next());
			if (field.getDataSourceFilter().getDataSourceFilterId() == null)
				field.getDataSourceFilter().setDataSourceFilterId(new Integer(getFieldId()));
		}
		super.setFields(col);
	}

	protected void setupFieldTable() {
		super.setupFieldTable();
		fieldTable.getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * Rows are sorted by the sequence property, so row index i holds the bean with sequence i + 1.
	 * swapFilters and addField rely on this.
	 */
	protected void setupTableModel() {
		fieldTableModel = new SortedBizBeanTableModel(getColumnInfo(),
				dataSourceFilterFieldClass == null ? dataSourceFilterFieldClass = loadClass("com.solbevex.dsh.bean.DataSourceFilterField") : dataSourceFilterFieldClass);
		fieldTableModel.resize();
		fieldTable.setModel(fieldTableModel);
		fieldTable.setRowSelectionAllowed(true);
		fieldTable.setColumnSelectionAllowed(false);
		((SortedBizBeanTableModel)fieldTableModel).setPropertyToSortBy("sequence");
	}

	protected void addTokens() {
	}

	public void updateLayout() {
	}

	/**
	 * The events passed in are ignored.
	 */
	public void setAddRemoveEvents(List events) {
	}

	/**
	 * Returns -1 unless exactly one row is selected. For example, a selection of rows 2 and 5
	 * gives -1, which disables both arrows.
	 */
	private int getSelectedIndex() {
		int[] selected = fieldTable.getSelectedRows();
		return selected.length == 1 ? selected[0] : -1;
	}

	/**
	 * Up needs a selected row above the first. Down needs one above the last. With four fields and
	 * row 3 selected, Up is enabled and Down is disabled. An index of -1 or a view-only state
	 * disables both.
	 */
	public void updateState() {
		int index = getSelectedIndex();
		((com.solbevex.core.gui.beans.CLButton)(scrollArrows.getUpArrowButton())).setEnabled((!isViewOnly()) && (index > 0));
		((com.solbevex.core.gui.beans.CLButton)(scrollArrows.getDownArrowButton())).setEnabled((!isViewOnly()) && (index >= 0)
				&& (index < fields.size() - 1));

	}
	
	/**
	 * Gives the two beans each other's row positions as 1-based sequences instead of exchanging
	 * their old values. Swapping rows 2 and 1 gives the row-2 bean sequence 2 and the row-1 bean
	 * sequence 3. updateTable then re-sorts them. An index below zero or at or past fields.size()
	 * throws IllegalArgumentException.
	 */
	public void swapFilters(int filterIndex1, int filterIndex2) {
		DataSourceFilterField f1;
		DataSourceFilterField f2;

		if (filterIndex1 < 0 || filterIndex2 < 0)
			throw new IllegalArgumentException(ResourceUtil.getValue("KWFL_Resources", "STEP_INDEX_MUST_BE_GREATER_THAN_ZERO_ERROR.TXT"));

		if ((filterIndex1 >= fields.size()) || (filterIndex2 >= fields.size()))
			throw new IllegalArgumentException(ResourceUtil.getValue("KWFL_Resources", "STEP_INDEX_MUST_BE_SMALLER_THAN_STEP_NUMBER_ERROR.TXT"));

		f1 = (DataSourceFilterField)fieldTableModel.getBean(filterIndex1);
		f2 = (DataSourceFilterField)fieldTableModel.getBean(filterIndex2);
		f1.setSequence(new Integer(filterIndex2 + 1));
		f2.setSequence(new Integer(filterIndex1 + 1));
		fieldTableModel.updateTable();
	}

	/**
	 * Each arrow move requests a lock first. If the lock is refused, a message is shown and the
	 * method returns before anything changes. Moves rely on updateState having disabled an arrow
	 * whose move is impossible; otherwise swapFilters throws.
	 */
	public void actionPerformed(java.awt.event.ActionEvent event) {
		int index = getSelectedIndex();
		if (event.getActionCommand().equals(ACTION_UP)) {
			try {
				fireLockRequest((com.solbevex.core.gui.beans.CLButton)(scrollArrows.getUpArrowButton()));
			} catch (LockException e) {
				CLOptionPane.showMessageDialog(this, e);
				return;
			}

			swapFilters(index, index - 1);
			fieldTableModel.fireTableDataChanged();
			// The selection follows the moved bean to its new row, so repeated clicks keep moving
			// the same filter.
			fieldTable.getSelectionModel().setSelectionInterval(index - 1, index - 1);
			updateState();

		} else if (event.getActionCommand().equals(ACTION_DOWN)) {
			try {
				fireLockRequest((com.solbevex.core.gui.beans.CLButton)(scrollArrows.getDownArrowButton()));
			} catch (LockException e) {
				CLOptionPane.showMessageDialog(this, e);
				return;
			}

			swapFilters(index, index + 1);
			fieldTableModel.fireTableDataChanged();
			fieldTable.getSelectionModel().setSelectionInterval(index + 1, index + 1);
			updateState();

		} else if (event.getActionCommand().equals("New"))
			newButtonPressed();

		else if (event.getActionCommand().equals("Remove"))
			removeButtonPressed();

		else if (event.getActionCommand().equals("Edit"))
			editButtonPressed();
	}

	/**
	 * The dialog opens without a field and receives the current field collection.
	 */
	protected void newButtonPressed() {
		// dialog state 1: new filter
		DataSourceFilterDialog fieldDialog = getFilterDialog(1, null);
		fieldDialog.notifyOfField(fields, null);
		fieldDialog.showDialog();
	}

	/**
	 * The lock is requested before any removal. Rows are walked from the last selected to the
	 * first; each bean is removed, the remaining sequences are renumbered, and one removal event
	 * is fired per bean.
	 */
	protected void removeButtonPressed() {
		try {
			fireLockRequest(fieldRemoveButton);
			int[] selected = getSelectedTableRows();
			if (selected == null || selected.length < 1)
				return;
			DataSourceFilterField f;
			AddRemoveFieldEvent evt;
			for (int i = selected.length - 1; i >= 0; i--) {
				f = (DataSourceFilterField)fieldTableModel.getBean(selected[i]);
				fields.removeAndResequence(f, "sequence");
				// event type 2: removal
				evt = new AddRemoveFieldEvent(this, f, 2);
				fireAddRemoveFieldEvent(evt);
			}
			getTable().clearSelection();
			// State 2 is the same state valueChanged enters when no row is selected, which matches
			// the cleared selection.
			transManager.doTransition(stateManager, 2);
			refreshFieldTable();

		} catch (LockException e){
			CLOptionPane.showMessageDialog(this, e);
		} catch (TransitionException t) {
			CLOptionPane.showMessageDialog(this, t);
		}
	}

	/**
	 * Only the first selected row is opened. In the editable branch, the table is refreshed after
	 * showDialog returns so edits to the bean appear.
	 */
	protected void editButtonPressed() {
		int[] selected = getSelectedTableRows();

		// states 3 and 4 are view-only: open the dialog read-only (0), otherwise for editing (3)
		if ((stateManager.getState() == 3)||(stateManager.getState() == 4)) {
			DataSourceFilterDialog fieldDialog = getFilterDialog(0, (DataSourceFilterField)fieldTableModel.getBean(selected[0]));
			fieldDialog.showDialog();
		} else {
			DataSourceFilterDialog fieldDialog = getFilterDialog(3, (DataSourceFilterField)fieldTableModel.getBean(selected[0]));
			fieldDialog.showDialog();
			refreshFieldTable();
		}
	}

	/**
	 * The dialog gets the parent DataSource from the component group, so setComponentGroup must
	 * have run. When an unlocking listener exists, the dialog is given it and set to start locked.
	 */
	protected DataSourceFilterDialog getFilterDialog(int state, DataSourceFilterField field) {
		DataSourceFilterDialog fieldDialog = new DataSourceFilterDialog(this, field, fields, (DataSource)parentEntitySpecifier.getBean(),
				state, getFieldTypeConstant());
		if (unlockingListener != null) {
			fieldDialog.setUnlockingListener(unlockingListener);
			fieldDialog.initInitiallyLocked();
		}
		return fieldDialog;
	}

	/**
	 * Puts the new filter last. When fields holds four beans after the superclass call, the new
	 * bean gets sequence 4.
	 */
	public void addField(Field f) {
		super.addField(f);
		DataSourceFilterField filter = (DataSourceFilterField)f;
		filter.setSequence(new Integer(fields.size()));
	}

	/**
	 * Runs after a save and resets the layout panel's hash key; it does nothing when there is no
	 * layout panel.
	 */
	public void handlePostSave(BizBean topLevelBean, DataPacket packet) {
		if (layoutPanel != null) {
			layoutPanel.resetHashTableKey();
		}
	}

	public void setTokenChanged(boolean changed) {
		isTokenChanged = changed;
	}

	public boolean isTokenChanged() {
		return isTokenChanged;
	}

	public void setComponentGroup(com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup pes) {
		parentEntitySpecifier = pes;
	}

	public com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup getParentEntitySpecifier() {
		return parentEntitySpecifier;
	}

	/**
	 * Copies the panel's current fields into the DataSource only when isUsed is true.
	 */
	public void preSaveProcess() {
		if (isUsed) {
			DataSource pt = (DataSource)parentEntitySpecifier.getBean();
			pt.setFilters(getFields());
		}
	}

	/**
	 * Unlike preSaveProcess, this ignores isUsed and always reloads the filters from the
	 * DataSource.
	 */
	public void postLoadProcess() {
		DataSource pt = (DataSource)parentEntitySpecifier.getBean();
		setChildData(pt.getFilters());
	}

	/**
	 * States 3 and 4 are view-only, the same test editButtonPressed uses to pick a read-only
	 * dialog.
	 */
	public boolean isViewOnly() {
		return (stateManager.getState() == 3) ||
			(stateManager.getState() == 4);
	}

	public void setIsUsed(boolean enabled) {
		isUsed = enabled;
	}

	/**
	 * Only events from the table's own selection model with a non-negative first index are
	 * handled. No selection goes to state 2. One row goes to state 0 and sets the arrows once
	 * adjusting ends. Several rows go to state 1 when security is enabled and allows them,
	 * otherwise state 3, and the arrows are turned off because they move only one row.
	 */
	public void valueChanged(javax.swing.event.ListSelectionEvent event) {
		if (event.getSource() == fieldTable.getSelectionModel() && event.getFirstIndex() >= 0)
			try {
				switch (fieldTable.getSelectedRowCount()) {
				case 0:
					transManager.doTransition(stateManager, 2);
					((com.solbevex.core.gui.beans.CLButton)(scrollArrows.getUpArrowButton())).setEnabled(false);
					((com.solbevex.core.gui.beans.CLButton)(scrollArrows.getDownArrowButton())).setEnabled(false);
					break;
				case 1:
					transManager.doTransition(stateManager, 0);
					if (!event.getValueIsAdjusting())
						updateState();
					break;
				default:
					boolean enableEdit = isAllowSecurity(getSelectedTableRows());
					if (isSecurityEnabled && enableEdit)
						transManager.doTransition(stateManager, 1);
					else
						transManager.doTransition(stateManager, 3);
					((com.solbevex.core.gui.beans.CLButton)(scrollArrows.getUpArrowButton())).setEnabled(false);
					((com.solbevex.core.gui.beans.CLButton)(scrollArrows.getDownArrowButton())).setEnabled(false);
					break;
				}
			} catch (TransitionException t) {
				CLOptionPane.showMessageDialog(this, t);
			}
	}

	protected void fireAddRemoveFieldEvent(AddRemoveFieldEvent e) {
		super.fireAddRemoveFieldEvent(e);
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can sit
	 * inside the expression in setupTableModel without a try block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
