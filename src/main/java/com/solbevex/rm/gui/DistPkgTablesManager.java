/*
 * Coordinates a distribution-package status view made of two tables side by side: a fixed tree
 * table whose rows are run-group and package capsules, and a scrollable table whose columns are
 * workflow steps. Column headers come from the step info list, and a collapsed subworkflow header
 * hides the headers after it whose dot-separated labels extend its own, which relies on
 * descendants following their parent in the list. Each tree row is sized to cover the detail rows
 * its capsule shows in the scrollable table, and absolute scrollable rows are mapped back to a
 * tree row by summing those detail-row counts. Expanding a header, a folder or a run-group summary
 * gathers the open nodes and the step IDs not yet loaded for them into a folder info packet. It
 * then has the panel's boss load and apply a query packet, and records the loaded steps on each
 * capsule so later expansions skip them.
 */
package com.solbevex.rm.gui;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.CellSpecificTableCellRenderer;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.util.CellObject;
import com.solbevex.core.util.MultilineHeaderRenderer;
import com.solbevex.core.util.SafeVectorEnumerator;
import com.solbevex.rm.capsule.DistPkgRowCapsule;
import com.solbevex.rm.capsule.PackageCapsule;
import com.solbevex.rm.capsule.RunGroupCapsule;
import com.solbevex.rm.packet.DistPkgNodeInfo;
import com.solbevex.rm.packet.DistPkgStatusFolderInfoPacket;
import com.solbevex.rm.packet.DistPkgStatusQueryInfoPacket;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.client.DistPkgStatusPanelBoss;
import com.solbevex.wf.gui.DistPKGStatusPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableColumn;

/**
 * The tables, their models and the panel's boss each get a back-reference to this manager from the
 * constructor, so they call back into it for column, row and step lookups.
 */
public class DistPkgTablesManager {
	/**
	 * complete workflow header info
	 */
	protected java.util.List workflowStepInfo;
	
	/**
	 * this is the full set of header info for all steps populated for this workflow.
	 */
	protected List columnHeader = new Vector();
	
	/**
	 * this is the set of header info currently visible, with top level headers collapsed as applicable
	 */
	protected List visibleColumnHeader = new Vector();
	
	/**
	 * this is maintained once on initial load and never changed
	 */
	protected List initialTopLevelSubWorkflowIDs = new Vector();
	
	/**
	 * Tree table whose visible tree rows drive both the row heights and the mapping of scrollable
	 * rows to capsules.
	 */
	protected DistPkgFixedTreeTable fixedTable;
	protected DistPkgFixedTreeTableModel fixedTableModel;
	
	/**
	 * Table whose columns follow visibleColumnHeader and whose rows are the detail rows of every
	 * visible tree row, laid end to end.
	 */
	protected DistPkgScrollableTable scrollableTable;
	protected DistPkgScrollableTableModel scrollableTableModel;
	
	/**
	 * Its boss runs every data load and apply in this class, and it is the tree-will-expand
	 * listener that is detached while a saved state is restored.
	 */
	protected DistPKGStatusPanel distPkgStatusPanel;
	
	/**
	 * Preferred widths of the current scrollable columns, refilled by setTableRenderer and then
	 * used to pin each column's minimum and maximum width.
	 */
	private int[] columnWidths;
	/**
	 * Column count taken once in updateInitialTablesDisplay.
	 */
	private int numOfColumns;

	/**
	 * Separates levels in step labels: a label "2.1" is a child of "2", and appending the dot
	 * keeps "10" from counting as a child of "1".
	 */
	private static final String DOT = ".";

	/**
	 * The order matters: fields are set first because initColumnHeader writes to
	 * scrollableTableModel, and setupInitialTopLevelWorkflow runs last because it reads the
	 * visible headers built by initColumnHeader.
	 */
	public DistPkgTablesManager(
			DistPkgFixedTreeTable fixedTable,
			DistPkgFixedTreeTableModel fixedTableModel,
			DistPkgScrollableTable scrollableTable,
			DistPkgScrollableTableModel scrollableTableModel,
			java.util.List stepInfoHeaders,
			DistPKGStatusPanel distPkgStatusPanel) {

		this.fixedTableModel = fixedTableModel;
		this.scrollableTableModel = scrollableTableModel;
		this.fixedTable = fixedTable;
		this.scrollableTable = scrollableTable;
		this.distPkgStatusPanel = distPkgStatusPanel;

		// A null or empty step list is replaced by a one-step placeholder, so the scrollable table
		// always has at least one column.
		if (stepInfoHeaders == null || stepInfoHeaders.size() == 0) {
			stepInfoHeaders = createDummyHeader();
		}

		initColumnHeader(stepInfoHeaders);

		//setup tree table
		((DistPkgStatusPanelBoss) distPkgStatusPanel.getBoss())
			.setTablesManager(this);
		
		fixedTableModel.setDistPkgTablesManager(this);
		fixedTable.setModel(fixedTableModel);
		((DistPkgTree) fixedTable.getTree())
			.setDistPKGStatusPanel(distPkgStatusPanel);
		
		//scrollable table
		scrollableTableModel.setDistPkgTablesManager(this);
		scrollableTable.setDistPkgTablesManager(this);
		scrollableTable.setModel(scrollableTableModel);
		scrollableTable.setFontDisplayForEnableDisableLine();
			
		// Every header cell starts collapsed, so at this point the visible headers are exactly the
		// top-level steps, and those IDs are what gets recorded.
		setupInitialTopLevelWorkflow();		
	}

	/**
	 * Builds a single approval step labelled "1" with an empty name, unique ID "-1" and a negative
	 * step ID, which the constructor and refreshColumnHeader use when no steps are given.
	 */
	private List createDummyHeader() {
		java.util.List stepInfoHeaders;
		stepInfoHeaders = new Vector(1);
		StepInfoCapsule stepInfo = new StepInfoCapsule();
		stepInfo.setFieldAt(
			StepInfoCapsule.STEP_TYPE_CODE,
			"APPROVAL");
		stepInfo.setFieldAt(StepInfoCapsule.STEP_LABEL, "1");
		stepInfo.setFieldAt(StepInfoCapsule.STEP_NAME, "");
		stepInfo.setFieldAt(
			StepInfoCapsule.UNIQUE_STEP_IDENTIFIER,
			"-1");
		stepInfo.setFieldAt(
			StepInfoCapsule.WORKFLOW_STEP_ID,
			new Integer(-999999999));
		stepInfoHeaders.add(stepInfo);
		return stepInfoHeaders;
	}

	/**
	 * @return Returns the scrollableTable.
	 */
	public DistPkgScrollableTable getScrollableTable() {
		return scrollableTable;
	}
	
	public DistPKGStatusPanel getDistPkgStatusPanel() {
		return distPkgStatusPanel;
	}

	/**
	 * Repeats the constructor's model wiring without rebuilding headers or touching the boss.
	 */
	public void setTablesModel() {

		//setup tree table
		fixedTableModel.setDistPkgTablesManager(this);
		fixedTable.setModel(fixedTableModel);
		((DistPkgTree) fixedTable.getTree())
			.setDistPKGStatusPanel(distPkgStatusPanel);
		
		//scrollable table
		scrollableTableModel.setDistPkgTablesManager(this);
		scrollableTable.setModel(scrollableTableModel);
		scrollableTable.setFontDisplayForEnableDisableLine();
	}

	/**
	 * Renderers are applied before row heights are adjusted, and adjustFixedTableRowHeight also
	 * resets the scrollable table's preferred size and updates its model.
	 */
	public void updateTablesDisplay() {
		
		//update the table renderer
		setTableRenderer();

		adjustFixedTableRowHeight();
	}
	
