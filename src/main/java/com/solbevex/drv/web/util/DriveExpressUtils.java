/*
 * Builds HTML fragments for the drive express JSPs: hyperlinks with mouse-over hover text that
 * call the page's showHoverText and hideHoverText script functions, ellipsis truncation, project
 * path breadcrumbs and resource hover tables. It also builds localized AppException objects,
 * checks access grants, and parses ':'-separated ID paths and '>'-separated name paths. Most link
 * builders are overloads that fill in defaults and pass down to the 14-argument
 * createURLLinkWithHoverAndDiv, which truncates through truncateString and then HTML-escapes.
 * Every method is static and works only on the request, session or PageContext passed in; the only
 * shared state is the constant column set.
 */
package com.solbevex.drv.web.util;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.ex.util.ExpressUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Common utility for drive express JSPs
 */
public class DriveExpressUtils {

    /**
     * Column aliases added once by the static block below; no method in this class reads the set.
     */
    public static final HashSet MILESTONE_PORTLET_REMOVED_COLUMNS = new HashSet(3);
    /**
     * These offsets are passed to showHoverText as its x and y arguments; most builders use the
     * DEFAULT pair, while the project path pieces use the MY_TASKS pair.
     */
    public static final int DEFAULT_HOVER_X_OFFSET = 25;
    public static final int DEFAULT_HOVER_Y_OFFSET = 15;
    public static final int MY_TASKS_HOVER_X_OFFSET = 30;
    public static final int MY_TASKS_HOVER_Y_OFFSET = 30;
    /**
     * No method in this class reads this alias.
     */
    public static final String RESOURCE_HOVER_COLUMN_ALIAS = "RESOURCE_FULL_NAME_LIST";

    static {
        MILESTONE_PORTLET_REMOVED_COLUMNS.add("DEPARTMENT");
        MILESTONE_PORTLET_REMOVED_COLUMNS.add("RESOURCE_GROUPS");
        MILESTONE_PORTLET_REMOVED_COLUMNS.add("ACTIVITY_NAME");
    }

    // Convert null & empty strings to &nbsp; otherwise leave as is
    public static Object convertBlankValue(Object value) {
        // Because of trim, whitespace-only text counts as blank, so "  " gives "&nbsp;". Any other
        // value comes back as the same object, not converted to a String.
        if (value == null || value.toString().trim().length() == 0)
            return "&nbsp;";
        else
            return value;
    }

    /**
     * Cuts text to at most the given number of characters, ending it with the locale's ellipsis
     * text from ExpressUtils. Many link builders below call it before escaping.
     */
    public static String truncateString(String str, String truncation, PageContext pageContext) {
        // With no limit there is nothing to do. Without a page context the ellipsis text cannot be
        // looked up, so the text is returned as is.
        if (truncation == null || truncation.equals("") || pageContext == null)
            return str;
        // The limit must be an integer string; anything else throws NumberFormatException. Zero or
        // a negative limit leaves the text unchanged because of the check below.
        int truncNum = Integer.parseInt(truncation);
        if (str.length() > truncNum && truncNum > 0) {
            String dotDotDot = ExpressUtils.getDotDotDot(pageContext);
            // When the limit is no longer than the ellipsis, the result is the ellipsis alone. For
            // example, a limit of 2 with a 3-character ellipsis gives that 3-character ellipsis.
            if (truncNum <= dotDotDot.length())
                str = dotDotDot;
            else {
                // Keeps truncNum minus the ellipsis length characters, so the result is exactly
                // truncNum long. For example, a 20-character string with "10" and a 3-character
                // ellipsis keeps 7 characters plus the ellipsis.
                str = (new StringBuffer()).append(str.substring(0, truncNum - dotDotDot.length())).append(dotDotDot).toString();
            }
        }
        return str;
    }

    // Create a link to the project overview for the given Project ID.
    public static String createProjectURLLink(String projectId, String displayText) {
        // The display text is HTML-escaped here and the URL comes from URLHelper; there is no
        // hover and no truncation.
        return ExpressUtils.createURLLink(URLHelper.getProjectOverviewRelativeURL(projectId), WebUtils.escapeForHTML(displayText), false);
    }

    // Create a link to the project overview for the given Project ID.
    public static String createProjectURLLink(String projectId, String displayText, String linkStyle) {
        return ExpressUtils.createURLLink(URLHelper.getProjectOverviewRelativeURL(projectId), WebUtils.escapeForHTML(displayText), false,
                linkStyle);
    }

    // Create a link to the project view
    public static String createProjectURLLinkWithHover(String projectId, String displayText, String label,
            String hoverText, String truncation, PageContext pageContext) {
        // The hover text is HTML-escaped here before it reaches the 6-argument overload. That
        // overload also escapes the display text and runs the hover through escapeForHover.
        return createURLLinkWithHover(URLHelper.getProjectOverviewRelativeURL(projectId),
                WebUtils.escapeForHTML(displayText), label, WebUtils.escapeForHTML(hoverText), 
                truncation, pageContext);
    }

    // Create a link to the project view
    public static String createProjectURLLinkWithHoverIfNecessaryWithIndent(String projectId, String displayText, String label, String truncation, PageContext pageContext) {
        // Uses the "hidden-link" style and a trailing <br>;
        // createHoverLinkIfNecessaryOtionalNewLine decides whether a hover is built at all.
        return createHoverLinkIfNecessary(URLHelper.getProjectOverviewRelativeURL(projectId), displayText,
                label, truncation, pageContext, "hidden-link");
    }

    // Create a link to the task view
    public static String createTaskURLLinkWithHover(String projectId, String displayText, String label,
            String hoverText, String truncation, PageContext pageContext) {
        // Uses the default hover offsets.
        return createTaskURLLinkWithHover(projectId, displayText, label, hoverText, truncation, pageContext, DEFAULT_HOVER_X_OFFSET, DEFAULT_HOVER_Y_OFFSET);
    }

    // Create a link to the task view
    public static String createTaskURLLinkWithHover(String projectId, String displayText, String label,
            String hoverText, String truncation, PageContext pageContext, int hoverXOffset, int hoverYOffset) {
        // Display and hover text go down unescaped. The core escapes the display text because
        // escapeHTML is true, and it runs the hover through escapeForHover; no link style is set.
        return createURLLinkWithHover(URLHelper.getProjectTaskDetailRelativeURL(projectId), displayText,
                label, hoverText, truncation, pageContext, true, hoverXOffset, hoverYOffset, null);
    }

