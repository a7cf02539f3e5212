package com.solbevex.wf.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.BizBeanTableModel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.bean.WorkflowStep;
import com.solbevex.wf.bean.WorkflowStepSecurity;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListSelectionModel;

/**
 * GUI for the security tab of the workflow step dialog. This form works with WFSSetItem, which wraps WorkflowStepSecurity objects and
 * compares them with isSameSecurity (to detect the same security in multiple workflow steps).
 */
public class SecurityPanel extends CLPanel implements ActionListener, CLAutoLockingListener {
	private WorkflowBoss boss;
	private WorkflowStep[] steps;

	StateManager securityStateManager;
	private MouseAdapter securityMouseAdapter;
	private WorkflowStepDialog stepDialog;

	CLTable securityTable;
	private BizBeanTableModel securityModel;
	private CLScrollPane tableScrollPane;
	private CLPanel buttonPanel;
	private CLButton newSecurityButton;
	private CLButton deleteSecurityButton;
	private CLButton editSecurityButton;

	public SecurityPanel() {
		setLayout(new BorderLayout(0, 0));

		{
			// Table
			tableScrollPane = new CLScrollPane();
			tableScrollPane.setBounds(0, 0, 20, 40);
			add("Center", tableScrollPane);

			securityTable = new CLTable();
			securityTable.setPreferredScrollableViewportSize(new java.awt.Dimension(10, 10));
			securityTable.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			securityTable.setCellSelectionEnabled(false);
			securityTable.setRowSelectionAllowed(true);
			securityTable.setColumnSelectionAllowed(false);
			tableScrollPane.getViewport().add(securityTable);
		}

		{
			// Buttons
			buttonPanel = new CLPanel();
			buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 3));
			add("South", buttonPanel);

			newSecurityButton = new CLButton();
			newSecurityButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
			newSecurityButton.setComponentID("WfSdSpNewsecuritybutton");
			buttonPanel.add(newSecurityButton);

			editSecurityButton = new CLButton();
			editSecurityButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
			editSecurityButton.setComponentID("WfSdSpEditsecuritybutton");
			buttonPanel.add(editSecurityButton);

