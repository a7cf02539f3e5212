package com.solbevex.core.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base Filter class that applies the filter one time per each request.
 * Subclasses must implement the applyFilter method.
 * 
 */
public abstract class BaseFilter implements Filter
{
    /**
     * Looks in the request attributes for a specific attribute key.
     * 
     * @param request
     *            Servlet Request object
     * @return true if the filter has already been applied to this request.
     */
    protected boolean isFilterApplied(ServletRequest request)
    {
        // Any non-null value under the filter's name counts as applied, so two subclasses
        // returning the same name would suppress each other on one request.
        return request.getAttribute(getFilterName()) != null;
    }

    /**
     * Must be implemented by Subclasses.
     * 
     * @return the filter name.
     */
    protected abstract String getFilterName();

    /**
     * Must be implemented by Subclasses. This method is called only
     * once per request.
     * 
     * @param req Request object
     * @param res Response object
     * @param chain FilterChain object
     * @throws ServletException
     * @throws IOException
     */
    protected abstract void applyFilter(ServletRequest req, ServletResponse res, FilterChain chain)
        throws ServletException, IOException;

    /**
     * If the filter is not applied, call applyFilter and set the filter flag.
     * If the filter is applied, don't reapply it, just pass control to the next
     * filter.
     * 
     * @param request
     * @param response
     * @param chain
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException
    {

        // A forward or include can send the same request through the chain again; the flag set
        // below makes this branch skip the work the second time.
        if (isFilterApplied(request))
        {
            HttpServletRequest req = (HttpServletRequest) request;
            HttpServletResponse res = (HttpServletResponse) response;
            chain.doFilter(req, res);

        } else
        {
            // The flag is set before applyFilter runs, so a nested dispatch made from inside
            // applyFilter already sees it as applied.
            request.setAttribute(getFilterName(), Boolean.TRUE);
            applyFilter(request, response, chain);
        }
    }
}
