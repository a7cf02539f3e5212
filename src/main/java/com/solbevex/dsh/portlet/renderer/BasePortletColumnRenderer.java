package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;
import com.melsaro.dashboard.arch.host.DrillDownUtils;

import java.util.HashSet;
import java.util.Set;

import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.servlet.jsp.PageContext;

/**
 * <p/>
 * Base class for most PortletColumnRenderer implementations. It provides
 * support for cell and header rendering, sorting functionality, hyperlink,
 * tooltip functionality and column width.
 */
public abstract class BasePortletColumnRenderer implements PortletColumnRenderer {

    /**
     * Maximum number of continuous symbols before wrapping the tooltip string to the next line
     */
    protected static final int MAX_CONTINUOUS_STRING_LENGTH = 50;
    protected boolean sortable = true;

    protected boolean tooltipContainsHTML = false;

    protected String sortDataColumn = null;

    protected int width = MEDIUM_WIDTH;
    protected int columnWidthPercentage = -1;

    protected PortletDataColumnProvider hyperlinkProvider = null;
    protected PortletDataColumnProvider tooltipProvider = null;
    protected ListPortletDisplayHelper portletDisplayHelper = null;
    protected LabelFormatter headerFormatter = null;

    /**
     * This flag decides whether the url should be opened in the same window (false) or in a new window (true). It
     * defaults to the same window.
     */
    protected boolean openHyperlinkInNewWin = false;

    protected static Logger logger = LogManager.getLogger("com.solbevex.web.portlets");

    /**
     * Useful constant to be used when passing width differentials to portlets
     */
    public static final int SMALL_WIDTH = 1;

    /**
     * Useful constant to be used when passing width differentials to portlets
     */
    public static final int MEDIUM_WIDTH = 40;

    /**
     * Useful constant to be used when passing width differentials to portlets
     */
    public static final int LARGE_WIDTH = 100;

    /**
     * {@inheritDoc}
     */
    public abstract String renderCell(int rowNumber, PageContext pageContext);

    /**
     * {@inheritDoc}
     */
    public String renderHeader(PageContext pageContext) throws PortletException {
        return renderHeader(pageContext, null);
    }

    /**
     * {@inheritDoc}
     */
    public String renderHeader(PageContext pageContext, String textStyleClass) throws PortletException {
        StringBuffer sb = new StringBuffer(100);

        // CSS Style class with optional alignment.
        sb.append("<td nowrap class='portlet-table-header");
        if (textStyleClass != null) {
            sb.append(' ').append(textStyleClass);
        }
        if (sortable) {
            sb.append(" portlet-table-header-sortable");
        }
        sb.append("'");

        // Column width
        if (columnWidthPercentage < 0) {
            // Initialize column width percentage
            columnWidthPercentage = portletDisplayHelper.getColumnWidthPercentage(width);
        }
        if (columnWidthPercentage > 0) {
            sb.append(" width='");
            sb.append(columnWidthPercentage);
            sb.append("%'");
        }

        // JavaScript bits
        if (sortable) {
            sb.append(" style='cursor: pointer;' onClick=\"submitURLAsPOST('");
            sb.append(portletDisplayHelper.getSortURL(getSortDataColumn()));
            sb.append("');\"");
        }
        sb.append(">");

        //label.
        if (headerFormatter != null) {
            sb.append(headerFormatter.format(pageContext));
        }

        // A closing </a> is appended here even though no <a> is opened in this header.
        if (sortable) {
            sb.append("</a>");
            if (portletDisplayHelper.getSortColumn() != null && portletDisplayHelper.getSortColumn().equals(getSortDataColumn())) {
                if ("DESC".equals(portletDisplayHelper.getSortOrder())) {
                    sb.append(" <img src='" + URLBuilder.get(pageContext).buildURL("/itg/web/knta/global/images/SortDescending.gif") + "' border='0'>");
                } else {
                    sb.append(" <img src='" + URLBuilder.get(pageContext).buildURL("/itg/web/knta/global/images/SortAscending.gif") + "' border='0'>");
                }
            }
        }
        sb.append("</td>");
        return sb.toString();
    }

