/*
 * Table model base that sorts when a column header is clicked. addMouseListenerToHeaderInTable
 * binds the model to a JTable and attaches a HeaderMouseAdapter to its header. A single click then
 * chooses ascending or descending and calls sortByColumn, whose base body is empty, so subclasses
 * supply the sorting. lastSortedIndex remembers the column last sorted ascending, and the sort
 * flag decides whether a click sorts at all.
 */
package com.solbevex.core.util;

import com.solbevex.core.gui.ISortableModel;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public abstract class CLAbstractSortingTableModel extends AbstractTableModel 
			implements ISortableModel  {
	protected boolean sort = true;
	
	public boolean getSort(){
	    return sort;
	}
	

	public void enableSort(boolean b) {
	    sort = b;
	}

	protected static class HeaderMouseAdapter extends MouseAdapter {
		final private CLAbstractSortingTableModel model;

		protected HeaderMouseAdapter(CLAbstractSortingTableModel m) {
		    super();
			model = m;
		}
		
		public void mouseClicked(MouseEvent e) {
			TableColumnModel columnModel = model.thisTable.getColumnModel();
			int viewColumn = columnModel.getColumnIndexAtX(e.getX());
			// Maps the view column under the pointer to its model column, so the right data is
			// sorted after columns are dragged; a click outside every column gives -1 and is
			// ignored below.
			int column = model.thisTable.convertColumnIndexToModel(viewColumn);
			if (e.getClickCount() == 1 && column != -1) {
			    boolean ascending;
			    int shiftPressed = e.getModifiers();
			    shiftPressed = shiftPressed & InputEvent.SHIFT_MASK;
			    if (shiftPressed != 0) {
			        ascending = false;
			        // shift held: sort descending and forget the last sorted column
			        model.lastSortedIndex = -1;
			    } else {
			        // Example: the first click on column 2 sorts ascending and stores 2, a second
			        // click sorts descending and resets to -1, and a third click sorts ascending
			        // again.
			        if (model.lastSortedIndex == column) {
						ascending = false;
						// going to descending order
						// so, set array position to restore unsorted order
						model.lastSortedIndex = -1;
			        } else {
			            ascending = true;
			            model.lastSortedIndex = column;
			        }
			}
				// lastSortedIndex has already changed at this point even when sorting is disabled.
				if (model.sort) {
					model.thisTable.clearSelection();
					model.thisModel.sortByColumn(column, ascending);
				}
			}
		}
	} 

	protected synchronized void sortByColumn(int col, boolean ascend) {
	}
	
	protected CLAbstractSortingTableModel thisModel;
	protected JTable thisTable;

	protected HeaderMouseAdapter listMouseListener;
	
	/**
	 * The previous model's header listener is removed first, so a click does not trigger both
	 * models; this model adds a header listener only when it has none yet.
	 */
	public void addMouseListenerToHeaderInTable(JTable table, ISortableModel oldModel) {
	    if(oldModel!=null){
	        oldModel.removeOldMouseListener();
	    }
		thisModel = this;
		thisTable = table;
		thisTable.setColumnSelectionAllowed(false);
		JTableHeader th = thisTable.getTableHeader();
		if (listMouseListener == null && th != null) {
			listMouseListener = new HeaderMouseAdapter(this);
	 		th.addMouseListener(listMouseListener);
		}
	}

	/**
	 * -1 means no column is currently sorted ascending.
	 */
	int lastSortedIndex = -1;
	
	/**
	 * Does nothing until addMouseListenerToHeaderInTable has set thisTable.
	 */
	public void removeOldMouseListener() {
	    if(thisTable!=null){
		thisTable.getTableHeader().removeMouseListener(listMouseListener);
	    }
	}

}