	/**
	 * After rendering, each column's minimum and maximum width are pinned to its preferred width
	 * so the user cannot resize columns. The scrollable table's preferred size then becomes the
	 * total column width by the fixed table's height.
	 */
	public void updateInitialTablesDisplay() {
		updateTablesDisplay();
		numOfColumns = scrollableTable.getColumnModel().getColumnCount();
		columnWidths = new int[numOfColumns];
		
		for (int i = 0; i < numOfColumns; i++) {
			columnWidths[i] = 
				scrollableTable.getColumnModel().getColumn(i).getPreferredWidth();
			// fix the width of this column to its preferred width
			scrollableTable.getColumnModel().getColumn(i).setMaxWidth(columnWidths[i]);
			scrollableTable.getColumnModel().getColumn(i).setMinWidth(columnWidths[i]);
		}
		
		updateTableWidth();

	}

	/**
	 * Loops over the visible header count and assumes the scrollable column model has at least
	 * that many columns. Each column gets this renderer and a multiline header renderer, and its
	 * preferred width is recorded into a freshly sized columnWidths.
	 */
	private void setTableRenderer() {
		DistPKGScrollableTableCellRenderer distPkgCellRenderer = 
				new DistPKGScrollableTableCellRenderer(this);
			
			//reset the column headers
			int numColumns = getVisibleColumnCount();
			columnWidths = new int[numColumns];
			for (int i = 0; i < numColumns; i++) {
				TableColumn tc =
					scrollableTable.getColumnModel().getColumn(i);
				tc.setCellRenderer(distPkgCellRenderer);
				ColumnHeaderCell columnHeaderCell =
					((ColumnHeaderCell) visibleColumnHeader.get(i));
				String title = columnHeaderCell.getStepName();
				String label = columnHeaderCell.getStepLabel();
	
				if (columnHeaderCell.isLeaf()) {
					tc.setHeaderRenderer(new MultilineHeaderRenderer(title,
							label, null));
				} else {
					// Leaf headers pass a null open flag. Subworkflow headers pass the inverse of
					// collapsed, so a collapsed header gets FALSE and an expanded one gets TRUE.
					Boolean open = columnHeaderCell.isCollapsed()
							? Boolean.FALSE : Boolean.TRUE;
					tc.setHeaderRenderer(new MultilineHeaderRenderer(title,
							label, open));
				}
				columnWidths[i] = tc.getPreferredWidth();
			}
			
			//set an empty renderer on the columns of the fixed table
			numColumns = fixedTableModel.getColumnCount();
			for (int i = 0; i < numColumns; i++) {
				TableColumn tc =
					fixedTable.getColumnModel().getColumn(i);
				tc.setHeaderRenderer(new MultilineHeaderRenderer(
						tc.getHeaderValue().toString(), "", null));			
			}	
	}

	/**
	 * Reads the map filled by buildColumnInfoHeaders; returns null for an ID that was never shown.
	 */
	public Integer getStepIDForUniqueStepID(String uniqueStepID) {
		return (Integer) uniqueStepIDToStepIDMap.get(uniqueStepID);
	}
	
	/**
	 * Column keys are 0-based visible indexes, as written by buildColumnInfoHeaders.
	 */
	public String getUniqueStepIDForColumn(Integer col) {
		return (String) columnToUniqueStepIDMap.get(col);
	}
	
	public String getUniqueStepIDForColumn(int col) {
		return (String) columnToUniqueStepIDMap.get(new Integer(col));
	}

	public String getStepNameForColumn(Integer col) {
		return getStepNameForUID(getUniqueStepIDForColumn(col));
	}
	
	public String getStepNameForColumn(int col) {
		return getStepNameForUID(getUniqueStepIDForColumn(new Integer(col)));
	}

	
	/**
	 * Reads field 14 of the step info for the column's unique ID; returns null when no step info
	 * has that ID.
	 */
	public String getActionButtonLabelForColumn(Integer col) {
		return (String) getStepFieldAtForUID(
				getUniqueStepIDForColumn(col),
			14);
	}
	
	public String getActionButtonLabelForColumn(int col) {
		return (String) getStepFieldAtForUID(
				getUniqueStepIDForColumn(new Integer(col)),
			14);
	}
	
	/**
	 * Both maps are rewritten for each visible column on every header rebuild; they are not
	 * cleared first.
	 */
	protected Hashtable columnToUniqueStepIDMap = new Hashtable();
	protected Hashtable uniqueStepIDToStepIDMap = new Hashtable();
	
	/**
	 * The boss decides, from a row and column cell, whether that cell maps to a line summary
	 * status.
	 */
	public boolean isSummaryStatusSelected(
		int absoluteScrollableRow,
		int column) {

		return ((DistPkgStatusPanelBoss) distPkgStatusPanel.getBoss())
			.isCellMappedToLineSummaryStatus(
				new CellObject(absoluteScrollableRow, column));
	}

	public CLTable getFixedTable() {
		return fixedTable;
	}

	/**
	 * Leaf columns return at once. When a collapsed subworkflow is clicked, its data is loaded
	 * through openHeaderNode before the toggle, and then the columns are rebuilt. For example,
	 * with visible columns "1", "2" (collapsed) and "3", clicking column 1 loads "2", marks it
	 * expanded, and the rebuild shows "1", "2", "2.1", "2.2", "3".
	 */
	public void notifyHeaderChange(int col) {
		
		if (getColumnHeaderCellForUID(
			getUniqueStepIDForColumn(col)).isLeaf())
		{
			//leaf headers can't be expanded or collapsed
			return;
		}
		//find the column clicked on
		ColumnHeaderCell headerCell = (ColumnHeaderCell)visibleColumnHeader.get(col);
		//if this one is collapsed, then need to query the DB for the exp/coll state
		if (!headerCell.isLeaf() && headerCell.isCollapsed()){
			//it's just about to be expanded
			openHeaderNode(col,false);			
		}
		
		headerCell.toggleIsCollapsed();
		updateScrollableDisplayedHeader();
	}

	/**
	 * Rebuilds the column info from the current collapse states, refreshes the table and its
	 * renderers, then pins each column to the width setTableRenderer just recorded.
	 */
	public void updateScrollableDisplayedHeader() {
		scrollableTableModel.setColumnInfo(buildColumnInfoHeaders());
		//columns may have been added or removed
		scrollableTableModel.fireTableChanged(null);
		setTableRenderer();
		scrollableTable.setFontDisplayForEnableDisableLine();
		
		// after changing the scrollable table model, we need to reset the columns'
		// maxwidth. remember the width belongs to the current visible column's width
		if (scrollableTable.getColumnModel().getColumnCount() 
				== columnWidths.length) {
		
			// This pinning is skipped when the column model's count differs from the number of
			// widths recorded.
			for (int i = 0; i < columnWidths.length; i++) {
				TableColumn tc = scrollableTable.getColumnModel().getColumn(i);
				
				tc.setPreferredWidth(columnWidths[i]);
				tc.setMinWidth(columnWidths[i]);
				tc.setMaxWidth(columnWidths[i]);
			}
		}
		adjustFixedTableRowHeight();
	}

	/**
	 * Width is the sum of all column widths, and height is the fixed table's preferred height, so
	 * both tables cover the same vertical extent.
	 */
	private void updateTableWidth() {
		double w = scrollableTable.getColumnModel().getTotalColumnWidth();
		double h = fixedTable.getPreferredSize().getHeight();
		Dimension dim = new Dimension();
		dim.setSize(w, h);
		scrollableTable.setPreferredSize(dim);
	}	

