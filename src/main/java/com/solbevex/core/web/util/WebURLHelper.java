/*
 * Builds absolute and popup URLs for web pages from a base URL chosen per request. The request
 * constructor picks that base once. It is either the inherited base URL's https scheme and port on
 * the request's host, or the request's own scheme, host and port. The getters then resolve fixed
 * page paths and ids against the servlet path or that base. The popup getters pass those results
 * through the inherited popup helper.
 */
package com.solbevex.core.web.util;

import com.solbevex.core.server.Server;

import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

/**
 * This class contains methods that help generate common urls used
 * throughout the application for the web.
 *
 */
public class WebURLHelper extends URLHelper {

    public WebURLHelper() {
        super();
    }

    public WebURLHelper(HttpServletRequest request) {
        URL baseURL = null;
        String protocol = request.getScheme();
        try {
            baseURL = new URL( getBaseURL() );
            protocol = baseURL.getProtocol();
        } catch ( MalformedURLException e ) {}   

        if ( (baseURL != null)  // Only if valid baseURL available
                && protocol.equalsIgnoreCase( "https" )
                // if the configured protocol is different from the request protocol and
                // the request port is not the HTTP_PORT server property
                && !protocol.equalsIgnoreCase( request.getScheme() )
                && !Integer.toString(request.getServerPort()).equals(Server.getStringServerProperty("HTTP_PORT")) 
            ) {
            // Only the scheme and port come from the inherited URL, with 443 when it names no
            // port; the host is always the request's server name.
            setBaseURL(constructBaseURL(protocol, 
            							 request.getServerName(), 
            							 baseURL.getPort()==-1?443:baseURL.getPort()));
        } else {
            setBaseURL(getBaseURLFromRequest(request));
        }
    } 

    /**
     * Builds a base from the scheme, server name and port the container reports for this request
     * alone.
     */
    protected static String getBaseURLFromRequest(HttpServletRequest request) {
        return constructBaseURL(request.getScheme(), 
                                    request.getServerName(),
                                    request.getServerPort());
    }

    /*------------------------------------------------------------*
    * EXPLICIT PUBLIC METHODS *
    * ---------------------------
    *------------------------------------------------------------*/

    public String getGlobalDirAbsoluteURL(HttpServletRequest request) {
        String presentationKey = WebUtils.getPresentationDir(request, "knta");
        return getAbsoluteURLForPage(presentationKey, "/global/");
    }

    public String getRequestDetailAbsoluteURL(HttpServletRequest req, String requestId) {
        // Resolves the relative detail path against the current servlet path, so the result
        // depends on which servlet served the request.
        return getAbsoluteURLFromRelativeURL(req.getServletPath(), getRequestDetailRelativeURL(requestId));
    }

    public String getRequestDetailFromAbsoluteURL(HttpServletRequest req, String requestId) {
        // The id goes through the single-argument overload inherited from the parent helper, and
        // that result is resolved against the servlet path.
        return getAbsoluteURLFromRelativeURL(req.getServletPath(), getRequestDetailFromAbsoluteURL(requestId));
    }

    public String getRequestDetailPopupURL(HttpServletRequest req, String reqId) {
        return getPopupURL(getRequestDetailAbsoluteURL(req, reqId));
    }

    public String getRequestDetailPopupAbsoluteURL(HttpServletRequest req, String reqId) {
        return getPopupURL(getRequestDetailFromAbsoluteURL(req, reqId));
    }

    public String getPackageDetailAbsoluteURL(HttpServletRequest req, String packageId) {
        return getAbsoluteURLFromRelativeURL(req.getServletPath(), getPackageDetailRelativeURL(packageId));
    }

    public String getPackageDetailFromAbsoluteURL(HttpServletRequest req, String packageId) {
        return getAbsoluteURLFromRelativeURL(req.getServletPath(), getPackageDetailFromAbsoluteURL(packageId));
    }

    public String getLineDetailsAbsoluteURL(HttpServletRequest req) {
        // Same resolution against the servlet path, but with a fixed page and no id.
        return getAbsoluteURLFromRelativeURL(req.getServletPath(), "../dlv/PackageLineDetail.jsp");
    }

    public String getPackageDetailPopupURL(HttpServletRequest req, String packageId) {
        return getPopupURL(getPackageDetailAbsoluteURL(req, packageId));
    }

    public String getPackageDetailPopupAbsoluteURL(HttpServletRequest req, String packageId) {
        return getPopupURL(getPackageDetailFromAbsoluteURL(req, packageId));
    }

    /**
     * Unlike the request and package popups, the task, project and program popups append to the
     * helper's base URL directly and do not use the request argument.
     */
    public String getProjectTaskDetailPopupURL(HttpServletRequest req, String projectId) {
        return getPopupURL(getBaseURL() + "/workplan/ViewTask.do?taskId=" + projectId);
    }

    public String getProjectOverviewPopupURLFromRootTask(HttpServletRequest req, String rootTaskId) {
        return getPopupURL(getBaseURL() + "/project/ViewProject.do?rootTaskId=" + rootTaskId);
    }

    public String getProjectOverviewPopupURL(HttpServletRequest req, String projectId) {
        return getPopupURL(getBaseURL() + "/project/ViewProject.do?projectId=" + projectId);
    }

    public String getProgramManagePopupURL(HttpServletRequest req, String programId) {
        return getPopupURL(getBaseURL()
                        + "/program/OpenProgram.do?pageType=view&programId="
                        + programId);
    }
    /**
     * Chooses the popup builder by a case-insensitive type name, so "request" and "REQUEST" give
     * the same URL. Any other type gives an empty string, and a null type throws
     * NullPointerException.
     */
    public String getWorkItemAbsoluteURL(HttpServletRequest req, String workItem, String workItemType) {
        if (workItemType.equalsIgnoreCase("REQUEST")) {
            return getRequestDetailPopupURL(req, workItem);
        } else if (workItemType.equalsIgnoreCase("PACKAGE")) {
            return getPackageDetailPopupURL(req, workItem);
        } else if (workItemType.equalsIgnoreCase("PROJECT")) {
            return getProjectOverviewPopupURL(req, workItem);
        } else if (workItemType.equalsIgnoreCase("TASK")) {
            return getProjectTaskDetailPopupURL(req, workItem);
        } else
            return "";
    }

    public static String getForcedUserResetRelativeURL(String userId, String catalogId) {
        // Builds a path relative to the current page, with the catalog id as its only query value.
        return new StringBuffer().append("../src/ResetUser.jsp?catalogId=").append(catalogId).toString();
    }
}
