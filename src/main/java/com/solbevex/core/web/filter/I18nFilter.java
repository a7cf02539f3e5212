package com.solbevex.core.web.filter;

import com.solbevex.core.web.util.SessionData;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * This filter performs the following activities:
 * - sets up data (encoding, etc.) for internationalization presentation.
 */
public class I18nFilter extends BaseFilter
{
    /**
     * Request attribute key marking this filter as applied for the request.
     */
    private static final String FILTER_NAME = "I18N_FILTER";

    public void init(FilterConfig config) throws ServletException
    {
    }

    /**
     * Sets the request character encoding to the application's I18N
     * encoding before passing the request down the chain.
     */
    protected void applyFilter(
            ServletRequest request,
            ServletResponse response,
            FilterChain chain) throws ServletException, IOException
    {
        // Set up the internationalization data
        request.setCharacterEncoding(SessionData.getI18NEncoding());
        
        // The encoding has to be set before anything reads parameters or the body, or the
        // container has already decoded them with its default.
        chain.doFilter(request, response);
    }

    protected String getFilterName()
    {
        return FILTER_NAME;
    }

    public void destroy()
    {
    }
}