	/**
	 * Scans the visible tree rows for three kinds of capsules that lack data for the clicked step:
	 * open run groups, run groups with an expanded summary, and open packages. It asks the boss
	 * for them in one query, then marks the step, with all of its header descendants, as loaded on
	 * those capsules. With isExpandedAll the query names every initial top-level step, and marking
	 * covers each of them in turn.
	 */
	public void openHeaderNode(int col, boolean isExpandedAll) {							

			//find the column clicked on
			String uniqueStepID = getUniqueStepIDForColumn(new Integer(col));

			ColumnHeaderCell headerCell = getColumnHeaderCellForUID(uniqueStepID);
				
			DistPkgStatusFolderInfoPacket folderInfoPacket =	new DistPkgStatusFolderInfoPacket();
			boolean needQuery = false;
						
			javax.swing.JTree tree = fixedTable.getTree();
			
			java.util.List childrenOfThisSubworkflow = getAllHeaderDescendants(headerCell);
				
			java.util.List openRunGroups = new Vector();;
			java.util.List detailRunGroups = new Vector();;
			java.util.List openPackages = new Vector();;
			
			for (int i = 0; i < tree.getRowCount(); i++) {
								
				DistPkgRowCapsule cap =	(DistPkgRowCapsule) (tree
						.getPathForRow(i).getLastPathComponent());
				
				// A run group can fall into both lists: one for its open children, and one for its
				// expanded summary detail.
				if (cap instanceof RunGroupCapsule) {

					if (cap.isNodeOpen()) {
						if (cap.getLoadedChildrenSteps().get(uniqueStepID) == null){
							folderInfoPacket
									.getOpenRunGroups().add(cap.getKey());
							needQuery = true;
							openRunGroups.add(cap);
						}
					}

					if (cap.isExpanded()){
						if (cap.getLoadedRunGroupSummaryDetailSteps().get(uniqueStepID) == null) {
							folderInfoPacket
								.getRunGroupSummaryDetails()
								.add(cap.getKey());
						  needQuery = true;
						  detailRunGroups.add(cap);							
						}
							
					}
				} else if (cap instanceof PackageCapsule) {
					// Packages are checked only for open children; they have no summary detail.
					if (cap.isNodeOpen()) {
						if (cap.getLoadedChildrenSteps().get(uniqueStepID) == null){
							folderInfoPacket
									.getOpenPackages().add(cap.getKey());
							needQuery = true;
							openPackages.add(cap);
						}
					}
				}
			}

			if (needQuery) {
				// A query is sent only when at least one open package or expanded run-group
				// summary needs the step; open run groups alone do not trigger one.
				if (openPackages.size() == 0 && detailRunGroups.size() == 0)
					return;
					
				DistPkgStatusQueryInfoPacket queryInfoPacket = new DistPkgStatusQueryInfoPacket();				
				Object value;
				// Groups the open package keys under their parent run group's key in the packet.
				// For example, packages P1 and P2 under run group R1 give R1 -> [P1, P2].
				Hashtable hash = folderInfoPacket.getOpenRunGroupsOpenPackagesHash();
				
				for (int k = 0; k < openPackages.size(); k++) {
					DistPkgRowCapsule cap = (DistPkgRowCapsule) openPackages.get(k);
					DistPkgRowCapsule rgCap = cap.getParent();					
					value = hash.get(rgCap.getKey());
					if (value == null) {
						java.util.List v = new Vector(1);
						v.add(cap.getKey());
						hash.put(rgCap.getKey(), v);
					} else {
						((java.util.List) value).add(cap.getKey());
					}
				}
				
				//need to remove the rungroup that doesn't 
				//have packages associated with it in the object value
				SafeVectorEnumerator safeEnum = new SafeVectorEnumerator(openRunGroups);
				
				// Removes run groups with no open package from the local list, so the markers
				// below skip them. Their keys stay in the packet's open run group list.
				while(safeEnum.hasMoreElements()) {
					DistPkgRowCapsule runGroupCap = (DistPkgRowCapsule) safeEnum.nextElement();
					if (hash.get(runGroupCap.getKey()) == null) {
						openRunGroups.remove(runGroupCap);
					}
				}
	
				// Every visible run-group capsule, open or not, is handed to the boss along with
				// the header expand event.
				int rowCount = tree.getRowCount();
				java.util.List visibleRunGroupNodes = new Vector();
				
				for (int j = 0; j < rowCount; j++) {
					DistPkgRowCapsule cap = (DistPkgRowCapsule) (tree
							.getPathForRow(j).getLastPathComponent());
					if (cap instanceof RunGroupCapsule) {
						visibleRunGroupNodes.add(cap);
	
					}
				}
										
				// A single expansion asks only for the clicked step, while expand-all asks for
				// every initial top-level step.
				if (!isExpandedAll) {
					folderInfoPacket.getPkgSubWorkflows().add(uniqueStepID);
				} else {
					folderInfoPacket.setPkgSubWorkflows(initialTopLevelSubWorkflowIDs);
				}

				folderInfoPacket.setInitialPkgSubWorkflows(initialTopLevelSubWorkflowIDs);
				
				queryInfoPacket.setFolderInfoPacket(folderInfoPacket);
				queryInfoPacket.setForExpandSubWorkflow();
	
				((DistPkgStatusPanelBoss) distPkgStatusPanel.getBoss()).loadData(queryInfoPacket);	
				((DistPkgStatusPanelBoss) distPkgStatusPanel.getBoss()).applyReturnedQueryPacket(DistPkgStatusPanelBoss.HEADER_EXPAND_EVENT, visibleRunGroupNodes);
				
				// For expand-all, each top-level ID is resolved to its header cell and subtree,
				// and all three capsule lists are marked for that subtree.
				if (isExpandedAll) {
					for (int k = 0; k < initialTopLevelSubWorkflowIDs.size(); k++) {
						headerCell = getColumnHeaderCellForUID(initialTopLevelSubWorkflowIDs.get(k).toString());
						childrenOfThisSubworkflow = getAllHeaderDescendants(headerCell);
						applyReturnForExpandSubWorkflow(openRunGroups, childrenOfThisSubworkflow, false);
						applyReturnForExpandSubWorkflow(openPackages, childrenOfThisSubworkflow, false);
						applyReturnForExpandSubWorkflow(detailRunGroups, childrenOfThisSubworkflow, true);
					}
				} else {
					applyReturnForExpandSubWorkflow(openRunGroups, childrenOfThisSubworkflow, false);
					applyReturnForExpandSubWorkflow(openPackages, childrenOfThisSubworkflow, false);
					applyReturnForExpandSubWorkflow(detailRunGroups, childrenOfThisSubworkflow, true);
				}
			}
	}

	/**
	 * Writes TRUE under each header's unique step ID on every capsule. It writes to the
	 * children-steps map, or to the run-group summary detail map when isDetailed is true.
	 */
	private void applyReturnForExpandSubWorkflow(List source, List subworkflows, boolean isDetailed) {
		for (int i = 0; i < source.size(); i++) {				
			DistPkgRowCapsule cap = (DistPkgRowCapsule)source.get(i);
			Iterator e = subworkflows.iterator();
			if (!isDetailed){
				while(e.hasNext()) {
					String uniqueStepID = ((ColumnHeaderCell)e.next()).getUniqueStepID();								
					cap.getLoadedChildrenSteps().put(uniqueStepID, Boolean.TRUE);
				}
			} else {
				while(e.hasNext()) {
					String uniqueStepID = ((ColumnHeaderCell)e.next()).getUniqueStepID();
					cap.getLoadedRunGroupSummaryDetailSteps().put(uniqueStepID, Boolean.TRUE);
				}
			}
		}
	}

