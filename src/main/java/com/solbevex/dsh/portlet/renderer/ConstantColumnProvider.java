/*
 * Supplies a column in which every row holds the same label, formatted from the page context on
 * each call. The row count is taken when the data set is attached, so setPortletDataSet must run
 * before getDataColumn.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.jsp.PageContext;

public class ConstantColumnProvider implements PortletDataColumnProvider {

	/**
	 * Stays 0 until a data set is attached, so an early getDataColumn returns an empty array.
	 */
	private int rowCount;
	private LabelFormatter columnFormatter;

	public ConstantColumnProvider( LabelFormatter columnFormatter ) {
		this.columnFormatter = columnFormatter;
	}

	public void setPortletDataSet( PortletDataSet portletDataSet ) {
		rowCount = portletDataSet.getData().length;
	}

	public String[] getDataColumn(PageContext pageContext) {
		String[] data = new String[rowCount];
		// The formatter runs once per call, and that one string fills every row.
		Arrays.fill(data, columnFormatter.format(pageContext));

		return data;
	}

	public Set getRequiredDataSourceColumns() {
		return new HashSet();
	}

	public String getSortDataColumn() {
		return null;
	}
}
