/*
 * Presents a list as a one-column table model, where each row is the list element at that index.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.util.CLAbstractSortingTableModel;

import java.util.List;

public class CodeStringSortableTableModel extends CLAbstractSortingTableModel
{
    public Object getValueAt(int rowIndex, int colIndex)
    {
        // Any column other than 0 throws IllegalArgumentException, since the model has a single
        // column.
        if(colIndex != 0)
        {
            throw new IllegalArgumentException(getClass().getName() + ".getValueAt() method can only be called with colIndex == 0");
        } else
        {
            return getValueAt(rowIndex);
        }
    }

    public Object getValueAt(int rowIndex)
    {
        return data.get(rowIndex);
    }

    public int getColumnCount()
    {
        return 1;
    }

    public int getRowCount()
    {
        return data.size();
    }

    public void setData(List data)
    {
        this.data = data;
    }

    public List getData()
    {
        return data;
    }

    /**
     * Null until setData is called, so getRowCount and getValueAt need data set first; setData
     * keeps the given list itself, not a copy.
     */
    List data;
}
