/*
 * Renders a text column whose non-blank labels become links that call a JavaScript navigation
 * function with the row's URL, with an optional hover tooltip. The label is HTML-escaped and then
 * wrapped at a length derived from the truncation setting. The constructor marks the column as
 * unsortable.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.WebUtils;

import javax.servlet.jsp.PageContext;

public class WebLinkPortletColumnRenderer extends WebTextPortletColumnRenderer {
	private String wrappingString = "<br>";

	public WebLinkPortletColumnRenderer() {
		setColumnType(8);
		setSortable(false);
	}

	public String renderCell(int rowNumber, PageContext pageContext) {
		StringBuffer cell = new StringBuffer(200);

		String label = labelProvider.getDataColumn(pageContext)[rowNumber];
		String url = hyperlinkProvider.getDataColumn(pageContext)[rowNumber];
		String tooltip = null;
		if (tooltipProvider != null)
			tooltip = tooltipProvider.getDataColumn(pageContext)[rowNumber];

		renderCellBegin(cell);

		// A blank label yields only a non-breaking space, with no link and no use of the URL.
		if (label == null || label.trim().length() == 0)
			cell.append("&nbsp;");
		else {
			renderHyperlinkBegin(cell);

			int maxLength = getMaxLength();
			// Escaping runs before wrapping, so the wrapping string, "<br>" by default, is
			// inserted as markup and is not escaped.
			String wrappedLabel = StringUtils.wrap(WebUtils.escapeForHTML(label), maxLength, wrappingString, true);

			// The URL sits inside a single-quoted JavaScript string in the double-quoted href, so it
			// is escaped for a JS literal and then for HTML.
			cell.append(WebUtils.escapeForHTML(WebUtils.escapeForJSStringLiteral(url)));
			// Begin, URL and end must be appended in this order, because the end closes the
			// JavaScript call and the href attribute that the begin opened.
			renderHyperlinkEnd(cell, tooltip, wrappedLabel);
		}

		renderCellEnd(cell);

		return cell.toString();
	}

	/**
	 * Unlike the inherited version, this adds no alignment class and no width attribute.
	 */
	protected void renderCellBegin(StringBuffer cell) {
		cell.append("<td class='portlet-table-body");
		if (additionalStyle != null)
			cell.append(" ").append(additionalStyle);
		cell.append("'>");
	}

	protected void renderCellEnd(StringBuffer cell) {
		cell.append("</td>");
	}

	protected void renderHyperlinkBegin(StringBuffer cell) {
		cell.append("<a class='show-link' href=\"javascript:gotoUrlRefs('");
	}

	protected void renderHyperlinkEnd(StringBuffer cell, String tooltip, String wrappedLabel) {
		cell.append("');\"");

		if (tooltip != null) {
			cell
					.append(" OnMouseOver=\"window.status='';showPortletTooltip('")
					.append(WebUtils.escapeForHover(tooltip, true)).append("', event);\"")
					.append(" onMouseOut=\"hidePortletTooltip();\"");
		}

		cell.append(">");
		cell.append(wrappedLabel);
		cell.append("</a>");
	}

	// Line length used to wrap the label: the truncation length, capped at 50
	private int getMaxLength() {

		int maxLength = 50;

		// For example, a truncation length of 20 gives 20, a length of 80 gives 50, and an unset
		// value of -1 keeps 50.
		if (truncationCharacters > 0) {
			maxLength = ((truncationCharacters < 50) ? truncationCharacters
					: 50);
		}

		return maxLength;

	}

	protected void setWrappingString(String wrappingString) {
		this.wrappingString = wrappingString;
	}

}