    // Create a link to the task view
    public static String createTaskAbsoluteURLLinkWithHover(String projectId, String displayText, String label,
            String hoverText, String truncation, PageContext pageContext, int hoverXOffset, int hoverYOffset) {
        // Works like the relative variant, except that it uses the absolute task URL and
        // HTML-escapes the hover text first.
        String url = URLHelper.getProjectTaskDetailAbsoluteURL(projectId);
        return createURLLinkWithHover(url, displayText, label,
                WebUtils.escapeForHTML(hoverText),
                truncation, pageContext, true, hoverXOffset, hoverYOffset, null);
    }
    
    public static String createHoverLinkIfNecessary(String link, String text, String label, String truncation, PageContext pageContext, String linkStyle) {
        // Always adds the line break before the hover div.
        return createHoverLinkIfNecessaryOtionalNewLine(link, text, label, truncation, pageContext, linkStyle, true);

    }
    
    public static String createHoverLinkIfNecessaryOtionalNewLine(String link, String text, String label, String truncation, PageContext pageContext, String linkStyle, boolean needNewLine) {
        // Blank text gives a non-breaking space instead of an empty link.
        if (text == null || text.toString().length() == 0) {
            return "&nbsp;";
        }
        // truncation must be a parseable integer; null or "" throws NumberFormatException here.
        int truncNum = Integer.parseInt(truncation);
        String displayText = text.toString();
        // The hover path is taken when the limit is zero or negative, or when the text is longer
        // than the limit. For example, "12" with a 15-character text builds a hover, and "0"
        // always builds one.
        if (!(truncNum > 0 && displayText.length() <= truncNum)) {
            // The full, untruncated text becomes the hover text, while the displayed text is
            // shortened inside the core through truncateString.
            StringBuffer buff = new StringBuffer(createURLLinkWithHover(link, displayText, label, displayText, truncation, pageContext, linkStyle));
            if (needNewLine) {
                buff.append("<br>");
            }
            // Appends an empty absolutely positioned div whose id is the label, the same label
            // passed to showHoverText.
            buff.append("<div style='position:absolute' id='").append(label).append("'></div>");
            return buff.toString();
        }
        // Short text gets a plain escaped link with no hover and no div.
        return ExpressUtils.createURLLink(link, WebUtils.escapeForHTML(displayText), false, linkStyle);
    }

    // Create a link to the task view if needed 
    public static String createTaskURLLinkWithHoverIfNecessaryWithIndent(String projectId, String displayText, String label, String truncation, PageContext pageContext) {
        String link = URLHelper.getProjectTaskDetailRelativeURL(projectId);
        // Same as the project variant, except that the link goes to the task detail URL.
        return createHoverLinkIfNecessary(link, displayText, label, truncation, pageContext, "hidden-link");
    }

    // Create a link to the specified URL with the given hover text.
    public static String createURLLinkWithHover(String link, Object displayText, String label, Object hoverText, String truncation,
            PageContext pageContext) {
        // Uses escapeHTML true, the default offsets and no link style.
        return createURLLinkWithHover(link, displayText, label, hoverText, truncation, pageContext,
                true);
    }

    // Create a link to the specified URL with the given hover text.
    public static String createURLLinkWithHover(String link, Object displayText, String label, Object hoverText, String truncation,
            PageContext pageContext, String linkStyle) {
        return createURLLinkWithHover(link, displayText, label, hoverText, truncation, pageContext,
                true, DEFAULT_HOVER_X_OFFSET, DEFAULT_HOVER_Y_OFFSET, linkStyle);
    }

    public static String createURLLinkWithHover(String link, Object displayText, String label, Object hoverText, String truncation,
            PageContext pageContext, boolean escapeHTML) {
        return createURLLinkWithHover(link, displayText, label, hoverText, truncation, pageContext,
                escapeHTML, DEFAULT_HOVER_X_OFFSET, DEFAULT_HOVER_Y_OFFSET, null);
    }

    /**
     * Splits the list on any character of separator and trims each token. StringTokenizer skips
     * empty tokens, so "A >> B" split on ">" gives ["A","B"].
     */
    private static String[] getStringInArray(String list, String separator) {
        // list is a string separated by the given separator.
        StringTokenizer tokenizer = new StringTokenizer(list, separator);
        // countTokens comes from the same tokenizer that is then read, so the array is filled
        // exactly with no null slots.
        String[] array = new String[tokenizer.countTokens()];
        int count = 0;
        while (tokenizer.hasMoreTokens()) {
            array[count++] = tokenizer.nextToken().trim();
        }
        return array;
    }

