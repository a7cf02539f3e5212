/*
 * Extends BizBeanTableModel so each table refresh first sorts the row data by one chosen column.
 * The column is set by index or looked up from a property name in columnProperties, and
 * updateTable sorts data with a BBSorter on that column before passing control to the base
 * refresh.
 */
package com.solbevex.core.gui;

import java.util.Collection;
import java.util.Collections;

//-----------------------------------------------------------------------------
//
//         Use this TableModel if you want sorting enabled.
//
//-----------------------------------------------------------------------------
public class SortedBizBeanTableModel extends BizBeanTableModel {
    /**
     * Index into columnProperties; it starts at 0, so the first column is used until another is
     * chosen.
     */
    protected int sortedColumn;

    /**
     * Constructor, creates empty model.
     */
    public SortedBizBeanTableModel(Class bizBeanClass) {
        this(null, bizBeanClass, null);
    }

    /**
     * Constructor, creates empty model.
     */
    public SortedBizBeanTableModel(TableModelColumnMap map, Class bizBeanClass) {
        this(map, bizBeanClass, null);
    }

    /**
     * Constructor.
     */
    public SortedBizBeanTableModel(Class bizBeanClass, Collection beans) {
        this(null, bizBeanClass, beans);
    }

    /**
     * Constructor.
     */
    public SortedBizBeanTableModel(TableModelColumnMap map, Class bizBeanClass, Collection beans) {
        super(map, bizBeanClass, beans);
        enableSort(false);
    }

    public void setColumnToSortBy(int col) {
        sortedColumn = col;
    }

    public void setPropertyToSortBy(String property) {
        // Linear scan that stops at the first match; an unknown name throws rather than keeping
        // the previous column, and a null one fails at the equals call.
        for (int i = 0; i < columnProperties.length; i++) {
            if (property.equals(columnProperties[i])) {
                setColumnToSortBy(i);
                return;
            }
        }
        throw new RuntimeException("sorting property no found: " + property);
    }
    
    public void updateTable() {
        Collections.sort(data, new BBSorter(sortedColumn, true));
        super.updateTable();
    }

}
