package com.solbevex.core.web.util;

/**
 * The builder of pages served directly by the web tier: the browser asks the application for
 * the urls itself, so they are written as given; the page has its own header.
 */
public class WebURLBuilder extends URLBuilder {

    public WebURLBuilder() {
    }

    /** {@inheritDoc} */
    public String buildURL(String universalURL) {
        // Identity in both directions, so a url passed through buildURL and then buildUniversalURL
        // comes back unchanged.
        return universalURL;
    }

    /** {@inheritDoc} */
    public String buildUniversalURL(String portalURL) {
        return portalURL;
    }

    /** {@inheritDoc} */
    public boolean needsHeaderItems() {
        // False, as the page supplies its own header.
        return false;
    }

    /** {@inheritDoc} */
    public boolean willBeForwarded() {
        return false;
    }
}
