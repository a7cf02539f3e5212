package com.melsaro.dashboard.arch.host;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.portlet.PortletRequest;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;

/**
 * The drill-down of the dashboard host: a portlet links to another portlet definition shown alone
 * with preferences taken from the row clicked. The link is a render URL in the drill-down window
 * state whose parameters name the target portlet, its preferences and the title of the portlet
 * drilled from; the host shows such a request through its drill-down wrapper page.
 */
public final class DrillDownUtils {

    /** The window state of a portlet shown alone as the target of a drill-down. */
    public static final WindowState DRILL_DOWN_WINDOW_STATE = new WindowState("drilldown");

    /** The parameter that names the portlet definition drilled to. */
    public static final String DRILL_DOWN_PORTLET_PARAMETER = "drillDownPortlet";

    /** The prefix of the parameters that carry the drill-down preferences. */
    public static final String DRILL_DOWN_PREFERENCE_PREFIX = "drillDownPref_";

    /** The parameter that carries the title of the portlet drilled from. */
    public static final String DRILL_FROM_TITLE_PARAMETER = "drillFromTitle";

    /** Set on a drill-down that shows several rows at once. */
    public static final String MULTIPLE_PARAMETER = "drillDownMultiple";

    /** Set on a drill-down that came from a multiple drill-down. */
    public static final String ORIGINALLY_MULTIPLE_PARAMETER = "drillDownOriginallyMultiple";

    /** The host page that shows a drilled-down portlet. */
    public static final String DRILL_DOWN_WRAPPER_PAGE = "/dashboard/app/portal/DrillDownWrapper.jsp";

    /**
     * Only static helpers; no instances.
     */
    private DrillDownUtils() {
    }

    /**
     * Whether the request shows a portlet as the target of a drill-down.
     */
    public static boolean isDrillDownRequest(PortletRequest request) {
        // A drill-down is recognized by its window state alone, not by its parameters.
        return DRILL_DOWN_WINDOW_STATE.equals(request.getWindowState());
    }

    public static boolean isMultipleDrillDownRequest(PortletRequest request) {
        // Only the exact text "true" counts; a missing parameter gives false.
        return "true".equals(request.getParameter(MULTIPLE_PARAMETER));
    }

    public static boolean isOriginalyMultipleDrillDownRequest(PortletRequest request) {
        return "true".equals(request.getParameter(ORIGINALLY_MULTIPLE_PARAMETER));
    }

    /**
     * Adds a parameter to a URL, after a '?' or an '&amp;' as the URL needs, the value encoded in
     * UTF-8; a null URL stays null.
     */
    public static String addParameterToWsrpURL(String url, String name, String value) {
        if (url == null) {
            return null;
        }
        // Always UTF-8, whatever encoding the page uses.
        return appendParameter(new StringBuffer(url), name, value, "UTF-8").toString();
    }

    /**
     * The drill-down link to a portlet definition as a render URL of the portlet that links.
     */
    public static String createPortletDrillDownURL(RenderRequest request, RenderResponse response, String portletDefinitionName,
        Map preferences, String drillFromTitle, String encoding) throws WindowStateException {
        PortletURL url = response.createRenderURL();
        url.setWindowState(DRILL_DOWN_WINDOW_STATE);
        url.setParameter(DRILL_DOWN_PORTLET_PARAMETER, portletDefinitionName);
        // The TreeMap orders the preferences by key, so the same preferences give the same URL.
        // Keys must be non-null and mutually comparable, and a null map throws. Null values become
        // "null".
        for (Iterator it = new TreeMap(preferences).entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            url.setParameter(DRILL_DOWN_PREFERENCE_PREFIX + e.getKey(), String.valueOf(e.getValue()));
        }
        // With no title, the parameter is left out.
        if (drillFromTitle != null) {
            url.setParameter(DRILL_FROM_TITLE_PARAMETER, drillFromTitle);
        }
        return url.toString();
    }

    /**
     * The drill-down link to a portlet definition built on a render URL given as text (when no
     * render response is at hand), the parameters encoded in the given encoding.
     */
    public static String createPortletDrillDownURL(String drillDownRenderURL, String portletDefinitionName, Map preferences,
        String drillFromTitle, String encoding) {
        // The first parameter follows "?" and each later one "&": "/r" becomes
        // "/r?drillDownPortlet=X&drillDownPref_a=1".
        StringBuffer url = new StringBuffer(drillDownRenderURL);
        appendParameter(url, DRILL_DOWN_PORTLET_PARAMETER, portletDefinitionName, encoding);
        for (Iterator it = new TreeMap(preferences).entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            appendParameter(url, DRILL_DOWN_PREFERENCE_PREFIX + e.getKey(), String.valueOf(e.getValue()), encoding);
        }
        if (drillFromTitle != null) {
            appendParameter(url, DRILL_FROM_TITLE_PARAMETER, drillFromTitle, encoding);
        }
        return url.toString();
    }

    /**
     * The host's wrapper page for the drill-down that the request shows, with the request's
     * drill-down parameters, encoded in the given encoding.
     */
    public static String getDrillDownWrapperURL(RenderRequest request, String encoding) {
        StringBuffer url = new StringBuffer(DRILL_DOWN_WRAPPER_PAGE);
        // The copy is sorted for a stable order. Only drill-down parameters are carried over, and
        // each value of a multi-valued one is appended separately.
        Map parameters = new TreeMap(request.getParameterMap());
        for (Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String name = (String) e.getKey();
            if (name.equals(DRILL_DOWN_PORTLET_PARAMETER) || name.equals(DRILL_FROM_TITLE_PARAMETER)
                || name.startsWith(DRILL_DOWN_PREFERENCE_PREFIX) || name.equals(MULTIPLE_PARAMETER)
                || name.equals(ORIGINALLY_MULTIPLE_PARAMETER)) {
                String[] values = (String[]) e.getValue();
                for (int i = 0; i < values.length; i++) {
                    appendParameter(url, name, values[i], encoding);
                }
            }
        }
        return url.toString();
    }

    /**
     * A null value is written as "name=". An unknown encoding becomes an unchecked
     * IllegalArgumentException.
     */
    private static StringBuffer appendParameter(StringBuffer url, String name, String value, String encoding) {
        url.append(url.indexOf("?") < 0 ? '?' : '&');
        try {
            url.append(URLEncoder.encode(name, encoding)).append('=').append(URLEncoder.encode(value == null ? "" : value, encoding));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Unknown encoding " + encoding);
        }
        return url;
    }
}
