/*
 * A Swing panel for editing the ordered filter fields of a portlet type, with a yes/no control for
 * whether the portlet requires personalization. postLoadProcess copies the flag and filters out of
 * the PortletType bean held by the component group, and preSaveProcess writes them back while
 * isUsed is true. Users add, edit and remove filters through PortletTypeFilterDialog and reorder
 * them with the arrow buttons. Every handler reads and writes the inherited fields list,
 * fieldTableModel and stateManager. setComponentGroup must be called before any handler that
 * dereferences the group's bean.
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
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.PortletTypeFilterField;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ListSelectionEvent;

public class PortletTypeFilterFieldPanel extends FieldPanel implements SaveLoadListener, ComponentGroupUser,
		PostSaveListener {
	/**
	 * Set only by setComponentGroup; its bean is cast to PortletType. swapFilters, addField and
	 * removeButtonPressed use it without a null check.
	 */
	protected BizBeanPropertyComponentGroup parentEntitySpecifier;
	protected CLLabel reqPersonLabel;
	protected CLYesNoBG reqPersonYN;
	protected CLPanel reqPersonPanel;
	/**
	 * Serves both as the yes/no group's action command and as the key of the first branch in
	 * actionPerformed.
	 */
	protected static final String REQ_PERSONALIZATION = "REQ_PERSONALIZATION";
	protected Vector addRemoveEvents;
	/**
	 * Only written and read through setTokenChanged and isTokenChanged.
	 */
	private boolean isTokenChanged = false;
	protected CLScrollArrows scrollArrows;
	/**
	 * Action commands given to the arrow buttons in registerListeners, so actionPerformed can tell
	 * the two arrows apart.
	 */
	private static String ACTION_UP = "UP";
	private static String ACTION_DOWN = "DOWN";
	/**
	 * Gates preSaveProcess. It starts true, so filters are written back unless setIsUsed(false) is
	 * called.
	 */
	protected boolean isUsed = true;
	/**
	 * Constructor
	 */

	public PortletTypeFilterFieldPanel() {
			// updateState dereferences scrollArrows and fields, so both must already be non-null
			// when this constructor body runs.
			updateState();
	}
	
	public TableModelColumnMap getColumnInfo() {
		// Each entry pairs a localized header with the bean property shown in that column. The
		// sequence column comes first.
		TableModelColumnMap columnMap = new TableModelColumnMap();
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "SEQ_COLUMN_LABEL.TXT"), "sequence");
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "PROMPT_COLUMN_LABEL.TXT"), "prompt");
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "TOKEN_COLUMN_LABEL.TXT"), "parameterToken");
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "VALIDATION_COLUMN_LABEL.TXT"), "validationName");
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "REQUIRED_COLUMN_LABEL.TXT"), "requiredFlag");
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "DEFAULT_VALUE_COLUMN_LABEL.TXT"), "visibleDefaultConstValue");
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"), "enabledFlag");
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "DISPLAY_ONLY_COLUMN_LABEL.TXT"), "displayOnlyFlag");
		return columnMap;
	}

	/**
	 * Field type name passed to the field dialog.
	 */
	public String getFieldTypeConstant() {
		// Passed to every PortletTypeFilterDialog through getFilterDialog.
		return "Portlet Type Filter Field";
	}

	protected void initLayout() {
		// The base layout is built first, and then the personalization row is added to the North
		// region.
		super.initLayout();   // define base layout
		reqPersonLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "REQUIRE_PERSON_PROMPT.TXT"));
		reqPersonYN = new CLYesNoBG();
		reqPersonYN.setActionCommand(REQ_PERSONALIZATION);
		// The panel handles its own events, and actionPerformed routes this one by
		// REQ_PERSONALIZATION.
		reqPersonYN.addActionListener(this);
		reqPersonLabel.setLabelFor(reqPersonYN);
		reqPersonPanel = new CLPanel();
		reqPersonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
		reqPersonPanel.add(reqPersonLabel);
		reqPersonPanel.add(reqPersonYN);
		add("North", reqPersonPanel);
	} // initLayout()
	
	protected void addButtons() {
			// Builds the South button row: the scroll arrows first, then New, Edit and Remove.
			fieldButtonPanel = new CLPanel();
			fieldButtonPanel.setLayout(new java.awt.FlowLayout(FlowLayout.CENTER, 5,
							5));
			add("South", fieldButtonPanel);
			scrollArrows = new CLScrollArrows();
			scrollArrows.setButtonStyle(0);
			((CLButton) scrollArrows.getUpArrowButton()).setComponentID(
							"PtFltSeqUp");
			((CLButton) scrollArrows.getDownArrowButton()).setComponentID(
							"PtFltSeqDown");
			fieldButtonPanel.add(scrollArrows);
			fieldNewButton = new CLButton();
			fieldNewButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
			fieldNewButton.setActionCommand("New");
			fieldNewButton.setComponentID("CmFpNew");
			fieldNewButton.setOpaque(false);
			fieldButtonPanel.add(fieldNewButton);
			fieldEditButton = new CLButton();
			fieldEditButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
			fieldEditButton.setActionCommand("Edit");
			fieldEditButton.setComponentID("CmFpEdit");
			fieldEditButton.setOpaque(false);
			// Edit and Remove start disabled, while New is usable at once.
			fieldEditButton.setEnabled(false);
			fieldButtonPanel.add(fieldEditButton);
			fieldRemoveButton = new CLButton();
			fieldRemoveButton.setText(ResourceUtil.getValue("KNTA_Resources", "REMOVE_BUTTON_CAPTION.TXT"));
			fieldRemoveButton.setActionCommand("Remove");
			fieldRemoveButton.setComponentID("CmFpRemove");
			fieldRemoveButton.setOpaque(false);
			fieldRemoveButton.setEnabled(false);
			fieldButtonPanel.add(fieldRemoveButton);
	}

	protected void registerListeners() {
		// The arrow buttons are created in addButtons, so that method must run before this one or
		// the casts below meet null.
		super.registerListeners();
		((CLButton) scrollArrows.getUpArrowButton()).setActionCommand(ACTION_UP);
		((CLButton) scrollArrows.getUpArrowButton()).addActionListener(this);
		((CLButton) scrollArrows.getDownArrowButton()).setActionCommand(ACTION_DOWN);
		((CLButton) scrollArrows.getDownArrowButton()).addActionListener(this);
	}

	/**
	 * Pass in the fields to be edited
	 */
	public void setFields(BizBeanCollection col) {
		// Before the collection is handed to the superclass, any filter whose parent filter has no
		// id gets getFieldId() as its id.
		Iterator iter = col.iterator();
		while(iter.hasNext()){
		PortletTypeFilterField field = (PortletTypeFilterField) iter.next();
			// Only null ids are filled in; existing ids are kept.
			if (field.getPortletTypeFilter().getPortletTypeFilterId() == null) {
				field.getPortletTypeFilter().setPortletTypeFilterId(new Integer(getFieldId()));
			}
		}	
		super.setFields(col);
	}

	protected void setupFieldTable() {
		super.setupFieldTable();
		// Column dragging is turned off, so column positions stay as getColumnInfo defines them.
		fieldTable.getTableHeader().setReorderingAllowed(false);
	}

	protected void setupTableModel() {
		// The Class object is cached in a static field. The first call loads it by name, and later
		// calls reuse it.
		fieldTableModel = new SortedBizBeanTableModel(getColumnInfo(),
				portletTypeFilterFieldClass == null ? (portletTypeFilterFieldClass = classForName("com.solbevex.dsh.bean.PortletTypeFilterField")) : portletTypeFilterFieldClass);
		// The model is sorted by sequence, so row i holds the filter with the (i+1)th sequence.
		// swapFilters relies on this when it derives sequences from row indexes.
		fieldTableModel.resize();
		fieldTable.setModel(fieldTableModel);
		fieldTable.setRowSelectionAllowed(true);
		fieldTable.setColumnSelectionAllowed(false);
		((SortedBizBeanTableModel) fieldTableModel)
				.setPropertyToSortBy("sequence");
	}

	/**
	 * Empty override: this panel adds no tokens.
	 */
	protected void addTokens() {
	}

	public void updateLayout() {
		// Reloads the current fields, then refreshes the header, the cells and the table body in
		// that order.
		layoutPanel.loadFields(fields);
		layoutPanel.updateTableHeaderAndCell();
		layoutPanel.updateTable();
	}

	/**
	 * Reloads the current fields into the layout panel.
	 */
	public void setAddRemoveEvents(List events) {
		// The events argument is ignored; only the current fields are reloaded.
		layoutPanel.loadFields(fields);
	}

	private int getSelectedIndex() {
			int[] selected = fieldTable.getSelectedRows();
			// Returns -1 when zero rows or several rows are selected, so the arrows act only on a
			// single selection.
			return selected.length == 1 ? selected[0] : -1;
	}

	public void updateState() {
			int index = getSelectedIndex();
			((CLButton) scrollArrows.getUpArrowButton()).setEnabled(!isViewOnly() && index > 0);
			((CLButton) scrollArrows.getDownArrowButton()).setEnabled(!isViewOnly() && (index >= 0) && (index < (fields.size() - 1)));
	}

	public void swapFilters(int filterIndex1, int filterIndex2) {
			// Both indexes must lie in 0..size-1. The error texts are taken from step-related
			// resource keys.
			if ((filterIndex1 < 0) || (filterIndex2 < 0)) {
					throw new IllegalArgumentException(ResourceUtil.getValue("KWFL_Resources", "STEP_INDEX_MUST_BE_GREATER_THAN_ZERO_ERROR.TXT"));
			}
			if ((filterIndex1 >= fields.size()) || (filterIndex2 >= fields.size())) {
					throw new IllegalArgumentException(ResourceUtil.getValue("KWFL_Resources", "STEP_INDEX_MUST_BE_SMALLER_THAN_STEP_NUMBER_ERROR.TXT"));
			}
			PortletTypeFilterField f1 = (PortletTypeFilterField) fieldTableModel.getBean(filterIndex1);
			PortletTypeFilterField f2 = (PortletTypeFilterField) fieldTableModel.getBean(filterIndex2);
			// Sequences are rebuilt from row positions, not exchanged. Swapping rows 1 and 2 gives
			// the row-1 filter sequence 3 and the row-2 filter sequence 2.
			f1.setSequence(new Integer(filterIndex2 + 1));
			f2.setSequence(new Integer(filterIndex1 + 1));
			fieldTableModel.updateTable();
			// Mark the portlet type bean as invalid since we are swapping the sequence.
			((PortletType)parentEntitySpecifier.getBean()).setPortletInvalid(true);
	}

	/**
	 * Handler for button pushes
	 */
	public void actionPerformed(ActionEvent event) {
			// Computed once before the command is dispatched; both arrow branches move this row.
			int index = getSelectedIndex();
			if (event.getActionCommand().equals(REQ_PERSONALIZATION)) {
					try {
							// The lock is requested before the flag reaches the bean. On
							// LockException the bean is left unchanged and the error is shown.
							fireLockRequest(reqPersonYN);
							PortletType pt = (PortletType) parentEntitySpecifier.getBean();
							if (pt != null) {
									// Any value other than "Y" becomes false.
									pt.setRequirePersonalizationFlag(new Boolean(reqPersonYN.getData().equals("Y")));
							}
					} catch (LockException e) {
							CLOptionPane.showMessageDialog(this, e);
					}
			} else if (event.getActionCommand().equals(ACTION_UP)) {
					try
					{
							// A refused lock returns before anything is swapped.
							fireLockRequest((CLButton) scrollArrows.getUpArrowButton());
					} catch (LockException e)
					{
							CLOptionPane.showMessageDialog(this, e);
							return;
					}
					// This runs only when the lock was granted. With no single row selected, index
					// is -1 and swapFilters throws IllegalArgumentException for the negative index.
					swapFilters(index, index - 1);
					// After the swap the selection follows the moved filter. Pressing Up on row 2
					// selects row 1, so repeated presses keep moving the same filter.
					fieldTableModel.fireTableDataChanged();
					fieldTable.getSelectionModel().setSelectionInterval(index - 1, index - 1);
					updateState();
			} else if (event.getActionCommand().equals(ACTION_DOWN)) {
					try
					{
							fireLockRequest((CLButton) scrollArrows.getDownArrowButton());
					} catch (LockException e)
					{
							CLOptionPane.showMessageDialog(this, e);
							return;
					}
					// This has the same path as the up arrow: an index of -1 or the last row makes
					// swapFilters throw.
					swapFilters(index, index + 1);
					fieldTableModel.fireTableDataChanged();
					// Mirrors the Up branch: pressing Down on row 1 selects row 2.
					fieldTable.getSelectionModel().setSelectionInterval(index + 1, index + 1);
					updateState();
			} else if (event.getActionCommand().equals("New")) {
					newButtonPressed();
			} else if (event.getActionCommand().equals("Remove")) {
					removeButtonPressed();
			} else if (event.getActionCommand().equals("Edit")) {
					editButtonPressed();
			}
	}

	protected void newButtonPressed() {
		// Opens the dialog in state 1 with no field and gives it the full list, so the new filter
		// can be checked against the others.
		PortletTypeFilterDialog fieldDialog = getFilterDialog(1, null);
		fieldDialog.notifyOfField(fields, null);
		fieldDialog.showDialog();
		// After the dialog closes, the bean's flag is copied to the control. It can only switch
		// the control to "Y", never back to "N".
		PortletType pt = (PortletType) parentEntitySpecifier.getBean();
		Boolean reqPerson = pt.getRequirePersonalizationFlag();
		if (reqPerson != null && reqPerson.booleanValue() == true) {
				reqPersonYN.setData("Y");
		}
	}

	protected void removeButtonPressed() {
		try {
			// The lock is taken before any row is touched; a refusal skips the whole removal.
			fireLockRequest(fieldRemoveButton);
			int[] selected = getSelectedTableRows();
			if ((selected == null) || (selected.length < 1)) {
				return;
			}
			// Walks the selection array from its end, so that with ascending indexes each row
			// still to be removed sits before the ones already removed.
			for (int i = selected.length - 1; i >= 0; i--) {
				PortletTypeFilterField f = (PortletTypeFilterField) fieldTableModel.getBean(selected[i]);
					// Removes the filter and renumbers the remaining sequence values, so the
					// sequences stay contiguous for the sorted table.
					fields.removeAndResequence(f, "sequence");
					// Each removed filter is announced to listeners separately.
					AddRemoveFieldEvent evt = new AddRemoveFieldEvent(this, f, 2);
				fireAddRemoveFieldEvent(evt);
			}
			getTable().clearSelection();
			// With the selection cleared, this moves to state 2, the same transition valueChanged
			// makes for an empty selection.
			transManager.doTransition(stateManager, 2);
			refreshFieldTable();
			((PortletType)parentEntitySpecifier.getBean()).setPortletInvalid(true);
		} catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e);
		} catch (TransitionException t) {
			CLOptionPane.showMessageDialog(this, t);
		}
	}

	protected void editButtonPressed() {
		int[] selected = getSelectedTableRows();
		// At least one row must be selected, because selected[0] is read unchecked. States 3 and
		// 4, the view-only states, open the dialog in state 0 and do nothing afterwards.
		if ((stateManager.getState() == 3) || (stateManager.getState() == 4)){
			PortletTypeFilterDialog fieldDialog = getFilterDialog(0, (PortletTypeFilterField) fieldTableModel.getBean(selected[0]));
			fieldDialog.showDialog();
		} else {
			PortletTypeFilterDialog fieldDialog = getFilterDialog(3, (PortletTypeFilterField) fieldTableModel.getBean(selected[0]));
			fieldDialog.showDialog();
			// The portlet is marked invalid only when the dialog left the edited filter needing a
			// save.
			if (((PortletTypeFilterField) fieldTableModel.getBean(selected[0]))
							.requiresSaving()) {
					((PortletType)parentEntitySpecifier.getBean()).setPortletInvalid(true);
			}
			PortletType pt = (PortletType) parentEntitySpecifier.getBean();
			Boolean reqPerson = pt.getRequirePersonalizationFlag();
			if (reqPerson != null && reqPerson.booleanValue() == true) {
					reqPersonYN.setData("Y");
			}
			refreshFieldTable();
		}
	}

	public void setRequirePersonalizationFlag(String yesNoFlag) {
		// Only "Y" changes the control; "N" or null leaves it as it is.
		if ("Y".equals(yesNoFlag)) {
			reqPersonYN.setData("Y");
		}
	}

	protected PortletTypeFilterDialog getFilterDialog(int state,
																					 PortletTypeFilterField field) {
		// The dialog receives this panel, the field (null for a new one), the whole field list,
		// the portlet bean, the dialog state and the field-type constant.
		PortletTypeFilterDialog fieldDialog = new PortletTypeFilterDialog(
				this,
				field,
				fields,
				(PortletType) parentEntitySpecifier.getBean(),
				state, getFieldTypeConstant());
		// When an unlocking listener is present, the dialog is wired to it and starts locked.
		if (unlockingListener != null) {
			fieldDialog.setUnlockingListener(unlockingListener);
			fieldDialog.initInitiallyLocked();
		}
		return fieldDialog;
	}

	public void addField(Field f) {
			// The sequence is taken from fields.size() after super.addField returns. If that call
			// appended f, three existing filters give the new one sequence 4, which places it
			// last.
			super.addField(f);
			PortletTypeFilterField filter = (PortletTypeFilterField)f;
			filter.setSequence(new Integer(fields.size()));
			((PortletType)parentEntitySpecifier.getBean()).setPortletInvalid(true);
	}

	/**
	 * Reset HashTableKey
	 */
	public void handlePostSave(BizBean topLevelBean, DataPacket packet) {
		// The layout panel may not exist yet, so the key is reset only when it does.
		if (layoutPanel != null) {
			layoutPanel.resetHashTableKey();
		}
	}

	public void setTokenChanged(boolean bool) {
		isTokenChanged = bool;
	}

	public boolean isTokenChanged() {
		return isTokenChanged;
	}

	/**
	 * Set the entity specifier
	 */
	public void setComponentGroup(BizBeanPropertyComponentGroup pes) {
		parentEntitySpecifier = pes;
	}

	public BizBeanPropertyComponentGroup getParentEntitySpecifier() {
		return parentEntitySpecifier;
	}

	/**
	 * Save the reqPerson flag and the filters
	 */
	public void preSaveProcess() {
		// When isUsed is false, the bean keeps whatever flag and filters it already had.
		if (isUsed) {
			PortletType pt = (PortletType) parentEntitySpecifier.getBean();
			if (pt != null) {
				pt.setRequirePersonalizationFlag(new Boolean(reqPersonYN.getData().equals("Y")));
				// The bean's filter list is replaced by this panel's current fields.
				pt.setFilters(getFields());
			}
		}
	}

	/**
	 * Set the reqPerson flag and load the filters
	 */
	public void postLoadProcess() {
		PortletType pt = (PortletType) parentEntitySpecifier.getBean();
		// A null flag leaves the control as it is, but the filters are still loaded whenever the
		// bean exists.
		if (pt != null && pt.getRequirePersonalizationFlag() != null){
				reqPersonYN.setData(pt.getRequirePersonalizationFlag().booleanValue() ? "Y" : "N");
		}
		if (pt != null) {
			setChildData(pt.getFilters());
		}
	}

	public void setViewOnly(boolean viewOnly) {
		super.setViewOnly(viewOnly);
		// The personalization control follows the view-only setting together with the inherited
		// components.
		reqPersonYN.setEnabled(!viewOnly);
	}

	/**
	 * Returns true when the state manager is in one of the view-only
	 * states (3 or 4)
	 */
	public boolean isViewOnly() {
		// States 3 and 4 count as view-only; updateState and editButtonPressed both depend on this
		// check.
		return (stateManager.getState() == 3)
				|| (stateManager.getState() == 4);
	}

	public void setIsUsed(boolean enabled) {
		isUsed = enabled;
	}
	/**
	 * The method that should be called when the user selects a different row in
	 * the table
	 */
	public void valueChanged(ListSelectionEvent event) {
		// Only handle events from the table's selection model that carry a
		// valid first index.
		if ((event.getSource() == this.fieldTable.getSelectionModel())
				&& (event.getFirstIndex() >= 0)) {
			try {
				// The number of selected rows chooses the state. The arrows stay usable only for
				// exactly one row, because moves need a single index.
				switch (this.fieldTable.getSelectedRowCount()) {
					case 0:
						// An empty selection goes to state 2 and disables both arrows directly.
						transManager.doTransition(this.stateManager, 2);
						((CLButton) scrollArrows.getUpArrowButton()).setEnabled(false);
						((CLButton) scrollArrows.getDownArrowButton()).setEnabled(false);
						break;
					case 1:
						transManager.doTransition(this.stateManager, 0);
						// The arrow state is recalculated only after the selection stops
						// adjusting, which avoids work on intermediate drag events.
						if (!event.getValueIsAdjusting()) {
							updateState();
						}
						break;
					default:
						// Several selected rows go to state 1 only when security is on and the
						// rows pass the security check; otherwise they go to state 3.
						boolean enableEdit = isAllowSecurity(getSelectedTableRows());
						if (isSecurityEnabled && enableEdit) {
							transManager.doTransition(this.stateManager, 1);
						} else {
							transManager.doTransition(this.stateManager, 3);
						}
						((CLButton) scrollArrows.getUpArrowButton()).setEnabled(false);
						((CLButton) scrollArrows.getDownArrowButton()).setEnabled(false);
						break;
				}
			} catch (TransitionException t) {
				CLOptionPane.showMessageDialog(this, t);
			}
		}
	}

	protected void fireAddRemoveFieldEvent(AddRemoveFieldEvent e) {
		// Delegates unchanged to the superclass.
		super.fireAddRemoveFieldEvent(e);
	}

	static Class portletTypeFilterFieldClass;
	static Class classForName(String className) {
		try {
			// The checked lookup failure is rethrown as NoClassDefFoundError, so callers such as
			// setupTableModel need no try block.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
