package com.solbevex.core.util;

import java.util.ArrayList;
import java.util.List;

public class UsageContainer
{
    /**
     * Maximum number of rows meant for display, matching the "(last 25 shown)" sub header.
     */
    public static final int NUMBER_OF_ROWS = 25;

    /** Description of Usage.  For example "450 Usages of 'inItem'". */
    protected String typeHeader;
    /** Description of Usage.  For example "(last 25 shown)". */
    protected String typeSubHeader;
    /** Stores description of columns in usage table. */
    protected List columnNames = new ArrayList();
    /** Rows of the usage table. */
    protected List rows = new ArrayList();
    /** Flags whether container is empty. */
    private boolean bEmptyContainer;

    /**
     * The full usage count, which can be larger than the number of rows held.
     */
    private int totalRecordCount;

    public UsageContainer()
    {
    }

    /**
     * Add a column description.
     * @param name column description
     */
    public void addColumnName(String name)
    {
        columnNames.add(name);
    }

    /**
     * Get list of column descriptions for usage table.
     * @return List of columns
     */
    public List getColumnNames()
    {
        return columnNames;
    }


    /**
     * Add a row in the usage table.
     * @param row row to add
     */
    public void addRow(RowValues row)
    {
        rows.add(row);
    }

    /**
     * Get list of rows in usage table.
     * @return list of rows (of type RowValues)
     */
    public List getRows()
    {
        return rows;
    }

    /**
     * Get description of usage.  For example, "450 Usages of 'inItem' :"           
     * @return header description
     */
    public String getTypeHeader()
    {
        return typeHeader;
    }

    /**
     * Set header description for number of records over total.
     * For example, "450 Usages of 'inItem' :"
     * @param setTypeHeader
     */
    public void setTypeHeader(String setTypeHeader)
    {
        typeHeader = setTypeHeader;
    }

    /**
     * Get header description of number shown.  For example, "(last 25 shown)"           
     * @return sub header description
     */
    public String getTypeSubHeader()
    {
        return typeSubHeader;
    }

    /**
     * Set header description of number shown.
     * For example, "(last 25 shown)"
     * @param setTypeSubHeader
     */
    public void setTypeSubHeader(String setTypeSubHeader)
    {
        typeSubHeader = setTypeSubHeader;
    }

    public int getTotalRecordCount()
    {
        return totalRecordCount;
    }

    public void setTotalRecordCount(int setTotalRecordCount)
    {
        totalRecordCount = setTotalRecordCount;
    }

    /**
     * Generate the single row required to show that the
     * container is empty.
     * @return empty row
     */
    public RowValues createEmptyRow()
    {
        // Three values are added, so the empty row spans three columns; the message goes in the
        // first one.
        RowValues row = new RowValues();
        row.addValue(ResourceUtil.getValue("KNTA_Resources", "NO_USAGES_FOUND.TXT"));
        row.addValue("");
        row.addValue("");
        // Creating the row also marks the container empty, but the row is not added; the caller
        // has to call addRow.
        setEmpty(true);
        return row;
    }

    /**
     * Clean out any rows added to the table.
     */
    public void emptyRows()
    {
        // Only the rows are removed; column names, headers and the empty flag are left as they
        // are.
        rows.clear();
    }

    /**
     * Set the container to be empty.
     * @param b flag, true = empty, false = not empty
     */
    public void setEmpty(boolean b)
    {
        bEmptyContainer = b;
    }

    /**
     * Get whether container is empty or not.
     * @return true = empty, false = not empty
     */
    public boolean isEmptyContainer()
    {
        return bEmptyContainer;
    }
}
