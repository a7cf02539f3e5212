package com.solbevex.sc.applet;

import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.sc.capsule.OrgSecurityGroupCapsule;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.table.TableColumn;

/**
 * Table of OrgSecurityGroupCapsule rows, keyed for de-duplication by the value in field 0.
 */
public class OrgSecurityGroupPanel extends CLPanel {
	/**
	 * Constructs a new <code>OrgSecurityGroupPanel</code> object.
	 * @param componentId
	 */
	public OrgSecurityGroupPanel(String componentId) {
		this.componentId = componentId;
		setLayout(new BorderLayout(0,0));
		tableScrollPane = new CLScrollPane();
		tableScrollPane.setBounds(0,0,20,40);
		add("Center", tableScrollPane);
		dataTable = new CLTable();
		// The small preferred viewport lets the BorderLayout center decide the real size rather
		// than the table.
		dataTable.setPreferredScrollableViewportSize(new Dimension(10,10));
		setupTableModel();
		tableScrollPane.getViewport().add(dataTable);
		data = new ArrayList();
		dataIndexHashtable = new Hashtable();
	}
	
	protected void setupTableModel() {
		CLTableModel tm = new CLTableModel();
		tm.setColumnInfo(OrgSecurityGroupCapsule.COL_INFO);
		dataTable.setModel(tm);
	}
	
	/**
	 * Header names are overwritten for columns 0 and 1 only; the model must have at least two
	 * columns.
	 */
	public void setColumnName(String col0,String col1)
	{
		TableColumn column = dataTable.getColumnModel().getColumn(0);
		column.setHeaderValue(col0);
		column = dataTable.getColumnModel().getColumn(1);
		column.setHeaderValue(col1);
		updateTable();
	}
	
	/**
	 * Replaces the panel's contents with the given list.
	 * @param data
	 */
	public void populatePanel(List data) {
		resetTable();
		addToPanel(data);
	}
	
	/**
	 * This method returns List of OrgSecurityGroupCapsule added so far.
	 */
	public List getOrgSecurityGroupList(){
		return data;
	}
	
	/**
	 * Add the additional list of data into OrgSecurityGroupPanel.
	 * OrgSecurityGroupPanel will remove duplicate on its own.
	 * @param newData
	 * @return number of added entries
	 */
	public int addToPanel(List newData) {
		int result = 0;
		// A null list adds nothing, though the table is still refreshed. A duplicate inside
		// newData is also skipped, because the index is updated as each entry is added.
		for ( int i = 0; newData != null && i < newData.size(); i++) {
			OrgSecurityGroupCapsule cap = (OrgSecurityGroupCapsule)newData.get(i);
			if (! isDuplicate(cap)) {
				result++;
				data.add(cap);
				// This index must stay in step with data; isDuplicate reads only this index.
				dataIndexHashtable.put(cap.getFieldAt(OrgSecurityGroupCapsule.SECURITY_GROUP_ID), cap);
			}
		}
		updateTable();
		return result;
	}
	
	/**
	 * Check the new OrgSecurityGroupCapsule whether it is duplicated data or not.
	 * Duplicate is defined as the same value in the first field.
	 * @param cap 
	 */
	private boolean isDuplicate(OrgSecurityGroupCapsule cap) {
		if (dataIndexHashtable.get(cap.getFieldAt(OrgSecurityGroupCapsule.SECURITY_GROUP_ID)) == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * The selection is cleared first so stale row indexes do not point into the new packet.
	 */
	protected void updateTable() {
		dataTable.clearSelection();
		((CLTableModel)dataTable.getModel()).setTablePacket(new TablePacket(data));    
	}
	
	/**
	 * Reset collection data holder and update panel.
	 */
	private void resetTable() {
		// New collections are created, not cleared, so a list returned earlier by
		// getOrgSecurityGroupList keeps its old contents.
		data = new ArrayList();
		dataIndexHashtable = new Hashtable();
		updateTable();
	}
	
	protected CLScrollPane tableScrollPane;
	protected CLTable 		dataTable;	
	protected String componentId;
	
	protected List data;
	protected Hashtable dataIndexHashtable;

}
