package com.solbevex.core.web.util;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A per-session breadcrumb trail kept in a fixed array of 5 slots. The first numOfElement slots
 * hold the trail in order, and each element's navSeq equals its slot index. It is Serializable so
 * it can be held in the HTTP session.
 */
public class NavigationPath implements Serializable {

    // Prefix marking a navigation path entry that is a JavaScript navigateTo action
    // rather than a normal URL
    public static final String NAVIGATE_TO_URL_PREFIX = "navigateTo,";

    protected static Logger logger = LogManager.getLogger("com.solbevex.web");

    private NavigationPathElement[] navigationPathElements;

    private int numOfElement;

    /**
     * Written by registerPath on every call, even when no element is added. getLastNavPath reads
     * it to decide whether the newest element is the current page.
     */
    private boolean currentPageIsTraversable = true;

    public NavigationPath() {
        init();
    }

    public void init() {
        //Initialize the navigationPathElements array
        navigationPathElements = new NavigationPathElement[5]; //Default limitation of 5
        numOfElement = 0;
    }

    public int getNumOfPathElement() {
        return numOfElement;
    }

    public void setNumOfPathElement(int numOfElement) {
        this.numOfElement = numOfElement;
    }

    public NavigationPathElement[] getPathElements() {
        return navigationPathElements;
    }

