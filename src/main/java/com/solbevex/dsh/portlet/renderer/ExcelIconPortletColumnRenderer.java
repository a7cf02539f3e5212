/*
 * Renders an icon column for an export-style table. Each cell is an image tag for the row's icon
 * URL, made absolute through the display helper, with an optional escaped alt tooltip, followed by
 * a number in small white font. That number is a rank for each distinct icon URL, computed once
 * and cached, so sorting on the cell text keeps rows with the same icon together. Required columns
 * and the sort column combine what the base class provides with the icon provider's.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.HashMap;
import java.util.Set;

import javax.servlet.jsp.PageContext;

/**
 * PORTLET Column render mechanism A renderer is responsible for knowing how to format a single piece of data from a portlet data column for
 * display on a portlet.
 */
public class ExcelIconPortletColumnRenderer extends BasePortletColumnRenderer implements IconPortletColumnRenderer
{
    protected PortletDataColumnProvider iconURLProvider = null;

    public void setIconURLProvider( PortletDataColumnProvider iconURLProvider )
    {
        this.iconURLProvider = iconURLProvider;
    }

    public String renderHeader( PageContext pageContext )
    {
        StringBuffer sb = new StringBuffer( 100 );
        sb.append( "<th class='portlet-table-header'>" );

        if ( null != headerFormatter )
        {
            sb.append( WebUtils.escapeForHTML( headerFormatter.format( pageContext ) ) );
        }

        sb.append( "</th>" );

        return sb.toString();
    }

    public String renderCell( int rowNumber, PageContext pageContext )
    {
        StringBuffer cell = new StringBuffer( 200 );

        cell.append( renderCellBegin() );

        cell.append( renderIcon( rowNumber, pageContext ) );

        cell.append( renderCellEnd() );

        return cell.toString();
    }

    protected String renderIcon( int rowNumber, PageContext pageContext )
    {
        // Both columns are fetched again for every cell; tooltips are used only when a tooltip
        // provider is set.
        String[] iconURLs = iconURLProvider.getDataColumn( pageContext );
        String[] tooltips = null;
        if ( tooltipProvider != null )
    	    tooltips = tooltipProvider.getDataColumn( pageContext );
            
        // A row without an icon URL gets a non-breaking space, so the cell is not empty.
        if ( iconURLs[rowNumber] != null )
        {
            StringBuffer img = new StringBuffer( 200 );
            img.append( "<img border='0' src='" );
            // portletDisplayHelper must be set, or this line fails for any row that has an icon.
            img.append( portletDisplayHelper.getURLHelper().getAbsoluteURL( iconURLs[rowNumber] ) );
            img.append( "'" );
            if ( tooltips != null && tooltips[rowNumber] != null )
            {
                img.append( " alt=\"" );
                img.append( WebUtils.escapeForHTML( tooltips[rowNumber] ) );
                img.append( "\"" );
            }
            img.append( ">" );

            img.append( "<font size='1' color='white'>" );
            // The rank follows the image so that sorting on the cell text orders rows by icon.
            img.append( getSortString( rowNumber, pageContext ) );
            img.append( "</font>" );
            
            return img.toString();
        }

        // Sends back &nbsp; for no image
        return "&nbsp;";
    }

    public Set getRequiredDataSourceColumns()
    {
        // Adds the icon provider's columns to the set the base class returns.
        Set requiredColumns = super.getRequiredDataSourceColumns();
        requiredColumns.addAll( iconURLProvider.getRequiredDataSourceColumns() );

        return requiredColumns;
    }

    public void setPortletDataSet( PortletDataSet portletDataSet )
    {
        super.setPortletDataSet(portletDataSet);
        
        // A provider that is still unset is skipped here; renderIcon and getSortString still need
        // it later.
        if ( iconURLProvider != null )
        	iconURLProvider.setPortletDataSet( portletDataSet );
    }

    public String getSortDataColumn()
    {
        String sortColumn = super.getSortDataColumn();
        // Falls back to the icon provider's column when the base class gives no sort column.
        if ( sortColumn == null )
            sortColumn = iconURLProvider.getSortDataColumn();
        return sortColumn;
    }

    /**
     * Built once from the first data read and never reset, even if a new data set is attached
     * later.
     */
    private String[] sortStrings = null;

    /**
     * This ensures that sorts are consistent within the portlet.
     */
    private String getSortString( int rowNumber, PageContext pageContext )
    {
        if ( sortStrings == null )
        {
            String[] iconURLs = iconURLProvider.getDataColumn( pageContext );
            sortStrings = new String[iconURLs.length];

            int counter = 0;
            HashMap sortStringMap = new HashMap();

            // Example: icon URLs [a, null, b, a] give ranks ["0", "", "1", "0"]; ranks follow the
            // order of first appearance.
            for ( int i = 0; i < iconURLs.length; i++ )
            {
                if ( iconURLs[i] != null )
                {
                    String sortString = (String) sortStringMap.get( iconURLs[i] );
                    if ( sortString == null )
                    {
                        sortString = Integer.toString( counter );
                        counter++;
                        sortStringMap.put( iconURLs[i], sortString );
                    }
                    sortStrings[i] = sortString;
                }
                else
                {
                    sortStrings[i] = "";
                }
            }
        }

        return sortStrings[rowNumber];
    }
    protected String getTooltip( int rowNumber, PageContext pageContext )
    {
        return null;
    }
}
