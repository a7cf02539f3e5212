/*
 * Shows a workflow's steps in a four-column, single-selection table and lets the user move the
 * selected step up or down with two arrow buttons. The table model holds no rows of its own: each
 * call reads the current boss, so the panel only fires data-changed events after init, after a
 * swap and when steps are added or removed. updateState sets the arrow buttons from the selection,
 * the viewOnly flag and the boss's step count, and reads that count from the boss that init
 * supplied. Save and token-preparse events switch viewOnly off and on. Step type codes are shown
 * as meanings taken from a lazily built static lookup map.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.bean.WorkflowStep;
import com.solbevex.wf.gui.LayoutConstructor;
import com.solbevex.wf.packet.TokenPreparseReturnPacket;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Shows the steps in table.
 */
class StepSequenceTabsheet extends CLPanel implements ActionListener,WorkflowBossListener {
	
	/**
	 * Source of every row, set by init; the panel listens to it for save, preparse and step
	 * add/remove events.
	 */
	WorkflowBoss boss;
	CLTable table;
	CustomTableModel tableModel;
	CLScrollArrows scrollArrows;
	/**
	 * Starts true, so both arrows stay disabled until setViewOnly(false), a completed save or a
	 * successful preparse clears it.
	 */
	boolean viewOnly =true;
	
	/**
	 * Shared by all instances; null means the lookups have not been loaded yet, and it is filled
	 * on the first mapStepTypeCode call.
	 */
	static Hashtable stepTypeMap = null;

	/**
	 * Column indices used by the width setup and by both switches in CustomTableModel; they must
	 * stay within the 4 columns getColumnCount reports.
	 */
	static final int SORT_ORDER_COLUMN=0;
	static final int STEP_NAME_COLUMN=1;
	static final int STEP_TYPE_COLUMN=2;
	static final int DESCRIPTION_COLUMN=3;
	