	/**
	 * {@inheritDoc}
	 */
    public void setHeaderFormatter(LabelFormatter headerFormatter) {
        this.headerFormatter = headerFormatter;
    }

    /**
     * {@inheritDoc}
     */
    public void setHyperlinkProvider(PortletDataColumnProvider hyperlinkProvider) {
        this.hyperlinkProvider = hyperlinkProvider;
    }

    /**
     * Configure what this column renderer does when you click on a hyperlink for this column.  By default it opens the
     * link in the same window, but setting this value to true opens this column's hyperlinks in a new window.
     *
     * @param openHyperlinkInNewWin whether to open hyperlinks in a new window
     */
    public void setOpenHyperlinkInNewWin(boolean openHyperlinkInNewWin) {
        this.openHyperlinkInNewWin = openHyperlinkInNewWin;
    }


    /**
     * {@inheritDoc}
     */
    public void setTooltipProvider(PortletDataColumnProvider tooltipProvider) {
        this.tooltipProvider = tooltipProvider;
    }


    public void setTooltipContainsHTML(boolean tooltipContainsHTML) {
        this.tooltipContainsHTML = tooltipContainsHTML;
    }

    /**
     * {@inheritDoc}
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * {@inheritDoc}
     */
    public int getWidth() {
        return width;
    }

    /**
     * Render the cell begin tag (<td>) using CSS style and the width in percentages
     *
     * @return rendered HTML cell begin tag
     */
    protected String renderCellBegin() {
        StringBuffer sb = new StringBuffer(100);
        sb.append("<td class='portlet-table-body'");
        if (columnWidthPercentage < 0) {
            // Initialize column width percentage
            columnWidthPercentage = portletDisplayHelper.getColumnWidthPercentage(width);
        }
        if (columnWidthPercentage > 0) {
            sb.append(" width='");
            sb.append(columnWidthPercentage);
            sb.append("%'");
        }
        sb.append(">");
        return sb.toString();
    }

    /**
     * Render the closing cell tag.
     *
     * @return a string containing the closing cell tag
     */
    protected String renderCellEnd() {
        return "</td>";
    }