	/**
	 * @param openRunGroups
	 */
	public void expandAllRunGroup(List openRunGroups) {
		// For each run group, every expanded subworkflow column whose step it has not loaded is
		// added to the packet's step list. needQuery is not reset between run groups, so once one
		// run group needs a query, every later one in the list is queried as well. A run group
		// never opened before is queried even if all its steps are loaded.
		boolean needQuery = false;
		DistPkgStatusFolderInfoPacket folderInfoPacket =	new DistPkgStatusFolderInfoPacket();
		List dirtyNodes = new Vector();
		int columnCount = scrollableTableModel.getColumnCount();	
		
		for (int i = 0; i < openRunGroups.size(); i++) {

			DistPkgRowCapsule cap = (DistPkgRowCapsule) (openRunGroups.get(i));

			// Assumes every index from 0 to the model's column count minus one has an entry in
			// columnToUniqueStepIDMap.
			for (int j = 0; j < columnCount; j++) {
				ColumnHeaderCell headerCell = getColumnHeaderCellForUID(
						columnToUniqueStepIDMap.get(new Integer(j)).toString());

				if (!headerCell.isLeaf() && !headerCell.isCollapsed()) {
					if (cap.getLoadedChildrenSteps().get(headerCell.getUniqueStepID()) == null) {
						folderInfoPacket.getPkgSubWorkflows().add(headerCell.getUniqueStepID());
						needQuery = true;						
					}
				} 
			}

			// This condition reduces to needQuery or never opened; the step list it adds may
			// contain the same ID more than once across run groups.
			if (needQuery || (!needQuery && !cap.hasNodeBeenOpen())) {
				needQuery = true;
				folderInfoPacket.getOpenRunGroups().add(cap.getKey());
				dirtyNodes.add(cap);
			}

		}

		if (needQuery) {
			DistPkgStatusQueryInfoPacket queryInfoPacket = new DistPkgStatusQueryInfoPacket();
			folderInfoPacket.setInitialPkgSubWorkflows(initialTopLevelSubWorkflowIDs);
			queryInfoPacket.setForExpandRunGroup();
			queryInfoPacket.setFolderInfoPacket(folderInfoPacket);

			((DistPkgStatusPanelBoss) distPkgStatusPanel.getBoss())
					.loadData(queryInfoPacket);
			((DistPkgStatusPanelBoss) distPkgStatusPanel.getBoss())
					.applyReturnedQueryPacket(
						DistPkgStatusPanelBoss.FOLDER_EXPAND_EVENT, dirtyNodes);
			// After loading, each queried run group is marked as opened, and every step in the
			// packet is marked loaded on it.
			for (int i = 0; i < dirtyNodes.size(); i++) {
				DistPkgRowCapsule cap = (DistPkgRowCapsule) dirtyNodes.get(i);
				cap.setHasNodeBeenOpen(true);
				for (int j = 0; j < folderInfoPacket.getPkgSubWorkflows().size(); j++) {
					cap.getLoadedChildrenSteps().put(folderInfoPacket.getPkgSubWorkflows().get(j), Boolean.TRUE);
				}					
			}
		}

	}

	/**
	 * @param node
	 */
	public void openFolderNode(Object node) {
		// Same column check as expandAllRunGroup, for one node. A node that was never opened is
		// queried even with no step missing. For a package, the parent run group's key is also
		// sent, because the query is scoped by run group.
		DistPkgStatusFolderInfoPacket folderInfoPacket = new DistPkgStatusFolderInfoPacket();
		boolean needQuery = false;
		int columnCount = scrollableTableModel.getColumnCount();		

		DistPkgRowCapsule cap = (DistPkgRowCapsule) node;

		for (int i = 0; i < columnCount; i++) {
			ColumnHeaderCell headerCell = getColumnHeaderCellForUID(
					columnToUniqueStepIDMap.get(new Integer(i)).toString());

			if (!headerCell.isLeaf() && !headerCell.isCollapsed()) {
				if (cap.getLoadedChildrenSteps().get(headerCell.getUniqueStepID()) == null) {
					folderInfoPacket.getPkgSubWorkflows().add(headerCell.getUniqueStepID());
					needQuery = true;
				}
			}
		}

		// When the node was opened before and no expanded subworkflow step is missing, no query is
		// sent.
		if (!needQuery && !cap.hasNodeBeenOpen()) {
			needQuery = true;
		}

		if (needQuery) {
			DistPkgStatusQueryInfoPacket queryInfoPacket = new DistPkgStatusQueryInfoPacket();
			folderInfoPacket.setInitialPkgSubWorkflows(initialTopLevelSubWorkflowIDs);
			List dirtyNodes = new Vector(1);
			dirtyNodes.add(cap);
			// A node that is neither a run group nor a package still sends the query, with no open
			// run group or package key and no expand mode set.
			if (cap instanceof RunGroupCapsule) {
				folderInfoPacket.getOpenRunGroups().add(cap.getKey());
				queryInfoPacket.setForExpandRunGroup();
			} else if (cap instanceof PackageCapsule) {
				folderInfoPacket.getOpenRunGroups().add(cap.getParent().getKey());
				folderInfoPacket.getOpenPackages().add(cap.getKey());
				queryInfoPacket.setForExpandPackage();
			}
			
			queryInfoPacket.setFolderInfoPacket(folderInfoPacket);

			((DistPkgStatusPanelBoss) distPkgStatusPanel.getBoss())
					.loadData(queryInfoPacket);
			((DistPkgStatusPanelBoss) distPkgStatusPanel.getBoss())
					.applyReturnedQueryPacket(
						DistPkgStatusPanelBoss.FOLDER_EXPAND_EVENT, dirtyNodes);
			((DistPkgRowCapsule) node).setHasNodeBeenOpen(true);
			// Marks the steps just requested as loaded, so reopening this node will not query them
			// again.
			for (int i = 0; i < folderInfoPacket.getPkgSubWorkflows().size(); i++) {
				cap.getLoadedChildrenSteps().put(folderInfoPacket.getPkgSubWorkflows().get(i), Boolean.TRUE);
			}	
			
		}
		
		
		
	}

	/**
	 * @param cap
	 */
	public void expandFolderNode(RunGroupCapsule cap) {
		// Loads run-group summary detail rows for the expanded subworkflow columns, checking them
		// against the summary-detail map rather than the children map. A run group whose detail
		// was never expanded is queried even with no step missing.
		DistPkgStatusFolderInfoPacket folderInfoPacket =	new DistPkgStatusFolderInfoPacket();	
		boolean needQuery = false;
		int columnCount = scrollableTableModel.getColumnCount();

		for (int i = 0; i < columnCount; i++) {
			ColumnHeaderCell headerCell = getColumnHeaderCellForUID(
					columnToUniqueStepIDMap.get(new Integer(i)).toString());

			if (!headerCell.isLeaf() && !headerCell.isCollapsed()) {
				if (cap.getLoadedRunGroupSummaryDetailSteps().get(headerCell.getUniqueStepID()) == null) {
					folderInfoPacket.getPkgSubWorkflows().add(headerCell.getUniqueStepID());
					needQuery = true;
				}
			}
		}
		
		if (!needQuery && !cap.hasDetailBeenExpanded()) {
			needQuery = true;
		}
				
		if (needQuery) {
			List dirtyNodes = new Vector(1);
			dirtyNodes.add(cap);
			folderInfoPacket.getRunGroupSummaryDetails().add(cap.getKey());
			folderInfoPacket.setInitialPkgSubWorkflows(initialTopLevelSubWorkflowIDs);

			DistPkgStatusQueryInfoPacket queryInfoPacket = new DistPkgStatusQueryInfoPacket();
			queryInfoPacket.setFolderInfoPacket(folderInfoPacket);
			queryInfoPacket.setForExpandRunGroupSummary();

			((DistPkgStatusPanelBoss) distPkgStatusPanel.getBoss())
					.loadData(queryInfoPacket);
			((DistPkgStatusPanelBoss) distPkgStatusPanel.getBoss())
					.applyReturnedQueryPacket(
						DistPkgStatusPanelBoss.DETAIL_EXPAND_EVENT, dirtyNodes);
			// Only the expanded flag is recorded here; this method adds nothing to the
			// summary-detail map.
			cap.setHasDetailBeenExpanded(true);
		}		
	}		