    /**
     * Builds relative URLs; isAbsolute defaults to false.
     */
    public static String createProjectPathLinkWithHoverIfNecessary(String projectPathNameList,
            String projectPathIDList, String truncation, PageContext pageContext, String label, String linkStyle, String separatorStyle, boolean scaleWithHeader) {
        return createProjectPathLinkWithHoverIfNecessary(projectPathNameList, projectPathIDList, truncation, pageContext, label, linkStyle, separatorStyle, scaleWithHeader, false);
    }
    public static String createProjectPathLinkWithHoverIfNecessary(String projectPathNameList,
            String projectPathIDList, String truncation, PageContext pageContext, String label, String linkStyle, String separatorStyle, boolean scaleWithHeader, boolean isAbsolute) {
        // A literal error text is returned in place of markup, not an exception.
        if (projectPathNameList == null || projectPathNameList.equals("") || projectPathIDList == null
                || projectPathIDList.equals(""))
            return "Bad Project Path!";
        // pageContext must be non-null because its request is used here. The hover shows the whole
        // path with each name escaped and direction-aware separators.
        String hoverDisplay = escapeProjectPath((HttpServletRequest)pageContext.getRequest(), projectPathNameList);
        // " > ".trim() is ">", so names are split on '>' and ids on ':'. Names and ids are paired
        // by position, which is why their counts must match.
        String[] nameArray = getStringInArray(projectPathNameList, " > ".trim());
        String[] idArray = getStringInArray(projectPathIDList, ":");
        if (nameArray.length != idArray.length)
            return "Bad Project Path!";
        int truncNum;
        if (truncation != null && !truncation.equals("") && pageContext != null) {
            truncNum = Integer.parseInt(truncation);
            // Takes room from the limit for the final name, capped by the task-name truncation
            // resource. Example: a limit of 60, a final name of 10 characters and a resource value
            // of 15 give 60 - min(20, 30) = 40.
            if (scaleWithHeader) {
                truncNum -= Math.min(nameArray[nameArray.length - 1].length() * 2, ResourceUtil.getValueAsInt("KDRV_Resources", "TASK_NAME_TRUNCATION.NUM") * 2);
            }
        } else {
            // A zero limit makes truncateString return the path unchanged, so the untruncated
            // branch below is taken.
            truncNum = 0;
        }
        // Truncation is measured on the raw path string, " > " separators included, before any
        // escaping.
        String displayText = truncateString(projectPathNameList, String.valueOf(truncNum), pageContext);
        String dotDotDot = ExpressUtils.getDotDotDot(pageContext);
        String link = "";
        String separatorLink = "";
        String displaySeparator = getProjectPathSeparator((HttpServletRequest)pageContext.getRequest());
        if (displayText.endsWith(dotDotDot))
        {
            // Re-splits the raw path text that came before the ellipsis; the last piece may be a
            // name cut part way through.
            String[] partialArray = getStringInArray(projectPathNameList.substring(0, displayText.indexOf(dotDotDot)), " > ".trim());
            // Builds a non-navigating separator link, since a null URL becomes "#". escapeHTML is
            // false because the separator already holds entities, and the hover is the full path
            // with the MY_TASKS offsets.
            separatorLink = createURLLinkWithHover(null, displaySeparator, label, hoverDisplay,
                null, pageContext, false, false, MY_TASKS_HOVER_X_OFFSET, MY_TASKS_HOVER_Y_OFFSET, separatorStyle);
            int count = 0;
            // count tracks the raw characters shown so far: 3 for each " > " plus the length of
            // each piece, matching how truncateString measured the path.
            int separatorLen = " > ".length();
            for (int i = 0; i < partialArray.length; i++)
            {
                if (i > 0)
                {
                    link = (new StringBuffer()).append(link).append(separatorLink).toString();
                    count += separatorLen;
                }
                String url;
                if (partialArray[i].equals(idArray[idArray.length - 1]))
                {
                    url = null;
                    partialArray[i] = (new StringBuffer()).append("<font class=").append(separatorStyle).append(">").
                    append(WebUtils.escapeForHTML(partialArray[i])).append("</font>").toString();
                }
                else if (isAbsolute)
                {
                    url = URLHelper.getProjectOverviewAbsoluteURL(idArray[i]);
                }
                else 
                {
                    url = URLHelper.getProjectOverviewRelativeURL(idArray[i]);
                }
                // Each piece becomes a hover link that carries the full path as hover text; a null
                // URL gives a "#" link that does not navigate.
                link = (new StringBuffer()).append(link).append(createURLLinkWithHover(url, partialArray[i], label, hoverDisplay,
                    null, pageContext, true, false, MY_TASKS_HOVER_X_OFFSET, MY_TASKS_HOVER_Y_OFFSET, linkStyle)).toString();
                count += partialArray[i].length();
            }
            // Any room left after the pieces and the ellipsis is filled with the start of " > ".
            // Example: a limit of 20, count 16 and a 3-character ellipsis give 0, so the substring
            // is empty and the core returns "&nbsp;". With count 17 the result is -1 and the step
            // is skipped.
            int sepSubStrLen = truncNum - count - dotDotDot.length() - 1;
            if (sepSubStrLen >= 0)
            	link =  (new StringBuffer()).append(link).append(createURLLinkWithHover(null, " > ".substring(0, sepSubStrLen), label, 
                        projectPathNameList, null, pageContext, true, MY_TASKS_HOVER_X_OFFSET, MY_TASKS_HOVER_Y_OFFSET, null)).toString();
            // The ellipsis is itself a hover link in separatorStyle, and its hover is the raw path
            // name list rather than the escaped hoverDisplay.
            link =  (new StringBuffer()).append(link).append(createURLLinkWithHover(null, dotDotDot, label, 
                    projectPathNameList, null, pageContext, true, MY_TASKS_HOVER_X_OFFSET, MY_TASKS_HOVER_Y_OFFSET, separatorStyle)).toString();
        }
        else
        {
            // Untruncated path: separators are plain styled text, and no piece gets a hover.
            separatorLink = (new StringBuffer()).append("<font class=").append(separatorStyle).append(">")
                    .append(getProjectPathSeparator((HttpServletRequest)pageContext.getRequest())).append("</font>").toString();
            for (int i = 0; i < nameArray.length; i++)
            {
                String url;
                if (isAbsolute)
                {
                    url = URLHelper.getProjectOverviewAbsoluteURL(idArray[i]);
                }
                else 
                {
                    url = URLHelper.getProjectOverviewRelativeURL(idArray[i]);
                }
                if (i > 0) {
                    link = (new StringBuffer()).append(link).append(separatorLink).toString();
                }
                // The final name is the current item, so it is shown as styled text, not as a
                // link.
                if (i == nameArray.length - 1)
                {
                    link = (new StringBuffer()).append(link).append("<font class=").
                    append(separatorStyle).append(">").append(WebUtils.escapeForHTML(nameArray[i])).append("</font>").toString();
                }
                else
                {
                    // Every earlier name links to its project overview.
                    link = (new StringBuffer()).append(link).append(
                        ExpressUtils.createURLLink(url, WebUtils.escapeForHTML(nameArray[i]), false, 
                        true, linkStyle)).toString();
                }
            }
        }
        return link;
    }

    // Create a link to the specified URL with the given hover text.
    public static String createURLLinkWithHover(String link, Object displayText, String label, Object hoverText,
            String truncation, PageContext pageContext, boolean escapeHTML, int x, int y, String linkStyle) {
        // Defaults escapeHoverForBrowser to true.
        return createURLLinkWithHover(link, displayText, label, hoverText, truncation, pageContext, 
            escapeHTML, true, x, y, linkStyle);
    }
    
