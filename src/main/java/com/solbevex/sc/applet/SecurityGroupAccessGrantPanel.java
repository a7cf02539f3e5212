/*
 * Wraps a dual-table component whose first table lists available access grants and whose second
 * lists the grants linked to a security group. The constructor builds both table models with the
 * same three columns (category, name, description). It also allows multi-row selection in each
 * table and registers a listener that re-sorts whichever side reports a change. setAccessGrants
 * loads both lists and sorts them by category and then by name, and getLinkedAccessGrants reads
 * back the beans held by the linked table's model. Both models are created for the same bean
 * class, which is loaded once and cached in a static field.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.gui.BizBeanTableModel;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.beans.BizBeanDualTables;
import com.solbevex.core.gui.beans.CLDualObjects;
import com.solbevex.core.gui.beans.CLDualObjectsChangedEvent;
import com.solbevex.core.gui.beans.CLDualObjectsChangedListener;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.bean.AccessSecurity;

import java.awt.BorderLayout;
import java.util.Comparator;
import java.util.List;

import javax.swing.ListSelectionModel;

/**
 * Panel holding the available and linked Access Grant tables.
 */
public class SecurityGroupAccessGrantPanel extends CLPanel {

	SecurityGroupBoss boss;
	/**
	 * First object of this component is the available table, second is the linked table; the
	 * getters below rely on that order.
	 */
	BizBeanDualTables accessGrantDualTable;

	public SecurityGroupAccessGrantPanel(SecurityGroupBoss boss) {

		super();
		this.boss = boss;

		
		// INITIALIZE LAYOUT COMPONENTS (ACCESS GRANTS) ----------------
		setLayout(new BorderLayout(0, 0));
		
		accessGrantDualTable = new com.solbevex.core.gui.beans.BizBeanDualTables("accessGrantId");
		accessGrantDualTable.setComponentID("SgIfApAccessGrantsDualtable");
		
		add("Center", accessGrantDualTable);
		
		// Setup table models
		setupTableModels();

		// Setup linked access grant table
		CLTable table = getLinkedAccessGrantTable();

		// Only whole rows can be selected, and several separate ranges at once; cell and column
		// selection are switched off.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);

		// Setup available access grant table
		table = getAvailableAccessGrantTable();

		// Same selection rules as the linked table, so both sides behave alike.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);

		// Set titles
		accessGrantDualTable.setFirstLabel(ResourceUtil.getValue("KSNC_Resources", "AVAILABLE_ACCESS_GRANTS_LABEL.TXT"));
		accessGrantDualTable.setSecondLabel(ResourceUtil.getValue("KSNC_Resources", "LINKED_ACCES_GRANTS_LABEL.TXT"));

		accessGrantDualTable.setBase(2);

		// Only the side named by the event is refreshed. The first model is the available list and
		// the other is the linked list. Each refresh runs update, sort and resize in that order,
		// so the new rows are sorted before the columns are resized.
		CLDualObjectsChangedListener dualChangedListener = new com.solbevex.core.gui.beans.CLDualObjectsChangedListener() {
			public void cLDualObjectsChanged(com.solbevex.core.gui.beans.CLDualObjectsChangedEvent e) {
				// resort upon any change
				if (e.isFromFirstObject()) {
					((BizBeanTableModel) accessGrantDualTable.getFirstDataModel()).updateTable();
					((BizBeanTableModel) accessGrantDualTable.getFirstDataModel()).sort(new AccessSecuritySorter());
					((BizBeanTableModel) accessGrantDualTable.getFirstDataModel()).resize();
				} else {
					((BizBeanTableModel) accessGrantDualTable.getSecondDataModel()).updateTable();
					((BizBeanTableModel) accessGrantDualTable.getSecondDataModel()).sort(new AccessSecuritySorter());
					((BizBeanTableModel) accessGrantDualTable.getSecondDataModel()).resize();
				}
			}
		};

		accessGrantDualTable.addCLDualObjectsChangedListener(dualChangedListener);
	}

	protected void setupTableModels() {
		setupLinkedAccessGrantTableModel();
		setupAvailableAccessGrantTableModel();
	}

	protected CLTable getLinkedAccessGrantTable() {
		return (CLTable) accessGrantDualTable.getSecondObject();
	}

	protected CLTable getAvailableAccessGrantTable() {
		return (CLTable) accessGrantDualTable.getFirstObject();
	}