	/**
	 * Returns capsules of either type among the currently visible rows whose node is open; rows
	 * hidden under collapsed parents are not visited.
	 */
	public java.util.List gatherOpenNodes() {

		java.util.List openNodes = new Vector();

		JTree tree = fixedTable.getTree();

		for (int i = 0; i < tree.getRowCount(); i++) {

			DistPkgRowCapsule cap =
				(DistPkgRowCapsule) (tree
					.getPathForRow(i)
					.getLastPathComponent());
			if (cap.isNodeOpen()) {

				openNodes.add(cap);
			}
		}

		return openNodes;
	}

	/**
	 * Returns keys rather than capsules, for any visible row whose isExpanded is true, with no
	 * check on the capsule type.
	 */
	public java.util.List gatherExpandedRunGroups() {
		java.util.List expandedRunGroups = new Vector();
		JTree tree = fixedTable.getTree();
		for (int i = 0; i < tree.getRowCount(); i++) {

			DistPkgRowCapsule cap =	(DistPkgRowCapsule) (tree
							.getPathForRow(i).getLastPathComponent());
			if (cap.isExpanded()) {

				expandedRunGroups.add(cap.getKey());
			}
		}

		return expandedRunGroups;
	}

	/**
	 * Walks the visible headers and reports each expanded subworkflow; collapsed subworkflows and
	 * leaves are left out. With visible labels "1", "2", "2.1", "2.2", "3" and "2" expanded, the
	 * result is the ID of "2" alone.
	 */
	public java.util.List gatherOpenTopLevelSubworkflowSteps() {
		java.util.List openSteps = new Vector();
		java.util.List visibleColumnHeaders = getVisibleColumnHeader();
		ColumnHeaderCell headerCell;
		
		for (int i = 0; i < visibleColumnHeaders.size(); i++) {
			headerCell = (ColumnHeaderCell) visibleColumnHeaders.get(i);
			if (!headerCell.isLeaf()) {
				if (!headerCell.isCollapsed()){
					openSteps.add(headerCell.getUniqueStepID());
					// Skips the visible descendants of an expanded subworkflow so that only top-level
					// open subworkflows are reported; the loop increment lands on the next sibling.
					String prefix = headerCell.getStepLabel() + DOT;
					while (i + 1 < visibleColumnHeaders.size() && ((ColumnHeaderCell) visibleColumnHeaders
							.get(i + 1)).getStepLabel().startsWith(prefix)) {
						i++;
					}
				}
			}
		}
		
		return openSteps;		
	}

	public java.util.List gatherAllTopLevelSubworkflowSteps() {
		return initialTopLevelSubWorkflowIDs;
	}

	/**
	 * The ID must name a header in the full list, or the label lookup fails. For "2.1", the prefix
	 * is "2." and the walk visits "2.1", "2.2" and so on, skipping each one's own subtree. For a
	 * top-level label, the prefix is empty, so every top-level step becomes a sibling.
	 */
	public java.util.List gatherAllSiblingSteps(String uniqueStepID) {
		java.util.List siblings = new Vector();
		ColumnHeaderCell cell = getColumnHeaderCellForUID(uniqueStepID);

		String stepLabel = cell.getStepLabel();
		// lastIndexOf returns -1 when there is no dot, so adding one gives a substring of length
		// zero, which is the empty prefix.
		String parentPrefix = stepLabel.substring(0, stepLabel.lastIndexOf(DOT) + 1);

		int i = 0;

		// Siblings share the clicked step's parent label prefix. The walk starts at the parent's
		// first child, jumps from sibling to sibling with findNextSiblingIndex, and stops once the
		// run under the parent ends.
		while (i < columnHeader.size() && !((ColumnHeaderCell) columnHeader.get(i))
				.getStepLabel().startsWith(parentPrefix)) {
			i++;
		}

		while (i < columnHeader.size()) {
			ColumnHeaderCell headerCell = (ColumnHeaderCell) columnHeader.get(i);
			if (!headerCell.getStepLabel().startsWith(parentPrefix)) {
				break;
			}
			if (!uniqueStepID.equals(headerCell.getUniqueStepID())) {
				siblings.add(headerCell.getUniqueStepID());
			}
            i = findNextSiblingIndex(i, headerCell.getStepLabel());			
		}
		
		return siblings;		
	}

	/**
	 * Finds the step among the visible headers. A top-level step returns its own ID, a nested step
	 * returns the nearest earlier visible header whose label is its parent's label, and a step
	 * that is not visible gives null. For example, "2.1" finds "2" by scanning backward.
	 */
	public String gatherSubworkflowUniqueStepID(String uniqueStepID) {
		java.util.List visibleColumnHeaders = getVisibleColumnHeader();
		ColumnHeaderCell headerCell = null;
		int i = 0;
		for (i = 0;i < visibleColumnHeaders.size(); i++) {
			headerCell = (ColumnHeaderCell) visibleColumnHeaders.get(i);
			if (uniqueStepID.equals(headerCell.getUniqueStepID())) {
				break;
			}
		}
		
		if (i < visibleColumnHeaders.size()){		
			String stepLabel = headerCell.getStepLabel();
			int dotIndex = stepLabel.lastIndexOf(DOT);
			
			if (dotIndex == -1) {
				return uniqueStepID;
			} else {
				String parentLabel = stepLabel.substring(0,dotIndex);
				for (int j = i; j >= 0; j--) {
					headerCell = (ColumnHeaderCell) visibleColumnHeaders.get(j);
					if (parentLabel.equals(headerCell.getStepLabel())) {
						return headerCell.getUniqueStepID();
					} 
				}
			}
			
			return null;
		}

	    return null;
	}

