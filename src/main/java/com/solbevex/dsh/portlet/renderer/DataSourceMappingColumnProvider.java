/*
 * Produces one named column translated through a value map. The data set does the lookup, and the
 * mapped array is cached after the first call. setPortletDataSet must run before getDataColumn.
 * Only the source column is reported, and it also serves as the sort key.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.PageContext;

public class DataSourceMappingColumnProvider implements PortletDataColumnProvider {

    protected PortletDataSet portletDataSet = null;

    protected String columnName = null;
    /**
     * Keyed by raw column values; the map is handed to the data set as given.
     */
    protected Map valueMap = null;

    /**
     * Not cleared when a new data set is attached, so the first mapped result is returned from
     * then on.
     */
    protected String[] cachedStringData = null;

    public DataSourceMappingColumnProvider( String columnName, Map valueMap ) {
        this.columnName = columnName;
        this.valueMap = valueMap;
    }

    public void setPortletDataSet( PortletDataSet portletDataSet ) {
        this.portletDataSet = portletDataSet;
    }
    
    public String[] getDataColumn(PageContext pageContext) {
        if ( cachedStringData == null ) {
            // The data set maps each value of the column through valueMap.
            cachedStringData = portletDataSet.getStringDataSetColumnMapping(columnName, valueMap);
        }
        return cachedStringData;
    }

    public Set getRequiredDataSourceColumns() {
        HashSet requiredColumns = new HashSet(1);
        requiredColumns.add( columnName );
        return requiredColumns;
    }

    public String getSortDataColumn() {
        // Sorting uses the raw source column, not the mapped labels.
        return columnName;
    }
}
