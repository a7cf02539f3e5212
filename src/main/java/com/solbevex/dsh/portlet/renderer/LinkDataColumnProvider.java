package com.solbevex.dsh.portlet.renderer;

import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.jsp.PageContext;

/**
 * Implementation of PortletDataColumnProvider that returns the values of the
 * target name column, falling back to the hidden column where a value is missing.
 * 
 * <p>Conventions:</p>
 * <ol>
 * <li>Target Name column contains hidden column that looks like:  "targetname_HIDDEN"
 * </ol>
 */

public class LinkDataColumnProvider implements PortletDataColumnProvider {

	/** the data set containing data for this provider */
	protected PortletDataSet portletDataSet = null;

	/** the name of the column that contains the Target Name value */
	protected String targetNameColumn = null;

	/** String for caching the value of the label */
	protected String[] cachedStringData = null;

	protected boolean isHyperLink;

	/** Name/path passed to this constructor should not be null */
	public LinkDataColumnProvider(String targetNameColumnName) {
		this.targetNameColumn = targetNameColumnName;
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
	 * Get the Data for the label column.
	 * 
	 * @param pageContext
	 *            the PageContext used to render the page
	 */
	public String[] getDataColumn(PageContext pageContext) {
		// The cached array is the one the data set returned, and the fallback below writes into
		// it.
		if (cachedStringData == null) {
			cachedStringData = portletDataSet
					.getStringDataSetColumn(this.targetNameColumn);

			// Use data column preferentially to hidden column
			String[] urls = portletDataSet.getStringDataSetColumn(new StringBuffer()
					.append(this.targetNameColumn).append("_HIDDEN").toString());

			// Only null values are replaced. An empty string stays and is not taken from the
			// hidden column. The hidden column must be at least as long as the target column.
			for (int i = 0; i < cachedStringData.length; i++) {
				if (cachedStringData[i] == null) {
					cachedStringData[i] = urls[i];
				}
			}

		} // end of if ()

		return cachedStringData;

	}

	/**
	 * This column has no sort data column.
	 */
	public String getSortDataColumn() {
	  return null;
	}

	/**
	 * Returns the name of the target name column.
	 */
	public Set getRequiredDataSourceColumns() {
		HashSet requiredColumns = new HashSet(1);

		// Only the target column is listed, although getDataColumn also reads the "_HIDDEN"
		// column.
		requiredColumns.add(this.targetNameColumn);

		return requiredColumns;
	}
}
