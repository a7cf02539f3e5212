package com.solbevex.core.web.util;

/**
 * Names of request parameters and attributes, and fixed parts of the urls, shared by the
 * pages of the web tier. The module constants classes extend this one.
 */
public class WebConstants {

    /** Parameter that opens a page as a windoid (a popup without the banner). */
    public static final String IS_WINDOID = "IS_WINDOID";

    /** Parameter that replaces the last element of the navigation path. */
    public static final String REPLACE_NAV = "REPLACE_NAV";

    /** Name of the uploaded attachment file parameter. */
    public static final String ATTACHMENT = "ATTACHMENT";

    /** Names of the entities shown in entity links. */
    public static final String REQUEST = "Request";
    /**
     * These are display names in title case, unlike the upper-case parameter and kind names in
     * this class.
     */
    public static final String PACKAGE = "Package";

    /** Kinds of entity types that menu access info lists. */
    public static final String REQUEST_TYPE = "REQUEST_TYPE";
    /**
     * Kind values are the constant names themselves, e.g. "REPORT_TYPE".
     */
    public static final String REPORT_TYPE = "REPORT_TYPE";

    /** The start of a javascript link that opens a help page; the caller closes it with "')". */
    public static final String JAVASCRIPT_DP_HELP_CALL = "javascript:openDPHelp('";

    /** The help pages of request types and portlet types, relative to a page of the web tier. */
    public static final String REQUEST_HELP_URL = "../crt/RequestTypeHelp.jsp";
    /**
     * Each _URL value is its _APPEND value with a leading ".."; a page that moves must be changed
     * in both.
     */
    public static final String PORTLET_HELP_URL = "../dsh/PortletTypeHelp.jsp";

    /** The same pages as paths below the presentation directory, for the workbench. */
    public static final String REQUEST_HELP_URL_APPEND = "/crt/RequestTypeHelp.jsp";
    public static final String PORTLET_HELP_URL_APPEND = "/dsh/PortletTypeHelp.jsp";
}
