/*
 * Lets a user keep an ordered list of table column header fields in a Swing table, where each
 * field's tableColumnSequence sets its position and the arrow buttons shift a single row or
 * contiguous block up or down. valueChanged sorts each selection change into a transition. The
 * TransitionManager maps the current state and that transition to a new state. The StateManager
 * then turns the New, Edit, Remove and arrow buttons on or off for that state. Moves and removals
 * first request a lock, and lock or transition failures appear in a message dialog.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.db.LockException;
import com.solbevex.core.field.applet.FieldDefinitionDialog;
import com.solbevex.core.field.applet.FieldPanel;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.SortedBizBeanTableModel;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.TransitionException;
import com.solbevex.core.gui.TransitionManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.util.BooleanVisibleDisplayRenderer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringVisibleDisplayRenderer;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.ListSelectionEvent;

public class TableColumnHeaderPanel extends FieldPanel {
    /**
     * Placed in the button bar by addButtons; its up and down buttons are registered per state in
     * setupStateManager and trigger moveColumnUp and moveColumnDown through
     * ScrollButtonMouseAdapter.
     */
    private CLScrollArrows columnMoveArrows;

    /**
     * Static, so this single column layout is built once in the static block and shared by every
     * instance; getColumnInfo hands this same object to each table model.
     */
    private static TableModelColumnMap columnMap = new TableModelColumnMap();
    
    /**
     * State indices 7 to 13 follow the seven base states 0 to 6 named in setupStateManager; they
     * record whether a single row or contiguous block is at the top, bottom or middle, so each
     * arrow direction can be enabled on its own.
     */
    public static final int SINGLE_SELECT_TOP = 7;

    public static final int SINGLE_SELECT_BOTTOM = 8;

    public static final int SINGLE_SELECT_ONLY = 9;

    public static final int BLOCK_SELECT_TOP = 10;

    public static final int BLOCK_SELECT_BOTTOM = 11;

    public static final int BLOCK_SELECT_ALL = 12;

    public static final int BLOCK_SELECT_MIDDLE = 13;

    /**
     * Transition indices 4 to 10 follow the four transitions 0 to 3 named in
     * setupTransitionManager. Their values overlap the state constants above (7 to 10 appear in
     * both sets) but index a different table, so mixing the two sets selects an unrelated entry.
     */
    public static final int SELECT_SINGLE_FIELD_TOP = 4;

    public static final int SELECT_SINGLE_FIELD_BOTTOM = 5;

    public static final int SELECT_SINGLE_FIELD_ONLY = 6;

    public static final int SELECT_BLOCK_FIELD_TOP = 7;
    
    public static final int SELECT_BLOCK_FIELD_BOTTOM = 8;
    
    public static final int SELECT_BLOCK_FIELD_ALL = 9;
    
    public static final int SELECT_BLOCK_FIELD_MIDDLE = 10;

    /**
     * Class object for the field bean, assigned lazily inside setupTableModel the first time it is
     * still null.
     */
    static Class fieldClass;

    static {
        // Setup the map that should be used to view the parameters

        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "COLUMN_SEQ_COLUMN_LABEL.TXT"),
                "tableColumnSequence");
        columnMap.addColumn(ResourceUtil.getValue("KSNC_Resources", "COLUMN_HEADER_COLUMN_HEADER.TXT"), "prompt");
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "COLUMN_TOKEN_COLUMN_LABEL.TXT"), "parameterToken");
        columnMap.addColumn(ResourceUtil.getValue("KSNC_Resources", "PARAMETER_COL_COLUMN_LABEL.TXT"),
                "parameterColumnNumber");
        // addColumn returns the new column's index, which setColumnRenderer uses to attach a
        // renderer; the enabled, editable and display-total flag columns get a
        // BooleanVisibleDisplayRenderer, while the required flag gets a
        // StringVisibleDisplayRenderer.
        columnMap.setColumnRenderer(columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources",
                "ENABLED_COLUMN_LABEL.TXT"), "enabledFlag"), new BooleanVisibleDisplayRenderer());
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "COMPONENT_TYPE_COLUMN_LABEL.TXT"), "componentType");
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "VALIDATION_COLUMN_LABEL.TXT"), "validationName");
        columnMap.setColumnRenderer(columnMap.addColumn(ResourceUtil.getValue("KCRT_Resources",
                "EDITABLE_COLUMN_LABEL.TXT"), "updateableFlag"), new BooleanVisibleDisplayRenderer());
        columnMap.setColumnRenderer(columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources",
                "REQUIRED_COLUMN_LABEL.TXT"), "requiredFlag"), new StringVisibleDisplayRenderer());
        columnMap.setColumnRenderer(columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources",
                "DISPLAY_TOTAL_COLUMN_LABEL.TXT"), "displayTotalFlag"), new BooleanVisibleDisplayRenderer());

    }

    /**
     * The order matters: setupStateManager registers the buttons and the arrow control, so they
     * must already exist when it runs, and setState(0) starts in None-Selected, where only New is
     * enabled. fieldTableModel is only created in setupTableModel, so setSortEnabled can be called
     * only after it. setupScrollButtons runs last and attaches the arrow listener.
     */
    public TableColumnHeaderPanel() {
        super();
        isSecurityEnabled = true;
        initLayout();
        setupStateManager();
        setupTransitionManager();
        setState(0);
        setupTableModel();
        fieldTableModel.setSortEnabled(false);
        registerListeners();

        setupScrollButtons();
    }

    /**
     * Returns the shared static map, not a copy, so a change made through it reaches every panel.
     */
    public TableModelColumnMap getColumnInfo() {
        return columnMap;
    }

    /**
     * The same string is also handed to every dialog created by getDialog.
     */
    public String getFieldTypeConstant() {
        return "Table Column Header";
    }

    /**
     * Builds a new TableColumnHeaderDialog for the given state and field, with no batch number. If
     * an unlocking listener has been set, the dialog receives it before initInitiallyLocked is
     * called, so that call sees the listener.
     */
    protected FieldDefinitionDialog getDialog(int state, Field f) {
        FieldDefinitionDialog fieldDialog = new TableColumnHeaderDialog(this, f, isSecurityEnabled, state,
                getFieldTypeConstant());
        fieldDialog.setupBatchNumber((String) null);
        if (unlockingListener != null) {
            fieldDialog.setUnlockingListener(unlockingListener);
            fieldDialog.initInitiallyLocked();
        }
        return fieldDialog;
    }

	/**
	 * Places the new field after the existing ones: with three fields present, seq is 3 and the
	 * new field gets sequence 4. Both the sequence and a fixed default product scope are set
	 * before super.addField is called.
	 */
	public void addField(Field f) {
		// set a default position
		int seq = fields.size();
		f.setTableColumnSequence(new Integer(seq+1));
		
		// set a default product scope
		f.setProductScope(new CodeString("", "RI"));
		
		// add the field
		super.addField(f);
	}
	/**
	 * Builds the bottom button bar with the arrow control first, then New, Edit and Remove,
	 * centred with 5-pixel gaps. Edit and Remove start disabled because nothing is selected yet;
	 * setupStateManager later takes over their enabled state.
	 */
	protected void addButtons() {
		fieldButtonPanel = new CLPanel();
		fieldButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		add("South", fieldButtonPanel);

		columnMoveArrows = new CLScrollArrows();
		columnMoveArrows.setButtonStyle(0);
		fieldButtonPanel.add(columnMoveArrows);
        // Add the new field button
        fieldNewButton = new CLButton();
        fieldNewButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
        fieldNewButton.setActionCommand("New");
        fieldNewButton.setComponentID("CmFpNew");
        fieldNewButton.setOpaque(false);
        fieldButtonPanel.add(fieldNewButton);
        // Add the edit button
        fieldEditButton = new CLButton();
        fieldEditButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
        fieldEditButton.setActionCommand("Edit");
        fieldEditButton.setComponentID("CmFpEdit");
        fieldEditButton.setOpaque(false);
        fieldEditButton.setEnabled(false);
        fieldButtonPanel.add(fieldEditButton);
        // Add the remove button
        fieldRemoveButton = new CLButton();
        fieldRemoveButton.setText(ResourceUtil.getValue("KNTA_Resources", "REMOVE_BUTTON_CAPTION.TXT"));
        fieldRemoveButton.setActionCommand("Remove");
        fieldRemoveButton.setComponentID("CmFpRemove");
        fieldRemoveButton.setOpaque(false);
        fieldRemoveButton.setEnabled(false);
        fieldButtonPanel.add(fieldRemoveButton);
    }

    /**
     * The 14 state names are indexed by position, so their order must match the constants 7 to 13
     * and the 14 entries in each array below. Only the arrow rows tell the new states apart by
     * direction: state 7 (single top) enables down only, state 8 (single bottom) up only, state 9
     * (only row) neither, state 13 (block middle) both.
     */
    protected void setupStateManager() {
        DefaultState defaultState = new DefaultState(new String[] {"None-Selected", "Single-Select",
                "Multiple-Select", "No-Edit", "No-Edit-Select", "Multiple-Select-No-Edit", "Disabled",
                "Single-Select-Top", "Single-Select-Bottom", "Single-Select-Only", "Block-Select-Top",
                "Block-Select-Bottom", "Block-Select-All", "Block-Select-Middle",

        });
        stateManager = new StateManager(defaultState);
        // Each array enables (1) or disables (0) the widget in the state of the same index
        //                                                    0  1  2  3  4  5  6  7  8  9  10 11 12 13
        try {
            // New is disabled only in the no-edit states 3, 4 and 5.
            stateManager.addStateChild(fieldNewButton, new int[] { 1, 1, 1, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1 });
            // Remove is disabled in None-Selected (0) and the no-edit states 3 to 5.
            stateManager.addStateChild(fieldRemoveButton, new int[] { 0, 1, 1, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1 });
            // Edit is enabled only in states 1, 5, 7, 8 and 9, so any contiguous block state from
            // 10 to 13 leaves it disabled.
            stateManager.addStateChild(fieldEditButton, new int[] { 0, 1, 0, 0, 0, 1, 0, 1, 1, 1, 0, 0, 0, 0 });
            // Up is enabled in states 1, 8, 11 and 13: a middle or bottom single row, or a bottom
            // or middle block; it is off when the selection already touches the top.
            stateManager.addStateChild((CLButton) columnMoveArrows.getUpArrowButton(), new int[] { 0, 1, 0, 0, 0, 0, 0,
                    0, 1, 0, 0, 1, 0, 1 });
            // Down is enabled in states 1, 7, 10 and 13, the mirror of the up arrow: off whenever
            // the selection already includes the last row.
            stateManager.addStateChild((CLButton) columnMoveArrows.getDownArrowButton(), new int[] { 0, 1, 0, 0, 0, 0, 0,
                    1, 0, 0, 1, 0, 0, 1 });
        } catch (StateException e) {
            // A StateException from any registration shows in a dialog, and the registrations
            // after it in the try block are skipped.
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    protected void setupTransitionManager() {
        // Sized for 14 states (BLOCK_SELECT_MIDDLE + 1) and 11 transitions, indexed 0 to 10 by
        // their position in the name array; the last seven names line up with the SELECT_
        // constants 4 to 10.
        transManager = new TransitionManager(TableColumnHeaderPanel.BLOCK_SELECT_MIDDLE + 1, new String[] {
                "Select Single Field", "Select Multiple Fields Non-Contiguous", "Clear Selection",
                "Select Multiple Fields No Edit", "Select Single Field Top", "Select Single Field Bottom",
                "Select Single Field Only", "Select Contiguous Block Top", "Select Contiguous Block Bottom",
                "Select All", "Select Contiguous Block Middle" });
        addTransitions(transManager);
    }

    protected void addTransitions(TransitionManager transManager) {
        // The superclass adds its base transitions first. The lines below add transitions 4 to 10
        // for states 0 to 6 and all 11 transitions for the new states 7 to 13.
        super.addTransitions(transManager);
        // while some of the transitions in the new states will be the same as the old states
        // they are broken out separately so that it is possible to differentiate single select
        // versus multiple select for the arrow buttons.
        //
        //              Transitions for state 0 - None Selected
        transManager.addTransition(0, SELECT_SINGLE_FIELD_TOP, SINGLE_SELECT_TOP);
        // From states 0, 1 and 2 each positional transition leads straight to its matching state.
        // For example, Select Single Field Bottom (5) from state 1 goes to Single-Select-Bottom
        // (8), where only the up arrow is enabled.
        transManager.addTransition(0, SELECT_SINGLE_FIELD_BOTTOM, SINGLE_SELECT_BOTTOM);
        transManager.addTransition(0, SELECT_SINGLE_FIELD_ONLY, SINGLE_SELECT_ONLY);
        transManager.addTransition(0, SELECT_BLOCK_FIELD_TOP, BLOCK_SELECT_TOP);
        transManager.addTransition(0, SELECT_BLOCK_FIELD_BOTTOM, BLOCK_SELECT_BOTTOM);
        transManager.addTransition(0, SELECT_BLOCK_FIELD_ALL, BLOCK_SELECT_ALL);
        transManager.addTransition(0, SELECT_BLOCK_FIELD_MIDDLE, BLOCK_SELECT_MIDDLE);
        //              Transitions for state 1 - Single Selected
        transManager.addTransition(1, SELECT_SINGLE_FIELD_TOP, SINGLE_SELECT_TOP);
        transManager.addTransition(1, SELECT_SINGLE_FIELD_BOTTOM, SINGLE_SELECT_BOTTOM);
        transManager.addTransition(1, SELECT_SINGLE_FIELD_ONLY, SINGLE_SELECT_ONLY);
        transManager.addTransition(1, SELECT_BLOCK_FIELD_TOP, BLOCK_SELECT_TOP);
        transManager.addTransition(1, SELECT_BLOCK_FIELD_BOTTOM, BLOCK_SELECT_BOTTOM);
        transManager.addTransition(1, SELECT_BLOCK_FIELD_ALL, BLOCK_SELECT_ALL);
        transManager.addTransition(1, SELECT_BLOCK_FIELD_MIDDLE, BLOCK_SELECT_MIDDLE);
        //              Transitions for state 2 - Multiple Selected
        transManager.addTransition(2, SELECT_SINGLE_FIELD_TOP, SINGLE_SELECT_TOP);
        transManager.addTransition(2, SELECT_SINGLE_FIELD_BOTTOM, SINGLE_SELECT_BOTTOM);
        transManager.addTransition(2, SELECT_SINGLE_FIELD_ONLY, SINGLE_SELECT_ONLY);
        transManager.addTransition(2, SELECT_BLOCK_FIELD_TOP, BLOCK_SELECT_TOP);
        transManager.addTransition(2, SELECT_BLOCK_FIELD_BOTTOM, BLOCK_SELECT_BOTTOM);
        transManager.addTransition(2, SELECT_BLOCK_FIELD_ALL, BLOCK_SELECT_ALL);
        transManager.addTransition(2, SELECT_BLOCK_FIELD_MIDDLE, BLOCK_SELECT_MIDDLE);
        //              Transitions for state 3 - No Edit
        transManager.addTransition(3, SELECT_SINGLE_FIELD_TOP, 4);
        transManager.addTransition(3, SELECT_SINGLE_FIELD_BOTTOM, 4);
        transManager.addTransition(3, SELECT_SINGLE_FIELD_ONLY, 4);
        transManager.addTransition(3, SELECT_BLOCK_FIELD_TOP, 3);
        transManager.addTransition(3, SELECT_BLOCK_FIELD_BOTTOM, 3);
        transManager.addTransition(3, SELECT_BLOCK_FIELD_ALL, 3);
        transManager.addTransition(3, SELECT_BLOCK_FIELD_MIDDLE, 3);
        //              Transitions for state 4 - No Edit - Single Selected
        transManager.addTransition(4, SELECT_SINGLE_FIELD_TOP, 4);
        transManager.addTransition(4, SELECT_SINGLE_FIELD_BOTTOM, 4);
        transManager.addTransition(4, SELECT_SINGLE_FIELD_ONLY, 4);
        transManager.addTransition(4, SELECT_BLOCK_FIELD_TOP, 3);
        transManager.addTransition(4, SELECT_BLOCK_FIELD_BOTTOM, 3);
        transManager.addTransition(4, SELECT_BLOCK_FIELD_ALL, 3);
        transManager.addTransition(4, SELECT_BLOCK_FIELD_MIDDLE, 3);
        //              Transitions for state 5 - No Edit - Multiple Selected
        transManager.addTransition(5, SELECT_SINGLE_FIELD_TOP, 4);
        transManager.addTransition(5, SELECT_SINGLE_FIELD_BOTTOM, 4);
        transManager.addTransition(5, SELECT_SINGLE_FIELD_ONLY, 4);
        transManager.addTransition(5, SELECT_BLOCK_FIELD_TOP, 3);
        transManager.addTransition(5, SELECT_BLOCK_FIELD_BOTTOM, 3);
        transManager.addTransition(5, SELECT_BLOCK_FIELD_ALL, 3);
        transManager.addTransition(5, SELECT_BLOCK_FIELD_MIDDLE, 3);
        //              Transitions for state 6 - Disabled
        transManager.addTransition(6, SELECT_SINGLE_FIELD_TOP, 4);
        transManager.addTransition(6, SELECT_SINGLE_FIELD_BOTTOM, 4);
        transManager.addTransition(6, SELECT_SINGLE_FIELD_ONLY, 4);
        transManager.addTransition(6, SELECT_BLOCK_FIELD_TOP, 3);
        transManager.addTransition(6, SELECT_BLOCK_FIELD_BOTTOM, 3);
        transManager.addTransition(6, SELECT_BLOCK_FIELD_ALL, 3);
        transManager.addTransition(6, SELECT_BLOCK_FIELD_MIDDLE, 3);
        //              Transitions for state 7 - Select Top
        transManager.addTransition(7, 0, 1);
        transManager.addTransition(7, 1, 2);
        transManager.addTransition(7, 2, 0);
        transManager.addTransition(7, 3, 5);
        transManager.addTransition(7, SELECT_SINGLE_FIELD_TOP, SINGLE_SELECT_TOP);
        transManager.addTransition(7, SELECT_SINGLE_FIELD_BOTTOM, SINGLE_SELECT_BOTTOM);
        transManager.addTransition(7, SELECT_SINGLE_FIELD_ONLY, SINGLE_SELECT_ONLY);
        transManager.addTransition(7, SELECT_BLOCK_FIELD_TOP, BLOCK_SELECT_TOP);
        transManager.addTransition(7, SELECT_BLOCK_FIELD_BOTTOM, BLOCK_SELECT_BOTTOM);
        transManager.addTransition(7, SELECT_BLOCK_FIELD_ALL, BLOCK_SELECT_ALL);
        transManager.addTransition(7, SELECT_BLOCK_FIELD_MIDDLE, BLOCK_SELECT_MIDDLE);
        //              Transitions for state 8 - Select Bottom
        transManager.addTransition(8, 0, 1);
        transManager.addTransition(8, 1, 2);
        transManager.addTransition(8, 2, 0);
        transManager.addTransition(8, 3, 5);
        transManager.addTransition(8, SELECT_SINGLE_FIELD_TOP, SINGLE_SELECT_TOP);
        transManager.addTransition(8, SELECT_SINGLE_FIELD_BOTTOM, SINGLE_SELECT_BOTTOM);
        transManager.addTransition(8, SELECT_SINGLE_FIELD_ONLY, SINGLE_SELECT_ONLY);
        transManager.addTransition(8, SELECT_BLOCK_FIELD_TOP, BLOCK_SELECT_TOP);
        transManager.addTransition(8, SELECT_BLOCK_FIELD_BOTTOM, BLOCK_SELECT_BOTTOM);
        transManager.addTransition(8, SELECT_BLOCK_FIELD_ALL, BLOCK_SELECT_ALL);
        transManager.addTransition(8, SELECT_BLOCK_FIELD_MIDDLE, BLOCK_SELECT_MIDDLE);
        //              Transitions for state 9 - Select Only
        transManager.addTransition(9, 0, 1);
        transManager.addTransition(9, 1, 2);
        transManager.addTransition(9, 2, 0);
        transManager.addTransition(9, 3, 5);
        // From Single-Select-Only every single-row transition stays in state 9, so a top or bottom
        // transition here still leaves both arrows disabled.
        transManager.addTransition(9, SELECT_SINGLE_FIELD_TOP, SINGLE_SELECT_ONLY);
        transManager.addTransition(9, SELECT_SINGLE_FIELD_BOTTOM, SINGLE_SELECT_ONLY);
        transManager.addTransition(9, SELECT_SINGLE_FIELD_ONLY, SINGLE_SELECT_ONLY);
        transManager.addTransition(9, SELECT_BLOCK_FIELD_TOP, BLOCK_SELECT_TOP);
        transManager.addTransition(9, SELECT_BLOCK_FIELD_BOTTOM, BLOCK_SELECT_BOTTOM);
        transManager.addTransition(9, SELECT_BLOCK_FIELD_ALL, BLOCK_SELECT_ALL);
        transManager.addTransition(9, SELECT_BLOCK_FIELD_MIDDLE, BLOCK_SELECT_MIDDLE);
        //              Transitions for state 10 - Block Top
        transManager.addTransition(10, 0, 1);
        transManager.addTransition(10, 1, 2);
        transManager.addTransition(10, 2, 0);
        transManager.addTransition(10, 3, 5);
        transManager.addTransition(10, SELECT_SINGLE_FIELD_TOP, SINGLE_SELECT_TOP);
        transManager.addTransition(10, SELECT_SINGLE_FIELD_BOTTOM, SINGLE_SELECT_BOTTOM);
        transManager.addTransition(10, SELECT_SINGLE_FIELD_ONLY, SINGLE_SELECT_ONLY);
        transManager.addTransition(10, SELECT_BLOCK_FIELD_TOP, BLOCK_SELECT_TOP);
        transManager.addTransition(10, SELECT_BLOCK_FIELD_BOTTOM, BLOCK_SELECT_BOTTOM);
        transManager.addTransition(10, SELECT_BLOCK_FIELD_ALL, BLOCK_SELECT_ALL);
        transManager.addTransition(10, SELECT_BLOCK_FIELD_MIDDLE, BLOCK_SELECT_MIDDLE);
        //              Transitions for state 11 - Block Bottom
        transManager.addTransition(11, 0, 1);
        transManager.addTransition(11, 1, 2);
        transManager.addTransition(11, 2, 0);
        transManager.addTransition(11, 3, 5);
        transManager.addTransition(11, SELECT_SINGLE_FIELD_TOP, SINGLE_SELECT_TOP);
        transManager.addTransition(11, SELECT_SINGLE_FIELD_BOTTOM, SINGLE_SELECT_BOTTOM);
        transManager.addTransition(11, SELECT_SINGLE_FIELD_ONLY, SINGLE_SELECT_ONLY);
        transManager.addTransition(11, SELECT_BLOCK_FIELD_TOP, BLOCK_SELECT_TOP);
        transManager.addTransition(11, SELECT_BLOCK_FIELD_BOTTOM, BLOCK_SELECT_BOTTOM);
        transManager.addTransition(11, SELECT_BLOCK_FIELD_ALL, BLOCK_SELECT_ALL);
        transManager.addTransition(11, SELECT_BLOCK_FIELD_MIDDLE, BLOCK_SELECT_MIDDLE);
        //              Transitions for state 12 - Block All
        transManager.addTransition(12, 0, 1);
        transManager.addTransition(12, 1, 2);
        transManager.addTransition(12, 2, 0);
        transManager.addTransition(12, 3, 5);
        transManager.addTransition(12, SELECT_SINGLE_FIELD_TOP, SINGLE_SELECT_TOP);
        transManager.addTransition(12, SELECT_SINGLE_FIELD_BOTTOM, SINGLE_SELECT_BOTTOM);
        transManager.addTransition(12, SELECT_SINGLE_FIELD_ONLY, SINGLE_SELECT_ONLY);
        transManager.addTransition(12, SELECT_BLOCK_FIELD_TOP, BLOCK_SELECT_TOP);
        transManager.addTransition(12, SELECT_BLOCK_FIELD_BOTTOM, BLOCK_SELECT_BOTTOM);
        transManager.addTransition(12, SELECT_BLOCK_FIELD_ALL, BLOCK_SELECT_ALL);
        transManager.addTransition(12, SELECT_BLOCK_FIELD_MIDDLE, BLOCK_SELECT_MIDDLE);
        //              Transitions for state 13 - Block Middle
        transManager.addTransition(13, 0, 1);
        transManager.addTransition(13, 1, 2);
        transManager.addTransition(13, 2, 0);
        transManager.addTransition(13, 3, 5);
        transManager.addTransition(13, SELECT_SINGLE_FIELD_TOP, SINGLE_SELECT_TOP);
        transManager.addTransition(13, SELECT_SINGLE_FIELD_BOTTOM, SINGLE_SELECT_BOTTOM);
        transManager.addTransition(13, SELECT_SINGLE_FIELD_ONLY, SINGLE_SELECT_ONLY);
        transManager.addTransition(13, SELECT_BLOCK_FIELD_TOP, BLOCK_SELECT_TOP);
        transManager.addTransition(13, SELECT_BLOCK_FIELD_BOTTOM, BLOCK_SELECT_BOTTOM);
        transManager.addTransition(13, SELECT_BLOCK_FIELD_ALL, BLOCK_SELECT_ALL);
        transManager.addTransition(13, SELECT_BLOCK_FIELD_MIDDLE, BLOCK_SELECT_MIDDLE);

    }

    /**
     * This method adds listeners for the arrows buttons.
     */
    private void setupScrollButtons() {
        // One adapter serves all four arrow buttons; it reacts only to the up and down buttons, so
        // left and right releases have no effect.
        ScrollButtonMouseAdapter symMouseAdapter = new ScrollButtonMouseAdapter(this);
        columnMoveArrows.addLeftArrowButtonMouseListener(symMouseAdapter);
        columnMoveArrows.addRightArrowButtonMouseListener(symMouseAdapter);
        columnMoveArrows.addUpArrowButtonMouseListener(symMouseAdapter);
        columnMoveArrows.addDownArrowButtonMouseListener(symMouseAdapter);
    }

    /*
     * Utility method used to move the selected column up one place in the view
     */
    private void moveColumnUp() {
        // if this is not a changeable page on the parent, then silently ignore the request
        if (isViewOnly())
            return;
        
        try {
            // The lock is requested before any sequence is touched; a LockException skips the
            // whole move and is shown in a dialog.
            fireLockRequest(this);
            // The guard below treats selected[0] as the topmost selected row; a selection touching
            // row 0, or made of separate intervals, is ignored.
            int selected[] = fieldTable.getSelectedRows();
            // if there is nothing selected, ignore
            // if the selected column is the first one it can't be moved up
            // don't allow multiple interval selection
            if (selected.length == 0 || selected[0] == 0 || fieldTable.isMultiIntervalSelection(selected))
                return;
            // with the block selection capability, we need to loop through the
            // selections and move each up in sequence
            Field prevField = ((Field) fieldTableModel.getBean(selected[0] - 1));
            // The block rotates with the row above it. With rows 2 and 3 selected holding
            // sequences 3 and 4, and row 1 holding 2: row 2 takes 2 (prevSeq becomes 3), row 3
            // takes 3 (prevSeq becomes 4), and row 1 finally takes 4.
            Integer prevSeq = prevField.getTableColumnSequence();
            for (int i = 0; i < selected.length; i++) {
                int selIndex = selected[i];
                Field selectedField = ((Field) fieldTableModel.getBean(selIndex));
                Integer currentColumnSeq = selectedField.getTableColumnSequence();
                selectedField.setTableColumnSequence(prevSeq);
                prevSeq = currentColumnSeq;
            }
            // The row above receives the last selected row's old sequence, so the set of sequence
            // numbers is only reassigned, never extended or given gaps.
            prevField.setTableColumnSequence(prevSeq);
            // Row positions come from the model's sort by tableColumnSequence, so the table is
            // refreshed before the selection is restored.
            fieldTableModel.updateTable();

            // After the refresh the block sits one row higher, so the same-sized selection is
            // restored one row up.
            fieldTable.setRowSelectionInterval(selected[0] - 1, selected[selected.length - 1] - 1); // set it back again

        } catch (LockException le) {
            CLOptionPane.showMessageDialog(this, le);
        }
    }

    
    /*
     * Utility method used to move the selected column down one position in the view
     */
    private void moveColumnDown() {
        // if this is not a changeable page on the parent, then silently ignore the request
        if (isViewOnly())
            return;
        
        try {
            // As in moveColumnUp, a failed lock request aborts before any sequence changes.
            fireLockRequest(this);
            int selected[] = fieldTable.getSelectedRows();
            // iLast is -1 when nothing is selected, but the length test below comes first and
            // short-circuits, so selected[iLast] is never read in that case.
            int iLast = selected.length - 1;
            // if there is nothing selected, ignore
            // if the selected column is the last one it can't be moved down
            // don't allow multiple interval selection
            if (selected.length == 0 || selected[iLast] == fields.size() - 1
                    || fieldTable.isMultiIntervalSelection(selected))
                return;
            // with the block selection capability, we need to loop through the
            // selections and move each down in sequence

            Field afterField = ((Field) fieldTableModel.getBean(selected[iLast] + 1));
            // Mirrors moveColumnUp but walks from the bottom of the block. With rows 1 and 2
            // holding sequences 2 and 3, and row 3 holding 4: row 2 takes 4 (afterSeq becomes 3),
            // row 1 takes 3 (afterSeq becomes 2), and row 3 finally takes 2.
            Integer afterSeq = afterField.getTableColumnSequence();
            for (int i = iLast; i >= 0; i--) {
                int selIndex = selected[i];
                Field selectedField = ((Field) fieldTableModel.getBean(selIndex));
                Integer currentColumnSeq = selectedField.getTableColumnSequence();
                selectedField.setTableColumnSequence(afterSeq);
                afterSeq = currentColumnSeq;
            }
            // The row below takes the first selected row's old sequence, closing the rotation
            // without adding or dropping any number.
            afterField.setTableColumnSequence(afterSeq);

            fieldTableModel.updateTable();
            // The refreshed block now starts one row lower, so the selection shifts down by one.
            fieldTable.setRowSelectionInterval(selected[0] + 1, selected[iLast] + 1); // set it back again

        } catch (LockException le) {
            CLOptionPane.showMessageDialog(this, le);
        }
    }
	

    /**
     * Removes every selected field after requesting a lock. Each removal fires an event, and then
     * the selection is cleared, the state reset, the table refreshed and the tokens rebuilt.
     */
    protected void removeButtonPressed() {
        try {
            fireLockRequest(fieldRemoveButton);
            int selected[] = getSelectedTableRows();
            if (selected == null || selected.length < 1)
                return;
            // Walks from the highest selected row down. Each bean is read from the model by row
            // index before refreshFieldTable rebuilds it, and the sequence property name is passed
            // so the remaining fields can be resequenced.
            for (int i = selected.length - 1; i >= 0; i--) {
                Field f = (Field) fieldTableModel.getBean(selected[i]);
                fields.removeAndResequence(f,"tableColumnSequence");
                // One event is fired per removed field, so listeners hear about each removal
                // separately.
                AddRemoveFieldEvent evt = new AddRemoveFieldEvent(this, f, 2);
                fireAddRemoveFieldEvent(evt);
            }
            getTable().clearSelection();
            // Applies Clear Selection (2) to match the cleared table, which disables Edit, Remove
            // and both arrows.
            transManager.doTransition(stateManager, 2);
            refreshFieldTable();
            addTokens(); // Make sure the tokens are up to date
        } catch (LockException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (TransitionException t) {
            CLOptionPane.showMessageDialog(this, t);
        }
    }

    
    /**
     * Maps the new selection shape to a transition: none, one row by position, a contiguous block
     * by which ends it touches, non-contiguous rows, or a selection the security check rejects.
     * Events from other selection models, or with a negative first index, are ignored.
     */
    public void valueChanged(ListSelectionEvent event) {
        // only react to selection changes of the field table
        if (event.getSource() == fieldTable.getSelectionModel() && event.getFirstIndex() >= 0) {
            try {
                // The row count decides top, bottom and only; for example, in a 1-row table row 0
                // is both first and last.
                int tlen = fieldTable.getRowCount();
                switch (fieldTable.getSelectedRowCount()) {
                case 0:
                    transManager.doTransition(stateManager, 2);
                    break;
                case 1:
                	// The only-row test must come before the top test, since row 0 of a one-row
                	// table is also the top. Once that case is excluded, srow equal to tlen - 1
                	// always means a true bottom row in a table of at least two.
                	int srow = fieldTable.getSelectedRow();
                	// if there is only one row in the table then that is the top
                	if (srow == 0 && tlen == 1) {
                        transManager.doTransition(stateManager, SELECT_SINGLE_FIELD_ONLY);
                	// if it is at the top
                	} else if (srow == 0 && tlen > 1) {
                		transManager.doTransition(stateManager, SELECT_SINGLE_FIELD_TOP);
                	} else if (srow == tlen-1) {
                		transManager.doTransition(stateManager, SELECT_SINGLE_FIELD_BOTTOM);
                	} else {
                        // A row strictly between top and bottom uses the base Select Single Field
                        // (0), which from states 7 to 13 leads to Single-Select (1), where both
                        // arrows are on.
                        transManager.doTransition(stateManager, 0);
                	}
                    break;
                default:
                     // we have a multiple selection
                    boolean blockSel = !fieldTable.isMultiIntervalSelection();
                    // The security check covers all selected rows. When it fails, the No Edit
                    // transition (3) is used whatever the selection's shape, so the arrows stay
                    // off.
                    boolean enableEdit = isAllowSecurity(getSelectedTableRows());
                    if (enableEdit) {
                    	if (blockSel) {
                    		// Which ends the block touches picks the transition. With 5 rows and
                    		// rows 1 to 4 selected, isFirst is false and isLast is true, giving
                    		// Select Contiguous Block Bottom and state 11, where only the up arrow
                    		// is on.
                    		boolean isFirst = fieldTable.isRowSelected(0);
                    		boolean isLast = fieldTable.isRowSelected(tlen-1);
                    		if (isFirst && isLast) 
      	                         transManager.doTransition(stateManager, SELECT_BLOCK_FIELD_ALL);
                    		else if (isFirst)
                   	            transManager.doTransition(stateManager, SELECT_BLOCK_FIELD_TOP);
                    		else if (isLast)
                   	            transManager.doTransition(stateManager, SELECT_BLOCK_FIELD_BOTTOM);
                    		else
                       	            transManager.doTransition(stateManager, SELECT_BLOCK_FIELD_MIDDLE);
                      	} else
                            transManager.doTransition(stateManager, 1);
                    }
                    else
                        transManager.doTransition(stateManager, 3);
                    break;
                }   
            } catch (TransitionException t) {
                CLOptionPane.showMessageDialog(this, t);

            }

        }
    }

    /**
     * Builds the model from the shared column map and the field bean class, sorted by
     * tableColumnSequence. That sort keeps row index order equal to sequence order, which the move
     * methods and the top and bottom checks in valueChanged rely on. Column selection is off, so
     * selections are always whole rows.
     */
    protected void setupTableModel() {
        // The conditional both tests and fills the static fieldClass cache, so the class is looked
        // up only while the cache is null.
        fieldTableModel = new SortedBizBeanTableModel(getColumnInfo(),fieldClass == null ? (fieldClass = classForName("com.solbevex.core.field.bean.Field")) : fieldClass);
        fieldTableModel.resize();
        fieldTable.setModel(fieldTableModel);
        fieldTable.setRowSelectionAllowed(true);
    	fieldTable.setColumnSelectionAllowed(false);
        ((SortedBizBeanTableModel) fieldTableModel).setPropertyToSortBy("tableColumnSequence");
    }
    
    /**
     * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError that keeps the
     * message, so setupTableModel needs no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException notFound) {
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }

    
    
    /**
     * Nested and static, so it can reach the panel's private arrow control and move methods
     * through the reference it is given.
     */
    protected static class ScrollButtonMouseAdapter extends MouseAdapter {
    
    
        private final TableColumnHeaderPanel panel;

    
        protected ScrollButtonMouseAdapter(TableColumnHeaderPanel panel) {
            this.panel = panel;
        }

        public void mouseReleased(MouseEvent event) {
            Object source = event.getSource();
            Component uparrow = panel.columnMoveArrows.getUpArrowButton();
            Component dnarrow = panel.columnMoveArrows.getDownArrowButton();
            // Checking isEnabled lets the state manager's arrow settings gate the moves: a release
            // on a disabled arrow, such as the up arrow in Single-Select-Top, does nothing, and
            // the move methods still apply their own bounds checks.
            if (source == uparrow && uparrow.isEnabled()) { // up arrow
                panel.moveColumnUp();
            }
            else if (source == dnarrow && dnarrow.isEnabled()) {
                panel.moveColumnDown();
            }
        }
    }
    

}
