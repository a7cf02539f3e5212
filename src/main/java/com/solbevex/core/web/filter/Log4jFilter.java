package com.solbevex.core.web.filter;

import com.solbevex.core.web.util.SessionData;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.NDC;

/**
 * Pushes the Http session so that log4j's log formatter, org.apache.log4j.NDC,
 * can find it.  To identify the http session our filter pulls out
 * the http session id AND the username (if available).
 * 
 * 
 */
public class Log4jFilter extends BaseFilter
{
    private static final String FILTER_NAME = "LOG4J_FILTER";

    public void init(FilterConfig config) throws ServletException
    {}
    
    protected void applyFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws ServletException, IOException
    {
        // Push the HTTP session onto the NDC stack
	HttpSession session = ((HttpServletRequest) request).getSession();
	
        // Pull out the username if available
        String userName = "";
        // With no logon packet the user name stays empty, and the context reads "USERNAME=".
        if (SessionData.getLogonPacket(session) != null)
        {
            userName = SessionData.getLogonPacket(session).getUser().getUserName();
        }

        // Every log line written further down the chain on this thread carries this session and
        // user text.
        NDC.push("JSESSIONID=" + session.getId() + ",USERNAME=" + userName);

	// Filter the chain.
	try
	{
	    chain.doFilter(request, response);
	
	}
	finally
	{
	    // Clear the diagnostic context as we leave this filter.
	    NDC.remove();
	}
    }

    public void destroy()
    {}    
    
    protected String getFilterName()
    {
        return FILTER_NAME;
    }
}
