/*
 * Renders a checkbox column for an export-style table as plain text. Each cell holds the escaped
 * checked flag that CheckBoxColumnProvider derives from the row's provider value, not an input
 * control. The header escapes the formatter's label. The checkbox provider must be set before
 * columns are requested or cells are rendered. The sort column is always null and the cell count
 * is fixed at one.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.jsp.PageContext;

/**
 * PORTLET Column render mechanism A renderer is responsible for knowing how to format a single piece of data from a portlet data column for
 * display on a portlet.
 */
public class ExcelCheckBoxPortletColumnRenderer extends BasePortletColumnRenderer implements CheckBoxPortletColumnRenderer
{
    protected int columnType = -1;

    protected PortletDataColumnProvider checkBoxProvider = null;

    public void setCheckBoxColumnDataProvider( PortletDataColumnProvider checkBoxProvider )
    {
        this.checkBoxProvider = checkBoxProvider;
    }

    /**
     * Width is ignored, so the base class's width value is never set through this renderer.
     */
    public void setWidth( int width )
    {
        // for this specific checkbox excel column renderer, ignore width
    }

    public String renderCell( int rowNumber, PageContext pageContext )
    {
        StringBuffer cell = new StringBuffer( 200 );

        cell.append( "<td>" );

        // Add Checkbox column
        if ( ( getCheckBoxValue( rowNumber, pageContext ) != null ) && ( !"null".equals( getCheckBoxValue( rowNumber, pageContext ) ) ) )
        {
            cell.append( WebUtils.escapeForHTML( getCheckBoxValue( rowNumber, pageContext ) ) );
        }

        cell.append( "</td>" );

        return cell.toString();
    }

    public String renderHeader( PageContext pageContext )
    {
        StringBuffer sb = new StringBuffer( 100 );
        sb.append( "<th class='portlet-table-header'>" );

        if ( headerFormatter != null )
        {
            sb.append( WebUtils.escapeForHTML( headerFormatter.format( pageContext ) ) );
        }

        sb.append( "</th>" );

        return sb.toString();
    }

    protected String getCheckBoxValue( int rowNumber, PageContext pageContext )
    {
        String[] labels = checkBoxProvider.getDataColumn( pageContext );
        // A null row value is turned into "" before the flag lookup.
        String value = labels[rowNumber] == null ? "" : labels[rowNumber];

        return CheckBoxColumnProvider.getCheckedFlag( value );
    }

    public Set getRequiredDataSourceColumns()
    {
        Set requiredColumns = new HashSet();
        // Only the provider's columns are listed. Unlike setPortletDataSet, this has no null
        // check, so it fails if no provider has been set.
        requiredColumns.addAll( checkBoxProvider.getRequiredDataSourceColumns() );

        return requiredColumns;
    }

    public void setPortletDataSet( PortletDataSet portletDataSet )
    {
        // A provider that is still unset is skipped, so the data set is simply not passed on.
        if ( checkBoxProvider != null )
            checkBoxProvider.setPortletDataSet( portletDataSet );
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
        return 1;
    }

    protected String getTooltip( int rowNumber, PageContext pageContext )
    {
        return null;
    }
}
