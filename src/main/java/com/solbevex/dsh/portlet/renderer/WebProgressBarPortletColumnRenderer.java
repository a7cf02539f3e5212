/*
 * Renders a column that draws each row's percentage as a horizontal bar made of HTML table cells,
 * where left padding sets the filled and empty widths, inside the base class's cell and hyperlink
 * markup. The percentage comes from one provider; the bar color comes from an optional second
 * provider and defaults to a dark blue. Values above 100 are drawn as a row of full bars followed
 * by one partial bar. Each provider that is present receives the data set and contributes its
 * required columns.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.Set;

import javax.servlet.jsp.PageContext;

public class WebProgressBarPortletColumnRenderer extends BasePortletColumnRenderer implements
		ProgressBarPortletColumnRenderer {
	protected PortletDataColumnProvider percentageProvider = null;

	protected PortletDataColumnProvider colorProvider = null;

	public void setPercentageProvider(PortletDataColumnProvider percentageProvider) {
		this.percentageProvider = percentageProvider;
	}

	public void setColorProvider(PortletDataColumnProvider colorProvider) {
		this.colorProvider = colorProvider;
	}

	protected String getColor(int rowNumber, PageContext pageContext) {
		if (colorProvider != null) {
			return colorProvider.getDataColumn(pageContext)[rowNumber];
		}

		return "#003366"; // Dark blue color
	}

	public String renderCell(int rowNumber, PageContext pageContext) {
		StringBuffer cell = new StringBuffer(200);

		cell.append(renderCellBegin());

		String progressBar = renderProgressBar(rowNumber, pageContext);

		// A null bar means the row has no percentage, so the cell holds a non-breaking space and
		// no link.
		if ((progressBar != null)) {
			cell.append(renderHyperlinkBegin(rowNumber, pageContext));
			cell.append(progressBar);
			cell.append(renderHyperlinkEnd(rowNumber, pageContext));
		} else {
			cell.append("&nbsp;");
		}

		cell.append(renderCellEnd());

		return cell.toString();
	}

	protected String renderProgressBar(int rowNumber, PageContext pageContext) {
		StringBuffer progressBar = new StringBuffer(300);
		String value = percentageProvider.getDataColumn(pageContext)[rowNumber];
		int originalPercentage;

		if (value == null) {
			return null;
		}

		// The value is parsed as a float and cut to an int, so "42.9" becomes 42; text that is not
		// a number makes parseFloat throw NumberFormatException.
		originalPercentage = (int) Float.parseFloat(value);

		if (originalPercentage <= 100) {
			progressBar.append("<table cellspacing='0' cellpadding='0' class='portlet-progress-bar'><tr><td style='background: ");
			progressBar.append(getColor(rowNumber, pageContext));
			progressBar.append("; height: 12; padding-left: ");
			progressBar.append(originalPercentage);
			progressBar.append(";");
			progressBar.append("'");
			progressBar.append("></td>");

			// For example, 30 fills 30 and leaves an empty cell of 70, while 100 leaves no empty
			// cell.
			int remainder = Math.max(0, 100 - originalPercentage);

			if (remainder > 0) {
				progressBar.append("<td style='height: 12; padding-left: ");
				progressBar.append(remainder);
				progressBar.append("; ");
				progressBar.append("'");
				progressBar.append("></td>");
			}
		} else {
			// For example, 250 draws two full bars and leaves counter at 50 for the partial bar;
			// 200 draws one full bar and then a partial bar filled to 100 with no empty cell.
			int counter = originalPercentage;

			progressBar.append("<table cellspacing='0' cellpadding='0' class='portlet-full-progress-bar'><tr>");

			// One full bar per complete hundred, then a partial bar for the rest
			while (counter > 100) {
				progressBar.append("<td style='background: ");
				progressBar.append(getColor(rowNumber, pageContext));
				progressBar.append("; height: 12; padding-left: 100;'></td>");
				counter -= 100;
			}

			progressBar.append("<td>");
			progressBar.append("<table cellspacing='0' cellpadding='0' class='portlet-progress-bar'><tr><td style='background: ");
			progressBar.append(getColor(rowNumber, pageContext));
			progressBar.append("; height: 12; padding-left: ");
			progressBar.append(counter);
			progressBar.append(";");
			progressBar.append("'");
			progressBar.append("></td>");

			int remainder = Math.max(0, 100 - counter);

			if (remainder > 0) {
				progressBar.append("<td style='height: 12; padding-left: ");
				progressBar.append(remainder);
				progressBar.append("; ");
				progressBar.append("'");
				progressBar.append("></td>");
			}

			progressBar.append("</tr></table>");
			progressBar.append("</td>");
		}

		// Closes the outer table opened by whichever branch ran.
		progressBar.append("</tr></table>");

		return progressBar.toString();
	}

	public Set getRequiredDataSourceColumns() {
		Set requiredColumns = super.getRequiredDataSourceColumns();

		if (percentageProvider != null) {
			requiredColumns.addAll(percentageProvider.getRequiredDataSourceColumns());
		}

		if (colorProvider != null) {
			requiredColumns.addAll(colorProvider.getRequiredDataSourceColumns());
		}

		return requiredColumns;
	}

	public void setPortletDataSet(PortletDataSet portletDataSet) {
		super.setPortletDataSet(portletDataSet);

		if (percentageProvider != null) {
			percentageProvider.setPortletDataSet(portletDataSet);
		}

		if (colorProvider != null) {
			colorProvider.setPortletDataSet(portletDataSet);
		}
	}

	public String getSortDataColumn() {
		String sortColumn = super.getSortDataColumn();

		if (sortColumn == null) {
			// Reached only when no sort column was set explicitly, and it needs the percentage
			// provider to be set, unlike the null-checked methods above.
			sortColumn = percentageProvider.getSortDataColumn();
		}

		return sortColumn;
	}
}
