/*
 * Checks how URLBuilder.get picks a builder for a request. It creates a WebURLBuilder and caches
 * it in a request attribute, reuses any builder already stored there, and replaces a stored value
 * that is not a builder.
 */
package com.solbevex.core.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.web.WebTestSupport;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class URLBuilderTest {

    @Test
    public void aPlainRequestGetsOneWebBuilderThatWritesURLsAsGiven() {
        WebTestSupport.Request r = new WebTestSupport.Request();
        HttpServletRequest req = r.proxy();
        URLBuilder builder = URLBuilder.get(req);
        assertTrue(builder instanceof WebURLBuilder);
        // The second get returns the cached object rather than a new builder, and the attribute
        // map of the test request shows where it was stored.
        assertSame(builder, URLBuilder.get(req));
        assertSame(builder, r.attributes.get(URLBuilder.BUILDER_FOR_REQUEST));
        // The plain web builder returns URLs unchanged and asks for neither header items nor
        // forwarding.
        assertEquals("/itg/web/knta/x.gif", builder.buildURL("/itg/web/knta/x.gif"));
        assertEquals("/itg/web/knta/x.gif", builder.buildUniversalURL("/itg/web/knta/x.gif"));
        assertFalse(builder.needsHeaderItems());
        assertFalse(builder.willBeForwarded());
    }

    @Test
    public void theBuilderAPortletSetForTheRequestIsUsed() {
        WebTestSupport.Request r = new WebTestSupport.Request();
        URLBuilder portal = new WebURLBuilder() {
            public String buildURL(String url) {
                return "/portal?u=" + url;
            }
        };
        // The builder is stored before get is called, so the subclass overriding buildURL is what
        // comes back.
        r.attributes.put(URLBuilder.BUILDER_FOR_REQUEST, portal);
        assertEquals("/portal?u=/itg/a.jsp", URLBuilder.get(r.proxy()).buildURL("/itg/a.jsp"));
    }

    @Test
    public void aMarkerLeftUnderTheKeyIsReplacedByABuilder() {
        // the portlet keeps a plain string under the same key in the session, not the request;
        // anything that is not a builder is not one
        WebTestSupport.Request r = new WebTestSupport.Request();
        r.attributes.put(URLBuilder.BUILDER_FOR_REQUEST, "WSRPPortlet");
        assertTrue(URLBuilder.get(r.proxy()) instanceof WebURLBuilder);
    }
}
