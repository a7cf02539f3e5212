/*
 * Lets the user search for entities of one type and add the chosen rows to an owning
 * EntityAdditionPanel, inside a non-primary CLDialogPane. The List button validates the query
 * fields, runs a server search and loads the result into the table. Each result row is then
 * flagged Y or N against includedKeyMap, the keys the owner already holds. OK, Add or a
 * double-click on a single selected row passes the selection through relationship validation and
 * duplicate filtering before handing it to the owner. A small state manager switches the default
 * button and the enabled controls between "nothing selected" and "selected".
 */
package com.solbevex.core.gui;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLGuiUtils;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLSplitPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.SearchResultTable;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

public class EntitySelectionDialogPane extends CLPanel implements ActionListener, ListSelectionListener, StateListener {
	/**
	 * Hosts this panel, its status bar, the default and cancel buttons and the busy indicator;
	 * every status message below goes through it.
	 */
	private CLDialogPane dialogPane = new CLDialogPane(false);

	protected EntityQueryPanel queryPanel;
	protected int queryEntityId;
	/**
	 * Stays -1 until setSourceEntityId is called, and is passed to reference relationship
	 * validation on each add.
	 */
	protected int sourceEntityId = -1;
	protected CellDisplayableSearchResultTableModel queryTableModel;
	protected TableModelColumnMap columnMap;
	/**
	 * The last search result, shared by the add, duplicate-check and inclusion-flag code; it is
	 * null after Clear and before the first List.
	 */
	protected QueryResult results;
	/**
	 * Maps a key to a display value: for reference capsules, field 44 maps to field 20; for other
	 * capsules, the primary key string maps to itself. Result rows are matched against it by
	 * primary key or user key.
	 */
	protected Hashtable includedKeyMap = new Hashtable(); // keys of entities
															// already included
	protected EntityAdditionPanel entityPanel;
	protected RelationshipComponents relComponents = null;
	protected StateManager stateManager;

	/**
	 * These values are indices into the DefaultState names built in setupStateManager, so their
	 * order must match "None-Selected", "Selected".
	 */
	public final static int NONE_SELECTED = 0;
	public final static int SELECT = 1;

	protected CLPanel container; // gui container for relationship
	protected CLButton listButton;
	protected CLButton clearButton;
	protected CLPanel queryResultPanel;
	protected CLScrollPane resultScrollPane;
	protected SearchResultTable queryTable;
	protected CLPanel buttonPanel;
	protected CLPanel customButtonPanel; // contains ok, add and close buttons
	protected CLButton addButton;
	protected CLPanel queryButtonPanel;
	protected CLButton closeButton;
	protected CLButton okButton;
	protected CLLabel maxRowsLabel;
	protected CLTextField maxRowsTF;
	protected CLPanel maxRowsPanel;
	protected CLSplitPane splitPane;
	protected CLPanel topPanel;
	protected CLSplitPane bottomSplitPane;

	protected boolean hasRelationshipComponents;

	/**
	 * The owner and queryPanel must be assigned before init(), because init builds the inclusion
	 * map from the owner and places the query panel in the layout.
	 */
	public EntitySelectionDialogPane(EntityAdditionPanel owner, EntityQueryPanel queryPanel, int queryEntityId,
			TableModelColumnMap columnMap, boolean hasRelationshipComponents) {
		entityPanel = owner;
		this.queryPanel = queryPanel;
		this.queryEntityId = queryEntityId;
		this.hasRelationshipComponents = hasRelationshipComponents;
		this.columnMap = columnMap;
		init();
		dialogPane.addPluginPanel(this);
		dialogPane.getStatusPanel().setVisible(true);
		dialogPane.setUsagePrimaryDialog(false);
		// The query panel's screen components are what checkValidatableObjects inspects when List
		// is pressed.
		dialogPane.setValidatableObjects(queryPanel.getScreenComponents());
	}