    /**
     * Render the hyperlink and tooltip tags. Use {@link #renderHyperlinkEnd(int, PageContext)} to close the tags after
     * rendering the body.
     *
     * @param indexInPage row index
     * @param pageContext JSP page context
     * @return the hyperlink begin tag
     */
    protected String renderHyperlinkBegin(int indexInPage, PageContext pageContext) {
        String[] hyperlinks = null;
        if (hyperlinkProvider != null) {
            hyperlinks = hyperlinkProvider.getDataColumn(pageContext);
        }
        // A tag is opened when the row has a link or a tooltip. Rows with neither return an empty
        // string, and renderHyperlinkEnd must apply the same test so the tags stay balanced.
        if (hyperlinks != null && hyperlinks[indexInPage] != null || getTooltip(indexInPage, pageContext) != null) {
            StringBuffer hyperlink = new StringBuffer(100);
            hyperlink.append("<a href='");

            if (hyperlinks != null && hyperlinks[indexInPage] != null) {

                //Drill-down links are marked so that DrillDownUtils can keep track of the parameter change with this link.
                String url;
                // Drill-down links get an extra marker parameter so DrillDownUtils can track the
                // parameter change made by following this link.
                if (hyperlinkProvider instanceof PortletDrillDownURLProvider) {
                    url = DrillDownUtils.addParameterToWsrpURL(hyperlinks[indexInPage], "wsrpDrilldownMarkLink", "true");
                } else {
                    url = hyperlinks[indexInPage];
                }

                // URLs over 2000 characters are submitted as POST instead of placed in href. For
                // example, a 2500-character URL in the same window becomes href='#' with an
                // onClick that posts it.
                boolean isLongUrl = (url.length() > 2000);

                if (openHyperlinkInNewWin) { // general Hyper link
                    hyperlink.append("javascript:gotoUrlRefs(\"");
                } else if (isLongUrl) {   //in same frame but very long url
                    hyperlink.append("#' onClick='javascript:submitURLAsPOST(\"");
                }

                String target;
                // Absolute http or https URLs pass through unchanged, and paths starting with "/"
                // are built into universal URLs. Anything else is kept as is, except that
                // javascript: and vbscript: URLs become "#".
                if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                    //hyperlink is an absolute URL, append it to hyperlink as is
                    target = url;
                } else if (url.toLowerCase().startsWith("/")) {
                    target = URLBuilder.get(pageContext).buildUniversalURL(url);
                } else {
                    //not an absolute URL nor a full path URI, don't do anything for it.
                    if (logger.isDebugEnabled()) {
                        String portletName = null;
                        PortletConfig portletConfig = (PortletConfig) pageContext.getAttribute("portletConfig");
                        if (portletConfig != null) {
                            portletName = ((PortletConfig) pageContext.getAttribute("portletConfig")).getPortletName();
                        }
                        logger.debug("URL " + url + " in column " + getName(pageContext) + " of portlet " + portletName + " is not an absolute URL and not a full path URI. Skip build universal URL.");
                    }
                    target = isScriptURL(url) ? "#" : url;
                }
                // The target sits inside a JavaScript string literal when it goes through
                // gotoUrlRefs or submitURLAsPOST, so it needs JavaScript escaping. Otherwise it
                // goes into a single-quoted href attribute and needs HTML attribute escaping.
                if (openHyperlinkInNewWin || isLongUrl) {
                    hyperlink.append(escapeJavaScriptString(target));
                } else {
                    hyperlink.append(escapeAttribute(target));
                }
                //append the javascript for opening the window or for long URL
                if (openHyperlinkInNewWin || isLongUrl) {
                    hyperlink.append("\");");
                }
            } else {
                //tooltip only: render an anchor that does nothing when clicked.
                hyperlink.append("#' OnClick='return false;");
            }

            hyperlink.append("'");
            // The tooltip is wrapped at MAX_CONTINUOUS_STRING_LENGTH characters before escaping.
            // HTML escaping is skipped only when the tooltip is declared to contain HTML.
            if (getTooltip(indexInPage, pageContext) != null) {
                hyperlink.append(" OnMouseOver=\"window.status='';showPortletTooltip('");
                String tooltip = StringUtils.wrapText(getTooltip(indexInPage, pageContext), MAX_CONTINUOUS_STRING_LENGTH);
                hyperlink.append(WebUtils.escapeForHover(tooltip, !getTooltipContainsHTML(indexInPage, pageContext)));
                hyperlink.append("', event);\" onMouseOut=\"hidePortletTooltip();\"");
            }

            // CSS style - highlight only if hyperlink is not null.
            if (hyperlinks != null && hyperlinks[indexInPage] != null) {
                hyperlink.append(" class='portlet-hyperlink'");
            } else {
                hyperlink.append(" OnMouseClick=\"return false;\"");
                hyperlink.append(" class='portlet-hyperlink-hidden'");
            }

            hyperlink.append(">");

            //styling
            if (hyperlinks == null || hyperlinks[indexInPage] == null) {
                hyperlink.append("<span class='portlet-font'>");
            }
            return hyperlink.toString();
        }
        return "";
    }

    /**
     * Characters at or below space are dropped and the rest lowercased before the prefix check, so
     * " Java\tScript:x" is also treated as a script URL.
     */
    private static boolean isScriptURL(String url) {
        StringBuffer sb = new StringBuffer(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > ' ') {
                sb.append(Character.toLowerCase(c));
            }
        }
        String normalized = sb.toString();
        return normalized.startsWith("javascript:") || normalized.startsWith("vbscript:");
    }

    /**
     * Escapes the five HTML-special characters, including the single quote, because the href
     * attribute is delimited by single quotes.
     */
    private static String escapeAttribute(String value) {
        StringBuffer sb = new StringBuffer(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Quotes, backslash, angle brackets, ampersand, percent and control characters become \xNN, so
     * '"' becomes \x22 and a tab becomes \x09. U+2028 and U+2029 are escaped separately because
     * they end a line inside JavaScript string literals.
     */
    private static String escapeJavaScriptString(String value) {
        StringBuffer sb = new StringBuffer(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c == '%' || c < ' ') {
                String hex = Integer.toHexString(c);
                sb.append("\\x");
                if (hex.length() < 2) {
                    sb.append('0');
                }
                sb.append(hex);
            } else if (c == '\u2028' || c == '\u2029') {
                sb.append("\\u").append(Integer.toHexString(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Render closing hyperlink and tooltip tags.
     *
     * @param indexInPage row index
     * @param pageContext JSP page context
     * @return rendered HTML
     */
    protected String renderHyperlinkEnd(int indexInPage, PageContext pageContext) {
        // This must repeat the test in renderHyperlinkBegin exactly so the closing tags match what
        // was opened.
        String[] hyperlinks = null;
        if (hyperlinkProvider != null) {
            hyperlinks = hyperlinkProvider.getDataColumn(pageContext);
        }

        if (hyperlinks != null && hyperlinks[indexInPage] != null || getTooltip(indexInPage, pageContext) != null) {
            if (hyperlinks != null && hyperlinks[indexInPage] != null) {
                return "</a>";
            } else {
                return "</span></a>";
            }
        }
        return "";

    }

    /**
     * {@inheritDoc}
     */
    public Set getRequiredDataSourceColumns() {
        HashSet requiredColumns = new HashSet();

        if (hyperlinkProvider != null) {
            requiredColumns.addAll(hyperlinkProvider.getRequiredDataSourceColumns());
        }
        if (tooltipProvider != null) {
            requiredColumns.addAll(tooltipProvider.getRequiredDataSourceColumns());
        }
        return requiredColumns;
    }

    /**
     * {@inheritDoc}
     */
    public void setPortletDataSet(PortletDataSet portletDataSet) {
        if (hyperlinkProvider != null) {
            hyperlinkProvider.setPortletDataSet(portletDataSet);
        }
        if (tooltipProvider != null) {
            tooltipProvider.setPortletDataSet(portletDataSet);
        }
    }


    public String getName(PageContext pageContext) {
        if (headerFormatter != null) {
            return headerFormatter.format(pageContext);
        }
        return null;
    }

    /**
     * Specify whether the content of the colum this renderer is attached to is sortable.  Some columns, like
     * expand/collapse commands, dont make sense to be sortable.
     *
     * @param sortable set to true to make sortable, false to make unsortable
     */
    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /**
     * Return whether the content of the column is sortable.
     *
     * @return true if sortable, false otherwise
     */
    public boolean isSortable() {
        return sortable;
    }

    /**
     * {@inheritDoc}
     */
    public void setPortletDisplayHelper(ListPortletDisplayHelper portletDisplayHelper) {
        this.portletDisplayHelper = portletDisplayHelper;
    }

    /**
     * Gets the data column to sort by - the name should match the column name of the ResultSet that will be sorted.
     *
     * @return the name of the data column to use when sorting
     */
    public String getSortDataColumn() {
        return sortDataColumn;
    }

    /**
     * Sets the data column to sort by - the name should match the column name of the ResultSet that will be sorted.
     *
     * @param sortDataColumn the name of the data column to use when sorting
     */
    public void setSortDataColumn(String sortDataColumn) {
        this.sortDataColumn = sortDataColumn;
    }

    /**
     * {@inheritDoc}
     */
    public int getCellCount() {
        return 1;
    }

    /**
     * Returns the appropriate value for the tooltip based on the provided index
     *
     * @param indexInPage index represeting current row in the portlet data
     * @param pageContext JSP page context
     * @return String containing the tooltip text or <code>null</code> if no tooltip data is present
     */
    protected String getTooltip(int indexInPage, PageContext pageContext) {
        if (tooltipProvider != null) {
            String[] tooltips = tooltipProvider.getDataColumn(pageContext);
            if (tooltips != null && tooltips[indexInPage] != null) {
                return tooltips[indexInPage];
            }
        }
        return null;
    }

    /**
     * Returns whether the tooltip supposed to have html or not.
     *
     * @param indexInPage index represeting current row in the portlet data 
     * @param pageContext JSP page context
     * @return boolean whether the tooltip supposed to have html or not.
     */
    protected boolean getTooltipContainsHTML(int indexInPage, PageContext pageContext) {
        return tooltipContainsHTML;
    }
}
