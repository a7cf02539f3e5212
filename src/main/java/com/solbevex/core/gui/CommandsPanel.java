/*
 * Shows commands in a left table and their steps in a right table, with buttons to expand,
 * collapse, add, edit, copy, remove and reorder them. Each selection change in either table
 * becomes one of twenty numbered states, and a StateManager pushes that state to the buttons and
 * arrows so only the actions that fit the selection are enabled. Reorder, copy and remove first
 * ask the auto-locking support for a lock. Add and edit open a CommandDialogPanel that reports
 * back through commandApplied. The FolderTablesManager is taken from the tables only once data
 * with at least one command is loaded or a first command is applied, so several paths check it for
 * null before use.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.CommandCapsule;
import com.solbevex.core.capsule.CommandStepCapsule;
import com.solbevex.core.client.CommandsBoss;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.ChildEntityManager;
import com.solbevex.core.entity.ParentEntitySpecifier;
import com.solbevex.core.entity.ParentEntityUser;
import com.solbevex.core.entity.ReturnDataListener;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.packet.CommandReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingParent;
import com.solbevex.core.util.FolderTablesManager;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ListSelectionEvent;

/**
 * The panel is its own action listener, dialog listener, locking source and entity hook, so every
 * callback below works on the same tables, state manager and fields.
 */
public  class CommandsPanel extends CLPanel implements ActionListener, CommandDialogListener, CLAutoLocking,  ViewOnlyListener, CLUnlockingParent, ChildEntityManager, ParentEntityUser, ReturnDataListener {
    
		//action events
		public void actionPerformed(ActionEvent e) {

			// Expand, collapse, new and edit run without a lock request. The other four actions
			// change the data in place and go through the lock branch below.
			String action = e.getActionCommand();
            Object source = e.getSource();

			// Expand and collapse need the tables manager, which stays null until command data is
			// present. Since expanding or collapsing changes which rows exist, the selection state
			// is reset to its "nothing selected" value afterwards.
			if (action.equals(COLLAPSE_ALL)) {
				if (cmdTablesManager != null) {
					cmdTablesManager.expandAllItems(false);
					setNoSelectedState();
				}
			} else if (action.equals(EXPAND_ALL)) {
				if (cmdTablesManager != null) {
					cmdTablesManager.expandAllItems(true);
					setNoSelectedState();
				}
			} else if (action.equals(NEW_CMD)) {
				newButton_clicked(e);
			} else if (action.equals(EDIT_CMD)) {
				editButton_clicked(e);
			} else {
				// fireLockRequest runs before any data change. If it throws a LockException, the
				// action is skipped with no message here, because setupGUI turns off the support's
				// own message dialog.
				try {
					fireLockRequest(this);
					if (action.equals(UP_ARROW)) {
						upArrow_clicked(e);
					} else if (action.equals(DOWN_ARROW)) {
						downArrow_clicked(e);
					} else if (action.equals(COPY_CMD)) {
						copyButton_clicked(e);
					} else if (action.equals(REMOVE_CMD)) {
						removeButton_clicked(e);
					}
				} catch (LockException ex) {
					//do nothing
				}
			} //else

			return;
		} //actionPerformed()
    
		private void newButton_clicked(ActionEvent e) {

		    // Builds a fresh dialog on each click. It carries specialCommand and the current
		    // unlocking listener, so values set after this point do not reach a dialog that is
		    // already open.
		    cmdDialog = new CommandDialogPanel(specialCommand);
		    cmdDialog.setCommandDialogListener(this);
			cmdDialog.setAutoLockingEnabled(true);
			cmdDialog.setUnlockingListener(unlockingListener);
			// The left selection is cleared and the state set to EDIT_NO_SELECT before the dialog
			// shows, so no existing command stays selected while a new one is created.
			cmdTables.getLeftTable().clearSelection();
			stateManager.setState(EDIT_NO_SELECT);
			cmdDialog.setDataApplied(false);
			cmdDialog.setState(1);
			cmdDialog.initInitiallyLocked();
			try {
				// The new command gets a temporary id from CommandsBoss. If that throws a
				// LockException, the error is shown and the method returns before the dialog is
				// ever made visible.
				cmdDialog.setNew(CommandsBoss.getNextTempCmdID());
			} catch (LockException le) {
				CLOptionPane.showMessageDialog(this, le);
				return;
			}
			cmdDialog.setTitle(ResourceUtil.getValue("KNTA_Resources", "NEW_COMMAND_TITLE.TXT"));
			cmdDialog.setVisible(true);
		    // The field is cleared once setVisible returns, so it refers to a dialog only inside
		    // these handlers.
		    cmdDialog = null;

			return;
		}
    
		private void editButton_clicked(ActionEvent e) {

		    // Opens the dialog on the capsule the tables manager reports as the selected left one.
		    // That is the selected command or, after a step selection, the command its steps
		    // belong to, because actionOnRightTable sets it through getDataRowForRow.
		    cmdDialog = new CommandDialogPanel(specialCommand);
		    cmdDialog.setCommandDialogListener(this);
			cmdDialog.setAutoLockingEnabled(true);
			cmdDialog.setUnlockingListener(unlockingListener);
			// In view-only mode the dialog gets a view title and none of the data-applied and
			// initial-lock setup that the editing branch performs.
			if (view_only) {
				cmdDialog.setState(0);
				cmdDialog.setTitle(ResourceUtil.getValue("KNTA_Resources", "VIEW_COMMAND_TITLE.TXT"));
			} else {
				cmdDialog.setDataApplied(false);
				cmdDialog.setState(2);
				cmdDialog.initInitiallyLocked();
				cmdDialog.setTitle(ResourceUtil.getValue("KNTA_Resources", "EDIT_COMMAND_TITLE.TXT"));
			}
			cmdDialog.setData((CommandCapsule) cmdTablesManager.getSelectedLeftCapsule());
			cmdDialog.setVisible(true);
		    cmdDialog = null;
			
			return;
		}