	/**
	 * Restores a saved view after the tree was collapsed: run-group summary details and open run
	 * groups first, then the open packages those expansions revealed, then the expanded headers.
	 * The panel's will-expand listener is detached for the duration, so the expandRow calls made
	 * here do not reach it.
	 */
	public void expandTableFromCollapsedState(
			DistPkgStatusQueryInfoPacket previousState) {
		final JTree tree = fixedTable.getTree();
		tree.removeTreeWillExpandListener(distPkgStatusPanel);

		// Rows are visited from the bottom up, so expanding a row inserts children below it
		// without shifting the indexes still to be visited.
		for (int i = tree.getRowCount() - 1; i >= 0; i--) {

			// Every visible row is cast to a run group, so this pass expects a tree showing only
			// run-group rows.
			RunGroupCapsule rgCap =
				(RunGroupCapsule) (tree
					.getPathForRow(i).getLastPathComponent());

			if (previousState.getFolderInfoPacket().getRunGroupSummaryDetails()
					!= null) {
				if (previousState
						.getFolderInfoPacket()
						.getRunGroupSummaryDetails().contains(
						rgCap.getKey())) {
					// Setting the flag first means expandFolderNode queries only if an expanded
					// subworkflow column lacks summary-detail data for this run group.
					rgCap.setHasDetailBeenExpanded(true);
					//set the status summary tab on
					expandFolderNode(rgCap);
					//set it's node on expanded
					rgCap.setIsExpanded(!rgCap.isExpanded());
				}
			}

			if (previousState.getFolderInfoPacket().getOpenRunGroups() != null) {
				if (previousState.getFolderInfoPacket().getOpenRunGroups().contains(rgCap.getKey())) {
					rgCap.setIsNodeOpen(true);
					rgCap.setHasNodeBeenOpen(true);
					tree.expandRow(i);
				}
			}
		}

		// Row heights are refreshed before the package pass, which reads the rows revealed by the
		// run-group expansions.
		adjustFixedTableRowHeight();

		// reopen the packages that were open before the collapse
		for (int i = tree.getRowCount() - 1; i >= 0; i--) {
			// Second bottom-up pass over the now larger row set; only package rows whose key was
			// saved as open are reopened.
			DistPkgRowCapsule rowCap =
				(DistPkgRowCapsule) (tree
					.getPathForRow(i).getLastPathComponent());
					
			if (rowCap instanceof PackageCapsule) {
				if (previousState.getFolderInfoPacket().getOpenPackages() != null) {
					if (previousState.getFolderInfoPacket().getOpenPackages().contains(rowCap.getKey())) {
						rowCap.setIsNodeOpen(true);
						rowCap.setHasNodeBeenOpen(true);
						tree.expandRow(i);
					}
				}
			}
		}

		// open all the collapsed columns header
		List openHeaders = previousState.getFolderInfoPacket().getPkgSubWorkflows();
		// Marks each saved header as expanded, then rebuilds the columns once for all of them.
		if (openHeaders != null) {
			Iterator e = openHeaders.iterator();
			while (e.hasNext()) {			
				ColumnHeaderCell headerCell = getColumnHeaderCellForUID((String)e.next());
				headerCell.setIsCollapsed(false);
			}
		
			updateScrollableDisplayedHeader();
		}
		
		tree.addTreeWillExpandListener(distPkgStatusPanel);
	}
	
	/**
	 * Detail rows of the visible tree rows are laid end to end, and the first capsule whose
	 * running total passes the requested row owns it. With counts 1, 3, 2 and row 2, the total is
	 * 4 at the second capsule, so its relative row is 3 - (4 - 2) = 1. Negative rows and rows
	 * beyond the total return null.
	 */
	public Object getDetailValueAt(int absoluteScrollableRow, int column) {
		if (absoluteScrollableRow < 0) {
			return null;
		}
		int scrollableRow = 0;
		int numOfCurrentRow = fixedTable.getTree().getRowCount();
		for (int i = 0; i < numOfCurrentRow; i++) {
			DistPkgRowCapsule cap =
				(DistPkgRowCapsule) (fixedTable
					.getTree()
					.getPathForRow(i)
					.getLastPathComponent());
			int numOfDetails = cap.countDetailRows();
			scrollableRow += numOfDetails;
			if (scrollableRow > absoluteScrollableRow) {
				return cap.getDetailValueAt(
						getUniqueStepIDForColumn(new Integer(column)), 
						numOfDetails - (scrollableRow - absoluteScrollableRow));
			}
		}
		return null;
	}	
	
	/**
	 * Uses the same row mapping as getDetailValueAt, also keeping the tree row index. A negative
	 * column returns node info with no cell value or status capsule, which the renderer uses to
	 * find a row's capsule.
	 */
	public DistPkgNodeInfo getDistPkgNodeInfo(
		int absoluteScrollableRow,
		int column) {

		if (absoluteScrollableRow < 0) {
			return null;
		}
		int scrollableRow = 0;
		int numOfCurrentRow = fixedTable.getTree().getRowCount();
		for (int i = 0; i < numOfCurrentRow; i++) {
			DistPkgRowCapsule cap =
				(DistPkgRowCapsule) (fixedTable
					.getTree()
					.getPathForRow(i)
					.getLastPathComponent());
			int numOfDetails = cap.countDetailRows();
			scrollableRow += numOfDetails;
			if (scrollableRow > absoluteScrollableRow) {
				
				int relativeRow = numOfDetails - (scrollableRow - absoluteScrollableRow);
				if (column >= 0){
					String uniqueStepID = getUniqueStepIDForColumn(new Integer(column));
					Object cellValue = cap.getDetailValueAt(uniqueStepID, relativeRow);
					InstanceStepStatusCapsule statusCapsule = cap.getStatusCapsuleAt(uniqueStepID, relativeRow); 
					return new DistPkgNodeInfo(cap, i, relativeRow, cellValue, statusCapsule);
				} else
				return new DistPkgNodeInfo(cap, i, relativeRow, null, null);				
			}
		}
		return null;
	}
	
	/**
	 * Sets each visible non-root tree row to span its detail rows: one scrollable row when there
	 * are none, otherwise n rows plus one pixel between each pair. With a row height of 16 and 3
	 * details, that gives 3 * 17 - 1 = 50.
	 */
	public void adjustFixedTableRowHeight() {						
		
		JTree tree = fixedTable.getTree();
		int numOfCurrentRows = tree.getRowCount();
		for (int i = 0; i < numOfCurrentRows; i++) {

			DistPkgRowCapsule distPkgRowCapsule =
				(DistPkgRowCapsule) (tree
					.getPathForRow(i)
					.getLastPathComponent());
			
			if (!fixedTableModel.getRoot().equals(distPkgRowCapsule)) {
				int numOfDetailRows = distPkgRowCapsule.countDetailRows();

				//size each row
				if (numOfDetailRows == 0) {
					fixedTable.setRowHeight(i, scrollableTable.getRowHeight());
				} else {
					fixedTable.setRowHeight(i, (numOfDetailRows
							* (scrollableTable.getRowHeight() + 1) - 1));
				}
			}
		}
		
		// Repaints, then resets the scrollable table's preferred size and tells its model to
		// update, since the total height may have changed.
		fixedTable.repaint();
		updateTableWidth();
		scrollableTableModel.updateTable();
 	}

	/**
	 * Total detail rows across the visible tree rows, leaving out the root.
	 */
	public int getScrollableTableRowCount() {
		JTree tree = fixedTable.getTree();
		int numOfCurrentRow = fixedTable.getTree().getRowCount();
		int numOfDetails = 0;
		for (int i = 0; i < numOfCurrentRow; i++) {

			DistPkgRowCapsule cap =
				(DistPkgRowCapsule) (tree
					.getPathForRow(i)
					.getLastPathComponent());
			if (!fixedTableModel.getRoot().equals(cap)) {
				numOfDetails += cap.countDetailRows();
			}
		}
		return numOfDetails;
	}
	
	/**
	 * The row is a fixed-table row. Only run-group rows react, and only for column indexes other
	 * than 0. The summary detail is loaded if needed before the expanded flag flips, then heights
	 * are refit and the selection in both tables is cleared.
	 */
	public void handleExpandCollapseDetail(int row, int column){
		//row is the row in the fxtable
		Object treePath = fixedTable.getTree().getPathForRow(row);

		if (treePath != null)	{
			Object obj =
				fixedTable
					.getTree()
					.getPathForRow(row)
					.getLastPathComponent();

			if (obj instanceof RunGroupCapsule && column != 0) {
				expandFolderNode((RunGroupCapsule) obj);				
				((RunGroupCapsule) obj).setIsExpanded(!((RunGroupCapsule) obj).isExpanded());
				adjustFixedTableRowHeight();
				fixedTable.clearSelection();
				scrollableTable.clearAndResetRealSelection();
			}
		}		
	}
	
