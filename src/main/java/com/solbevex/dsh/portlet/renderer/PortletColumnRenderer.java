package com.solbevex.dsh.portlet.renderer;

import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;

import java.util.Set;

import javax.portlet.PortletException;
import javax.servlet.jsp.PageContext;

/**
 * Interface to render and process a single column of 
 * the ListPortlet.
 * 
 */
public interface PortletColumnRenderer {

	/**
	 * Create the cell tags, and render the value within the cell. Optionally,
	 * also create an appropriate hyperlink.
	 * 
	 * @param rowNumber
	 *            the row value
	 * @param pageContext
	 *            the PageContext used to write the output stream
	 * @return String
	 */
	String renderCell(int rowNumber, PageContext pageContext);

	/**
	 * Create the header cell tags and render the value within the header cell.
	 * 
	 * @param pageContext
	 *            the PageContext used to write the output stream
	 * @return String
	 */
	String renderHeader(PageContext pageContext) throws PortletException;

	/**
	 * Returns the names of the columns required to render this column.
	 * 
	 * @return java.util.Set
	 */
	Set getRequiredDataSourceColumns();

	/**
	 * Sets the data set for this column.
	 * 
	 * @param portletDataSet
	 *            The portletDataSet to set.
	 */
	void setPortletDataSet(PortletDataSet portletDataSet);

	// 
	// Setting Methods
	//
	/**
	 * Return the column name to be used by the Column Manager. Different from
	 * the header name.
	 * 
	 * @param pageContext
	 *            PageContext
	 * @return String
	 */
	public String getName(PageContext pageContext);

	/**
	 * Sets whether or not column should be sortable.
	 * 
	 * @param sortable
	 * 
	 */
	public void setSortable(boolean sortable);

	/**
	 * @return Returns the sortable.
	 */
	public boolean isSortable();

	/**
	 * @param portletDisplayHelper
	 *            The portletDisplayHelper to set.
	 */
	public void setPortletDisplayHelper(ListPortletDisplayHelper portletDisplayHelper);

    /**
     * Return the sort data column to sort entire column.
     * @return String
     */
    public String getSortDataColumn();
    /**
     * Excel renderers ignore this and return null from getSortDataColumn.
     */
    public void setSortDataColumn(String column);

    /**
     * Returns the number of cells this column renderer renders.
     */
    public int getCellCount();
	/**
	 * Excel text ignores setWidth, so a width can have no effect on export.
	 */
	public int getWidth();
}
