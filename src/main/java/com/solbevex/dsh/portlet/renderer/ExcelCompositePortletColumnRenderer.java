/*
 * Combines two column renderers under one header that spans both of them. Each row's markup is the
 * first renderer's cell followed by the second's. Cell counts and widths are summed, and required
 * columns are merged. The data set is passed to both sub-renderers. The two renderers and the
 * header formatter must be set before use; none of them is null-checked.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;

import java.util.HashSet;
import java.util.Set;

import javax.portlet.PortletException;
import javax.servlet.jsp.PageContext;

/**
 * PORTLET Column render mechanism A renderer is responsible for knowing how to format a single piece of data from a portlet data column for
 * display on a portlet.
 */
public class ExcelCompositePortletColumnRenderer implements CompositePortletColumnRenderer
{
    protected ListPortletDisplayHelper portletDisplayHelper = null;
    protected PortletColumnRenderer firstRenderer = null;
    protected PortletColumnRenderer secondRenderer = null;
    protected LabelFormatter headerFormatter = null;

    /**
     * Stored and reported only; getSortDataColumn still returns null whatever this is.
     */
    protected boolean sortable = true;

    public void setFirstRenderer( PortletColumnRenderer firstRenderer )
    {
        this.firstRenderer = firstRenderer;
    }

    public void setSecondRenderer( PortletColumnRenderer secondRenderer )
    {
        this.secondRenderer = secondRenderer;
    }

    public void setHeaderFormatter( LabelFormatter headerFormatter )
    {
        this.headerFormatter = headerFormatter;
    }

    public String renderHeader( PageContext pageContext )
            throws PortletException
    {
        StringBuffer sb = new StringBuffer( 100 );
        sb.append( "<th colspan='" );
        // Example: if the first renderer reports 1 cell and the second 2, the header is emitted
        // with colspan='3'.
        sb.append( getCellCount() ); // adds the cell count for each of the sub columns
        sb.append( "' class='portlet-table-header'>" );

        // The label is inserted without HTML escaping.
        sb.append( headerFormatter.format( pageContext ) );

        sb.append( "</th>" );

        return sb.toString();
    }

    public String renderCell( int rowNumber, PageContext pageContext )
    {
        // No td wrapper is added; each sub-renderer emits its own cell markup.
        return new StringBuffer().append( firstRenderer.renderCell( rowNumber, pageContext ) ).append( secondRenderer.renderCell( rowNumber, pageContext ) ).toString();
    }

    public Set getRequiredDataSourceColumns()
    {
        HashSet requiredDataSourceColumns = new HashSet();
        // The set merges the two lists, so a column both renderers need appears once.
        requiredDataSourceColumns.addAll( firstRenderer.getRequiredDataSourceColumns() );
        requiredDataSourceColumns.addAll( secondRenderer.getRequiredDataSourceColumns() );

        return requiredDataSourceColumns;
    }

    public void setPortletDataSet( PortletDataSet portletDataSet )
    {
        firstRenderer.setPortletDataSet( portletDataSet );
        secondRenderer.setPortletDataSet( portletDataSet );
    }

    public String getName( PageContext pageContext )
    {
        // The column name is the same label shown in the header.
        return headerFormatter.format( pageContext );
    }

    public void setSortable( boolean sortable )
    {
        this.sortable = sortable;
    }

    public boolean isSortable()
    {
        return sortable;
    }

    public void setPortletDisplayHelper( ListPortletDisplayHelper portletDisplayHelper )
    {
        this.portletDisplayHelper = portletDisplayHelper;
    }

    /**
     * The requested sort column is ignored.
     */
    public void setSortDataColumn( String sortColumn )
    {
    }

    public String getSortDataColumn()
    {
        return null;
    }

    public int getCellCount()
    {
        // Drives the header colspan, so it must match the number of cells renderCell emits.
        return firstRenderer.getCellCount() + secondRenderer.getCellCount();
    }

    public int getWidth()
    {
        // Adds the two widths as each sub-renderer reports them.
        return firstRenderer.getWidth() + secondRenderer.getWidth();
    }

    protected String getTooltip( int rowNumber, PageContext pageContext )
    {
        return null;
    }
}