	/**
	 * Same row mapping as getDetailValueAt, returning the status capsule for the given step. A
	 * null anywhere along the lookup is caught and gives null.
	 */
	public InstanceStepStatusCapsule getStatusCapsuleForScrollableRowStep(
		int absoluteScrollableRow,
		String uniqueStepID) {
		if (absoluteScrollableRow < 0) {
			return null;
		}
		try{		
		int scrollableRow = 0;
		JTree tree = fixedTable.getTree();

		for (int i = 0; i < tree.getRowCount(); i++) {

			DistPkgRowCapsule cap = (DistPkgRowCapsule) (tree.getPathForRow(i)
					.getLastPathComponent());
			int numDetails = cap.countDetailRows();
			scrollableRow += numDetails;
			if (scrollableRow > absoluteScrollableRow) {
				
				return cap.getStatusCapsuleAt(uniqueStepID, 
						numDetails - (scrollableRow - absoluteScrollableRow));
			}
		}
	} catch (NullPointerException npe) {
		return null;
	}

					return null;
				}

	/**
	 * Counts every step in the workflow, including those hidden under collapsed headers.
	 */
	public int getNumberOfWorkflowSteps() {
		return workflowStepInfo.size();
	}

	public List getStepInfo() {
		return workflowStepInfo;
	}
	
	public String getUniqueStepID(int step){
		return getUniqueStepIDForColumn(new Integer(step));
	}

	/**
	 * Linear search over all steps; returns the first with a matching unique identifier, skips
	 * steps whose identifier is null, and returns null when none match.
	 */
	public StepInfoCapsule getStepInfoForUID(String uniqueStepID) {
		Iterator e = workflowStepInfo.iterator();
		while (e.hasNext()) {
			StepInfoCapsule stepInfo = (StepInfoCapsule) e.next();
			if (stepInfo.getUniqueStepIdentifier() != null &&
					stepInfo.getUniqueStepIdentifier().equals(uniqueStepID)) {
				return stepInfo;
			}
		}
		return null;
	}
	
	public StepInfoCapsule getStepInfoForStepID(Integer workflowStepID) {
		Iterator e = workflowStepInfo.iterator();
		while (e.hasNext()) {
			StepInfoCapsule stepInfo = (StepInfoCapsule) e.next();
			if (stepInfo.getStepID() != null &&
					stepInfo.getStepID().equals(workflowStepID)) {
				return stepInfo;
			}
		}
		return null;
	}
	
	/**
	 * Searches the full header list, not only the visible headers, and returns null when no header
	 * has the ID.
	 */
	public ColumnHeaderCell getColumnHeaderCellForUID(String uniqueStepID){
		Iterator e = columnHeader.iterator();
		while(e.hasNext()) {
			ColumnHeaderCell headerCell = (ColumnHeaderCell)e.next();
			if (headerCell.getUniqueStepID().equals(uniqueStepID)){
				return headerCell;
			}
		}
		return null;
	}
	
	
	public javax.swing.JTree getFixedTree() {
		return fixedTable.getTree();
	}

	/**
	 * Returns null when no step info has the ID; otherwise the raw field at the given index.
	 */
	public Object getStepFieldAtForUID( String uniqueStepID, int columnIndex) {
		StepInfoCapsule stepInfo = getStepInfoForUID( uniqueStepID);
		if (stepInfo == null) {
			return null;
		}
		return stepInfo.getFieldAt(columnIndex);
	}

	public String getStepTypeForUID(String uniqueStepID) {
		return (String) getStepFieldAtForUID(uniqueStepID, 
						7);
	}
	
	public String getStepNameForUID(String uniqueStepID) {
		return (String) getStepFieldAtForUID(uniqueStepID, 
						6);				
	}
	
	public String getStepInformationURLForUID(String uniqueStepID) {
		return (String) getStepFieldAtForUID(uniqueStepID, 
				13);						
	}
	
	/**
	 * Records every visible header, leaf or subworkflow. Called only from the constructor, and
	 * that list is never rebuilt afterward, even by refreshColumnHeader.
	 */
	private void setupInitialTopLevelWorkflow(){		
			for (int i =0; i < visibleColumnHeader.size(); i++){
				initialTopLevelSubWorkflowIDs.add(((ColumnHeaderCell)visibleColumnHeader.get(i)).getUniqueStepID());
			}
	}
	
	/**
	 * Compares unique step IDs position by position. The headers count as changed when the old
	 * list is null, the new list is null, the sizes differ, or any position differs. The same IDs
	 * in the same order count as unchanged even if names differ.
	 */
	private boolean isHeaderChanged(List oldHeader, List newHeader) {
		if (oldHeader != null) {
			if (newHeader == null || oldHeader.size() != newHeader.size()) {
				return true;
			} else {
				for (int i = 0; i < oldHeader.size(); i++) {
					StepInfoCapsule oldStep = (StepInfoCapsule) oldHeader.get(i);
					StepInfoCapsule newStep = (StepInfoCapsule) newHeader.get(i);
					if (!oldStep.getUniqueStepIdentifier().equals(newStep.getUniqueStepIdentifier())) {
						return true;
					} 
				}
				return false;
			}
		} 
		return true;
	}
	
	/**
	 * Every new cell starts collapsed. Only the model's column info is set here; no change event
	 * is fired and no renderers are applied.
	 */
	private void initColumnHeader(java.util.List workflowStepInfo) {

		this.workflowStepInfo = workflowStepInfo;
		columnHeader.clear();
		
		for (int i = 0; i < workflowStepInfo.size(); i++) {
			columnHeader.add(
				new ColumnHeaderCell(
					(StepInfoCapsule) workflowStepInfo.get(i)));
		}
		
		scrollableTableModel.setColumnInfo(buildColumnInfoHeaders());
	}

	public void refreshColumnHeader(List workflowStepInfo) {
		
		// New cells start collapsed, so a real header change collapses every previously expanded
		// subworkflow; an unchanged list keeps the current cells and their states.
		if (isHeaderChanged(this.workflowStepInfo, workflowStepInfo)) {
			if (workflowStepInfo != null && workflowStepInfo.size() > 0) {
				this.workflowStepInfo = workflowStepInfo;
			} else {
				this.workflowStepInfo = createDummyHeader();
			}
			columnHeader.clear();
			
			for (int i = 0; i < this.workflowStepInfo.size(); i++) {
				columnHeader.add(
					new ColumnHeaderCell(
						(StepInfoCapsule) this.workflowStepInfo.get(i)));
			}
			
			updateScrollableDisplayedHeader();
		}
	}

	public List getColumnHeader() {
		return columnHeader;
	}

	//sibling step indexes are sequential
	private int findNextSiblingIndex(int currentIndex, String stepLabel) {
		// Counts the current header plus each following header whose label starts with the current
		// label and a dot, and returns the index just after that subtree. At index 1 with labels
		// "2", "2.1", "2.2", "3", the count is 3 and the result is 4; at the end of the list it is
		// the list size.
		StringBuffer sb = new StringBuffer(stepLabel);
		sb.append(DOT);

		int count = 1;

		for (int i = currentIndex + 1; i < columnHeader.size(); i++) {
			ColumnHeaderCell headerCell = (ColumnHeaderCell) columnHeader.get(i);
			if (!headerCell.getStepLabel().startsWith(sb.toString())) {
				break;
			}
			count++;
		}

		return (currentIndex + count);

	}
	
