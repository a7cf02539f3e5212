package com.solbevex.core.gui;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.util.CLAbstractSortingTableModel;
import com.solbevex.core.util.CLBusyable;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.LocaleUtil;

import java.text.Collator;
import java.util.Comparator;
import java.util.Date;

/**
 * This model abstracts over the common structures required to describe a
 * table model.
 */
public class SearchResultTableModel extends CLAbstractSortingTableModel implements CLColWidthTableModel {
    public static final int HEADER_CHAR_PADDING = 4;

    public static final int MIN_COL_WIDTH = 5;

    public static final int MAX_COL_WIDTH = 40;

    protected QueryResult data;

    private TableModelColumnMap map;

    private Class[] columnTypes;

    private String[] columnLabels;

    private int[] columnPositions;

    private int[] columnWidths;

    private TableModelColumnMap.VisibleValueRenderer[] columnRenderers;

    private Integer[] rowPositions;

    private int sortColumn = -1;

    private boolean sortOrder = true;

    private boolean sortEnabled = true;

    /**
     * Construct a table model describing no columns or rows.
     */
    public SearchResultTableModel() {
        setupTableModel(null, null);
    }

    /**
     * Creates table model with the specified column properties. All columns
     * are included in the table model. Rows will only be known once a query
     * result object is attached to the model.
     * 
     * @param map
     *            the description of the model's columns
     */
    public SearchResultTableModel(TableModelColumnMap map) {
        this.setupTableModel(map, null);
    }

    /**
     * Creates a table model that takes its column properties from the supplied
     * query result. All columns returned by the query are included in this
     * table model, but are not ordered.
     * 
     * @param res
     *            the query result containing the table data
     */
    public SearchResultTableModel(QueryResult res) {
        this.setupTableModel(null, res);
    }

    /**
     * Creates a table model with a specific column list. Only columns in the
     * table model map will be included in the table model, and the columns will
     * be ordered according to the table model map.
     * 
     * @param res
     *            the query result containing the tables' data.
     * @param map
     *            the description of the table model's columns
     */
    public SearchResultTableModel(QueryResult res, TableModelColumnMap map) {
        this.setupTableModel(map, res);
    }

    /**
     * A synchronized method that establishes the data model columns. A column
     * width changed event is fired.
     * 
     * @param map
     */
    public synchronized void setColumnMap(TableModelColumnMap map) {
        this.setColumnMapOnly(map);
        this.fireColWidthChanged();
    }

    /**
     * Establishes a new query result to act as the data model. Fires column
     * width change and table data changed events.
     * 
     * @param res
     *            The data model
     */
    public synchronized void setSearchResult(QueryResult res) {
        this.setSearchResultOnly(res);
        this.fireColWidthChanged();
        this.fireTableDataChanged();
    }

    /**
     * A synchronized method that sets the column map and query result, then
     * fires column width change and table data changed events.
     * 
     * @param map
     * @param res
     */
    public synchronized void setupTableModel(TableModelColumnMap map, QueryResult res) {
        this.setColumnMapOnly(map);
        this.setSearchResultOnly(res);
        this.fireColWidthChanged();
        this.fireTableDataChanged();
    }

    /**
     * Sets the column properties
     * 
     * @param map
     */
    private void setColumnMapOnly(TableModelColumnMap map) {
        this.map = map;
        // The widths must follow the columns, since rebuildWidths sizes its array from
        // columnLabels.
        this.rebuildColumns();
        this.rebuildWidths();
    }

    /**
     * Sets the data object
     * 
     * @param res
     */
    private void setSearchResultOnly(QueryResult res) {
        this.data = res;
        this.rebuildRows();
        // Columns are rebuilt after the rows because rebuildWidths samples cell values, and those
        // need rowPositions and columnPositions sized for the new data.
        this.rebuildColumns();
        this.rebuildWidths();
    }

    /**
     * Enables or disables sorting of the table.
     */
    public void setSortEnabled(boolean b) {
        this.sortEnabled = b;
    }

