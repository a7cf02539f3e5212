package com.solbevex.core.web.filter;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.web.util.PerformanceTracker;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Prints out performance information about requests/responses going through the
 * system.
 */
public class PerformanceFilter extends BaseFilter {
    /**
     * Shared by every instance of this filter.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.web.filter.performance");

    /**
     * Called when filter is instantiated.
     * 
     * @param config
     * @exception ServletException
     */
    public void init(FilterConfig config) throws ServletException {
        // Defaults to 100 when the detail parameter is missing or not an integer; a bad value is
        // logged and the default is kept.
        int detail = 100;
        {
            String s = config.getInitParameter("detail");
            if (s != null)
                try {
                    detail = Integer.parseInt(s);
                } catch (NumberFormatException ex) {
                    logger.error("not a valid integer: " + s, ex);
                }
        }

        // Tracking is off unless the init parameter is exactly "true".
        boolean enabled = "true".equals(config.getInitParameter("enabled"));
        
        PerformanceTracker tracker = new PerformanceTracker(detail, enabled);
        // Installs a process-wide tracker, so each init call replaces the one an earlier init
        // installed.
        PerformanceTracker.setSingleton(tracker);        
    }

    /**
     * Called when filter is unloaded.
     */
    public void destroy() {
    }

    /**
     * Records a performance event around the rest of the filter chain.
     * 
     * @exception IOException
     * @exception ServletException
     * @see javax.servlet.Filter#doFilter(ServletRequest, ServletResponse,
     *      FilterChain)
     */
    protected void applyFilter(ServletRequest req, ServletResponse res, FilterChain chain)
        throws IOException, ServletException {
        
        // Assumes init has already installed the singleton; the event may be null, which the check
        // below handles.
        PerformanceTracker.Event event = PerformanceTracker.getSingleton().createEvent((HttpServletRequest)req);

        // If the chain throws, the event is not finished.
        chain.doFilter(req, res);
        
        if (event != null)
            event.finish();
    }

    protected String getFilterName() {
        return "PERFORMANCE_FILTER";
    }
}
