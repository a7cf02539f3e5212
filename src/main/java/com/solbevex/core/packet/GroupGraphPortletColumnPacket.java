/*
 * Groups six portlet column slots: a value column, visible and hidden column-name columns at
 * primary and secondary level, and a color column. All six start null and are plain set and get
 * slots. getValueColumnName is the only member that derives a value.
 */
package com.solbevex.core.packet;

import com.solbevex.dsh.bean.PortletColumn;

public class GroupGraphPortletColumnPacket extends BasePacket
{

    /**
     * Setting each slot to null matches the field defaults, so a new packet holds no columns until
     * the setters run.
     */
    public GroupGraphPortletColumnPacket()
    {
        valueColumn = null;
        priVisibleColumnNameColumn = null;
        priHiddenColumnNameColumn = null;
        secVisibleColumnNameColumn = null;
        secHiddenColumnNameColumn = null;
        colorColumn = null;
    }

    public PortletColumn getValueColumn()
    {
        return valueColumn;
    }

    public void setValueColumn(PortletColumn valueColumn)
    {
        this.valueColumn = valueColumn;
    }

    public PortletColumn getPriVisibleColumnNameColumn()
    {
        return priVisibleColumnNameColumn;
    }

    public void setPriVisibleColumnNameColumn(PortletColumn priVisibleColumnNameColumn)
    {
        this.priVisibleColumnNameColumn = priVisibleColumnNameColumn;
    }

    public PortletColumn getPriHiddenColumnNameColumn()
    {
        return priHiddenColumnNameColumn;
    }

    public void setPriHiddenColumnNameColumn(PortletColumn priHiddenColumnNameColumn)
    {
        this.priHiddenColumnNameColumn = priHiddenColumnNameColumn;
    }

    public PortletColumn getSecVisibleColumnNameColumn()
    {
        return secVisibleColumnNameColumn;
    }

    public void setSecVisibleColumnNameColumn(PortletColumn secVisibleColumnNameColumn)
    {
        this.secVisibleColumnNameColumn = secVisibleColumnNameColumn;
    }

    public PortletColumn getSecHiddenColumnNameColumn()
    {
        return secHiddenColumnNameColumn;
    }

    public void setSecHiddenColumnNameColumn(PortletColumn secHiddenColumnNameColumn)
    {
        this.secHiddenColumnNameColumn = secHiddenColumnNameColumn;
    }

    public PortletColumn getColorColumn()
    {
        return colorColumn;
    }

    public void setColorColumn(PortletColumn colorColumn)
    {
        this.colorColumn = colorColumn;
    }

    /**
     * Returns null when there is no value column or its prompt is null. Otherwise it returns the
     * prompt without leading and trailing whitespace, so "  Sales " becomes "Sales". An all-blank
     * prompt yields an empty string, not null.
     */
    public String getValueColumnName()
    {
        String valueColumnName = null;
        if(valueColumn != null && valueColumn.getPrompt() != null)
            valueColumnName = valueColumn.getPrompt().trim();
        return valueColumnName;
    }

    protected PortletColumn valueColumn;
    protected PortletColumn priVisibleColumnNameColumn;
    protected PortletColumn priHiddenColumnNameColumn;
    protected PortletColumn secVisibleColumnNameColumn;
    protected PortletColumn secHiddenColumnNameColumn;
    protected PortletColumn colorColumn;
}