    /**
     * Regenerates the list of rows in the table and restores the previous
     * sorting.
     */
    public void updateTable() {
        // Save the sort state first, because rebuildRows resets sortColumn to -1 and sortOrder to
        // true.
        int sortCol = this.sortColumn;
        boolean sortOrd = this.sortOrder;

        this.rebuildRows();

        // Re-sort only when the saved state differs from the reset state. A table that was never
        // sorted (-1, ascending) is left in identity order.
        if (this.sortColumn != sortCol || this.sortOrder != sortOrd) {
            // sortCol is already a query result column, so sortBySRColumn is used here rather than
            // sortByColumn, which would map it a second time.
            this.sortBySRColumn(sortCol, sortOrd);
        }
        this.fireTableDataChanged();
    }

    /**
     * Widens all of the columns that require widening in order to accommodate
     * the specified row.
     * 
     * @param row
     *            Row number for which the columns must be adjusted for (if
     *            necessary)
     */
    public void widenColumnsForRow(int row) {
        boolean changed = false;
        // All columns are checked, with no early exit, so every column that needs it is widened. A
        // single event is fired only if at least one width grew.
        for (int i = 0; i < this.columnWidths.length; i++) {
            changed |= this.widenColumnForRow(row, i);
        }
        if (changed) {
            this.fireColWidthChanged();
        }
    }

    /**
     * Returns the number of rows in the model. A <code>JTable</code> uses
     * this method to determine how many rows it should display. This method
     * should be quick, as it is likely to be called a lot.
     * 
     * @return the number of rows in the model
     */
    public int getRowCount() {
        // A model with no query result reports zero rows.
        return (this.data != null) ? this.data.getRowCount() : 0;
    }

    /**
     * Returns the number of columns in the model. A <code>JTable</code> uses
     * this method to determine how many columns it should create and display by
     * default.
     * 
     * @return the number of columns in the model
     * @see #getRowCount
     */
    public int getColumnCount() {
        return this.columnLabels.length;
    }

    /**
     * Returns the value for the cell at <code>column</code> and
     * <code>row</code>.
     * 
     * @param row
     *            the row whose value is to be queried
     * @param column
     *            the column whose value is to be queried
     * @return the value Object at the specified cell
     */
    public Object getValueAt(int row, int column) {
        // apply final transformation to value
        Object rv = this.data.getValue(this.columnPositions[column], this.rowPositions[row].intValue());
        if (this.columnRenderers[column] == null) {
            return rv;
        } else {
            return this.columnRenderers[column].getVisibleValue(rv);
        }
    }

    /**
     * Returns the primary key value at the specified position in the table
     * model. Note that position is independent of sort ordering, and is in fact
     * somewhat orthogonal given that the data model is in a different coordinate
     * system (the same coordinate system as the result query).
     */
    public Integer getPrimaryKeyAt(int pos) {
        // pos is a model row. The cast assumes the query result's primary keys are Integers.
        return (Integer) this.data.getPrimaryKey(this.rowPositions[pos]);
    }

    /**
     * Maps the row number of the table model to the row number of the result
     * set in a data model.
     * 
     * @param pos
     * @return Mapped row number of result set
     */
    public int getResultIndexAt(int pos) {
        return this.rowPositions[pos];
    }

    /**
     * Returns the label of the column at position <code>column</code>.
     * 
     * @param column
     *            the index of the column whose name is to be retrieved
     * @return the name of the column
     */
    public String getColumnName(int column) {
        return this.columnLabels[column];
    }

    public Class getColumnClass(int columnIndex) {
        return this.columnTypes[columnIndex];
    }

    public int getPreferredColumnWidth(int col) {
        return this.columnWidths[col];
    }

    public synchronized void addCLColWidthChangeListener(CLColWidthChangeListener l) {
        // The listener Class is looked up once and cached in a static field, and the same cached
        // key is used for add, remove and fire.
        this.listenerList.add(listenerClass == null ? (listenerClass = classForName("com.solbevex.core.gui.CLColWidthChangeListener")) : listenerClass, l);
    }

    public void removeCLColWidthChangeListener(CLColWidthChangeListener l) {
        this.listenerList.remove(listenerClass == null ? (listenerClass = classForName("com.solbevex.core.gui.CLColWidthChangeListener")) : listenerClass, l);
    }

