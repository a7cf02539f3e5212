/*
 * Renders a column whose cells show an icon image, taking each row's image path from an icon URL
 * provider and wrapping it in the base class's cell and hyperlink markup. The provider also
 * contributes required data-source columns and a fallback sort column.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.Set;

import javax.servlet.jsp.PageContext;

public class WebIconPortletColumnRenderer extends BasePortletColumnRenderer implements IconPortletColumnRenderer {
	protected PortletDataColumnProvider iconURLProvider = null;

	public void setIconURLProvider(PortletDataColumnProvider iconURLProvider) {
		this.iconURLProvider = iconURLProvider;
	}

	public String renderCell(int rowNumber, PageContext pageContext) {
		StringBuffer cell = new StringBuffer(200);

		cell.append(renderCellBegin());
		cell.append(renderHyperlinkBegin(rowNumber, pageContext));
		cell.append(renderIcon(rowNumber, pageContext));
		cell.append(renderHyperlinkEnd(rowNumber, pageContext));
		cell.append(renderCellEnd());

		return cell.toString();
	}

	protected String renderIcon(int rowNumber, PageContext pageContext) {
		// A row with a null path gets a non-breaking space; otherwise the path is HTML-escaped and
		// prefixed with "/itg".
		String[] iconURLs = iconURLProvider.getDataColumn(pageContext);

		if (iconURLs[rowNumber] != null) {
			return "<img border='0' src=\"/itg" + WebUtils.escapeForHTML(iconURLs[rowNumber]) + "\">";
		}

		return "&nbsp;";
	}

	public Set getRequiredDataSourceColumns() {
		Set requiredColumns = super.getRequiredDataSourceColumns();

		// Unlike setPortletDataSet, this does not check for a null provider, so the provider must
		// be set first.
		requiredColumns.addAll(iconURLProvider.getRequiredDataSourceColumns());

		return requiredColumns;
	}

	public void setPortletDataSet(PortletDataSet portletDataSet) {
		super.setPortletDataSet(portletDataSet);

		if (iconURLProvider != null) {
			iconURLProvider.setPortletDataSet(portletDataSet);
		}
	}

	public String getSortDataColumn() {
		String sortColumn = super.getSortDataColumn();

		if (sortColumn == null) {
			// Reached only when no sort column was set explicitly.
			sortColumn = iconURLProvider.getSortDataColumn();
		}

		return sortColumn;
	}
}
