package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.core.web.ctrl.BaseGraphController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.web.util.PFMUtils;

import java.math.BigDecimal;
import java.util.List;

import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class provides the methods for viewing the Resource by Category graph.
 *
 */
public class ResourceByCategoryGraphController extends BaseGraphController {
    // Drill down URL for category view
    private static final String DRILL_DOWN_URL = "/itg/web/knta/pfm/ResourceByCategoryDrillDown.jsp";
    private static final String COLON = ":";
    private static final String SPACER = " ";
    private static final String PROMPT_VALUE_DIVIDER = " - ";
    private static final String PERIOD_SPACE = ". ";

    /**
     * Return the drill down page link (URL and parameters) for this graph.
     *
     * @param request - the HTTP request object
     * @return The URL for the drill down page for this graph without any drill down parameters
     */
    public String getDrillDownLink(HttpServletRequest request) {
        return PFMUtils.buildDrillDownURL(graphParameterPacket, DRILL_DOWN_URL, true);
    }

    /**
     * Constructs the graph data packet and stores it in graphDataPacket
     *
     * @pre The graph parameter packet in the form has been populated before getting here.
     * @param request - the HTTP request object
     */
    @Override
    public void constructGraphDataPacket(HttpServletRequest request) throws AppException {
        // Get remote plugin
        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        try {
            // Construct needed graph datapacket
            graphDataPacket = plugin.retrieveResourceByCategoryGraphInfo(graphParameterPacket);

            // The plugin may return no data packet; leave it null for the JSP
            // and skip the remaining setup.
            if (graphDataPacket == null) {
                return;
            }

            String mapName = "ResourceByCategoryGraph" + graphDataPacket.hashCode();

            // Need to append the portlet namespace onto the map name if this is
            // going out to a portlet
            RenderResponse portletResponse = (RenderResponse) request.getAttribute("javax.portlet.response");
            // The namespace suffix keeps map names distinct when more than one portlet renders
            // this graph on the same page.
            if (portletResponse != null)
                mapName = mapName + portletResponse.getNamespace();

            graphDataPacket.addExtraInfo("IMAGE_MAP_NAME", mapName);

            // Build the drill down link using the returned graph
            // parameter packet
            String groupByString = graphParameterPacket.getStringParameter("GROUP_BY_CATEGORY");
            String drillDownLink = PFMUtils.buildDrillDownURL(graphParameterPacket, DRILL_DOWN_URL, true);

            // Build the resource by category drill down link
            List graphDataSetList = graphDataPacket.getGraphDataSetList();

            for (int i = 0; i < graphDataSetList.size(); i++) {
                GraphDataSet dataSet = ((GraphDataSet) graphDataSetList.get(i));

                // CAPACITY and FILLER series are neither clickable nor labelled, and both show the
                // capacity legend.
                if (dataSet.getName().equals("CAPACITY")) {
                    dataSet.setLink(null);
                    dataSet.setLegend(ResourceUtil.getValue("KPFM_Resources", "PFM_CAPACITY.TXT"));
                    // Null all the graph points out
                    List graphPoints = dataSet.getGraphPoints();
                    for (int j = 0; j < graphPoints.size(); j++) {
                        GraphPoint gp = (GraphPoint) graphPoints.get(j);
                        gp.setLink(null);
                        gp.setLabel(null);
                    }
                } else if (dataSet.getName().equals("FILLER")) {
                    dataSet.setLink(null);
                    dataSet.setLegend(ResourceUtil.getValue("KPFM_Resources", "PFM_CAPACITY.TXT"));
                    // Null all the graph points out
                    List graphPoints = dataSet.getGraphPoints();
                    for (int j = 0; j < graphPoints.size(); j++) {
                        GraphPoint gp = (GraphPoint) graphPoints.get(j);
                        gp.setLink(null);
                        gp.setLabel(null);
                    }
                } else {
                    String link;
                    if (dataSet.getName().equals("UNSPECIFIED")) {
                        dataSet.setLegend(PFMUtils.getUnspecifiedCategoryLabel(groupByString));

                        // UNSPECIFIED and named sets carry a single CodeString under CATEGORIES,
                        // while INVALID carries a List of codes. A mismatched type fails the cast
                        // and is wrapped into an AppException below.
                        CodeString category = (CodeString) dataSet.getExtraInfo("CATEGORIES");

                        link = buildDrillDownURL(drillDownLink, category.getCodeAsString(), category.getMeaning());
                    } else if (dataSet.getName().equals("INVALID")) {
                        dataSet.setLegend(PFMUtils.getInvalidCategoryLabel(groupByString));

                        List categories = (List) dataSet.getExtraInfo("CATEGORIES");

                        // The INVALID legend is set just above and reused here as the visible
                        // drill-down value, so setLegend must stay before this call.
                        link = buildDrillDownURL(drillDownLink, categories, dataSet.getLegend());
                    } else {
                        CodeString category = (CodeString) dataSet.getExtraInfo("CATEGORIES");

                        link = buildDrillDownURL(drillDownLink, category.getCodeAsString(), category.getMeaning());
                    }
                    dataSet.setLink(link);
                    List graphPoints = dataSet.getGraphPoints();
                    // Set the drilldown link and value label for the graph points in each
                    // data set
                    for (int j = 0; j < graphPoints.size(); j++) {
                        GraphPoint gp = (GraphPoint) graphPoints.get(j);
                        gp.setLink(link);
                        // Axis 1 holds the Y value as a BigDecimal, and it is shown with two
                        // decimal places.
                        BigDecimal yValue = (BigDecimal) gp.getAxisValue(1);
                        gp.setLabel(PFMUtils.formatDecimalValue(request, yValue, 2));
                    }
                }
            }

            graphDataPacket.addExtraInfo("Y_AXIS_TITLE", ResourceUtil.getValue("KPFM_Resources", "PFM_FTES.TXT"));
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Appends "&DRILL_DOWN_VALUE=" plus the encoded code/meaning pair, so the base URL is expected
     * to already hold a query string. A null category still leaves the parameter present, but with
     * an empty value.
     */
    private String buildDrillDownURL(String baseDrillDownURL, String category, String visibleCategoryValue) {
        StringBuffer link = new StringBuffer(1000);
        link.append(baseDrillDownURL);
        link.append("&");
        link.append("DRILL_DOWN_VALUE");
        link.append("=");

        if (category != null) {
            link.append(URLEncoder.encode(CodeString.encode(category, visibleCategoryValue)));
        }

        return link.toString();
    }

    /**
     * Adds one "&DRILL_DOWN_VALUE=" pair per category, all sharing the same visible value. For two
     * codes the result is base&DRILL_DOWN_VALUE=x&DRILL_DOWN_VALUE=y. A null or empty list returns
     * the base URL unchanged.
     */
    private String buildDrillDownURL(String baseDrillDownURL, List categories, String visibleCategoryValue) {
        StringBuffer link = new StringBuffer(1000);
        link.append(baseDrillDownURL);
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                link.append("&");
                link.append("DRILL_DOWN_VALUE");
                link.append("=");
                link.append(URLEncoder.encode(CodeString.encode((String) categories.get(i), visibleCategoryValue)));
            }
        }
        return link.toString();
    }