    // maps the table column to the query result column before sorting.
    protected void sortByColumn(int col, boolean ascend) {
        this.sortBySRColumn(this.columnPositions[col], ascend);
    }

    protected synchronized void sortBySRColumn(int col, boolean ascend) {
        if (!this.sortEnabled) {
            return;
        }

        // The requested column and order are recorded even when there are no rows, so a later
        // updateTable can reapply them.
        this.sortColumn = col;
        this.sortOrder = ascend;
        if (this.getRowCount() == 0) {
            return;
        }
        // Any busy indicator is switched off again only on normal return. If the sort throws, it
        // stays busy.
        CLBusyable b = FocusUtils.findCLBusyable(this.thisTable);
        if (b != null) {
            b.setBusy(true);
        }
        // The sort permutes a copy of the identity order, and that permutation goes to the query
        // result via setSortKeys; rowPositions is then put back to the unsorted copy. Sorting is
        // therefore carried by the data model, and rowPositions keeps mapping table rows as they
        // were before the sort.
        Integer[] positions = this.rowPositions.clone();
        CLSortMethods.sort(this.rowPositions, new SRSorter(this.data, this.sortColumn), this.sortOrder);
        this.data.setSortKeys(this.rowPositions);
        this.rowPositions = positions;
        if (b != null) {
            b.setBusy(false);
        }
    }

    private void rebuildColumns() {
        // The map, when present, fixes the column count and order. Otherwise every query result
        // column is used. With neither, there are zero columns.
        int columnCount = (this.map != null) ? this.map.getColumnCount() : ((this.data != null) ? this.data.getColumnCount() : 0);
        this.columnTypes = new Class[columnCount];
        this.columnLabels = new String[columnCount];
        this.columnPositions = new int[columnCount];
        this.columnRenderers = new TableModelColumnMap.VisibleValueRenderer[columnCount];

        for (int i = 0; i < columnCount; i++) {
            // two arrays can be established from a column map and a query
            // result - mapping the column names to the data model, and
            // resolving the column names.

            // a column map + data gives us a full description of the table
            if ((this.map != null) && (this.data != null)) {
                String colName = this.map.getColumnProperty(i);
                // colPos indexes the query result, which can differ from the table column index i.
                // getValueAt and sortByColumn rely on this mapping.
                int colPos = this.data.checkColumnIndex(colName);
                this.columnPositions[i] = colPos;
                this.columnTypes[i] = this.data.getColumnType(colPos);
                this.columnLabels[i] = this.map.getColumnLabel(i);
                this.columnRenderers[i] = this.map.getColumnRenderer(i);
            }

            // if we have data in an unknown order or shape, we just use the
            // data description.
            else if (this.map == null && this.data != null) {
                this.columnPositions[i] = i;
                this.columnTypes[i] = this.data.getColumnType(i);
                this.columnLabels[i] = this.data.getColumnName(i);
                this.columnRenderers[i] = null;
            }

            // if we have a map, but don't have any data, assume that we will
            // get objects.
            else if (this.map != null && this.data == null) {
                // A position of -1 marks a column with no data behind it yet. getRowCount is 0
                // while data is null, so no cell lookup reaches it.
                this.columnPositions[i] = -1;
                this.columnTypes[i] = objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass;
                this.columnLabels[i] = this.map.getColumnLabel(i);
                this.columnRenderers[i] = this.map.getColumnRenderer(i);
            }
        }

        // if neither map nor data can act as a data model, we are left with no
        // columns.
    }

    private void rebuildWidths() {
        int columnCount = this.columnLabels.length;
        // Only the first 20 rows are sampled, which keeps the rebuild cost bounded for large
        // results. Later rows widen columns only through widenColumnsForRow.
        int firstRows = Math.min(this.getRowCount(), 20);

        this.columnWidths = new int[columnCount];
        for (int i = 0; i < columnCount; i++) {
            // A map width of -1 means no fixed width, so the column is sized from its content
            // instead. Fixed widths are still clamped to 5..40 below.
            if (this.map != null && this.map.getColumnWidth(i) != -1) {
                this.columnWidths[i] = this.map.getColumnWidth(i);
            } else {
                // Start with column heading as width.
                this.columnWidths[i] = this.columnLabels[i].length() + HEADER_CHAR_PADDING;

                // Then widen by first few rows.
                for (int j = 0; j < firstRows; j++) {
                    this.widenColumnForRow(j, i);
                }
            }

            // Restrict to limits.
            this.columnWidths[i] = Math.max(this.columnWidths[i], MIN_COL_WIDTH);
            this.columnWidths[i] = Math.min(this.columnWidths[i], MAX_COL_WIDTH);
        }
    }

