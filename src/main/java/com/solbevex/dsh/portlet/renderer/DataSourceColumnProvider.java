/*
 * Passes one named data-set column through unchanged. It reads the column on the first request and
 * caches the array. The same name is reported as the only required column and as the sort column.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.jsp.PageContext;

public class DataSourceColumnProvider implements PortletDataColumnProvider {

    protected PortletDataSet portletDataSet = null;
    
    protected String columnName = null;
    /**
     * Kept for the life of the object: setPortletDataSet does not clear it, so a data set attached
     * after the first read is not seen.
     */
    protected String[] cachedStringData = null;
    protected int[] cachedIntData = null;

    public DataSourceColumnProvider( String columnName ) {
        this.columnName = columnName;
    }

    public void setPortletDataSet( PortletDataSet portletDataSet ) {
        this.portletDataSet = portletDataSet;
    }
    
    public String[] getDataColumn(PageContext pageContext) {
        if ( cachedStringData == null ) {
            // setPortletDataSet must have run before this point, or the call fails on the null
            // data set.
            cachedStringData = portletDataSet.getStringDataSetColumn(columnName);
        }
        return cachedStringData;
    }

    public Set getRequiredDataSourceColumns() {
        HashSet requiredColumns = new HashSet(1);
        requiredColumns.add( columnName );
        return requiredColumns;
    }

    public String getSortDataColumn() {
        return columnName;
    }
}