	/**
	 * Builds a vertical split with the query panel and its buttons on top and the results below.
	 * When hasRelationshipComponents is set, a second split puts a relationship container above
	 * the results.
	 */
	private void init() {
		setLayout(new BorderLayout(0, 0));
		setSize(720, 590);
		topPanel = new CLPanel();
		topPanel.setLayout(new BorderLayout(0, 0));
		// The cast means the supplied EntityQueryPanel must also be a CLPanel.
		topPanel.add("Center", (CLPanel) queryPanel);
		buttonPanel = new CLPanel();
		buttonPanel.setLayout(new BorderLayout());
		maxRowsPanel = new CLPanel();
		maxRowsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		maxRowsLabel = new CLLabel();
		maxRowsLabel.setText(ResourceUtil.getValue("KNTA_Resources", "MAX_ROWS_LABEL.TXT"));
		maxRowsPanel.add(maxRowsLabel);
		maxRowsTF = new CLTextField();
		maxRowsTF.setDataMask(3);
		maxRowsTF.setData(DBConstants.DEFAULT_MAX_ROWS_RETURNED);
		maxRowsPanel.add(maxRowsTF);
		buttonPanel.add("Center", maxRowsPanel);
		queryButtonPanel = new CLPanel();
		queryButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		clearButton = new CLButton();
		clearButton.setText(ResourceUtil.getValue("KNTA_Resources", "CLEAR_BUTTON_CAPTION.TXT"));
		clearButton.setActionCommand("Clear");
		clearButton.setComponentID("CmFsClear");
		queryButtonPanel.add(clearButton);
		listButton = new CLButton();
		listButton.setText(ResourceUtil.getValue("KNTA_Resources", "LIST_BUTTON_CAPTION.TXT"));
		listButton.setActionCommand("List");
		listButton.setComponentID("CmFsList");
		queryButtonPanel.add(listButton);
		buttonPanel.add("East", queryButtonPanel);
		topPanel.add("South", buttonPanel);
		queryResultPanel = new CLPanel();
		queryResultPanel.setBevelStyle(4);
		queryResultPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "QUERY_RESULTS_TITLE.TXT"));
		queryResultPanel.setLayout(new BorderLayout(0, 0));
		queryResultPanel.setMinimumSize(new Dimension(20, 70));
		queryResultPanel.setPreferredSize(new Dimension(720, 70));
		resultScrollPane = new CLScrollPane();
		resultScrollPane.setOpaque(true);
		queryResultPanel.add("Center", resultScrollPane);
		queryTable = new SearchResultTable();
		queryTable.setCLFont(1);
		queryTable.setComponentID("CmFsQuery");
		queryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		queryTable.setAutoscrolls(true);
		queryTable.setPreferredScrollableViewportSize(new Dimension(20, 70));
		resultScrollPane.getViewport().add(queryTable);
		resultScrollPane.setAutoscrolls(true);
		customButtonPanel = new CLPanel();
		customButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		okButton = new CLButton();
		okButton.setText(ResourceUtil.getValue("KNTA_Resources", "OK_BUTTON_CAPTION.TXT"));
		okButton.setActionCommand("OK");
		okButton.setComponentID("CmFsOk");
		okButton.setBounds(0, 0, 20, 40);
		customButtonPanel.add(okButton);
		addButton = new CLButton();
		addButton.setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
		addButton.setActionCommand("Add");
		addButton.setComponentID("CmFsCopy");
		addButton.setBounds(0, 0, 20, 40);
		customButtonPanel.add(addButton);
		closeButton = new CLButton();
		closeButton.setText(ResourceUtil.getValue("KNTA_Resources", "CANCEL_BUTTON_CAPTION.TXT"));
		closeButton.setActionCommand("Close");
		closeButton.setComponentID("CmFsClose");
		closeButton.setBounds(0, 0, 20, 40);
		customButtonPanel.add(closeButton);
		queryResultPanel.add("South", customButtonPanel);
		// if hasRelationshipComponents, set up the container for the
		// relationship components above the results.
		if (hasRelationshipComponents) {
			// container exists only in this branch, so setupRelationshipComponents can only be
			// used on panes built with hasRelationshipComponents true.
			container = new CLPanel();
			container.setBevelStyle(5);
			container.setLayout(new BorderLayout(0, 0));
			container.setPreferredSize(new Dimension(720, 30));
			bottomSplitPane = new CLSplitPane();
			bottomSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			bottomSplitPane.setTopComponent(container);
			bottomSplitPane.setBottomComponent(queryResultPanel);
			bottomSplitPane.setOneTouchExpandable(true);
			bottomSplitPane.setResizeWeight(.5);
		}
		splitPane = new CLSplitPane();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setTopComponent(topPanel);
		if (hasRelationshipComponents) {
			splitPane.setBottomComponent(bottomSplitPane);
		} else {
			splitPane.setBottomComponent(queryResultPanel);
		}
		splitPane.setOneTouchExpandable(true);
		// A weight of 0 gives all extra height to the results side when the dialog grows.
		splitPane.setResizeWeight(0.);
		add("Center", splitPane);
		okButton.addActionListener(this);
		addButton.addActionListener(this);
		closeButton.addActionListener(this);
		listButton.addActionListener(this);
		clearButton.addActionListener(this);
		clearButton.setDefaultCapable(false);
		okButton.setDefaultCapable(true);
		addButton.setDefaultCapable(false);
		listButton.setDefaultCapable(true);
		closeButton.setDefaultCapable(false);
		TableMouseAdapter lMouseAction = new TableMouseAdapter(this);
		queryTable.addMouseListener(lMouseAction);
		// Order matters here: the state manager needs okButton and addButton to exist already, and
		// setState needs the state manager.
		setupInclusionMap();
		setupTableModel();
		setupStateManager();
		setState(NONE_SELECTED);
	}

	/**
	 * Lays out the relationship label on row 1 and every radio button from the relationship
	 * component in a nested panel on row 2, then scrolls the whole block inside container.
	 */
	public void setupRelationshipComponents(RelationshipComponents components) {
		relComponents = components;
		CLPanel relPanel = new CLPanel();
		CLLayout relLayout = new CLLayout(relPanel);
		int guiRowCount = 1;
		relLayout.add(relComponents.getLabelComponent(), 1, guiRowCount++, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST, new Insets(8, 8, 0, 0));
		// add radio buttons
		CLPanel relDetailPanel = new CLPanel();
		CLLayout relDelLayout = new CLLayout(relDetailPanel);
		Enumeration elements = relComponents.getRelationshipComponent().getElements();
		int detailRowCount = 1;
		while (elements.hasMoreElements()) {
			relDelLayout.add((CLRadioButton) elements.nextElement(), 1, detailRowCount++, 1, 1, 0.5, 0.0,
					GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, new Insets(0, 8, 0, 0));
		}
		relLayout.add(relDetailPanel, 1, guiRowCount);
		CLScrollPane relScrollPane = new CLScrollPane();
		relScrollPane.setOpaque(true);
		relScrollPane.getViewport().add(relPanel);
		relScrollPane.setAutoscrolls(true);
		container.add("Center", relScrollPane);
		// The inclusion map is rebuilt because its reference entries depend on the target entity
		// id of the new components.
		setupInclusionMap();
	}

	public RelationshipComponents getRelationshipComponents() {
		return relComponents;
	}

	public TableColumnModel getTableColumnModel() {
		return queryTable.getColumnModel();
	}

	/**
	 * Rebuilds includedKeyMap from scratch from the owner's inclusion capsules, skipping any
	 * capsule marked deleted.
	 */
	protected void setupInclusionMap() {
		List entityCapsules = entityPanel.getInclusionCapsules();
		includedKeyMap.clear();
		String targetEntityId = "";
		if (relComponents != null) {
			// Reference capsules count only when their field 9 equals this target id, compared as
			// a string.
			targetEntityId = Integer.toString(relComponents.getTargetEntityId());
		}
		for (int i = 0; i < entityCapsules.size(); i++) {
			BaseCapsule capsule = (BaseCapsule) entityCapsules.get(i);
			if (!capsule.isDeleted()) { // add the capsules
										// that have
										// not been marked
										// as deleted.
				if (capsule instanceof CLReferenceCapsule) {
					// for references, only count those pointing to the
					// same target entity.
					if (targetEntityId.equals(capsule.getFieldAt(9))) {
						String capsuleKey = capsule.getFieldAt(44).toString();
						includedKeyMap.put(capsuleKey, capsule.getFieldAt(20));
					}
				} else {
					// regular capsule
					includedKeyMap.put(capsule.getPrimaryKeyString(), capsule.getPrimaryKeyString());
				}
			}
		}
	}

	/**
	 * The table starts with no search result. The display column at index 1 is drawn in bold using
	 * the font size of cell (0,0).
	 */
	protected void setupTableModel() {
		ListSelectionModel selectionModel = queryTable.getSelectionModel();
		selectionModel.addListSelectionListener(this);
		queryTableModel = new CellDisplayableSearchResultTableModel();
		queryTableModel.setSearchResult(null);
		queryTableModel.setColumnMap(columnMap);
		queryTable.setModel(queryTableModel);
		queryTable.setRowSelectionAllowed(true);
		queryTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		queryTable.setForegroundAtDisplayIndex(1, CLGuiUtils.getColor(13));
		queryTable.setFontAtDisplayIndex(1, new Font(queryTable.getFontAt(0, 0).getName(), Font.BOLD, queryTable
				.getFontAt(0, 0).getSize()));
	}

	protected void setupStateManager() {
		// Each int array passed to addStateChild below has one entry per state name here, in the
		// same order as NONE_SELECTED and SELECT.
		DefaultState d = new DefaultState(new String[] { "None-Selected", "Selected" });
		stateManager = new StateManager(d);
		StatusBarStateChanger statusBarStateChanger = new StatusBarStateChanger(dialogPane);
		try {
			stateManager.addStateChild(okButton, new int[] { 1, 1 });
			stateManager.addStateChild(addButton, new int[] { 0, 1 });
			stateManager.addStateChild(statusBarStateChanger, new int[] { 0, 0 });
		} catch (StateException c) {
			CLOptionPane.showMessageDialog(this, c);
		}
	}

	/**
	 * In NONE_SELECTED, Enter runs List. In SELECT, Enter runs OK and focus moves to the OK
	 * button.
	 */
	public void setState(int stateValue) {
		stateManager.setState(stateValue);
		if (stateValue == NONE_SELECTED) {
			dialogPane.setDefaultButton(listButton);
		} else if (stateValue == SELECT) {
			dialogPane.setDefaultButton(okButton);
			okButton.requestFocus();
		}
	}

	/**
	 * Any selection event with a non-negative first index switches to SELECT. Deselecting rows
	 * does not switch back; only init and Clear set NONE_SELECTED.
	 */
	public void valueChanged(ListSelectionEvent event) {
		if (event.getSource() == queryTable.getSelectionModel() && event.getFirstIndex() >= 0) {
			setState(SELECT);
		}
	}

	/**
	 * Returns the table's selected view row indices, boxed, in the order JTable reports them;
	 * callers use them directly as row indices into results.
	 */
	protected List getSelectedRows() {
		List result = new ArrayList();
		int[] selected = queryTable.getSelectedRows();
		for (int i = 0; i < selected.length; i++) {
			result.add(new Integer(selected[i]));
		}
		return result;
	}

	public void actionPerformed(ActionEvent event) {
		// OK is matched by source and the other buttons by action command. Because of the
		// short-circuit, OK in NONE_SELECTED closes without trying an add. In SELECT, the dialog
		// closes only if the add returns true.
		if (event.getSource() == okButton) {
			// we only exit if there was no data selected OR it was added.
			if (stateManager.getState() == NONE_SELECTED || addButtonPressed())
			{
				closeButtonPressed();
			}
		} else if (event.getActionCommand().equals("Add")) {
			addButtonPressed();
		} else if (event.getActionCommand().equals("Close")) {
			closeButtonPressed();
		} else if (event.getActionCommand().equals("Clear")) {
			clearButtonPressed();
		} else if (event.getActionCommand().equals("List")) {
			listButtonPressed();
		}
	}

	/**
	 * Resets the query fields, empties the table and returns to NONE_SELECTED so Enter again means
	 * List.
	 */
	protected void clearButtonPressed() {
		// reset the query fields and the result table.
		queryPanel.initComponents();
		queryTable.clearSelection();
		setUpResultTable(null);
		queryTableModel.updateTable();
		dialogPane.setStatusbarLabel(new StringBuffer().append(
				ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_CLEAR").getMessage()).append(
				ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
		setState(NONE_SELECTED);
	}

	/**
	 * Returns true only when the owner's addEntity reports success. A failed lock, a relationship
	 * validation error or a failed add leaves the dialog open when reached from OK.
	 */
	protected boolean addButtonPressed() {
		boolean result = false;
		List addedRows = getSelectedRows();
		try {
			// The lock is requested before anything else; a LockException skips the whole add and
			// only shows its message.
			entityPanel.fireLockRequest(entityPanel);
			dialogPane.setBusy(true);
			int sizeBeforeAdd = entityPanel.getEntityCapsules().size();
			int sizeAfterAdd = sizeBeforeAdd;
			String[] queryIds = new String[addedRows.size()];
			for (int i = 0; i < addedRows.size(); i++) {
				Integer index = (Integer) addedRows.get(i);
				// Each selected row's primary key is collected so the relationship rules can be
				// checked for the whole selection at once.
				queryIds[i] = results.getPrimaryKey(index).toString();
			}
			if (CLReferencesUtils.validateReferenceRelationship(queryIds, queryEntityId, sourceEntityId, relComponents) != null) {
				// This early return still runs the finally block, so the busy state is cleared.
				return false;
			}
			// hasDuplicates returns positions within addedRows, not table rows, in ascending
			// order.
			List refsToBeRemoved = hasDuplicates(addedRows);
			if (refsToBeRemoved != null) {
				for (int m = 0; m < refsToBeRemoved.size(); m++) {
					int removeIndex = ((Integer) refsToBeRemoved.get(m)).intValue();
					// intValue() makes this call List.remove(int), which removes by position;
					// passing the Integer would select remove(Object) and remove by value instead.
					addedRows.remove(removeIndex);
					// Each removal shifts later elements down by one, so later positions above the
					// removed one are decremented. Example: addedRows [3,5,7,9] with duplicate
					// positions [1,3] gives removal of position 1 and [3,7,9]; position 3 becomes
					// 2, which leaves [3,7].
					for (int n = m + 1; n < refsToBeRemoved.size(); n++) {
						int laterRemoveIndex = ((Integer) refsToBeRemoved.get(n)).intValue();
						if (removeIndex < laterRemoveIndex)
							refsToBeRemoved.set(n, new Integer(laterRemoveIndex - 1));
					}
				}
			}
			result = entityPanel.addEntity(results, addedRows, this);
			sizeAfterAdd = entityPanel.getEntityCapsules().size();
			if (result) {
				String sm = new StringBuffer().append(
						ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_ADD").getMessage()).append(
						ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString();
				dialogPane.setStatusbarLabel(sm);
			} else {
				String sm = new StringBuffer().append(
						ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_ADD").getMessage()).append(
						ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage())
						.append(" ").append(EntityInfo.getEntityName(queryEntityId)).append(
								ResourceUtil.getMessage("KNTA_Messages", "STATUS_ALREADY_EXISTS").getMessage()).toString();
				dialogPane.setStatusbarLabel(sm);
			}
			// The map and flags are rebuilt after the add so that rows added just now show as
			// included when the table is redrawn.
			setupInclusionMap();
			setInclusionFlag(results);
			queryTableModel.updateTable();
		} catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e.getMessage());
		} finally {
			dialogPane.setBusy(false);
		}

		return result;
	}

	/**
	 * Returns the positions in rows whose primary key or user key is already in includedKeyMap, or
	 * null when rows is empty or nothing matches. Any match produces one message dialog listing
	 * the display values of every match.
	 */
	protected List hasDuplicates(List rows) {
		List duplicateReferences = new ArrayList(rows.size());
		if (rows == null || rows.size() == 0) {
			return null;
		} else {
			StringBuffer duplicates = new StringBuffer(30);
			for (int i = 0; i < rows.size(); i++) {
				Integer index = (Integer) rows.get(i);
				String key = results.getPrimaryKey(index).toString();
				String alternateKey = results.getUserKey(index.intValue()).toString();
				if (includedKeyMap.containsKey(key) || includedKeyMap.containsKey(alternateKey)) {
					// The primary key lookup is tried first; the user key value is used only when
					// the primary key has no entry.
					String refName = (String) includedKeyMap.get(key);
					if (refName == null) {
						refName = (String) includedKeyMap.get(alternateKey);
					}
					if (duplicates.length() == 0) {
						duplicates.append(refName);
					} else {
						duplicates.append(", ");
						duplicates.append(refName);
					}
					duplicateReferences.add(new Integer(i));
				}
			}
			if (duplicates.length() > 0) {
				CLOptionPane.showMessageDialog(this, new StringBuffer().append(
						ResourceUtil.getMessage("KNTA_Messages", "STATUS_ALREADY_EXISTS").getMessage()).append(
						EntityInfo.getPluralEntityName(queryEntityId)).append(" (").append(duplicates).append(")")
						.toString());
			}
			if (duplicateReferences.size() > 0) {
				return duplicateReferences;
			} else {
				return null;
			}
		}
	}

	/**
	 * Validation failures return before the try/finally below, so the busy flag is cleared by hand
	 * in that branch.
	 */
	protected final void listButtonPressed() {
		dialogPane.setBusy(true);
		try {
			dialogPane.checkValidatableObjects();
		} catch (InvalidDataException ide) {
			dialogPane.handleInvalidDataException(ide);
			dialogPane.setStatusbarLabel(new StringBuffer().append(
					ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_LIST").getMessage()).append(
					ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
			dialogPane.setBusy(false);
			return;
		}
		// The max rows field carries an integer mask; its value may be null, and the limit note
		// below is then never added.
		Integer maxRows = (Integer) maxRowsTF.getData();
		SearchPacket packet = new SearchPacket();
		packet.setMaxRows(maxRows);
		packet.setParameters(queryPanel.getParameters());
		try {
			QueryResult result = SessionManager.sysPlugin.search(queryEntityId, packet);
			// This sets its own record-count status, which the "records loaded" message below
			// replaces.
			setUpResultTable(result);
			int recordsReturned = result.getRowCount();
			StringBuffer sm = new StringBuffer(ResourceUtil.getMessage("KNTA_Messages", "STATUS_RECORDS_LOADED")
					.getMessage(new String[] { Integer.toString(recordsReturned) }));
			// When the row count equals the limit, the result was probably cut off. Example: with
			// a limit of 200, 200 rows add the note, but 199 rows do not.
			if (maxRows != null && recordsReturned == maxRows.intValue()) {
				sm.append(new StringBuffer().append(" ").append(
						ResourceUtil.getMessage("KNTA_Messages", "QUERY_LIMITED_BY_MAXROWS").getMessage()).toString());
			}
			dialogPane.setStatusbarLabel(sm.toString());
			// Runs after the pending events on the event thread. It collapses the query area so
			// the results get the full height, preselects the first row unless its INCLUSION_FLAG
			// marks it as already included, and makes OK the default button.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					splitPane.setDividerLocation(0.);
					if (queryTable.getRowCount() > 0 && results != null && results.getRowCount() > 0) {
						if (!results.getBoolString("INCLUSION_FLAG", 0)) {
							queryTable.setRowSelected(0);
						}
					}
					dialogPane.setDefaultButton(okButton);
				}
			});
		} catch (AppException ae) {
			CLOptionPane.showMessageDialog(this, ae);
			dialogPane.setStatusbarLabel(new StringBuffer().append(
					ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_LIST").getMessage()).append(
					ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
		} catch (RemoteException re) {
			CLOptionPane.showMessageDialog(this, re);
			dialogPane.setStatusbarLabel(new StringBuffer().append(
					ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_LIST").getMessage()).append(
					ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
		} finally {
			dialogPane.setBusy(false);
		}
	}

	/**
	 * Stores the result shared by the other methods, flags the rows, and refreshes the table. A
	 * null result clears the table and reports 0 records.
	 */
	private void setUpResultTable(QueryResult result) {
		results = result;
		setInclusionFlag(results);
		queryTableModel.setSearchResult(results);
		queryTableModel.updateTable();
		dialogPane.setStatusbarLabel(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources",
				"NUMBER_OF_RECORDS_FOUND_STATUS.TXT"), new String[] { new StringBuffer().append("").append(
				results == null ? 0 : results.getRowCount()).toString() }));
	}

	/**
	 * Adds a String INCLUSION_FLAG column and sets it to "Y" for rows whose primary or user key is
	 * in includedKeyMap, and "N" otherwise. A null result is ignored.
	 */
	protected void setInclusionFlag(QueryResult result) {
		if (result != null) {
			// The String class is looked up once and then cached in stringClass for later calls.
			result.addColumn("INCLUSION_FLAG", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
			for (int i = 0; i < result.getRowCount(); i++) {
				if (includedKeyMap.containsKey(result.getPrimaryKey(i).toString())
						|| includedKeyMap.containsKey(result.getUserKey(i).toString())) {
					result.setValue("INCLUSION_FLAG", i, "Y");
				} else {
					result.setValue("INCLUSION_FLAG", i, "N");
				}
			}
		}
	}

	/**
	 * The status text is cleared first so the next showing of the dialog starts with an empty
	 * status bar.
	 */
	protected final void closeButtonPressed() {
		dialogPane.setStatusbarLabel("");
		dialogPane.hideDialogPane();
	}

	/**
	 * Makes closeButton act as cancel and focuses the first focusable text area of the query
	 * panel. The title holds the entity name, and the dialog size is read from resource values.
	 */
	public void showDialog() {
		dialogPane.setAlternateCancelButton(closeButton);
		dialogPane.setComponentToFocus((JComponent) FocusUtils.findFirstFocusableTextArea((Component) queryPanel));
		dialogPane.showDialogPane(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources",
				"ENTITY_NAME_SELECTION_TITLE.TXT"), new String[] { new StringBuffer().append("").append(
				EntityInfo.getEntityName(queryEntityId)).toString() }), ResourceUtil.getValueAsInt("KNTA_Resources",
				"ENTITY_SELECTION_DIALOG_WIDTH.NUM"), ResourceUtil.getValueAsInt("KNTA_Resources",
				"ENTITY_SELECTION_DIALOG_HEIGHT.NUM"));
	}

	public void setSourceEntityId(int sourceEntityId) {
		this.sourceEntityId = sourceEntityId;
	}

	static Class stringClass;

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no
	 * handler.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException notFound) {

			throw new NoClassDefFoundError(notFound.getMessage());
		}
	}

	/**
	 * Static nested listener holding an explicit reference to the pane, so it can reach the
	 * protected queryTable field.
	 */
	static class TableMouseAdapter extends MouseAdapter {
		private final EntitySelectionDialogPane entitySelectionPane;

		TableMouseAdapter(EntitySelectionDialogPane entitySelectionPane) {
			this.entitySelectionPane = entitySelectionPane;
		}

		public void mouseReleased(MouseEvent e) {
			if (e.getSource() == entitySelectionPane.queryTable) {
				Point p = e.getPoint();
				// Runs only for a double-click released over a row while exactly one row is
				// selected. It adds without closing the dialog, unlike OK.
				if (entitySelectionPane.queryTable.rowAtPoint(p) != -1 && e.getClickCount() == 2 && entitySelectionPane.queryTable.getSelectedRowCount() == 1) {
					entitySelectionPane.addButtonPressed();
				}
			}
		}

	}

}
