/*
 * Shows a sorted list of filter-field beans but keeps the first one out of view. The row count is
 * one less than the underlying count and never drops below zero. Each overridden row method shifts
 * the index it is given up by one. With fewer than two beans the table counts as empty, and
 * getValueAt returns null.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.gui.SortedBizBeanTableModel;
import com.solbevex.core.gui.TableModelColumnMap;

public class ValidationFilterFieldTableModel extends SortedBizBeanTableModel
{
     public ValidationFilterFieldTableModel(TableModelColumnMap tableModelColMap, Class bizBeanClass)
     {
        super(tableModelColMap, bizBeanClass);
     }
    
    public int getRowCount()
    {
        return Math.max(0, super.getRowCount() - 1);
    }

    public Object getValueAt(int row, int col)
    {
        return isTableEmpty() || (row >= getRowCount()) ? null : super.getValueAt(row + 1, col);
    }
    
    public boolean isTableEmpty()
    {
        return (data == null) || (data.size() < 2);
    }
    
    public BizBean getBean(int pos)
    {
        return super.getBean(pos + 1);
    }

    public boolean isCellEditable(int row, int col)
    {
        return super.isCellEditable(row + 1, col);
    }
    
    public synchronized void removeBean(int pos)
    {
        super.removeBean(pos + 1);
    }
    
    public void setValueAt(Object aValue, int row, int column)
    {
        super.setValueAt(aValue, row + 1, column);
    }
    
    public void widenColumnsForRow(int row)
    {
        super.widenColumnsForRow(row + 1);
    }
}
