/*
 * Serializable holder for up to four PortletColumn choices a graph portlet uses: the value column,
 * the columns for visible and hidden names, and a color column. Every slot starts null and is set
 * independently, and getValueColumnName derives a display name from the value column's prompt.
 */
package com.solbevex.dsh.bean;

import java.io.Serializable;

public class GraphPortletColumnSet implements Serializable{
	
	protected PortletColumn valueColumn = null;
	protected PortletColumn visibleColumnNameColumn = null;
	protected PortletColumn hiddenColumnNameColumn = null;
	protected PortletColumn colorColumn = null;

    public PortletColumn getValueColumn() {
        return valueColumn;
    }
    public void setValueColumn(PortletColumn valueColumn) {
        this.valueColumn = valueColumn;
    }
    public PortletColumn getVisibleColumnNameColumn() {
        return visibleColumnNameColumn;
    }
    public void setVisibleColumnNameColumn(PortletColumn nameColumn) {
        this.visibleColumnNameColumn = nameColumn;
    }
    public PortletColumn getHiddenColumnNameColumn() {
        return hiddenColumnNameColumn;
    }
    public void setHiddenColumnNameColumn(PortletColumn nameColumn) {
        this.hiddenColumnNameColumn = nameColumn;
    }
    public PortletColumn getColorColumn() {
        return colorColumn;
    }
    public void setColorColumn(PortletColumn colorColumn) {
        this.colorColumn = colorColumn;
    }
    public String getValueColumnName() {
        String columnName = null;
        // Returns null when no value column is set or it has no prompt; otherwise it returns the
        // prompt's text trimmed, so a prompt of "  Sales " gives "Sales".
        if (valueColumn !=null && valueColumn.getPrompt() != null) {
            columnName = valueColumn.getPrompt().toString().trim();
        }
        return columnName;
    }    
}