    /**
     * Returns the URL of the newest non-null element, or an empty string when the trail is empty
     * or on any logged exception. The scan walks the array from the end and ignores numOfElement.
     */
    public static String getCurrentNavPath(HttpServletRequest request) {

        HttpSession session = request.getSession();

        StringBuffer path = new StringBuffer(300);
        try {
            //Get the Navigation path Object from session
            NavigationPath navPathObj = SessionData.getNavigationPath(session);
            NavigationPathElement[] pathElements = navPathObj.getPathElements();

            //Find the last element of the Navigation Path
            for (int i = pathElements.length - 1; i >= 0; i--) {
                NavigationPathElement currentNavPath = pathElements[i];
                if (currentNavPath != null) {
                    if (currentNavPath.getFullURL() == null) {
                        //No full URL: refer to the saved form by its name
                        path.append(NAVIGATE_TO_URL_PREFIX);
                        // The result looks like "navigateTo,NAV_PATH_<id>". The element keeps a
                        // parameter map instead of a URL, so it is replayed as a POST form that
                        // generateSavedParameterHV names this way.
                        path.append("NAV_PATH_" + currentNavPath.getUniqueID());
                    } else {
                        String navPathURL;
                        if (currentNavPath.isAbsolute()) {
                            navPathURL = currentNavPath.getFullURL();
                        } else {
                            // A relative URL is resolved against FixRelativeURL.jsp. getNavPath,
                            // getNavigationPath and generateSavedParameterHV use the same base.
                            navPathURL =
                                URLHelper.getAbsolutePathFromRelativeURL(
                                    "/itg/web/knta/global/FixRelativeURL.jsp",
                                    currentNavPath.getFullURL());
                        }
                        path.append(navPathURL);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, e);
        }
        return path.toString();

    }

    /**
     * Builds the HTML representation of the Navigation Path
     *
     * @param request
     * @param lastElementAsLink
     *            whether the last element is rendered as a link
     * @return the HTML of the navigation path
     */
    public static String getNavPath(HttpServletRequest request, boolean lastElementAsLink) {

        HttpSession session = request.getSession();

        StringBuffer path = new StringBuffer(300);
        try {
            //Get the Navigation path Object from session
            NavigationPath navPathObj = SessionData.getNavigationPath(session);
            int pathLength = navPathObj.getNumOfPathElement();
            NavigationPathElement[] pathElements = navPathObj.getPathElements();

            //Used to re-engineer the NAV_PATH link
            for (int i = 0; i < pathLength; i++) {
                if (pathElements[i] != null) {
                    NavigationPathElement currentNavPath = pathElements[i];
                    //Display the appropriate link with the appropriate parameters
                    if (!(i == pathLength - 1 && !lastElementAsLink)) {
                        if (currentNavPath.getFullURL() == null) {
                            //No full URL: submit the saved form through JavaScript

                            path.append("<a class='navpath' href =\"" + "javascript:navigateTo('");

                            // The ID is escaped for a JavaScript string literal first, then for
                            // HTML. It sits inside a JS call inside an href attribute, so both
                            // escapes are needed, in this order.
                            path.append(WebUtils.escapeForHTML(WebUtils.escapeForJSStringLiteral("NAV_PATH_" + currentNavPath.getUniqueID())));
                            path.append("')\">");
                            path.append("<span class='navpathtext'>");
                            path.append(WebUtils.escapeForHTML(currentNavPath.getDisplayedText()));
                            path.append("</span>");
                            path.append("</a>");
                        } else {
                            path.append("<a class='navpath' href =\"");
                            if (currentNavPath.isAbsolute()) {
                                path.append(WebUtils.escapeForHTML(currentNavPath.getFullURL()));
                            } else {
                                path.append(WebUtils.escapeForHTML(
                                    URLHelper.getAbsolutePathFromRelativeURL(
                                        "/itg/web/knta/global/FixRelativeURL.jsp",
                                        currentNavPath.getFullURL())));
                            }

                            path.append("\">");
                            path.append("<span class='navpathtext'>");
                            path.append(WebUtils.escapeForHTML(currentNavPath.getDisplayedText()));
                            path.append("</span>");
                            path.append("</a>");
                        }
                    } else {
                        path.append("<span class='navpathtext'>");
                        path.append(WebUtils.escapeForHTML(currentNavPath.getDisplayedText()));
                        path.append("</span>");
                        // Stops after the plain-text last element, so no separator follows it.
                        break;
                    }
                    // A separator is written only when the next array slot holds an element. This
                    // looks at the array, not at numOfElement.
                    if (i < pathElements.length && i + 1 < pathElements.length
                        && pathElements[i + 1] != null) {
                        path.append("<b>");
                        path.append(NavigationPathUtils.getPathSeparator(request));
                        path.append("</b>");
                    }
                }
            }
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, e);
        }
        return path.toString();
    }

    /**
     * Returns false only for a null path object. It returns true when NAV_PAGE_ID is missing, and
     * also when an exception is caught and logged. The count is written back only at the end, so a
     * failure leaves the stored count unchanged.
     */
    private static boolean registerPath(
        Map paramMap,
        NavigationPath navPathObj,
        boolean isTraversableFlag,
        boolean replaceNavFlag) {
        try {
            if (navPathObj == null) {
                return false;
            }
            //Navigation Path Element
            NavigationPathElement[] pathElements = navPathObj.getPathElements();

            String displayedText;
            //This is the place where NAV_PAGE_ID should be available in the request
            String navPageID = NavigationPathUtils.getStringValueFromMap(paramMap, "NAV_PAGE_ID");
            // Requests without NAV_PAGE_ID leave the trail untouched.
            if (navPageID.equals(""))
                return true;

            // The NAV_PATH_LINK is passed in all navigation links with a 'Y' value
            // Being navigated from the Navigation Path
            boolean fromNavPath = "Y".equals(NavigationPathUtils.getStringValueFromMap(paramMap, "NAV_PATH_LINK"));
            displayedText = NavigationPathUtils.getStringValueFromMap(paramMap, "NAV_DISPLAYED_TEXT");
            int numOfElement = navPathObj.getNumOfPathElement();

            // Set before any other check, so a later exception still leaves the new flag in place.
            navPathObj.currentPageIsTraversable = isTraversableFlag;

            // A click on a breadcrumb truncates the trail back to the clicked element instead of
            // adding a new one.
            if (fromNavPath && numOfElement > 0) { // should clean up pathElement objects from navSeq to the end
                //Make sure that seq is within the bound of the object array
                String navSeq = NavigationPathUtils.getStringValueFromMap(paramMap, "NAV_SEQ");
                // A missing or non-numeric NAV_SEQ throws NumberFormatException here. The catch
                // below then skips the count update.
                int navSeqInt = Integer.parseInt(navSeq);
                // Clamped to the last counted slot. For example, NAV_SEQ 7 with 3 elements becomes
                // index 2.
                if (navSeqInt >= numOfElement) {
                    navSeqInt = numOfElement - 1;
                }
                // For example, NAV_SEQ 1 keeps slots 0 and 1, so the count becomes 2.
                numOfElement = navSeqInt + 1;
                clearPathElements(
                    navPageID,
                    navSeqInt,
                    NavigationPathUtils.getStringValueFromMap(paramMap, "NAV_BASE_URL"),
                    displayedText,
                    navPathObj.getPathElements());
                //Keeping all the correct parameters for the URL reconstitution
                NavigationPathUtils.setParamValues(pathElements, paramMap);
            } else {
                //The code block below decrements the numOfElement and refers the
                //pathElements[numOfElement] to null, if same page with the same parameter values
                //is getting refreshed
                if (numOfElement > 0
                    && numOfElement <= pathElements.length
                    && pathElements[numOfElement - 1] != null
                    && (NavigationPathUtils.isSamePathEntry(paramMap, pathElements[numOfElement - 1])
                        || replaceNavFlag)
                    && !"PROCESS_DELETE".equals(NavigationPathUtils.getStringValueFromMap(paramMap, "PROCESS_FLAG")))
                    {
                    //Reset the elements for a refresh or a forced REPLACE_NAV attribute
                    numOfElement--;
                    pathElements[numOfElement] = null;
                }

                //If the limit of elements is crossed, eliminate the first one
                //(index 0) and shift all other elements to the left.
                if (numOfElement == 5
                    && !"PROCESS_DELETE".equals(NavigationPathUtils.getStringValueFromMap(paramMap, "PROCESS_FLAG")))
                    {
                    //Shift the entire array to the left
                    NavigationPathUtils.shiftLeft(pathElements);
                    numOfElement--;
                }
                //populating the array linearly
                if (isTraversableFlag) {
                    //Put the new element in the first free slot
                    for (int i = 0; i < pathElements.length; i++) {
                        if (pathElements[i] == null) {
                            // The slot index becomes the element's navSeq, which later ends up as
                            // NAV_SEQ in its replay URL.
                            pathElements[i] =
                                new NavigationPathElement(
                                    navPageID,
                                    i,
                                    NavigationPathUtils.getStringValueFromMap(paramMap, "NAV_BASE_URL"),
                                    displayedText);
                            //Keeping all the correct parameters for the URL reconstitution
                            NavigationPathUtils.setParamValues(pathElements, paramMap);

                            break;
                        }
                    }
                    //A delete does not grow the path
                    if(!"PROCESS_DELETE".equals(NavigationPathUtils.getStringValueFromMap(paramMap, "PROCESS_FLAG"))){
                        numOfElement++;
                    }
                }
            }
            navPathObj.setNumOfPathElement(numOfElement);
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, e);
        }
        return true;
    }

