/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * a column of the table of a hierarchy chart: a swing TableColumn whose cells are getValue of each row's activity. Written from its callers.
 */
package ilog.views.gantt.swing;

import ilog.views.gantt.IlvHierarchyNode;

import javax.swing.table.TableColumn;

public abstract class IlvAbstractJTableColumn {
    public static final int DEFAULT_WIDTH = 75;

    protected TableColumn swingColumn;
    protected Object headerValue;

    public IlvAbstractJTableColumn(Object headerValue) {
        this(headerValue, DEFAULT_WIDTH, null);
    }

    public IlvAbstractJTableColumn(Object headerValue, Object identifier) {
        this(headerValue, DEFAULT_WIDTH, identifier);
    }

    public IlvAbstractJTableColumn(Object headerValue, int width) {
        this(headerValue, width, null);
    }

    public IlvAbstractJTableColumn(Object headerValue, int width, Object identifier) {
        this.headerValue = headerValue;
        swingColumn = new TableColumn(0, width);
        swingColumn.setHeaderValue(headerValue);
        swingColumn.setIdentifier(identifier != null ? identifier : headerValue);
    }

    public TableColumn getColumn() {
        return swingColumn;
    }

    public Object getHeaderValue() {
        return headerValue;
    }

    /** The value of this column's cell in the row of the node. */
    public abstract Object getValue(IlvHierarchyNode node);
}
