/*
 * Records request parameters onto navigation path elements as replayable GET links, and answers
 * questions about requests and path entries. setParamValues and setSourceParamValues find the
 * target element with getLastIndexOf, then getFullURL rebuilds that element's link from the
 * request parameter map. When the link would be longer than MAX_GET_LENGTH, the parameters go to
 * setParameterHashMap instead and the element's full URL becomes null. getStringValueFromMap reads
 * every parameter value, and the static exclusion map filters parameters in both the URL and the
 * map branches. Other helpers detect windoid requests, shift the path when it is full, compare
 * entries and choose a separator for the text direction.
 */
package com.solbevex.core.web.util;

import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.core.web.ctrl.LocaleController;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class NavigationPathUtils
{
    public static final String NAV_PARAM_NAME_PREFIX = "NAV_";
    public static final String NAV_PATH_PREFIX = "NAV_PATH_";
    public static final String NAV_BASE_URL = "NAV_BASE_URL"; // short url
    public static final String NAV_DISPLAYED_TEXT = "NAV_DISPLAYED_TEXT";
    public static final String NAV_PAGE_ID = "NAV_PAGE_ID";
    public static final String NAV_SOURCE_ID = "NAV_SOURCE_ID";

    public static final String SAVED_SEARCH = "SAVED_SEARCH";

    public static final String NAV_MENU_LINK = "NAV_MENU_LINK";
    public static final String NAV_MENU_LINK_FIRST_VALUE = "?" + NAV_MENU_LINK + "=Y";    //first param
    public static final String NAV_MENU_LINK_LAST_VALUE = "&" + NAV_MENU_LINK + "=Y";    //not first param

    public static final String NAV_LINK = "NAV_PATH_LINK";
    public static final String WINDOID_PREFIX = "WINDOID_"; //current request is being from windoid
    public static final String IS_WINDOID = "IS_WINDOID"; //current request is being from windoid
    public static final String WINDOID = "WINDOID"; //current request is being from windoid
    public static final String NAV_SEQ = "NAV_SEQ";
    public static final String EXPAND_COLLAPSE_PREFIX = "EC_";
    public static final String IS_TRAVERSABLE = "IS_TRAVERSABLE";

    /**
     * Upper bound on the finished link length, NAV_SEQ included; above it getFullURL falls back to
     * storing the parameters as a map.
     */
    public static final int MAX_GET_LENGTH = 2000;

    public static final int NAV_PATH_NUM_MAX_ELEMENT = 5;

	/**
	 * The entities are the Unicode left-to-right and right-to-left marks, placed around the arrow
	 * so it keeps its spacing in either text direction.
	 */
	public static final String PATH_SEPARATOR_LTR = " &#x200E;>&#x200E; ";
	public static final String PATH_SEPARATOR_RTL = " &#x200F;>&#x200F; ";

    public static final String JAVASCRIPT_CLOSE_WINDOW = "javascript:window.close();";

    private static final String EQUAL = "=";
    private static final String QUESTION = "?";

    /**
     * Parameter names dropped from every generated URL and parameter map; only the presence of a
     * key is checked, never its value.
     */
    private static HashMap exclusionParameterMap = new HashMap();
    static
    {
        exclusionParameterMap.put("USERNAME", Boolean.TRUE);
        exclusionParameterMap.put("PASSWORD", Boolean.TRUE);
    }

    /**
     * An IS_WINDOID parameter of exactly Y or N decides at once. Any other value, or no parameter,
     * falls through to the cookies. An explicit Y parameter returns true without setting the
     * WINDOID request attribute; only the cookie path sets it.
     */
    public static boolean isWindoid(HttpServletRequest request)
    {
        String isWindoid = request.getParameter(IS_WINDOID);

        if (isWindoid != null)
        {
            if (isWindoid.equals("Y"))
                return true;
            else if (isWindoid.equals("N"))
                return false;
        }

        Cookie cookies[] = request.getCookies();

        if (cookies != null)
            for (int i = 0; i < cookies.length; i++)
            {
                // Substring match, so the first cookie whose name merely contains IS_WINDOID
                // supplies the value.
                if (cookies[i].getName().indexOf(IS_WINDOID) != -1)
                {
                    isWindoid = cookies[i].getValue();
                    break;
                }
            }

        {
            if ("Y".equals(isWindoid))
            {
                request.setAttribute(WINDOID, Boolean.TRUE);
                return true;
            }
            else
                return false;
        }
    }

    public static void setParamValues(NavigationPath.NavigationPathElement[] pathElements, Map paramMap)
    {
        String shortURL = NavigationPathUtils.getStringValueFromMap(paramMap, NavigationPathUtils.NAV_BASE_URL);
        String sourceID = NavigationPathUtils.getStringValueFromMap(paramMap, NavigationPathUtils.NAV_SOURCE_ID);

        String pageID = NavigationPathUtils.getStringValueFromMap(paramMap, NavigationPathUtils.NAV_PAGE_ID);

        // If the page itself is not on the path, the source element is left untouched as well.
        int index = getLastIndexOf(pageID, pathElements);

        if (index == -1)
            return;

        // getFullURL may return null when the link is too long; the parameters then live in the
        // element's parameter map.
        pathElements[index].setFullURL(getFullURL(paramMap, pathElements[index]));

        if (sourceID != null)
        {
            index = getLastIndexOf(sourceID, pathElements);

            if (index == -1)
                return;

            pathElements[index].setFullURL(getFullURL(paramMap, pathElements[index]));
        }

    }

    public static void setSourceParamValues(NavigationPath navigationPath, Map paramMap, String sourceID)
    {
        NavigationPath.NavigationPathElement[] pathElements = navigationPath.getPathElements();
        int index = getLastIndexOf(sourceID, pathElements);

        if (index == -1)
            return;

        pathElements[index].setFullURL(getFullURL(paramMap, pathElements[index]));

    }

    /**
     * Scans from the end, so the most recent occurrence wins. Null slots are skipped, the
     * comparison ignores case, and a null pageID never matches, giving -1.
     */
    public static int getLastIndexOf(String pageID, NavigationPath.NavigationPathElement[] path)
    {
        for (int i = path.length - 1; i >= 0; i--)
        {
            if (path[i] != null && path[i].getUniqueID().equalsIgnoreCase(pageID))
                return i;
        }

        return -1;
    }

    public static String getStringValueFromMap(Map paramMap, String key)
    {
        Object o = paramMap.get(key);
        // Values must be String[] as in a servlet parameter map; any other type fails the cast. A
        // missing key yields "".
        String params[] = (String[])o;

        if (params == null)
            return "";

        // Several values are joined with "#@#", skipping null or empty values and duplicates.
        // ["a","b","a"] gives "a#@#b". The separator depends on the index, not on output so far,
        // so ["","b"] gives "#@#b".
        if (params.length > 1)
        {
            StringBuffer paramValues = new StringBuffer(100);
            HashSet paramValueSet = new HashSet(params.length);

            for (int i = 0; i < params.length; i++)
            {
                if (params[i] != null && params[i].length() != 0)
                {
                    if (!paramValueSet.contains(params[i]))
                    {
                        paramValueSet.add(params[i]);

                        if (i != 0)
                            paramValues.append("#@#");

                        paramValues.append(params[i]);
                    }
                }
            }

            return paramValues.toString();
        }
        else
            return params[0];
    }

    /**
     * Fallback for links over MAX_GET_LENGTH. It applies the same name and value filters as
     * getFullURL and always seeds NAV_PATH_LINK=Y and NAV_SEQ.
     */
    private static void setParameterHashMap(Map paramMap, NavigationPath.NavigationPathElement pathElement)
    {
        boolean isLogonPage = false;

        HashMap parameterMap = new HashMap();
        parameterMap.put(NAV_LINK, "Y");
        parameterMap.put(NAV_SEQ, String.valueOf(pathElement.getNavSeq()));

        for (Iterator keyIterator = paramMap.keySet().iterator(); keyIterator.hasNext(); )
        {
            String paramName = (String)keyIterator.next();

            if (exclusionParameterMap.get(paramName) == null)
            {
                if (paramName.indexOf(NavigationPathUtils.NAV_PARAM_NAME_PREFIX) == -1 && paramName.indexOf(SAVED_SEARCH) == -1 && !paramName.startsWith(EXPAND_COLLAPSE_PREFIX)) // exclude nav params
                {
                    String parameter = getStringValueFromMap(paramMap, paramName);

                    // A LOGON_PAGE value is not stored; it only flags the page, so TAB_SEQ
                    // defaults to 1 when absent.
                    if ((parameter != null) && (parameter.trim().length() > 0) && (!parameter.equals("0.0..") && !parameter.equalsIgnoreCase("NULL")) && (!parameter.equals("LOGON_PAGE")))
                    {
                        parameterMap.put(paramName, parameter);
                    }
                    else if ((parameter != null) && (parameter.trim().length() > 0) && parameter.equals("LOGON_PAGE"))
                    {
                        isLogonPage = true;
                    }
                }
            }
        }
        if (isLogonPage && (parameterMap.get("TAB_SEQ") == null))
        {
            parameterMap.put("TAB_SEQ", "1");
        }

        pathElement.setParameterMap(parameterMap);
    }

    private static String getFullURL(Map reqParamMap, NavigationPath.NavigationPathElement pathElement)
    {
        int urlLength = 16;
        StringBuffer fullURL = new StringBuffer(300);
        // Base URL plus ?NAV_PATH_LINK=Y, so every later parameter is appended with &.
        fullURL.append(pathElement.getBaseURL() + QUESTION + NAV_LINK + EQUAL + "Y");

        boolean isLogonPage = false;

        for (Iterator keyIterator = reqParamMap.keySet().iterator(); keyIterator.hasNext(); )
        {
            String paramName = (String)keyIterator.next();

            if (exclusionParameterMap.get(paramName) == null)
            {
                // Drops names containing NAV_ anywhere (NAV_PATH_ included) or SAVED_SEARCH, and
                // names starting with EC_.
                if (paramName.indexOf(NavigationPathUtils.NAV_PARAM_NAME_PREFIX) == -1 && paramName.indexOf(SAVED_SEARCH) == -1 && !paramName.startsWith(EXPAND_COLLAPSE_PREFIX)) // exclude nav params
                {
                    String parameter = getStringValueFromMap(reqParamMap, paramName);

                    // Blank values, "0.0..", and "null" in any case are left out.
                    if ((parameter != null) && (parameter.trim().length() > 0) && (!parameter.equals("0.0..") && !parameter.equalsIgnoreCase("NULL")))
                    {
                        if (parameter.equals("LOGON_PAGE"))
                        {
                            isLogonPage = true;
                            continue;
                        }

                        fullURL.append("&");
                        fullURL.append(URLEncoder.encode(paramName));
                        fullURL.append(EQUAL);
                        fullURL.append(URLEncoder.encode(parameter));
                    }
                }
            }
        }
        if (isLogonPage && StringUtils.countNumberOfStrings(fullURL.toString(), "TAB_SEQ") == 1)
            fullURL.append("&TAB_SEQ=1");

        // The original URL is captured before NAV_SEQ is added, so it does not carry the element's
        // position.
        pathElement.setOrigFullURL(fullURL.toString());

        fullURL.append("&" + NAV_SEQ + EQUAL);
        fullURL.append(pathElement.getNavSeq());

        urlLength = fullURL.length();

        // Example: a 1,990-character base URL plus ?NAV_PATH_LINK=Y already exceeds 2000. The
        // parameters then go to the map and null is returned.
        if (urlLength > MAX_GET_LENGTH)
        {
            setParameterHashMap(reqParamMap, pathElement);
            return null;
        }
        else
            return fullURL.toString();
    }

    /**
     * Drops element 0 and moves every later element one slot toward the front. Each moved element
     * is renumbered to its new index and has any full URL reset. [A,B,C] becomes [B(0),C(1),null].
     */
    public static void shiftLeft(NavigationPath.NavigationPathElement[] path)
    {
        for (int i = 0; i < path.length - 1; i++)
        {
            path[i] = path[i + 1];

            if (path[i] != null)
            {
                path[i].setNavSeq(i);

                if (path[i].getFullURL() != null)
                    path[i].resetFullURL();
            }
        }

        path[path.length - 1] = null;
    }

    public static String getPathSeparator(HttpServletRequest request)
    {
        if (LocaleController.isLayoutDirectionLTR(request))
            return PATH_SEPARATOR_LTR;
        else
            return PATH_SEPARATOR_RTL;
    }

    /**
     * Page IDs must match exactly, with case, unlike the case-insensitive getLastIndexOf. A
     * missing parameter reads as "".
     */
    public static boolean isSamePathEntry(Map paramMap, NavigationPath.NavigationPathElement pathElement)
    {
        String shortUrl = getStringValueFromMap(paramMap, NAV_BASE_URL);
        String navPageID = getStringValueFromMap(paramMap, NAV_PAGE_ID);

        boolean sameDrillDown = true;

        // For base URLs ending in DrillDownView.jsp or MaxView.jsp, the displayed text must also
        // match for the entries to count as the same.
        if (shortUrl.endsWith("DrillDownView.jsp") || shortUrl.endsWith("MaxView.jsp"))
        {
            String displayedText = getStringValueFromMap(paramMap, NavigationPathUtils.NAV_DISPLAYED_TEXT);

            sameDrillDown = displayedText.equals(pathElement.getDisplayedText());
        }

        return sameDrillDown && navPageID.equals(pathElement.getUniqueID());
    }
}
