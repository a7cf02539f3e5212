/*
 * Logs a DEBUG-level dump of each HTTP request (request details, parameters, attributes, headers,
 * cookies), passes it down the chain, then logs the elapsed time. BaseFilter.doFilter sets the
 * request attribute named by getFilterName to TRUE before calling applyFilter. A second pass of
 * the same request through this filter therefore skips the logging and goes straight to the chain.
 */
package com.solbevex.core.web.filter;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Prints lots of debug information about requests/responses going through
 * the system so that problems can be diagnosed.
 *
 */
public class DebugFilter extends BaseFilter {
    /**
     * Request attribute key that BaseFilter uses as the once-per-request marker. Another filter
     * returning the same name would make each see the other's marker and skip its own work.
     */
    private static final String FILTER_NAME = "DEBUG_FILTER";
    /**
     * Static, so every instance of this filter and of any subclass writes to the same logger.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.web.filter.debug");

    protected FilterConfig config = null;

    /**
     * Called when filter is instantiated.
     *
     * @param config
     * @exception ServletException
     */
    public void init(FilterConfig config) throws ServletException {
    }

    /**
     * Called when filter is unloaded.
     */
    public void destroy() {
    }

    /**
     * Logs the request information, parameters, attributes, headers and
     * cookies, passes the request down the chain and then logs the time taken.
     *
     * @param req
     * @param res
     * @param chain
     * @exception IOException
     * @exception ServletException
     * @see javax.servlet.Filter#doFilter(ServletRequest, ServletResponse,
     *      FilterChain)
     */
    protected void applyFilter(ServletRequest req, ServletResponse res, FilterChain chain)
        throws IOException, ServletException {
        // Taken before any logging, so the total time below includes the cost of this filter's own
        // output.
        long filterStartTime = System.currentTimeMillis();
        // The casts assume an HTTP request; any other request type makes them throw
        // ClassCastException.
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;

        logger.log(LogLevel.DEBUG, "---------- DebugFilter ------------------------------");

        logger.log(LogLevel.DEBUG, "-- Request Information ----------");
        logger.log(LogLevel.DEBUG, "Request URL:     " + request.getRequestURI());
        logger.log(LogLevel.DEBUG, "Servlet Path:    " + request.getServletPath());
        logger.log(LogLevel.DEBUG, "Path Info:       " + request.getPathInfo());
        logger.log(LogLevel.DEBUG, "Path Translated: " + request.getPathTranslated());
        logger.log(LogLevel.DEBUG, "Query String:    " + request.getQueryString());
        logger.log(LogLevel.DEBUG, "Context Path:    " + request.getContextPath());
        logger.log(LogLevel.DEBUG, "Method:          " + request.getMethod());
        logger.log(LogLevel.DEBUG, "Session Id:      " + request.getRequestedSessionId());
        logger.log(LogLevel.DEBUG, "Valid Session:   " + request.isRequestedSessionIdValid());
        logger.log(LogLevel.DEBUG, "Content Type:    " + request.getContentType());
        logger.log(LogLevel.DEBUG, "Content Length:  " + request.getContentLength());
        logger.log(LogLevel.DEBUG, "Remote Address:  " + request.getRemoteAddr());
        logger.log(LogLevel.DEBUG, "Remote Host:     " + request.getRemoteHost());
        logger.log(LogLevel.DEBUG, "Remote User:     " + request.getRemoteUser());
        logger.log(LogLevel.DEBUG, "Secure:          " + request.isSecure());
        logger.log(LogLevel.DEBUG, "User Principle:  " + request.getUserPrincipal());

        logger.log(LogLevel.DEBUG, "-- Request Parameters -----------");

        // Raw Enumeration, so each element is cast to String.
        Enumeration parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String parameterName = (String) parameterNames.nextElement();
            String[] parameterValues = request.getParameterValues(parameterName);
            // Joins every value of a parameter with ", ", so a parameter sent as a, b and c is
            // logged as "name = a, b, c".
            String parameterValueString = parameterValues[0];
            for (int i = 1; i < parameterValues.length; i++) {
                parameterValueString += ", ";
                parameterValueString += parameterValues[i];
            }
            logger.log(LogLevel.DEBUG, parameterName + " = " + parameterValueString);
        }

        logger.log(LogLevel.DEBUG, "-- Request Attributes -----------");

        // The dump includes this filter's own DEBUG_FILTER = true, because BaseFilter sets it
        // before applyFilter runs, plus any attributes set by filters earlier in the chain.
        Enumeration attributeNames = request.getAttributeNames();
        while (attributeNames.hasMoreElements()) {
            String attributeName = (String) attributeNames.nextElement();
            logger.log(LogLevel.DEBUG, attributeName + " = " + request.getAttribute(attributeName));
        }
        logger.log(LogLevel.DEBUG, "-- Request Headers --------------");
        Enumeration headerNames = request.getHeaderNames();
        while (headerNames.hasMoreElements()) {
            String headerName = (String) headerNames.nextElement();
            logger.log(LogLevel.DEBUG, headerName + " = " + request.getHeader(headerName));
        }
        logger.log(LogLevel.DEBUG, "-- Request Coookies -------------");
        Cookie[] cookies = request.getCookies();
        // getCookies() returns null when the request carries no cookies
        if (cookies != null) {
            for (int i = 0; i < cookies.length; i++) {
                // Each cookie is logged as two lines: its name, then its value.
                logger.log(LogLevel.DEBUG, cookies[i].getName());
                logger.log(LogLevel.DEBUG, "- VALUE   = " + cookies[i].getValue());
            }
        }
        // Marks the end of the logging; it is subtracted from filterStartTime below to give the
        // time spent in this filter.
        long pageProcessStartTime = System.currentTimeMillis();

        chain.doFilter(request, response);

        // Read only after the chain returns normally; if the chain throws, nothing sets up a catch
        // or finally here, so no timing line is logged.
        long filterEndTime = System.currentTimeMillis();

        // With filterStartTime 1000, pageProcessStartTime 1015 and filterEndTime 1240, this logs
        // "225ms  (15ms spent in this filter)"; the total includes those 15ms.
        logger.log(LogLevel.DEBUG, "-- Total Page Load Time: " + (filterEndTime - filterStartTime) + "ms  ("
            + (pageProcessStartTime - filterStartTime) + "ms spent in this filter)");

    }

    /**
     * The constant returned here is the attribute key that isFilterApplied checks.
     */
    protected String getFilterName() {
        return FILTER_NAME;
    }
}
