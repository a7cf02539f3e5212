/*
 * Translates each row through a value map, using a primary column and falling back to a secondary
 * one when the primary value has no entry. The result is built fresh on every call, and the
 * cachedStringData field is never assigned. Both names are reported as required, and only the
 * primary one is used for sorting.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.PageContext;

public class DataSourceTwoColumnMappingProvider implements PortletDataColumnProvider {

    protected PortletDataSet portletDataSet = null;

    protected String columnName1 = null;
    protected String columnName2 = null;
    protected Map valueMap = null;

    protected String[] cachedStringData = null;

    public DataSourceTwoColumnMappingProvider( String columnName1, String columnName2, Map valueMap ) {
        this.columnName1 = columnName1;
        this.columnName2 = columnName2;
        this.valueMap = valueMap;
    }

    public void setPortletDataSet( PortletDataSet portletDataSet ) {
        this.portletDataSet = portletDataSet;
    }
    
    public String[] getDataColumn(PageContext pageContext) {
        // Map column 1 and map column 2 if needed
        String[] firstColumn = portletDataSet.getStringDataSetColumn(columnName1);
        // Rows are indexed by the first column's length, so the second column must have at least
        // as many rows.
        String[] secondColumn = portletDataSet.getStringDataSetColumn(columnName2);
        
        String[] cachedStringData = new String[firstColumn.length];
        for (int i=0;i<cachedStringData.length;i++) {
            // Example: with map {A=Alpha, B=Beta}, a row (A, B) gives Alpha; a row (X, B) gives
            // Beta; a row (X, Y) gives null.
            String value = (String) valueMap.get(firstColumn[i]);
            if (value == null) {
                value = (String) valueMap.get(secondColumn[i]);
            }
            cachedStringData[i] = value;
        }
        return cachedStringData;
    }

    public Set getRequiredDataSourceColumns() {
        // The set holds one entry if both names are the same.
        HashSet requiredColumns = new HashSet(1);
        requiredColumns.add( columnName1 );
        requiredColumns.add( columnName2 );
        return requiredColumns;
    }

    public String getSortDataColumn() {
        // Rows filled from the second column still sort by their primary-column value.
        return columnName1;
    }
}