    public static String createURLLinkWithHover(String link, Object displayText, String label, Object hoverText,
            String truncation, PageContext pageContext, boolean escapeHTML,
            boolean escapeHoverForBrowser, int x, int y, String linkStyle) {
        // Defaults makeDiv to false, so no trailing div is added.
        return createURLLinkWithHoverAndDiv(link, displayText, label, hoverText, truncation, pageContext, 
            escapeHTML, escapeHoverForBrowser, x, y, linkStyle, false);
    }

    public static String createURLLinkWithHoverAndDiv(String link, Object displayText, String label, Object hoverText,
            String truncation, PageContext pageContext, boolean escapeHTML,
            boolean escapeHoverForBrowser, int x, int y, String linkStyle, boolean makeDiv) {
        // No windoid key and an empty id.
        return createURLLinkWithHoverAndDiv(link, displayText, label, hoverText, truncation, pageContext, 
            escapeHTML, escapeHoverForBrowser, x, y, linkStyle, makeDiv, null, "");    
    }
    
    /**
     * The core builder behind the overloads. It returns an anchor whose mouse-over calls
     * showHoverText(hover, x, y, label) and whose mouse-out calls hideHoverText(). The visible
     * text is truncated and then optionally escaped.
     */
    public static String createURLLinkWithHoverAndDiv(String link, Object displayText, String label, Object hoverText,
            String truncation, PageContext pageContext, boolean escapeHTML,
            boolean escapeHoverForBrowser, int x, int y, String linkStyle, boolean makeDiv, String uniqueKey, String id) {
        // Null or empty display text gives "&nbsp;" whatever the link is.
        if (displayText == null || displayText.toString().length() == 0) {
            return "&nbsp;";
        }
        // With no hover this returns a plain link, so truncation, linkStyle, uniqueKey and makeDiv
        // are all ignored on this path.
        if (hoverText == null || hoverText.toString().length() == 0) {
            String escapedText = displayText.toString();
            if (escapeHTML)
                escapedText = WebUtils.escapeForHTML(escapedText);
            return ExpressUtils.createURLLink(link, escapedText, false);
        }
        String linkClass = "";
        if (linkStyle != null && !linkStyle.equals(""))
            linkClass = (new StringBuffer()).append("class=\"").append(linkStyle).append("\"").toString();
        String windowStatus = "";
        String onClick = "window.status='';";
        String targetString = "";
        // A non-empty uniqueKey makes a click call openWindoidWithMenu(key) and targets the window
        // named WINDOID_<key>.
        if ((uniqueKey != null) && (!"".equals(uniqueKey))) {
            onClick = (new StringBuffer()).append(onClick).append("openWindoidWithMenu('").
                    append(uniqueKey).append("');").toString();
            targetString = (new StringBuffer()).append(" target='WINDOID_").append(uniqueKey).append("' ").toString();
        }
        // With no URL the href is "#" and the class defaults to truncated-text. onClick ends with
        // "return false;" so the click does not follow "#", and the mouse-over also clears the
        // status.
        if (link == null || link.length() == 0)
        {
            link = "#";
            if (linkClass == null || linkClass.equals(""))
                linkClass = "class=\"truncated-text\"";
            windowStatus = "window.status='';";
            onClick = (new StringBuffer()).append(onClick).append("return false;").toString();
        }
        else
        {
            // Returning true lets the browser follow the real href.
            onClick = (new StringBuffer()).append(onClick).append("return true;").toString();
        }
        // Truncating before escaping makes the limit count visible characters and keeps the
        // ellipsis from cutting an entity such as &amp; in half.
        String finalText = truncateString(displayText.toString(), truncation, pageContext);
        if (escapeHTML)
        {
            finalText = WebUtils.escapeForHTML(finalText);
        }
        // With a style, the text is wrapped in a span and a font tag; a non-empty id becomes an
        // unquoted "id=value" attribute, and an empty one adds nothing.
        if (linkStyle != null && !linkStyle.equals("")) {
             if (id != null && id.length() > 0) {
                 id = "id=" + id;
             } else {
                 id = "";
             }
             finalText = "<span " + id + "><font class=" + linkStyle + ">" + finalText + "</font></span>";
        }
        // Example: link null, text "Alpha", hover "Alpha Beta", no truncation, label "L", offsets
        // 25,15 and no style give <a href="#" class="truncated-text"
        // OnMouseOver="window.status='';showHoverText('<escaped hover>',25,15,'L');return true;"
        // OnMouseOut="hideHoverText();" onClick="window.status='';return false;">Alpha</a>.
        String output = (new StringBuffer()).append("<a href=\"").append(link).append("\" ").append(linkClass).append(" OnMouseOver=\"")
                .append(windowStatus).append("showHoverText('").append(
                		WebUtils.escapeForHover(hoverText.toString(), escapeHoverForBrowser)).
                append("',").append(x).append(",").append(y).append(",'").append(label)
                .append("');return true;\" OnMouseOut=\"hideHoverText();\" onClick=\"")
                .append(onClick).append("\"").append(targetString).append(">").append(finalText).append("</a>").toString();
        // Adds a <br> and the empty positioned div whose id is the label.
        if (makeDiv) {
            output = (new StringBuffer()).append(output).append("<br><div style='position:absolute' id='").append(label).append("'></div>").toString();
        }
        return output;
    }

    /**
     * Defaults to no link style.
     */
    public static String createResourceHover(String link, Object displayText, String label, Object hoverText,
            String truncation, PageContext pageContext) {
        return createResourceHover(link, displayText, label, hoverText, truncation, pageContext, null);
    }

    public static String createResourceHover(String link, Object displayText, String label, Object hoverText,
            String truncation, PageContext pageContext, String linkStyle) {
        // Wrap
        if (displayText != null)
            displayText = StringUtils.replaceString(displayText.toString(), ";", "; ");

        // The display text was escaped, while false is passed as escapeForHover's second flag;
        // makeDiv adds the label div after the link.
        return createURLLinkWithHoverAndDiv(link, displayText, label, hoverText, truncation, pageContext,
                true, false, DEFAULT_HOVER_X_OFFSET, DEFAULT_HOVER_Y_OFFSET, linkStyle, true);
    }

