/*
 * Extends the capsule table model with a font and a foreground color for each cell. Styles live in
 * a DisplayHash keyed by display index and visible column. Each row's display index is stored on
 * its capsule through CellDisplayableTableModelAccessible, so a style follows its capsule when
 * sorting reorders dataList. Row-based setters and getters translate the row to that index, while
 * the AtDisplayIndex methods take the index directly.
 */
package com.solbevex.core.util;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.server.AppException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.Hashtable;

public class CellDisplayableTableModel extends CLTableModel {
	
	DisplayHash cellDisplayData;
	
	public CellDisplayableTableModel() {
		super();
		// dataList is still null here, so no capsule gets an index yet.
		initCellDisplayData();
	}
	
	
	/**
	 * Gives each capsule its current list position as display index and starts an empty style
	 * store, dropping every style set before. Row-based calls read the index from the capsule, so
	 * rows set later get no index until this runs again.
	 */
	public void initCellDisplayData() {
		setupLinkFromCapsulesToDisplayData();
		cellDisplayData = new DisplayHash();		
	}
	
	private void setupLinkFromCapsulesToDisplayData() {
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {
				try {
					CellDisplayableTableModelAccessible cd = (CellDisplayableTableModelAccessible)dataList.get(i);
					cd.setIndexOfDisplayData(i);
				} catch (ClassCastException e){
					CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), new AppException("KNTA_Messages","INTERNAL_ERROR","For your table to be isCellSpecificDisplayEnabled, your capsules must implement CellDisplayableTableModelAccessible"));
				}
			}
		}
	}
	
	protected int getDisplayDataIndex(int row) {
		// Throws ClassCastException if the row's capsule does not implement the interface.
		return ((CellDisplayableTableModelAccessible)dataList.get(row)).getIndexOfDisplayData();
	}
	
	public void setFontAtDisplayIndex(int displayIndex, int column, Font font) {
		cellDisplayData.setFont(displayIndex, column, font);
	}
	
	public void setFontAtDisplayIndex(int displayIndex, Font font) {
		// Applies to columns 0 through getColumnCount() - 1.
		for (int i=0;i<getColumnCount();i++) {
			cellDisplayData.setFont(displayIndex,i,font);
		}
	}
	
	public void setFontAt(int row, int column, Font font) {
		setFontAtDisplayIndex(getDisplayDataIndex(row), column, font);
	}
	
	public void setFontAt(int row, Font font) {
		setFontAtDisplayIndex(getDisplayDataIndex(row), font);
	}
	
	public Font getFontAt(int row, int column) {
		Font retval = null;
		// A row or column at or past the current counts gives null, as does a cell with no font
		// set.
		if(row < getRowCount() && column < getColumnCount()) {
			retval = cellDisplayData.getFont(getDisplayDataIndex(row), column);
		}
		return retval;
	}
	

	
	public void setForegroundAtDisplayIndex(int displayIndex, int column, Color fore) {
		cellDisplayData.setForeground(displayIndex, column, fore);
	}
	
	public void setForegroundAtDisplayIndex(int displayIndex, Color fore) {
		for (int i=0;i<getColumnCount();i++) {
			cellDisplayData.setForeground(displayIndex,i,fore);
		}
	}
	
	public void setForegroundAt(int row, int column, Color fore) {
		setForegroundAtDisplayIndex(getDisplayDataIndex(row), column, fore);
	}
	
	public void setForegroundAt(int row, Color fore) {
		setForegroundAtDisplayIndex(getDisplayDataIndex(row), fore);
	}
	
	public Color getForegroundAt(int row, int column) {
		Color retval = null;
		if(row < getRowCount() && column < getColumnCount()) {
			retval = cellDisplayData.getForeground(getDisplayDataIndex(row), column);
		}
		return retval;
	}
	
	private class DisplayHash {
		private Hashtable hash;
		
		public DisplayHash() {
			super();
			hash = new Hashtable();
		}
		
		/**
		 * Point compares by x and y, so a fresh key per call finds the stored entry.
		 */
		private Object getHashKey(int row, int column) {
			return new Point(row,column);
		}
		
		public Font getFont(int row, int column) {
			DisplayData data = (DisplayData)hash.get(getHashKey(row, column));
			return (data == null) ? null : data.getFont();
		}
		
		public void setFont(int row, int column, Font value) {
			Object key = getHashKey(row, column);
			DisplayData data = (DisplayData)hash.get(key);
			// Setting one property keeps the other already stored for the cell; put is needed to
			// store a new entry.
			if(data == null) {
				data = new DisplayData();
			}
			data.setFont(value);
			hash.put(key,data);
		}
		
		public Color getForeground(int row, int column) {
			DisplayData data = (DisplayData)hash.get(getHashKey(row, column));
			return (data == null) ? null : data.getForeground();
		}
		
		public void setForeground(int row, int column, Color value) {
			Object key = getHashKey(row, column);
			DisplayData data = (DisplayData)hash.get(key);
			if(data == null) {
				data = new DisplayData();
			}
			data.setForeground(value);
			hash.put(key,data);
		}
	}
	
	private class DisplayData {
		private Font font;
		private Color foreground;
		
		public void setFont(Font font) {
			this.font = font;
		}
		
		public Font getFont() {
			return font;
		}
		
		public void setForeground(Color fore) {
			foreground = fore;
		}
		
		public Color getForeground() {
			return foreground;
		}
	}

}
