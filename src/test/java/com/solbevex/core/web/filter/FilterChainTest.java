/*
 * Runs a request through Log4jFilter and then I18nFilter into RedirectServlet, using a small
 * hand-made FilterChain. It checks the refresh page the servlet writes and the encoding the i18n
 * filter sets, and that each filter leaves a marker attribute on the request. A preset marker
 * makes the filter skip its work but still pass the request on. Two further tests call
 * RedirectServlet.service directly for an unknown path and for a known old page.
 */
package com.solbevex.core.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.web.WebTestSupport;
import com.solbevex.core.web.servlet.RedirectServlet;
import com.solbevex.core.web.util.SessionData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class FilterChainTest {

    /** Runs the filters in turn, then the servlet, as a container does. */
    static class Chain implements FilterChain {
        /**
         * The iterator is shared by every call on this chain, so each filter's call back into
         * doFilter moves on to the next filter. A Chain can therefore be run only once, because
         * the iterator is never reset.
         */
        private final Iterator filters;
        private final RedirectServlet servlet;

        Chain(List filters, RedirectServlet servlet) {
            this.filters = filters.iterator();
            this.servlet = servlet;
        }

        public void doFilter(ServletRequest req, ServletResponse res) throws IOException, ServletException {
            if (filters.hasNext()) {
                ((Filter) filters.next()).doFilter(req, res, this);
            } else {
                // Reached once the filters are used up, as a container hands the request to the
                // servlet after the last filter.
                servlet.service(req, res);
            }
        }
    }

    @Test
    public void aRequestPassesTheFiltersToTheServletThatRedirectsIt() throws Exception {
        WebTestSupport.Request r = new WebTestSupport.Request();
        // The path begins with /solbevex/, and the expected refresh target at the assertion below
        // is the same page under /itg/ with a zero delay.
        r.pathInfo = "/solbevex/web/knta/crt/RequestList.jsp";
        WebTestSupport.Response res = new WebTestSupport.Response();
        // The list order is the run order: Log4jFilter first, then I18nFilter.
        List filters = new ArrayList(Arrays.asList(new Filter[] { new Log4jFilter(), new I18nFilter() }));
        new Chain(filters, new RedirectServlet()).doFilter(r.proxy(), res.proxy());

        // the i18n filter set the encoding before the servlet read the request
        assertEquals(SessionData.getI18NEncoding(), r.characterEncoding);
        // The servlet answers with an HTML page whose meta refresh does the redirect, not with a
        // redirect status.
        assertEquals("text/html", res.contentType);
        assertTrue(res.text.toString(), res.text.toString().indexOf(
            "content=\"0;URL=/itg/web/knta/crt/RequestList.jsp\"") > 0);
        // each filter marked the request as done
        assertEquals(Boolean.TRUE, r.attributes.get("I18N_FILTER"));
        // Each filter records its own run under its own attribute name, so both markers are
        // present after one pass.
        assertEquals(Boolean.TRUE, r.attributes.get("LOG4J_FILTER"));
    }

    @Test
    public void aFilterIsAppliedOnceARequestEvenWhenTheRequestComesBack() throws Exception {
        WebTestSupport.Request r = new WebTestSupport.Request();
        // The marker is preset, as though the i18n filter had already run on this request.
        r.attributes.put("I18N_FILTER", Boolean.TRUE);
        // A one-element array lets the anonymous chain count its calls, since a local it captures
        // must be final.
        final int[] passed = new int[1];
        new I18nFilter().doFilter(r.proxy(), new WebTestSupport.Response().proxy(), new FilterChain() {
            public void doFilter(ServletRequest req, ServletResponse res) {
                passed[0]++;
            }
        });
        // Even when skipped, the filter hands the request on exactly once, so the rest of the
        // chain still runs.
        assertEquals(1, passed[0]);
        // already applied: the encoding is left alone
        assertEquals(null, r.characterEncoding);
    }

    @Test
    public void pathsTheServletDoesNotKnowAreNotFound() throws Exception {
        WebTestSupport.Request r = new WebTestSupport.Request();
        // This workbench path under /itg/ is not one of the servlet's known old paths, so it gets
        // a 404.
        r.pathInfo = "/itg/web/knta/global/Workbench.jsp";
        WebTestSupport.Response res = new WebTestSupport.Response();
        new RedirectServlet().service((HttpServletRequest) r.proxy(), (HttpServletResponse) res.proxy());
        assertEquals(HttpServletResponse.SC_NOT_FOUND, res.status);
    }

    @Test
    public void knownOldPagesGoToTheirNewPlace() throws Exception {
        WebTestSupport.Request r = new WebTestSupport.Request();
        r.pathInfo = "/createExpress.html";
        WebTestSupport.Response res = new WebTestSupport.Response();
        new RedirectServlet().service((HttpServletRequest) r.proxy(), (HttpServletResponse) res.proxy());
        // An old page with no counterpart goes to the servlet's HOME_PAGE.
        assertTrue(res.text.toString().indexOf("URL=" + RedirectServlet.HOME_PAGE) > 0);
    }
}