    public static String createResourceHover(String link, Object displayText, String label, Object hoverText,
            String truncation, PageContext pageContext, String linkStyle, String id) {
        // Wrap
        if (displayText != null) // to avoid NPE
            displayText = StringUtils.replaceString(displayText.toString(), ";", "; ");

        // Same as the previous overload, but the id reaches the span wrapper, which is only built
        // when linkStyle is non-empty.
        return createURLLinkWithHoverAndDiv(link, displayText, label, hoverText, truncation, pageContext,
                true, false, DEFAULT_HOVER_X_OFFSET, DEFAULT_HOVER_Y_OFFSET, linkStyle, true, null, id);
    }

    public static String createHoverTextIfNecessary(Object text, String label, String truncation, PageContext pageContext) {
        return createHoverTextIfNecessary(text, label, truncation, pageContext, null);
    }
    
    public static String createHoverTextIfNecessary(Object text, String label, String truncation, PageContext pageContext, String linkStyle) {
        return createHoverTextIfNecessary(text, label, truncation, pageContext, linkStyle, true);
    }

    /**
     * Returns escaped plain text when it fits the limit; otherwise it returns a non-navigating
     * hover link showing the truncated text, with the full text as hover.
     */
    public static String createHoverTextIfNecessary(Object text, String label, String truncation, PageContext pageContext, String linkStyle, boolean bNeedNewLine) {
        if (text == null || text.toString().length() == 0) {
            return "&nbsp;";
        }
        // truncation must be a parseable integer, as in the link variant.
        int truncNum = Integer.parseInt(truncation);
        String displayText = text.toString();
        // Uses the same rule as createHoverLinkIfNecessaryOtionalNewLine: a limit of zero or less,
        // or text longer than the limit, builds a hover.
        if (!(truncNum > 0 && displayText.length() <= truncNum)) {
            // A null URL gives a "#" link whose click returns false.
            StringBuffer buff = new StringBuffer(createURLLinkWithHover(null, displayText, label, displayText, 
                truncation, pageContext, linkStyle));
            if (bNeedNewLine) {
                buff.append("<br>");
            }
            buff.append("<div style='position:absolute' id='").append(label).append("'></div>");
            return buff.toString();
        }
        // Text that fits is only escaped; no anchor is built.
        return WebUtils.escapeForHTML(displayText);
    }

    /**
     * Adds a space after each delimiter so long lists can wrap, then applies the usual rule.
     */
    public static String createHoverTextIfNecessary(Object text, String label, String truncation, String delimiter, PageContext pageContext, String linkStyle) {
        if (text != null && text.toString().length() != 0) {
            // For example, "a;b" with ";" becomes "a; b"; the added spaces count toward the
            // truncation limit.
            text = StringUtils.replaceString(text.toString(), delimiter,
                (new StringBuffer()).append(delimiter).append(" ").toString());
        }
        return createHoverTextIfNecessary(text, label, truncation, pageContext, linkStyle);
    }
    

    
    public static String createAttachmentReferenceLink(String link, String displayText, String label, String truncation,
            PageContext pageContext, String attachmentId) {
        // When the label, limit or context is missing, this falls back to a plain link that
        // carries the attachment id.
        if (label == null || truncation == null || pageContext == null || label.equals("") || truncation.equals(""))
            return ExpressUtils.createURLLink(link, displayText, false, false, null, attachmentId);
        int truncNum = Integer.parseInt(truncation);
        // displayText must be non-null here. Short text gets a plain link; longer text gets a
        // hover link whose uniqueKey is the attachment id, so a click opens the WINDOID_<id>
        // window.
        if (truncNum > 0 && displayText.length() <= truncNum)
            return ExpressUtils.createURLLink(link, displayText, false, false, null, attachmentId);
        else
            return createURLLinkWithHoverAndDiv(link, displayText, label, displayText, truncation, pageContext, true,
                    true, DEFAULT_HOVER_X_OFFSET, DEFAULT_HOVER_Y_OFFSET, null, false, attachmentId, "");
    }


    /**
     * The URL comes from the session's URLHelper; false is passed to escapeForHover for the hover.
     */
    public static String createRequestURLLink(String requestId, String displayText, String label, Object hoverText, String truncation,
            PageContext pageContext, HttpServletRequest req) {
        return createURLLinkWithHover(SessionData.getURLHelper(req.getSession()).getRequestDetailPopupURL(req, requestId),
                displayText, label, hoverText, truncation, pageContext, true, false, DEFAULT_HOVER_X_OFFSET, DEFAULT_HOVER_Y_OFFSET, null);
    }

    /**
     * Same as createRequestURLLink, but with the absolute popup URL.
     */
    public static String createAbsoluteRequestURLLink(String requestId, String displayText, String label, Object hoverText, String truncation,
            PageContext pageContext, HttpServletRequest req) {
        return createURLLinkWithHover(SessionData.getURLHelper(req.getSession()).getRequestDetailPopupAbsoluteURL(req, requestId),
                displayText, label, hoverText, truncation, pageContext, true, false, DEFAULT_HOVER_X_OFFSET, DEFAULT_HOVER_Y_OFFSET, null);
    }

    public static String createPackageURLLink(String packageId, String displayText, String label, Object hoverText, String truncation,
            PageContext pageContext, HttpServletRequest req) {
        // Uses the same pattern for package detail popups.
        return createURLLinkWithHover(SessionData.getURLHelper(req.getSession()).getPackageDetailPopupURL(req, packageId),
                displayText, label, hoverText, truncation, pageContext, true, false, DEFAULT_HOVER_X_OFFSET, DEFAULT_HOVER_Y_OFFSET, null);
    }

    public static String createAbsolutePackageURLLink(String requestId, String displayText, String label, Object hoverText, String truncation,
            PageContext pageContext, HttpServletRequest req) {
        // Gets the absolute package popup URL; the parameter is named requestId but is passed as
        // the package id.
        return createURLLinkWithHover(SessionData.getURLHelper(req.getSession()).getPackageDetailPopupAbsoluteURL(req, requestId),
                displayText, label, hoverText, truncation, pageContext, true, false, DEFAULT_HOVER_X_OFFSET, DEFAULT_HOVER_Y_OFFSET, null);
    }


