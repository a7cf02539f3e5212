/*
 * Checks that Log4jFilter takes its entry off log4j's per-thread nested diagnostic context even
 * when the page behind it throws. Otherwise a reused thread would carry a finished request's
 * context into its next request.
 */
package com.solbevex.core.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solbevex.core.web.WebTestSupport;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.NDC;
import org.junit.Test;

public class Log4jFilterTest {

    @Test
    public void theSessionLeavesTheThreadWhenThePageFails() throws Exception {
        // This clears whatever context earlier code left on this thread, so a depth of zero at the
        // end can only come from the filter's own cleanup.
        NDC.remove();
        try {
            new Log4jFilter().doFilter(new WebTestSupport.Request().proxy(), new WebTestSupport.Response().proxy(),
                new FilterChain() {
                    public void doFilter(ServletRequest req, ServletResponse res) throws ServletException {
                        throw new ServletException("page failed");
                    }
                });
            // This is reached only if the filter swallowed the page's exception.
            fail();
        } catch (ServletException expected) {
        }
        assertEquals(0, NDC.getDepth());
    }
}