    /**
     * Returns the complex filter text value for this graph type.
     *
     * @return The filtered by text value.
     */
    public String constructFilteredByText(HttpServletRequest servletRequest) {
        return constructFilteredByText(graphParameterPacket, isPortlet);
    }

    /**
     * This is static so it can build the text from a parameter packet alone. Entries appear in the
     * fixed order below, for example "Filtered by Business Unit - A, B. Period - Month". In
     * portlet mode the leading label is omitted.
     */
    public static String constructFilteredByText(HashMapParameterPacket paramPacket, boolean portlet) {
        StringBuffer filterText = new StringBuffer(3000);

        if (!portlet) {
            filterText.append(ResourceUtil.getValue("KNTA_Resources", "FILTERED_BY_LABEL.TXT"));
            filterText.append(SPACER);
        }
        // This stays false until the first entry is written. Each helper returns true once it has
        // appended anything, so ". " goes only between entries.
        boolean includeSeparator = false;

        includeSeparator = getFilterText(paramPacket, filterText, "BUSINESS_UNITS",
                ResourceUtil.getValue("KPFM_Resources", "BUSINESS_UNIT_PROMPT.TXT"), includeSeparator);

        includeSeparator = getIncludeFilterText(paramPacket, filterText, "INCLUDE_PROPOSALS",
                ResourceUtil.getValue("KPFM_Resources", "PFM_INCLUDE_PROPOSALS_PROMPT.TXT"), includeSeparator);

        includeSeparator = getIncludeFilterText(paramPacket, filterText, "INCLUDE_PROJECTS",
                ResourceUtil.getValue("KPFM_Resources", "PFM_INCLUDE_PROJECTS_PROMPT.TXT"), includeSeparator);

        includeSeparator = getIncludeFilterText(paramPacket, filterText, "INCLUDE_ASSETS",
                ResourceUtil.getValue("KPFM_Resources", "PFM_INCLUDE_ASSETS_PROMPT.TXT"), includeSeparator);

        includeSeparator = getFilterText(paramPacket, filterText, "RSC_POOLS",
                ResourceUtil.getValue("KPFM_Resources", "PFM_RESOURCE_POOLS_PROMPT.TXT"), includeSeparator);

        includeSeparator = getFilterText(paramPacket, filterText, "DISPLAY_PERIOD_TYPE_ID",
                ResourceUtil.getValue("KNTA_Resources", "PERIOD_PROMPT.TXT"), includeSeparator);

        includeSeparator = getFilterText(paramPacket, filterText, "PAST_N_PERIODS",
                ResourceUtil.getValue("KPFM_Resources", "PFM_PAST_PERIODS_PROMPT.TXT"), includeSeparator);

        includeSeparator = getFilterText(paramPacket, filterText, "FUTURE_N_PERIODS",
                ResourceUtil.getValue("KPFM_Resources", "PFM_FUTURE_PERIODS_PROMPT.TXT"), includeSeparator);

        includeSeparator = getFilterText(paramPacket, filterText, "GROUP_BY_CATEGORY",
                ResourceUtil.getValue("KPFM_Resources", "PFM_GROUP_BY_PROMPT.TXT"), includeSeparator);

        return filterText.toString();
    }

