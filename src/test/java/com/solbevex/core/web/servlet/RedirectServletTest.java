/*
 * Checks that RedirectServlet answers the old start page /solbevex.html with a refresh page
 * pointing at the workbench under /itg.
 */
package com.solbevex.core.web.servlet;

import static org.junit.Assert.assertTrue;

import com.solbevex.core.web.WebTestSupport;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class RedirectServletTest {

    @Test
    public void theOldStartPageGoesToTheWorkbench() throws Exception {
        WebTestSupport.Request r = new WebTestSupport.Request();
        r.pathInfo = "/solbevex.html";
        WebTestSupport.Response res = new WebTestSupport.Response();
        new RedirectServlet().service((HttpServletRequest) r.proxy(), (HttpServletResponse) res.proxy());
        // The closing quote in the expected text makes sure the target URL ends right after
        // Workbench.jsp.
        assertTrue(res.text.toString(), res.text.toString().indexOf("URL=/itg/web/knta/global/Workbench.jsp\"") > 0);
    }
}
