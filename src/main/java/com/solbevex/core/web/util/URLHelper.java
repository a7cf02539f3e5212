package com.solbevex.core.web.util;

import com.solbevex.core.server.Server;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * This class contains methods that help generate the common urls used throughout the
 * application, by the server, the web tier and the workbench.
 *
 * The static methods build urls relative to a page of the web tier
 * (<code>/web/knta/global/page.jsp</code>); an instance holds the base url of the
 * application (scheme, host, port and context, e.g. <code>http://host:8080/itg</code>) and
 * builds absolute urls from it.
 */
public class URLHelper implements Serializable {

    /** The context the web application is deployed under. */
    public static final String CONTEXT_PATH = "/itg";

    /** The presentation key of the default pages. */
    public static final String DEFAULT_PRESENTATION_KEY = "knta";

    /** The page the relative urls built here are relative to. */
    public static final String RELATIVE_URL_BASE = "/web/knta/global/page.jsp";

    /**
     * Never ends in "/" after setBaseURL. It can be null when BASE_URL is not set.
     */
    private String baseURL;

    /**
     * Takes the base url from the BASE_URL server property.
     */
    public URLHelper() {
        // The property is read once, when the object is built. Later changes to it are not seen by
        // this instance.
        this(Server.getStringServerProperty("BASE_URL"));
    }

    public URLHelper(String baseURL) {
        setBaseURL(baseURL);
    }

    public String getBaseURL() {
        return baseURL;
    }

    /**
     * A trailing "/" is dropped, so that paths beginning with "/" can be appended.
     */
    public void setBaseURL(String baseURL) {
        if (baseURL != null && baseURL.endsWith("/")) {
            baseURL = baseURL.substring(0, baseURL.length() - 1);
        }
        this.baseURL = baseURL;
    }

    /**
     * Builds the base url of the application on the given host: the default port of the
     * protocol (80 for http, 443 for https) is left out.
     */
    protected static String constructBaseURL(String protocol, String host, int port) {
        StringBuffer sb = new StringBuffer().append(protocol).append("://").append(host);
        boolean defaultPort = port <= 0
            || ("http".equalsIgnoreCase(protocol) && port == 80)
            || ("https".equalsIgnoreCase(protocol) && port == 443);
        if (!defaultPort) {
            sb.append(':').append(port);
        }
        return sb.append(CONTEXT_PATH).toString();
    }

    /*------------------------------------------------------------*
     * absolute urls of this application
     *------------------------------------------------------------*/

    /**
     * Appends a path of the application (beginning with "/", or not) to the base url.
     */
    public String getAbsoluteURL(String path) {
        if (path == null) {
            path = "";
        }
        // "a" and "/a" both give base + "/a". An empty or null path gives the base url alone.
        if (path.length() > 0 && !path.startsWith("/")) {
            path = "/" + path;
        }
        return getBaseURL() + path;
    }

    /**
     * The url of a page of the given presentation directory (/web/KEY/...).
     */
    public String getAbsoluteURLForPage(String presentationKey, String pageAfterPresentationKey) {
        if (presentationKey == null || presentationKey.length() == 0) {
            presentationKey = DEFAULT_PRESENTATION_KEY;
        }
        String page = pageAfterPresentationKey == null ? "" : pageAfterPresentationKey;
        // Only "web/" without a leading slash counts as a context path. "/web/x.jsp" with key knta
        // becomes "/web/knta/web/x.jsp".
        if (page.startsWith("web/")) {
            // already a path below the context
            return getAbsoluteURL(page);
        }
        if (!page.startsWith("/")) {
            page = "/" + page;
        }
        return getAbsoluteURL("/web/" + presentationKey + page);
    }

    /**
     * Resolves the relative url against the page (a path of the application, without the
     * context) and makes it absolute.
     */
    public String getAbsoluteURLFromRelativeURL(String pagePath, String relativeURL) {
        return getBaseURL() + getAbsolutePathFromRelativeURL(pagePath, relativeURL);
    }

    /**
     * Resolves the relative url against the given absolute path, the way a browser does:
     * "../crt/RequestDetail.jsp?REQUEST_ID=1" against "/itg/web/knta/global/page.jsp" gives
     * "/itg/web/knta/crt/RequestDetail.jsp?REQUEST_ID=1". An absolute path or a full url is
     * returned as given.
     */
    public static String getAbsolutePathFromRelativeURL(String absolutePath, String relativeURL) {
        if (relativeURL == null) {
            return null;
        }
        // Being greater than 0 means something must come before "://" for it to count as a full
        // url. A null absolutePath returns the relative url unchanged.
        if (relativeURL.startsWith("/") || relativeURL.indexOf("://") > 0 || absolutePath == null) {
            return relativeURL;
        }
        String query = "";
        String path = relativeURL;
        // The query is split off before resolving, so it is neither normalized nor quoted, and it
        // is appended again as given.
        int q = relativeURL.indexOf('?');
        if (q >= 0) {
            query = relativeURL.substring(q);
            path = relativeURL.substring(0, q);
        }
        try {
            String base = absolutePath;
            // The base's own query is dropped, because only its path takes part in resolving.
            int bq = base.indexOf('?');
            if (bq >= 0) {
                base = base.substring(0, bq);
            }
            // Resolving drops the base's last segment: "x.jsp" against
            // "/itg/web/knta/global/page.jsp" gives "/itg/web/knta/global/x.jsp". The URI
            // constructor quotes illegal characters, so "a b.jsp" comes out as "a%20b.jsp".
            return new URI(null, null, base, null).resolve(new URI(null, null, path, null)).getRawPath() + query;
        } catch (URISyntaxException e) {
            // Turns the checked URISyntaxException into an unchecked one for callers.
            throw new IllegalArgumentException("Cannot resolve " + relativeURL + " against " + absolutePath);
        }
    }

    public String getHTMLDirAbsoluteURL() {
        return getAbsoluteURL("/web/knta/global/html/");
    }

    /** The page that tells what to do when adrelink fails in an Oracle Applications migration. */
    public String getADRelinkFailedAbsoluteURL() {
        // The html directory url already ends in "/", so the file name is appended directly.
        return getHTMLDirAbsoluteURL() + "adrelink_failed.html";
    }

    public String getHelpDirAbsoluteURL() {
        return getAbsoluteURL("/help");
    }

    /** The directory the workbench jar files are served from. */
    public String getJarFileDirAbsoluteURL() {
        return getAbsoluteURL("/web/knta/global/jars/");
    }

    public String getLogDirAbsoluteURL() {
        return getAbsoluteURL("/logs/");
    }

    /** The url of a file of the generated content (the cache directory). */
    public String getGeneratedContentAbsoluteURL(String fileName) {
        return getAbsoluteURL(getGeneratedContentAbsolutePath(fileName));
    }

    /** The path of a file of the generated content (the cache directory), without the context. */
    public String getGeneratedContentAbsolutePath(String fileName) {
        // The file name is not encoded: "r 1.html" gives "/cache/r 1.html".
        return "/cache/" + fileName;
    }

    public String getReportAbsoluteURL(String reportName) {
        return getAbsoluteURL("/reports/" + reportName);
    }

    public String getReportLogAbsoluteURL(String reportId) {
        return getAbsoluteURL("/logs/reports/" + reportId + ".log");
    }

    /**
     * The download url of an attachment of an entity (the request, for entity 20), served by
     * the AttachmentDownload servlet.
     */
    public String getAttachmentAbsoluteURL(int entityId, String sourceId, String fileName) {
        // The source id and file name are encoded, while the entity id is numeric and needs none.
        return getAbsoluteURL(new StringBuffer("/servlet/AttachmentDownload?SOURCE_ENTITY_TYPE=")
            .append(entityId)
            .append("&SOURCE_ID=").append(encode(sourceId))
            .append("&FILE_NAME=").append(encode(fileName)).toString());
    }

    /** The image of a request's workflow, served by the GraphicalDownload servlet. */
    public String getWorkflowGraphicalDownloadURL(String requestId, String workflowInstanceId) {
        // Neither id is encoded, so both are expected to be plain numbers.
        return getAbsoluteURL(new StringBuffer("/servlet/GraphicalDownload?REQUEST_ID=")
            .append(requestId).append("&WORKFLOW_IN_ID=").append(workflowInstanceId).toString());
    }

    /*------------------------------------------------------------*
     * urls that need no base url
     *------------------------------------------------------------*/

    /**
     * The url of the application on this machine, for requests the server sends to itself:
     * http://localhost:HTTP_PORT/itg followed by the path.
     */
    public static String getLoopbackURL(String path) {
        String port = Server.getStringServerProperty("HTTP_PORT", "8080");
        return constructBaseURL("http", "localhost", Integer.parseInt(port.trim())) + path;
    }

    public static String getReportExecutionServletURL() {
        return getLoopbackURL("/servlet/RunJspReport");
    }

    /** The javascript url that opens the url in a popup window. */
    public static String getPopupURL(String url) {
        return getPopupURL(url, '\'');
    }

    /**
     * The javascript url that opens the url in a popup window; the url is quoted with the
     * other one of ' and " than the one that quotes the attribute it is written into.
     */
    public static String getPopupURL(String url, char attributeQuote) {
        // Quoting with '\'' gives javascript:openWindow("u"). Any other attribute quote gives
        // javascript:openWindow('u').
        char q = attributeQuote == '\'' ? '"' : '\'';
        return new StringBuffer("javascript:openWindow(").append(q).append(url).append(q).append(")").toString();
    }

    public static String getRequestDetailRelativeURL(String requestId) {
        return "../crt/RequestDetail.jsp?REQUEST_ID=" + requestId;
    }

    /** The path of the request detail page below the context. */
    public static String getRequestDetailFromAbsoluteURL(String requestId) {
        return "/web/knta/crt/RequestDetail.jsp?REQUEST_ID=" + requestId;
    }

    public static String getPackageDetailRelativeURL(String packageId) {
        return "../dlv/PackageDetail.jsp?PACKAGE_ID=" + packageId;
    }

    public static String getPackageDetailFromAbsoluteURL(String packageId) {
        return "/web/knta/dlv/PackageDetail.jsp?PACKAGE_ID=" + packageId;
    }

    public static String getProjectOverviewRelativeURL(String projectId) {
        return "../../../project/ViewProject.do?projectId=" + projectId;
    }

    public static String getProjectOverviewAbsoluteURL(String projectId) {
        // Builds a new URLHelper on each call, which reads BASE_URL again.
        return new URLHelper().getAbsoluteURL("/project/ViewProject.do?projectId=" + projectId);
    }

    public static String getProjectTaskDetailRelativeURL(String taskId) {
        return "../../../workplan/ViewTask.do?taskId=" + taskId;
    }

    public static String getProjectTaskDetailAbsoluteURL(String taskId) {
        return new URLHelper().getAbsoluteURL("/workplan/ViewTask.do?taskId=" + taskId);
    }

    public static String getProgramManageRelativeURL(String programId) {
        return "../../../program/OpenProgram.do?pageType=view&programId=" + programId;
    }

    public static String getProgramUpdateRelativeURL(String programId) {
        return "../../../program/OpenProgram.do?pageType=edit&programId=" + programId;
    }

    public static String getProgramOverviewAbsoluteURL(String programId) {
        return new URLHelper().getAbsoluteURL("/program/OpenProgram.do?pageType=view&programId=" + programId);
    }

    public static String getBudgetRelativeURL(String budgetId) {
        return "../cst/BudgetDetail.jsp?BUDGET_ID=" + budgetId;
    }

    public static String getRegionalCalendarDetailRelativeURL(String calendarId) {
        return "../cal/CalendarDetail.jsp?CALENDAR_ID=" + calendarId;
    }

    public static String getResourceCalendarDetailRelativeURL(String userId) {
        return "../cal/CalendarDetail.jsp?USER_ID=" + userId;
    }

    /**
     * The url of an entity's page relative to a page of the web tier: 1 package,
     * 6 project, 20 request, 59 task, 67 program. Other entities have no page.
     */
    public static String getEntityRelativeURL(int entityId, String primaryKey) {
        // The urls are relative to the page directory /web/knta/global. "../../../project/..."
        // resolves against "/itg/web/knta/global/page.jsp" to "/itg/project/...".
        switch (entityId) {
            case 1:
                return getPackageDetailRelativeURL(primaryKey);
            case 6:
                return getProjectOverviewRelativeURL(primaryKey);
            case 20:
                return getRequestDetailRelativeURL(primaryKey);
            case 59:
                return getProjectTaskDetailRelativeURL(primaryKey);
            case 67:
                return getProgramManageRelativeURL(primaryKey);
            default:
                throw new IllegalArgumentException("No page for entity ID = " + entityId);
        }
    }

    /**
     * The path (with the context) of an entity's page, for links written into a page;
     * empty for an entity that has no page or a missing key.
     */
    public static String getEntityAbsolutePath(int entityId, String primaryKey) {
        if (primaryKey == null || primaryKey.length() == 0) {
            return "";
        }
        switch (entityId) {
            // This case list must match getEntityRelativeURL; an entity listed here but missing
            // there throws instead of returning "".
            case 1: case 6: case 20: case 59: case 67:
                // Entity 20 with key 7 gives "/itg/web/knta/crt/RequestDetail.jsp?REQUEST_ID=7".
                return getAbsolutePathFromRelativeURL(CONTEXT_PATH + RELATIVE_URL_BASE,
                    getEntityRelativeURL(entityId, primaryKey));
            default:
                return "";
        }
    }

    private static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            // URLEncoder does form encoding, which writes a space as "+". A literal plus is
            // already "%2B", so the replace only affects spaces: "a b+c.txt" becomes
            // "a%20b%2Bc.txt". UTF-8 is a charset every JVM must support.
            return java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }
}