    /**
     * Appends the prompt and the ALL/SELECTED/NONE include choice for the given
     * key, if the key has a value.
     *
     * @return Whether a separator is needed before the next filter entry.
     */
    protected static boolean getIncludeFilterText(HashMapParameterPacket paramPacket, StringBuffer filterText,
            String key, String prompt, boolean includeSeparator) {
        String value = paramPacket.getParameter(key);
        if (value != null && !value.equals("")) {
            // Drop a trailing colon from the prompt
            if (prompt.endsWith(COLON))
                prompt = prompt.substring(0, prompt.length() - 1);

            String code = CodeString.getCode(value);

            if (includeSeparator)
                filterText.append(PERIOD_SPACE);

            filterText.append(prompt);
            filterText.append(PROMPT_VALUE_DIVIDER);

            // Any code other than ALL, SELECTED or NONE still writes the prompt and " - " with
            // nothing after it, and the separator is still set.
            if ("ALL".equals(code))
                filterText.append(ResourceUtil.getValue("KPFM_Resources", "INCLUDE_ALL.TXT"));
            else if ("SELECTED".equals(code))
                filterText.append(ResourceUtil.getValue("KPFM_Resources", "INCLUDE_SELECTED.TXT"));
            else if ("NONE".equals(code))
                filterText.append(ResourceUtil.getValue("KPFM_Resources", "INCLUDE_NONE.TXT"));

            includeSeparator = true;
        }
        return includeSeparator;
    }

    /**
     * Appends the prompt and the visible value(s) for the given key, if the key
     * has a value.
     *
     * @return Whether a separator is needed before the next filter entry.
     */
    protected static boolean getFilterText(HashMapParameterPacket paramPacket, StringBuffer filterText, String key,
            String prompt, boolean includeSeparator) {
        String visibleDelimiter = ", ";
        String value = paramPacket.getParameter(key);
        if (value != null && !value.equals("")) {
            // Drop a trailing colon from the prompt
            if (prompt.endsWith(COLON))
                prompt = prompt.substring(0, prompt.length() - 1);

            if (includeSeparator)
                filterText.append(PERIOD_SPACE);

            filterText.append(prompt);
            filterText.append(PROMPT_VALUE_DIVIDER);
            // Multiple visible values are joined with "#@#"
            filterText.append(StringUtils.replaceString(CodeString.decode(value).getMeaning(), "#@#", visibleDelimiter));

            includeSeparator = true;
        }
        return includeSeparator;
    }

    /**
     * Provide security check.
     *
     * @param request - the HTTP request object
     * @exception AppException - Thrown if there is an application specific error.
     */
    @Override
    protected void checkUserAccess(HttpServletRequest request) throws AppException {
        // Check user access for graph viewing
        PFMUtils.canUserViewPFMGraph(request);
    }

    public static void sharedCheckUserAccess(HttpServletRequest request) throws AppException {
        // Check user access for graph viewing
        HttpSession session = request.getSession(false);
        AccessKey userAccessKey = SessionData.getAccessKey(session);
        // Access requires both groups: the key must unlock at least one of 1236–1239 and also at
        // least one of 1280–1283. Failing either group throws VIS_NO_ACCESS.
        if (!(userAccessKey.canUnlock(1236) || userAccessKey.canUnlock(1237) || userAccessKey.canUnlock(1238)
                || userAccessKey.canUnlock(1239))
                || !(userAccessKey.canUnlock(1280) || userAccessKey.canUnlock(1281) || userAccessKey.canUnlock(1282) || userAccessKey.canUnlock(1283)))
            throw new AppException("KRSC_Messages", "VIS_NO_ACCESS");
    }

    @Override
    protected void validateGraphParameters(HttpServletRequest request) throws AppException {
        // All four parameters must be non-null. An empty string passes this check.
        if (graphParameterPacket.getStringParameter("DISPLAY_PERIOD_TYPE_ID") == null || graphParameterPacket.getStringParameter("PAST_N_PERIODS") == null
                || graphParameterPacket.getStringParameter("FUTURE_N_PERIODS") == null || graphParameterPacket.getStringParameter("GROUP_BY_CATEGORY") == null)
            throw new AppException("KPFM_Messages", "RSC_BY_CAT_INCOMPLETE_PARAMETERS");
    }
}
