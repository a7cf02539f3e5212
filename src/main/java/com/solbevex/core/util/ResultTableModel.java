package com.solbevex.core.util;

import com.solbevex.core.packet.ResultPacket;

import java.util.List;

public class ResultTableModel extends CLTableModel {

	protected int[] colWidths;
	protected String[] colHeaders;
	protected List resultList;

    // ctors
	public ResultTableModel() { }
	
	public ResultTableModel(ResultPacket rp) {
		setResultPacket(rp);
	}

        /**
         * The width and header arrays and the result list are kept as given. rp must not be null.
         */
        public void setResultPacket(ResultPacket rp) {
		colWidths = rp.getColumnWidths();
		colHeaders = rp.getColumnHeaders();
		resultList = rp.getResultVector();
		setColumnDataWidths(rp.getColumnWidths());
	}

	public int getColumnCount() {
		return colHeaders.length;
	}

	public int getRowCount() {
		return resultList.size();
	}


	public Object getValueAt(int row, int col) {
		// Every row is taken to be a String array. An index outside the row throws.
		return ((String[])resultList.get(row))[col];
	}


	// for the benefit of the sort method. We assume all data being put in here is a String class.
	public Class getColumnClass(int c) {
		// Every column reports String, for sorting.
		return String.class;
	}


	public String getColumnName(int col) {
		return colHeaders[col];
	}


	protected synchronized void sortByColumn(int col, boolean ascend) {
	}

}
