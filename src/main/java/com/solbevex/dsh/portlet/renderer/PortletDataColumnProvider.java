package com.solbevex.dsh.portlet.renderer;

import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.Set;

import javax.servlet.jsp.PageContext;

/**
 * Provider interface to get column data for a ListPortlet.
 */
public interface PortletDataColumnProvider {

    /**
     * Set the owner portlet data set.
     * 
     * @param portletDataSet
     */
    void setPortletDataSet(PortletDataSet portletDataSet);

    /**
     * Get the Data for the column; if cached
     * 
     * @param pageContext PageContext
     * @return String
     */
    String[] getDataColumn(PageContext pageContext);

    /**
     * Get the columns from the data set required to construct this column.
     */
    Set getRequiredDataSourceColumns();

	/**
	 * Return the sort data column to sort column.
	 * @return String
	 */
	String getSortDataColumn();
}