	protected void setupLinkedAccessGrantTableModel() {
		// Define attributes
		TableModelColumnMap columnMap = new TableModelColumnMap();

		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "CATEGORY_COLUMN_LABEL.TXT"), "category");
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "NAME_COLUMN_LABEL.TXT"), "accessGrantName");
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), "description");

		// Create table model
		BizBeanTableModel tm =
			new BizBeanTableModel(accessSecurityClass == null ? (accessSecurityClass = loadClass("com.solbevex.sc.bean.AccessSecurity")) : accessSecurityClass) {
			// Sorting by a column header changes the row order, so the buttons on both sides are
			// refreshed afterwards.
			protected synchronized void sortByColumn(int col, boolean ascend) {
				super.sortByColumn(col, ascend);
				accessGrantDualTable.refreshButtons(CLDualObjects.REFRESH_BOTH_BUTTONS);
			}
		};

		tm.setColumnMap(columnMap);

		// Associate with tables
		getLinkedAccessGrantTable().setModel(tm);
	}

	protected void setupAvailableAccessGrantTableModel() {
		// Define attributes
		TableModelColumnMap columnMap = new TableModelColumnMap();

		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "CATEGORY_COLUMN_LABEL.TXT"), "category");
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "NAME_COLUMN_LABEL.TXT"), "accessGrantName");
		columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), "description");

		// Create table model
		BizBeanTableModel tm =
			new BizBeanTableModel(accessSecurityClass == null ? (accessSecurityClass = loadClass("com.solbevex.sc.bean.AccessSecurity")) : accessSecurityClass) {
			// Same override as the linked model: a column sort refreshes both sides' buttons.
			protected synchronized void sortByColumn(int col, boolean ascend) {
				super.sortByColumn(col, ascend);
				accessGrantDualTable.refreshButtons(CLDualObjects.REFRESH_BOTH_BUTTONS);
			}
		};

		tm.setColumnMap(columnMap);

		// Associate with tables

		getAvailableAccessGrantTable().setModel(tm);
	}

	/**
	 * @param linked the linked access grants
	 * @param available the available access grants
	 */
	public void setAccessGrants(List linked, List available) {
		// Linked grants go to the second table and available grants to the first. Both lists must
		// be non-null, because size() is called on them below.
		accessGrantDualTable.setSecondData(linked);
		accessGrantDualTable.setFirstData(available);

		// Automatic column resizing is turned off only when a list has rows; an empty table keeps
		// its current mode.
		if (linked.size() > 0)  getLinkedAccessGrantTable().setAutoResizeMode(CLTable.AUTO_RESIZE_OFF);

		if (available.size() > 0)  getAvailableAccessGrantTable().setAutoResizeMode(CLTable.AUTO_RESIZE_OFF);

		accessGrantDualTable.setBounds(26, 46, 689, 267);
		
		// re-layout the dual table after its data has been set
		accessGrantDualTable.componentResized(null);
		((BizBeanTableModel) accessGrantDualTable.getFirstDataModel()).sort(new AccessSecuritySorter());
		((BizBeanTableModel) accessGrantDualTable.getSecondDataModel()).sort(new AccessSecuritySorter());
		((BizBeanTableModel) accessGrantDualTable.getFirstDataModel()).resize();
		((BizBeanTableModel) accessGrantDualTable.getSecondDataModel()).resize();
		
	}

	public List getLinkedAccessGrants() {
		// Reads the linked model when called, so it returns whatever beans that model holds at
		// that moment.
		return ((BizBeanTableModel) getLinkedAccessGrantTable().getModel()).getBeans();
	}

	/**
	 * Simple comparator
	 */
	private class AccessSecuritySorter implements Comparator {

		/**
		 * Compares by category, then by access grant name.
		 */
		public int compare(Object o1, Object o2) {

			AccessSecurity as1 = (AccessSecurity) o1;
			AccessSecurity as2 = (AccessSecurity) o2;
			
			// Category decides first and name breaks ties, so category "A" with name "Zeta" sorts
			// before category "B" with name "Alpha".
			int catComp = as1.getCategory().compareTo(as2.getCategory());
			
			if (catComp != 0) return catComp;
			
			return as1.getAccessGrantName().compareTo(as2.getAccessGrantName());
		}

	}

	public BizBeanDualTables getAccessGrantDualTable() {
		return accessGrantDualTable;
	}

	/**
	 * Cached by the table-model setup code on first use, so both models share one loaded class
	 * object.
	 */
	static Class accessSecurityClass;

	/**
	 * Loads the class associted with the className.
	 * 
	 * @return the loaded class
	 */
	static Class loadClass(String className) {
		try {
			// A missing class is rethrown as NoClassDefFoundError carrying the same message, so
			// callers need no checked exception handling.
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