		private void copyButton_clicked(ActionEvent e) {

			//add to table
			cmdTablesManager.addItem(CommandsBoss.copyCommand((CommandCapsule)cmdTablesManager.getSelectedLeftCapsule()));

			// Clearing the selection drops the state to EDIT_NO_SELECT, so copy, remove and the
			// arrows stay disabled until the user selects again.
			cmdTables.getLeftTable().clearSelection();
			stateManager.setState(EDIT_NO_SELECT);

			return;
		}
    
		private void removeButton_clicked(ActionEvent e) {

			// isStepSelected reads the current state, not the tables. It relies on
			// actionOnRightTable having run for the latest selection.
			if (isStepSelected()) {
				//Can't remove all
				if (cmdTablesManager.isAllRightItemItemsSelected()) {
					// When isAllRightItemItemsSelected reports that every step is selected, the
					// removal is refused with a message and the tables are left untouched.
					CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "CANNOT_REMOVE_ALL_COMMAND_STEPS").getMessage());
				} else {
					//Remove
					cmdTablesManager.removeItemItems();
					stateManager.setState(EDIT_NO_SELECT);
				}
			} else {
				//remove the selected commands
				cmdTablesManager.removeNodeItems();
				stateManager.setState(EDIT_NO_SELECT);
			}

			return;
		}

		private void upArrow_clicked(ActionEvent e) {

			// Up passes direction 0 and down passes 1. arrow_clicked hands the value unchanged to
			// changeRightSeq or changeLeftSeq.
			arrow_clicked(e, 0);

			return;
		}

		private void downArrow_clicked(ActionEvent e) {

			arrow_clicked(e, 1);

			return;
		}

		private void arrow_clicked(ActionEvent e, int direction) {


			if (isStepSelected()) {
				// Only the first selected step row is moved, even when the state allows several.
				int rightSelectedRow =  cmdTables.getRightTable().getSelectedRow();
				//can't move if right is only item
				if (cmdTablesManager.isOnlyOneValidRightItem(rightSelectedRow)) {
					CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "NO_COMMAND_STEPS").getMessage());             
				} else { 
					// Selection listeners on both tables are switched off around the move, so a
					// selection change made during it does not re-enter actionOnLeftTable or
					// actionOnRightTable halfway through.
					cmdTables.getRightTable().setCLTableSelectionListenerEnabled(false);
					cmdTables.getLeftTable().setCLTableSelectionListenerEnabled(false);
					// A true result from changeRightSeq drops the state to EDIT_NO_SELECT.
					// Otherwise actionOnRightTable is called once directly, so that top, bottom or
					// middle is worked out again for the step's new row.
					if (cmdTablesManager.changeRightSeq(rightSelectedRow, direction)) {
						stateManager.setState(EDIT_NO_SELECT);
					} else {
						actionOnRightTable(null);
					}
					cmdTables.getRightTable().setCLTableSelectionListenerEnabled(true);
					cmdTables.getLeftTable().setCLTableSelectionListenerEnabled(true);
				}
			} else if (isCommandSelected()) {
				// Commands are moved by their left-table row, with no listener suspension and no
				// state update here.
				cmdTablesManager.changeLeftSeq(cmdTables.getLeftTable().getSelectedRow(), direction);
			}

			return;
		}
    
		//mouse events
		static class TableMouseAdapter extends MouseAdapter {
			/**
			 * The adapter is a static nested class, so it keeps the panel explicitly and reaches
			 * the panel's private tables and double-click handlers through it.
			 */
			private final CommandsPanel panel;

			TableMouseAdapter(CommandsPanel panel) {
				this.panel = panel;
			}

			/**
			 * Only a double click acts. The event source is compared by identity with each table,
			 * because one adapter instance is registered on both.
			 */
			public void mouseReleased(MouseEvent e) {

				if (e.getSource() == panel.cmdTables.getLeftTable()) {
					if (e.getClickCount() == 2) {
						panel.leftTable_mouseDoubleClick();
					}
				} else if (e.getSource() == panel.cmdTables.getRightTable()) {
					if (e.getClickCount() == 2) {
						panel.rightTable_mouseDoubleClick();
					}
				}
				return;
			}
		}// TableMouseAdapter
    

		//selection events
		class TableSelectionListener implements CLTableSelectionListener {
			
			/**
			 * Events are told apart by comparing the source with each table's selection model. The
			 * handlers get a null MouseEvent, and neither one reads it.
			 */
			public void selectionChanged(ListSelectionEvent e) {

				if (e.getSource() == cmdTables.getLeftTable().getSelectionModel()) {
					actionOnLeftTable(null);
				} else if (e.getSource() == cmdTables.getRightTable().getSelectionModel()) {
					actionOnRightTable(null);
				}

				return;
			}
		} //end class TableSelectionListener
    
		/**
		 * Turns the left selection into a state. With rows selected, the first row becomes the
		 * selected left capsule, and selectLeftItems returns the sequence numbers of the selected
		 * commands, which start at 1. Example: with three valid commands, a single selection at
		 * sequence 3 gives CMD_EDIT_SELECT_AT_BOTTOM and one at 1 gives CMD_EDIT_SELECT_AT_TOP.
		 * With only one valid command, CMD_EDIT_SELECT_ONLY wins before either check.
		 */
		private void actionOnLeftTable(MouseEvent event) {
			//clear right table selection
			if (cmdTablesManager == null) {
				return;
			}
			// The right selection is cleared with its listener off. Otherwise actionOnRightTable
			// would run, find left rows selected and clear this table's selection in turn.
			if (cmdTables.getRightTable().getSelectedRowCount() != 0) {
				cmdTables.getRightTable().setCLTableSelectionListenerEnabled(false);
				cmdTables.getRightTable().clearSelection();
				cmdTables.getRightTable().setCLTableSelectionListenerEnabled(true);
			}


			//get ids of selected rows
			int[] rows = cmdTables.getLeftTable().getSelectedRows();

			if (rows.length == 0) {
				cmdTablesManager.setSelectedLeftCapsule(-1);
				setNoSelectedState();
			} else {
				cmdTablesManager.setSelectedLeftCapsule(rows[0]);
				//This is to make sure  selection listener is not enabled when updating selection on multiple
				cmdTables.getLeftTable().setCLTableSelectionListenerEnabled(false);
				int[] selectedSeqs = cmdTablesManager.selectLeftItems(rows);
				cmdTables.getLeftTable().setCLTableSelectionListenerEnabled(true);

				// View mode only tells single from multiple. Edit mode also needs the position,
				// because the arrow buttons are enabled by it.
				if (view_only) {
					if (selectedSeqs.length == 1) {
						stateManager.setState(VIEW_CMD_SELECTED);
					} else {
						stateManager.setState(VIEW_CMD_MULTIPLE);
					}
				} else {
					if (selectedSeqs.length == 1) {
						int numCapsules = cmdTablesManager.getNumberOfValidLeftCapsules();
						if (numCapsules == 1) {
							stateManager.setState(CMD_EDIT_SELECT_ONLY);
						} else if (selectedSeqs[0] == 1) {
							stateManager.setState(CMD_EDIT_SELECT_AT_TOP);
						} else if (selectedSeqs[0] == numCapsules) {
							stateManager.setState(CMD_EDIT_SELECT_AT_BOTTOM);
						} else {
							stateManager.setState(CMD_EDIT_SELECT_NORMAL);
						}
					} else {
						stateManager.setState(CMD_EDIT_MULTIPLE);
					}
				}
			}

			return;
		}

		private void leftTable_mouseDoubleClick() {

			// Only the single-command states open the dialog. With several commands or nothing
			// selected, a double click does nothing.
			switch (stateManager.getState()) {
				case VIEW_CMD_SELECTED:
				case CMD_EDIT_SELECT_ONLY:
				case CMD_EDIT_SELECT_AT_TOP:
				case CMD_EDIT_SELECT_AT_BOTTOM:
				case CMD_EDIT_SELECT_NORMAL:
					editButton_clicked(null);
					break;
				default:
				//do nothing
			}

			return;
		}


		/**
		 * Mirrors actionOnLeftTable for steps. Right rows are mapped to left data rows by
		 * getDataRowForRow, and the first row's command becomes the selected left capsule. If any
		 * other selected row maps to a different command, that capsule is reset to -1 and
		 * sameLeftRow stays false. Example: rows 4 and 5 both mapping to left row 2 keep capsule 2
		 * and give STP_EDIT_MULTIPLE_SAME_CMD in edit mode.
		 */
		private void actionOnRightTable(MouseEvent event) {

			//clear left table selection
			if (cmdTablesManager == null) {
				return;
			}
			// The left selection is cleared with its listener off, for the same reason the left
			// handler does this to the right table.
			if (cmdTables.getLeftTable().getSelectedRowCount() != 0) {
				cmdTables.getLeftTable().setCLTableSelectionListenerEnabled(false);
				cmdTables.getLeftTable().clearSelection();
				cmdTables.getLeftTable().setCLTableSelectionListenerEnabled(true);
			}

			//get ids of selected rows
			int[] rows = cmdTables.getRightTable().getSelectedRows();

			//whether all selected steps belong to the same command
			boolean sameLeftRow = false;
			if (rows.length > 0) {
				sameLeftRow = true;
				cmdTablesManager.setSelectedLeftCapsule(cmdTablesManager.getDataRowForRow(rows[0]));
				int leftRow = cmdTablesManager.getDataRowForRow(rows[0]);
				for (int i = 1; i < rows.length; i++) {
					if (cmdTablesManager.getDataRowForRow(rows[i]) != leftRow) {
						cmdTablesManager.setSelectedLeftCapsule(-1);
						sameLeftRow = false;
						break;
					}
				}
			}
			
			//whether any selected row is a command that is not expanded
			boolean oneCMDNotExpanded = false;
			// Each row is probed by making it the selected right capsule and checking for null.
			// This leaves the selected right capsule changed, so it is set back to the first row
			// further down.
			for (int i = 0; i < rows.length; i++) {
				cmdTablesManager.setSelectedRightCapsule(rows[i]);
				if  (cmdTablesManager.getSelectedRightCapsule() == null) {
					oneCMDNotExpanded = true;
					break;
				}
			}
				

			if (rows.length == 0) {
				cmdTablesManager.setSelectedRightCapsule(-1);
				setNoSelectedState();
			} else {
				// Restores the selected right capsule to the first row after the probing loop
				// moved it.
				cmdTablesManager.setSelectedRightCapsule(rows[0]);

				if (view_only) {
					if (rows.length == 1) {
						stateManager.setState(VIEW_STEP_SELECTED);
					} else {
						if (sameLeftRow) {
							stateManager.setState(VIEW_STEP_MULTIPLE_SAME_CMD);
						} else {
							stateManager.setState(VIEW_STEP_MULTIPLE);
						}
					}
				} else {
					// The checks run in order. A row without a step capsule wins first, then a
					// sole valid step, then position. Right rows count from 0, so with five rows,
					// row 0 gives STP_EDIT_SELECT_AT_TOP and row 4 gives
					// STP_EDIT_SELECT_AT_BOTTOM.
					if (rows.length == 1) {
						if (oneCMDNotExpanded) {
							stateManager.setState(STP_EDIT_NOT_EXPANDED);
						} else if (cmdTablesManager.getNumberOfValidRightCapsules() == 1) {
							stateManager.setState(STP_EDIT_SELECT_ONLY);
						} else if (rows[0] == 0) {
							stateManager.setState(STP_EDIT_SELECT_AT_TOP);
						} else if (rows[0] + 1 == cmdTables.getRightTable().getRowCount()) {
							stateManager.setState(STP_EDIT_SELECT_AT_BOTTOM);
						} else {
							stateManager.setState(STP_EDIT_SELECT_NORMAL);
						}
					} else {
						if (oneCMDNotExpanded) {
							stateManager.setState(STP_EDIT_MULTIPLE_NOT_EXPANDED);
						} else if  (sameLeftRow) {
							stateManager.setState(STP_EDIT_MULTIPLE_SAME_CMD);
						} else {
							stateManager.setState(STP_EDIT_MULTIPLE);
						}
					}
				}
			}

			return;
		}


		private void rightTable_mouseDoubleClick() {

			// Single-step states open the dialog, including the state set when the selected row
			// has no step capsule. Every multiple-row state does nothing.
			switch (stateManager.getState()) {
				case VIEW_STEP_SELECTED:
				case STP_EDIT_SELECT_ONLY:
				case STP_EDIT_SELECT_AT_TOP:
				case STP_EDIT_SELECT_AT_BOTTOM:
				case STP_EDIT_SELECT_NORMAL:
				case STP_EDIT_NOT_EXPANDED:
					editButton_clicked(null);
					break;
				default:
				//do nothing
			}

			return;
		}

		public void commandApplied(CommandCapsule capsule, boolean newCommand) {

			// The first command for an empty panel has no tables manager yet. A packet is built
			// from the capsule with CommandsBoss.getNewPacket, loaded into the tables, and the
			// manager is taken from them. Later new commands are appended to that manager.
			if (newCommand) {
				if (cmdTablesManager == null) {
					cmdTables.setData(CommandsBoss.getNewPacket(capsule));
					cmdTablesManager = cmdTables.getTablesManager();
				} else {
					//add to table
					cmdTablesManager.addItem(capsule);
				}
			} else {
				// An edited command replaces its existing row, so this branch needs a manager
				// created by earlier data or an earlier new command.
				cmdTablesManager.replaceItem(capsule);
			}

			return;
		}
    
		//auto locking

		public void addAutoLockingListener(CLAutoLockingListener listener) {
			// Every auto-locking call delegates to the autoLockingSupport built in setupGUI.
			// Listeners added here are the ones fireLockRequest goes through before a reorder,
			// copy or remove.
			autoLockingSupport.addAutoLockingListener(listener);
			return;
		}

		public void removeAutoLockingListener(CLAutoLockingListener listener) {
			autoLockingSupport.removeAutoLockingListener(listener);
			return;
		}

		public void fireLockRequest(Object source) throws LockException {
			autoLockingSupport.fireLockRequest(source);
			return;
		}

		public void setAutoLockingEnabled(boolean enabled) {
			autoLockingSupport.setAutoLockingEnabled(enabled);
			return;
		}

		public boolean getAutoLockingEnabled() {
			return autoLockingSupport.getAutoLockingEnabled();
		}

		public CLAutoLockingSupport getAutoLockingSupport() {
			return autoLockingSupport;
		}
    
		//CLUnlockingParent
		public void setUnlockingListener(CLUnlockingListener cul) {
			// This listener is passed to each CommandDialogPanel that the new and edit handlers
			// create. It must be set before those run to reach the dialogs.
			unlockingListener = cul;
		}

		public void removeUnlockingListener() {
			unlockingListener = null;
		}

		//ChildEntityManager
		public int getEntityID() {
			return 200;
		}

		public void setChildData(Object obj) {

			// Goes through setData(Object), so a TablePacket reaches the tables and anything else
			// goes to the superclass.
			this.setData(obj);

			return;
		}

		public Object getChildData() {
			// Returns only the commands that CommandsBoss picks for saving, not the full table
			// contents that getAllData gives.
			return getData();
		}

		public void refresh() {
			return;
		}

		//ParentEntityUser
	public void setParentEntitySpecifier(ParentEntitySpecifier pes) {
		// specialCommand is only ever set to true here and never cleared. Only dialogs created
		// after this call receive it.
		if (pes.getParentEntityDataMap().getEntityID() == 11) {
			specialCommand = true;
		}
    }
    
    ////////////////////////////////////////////////////
    //STATE MANAGEMENT
    ////////////////////////////////////////////////////

	protected void setupStateManager() {

		//setup states
		String states[] = { "VIEW_NO_SELECT",
                            "VIEW_CMD_SELECTED",
                            "VIEW_CMD_MULTIPLE",
                            "VIEW_STEP_SELECTED",
                            "VIEW_STEP_MULTIPLE",
                            "VIEW_STEP_MULTIPLE_SAME_CMD",
                            "EDIT_NO_SELECT",
                            "CMD_EDIT_SELECT_ONLY",
                            "CMD_EDIT_SELECT_AT_TOP",
                            "CMD_EDIT_SELECT_AT_BOTTOM",
                            "CMD_EDIT_SELECT_NORMAL",
                            "CMD_EDIT_MULTIPLE",
                            "STP_EDIT_SELECT_ONLY",
                            "STP_EDIT_SELECT_AT_TOP",
                            "STP_EDIT_SELECT_AT_BOTTOM",
                            "STP_EDIT_SELECT_NORMAL",
                            "STP_EDIT_MULTIPLE",
                            "STP_EDIT_MULTIPLE_SAME_CMD",
                            "STP_EDIT_NOT_EXPANDED",
                            "STP_EDIT_MULTIPLE_NOT_EXPANDED"
		};
          
		// Each name in the array matches the state constant with the same index, 0 to 19, and each
		// child below gets a 20-entry row indexed the same way. The edit button's row is 0 to 19,
		// matching the constants that EditButtonStateChanger switches on. The other rows hold 0 or
		// 1.
		DefaultState defaultState = new DefaultState(states);
        
		stateManager = new StateManager(defaultState);
		//This will throw an exception unless states match state count
		try {
			stateManager.addStateChild(newButton, new int[] {
		                    0, 0, 0, 0, 0, 0,
		                    1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
		                });   
			stateManager.addStateChild(editButton, new int[] {
		                    0, 1, 2, 3, 4, 5,
		                    6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19
		                });  
			// Copy has 0 for every multiple selection except steps of one command, at index 17.
			stateManager.addStateChild(copyButton, new int[] {
		                    0, 0, 0, 0, 0, 0,
		                    0, 1, 1, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1, 0
		                });  
			// Remove has 0 with nothing selected and in both states where a selected row has no
			// step capsule, indexes 18 and 19.
			stateManager.addStateChild(removeButton, new int[] {
		                    0, 0, 0, 0, 0, 0,
		                    0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0
		                });
			// Up has 1 only at 9, 10, 14 and 15, the bottom and middle single selections. Down has
			// 1 only at 8, 10, 13 and 15, so neither arrow is marked where the item is already at
			// that end.
			stateManager.addStateChild((StateListener)seqSA.getUpArrowButton(), new int[] {
		                    0, 0, 0, 0, 0, 0,
		                    0, 0, 0, 1, 1, 0, 0, 0, 1, 1, 0, 0, 0, 0
		        }); 
			stateManager.addStateChild((StateListener)seqSA.getDownArrowButton(), new int[] {
		                    0, 0, 0, 0, 0, 0,
		                    0, 0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 0, 0, 0
		        }); 
		} catch (StateException ex) {
			// A row whose length does not fit the state count stops registration here. The
			// children after it are never added, and the error is shown.
			CLOptionPane.showMessageDialog(this, ex);
			return;
		}
        
		return;
    }
    
    
	/**
	 * Picks the "nothing selected" state that matches the current mode.
	 */
	protected void setNoSelectedState() {

		if (view_only) {
			stateManager.setState(VIEW_NO_SELECT);
		} else {
			stateManager.setState(EDIT_NO_SELECT);
		}
        
		return;
	}
    
	protected boolean isCommandSelected() {
    
		// Answers from the current state rather than the table, so the answer is only current once
		// a selection handler has run for the latest change.
		switch (stateManager.getState()) {
		    case VIEW_CMD_SELECTED:
		    case VIEW_CMD_MULTIPLE:
		    case CMD_EDIT_SELECT_ONLY:
		    case CMD_EDIT_SELECT_AT_TOP:
		    case CMD_EDIT_SELECT_AT_BOTTOM:
		    case CMD_EDIT_SELECT_NORMAL:
		    case CMD_EDIT_MULTIPLE:
		    	return true;
		    default:
		    	return false;
		}
	}
   
	protected boolean isStepSelected() {
    
        
		// Includes the two states where a selected row has no step capsule, so remove and the
		// arrows treat those selections as step selections.
		switch (stateManager.getState()) {
		    case VIEW_STEP_SELECTED:
		    case VIEW_STEP_MULTIPLE:
		    case VIEW_STEP_MULTIPLE_SAME_CMD:
		    case STP_EDIT_SELECT_ONLY:
		    case STP_EDIT_SELECT_AT_TOP:
		    case STP_EDIT_SELECT_AT_BOTTOM:
		    case STP_EDIT_SELECT_NORMAL:
		    case STP_EDIT_MULTIPLE:
		    case STP_EDIT_MULTIPLE_SAME_CMD:
		    case STP_EDIT_NOT_EXPANDED:
		    case STP_EDIT_MULTIPLE_NOT_EXPANDED:
		    	return true;
		    default:
		    	return false;
		}
	}

	/**
	 * Read by both selection handlers and by editButton_clicked. It is changed through
	 * setViewOnly.
	 */
	private boolean view_only = false;
	/**
	 * Passed to the constructor of each CommandDialogPanel.
	 */
	protected boolean specialCommand = false;

	/**
	 * Built in setupGUI and used by every auto-locking method.
	 */
	protected com.solbevex.core.gui.beans.CLAutoLockingSupport autoLockingSupport;
	/**
	 * Handed to each dialog; it stays null until setUnlockingListener is called.
	 */
	protected CLUnlockingListener unlockingListener;
    
	//state definitions
	protected static final int VIEW_NO_SELECT = 0;
	/**
	 * These values index the names in setupStateManager and every row given to addStateChild. A
	 * new state needs a name, a constant and one more entry in each row.
	 */
	protected static final int VIEW_CMD_SELECTED = 1;
	protected static final int VIEW_CMD_MULTIPLE = 2;
	protected static final int VIEW_STEP_SELECTED = 3;
	protected static final int VIEW_STEP_MULTIPLE = 4;
	protected static final int VIEW_STEP_MULTIPLE_SAME_CMD = 5;
	protected static final int EDIT_NO_SELECT = 6;
	protected static final int CMD_EDIT_SELECT_ONLY = 7;
	protected static final int CMD_EDIT_SELECT_AT_TOP = 8;
	protected static final int CMD_EDIT_SELECT_AT_BOTTOM = 9;
	protected static final int CMD_EDIT_SELECT_NORMAL = 10;
	protected static final int CMD_EDIT_MULTIPLE = 11;
	protected static final int STP_EDIT_SELECT_ONLY = 12;
	protected static final int STP_EDIT_SELECT_AT_TOP = 13;
	protected static final int STP_EDIT_SELECT_AT_BOTTOM = 14;
	protected static final int STP_EDIT_SELECT_NORMAL = 15;
	protected static final int STP_EDIT_MULTIPLE = 16;
	protected static final int STP_EDIT_MULTIPLE_SAME_CMD = 17;
	protected static final int STP_EDIT_NOT_EXPANDED = 18;
	protected static final int STP_EDIT_MULTIPLE_NOT_EXPANDED = 19;
    
    
	//button IDs
	protected static final String EXPAND_ALL = "EXPAND_ALL";
	/**
	 * These strings must equal the action commands set in setupGUI, because actionPerformed
	 * matches them with equals.
	 */
	protected static final String COLLAPSE_ALL = "COLLAPSE_ALL";
	protected static final String NEW_CMD = "NEW_CMD";
	protected static final String EDIT_CMD = "EDIT_CMD";
	protected static final String COPY_CMD = "COPY_CMD";
	protected static final String REMOVE_CMD = "REMOVE_CMD";
	protected static final String UP_ARROW = "UP_ARROW";
	protected static final String DOWN_ARROW = "DOWN_ARROW";

	//plus/minus folder tables
	protected com.solbevex.core.gui.beans.CLFolderTable cmdTables;

	protected com.solbevex.core.gui.beans.CLPanel buttonPanel;
	protected com.solbevex.core.gui.beans.CLButton collapseAllButton;
	protected com.solbevex.core.gui.beans.CLButton expandAllButton;
	protected com.solbevex.core.gui.beans.CLButton newButton;
	protected com.solbevex.core.gui.beans.CLButton editButton;
	protected com.solbevex.core.gui.beans.CLButton copyButton;
	protected com.solbevex.core.gui.beans.CLButton removeButton;
	/**
	 * Provides the up and down arrow buttons, wired in setupGUI and registered with the state
	 * manager.
	 */
	protected com.solbevex.core.gui.beans.CLScrollArrows seqSA;

    
	//models
	private CommandDialogPanel cmdDialog;
    
	//state manager
	private StateManager stateManager;

	//table managers
	private FolderTablesManager cmdTablesManager;
    
	//panel icons
	private static javax.swing.ImageIcon COLLAPSE_ALL_ICON;
	private static javax.swing.ImageIcon EXPAND_ALL_ICON;
    
	static {
		// A throwaway CLPanel is passed to IconCreator while both icons are loaded once for the
		// whole class.
		CLPanel panel = new CLPanel();
		COLLAPSE_ALL_ICON = (javax.swing.ImageIcon)IconCreator.
		createIcon(panel,
		ResourceUtil.getValue("KNTA_Resources", "COLLAPSE_ALL.IMG"),
		"com.solbevex.core.gui.beans.CLDummyClass");
		EXPAND_ALL_ICON = (javax.swing.ImageIcon)IconCreator.
		createIcon(panel,
		ResourceUtil.getValue("KNTA_Resources", "EXPAND_ALL.IMG"),
		"com.solbevex.core.gui.beans.CLDummyClass");
	}
    
	/**
	 * Constructor for the CommandsPanel object
	 */
	public CommandsPanel() {
    
		// All components, listeners and the initial state are built here, so the fields are set
		// before any public method can run.
		setupGUI();
	}
    
	protected ColumnInfo[] getCommandCapsuleColumnInfo() {
    
		// A subclass can override this to supply different column definitions for the left table.
		return CommandCapsule.COL_INFO;
	}


	protected void setupGUI() {

		ColumnInfo commandCapsuleColumnInfo[] = getCommandCapsuleColumnInfo();

		//Layout Manager
		this.setLayout(new java.awt.BorderLayout(0, 0));

		this.setSize(0, 0);
		this.setForeground(new java.awt.Color(0));
		this.setBackground(new java.awt.Color(0xcccccc));
		cmdTables = new com.solbevex.core.gui.beans.CLFolderTable();
		cmdTables.setBounds(0, 0, 200, 100);
		cmdTables.init(commandCapsuleColumnInfo,
		                CommandStepCapsule.COL_INFO,
		                5, 0,
		                3,
		                2, 
						4);
		cmdTables.setComponentID("CmPnCommandsFolderTable");
		this.add("Center", cmdTables);
		buttonPanel = new com.solbevex.core.gui.beans.CLPanel();
		buttonPanel.setLayout(new java.awt.FlowLayout(FlowLayout.CENTER, 5, 5));
		buttonPanel.setBounds(0, 0, 20, 40);
		this.add("South", buttonPanel);
		expandAllButton = new com.solbevex.core.gui.beans.CLButton();
		expandAllButton.setActionCommand("++");
		expandAllButton.setBounds(0, 0, 20, 40);
		expandAllButton.setIcon(EXPAND_ALL_ICON);
		expandAllButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		expandAllButton.setEnabled(true);
		expandAllButton.setComponentID("CmPnExpandAllButton");
		buttonPanel.add(expandAllButton);
		collapseAllButton = new com.solbevex.core.gui.beans.CLButton();
		collapseAllButton.setActionCommand("--");
		collapseAllButton.setBounds(0, 0, 20, 40);
		collapseAllButton.setIcon(COLLAPSE_ALL_ICON);
		collapseAllButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		collapseAllButton.setEnabled(true);
		collapseAllButton.setComponentID("CmPnCollapseAllButton");
		buttonPanel.add(collapseAllButton);
		newButton = new com.solbevex.core.gui.beans.CLButton();
		newButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_COMMAND_BUTTON_CAPTION.TXT"));
		newButton.setActionCommand("Add");
		newButton.setComponentID("ClBsNew");
		newButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		newButton.setBounds(0, 0, 20, 40);
		buttonPanel.add(newButton);
		editButton = new com.solbevex.core.gui.beans.CLButton();
		editButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_COMMAND_BUTTON_CAPTION.TXT"));
		editButton.setActionCommand("Edit");
		editButton.setComponentID("ClBsEdit");
		editButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		editButton.setBounds(0, 0, 20, 40);
		buttonPanel.add(editButton);
		copyButton = new com.solbevex.core.gui.beans.CLButton();
		copyButton.setText(ResourceUtil.getValue("KNTA_Resources", "COPY_COMMAND_BUTTON_CAPTION.TXT"));
		copyButton.setActionCommand("Copy");
		copyButton.setComponentID("ClBsCopy");
		copyButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		copyButton.setBounds(0, 0, 20, 40);
		buttonPanel.add(copyButton);
		removeButton = new com.solbevex.core.gui.beans.CLButton();
		removeButton.setText(ResourceUtil.getValue("KNTA_Resources", "REMOVE_BUTTON_CAPTION.TXT"));
		removeButton.setActionCommand("Delete");
		removeButton.setComponentID("ClBsDelete");
		removeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		removeButton.setBounds(0, 0, 20, 40);
		buttonPanel.add(removeButton);
		seqSA = new com.solbevex.core.gui.beans.CLScrollArrows();
		try {
			// An IllegalArgumentException from setButtonStyle is ignored, and the arrows keep
			// their default style.
			seqSA.setButtonStyle(0);
		} catch (IllegalArgumentException e) {
		}
		seqSA.setBounds(0, 0, 20, 40);
		buttonPanel.add(seqSA);
		autoLockingSupport = new com.solbevex.core.gui.beans.CLAutoLockingSupport();
		// With the support's dialog off, a refused lock reaches actionPerformed as a LockException
		// and is dropped silently there.
		autoLockingSupport.setShowMessageDialog(false);
		// These action commands replace the ones set when the buttons were built. They must match
		// the constants tested in actionPerformed.
		collapseAllButton.setActionCommand("COLLAPSE_ALL");
		collapseAllButton.addActionListener(this);
		expandAllButton.setActionCommand("EXPAND_ALL");
		expandAllButton.addActionListener(this);
		newButton.setActionCommand("NEW_CMD");
		newButton.addActionListener(this);
		editButton.setActionCommand("EDIT_CMD");
		editButton.addActionListener(this);
		copyButton.setActionCommand("COPY_CMD");
		copyButton.addActionListener(this);
		removeButton.setActionCommand("REMOVE_CMD");
		removeButton.addActionListener(this);


		((CLButton)seqSA.getUpArrowButton()).setActionCommand("UP_ARROW");
		((CLButton)seqSA.getUpArrowButton()).addActionListener(this);
		((CLButton)seqSA.getDownArrowButton()).setActionCommand("DOWN_ARROW");
		((CLButton)seqSA.getDownArrowButton()).addActionListener(this);
    
		// One mouse adapter and one selection listener serve both tables and tell them apart by
		// event source.
		TableMouseAdapter tableMouseAction = new TableMouseAdapter(this);
		TableSelectionListener tableSelectionListener = new TableSelectionListener();
    
		cmdTables.getLeftTable().addMouseListener(tableMouseAction);
		cmdTables.getRightTable().addMouseListener(tableMouseAction);
    
		cmdTables.getLeftTable().addCLTableSelectionListener(tableSelectionListener);
		cmdTables.getRightTable().addCLTableSelectionListener(tableSelectionListener);

		//edit button state changer
		editButton.setStateChanger(new EditButtonStateChanger());
    
		//initialize state manager
		setupStateManager();
		// setupStateManager must run before any setState call. The selection is cleared so the
		// first state, EDIT_NO_SELECT, matches the empty tables.
		cmdTables.getLeftTable().clearSelection();
		cmdTables.getRightTable().clearSelection();
		stateManager.setState(EDIT_NO_SELECT);

		return;
	} 
    
	////////////////////////////////////////////////////
	//VIEW ONLY
	////////////////////////////////////////////////////
	public void setViewOnly(boolean viewOnly) {
        
		// Turning view-only on resets the state to VIEW_NO_SELECT at once. Turning it off leaves
		// the current state until the next selection event or reset.
		view_only = viewOnly;
		if (view_only) {
			stateManager.setState(VIEW_NO_SELECT);
		}
	}
    
	////////////////////////////////////////////////////
	//DATA MANIPULATION
	////////////////////////////////////////////////////
	/**
	 * Sets the data attribute of the CommandsPanel object
	 *
	 * @param commandsPacket The new data value
	 */
	public void setData(TablePacket commandsPacket) {

		//clear selection
		cmdTables.getLeftTable().clearSelection();
		cmdTables.getRightTable().clearSelection();

		// A packet with no commands leaves the tables and manager as they were. cmdTablesManager
		// can therefore stay null for an empty panel until commandApplied adds the first command.
		if (commandsPacket.getResultVector().size() > 0) {
			cmdTables.setData(commandsPacket);
			cmdTablesManager = cmdTables.getTablesManager();
		}

		return;
	}
    
	public void setData(Object obj) {

		// TablePackets go to the table loader, and any other object goes to the superclass's
		// setData.
		if (obj instanceof TablePacket) {
			setData((TablePacket) obj);
		} else {
			super.setData(obj);
		}
		return;
	}

	
	/**
	 * Gets the data for processing
	 *
	 * @return The data value
	 */
	public Object getData() {

		// Returns null when the tables hold no data. Otherwise CommandsBoss.getCommandsToSave
		// picks what to hand back from the full packet.
		Object data = cmdTables.getData();
		if (data == null) {
			return null;
		}
        
		return CommandsBoss.getCommandsToSave((TablePacket)data);
	}
    
	/**
	 * Gets all data shown in the command tables
	 *
	 * @return The data value
	 */
	public TablePacket getAllData() {

		// Returns the whole packet shown in the tables, with nothing filtered out.
		return (TablePacket) cmdTables.getData();
	}
    
	public void applyReturnPacket(CommandReturnPacket[] returnPacket) {

		//apply return packet on data table and get back its updated version
		if (returnPacket != null) {
			// CommandsBoss merges the returned packets into the current result vector, and the
			// updated packet it gives back replaces the table data. With a null argument, the data
			// stays as it was.
			cmdTables.setData(CommandsBoss.applyReturnPacket(returnPacket, ((TablePacket)cmdTables.getData()).getResultVector()));
		}

		// The selection is cleared and the state set to EDIT_NO_SELECT whether or not a packet was
		// applied.
		cmdTables.getLeftTable().clearSelection();
		cmdTables.getRightTable().clearSelection();
		stateManager.setState(EDIT_NO_SELECT);

	}

	public void applyReturnData(Object data) {

		// The caller must pass a CommandReturnPacket array; any other type fails the cast.
		applyReturnPacket((CommandReturnPacket[])data);
	}

	/**
	 * Marks all commands and their steps as deleted and refreshes the tables.
	 */
	public void clearTables() {

		// Flags each command and each step in its sub packet as deleted. It then applies an empty
		// return packet, so the tables are set again through CommandsBoss.applyReturnPacket from
		// the flagged data, and the selection and state are reset.
		TablePacket commands = (TablePacket) cmdTables.getData();

		if (commands != null) {
			List list = new Vector();
			List steps = new Vector();

			list = commands.getResultVector();
			TablePacket tp = new TablePacket();
			for (int i = 0; i < list.size(); i++) {
				CommandCapsule cc = (CommandCapsule) list.get(i);
				cc.setDeleted(true);
				tp = cc.getSubPacket();
				steps = tp.getResultVector();
				for (int j = 0; j < steps.size(); j++) {
					CommandStepCapsule csc = (CommandStepCapsule) steps.get(j);
					csc.setDeleted(true);
				}
			}
			applyReturnPacket(new CommandReturnPacket[]{});
		}
		return;
	}

	/**
	 * Returns true only when there are no valid commands left.
	 */
	public boolean validateData() {
		// This returns true only when no valid command remains. Without a table manager there are
		// no commands.
		if (cmdTablesManager != null && cmdTablesManager.getNumberOfValidLeftCapsules() != 0) {
			return false;
		}
		return true;

		}
    
	///////////////////////////////////////////////////////
	//CLASSES
	///////////////////////////////////////////////////////
	class EditButtonStateChanger implements StateChanger {
		/**
		 * Sets the button's caption and enabled flag from the state. View states show the view
		 * caption and edit states the edit caption. The button is enabled only where one command,
		 * one step, or steps of one command are selected. The listener is cast to CLButton, so
		 * only a CLButton can use this changer.
		 */
		public void setState(int stateValue, StateListener listener) {
        
			switch (stateValue) {
			    case VIEW_NO_SELECT:
			    case VIEW_CMD_MULTIPLE:
			    case VIEW_STEP_MULTIPLE:
			    	((com.solbevex.core.gui.beans.CLButton)listener).setText(
			    	ResourceUtil.getValue("KNTA_Resources", "VIEW_COMMAND_BUTTON_CAPTION.TXT"));
			    	((com.solbevex.core.gui.beans.CLButton)listener).setEnabled(false);
			    	break;
			    case VIEW_CMD_SELECTED:
			    case VIEW_STEP_SELECTED:
			    case VIEW_STEP_MULTIPLE_SAME_CMD:
			    	((com.solbevex.core.gui.beans.CLButton)listener).setText(
			    	ResourceUtil.getValue("KNTA_Resources", "VIEW_COMMAND_BUTTON_CAPTION.TXT"));
			    	((com.solbevex.core.gui.beans.CLButton)listener).setEnabled(true);
			    	break;
			    case EDIT_NO_SELECT:
			    case CMD_EDIT_MULTIPLE:
			    case STP_EDIT_MULTIPLE:
			    case STP_EDIT_MULTIPLE_NOT_EXPANDED:
			    	((com.solbevex.core.gui.beans.CLButton)listener).setText(
			    	ResourceUtil.getValue("KNTA_Resources", "EDIT_COMMAND_BUTTON_CAPTION.TXT"));
			    	((com.solbevex.core.gui.beans.CLButton)listener).setEnabled(false);
			    	break;
			    case CMD_EDIT_SELECT_ONLY:
			    case CMD_EDIT_SELECT_AT_TOP:
			    case CMD_EDIT_SELECT_AT_BOTTOM:
			    case CMD_EDIT_SELECT_NORMAL:
			    case STP_EDIT_SELECT_ONLY:
			    case STP_EDIT_SELECT_AT_TOP:
			    case STP_EDIT_SELECT_AT_BOTTOM:
			    case STP_EDIT_SELECT_NORMAL:
			    case STP_EDIT_MULTIPLE_SAME_CMD:
			    case STP_EDIT_NOT_EXPANDED:
			    	((com.solbevex.core.gui.beans.CLButton)listener).setText(
			    	ResourceUtil.getValue("KNTA_Resources", "EDIT_COMMAND_BUTTON_CAPTION.TXT"));
			    	((com.solbevex.core.gui.beans.CLButton)listener).setEnabled(true);
			    default:
			}
			return;
		}
	}
}
