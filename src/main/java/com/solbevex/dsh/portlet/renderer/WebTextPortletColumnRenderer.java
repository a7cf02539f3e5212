/*
 * Renders a plain text column. Each row's label is read from a label provider, formatted by column
 * type as a date, timestamp, time or number, optionally truncated, HTML-escaped unless marked as
 * HTML, and placed in a cell with an optional link. The column type also picks an alignment class
 * for the cell and the header. Truncation feeds the tooltip, so a truncated row shows its full
 * label on hover when no other tooltip exists. Rendering, required-column and sort lookups all
 * need the label provider.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.portlet.PortletDataSet;

import java.text.ParseException;
import java.util.Date;
import java.util.Set;

import javax.portlet.PortletException;
import javax.servlet.jsp.PageContext;

public class WebTextPortletColumnRenderer extends BasePortletColumnRenderer implements TextPortletColumnRenderer {
	protected boolean labelContainsHTML = false;

	/**
	 * Selects formatting and alignment in renderText, renderCellBegin and renderHeader; -1 matches
	 * none of the handled types, so labels pass through unchanged and get no alignment class.
	 */
	protected int columnType = -1;

	protected PortletDataColumnProvider labelProvider = null;

	protected String excludeHyperlinkIfTextIs = null;

	protected String additionalStyle = null;

	/**
	 * Zero or below disables truncation.
	 */
	protected int truncationCharacters = -1;

	public void setLabelProvider(PortletDataColumnProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	public void setLabelContainsHTML(boolean labelContainsHTML) {
		this.labelContainsHTML = labelContainsHTML;
	}

	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}

	public void setExcludeHyperlinkIfTextIs(String excludeHyperlinkIfTextIs) {
		this.excludeHyperlinkIfTextIs = excludeHyperlinkIfTextIs;
	}

	public void setAdditionalStyle(String additionalStyle) {
		this.additionalStyle = additionalStyle;
	}

	public String renderCell(int rowNumber, PageContext pageContext) {
		StringBuffer cell = new StringBuffer(200);

		String text = renderText(rowNumber, pageContext);

		cell.append(renderCellBegin(this.columnType));

		if (text == null || text.trim().length() <= 0) {
			cell.append("&nbsp;");
		} else {
			// With no excluded text set, equals against null is false, so every non-blank cell is
			// linked.
			boolean hyperlinked = !text.trim().equals(excludeHyperlinkIfTextIs);

			if (hyperlinked) {
				cell.append(renderHyperlinkBegin(rowNumber, pageContext));
			}
			if (truncationRequired(rowNumber, pageContext)) {
				// Truncation runs before escaping, so the limit counts characters of the unescaped
				// text.
				text = WebUtils.truncateString(text, truncationCharacters);
			}
			if (labelContainsHTML) {
				cell.append(text);
			} else {
				cell.append(WebUtils.escapeForHTML(text));
			}
			if (hyperlinked) {
				cell.append(renderHyperlinkEnd(rowNumber, pageContext));
			}
		}

		cell.append(renderCellEnd());

		return cell.toString();
	}

	protected String renderText(int rowNumber, PageContext pageContext) {
		String[] labels = labelProvider.getDataColumn(pageContext);

		if ((labels[rowNumber] == null) || (labels[rowNumber].trim().length() == 0)) {
			return null;
		}
		// For types 2, 3 and 6 the label is parsed with the standard date format; if parsing
		// fails, the raw label is shown instead of an error.
		if (2 == this.columnType) {
			try {
				Date date = DateFormatter.createStandardDateFormatter().parse(labels[rowNumber]);
				return (portletDisplayHelper.formatDateForDisplay(date));
			} catch (ParseException pe) {
				return (labels[rowNumber]);
			}
		} else if (3 == this.columnType) {
			try {
				Date date = DateFormatter.createStandardDateFormatter().parse(labels[rowNumber]);
				return (portletDisplayHelper.formatTimestampForDisplay(date));
			} catch (ParseException pe) {
				return (labels[rowNumber]);
			}
		} else if (6 == this.columnType) {
			try {
				Date date = DateFormatter.createStandardDateFormatter().parse(labels[rowNumber]);
				return (portletDisplayHelper.formatTimeForDisplay(date));
			} catch (ParseException pe) {
				return (labels[rowNumber]);
			}
		} else if (4 == this.columnType) {
			return (NumberFormatter.formatNumber(pageContext, String.valueOf(labels[rowNumber]), true));
		} else {
			return (labels[rowNumber]);

		}
	}

	public Set getRequiredDataSourceColumns() {
		Set requiredColumns = super.getRequiredDataSourceColumns();

		// Unlike setPortletDataSet, this assumes the label provider is set.
		requiredColumns.addAll(labelProvider.getRequiredDataSourceColumns());

		return requiredColumns;
	}

	public void setPortletDataSet(PortletDataSet portletDataSet) {
		super.setPortletDataSet(portletDataSet);

		if (labelProvider != null) {
			labelProvider.setPortletDataSet(portletDataSet);
		}
	}

	public String getSortDataColumn() {
		String sortColumn = super.getSortDataColumn();

		if (sortColumn == null) {
			sortColumn = labelProvider.getSortDataColumn();
		}

		return sortColumn;
	}

	protected String renderCellBegin(int columnType) {
		StringBuffer cell = new StringBuffer(100);

		cell.append("<td class='portlet-table-body");

		if (4 == columnType) {
			cell.append(" portlet-alignment-number");
		} else if (5 == columnType) {
			cell.append(" portlet-alignment-currency");
		} else {
			cell.append("");
		}
		if (additionalStyle != null) {
			cell.append(" ");
			cell.append(additionalStyle);
		}

		cell.append("'");

		// Computed once from this column's width and cached in the field, so later width changes
		// are ignored; a value of zero adds no width attribute.
		if (columnWidthPercentage < 0) {
			columnWidthPercentage = portletDisplayHelper.getColumnWidthPercentage(this.width);
		}

		if (columnWidthPercentage > 0) {
			cell.append(" width='");
			cell.append(columnWidthPercentage);
			cell.append("%'");
		}

		cell.append(">");

		return cell.toString();
	}

	public String renderHeader(PageContext pageContext) throws PortletException {
		if (4 == this.columnType) {
			return renderHeader(pageContext, "portlet-alignment-number");
		} else if (5 == this.columnType) {
			return renderHeader(pageContext, "portlet-alignment-currency");
		} else {
			return renderHeader(pageContext, null);
		}
	}

	public void setTruncationLength(int characters) {
		truncationCharacters = characters;
	}

	private boolean truncationRequired(int rowNumber, PageContext pageContext) {

		// Checks the formatted text, not the raw label; with a limit of 10, a formatted value of
		// 16 characters needs truncation.
		String label = renderText(rowNumber, pageContext);

		return ((truncationCharacters > 0) && (label != null) && (label.length() > truncationCharacters));
	}

	protected String getTooltip(int rowNumber, PageContext pageContext) {
		String tooltip = super.getTooltip(rowNumber, pageContext);

		if ((tooltip == null) && truncationRequired(rowNumber, pageContext)) {
			// The tooltip is the raw label from the provider, not the formatted or truncated text.
			String[] labels = labelProvider.getDataColumn(pageContext);
			return labels[rowNumber];
		}
		return tooltip;
	}

	protected boolean getTooltipContainsHTML(int rowNumber, PageContext pageContext) {
		String tooltip = super.getTooltip(rowNumber, pageContext);

		// Mirrors getTooltip, so a label used as the tooltip is marked as HTML exactly when the
		// label itself is.
		if ((tooltip == null) && truncationRequired(rowNumber, pageContext)) {

			return this.labelContainsHTML;

		}
		return super.getTooltipContainsHTML(rowNumber, pageContext);
	}
}
