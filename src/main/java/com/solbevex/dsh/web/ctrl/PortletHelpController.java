package com.solbevex.dsh.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.help.bean.Help;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.bean.PortletType;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class PortletHelpController 
{
	PortletType portletType = null;
	Help help = null;
	String portletName = null;
	
    /**
     * loads help contents and portlet information, based on the 
     * portlet type ID passed as parameters 
     * @param pageContext Rpc Page Context
     * @exception AppException
     */
	public void loadPortletHelp(PageContext pageContext)
    	throws AppException
    {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		HttpSession session = request.getSession(false);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        try
        {
            Integer portletTypeID = null;
            // A non-numeric PORTLET_TYPE_ID throws NumberFormatException, which is wrapped in
            // AppException below.
            portletTypeID = (request.getParameter("PORTLET_TYPE_ID") == null)? 
            	null : Integer.valueOf(request.getParameter("PORTLET_TYPE_ID"));
           
            // Without a type ID, portletType and help stay null; getHelpContents then returns
            // null.
            if( portletTypeID != null )
            {
            	portletType = (PortletType) Home.load(PortletType.class, portletTypeID, plugin.getServerConnection());
    	    	help = portletType.getHelp();	
            }

            portletName = request.getParameter("PORTLET_NAME");
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
    }
    
    /**
     * getter on help.HelpContents 
     * @return help contents 
     */
    public String getHelpContents()
    {
    	if( help != null )
    		return help.getHelpContents();
    	else
    		return null;
    }
    
    /**
     * returns user defined portlet name, default name if not present
     * @return portlet type name 
     */
    public String getPortletTypeName()
    {
    	// When portletName is null this needs portletType, so it returns null if no PORTLET_TYPE_ID
    	// was given.
    	if( portletName == null )
    		return (portletType != null)? portletType.getDefaultTitle() : null;
    	else
    		return escapeHtml(portletName);
    }

    /**
     * Replaces the five HTML-special characters with entities, e.g. a<b becomes a&lt;b.
     */
    private static String escapeHtml(String text)
    {
    	StringBuffer buf = new StringBuffer(text.length());
    	for (int i = 0; i < text.length(); i++)
    	{
    		char c = text.charAt(i);
    		switch (c)
    		{
    			case '&': buf.append("&amp;"); break;
    			case '<': buf.append("&lt;"); break;
    			case '>': buf.append("&gt;"); break;
    			case '"': buf.append("&quot;"); break;
    			case '\'': buf.append("&#39;"); break;
    			default: buf.append(c);
    		}
    	}
    	return buf.toString();
    }
}
