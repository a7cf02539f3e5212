/*
 * Exercises URLHelper's URL building: resolving relative URLs against a page path as a browser
 * does, joining paths to a base URL, building a base URL from scheme, host and port, mapping
 * entity types to detail pages, quoting popup links and encoding attachment file names. The static
 * methods work on paths alone, and an instance puts its base URL in front.
 */
package com.solbevex.core.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class URLHelperTest {

    /**
     * The base URL ends in a slash and already includes the context path /itg.
     */
    private final URLHelper helper = new URLHelper("http://itg.example:8080/itg/");

    @Test
    public void buildsARequestPageURLFromAPageOfTheWebTier() {
        // The page path is relative to the base URL. The request link is resolved against that
        // page's directory, /web/knta/global/, and then joined to the base.
        assertEquals("http://itg.example:8080/itg/web/knta/crt/RequestDetail.jsp?REQUEST_ID=30123",
            helper.getAbsoluteURLFromRelativeURL("/web/knta/global/page.jsp",
                URLHelper.getRequestDetailRelativeURL("30123")));
    }

    @Test
    public void resolvesRelativeURLsLikeABrowser() {
        // From the directory /itg/web/knta/global/, the .. step climbs to /itg/web/knta/, and
        // crt/RequestDetail.jsp is added below it.
        assertEquals("/itg/web/knta/crt/RequestDetail.jsp?REQUEST_ID=1",
            URLHelper.getAbsolutePathFromRelativeURL("/itg/web/knta/global/FixRelativeURL.jsp",
                "../crt/RequestDetail.jsp?REQUEST_ID=1"));
        // a page beside the base, and a query on the base page that must not count
        assertEquals("/itg/web/knta/global/Other.jsp",
            URLHelper.getAbsolutePathFromRelativeURL("/itg/web/knta/global/page.jsp?A=b/c", "Other.jsp"));
        // climbing above the presentation directory reaches the context's pages
        assertEquals("/itg/project/ViewProject.do?projectId=7",
            URLHelper.getAbsolutePathFromRelativeURL("/itg/web/knta/global/page.jsp",
                URLHelper.getProjectOverviewRelativeURL("7")));
    }

    @Test
    public void keepsAbsolutePathsAndFullURLsAsGiven() {
        assertEquals("/itg/x.jsp", URLHelper.getAbsolutePathFromRelativeURL("/itg/web/a.jsp", "/itg/x.jsp"));
        assertEquals("https://other/x", URLHelper.getAbsolutePathFromRelativeURL("/itg/web/a.jsp", "https://other/x"));
        assertEquals(null, URLHelper.getAbsolutePathFromRelativeURL("/itg/web/a.jsp", null));
    }

    @Test
    public void joinsPathsToTheBaseURLWithOneSlash() {
        assertEquals("http://itg.example:8080/itg/a/b.jsp", helper.getAbsoluteURL("a/b.jsp"));
        // With or without a leading slash on the path, the join leaves exactly one slash after
        // /itg.
        assertEquals("http://itg.example:8080/itg/a/b.jsp", helper.getAbsoluteURL("/a/b.jsp"));
        assertEquals("http://itg.example:8080/itg/web/knta/global/Workbench.jsp",
            helper.getAbsoluteURLForPage("knta", "/global/Workbench.jsp"));
        // no presentation key: the default one
        assertEquals("http://itg.example:8080/itg/web/knta/crt/X.jsp", helper.getAbsoluteURLForPage(null, "crt/X.jsp"));
    }

    @Test
    public void leavesTheDefaultPortOutOfABaseURL() {
        // The port is dropped only when it is the scheme's default, 80 for http and 443 for https,
        // so 443 under http is kept. No trailing slash follows /itg.
        assertEquals("http://h/itg", URLHelper.constructBaseURL("http", "h", 80));
        assertEquals("https://h/itg", URLHelper.constructBaseURL("https", "h", 443));
        assertEquals("https://h:8443/itg", URLHelper.constructBaseURL("https", "h", 8443));
        assertEquals("http://h:443/itg", URLHelper.constructBaseURL("http", "h", 443));
    }

    @Test
    public void mapsEntitiesToTheirPages() {
        // Entity types 1, 20 and 67 map to the package, request and program pages. Type 999 has no
        // mapping, so getEntityRelativeURL throws IllegalArgumentException.
        assertEquals(URLHelper.getPackageDetailRelativeURL("5"), URLHelper.getEntityRelativeURL(1, "5"));
        assertEquals(URLHelper.getRequestDetailRelativeURL("5"), URLHelper.getEntityRelativeURL(20, "5"));
        assertEquals(URLHelper.getProgramManageRelativeURL("5"), URLHelper.getEntityRelativeURL(67, "5"));
        try {
            URLHelper.getEntityRelativeURL(999, "5");
            fail("an entity without a page has no URL");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("/itg/web/knta/crt/RequestDetail.jsp?REQUEST_ID=9", URLHelper.getEntityAbsolutePath(20, "9"));
        // links written into pages: nothing rather than an error
        assertEquals("", URLHelper.getEntityAbsolutePath(999, "9"));
        assertEquals("", URLHelper.getEntityAbsolutePath(20, ""));
        assertEquals("", URLHelper.getEntityAbsolutePath(20, null));
    }

    @Test
    public void quotesPopupURLsWithTheOtherQuote() {
        // The argument is the quote around the enclosing attribute, so the URL is wrapped in the
        // other quote. The one-argument form behaves as if given a single quote.
        assertEquals("javascript:openWindow('u')", URLHelper.getPopupURL("u", '"'));
        assertEquals("javascript:openWindow(\"u\")", URLHelper.getPopupURL("u", '\''));
        assertEquals(URLHelper.getPopupURL("u", '\''), URLHelper.getPopupURL("u"));
    }

    @Test
    public void encodesAttachmentFileNames() {
        // The space becomes %20 and the ampersand %26, so the file name cannot split the query
        // string.
        assertEquals("http://itg.example:8080/itg/servlet/AttachmentDownload?SOURCE_ENTITY_TYPE=20"
            + "&SOURCE_ID=12&FILE_NAME=my%20plan%26notes.doc",
            helper.getAttachmentAbsoluteURL(20, "12", "my plan&notes.doc"));
    }
}
