/*
 * Excel export form of the progress bar column, which writes no header or cells but still takes
 * part in data loading. It forwards the data set to its percentage and color providers and merges
 * their required source columns into the base set, skipping any provider left null.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.Set;

import javax.servlet.jsp.PageContext;

/**
 * Implementation of ProgressBarPortletColumnRenderer for Excel export.
 * The progress bar column renders no cells or header in Excel.
 */

public class ExcelProgressBarPortletColumnRenderer extends BasePortletColumnRenderer implements ProgressBarPortletColumnRenderer {
	
	protected PortletDataColumnProvider percentageProvider = null;
	protected PortletDataColumnProvider colorProvider = null;

	public ExcelProgressBarPortletColumnRenderer() {
	}

	public void setPercentageProvider(PortletDataColumnProvider percentageProvider) {
		this.percentageProvider = percentageProvider;
	}

	public void setColorProvider(PortletDataColumnProvider colorProvider) {
		this.colorProvider = colorProvider;
	}

	public String renderCell(int rowNumber, PageContext pageContext) {
		return "";
	}

	public String renderHeader(javax.servlet.jsp.PageContext pageContext) {
		return "";
	}
	
	/**
	 * Adds the providers' columns to the set the base class returns, so those columns are still
	 * requested although nothing is shown.
	 */
	public java.util.Set getRequiredDataSourceColumns() {
		java.util.Set requiredColumns = super.getRequiredDataSourceColumns();
		if (percentageProvider != null) {
			requiredColumns.addAll(this.percentageProvider.getRequiredDataSourceColumns());
		}
		if (colorProvider != null) {
			requiredColumns.addAll(this.colorProvider.getRequiredDataSourceColumns());
		}
		return requiredColumns;
	}

	/**
	 * Providers receive the data set only if they were set before this call; a provider set
	 * afterwards keeps no data set.
	 */
	public void setPortletDataSet(PortletDataSet portletDataSet) {
		super.setPortletDataSet(portletDataSet);
		if (percentageProvider != null) {
			percentageProvider.setPortletDataSet(portletDataSet);
		}
		if (colorProvider != null) {
			colorProvider.setPortletDataSet(portletDataSet);
		}
	}
	
	public void setSortDataColumn(String sortColumn) { }
	public String getSortDataColumn()		// no sort
	{ return null; }
	
	/**
	 * Zero matches the empty strings returned by renderCell and renderHeader.
	 */
	public int getCellCount()
	{ return 0; }
	
	protected String getTooltip(int rowNumber, PageContext pageContext) 
	{ return null; }
}