    public static String createProjectTaskDetailReferenceLink(String projectId, String displayText, String label,
            Object hoverText, String truncation, PageContext pageContext, HttpServletRequest req) {
        // Uses the same pattern for the task detail popup of a project.
        return createURLLinkWithHover(SessionData.getURLHelper(req.getSession()).getProjectTaskDetailPopupURL(req,
                projectId), displayText, label, hoverText, truncation, pageContext, true, false, DEFAULT_HOVER_X_OFFSET, DEFAULT_HOVER_Y_OFFSET, null);
    }

    public static String createProjectOverviewReferenceLink(String projectId, String displayText, String label,
            Object hoverText, String truncation, PageContext pageContext, HttpServletRequest req) {
        // Uses the same pattern for the project overview popup.
        return createURLLinkWithHover(SessionData.getURLHelper(req.getSession()).getProjectOverviewPopupURL(req,
                projectId), displayText, label, hoverText, truncation, pageContext, true, false, DEFAULT_HOVER_X_OFFSET, DEFAULT_HOVER_Y_OFFSET, null);
    }

    public static String createProjectOverviewReferenceLinkFromRootTask(String rootTaskId, String displayText,
            String label, Object hoverText, String truncation, PageContext pageContext, HttpServletRequest req) {
        // Locates the overview popup from a root task id rather than a project id.
        return createURLLinkWithHover(SessionData.getURLHelper(req.getSession()).getProjectOverviewPopupURLFromRootTask(req,
                rootTaskId), displayText, label, hoverText, truncation, pageContext, true, false, DEFAULT_HOVER_X_OFFSET, DEFAULT_HOVER_Y_OFFSET, null);
    }

    public static String createProgramReferenceLink(String programId, String displayText, String label, Object hoverText, String truncation,
            PageContext pageContext, HttpServletRequest req) {
        // Uses the same pattern for the program manage popup.
        return createURLLinkWithHover(SessionData.getURLHelper(req.getSession()).getProgramManagePopupURL(req, programId), 
                displayText, label, hoverText, truncation, pageContext, true, false, DEFAULT_HOVER_X_OFFSET, DEFAULT_HOVER_Y_OFFSET, null);
    }

    public static String createReleaseReferenceLink(String displayText, String label, Object hoverText, String truncation,
            PageContext pageContext, HttpServletRequest req) {
        // No URL, so this is a "#" hover link that does not navigate, styled "hiddenlink".
        return createURLLinkWithHover(null, displayText, label, hoverText, truncation, pageContext, true, false, DEFAULT_HOVER_X_OFFSET, DEFAULT_HOVER_Y_OFFSET, "hiddenlink");
    }

    public static AppException getViewPermissionDeniedException(HttpSession session, String projectID) {
        String[] args = new String[] {projectID};
        // The project id is the only message argument.
        return new AppException(ResourceUtil.getMessage("KDRV_Messages", "VIEW_PERMISSION_DENIED", session),
                args);
    }

    public static AppException getInvalidIDException(HttpSession session, String projectID) {
        // The arguments are the id, then two open and close anchor pairs pointing at the project
        // and task search pages; the message text decides where they go.
        String[] args = new String[] {
                projectID,
                "<A href=\"../drv/ProjectSearch.jsp\">",
                "</A>",
                "<A href=\"../drv/TaskSearch.jsp\">",
                "</A>"};
        return new AppException(ResourceUtil.getMessage("KDRV_Messages", "INVALID_PROJECT_ID", session), args);
    }

    public static AppException getNotAProjectException(HttpSession session, String projectID) {
        // The arguments are the id and an anchor to that id's task detail page.
        String[] args = new String[] {projectID, (new StringBuffer()).append("<A href=\"").append(
                URLHelper.getProjectTaskDetailRelativeURL(projectID)).append("\">").toString(), "</A>" };
        return new AppException(ResourceUtil.getMessage("KDRV_Messages", "NOT_A_PROJECT", session), args);
    }

    public static AppException getCannotAccessCostException(HttpSession session) {
        // Reads the access key stored in the session.
        AccessKey key = SessionData.getAccessKey(session);
        // Returns null when the user holds either of the two grants, so callers must treat null as
        // meaning access is allowed.
        if (!key.canUnlock(1121) && !key.canUnlock(1122)) {
            return new AppException(ResourceUtil.getMessage("KCST_Messages", "NO_PERMISSION_FOR_COST", session));
        } else
            return null;
    }

    public static boolean hasEditProjectAccessGrants(HttpSession session) {
        AccessKey key = SessionData.getAccessKey(session);
        // True when the key unlocks either of the two grants.
        return key.canUnlock(1091)
                || key.canUnlock(1095);
    }

    /**
     * Null gives "", otherwise the float's string form is cut at the decimal point.
     */
    public static String truncateDecimal(Float f) {
        if (f == null) {
            return "";
        }
        return truncateDecimal(f.toString());
    }

    public static String truncateDecimal(String f) {
        if (f == null) {
            return "";
        }
        // Cuts at the first '.' without rounding: "12.9" gives "12", "-3.7" gives "-3", ".5" gives
        // "0" and "7" stays "7".
        int index = f.indexOf(".");
        if (index == 0)
            return "0";
        if (index > 0) {
            return f.substring(0, index);
        }
        return f;
    }

    public static AppException getNotProjectMessage(PageContext pageContext) {
        // The message key is used exactly as spelled.
        return new AppException(ResourceUtil.getMessage("KDRV_Messages", "DRIVE_NOT_PEOJECT", pageContext));
    }

    /**
     * Splits on a one-character delimiter, keeping empty items as null entries so that positions
     * line up between parallel lists.
     */
    private static List splitList(String values, String delim) {
        if (values == null)
            values = "";
        List list = new ArrayList();
        // returnDelims is true, so each delimiter comes back as its own token; delim must be a
        // single character for the equals check to match it.
        StringTokenizer tokens = new StringTokenizer(values, delim, true);
        // Starting prev as the delimiter makes a leading delimiter produce a null entry.
        String prev = delim;
        while (tokens.hasMoreTokens()) {
            String t = tokens.nextToken();
            if (t.equals(delim)) {
                // For example, "a;;b;" gives [a, null, b], since a trailing delimiter adds
                // nothing, and a null input gives an empty list.
                if (prev.equals(delim)) {
                    // add a null entry if we're on an empty item
                    list.add(null);
                }
            } else {
                list.add(t);
            }
            prev = t;
        }
        return list;
    }

