/*
 * Holds one portlet's sort column and sort order as a plain mutable value with getters and
 * setters.
 */
package com.solbevex.dsh.bean;

public class PortletSortSetting
{
    protected Integer portletId;
    protected String sortColumn;
    protected String sortOrder;

    public PortletSortSetting(Integer portletId, String sortColumn, String sortOrder)
    {
        this.portletId = portletId;
        this.sortColumn = sortColumn;
        this.sortOrder = sortOrder;
    }

    public PortletSortSetting(String portletId, String sortColumn, String sortOrder)
    {
        // Parses the id with new Integer(String), so a null or non-numeric string throws
        // NumberFormatException before any field is set.
        this(new Integer(portletId), sortColumn, sortOrder);
    }

    public Integer getPortletId()
    {
        return portletId;
    }

    public String getSortColumn()
    {
        return sortColumn;
    }

    public String getSortOrder()
    {
        return sortOrder;
    }

    public void setPortletId(Integer integer)
    {
        portletId = integer;
    }

    public void setSortColumn(String string)
    {
        sortColumn = string;
    }

    public void setSortOrder(String string)
    {
        sortOrder = string;
    }
}
