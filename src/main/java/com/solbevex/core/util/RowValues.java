/*
 * Collects one row's values as a list of strings appended in order.
 */
package com.solbevex.core.util;

import java.util.ArrayList;
import java.util.List;

public class RowValues
{
    protected List rowValuesList;
    
    public RowValues()
    {
        rowValuesList = new ArrayList();
    }

    public RowValues(List rowValues)
    {
        // Keeps the given list itself, so later addValue calls also change the caller's list.
        this.rowValuesList = rowValues;
    }
        
    public void addValue(String val)
    {
        rowValuesList.add(val);
    }
    
    public List getRowValuesList()
    {
        return rowValuesList;
    }
}