    private boolean widenColumnForRow(int row, int column) {
        // The width is measured on the rendered value, so a renderer's output rather than the raw
        // data decides the width.
        Object v = this.getValueAt(row, column);
        if (v == null) {
            return false;
        }
        String s = v.toString();
        int rLen = s.length();
        // This only ever widens and never applies MAX_COL_WIDTH, so widths grown through
        // widenColumnsForRow can exceed 40.
        if (this.columnWidths[column] < rLen) {
            this.columnWidths[column] = rLen;
            return true;
        } else {
            return false;
        }
    }

    private void rebuildRows() {
        int rowCount = this.getRowCount();
        this.rowPositions = new Integer[rowCount];
        for (int i = 0; i < rowCount; i++) {
            this.rowPositions[i] = new Integer(i);
        }
        this.sortColumn = -1;
        this.sortOrder = true;
    }

    private void fireColWidthChanged() {
        // 2000 is passed to the event as given.
        CLColWidthChangeEvent e = new CLColWidthChangeEvent(this, 2000);
        Object[] listeners = this.listenerList.getListenerList();
        // The listener list stores class and listener pairs, so the loop steps by two from the end
        // and calls listeners in reverse order of registration.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (listenerClass == null ? (listenerClass = classForName("com.solbevex.core.gui.CLColWidthChangeListener")) : listenerClass)) {
                CLColWidthChangeListener c = (CLColWidthChangeListener) listeners[i + 1];
                c.colWidthChanged(e);
            }
        }
    }

    private static class SRSorter implements Comparator {
        private QueryResult res;

        private int col, method;

        private Collator collator = null;

        public SRSorter(QueryResult res, int col) {
            this.res = res;
            this.col = col;

            // determine sort method.
            Class colType = res.getColumnType(col);

            // The sort method is chosen once per sort from the column type: 0 for Integer, 1 for
            // Date, and 2 for anything else, which compares the toString text with a collator for
            // the current locale.
            if ((integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass).isAssignableFrom(colType)) {
                this.method = 0;
            } else if ((dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass).isAssignableFrom(colType)) {
                this.method = 1;
            } else {
                this.method = 2;
                this.collator = Collator.getInstance(LocaleUtil.getLocale());
            }
        }

        public int compare(Object obj1, Object obj2) {
            // null values are sorted less than non-null.
            Object val1 = this.res.getValue(this.col, ((Integer) obj1).intValue());
            Object val2 = this.res.getValue(this.col, ((Integer) obj2).intValue());

            // Identity equality also catches two nulls, so they compare as equal before the null
            // checks run.
            if (val1 == val2) {
                return 0;
            }
            // Null sorts before any non-null value in ascending order.
            if (val1 == null) {
                return -1;
            }
            if (val2 == null) {
                return 1;
            }

            switch (this.method) {
            case 0: // Integer
                int iv1 = ((Integer) val1).intValue();
                int iv2 = ((Integer) val2).intValue();
                if (iv1 == iv2) {
                    return 0;
                }
                // Comparing explicitly instead of subtracting avoids int overflow. For example,
                // MIN_VALUE minus 1 would wrap to a positive result.
                return (iv1 < iv2 ? -1 : 1);
            case 1: // Date
                int cpv = ((Date) val1).compareTo((Date) val2);
                if (cpv == 0) {
                    return 0;
                }
                return cpv < 0 ? -1 : 1;
            default: // Other
                return this.collator.compare(val1.toString(), val2.toString());
            }
        }
    }

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            // A missing class is turned into an Error, so callers do not need to handle a checked
            // exception.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    static Class listenerClass;

    static Class objectClass;

    static Class integerClass;

    static Class dateClass;
}