	/**
	 * The column is a visible index, read from visibleColumnHeader.
	 */
	public boolean isSubworkflowColumn(int column) {
		ColumnHeaderCell headerCell = (ColumnHeaderCell) visibleColumnHeader.get(column);
		return !headerCell.isLeaf();
	}

	/**
	 * Clears and refills visibleColumnHeader, and rewrites both ID maps, from the full header list
	 * and the current collapse states. ColumnInfo gets a 1-based index while the maps use 0-based
	 * keys. With labels "1", "2", "2.1", "3" and "2" collapsed, the visible columns are "1", "2",
	 * "3".
	 */
	private ColumnInfo[] buildColumnInfoHeaders() {

		java.util.List colInfo = new Vector();
		visibleColumnHeader.clear();
		java.util.List columnHeader = this.columnHeader;

		int visibleIndex = 1;
		ColumnHeaderCell headerCell;
		ColumnInfo colInfoTemp;

		// populate this list with a ColumnInfo for each Step
		for (int i = 0; i < columnHeader.size(); i++) {
			headerCell = (ColumnHeaderCell) columnHeader.get(i);
			// For a collapsed subworkflow, i jumps to its last descendant, so the loop's increment
			// lands on the next sibling; the collapsed header itself is still added below.
			if (!headerCell.isLeaf() && headerCell.isCollapsed()) {
				i = findNextSiblingIndex(i, headerCell.getStepLabel()) - 1;
			}
			colInfoTemp =
				new ColumnInfo(
					headerCell.getStepName(),
					12,
					headerCell.getStepName(),
						visibleIndex);
			colInfo.add(colInfoTemp);
			visibleColumnHeader.add(headerCell);

			//relates visible column index to uniqueStepID
			columnToUniqueStepIDMap.put(
				new Integer(visibleIndex - 1),
				headerCell.getUniqueStepID());
			// Each visible unique ID is mapped to its workflow step ID, which
			// getStepIDForUniqueStepID reads.
			uniqueStepIDToStepIDMap.put(
					headerCell.getUniqueStepID(),
					headerCell.getStepID());
			visibleIndex++;
		}

		ColumnInfo[] colInfoArray = new ColumnInfo[colInfo.size()];
		colInfoArray = (ColumnInfo[]) colInfo.toArray(colInfoArray);

		return colInfoArray;
	}

	public int getVisibleColumnCount() {
		return visibleColumnHeader.size();
	}
	
	public List getVisibleColumnHeader() {
		return this.visibleColumnHeader;
	}

	/**
	 * Finds the first header with the same label and returns it together with its whole subtree,
	 * or an empty list if none matches. For "2" in "1", "2", "2.1", "2.2", "3", the result is "2",
	 * "2.1", "2.2".
	 */
	public List getAllHeaderDescendants(ColumnHeaderCell headerCell) {
		List descendants = new Vector();
		ColumnHeaderCell cell;
		int i,j;
		for (i =0; i < columnHeader.size(); i++){
			cell = (ColumnHeaderCell) columnHeader.get(i);
			if (cell.getStepLabel().equals(headerCell.getStepLabel())) {
				j = i;
				// i becomes the last index of the subtree, so j runs from the header itself
				// through its final descendant.
				i = findNextSiblingIndex(i, headerCell.getStepLabel()) -1;
				for ( ; j <= i; j++) {
					descendants.add(columnHeader.get(j));
				}
				break;
			}				
		}

		return descendants;
	}

	/**
	 * One header node per step, built from its step info. A cell is a leaf unless the step is a
	 * subworkflow step, and isCollapsed only matters for non-leaf cells.
	 */
	public static class ColumnHeaderCell {
		private String stepLabel;
		private String stepName;
		private Integer stepID;
		private String uniqueStepID;
		private boolean isLeaf;
		private boolean isCollapsed;
		private boolean hasBeenOpen;
		
		/**
		 * The label and name fields must be non-null, since toString is called on them.
		 */
		public ColumnHeaderCell(StepInfoCapsule stepInfoCapsule){
			isLeaf = !stepInfoCapsule.isStepSubWorkflowStep();
			stepLabel = stepInfoCapsule.getFieldAt(
					StepInfoCapsule.STEP_LABEL).toString();
			stepName = stepInfoCapsule.getFieldAt(
					StepInfoCapsule.STEP_NAME).toString();
			stepID = (Integer)stepInfoCapsule.getFieldAt(
					StepInfoCapsule.WORKFLOW_STEP_ID);
			uniqueStepID = stepInfoCapsule.getUniqueStepIdentifier();
			// Every cell starts collapsed, which makes the first header build show only top-level
			// steps.
			isCollapsed = true;
			hasBeenOpen = false;			
		}
		
		public boolean isLeaf() {
			return isLeaf;
		}
		
		public boolean hasBeenOpen() {
			return hasBeenOpen;
		}
		
		public boolean isCollapsed(){
			return isCollapsed;
		}
		
		public void toggleIsCollapsed(){
			setIsCollapsed(!isCollapsed());
		}
		
		public String getStepLabel() {
			return stepLabel;
		}
		
		public String getStepName() {
			return stepName;
		}
		
		public Integer getStepID() {
			return stepID;
		}
		
		public String getUniqueStepID() {
			return uniqueStepID;
		}
		
		public void setIsCollapsed(boolean isCollapsed) {
			this.isCollapsed = isCollapsed;
		}
		
		public void setHasBeenOpen(boolean hasBeenOpen) {
			this.hasBeenOpen = hasBeenOpen;
		}
		
		
	}

	/**
	 * A customized cell renderer class for <code>DistPkgScrollableTable</code>
	 */
	private static class DistPKGScrollableTableCellRenderer extends CellSpecificTableCellRenderer {

		private final DistPkgTablesManager tablesManager;


		private DistPKGScrollableTableCellRenderer(DistPkgTablesManager tablesManager) {
			this.tablesManager = tablesManager;
		}

        /**
         * Treats the table's row index as an absolute scrollable row and looks up the owning
         * capsule with column -1, so no cell value is fetched. The row background always comes
         * from that capsule.
         */
        public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {

            DistPkgRowCapsule cap = ((DistPkgScrollableTable)table).distPkgTablesManager.getDistPkgNodeInfo(row, -1).getDistPkgCap();
            setBackground(cap.getCapsuleRowBackground());
            // A status summary cell is drawn as a left-aligned label over a separator, with
            // horizontal glue taking up the rest of the width.
            if (value != null && DistPkgRowCapsule.STATUS_SUMMARY_LABEL.equals(value.toString())){
				CLPanel statusPanel = new CLPanel();
				statusPanel.setBackground(cap.getCapsuleRowBackground());
				statusPanel.setLayout(
					new BoxLayout(statusPanel, BoxLayout.X_AXIS));
				CLPanel labelPanel = new CLPanel();
				labelPanel.setBackground(cap.getCapsuleRowBackground());
				labelPanel.setLayout(
					new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
				JLabel label = new JLabel(DistPkgRowCapsule.STATUS_SUMMARY_LABEL);
				labelPanel.add(label);
				labelPanel.add(new JSeparator());
				// Capping the label panel at its preferred size keeps the horizontal box layout
				// from stretching it across the cell.
				labelPanel.setMaximumSize(labelPanel.getPreferredSize());
				statusPanel.add(labelPanel);
				statusPanel.add(Box.createHorizontalGlue());
				return statusPanel;
            }
			
            // All other values go to the parent renderer with hasFocus always passed as false.
            return super.getTableCellRendererComponent(
				table,
				value,
				isSelected,
				false,
				row,
				column);
        }

	}

}
