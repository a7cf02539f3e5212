package com.solbevex.dsh.portlet.renderer;

import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.jsp.PageContext;

/**
 * Implementation of PortletDataColumnProvider that returns the values 
 * of the hidden column of a link column.
 * 
 * <p>Conventions:</p>
 * <ol>
 * <li>Target Name column contains hidden column that looks like:  "targetname_HIDDEN"
 * </ol>
 */

public class LinkURLColumnProvider implements PortletDataColumnProvider {
    
    /** the data set containing data for this provider */
    protected PortletDataSet portletDataSet = null;

    /** the name of the column that contains the Target Name value */
    protected String targetNameColumn = null;

	/** String for caching the value of the label */
	protected String[] cachedStringData = null;
	
    /** Name/path passed to this constructor should not be null */
    public LinkURLColumnProvider(String targetNameColumnName) 
    {
        targetNameColumn = targetNameColumnName;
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
      * @param pageContext the PageContext used to render the page
      */
     public String[] getDataColumn (PageContext pageContext) {
		// Cached after the first call. Changing the data set later does not refresh the cache.
		if (cachedStringData == null) {
			cachedStringData = portletDataSet.getStringDataSetColumn(new StringBuffer()
					.append(this.targetNameColumn).append("_HIDDEN")
					.toString());   
        } // end of if ()
        
        return cachedStringData;
		
     }
     
	/**
	 * This column has no sort data column.
	 */
	public String getSortDataColumn() {
	  return null;
	}

	public Set getRequiredDataSourceColumns() {
		HashSet requiredColumns = new HashSet(1);
		
		// The key must match the one used in getDataColumn, which is the target name with
		// "_HIDDEN" added.
		requiredColumns.add(new StringBuffer()
				.append(this.targetNameColumn).append("_HIDDEN")
				.toString());
		
		return requiredColumns;
	}
}