			deleteSecurityButton = new CLButton();
			deleteSecurityButton.setText(ResourceUtil.getValue("KNTA_Resources", "DELETE_BUTTON_CAPTION.TXT"));
			deleteSecurityButton.setComponentID("WfSdSpDeletesecuritybutton");
			buttonPanel.add(deleteSecurityButton);
		}

		// CONNECTING

		newSecurityButton.setActionCommand(ACTION_NEW_SECURITY);
		newSecurityButton.addActionListener(this);

		editSecurityButton.setActionCommand(ACTION_EDIT_SECURITY);
		editSecurityButton.addActionListener(this);

		deleteSecurityButton.setActionCommand(ACTION_DELETE_SECURITY);
		deleteSecurityButton.addActionListener(this);
	}

	public void init(WorkflowBoss boss, WorkflowStep[] steps, WorkflowStepDialog stepDialog) {
		this.boss = boss;
		this.steps = steps;
		this.stepDialog = stepDialog;

		setupSecurityStateManager();
		setupSecurityTableModel();

		// Remember whether several steps are edited at once
		if (steps.length > 1)
			multiSteps = true;

		// Copy all the security so we can manipulate it
		security = new BizBeanCollection[steps.length];
		// Each step gets its own deep clone, so edits stay local until apply() writes them back.
		// The order matches steps, so security[i] always belongs to steps[i].
		for (int i = 0; i < steps.length; i++) {
			BizBeanCollection secs = steps[i].getSecurity();
			security[i] = (BizBeanCollection) secs.deepClone();
		}
		// The index must be rebuilt before the table, because rebuildTable reads existingSecurity
		// and getValueAt reads commonSecurity.
		rebuildIndex();
		rebuildTable();

		// If we are in View Only mode, lock everything up!
		if (stepDialog.viewOnly) {
			securityStateManager.setState(VIEW_ONLY);
		}
		else {
			// Mouse adapter
			securityMouseAdapter = new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					if (securityTable.getSelectedRows().length == 1)
						securityStateManager.setState(SECURITY_STATE_ONE_SELECTION);
					else if (securityTable.getSelectedRows().length > 1)
						securityStateManager.setState(SECURITY_STATE_MULTI_SELECTION);
					else
						securityStateManager.setState(SECURITY_STATE_NO_SELECTION);

					// A double-click opens the editor only with exactly one row selected, since
					// the edit action works on getSelectedRow alone.
					if ((e.getClickCount() == 2) && (securityTable.getSelectedRows().length == 1)) {
						ACTION_EDIT_SECURITY_actionPerformed();
					}
				}
			};

			// Security
			securityTable.addMouseListener(securityMouseAdapter);
		}
	}

	/**
	 * Responds to an event
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand().equals(ACTION_NEW_SECURITY))
			ACTION_NEW_SECURITY_actionPerformed();
		else if (event.getActionCommand().equals(ACTION_EDIT_SECURITY))
			ACTION_EDIT_SECURITY_actionPerformed();
		else if (event.getActionCommand().equals(ACTION_DELETE_SECURITY))
			ACTION_DELETE_SECURITY_actionPerformed();
	}

	/**
	 * This function is run when New Security button is pressed
	 */
	private void ACTION_NEW_SECURITY_actionPerformed() {
		try {
			// Make sure they have the lock
			requestLock(newSecurityButton);
			new StepSecurityDialog(this);
		} catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * This function is run when edit security button is pressed
	 */
	final void ACTION_EDIT_SECURITY_actionPerformed() {
		try {
			// Make sure they have the lock
			requestLock(editSecurityButton);
			int index = securityTable.getSelectedRow();
			// A deep clone is passed to the dialog, so the table bean stays unchanged until
			// updateSecurityInformation copies the edits into every matching step entry.
			WorkflowStepSecurity sec = (WorkflowStepSecurity) securityModel.getBean(index).deepClone();
			new StepSecurityDialog(this, sec, index);
		} catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * This function is run when delete security button is pressed
	 */
	private void ACTION_DELETE_SECURITY_actionPerformed() {
		try {
			// Make sure they have the lock
			requestLock(deleteSecurityButton);
			removeSecurity(securityTable.getSelectedRows());
		} catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	// SECURITY FUNCTIONS

	/**
	 * Add all the requested beans to every workflow step in the set.
	 * 
	 * @param securities
	 *            type: WorkflowStepSecurity
	 */
	public void addNewSecurity(java.util.List securities) throws AppException {
		for (int i = 0; i < securities.size(); i++) {
			WorkflowStepSecurity sec = (WorkflowStepSecurity) securities.get(i);
			WFSSetItem ss = new WFSSetItem(sec);

			// A security is added only to steps that lack an equal one. With three steps where
			// step 1 already holds it, two copies are added, one each for steps 0 and 2.
			for (int j = 0; j < securityIndex.length; j++) {
				if (!securityIndex[j].contains(ss)) {
					// Copy the security and set the workflow step
					WorkflowStepSecurity copy = new WorkflowStepSecurity(sec, steps[j], SessionManager.serverCon);
					security[j].add(copy);
					stepDialog.setDirty(true);
				}
			}
		}
		rebuildIndex();
		rebuildTable();
	}

	/**
	 * Remove all the selected table rows on every step in the set.
	 */
	private void removeSecurity(int[] rows) {
		// Every row is read from the model before the table is rebuilt, so the row indexes stay
		// valid for the whole loop.
		for (int i = 0; i < rows.length; i++) {
			WorkflowStepSecurity sec = (WorkflowStepSecurity) securityModel.getBean(rows[i]);

			for (int j = 0; j < security.length; j++) {
				// Entries are removed through the iterator, which is the only way to remove while
				// iterating without a ConcurrentModificationException. Every step's matching entry
				// goes, not just the one shown in the row.
				for (Iterator kt = security[j].iterator(); kt.hasNext();) {
					WorkflowStepSecurity s2 = (WorkflowStepSecurity) kt.next();

					if (s2.isSameSecurity(sec)) {
						kt.remove();
						stepDialog.setDirty(true);
					}
				}
			}
		}

		rebuildIndex();
		rebuildTable();
	}

	/**
	 * Update all the security beans that match the one at the given table row so that they match the changed security.
	 */
	public void updateSecurityInformation(WorkflowStepSecurity changedSecurity, int index) {
		WorkflowStepSecurity sec = (WorkflowStepSecurity) securityModel.getBean(index);

		for (int j = 0; j < security.length; j++) {
			for (Iterator kt = security[j].iterator(); kt.hasNext();) {
				WorkflowStepSecurity s2 = (WorkflowStepSecurity) kt.next();

				// Matching uses isSameSecurity, so the edit reaches the equal entry in every step,
				// including steps where the item is only partial.
				if (s2.isSameSecurity(sec)) {
					s2.updateToMatch(changedSecurity);
				}
			}
		}

		stepDialog.setDirty(true);
		rebuildIndex();
		// The row set does not change on an edit, so the model is not refilled. Only the selection
		// is cleared and the buttons are reset.
		securityTableDataChanged();
	}

	/**
	 * The security table has changed. Clear the selection and reset the state manager.
	 */
	private void securityTableDataChanged() {
		securityTable.clearSelection();
		// With the selection gone, the buttons must follow the no-selection state, or Edit could
		// stay enabled with no row selected.
		securityStateManager.setState(SECURITY_STATE_NO_SELECTION);
	}

	public void validateData() throws InvalidDataException {
	}

	/**
	 * Is any security currently defined?
	 * 
	 * @return true if there is any defined (in at least one step).
	 */
	public boolean hasAnySecurity() {
		return !existingSecurity.isEmpty();
	}

	/**
	 * Fill the security table with all the distinct security items of the steps.
	 */
	private void rebuildTable() {
		// Exactly one bean is shown for each distinct security, taken from whichever step first
		// supplied it to existingSecurity.
		securityModel.clear();

		if (!existingSecurity.isEmpty()) {
			Iterator it = existingSecurity.iterator();

			while (it.hasNext()) {
				WFSSetItem ss = (WFSSetItem) it.next();
				securityModel.addBean(ss.sec);
			}
		}

		securityTableDataChanged();
	}

	private void rebuildIndex() {
		existingSecurity.clear();
		// A new array is made each time, so the length always follows security.length.
		securityIndex = new java.util.Set[security.length];

		// With no steps, commonSecurity keeps its old contents because it is never cleared here.
		if (security.length == 0)
			return;

		for (int i = 0; i < security.length; i++) {
			securityIndex[i] = new HashSet();

			for (Iterator it = security[i].iterator(); it.hasNext();) {
				WorkflowStepSecurity sec = (WorkflowStepSecurity) it.next();
				WFSSetItem ss = new WFSSetItem(sec);
				securityIndex[i].add(ss);
				existingSecurity.add(ss);
			}

			// commonSecurity ends up as the intersection of all steps. It is filled only at step 0
			// and never cleared, so items left from an earlier rebuild remain unless step 0's
			// retainAll drops them.
			if (i == 0)
				commonSecurity.addAll(securityIndex[i]);
			else
				commonSecurity.retainAll(securityIndex[i]);
		}
	}

	/**
	 * Is the passed WorkflowStepSecurity defined in the set.
	 */
	public boolean hasSecurity(WorkflowStepSecurity sec) {
		return existingSecurity.contains(new WFSSetItem(sec));
	}

	/**
	 * Returns the security of the steps. This is an array that contains only one WorkflowStepSecurity bean for each distinct security
	 * across all steps.
	 */
	public WorkflowStepSecurity[] getSecurity() {
		WorkflowStepSecurity[] rv = new WorkflowStepSecurity[existingSecurity.size()];
		int pos = 0;

		for (Iterator it = existingSecurity.iterator(); it.hasNext();) {
			rv[pos++] = ((WFSSetItem) it.next()).sec;
		}
		return rv;
	}

	// HELPER FUNCTIONS

	/**
	 * Applies the data on this panel to the current steps
	 */
	public void apply() {
		// Actually write the steps data we modified
		for (int i = 0; i < steps.length; i++) {
			// A deep clone is written back, so later edits in this panel do not change the steps
			// until the next apply().
			steps[i].setSecurity((BizBeanCollection) security[i].deepClone());
		}

		rebuildIndex();
		rebuildTable();
	}

	public void requestLock(Object source) throws LockException {
		boss.requestLock(source);
	}

	public void releaseLock(Object source) {
		try {
			boss.unlock();
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	public boolean isLocked() {
		return boss.isLocked();
	}

	/**
	 * Creates the table model and sets it on the table.
	 */
	private void setupSecurityTableModel() {
		securityModel = new WFSTableModel(this);
		securityTable.setModel(securityModel);
	}

	/**
	 * Initialize the state manager for the security tab
	 */
	private void setupSecurityStateManager() {
		DefaultState d = new DefaultState(new String[] {
			"SECURITY_STATE_NO_SELECTION",
			"SECURITY_STATE_ONE_SELECTION",
			"SECURITY_STATE_MULTI_SELECTION",
			"VIEW_ONLY" });

		securityStateManager = new StateManager(d);

		try {
			// Each array holds one flag per state, in the DefaultState order: no selection, one,
			// multi, view only. A 1 enables the button in that state.
			securityStateManager.addStateChild(deleteSecurityButton, new int[] {
				0,
				1,
				1, // Delete security
				0 });

			securityStateManager.addStateChild(newSecurityButton, new int[] {
				1,
				1,
				1, // Create security
				0 });

			// Edit is enabled only for a single selection, to match the single-row edit action.
			securityStateManager.addStateChild(editSecurityButton, new int[] {
				0,
				1,
				0, // Edit a security
				0 });
		} catch (StateException c) {
		}
	}

	/**
	 * Just a helper method used when constructing the table model.
	 */
	private static TableModelColumnMap makeMap() {
		TableModelColumnMap pMap = new TableModelColumnMap();

		pMap.addColumn(ResourceUtil.getValue("KWFL_Resources", "SECURITY_TYPE_COLUMN_LABEL.TXT"), "securityTypeMeaning");
		pMap.addColumn(ResourceUtil.getValue("KWFL_Resources", "SECURITY_COLUMN_LABEL.TXT"), "securityName");

		return pMap;
	}

	/**
	 * Class used to index over the existing security items of the steps. Two items are equal when their securities are the same
	 * security.
	 */
	private static class WFSSetItem {
		public WorkflowStepSecurity sec;

		public WFSSetItem(WorkflowStepSecurity sec) {
			this.sec = sec;
		}

		public boolean equals(Object o) {
			if (o instanceof WFSSetItem) {
				WFSSetItem s = (WFSSetItem) o;
				// Equality uses isSameSecurity, so a bean from each step counts as one set entry.
				// hashCode must come from isSameHashCode to stay consistent with this.
				return sec == s.sec || (sec.isSameSecurity(s.sec));
			}

			return false;
		}

		public int hashCode() {
			return sec == null ? 0 : sec.isSameHashCode();
		}
	}

	/**
	 * Table model that tags partial items.
	 */
	private static class WFSTableModel extends BizBeanTableModel {
		private final SecurityPanel panel;

		public WFSTableModel(SecurityPanel panel) {
			// The Class object is loaded lazily once and kept in a static field shared by every
			// model instance.
			super(makeMap(), workflowStepSecurityClass == null ? workflowStepSecurityClass = classForName("com.solbevex.wf.bean.WorkflowStepSecurity")
					: workflowStepSecurityClass);
			this.panel = panel;
		}

		public Object getValueAt(int row, int col) {
			Object val = super.getValueAt(row, col);
			// Column 1 holds the security name. It gets the partial tag when the security is
			// missing from at least one edited step.
			if (col == 1) {
				WorkflowStepSecurity wfs = (WorkflowStepSecurity) panel.securityModel.getBean(row);
				if (!panel.commonSecurity.contains(new WFSSetItem(wfs))) {
					return PARTIAL_TAG + val;
				}
			}

			return val;
		}
	}

	//
	// Private Constants
	//
	private static String ACTION_NEW_SECURITY = "ACTION_NEW_SECURITY";
	private static String ACTION_DELETE_SECURITY = "ACTION_DELETE_SECURITY";
	private static String ACTION_EDIT_SECURITY = "ACTION_EDIT_SECURITY";
	private final int SECURITY_STATE_NO_SELECTION = 0;
	private final int SECURITY_STATE_ONE_SELECTION = 1;
	private final int SECURITY_STATE_MULTI_SELECTION = 2;
	private final int VIEW_ONLY = 3;
	private static final String PARTIAL_TAG = ResourceUtil.getValue("KNTA_Resources", "PARTIAL_LIST_STRING.TXT");

	//
	// Private Variables
	//
	private boolean multiSteps = false;

	private BizBeanCollection[] security;
	private java.util.Set[] securityIndex;
	private Set commonSecurity = new HashSet();
	private Set existingSecurity = new HashSet();

	//
	// Loads a class by name. Only throws a NoClassDefFoundError if it goes wrong.
	//
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A checked exception is turned into an Error, so callers such as the model
			// constructor need no try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class workflowStepSecurityClass;
} // End SecurityPanel