	/**
	 * Constructor, Creates object, but does not call init.
	 *
	 */
	public StepSequenceTabsheet() {

		setComponentID("WfIfStpSeqTable");

		this.setLayout(new GridBagLayout());
		LayoutConstructor layout = new LayoutConstructor(this);
		
		tableModel = new CustomTableModel(this);
		table = new CLTable(tableModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Adjusting events are skipped so the buttons are recomputed once per finished
					// selection change rather than throughout a drag.
					if (! e.getValueIsAdjusting())
						updateState();
				}
			}
		);
		
		// Columns must exist before getColumn can be called with these indices to set widths.
		table.createDefaultColumnsFromModel();
		// Equal min and max widths pin the order and type columns, so under
		// AUTO_RESIZE_ALL_COLUMNS only the name and description columns absorb extra space.
		table.getColumnModel().getColumn(SORT_ORDER_COLUMN).setMinWidth(85);
		table.getColumnModel().getColumn(SORT_ORDER_COLUMN).setMaxWidth(85);
		table.getColumnModel().getColumn(STEP_TYPE_COLUMN).setMinWidth(70);
		table.getColumnModel().getColumn(STEP_TYPE_COLUMN).setMaxWidth(70);
		table.getColumnModel().getColumn(STEP_NAME_COLUMN).setMinWidth(80);
		table.getColumnModel().getColumn(DESCRIPTION_COLUMN).setMinWidth(120);
		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.sizeColumnsToFit(0);
		layout.add(
			new CLScrollPane(table),
			0,0,1.0,1.0,
			99,
			98
		);
		
		scrollArrows = new CLScrollArrows();
		scrollArrows.setButtonStyle(
			0
		);
		((CLButton)scrollArrows.getUpArrowButton()).setActionCommand("up");
		((CLButton)scrollArrows.getUpArrowButton()).addActionListener(this);
		((CLButton)scrollArrows.getUpArrowButton()).setComponentID("WfIfStpSeqUp");
		((CLButton)scrollArrows.getDownArrowButton()).setActionCommand("down");
		((CLButton)scrollArrows.getDownArrowButton()).addActionListener(this);
		((CLButton)scrollArrows.getDownArrowButton()).setComponentID("WfIfStpSeqDown");
		layout.add(
			scrollArrows,
			0,0,
			1.0,0.0,
			99,
			110
		);
		
	}


	/**
	 * Initializes the workflow boss and updates the ui accordingly.
	 * 
	 * @param   newBoss The workflow boss.
	 */
	public void init(WorkflowBoss newBoss) {
		// Unregistering from the previous boss keeps a re-init from leaving this panel subscribed
		// to two bosses.
		if (boss != null) {
			boss.removeWorkflowBossListener(this);
		}
		boss = newBoss;
		if (boss != null) {
			boss.addWorkflowBossListener(this);
		}
		// The row count depends on the new boss, so the table is refreshed before the buttons are
		// recomputed.
		tableModel.fireTableDataChanged();
		updateState();
	}
	
	
	public void setViewOnly(boolean viewOnly) {
		this.viewOnly = viewOnly;
		updateState();
	}
	
	
	private int getSelectedIndex() {
		int[] selected = table.getSelectedRows();
		// Returns -1 when nothing is selected, which updateState treats as disabling both arrows.
		return (selected.length == 1) ? selected[0] : -1;
	}
	
	public void updateState() {
		// Example with 5 steps: index 0 disables up; index 4 disables down because 4 < 5 - 1 is
		// false; index -1 disables both.
		int index= getSelectedIndex();
		((CLButton)scrollArrows.getUpArrowButton()).setEnabled(!viewOnly 
				&& (index > 0)
		);
		((CLButton)scrollArrows.getDownArrowButton()).setEnabled(!viewOnly 
				&& (index >= 0) 
				&& (index < boss.getNumberOfWorkflowSteps() - 1)
		);
	}
	
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		int index = getSelectedIndex();
		
		try {
			// The lock is taken before any swap; if it throws LockException, nothing is swapped
			// and the exception is shown in a dialog.
			boss.requestLock(this);
			if (cmd.equals("up")) {
				// index - 1 is at least 0 here because the up button is only enabled when index >
				// 0.
				boss.swapWorkflowSteps(index,index-1);
				// A data-changed event makes the JTable drop its selection, so the moved row is
				// selected again afterwards and the buttons are recomputed for its new position.
				tableModel.fireTableDataChanged();
				table.getSelectionModel().setSelectionInterval(
					index-1,index-1
				);
				updateState();
			} else if (cmd.equals("down")) {
				boss.swapWorkflowSteps(index,index+1);
				tableModel.fireTableDataChanged();
				table.getSelectionModel().setSelectionInterval(
					index+1,index+1
				);
				updateState();
			}
		} catch (LockException ex) {
			CLOptionPane.showMessageDialog(this,ex);
		}//end try/catch
	}
	
	public void workflowLocked(WorkflowBossEvent e) {
	}
	
	public void workflowUnlocked(WorkflowBossEvent e) {
	}

	/**
	 * Moves are blocked while the save runs; workflowSaved turns them back on.
	 */
	public void workflowAboutToSave(WorkflowBossEvent e) {
		viewOnly = true;
		updateState();
	}
	
	public void workflowSaved(WorkflowBossEvent e) {
		viewOnly = false;
		updateState();
	}
	
	
	public void workflowAboutToPreparseTokens(WorkflowBossEvent e) {
		viewOnly = true;
		updateState();
	}
	
	public void workflowTokensPreparsed(WorkflowBossEvent e) {
		TokenPreparseReturnPacket packet = (TokenPreparseReturnPacket) e.getReturnPacket();
		// A null packet leaves viewOnly as workflowAboutToPreparseTokens set it, so the arrows
		// stay disabled.
		if (packet == null) 
			return;
		
		if (packet.isSuccessful()) {
			viewOnly = false;
			updateState();
		} else if (packet.isInProgress()) {
			//keep everything local for now
		}
	}

	public void workflowStepEnabled(WorkflowBossEvent event) {
	}

	public void workflowStepDisabled(WorkflowBossEvent event) {
	}
	
	/**
	 * Only additions and removals change the row set, so only they refresh the table; enable and
	 * disable events need no refresh.
	 */
	public void workflowStepAdded(WorkflowBossEvent e) {
		tableModel.fireTableDataChanged();
	}
	
	public void workflowStepRemoved(WorkflowBossEvent e) {
		tableModel.fireTableDataChanged();
	}
	
	public synchronized String mapStepTypeCode(String stepTypeCode) {
		// The map is built once from the STEP_TYPE lookups as code to meaning. If loading throws,
		// the map stays empty but non-null, so later calls do not retry and every code is returned
		// unchanged.
		if (stepTypeMap == null) {
			stepTypeMap = new Hashtable(7);
			try {
				CodeString[] codes = SessionManager.wfPlugin.getLookups("STEP_TYPE");
				for (int i=0;i<codes.length;i++) {
					stepTypeMap.put(codes[i].getCode(),codes[i].getMeaning());
				} //end for statement
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}//end stepTypeMap == null
		String meaning = (String) stepTypeMap.get(stepTypeCode);
		// Unknown codes fall back to the raw code, e.g. a code absent from the lookups is
		// displayed as itself.
		return meaning == null? stepTypeCode: meaning;
	}
	
	
	/**
	 * Reads owner.boss on every call, so its rows always reflect the boss's current step order.
	 */
	static class CustomTableModel extends AbstractTableModel {
		private final StepSequenceTabsheet owner;
		
		CustomTableModel(StepSequenceTabsheet owner) {
			this.owner = owner;
        }
		
		public int getRowCount() {
			// Before init sets a boss the table has zero rows, so getValueAt is not reached.
			return owner.boss == null
					?0
					:owner.boss.getNumberOfWorkflowSteps();
		}
		public String getColumnName(int col) {
			switch (col) {
                case SORT_ORDER_COLUMN:
                    return ResourceUtil.getValue("KWFL_Resources",
                            "DISPLAY_SEQ_COLUMN_LABEL.TXT");
                case STEP_NAME_COLUMN:
                    return ResourceUtil.getValue("KNTA_Resources",
                            "NAME_COLUMN_LABEL.TXT");
                case STEP_TYPE_COLUMN:
                    return ResourceUtil.getValue("KWFL_Resources",
                            "STEP_TYPE_COLUMN_LABEL.TXT");
                case DESCRIPTION_COLUMN:
                    return ResourceUtil.getValue("KNTA_Resources",
                            "DESCRIPTION_COLUMN_LABEL.TXT");
                default:
                    // Indices outside the four defined columns fail with a localized message.
                    throw new IllegalArgumentException(ResourceUtil.getValue("KNTA_Resources",
                            "INVALID_COL_INDEX_ERROR.TXT"));
            }
		}
		public int getColumnCount() {
			return 4;
        }
		public Object getValueAt(int row, int col) {
			// The step is looked up again for every cell, so a swap shows as soon as the table
			// repaints.
			WorkflowStep step = owner.boss.getWorkflowStep(row);
			switch (col) {
			case SORT_ORDER_COLUMN: 
				return step.getSortOrder();
			case STEP_NAME_COLUMN:
				return step.getStepName();
			case STEP_TYPE_COLUMN:
				return owner.mapStepTypeCode(step.getStepTypeCode());
			case DESCRIPTION_COLUMN:
				return step.getDescription();
			default:
				throw new IllegalArgumentException(ResourceUtil.getValue("KNTA_Resources",
						"INVALID_COL_INDEX_ERROR.TXT"));
            }//end switch statement
		}
    }

}