    /**
     * Registers the current request in the navigation path of the session.
     *
     * @param request
     * @param isTraversableFlag
     * @return false for a windoid or a missing navigation path, true otherwise
     */
    public static boolean registerPath(HttpServletRequest request, boolean isTraversableFlag) {
        // don't save any navigation information for windoid
        if (NavigationPathUtils.isWindoid(request))
            return false;
        boolean replacePathFlag = false; //Used to represent if there is a REPLACE_NAV attribute
        if ("Y".equals(request.getParameter(WebConstants.REPLACE_NAV))) {
            //With REPLACE_NAV attribute specified, reset the current node path
            replacePathFlag = true;
        }
        return registerPath(
            request.getParameterMap(),
            SessionData.getNavigationPath(request.getSession(false)),
            isTraversableFlag,
            replacePathFlag);
    }

    /**
     * Windoids get a close-window script. Otherwise the result is the previous page's URL, or the
     * portal page when there is none.
     */
    public static String getDefaultedLastNavPath(HttpServletRequest request) {
        // if windoid, then we do not want to navigate off the page, so javascript is provided
        if (NavigationPathUtils.isWindoid(request))
            return "javascript:window.close();";

        String previous = getLastNavPath(request.getSession(false));
        if (previous == null) {
            // use a default
            return "/itg/dashboard/app/portal/PageView.jsp";
        } else {
            // replace the URL back to appropriate page
            if (previous.indexOf("CreateTimeSheet.do") != -1) {
                return "../tm/ShowCreateTimeSheet.do";
            } else {
                return previous;
            }
        }
    }

    /**
     * Gets the before last navigation path (URL)
     *
     * @param request
     * @return
     */
    public static String getBeforeLastNavPath(HttpServletRequest request) {
        // if windoid, then we do not want to navigate off the page, so javascript is
        // provided
        if (NavigationPathUtils.isWindoid(request))
            return "javascript:window.close();";
        // Index pathLength-2 is the element before the newest. With fewer than 2 elements the
        // index is negative and the portal page is returned.
        NavigationPath navPathObj = SessionData.getNavigationPath(request.getSession(false));
        int pathLength = navPathObj.getNumOfPathElement();
        int index = pathLength - 2;

        String navigationPathStr = getNavigationPath(navPathObj, index);
        if(navigationPathStr == null) {
            navigationPathStr = "/itg/dashboard/app/portal/PageView.jsp";
        }
        return navigationPathStr;
    }

