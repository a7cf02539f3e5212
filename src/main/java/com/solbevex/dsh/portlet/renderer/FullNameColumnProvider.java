package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.jsp.PageContext;

/**
 * Implementation of PortletDataColumnProvider that returns column values 
 * for a full name column built from the first name and last name columns
 * without wasting a column in the data set.
 */
public class FullNameColumnProvider implements PortletDataColumnProvider {

	/** the data set containing data for this provider */
	protected PortletDataSet portletDataSet = null;
	
	/** the name of the column that contains the first name value */
	protected String firstNameColumnName = null;

	/** the name of the column that contains the last name value */
	protected String lastNameColumnName = null;

	/** String for caching the value of the full name */
	protected String[] cachedData = null;
	
	/**
	 * Initialize the full name column to concatenate the data in the specified 
	 * data set columns.
	 * 
	 * @param firstNameColumnName
	 * @param lastNameColumnName
	 */
	public FullNameColumnProvider (String firstNameColumnName,

	String lastNameColumnName) {
		super();
		this.firstNameColumnName = firstNameColumnName;
		this.lastNameColumnName = lastNameColumnName;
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
	 * Get the data for the full name column.
	 * 
	 * @param pageContext the PageContext used to render the page
	 */
	public String[] getDataColumn(PageContext pageContext) {
		// The column is built once and cached. A later setPortletDataSet does not clear the cache,
		// so the old names stay.
		if (cachedData == null) {
			String[] firstNames = portletDataSet.getStringDataSetColumn(firstNameColumnName);
			String[] lastNames = portletDataSet.getStringDataSetColumn(lastNameColumnName);
			// The size follows the first-name column. The last-name column must have at least as
			// many rows, or the loop throws.
			cachedData = new String[firstNames.length];
			for (int i = 0; i < firstNames.length; i++) {
				cachedData[i] = WebUtils.getFullNameForSingleUser(firstNames[i], lastNames[i]);
			} // end of for ()
		} // end of if ()
		
		return cachedData;
	}

	/**
	 * Returns the names of the columns required to generate the full name.
	 * 
	 */
	public Set getRequiredDataSourceColumns() {
		// Holds both column names. If they are the same, the set has one entry.
		HashSet requiredColumns = new HashSet(1);
		requiredColumns.add(this.firstNameColumnName);
		requiredColumns.add(this.lastNameColumnName);
		return requiredColumns;
	}

	/**
	 * Return the sort data column to sort by the last name column
	 * 
	 * @return String
	 */
	public String getSortDataColumn() {
	   // Sorting by full name sorts by the last name column only.
	   return lastNameColumnName;
	}
}
