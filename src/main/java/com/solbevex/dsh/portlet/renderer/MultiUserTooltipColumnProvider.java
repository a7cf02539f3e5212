package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.jsp.PageContext;

/**
 * Implementation of PortletDataColumnProvider that returns column values 
 * for a tooltip column for multi-user columns in list view.
 */

public class MultiUserTooltipColumnProvider implements PortletDataColumnProvider {
	/** The data set containing data for this provider. */
	protected PortletDataSet portletDataSet = null;
	
	/** The name of the column that contains the multi-user tooltip data. */
	protected String columnName = null;

	/** String for caching the tooltip values. */
	protected String[] cachedData = null;
   
   /**
     * Initialize the tooltip column.
     *
     * @param columnName The column in the dataset containing the multi-user tooltip.
     */
	public MultiUserTooltipColumnProvider (String columnName) {
		super();
		this.columnName = columnName;
	}
	
	/**
	 * Save a reference to this data set.
	 * 
	 * @param portletDataSet
	 */
	public void setPortletDataSet(PortletDataSet portletDataSet) {
		this.portletDataSet = portletDataSet;
	}

	/**
	 * Get the data for the tooltip column.
    * Column data is delimited by "#@#": full names, then emails, then phones.
    * 
	 * @param pageContext the PageContext used to render the page
	 */
	public String[] getDataColumn(PageContext pageContext) {
		if (cachedData == null) {
			String[] tooltipData = portletDataSet.getStringDataSetColumn(columnName);
         
         // Split tooltip column into separate columns, delimited by #@#
			if (tooltipData != null) {
	         cachedData = new String[tooltipData.length];

            int delimLen = "#@#".length();

	         for (int i = 0; i < tooltipData.length; i++) {
               // Split column
               int startPos = 0;
               // Expects "names#@#emails#@#phones". A value that starts with "#@#" leaves its row
               // null. A value with no delimiter, or a null value, throws.
               int endPos = tooltipData[i].indexOf("#@#", startPos);
               if (startPos == endPos) {
                  continue; // no data for this index
               }
               String fullNames = tooltipData[i].substring(startPos, endPos);

               // For example, "A;B#@#a@x;b@x#@#1;2" splits into names "A;B", emails "a@x;b@x" and
               // phones "1;2". Values are separated by ";".
               startPos = endPos + delimLen;
               endPos = tooltipData[i].indexOf("#@#", startPos);
               String emails = tooltipData[i].substring(startPos, endPos);

               startPos = endPos + delimLen;
               String phones = tooltipData[i].substring(startPos);

               cachedData[i] = WebUtils.getHoverTextForMultiUser(fullNames, emails, phones, ";", null);
			   }
	      }
      }

		return cachedData;
	}

	/**
	 * Returns the names of the columns required to generate the tooltip.
	 */
	public Set getRequiredDataSourceColumns() {
		HashSet requiredColumns = new HashSet(1);
		requiredColumns.add(this.columnName);
      
		return requiredColumns;
	}

	/**
	 * Return the tooltip column as the sort data column.
	 * 
	 * @return String
	 */
	public String getSortDataColumn() {
	   // The sort column is the raw, delimited column, so rows sort by the text of the full names
	   // segment.
	   return columnName;
	}
}
