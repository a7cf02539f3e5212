/*
 * Shows a workflow's status as a tree table with a button bar below it, and turns button clicks
 * into calls on the boss object. The constructor builds the components, registers this panel as
 * their action listener, and then hands the buttons to a StateManager. That manager maps each of
 * seven panel states to a child state per button, and ActionButton reads its child state to pick
 * its caption and whether it is enabled. Step, cancel and reopen clicks take a lock before calling
 * the boss. updateDisplay swaps in a fresh table and resets the buttons, and update-package
 * listeners are kept in the inherited listener list.
 */
package com.solbevex.wf.gui;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateChanger;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.util.CLDisposable;
import com.solbevex.core.util.CLFieldRemovable;
import com.solbevex.core.util.CellObject;
import com.solbevex.core.util.GCUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.gui.UpdatePackageEvent;
import com.solbevex.crt.gui.UpdatePackageListener;
import com.solbevex.wf.client.SingularStatusPanelBoss;
import com.solbevex.wf.client.WFStatusPanelBoss;
import com.solbevex.wf.client.WorkflowSource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.JComponent;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SingularStatusPanel extends WFStatusPanel implements CLDisposable,
	CLFieldRemovable
{
	/**
	 * Action command strings that actionPerformed compares against; the reopen command is matched
	 * as the literal "Reopen" instead.
	 */
	protected static String ACTION_SELECT_ALL = "Select All";

	protected static String ACTION_VIEW = "View";

	protected static String ACTION_STEP_ACTION = "Action";

	/**
	 * Panel states 0 to 6; each value indexes the state name list and every int array passed to
	 * addStateChild in setupStateManager, so their order must stay in step.
	 */
	public static final int STATUS_TABLE_DISABLED = 0;

	public static final int NO_SELECTION = 1;

	public static final int ONE_STEP_SELECTED = 2;

	public static final int MULTI_STEPS_SELECTED = 3;

	public static final int UNSAVED_WORKFLOW_SOURCE = 4;

	public static final int STATUS_TABLE_VIEW_ONLY = 5;

	public static final int CANCELLED_LINE_SELECTED = 6;

	/**
	 * Child states that ActionButton.setState understands, separate from the panel states even
	 * where the numbers match; SHOW_EDIT_STATUS is never sent by the state manager, only stored by
	 * ActionButton itself.
	 */
	protected static final int SHOW_ACTION_NAME_PERHAPS_ENABLE = 2;

	protected static final int SHOW_EDIT_STATUS = 3;

	protected static final int SHOW_MULTI_STEP_DISABLE = 4;

	protected static final int SHOW_UNSAVED_DISABLE = 5;

	protected static final int SHOW_CANCELLED_DISABLE = 6;

	/**
	 * Longest action button caption; longer labels are cut to 17 characters plus "...", 20 in all.
	 */
	protected static final int MAX_ACTION_BUTTON_TEXT_LENGTH = 20;

	protected static final String EXE_LOGS = "EXE_LOGS";

	protected static final String CONC_REQ_LOGS = "CONC_REQ_LOGS";

	protected static final String INFORMATION_URL = "INFORMATION_URL";

	CLPanel buttonPanel;

	CLPanel generalBtnPanel;

	CLButton refreshButton;

	CLButton viewButton;

	CLButton expandAllButton;

	CLButton collapseAllButton;

	CLComboBox viewComboBox;

	CLPanel actionBtnPanel;

	/**
	 * Created by createActionButton; ACTION_STEP_ACTION_performed casts it back to ActionButton,
	 * so an override must still return that type.
	 */
	CLButton actionButton;

	CLScrollPane statusScrollPane;

	/**
	 * Replaced by a new instance on every updateDisplay, so other code should read this field
	 * rather than keep its own reference.
	 */
	StatusTreeTable statusTable;

	public void setState(int stateValue)
	{
		super.setState(stateValue);
		// Value 1 forces the buttons into UNSAVED_WORKFLOW_SOURCE; value 2 re-reads the current
		// selection with no mouse event so the buttons follow it; other values only reach the base
		// class.
		if (stateValue == 1)
			buttonStateManager.setState(UNSAVED_WORKFLOW_SOURCE);
		else if (stateValue == 2)
		{
			statusTable.interpretSelection(null);
		}
	}

	public void dispose()
	{
		super.dispose();
		// Runs after the base class's dispose, so that teardown still sees the fields set.
		GCUtils.removeFields(this);
	}

	public void removeFieldByClass(Field f, Class t) throws IllegalArgumentException, IllegalAccessException
	{
		// Nulls the field only when its current value is an instance of t; a null value fails
		// isInstance and is left as is.
		if (t.isInstance(f.get(this)))
		{
			f.set(this, null);
		}
	}

	/**
	 * Remove the field from the class.
	 * Core implementation is to set to null.
	 *
	 * @param f Field to remove
	 */
	public void removeField(Field f) throws IllegalArgumentException, IllegalAccessException
	{
		f.set(this, null);
	}

	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// Step, cancel and reopen each call requestLock first; a LockException is swallowed
			// below, so the boss call is skipped. The cancel command text comes from the source's
			// cancel button, which is checked for null since a source may have none.
			if (event.getActionCommand().equals(ACTION_STEP_ACTION))
			{
				requestLock(event.getSource());
				ACTION_STEP_ACTION_performed(event);
			}
			else if (event.getActionCommand().equals(ACTION_VIEW))
				ACTION_VIEW_performed(event);
			else if (workflowSource.getCancelButton() != null && event.getActionCommand().equals(workflowSource.getCancelButton().getActionCommand()))
			{
				requestLock(event.getSource());
				ACTION_CANCEL_LINE_performed(event);
			}
			else if (event.getActionCommand().equals("Reopen"))
			{
				requestLock(event.getSource());
				ACTION_REOPEN_LINE_performed(event);
			}
			else
			{
				// Any other command, such as Refresh, goes to the base class.
				super.actionPerformed(event);
			}
		}
		catch (LockException e)
		{	/*Lock not acquired; ignore the action.*/
		}
	}

	protected void ACTION_CANCEL_LINE_performed(ActionEvent event)
	{
		boss.doSourceLineCancel(statusTable.getSelectedLine());
	}

	protected void ACTION_REOPEN_LINE_performed(ActionEvent e)
	{
		boss.doSourceLineReopen(statusTable.getSelectedLine());
	}

	protected void ACTION_STEP_ACTION_performed(ActionEvent event)
	{
		try
		{
			// Verification runs before any boss call; a VetoActionException returns at once,
			// leaving selection and buttons untouched.
			boss.getWorkflowSource().workflowSourceVerifyUserInput();
			// ActionButton stores SHOW_EDIT_STATUS when the selected step was neither eligible nor
			// scheduled, so the click edits the status instead of running the step action.
			if (((ActionButton) actionButton).getState() == SHOW_EDIT_STATUS)
			{
				boss.doStepEdit(statusTable.getSelectedInstanceSteps());
			}
			else
			{
				boss.doStepAction(statusTable.getSelectedInstanceSteps());
			}
			// Clearing and then re-interpreting with a null event puts the buttons back to the
			// no-selection state once the step has changed.
			statusTable.clearSelection();
			statusTable.repaint();
			statusTable.interpretSelection(null);
		}
		catch (VetoActionException v)
		{
			return;
		}
	}

	protected void ACTION_VIEW_performed(ActionEvent event)
	{
	}

	protected void expandTree(TreePath root)
	{
		// Pre-order: expands a node before recursing into each child path, so the whole subtree
		// ends open; recursion depth equals tree depth.
		TreeNode rootNode = (TreeNode) root.getLastPathComponent();
		statusTable.tree.expandPath(root);
		for (int i = 0; i < rootNode.getChildCount(); i++)
			expandTree(root.pathByAddingChild(rootNode.getChildAt(i)));
	}

	protected void ACTION_EXPAND_ALL_performed(ActionEvent event)
	{
		expandTree(new TreePath(statusTable.tree.getModel().getRoot()));
		super.ACTION_EXPAND_ALL_performed(event);
		// Reselects column 1 of the tree's lead row; JTree returns -1 here when nothing has the
		// lead.
		statusTable.setCellSelected(statusTable.tree.getLeadSelectionRow(), 1, true);
	}

	private void collapseTree(TreePath root)
	{
		// Post-order: children are collapsed before their parent, so JTree records every
		// descendant as collapsed and a later expand of the parent does not reopen them.
		TreeNode rootNode = (TreeNode) root.getLastPathComponent();
		for (int i = 0; i < rootNode.getChildCount(); i++)
			collapseTree(root.pathByAddingChild(rootNode.getChildAt(i)));
		statusTable.tree.collapsePath(root);
	}

	protected void ACTION_COLLAPSE_ALL_performed(ActionEvent event)
	{
		// Collapses every branch below the root but not the root itself, so the top-level children
		// stay visible.
		TreeNode rootNode = (TreeNode) statusTable.tree.getModel().getRoot();
		TreePath rootPath = new TreePath(rootNode);
		for (int i = 0; i < rootNode.getChildCount(); i++)
			collapseTree(rootPath.pathByAddingChild(rootNode.getChildAt(i)));
		super.ACTION_COLLAPSE_ALL_performed(event);
		statusTable.setCellSelected(statusTable.tree.getLeadSelectionRow(), 1, true);
	}

	protected void viewEntityExecutionLog()
	{

	}

	protected void viewEntityPermission()
	{
		// Passes a CellObject built from (0, 0) rather than the table selection, so the dialog
		// does not depend on what is selected; the two methods below do the same.
		boss.showLinePermissionDialog(new CellObject(0, 0));
	}

	protected void viewLineTransactionHistory()
	{
		boss.showTransactionHistoryDialog(new CellObject(0, 0));
	}

	protected void viewGraphicalView()
	{
		boss.showGraphicalViewDialog(new CellObject(0, 0));
	}

	protected void viewLineStepConcurrentRequestLog()
	{
	}

	protected void viewLineStepApprovalDetail()
	{
		CellObject cell = statusTable.getSelectedInstanceStep();
		// Non-approval steps get a message dialog instead of the detail dialog.
		if (!boss.isCellApproval(cell))
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_STEP_NOT_AN_APPROVAL").getMessage());
		else
			boss.showApprovalDetailDialog(cell);
	}

	protected void viewInformationURL()
	{
		String url = boss.getInformationURL(statusTable.getSelectedCell());
		// INFORMATION_URL and the WF_NO_INFORMATION_URL message text go to showURL along with the
		// URL the boss returns for the selected cell.
		showURL(url, INFORMATION_URL, ResourceUtil.getMessage("KWFL_Messages", "WF_NO_INFORMATION_URL").getMessage());

	}

	public void submitWorkflow(Integer entityId)
	{
		// The entity id is not passed on; the boss submits the whole source.
		boss.submitWorkflowSource();
	}

	public void cancelWorkflow(Integer entityId)
	{
		((SingularStatusPanelBoss) boss).doSourceLineCancel(statusTable.getSelectedLine(), entityId);
	}

	public StatusTreeTable getTable()
	{
		return statusTable;
	}

	public void expandCollapseUpdateDisplay()
	{
		statusTable.getTableModel().updateTable();
	}

	public SingularStatusPanelBoss getSingularStatusBoss()
	{
		// Cast succeeds only when the boss is a SingularStatusPanelBoss; otherwise a
		// ClassCastException is thrown.
		return (SingularStatusPanelBoss) boss;
	}

	public int[] getSelectedLines()
	{
		return null;
	}

	public void updateDisplay()
	{
		updateDisplay(null);
	}

	public void updateDisplay(int selectedLines[])
	{
		// Replaces the table outright: the old one leaves the viewport and a new one takes its
		// place, so it needs its own mouse listener.
		statusScrollPane.getViewport().remove(statusTable);
		statusTable = new StatusTreeTable(getSingularStatusBoss(), this);
		statusScrollPane.getViewport().add(statusTable);
		statusTable.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				statusTable.interpretSelection(e);
			}
		});

		boss.populateComponents();
		// The new table has no selection, so the buttons restart from STATUS_TABLE_DISABLED or
		// NO_SELECTION.
		if (!getSingularStatusBoss().isStatusTableEnabled())
			buttonStateManager.setState(STATUS_TABLE_DISABLED);
		else
			buttonStateManager.setState(NO_SELECTION);
		// Expand and collapse all are enabled only when hasSubWorkflow reports a nested workflow.
		boolean expandCollapseButtonState = hasSubWorkflow();
		expandAllButton.setEnabled(expandCollapseButtonState);
		collapseAllButton.setEnabled(expandCollapseButtonState);
	}

	public StatusTreeTableModel createTableModel()
	{
		return new StatusTreeTableModel(getSingularStatusBoss());
	}

	public void setStatusTreeTableModel(StatusTreeTableModel model)
	{
		statusTable.setModel(model);
		model.fireTableDataChanged();
		statusTable.interpretSelection(null);
		// The renderer is installed after setModel because JTable rebuilds its columns from a new
		// model when auto-create is on, which would drop a renderer set earlier.
		StatusTreeTable statusTable = this.statusTable;

		StatusTreeTable.StatusTableCellRenderer cellRenderer = new StatusTreeTable.StatusTableCellRenderer(statusTable, getSingularStatusBoss());
		TableColumn tableColumn = statusTable.getColumnModel().getColumn(0);
		tableColumn.setCellRenderer(cellRenderer);
	}

	public int convertTableColumnIndexToModel(int indexCol)
	{
		return statusTable.convertColumnIndexToModel(indexCol);
	}

	protected void setupStateManager()
	{
		// Names follow the constants 0 to 6 in order.
		DefaultState d = new DefaultState(new String[] { "STATUS_TABLE_DISABLED", "NO_SELECTION", "ONE_STEP_SELECTED", "MULTI_STEPS_SELECTED", "UNSAVED_WORKFLOW_SOURCE", "STATUS_TABLE_VIEW_ONLY", "CANCELLED_LINE_SELECTED" });
		buttonStateManager = new StateManager(d);
		buttonStateManager.setOptimize(false);
		try
		{
			// Each int array gives, for panel states 0 to 6, the state passed to that child. The
			// cancel button gets 1 only with none, one or several steps selected, and
			// SymCancelMenuStateChanger then decides; the button must be a CLMenuItem.
			if (workflowSource.getCancelButton() != null)
			{
				buttonStateManager.addStateChild((StateListener) workflowSource.getCancelButton(), new int[] { 0, 1, 1, 1, 0, 0, 0 });
				((CLMenuItem) workflowSource.getCancelButton()).setStateChanger(new SymCancelMenuStateChanger());
			}

			// Refresh, view and the combo box are off only while the table is disabled. For the
			// action button, MULTI_STEPS_SELECTED (3) maps to 4, SHOW_MULTI_STEP_DISABLE.
			buttonStateManager.addStateChild(refreshButton, new int[] { 0, 1, 1, 1, 1, 1, 1 });
			buttonStateManager.addStateChild(viewButton, new int[] { 0, 1, 1, 1, 1, 1, 1 });
			buttonStateManager.addStateChild(viewComboBox, new int[] { 0, 1, 1, 1, 1, 1, 1 });
			buttonStateManager.addStateChild(actionButton, new int[] { 0, 0, 2, 4, 5, 0, 6 });
		}
		catch (StateException c)
		{	/*Ignore state exceptions.*/
		}
	}

	public SingularStatusPanel(WorkflowSource source)
	{
		super(source);
		// constructGUI must run first: the listener calls and setupStateManager use the buttons
		// and table it creates, and they would still be null before it.
		constructGUI();
		setupViewComboBox();
		refreshButton.addActionListener(this);
		viewButton.addActionListener(this);
		actionButton.addActionListener(this);
		expandAllButton.addActionListener(this);
		collapseAllButton.addActionListener(this);
		statusTable.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				statusTable.interpretSelection(e);
			}
		});

		setupStateManager();
	}

	protected void constructGUI()
	{
		// Puts the table's scroll pane in the center and a button bar at the south, with the
		// general buttons at its west and the action button centred.
		this.setLayout(new BorderLayout(0, 0));
		setSize(20, 40);
		buttonPanel = new CLPanel();
		buttonPanel.setLayout(new BorderLayout(0, 0));
		buttonPanel.setBounds(0, 0, 20, 40);
		this.add("South", buttonPanel);
		generalBtnPanel = new CLPanel();
		generalBtnPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		generalBtnPanel.setBounds(0, 0, 20, 40);
		buttonPanel.add("West", generalBtnPanel);
		refreshButton = new CLButton();
		refreshButton.setComponentID("IsHpSpRefreshButton");
		refreshButton.setText(ResourceUtil.getValue("KNTA_Resources", "REFRESH_BUTTON_CAPTION.TXT"));
		refreshButton.setActionCommand("Refresh");
		refreshButton.setComponentID("IsHpSpRefreshbutton");
		refreshButton.setBounds(0, 0, 20, 40);

		generalBtnPanel.add(refreshButton);
		expandAllButton = new CLButton();
		expandAllButton.setIcon(WFStatusPanel.EXPAND_ALL_ICON);
		expandAllButton.setActionCommand(WFStatusPanel.ACTION_EXPAND_ALL);

		expandAllButton.setComponentID("IsHpSpExpandallbutton");
		expandAllButton.setBounds(0, 0, 20, 40);
		expandAllButton.setMargin(new Insets(3, 0, 3, 0));
		generalBtnPanel.add(expandAllButton);
		collapseAllButton = new CLButton();
		collapseAllButton.setIcon(WFStatusPanel.COLLAPSE_ALL_ICON);
		collapseAllButton.setActionCommand(WFStatusPanel.ACTION_COLLAPSE_ALL);

		collapseAllButton.setComponentID("IsHpSpCollapseallbutton");
		collapseAllButton.setBounds(0, 0, 20, 40);
		collapseAllButton.setMargin(new Insets(3, 0, 3, 0));
		generalBtnPanel.add(collapseAllButton);
		viewButton = new CLButton();
		viewButton.setComponentID("IsHpSpViewButton");
		viewButton.setText(ResourceUtil.getValue("KNTA_Resources", "VIEW_ARROW_BUTTON_CAPTION.TXT"));
		viewButton.setActionCommand(ACTION_VIEW);
		viewButton.setComponentID("IsHpSpViewButton");
		viewButton.setBounds(0, 0, 20, 40);

		generalBtnPanel.add(viewButton);
		viewComboBox = new CLComboBox();
		viewComboBox.setComponentID("IsHpSpViewComboBox");
		viewComboBox.setBounds(0, 0, 130, 40);

		generalBtnPanel.add(viewComboBox);
		actionBtnPanel = new CLPanel();
		actionBtnPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		actionBtnPanel.setBounds(0, 0, 20, 40);
		buttonPanel.add("Center", actionBtnPanel);
		actionButton = createActionButton();
		actionButton.setComponentID("IsHpSpActionButton");
		actionButton.setText(ResourceUtil.getValue("KWFL_Resources", "ACTION_BUTTON_CAPTION.TXT"));
		actionButton.setActionCommand(ACTION_STEP_ACTION);
		actionButton.setComponentID("IsHpSpActionbutton");
		actionButton.setBounds(0, 0, 20, 40);

		actionBtnPanel.add(actionButton);
		statusScrollPane = new CLScrollPane();
		statusScrollPane.setOpaque(true);
		statusScrollPane.setCLBackground(0);
		statusScrollPane.setBounds(0, 0, 20, 40);
		this.add("Center", statusScrollPane);
		statusTable = new StatusTreeTable(getSingularStatusBoss(), this);
		statusTable.setComponentID("IsHpSpStatusTable");
		statusTable.setCLBackground(0);
		statusTable.setBounds(0, 0, 20, 40);
		statusScrollPane.getViewport().add(statusTable);
		statusScrollPane.setComponentID("IsHpSpStatusTable");
		// A tiny preferred viewport keeps the scroll pane's preferred size from growing with the
		// rows; the BorderLayout center still stretches it.
		statusTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
	}

	protected void setupViewComboBox()
	{

	}

	protected WFStatusPanelBoss createBoss()
	{
		return null;
	}

	protected CLButton createActionButton()
	{
		return new ActionButton(this);
	}

	/**
	 * Picks its caption and enablement from the child state; it writes to panel.actionButton,
	 * which is this same button when createActionButton made it.
	 */
	public static class ActionButton extends CLButton
	{

		private int state;

		private final SingularStatusPanel panel;

		public ActionButton(SingularStatusPanel panel)
		{
			this.panel = panel;
		}

		public int getState()
		{
			return state;
		}

		public void setState(int newState)
		{
			// The requested value is stored first; only the branch for an enabled step that is
			// neither eligible nor scheduled replaces it with SHOW_EDIT_STATUS.
			state = newState;
			// A dirty source wins over any requested state: the pending-save caption shows, and
			// both this button and the cancel button are disabled.
			if (newState == SHOW_UNSAVED_DISABLE || panel.workflowSource.isWorkflowSourceDirty())
			{
				panel.actionButton.setText(ResourceUtil.getValue("KWFL_Resources", "PENDING_SAVE_BUTTON_CAPTION.TXT"));
				panel.actionButton.setEnabled(false);
				if (panel.workflowSource.getCancelButton() != null)
					panel.workflowSource.getCancelButton().setEnabled(false);
			}
			else if (newState == SHOW_CANCELLED_DISABLE)
			{
				panel.actionButton.setText(ResourceUtil.getValue("KWFL_Resources", "CANCELLED_BUTTON_CAPTION.TXT"));
				panel.actionButton.setEnabled(false);
			}
			else if (newState == SHOW_ACTION_NAME_PERHAPS_ENABLE)
			{
				if (panel.boss.areSelectedCellsEnabled(panel.statusTable.getSelectedInstanceSteps()))
				{
					// With the selection enabled, the button is on unless the panel is in
					// MULTI_STEPS_SELECTED.
					panel.actionButton.setEnabled(panel.panelState != MULTI_STEPS_SELECTED);
					if (panel.boss.isCellEligible(panel.statusTable.getSelectedInstanceStep()) || panel.boss.isCellScheduled(panel.statusTable.getSelectedInstanceStep()))
					{
						String actionLabel = panel.boss.getActionButtonLabel(panel.statusTable.getSelectedInstanceStep());
						// Example: a 25-character label becomes its first 17 characters plus
						// "...", 20 characters in all.
						if (actionLabel.length() > MAX_ACTION_BUTTON_TEXT_LENGTH)
							actionLabel = actionLabel.substring(0, MAX_ACTION_BUTTON_TEXT_LENGTH - 3) + "...";
						panel.actionButton.setText(actionLabel);
					}
					else
					{
						panel.actionButton.setText(ResourceUtil.getValue("KWFL_Resources", "OVERRIDE_STATUS_BUTTON_CAPTION.TXT"));
						state = SHOW_EDIT_STATUS;
					}
				}
				else
				{
					// A disabled selection still shows the step's label, only greyed out.
					panel.actionButton.setEnabled(false);
					String actionLabel = panel.boss.getActionButtonLabel(panel.statusTable.getSelectedInstanceStep());
					if (actionLabel.length() > MAX_ACTION_BUTTON_TEXT_LENGTH)
						actionLabel = actionLabel.substring(0, MAX_ACTION_BUTTON_TEXT_LENGTH - 3) + "...";
					panel.actionButton.setText(actionLabel);
				}
			}
			else if (newState == SHOW_MULTI_STEP_DISABLE)
			{
				panel.actionButton.setText(ResourceUtil.getValue("KWFL_Resources", "MULTI_STEPS_BUTTON_CAPTION.TXT"));
				panel.actionButton.setEnabled(false);
			}
			else if (newState == SingularStatusPanel.STATUS_TABLE_DISABLED)
			{
				panel.actionButton.setText(ResourceUtil.getValue("KWFL_Resources", "ACTION_BUTTON_CAPTION.TXT"));
				panel.actionButton.setEnabled(false);
			}
			else
			{
				// Values with no branch here, such as 1 or 3, go to CLButton's own handling.
				super.setState(newState);
			}
		}
	}

	public boolean canCancel()
	{
		if ((boss.getWorkflowSource()).isWorkflowSourceSubmitted() && (boss.getWorkflowSource()).alwaysAllowUserToCancelSource(null) &&
			!(boss.isLineCancelled((boss.getWorkflowSource()).getIDForSourceLine(0))))
			return true;
		else
			return false;
	}

	public boolean canUserReopen()
	{
		return (boss.canUserReopenWorkflowLine(statusTable.getSelectedLine()));
	}

	/**
	 * Cached class object of UpdatePackageListener, used as the listener list key.
	 */
	static Class updatePackageListenerClass;

	public synchronized void addUpdatePackageListener(UpdatePackageListener lt)
	{
		// The Class is looked up on first use and cached in the static field; add, remove and fire
		// all use that same key, so their entries match.
		listenerList.add(updatePackageListenerClass == null ? (updatePackageListenerClass = classForName("com.solbevex.crt.gui.UpdatePackageListener")) : updatePackageListenerClass, lt);
	}

	public synchronized void removeUpdatePackageListener(UpdatePackageListener lt)
	{
		listenerList.remove(updatePackageListenerClass == null ? (updatePackageListenerClass = classForName("com.solbevex.crt.gui.UpdatePackageListener")) : updatePackageListenerClass, lt);
	}

	public void fireUpdatePackagesEvent(UpdatePackageEvent e)
	{
		Object[] listeners = listenerList.getListenerList();
		// The inherited list is a flat array of class/listener pairs, so the loop steps by two
		// from the end, notifies the most recently added listener first and skips pairs under
		// other classes.
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == (updatePackageListenerClass == null ? (updatePackageListenerClass = classForName("com.solbevex.crt.gui.UpdatePackageListener")) : updatePackageListenerClass))
			{
				((UpdatePackageListener) listeners[i + 1]).updatePackages(e);
			}
		}
	}

	static Class classForName(String className)
	{
		try
		{
			// A ClassNotFoundException becomes the unchecked NoClassDefFoundError, so the listener
			// methods need no throws clause.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	class SymCancelMenuStateChanger implements StateChanger
	{
		public void setState(int stateValue, StateListener listener)
		{
			// 0 disables the item; 1 enables it only when canCancel's conditions hold and the boss
			// reports isStillActive; any other value leaves it unchanged.
			switch(stateValue)
			{
				case 0:
					((JComponent) listener).setEnabled(false);
					break;

				case 1:
					if (boss.getWorkflowSource().isWorkflowSourceSubmitted() && boss.getWorkflowSource().alwaysAllowUserToCancelSource(null) && !(boss.isLineCancelled((boss.getWorkflowSource()).getIDForSourceLine(0))) && ((SingularStatusPanelBoss) boss).isStillActive())
					{
						((JComponent) listener).setEnabled(true);
					}
					else
					{
						((JComponent) listener).setEnabled(false);
					}
					break;
			}
		}
	}

}
