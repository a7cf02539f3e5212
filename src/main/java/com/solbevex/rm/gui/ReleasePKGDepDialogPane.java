/*
 * Shows a dialog for editing which packages the selected release packages run before and run
 * after, and writes the edited lists back into the owning panel's capsules. At construction it
 * wraps each non-deleted package of the panel as a dependency pseudocapsule, collects the selected
 * rows as sources, and merges their stored dependency lists into one run-before and one run-after
 * list, flagging entries not shared by the sources. Each tab shows a dual table of available
 * versus dependent packages, and editing a table requests a lock, which moves the pane from BROWSE
 * to READY_SAVE. Apply then rewrites each source's dependency column and the reverse column of
 * every other package, and refreshes the panel.
 */
package com.solbevex.rm.gui;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLDualCellDisplayableTables;
import com.solbevex.core.gui.beans.CLDualObjectsChangedEvent;
import com.solbevex.core.gui.beans.CLDualObjectsChangedListener;
import com.solbevex.core.gui.beans.CLGuiUtils;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CellDisplayableTable;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CellDisplayableTableModel;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.rm.capsule.ReleasePKGCapsule;
import com.solbevex.rm.capsule.ReleasePKGDepPseudoCapsule;

import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ReleasePKGDepDialogPane extends CLDialogPane implements ActionListener,
																	 CLAutoLockingListener, CLUnlockingListener, ChangeListener
{
	/**
	 * State values passed to the state manager; they follow the order of the names given to
	 * DefaultState in setupStateManager, so 0 is "Browse" and 1 is "SaveReady".
	 */
	protected static final int BROWSE = 0;
	protected static final int READY_SAVE = 1;

	/**
	 * Action commands set on the three buttons in registerListeners and dispatched by
	 * actionPerformed.
	 */
	public static final String ACTION_APPLY = "actionApply";
	public static final String ACTION_OK = "actionOK";
	public static final String ACTION_CANCEL = "actionCancel";

	// tab indices
	protected static final int TAB_RUN_BEFORE = 0;
	/**
	 * Tab indices follow the order in which init adds the tabs; actionRunGroupChanged treats any
	 * index other than TAB_RUN_BEFORE as the run-after tab.
	 */
	protected static final int TAB_RUN_AFTER = 1;

	/**
	 * Owning panel that supplies the package capsules and selected rows, and receives the lock
	 * request and refresh on apply.
	 */
	protected ReleasePKGPanel crPanel;
	protected StateManager stateManager;

	// Swing components
	protected CLPanel centerPanel;
	protected CLPanel mainPanel;
	protected CLPanel depPanel;
	protected CLDualCellDisplayableTables runBeforeDualTables;
	protected CLDualCellDisplayableTables runAfterDualTables;
	protected CLPanel runBeforeDualPanel;
	protected CLPanel runAfterDualPanel;

	protected CLTabbedPane depTabbedPane;
	protected CLDualObjectsChangedListener runBeforeDualChangedListener;
	protected CLDualObjectsChangedListener runAfterDualChangedListener;

	protected CLButton okButton;
	protected CLButton applyButton;
	protected CLButton cancelButton;

	/**
	 * Package numbers of all sources (meaning part) and their IDs (code part), comma-separated in
	 * source order; used for the title and as the reverse reference shared by all sources.
	 */
	protected CodeString sourceListString;

	protected java.util.List availableCapsules; // dependency pseudocapsules to display
												// as "available packages"
	protected java.util.List runBeforeCapsules; // dependency pseudocapsules to display as 
												// "run before these packages"
	protected java.util.List runAfterCapsules; // dependency pseudocapsules to display as 
	// "run after these packages"
	protected java.util.List sourceCapsules; // CR capsules for source packages
	/**
	 * Same order as sourceCapsules; an entry is null when no pseudocapsule is stored under that
	 * source's package ID.
	 */
	protected java.util.List sourceCapsulesAsDep; // CR capsules for source packages
												  // converted to dependency pseudocapsules
	protected Hashtable allCapsules; // all pseudocapsules, including ones for
									 // dependent packages for which we have no details

	public ReleasePKGDepDialogPane(ReleasePKGPanel owner)
	{
		// The owner must be set before init, because setupCapsuleLists reads its capsules and
		// selected rows.
		crPanel = owner;
		init();
		getStatusPanel().setVisible(true);
		setUsagePrimaryDialog(false);
		// Fills the initially selected tab once the capsule lists exist; later tab switches do
		// this through stateChanged.
		actionRunGroupChanged();
	}

	private void init()
	{

		//************* dependent panel ****************
		depTabbedPane = new CLTabbedPane();
		add("Center", depTabbedPane);

		//***** "run before these packages" dual panel *****
		runBeforeDualPanel = new CLPanel();
		runBeforeDualPanel.setBevelStyle(3);
		runBeforeDualPanel.setLayout(new java.awt.BorderLayout(0, 0));

		// The pane is passed in so the table set can reach this pane's state.
		runBeforeDualTables = new ReleasePKGDepDialogPaneClosure(this);

		runBeforeDualTables.setBounds(0, 0, 200, 200);
		runBeforeDualPanel.add("Center", runBeforeDualTables);
		runBeforeDualTables.setComponentID("RmCrRunBeforeDetails");

		// Models are installed before setupDualTables, which configures the same tables through
		// their models' columns.
		setupRunBeforeModels();
		setupDualTables(runBeforeDualTables);

		runBeforeDualTables.setSecondLabel(ResourceUtil.getValue("KREL_Resources",
				"RUN_BEFORE_THESE_PACKAGES_LABEL.TXT"));
		setupRunBeforeTableListeners();
		depTabbedPane.add(ResourceUtil.getValue("KREL_Resources", "RUN_BEFORE_TAB_LABEL.TXT"),
				runBeforeDualPanel);

		//***** "run after these packages" dual panel *****
		runAfterDualPanel = new CLPanel();
		runAfterDualPanel.setBevelStyle(3);
		runAfterDualPanel.setLayout(new java.awt.BorderLayout(0, 0));

		runAfterDualTables = new ReleasePKGDepDialogPaneClosure2(this);

		runAfterDualTables.setBounds(0, 0, 200, 200);
		runAfterDualPanel.add("Center", runAfterDualTables);
		runAfterDualTables.setComponentID("RmCrRunAfterDetails");

		setupRunAfterModels();
		setupDualTables(runAfterDualTables);
		runAfterDualTables.setSecondLabel(ResourceUtil.getValue("KREL_Resources",
				"RUN_AFTER_THESE_PACKAGES_LABEL.TXT"));
		setupRunAfterTableListeners();
		depTabbedPane.add(ResourceUtil.getValue("KREL_Resources", "RUN_AFTER_TAB_LABEL.TXT"),
				runAfterDualPanel);

		okButton = getOkButton();
		applyButton = getSaveButton();
		cancelButton = getCancelButton();

		applyButton.setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
		okButton.setDefaultCapable(true);
		applyButton.setDefaultCapable(false);
		cancelButton.setDefaultCapable(true);

		// Built after both tabs exist but before listeners are registered, since a tab change
		// reads these lists.
		setupCapsuleLists();

		registerListeners();
		// The state manager must exist before setState, which delegates to it.
		setupStateManager();
		setState(BROWSE);
		setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE")
				.getMessage());

	}

	public void showDialog()
	{

		String title;

		// More than one source selects the plural title; with one or zero sources the singular
		// title is used.
		if ((sourceListString != null) && (sourceCapsules != null)
				&& (sourceCapsules.size() > 1))
		{
			title = MessageFormatter.formatMessage(
					ResourceUtil.getValue("KREL_Resources", "DEPENDENCIES_FOR_PACKAGES_TITLE.TXT"),
					new String[] { "" + sourceListString.getMeaning() });
		} else
		{
			title = MessageFormatter.formatMessage(
					ResourceUtil.getValue("KREL_Resources", "DEPENDENCIES_FOR_PACKAGE_TITLE.TXT"),
					new String[] { "" + sourceListString.getMeaning() });

		}

		// Fixed dialog size in pixels, width 670 and height 450.
		showDialogPane(title, 670, 450);
	}

	public void setupDualTables(CLDualCellDisplayableTables depDualTables)
	{

		// The second object of the dual table is the dependent list, the first is the available
		// list.
		CellDisplayableTable table = getDependentPKGTable(depDualTables);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		table.setForegroundAtDisplayIndex(0, CLGuiUtils.getColor(3));

		table = getAvailablePKGTable(depDualTables);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);

		depDualTables.setFirstLabel(
				ResourceUtil.getValue("KREL_Resources", "AVAILABLE_PACKAGES_LABEL.TXT"));

		// The dependent table and the available table both allow multi-row selection and no cell
		// or column selection.
		depDualTables.setBase(2);

		// Makes edits in either table call requestLock on this pane, which is what enables saving.
		setupDualTableAutoLocking(depDualTables);
	}

	protected void registerListeners()
	{
		okButton.setActionCommand(ACTION_OK);
		okButton.addActionListener(this);
		applyButton.setActionCommand(ACTION_APPLY);
		applyButton.addActionListener(this);
		cancelButton.setActionCommand(ACTION_CANCEL);
		cancelButton.addActionListener(this);
		// Added after both tabs exist so that adding them does not trigger actionRunGroupChanged
		// before the capsule lists are built.
		depTabbedPane.addChangeListener(this);
	}

	protected void setupStateManager()
	{
		// The two names here define the states that BROWSE and READY_SAVE index.
		DefaultState d = new DefaultState(new String[]
		{"Browse", "SaveReady"});
		stateManager = new StateManager(d);
		StatusBarStateChanger statusBarStateChanger = new StatusBarStateChanger(this);
		try
		{
			stateManager.addStateChild(applyButton, new int[]
			{0, 1});
			stateManager.addStateChild(statusBarStateChanger, new int[]
			{0, 0});

		} catch (StateException StateExcep)
		{
			// A failure while registering state children is only reported; the manager is kept
			// with whatever children were added.
			CLOptionPane.showMessageDialog(this, StateExcep);
		}
	}

	protected void setupCapsuleLists()
	{
		// Order matters: allCapsules must exist before sources are looked up in it, the source
		// lists before the dependency lists are merged, and getDependencyIDs may add unknown
		// packages to allCapsules and availableCapsules.
		createFullCapsuleLists();
		createSourceVector();
		createDependencyLists();
		createSourceString();
	}

	protected void createFullCapsuleLists()
	{
		// get pseudocapsules for all CRs
		availableCapsules = new Vector();
		allCapsules = new Hashtable();
		ReleasePKGCapsule oldCap;
		ReleasePKGDepPseudoCapsule cap;
		java.util.List fullPKGs = crPanel.getEntityCapsules();
		for (int i = 0; i < fullPKGs.size(); i++)
		{
			oldCap = (ReleasePKGCapsule) fullPKGs.get(i);
			// Deleted packages get no pseudocapsule, so they are neither offered as available nor
			// found by ID lookups.
			if (!oldCap.isDeleted())
			{
				cap = new ReleasePKGDepPseudoCapsule(oldCap);
				availableCapsules.add(cap);
				// Keyed by the pseudocapsule's primary key string, which later lookups by package
				// ID string rely on matching.
				allCapsules.put(cap.getPrimaryKeyString(), cap);
			}
		}
	}

	protected void createSourceVector()
	{
		// get pseudocapsules for selected CRs
		sourceCapsules = new Vector();
		sourceCapsulesAsDep = new Vector();
		int selected[] = crPanel.getSelectedTableRows();
		// No selection leaves both source lists empty, so the dependency lists end up empty too.
		if (selected == null || selected.length < 1)
		{
			return;
		}
		java.util.List tableCapsules = crPanel.getTableCapsules();
		ReleasePKGCapsule cap;
		// Walks the selection from last to first, so sourceCapsules holds the selected rows in
		// reverse order.
		for (int i = selected.length - 1; i >= 0; i--)
		{
			// get old CRPackageCapsule
			cap = (ReleasePKGCapsule) tableCapsules.get(selected[i]);
			sourceCapsules.add(cap);

			// get associated dependency pseudocapsule
			sourceCapsulesAsDep.add(
					allCapsules.get(((Integer) cap.getFieldAt(ReleasePKGCapsule.PACKAGE_ID)).toString()));
		}
	}

	protected void createDependencyLists()
	{
		runBeforeCapsules = new Vector();
		runAfterCapsules = new Vector();
		CodeString depCS;
		java.util.List ids;
		boolean firstRun;
		for (int i = 0; i < sourceCapsules.size(); i++)
		{
			// "run before" list
			depCS = (CodeString) ((ReleasePKGCapsule) sourceCapsules.get(
					i)).getFieldAt(ReleasePKGCapsule.RUN_BEFORE_ID);
			// Returns the IDs as strings and creates pseudocapsules for any ID not yet known, so
			// every ID in the list can be looked up in allCapsules.
			ids = getDependencyIDs(depCS);
			// find intersection of ids and runBefore list
			for (int j = 0; j < runBeforeCapsules.size(); j++)
			{
				// Entries already in the merged list but absent from this source are marked as
				// differing; entries present are dropped from ids so they are not added twice.
				if (!(ids.contains(
						((ReleasePKGDepPseudoCapsule) runBeforeCapsules.get(j)).getPrimaryKeyString())))
				{
					// not in intersection, so set differFlag
					((ReleasePKGDepPseudoCapsule) runBeforeCapsules.get(j)).setDifferFlag(true);
				} else
				{
					// Remove from list of IDs, as it is already in
					// runBeforeCapsules
					ids.remove(((ReleasePKGDepPseudoCapsule) runBeforeCapsules.get(j)).getPrimaryKeyString());
				}
			}
			// ids contains only remaining IDs, which are all new. Add to
			// runBeforeCapsules
			firstRun = (i == 0);
			// Worked example: source A lists 5,7 and source B lists 7,9. Pass 0 adds 5 and 7
			// unflagged; pass 1 flags 5, removes 7 from ids, then adds 9 flagged, giving 5
			// flagged, 7 unflagged, 9 flagged.
			for (int j = 0; j < ids.size(); j++)
			{
				((ReleasePKGDepPseudoCapsule) (allCapsules.get(ids.get(j)))).setDifferFlag(!(firstRun));
				runBeforeCapsules.add(allCapsules.get(ids.get(j)));
			}

			// "run after" list
			depCS = (CodeString) ((ReleasePKGCapsule) sourceCapsules.get(
					i)).getFieldAt(ReleasePKGCapsule.RUN_AFTER_ID);
			// Same merge as the run-before list, applied to the run-after column.
			ids = getDependencyIDs(depCS);
			// find intersection of ids and runAfter list
			for (int j = 0; j < runAfterCapsules.size(); j++)
			{
				if (!(ids.contains(
						((ReleasePKGDepPseudoCapsule) runAfterCapsules.get(j)).getPrimaryKeyString())))
				{
					// not in intersection, so set differFlag
					((ReleasePKGDepPseudoCapsule) runAfterCapsules.get(j)).setDifferFlag(true);
				} else
				{
					ids.remove(((ReleasePKGDepPseudoCapsule) runAfterCapsules.get(j)).getPrimaryKeyString());
				}
			}
			// ids contains only remaining IDs, which are all new. Add to
			// runAfterCapsules
			firstRun = (i == 0);
			for (int j = 0; j < ids.size(); j++)
			{
				((ReleasePKGDepPseudoCapsule) (allCapsules.get(ids.get(j)))).setDifferFlag(!(firstRun));
				runAfterCapsules.add(allCapsules.get(ids.get(j)));
			}
		}
	}

	protected java.util.List getDependencyIDs(CodeString depCS)
	{
		java.util.List dependents = new Vector();
		String deps = depCS.getMeaning();
		String currentID;
		String depIDs = depCS.getCodeAsString();
		// A null or blank code part yields an empty list, and the meaning part is then not read.
		if (depIDs != null && !depIDs.trim().equals(""))
		{
			StringTokenizer stDepID = new StringTokenizer(depIDs, ",");
			// The meaning part must hold one package number per ID in the same order, because both
			// tokenizers advance together.
			StringTokenizer stDep = new StringTokenizer(deps, ",");
			ReleasePKGDepPseudoCapsule newCap;
			while (stDepID.hasMoreTokens())
			{
				currentID = stDepID.nextToken();
				// An ID not among the panel's non-deleted packages gets a new pseudocapsule with
				// only its ID and number, so it can still be shown and kept.
				if (!(allCapsules.containsKey(currentID)))
				{
					// Current ID is not in CR list, so create pseudocap
					// and add it
					newCap = new ReleasePKGDepPseudoCapsule();
					newCap.setFieldAt(ReleasePKGDepPseudoCapsule.PACKAGE_ID, new Integer(currentID));
					newCap.setFieldAt(ReleasePKGDepPseudoCapsule.PACKAGE_NUMBER, stDep.nextToken());
					availableCapsules.add(newCap);
					allCapsules.put(newCap.getPrimaryKeyString(), newCap);
				} else
				{
					// Skips the number token for an already known ID to keep both tokenizers
					// aligned.
					stDep.nextToken();
				}
				dependents.add(currentID);
			}
		}
		return dependents;
	}

	protected void createSourceString()
	{
		StringBuffer numberList = new StringBuffer();
		StringBuffer idList = new StringBuffer();
		// With sourceCapsules null, sourceListString keeps its previous value.
		if (sourceCapsules != null)
		{
			ReleasePKGCapsule cap;
			for (int i = 0; i < sourceCapsules.size(); i++)
			{
				cap = (ReleasePKGCapsule) sourceCapsules.get(i);
				idList = addToList(idList,
						((Integer) cap.getFieldAt(ReleasePKGCapsule.PACKAGE_ID)).toString());
				numberList = addToList(numberList,
						(String) cap.getFieldAt(ReleasePKGCapsule.PACKAGE_NUMBER));
			}
			// For sources with IDs 3 and 8 and numbers P3 and P8, this gives meaning "P3,P8" and
			// code "3,8".
			sourceListString = new CodeString(numberList.toString(), idList.toString());
		}
	}

	public void setState(int stateValue)
	{

		stateManager.setState(stateValue);

		// Browse makes Cancel the default button and SaveReady makes OK the default; any other
		// value changes only the state manager.
		if (stateValue == BROWSE)
		{
			setDefaultButton(cancelButton);
		}
		if (stateValue == READY_SAVE)
		{
			setDefaultButton(okButton);
		}
	}

	public int getState()
	{
		return stateManager.getState();
	}

	/**
	 * Called by the auto-locking tables on edit; only the first edit changes state, later ones
	 * find READY_SAVE already set.
	 */
	public void requestLock(Object source) throws LockException
	{
		if (getState() == BROWSE)
			setState(READY_SAVE);
	}

	public boolean isLocked()
	{
		return (getState() == READY_SAVE);
	}

	// Method of CLUnlockingListener
	public void releaseLock(Object source)
	{
		// Returns to browsing only from READY_SAVE.
		if (getState() == READY_SAVE)
			setState(BROWSE);
	}

	public void stateChanged(ChangeEvent e)
	{
		// Only tab switches refill the tables; other change sources are ignored.
		if (e.getSource() == depTabbedPane)
		{
			actionRunGroupChanged();
		}
	}

	public void actionRunGroupChanged()
	{
		// The opposite tab's dependent list is passed as exclusions, so a package already chosen
		// there is not offered as available here.
		if (depTabbedPane.getSelectedIndex() == TAB_RUN_BEFORE)
		{
			setDependencyDetails(runBeforeDualTables, runBeforeCapsules, runAfterCapsules,
					availableCapsules);
		} else
		{
			setDependencyDetails(runAfterDualTables, runAfterCapsules, runBeforeCapsules,
					availableCapsules);
		}
	}

	public void actionPerformed(java.awt.event.ActionEvent event)
	{
		String command = event.getActionCommand();
		if (command.equals(ACTION_APPLY))
			actionApply();
		else if (command.equals(ACTION_OK))
			actionOk();
		else if (command.equals(ACTION_CANCEL))
			actionCancel();
	}

	public void actionCancel()
	{
		hideDialogPane();
	}

	public void actionOk()
	{
		// The pane is hidden after apply even if apply reported a lock failure.
		actionApply();
		hideDialogPane();
	}

	public void actionApply()
	{
		try
		{
			// In BROWSE nothing was edited, so apply only resets the state.
			if (getState() == READY_SAVE)
			{
				// lock the CR panel so that its CR list can be updated
				crPanel.fireLockRequest(this);
				// set dependency lists for all source CRs
				updateSourceCapsules(runBeforeCapsules, 18, 19);
				// The column indices swap between the two calls, so the column written forward in
				// one pass is the reverse column of the other.
				updateSourceCapsules(runAfterCapsules, 19, 18);
				crPanel.refreshPanel();
			}
			// Skipped when a LockException is raised, so the pane stays in READY_SAVE after a
			// failed apply.
			setState(BROWSE);
		} catch (LockException le)
		{
			CLOptionPane.showMessageDialog(this, le);
		}
	}

	protected void updateSourceCapsules(java.util.List depCapsules, int columnToUpdate,
			int revColumnToUpdate)
	{

		// Dependencies are written to the owner's entity capsules, not to the pseudocapsules shown
		// in the tables.
		java.util.List crCapsules = crPanel.getEntityCapsules();
		Hashtable reverseDeps = new Hashtable();
		StringBuffer ids = new StringBuffer();
		StringBuffer numbers = new StringBuffer();
		// Works on a copy so that removing shared entries below leaves the caller's list
		// untouched.
		java.util.List depClone = VectorUtils.cloneList(depCapsules);

		{
			ReleasePKGDepPseudoCapsule cap;
			String currentID;
			// Iterates backwards so that remove(i) does not shift entries not yet visited.
			for (int i = depClone.size() - 1; i >= 0; i--)
			{
				cap = (ReleasePKGDepPseudoCapsule) depClone.get(i);
				// If differFlag is false, the dependent capsule is needed by all
				// source packages
				if (!cap.getDifferFlag())
				{
					currentID = ((Integer) cap.getFieldAt(ReleasePKGDepPseudoCapsule.PACKAGE_ID)).toString();
					ids = addToList(ids, currentID);
					numbers = addToList(numbers, (String) cap.getFieldAt(ReleasePKGDepPseudoCapsule.PACKAGE_NUMBER));
					// For these capsules, the new reverse reference applies
					// to all source capsules
					reverseDeps.put(currentID, sourceListString);
					// Remove from cloned list, so it is not added for more
					// CRs
					depClone.remove(i);
				}
			}
		}
		// Get old dependency string, and build new one
		ReleasePKGCapsule sourceCap;
		String currentDeps;
		StringBuffer sourceIDs;
		StringBuffer sourceNumbers;
		for (int i = 0; i < sourceCapsules.size(); i++)
		{
			// Find source CR and get its old dependency list
			sourceCap = (ReleasePKGCapsule) crCapsules.get(crCapsules.indexOf(sourceCapsules.get(i)));
			currentDeps = ((CodeString) sourceCap.getFieldAt(columnToUpdate)).getCodeAsString();
			// Each source starts from a copy of the shared IDs and numbers, so per-source
			// additions do not leak into the next source.
			sourceIDs = new StringBuffer(ids.toString());
			sourceNumbers = new StringBuffer(numbers.toString());
			for (int j = 0; j < depClone.size(); j++)
			{
				// If it is in currentDeps, add it
				ReleasePKGDepPseudoCapsule cap = (ReleasePKGDepPseudoCapsule) depClone.get(j);
				// A flagged dependency is kept for a source only if that source's stored list
				// already contains its key.
				if (currentDeps.indexOf(cap.getPrimaryKeyString()) > -1)
				{
					String currentID = ((Integer) cap.getFieldAt(ReleasePKGDepPseudoCapsule.PACKAGE_ID)).toString();
					sourceIDs = addToList(sourceIDs, currentID);
					sourceNumbers = addToList(sourceNumbers,
							(String) cap.getFieldAt(ReleasePKGDepPseudoCapsule.PACKAGE_NUMBER));
					// Collects this source as a reverse reference for the dependency, appending to
					// any sources already recorded for it.
					reverseDeps = addToReverseRefs(reverseDeps, currentID,
							((Integer) sourceCap.getFieldAt(ReleasePKGCapsule.PACKAGE_ID)).toString(),
							(String) sourceCap.getFieldAt(ReleasePKGCapsule.PACKAGE_NUMBER));
				}
			}
			CodeString depCS = new CodeString(sourceNumbers.toString(), sourceIDs.toString());

			sourceCap.setFieldAt(columnToUpdate, depCS);
			// Marks the source capsule as changed after its column is replaced.
			sourceCap.setDirty(true);
		}

		// now handle the reverse references
		String crID;
		CodeString reverseCS;
		// Note that this does *not* use depClone, since this needs to
		// add the refs to *all* source capsules.
		for (int i = 0; i < crCapsules.size(); i++)
		{
			ReleasePKGCapsule crCap = (ReleasePKGCapsule) crCapsules.get(i);

			// Only update the capsule if it is *not* in the list of source capsules
			if (!sourceCapsules.contains(crCap))
			{
				crID = ((Integer) crCap.getFieldAt(ReleasePKGCapsule.PACKAGE_ID)).toString();
				reverseCS = (CodeString) crCap.getFieldAt(revColumnToUpdate);
				// Remove old refs for all selected capsules
				reverseCS = removeSourcesFromList(reverseCS, sourceListString);
				// If there are any new refs for this capsule, add them
				if (reverseDeps.containsKey(crID))
				{
					reverseCS = addToList(reverseCS, (CodeString) reverseDeps.get(crID));
				}
				crCap.setFieldAt(revColumnToUpdate, reverseCS);
			}
		}
	}

	/**
	 * Appends in place with a comma only when the buffer is not empty: "5" then "7" gives "5,7".
	 * The same buffer is returned.
	 */
	protected StringBuffer addToList(StringBuffer list, String newString)
	{
		if (list.length() > 0)
			list.append(",");
		list.append(newString);
		return list;
	}

	/**
	 * String form of the comma-append; the argument string is not changed.
	 */
	protected String addToList(String list, String newString)
	{
		return addToList(new StringBuffer(list), newString).toString();
	}

	/**
	 * Joins two code strings part by part, numbers in the meaning and IDs in the code, as
	 * everywhere in this class.
	 */
	protected CodeString addToList(CodeString list, CodeString newCodeString)
	{
		CodeString result = new CodeString(addToList(list.getMeaning(), newCodeString.getMeaning()),
				addToList(list.getCodeAsString(), newCodeString.getCodeAsString()));
		return result;
	}

	/**
	 * Appends one ID and its number to a copy of the list; the argument is not changed.
	 */
	protected CodeString addToList(CodeString list, String newID, String newNumber)
	{
		CodeString result = new CodeString(addToList(list.getMeaning(), newNumber),
				addToList(list.getCodeAsString(), newID));
		return result;
	}

	/**
	 * Builds a new code string for the key and stores it in the table, which is both updated and
	 * returned.
	 */
	protected Hashtable addToReverseRefs(Hashtable revRefs, String refId, String idToAdd,
			String numberToAdd)
	{
		CodeString cs;
		if (revRefs.containsKey(refId))
		{
			cs = (CodeString) revRefs.get(refId);
		} else
		{
			cs = new CodeString();
		}
		cs = new CodeString(addToList(cs.getMeaning(), numberToAdd),
				addToList(cs.getCodeAsString(), idToAdd));
		revRefs.put(refId, cs);
		return revRefs;
	}

	protected CodeString removeSourcesFromList(CodeString list, CodeString stringsToRemove)
	{
		// Builds a fresh result, keeping only the entries whose ID is not found in the removal
		// IDs.
		CodeString result = new CodeString();

		StringTokenizer stListIDs = new StringTokenizer(list.getCodeAsString(), ",");
		// The numbers must line up with the IDs one to one, since both tokenizers advance
		// together.
		StringTokenizer stListNumbers = new StringTokenizer(list.getMeaning(), ",");
		String idsToRemove = stringsToRemove.getCodeAsString();

		String currentID;

		while (stListIDs.hasMoreTokens())
		{
			currentID = stListIDs.nextToken();
			// The removal IDs are tested as one comma-separated string with indexOf.
			if (idsToRemove.indexOf(currentID) < 0)
			{
				result = addToList(result, currentID, stListNumbers.nextToken());
			} else
				stListNumbers.nextToken();
		}
		return result;
	}

	/**
	 * Sets up the listener for the tables on the "Run Before" tab.
	 */
	private void setupRunBeforeTableListeners()
	{
		runBeforeDualChangedListener = new CLDualObjectsChangedListener()
		{
			public void cLDualObjectsChanged(CLDualObjectsChangedEvent e)
			{
				// Changes to the available table drop the sources from it again, so a package is
				// never offered as its own dependency.
				if (e.isFromFirstObject())
				{
					runBeforeDualTables.deleteOtherItems(
							(CLTableModel) runBeforeDualTables.getFirstDataModel(),
							sourceCapsulesAsDep);
					((CLTableModel) runBeforeDualTables.getFirstDataModel()).updateTable();
				} else
				{
					// The field is re-read from the dependent table's model, so apply saves what
					// the table shows.
					runBeforeCapsules = getDependencies(runBeforeDualTables);
					((CLTableModel) runBeforeDualTables.getSecondDataModel()).updateTable();
				}
			}
		};

		runBeforeDualTables.addCLDualObjectsChangedListener(runBeforeDualChangedListener);
	}

	/**
	 * Sets up the listener for the tables on the "Run After" tab.
	 */
	private void setupRunAfterTableListeners()
	{

		// Mirrors the run-before listener for the run-after tab and field.
		runAfterDualChangedListener = new CLDualObjectsChangedListener()
		{
			public void cLDualObjectsChanged(CLDualObjectsChangedEvent e)
			{
				if (e.isFromFirstObject())
				{
					runAfterDualTables.deleteOtherItems(
							(CLTableModel) runAfterDualTables.getFirstDataModel(),
							sourceCapsulesAsDep);
					((CLTableModel) runAfterDualTables.getFirstDataModel()).updateTable();
				} else
				{
					runAfterCapsules = getDependencies(runAfterDualTables);
					((CLTableModel) runAfterDualTables.getSecondDataModel()).updateTable();
				}
			}
		};

		runAfterDualTables.addCLDualObjectsChangedListener(runAfterDualChangedListener);
	}

	/**
	 * Enables auto-locking on the given dual tables, with this pane as listener.
	 * 
	 * @param depDualTables 
	 */
	private void setupDualTableAutoLocking(CLDualCellDisplayableTables depDualTables)
	{
		// Edits in the tables call requestLock on this pane through the auto-locking listener.
		depDualTables.setAutoLockingEnabled(true);
		depDualTables.addAutoLockingListener(this);
	}

	protected void setupRunBeforeModels()
	{
		// Both tables on the tab get their own model instance with the same pseudocapsule columns.
		setupRunBeforeTableModel(getDependentPKGTable(runBeforeDualTables));
		setupRunBeforeTableModel(getAvailablePKGTable(runBeforeDualTables));
	}

	protected void setupRunAfterModels()
	{
		// Both tables on the run-after tab get their own model instance, like on the run-before
		// tab.
		setupRunAfterTableModel(getDependentPKGTable(runAfterDualTables));
		setupRunAfterTableModel(getAvailablePKGTable(runAfterDualTables));
	}

	protected CellDisplayableTable getDependentPKGTable(CLDualCellDisplayableTables depDualTables)
	{
		return (CellDisplayableTable) (depDualTables.getSecondObject());
	}

	protected CellDisplayableTable getAvailablePKGTable(CLDualCellDisplayableTables depDualTables)
	{
		return (CellDisplayableTable) (depDualTables.getFirstObject());
	}

	/**
	 * Sets up the model of a table on the "Run Before" tab.
	 */
	protected void setupRunBeforeTableModel(CellDisplayableTable depTable)
	{
		// Column layout comes from the pseudocapsule's column info.
		CellDisplayableTableModel tm = new ReleasePKGDepDialogPaneClosure5(this);
		tm.setColumnInfo(ReleasePKGDepPseudoCapsule.COL_INFO);
		depTable.setModel(tm);
	}

	protected void setupRunAfterTableModel(CellDisplayableTable depTable)
	{
		// Same column layout as the run-before models.
		CellDisplayableTableModel tm = new ReleasePKGDepDialogPaneClosure6(this);
		tm.setColumnInfo(ReleasePKGDepPseudoCapsule.COL_INFO);
		depTable.setModel(tm);
	}

	/**
	 * Fills the dual tables with the dependent and available packages, removing the
	 * exclusions and the source packages from the available list.
	 * 
	 * @param dependent List
	 */
	public void setDependencyDetails(CLDualCellDisplayableTables depDualTables, java.util.List dependent,
			java.util.List exclusions, java.util.List available)
	{

		depDualTables.setSecondData(dependent);
		depDualTables.setFirstData(available);
		// Filtering happens after the available data is set, removing first the other tab's
		// dependents and then the sources.
		depDualTables.deleteOtherItems(
				(CLTableModel) (getAvailablePKGTable(depDualTables).getModel()), exclusions);
		depDualTables.deleteOtherItems(
				(CLTableModel) (getAvailablePKGTable(depDualTables).getModel()), sourceCapsulesAsDep);
		// Automatic column resizing is turned off only for a table that received rows.
		if (dependent.size() > 0)
		{
			CellDisplayableTable depTable = getDependentPKGTable(depDualTables);
			depTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		if (available.size() > 0)
		{
			CellDisplayableTable availTable = getAvailablePKGTable(depDualTables);
			availTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
	}

	/**
	 * Method getNumDependencies(CLDualCellDisplayableTables)
	 * Gets the number of dependencies in the dependent list of the table.
	 * @return int num of capsules in the dependent list
	 * @param depDualTables
	 */
	protected int getNumDependencies(CLDualCellDisplayableTables depDualTables)
	{

		// Counts only the capsules the utility treats as valid, so it can be smaller than the
		// dependent list's size.
		return CapsuleUtils.getNumberOfValidCapsules(getDependencies(depDualTables));
	}

	/**
	 * Method getDependencies(CLDualCellDisplayableTables depDualTables)
	 * Get the vector of all objects from the dependent table.
	 * 
	 * @param depDualTables
	 * @return java.util.List The vector of all elements in the dependent table.
	 */
	public java.util.List getDependencies(CLDualCellDisplayableTables depDualTables)
	{

		// Returns the dependent table model's data, which the table listeners assign back to the
		// run-before or run-after field.
		return ((CLTableModel) (getDependentPKGTable(depDualTables).getModel())).getData();
	}
}
