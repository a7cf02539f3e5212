package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.web.util.WebUtils;

/**
 * PORTLET Column render mechanism A renderer is responsible for knowing how to
 * format a single piece of data from a portlet data column for display on a
 * portlet.
 */
public class ExcelLinkPortletColumnRenderer extends WebLinkPortletColumnRenderer
{
    /**
     * A newline is used as the wrapping string, presumably so that long labels break onto separate
     * lines in the exported cell.
     */
    public ExcelLinkPortletColumnRenderer()
    {
	super();
	setWrappingString( "\n" );
    }

    protected void renderHyperlinkBegin( StringBuffer cell )
    {
	cell.append( "<a class='show-link' href=\"" );
    }

    /**
     * The tooltip is escaped for a hover script; the label is appended as given and must already
     * be HTML-ready.
     */
    protected void renderHyperlinkEnd( StringBuffer cell, String tooltip, String wrappedLabel )
    {
	cell.append( "\"" );

        if ( tooltip != null ) {
            cell.append( " OnMouseOver=\"window.status='';" );
            cell.append( "showPortletTooltip('" ).append( WebUtils.escapeForHover( tooltip, true ) ).append( "', event);\" " );
            cell.append( "onMouseOut=\"hidePortletTooltip();\"" );
        }
        cell.append( ">" );
	
        cell.append( wrappedLabel );
        
	cell.append( "</a>" );
    }
}