    public static String getLastNavPath(HttpSession session) {
        NavigationPath navPathObj = SessionData.getNavigationPath(session);
        int pathLength = navPathObj.getNumOfPathElement();
        // if the current page is traversable page, then it will have a navigation path
        // else last page's navigation path should be returned.
        int lastNavPathIndex =
            (navPathObj.currentPageIsTraversable) ? pathLength - 2 : pathLength - 1;
        return getNavigationPath(navPathObj, lastNavPathIndex);
    }

    /**
     * Returns null for a negative index or an empty slot. An element without a full URL gives a
     * navigateTo script call.
     */
    private static String getNavigationPath(NavigationPath navigationPath, int index) {
        if (index < 0)
            return null;
        NavigationPathElement lastNavPath = navigationPath.getPathElements()[index];
        if (lastNavPath == null) {
            return null;
        }
        if (lastNavPath.getFullURL() == null) {
            StringBuffer lastNavPathURL = new StringBuffer(100);
            lastNavPathURL.append("javascript:navigateTo('");
            lastNavPathURL.append(WebUtils.escapeForHTML(WebUtils.escapeForJSStringLiteral("NAV_PATH_" + lastNavPath.getUniqueID())));
            lastNavPathURL.append("')");
            return lastNavPathURL.toString();
        } else {
            if (lastNavPath.isAbsolute()) {
                return lastNavPath.getFullURL();
            } else {
                return URLHelper.getAbsolutePathFromRelativeURL(
                    "/itg/web/knta/global/FixRelativeURL.jsp",
                    lastNavPath.getFullURL());
            }
        }
    }

    //Clears all the path elements that follow a specified path element
    private static void clearPathElements(String pageID, int seq, String newBaseURL, String displayedText, NavigationPathElement[] pathElements) {
        for (int i = seq + 1; i < pathElements.length; i++) {
            if (pathElements[i] != null) {
                pathElements[i] = null;
            }
        }
        //Also check to see if the URL is different - this would suggest that we've
        //navigated to a different SmartLink for example
        if (seq < pathElements.length
            && pathElements[seq] != null
            && !pathElements[seq].getBaseURL().equalsIgnoreCase(newBaseURL)) {
            pathElements[seq] =
                new NavigationPathElement(pageID, seq, newBaseURL, displayedText);
        }
    }

