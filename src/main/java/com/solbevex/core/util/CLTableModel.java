/*
 * Presents a list of BaseCapsule rows as a Swing table model, showing only the columns that
 * ColumnInfo marks visible and mapping each visible column to its full column index through
 * visibleColumns. Rows come either from a list or from a TablePacket, which also supplies
 * per-column data widths in characters. Width changes go to registered CLColWidthChangeListener
 * objects. Cell values turn Y/N flag fields into localized text or Boolean objects, and rows can
 * be sorted in place by one column or by two. Column info must be set before values, names or
 * classes are read.
 */
package com.solbevex.core.util;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.SortByCapsuleField;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.CLColWidthChangeEvent;
import com.solbevex.core.gui.CLColWidthChangeListener;
import com.solbevex.core.gui.CLColWidthTableModel;
import com.solbevex.core.packet.TablePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CLTableModel extends CLAbstractSortingTableModel implements CLColWidthTableModel {
    protected List dataList;
    protected ColumnInfo[] colInfo;
    /**
     * visibleColumns[v] is the index into colInfo, capsule fields and columnDataWidths of visible
     * column v.
     */
    protected int[] visibleColumns;
    protected TablePacket tablePacket;
    /**
     * Indexed by full column index, not by visible index.
     */
    protected int[] columnDataWidths;

    /**
     * Localized texts shown in place of the stored values DB_Y and DB_N.
     */
    protected String VISIBLE_Y = ResourceUtil.getValue("KNTA_Resources", "Y_YES.TXT");
    protected String VISIBLE_N = ResourceUtil.getValue("KNTA_Resources", "N_NO.TXT");
    protected String DB_Y = "Y";
    protected String DB_N = "N";

    protected boolean sortEnabled = true;

    public static final int HEADER_CHAR_PADDING = 4;

    public CLTableModel() {
        super();
    }

    public CLTableModel(java.util.List vectorOfCapsule, ColumnInfo[] colInfo) {
        super();
        setColumnInfo(colInfo);
        setData(vectorOfCapsule);

    }

    public CLTableModel(TablePacket tablePacket, ColumnInfo[] colInfo) {
        super();
        setColumnInfo(colInfo);
        setTablePacket(tablePacket);
    }

    public void setData(java.util.List v) {
        // The model keeps this same list, and the one-column sortByColumn reorders it in place.
        dataList = v;
        this.fireTableDataChanged();
    }

    public java.util.List getData() {
        return dataList;
    }

    public boolean isTablePacketInitialize() {
        return (tablePacket != null);
    }

    public boolean isTableEmpty() {
        return dataList == null || dataList.size() == 0;
    }

    public void setColumnDataWidths(int[] columnDataWidths) {
        this.columnDataWidths = columnDataWidths;
        fireColWidthChanged();
    }

    public void setSortEnabled(boolean b) {
        sortEnabled = b;
    }

    /**
     * Only widens: each width becomes the larger of old and new, written into the current array in
     * place, and listeners are notified once, only if some width grew. For old [5, 10] and new [8,
     * 7] the result is [8, 10]. newWidths must be at least as long as the current array.
     */
    public void compareNewColumnDataWidths(int[] newWidths) {

        if (getColumnDataWidths() == null) {
            setColumnDataWidths(newWidths);
        } else {
            boolean widthChanged = false;

            for (int i = 0; i < getColumnDataWidths().length; i++) {
                if (newWidths[i] > getColumnDataWidths()[i]) {
                    getColumnDataWidths()[i] = newWidths[i];
                    widthChanged = true;
                }
            }
            if (widthChanged) {
                fireColWidthChanged();
            }
        }
    }

    public void setTablePacket(TablePacket tp) {
        tablePacket = tp;

        // A null packet clears only the packet reference; earlier rows and widths stay.
        if (tp != null) {
            // Widths are set before the rows, and each step fires its own event.
            setColumnDataWidths(tp.getColumnWidths());
            setData(tp.getResultVector());
        }
    }

    public TablePacket getTablePacket() {
        return tablePacket;
    }

    public int getPreferredColumnWidth(int col) {
        // Returns -1 only when widths exist and col is not below their length; otherwise the
        // computed column width.
        if (!(columnDataWidths == null || col < columnDataWidths.length)) {
            return -1;
        }

        return getColumnWidth(col);
    }

    public int getColumnHeaderWidth(int col) {
        // Header width in characters, padded by HEADER_CHAR_PADDING: the header Name gives 8.
        return getColumnName(col).length() + HEADER_CHAR_PADDING;
    }

    public int[] getColumnDataWidths() {
        return columnDataWidths;
    }

    public int getColumnDataWidth(int col) {
        return getColumnDataWidths()[visibleColumns[col]];
    }

    /**
     * Uses the larger of data width and header width; with no widths, or a null met on the way,
     * the header width is used. For data width 12 and header Status (6 + 4 = 10) the result is 12.
     */
    public int getColumnWidth(int col) {
        try {

            if (
                getColumnDataWidths() != null &&
                getColumnDataWidth(col) > getColumnHeaderWidth(col)) {
                return getColumnDataWidth(col);
            } else {
                return getColumnHeaderWidth(col);
            }
        } catch (NullPointerException e) {
            return getColumnHeaderWidth(col);
        }
    }

    protected void fireColWidthChanged() {
        int id = 2000;
        CLColWidthChangeEvent e = new CLColWidthChangeEvent(this, id);

        // Listeners are stored as class/listener pairs, so the walk goes from the last pair back
        // by twos and notifies only entries registered under the listener class.
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (
                listeners[i] == (colWidthChangeListenerClass != null
                    ? colWidthChangeListenerClass
                    : (colWidthChangeListenerClass =
                        classForName("com.solbevex.core.gui.CLColWidthChangeListener")))) {
                ((CLColWidthChangeListener)listeners[i + 1]).colWidthChanged(e);
            }
        }
    }

    public void setColumnInfo(ColumnInfo[] colInfo) {
        this.colInfo = colInfo;

        int visibleCount = 0;
        // Two passes: count the visible columns, then place each at its 1-based visible index
        // minus one. For three columns where column 0 has visible index 2, column 1 is hidden and
        // column 2 has visible index 1, visibleColumns becomes [2, 0]. Visible indexes must be
        // distinct and between 1 and the visible count, or an index falls outside the array or a
        // slot keeps 0.
        for (int i = 0; i < colInfo.length; i++) {
            if (colInfo[i].isVisible()) {
                visibleCount++;
            }
        }

        visibleColumns = new int[visibleCount];
        for (int i = 0; i < colInfo.length; i++) {
            if (colInfo[i].isVisible()) {
                visibleColumns[colInfo[i].getVisibleIndex() - 1] = i;
            }
        }
    }

    public ColumnInfo[] getColumnInfo() {
        return colInfo;
    }

    public int getColumnCount() {
        return visibleColumns != null ? visibleColumns.length : 0;
    }

    public int getRowCount() {
        // Counts rows through CapsuleUtils over dataList rather than taking the list size.
        return CapsuleUtils.getNumberOfValidCapsules(dataList);
    }

    public Object getValueAt(int row, int col) {
        Object retval = null;
        if (!isTableEmpty()) {

            // row indexes dataList directly, while col is a visible column mapped through
            // visibleColumns.
            BaseCapsule capsule = (BaseCapsule) dataList.get(row);
            Class classType = getColumnClass(col);
            retval = capsule.getVisibleValueForFieldAt(visibleColumns[col]);

            /*
             * For columns whose name ends with '_FLAG', display Y_YES.TXT
             * instead of Y and N_NO.TXT instead of N.
             */

            if (capsule.getFieldNameAt(visibleColumns[col]).endsWith("_FLAG")
                && retval instanceof String && classType != Boolean.class) {
                // Only the exact values "Y" and "N" are swapped for their localized text. A
                // Boolean-class _FLAG column is left to the Boolean conversion below.
                if (((String)retval).equals(DB_Y)) {
                    return VISIBLE_Y;
                } else if (((String)retval).equals(DB_N)) {
                    return VISIBLE_N;
                }
            }

            if (classType == (booleanClass != null ? booleanClass
                : (booleanClass = classForName("java.lang.Boolean")))) {
                // Assumes a Boolean column holds a String; null or anything other than "Y"
                // becomes false.
                retval = new Boolean("Y".equals(retval));
            }

        }
        return retval;
    }

    public Class getColumnClass(int c) {
        Class classType = colInfo[visibleColumns[c]].getClassType();
        return classType;
    }

    public String getColumnName(int col) {
        return colInfo[visibleColumns[col]].getColumnHeader();
    }

    /**
     * Causes the table to use the latest data in the underlying TablePacket.
     */
    public void updateTable() {
        fireTableDataChanged();
    }

    /**
     * The first row's value in the column is passed with the column index to SortByCapsuleField;
     * dataList is sorted in place while the table's CLBusyable is marked busy.
     */
    protected synchronized void sortByColumn(final int col, final boolean ascend) {
        if (!sortEnabled)
            return;
        final int realCol = visibleColumns[col];

        if (dataList != null && !dataList.isEmpty()) {

            Object obj = ((BaseCapsule)dataList.get(0)).getFieldAt(realCol);

            CLBusyable b = FocusUtils.findCLBusyable(thisTable);

            b.setBusy(true);
            CLSortMethods.sort(dataList, new SortByCapsuleField(obj, realCol), ascend);
            b.setBusy(false);

        }
    }

    /* Sorts on the first column and then on second column. */
    public synchronized void sortByColumn(final int col1, final int col2, final boolean ascend) {
        if (!sortEnabled)
            return;
        if (dataList != null && !dataList.isEmpty()) {

            CLBusyable b = null;

            try {
                int capsuleCol1 = visibleColumns[col1];
                int capsuleCol2 = visibleColumns[col2];

                Object obj1 = ((BaseCapsule)dataList.get(0)).getFieldAt(capsuleCol1);
                Object obj2 = ((BaseCapsule)dataList.get(0)).getFieldAt(capsuleCol2);

                /*
                 * Algorithm: To sort by two columns, we first build a hashtable
                 * which will be used to group records. We then sort the
                 * hashtable keys list on the first column. A sorted list is
                 * created out of the keys. We then use this to read our
                 * grouped, sorted list of capsules(records). This list is then
                 * sorted by second column
                 */
                HashMap col1Data = new HashMap(dataList.size() * 3);
                // Groups rows by their column-1 value using the value's equals and hashCode, so
                // equal values share one list and a null value forms one group.
                for (int i = 0; i < dataList.size(); i++) {
                    BaseCapsule cap = (BaseCapsule)dataList.get(i);
                    Object obj = cap.getFieldAt(capsuleCol1);
                    List list = (List)col1Data.get(obj);
                    if (list == null) {
                        list = new ArrayList();
                        col1Data.put(obj, list);
                    }
                    list.add(cap);
                }
                Set col1Keys = col1Data.keySet();
                Iterator iterator = col1Keys.iterator();
                // One representative row per group is kept so the groups can be ordered by sorting
                // these rows on column 1.
                List col1ToSort = new ArrayList(col1Keys.size());
                while (iterator.hasNext()) {
                    List list = (List)col1Data.get(iterator.next());
                    col1ToSort.add(list.get(0));
                }
                //1. Sort the contents of the likely col1 keys
                CLSortMethods.sort(col1ToSort, new SortByCapsuleField(obj1, capsuleCol1), ascend);

                //2. Find the Busyable
                b = FocusUtils.findCLBusyable(thisTable);

                //3. Remap the data storage and now sort on column 2
                dataList = new ArrayList(dataList.size());
                for (int i = 0; i < col1ToSort.size(); i++) {
                    List list =
                        (List)col1Data.get(((BaseCapsule)col1ToSort.get(i)).getFieldAt(capsuleCol1));
                    CLSortMethods.sort(list, new SortByCapsuleField(obj2, capsuleCol2), ascend);
                    for (int j = 0; j < list.size(); j++) {
                        dataList.add(list.get(j));
                    }
                }
            } finally {
                // Once the CLBusyable has been found, its busy flag is cleared even if sorting
                // throws.
                if (b != null) {
                    b.setBusy(false);
                }
            }

        }
    }

    public synchronized void addCLColWidthChangeListener(final CLColWidthChangeListener l) {
        // Registered under the listener class, the same key that fireColWidthChanged matches.
        listenerList.add(
            (colWidthChangeListenerClass != null
                ? colWidthChangeListenerClass
                : (colWidthChangeListenerClass =
                    classForName("com.solbevex.core.gui.CLColWidthChangeListener"))),
            l);
    }

    public void removeCLColWidthChangeListener(final CLColWidthChangeListener l) {
        listenerList.remove(
            (colWidthChangeListenerClass != null
                ? colWidthChangeListenerClass
                : (colWidthChangeListenerClass =
                    classForName("com.solbevex.core.gui.CLColWidthChangeListener"))),
            l);
    }

    /**
     * A missing class becomes NoClassDefFoundError, an unchecked error, so callers need no catch.
     */
    static java.lang.Class classForName(String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Filled lazily on first use by the methods above, then reused.
     */
    static Class colWidthChangeListenerClass;
    static Class booleanClass;
}
