package com.solbevex.core.web.util;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Builds the urls that a page writes, for the way the page is shown: served directly by the
 * web tier, or inside a portal (portlet or WSRP), where urls must be rewritten to pass through
 * the portal. One builder serves a request: a portlet sets its own under the request attribute
 * {@link #BUILDER_FOR_REQUEST}; a request without one gets a {@link WebURLBuilder}.
 */
public abstract class URLBuilder {

    /** The request attribute the builder of a request is kept under. */
    public static final String BUILDER_FOR_REQUEST = "com.solbevex.core.web.util.URLBuilder.builderForRequest";

    /** The builder of the page's request. */
    public static URLBuilder get(PageContext pageContext) {
        // Same as get(ServletRequest) for the page's request.
        return get(pageContext.getRequest());
    }

    /**
     * The builder set for the request, or a new {@link WebURLBuilder}, which is then kept
     * for the rest of the request.
     */
    public static URLBuilder get(ServletRequest request) {
        // An attribute of any other type is ignored and replaced.
        Object builder = request.getAttribute(BUILDER_FOR_REQUEST);
        if (builder instanceof URLBuilder) {
            return (URLBuilder) builder;
        }
        URLBuilder webBuilder = new WebURLBuilder();
        // Kept as a request attribute, so every later call within this request gets the same
        // builder.
        request.setAttribute(BUILDER_FOR_REQUEST, webBuilder);
        return webBuilder;
    }

    /**
     * Turns a url of the application (absolute, or a path with the context) into the url
     * that the page writes.
     */
    public abstract String buildURL(String universalURL);

    /**
     * Turns a url written for the portal back into a url that reaches the application
     * from anywhere.
     */
    public abstract String buildUniversalURL(String portalURL);

    /** Whether the page must write its own header items (scripts, style sheets). */
    public abstract boolean needsHeaderItems();

    /** Whether the page's output is forwarded by a portal rather than sent to the browser. */
    public abstract boolean willBeForwarded();
}