    /**
     * Emits one hidden POST form per counted element that has a parameter map but no URL, plus the
     * navigateTo function that submits them. It returns an empty string unless the trail holds at
     * least 2 elements.
     */
    public static String generateSavedParameterHV(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        NavigationPath navPathObj = SessionData.getNavigationPath(session);
        boolean needPostForm = false;
        if (navPathObj != null && navPathObj.getNumOfPathElement() > 1) {
            NavigationPathElement[] pathElements = navPathObj.getPathElements();
            StringBuffer sb = new StringBuffer(1500);
            int numOfPathElement = navPathObj.getNumOfPathElement();
            // leave out the last element if it is the current page
            if (numOfPathElement > 0) {
                String pageID = request.getParameter("NAV_PAGE_ID");
                // The newest element is skipped when it is the page being rendered, so no form is
                // written for it.
                if (pageID != null
                    && pageID.equals(pathElements[numOfPathElement - 1].getUniqueID())) {
                    numOfPathElement--;
                }
            }
            for (int i = 0; i < numOfPathElement; i++) {
                NavigationPathElement element = pathElements[i];
                if (element != null
                    && element.getFullURL() == null
                    && element.getParameterMap() != null) {
                    // if at least one page needs generate <form> post,
                    // needPostForm should be true
                    // for page doesn't need post <form>, ignore them
                    needPostForm = true;
                    HashMap parameterMap = element.getParameterMap();
                    sb.append("\n<form name=\"");
                    // The form name must equal the "NAV_PATH_" + ID argument that getNavPath and
                    // getNavigationPath pass to navigateTo.
                    sb.append(WebUtils.escapeForHTML("NAV_PATH_" + element.getUniqueID()));
                    sb.append("\"");
                    sb.append(" action=\"");
                    sb.append(WebUtils.escapeForHTML(
                        URLHelper.getAbsolutePathFromRelativeURL(
                            "/itg/web/knta/global/FixRelativeURL.jsp",
                            element.getBaseURL())));
                    sb.append("\"");
                    sb.append(" method=\"post\" >");
                    Iterator keyIter = parameterMap.keySet().iterator();
                    while (keyIter.hasNext()) {
                        String key = (String) keyIter.next();
                        sb.append("\n<input type=\"hidden\" name=\"");
                        sb.append(WebUtils.escapeForHTML(key));
                        sb.append("\"");
                        sb.append(" value=\"");
                        sb.append(WebUtils.escapeForHTML((String) parameterMap.get(key)));
                        sb.append("\">");
                    }
                    sb.append("</form>\n");
                }
            }
            // The script is written only when at least one form was written. Links to
            // parameter-map elements rely on it.
            if (needPostForm) {
                //Write the navigateTo JS function
                sb.append("\n<script language=\"Javascript\">");
                sb.append("\nfunction navigateTo(newLocation) { ");
                sb.append(" for (var i=0; i < document.forms.length; i++) {");
                sb.append(" var formName = document.forms[i].name; ");
                sb.append(" if(formName == newLocation){ ");
                sb.append("    document.forms[i].submit(); break; ");
                sb.append(" } } }\n");
                sb.append("</script>");
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Gets the previous navigation path (URL) of the current page, without the part up to and including "/itg".
     *
     * @param request
     * @return
     */
    public static String getPreviousITGNavPath(HttpServletRequest request) {
      // For example, "/itg/web/a.jsp" becomes "/web/a.jsp", because 4 is the length of "/itg".
      // Strings without "/itg", such as the windoid close script, are returned unchanged.
      String previousPath = getDefaultedLastNavPath(request);
      if (previousPath.indexOf("/itg") > -1) {
        previousPath = previousPath.substring(previousPath.indexOf("/itg") + 4);
      }
      return previousPath;
    }
    
    /**
     * One breadcrumb. It carries either a replayable GET URL in fullURL, or a parameterMap to be
     * posted when that URL would exceed MAX_GET_LENGTH.
     */
    static class NavigationPathElement implements Serializable {

        private HashMap parameterMap;

        private String pageID;

        private String baseURL;

        private String displayedText;

        private String fullURL;

        private String origFullURL;

        private int navSeq;

        public NavigationPathElement(String pageID, int navSeq, String baseURL, String displayedText) {
            this.pageID = pageID;
            this.navSeq = navSeq;
            this.baseURL = baseURL;
            this.displayedText = displayedText;
        }

        public String getUniqueID() {
            return pageID;
        }

        public String getBaseURL() {
            return baseURL;
        }

        /**
         * @return Returns the navSeq.
         */
        public int getNavSeq() {
            return navSeq;
        }

        /**
         * @param navSeq
         *            The navSeq to set.
         */
        public void setNavSeq(int navSeq) {
            this.navSeq = navSeq;
        }

        public void setBaseURL(String baseURL) {
            this.baseURL = baseURL;
        }

        public void setOrigFullURL(String origFullURL) {
            this.origFullURL = origFullURL;
        }

        public void setFullURL(String fullURL) {
            this.fullURL = fullURL;
        }

        public String getFullURL() {
            return fullURL;
        }

        /**
         * @return Returns the displayedText.
         */
        public String getDisplayedText() {
            return displayedText;
        }

        /**
         * @param displayedText
         *            The displayedText to set.
         */
        public void setDisplayedText(String displayedText) {
            this.displayedText = displayedText;
        }

        public HashMap getParameterMap() {
            return parameterMap;
        }

        public void setParameterMap(HashMap parameterMap) {
            this.parameterMap = parameterMap;
        }

        /**
         * Rebuilds the URL after navSeq has changed. For example, origFullURL
         * "a.jsp?NAV_PATH_LINK=Y" with navSeq 2 gives "a.jsp?NAV_PATH_LINK=Y&NAV_SEQ=2". fullURL
         * must be non-null, because its length sets the buffer size.
         */
        public void resetFullURL() {
            StringBuffer tempURL = new StringBuffer(fullURL.length() + 2);
            tempURL.append(origFullURL);
            tempURL.append("&NAV_SEQ=");
            tempURL.append(navSeq);
            setFullURL(tempURL.toString());
        }

        /**
         * Any URL containing "://" counts as absolute and is used as is. All other URLs are
         * resolved against FixRelativeURL.jsp.
         */
        public boolean isAbsolute() {
            if (getFullURL() != null && getFullURL().indexOf("://") >= 0)
                return true;
            else
                return false;
        }

    }

}
