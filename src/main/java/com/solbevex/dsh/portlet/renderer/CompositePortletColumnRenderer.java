package com.solbevex.dsh.portlet.renderer;

import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;

import java.util.Set;

import javax.portlet.PortletException;
import javax.servlet.jsp.PageContext;

/**
 * Column renderer made of two renderers, set as first and second, that share one column.
 */
public interface CompositePortletColumnRenderer extends PortletColumnRenderer {
    void setFirstRenderer(PortletColumnRenderer leftRenderer);

    void setSecondRenderer(PortletColumnRenderer rightRenderer);

    /**
     * {@inheritDoc}
     */
    void setHeaderFormatter(LabelFormatter headerFormatter);

    /**
     * Renders the HTML for the column header
     *
     * @param pageContext JSP page context
     * @return HTML string for the header cell
     * @throws PortletException if the header cannot be rendered
     */
    String renderHeader(PageContext pageContext) throws PortletException;

    /**
     * Renders the HTML for the cell based on the need of this renderer.
     *
     * @param rowNumber   row number
     * @param pageContext JSP page context
     * @return HTML string - see {@link BasePortletColumnRenderer#renderHyperlinkBegin(int, PageContext)} for an example
     */
    String renderCell(int rowNumber, PageContext pageContext);

    /**
     * Returns the set of columns that this renderer needs to have on the data being displayed.
     *
     * @return set of data columns required
     */
    Set getRequiredDataSourceColumns();

    /**
     * Sets the reference to the PortletDataSet used by this column. This reference is used to access the actual
     * values of the data set for this column.
     *
     * @param portletDataSet the portlet's data
     */
    void setPortletDataSet(PortletDataSet portletDataSet);

    /**
     * Specify whether the content of the colum this renderer is attached to is sortable.  Some columns, like
     * expand/collapse commands, dont make sense to be sortable.
     *
     * @param sortable set to true to make sortable, false to make unsortable
     */
    void setSortable(boolean sortable);

    /**
     * Sets the helper that details the current sort column and order.
     *
     * @param portletDisplayHelper helper used to determine the state of the column header sorting
     */
    void setPortletDisplayHelper(ListPortletDisplayHelper portletDisplayHelper);


    /**
     * Sets the data column to sort by - the name should match the column name of the ResultSet that will be sorted.
     *
     * @param sortDataColumn the name of the data column to use when sorting
     */
    void setSortDataColumn(String sortDataColumn);

    /**
     * Gets the data column to sort by - the name should match the column name of the ResultSet that will be sorted.
     *
     * @return the name of the data column to use when sorting
     */
    String getSortDataColumn();
}
