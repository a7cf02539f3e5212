/*
 * Table model for a status dependence tree table. For every status selected in a list, it shows
 * five Y/N field flags (visible, updateable, required, reconfirm, clear) on field rows and on
 * section rows. Reads go from getValueAt through calculateRowType to the section or field
 * aggregation, which merges values across the selected statuses and children into a single value
 * or DOT. Writes go from setSelectedValues to setFlagForField in StatusDependenceData, and one
 * table change event is fired afterwards. The list selection and the tree's visible rows are
 * shared state, and listValueChanged refreshes the cells after the selection changes.
 */
package com.solbevex.crt.util;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.KTreeTableCellRenderer;
import com.solbevex.core.gui.beans.CLList;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CellDisplayableTreeTableModel;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.applet.StatusDepTreeTable;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;

import java.util.Enumeration;

import javax.swing.tree.TreePath;

public class StatusDepTreeTableModel extends CellDisplayableTreeTableModel {

	protected StatusDependenceData data;
	protected CLList list;

	/**
	 * Marker shown when the merged statuses or fields disagree.
	 */
	public static String DOT = ResourceUtil.getValue("KCRT_Resources", "DOTS.TXT");
	public static String Y = "Y";
	public static String N = "N";
	/**
	 * Stored N is shown as a blank and stored Y as the localized yes text.
	 */
	public static String VISIBLE_N = " ";
	public static String VISIBLE_Y = ResourceUtil.getValue("KNTA_Resources", "Y_YES.TXT");

	/**
	 * These constants serve both as column indexes and as the flagType codes passed to
	 * setSelectedValues.
	 */
	public static final int VISIBLE = 1;
	public static final int UPDATEABLE = 2;
	public static final int REQUIRED = 3;
	public static final int RECONFIRM = 4;
	public static final int CLEAR = 5;

	// Column Indexes
	public static int TREE_COLUMN = 0;

	protected StatusDepTreeTable table = null;

	public StatusDepTreeTableModel(StatusDependenceData data, CLList list, StatusDepTreeTable table, ColumnInfo[] COL_INFO) {
		this.data = data;
		this.list = list;
		this.table = table;
		setColumnInfo(COL_INFO);
	}

	public void setTablePacket(TablePacket tp) {
		tablePacket = tp;
		if (tp != null)
			setColumnDataWidths(tp.getColumnWidths());
	}

	/**
	 * Returns the number of columns available from the data
	 */
	public int getColumnCount() {
		return data.getColumnCount();
	}

	/** Returns the number of rows available from the data */
	public int getRowCount() {
		// The row count follows the rows currently expanded in the tree. Without a table or tree
		// renderer the count is 0.
		if (table != null) {
			int[] indices = list.getSelectedIndices();
			KTreeTableCellRenderer rend = (KTreeTableCellRenderer) table.getTree();
			if (rend != null && (indices != null || indices.length >= 0)) {
				return table.getTree().getRowCount();
			}
		}
		return 0;
	}

	/** Returns the displayable value at the given cell */
	public Object getValueAt(int row, int col) {
		String ret = null;

		// The tree column is drawn by the tree renderer, so the model supplies no value for it.
		if (col == TREE_COLUMN) {
			return null;
		}

		// A result of -10 marks a section row, -20 marks a row that shows nothing, and any other
		// value is an index that data.getPromptID turns into a field id.
		int rowResult = calculateRowType(row, table);

		if (rowResult == -10) {
			// tab row
			ret = getTabRowDisplayValue(list.getSelectedValues(), row, col);
		} else if (rowResult != -20) {
			// field row
			ret = getFieldRowDisplayValue(list.getSelectedValues(), data.getPromptID(rowResult), col);
		}

		if (ret != null) {
			if (ret.equals(N)) {
				ret = VISIBLE_N;
			} else if (ret.equals(Y)) {
				ret = VISIBLE_Y;
			}
		}
		return ret;
	}

	protected int getDisplayDataIndex(int row) {
		return 14;
	}

