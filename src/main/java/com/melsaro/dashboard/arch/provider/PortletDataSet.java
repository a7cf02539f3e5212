package com.melsaro.dashboard.arch.provider;

import java.io.Serializable;
import java.text.Format;

/**
 * One page of a portlet's data as a provider gives it to the host: the column names, the rows of
 * the page as text, where the page starts in the whole result (0-based) and how many rows the
 * whole result has, and an optional footer. A row's cell may have its own formatter, which the
 * host uses to show it.
 */
public class PortletDataSet implements Serializable {

    private String[] columnNames = new String[0];

    private String[][] data = new String[0][];

    private int startingRow;

    private int totalRows;

    private String portletFooter;

    private boolean portletFooterHTML;

    private boolean formatDates;

    private Format[][] formatters;

    public PortletDataSet() {
    }

    /**
     * @param formatDates whether the host formats the date columns itself
     * @param formatters the formatter of each cell, or null for the default formatting of all
     */
    public PortletDataSet(String[] columnNames, String[][] data, int startingRow, int totalRows, String portletFooter,
                          boolean formatDates, Format[][] formatters) {
        this.columnNames = columnNames;
        this.data = data;
        this.startingRow = startingRow;
        this.totalRows = totalRows;
        this.portletFooter = portletFooter;
        this.formatDates = formatDates;
        this.formatters = formatters;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    public String[][] getData() {
        return data;
    }

    public void setData(String[][] data) {
        this.data = data;
    }

    public int getStartingRow() {
        return startingRow;
    }

    public void setStartingRow(int startingRow) {
        this.startingRow = startingRow;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    public String getPortletFooter() {
        return portletFooter;
    }

    public void setPortletFooter(String portletFooter) {
        setPortletFooter(portletFooter, false);
    }

    /**
     * @param html whether the host puts the footer in the page as it is, instead of as text
     */
    public void setPortletFooter(String portletFooter, boolean html) {
        this.portletFooter = portletFooter;
        this.portletFooterHTML = html;
    }

    public boolean isPortletFooterHTML() {
        return portletFooterHTML;
    }

    public boolean isFormatDates() {
        return formatDates;
    }

    public Format[][] getFormatters() {
        return formatters;
    }

    public void setFormatters(Format[][] formatters) {
        this.formatters = formatters;
    }
}
