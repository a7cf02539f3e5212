package com.solbevex.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple table of a header, column titles and rows of String arrays.
 */
public class Report {

    
    protected String header;                // report name header
    protected String[] columns;             // column headers
    protected List rows = new ArrayList();  // each element is a string array.

    protected int numCols;

    public Report() {
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }

    public void setColumns(String[] columns) {
        // numCols is set only here. Rows are not checked against it.
        numCols = columns.length;
        this.columns = columns;
    }

    public String[] getColumns() {
        return columns;
    }

    /**
     * Append a single row to the report.
     *
     * @param row is a string array.
     */
    public void addLine(String[] row) {
        // The array is stored as given, not copied.
        rows.add(row);
    }

    /**
     * Return the current number of rows
     *
     * @return the number of rows in the report
     */
    public int getNumRows() {
        return rows.size();
    }

    /**
     * Return the specified row.
     *
     * @param i the row number desired
     * @return the desired row (a string array)
     */
    public String[] getRow(int i) {
        return (String[]) rows.get(i);
    }
}