	/**
	 * Merges the flags of a section's child fields. It keeps the first child's value and switches
	 * to DOT at the first child that differs or is already DOT. For example, children Y,Y give Y,
	 * while Y,N give DOT. A section with no children gives null, and each child must carry a
	 * capsule.
	 */
	protected String getTabRowDisplayValue(Object[] statusCodeStrings, int row, int col) {
		String ret = null;
		if (statusCodeStrings != null && statusCodeStrings.length > 0) {
			String current = null;

			table.getTree();
			TreePath rowPath = table.getTree().getPathForRow(row);
			StatusDepMutableTreeNode selected = (StatusDepMutableTreeNode) rowPath.getLastPathComponent();
			Enumeration tabsChildren = selected.children();
			if (tabsChildren != null) {
				while (tabsChildren.hasMoreElements()) {
					StatusDepMutableTreeNode child = (StatusDepMutableTreeNode) tabsChildren.nextElement();
					RequestTypeStatusDependenceCapsule childCap = (RequestTypeStatusDependenceCapsule) child.getCapsule();

					int fieldID = ((Integer) childCap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID)).intValue();
					current = this.getFieldRowDisplayValue(statusCodeStrings, fieldID, col);

					if (ret == null) {
						ret = current;
					} else if (!ret.equals(current) || current.equals(DOT)) {
						ret = DOT;
						break;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Reads the column's flag for each selected status. If all statuses agree the shared value is
	 * returned, otherwise DOT: for example, status A=Y and B=N give DOT. An empty selection gives
	 * null, and so does any column outside VISIBLE..CLEAR.
	 */
	protected String getFieldRowDisplayValue(Object[] statusCodeStrings, int fieldID, int col) {
		String ret = null;
		if (statusCodeStrings != null && statusCodeStrings.length > 0) {
			String current = null;
			for (int i = 0; i < statusCodeStrings.length; i++) {
				CodeString statusCS = (CodeString) statusCodeStrings[i];
				int statusID = ((Integer) statusCS.getCode()).intValue();
				switch (col) {
					case VISIBLE :
						current = data.getVisibleFieldFlag(statusID, fieldID);
						break;
					case UPDATEABLE :
						current = data.getDisabledFieldFlag(statusID, fieldID);
						break;
					case REQUIRED :
						current = data.getRequiredFieldFlag(statusID, fieldID);
						break;
					case RECONFIRM :
						current = data.getReconfirmFieldFlag(statusID, fieldID);
						break;
					case CLEAR :
						current = data.getClearFieldFlag(statusID, fieldID);
						break;
					default :
						return null; // no more columns, return immediately
				}
				if (ret == null) {
					ret = current;
				} else if (!ret.equals(current)) {
					ret = DOT;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Writes the flag for every pair of selected status and selected table row, and a section row
	 * expands to all of its child fields. Nothing changes when either selection is empty. The
	 * change event fires once, after all the writes are done.
	 */
	public void setSelectedValues(int flagType, boolean yesNo, int[] tableSelectedRowArray) {
		Object[] listSelectedObjectArray = list.getSelectedValues();
		if (listSelectedObjectArray != null && listSelectedObjectArray.length != 0 && tableSelectedRowArray != null && tableSelectedRowArray.length != 0) {
			String yesNoString;
			if (yesNo)
				yesNoString = Y;
			else
				yesNoString = N;
			for (int i = 0; i < listSelectedObjectArray.length; i++) {
				int statusID = ((Integer) ((CodeString) listSelectedObjectArray[i]).getCode()).intValue();
				for (int j = 0; j < tableSelectedRowArray.length; j++) {
					int rowResult = calculateRowType(tableSelectedRowArray[j], table);
					if (rowResult == -10) {
						// tab row
						setTabChildrenValues(tableSelectedRowArray[j], flagType, statusID, yesNoString);
					} else if (rowResult != -20) {
						// field row
						int fieldID = data.getPromptID(rowResult);
						this.setFlagForField(flagType, statusID, fieldID, yesNoString);
					}
				}
			}
			fireTableDataChanged();
		}
	}

	/**
	 * Each child node must carry a capsule with a field id, or the cast and unboxing fail.
	 */
	protected void setTabChildrenValues(int rowNum, int flagType, int statusID, String yesNoString) {
		TreePath rowPath = table.getTree().getPathForRow(rowNum);
		StatusDepMutableTreeNode selected = (StatusDepMutableTreeNode) rowPath.getLastPathComponent();
		Enumeration children = selected.children();
		while (children.hasMoreElements()) {
			StatusDepMutableTreeNode child = (StatusDepMutableTreeNode) children.nextElement();
			RequestTypeStatusDependenceCapsule cap = (RequestTypeStatusDependenceCapsule) child.getCapsule();
			int fieldID = ((Integer) cap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID)).intValue();
			setFlagForField(flagType, statusID, fieldID, yesNoString);
		}
	}

	/**
	 * An unknown flagType is ignored and writes nothing.
	 */
	protected void setFlagForField(int flagType, int statusID, int fieldID, String yesNoString) {

		switch (flagType) {
			case VISIBLE :
				data.setVisibleFieldFlag(statusID, fieldID, yesNoString);
				break;
			case UPDATEABLE :
				data.setDisabledFieldFlag(statusID, fieldID, yesNoString);
				break;
			case REQUIRED :
				data.setRequiredFieldFlag(statusID, fieldID, yesNoString);
				break;
			case RECONFIRM :
				data.setReconfirmFieldFlag(statusID, fieldID, yesNoString);
				break;
			case CLEAR :
				data.setClearFieldFlag(statusID, fieldID, yesNoString);
				break;
			default :
				break;
		}
	}

	/**
	 * Clears the list when nothing is selected, then forces every cell to be recomputed for the
	 * new set of statuses.
	 */
	public void listValueChanged() {
		int[] indices = list.getSelectedIndices();
		if (indices == null || indices.length == 0) {
			list.clearSelection();
		}
		fireTableDataChanged();
	}

	public int getTreeColumn() {
		return TREE_COLUMN;
	}
}
