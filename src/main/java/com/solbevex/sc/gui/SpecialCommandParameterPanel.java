/*
 * Shows a table of special-command parameter capsules with New, Edit, Remove and up/down arrow
 * buttons, and keeps that list in step with edit dialogs, locking and parameter tokens. The
 * constructor builds the layout and wires the listeners. It then builds a StateManager whose nine
 * states enable or disable each button, and valueChanged picks the state from the current
 * selection and the view-only flag. Every change rebuilds a TablePacket from the shared
 * paramCapsules list and calls updateTable. New capsules get negative temporary IDs that
 * applyReturnData later replaces with IDs from a returned Hashtable. addTokens re-registers the
 * parameter tokens with TokenBoss once setupPropertiesForTokenBoss has supplied a screen and
 * prefix.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.ChildEntityManager;
import com.solbevex.core.entity.ReturnDataListener;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.AddRemoveFieldListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLScreenInternalFrame;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingParent;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.sc.capsule.SpecialCommandParameterCapsule;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The panel is its own listener for button clicks, table selection and state. It exposes its
 * capsule list to a parent through setChildData and getChildData.
 */
public class SpecialCommandParameterPanel extends CLPanel
	implements ActionListener, ListSelectionListener, StateListener, CLAutoLocking, ViewOnlyListener,  CLUnlockingParent,	 ChildEntityManager, ReturnDataListener 
{
	protected CLTableModel paramTableModel = null;
	/**
	 * Backing list shared by the table model and every edit method. setParameterCapsules replaces
	 * this reference rather than filling it, so later edits work on the list passed in there.
	 */
	protected List paramCapsules = new ArrayList();
	/**
	 * Source of temporary IDs for new capsules. It starts at -1 and only counts down, so three
	 * additions get -1, -2 and -3, all negative and distinct from each other.
	 */
	private int param_id = -1;
	private static final int INVALID_ROW = -1;
	/**
	 * Lock requests from the arrow and Remove handlers go through this helper; a LockException
	 * from it aborts the action before the list changes.
	 */
	protected CLAutoLockingSupport 	autoLockingSupport = new CLAutoLockingSupport(false);
	public int								capsuleType;
	/**
	 * States are indexed 0 to 8 by the constants below, in the same order as the names given to
	 * DefaultState and the flag columns of each int array in setupStateManager.
	 */
	protected StateManager stateManager;
	
	/**
	 * When set, every parameter dialog opened by New or Edit receives this listener and is
	 * initialised as initially locked.
	 */
	protected CLUnlockingListener unlockingListener = null;

	/**
	 * These four fields are filled only by setupPropertiesForTokenBoss; while tokenPrefix stays
	 * null, addTokens does nothing.
	 */
	private CLScreenInternalFrame internalFrame;
	protected String tokenPrefix;
	protected String entityName;
	protected Integer parentEntityID;
	
	// State Manager State Indexes
	// view only
	protected static final int VIEW_ONLY 			 		= 0;
	protected static final int VIEW_ONLY_SELECT 	 	= 1;
	protected static final int VIEW_ONLY_MULTIPLE	 	= 2;

	//editable
	protected static final int EDIT_NO_SELECT			 	= 3;
	protected static final int EDIT_SELECT_ONLY 		 	= 4;
	protected static final int EDIT_SELECT_AT_TOP 	 	= 5;
	protected static final int EDIT_SELECT_AT_BOTTOM 	= 6;
	protected static final int EDIT_SELECT_NORMAL	 	= 7;
	protected static final int EDIT_MULTIPLE 				 	= 8;

	/**
	 * The components are created at field initialisation, so the constructor and setupStateManager
	 * can reference them directly.
	 */
	CLScrollPane cLScrollPane2 = new CLScrollPane();
	CLTable paramTable = new CLTable();
	CLPanel paramButtonPanel = new CLPanel();
	CLButton paramNewButton = new CLButton();
	CLButton paramEditButton = new CLButton();
	CLButton paramRemoveButton = new CLButton();
	CLScrollArrows arrows;
	
	/**
	 * Set by setViewOnly. It decides the dialog mode in editButtonPressed and whether valueChanged
	 * uses the view-only or the edit states.
	 */
	protected boolean view_only;
		
	/**
	 * Action commands given to the arrow buttons in registerListeners and matched in
	 * actionPerformed.
	 */
	protected static final String UP_ARROW 	= "UP_ARROW";
	protected static final String DOWN_ARROW = "DOWN_ARROW";
	
	/**
	 * Creates a Default Constructor for SpecialCommandParameterPanel class. 
	 * 
	 */
	public SpecialCommandParameterPanel() {
		super();
		this.setLayout(new BorderLayout(0, 0));
		this.setSize(430, 270);
		this.cLScrollPane2.setOpaque(true);
		this.add("Center", this.cLScrollPane2);
		this.paramTable.setPreferredScrollableViewportSize(new java.awt.Dimension(10, 10));
		this.paramTable.setAutoscrolls(true);
		this.paramTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.paramTable.setComponentID("ScIfPpTable");
		this.cLScrollPane2.getViewport().add(this.paramTable);
		this.cLScrollPane2.setComponentID("ScIfPpTable");
		this.paramButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		this.add("South", this.paramButtonPanel);
		this.paramNewButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
		this.paramNewButton.setActionCommand("New");
		this.paramNewButton.setComponentID("ClBsNew");
		this.paramNewButton.setOpaque(false);
		this.paramButtonPanel.add(this.paramNewButton);
		this.paramEditButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
		this.paramEditButton.setActionCommand("Edit");
		this.paramEditButton.setComponentID("ClBsEdit");
		this.paramEditButton.setOpaque(false);
		// Edit and Remove start disabled; after setupStateManager their enabled state is driven by
		// the state tables.
		this.paramEditButton.setEnabled(false);
		this.paramButtonPanel.add(this.paramEditButton);
		this.paramRemoveButton.setText(ResourceUtil.getValue("KNTA_Resources", "REMOVE_BUTTON_CAPTION.TXT"));
		this.paramRemoveButton.setActionCommand("Remove");
		this.paramRemoveButton.setComponentID("ClBsRemove");
		this.paramRemoveButton.setOpaque(false);
		this.paramRemoveButton.setEnabled(false);
		this.paramButtonPanel.add(this.paramRemoveButton);
		
		this.arrows = new CLScrollArrows();
		// An IllegalArgumentException from setButtonStyle is ignored, and the arrows keep whatever
		// style they already had.
		try {
			this.arrows.setButtonStyle(0);
		} catch (IllegalArgumentException e) {
			;
		}
		this.arrows.setEnabled(false);
		this.paramButtonPanel.add(arrows);

		// Order matters here: setState dereferences stateManager, so setupStateManager must run
		// first. The start state EDIT_NO_SELECT leaves only New enabled.
		registerListeners();
		setupStateManager();
		setState(EDIT_NO_SELECT);
		setupTableModel();
	}
	
	private void registerListeners(){
		paramNewButton.addActionListener(this);
		paramRemoveButton.addActionListener(this);
		paramEditButton.addActionListener(this);
		
		ListSelectionModel selectionModel = paramTable.getSelectionModel();
		selectionModel.addListSelectionListener(this);
		// Multiple selection is allowed. Remove acts on every selected row, while Edit and both
		// arrows are switched off by the EDIT_MULTIPLE state.
		selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		ParamMouseAdapter lMouseAction = new ParamMouseAdapter(this);
		paramTable.addMouseListener(lMouseAction);
		
		((CLButton)arrows.getUpArrowButton()).setActionCommand(UP_ARROW);
		((CLButton)arrows.getUpArrowButton()).addActionListener(this);
		((CLButton)arrows.getDownArrowButton()).setActionCommand(DOWN_ARROW);
		((CLButton)arrows.getDownArrowButton()).addActionListener(this);
	}
	
	/**
	 * Opens the edit dialog on a double-click released over a real row, and only when exactly one
	 * row is selected. It calls editButtonPressed directly, so unlike the Edit button it does not
	 * run addTokens afterwards.
	 */
	static class ParamMouseAdapter extends MouseAdapter {
		private final SpecialCommandParameterPanel panel;

		ParamMouseAdapter(SpecialCommandParameterPanel panel) {
			this.panel = panel;
		}

		public void mouseReleased(MouseEvent e) {
			if (e.getSource() == panel.paramTable) {			
				Point p = e.getPoint();
				int row = panel.paramTable.rowAtPoint(p);
				// rowAtPoint returns -1 for a point below the last row, which this INVALID_ROW
				// check filters out.
				if (row != INVALID_ROW) {
					if (panel.paramTable.getSelectedRowCount() == 1) {
						if (e.getClickCount() == 2) {
							panel.editButtonPressed();
						}
					}
				}
			}
		}
	}	
		private void setupStateManager() {
			// The nine names line up with the state constants 0 to 8. Each int array below holds
			// one flag per state, and 1 enables that component in that state.
			DefaultState defaultState = new DefaultState(
				new String[] {
					"view-only",
					"view-only-select",
					"view-only-multiple",
					"edit-no-select",
					"edit-select-only",
					"edit-select-top",
					"edit-select-bottom",
					"edit-select-normal",
					"edit-multiple" });

			stateManager = new StateManager(defaultState);
			try {
				stateManager.addStateChild(
					paramNewButton,
					new int[] {
						0,	// view only
						0,	// view only select
						0,	// view only select multiple
						1,	// edit no select
						1,	// edit one select
						1,	// edit select first parameter
						1,	// edit select last parameter
						1,	// edit select normal
						1	// edit select multiple
	});
	
				// Remove is off only in the view-only states and when nothing is selected; it
				// stays on for multiple selections.
				stateManager.addStateChild(
					paramRemoveButton,
					new int[] {
						0,	// view only
						0,	// view only select
						0,	// view only select multiple
						0,	// edit no select
						1,	// edit one select
						1,	// edit select first parameter
						1,	// edit select last parameter
						1,	// edit select normal
						1	// edit select multiple
	});
	
				// Edit button
				stateManager.addStateChild(
					paramEditButton,
					new int[] {
						0,	// view only
						1,	// view only select
						0,	// view only select multiple
						0,	// edit no select
						1,	// edit one select
						1,	// edit select first parameter
						1,	// edit select last parameter
						1,	// edit select normal
						0		// edit select multiple
	});
				// Arrows
				stateManager.addStateChild((CLButton)arrows.getUpArrowButton(),
					new int[] {
						0,	// view only
						0,	// view only select
						0,	// view only select multiple
						0,	// no select
						0,	// only select
						0,	// select top
						1,	// select bottom 
						1,	// select normal
						0		// multiple
			});
				// Down is on only for the top and normal states, and Up only for bottom and
				// normal. A lone capsule (EDIT_SELECT_ONLY) therefore disables both arrows.
				stateManager.addStateChild((CLButton)arrows.getDownArrowButton(),
						new int[] {
						0,	// view only
						0,	// view only select
						0,	// view only select multiple
						0,	// no select
						0,	// only select
						1,	// select top
						0,	// select bottom 
						1,	// select normal
						0		// multiple
			});
			} catch (StateException e) {
				// A StateException is shown in a dialog, and construction continues with whatever
				// children were registered before it.
				CLOptionPane.showMessageDialog(this, e);
			}
		}
		
		/**
		 * Method Description: setViewOnly(boolean value) 
		 * 
		 * @param view_only 
		 */
		public void setViewOnly(boolean view_only) {
			// Only true changes anything visible: it switches to VIEW_ONLY and relabels Edit as
			// View. Passing false just stores the flag.
			this.view_only = view_only;
			
			if(view_only) {
				setState(VIEW_ONLY);
				paramEditButton.setText(ResourceUtil.getValue("KNTA_Resources", "VIEW_BUTTON_CAPTION.TXT"));
			}
		}
	
		/**
		 * Method Description: setupTableModel() 
		 * 
		 */
		protected void setupTableModel() {
			// Sorting is disabled because applyParameter, removeButtonPressed and the arrow
			// handlers all use table row numbers as indexes into paramCapsules.
			paramTableModel = new CLTableModel(paramCapsules, getColumnInfo());
			paramTableModel.enableSort(false);
			paramTable.setModel(paramTableModel);
			paramTable.setRowSelectionAllowed(true);
			paramTable.setColumnSelectionAllowed(false);
		}
	
		/**
		 * Method Description: getColumnInfo() 
		 * 
		 * @return 
		 */
		public ColumnInfo[] getColumnInfo() {
			return SpecialCommandParameterCapsule.COL_INFO;
		}
	
		protected CLTable getTable() {
			return paramTable;
		}
	
		/**
		 * Method Description: setParameterCapsules(List capsuleList) 
		 * 
		 * @param capsuleList 
		 */
		public void setParameterCapsules(List capsuleList) {
			// The selection is cleared before the list is swapped, so no old row index is applied
			// to the new data. If rows were selected, valueChanged then moves to a no-select
			// state.
			paramTable.clearSelection();
			paramCapsules = capsuleList;
			TablePacket tablePacket = new TablePacket(paramCapsules);
			paramTableModel.setTablePacket(tablePacket);
			paramTableModel.updateTable();
			// Tokens are re-registered for the new list.
			addTokens();
		}
	
		/**
		 * Method Description: getParameterCapsules() 
		 * 
		 * @return 
		 */
		public List getParameterCapsules() {
			// Returns only the capsules CapsuleUtils reports as needing update, not the whole
			// list.
			return CapsuleUtils.getCapsulesNeedingUpdate(paramCapsules);
		}
	
		protected int[] getSelectedTableRows() {		
			return paramTable.getSelectedRows();
		}
	
	
		/**
		 * Method Description: getParamId() 
		 * 
		 * @return 
		 */
		private int getParamId() {
			// Post-decrement returns the current value and then lowers it, so the first call gives
			// -1 and the second -2.
			return param_id--;	
		}
	
		/**
		 * Method Description: addParameter(SpecialCommandParameterCapsule capsule) 
		 * 
		 * @param capsule 
		 */
		public void addParameter(SpecialCommandParameterCapsule capsule) {
			// The new capsule gets a negative temporary ID and a 1-based SEQ one past the current
			// size; with 3 capsules in the list it gets SEQ 4. Listeners then receive an
			// AddRemoveFieldEvent with code 1.
			capsule.setFieldAt(SpecialCommandParameterCapsule.PARAMETER_ID, new Integer (getParamId()));
			capsule.setFieldAt(SpecialCommandParameterCapsule.SEQ, new Integer(paramCapsules.size()+1));
			CapsuleUtils.addCapsule(paramCapsules, capsule);
			TablePacket tablePacket = new TablePacket(paramCapsules);
			paramTableModel.setTablePacket(tablePacket);
			paramTableModel.updateTable();
			AddRemoveFieldEvent evt = new AddRemoveFieldEvent(this, capsule, 1);
			fireAddRemoveFieldEvent(evt);
		}
	
		/**
		 * Method Description: applyParameter(SpecialCommandParameterCapsule capsule) 
		 * 
		 * @param capsule 
		 */
		public void applyParameter(SpecialCommandParameterCapsule capsule) {
			// SEQ is 1-based, so a capsule with SEQ 2 replaces element 1. This relies on SEQ
			// matching list positions, which the renumbering in removeButtonPressed maintains.
			paramCapsules.set(((Integer)capsule.getFieldAt(SpecialCommandParameterCapsule.SEQ)).intValue()-1, capsule);
			TablePacket tablePacket = new TablePacket(paramCapsules);
			paramTableModel.setTablePacket(tablePacket);
			paramTableModel.updateTable();
		}
	
		/**
		 * Method Description: getEntityID() 
		 * 
		 * @return 
		 */
		public int getEntityID() {
			return 201;
		}
	
		/**
		 * Method Description: setChildData(Object data) 
		 * 
		 * @param data 
		 */
		public void setChildData(Object data) {
			// Expects a List of SpecialCommandParameterCapsule; any other object fails the cast
			// with a ClassCastException.
			setParameterCapsules((List)data);
		}
		
		/**
		 * Method Description: getChildData() 
		 * 
		 * @return 
		 */
		public Object getChildData() {
			return getParameterCapsules();
		}
	
		/**
		 * Method Description: refresh() 
		 */
		public void refresh(){};
		
	
		/**
		 * Method Description: applyReturnData(Object data) 
		 * 
		 * @param data 
		 */
		public void applyReturnData(Object data) {
			// The Hashtable maps temporary IDs to saved IDs. A non-deleted capsule that is dirty
			// but not yet an update counts as new: a capsule holding -2, with the entry -2→57,
			// gets 57 and is marked update. A missing key sets the ID to null.
			Hashtable resultHash = (Hashtable) data;
			
			if(resultHash!=null) {		
				for (int i = 0; i < paramCapsules.size(); i++) {
					SpecialCommandParameterCapsule cap = (SpecialCommandParameterCapsule)paramCapsules.get(i);
					if(!cap.isDeleted()){
						if (cap.isDirty() && !cap.isUpdate()) {
							Integer newID = (Integer) resultHash.get(cap.getFieldAt(SpecialCommandParameterCapsule.PARAMETER_ID));
							cap.setFieldAt(SpecialCommandParameterCapsule.PARAMETER_ID, newID);
							cap.setUpdate(true);
						}
						// The dirty flag is cleared on every non-deleted capsule, including ones
						// that were already updates.
						cap.setDirty(false);
					}
				}
			}
			// Deleted capsules are dropped from the list even when data is null.
			CapsuleUtils.removeDeletedCapsules(paramCapsules);
		}
		
		public void setupPropertiesForTokenBoss (CLScreenInternalFrame screen, int parentEntityID, String subEntityName) {
			internalFrame		= screen ;
			entityName			= "Params" ;
			tokenPrefix 		= "P" ;	
			this.parentEntityID	= new Integer(parentEntityID) ;
		}
		
		private TokenBoss.CustomEntity entityNode ;

		/**
		 * The previously registered entity is removed first, so repeated calls replace the tokens
		 * instead of stacking them. The tokens array has one slot per list entry, and slots for
		 * deleted capsules stay null. An empty list registers nothing.
		 */
		protected void addTokens() {
			if (tokenPrefix != null) {
				if (entityNode != null)
					TokenBoss.removeCustomEntity(internalFrame, entityNode);
				
				if (paramCapsules != null && paramCapsules.size() > 0) {
					String[] tokens = new String[paramCapsules.size()];
					
					for (int i=0;i<paramCapsules.size();i++) {
						if (!((SpecialCommandParameterCapsule)paramCapsules.get(i)).isDeleted()) {
							tokens[i] = ((SpecialCommandParameterCapsule)paramCapsules.get(i)).getFieldAt(SpecialCommandParameterCapsule.PARAMETER_TOKEN).toString();
						}
					}
					entityNode = TokenBoss.addCustomEntity (internalFrame, parentEntityID, entityName, tokenPrefix, tokens);
				}
			}
		}
		public 	void purgeTokens () {
			// Removes every custom entity TokenBoss holds for internalFrame, not only the
			// parameter entity.
			TokenBoss.purgeCustomEntitiesForProvider(internalFrame);
		} 
	
		/**
		 * <p>Processes the Button Clicks</p>
		 * Method Description: actionPerformed(ActionEvent evt) 
		 * 
		 * The allowed values of evt.getActionCommand() are as follows. <br>
		 * <ul><li>New</li>
		 * <li>Edit</li>
		 * <li>Remove</li>
		 * <li>UP_ARROW</li>
		 * <li>DOWN_ARROW</li></ul>
		 * @param evt 
		 */
		public void actionPerformed(ActionEvent evt) {			
			// Commands are matched with equals; an unknown command falls through and does nothing.
			if (evt.getActionCommand().equals("New"))
				newButtonPressedWrapper();
			else if(evt.getActionCommand().equals("Remove"))
				removeButtonPressed();
			else if(evt.getActionCommand().equals("Edit"))
				editButtonPressedWrapper();
			else if(evt.getActionCommand().equals(UP_ARROW))
				UpButtonPressed();
			else if(evt.getActionCommand().equals(DOWN_ARROW))
				DownButtonPressed();
		}

		private void newButtonPressedWrapper() {
			// The busy flag is reset in finally, so an exception from newButtonPressed cannot
			// leave the session busy. Tokens are refreshed after newButtonPressed returns.
			SessionManager.setBusy(true);
			try {
				newButtonPressed();
			} finally {
				SessionManager.setBusy(false);	
			}
			addTokens();
		}

		/**
		 * A lock is requested first; if it is refused, a message is shown and nothing moves. With
		 * more than one row selected nothing happens. Re-selecting the moved row lets valueChanged
		 * recompute the arrows: moving row 1 up selects row 0, giving EDIT_SELECT_AT_TOP, which
		 * disables Up.
		 */
		private	void	UpButtonPressed() {
			try {
				fireLockRequest(this);
			} catch (LockException lock) {
				CLOptionPane.showMessageDialog(this, lock);
				return;
			}
			int[] rows = getSelectedTableRows();		
		
			if (rows.length > 1) return;
			int row = rows[0];
			CapsuleUtils.swapCapsulesAt(paramCapsules, row, row-1, 5);
			TablePacket tablePacket = new TablePacket(paramCapsules);
			paramTableModel.setTablePacket(tablePacket);
			paramTableModel.updateTable();
			paramTable.clearSelection();
			paramTable.setRowSelected(row - 1);
		}
	
		/**
		 * Mirrors UpButtonPressed. Moving the second-to-last row down selects the last row, giving
		 * EDIT_SELECT_AT_BOTTOM, which disables Down.
		 */
		private	void	DownButtonPressed() {
			try {
				fireLockRequest(this);
			} catch (LockException lock) {
				CLOptionPane.showMessageDialog(this, lock);
				return;
			}
			int[] rows = getSelectedTableRows();		
			if (rows.length > 1) return;
			int row = rows[0];
			CapsuleUtils.swapCapsulesAt(paramCapsules, row, row+1, 5);
			TablePacket tablePacket = new TablePacket(paramCapsules);
			paramTableModel.setTablePacket(tablePacket);
			paramTableModel.updateTable();
			paramTable.clearSelection();
			paramTable.setRowSelected(row + 1);
		}
		
		/**
		 * Method Description: newButtonPressed() 
		 */
		protected void newButtonPressed() {
		
			// The dialog gets a null capsule and mode argument 1. If setNew raises a
			// LockException, the message is shown and the dialog is never displayed.
			SpecialCommandParameterDialog paramDialogPane = new SpecialCommandParameterDialog(this, null, 1);
			if(unlockingListener != null) {
				paramDialogPane.setUnlockingListener(unlockingListener);
				paramDialogPane.initInitiallyLocked();
			}
			try {
				paramDialogPane.setNew();
			} catch (LockException le) {
				CLOptionPane.showMessageDialog(this, le);
				return;
			}
			paramDialogPane.setVisible(true);
		}
	
		/**
		 * Method Description: removeButtonPressed() 
		 */
		protected void removeButtonPressed() 
	
		{
			// The lock is requested with the Remove button as source before anything changes, so a
			// refused lock skips the whole removal.
			try {
				fireLockRequest(paramRemoveButton);
				int[] selected = getSelectedTableRows();
					
				if (selected == null || selected .length < 1) {
						return;
				}
				SpecialCommandParameterCapsule capsule = new SpecialCommandParameterCapsule();
					
				// remove in desending order to not jack the row nums..
				for (int i = selected.length - 1; i >= 0; i--) {
					capsule = (SpecialCommandParameterCapsule)paramCapsules.get(selected[i]);
					CapsuleUtils.removeCapsule(paramCapsules, capsule);					
					
					// Each removed capsule fires an AddRemoveFieldEvent with code 2, the
					// counterpart of code 1 in addParameter.
					AddRemoveFieldEvent evt = new AddRemoveFieldEvent(this, capsule, 2);
					fireAddRemoveFieldEvent(evt);
				}
				// SEQ is renumbered from 1 over the entries left in paramCapsules, so
				// applyParameter's SEQ-1 indexing keeps matching list positions.
				for (int i = 0; i < paramCapsules.size() ; i++) {
					((SpecialCommandParameterCapsule)paramCapsules.get(i)).setFieldAt(SpecialCommandParameterCapsule.SEQ, new Integer(i+1));
				}
					getTable().clearSelection();
					setNoSelectedState();
					paramTableModel.updateTable();
					addTokens();
				} catch (LockException e) {
					CLOptionPane.showMessageDialog(this, e);
				}
		}
	
		private void editButtonPressedWrapper() {
			editButtonPressed();
			addTokens();
		}
	
		/**
		 * Method Description: editButtonPressed()
		 */
		protected void editButtonPressed()
		{
			// Only the first selected row is used. The dialog gets mode 0 when view_only is set
			// and 2 otherwise, and only the editable path refreshes the table after the dialog
			// returns.
			int[] selected =
				getSelectedTableRows();
			if (view_only) {			
				SpecialCommandParameterDialog paramDialogPane = new SpecialCommandParameterDialog(this,
					(SpecialCommandParameterCapsule)paramCapsules.get(selected[0]), 0);
				if (unlockingListener != null) {
					paramDialogPane.setUnlockingListener(unlockingListener);
					paramDialogPane.initInitiallyLocked();
				}
				paramDialogPane.setVisible(true);
			} else {
				SpecialCommandParameterDialog paramDialogPane = new SpecialCommandParameterDialog(this,
					(SpecialCommandParameterCapsule)paramCapsules.get(selected[0]), 2);
				if (unlockingListener != null) {
					paramDialogPane.setUnlockingListener(unlockingListener);
					paramDialogPane.initInitiallyLocked();
				}
				paramDialogPane.setVisible(true);
				paramTableModel.updateTable();
			}
		}
	
		/**
		 * Method Description: setState(int stateValue) 
		 * 
		 * @param stateValue 
		 */
		public void setState(int stateValue) {
			stateManager.setState(stateValue);
		}
	
		/**
		 * Method Description: setAutoLockingEnabled(boolean enabled) 
		 * 
		 * @param enabled 
		 */
		public void setAutoLockingEnabled(boolean enabled) {
			autoLockingSupport.setAutoLockingEnabled(enabled);
		}
	
		/**
		 * Method Description: getAutoLockingEnabled() 
		 * 
		 * @return 
		 */
		public boolean getAutoLockingEnabled() {
			return autoLockingSupport.getAutoLockingEnabled();
		}
	
		/**
		 * Method Description: addAutoLockingListener(CLAutoLockingListener listener) 
		 * 
		 * @param listener 
		 */
		public void addAutoLockingListener(CLAutoLockingListener listener) {
			autoLockingSupport.addAutoLockingListener(listener);
		}
	
		/**
		 * Method Description: removeAutoLockingListener(CLAutoLockingListener listener) 
		 * 
		 * @param listener 
		 */
		public void removeAutoLockingListener(CLAutoLockingListener listener) {
			autoLockingSupport.removeAutoLockingListener(listener);
		}
	
		/**
		 * Method Description: fireLockRequest(Object source) 
		 * 
		 * @param source 
		 * @exception LockException 
		 */
		public void fireLockRequest(Object source) throws LockException {
			autoLockingSupport.fireLockRequest(source);
		}
	
		/**
		 * Method Description: getAutoLockingSupport() 
		 * 
		 * @return 
		 */
		public CLAutoLockingSupport getAutoLockingSupport() {
			return autoLockingSupport;
		}
	
		/**
		 * Method Description: setUnlockingListener(CLUnlockingListener listener) 
		 * 
		 * @param listener 
		 */
		public void setUnlockingListener(CLUnlockingListener listener) {
			unlockingListener = listener;
		}
	
		/**
		 * Method Description: removeUnlockingListener() 
		 */
		public void removeUnlockingListener() {
			unlockingListener = null;
		}
		
		/**
		 * Method Description: valueChanged(ListSelectionEvent evt) 
		 * 
		 * @param evt 
		 */
		public void valueChanged(ListSelectionEvent evt) {
	
			// Example: with 4 valid capsules, row 0 gives top, row 3 gives bottom, and rows 1 and
			// 2 give normal. numCaps counts only valid capsules, so the bottom test compares
			// against that count, not the table's row count.
			int[] rows = getSelectedTableRows();
			
			if (rows.length == 0) {
				setNoSelectedState();
			}
			else if (view_only) {
					if (rows.length == 1) {
						stateManager.setState(VIEW_ONLY_SELECT);
					}
					else {
						stateManager.setState(VIEW_ONLY_MULTIPLE);
					}
			}
			// if a single row is selected.
			else if (rows.length == 1) {
				int numCaps = CapsuleUtils.getNumberOfValidCapsules(paramCapsules);
				int firstSelected = rows[0];
				// select only row
				if (numCaps == 1) {			
					stateManager.setState(EDIT_SELECT_ONLY);
				}
				// first row selected
				else if(firstSelected == 0) {
					stateManager.setState(EDIT_SELECT_AT_TOP);
				}
				// last row selected
				else if ((firstSelected) == (numCaps-1)){
					stateManager.setState(EDIT_SELECT_AT_BOTTOM);
				}
				else
					stateManager.setState(EDIT_SELECT_NORMAL);
			}
			else stateManager.setState(EDIT_MULTIPLE);
		}
	
		/**
		 * Method Description: setNoSelectedState() 
		 */
		protected void setNoSelectedState() {
			if (view_only) 
				stateManager.setState(VIEW_ONLY);
			else stateManager.setState(EDIT_NO_SELECT);
		}
	
		/**
		 * Method Description: addAddRemoveFieldListener(AddRemoveFieldListener listener) 
		 * 
		 * @param listener 
		 */
		public synchronized void addAddRemoveFieldListener(AddRemoveFieldListener listener) {
			// Listeners are kept in the inherited listenerList under the AddRemoveFieldListener
			// class key.
			listenerList.add(AddRemoveFieldListener.class, listener);		
		}
	
		/**
		 * Method Description: removeAddRemoveFieldListener(AddRemoveFieldListener listener) 
		 * 
		 * @param listener 
		 */
		public synchronized void removeAddRemoveFieldListener(AddRemoveFieldListener listener) {
			listenerList.remove(AddRemoveFieldListener.class, listener);		
		}
	
		/**
		 * Method Description: fireAddRemoveFieldEvent(AddRemoveFieldEvent evt) 
		 * 
		 * @param evt 
		 */
		protected void  fireAddRemoveFieldEvent(AddRemoveFieldEvent evt) {
			// getListenerList returns alternating class and listener entries. The loop therefore
			// steps back by 2 from the last pair and calls matching listeners in reverse order of
			// registration.
			Object[] listeners = listenerList.getListenerList();
	
			// Process the listeners last to first
			for (int i = listeners.length-2; i>=0; i-=2) {	
				if (listeners[i]==AddRemoveFieldListener.class) {
					((AddRemoveFieldListener)listeners[i+1]).addRemoveField(evt);
				}
			}
		}
	}
