/*
 * Renderer for the pass-back pages: it inherits every fragment from JSPCellRenderer but reports
 * status in the short form, and it keeps the same formatter call for hover text.
 */
package com.solbevex.dms.web;

import com.solbevex.core.server.AppException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.ui.DMSFormatter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class PassBackRenderer extends JSPCellRenderer
{

	public PassBackRenderer
	(
	DMSDocument d, 
	HttpServletRequest req, 
        PageContext pageContext
	) throws AppException
	{		
		super( d, req, pageContext );
	}
	
	public String getHoverText() throws AppException
	{
		return formatter.getHoverText(document,serverConnection);
	}
	
    public String getStatus() throws AppException
	{
		return DMSFormatter.getStatusStringShort(document,serverConnection);
	}

}
