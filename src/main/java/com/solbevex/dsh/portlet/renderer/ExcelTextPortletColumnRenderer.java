package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.web.util.ExcelExportUtils;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.Set;

import javax.servlet.jsp.PageContext;

/**
 * Implementation of TextPortletColumnRenderer that exports data to Excel.
 */

public class ExcelTextPortletColumnRenderer 
	extends BasePortletColumnRenderer 
	implements TextPortletColumnRenderer 
{
	/** if true, no characters in the label will be escaped */
	protected boolean labelContainsHTML = false;
	/**
	 * Type codes used below: 1 text, 2 date, 3 date-time, 4 number, 6 time, 7 tooltip text. The
	 * default -1 matches none and renders the raw label.
	 */
	protected int columnType = -1;

	/** provider for the text that forms the label for each cell */
	protected PortletDataColumnProvider labelProvider = null;
	
	/** specifies text value for which a hyperlink should not be generated */
	protected String excludeHyperlinkIfTextIs = null;
	
	protected String additionalStyle = null;

	/**
	 * default constructor 
	 */
	public ExcelTextPortletColumnRenderer() {
		super();	
	}

	/**
	 * @param labelProvider
	 *            The labelProvider to set.
	 */
	public void setLabelProvider(PortletDataColumnProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	/**
	 * @param labelContainsHTML
	 *            The labelContainsHTML to set.
	 */
	public void setLabelContainsHTML(boolean labelContainsHTML) {
		this.labelContainsHTML = labelContainsHTML;
	}

	/**
	 * @param columnType
	 *            The columnType to set.
	 */
	public void setColumnType(int columnType) {
		this.columnType = columnType;			
	}
	
	public void setWidth(int w) {
		// nop
	}

	/**
	 * @param excludeHyperlinkIfTextIs
	 *            The excludeHyperlinkIfTextIs to set.
	 */
	public void setExcludeHyperlinkIfTextIs(String excludeHyperlinkIfTextIs) {
		this.excludeHyperlinkIfTextIs = excludeHyperlinkIfTextIs;
	}

	
	public void setAdditionalStyle(String style){
		this.additionalStyle =style;
	}
	/**
	 * Create a cell TAG, render the cell with appropriate hyperlink and label.
	 * 
	 * @param pageContext
	 * @return String
	 */
	public String renderCell(int rowNumber, PageContext pageContext) {
		StringBuffer cell = new StringBuffer(200);
		
		// Get the cell text
		String text = renderText(rowNumber, pageContext);
		
		cell.append("<td");
		
		// For date and date-time columns the displayed text is replaced by the Excel form of the
		// raw value. When the value is blank, the text becomes null and the cell holds a
		// non-breaking space.
		if (2 == columnType) {
			text = toExcelDate(rowNumber,pageContext);
			cell.append(" class='xLongDate'");
		}

		if (3 == columnType) {
		text = toExcelDateTime(rowNumber,pageContext);
		cell.append(" class='xLongDateTime'");
		} 
		else if  (1 == columnType) {
			// Text that does not look like a number is tagged as text, so Excel keeps values such
			// as "00123-A" as typed. Null and empty values get no class.
			if (text != null && !("".equals(text)) && !text.matches("[-+]?[0-9]*[,'.\\sEe0-9]*")) {
          		   cell.append(" class=xText");
          	   }			
		}
		else if (4 == columnType) {
		   // The trimmed raw value, not the displayed text, goes into x:num, so the displayed text
		   // can keep its own formatting. Blank values get no attribute.
		   String excelNum = toExcelNumber(rowNumber, pageContext);
		   if (excelNum != null) {
		      cell.append(" x:num=\"");
		      cell.append(WebUtils.escapeForHTML(excelNum));
		      cell.append("\"");
		   }
		}

		cell.append(">");

		if (text != null && (text.trim().length() > 0)) {
			
			// The comparison uses the trimmed text. A null exclude value never matches, so every
			// non-blank cell gets a hyperlink.
			if (!text.trim().equals(excludeHyperlinkIfTextIs))
				cell.append(renderHyperlinkBegin(rowNumber, pageContext));
			if (labelContainsHTML) {
				cell.append(text);
			} else {
				cell.append(WebUtils.escapeForHTML(text));
			} // end of else
			if (!text.trim().equals(excludeHyperlinkIfTextIs))
				cell.append(renderHyperlinkEnd(rowNumber, pageContext));		
		} else {
			// Empty cells still get content, so the row keeps its cell count.
			cell.append("&nbsp;");
		} // end of else

		cell.append("</td>");

		return cell.toString();
	}

	/**
	 * 
	 * @param pageContext
	 * @return String
	 */
	public String renderHeader(PageContext pageContext) {
		StringBuffer sb = new StringBuffer(100);
		sb.append("<th class='portlet-table-header'>");
		sb.append(WebUtils.escapeForHTML(headerFormatter.format(pageContext)));
		sb.append("</th>");

		return sb.toString();
	}

	/**
	 * 
	 * @param pageContext
	 * @return String
	 */
	protected String renderText(int rowNumber, PageContext pageContext) {
		// Throws if the label provider has not been set, or if the row number is outside the
		// provider's array.
		String[] labels = labelProvider.getDataColumn(pageContext);
		// Null or whitespace-only labels return null, and renderCell turns that into a
		// non-breaking space.
		if (labels[rowNumber] == null || labels[rowNumber].trim().length() == 0) {
			return null;
		} // end of if ()
		else if (2 == columnType) {
			try {
				// A label that does not parse in the standard format is shown as it stands, not
				// dropped.
				java.util.Date date = DateFormatter.createStandardDateFormatter().parse(labels[rowNumber]);
				return portletDisplayHelper.formatDateForDisplay(date);
			} catch (java.text.ParseException pe) {
				return labels[rowNumber];
			} // end of try-catch
		} else if (3 == columnType) {
			try {
				java.util.Date date = DateFormatter.createStandardDateFormatter().parse(labels[rowNumber]);
				return portletDisplayHelper.formatTimestampForDisplay(date);
			} catch (java.text.ParseException pe) {
				return labels[rowNumber];
			} // end of try-catch
		} else if (6 == columnType) {
			try {
				java.util.Date date = DateFormatter.createStandardDateFormatter().parse(labels[rowNumber]);
				return portletDisplayHelper.formatTimeForDisplay(date);
			} catch (java.text.ParseException pe) {
				return labels[rowNumber];
			} // end of try-catch
		} else if (7 == columnType) {
			// Type 7 takes the base class tooltip, not this class's override, which always returns
			// null.
			return super.getTooltip(rowNumber, pageContext);
		}
		else {
			return labels[rowNumber];	
		}	
	}
	
	public java.util.Set getRequiredDataSourceColumns() {
		Set requiredColumns = super.getRequiredDataSourceColumns();
		// Unlike setPortletDataSet, this does not check for null, so a label provider must be set
		// first.
		requiredColumns.addAll(labelProvider.getRequiredDataSourceColumns());
		return requiredColumns;
	}

	public void setPortletDataSet(PortletDataSet portletDataSet) {
		super.setPortletDataSet(portletDataSet);
		if (labelProvider != null) {
			labelProvider.setPortletDataSet(portletDataSet);
		}
	}

	public void setSortDataColumn(String sortColumn) { }
	public String getSortDataColumn()					// no sort
	{ return null; }
	
	public int getCellCount()
	{ return 1; }
	
	public void setTruncationLength(int len)			// no truncation
	{ }

	protected String getTooltip(int rowNumber, PageContext pageContext) 
	{ return null; }
	
	/**
	 * Returns null for any type but 2, so it is only useful inside the type 2 branch of
	 * renderCell.
	 */
	private String toExcelDate(int rowNumber, PageContext pageContext) {
		String[] labels = labelProvider.getDataColumn(pageContext);
		if (labels[rowNumber] == null || labels[rowNumber].trim().length() == 0) {
			return null;
		} // end of if ()
		else if (2 == columnType) {
			return ExcelExportUtils.toExcelDateTime(labels[rowNumber],true,false);
		} // end of if ()
		else {
			return null;	
		}	
	}

	private String toExcelDateTime(int rowNumber, PageContext pageContext) {
		String[] labels = labelProvider.getDataColumn(pageContext);
		if (labels[rowNumber] == null || labels[rowNumber].trim().length() == 0) {
			return null;
		} // end of if ()
		else if (3 == columnType) {
			return ExcelExportUtils.toExcelDateTime(labels[rowNumber],true,true);
		} // end of if ()
		else {
			return null;	
		}	
	}

	/**
	 * Returns the label unchanged apart from trimming. Any check that it is numeric is left to
	 * Excel.
	 */
	private String toExcelNumber(int rowNumber, PageContext pageContext) {
		String[] labels = labelProvider.getDataColumn(pageContext);
		if (labels[rowNumber] == null || labels[rowNumber].trim().length() == 0) {
			return null;
		} // end of if ()
		else  {
			return labels[rowNumber].trim();
		}	
	}

	public void setOpenHyperlinkInNewWin(boolean openHyperlinkInNewWin) { // NOP
	}
}