    // Given the semicolon delimited list of resource names and email addresses
    // return a properly formatted HTML hover
    public static String createResourceNameHoverText(String resourceNameList, String emailAddressList) {
        // Returns null, not an empty string, when there are no names.
        if (resourceNameList == null || resourceNameList.length() == 0)
            return null;
        StringBuffer buf = new StringBuffer("<table border=0 cellpadding=1 cellspacing=0>");
        List names = splitList(resourceNameList, ";");
        List emails = splitList(emailAddressList, ";");
        // Builds one row for each name. Emails are paired by position, and a missing or null email
        // leaves an empty cell.
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.get(i);
            String email = i < emails.size() ? (String) emails.get(i) : "";
            buf.append("<tr><td class=tooltip><b>").append(WebUtils.escapeForHTML(name)).append(
                    "</b></td><td class=tooltip>").append(email == null ? "" : WebUtils.escapeForHTML(email)).append("</td></tr>");
        }
        buf.append("</table>");
        return buf.toString();
    }

    // Given the hover text delimiters for project manager portlet resources, return resources as list
    public static String getHoverTextForProjectManager(PageContext pageContext, String hoverText) {
        // The text is expected as names#@#emails#@#phones, each part ';'-separated.
        if (hoverText == null || hoverText.length() == 0)
            return "";

        String delimiter = "#@#";
        int delimLen = delimiter.length();

        int startPos = 0;
        int endPos = hoverText.indexOf(delimiter, startPos);

        // endPos is -1 when the delimiter is absent and 0 when the names part is empty; both give
        // "".
        if (startPos >= endPos) {
            return "";
        }

        String fullNames = hoverText.substring(startPos, endPos);

        startPos = endPos + delimLen;
        // After the first delimiter, a second one is expected to close the emails part.
        endPos = hoverText.indexOf(delimiter, startPos);

        String emails = hoverText.substring(startPos, endPos);

        startPos = endPos + delimLen;
        String phones = hoverText.substring(startPos);

        // For example, "n1;n2#@#e1;e2#@#p1;p2" passes "n1;n2", "e1;e2" and "p1;p2" with ";" as the
        // separator.
        return WebUtils.getHoverTextForMultiUser(fullNames, emails, phones, ";", pageContext);
    }

    // Given a project path between two projects, return a formated link list of
    // parent projects to provided project
    // with parent project at the beginning
    public static String getProjectPathLinkList(String pathIdsList, String pathNamesList, String linkStyle,
        String textStyle, boolean isLastItemSubProject, boolean includeLastItem, boolean openInWindoid)
    {
        // IDs are split on ':' and names on '>'. Each parent gets a link to its overview page, and
        // the final name can be added as plain text.
        StringBuffer projectPathLinkList = new StringBuffer();
        StringTokenizer idTokenizer = new StringTokenizer(pathIdsList, ":");
        StringTokenizer nameTokenizer = new StringTokenizer(pathNamesList, String.valueOf('>'));
        // Example: ids "1:2:3" give 2 parents, or 3 when the last item is a sub-project, which is
        // then linked too.
        int numParentProjects = idTokenizer.countTokens() - 1;
        if (isLastItemSubProject) {
            ++numParentProjects;
        }

        for (int i = 0; i < numParentProjects; i++)
        {
            // Add parent project link
            String projectId = idTokenizer.nextToken();
            // The name list must hold at least as many tokens as links made.
            String projectName = nameTokenizer.nextToken();
            projectPathLinkList.append("<a");
            if (linkStyle != null)
            {
                projectPathLinkList.append(" class='");
                projectPathLinkList.append(linkStyle);
                projectPathLinkList.append("'");
            }
            projectPathLinkList.append(" href='");
            // In windoid mode the href becomes a javascript: URL calling openWindoid with the page
            // URL.
            if (openInWindoid)
            {
                projectPathLinkList.append("javascript:openWindoid(\"");
            }
            projectPathLinkList.append("../drv/ProjectOverviewPage.jsp?PROJECT_ID=");
            // The id is URL-encoded for the query string, and the name is HTML-escaped as text.
            projectPathLinkList.append(encodeURLParameter(projectId));
            if (openInWindoid)
            {
                projectPathLinkList.append("\")");
            }
            projectPathLinkList.append("'>");
            projectPathLinkList.append(WebUtils.escapeForHTML(projectName.trim()));
            projectPathLinkList.append("</a>");
            // Add project path separator
            projectPathLinkList.append("<span");
            if (textStyle != null)
            {
                projectPathLinkList.append(" class='");
                projectPathLinkList.append(textStyle);
                projectPathLinkList.append("'");
            }
            // A separator follows every link except the last one, which gets one only when a
            // trailing plain-text name follows it.
            if (i < numParentProjects - 1 ||
                    ((!isLastItemSubProject) && includeLastItem && i == numParentProjects -1))
            {
                projectPathLinkList.append("> &gt; </span>");
            }
        }

        // Example: ids "1:2:3", names "A > B > C", not a sub-project and includeLastItem true give
        // links A and B, each followed by a separator, then plain C.
        if ((!isLastItemSubProject) && includeLastItem)
        {
            projectPathLinkList.append("<span");
            if (textStyle != null)
            {
                projectPathLinkList.append(" class='");
                projectPathLinkList.append(textStyle);
                projectPathLinkList.append("'");
            }
            projectPathLinkList.append(">");
            projectPathLinkList.append(WebUtils.escapeForHTML(nameTokenizer.nextToken().trim()));
            projectPathLinkList.append("</span>");
        }
        return projectPathLinkList.toString();
    }


    private static String encodeURLParameter(String value)
    {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch does not run in
            // practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String getProjectPathSeparator(HttpServletRequest request)
    {
        // Left-to-right or right-to-left marks (U+200E or U+200F) around the '>' keep it placed
        // between names in the page's direction.
        if (LocaleController.isLayoutDirectionLTR(request))
        {
            return " &#x200E;&gt;&#x200E; ";
        }
        return " &#x200F;&gt;&#x200F; ";
    }

    public static String escapeProjectPath(HttpServletRequest request, String projectPathNameList)
    {
        // Twice the input length is only a capacity hint for the buffer.
        StringBuffer result = new StringBuffer(projectPathNameList.length() * 2);
        String[] nameArray = getStringInArray(projectPathNameList, " > ".trim());
        String projectPathSep = getProjectPathSeparator(request);
        // A path with no names after splitting gives "". The input must be non-null, since its
        // length is read first.
        if (nameArray.length > 0)
        {
            for (int i = 0; i < nameArray.length - 1; i++)
            {
                result.append(WebUtils.escapeForHTML(nameArray[i]));
                result.append(projectPathSep);
            }
            result.append(WebUtils.escapeForHTML(nameArray[nameArray.length - 1]));
        }
        return result.toString();
    }

    // Given a project path between two projects, return a formated link list of
    // parent projects to provided project, excluding last entry (Task name).
    public static String getProjectPathLinkListNoTask(HttpServletRequest request, String projPathIdList, String projPathNameList, String linkStyle, String textStyle)
    {

        StringTokenizer idTokenizer = new StringTokenizer(projPathIdList, ":");
        StringTokenizer nameTokenizer = new StringTokenizer(projPathNameList, String.valueOf('>'));
        // Both tokenizers are consumed by the helper.
        StringBuffer projectPathLinkList = getProjectPathLinkListHelper(request, idTokenizer, nameTokenizer, linkStyle, textStyle);

        // Remove the trailing separator span
        String path = projectPathLinkList.toString();
        // The helper ends every link with a separator span, so cutting at the last "<span" drops
        // the trailing one; with no parents the path is "" and is returned as is.
        int endIndex = path.lastIndexOf("<span",  path.length()-1);
        if (endIndex != -1) {
            return path.substring(0,endIndex);
        }
        return path;
    }

    
    // Builds the links to the parent projects, each followed by a separator span
    public static StringBuffer getProjectPathLinkListHelper(HttpServletRequest request,StringTokenizer idTokenizer, StringTokenizer nameTokenizer, 
            String linkStyle, String textStyle) {
        StringBuffer projectPathLinkList = new StringBuffer(1000);
        // The last id is never linked. The caller's tokenizers are advanced, and afterwards each
        // still holds its final entry.
        int numParentProjects = idTokenizer.countTokens() -1;
        for (int i = 0; i < numParentProjects; i++)
        {
            // Add parent project link
            String projectId = idTokenizer.nextToken();
            String projectName = nameTokenizer.nextToken();
            projectPathLinkList.append("<a");
            if (linkStyle != null)
            {
                projectPathLinkList.append(" class='");
                projectPathLinkList.append(linkStyle);
                projectPathLinkList.append("'");
            }
            projectPathLinkList.append(" href='");
            // Uses URLHelper's relative overview URL, unlike getProjectPathLinkList, which builds
            // its page URL by hand.
            projectPathLinkList.append(URLHelper.getProjectOverviewRelativeURL(projectId));
            projectPathLinkList.append("'>");
            projectPathLinkList.append(WebUtils.escapeForHTML(projectName.trim()));
            projectPathLinkList.append("</a>");
            // Add project path separator
            projectPathLinkList.append("<span");
            if (textStyle != null)
            {
                projectPathLinkList.append(" class='");
                projectPathLinkList.append(textStyle);
                projectPathLinkList.append("'");
            }
            projectPathLinkList.append("> ");
            // Uses the direction-aware separator inside the span.
            projectPathLinkList.append(getProjectPathSeparator(request));
            projectPathLinkList.append(" </span>");
        }
        return projectPathLinkList;

    }

    // Given a Project name and path, return Task Name
    public static String getTaskName(String projectPathList)
    {
        String taskName = "";
        // Null or empty input is returned as is.
        if (projectPathList == null || projectPathList.equals(""))
        {
            taskName = projectPathList;
        }
        else 
        {
            // Searching from length - 2 finds the last " > " before the end. For example, "A > B >
            // C" gives "C", and text with no separator is returned whole.
            int beginIndex = projectPathList.lastIndexOf(" > ", 
                    (projectPathList.length() - 2)); 
            if (beginIndex != -1) 
            {
                taskName = projectPathList.substring(beginIndex + " > ".length(), projectPathList.length());
            }
            else 
            {
                taskName = projectPathList;
            }
        }
        return taskName;
    }

    // Given a Project ID and path, return last ID in path
    public static String getLastId(String projPathIdList) 
    {
        String lastId = "";
        // Null or empty input is returned as is.
        if (projPathIdList == null || projPathIdList.equals("")) 
        {
            lastId = projPathIdList;
        }
        else 
        {
            // The list is expected to end with ':'. Searching from length - 2 skips that colon,
            // and the last character is always dropped: "1:2:3:" gives "3" and "7:" gives "7".
            int beginIndex = projPathIdList.lastIndexOf(":", 
                    (projPathIdList.length() - 2));
            if (beginIndex != -1) 
            {
                lastId = projPathIdList.substring(beginIndex + 1, projPathIdList.length() -1);
            }
            else 
            {
                lastId = projPathIdList.substring(0, projPathIdList.length() -1);
            }
        }
        return lastId;
    }

    // Given a Project ID and path, return path up to last ID in path
    public static String getParentPath(String projPathIdList) 
    {
        String path = "";
        if (projPathIdList == null || projPathIdList.equals("")) 
        {
            path = projPathIdList;
        }
        else 
        {
            // Uses the same trailing-':' format: "1:2:3:" gives "1:2", and a single "7:" gives "7"
            // itself.
            int endIndex = projPathIdList.lastIndexOf(":", 
                    (projPathIdList.length() - 2));
            if (endIndex != -1) 
            {
                path = projPathIdList.substring(0, endIndex);
            }
            else 
            {
                path = projPathIdList.substring(0, projPathIdList.length() -1);
            }
        }
        return path;
    }

    // Given a Project ID path, return the number of IDs in the path
    public static int getProjectLevel(String projPathIdList) 
    {
        // Empty tokens are skipped, so "1:2:3:" gives 3 and "" gives 0.
        StringTokenizer idTokenizer = new StringTokenizer(projPathIdList, ":");
        return idTokenizer.countTokens();

    }

}
