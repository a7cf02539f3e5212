/*
 * Renders one table column built from two child renderers: each row's cell is the first child's
 * output followed by the second's, and the header is a single cell spanning both. Cell counts,
 * widths and required data-source columns are sums or unions of the children's values, and setting
 * the data set is forwarded to both children. Both children and the display helper must be set
 * before rendering, because these methods call them without null checks. The header's sort link
 * and sort arrow depend on the column set through setSortDataColumn.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;

import java.util.HashSet;
import java.util.Set;

import javax.portlet.PortletException;
import javax.servlet.jsp.PageContext;

public class WebCompositePortletColumnRenderer implements CompositePortletColumnRenderer {
	protected ListPortletDisplayHelper portletDisplayHelper = null;

	protected PortletColumnRenderer firstRenderer = null;

	protected PortletColumnRenderer secondRenderer = null;

	protected LabelFormatter headerFormatter = null;

	protected String sortColumn = null;

	protected boolean sortable = true;

	/**
	 * Negative means the width has not been computed yet; renderHeader fills it from the helper
	 * once and keeps it, so later changes to the children's widths are not picked up.
	 */
	protected int columnWidthPercentage = -1;

	public void setFirstRenderer(PortletColumnRenderer firstRenderer) {
		this.firstRenderer = firstRenderer;
	}

	public void setSecondRenderer(PortletColumnRenderer secondRenderer) {
		this.secondRenderer = secondRenderer;
	}

	public void setHeaderFormatter(LabelFormatter headerFormatter) {
		this.headerFormatter = headerFormatter;
	}

	public String renderHeader(PageContext pageContext) throws PortletException {
		StringBuffer sb = new StringBuffer(100);
		sb.append("<td nowrap colspan='");
		// The colspan is the sum of both children's cell counts, so the header lines up with the
		// cells renderCell emits; for example 1 + 2 gives colspan='3'.
		sb.append(getCellCount());
		sb.append("' class='portlet-table-header");

		if (this.sortable) {
			sb.append(" portlet-table-header-sortable");
		}

		sb.append("'");

		if (columnWidthPercentage < 0) {
			columnWidthPercentage = portletDisplayHelper.getColumnWidthPercentage(getWidth());
		}

		// A computed value of zero adds no width attribute.
		if (columnWidthPercentage > 0) {
			sb.append(" width='");
			sb.append(columnWidthPercentage);
			sb.append("%'");
		}
		if (this.sortable) {
			sb.append(" style='cursor: pointer;' onClick=\"submitURLAsPOST('");
			// Uses only the column set through setSortDataColumn; there is no fallback to the
			// children's sort columns.
			sb.append(portletDisplayHelper.getSortURL(getSortDataColumn()));
			sb.append("');\"");
		}
		sb.append(">");

		if (headerFormatter != null) {
			sb.append(headerFormatter.format(pageContext));
		}
		if (this.sortable) {
			sb.append("</a>");
			if (portletDisplayHelper.getSortColumn() != null
					&& (portletDisplayHelper.getSortColumn().equals(getSortDataColumn()))) {
				// The arrow appears only when this column is the helper's current sort column; any
				// sort order other than "DESC", including null, shows the ascending image.
				if ("DESC".equals(portletDisplayHelper.getSortOrder()))
					sb.append(" <img src='"
							+ URLBuilder.get(pageContext).buildURL("/itg/web/knta/global/images/SortDescending.gif")
							+ "' border='0'>");
				else
					sb.append(" <img src='"
							+ URLBuilder.get(pageContext).buildURL("/itg/web/knta/global/images/SortAscending.gif")
							+ "' border='0'>");
			}
		}
		sb.append("</td>");

		return sb.toString();
	}

	public String renderCell(int rowNumber, PageContext pageContext) {
		// Each child emits its own cells, so a row yields as many cells as getCellCount reports.
		return (new StringBuffer().append(firstRenderer.renderCell(rowNumber, pageContext)).append(
				secondRenderer.renderCell(rowNumber, pageContext)).toString());
	}

	public Set getRequiredDataSourceColumns() {
		// A fresh set, so duplicate column names from the two children collapse to one entry.
		Set requiredDataSourceColumns = new HashSet();

		requiredDataSourceColumns.addAll(firstRenderer.getRequiredDataSourceColumns());
		requiredDataSourceColumns.addAll(secondRenderer.getRequiredDataSourceColumns());

		return requiredDataSourceColumns;
	}

	public void setPortletDataSet(PortletDataSet portletDataSet) {
		firstRenderer.setPortletDataSet(portletDataSet);
		secondRenderer.setPortletDataSet(portletDataSet);
	}

	public String getName(PageContext pageContext) {
		return headerFormatter.format(pageContext);
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public boolean isSortable() {
		return sortable;
	}

	public void setPortletDisplayHelper(ListPortletDisplayHelper portletDisplayHelper) {
		this.portletDisplayHelper = portletDisplayHelper;
	}

	public void setSortDataColumn(String sortColumn) {
		this.sortColumn = sortColumn;
	}

	public String getSortDataColumn() {
		return sortColumn;
	}

	public int getCellCount() {
		return firstRenderer.getCellCount() + secondRenderer.getCellCount();

	}

	public int getWidth() {
		return firstRenderer.getWidth() + secondRenderer.getWidth();
	}

}
